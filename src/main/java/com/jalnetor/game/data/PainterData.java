/*
 * Loads one shared settings tree and caches it: gallery slot costs, a gem price multiplier, gift
 * settings, level and upgrade tables, picture cost and idle-earning tables and speed-up settings.
 * getInstance parses JSON with Gson into that single object. It takes the JSON first from a stored
 * preference and otherwise from the bundled json/settings.json. Every other member is a plain
 * accessor over the parsed tree. The setters change only the cached copy in memory, and nothing
 * here writes it back to the preference.
 */
package com.jalnetor.game.data;

import com.badlogic.gdx.Gdx;
import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.jalnetor.game.GameConstants;

/**
 * Implementing GameConstants is what lets getInstance use prefs without qualifying it.
 */
public class PainterData implements GameConstants {
    /**
     * This field is static, so Gson skips it when parsing. It caches the first parsed result for
     * every later call.
     */
    private static PainterData instance;
    /**
     * A plain new Gson() ignores Expose, so every non-static field here is read whether or not it
     * carries the annotation. SerializedName alone decides the keys.
     */
    @Expose
    @SerializedName("gallery_slot_cost")
    private int[] gallerySlotCost;
    @Expose
    @SerializedName("gems_price_multiplier")
    private int gemsPriceMultiplier;
    @Expose
    @SerializedName("gifts")
    private Gifts gifts;
    /**
     * The array keeps the JSON order, so index i is the i-th object in the levels array. An absent
     * key leaves the array null.
     */
    @Expose
    @SerializedName("levels")
    private Level[] levels;
    @Expose
    @SerializedName("picture_cost")
    private PictureCost pictureCost;
    @Expose
    @SerializedName("picture_idle_earn")
    private PictureIdleEarn pictureIdleEarn;
    @Expose
    @SerializedName("picture_idle_earn_interval_01")
    private PictureIdleEarnInterval01 pictureIdleEarnInterval01;
    @Expose
    @SerializedName("picture_idle_earn_interval_02")
    private PictureIdleEarnInterval02 pictureIdleEarnInterval02;
    @Expose
    @SerializedName("picture_idle_earn_interval_03")
    private PictureIdleEarnInterval03 pictureIdleEarnInterval03;
    @Expose
    @SerializedName("speed_method_count")
    private int speedMethodCount;
    @Expose
    @SerializedName("speedup_button")
    private SpeedupButton speedupButton;
    @Expose
    @SerializedName("upgrades")
    private Upgrade[] upgrades;

    public static PainterData getInstance() {
        if (instance == null) {
            // The bundled file is read before the lookup even when a stored value exists, because
            // Java evaluates the fallback argument passed to prefs first. JSON that Gson cannot
            // parse, from either source, makes fromJson throw.
            instance = new Gson().fromJson(prefs.getString("art_tycoon_setup", Gdx.files.internal("json/settings.json").readString()), PainterData.class);
            // Gson returns null for an empty string, so a stored empty value ends up here and the
            // bundled file is parsed instead.
            if (instance == null) {
                instance = new Gson().fromJson(Gdx.files.internal("json/settings.json").readString(), PainterData.class);
            }
        }
        return instance;
    }

    /**
     * Returns the cached array itself, so writing an element changes the shared settings for every
     * caller.
     */
    public int[] getGallerySlotCost() {
        return this.gallerySlotCost;
    }

    public int getGemsPriceMultiplier() {
        return this.gemsPriceMultiplier;
    }

    public Gifts getGifts() {
        return this.gifts;
    }

    public Level[] getLevels() {
        return this.levels;
    }

    public PictureCost getPictureCost() {
        return this.pictureCost;
    }

    public PictureIdleEarn getPictureIdleEarn() {
        return this.pictureIdleEarn;
    }

    public PictureIdleEarnInterval01 getPictureIdleEarnInterval01() {
        return this.pictureIdleEarnInterval01;
    }

    public PictureIdleEarnInterval02 getPictureIdleEarnInterval02() {
        return this.pictureIdleEarnInterval02;
    }

    public PictureIdleEarnInterval03 getPictureIdleEarnInterval03() {
        return this.pictureIdleEarnInterval03;
    }

    public int getSpeedMethodCount() {
        return this.speedMethodCount;
    }

    public SpeedupButton getSpeedupButton() {
        return this.speedupButton;
    }

    public Upgrade[] getUpgrades() {
        return this.upgrades;
    }

    public void setGallerySlotCost(int[] value) {
        this.gallerySlotCost = value;
    }

    public void setGemsPriceMultiplier(int value) {
        this.gemsPriceMultiplier = value;
    }

    public void setGifts(Gifts value) {
        this.gifts = value;
    }

    public void setLevels(Level[] value) {
        this.levels = value;
    }

    public void setPictureCost(PictureCost value) {
        this.pictureCost = value;
    }

    public void setPictureIdleEarn(PictureIdleEarn value) {
        this.pictureIdleEarn = value;
    }

    public void setPictureIdleEarnInterval01(PictureIdleEarnInterval01 value) {
        this.pictureIdleEarnInterval01 = value;
    }

    public void setPictureIdleEarnInterval02(PictureIdleEarnInterval02 value) {
        this.pictureIdleEarnInterval02 = value;
    }

    public void setPictureIdleEarnInterval03(PictureIdleEarnInterval03 value) {
        this.pictureIdleEarnInterval03 = value;
    }

    public void setSpeedMethodCount(int value) {
        this.speedMethodCount = value;
    }

    public void setSpeedupButton(SpeedupButton value) {
        this.speedupButton = value;
    }

    public void setUpgrades(Upgrade[] value) {
        this.upgrades = value;
    }
}
