/*
 * Null-tolerant JDBC cleanup helpers. Each method checks for null and swallows any exception, so
 * callers can use them in finally blocks without masking the error that is already propagating.
 */
package tdh.frame.common;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

/**
 * JDBC资源关闭，忽略关闭时的异常
 */
public class DBUtils {

	/**
	 * Closes in reverse order of acquisition: result set, statement, then connection. Any argument
	 * may be null.
	 */
	public static void close(Connection conn, Statement st, ResultSet rs) {
		closeResultSet(rs);
		closeStatement(st);
		closeConnection(conn);
	}

	public static void close(Connection conn, Statement st, Statement st2, ResultSet rs) {
		closeResultSet(rs);
		closeStatement(st);
		closeStatement(st2);
		closeConnection(conn);
	}

	public static void closeConnection(Connection conn) {
		try {
			if (conn != null)
				conn.close();
		} catch (Exception e) {
		}
	}

	public static void closeStatement(Statement st) {
		try {
			if (st != null)
				st.close();
		} catch (Exception e) {
		}
	}

	/**
	 * A PreparedStatement is a Statement, so this only delegates.
	 */
	public static void closePStatement(PreparedStatement pst) {
		closeStatement(pst);
	}

	public static void closeResultSet(ResultSet rs) {
		try {
			if (rs != null)
				rs.close();
		} catch (Exception e) {
		}
	}

	/** 回滚事务 */
	public static void roolback(Connection conn) {
		// Rollback errors are ignored, so the caller cannot learn whether the rollback took place.
		try {
			if (conn != null)
				conn.rollback();
		} catch (Exception e) {
		}
	}
}
