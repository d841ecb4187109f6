package com.jalnetor.game.manager;

import com.badlogic.gdx.Screen;
import com.badlogic.gdx.utils.IntMap;
import com.jalnetor.game.ArtTycoonGame;
import com.jalnetor.game.GameCallback;
import com.jalnetor.game.asset.GameAssets;
import com.jalnetor.game.data.ScreenLocation;

public final class ScreenNavigator {
    private static ScreenNavigator instance;
    private static ArtTycoonGame game;
    private ScreenLocation location;
    private float progress = 0f;
    private String name;
    private String previousName;
    private int index;
    private GameCallback profile;
    private long timestamp;
    private GameAssets.PictureSize theme;
    private IntMap<Screen> cachedScreens=new IntMap<Screen>();

    private  ScreenNavigator() {
    }

    public static ScreenNavigator getInstance() {
        if (instance == null) {
            instance = new ScreenNavigator();
        }
        return instance;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getName() {
        return name;
    }

    public void setPreviousName(String previousName) {
        this.previousName = previousName;
    }

    public GameCallback getProfile() {
        return profile;
    }

    public float getProgress() {
        return progress;
    }

    public int getIndex() {
        return index;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public GameAssets.PictureSize getTheme() {
        return theme;
    }

    public String getPreviousName() {
        return previousName;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public ArtTycoonGame getGame() {
        return game;
    }

    public void setTheme(GameAssets.PictureSize theme) {
        this.theme = theme;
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

  

    public void setup(ArtTycoonGame game, GameCallback profile) {
        ScreenNavigator.game = game;
        this.profile = profile;
    }

    public void navigate(ScreenType screenType, Object... args) {
        if (game == null)
            return;
        Screen current = game.getScreen();
        GameAssets.clearLocationCache(location);
        Screen newScreen =screenType.create(args);
        game.setScreen(newScreen);
        if (current != null) {
            current.dispose();
        }
    }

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
