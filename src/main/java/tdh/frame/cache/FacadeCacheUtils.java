/*
 * Static lookups over named caches held by CacheManager: each typed getter fetches the cache
 * registered under a fixed id, and the get and convert methods read from it. For roles, standard
 * codes, courts, departments and users, a cache miss can fall back to a DAO bean from
 * WebAppContext. In that case the found record is copied into a new object, added to the cache
 * under the same key, and returned. The convert methods turn a code into a display name and return
 * the code itself when no record is found. Standard code lists and modules are read from the cache
 * only.
 */
package tdh.frame.cache;

import java.lang.reflect.InvocationTargetException;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;

import tdh.frame.system.TModule;
import tdh.frame.system.TUser;
import tdh.frame.system.TsBzdm;
import tdh.frame.system.TsFymc;
import tdh.frame.system.dao.TUserDAO;
import tdh.frame.system.dao.TsBzdmDao;
import tdh.frame.system.dao.TsFymcDao;
import tdh.frame.web.context.WebAppContext;
import tdh.frame.xtgl.TDepart;
import tdh.frame.xtgl.TRole;
import tdh.frame.xtgl.dao.TDepartDAO;
import tdh.frame.xtgl.dao.TRoleDAO;

/**
 * 缓存辅助类
 */
public class FacadeCacheUtils{

	/**
	 * 获取角色信息记录
	 * @param jsdm
	 * @param emptyRecordLoad 如果没有找到指定的记录则查询数据库
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public static TRole getTRole(String jsdm, boolean emptyRecordLoad){
		// The getter's cast is unchecked, so a cache registered under the role id with another
		// element type fails with ClassCastException only at the assignment below, not here.
		Cache<TRole> cache = (Cache<TRole>) getTRoleCache();
		TRole role = cache.getEntry(jsdm);
		// Only a miss with emptyRecordLoad true goes to the database; a code found in neither
		// place is not cached, so every later call for it queries again.
		if(role==null){
			if(emptyRecordLoad){
				role = getDbTRole(jsdm);
				if(role != null){
					// Stores the copy made by getDbTRole under the same key, so the next call for
					// jsdm is served from the cache.
					cache.add(jsdm, role);
				}
			}
		}
		return role;
	}
	
	/**
	 * 根据角色代码获取角色信息
	 * @param jsdm
	 * @return
	 */
	public static TRole getTRole(String jsdm){
		// Defaults to loading from the database on a miss, unlike the one-argument getTsBzdm and
		// getTsFymc.
		return getTRole(jsdm, true);
	}
	
	/**
	 * 将角色代码转换为名称
	 * @param jsdm
	 * @return
	 */
	public static String convertJsmc(String jsdm){
		// An unknown code such as "X1" converts to "X1", so callers get a string to display either
		// way.
		TRole role = getTRole(jsdm);
		if(role == null){
			return jsdm;
		}else{
			return role.getMc();
		}
	}
	
	/**
	 * 获取标准码列表
	 * @param frmdm
	 * @return 返回的List为新创建的List，修改其中的元素将不会影响到缓存中的List，但元素中的元素对象中的值并未做新的拷贝所以修改元素将会影响到缓存元素的值
	 */
	public static List<TsBzdm> getListTsBzdm(String frmdm){
		// An unknown frmdm yields a new empty list, not null.
		return getListTsBzdmCache().getList(frmdm);
	}

	/**
	 * 根据条件获取标准码列表
	 * @param frmdm
	 * @param matcher
	 * @return 返回的List为新创建的List，修改其中的元素将不会影响到缓存中的List，但元素中的元素对象中的值并未做新的拷贝所以修改元素将会影响到缓存元素的值
	 */
	public static List<TsBzdm> getListTsBzdm(String frmdm,CacheMatcher<TsBzdm> matcher){
		return getListTsBzdmCache().getList(frmdm, matcher);
	}

	/**
	 * 获取标准码列表，并根据comp排序
	 * @param frmdm
	 * @param comp
	 * @return 返回的List为新创建的List，修改其中的元素将不会影响到缓存中的List，但元素中的元素对象中的值并未做新的拷贝所以修改元素将会影响到缓存元素的值
	 */
	public static List<TsBzdm> getListTsBzdm(String frmdm, Comparator<TsBzdm> comp){
		// Sorting happens on the copied list, so the order stored in the cache is unchanged.
		return getListTsBzdmCache().getList(frmdm, comp);
	}

