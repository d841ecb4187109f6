/*
 * Stand-in for the phone: starts the game on libGDX's LWJGL3 backend in a portrait window, and is
 * the plain stand-in for the phone's platform side, the GameCallback that AndroidLauncher is on a
 * phone. Arguments: none opens the artist list; "continue <mapId>" opens the map preview. The
 * phone's BACK button is the Escape key here. Before the first screen it puts the remote config and
 * the billing prices into the game's preferences, as the phone's side does.
 */
package com.jalnetor.game.desktop;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.backends.lwjgl3.DefaultLwjgl3Input;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Input;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Window;
import com.badlogic.gdx.files.FileHandle;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.jalnetor.game.ArtTycoonGame;
import com.jalnetor.game.GameCallback;
import com.jalnetor.game.GameConstants;
import com.jalnetor.game.callbacks.ActionResultListener;
import com.jalnetor.game.callbacks.ConfirmationListener;
import com.jalnetor.game.platform.Billing;
import com.jalnetor.game.platform.ContentServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.Map;

import org.lwjgl.glfw.GLFW;

public class DesktopLauncher implements GameCallback {
    /** The game's download folder, relative to Gdx.files.external. */
    public static final String DOWNLOAD_FOLDER = "Android/data/com.smoothbytes.app.coloring.pixel.art.tycoon/files/download/";
    /** The shop's price keys, as AndroidLauncher stores them on a phone. */
    private static final String[] PRICE_KEYS = {"SKU_bag_price", "SKU_box_price", "SKU_boxes_price", "SKU_barrow_price"};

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
    public void checkAvailability(ActionResultListener listener) {
        listener.startActionFailed();
    }

    /**
     * Before the first screen, puts into the game's preferences what the phone's side puts there:
     * the remote config (config.json as the content stand-in serves it; numbers as ints, text as
     * strings) and the billing stand-in's prices under AndroidLauncher's keys.
     */
    @Override
    public void onAssetsLoaded() {
        Gdx.app.log("platform", "assets loaded");
        Preferences prefs = GameConstants.prefs;
        try (Reader in = new InputStreamReader(new URL(ContentServer.url("config.json")).openStream(), StandardCharsets.UTF_8)) {
            for (Map.Entry<String, JsonElement> entry : JsonParser.parseReader(in).getAsJsonObject().entrySet()) {
                JsonPrimitive value = entry.getValue().getAsJsonPrimitive();
                if (value.isNumber()) {
                    prefs.putInteger(entry.getKey(), value.getAsInt());
                } else {
                    prefs.putString(entry.getKey(), value.getAsString());
                }
            }
        } catch (IOException e) {
            logException(e);
        }
        // the product list's order is the packs' order, gems_01..04
        Iterator<String> prices = Billing.prices().values().iterator();
        for (String key : PRICE_KEYS) {
            prefs.putString(key, prices.next());
        }
        prefs.flush();
    }

    @Override
    public void logMessage(String message) {
        Gdx.app.log("platform", message);
    }

    /**
     * Downloads an address (or a bare name from the content server) into the download folder under
     * its last path segment, then calls onDismiss on the render thread; a failure calls onConfirm.
     */
    @Override
    public void download(String address, ConfirmationListener listener) {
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
                logException(e);
            }
            Gdx.app.postRunnable(done ? listener::onDismiss : listener::onConfirm);
        }).start();
    }

    @Override
    public void logException(Exception e) {
        Gdx.app.error("platform", "exception", e);
    }

    @Override
    public void setLoading(boolean loading, String message) {
        Gdx.app.log("platform", message);
    }
}
