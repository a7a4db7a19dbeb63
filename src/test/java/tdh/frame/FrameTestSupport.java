/*
 * Starts the whole web application once per JVM in an embedded Jetty under /frame. It hands tests
 * its ServletContext, URLs, thread-bound mock requests and Spring beans. Every helper calls start
 * first, so tests may use them in any order, and whichever runs first pays for startup.
 */
package tdh.frame;

import java.io.File;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.apache.jsp.JettyJasperInitializer;
import org.eclipse.jetty.jsp.JettyJspServlet;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.listener.ContainerInitializer;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpSession;

import tdh.frame.web.context.WebAppContext;

/**
 * 测试用：以内嵌 Jetty 在本机启动程序（同一份 web.xml、Spring XML，H2 替代库），每个 JVM 只启动一次。
 * 端口用配置中指向本机的 8080（即时通讯、单点登录等替代服务的地址）；被占用时改用空闲端口。
 */
public final class FrameTestSupport {

	public static final String WEBAPP = "src/main/webapp";

	/**
	 * Null until the first successful start; it doubles as the started flag.
	 */
	private static ServletContext servletContext;

	private static int port;

	private FrameTestSupport() {
	}

	/**
	 * Synchronized so parallel callers share one server instead of starting two.
	 */
	public static synchronized ServletContext start() throws Exception {
		if (servletContext != null)
			return servletContext;
		int wanted = 8080;
		try {
			// Binding and closing 8080 probes it. If the bind fails, port 0 lets the system choose
			// a free port.
			new java.net.ServerSocket(wanted).close();
		} catch (java.io.IOException busy) {
			wanted = 0;
		}
		Server server = new Server(wanted);
		org.eclipse.jetty.webapp.WebAppContext webapp = new org.eclipse.jetty.webapp.WebAppContext(new File(WEBAPP).getAbsolutePath(), "/frame");
		webapp.setParentLoaderPriority(true);
		// Without Jetty's default descriptor there is no JSP servlet, hence the explicit *.jsp
		// mapping below.
		webapp.setDefaultsDescriptor(null);
		webapp.setThrowUnavailableOnStartupException(true);
		// 页面（*.jsp）如 jetty:run 所做，由 Jasper 编译
		webapp.addEventListener(ContainerInitializer.asContextListener(new JettyJasperInitializer()));
		webapp.addServlet(JettyJspServlet.class, "*.jsp");
		server.setHandler(webapp);
		server.start();
		// Read back from the connector, because a requested port of 0 is only known after start.
		port = ((ServerConnector) server.getConnectors()[0]).getLocalPort();
		servletContext = webapp.getServletContext();
		return servletContext;
	}

	/** 程序在本机的地址，如 url("/ws/CommService") */
	public static String url(String path) throws Exception {
		start();
		return "http://localhost:" + port + "/frame" + path;
	}

	/** 一个绑定到当前线程的请求（如 ThreadFilter 所做），带新的会话 */
	public static MockHttpServletRequest request() throws Exception {
		MockHttpServletRequest request = new MockHttpServletRequest(start());
		request.setSession(new MockHttpSession(start()));
		bind(request);
		return request;
	}

	public static void bind(HttpServletRequest request) {
		WebAppContext.registerContext(request);
	}

	@SuppressWarnings("unchecked")
	public static <T> T bean(String name) throws Exception {
		start();
		// Unchecked cast: a mismatched T fails with ClassCastException at the caller's assignment.
		return (T) WebAppContext.getBeanEx(name);
	}
}
