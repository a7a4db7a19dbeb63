/*
 * Runs a SQL string on a connection supplied by the caller and buffers every row in memory as a
 * map keyed by column label.
 */
package tdh.frame.common;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.util.LinkedCaseInsensitiveMap;

/**
 * 在指定连接上执行查询，每行转为 列名->值 的Map(列名不区分大小写)，连接由调用者关闭
 */
public class JdbcCore {

	public static List<Map<String, Object>> queryForList(String sql, Connection conn) throws SQLException {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		Statement st = null;
		ResultSet rs = null;
		try {
			st = conn.createStatement();
			rs = st.executeQuery(sql);
			ResultSetMetaData md = rs.getMetaData();
			int cols = md.getColumnCount();
			while (rs.next()) {
				// Case-insensitive keys let callers read "YHDM" or "yhdm" whatever case the driver
				// reports. When two columns share a label, the later column's value overwrites the
				// earlier one.
				Map<String, Object> row = new LinkedCaseInsensitiveMap<Object>(cols);
				for (int i = 1; i <= cols; i++) {
					row.put(md.getColumnLabel(i), rs.getObject(i));
				}
				list.add(row);
			}
		} finally {
			// Passing null for the connection closes only the statement and result set, leaving
			// the connection open for the caller.
			DBUtils.close(null, st, rs);
		}
		return list;
	}
}
