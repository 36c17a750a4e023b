package com.zenritro.magic.coin;

import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Window;

/**
 * Simulates the coin in world units (meters divided by _speed) from accelerometer readings. It
 * clamps the coin to the screen walls and builds up a rolling angle while the coin touches a wall.
 */
public class CoinAnimation implements ICoinAnimation {
	/** Speed of rotation. */
	final static float ROLL_SPEED = 8;

	/** For sending wall hit notifications to the connected listener. */
	private ICoinAnimationListener _coinAnimationListener;
	/** CPU time stamp taken at the last sensor event. */
	private long _cpuTimeStamp;
	/** Scale factor between the simulated world and the screen. */
	private float _speed;
	/** The used wall on the right side in world coordinates. */
	private float _horizontalBoundRight;
	/** The used wall on the bottom side in world coordinates. */
	private float _verticalBoundBottom;
	/** The used wall on the left side in world coordinates. */
	private float _horizontalBoundLeft;
	/** The used wall on the top side in world coordinates. */
	private float _verticalBoundTop;

	/** Acceleration. */
	private float _accelX = 0;
	private float _accelY = 0;

	/** Here are the accelerometer values stored. */
	private float _sensorX = 0;
	private float _sensorY = 0;

	/** Time stamp of the last update. */
	private long _lastT = 0L;
	/**
	 * Stored last dT. Can be used as common denominator to find out what the
	 * current update speed is compared to the last.:)
	 */
	private float _lastDeltaT = 0;
	/** Total time in seconds. */
	private float _secondsTotal = 0;
	/** Number of updates. */
	private int _passes = 0;
	/** Current position. */
	private float _posX = 0;
	/** Position found previously to the current one. */
	private float _lastPosX = 0;
	/** Current position. */
	private float _posY = 0;
	/** Position found previously to the current one. */
	private float _lastPosY = 0;

	/**
	 * This determines how fast the coin moves or slows down over time. Closer
	 * to 1.0 means it will take longer before it stops and closer to .0 means
	 * it will stop faster. .0 means not moving at all.
	 */
	private float _oneMinusFriction = .5f;

	/** Current rolling angle. */
	private float _rollAngle = 0.0f;
	/** Roll direction flag; 1, 0 => no roll, -1. */
	private int _rollX = 0;
	private int _rollY = 0;

	/** Top pad. */
	private float _topPad;
	/** Coin diameter. */
	private float _diameter = 255.0f;
	/** Pixels/meters. */
	private float _metersToPixelsX;
	/** Pixels/meters. */
	private float _metersToPixelsY;

	/** The sensor manager(SensorManager.class). */
	private SensorManager _sensorManager;
	/** Last measured sensor time stamp. */
	private long _sensorTimeStamp = 0;
	/** The accelerometer. */
	private Sensor _accelerometer;
	/** Flag that is set when started. */
	private boolean _started = false;
	/** Flag that is turned off during pause. */
	private boolean _simulationRunning = false;
	/** Scale of the coin. */
	private float _coinSizeScale;

	/**
	 * Listener for the sensor.
	 */
	private final SensorEventListener _sensorListener = new SensorEventListener() {
		// Events before start() or after stop() are dropped, so the last stored reading stays in
		// use.
		public void onSensorChanged(SensorEvent event) {
			if (event.sensor.getType() != Sensor.TYPE_ACCELEROMETER)
				return;
			if (!_started)
				return; // Has not started yet.
			if (!_simulationRunning)
				return; // We are in paused mode.

			/* Store the sensor values for use it for the next update. */
			_sensorX = event.values[0];
			// Negated because screen y grows downward, while the sensor's Y axis points toward the
			// top of the device.
			_sensorY = -event.values[1];
			// Both time stamps are kept so update() can add the CPU time elapsed since this event
			// to the sensor time.
			_sensorTimeStamp = event.timestamp;
			_cpuTimeStamp = System.nanoTime();
		}

		public void onAccuracyChanged(Sensor s, int accuracy) {
			// Do nothing here!
		}
	};

	public CoinAnimation(SensorManager sensorManager, Sensor accelerometer) {
		_sensorManager = sensorManager;
		_accelerometer = accelerometer;
	}

