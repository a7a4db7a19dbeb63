/*
 * Base for caches that keeps the CacheLoader handed over by CacheManager at startup; load, reload
 * and isNeedReload stay with subclasses.
 */
package tdh.frame.cache;

public abstract class AbstrCacheInterface implements CacheInterface {
	private CacheLoader loader;

	/* (non-Javadoc)
	 * @see tdh.frame.cache.CacheInterface#getLoader()
	 */
	@Override
	public CacheLoader getLoader() {
		return loader;
	}

	/* (non-Javadoc)
	 * @see tdh.frame.cache.CacheInterface#setLoader(tdh.frame.cache.CacheLoader)
	 */
	@Override
	public void setLoader(CacheLoader loader) {
		this.loader = loader;
	}
}
