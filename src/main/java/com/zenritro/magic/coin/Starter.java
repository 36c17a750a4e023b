/*
 * Gates app launch on a license check. onCreate reads a stored flag from preferences encrypted
 * with a key built from the package name and device ID, then either launches immediately or asks
 * the licensing library to check access. The library answers through allow, dontAllow or
 * applicationError, and only allow stores the flag and launches. Launching passes the validity to
 * MainActivity after a configurable delay and finishes this activity. The progress dialog is
 * created only in checkLicense, so the callbacks that dismiss it depend on a check having started.
 */
package com.zenritro.magic.coin;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.KeyEvent;
import android.widget.Toast;

import com.android.vending.licensing.AESObfuscator;
import com.android.vending.licensing.LicenseChecker;
import com.android.vending.licensing.LicenseCheckerCallback;
import com.android.vending.licensing.PreferenceObfuscator;
import com.android.vending.licensing.ServerManagedPolicy;

public class Starter extends Activity implements LicenseCheckerCallback {

	static final String BASE64_PUBLIC_KEY = "YOUR_BASE64_PUBLIC_KEY";
    // Generate your own 20 random bytes, and put them here.
    static final byte[] SALT = new byte[] {
        0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
        0, 0, 0, 0, 0, 0, 0, 0, 0
    };
    static final boolean USE_LICENSE_SERVER = true;
    
    private LicenseChecker _checker;
    private ProgressDialog _progressDialog;
    
    private boolean _licenseValidated = false; // Set when stored license was retrieved/or the license has been verified
    private boolean _licenseValid = false;
    private Context _context;
    
    /**
     * Holds the licenseValidated flag, encrypted with SALT, the package name and the device ID.
     */
    PreferenceObfuscator _preferences;
    
    private void setCheckingLicense(boolean checkingLicense) {
    	if(checkingLicense) {
    		_progressDialog.show();
    	} else {
    		_progressDialog.dismiss();
    	}
    }
    
    private void start(boolean licenseValid) {
    	_licenseValid = licenseValid;
    	
    	// Captured so the Runnable, which runs after this activity has finished, still has a
    	// Context for the Intent.
    	_context = this;
    	// Launch main activity after the delay specified in Settings
    	Runnable startMainActivity = new Runnable() {
    		@Override
    		public void run() {
    			Intent mainActivityIntent = new Intent(_context, MainActivity.class);
    			mainActivityIntent.putExtra("LicenseValid", _licenseValid);
    			startActivity(mainActivityIntent);
    		}
    	};

    	SharedPreferences prefs = getSharedPreferences("PREFS", Context.MODE_PRIVATE);
    	// A missing value defaults to "0". A non-numeric value is swallowed by the empty catch and
    	// leaves the delay at 0, so "abc" launches at once, while "3" posts after 3000 ms.
    	String startDelaySecondsString = prefs.getString("start_delay", "0"); 
    	int startDelaySeconds = 0;
    	try {
    		startDelaySeconds = Integer.parseInt(startDelaySecondsString);
    	} catch (Exception e) {}
    	Handler handler = new Handler();
    	// Delay is stored in seconds, postDelayed accepts milliseconds so need to multiply by 1000
    	handler.postDelayed(startMainActivity, (startDelaySeconds * 1000));
    	// The activity finishes right after posting, so MainActivity starts from the pending
    	// Runnable rather than from a live Starter.
    	finish();
    }
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	
    	
		String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		SharedPreferences sp = getSharedPreferences("PREFS", Context.MODE_PRIVATE);
		_preferences = new PreferenceObfuscator(sp, new AESObfuscator(SALT, getPackageName(), deviceId));
		
        // Check if license has been previously verified
    	try {
    		// If the read or parse fails, the value falls back to false, which forces a fresh
    		// server check.
    		_licenseValidated = Boolean.parseBoolean(_preferences.getString("licenseValidated", "false"));
    	} catch (Exception e){
    		_licenseValidated = false;
    	}
    	
    	// If the license has not been verified previously, validate it now
    	if(false == _licenseValidated) {
    		checkLicense(deviceId);
    	} else { // Otherwise launch immediately
    		start(true);
    	}
    }
	
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent msg) {        
        // Back finishes the activity, but the key event is still passed on to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK){
        	this.finish();
        }
        
        return super.onKeyDown(keyCode, msg);
    }
	
    private void checkLicense(String deviceId){
    	_progressDialog = new ProgressDialog(this);
    	_progressDialog.setTitle("Checking license");
    	_progressDialog.setMessage("Checking license...");
    	_progressDialog.setIndeterminate(true);
    	
		_checker = new LicenseChecker(this, new ServerManagedPolicy(this, new AESObfuscator(SALT, getPackageName(), deviceId)), BASE64_PUBLIC_KEY);
		setCheckingLicense(true);
		// The result arrives asynchronously through this activity's allow, dontAllow or
		// applicationError methods.
		_checker.checkAccess(this);
    }
    
    @Override
    protected void onDestroy() {
        // _checker stays null when the stored flag skipped the check.
        if (_checker != null) {
        	_checker.onDestroy();
        }
        super.onDestroy();
    }
    
	@Override
	public void allow() {
		if (isFinishing()) {
            // Don't update UI if Activity is finishing.
            return;
        }
        
        // Should allow user access.
        setCheckingLicense(false);
        // Once "true" is stored, later launches skip the server check entirely.
        _preferences.putString("licenseValidated", "true");
        _preferences.commit();
        start(true);
	}

	@Override
	public void dontAllow() {
		if (isFinishing()) {
            // Don't update UI if Activity is finishing.
            return;
        }
		
		setCheckingLicense(false);
		// Don't allow user access.

    	Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.zenritro.magic.coin"));
    	// A denied user is sent to the app's market page. Nothing is stored and MainActivity is
    	// not launched.
    	startActivity(marketIntent);
    	
    	Toast.makeText(this, "You do not have a license for this app.", Toast.LENGTH_LONG).show();
	}

	@Override
	public void applicationError(ApplicationErrorCode code) {
		if(isFinishing()) {
			// Don't update UI if Activity is finishing.
			return;
		}
		
		setCheckingLicense(false);
		
    	// No flag is stored, so the next launch checks again.
    	Toast.makeText(this, "Error retrieving license. Please try again.", Toast.LENGTH_LONG).show();
	}
}
