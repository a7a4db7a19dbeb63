package tdh.frame.cache;

/**
 * 缓存对象接口，并在载入的时候将自身设置到CacheLoader中
 * 
 */
public interface CacheInterface {
	/**
	 * 装载数据的方法
	 * @return
	 */
	public boolean load();

	/**
	 * 重新覆盖数据的方法（如果不需要重载的话，实现可以为空）
	 * @return
	 */
	public boolean reload();

	/**
	 * 判断缓存是否需要重新加载
	 * 
	 * @return
	 */
	public boolean isNeedReload();

	/**
	 * 设置缓存的加载器
	 * 
	 * @param loader
	 */
	public void setLoader(CacheLoader loader);

	/**
	 * 获取这个缓存被系统存储的加载器
	 * 
	 * @return
	 */
	public CacheLoader getLoader();
}
