/*
 * Builds a full-screen modal shop window that lists gem packs, a coins-for-gems exchange, a
 * rewarded-ad entry and an app-install entry, each as a row in a vertical scroll list under a top
 * bar with coin and gem counters. Store rows and the share row do not complete anything
 * themselves; they post events on the default EventBus after a short delay. Store rows also put up
 * a loading overlay, which is taken down again when an EventConsumePayment or EventRemoveLoading
 * event arrives. The coin exchange runs locally, writing the new level, gems and money to prefs.
 * Attaching the window to or detaching it from a stage posts which screen is now current.
 */
package com.jalnetor.game.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.utils.Align;
import com.jalnetor.game.GameConstants;
import com.jalnetor.game.asset.GameAssets;
import com.jalnetor.game.callbacks.ActionStarter;
import com.jalnetor.game.data.PainterData;
import com.jalnetor.game.events.EventConsumePayment;
import com.jalnetor.game.events.EventPayment;
import com.jalnetor.game.events.EventRemoveLoading;
import com.jalnetor.game.events.EventScreenName;
import com.jalnetor.game.events.EventScreenName.ScreenName;
import com.jalnetor.game.events.EventShareDiamonds;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The two counters and cashButton are shared between the layout builder, the exchange row's tap
 * handler, updateBuyButton and refreshCounters, so buildLayout must create them before any of
 * those run.
 */
public class PurchaseDialog extends Window implements GameConstants {

	private ScrollPane scrollPane;
	private Table rootTable;
	private Table itemList;
	private Table topBar;
	private Table bottomPanel;
	
	private Label.LabelStyle titleStyle;
	private Label.LabelStyle priceStyle;
	private LoadingWindow loadingOverlay;
	private GemCounter coinCounter;
	private GemCounter gemCounter;
	private IconLabelButton cashButton;
	/**
	 * Screen name posted when the dialog leaves its stage, so listeners learn which screen is
	 * showing again.
	 */
	private ScreenName returnScreen;

	public PurchaseDialog(Skin skin, ActionStarter onBack, ScreenName returnScreen) {
		super("", skin);
		this.returnScreen = returnScreen;
		buildLayout(onBack);
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		// Drawing is skipped while the window has no stage.
		if (getStage() != null) {
			super.draw(batch, parentAlpha);
		}
	}

	/**
	 * Runs on an EventBus background thread, so the overlay is removed through a stage action,
	 * which runs on the next stage act instead of on this thread; the counters are then reloaded
	 * from prefs.
	 */
	@Subscribe(threadMode = ThreadMode.BACKGROUND)
	public void onConsumePaymentEvent(EventConsumePayment event) {
		Gdx.app.log("Billing", "onConsumePaymentEvent");
		if (loadingOverlay != null) {
			getStage().addAction(Actions.removeActor(loadingOverlay));
		}
		refreshCounters();
	}

	/**
	 * Same overlay removal as onConsumePaymentEvent, but the counters are left as they are.
	 */
	@Subscribe(threadMode = ThreadMode.BACKGROUND)
	public void onRemoveLoadingEvent(EventRemoveLoading event) {
		Gdx.app.log("Billing", "onRemoveLoadingEvent");
		if (loadingOverlay != null) {
			getStage().addAction(Actions.removeActor(loadingOverlay));
		}
	}

	@Override
	protected void setStage(Stage stage) {
		super.setStage(stage);
		if (stage != null) {
			Gdx.app.log("PurchaseScreen", "show");
			EventBus.getDefault().post(new EventScreenName(ScreenName.PurchaseScreen, PurchaseDialog.class));
		} else {
			Gdx.app.log("PurchaseScreen", "hide");
			EventBus.getDefault().post(new EventScreenName(returnScreen, PurchaseDialog.class));
		}
	}

