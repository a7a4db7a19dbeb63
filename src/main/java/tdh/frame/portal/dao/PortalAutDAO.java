/*
 * Keeps portal permissions and portlet placement in step through Hibernate native SQL. Portal_Aut
 * rows grant portlets to users (SQLX 'user') or roles (SQLX 'role'). Portal_Display rows record
 * the column (SSLH) and position (PDWZ) of a portlet on a tab for an owner type LEIX and owner
 * DXDM, and Portal_User_Tab_Layout links each owner's tab to a layout code whose ratio string sits
 * in Portal_Layout. doAut, doRoleAut and doSetDisplay share one path: run their delete step, read
 * newly granted portlets grouped by tab, look up each tab's ratio string, stack the new portlets
 * into the shortest columns and write the rows through updatePortalDisplay. The yydmCond and
 * yydmCondB fields, set by initYydmCond, hold an application-code filter that many queries append,
 * so that call has to come first on the same instance; rows of court '999999' fill in wherever the
 * given court code has no row with the same portlet or tab code.
 */
package tdh.frame.portal.dao;

import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.Hibernate;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.springframework.context.ApplicationContext;
import org.springframework.orm.hibernate3.HibernateCallback;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

import tdh.frame.common.UtilComm;
import tdh.frame.portal.PortalAut;
import tdh.frame.portal.PortalAutId;
import tdh.frame.portal.PortalDisplay;
import tdh.frame.portal.PortalPortlet;
import tdh.frame.portal.PortalPortletId;
import tdh.frame.portal.PortalTab;
import tdh.frame.web.context.WebAppContext;

/**
 * A data access object (DAO) providing persistence and search support for
 * PortalAut entities.
 */

public class PortalAutDAO extends HibernateDaoSupport {
	private static final Log log = LogFactory.getLog(PortalAutDAO.class);
	
	/**
	 * Filter text " and Portal_Portlet.YYDM in (...) " built by initYydmCond; it stays null until
	 * that call, and the queries over Portal_Portlet that append it expect it to be set.
	 */
	private String yydmCond;//应用代码条件
	/**
	 * Same filter written against alias B; only getPortletForBj appends it, and that method leaves
	 * it out while it is still null.
	 */
	private String yydmCondB;//应用代码条件加b
	
	/**
	 * Hook that Spring's DaoSupport calls once after the bean's properties are set; nothing extra
	 * is prepared here.
	 */
	protected void initDao() {
		// do nothing
	}

	/**
	 * Persists a new grant row through HibernateTemplate; a RuntimeException is logged and
	 * rethrown so the caller still sees the failure.
	 */
	public void save(PortalAut transientInstance) {
		log.debug("saving PortalAut instance");
		try {
			getHibernateTemplate().save(transientInstance);
			log.debug("save successful");
		} catch (RuntimeException re) {
			log.error("save failed", re);
			throw re;
		}
	}

	/**
	 * 初始化应用代码条件语句
	 * @param yydm
	 */
	public void initYydmCond(String yydm){
		// Both filters are cleared before being rebuilt, so application codes from an earlier call
		// do not stay in the shared instance state.
		yydmCond = "";
		yydmCondB = "";
		if (yydm == null){
			yydm = "";
		}
		
		// The shared code COMM is put first, so common portlets match along with the requested
		// applications.
		yydm = "COMM," + yydm;
		
		if (yydm.equals("")){
			return;
		}
		
		StringBuffer tempStr = new StringBuffer();
		// Example: yydm "A,B" becomes "COMM,A,B", the loop builds ",'COMM','A','B'" and the filter
		// reads YYDM in ('COMM','A','B'); a null yydm leaves only 'COMM', since split drops the
		// trailing empty piece.
		String [] yydms = yydm.split("\\,");
		if (yydms.length > 0){
			for (String yydm1:yydms){
				tempStr.append(",'" + yydm1 + "'");
			}	

			// substring(1) drops the comma that the first append put in front of the list.
			yydmCond = " and Portal_Portlet.YYDM in (" + tempStr.substring(1) + ") ";
			yydmCondB = " and B.YYDM in (" + tempStr.substring(1) + ") ";
		}
	}
	
