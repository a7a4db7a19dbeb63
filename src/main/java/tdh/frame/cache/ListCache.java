/*
 * Caches lists of elements under string keys in a HashMap, with writes synchronized on the
 * instance, and reports type code "2". The getList variants read the stored list and return a new
 * ArrayList holding the same element references. They can filter it with a CacheMatcher and then
 * sort it with a Comparator, so callers can reorder or trim results without changing the cache.
 */
package tdh.frame.cache;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 列表缓存
 *
 * @param <T>
 */
public class ListCache<T> implements Cache<List<T>> {
	private String name;
	private String cacheType;
	public ListCache(String name){
		this.name = name;
		this.cacheType = "2";
	}
	
	private Map<String, List<T>> cache = new HashMap<String, List<T>>();
	@Override
	public synchronized void add(String key, List<T> entry) {
		cache.put(key, entry);
	}

	@Override
	public Map<String, List<T>> getAllEntry() {
		return cache;
	}
	
	@Override
	public String getCacheName(){
		return this.name;
	}
	
	@Override
	public String getCacheType(){
		return this.cacheType;
	}

	@Override
	public List<T> getEntry(String key) {
		return cache.get(key);
	}

	@Override
	public int getEntrySize() {
		return cache.size();
	}

	@Override
	public synchronized void remove(String key) {
		cache.remove(key);
	}

	@Override
	public synchronized void removeAll() {
		// Empties each stored list before clearing the map, so lists returned earlier by getEntry
		// or getAllEntry become empty too, while copies from getList keep their elements.
		if(cache.size()>0){
			Set<Map.Entry<String, List<T>>> ents = cache.entrySet();
			for(Map.Entry<String, List<T>> en : ents){
				en.getValue().clear();
			}
			ents.clear();
			ents = null;
		}
		cache.clear();
		cache = new HashMap<String, List<T>>();
	}
	
	/**
	 * 获取缓存列表
	 * @param key
	 * @return
	 */
	public List<T> getList(String key){
		List<T> list = new ArrayList<T>();
		List<T> slist = cache.get(key);
		// A missing key gives an empty list, never null.
		if(slist==null) return list;
		for(T t : slist){
			list.add(t);
		}
		return list;
	}
	
	public List<T> getList(String key, Comparator<T> comp){
		List<T> list = getList(key);
		Collections.sort(list, comp);
		return list;
	}
	
	public List<T> getList(String key, CacheMatcher<T> matcher){
		List<T> list = new ArrayList<T>();
		List<T> slist = cache.get(key);
		if(slist==null) return list;
		for(T t : slist){
			// The matcher is called once per stored element, in stored order; for example, three
			// elements with one match give a one-element list.
			if(matcher.match(t))
				list.add(t);
		}
		return list;
	}
	
	public List<T> getList(String key, CacheMatcher<T> matcher, Comparator<T> comp){
		// Filters first and sorts only what matched; Collections.sort is stable, so equal elements
		// keep their stored order.
		List<T> list = getList(key, matcher);
		Collections.sort(list, comp);
		return list;
	}
}
