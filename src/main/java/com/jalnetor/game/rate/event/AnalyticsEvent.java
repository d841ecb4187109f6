/*
 * Analytics event built from a category, action and label; EventCategory names the settings
 * category.
 */
package com.jalnetor.game.rate.event;

public class AnalyticsEvent {

    public static class EventCategory {
        public static String settingsName = "Settings";
    }

    public AnalyticsEvent(String category, String action, String label) {

    }
}
