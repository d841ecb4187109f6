/*
 * A full-screen 720 by 1280 overlay that shows an image over a translucent gray backdrop. A click
 * anywhere on it disposes both textures and removes the actor.
 */
package com.jalnetor.game.ui;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.jalnetor.game.GameConstants;
import com.jalnetor.game.asset.GameAssets;

public class ImagePreviewActor extends Actor implements GameConstants {
    private float x, y, scale;
    private Texture image;
    private Texture background;

    public ImagePreviewActor(Texture image) {
        setName("ActorPreviewImage");
        this.image = image;
        setBounds(0, 0, 720f, 1280f);
        setOrigin(getWidth() / 2, getHeight() / 2);
        x = 360f - image.getWidth() / 2f;
        y = 640f - image.getHeight() / 2f;
        // The image is scaled to fill the width, so an image 360 wide gets scale 2. Since the
        // scale is applied about the image's centre, x and y keep it centred.
        scale = 720f / image.getWidth();

        background = GameAssets.createTexture(GameAssets.createColorPixmap(720, 1280, translucentGray));

        addDismissListener();
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // The backdrop is drawn at 0,0 regardless of the actor's position.
        batch.draw(background, 0, 0);
        batch.draw(image, x, y, image.getWidth() / 2f, image.getHeight() / 2f, image.getWidth(), image.getHeight(), scale, scale, getRotation(),
                0, 0, image.getWidth(), image.getHeight(), false, false);
    }

    private void addDismissListener() {
        addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                // The actor takes ownership of the image passed in. After a click it is disposed,
                // so callers must not draw it again.
                background.dispose();
                image.dispose();
                remove();
            }
        });
    }

}
