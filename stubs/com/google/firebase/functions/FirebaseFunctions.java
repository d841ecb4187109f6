/*
 * Stand-in for Firebase Functions (the game's server is not rebuilt); see HttpsCallableReference.
 */
package com.google.firebase.functions;

public final class FirebaseFunctions {
    private static final FirebaseFunctions INSTANCE = new FirebaseFunctions();

    private FirebaseFunctions() {
    }

    public static FirebaseFunctions getInstance() {
        return INSTANCE;
    }

    public HttpsCallableReference getHttpsCallable(String name) {
        return new HttpsCallableReference(name);
    }
}
