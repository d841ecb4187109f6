/*
 * Marker event that RateDialog2 posts when a four- or five-star rating is accepted.
 */
package com.jalnetor.game.rate.event;

public class RateAcceptedEvent {}
