/*
 * Shows a modal, fixed-position dialog that is centred on a 720x1280 stage, with wrapped text
 * above two image buttons. The first button runs actions[0] and the second runs actions[1], and
 * each then removes the dialog, so callers must pass at least two actions. The second button
 * starts inactive and is enabled only when the ScreenNavigator callback's availability check
 * reports success. Touches outside the dialog's bounds are consumed.
 */
package com.jalnetor.game.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.utils.Align;
import com.jalnetor.game.GameConstants;
import com.jalnetor.game.asset.GameAssets;
import com.jalnetor.game.callbacks.ActionResultListener;
import com.jalnetor.game.callbacks.ActionStarter;
import com.jalnetor.game.manager.ScreenNavigator;

public class ConfirmDialog extends Window implements GameConstants {

  public ConfirmDialog(Skin skin, String dialogText, ActionStarter... actions) {
    super("", skin);
    buildLayout(dialogText, actions);
  }

  private void buildLayout(String dialogText, final ActionStarter[] actions) {
    setName("dialog");
    setMovable(false);

    background(GameAssets.getDrawable("dialog/dialog_background.png"));
    // The stage background is a fully transparent full-screen pixmap, so the modal layer blocks
    // input without dimming what is behind it.
    Pixmap background = GameAssets.createColorPixmap(720, 1280, Color.CLEAR);
    getStyle().stageBackground = GameAssets.toDrawable(background);
    setWidth(getBackground().getMinWidth());
    setHeight(getBackground().getMinHeight());
    // 360 and 640 are half of 720x1280, which centres the dialog; for example, a 600-pixel-wide
    // background gives x = 360 - 300 = 60.
    setX(360 - getWidth() / 2);
    setY(640 - getHeight() / 2);
    setBounds(getX(), getY(), getWidth(), getHeight());
    setModal(true);

    // Swallow touches that land outside the dialog
    addListener(new InputListener() {
      @Override
      public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        // The coordinates are local to the dialog. An outside touch is cancelled and reported as
        // handled so it goes no further, while an inside touch returns false so the buttons still
        // receive it.
        if (x < 0 || x > getWidth() || y < 0 || y > getHeight()) {
          event.cancel();
          return true;
        }
        return false;
      }
    });

    Label.LabelStyle style = new Label.LabelStyle();
    style.font = GameAssets.largeFont;
    style.fontColor = style.font.getColor();
    Label label = new Label(dialogText, style);
    label.setWrap(true);
    label.setAlignment(Align.center);
    // The label spans both button columns, and row() ends the row so that the two buttons sit side
    // by side beneath it.
    add(label).colspan(2).width(456).expand().fill().center().row();

    LabelledButton getButton = new LabelledButton("dialog/get_button.png", 0, 0, "",
        GameAssets.mediumFont, new ActionStarter() {
          @Override
          public void startAction() {
            actions[0].startAction();
            remove();
          }
        });
    add(getButton).expandX().fillX().padLeft(50).padBottom(40);
    final LabelledButton doubleButton = new LabelledButton("dialog/double_button_inactive.png",
        0, 0, "", GameAssets.mediumFont, new ActionStarter() {
      @Override
      public void startAction() {
        actions[1].startAction();
        remove();
      }
    });
    bindDoubleButton(doubleButton);
    add(doubleButton).expandX().fillX().padRight(50).padBottom(40);
  }

  private void bindDoubleButton(final LabelledButton button) {
    // Starts inactive and becomes tappable only when the callback's availability check reports
    // success. On failure it keeps the inactive image.
    button.setActive(false);
    // Each outcome sets the image and the active flag together, so the button's look always
    // matches whether it accepts taps.
    ScreenNavigator.getInstance().getCallback().checkAvailability(new ActionResultListener() {
      @Override
      public void onSuccess() {
        button.setImagePath("dialog/double_button.png");
        button.setActive(true);
      }

      @Override
      public void startActionFailed() {
        button.setImagePath("dialog/double_button_inactive.png");
        button.setActive(false);
      }
    });
  }
}
