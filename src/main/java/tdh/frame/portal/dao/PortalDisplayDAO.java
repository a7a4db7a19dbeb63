/*
 * Reads and writes the per-user and per-role portal layout: which portlets (PDDM) appear on which
 * tab (BQDM), in which column (SSLH) and position (PDWZ), at what height (PDGD), and which column
 * layout (BJDM) each tab uses. Most methods build native SQL and run it through HibernateTemplate
 * callbacks, passing some inputs through esc and choosing LEIX 'prle' when the caller passes
 * "role" and 'user' when it passes "user". Displayed portlets live in Portal_Display and closed
 * ones in Portal_Unchecked (users) or Portal_Role_Unchecked (roles), so the open and close methods
 * move entries between these tables. initYydmCond fills YYDM filters kept in instance fields that
 * several portlet queries append, so it needs to run before them. Further methods keep a per-user
 * change flag and QSJS in Portal_User_Change, and a few generic Hibernate methods handle
 * PortalDisplay entities directly.
 */
package tdh.frame.portal.dao;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.Hibernate;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

import tdh.frame.portal.PortalDisplay;
import tdh.frame.portal.PortalDisplayId;
import tdh.frame.web.context.WebAppContext;
import tdh.framework.util.StringUtils;

/**
 * A data access object (DAO) providing persistence and search support for
 * PortalDisplay entities.
 */

public class PortalDisplayDAO extends HibernateDaoSupport {
	/**
	 * Shared logger used only by the entity-level methods (save, delete, findById, findByExample,
	 * findByProperty); the native SQL methods do not log.
	 */
	private static final Log log = LogFactory.getLog(PortalDisplayDAO.class);
	// property constants
	public static final String SSLH = "sslh";
	/**
	 * Property names on PortalDisplay that the findBySslh, findByPdwz, findByPdgd and findByBqdm
	 * helpers pass into findByProperty's HQL.
	 */
	public static final String PDWZ = "pdwz";
	public static final String PDGD = "pdgd";
	public static final String BQDM = "bqdm";
	
	/**
	 * YYDM filter fragments built by initYydmCond, each an "and ... in (...)" clause for a
	 * different table reference: Portal_Portlet unqualified, alias a, and alias b. They stay null
	 * until initYydmCond runs and are empty after it gets a blank code list. getShowCombo and
	 * saveCheckboxOpen append yydmCond, getState appends yydmConda, and getLayoutByColumn appends
	 * yydmCondb.
	 */
	private String yydmCond;
	private String yydmConda;
	private String yydmCondb;
	
	/**
	 * Spring's DaoSupport calls this hook after the session factory has been checked; no extra
	 * setup is done here.
	 */
	protected void initDao() {
		// do nothing	 
	}
	/**
	 * Prepares a value for use inside a single-quoted SQL literal by doubling each single quote,
	 * and on MySQL (per the web config's db type) first doubling each backslash, since MySQL
	 * treats backslash as an escape character in string literals. Example: O'Neil becomes O''Neil.
	 * A null input is returned as null.
	 */
	private static String esc(String s) {
		if (s == null) return null;
		if ("mysql".equals(WebAppContext.getWebConfig().getDbType())) s = s.replace("\\", "\\\\");
		return s.replace("'", "''");
	}
    /**
     * Rebuilds the three YYDM filters from a comma-separated code list, always adding COMM in
     * front. Example: "A,B" becomes "COMM,A,B", tempStr becomes ",'COMM','A','B'", and
     * substring(1) drops the leading comma, so yydmCond is " and Portal_Portlet.YYDM in
     * ('COMM','A','B') ". A blank list leaves all three filters empty, so the queries using them
     * apply no YYDM limit.
     */
    public void initYydmCond(String yydm){
    	// Reset first so that a blank input clears any filter left over from an earlier call on
    	// this instance.
    	yydmCond = "";
    	yydmConda = "";
    	yydmCondb = "";
    	if("".equals(StringUtils.trim(yydm))) return;
    	yydm = "COMM," + yydm;
    	StringBuffer tempStr = new StringBuffer();
    	String[] yydms = yydm.split("\\,");
    	// Always true here, because the prepended COMM guarantees at least one element after the
    	// split.
    	if(yydms.length > 0){
    		for(String yydm1:yydms){
    			tempStr.append(",\'"+esc(yydm1)+"\'");
    		}
    		yydmCond = " and Portal_Portlet.YYDM in (" + tempStr.substring(1) + ") ";
    		yydmConda = " and a.YYDM in (" + tempStr.substring(1) + ") ";
    		yydmCondb = " and b.YYDM in (" + tempStr.substring(1) + ") ";
    	}
    }
	/**
	 * Creates missing tab-layout rows for user yhdm: one per tab the user has in Portal_Display
	 * with LEIX 'user', plus one per tab in Portal_Unchecked, each with BJDM set to that tab's
	 * QSBJ under fydm and FYDM set to fydm. UNION merges tabs found in both sources, and the NOT
	 * EXISTS checks skip tabs that already have a layout row for this user; those checks do not
	 * compare FYDM. The QSBJ subquery has to yield at most one row per tab and fydm or the
	 * database rejects the insert; with no matching Portal_Tab row BJDM is null.
	 */
	public void updateUserLayout(final String fydm,final String yhdm){
		this.getHibernateTemplate().execute(new HibernateCallback(){
			public Object doInHibernate(Session session) throws HibernateException,SQLException{
				String sqlStr = "";
				sqlStr = "insert into Portal_User_Tab_Layout(LEIX,DXDM,BQDM,BJDM,FYDM) "
					   +" select LEIX,DXDM,BQDM,(SELECT QSBJ FROM Portal_Tab where BQDM= Portal_Display.BQDM  and FYDM='"
					   +esc(fydm)+"'),'"+esc(fydm)+"'  "
					   +" from Portal_Display "
					   +" where DXDM='"+ esc(yhdm) +"' and LEIX='user' and  not exists( "
					   +" select * from Portal_User_Tab_Layout where  Portal_User_Tab_Layout.LEIX=Portal_Display.LEIX "
					   +" and Portal_User_Tab_Layout.DXDM=Portal_Display.DXDM and Portal_User_Tab_Layout.BQDM=Portal_Display.BQDM) "
					   +" union "
					   +" select 'user',YHDM,BQDM ,(SELECT QSBJ FROM Portal_Tab where BQDM= Portal_Unchecked.BQDM  and FYDM='"
					   +esc(fydm)+"'),'"+esc(fydm)+"' "
					   +" from Portal_Unchecked  "
					   +" where YHDM='"+ esc(yhdm) +"' and  not exists( " 
					   +" select * from Portal_User_Tab_Layout where  Portal_User_Tab_Layout.LEIX='user' "
					   +" and Portal_User_Tab_Layout.DXDM=Portal_Unchecked.YHDM and Portal_User_Tab_Layout.BQDM=Portal_Unchecked.BQDM) ";
				session.createSQLQuery(sqlStr).executeUpdate();
				return null;
			}
		});
	}
	
