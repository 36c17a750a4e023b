package com.zenritro.magic.coin;

public interface ICoinAnimationListener {

	/**
	 * Reports a wall hit: which edge flags are set, and the velocity components.
	 */
	public void onWallHit(boolean top, boolean bottom, float xVel, float yVel);
}