	/**
	 * 根据条件获取标准码列表，并根据comp排序
	 * @param frmdm
	 * @param matcher
	 * @param comp
	 * @return 返回的List为新创建的List，修改其中的元素将不会影响到缓存中的List，但元素中的元素对象中的值并未做新的拷贝所以修改元素将会影响到缓存元素的值
	 */
	public static List<TsBzdm> getListTsBzdm(String frmdm, CacheMatcher<TsBzdm> matcher, Comparator<TsBzdm> comp){
		return getListTsBzdmCache().getList(frmdm, matcher, comp);
	}
	
	/**
	 * 根据标准码代码获取标准码信息
	 * @param 标准码代码
	 * @param emptyRecordLoad 如果缓存中找不到则查询数据库
	 * @return
	 */
	public static TsBzdm getTsBzdm(String 标准码代码, boolean emptyRecordLoad){
		// Same read-then-load flow as getTRole, against the standard code cache.
		@SuppressWarnings("unchecked")
		TsBzdm tsbz = ((Cache<TsBzdm>) getTsBzdmCache()).getEntry(标准码代码);
		if(tsbz==null){
			if(emptyRecordLoad){
				tsbz = getDbTsBzdm(标准码代码);
				if(tsbz != null){
					getTsBzdmCache().add(标准码代码, tsbz);
				}
			}
		}
		return tsbz;
	}
	
	/**
	 * 根据标准码代码获取标准码信息
	 * @param 标准码代码
	 * @return
	 */
	public static TsBzdm getTsBzdm(String 标准码代码){
		// Reads the cache only, so a code not already cached yields null here and convertTsBzdm
		// returns the code unchanged.
		return getTsBzdm(标准码代码, false);
	}
	
	/**
	 * 根据标准码代码转换为标准码名称
	 * 如果找不到则返回标准码代码
	 * @param 标准码代码
	 * @return
	 */
	public static String convertTsBzdm(String 标准码代码){
		TsBzdm tsbz = getTsBzdm(标准码代码);
		if(tsbz == null){
			return 标准码代码;
		}else{
			return tsbz.getMc();
		}
	}
	
	/**
	 * 查找法院信息
	 * @param fydm
	 * @return
	 */
	public static TsFymc getTsFymc(String fydm, boolean emptyRecordLoad){
		@SuppressWarnings("unchecked")
		TsFymc tsfy = ((Cache<TsFymc>) getTsFymcCache()).getEntry(fydm);
		if(tsfy == null){
			if(emptyRecordLoad){
				tsfy = getDbTsFymc(fydm);
				if(tsfy != null){
					getTsFymcCache().add(fydm, tsfy);
				}
			}
		}
		return tsfy;
	}
	
	/**
	 * 根据法院代码获取法院信息
	 * @param fydm
	 * @return
	 */
	public static TsFymc getTsFymc(String fydm){
		// Cache only, like getTsBzdm; pass true to the two-argument form to query the database on
		// a miss.
		return getTsFymc(fydm, false);
	}
	
	/**
	 * 找不到则返回fydm
	 * @param fydm
	 * @return
	 */
	public static String convertFymc(String fydm){
		TsFymc tsfy = getTsFymc(fydm);
		if(tsfy == null){
			return fydm;
		}else{
			return tsfy.getFymc();
		}
	}
	
	/**
	 * 找不到则返回fydm
	 * @param fydm
	 * @return
	 */
	public static String convertFyjc(String fydm){
		// Returns the getFyjc value instead of getFymc; the fallback to fydm is the same.
		TsFymc tsfy = getTsFymc(fydm);
		if(tsfy == null){
			return fydm;
		}else{
			return tsfy.getFyjc();
		}
	}
	
	/**
	 * 找不到则返回fydm
	 * @param fydm
	 * @return
	 */
	public static String convertFydc(String fydm){
		TsFymc tsfy = getTsFymc(fydm);
		if(tsfy == null){
			return fydm;
		}else{
			return tsfy.getFydc();
		}
	}
	
