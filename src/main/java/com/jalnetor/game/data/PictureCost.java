/*
 * Gson-mapped table of integer picture costs, with one field for each JSON key from type400
 * through type40000. Each value is read and written through its own getter and setter. There is no
 * lookup by number, so a caller picks the getter that matches the key it needs.
 */
package com.jalnetor.game.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PictureCost {
    /**
     * The fields are listed in the string order of their keys, so type10000 comes before type1600.
     * Find a field by its name, not by its position. Any key left out of the JSON stays 0.
     */
    @Expose
    @SerializedName("type10000")
    private int type10000;
    @Expose
    @SerializedName("type14400")
    private int type14400;
    @Expose
    @SerializedName("type1600")
    private int type1600;
    @Expose
    @SerializedName("type19600")
    private int type19600;
    @Expose
    @SerializedName("type25600")
    private int type25600;
    @Expose
    @SerializedName("type32400")
    private int type32400;
    @Expose
    @SerializedName("type3600")
    private int type3600;
    /**
     * type400 has the smallest suffix but sits near the end of the list because of that string
     * ordering.
     */
    @Expose
    @SerializedName("type400")
    private int type400;
    @Expose
    @SerializedName("type40000")
    private int type40000;
    @Expose
    @SerializedName("type6400")
    private int type6400;

    public int getType10000() {
        return this.type10000;
    }

    public int getType14400() {
        return this.type14400;
    }

    public int getType1600() {
        return this.type1600;
    }

    public int getType19600() {
        return this.type19600;
    }

    public int getType25600() {
        return this.type25600;
    }

    public int getType32400() {
        return this.type32400;
    }

    public int getType3600() {
        return this.type3600;
    }

    public int getType400() {
        return this.type400;
    }

    public int getType40000() {
        return this.type40000;
    }

    public int getType6400() {
        return this.type6400;
    }

    public void setType10000(int value) {
        this.type10000 = value;
    }

    public void setType14400(int value) {
        this.type14400 = value;
    }

    public void setType1600(int value) {
        this.type1600 = value;
    }

    public void setType19600(int value) {
        this.type19600 = value;
    }

    public void setType25600(int value) {
        this.type25600 = value;
    }

    public void setType32400(int value) {
        this.type32400 = value;
    }

    public void setType3600(int value) {
        this.type3600 = value;
    }

    public void setType400(int value) {
        this.type400 = value;
    }

    public void setType40000(int value) {
        this.type40000 = value;
    }

    public void setType6400(int value) {
        this.type6400 = value;
    }
}
