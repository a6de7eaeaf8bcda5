/*
 * Robolectric tests for MainGoogleMapActivity and for how the main screen hands its route to it.
 * open builds the activity with an optional route under the "SportPoints" intent extra, runs setup
 * and idles the main looper. sendFix advances the shadow clock, pushes a GPS fix through the
 * shadow LocationManager and idles again. The inputs are saved preferences, the location grant and
 * fixes; the checks cover markers, polylines, camera, button labels and settings restored on
 * reopen. Location must be granted before open wherever a test needs the route or the fixes to
 * take effect.
 */
package com.talvoza.pedometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.a_2;
import com.google.android.gms.ads.b.c_2;
import com.google.android.gms.ads.b.f;
import com.google.android.gms.ads.b.k;
import com.google.android.gms.ads.g;
import com.google.android.gms.internal.ads.Cw;
import com.google.android.gms.internal.ads.Eu;
import com.google.android.gms.internal.ads.kt;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MapTest {
    /**
     * Robolectric gives each test a fresh application, so grants and saved preferences from one
     * test do not leak into the next.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private void grantLocation() {
        // Grants both fine and coarse location. Call it before open so the grant is already in
        // place while setup runs.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /**
     * A null route leaves the extra out entirely rather than passing an empty list, so the
     * activity finds no "SportPoints" key at all.
     */
    private ActivityController<MainGoogleMapActivity> open(ArrayList<LatLng> route) {
        Intent intent = new Intent(app, MainGoogleMapActivity.class);
        if (route != null) {
            intent.putParcelableArrayListExtra("SportPoints", route);
        }
        // setup drives the activity through create, start and resume. The idle that follows runs
        // whatever was posted to the main looper during setup, before the caller asserts anything.
        ActivityController<MainGoogleMapActivity> controller = Robolectric.buildActivity(MainGoogleMapActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /** A GPS fix some seconds after the last one, through the LocationManager. */
    static void sendFix(double latitude, double longitude) {
        // Moving the clock 6 s before stamping means each fix has a later wall time and
        // elapsed-realtime than the previous one, so two calls differ by 6 s.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(6));
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        // This method is static and fetches the application itself, so tests in other classes can
        // use it. The idle after simulateLocation runs any callbacks the delivery posted.
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Checks the map's type and traffic state together with the button labels that are expected to
     * match them.
     */
    private static void assertMap(MainGoogleMapActivity m, int mapType, String terrain, boolean traffic, String trafficLabel) {
        assertEquals(mapType, m.googleMap.getMapType());
        assertEquals(terrain, m.terrainButton.getText().toString());
        assertEquals(traffic, m.googleMap.isTrafficEnabled());
        assertEquals(trafficLabel, m.trafficButton.getText().toString());
    }

    @Test
    public void savedSettingsApplyAndEachButtonChangesItsSettingLabelAndMap() {
        // Commits the preferences synchronously before open. The test expects stored terrain 2 to
        // come up as satellite, and each terrain click to step Satellite, Hybrid, Normal, Terrain.
        app.getSharedPreferences("MainGoogleMapActivity", 0).edit()
                .putInt("PREF_TERRAIN", 2).putBoolean("PREF_TRAFFIC", true).commit();
        ActivityController<MainGoogleMapActivity> controller = open(null);
        MainGoogleMapActivity m = controller.get();
        assertMap(m, GoogleMap.MAP_TYPE_SATELLITE, "Satellite", true, "Traffic on");
        assertEquals("Auto position on", m.autoPositionButton.getText().toString());

        m.terrainButton.performClick();
        assertMap(m, GoogleMap.MAP_TYPE_HYBRID, "Hybrid", true, "Traffic on");
        m.terrainButton.performClick();
        assertMap(m, GoogleMap.MAP_TYPE_NORMAL, "Normal", true, "Traffic on");
        m.terrainButton.performClick();
        m.trafficButton.performClick();
        assertMap(m, GoogleMap.MAP_TYPE_TERRAIN, "Terrain", false, "Traffic off");
        m.autoPositionButton.performClick();
        assertFalse(m.autoPosition);
        assertEquals("Auto position off", m.autoPositionButton.getText().toString());
        // The activity is destroyed and a second one opened to prove the three changed settings
        // were persisted, not just held in the first instance.
        controller.pause().stop().destroy();

        MainGoogleMapActivity again = open(null).get();
        assertMap(again, GoogleMap.MAP_TYPE_TERRAIN, "Terrain", false, "Traffic off");
        assertEquals("Auto position off", again.autoPositionButton.getText().toString());
    }

    @Test
    public void aRouteOfThreePointsGetsStartAndEndMarkersAndTwoSegmentsAndShorterOnesNone() {
        grantLocation();
        // Three points should give two markers: start at a with hue 0 (red) and end at c with hue
        // 120 (green). They should also give one polyline per consecutive pair, so n points give
        // n-1 segments, here 2.
        LatLng a = new LatLng(48.85, 2.35), b = new LatLng(48.86, 2.36), c = new LatLng(48.87, 2.37);
        GoogleMap map = open(new ArrayList<>(Arrays.asList(a, b, c))).get().googleMap;
        assertEquals(2, map.getMarkers().size());
        MarkerOptions start = map.getMarkers().get(0), end = map.getMarkers().get(1);
        assertEquals(a, start.getPosition());
        assertEquals(0f, start.getIcon().hue, 0);
        assertEquals(c, end.getPosition());
        assertEquals(120f, end.getIcon().hue, 0);
        assertEquals(Arrays.asList(a, b), map.getPolylines().get(0).getPoints());
        assertEquals(Arrays.asList(b, c), map.getPolylines().get(1).getPoints());
        assertEquals(2, map.getPolylines().size());

        // A one-point route and no extra at all must both leave the map without markers or lines.
        // The grant from the top of this test still holds for these openings.
        for (ArrayList<LatLng> shortRoute : Arrays.asList(new ArrayList<>(Arrays.asList(a)), null)) {
            GoogleMap other = open(shortRoute).get().googleMap;
            assertTrue(other.getMarkers().isEmpty() && other.getPolylines().isEmpty());
        }
    }

    @Test
    public void aFixMovesTheCameraOnlyWhileAutoPositionIsOn() {
        grantLocation();
        MainGoogleMapActivity m = open(null).get();
        // The first fix should centre the camera on it at zoom 17.
        sendFix(48.85, 2.35);
        assertEquals(new LatLng(48.85, 2.35), m.googleMap.getCameraPosition().target);
        assertEquals(17f, m.googleMap.getCameraPosition().zoom, 0);

        // With auto position switched off, the camera must stay on the earlier fix when a later,
        // distant fix arrives.
        m.autoPositionButton.performClick();
        sendFix(51.5, -0.12);
        assertEquals(new LatLng(48.85, 2.35), m.googleMap.getCameraPosition().target);
    }

    @Test
    public void aFixAndAGrantThatComeBeforeTheMapWaitForIt() {
        grantLocation();
        Intent intent = new Intent(app, MainGoogleMapActivity.class)
                .putParcelableArrayListExtra("SportPoints", new ArrayList<>(Arrays.asList(new LatLng(1, 1), new LatLng(2, 2))));
        // Only create runs, with no resume and no idle. The fix, which has no coordinates set, and
        // the grant (request code 100) therefore arrive before the map exists.
        MainGoogleMapActivity m = Robolectric.buildActivity(MainGoogleMapActivity.class, intent).create().get();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        m.onLocationChanged(fix);
        m.onRequestPermissionsResult(100, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // Once idled, the map is expected to exist and show the two-point route: two markers and
        // one segment.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, m.googleMap.getMarkers().size());
        assertEquals(1, m.googleMap.getPolylines().size());
    }

    @Test
    public void theMainScreenRecordsFixesOnlyWhileCountingAndHandsTheRouteToTheMap() {
        grantLocation();
        Main_talvoza_pedometer_Activity main = MainScreenTest.launch(true).get();
        // This fix arrives before start is clicked, so it must not be recorded.
        sendFix(1, 1);
        assertTrue(main.m_sportPoints.isEmpty());

        main.startButton.performClick();
        sendFix(2, 2);
        sendFix(3, 3);
        // After start, fixes are expected to be appended in arrival order.
        ArrayList<LatLng> route = new ArrayList<>(Arrays.asList(new LatLng(2, 2), new LatLng(3, 3)));
        assertEquals(route, main.m_sportPoints);

        // The toolbar map button and the drawer's map item should each start MainGoogleMapActivity
        // for a result, carrying the same route.
        main.findViewById(R.id.buttonMap).performClick();
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_map, 0);
        for (int i = 0; i < 2; i++) {
            // getNextStartedActivityForResult consumes the queue, so the two passes read the two
            // launches in the order they were clicked.
            IntentForResult map = shadowOf(main).getNextStartedActivityForResult();
            assertEquals(MainGoogleMapActivity.class.getName(), map.intent.getComponent().getClassName());
            assertEquals(route, map.intent.getParcelableArrayListExtra("SportPoints"));
        }
    }

    /**
     * getDeclaredField searches only the runtime class itself, not its superclasses. A name
     * declared higher up throws NoSuchFieldException.
     */
    private static Object field(Object owner, String name) throws ReflectiveOperationException {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /**
     * Has no members of its own; extending a_2 and implementing kt lets a single object be passed
     * as both.
     */
    static class ClickListeningAdListener extends a_2 implements kt {
    }

    /**
     * Reads g's private field a as Eu. It expects one listener to land in both adListener and
     * clickListener, and null to clear both. It also expects the request to be kept by identity
     * and b's argument to reach secondFlag.
     */
    @Test
    public void gForwardsItsCallsAsGivenAndFKeepsTheFirstHolderOfAView() throws Exception {
        g ad = new g(app);
        Eu delegate = (Eu) field(ad, "a");
        ClickListeningAdListener listener = new ClickListeningAdListener();
        ad.a(listener);
        assertSame(listener, delegate.adListener);
        assertSame(listener, delegate.clickListener);
        ad.a((a_2) null);
        assertNull(delegate.adListener);
        assertNull(delegate.clickListener);
        AdRequest request = new AdRequest.Builder().build();
        ad.a(request);
        assertSame(request, delegate.request);
        ad.b(false);
        assertFalse(delegate.secondFlag);
        ad.b(true);
        assertTrue(delegate.secondFlag);

        View container = new View(app);
        f first = new f(container), second = new f(container);
        // Anonymous implementations make each ad a distinct object, so assertSame can tell them
        // apart.
        c.a.b.a.c.b_2 firstAd = new c.a.b.a.c.b_2() {}, secondAd = new c.a.b.a.c.b_2() {};
        first.a(new c_2(firstAd));
        second.a(new k(secondAd));
        // Two holders are built on the same View. f.a is expected to still map the container to
        // the first one, while each holder keeps its own ad in field b.
        assertSame(first, f.a.get(container));
        assertSame(firstAd, ((Cw) field(first, "b")).getNativeAd());
        assertSame(secondAd, ((Cw) field(second, "b")).getNativeAd());
    }
}
