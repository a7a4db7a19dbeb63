/*
 * Loads T_ROLE into a FastCache registered as FrameCache.FRAME_ROLE, keyed by JSDM, and replaces
 * the previously registered cache only after all rows are read. reload reruns load in full, and
 * the last update time is set only on success.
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
import tdh.frame.web.context.WebAppContext;
import tdh.frame.web.core.Console;
import tdh.frame.xtgl.TRole;
import tdh.framework.util.CalendarUtil;

public class TRoleCacheLoader extends AbstrCacheInterface {

	public boolean load() {
		String sql = "";
		Connection conn = null;
		Statement st = null;
		ResultSet rs = null;
		try {
			conn = WebAppContext.getFrameConn();
			Cache<TRole> cache = new FastCache<TRole>(FrameCache.FRAME_ROLE);
			sql = "select JSDM,MC from T_ROLE";

			st = conn.createStatement();
			rs = st.executeQuery(sql);
			while (rs.next()) {
				TRole role = new TRole();
				// Columns are read by position, so indexes 1 and 2 must stay in step with the
				// order JSDM, MC in the select list.
				role.setJsdm(rs.getString(1));
				role.setMc(rs.getString(2));
				cache.add(role.getJsdm(), role);
			}
			Console.print(FrameCache.CACHE_PROMPTS + "：T_ROLE 共加载" + cache.getEntrySize() + "条记录");
			// 新数据取到后再把以前的缓存对象删除
			CacheManager.getInstance().removeCache(FrameCache.FRAME_ROLE);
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

	public boolean isNeedReload() {
		return false;
	}
}
