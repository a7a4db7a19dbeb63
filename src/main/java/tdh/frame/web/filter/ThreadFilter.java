/*
 * Servlet filter that registers with WebAppContext each request for a .jsp, .do, .action or .sa
 * page, an extensionless path or a /dwr/ path, and then passes it down the chain. When the
 * accesslog init parameter is true, it also logs each .jsp visit whose session holds a user.
 */
package tdh.frame.web.filter;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

import tdh.frame.common.UserBean;
import tdh.frame.web.context.WebAppContext;
import tdh.frame.web.core.Console;
import tdh.frame.web.log.Logger;

/*
 * Filter控制Request对象的同步
 */
public class ThreadFilter implements Filter {
	
	/**
	 * Set once in init from the accesslog parameter; a blank or absent value keeps it false.
	 */
	private boolean accesslog = false;

	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {
		if(isShouldRegister((HttpServletRequest)request))
			WebAppContext.registerContext((HttpServletRequest) request);
		chain.doFilter(request, response);
	}

	public void init(FilterConfig config) throws ServletException {
		Console.print("服务器：Request线程同步器注册成功...");
		String value = config.getInitParameter("accesslog");
		if(value!=null && !value.trim().equals(""))
			accesslog = Boolean.parseBoolean(value);
		if(accesslog)
			Console.print("服务器：页面访问日志Logger4j开启...");
	}

	public void destroy() {
		Console.print("服务器：Request线程同步器关闭...");
	}

	private boolean isShouldRegister(HttpServletRequest request){
		// getSession() creates a session when none exists, so every filtered request ends up with
		// one.
		UserBean user = (UserBean)request.getSession().getAttribute("user");
		// Lower-casing makes the suffix checks ignore case, e.g. /Index.JSP matches .jsp.
		String uri = request.getRequestURI().toLowerCase();
		String ip = request.getRemoteHost();
		if(uri==null)return false;
		if(accesslog && uri.endsWith(".jsp") && user!=null){
			String context = user.getYhxm()+"("+user.getYhdm()+"@"+ip+")\t访问了"+uri;
			Logger.printinfo(context);
		}
		if(uri.endsWith(".jsp") || uri.endsWith(".do") || uri.endsWith(".action") || 
			uri.endsWith(".sa") || uri.indexOf(".")==-1 || uri.indexOf("/dwr/")>=0){
			return true;
		}
		return false;
	}
}
