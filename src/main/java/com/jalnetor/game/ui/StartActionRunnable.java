package com.jalnetor.game.ui;

/**
 * Runs the listener's starter once the row's blink sequence ends.
 */
class StartActionRunnable implements Runnable {
	final ActionClickListener outer;

	StartActionRunnable(ActionClickListener outer) {
		this.outer = outer;
	}

	@Override
	public void run() {
		outer.starter.startAction();
	}
}
