/*
 * Exercises MainActivity under Robolectric without a GL thread. The test calls the renderer
 * callbacks itself with a GlRecorder's GL10 and a 320 by 470 surface, and feeds accelerometer
 * readings through the shadow sensor manager. It reads the coin's centre, scale and roll from the
 * last glTranslatef, glScalef and glRotatef calls. ShadowTextureUpload keeps the last uploaded
 * bitmap, so the coin image, the merged letter and the chosen coin can be compared with decoded
 * drawables. Settings are written to MainActivity.PREFS before start() so that the new activity
 * sees them.
 */
package com.zenritro.magic.coin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import javax.microedition.khronos.opengles.GL10;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowTextureUpload.class)
public class MainActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * One recorder serves a whole test, across restarts too, so last(name) always gives the most
     * recent frame's call of that name.
     */
    private final GlRecorder recorder = new GlRecorder();
    private ShadowSensorManager sensors;
    private Sensor accelerometer;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private GLSurfaceView surface;
    /**
     * Sensor time in nanoseconds. It only grows, by 20 ms per frame, so readings from frames carry
     * increasing timestamps.
     */
    private long sensorTime;

    @Before
    public void setUp() {
        // An accelerometer is registered before any activity starts so the activity can find one.
        // A test that needs none removes it before start().
        sensors = shadowOf((SensorManager) context.getSystemService(Context.SENSOR_SERVICE));
        accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        sensors.addSensor(accelerometer);
    }

    private void start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // The GLSurfaceView is the first child of the content view, and touches are dispatched to
        // it.
        surface = (GLSurfaceView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // No GL thread runs, so the surface callbacks are called by hand after setup. Otherwise no
        // texture is uploaded and no size is known for the walls.
        createSurface();
    }

    /** What the GL thread does when the window's surface comes (back). */
    private void createSurface() {
        activity.onSurfaceCreated(recorder.gl, null);
        // With a 255 px coin, a 320 by 470 surface keeps the centre between 127.5 and 192.5 across
        // and between 127.5 and 342.5 down. For example, 470 minus 127.5 gives 342.5.
        activity.onSurfaceChanged(recorder.gl, 320, 470);
    }

    private SharedPreferences.Editor settings() {
        return context.getSharedPreferences(MainActivity.PREFS, Context.MODE_PRIVATE).edit();
    }

    private Bitmap drawable(int id) {
        return BitmapFactory.decodeResource(context.getResources(), id);
    }

    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now, and the last argument is meta state 0.
        surface.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    private void tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
    }

    /** Each frame follows a reading of the accelerometer, 20 ms of sensor time after the last. */
    private void frames(int count, float x, float y) {
        for (int i = 0; i < count; i++) {
            // 20,000,000 ns is 20 ms, so ten frames span 200 ms of sensor time.
            sensorTime += 20000000L;
            reading(x, y);
            // Drawing right after each reading makes every frame follow the reading sent just
            // before it.
            activity.onDrawFrame(recorder.gl);
        }
    }

    private float[] drawnAt() {
        Object[] translation = recorder.last("glTranslatef");
        // glTranslatef's first two arguments are the coin centre's x and y in surface pixels.
        return new float[] { (Float) translation[0], (Float) translation[1] };
    }

    private void reading(float x, float y) {
        // z is always 9.8, so only x and y vary between readings.
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                .setTimestamp(sensorTime).setValues(new float[] { x, y, 9.8f }).build());
    }

    @Test
    public void firstTouchPlacesTheCoinAndTiltMovesAndRollsIt() {
        start();
        frames(1, 0, 0);
        // Before any touch, the frame calls no glClear, and the clear colour is all zero.
        assertFalse(recorder.names.contains("glClear"));
        assertEquals("[0.0, 0.0, 0.0, 0.0]", Arrays.toString(recorder.last("glClearColor")));
        // The coin covers what lies under it by its alpha instead of adding up to white.
        assertEquals(Arrays.asList(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA), Arrays.asList(recorder.last("glBlendFunc")));

        // The first touch places the coin. Tapping at 0, 0 shows it pushed back inside the top
        // left walls.
        tap(0, 0);
        frames(1, 0, 0);
        // The coin is 255 px wide: its centre stays half of that inside the walls.
        assertEquals(127.5f, drawnAt()[0], 0.01f);
        assertEquals(127.5f, drawnAt()[1], 0.01f);
        // At the default size the scale is 1, and the coin has no roll before it moves.
        assertEquals(1f, (Float) recorder.last("glScalef")[0], 0.0001f);
        assertEquals(0f, (Float) recorder.last("glRotatef")[0], 0.0001f);

        frames(10, 0, 5);
        // It slides down along the left wall and rolls as it goes.
        assertEquals(127.5f, drawnAt()[0], 0.01f);
        assertTrue(drawnAt()[1] > 150);
        assertTrue((Float) recorder.last("glRotatef")[0] != 0f);
        assertTrue(recorder.names.contains("glDrawArrays"));
    }

    @Test
    public void fullSpeedSettingPlacesTheCoinUnderTheFingerAndRollsItInSmallSteps() {
        // 100 is the top of the 0 to 100 speed range.
        settings().putInt("speed", 100).commit();
        start();
        // 160, 235 is the surface's centre and lies inside the walls, so the coin lands exactly
        // under the finger.
        tap(160, 235);
        frames(1, 0, 0);
        assertEquals(160f, drawnAt()[0], 0.01f);
        assertEquals(235f, drawnAt()[1], 0.01f);

        // Tilted, it rolls to the lower left corner without passing a wall.
        for (int i = 0; i < 10; i++) {
            float[] before = drawnAt();
            frames(1, 5, 5);
            float[] after = drawnAt();
            // Each frame moves the coin less than 40 px on each axis and keeps its centre inside
            // the wall limits, with 0.01 of slack.
            assertTrue(Math.abs(after[0] - before[0]) < 40 && Math.abs(after[1] - before[1]) < 40);
            assertTrue(after[0] >= 127.49f && after[0] <= 192.51f && after[1] >= 127.49f && after[1] <= 342.51f);
        }
        // After ten frames it rests on both limits, at 127.5 across and 342.5 down.
        assertEquals("[127.5, 342.5]", Arrays.toString(drawnAt()));
    }

    @Test
    public void touchOnTheCoinDragsItWithTheGrabOffset() {
        start();
        tap(160, 235);
        // The coin is placed at the centre and left still for three frames.
        frames(3, 0, 0);

        // A press at 300, 460 is 140 px right of the centre, more than the 127.5 px half width, so
        // it misses the coin. The move after it doesn't drag the coin, and x stays 160.
        touch(MotionEvent.ACTION_DOWN, 300, 460);
        touch(MotionEvent.ACTION_MOVE, 200, 300);
        frames(1, 0, 0);
        assertEquals(160f, drawnAt()[0], 0.01f);

        // 170, 245 lies on the coin, 10 px right of and below its centre. Grabbing it removes the
        // accelerometer listener.
        touch(MotionEvent.ACTION_DOWN, 170, 245);
        assertTrue(sensors.getListeners().isEmpty());
        touch(MotionEvent.ACTION_MOVE, 180, 275);
        frames(3, 0, 5);
        assertEquals(170f, drawnAt()[0], 0.01f);
        // Moving the finger to 180, 275 puts the centre at 170, 265, which keeps the 10, 10 grab
        // offset. The tilt frames sent meanwhile reach no listener and don't move it.
        assertEquals(265f, drawnAt()[1], 0.01f);

        touch(MotionEvent.ACTION_UP, 180, 275);
        // Releasing the coin registers the listener again, and further y tilt moves the coin down
        // past 280.
        assertFalse(sensors.getListeners().isEmpty());
        frames(10, 0, 5);
        assertTrue(drawnAt()[1] > 280);
    }

    @Test
    public void fastWallHitBuzzesOnlyWithVibrationOn() {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        settings().putBoolean("vibrate", false).commit();
        start();
        // A press at the centre places the coin. Ten frames of x at 30 drive it into the left
        // wall, where it stops at 127.5.
        touch(MotionEvent.ACTION_DOWN, 160, 235);
        frames(10, 30, 0);
        assertEquals(127.5f, drawnAt()[0], 0.01f);
        assertFalse(shadowOf(vibrator).isVibrating());

        settings().putBoolean("vibrate", true).commit();
        // A fresh activity is built after the setting changes, so the run with vibrate on starts
        // from the new value.
        start();
        touch(MotionEvent.ACTION_DOWN, 160, 235);
        frames(10, 30, 0);
        assertTrue(shadowOf(vibrator).isVibrating());
        // The wall hit buzzes for 40 ms.
        assertEquals(40, shadowOf(vibrator).getMilliseconds());
    }

    @Test
    public void shakeOrBackCloses() throws InterruptedException {
        start();
        touch(MotionEvent.ACTION_DOWN, 160, 235);
        reading(0, 0);
        // Both readings carry the same sensor timestamp, and only 120 ms of real time passes
        // between them. The jump of 40 on x then finishes the activity.
        Thread.sleep(120);
        reading(40, 0);
        assertTrue(activity.isFinishing());

        start();
        // Back closes the activity on its own, without a shake.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutAccelerometerItToastsAndCloses() {
        // With no accelerometer registered, start-up shows a toast and finishes.
        sensors.removeSensor(accelerometer);
        start();
        assertEquals("You need a device with an accelerometer sensor.", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void menuKeyOpensTheMenuWhoseItemsStartTheScreens() {
        start();
        // Sending menu key down and then up through the decor view opens the options menu as a key
        // press would.
        activity.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        activity.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        Menu menu = shadowOf(activity).getOptionsMenu();
        // The first four items start these screens in order, and About, picked by its id, lists
        // four entries.
        assertEquals(5, menu.size());

        Class<?>[] screens = { CoinSelectionActivity.class, CoinSizeActivity.class,
                LetterSelectionActivity.class, GeneralSettingsActivity.class };
        for (int i = 0; i < screens.length; i++) {
            assertTrue(menu.performIdentifierAction(menu.getItem(i).getItemId(), 0));
            // getNextStartedActivity takes the intent off the queue, so each check sees only the
            // intent its own item started.
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
        assertTrue(menu.performIdentifierAction(R.id.menuitem_about, 0));
        assertEquals("[About, Manual, FAQ, License Agreement]",
                Arrays.toString(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems()));
    }

    /** Opens the About list and taps its item at that position; gives the dialog that opens. */
    private Dialog aboutItem(int position) {
        // Clicking the menu item opens the About list, which is the latest alert dialog until one
        // of its items is clicked.
        shadowOf(activity).clickMenuItem(R.id.menuitem_about);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(position);
        // The dialog that the clicked item opened is now the latest dialog.
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void aboutListShowsAboutManualFaqAndLicence() {
        start();
        TextView about = aboutItem(0).findViewById(R.id.aboutText);
        assertTrue(about.getText().toString().startsWith("Magic Coin 1.0"));

        Dialog manual = aboutItem(1);
        assertEquals("Manual", shadowOf(manual).getTitle());
        assertEquals(context.getString(R.string.manual), ((TextView) manual.findViewById(R.id.manualText)).getText().toString());
        Dialog faq = aboutItem(2);
        assertEquals(context.getString(R.string.faq), ((TextView) faq.findViewById(R.id.faqText)).getText().toString());

        // The licence item opens an AlertDialog whose message is the eula text and whose OK button
        // reads Accept.
        AlertDialog licence = (AlertDialog) aboutItem(3);
        assertEquals(context.getText(R.string.eula), shadowOf(licence).getMessage());
        assertEquals("Accept", licence.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
    }

    @Test
    public void chosenCoinGivesTextureWallsAndTouchBox() {
        start();
        // With no coin chosen, the texture uploaded when the surface is created is twoeuro.
        assertTrue(ShadowTextureUpload.texture.sameAs(drawable(R.drawable.twoeuro)));
        // The main activity is paused and stopped, as it would be under the selection screen.
        controller.pause().stop();
        ActivityController<CoinSelectionActivity> selection = Robolectric.buildActivity(CoinSelectionActivity.class).setup();
        ListView list = selection.get().getListView();
        // The list holds 15 coins, and its last row shows 1 Yen with the small icon, which shows
        // the adapter fills both the text and the icon.
        assertEquals(15, list.getAdapter().getCount());
        View row = list.getAdapter().getView(14, null, list);
        assertEquals("1 Yen", ((TextView) row.findViewById(R.id.text1)).getText().toString());
        assertEquals(R.drawable.oneyen_small,
                shadowOf(((ImageView) row.findViewById(R.id.icon01)).getDrawable()).getCreatedFromResId());

        // Picking the first row finishes the selection screen.
        shadowOf(list).performItemClick(0);
        assertTrue(selection.get().isFinishing());
        selection.pause().stop().destroy();
        // Restarting the main activity and creating the surface again uploads the newly chosen
        // coin, halfdollar1.
        controller.restart().start().resume();
        createSurface();
        assertTrue(ShadowTextureUpload.texture.sameAs(drawable(R.drawable.halfdollar1)));

        // Half Dollar 1 is 300 px wide.
        tap(0, 0);
        frames(1, 0, 0);
        assertEquals(150f, drawnAt()[0], 0.01f);
        // The coin's centre is clamped to 150, 150. A press at 290, 10 is 140 px off on each axis,
        // which is inside the 150 px half width, so the press grabs the coin. This shows the touch
        // box grows with the coin.
        touch(MotionEvent.ACTION_DOWN, 290, 10);
        assertTrue(sensors.getListeners().isEmpty());
    }

    @Test
    public void coinSizeScreenSetsTheScaleOfTheDrawnCoin() {
        // 80 % is stored before start, so the size screen opens at 80.
        settings().putInt("coinsize", 80).commit();
        start();
        controller.pause().stop();
        ActivityController<CoinSizeActivity> size = Robolectric.buildActivity(CoinSizeActivity.class).setup();
        SeekBar bar = size.get().findViewById(R.id.scale_seekbar);
        assertEquals(80, bar.getProgress());

        // Moving the bar to 120 scales the preview by 1.2 and shows "120 %".
        bar.setProgress(120);
        float[] matrix = new float[9];
        ((ImageView) size.get().findViewById(R.id.scale_preview)).getImageMatrix().getValues(matrix);
        assertEquals(1.2f, matrix[Matrix.MSCALE_X], 0.0001f);
        assertEquals("120 %", ((TextView) size.get().findViewById(R.id.scale_textview)).getText().toString());
        size.pause().stop().destroy();
        // After the restart the stored 120 reaches the drawing as glScalef 1.2. The first touch
        // places the coin.
        controller.restart().start().resume();

        touch(MotionEvent.ACTION_DOWN, 0, 0);
        frames(1, 0, 0);
        assertEquals(1.2f, (Float) recorder.last("glScalef")[0], 0.0001f);
        // 255 px at 120 % is 306 px wide.
        assertEquals(153f, drawnAt()[0], 0.01f);
    }

    @Test
    public void letterIsMergedOverTheCoinAndClearedOnDestroy() {
        // letter holds a drawable id, and lettertransparency holds a percentage.
        settings()
                .putInt("letter", R.drawable.letter_m).putInt("lettertransparency", 50).commit();
        start();
        Bitmap coin = drawable(R.drawable.twoeuro);
        // 50 % transparency gives the alpha 148.
        assertTrue(ShadowTextureUpload.texture.sameAs(CoinRenderer.mergeImage(coin, drawable(R.drawable.letter_m), 148)));
        // The centre pixel differs from the plain coin's, so the letter really changed the
        // texture.
        assertNotEquals(coin.getPixel(256, 256), ShadowTextureUpload.texture.getPixel(256, 256));

        controller.pause().stop().destroy();
        // Destroying the activity stores -1 for the letter, the same value the letter screen
        // stores for no letter.
        assertEquals(-1, context.getSharedPreferences(MainActivity.PREFS, Context.MODE_PRIVATE).getInt("letter", 0));
    }

    @Test
    public void shakeSettingDecidesWhetherTheSameJoltCloses() throws InterruptedException {
        // Each pass starts a fresh activity with its own shake setting and sends the same jolt: 0
        // and then 10 on x, 120 ms apart.
        boolean[] closed = new boolean[2];
        int[] shakeSettings = { 100, 10 };
        for (int i = 0; i < 2; i++) {
            settings().putInt("shake", shakeSettings[i]).commit();
            start();
            touch(MotionEvent.ACTION_DOWN, 160, 235);
            reading(0, 0);
            Thread.sleep(120);
            reading(10, 0);
            closed[i] = activity.isFinishing();
            controller.pause();
        }
        // At 100 the jolt doesn't close the app and at 10 it does, so a higher setting needs a
        // harder shake.
        assertEquals("[false, true]", Arrays.toString(closed));
    }
}
