package com.jalnetor.game;

import com.jalnetor.game.callbacks.ActionResultListener;
import com.jalnetor.game.callbacks.ConfirmationListener;

/**
 * Supplied to ArtTycoonGame's constructor and handed to ScreenNavigator in create.
 */
public interface GameCallback {
	boolean isReady();
	void onResult(ActionResultListener listener);
	void onFinished();
	void onStatus(String status);

	void onStatusWithData(String status, ConfirmationListener listener);

	void onException(Exception e);
	void setFlagAndMessage(boolean flag, String message);
}
