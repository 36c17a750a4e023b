/*
 * Shows a coin on a translucent OpenGL surface, moves it with CoinAnimation and draws it with
 * CoinRenderer. The first touch places the coin and starts the simulation. Touching the coin while
 * it runs pauses the physics so the finger can drag it, and lifting the finger resumes it.
 * onResume loads the coin look and physics settings from SharedPreferences and turns percentage
 * values into engine values. Each GL frame goes through _listener, which is this activity, to
 * mainLoopIteration. An accelerometer listener closes the activity when the device is shaken hard
 * enough, and wall hits from the animation can trigger a short vibration.
 */
package com.zenritro.magic.coin;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class MainActivity extends Activity implements View.OnTouchListener, GLSurfaceView.Renderer, CoinAnimationListener, ICoinAnimationListener {

	static final float GRID_SIZE = 512;

	/**
	 * Set true by the first start() and never cleared by stop(), so onResume can tell a paused
	 * simulation from one that has not begun yet.
	 */
	private boolean _started = false;
	private boolean _simulationRunning = false;
	/**
	 * True only while a finger drags the coin; during a drag the simulation is stopped.
	 */
	private boolean _fingerMode = false;
		
	//----------------------------------------------------------------------------------------------
	// shake to exit
	//----------------------------------------------------------------------------------------------
	private float _lastSensorX = 0;
	private float _lastSensorY = 0;
	/**
	 * Time of the last shake sample. stop() does not reset it, unlike the last sensor values.
	 */
	private long _lastUpdate = 0;
	/**
	 * onResume overwrites this from the "shake" preference; the default of 50% also gives 800.
	 */
	private int _shakeThreshold = 800;
	static final String PREFS = "PREFS";
	static final int SELECT_COIN_REQUEST = 0;

	/**
	 * Coin size in screen pixels, used only for the touch hit test in fingerTouchedCoin.
	 */
	private float _diameter = 255;
	private float _fingerOffsetX = 0;
	private float _fingerOffsetY = 0;			
							
	private SensorManager _sensorManager;
	private Sensor _accelerometer;					
	private final SensorEventListener _sensorListener = new SensorEventListener() {
		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}

		@Override
		public void onSensorChanged(SensorEvent event) {
			// Readings only count while a simulation is actually running; a paused or
			// never-started coin cannot be shaken away.
			if (event.sensor.getType() != Sensor.TYPE_ACCELEROMETER) {
				return;
			}		
			
			if (!_started || !_simulationRunning) {
				return;
			}

			long curTime = System.currentTimeMillis();
			// only allow one update every 100ms.
			if ((curTime - _lastUpdate) > 100) {
				// diffTime is always above 100 here, so the division below never divides by zero.
				long diffTime = (curTime - _lastUpdate);
				_lastUpdate = curTime;

				float x = event.values[0];
				float y = event.values[1];

				// The change in acceleration is scaled to a per-10-second rate. For example, a
				// jump of 8 on one axis over 100 ms gives 8 / 100 * 10000 = 800, which just misses
				// the default threshold because the test is strictly greater.
				float speedX = Math.abs(x - _lastSensorX) / diffTime * 10000;
				float speedY = Math.abs(y - _lastSensorY) / diffTime * 10000;

				if (speedX > _shakeThreshold || speedY > _shakeThreshold) {
					// finish() only asks for the activity to close, so the last values below are
					// still stored.
					finish();
				}

				_lastSensorX = x;
				_lastSensorY = y;
			}
		}
	};

	private CoinRenderer _coinRenderer;
	private CoinAnimation _coinAnimation;
	private GLSurfaceView mGLSurfaceView;
	
	private CoinAnimationListener _listener;
	
	public void setAnimationListener(CoinAnimationListener listener) {
		this._listener = listener;
	}
	
	
	
	//----------------------------------------------------------------------------------------------
	// handle activity methods
	//----------------------------------------------------------------------------------------------
	private void start() {
		// Registering at the fastest rate keeps shake detection responsive. The flags are set
		// before the animation starts so the sensor callback and frame loop see a running
		// simulation.
		_sensorManager.registerListener(_sensorListener, _accelerometer, SensorManager.SENSOR_DELAY_FASTEST);
		_started = true;
		_simulationRunning = true;
		_coinAnimation.start();
	}
	
	private void stop() {
		// Zeroing the last readings means the first sample after a restart is compared against 0
		// over the whole time since the last sample.
		_sensorManager.unregisterListener(_sensorListener);
		_lastSensorX = 0;
		_lastSensorY = 0;
		_simulationRunning = false;
		_coinAnimation.stop();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// tell android to not go into sleep mode
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// check if we have an accelerometer
		_sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		_accelerometer = _sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		// If there is no accelerometer, finish() is requested but onCreate still runs to the end,
		// so every field is set before the activity is torn down.
		boolean supported = _sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER).size() > 0;
		if (!supported) {
			Toast.makeText(this, "You need a device with an accelerometer sensor.", Toast.LENGTH_LONG).show();
			finish();
		}
		_vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		
		// requestWindowFeature must be called before setContentView, which happens last here.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		_coinAnimation = new CoinAnimation(_sensorManager, _accelerometer);
		// The animation reports wall hits back to onWallHit for vibration.
		_coinAnimation.setCoinAnimationListener(this);
		_coinRenderer = new CoinRenderer(this,_coinAnimation, true);
		mGLSurfaceView = new GLSurfaceView(this);
		// Asks for 8-bit RGBA with no depth or stencil buffer. The alpha channel lets the
		// translucent surface format below show what lies behind the coin.
		mGLSurfaceView.setEGLConfigChooser(8, 8, 8, 8, 0, 0);
		// onDrawFrame calls through this listener, which is the activity itself.
		setAnimationListener(this);
		mGLSurfaceView.setRenderer(this);
		mGLSurfaceView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
		mGLSurfaceView.setOnTouchListener(this);
		
		setContentView(mGLSurfaceView);
	}
	

	@Override
	public void onResume() {
		super.onResume();
		
		SharedPreferences settings = getSharedPreferences(PREFS, MODE_PRIVATE);		

		// Falls back to the two-euro image if no coin has been chosen yet. A letter of -1 means no
		// letter.
		int coin = settings.getInt("coin", R.drawable.twoeuro);
		_coinRenderer.setCoinResourceId(coin);
		int letter = settings.getInt("letter", -1);
		_coinRenderer.setLetterResourceId(letter);
		int letterTransparency = settings.getInt("lettertransparency", 50);
		letterTransparency = calcLetterTransparency(letterTransparency);
		_coinRenderer.setLetterTransparency(letterTransparency);

		int coinSize = settings.getInt("coinsize", 100);
		// A coin size of 100 gives a scale of 1.0, so the default diameter stays 255 pixels.
		float coinScale = (float)coinSize / 100f;
		_coinAnimation.setCoinSizeScale(coinScale);		
		_diameter = settings.getInt("coindiameter", 255) * coinScale;
		_coinAnimation.setDiameter(_diameter);

		_vibrationOn = settings.getBoolean("vibrate", true);

		int physics = settings.getInt("speed", 50);
		_coinAnimation.setSpeed(calcSpeed(physics));
		int friction = settings.getInt("friction", 50);
		_coinAnimation.setOneMinusFriction(calcFriction(friction));
	    int shakeThreshold = settings.getInt("shake", 50);
		_shakeThreshold = calcShakeThreshold(shakeThreshold);

		// resume the simulation that was stopped in onPause
		if(_started && !_simulationRunning) {
			// Display metrics are read again before restarting, so the animation gets the current
			// window.
			initialize();
			start();
		}
		// The GL surface must follow the activity's resume and pause so its render thread starts
		// and stops with it.
		mGLSurfaceView.onResume();
	}	
	
	@Override
	public void onDestroy() {
		SharedPreferences settings = getSharedPreferences(PREFS, MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		// clear letter preference
		editor.putInt("letter", -1);		
		// commit() writes synchronously, so the reset letter is saved before the activity is
		// destroyed.
		editor.commit();		

		super.onDestroy();
	}
	

	@Override
	public void onPause() {
		super.onPause();
		mGLSurfaceView.onPause();
		
		// While dragging, the simulation is already stopped, so stop() is not called twice. The
		// drag ends here, and onResume restarts the simulation.
		_fingerMode = false;
		if(_started && _simulationRunning)
			this.stop();
	}

	
	//----------------------------------------------------------------------------------------------
	// handle menu
	//----------------------------------------------------------------------------------------------
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.main_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 *   Use the back button to shut down the app (instead of going into sleep mode).
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			// The key event still goes on to super.onKeyDown after finish() is requested.
			finish();
		}

		return super.onKeyDown(keyCode, event);
	}	


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		    case R.id.menuitem_changecoin:
				// Each settings screen is a separate activity. onResume rereads the preferences
				// when this activity returns to the front.
				startActivity(new Intent(this, CoinSelectionActivity.class));
		        return true;
		    case R.id.menuitem_changesize:
				startActivity(new Intent(this, CoinSizeActivity.class));
		        return true;
		    case R.id.menuitem_changeletter:
				startActivity(new Intent(this, LetterSelectionActivity.class));
		        return true;
		    case R.id.menuitem_generalsettings:
				startActivity(new Intent(this, GeneralSettingsActivity.class));
		        return true;
		    case R.id.menuitem_about:
		        showAboutDialog();
		        return true;
		    default:
		        return super.onOptionsItemSelected(item);
	    }
	}

	/**
	 * Show about dialog
	 */
	private void showAboutDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);		
		builder.setTitle("About");
		final Context activity = this;

		// Item indexes follow the order of entries in R.array.about_items; the constants below
		// name positions 0 to 3.
		builder.setItems(R.array.about_items, new DialogInterface.OnClickListener() {

	    	// constants
		    static final int ABOUT = 0;
		    static final int MANUAL = 1;
		    static final int FAQ = 2;
		    static final int LICENSE_AGREEMENT = 3;

			@Override
			public void onClick(DialogInterface dialog, int item) {
				switch(item) {
				// about
				case (ABOUT): {
		            // Stays empty if the package lookup fails, so the {v} placeholder is replaced
		            // with nothing.
		            String versionName = "";
		            try {
			            PackageInfo pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
		                versionName = pinfo.versionName;
		            } 
		            catch (PackageManager.NameNotFoundException e) {
		            	// keep the empty version name
		            }
					Dialog aboutDialog = new Dialog(activity);
					aboutDialog.setTitle("About");
					aboutDialog.setContentView(R.layout.about);
					// replace version placeholder {v}
					TextView about = (TextView)aboutDialog.findViewById(R.id.aboutText);
					about.setText(about.getText().toString().replace("{v}", versionName));
					
					aboutDialog.show();
					break;
				}
				// manual
				case (MANUAL): {
					Dialog manualDialog = new Dialog(activity);
					manualDialog.setTitle("Manual");
					manualDialog.setContentView(R.layout.manual);
					manualDialog.show();
					break;
				}
				// FAQ
				case (FAQ): {
					Dialog faqDialog = new Dialog(activity);
					faqDialog.setTitle("FAQ");
					faqDialog.setContentView(R.layout.faq);
					faqDialog.show();
					break;
				}
				// License
				case (LICENSE_AGREEMENT): {
					AlertDialog.Builder builder = new AlertDialog.Builder(activity);
					builder.setTitle("License Agreement");
					builder.setMessage(getResources().getText(R.string.eula));
					// Accept only closes the dialog; nothing is stored.
					builder.setPositiveButton("Accept", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
					AlertDialog eulaDialog = builder.create();
					eulaDialog.show();
					break;
				}					
				}					
			}
		});

		AlertDialog dialog = builder.create();
		dialog.show();
	}


	/**
	 * Passes the window and current display metrics to the animation; it runs before every
	 * start().
	 */
	private void initialize() {
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);		
		_coinAnimation.initialize(getWindow(), metrics);
	}	

	
	//----------------------------------------------------------------------------------------------
	// handle config
	//----------------------------------------------------------------------------------------------
	private int calcShakeThreshold(int percentValue) {
		// Integer math: 50% gives 800 and 100% gives 1600. At 0% the threshold is 0, so any change
		// in acceleration closes the activity.
		return percentValue * 1600 / 100;
	}

	private float calcSpeed(int percentValue) {
		float x = (float)percentValue / 100f;
		// Speed falls as the percentage rises. For example, 0% gives 15 and 50% gives 3.5 - 14 +
		// 15 = 4.5.
		return 14f * (x * x) - (28f * x) + (15f);
	}

	private float calcFriction(int percentValue) {
		// The result goes to setOneMinusFriction: 0% friction gives 1.0, 50% gives 0.5 and 100%
		// gives 0.
		return (1-((float)percentValue / 100f));
	}

	private int calcLetterTransparency(int percentValue) {
		// Integer math: 50% gives 255 - 127 + 20 = 148 and 100% gives 20. At 0% the sum is 275,
		// which is capped at 255.
		return Math.min(255, (255-percentValue * 255 / 100) + 20);
	}	
	
	
	//----------------------------------------------------------------------------------------------
	// handle touch events
	//----------------------------------------------------------------------------------------------
	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// Masking removes the pointer-index bits. Secondary-finger down and up actions keep their
		// own codes, so they fall through unhandled.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			if (!_started) {
				initialize();		
				// The first touch drops the coin at the finger position before the physics starts.
				_coinAnimation.placeCoin(event.getX(), event.getY());
				start();
			} else if (_simulationRunning) {				
				boolean fingerTouchedCoin = fingerTouchedCoin(event.getX(),event.getY());
				if (fingerTouchedCoin) {
					// The offset keeps the coin from jumping under the finger. With the coin at
					// (300,400) and the finger at (320,390), the offset is (-20,10), and every
					// move adds it back.
					_fingerOffsetX = _coinAnimation.getScreenPosX() - event.getX();
					_fingerOffsetY = _coinAnimation.getScreenPosY() - event.getY();
					_fingerMode = true;
					// Physics is halted while dragging so the animation does not fight the finger
					// positions.
					stop();
				}
			}
			break;

		case MotionEvent.ACTION_UP:
			if (_fingerMode) {
				_fingerMode = false;
				start();
			}
			break;
			
		case MotionEvent.ACTION_MOVE:
			if (_fingerMode) {				
				_coinAnimation.placeCoin(event.getX() + _fingerOffsetX, event.getY() + _fingerOffsetY);
			}
			break;
		}
		// Returning true consumes the down event, which is what lets the later move and up events
		// arrive here.
		return true;
	}

	private boolean fingerTouchedCoin(float fingerPosX, float fingerPosY) {
		float posXOnScreen = _coinAnimation.getScreenPosX();
		float posYOnScreen = _coinAnimation.getScreenPosY();
		// Tests a square of side _diameter around the coin centre, not a circle, so touches near
		// the corners count. With diameter 255 and centre x 300, x must lie strictly between 172.5
		// and 427.5.
		return	fingerPosX > posXOnScreen-_diameter/2 &&
				fingerPosX < posXOnScreen+_diameter/2 &&
				fingerPosY > posYOnScreen-_diameter/2 &&
				fingerPosY < posYOnScreen+_diameter/2;
	}

 
	//----------------------------------------------------------------------------------------------
	// OpenGL
	//----------------------------------------------------------------------------------------------
	@Override
	public void onDrawFrame(GL10 gl) {
		// Runs on the GLSurfaceView render thread, while touch, sensor and lifecycle callbacks run
		// on the main thread; both read the same flags and CoinAnimation.
		if(_listener != null) _listener.mainLoopIteration(this, gl);	
	}
	


	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		_coinRenderer.surfaceChanged(gl, width, height);	
	}
	


	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		_coinRenderer.surfaceCreated(gl, config);
	}

	
	//----------------------------------------------------------------------------------------------
	// handle vibration
	//----------------------------------------------------------------------------------------------
	static final float VIBRATE_THRESHOLD_X = 0.002f;
	/**
	 * An impact only buzzes if its per-axis delta exceeds these values; the Y axis needs twice the
	 * X value.
	 */
	static final float VIBRATE_THRESHOLD_Y = 0.004f;
	private boolean _vibrationOn;
	private Vibrator _vibrator;
	
	/**
	 * Main loop
	 */
	@Override
	public void mainLoopIteration(MainActivity activity, GL10 gl) {
		// Before the first touch nothing is updated or drawn. During a drag, frames are still
		// drawn without updating, so the coin shows where the finger placed it.
		if(_started) {
			if(_simulationRunning)
				_coinAnimation.update();
			_coinRenderer.drawFrame(gl);
		}
	}

	@Override
	public void onWallHit(boolean hitX, boolean hitY, float deltaX, float deltaY) {
		
	    // && binds tighter than ||, so each axis needs both a hit and a delta above its threshold,
	    // and vibration must be switched on.
	    boolean touched = 	(_vibrationOn && 		
	    		(	hitX && deltaX > VIBRATE_THRESHOLD_X || 
	    			hitY && deltaY > VIBRATE_THRESHOLD_Y	));
		if(touched)
			_vibrator.vibrate(40);
	}

	@Override
	public void setup(MainActivity activity, GL10 gl) {
	}	
}
