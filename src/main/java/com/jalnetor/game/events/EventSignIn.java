package com.jalnetor.game.events;

/**
 * Asks the platform to sign in (true) or out (false); it answers with EventSignInChecked.
 */
public class EventSignIn {

    private boolean signIn;

    public EventSignIn(boolean signIn) {
        this.signIn = signIn;
    }

    public boolean isSignIn() {
        return signIn;
    }
}
