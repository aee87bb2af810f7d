// Stand-in for the Google Maps map: records markers and camera.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
    private final List<Marker> markers = new ArrayList<>();
    private CameraPosition camera;
    GoogleMap() { }
    public Marker addMarker(MarkerOptions options) { markers.add(new Marker(options)); return markers.get(markers.size() - 1); }
    public void animateCamera(CameraUpdate update) { camera = update.position; }
    public CameraPosition getCameraPosition() { return camera; }
    public UiSettings getUiSettings() { return new UiSettings(); }
    /**
     * Ignored, unlike Google Maps, which shows the device location layer.
     */
    public void setMyLocationEnabled(boolean enabled) { }
}
