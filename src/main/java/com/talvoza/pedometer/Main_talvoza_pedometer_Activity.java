/*
 * Runs the pedometer's main screen. An accelerometer listener counts steps, a one-second
 * java.util.Timer drives an elapsed-time display through a main-thread Handler, and the Google
 * Play Services fused location API appends GPS points to m_sportPoints. All three are gated by the
 * shared flag m_stopCountFlag. The start and reset paths in the drawer, the options menu and the
 * on-screen buttons set that flag together with mode, steps, m_tSec and the point list. Other
 * drawer and button entries launch separate screens, and returns through onActivityResult re-check
 * the drawer item that matches mode. onCreate builds views, sensor, timer, wake lock and database;
 * onDestroy tears them down, stores the session's step count and saves mode and background choice
 * to preferences, while the instance-state methods carry a session across recreation.
 */
package com.talvoza.pedometer;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.app.ShareCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as its own listener for the navigation drawer, the floating buttons and the Google API
 * client's connection and location callbacks, so each callback below works on this activity's
 * fields.
 */
public class Main_talvoza_pedometer_Activity extends AppCompatActivity
        implements
        NavigationView.OnNavigationItemSelectedListener, View.OnClickListener,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        LocationListener {

    private static final String STEP_DETECTOR_TAG = "StepDetector";

    private SensorEventListener sensorListener;
    private SensorManager sensorManager;
    private TextView sensorTextView;
    /**
     * Tracks whether the two small floating buttons are shown; toggleFabMenu flips it and
     * collapseFabMenu acts only when it is true.
     */
    private Boolean m_fabMenuOpen = false;
    private boolean sensorRegistered = false;

    Button startButton;
    Button stopButton;
    Button clearButton;
    RelativeLayout stepCountLayout;
    TextView stepsTextView;
    TextView stepsWordView;
    private Button mapButton;
    private Button musicButton;
    TextView timerView;

    /**
     * Steps counted since the last reset. The sensor listener increments it, each start or reset
     * path zeroes it, and onDestroy stores it in the history database when it is above zero.
     */
    int steps = 0;

    /**
     * Set true in onCreate right after the accelerometer lookup, and checked in onDestroy before
     * unregistering the listener.
     */
    private boolean sensorAvailable = false;

    /**
     * 0 is the idle layout with all three buttons shown and counting paused; 1 is the counting
     * layout with only startButton shown. It selects the checked drawer item (index 0 or 1), is
     * persisted as PREF_MODE and is saved across recreation.
     */
    int mode;

    /**
     * Offset added per axis in the step filter. Together with weights[1] it maps the mean of the
     * three axes m to v = baseline + weights[1] * m; onCreate sets it to 240.
     */
    private float baseline;
    /**
     * Set in onCreate. The filter reads only weights[1] (-4), which flips the sign and scales the
     * mean acceleration.
     */
    private float[] weights = new float[2];
    /**
     * Smallest trough-to-crest swing of the filtered value that can count as a step. With
     * weights[1] = -4, a swing of 10 equals 2.5 m/s² of mean acceleration.
     */
    private float stepThreshold = 10.0f;

    /**
     * Only slot 0 of these buffers is read or written: averageBuf[0] holds the previous filtered
     * value and signBuf[0] the previous direction (-1, 0 or 1).
     */
    private float[] averageBuf = new float[6];
    private float[] signBuf = new float[6];
    /**
     * peakBufs[0][0] holds the value at the last trough (a reversal to rising) and peakBufs[1][0]
     * the value at the last crest.
     */
    private float[][] peakBufs = { new float[6], new float[6] };
    /**
     * amplitudeBuf[0] holds the swing measured at the previous reversal, whether or not that swing
     * counted as a step.
     */
    private float[] amplitudeBuf = new float[6];

    /**
     * Side of the last counted step (0 trough, 1 crest), or -1 at start and after a rejected
     * swing; it lets only one of the two reversals in each cycle count.
     */
    private int lastPeakSide = -1;

    private RelativeLayout contentLayout;

    private boolean m_pendingFlag = false;
    /**
     * Drawer menu whose items 0 and 1 are checked again to match mode after menu actions, returns
     * from other screens and restore.
     */
    private NavigationView m_nevigationView = null;

    /**
     * Written alongside mode and saved across recreation; the timer display itself is gated by
     * m_stopCountFlag.
     */
    boolean m_startflagTimer = false;
    /**
     * Elapsed seconds shown by the timer; the Handler formats it and adds one per tick while
     * counting.
     */
    int m_tSec = 0;
    /**
     * Index 0 to 3 of the step-circle background; tapping the circle cycles it, and it is
     * persisted as PREF_STEP.
     */
    int m_nStepBackground = 0;

    /**
     * While true, the step listener drops samples, the timer display stops advancing and new GPS
     * points are not recorded. Counting starts set it false; reset through stopButton, the drawer
     * or the menu sets it true.
     */
    boolean m_stopCountFlag = false;

    //from FAB
    private Animation m_fabOpenAnim;
    private Animation m_fabCloseAnim;
    private FloatingActionButton m_fab;
    private FloatingActionButton m_fab1;
    private FloatingActionButton m_fab2;
    private Animation m_rotateForword;
    private Animation m_rotateBackward;

    private boolean m_bRestoreFlag = false;
    /**
     * When true, timerTask skips its tick, so m_tSec does not advance.
     */
    boolean m_bPauseFlag = false;

    //Google Maps
    private static final int REQUEST_PERMISSIONS_REQUEST_CODE = 100;

    /**
     * Configured in onCreate and used only once the client is connected and both location
     * permissions are granted.
     */
    LocationRequest m_locationRequest;
    /**
     * Built in onCreate, connected in onStart and disconnected in onDestroy; location updates
     * start from onConnected.
     */
    GoogleApiClient m_GoogleApiClient;
    /**
     * Latest location and the local time it arrived; both are set in onLocationChanged.
     */
    private Location mGoogleLoc;
    private String m_lastUpdateTime;
    /**
     * Route points collected while counting. Every start and reset path clears the list, it goes
     * to the map screen as the SportPoints extra, and it is saved across recreation.
     */
    ArrayList<LatLng> m_sportPoints;

    //Preferences
    private SharedPreferences preferences;
    /**
     * Partial wake lock acquired in onCreate with no timeout and released in onDestroy if it is
     * still held.
     */
    private PowerManager.WakeLock wakelock;
    /**
     * Opened writable in onCreate. dbHelper stores the step count in onDestroy and is closed
     * there.
     */
    private SQLiteDatabase m_db;
    HistoryDatabaseHelper dbHelper;

    //forTimerTask
    String m_timerText;
    private Timer timer;

    /**
     * Debug log under the StepDetector tag, used for lifecycle and location traces.
     */
    private void log(String s) {
        Log.d(STEP_DETECTOR_TAG, s);
    }

    /**
     * Set once updates are requested, so stopLocationUpdates removes updates only when they were
     * asked for.
     */
    private boolean m_requestingLocationUpdates = false;
    private int m_mapMsgCount =0;
    /**
     * Returns true when Play Services are usable. Otherwise it shows the library's error dialog
     * with request code 0 and returns false; onCreate only logs that case and still builds the
     * client.
     */
    private boolean checkPlayServices() {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if( resultCode == ConnectionResult.SUCCESS) {
            return true;
        }  else {
            GooglePlayServicesUtil.getErrorDialog(resultCode, this,
                    0).show();
            return false;
        }
    }

    boolean m_bCalLendar = false;

    /**
     * Turns raw accelerometer samples into steps and updates the outer activity's steps and
     * stepsTextView on each counted step.
     */
    class StepDetector implements SensorEventListener {
        TextView textView;

        public StepDetector(TextView textView) {
            this.textView = textView;
        }

        /**
         * Accuracy changes are ignored.
         */
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }// onAccuracyChanged

        // Counts a step when the averaged acceleration changes direction with a large enough swing
        public void onSensorChanged(SensorEvent event) {

            // Samples are dropped entirely while paused, so the buffers keep their pre-pause
            // values and the first sample afterwards is compared against them.
            if ( !m_stopCountFlag) {
                Sensor sensor = event.sensor;

                // Only accelerometer events are processed; this listener is registered for the
                // default accelerometer alone.
                boolean isPedometerSensor = sensor.getType() == Sensor.TYPE_ACCELEROMETER;

                if (isPedometerSensor == true) {
                    float weightedSum = 0.0f;

                    // Sums baseline + value * weights[1] over x, y and z, so v = baseline +
                    // weights[1] * mean. Example: values (0, 9.81, 0) give a mean of 3.27 and v =
                    // 240 - 4 * 3.27 = 226.92; more total acceleration makes v smaller.
                    for (int i = 0; i < 3; i++) {
                        weightedSum += baseline + event.values[i]
                                * weights[1];
                    }// for
                    float v = weightedSum / 3;

                    // Direction of v compared with the previous sample: 1 rising, -1 falling, 0
                    // equal.
                    int direction = (v > averageBuf[0] ? 1
                            : (v < averageBuf[0] ? -1 : 0));
                    // True when the direction flips, meaning the previous sample was a crest or
                    // trough. It is also true when both the new and the previous direction are 0,
                    // since 0 equals -0.0f; that case is filed as a crest (index 1).
                    if (direction == -signBuf[0]) {
                        // Rising now means the previous value was a trough (slot 0); falling means
                        // it was a crest (slot 1).
                        int peaksBufIndex = direction > 0 ? 0 : 1;
                        peakBufs[peaksBufIndex][0] = averageBuf[0];
                        // Swing between this extreme and the most recent opposite one. Example: a
                        // trough of 220 and a crest of 232 give a diff of 12.
                        float diff = Math.abs(peakBufs[peaksBufIndex][0]
                                - peakBufs[1 - peaksBufIndex][0]);

                        // Swings of 10 or less never count and leave lastPeakSide unchanged, but
                        // they still become the stored amplitude below.
                        if (diff > stepThreshold) {
                            // Two tests require roughly comparable swings: this one must exceed
                            // two thirds of the previous swing, and the previous must exceed a
                            // third of this one. Example: previous 15, diff 12 gives 12 > 10 and
                            // 15 > 4, so both hold. The first swing after start compares against 0
                            // and never counts.
                            boolean isAlmostAsLargeAsPrevious = (diff > (amplitudeBuf[0] * 2 / 3f));
                            boolean isPreviousLargeEnough = (amplitudeBuf[0] > (diff / 3));
                            // Rejects a reversal on the opposite side right after a counted one.
                            // After a step at a crest (side 1), the next trough (side 0) fails
                            // here and resets lastPeakSide to -1, so the following crest can
                            // count: one step per full cycle.
                            boolean isNotContra = (lastPeakSide != 1 - peaksBufIndex);

                            if (isAlmostAsLargeAsPrevious
                                    && isPreviousLargeEnough && isNotContra) {

                                Log.i(STEP_DETECTOR_TAG, "step");
                                // registerListener without a Handler delivers events on the main
                                // looper, so this TextView update runs on the UI thread.
                                steps = steps + 1;
                                stepsTextView.setText(String.valueOf(steps));
                                lastPeakSide = peaksBufIndex;
                            } else {
                                lastPeakSide = -1;
                            }
                        }
                        // Stored at every reversal, counted or not, so the next swing is compared
                        // with this one.
                        amplitudeBuf[0] = diff;
                    }
                    // Saved on every sample, with or without a reversal, so the next call compares
                    // against it.
                    signBuf[0] = direction;
                    averageBuf[0] = v;
                }
            }
        }// onSensorChanged
    }//class


    /**
     * Handles drawer taps. nav_mode0 resets to idle mode 0 and nav_mode1 starts a fresh counting
     * session in mode 1; the other items launch screens under their own request codes, 100 to 107,
     * so onActivityResult can re-check the mode's drawer item. Returning true lets NavigationView
     * show the tapped item as selected, and the drawer is closed after every item.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        if (id == R.id.nav_mode0) {

            // Reset: points, steps and elapsed seconds are cleared and m_stopCountFlag is set,
            // which halts the sensor listener, the timer and GPS recording. This block matches
            // options item 1 and stopButton's handler.
            m_sportPoints.clear();
            startButton.setVisibility(View.VISIBLE);
            stopButton.setVisibility(View.VISIBLE);
            clearButton.setVisibility(View.VISIBLE);

            stopButton.setBackgroundResource(R.drawable.btn_start_count_not_pressed);
            clearButton.setBackgroundResource(R.drawable.btn_stop_count_not_pressed);
            startButton.setBackgroundResource(R.drawable.btn_complete_count);

            steps = 0;

            stepsTextView.setText(String.valueOf(steps));

            mode = 0;
            m_stopCountFlag = true;
            // The display is reset here directly because the handler stops writing while
            // m_stopCountFlag is true.
            timerView.setText("00:00:00");
            m_startflagTimer = false;
            m_tSec = 0;

        } else if (id == R.id.nav_mode1) {

		/* Start Process */

            m_sportPoints.clear();
            // make invisible buttons
            startButton.setVisibility(View.VISIBLE);
            // Only startButton stays visible while counting; its own handler restarts the session.
            stopButton.setVisibility(View.GONE);
            clearButton.setVisibility(View.GONE);

		/* Reset 0:00:00 for Timer */

            stopButton.setBackgroundResource(R.drawable.btn_start_count_not_pressed);
            clearButton.setBackgroundResource(R.drawable.btn_stop_count_not_pressed);
            startButton.setBackgroundResource(R.drawable.btn_complete_count);

            steps = 0;


            stepsTextView.setText(String.valueOf(steps));

            mode = 1;
            // Clearing the flag resumes step counting, timer ticks and GPS recording from zero.
            // This block matches options item 2 and startButton's handler.
            m_stopCountFlag = false;
            timerView.setText("00:00:00");
            m_startflagTimer = true;
            m_tSec = 0;

        } else if (id == R.id.nav_about) {

		/* About */
            final Dialog aboutDlg = new Dialog(this);
            // The about dialog fills the aboutview_layout views. The author line becomes a
            // clickable web link through Linkify and LinkMovementMethod, and the image button
            // closes the dialog.
            aboutDlg.setContentView(R.layout.aboutview_layout);
            aboutDlg.setTitle(getString(R.string.About));

            ImageButton imageButton1 = aboutDlg.
                    findViewById(R.id.dialog_imageButton1);
            TextView textViewCopyrights = aboutDlg.
                    findViewById(R.id.textView2);
            TextView textViewDescription = aboutDlg.
                    findViewById(R.id.textView3);
            TextView textViewAuthorLink = aboutDlg.
                    findViewById(R.id.textView4);

            textViewCopyrights.setText(getString(R.string.About_copyrights));
            textViewDescription.setText(getString(R.string.About_description));
            textViewAuthorLink.setClickable(true);
            textViewAuthorLink.setText(getString(R.string.About_author_link));
            textViewAuthorLink.setAutoLinkMask(android.text.util.Linkify.WEB_URLS);
            textViewAuthorLink.setMovementMethod(LinkMovementMethod.getInstance());
            imageButton1.setOnClickListener(
                    new View.OnClickListener()
                    {

                        @Override
                        public void onClick(View v) {
                            aboutDlg.dismiss();
                        }});
            aboutDlg.show();

        } else if (id == R.id.nav_share) {

		/* Share */

            String appLink = "https://play.google.com/store/apps/details?id=" + getPackageName();
            String message = "Install this app " + appLink;

            // Sends a plain-text share intent carrying a store link built from this package name,
            // started without a request code.
            ShareCompat.IntentBuilder shareIntent = ShareCompat.IntentBuilder.from(this);
            shareIntent.setType("text/plain");
            shareIntent.setText(message);
            startActivity(shareIntent.getIntent());

        } else if (id == R.id.nav_heart_rate) {

		/* Heart Rate Monitor start */
            Intent intent = new Intent(this, HeartRateMonitor.class);
            startActivityForResult( intent,100);


        } else if (id == R.id.nav_history){
                /* History Bar Chart */

            Intent intent = new Intent(this, HistoryBarChartActivity.class);
            startActivityForResult(intent,101);

        } else if (id == R.id.nav_calories) {

		/* Calories burned start */

            Intent intent = new Intent(this, CaloriesActivity.class);
            startActivityForResult(intent,102);


        } else if ( id == R.id.nav_bmi){

		/* Start BMI Calculator */

            Intent intent = new Intent(this, BMIActivity.class);
            startActivityForResult(intent,103);
        }
        else if(id == R.id.nav_setting) {

            Intent intent = new Intent(this, SetupActivity.class);
            startActivityForResult(intent,104);
        }

        else if(id == R.id.nav_weather) {

		/* Start OpenWaeherAPI */

            Intent intent = new Intent(this, OpenWaetherAPIActivity.class);
            startActivityForResult(intent,105);

        }  else if ( id == R.id.nav_map) {

            Intent intent = new Intent(this, MainGoogleMapActivity.class);
            // The current list is handed over as an extra, so the map screen sees the points
            // collected so far in this session.
            intent.putParcelableArrayListExtra("SportPoints", m_sportPoints);
            startActivityForResult(intent, 106);

        } else if ( id == R.id.nav_music){

            // Launches whichever app handles the music-player action; with request code 107, the
            // return re-checks the mode's item.
            Intent intent = new Intent("android.intent.action.MUSIC_PLAYER");

            startActivityForResult( intent, 107);

        }
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    //from OnCreate Setting FAB Buttons
    public void collapseFabMenu()
    {
        // Acts only when the menu is open, so the close animation never plays on an already hidden
        // menu. The drawer slide listener and every options item call it.
        if (m_fabMenuOpen)
        {
            // Collapse - close the  button
            m_fab.startAnimation(m_rotateBackward);
            m_fab1.startAnimation(m_fabCloseAnim);
            m_fab2.startAnimation(m_fabCloseAnim);

            // The small buttons are made unclickable as well as animated away, so taps on their
            // old spot do nothing.
            m_fab1.setClickable(false);
            m_fab2.setClickable(false);
            m_fabMenuOpen = false;

        }
    }

    /**
     * Opens or closes the two small floating buttons, with matching animations and clickability.
     * It is called by the main button, and again after either small button launches its screen.
     */
    public void toggleFabMenu()
    {
        if (m_fabMenuOpen)
        {
            // Collapse - close the  button
            m_fab.startAnimation(m_rotateBackward);
            m_fab1.startAnimation(m_fabCloseAnim);
            m_fab2.startAnimation(m_fabCloseAnim);

            m_fab1.setClickable(false);
            m_fab2.setClickable(false);

            m_fabMenuOpen = false;
        }
        else
        {
            // Expand - reveal the  menu buttons
            m_fab.startAnimation(m_rotateForword);
            m_fab1.startAnimation(m_fabOpenAnim);
            m_fab2.startAnimation(m_fabOpenAnim);

            m_fab1.setClickable(true);
            m_fab2.setClickable(true);

            m_fabMenuOpen = true;
        }
    }

    /**
     * Every known request code leads to the same result: the drawer item for the current mode
     * (index 0 for mode 0, index 1 for mode 1) is checked again, replacing the selection the
     * launching item left. resultCode and data are not read, and a mode other than 0 or 1 leaves
     * the menu unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 100: {
                //Heart Rate
                switch (mode){
                    case 0: {
                        m_nevigationView.getMenu().getItem(0).setChecked(true);
                        break;
                    }
                    case 1: {
                        m_nevigationView.getMenu().getItem(1).setChecked(true);
                        break;
                    }
                    default:{

                        break;
                    }
                }// end of switch mode
                break;
            }
            case 101: {
                //History bar chart
                switch (mode){
                    case 0: {
                        m_nevigationView.getMenu().getItem(0).setChecked(true);
                        break;
                    }
                    case 1: {
                        m_nevigationView.getMenu().getItem(1).setChecked(true);
                        break;
                    }
                    default:{

                        break;
                    }
                }// end of switch mode
                break;
            }
            case 102: {
                //Calories
                switch (mode){
                    case 0: {
                        m_nevigationView.getMenu().getItem(0).setChecked(true);
                        break;
                    }
                    case 1: {
                        m_nevigationView.getMenu().getItem(1).setChecked(true);
                        break;
                    }
                    default:{

                        break;
                    }
                }// end of switch mode
                break;
            }
            case 103: {
                //BMI
                switch (mode){
                    case 0: {
                        m_nevigationView.getMenu().getItem(0).setChecked(true);
                        break;
                    }
                    case 1: {
                        m_nevigationView.getMenu().getItem(1).setChecked(true);
                        break;
                    }
                    default:{

                        break;
                    }
                }// end of switch mode
                break;
            }
            case 104: {
                //setup
                switch (mode){
                    case 0: {
                        m_nevigationView.getMenu().getItem(0).setChecked(true);
                        break;
                    }
                    case 1: {
                        m_nevigationView.getMenu().getItem(1).setChecked(true);
                        break;
                    }
                    default:{

                        break;
                    }
                }// end of switch mode
                break;
            }
            case 105: {
                //Weather
                switch (mode){
                    case 0: {
                        m_nevigationView.getMenu().getItem(0).setChecked(true);
                        break;
                    }
                    case 1: {
                        m_nevigationView.getMenu().getItem(1).setChecked(true);
                        break;
                    }
                    default:{

                        break;
                    }
                }// end of switch mode
                break;
            }
            case 106: {
                //Map
                switch (mode){
                    case 0: {
                        m_nevigationView.getMenu().getItem(0).setChecked(true);
                        break;
                    }
                    case 1: {
                        m_nevigationView.getMenu().getItem(1).setChecked(true);
                        break;
                    }
                    default:{

                        break;
                    }
                }// end of switch mode
                break;
            }
            case 107: {
                //Music Player
                switch (mode){
                    case 0: {
                        m_nevigationView.getMenu().getItem(0).setChecked(true);
                        break;
                    }
                    case 1: {
                        m_nevigationView.getMenu().getItem(1).setChecked(true);
                        break;
                    }
                    default:{

                        break;
                    }
                }// end of switch mode
                break;
            }



            // Unknown request codes change nothing.
            default:{
                break;
            }
        }  //end of switch



    }



    /**
     * Back first closes an open drawer; only with the drawer closed does it leave the activity.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The main button toggles the small-button menu. fab1 and fab2 open the heart rate and weather
     * screens with plain startActivity, so no onActivityResult follows, and then close the menu.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fab:

                toggleFabMenu();

                break;

            case R.id.fab1:

                Intent Heart_intent = new Intent(this, HeartRateMonitor.class);
                startActivity (Heart_intent);
                toggleFabMenu();
                break;

            case R.id.fab2:

                Intent Weather_intent = new Intent(this,OpenWaetherAPIActivity.class);
                startActivity (Weather_intent);
                toggleFabMenu();
                break;

            default:
                // do nothing. unexpected button clicked
                break;
        }
    }

    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs there
     * and may touch timerView even though the Timer thread sends the messages.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Splits m_tSec into hours, minutes and seconds. Example: 3725 gives 1, 2 and 5, shown
            // as 01:02:05. Hours are not capped, so 100 hours or more show three digits.
            int hour = m_tSec / 3600;
            int minute =m_tSec / 60 % 60;
            int second = m_tSec % 60;

            // Paused ticks neither redraw nor advance, so the time resumes from where it stopped.
            if ( !m_stopCountFlag ) {
                String timerCounter = String.format("%02d:%02d:%02d",hour, minute, second);
                m_timerText = timerCounter;

                timerView.setText(timerCounter);

                // Incremented after display, so the first tick after a reset shows 00:00:00 and
                // the shown time trails m_tSec by one second.
                m_tSec = m_tSec + 1;
            }
        }

    };

    /**
     * Runs on the Timer's own thread and only posts an empty message; all view work happens in
     * handler on the main thread.
     */
    private TimerTask timerTask = new TimerTask() {

        public void run() {
            if (!m_bPauseFlag)
                handler.sendEmptyMessage(0);
        }
    };

    /**
     * Puts the four items that onOptionsItemSelected handles in the options menu, ids 0 to 3.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, 0, 0, R.string.About);
        menu.add(Menu.NONE, 1, 1, R.string.menu_reset);
        menu.add(Menu.NONE, 2, 2, R.string.menu_start);
        menu.add(Menu.NONE, 3, 3, R.string.nav_setting);
        return true;
    }

    /**
     * Mirrors the drawer. Item 0 shows a shorter about dialog, 1 resets like nav_mode0, 2 starts
     * counting like nav_mode1, and 3 opens setup under request code 104. Each path closes the
     * floating menu first, and afterwards the drawer item for mode is checked again.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 0: {
                collapseFabMenu();
                final Dialog aboutDlg = new Dialog(this);
                aboutDlg.setContentView(R.layout.aboutview_layout);
                aboutDlg.setTitle(getString(R.string.About));
                ImageButton imageButton1 = aboutDlg.
                        findViewById(R.id.dialog_imageButton1);
                imageButton1.setOnClickListener(
                        new View.OnClickListener()
                        {

                            @Override
                            public void onClick(View v) {
                                aboutDlg.dismiss();
                            }});
                aboutDlg.show();
                break;
            }
            case 1: {
                collapseFabMenu();
                m_sportPoints.clear();
                startButton.setVisibility(View.VISIBLE);
                stopButton.setVisibility(View.VISIBLE);
                clearButton.setVisibility(View.VISIBLE);

                stopButton.setBackgroundResource(R.drawable.btn_start_count_not_pressed);
                clearButton.setBackgroundResource(R.drawable.btn_stop_count_not_pressed);
                startButton.setBackgroundResource(R.drawable.btn_complete_count);

                steps = 0;

                stepsTextView.setText(String.valueOf(steps));

                mode = 0;
                m_stopCountFlag = true;
                timerView.setText("00:00:00");
                m_startflagTimer = false;
                m_tSec = 0;
                break;
            }
            case 2: {
                collapseFabMenu();
                m_sportPoints.clear();
                startButton.setVisibility(View.VISIBLE);
                stopButton.setVisibility(View.GONE);
                clearButton.setVisibility(View.GONE);

                stopButton.setBackgroundResource(R.drawable.btn_start_count_not_pressed);
                clearButton.setBackgroundResource(R.drawable.btn_stop_count_not_pressed);
                startButton.setBackgroundResource(R.drawable.btn_complete_count);

                steps = 0;

                stepsTextView.setText(String.valueOf(steps));

                mode = 1;
                m_stopCountFlag = false;
                timerView.setText("00:00:00");
                m_startflagTimer = true;
                m_tSec = 0;
                break;
            }
            case 3: {
                collapseFabMenu();
                startActivityForResult(new Intent(this, SetupActivity.class), 104);
                break;
            }
        }

        if ( mode == 0 ) {
            m_nevigationView.getMenu().getItem(0).setChecked(true);
        } else if ( mode == 1 ) {
            m_nevigationView.getMenu().getItem(1).setChecked(true);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        log("onCreate");
        // Opens the history database first; it stays open for the activity's life, and onDestroy
        // writes the session's steps and then closes it.
        dbHelper = new HistoryDatabaseHelper(this);
        m_db = dbHelper.getWritableDatabase();
        // Keeps the screen on while this window is visible; the partial wake lock below also keeps
        // the CPU running when the screen goes off.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Initialize the WakeLock
        PowerManager powerManager = (PowerManager) this.
                getSystemService(Context.POWER_SERVICE);
        // Acquired without a timeout, so it is held until onDestroy releases it.
        wakelock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MyWakelockTag:tag");

        // Acquire the wake lock
        wakelock.acquire();

        setContentView(R.layout.activity_main_talvoza_pedometer_);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        /*********** FAB ************************************/


        m_fab = this.findViewById(R.id.fab);
        m_fab1 = this.findViewById(R.id.fab1);
        m_fab2 = this.findViewById(R.id.fab2);

        // Loaded once and reused by toggleFabMenu and collapseFabMenu.
        m_fabOpenAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fab_open);
        m_fabCloseAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fab_close);
        m_rotateForword = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate_forward);
        m_rotateBackward = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate_backward);

        m_fab.setOnClickListener(this);
        m_fab1.setOnClickListener(this);
        m_fab2.setOnClickListener(this);

        /*********** END FAB ************************************/

        // DrawerLayout
        DrawerLayout drawer = findViewById(R.id.drawer_layout);

        // Any drawer movement closes the floating menu, so the menu does not stay open beneath the
        // drawer.
        drawer.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                collapseFabMenu();
            }
        });

        // Links the toolbar's navigation button to the drawer; syncState sets the icon to match
        // the drawer's current state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        m_nevigationView = findViewById(R.id.nav_view);
        m_nevigationView.setNavigationItemSelectedListener(this);

        // Item 0 is checked by default; the mode read from preferences below may move the check to
        // item 1.
        MenuItem menuItem1 = m_nevigationView.getMenu().getItem(0);
        menuItem1.setChecked(true);

        /********** TimerView ***********************/
        timerView = this.findViewById(R.id.timer);

        // Period 1000 ms with no initial delay. A TimerTask can be scheduled only once, which
        // holds because timerTask is a per-instance field scheduled here. onDestroy cancels it.
        timer = new Timer();
        timer.schedule(timerTask, 0, 1000);

        contentLayout = findViewById(R.id.contentMainRelativeLayout);
        // Returns false, so touches on the content area are not consumed here.
        contentLayout.setOnTouchListener(new RelativeLayout.OnTouchListener(){

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }

        });


        stepCountLayout = findViewById(R.id.relativeLayoutStepCount);

        stepsTextView = findViewById(R.id.textViewSteps);
        stepsWordView = findViewById(R.id.textViewStepsWord);
        // Field names and view ids pair as written: stopButton holds buttonStart, startButton
        // holds buttonClearSteps and clearButton holds buttonStop. The click handlers below are
        // attached by field.
        stopButton = findViewById(R.id.buttonStart);
        startButton = findViewById(R.id.buttonClearSteps);
        clearButton =  findViewById(R.id.buttonStop);
        mapButton = findViewById(R.id.buttonMap);
        musicButton = findViewById(R.id.buttonSmileMusicPLayer);







        stepsTextView.setText(String.valueOf(steps));
        stepsTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 70.0f);

        // Activity-scoped preferences; onDestroy writes PREF_MODE and PREF_STEP to this same file.
        preferences = getPreferences(MODE_PRIVATE);

        // The metric setting is only logged here, with M when it is unset.
        Log.d("pref", preferences.getString("PREF_METRIC_IMPERIAL", "M"));
        // Defaults give idle mode 0 and background 0 on first run.
        mode = preferences.getInt("PREF_MODE", 0);
        m_nStepBackground = preferences.getInt("PREF_STEP",0);

        // Restores the layout for the saved mode; in mode 1, counting resumes at once. Values
        // other than 0 or 1 leave the buttons as the layout defines them and m_stopCountFlag
        // false.
        if ( mode == 0 ) {
            m_nevigationView.getMenu().getItem(0).setChecked(true);
            startButton.setVisibility(View.VISIBLE);
            stopButton.setVisibility(View.VISIBLE);
            clearButton.setVisibility(View.VISIBLE);
            m_startflagTimer = false;
            m_stopCountFlag = true;
        } else if ( mode == 1 ){
            m_nevigationView.getMenu().getItem(1).setChecked(true);
            startButton.setVisibility(View.VISIBLE);
            stopButton.setVisibility(View.GONE);
            clearButton.setVisibility(View.GONE);
            m_startflagTimer = true;
            m_stopCountFlag = false;
        }

        Log.d(STEP_DETECTOR_TAG,"nStepBackground="+m_nStepBackground);
        // Four background styles: 1 and 3 use white text, 0 and 2 black. An index outside 0 to 3
        // keeps the layout's default background.
        switch (m_nStepBackground)
        {
            case 0:
            {
                stepCountLayout.setBackgroundResource(R.drawable.color_circle_blue);
                stepsTextView.setTextColor(Color.BLACK);
                stepsWordView.setTextColor(Color.BLACK);
                break;

            }
            case 1:
            {
                stepCountLayout.setBackgroundResource(R.drawable.pedometer_blue_premiumpsd);
                stepsTextView.setTextColor(Color.WHITE);
                stepsWordView.setTextColor(Color.WHITE);
                break;
            }
            case 2:
            {
                stepCountLayout.setBackgroundResource(R.drawable.leaves_ecology);
                stepsTextView.setTextColor(Color.BLACK);
                stepsWordView.setTextColor(Color.BLACK);
                break;
            }
            case 3:
            {
                stepCountLayout.setBackgroundResource(R.drawable.floral);
                stepsTextView.setTextColor(Color.WHITE);
                stepsWordView.setTextColor(Color.WHITE);
                break;
            }

        }

        // Each tap advances the style index and wraps past 3, so 3 becomes 4 and then 0. The new
        // index reaches preferences only in onDestroy.
        stepCountLayout.setOnClickListener(new RelativeLayout.OnClickListener () {
            @Override
           public void onClick(View v){

                int nTemp;
                nTemp = m_nStepBackground;
                nTemp++;
                if ( nTemp > 3) nTemp = 0;
                m_nStepBackground = nTemp;

                switch (m_nStepBackground)
                {
                    case 0:
                    {
                        stepCountLayout.setBackgroundResource(R.drawable.color_circle_blue);
                        stepsTextView.setTextColor(Color.BLACK);
                        stepsWordView.setTextColor(Color.BLACK);
                        break;

                    }
                    case 1:
                    {
                        stepCountLayout.setBackgroundResource(R.drawable.pedometer_blue_premiumpsd);
                        stepsTextView.setTextColor(Color.WHITE);
                        stepsWordView.setTextColor(Color.WHITE);
                        break;
                    }
                    case 2:
                    {
                        stepCountLayout.setBackgroundResource(R.drawable.leaves_ecology);
                        stepsTextView.setTextColor(Color.BLACK);
                        stepsWordView.setTextColor(Color.BLACK);
                        break;
                    }
                    case 3:
                    {
                        stepCountLayout.setBackgroundResource(R.drawable.floral);
                        stepsTextView.setTextColor(Color.WHITE);
                        stepsWordView.setTextColor(Color.WHITE);
                        break;
                    }

                }
            }

        });


        // startButton always starts a fresh session: points, steps and time go to zero and
        // counting resumes. It is the only button shown in mode 1, so pressing it during a session
        // restarts that session.
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            /* Start Process */


                m_sportPoints.clear();
                // make invisible buttons
                startButton.setVisibility(View.VISIBLE);
                stopButton.setVisibility(View.GONE);
                clearButton.setVisibility(View.GONE);

		/* Reset 00:00:00 for Timer */
                m_bCalLendar = true;
                stopButton.setBackgroundResource(R.drawable.btn_start_count_not_pressed);
                clearButton.setBackgroundResource(R.drawable.btn_stop_count_not_pressed);
                startButton.setBackgroundResource(R.drawable.btn_complete_count);

                steps = 0;
                stepsTextView.setText(String.valueOf(steps));

                mode = 1;
                m_stopCountFlag = false;
                timerView.setText("00:00:00");
                m_startflagTimer = true;
                m_tSec = 0;

            }
        });

        // stopButton pauses counting and zeroes the session just like the drawer's reset, leaving
        // all three buttons visible in mode 0.
        stopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_sportPoints.clear();
                startButton.setVisibility(View.VISIBLE);
                stopButton.setVisibility(View.VISIBLE);
                clearButton.setVisibility(View.VISIBLE);

                stopButton.setBackgroundResource(R.drawable.btn_start_count_not_pressed);
                clearButton.setBackgroundResource(R.drawable.btn_stop_count_not_pressed);
                startButton.setBackgroundResource(R.drawable.btn_complete_count);

                m_startflagTimer = false;
                m_stopCountFlag = true;

                steps = 0;
                stepsTextView.setText(String.valueOf(steps));

                mode = 0;

                timerView.setText("00:00:00");

                m_tSec = 0;

            }
        });

        // clearButton zeroes steps, time and points and switches mode to 0, but leaves
        // m_stopCountFlag as it was. onRestoreInstanceState clicks it when the saved state was
        // paused.
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /* Stop Process */

                m_sportPoints.clear();
                startButton.setVisibility(View.VISIBLE);
                stopButton.setVisibility(View.GONE);
                clearButton.setVisibility(View.GONE);

                stopButton.setBackgroundResource(R.drawable.btn_start_count_not_pressed);
                clearButton.setBackgroundResource(R.drawable.btn_stop_count_not_pressed);
                startButton.setBackgroundResource(R.drawable.btn_complete_count);

                /* Stop Timer */
                m_startflagTimer = false;

                steps = 0;

                stepsTextView.setText(String.valueOf(steps));

                mode = 0;

                timerView.setText("00:00:00");

                m_tSec = 0;

            }


        });

        // Opens the map with the points collected so far, under request code 106 like the drawer's
        // map item.
        mapButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(Main_talvoza_pedometer_Activity.this, MainGoogleMapActivity.class);
                it.putParcelableArrayListExtra("SportPoints", m_sportPoints);
                startActivityForResult(it, 106);

            }
        });

        musicButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent it = new Intent("android.intent.action.MUSIC_PLAYER");
                startActivityForResult(it,107);

            }
        });






        // Set before the sensor is registered, because StepDetector reads them on every sample.
        baseline = 240.0f;
        weights[0] = -12.236594f;
        weights[1] = -4.0f;

        // Raises the three buttons above their siblings, so overlapping views in the same parent
        // do not cover them.
        stopButton.bringToFront();
        clearButton.bringToFront();
        startButton.bringToFront();

        // Register Sensor
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        // SENSOR_DELAY_FASTEST below asks for samples as fast as the hardware delivers them, and
        // every sample goes through the filter.
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        sensorAvailable = true;

        // A device without an accelerometer gets an explanatory dialog, which its image button
        // closes.
        if (sensor == null) {
            // Sensor is not detected on the hardware. Show a dialog.
            final Dialog sensorNotFoundDlg = new Dialog(this);
            sensorNotFoundDlg.setContentView(R.layout.nosensor_view_layout);
            sensorNotFoundDlg.setTitle(getString(R.string.sensornotfound_title));

            ImageButton imageButtonSensorNotFound = sensorNotFoundDlg.
                    findViewById(R.id.dialog_imageButton1);
            TextView textViewSensorContent = sensorNotFoundDlg.
                    findViewById(R.id.textViewSettings);
            textViewSensorContent.setText(R.string.sensor1_status1);
            imageButtonSensorNotFound.setOnClickListener
                    (new View.OnClickListener() {
                         @Override
                         public void onClick(View v) {
                             sensorNotFoundDlg.dismiss();
                         }
                     }
                    );
            sensorNotFoundDlg.show();
        }
        // sensorTextView is handed to the listener, which itself updates stepsTextView.
        sensorListener = new StepDetector(sensorTextView);
        sensorManager.registerListener(sensorListener, sensor,SensorManager.SENSOR_DELAY_FASTEST);
        // End of registering sensor

        /*
         * GPS Related Setting
		 */
        // Create an empty arraylist for markers.

        m_sportPoints = new ArrayList<LatLng>();

        // Show an error dialog if Google Play Services are not available
        if ( !checkPlayServices() ) {
            // Missing Play Services are only logged; the location request and client are still
            // built below.
            Log.d(STEP_DETECTOR_TAG, "Google Play Service is not Available!");
        }

        // 5000 ms between updates, at most one every 3000 ms, at high accuracy.
        m_locationRequest = LocationRequest.create();
        m_locationRequest.setInterval(5000);
        m_locationRequest.setFastestInterval(3000);
        m_locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        // Create an instance of GoogleAPIClient.
        m_GoogleApiClient = new GoogleApiClient.Builder(this).addApi(LocationServices.API).addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this).build();

        musicButton.bringToFront();
        mapButton.bringToFront();
    } //end of OnCreate

    /**
     * Only logs. Nothing is unregistered here, so the sensor, timer and location callbacks stay
     * active while the activity is not in front.
     */
    @Override
    protected void onPause() {
        super.onPause();

        log("onPause");
    }

    //Save BackUp Data
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the session under keys that onRestoreInstanceState reads back by the same names;
        // the point list can be parcelled because LatLng is Parcelable.
        super.onSaveInstanceState(outState);
        Log.d("Save","In onSaveInstanceState");

        outState.putString("timerCounter", m_timerText);
        outState.putInt("tSec",m_tSec);
        outState.putInt("steps",steps);
        outState.putInt("nMode",mode);
        outState.putBoolean("startflagTimer", m_startflagTimer);
        outState.putBoolean("StopCountFlag",m_stopCountFlag);
        outState.putParcelableArrayList("savedSportPoints",m_sportPoints);


    }

    /**
     * Handles only the location request code. Updates start only when both fine and coarse
     * permissions are granted; otherwise nothing happens and no points are recorded.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult (requestCode, permissions, grantResults);
        if ( requestCode == REQUEST_PERMISSIONS_REQUEST_CODE )
        {
            Log.d("Map", "In After Request");
            if ( ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED) {
                LocationServices.FusedLocationApi.requestLocationUpdates(m_GoogleApiClient, m_locationRequest, this);
                m_requestingLocationUpdates = true;
            }
        }

    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        // Runs after onCreate and onStart, so the views, listeners and a fresh point list already
        // exist.
        super.onRestoreInstanceState(savedInstanceState);
        Log.d("Save","In onRestoreInstanceState");
        // The click resets the screen first; the saved values are then restored on top of it, and
        // the saved list replaces the one created in onCreate.
        if(!savedInstanceState.getBoolean("StopCountFlag"))
            stopButton.performClick();
        else
            clearButton.performClick();

        m_timerText = savedInstanceState.getString("timerCounter");
        steps = savedInstanceState.getInt("steps");
        m_tSec = savedInstanceState.getInt("tSec");
        mode = savedInstanceState.getInt("nMode");
        m_startflagTimer = savedInstanceState.getBoolean("startflagTimer");
        m_stopCountFlag = savedInstanceState.getBoolean("StopCountFlag");


        m_sportPoints = savedInstanceState.getParcelableArrayList("savedSportPoints");

        // make invisible buttons
        switch(mode){
            case 0: {
                m_nevigationView.getMenu().getItem(0).setChecked(true);
                startButton.setVisibility(View.VISIBLE);
                stopButton.setVisibility(View.VISIBLE);
                clearButton.setVisibility(View.VISIBLE);
                break;
            }
            case 1: {
                m_nevigationView.getMenu().getItem(1).setChecked(true);
                startButton.setVisibility(View.VISIBLE);
                stopButton.setVisibility(View.GONE);
                clearButton.setVisibility(View.GONE);
                break;
            }
        }
        // Shows the last formatted time; while counting, the next tick redraws it from the
        // restored m_tSec.
        timerView.setText(m_timerText);
        stepsTextView.setText(String.valueOf(steps));

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Releases what onCreate acquired; the wake lock and the Timer thread would otherwise outlive
     * the activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        log("onDestory");

        // Release the Wakelock
        if (wakelock.isHeld()) {
            wakelock.release();
        }

        // Updates are removed before disconnecting, because removal goes through the connected
        // client.
        if ( m_GoogleApiClient.isConnected() ) {
            stopLocationUpdates();
            m_GoogleApiClient.disconnect();
        }
        // Only a session with at least one step since the last reset goes to the history database,
        // and only once: a rotation hands the session on to the new activity instead.
        if(steps>0 && !isChangingConfigurations())
            dbHelper.insertCount(steps);
        dbHelper.close();
        timer.cancel();

        // Both flags are cleared afterwards, so a second pass here would unregister nothing.
        if ( sensorAvailable == true ) sensorManager.unregisterListener(sensorListener);

        if ( sensorRegistered == true) sensorManager.unregisterListener(sensorListener);
        sensorAvailable = false;
        sensorRegistered = false;



        // commit writes synchronously, so mode and background choice are stored before the
        // activity is gone; onCreate reads them back.
        SharedPreferences.Editor editor = getPreferences(MODE_PRIVATE).edit();
        editor.putInt("PREF_MODE", mode);
        editor.putInt("PREF_STEP", m_nStepBackground);
        editor.commit();
    }

    /**
     * Connects the client on each start if it is not already connected. It is disconnected only in
     * onDestroy, not in onStop, so updates continue while the activity is stopped.
     */
    @Override
    protected void onStart() {
        super.onStart();
        // Connect the client.

        log("onStart");
        if ( ! m_GoogleApiClient.isConnected() ) {
            log("onStart Google API Client Connecting!");
            m_GoogleApiClient.connect();
        }
    }

    @Override
    protected  void onStop() {
        super.onStop();

        log("onStop");
    }

    /**
     * startLocationUpdates may instead ask for permission, in which case
     * onRequestPermissionsResult starts the updates.
     */
    @Override
    public void onConnected(Bundle bundle) {
        log("onConnected");

        startLocationUpdates();
    }

    /**
     * Nothing is done on suspension.
     */
    @Override
    public void onConnectionSuspended(int cause) {
    }

    /**
     * Every update refreshes the latest location and time, but the point joins the route only
     * while counting, so paused or idle periods add no points.
     */
    @Override
    public void onLocationChanged(Location location) {

        log("onLocationChanged");

        mGoogleLoc = location;
        m_lastUpdateTime = DateFormat.getTimeInstance().format(new Date());

        LatLng latestPoint = new LatLng(mGoogleLoc.getLatitude(), mGoogleLoc.getLongitude());

        if (!m_stopCountFlag) {

            m_sportPoints.add(latestPoint);

        }

    }

    /**
     * Only logged; the client stays unconnected, so onStart tries to connect again on the next
     * start.
     */
    @Override
    public void onConnectionFailed(ConnectionResult result) {
        log("Connection failed: " + result.toString());
    }

    /**
     * Requests updates with m_locationRequest when both location permissions are granted;
     * otherwise it asks for both and leaves the request to onRequestPermissionsResult.
     */
    private void startLocationUpdates() {

        log("startLocationUpdates");

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            LocationServices.FusedLocationApi.requestLocationUpdates(m_GoogleApiClient, m_locationRequest, this);
            m_requestingLocationUpdates = true;
        } else {
            ActivityCompat.requestPermissions(Main_talvoza_pedometer_Activity.this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION},REQUEST_PERMISSIONS_REQUEST_CODE);

        }
    }

    /**
     * Removes updates only when they were requested; onDestroy calls it while the client is still
     * connected.
     */
    protected  void stopLocationUpdates() {

        if ( m_requestingLocationUpdates)
        {

            LocationServices.FusedLocationApi.removeLocationUpdates(m_GoogleApiClient, this);
        }

        log("Location update stopped.");

    }


}
