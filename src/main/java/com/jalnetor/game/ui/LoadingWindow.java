/*
 * Builds a full-screen modal window of 720×1280 with a translucent gray background and a
 * "LOADING..." label. The window draws nothing while it is not on a stage.
 */
package com.jalnetor.game.ui;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.utils.Align;
import com.jalnetor.game.GameConstants;
import com.jalnetor.game.asset.GameAssets;

public class LoadingWindow extends Window implements GameConstants
{
    public LoadingWindow(Skin skin)
    {
        super("", skin);

        setupLoadingLayout();
    }

    private void setupLoadingLayout()
    {
        setName("loading");
        setMovable(false);
        background(GameAssets.toDrawable(GameAssets.createColorPixmap(720, 1280, translucentGray)));


        setWidth(720);
        setHeight(1280);

        setX(0);
        setY(0);

        setBounds(getX(), getY(), getWidth(), getHeight());
        setModal(true);
        setResizable(false);

        align(Align.center);
        center();

        Label.LabelStyle labelStyle = new Label.LabelStyle();
        labelStyle.font = GameAssets.largeFont;

        Label label = new Label("LOADING...", labelStyle);
        label.setBounds(0, 0, label.getWidth(), label.getHeight());

        // The label fills the whole height of the single table cell and sits against its right
        // edge.
        add(label).right().expandY().fillY();
    }

    @Override public void draw(Batch batch, float parentAlpha)
    {
        if (getStage() != null)
        {
            super.draw(batch, parentAlpha);
        }
    }
}