	/**
	 * Role counterpart of updateUserLayout: fills Portal_User_Tab_Layout with LEIX 'prle' rows for
	 * role jsdm from Portal_Display and Portal_Role_Unchecked, using the same QSBJ default-column
	 * lookup and the same NOT EXISTS duplicate checks.
	 */
	public void updateUserLayoutJs(final String fydm,final String jsdm){
		this.getHibernateTemplate().execute(new HibernateCallback(){
			public Object doInHibernate(Session session) throws HibernateException,SQLException{
				String sqlStr = "";
				sqlStr = "insert into Portal_User_Tab_Layout(LEIX,DXDM,BQDM,BJDM,FYDM) "
					   +" select LEIX,DXDM,BQDM,(SELECT QSBJ FROM Portal_Tab where BQDM= Portal_Display.BQDM  and FYDM='"
					   +esc(fydm)+"'),'"+esc(fydm)+"'  "
					   +" from Portal_Display "
					   +" where DXDM='"+ esc(jsdm) +"' and LEIX='prle' and  not exists( "
					   +" select * from Portal_User_Tab_Layout where  Portal_User_Tab_Layout.LEIX=Portal_Display.LEIX "
					   +" and Portal_User_Tab_Layout.DXDM=Portal_Display.DXDM and Portal_User_Tab_Layout.BQDM=Portal_Display.BQDM) "
					   +" union "
					   +" select 'prle',DXDM,BQDM ,(SELECT QSBJ FROM Portal_Tab where BQDM= Portal_Role_Unchecked.BQDM  and FYDM='"
					   +esc(fydm)+"'),'"+esc(fydm)+"'  "
					   +" from Portal_Role_Unchecked "
					   +" where DXDM='"+ esc(jsdm) +"' and  not exists( " 
					   +" select * from Portal_User_Tab_Layout where  Portal_User_Tab_Layout.LEIX='prle' "
					   +" and Portal_User_Tab_Layout.DXDM=Portal_Role_Unchecked.DXDM and Portal_User_Tab_Layout.BQDM=Portal_Role_Unchecked.BQDM) ";
				session.createSQLQuery(sqlStr).executeUpdate();
				return null;
			}
		});
	}
	
	/**
	 * Moves portlet pddm under fydm to tab bqdm in all three tables that record a tab per portlet:
	 * displayed, role-closed and user-closed, so getShowCombo and the layout builders see the same
	 * tab for it whether it is open or closed. fydm and pddm are bound as positional parameters
	 * starting at 0, while bqdm is inlined through esc.
	 */
	public void updateDisplays(final String fydm,final String pddm,final String bqdm){
		this.getHibernateTemplate().execute(new HibernateCallback(){
			public Object doInHibernate(Session session) throws HibernateException,SQLException{
				String sqlStr = "";
				sqlStr = "update Portal_Display set BQDM='"+esc(bqdm) + "' where FYDM=? and PDDM=?";
				session.createSQLQuery(sqlStr).setString(0, fydm).setString(1, pddm).executeUpdate();
				
				sqlStr = "update Portal_Role_Unchecked set BQDM='"+esc(bqdm) + "' where FYDM=? and PDDM=?";
				session.createSQLQuery(sqlStr).setString(0, fydm).setString(1, pddm).executeUpdate();
				
				sqlStr = "update Portal_Unchecked set BQDM='"+esc(bqdm) + "' where FYDM=? and PDDM=?";
				session.createSQLQuery(sqlStr).setString(0, fydm).setString(1, pddm).executeUpdate();
				return null;
			}
		});
	}
	
	public void saveHeight(final String name,final String value,final String leix,final String dxdm,final String fydm){
		this.getHibernateTemplate().execute(new HibernateCallback(){
			public Object doInHibernate(Session session) throws HibernateException,SQLException{
				String sqlStr = "";
				String hPddm = esc(value.split("=")[0].split("@portal")[1]);
				// toPlainString keeps the number free of exponent notation in the SQL, e.g. a
				// parsed 1E+2 is written as 100.
				String height = new BigDecimal(value.split("=")[1].trim()).toPlainString();
				// leix "role" targets LEIX 'prle' rows and "user" targets 'user' rows; only these
				// two values set a statement, and any other value leaves sqlStr empty when it
				// reaches createSQLQuery.
				if("role".equals(leix)){
					sqlStr = "update Portal_Display set PDGD =" + height;
					sqlStr += " where LEIX='prle' and DXDM='" + dxdm +"' and FYDM = '"+fydm+"' and PDDM='"+ hPddm +"'";
				} else if("user".equals(leix)){
					sqlStr = "update Portal_Display set PDGD =" + height;
					sqlStr += " where LEIX='user' and DXDM='" + dxdm +"' and FYDM = '"+fydm+"' and PDDM='"+ hPddm +"'";
				}
				session.createSQLQuery(sqlStr).executeUpdate();
				return null;
			}
		});
		
	}
	
