package com.jalnetor.game.events;

/**
 * No fields; only the type carries meaning here.
 */
public class EventLoadSave {


}
