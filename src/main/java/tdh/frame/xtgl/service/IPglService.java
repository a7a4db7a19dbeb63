package tdh.frame.xtgl.service;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import tdh.frame.common.UserBean;
import tdh.frame.system.TsFymc;
import tdh.frame.system.service.CommonService;
import tdh.frame.web.context.WebAppContext;
import tdh.framework.dao.hibernate3.HibernateDao;
import tdh.framework.dao.springjdbc.JdbcTemplateExt;
import tdh.framework.util.StringUtils;
import tdh.security.lic.License;

public class IPglService {

	private JdbcTemplateExt jdbc;
	private HibernateDao hibernateDao;

	public JdbcTemplateExt getJdbc() {
		return jdbc;
	}

	public void setJdbc(JdbcTemplateExt jdbc) {
		this.jdbc = jdbc;
	}
	public HibernateDao getHibernateDao() {
		return hibernateDao;
	}

	public void setHibernateDao(HibernateDao hibernateDao) {
		this.hibernateDao = hibernateDao;
	}

	/***
	 * 获取省级,直辖市
	 */
	public String getCityName(String fymc) {
		// Cuts everything up to and including "省", then everything after the first "市"; for
		// example, "江苏省南京市中级人民法院" becomes "南京市中级人民法院" and then "南京市". A name with neither
		// character is returned unchanged.
		if (fymc == null)
			return "";
		int pos = fymc.indexOf("省");
		if (pos > -1) {
			fymc = fymc.substring(pos + 1);
		}
		pos = fymc.indexOf("市");
		if (pos > -1) {
			fymc = fymc.substring(0, pos + 1);
		}
		return fymc;
	}

	/**
	 * 获取辖区法院节点树
	 * 
	 * @param login
	 * @return
	 * @throws IOException
	 */

