package com.jalnetor.game.events;

/**
 * Carries one sign-in result flag, read by isSignedIn and changed by setSignedIn.
 */
public class EventSignInChecked {

    private boolean isSignedIn;

    public EventSignInChecked(boolean isSignedIn) {
        this.isSignedIn = isSignedIn;
    }

    public boolean isSignedIn() {
        return isSignedIn;
    }

    public void setSignedIn(boolean signedIn) {
        isSignedIn = signedIn;
    }
}
