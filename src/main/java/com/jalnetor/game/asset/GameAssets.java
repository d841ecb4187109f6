/*
 * Serves as a static hub for the game's resources, built on three asset managers: one for internal
 * files, one for FreeType font generators and one for external storage. initialize must run before
 * any other method, because every getter and loader reads these fields. The get methods load an
 * asset synchronously with finishLoading on first request and return the cached instance after
 * that. The load methods only queue an asset and depend on updateAssets being polled until it
 * returns true. Around these sit helpers that read and write the shared prefs, build a save
 * snapshot, show the cross-promo dialog and download images on a worker thread, handing the
 * finished textures back on the render thread.
 */
package com.jalnetor.game.asset;

import aurelienribon.tweenengine.TweenManager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.resolvers.ExternalFileHandleResolver;
import com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGeneratorLoader;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.StreamUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalnetor.game.GameConstants;
import com.jalnetor.game.callbacks.ActionStarter;
import com.jalnetor.game.callbacks.TextureCallback;
import com.jalnetor.game.data.Artist;
import com.jalnetor.game.data.CurrentPainter;
import com.jalnetor.game.data.DonePicture;
import com.jalnetor.game.data.GsonData;
import com.jalnetor.game.data.PainterData;
import com.jalnetor.game.data.ScreenLocation;
import com.jalnetor.game.manager.ScreenNavigator;
import com.jalnetor.game.ui.MessageDialog;
import com.jalnetor.game.ui.PooledParticleActor;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

public class GameAssets implements GameConstants {

    /**
     * Uses the default resolver and holds textures, atlases, skins and music requested by internal
     * path.
     */
    public static AssetManager internalAssets;
    /**
     * Holds only FreeTypeFontGenerator assets; initialize registers the loader that makes that
     * type loadable here.
     */
    public static AssetManager fontAssets;
    /**
     * Resolves paths against external storage; clearLocationCache unloads the downloaded pictures
     * kept here.
     */
    public static AssetManager externalAssets;
    /**
     * Stays null until loadFonts runs, so it must be called before any screen reads these fonts.
     */
    public static BitmapFont smallFont, mediumFont, largeFont, titleFont, yellowFont, greenFont, regularFont,
            regularYellowFont, lightFont, brownFont, darkBrownFont;
    private static TweenManager tweenManager;
    private static PooledParticleActor particles;
    public static Skin skin;
    /**
     * Holds the dialog most recently shown by showCrossPromoDialog; its listeners hide the dialog
     * through this field, so a second call replaces the one they act on.
     */
    private static Dialog promoDialog;

    /**
     * Filled by initialize and, failing that, lazily by getPainterData.
     */
    private static PainterData painterData;

