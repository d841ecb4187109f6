/*
 * Builds a modal, non-movable dialog with a fixed preferred size of 450x250. Its builder methods
 * return this so that text, buttons and listeners can be chained. Added text becomes a centred,
 * wrapping label, and each added button gets the caller's listener plus a brief fade blink.
 */
package com.jalnetor.game.ui;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.Align;

public class MessageDialog extends Dialog {

  public MessageDialog(String title, Skin skin) {
    super(title, skin);
    applyLayout();
  }

  private void applyLayout() {
    padTop(20);
    // These defaults apply to every button added later: each is 190x60, with 5 px on each side and
    // 30 px below.
    getButtonTable().defaults().height(60).width(190).padRight(5).padLeft(5).padBottom(30);
    setModal(true);
    setMovable(false);
    setResizable(true);
  }

  @Override
  public Dialog text(String text) {
    // Routed through addText so that text() also yields the wrapped, centred label.
    return addText(text);
  }

  public MessageDialog addText(String text) {
    Label label = new Label(text, getSkin());
    label.setAlignment(Align.center);
    label.setWrap(true);
    // Wrapping needs a fixed width, so the label takes the 450 returned by getPrefWidth.
    super.getContentTable().add(label).width(getPrefWidth());
    return this;
  }

  public MessageDialog addButton(String label, InputListener event) {
    TextButton button = new TextButton(label, getSkin());
    button.addListener(event);
    // Fades to half opacity over 0.12 s and back over 0.12 s, a single 0.24 s blink that starts as
    // the button is added.
    button.addAction(Actions.sequence(Actions.alpha(.5f, 0.12f, Interpolation.fade), Actions.alpha(1f, 0.12f, Interpolation.fade)));
    button(button);
    return this;
  }

  public MessageDialog attachListener(InputListener event) {
    super.addListener(event);
    return this;
  }

  @Override
  public float getPrefHeight() {
    return 250;
  }

  @Override
  public float getPrefWidth() {
    return 450;
  }
}
