/*
 * Runs plain JDBC statements through Spring's JdbcTemplate: one writes an operation-log row when a
 * TDepart is deleted, and three checks return the string "true" or "false" depending on whether
 * matching rows exist. Each check logs any RuntimeException and rethrows it, so on failure the
 * caller gets the exception instead of a flag.
 */
package tdh.frame.xtgl.dao;

import java.sql.Timestamp;
import java.sql.Types;
import java.util.Date;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.jdbc.core.support.JdbcDaoSupport;

import tdh.frame.web.context.WebAppContext;
import tdh.frame.xtgl.TDepart;

public class TDepartJdbcDAO extends JdbcDaoSupport {
	private static final Log MYLOG = LogFactory.getLog(TDepartJdbcDAO.class);
	
	//插入操作日志
	public void insertCzrz(TDepart tdepart,String yhdm){
		String sql = "insert into TU_XTCZRZ(YHDM,LB,CZSJ,CZNR,IP) values(?,?,?,?,?)";
		// The log text records a deletion that names the instance's bmdm and bmmc; the timestamp
		// is taken at call time and the IP comes from WebAppContext.
		String nr="删除部门。部门代码为"+tdepart.getBmdm()+"，部门名称为"+tdepart.getBmmc();
		Object[] param = new Object[] {yhdm,"用户操作",new Timestamp(new Date().getTime()),
				nr,WebAppContext.getUserIpAddr()};
		// One SQL type per parameter, in the same order as param.
		int[] types = new int[] { Types.VARCHAR,Types.VARCHAR,Types.TIMESTAMP,Types.VARCHAR,Types.VARCHAR};
		try {
			getJdbcTemplate().update(sql,param,types);
		} catch (RuntimeException re) {
			MYLOG.error("", re);
			throw re;
		}
	}
	
	public String bmIsExist(String bmdm) {
		String flag = "true";
		// Yields 1 when any EAJ row has bmdm in LABM, CBBM1 or CBBM2, else 0; the same value is
		// bound to all three placeholders.
		String sql = "select case when exists(select 1 from EAJ where LABM=? or CBBM1=? or CBBM2=?) then 1 else 0 end";
		Object[] param = new Object[] {bmdm,bmdm,bmdm};
		int[] types = new int[] { Types.VARCHAR,Types.VARCHAR,Types.VARCHAR};
		try {
			Integer cnt= getJdbcTemplate().queryForInt(sql, param, types);
			if (cnt==null || cnt < 1) flag = "false";
		} catch (RuntimeException re) {
			flag = "true";
			MYLOG.error(re);
			throw re;
		}
		return flag;
	}
	
	public String bmmcIsExist(String bmmc,String fydm) {
		String flag = "true";
		// Counts rows with this bmmc inside one dwdm, so an equal bmmc under another dwdm is not
		// counted.
		String sql = "select count(1) from T_DEPART where BMMC=? and DWDM =?";
		Object[] param = new Object[] { bmmc,fydm};
		int[] types = new int[] { Types.VARCHAR,Types.VARCHAR};
		try {
			Long cnt= getJdbcTemplate().queryForLong(sql, param, types);
			if (cnt==null || cnt < 1) flag = "false";
		} catch (RuntimeException re) {
			flag = "true";
			MYLOG.error(re);
			throw re;
		}
		return flag;
	}
	
	public String deptidIsExist(String deptid,String fydm) {
		String flag = "true";
		// Same check applied to DEPTID within one dwdm.
		String sql = "select count(1) from T_DEPART where DEPTID=? and DWDM =?";
		Object[] param = new Object[] { deptid,fydm};
		int[] types = new int[] { Types.VARCHAR,Types.VARCHAR};
		try {
			Long cnt= getJdbcTemplate().queryForLong(sql, param, types);
			if (cnt==null || cnt < 1) flag = "false";
		} catch (RuntimeException re) {
			flag = "true";
			MYLOG.error(re);
			throw re;
		}
		return flag;
	}

}
