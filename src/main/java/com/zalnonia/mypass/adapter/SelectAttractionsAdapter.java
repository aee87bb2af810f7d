/*
 * Lists attractions with title, city, price and first image, and reports a tapped row's position
 * and attraction id to a listener. Whether the walk-in or the inquiry callback fires is fixed at
 * construction by mIsWalkIn. When the two counts given to the constructor are equal, every row
 * view created is disabled, so it does not respond to taps. The caller can then drop a handled row
 * with removeItem, using the position the callback received.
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
import com.zalnonia.mypass.model.Attraction;
import com.zalnonia.mypass.model.Image;

import java.util.List;

public class SelectAttractionsAdapter extends RecyclerView.Adapter<SelectAttractionsAdapter.ViewHolder> {

    private Context mContext;
    private List<Attraction> mAttractionList;
    private boolean mIsWalkIn;
    /**
     * Must be non-null, since onClick calls it without a check.
     */
    private OnSelectAttractionAdapterListener mListener;
    /**
     * This and mSelectAbleAttraction are only compared when a holder is created; neither is
     * changed afterwards.
     */
    private int mSelectedAttractions;
    private int mSelectAbleAttraction;

    /**
     * Both callbacks get the adapter position, so the caller can pass it back to removeItem.
     */
    public interface OnSelectAttractionAdapterListener{
        void showInquiryDialog(int position, int attractionId);
        void showWalkInDialog(int position, int attractionId);
    }

    public SelectAttractionsAdapter(Context context, List<Attraction> attractionList, boolean isWalkIn, int selectedAttractions, int selectedAbleAttraction,
                                    OnSelectAttractionAdapterListener listener){
        this.mContext = context;
        this.mAttractionList = attractionList;
        this.mIsWalkIn = isWalkIn;
        this.mListener = listener;
        this.mSelectedAttractions = selectedAttractions;
        this.mSelectAbleAttraction = selectedAbleAttraction;
    }

    @Override
    public SelectAttractionsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layout = LayoutInflater.from(mContext).inflate(R.layout.recycler_attractions_order, parent,false);
        return new ViewHolder(layout);
    }

    @Override
    public void onBindViewHolder(SelectAttractionsAdapter.ViewHolder holder, int position) {
        holder.setData();
    }

    @Override
    public int getItemCount() {
        return mAttractionList == null ? 0 : mAttractionList.size();
    }

    public void removeItem(int position) {

        // Removes from the same list object the caller passed in, so the caller's list shrinks
        // too.
        mAttractionList.remove(position);
        notifyItemRemoved(position);
        // Rebinds the rows that moved up. Example: with 5 items, removing index 1 leaves 4, and
        // rows from index 1 on are rebound to their new positions.
        notifyItemRangeChanged(position, mAttractionList.size());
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
            if (mSelectAbleAttraction == mSelectedAttractions){
                // A disabled item view does not perform clicks, so onClick never runs for these
                // rows.
                itemView.setEnabled(false);
            }

            mTitle = itemView.findViewById(R.id.title_textView);
            mPlace = itemView.findViewById(R.id.place_textView);
            mPrice = itemView.findViewById(R.id.price_textView);
            mHistory = itemView.findViewById(R.id.details_textView);
            mImage = itemView.findViewById(R.id.passImage_imageView);
        }

        public void setData() {
            // The row reads its data by its current adapter position.
            Attraction attr = mAttractionList.get(getAdapterPosition());

            if (!TextUtils.isEmpty(attr.title)) {
                // An empty title leaves the TextView's text unchanged.
                mTitle.setText(attr.title);
            }
            // location and its city must be non-null here, otherwise this line throws.
            if (!TextUtils.isEmpty(attr.location.city.name)) {
                mPlace.setText(attr.location.city.name);
            }
            if (!TextUtils.isEmpty(attr.price)){
                // Example: a price of "150" shows as "AED 150"; an empty price hides the view
                // entirely.
                mPrice.setText("AED " + attr.price);
                mPrice.setVisibility(View.VISIBLE);
            } else {
                mPrice.setVisibility(View.GONE);
            }

            List<Image> imageList = attr.images;
            if (imageList != null) {
                // Only the first image is shown; a null or empty image list skips loading.
                if (!imageList.isEmpty()) {

                    String url = imageList.get(0).url;
                    Glide.with(mContext)
                            .load(url)
                            .placeholder(R.drawable.main_background)
                            .into(mImage);

                }
            }
        }

        @Override
        public void onClick(View view) {
            // A row that is being removed has no position and ignores the tap.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            Attraction attr = mAttractionList.get(getAdapterPosition());
            int attractionId = attr.id;

            // The same tap reaches a different callback depending on the walk-in flag set in the
            // constructor.
            if (mIsWalkIn){
                mListener.showWalkInDialog(getAdapterPosition(), attractionId);
            } else {
                mListener.showInquiryDialog(getAdapterPosition(), attractionId);
            }
        }
    }
}
