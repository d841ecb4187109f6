/*
 * Gson-mapped pair of floats, multiplier and time, for PainterData's picture_idle_earn_interval_03
 * entry. Its fields match the 01 and 02 classes.
 */
package com.jalnetor.game.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PictureIdleEarnInterval03 {
    /**
     * Both values are floats, so fractional times such as 2.5 load intact. A missing key leaves
     * 0.0f.
     */
    @Expose
    @SerializedName("multiplier")
    private float multiplier;
    @Expose
    @SerializedName("time")
    private float time;

    public float getMultiplier() {
        return this.multiplier;
    }

    public float getTime() {
        return this.time;
    }

    public void setMultiplier(float value) {
        this.multiplier = value;
    }

    public void setTime(float value) {
        this.time = value;
    }
}
