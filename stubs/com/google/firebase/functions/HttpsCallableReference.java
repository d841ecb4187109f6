/*
 * Stand-in for a Firebase callable function (the game's server is not rebuilt): a call fetches the
 * function's answer, a JSON object, from the content server stand-in under the function's name.
 * An HTTP error fails the task with NOT_FOUND or INTERNAL, an unreachable server with UNAVAILABLE.
 */
package com.google.firebase.functions;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.gson.Gson;
import com.jalnetor.game.platform.ContentServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

public class HttpsCallableReference {
    private final String name;

    HttpsCallableReference(String name) {
        this.name = name;
    }

    public Task<HttpsCallableResult> call(Object data) {
        TaskCompletionSource<HttpsCallableResult> source = new TaskCompletionSource<>();
        new Thread(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(ContentServer.address() + name).openConnection();
                int status = connection.getResponseCode();
                if (status != 200) {
                    FirebaseFunctionsException.Code code = status == 404
                            ? FirebaseFunctionsException.Code.NOT_FOUND : FirebaseFunctionsException.Code.INTERNAL;
                    source.setException(new FirebaseFunctionsException(name + ": HTTP " + status, code, status, null));
                    return;
                }
                try (Reader in = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
                    source.setResult(new HttpsCallableResult(new Gson().fromJson(in, HashMap.class)));
                }
            } catch (IOException e) {
                source.setException(new FirebaseFunctionsException(name + ": " + e.getMessage(),
                        FirebaseFunctionsException.Code.UNAVAILABLE, null, e));
            }
        }).start();
        return source.getTask();
    }
}
