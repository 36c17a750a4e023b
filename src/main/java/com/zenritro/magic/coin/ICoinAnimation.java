/*
 * Contract for a coin animation: it can be started, stopped and stepped with update, and it
 * exposes position, screen position, scale, roll angle, pixel conversion factors and a wall-hit
 * listener.
 */
package com.zenritro.magic.coin;

public interface ICoinAnimation {
	
	void start();
	void stop();
	void update();
	
	float getMetersToPixelsX();
	float getMetersToPixelsY();
	float getCoinSizeScale();
	float getRollAngle();
	float getPosX();
	float getPosY();
	float getScreenPosX();
	float getScreenPosY();
	
	void setCoinAnimationListener(ICoinAnimationListener listener);
}
