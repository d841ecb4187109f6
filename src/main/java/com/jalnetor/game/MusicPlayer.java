/*
 * Shared player that plays one named track from GameAssets at volume 0.7, or 0 when the "sound"
 * preference (default on) is off. It keeps that track so setSoundOn can change its volume later.
 */
package com.jalnetor.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.jalnetor.game.asset.GameAssets;

public class MusicPlayer implements GameConstants {
    private static MusicPlayer instance;
    private Music music;

    public static MusicPlayer getInstance() {
        if (instance == null) {
            instance = new MusicPlayer();
        }
        return instance;
    }

    private MusicPlayer() {  }

    public com.badlogic.gdx.audio.Music playMusic(String name, boolean loop) {
        try {
            // If getMusic throws, music still holds the previously played track, which the catch
            // mutes and the method returns; with no earlier track the result is null.
            music = GameAssets.getMusic(name);
            music.setLooping(loop);
            if (prefs.getBoolean("sound", true)) {
                music.setVolume(0.7f);
            } else {
                music.setVolume(0);
            }
        } catch (Exception e) {
            Gdx.app.log("getMusic", e.getMessage());
            if (music != null) {
                music.setVolume(0);
            }
        }
        return music;
    }

    public void setSoundOn(boolean soundOn) {
        if (music != null) {
            if (soundOn) {
                music.setVolume(0.7f);
            } else {
                music.setVolume(0);
            }
        }
    }
}
