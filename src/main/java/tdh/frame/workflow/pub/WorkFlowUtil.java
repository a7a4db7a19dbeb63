/*
 * Static helpers for workflow pages. They turn null strings and integers into display text and cut
 * a date-time string down to its part before the first space. They also map comma-separated login
 * names to user names through UtilComm.getYhmc and read the current user's court code from
 * WebAppContext.
 */
package tdh.frame.workflow.pub;

import javax.servlet.http.HttpServletRequest;

import tdh.frame.common.UserBean;
import tdh.frame.common.UtilComm;
import tdh.frame.web.context.WebAppContext;

/**
 * 
 * 流程提供的公用方法类
 * 
 */
public final class WorkFlowUtil {

	/**
	 * 构造函数
	 */
	private WorkFlowUtil() {
	}

	/**
	 * 空值转换函数
	 * 
	 * @param val
	 *            原字符串
	 * @return 转换后字符串
	 */
	public static String convertNull(final String val) {
		if (val == null) {
			return "";
		} else {
			// Trims first, then replaces each CRLF pair inside the text with a comma; a lone \r or
			// \n is left as it is.
			return val.trim().replaceAll("\r\n", ",");
		}
	}

	/**
	 * 空值转换函数
	 * 
	 * @param val
	 *            原字符串
	 * @return 转换后字符串
	 */
	public static String convertZero(final Integer val) {
		// Zero is treated like null, so both give an empty string instead of "0".
		if (val == null || val == 0) {
			return "";
		} else {
			return new StringBuilder().append(val).toString();
		}
	}

	/**
	 * 取日期部分（去掉空格后的时间）
	 * 
	 * @param val
	 *            日期
	 * @return 返回值
	 */
	public static String getDate(final String val) {
		if (val == null) {
			return "";
		} else {
			if (val.indexOf(" ") < 0) {
				return val.trim();
			} else {
				// Keeps only the text before the first space, so "x y z" gives "x".
				return val.split(" ")[0].trim();
			}
		}
	}

	/**
	 * 将逗号分隔的登录名转换为用户姓名
	 * 
	 * @param request
	 *            请求变量
	 * @param name
	 *            逗号分隔的用户登录名
	 * @return 用户名对应的用户姓名，找不到时保留登录名
	 */
	public static String convertNames(final HttpServletRequest request,
			String name) {
		name = convertNull(name);
		// One leading and one trailing comma are dropped so the split does not produce an empty
		// first or last name; an empty input still yields a single empty name.
		if (name.startsWith(",")) {
			name = name.substring(1);
		}
		if (name.endsWith(",")) {
			name = name.substring(0, name.length() - 1);
		}
		String temp = "";
		StringBuffer sbrtn = new StringBuffer();
		for (String n : name.split("\\,")) {
			temp = UtilComm.getYhmc(n);
			if (temp == null) {
				sbrtn.append(new StringBuilder(",").append(n).toString());
			} else {
				sbrtn.append(new StringBuilder(",").append(temp).toString());
			}
		}
		// Each name was appended with a leading comma, so deleting the first character removes the
		// extra one: names a and b with display names A and B build ",A,B" and return "A,B".
		if (sbrtn.length() > 0) {
			sbrtn.delete(0, 1);
		}
		return sbrtn.toString();
	}

	/**
	 * 得到当前用户的法院代码
	 * 
	 * @return 返回当前用户的法院代码
	 */
	public static String getFydm() {
		String fydm = "";
		UserBean user = WebAppContext.getCurrentUser();
		if (user != null) {
			// Without a logged-in user the result stays an empty string.
			fydm = user.getFy().getFydm();
		}
		return fydm;
	}

}
