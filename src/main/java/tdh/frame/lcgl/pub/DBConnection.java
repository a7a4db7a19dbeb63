/*
 * Hands out JDBC connections: the no-argument methods return the framework connection from
 * WebAppContext, while getConn(String) looks up an application record and opens a connection named
 * by that record's JDBC properties name. The caller owns every connection returned and closes it.
 */
package tdh.frame.lcgl.pub;

import java.sql.Connection;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import tdh.frame.jdbc.DSUtils;
import tdh.frame.system.TApp;
import tdh.frame.system.dao.TAppDAO;
import tdh.frame.web.context.WebAppContext;

/**************************  
         * 功能,获取框架的数据源.
         * class
 */
public final class DBConnection{
	private final static Log log = LogFactory.getLog(DBConnection.class);
	private DBConnection() {
	}
	/**
	 * 获取框架数据连接，请调用完成后关闭
	 * @return Connection
	 */
	public static synchronized Connection getCon(){
		// Synchronized on the class, so only this acquisition step is serialized; getConn(String)
		// takes no lock.
		return WebAppContext.getFrameConn();
	}
	
	public static Connection getConnection(){
		// Any exception is printed and swallowed, so null, not an exception, signals failure;
		// getConn() behaves the same way.
		try {
			return getCon();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	public static Connection getConn() {
		try {
			return getCon();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	public static Connection getConn(String yydm) {
		// Neither the bean lookup nor findById is inside a try, so their exceptions reach the
		// caller; only a missing record yields null.
		TAppDAO tappDAO=(TAppDAO)WebAppContext.getBeanEx("TAppDao");
		TApp tapp= tappDAO.findById(yydm);
		if(tapp==null){
			log.error("请检查FRAME.T_APP表是否配置数据："+yydm);
			return null;
		}
		String jdbcname=tapp.getJdbcname();
		return DSUtils.getConnByJdbcPropertiesFile(jdbcname);
	}

}