	/**
	 * Sizes the window to 720x1280 and centres it on (360, 640), which gives x = 360 - 360 = 0 and
	 * y = 640 - 640 = 0. It then builds the top bar, the scroll list of seven rows and the root
	 * table.
	 */
	private void buildLayout(final ActionStarter onBack) {
		this.setName("purchase");
		setMovable(false);
		background(GameAssets.toDrawable(GameAssets.createSeparatorPixmap(brown, darkBrown)));
		setWidth(720);
		setHeight(1280);
		setX(360 - getWidth() / 2);
		setY(640 - getHeight() / 2);
		setBounds(getX(), getY(), 720, 1280);
		setModal(true);

		// Registration lets the two @Subscribe handlers above receive billing events.
		EventBus.getDefault().register(this);

		// Starting counter values come from prefs, defaulting to 0 when a key is absent.
		int money = prefs.getInteger("money", 0);
		int gems = prefs.getInteger("gems", 0);

		// Created once and reused by every store row, so only one overlay instance exists per
		// dialog.
		loadingOverlay = new LoadingWindow(GameAssets.skin);

		titleStyle = new Label.LabelStyle();
		// The assignment inside the parentheses sets the font first, and then the label colour is
		// taken from that font's colour.
		titleStyle.fontColor = (titleStyle.font = GameAssets.darkBrownFont).getColor();

		priceStyle = new Label.LabelStyle();
		priceStyle.fontColor = (priceStyle.font = GameAssets.lightFont).getColor();

		topBar = new Table();
		topBar.defaults().align(Align.center);
		topBar.setBackground(GameAssets.getDrawable("gallery_screen/gallery_top_panel.png"));
		TouchButton backButton = new TouchButton("purchase_dialog/back_button.png", 0, 0,
				new ActionStarter() {

					@Override
					public void startAction() {
						remove();
						onBack.startAction();
					}
				});
		topBar.add(backButton).padLeft(30).padRight(25);

		coinCounter = new GemCounter("painting_screen/coin_icon.png", money, GameAssets.regularFont, 0, 0);
		Table coinCell = new Table();
		// A negative bottom pad lets the counter overflow its cell downward.
		coinCell.add(coinCounter).padBottom(-20).align(Align.center);
		topBar.add(coinCell).expand().fill().align(Align.center);
		gemCounter = new GemCounter("painting_screen/gem_icon.png", gems, GameAssets.regularFont, 0, 0);
		Table gemCell = new Table();
		gemCell.add(gemCounter).padBottom(-20).align(Align.center);
		topBar.add(gemCell).expand().fill().align(Align.center);

		bottomPanel = new Table();
		bottomPanel.align(Align.top);
		bottomPanel.setBackground(GameAssets.getDrawable("purchase_dialog/purchase_dialog_background.png"));

		Image buyGemsPlate = new Image(GameAssets.getTexture("purchase_dialog/buy_gems_plate.png"));
		bottomPanel.add(buyGemsPlate).padTop(-30).row();

		itemList = new Table();
		itemList.setWidth(720);
		// scrollPane is always null here because buildLayout is called only from the constructor,
		// so a new pane is made each time.
		if (scrollPane == null) {
			scrollPane = new ScrollPane(itemList);
		}
		scrollPane.setFadeScrollBars(false);
		// Only vertical scrolling is allowed; horizontal scrolling is disabled.
		scrollPane.setScrollingDisabled(true, false);

		itemList.align(Align.topLeft);
		// Titles come from the inapp_* integer prefs and button prices from the SKU_*_price string
		// prefs. The last argument is the product ID that the pay button puts into EventPayment.
		itemList.add(createPurchaseItem("purchase_dialog/bag_icon.png", "purchase_dialog/item_price.png",
				prefs.getInteger("inapp_01") +" Gems", "Bag of gems", prefs.getString("SKU_bag_price"), "gems_01")).expandX().fillX().align(Align.center).row();
		itemList.add(createPurchaseItem("purchase_dialog/box_icon.png", "purchase_dialog/item_price.png",
				prefs.getInteger("inapp_02") +" Gems", "Chest of gems", prefs.getString("SKU_box_price"), "gems_02")).expandX().fillX().align(Align.center).row();
		itemList.add(createPurchaseItem("purchase_dialog/boxes_icon.png", "purchase_dialog/item_price.png",
				prefs.getInteger("inapp_03")+" Gems", "Pile of gems", prefs.getString("SKU_boxes_price"), "gems_03")).expandX().fillX().align(Align.center).row();
		itemList.add(createPurchaseItem("purchase_dialog/barrow_icon.png", "purchase_dialog/item_price.png",
				prefs.getInteger("inapp_04")+" Gems", "Barrow of gems", prefs.getString("SKU_barrow_price"), "gems_04")).expandX().fillX().align(Align.center).row();
		itemList.add(createGemItem("purchase_dialog/case_icon.png", "Gems for cash")).expandX().fillX().align(Align.center).row();
		// Reuses the store-row layout with an empty price and product ID "reward_01", so tapping
		// it posts an EventPayment like the paid packs.
		itemList.add(createPurchaseItem("purchase_dialog/camera_icon.png", "purchase_dialog/watch_ad_button.png", 
				prefs.getInteger("inapp_reward")+" Gems", "Free gems", "", "reward_01")).expandX().fillX().align(Align.center).row();
		// Here the "price" argument is only the button caption.
		itemList.add(createShareItem("purchase_dialog/install_app.png", "purchase_dialog/cash_price.png",
				prefs.getInteger("cross_promo_reward")+" Gems", "Free gems", "Install app")).expandX().fillX().align(Align.center);

		bottomPanel.add(scrollPane).height(1043).align(Align.top);

		rootTable = new Table();
		rootTable.setFillParent(true);
		rootTable.add(topBar).width(720).height(120).expand().fill().row();
		rootTable.add(bottomPanel).width(bottomPanel.getPrefWidth()).height(1123).padTop(40).align(Align.center);

		this.add(rootTable);
	}

