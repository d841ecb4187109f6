/*
 * Pairs a screen name constant with a Class object, both changeable after construction. The nested
 * enum stores, for each constant, a string equal to its own name, which getName returns.
 */
package com.jalnetor.game.events;

public class EventScreenName {

    private ScreenName screenName;
    /**
     * Declared with the raw Class type, so any class may be passed in without a type argument.
     */
    private Class className;

    public EventScreenName(ScreenName screenName, Class className) {
        this.screenName = screenName;
        this.className = className;
    }

    public Class getClassName() {
        return className;
    }

    public ScreenName getScreenName() {
        return screenName;
    }

    public void setClassName(Class className) {
        this.className = className;
    }

    public void setScreenName(ScreenName screenName) {
        this.screenName = screenName;
    }

    public enum ScreenName {
        MainList("MainList"),
        Gallery("Gallery"),
        PlayScreen("PlayScreen"),
        PurchaseScreen("PurchaseScreen");

        private String name;

        ScreenName(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

}
