/*
 * Stand-in for the rewarded video ads service (not rebuilt): it always has an ad, and showing it
 * grants the reward.
 */
package com.jalnetor.game.platform;

public final class RewardedAds {
    private RewardedAds() {
    }

    public static boolean isLoaded() {
        return true;
    }

    public static void show(Runnable onReward) {
        onReward.run();
    }
}
