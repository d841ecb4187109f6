/*
 * Main list screen: it shows the artists as rows of picture cards, locks all but the unlocked
 * ones, and tracks progression, currency and daily streaks in shared preferences. show does the
 * setup: it unlocks the next artist once the done-picture count reaches the unlocked total, then
 * builds a top panel with settings, coins, gems and gallery buttons above a vertically scrolling
 * table. Tweens animate the gallery button and the scroll position and run on the shared tween
 * manager, which update advances each frame. EventBus handlers take background events and push
 * their work onto the render thread, and hide unregisters them.
 */
package com.jalnetor.game.painting;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenEquations;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.google.gson.Gson;
import com.jalnetor.game.actors.RateDialog2;
import com.jalnetor.game.asset.GameAssets;
import com.jalnetor.game.callbacks.ActionStarter;
import com.jalnetor.game.data.Artist;
import com.jalnetor.game.data.CurrentPainter;
import com.jalnetor.game.data.DonePicture;
import com.jalnetor.game.data.Picture;
import com.jalnetor.game.events.EventAchievement;
import com.jalnetor.game.events.EventAnalytics;
import com.jalnetor.game.events.EventGalleryAnimation;
import com.jalnetor.game.events.EventLoadSave;
import com.jalnetor.game.events.EventRemoveLoading;
import com.jalnetor.game.events.EventRemoveNotification;
import com.jalnetor.game.events.EventScreenName;
import com.jalnetor.game.events.EventShowRewardDialog;
import com.jalnetor.game.GameConstants;
import com.jalnetor.game.manager.ScreenNavigator;
import com.jalnetor.game.manager.ScreenType;
import com.jalnetor.game.serializer.ActorAccessor;
import com.jalnetor.game.serializer.ScrollPaneAccessor;
import com.jalnetor.game.ui.BackgroundFade;
import com.jalnetor.game.ui.GemCounter;
import com.jalnetor.game.ui.MessagePopup;
import com.jalnetor.game.ui.PictureCard;
import com.jalnetor.game.ui.PurchaseDialog;
import com.jalnetor.game.ui.SettingsDialog;
import com.jalnetor.game.ui.TouchButton;
import com.jalnetor.game.ui.TypewriterLabel;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ArtistListScreen implements Screen, GameConstants {
    private SpriteBatch batch;
    private OrthographicCamera camera;
    private Viewport viewport;
    private Stage stage;
    private ScrollPane scrollPane;
    private Table mainTable, galleryTable, topPanel;
    /**
     * Number of artists whose rows are shown unlocked; index unlockedArtists is the first locked
     * artist.
     */
    private int unlockedArtists = 1;
    private boolean newArtistUnlocked = false;
    private PictureCard lastPicture;
    private int gems, money;
    /**
     * Y scroll amount for the newly unlocked artist's row, set while the rows are built.
     */
    private float scrollTarget;
    private List<Artist> artists;
    private GemCounter gemsLabel, coinsLabel;
    private boolean scrollToNewArtist;
    /**
     * One-shot flag, read and cleared in show, that opens the rate dialog.
     */
    public static boolean showTutorial;
    private TypewriterLabel activeArtistFrame;
    private PurchaseDialog purchaseDialog;
    private TouchButton galleryButton;
    /**
     * One-shot flag, read and cleared in show, that highlights the gallery button with a message.
     */
    public static boolean showGalleryTip;
    private Tween galleryAnimation;
    private SettingsDialog settingsDialog;
    /**
     * True when the game callback reports ready; every row is then built unlocked and gems are set
     * to 1000.
     */
    private boolean unlockAll;
    
    

    @Override
    public void dispose () {
        // The stage was built with this screen's batch, so the batch is disposed here separately.
        stage.dispose();
        batch.dispose();
    }
    
    @Override
    public void hide () {
    	
    	// show registers this screen, so hide removes it and stops the handlers firing once
    	// another screen is active.
    	EventBus.getDefault().unregister(this);
    	EventBus.getDefault().unregister(settingsDialog);
    }
    
    // The handlers below run on EventBus's background thread: what they do to the stage and the
    // screens runs on the render thread.
    @Subscribe(threadMode = ThreadMode.BACKGROUND) 
    public void onGalleryAnimationEvent(EventGalleryAnimation event){
    	Gdx.app.postRunnable(() -> playGalleryAnimation());
    }
    
    @Subscribe(threadMode = ThreadMode.BACKGROUND) 
    public void onLoadSaveEvent(EventLoadSave event) {
        // Replaces this screen with a loading screen that leads back to the list, so the list is
        // rebuilt from the loaded preferences.
        Gdx.app.postRunnable(() -> ScreenNavigator.getInstance().getGame().setScreen(new LoadingScreen(ScreenNavigator.getInstance().getGame(), ScreenType.MAPS, false)));
    }
    
    @Subscribe(threadMode = ThreadMode.BACKGROUND) 
    public void onRemoveLoadingEvent(EventRemoveLoading event){
    	Gdx.app.log("Billing", "onRemoveLoadingEvent");
    	Gdx.app.postRunnable(() -> {
    		if (stage.getRoot().findActor("loading") != null){
    			// Removal goes through a stage action, so the loading actor is taken out during
    			// the next stage act rather than in the middle of drawing.
    			stage.addAction(Actions.removeActor(stage.getRoot().findActor("loading")));
    		}
    	});
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND) 
    public void onShowRewardDialogEvent(EventShowRewardDialog event){
    	EventRemoveNotification removeEvent = new EventRemoveNotification();
    	// The notification removal is posted from the background thread before the dialog is
    	// queued for the render thread.
    	EventBus.getDefault().post(removeEvent);
    	Gdx.app.postRunnable(() -> GameAssets.showCrossPromoDialog(stage, new ActionStarter(){
			@Override
			public void startAction() {
				// New gem total = stored cross-promo reward + gems currently shown; e.g. 50 + 120
				// = 170 is saved and displayed.
				int reward = prefs.getInteger("cross_promo_reward", 0) + gemsLabel.getCount();
				prefs.putInteger("gems", reward).flush();
				gemsLabel.setCount(reward);
				// The purchase dialog's counters are refreshed only when it exists, so it shows
				// the new total too.
				if (purchaseDialog != null)
					purchaseDialog.refreshCounters();
			}}));
    }
	    
    @Override
    public void render (float delta) {
        Gdx.gl20.glClearColor(lightBlue.r, lightBlue.g, lightBlue.b, lightBlue.a);
        Gdx.gl20.glClear(GL20.GL_COLOR_BUFFER_BIT);

        update(delta);

        stage.draw();

        // Back is handled after drawing. setCatchKey in show keeps the system from acting on the
        // key itself.
        if (Gdx.input.isKeyJustPressed(Keys.BACK)) {
            handleBackPress();
        }
    }
	    
    @Override public void resize(int width, int height) {
    }
	
  @Override public void pause() {
  }
	
    @Override
    public void resume () {
    	EventBus.getDefault().post(new EventScreenName(EventScreenName.ScreenName.MainList, ArtistListScreen.class));
    	// The pending gallery event restarts the button pulse; playGalleryAnimation ignores the
    	// call if a pulse is already running.
    	if (prefs.getBoolean("new_gallery_event", false)){
    		playGalleryAnimation();
    	}
    }

    @Override
    public void show () {
        batch = new SpriteBatch();
        camera = new OrthographicCamera();
        // The fixed 720x1280 world is stretched to the window, and the camera is centred on it.
        viewport = new StretchViewport(720.0F, 1280.0F, camera);
        camera.position.set(viewport.getWorldWidth() / 2, viewport.getWorldHeight() / 2, 0);
        stage = new Stage(viewport, batch);
        unlockAll = ScreenNavigator.getInstance().getCallback().isReady();
        Gdx.input.setInputProcessor(stage);
        Gdx.input.setCatchKey(Keys.BACK, true);
        
        // The integer tween types passed to Tween.to later in this class are read by these
        // accessors.
        Tween.registerAccessor(Actor.class, new ActorAccessor());
        Tween.registerAccessor(ScrollPane.class, new ScrollPaneAccessor());
        
        // Registered before the screen-name event is posted and before any handler can be needed.
        EventBus.getDefault().register(this);
        EventBus.getDefault().post(new EventScreenName(EventScreenName.ScreenName.MainList, ArtistListScreen.class));
        
        checkAppOpenDays();
        
        unlockedArtists = prefs.getInteger("unlocked_artists", 1);

        purchaseDialog = new PurchaseDialog(GameAssets.skin, new ActionStarter() {
            @Override
            public void startAction() {
                money = prefs.getInteger("money", 0);
                gems = prefs.getInteger("gems", 0);
                gemsLabel.setCount(gems);
                coinsLabel.setCount(money);
            }
        }, EventScreenName.ScreenName.MainList);
        settingsDialog = new SettingsDialog(GameAssets.skin);
        
        artists = GameAssets.loadArtists();
        Gdx.app.log("Bug", "artistList size from assets: " + artists.size());
        List<DonePicture> donePictures = DonePicture.getInstance();
        // Stored total of pictures across unlocked artists, defaulting to the first artist's
        // count. Example: the first artist has 6 pictures and 6 are done, so the second artist
        // unlocks and the total becomes 6 plus the second artist's count.
        int size = prefs.getInteger("unlocked_pictures_size", artists.get(0).getPictures().size());
        if ( size == donePictures.size() && unlockedArtists < artists.size()){		// all pictures of the unlocked artists are done: unlock the next artist
        	unlockedArtists++;
        	// The new artist's first picture is unlocked and flushed right away, so it is playable
        	// in the rows built below.
        	prefs.putBoolean("picture" + artists.get(unlockedArtists -1).getPictures().get(0).getId() + "_unlocked", true).flush();
			prefs.putInteger("unlocked_artists", unlockedArtists);
        	prefs.putInteger("unlocked_pictures_size", (prefs.getInteger("unlocked_pictures_size", artists.get(0).getPictures().size()) + artists.get(unlockedArtists -1).getPictures().size())).flush();
        	// Makes the new artist's row scroll into view and type its name.
        	newArtistUnlocked = true;
        	// achievement for unlocking a new artist
			EventAchievement achievementEvent = new EventAchievement(EventAchievement.AchievementType.UNLOCK_1_ARTIST, EventAchievement.AchievementType.UNLOCK_5_ARTIST, EventAchievement.AchievementType.UNLOCK_10_ARTIST, EventAchievement.AchievementType.UNLOCK_25_ARTIST);
			EventBus.getDefault().post(achievementEvent);
			
        	EventAnalytics analyticsEvent = new EventAnalytics(EventAnalytics.Action.ARTIST, String.valueOf(artists.get(unlockedArtists - 1).getListIndex()));
	    	EventBus.getDefault().post(analyticsEvent);
        }

        if ( CurrentPainter.getInstance() == null){		//if current painter is not set yet
        	// Stores a default painter as JSON under "current_painter" when none has been set yet.
        	CurrentPainter currentPainter = new CurrentPainter(1, 0, 1, 1, 1, 0,0);
        	Gson gson = new Gson();
        	prefs.putString("current_painter", gson.toJson(currentPainter));
        	prefs.flush();
        }

        money = prefs.getInteger("money", 0);
        gems = prefs.getInteger("gems", 0);

        // The first artist's first picture is marked unlocked on every show, so there is always
        // one playable picture.
        prefs.putBoolean("picture" + artists.get(0).getPictures().get(0).getId() + "_unlocked", true).flush();
        
        // Overrides the stored progress for this session's rows and sets the saved gems to 1000.
        if (unlockAll){
			unlockedArtists = artists.size();
			prefs.putInteger("gems", 1000).flush();
			gems = 1000;
		}

        galleryTable = new Table();
        if (scrollPane == null)
            scrollPane = new ScrollPane(galleryTable);
        scrollPane.setFadeScrollBars(false);
        // Horizontal scrolling is turned off, so the list only scrolls vertically.
        scrollPane.setScrollingDisabled(true, false);
        galleryTable.align(Align.topLeft);

        topPanel = new Table();
        topPanel.defaults().align(Align.center);
        topPanel.setBackground(GameAssets.getDrawable("gallery_screen/gallery_top_panel.png"));
        Label.LabelStyle headlineStyle = new Label.LabelStyle();
        headlineStyle.font = GameAssets.mediumFont;
        headlineStyle.fontColor = Color.BLACK;
        
        TouchButton settingsButton = new TouchButton("list_screen/settings_icon.png", 0, 0, new ActionStarter(){
			@Override
			public void startAction() {
				stage.addActor(settingsDialog);
			}});
        
        // The top panel holds settings, coins, gems and gallery, left to right; both counters get
        // a negative bottom pad.
        topPanel.add(settingsButton).expand().fill().align(Align.center);

        coinsLabel = new GemCounter("painting_screen/coin_icon.png", money, GameAssets.regularFont, 0, 0);
        topPanel.add(coinsLabel).expand().fill().padBottom(-20).align(Align.right);

        gemsLabel = new GemCounter("painting_screen/gem_icon.png", gems, GameAssets.regularFont, 0, 0);

        // Tapping the gem counter opens the purchase dialog with fresh counters and logs the
        // visit.
        gemsLabel.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                purchaseDialog.refreshCounters();
                stage.addActor(purchaseDialog);
                EventAnalytics analyticsEvent = new EventAnalytics(EventAnalytics.Action.PURCHASE_SCREEN, "");
        		EventBus.getDefault().post(analyticsEvent);
            }
        });
        topPanel.add(gemsLabel).expand().fill().padBottom(-20).align(Align.right);
        
        galleryButton = new TouchButton("list_screen/gallery.png", 0, 0, 106, 106, new ActionStarter(){
			@Override
			public void startAction() {
				// Clears the pending gallery event and stops the pulse before opening the gallery
				// through a loading screen.
				prefs.putBoolean("new_gallery_event", false).flush();
				if (galleryAnimation != null){
					galleryAnimation.kill();
					galleryAnimation = null;
				}
				ScreenNavigator.getInstance().getGame().setScreen(new LoadingScreen(ScreenNavigator.getInstance().getGame(), ScreenType.GALLERY, false));
			}});
        topPanel.add(galleryButton).expand().fill().align(Align.center);
        
        // Runs one step past the unlocked count to add the next locked artist. Example: 2 unlocked
        // of 5 gives rows 0 and 1 unlocked and row 2 locked. The size check skips the extra index
        // when every artist is unlocked.
        for (int i = 0; i <= unlockedArtists; i++) {		// unlocked artists plus the next locked one
            if (i < artists.size()) {
            	Artist currentArtist = artists.get(i);
				Table artistTable = new Table();	// here the currentArtist table is placed
                if (currentArtist.getPictures() != null && !currentArtist.getPictures().isEmpty()) {
                    if (i < unlockedArtists || unlockAll) {		// unlocked artists, or all of them when everything is unlocked
                        Table artistRow = new Table();
                        artistRow.align(Align.topLeft);
                        // Unlocked rows get a gradient built from the artist's two colours.
                        artistRow.setBackground(GameAssets.toDrawable(GameAssets.createSeparatorPixmap(Color.valueOf(currentArtist.getGradientStart()), Color.valueOf(currentArtist.getGradientEnd()))));
                        if ( i == unlockedArtists - 1 && newArtistUnlocked){
                        	scrollToNewArtist = true;
                        	// The table's height before this row is added is where the row starts,
                        	// so the scroll target lands 40 units above it.
                        	scrollTarget = galleryTable.getPrefHeight() - 40;
                        }
                        
                        // Only the newly unlocked artist's frame gets the typing flag;
                        // playScrollAnimation calls start on it.
                        TypewriterLabel artistFrame = new TypewriterLabel("list_screen/artist_frame_active.png", currentArtist.getArtistName(), GameAssets.mediumFont, scrollToNewArtist);
                        if (scrollToNewArtist)
                        	activeArtistFrame = artistFrame;
                        
                        if ( i == 0){
                        	artistTable.add(artistFrame);
                        }else{
                        	// Rows after the first pull their frame 80 units up so it overlaps the
                        	// previous row.
                        	artistTable.add(artistFrame).padTop(-80);
                        }
                        artistRow.add(artistTable).colspan(2).align(Align.left).padLeft(20);

                        for (int j = 0; j < currentArtist.getPictures().size(); j++) {
                        	Picture currentPicture = currentArtist.getPictures().get(j);
                        	// Picture j unlocks once picture j-1 is done, giving each artist a
                        	// chain; the flag is written before the card is built.
                        	if ( j > 0 && prefs.getBoolean("picture" + currentArtist.getPictures().get(j - 1).getId() + "_done", false))
                        		prefs.putBoolean("picture" + currentArtist.getPictures().get(j).getId() + "_unlocked", true).flush();
                        	addPictureButton(j, artistRow, currentPicture, currentArtist.getPicturesType(), false);
                        }
                        galleryTable.add(artistRow).row();
                        Gdx.app.log("Bug", "add unlocked row");

                    } else {				// else locked artists
                        Table artistRow = new Table();
                        artistRow.align(Align.topLeft);
                    	// Locked rows get a flat dark strip, a "???" name and locked cards.
                    	artistRow.setBackground(GameAssets.toDrawable(GameAssets.createColorPixmap(720, 1, darkGray)));
                        TypewriterLabel artistFrame = new TypewriterLabel("list_screen/artist_frame_inactive.png", "???", GameAssets.mediumFont, false);
                        artistTable.add(artistFrame).padTop(-80);
                        artistRow.add(artistTable).colspan(2).align(Align.left).padLeft(20);	// artistTable is placed here in artistRow

                        for (int j = 0; j < currentArtist.getPictures().size(); j++) {
                        	Picture currentPicture = currentArtist.getPictures().get(j);
                            addPictureButton(j, artistRow, currentPicture, currentArtist.getPicturesType(), true);
                        }
                        galleryTable.add(artistRow).row();
                        Gdx.app.log("Bug", "add locked row");

                    }
                }else{
					Gdx.app.log("Bug", "pictures empty");
				}
            }else{
            	Gdx.app.log("Bug", "artistList size: " + artists.size());
            }
        }

        mainTable = new Table();
        mainTable.setFillParent(true);
        // Panel height 120 plus list height 1160 fills the 1280-unit world height.
        mainTable.add(topPanel).width(720.0F).height(120.0F).expand().fill().row();
        mainTable.add(scrollPane).width(720.0F).height(1160.0F).expand().fill().row();

        stage.addActor(mainTable);

        if (prefs.getBoolean("new_gallery_event", false)){
        	playGalleryAnimation();
        }
        
        // A new artist takes priority over restoring the saved scroll position.
        if (scrollToNewArtist)
        	playScrollAnimation();
        
        if (showGalleryTip){
        	 // Highlights the gallery button area at its fixed spot in the top panel. The tip
        	 // preference is then cleared so it is not shown again.
        	 BackgroundFade bgFade = new BackgroundFade(new Rectangle(595, 1160, galleryButton.getWidth(), galleryButton.getHeight()), stage);
     		bgFade.fadeOut();
        	MessagePopup.show("Go to gallery", 4f, stage);
        	showGalleryTip = false;
        	prefs.putBoolean("pref_tip_go_to_gallery", false);
        	prefs.flush();
        }
        
        if (showTutorial){
        	RateDialog2 rateDialog = new RateDialog2(false, stage);
        	rateDialog.showIfDue();
        	showTutorial = false;
        }
        
        if (!scrollToNewArtist){
        	// Restores the percent that update saved into the navigator while the list was
        	// flinging.
        	scrollTo(ScreenNavigator.getInstance().getProgress());
        }
        
        // Forces layout now, so the tables and scroll pane have their sizes before the delayed
        // scroll tweens start.
        galleryTable.validate();
        scrollPane.validate();
        galleryTable.layout();
        scrollPane.layout();
        // A positive free-diamond count shows the cross-promo dialog. Its reward is added to the
        // gems shown, the same way as in the reward event handler.
        if (prefs.getInteger("free_diamonds", 0) > 0){
        	GameAssets.showCrossPromoDialog(stage, new ActionStarter(){
				@Override
				public void startAction() {
					int reward = prefs.getInteger("cross_promo_reward", 0) + gemsLabel.getCount();
					prefs.putInteger("gems", reward).flush();
					gemsLabel.setCount(reward);	
				}});
        }
    }
    
    /**
     * Counts a streak of app opens. A gap of 24 to 48 hours adds a day and moves the timestamp;
     * days 3 and 7 post achievements. A gap over 48 hours resets the streak to 1, and a gap under
     * 24 hours changes nothing. Example: the last open was at hour 0; opening at hour 30 makes day
     * 2, opening at hour 55 resets.
     */
    private void checkAppOpenDays() {
    	// count the consecutive days of opening the app for achievements
		long now = System.currentTimeMillis(); // time now in miliseconds
		// On first run the streak starts at 1 with the current time, so the gap checks below both
		// fail.
		if (prefs.getLong("last_app_open", 0) == 0) {
			prefs.putInteger("app_open_day", 1);
			prefs.putLong("last_app_open", now).flush();
		}
		if (now - prefs.getLong("last_app_open", 0) > 86400000 // more than one day ago
				&& now - prefs.getLong("last_app_open", 0) < 172800000) // but less than 2 days ago
		{
			prefs.putLong("last_app_open", now);
			prefs.putInteger("app_open_day", prefs.getInteger("app_open_day", 1) + 1).flush();
			if (prefs.getInteger("app_open_day", 1) == 3) // opened the app 3 days in a row
			{
				EventAchievement achievementEvent = new EventAchievement(EventAchievement.AchievementType.ENTER_APP_3);
				EventBus.getDefault().post(achievementEvent);
			}
			if (prefs.getInteger("app_open_day", 1) == 7) // opened the app 7 days in a row
			{
				EventAchievement achievementEvent = new EventAchievement(EventAchievement.AchievementType.ENTER_APP_7);
				EventBus.getDefault().post(achievementEvent);
			}
		} else if (now - prefs.getLong("last_app_open", 0) > 172800000) // more than 2 days ago
		{
			prefs.putInteger("app_open_day", 1);
			prefs.putLong("last_app_open", now).flush();
		} // else not 1 day ago, do nothing now
	}
    
    private void playGalleryAnimation(){
    	// The null check keeps pulses from stacking. The pulse yoyos every 0.5 s forever, until
    	// the gallery button kills it.
    	if (galleryAnimation == null){	
			galleryAnimation = Tween.to(galleryButton, 5, 0.5f)
    				.target(1.2f)
    				.ease(TweenEquations.easeNone)
    				.repeatYoyo(Tween.INFINITY, 0f)
    				.start(GameAssets.getTweenManager());
    	}
    }
    
    private void playScrollAnimation(){
		// Waits 0.5 s, then eases the pane to the new artist's row over 0.5 s. The callback fires
		// on completion and starts the name typing.
		Tween.to(scrollPane, 2, 0.5f)
				.delay(0.5f)
				.target(0.0f, scrollTarget)
				.ease(TweenEquations.easeInOutCubic)
				.setCallback(new TweenCallback(){
					@Override
					public void onEvent(int type, BaseTween<?> source) {
					activeArtistFrame.start();
					}})
				.start(GameAssets.getTweenManager());
		
	}
    
	private void addPictureButton(int pos, Table artistRow, Picture currentPicture, GameAssets.PictureSize size, boolean locked) {
        Table buttonTable = new Table();
        
        // The first picture adds top padding to the whole artist row.
        if ( pos == 0) {
            artistRow.padTop(30);
        }

        // Each even position starts a new table row, so cards sit two per row below the colspan-2
        // frame. Example: 5 pictures give rows [0,1], [2,3], [4].
        if (pos % 2 == 0){
        	artistRow.row().padBottom(30);			
        }

        // A card's callback opens the purchase dialog, the same as tapping the gem counter.
        lastPicture = new PictureCard(currentPicture, gemsLabel, size, locked, unlockAll, new ActionStarter(){
					@Override
					public void startAction() {
						purchaseDialog.refreshCounters();
                        stage.addActor(purchaseDialog);
                        EventAnalytics event = new EventAnalytics(EventAnalytics.Action.PURCHASE_SCREEN, "");
                		EventBus.getDefault().post(event);
					}});
        buttonTable.add(lastPicture);

        artistRow.add(buttonTable).expand().fill().align(Align.center);
    }

    private void scrollTo(float value){
		// Eases the pane to a saved scroll percent over 0.8 s, after a 1 s delay.
		Tween.to(scrollPane, 3, 0.8f)
				.delay(1.0f)
				.target(value)
				.ease(TweenEquations.easeInOutCubic)
				.start(GameAssets.getTweenManager());
	}

    private void handleBackPress() {
        // Back closes the topmost overlay in this order: loading, settings, purchase, promo. With
        // none open, it exits the app.
        if (stage.getRoot().findActor("loading") != null && stage.getRoot().findActor("loading").getStage() != null) {
            stage.getRoot().findActor("loading").remove();
        } else if (settingsDialog != null && settingsDialog.getStage() != null){
        	settingsDialog.remove();
        }
        else if (purchaseDialog != null && purchaseDialog.getStage() != null) {
        	// The counters are reread from preferences, so purchases made in the dialog show once
        	// it closes.
        	money = prefs.getInteger("money", 0);
            gems = prefs.getInteger("gems", 0);
            gemsLabel.setCount(gems);
            coinsLabel.setCount(money);
            purchaseDialog.remove();
        }else if (GameAssets.getPromoDialog() != null && GameAssets.getPromoDialog().isVisible() && GameAssets.getPromoDialog().getStage() != null){
			GameAssets.getPromoDialog().hide();
		}
        else {
            Gdx.app.exit();
        }
    }
    
    // advances camera, stage and tweens; remembers the scroll position while flinging
    public void update(float delta) {
        camera.update();
        
        stage.act(delta);
        
        GameAssets.getTweenManager().update(delta);
        
        // The percent is saved only while flinging, so the navigator keeps the last fling position
        // across rebuilds of this screen.
        if (scrollPane.isFlinging()){
        	ScreenNavigator.getInstance().setProgress(scrollPane.getScrollPercentY());
        }
    }
}
