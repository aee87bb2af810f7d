/*
 * Lists the places that belong to a coupon. Each row shows the place's name, photo, address and
 * opening hours. Each row reads its place from the shared list by its adapter position when it is
 * bound. A field that is null or empty leaves its view unchanged. No click handling is attached,
 * so the rows are for display only.
 */
package com.zalnonia.mypass.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zalnonia.mypass.R;
import com.zalnonia.mypass.model.City;
import com.zalnonia.mypass.model.Location;
import com.zalnonia.mypass.model.Place;

import java.util.List;

public class CouponDetailAdapter extends RecyclerView.Adapter<CouponDetailAdapter.ViewHolder>{

    private Context mContext;
    private List<Place> mPlaceList;

    /**
     * The list is kept by reference. A null list gives zero rows, through getItemCount.
     */
    public CouponDetailAdapter(Context context, List<Place> places) {
        this.mContext = context;
        this.mPlaceList = places;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated against the parent without attaching it, so the RecyclerView adds
        // the row and the parent's layout params apply.
        View layout = LayoutInflater.from(mContext).inflate(R.layout.list_item_place, parent, false);
        return new ViewHolder(layout);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The holder finds its own item through getAdapterPosition, not through the position
        // passed in here.
        holder.setData();
    }

    @Override
    public int getItemCount() {
        return mPlaceList == null ? 0 : mPlaceList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView mPlaceImage;
        TextView mPlaceName;
        TextView mAddress;
        TextView mHoursOpen;

        public ViewHolder(View itemView) {
            super(itemView);
            mPlaceName = itemView.findViewById(R.id.place_item_name);
            mAddress = itemView.findViewById(R.id.place_item_address);
            mHoursOpen = itemView.findViewById(R.id.place_item_hours_open);
            mPlaceImage = itemView.findViewById(R.id.place_item_imageview);
        }

        public void setData() {
            // A null place returns before any view is set.
            Place place = mPlaceList.get(getAdapterPosition());
            if(place == null) {
                return;
            }
            if(!TextUtils.isEmpty(place.name)) {
                mPlaceName.setText(place.name);
            }
            if(!TextUtils.isEmpty(place.photo)) {
                // The photo is loaded only for a non-empty URL, and the placeholder shows while it
                // loads.
                Glide.with(mContext).load(place.photo)
                        .placeholder(R.drawable.image_placeholder)
                        .into(mPlaceImage);
            }
            // An address is shown only when both the location and its city are present. The street
            // and city name are joined with a space, for example "Street 5" and "Central" give
            // "Street 5 Central". Without a city name the street alone is shown.
            if(place.location != null) {
                Location loc = place.location;
                if(loc.city != null) {
                    City city = loc.city;
                    // Both parts are checked before joining, because string concatenation would
                    // turn a null part into the literal text "null". A null part gives an empty
                    // string, which moves control to the next branch.
                    String fullAddress = (loc.address == null || city.name == null) ? ""
                            : loc.address + " " + city.name;
                    if(!TextUtils.isEmpty(fullAddress)) {
                        mAddress.setText(fullAddress);
                    } else if(!TextUtils.isEmpty(loc.address)) {
                        mAddress.setText(loc.address);
                    }
                }
            }
            // The hours text is shown as it arrives, with no formatting.
            if(!TextUtils.isEmpty(place.hoursOpen)) {
                mHoursOpen.setText(place.hoursOpen);
            }
        }
    }
}
