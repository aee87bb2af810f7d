/*
 * Lists pass attractions, each wrapping an Attraction, showing its title, city, price and first
 * image. Tapping a row sends four values to a listener: the row position, the attraction id, the
 * pass-attraction id and the status code fixed at construction. An entry whose attraction is null
 * binds nothing and ignores taps. removeItem drops a row from the caller's list and rebinds the
 * rows after it.
 */
package com.zalnonia.mypass.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zalnonia.mypass.R;
import com.zalnonia.mypass.model.Attraction;
import com.zalnonia.mypass.model.Image;
import com.zalnonia.mypass.model.PassAttraction;

import java.util.List;

public class StatusAttractionAdapter extends RecyclerView.Adapter<StatusAttractionAdapter.ViewHolder> {

    /**
     * Tag for the error logged when no listener was given.
     */
    public static final String TAG = StatusAttractionAdapter.class.getSimpleName();
    private Context mContext;
    private List<PassAttraction> mPassAttractionList;

    private OnStatusAdapterClickListener mListener;
    /**
     * The same status code goes out with every click, so each adapter instance serves a single
     * status.
     */
    private int mAttractionStatus;

    public interface OnStatusAdapterClickListener{
        void onStatusAdapterClicked(int position, int attractionId, int passAttractionId, int attractionStatusCode);
    }

    public StatusAttractionAdapter(Context context, List<PassAttraction> passAttraction, int attractionStatusCode, OnStatusAdapterClickListener listener){
        this.mContext = context;
        this.mPassAttractionList = passAttraction;
        this.mAttractionStatus = attractionStatusCode;
        this.mListener = listener;
    }

    @Override
    public StatusAttractionAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layout = LayoutInflater.from(mContext).inflate(R.layout.recycler_attractions_order, parent,false);
        return new ViewHolder(layout);
    }

    @Override
    public void onBindViewHolder(StatusAttractionAdapter.ViewHolder holder, int position) {
        holder.setData();
    }

    @Override
    public int getItemCount() {
        return mPassAttractionList == null ? 0 : mPassAttractionList.size();
    }

    public void removeItem(int position) {

        // Mutates the caller's list, since the adapter keeps its reference rather than a copy.
        mPassAttractionList.remove(position);
        notifyItemRemoved(position);
        // Rebinds the rows from the removed position on, so each row's stored adapter position
        // matches the shrunken list.
        notifyItemRangeChanged(position, mPassAttractionList.size());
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

            mTitle = itemView.findViewById(R.id.title_textView);
            mPlace = itemView.findViewById(R.id.place_textView);
            mPrice = itemView.findViewById(R.id.price_textView);
            mHistory = itemView.findViewById(R.id.details_textView);
            mImage = itemView.findViewById(R.id.passImage_imageView);
        }


        public void setData() {
            // The list entry must be non-null; only its attraction may be null.
            Attraction attr = mPassAttractionList.get(getAdapterPosition()).attraction;

            if (attr != null){
                if (!TextUtils.isEmpty(attr.title)) {
                    mTitle.setText(attr.title);
                }
                // location and its city must be non-null whenever an attraction is present.
                if (!TextUtils.isEmpty(attr.location.city.name)) {
                    mPlace.setText(attr.location.city.name);
                }
                // An empty price leaves the text unchanged, and the view's visibility is never
                // altered here.
                if (!TextUtils.isEmpty(attr.price)){
                    mPrice.setText("AED " + attr.price);
                }
            }

            // A null attraction yields no image list, so nothing is loaded.
            List<Image> imageList = attr != null ? attr.images : null;
            if (imageList != null){
                if (!imageList.isEmpty()){

                    Image image = imageList.get(0);
                    // A null first image is skipped rather than passed to Glide.
                    if (image != null){
                        Glide.with(mContext)
                                .load(image.url)
                                .placeholder(R.drawable.main_background)
                                .into(mImage);
                    }
                }
            }
        }

        //Passes the IDs of the clicked attraction and its status to the listener
        @Override
        public void onClick(View view) {

            // Without a listener the tap is only logged as an error.
            if (mListener != null){
                int imagePosition = getAdapterPosition();
                // A row that is being removed, or whose pass attraction has no attraction, ignores
                // the tap. Both ids come from the same list entry at the adapter position.
                if (imagePosition == RecyclerView.NO_POSITION
                        || mPassAttractionList.get(imagePosition).attraction == null) return;
                // Example: an entry with id 12 wrapping attraction 7 at row 3 reports (3, 7, 12,
                // status).
                int attractionId = mPassAttractionList.get(imagePosition).attraction.id;
                int passAttractionId = mPassAttractionList.get(imagePosition).id;
                mListener.onStatusAdapterClicked(imagePosition, attractionId, passAttractionId, mAttractionStatus);
            } else {
                Log.e(TAG, "OnStatusAdapterClickListener is not implement in PassDetailFragment!");
            }
        }
    }

}
