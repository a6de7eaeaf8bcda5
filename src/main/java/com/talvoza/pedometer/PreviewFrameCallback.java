/*
 * Runs one pass of a beat detector for each camera preview frame, keeping its state in
 * HeartRateMonitor's static fields. redAverage reduces the frame to one number, which is compared
 * with the mean of a ring of recent averages. A fall from GREEN to RED counts a beat. Each window
 * of ten seconds or more turns the count into a rate, keeps plausible rates in a second ring and
 * shows their mean. The shared processing flag lets only one frame run at a time.
 */
package com.talvoza.pedometer;

import android.hardware.Camera;

/**
 * Turns each preview frame into the average red level of the fingertip over the lens, counts a
 * beat at each fall below the recent mean and shows the beats per minute every ten seconds.
 */
public class PreviewFrameCallback implements Camera.PreviewCallback {
    /** Averages outside these bounds mean no finger covers the lens: too dark, or saturated. */
    static final int MIN_RED = 50;
    static final int MAX_RED = 250;

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Short-circuit order matters: a null frame or camera returns before the flag is touched,
        // and a lost compareAndSet means another frame holds the flag, so this one is dropped
        // without clearing it.
        if (data == null || camera == null || !HeartRateMonitor.processing.compareAndSet(false, true)) {
            return;
        }
        try {
            Camera.Size size = camera.getParameters().getPreviewSize();
            int redAverage = redAverage(data, size.width, size.height);
            // A rejected frame leaves the rings, the beat count and the window untouched, and the
            // finally still clears the flag.
            if (redAverage < MIN_RED || redAverage > MAX_RED) {
                return;
            }
            // Empty slots are zero, so with an empty ring the mean is 0 and the frame counts as
            // GREEN; a ring of 150, 160, 170, 0 gives 160, and a frame at 155 is then RED.
            int recentMean = meanOfFilled(HeartRateMonitor.recentBeats);
            HeartRateMonitor.SignalColor color = redAverage < recentMean
                    ? HeartRateMonitor.SignalColor.RED : HeartRateMonitor.SignalColor.GREEN;
            // Only a change from GREEN to RED counts, so a run of RED frames is one beat.
            if (color == HeartRateMonitor.SignalColor.RED
                    && HeartRateMonitor.signalColor == HeartRateMonitor.SignalColor.GREEN) {
                HeartRateMonitor.beats++;
            }
            HeartRateMonitor.recentBeats[HeartRateMonitor.recentBeatsIndex] = redAverage;
            HeartRateMonitor.recentBeatsIndex = (HeartRateMonitor.recentBeatsIndex + 1) % HeartRateMonitor.recentBeats.length;
            HeartRateMonitor.signalColor = color;
            HeartRateMonitor.image.postInvalidate();

            long now = System.currentTimeMillis();
            double seconds = (now - HeartRateMonitor.startTime) / 1000d;
            if (seconds >= 10) {
                // For example, 12 beats over 10.0 s gives 12 × 60 / 10 = 72.
                int beatsPerMinute = (int) (HeartRateMonitor.beats * 60 / seconds);
                // A rate outside 30 to 180 is discarded, but the window still restarts below.
                if (beatsPerMinute >= 30 && beatsPerMinute <= 180) {
                    HeartRateMonitor.beatsArray[HeartRateMonitor.beatsIndex] = beatsPerMinute;
                    HeartRateMonitor.beatsIndex = (HeartRateMonitor.beatsIndex + 1) % HeartRateMonitor.beatsArray.length;
                    HeartRateMonitor.text.setText(String.valueOf(meanOfFilled(HeartRateMonitor.beatsArray)));
                }
                HeartRateMonitor.startTime = now;
                HeartRateMonitor.beats = 0;
            }
        } finally {
            HeartRateMonitor.processing.set(false);
        }
    }

    /** The mean of the slots filled so far (above zero), or 0 when none is. */
    private static int meanOfFilled(int[] slots) {
        int sum = 0;
        int filled = 0;
        for (int value : slots) {
            if (value > 0) {
                sum += value;
                filled++;
            }
        }
        // Integer division truncates: 70 and 73 in two filled slots give 143 / 2 = 71.
        return filled > 0 ? sum / filled : 0;
    }

    /** The mean red value, 0 to 255, of an NV21 frame: width × height luma bytes, then interleaved V and U. */
    static int redAverage(byte[] nv21, int width, int height) {
        int frameSize = width * height;
        // A long keeps the sum, up to 255 per pixel, from overflowing on large frames.
        long sum = 0;
        for (int row = 0; row < height; row++) {
            // Each VU row serves two luma rows, hence row >> 1, and column & ~1 picks the V byte
            // of each V-U pair.
            int uvRow = frameSize + (row >> 1) * width;
            for (int column = 0; column < width; column++) {
                // Luma below 16 is clamped to 0 before scaling.
                int y = Math.max((nv21[row * width + column] & 0xff) - 16, 0);
                int v = (nv21[uvRow + (column & ~1)] & 0xff) - 128;
                // The factors are scaled by 1024, and >> 10 divides that back out; a luma byte of
                // 153 with V at 128 gives y = 137, v = 0 and red = 163304 >> 10 = 159.
                int red = (1192 * y + 1634 * v) >> 10;
                sum += Math.min(Math.max(red, 0), 255);
            }
        }
        return (int) (sum / frameSize);
    }
}
