package tdh.frame.cache;

import java.util.Map;

/**
 * 缓存接口，所有缓存都具有以下基本功能
 * 
 * @参数 泛型
 */
public interface Cache<T> {
	/** 快速缓存，进入缓存的数据永久保留 **/
	String FAST_CACHE = "1";
	/** 列表缓存，列表数据需要定期更新 **/
	String LIST_CACHE = "2";

	/**
	 * 添加cache项
	 * 
	 * @param key
	 * @param value
	 */
	public void add(String key, T value);

	/**
	 * 移除缓存
	 * 
	 * @param key
	 */
	public void remove(String key);

	/**
	 * 删除所有数据
	 * 
	 */
	public void removeAll();

	/**
	 * 根据key值，获取缓存对象
	 * 
	 * @param key
	 * @return
	 */
	public T getEntry(String key);

	/**
	 * 返回所有的对象
	 * 
	 * @return
	 */
	public Map<String, T> getAllEntry();

	/**
	 * 返回已经缓存的对象容量
	 * 
	 * @return
	 */
	public int getEntrySize();

	/**
	 * 返回缓存对象的名称
	 * 
	 * @return
	 */
	public String getCacheName();

	/**
	 * 返回缓存对象的分类
	 * 
	 * @return
	 */
	public String getCacheType();
}
