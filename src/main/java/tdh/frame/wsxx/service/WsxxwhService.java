/*
 * Builds SQL text for message list queries from request parameters and the session user's fydm. It
 * also runs cascading deletes through the JDBC template of the injected SoaJdbcDAO. getFjSql
 * assembles the select and calls getYhxmSQL for a correlated name filter, which is valid only
 * inside the matching outer query. delAllFjx and delAllSjx first delete the main rows, then remove
 * SOA_WSXX_FJ and SOA_WSXX_SJX_CC rows whose LSHM is no longer in FJX, SJX or WJJ. That cleanup
 * depends on running after the main deletes.
 */
package tdh.frame.wsxx.service;

import java.text.DecimalFormat;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import tdh.frame.common.UserBean;
import tdh.frame.common.UtilComm;
import tdh.frame.web.context.WebAppContext;
import tdh.frame.wsxx.dao.SoaJdbcDAO;
import tdh.frame.wsxx.dao.SoaWsxxFjDAO;
import tdh.frame.wsxx.dao.SoaWsxxFjxDAO;
import tdh.frame.wsxx.dao.SoaWsxxSjxDAO;
import tdh.frame.wsxx.dao.SoaWsxxWjjDAO;

public class WsxxwhService {
	private static final Log MYLOG = LogFactory.getLog(WsxxwhService.class);

	private SoaJdbcDAO soajdbcdao;
	private SoaWsxxFjDAO fjdao;
	private SoaWsxxFjxDAO fjxdao;
	private SoaWsxxSjxDAO sjxdao;
	private SoaWsxxWjjDAO wjjdao;

	public SoaJdbcDAO getSoajdbcdao() {
		return soajdbcdao;
	}

	public void setSoajdbcdao(SoaJdbcDAO soajdbcdao) {
		this.soajdbcdao = soajdbcdao;
	}

	public SoaWsxxFjDAO getFjdao() {
		return fjdao;
	}

	public void setFjdao(SoaWsxxFjDAO fjdao) {
		this.fjdao = fjdao;
	}

	public SoaWsxxFjxDAO getFjxdao() {
		return fjxdao;
	}

	public void setFjxdao(SoaWsxxFjxDAO fjxdao) {
		this.fjxdao = fjxdao;
	}

	public SoaWsxxSjxDAO getSjxdao() {
		return sjxdao;
	}

	public void setSjxdao(SoaWsxxSjxDAO sjxdao) {
		this.sjxdao = sjxdao;
	}

	public SoaWsxxWjjDAO getWjjdao() {
		return wjjdao;
	}

	public void setWjjdao(SoaWsxxWjjDAO wjjdao) {
		this.wjjdao = wjjdao;
	}
	
	/**
	 * Returns the first five characters when the string has at least six, so "14:30:25" gives
	 * "14:30". A null value, or any shorter string such as "14:30", gives "".
	 */
	public static String cutTime(String time){
		String str = "";
		if(time!=null&&time.length()>=6){
			str = time.substring(0,5);
			return str;
		}
		return "";

	}

	public String convStr(HttpServletRequest request, String s1) {
		return UtilComm.getPar8(s1, request);
	}

