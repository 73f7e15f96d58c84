/*
 * Lists friends grouped under letter headers and implements SectionIndexer so that an index
 * control can jump to a letter. Both header display and getSections compare each item's letter
 * with its neighbour's, so they assume the list is already sorted by letter. getPositionForSection
 * scans for the first row whose letter starts with the given character.
 */
package com.zenmelia.taisi.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenmelia.taisi.R;
import com.zenmelia.taisi.obj.FriendObj;

import java.util.ArrayList;

public class FriendsListAdapter extends BaseListAdapter<FriendObj> implements
		SectionIndexer {

	public FriendsListAdapter(Context context, ArrayList<FriendObj> list) {
		// Unlike the other adapters here, it passes the launcher icon drawable id as the base
		// adapter's third argument.
		super(context, list, R.drawable.ic_launcher);
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder viewHolder;
		if (view == null) {
			viewHolder = new ViewHolder();
			view = mInflater.inflate(R.layout.lv_item_friends, null);
			viewHolder.tv_name = (TextView) view.findViewById(R.id.tv_name);
			viewHolder.tv_letter = (TextView) view.findViewById(R.id.tv_letter);
			viewHolder.iv_head = (ImageView) view.findViewById(R.id.iv_head);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}

		FriendObj friend = mList.get(position);

		// The first row always shows its header. Example: letters A, A, B give headers on rows 0
		// and 2 only.
		if (position == 0) {
			viewHolder.tv_letter.setVisibility(View.VISIBLE);
			viewHolder.tv_letter.setText(friend.getLetter());
		} else {
			String lastCatalog = mList.get(position - 1).getLetter();
			// getLetter must not return null for a non-first row, since calling equals on it would
			// throw NullPointerException.
			if (friend.getLetter().equals(lastCatalog)) {
				viewHolder.tv_letter.setVisibility(View.GONE);
			} else {
				viewHolder.tv_letter.setVisibility(View.VISIBLE);
				viewHolder.tv_letter.setText(friend.getLetter());
			}
		}

		viewHolder.tv_name.setText(mList.get(position).getName());
		// The head value is used as the full image URI, with no base prefix and no default
		// drawable for empty values.
		ImageLoader.getInstance().displayImage(friend.getHead(),
				viewHolder.iv_head, options);
		return view;

	}

	/**
	 * 获取Sections的Objects
	 */
	@Override
	public Object[] getSections() {
		// An empty list returns null instead of an empty array.
		if (getCount() == 0)
			return null;

		ArrayList<String> mIndexList = new ArrayList<String>();

		FriendObj person = mList.get(0);
		mIndexList.add(person.getLetter());

		// Adds a letter each time it differs from the previous row's letter. Example: A, A, B, C,
		// C gives [A, B, C], while an unsorted A, B, A gives [A, B, A].
		for (int i = 1, len = getCount(); i < len; i++) {
			FriendObj person1 = mList.get(i);
			FriendObj person2 = mList.get(i - 1);

			if (!person2.getLetter().equals(person1.getLetter()))
				mIndexList.add(person1.getLetter());
		}

		int sectionLen = mIndexList.size();
		String[] sections = new String[sectionLen];
		for (int i = 0; i < sectionLen; i++) {
			sections[i] = mIndexList.get(i);
		}
		return sections;

	}

	@Override
	public int getPositionForSection(int section) {
		// The section number is compared as a char with each letter's first character, '#' too.
		for (int i = 0; i < getCount(); i++) {
			String l = mList.get(i).getLetter();

			// Rows with a null or empty letter are skipped, which avoids charAt throwing on an
			// empty string.
			if (TextUtils.isEmpty(l))
				continue;

			char firstChar = l.charAt(0);
			if (firstChar == section)
				return i;
		}

		// Returns -1 when no row's letter begins with that character.
		return -1;

	}

	@Override
	public int getSectionForPosition(int position) {
		return 0;
	}

	private class ViewHolder {
		ImageView iv_head;
		TextView tv_name, tv_letter;
	}
}
