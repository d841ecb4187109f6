package com.jalnetor.game.events;

/**
 * Carries one or more achievements in a single event. The varargs array is kept as passed, so
 * later changes to a caller's array show up here.
 */
public class EventAchievement {


    private AchievementType[] type;

    public EventAchievement(AchievementType... type) {
        this.type = type;
    }

    public AchievementType[] getType() {
        return type;
    }

    public void setType(AchievementType... type) {
        this.type = type;
    }

    /**
     * Constants are grouped by category as the comments list. Code that relies on ordinal() or
     * declaration order is affected if constants are inserted.
     */
    public enum AchievementType {
        /* 1.Primary achievement: number of unlocked artists (Artist 1 - Artist 25) */
        UNLOCK_1_ARTIST, UNLOCK_5_ARTIST, UNLOCK_10_ARTIST, UNLOCK_25_ARTIST,
        /* 2. Primary achievement: number of finished pictures (10, 50, 100, 200, 400)*/
        FINISH_10_PICTURES, FINISH_50_PICTURES, FINISH_100_PICTURES, FINISH_200_PICTURES,
        FINISH_400_PICTURES,
        /* 3. Primary achievement: Unlock gallery */
        MOUNT_6_GALLERY, COLLECT_GALLERY, UNLOCK_20_GALLERY,
        UNLOCK_100_GALLERY, UNLOCK_200_GALLERY,
        /* 4. Play days 3 7 */
        ENTER_APP_3, ENTER_APP_7,
        /* 5. Level achievement 5 10 25 50 */
        LEVEL_5, LEVEL_10, LEVEL_25, LEVEL_50,
        /* 6. SpeedUp achievement  */
        SPEED_LVL_30, SPEED_LVL_60, SPEED_LVL_90,
        /* 7. Use bucket 10 50 */
        BUCKET_USE_10, BUCKET_USE_50,
        /* 8. Boost achievement 100 1000 */
        BOOST_100, BOOST_1000,
        /* 9. Reload boost 10 50 */
        BOOST_RELOAD_10, BOOST_RELOAD_50,

        /* 10. Collect 50 gifts */
        COLLECT_GIFTS_50;
    }


}
