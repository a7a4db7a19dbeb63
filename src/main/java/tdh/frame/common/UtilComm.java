/*
 * Static helpers shared across the framework: string trimming, cache-backed code-to-name lookups,
 * queries on the framework connection, SQL dialect rewriting, reshaping of date strings and
 * request parameter handling. Most string helpers return "" rather than null, so calls can be
 * chained without null checks. Methods that open a framework connection close it themselves; those
 * given a Connection leave it open.
 */
package tdh.frame.common;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import tdh.frame.cache.FacadeCacheUtils;
import tdh.frame.system.TUser;
import tdh.frame.web.context.WebAppContext;
import tdh.frame.web.log.Logger;
import tdh.frame.workflow.pub.WorkFlowUtil;

/**
 * 公共工具方法
 */
public class UtilComm {

	/** null返回""，否则去首尾空白 */
	public static String trim(String s) {
		return s == null ? "" : s.trim();
	}

	public static boolean isEmpty(String s) {
		// Whitespace-only input counts as empty, e.g. "  ".
		return s == null || s.trim().length() == 0;
	}

	/** null转为""并去首尾空白 */
	public static String convertString(String s) {
		return trim(s);
	}

	/** 用户代码 -> 用户姓名(缓存，找不到返回用户代码) */
	public static String getYhmc(String yhdm) {
		// The lookup result is trimmed, so a null from the cache becomes "". The same holds for
		// the other name lookups below.
		return trim(FacadeCacheUtils.convertYhxm(yhdm));
	}

	public static String getYhxm(String yhdm) {
		return getYhmc(yhdm);
	}

	/** 法院代码 -> 法院名称 */
	public static String getFymc(String fydm) {
		return trim(FacadeCacheUtils.convertFymc(fydm));
	}

	/** 法院代码 -> 法院代称 */
	public static String getFydc(String fydm) {
		return trim(FacadeCacheUtils.convertFydc(fydm));
	}

	/** 部门代码 -> 部门名称 */
	public static String getBmmc(String bmdm) {
		return trim(FacadeCacheUtils.convertBmmc(bmdm));
	}

	/** 角色代码 -> 角色名称 */
	public static String getJsmc(String jsdm) {
		return trim(FacadeCacheUtils.convertJsmc(jsdm));
	}

	/** 标准代码 -> 名称 */
	public static String convertBzdm(String dm) {
		return trim(FacadeCacheUtils.convertTsBzdm(dm));
	}

	/** 用户所在部门代码，用户不存在返回"" */
	public static String getYhbmdm(String yhdm) {
		// The user code is trimmed before the cache lookup.
		TUser user = FacadeCacheUtils.getTUser(trim(yhdm));
		return user == null ? "" : trim(user.getYhbm());
	}

	/** 用户所在部门名称 */
	public static String getYhbmmc(String yhdm) {
		return getBmmc(getYhbmdm(yhdm));
	}

	/** 用户手机号码：用户电话，为空时取联系方式 */
	public static String getUserSjhm(TUser user) {
		// user must not be null; the contact field is used only when the phone field is blank
		// after trimming.
		String sjhm = trim(user.getYhdh());
		return sjhm.length() > 0 ? sjhm : trim(user.getLxfs());
	}

	/** 逗号分隔的用户代码转为用户姓名 */
	public static String convertNames(String names) {
		return WorkFlowUtil.convertNames(null, names);
	}

	/**
	 * 在框架连接上查询，结果第一个元素为 {"total": 总记录数}，其后为第 start(从0开始) 起的 len 行，len<=0 时返回全部行
	 */
	public static List<Map<String, Object>> getResultListRs(String sql, int start, int len) {
		Connection conn = WebAppContext.getFrameConn();
		try {
			return getResultListRs(conn, sql, start, len);
		} finally {
			// Closed here because this overload opened the connection itself.
			DBUtils.closeConnection(conn);
		}
	}

	/** 同上，使用指定连接(不关闭) */
	public static List<Map<String, Object>> getResultListRs(Connection conn, String sql, int start, int len) {
		List<Map<String, Object>> all;
		try {
			// The whole result is read into memory and paged afterwards, so the cost grows with
			// the total row count whatever len is.
			all = JdbcCore.queryForList(sql, conn);
		} catch (SQLException e) {
			// SQL errors are rethrown unchecked, with the original exception as the cause.
			throw new RuntimeException(e);
		}
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		Map<String, Object> total = new HashMap<String, Object>();
		// Element 0 always carries the total count, so data rows start at index 1. For example, 25
		// rows with start 10 and len 10 yield the total map plus rows 10 to 19.
		total.put("total", all.size());
		list.add(total);
		if (len <= 0) {
			list.addAll(all);
		} else {
			// A negative start is clamped to 0 for the lower bound but still used in start + len,
			// so start -5 with len 10 returns rows 0 to 4. A start past the end returns only the
			// total map.
			for (int i = Math.max(start, 0); i < all.size() && i < start + len; i++) {
				list.add(all.get(i));
			}
		}
		return list;
	}

