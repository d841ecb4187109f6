/*
 * Stand-in for Firebase Functions' callable result (the game's server is not rebuilt).
 */
package com.google.firebase.functions;

public class HttpsCallableResult {
    private final Object data;

    HttpsCallableResult(Object data) {
        this.data = data;
    }

    public Object getData() {
        return data;
    }
}
