/*
 * Groups the settings stored under PainterData's gifts key. It holds one nested object per gift
 * kind, plus two pairs of integer progress deltas: one pair for moving gifts and one for static
 * gifts. SerializedName maps each field to a snake_case JSON key. The getters hand back the nested
 * objects themselves, so a change made through one of them alters this Gifts instance for every
 * holder of it.
 */
package com.jalnetor.game.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Gifts {
    /**
     * A gift key missing from the JSON leaves that nested object null, so callers reading a gift's
     * fields must handle null.
     */
    @Expose
    @SerializedName("cash_static_gift")
    private CashStaticGift cashStaticGift;
    @Expose
    @SerializedName("cash_static_gift_ad")
    private CashStaticGiftAd cashStaticGiftAd;
    @Expose
    @SerializedName("fill_moving_gift")
    private FillMovingGift fillMovingGift;
    @Expose
    @SerializedName("gem_moving_gift")
    private GemMovingGift gemMovingGift;
    @Expose
    @SerializedName("increase_cash_moving_gift")
    private IncreaseCashMovingGift increaseCashMovingGift;
    /**
     * The moving pair and the static pair are independent. Nothing here checks that a min value is
     * at most its max, so a config with min 30 and max 10 loads unchanged.
     */
    @Expose
    @SerializedName("moving_max_progress_delta")
    private int movingMaxProgressDelta;
    @Expose
    @SerializedName("moving_min_progress_delta")
    private int movingMinProgressDelta;
    @Expose
    @SerializedName("speedup_moving_gift")
    private SpeedupMovingGift speedupMovingGift;
    @Expose
    @SerializedName("static_max_progress_delta")
    private int staticMaxProgressDelta;
    @Expose
    @SerializedName("static_min_progress_delta")
    private int staticMinProgressDelta;

    public CashStaticGift getCashStaticGift() {
        return this.cashStaticGift;
    }

    public CashStaticGiftAd getCashStaticGiftAd() {
        return this.cashStaticGiftAd;
    }

    public FillMovingGift getFillMovingGift() {
        return this.fillMovingGift;
    }

    public GemMovingGift getGemMovingGift() {
        return this.gemMovingGift;
    }

    public IncreaseCashMovingGift getIncreaseCashMovingGift() {
        return this.increaseCashMovingGift;
    }

    public int getMovingMaxProgressDelta() {
        return this.movingMaxProgressDelta;
    }

    public int getMovingMinProgressDelta() {
        return this.movingMinProgressDelta;
    }

    public SpeedupMovingGift getSpeedupMovingGift() {
        return this.speedupMovingGift;
    }

    public int getStaticMaxProgressDelta() {
        return this.staticMaxProgressDelta;
    }

    public int getStaticMinProgressDelta() {
        return this.staticMinProgressDelta;
    }

    public void setCashStaticGift(CashStaticGift value) {
        this.cashStaticGift = value;
    }

    public void setCashStaticGiftAd(CashStaticGiftAd value) {
        this.cashStaticGiftAd = value;
    }

    public void setFillMovingGift(FillMovingGift value) {
        this.fillMovingGift = value;
    }

    public void setGemMovingGift(GemMovingGift value) {
        this.gemMovingGift = value;
    }

    public void setIncreaseCashMovingGift(IncreaseCashMovingGift value) {
        this.increaseCashMovingGift = value;
    }

    public void setMovingMaxProgressDelta(int value) {
        this.movingMaxProgressDelta = value;
    }

    public void setMovingMinProgressDelta(int value) {
        this.movingMinProgressDelta = value;
    }

    public void setSpeedupMovingGift(SpeedupMovingGift value) {
        this.speedupMovingGift = value;
    }

    public void setStaticMaxProgressDelta(int value) {
        this.staticMaxProgressDelta = value;
    }

    public void setStaticMinProgressDelta(int value) {
        this.staticMinProgressDelta = value;
    }
}
