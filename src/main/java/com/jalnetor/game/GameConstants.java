/*
 * A shared preferences handle and palette colours. prefs is fetched from Gdx.app when this
 * interface is first initialized, so no implementor may touch it before libGDX has started.
 */
package com.jalnetor.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.Color;

public interface GameConstants {
    com.badlogic.gdx.Preferences prefs = Gdx.app.getPreferences("arttycoon-prefs");
    final Color lightBlue = Color.valueOf("#e3f2fd");
    final Color translucentGray = Color.valueOf("#636363AE");
    final Color lightCyan = Color.valueOf("#d0f8fc");
    final Color brown = Color.valueOf("#4a312a");
    final Color darkBrown = Color.valueOf("#3c2621");
    final Color darkGray = Color.valueOf("#444444");
}
