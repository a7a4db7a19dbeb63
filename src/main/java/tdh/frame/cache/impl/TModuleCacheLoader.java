/*
 * Builds a fresh FastCache of T_MODULE rows named FrameCache.FRAME_MODULE, keyed by the trimmed
 * GNDM, and replaces the registered cache of that name in CacheManager once the whole result set
 * has been read. load returns true after the swap and records the loader's last update time. On
 * any failure it prints the stack trace and returns false without touching the registered cache.
 * reload delegates to load.
 */
package tdh.frame.cache.impl;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import tdh.frame.cache.AbstrCacheInterface;
import tdh.frame.cache.Cache;
import tdh.frame.cache.CacheManager;
import tdh.frame.cache.FastCache;
import tdh.frame.common.DBUtils;
import tdh.frame.common.UtilComm;
import tdh.frame.system.TModule;
import tdh.frame.web.context.WebAppContext;
import tdh.frame.web.core.Console;
import tdh.framework.util.CalendarUtil;

public class TModuleCacheLoader extends AbstrCacheInterface {

	/**
	 * Returns a constant false, whatever the data or the last update time.
	 */
	public boolean isNeedReload() {
		return false;
	}

	/**
	 * <font color=red>说明</font>:功能表缓存
	 */
	public boolean load() {
		String sql = "";
		Connection conn = null;
		Statement st = null;
		ResultSet rs = null;
		try {
			conn = WebAppContext.getFrameConn();
			Cache<TModule> cache = new FastCache<TModule>(FrameCache.FRAME_MODULE);
			sql = "select GNDM,FDM,MC,SM,LB,SFJY,URL,PXH,KJFS,XDFW,DKFS," + "AJZTFW,SYAJLX,YJD,YYDM,GNTB,CYGN  "
					+ "from T_MODULE";

			st = conn.createStatement();
			rs = st.executeQuery(sql);
			while (rs.next()) {
				TModule bean = new TModule();
				// Every string column passes through UtilComm.trim before it is stored, so both
				// the cache key and the field values are the trimmed forms.
				bean.setGndm(UtilComm.trim(rs.getString("GNDM")));
				bean.setFdm(UtilComm.trim(rs.getString("FDM")));
				bean.setMc(UtilComm.trim(rs.getString("MC")));
				bean.setSm(UtilComm.trim(rs.getString("SM")));
				bean.setLb(UtilComm.trim(rs.getString("LB")));
				bean.setSfjy(UtilComm.trim(rs.getString("SFJY")));
				bean.setUrl(UtilComm.trim(rs.getString("URL")));
				// PXH is read as an int, so a SQL NULL becomes 0.
				bean.setPxh(rs.getInt("PXH"));
				bean.setKjfs(UtilComm.trim(rs.getString("KJFS")));
				bean.setXdfw(UtilComm.trim(rs.getString("XDFW")));
				bean.setDkfs(UtilComm.trim(rs.getString("DKFS")));
				bean.setAjztfw(UtilComm.trim(rs.getString("AJZTFW")));
				bean.setSyajlx(UtilComm.trim(rs.getString("SYAJLX")));
				bean.setYjd(UtilComm.trim(rs.getString("YJD")));
				bean.setYydm(UtilComm.trim(rs.getString("YYDM")));

				bean.setGntb(UtilComm.trim(rs.getString("GNTB")));
				bean.setCygn(UtilComm.trim(rs.getString("CYGN")));

				cache.add(bean.getGndm(), bean);
			}
			Console.print(FrameCache.CACHE_PROMPTS + "：T_MODULE 共加载" + cache.getEntrySize() + "条记录");
			// 新数据取到后再把以前的缓存对象删除
			CacheManager.getInstance().removeCache(FrameCache.FRAME_MODULE);
			CacheManager.getInstance().putCache(cache);
			this.getLoader().setLastupdateTime(CalendarUtil.getNowLong());
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			DBUtils.closeResultSet(rs);
			DBUtils.closeStatement(st);
			DBUtils.closeConnection(conn);
		}
	}

	public boolean reload() {

		// 重新加载数据并放到高速缓存中
		return load();

	}

}
