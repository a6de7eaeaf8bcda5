/*
 * Runs HeartRateMonitor against Robolectric's camera. openWithSurface builds the screen and plays
 * its surface callbacks, frame makes NV21 frames of a chosen red level, and sendFrames feeds a
 * sine-shaped pulse at 20 frames a second while advancing the simulated clock. The screen keeps
 * its detector state in static fields, so the @Before method resets them and registers camera 0 as
 * back-facing. The tests cover a measured rate, rejected frames, the permission request and the
 * choice of preview size.
 */
package com.talvoza.pedometer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.Arrays;

// Instrumented, so that the screen's System.currentTimeMillis() reads Robolectric's simulated clock.
@Config(instrumentedPackages = "com.talvoza.pedometer")
@RunWith(RobolectricTestRunner.class)
public class HeartRateTest {

    @Before
    public void backCameraAndFreshState() {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        // The screen keeps its state in static fields, which outlive one test.
        HeartRateMonitor.camera = null;
        HeartRateMonitor.beats = 0;
        HeartRateMonitor.beatsIndex = 0;
        HeartRateMonitor.recentBeatsIndex = 0;
        Arrays.fill(HeartRateMonitor.beatsArray, 0);
        Arrays.fill(HeartRateMonitor.recentBeats, 0);
        HeartRateMonitor.signalColor = HeartRateMonitor.SignalColor.GREEN;
    }

    private static HeartRateMonitor openWithSurface() {
        HeartRateMonitor monitor = Robolectric.buildActivity(HeartRateMonitor.class).setup().get();
        // Each callback the screen registered is sent surfaceCreated by hand, and
        // emitSurfaceChanged then delivers a 480 × 640 size.
        ShadowSurfaceView.FakeSurfaceHolder holder =
                shadowOf((SurfaceView) monitor.findViewById(R.id.preview)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        holder.emitSurfaceChanged(PixelFormat.RGBA_8888, 480, 640);
        return monitor;
    }

    /** An NV21 frame of one colour whose red level is about the given value. */
    private static byte[] frame(int red) {
        Camera.Size size = HeartRateMonitor.camera.getParameters().getPreviewSize();
        // Width × height luma bytes plus half as many chroma bytes.
        byte[] nv21 = new byte[size.width * size.height * 3 / 2];
        // This inverts redAverage with V and U at 128, so v is 0 and red is about (luma − 16) ×
        // 1192 / 1024. Red 160 gives a luma of 16 + 137 = 153, which reads back as 159. Bytes
        // above 127 wrap negative in the cast, and redAverage's & 0xff undoes that.
        Arrays.fill(nv21, 0, size.width * size.height, (byte) (16 + red * 1024 / 1192));
        Arrays.fill(nv21, size.width * size.height, nv21.length, (byte) 128);
        return nv21;
    }

    /** Sends 20 frames a second for the given seconds of simulated time. */
    private static void sendFrames(double seconds, double beatsPerMinute, int level, int swing) {
        // seconds × 20 frames, so 10.5 s is 210 frames.
        for (int i = 0; i < seconds * 20; i++) {
            // Moving the clock 50 ms per frame makes the screen's ten-second window see 20 frames
            // a second.
            ShadowSystemClock.advanceBy(Duration.ofMillis(50));
            // The phase is 2π × beats per second × i / 20 seconds; 72 a minute is 1.2 cycles a
            // second, so there are 12 falls in ten seconds.
            double phase = 2 * Math.PI * beatsPerMinute / 60 * i / 20.0;
            shadowOf(HeartRateMonitor.camera).invokePreviewCallback(frame(level + (int) (swing * Math.sin(phase))));
        }
    }

    @Test
    public void aPulseOf72AMinuteShowsAbout72AfterTenSeconds() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        openWithSurface();
        ShadowCamera camera = shadowOf(HeartRateMonitor.camera);
        assertTrue(camera.isPreviewing());
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, HeartRateMonitor.camera.getParameters().getFlashMode());
        assertEquals(90, camera.getDisplayOrientation());

        // A level of 160 with a swing of 30 stays within 50 to 250, and the first ten-second
        // window closes near frame 200; the check allows ±6 around 72.
        sendFrames(10.5, 72, 160, 30);
        int shown = Integer.parseInt(HeartRateMonitor.text.getText().toString());
        assertTrue("shown " + shown, Math.abs(shown - 72) <= 6);
    }

    @Test
    public void framesWithNoFingerChangeNothing() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        openWithSurface();
        // Level 10 with swing 5 keeps red near 15 at most, under MIN_RED 50; level 255 reads back
        // as about 254, above MAX_RED 250. Each run spans more than one ten-second window, yet
        // nothing changes.
        sendFrames(11, 72, 10, 5);
        sendFrames(11, 72, 255, 0);
        assertEquals("---", HeartRateMonitor.text.getText().toString());
        assertEquals(0, HeartRateMonitor.beats, 0);
        // The recent ring has four slots, all still empty.
        assertArrayEquals(new int[4], HeartRateMonitor.recentBeats);
    }

    @Test
    public void withoutThePermissionItAsksAndAGrantStartsTheTorchAndPreview() {
        // No permission was granted, so surfaceCreated asks for it and no camera is attached, and
        // surfaceChanged then skips the preview.
        HeartRateMonitor monitor = openWithSurface();
        assertNull(HeartRateMonitor.camera);
        PermissionsRequest request = shadowOf(monitor).getLastRequestedPermission();
        assertEquals(100, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, request.requestedPermissions);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Granting the permission and delivering the result attaches the camera and starts the
        // preview with the torch.
        monitor.onRequestPermissionsResult(100, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(shadowOf(HeartRateMonitor.camera).isPreviewing());
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, HeartRateMonitor.camera.getParameters().getFlashMode());
    }

    @Test
    public void chooseBestPreviewSizeTakesTheSmallestThatFits() {
        Camera.Parameters parameters = Camera.open(0).getParameters();
        org.robolectric.shadows.ShadowCamera.ShadowParameters shadow = shadowOf(parameters);
        shadow.addSupportedPreviewSize(640, 480);
        shadow.addSupportedPreviewSize(176, 144);
        shadow.addSupportedPreviewSize(320, 240);
        // For 400 × 300, both 320 × 240 and 176 × 144 fit and the smaller is taken, while 640 ×
        // 480 doesn't fit; for 100 × 100 nothing fits and the result is null.
        Camera.Size best = HeartRateMonitor.chooseBestPreviewSize(400, 300, parameters);
        assertEquals(176, best.width);
        assertEquals(144, best.height);
        assertNull(HeartRateMonitor.chooseBestPreviewSize(100, 100, parameters));
    }
}
