/*
 * Click handler for settings rows. When the starter is non-null, a click dims the row to alpha 0.4
 * and back over 0.2 seconds, and only then runs the starter through StartActionRunnable. A null
 * starter gets no blink and no action.
 */
package com.jalnetor.game.ui;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.jalnetor.game.callbacks.ActionStarter;

class ActionClickListener extends ClickListener {
	/**
	 * Package-private so that StartActionRunnable can reach the starter.
	 */
	final ActionStarter starter;
	final Table table;

	ActionClickListener(ActionStarter starter, Table table) {
		this.starter = starter;
		this.table = table;
	}

	@Override
	public void clicked(InputEvent event, float x, float y) {
		super.clicked(event, x, y);
		if (starter != null) {
			// Blink the row, then run the action
			table.addAction(
				Actions.sequence(
					Actions.alpha(0.4f, 0.1f),
					Actions.alpha(1f, 0.1f),
					Actions.run(new StartActionRunnable(this))
				)
			);
		}
	}
}
