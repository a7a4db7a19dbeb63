/*
 * Supplies connections to the messaging database from the jdbc.properties entries prefixed msg,
 * and closes them through DBUtils. The private constructor prevents instances.
 */
package tdh.frame.message;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

import tdh.frame.common.DBUtils;
import tdh.frame.jdbc.DSUtils;

/**
 * 即时通讯(TDH Messenger)数据库的连接，按 jdbc.properties 中前缀 msg 的配置取得
 */
public final class MsgDBConnection {

	/** 系统消息的发送人 */
	public static final String FROM_USER = "admin";

	private MsgDBConnection() {
	}

	public static Connection getConnection() {
		// Opens a new connection on every call and returns null on failure, so callers must check
		// the result.
		return DSUtils.getConnByJdbcPropertiesFile("msg");
	}

	/**
	 * Any argument may be null; the result set is closed first and the connection last.
	 */
	public static void close(Connection conn, Statement st, PreparedStatement pst, ResultSet rs) {
		DBUtils.closeResultSet(rs);
		DBUtils.closeStatement(st);
		DBUtils.closePStatement(pst);
		DBUtils.closeConnection(conn);
	}
}
