/*
 * Supplies three full-screen image pages to a ViewPager. Each page is an ImageView created on
 * demand, added to the container, and removed again in destroyItem. Only the last page reacts to
 * taps, reporting to the listener set through setOnEnterListener.
 */
package com.zenmelia.taisi.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zenmelia.taisi.R;

public class VPagerFirstInAdapter extends PagerAdapter {

	private Context mContext;
	private final int[] resId = { R.drawable.load_icon, R.drawable.load_icon, R.drawable.load_icon};

	public VPagerFirstInAdapter(Context context) {
		mContext = context;
	}

	@Override
	public int getCount() {
		return resId.length;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as its key, so an identity comparison is
		// enough.
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		View view = CreateImageView(resId[position]);
		// With three entries only position 2 gets a click handler. The listener field is read at
		// tap time, so it may be set after the page exists, and the callback passes null in place
		// of a view.
		if (getCount()-1 == position) {
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onCustomerListener(null, position);
					}
				}
			});
		}
		container.addView(view);
		return view;
	}

	private OnCustomListener listener;

	public void setOnEnterListener(OnCustomListener l) {
		listener = l;
	}

	private ImageView CreateImageView(int resId) {
		ImageView im = new ImageView(mContext);
		im.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 
				ViewGroup.LayoutParams.MATCH_PARENT));
		im.setScaleType(ImageView.ScaleType.CENTER_CROP);
	
		im.setImageResource(resId);
		return im;
	}
}
