/*
 * Holds one shared navigator that carries state between screens: the game, a callback, and values
 * such as the list scroll progress, picture id, size, name and thumbnail path, which a screen sets
 * and a later screen reads. getInstance builds the instance lazily on first use. setup must run
 * before navigate, because navigate does nothing while the game is unset. The game is static, so
 * it outlives reset, which disposes the cached screens and drops only the instance, so the next
 * getInstance starts with fresh per-instance values.
 */
package com.jalnetor.game.manager;

import com.badlogic.gdx.Screen;
import com.badlogic.gdx.utils.IntMap;
import com.jalnetor.game.ArtTycoonGame;
import com.jalnetor.game.GameCallback;
import com.jalnetor.game.asset.GameAssets;
import com.jalnetor.game.data.ScreenLocation;

public final class ScreenNavigator {
    private static ScreenNavigator instance;
    /**
     * Static rather than per-instance, so setup's game stays available after reset replaces the
     * instance.
     */
    private static ArtTycoonGame game;
    private ScreenLocation location;
    /**
     * Vertical scroll percent of the artist list, saved while it flings and restored when the list
     * is shown again.
     */
    private float progress = 0f;
    private String name;
    private String thumbnailPath;
    private int cellCount;
    private GameCallback callback;
    private long pictureId;
    private GameAssets.PictureSize pictureSize;
    private IntMap<Screen> cachedScreens=new IntMap<Screen>();

    private  ScreenNavigator() {
    }

    public static ScreenNavigator getInstance() {
        if (instance == null) {
            instance = new ScreenNavigator();
        }
        return instance;
    }

    public void setCellCount(int cellCount) {
        this.cellCount = cellCount;
    }

    public String getName() {
        return name;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    public GameCallback getCallback() {
        return callback;
    }

    public float getProgress() {
        return progress;
    }

    public int getCellCount() {
        return cellCount;
    }

    public long getPictureId() {
        return pictureId;
    }

    public GameAssets.PictureSize getPictureSize() {
        return pictureSize;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public void setPictureId(long pictureId) {
        this.pictureId = pictureId;
    }

    public ArtTycoonGame getGame() {
        return game;
    }

    public void setPictureSize(GameAssets.PictureSize pictureSize) {
        this.pictureSize = pictureSize;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    public void setLocation(ScreenLocation location) {
        this.location = location;
    }

    public void setName(String name) {
        this.name = name;
    }

  

    public void setup(ArtTycoonGame game, GameCallback callback) {
        ScreenNavigator.game = game;
        this.callback = callback;
    }

    /**
     * The screen arguments are passed to the chosen type's create method. The old screen is
     * disposed only after setScreen has switched to the new one, so the game can still hide it
     * before its resources are released.
     */
    public void navigate(ScreenType screenType, Object... args) {
        if (game == null)
            return;
        Screen current = game.getScreen();
        // Clears the asset cache for the location last given to setLocation before the next screen
        // is built.
        GameAssets.clearLocationCache(location);
        Screen newScreen =screenType.create(args);
        game.setScreen(newScreen);
        if (current != null) {
            current.dispose();
        }
    }

    /**
     * Disposes every cached screen, then drops the instance so the next getInstance builds a new
     * navigator.
     */
    public void reset() {
        for (Screen s : cachedScreens.values()){
            s.dispose();
        }
        cachedScreens.clear();
        instance = null;
    }
    

    public void logScreen(String string){
     
    }
}
