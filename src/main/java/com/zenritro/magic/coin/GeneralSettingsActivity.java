/*
 * Shows the preference screen from R.xml.preferences and copies its values into the shared "PREFS"
 * store that the other screens read. The vibrate and start delay settings are written as soon as
 * they change. The four percentage seek bars (speed, friction, shake, letter transparency) work
 * differently: onCreate loads each one from the store into a field and its control, the listeners
 * update only the fields, and onPause writes all four together. Each preference lookup is
 * null-checked, so a key missing from the XML just skips that setting.
 */
package com.zenritro.magic.coin;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.text.InputFilter;
import android.text.InputType;
import android.widget.EditText;

import com.zenritro.androidcontrols.SeekBarPreference;

public class GeneralSettingsActivity extends PreferenceActivity {
	
	/**
	 * Start at 50, but onCreate replaces each with the stored value, falling back to 50.
	 */
	private int _speedPercent = 50;
	private int _frictionPercent = 50;
	private int _shakePercent = 50;
	private int _letterTransparencyPercent = 50;

	@Override
	protected void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		addPreferencesFromResource(R.xml.preferences);
		
		// Same store name as the coin and letter screens, so the values written here are the ones
		// they read.
		final SharedPreferences generalSettings = getSharedPreferences("PREFS", Context.MODE_PRIVATE);

		Preference vibrate = findPreference("vibrate");

		if (vibrate != null)
		{
			vibrate.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					SharedPreferences.Editor settingsEditor = generalSettings.edit();
					// Assumes the vibrate preference delivers a Boolean; any other value type
					// would throw ClassCastException here.
					settingsEditor.putBoolean("vibrate",(Boolean)newValue);
					settingsEditor.commit();

					// Returning true lets the Preference accept the new value and keep its own
					// copy, in addition to the copy written to "PREFS".
					return true; 
				}
			});
		}

		SeekBarPreference startSpeedPercent = (SeekBarPreference)findPreference("speed");
		
		// Read before the null check, so the field keeps the stored value even without a control,
		// and onPause writes it back unchanged.
		_speedPercent = generalSettings.getInt("speed", 50);
		
		if (startSpeedPercent != null)
		{
			startSpeedPercent.setProgress(_speedPercent);
			
			startSpeedPercent.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue) {

					// Only the field changes here; the value reaches "PREFS" in onPause.
					GeneralSettingsActivity.this._speedPercent = (Integer)newValue;

					return true;
				}
			});
		}
		
		SeekBarPreference frictionPercent = (SeekBarPreference)findPreference("friction");
		
		_frictionPercent = generalSettings.getInt("friction", 50);
		
		if (frictionPercent != null)
		{
			frictionPercent.setProgress(_frictionPercent);
			
			frictionPercent.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue) {

					GeneralSettingsActivity.this._frictionPercent = (Integer)newValue;

					return true;
				}
			});
		}
		
		SeekBarPreference shakePercent = (SeekBarPreference)findPreference("shake");
		
		_shakePercent = generalSettings.getInt("shake", 50);
		
		if (shakePercent != null)
		{
			shakePercent.setProgress(_shakePercent);
			
			shakePercent.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue) {

					GeneralSettingsActivity.this._shakePercent = (Integer)newValue;

					return true;
				}
			});
		}
		
		SeekBarPreference letterTransparencyPercent = (SeekBarPreference)findPreference("lettertransparency");
		
		_letterTransparencyPercent = generalSettings.getInt("lettertransparency", 50);
		
		if (letterTransparencyPercent != null)
		{
			letterTransparencyPercent.setProgress(_letterTransparencyPercent);
			
			letterTransparencyPercent.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue) {

					GeneralSettingsActivity.this._letterTransparencyPercent = (Integer)newValue;

					return true;
				}
			});
		}
		
		EditTextPreference startDelay = (EditTextPreference)findPreference("startdelay");
						
		if (startDelay != null)
		{
			EditText editText = startDelay.getEditText();
			// A numeric input type plus a one-character length filter limit the entry to a single
			// digit.
			editText.setInputType(InputType.TYPE_CLASS_NUMBER);
			InputFilter[] FilterArray = new InputFilter[1];
			FilterArray[0] = new InputFilter.LengthFilter(1);
			editText.setFilters(FilterArray);
			
			startDelay.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					SharedPreferences.Editor settingsEditor = generalSettings.edit();
					// Stored as a string under "start_delay", not the preference key "startdelay".
					// It can be an empty string if the field was cleared.
					settingsEditor.putString("start_delay",(String)newValue);
					settingsEditor.commit(); 

					return true;
				}
			});
		}
	}
	
	@Override
	protected void onPause() {

		final SharedPreferences generalSettings = getSharedPreferences("PREFS", Context.MODE_PRIVATE);
		SharedPreferences.Editor settingsEditor = generalSettings.edit();
		settingsEditor.putInt("speed", _speedPercent);
		settingsEditor.putInt("friction", _frictionPercent);
		settingsEditor.putInt("shake", _shakePercent);
		settingsEditor.putInt("lettertransparency", _letterTransparencyPercent);
		// A single commit writes all four percentages together.
		settingsEditor.commit();
		
		// The values are committed before the superclass pause runs.
		super.onPause();
	}
}