	/**
	 * This is setup to take the screen dimensions into account and calculate
	 * world boundaries.
	 */
	public void initialize(Window window, DisplayMetrics dm) {
		// Call setSpeed first: with _speed still 0 both ratios become infinite. Example: xdpi 254
		// and speed 1 give 254 / 0.0254 = 10000 pixels per world unit.
		_metersToPixelsX = dm.xdpi / 0.0254f / this._speed;
		_metersToPixelsY = dm.ydpi / 0.0254f / this._speed;
		// Pixels above this view, for instance the status bar.
		_topPad = calcTopPad(window, _metersToPixelsY);

		// Each bound keeps the coin centre half a diameter inside the screen. Example: width 480,
		// diameter 255 and 10000 px/unit give (480 - 127.5) / 10000 = 0.03525.
		_horizontalBoundRight = (dm.widthPixels - _diameter / 2)
				/ _metersToPixelsX;
		_verticalBoundBottom = (dm.heightPixels - _diameter / 2)
				/ _metersToPixelsY;
		_horizontalBoundLeft = (_diameter / 2) / _metersToPixelsX;
		// The top bound also skips the pixels above the content view.
		_verticalBoundTop = (_diameter / 2) / _metersToPixelsY + this._topPad;
	}

	/**
	 * Calculate the height from the distance between the top of the visible
	 * display frame and the top of the content view, in world units.
	 * 
	 * @param window
	 *            The window of the activity.
	 * @param metersToPixelsY
	 *            The ratio of meters/pixels.
	 * @return the top pad in world units
	 */
	private static float calcTopPad(Window window, float metersToPixelsY) {
		Rect rect = new Rect();
		window.getDecorView().getWindowVisibleDisplayFrame(rect);

		int statusBarHeight = rect.top;
		int contentViewTop = window.findViewById(Window.ID_ANDROID_CONTENT)
				.getTop();
		// abs keeps the pad non-negative whichever top is larger.
		return Math.abs((float) contentViewTop - statusBarHeight)
				/ metersToPixelsY;
	}

	/**
	 * This will place the coin at the touch coordinates.
	 * 
	 * @param pAbsoluteX
	 * @param pAbsoluteY
	 */
	public void placeCoin(float pAbsoluteX, float pAbsoluteY) {
		_posX = pAbsoluteX / _metersToPixelsX;
		_posY = pAbsoluteY / _metersToPixelsY;
		// This can already fire onWallHit if the touch lies outside the bounds.
		resolveCollisionWithBounds();
		/* Prevent the jump from one place to another after we have released the coin. */
		_lastPosX = _posX;
		_lastPosY = _posY;
	}

	public void setCoinAnimationListener(
			ICoinAnimationListener coinAnimationListener) {
		this._coinAnimationListener = coinAnimationListener;
	}

	/**
	 * Start the simulation.
	 */
	public void start() {
		_sensorManager.registerListener(_sensorListener, _accelerometer,
				SensorManager.SENSOR_DELAY_FASTEST);
		_started = true;
		_simulationRunning = true;
	}

	/**
	 * Stop the simulation.
	 */
	public void stop() {
		// This is float division, so with no time accumulated it logs NaN or Infinity instead of
		// throwing.
		Log.i("CoinAnimation", "fps avg " + _passes
				/ _secondsTotal + " " + _passes + " " + _secondsTotal);
		_sensorManager.unregisterListener(_sensorListener);
		// Clearing both timers makes the first two updates after a restart skip physics, so the
		// pause never becomes one long time step.
		_lastT = 0L;
		_lastDeltaT = 0;

		_sensorTimeStamp = System.nanoTime();
		_simulationRunning = false;
	}

	/**
	 * This is where we update all the physics. Calls also the resolve collision
	 * with bounds. This will also make sure that the rolling is done correctly.
	 */
	public void update() {
		/*
		 * So when the sensor measures the last time it will actually add the
		 * diff since last measurement meaning this gives a very smooth result.
		 */
		long now = _sensorTimeStamp + (System.nanoTime() - _cpuTimeStamp);

		updatePosition(_sensorX, _sensorY, now);

		resolveCollisionWithBounds();

		float deltaX = _posX - _lastPosX;
		float deltaY = _posY - _lastPosY;
		// Figure out the correct rolling angle.
		if (_rollX != 0) {
			// deltaX times _metersToPixelsX is the movement in pixels. Example: rollX 1, 10 px,
			// diameter 255 gives 45 * 10 / 255 * pi, about 5.5 degrees.
			_rollAngle += _rollX * 360 / ROLL_SPEED * deltaX * _metersToPixelsX
					/ _diameter * (float) Math.PI;
		}
		if (_rollY != 0) {
			_rollAngle += _rollY * 360 / ROLL_SPEED * deltaY * _metersToPixelsY
					/ _diameter * (float) Math.PI;
		}
		// Java's % keeps the sign of the dividend, so negative results are shifted back into [0,
		// 360).
		_rollAngle %= 360.0f;
		if (_rollAngle < 0) {
			_rollAngle += 360.0f;
		}

		_passes++;
	}

