/*
 * Stand-in for the phone: starts the game on libGDX's LWJGL3 backend in a portrait window, and is
 * the plain stand-in for the phone's platform side, the GameCallback that AndroidLauncher is on a
 * phone. Arguments: none opens the artist list; "continue <mapId>" opens the map preview. The
 * phone's BACK button is the Escape key here.
 */
package com.jalnetor.game.desktop;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.backends.lwjgl3.DefaultLwjgl3Input;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Input;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Window;
import com.badlogic.gdx.files.FileHandle;
import com.jalnetor.game.ArtTycoonGame;
import com.jalnetor.game.GameCallback;
import com.jalnetor.game.callbacks.ActionResultListener;
import com.jalnetor.game.callbacks.ConfirmationListener;
import com.jalnetor.game.platform.ContentServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.lwjgl.glfw.GLFW;

public class DesktopLauncher implements GameCallback {
    /** The game's download folder, relative to Gdx.files.external. */
    public static final String DOWNLOAD_FOLDER = "Android/data/com.smoothbytes.app.coloring.pixel.art.tycoon/files/download/";

    public static void main(String[] args) throws IOException {
        ContentServer.start();
        String action = args.length > 0 ? args[0] : null;
        String savedData = args.length > 1 ? args[1] : "";
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("Art Tycoon");
        config.setWindowedMode(450, 800);
        launch(new ArtTycoonGame(new DesktopLauncher(), action, savedData), config);
        // the window is closed: the content server's thread would keep the process alive
        System.exit(0);
    }

    /** Runs the listener in a window whose Escape key is the phone's BACK button. */
    public static void launch(ApplicationListener listener, Lwjgl3ApplicationConfiguration config) {
        new Lwjgl3Application(listener, config) {
            @Override
            public Lwjgl3Input createInput(Lwjgl3Window window) {
                return new DefaultLwjgl3Input(window) {
                    @Override
                    public int getGdxKeyCode(int lwjglKeyCode) {
                        return lwjglKeyCode == GLFW.GLFW_KEY_ESCAPE ? Input.Keys.BACK : super.getGdxKeyCode(lwjglKeyCode);
                    }
                };
            }
        };
    }

    /** True unlocks every artist and sets 1000 gems: never for a player. */
    @Override
    public boolean isReady() {
        return false;
    }

    /** No rewarded ad on this stand-in. */
    @Override
    public void onResult(ActionResultListener listener) {
        listener.startActionFailed();
    }

    @Override
    public void onFinished() {
        Gdx.app.log("platform", "assets loaded");
    }

    @Override
    public void onStatus(String status) {
        Gdx.app.log("platform", status);
    }

    /**
     * Downloads an address (or a bare name from the content server) into the download folder under
     * its last path segment, then calls onDismiss on the render thread; a failure calls onConfirm.
     */
    @Override
    public void onStatusWithData(String address, ConfirmationListener listener) {
        new Thread(() -> {
            boolean done = false;
            try {
                String url = ContentServer.url(address);
                FileHandle target = Gdx.files.external(DOWNLOAD_FOLDER + url.substring(url.lastIndexOf('/') + 1));
                try (InputStream in = new URL(url).openStream()) {
                    target.write(in, false);
                }
                done = true;
            } catch (Exception e) {
                onException(e);
            }
            Gdx.app.postRunnable(done ? listener::onDismiss : listener::onConfirm);
        }).start();
    }

    @Override
    public void onException(Exception e) {
        Gdx.app.error("platform", "exception", e);
    }

    @Override
    public void setFlagAndMessage(boolean flag, String message) {
        Gdx.app.log("platform", message);
    }
}
