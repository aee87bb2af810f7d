/*
 * Lists passes with a QR code, title, price, remaining attraction count and validity note, and
 * opens the pass detail screen when a row is tapped. Each holder reads its pass by adapter
 * position. The remaining count is the package's selectable attractions minus the pass's redeemed
 * ones. A tap opens the detail screen only when the pass status is non-zero, and it passes the
 * pass id.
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
import com.zalnonia.mypass.PassDetailActivity;
import com.zalnonia.mypass.R;
import com.zalnonia.mypass.model.Pass;

import java.util.List;

public class PassListAdapter extends RecyclerView.Adapter<PassListAdapter.ViewHolder>{
    private Context mContext;
    private List<Pass> mPassList;

    /**
     * The list is kept by reference, and a null list gives zero rows.
     */
    public PassListAdapter(Context context, List<Pass> passes) {
        this.mContext = context;
        this.mPassList = passes;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layout = LayoutInflater.from(mContext).inflate(R.layout.list_item_pass, parent, false);
        return new ViewHolder(layout);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.setData();
    }

    @Override
    public int getItemCount() {
        return mPassList == null ? 0 : mPassList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView mQRCode;
        TextView mTitle;
        TextView mPrice;
        TextView mAvailableAttractions;
        TextView mValidityNote;

        public ViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            mQRCode = itemView.findViewById(R.id.pass_recycler_item_imageview);
            mTitle = itemView.findViewById(R.id.list_item_package_title);
            mPrice = itemView.findViewById(R.id.list_item_attraction_price);
            mAvailableAttractions = itemView.findViewById(R.id.pass_recycler_item_numberofattractions);
            mValidityNote = itemView.findViewById(R.id.pass_recycler_item_valid_text);
        }

        public void setData() {
            Pass pass = mPassList.get(getAdapterPosition());

            // A QR code load is started for every row, and the placeholder shows until it
            // completes.
            Glide.with(mContext).load(pass.qrCode)
                    .placeholder(R.drawable.image_placeholder).into(mQRCode);

            if(!TextUtils.isEmpty(pass.title)) {
                mTitle.setText(pass.title);
            }
            // The price comes from the payment amount. With no payment, the price view is hidden;
            // a recycled row shows it again.
            if(pass.payment != null) {
                mPrice.setText("AED " + pass.payment.amount);
                mPrice.setVisibility(View.VISIBLE);
            } else {
                mPrice.setVisibility(View.GONE);
            }
            // The count is shown only when the package and its selectable count are both present.
            // In every other case the view is hidden, so a recycled row does not show an earlier
            // pass's count.
            if(pass._package != null) {
                if(pass._package.selectableAttractions != null) {
                    if(pass.redeemedAttractions == null) {
                        mAvailableAttractions.setVisibility(View.VISIBLE);
                        // A null redeemed count is treated as none redeemed, so 5 selectable shows
                        // "5/5".
                        int availableAttractions = pass._package.selectableAttractions;
                        mAvailableAttractions.setText( availableAttractions + "/"
                                                        + pass._package.selectableAttractions
                                                        + " Available Attractions");
                    } else {
                        mAvailableAttractions.setVisibility(View.VISIBLE);
                        // The remaining count is selectable minus redeemed. For example, 5
                        // selectable and 2 redeemed show "3/5 Available Attractions". Both values
                        // were checked for null above, so unboxing them here is valid.
                        int availableAttractions = pass._package.selectableAttractions -
                                                    pass.redeemedAttractions;
                        mAvailableAttractions.setText( availableAttractions + "/"
                                + pass._package.selectableAttractions + " Available Attractions"  );
                    }
                } else {
                    mAvailableAttractions.setVisibility(View.GONE);
                }
            } else {
                mAvailableAttractions.setVisibility(View.GONE);
            }
            // An empty validity note leaves the view's current text in place.
            if(!TextUtils.isEmpty(pass.validityNote)){
                mValidityNote.setText(pass.validityNote);
            }
        }

        @Override
        public void onClick(View view) {
            Pass pass = mPassList.get(getAdapterPosition());
            // A status of 0 makes the row ignore taps, and no message is shown.
            int status = pass.status;
            if(status != 0) {
                Intent intent = new Intent(mContext, PassDetailActivity.class);
                // Only the id is sent, under the "PassId" key.
                intent.putExtra("PassId", pass.id);
                mContext.startActivity(intent);
            }

        }
    }
}