	/**
	 * Sets the column layout BJDM of tab bqdm for one user or role under fydm to value. It first
	 * looks for a layout row already holding that BJDM and writes only when none is found, so
	 * repeating the same choice issues no update.
	 */
	public void saveColumn(final String name,final String value,final String leix,final String dxdm,final String bqdm,final String fydm){
		this.getHibernateTemplate().execute(new HibernateCallback(){
			public Object doInHibernate(Session session) throws HibernateException,SQLException{
				String sqlStr = "";
				if("role".equals(leix)){
					sqlStr = "select BJDM from Portal_User_Tab_Layout where LEIX='prle'" + " and BQDM='" + bqdm + "'";
					sqlStr += "and DXDM='" + dxdm +"' and FYDM = '"+fydm+"' and BJDM='"+ esc(value) +"'";
				} else if("user".equals(leix)){
					sqlStr = "select BJDM from Portal_User_Tab_Layout where LEIX='user'" + " and BQDM='" + bqdm + "'";
					sqlStr += "and DXDM='" + dxdm +"' and FYDM = '"+fydm+"' and BJDM='"+ esc(value) +"'";
				}
				// With a single declared scalar, list() returns plain String values rather than
				// one-element arrays; only whether the list is empty matters here.
				List<Object> list = session.createSQLQuery(sqlStr).addScalar("BJDM",Hibernate.STRING).list();
				// Flush and clear push pending session work to the database and drop cached
				// entities before the native update, so the session holds no entity state that the
				// raw SQL changes underneath it.
				session.flush();
				session.clear();
				// Empty means the stored layout differs or no row exists; in the latter case the
				// update below matches nothing and no row is created.
				if(list.size()==0){
					if("role".equals(leix)){
						sqlStr = "update Portal_User_Tab_Layout set BJDM ='" + esc(value) + "'";
						sqlStr += " where LEIX='prle' and DXDM='" + dxdm +"'  and FYDM = '"+fydm+"' and BQDM= '"+bqdm+"'" ;
					} else if("user".equals(leix)){
						sqlStr = "update Portal_User_Tab_Layout set BJDM ='" + esc(value) + "'";
						sqlStr += " where LEIX='user' and DXDM='" + dxdm +"'  and FYDM = '"+fydm+"' and BQDM= '"+bqdm+"'" ;						
					}
					
					session.createSQLQuery(sqlStr).executeUpdate();
				}
				return null;
			}
		});		
	}
	
	public void saveSelfclose(final String name,final String value,final String leix,final String dxdm,final String fydm){
		
		this.getHibernateTemplate().execute(new HibernateCallback(){
			public Object doInHibernate(Session session) throws HibernateException,SQLException{
				String sqlStr = "";
				String bqid = esc(value.split("@portal")[0]);
				String selfPddmC = esc(value.split("@portal")[1]);
				int cnt = 0;
				if( "role".equals(leix)){
					sqlStr = "delete from Portal_Display where LEIX='prle'  and FYDM = '"+fydm+"'  and DXDM ='"+dxdm+"' and PDDM='";
					sqlStr += selfPddmC+"'" ;					
				}else if("user".equals(leix)){
					sqlStr = "delete from Portal_Display where LEIX='user'  and FYDM = '"+fydm+"'  and DXDM ='"+dxdm+"' and PDDM='";
					sqlStr += selfPddmC+"'" ;					
				}
				session.createSQLQuery(sqlStr).executeUpdate();
				session.flush();
				session.clear();

				if("role".equals(leix)){
					sqlStr = "select count(*) from Portal_Role_Unchecked where LEIX='prle' ";
					sqlStr += "and DXDM = '"+dxdm+"'  and FYDM = '"+fydm+"' and PDDM = '"+selfPddmC+"'";
					// count(*) comes back as a driver-dependent number type, so it is read through
					// its string form into an int.
					cnt = Integer.parseInt(String.valueOf(session.createSQLQuery(sqlStr).uniqueResult()));
					sqlStr =  "insert into Portal_Role_Unchecked(LEIX,DXDM,PDDM,BQDM,FYDM) " +
							  "values('prle','"+dxdm+"','"+selfPddmC+"','"+bqid+"','"+fydm+"')";
					
				}else if("user".equals(leix)){
					sqlStr = "select count(*) from Portal_Unchecked where  ";
					sqlStr += "  YHDM = '"+dxdm+"'  and FYDM = '"+fydm+"' and PDDM = '"+selfPddmC+"'";
					cnt = Integer.parseInt(String.valueOf(session.createSQLQuery(sqlStr).uniqueResult()));	
					sqlStr =  "insert into Portal_Unchecked(YHDM,PDDM,BQDM,FYDM) " +
					  	      "values('"+dxdm+"','"+selfPddmC+"','"+bqid+"','"+fydm+"')";
					
				}
				
				// The count guard keeps the closed list free of duplicate rows when the same
				// portlet is closed twice.
				if(cnt==0){
					session.createSQLQuery(sqlStr).executeUpdate();
				}				
				return null;
			}
		});	
	}
	
