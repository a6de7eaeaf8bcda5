/*
 * Runs a camera preview of the back camera with the flash held on as a torch, while keeping the
 * screen awake. State lives in static fields that any class in the package can reach, and
 * HeartbeatView reads signalColor through getSignalColor. onCreate registers the surface callback
 * and creates the wake lock. onResume acquires the lock, opens the camera when permission is held
 * and resets startTime, and onPause releases both. After a camera permission grant with request
 * code 100, the camera is opened, attached to the preview and started.
 */
package com.talvoza.pedometer;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.concurrent.atomic.AtomicBoolean;

public class HeartRateMonitor extends Activity
{
    static final AtomicBoolean processing = new AtomicBoolean(false);

    private static SurfaceView preview = null;
    static SurfaceHolder previewHolder = null;
    static Camera camera = null;
    static View image = null;
    static TextView text = null;

    private static PowerManager.WakeLock wakeLock = null;

    static int previewWidth = 0;
    static int previewHeight = 0;

    static int recentBeatsIndex = 0;
    static final int[] recentBeats = new int[4];
    static int beatsIndex = 0;
    static final int[] beatsArray = new int[3];
    static double beats = 0;
    static long startTime = 0;

    /**
     * Set in onCreate and used by the permission check in onPause; because it is static, it holds
     * the most recently created activity.
     */
    static Context context;

    public enum SignalColor
    {
        GREEN, RED
    }

    /**
     * Starts as GREEN, which HeartbeatView draws as the small heart.
     */
    static SignalColor signalColor = SignalColor.GREEN;

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onBackPressed()
    {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.heart_rate_);
        preview = findViewById(R.id.preview);
        previewHolder = preview.getHolder();
        previewHolder.addCallback(surfaceCallback);
        previewHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        image = findViewById(R.id.image);
        text = findViewById(R.id.text);

        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // A full wake lock keeps the screen on at full brightness; it is acquired in onResume and
        // released in onPause, so the two calls stay paired.
        wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "DoNotDimScreen");

        context = this;
    }

    @Override
    public void onPause()
    {
        super.onPause();
        Log.d("Camera", "onPause");

        // The camera is released only while camera permission is held, and camera is set to null
        // so onResume opens it again.
        wakeLock.release();
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED)
        {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.d("Camera", "onRequestPermissionsResult");
        // Only request code 100 is handled; any other code is just passed to the superclass.
        switch (requestCode) {
            case 100: {
                Log.d("Camera", "In After Request");
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                        == PackageManager.PERMISSION_GRANTED) {
                    camera = Camera.open(findBackFacingCameraId());
                    attachPreview();
                    startTorchPreview();
                }
            }
        }
    }

    /** Gives the camera the preview display and the frame callback. */
    static void attachPreview()
    {
        // Failures to attach the display or frame callback are logged, and setup
        // continues without them.
        try {
            camera.setPreviewDisplay(previewHolder);
            camera.setPreviewCallback(previewCallback);
        } catch (Throwable t) {
            Log.e("Camera", "Preview display or frame callback not attached", t);
        }
    }

    /** Turns the torch on, sizes the preview to the surface and starts it. */
    static void startTorchPreview()
    {
        // Rotates the preview by 90 degrees to suit a portrait layout.
        camera.setDisplayOrientation(90);

        Camera.Parameters parameters = camera.getParameters();
        // Torch mode keeps the flash lit for as long as the preview runs.
        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
        Camera.Size size = chooseBestPreviewSize(previewWidth, previewHeight, parameters);
        // With no fitting size the camera keeps its current preview size, which is also the case
        // while previewWidth and previewHeight are still 0.
        if (size != null) {
            parameters.setPreviewSize(size.width, size.height);
            Log.d("HeartRateMonitor", "Using width=" + size.width + " height=" + size.height);
        }
        camera.setParameters(parameters);
        camera.startPreview();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        Log.d("Camera", "OnResume");

        wakeLock.acquire();
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED) {
            // Opened only when missing, since onPause clears camera after releasing it; this path
            // does not attach or start the preview.
            if (camera == null) {
                Log.d("Camera", "camera=null");
                camera = Camera.open(findBackFacingCameraId());
            }
        }
        // Reset on every resume, so timing starts over each time the activity returns to the
        // foreground.
        startTime = System.currentTimeMillis();
    }

    /**
     * Returns the index of the first camera reporting back-facing, or -1 when none does; the loop
     * stops at the first match.
     */
    private int findBackFacingCameraId()
    {
        int cameraId = -1;
        int numberOfCameras = Camera.getNumberOfCameras();

        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < numberOfCameras; i++)
        {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK)
            {
                Log.d("Camera", "findBackFacingCamera cameraId i=" + i + " info.facing=" + info.facing);
                cameraId = i;
                break;
            }
        }

        return cameraId;
    }

    private static SurfaceHolder.Callback surfaceCallback = new PreviewSurfaceCallback();

    static Camera.PreviewCallback previewCallback = new PreviewFrameCallback();

    // Smallest supported preview size that fits within the given bounds
    static Camera.Size chooseBestPreviewSize(int width, int height, Camera.Parameters parameters)
    {
        Camera.Size best = null;
        for (Camera.Size size : parameters.getSupportedPreviewSizes())
        {
            if (size.width <= width && size.height <= height)
            {
                // Ties keep the earlier size, since only a strictly smaller area replaces best.
                // Example: with bounds 720×1280 and sizes 1920×1080, 640×480 and 320×240, the
                // first is too wide and 320×240 wins with area 76800 against 307200.
                if ((best == null) ||
                        (size.width * size.height) < (best.width * best.height))
                    best = size;
            }
        }

        return best;
    }

    public static SignalColor getSignalColor()
    {
        return signalColor;
    }
}
