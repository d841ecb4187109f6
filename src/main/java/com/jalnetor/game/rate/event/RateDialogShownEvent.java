/*
 * Marker event posted each time the rate dialog is actually displayed.
 */
package com.jalnetor.game.rate.event;

public class RateDialogShownEvent {}