	public void saveCheckboxOpen(final String name,final String value,final String leix,final String dxdm,final String fydm){
		this.getHibernateTemplate().execute(new HibernateCallback(){
			public Object doInHibernate(Session session) throws HibernateException,SQLException{
				String sqlStr = "";
				String itemPddmO = esc(value.split("@portal")[1]);
				int cnt = 0;
				// AND binds tighter than OR, so this keeps Portal_Portlet rows owned by fydm, or
				// rows under FYDM '999999' only when that PDDM has no row of its own under fydm.
				// Example: with fydm F1, a PDDM defined under both F1 and '999999' matches only
				// its F1 row, while a PDDM defined only under '999999' matches that row. The other
				// queries below use the same pattern on their own aliases.
				String newCond = " and (Portal_Portlet.FYDM = '"+fydm+"' or Portal_Portlet.FYDM = '999999' " +
						         " and (Portal_Portlet.PDDM not in (select PDDM from Portal_Portlet where FYDM ='"+fydm+"') " +
						         " and Portal_Portlet.PDDM in (select PDDM from Portal_Portlet where FYDM = '999999')))";
				if("role".equals(leix)){
					sqlStr = "select count(*) from Portal_Display,Portal_Portlet where LEIX='prle' and Portal_Portlet.PDDM = Portal_Display.PDDM ";
					sqlStr += "and DXDM = '"+dxdm+"'  and Portal_Display.FYDM = '"+fydm+"'  and Portal_Portlet.PDDM = '"+itemPddmO+"'"+newCond+yydmCond;	
					cnt = Integer.parseInt(String.valueOf(session.createSQLQuery(sqlStr).uniqueResult()));
					sqlStr = "insert into Portal_Display(LEIX,DXDM,PDDM,PDGD,BQDM,FYDM) select 'prle','";
					// Height 250 is the starting value for every newly opened portlet; saveHeight
					// replaces it with the stored height.
					sqlStr += dxdm + "','"+itemPddmO+"',250, BQDM,'"+fydm+"'" + " from Portal_Portlet where Portal_Portlet.PDDM = '"+itemPddmO+"'"+newCond+yydmCond;
				}else if("user".equals(leix)){
					sqlStr = "select count(*) from Portal_Display,Portal_Portlet where LEIX='user' and Portal_Portlet.PDDM = Portal_Display.PDDM ";
					sqlStr += "and DXDM = '"+dxdm+"' and Portal_Display.FYDM = '"+fydm+"' and Portal_Portlet.PDDM = '"+itemPddmO+"'"+newCond+yydmCond;	
					cnt = Integer.parseInt(String.valueOf(session.createSQLQuery(sqlStr).uniqueResult()));					
					sqlStr = "insert into Portal_Display(LEIX,DXDM,PDDM,PDGD,BQDM,FYDM) select 'user','";
					sqlStr += dxdm + "','"+itemPddmO+"',250, BQDM,'"+fydm+"'"+ " from Portal_Portlet where Portal_Portlet.PDDM = '"+itemPddmO+"'"+newCond+yydmCond;	
				}
				
				if(cnt == 0){
					session.createSQLQuery(sqlStr).executeUpdate();
				}
				session.flush();
				session.clear();
				
				if("role".equals(leix)){
					sqlStr = "delete from Portal_Role_Unchecked where DXDM='" + dxdm;
					sqlStr += "' and PDDM='"+itemPddmO+"' and Portal_Role_Unchecked.FYDM = '"+fydm+"' ";
				}else if("user".equals(leix)){
					sqlStr = "delete from Portal_Unchecked where YHDM='" + dxdm;
					sqlStr += "' and PDDM='"+itemPddmO+"' and Portal_Unchecked.FYDM = '"+fydm+"' ";					
				}
				// Runs whether or not the insert happened, so reopening always clears the closed
				// marker for this owner, PDDM and fydm.
				session.createSQLQuery(sqlStr).executeUpdate();	
				return null;
			}
		});		 
	}
	
	/**
	 * Handles closing a portlet through its checkbox with the same steps and value format as
	 * saveSelfclose: delete the display row, then record a closed entry carrying BQDM unless one
	 * already exists.
	 */
	public void saveCheckboxClose(final String name,final String value,final String leix,final String dxdm,final String fydm){
		this.getHibernateTemplate().execute(new HibernateCallback(){
			public Object doInHibernate(Session session) throws HibernateException,SQLException{
				String sqlStr = "";
				String bqid = esc(value.split("@portal")[0]);
				String itemPddmC = esc(value.split("@portal")[1]);
				int cnt = 0;
				if("role".equals(leix)){
					sqlStr = "delete from Portal_Display where LEIX='prle' and PDDM='"+itemPddmC+"' and FYDM = '"+fydm+"' and DXDM='"+dxdm + "' ";
				}else if("user".equals(leix)){
					sqlStr = "delete from Portal_Display where LEIX='user' and PDDM='"+itemPddmC+"'  and FYDM = '"+fydm+"' and DXDM='"+dxdm + "' ";
                }
				session.createSQLQuery(sqlStr).executeUpdate();
				session.flush();
				session.clear();
				
				
			     if("role".equals(leix)){
					   sqlStr = "select count(*) from Portal_Role_Unchecked where LEIX='prle' ";
					   sqlStr += "and DXDM = '"+dxdm+"'  and FYDM = '"+fydm+"' and PDDM = '"+itemPddmC+"'";
					   cnt = Integer.parseInt(String.valueOf(session.createSQLQuery(sqlStr).uniqueResult()));	
					   sqlStr =  "insert into Portal_Role_Unchecked(LEIX,DXDM,PDDM,BQDM,FYDM) " +
					      	   	 "values('prle','"+dxdm+"','"+itemPddmC+"','"+bqid+"','"+fydm+"')";						   
					   
				     }else if("user".equals(leix)){
					   sqlStr = "select count(*) from Portal_Unchecked where  ";
					   sqlStr += "  YHDM = '"+dxdm+"' and PDDM = '"+itemPddmC+"' and FYDM = '"+fydm+"'";
					   cnt = Integer.parseInt(String.valueOf(session.createSQLQuery(sqlStr).uniqueResult()));	
					   sqlStr =  "insert into Portal_Unchecked(YHDM,PDDM,BQDM,FYDM) " +
					    	     "values('"+dxdm+"','"+itemPddmC+"','"+bqid+"','"+fydm+"')";
				     }			
				 if(cnt==0){
					   session.createSQLQuery(sqlStr).executeUpdate();
				  }
				return null;
			}
		});		
	}
	
