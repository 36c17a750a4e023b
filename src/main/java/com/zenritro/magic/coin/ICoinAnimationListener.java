package com.zenritro.magic.coin;

public interface ICoinAnimationListener {

	/**
	 * Reports a wall hit: whether a side or a top/bottom wall was hit, and the distance moved on
	 * each axis since the last position.
	 */
	public void onWallHit(boolean hitX, boolean hitY, float deltaX, float deltaY);
}
