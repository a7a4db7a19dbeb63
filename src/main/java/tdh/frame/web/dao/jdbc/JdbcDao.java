/*
 * Thin wrappers that run SQL supplied by the caller. List queries return one column-name-to-value
 * map per row, scalar queries return a single int or long, and the update methods run statements
 * with or without positional arguments, or as a batch.
 */
package tdh.frame.web.dao.jdbc;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.List;

import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.PreparedStatementCallback;
import org.springframework.jdbc.core.support.JdbcDaoSupport;

/**
 * Minimal data access object built on the JdbcTemplate of JdbcDaoSupport.
 */
public class JdbcDao extends JdbcDaoSupport {

	@SuppressWarnings("unchecked")
	public List getList(String queryString) {
		return getJdbcTemplate().queryForList(queryString);
	}

	@SuppressWarnings("unchecked")
	public List getList(String queryString, Object[] args) {
		return getJdbcTemplate().queryForList(queryString, args);
	}

	public int getInt(String queryString) {
		return getJdbcTemplate().queryForInt(queryString);
	}

	public long getLong(String queryString) {
		return getJdbcTemplate().queryForLong(queryString);
	}

	/**
	 * Caps the result at top rows by building a separate JdbcTemplate on the same DataSource,
	 * which leaves the shared template's max-rows setting untouched; on any exception the stack
	 * trace is printed and null is returned.
	 */
	@SuppressWarnings("unchecked")
	public List getList(String queryString,int top) {
		List list=null;
		try {
			JdbcTemplate limited = new JdbcTemplate(getDataSource());
			limited.setMaxRows(top);
			list = limited.queryForList(queryString);
		} catch(Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Same row cap as the method above, with the positional args bound by the template.
	 */
	@SuppressWarnings("unchecked")
	public List getList(String queryString, Object[] args,int top) {
		List list=null;
		try {
			JdbcTemplate limited = new JdbcTemplate(getDataSource());
			limited.setMaxRows(top);
			list = limited.queryForList(queryString, args);
		} catch(Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	public void executeUpdate(String queryString) {
		getJdbcTemplate().execute(queryString);
	}

	public void executeUpdate(String queryString, final Object[] args) {
		getJdbcTemplate().execute(queryString, new PreparedStatementCallback() {
			public Object doInPreparedStatement(PreparedStatement pstmt) throws SQLException, DataAccessException {
				// JDBC parameter indexes start at 1, so index is raised before each setObject; the
				// first arg fills the first ? placeholder, the second arg the second, and so on.
				int index = 0;
				for (Object arg : args) {
					index++;
					pstmt.setObject(index, arg);
				}
				pstmt.executeUpdate();
				return null;
			}
		});
	}

	public void executeBatch(String[] sql) {
		getJdbcTemplate().batchUpdate(sql);
	}

	public void update(String sql, Object[] args, int[] argTypes) {
		getJdbcTemplate().update(sql, args, argTypes);
	}

	public void update(String sql) {
		getJdbcTemplate().update(sql);
	}

	public void update(String sql, Object[] args) {
		getJdbcTemplate().update(sql, args);
	}
}