	/**
	 * Builds a row with an icon, a title over a description, and a pay button. The button's text
	 * is price and its image is buttonImage.
	 */
	private Table createPurchaseItem(String iconPath, String buttonImage, String title, String description, 
			String price, final String productId) {
		Table itemTable = new Table();
		itemTable.align(Align.center);
		itemTable.setBackground(GameAssets.getDrawable("purchase_dialog/item_background.png"));
		Table content = new Table();
		content.align(Align.center);
		Table imageCell = new Table();
		imageCell.align(Align.center);
		imageCell.add(new Image(GameAssets.getTexture(iconPath))).align(Align.center);
		content.add(imageCell).width(171).left();

		Table body = new Table();
		body.align(Align.center);
		Label titleLabel = new Label(title, titleStyle);
		titleLabel.setAlignment(Align.center);
		Label descriptionLabel = new Label(description, priceStyle);
		descriptionLabel.setAlignment(Align.center);
		body.add(titleLabel).row();
		body.add(descriptionLabel);
		content.add(body).expandX().fillX().center();
		LabelledButton payButton = new LabelledButton(buttonImage,
				0, 0, price, GameAssets.mediumFont, new ActionStarter() {

					@Override
					public void startAction() {

						// The overlay goes up before the event is posted, and it stays up until
						// one of the two subscriber methods removes it.
						getStage().addActor(loadingOverlay);
						// EventPayment is posted 0.2 s later through a stage action, so the
						// overlay is shown before the payment flow starts.
						getStage().addAction(Actions.sequence(Actions.delay(0.2f), Actions.run(new Runnable() {

							@Override
							public void run() {
								EventPayment event = new EventPayment(productId);
								EventBus.getDefault().post(event);
							}
						})));
					}
				});
		content.add(payButton).right();
		itemTable.add(content).width(585);
		return itemTable;
	}

