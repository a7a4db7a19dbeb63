/*
 * On each run, asks every registered loader's cache isNeedReload and calls reload where it is
 * true; returns at once when none are registered.
 */
package tdh.frame.cache;

import java.util.List;
import java.util.TimerTask;

/**
 * cache更新定时器，每隔一段时间进行定时更新检测
 * 
 * 
 */
public class CacheUpdateCheckTimer extends TimerTask {

	@Override
	public void run() {
		List<CacheLoader> inters = CacheManager.getInstance().getLoaders();
		if (inters.isEmpty())
			return;
		for (CacheLoader et : inters) {
			if (et.getInter().isNeedReload()) {
				et.getInter().reload();
			}
		}
	}
}
