/*
 * Looks up beans in the Spring context tied to a request and hands out connections from the bean
 * named FramedataSource.
 */
package tdh.frame.web.util;

import java.sql.Connection;

import javax.servlet.http.HttpServletRequest;
import javax.sql.DataSource;

import org.springframework.jdbc.datasource.DataSourceUtils;

import tdh.frame.web.context.WebAppContext;

/**
 * 从请求所在的Spring上下文取Bean/框架连接
 */
public class SpringBeanUtils {

	public static Object getBean(HttpServletRequest request, String beanName) {
		return WebAppContext.getBeanEx(request, beanName);
	}

	/** 框架数据源(FramedataSource)的连接，用完由调用者关闭 */
	public static Connection getConn(HttpServletRequest request) {
		// DataSourceUtils returns the connection bound to a current Spring-managed transaction if
		// there is one, and otherwise a new one.
		return DataSourceUtils.getConnection((DataSource) getBean(request, "FramedataSource"));
	}
}