	// Exchanges coins for gems; both the amount and the price grow with each purchase level
	private Table createGemItem(String iconPath, String description) {

		// For example, at level 3 the row offers 6 gems, and with a multiplier of 10 it costs 60
		// coins.
		final int count = prefs.getInteger("gems_buy_level", 1) * 2;
		int price = PainterData.getInstance().getGemsPriceMultiplier() * count;
		Table itemTable = new Table();
		itemTable.align(Align.center);
		itemTable.setBackground(GameAssets.getDrawable("purchase_dialog/item_background.png"));
		Table content = new Table();
		content.align(Align.center);
		Table imageCell = new Table();
		imageCell.align(Align.center);
		imageCell.add(new Image(GameAssets.getTexture(iconPath))).align(Align.center);
		content.add(imageCell).width(171).left();

		Table body = new Table();
		body.align(Align.center);
		final Label titleLabel = new Label(count +" Gems", titleStyle);
		titleLabel.setAlignment(Align.center);
		Label descriptionLabel = new Label(description, priceStyle);
		descriptionLabel.setAlignment(Align.center);
		body.add(titleLabel).row();
		body.add(descriptionLabel);
		content.add(body).expandX().fillX().center();
		cashButton = new IconLabelButton(
				"purchase_dialog/cash_price.png", "gallery_screen/coin_icon_gallery.png",
				0, 0, String.valueOf(price), GameAssets.mediumFont, 5, new ActionStarter() {

					@Override
					public void startAction() {

						// The level is read again at tap time because each purchase raises it. The
						// captured count only fixes the label's starting text.
						int level = prefs.getInteger("gems_buy_level", 1);
						int adjustedCount = level * 2;
						int adjustedPrice = PainterData.getInstance().getGemsPriceMultiplier() * adjustedCount;
						// Buys only below level 75 and only when the coins shown cover the price.
						// Otherwise the tap does nothing.
						if (level < 75 && coinCounter.getCount() >= adjustedPrice) {
							coinCounter.setCount(coinCounter.getCount() - adjustedPrice);
							gemCounter.setCount(gemCounter.getCount() + adjustedCount);
							// Next offer for the label and button. After the purchase at level 74,
							// it shows 150 gems, but the button turns inactive because the level
							// is now 75.
							int nextCount = (level + 1) * 2;
							int nextPrice = PainterData.getInstance().getGemsPriceMultiplier() * nextCount;
							prefs.putInteger("gems_buy_level", level + 1);
							prefs.putInteger("gems", gemCounter.getCount());
							// putInteger returns the Preferences object, so this flush writes all
							// three values.
							prefs.putInteger("money", coinCounter.getCount()).flush();

							titleLabel.setText(nextCount+" Gems");
							cashButton.setText(String.valueOf(nextPrice));
							updateBuyButton(nextPrice);
						}
					}
				});

		// Sets the button's starting image before the row is added.
		updateBuyButton(price);
		content.add(cashButton).right();
		itemTable.add(content).width(585);
		return itemTable;
	}

	/**
	 * Same row layout as createPurchaseItem, but with no loading overlay; the button posts
	 * EventShareDiamonds instead of a payment event.
	 */
	private Table createShareItem(String iconPath, String buttonImage, String title, String description, String price) {
		Table itemTable = new Table();
		itemTable.align(Align.center);
		itemTable.setBackground(GameAssets.getDrawable("purchase_dialog/item_background.png"));
		Table content = new Table();
		content.align(Align.center);
		Table imageCell = new Table();
		imageCell.align(Align.center);
		imageCell.add(new Image(GameAssets.getTexture(iconPath))).align(Align.center);
		content.add(imageCell).width(171).left();
		Table body = new Table();
		body.align(Align.center);
		Label titleLabel = new Label(title, titleStyle);
		titleLabel.setAlignment(Align.center);
		Label descriptionLabel = new Label(description, priceStyle);
		descriptionLabel.setAlignment(Align.center);
		body.add(titleLabel).row();
		body.add(descriptionLabel);
		content.add(body).expandX().fillX().center();
		LabelledButton payButton = new LabelledButton(buttonImage,
				0, 0, price, GameAssets.mediumFont, new ActionStarter() {

					@Override
					public void startAction() {

						// Posts the event after a 0.2 s stage delay.
						getStage().addAction(Actions.sequence(Actions.delay(0.2f), Actions.run(new Runnable() {

							@Override
							public void run() {
								EventShareDiamonds event = new EventShareDiamonds();
								EventBus.getDefault().post(event);
							}
						})));
					}
				});
		content.add(payButton).right();
		itemTable.add(content).width(585);
		return itemTable;
	}

	/**
	 * Only swaps the button image between active and inactive. Buying is still gated separately by
	 * the check inside the tap handler. At level 75 or above the button is always inactive; below
	 * that it is active when the coin counter is at least price.
	 */
	private void updateBuyButton(int price) {
		if (prefs.getInteger("gems_buy_level", 1) < 75) {
			if (coinCounter.getCount() >= price) {
				cashButton.setImagePath("purchase_dialog/cash_price.png");
			} else {
				cashButton.setImagePath("purchase_dialog/cash_price_inactive.png");
			}
		} else {
			cashButton.setImagePath("purchase_dialog/cash_price_inactive.png");
		}
	}

	/**
	 * Reloads both counters from prefs, with 0 for missing keys.
	 */
	public void refreshCounters() {
		int money = prefs.getInteger("money", 0);
		int gems = prefs.getInteger("gems", 0);
		gemCounter.setCount(gems);
		coinCounter.setCount(money);
	}
}
