/*
 * Keeps the traffic state in the activity's trafficEnabled field, so a map that isn't ready yet
 * misses only the live update.
 */
package com.talvoza.pedometer;

import android.view.View;

/**
 * Turns the map's traffic layer on or off, with the button's label.
 */
public class TrafficButtonListener implements View.OnClickListener {
    private final MainGoogleMapActivity activity;

    public TrafficButtonListener(MainGoogleMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.trafficEnabled = !activity.trafficEnabled;
        activity.trafficButton.setText(activity.trafficEnabled ? R.string.Traffic_ON : R.string.Traffic_OFF);
        if (activity.googleMap != null) {
            activity.googleMap.setTrafficEnabled(activity.trafficEnabled);
        }
    }
}