	/**
	 * Update coordinates.
	 * 
	 * @param sx
	 * @param sy
	 * @param now
	 */
	private void updatePosition(float sx, float sy, long now) {
		// The first call only records the time and the second only records the step length.
		// Physics runs from the third call on, once a previous step exists to compare with.
		if (_lastT != 0) {
			final float seconds = (now - _lastT)
					* (1.0f / 1000000000.0f);
			if (_lastDeltaT != 0) {
				// Example: a 0.02 s step after a 0.01 s step gives 2, scaling the carried
				// displacement to the longer step.
				final float currentDRatio = seconds / _lastDeltaT;
				computePhysics(sx, sy, seconds, currentDRatio);
			}
			_lastDeltaT = seconds;
			_secondsTotal += seconds;
		}
		_lastT = now;
	}

	/**
	 * This is the main physics simulation formula.
	 * 
	 * @param sensorX
	 * @param sensorY
	 * @param seconds
	 * @param currentDRatio
	 */
	private void computePhysics(float sensorX, float sensorY, float seconds,
			float currentDRatio) {
		final float ax = -sensorX;
		final float ay = -sensorY;

		final float dTdT = seconds * seconds;

		// Verlet step: next = current + damped, time-corrected previous displacement +
		// acceleration * dt^2. The acceleration used is the one stored by the previous call; the
		// values passed in now take effect next step.
		final float x = _posX + _oneMinusFriction * currentDRatio
				* (_posX - _lastPosX) + _accelX * dTdT;
		final float y = _posY + _oneMinusFriction * currentDRatio
				* (_posY - _lastPosY) + _accelY * dTdT;

		_lastPosX = _posX;
		_lastPosY = _posY;
		_posX = x;
		_posY = y;
		_accelX = ax;
		_accelY = ay;
	}

	/**
	 * Resolve the collisions with bounds. This is also where we check the
	 * collisions for rolling.
	 */
	public void resolveCollisionWithBounds() {
		final float xmax = _horizontalBoundRight;
		final float ymax = _verticalBoundBottom;
		final float xmin = _horizontalBoundLeft;
		final float ymin = _verticalBoundTop;
		final float posX = _posX;
		final float posY = _posY;
		/* Correction. */
		if (posX > xmax) {
			this._posX = xmax;
		} else if (posX < xmin) {
			this._posX = xmin;
		}
		if (posY > ymax) {
			this._posY = ymax;
		} else if (posY < ymin) {
			this._posY = ymin;
		}

		// If one of the walls is hit:
		final boolean xhit = (posX > xmax) || (posX < xmin);
		final boolean yhit = (posY > ymax) || (posY < ymin);

		if (xhit || yhit) {
			// Send update.
			if (_coinAnimationListener != null) {
				// The reported deltas are measured from the clamped position.
				_coinAnimationListener.onWallHit(xhit, // true if x had a
														// collision
						yhit, // true if y had a collision
						Math.abs(this._posX - this._lastPosX), // delta x since
																// last
						// movement
						Math.abs(this._posY - this._lastPosY));
			}
		}

		// Check for rolling:
		// vertical
		_rollY = 0;
		// <= and >= keep the flag set while the coin rests against a wall, not only at impact. The
		// side walls set _rollY because movement along them is vertical.
		if (_posX <= xmin) {
			_rollY = 1;
		} else if (_posX >= xmax) {
			_rollY = -1;
		}
		// horizontal
		_rollX = 0;
		if (_posY <= ymin) {
			_rollX = -1;
		} else if (_posY >= ymax) {
			_rollX = 1;
		}
	}

	public float getPosX() {
		return _posX;
	}

	public float getPosY() {
		return _posY;
	}

	public float getCoinSizeScale() {
		return _coinSizeScale;
	}

	public float getRollAngle() {
		return _rollAngle;
	}

	public float getMetersToPixelsX() {
		return _metersToPixelsX;
	}

	public float getMetersToPixelsY() {
		return _metersToPixelsY;
	}

	/**
	 * A value of 1 leaves velocity undamped; above 1 it grows every step.
	 */
	public void setOneMinusFriction(float pFriction) {
		this._oneMinusFriction = pFriction;
	}

	public float getScreenPosX() {
		return _posX * _metersToPixelsX;
	}

	public float getScreenPosY() {
		return _posY * _metersToPixelsY;
	}

	/**
	 * initialize() overwrites this value with the result of calcTopPad.
	 */
	public void setTopPad(float topPad) {
		_topPad = topPad;
	}
	
	public void setSpeed(float speed) {
		_speed = speed;
	}

	public void setDiameter(float diameter) {
		_diameter = diameter;
	}

	public void setCoinSizeScale(float coinSizeScale) {
		_coinSizeScale = coinSizeScale;
	}
}
