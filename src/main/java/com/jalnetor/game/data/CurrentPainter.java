/*
 * Keeps the player's painter progress as one shared object: level and level cash, upgrade levels,
 * and counts for fill buckets and boosters. The object is loaded lazily from the prefs store under
 * "current_painter". getInstance parses the JSON with Gson once and caches the result in a static
 * field. Every later caller gets that same object, and the setters change that shared copy in
 * memory.
 */
package com.jalnetor.game.data;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.jalnetor.game.GameConstants;

import java.lang.reflect.Type;

public class CurrentPainter implements GameConstants {

    /**
     * Stays null until a stored painter has been parsed.
     */
    private static CurrentPainter instance;
    @SerializedName("level")
    @Expose
    private int level = 1;

    @SerializedName("level_cash")
    @Expose
    private int levelCash = 0;

    @SerializedName("painter_speed_lvl")
    @Expose
    private int painterSpeedLvl = 1;

    @SerializedName("booster_speed_lvl")
    @Expose
    private int boosterSpeedLvl = 1;

    @SerializedName("booster_time_lvl")
    @Expose
    private int boosterTimeLvl = 1;

    @SerializedName("fill_bucket")
    @Expose
    private int fillBucket = 0;

    @SerializedName("boosters")
    @Expose
    private int boosters = 0;

    public CurrentPainter() {

    }

    /**
     * With no "current_painter" entry, the default "" makes Gson return null. The instance then
     * stays null, this method returns null, and the next call reads the store again.
     */
    public static CurrentPainter getInstance() {
        if (instance == null) {
            Type type = new TypeToken<CurrentPainter>() {}.getType();
            Gson gson = new Gson();
            String serializedPainter = prefs.getString("current_painter", "");
            instance = gson.fromJson(serializedPainter, type);
        }
        return instance;
    }

    public int getBoosterSpeedLvl() {
        return boosterSpeedLvl;
    }

    public int getBoosterTimeLvl() {
        return boosterTimeLvl;
    }

    public int getBoosters() {
        return boosters;
    }

    public int getFillBucket() {
        return fillBucket;
    }

    public int getLevel() {
        return level;
    }

    public int getLevelCash() {
        return levelCash;
    }

    public int getPainterSpeedLvl() {
        return painterSpeedLvl;
    }

    public void setBoosterSpeedLvl(int boosterSpeedLvl) {
        this.boosterSpeedLvl = boosterSpeedLvl;
    }

    public void setBoosterTimeLvl(int boosterTimeLvl) {
        this.boosterTimeLvl = boosterTimeLvl;
    }

    public void setBoosters(int boosters) {
        this.boosters = boosters;
    }

    public void setFillBucket(int fillBucket) {
        this.fillBucket = fillBucket;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setLevelCash(int levelCash) {
        this.levelCash = levelCash;
    }

    public void setPainterSpeedLvl(int painterSpeedLvl) {
        this.painterSpeedLvl = painterSpeedLvl;
    }

    public CurrentPainter(int level, int levelCash, int painterSpeedLvl,
                          int boosterSpeedLvl, int boosterTimeLvl, int fillBucket, int boosters) {
        this.level = level;
        this.levelCash = levelCash;
        this.painterSpeedLvl = painterSpeedLvl;
        this.boosterSpeedLvl = boosterSpeedLvl;
        this.boosterTimeLvl = boosterTimeLvl;
        this.fillBucket = fillBucket;
        this.boosters = boosters;
    }
}
