package tdh.frame.cache;

/**
 * Cache匹配接口，在返回Cache中给某个条件载入数据时使用
 * 
 */
public interface CacheMatcher<T> {
	/** 方法匹配 **/
	public boolean match(T object);
}
