/*
 * Connects the preview surface's lifecycle to HeartRateMonitor's static camera state; when the
 * permission is missing, HeartRateMonitor.onRequestPermissionsResult takes over once the user
 * answers.
 */
package com.talvoza.pedometer;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.view.SurfaceHolder;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * The preview surface's callback: it attaches the camera to the surface, or asks for the CAMERA
 * permission with request code 100, and starts the preview, torch on, once the surface has a size.
 */
public class PreviewSurfaceCallback implements SurfaceHolder.Callback {

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (ContextCompat.checkSelfPermission(HeartRateMonitor.context, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED) {
            HeartRateMonitor.attachPreview();
        } else {
            // The cast needs HeartRateMonitor.context to be an Activity.
            ActivityCompat.requestPermissions((Activity) HeartRateMonitor.context,
                    new String[]{Manifest.permission.CAMERA}, 100);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // The size is stored even when no camera is attached yet, so a preview started after a
        // later grant can use it.
        HeartRateMonitor.previewWidth = width;
        HeartRateMonitor.previewHeight = height;
        if (HeartRateMonitor.camera != null) {
            HeartRateMonitor.startTorchPreview();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The camera is stopped and released in HeartRateMonitor.onPause.
    }
}
