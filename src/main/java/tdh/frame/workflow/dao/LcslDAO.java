/*
 * Runs native SQL reports over flow instances for the current fydm. getLcsl lists flows that have
 * instances. getLcslJd lists the nodes of one flow, and getLcslDetailCount and getLcslDetail
 * return a count and one page of instance rows for a flow and optional node. The count and detail
 * queries share their FROM/WHERE tail through getSql. Calling both with the same lch and jdbh
 * therefore keeps the total and the page consistent. A jdbh prefix of "p_" selects LCSL_JD, "g_"
 * selects LCSL_ZJD, and an empty value selects both.
 */
package tdh.frame.workflow.dao;

import java.sql.SQLException;
import java.util.List;

import org.hibernate.Hibernate;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

import tdh.frame.workflow.pub.WorkFlowUtil;

public class LcslDAO extends HibernateDaoSupport {

	/**
	 * Returns distinct [LCH, LCBT] pairs for flows in LC_DY that have at least one LCSL row with
	 * SFWC 0, 2 or 3, ordered by LCH.
	 */
	public List<Object[]> getLcsl() {
		return getHibernateTemplate().executeFind(new HibernateCallback(){

			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {
				String fydm = WorkFlowUtil.getFydm();
				// fydm is written into the SQL text, while the join conditions tie LCSL to LC_DY
				// on both FYDM and LCH.
				return session.createSQLQuery(
						  "select distinct LC_DY.LCH,LC_DY.LCBT "
						+ " from LCSL,LC_DY"
						+ " WHERE LC_DY.FYDM='" + fydm + "'"
						+ " AND LCSL.FYDM=LC_DY.FYDM"
						+ " AND LCSL.LCH = LC_DY.LCH"
						+ " AND "
						+ " SFWC IN ('0','2','3')"
						+" order by LC_DY.LCH"
						)
						.addScalar("LCH", Hibernate.STRING)
						.addScalar("LCBT", Hibernate.STRING)
						.list();
			}} );
	}
	
	/**
	 * Returns [JDBH, JDMC] pairs for one flow, combining plain nodes from LC_JD with group nodes
	 * from LC_ZJD.
	 */
	public List<Object[]> getLcslJd(final String lch) {
		return getHibernateTemplate().executeFind(new HibernateCallback(){

			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {
				String fydm = WorkFlowUtil.getFydm();
				// UNION removes duplicate rows. The p_0 and p_255 plain nodes are left out here,
				// just as getSql leaves them out when no node is given. The four ? markers are
				// bound in order: fydm, lch, fydm, lch.
				return session.createSQLQuery(
						  "select JDBH,JDMC FROM LC_JD "
						+"WHERE FYDM=? AND LCH=? and JDBH<>'p_0' and JDBH<>'p_255' "
						+ "union "
						+"select JDBH,JDMC FROM LC_ZJD "
						+"WHERE FYDM=? AND LCH=? "
						+"order by JDBH"
						)
						.addScalar("JDBH", Hibernate.STRING)
						.addScalar("JDMC", Hibernate.STRING)
						.setString(0, fydm)
						.setString(1, lch)
						.setString(2, fydm)
						.setString(3, lch)
						.list();
			}} );
	}
	
	/**
	 * Returns the row count that getLcslDetail pages through for the same lch and jdbh.
	 */
	public int getLcslDetailCount(final String lch,final String jdbh){
		return (Integer)getHibernateTemplate().execute(new HibernateCallback(){
			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {
				StringBuffer sql = new StringBuffer();
				String jdBh = WorkFlowUtil.convertNull(jdbh);
				// With an empty jdbh, the two counts are added inside one SELECT. For example, 5
				// rows in LCSL_JD plus 3 in LCSL_ZJD yields CNT 8.
				if(jdBh.equals("")){//表示查询所有
					sql.append("select (select count(*) ")
					.append(getSql(true,lch,jdBh))
					.append(") + (select count(*) ")
					.append(getSql(false,lch,jdBh))
					.append(") as CNT");
				}else if(jdBh.startsWith("p_")){//表示查询普通节点
					sql.append("select count(*) as CNT ")
					.append(getSql(true,lch,jdBh));
				}else if(jdBh.startsWith("g_")){//表示查询组节点
					sql.append("select count(*) as CNT ")
					.append(getSql(false,lch,jdBh));
				}
				// CNT is mapped as a LONG scalar, so the cast to Long holds; it is then narrowed
				// to int for the caller. If jdbh is non-empty but starts with neither prefix, no
				// branch appends anything and an empty string reaches createSQLQuery.
				long cnt = (Long)session.createSQLQuery(sql.toString())
				.addScalar("CNT",Hibernate.LONG)
				.uniqueResult();
				return (int)cnt;
			}});
	}
	
