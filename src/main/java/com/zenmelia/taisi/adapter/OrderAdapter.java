/*
 * Renders a list of orders. Each getView call inflates or recycles an order_item row, caches its
 * child views in a ViewHolder stored as the row's tag, and fills them from the OrderObj at that
 * position in the inherited mList. The order status picks the status label, its colour and which
 * action buttons show, and hideBottomBar can hide the action bar on every row. Taps on either
 * action button go to the inherited listener with the row position, so the receiver works out what
 * to do from the clicked view and the order at that position.
 */
package com.zenmelia.taisi.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenmelia.taisi.R;
import com.zenmelia.taisi.obj.OrderObj;
import com.zenmelia.taisi.util.CommonUtils;

import java.util.ArrayList;

/**
 * Binds one order per row; the bottom action bar appears only for status "1" or "2" rows while
 * hideBottomBar is false.
 */
public class OrderAdapter extends BaseListAdapter<OrderObj> {

	/**
	 * Read on every bind, so a change reaches only rows bound afterwards; rows already on screen
	 * keep their bar until they are bound again.
	 */
	public boolean hideBottomBar;

	public OrderAdapter(Context context, ArrayList<OrderObj> mList) {
		super(context, mList, -1);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View v = convertView;
		// A fresh row is inflated and its views are looked up once. A recycled row reuses the
		// holder saved in its tag, so every view below has to be set again on each bind to
		// overwrite the previous order's values.
		if (v == null) {
			holder = new ViewHolder();
			v = mInflater.inflate(R.layout.order_item, null);
			holder.tv_orderId = (TextView) v.findViewById(R.id.tv_orderId);
			holder.tv_orderStatus = (TextView) v.findViewById(R.id.tv_orderStatus);
			holder.iv_pic = (ImageView) v.findViewById(R.id.iv_pic);
			holder.iv_new = (ImageView) v.findViewById(R.id.iv_new);
			holder.iv_re = (ImageView) v.findViewById(R.id.iv_re);
			holder.iv_hui = (ImageView) v.findViewById(R.id.iv_hui);
			holder.iv_auditStatus = (ImageView) v.findViewById(R.id.iv_auditStatus);
			holder.tv_createTime = (TextView) v.findViewById(R.id.tv_createTime);
			holder.tv_name = (TextView) v.findViewById(R.id.tv_name);
			holder.tv_type = (TextView) v.findViewById(R.id.tv_type);
			holder.tv_teachername = (TextView) v.findViewById(R.id.tv_teachername);
			holder.tv_courseHours = (TextView) v.findViewById(R.id.tv_courseHours);
			holder.tv_price = (TextView) v.findViewById(R.id.tv_price);

			holder.tv_cancel = (TextView) v.findViewById(R.id.tv_cancel);
			holder.tv_sure = (TextView) v.findViewById(R.id.tv_sure);
			holder.ll_bottombar = (LinearLayout) v.findViewById(R.id.ll_bottombar);

			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}
		holder.tv_orderId.setText(mList.get(position).getOrderId());
		holder.tv_createTime.setText(CommonUtils.getStrDate(mList.get(position).getCreateTime(), CommonUtils.YYYYMMDDHHMM));
		// Hidden first so that any status other than 1 or 2, including an unknown one, ends with
		// no action bar, even on a recycled row that showed one.
		holder.ll_bottombar.setVisibility(View.GONE);
		if ("1".equals(mList.get(position).getOrderStatus())) {
			holder.tv_orderStatus.setText("(待支付)");
			holder.tv_orderStatus.setTextColor(context.getResources().getColor(R.color.tff4e00));
			// Status 1 shows both buttons while status 2 hides tv_cancel, so each branch sets both
			// visibilities to undo whatever the recycled row had.
			holder.tv_cancel.setVisibility(View.VISIBLE);
			holder.tv_sure.setVisibility(View.VISIBLE);
			holder.tv_sure.setText("立即支付");
			// When hideBottomBar is true the bar stays hidden even for actionable orders.
			if (hideBottomBar) {
				holder.ll_bottombar.setVisibility(View.GONE);
			} else {
				holder.ll_bottombar.setVisibility(View.VISIBLE);
			}
		} else if ("2".equals(mList.get(position).getOrderStatus())) {
			holder.tv_orderStatus.setText("(已支付)");
			holder.tv_orderStatus.setTextColor(context.getResources().getColor(R.color.ta0a0a0));
			holder.tv_cancel.setVisibility(View.GONE);
			holder.tv_sure.setVisibility(View.VISIBLE);
			holder.tv_sure.setText("确认完成");
			if (hideBottomBar) {
				holder.ll_bottombar.setVisibility(View.GONE);
			} else {
				holder.ll_bottombar.setVisibility(View.VISIBLE);
			}
		} else if ("3".equals(mList.get(position).getOrderStatus())) {
			holder.tv_orderStatus.setText("(已完成)");
			holder.tv_orderStatus.setTextColor(context.getResources().getColor(R.color.ta0a0a0));

			holder.ll_bottombar.setVisibility(View.GONE);
		} else if ("4".equals(mList.get(position).getOrderStatus())) {
			holder.tv_orderStatus.setText("(已取消)");
			holder.tv_orderStatus.setTextColor(context.getResources().getColor(R.color.ta0a0a0));

			holder.ll_bottombar.setVisibility(View.GONE);
		}
		// TextUtils.isEmpty also treats null as empty. Without an image path the default drawable
		// is set, so a recycled row does not keep the last order's picture. A non-empty path is
		// appended to a fixed base address.
		if (!TextUtils.isEmpty(mList.get(position).getImageUrl())) {
			ImageLoader
					.getInstance()
					.displayImage(
							"http://app.course.example/web/" + mList.get(position).getImageUrl(),
							holder.iv_pic, options);
		} else {
			holder.iv_pic.setImageResource(R.drawable.def_couse);
		}

		// Each badge shows only when its flag equals the string "1". Because equals is called on
		// the literal, a null flag hides the badge rather than throwing.
		if ("1".equals(mList.get(position).getIsNew())) {
			holder.iv_new.setVisibility(View.VISIBLE);
		} else {
			holder.iv_new.setVisibility(View.GONE);
		}
		if ("1".equals(mList.get(position).getIshot())) {
			holder.iv_re.setVisibility(View.VISIBLE);
		} else {
			holder.iv_re.setVisibility(View.GONE);
		}
		if ("1".equals(mList.get(position).getIspreferential())) {
			holder.iv_hui.setVisibility(View.VISIBLE);
		} else {
			holder.iv_hui.setVisibility(View.GONE);
		}
		// Names longer than four characters are cut to four plus an ellipsis. A six-character name
		// shows its first four characters followed by "...", while a four-character name is shown
		// whole.
		if (mList.get(position).getCourseName().length() > 4) {
			String s = mList.get(position).getCourseName().substring(0, 4)
					+ "...";
			holder.tv_name.setText(s);
		} else {
			holder.tv_name.setText(mList.get(position).getCourseName());
		}
		// Types other than "1" to "3" clear tv_type, so a recycled row drops its previous label.
		if ("1".equals(mList.get(position).getType())) {
			holder.tv_type.setText("体验");
		} else if ("2".equals(mList.get(position).getType())) {
			holder.tv_type.setText("课程");
		} else if ("3".equals(mList.get(position).getType())) {
			holder.tv_type.setText("咨询");
		} else {
			holder.tv_type.setText("");
		}
		if ("1".equals(mList.get(position).getAuditStatus())) {
			holder.iv_auditStatus.setVisibility(View.VISIBLE);
		} else {
			holder.iv_auditStatus.setVisibility(View.GONE);
		}
		holder.tv_teachername.setText(mList.get(position).getTeacherName());
		holder.tv_courseHours.setText(mList.get(position).getCourseHours());
		holder.tv_price.setText(mList.get(position).getAmount());
		// Listeners are reattached on every bind so a recycled row reports its current position,
		// not the one it was created for. Both buttons pass the clicked view, which lets the
		// receiver tell them apart.
		holder.tv_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onCustomerListener(v, position);
				}
			}
		});
		holder.tv_sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onCustomerListener(v, position);
				}
			}
		});
		return v;
	}

	protected class ViewHolder {
		private TextView tv_orderStatus;
		private TextView tv_orderId;
		private ImageView iv_pic, iv_new, iv_re, iv_hui, iv_auditStatus;
		private TextView tv_createTime, tv_name, tv_type, tv_teachername, tv_courseHours, tv_price;
		private TextView tv_cancel, tv_sure;
		private LinearLayout ll_bottombar;
	}

	/**
	 * Same as writing hideBottomBar directly; nothing is redrawn here.
	 */
	public void setHideBottomBar(boolean hide) {
		hideBottomBar = hide;
	}
}
