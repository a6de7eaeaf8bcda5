/*
 * Exercises the pedometer's main screen through its views, menus, sensor events and handler
 * messages. launch adds a fake accelerometer before the screen is built and silences its Timer
 * thread. walk feeds sine-shaped samples to the registered sensor listeners, and tick sends the
 * timer's messages by hand, so step and time counts depend only on what a test sends. Each test
 * keeps its ActivityController in a field, so it can pause, stop, destroy or recreate the screen
 * and then check what was saved to preferences or the history database.
 */
package com.talvoza.pedometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;

import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by start; each call replaces it, so only the latest screen can be paused, destroyed or
     * recreated.
     */
    private ActivityController<Main_talvoza_pedometer_Activity> controller;

    /**
     * Package-private and static so other tests can start the screen the same way; the sensor is
     * added before setup, since the screen without it shows its not-found dialog at start.
     */
    static ActivityController<Main_talvoza_pedometer_Activity> launch(boolean accelerometer) {
        if (accelerometer) {
            shadowOf(sensorManager()).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        }
        ActivityController<Main_talvoza_pedometer_Activity> controller =
                Robolectric.buildActivity(Main_talvoza_pedometer_Activity.class).setup();
        // The real Timer thread is silenced; the tests send its one-second ticks themselves.
        controller.get().m_bPauseFlag = true;
        // Runs work the screen posted during start-up.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private Main_talvoza_pedometer_Activity start(boolean accelerometer) {
        controller = launch(accelerometer);
        return controller.get();
    }

    private static SensorManager sensorManager() {
        return (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Activity.SENSOR_SERVICE);
    }

    /** Accelerometer samples whose axis sum swings by ±amplitude around gravity, ten samples a cycle. */
    static void walk(int cycles, float amplitude) {
        Sensor sensor = sensorManager().getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        for (int i = 0; i < cycles * 10; i++) {
            // Only z moves, so the axis sum is 9.81 + amplitude × sin; the quarter-sample offset
            // puts no sample exactly on 9.81, since (i + 0.25) / 10 is never a multiple of one
            // half.
            float z = 9.81f + amplitude * (float) Math.sin(2 * Math.PI * (i + 0.25) / 10);
            // Timestamps restart at 0 on each call.
            shadowOf(sensorManager()).sendSensorEventToListeners(
                    SensorEventBuilder.newBuilder().setSensor(sensor).setValues(new float[]{0, 0, z}).setTimestamp(i).build());
        }
    }

    private static int steps(Main_talvoza_pedometer_Activity a) {
        return Integer.parseInt(a.stepsTextView.getText().toString());
    }

    private SharedPreferences preferences() {
        return app.getSharedPreferences("Main_talvoza_pedometer_Activity", 0);
    }

    /**
     * The start button is always visible, and stop and clear share the given visibility.
     */
    private static void assertButtons(Main_talvoza_pedometer_Activity a, int stopAndClear) {
        assertEquals(View.VISIBLE, a.startButton.getVisibility());
        assertEquals(stopAndClear, a.stopButton.getVisibility());
        assertEquals(stopAndClear, a.clearButton.getVisibility());
    }

    private static Menu drawerMenu(Main_talvoza_pedometer_Activity a) {
        return ((NavigationView) a.findViewById(R.id.nav_view)).getMenu();
    }

    private static void assertBackground(Main_talvoza_pedometer_Activity a, int drawable, int textColor) {
        // Compares the resource the background was created from and the colour of both texts.
        assertEquals(drawable, shadowOf(a.stepCountLayout.getBackground()).getCreatedFromResId());
        assertEquals(textColor, a.stepsTextView.getCurrentTextColor());
        assertEquals(textColor, a.stepsWordView.getCurrentTextColor());
    }

    @Test
    public void startsWithItsViewsAndRestoresTheSavedModeAndBackground() {
        // With no saved preferences the screen shows a count of 0, a timer at zero, mode item 0
        // checked, and the blue circle with black text.
        Main_talvoza_pedometer_Activity first = start(true);
        assertEquals("0", first.stepsTextView.getText().toString());
        assertEquals("00:00:00", first.timerView.getText().toString());
        assertButtons(first, View.VISIBLE);
        assertTrue(drawerMenu(first).getItem(0).isChecked());
        assertBackground(first, R.drawable.color_circle_blue, Color.BLACK);

        // Mode 1 hides stop and clear and checks drawer item 1, and step 3 is the floral
        // background with white text; start builds a new screen, which reads both at creation.
        preferences().edit().putInt("PREF_MODE", 1).putInt("PREF_STEP", 3).commit();
        Main_talvoza_pedometer_Activity restored = start(true);
        assertButtons(restored, View.GONE);
        assertTrue(drawerMenu(restored).getItem(1).isChecked());
        assertBackground(restored, R.drawable.floral, Color.WHITE);
    }

    @Test
    public void walkingCountsOneStepPerCycleOnlyWhileCounting() {
        Main_talvoza_pedometer_Activity a = start(true);
        // Steps taken before start aren't counted.
        walk(10, 6f);
        assertEquals(0, steps(a));

        a.startButton.performClick();
        // Twenty cycles at amplitude 6 give 18 to 20 steps; the range lets up to two cycles go
        // uncounted.
        walk(20, 6f);
        int counted = steps(a);
        assertTrue("steps: " + counted, counted >= 18 && counted <= 20);
        // An amplitude of 1 adds no steps.
        walk(20, 1f);
        assertEquals(counted, steps(a));

        // Stop clears the count and the timer, and later walking isn't counted.
        a.stopButton.performClick();
        assertEquals(0, steps(a));
        assertEquals("00:00:00", a.timerView.getText().toString());
        walk(10, 6f);
        assertEquals(0, steps(a));
    }

    /**
     * Sends message 0 once per simulated second, as the silenced Timer thread would, then idles so
     * the messages are handled in order.
     */
    private static void tick(Main_talvoza_pedometer_Activity a, int seconds) {
        for (int i = 0; i < seconds; i++) {
            a.handler.sendEmptyMessage(0);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void timerAdvancesOnceASecondOnlyWhileCountingAndEndsWithTheScreen() throws InterruptedException {
        // Records the threads present before start, so the Timer thread the screen creates can be
        // picked out by its Timer- name prefix.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        Main_talvoza_pedometer_Activity a = start(true);
        tick(a, 3);
        assertEquals("00:00:00", a.timerView.getText().toString());
        a.startButton.performClick();
        tick(a, 1);
        // The first tick after start leaves the timer at zero, and the next 62 give 00:01:02, so
        // 63 ticks count 62 seconds.
        assertEquals("00:00:00", a.timerView.getText().toString());
        tick(a, 62);
        assertEquals("00:01:02", a.timerView.getText().toString());
        a.stopButton.performClick();
        // Ticks after stop change nothing.
        tick(a, 5);
        assertEquals("00:00:00", a.timerView.getText().toString());

        Thread timer = Thread.getAllStackTraces().keySet().stream()
                .filter(t -> !before.contains(t) && t.getName().startsWith("Timer-")).findFirst().get();
        // Destroying the screen must end the Timer thread within two seconds.
        controller.pause().stop().destroy();
        timer.join(2000);
        assertFalse(timer.isAlive());
    }

    @Test
    public void aRotationKeepsTheRunningSession() {
        Main_talvoza_pedometer_Activity a = start(true);
        a.startButton.performClick();
        walk(6, 6f);
        tick(a, 3);
        int counted = steps(a);
        assertTrue(counted > 0);
        // recreate plays a rotation; the new instance must keep the count, the elapsed seconds,
        // mode 1, counting on, and stop and clear hidden.
        controller.recreate();
        Main_talvoza_pedometer_Activity rotated = controller.get();
        assertEquals(counted, steps(rotated));
        assertTrue(rotated.m_tSec >= 3);
        assertEquals(1, rotated.mode);
        assertFalse(rotated.m_stopCountFlag);
        assertButtons(rotated, View.GONE);
    }

    @Test
    public void tapsCycleTheStepBackgroundAndTheChoiceIsSavedOnDestroy() {
        Main_talvoza_pedometer_Activity a = start(true);
        int[] backgrounds = {R.drawable.pedometer_blue_premiumpsd, R.drawable.leaves_ecology, R.drawable.floral,
                R.drawable.color_circle_blue};
        int[] colors = {Color.WHITE, Color.BLACK, Color.WHITE, Color.BLACK};
        // From the default blue circle, taps step through four backgrounds and back to it, and the
        // text turns white on the first and third.
        for (int i = 0; i < 4; i++) {
            a.stepCountLayout.performClick();
            assertBackground(a, backgrounds[i], colors[i]);
        }
        // A fifth tap lands on the first background, stored as 1 when the screen is destroyed; so
        // the default is 0 and floral is 3, matching the restore test.
        a.stepCountLayout.performClick();
        controller.pause().stop().destroy();
        assertEquals(1, preferences().getInt("PREF_STEP", -1));
    }

    @Test
    public void leavingAfterACountedSessionStoresItsStepsAndNothingForZero() {
        Main_talvoza_pedometer_Activity a = start(true);
        a.startButton.performClick();
        walk(6, 6f);
        int counted = steps(a);
        assertTrue(counted > 0);
        // Destroying the screen after counting writes one history row holding the shown count.
        controller.pause().stop().destroy();
        try (Cursor rows = new HistoryDatabaseHelper(app).queryHistory()) {
            assertEquals(1, rows.getCount());
            rows.moveToFirst();
            assertEquals(counted, rows.getInt(rows.getColumnIndex("counts")));
        }

        // A session with no steps adds no row, so the earlier row is still the only one.
        start(true);
        controller.pause().stop().destroy();
        try (Cursor rows = new HistoryDatabaseHelper(app).queryHistory()) {
            assertEquals(1, rows.getCount());
        }
    }

    @Test
    public void drawerItemsStartTheirScreensShareAndShowAbout() {
        Main_talvoza_pedometer_Activity a = start(true);
        Menu menu = drawerMenu(a);
        Object[][] screens = {{R.id.nav_heart_rate, HeartRateMonitor.class}, {R.id.nav_history, HistoryBarChartActivity.class},
                {R.id.nav_calories, CaloriesActivity.class}, {R.id.nav_bmi, BMIActivity.class},
                {R.id.nav_setting, SetupActivity.class}, {R.id.nav_weather, OpenWaetherAPIActivity.class},
                {R.id.nav_map, MainGoogleMapActivity.class}};
        // The seven screens open for a result with codes 100 to 106 in this order, and music
        // follows with 107 through the music-player action.
        for (int i = 0; i < screens.length; i++) {
            menu.performIdentifierAction((int) screens[i][0], 0);
            IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
            assertEquals(((Class<?>) screens[i][1]).getName(), started.intent.getComponent().getClassName());
            assertEquals(100 + i, started.requestCode);
        }
        menu.performIdentifierAction(R.id.nav_music, 0);
        IntentForResult music = shadowOf(a).getNextStartedActivityForResult();
        assertEquals("android.intent.action.MUSIC_PLAYER", music.intent.getAction());
        assertEquals(107, music.requestCode);

        // Share sends plain text that contains the app's store page address.
        menu.performIdentifierAction(R.id.nav_share, 0);
        Intent share = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)
                .contains("https://play.google.com/store/apps/details?id=com.talvoza.pedometer"));

        menu.performIdentifierAction(R.id.nav_about, 0);
        Dialog about = ShadowDialog.getLatestDialog();
        assertTrue(about.isShowing());
        assertEquals(a.getString(R.string.About_copyrights),
                ((TextView) about.findViewById(R.id.textView2)).getText().toString());
        // The dialog's image button closes it.
        about.findViewById(R.id.dialog_imageButton1).performClick();
        assertFalse(about.isShowing());
    }

    @Test
    public void modeItemsStartAndStopAndAReturningScreenRechecksTheModeItem() {
        Main_talvoza_pedometer_Activity a = start(true);
        Menu menu = drawerMenu(a);
        // The mode-1 item starts counting and hides stop and clear.
        menu.performIdentifierAction(R.id.nav_mode1, 0);
        assertEquals(1, a.mode);
        assertFalse(a.m_stopCountFlag);
        assertButtons(a, View.GONE);

        menu.performIdentifierAction(R.id.nav_bmi, 0);
        IntentForResult bmi = shadowOf(a).getNextStartedActivityForResult();
        // Item 0 is checked by hand, so that the result handler's re-check of item 1, matching
        // mode 1, can be seen.
        menu.getItem(0).setChecked(true);
        shadowOf(a).receiveResult(bmi.intent, Activity.RESULT_OK, null);
        assertTrue(menu.getItem(1).isChecked());

        // The mode-0 item stops counting and shows stop and clear again.
        menu.performIdentifierAction(R.id.nav_mode0, 0);
        assertEquals(0, a.mode);
        assertTrue(a.m_stopCountFlag);
        assertButtons(a, View.VISIBLE);
    }

    @Test
    public void floatingButtonsOpenTheSmallOnesAndTheirScreens() {
        Main_talvoza_pedometer_Activity a = start(true);
        View fab = a.findViewById(R.id.fab), fab1 = a.findViewById(R.id.fab1), fab2 = a.findViewById(R.id.fab2);
        // The main button toggles whether the two small buttons are clickable.
        fab.performClick();
        assertTrue(fab1.isClickable() && fab2.isClickable());
        fab.performClick();
        assertFalse(fab1.isClickable() || fab2.isClickable());

        // Tapping a small button starts its screen and closes the small buttons, so fab is tapped
        // again before fab2.
        fab.performClick();
        fab1.performClick();
        assertEquals(HeartRateMonitor.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertFalse(fab1.isClickable());
        fab.performClick();
        fab2.performClick();
        assertEquals(OpenWaetherAPIActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void optionsMenuItemsAboutResetStartAndSettingsAct() {
        Main_talvoza_pedometer_Activity a = start(true);
        // A PopupMenu supplies a real Menu for onCreateOptionsMenu to fill.
        Menu menu = new PopupMenu(a, a.timerView).getMenu();
        assertTrue(a.onCreateOptionsMenu(menu));
        assertEquals(4, menu.size());
        int[] titles = {R.string.About, R.string.menu_reset, R.string.menu_start, R.string.nav_setting};
        for (int i = 0; i < 4; i++) {
            // Items have ids 0 to 3, in the order About, reset, start, settings.
            assertEquals(i, menu.getItem(i).getItemId());
            assertEquals(a.getString(titles[i]), menu.getItem(i).getTitle().toString());
        }

        // Start switches to mode 1 and hides stop and clear; reset then returns to mode 0, zeroes
        // the count, shows the buttons and checks drawer item 0.
        a.onOptionsItemSelected(menu.getItem(2));
        assertEquals(1, a.mode);
        assertButtons(a, View.GONE);
        walk(6, 6f);
        assertTrue(steps(a) > 0);
        a.onOptionsItemSelected(menu.getItem(1));
        assertEquals(0, a.mode);
        assertEquals(0, steps(a));
        assertButtons(a, View.VISIBLE);
        assertTrue(drawerMenu(a).getItem(0).isChecked());

        a.onOptionsItemSelected(menu.getItem(0));
        Dialog about = ShadowDialog.getLatestDialog();
        assertTrue(about.isShowing());
        int[] texts = {R.string.About_copyrights, R.string.About_description, R.string.About_author_link};
        int[] views = {R.id.textView2, R.id.textView3, R.id.textView4};
        for (int i = 0; i < 3; i++) {
            assertEquals(a.getString(texts[i]), ((TextView) about.findViewById(views[i])).getText().toString());
        }
        // Settings opens with code 104, the same as the drawer's settings item.
        a.onOptionsItemSelected(menu.getItem(3));
        IntentForResult settings = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(SetupActivity.class.getName(), settings.intent.getComponent().getClassName());
        assertEquals(104, settings.requestCode);
    }

    @Test
    public void withoutAnAccelerometerTheSensorNotFoundDialogShows() {
        // Built without the fake accelerometer, the screen shows the not-found dialog at start.
        start(false);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.sensor1_status1),
                ((TextView) dialog.findViewById(R.id.textViewSettings)).getText().toString());
    }
}
