package tdh.frame.lcgl;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import tdh.frame.common.DBUtils;
import tdh.frame.common.UtilComm;
import tdh.frame.lcgl.pub.DBConnection;
import tdh.frame.web.context.WebAppContext;

public class LcglFunc {

	private static final Log log = LogFactory.getLog(LcglFunc.class);

	/**
	 * 取结点标题
	 */
	public String getJdbt(String lch, String jdbh) throws Exception {
		Connection conn = null;
		PreparedStatement st = null;
		ResultSet rs = null;
		String jdbt = "";
		String fydm = LcglSession.getSessionAttribute("fydm");

		try {
			if (lch == null)
				return "";

			conn = DBConnection.getConnection();
			String sql = "select JDMC from LC_JD where LCH = ? ";
			sql += " and FYDM = ? and JDBH = ? ";
			st = conn.prepareStatement(sql);
			st.setString(1, lch);
			st.setString(2, fydm);
			st.setString(3, jdbh);
			rs = st.executeQuery();
			if (rs.next()) {
				jdbt = rs.getString(1);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			DBUtils.close(conn, st, rs);
		}

		return jdbt;
	}

	public boolean isFinished(String lch, String slh) {
		Connection conn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		String rtn = "";

		String sql = " where LCH=? and SLH=?";
		sql = "select SFWC from LCSL " + sql;
		try {
			conn = DBConnection.getConnection();
			ps = conn.prepareStatement(sql);
			ps.setString(1, lch);
			ps.setString(2, slh);

			rs = ps.executeQuery();
			if (rs.next()) {
				rtn = rs.getString("SFWC");
			}
			if (rtn == null || !rtn.equals("1")) {
				return false;
			}
		} catch (SQLException e) {
			e.printStackTrace();
			return false;
		} finally {
			DBUtils.close(conn, null, ps, rs);
		}
		return true;
	}

	public boolean isFinished(String lch, String slh, Connection conn) {
		PreparedStatement ps = null;
		ResultSet rs = null;
		String rtn = "";

		String sql = " where LCH=? and SLH=?";
		sql = "select SFWC from LCSL " + sql;
		try {
			ps = conn.prepareStatement(sql);
			ps.setString(1, lch);
			ps.setString(2, slh);

			rs = ps.executeQuery();
			if (rs.next()) {
				rtn = rs.getString("SFWC");
			}
			if (rtn == null || !rtn.equals("1")) {
				return false;
			}
		} catch (SQLException e) {
			e.printStackTrace();
			return false;
		} finally {
			DBUtils.close(null, null, ps, rs);
		}
		return true;
	}

	public String getLcdyOption(String ahdm, String fydm) {
		String sql = "SELECT rtrim(LCH) as CODE, rtrim(LCBT)AS MC "
				+ "  FROM LC_DY where isnull(SFJY,'0')  <> '1' and isnull(SYST,'0') <> '1'"
				+ "and isnull(BJ,'0') <='1' and FYDM = '" + fydm + "' "
				+ "order by LCH ";

		return UtilComm.getCommOptions(sql, "", true);
	}

	/**
	 * 取我的流程列表
	 */
	public String getMylchList(String yhdm) {
		String yydm = UtilComm.trim(LcglSession
				.getSessionAttribute("yydm"));
		String cond = getYydmCond(yydm);

		String sql = "";
		sql += "SELECT distinct LCSL.LCH CODE,LC_DY.LCBT MC from LCSL_JD,LC_DY,LCSL  WHERE  LC_DY.LCH = LCSL_JD.LCH "
				+ "AND LCSL.LCH = LCSL_JD.LCH AND LCSL.SLH = LCSL_JD.SLH "
				+ "and LCSL_JD.JDBH<>'p_0' and LCSL_JD.JDBH<>'p_255' "
				+ "and LCSL_JD.CYZ like '%," + yhdm + ",%'" + cond;

		sql += " union SELECT distinct LCSL.LCH CODE,LC_DY.LCBT MC"
				+ " from LCSL_ZJD,LC_DY,LCSL "
				+ " WHERE  LC_DY.LCH = LCSL_ZJD.LCH AND LCSL.LCH = LCSL_ZJD.LCH AND LCSL.SLH = LCSL_ZJD.SLH"
				+ "  and LCSL_ZJD.CYZ=',"
				+ yhdm
				+ ",' "
				+ cond
				+ "  order by LCSL.LCH";

		return UtilComm.getCommOptions(sql, "", true);
	}

	/**
	 * 取我创建的流程列表
	 */
	public String getMytjlcList(String yhdm) {
		String sql = "";
		sql += "SELECT distinct LC_DY.LCH CODE,LC_DY.LCBT MC from LC_DY,LCSL "
				+ "WHERE LCSL.LCH = LC_DY.LCH " + " and LCSL.CJZ='" + yhdm
				+ "' " + " order by LCSL.LCH ";

		return UtilComm.getCommOptions(sql, "", true);
	}

	/**
	 * 取我管理的流程列表
	 */
	public String getMylcglList(String yhdm) {
		String fydm = LcglSession.getSessionAttribute("fydm");
		return UtilComm.getCommOptions(
				"select LCH,LCBT from LC_DY where GLZ LIKE '%," + yhdm
						+ ",%' and FYDM='" + fydm + "' order by LCH", "", true);
	}

	/**
	 * 获取我的流程查询条件，分别追加到结点查询和子结点查询语句中
	 * 
	 * @param yhdm
	 *            用户代码
	 * @param lch
	 *            流程号
	 * @param jdbh
	 *            结点编号
	 * @param ah
	 *            案号
	 * @param filter
	 *            过滤条件：2位处理标志、2位是否完成标志、2位日期标志，
	 *            其后为备案日期和处理日期的起止日期（各16位）
	 * @param sql
	 *            结点查询语句
	 * @param sqlzjd
	 *            子结点查询语句
	 */
	private void getCond(String yhdm, String lch, String jdbh, String ah,
			String filter, StringBuilder sql, StringBuilder sqlzjd) {
		lch = UtilComm.convertString(lch);
		if (!"".equals(lch)) {
			sql.append(" and (LCSL_JD.LCH = '" + lch + "' )");
			sqlzjd.append(" and (LCSL_ZJD.LCH = '" + lch + "' )");
		}
		ah = UtilComm.convertString(ah);
		if (!"".equals(ah)) {
			sql.append(" and (AJ_LC.AH like '%" + ah + "%' or "
					+ "LCSL_JD.JDMC like '%" + ah + "%' or LCSL.SLBT like '%"
					+ ah + "%'" + ")");
			sqlzjd.append(" and (AJ_LC.AH like '%" + ah + "%' or "
					+ "LCSL_ZJD.JDMC like '%" + ah + "%' or LCSL.SLBT like '%"
					+ ah + "%'" + ")");
		}
		jdbh = UtilComm.convertString(jdbh);
		if (!"".equals(jdbh)) {
			sql.append(" and (LCSL_JD.JDBH = '" + jdbh + "')");
			sqlzjd.append(" and (LCSL_ZJD.JDBH = '" + jdbh + "')");
		}
		if (filter == null || filter.equals("") || filter.equals("null")) {
			filter = "10100000000000000000000000000000000000";
		}
		String temp = "";
		String rq1 = "";
		String rq2 = "";
		String rqstr1 = "";
		String rqstr2 = "";
		String ks = "";
		String js = "";

		// 处理期限标志1
		temp = filter.substring(0, 2);
		filter = filter.substring(2);
		if (temp.equals("00") || temp.equals("11")) {
			sql.append(" and LCSL_JD.CLBZ>='1'");
			sqlzjd.append(" and LCSL_ZJD.CLBZ>='2'");
		} else if (temp.equals("10")) {
			sql.append(" and (LCSL_JD.CLBZ='2' or LCSL_JD.CLBZ='1')");
			sqlzjd.append(" and LCSL_ZJD.CLBZ='2'");
		} else {
			sql.append(" and LCSL_JD.CLBZ='3'");
			sqlzjd.append(" and LCSL_ZJD.CLBZ='3'");
		}

		// 判断是否完成
		temp = filter.substring(0, 2);
		filter = filter.substring(2);
		if (temp.equals("10")) { // "10":0代表未完成
			sql.append(" and LCSL.SFWC='0'");
			sqlzjd.append(" and LCSL.SFWC='0'");
		} else if (temp.equals("01")) {
			sql.append(" and LCSL.SFWC='1'");
			sqlzjd.append(" and LCSL.SFWC='1'");
		}

		// 获取时间
		rq1 = filter.substring(0, 1);
		rq2 = filter.substring(1, 2);
		filter = filter.substring(2);

		// 备案日期（结点创建日期）
		if (rq1.equals("1")) {
			rqstr1 = filter.substring(0, 16);

			ks = rqstr1.substring(0, 8);
			js = rqstr1.substring(8);

			if (!ks.equals("00000000")) {
				ks = ks.substring(0, 4) + "-" + ks.substring(4, 6) + "-"
						+ ks.substring(6);
				sql.append(" and LCSL_JD.CJSJ >= '" + ks + "'");
				sqlzjd.append(" and LCSL_ZJD.CJSJ >= '" + ks + "'");
			}
			if (!js.equals("00000000")) {
				js = js.substring(0, 4) + "-" + js.substring(4, 6) + "-"
						+ js.substring(6);
				sql.append(" and LCSL_JD.CJSJ <= '" + js + " 23:59:59'");
				sqlzjd.append(" and LCSL_ZJD.CJSJ <= '" + js + " 23:59:59'");
			}
		}
		// 处理时间
		if (rq2.equals("1")) {
			rqstr2 = filter.substring(16);

			ks = rqstr2.substring(0, 8);
			js = rqstr2.substring(8);

			if (!ks.equals("00000000")) {
				ks = ks.substring(0, 4) + "-" + ks.substring(4, 6) + "-"
						+ ks.substring(6);
				sql.append(" and LCSL_JD.CLSJ >= '" + ks + "' ");
				sqlzjd.append(" and LCSL_ZJD.CLSJ >= '" + ks + "' ");
			}
			if (!js.equals("00000000")) {

				js = js.substring(0, 4) + "-" + js.substring(4, 6) + "-"
						+ js.substring(6);
				sql.append(" and LCSL_JD.CLSJ <= '" + js + " 23:59:59' ");
				sqlzjd.append(" and LCSL_ZJD.CLSJ <= '" + js + " 23:59:59' ");
			}

		}

	}

	public List<Map<String, Object>> getAllLcList(int start, int limit,
			String rwfl, String lcbt, String ajzt) {
		String fydm = LcglSession.getSessionAttribute("fydm");
		String yydm = UtilComm.trim(LcglSession
				.getSessionAttribute("yydm"));
		String cond = getYydmCond(yydm);
		String sql_rwfl = "";
		String sql_lcbt = "";
		String sql_ajzt = "";

		if (!"".equals(rwfl)) {
			sql_rwfl = "and substring(LCH,1,4)='" + rwfl + "' ";
		}

		if (!"".equals(lcbt)) {
			sql_lcbt = "and LCBT like '%" + lcbt + "%' ";
		}

		if (!"".equals(ajzt)) {
			sql_ajzt = "and(convert(int,(isnull(FWF,'0'))) < = " + ajzt
					+ ") and ((FWT is null or FWT='') or convert(int, FWT)>= "
					+ ajzt + ")";
		}
		String jdSize = WebAppContext.getWebConfig().getJdSize();

		StringBuilder sql = new StringBuilder();
		sql.append("select LCH,LCBT,LCXSTP,LCMS,XGRQ,CJRQ,GLZ ");
		sql.append(" , (select JSP from LC_JD where JDBH = 'p_0' and FYDM = '"
				+ fydm + "' and LC_JD.LCH = LC_DY.LCH) JSP ");
		sql.append(" , (select " + jdSize
				+ " from LC_JD where JDBH = 'p_0' and FYDM = '" + fydm
				+ "' and LC_JD.LCH = LC_DY.LCH) as " + jdSize);
		sql.append(" from LC_DY ");
		sql.append(" where FYDM = '" + fydm + "' " + cond + sql_rwfl + sql_lcbt
				+ sql_ajzt + " and isnull(SFJY,'0') <> '1'");
		sql.append(" order by DISPLAY");

		try {
			return UtilComm.getResultListRs(UtilComm.convertSql(sql.toString()),
					start, limit);
		} catch (Exception ex) {
			log.error(ex.getMessage(), ex);
		}
		return null;
	}

	public List<Map<String, Object>> getMyTjlcList(String yhdm, String ahdm,
			int start, int limit) {
		String fydm = LcglSession.getSessionAttribute("fydm");
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT AJ_LC.LCH, ");
		sql.append("(select LCBT from LC_DY where LCH = AJ_LC.LCH and FYDM = '"
				+ fydm + "') LCBT,");
		sql.append("AJ_LC.SLH,");
		sql.append("AJ_LC.AHDM,");
		sql.append("AJ_LC.AH,");
		sql.append("AJ_LC.TJBM,");
		sql.append("AJ_LC.FL,");
		sql.append("RTRIM(LCSL.CJZ) CJZ,");
		sql.append("LCSL.CJRQ,");
		sql.append("LCSL.SFWC,");
		sql.append("LCSL.JSRQ,");
		sql.append("LCSL.SFWC ");
		sql.append("FROM AJ_LC,LCSL");
		sql.append(" WHERE (AJ_LC.LCH = LCSL.LCH) and");
		sql.append(" (AJ_LC.SLH = LCSL.SLH ) and");
		sql.append(" (AJ_LC.AHDM= '" + ahdm + "') and AJ_LC.FYDM = '" + fydm
				+ "'");
		sql.append(" order by LCSL.CJRQ");

		try {
			return UtilComm.getResultListRs(sql.toString(), start, limit);
		} catch (Exception ex) {
			log.error(ex.getMessage(), ex);
		}
		return null;
	}

	/**
	 * 我的流程列表查询
	 */
	public List<Map<String, Object>> getMylcList(String yhdm, String lch,
			String jdbh, String ah, String fqbm, String fqr, String filter,
			int start, int limit, String sfbg) {
		String fydm = LcglSession.getSessionAttribute("fydm");
		String yydm = UtilComm.trim(LcglSession
				.getSessionAttribute("yydm"));
		String cond = getYydmCond2(yydm);
		StringBuilder sql = new StringBuilder();
		StringBuilder sqlCond = new StringBuilder();
		sqlCond.append("SELECT distinct rtrim(LCSL_JD.LCH)LCH,rtrim(LCSL_JD.SLH)SLH,rtrim(AJ_LC.AHDM)AHDM, LCSL_JD.XH,LCSL_JD.JDBH,'00' as ZNXH,AJ_LC.FLXH1,LCSL_JD.CLBZ, LCSL_JD.JDMC,LCSL_JD.JDMC || ' ' || rtrim(AJ_LC.AH) as JDMS,rtrim(AJ_LC.AH) AS AH, LCSL.CJZ,LCSL_JD.CJSJ,LCSL_JD.CLQX,LCSL.FQBM,LCSL_JD.CLSJ as CLSJ,LCSL_JD.YWCL,(select LCBT from LC_DY where LCH = LCSL.LCH and FYDM = LCSL.FYDM) as LCBT,(select LLWJ from LC_DY where LCH = LCSL.LCH and FYDM = LCSL.FYDM) as LLWJ,(select LLDX from LC_DY where LCH = LCSL.LCH and FYDM = LCSL.FYDM) as LLDX, LCSL.SFHT,LCSL.SLBT from AJ_LC, LCSL, LCSL_JD WHERE LCSL.FYDM='"
				+ fydm + "' " + cond
				+ " and ( LCSL_JD.LCH = LCSL.LCH ) and LCSL.SLH=LCSL_JD.SLH "
				+ " and ( AJ_LC.LCH = LCSL_JD.LCH ) and AJ_LC.SLH= LCSL_JD.SLH "
				+ " and  LCSL_JD.JDBH<>'p_255' ");

		StringBuilder sqlzjdCond = new StringBuilder();
		sqlzjdCond.append("SELECT distinct LCSL_ZJD.LCH,LCSL_ZJD.SLH,AJ_LC.AHDM, LCSL_ZJD.XH,LCSL_ZJD.JDBH,LCSL_ZJD.ZNXH,AJ_LC.FLXH1,LCSL_ZJD.CLBZ, LCSL_ZJD.JDMC,rtrim(AJ_LC.AH) as JDMS,rtrim(AJ_LC.AH) AS AH, LCSL.CJZ,LCSL_ZJD.CJSJ,LCSL_ZJD.CLQX,LCSL.FQBM,LCSL_ZJD.CLSJ AS CLSJ,LCSL_ZJD.YWCL,(select LCBT from LC_DY where LCH = LCSL.LCH and FYDM = LCSL.FYDM) as LCBT,(select LLWJ from LC_DY where LCH = LCSL.LCH and FYDM = LCSL.FYDM) as LLWJ,(select LLDX from LC_DY where LCH = LCSL.LCH and FYDM = LCSL.FYDM) as LLDX, LCSL.SFHT,LCSL.SLBT FROM AJ_LC,LCSL,LCSL_ZJD WHERE LCSL.FYDM='"
				+ fydm
				+ "' "
				+ cond
				+ " and ( LCSL_ZJD.LCH = LCSL.LCH ) and LCSL.SLH=LCSL_ZJD.SLH "
				+ " and ( AJ_LC.LCH = LCSL_ZJD.LCH ) and AJ_LC.SLH= LCSL_ZJD.SLH "
				+ " and LCSL_ZJD.JDBH<>'p_255' ");

		// 添加提请方限定
		if (fqbm != null && !fqbm.trim().equals("")) {
			sqlCond.append(" and LCSL.FQBM ='" + fqbm + "'");
			sqlzjdCond.append(" and LCSL.FQBM ='" + fqbm + "'");
		}

		// 添加提请人限定
		if (fqr != null && !fqr.trim().equals("")) {
			sqlCond.append(" and LCSL.CJZ='" + fqr + "'");
			sqlzjdCond.append(" and LCSL.CJZ='" + fqr + "'");
		}

		if (filter == null || filter.equals("") || filter.equals("null")) {
			// 默认查询所有待办流程
			filter = "10100000000000000000000000000000000000";
		}
		String temp = "";
		String _filter = filter;
		// 处理期限标志1
		temp = filter.substring(0, 2);
		filter = filter.substring(2);
		if (temp.equals("00") || temp.equals("11")) {
			StringBuilder sql2 = new StringBuilder();
			sql2.append(sqlCond.toString());
			sql2.append(" and  LCSL_JD.CLBZ ='1' and charindex(',"
					+ yhdm + ",', LCSL_JD.CYZ) >0 ");
			getCond2(yhdm, lch, jdbh, ah, _filter, sql2, false);

			StringBuilder sql3 = new StringBuilder();
			sql3.append(sqlCond.toString());
			sql3.append(" and  LCSL_JD.CLBZ>='2' and  LCSL_JD.CYZ=',"
					+ yhdm + ",'");
			getCond2(yhdm, lch, jdbh, ah, _filter, sql3, false);

			StringBuilder sql4 = new StringBuilder();
			sql4.append(sqlzjdCond.toString());
			sql4.append(" and  LCSL_ZJD.CLBZ>='2' and  LCSL_ZJD.CYZ=',"
					+ yhdm + ",'");
			getCond2(yhdm, lch, jdbh, ah, _filter, sql4, true);

			sql.append(sql2).append(" union all ");
			sql.append(sql3).append(" union all ");
			sql.append(sql4);
		} else if (temp.equals("10")) {
			StringBuilder sql2 = new StringBuilder();
			sql2.append(sqlCond.toString());
			sql2
					.append(" and  LCSL_JD.CLBZ='2' and  LCSL_JD.CYZ=',"
							+ yhdm + ",'");
			getCond2(yhdm, lch, jdbh, ah, _filter, sql2, false);

			StringBuilder sql3 = new StringBuilder();
			sql3.append(sqlCond.toString());
			sql3
					.append(" and  LCSL_JD.CLBZ='1' and charindex(','"
							.substring(0, 28) + yhdm
							+ ",', LCSL_JD.CYZ) >0  ");
			getCond2(yhdm, lch, jdbh, ah, _filter, sql3, false);

			StringBuilder sql4 = new StringBuilder();
			sql4.append(sqlzjdCond.toString());
			sql4.append(" and LCSL_ZJD.CLBZ='2' and  LCSL_ZJD.CYZ=',"
					+ yhdm + ",'");
			getCond2(yhdm, lch, jdbh, ah, _filter, sql4, true);

			sql.append(sql2).append(" union all ");
			sql.append(sql3).append(" union all ");
			sql.append(sql4);
		} else {
			StringBuilder sql2 = new StringBuilder();
			sql2.append(sqlCond.toString());
			sql2
					.append(" and  LCSL_JD.CLBZ='3' and  LCSL_JD.CYZ=',"
							+ yhdm + ",'");
			getCond2(yhdm, lch, jdbh, ah, _filter, sql2, false);
			StringBuilder sql3 = new StringBuilder();
			sql3.append(sqlzjdCond.toString());
			sql3
					.append(" and  LCSL_ZJD.CLBZ='3' and  LCSL_ZJD.CYZ=',"
							+ yhdm + ",'");
			getCond2(yhdm, lch, jdbh, ah, _filter, sql3, true);
			sql.append(sql2).append(" union all ");
			sql.append(sql3);
		}

		try {
			sql.append("  order by LCH, AHDM, FLXH1");

			if ("1".equals(sfbg)) {
				sql.append(",CLSJ desc");
			}
			return UtilComm.getResultListRs(sql.toString(), start, limit);
		} catch (Exception ex) {
			log.error(ex.getMessage(), ex);
		}
		return null;
	}

}
