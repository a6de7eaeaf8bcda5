// Stand-in for Google Maps' CameraPosition: target, zoom, tilt and bearing; its Builder takes them
// by the one-letter names that the map screen calls.
package com.google.android.gms.maps.model;

public final class CameraPosition {
    public final LatLng target;
    public final float zoom;
    public final float tilt;
    public final float bearing;

    public CameraPosition(LatLng target, float zoom, float tilt, float bearing) {
        this.target = target;
        this.zoom = zoom;
        this.tilt = tilt;
        this.bearing = bearing;
    }

    public static final class Builder {
        private LatLng target;
        private float zoom;
        private float tilt;
        private float bearing;

        /** target */
        public Builder a(LatLng target) {
            this.target = target;
            return this;
        }

        /** bearing */
        public Builder a(float bearing) {
            this.bearing = bearing;
            return this;
        }

        /** tilt */
        public Builder b(float tilt) {
            this.tilt = tilt;
            return this;
        }

        /** zoom */
        public Builder c(float zoom) {
            this.zoom = zoom;
            return this;
        }

        /** build */
        public CameraPosition a() {
            return new CameraPosition(target, zoom, tilt, bearing);
        }
    }
}
