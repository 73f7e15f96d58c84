/*
 * Lets a pager subclass supply only instantiateItem, which must add its page view to the container
 * and return that same view. isViewFromObject compares by identity and destroyItem removes the
 * returned object as a View, so both depend on that contract. Image options are built once per
 * adapter from defImg.
 */
package com.zenmelia.taisi.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

/**
 * Pager adapter over mList whose pages are views; defImg as in BaseListAdapter.
 */
public abstract class BaseVPAdapter<T> extends PagerAdapter {
	protected Context mContext;
	protected ArrayList<T> mList;
	protected DisplayImageOptions options;
	protected OnCustomListener listener;

	public BaseVPAdapter(ArrayList<T> list, Context context, int defImg) {
		mList = list;
		mContext = context;
		options = imageOptions(defImg);
	}

	/**
	 * Package-private so BaseListAdapter builds the same options; both caches are on and RGB_565
	 * halves pixel memory. With defImg set, the same drawable shows while loading, for an empty
	 * URI and on failure.
	 */
	static DisplayImageOptions imageOptions(int defImg) {
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565);
		if (defImg != -1) {
			builder.showImageOnLoading(defImg).showImageForEmptyUri(defImg).showImageOnFail(defImg);
		}
		return builder.build();
	}

	public void setOnCustomListener(OnCustomListener l) {
		listener = l;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// True only when the page view is the very object instantiateItem returned.
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The cast to View needs instantiateItem to have returned a View.
		container.removeView((View) object);
	}
}