	public void saveLayout(final String name,final String value,final String leix,final String dxdm,final String fydm){
		this.getHibernateTemplate().execute(new HibernateCallback(){
			public Object doInHibernate(Session session) throws HibernateException,SQLException{
				String sqlStr = "";
				String[] a = value.split(";");
				for(int n = 0; n < a.length; n++) {
					// Entries whose first field is empty, such as the empty piece between ";;",
					// are skipped; a non-empty entry lacking @portal or with fewer than three
					// fields throws ArrayIndexOutOfBoundsException.
					if(a[n].split(",")[0].equals("")) continue;
					String setPddm = esc(a[n].split(",")[0].split("@portal")[1]);
					String setSslh = esc(a[n].split(",")[1]);
					// PDWZ is written into the SQL unquoted, so it is parsed as a number first;
					// anything BigDecimal cannot parse throws NumberFormatException.
					String setPdwz = new BigDecimal(a[n].split(",")[2].trim()).toPlainString();

					if("role".equals(leix)){
						sqlStr = "select PDDM,SSLH,PDWZ from Portal_Display where PDDM='"+ setPddm +"' ";
						sqlStr += "and SSLH='"+setSslh +"' and LEIX='prle' and FYDM = '"+fydm+"' and DXDM = '"+dxdm+"' and PDWZ = "+ setPdwz;							
					}else if("user".equals(leix)){
						sqlStr = "select PDDM,SSLH,PDWZ from Portal_Display where PDDM='"+ setPddm +"' ";
						sqlStr += "and SSLH='"+setSslh +"' and LEIX='user' and FYDM = '"+fydm+"' and DXDM = '"+dxdm+"' and PDWZ = "+ setPdwz;							
					}
					
					// With three scalars each row is an Object[] of PDDM, SSLH and PDWZ as
					// strings; only whether any row exists is used.
					List<Object[]> list = session.createSQLQuery(sqlStr).addScalar("PDDM",Hibernate.STRING).addScalar("SSLH",Hibernate.STRING).addScalar("PDWZ",Hibernate.STRING).list();
					session.flush();
					session.clear();
					if(list.size()==0){
						if("role".equals(leix)){
							sqlStr = "update Portal_Display set SSLH='"+setSslh;
							sqlStr += "',PDWZ = "+setPdwz+" ";
							sqlStr += "where LEIX='prle' and DXDM ='"+dxdm + "' and FYDM = '"+fydm+"' and PDDM='"+setPddm +"'";							
						}else if("user".equals(leix)){
							sqlStr = "update Portal_Display set SSLH='"+setSslh;
							sqlStr += "',PDWZ = "+setPdwz+" ";
							sqlStr += "where LEIX='user' and DXDM ='"+dxdm + "' and FYDM = '"+fydm+"' and PDDM='"+setPddm +"'";							
						}
						
						session.createSQLQuery(sqlStr).executeUpdate();						
						session.flush();
						session.clear();
					}
				}
				return null;
			}
		});
	}	
	
	/**
	 * Lists the portlets offered in the show/hide choice for tab bqdm: those displayed on it for
	 * this user or role plus those recorded as closed on it, limited by the fydm fallback and
	 * yydmCond. Each row holds PDDM, PDTB, PDBT, PDDZ and YYDM with trailing blanks trimmed, and
	 * DISTINCT removes portlets found in both sources.
	 */
	public List<Object[]> getShowCombo(final String fydm,final String leix,final String bqdm,final String dxdm){
		return (List<Object[]>)this.getHibernateTemplate().executeFind(new HibernateCallback(){
			public Object doInHibernate(Session session) throws HibernateException,SQLException{
				String sqlStr = "";
				String newCond = " (FYDM = '"+fydm+"' or FYDM = '999999'" +
		                         " and (PDDM not in (select PDDM from Portal_Portlet where FYDM ='"+fydm+"') " +
		                         " and PDDM  in (select PDDM from Portal_Portlet where FYDM = '999999')))";
	 
				if("role".equals(leix)){
					sqlStr = "select distinct Rtrim(PDDM) PDDM,RTRIM(PDTB) PDTB,RTRIM(PDBT) PDBT,";
	    		    sqlStr += " RTRIM(PDDZ) PDDZ,YYDM from Portal_Portlet";
	    		    sqlStr += " where " + newCond + yydmCond;
	    		    sqlStr += " and (PDDM in (select PDDM from Portal_Display where  BQDM='";
	    		    sqlStr += bqdm+"' and LEIX = 'prle'  and FYDM = '"+fydm+"' and DXDM='"+dxdm;
	    		    sqlStr += "') or PDDM in (select PDDM from Portal_Role_Unchecked where DXDM = '";
	    		    sqlStr += dxdm+"'  and FYDM = '"+fydm+"' and BQDM ='"+bqdm+"')";						
				}else if("user".equals(leix)){
					sqlStr = "select distinct Rtrim(PDDM) PDDM,RTRIM(PDTB) PDTB,RTRIM(PDBT) PDBT,";
	    		    sqlStr += " RTRIM(PDDZ) PDDZ,YYDM from Portal_Portlet";
	    		    sqlStr += " where " + newCond + yydmCond;					    		
	    		    sqlStr += " and (PDDM in (select PDDM from Portal_Display where  BQDM='";
	    		    sqlStr += bqdm+"' and LEIX = 'user' and FYDM = '"+fydm+"' and DXDM='" + dxdm;
	    		    sqlStr += "') or PDDM in (select PDDM from Portal_Unchecked where YHDM = '";
	    		    sqlStr += dxdm+"' and BQDM ='"+bqdm+"'  and FYDM = '"+fydm+"' )";						

				}
				// Closes the "(PDDM in ... or PDDM in ..." group opened in either branch, so the
				// OR stays bracketed apart from the fallback and YYDM conditions.
				sqlStr += ")";
				List<Object[]> list = session.createSQLQuery(sqlStr).addScalar("PDDM",Hibernate.STRING).addScalar("PDTB",Hibernate.STRING).addScalar("PDBT",Hibernate.STRING).addScalar("PDDZ",Hibernate.STRING).addScalar("YYDM",Hibernate.STRING).list();
				return list;
			}
		});
	}
	
	/**
	 * Returns the column layout (BJSM and BJDM, trimmed) assigned to tab bqdm for this user or
	 * role under fydm, by joining Portal_User_Tab_Layout with Portal_Layout on BJDM. The result is
	 * empty until updateUserLayout or updateUserLayoutJs has created the layout row.
	 */
	public List<Object[]> getColumn(final String leix,final String bqdm,final String dxdm,final String fydm){
		return (List<Object[]>)this.getHibernateTemplate().executeFind(new HibernateCallback(){
			public Object doInHibernate(Session session) throws HibernateException,SQLException{
				String sqlStr = "";
	    		
	    		if( "role".equals(leix)){
	    			   sqlStr = "select RTRIM(a.BJSM) BJSM,RTRIM(a.BJDM) BJDM from Portal_Layout a,Portal_User_Tab_Layout b ";
	    			   sqlStr += "where a.BJDM = b.BJDM and b.LEIX='prle' and b.DXDM='";
	    			   sqlStr += dxdm+"'and b.LEIX='prle' and BQDM='"+bqdm+"'" + "  and b.FYDM = '"+fydm+"'";
	    		}else if("user".equals(leix)){
 			       sqlStr = "select RTRIM(a.BJSM) BJSM,RTRIM(a.BJDM) BJDM from Portal_Layout a,Portal_User_Tab_Layout b ";
			       sqlStr += "where a.BJDM = b.BJDM and b.LEIX='user' and b.DXDM='";
			       sqlStr += dxdm+"'and b.LEIX='user' and BQDM='"+bqdm+"'" + "  and b.FYDM = '"+fydm+"' ";     			
	    		}					
                
				List<Object[]> list = session.createSQLQuery(sqlStr).addScalar("BJSM",Hibernate.STRING).addScalar("BJDM",Hibernate.STRING).list();
				return list;
			}
		});
	}
	
