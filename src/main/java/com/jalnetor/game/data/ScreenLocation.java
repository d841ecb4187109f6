/*
 * Fixed set of game screen constants, each built with a string equal to its own constant name.
 */
package com.jalnetor.game.data;

public enum ScreenLocation {
    PAINTINGS_SCREEN("PAINTINGS_SCREEN"),
    GAME_SCREEN("GAME_SCREEN"),
    LOADING_SCREEN("LOADING_SCREEN"),
    START_LOADING_SCREEN("START_LOADING_SCREEN"),
    CONTINUE_SCREEN("CONTINUE_SCREEN");

    private final String name;

    ScreenLocation(String name) { this.name = name; }
}