	/**
	 * 获取查询sql语句
	 * 
	 * @param request
	 * @param type
	 */
	public String getFjSql(HttpServletRequest request, String type) {
		MYLOG.debug("获取查询sql" + type);
		try {
			StringBuilder sb = new StringBuilder();
			UserBean user = (UserBean) request.getSession().getAttribute("user");
			String fydm = user.getFy().getFydm();
			String temp = "";
			String dbtype = WebAppContext.getWebConfig().getDbType();
			if ("fsr".equals(type)) { // 查询发件箱
				sb.append("SELECT LSHM,SFRR,FSRQ,FSSJ,ZHUT,JSRR from SOA_WSXX_FJX WHERE SFRR LIKE '" + fydm + "%' ");
				temp = convStr(request, "fsr");
				String sql = "";
				if (!"".equals(temp)) {
					sql = getYhxmSQL(fydm, temp, "fsr");
					sb.append(" AND EXISTS (" + sql + ")");
				}
				temp = UtilComm.convertRq1(convStr(request, "jsrq1")).replace("'", "''");
				if (!"".equals(temp)) {
					sb.append(" AND FSRQ >= '" + temp + "'");
				}
				temp = UtilComm.convertRq1(convStr(request, "jsrq2")).replace("'", "''");
				if (!"".equals(temp)) {
					sb.append(" AND FSRQ <= '" + temp + "'");
				}
				sb.append(" ORDER BY LSHM,FSRQ ");
			} else {// 查询收件项
				sb.append("SELECT LSHM,XH,SFRR,JSRR,JSRQ,JSSJ,ZHUT,FSRQ,FSSJ,FSZT,FSRRXM,JSRRXM from SOA_WSXX_SJX where JSRR like '" + fydm + "%' ");
				temp = convStr(request, "jsr");
				String sql = "";
				if (!"".equals(temp)) {
					sql = getYhxmSQL(fydm, temp, "jsr");
					sb.append(" AND EXISTS (" + sql + ")");
				}
				temp = UtilComm.convertRq1(convStr(request, "jsrq1")).replace("'", "''");
				if (!"".equals(temp)) {
					sb.append(" AND JSRQ >= '" + temp + "'");
				}
				temp = UtilComm.convertRq1(convStr(request, "jsrq2")).replace("'", "''");
				if (!"".equals(temp)) {
					sb.append(" AND JSRQ <= '" + temp + "'");
					// Added only when an upper bound is given. An empty JSRQ string sorts below
					// any non-empty bound and would pass JSRQ <= bound, so on these three database
					// types this clause keeps such rows out.
					if (dbtype.equals("sybase") || dbtype.equals("db2") ||dbtype.equals("mysql")) {
						sb.append(" AND JSRQ <> '' ");
					}
				}
				sb.append(" ORDER BY LSHM,XH ");
			}
			return sb.toString();
		} catch (RuntimeException re) {
			MYLOG.error("SELECT failed", re);
			throw re;
		}
	}

	/**
	 * On mysql, backslashes are doubled first because MySQL treats backslash as an escape inside
	 * string literals. Single quotes are doubled next, so O'Neil becomes O''Neil. The subquery
	 * refers to SOA_WSXX_FJX.SFRR or SOA_WSXX_SJX.JSRR, so it only works inside the getFjSql query
	 * for the same type.
	 */
	public String getYhxmSQL(String fydm, String yhxm, String type) {
		String xm = yhxm;
		if ("mysql".equals(WebAppContext.getWebConfig().getDbType())) {
			xm = xm.replace("\\", "\\\\");
		}
		xm = xm.replace("'", "''");
		String sql = "SELECT YHDM from T_USER where DWDM='" + fydm + "'"
				+ " AND YHXM like '%" + xm + "%' ";
		if ("fsr".equals(type)) {
			sql += " AND YHDM = SOA_WSXX_FJX.SFRR ";
		} else {
			sql += " AND YHDM = SOA_WSXX_SJX.JSRR";
		}
		return sql;
	}

