/*
 * Shows attractions as rows in a RecyclerView and opens a detail screen for the row that is
 * tapped. Each row's holder reads its attraction from the shared list by its current adapter
 * position. It fills in the title, the city name, the price and the first image. A tap serialises
 * that same attraction to JSON and sends it in an intent. The adapter keeps the context and the
 * list by reference, so changes to the list appear once the caller notifies the adapter.
 */
package com.zalnonia.mypass.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zalnonia.mypass.AttractionDetailActivity;
import com.zalnonia.mypass.R;
import com.zalnonia.mypass.model.Attraction;
import com.zalnonia.mypass.model.Image;
import com.zalnonia.mypass.utility.Utility;

import java.util.List;

public class AttractionListAdapter extends RecyclerView.Adapter<AttractionListAdapter.ViewHolder> {

    private Context mContext;
    private List<Attraction> mAttractions;

    public AttractionListAdapter(Context context, List<Attraction> attractionList) {
        this.mContext = context;
        this.mAttractions = attractionList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layout = LayoutInflater.from(mContext).inflate(R.layout.list_item_attraction, parent, false);
        return new ViewHolder(layout);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The position argument is not used. setData looks the item up with getAdapterPosition
        // instead.
        holder.setData();
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the list shows no rows until data is supplied.
        return mAttractions == null ? 0 : mAttractions.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView mTitle;
        TextView mPlace;
        TextView mPrice;
        TextView mHistory;
        ImageView mImage;

        public ViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            mTitle = itemView.findViewById(R.id.list_item_package_title);
            mPlace = itemView.findViewById(R.id.list_item_attraction_place);
            mPrice = itemView.findViewById(R.id.list_item_attraction_price);
            mHistory = itemView.findViewById(R.id.attraction_history_text_view);
            mImage = itemView.findViewById(R.id.list_item_attraction_imageview);
        }

        public void setData() {
            // A null entry returns early, and none of the row's views are touched.
            Attraction attraction = mAttractions.get(getAdapterPosition());
            if(attraction == null) {
                return;
            }

            if(!TextUtils.isEmpty(attraction.title)) {
                mTitle.setText(attraction.title);
            }

            // The city is reached through location and then city with no null checks, so both must
            // be present for every attraction.
            if(!TextUtils.isEmpty(attraction.location.city.name)) {
                mPlace.setText(attraction.location.city.name);
            }

            // An empty or null price hides the price view. Otherwise the view is made visible
            // again, which matters when a row was hidden for an earlier item.
            if(!TextUtils.isEmpty(attraction.price)) {
                String price = "";
                // The US price is added only when it is non-empty. For example, price "150" and
                // priceUS "41" give "AED 150\t(USD 41)".
                if(attraction.priceUS != null && !attraction.priceUS.equals("")) {
                    String priceUS = "\t(USD " + attraction.priceUS + ")";
                    price = priceUS;
                }
                mPrice.setText("AED " + attraction.price + price);
                mPrice.setVisibility(View.VISIBLE);
            }
            else {
                mPrice.setVisibility(View.GONE);
            }

            List<Image> imageList = attraction.images;
            Image image;
            // Only the first image is loaded, and the placeholder shows until it arrives. With no
            // images, no load is started for the row.
            if(imageList != null && imageList.size() > 0) {
                image = imageList.get(0);
                String url = image.url;
                Glide.with(mContext).load(url)
                        .placeholder(R.drawable.image_placeholder)
                        .into(mImage);
            }
        }

        @Override
        public void onClick(View view) {
            // The whole attraction is sent as JSON under the "AttractionJson" extra, not as an id.
            Attraction attraction = mAttractions.get(getAdapterPosition());
            String attractionJson = Utility.fromObjectToJson(attraction);
            Intent intent = new Intent(mContext, AttractionDetailActivity.class);
            intent.putExtra("AttractionJson", attractionJson);
            mContext.startActivity(intent);
        }
    }
}
