/*
 * Final step of ActionClickListener's blink sequence: calls its starter's startAction().
 */
package com.jalnetor.game.ui;

class StartActionRunnable implements Runnable {
	final ActionClickListener listener;

	StartActionRunnable(ActionClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		listener.starter.startAction();
	}
}
