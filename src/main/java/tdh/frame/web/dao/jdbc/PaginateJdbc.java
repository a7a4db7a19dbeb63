/*
 * Pages JDBC queries held in a PageBean. getList first stores the total row count, then fetches
 * one page: it wraps the query in a ROWNUM window when the configured database type is oracle, and
 * otherwise hands off to JdbcTemplateExt.queryForListPage. Counts are read from a column aliased
 * cnt; for a query containing union, each branch is counted on its own and the counts are summed.
 * The JdbcTemplateExt must be set through setJdbcTemplate before any call.
 */
package tdh.frame.web.dao.jdbc;

import java.util.List;
import java.util.Map;

import org.springframework.jdbc.core.ColumnMapRowMapper;
import org.springframework.jdbc.core.RowMapper;

import tdh.frame.web.context.WebAppContext;
import tdh.frame.web.dao.PageBean;
import tdh.framework.dao.springjdbc.JdbcTemplateExt;

public class PaginateJdbc {

	private JdbcTemplateExt jdbcTemplate;

	public int getTotalRows(PageBean page) {
		// hql is a lower-cased copy used only for searching, while HQL keeps the original text;
		// both are cut at the same offsets, so a position found in one applies to the other.
		String hql = page.getHql().toLowerCase();
		if (hql.contains("union")) {
			String HQL = page.getHql();
			int order = hql.lastIndexOf("order by");
			// An order by after the last union covers the whole union, so it is dropped before the
			// branches are split.
			if (order > hql.lastIndexOf("union")) {
				HQL = HQL.substring(0, order);
				hql = hql.substring(0, order);
			}
			int total = 0;
			int union = 1;
			int select = 1;
			int from = 1;
			// count each part of the union separately and add the counts up
			while (from > 0) {
				select = hql.indexOf("select");
				union = hql.indexOf("union");
				String sql = "";
				String Sql = "";
				if (union == -1) {
					sql = hql.substring(select);
					Sql = HQL.substring(select);
				} else {
					sql = hql.substring(select, union);
					Sql = HQL.substring(select, union);
				}
				String tmp = sql;
				// The loop moves ps past successive " from " matches and stops after the form_N-th
				// one, or after the last match if form_N is never reached. For example, "select a
				// from t" finds " from " at 8, so ps is 14, and the count query becomes "select
				// count(*) as cnt from t".
				int form_N = page.getSQLFromPS(tmp);
				int ps = 0;
				int i = 0;
				int index = tmp.indexOf(" from ");
				while (index >= 0) {
					i++;
					ps += index + 6;
					tmp = tmp.substring(index + 6);
					index = tmp.indexOf(" from ");
					if (i == form_N)
						index = -1;
				}
				String counthql = "select count(*) as cnt from " + Sql.substring(ps);
				List list = getJdbcTemplate().queryForList(counthql);
				if (list.size() > 0)
					total += Integer.parseInt(String.valueOf(((Map) list.get(0)).get("cnt")));
				// The last branch has no union after it, so its count completes the total.
				if (union == -1) {
					return total;
				}
				// union + 6 skips the five letters of the keyword and one more character, and the
				// next indexOf("select") then finds the next branch.
				hql = hql.substring(union + 6);
				HQL = HQL.substring(union + 6);
			}
			return total;
		} else {
			String query = page.getCounthql();
			String temp = query.toLowerCase();
			// Non-union counts cut the count query at its first " order ".
			int orderindex = temp.indexOf(" order ");
			if (orderindex > -1) {
				query = query.substring(0, orderindex);
			}
			List list = getJdbcTemplate().queryForList(query);
			if (list.size() > 0) {
				String rtn = String.valueOf(((Map) list.get(0)).get("cnt"));
				return Integer.parseInt(rtn);
			}
			return 0;
		}

	}

	/**
	 * Count for parameterised queries; the count query runs as given, with no order-by or union
	 * handling.
	 */
	@SuppressWarnings("unchecked")
	public int getTotalRows(PageBean page, Object[] args, int[] argTypes) {
		List list = getJdbcTemplate().queryForList(page.getCounthql(), args, argTypes);
		if (list.size() > 0) {
			String rtn = String.valueOf(((Map) list.get(0)).get("cnt"));
			return Integer.parseInt(rtn);
		}
		return 0;
	}

	@SuppressWarnings("unchecked")
	public PageBean getList(PageBean page) {
		page.setTotalRows(getTotalRows(page));
		// The database type must equal lower-case oracle exactly; any other value takes the
		// queryForListPage route.
		if ("oracle".equals(WebAppContext.getWebConfig().getDbType())) {
			page.setResult(getJdbcTemplate().queryForList(genOracleSql(page)));
		} else {
			page.setResult(getJdbcTemplate().queryForListPage(page.getHql(), page.getStartRow(), page.getLen(), new ColumnMapRowMapper()));
		}
		return page;
	}

	@SuppressWarnings("unchecked")
	public PageBean getList(PageBean page, RowMapper rowMapper) {
		page.setTotalRows(getTotalRows(page));
		if ("oracle".equals(WebAppContext.getWebConfig().getDbType())) {
			page.setResult(getJdbcTemplate().query(genOracleSql(page), rowMapper));
		} else {
			page.setResult(getJdbcTemplate().queryForListPage(page.getHql(), page.getStartRow(), page.getLen(), rowMapper));
		}
		return page;
	}

	@SuppressWarnings("unchecked")
	public PageBean getList(PageBean page, Object[] args, int[] argTypes) {
		page.setTotalRows(getTotalRows(page, args, argTypes));
		if ("oracle".equals(WebAppContext.getWebConfig().getDbType())) {
			page.setResult(getJdbcTemplate().queryForList(genOracleSql(page), args, argTypes));
		} else {
			page.setResult(getJdbcTemplate().queryForListPage(page.getHql(), args, argTypes, page.getStartRow(), page.getLen(), new ColumnMapRowMapper()));
		}
		return page;
	}

	@SuppressWarnings("unchecked")
	public PageBean getList(PageBean page, Object[] args, int[] argTypes, RowMapper rowMapper) {
		page.setTotalRows(getTotalRows(page, args, argTypes));
		if ("oracle".equals(WebAppContext.getWebConfig().getDbType())) {
			page.setResult(getJdbcTemplate().query(genOracleSql(page), args, argTypes, rowMapper));
		} else {
			page.setResult(getJdbcTemplate().queryForListPage(page.getHql(), args, argTypes, page.getStartRow(), page.getLen(), rowMapper));
		}
		return page;
	}

	public JdbcTemplateExt getJdbcTemplate() {
		return jdbcTemplate;
	}

	public void setJdbcTemplate(JdbcTemplateExt jdbcTemplate) {
		this.jdbcTemplate = jdbcTemplate;
	}

	private String genOracleSql(PageBean page) {
		int start = page.getStartRow();
		int limit = page.getLen();
		// A length of 0 returns the query unpaged, which also keeps the modulo below from dividing
		// by zero.
		if (limit == 0)
			return page.getHql();
		// A start that is a multiple of limit is taken as zero-based and raised by one for ROWNUM;
		// e.g. start 20 and limit 10 give rownum < 31 and rn >= 21, so rows 21 to 30.
		if (start % limit == 0)
			start++;
		String query = "select * from ("
				+ "   select page.*,rownum rn from (" + page.getHql() + ") page "
				+ " where rownum < " + (start + limit) + ") where rn >= " + start;
		return query;
	}

}
