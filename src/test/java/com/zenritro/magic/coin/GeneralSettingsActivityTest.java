/*
 * Drives GeneralSettingsActivity's preference list and checks when each setting reaches the
 * "PREFS" shared preferences. The vibrate checkbox at position 0 writes at once. A seek bar dialog
 * keeps its value only when OK is pressed, and that value is stored when the activity pauses. The
 * start delay text keeps only its first digit and is stored as a string.
 */
package com.zenritro.magic.coin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.DialogPreference;
import android.preference.EditTextPreference;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class GeneralSettingsActivityTest {
    private final SharedPreferences prefs =
            RuntimeEnvironment.getApplication().getSharedPreferences("PREFS", Context.MODE_PRIVATE);
    private ActivityController<GeneralSettingsActivity> controller;

    @Before
    public void setUp() {
        // The shake value is written before the activity is built, so the shake dialog can be
        // checked to open at 30.
        prefs.edit().putInt("shake", 30).commit();
        controller = Robolectric.buildActivity(GeneralSettingsActivity.class).setup();
    }

    /** Taps the preference at that position of the list and gives the dialog it opens. */
    private Dialog open(int position) {
        shadowOf(controller.get().getListView()).performItemClick(position);
        // Robolectric's item click opens the preference's dialog, which is then read back from the
        // adapter item at the same position. Here position 3 is the shake preference and position
        // 5 is the start delay.
        return ((DialogPreference) controller.get().getListView().getAdapter().getItem(position)).getDialog();
    }

    private void press(Dialog dialog, int button) {
        ((AlertDialog) dialog).getButton(button).performClick();
        // Idling the main looper lets the work the button click posted finish before the stored
        // values are read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void vibrateIsStoredAtOnce() {
        shadowOf(controller.get().getListView()).performItemClick(0);
        // The first click turns vibrate from its default to false and the second turns it back to
        // true. Reading each time with the opposite default shows that the value was really
        // written.
        assertFalse(prefs.getBoolean("vibrate", true));
        shadowOf(controller.get().getListView()).performItemClick(0);
        assertTrue(prefs.getBoolean("vibrate", false));
    }

    @Test
    public void seekBarDialogValueIsStoredOnLeaving() {
        Dialog shake = open(3);
        assertEquals("How hard a shake must be to close the app",
                ((TextView) shake.findViewById(R.id.preference_dialog_seekbar_textmessage)).getText().toString());
        SeekBar bar = shake.findViewById(R.id.preference_dialog_seekbar_seekbar);
        assertEquals(30, bar.getProgress());
        bar.setProgress(70);
        press(shake, DialogInterface.BUTTON_POSITIVE);

        Dialog speed = open(1);
        ((SeekBar) speed.findViewById(R.id.preference_dialog_seekbar_seekbar)).setProgress(90);
        press(speed, DialogInterface.BUTTON_NEGATIVE);
        // After OK on shake and Cancel on the other dialog, storage still holds the seeded 30.
        assertEquals(30, prefs.getInt("shake", 0));

        controller.pause();
        // Pausing writes the accepted 70 for shake, while the cancelled 90 never reaches speed,
        // which keeps 50.
        assertEquals(70, prefs.getInt("shake", 0));
        assertEquals(50, prefs.getInt("speed", 0));
        // Opened again, the dialog starts at the accepted value.
        assertEquals(70, ((SeekBar) open(3).findViewById(R.id.preference_dialog_seekbar_seekbar)).getProgress());
    }

    @Test
    public void startDelayTakesOneDigitStoredAsString() {
        Dialog delay = open(5);
        EditTextPreference preference = (EditTextPreference) controller.get().findPreference("startdelay");
        preference.getEditText().setText("34");
        press(delay, DialogInterface.BUTTON_POSITIVE);
        // Typing 34 stores only "3", and it is stored as a string under start_delay.
        assertEquals("3", prefs.getString("start_delay", null));
    }
}
