/*
 * A gallery tile for a finished picture, drawing a frame, an optional preview and a plate. The
 * plate shows the idle-earn value GameAssets gives for the picture's type. Every part sits at a
 * fixed pixel offset from the frame's corner.
 */
package com.jalnetor.game.ui;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Align;
import com.jalnetor.game.asset.GameAssets;
import com.jalnetor.game.data.DonePicture;

public class DonePictureItem extends Actor {
    private Texture frame, picture, plate;
    private BitmapFont largeFont;
    private String text;
    private GlyphLayout layout;

    public DonePictureItem(String previewPath, DonePicture donePicture) {
        // Stays null when previewPath is null, and draw then skips the preview.
        picture = null;


        frame = GameAssets.getTexture("list_screen/frame_active.png");
        // Bounds take the frame's size.
        setBounds(0, 0, frame.getWidth(), frame.getHeight());
        plate = GameAssets.getTexture("list_screen/reward_plate.png");

        if (previewPath != null) {
            picture = GameAssets.getExternalTexture(previewPath);
        }

        layout = new GlyphLayout();

        largeFont = GameAssets.largeFont;

        setText(String.valueOf(GameAssets.getPictureIdleEarn(donePicture.getPictureType())));
    }

    @Override
    public void act(float delta) {
        super.act(delta);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);

        if (frame != null) {
            batch.draw(frame, getX(), getY(), getWidth(), getHeight());
        }

        if (picture != null) {
            // The preview is always squeezed into a 272 by 272 box, 42 in from the corner,
            // whatever its own size.
            batch.draw(picture, getX() + 42f, getY() + 42f, 272f, 272f);
        }

        if (plate != null) {
            batch.draw(plate, getX() + 147f, getY() + 47f, plate.getWidth(), plate.getHeight());

            // The text is centred across the plate width. Its y uses layout.height, so setText
            // must have measured the current string.
            largeFont.draw(batch, text, getX() + 147f, getY() + 56f + layout.height + 8f, plate.getWidth(), Align.center, true);
        }
    }

    /**
     * Measures before storing, so the height draw uses matches the string. The constructor calls
     * this only after layout and largeFont exist.
     */
    public void setText(String text){
        layout.setText(largeFont, text);
        this.text = text;
    }
}
