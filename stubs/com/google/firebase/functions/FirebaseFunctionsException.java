/*
 * Stand-in for Firebase Functions' error (the game's server is not rebuilt).
 */
package com.google.firebase.functions;

public class FirebaseFunctionsException extends Exception {
    /**
     * Three codes only; Firebase's own Code enum has more, such as OK and PERMISSION_DENIED.
     */
    public enum Code {
        NOT_FOUND, UNAVAILABLE, INTERNAL
    }

    private final Code code;
    private final Object details;

    public FirebaseFunctionsException(String message, Code code, Object details, Throwable cause) {
        super(message, cause);
        this.code = code;
        this.details = details;
    }

    public Code getCode() {
        return code;
    }

    public Object getDetails() {
        return details;
    }
}
