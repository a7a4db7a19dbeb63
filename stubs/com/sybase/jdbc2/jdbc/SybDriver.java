/*
 * 替代件：Sybase jConnect 驱动 com.sybase.jdbc2.jdbc.SybDriver 无法获得。按 URL jdbc:sybase:Tds:主机:端口/库名 在本机打开
 * 一个同名的 H2 内存库（MSSQLServer 模式），首次打开时建旧消息表 PUB_GW_XIAOXI、PUB_GW_XIAOXIFW（db/sybase-legacy.sql）。
 */
package com.sybase.jdbc2.jdbc;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

public class SybDriver implements java.sql.Driver {

	private static final String PREFIX = "jdbc:sybase:Tds:";

	public Connection connect(String url, Properties info) throws SQLException {
		if (!acceptsURL(url))
			return null;
		String db = url.substring(PREFIX.length());
		if (db.indexOf('?') >= 0)
			db = db.substring(0, db.indexOf('?'));
		// Non-alphanumeric characters become underscores and options after '?' are dropped, so
		// URLs differing only in punctuation share one H2 database, unlike a real server.
		db = db.replaceAll("[^A-Za-z0-9]", "_");
		return DriverManager.getConnection("jdbc:h2:mem:syb_" + db
				+ ";MODE=MSSQLServer;DATABASE_TO_UPPER=FALSE;CASE_INSENSITIVE_IDENTIFIERS=TRUE;DB_CLOSE_DELAY=-1"
				+ ";INIT=RUNSCRIPT FROM 'classpath:db/sybase-legacy.sql'", info);
	}

	public boolean acceptsURL(String url) {
		return url != null && url.startsWith(PREFIX);
	}

	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
		return new DriverPropertyInfo[0];
	}

	public int getMajorVersion() {
		return 5;
	}

	public int getMinorVersion() {
		return 5;
	}

	public boolean jdbcCompliant() {
		return false;
	}

	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		throw new SQLFeatureNotSupportedException();
	}
}
