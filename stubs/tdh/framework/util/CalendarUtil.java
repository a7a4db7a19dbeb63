/*
 * 替代件：供应商库 tdh.framework.util.CalendarUtil 无法获得，按调用方所用成员编写的小型实现。
 */
package tdh.framework.util;

public class CalendarUtil {

	/** 当前时间的毫秒数 */
	public static long getNowLong() {
		return System.currentTimeMillis();
	}
}
