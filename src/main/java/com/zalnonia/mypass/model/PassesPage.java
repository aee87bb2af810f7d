/*
 * One page of passes as the history screen reads it: page, timestamp, more-available flag, totals
 * and the passes.
 */
package com.zalnonia.mypass.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class PassesPage {
    @SerializedName("page")
    public Integer page = null;
    @SerializedName("timestamp")
    public String timestamp = null;
    /**
     * Primitive, so a missing key gives false and the history screen treats the page as the last.
     */
    @SerializedName("moreAvailable")
    public boolean moreAvailable;
    @SerializedName("totalRecords")
    public Integer totalRecords = null;
    @SerializedName("pageSize")
    public Integer pageSize = null;
    /**
     * Empty by default, so a reply without the passes key appends nothing.
     */
    @SerializedName("passes")
    public List<Pass> passes = new ArrayList<Pass>();

}
