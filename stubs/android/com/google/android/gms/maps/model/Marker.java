// Stand-in for a Google Maps marker.
package com.google.android.gms.maps.model;

public class Marker {
    private final MarkerOptions options;
    public Marker(MarkerOptions options) { this.options = options; }
    public LatLng getPosition() { return options.position; }
    public String getTitle() { return options.title; }
    /**
     * Does nothing here, unlike Google Maps, which opens this marker's info window on the map.
     */
    public void showInfoWindow() { }
}
