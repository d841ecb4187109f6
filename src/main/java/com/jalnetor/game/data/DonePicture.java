/*
 * Describes a picture the player has finished: its ids and name, a start time, a time config id
 * with a time value, a multiplier and the picture size type. It also loads the whole list of such
 * entries from the prefs store under "done_pictures". getInstance parses that JSON array with Gson
 * on first use and caches the list in a static field, so all callers share and may edit one list.
 */
package com.jalnetor.game.data;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.jalnetor.game.GameConstants;
import com.jalnetor.game.asset.GameAssets.PictureSize;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class DonePicture implements GameConstants {

    /**
     * Null until getInstance first parses the stored list.
     */
    private static List<DonePicture> instance;
    @Expose
    @SerializedName("id")
    private int id;
    @Expose
    @SerializedName("pictureId")
    private long pictureId;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("start_time")
    private long startTime;
    /**
     * The JSON key time_config_id maps to timeId, and start_time and picture_type likewise map to
     * camelCase fields. A mismatch between a key and the stored JSON leaves that field at its
     * default on load.
     */
    @Expose
    @SerializedName("time_config_id")
    private int timeId;
    @Expose
    @SerializedName("time")
    private float time;
    @Expose
    @SerializedName("multiplier")
    private float multiplier;
    @Expose
    @SerializedName("picture_type")
    private PictureSize pictureType;

    public DonePicture() {

    }

    public static List<DonePicture> getInstance() {
        if (instance == null) {
            // The TypeToken keeps DonePicture as the element type at runtime, which a plain
            // List.class would lose to erasure, so Gson builds DonePicture objects rather than
            // generic maps.
            Type type = new TypeToken<ArrayList<DonePicture>>() {}.getType();
            Gson gson = new Gson();
            // The default "[]" makes a missing entry parse to an empty list instead of null,
            // unlike the "" default in CurrentPainter.
            String serializedPainter = prefs.getString("done_pictures", "[]");
            instance = gson.fromJson(serializedPainter, type);
        }
        return instance;
    }

    public int getId() {
        return id;
    }

    public float getMultiplier() {
        return multiplier;
    }

    public String getName() {
        return name;
    }

    public long getPictureId() {
        return pictureId;
    }

    public PictureSize getPictureType() {
        return pictureType;
    }

    public long getStartTime() {
        return startTime;
    }

    public float getTime() {
        return time;
    }

    public int getTimeId() {
        return timeId;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMultiplier(float multiplier) {
        this.multiplier = multiplier;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPictureId(long pictureId) {
        this.pictureId = pictureId;
    }

    public void setPictureType(PictureSize pictureType) {
        this.pictureType = pictureType;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setTime(float time) {
        this.time = time;
    }

    public void setTimeId(int timeId) {
        this.timeId = timeId;
    }

    public DonePicture(int id, long pictureId, String name, long startTime,
                       int timeId, float time, float multiplier, PictureSize pictureType) {
        this.id = id;
        this.pictureId = pictureId;
        this.name = name;
        this.startTime = startTime;
        this.timeId = timeId;
        this.time = time;
        this.multiplier = multiplier;
        this.pictureType = pictureType;
    }
}
