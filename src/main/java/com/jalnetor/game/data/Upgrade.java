/*
 * Gson-mapped upgrade settings: booster speed and booster time as floats, painter speed as an int,
 * and an int price each for booster speed, booster time and speedup. Every field carries @Expose,
 * so it is still read and written when Gson is built to skip fields that lack that annotation.
 */
package com.jalnetor.game.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Upgrade {

    /**
     * Each JSON key equals its field name exactly; if a field is renamed, its SerializedName must
     * keep the old key for existing JSON to parse.
     */
    @Expose
    @SerializedName("boosterspeed")
    private float boosterspeed;
    @Expose
    @SerializedName("boosterspeedprice")
    private int boosterspeedprice;
    @Expose
    @SerializedName("boostertime")
    private float boostertime;
    @Expose
    @SerializedName("boostertimeprice")
    private int boostertimeprice;
    @Expose
    @SerializedName("painterspeed")
    private int painterspeed;
    @Expose
    @SerializedName("speedupprice")
    private int speedupprice;

    public float getBoosterspeed() {
        return boosterspeed;
    }

    public int getBoosterspeedprice() {
        return boosterspeedprice;
    }

    public float getBoostertime() {
        return boostertime;
    }

    public int getBoostertimeprice() {
        return boostertimeprice;
    }

    public int getPainterspeed() {
        return painterspeed;
    }

    public int getSpeedupprice() {
        return speedupprice;
    }

    public void setBoosterspeed(float boosterspeed) {
        this.boosterspeed = boosterspeed;
    }

    public void setBoosterspeedprice(int boosterspeedprice) {
        this.boosterspeedprice = boosterspeedprice;
    }

    public void setBoostertime(float boostertime) {
        this.boostertime = boostertime;
    }

    public void setBoostertimeprice(int boostertimeprice) {
        this.boostertimeprice = boostertimeprice;
    }

    public void setPainterspeed(int painterspeed) {
        this.painterspeed = painterspeed;
    }

    public void setSpeedupprice(int speedupprice) {
        this.speedupprice = speedupprice;
    }
}