	/**
	 * 获取部门信息
	 * @param bmdm
	 * @return
	 */
	public static TDepart getTDepart(String bmdm, boolean emptyRecordLoad){
		@SuppressWarnings("unchecked")
		TDepart dpt = ((Cache<TDepart>) getTDepartCache()).getEntry(bmdm);
		if(dpt == null){
			if(emptyRecordLoad){
				dpt = getDbTDepart(bmdm);
				if(dpt != null){
					getTDepartCache().add(bmdm, dpt);
				}
			}
		}
		return dpt;
	}
	
	/**
	 * 获取部门信息，如果缓存中找不到则查询数据库
	 * @param bmdm
	 * @return
	 */
	public static TDepart getTDepart(String bmdm){
		// Loads from the database on a miss.
		return getTDepart(bmdm, true);
	}
	
	/**
	 * 根据部门代码获取部门简称，找不到则返回部门代码
	 * @param bmdm
	 * @return
	 */
	public static String convertBmjc(String bmdm){
		// Passes emptyRecordLoad false, so a department not yet cached converts to bmdm, although
		// getTDepart(bmdm) alone would query the database.
		return convertBmmc(bmdm, true, false);
	}
	
	/**
	 * 根据部门代码获取部门名称
	 * @param bmdm
	 * @return
	 */
	public static String convertBmmc(String bmdm){
		return convertBmmc(bmdm, false, false);
	}
	
	/**
	 * 根据部门代码获取部门名称
	 * @param bmdm
	 * @param sfjc true表示返回部门简称，false表示返回部门名称
	 * @param emptyRecordLoad true表示cache中找不到则查询数据库，false表示cache中找不到返回bmdm
	 * @return
	 */
	public static String convertBmmc(String bmdm, boolean sfjc, boolean emptyRecordLoad){
		// With sfjc true and a cached department, the getBmjc value is returned; with
		// emptyRecordLoad false and bmdm absent from the cache, bmdm comes back unchanged.
		TDepart dpt = getTDepart(bmdm, emptyRecordLoad);
		if(dpt==null){
			return bmdm;
		}else{
			if(sfjc){
				return dpt.getBmjc();
			}else{
				return dpt.getBmmc();
			}
		}
	}
	
	/**
	 * 根据用户代码获取用户姓名
	 * @param yhdm
	 * @return
	 */
	public static String convertYhxm(String yhdm){
		// Cache only; convertYhxm(yhdm, true) also queries the database.
		return convertYhxm(yhdm, false);
	}
	
	/**
	 * 根据用户代码获取用户姓名
	 * @param yhdm
	 * @param emptyRecordLoad 是否查询数据库，true当找不到用户数据时查询数据库，false从缓存中找不倒时则返回用户代码
	 * @return
	 */
	public static String convertYhxm(String yhdm, boolean emptyRecordLoad){
		TUser user = getTUser(yhdm, emptyRecordLoad);
		if(user==null){
			return yhdm;
		}else{
			return user.getYhxm();
		}
	}
	
	/**
	 * 根据用户代码获取用户信息，当缓存中找不到则查询数据库
	 * @param yhdm
	 * @return
	 */
	public static TUser getTUser(String yhdm){
		return getTUser(yhdm, true);
	}
	
	/**
	 * 根据用户代码获取用户信息
	 * @param yhdm
	 * @param emptyRecordLoad true表示当缓存中找不到时查询数据库，false表示当缓存中找不到则返回null
	 * @return
	 */
	public static TUser getTUser(String yhdm, boolean emptyRecordLoad){
		TUser user = ((Cache<TUser>) FacadeCacheUtils.getTUserCache()).getEntry(yhdm);
		if(user == null){
			if(emptyRecordLoad){
				user = getDbUser(yhdm);
				if(user != null){
					getTUserCache().add(yhdm, user);
				}
			}
		}
		return user;
	}
	
	/**
	 * Each getter casts the cache registered under its fixed id, so the id and the element type
	 * must match what was registered with CacheManager.
	 */
	public static Cache<TUser> getTUserCache(){
		return (Cache<TUser>) getCache("FRAME_USER");
	}
	
	public static Cache<TsFymc> getTsFymcCache(){
		return (Cache<TsFymc>) getCache("FRAME_FY");
	}
	
	public static Cache<TDepart> getTDepartCache(){
		return (Cache<TDepart>) getCache("FRAME_DEPART");
	}
	
	public static Cache<TRole> getTRoleCache(){
		return (Cache<TRole>) getCache("FRAME_ROLE");
	}
	
