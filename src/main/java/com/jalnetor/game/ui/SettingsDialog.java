/*
 * Modal settings window with seven clickable rows, built once in the constructor and centred on
 * (360, 640). The sound, vibration and cloud-sync rows show their state from prefs and toggle it:
 * each toggle flips the preference, flushes it and swaps the row's icon and label. Sound also
 * updates MusicPlayer, and cloud sync also posts an EventSignIn. The other rows only post an
 * EventAction on the default EventBus. The window listens on that bus for EventSignInChecked, and
 * removes itself when touched outside its bounds.
 */
package com.jalnetor.game.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.jalnetor.game.GameConstants;
import com.jalnetor.game.MusicPlayer;
import com.jalnetor.game.callbacks.ActionStarter;
import com.jalnetor.game.asset.GameAssets;
import com.jalnetor.game.events.EventAction;
import com.jalnetor.game.events.EventSignIn;
import com.jalnetor.game.events.EventSignInChecked;
import com.jalnetor.game.manager.ScreenNavigator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SettingsDialog extends Window implements GameConstants {
	private Table soundTable;
	private Table vibrationTable;
	private Table cloudSyncTable;

	public SettingsDialog(Skin skin) {
		super("", skin);
		build();
	}

	/**
	 * Cell 0 of each row is the TextureActor2 icon and cell 1 is the Label, in the order createRow
	 * adds them; these casts depend on that order. A true or missing preference is switched to
	 * off.
	 */
	private void toggleVibration() {
		if (prefs.getBoolean("vibration", true)) {
			TextureActor2 actor = (TextureActor2)vibrationTable.getCells().get(0).getActor();
			actor.setTextureName("settings/vibrate_off.png");
			Label label = (Label)vibrationTable.getCells().get(1).getActor();
			label.setText("Vibration off");
			prefs.putBoolean("vibration", false);
			prefs.flush();
		} else {
			TextureActor2 actor = (TextureActor2)vibrationTable.getCells().get(0).getActor();
			actor.setTextureName("settings/vibrate_on.png");
			Label label = (Label)vibrationTable.getCells().get(1).getActor();
			label.setText("Vibration on");
			prefs.putBoolean("vibration", true);
			prefs.flush();
		}
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		// The stage backdrop set in build is sized from the stage, so drawing waits until the
		// window is attached to one.
		if (getStage() != null) {
			super.draw(batch, parentAlpha);
		}
	}

	/**
	 * Mirrors sign-in results in the cloud-sync row without writing the preference. EventBus
	 * delivers this on a background thread, so the row changes on the render thread.
	 */
	@Subscribe(threadMode = ThreadMode.BACKGROUND)
	public void onCheckLoginEvent(EventSignInChecked event) {
		Gdx.app.postRunnable(() -> {
			if (event.isSignedIn()) {
				TextureActor2 actor = (TextureActor2)cloudSyncTable.getCells().get(0).getActor();
				actor.setTextureName("settings/On.png");
				Label label = (Label)cloudSyncTable.getCells().get(1).getActor();
				label.setText("Cloud sync on");
			} else {
				TextureActor2 actor = (TextureActor2)cloudSyncTable.getCells().get(0).getActor();
				actor.setTextureName("settings/Off.png");
				Label label = (Label)cloudSyncTable.getCells().get(1).getActor();
				label.setText("Cloud sync off");
			}
		});
	}

	private void build() {
		setName("settings");
		setMovable(false);
		background(GameAssets.getDrawable("settings/settings_background.png"));
		try {
			// If the pixmap cannot be created, the error is recorded on the callback when one
			// exists. The dialog is still built, just without the dimmed stage backdrop.
			Pixmap pixmap = GameAssets.createColorPixmap(720, 1280, translucentGray);
			// The translucent 720 by 1280 pixmap becomes the Window style's stage background,
			// drawn behind the window.
			getStyle().stageBackground = GameAssets.toDrawable(pixmap);
		} catch (GdxRuntimeException e) {
			// Log error
			if (ScreenNavigator.getInstance().getCallback() != null) {
				ScreenNavigator.getInstance().getCallback().logException(e);
			}
		}
		// EventBus needs at least one @Subscribe method on a registered object; onCheckLoginEvent
		// supplies it and receives the sign-in results.
		EventBus.getDefault().register(this);
		// The size comes from the background drawable's minimum size, and x and y put the window's
		// centre at (360, 640). A 600 by 900 background gives x 60 and y 190.
		setWidth(getBackground().getMinWidth());
		setHeight(getBackground().getMinHeight());
		setX(360.0F - getWidth() / 2.0F);
		setY(640.0F - getHeight() / 2.0F);
		setBounds(getX(), getY(), getWidth(), getHeight());
		// While modal, a Window answers hit tests for touches outside itself, which is what lets
		// the listener below see them.
		setModal(true);
		// Touching outside the dialog closes it
		addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				// x and y are in the window's local coordinates, so anything outside 0..width by
				// 0..height is outside the dialog. Cancelling keeps the touch from going further.
				// Returning false for inside touches leaves them to the rows.
				if (x < 0 || x > getWidth() || y < 0 || y > getHeight()) {
					remove();
					event.cancel();
					return true;
				}
				return false;
			}
		});

		Table achievementsTable = createRow("settings/achievements.png", "Achievements", new ActionStarter() {
			@Override
			public void startAction() {
				EventAction action = new EventAction(EventAction.Action.ACHIEVEMENTS);
				EventBus.getDefault().post(action);
			}
		});
		add(achievementsTable).center().padBottom(5).row();

		// A missing cloud-sync preference counts as on, the same default toggleCloudSync uses.
		// Sound and vibration also default to on.
		String cloudImage = prefs.getBoolean("gms-save-snapshot", true) ? "settings/On.png" : "settings/Off.png";
		String cloudText = prefs.getBoolean("gms-save-snapshot", true) ? "Cloud sync on" : "Cloud sync off";
		cloudSyncTable = createRow(cloudImage, cloudText, new ActionStarter() {
			@Override
			public void startAction() {
				toggleCloudSync();
			}
		});
		add(cloudSyncTable).center().padBottom(5).row();

		String soundImage = prefs.getBoolean("sound", true) ? "settings/sound_on.png" : "settings/sound_off.png";
		String soundText = prefs.getBoolean("sound", true) ? "Sound on" : "Sound off";
		soundTable = createRow(soundImage, soundText, new ActionStarter() {
			@Override
			public void startAction() {
				toggleSound();
			}
		});
		add(soundTable).center().padBottom(5).row();

		String vibrationImage = prefs.getBoolean("vibration", true) ? "settings/vibrate_on.png" : "settings/vibrate_off.png";
		String vibrationText = prefs.getBoolean("vibration", true) ? "Vibration on" : "Vibration off";
		vibrationTable = createRow(vibrationImage, vibrationText, new ActionStarter() {
			@Override
			public void startAction() {
				toggleVibration();
			}
		});
		add(vibrationTable).center().padBottom(5).row();

		Table contactTable = createRow("settings/contact_icon.png", "Contact us", new ActionStarter() {
			@Override
			public void startAction() {
				EventAction action = new EventAction(EventAction.Action.CONTACT);
				EventBus.getDefault().post(action);
			}
		});
		add(contactTable).center().padBottom(5).row();

		Table rateTable = createRow("settings/rate_icon.png", "Rate us", new ActionStarter() {
			@Override
			public void startAction() {
				EventAction action = new EventAction(EventAction.Action.RATE);
				EventBus.getDefault().post(action);
			}
		});
		add(rateTable).center().padBottom(5).row();

		Table privacyTable = createRow("settings/privacy_settings_icon.png", "Privacy settings", new ActionStarter() {
			@Override
			public void startAction() {
				EventAction action = new EventAction(EventAction.Action.PRIVACY_SETTINGS);
				EventBus.getDefault().post(action);
			}
		});
		// The last row has no bottom padding and no row() call because nothing follows it.
		add(privacyTable).center();
	}

	/**
	 * Same flow as toggleVibration, with MusicPlayer told the new state after the preference is
	 * flushed.
	 */
	private void toggleSound() {
		if (prefs.getBoolean("sound", true)) {
			TextureActor2 actor = (TextureActor2)soundTable.getCells().get(0).getActor();
			actor.setTextureName("settings/sound_off.png");
			Label label = (Label)soundTable.getCells().get(1).getActor();
			label.setText("Sound off");
			prefs.putBoolean("sound", false);
			prefs.flush();
			MusicPlayer.getInstance().setSoundOn(false);
		} else {
			TextureActor2 actor = (TextureActor2)soundTable.getCells().get(0).getActor();
			actor.setTextureName("settings/sound_on.png");
			Label label = (Label)soundTable.getCells().get(1).getActor();
			label.setText("Sound on");
			prefs.putBoolean("sound", true);
			prefs.flush();
			MusicPlayer.getInstance().setSoundOn(true);
		}
	}

	/**
	 * Besides flipping the row and the preference, this posts EventSignIn with the new state. A
	 * later EventSignInChecked can change the row again through onCheckLoginEvent without touching
	 * the preference.
	 */
	private void toggleCloudSync() {
		if (prefs.getBoolean("gms-save-snapshot", true)) {
			TextureActor2 actor = (TextureActor2)cloudSyncTable.getCells().get(0).getActor();
			actor.setTextureName("settings/Off.png");
			Label label = (Label)cloudSyncTable.getCells().get(1).getActor();
			label.setText("Cloud sync off");
			prefs.putBoolean("gms-save-snapshot", false);
			prefs.flush();
			EventSignIn event = new EventSignIn(false);
			EventBus.getDefault().post(event);
		} else {
			TextureActor2 actor = (TextureActor2)cloudSyncTable.getCells().get(0).getActor();
			actor.setTextureName("settings/On.png");
			Label label = (Label)cloudSyncTable.getCells().get(1).getActor();
			label.setText("Cloud sync on");
			prefs.putBoolean("gms-save-snapshot", true);
			prefs.flush();
			EventSignIn event = new EventSignIn(true);
			EventBus.getDefault().post(event);
		}
	}

	/**
	 * Builds one row: the icon in cell 0 with 20 px left padding and filling the height, and the
	 * label in cell 1 taking the remaining space. The label style takes largeFont's current
	 * colour. The row's ActionClickListener blinks it before calling the starter.
	 */
	private Table createRow(String image, String text, ActionStarter starter) {
		Table table = new Table();
		table.background(GameAssets.getDrawable("settings/settings_item.png"));

		Label.LabelStyle style = new Label.LabelStyle();
		style.font = GameAssets.largeFont;
		style.fontColor = style.font.getColor();
		Label label = new Label(text, style);
		table.add(new TextureActor2(image, 0, 0)).left().padLeft(20).expandY().fillY();
		table.add(label).left().padLeft(20).expand().fill();

		table.addListener(new ActionClickListener(starter, table));

		return table;
	}
}
