/*
 * Callback that signals readiness and separately receives a loaded libGDX Texture.
 */
package com.jalnetor.game.callbacks;

import com.badlogic.gdx.graphics.Texture;

public interface TextureCallback {
    void onReady();

    void onTextureLoaded(Texture loadedTexture);
}
