/*
 * Shows passes as swipeable pages in a ViewPager. Each page shows a pass's title, QR code,
 * passcode, remaining attraction count, price and validity note, and tapping it opens the pass
 * detail screen. instantiateItem inflates each page, fills it, adds it to the container and
 * returns it as the page's key. isViewFromObject then compares by identity, and destroyItem
 * removes that same view. The count here uses the pass's own selected attractions, not a
 * package's.
 */
package com.zalnonia.mypass.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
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

public class PassListViewPagerAdapter extends PagerAdapter {
    private Context mContext;
    private List<Pass> mPassList;
    private LayoutInflater mInflater;

    public PassListViewPagerAdapter(Context context, List<Pass> passList) {
        this.mContext = context;
        this.mPassList = passList;
        // The inflater is created once from the context and used for every page.
        this.mInflater = LayoutInflater.from(mContext);
    }


    @Override
    public Object  instantiateItem(final ViewGroup container, final int position) {
        // The view is inflated without attaching and then added explicitly, because a PagerAdapter
        // must add its page views to the container itself.
        View itemView = mInflater.inflate(R.layout.pass_view_pager_item, container, false);
        setData(itemView, position);
       // The listener keeps the page's position, declared final for the anonymous class, and looks
       // the pass up again when tapped.
       itemView.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {
               Pass pass = mPassList.get(position);
               Intent intent = new Intent(mContext, PassDetailActivity.class);
               intent.putExtra("PassId", pass.id);
               mContext.startActivity(intent);
           }
       });
        container.addView(itemView);
        // Returning the view makes it the key that later comes back to isViewFromObject and
        // destroyItem.
        return itemView;
    }

    @Override
    public int getCount() {
        return mPassList == null ? 0 :  mPassList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The key is the page view, so it can be cast and removed directly.
        container.removeView((View) object);
    }

    private void setData(View itemView, int position) {
        // Both lookups use the same id, so title and passTitle refer to one view. It is made
        // visible here even before the pass title is checked.
        TextView title = itemView.findViewById(R.id.passlist_viewpager_right_textview);
        title.setVisibility(View.VISIBLE);
        TextView passTitle = itemView.findViewById(R.id.passlist_viewpager_right_textview);
        ImageView qrCode = itemView.findViewById(R.id.pass_recycler_item_imageview);
        TextView passCode = itemView.findViewById(R.id.passlist_viewpager_right_passcode);
        TextView availableAttractions = itemView.findViewById(R.id.pass_recycler_item_numberofattractions);
        TextView price = itemView.findViewById(R.id.list_item_attraction_price);
        TextView validityNote = itemView.findViewById(R.id.pass_recycler_item_valid_text);

        Pass pass = mPassList.get(position);
        if(pass != null) {
            if(!TextUtils.isEmpty(pass.title)) {
                passTitle.setVisibility(View.VISIBLE);
                passTitle.setText(pass.title);
            }

            Glide.with(mContext).load(pass.qrCode)
                    .placeholder(R.drawable.image_placeholder).into(qrCode);

            if(!TextUtils.isEmpty(pass.passcode)) {
                passCode.setText(pass.passcode);
            }
            if(pass.selectedAttractions != null) {
                if(pass.redeemedAttractions != null) {
                    // Redeemed attractions are subtracted from selected ones. For example, 4
                    // selected and 1 redeemed give "3/4 Available Attractions".
                    int numberOfAttractions = pass.selectedAttractions - pass.redeemedAttractions;
                    availableAttractions.setText( numberOfAttractions + "/"
                            + pass.selectedAttractions + " Available Attractions");
                } else {
                    // A null redeemed count is treated as none redeemed, so 4 selected shows
                    // "4/4".
                    availableAttractions.setText( pass.selectedAttractions + "/"
                            + pass.selectedAttractions + " Available Attractions");
                }
            }
            // The price is shown as "AED " followed by the pass's own price field, with no US
            // part.
            if(pass.price != null) {
                price.setText("AED " + pass.price);
            }
            // An empty validity note leaves the view's text from the layout.
            if(!TextUtils.isEmpty(pass.validityNote)) {
                validityNote.setText(pass.validityNote);
            }
        }


    }
}
