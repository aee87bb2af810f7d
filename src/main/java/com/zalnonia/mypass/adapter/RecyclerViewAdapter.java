/*
 * Shows a list of images, each loaded by Glide from its URL into an ImageView whose height is
 * derived from a width the hosting activity supplies. The context passed in must be an
 * AttractionDetailActivity, because every holder casts it to read that width. Each holder binds
 * itself through its adapter position. Tapping any image starts FullScreenImageActivity with the
 * URLs of every image in the list as a string array extra.
 */
package com.zalnonia.mypass.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.zalnonia.mypass.AttractionDetailActivity;
import com.zalnonia.mypass.FullScreenImageActivity;
import com.zalnonia.mypass.R;
import com.zalnonia.mypass.model.Image;
import com.zalnonia.mypass.utility.Utility;

import java.util.List;

public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder> {

    /**
     * Used for inflating rows, for Glide and for starting the full-screen activity.
     */
    Context mContext;
    /**
     * May be null; getItemCount then reports no rows.
     */
    List<Image> mImageList;

    public RecyclerViewAdapter(Context context, List<Image> imageList){
        this.mContext = context;
        this.mImageList = imageList;
    }

    @Override
    public RecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layout = LayoutInflater.from(mContext).inflate(R.layout.recycler_item_image,parent,false);
        return new ViewHolder(layout);
    }

    /**
     * Binds the data to refresh when necessary
     */
    @Override
    public void onBindViewHolder(RecyclerViewAdapter.ViewHolder holder, int position) {
            // The holder looks up its item through getAdapterPosition rather than this position
            // argument.
            holder.setData();
    }

    @Override
    public int getItemCount() {
        return mImageList == null ? 0 : mImageList.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView mImage;

        public ViewHolder (View itemView){
            super(itemView);
            mImage = itemView.findViewById(R.id.itemImage_imageView);
            mImage.setOnClickListener(this);

            /**
             * Sets the ImageView parameters and height
             * The width must be 1,75 times bigger than the height
             */
            AttractionDetailActivity activity = (AttractionDetailActivity) mContext;
            // Example: a width of 700 gives a height of 700 / 1.75 = 400, while a width of 100
            // gives 57.14, which the int cast truncates to 57.
            int w = activity.getParamsImageViewRecycler();
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w, (int) (w/1.75));
            mImage.setLayoutParams(params);

        }

        public void setData() {
            int positionOfLastImage = mImageList.size() - 1;
            // Only the holder bound to the final position has its margin cleared through
            // Utility.setMarginZero.
            if(getAdapterPosition() == positionOfLastImage){
                Utility.setMarginZero(mImage);
            }
            Image image = mImageList.get(getAdapterPosition());
            // The placeholder drawable shows until the URL has loaded.
            Glide.with(mContext).load(image.url).placeholder(R.drawable.main_background).into(mImage);

        }

        /**
         * Copies each image's url in list order, so an empty list yields an empty array.
         */
        private String[] getImageListURLs(){
            int numberOfURL = mImageList.size();
            String[] URLs = new String[numberOfURL];
            for(int i = 0; i < numberOfURL; i++){
                URLs[i] = mImageList.get(i).url;
            }
            return URLs;
        }

        @Override
        public void onClick(View view) {
            if(view == mImage){
                Intent intent = new Intent(mContext, FullScreenImageActivity.class);
                //Needs the Image list to show it in full screen when clicking
                intent.putExtra("ImageURL_List",getImageListURLs());


                // Builds the URL array a second time and logs it as JSON under the
                // "GifHeaderParser" tag at warning level; this does not change the intent.
                String imageArray[] = getImageListURLs();
                Gson gson = new Gson();
                String url = gson.toJson(imageArray);

                Log.w("GifHeaderParser", "Image URL:" + url);


                mContext.startActivity(intent);
            }
        }
    }
}
