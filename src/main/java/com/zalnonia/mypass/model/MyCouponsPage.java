/*
 * Gson model of one page of awarded coupons with paging data: page number, timestamp, totals and
 * page size.
 */
package com.zalnonia.mypass.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class MyCouponsPage {


    @SerializedName("page")
    public Integer page = null;
    @SerializedName("timestamp")
    public String timestamp = null;
    @SerializedName("moreAvailable")
    public Boolean moreAvailable = null;
    @SerializedName("totalRecords")
    public Integer totalRecords = null;
    @SerializedName("pageSize")
    public Integer pageSize = null;
    /**
     * Starts as an empty list, so a reply without the coupons key leaves it empty rather than
     * null.
     */
    @SerializedName("coupons")
    public List<AwardedCoupon> coupons = new ArrayList<AwardedCoupon>();

}
