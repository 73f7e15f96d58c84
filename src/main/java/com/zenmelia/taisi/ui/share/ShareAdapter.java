/*
 * Restyles ShareSDK's authorization page. Every view in the SDK's title layout is hidden and the
 * layout is made transparent. The app's comm_title bar is added in their place, with its left icon
 * closing the page and its title naming the platform being bound.
 */
package com.zenmelia.taisi.ui.share;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.authorize.AuthorizeAdapter;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;

import com.zenmelia.taisi.R;

public class ShareAdapter extends AuthorizeAdapter{
	@Override
	public void onCreate() {
		for(int i = 0; i < getTitleLayout().getChildCount(); i++){
			getTitleLayout().getChildAt(i).setVisibility(View.GONE);
		}
		getTitleLayout().setBackgroundColor(Color.TRANSPARENT);
		// The back button casts this context to Activity, so the title layout must belong to the
		// hosting activity.
		final Context ctx = getTitleLayout().getContext();
		LinearLayout ll = (LinearLayout) ((LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.comm_title, null);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 
				(int)ctx.getResources().getDimension(R.dimen.dim100));
		ll.setLayoutParams(lp);
		getTitleLayout().addView(ll);
		TextView tv_title = (TextView) ll.findViewById(R.id.tv_title);
		ImageView iv_right = (ImageView) ll.findViewById(R.id.iv_right);
		// INVISIBLE rather than GONE keeps the right icon's space, so the bar's layout does not
		// shift.
		iv_right.setVisibility(View.INVISIBLE);
		ImageView btn_left = (ImageView) ll.findViewById(R.id.iv_left);
		btn_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((Activity)ctx).finish();
			}
		});
		
		// Only Sina Weibo, Tencent Weibo and QZone get a title here; other platforms keep the text
		// the layout provides.
		if (getPlatformName().equals(SinaWeibo.NAME)) {
			tv_title.setText(ctx.getResources().getString(
					R.string.BindingSina));
		} else if(getPlatformName().equals(TencentWeibo.NAME)){
			tv_title.setText(ctx.getResources().getString(
					R.string.BindingTencent));
		} else if(getPlatformName().equals(QZone.NAME)){
			tv_title.setText(ctx.getResources().getString(
					R.string.BindingQQspace));
		}
	}
}
