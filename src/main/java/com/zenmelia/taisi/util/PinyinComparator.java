/*
 * Orders FriendObj entries by the first character of their letter: empty letters first, then
 * letters starting with a code from 65 to 122, then all others, with the two non-empty groups
 * ordered by that character's code.
 */
package com.zenmelia.taisi.util;

import android.text.TextUtils;

import com.zenmelia.taisi.obj.FriendObj;

import java.util.Comparator;

public class PinyinComparator implements Comparator<FriendObj> {

	@Override
	public int compare(FriendObj o1, FriendObj o2) {
		// The start value is what an empty o1 returns: 0 against another empty letter and -1
		// otherwise.
		int result = TextUtils.isEmpty(o2.getLetter()) ? 0 : -1;
		if (!TextUtils.isEmpty(o1.getLetter())) {
			if (TextUtils.isEmpty(o2.getLetter())) {
				result = 1;
			} else {
				if (isNormalType(o1)) {
					if (!isNormalType(o2))
						return result;
				} else {
					if (isNormalType(o2))
						return 1;
				}
				if (o1.getLetter().charAt(0) > o2.getLetter().charAt(0)) {
					result = 1;
				} else if (o1.getLetter().charAt(0) < o2.getLetter().charAt(0)) {
					result = -1;
				} else {
					result = 0;
				}
			}
		}
		return result;
	}

	public boolean isNormalType(FriendObj o) {
		boolean normal = true;
		if (!TextUtils.isEmpty(o.getLetter())) {
			int l1 = o.getLetter().charAt(0);
			if (l1 > 122 || l1 < 65)
				normal = false;
		}
		return normal;
	}
}
