/*
 * Copies the selected T_USER columns into TUser objects, adds them to a new FastCache named
 * FrameCache.FRAME_USER keyed by YHDM, and then replaces the registered cache of that name in
 * CacheManager. Each load or reload rereads the whole table. The loader's last update time changes
 * only when the swap completes.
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
import tdh.frame.system.TUser;
import tdh.frame.web.context.WebAppContext;
import tdh.frame.web.core.Console;
import tdh.framework.util.CalendarUtil;

public class TUserCacheLoader extends AbstrCacheInterface {

	public boolean load() {
		String sql = "";
		Connection conn = null;
		Statement st = null;
		ResultSet rs = null;
		try {
			conn = WebAppContext.getFrameConn();
			Cache<TUser> cache = new FastCache<TUser>(FrameCache.FRAME_USER);
			sql = "select YHDM,DWDM,YHID,YHXM,YHBM,RYGH,BS,YHDH,LXFS from T_USER";
			st = conn.createStatement();
			rs = st.executeQuery(sql);
			while (rs.next()) {
				TUser user = new TUser();
				user.setYhdm(rs.getString("YHDM"));
				user.setDwdm(rs.getString("DWDM"));
				user.setYhid(rs.getString("YHID"));
				user.setYhxm(rs.getString("YHXM"));
				user.setYhbm(rs.getString("YHBM"));
				user.setRygh(rs.getString("RYGH"));
				user.setYhdh(rs.getString("YHDH"));
				user.setLxfs(rs.getString("LXFS"));

				// BS is read with getLong, so a SQL NULL is stored as 0 rather than null.
				user.setBs(rs.getLong("BS"));

				cache.add(user.getYhdm(), user);
			}
			Console.print(FrameCache.CACHE_PROMPTS + "：T_USER 共加载" + cache.getEntrySize() + "条记录");
			// 新数据取到后再把以前的缓存对象删除
			CacheManager.getInstance().removeCache(FrameCache.FRAME_USER);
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
