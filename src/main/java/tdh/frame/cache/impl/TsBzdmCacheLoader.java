/*
 * Reads TS_BZDM sorted by KIND, PXH, CODE and fills two caches in one pass. A FastCache named
 * FrameCache.FRAME_BZDM holds every row keyed by CODE. A ListCache named
 * FrameCache.FRAME_LIST_BZDM maps each KIND to its rows whose SFJY is not "1", in PXH then CODE
 * order. Both old caches are replaced only after the result set is fully read.
 */
package tdh.frame.cache.impl;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import tdh.frame.cache.AbstrCacheInterface;
import tdh.frame.cache.Cache;
import tdh.frame.cache.CacheManager;
import tdh.frame.cache.FastCache;
import tdh.frame.cache.ListCache;
import tdh.frame.common.DBUtils;
import tdh.frame.system.TsBzdm;
import tdh.frame.system.TsBzdmId;
import tdh.frame.web.context.WebAppContext;
import tdh.frame.web.core.Console;
import tdh.framework.util.CalendarUtil;

public class TsBzdmCacheLoader extends AbstrCacheInterface {

	/**
	 * <pre>
	 * 高速缓存的加载
	 * </pre>
	 */
	public boolean load() {
		Connection conn = null;
		Statement st = null;
		ResultSet rs = null;
		try {

			conn = WebAppContext.getFrameConn();

			Cache<List<TsBzdm>> cachelist = new ListCache<TsBzdm>(FrameCache.FRAME_LIST_BZDM);

			Cache<TsBzdm> cache = new FastCache<TsBzdm>(FrameCache.FRAME_BZDM);

			// The ORDER BY makes the grouping work: rows of one KIND arrive together, so a change
			// of KIND means the previous group is complete.
			String sql = "select KIND,CODE,MC,PXH,SFJY from TS_BZDM order by KIND,PXH,CODE ";

			st = conn.createStatement();
			rs = st.executeQuery(sql);
			String tempkind = "";
			List<TsBzdm> list = null;
			while (rs.next()) {
				TsBzdm bzdm = new TsBzdm();
				TsBzdmId id = new TsBzdmId();

				String kind = rs.getString("KIND");

				// 按KIND分组，KIND变化时把上一组放入列表缓存
				if (!kind.equals(tempkind)) {
					if (list != null && list.size() > 0) {
						cachelist.add(tempkind, list);
					}
					list = new ArrayList<TsBzdm>();
				}

				id.setKind(kind);
				id.setCode(rs.getString("CODE"));
				bzdm.setId(id);
				bzdm.setMc(rs.getString("MC"));
				bzdm.setPxh(rs.getInt("PXH"));

				// 禁用的代码(SFJY=1)不放入列表
				String sfjy = rs.getString("SFJY");
				if (!"1".equals(sfjy)) {
					list.add(bzdm);
				}

				tempkind = kind;

				// Disabled rows still go into the flat cache, keyed by CODE alone, so two kinds
				// that share a code both call add with the same key.
				cache.add(id.getCode(), bzdm);
			}

			// The last group never sees a change of KIND, so it is flushed here after the loop.
			if (list != null && list.size() > 0) {
				cachelist.add(tempkind, list);
			}

			Console.print(FrameCache.CACHE_PROMPTS + "：TS_BZDM 共加载" + cache.getEntrySize() + "条记录");
			Console.print(FrameCache.CACHE_PROMPTS + "：TS_BZDM(list) 共加载" + cachelist.getEntrySize() + "条记录");

			// 新数据取到后再把以前的缓存对象删除
			CacheManager.getInstance().removeCache(FrameCache.FRAME_LIST_BZDM);
			CacheManager.getInstance().removeCache(FrameCache.FRAME_BZDM);
			CacheManager.getInstance().putCache(cachelist);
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
