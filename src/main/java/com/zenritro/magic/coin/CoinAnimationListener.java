package com.zenritro.magic.coin;

import javax.microedition.khronos.opengles.GL10;

/**
 * Two callbacks, each given the main activity and the GL handle: one for setup, one for every
 * main-loop iteration.
 */
public interface CoinAnimationListener {

	/**
	 * Setup callback.
	 * @param pMainActivity The main activity.
	 * @param pGL10 The reference to the canvas to draw on.
	 */
	void setup(MainActivity pMainActivity, GL10 pGL10);

	/**
	 * Callback for each iteration of the main loop.
	 * @param pMainActivity The main activity.
	 * @param pGL10 The reference to the canvas to draw on.
	 */
	void mainLoopIteration(MainActivity pMainActivity, GL10 pGL10);
}
