/*
 * Carries a paged query and its outcome: the caller sets the query text, start row and page
 * length, then stores the total and the current page's rows. getCounthql derives a count query by
 * locating the main FROM and skipping those nested in parentheses.
 */
package tdh.frame.web.dao;

import java.util.List;

/**
 * 分页查询参数及结果(HQL或SQL)
 */
public class PageBean {

	private String hql; // 查询语句
	private int startRow; // 起始行(从0开始)
	private int len; // 每页行数，0表示不分页
	private int totalRows; // 总行数
	private List result; // 当前页数据

	public PageBean() {
	}

	/**
	 * 统计总数的语句：select count(*) as cnt from + 主查询FROM之后的部分(去掉最外层order by)
	 */
	public String getCounthql() {
		// Positions found in the lower-cased copy are used to cut the original text, which relies
		// on norm keeping the length.
		String q = hql.trim();
		String low = norm(q);
		int order = low.lastIndexOf(" order by ");
		// Only an ORDER BY outside every parenthesis is stripped; one inside a subquery stays.
		if (order > 0 && depth(low, order) == 0) {
			q = q.substring(0, order);
			low = low.substring(0, order);
		}
		if (low.startsWith("from ")) {
			return "select count(*) as cnt " + q;
		}
		// Example: for "select a,(select max(x) from B) m from A where k=1", n is 2, giving
		// "select count(*) as cnt from A where k=1".
		int n = getSQLFromPS(low);
		int pos = -1;
		for (int i = 0; i < n; i++) {
			pos = low.indexOf(" from ", pos + 1);
		}
		return "select count(*) as cnt from " + q.substring(pos + 6);
	}

	/**
	 * 主查询的FROM是语句中第几个" from "(跳过select列表中子查询的from)
	 */
	public int getSQLFromPS(String sql) {
		String low = norm(sql);
		int n = 0;
		int pos = low.indexOf(" from ");
		while (pos >= 0) {
			n++;
			if (depth(low, pos) == 0)
				return n;
			pos = low.indexOf(" from ", pos + 1);
		}
		// If every " from " is nested, this returns the number of occurrences; if there is none,
		// it returns 1.
		return n == 0 ? 1 : n;
	}

	/** 小写并将空白字符统一为空格(长度不变) */
	private static String norm(String s) {
		return s.toLowerCase().replaceAll("\\s", " ");
	}

	/** pos之前未闭合的括号数 */
	private static int depth(String s, int pos) {
		int d = 0;
		for (int i = 0; i < pos; i++) {
			char c = s.charAt(i);
			if (c == '(')
				d++;
			else if (c == ')')
				d--;
		}
		return d;
	}

	public String getHql() {
		return hql;
	}

	public void setHql(String hql) {
		this.hql = hql;
	}

	public int getStartRow() {
		return startRow;
	}

	public void setStartRow(int startRow) {
		this.startRow = startRow;
	}

	public int getLen() {
		return len;
	}

	public void setLen(int len) {
		this.len = len;
	}

	public int getTotalRows() {
		return totalRows;
	}

	public void setTotalRows(int totalRows) {
		this.totalRows = totalRows;
	}

	public List getResult() {
		return result;
	}

	public void setResult(List result) {
		this.result = result;
	}
}
