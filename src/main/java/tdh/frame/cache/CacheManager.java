/*
 * Holds a singleton registry of named Cache objects and a list of CacheLoaders built from
 * WEB-INF/cache.xml. startup first calls shutdown, then creates each configured class by
 * reflection, links it to a new loader, loads it, and starts a timer that runs
 * CacheUpdateCheckTimer every five minutes. reloadCache finds a loader by id ignoring case.
 * shutdown stops the timer and empties both caches and loaders. Methods that change state are
 * synchronized; getCache and getLoaders are not.
 */
package tdh.frame.cache;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import tdh.frame.web.context.WebAppContext;
import tdh.frame.web.xml.XMLDocument;
import tdh.frame.web.xml.XMLNode;

/**
 * cache管理器，通过管理器获得当前应用系统所有的cache，并在应用系统下线的时候卸载所有cache
 * 
 * 
 */
public class CacheManager {
	/** log实例 */
	private static final Log LOG = LogFactory.getLog(CacheManager.class);

	/** cache管理器实例 */
	private static CacheManager INSTANCE = new CacheManager();

	/** cache容器 */
	private Map<String, Cache<?>> cacheContainer = new HashMap<String, Cache<?>>();

	/** 容器装载 */
	private List<CacheLoader> loaders = new ArrayList<CacheLoader>();

	/** 更新检测定时器 */
	private Timer updateTimer;

	/**
	 * 
	 * 获取所有加载
	 * 
	 * @return
	 */
	public List<CacheLoader> getLoaders() {
		return loaders;
	}

	/**
	 * 禁止构造
	 * 
	 */
	private CacheManager() {
	}

	/**
	 * 获取Cache管理器对象实例
	 * 
	 * @return
	 */
	public static CacheManager getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new CacheManager();
		}
		return INSTANCE;
	}

	/**
	 * 添加cache对象到管理器中
	 * 
	 * @param cache
	 */
	public synchronized void putCache(Cache<?> cache) {
		if (cache == null)
			return;
		// On a duplicate name the error is logged and the first registered cache is kept.
		if (this.cacheContainer.containsKey(cache.getCacheName())) {
			// 容器中已经存在指定的Cache对象
			LOG.error("Cache Object exists [name]=" + cache.getCacheName());
		} else {
			this.cacheContainer.put(cache.getCacheName(), cache);
		}
	}

	/**
	 * 根据名称获取Cache对象
	 * 
	 * @param cachename
	 * @return
	 */
	public Cache<?> getCache(String cachename) {
		return this.cacheContainer.get(cachename);
	}

	/**
	 * 从容器中移除Cache对象
	 * 
	 * @param cachename
	 */
	public synchronized void removeCache(String cachename) {
		Cache<?> cache = this.cacheContainer.get(cachename);
		if (cache != null) {
			// Entries are cleared before the cache is unregistered.
			cache.removeAll();
			this.cacheContainer.remove(cachename);
		}
		cache = null;
	}

	/**
	 * 关闭cache管理系统
	 * 
	 */
	public synchronized void shutdown() {
		if (updateTimer != null) {
			updateTimer.cancel();
		}
		// 释放所有的Cache缓存对象
		Set<Map.Entry<String, Cache<?>>> ents = this.cacheContainer.entrySet();
		for (Map.Entry<String, Cache<?>> ent : ents) {
			ent.getValue().removeAll();
		}
		this.cacheContainer.clear();
		loaders.clear();
	}

	/**
	 * 启动Cache 管理系统， 成功启动返回true 否则返回false
	 * 
	 * @return
	 */
	@SuppressWarnings("resource")
	public synchronized boolean startup() {

		// 关闭系统
		shutdown();

		this.cacheContainer = new HashMap<String, Cache<?>>();
		XMLDocument xml = new XMLDocument();
		// The path is resolved through the servlet context, so startup needs that context to be
		// available.
		String configFile = WebAppContext.getServletContextEx().getRealPath("/WEB-INF/cache.xml");
		InputStream in = null;
		try {
			in = new FileInputStream(configFile);
			xml.loadFromInputStream(in);
			XMLNode node = xml.getRoot();
			for (XMLNode child : node.getAllChildNode()) {
				String clazz = child.getAttributeValue("class");
				String id = child.getAttributeValue("id");
				try {
					// Each child element needs class and id attributes. A failure for one entry is
					// logged and skipped, so later entries still load, and only entries that reach
					// the add are kept. The boolean from load is not checked.
					CacheInterface inter = (CacheInterface) Class.forName(clazz).newInstance();
					CacheLoader loader = new CacheLoader(id, inter);
					inter.setLoader(loader);
					// 加载数据
					inter.load();
					loaders.add(loader);
				} catch (Exception e) {
					LOG.error(new StringBuilder(String.valueOf(id)).append("|").append(clazz).append("加载失败").toString(), e);
				}
			}
		} catch (Exception e) {
			// If the file cannot be opened or parsed, startup returns false and no timer is
			// started.
			LOG.error("", e);
			return false;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		updateTimer = new Timer();
		// Both the first delay and the period are 300000 ms, which is five minutes.
		updateTimer.schedule(new CacheUpdateCheckTimer(), 300000, 300000);// 5分钟检测一次
		return true;
	}

	/**
	 * 当缓存发生变化后，重新载入缓存，如重新配置系统或配置信息发生变化后
	 * 
	 * @return bool
	 */
	public synchronized boolean reloadCache(String cacheid) {

		for (CacheLoader loader : loaders) {
			if (loader.getId().equalsIgnoreCase(cacheid)) {
				return loader.getInter().reload();
			}
		}
		// An unknown id only logs a warning, and the method still returns true.
		LOG.warn(new StringBuilder("缓存器不存在指定的缓存信息：ID(").append(cacheid).append(")").toString());
		return true;
	}
}
