/*
 * Builds LetterSelectionActivity afresh for each choice, types into its alert dialog and presses a
 * button. It then reads the drawable id left under "letter" in the "PREFS" preferences. The
 * default of -2 keeps a missing value apart from the -1 stored for no letter.
 */
package com.zenritro.magic.coin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LetterSelectionActivityTest {

    /** Types into the letter dialog, presses the button and gives the stored letter. */
    private int choose(String typed, int button) {
        LetterSelectionActivity activity = Robolectric.buildActivity(LetterSelectionActivity.class).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(typed);
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Either button finishes the activity once the dialog is handled.
        assertTrue(activity.isFinishing());
        return RuntimeEnvironment.getApplication().getSharedPreferences("PREFS", Context.MODE_PRIVATE).getInt("letter", -2);
    }

    @Test
    public void okStoresTheLetterOrNoneAndCancelKeepsIt() {
        // The calls share the stored preferences and run in this order. "b" is stored, then Cancel
        // with "z" keeps "b". An empty text stores -1, "z" then replaces it, and a digit gives -1
        // again.
        assertEquals(R.drawable.letter_b, choose("b", DialogInterface.BUTTON_POSITIVE));
        assertEquals(R.drawable.letter_b, choose("z", DialogInterface.BUTTON_NEGATIVE));
        assertEquals(-1, choose("", DialogInterface.BUTTON_POSITIVE));
        assertEquals(R.drawable.letter_z, choose("z", DialogInterface.BUTTON_POSITIVE));
        assertEquals(-1, choose("7", DialogInterface.BUTTON_POSITIVE));
    }
}
