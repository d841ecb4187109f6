/*
 * Hosts the libGDX game on Android and serves as its platform side: onCreate registers on
 * EventBus, stores the shop prices and creates the game with this activity as its callback, and
 * onDestroy unregisters. The game reaches the platform in two ways. It calls GameCallback methods
 * directly, and it posts events that the @Subscribe methods handle on the Android main thread.
 * Results go back through Gdx.app.postRunnable, so the game's own subscribers run on its render
 * thread. Both threads share GameConstants.prefs and the PrefsHelper preferences, and the progress
 * field is touched only on the UI thread.
 */
package com.jalnetor.game;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.PersistableBundle;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.backends.android.AndroidFiles;
import com.badlogic.gdx.backends.android.DefaultAndroidFiles;
import com.camocode.android.ads.gdpr.GdprActivity;
import com.camocode.android.common.tools.CMTools;
import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.jalnetor.game.asset.GameAssets;
import com.jalnetor.game.callbacks.ActionResultListener;
import com.jalnetor.game.callbacks.ConfirmationListener;
import com.jalnetor.game.data.CurrentPainter;
import com.jalnetor.game.data.DonePicture;
import com.jalnetor.game.data.GsonData;
import com.jalnetor.game.platform.ContentServer;
import com.jalnetor.game.events.EventAchievement;
import com.jalnetor.game.events.EventAction;
import com.jalnetor.game.events.EventAddCash;
import com.jalnetor.game.events.EventAnalytics;
import com.jalnetor.game.events.EventCancelAlarm;
import com.jalnetor.game.events.EventConsumePayment;
import com.jalnetor.game.events.EventLoadSave;
import com.jalnetor.game.events.EventPayment;
import com.jalnetor.game.events.EventRemoveLoading;
import com.jalnetor.game.events.EventRemoveNotification;
import com.jalnetor.game.events.EventScreenName;
import com.jalnetor.game.events.EventSetAlarm;
import com.jalnetor.game.events.EventShareDiamonds;
import com.jalnetor.game.events.EventShowAdCash;
import com.jalnetor.game.events.EventSignIn;
import com.jalnetor.game.events.EventSignInChecked;
import com.jalnetor.game.notifications.NotificationIntentService;
import com.jalnetor.game.notifications.NotificationJobService;
import com.jalnetor.game.platform.Analytics;
import com.jalnetor.game.platform.Billing;
import com.jalnetor.game.platform.GamesService;
import com.jalnetor.game.platform.RewardedAds;
import com.jalnetor.game.rate.event.AnalyticsEvent;
import com.jalnetor.game.rate.event.FeedbackEvent;
import com.jalnetor.game.rate.event.RateAcceptedEvent;
import com.jalnetor.game.rate.event.RateDialogShownEvent;
import com.jalnetor.game.rate.event.StarRatingEvent;
import com.jalnetor.game.utils.PrefsHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Map;

/**
 * The game's start on the phone, opened by SplashActivity: it creates the game and is its
 * platform side, the GameCallback and the receiver of the events that only the platform answers.
 * Answers reach the game on its render thread.
 */
