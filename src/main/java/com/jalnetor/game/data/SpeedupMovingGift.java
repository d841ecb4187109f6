/*
 * Gson-mapped record for a moving gift: an integer id plus a lower and an upper multiplier on a
 * time value, read and written through plain getters and setters.
 */
package com.jalnetor.game.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SpeedupMovingGift {

    @Expose
    @SerializedName("id")
    private int id;
    /**
     * Nothing here checks that the max multiplier is at least the min; both are taken from the
     * JSON as given.
     */
    @Expose
    @SerializedName("max_time_value_multiplier")
    private float maxTimeValueMultiplier;
    @Expose
    @SerializedName("min_time_value_multiplier")
    private float minTimeValueMultiplier;

    public int getId() {
        return id;
    }

    public float getMaxTimeValueMultiplier() {
        return maxTimeValueMultiplier;
    }

    public float getMinTimeValueMultiplier() {
        return minTimeValueMultiplier;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMaxTimeValueMultiplier(float maxTimeValueMultiplier) {
        this.maxTimeValueMultiplier = maxTimeValueMultiplier;
    }

    public void setMinTimeValueMultiplier(float minTimeValueMultiplier) {
        this.minTimeValueMultiplier = minTimeValueMultiplier;
    }
}
