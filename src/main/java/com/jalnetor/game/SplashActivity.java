/*
 * Launch activity. It first checks the OpenGL level and processes any incoming dynamic link. It
 * then starts analytics, fetches remote config and asks for storage permissions. Once permissions
 * are held, a consent check runs after a one-second delay, and the launcher opens either directly
 * or after the consent screen returns OK. Online content is checked separately, and its result is
 * stored in preferences for later use. Remote config values and content land in preferences
 * asynchronously, independent of when the launcher opens.
 */
package com.jalnetor.game;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.camocode.android.ads.gdpr.GdprActivity;
import com.camocode.android.ads.gdpr.GdprHelper;
import com.camocode.android.common.tools.CMLog;
import com.camocode.android.common.tools.CMTools;
import com.camocode.android.event_grabber.EventGrabber;
import com.camocode.android.sb.cross_promo.CrossPromoUtils;
import com.google.ads.consent.ConsentStatus;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.google.firebase.functions.FirebaseFunctions;
import com.google.firebase.functions.FirebaseFunctionsException;
import com.google.firebase.functions.HttpsCallableResult;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jalnetor.game.utils.ContentCacheChecker;
import com.jalnetor.game.utils.PrefsHelper;
import com.smoothbytes.app.coloring.pixel.art.tycoon.R;

import java.util.HashMap;
import java.util.Map;

public class SplashActivity extends Activity implements ContentConstants {
    /**
     * Created at most once, so the delayed consent request is posted only once, whether onCreate
     * or the permission result gets here first.
     */
    private Handler handler;
    private FirebaseFunctions functions = FirebaseFunctions.getInstance();
    /**
     * Requested with request code 1, the case handled in onRequestPermissionsResult.
     */
    String[] permissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        CMLog.setLoggerEnabled(false);
        // Without OpenGL ES 2.0 the activity stops here and stays on the splash layout; nothing
        // else is started.
        if (!CMTools.isGL20Available(this)) {
            return;
        }
        CMTools.init(this);

        handleDynamicLink();

        EventGrabber.getInstance().init(this, "1.0.4.163", CMTools.isCMTestDevice(this));

        fetchRemoteConfig();

