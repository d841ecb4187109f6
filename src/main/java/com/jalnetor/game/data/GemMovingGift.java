/*
 * Gson-mapped settings for the gem moving gift: an id plus a float multiplier range from
 * max_multiplier and min_multiplier. It uses the same JSON keys as IncreaseCashMovingGift.
 */
package com.jalnetor.game.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GemMovingGift {
    @Expose
    @SerializedName("id")
    private int id;
    /**
     * These are float fields, so fractional multipliers such as 1.5 survive parsing. Absent keys
     * read as 0.0.
     */
    @Expose
    @SerializedName("max_multiplier")
    private float maxMultiplier;
    @Expose
    @SerializedName("min_multiplier")
    private float minMultiplier;

    public int getId() {
        return this.id;
    }

    public float getMaxMultiplier() {
        return this.maxMultiplier;
    }

    public float getMinMultiplier() {
        return this.minMultiplier;
    }

    public void setId(int value) {
        this.id = value;
    }

    public void setMaxMultiplier(float value) {
        this.maxMultiplier = value;
    }

    public void setMinMultiplier(float value) {
        this.minMultiplier = value;
    }
}