    /**
     * Reuses one parameter object, and each generateFont takes the size and color set at that
     * moment, so the order of assignments decides every font. For example, greenFont keeps size 27
     * from the yellow font and changes only the color, and regularYellowFont keeps size 24 from
     * regularFont.
     */
    public static void loadFonts() {
        FreeTypeFontGenerator.FreeTypeFontParameter parameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
        // Only these glyphs are rasterized into the font textures; text with any other character
        // will not render with these fonts.
        parameter.characters = "A\u0104BC\u0106DE\u0118FGHIJKL\u0141MN\u0143O\u00D3PQRS\u015aTUVWXYZ\u017B\u0179a\u0105bc\u0107de\u0119fghijkl\u0142mn\u0144o\u00F3pqrs\u015btuvwxyz\u017C\u017A1234567890.,<>:;_!?\"+-*/()[]={}#%\u25BA'\u00E4\u00C4\u00FC\u00DC\u00DF\u00CB\u00EB$";
        parameter.minFilter = Texture.TextureFilter.Linear;
        parameter.magFilter = Texture.TextureFilter.Linear;
        parameter.kerning = true;
        FreeTypeFontGenerator blackGenerator = GameAssets.getFontGenerator("fonts/Lato-Black.ttf");
        // The generator's glyph color starts at white for the four plain sizes, 36, 18, 27 and 30.
        parameter.size = 36;
        parameter.color = Color.WHITE;
        titleFont = blackGenerator.generateFont(parameter);
        parameter.size = 18;
        smallFont = blackGenerator.generateFont(parameter);
        parameter.size = 27;
        mediumFont = blackGenerator.generateFont(parameter);
        parameter.size = 30;
        largeFont = blackGenerator.generateFont(parameter);
        parameter.size = 27;
        parameter.color = Color.valueOf("#ffdf07");
        yellowFont = blackGenerator.generateFont(parameter);
        parameter.color = Color.valueOf("#55ff33");
        greenFont = blackGenerator.generateFont(parameter);
        parameter.size = 27;
        parameter.color = Color.valueOf("#ad3f16");
        brownFont = blackGenerator.generateFont(parameter);
        parameter.size = 30;
        parameter.color = Color.valueOf("#6e1e06");
        darkBrownFont = blackGenerator.generateFont(parameter);
        blackGenerator.dispose();
        // The regular weight yields two size-24 fonts that differ only in color.
        FreeTypeFontGenerator regularGenerator = GameAssets.getFontGenerator("fonts/Lato-Regular.ttf");
        parameter.size = 24;
        parameter.color = Color.WHITE;
        regularFont = regularGenerator.generateFont(parameter);
        parameter.color = Color.valueOf("#ffd91f");
        regularYellowFont = regularGenerator.generateFont(parameter);
        regularGenerator.dispose();
        // The light weight yields a single size-16 font.
        FreeTypeFontGenerator lightGenerator = GameAssets.getFontGenerator("fonts/Lato-Light.ttf");
        parameter.size = 16;
        parameter.color = Color.valueOf("#6e1e06");
        lightFont = lightGenerator.generateFont(parameter);
        lightGenerator.dispose();
    }

    /**
     * Loads the texture synchronously on the first request, then applies linear filtering on every
     * call and returns the instance owned by internalAssets. On a null name or any exception it
     * returns a new 1x1 texture instead, so callers never get null; that placeholder is not
     * managed and must be disposed by whoever receives it.
     */
    public static Texture getTexture(String assetName) {
        try {
            if (assetName != null) {
                if (!internalAssets.isLoaded(assetName)) {
                    internalAssets.load(assetName, Texture.class);
                    internalAssets.finishLoading();
                }
                internalAssets.get(assetName, Texture.class).setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
                return internalAssets.get(assetName, Texture.class);
            }
        } catch (Exception e) {
            Gdx.app.error("art-tycoon", "Exception getTexture", e);
        }
        // The pixmap is needed only to upload the texture, so it is disposed right after the
        // texture is created.
        Pixmap placeholder = new Pixmap(1, 1, Pixmap.Format.RGB565);
        Texture texture = new Texture(placeholder);
        placeholder.dispose();
        return texture;
    }

    /**
     * Works like getTexture but applies no filter and returns null on a null name or a load
     * failure.
     */
    public static TextureAtlas getTextureAtlas(String assetName) {
        try {
            if (assetName != null) {
                if (!internalAssets.isLoaded(assetName)) {
                    internalAssets.load(assetName, TextureAtlas.class);
                    internalAssets.finishLoading();
                }
                return internalAssets.get(assetName, TextureAtlas.class);
            }
        } catch (Exception e) {
            Gdx.app.error("art-tycoon", "Exception getTextureAtlas", e);
        }
        return null;
    }

    public static PooledParticleActor getParticles() {
        return particles;
    }

    /**
     * Works like getTexture but resolves the path on external storage and returns null instead of
     * a placeholder.
     */
    public static Texture getExternalTexture(String assetName) {
        try {
            if (assetName != null) {
                if (!externalAssets.isLoaded(assetName)) {
                    externalAssets.load(assetName, Texture.class);
                    externalAssets.finishLoading();
                }
                externalAssets.get(assetName, Texture.class).setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
                return externalAssets.get(assetName, Texture.class);
            }
        } catch (Exception e) {
            Gdx.app.error("art-tycoon", "Exception getTextureExternal", e);
        }
        return null;
    }

