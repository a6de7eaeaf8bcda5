/*
 * Keeps the chosen index in the activity's mapType, so the label table and the map type table,
 * which share that index, stay in step.
 */
package com.talvoza.pedometer;

import android.view.View;

import com.google.android.gms.maps.GoogleMap;

/**
 * Steps the map type 0, 1, 2, 3 and back to 0, with the label and the map type that onMapReady
 * gives each value.
 */
public class TerrainButtonListener implements View.OnClickListener {
    private static final int[] LABELS = {R.string.Normal, R.string.Terrain, R.string.Satellite, R.string.Hybrid};
    private static final int[] MAP_TYPES = {GoogleMap.MAP_TYPE_NORMAL, GoogleMap.MAP_TYPE_TERRAIN,
            GoogleMap.MAP_TYPE_SATELLITE, GoogleMap.MAP_TYPE_HYBRID};

    private final MainGoogleMapActivity activity;

    public TerrainButtonListener(MainGoogleMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // From 3 (Hybrid), (3 + 1) % 4 gives 0 (Normal).
        activity.mapType = (activity.mapType + 1) % LABELS.length;
        activity.terrainButton.setText(LABELS[activity.mapType]);
        // Before the map is ready, only the index and the label change.
        if (activity.googleMap != null) {
            activity.googleMap.setMapType(MAP_TYPES[activity.mapType]);
        }
    }
}
