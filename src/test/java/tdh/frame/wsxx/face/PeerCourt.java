/*
 * Starts a second copy of the web application in this JVM to act as the peer court in cross-court
 * tests. url starts it on first use and returns its base address. bean and call reach the peer's
 * own Spring beans by reflection, and stop shuts it down. Both static fields are set by url, so
 * bean and call need url to have run first.
 */
package tdh.frame.wsxx.face;

import java.io.File;

import org.apache.commons.io.FileUtils;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;

import tdh.frame.FrameTestSupport;

/**
 * 测试用：对端法院（另一个程序实例）。第二个内嵌 Jetty，webapp 目录复制到 target/ 下（各自的 upload 目录），
 * 自己的类加载器（各自的 WebAppContext 静态量、Spring 上下文与 H2 内存库）；javax.servlet 取自父加载器。
 */
final class PeerCourt {

	private static Server server;

	private static WebAppContext webapp;

	private PeerCourt() {
	}

	/** 启动（每个 JVM 一次），返回对端地址 */
	static synchronized String url() throws Exception {
		if (server == null) {
			File base = new File("target/peer-court/frame");
			FileUtils.copyDirectory(new File(FrameTestSupport.WEBAPP), base);
			StringBuilder cp = new StringBuilder();
			// Entries are joined with ';'. Dropping test classes, the servlet API and Jetty leaves
			// the application classes for the peer's own loader.
			for (String e : System.getProperty("java.class.path").split(File.pathSeparator))
				if (!e.contains("test-classes") && !e.contains("servlet-api") && !e.contains("jetty"))
					cp.append(e).append(';');
			webapp = new WebAppContext(base.getAbsolutePath(), "/frame");
			// Child-first loading gives the peer its own copies of the application classes and
			// their statics.
			webapp.setParentLoaderPriority(false);
			webapp.setExtraClasspath(cp.toString());
			webapp.setDefaultsDescriptor(null);
			webapp.setThrowUnavailableOnStartupException(true);
			// Port 0 asks for any free port; the real port is read back from the first connector.
			server = new Server(0);
			server.setHandler(webapp);
			server.start();
		}
		return "http://localhost:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + "/frame";
	}

	/** 对端的 Spring bean（对端类加载器中的对象：按 java.* / javax.* 接口或反射使用） */
	static Object bean(String name) throws Exception {
		// Loading through the peer's loader makes getBeanEx answer from the peer's Spring context,
		// not this one.
		return webapp.getClassLoader().loadClass("tdh.frame.web.context.WebAppContext").getMethod("getBeanEx", String.class).invoke(null, name);
	}

	/** 在对端调用 bean 的方法（线程上下文类加载器设为对端的） */
	static Object call(String name, String method, Class<?>[] types, Object... args) throws Exception {
		Thread t = Thread.currentThread();
		ClassLoader old = t.getContextClassLoader();
		// Code in the bean that resolves classes through the thread then sees the peer's. The old
		// loader is restored in finally even if the call throws.
		t.setContextClassLoader(webapp.getClassLoader());
		try {
			Object b = bean(name);
			return b.getClass().getMethod(method, types).invoke(b, args);
		} finally {
			t.setContextClassLoader(old);
		}
	}

	static synchronized void stop() throws Exception {
		if (server != null)
			server.stop();
		// Clearing the field lets a later url call start a fresh server.
		server = null;
	}
}
