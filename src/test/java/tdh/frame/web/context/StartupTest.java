package tdh.frame.web.context;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;

import javax.servlet.FilterChain;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

import org.junit.Test;
import org.springframework.mock.web.MockFilterConfig;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

import tdh.frame.FrameTestSupport;
import tdh.frame.cache.FacadeCacheUtils;
import tdh.frame.web.filter.ThreadFilter;

/** 启动：web.xml 的监听器依次运行后，配置、应用列表与缓存就绪 */
public class StartupTest {

	@Test
	public void startLoadsConfigAppsAndCaches() throws Exception {
		FrameTestSupport.start();
		WebConfig conf = WebAppContext.getWebConfig();
		assertNotNull(conf);
		assertEquals("sybase", conf.getDbType());
		assertEquals("COMM", conf.getApplist().get(0).getAppid());
		assertTrue(new File(conf.getSoaUploadDir()).isDirectory());
		assertEquals("示例高级人民法院", FacadeCacheUtils.convertFymc("320000"));
		assertEquals("系统管理员", FacadeCacheUtils.convertYhxm("320000001"));
		assertEquals("办公室", FacadeCacheUtils.convertBmmc("32000001"));
		assertEquals("系统管理员", FacadeCacheUtils.convertJsmc("SYSADMIN"));
		assertEquals("男", FacadeCacheUtils.convertTsBzdm("1"));
		assertNotNull(FacadeCacheUtils.getModule("1010"));
	}

	@Test
	public void cacheMissFallsBackToDatabaseOrCode() throws Exception {
		FrameTestSupport.start();
		// 不在缓存中的用户：先查库，仍无则原样返回代码
		assertEquals("999999999", FacadeCacheUtils.convertYhxm("999999999", true));
		assertNull(FacadeCacheUtils.getTUser("999999999", false));
		FacadeCacheUtils.getTUserCache().remove("320000002");
		assertEquals("张三", FacadeCacheUtils.getTUser("320000002").getYhxm());
	}

	@Test
	public void threadFilterBindsTheRequest() throws Exception {
		FrameTestSupport.start();
		ThreadFilter filter = new ThreadFilter();
		filter.init(new MockFilterConfig(FrameTestSupport.start()));
		final MockHttpServletRequest request = new MockHttpServletRequest(FrameTestSupport.start(), "GET", "/frame/index.jsp");
		final Object[] seen = new Object[1];
		filter.doFilter(request, new MockHttpServletResponse(), new FilterChain() {
			public void doFilter(ServletRequest req, ServletResponse res) {
				seen[0] = WebAppContext.getCurrentRequest();
			}
		});
		assertSame(request, seen[0]);
	}
}