    // Uses the downloaded content JSON if it parses, otherwise the bundled paintings list
    public static ArrayList<Artist> loadArtists() {
        // A JSON string stored in prefs takes priority; when the key is absent the bundled file is
        // parsed directly.
        String contentString = prefs.getString("json_list_preference", null);
        Gson gson = new Gson();
        FileHandle internal = Gdx.files.internal("json/paintings.json");
        ArrayList<Artist> artists = new ArrayList<>();

        // The stored JSON is an object whose values are artists, while the bundled file is a list.
        // The map keys are dropped and the HashMap's iteration order is arbitrary, which is why
        // the result is sorted afterwards.
        java.lang.reflect.Type mapType = new TypeToken<HashMap<String,Artist>>() {}.getType();
        java.lang.reflect.Type listType = new TypeToken<Collection<Artist>>(){}.getType();
        if (contentString!=null) {
            Gdx.app.log("Bug", "downloadedJson not null");
            HashMap<String,Artist> map=null;
            try {
               // On a parse error map stays null, the error is reported through the navigator
               // callback, and the bundled list is used instead.
               map = gson.fromJson(contentString,mapType);
            }  catch (Exception e) {
                Gdx.app.log("Bug", "error: " + e);
                Gdx.app.log("CloudContent", "invalid json: ",e);
                ScreenNavigator.getInstance().getCallback().logException(e);
            }
            if (map!=null){
                Gdx.app.log("Bug", "map not null: " + map.entrySet().size());
                for (Map.Entry<String,Artist> me : map.entrySet()) {
                    Artist a = me.getValue();
                    artists.add(a);
                }
                Gdx.app.log("Bug", ""+artists.size());
            } else {
                Gdx.app.log("Bug", "content json downloaded: " + internal.readString());
                // Also reached when the stored string parses to null, for example the JSON literal
                // null.
                artists = gson.fromJson(internal.readString(), listType);
            }
        } else {
            Gdx.app.log("Bug", "content json downloaded2: " + internal.readString());
            artists = gson.fromJson(internal.readString(), listType);
        }

        // Orders artists by list index, ascending. With indexes 3 and 1, compare returns 2, so the
        // artist with index 1 comes first. The subtraction stays correct only while the difference
        // fits in an int.
        Collections.sort(artists, new Comparator<Artist>() {

            @Override
            public int compare(Artist artist1, Artist artist2) {
                return artist1.getListIndex() - artist2.getListIndex();
            }

        });
        return artists;
    }

    public static TweenManager getTweenManager() {
        return tweenManager;
    }

    /**
     * Creates the three managers, the tween manager, the particle actor, the UI skin and the
     * painter data; the skin and particles load immediately here.
     */
    public static void initialize() {
        internalAssets = new AssetManager();
        fontAssets = new AssetManager();
        // Without this loader the font manager cannot load FreeTypeFontGenerator assets, so every
        // getFontGenerator and loadFont call would fail.
        fontAssets.setLoader(FreeTypeFontGenerator.class, new FreeTypeFontGeneratorLoader(new InternalFileHandleResolver()));
        externalAssets = new AssetManager(new ExternalFileHandleResolver());
        tweenManager = new TweenManager();
        particles = new PooledParticleActor("particles/stars.part", "particles", 30);
        skin = new Skin(Gdx.files.internal("ui/uiskin.json"));
        painterData = PainterData.getInstance();
        Gdx.app.log("art-tycoon", "screen res: " + Gdx.graphics.getWidth() + "; " + Gdx.graphics.getHeight());
    }

    /**
     * The && short-circuits, so externalAssets advances only once internalAssets reports done, and
     * fontAssets only once both do. The result is true only when all three queues are empty, so it
     * should be polled every frame after queueing loads.
     */
    public static boolean updateAssets() {
        return internalAssets.update() && externalAssets.update() && fontAssets.update();
    }