	public static Cache<TsBzdm> getTsBzdmCache(){
		return (Cache<TsBzdm>) getCache("FRAME_BZDM");
	}
	
	/**
	 * This is a checked cast to ListCache, so the cache under this id must be a ListCache instance
	 * or the cast throws ClassCastException.
	 */
	public static ListCache<TsBzdm> getListTsBzdmCache(){
		return (ListCache<TsBzdm>) getCache("FRAME_LIST_BZDM");
	}
	
	public static Cache<TModule> getModuleCache(){
		return (Cache<TModule>) getCache("FRAME_MODULE");
	}
	
	/**
	 * 根据功能代码获取功能信息
	 * @param gndm
	 * @return
	 */
	public static TModule getModule(String gndm){
		// No database fallback: a code missing from the module cache returns null.
		return getModuleCache().getEntry(gndm);
	}
	
	/**
	 * 获取所有的系统功能信息
	 * @return
	 */
	public static Map<String, TModule> getAllModule(){
		// Returns whatever the cache's getAllEntry gives; for a FastCache that is its backing map,
		// not a copy.
		return getModuleCache().getAllEntry();
	}
	
	/*******************************************************************************************************************/
	// private method
	/*******************************************************************************************************************/
	/**
	 * 查询用户数据
	 * @param yhdm
	 * @return
	 */
	private synchronized static TUser getDbUser(String yhdm){
		// All five database loaders are static synchronized, so they share the class lock and run
		// one at a time across threads.
		TUserDAO dao = (TUserDAO) WebAppContext.getBeanEx("TUserDAO");
		TUser pouser = dao.findById(yhdm);
		TUser user = null;
		if(pouser!=null){
			user = new TUser();
			try {
				// Copies the DAO's record property by property into a new TUser, so the cached
				// object is a separate instance from the one the DAO returned.
				BeanUtils.copyProperties(user, pouser);
			} catch (IllegalAccessException e) {
				 
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				 
				e.printStackTrace();
			}
		}
		return user;
	}
	
	/**
	 * Same pattern as getDbUser: fetch the DAO bean, find by id, copy into a new object, or return
	 * null when nothing is found.
	 */
	private synchronized static TDepart getDbTDepart(String bmdm){
		TDepartDAO dao = (TDepartDAO) WebAppContext.getBeanEx("TDepartDAO");
		TDepart dpt = dao.findById(bmdm);
		TDepart dptnew = null;
		if(dpt!=null){
			dptnew = new TDepart();
			try {
				BeanUtils.copyProperties(dptnew, dpt);
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				 
				e.printStackTrace();
			}
		}
		return dptnew;
	}
	
	private synchronized static TsFymc getDbTsFymc(String fydm){
		TsFymcDao dao = (TsFymcDao) WebAppContext.getBeanEx("TsFymcDao");
		TsFymc fy = dao.findById(fydm);
		TsFymc fyNew = null;
		if(fy!=null){
			fyNew = new TsFymc();
			try {
				BeanUtils.copyProperties(fyNew, fy);
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				 
				e.printStackTrace();
			}
		}
		return fyNew;
	}

	private synchronized static TsBzdm getDbTsBzdm(String code){
		// Uses the bean named FrameTsBzdmDao and findByCode rather than findById.
		TsBzdmDao dao = (TsBzdmDao) WebAppContext.getBeanEx("FrameTsBzdmDao");
		TsBzdm bzdm = dao.findByCode(code);
		TsBzdm bzdmNew = null;
		if(bzdm!=null){
			bzdmNew = new TsBzdm();
			try {
				BeanUtils.copyProperties(bzdmNew, bzdm);
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				 
				e.printStackTrace();
			}
		}
		return bzdmNew;
	}
	
	private synchronized static TRole getDbTRole(String jsdm){
		TRoleDAO dao = (TRoleDAO) WebAppContext.getBeanEx("TRoleDAO");
		TRole role = dao.findById(jsdm);
		TRole roleNew = null;
		if(role!=null){
			roleNew = new TRole();
			try {
				BeanUtils.copyProperties(roleNew, role);
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				 
				e.printStackTrace();
			}
		}
		return roleNew;
	}
	
	/**
	 * Delegates to the CacheManager singleton; every typed getter above goes through here.
	 */
	public static Cache<?> getCache(String cacheid){
		return CacheManager.getInstance().getCache(cacheid);
	}
}
