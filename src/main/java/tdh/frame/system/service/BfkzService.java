/*
 * Coordinates concurrent work through the T_BFKZ table, which holds one VAL per FYDM and FL pair,
 * using a connection the caller supplies. getCurrentVal reads VAL and creates the row at 0 if it
 * is absent, which openBfkz needs before its UPDATE can match. openBfkz then moves VAL from an
 * expected value to a new one in a single conditional UPDATE.
 */
package tdh.frame.system.service;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import tdh.frame.common.DBUtils;

/**
 * 并发控制。
 * 
 */
public class BfkzService {

	private static Connection con = null;
	private static String className = "";
	private static String url = "";
	private static String name = "";
	private static String pass = "";

	/**
	 * Loads the driver named by className, stores the new connection in the shared static field
	 * and returns it; any failure prints the stack trace and returns null.
	 */
	public synchronized static Connection getConnection() {
		try {
			Class.forName(className);
			con = DriverManager.getConnection(url, name, pass);
			return con;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 控制并发：将VAL由val1更新为val2，未更新到记录时返回true表示需要等待，否则返回false
	 * 
	 * @param conn
	 * @param fydm
	 * @param fl
	 * @param val1
	 * @param val2
	 * @return
	 */
	public static boolean openBfkz(Connection conn, String fydm, String fl,
			int val1, int val2) {
		boolean bl = false;
		PreparedStatement pst = null;
		try {
			String sql = "UPDATE T_BFKZ SET VAL=" + val2
					+ " WHERE FYDM=? AND FL=? AND VAL=" + val1;
			pst = conn.prepareStatement(sql);
			pst.setString(1, fydm);
			pst.setString(2, fl);
			// Zero rows updated means the row is missing or VAL is not val1, so the caller should
			// wait; a database error also ends with false.
			if (pst.executeUpdate() == 0) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			DBUtils.closePStatement(pst);
		}
		return bl;
	}

	/**
	 * 获取并发控制
	 * 
	 * @param conn
	 * @param fydm
	 * @param fl
	 * @return
	 */
	public static int getCurrentVal(Connection conn, String fydm, String fl) {
		int val = 0;
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			String sql = "SELECT VAL FROM T_BFKZ WHERE FYDM=? AND FL=?";
			pst = conn.prepareStatement(sql);
			pst.setString(1, fydm);
			pst.setString(2, fl);
			rs = pst.executeQuery();
			if (rs.next()) {
				val = rs.getInt(1);
			} else {
				sql = "INSERT INTO T_BFKZ(FYDM,FL,VAL) VALUES(?, ?, 0)";
				pst = conn.prepareStatement(sql);
				pst.setString(1, fydm);
				pst.setString(2, fl);
				pst.execute();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			DBUtils.close(null, pst, rs);
		}
		return val;
	}

}
