/*
 * Stand-in for the camocode messaging constants interface (outside code that no registry serves);
 * the receiver uses none of its members.
 */
package com.camocode.android.messaging;

public interface Const {
}
