/*
 * Gson-mapped settings for one moving gift: an id and a pair of integer radius bounds, read from
 * the id, max_radius and min_radius keys.
 */
package com.jalnetor.game.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FillMovingGift {
    @Expose
    @SerializedName("id")
    private int id;
    /**
     * Nothing here checks that min_radius is not above max_radius. A key missing from the JSON
     * leaves its field at 0.
     */
    @Expose
    @SerializedName("max_radius")
    private int maxRadius;
    @Expose
    @SerializedName("min_radius")
    private int minRadius;

    public int getId() {
        return this.id;
    }

    public int getMaxRadius() {
        return this.maxRadius;
    }

    public int getMinRadius() {
        return this.minRadius;
    }

    public void setId(int value) {
        this.id = value;
    }

    public void setMaxRadius(int value) {
        this.maxRadius = value;
    }

    public void setMinRadius(int value) {
        this.minRadius = value;
    }
}
