package tdh.frame;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;
import javax.servlet.http.HttpServletRequest;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.springframework.core.io.FileSystemResourceLoader;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockServletContext;

import tdh.frame.web.context.WebAppContext;

/**
 * 测试用：按 web.xml 的 context-param 与 listener 顺序启动程序（同一份 Spring XML，H2 替代库），每个 JVM 只启动一次。
 */
public final class FrameTestSupport {

	public static final String WEBAPP = "src/main/webapp";

	private static MockServletContext servletContext;

	private FrameTestSupport() {
	}

	public static synchronized MockServletContext start() throws Exception {
		if (servletContext != null)
			return servletContext;
		MockServletContext sc = new MockServletContext("file:" + new File(WEBAPP).getAbsolutePath(), new FileSystemResourceLoader());
		Document web = new SAXReader().read(new File(WEBAPP, "WEB-INF/web.xml"));
		List<Object> listeners = new ArrayList<Object>();
		for (Object o : web.getRootElement().elements()) {
			Element e = (Element) o;
			if ("context-param".equals(e.getName()))
				sc.addInitParameter(e.elementTextTrim("param-name"), e.elementTextTrim("param-value"));
			else if ("listener".equals(e.getName()))
				listeners.add(Class.forName(e.elementTextTrim("listener-class")).newInstance());
		}
		for (Object l : listeners)
			if (l instanceof ServletContextListener)
				((ServletContextListener) l).contextInitialized(new ServletContextEvent(sc));
		servletContext = sc;
		return sc;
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
		return (T) WebAppContext.getBeanEx(name);
	}
}
