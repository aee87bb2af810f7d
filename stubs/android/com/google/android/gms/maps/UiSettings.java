// Stand-in for the Google Maps gesture settings.
package com.google.android.gms.maps;

public class UiSettings {
    public void setScrollGesturesEnabled(boolean enabled) { }
}