    /**
     * Only queues the atlas; it can be used after updateAssets returns true, or once a
     * getTextureAtlas call forces the load to finish.
     */
    public static void loadTextureAtlas(String assetName) {
        try {
            if (assetName != null) {
                if (!internalAssets.isLoaded(assetName)) {
                    internalAssets.load(assetName, TextureAtlas.class);
                }
            }
        } catch (Exception e) {
            Gdx.app.error("art-tycoon", "Exception loadTextureAtlas", e);
        }
    }

    /**
     * Does nothing when the manager was never created, the name is null or the asset is not
     * loaded.
     */
    public static void unloadAsset(String assetName) {
        if (internalAssets != null && assetName != null && internalAssets.isLoaded(assetName))
            internalAssets.unload(assetName);
    }

    private static void unloadExternalAsset(String assetName) {
        if (externalAssets != null && assetName != null && externalAssets.isLoaded(assetName))
            externalAssets.unload(assetName);
    }

    /**
     * Loads the generator synchronously and returns the instance managed by fontAssets; returns
     * null on a null name or a failure.
     */
    public static FreeTypeFontGenerator getFontGenerator(String assetName) {
        try {
            if (assetName != null) {
                if (!fontAssets.isLoaded(assetName)) {
                    fontAssets.load(assetName, FreeTypeFontGenerator.class);
                    fontAssets.finishLoading();
                }
                return fontAssets.get(assetName, FreeTypeFontGenerator.class);
            }
        } catch (Exception e) {
            Gdx.app.error("art-tycoon", "Exception getFont", e);
            return null;
        }
        return null;
    }

    /**
     * The drawable is never null, because getTexture falls back to a placeholder texture.
     */
    public static TextureRegionDrawable getDrawable(String path) {
        Texture texture = GameAssets.getTexture(path);
        TextureRegion textureRegion = new TextureRegion(texture);
        return new TextureRegionDrawable(textureRegion);
    }

    /**
     * libGDX reports length 0 for a missing file as well as an empty one, so both cases return
     * false.
     */
    public static boolean externalFileNotEmpty(String path) {
        FileHandle internal = Gdx.files.external(path);
        return internal.length() != 0;
    }

    /**
     * Only queues the skin; it is ready once updateAssets returns true.
     */
    public static void loadSkin(String assetName) {
        try {
            if (assetName != null) {
                if (!internalAssets.isLoaded(assetName)) {
                    internalAssets.load(assetName, Skin.class);
                }
            }

        } catch (Exception e) {
            Gdx.app.error("art-tycoon", "Exception loadSkin", e);
        }
    }

    /**
     * Falls back to fetching the singleton when initialize has not set the field.
     */
    public static PainterData getPainterData() {
        if (painterData==null)painterData=PainterData.getInstance();
        return painterData;
    }

