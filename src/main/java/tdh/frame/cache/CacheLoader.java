/*
 * Pairs a configured cache id with its CacheInterface instance and a last-update time.
 * CacheManager searches loaders by id to reload a cache, and the timer reads the instance to check
 * isNeedReload. lastupdateTime starts at 0 and changes only through its setter.
 */
package tdh.frame.cache;

/**
 * 加载loader，包含加载对象和加载对象的id关键字
 * 
 */
public class CacheLoader {
	private String id;

	private CacheInterface inter;

	private long lastupdateTime;

	public CacheLoader(String id, CacheInterface inter) {
		this.id = id;
		this.inter = inter;
	}

	/**
	 * 获取缓存信息ID
	 * 
	 * @return
	 */
	public String getId() {
		return id;
	}

	/**
	 * 设置缓存信息ID
	 * 
	 * @param id
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * 获取最后更新时间
	 * 
	 * @return
	 */
	public long getLastupdateTime() {
		return lastupdateTime;
	}

	/**
	 * 设置最后更新时间
	 * 
	 * @param lastupdateTime
	 */
	public void setLastupdateTime(long lastupdateTime) {
		this.lastupdateTime = lastupdateTime;
	}

	/**
	 * 获取缓存对象类实例
	 * 
	 * @return
	 */
	public CacheInterface getInter() {
		return inter;
	}

	/**
	 * 设置缓存对象类
	 * 
	 * @param inter
	 */
	public void setInter(CacheInterface inter) {
		this.inter = inter;
	}
}