	/**
	 * Returns the PDDM codes displayed in column sslh of tab bqdm for this user or role, ordered
	 * by ascending PDWZ. The join to Portal_Portlet alias b applies the fydm fallback and
	 * yydmCondb, and also requires the portlet's BQDM to equal the display row's, so a display row
	 * whose tab differs from Portal_Portlet's is left out. sslh is written inside quotes, e.g. 2
	 * becomes SSLH='2'.
	 */
	public List<Object> getLayoutByColumn(final String fydm,final String leix,final String bqdm,final String dxdm,final int sslh){
		return (List<Object>)this.getHibernateTemplate().executeFind(new HibernateCallback(){
			public Object doInHibernate(Session session) throws HibernateException,SQLException{
				String sqlStr = "";
				String newCond = " (b.FYDM = '"+fydm+"' or b.FYDM = '999999'"+
				                 " and (b.PDDM not in (select PDDM from Portal_Portlet where FYDM ='"+fydm+"') "+
				                 " and b.PDDM in (select PDDM from Portal_Portlet where FYDM = '999999')))";
				if( "role".equals(leix)){
					sqlStr = "select RTRIM(a.PDDM) PDDM from Portal_Display a,Portal_Portlet b where ";
					sqlStr +=  newCond + yydmCondb;
					sqlStr +=  " and SSLH='";
					sqlStr += sslh+"' and a.LEIX='prle'  and a.FYDM = '"+fydm+"' and a.BQDM = b.BQDM and a.PDDM = b.PDDM and a.BQDM ='";
					sqlStr += bqdm+"' and DXDM ='"+dxdm+"' order by PDWZ ASC";		
				}else if("user".equals(leix)){
					sqlStr = "select RTRIM(a.PDDM) PDDM from Portal_Display a,Portal_Portlet b where ";
					sqlStr +=  newCond + yydmCondb;
					sqlStr +=  " and SSLH='";
					sqlStr += sslh+"' and a.LEIX='user'  and a.FYDM = '"+fydm+"' and a.BQDM = b.BQDM and a.PDDM = b.PDDM and a.BQDM ='";
					sqlStr += bqdm+"' and DXDM ='"+dxdm+"' order by PDWZ ASC";								
				}					

				List<Object> list = session.createSQLQuery(sqlStr).addScalar("PDDM",Hibernate.STRING).list();
				return list;
			}
		});
	}
	
	/**
	 * Returns display state for tab bqdm: PDDM, PDTB, PDBT, PDGD and YYDM of each displayed
	 * portlet for this user or role, ordered by PDDM, filtered by the fydm fallback on alias a and
	 * by yydmConda. PDGD here comes from Portal_Portlet, not from the display row; getHeight reads
	 * the height stored per user or role.
	 */
	public List<Object[]> getState(final String fydm,final String leix,final String bqdm,final String dxdm){
		return (List<Object[]>)this.getHibernateTemplate().executeFind(new HibernateCallback(){
			public Object doInHibernate(Session session) throws HibernateException,SQLException{
				String sqlStr = "";
				String newCond = " (a.FYDM = '"+fydm+"' or a.FYDM = '999999' "+
                                 " and (a.PDDM not in (select PDDM from Portal_Portlet where FYDM ='"+fydm+"') "+
                                 " and a.PDDM in (select PDDM from Portal_Portlet where FYDM = '999999')))";
				
				if( "role".equals(leix)){
					sqlStr = "select RTRIM(a.PDDM) PDDM,RTRIM(a.PDTB) PDTB,RTRIM(a.PDBT) PDBT,a.PDGD as PDGD ,a.YYDM as YYDM ";
					sqlStr += "from Portal_Portlet a,Portal_Display b ";
					sqlStr += "where "+newCond+ " " + yydmConda +" and b.LEIX='prle'  and b.FYDM = '"+fydm+"' and a.PDDM = b.PDDM and b.BQDM='";			     
					sqlStr += bqdm + "' and b.DXDM = '" + dxdm + "' order by b.PDDM ASC";				
				}else if("user".equals(leix)){
					sqlStr = "select RTRIM(a.PDDM) PDDM,RTRIM(a.PDTB) PDTB,RTRIM(a.PDBT) PDBT,a.PDGD as PDGD , a.YYDM as YYDM ";
					sqlStr += "from Portal_Portlet a,Portal_Display b ";
					sqlStr += "where "+newCond+ " " + yydmConda +" and b.LEIX='user'  and b.FYDM = '"+fydm+"' and a.PDDM = b.PDDM and b.BQDM='";			     
					sqlStr += bqdm + "' and b.DXDM = '" + dxdm + "' order by b.PDDM ASC";					    	
				}
				List<Object[]> list = session.createSQLQuery(sqlStr).addScalar("PDDM",Hibernate.STRING).addScalar("PDTB",Hibernate.STRING).addScalar("PDBT",Hibernate.STRING).addScalar("PDGD",Hibernate.INTEGER).addScalar("YYDM",Hibernate.STRING).list();
				return list;
			}
		});   	
			
	}
	