    /**
     * Copies the configured reward into free_diamonds before showing the dialog. Each of the three
     * exits, the Ok button, a touch outside the dialog and the back key, resets free_diamonds to
     * 0, runs actionStarter and hides the dialog, so the reward setting is cleared whichever way
     * the dialog is closed.
     */
    public static void showCrossPromoDialog(Stage stage, final ActionStarter actionStarter) {
        // flush writes the value to storage immediately, not only when the prefs object is next
        // flushed.
        prefs.putInteger("free_diamonds", prefs.getInteger("cross_promo_reward", 0)).flush();
        MessageDialog dialog = new MessageDialog(" ", GameAssets.skin);
        dialog.addText(prefs.getString("crosspromo_reward_text", ""));
        dialog.addButton("Ok", new ClickListener(){
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                Gdx.app.log("art-tycoon", "touchDown button: ");
                prefs.putInteger("free_diamonds", 0).flush();
                actionStarter.startAction();
                // promoDialog is assigned when show returns, and touch events arrive only after
                // that, so the field is set by the time this runs.
                promoDialog.hide();
                return true;
            }
        });
        dialog.attachListener(new ClickListener(){
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // A touch outside the dialog closes it
                if (x<0||x>promoDialog.getWidth()||y<0||y>promoDialog.getHeight()){
                    Gdx.app.log("art-tycoon", "touchDown: ");
                    prefs.putInteger("free_diamonds", 0).flush();
                    actionStarter.startAction();
                    promoDialog.hide();
                    return true;
                }
                // Touches inside the dialog fall through to the default handling, so its own
                // button keeps working.
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public boolean keyDown(InputEvent event, int keycode) {
                // BACK is the Android back key, which closes the dialog here in the same way as
                // the Ok button.
                if (keycode==Input.Keys.BACK){
                    Gdx.app.log("art-tycoon", "BACK: ");
                    prefs.putInteger("free_diamonds", 0).flush();
                    actionStarter.startAction();
                    promoDialog.hide();
                    return true;
                }
                return super.keyDown(event, keycode);
            }
        });
        promoDialog = dialog.show(stage);
    }

    public static Dialog getPromoDialog(){
        return promoDialog;
    }

    /**
     * Fills the GsonData singleton with the current state and returns it. Each call overwrites the
     * values from the previous call rather than creating a new snapshot, and the current time in
     * milliseconds serves as the save ID.
     */
    public static GsonData collectGameData() {
        GsonData.getInstance().setSaveID(System.currentTimeMillis());
        // Missing counters read as 0; artists and frames use the screens' defaults, 1 and 6.
        GsonData.getInstance().setDiamonds(prefs.getInteger("gems"));
        GsonData.getInstance().setCoins(prefs.getInteger("money"));
        GsonData.getInstance().setUnlockedArtists(prefs.getInteger("unlocked_artists", 1));
        GsonData.getInstance().setUnlockedFrames(prefs.getInteger("unlocked_frames", 6));
        // The painter and the done-pictures list are passed as their singleton instances.
        GsonData.getInstance().setCurrentPainter(CurrentPainter.getInstance());
        GsonData.getInstance().setDonePicturesList(DonePicture.getInstance());
        return GsonData.getInstance();
    }

    /**
     * Only queues the generator; getFontGenerator is the synchronous alternative.
     */
    public static void loadFont(String assetName) {
        try {
            if (assetName != null) {
                if (!fontAssets.isLoaded(assetName)) {
                    fontAssets.load(assetName, FreeTypeFontGenerator.class);
                }
            }
        } catch (Exception e) {
            Gdx.app.error("art-tycoon", "Exception loadFont", e);
        }
    }

    /**
     * The caller owns the returned pixmap and must dispose it.
     */
    public static Pixmap createColorPixmap(int width, int height, Color color) {
        Pixmap pixmap = new Pixmap(width, height, Pixmap.Format.RGBA8888);
        pixmap.setColor(color);
        pixmap.fill();
        pixmap.setFilter(Pixmap.Filter.NearestNeighbour);
        return pixmap;
    }

    /**
     * Draws a 720x2 strip whose top row is color1 and bottom row is color2, with bilinear
     * filtering for when it is stretched.
     */
    public static Pixmap createSeparatorPixmap(Color color1, Color color2) {
        Pixmap pixmap = new Pixmap(720, 2, Pixmap.Format.RGBA8888);
        pixmap.setColor(color1);
        pixmap.fillRectangle(0, 0 , 720, 1);
        pixmap.setColor(color2);
        pixmap.fillRectangle(0, 1 , 720, 1);
        pixmap.setFilter(Pixmap.Filter.BiLinear);
        return pixmap;
    }

    /**
     * ALL has no case in getPictureCost or getPictureIdleEarn, so for either method it yields 0.
     */
    public static enum PictureSize {
        ALL, TYPE400, TYPE1600, TYPE3600, TYPE6400, TYPE10000, TYPE14400, TYPE19600, TYPE25600, TYPE32400, TYPE40000
    }

    public static boolean externalFileExists(String path) {
        return Gdx.files.external(path).exists();
    }

    /**
     * Maps each size constant to the matching field of the painter data's cost table; ALL returns
     * 0, and a null size throws a NullPointerException at the switch.
     */
    public static int getPictureCost(PictureSize size) {

        switch (size) {
            case TYPE400:
                return getPainterData().getPictureCost().getType400();
            case TYPE1600:
                return getPainterData().getPictureCost().getType1600();
            case TYPE3600:
                return getPainterData().getPictureCost().getType3600();
            case TYPE6400:
                return getPainterData().getPictureCost().getType6400();
            case TYPE10000:
                return getPainterData().getPictureCost().getType10000();
            case TYPE14400:
                return getPainterData().getPictureCost().getType14400();
            case TYPE19600:
                return getPainterData().getPictureCost().getType19600();
            case TYPE25600:
                return getPainterData().getPictureCost().getType25600();
            case TYPE32400:
                return getPainterData().getPictureCost().getType32400();
            case TYPE40000:
                return getPainterData().getPictureCost().getType40000();
        }
        return 0;
    }

    /**
     * Starts a new thread for every call. On success only onTextureLoaded runs, on the render
     * thread; on failure onReady runs on the worker thread.
     */
    public static void downloadImage(String url, final TextureCallback callback) {
        new Thread(new Runnable() {

            @Override
            public void run() {

                try {
                    // Allocates a fresh 1 MiB buffer for every download; a response is decoded
                    // only from the bytes that fit in it.
                    byte[] bytes = new byte[1024 * 1024];
                    int amount = readUrl(bytes, url);

                    // A zero count means either readUrl failed, in which case it has already
                    // called onReady, or the response was empty, in which case no callback runs at
                    // all.
                    if (amount != 0) {
                        // Decoding bad data throws, which the catch below turns into a log entry
                        // and a call to onReady.
                        Pixmap pixmap = new Pixmap(bytes, 0, amount);
                        final int w = pixmap.getWidth();
                        final int h = pixmap.getHeight();
                        // The decoded image is copied into a new pixmap so the decoding pixmap can
                        // be disposed here on the worker thread. Only the copy crosses to the
                        // render thread.
                        final Pixmap copy = new Pixmap(w, h, pixmap.getFormat());
                        copy.drawPixmap(pixmap, 0, 0, 0, 0, pixmap.getWidth(), pixmap.getHeight());
                        pixmap.dispose();
                        // Textures must be created on the rendering thread
                        Gdx.app.postRunnable(new Runnable() {

                            @Override
                            public void run() {
                                Texture texture = new Texture(copy);
                                callback.onTextureLoaded(texture);
                                // The copy is disposed only after the callback returns, because the
                                // texture has already been uploaded from it.
                                copy.dispose();
                            }
                        });
                    }
                } catch (Exception e) {
                    // Logs the failure with the URL as its message.
                    Gdx.app.log("Error", url, e);
                    callback.onReady();
                }
            }

            // Reads the response into the buffer; returns the byte count, or 0 on failure
            private int readUrl(byte[] bytes, String sUrl) {
                InputStream in = null;
                int n = 0;
                int position = 0;
                try {
                    URL url = new URL(sUrl);
                    HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();

                    // Sets up a plain read-only request that is allowed to come from the HTTP
                    // cache.
                    urlConnection.setDoInput(true);
                    urlConnection.setDoOutput(false);
                    urlConnection.setUseCaches(true);
                    urlConnection.connect();
                    in = urlConnection.getInputStream();
                    // Each read appends at position, so when the stream reports -1, position holds
                    // the total byte count. A full buffer ends the read too: a longer response is
                    // cut there and then fails to decode.
                    while (position < bytes.length && (n = in.read(bytes, position, bytes.length - position)) != -1) {
                        // For a 300000-byte image read in chunks, position adds up to 300000 and
                        // the loop stops when read returns -1.
                        position += n;
                    }
                } catch (Exception e) {
                    Gdx.app.log("Error", "", e);
                    callback.onReady();
                    // Returning 0 makes run skip decoding, so onReady is called only once for this
                    // failure.
                    return 0;
                } finally {
                    if (in != null) {
                        // Runs on both the success and the failure path, so the stream is closed
                        // before the method returns.
                        StreamUtils.closeQuietly(in);
                    }
                }
                return position;
            }
        }).start();
    }

    /**
     * The texture is created here and is not managed by any asset manager, so whoever ends up with
     * the drawable must dispose it.
     */
    public static TextureRegionDrawable toDrawable(Pixmap p) {
        Texture t = new Texture(p);
        t.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        TextureRegion textureRegion = new TextureRegion(t);
        return new TextureRegionDrawable(textureRegion);
    }

    /**
     * Loads the music synchronously on first request and returns the managed instance; returns
     * null on a null name or a failure.
     */
    public static Music getMusic(String assetName) {
        try {
            if (assetName != null) {
                if (!internalAssets.isLoaded(assetName)) {
                    internalAssets.load(assetName, Music.class);
                    internalAssets.finishLoading();
                }
                return internalAssets.get(assetName, Music.class);
            }
        } catch (Exception e) {
            Gdx.app.error("art-tycoon", "Exception getSound", e);
            return null;
        }
        return null;
    }

    /**
     * On leaving the paintings screen it unloads every downloaded picture and two dialog UI
     * assets; on leaving the game screen it unloads only the dialog atlas. Any other location, or
     * null, leaves everything loaded.
     */
    public static void clearLocationCache(ScreenLocation currentLocation) {
        if (currentLocation!=null){
            switch (currentLocation){
                case PAINTINGS_SCREEN:
                    FileHandle entries = Gdx.files.external("Android/data/com.smoothbytes.app.coloring.pixel.art.tycoon/files/download/");
                    if (entries.exists()) {
                        // Every entry is checked under both image extensions, whatever its own
                        // extension is.
                        for (FileHandle entry : entries.list()) {
                            // unloadExternalAsset already ignores assets that are not loaded, so
                            // this check only skips names that have no file.
                            if (GameAssets.externalFileExists("Android/data/com.smoothbytes.app.coloring.pixel.art.tycoon/files/download/" + entry.nameWithoutExtension() + ".png")) {
                                GameAssets.unloadExternalAsset("Android/data/com.smoothbytes.app.coloring.pixel.art.tycoon/files/download/" + entry.nameWithoutExtension() + ".png");
                            }
                            if (GameAssets.externalFileExists("Android/data/com.smoothbytes.app.coloring.pixel.art.tycoon/files/download/" + entry.nameWithoutExtension() + ".jpg")) {
                                GameAssets.unloadExternalAsset("Android/data/com.smoothbytes.app.coloring.pixel.art.tycoon/files/download/" + entry.nameWithoutExtension() + ".jpg");
                            }
                        }
                    }
                    GameAssets.unloadAsset("ui/dialog_skin.atlas");
                    GameAssets.unloadAsset("ui/skinApprater.json");
                    break;
                case GAME_SCREEN:
                    GameAssets.unloadAsset("ui/dialog_skin.atlas");
                    break;
            }
        }
    }

    /**
     * Mirrors getPictureCost but reads the painter data's idle-earn table; ALL returns 0.
     */
    public static int getPictureIdleEarn(PictureSize size) {

        switch (size) {
            case TYPE400:
                return getPainterData().getPictureIdleEarn().getType400();
            case TYPE1600:
                return getPainterData().getPictureIdleEarn().getType1600();
            case TYPE3600:
                return getPainterData().getPictureIdleEarn().getType3600();
            case TYPE6400:
                return getPainterData().getPictureIdleEarn().getType6400();
            case TYPE10000:
                return getPainterData().getPictureIdleEarn().getType10000();
            case TYPE14400:
                return getPainterData().getPictureIdleEarn().getType14400();
            case TYPE19600:
                return getPainterData().getPictureIdleEarn().getType19600();
            case TYPE25600:
                return getPainterData().getPictureIdleEarn().getType25600();
            case TYPE32400:
                return getPainterData().getPictureIdleEarn().getType32400();
            case TYPE40000:
                return getPainterData().getPictureIdleEarn().getType40000();
        }
        return 0;
    }

    /**
     * The texture is not managed by any asset manager, so the caller must dispose it.
     */
    public static Texture createTexture(Pixmap pixmap) {
        Texture texture = new Texture(pixmap);
        texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        return texture;
    }
}
