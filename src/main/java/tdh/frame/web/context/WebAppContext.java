/*
 * Static access point that holds the servlet context in a static field and the current request in
 * a ThreadLocal, then derives Spring beans, JDBC connections, session data and application
 * settings from them. bindServletContext must run before the Ex-suffixed methods, getWebConfig or
 * getAppTitle, which read the static context and work off request threads. registerContext must
 * run on each request thread before getCurrentRequest and everything built on it; otherwise
 * getCurrentRequest logs an error and returns null. The product of the License stored in the
 * servlet context decides getAppIDEx, getYydm and isFrame. Most connection getters log a failure
 * and return null instead of throwing.
 */
package tdh.frame.web.context;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.sql.DataSource;

import org.springframework.jdbc.datasource.DataSourceUtils;
import org.springframework.web.context.support.WebApplicationContextUtils;

import tdh.frame.common.UserBean;
import tdh.frame.common.UtilComm;
import tdh.frame.jdbc.DSUtils;
import tdh.frame.system.TApp;
import tdh.frame.system.dao.TAppDAO;
import tdh.frame.web.log.Logger;
import tdh.frame.web.util.WebUtils;
import tdh.security.lic.License;

public final class WebAppContext {
	/**
	 * Scope selectors for getAttribute; any other int makes it return null.
	 */
	public static final int REQUEST = 1;
	public static final int SESSION = 2;
	public static final int APPLICATION = 3;
	/**
	 * Public and non-final, so reassigning it changes what getYydm and isFrame treat as frame
	 * mode.
	 */
	public static String License_FRAME_Product = "FRAME";

	/**
	 * Private constructor keeps the class static-only.
	 */
	private WebAppContext() {

	}

	/**
	 * Set by bindServletContext and cleared by removeServletContext; getAppIDEx returns an empty
	 * string while it is unset.
	 */
	private static ServletContext webcxt;

	protected static void bindServletContext(ServletContext cxt) {
		webcxt = cxt;
	}

	protected static void removeServletContext() {
		webcxt = null;
	}

	public static ServletContext getServletContextEx() {

		return webcxt;
	}

	@SuppressWarnings("unchecked")
	public static <T> T getBeanEx(ServletContext sc, String beanName) {
		return (T) WebApplicationContextUtils.getRequiredWebApplicationContext(sc).getBean(beanName);
	}

	@SuppressWarnings("unchecked")
	public static <T> T getBeanEx(HttpServletRequest request, String beanName) {
		// getSession(true) creates a session if none exists, only to reach the servlet context.
		return (T) getBeanEx(request.getSession(true).getServletContext(), beanName);
	}

	@SuppressWarnings("unchecked")
	public static <T> T getBeanEx(String beanName) {
		return (T) getBeanEx(getServletContextEx(), beanName);
	}

	public static final String FRAME_SPRINGJDBC_TEMPLATE = "FramejdbcTemplate";

	public static Connection getDefualtConnInThreadEx() {
		try {
			// DataSourceUtils returns the connection bound to the current Spring transaction when
			// one exists, so it may be shared; any failure, including a missing bean, is logged
			// and gives null.
			Connection conn = DataSourceUtils.getConnection((DataSource) getBeanEx("FramedataSource"));
			return (conn);
		} catch (Exception e) {
			Logger.error("ObjectDefualtConnEx Connection fail!", e);
		}

		return null;
	}

	public static Connection getNewDefualtConnEx() {
		try {
			// A fresh connection from the DataSource, outside any Spring transaction binding; the
			// caller owns it.
			return ((DataSource) getBeanEx("FramedataSource")).getConnection();
		} catch (Exception e) {
			Logger.error("get Connection fail!", e);
		}
		return null;
	}
	/**
	 * 
	 *  获得当前应用
	 * @return
	 */
	public static String getAppIDEx() {
		ServletContext websc = WebAppContext.getServletContextEx();
		if (websc != null) {
			License lic = (License) websc.getAttribute(License.WEB_KEY);
			if (lic == null) {
				return "";
			}
			return lic.getProduct();
		}
		return "";
	}
	
