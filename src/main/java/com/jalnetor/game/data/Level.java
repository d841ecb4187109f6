/*
 * One entry of PainterData's levels array, pairing an integer price with an integer reward from
 * the levelprice and levelreward keys.
 */
package com.jalnetor.game.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Level {
    @Expose
    @SerializedName("levelprice")
    private int levelprice;
    /**
     * Both keys are lowercase with no separator, unlike the snake_case keys used elsewhere, so the
     * JSON must spell them exactly this way.
     */
    @Expose
    @SerializedName("levelreward")
    private int levelreward;

    public int getLevelprice() {
        return this.levelprice;
    }

    public int getLevelreward() {
        return this.levelreward;
    }

    public void setLevelprice(int value) {
        this.levelprice = value;
    }

    public void setLevelreward(int value) {
        this.levelreward = value;
    }
}
