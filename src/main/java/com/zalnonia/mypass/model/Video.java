/*
 * Unannotated model; Gson uses url and timestamp as the JSON keys.
 */
package com.zalnonia.mypass.model;

public class Video {

    public String url = null;
    public String timestamp = null;

}
