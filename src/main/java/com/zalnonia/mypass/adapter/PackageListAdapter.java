/*
 * Lists packages in a RecyclerView and opens the package detail screen for the row that is tapped.
 * It reuses the attraction row layout and its view ids. Each holder reads its package by adapter
 * position. It shows the title, an AED price with an optional US price, a count of selectable
 * attractions out of the total, and a cover photo. A tap sends only the package id to the detail
 * screen.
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
import com.zalnonia.mypass.PackageDetailActivity;
import com.zalnonia.mypass.R;
import com.zalnonia.mypass.model.Image;
import com.zalnonia.mypass.model.Package;

import java.util.List;

public class PackageListAdapter extends RecyclerView.Adapter<PackageListAdapter.ViewHolder> {

    private Context mContext;
    private List<Package> mPackageList;

    public PackageListAdapter(Context context, List<Package> packages) {
        this.mContext = context;
        this.mPackageList = packages;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // This is the same layout that attraction rows use. Its place view holds the attraction
        // count here.
        View layout = LayoutInflater.from(mContext).inflate(R.layout.list_item_attraction, parent, false);
        return new ViewHolder(layout);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.setData();
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return mPackageList == null ? 0 : mPackageList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView mAvailableAttractions;
        TextView mTitle;
        TextView mPrice;
        ImageView mImage;

        public ViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            mTitle = itemView.findViewById(R.id.list_item_package_title);
            mAvailableAttractions = itemView.findViewById(R.id.list_item_attraction_place);
            mPrice = itemView.findViewById(R.id.list_item_attraction_price);
            mImage = itemView.findViewById(R.id.list_item_attraction_imageview);
        }

        public void setData() {
            // Entries must not be null, because there is no early return as there is in the
            // attraction rows.
            Package pack = mPackageList.get(getAdapterPosition());
            if(!TextUtils.isEmpty(pack.title)) {
                mTitle.setText(pack.title);
            }
            // Any non-null price is shown. For example, price 300 and priceUS "82" give "AED
            // 300\t(USD 82)", and an empty priceUS drops the bracketed part.
            if(pack.price != null) {
                String usPrice = "";
                if(pack.priceUS != null && !pack.priceUS.equals("")) {
                    usPrice =  "\t(USD " + pack.priceUS + ")";
                }
                mPrice.setText("AED " + pack.price + usPrice);
            }
            // Both counts are needed. For example, 3 selectable out of 8 total gives "3 of 8
            // Attractions".
            if( pack.selectableAttractions != null && pack.totalAttractions != null) {
                String number = pack.selectableAttractions + " of " + pack.totalAttractions + " Attractions";

                mAvailableAttractions.setText(number);
            }
            // With no cover photo the placeholder is set directly, so a recycled row does not keep
            // an earlier package's image.
            if(pack.coverPhoto != null) {
                Image image = pack.coverPhoto;
                String url = image.url;
                Glide.with(mContext).load(url)
                        .placeholder(R.drawable.image_placeholder)
                        .into(mImage);
            } else {
                mImage.setImageResource(R.drawable.image_placeholder);
            }
        }

        @Override
        public void onClick(View view) {
            Package _package = mPackageList.get(getAdapterPosition());
            Intent intent = new Intent(mContext, PackageDetailActivity.class);
            // Only the id is sent, under the "PackageID" key.
            intent.putExtra("PackageID", _package.id);
            mContext.startActivity(intent);
        }
    }
}
