/*
 * Builds a modal rate-us dialog on a scene2d stage and decides from stored preferences whether to
 * reveal it. The constructor lays out the actors with the dialog group hidden, and showIfDue then
 * either shows it or detaches it. Tapping a star arms the OK button: one to three stars slide the
 * dialog open to a feedback box and submit a FeedbackEvent, while four or five post rating events
 * instead. Each choice the player makes ends in dismiss, which frees the fonts, skin and texture,
 * so each instance is meant to be used once.
 */
package com.jalnetor.game.actors;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenEquations;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextArea;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.FocusListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.I18NBundle;
import com.jalnetor.game.asset.GameAssets;
import com.jalnetor.game.manager.ScreenNavigator;
import com.jalnetor.game.rate.event.AnalyticsEvent;
import com.jalnetor.game.rate.event.FeedbackEvent;
import com.jalnetor.game.rate.event.RateAcceptedEvent;
import com.jalnetor.game.rate.event.RateDialogShownEvent;
import com.jalnetor.game.rate.event.StarRatingEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class RateDialog2 {

    /**
     * Loaded when the class is first initialised, so Gdx.app must already exist by then; the keys
     * read and written here keep the show schedule across runs.
     */
    private static Preferences preferences = Gdx.app.getPreferences("Rate");
    /**
     * Static, so once any instance has been shown, later showIfDue calls in the same process only
     * detach their own actors.
     */
    private static boolean shown = false;
    private final static Color colorGray = new Color(Color.valueOf("#646564"));
    private final static Color colorBlue = new Color(Color.valueOf("#14298a"));

    /**
     * Indexed 0 to 4 from left to right; star index i stands for a rating of i + 1.
     */
    private PressableImage[] stars;
    private RateDialog panel;
    private LabeledButton okButton;
    private TextArea feedbackField;
    private TappableImage background;
    private TextureActor feedbackBackground;
    /**
     * Set after the first low rating so the panel grows and slides only once, however many low
     * stars are tapped.
     */
    private boolean expanded;
    private boolean wide;
    private Group dialog, buttonGroup;
    private BitmapFont smallFont, whiteFont, titleFont;
    private Skin skin;
    private Texture feedbackTexture;


    public RateDialog2(boolean wide, Stage stage) {
        this.wide = wide;
        dialog = new Group();
        dialog.setVisible(false);

        // Only the default language is used to pick the bundle, not the country.
        I18NBundle bundle = I18NBundle.createBundle(Gdx.files.internal("rate_dialog/lang/lang"), new Locale(Locale.getDefault().getLanguage()));
        String rateUs = bundle.get("rateUs");

        FreeTypeFontGenerator generator = new FreeTypeFontGenerator(Gdx.files.internal("rate_dialog/skin/skin_data/calibri_bold.ttf"));
        FreeTypeFontGenerator.FreeTypeFontParameter parameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
        // Only glyphs in this set are rasterised, so any other character in bundle strings or
        // typed feedback will not render with these fonts.
        parameter.characters = "A\u0104BC\u0106DE\u0118FGHIJKL\u0141MN\u0143O\u00d3PQRS\u015aTUVWXYZ\u017b\u0179a\u0105bc\u0107de\u0119fghijkl\u0142mn\u0144o\u00f3pqrs\u015btuvwxyz\u017c\u017a1234567890.,:;_!?\"+-*/()[]={}#%\u25ba'\u00e4\u00c4\u00fc\u00dc\u00df\u00cb\u00eb";
        parameter.minFilter = parameter.magFilter = Texture.TextureFilter.Linear;
        parameter.size = 38;
        parameter.color = colorGray;
        // One parameter object is reused, so each generateFont call bakes whatever colour and size
        // are set just before it: grey and white at 38, blue title at 50.
        smallFont = generator.generateFont(parameter);
        parameter.color = Color.WHITE;
        whiteFont = generator.generateFont(parameter);
        parameter.color = colorBlue;
        parameter.size = 50;
        titleFont = generator.generateFont(parameter);
        // The generated fonts hold their own textures, so the generator can be freed right away.
        generator.dispose();


        // Full-screen dimmer sized to the 720 by 1280 layout; tapping it outside the dialog counts
        // as Later.
        background = new TappableImage("rate_dialog/background_black_40.png",0, 0, 720, 1280,
                () -> onLaterClicked());
        stage.addActor(background);

        // Added after the background so the dialog draws on top and receives taps first.
        stage.addActor(dialog);

        // The vertical position centres the 351-high panel on y = 640, the middle of the 1280-high
        // layout.
        panel = new RateDialog(66, 640 - 351 / 2f, 588, 351, 563, true);
        dialog.addActor(panel);

        TextLabel title = new TextLabel(panel.getX(), panel.getTop() - 68, panel.getWidth(), 50,
                rateUs.toUpperCase(), titleFont, Align.center);
        dialog.addActor(title);

        TextureActor logo = new TextureActor("rate_dialog/ic_launcher.png",312, panel.getTop() - 174);
        dialog.addActor(logo);

        stars = new PressableImage[5];
        // Stars sit 68 apart starting at x = 198, giving left edges 198, 266, 334, 402 and 470.
        float x = 198;
        for (int i = 0; i < 5; i++) {
            // Copy of the loop counter, because a lambda can only capture effectively final
            // locals.
            int index = i;
            stars[i] = new PressableImage("rate_dialog/star_unchecked.png", x, panel.getTop() - 232, () -> {onStarSelected(index);});
            dialog.addActor(stars[i]);
            x += 68;
        }

        // Placed below the unexpanded panel and kept hidden until the expand tween completes.
        feedbackBackground = new TextureActor("rate_dialog/gray.png", panel.getX() + 40, panel.getTop() - 654, panel.getWidth() - 80, 360);
        feedbackBackground.setVisible(false);
        dialog.addActor(feedbackBackground);

        skin = new Skin(Gdx.files.internal("rate_dialog/skin/skin.json"));
        feedbackField = new TextArea("", skin);
        feedbackField.setBounds(panel.getX() + 50, panel.getTop() - 654, panel.getWidth() - 100, 350);
        feedbackField.setVisible(false);
        // The skin's style is changed in place and set back so the text area picks up the new font
        // and background.
        TextField.TextFieldStyle style = feedbackField.getStyle();
        style.font = smallFont;
        style.fontColor = Color.GRAY;
        feedbackTexture = new Texture("rate_dialog/feedback_background.png");
        style.background = new TextureRegionDrawable(new TextureRegion(feedbackTexture));
        feedbackField.setStyle(style);
        String prompt = bundle.get("typeYourOpinion").toUpperCase();
        feedbackField.setText(prompt);
        // Caps typed feedback at 190 characters, which bounds the text posted in FeedbackEvent.
        feedbackField.setMaxLength(190);
        // Clears the prompt text on a keyboard focus change; text the player typed stays.
        feedbackField.addListener(new FocusListener() {
            @Override
            public void keyboardFocusChanged(FocusEvent event, Actor actor, boolean focused) {
                super.keyboardFocusChanged(event, actor, focused);
                if (prompt.equals(feedbackField.getText())) feedbackField.setText("");
            }
        });
        dialog.addActor(feedbackField);

        buttonGroup = new Group();
        dialog.addActor(buttonGroup);

        if (wide) {
            // OK starts with the inactive texture and a no-op listener; onStarSelected swaps both
            // once a star is tapped.
            okButton = new LabeledButton("rate_dialog/button_wide_inactive.png", 360 - GameAssets.getTexture("rate_dialog/button_wide_inactive.png").getWidth() / 2f,
                    panel.getY() - 30, bundle.get("ok").toUpperCase(), whiteFont, () -> {});
            // Scaling by 2 around its own centre keeps the wide button centred on x = 360.
            okButton.setOrigin(okButton.getWidth() / 2, okButton.getHeight() / 2);
            okButton.setScale(2);
            buttonGroup.addActor(okButton);
        } else {
            // The constructor runs before showIfDue increments the count, so after four earlier
            // displays the count is 4 and the fifth display offers Never.
            if (preferences.getInteger("pref_times_opened", 0) > 3) {
                okButton = new LabeledButton("rate_dialog/button_thin_inactive.png", 360 - GameAssets.getTexture("rate_dialog/button_thin_inactive.png").getWidth() / 2f,
                        panel.getY() - 30, bundle.get("ok").toUpperCase(), whiteFont, () -> {});
                // Later sits one button width plus a 30 gap to the left of the centred OK, and
                // Never sits one Never-texture width plus 30 to the right of OK's left edge.
                LabeledButton laterButton = new LabeledButton("rate_dialog/button_thin_active.png", okButton.getX() - GameAssets.getTexture("rate_dialog/button_thin_active.png").getWidth() - 30,
                        panel.getY() - 30, bundle.get("rateButtonLater").toUpperCase(), whiteFont, () -> {onLaterClicked();});
                LabeledButton neverButton = new LabeledButton("rate_dialog/button_thin_never.png",okButton.getX() + GameAssets.getTexture("rate_dialog/button_thin_never.png").getWidth() + 30,
                        panel.getY() - 30, bundle.get("rateButtonNever").toUpperCase(), whiteFont, () -> {onNeverClicked();});
                buttonGroup.addActor(okButton);
                buttonGroup.addActor(laterButton);
                buttonGroup.addActor(neverButton);
            } else {
                // With two buttons, OK starts at x = 390 and Later ends at x = 330, leaving a 30
                // gap on each side of the centre line.
                okButton = new LabeledButton("rate_dialog/button_thin_inactive.png", 390, panel.getY() - 30,
                        bundle.get("ok").toUpperCase(), whiteFont, () -> {});
                LabeledButton laterButton = new LabeledButton("rate_dialog/button_thin_active.png", 360 - GameAssets.getTexture("rate_dialog/button_thin_active.png").getWidth() - 30,
                        panel.getY() - 30, bundle.get("rateButtonLater").toUpperCase(), whiteFont, () -> {onLaterClicked();});
                buttonGroup.addActor(okButton);
                buttonGroup.addActor(laterButton);
            }
        }

        // Centred on the panel's top-right corner, so it overhangs the edge by half its size.
        PressableImage exitButton = new PressableImage("rate_dialog/button_exit.png",
                panel.getRight() - GameAssets.getTexture("rate_dialog/button_exit.png").getWidth() / 2f,
                panel.getTop() - GameAssets.getTexture("rate_dialog/button_exit.png").getHeight() / 2f,
                GameAssets.getTexture("rate_dialog/button_exit.png").getWidth(),
                GameAssets.getTexture("rate_dialog/button_exit.png").getHeight(),
                () -> {onLaterClicked();});
        dialog.addActor(exitButton);
    }

    /**
     * Marks stars 0 through index as checked and the rest as unchecked, then points OK at the
     * matching path. Example: tapping the third star (index 2) checks three stars and makes OK
     * submit a FeedbackEvent with rating 3; tapping the fifth (index 4) makes OK call onRated(5).
     */
    private void onStarSelected(int index) {
        if (wide) {
            okButton.setTexturePath("rate_dialog/button_wide_active.png");
        } else {
            okButton.setTexturePath("rate_dialog/button_thin_active.png");
        }
        for (int i = 0; i < 5; i++) {
            if (i > index) stars[i].setTexturePath("rate_dialog/star_unchecked.png");
            else stars[i].setTexturePath("rate_dialog/star_checked.png");
        }

        // Ratings 1 to 3 take the feedback path; the listener is replaced on every tap, so only
        // the last star tapped counts.
        if (index < 3) {
            okButton.setListener(() -> {onFeedbackSubmitted(index + 1);});
            if (!expanded) {
                panel.expand(400);

                // Starts from buttonGroup's current y and eases it 400 lower over one second; the
                // completion callback reveals the feedback widgets.
                Timeline.createSequence()
                        .push(Tween.set(buttonGroup, 2)
                                .target(buttonGroup.getY()))
                        .push(Tween.to(buttonGroup, 2, 1f)
                                .ease(TweenEquations.easeOutQuad)
                                .target(buttonGroup.getY() - 400))
                        .setCallback(new TweenCallback() {
                            @Override
                            public void onEvent(int type, BaseTween<?> source) {
                                feedbackField.setVisible(true);
                                feedbackBackground.setVisible(true);
                            }
                        })
                        .start(GameAssets.getTweenManager());

                // Runs alongside the button tween on the same manager, moving the whole dialog
                // group from its current y to 215 over the same second.
                Timeline.createSequence()
                        .push(Tween.set(dialog, 2)
                                .target(dialog.getY()))
                        .push(Tween.to(dialog, 2, 1f)
                                .ease(TweenEquations.easeOutQuad)
                                .target(215))
                        .start(GameAssets.getTweenManager());

                expanded = true;
            }
        } else {
            // Four or five stars skip feedback and record the rating directly.
            okButton.setListener(() -> {onRated(index + 1);});
        }
    }

    /**
     * Posts acceptance, an analytics tap and the star count in that order, then stores the
     * never-show flag before closing.
     */
    private void onRated(int rate) {
        EventBus.getDefault().post(new RateAcceptedEvent());
        EventBus.getDefault().post(new AnalyticsEvent(AnalyticsEvent.EventCategory.settingsName, "tap", "rate"));
        EventBus.getDefault().post(new StarRatingEvent(rate));
        // Flushing writes the flag at once, so later showIfDue calls skip the dialog even after a
        // restart.
        preferences.putBoolean("pref_do_not_show_again", true).flush();
        dismiss();
    }

    /**
     * If the player never focused the field, the posted text is still the upper-case prompt.
     */
    private void onFeedbackSubmitted(int rate) {
        EventBus.getDefault().post(new FeedbackEvent(rate, feedbackField.getText()));
        preferences.putBoolean("pref_do_not_show_again", true).flush();
        dismiss();
    }

    /**
     * Stores the same flag as a submitted rating but posts no events.
     */
    private void onNeverClicked() {
        preferences.putBoolean("pref_do_not_show_again", true).flush();
        dismiss();
    }

    /**
     * Shows the dialog only on the second or later call since the last display, and only when the
     * never flag is unset and today's day of the month differs from the stored one. Example: the
     * first call stores count 1 and detaches; a second call on another day shows the dialog and
     * resets the count to 0.
     */
    public void showIfDue() {
        if (shown) {
            // After an earlier display in this process, this instance's actors are detached
            // without touching the counters.
            background.remove();
            dialog.remove();
            return;
        }
        Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
        int today = calendar.get(Calendar.DATE);
        // The count is incremented and flushed before the checks, so calls that stay hidden still
        // move toward the threshold of 2.
        preferences.putInteger("pref_times_called", preferences.getInteger("pref_times_called", 0) + 1).flush();
        if (preferences.getInteger("pref_times_called", 0) < 2 || preferences.getBoolean("pref_do_not_show_again", false)
                || today == preferences.getInteger("pref_last_opened_day", 0)) {
            background.remove();
            dialog.remove();
            return;
        }
        background.setVisible(true);
        dialog.setVisible(true);
        shown = true;
        // These two writes are persisted by the flush on the line after next.
        preferences.putInteger("pref_times_called", 0);
        preferences.putInteger("pref_last_opened_day", today);
        // The constructor reads this count to decide on the Never button, so it affects dialogs
        // built after this one.
        preferences.putInteger("pref_times_opened", preferences.getInteger("pref_times_opened", 0) + 1).flush();
        EventBus.getDefault().post(new RateDialogShownEvent());
    }

    /**
     * Detaches everything and disposes the fonts, the skin and the feedback texture, so this
     * instance cannot be shown again afterwards.
     */
    public void dismiss() {
        background.setVisible(false);
        dialog.setVisible(false);
        background.remove();
        dialog.remove();
        // Disposal errors are logged through the navigator callback rather than thrown, so a
        // failure here does not break the handler that called dismiss.
        try {
            titleFont.dispose();
            whiteFont.dispose();
            smallFont.dispose();
            skin.dispose();
            feedbackTexture.dispose();
        } catch (Exception e) {
            ScreenNavigator.getInstance().getCallback().logException(e);
        }
    }

    /**
     * Closes without setting the never flag, so showIfDue can show the dialog again on a later
     * day.
     */
    private void onLaterClicked() {
        dismiss();
    }
}
