/*
 * Mutable holder for speedup settings that Gson fills from JSON: a load time, a speed multiplier
 * and a speedup time, each with a plain getter and setter.
 */
package com.jalnetor.game.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SpeedupButton {

    @Expose
    @SerializedName("load_time")
    private int loadTime;
    /**
     * The JSON key is spelled speed_multiplayer and Gson matches it exactly, so changing it would
     * stop this field from being filled.
     */
    @Expose
    @SerializedName("speed_multiplayer")
    private float speedMultiplier;
    @Expose
    @SerializedName("speedup_time")
    private int speedupTime;

    public int getLoadTime() {
        return loadTime;
    }

    public float getSpeedMultiplier() {
        return speedMultiplier;
    }

    public int getSpeedupTime() {
        return speedupTime;
    }

    public void setLoadTime(int loadTime) {
        this.loadTime = loadTime;
    }

    public void setSpeedMultiplier(float speedMultiplier) {
        this.speedMultiplier = speedMultiplier;
    }

    public void setSpeedupTime(int speedupTime) {
        this.speedupTime = speedupTime;
    }
}