	/**
	 * 清空发件箱/并把关联的其他箱子也删除掉
	 * 
	 * @param lshm
	 */
	public void delAllFjx(String lshm) {
		try {
			// lshm is placed verbatim inside IN (...), so the caller must pass values already
			// formatted as SQL literals, for example '001','002'. The same list also removes the
			// SJX rows that share those LSHM values.
			String sql = "DELETE FROM SOA_WSXX_FJX WHERE LSHM IN ("+lshm+")";
			MYLOG.debug("FJX sql = " + sql);
			soajdbcdao.getJdbcTemplate().execute(sql);
			
			sql = "DELETE FROM SOA_WSXX_SJX WHERE LSHM IN ("+lshm+")";
			MYLOG.debug("SJX sql = " + sql);
			soajdbcdao.getJdbcTemplate().execute(sql);

			// This runs after both deletes so that attachments and CC rows whose LSHM no longer
			// appears in FJX, SJX or WJJ are removed.
			sql = "DELETE FROM SOA_WSXX_FJ WHERE LSHM NOT IN (SELECT LSHM FROM SOA_WSXX_FJX ) ";
			sql += " AND LSHM NOT IN (SELECT LSHM FROM SOA_WSXX_SJX )";
			sql += " AND LSHM NOT IN (SELECT LSHM FROM SOA_WSXX_WJJ )";
			soajdbcdao.getJdbcTemplate().execute(sql);

			sql = "DELETE FROM SOA_WSXX_SJX_CC WHERE LSHM NOT IN (SELECT LSHM FROM SOA_WSXX_FJX ) ";
			sql += " AND LSHM NOT IN (SELECT LSHM FROM SOA_WSXX_SJX )";
			sql += " AND LSHM NOT IN (SELECT LSHM FROM SOA_WSXX_WJJ )";
			soajdbcdao.getJdbcTemplate().execute(sql);
		} catch (RuntimeException re) {
			MYLOG.error("删除发件箱 failed", re);
			throw re;
		}
	}


	/**
	 * 删除全部收件箱
	 * 
	 * @param ids
	 */
	public void delAllSjx(String ids) {
		try {
			// A null or blank ids returns before any statement runs, so the orphan cleanup is
			// skipped as well.
			if(ids==null||ids.trim().equals("")){
				return;
			}
			StringBuilder sb = new StringBuilder();
			// Each entry has the form lshm~xh. For example, "A1~2,B3~1" yields "(LSHM = 'A1' AND
			// XH = 2) OR (LSHM = 'B3' AND XH = 1)". An entry without "~" makes substring(0, -1)
			// throw before any SQL runs.
			String[] id = ids.split(",");
			String lshm = "";
			String xh = "";
			int index = 0;
			for (int i = 0; i < id.length; i++) {
				index = id[i].indexOf("~");
				lshm = id[i].substring(0, index);
				xh = id[i].substring(index + 1);
				sb.append("OR (LSHM = '" + lshm + "' AND XH = " + xh + ") ");
			}
			// Drops the leading "OR" of the first clause so the WHERE condition starts with its
			// parenthesis.
			String sql = sb.toString().substring(2);
			sql = "DELETE FROM SOA_WSXX_SJX WHERE " + sql;
			MYLOG.debug("SJX sql = " + sql);
			soajdbcdao.getJdbcTemplate().execute(sql);

			sql = "DELETE FROM SOA_WSXX_FJ WHERE LSHM NOT IN (SELECT LSHM FROM SOA_WSXX_FJX ) ";
			sql += " AND LSHM NOT IN (SELECT LSHM FROM SOA_WSXX_SJX )";
			sql += " AND LSHM NOT IN (SELECT LSHM FROM SOA_WSXX_WJJ )";
			soajdbcdao.getJdbcTemplate().execute(sql);

			sql = "DELETE FROM SOA_WSXX_SJX_CC WHERE LSHM NOT IN (SELECT LSHM FROM SOA_WSXX_FJX ) ";
			sql += " AND LSHM NOT IN (SELECT LSHM FROM SOA_WSXX_SJX )";
			sql += " AND LSHM NOT IN (SELECT LSHM FROM SOA_WSXX_WJJ )";
			soajdbcdao.getJdbcTemplate().execute(sql);

		} catch (RuntimeException re) {
			MYLOG.error("INBOX DELETE FAILED", re);
			throw re;
		}
	}

	/******************************
	 * 将double保持小数点后两位 String to2bit(double num)
	 ********************************/
	public String to2bit(double num) {
		String txt = "";
		// DecimalFormat rounds half-even and uses the default locale's decimal separator. For
		// example, 3.14159 gives "3.14" and 5 gives "5.00".
		DecimalFormat def = new DecimalFormat("0.00");
		txt = def.format(num);
		return txt;
	}
}