	/**
	 * 当前应用，框架模式返回COMM
	 *  
	 * @return
	 */
	public static String getYydm(){
		String yydm = getAppIDEx();
		// Example: a License product of FRAME gives COMM; any other product, or the empty string
		// from getAppIDEx, passes through unchanged.
		if (License_FRAME_Product.equals(yydm)){
			return "COMM";
		}else{
			return yydm;
		}
	}
	
	public static boolean isFrame(){
		return  License_FRAME_Product.equals(getAppIDEx());
	}
	
    /**
     * 默认的页面分页值40
     * @return
     */
    public static int getDefaultPageSize(){
		try {
			// A missing attribute, a non-String value, non-numeric text, or a thread with no
			// registered request all land in the catch and give 40.
			String pagesize = (String) getServletContext().getAttribute("pageSize");
			return Integer.valueOf(pagesize);
		} catch (Exception e) {
			return 40;
		}
    }
	
	public static Object getAttribute(int scope, String key) {
		// Requires registerContext on this thread; SESSION and APPLICATION use getSession(), which
		// creates a session if none exists.
		HttpServletRequest request = getCurrentRequest();
		switch (scope) {
		case REQUEST:
			return request.getAttribute(key);
		case SESSION:
			return request.getSession().getAttribute(key);
		case APPLICATION:
			return request.getSession().getServletContext().getAttribute(key);
		}
		return null;
	}

	/**
	 * 当前用户拥有的APP
	 * 
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public static List<TApp> getUserHasApp() {
		Object object = WebAppContext.getAttribute(SESSION, "app_list");
		if (object != null) {
			// The stored list is returned as is; the cast is unchecked, so a wrong element type
			// surfaces only when elements are read.
			return (List<TApp>) object;
		}
		return null;
	}

	/**
	 * 登陆用户信息
	 * 
	 * @return
	 */
	public static UserBean getCurrentUser() {
		return (UserBean) getAttribute(SESSION, "user");
	}

	public static String getCurrentFydm() {
		UserBean user = getCurrentUser();
		if (user != null)
			return user.getFydm();

		// Empty rather than null, so getCurrentFymc always passes a non-null code to
		// UtilComm.getFymc.
		return "";
	}

	public static String getCurrentFymc() {
		return UtilComm.getFymc(getCurrentFydm());
	}

	public static ServletContext getServletContext() {
		// Unlike getServletContextEx, this resolves through the current request and so needs
		// registerContext.
		return getCurrentRequest().getSession().getServletContext();
	}

	public static String getParameter(String paramString) {
		return getCurrentRequest().getParameter(paramString);
	}

	/**
	 * Holds the request for this thread between registerContext and unregisterContext.
	 */
	private static ThreadLocal<HttpServletRequest> contextLocal = new ThreadLocal<HttpServletRequest>();

	public static HttpSession getCurrentSession() {

		HttpServletRequest request = (HttpServletRequest) contextLocal.get();
		if (request == null) {
			// The RuntimeException is built only to log the caller's stack trace; nothing is
			// thrown.
			Logger.error("Thread Local Request is null", new RuntimeException());
			return null;
		}
		return request.getSession();
	}

	public static HttpServletRequest getCurrentRequest() {
		HttpServletRequest request = (HttpServletRequest) contextLocal.get();

		if (request == null) {
			Logger.error("Thread Local Request is null", new RuntimeException());
			return null;
		}
		return request;
	}

	public static void unregisterContext() {
		// Clearing matters on pooled threads, where the ThreadLocal would otherwise keep the
		// previous request.
		contextLocal.set(null);
	}

	public static void registerContext(HttpServletRequest request) {
		contextLocal.set(request);
	}

