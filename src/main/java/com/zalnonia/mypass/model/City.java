package com.zalnonia.mypass.model;

import com.google.gson.annotations.SerializedName;

/**
 * selected is transient: it marks the city picked in the filter list and is never sent.
 */
public class City {
    @SerializedName("id")
    public int id;
    @SerializedName("name")
    public String name;

    private transient boolean selected;

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