	/**
	 * Returns PDDM and PDGD from Portal_Display for tab bqdm and owner code jsdm (a role or a
	 * user, by leix) under fydm, ordered by PDDM; this is the height written by saveHeight, mapped
	 * to Integer.
	 */
	public List<Object[]> getHeight(final String leix,final String bqdm,final String jsdm,final String  fydm){
		return (List<Object[]>)this.getHibernateTemplate().executeFind(new HibernateCallback(){
			public Object doInHibernate(Session session) throws HibernateException,SQLException{
				String sqlStr = "";
				if( "role".equals(leix)){
					sqlStr = "select RTRIM(PDDM) PDDM,PDGD from Portal_Display where BQDM='";
 			        sqlStr += bqdm+"' and LEIX='prle'  and FYDM = '"+fydm+"' and DXDM = '"+jsdm;
 			        sqlStr += "' order by PDDM ASC";			
				}else if("user".equals(leix)){
					sqlStr = "select RTRIM(PDDM) PDDM,PDGD from Portal_Display where BQDM='";
 			        sqlStr += bqdm+"' and LEIX='user'  and FYDM = '"+fydm+"' and DXDM = '"+jsdm;
 			        sqlStr += "' order by PDDM ASC";						
				}
				List<Object[]> list = session.createSQLQuery(sqlStr).addScalar("PDDM",Hibernate.STRING).addScalar("PDGD",Hibernate.INTEGER).list();
				return list;
			}
		});
	}
	
	/**
	 * Lists tabs (BQDM and BQMC, trimmed) shown for role jsdm: tabs with BQXS '1' that have an
	 * LEIX 'prle' layout row for the role under fydm, using the same fallback to '999999' as the
	 * portlet queries but applied to Portal_Tab codes.
	 */
	public List<Object[]> getTabForJs(final String fydm,final String jsdm,final String yydm){
		return (List<Object[]>)this.getHibernateTemplate().executeFind(new HibernateCallback(){
			public Object doInHibernate(Session session) throws HibernateException,SQLException{
				String sqlStr = "";
			    String newCond = "  (a.FYDM = '"+fydm+"' or a.FYDM = '999999' and " +
			                     " (a.BQDM  in (select BQDM from Portal_Tab where FYDM ='999999') " +
			                     " and a.BQDM not in (select BQDM from Portal_Tab where FYDM ='"+fydm+"')))";
				
				sqlStr = "select RTRIM(a.BQDM) BQDM,RTRIM(a.BQMC) BQMC ";
				sqlStr += " from Portal_Tab a,Portal_User_Tab_Layout b";
				sqlStr += " where "+newCond+ " and a.BQDM = b.BQDM and a.BQXS='1' ";	

				// For any yydm other than COMM, only tabs holding at least one portlet whose YYDM
				// is yydm or COMM are kept; COMM itself applies no such limit.
				if(!yydm.equals("COMM")){
					sqlStr += " and a.BQDM in (select BQDM from Portal_Portlet where (YYDM = '"+yydm+"' or YYDM='COMM') ) ";
				}
		    	sqlStr += " and b.LEIX = 'prle' and b.FYDM = '"+fydm+"' and b.DXDM= '"+jsdm+"' ";
				List<Object[]> list = session.createSQLQuery(sqlStr).addScalar("BQDM",Hibernate.STRING).addScalar("BQMC",Hibernate.STRING).list();
				return list;
			}
		});
	}
	
	
    /**
     * Counts the tab-layout rows for an owner under fydm. Unlike most methods here, leix is
     * compared to the stored LEIX as given, so role rows match only with 'prle', not "role".
     * count(*) always yields one row, so the Integer cast always receives a value.
     */
    public int getDisplayTabCount(final String leix,final String dxdm,final String fydm){
    	return (Integer) this.getHibernateTemplate().execute(new HibernateCallback(){
			public Object doInHibernate(Session session) throws HibernateException,SQLException{
				String sqlStr = "";
		    	sqlStr = "select count(*) as CNT from Portal_User_Tab_Layout where LEIX='"+leix+"' ";
				sqlStr += "and DXDM = '"+dxdm+"'  and FYDM = '"+fydm+"' ";
				return (Integer)session.createSQLQuery(sqlStr).addScalar("CNT",Hibernate.INTEGER).uniqueResult();					
			}
		});    	
    }
    
	/**
	 * Stores change flag change for user yhdm in Portal_User_Change: a count decides between
	 * insert and update, so repeated calls keep one row per user. On MySQL the column name CHANGE
	 * is back-quoted because CHANGE is a reserved word there.
	 */
	public void doSaveUserChanged(final String yhdm, final String change){
		this.getHibernateTemplate().execute(new HibernateCallback(){
			public Object doInHibernate(Session session) throws HibernateException,SQLException{
				String sqlStr = "select count(*) as CNT from Portal_User_Change ";
				sqlStr += "where YHDM = '"+esc(yhdm)+"'";
				// The Integer cast works because the CNT scalar is declared as Hibernate.INTEGER.
				int cnt = (Integer)session.createSQLQuery(sqlStr).addScalar("CNT",Hibernate.INTEGER).uniqueResult();
				session.flush();
				session.clear();
				String dbtype = WebAppContext.getWebConfig().getDbType();
				String s1 = "";
				if(dbtype.equals("mysql")) s1 = "`";
				if(cnt == 0){
				 sqlStr = " insert into Portal_User_Change(YHDM,"+s1+"CHANGE"+s1+") values('"+esc(yhdm)+"','"+esc(change)+"')";
				}else{
				 sqlStr = " update Portal_User_Change set "+s1+"CHANGE"+s1+"='"+esc(change)+"' where YHDM = '"+esc(yhdm)+"'";
				}
				session.createSQLQuery(sqlStr).executeUpdate();
				return null;
			}
		});
	}	

	/**
	 * Sets the change flag for every user whose T_USER.QSJS equals role jsdm. Only existing
	 * Portal_User_Change rows are updated; users without one get none created.
	 */
	public void doSaveUserChangedForJs(final String jsdm,final String change){
		this.getHibernateTemplate().execute(new HibernateCallback(){
			public Object doInHibernate(Session session) throws HibernateException,SQLException{
				String dbtype = WebAppContext.getWebConfig().getDbType();
				String s1 = "";
				if(dbtype.equals("mysql")) s1 = "`";
				String sqlStr = " update Portal_User_Change set "+s1+"CHANGE"+s1+"='"+esc(change)+"' ";
				sqlStr += " where YHDM in (select YHDM from T_USER where QSJS = '"+esc(jsdm)+"' ) ";
				session.createSQLQuery(sqlStr).executeUpdate();
				return null;
			}
		});
	}	
	
