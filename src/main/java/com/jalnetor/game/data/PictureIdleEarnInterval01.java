/*
 * Gson-mapped pair of floats, multiplier and time, that fills PainterData's
 * picture_idle_earn_interval_01 entry. The 02 and 03 classes have the same shape.
 */
package com.jalnetor.game.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PictureIdleEarnInterval01 {
    /**
     * Absent keys leave both values at 0.0f, so a caller that scales by the multiplier would get
     * zero.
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
