// Stand-in for a Google Maps camera position.
package com.google.android.gms.maps.model;

public class CameraPosition {
    public LatLng target;
    public float zoom;
    public static class Builder {
        private final CameraPosition p = new CameraPosition();
        public Builder target(LatLng target) { p.target = target; return this; }
        public Builder zoom(float zoom) { p.zoom = zoom; return this; }
        /**
         * Returns one mutable object; Google's is immutable.
         */
        public CameraPosition build() { return p; }
    }
}