	/**
	 * 获取当前布局
	 * @return
	 */
	private Object getBjsmForBj(final String leix,final String dxdm,final String bqdm){
		// Returns the BJSM ratio string of the layout chosen for one owner's tab, or null when no
		// row matches; uniqueResult throws if the join yields more than one row.
		return getHibernateTemplate().execute(new HibernateCallback(){
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				String sqlStr ="select BJSM from Portal_Layout A,Portal_User_Tab_Layout B where ";
				       sqlStr += "A.BJDM = B.BJDM and B.LEIX = '" + leix + "' and B.DXDM = '" + dxdm + "' "+
				                 "and B.BQDM = '" + bqdm + "'";		
				// Hibernate.STRING maps BJSM to a Java String, which doLayout casts directly.
				return session.createSQLQuery(sqlStr).addScalar("BJSM", Hibernate.STRING).uniqueResult();
			}
		});
	}
	
	/**
	 * 获取当前用户所有门户
	 * @return list
	 */
	private List<Object[]> getPortletForBj(final String leix,final String dxdm,final String bqdm){
		// Reads every portlet already displayed on one owner's tab, joined to Portal_Portlet for
		// its PDZK flag, with codes right-trimmed in SQL.
		return getHibernateTemplate().executeFind(new HibernateCallback(){
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				String sqlStr ="select RTRIM(A.PDDM) PDDM,RTRIM(A.SSLH) SSLH, A.PDWZ as PDWZ,A.PDGD as PDGD,B.PDZK as PDZK " +
						        "from Portal_Display A,Portal_Portlet B ";
				       sqlStr += "where A.PDDM = B.PDDM and A.LEIX = '" + leix + "' and A.DXDM = '" + dxdm + "' and A.BQDM = '" + bqdm + "' ";
				// The application filter applies only once initYydmCond has run; before that
				// portlets of every application on the tab are returned.
				if (yydmCondB != null){
				       sqlStr += yydmCondB;
				}
				// Scalars follow the select order, so doLayout reads index 0 to 4 as PDDM, SSLH,
				// PDWZ, PDGD, PDZK, with PDWZ and PDGD as Integer.
				return session.createSQLQuery(sqlStr).addScalar("PDDM", Hibernate.STRING).
					      					 addScalar("SSLH", Hibernate.STRING).
					      					 addScalar("PDWZ", Hibernate.INTEGER).
					      					 addScalar("PDGD", Hibernate.INTEGER).
					      					 addScalar("PDZK", Hibernate.STRING).list();
			}
		});
	}
	
	/**
	 * 布局
	 * @param leix
	 * @param dxdm
	 * @param bqdm
	 */
	public void doLayout(String leix,String dxdm,String bqdm){
		// Rebuilds the placement of all portlets on one tab from empty columns: the portlets go
		// into ht_pd, the tab's ratio string becomes columns, each turn puts the tallest remaining
		// portlet into the shortest column, and the collected positions are written back by
		// updatePortalDisplayForBj.
		String pddm="";
		String sslh="";
		String pdzk = "";
		int pdwz = 0;
		int pdgd = 0;
		
		String bjsm = "";
		Hashtable<Object,Object> ht_pd = new Hashtable<Object,Object>(); //门户
		Hashtable<Object,Object> ht_pd_k = new Hashtable<Object,Object>(); //可压缩门户
	
		Hashtable<Object,Object> ht_bjsx = null; //布局属性
		
		Hashtable<Object,Object> ht_update = new Hashtable<Object,Object>(); //用于更新户户的门户布局

		String isAvg = "0";
		int i =0;
		int count = 0;
		int j = 0;
		try{
			//获取当前用户所有门户
			List<Object[]> listpt = getPortletForBj(leix, dxdm, bqdm);
			int ii = 0;
			// One map entry per portlet code; a code repeated in the result overwrites the earlier
			// entry.
			for (Object[] obj : listpt){
				ii = 0;
	   	  		pddm = UtilComm.trim((String)obj[ii++]); 	//门户代码
		  	  	sslh = UtilComm.trim((String)obj[ii++]);	//所在栏号
		  	  	if(obj[ii++] == null){
		  	  		pdwz = 1;
		  	  	}else{
		  	  		pdwz = (Integer)obj[ii];      	  	//门户位置
		  	  	}
		  	  	
		  	  	pdgd = (Integer)obj[ii++];;      	  	//门户高度
		  	  	pdzk = UtilComm.trim((String)obj[ii++]);;      	  	//是否可以折叠
			
				ptempBjClass pt = new ptempBjClass();
				pt.setSslh(sslh);
				pt.setPdwz(pdwz);
				pt.setPdgd(pdgd);
				pt.setPddm(pddm);
				pt.setPdzk(pdzk);
				ht_pd.put(pddm, pt);
			}
			
			//获取当前布局
			bjsm = (String)getBjsmForBj(leix, dxdm, bqdm);
			
			//获取布局属性
			ht_bjsx = getBjsx(bjsm);
			isAvg = "0";
			if(isAvg.equals("1")){
				movePdForBj(ht_pd,ht_pd_k);
			}
			
			// Columns sit in ht_bjsx under the keys "1" to "count", and getBjsx stores the count
			// itself as text under "count".
			count = Integer.parseInt((String)ht_bjsx.get("count"));
			// Repeats until both pools are empty or the picker returns null; each pass places
			// exactly one portlet.
			while(true){
				if (!ht_pd.isEmpty() || !ht_pd_k.isEmpty()){
					//取栏高度最少，多个栏时取第一栏
					j=1;
					// Finds the shortest column, keeping the first on ties because only a strictly
					// smaller height replaces the choice. Example: heights 300, 100, 100 give j =
					// 2.
					for(i=1;i <= count;i++){ 
						columnBjClass col3 = (columnBjClass)ht_bjsx.get(String.valueOf(i));
						if(i==1)pdgd = col3.getDqgd();
						if(pdgd > col3.getDqgd()){
							pdgd = col3.getDqgd();
							j=i;
						}
					}
					//获取最大材门户
					columnBjClass col4 = (columnBjClass)ht_bjsx.get(String.valueOf(j));
					ptempBjClass pc = new ptempBjClass();
					if(isAvg.equals("1")){
						if(col4.getKzbs().equals("k") && !ht_pd_k.isEmpty()){
							pc = getPortletForZdBj(ht_pd_k);
						}else {
							pc = getPortletForZdBj(ht_pd);
						}
					}else{
						// getPortletForZdBj removes the portlet it returns, which is what empties
						// the pool and ends the loop.
						pc = getPortletForZdBj(ht_pd);
					}
					if(pc == null)
						break;
					//更新栏属性
					col4.setPdsl(col4.getPdsl() + 1);
					// The column grows by the portlet's height and its highest position goes up by
					// one, and that new position becomes the portlet's PDWZ. Example: a column at
					// 0/0 that takes a 300-high portlet moves to 300/1.
					col4.setDqgd(col4.getDqgd() + pc.getPdgd());
					col4.setZdxh(col4.getZdxh() + 1);
					ht_bjsx.put(String.valueOf(j), col4);
					
					//更新临时存储
					ptempBjClass pt = new ptempBjClass();
					pt.setPddm(pc.getPddm());
					// SSLH is stored as the 1-based column number in text form.
					pt.setSslh(String.valueOf(j));
					pt.setPdwz(col4.getZdxh());
					pt.setPdgd(pc.getPdgd());
					// Keyed by portlet code, so each portlet carries a single pending position.
					ht_update.put(pc.getPddm(), pt);
				}else {
					break;
				}
			}
			
			//更新数据库
				updatePortalDisplayForBj(leix, dxdm, bqdm, ht_update);
		}catch(Exception e){
			// Any exception, including a non-numeric ratio in the layout string, is printed and
			// not rethrown, so callers of doLayout receive no error.
			e.printStackTrace();
		}		
	}
	
	/**
	 * Moves each portlet whose PDZK is "k" from ht_pd into ht_pd_k under the same code, so the two
	 * pools can be fed to different columns.
	 */
	public void movePdForBj(Hashtable ht_pd,Hashtable<Object,Object> ht_pd_k){
		Enumeration en = ht_pd.keys();
		while(en.hasMoreElements()){
			String pddm = (String)en.nextElement();
			ptempBjClass pc = (ptempBjClass)ht_pd.get(pddm);
			if(pc.getPdzk().equals("k")){
				ht_pd_k.put(pddm, pc);
				ht_pd.remove(pddm);
			}
		}
	}
	
	/**
	 * 更新已授权门户布局
	 * @param leix
	 * @param dxdm
	 * @param bqdm
	 * @param ht_update
	 */
	private void updatePortalDisplayForBj(final String leix,final String dxdm,final String bqdm,final Hashtable ht_update){
		// Writes each pending position as an UPDATE of SSLH and PDWZ on the owner's existing
		// Portal_Display row for the tab; PDGD is not changed and no row is inserted.
		getHibernateTemplate().execute(new HibernateCallback(){
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				String sqlStr="";
				Enumeration en = ht_update.keys();
				while(en.hasMoreElements()){
					String pddm = (String)en.nextElement();
					ptempBjClass pt = (ptempBjClass)ht_update.get(pddm);
					// Owner and tab are spliced into the text, while column, position and portlet
					// code are bound as parameters 0, 1 and 2.
					sqlStr = "update Portal_Display set SSLH = ?,PDWZ = ? where LEIX = '"
						+ leix + "' and DXDM = '" + dxdm + "' and BQDM = '" + bqdm + "' and PDDM = ?";
					session.createSQLQuery(sqlStr)
						.setParameter(0, pt.getSslh())
						.setParameter(1, pt.getPdwz())
						.setParameter(2, pt.getPddm())
						.executeUpdate();
				}
				return null;
			}
		});
	}

	/**
	 * 获取布局信息
	 * @param bjsm
	 * @return ht_bqbj
	 */
	public Hashtable<Object,Object> getBjsx(String bjsm){
		// Parses a ratio string such as "30:40:30" into columns of zero height; "1".."n" hold
		// columnBjClass objects, "count" holds n as text and "0" holds "1" for uneven ratios, else
		// "0".
		Hashtable<Object,Object> ht_bqbj = new Hashtable<Object,Object>(); //布局属性
		StringTokenizer t = new StringTokenizer(bjsm,":");
		String isAvg = "0"; //是否平均
		String dqbl = "";
		String sybl = ","; //已出现的比例
		int i =0;
		int count = 0;
		double maxWidth = 0;
		while(t.hasMoreTokens()){
			dqbl = t.nextToken();
			// maxWidth keeps the largest ratio; a token that is not a number makes parseDouble
			// throw.
			if(Double.parseDouble(dqbl) > maxWidth) maxWidth = Double.parseDouble(dqbl);
			count++;
			// sybl only ever records the first ratio, so isAvg turns "1" when any later ratio
			// differs from it. Example: "30:40:30" finds 40 missing from ",30," and gives "1";
			// "50:50" gives "0".
			if(sybl.equals(",")){
				sybl += dqbl+",";
			}else{
				if(sybl.indexOf("," + dqbl+",") < 0){
					isAvg = "1";
				}
			}
			
			// Each token becomes one column keyed by its 1-based number.
			columnBjClass col = new columnBjClass();
			col.setSxh(count);
			col.setFpbl(dqbl);
			ht_bqbj.put(String.valueOf(count), col);
		}
		ht_bqbj.put("0", isAvg);
		ht_bqbj.put("count", String.valueOf(count));
		// With uneven ratios every column whose ratio equals the maximum within 0.001 gets kzbs
		// "k"; for "30:40:30" that is column 2 only, the others keep "z".
		if (isAvg.equals("1")){
			for(i=1;i <= count;i++){
				columnBjClass col1 = (columnBjClass)ht_bqbj.get(String.valueOf(i));
				dqbl = col1.getFpbl();
				if(Math.abs(Double.parseDouble(dqbl) - maxWidth) < 0.001){
					col1.setKzbs("k");
					ht_bqbj.put(String.valueOf(i), col1);
				}
			}
		}
	
		return ht_bqbj;
	}

	/**
	 * 获取角色新的权限
	 * @return
	 */
	private List<Object[]> getNewRoleAut(final String fydm,final String leix,final String dxdm){
		// Returns portlets granted to role dxdm at court fydm that are not on a public tab (SFGK
		// '1') and that the role does not yet display as a 'prle' row.
		return getHibernateTemplate().executeFind(new HibernateCallback(){
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				String sqlStr="";
				// AND binds tighter than OR, so this reads: the court's own rows, or rows of
				// '999999' whose PDDM the court does not define but '999999' does.
				String newCond =  " (FYDM = '" + fydm + "' or FYDM = '999999' " + 
				   			  	  " and (PDDM not in (select PDDM from Portal_Portlet where FYDM ='" + fydm + "') " +
				   			  	  " and PDDM in (select PDDM from Portal_Portlet where FYDM = '999999')))";
		    	// The fourteen columns are read back by index in the calling methods, so the
		    	// select order and the addScalar order must stay aligned.
		    	sqlStr  = "select PDDM,PDBT,PDTB,PDDZ,PDGD,PDZK,PDXS,PDTD,PDZDH,BQDM,SFGK,SFJY,CJR,CJRQ";
		    	sqlStr += " from Portal_Portlet";
			  	sqlStr += " where " + newCond;
			  	sqlStr += yydmCond;					
		    	sqlStr += " and BQDM not in (select BQDM from Portal_Tab where SFGK ='1') and PDDM in ( ";
		    	sqlStr += " select PDDM from Portal_Aut ";
		    	sqlStr += " where SQLX = 'role' and DXDM = '" + dxdm + "' and FYDM = '" + fydm + "'";
		    	sqlStr += ") ";
		    	//显示时为当前角色的门户
		    	sqlStr += " and BQDM || '_' || PDDM not in (";
		    	sqlStr += " select BQDM || '_' || PDDM from Portal_Display ";
		    	sqlStr += " where LEIX = 'prle' and DXDM = '" + dxdm + "' and FYDM = '" + fydm + "'";
		    	sqlStr += ")";
		    	return session.createSQLQuery(sqlStr).
		    			addScalar("PDDM", Hibernate.STRING).
			      		addScalar("PDBT", Hibernate.STRING).
			      		addScalar("PDTB", Hibernate.STRING).
			      		addScalar("PDDZ", Hibernate.STRING).
			      		addScalar("PDGD", Hibernate.INTEGER).
			      		addScalar("PDZK", Hibernate.STRING).
			      		addScalar("PDXS", Hibernate.STRING).
			      		addScalar("PDTD", Hibernate.STRING).
			      		addScalar("PDZDH", Hibernate.STRING).
			      		addScalar("BQDM", Hibernate.STRING).
			      		addScalar("SFGK", Hibernate.STRING).
			      		addScalar("SFJY", Hibernate.STRING).
			      		addScalar("CJR", Hibernate.STRING).
			      		addScalar("CJRQ", Hibernate.STRING).
		    	 	    list();
			}
		});
	}
	
	/**
	 * 获取新的权限
	 * @return
	 */
	private List<Object[]> getNewAut(final String fydm,final String leix,final String dxdm){
		// Returns portlets granted to user dxdm directly or through a role the user holds at court
		// fydm, off public tabs, and not yet displayed for owner type leix and dxdm.
		return getHibernateTemplate().executeFind(new HibernateCallback(){
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				String sqlStr="";
			    String newCond =  " (FYDM = '" + fydm + "' or FYDM = '999999'" + 
		   			  	  	  " and (PDDM not in (select PDDM from Portal_Portlet where FYDM ='" + fydm + "') " +
		   			  	  	  " and PDDM in (select PDDM from Portal_Portlet where FYDM = '999999')))";
			    sqlStr  = "select PDDM,PDBT,PDTB,PDDZ,PDGD,PDZK,PDXS,PDTD,PDZDH,BQDM,SFGK,SFJY,CJR,CJRQ";
			    sqlStr += " from Portal_Portlet";
			    sqlStr += " where ";
			  	sqlStr += newCond ;
			  	sqlStr += yydmCond;
			  	sqlStr += " and BQDM not in (select BQDM from Portal_Tab where SFGK ='1') and PDDM in ( ";
			  	sqlStr += " select PDDM from Portal_Aut ";
			    //权限设为用户或为用户所在法院的权限
			  	sqlStr += " where (SQLX = 'user' and DXDM = '" + dxdm + "') ";
			    sqlStr += " or (SQLX = 'role' and FYDM = '" + fydm + "' and DXDM in (select JSDM from T_USERROLE where YHDM = '" + dxdm + "')) ";
			  	sqlStr += ") ";
			    //显示时为当前用户的门户
			    sqlStr += " and BQDM || '_' || PDDM not in (";
		    	sqlStr += " select BQDM || '_' || PDDM from Portal_Display ";
			    sqlStr += " where LEIX = '" + leix + "' and DXDM = '" + dxdm + "' )";
			    //如果为用户已选的则剔除被取消的取消在权限中
			    if(leix.equals("user")){
			    	sqlStr += " and BQDM || '_' || PDDM not in  ";
			    	sqlStr += " (select BQDM || '_' || PDDM from Portal_Unchecked ";
			    	sqlStr += " where YHDM = '" + dxdm +"'  and FYDM = '" + fydm + "')";
			    }
			    return session.createSQLQuery(sqlStr).
			    		addScalar("PDDM", Hibernate.STRING).
		      			addScalar("PDBT", Hibernate.STRING).
		      			addScalar("PDTB", Hibernate.STRING).
		      			addScalar("PDDZ", Hibernate.STRING).
		      			addScalar("PDGD", Hibernate.INTEGER).
		      			addScalar("PDZK", Hibernate.STRING).
		      			addScalar("PDXS", Hibernate.STRING).
		      			addScalar("PDTD", Hibernate.STRING).
		      			addScalar("PDZDH", Hibernate.STRING).
		      			addScalar("BQDM", Hibernate.STRING).
		      			addScalar("SFGK", Hibernate.STRING).
		      			addScalar("SFJY", Hibernate.STRING).
		      			addScalar("CJR", Hibernate.STRING).
		      			addScalar("CJRQ", Hibernate.STRING).
			    		list();
			}
		});
	}
	
	/**
	 * 查看角色或用户与标签关系
	 * @param leix
	 * @param dxdm
	 * @return
	 */
	private List<Object> getBqdmRel(final String leix,final String dxdm){
		// Lists the non-public tabs for which owner type leix and dxdm already has a
		// Portal_User_Tab_Layout row.
		return getHibernateTemplate().executeFind(new HibernateCallback(){
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				String sqlStr="";
		    	// Public tabs (SFGK '1') are excluded here as in the grant queries.
		    	sqlStr = "select b.BQDM as BQDM from Portal_User_Tab_Layout a,Portal_Tab b where a.BQDM = b.BQDM and b.SFGK<>'1' and a.LEIX = '" + leix + "' and a.DXDM = '" + dxdm + "'";
		    	return session.createSQLQuery(sqlStr).addScalar("BQDM", Hibernate.STRING).list();
			}
		});
	}
	
	/**
	 * 替换字符串
	 * @param strSource
	 * @param strFrom
	 * @param strTo
	 * @return
	 */
	private String replace(String strSource, String strFrom, String strTo) {    
		// An empty search string returns the source as is; without this guard indexOf would keep
		// matching at 0 and the loop would not end.
		if (strFrom==null || strFrom.equals("")) {
    		return strSource;    
    	}        
		
    	StringBuffer sb = new StringBuffer(); 
    	int intFromLen = strFrom.length();
    	int intPos; 
    	// Each match is cut out and replaced, then the search goes on after it. Example:
    	// replace(",a,b,", ",a,", ",") gives ",b,".
    	while ((intPos=strSource.indexOf(strFrom)) != -1) { 
    		sb.append(strSource.substring(0,intPos)); 
    		sb.append(strTo); 
    		strSource = strSource.substring(intPos+intFromLen); 
    	}        
    	sb.append(strSource);        
    	return sb.toString(); 
    } 

	/**
	 * 把满级新权限插入布局中
     * @param fydm
     * @param bqdms1
     * @param leix
     * @param dxdm
	 */
	public void insertBqToTab(final String fydm,final String bqdms1,final String leix,final String dxdm){
		// Adds a Portal_User_Tab_Layout row for each non-public tab whose code appears in bqdms1,
		// taking the tab's QSBJ as its layout code; the NOT IN skips tabs that already have a row
		// for leix, dxdm and fydm, so repeated calls add no duplicates.
		getHibernateTemplate().execute(new HibernateCallback(){
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				String sqlStr="";
				//标签为本级或上级的拥有优先权限
				String newCond =  " and (FYDM = '" + fydm + "' or FYDM = '999999' " +
			   			  	  " and (BQDM not in (select BQDM from Portal_Tab where FYDM ='" + fydm + "') " +
			   			  	  " and BQDM in (select BQDM from Portal_Tab where FYDM = '999999')))";
				sqlStr  = "insert into Portal_User_Tab_Layout(LEIX,DXDM,BQDM,BJDM,FYDM) select distinct '" + leix + "','" + dxdm + "',BQDM,QSBJ,'" + fydm + "' from Portal_Tab where SFGK <>'1'"; 
				sqlStr += newCond;
				// charindex(BQDM, list) > 0 tests whether the tab code occurs inside the caller's
				// comma list, such as ",01,02,".
				sqlStr += " and charindex(BQDM,'" + bqdms1 + "') > 0 and BQDM not in ( select BQDM from Portal_User_Tab_Layout where " +
				          "LEIX = '" + leix + "' and DXDM = '" + dxdm + "' and FYDM = '" + fydm + "')";
		    	session.createSQLQuery(sqlStr).executeUpdate();
				return null;
			}
		});
	}
	
	/**
	 * 取当前用户已有的布局
	 * @param leix
	 * @param dxdm
	 * @param fydm
	 * @return
	 */
	private List<Object[]> getRecentTab(final String leix,final String dxdm,final String fydm){
		// Returns (BQDM, BJDM) pairs for the tabs of owner type leix and dxdm at court fydm;
		// callers turn BJDM into a ratio string through getAllLayout.
		return getHibernateTemplate().executeFind(new HibernateCallback(){
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				String sqlStr="";
				sqlStr = "select BQDM,BJDM from Portal_User_Tab_Layout where LEIX = '" + leix + "' and DXDM = '" + dxdm + "' and FYDM = '" + fydm + "' ";
		    	return session.createSQLQuery(sqlStr).
		    			addScalar("BQDM", Hibernate.STRING).
		    			addScalar("BJDM", Hibernate.STRING).
		    			list();
			}
		});
	}
	
	/**
	 * 获取用户已经存在的布局新布局时各栏属性不变
	 * @return
	 */
	private List<Object[]> getRecentBj(final String leix,final String dxdm,final String bqdm,final String bjsm,final String fydm){
		// Summarises one tab per stored column: portlet count (CNT), summed height (PDGD) and
		// highest position (PDWZ); the bjsm argument does not enter the query.
		return getHibernateTemplate().executeFind(new HibernateCallback(){
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				String sqlStr="";
				// Sorted by SSLH, but the caller matches rows by column key, so the order does not
				// change the result.
				sqlStr = " select SSLH,count(*) as CNT,sum(PDGD) as PDGD,max(PDWZ) as PDWZ from Portal_Display where " +
						 "LEIX = '" + leix + "' and DXDM = '" + dxdm + "' and BQDM = '" + bqdm + "' and FYDM = '" + fydm + "' " +
						 "group by SSLH order by SSLH";
		    	// CNT, PDGD and PDWZ come back as Integer and are unboxed by getBjsx.
		    	return session.createSQLQuery(sqlStr).
		    			addScalar("SSLH", Hibernate.STRING).
		    			addScalar("CNT", Hibernate.INTEGER).
		    			addScalar("PDGD", Hibernate.INTEGER).
		    			addScalar("PDWZ", Hibernate.INTEGER).
		    			list();
			}
		});
	}
	
	/**
	 * 获取布局属性
	 * @param bjsm
	 * @return ht_bqbj
	 */
	public Hashtable getBjsx(String leix,String dxdm,String bqdm,String bjsm,String fydm){
		// Same parsing as the one-argument getBjsx but with columnClass objects, which are then
		// seeded from the owner's stored placement on the tab so new portlets stack under existing
		// ones instead of starting at height zero.
		Hashtable ht_bqbj = new Hashtable(); //布局属性
		StringTokenizer t = new StringTokenizer(bjsm,":");
		String isAvg = "0"; //是否平均分配
		String dqbl = "";
		String sybl = ","; //已出现的比例
		int i =0;
		int count = 0;
		double maxWidth = 0;
		String sslh = "";
		int pdsl = 0;
		int pdgd = 0;
		int zdxh = 0;
		while(t.hasMoreTokens()){
			dqbl = t.nextToken();
			if(Double.parseDouble(dqbl) > maxWidth) maxWidth = Double.parseDouble(dqbl);
			count++;
			if(sybl.equals(",")){
				sybl += dqbl+",";
			}else{
				if(sybl.indexOf("," + dqbl+",") < 0){
					isAvg = "1";
				}
			}
			
			columnClass col = new columnClass();
			col.setSxh(count);
			col.setFpbl(dqbl);
			ht_bqbj.put(String.valueOf(count), col);
		}
		ht_bqbj.put("0", isAvg);
		ht_bqbj.put("count", String.valueOf(count));
		if (isAvg.equals("1")){
			for(i=1;i <= count;i++){
				columnClass col1 = (columnClass)ht_bqbj.get(String.valueOf(i));
				dqbl = col1.getFpbl();
				if(Math.abs(Double.parseDouble(dqbl) - maxWidth) < 0.001){
					col1.setKzbs("k");
					ht_bqbj.put(String.valueOf(i), col1);
				}
			}
		}
		// Example: layout "50:50" with stored SSLH 1 (2 portlets, height 500, position 2) and SSLH
		// 2 (1, 200, 1) starts column 1 at 500/2 and column 2 at 200/1, so the next portlet goes
		// to column 2 at position 2.
		try{
			//取数据库
			List<Object[]> list = getRecentBj(leix,dxdm,bqdm,bjsm,fydm);
			int ii = 0;
			for (Object[] obj : list){
				ii = 0;
		  	  	sslh = UtilComm.trim((String)obj[ii++]);;	//所在栏号
		  	  	// Rows with a blank or non-integer SSLH name no column and are skipped.
		  	  	if ("".equals(sslh)) continue;
		  	  	//验证是否是所在栏号整数时的约束
		  	  	if (!isNumber(sslh)) continue;
		  	  	pdsl = (Integer)obj[ii++];;      	//门户数量
		  	  	pdgd = (Integer)obj[ii++];;      	//栏高度
		  	  	zdxh = (Integer)obj[ii++];;      	//最大序号
		  	  	//取布局属性
		  	  	columnClass col1 = (columnClass)ht_bqbj.get(sslh);
				// Columns beyond the current layout are ignored: after a move from three columns
				// to two, portlets stored in column 3 add nothing to either height.
				if (col1 == null)continue;
				//当前布局和原布局一致时更新属性信息
				col1.setPdsl(pdsl);
				// Stored count, highest position and height replace the zero defaults, so
				// placement continues where each column ends.
				col1.setZdxh(zdxh);
				col1.setDqgd(pdgd);
				ht_bqbj.put(sslh, col1);
			}
		return ht_bqbj;
		} catch (RuntimeException re) {
			log.error("failed", re);
			throw re;
		}
	}
	
	/**
	 * Same split as movePdForBj, for PortalPortlet values: portlets whose PDZK is "k" go to
	 * ht_pd_k, which the placement loops feed to columns marked kzbs "k".
	 */
	public void movePd(Hashtable ht_pd,Hashtable<Object,Object> ht_pd_k){
		Enumeration en = ht_pd.keys();
		while(en.hasMoreElements()){
			String pddm = (String)en.nextElement();
			PortalPortlet pc = (PortalPortlet)ht_pd.get(pddm);
			if(pc.getPdzk().equals("k")){
				ht_pd_k.put(pddm, pc);
				ht_pd.remove(pddm);
			}
		}
	}

	/**
	 * 判断字符串是否是整型
	 * @param StringValue
	 * @return
	 */
	private boolean isNumber(String StringValue) {
		// Integer.parseInt decides: "2" passes, while "2a", "" and " 2" fail, since parseInt does
		// not trim.
		try {
			Integer.parseInt(StringValue);
			return true;
		} catch(NumberFormatException e) {
			return false;
		}
	}
	
	/**
	 * 获取最长的门户
	 * @param ht_pd1
	 * @return ptempBjClass
	 */
	public ptempBjClass getPortletForZdBj(Hashtable ht_pd1){
		// Takes the portlet with the greatest height out of the map and returns it, or null when
		// the map is empty; callers rely on the removal to shrink their pool.
		if (ht_pd1.isEmpty()) return null;
		
		int maxgd = 0;
		String s1 = "";
		ptempBjClass pc = null;
		Enumeration en = ht_pd1.keys();
		while(en.hasMoreElements()){
			String pddm = (String)en.nextElement();
			pc = (ptempBjClass)ht_pd1.get(pddm);
			// Only a strictly greater height wins, so among equal heights the one met first in
			// Hashtable key order is taken.
			if (maxgd < pc.getPdgd()) {
				maxgd = pc.getPdgd();
				s1 = pddm;
			}
		}
		pc = (ptempBjClass)ht_pd1.get(s1);
		ht_pd1.remove(s1);
		return pc;
	}
	
	/**
	 * 取最长的门户
	 * @param ht_pd1
	 * @return PortalPortlet
	 */
	public PortalPortlet getPortlet(Hashtable ht_pd1){
		// PortalPortlet counterpart of getPortletForZdBj with the same tie rule; the returned
		// portlet is removed from ht_pd1.
		if (ht_pd1.isEmpty()) return null;
		
		int maxgd = 0;
		String s1 = "";
		PortalPortlet pc = null;
		Enumeration en = ht_pd1.keys();
		while(en.hasMoreElements()){
			String pddm = (String)en.nextElement();
			pc = (PortalPortlet)ht_pd1.get(pddm);
			if (maxgd < pc.getPdgd()) {
				maxgd = pc.getPdgd();
				s1 = pddm;
			}
		}
		pc = (PortalPortlet)ht_pd1.get(s1);
		ht_pd1.remove(s1);
		return pc;
	}
	

	
	/**
	 * 获取所有布局
	 * @return
	 */
	private List<Object[]> getAllLayout(){
		// Reads every layout code with its ratio string; the do* methods turn the rows into a
		// BJDM-to-BJSM map.
		return getHibernateTemplate().executeFind(new HibernateCallback(){
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				String sqlStr="";
				sqlStr = "select BJDM, BJSM from Portal_Layout ";
		    	return session.createSQLQuery(sqlStr).
		    			addScalar("BJDM", Hibernate.STRING).
		    			addScalar("BJSM", Hibernate.STRING).
		    			list();
			}
		});
	}
	/**
	 * 角色重新分配权限时调用
	 * @param fydm
	 * @param dxdm
	 * @param yydm 当重新分配时调用，防止多应用权限存在带到处理后的情况
	 */
	private void deleteRoleAut(final String fydm,final String dxdm,final String yydm){
     	// Removes the role's 'prle' display rows, then its Portal_Role_Unchecked rows, on
     	// non-public tabs whose tab-portlet pair is no longer among portlets granted to the role
     	// at this court within the current application filter.
     	getHibernateTemplate().execute(new HibernateCallback(){
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				String sqlStr="";
			    String newCond = " (FYDM = '" + fydm +"' or FYDM = '999999' " + 
	   			  	  	  " and (PDDM not in (select PDDM from Portal_Portlet where FYDM ='" + fydm + "') " +
	   			  	  	  " and PDDM in (select PDDM from Portal_Portlet where FYDM = '999999' )))";
			    
				//选中的和已选中角色关联的其它户不能删除
				if ("".equals(yydm)){
					// When yydm is empty the delete is not limited to one application; otherwise
					// only rows for portlets of application yydm go, so other applications'
					// placements stay.
					sqlStr = "delete from Portal_Display where BQDM not in (select BQDM from Portal_Tab where SFGK='1') and ";
				}else{
					sqlStr = "delete from Portal_Display where PDDM in (select PDDM from Portal_Portlet where YYDM ='" +
							 yydm + "') and BQDM not in (select BQDM from Portal_Tab where SFGK='1') and ";
				}
				// Only the role's own rows, 'prle' with this DXDM and court, are touched.
				sqlStr += " BQDM not in (select BQDM from Portal_Tab where SFGK='1') and ";
				sqlStr += "LEIX = 'prle' and DXDM = '" + dxdm + "' and FYDM = '" + fydm + "' and BQDM ";
				sqlStr += "|| '_' || PDDM  not in (";
				sqlStr += " select BQDM || '_' || PDDM from Portal_Portlet ";
				sqlStr += " where ";
				sqlStr += newCond;
				sqlStr += yydmCond;
				sqlStr += " and PDDM in ( ";
				sqlStr += " select PDDM from Portal_Aut ";
				sqlStr += " where ";
				sqlStr += " SQLX = 'role' and DXDM ='" + dxdm + "' and FYDM = '" + fydm + "'"; 
				sqlStr += "))";
				// flush and clear empty the session between statements so no cached entity
				// outlives the bulk delete.
				session.createSQLQuery(sqlStr).executeUpdate();
				session.flush();
			    session.clear();
			    
			    
				//选中的和已选中角色关联的其它户不能删除
				if ("".equals(yydm)){
					// Same owner and grant test applied to Portal_Role_Unchecked, so the role's
					// unchecked list loses pairs it has no grant for.
					sqlStr = "delete from Portal_Role_Unchecked where BQDM not in (select BQDM from Portal_Tab where SFGK='1') and ";
				}else{
					sqlStr = "delete from Portal_Role_Unchecked where PDDM in (select PDDM from Portal_Portlet where YYDM ='" +
							 yydm + "') and  BQDM not in (select BQDM from Portal_Tab where SFGK='1') and ";
				}
				
				// Matches the owner and grant condition of the Portal_Display delete above.
				sqlStr += "LEIX = 'prle' and DXDM = '" + dxdm + "' and FYDM = '" + fydm + "' and BQDM ";
				sqlStr += "|| '_' || PDDM not in (";
				sqlStr += " select BQDM || '_' ||  PDDM from Portal_Portlet ";
				sqlStr += " where ";
				sqlStr += newCond;
				sqlStr += yydmCond;
				sqlStr += " and PDDM in ( ";
				sqlStr += " select PDDM from Portal_Aut ";
				sqlStr += " where ";
				sqlStr += " SQLX = 'role' and DXDM ='" + dxdm + "' and FYDM = '" + fydm + "'"; 
				sqlStr += "))";
				session.createSQLQuery(sqlStr).executeUpdate();
				session.flush();
			    session.clear();
				return null;
			}
		});		
	}
	
	/**
	 * 分配户角色时调用
	 * @param leix
	 * @param role
	 * @param user
	 * @param fydm
	 */
	public void doRoletoUser(final String leix,final String role,final String user,final String fydm){
		// Copies a role's setup to a user: the user's display and unchecked rows for portlets the
		// role displays or has unchecked are deleted, then the role's 'prle' display rows and
		// unchecked rows are copied under the user; deleting first keeps the copies from doubling
		// rows the user already had.
		getHibernateTemplate().execute(new HibernateCallback(){
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				String sqlStr="";
				//根据数据库类型进行处理
				String dbtype = WebAppContext.getWebConfig().getDbType();
				String s1="";
				String s2="";
				// MySQL rejects a subquery that reads the table a DELETE is changing, so there the
				// inner select is wrapped as the derived table a; other databases get the plain
				// subquery.
				if (dbtype.equals("mysql")){
					s1 = " select a.PDDM from ( ";
					s2 = " a ) ";
				}
			     //清除原门户安排
			    sqlStr = "delete from Portal_Display where LEIX='user' and DXDM='" + user + "' and " +
			    		"(PDDM in (" + s1 + "select PDDM from Portal_Display where LEIX='prle' and FYDM = '" + fydm + "' and " +
			    		"DXDM='" + role + "') " + s2 +
			    		" or PDDM in (select PDDM from Portal_Role_Unchecked where LEIX='prle' and FYDM = '" + fydm + "' and " +
			    		"DXDM ='" + role + "' ))";
			    // Deletes the user's display rows for portlets that the role displays or has
			    // unchecked at court fydm.
			    session.createSQLQuery(sqlStr).executeUpdate();
			    session.flush();
			    session.clear();
				// The user's unchecked rows for those same portlets go too, before the role's list
				// is copied in.
				sqlStr = "delete from Portal_Unchecked where YHDM='" + user + "' and (PDDM in (select PDDM from Portal_Role_Unchecked where " +
						 "LEIX='prle' and FYDM = '" + fydm + "' and DXDM='" + role + "')" +
						 " or PDDM in (select PDDM from Portal_Display where LEIX='prle' and FYDM = '" + fydm + "' and " +
			    		"DXDM ='" + role + "' ))";
				session.createSQLQuery(sqlStr).executeUpdate();
				session.flush();
			    session.clear();
				//添加新的角色授权
				sqlStr  = "insert into Portal_Display(LEIX,DXDM,PDDM,BQDM,SSLH,PDWZ,PDGD,FYDM)select distinct 'user','" + user +
						  "',PDDM,BQDM,SSLH,PDWZ,PDGD,FYDM from Portal_Display where LEIX='prle' and FYDM = '" + fydm + "' and " +
						  "DXDM='" + role + "' ";
			    // Copies the role's tab, column, position, height and court for each portlet to
			    // the user as LEIX 'user'.
			    session.createSQLQuery(sqlStr).executeUpdate();
			    session.flush();
			    session.clear();
			    // Copies the role's unchecked pairs into Portal_Unchecked under the user's code.
			    sqlStr  = "insert into Portal_Unchecked(YHDM,PDDM,BQDM,FYDM)select distinct '" + user +
						  "',PDDM,BQDM,FYDM from Portal_Role_Unchecked where LEIX='prle' and FYDM = '" + fydm + "' and " +
						  "DXDM='" + role + "'";
			    session.createSQLQuery(sqlStr).executeUpdate();
			    session.flush();
			    session.clear();
			    return null;
			}
		});		
	}

	/**
	 * 在删除角色后把没授权门户删除
	 * @param yhdm
	 * @param fydm
	 */
	public void removeRolePortlet(final String yhdm,final String fydm){
		// Removes a user's display and unchecked rows for portlets no longer granted to the user
		// directly or through a role the user holds at court fydm.
		getHibernateTemplate().execute(new HibernateCallback(){
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				String sqlStr="";
				sqlStr = "delete from Portal_Display where LEIX='user' and DXDM='" + yhdm + "'" +
				 " and PDDM not in (select PDDM from Portal_Aut where SQLX='user' and DXDM='" + yhdm + "')" +
				 " and PDDM not in (select PDDM from Portal_Aut where SQLX='role' and FYDM = '" + fydm + "' and DXDM in " +
				 "(select JSDM from T_USERROLE where YHDM = '" + yhdm + "'))";
			    session.createSQLQuery(sqlStr).executeUpdate();
			    session.flush();
			    session.clear();
			    
				// Same grant test for Portal_Unchecked, whose rows are matched by YHDM.
				sqlStr = "delete from Portal_Unchecked where YHDM='" + yhdm + "'" +
				 " and PDDM not in (select PDDM from Portal_Aut where SQLX='user' and DXDM='" + yhdm + "')" +
				 " and PDDM not in (select PDDM from Portal_Aut where SQLX='role' and FYDM = '" + fydm + "' and DXDM in " +
				 "(select JSDM from T_USERROLE where YHDM = '" + yhdm + "'))";
			    session.createSQLQuery(sqlStr).executeUpdate();
			    session.flush();
			    session.clear();
			    return null;
			}
		});		
	}
	
	/**
	 * 更新原布局使与角色、当前法院统一
	 * @param yhdm
	 * @param fydm
	 */
	private void doUpdateBjdm(final String yhdm,final String fydm){
     	// Replaces the user's tab layouts for tabs that the user's QSJS role (read from T_USER)
     	// has at court fydm with copies of that role's rows, so those tabs take the role's layout
     	// code.
     	getHibernateTemplate().execute(new HibernateCallback(){
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				String sqlStr="";
				//删除原不存在当前法院及角色中的布局
			    //处理布局中角色、当前法院与用户相同的情况
			    
				//根据数据库类型进行处理
				String dbtype = WebAppContext.getWebConfig().getDbType();
				String s1="";
				String s2="";
				// Same MySQL derived-table wrapper as in doRoletoUser, here around the
				// Portal_User_Tab_Layout subquery.
				if (dbtype.equals("mysql")){
					s1 = " select a.BQDM from ( ";
					s2 = " a ) ";
				}
			     //清除原门户安排
			    sqlStr = "delete from Portal_User_Tab_Layout where DXDM='" + yhdm + "' and LEIX ='user' and BQDM in (" + s1 +   
			                 "select BQDM from Portal_User_Tab_Layout where LEIX='prle' and FYDM = '" + fydm + "' and " +
				                 "DXDM in (select QSJS from T_USER where YHDM='" + yhdm + "'))" + s2;
			    // Old rows go first, since the insert below has no duplicate check of its own.
			    session.createSQLQuery(sqlStr).executeUpdate();
			    session.flush();
			    session.clear();
			     
			    //处理角色与当前法院
			    sqlStr = "insert into Portal_User_Tab_Layout(LEIX,DXDM,BQDM,BJDM,FYDM) select 'user','" + yhdm + "',BQDM,BJDM,FYDM from " +
			    		"Portal_User_Tab_Layout where LEIX='prle' and FYDM = '" + fydm + "' and " +
			    			"DXDM in (select QSJS from T_USER where YHDM ='" + yhdm + "')";
			    // Copies BQDM, BJDM and FYDM from the role's 'prle' rows under LEIX 'user'.
			    session.createSQLQuery(sqlStr).executeUpdate();
			    session.flush();
			    session.clear();
			    return null;
			}
		});
	}
	
	/**
	 * 设置用户登陆标记为未登陆
	 * @param yhdm
	 */
	public void saveFirstLogined(final String yhdm){
		// Sets T_USER.SFDL to '0' for the user, after which isLogined returns false.
		getHibernateTemplate().execute(new HibernateCallback(){
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				String sqlStr="";
				sqlStr = "update T_USER set SFDL = '0' where YHDM = '" + yhdm + "'";
			    session.createSQLQuery(sqlStr).executeUpdate();
			    return null;
			}
		});
	}
	/**
	 * 保存已登陆的户
	 * @param yhdm
	 */
	public void saveLogined(final String yhdm){
		// Sets SFDL to '1', after which isLogined returns true for this user.
		getHibernateTemplate().execute(new HibernateCallback(){
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				String sqlStr="";
				sqlStr = "update T_USER set SFDL = '1' where YHDM = '" + yhdm + "'";
			    session.createSQLQuery(sqlStr).executeUpdate();
			    return null;
			}
		});
	}	
	
	/**
	 * 看户是否登陆
	 * @param yhdm
	 */
	public boolean isLogined(final String yhdm){
		// True only when SFDL is exactly "1"; a missing user yields null from uniqueResult and
		// counts as not logged in.
		return (Boolean)getHibernateTemplate().execute(new HibernateCallback(){
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				String sqlStr="";
				boolean islogined = false;
				sqlStr = "select SFDL from T_USER where YHDM = '" + yhdm + "'";
			    String sfdl = (String)session.createSQLQuery(sqlStr).addScalar("SFDL", Hibernate.STRING).uniqueResult();
			    if (sfdl != null && "1".equals(sfdl)){
			    	islogined = true;
			    }else{
			    	islogined = false;
			    }
			    return islogined;
			}
		});
	}
	
	
	/**
	 * 注册以用户配置权限
	 * @param fydm
	 * @param yhdm
	 */
	public Boolean doSetDisplayByTab(String fydm, String yhdm) {
		// Runs doSetDisplay for each tab from getTabForYh, in BQWZ order, and reports whether any
		// of them found new grants.
		List<Object[]> list = getTabForYh(fydm, yhdm);
		Boolean flag = false;
		for (Object[] obj : list){
			String bqdm = UtilComm.trim((String)obj[0]);
			// Once a call has returned true, later tabs are still processed but their result no
			// longer changes the flag.
			if (flag){
				doSetDisplay(fydm, bqdm, yhdm);
			}else{
				flag = doSetDisplay(fydm, bqdm, yhdm);
			}
		}
		return  flag;
	}
	
	private List<Object> getDislayAndUnchecked(final String yhdm){
		// Codes of tabs on which the user has display rows or unchecked rows; UNION removes
		// duplicates across the two tables.
		return getHibernateTemplate().executeFind(new HibernateCallback(){
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				String sqlStr="";
				sqlStr = "select distinct BQDM from Portal_Display where DXDM = '" + yhdm + "' and LEIX='user'" + 
						" union select distinct BQDM from  Portal_Unchecked where YHDM='" + yhdm + "'" ;
		    	return session.createSQLQuery(sqlStr)
		    			   .addScalar("BQDM", Hibernate.STRING).list();
			}
		});
	}
    /**
     * 设置角色、户带到一起后重要几个标签
     * @param fydm
     * @param yhdm
     */
	public String doSetRoleTab(String fydm, String yhdm) {
		// Makes sure each tab on which the user has display or unchecked rows has a layout row,
		// then aligns the user's layouts with the QSJS role through doUpdateBjdm; returns
		// "success" or rethrows.
		String pddm ="";
		String pdbt ="";
		String pdtb ="";
		String pddz ="";
		String pdzk ="";
		String pdxs ="";
		String pdtd ="";
		String pdzdh ="";
		String bqdm ="";
		String sfgk ="";
		String sfjy ="";
		String cjr ="";
		String cjrq ="";
		int pdgd =0;
		
		String bqdms1 = "";
		
		Hashtable ht_all = new Hashtable();//把所有的栏存放在内存中
		Hashtable ht_cur = null;

		String bjdm ="";
		String bjsm ="";
		Hashtable ht_bj = new Hashtable(); //所有布局
		
		String flag = "";
		// Starts with a comma so each code can be looked up as ",code," without matching part of
		// another code.
		StringBuffer sb = new StringBuffer(","); //标签存放，用于根据标签插入布局
		try{
			List<Object> list = null;
			list = getDislayAndUnchecked(yhdm);
			int ii = 0;
			for (Object obj : list){
				ii = 0;
				// Each result row is a single tab code, so the element is cast straight to String.
				bqdm = UtilComm.trim((String)obj); 	//门户标签
				// Example: after "01" and "02" sb holds ",01,02,"; a second "01" finds ",01," and
				// is not appended again.
				if (sb.indexOf("," + bqdm + ",") < 0){ //当找不到时，存账标签
					sb.append(bqdm + ",");
				}
				//存布局
				ht_cur = (Hashtable)ht_all.get(bqdm);
				if (ht_cur == null){
					ht_cur = new Hashtable();
				}
				ht_cur.put(pddm, new PortalPortlet(new PortalPortletId("",pddm), pdbt, pdtb, pddz, 
					   pdgd, pdzk, pdxs, pdtd, pdzdh, bqdm, sfgk, sfjy, cjr, cjrq));
				ht_all.put(bqdm, ht_cur);			
			}

			//查看所有布局
			List<Object[]> listly = getAllLayout();
			for (Object[] obj : listly){
				ii = 0;
				bjdm = UtilComm.trim((String)obj[ii++]); 	//门户标签
		  	  	bjsm = UtilComm.trim((String)obj[ii++]); 	//门户布局
		  	  	ht_bj.put(bjdm, bjsm);
			}
			
			//把原门户没有的标签插入
			ii = 0;
	  	  	bqdms1 = sb.toString();
			// Tabs the user already has a layout row for; insertBqToTab's own NOT IN skips them as
			// well.
			List<Object> listbq = getBqdmRel("user",yhdm);
			//查看原标签中是否存在
			for (Object obj : listbq){
	   	  		bqdm = UtilComm.trim((String)obj); 	//门户标签
		  	  	if (bqdms1.indexOf("," + bqdm + ",") > 0){
		  	  		replace(bqdms1, "," + bqdm + ",", ",");
		  	  	}
			}
			//剩余的为标签还未插入
			if (!bqdms1.equals(",")){
				insertBqToTab(fydm,bqdms1,"user",yhdm);
			}

			//更新原布局使之与带到后的一致
			doUpdateBjdm(yhdm,fydm);
		    // Reached only after insertBqToTab and doUpdateBjdm have returned without exception.
		    flag = "success";
            return flag;
		} catch (RuntimeException re) {
			log.error("failed", re);
			flag = "error";
			throw re;
		}		
	}

	
	/**
	 * 注册以用户配置权限
	 * @param fydm
	 * @param bqid
	 * @param dxdm
	 */
	public Boolean doSetDisplay(String fydm, String bqid, String dxdm) {
		// Places newly granted portlets on one tab for user dxdm at court fydm: stale rows on the
		// tab are deleted, new grants are read into a pool, the tab's columns are seeded with
		// stored heights, and the pool is stacked into the shortest columns. Returns true when any
		// new grant was found.
		String pddm ="";
		String pdbt ="";
		String pdtb ="";
		String pddz ="";
		String pdzk ="";
		String pdxs ="";
		String pdtd ="";
		String pdzdh ="";
		String sfgk ="";
		String sfjy ="";
		String cjr ="";
		String cjrq ="";
		int pdgd =0;
		Boolean hasNewAut = false;
		
		String bqdms = ",";
		
		Hashtable ht_all = new Hashtable();//把所有的栏存放在内存中
		Hashtable ht_cur = null;

		String bjdm ="";
		String bjsm ="";
		Hashtable ht_bj = new Hashtable(); //所有布局
		Hashtable ht_bq = new Hashtable(); //所有标签的布局历史
		Hashtable ht_pd = null; //兼容性好栏内门户
		Hashtable ht_pd_k = new Hashtable(); //可压缩栏内门户
		Hashtable ht_bjsx = null; //兼容性好布局属性
		Hashtable ht_update = new Hashtable(); //用于更新户户的门户布局
		
		String isAvg = "0";
		int i =0;
		int count = 0;
		int j = 0;
		
		try{
							
			// Runs before the read so that getNewAutForDisplay, which skips pairs already
			// displayed, also returns portlets whose old row was just removed.
			deleteAutForDisplay(bqid, dxdm, fydm); //重新配置权限删除新门户没有权限
			
			List<Object[]> listnew = null;
			int ii = 0;
			listnew = getNewAutForDisplay(bqid, dxdm, fydm);//获取新的权限
			// The result only reports whether new grants existed, not whether any row changed.
			if (listnew.size() > 0) hasNewAut = true;
			for (Object[] obj : listnew){
				ii = 0;
	   	  		pddm = UtilComm.trim((String)obj[ii++]); 	//门户代码			  	  	 
				pdbt = UtilComm.trim((String)obj[ii++]); 	//门户标题	
			  	pdtb = UtilComm.trim((String)obj[ii++]);	//门户图表
			  	pddz = UtilComm.trim((String)obj[ii++]); 	//门户地址
			  	pdgd = (Integer)obj[ii++];;      			//门户高度
			  	pdzk = UtilComm.trim((String)obj[ii++]);;  	//是否可以折叠
			  	pdxs = UtilComm.trim((String)obj[ii++]);; 	//是否显示
			  	pdtd = UtilComm.trim((String)obj[ii++]);; 	//是否桌面
			  	pdzdh = UtilComm.trim((String)obj[ii++]);;	//左栏号		
			  	i++;
			  	sfgk = UtilComm.trim((String)obj[ii++]);;   //是否公用     	  	  	   
		  	  	sfjy = UtilComm.trim((String)obj[ii++]);;   //是否加密     	  	  	   
		  	  	cjr = UtilComm.trim((String)obj[ii++]);;    //创建人 	    	  	  	   
		  	  	cjrq = UtilComm.trim((String)obj[ii++]); 
			
				//存布局
		  	  	if (bqdms.indexOf("," + bqid + ",") < 0){ //当找不到时，存账标签
					// bqdms becomes ",bqid," on the first row; with no new grant it stays "," and
					// the placement loop below does nothing.
					bqdms += bqid + ",";
				}
				// ht_all maps tab code to a map of portlet code to PortalPortlet, the pool the
				// placement loop drains.
				ht_cur = (Hashtable)ht_all.get(bqid);
				if (ht_cur == null){
					ht_cur = new Hashtable();
				}							
				// Here the portlet id carries the court code, while doAut, doRoleAut and doSetTab
				// pass an empty court; placement reads only its PDDM.
				ht_cur.put(pddm, new PortalPortlet(new PortalPortletId(fydm,pddm), pdbt, pdtb, pddz, 
					   pdgd, pdzk, pdxs, pdtd, pdzdh, bqid, sfgk, sfjy, cjr, cjrq));
				ht_all.put(bqid, ht_cur);			
			}

			//查看所有布局
			List<Object[]> listly = getAllLayout();
			for (Object[] obj : listly){
				ii = 0;
				bjdm = UtilComm.trim((String)obj[ii++]); 	//门户标签
		  	  	bjsm = UtilComm.trim((String)obj[ii++]); 	//门户布局
		  	  	ht_bj.put(bjdm, bjsm);
			}
			ii = 0;
			
			//取当前用户已定布局信息
	 	  	List<Object[]> rcttablist = getRecentTab("user",dxdm,fydm);
			// bqid is reused as a loop variable here, and the tab to place is recovered from bqdms
			// below; ht_bq ends up mapping each of the user's tabs to the ratio string of its
			// layout code.
			for (Object[] obj : rcttablist){
				bqid = UtilComm.trim((String)obj[0]); 	//门户标签
				bjdm = UtilComm.trim((String)obj[1]);
				ht_bq.put(bqid, UtilComm.trim((String)ht_bj.get(bjdm)));
			}

			// Splitting ",01,02," on commas yields "01" and "02"; StringTokenizer returns no empty
			// pieces.
			StringTokenizer t = new StringTokenizer(bqdms,",");
	  	  	while (t.hasMoreTokens()){
	  	  		bqid = t.nextToken();
				
				// The tab needs a layout row for the user, since without one ht_bq has no entry
				// and getBjsx gets no ratio string to split.
				bjsm = (String)ht_bq.get(bqid);
				
				//取新布局，用于兼容性好
				ht_bjsx = getBjsx("user",dxdm,bqid,bjsm,fydm);
				// Entry "0" tells whether the ratios are uneven; only then are PDZK "k" portlets
				// moved to their own pool.
				isAvg = (String)ht_bjsx.get("0");
				
				// The pool for this tab; getBjsx was built for the same tab, so the columns and
				// the pool belong together.
				ht_pd = (Hashtable)ht_all.get(bqid);
				if(isAvg.equals("1")){
					movePd(ht_pd,ht_pd_k);
				}

				count = Integer.parseInt((String)ht_bjsx.get("count"));
				while(true){
					if (!ht_pd.isEmpty() || !ht_pd_k.isEmpty()){
						//取栏高度最少，多个栏时第一栏
						j=1;
						// Shortest column wins, first on ties; heights start from the stored sums,
						// so a column already holding 500 waits until the others catch up.
						for(i=1;i <= count;i++){ 
							columnClass col3 = (columnClass)ht_bjsx.get(String.valueOf(i));
							if(i==1)pdgd = col3.getDqgd();
							if(pdgd > col3.getDqgd()){
								pdgd = col3.getDqgd();
								j=i;
							}
						}
						//获取最长的门户
						columnClass col4 = (columnClass)ht_bjsx.get(String.valueOf(j));
						PortalPortlet pc = new PortalPortlet();
						if(isAvg.equals("1")){
							// With uneven ratios and both pools filled, columns marked kzbs "k"
							// draw from the PDZK "k" pool and the others from the rest; once one
							// pool is empty every column draws from the other.
							if (!ht_pd_k.isEmpty() && !ht_pd.isEmpty()){
								if(col4.getKzbs().equals("k")){
									pc = getPortlet(ht_pd_k);
								}else{
									pc = getPortlet(ht_pd);
								}
							}else if(!ht_pd_k.isEmpty()){
								pc = getPortlet(ht_pd_k);
							}else{
								pc = getPortlet(ht_pd);
							}
						}else{
							pc = getPortlet(ht_pd);
						}
						// getPortlet returns null for an empty pool, which ends this tab's loop.
						if(pc == null)
							break;
						//更新栏属性
						col4.setPdsl(col4.getPdsl() + 1);
						// Column height and highest position grow with the placed portlet, and the
						// new position becomes its PDWZ. Example: a column seeded at 500/2 that
						// takes a 300-high portlet becomes 800/3.
						col4.setDqgd(col4.getDqgd() + pc.getPdgd());
						col4.setZdxh(col4.getZdxh() + 1);
						ht_bjsx.put(String.valueOf(j), col4);
						
						//更新临时存储
						ptempClass pt = new ptempClass();
						// The tab is kept so updatePortalDisplay inserts the row on the right tab.
						pt.setBqdm(bqid);
						pt.setPddm(pc.getId().getPddm());
						pt.setSslh(String.valueOf(j));
						pt.setPdwz(col4.getZdxh());
						pt.setPdgd(pc.getPdgd());
						// Keyed by portlet code; updatePortalDisplay deletes and reinserts one row
						// per key.
						ht_update.put(pc.getId().getPddm(), pt);
					}else{
						break;
					}
				}
			}
			//更新数据库
			updatePortalDisplay("user", dxdm, fydm, ht_update);
			// Positions were written by updatePortalDisplay just before this return.
			return hasNewAut;
		} catch (RuntimeException re) {
			log.error("failed", re);
			throw re;
		}
	}	
	
	
	/**
	 * 注册以用户配置标签
	 * @param fydm
	 * @param dxdm
	 */
	public Boolean doSetTab(String fydm, String dxdm) {
		// Prepares a user's tabs without placing portlets: deleteAutForTab removes display rows
		// without a matching grant, getNewAutForTab lists every new grant at court fydm, and
		// insertBqToTab gives each tab holding one a layout row. Returns true when new grants were
		// found.
		String pddm ="";
		String pdbt ="";
		String pdtb ="";
		String pddz ="";
		String pdzk ="";
		String pdxs ="";
		String pdtd ="";
		String pdzdh ="";
		String bqdm ="";
		String sfgk ="";
		String sfjy ="";
		String cjr ="";
		String cjrq ="";
		int pdgd =0;
		Boolean hasNewAut = false;
		
		String bqdms = ",";
		String bqdms1 = "";
		
		Hashtable ht_all = new Hashtable();//把所有的栏存放在内存中
		Hashtable ht_cur = null;

		String bjdm ="";
		String bjsm ="";
		Hashtable ht_bj = new Hashtable(); //所有布局
		
		try{
					    
			// Runs before getNewAutForTab so pairs removed here can be listed again as new grants.
			deleteAutForTab(fydm, dxdm); //重新配置权限删除新门户没有权限
			
			List<Object[]> listnew = null;
			int ii = 0;
			// Reads new grants for every tab at once; unlike doSetDisplay there is no tab
			// argument.
			listnew = getNewAutForTab(fydm, dxdm);//获取新的权限
			if (listnew.size() > 0) hasNewAut = true;
			for (Object[] obj : listnew){
				ii = 0;
	   	  		pddm = UtilComm.trim((String)obj[ii++]); 	//门户代码			  	  	 
				pdbt = UtilComm.trim((String)obj[ii++]); 	//门户标题	
			  	pdtb = UtilComm.trim((String)obj[ii++]);	//门户图表
			  	pddz = UtilComm.trim((String)obj[ii++]); 	//门户地址
			  	pdgd = (Integer)obj[ii++];;      			//门户高度
			  	pdzk = UtilComm.trim((String)obj[ii++]);;  	//是否可以折叠
			  	pdxs = UtilComm.trim((String)obj[ii++]);; 	//是否显示
			  	pdtd = UtilComm.trim((String)obj[ii++]);; 	//是否桌面
			  	pdzdh = UtilComm.trim((String)obj[ii++]);;	//左栏号		
			  	bqdm = UtilComm.trim((String)obj[ii++]); 	//标签代码			  	  	 
			  	sfgk = UtilComm.trim((String)obj[ii++]);;   //是否公用     	  	  	   
		  	  	sfjy = UtilComm.trim((String)obj[ii++]);;   //是否加密     	  	  	   
		  	  	cjr = UtilComm.trim((String)obj[ii++]);;    //创建人 	    	  	  	   
		  	  	cjrq = UtilComm.trim((String)obj[ii++]); 
			
				//存布局
		  	  	if (bqdms.indexOf("," + bqdm + ",") < 0){ //当找不到时，存账标签
					// Builds the comma list of tabs, such as ",01,02,", that insertBqToTab
					// receives.
					bqdms += bqdm + ",";
				}
				ht_cur = (Hashtable)ht_all.get(bqdm);
				if (ht_cur == null){
					ht_cur = new Hashtable();
				}							
				ht_cur.put(pddm, new PortalPortlet(new PortalPortletId("",pddm), pdbt, pdtb, pddz, 
					   pdgd, pdzk, pdxs, pdtd, pdzdh, bqdm, sfgk, sfjy, cjr, cjrq));
				ht_all.put(bqdm, ht_cur);			
			}

			//查看所有布局
			List<Object[]> listly = getAllLayout();
			for (Object[] obj : listly){
				ii = 0;
				bjdm = UtilComm.trim((String)obj[ii++]); 	//门户标签
		  	  	bjsm = UtilComm.trim((String)obj[ii++]); 	//门户布局
		  	  	ht_bj.put(bjdm, bjsm);
			}
			ii = 0;
			
			//把原门户没有的标签插入
	  	  	bqdms1 = bqdms;
			// The user's existing tab layouts, which insertBqToTab leaves alone through its NOT
			// IN.
			List<Object> listbq = getBqdmRel("user",dxdm);
			//查看原标签中是否存在
			for (Object obj : listbq){
	   	  		bqdm = UtilComm.trim((String)obj); 	//门户标签
		  	  	if (bqdms1.indexOf("," + bqdm + ",") > 0){
		  	  		replace(bqdms1, "," + bqdm + ",", ",");
		  	  	}
			}
			//剩余的为标签还未插入
			if (!bqdms1.equals(",")){
				insertBqToTab(fydm,bqdms1,"user",dxdm);
			}			
		    // Nothing is placed here, so new grants get Portal_Display rows only when a placing
		    // method runs later.
		    return hasNewAut;
		} catch (RuntimeException re) {
			log.error("failed", re);
			throw re;
		}
	}	
	
	/**
	 * 角色配置权限
	 * @param fydm
	 * @param leix
	 * @param dxdm
	 * @param yydm
	 */
	public String doRoleAut(String fydm, String leix, String dxdm, String yydm) {
		// Re-places a role's permissions: deleteRoleAut clears rows whose grant is gone,
		// getNewRoleAut lists new grants by tab, missing tab layouts are inserted as 'prle', each
		// tab's portlets are stacked into its shortest columns, and updatePortalDisplay and
		// deletePortalTab write the rows and drop tab layouts left empty.
		String pddm ="";
		String pdbt ="";
		String pdtb ="";
		String pddz ="";
		String pdzk ="";
		String pdxs ="";
		String pdtd ="";
		String pdzdh ="";
		String bqdm ="";
		String sfgk ="";
		String sfjy ="";
		String cjr ="";
		String cjrq ="";
		int pdgd =0;
		
		String flag ="error";
		
		String bqdms = ",";
		String bqdms1 = "";
		Hashtable ht_all = new Hashtable();//把所有的栏存放在内存中
		Hashtable ht_cur = null;
		
		String bjdm ="";
		String bjsm ="";
		Hashtable ht_bj = new Hashtable(); //所有布局
		Hashtable ht_bq = new Hashtable(); //所有标签的布局历史
		Hashtable ht_pd = null; //兼容性好栏内门户
		Hashtable ht_pd_k = new Hashtable(); //可压缩栏内门户
		Hashtable ht_bjsx = null; //兼容性好布局属性
		Hashtable ht_update = new Hashtable(); //用于更新角色的门户布局
		
		String isAvg = "0";
		int i =0;
		int count = 0;
		int j = 0;
		
		try{
			// yydm limits the delete to one application's portlets; an empty value leaves it
			// unlimited.
			deleteRoleAut(fydm, dxdm, yydm); //重新配置权限删除没有权限的门户
			
			List<Object[]> listnew = null;
			// Lists portlets granted to role dxdm at court fydm that the role does not display
			// yet.
			listnew = getNewRoleAut(fydm, leix, dxdm);
			
			int ii = 0;
			for (Object[] obj : listnew){
				ii = 0;
	   	  		pddm = UtilComm.trim((String)obj[ii++]); 	//门户代码
				pdbt = UtilComm.trim((String)obj[ii++]); 	//门户标题
			  	pdtb = UtilComm.trim((String)obj[ii++]);	//门户图表
			  	pddz = UtilComm.trim((String)obj[ii++]); 	//门户地址
			  	pdgd = (Integer)obj[ii++];      			//门户高度
			  	pdzk = UtilComm.trim((String)obj[ii++]);  	//是否可以折叠
			  	pdxs = UtilComm.trim((String)obj[ii++]); 	//是否显示
			  	pdtd = UtilComm.trim((String)obj[ii++]); 	//是否桌面
			  	pdzdh = UtilComm.trim((String)obj[ii++]);	//左栏号
			  	bqdm = UtilComm.trim((String)obj[ii++]); 	//标签代码
			  	sfgk = UtilComm.trim((String)obj[ii++]);   //是否公用
		  	  	sfjy = UtilComm.trim((String)obj[ii++]);   //是否加密
		  	  	cjr = UtilComm.trim((String)obj[ii++]);    //创建人
		  	  	cjrq = UtilComm.trim((String)obj[ii++]); 
			
				//存布局
		  	  	if (bqdms.indexOf("," + bqdm + ",") < 0){ //当找不到时，存账标签
					bqdms += bqdm + ",";
				}
				ht_cur = (Hashtable)ht_all.get(bqdm);
				if (ht_cur == null){
					ht_cur = new Hashtable();
				}
				ht_cur.put(pddm, new PortalPortlet(new PortalPortletId("",pddm), pdbt, pdtb, pddz, 
					   pdgd, pdzk, pdxs, pdtd, pdzdh, bqdm, sfgk, sfjy, cjr, cjrq));
				ht_all.put(bqdm, ht_cur);
			}

			//查看所有布局
			ii = 0;
			List<Object[]> listly = getAllLayout();
			for (Object[] obj : listly){
				ii = 0;
				bjdm = UtilComm.trim((String)obj[ii++]); 	//门户标签
		  	  	bjsm = UtilComm.trim((String)obj[ii++]); 	//门户布局
		  	  	ht_bj.put(bjdm, bjsm);
			}

			//把原门户没有的标签插入
			ii = 0;
	  	  	bqdms1 = bqdms;
			List<Object> listbq = getBqdmRel(leix,dxdm);
			//查看原标签中是否存在
			for (Object obj : listbq){
	   	  		bqdm = UtilComm.trim((String)obj); 	//门户标签
		  	  	if (bqdms1.indexOf("," + bqdm + ",") > 0){
		  	  		replace(bqdms1, "," + bqdm + ",", ",");
		  	  	}
			}
			//剩余的为标签还未插入
			if (!bqdms1.equals(",")){
				// Inserted before getRecentTab so each tab in bqdms has a layout row to look up
				// below.
				insertBqToTab(fydm,bqdms1,"prle",dxdm);
			}
			
			//取当前角色已定布局信息
	 	  	List<Object[]> rcttablist = getRecentTab("prle",dxdm,fydm);
			// ht_bq maps each of the role's tabs to its ratio string.
			for (Object[] obj : rcttablist){
				bqdm = UtilComm.trim((String)obj[0]); 	//门户标签
				bjdm = UtilComm.trim((String)obj[1]);
				ht_bq.put(bqdm, UtilComm.trim((String)ht_bj.get(bjdm)));
			}
			
			StringTokenizer t = new StringTokenizer(bqdms,",");
	  	  	while (t.hasMoreTokens()){
	  	  		bqdm = t.nextToken();
				
				bjsm = (String)ht_bq.get(bqdm);
				
				//取新布局，用于兼容性好
				ht_bjsx = getBjsx("prle",dxdm,bqdm,bjsm,fydm);
				// getBjsx seeds each column from the role's stored 'prle' rows on this tab.
				isAvg = (String)ht_bjsx.get("0");
				
				// ht_pd is drained by getPortlet; when ratios are uneven its PDZK "k" portlets
				// first move to ht_pd_k.
				ht_pd = (Hashtable)ht_all.get(bqdm);
				if(isAvg.equals("1")){
					movePd(ht_pd,ht_pd_k);
				}

				count = Integer.parseInt((String)ht_bjsx.get("count"));
				while(true){
					if (!ht_pd.isEmpty() || !ht_pd_k.isEmpty()){
						//取栏高度最少，多个栏时第一栏
						j=1;
						for(i=1;i <= count;i++){ 
							columnClass col3 = (columnClass)ht_bjsx.get(String.valueOf(i));
							if(i==1)pdgd = col3.getDqgd();
							if(pdgd > col3.getDqgd()){
								pdgd = col3.getDqgd();
								j=i;
							}
						}
						//获取最长的门户
						columnClass col4 = (columnClass)ht_bjsx.get(String.valueOf(j));
						PortalPortlet pc = new PortalPortlet();
						if(isAvg.equals("1")){
							if (!ht_pd_k.isEmpty() && !ht_pd.isEmpty()){
								if(col4.getKzbs().equals("k")){
									pc = getPortlet(ht_pd_k);
								}else{
									pc = getPortlet(ht_pd);
								}
							}else if(!ht_pd_k.isEmpty()){
								pc = getPortlet(ht_pd_k);
							}else{
								pc = getPortlet(ht_pd);
							}
						}else{
							pc = getPortlet(ht_pd);
						}
						if(pc == null)
							break;
						//更新栏属性
						col4.setPdsl(col4.getPdsl() + 1);
						col4.setDqgd(col4.getDqgd() + pc.getPdgd());
						col4.setZdxh(col4.getZdxh() + 1);
						ht_bjsx.put(String.valueOf(j), col4);
						
						//更新临时存储
						ptempClass pt = new ptempClass();
						pt.setBqdm(bqdm);
						pt.setPddm(pc.getId().getPddm());
						pt.setSslh(String.valueOf(j));
						pt.setPdwz(col4.getZdxh());
						pt.setPdgd(pc.getPdgd());
						ht_update.put(pc.getId().getPddm(), pt);
					}else{
						break;
					}
				}
			}
		
			//更新数据库
			updatePortalDisplay("prle", dxdm, fydm, ht_update);
			//删除原非本级的布局
			deletePortalTab("prle", dxdm, fydm);
			// Set only after rows are written and empty tab layouts deleted; on a RuntimeException
			// the error is logged and rethrown instead.
			flag = "success";
            return flag;
		} catch (RuntimeException re) {
			log.error("failed", re);
			flag = "error";
			throw re;
		}
	}
	
	/**
	 * 获取用户的标签
	 * @param fydm
	 * @param yhdm
	 * @return
	 */
	public List<Object[]> getTabForYh(final String fydm,final String yhdm){
		// Lists the user's visible tabs (BQXS '1') that have a layout row for the user and at
		// least one portlet of the same court in the current applications, ordered by BQWZ, as
		// BQDM, BQMC, BQLX.
		return getHibernateTemplate().executeFind(new HibernateCallback(){
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				// The application list comes from WebAppContext attribute "yydm" instead of the
				// yydmCond field, and becomes the same quoted IN list with COMM first.
				String yydm = (String)WebAppContext.getAttribute(2, "yydm");
				if (yydm == null){
					yydm = "";
				}
				yydm = "COMM," + yydm;
				StringBuffer tempStr = new StringBuffer();
				String [] yydms = yydm.split("\\,");
				if (yydms.length > 0){
					for (String yydm1:yydms){
						tempStr.append(",'" + yydm1 + "'");
					}
				}
				String sqlStr="";
				// Court precedence on tabs: the court's own tabs, or '999999' tabs whose code the
				// court does not define.
				String newCond = "  (a.FYDM = '" + fydm + "' or a.FYDM = '999999' and " +
								 " (a.BQDM  in (select BQDM from Portal_Tab where FYDM ='999999') " +
								 " and a.BQDM not in (select BQDM from Portal_Tab where FYDM ='" + fydm + "')))";
				sqlStr  = "select RTRIM(a.BQDM) BQDM ,RTRIM(a.BQMC) BQMC, RTRIM(a.BQLX) BQLX ";
				sqlStr += "from Portal_Tab a,Portal_User_Tab_Layout b where " + newCond;
				sqlStr += " and a.BQDM = b.BQDM and a.BQXS='1' and b.LEIX = 'user' and b.DXDM='";
				sqlStr += yhdm + "'";
				// c.FYDM = a.FYDM ties the portlet check to the tab row's own court.
				sqlStr += " and a.BQDM in (select c.BQDM from Portal_Portlet c where c.FYDM=a.FYDM and c.YYDM in (" +
						  tempStr.substring(1) + " ))";
				sqlStr += " order by a.BQWZ ASC";
				return session.createSQLQuery(sqlStr).
						addScalar("BQDM", Hibernate.STRING).
						addScalar("BQMC", Hibernate.STRING).
						addScalar("BQLX", Hibernate.STRING).
						list();
			}
		});
	}
	
	/**
	 * 获取用户的缺省角色
	 * @param yhdm
	 * @return
	 */
	public String getQsjs(final String yhdm){
		// Returns the user's QSJS role code trimmed, or "" when the user or the value is missing.
		return (String)getHibernateTemplate().execute(new HibernateCallback(){
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				String sqlStr="";
				// Trailing spaces are removed in SQL by Rtrim and again by trim().
				sqlStr = "select Rtrim(QSJS) as QSJS  from T_USER where YHDM = '" + yhdm + "'";
				String qsjs = (String)session.createSQLQuery(sqlStr).addScalar("QSJS", Hibernate.STRING).uniqueResult();
				if (qsjs == null){
					qsjs = "";
				}
				return qsjs.trim();
			}
		});
	}
	
	/**
	 * 获取新的权限
	 * @param fydm
	 * @param dxdm
	 * @return listnew
	 */
	public List<Object[]> getNewAutForTab(final String fydm,final String dxdm){
		// Lists every portlet granted to user dxdm directly or through the user's roles at court
		// fydm, across all non-public tabs, that the user does not display yet.
		return getHibernateTemplate().executeFind(new HibernateCallback(){
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				String sqlStr="";
		    	String newCond =  " (FYDM = '" + fydm + "' or FYDM = '999999'" +
		    					  " and (PDDM not in (select PDDM from Portal_Portlet where FYDM ='" + fydm + "') " +
		    					  " and PDDM in (select PDDM from Portal_Portlet where FYDM = '999999')))";
		    	sqlStr  = "select PDDM,PDBT,PDTB,PDDZ,PDGD,PDZK,PDXS,PDTD,PDZDH,BQDM,SFGK,SFJY,CJR,CJRQ";
		    	sqlStr += " from Portal_Portlet";
		    	sqlStr += " where " + newCond;
		    	sqlStr += yydmCond;					
		    	sqlStr += " and BQDM not in (select BQDM from Portal_Tab where SFGK ='1') and PDDM in ( ";
		    	sqlStr += " select PDDM from Portal_Aut ";
		    	sqlStr += " where (SQLX = 'user' and DXDM = '" + dxdm + "') ";
		    	// Role grants count only at court fydm and only for roles listed for this user in
		    	// T_USERROLE.
		    	sqlStr += " or (SQLX ='role' and FYDM = '" + fydm + "' and ";
		    	sqlStr += " DXDM in (select JSDM from T_USERROLE where YHDM='" + dxdm + "')) " ;
		    	sqlStr += ") ";
		    	//显示时为当前用户的门户
		    	sqlStr += " and BQDM || '_' ||  PDDM not in (";
		    	sqlStr += " select BQDM ||  '_' ||  PDDM from Portal_Display ";
		    	sqlStr += " where LEIX = 'user' and DXDM = '" + dxdm + "' ";
		    	sqlStr += ")";
		    	return session.createSQLQuery(sqlStr).
		    			addScalar("PDDM", Hibernate.STRING).
		    			addScalar("PDBT", Hibernate.STRING).
		    			addScalar("PDTB", Hibernate.STRING).
		    			addScalar("PDDZ", Hibernate.STRING).
		    			addScalar("PDGD", Hibernate.INTEGER).
		    			addScalar("PDZK", Hibernate.STRING).
		    			addScalar("PDXS", Hibernate.STRING).
		    			addScalar("PDTD", Hibernate.STRING).
		    			addScalar("PDZDH", Hibernate.STRING).
		    			addScalar("BQDM", Hibernate.STRING).
		    			addScalar("SFGK", Hibernate.STRING).
		    			addScalar("SFJY", Hibernate.STRING).
		    			addScalar("CJR", Hibernate.STRING).
		    			addScalar("CJRQ", Hibernate.STRING).
		    	 	    list();
			}
		});
	}
 	
	/**
	 * 获取新的权限
	 * @param bqid
	 * @param dxdm
	 * @param fydm
	 * @return listnew
	 */
	public List<Object[]> getNewAutForDisplay(final String bqid,final String dxdm,final String fydm){
		// Lists new grants for one tab: portlets of tab bqid granted to the user or the user's
		// roles at court fydm, not in the user's unchecked list, off public tabs and not yet
		// displayed for the user; unlike the other grant queries it has no court-precedence
		// condition on Portal_Portlet.
		return getHibernateTemplate().executeFind(new HibernateCallback(){
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				String sqlStr="";
		    	sqlStr  = "select PDDM,PDBT,PDTB,PDDZ,PDGD,PDZK,PDXS,PDTD,PDZDH,BQDM,SFGK,SFJY,CJR,CJRQ";
		    	sqlStr += " from Portal_Portlet";
		    	// A portlet code the user has unchecked is excluded whichever tab it was recorded
		    	// on.
		    	sqlStr += " where PDDM not in (select PDDM from Portal_Unchecked where YHDM ='" + dxdm + "') " + yydmCond;
		    	sqlStr += " and BQDM not in (select BQDM from Portal_Tab where SFGK ='1') and PDDM in ( ";
		    	sqlStr += " select PDDM from Portal_Aut ";
		    	sqlStr += " where (SQLX = 'user' and DXDM = '" + dxdm + "') ";
		    	
		    	sqlStr += " or (SQLX ='role' and FYDM = '" + fydm + "' and DXDM in (select JSDM from T_USERROLE where YHDM='" +
		    																								dxdm + "'))";
		    	sqlStr += ") ";
		    	//显示时为当前用户的门户
		    	sqlStr += " and BQDM || '_' || PDDM not in (";
		    	sqlStr += " select BQDM || '_' || PDDM from Portal_Display ";
		    	sqlStr += " where LEIX = 'user' and DXDM = '" + dxdm + "' ";
		    	// Restricts the result to the tab being placed.
		    	sqlStr += ") and BQDM = '" + bqid + "'";
		    	return session.createSQLQuery(sqlStr).
		    			addScalar("PDDM", Hibernate.STRING).
		    			addScalar("PDBT", Hibernate.STRING).
		    			addScalar("PDTB", Hibernate.STRING).
		    			addScalar("PDDZ", Hibernate.STRING).
		    			addScalar("PDGD", Hibernate.INTEGER).
		    			addScalar("PDZK", Hibernate.STRING).
		    			addScalar("PDXS", Hibernate.STRING).
		    			addScalar("PDTD", Hibernate.STRING).
		    			addScalar("PDZDH", Hibernate.STRING).
		    			addScalar("BQDM", Hibernate.STRING).
		    			addScalar("SFGK", Hibernate.STRING).
		    			addScalar("SFJY", Hibernate.STRING).
		    			addScalar("CJR", Hibernate.STRING).
		    			addScalar("CJRQ", Hibernate.STRING).
		    	 	    list();
			}
		});
	}
	
	/**
	 * 取消当前权限
	 * @param bqid
	 * @param dxdm
	 * @param fydm
	 */
	public void deleteAutForDisplay(final String bqid,final String dxdm,final String fydm){
     	// Removes the user's display rows on tab bqid that lost their grant, while keeping
     	// portlets tied to the user's roles and portlets in the user's unchecked list for that
     	// tab.
     	getHibernateTemplate().execute(new HibernateCallback(){
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				String sqlStr="";
				//根据数据库类型进行处理
				String dbtype = WebAppContext.getWebConfig().getDbType();
				String s1="";
				String s2="";
				if (dbtype.equals("mysql")){
					s1 = " select a.PDDM from ( ";
					s2 = " a ) ";
				}
			    //去除户已选没有权限的,与角色有关系的权限的
				sqlStr = "delete from Portal_Display where PDDM not in (" + s1 +
						 "select PDDM from Portal_Display where ";
				// The first NOT IN keeps portlet codes that a role of the user displays at this
				// court, or that any user displays at this court on a pair whose portlet a role of
				// this user grants.
				sqlStr += "( LEIX='prle' and FYDM = '" + fydm + "' and DXDM in (select JSDM from T_USERROLE where YHDM='" + dxdm + "')) ";
				sqlStr += " or ";
				sqlStr += "(LEIX = 'user' and FYDM = '" + fydm + "' and BQDM || '_' || PDDM  in " +
				          "(select BQDM || '_' || PDDM from Portal_Portlet ";
				sqlStr += " where PDDM in ( ";
				sqlStr += " select PDDM from Portal_Aut where SQLX ='role' and FYDM = '" + fydm + "' and DXDM in (select JSDM from T_USERROLE where YHDM='" + dxdm + "'))";
				sqlStr += " ))) " + s2;
				// Portlets the user unchecked on this tab at this court are kept.
				sqlStr += " and (LEIX = 'user' and PDDM not in (select PDDM from Portal_Unchecked where " +
						  "BQDM = '" + bqid + "' and YHDM = '" + dxdm + "' and FYDM = '" + fydm + "'))";		
				sqlStr += " and BQDM not in (select BQDM from Portal_Tab where SFGK='1') and ";
				// Of the remaining rows, only the user's rows on non-public tabs whose pair is not
				// granted to the user or the user's roles, within the application filter, are
				// deleted.
				sqlStr += "LEIX = 'user' and DXDM = '" + dxdm + "' and BQDM ";
				sqlStr += "|| '_' ||  PDDM not in (";
				sqlStr += " select BQDM || '_' || PDDM from Portal_Portlet ";
				sqlStr += " where PDDM in ( ";
				sqlStr += " select PDDM from Portal_Aut ";
				sqlStr += " where (SQLX = 'user' and DXDM = '" + dxdm + "') ";
				sqlStr += " or (SQLX ='role' and FYDM = '" + fydm + "' and DXDM in (select JSDM from T_USERROLE where YHDM='" + dxdm + "'))";
				sqlStr += ") ";
				// yydmCond goes inside the subquery over Portal_Portlet, where its
				// Portal_Portlet.YYDM reference resolves.
				sqlStr += yydmCond;
				sqlStr += " ) and BQDM = '" + bqid + "'";
				session.createSQLQuery(sqlStr).executeUpdate();
			    session.flush();
			    session.clear();
			    return null;
			}
		});
	}
	
	/**
	 * 取消当前权限
	 * @param fydm
	 * @param dxdm
	 */
	public void deleteAutForTab(final String fydm,final String dxdm){
		//去除户已选没有权限的
	   	getHibernateTemplate().execute(new HibernateCallback(){
			// First pass: deletes the user's display rows at court fydm for portlets missing from
			// the grant list, on tabs not public at this court, within the application filter.
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				String sqlStr="";
				sqlStr = "delete from  Portal_Display   where LEIX = 'user'  and DXDM='" + dxdm + "' and FYDM='" + fydm + "'";
			    sqlStr +=" and PDDM not in (";
			    sqlStr +=" select PDDM from Portal_Aut where FYDM='" + fydm + "'";
			    // AND binds tighter than OR here, so the list holds role grants at court fydm plus
			    // the user's direct grants at any court.
			    sqlStr +=" and (SQLX='role' and DXDM in (select JSDM from T_USERROLE where YHDM='" + dxdm + "')) or " +
			    		"(SQLX='user' and DXDM='" + dxdm + "')";
			    sqlStr +=" )";
			    // A tab counts as public only when its public row belongs to this court.
			    sqlStr +=" and BQDM not in (select BQDM from Portal_Tab where SFGK='1' and FYDM ='" + fydm + "' ) ";
			    sqlStr +=" and PDDM in (select PDDM from  Portal_Portlet where (FYDM='" + fydm + "' or FYDM='999999' ) " + yydmCond + ")";
				session.createSQLQuery(sqlStr).executeUpdate();
				session.flush();
			    return null;
			}
		});
		//去除不在经办权限中的新门户
	   	getHibernateTemplate().execute(new HibernateCallback(){
			// Second pass, in its own callback: deletes the user's display rows at court fydm
			// whose tab-portlet pair matches no portlet of this court or '999999' in the current
			// applications.
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				String sqlStr="";
				sqlStr = "delete from  Portal_Display   where LEIX = 'user'  and DXDM='" + dxdm + "' and FYDM='" + fydm + "'";
			    sqlStr +=" and BQDM || '_' || PDDM not in (select BQDM || '_' || PDDM from Portal_Portlet  where (FYDM='" + fydm + "' or FYDM='999999') " + yydmCond + ")";
				session.createSQLQuery(sqlStr).executeUpdate();
				session.flush();
			    return null;
			}
		});
	}

	/**
	 * 取消原有权限
	 * @param fydm
	 * @param leix
	 * @param dxdm
	 * @param yydm
	 */
	public void deleteAut(final String fydm,final String leix,final String dxdm,final String yydm){
     	// Deletes display rows, then Portal_Unchecked rows, for owner leix and dxdm whose portlet
     	// belongs to application yydm and whose tab-portlet pair is among portlets granted to dxdm
     	// or its roles, skipping public tabs.
     	getHibernateTemplate().execute(new HibernateCallback(){
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				String sqlStr="";
			    String newCond =  " (FYDM = '" + fydm + "' or FYDM = '999999'" +
	 		    				  " and (PDDM not in (select PDDM from Portal_Portlet where FYDM ='" + fydm + "') " +
	 		    				  " and PDDM  in (select PDDM from Portal_Portlet where FYDM = '999999')))";
			    //选中的和已选中角色关联的其它户不能删除
			    sqlStr = "delete from Portal_Display where PDDM in (select PDDM from Portal_Portlet where YYDM='" + yydm + "' ) " +
			    		"and BQDM not in (select BQDM from Portal_Tab where SFGK='1')   ";
			    // The inner select is wrapped as derived table a on every database here, the form
			    // MySQL needs to read Portal_Display inside a delete on it; portlets in any 'user'
			    // display row at this court are kept.
			    sqlStr += " and PDDM not in (select a.PDDM from (select PDDM from Portal_Display where ";
			    sqlStr += " LEIX = 'user' and FYDM = '" + fydm + "') a)";
			    sqlStr += " and LEIX = '" + leix + "' and DXDM = '" + dxdm + "' and BQDM || '_' || ";
			    sqlStr += " PDDM in (";
			    sqlStr += " select BQDM || '_' ||  PDDM from Portal_Portlet ";
			    sqlStr += " where ";
			    sqlStr += newCond;
			    sqlStr += yydmCond;
			    sqlStr += " and PDDM in ( ";
			    sqlStr += " select PDDM from Portal_Aut ";
			    sqlStr += " where (SQLX = 'user' and DXDM = '" + dxdm + "') ";
			    sqlStr += " or (SQLX = 'role' and FYDM = '" + fydm + "' and DXDM in (select JSDM from T_USERROLE where YHDM = '" + dxdm + "')) ";
			    sqlStr += "))";
				session.createSQLQuery(sqlStr).executeUpdate();
				session.flush();
			    session.clear();
			    
			    //选中的和已选中角色关联的其它户不能删除
				sqlStr = "delete from Portal_Unchecked where PDDM in (select PDDM from Portal_Portlet where YYDM='" + yydm + "' ) " +
							"and BQDM not in (select BQDM from Portal_Tab where SFGK='1')  ";
				// For users an extra NOT IN against the same user's unchecked rows at court fydm
				// is added.
				if (leix.equals("user")){
				    sqlStr += " and PDDM not in (select a.PDDM from (select PDDM from Portal_Unchecked where YHDM = '" + dxdm + "' and FYDM = '" + fydm + "') a)";
				}
			    // Unchecked rows are matched by YHDM whatever leix is.
			    sqlStr += " and YHDM = '" + dxdm + "' and BQDM || '_' ";
			    sqlStr += "|| PDDM in (";
			    sqlStr += " select BQDM || '_' ||  PDDM from Portal_Portlet ";
			    sqlStr += " where ";
			    sqlStr += newCond + " " + yydmCond;
			    sqlStr += " and PDDM in ( ";
			    sqlStr += " select PDDM from Portal_Aut ";
			    sqlStr += " where (SQLX = 'user' and DXDM = '" + dxdm + "') ";
			    sqlStr += " or (SQLX = 'role' and FYDM = '" + fydm + "' and DXDM in (select JSDM from T_USERROLE where YHDM = '" + dxdm + "')) ";
			    sqlStr += "))";
				session.createSQLQuery(sqlStr).executeUpdate();
				session.flush();
			    session.clear();

				return null;
			}
		});
	}
	
	/**
	 * 注册以用户配置权限
	 * @param fydm
	 * @param leix
	 * @param dxdm
	 * @param yydm
	 */
	public String doAut(String fydm, String leix, String dxdm, String yydm) {
		// Full re-placement for owner type leix and dxdm: deleteAut clears the application's rows,
		// getNewAut lists portlets to place by tab, missing tab layouts are inserted, each tab's
		// seeded columns take the new portlets, then updatePortalDisplay writes them and
		// deletePortalTab drops the user's tab layouts left empty.
		String pddm ="";
		String pdbt ="";
		String pdtb ="";
		String pddz ="";
		String pdzk ="";
		String pdxs ="";
		String pdtd ="";
		String pdzdh ="";
		String bqdm ="";
		String sfgk ="";
		String sfjy ="";
		String cjr ="";
		String cjrq ="";
		int pdgd =0;
		
		String flag ="error";
		
		String bqdms = ",";
		String bqdms1 = "";
		Hashtable ht_all = new Hashtable();//把所有的栏存放在内存中
		Hashtable ht_cur = null;
		
		String bjdm ="";
		String bjsm ="";
		Hashtable ht_bj = new Hashtable(); //所有布局
		Hashtable ht_bq = new Hashtable(); //所有标签的布局历史
		Hashtable ht_pd = null; //兼容性好栏内门户
		Hashtable ht_pd_k = new Hashtable(); //可压缩栏内门户
		Hashtable ht_bjsx = null; //兼容性好布局属性
		Hashtable ht_update = new Hashtable(); //用于更新户户的门户布局		
		
		String isAvg = "0";
		int i =0;
		int count = 0;
		int j = 0;
		
		try{
				    
			// yydm limits the delete to portlets of that application.
			this.deleteAut(fydm, leix, dxdm, yydm); //重新配置权限删除新门户没有权限
			
			List<Object[]> listnew = null;
			// Lists portlets granted to the owner that are not displayed yet, leaving out
			// unchecked pairs for users.
			listnew = getNewAut(fydm, leix, dxdm);
			
			int ii = 0;
			for (Object[] obj : listnew){
				ii = 0;
	   	  		pddm = UtilComm.trim((String)obj[ii++]); 	//门户代码			  	  	 
				pdbt = UtilComm.trim((String)obj[ii++]); 	//门户标题	
			  	pdtb = UtilComm.trim((String)obj[ii++]);	//门户图表
			  	pddz = UtilComm.trim((String)obj[ii++]); 	//门户地址
			  	pdgd = (Integer)obj[ii++];;      			//门户高度
			  	pdzk = UtilComm.trim((String)obj[ii++]);;  	//是否可以折叠
			  	pdxs = UtilComm.trim((String)obj[ii++]);; 	//是否显示
			  	pdtd = UtilComm.trim((String)obj[ii++]);; 	//是否桌面
			  	pdzdh = UtilComm.trim((String)obj[ii++]);;	//左栏号		
			  	bqdm = UtilComm.trim((String)obj[ii++]); 	//标签代码			  	  	 
			  	sfgk = UtilComm.trim((String)obj[ii++]);;   //是否公用     	  	  	   
		  	  	sfjy = UtilComm.trim((String)obj[ii++]);;   //是否加密     	  	  	   
		  	  	cjr = UtilComm.trim((String)obj[ii++]);;    //创建人 	    	  	  	   
		  	  	cjrq = UtilComm.trim((String)obj[ii++]); 
			
				//存布局
		  	  	if (bqdms.indexOf("," + bqdm + ",") < 0){ //当找不到时，存账标签
					bqdms += bqdm + ",";
				}
				ht_cur = (Hashtable)ht_all.get(bqdm);
				if (ht_cur == null){
					ht_cur = new Hashtable();
				}							
				ht_cur.put(pddm, new PortalPortlet(new PortalPortletId("",pddm), pdbt, pdtb, pddz, 
					   pdgd, pdzk, pdxs, pdtd, pdzdh, bqdm, sfgk, sfjy, cjr, cjrq));
				ht_all.put(bqdm, ht_cur);			
			}

			//查看所有布局
			ii = 0;
			List<Object[]> listly = getAllLayout();
			for (Object[] obj : listly){
				ii = 0;
				bjdm = UtilComm.trim((String)obj[ii++]); 	//门户标签
		  	  	bjsm = UtilComm.trim((String)obj[ii++]); 	//门户布局
		  	  	ht_bj.put(bjdm, bjsm);
			}

			//把原门户没有的标签插入
			ii = 0;
	  	  	bqdms1 = bqdms;
			List<Object> listbq = getBqdmRel(leix,dxdm);
			//查看原标签中是否存在
			for (Object obj : listbq){
	   	  		bqdm = UtilComm.trim((String)obj); 	//门户标签
		  	  	if (bqdms1.indexOf("," + bqdm + ",") > 0){
		  	  		replace(bqdms1, "," + bqdm + ",", ",");
		  	  	}
			}
			//剩余的为标签还未插入
			if (!bqdms1.equals(",")){
				// Inserted before getRecentTab so each tab holding a new portlet finds its ratio
				// string below.
				insertBqToTab(fydm,bqdms1,leix,dxdm);
			}	
			
			//重新对每一户进行布局
			//取当前用户已定布局信息
	 	  	List<Object[]> rcttablist = getRecentTab(leix,dxdm,fydm);
			// Builds the tab-to-ratio-string map for the owner's tabs, including those just
			// inserted.
			for (Object[] obj : rcttablist){
				bqdm = UtilComm.trim((String)obj[0]); 	//门户标签
				bjdm = UtilComm.trim((String)obj[1]);
				ht_bq.put(bqdm, UtilComm.trim((String)ht_bj.get(bjdm)));
			}
			
			StringTokenizer t = new StringTokenizer(bqdms,",");
	  	  	while (t.hasMoreTokens()){
	  	  		bqdm = t.nextToken();
				
				bjsm = (String)ht_bq.get(bqdm);
				
				//取新布局，用于兼容性好
				ht_bjsx = getBjsx(leix,dxdm,bqdm,bjsm,fydm);
				// getBjsx seeds the columns from the owner's stored rows on this tab so new
				// portlets stack below them.
				isAvg = (String)ht_bjsx.get("0");
				
				ht_pd = (Hashtable)ht_all.get(bqdm);
				if(isAvg.equals("1")){
					movePd(ht_pd,ht_pd_k);
				}

				count = Integer.parseInt((String)ht_bjsx.get("count"));
				while(true){
					if (!ht_pd.isEmpty() || !ht_pd_k.isEmpty()){
						//取栏高度最少，多个栏时第一栏
						j=1;
						for(i=1;i <= count;i++){ 
							columnClass col3 = (columnClass)ht_bjsx.get(String.valueOf(i));
							if(i==1)pdgd = col3.getDqgd();
							if(pdgd > col3.getDqgd()){
								pdgd = col3.getDqgd();
								j=i;
							}
						}
						//获取最长的门户
						columnClass col4 = (columnClass)ht_bjsx.get(String.valueOf(j));
						PortalPortlet pc = new PortalPortlet();
						// The same two-pool choice as in doSetDisplay: "k" columns take PDZK "k"
						// portlets while both pools hold any.
						if(isAvg.equals("1")){
							if (!ht_pd_k.isEmpty() && !ht_pd.isEmpty()){
								if(col4.getKzbs().equals("k")){
									pc = getPortlet(ht_pd_k);
								}else{
									pc = getPortlet(ht_pd);
								}
							}else if(!ht_pd_k.isEmpty()){
								pc = getPortlet(ht_pd_k);
							}else{
								pc = getPortlet(ht_pd);
							}
						}else{
							pc = getPortlet(ht_pd);
						}
						if(pc == null)
							break;
						//更新栏属性
						col4.setPdsl(col4.getPdsl() + 1);
						col4.setDqgd(col4.getDqgd() + pc.getPdgd());
						col4.setZdxh(col4.getZdxh() + 1);
						ht_bjsx.put(String.valueOf(j), col4);
						
						//更新临时存储
						ptempClass pt = new ptempClass();
						pt.setBqdm(bqdm);
						pt.setPddm(pc.getId().getPddm());
						pt.setSslh(String.valueOf(j));
						pt.setPdwz(col4.getZdxh());
						pt.setPdgd(pc.getPdgd());
						ht_update.put(pc.getId().getPddm(), pt);
					}else{
						break;
					}
				}
			}
		
			//更新数据库
			updatePortalDisplay(leix, dxdm, fydm, ht_update);
			//删除原非本级的布局
			this.deletePortalTab("user", dxdm, fydm);
			// Reached only when every step returned without exception.
			flag = "success";
            return flag;
		} catch (RuntimeException re) {
			log.error("failed", re);
			flag = "error";
			throw re;
		}
	}	
	
	/**
	 * 取消原非本级布局
	 */
	public void deletePortalTab(final String leix,final String dxdm,final String fydm){
     	// Deletes the owner's tab layouts at court fydm that are not public and have neither a
     	// display row nor an unchecked row; roles ('prle') are tested against
     	// Portal_Role_Unchecked, other owners against Portal_Unchecked by YHDM.
     	getHibernateTemplate().execute(new HibernateCallback(){
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				String sqlStr="";
				
				if (!leix.equals("prle")){
				    sqlStr = "delete from Portal_User_Tab_Layout where LEIX = '" + leix +"' and FYDM = '" + fydm + "' and DXDM ='" + dxdm + "' " +
				 		 "and BQDM not in (select BQDM from Portal_Tab " +	
				 		 "where SFGK='1') and DXDM <>'defalut' and BQDM not in (select BQDM from Portal_Display " +
				 		 "where LEIX ='" + leix + "' and FYDM = '" + fydm + "' and DXDM ='" + dxdm +
				 		 "') and BQDM not in (select BQDM from Portal_Unchecked " +
				 		 "where YHDM ='" + dxdm +
				 		 "')";
				}else {
				    sqlStr = "delete from Portal_User_Tab_Layout where LEIX = '" + leix +"' and FYDM = '" + fydm + "' and DXDM ='" + dxdm + "' " +
			 		 	 "and BQDM not in (select BQDM from Portal_Tab " +	
			 		 	 "where SFGK='1') and DXDM <>'defalut' and BQDM not in (select BQDM from Portal_Display " +
			 		 	 "where LEIX ='" + leix + "' and FYDM = '" + fydm + "' and DXDM ='" + dxdm +
			 		 	 "') and BQDM not in (select BQDM from Portal_Role_Unchecked " +
			 		     "where DXDM ='" + dxdm +"' and LEIX='prle' and FYDM = '" + fydm + "')  ";
				}
			    session.createSQLQuery(sqlStr).executeUpdate();
			    return null;
			}
		});
	}
	
	/**
	 * 更新门户布局，先删除再插入
	 * @param leix
	 * @param dxdm
	 * @param fydm
	 * @param ht_update1
	 */
	public void updatePortalDisplay(final String leix,final String dxdm,final String fydm,final Hashtable ht_update1){
     	// Writes each pending placement by deleting the owner's row for that portlet code and
     	// inserting a new one with tab, column, position, height and court; an empty map returns
     	// before any statement runs.
     	getHibernateTemplate().execute(new HibernateCallback(){
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				String sqlStr="";
				if (ht_update1.isEmpty()) return null;
				PortalDisplay tp = null;
				Enumeration en = ht_update1.keys();
				while(en.hasMoreElements()){
					tp = new PortalDisplay();
					String pddm = (String)en.nextElement();
					// Each key is a portlet code and its value the placement chosen for it.
					ptempClass pt = (ptempClass)ht_update1.get(pddm);
					tp.setPdgd(Long.parseLong(String.valueOf(pt.getPdgd()))); //门户高度
					//先删除，再插入
					sqlStr = "delete from Portal_Display where LEIX='" + leix + "' and DXDM='" + dxdm + "' and " +
					 		 "PDDM='" + pddm + "' ";
					// The delete matches LEIX, DXDM and PDDM only, so the owner's row for this
					// portlet on any tab or court is replaced by the new one.
					session.createSQLQuery(sqlStr).executeUpdate();
					//根据固有属性更改
					sqlStr  = "insert into Portal_Display(LEIX,DXDM,PDDM,BQDM,SSLH,PDWZ,PDGD,FYDM) values('" + leix + "','" + dxdm + 
						      "','" + pddm + "','" + pt.getBqdm() + "','" + pt.getSslh() + "'," +
						      String.valueOf(pt.getPdwz())+ "," + String.valueOf(pt.getPdgd()) + 
						      ",'" + fydm + "')";
					session.createSQLQuery(sqlStr).executeUpdate();
				    // Each delete-and-insert pair is flushed and the session cleared before the
				    // next portlet.
				    session.flush();
				    session.clear();				
				}
				return null;
			}
		});
	}
	
	/**
	 * 注册角色配置权限
	 * @param fydm
	 * @param jsdm
	 * @param pddms
	 * @param yydm 
	 */
	public Object setPddmForJs(final String[] pddms,final String jsdm,final String fydm,final String yydm) {
	   // Replaces role jsdm's grants at court fydm for portlets of application yydm or COMM with
	   // one row per code in pddms; when the first code is empty only the delete runs, and
	   // "success" is returned either way.
	   return	getHibernateTemplate().execute(new HibernateCallback(){
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
			 	PortalAut pa = null;
		 		PortalAutId paid = null;
	  		    pa = new PortalAut();
			 	// Values are bound by position: 0 court, 1 role, 2 application.
			 	session.createSQLQuery("delete from Portal_Aut where SQLX = 'role' and FYDM = ? " + 
										"and DXDM = ? and PDDM in (select PDDM from Portal_Portlet where(YYDM=? " +
										"or YYDM='COMM'))").setParameter(0, fydm).setParameter(1, jsdm).setParameter(2, yydm).executeUpdate();//删除原权限，不可覆盖配置
			 	int len = pddms.length;
			 	int ii = 0;
			 	if(!"".equals(pddms[0])){
				 	for(ii=0;ii<len;ii++){
						paid = new PortalAutId();
						paid.setSqlx("role"); //权限类型
		  		    	paid.setPddm(pddms[ii]); //门户代码
		  		    	paid.setDxdm(jsdm); //对象代码
		  		    	pa.setFydm(fydm);   //法院代码
		  		    	pa.setId(paid);
		  		    	// The same PortalAut object is saved for each code with a new id; flush
		  		    	// writes the row and clear empties the session before the next save.
		  		    	session.save(pa);
		  		    	session.flush();
		  		    	session.clear();
				 	}
				 	return "success";
			 	}
			 	return "success";
			}
		});
	}	
	
	/**
	 * 注册户配置权限	
	 * @param fydm
	 * @param yhdm
	 * @param pddms
	 * @param yydm 
	 */
	public Object setPddmForYh(final String[] pddms,final String yhdm,final String fydm,final String yydm) {
		 // User counterpart of setPddmForJs; its delete has no FYDM condition, so the user's
		 // grants for those applications are replaced whatever their court, while each new row
		 // gets fydm.
		 return	getHibernateTemplate().execute(new HibernateCallback(){
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
		 		PortalAut pa = null;
		 		PortalAutId paid = null;
	  		    pa = new PortalAut();
			 	session.createSQLQuery("delete from Portal_Aut where SQLX = 'user' and DXDM = ? " + 
			 							"and PDDM in (select PDDM from Portal_Portlet where (YYDM=? or YYDM='COMM'))").setParameter(0, yhdm).setParameter(1, yydm).executeUpdate(); //删除原权限，不可覆盖配置
			 	int len = pddms.length;
			 	int ii = 0;
	  		    if(!"".equals(pddms[0])){
				 	for(ii=0;ii<len;ii++){
						paid = new PortalAutId();
						paid.setSqlx("user"); //权限类型
		  		    	paid.setPddm(pddms[ii]); //门户代码
		  		    	paid.setDxdm(yhdm); //对象代码
		  		    	pa.setId(paid);
		  		    	pa.setFydm(fydm);   //法院代码
		  		    	session.save(pa);
		  		    	session.flush();
		  		    	session.clear();
				 	}
				 	return "success";
			 	}
			 	return "success";
			}
		});
	}	
	
	/**
	 * Returns the portlet codes granted directly to user yhdm at any court, right-trimmed.
	 */
	public List<Object> getPddmByYh(final String yhdm) {
		return	getHibernateTemplate().executeFind(new HibernateCallback(){
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				String sql = "select RTRIM(PDDM) PDDM from Portal_Aut where SQLX = 'user' and DXDM = '" + yhdm + "'";
				return session.createSQLQuery(sql).addScalar("PDDM", Hibernate.STRING)
												  .list();
			}
		});
	}
	/**
	 * Returns the portlet codes granted to role jsdm at court fydm.
	 */
	public List<Object> getPddmByJs(final String jsdm,final String fydm) {
		return	getHibernateTemplate().executeFind(new HibernateCallback(){
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				String sql = "select RTRIM(PDDM) PDDM from Portal_Aut where SQLX = 'role' and DXDM = '" + jsdm +
							 "' and FYDM = '" + fydm + "' ";
				return session.createSQLQuery(sql).addScalar("PDDM", Hibernate.STRING)
												  .list();
			}
		});
	}
	
	/**
	 * Lists code and name of users holding role jsdm at court fydm, ordered by PXH.
	 */
	public List<Object[]> getYhByJs(final String jsdm,final String fydm) {
		return	getHibernateTemplate().executeFind(new HibernateCallback(){
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				String sql = "select RTRIM(YHDM) YHDM , RTRIM(YHXM) YHXM from T_USER where YHDM in " +
							 "(select  YHDM from T_USERROLE where JSDM = '" + jsdm + "' and FYDM = '" + fydm + "') order by PXH asc";
				return session.createSQLQuery(sql).addScalar("YHDM", Hibernate.STRING)
												  .addScalar("YHXM", Hibernate.STRING)
												  .list();
			}
		});
	}
	
	/**
	 * Lists roles whose YYDM equals dxdm, with CNT counting their T_USERROLE rows at court fydm,
	 * ordered by PXH, as JSDM, MC, CNT.
	 */
	public List<Object[]> getAllJs(final String dxdm,final String fydm) {
		return	getHibernateTemplate().executeFind(new HibernateCallback(){
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				String sql = "select RTRIM(JSDM) JSDM , RTRIM(MC) MC, " +
							 "(select count(*) from T_USERROLE where JSDM = T_ROLE.JSDM and FYDM = '" + fydm + "') as CNT" +
							 " from T_ROLE  where YYDM='" + dxdm + "' order by PXH asc";
				return session.createSQLQuery(sql).addScalar("JSDM", Hibernate.STRING)
												  .addScalar("MC", Hibernate.STRING)
												  .addScalar("CNT", Hibernate.INTEGER)
												  .list();
			}
		});
	}
	
	/**
	 * Returns the GNDM codes of TU_XTQX rows with LB 'Portal' for court fydm.
	 */
	public List<Object> getFySqPddm(final String fydm) {
		return	getHibernateTemplate().executeFind(new HibernateCallback(){
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				String sql = "select RTRIM(GNDM) GNDM from TU_XTQX where FYDM = '" + fydm + "' and LB = 'Portal'";
				return session.createSQLQuery(sql).addScalar("GNDM", Hibernate.STRING)
												  .list();
			}
		});
	}
	
	/**
	 * Lists non-public portlets with their non-public tab, tab '00' excluded, for application yydm
	 * or COMM, as BQDM, PDDM, PDBT, BQMC ordered by tab then portlet; a non-empty fydm adds the
	 * court-precedence rule to both portlets and tabs.
	 */
	public List<Object[]> getFySqBqPd(final String fydm,final String yydm) {
		return	getHibernateTemplate().executeFind(new HibernateCallback(){
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				String cond = "";
				// The application filter is added in every case, with COMM portlets included
				// beside yydm's.
				String yydm_cond = " and (Portal_Portlet.YYDM = '" + yydm + "' or Portal_Portlet.YYDM = 'COMM') ";
			    if (fydm != null && !"".equals(fydm)){	
					// Portlet precedence is checked per tab: a '999999' portlet counts only when
					// the court has no portlet with that code on the same tab.
					cond = " and (Portal_Portlet.FYDM = '" + fydm + "' or Portal_Portlet.FYDM = '999999' " +
					  			" and (PDDM in (select PDDM from Portal_Portlet where FYDM = '999999' and BQDM = Portal_Portlet.BQDM) " +
					  			" and PDDM not in (select PDDM from Portal_Portlet where FYDM = '" + fydm + "' and BQDM = Portal_Portlet.BQDM))) ";
			    }
			    if (fydm != null && !"".equals(fydm)){	
					// Tab precedence: the court's own tab, or a '999999' tab whose code the court
					// does not define.
					cond = cond + " and (Portal_Tab.FYDM = '" + fydm + "' or Portal_Tab.FYDM = '999999' " +
								" and (Portal_Tab.BQDM in (select BQDM from Portal_Tab where FYDM = '999999' ) " +
								" and Portal_Tab.BQDM not in (select BQDM from Portal_Tab where FYDM = '" + fydm + "' ))) ";
				}
			    
				String sql = "select RTRIM(Portal_Tab.BQDM) BQDM ,RTRIM(PDDM) PDDM,RTRIM(PDBT) PDBT, RTRIM(Portal_Tab.BQMC) BQMC " +
					 "from Portal_Portlet ,Portal_Tab " +
					 "where Portal_Portlet.BQDM = Portal_Tab.BQDM and Portal_Portlet.SFGK = '0' and Portal_Tab.SFGK = '0' and Portal_Tab.BQDM <> '00'  " +
					 yydm_cond + cond +
					 " order by Portal_Portlet.BQDM,Portal_Portlet.PDDM";
				return session.createSQLQuery(sql).addScalar("BQDM", Hibernate.STRING)
												  .addScalar("PDDM", Hibernate.STRING)
												  .addScalar("PDBT", Hibernate.STRING)
												  .addScalar("BQMC", Hibernate.STRING)
												  .list();
			}
		});
	}
	
	/**
	 * Lists court code, name, a count CNT and the positions of the first "00" and "0000" in the
	 * code (FYJB1, FYJB2) for TS_DM codes of the query's KIND that match a pattern chosen by fyjb;
	 * fydm narrows the pattern when given.
	 */
	public List<Object[]> getFyAll(final String fyjb, final String fydm) {
		return	getHibernateTemplate().executeFind(new HibernateCallback(){
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				String likeStr = "";
				String cntStr = "";
				if ("1".equals(fyjb)){
					if (fydm != null && !"".equals(fydm)) {
						// fyjb "1": codes other than fydm whose characters 3 to 6 are "0000";
						// without fydm only the code '999999'.
						likeStr = " and CODE <> '" + fydm +"' and substring(CODE,3,4) = '0000' "; 
					}else {
						likeStr = " and CODE like '999999' "; 
					}
					// charindex returns the 1-based start of the first match or 0. Example: FYDM
					// "120000" gives FYJB1 3 and FYJB2 3.
					cntStr = "(select count(*) from TS_DM where CODE <> A.FYDM and substring(CODE,3,4) = '0000'  ) as CNT , " +
							 "charindex('00',FYDM) as FYJB1,  " +
							 "charindex('0000',FYDM) as FYJB2  ";
				}else if ("2".equals(fyjb)){
					if (fydm != null && !"".equals(fydm)) {
						// fyjb "2" with fydm: other codes sharing its first two characters whose
						// characters 5 and 6 are "00"; + joins strings in this SQL dialect.
						likeStr = " and CODE <> '" + fydm + "' and CODE like substring('" + 
								  fydm + "',1,2) + '%' and substring(CODE,5,2) = '00' "; 
						cntStr = "(select count(*) from TS_DM where CODE <> A.FYDM and CODE like substring(A.FYDM,1,4) + '%'  ) as CNT , " +
								 "charindex('00',FYDM) as FYJB1,  " +
								 "charindex('0000',FYDM) as FYJB2 ";
					}else {
						// Without fydm, codes ending in "0000".
						likeStr = " and CODE like '%0000' ";
						cntStr = "(select count(*) from TS_DM where CODE <> A.FYDM and CODE like substring(A.FYDM,1,2) + '%'  ) as CNT , " +
								 "charindex('00',FYDM) as FYJB1,  " +
								 "charindex('0000',FYDM) as FYJB2 ";
					}
				}else if ("3".equals(fyjb)){
					if (fydm != null && !"".equals(fydm)) {
						// fyjb "3" with fydm: other codes sharing its first four characters, with
						// CNT fixed at 0.
						likeStr = " and CODE <> '" + fydm + "' and CODE like substring('" + 
						  fydm + "',1,4) + '%' " ;
						cntStr = " 0 as CNT , " +
								 "charindex('00',FYDM) as FYJB1,  " +
								 "charindex('0000',FYDM) as FYJB2  ";
					}else {
						// Without fydm, codes ending in "00" but not in "0000".
						likeStr = " and CODE like '%00' and CODE not like '%0000' " ;
						cntStr = "(select count(*) from TS_DM where CODE <> A.FYDM and CODE like substring(A.FYDM,1,4) + '%'  ) as CNT , " +
								 "charindex('00',FYDM) as FYJB1,  " +
								 "charindex('0000',FYDM) as FYJB2 ";
					}
				}else if ("4".equals(fyjb)){
					// fyjb "4": codes ending in neither "00" nor "0000", with CNT 0.
					likeStr = " and CODE not like '%00' and CODE not like '%0000' " ;
					cntStr = " 0 as CNT , " +
							 "charindex('00',FYDM) as FYJB1,  " +
							 "charindex('0000',FYDM) as FYJB2  ";
				}
				
				// order by 1 sorts on the first selected column, FYDM.
				String sql = "select RTRIM(FYDM) FYDM , RTRIM(FYMC) FYMC, " +
							 cntStr  + 
							 " from TS_FYMC A where FYDM in (select CODE from TS_DM where 1=1 " +
				             likeStr + " and KIND = '法院客户')"	+
							 " order by 1 asc "; 
				return session.createSQLQuery(sql).addScalar("FYDM", Hibernate.STRING)
												  .addScalar("FYMC", Hibernate.STRING)
												  .addScalar("CNT", Hibernate.INTEGER)
												  .addScalar("FYJB1", Hibernate.STRING)
												  .addScalar("FYJB2", Hibernate.STRING)
												  .list();
			}
		});
	}
	
	/**
	 * Deletes grants for portlets on tab bqdm within the current application filter; the tab code
	 * is bound while yydmCond is appended as text, so initYydmCond must have run.
	 */
	public void deleteByBqdm(final String bqdm){
     	getHibernateTemplate().execute(new HibernateCallback(){
			public Object doInHibernate(Session session) throws HibernateException, SQLException {		
		        String sqlStr = "delete from Portal_Aut where PDDM in " +
		        				" (select PDDM from Portal_Portlet where BQDM = ? " + yydmCond +  ") ";
			    session.createSQLQuery(sqlStr).setParameter(0, bqdm).executeUpdate();
			    return null;
			}
		});
	}
     
	/**
	 * Deletes one grant through HibernateTemplate, logging and rethrowing failures.
	 */
	public void delete(PortalAut persistentInstance) {
		log.debug("deleting PortalAut instance");
		try {
			getHibernateTemplate().delete(persistentInstance);
			log.debug("delete successful");
		} catch (RuntimeException re) {
			log.error("delete failed", re);
			throw re;
		}
	}

	/**
	 * Loads a grant by its composite id under the entity name; null when no row exists.
	 */
	public PortalAut findById(PortalAutId id) {
		log.debug("getting PortalAut instance with id: " + id);
		try {
			PortalAut instance = (PortalAut) getHibernateTemplate().get(
					"tdh.frame.portal.PortalAut", id);
			return instance;
		} catch (RuntimeException re) {
			log.error("get failed", re);
			throw re;
		}
	}

	/**
	 * Query by example: the non-null simple properties of instance become equality conditions.
	 */
	public List findByExample(PortalAut instance) {
		log.debug("finding PortalAut instance by example");
		try {
			List results = getHibernateTemplate().findByExample(instance);
			log.debug("find by example successful, result size: "
					+ results.size());
			return results;
		} catch (RuntimeException re) {
			log.error("find by example failed", re);
			throw re;
		}
	}

	/**
	 * propertyName is written into the HQL text and must name a mapped property of PortalAut;
	 * value is bound as the single positional parameter.
	 */
	public List findByProperty(String propertyName, Object value) {
		log.debug("finding PortalAut instance with property: " + propertyName
				+ ", value: " + value);
		try {
			String queryString = "from PortalAut as model where model."
					+ propertyName + "= ?";
			return getHibernateTemplate().find(queryString, value);
		} catch (RuntimeException re) {
			log.error("find by property name failed", re);
			throw re;
		}
	}

	/**
	 * Runs any HQL with positional arguments; the elements are whatever the query selects.
	 */
	public List<PortalTab> findByHql(String queryString, Object[] args) {
		log.debug("finding  PortalTab instances by hql= "+queryString);
		try {
			return getHibernateTemplate().find(queryString, args);
		} catch (RuntimeException re) {
			log.error("find all failed", re);
			throw re;
		}
	}
	
	/**
	 * 栏内标签
	 */
	private static class columnClass {
		/**
		 * 1-based column number from the ratio string.
		 */
		private int sxh = 0;
		/**
		 * The column's ratio token as written, such as "40".
		 */
		private String fpbl = "";
		/**
		 * "z" by default; "k" for the widest columns of an uneven layout, which then take portlets
		 * from the PDZK "k" pool.
		 */
		private String kzbs = "z";
		/**
		 * Number of portlets in the column, seeded from the stored count and raised by one per
		 * placement.
		 */
		private int pdsl = 0;
		/**
		 * Highest position used; each placement increments it and stores the result as PDWZ.
		 */
		private int zdxh = 0;
		/**
		 * Running column height, the sum of portlet heights, used to pick the shortest column.
		 */
		private int dqgd = 0;
		
		public columnClass(){
			
		}
		public int getSxh() {
			return sxh;
		}
		public String getFpbl() {
			return fpbl;
		}
		public String getKzbs() {
			return kzbs;
		}
		public int getPdsl() {
			return pdsl;
		}
		public int getZdxh() {
			return zdxh;
		}
		public int getDqgd() {
			return dqgd;
		}
		public void setSxh(int sxh) {
			this.sxh = sxh;
		}
		public void setFpbl(String fpbl) {
			this.fpbl = fpbl;
		}
		public void setKzbs(String kzbs) {
			this.kzbs = kzbs;
		}
		public void setPdsl(int pdsl) {
			this.pdsl = pdsl;
		}
		public void setZdxh(int zdxh) {
			this.zdxh = zdxh;
		}
		public void setDqgd(int dqgd) {
			this.dqgd = dqgd;
		}
	}
	
	/**
	 * 临时结构
	 */
	private static class ptempClass {
		/**
		 * Pending placement for updatePortalDisplay: tab, portlet, column number as text, position
		 * and height.
		 */
		private String bqdm = "";
		private String pddm = "";
		private String sslh = "";
		private int pdwz = 0;
		private int pdgd = 0;
		
		public ptempClass(){
			
		}

		public String getBqdm() {
			return bqdm;
		}

		public String getPddm() {
			return pddm;
		}

		public String getSslh() {
			return sslh;
		}

		public int getPdwz() {
			return pdwz;
		}

		public int getPdgd() {
			return pdgd;
		}

		public void setBqdm(String bqdm) {
			this.bqdm = bqdm;
		}

		public void setPddm(String pddm) {
			this.pddm = pddm;
		}

		public void setSslh(String sslh) {
			this.sslh = sslh;
		}

		public void setPdwz(int pdwz) {
			this.pdwz = pdwz;
		}

		public void setPdgd(int pdgd) {
			this.pdgd = pdgd;
		}
	}
	
	/**
	 * 栏内标签
	 */
	private static class columnBjClass {
		/**
		 * Same column state as columnClass, used by doLayout and the one-argument getBjsx.
		 */
		private int sxh = 0;
		private String fpbl = "";
		private String kzbs = "z";
		private int pdsl = 0;
		private int zdxh = 0;
		private int dqgd = 0;
		
		public columnBjClass(){
			
		}
		public int getSxh() {
			return sxh;
		}
		public String getFpbl() {
			return fpbl;
		}
		public String getKzbs() {
			return kzbs;
		}
		public int getPdsl() {
			return pdsl;
		}
		public int getZdxh() {
			return zdxh;
		}
		public int getDqgd() {
			return dqgd;
		}
		public void setSxh(int sxh) {
			this.sxh = sxh;
		}
		public void setFpbl(String fpbl) {
			this.fpbl = fpbl;
		}
		public void setKzbs(String kzbs) {
			this.kzbs = kzbs;
		}
		public void setPdsl(int pdsl) {
			this.pdsl = pdsl;
		}
		public void setZdxh(int zdxh) {
			this.zdxh = zdxh;
		}
		public void setDqgd(int dqgd) {
			this.dqgd = dqgd;
		}	
	}
	
	/**
	 * 临时结构
	 */
	private static class ptempBjClass {
		/**
		 * Pending placement for doLayout; pdzk carries the portlet's PDZK flag so movePdForBj can
		 * sort it into the second pool.
		 */
		private String pddm = "";
		private String sslh = "";
		private int pdwz = 0;
		private int pdgd = 0;
		private String pdzk = "";
		
		public ptempBjClass(){
			
		}
		
		/**
		 * Sets all five fields through the setters.
		 */
		public ptempBjClass(String pddm, String sslh, int pdwz, int pdgd,
				String pdzk) {
			super();
			this.setPddm(pddm);
			this.setSslh(sslh);
			this.setPdwz(pdwz);
			this.setPdgd(pdgd);
			this.setPdzk(pdzk);
		}
		public String getPddm() {
			return pddm;
		}
		public String getSslh() {
			return sslh;
		}
		public int getPdwz() {
			return pdwz;
		}
		public int getPdgd() {
			return pdgd;
		}
		public String getPdzk() {
			return pdzk;
		}
		public void setPddm(String pddm) {
			this.pddm = pddm;
		}
		public void setSslh(String sslh) {
			this.sslh = sslh;
		}
		public void setPdwz(int pdwz) {
			this.pdwz = pdwz;
		}
		public void setPdgd(int pdgd) {
			this.pdgd = pdgd;
		}
		public void setPdzk(String pdzk) {
			this.pdzk = pdzk;
		}
	}
	
	/**
	 * Fetches the bean named "PortalAutDAO" from the given Spring context and casts it to this
	 * class.
	 */
	public static PortalAutDAO getFromApplicationContext(ApplicationContext ctx) {
		return (PortalAutDAO) ctx.getBean("PortalAutDAO");
	}
	
	/**
	 * 删除指定角色的权限
	 * @param jsdm
	 */
	public void deletePortalAut(final String jsdm){
		// Deletes every Portal_Aut row whose DXDM equals jsdm, whatever its SQLX type or court.
		getHibernateTemplate().execute(new HibernateCallback(){
		public Object doInHibernate(Session session) throws HibernateException, SQLException {
				
				String sqlStr="";
				
				sqlStr = "delete from Portal_Aut where DXDM = ?"; //删除该对象的权限
			    session.createSQLQuery(sqlStr).setParameter(0, jsdm).executeUpdate();
			    session.flush();
			    session.clear(); 
			    return null;
			}
		});
		
	}
	
}
