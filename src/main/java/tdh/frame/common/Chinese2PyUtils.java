/*
 * Converts text to pinyin one character at a time with pinyin4j. Both public methods delegate to
 * one private routine, which differs only in whether each syllable is cut to its first letter.
 */
package tdh.frame.common;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音(小写、无声调，多音字取第一个读音，非汉字原样保留)
 */
public class Chinese2PyUtils {

	/** 姓名首字母，如 张三 -> zs */
	public static String getFirstCharPinyin(String s) {
		return pinyin(s, true);
	}

	/** 全拼，如 张三 -> zhangsan */
	public static String getFullPinyin(String s) {
		return pinyin(s, false);
	}

	/**
	 * Returns "" for null. The input is trimmed first, so leading and trailing spaces never reach
	 * the output.
	 */
	private static String pinyin(String s, boolean first) {
		StringBuilder sb = new StringBuilder();
		if (s == null)
			return "";
		// A new format object is built on every call, so no mutable state is shared between
		// callers; WITH_V writes ü as v.
		HanyuPinyinOutputFormat fmt = new HanyuPinyinOutputFormat();
		fmt.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		fmt.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		fmt.setVCharType(HanyuPinyinVCharType.WITH_V);
		for (char c : s.trim().toCharArray()) {
			String[] py = null;
			try {
				// The format exception is swallowed and py stays null, so the character is copied
				// unchanged. Non-Chinese characters take the same path, e.g. "张A" gives "zA" in
				// initials mode.
				py = PinyinHelper.toHanyuPinyinStringArray(c, fmt);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
			}
			if (py != null && py.length > 0) {
				sb.append(first ? py[0].substring(0, 1) : py[0]);
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
