/*
 * Services the host platform provides to the libGDX game: readiness and availability checks, an
 * asset-loaded notice, downloads with a confirmation listener, logging and a loading indicator.
 */
package com.jalnetor.game;

import com.jalnetor.game.callbacks.ActionResultListener;
import com.jalnetor.game.callbacks.ConfirmationListener;

public interface GameCallback {
	boolean isReady();
	void checkAvailability(ActionResultListener listener);
	void onAssetsLoaded();
	void logMessage(String message);

	void download(String address, ConfirmationListener listener);

	void logException(Exception e);
	void setLoading(boolean loading, String message);
}