	public JSONArray getDqfyTreeJson(UserBean login) throws IOException {

		String fydm = StringUtils.trim(login.getFy().getFydm());
		String fymc = StringUtils.trim(login.getFy().getFymc());

		License lic = (License) WebAppContext.getServletContextEx().getAttribute(License.WEB_KEY);
		CommonService service = (CommonService) WebAppContext.getBeanEx("FrameCommonService");
		// The licensed courts come from the decoded license end-user value. The grouping below
		// depends on this list's order.
		List<TsFymc> list = service.getFymcByAuthCode(lic.getEndUserDecode());

		JSONArray faArr = new JSONArray();
		// Maps every known court code to its name, so that synthesized parent nodes can be named
		// even when the parent court itself is not licensed.
		List<TsFymc> fylist = hibernateDao.queryForList("from TsFymc ");
		Map<String,String>fyMap=new HashMap();		
		for (TsFymc tf : fylist) {
			fyMap.put(tf.getFydm(), tf.getFymc());
		}
		List<TsFymc> gylist=new ArrayList();
		// temp holds the previous court's two-character prefix, so a high-court entry is added
		// only when the prefix changes. For example, 3201xx, 3202xx, 3301xx gives 320000 and
		// 330000; duplicates are avoided only if the list is grouped by prefix.
		String temp="";
		//取所有高院级的法院信息
		for (TsFymc tf : list) {
			String _fydm = tf.getFydm().substring(0, 2);
			if(!temp.equals(_fydm)){
				TsFymc ttf =new TsFymc();
				ttf.setFydm(_fydm+"0000");
				// The name is null when the synthesized code has no row in TsFymc.
				ttf.setFymc(fyMap.get(_fydm+"0000"));
				gylist.add(ttf);
			}
			temp=_fydm;
		}
		//取所有支院级的法院信息
		Map<String,List<TsFymc>> gyMap=new HashMap();
		// For each high court, gathers the distinct four-character prefixes of its licensed
		// non-high courts as intermediate codes ("xxxx00"). Like the outer loop, this deduplicates
		// only against the previous element.
		for (TsFymc tf : gylist) {
			List<TsFymc> zylist=new ArrayList();
			String temp2="";
			for (TsFymc ttf : list) {
				if (ttf.getFydm().substring(0, 2)
						.equals(tf.getFydm().substring(0, 2))
						&& !ttf.getFydm().endsWith("0000")) {
					String fydm4=ttf.getFydm().substring(0, 4);
					if(!temp2.equals(fydm4)){
						TsFymc _ttf =new TsFymc();
						_ttf.setFydm(fydm4+"00");
						_ttf.setFymc(fyMap.get(fydm4+"00"));
						zylist.add(_ttf);
					}
					temp2=fydm4;					
				}
			}
			gyMap.put(tf.getFydm(), zylist);
		}

		for (TsFymc tf : gylist) {			
			fydm = tf.getFydm();
			fymc = tf.getFymc();
			if (!"0000".equals(fydm.substring(2, 6))) {// 非高院级法院
				continue;
			}
			// 查找下级法院
			JSONArray nArr = new JSONArray();
			for (TsFymc fyxx : gyMap.get(fydm)) {// 内层本省法院树
				String _fydm = StringUtils.trim(fyxx.getFydm());
				if (!"00".equals(_fydm.substring(4, 6))) {
					continue;
				}
				if (("0000".equals(_fydm.substring(2, 6)))) {
					continue;
				}
				if (!fydm.substring(0, 2).equals(_fydm.substring(0, 2))) {
					continue;
				}
				Map<String, Object> zymap = new HashMap<String, Object>();
				// A region node's id is the four-character prefix, so it never collides with the
				// six-character ids of the court leaves under it.
				zymap.put("id", fyxx.getFydm().substring(0, 4));//ID标识取到地市
				zymap.put("text", getCityName(fyxx.getFymc()));
				zymap.put("cls", "folder");
				zymap.put("expanded", false);

				zymap.put("fl", "fy");

				// 连接该地区所辖的下级法院节点
				JSONArray jyArr = new JSONArray();
				// The intermediate court itself is the first leaf of its region. It is followed by
				// every licensed base court that shares its four-character prefix.
				JSONObject zy = new JSONObject();
				zy.put("id", fyxx.getFydm());
				zy.put("text", fyxx.getFymc());
				zy.put("leaf", true);
				zy.put("fl", "fy");
				jyArr.add(zy);
				for (TsFymc fy : list) {
					if ("00".equals(fy.getFydm().substring(4, 6))) {// 支院级法院+地区+基层级法院取得
						continue;
					}
					if (fy.getFydm().substring(0, 4).equals(
							fyxx.getFydm().substring(0, 4))) {// 省级+地区过滤

						JSONObject json = new JSONObject();
						json.put("id", fy.getFydm());
						json.put("text", fy.getFymc());
						json.put("leaf", true);
						json.put("fl", "fy");
						jyArr.add(json);
					}
				}
				if (jyArr.size() == 0) {
					zymap.put("leaf", true);
				} else {
					zymap.put("leaf", false);
					zymap.put("children", jyArr.toArray());
				}
				nArr.add(zymap);
			}

			// There is one expanded top node per high court, with its region nodes as children.
			JSONObject njson = new JSONObject();
			njson.put("id", fydm);
			njson.put("text", fymc);
			njson.put("cls", "folder");
			njson.put("children", nArr.toArray());
			njson.put("expanded", true);
			faArr.add(njson);
		}

		return faArr;
	}
	
	/**
	 * 获得网络IP地址设置表列表信息
	 * 
	 * @return
	 */
	public List<Map<String, Object>> getYxipGridJsonList(UserBean login,
			String dm) {
		List<Map<String, Object>> list = null;
		StringBuffer sb = new StringBuffer();
		sb.append("select * from TU_YXIP ");
		sb.append(" where DM = ? ");
		sb.append(" order by DM, PXH asc");
		list = jdbc.queryForList(sb.toString(), new Object[]{dm});
		if (list != null) {
			// Each listed column is replaced in place by its trimmed value before the rows are
			// returned to the grid.
			for (Map<String, Object> tmap : list) {
				tmap.put("DM", StringUtils.trim(tmap.get("DM")));
				tmap.put("MC", StringUtils.trim(tmap.get("MC")));
				tmap.put("YXIP", StringUtils.trim(tmap.get("YXIP")));
				tmap.put("PXH", StringUtils.trim(tmap.get("PXH")));
			}
			return list;
		}
		list = new ArrayList<Map<String, Object>>();
		return list;
	}

