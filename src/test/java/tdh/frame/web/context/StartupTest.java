/*
 * Checks what the web.xml listeners leave behind once FrameTestSupport.start() has run:
 * WebAppContext's WebConfig, the app list, and the code-to-name caches reached through
 * FacadeCacheUtils. Two further tests use the same started context: one for the JDBC row helpers,
 * and one for ThreadFilter, which binds the current request for WebAppContext. start() returns the
 * servlet context that the mock filter config and mock request are built on, and it is called
 * again in each test that needs it.
 */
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
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockFilterConfig;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

import tdh.frame.FrameTestSupport;
import tdh.frame.cache.Cache;
import tdh.frame.cache.CacheManager;
import tdh.frame.cache.FacadeCacheUtils;
import tdh.frame.cache.ListCache;
import tdh.frame.system.TsBzdm;
import tdh.frame.system.TsFymc;
import tdh.frame.web.dao.PageBean;
import tdh.frame.web.dao.jdbc.JdbcDao;
import tdh.frame.web.dao.jdbc.PaginateJdbc;
import tdh.frame.web.filter.ThreadFilter;

/** 启动：web.xml 的监听器依次运行后，配置、应用列表与缓存就绪 */
public class StartupTest {

	@Test
	public void startLoadsConfigAppsAndCaches() throws Exception {
		FrameTestSupport.start();
		WebConfig conf = WebAppContext.getWebConfig();
		assertNotNull(conf);
		// These config values come from the test web application's configuration: a sybase dbType,
		// COMM as the first app, and an existing upload directory.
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
		// Removing the entry from the cache makes the next getTUser load 320000002 from the
		// database.
		FacadeCacheUtils.getTUserCache().remove("320000002");
		assertEquals("张三", FacadeCacheUtils.getTUser("320000002").getYhxm());
	}

	/** 缓存重载时仍持有旧缓存的调用方（如请求线程）：存取照常 */
	@Test
	public void cacheHeldAcrossAReloadStillWorks() throws Exception {
		FrameTestSupport.start();
		// The references are taken before the reload, as a request thread would hold them.
		Cache<TsFymc> fy = FacadeCacheUtils.getTsFymcCache();
		ListCache<TsBzdm> bzdm = FacadeCacheUtils.getListTsBzdmCache();
		assertTrue(CacheManager.getInstance().reloadCache("FRAME_FY"));
		assertTrue(CacheManager.getInstance().reloadCache("FRAME_BZDM"));
		TsFymc x = new TsFymc();
		fy.add("x", x);
		// The old cache instance still stores and returns entries after the reload.
		assertSame(x, fy.getEntry("x"));
		// An unknown key on the list cache yields an empty list, not null.
		assertTrue(bzdm.getList("x").isEmpty());
		// The facade resolves through the reloaded cache.
		assertEquals("示例高级人民法院", FacadeCacheUtils.convertFymc("320000"));
	}

	/** 取前几行；union 查询（列别名含 order）的总行数为各部分之和 */
	@Test
	public void topRowsAndUnionRowCount() throws Exception {
		JdbcDao dao = FrameTestSupport.bean("FrameJdbcDao");
		// The second argument caps the result at two rows.
		assertEquals(2, dao.getList("select YHDM from T_USER order by YHDM", 2).size());
		PageBean page = new PageBean();
		// The alias ORDERNO contains "order", and the query ends with an order by. The row count
		// must still cover the whole union.
		page.setHql("select YHDM as ORDERNO from T_USER where DWDM='320000' union select BMDM as ORDERNO from T_DEPART where DWDM='320000' order by ORDERNO");
		JdbcTemplate jdbc = FrameTestSupport.bean("jdbcTemplate");
		// The expected total adds the two counts. Since union drops duplicates, this holds only
		// while no YHDM equals a BMDM.
		int n = jdbc.queryForInt("select count(*) from T_USER where DWDM='320000'") + jdbc.queryForInt("select count(*) from T_DEPART where DWDM='320000'");
		assertEquals(n, FrameTestSupport.<PaginateJdbc> bean("FramePaginateJdbc").getTotalRows(page));
	}

	@Test
	public void threadFilterBindsTheRequest() throws Exception {
		FrameTestSupport.start();
		ThreadFilter filter = new ThreadFilter();
		filter.init(new MockFilterConfig(FrameTestSupport.start()));
		final MockHttpServletRequest request = new MockHttpServletRequest(FrameTestSupport.start(), "GET", "/frame/index.jsp");
		// A one-element array lets the anonymous chain hand the request it saw back to the test.
		final Object[] seen = new Object[1];
		filter.doFilter(request, new MockHttpServletResponse(), new FilterChain() {
			public void doFilter(ServletRequest req, ServletResponse res) {
				// The lookup runs inside doFilter, while the filter has the request bound.
				seen[0] = WebAppContext.getCurrentRequest();
			}
		});
		assertSame(request, seen[0]);
	}
}
