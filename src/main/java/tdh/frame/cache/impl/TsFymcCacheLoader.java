/*
 * Loads TS_FYMC into a FastCache named FrameCache.FRAME_FY, keyed by FYDM, and replaces the
 * registered cache of that name once every row has been mapped. reload reruns the same full load,
 * and the last update time is set only on success.
 */
package tdh.frame.cache.impl;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import tdh.frame.cache.AbstrCacheInterface;
import tdh.frame.cache.Cache;
import tdh.frame.cache.CacheManager;
import tdh.frame.cache.FastCache;
import tdh.frame.common.DBUtils;
import tdh.frame.system.TsFymc;
import tdh.frame.web.context.WebAppContext;
import tdh.frame.web.core.Console;
import tdh.framework.util.CalendarUtil;

public class TsFymcCacheLoader extends AbstrCacheInterface {

	public boolean load() {

		Connection conn = null;
		Statement st = null;
		ResultSet rs = null;
		try {

			conn = WebAppContext.getFrameConn();

			Cache<TsFymc> cache = new FastCache<TsFymc>(FrameCache.FRAME_FY);

			String sql = "select FYDM,FYMC,FYJB,FYDC,FJM,DM,FYJC from TS_FYMC ";
			st = conn.createStatement();
			rs = st.executeQuery(sql);
			while (rs.next()) {
				TsFymc fy = new TsFymc();
				fy.setFydm(rs.getString("FYDM"));
				fy.setFjm(rs.getString("FJM"));
				fy.setFyjb(rs.getString("FYJB"));
				fy.setFymc(rs.getString("FYMC"));
				fy.setFydc(rs.getString("FYDC"));
				fy.setFyjc(rs.getString("FYJC"));
				// DM is read with getShort, so a SQL NULL is stored as 0.
				fy.setDm(rs.getShort("DM"));

				cache.add(fy.getFydm(), fy);

			}
			Console.print(FrameCache.CACHE_PROMPTS + "：TS_FYMC 共加载" + cache.getEntrySize() + "条记录");

			// 新数据取到后再把以前的缓存对象删除
			CacheManager.getInstance().removeCache(FrameCache.FRAME_FY);
			CacheManager.getInstance().putCache(cache);
			this.getLoader().setLastupdateTime(CalendarUtil.getNowLong());
			return true;
		} catch (SQLException e) {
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
