/*
 * Gson-mapped bean for a cash gift entry that pairs an integer id with a lower and an upper
 * multiplier, read from snake_case JSON keys such as min_value_multiplier.
 */
package com.jalnetor.game.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class CashStaticGift {
    @SerializedName("id")
    @Expose
    private int id;

    @SerializedName("min_value_multiplier")
    @Expose
    private float minValueMultiplier;
    @SerializedName("max_value_multiplier")
    @Expose
    private float maxValueMultiplier;

    /**
     * Gson builds instances through this constructor and then fills the fields, so any key absent
     * from the JSON leaves its value at 0.
     */
    public CashStaticGift() {
    }

    public int getId() {
        return id;
    }

    public float getMaxValueMultiplier() {
        return maxValueMultiplier;
    }

    public float getMinValueMultiplier() {
        return minValueMultiplier;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMaxValueMultiplier(float maxValueMultiplier) {
        this.maxValueMultiplier = maxValueMultiplier;
    }

    public void setMinValueMultiplier(float minValueMultiplier) {
        this.minValueMultiplier = minValueMultiplier;
    }
}