	public static List<UserBean> getCurrentOnlineList() {
		return ActiveUserMap.getActiveUser();
	}
	public static List<UserBean> getCurrentOnlineList(String fydm) {
		return ActiveUserMap.getActiveUser(fydm);
	}
	public static int getOnlineCount() {
		return ActiveUserMap.getActiveUserCount();
	}
	public static Object getBean(String beanName) {
		// Same lookup as getBeanEx(String), but through the current request rather than the static
		// servlet context.
		return WebApplicationContextUtils.getRequiredWebApplicationContext(getCurrentRequest().getSession(true).getServletContext()).getBean(beanName);
	}

	public static Connection getConn() {
		try {
			Connection conn = DataSourceUtils.getConnection((DataSource) getBeanEx("FramedataSource"));

			return conn;
		} catch (Exception e) {
			Logger.error("get Connection fail!", e);
		}

		return null;
	}

	public static Connection getConn2() {
		try {
			return ((DataSource) getBeanEx("FramedataSource")).getConnection();
		} catch (Exception e) {
			Logger.error("get Connection fail!", e);
		}
		return null;
	}

	public static Connection getConn(String dataName) {
		try {
			// dataName must name a DataSource bean; a ClassCastException is caught and logged like
			// any other failure.
			Connection conn = DataSourceUtils.getConnection((DataSource) getBeanEx(dataName));

			return conn;
		} catch (Exception e) {
			Logger.error("get Connection fail!", e);
		}

		return null;
	}

	/**
	 * 获取新连接
	 * 
	 * @param dataName
	 * @return
	 */
	public static Connection getNewConn(String dataName) {
		try {
			// Only SQLException is caught, so a missing bean or a non-DataSource bean propagates
			// as a runtime exception.
			Connection conn = ((DataSource) getBeanEx(dataName)).getConnection();
			return conn;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}
	  public static Connection getTempConn(String jdbcname){
		  return DSUtils.getConnByJdbcPropertiesFile(jdbcname);
	  }
	  
	public static String getUserIpAddr() {
		return	WebUtils.getIpAddr(WebAppContext.getCurrentRequest());
	}
	public static WebConfig getWebConfig() {
    	// Null if no WebConfig was stored under WebConfig.WEBKEY.
    	return (WebConfig) WebAppContext.getServletContextEx().getAttribute(WebConfig.WEBKEY);
    }
    /**
     * 获取当前框架的连接
     * @return
     */
    public static Connection getFrameConn(){
    	// A new connection via getNewConn, not one bound to a Spring transaction.
    	return getNewConn("FramedataSource");
    }
    public static String getTAppUrl(String appid){
    	// A non-empty value in the balance map wins and is returned trimmed; otherwise the TAppDao
    	// bean loads the TApp by id and its url is trimmed; with neither, an error is logged and
    	// an empty string returned.
    	String webRootAddr = getWebConfig().getAppBalanceMap().get(appid);
		if (!UtilComm.isEmpty(webRootAddr)){
			return UtilComm.trim(webRootAddr);
		}
		
    	 TAppDAO tappDAO = (TAppDAO) WebAppContext.getBeanEx("TAppDao");
    	 TApp app  = tappDAO.findById(appid);
    	 if(app!=null){
    		 return UtilComm.trim(app.getUrl());
    	 }
    	 Logger.error("应用:"+appid +"未正确定义T_APP信息");
    	 return "";
    }
    public static boolean  isBalanceApp(String appid){
    	// True whenever the key exists, even with an empty value, which getTAppUrl would skip in
    	// favour of the TApp lookup.
    	return getWebConfig().getAppBalanceMap().containsKey(appid);
    }
    
    public static String  getAppTitle(){
    	// An empty or missing APP_NAME init parameter falls back to the built-in title.
    	String title = getServletContextEx().getInitParameter("APP_NAME");
		if(UtilComm.isEmpty(title)){
			title = "人民法院信息管理系统";
		}
		return title;
    }
    public static String getLoginPage(){
    	return	getWebConfig().getLoginPage();
    }
}
