// Stand-in for Google Maps' UiSettings: keeps the five switches that the map screen turns on.
package com.google.android.gms.maps;

public final class UiSettings {
    private final boolean[] enabled = new boolean[5];

    public void setCompassEnabled(boolean on) {
        enabled[0] = on;
    }

    public void setMyLocationButtonEnabled(boolean on) {
        enabled[1] = on;
    }

    public void setRotateGesturesEnabled(boolean on) {
        enabled[2] = on;
    }

    public void setZoomControlsEnabled(boolean on) {
        enabled[3] = on;
    }

    public void setZoomGesturesEnabled(boolean on) {
        enabled[4] = on;
    }
}
