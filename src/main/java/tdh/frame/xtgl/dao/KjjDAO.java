/*
 * Builds the shortcut list for the logged-in user. getKjmenu reads the user's KJMENU string,
 * falling back to the KJMENU of the role named in QSJS. getCurrentSystemAuthKjmenu filters a
 * slash-separated menu string against the user's permission string and the apps the user holds,
 * then hands the resulting SQL to initKjj, which maps rows to Kjj objects. An optional
 * online-users entry and a home-page entry are appended after the queried rows. WebAppContext must
 * hold a current user when the filtering method runs.
 */
package tdh.frame.xtgl.dao;

import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.jdbc.core.support.JdbcDaoSupport;

import tdh.frame.common.UserBean;
import tdh.frame.common.UtilComm;
import tdh.frame.system.TApp;
import tdh.frame.web.context.ActiveUserMap;
import tdh.frame.web.context.WebAppContext;
import tdh.frame.xtgl.Kjj;

public class KjjDAO extends JdbcDaoSupport {
	private static final Log log = LogFactory.getLog(KjjDAO.class);

	/**
	 * Runs the caller's SQL as given and copies each row into a Kjj. Null or absent columns leave
	 * the field unset. FDM, GNDM and MC are trimmed, while URL and YYDM are copied untrimmed. A
	 * runtime failure is logged and rethrown unchanged.
	 */
	public List<Kjj> initKjj(String sql) {
		List<Kjj> list=new ArrayList<Kjj>();
		try {
			List<Map> row=(List) this.getJdbcTemplate().queryForList(sql);
			int len=row.size();
			for(int i=0;i<len;i++){
				Kjj instance=new Kjj();
				Map map=(Map)row.get(i);
				if(map.get("FDM")!=null){
					instance.setFdm(UtilComm.trim((String)map.get("FDM")));
				}
				if(map.get("GNDM")!=null){
					instance.setGndm(UtilComm.trim((String)map.get("GNDM")));
				}
				if(map.get("MC")!=null){
					instance.setMc(UtilComm.trim((String)map.get("MC")));
				}
				if(map.get("SFXZ")!=null){
					// String.valueOf lets SFXZ parse whether the driver returns a number or text,
					// such as the literal '1' selected in getCurrentSystemAuthKjmenu; a
					// non-numeric value throws NumberFormatException.
					instance.setSfxz(Integer.parseInt(String.valueOf(map.get("SFXZ"))));
				}
				if(map.get("URL")!=null){
					instance.setUrl((String)map.get("URL"));
				}
				if(map.get("YYDM")!=null){
					instance.setYydm((String)map.get("YYDM"));
				}
                list.add(instance);
			}
			return list;
		} catch (RuntimeException re) {
			log.error("快捷键信息", re);
			throw re;
		}
	}
	
	public String getKjmenu(String yhdm){
        // Codes of six or more characters whose lowercased text from index 6 onward equals "admin"
        // get an empty menu without any query.
        if(yhdm.length()>=6 && "admin".equals(yhdm.toLowerCase().substring(6))){
            return "";
        }
		// queryForMap needs exactly one T_USER row for the code; no row or several rows raise an
		// exception.
		Map map=this.getJdbcTemplate().queryForMap("select KJMENU,QSJS FROM T_USER WHERE YHDM=? ",
				new Object[] { yhdm }, new int[] { Types.VARCHAR });
		String kjmenu=(String)map.get("KJMENU");
		String qsjs=(String)map.get("QSJS");
		kjmenu=UtilComm.trim(kjmenu);
		qsjs=UtilComm.trim(qsjs);
		if("".equals(kjmenu) && !"".equals(qsjs)){//如果该用户上没有设置快捷键则从当角色的快捷键设置
			List<Map> row=(List) this.getJdbcTemplate().queryForList("select KJMENU from T_ROLE where JSDM=?",
					new Object[] { qsjs },new int[]{Types.VARCHAR});
			// The role's menu is taken only when exactly one T_ROLE row matches; otherwise kjmenu
			// stays empty.
			if(row.size()==1){
				Map map2=(Map)row.get(0); 
				kjmenu=(String)map2.get("KJMENU");
			}
		}
		// Trimmed again because a value taken from the role row has not been trimmed yet.
		kjmenu=UtilComm.trim(kjmenu);
		return kjmenu;
	}
	
	public List<Kjj> getCurrentSystemAuthKjmenu(String kjemnu){
		
		List<TApp> applist = WebAppContext.getUserHasApp();
		
		UserBean user=WebAppContext.getCurrentUser();
		StringBuilder cond=new StringBuilder();
		if (applist !=null)
		for (TApp app : applist){
			if (cond.length()>0){
				cond.append(" or");
			}
			// Each held app adds an OR term, so apps A and B give " and ( YYDM='A' or YYDM='B')";
			// with no apps the module query has no app filter.
			cond.append(" YYDM='"+app.getAppid()+"'");
		}
		if(cond.length()>0){
			cond.insert(0, " and (").append(")");
		}
		if(kjemnu==null){
			kjemnu="";
		}
		String[] menu=kjemnu.split("/");
		StringBuilder newmenu=new StringBuilder();
		for(String str:menu){
			// A code is kept when the permission string holds it between slashes or followed by an
			// underscore, so permissions "/m1_2/" keep m1. Kept codes are written as "/a//b/". A
			// null permission string keeps nothing.
			if(user.getYhqx()!=null && (user.getYhqx().indexOf("/"+str+"/")>=0 ||
					user.getYhqx().indexOf("/"+str+"_")>=0)){
				newmenu.append("/"+str+"/");
			}
		}
		// charindex looks for '/'+GNDM+'/' inside the kept string, so only whole codes match and
		// an empty string yields no module rows; SFXZ is fixed to '1' for every row.
		List<Kjj> list=initKjj("select GNDM,FDM,MC,'1' as SFXZ ,URL ,YYDM from T_MODULE  "
				+ "where  charindex('/' || T_MODULE.GNDM || '/', '"+newmenu.toString()+"') > 0 "+cond.toString());
		
		//在线人员特殊处理，不由Gndm带出
		if(WebAppContext.getWebConfig().isOnlineShow()){
		  Kjj kjj=new Kjj();
          kjj.setGndm("online");
          // The count is taken for the current user's FYDM and wrapped in a span with id
          // _onlineCount.
          kjj.setMc("在线用户"+"(<span id=\"_onlineCount\" style=\"color:red;\">"+ActiveUserMap.getActiveUserCount(user.getFydm())+"</span>)");
          kjj.setUrl("online.jsp");
          kjj.setYydm("COMM");
          list.add(kjj);
		}
		//我的主页特殊处理，人为增加进来
		Kjj kjj=new Kjj();
		kjj.setGndm("mypage");
		kjj.setMc("我的主页");
		kjj.setUrl("frame/portal/wdzy/tdhportals.jsp");
		kjj.setYydm("COMM");
		list.add(kjj);
		return list;
	}
	
}
