// Stand-in for a Google Play services connection result.
package com.google.android.gms.common;

public class ConnectionResult { }