        // On first launch the consent request waits for the permission result; when permissions
        // are already held it is scheduled right away.
        if (!hasPermissions(this, permissions)) {
            ActivityCompat.requestPermissions(this, permissions, 1);
        } else {
            if (handler == null) {
                handler = new Handler();
                // Consent is requested one second later; onDestroy removes this callback if the
                // activity goes away first.
                handler.postDelayed(() -> requestConsent(), 1000);
            }
        }
        // Runs whatever the permission outcome, alongside the consent flow.
        checkOnlineContent();
    }

    @Override
    public void onDestroy() {
        // A consent request still pending would run on this finished activity.
        if (handler != null) handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 1 is handled; results for any other code are ignored.
        switch (requestCode) {
            case 1: {
                // Only the first result is checked, which corresponds to the write permission. An
                // empty array, as when the request is interrupted, takes the denial path: a toast,
                // then the activity finishes.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (handler == null) {
                        handler = new Handler();
                        handler.postDelayed(() -> requestConsent(), 1000);
                    }
                } else {
                    Toast.makeText(SplashActivity.this, "Permission denied to read your External storage", Toast.LENGTH_SHORT).show();
                    finish();
                }
                break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventGrabber.getInstance().resume(this);
    }

    /**
     * Before Android 6.0 permissions are granted at install, so this returns true, as it also does
     * for a null context or array. Otherwise it returns false at the first permission not granted.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * The consent screen opens only for users in the EEA whose status is UNKNOWN. Every other
     * outcome, including a failed status update, goes straight to the launcher.
     */
    private void requestConsent() {
        GdprHelper.updateConsentStatus(this, new GdprHelper.OnRequestConsentCallback() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                if (GdprHelper.isEEATeritory(SplashActivity.this) && ConsentStatus.UNKNOWN.equals(consentStatus)) {
                    openGdprConsent();
                } else {
                    openLauncher();
                }
            }

            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {
                openLauncher();
            }
        });
    }

    /**
     * Request code 1 here is the consent screen, separate from the permission code with the same
     * value. Only RESULT_OK opens the launcher; any other result leaves the user on the splash
     * screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1: {
                if (resultCode == Activity.RESULT_OK) {
                    openLauncher();
                }
            }
        }
    }

    private void openGdprConsent() {
        Intent intent = new Intent(SplashActivity.this, GdprActivity.class);
        startActivityForResult(intent, 1);
    }

    /**
     * Finishing removes the splash from the back stack, so Back from the launcher does not return
     * here.
     */
    private void openLauncher() {
        Intent intent = new Intent(SplashActivity.this, AndroidLauncher.class);
        startActivity(intent);
        finish();
    }

    protected void fetchRemoteConfig(){
        FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        // The listener is scoped to this activity, so if the activity stops before the fetch
        // completes, these values are not written on this run.
        FirebaseRemoteConfig.getInstance().fetchAndActivate()
                .addOnCompleteListener(this, new OnCompleteListener<Boolean>() {
                    @Override
                    public void onComplete(@NonNull Task<Boolean> task) {
                        if (task.isSuccessful()) {
                            Log.d("ART_TYCOON_SETUP", remoteConfig.getString("art_tycoon_setup"));
                            PrefsHelper.put(SplashActivity.this, "art_tycoon_setup", remoteConfig.getString("art_tycoon_setup"));
                            // Values are cast from long to int, so anything outside the int range
                            // is truncated. A key absent from remote config reads as 0, or as ""
                            // for strings.
                            PrefsHelper.put(SplashActivity.this, "inapp_reward", (int)remoteConfig.getLong("inapp_reward"));
                            PrefsHelper.put(SplashActivity.this, "inapp_01", (int)remoteConfig.getLong("inapp_01"));
                            PrefsHelper.put(SplashActivity.this, "inapp_02", (int)remoteConfig.getLong("inapp_02"));
                            PrefsHelper.put(SplashActivity.this, "inapp_03", (int)remoteConfig.getLong("inapp_03"));
                            PrefsHelper.put(SplashActivity.this, "inapp_04", (int)remoteConfig.getLong("inapp_04"));
                            PrefsHelper.put(SplashActivity.this, "cross_promo_reward", (int)remoteConfig.getLong("cross_promo_reward"));
                            PrefsHelper.put(SplashActivity.this, "crosspromo_reward_text", remoteConfig.getString("crosspromo_reward_text"));
                        }
                    }
                });

    }

    /**
     * Queries the content function only when one of three conditions holds: the check interval has
     * elapsed, the device is a test device, or a previous update is still marked pending.
     */
    public void checkOnlineContent(){
        FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        // This reads the value already activated, which may come from an earlier run, because
        // fetchRemoteConfig's activation has not necessarily completed yet.
        long interval = remoteConfig.getLong("content_interval_hours");
        if(ContentCacheChecker.isCheckDue(interval, getApplicationContext()) ||
                CMTools.isCMTestDevice(this) ||
                PrefsHelper.get(this, PrefsHelper.PrefKey.PENDING_CONTENT_UPDATE, (String) null) != null) {
            CMLog.d("mFunctions", "checking online content..");
            this.callContentCheck()
                    .addOnCompleteListener(new OnCompleteListener<Map>() {
                        @Override
                        public void onComplete(@NonNull Task<Map> task) {
                            // On failure nothing is saved: the check time stays old and any
                            // pending flag stays set, so the check runs again on the next launch.
                            if (!task.isSuccessful()) {
                                Exception e = task.getException();
                                if (e instanceof FirebaseFunctionsException) {
                                    FirebaseFunctionsException ffe = (FirebaseFunctionsException) e;
                                    FirebaseFunctionsException.Code code = ffe.getCode();
                                    Object details = ffe.getDetails();
                                    CMLog.e("mFunctions", "mFunctions error: " + code + "; " + details, e);
                                } else {
                                    CMLog.e("mFunctions", "mFunctions error: ", e);
                                }
                            } else {
                                Map result = task.getResult();
                                Gson gson = new GsonBuilder().setPrettyPrinting().create();
                                String json = gson.toJson(result);
                                PrefsHelper.put(SplashActivity.this, PrefsHelper.PrefKey.ONLINE_CONTENT, json);
                                ContentCacheChecker.saveCheckTime(getApplicationContext());
                                // The content, the check time and the cleared pending flag are
                                // written together, only after a successful call.
                                PrefsHelper.put(SplashActivity.this, PrefsHelper.PrefKey.PENDING_CONTENT_UPDATE, (String) null);
                            }
                        }
                    });
        } else {
            CMLog.d("mFunctions", "No need to check online content..");
        }
    }

    private FirebaseFunctions getFunctions() {
        return functions;
    }

    private Task<Map> callContentCheck() {
        Map<String, Object> data = new HashMap<>();
        Context context = getApplicationContext();
        int version = 10563;
        // Dots become underscores, so a package "a.b.c" is sent as "a_b_c".
        String packageName = context.getPackageName().replaceAll("\\.", "_");
        data.put("packageName", packageName);
        data.put("version", version);

        CMLog.d("CloudFunctions", "Trying to run..");

        String cloudFuncName = "checkContentCall";
        // Test devices call a separate cloud function; other devices call checkContentCall.
        if (CMTools.isCMTestDevice(getApplicationContext())) {
            cloudFuncName = "checkContentCallTester"; // test devices use the tester function
        }
        return getFunctions()
                .getHttpsCallable(cloudFuncName)
                .call(data)
                .continueWith(new Continuation<HttpsCallableResult, Map>() {
                    @Override
                    public Map then(@NonNull Task<HttpsCallableResult> task) throws Exception {
                        // This continuation runs on either success or failure, but if the task
                        // has failed then getResult() will throw an Exception which will be
                        // propagated down.
                        HashMap result = (HashMap) task.getResult().getData();
                        CMLog.d("mFunctions", "Result: " + result);
                        return result;
                    }
                });
    }

    private void handleDynamicLink() {
        FirebaseDynamicLinks.getInstance()

                .getDynamicLink(getIntent())

                .addOnSuccessListener(this, new OnSuccessListener<PendingDynamicLinkData>() {

                    @Override

                    public void onSuccess(PendingDynamicLinkData pendingDynamicLinkData) {

                        Log.d("pixel_tycoon", "getDynamicLink: ");
                        // Data is null when the intent carries no dynamic link, and then nothing
                        // happens.
                        if (pendingDynamicLinkData != null) {
                            Uri deepLink = pendingDynamicLinkData.getLink();
                            // Keeps the text after the last slash of the link; a link ending in
                            // "/game_crosspromo" yields "game_crosspromo".
                            String packageNameWithPromo = deepLink.toString().substring(deepLink.toString().lastIndexOf("/") + 1);
                            Log.d("pixel_tycoon", "getDynamicLink: " + packageNameWithPromo);
                            if (packageNameWithPromo.contains("_crosspromo")) {
                                // Every "_crosspromo" occurrence is removed, so "game_crosspromo"
                                // becomes "game". A reward notification is then sent naming this
                                // app and that package.
                                packageNameWithPromo = packageNameWithPromo.replaceAll("_crosspromo", "");
                                CrossPromoUtils.sendRewardNotification(SplashActivity.this,
                                        getPackageName(),
                                        packageNameWithPromo);
                                Log.d("pixel_tycoon", "getDynamicLink: send");
                            }
                        }
                    }
                })
                .addOnFailureListener(this, new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Log.w("pixel_tycoon", "getDynamicLink:onFailure", e);
                    }
                });

    }

}