	/**
	 * 由查询(第1列代码，第2列名称)生成下拉框选项
	 * @param value 选中的代码
	 * @param blank 是否在最前面加一个空选项
	 */
	public static String getCommOptions(String sql, String value, boolean blank) {
		StringBuilder sb = new StringBuilder();
		if (blank) {
			sb.append("<option value=''></option>");
		}
		Connection conn = WebAppContext.getFrameConn();
		Statement st = null;
		ResultSet rs = null;
		try {
			st = conn.createStatement();
			rs = st.executeQuery(sql);
			while (rs.next()) {
				String code = trim(rs.getString(1));
				sb.append("<option value='").append(code).append("'");
				// The code is trimmed before comparing but value is not, so a value with
				// surrounding spaces never matches, and a null value selects nothing.
				if (code.equals(value)) {
					sb.append(" selected");
				}
				sb.append(">").append(trim(rs.getString(2))).append("</option>");
			}
		} catch (SQLException e) {
			// On a query error, the error is logged and any options built so far are still
			// returned.
			Logger.error("getCommOptions:" + sql, e);
		} finally {
			DBUtils.close(conn, st, rs);
		}
		return sb.toString();
	}

	/** 去掉首尾的"/"，用于拼接地址 */
	public static String removeslash(String s) {
		s = trim(s);
		// Repeated slashes are all removed, e.g. "//a/b/" gives "a/b".
		while (s.startsWith("/")) {
			s = s.substring(1);
		}
		while (s.endsWith("/")) {
			s = s.substring(0, s.length() - 1);
		}
		return s;
	}

	/** 放入JSON的字符串，null转为"" */
	public static String conJsonStr(String s) {
		return s == null ? "" : s;
	}

	/**
	 * 按数据库类型转换SQL中的Sybase函数(sybase原样返回)
	 */
	public static String convertSql(String sql) {
		String db = WebAppContext.getWebConfig().getDbType();
		// Only getdate() and isnull( are rewritten, ignoring case. On oracle, "select isnull(a,0),
		// getdate()" becomes "select nvl(a,0), sysdate". Any other or unset database type returns
		// sql unchanged.
		if ("oracle".equals(db)) {
			return sql.replaceAll("(?i)getdate\\(\\)", "sysdate").replaceAll("(?i)isnull\\(", "nvl(");
		} else if ("db2".equals(db)) {
			return sql.replaceAll("(?i)getdate\\(\\)", "current timestamp").replaceAll("(?i)isnull\\(", "coalesce(");
		} else if ("mysql".equals(db)) {
			return sql.replaceAll("(?i)getdate\\(\\)", "now()").replaceAll("(?i)isnull\\(", "ifnull(");
		}
		return sql;
	}

	/** URL编码(UTF-8) */
	public static String encodeURI(String s) {
		try {
			// The input is trimmed before encoding, and URLEncoder turns spaces into "+".
			return URLEncoder.encode(trim(s), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

	/** 用于文件名的编码(URL编码) */
	public static String encode(String s) {
		return encodeURI(s);
	}

	/** 日期格式化，null返回"" */
	public static String dateFormat(Date date, String pattern) {
		// A new SimpleDateFormat is made on every call because that class is not thread-safe.
		return date == null ? "" : new SimpleDateFormat(pattern).format(date);
	}

	public static String convertRq(Date date, String pattern) {
		return dateFormat(date, pattern);
	}

	/** 页面日期 yyyy-MM-dd -> 库中日期 yyyyMMdd */
	public static String convertRq1(String rq) {
		return trim(rq).replace("-", "");
	}

	/** 库中日期 yyyyMMdd -> yyyy-MM-dd */
	public static String convertRq2(String rq) {
		rq = trim(rq);
		// Input shorter than 8 characters is returned trimmed but unchanged, and characters after
		// the eighth are dropped.
		if (rq.length() < 8)
			return rq;
		return rq.substring(0, 4) + "-" + rq.substring(4, 6) + "-" + rq.substring(6, 8);
	}

	/** 库中日期 yyyyMMdd -> yyyy年MM月dd日 */
	public static String convertRq3(String rq) {
		rq = trim(rq);
		if (rq.length() < 8)
			return rq;
		return rq.substring(0, 4) + "年" + rq.substring(4, 6) + "月" + rq.substring(6, 8) + "日";
	}

	/** 取请求参数并由ISO-8859-1转为UTF-8(容器已按UTF-8解码的不再转换)，null返回"" */
	public static String getPar8(String name, HttpServletRequest request) {
		String s = request.getParameter(name);
		if (s == null)
			return "";
		// Any character above 0xFF shows the container already decoded the value, so it is
		// returned trimmed as is. Otherwise the ISO-8859-1 bytes are reinterpreted as UTF-8.
		for (char c : s.toCharArray()) {
			if (c > 0xFF)
				return s.trim();
		}
		try {
			return new String(s.getBytes("ISO-8859-1"), "UTF-8").trim();
		} catch (UnsupportedEncodingException e) {
			return s.trim();
		}
	}

	/** 请求参数 名->值 */
	public static Map<String, String> getHttpRquestDataMap(HttpServletRequest request) {
		Map<String, String> map = new HashMap<String, String>();
		Enumeration<?> names = request.getParameterNames();
		while (names.hasMoreElements()) {
			String name = (String) names.nextElement();
			// For multi-valued parameters, only the first value is kept.
			map.put(name, request.getParameter(name));
		}
		return map;
	}

	/**
	 * 拼接IN条件的内容(不含括号)，quote为true时每项加单引号，如 'a','b'
	 */
	public static String buildInCond(List<String> items, boolean quote) {
		StringBuilder sb = new StringBuilder();
		// An empty list gives "", and null items become empty strings through trim.
		for (String s : items) {
			if (sb.length() > 0)
				sb.append(",");
			if (quote) {
				// Embedded single quotes are doubled, e.g. a'b becomes 'a''b'.
				sb.append("'").append(trim(s).replace("'", "''")).append("'");
			} else {
				sb.append(trim(s));
			}
		}
		return sb.toString();
	}
}
