/*
 * Starts the app through StarterTest.launch, lets the main looper run what start-up posted, and
 * then prints what a user would see. It prints every dialog that was shown, every activity the app
 * started and the latest toast.
 */
package com.zenritro.magic.coin;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app as Android does, under Robolectric, and prints what shows. Not part of the test
 * suite: run it with the start command in README.md.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("launch: " + StarterTest.launch().get().getIntent());
        // Idling the main looper runs the posted callbacks, so the dialogs and intents they create
        // are recorded before they are read below.
        shadowOf(Looper.getMainLooper()).idle();

        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Only an AlertDialog's shadow gives a message; other dialogs print null after their
            // title.
            CharSequence message = dialog instanceof AlertDialog ? shadowOf((AlertDialog) dialog).getMessage() : null;
            System.out.println("dialog: " + shadowOf(dialog).getTitle() + " / " + message);
        }
        Intent started;
        // Each getNextStartedActivity call takes the intent it returns off the queue, so the loop
        // ends once every started intent has been printed.
        while ((started = shadowOf(app).getNextStartedActivity()) != null) {
            System.out.println("started: " + started.getAction() + " " + started.toUri(0));
        }
        if (ShadowToast.shownToastCount() > 0) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
    }
}
