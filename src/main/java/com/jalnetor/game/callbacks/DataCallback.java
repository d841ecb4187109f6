/*
 * Single-method callback that hands one GallerySlot result to its implementer.
 */
package com.jalnetor.game.callbacks;

import com.jalnetor.game.ui.GallerySlot;

public interface DataCallback {

    void onResult(GallerySlot data);

}
