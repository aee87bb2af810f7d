/*
 * Builds a ViewPager in code and makes it the whole content view, with an anonymous PagerAdapter
 * over the url array from the intent. Each page is a new ImageView that Glide loads, showing a
 * placeholder first. The adapter adds the view on instantiate, removes it on destroy, and uses the
 * view itself as the page key.
 */
package com.zalnonia.mypass;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Shows the urls of the "ImageURL_List" extra full screen, one image per page.
 */
public class FullScreenImageActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final String[] imageURLs = getIntent().getStringArrayExtra("ImageURL_List");

		ViewPager viewPager = new ViewPager(this);
		viewPager.setBackgroundColor(Color.BLACK);
		viewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return imageURLs.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// This identity check works because instantiateItem returns the ImageView itself
				// as the key object.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView image = new ImageView(FullScreenImageActivity.this);
				Glide.with(FullScreenImageActivity.this)
						.load(imageURLs[position])
						.placeholder(R.drawable.place_holder)
						.into(image);
				container.addView(image);
				return image;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		setContentView(viewPager);
	}
}
