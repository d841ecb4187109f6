/*
 * Gson-mapped record for one map: its name, an integer progress value, a time kept as text, a list
 * of done integers, and a list of libGDX Vector2 points in done order.
 */
package com.jalnetor.game.data;

import com.badlogic.gdx.math.Vector2;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Inside this package the simple name Map means this class. Code here that needs java.util.Map
 * must import it by name or write it fully qualified.
 */
public class Map {
    @Expose
    @SerializedName("done")
    private List<Integer> done;
    /**
     * The list keeps the point order of the JSON array.
     */
    @Expose
    @SerializedName("doneOrder")
    private List<Vector2> doneOrder;
    @Expose
    @SerializedName("mapName")
    private String mapName;
    @Expose
    @SerializedName("progress")
    private int progress;
    /**
     * The time is stored as a String, so any parsing or arithmetic on it happens in callers.
     */
    @Expose
    @SerializedName("time")
    private String time;

    public List<Integer> getDone() {
        return this.done;
    }

    public List<Vector2> getDoneOrder() {
        return this.doneOrder;
    }

    public String getMapName() {
        return this.mapName;
    }

    public int getProgress() {
        return this.progress;
    }

    public String getTime() {
        return this.time;
    }

    public void setDone(List<Integer> value) {
        this.done = value;
    }

    public void setDoneOrder(List<Vector2> value) {
        this.doneOrder = value;
    }

    public void setMapName(String value) {
        this.mapName = value;
    }

    public void setProgress(int value) {
        this.progress = value;
    }

    public void setTime(String value) {
        this.time = value;
    }
}
