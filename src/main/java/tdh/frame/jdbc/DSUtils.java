/*
 * Opens a new JDBC connection on each call through DriverManager, reading the webapp's
 * jdbc.properties under the given prefix. Every failure is logged and yields null, so callers must
 * check for null.
 */
package tdh.frame.jdbc;

import java.io.FileInputStream;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Properties;

import tdh.frame.web.context.WebAppContext;
import tdh.frame.web.log.Logger;

/**
 * 按 WEB-INF/config/jdbc.properties 中的前缀配置直接建立数据库连接：
 * &lt;prefix&gt;.driverClassName / .url / .username / .password
 */
public class DSUtils {

	/**
	 * @param prefix 配置前缀，如 frame
	 * @return 新连接(由调用者关闭)，失败返回null
	 */
	public static Connection getConnByJdbcPropertiesFile(String prefix) {
		// The file is read again on every call, so edits apply to the next connection opened.
		String configFile = WebAppContext.getServletContextEx().getRealPath("/") + "/WEB-INF/config/jdbc.properties";
		try {
			Properties p = new Properties();
			InputStream in = new FileInputStream(configFile);
			try {
				p.load(in);
			} finally {
				in.close();
			}
			// A missing driver or url key throws on trim, which is caught below and reported as
			// null. Username and password default to "".
			Class.forName(p.getProperty(prefix + ".driverClassName").trim());
			return DriverManager.getConnection(p.getProperty(prefix + ".url").trim(),
					p.getProperty(prefix + ".username", "").trim(), p.getProperty(prefix + ".password", "").trim());
		} catch (Exception e) {
			Logger.error("get Connection fail! jdbc.properties:" + prefix, e);
		}
		return null;
	}
}
