/*
 * Launches whichever activity the package manager names as the launcher and checks the path taken
 * when no licence is found. That path shows a "Checking license" progress dialog that is already
 * gone, starts a view intent for the app's store page, shows a toast, and leaves the activity open
 * until Back. A plain "true" stored under licenseValidated is also shown not to pass the check.
 * AppStart reuses launch.
 */
package com.zenritro.magic.coin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StarterTest {

    /** Starts the activity that the package manager gives as the launcher, as Android does. */
    static ActivityController<Activity> launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The launch intent comes from the package's launcher entry, so the test follows whatever
        // activity that entry names rather than a fixed class.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        @SuppressWarnings("unchecked")
        Class<Activity> launcher = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
        // Passing the intent to buildActivity lets the activity read it through getIntent, as
        // AppStart prints.
        return Robolectric.buildActivity(launcher, intent).setup();
    }

    @Test
    public void refusedLicenceOpensStorePageAndToastsAndBackCloses() throws Exception {
        ActivityController<Activity> controller = launch();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertEquals("Checking license", shadowOf(progress).getTitle());
        // The progress dialog was created, but it is no longer showing once the refusal has been
        // handled.
        assertFalse(progress.isShowing());
        Intent store = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.zenritro.magic.coin", store.getDataString());
        assertEquals("You do not have a license for this app.", ShadowToast.getTextOfLatestToast());
        // Refusal alone doesn't finish the activity; only Back does.
        assertFalse(controller.get().isFinishing());

        controller.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void plainStoredFlagDoesNotPassTheCheck() throws Exception {
        // The flag is stored as plain text, and the app still sends the user to the store page.
        RuntimeEnvironment.getApplication().getSharedPreferences("PREFS", Context.MODE_PRIVATE)
                .edit().putString("licenseValidated", "true").commit();
        ActivityController<Activity> controller = launch();
        Intent next = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals("market://details?id=com.zenritro.magic.coin", next.getDataString());
    }
}
