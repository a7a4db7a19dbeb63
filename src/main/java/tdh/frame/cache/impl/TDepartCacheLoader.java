/*
 * Reads every row of T_DEPART into a new FastCache named FrameCache.FRAME_DEPART, keyed by BMDM,
 * then swaps it into the CacheManager singleton in place of the previous cache of that name.
 * reload simply reruns load, so each call rebuilds the cache from scratch. The loader's last
 * update time is stamped only when the swap completes.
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
import tdh.frame.web.context.WebAppContext;
import tdh.frame.web.core.Console;
import tdh.frame.xtgl.TDepart;
import tdh.framework.util.CalendarUtil;

/**
 * <pre>
 * 部门信息的缓存的加载
 * </pre>
 */
public class TDepartCacheLoader extends AbstrCacheInterface {

	public boolean load() {

		Connection conn = null;
		Statement st = null;
		ResultSet rs = null;
		try {

			conn = WebAppContext.getFrameConn();

			// The new cache is filled on its own and is not registered with CacheManager until
			// putCache below.
			Cache<TDepart> cache = new FastCache<TDepart>(FrameCache.FRAME_DEPART);
			String sql = "select BMDM,DWDM,BMID,BMMC,BMJC,PCFT,SFJY,BMBS from T_DEPART";

			st = conn.createStatement();
			rs = st.executeQuery(sql);
			while (rs.next()) {
				TDepart depart = new TDepart();
				depart.setBmdm(rs.getString("BMDM"));
				depart.setDwdm(rs.getString("DWDM"));
				depart.setBmid(rs.getString("BMID"));
				depart.setBmmc(rs.getString("BMMC"));
				depart.setBmjc(rs.getString("BMJC"));
				depart.setPcft(rs.getString("PCFT"));
				depart.setSfjy(rs.getString("SFJY"));
				// getLong yields 0 when BMBS is SQL NULL.
				depart.setBmbs(rs.getLong("BMBS"));
				cache.add(depart.getBmdm(), depart);
			}
			Console.print(FrameCache.CACHE_PROMPTS + "：TS_DEPART 共加载" + cache.getEntrySize() + "条记录");

			// 新数据取到后再把以前的缓存对象删除
			CacheManager.getInstance().removeCache(FrameCache.FRAME_DEPART);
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
