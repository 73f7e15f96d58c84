/*
 * Pager adapter that builds a new full-size FIT_XY ImageView per page, taking its image and click
 * index from the banner at the page position modulo the list size, so a large page count makes
 * several banners appear to loop.
 */
package com.zenmelia.taisi.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenmelia.taisi.obj.BannerObj;

import java.util.ArrayList;

public class BannerAdapter extends BaseVPAdapter<BannerObj>{

	public BannerAdapter(ArrayList<BannerObj> list, Context ctx) {
		super(list, ctx, -1);
	}

	// large count lets a multi-item banner scroll endlessly
	@Override
	public int getCount() {
		if (mList == null || mList.size() == 0) {
			return 0;
		} else if (mList.size() == 1) {
			return 1;
		}
		// With 3 banners this gives 10000 pages, and page 7 shows banner 7 % 3 = 1; a single
		// banner gets exactly one page.
		return 10000;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		final ImageView iv = new ImageView(mContext);
		iv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		iv.setScaleType(ImageView.ScaleType.FIT_XY);
		iv.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				if (listener != null) 
				{
					// Reports the list index, not the page position.
					listener.onCustomerListener(iv, position % mList.size());
				}
			}
		});
		// Items with an empty image path load nothing and leave the view blank.
		if(!TextUtils.isEmpty(mList.get(position % mList.size()).getImageUrl())){
			 ImageLoader.getInstance().displayImage("http://img.example/upload/"
					 +mList.get(position % mList.size()).getImageUrl(),
					 iv, options);
		}
		container.addView(iv);
		return iv;
	}
}
