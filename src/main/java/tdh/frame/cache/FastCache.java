/*
 * Keeps entries in a HashMap keyed by string, with writes synchronized on the instance, and
 * reports the fixed type code "1".
 */
package tdh.frame.cache;

import java.util.HashMap;
import java.util.Map;

/**
 * 缓存实现类
 *
 * @param <T>
 */
public class FastCache<T> implements Cache<T>{
	private String name;
	private String cacheType;
	public FastCache(String name){
		this.name = name;
		this.cacheType = "1";
	}
	
	public String getCacheName(){
		return this.name;
	}
	
	public String getCacheType(){
		return cacheType;
	}
	
	private Map<String, T> caches = new HashMap<String, T>();
	
	/**
	 * 将缓存加入到缓存列表中
	 * @param key
	 * @param entry
	 */
	@Override
	public synchronized void add(String key, T entry){
		caches.put(key, entry);
	}
	
	@Override
	public Map<String, T> getAllEntry(){
		// Hands out the backing map itself; after removeAll it is an emptied map this cache no
		// longer uses.
		return caches;
	}

	@Override
	public T getEntry(String key) {
		return caches.get(key);
	}

	@Override
	public int getEntrySize() {
		return caches.size();
	}

	/**
	 * 从缓存列表中移除指定的内容
	 */
	@Override
	public synchronized void remove(String key){
		caches.remove(key);
	}
	
	/**
	 * 清空缓存列表中的所有内容
	 */
	@Override
	public synchronized void removeAll() {
		// Clearing before replacing means a map obtained earlier from getAllEntry is emptied too.
		caches.clear();
		caches = new HashMap<String, T>();
	}
}