	/**
	 * 提供更新删除的执行方法 通用的执行更新,删除等sql
	 * 
	 * @param sql
	 * @return boolean
	 */
	public boolean excuteSQL(String sql) {
		try {
			jdbc.execute(sql);
		} catch (RuntimeException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
	
	/**
	 * 根据法院代码获得对应的IP信息
	 * 先去查询法院的信息，如果查询结果为空，那么继续按法院代码前四位查询上级法院的信息
	 * 如果查询结果为空，那么认为此法院没有设置IP范围
	 * @param fydm 法院代码
	 * @return
	 */
	public List<String> getYxipList(String fydm){
		// For example, "320100" with no rows is retried as "3201". When the first query is empty,
		// fydm must have at least four characters. Duplicate patterns are dropped, and the
		// first-seen order is kept.
		List<String> yxipList = new ArrayList<String>();
		String sql = "select DM,YXIP from TU_YXIP where DM=? ";
		List<Map<String,Object>> list = jdbc.queryForList(sql,new Object[]{fydm});
		if(list==null||list.size()<=0){
			list = jdbc.queryForList(sql,new Object[]{fydm.substring(0,4)});
		}
		if(list!=null){
			for(Map<String,Object> tmap:list){
				String _yxip = StringUtils.trim(tmap.get("YXIP"));
				if(!yxipList.contains(_yxip)){
					yxipList.add(_yxip);
				}
			}
			return yxipList;
		}
		return yxipList;
	}
	/**
	 * 判断法院代码和IP地址是否合法
	 * 判断逻辑如下：
	 * 首先判断当前IP是否在允许被访问的IP列表中
	 * 如果允许列表为空，那么认为IP没有特殊的IP限制，那么允许在任何IP进行登录
	 * 如果列表不为空，那么认为IP被限制在列表范围内，那么只有列在内的IP才能被登录（前提是客户端IP和法院等级必须同时满足条件）
	 * @param fydm
	 * @param ip
	 * @return
	 */
	public boolean checkAccessIp(String fydm, String ip) {
		// Patterns stored under DM '999999' apply to every court; a match there grants access
		// before any court-specific check.
		String sql = "select DM,YXIP from TU_YXIP where DM='999999' ";
		List<Map<String, Object>> list = jdbc.queryForList(sql);
		if(list.size()>0){
			List<String> testlist = new ArrayList<String>();
			for(Map<String,Object> row:list){
				testlist.add((String)row.get("YXIP"));
			}
			boolean f = checkYxip(ip, testlist);
			if(f){
				return true;
			}
		}
		
		// A court with no patterns, even after the prefix fallback, is unrestricted.
		List<String> yxipList = getYxipList(fydm);
		if(yxipList==null||yxipList.size()<=0){//没有设置IP范围，那么在任何范围内都可以使用
			return true;
		}else{//否则要求验证IP在法院允许的IP范围内
			boolean f = checkYxip(ip,yxipList);
			if(f){
				return true;
			}
			return false;
		}
	}

	/**
	 * 检验访问的IP地址
	 * @param ip
	 * @param yxipList
	 * @return
	 */
	private boolean checkYxip(String ip, List<String> yxipList) {
		String[] ipArr = ip.split("\\.");
		if(ipArr.length<4){
			return false;
		}
		String ipCode0 = StringUtils.trim(ipArr[0]);
		String ipCode1 = StringUtils.trim(ipArr[1]);
		String ipCode2 = StringUtils.trim(ipArr[2]);
		String ipCode3 = StringUtils.trim(ipArr[3]);
		for(String yxip:yxipList){
			String[] yxipArr = yxip.split("\\.");
			String yxipCode0 = StringUtils.trim(yxipArr[0]);
			if(!ipCode0.equals(yxipCode0)){
				continue;
			}
			String yxipCode1 = StringUtils.trim(yxipArr[1]);
			if(!("*".equals(yxipCode1))&&!(ipCode1.equals(yxipCode1))){
				continue;
			}
			String yxipCode2 = StringUtils.trim(yxipArr[2]);
			if(!("*".equals(yxipCode2))&&!(ipCode2.equals(yxipCode2))){
				continue;
			}
			String yxipCode3 = StringUtils.trim(yxipArr[3]);
			if(!("*".equals(yxipCode3))&&!(ipCode3.equals(yxipCode3))){
				continue;
			}
			return true;
		}
		return false;
	}
}
