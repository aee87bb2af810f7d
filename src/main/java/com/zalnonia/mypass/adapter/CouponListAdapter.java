/*
 * Shows awarded coupons as rows with the coupon's title and photo, and opens the coupon detail
 * screen for a row that is tapped. Binding uses the position that RecyclerView passes in. A tap
 * looks the item up again by its current adapter position. Missing coupon details leave the row
 * partly empty. A missing id shows a short toast instead of opening the detail screen.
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
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.zalnonia.mypass.CouponDetailActivity;
import com.zalnonia.mypass.R;
import com.zalnonia.mypass.model.AwardedCoupon;
import com.zalnonia.mypass.model.Coupon;

import java.util.List;

public class CouponListAdapter extends RecyclerView.Adapter<CouponListAdapter.ViewHolder>{
    private Context mContext;
    private List<AwardedCoupon> mAwardedCouponList;

    /**
     * The list is kept by reference, and null counts as empty.
     */
    public CouponListAdapter(Context context, List<AwardedCoupon> awardedCoupons) {
        this.mContext = context;
        this.mAwardedCouponList = awardedCoupons;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layout = LayoutInflater.from(mContext).inflate(R.layout.list_item_coupon, parent, false);
        return new ViewHolder(layout);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The bound position is passed straight through and used to index the list.
        holder.setData(position);
    }

    @Override
    public int getItemCount() {
        return mAwardedCouponList == null ? 0 : mAwardedCouponList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView mSaleImage;
        TextView mNumberOfPlaces;

        ViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            mNumberOfPlaces = itemView.findViewById(R.id.sales_item_offer_details);
            mSaleImage = itemView.findViewById(R.id.sale_item_imageview);
        }

        void setData(int position) {
            // Each awarded coupon must be non-null, because only its couponDetails is checked for
            // null.
            AwardedCoupon awardedCoupon = mAwardedCouponList.get(position);
            Coupon coupon = awardedCoupon.couponDetails;

            if(coupon != null) {

                if(!TextUtils.isEmpty(coupon.title)) {
                    mNumberOfPlaces.setText(coupon.title);
                }

                // Only a present photo is loaded, and this load sets no placeholder.
                if(coupon.photo != null) {
                    String url = coupon.photo.url;
                    Glide.with(mContext).load(url).into(mSaleImage);
                }
            }

        }

        @Override
        public void onClick(View view) {
            AwardedCoupon awardedCoupon = mAwardedCouponList.get(getAdapterPosition());
            // The id comes from the awarded coupon, not from couponDetails, and it goes out under
            // the "CouponId" extra. It is boxed, so a null id is caught here and produces the
            // toast instead of an intent.
            Integer couponId = awardedCoupon.id;
            if(couponId != null) {
                Intent intent = new Intent(mContext, CouponDetailActivity.class);
                intent.putExtra("CouponId", couponId);
                mContext.startActivity(intent);
            } else {
                Toast.makeText(mContext, "Unable to open coupon details", Toast.LENGTH_SHORT).show();
            }

        }
    }
}
