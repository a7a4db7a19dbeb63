/*
 * Holds the names under which the loaders register their caches with CacheManager, plus the prefix
 * they print before their record counts.
 */
package tdh.frame.cache.impl;

public class FrameCache {

	public final static String CACHE_PROMPTS = "高速缓存";//缓存提示前缀
	public final static String FRAME_FY = "FRAME_FY";//法院
	public final static String FRAME_BZDM = "FRAME_BZDM";//标准代码
	/**
	 * FRAME_BZDM and FRAME_LIST_BZDM name two separate caches, both filled from TS_BZDM.
	 */
	public final static String FRAME_LIST_BZDM = "FRAME_LIST_BZDM";//标准代码
	public final static String FRAME_USER = "FRAME_USER";//用户
	public final static String FRAME_DEPART = "FRAME_DEPART";//部门
	public final static String FRAME_ROLE = "FRAME_ROLE";//角色
	public final static String FRAME_MODULE = "FRAME_MODULE";//功能模块

	
}