public class AndroidLauncher extends AndroidApplication implements GameCallback, ContentConstants {
    /**
     * Paired by index with the first four entries of gemNames, so gemNames must have at least four
     * entries; index 4 is the rewarded ad and has no price.
     */
    private static final String[] PRICE_KEYS = {"SKU_bag_price", "SKU_box_price", "SKU_boxes_price", "SKU_barrow_price"};
    /**
     * The dialog shown by setLoading(true), kept so that a later setLoading(false) can dismiss it;
     * null while none is shown.
     */
    private ProgressDialog progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before initialize, and undone in onDestroy, so the subscriber methods are
        // live for the game's whole life.
        EventBus.getDefault().register(this);
        // The shop's price labels come from the billing product list, in gemNames' order.
        Map<String, String> prices = Billing.prices();
        for (int i = 0; i < PRICE_KEYS.length; i++) {
            // A product with no price yields null, which PrefsHelper.put turns into removing the
            // key rather than storing "null".
            PrefsHelper.put(this, PRICE_KEYS[i], prices.get(gemNames[i]));
        }
        // The starting intent's action and its "savedData" extra are handed to the game as they
        // are; either is null when absent.
        Intent intent = getIntent();
        initialize(new ArtTycoonGame(this, intent.getAction(), intent.getStringExtra("savedData")),
                new AndroidApplicationConfiguration());
    }

    /**
     * The game's external paths start at the storage root ("Android/data/<package>/files/..."),
     * the root of ContentConstants.downloadPath.
     */
    @Override
    public AndroidFiles createFiles() {
        return new DefaultAndroidFiles(getAssets(), this, true) {
            @Override
            protected String initExternalFilesPath(ContextWrapper context) {
                // Paths the game calls external therefore resolve from the storage root itself,
                // not from the app's own external files directory.
                return Environment.getExternalStorageDirectory().getAbsolutePath();
            }
        };
    }

    @Override
    protected void onPause() {
        // While signed in, the cloud save keeps the game as it is left.
        if (GamesService.isSignedIn(this)) {
            // The snapshot is taken before super.onPause, while the game state is still current.
            GamesService.saveGame(this, new Gson().toJson(GameAssets.collectGameData()));
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void answer(Object event) {
        // The post happens inside a render-thread runnable, so the game's subscribers in
        // EventBus's default posting mode are invoked on that thread.
        Gdx.app.postRunnable(() -> EventBus.getDefault().post(event));
    }

    /** Unlocks every artist and gives 1000 gems: only on the maker's test devices. */
    @Override
    public boolean isReady() {
        return CMTools.isCMTestDevice(this);
    }

    @Override
    public void checkAvailability(ActionResultListener listener) {
        // Whether the ad is loaded is read now, but the chosen listener method only runs on the
        // next render frame.
        Gdx.app.postRunnable(RewardedAds.isLoaded() ? listener::onSuccess : listener::startActionFailed);
    }

    @Override
    public void onAssetsLoaded() {
        Crashlytics.log("game assets loaded");
    }

    @Override
    public void logMessage(String message) {
        Crashlytics.log(message);
    }

    /**
     * Downloads an address, or a bare name from the content server, into downloadPath under its
     * last path segment; then onDismiss, or onConfirm after a failure, on the render thread.
     */
    @Override
    public void download(String address, ConfirmationListener listener) {
        // A thread per download keeps network I/O off the main thread, where Android forbids it.
        new Thread(() -> {
            boolean done = false;
            String url = ContentServer.url(address);
            // The name is everything after the last '/', for example
            // ".../templates/picture101.png" gives "picture101.png"; with no '/' the index is -1 +
            // 1 = 0 and the whole string is used.
            File target = new File(downloadPath, url.substring(url.lastIndexOf('/') + 1));
            // Creates downloadPath and any missing parents on the first download.
            target.getParentFile().mkdirs();
            try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                // read returns -1 at end of stream, which ends the loop.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                done = true;
            } catch (Exception e) {
                logException(e);
            }
            // The ternary is evaluated here on the download thread, so only the chosen method
            // reference is queued; done stays false after any exception.
            Gdx.app.postRunnable(done ? listener::onDismiss : listener::onConfirm);
        }).start();
    }

    @Override
    public void logException(Exception e) {
        Crashlytics.logException(e);
    }

    @Override
    public void setLoading(boolean loading, String message) {
        // Dialogs must be created and dismissed on the UI thread, and this method may be called
        // from the render thread.
        runOnUiThread(() -> {
            if (loading) {
                progress = ProgressDialog.show(this, null, message, true);
            } else if (progress != null) {
                // Clearing the field makes a repeated setLoading(false) a no-op.
                progress.dismiss();
                progress = null;
            }
        });
    }

    /** Before O the alarm starts the intent service; from O on the job service is scheduled. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSetAlarm(EventSetAlarm event) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            Intent intent = new Intent(this, NotificationIntentService.class)
                    .putExtra("text", event.getText())
                    .putExtra("requestCode", event.getNotificationID());
            ((AlarmManager) getSystemService(ALARM_SERVICE)).set(AlarmManager.RTC_WAKEUP,
                    System.currentTimeMillis() + event.getTime(), alarmIntent(event.getNotificationID(), intent));
            return;
        }
        PersistableBundle extras = new PersistableBundle();
        extras.putString("text", event.getText());
        extras.putInt("requestCode", event.getNotificationID());
        // The job id is the notification id, so scheduling the same id again replaces the pending
        // job and onCancelAlarm can cancel it by that id alone. With a delay of 5000 the job may
        // run after 5000 ms and must run by 65000 ms.
        JobInfo job = new JobInfo.Builder(event.getNotificationID(), new ComponentName(this, NotificationJobService.class))
                .setMinimumLatency(event.getTime())
                .setOverrideDeadline(event.getTime() + 60000)
                .setExtras(extras)
                .build();
        ((JobScheduler) getSystemService(JOB_SCHEDULER_SERVICE)).schedule(job);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCancelAlarm(EventCancelAlarm event) {
        // AlarmManager.cancel matches on request code and on an intent equal in component,
        // ignoring extras, so a bare intent for the same service finds the alarm set above.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            ((AlarmManager) getSystemService(ALARM_SERVICE)).cancel(
                    alarmIntent(event.getNotificationID(), new Intent(this, NotificationIntentService.class)));
            return;
        }
        ((JobScheduler) getSystemService(JOB_SCHEDULER_SERVICE)).cancel(event.getNotificationID());
    }

    /** The alarm's PendingIntent for a notification id, its request code. */
    private PendingIntent alarmIntent(int notificationID, Intent intent) {
        // FLAG_UPDATE_CURRENT lets a repeated alarm for the same id replace the extras of the
        // existing PendingIntent instead of keeping the old text.
        return PendingIntent.getService(this, notificationID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /** The cross-promo reward notification is posted under id 1. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRemoveNotification(EventRemoveNotification event) {
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(1);
    }

    /** gems_01..04 are billed; reward_01 is the rewarded ad of "Free gems". */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPayment(EventPayment event) {
        if (gemNames[4].equals(event.getSKU())) {
            // The reward amount is read from the "inapp_reward" preference, 0 when unset, and is
            // only granted when the ad's callback runs.
            RewardedAds.show(() -> addGems(PrefsHelper.getInt(this, "inapp_reward", 0)));
        } else if (Billing.purchase(event.getSKU())) {
            // The pack size key is derived from the SKU, for example "gems_01" gives "inapp_01";
            // an unset key adds 0 gems.
            addGems(PrefsHelper.getInt(this, event.getSKU().replace("gems_", "inapp_"), 0));
        } else {
            // A refused or failed purchase still answers, so the game can remove its loading
            // state.
            answer(new EventRemoveLoading());
        }
    }

    private void addGems(int gems) {
        Gdx.app.postRunnable(() -> {
            // Read, add and flush all happen on the render thread, the thread where the game uses
            // these preferences, and EventConsumePayment is posted only after the new total is
            // stored.
            GameConstants.prefs.putInteger("gems", GameConstants.prefs.getInteger("gems", 0) + gems).flush();
            EventBus.getDefault().post(new EventConsumePayment());
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowAdCash(EventShowAdCash event) {
        // The cash amount and the picture-done flag are echoed back unchanged once the ad's reward
        // callback runs.
        RewardedAds.show(() -> answer(new EventAddCash(event.getCash(), event.isPictureIsDone())));
    }

    /** Signing in brings back the cloud save, if there is one. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSignIn(EventSignIn event) {
        // setSignedIn returns the resulting state, which may differ from the one requested; that
        // state is answered first, so EventSignInChecked reaches the game before EventLoadSave.
        boolean signedIn = GamesService.setSignedIn(this, event.isSignIn());
        answer(new EventSignInChecked(signedIn));
        // The save is only applied when signed in and present; signing out or having no save
        // answers EventSignInChecked alone.
        String save = GamesService.loadGame(this);
        if (signedIn && save != null) {
            // Parsing happens here on the main thread, while applying it waits for the render
            // thread.
            GsonData data = new Gson().fromJson(save, GsonData.class);
            Gdx.app.postRunnable(() -> {
                restore(data);
                // Posted after restore, so the game's handler already sees the restored values.
                EventBus.getDefault().post(new EventLoadSave());
            });
        }
    }

    private void restore(GsonData data) {
        Gson gson = new Gson();
        // The painter and the done pictures are stored as JSON strings in the same keys the game
        // reads them from.
        GameConstants.prefs.putInteger("gems", data.getDiamonds())
                .putInteger("money", data.getCoins())
                .putInteger("unlocked_artists", data.getUnlockedArtists())
                .putInteger("unlocked_frames", data.getUnlockedFrames())
                .putString("current_painter", gson.toJson(data.getCurrentPainter()))
                .putString("done_pictures", gson.toJson(data.getDonePicturesList()))
                .flush();
        // The in-memory singletons are updated too, so the running game matches the preferences
        // without a reload; clearing first keeps old pictures from mixing with the saved list.
        DonePicture.getInstance().clear();
        DonePicture.getInstance().addAll(data.getDonePicturesList());
        CurrentPainter painter = CurrentPainter.getInstance();
        CurrentPainter saved = data.getCurrentPainter();
        // Fields are copied into the existing instance rather than replacing it, so anything
        // already holding the singleton sees the saved values.
        painter.setLevel(saved.getLevel());
        painter.setLevelCash(saved.getLevelCash());
        painter.setPainterSpeedLvl(saved.getPainterSpeedLvl());
        painter.setBoosterSpeedLvl(saved.getBoosterSpeedLvl());
        painter.setBoosterTimeLvl(saved.getBoosterTimeLvl());
        painter.setFillBucket(saved.getFillBucket());
        painter.setBoosters(saved.getBoosters());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAction(EventAction event) {
        switch (event.getAction()) {
            case ACHIEVEMENTS:
                GamesService.showAchievements(this);
                break;
            case CONTACT:
                // The subject is the app's name and the body is empty.
                mail(getString(com.smoothbytes.app.coloring.pixel.art.tycoon.R.string.app_name), "");
                break;
            case RATE:
                openStorePage();
                break;
            case PRIVACY_SETTINGS:
                startActivity(new Intent(this, GdprActivity.class));
                break;
        }
    }

    private void mail(String subject, String text) {
        // ACTION_SENDTO with a bare "mailto:" URI limits the chooser to mail apps.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        startActivity(Intent.createChooser(intent, subject));
    }

    private void openStorePage() {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRateAccepted(RateAcceptedEvent event) {
        openStorePage();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFeedback(FeedbackEvent event) {
        // For a rating of 2 and the text "too slow", the body is "Rating: 2", a newline, then "too
        // slow".
        mail(getString(com.smoothbytes.app.coloring.pixel.art.tycoon.R.string.app_name) + " feedback",
                "Rating: " + event.getRating() + "\n" + event.getText());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAchievement(EventAchievement event) {
        // Each type is reported separately under its enum name, for example "LEVEL_5".
        for (EventAchievement.AchievementType type : event.getType()) {
            GamesService.report(this, type.name());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onScreenName(EventScreenName event) {
        Analytics.log("screen", event.getScreenName().getName());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAnalytics(EventAnalytics event) {
        Analytics.log(event.getAction().name(), event.getText());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRateAnalytics(AnalyticsEvent event) {
        Analytics.log("rate", "tap");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStarRating(StarRatingEvent event) {
        Analytics.log("rating", event.getRating());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRateDialogShown(RateDialogShownEvent event) {
        Analytics.log("rate dialog", "shown");
    }

    /** A link that SplashActivity's dynamic-link handler reads as this app's cross-promo. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShareDiamonds(EventShareDiamonds event) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // The shared text is the content server address followed by the package name and
        // "_crosspromo".
        intent.putExtra(Intent.EXTRA_TEXT, ContentServer.address() + getPackageName() + "_crosspromo");
        startActivity(Intent.createChooser(intent, null));
    }
}
