/*
 * Stand-in for Firebase Remote Config (the game's server is not rebuilt): fetchAndActivate reads
 * config.json from the content server stand-in on this machine (ContentServer.address()); the
 * task fails when that fails. A missing key reads as "" or 0.
 */
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalnetor.game.platform.ContentServer;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public final class FirebaseRemoteConfig {
    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();
    private volatile JsonObject active = new JsonObject();

    private FirebaseRemoteConfig() {
    }

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    public Task<Boolean> fetchAndActivate() {
        TaskCompletionSource<Boolean> source = new TaskCompletionSource<>();
        new Thread(() -> {
            try (Reader in = new InputStreamReader(new URL(ContentServer.address() + "config.json").openStream(), StandardCharsets.UTF_8)) {
                active = JsonParser.parseReader(in).getAsJsonObject();
                source.setResult(true);
            } catch (Exception e) {
                source.setException(e);
            }
        }).start();
        return source.getTask();
    }

    public String getString(String key) {
        return active.has(key) ? active.get(key).getAsString() : "";
    }

    public long getLong(String key) {
        return active.has(key) ? active.get(key).getAsLong() : 0L;
    }
}
