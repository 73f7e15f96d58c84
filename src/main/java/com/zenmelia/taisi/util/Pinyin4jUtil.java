/*
 * Maps each character to exactly one output character, so the result always has the same length as
 * text, and it builds a new output format on every call.
 */
package com.zenmelia.taisi.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音
 */
public class Pinyin4jUtil {

	/**
	 * The upper-case pinyin initial of each Chinese character, e.g. "张三" gives "ZS"; any other
	 * character is kept as it is.
	 */
	public static String getPinyinFirstToUpperCase(String text) {
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		StringBuilder initials = new StringBuilder();
		for (char c : text.toCharArray()) {
			String[] pinyin = null;
			try {
				// A character with several readings gives several entries, in the order Pinyin4j
				// lists them.
				pinyin = PinyinHelper.toHanyuPinyinStringArray(c, format);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				// If the format is rejected, pinyin stays null and the character is copied through
				// below, as for a character with no reading.
				e.printStackTrace();
			}
			// Pinyin4j returns null for a character it has no reading for, such as a digit, a
			// Latin letter or punctuation. An empty array is treated the same way, so such
			// characters pass through unchanged.
			if (pinyin != null && pinyin.length > 0) {
				// Only the first reading is used, so a character with several readings always gets
				// the initial of its first-listed one.
				initials.append(pinyin[0].charAt(0));
			} else {
				initials.append(c);
			}
		}
		return initials.toString();
	}
}
