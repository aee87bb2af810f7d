// Stand-in for the Facebook SDK graph request (tag only).
package com.facebook;

public class GraphRequest {
    public static final String TAG = "GraphRequest";
}