	/**
	 * Sets QSJS on the user's Portal_User_Change row; nothing is created, so if doSaveUserChanged
	 * has not yet run for this user the update matches no row.
	 */
	public void doSaveUserQsjs(final String yhdm, final String qsjs){
		this.getHibernateTemplate().execute(new HibernateCallback(){
			public Object doInHibernate(Session session) throws HibernateException,SQLException{
				String sqlStr = " update Portal_User_Change set QSJS ='"+esc(qsjs)+"' ";
				sqlStr += " where YHDM  = '"+esc(yhdm)+"'  ";
				session.createSQLQuery(sqlStr).executeUpdate();
				return null;
			}
		});    	
    }
    
	/**
	 * Reads the user's QSJS and returns an empty string both when no row exists and when the
	 * column is null or empty. uniqueResult throws if the user has more than one row.
	 */
	public String getUserQsjs(final String yhdm){
		return (String)this.getHibernateTemplate().execute(new HibernateCallback(){
			public String doInHibernate(Session session) throws HibernateException,SQLException{
				String sqlStr = "";
				sqlStr = "select QSJS from Portal_User_Change where YHDM ='"+esc(yhdm)+"'";
				String qsjs = (String)session.createSQLQuery(sqlStr).addScalar("QSJS",Hibernate.STRING).uniqueResult();
				if(qsjs==null || "".equals(qsjs)) qsjs = "";
				return qsjs;
			}
		});    	
    }

	/**
	 * Returns true only when CHANGE holds exactly "1"; no row, null, "0" or any other text all
	 * give false. The alias-free column is still read as CHANGE because the back-quotes are not
	 * part of the result column name.
	 */
	public Boolean getUserChanged(final String yhdm){
		return (Boolean)this.getHibernateTemplate().execute(new HibernateCallback(){
			public Boolean doInHibernate(Session session) throws HibernateException,SQLException{
				String sqlStr = "";
				String dbtype = WebAppContext.getWebConfig().getDbType();
				String s1 = "";
				if(dbtype.equals("mysql")) s1 = "`";
				sqlStr = "select "+s1+"CHANGE"+s1+" from Portal_User_Change where YHDM ='"+esc(yhdm)+"'";
				String rtn = (String)session.createSQLQuery(sqlStr).addScalar("CHANGE", Hibernate.STRING).uniqueResult();
				if(rtn!=null && !rtn.equals("0")){
					if(rtn.equals("1")){
						return true;
					}else{
						return false;
					}
				}else{
					return false;
				}
			}
		});    	
    }
		
	/**
	 * Persists a new PortalDisplay through the mapped entity; a failure is logged and rethrown
	 * unchanged.
	 */
	public void save(PortalDisplay transientInstance) {
        log.debug("saving PortalDisplay instance");
        try {
            getHibernateTemplate().save(transientInstance);
            log.debug("save successful");
        } catch (RuntimeException re) {
            log.error("save failed", re);
            throw re;
        }
    }

	/**
	 * Deletes every Portal_Display row on tab bqdm across all owners, LEIX values and FYDM values.
	 * The statement runs as native SQL through createSQLQuery, with bqdm bound as parameter 0.
	 */
	public void deleteByBqdm(final String bqdm){
		this.getHibernateTemplate().execute(new HibernateCallback(){
			public Object doInHibernate(Session session) throws HibernateException, SQLException{
				String hql = "delete from Portal_Display where BQDM=?";
				session.createSQLQuery(hql).setParameter(0,bqdm).executeUpdate();
				return null;
			}
		});
	}	
	
    public void delete(PortalDisplay persistentInstance) {
        log.debug("deleting PortalDisplay instance");
        try {
            getHibernateTemplate().delete(persistentInstance);
            log.debug("delete successful");
        } catch (RuntimeException re) {
            log.error("delete failed", re);
            throw re;
        }
    }

    /**
     * Loads by composite id through the entity name; HibernateTemplate.get returns null when no
     * row matches rather than throwing.
     */
    public PortalDisplay findById(PortalDisplayId id) {
        log.debug("getting PortalDisplay instance with id: " + id);
        try {
            PortalDisplay instance = (PortalDisplay) getHibernateTemplate()
                    .get("tdh.frame.portal.PortalDisplay", id);
            return instance;
        } catch (RuntimeException re) {
            log.error("get failed", re);
            throw re;
        }
    }
  
    /**
     * Query by example: the non-null properties of instance become equality criteria.
     */
    public List findByExample(PortalDisplay instance) {
        log.debug("finding PortalDisplay instance by example");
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
     * Builds HQL "from PortalDisplay as model where model.<propertyName>= ?" with value bound
     * positionally; propertyName is inserted as it stands, so it has to be a PortalDisplay
     * property such as the constants above.
     */
    public List findByProperty(String propertyName, Object value) {
        log.debug("finding PortalDisplay instance with property: "
                + propertyName + ", value: " + value);
        try {
            String queryString = "from PortalDisplay as model where model."
                    + propertyName + "= ?";
            return getHibernateTemplate().find(queryString, value);
        } catch (RuntimeException re) {
            log.error("find by property name failed", re);
            throw re;
        }
    }

    public List findBySslh(Object sslh) {
        return findByProperty(SSLH, sslh);
    }

    public List findByPdwz(Object pdwz) {
        return findByProperty(PDWZ, pdwz);
    }

    public List findByPdgd(Object pdgd) {
        return findByProperty(PDGD, pdgd);
    }

    public List findByBqdm(Object bqdm) {
        return findByProperty(BQDM, bqdm);
    }

    
    /**
     * Deletes every Portal_Display row whose DXDM equals jsdm, whatever its LEIX or FYDM, then
     * flushes and clears so the session holds no entities for the removed rows.
     */
    public void deletePortalDisplay(final String jsdm){
		this.getHibernateTemplate().execute(new HibernateCallback(){
    		public Object doInHibernate(Session session) throws HibernateException,SQLException{
    			String sqlStr = "";
    			sqlStr = "delete from Portal_Display where DXDM = '"+jsdm+"'";
				session.createSQLQuery(sqlStr).executeUpdate();
				
				session.flush();
				session.clear();    			
				return null;
    		}
    	});    	
    }
}