	/**
	 * 查询各节点的详细信息,包括组节点
	 * @param lch
	 * @param jdbh
	 * @param start
	 * @param limit
	 * @return
	 */
	public List<Object[]> getLcslDetail(final String lch,final String jdbh,final int start,final int limit) {
		return getHibernateTemplate().executeFind(new HibernateCallback(){

			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {
				StringBuffer sql = new StringBuffer();
				String jdBh = WorkFlowUtil.convertNull(jdbh);
				if(jdBh.equals("")){//表示查询所有
					// Plain-node rows have no ZNXH column, so the literal '00' fills it and both
					// halves of the UNION keep the same eleven columns.
					sql.append("select LCH,SLH,XH,JDBH,JDMC,CJSJ,CLQX,CYZ,")
					.append(" SYQJBL,YWCL,'00' ZNXH ")
					.append(getSql(true,lch,jdBh))
					.append(" union select LCH,SLH,XH,JDBH,JDMC,CJSJ,CLQX,CYZ,")
					.append(" SYQJBL,YWCL,ZNXH ")
					.append(getSql(false,lch,jdBh));
				}else if(jdBh.startsWith("p_")){//表示查询普通节点
					sql.append("select LCH,SLH,XH,JDBH,JDMC,CJSJ,CLQX,CYZ,")
					.append(" SYQJBL,YWCL,'00' ZNXH ")
					.append(getSql(true,lch,jdBh));
				}else if(jdBh.startsWith("g_")){//表示查询组节点
					sql.append("select LCH,SLH,XH,JDBH,JDMC,CJSJ,CLQX,CYZ,")
					.append(" SYQJBL,YWCL,ZNXH ")
					.append(getSql(false,lch,jdBh));
				}
				// The scalar names must match the SELECT aliases in every branch, because each row
				// is returned as an Object[] in this order.
				return session.createSQLQuery(sql.toString())
				.addScalar("LCH",Hibernate.STRING)
				.addScalar("SLH",Hibernate.STRING)
				.addScalar("XH",Hibernate.STRING)
				.addScalar("JDBH",Hibernate.STRING)
				.addScalar("JDMC",Hibernate.STRING)
				.addScalar("CJSJ",Hibernate.STRING)
				.addScalar("CLQX",Hibernate.STRING)
				.addScalar("CYZ",Hibernate.STRING)
				.addScalar("SYQJBL",Hibernate.STRING)
				.addScalar("YWCL",Hibernate.STRING)
				.addScalar("ZNXH",Hibernate.STRING)
				.setFirstResult(start)
				.setMaxResults(limit)
				.list();
			} });
	}
	
	/**
	 * Builds the shared "from ... where ..." tail. isJd true selects LCSL_JD with CLBZ 1 or 2, and
	 * isJd false selects LCSL_ZJD with CLBZ 2. For example, getSql(false,"L1","g_3") gives "from
	 * LCSL_ZJD where LCH='L1' and CLBZ='2' and JDBH='g_3'".
	 */
	public String getSql(boolean isJd,String lch,String jdbh){
		StringBuffer sql = new StringBuffer();
		jdbh = WorkFlowUtil.convertNull(jdbh);
		if(isJd){
			sql.append("from LCSL_JD where LCH='"+quote(lch)+"' and CLBZ in ('1','2')");
			if(!jdbh.equals("")){
				sql.append(" and JDBH='"+quote(jdbh)+"'");
			}
			else{
				// With no node given, the plain-node branch drops p_0 and p_255, matching the node
				// list from getLcslJd. The group branch has no such exclusion.
				sql.append(" and JDBH<>'p_0' and JDBH<>'p_255'");
			}
		}else{
			sql.append("from LCSL_ZJD where LCH='"+quote(lch)+"' and CLBZ='2'");
			if(!jdbh.equals("")){
				sql.append(" and JDBH='"+quote(jdbh)+"'");
			}
		}
		return sql.toString();
	}
	
	// Doubles single quotes so a value cannot end the SQL string literal
	private static String quote(String value){
		return value == null ? null : value.replace("'", "''");
	}
	
}
