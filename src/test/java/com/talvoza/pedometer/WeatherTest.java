/*
 * Robolectric tests for OpenWaetherAPIActivity against a local HTTP server loaded from
 * stubs/openweathermap/places.csv. The class setup publishes its URL and a key as the system
 * properties owm.url and owm.key. Each test seeds a last known fix, opens the screen, waits for
 * its fetch task, then idles the main looper before reading the text fields.
 */
package com.talvoza.pedometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;

import openweathermap.OpenWeatherMapServer;

@RunWith(RobolectricTestRunner.class)
public class WeatherTest {
    /**
     * Shared by every test in the class: it is started once before them and stopped once after.
     */
    private static HttpServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startTheStandIn() throws Exception {
        // Port 0 lets the system pick a free port; the real port is read back from getAddress.
        server = OpenWeatherMapServer.start(0, Paths.get("stubs/openweathermap/places.csv"));
        System.setProperty("owm.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/data/2.5/weather");
        System.setProperty("owm.key", "test-key");
    }

    @AfterClass
    public static void stopTheStandIn() {
        // stop(0) closes the server without delay. Clearing the properties keeps other test
        // classes from seeing them.
        server.stop(0);
        System.clearProperty("owm.url");
        System.clearProperty("owm.key");
    }

    private void grantLocationWithFixAt(double latitude, double longitude) {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // The same fix is set for every provider, so whichever provider the activity queries
        // returns it.
        for (String provider : manager.getAllProviders()) {
            Location fix = new Location(provider);
            fix.setLatitude(latitude);
            fix.setLongitude(longitude);
            shadowOf(manager).setLastKnownLocation(provider, fix);
        }
    }

    /** Opens the screen and waits for its fetch, if one was started. */
    private static OpenWaetherAPIActivity open() throws Exception {
        OpenWaetherAPIActivity weather = Robolectric.buildActivity(OpenWaetherAPIActivity.class).setup().get();
        // PENDING means the task was never executed. get on such a task would only time out after
        // 10 s, so the wait is skipped. Afterwards, idle delivers the result posted to the main
        // thread.
        if (weather.weatherTask.getStatus() != AsyncTask.Status.PENDING) {
            weather.weatherTask.get(10, TimeUnit.SECONDS);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return weather;
    }

    @Test
    public void showsTheNearestPlacesWeatherInMetricThenImperial() throws Exception {
        // The test expects London, the nearest place, at 8.5°C. The imperial figure follows from
        // it: 8.5 × 9/5 + 32 = 47.3°F.
        grantLocationWithFixAt(51.3, 0.1);
        OpenWaetherAPIActivity metric = open();
        assertEquals("LONDON, GB", metric.cityField.getText().toString());
        assertEquals("Broken clouds", metric.detailsField.getText().toString());
        assertEquals("8.5°C", metric.temperatureField.getText().toString());
        assertEquals("Humidity: 81%", metric.humidityField.getText().toString());
        assertEquals("Pressure: 1012 hPa", metric.pressureField.getText().toString());
        assertTrue(metric.updatedField.getText().toString().startsWith("Last update: "));
        assertEquals("\u2601", metric.weatherIconView.getText().toString());

        // "I" in the main activity's preferences switches the unit to imperial for the next
        // opening.
        app.getSharedPreferences("Main_talvoza_pedometer_Activity", 0).edit().putString("PREF_METRIC_IMPERIAL", "I").commit();
        OpenWaetherAPIActivity imperial = open();
        assertEquals("47.3°F", imperial.temperatureField.getText().toString());
    }

    @Test
    public void withoutAFixNothingIsFetchedAndARefusalCloses() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        OpenWaetherAPIActivity noFix = open();
        // Without a fix the task is never executed and the fields stay empty.
        assertEquals(AsyncTask.Status.PENDING, noFix.weatherTask.getStatus());
        assertEquals("", noFix.cityField.getText().toString());

        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        OpenWaetherAPIActivity refused = open();
        // With location denied, the screen should request it with code 100. Answering that request
        // with denials must finish the activity.
        assertEquals(100, shadowOf(refused).getLastRequestedPermission().requestCode);
        refused.onRequestPermissionsResult(100, shadowOf(refused).getLastRequestedPermission().requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertTrue(refused.isFinishing());
    }

    @Test
    public void aFailedAnswerLeavesTheFieldsAsTheyWere() throws Exception {
        // With owm.key emptied, the test expects the fetch to complete yet leave the fields blank.
        // The finally block restores the key for later tests.
        System.setProperty("owm.key", "");
        try {
            grantLocationWithFixAt(48.85, 2.35);
            OpenWaetherAPIActivity weather = open();
            assertEquals(AsyncTask.Status.FINISHED, weather.weatherTask.getStatus());
            assertEquals("", weather.cityField.getText().toString());
            assertEquals("", weather.temperatureField.getText().toString());
        } finally {
            System.setProperty("owm.key", "test-key");
        }
    }
}
