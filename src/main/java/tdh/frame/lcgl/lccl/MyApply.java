/*
 * Runs a query on a connection from DBConnection and returns every row as an array of column
 * strings through an Enumeration. It closes the result set, statement and connection itself.
 */
package tdh.frame.lcgl.lccl;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Enumeration;
import java.util.Vector;

import tdh.frame.lcgl.pub.DBConnection;

/**
 * 流程类型查询：执行给定 SQL（加上附加条件），逐行返回各列的值（String[]）。
 */
public class MyApply {
	public Enumeration getLcLx(String sql, String otherCond) throws Exception {
		Vector<String[]> rows = new Vector<String[]>();
		Connection conn = DBConnection.getConnection();
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			// A null otherCond runs sql alone. Otherwise it is appended after a space, so it must
			// continue the statement validly, e.g. "and ...".
			ps = conn.prepareStatement(otherCond == null ? sql : sql + " " + otherCond);
			rs = ps.executeQuery();
			int n = rs.getMetaData().getColumnCount();
			while (rs.next()) {
				String[] row = new String[n];
				for (int i = 0; i < n; i++) {
					row[i] = rs.getString(i + 1);
				}
				rows.add(row);
			}
		} finally {
			if (rs != null) {
				rs.close();
			}
			if (ps != null) {
				ps.close();
			}
			conn.close();
		}
		// All rows are read before returning, so the Enumeration stays usable after the connection
		// is closed.
		return rows.elements();
	}
}
