/*
 * Lets a subclass only write getView: row count, items and ids come from mList, the image options
 * are built once from defImg by BaseVPAdapter.imageOptions, and listener is kept for the subclass
 * to call.
 */
package com.zenmelia.taisi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

/**
 * List adapter over mList; defImg is the picture shown while an image loads or when it fails, -1
 * for none.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {
	protected Context context;
	protected ArrayList<T> mList;
	protected LayoutInflater mInflater;
	protected DisplayImageOptions options;
	protected OnCustomListener listener;

	public BaseListAdapter(Context context, ArrayList<T> list, int defImg) {
		this.context = context;
		// Holds the caller's list itself, not a copy, so changes made through it appear after
		// notifyDataSetChanged.
		mList = list;
		mInflater = LayoutInflater.from(context);
		options = BaseVPAdapter.imageOptions(defImg);
	}

	public void setOnCustomListener(OnCustomListener l) {
		listener = l;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows rather than failing.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the item id, so ids are not stable when items move.
		return position;
	}
}
