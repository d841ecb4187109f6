/*
 * Shared constants: five gem identifiers and the absolute external-storage download directory that
 * MapBuilder also reaches through Gdx external file handles.
 */
package com.jalnetor.game;

import android.os.Environment;

public interface ContentConstants {
    String[] gemNames = { "gems_01", "gems_02", "gems_03", "gems_04", "reward_01" };

    String downloadPath = Environment.getExternalStorageDirectory().getPath()
            + "/Android/data/com.smoothbytes.app.coloring.pixel.art.tycoon/files/download/";
}
