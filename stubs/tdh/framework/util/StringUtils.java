/*
 * 替代件：供应商库 tdh.framework.util.StringUtils 无法获得，按调用方所用成员编写的小型实现。
 */
package tdh.framework.util;

public class StringUtils {

	public static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}

	/** null 返回 ""，否则去掉首尾空白 */
	public static String trim(Object o) {
		return o == null ? "" : o.toString().trim();
	}
}
