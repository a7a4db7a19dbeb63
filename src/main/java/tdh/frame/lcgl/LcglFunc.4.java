package tdh.frame.lcgl;

import java.util.List;
import java.util.Map;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import tdh.frame.common.UtilComm;
import tdh.frame.web.context.WebAppContext;

public class LcglFunc {
	private static final Log log = LogFactory.getLog(LcglFunc.class);

	public List<Map<String, Object>> getMylcWyList(String yhdm, String lch, String jdbh, String ah, String fqfy,
			String filter, int start, int limit, String sfbg) {
		//取得当前会话中的法院代码
		String fydm = LcglSession.getSessionAttribute("fydm");
		//当前登录用户所在的院校的代码	
		String yydm = UtilComm.trim(LcglSession.getSessionAttribute("yydm"));
		String cond = getYydmCond2(yydm);
		StringBuilder sql = new StringBuilder();
		StringBuilder sqlCond = new StringBuilder(new StringBuilder(
				"SELECT distinct rtrim(LCSL_JD.LCH)LCH,rtrim(LCSL_JD.SLH)SLH,rtrim(AJ_LC.AHDM)AHDM, LCSL_JD.XH,LCSL_JD.JDBH,'00' as ZNXH,"
						+ "AJ_LC.FLXH1,LCSL_JD.CLBZ, LCSL_JD.JDMC,LCSL_JD.JDMC || ' ' || rtrim(AJ_LC.AH) as JDMS,"
						+ "rtrim(AJ_LC.AH) AS AH, LCSL.CJZ,LCSL_JD.CJSJ,LCSL_JD.CLQX,LCSL.FQBM,"
						+ "LCSL_JD.CLSJ as CLSJ,LCSL_JD.YWCL,"
						+ "(select LCBT from LC_DY where LCH = LCSL.LCH and FYDM = LCSL.FYDM) as LCBT,"
						+ "(select LLWJ from LC_DY where LCH = LCSL.LCH and FYDM = LCSL.FYDM) as LLWJ,"
						+ "(select LLDX from LC_DY where LCH = LCSL.LCH and FYDM = LCSL.FYDM) as LLDX,"
						+ " LCSL.SFHT,LCSL.SLBT,LCSL.FYDM " + " from AJ_LC, LCSL, LCSL_JD "
						+ "WHERE LCSL_JD.CLFY='" + fydm + "' " + cond + " and ( LCSL_JD.LCH = LCSL.LCH ) "
						+ "and LCSL.SLH=LCSL_JD.SLH " + " and ( AJ_LC.LCH = LCSL_JD.LCH ) "
						+ "and AJ_LC.SLH= LCSL_JD.SLH " + " and  LCSL_JD.JDBH<>'p_255' ").toString());

		//处理分前法院
		if (fqfy != null && !fqfy.trim().equals("")) {
			sqlCond.append(new StringBuilder(" and LCSL.FYDM ='").append(fqfy).append("'").toString());
		}

		//处理条件过滤
		if (filter == null || filter.equals("") || filter.equals("null")) {
			filter = "10100000000000000000000000000000000000";
		}

		String _filter = filter;
		String temp = "";

		temp = filter.substring(0, 2);
		// 前两位的判断
		filter = filter.substring(2);
		if (temp.equals("00") || temp.equals("11")) {// 全部

			// 处理未处理（CLBZ='1'）的数据
			StringBuilder sql2 = new StringBuilder();
			sql2.append(sqlCond.toString());
			sql2.append(
					new StringBuilder(" and  LCSL_JD.CLBZ ='1' and charindex(',").append(yhdm).append(",', LCSL_JD.CYZ) >0 ").toString());
			getCond2(yhdm, lch, jdbh, ah, _filter, sql2, false);

			StringBuilder sql3 = new StringBuilder();
			sql3.append(sqlCond.toString());
			sql3.append(new StringBuilder(" and  LCSL_JD.CLBZ>='2' and  LCSL_JD.CYZ=',").append(yhdm).append(",'").toString());
			getCond2(yhdm, lch, jdbh, ah, _filter, sql3, false);
			sql.append(sql2).append(" union all ");
			sql.append(sql3);
		} else if (temp.equals("10")) {
			StringBuilder sql2 = new StringBuilder();
			sql2.append(sqlCond.toString());
			sql2.append(new StringBuilder(" and  LCSL_JD.CLBZ='2' and  LCSL_JD.CYZ=',").append(yhdm).append(",'").toString());

			//处理完成的数据
			getCond2(yhdm, lch, jdbh, ah, _filter, sql2, false);

			//处理未处理（CLBZ='1'）的数据

			StringBuilder sql3 = new StringBuilder();
			sql3.append(sqlCond.toString());
			sql3.append(new StringBuilder(" and  LCSL_JD.CLBZ='1' and charindex(',").append(yhdm).append(",', LCSL_JD.CYZ) >0  ").toString());
			getCond2(yhdm, lch, jdbh, ah, _filter, sql3, false);
			sql.append(sql2).append(" union all ");
			sql.append(sql3);
		} else {
			StringBuilder sql2 = new StringBuilder();
			sql2.append(sqlCond.toString());
			sql2.append(new StringBuilder(" and  LCSL_JD.CLBZ='3' and  LCSL_JD.CYZ=',").append(yhdm).append(",'").toString());

			//处理完成的数据
			getCond2(yhdm, lch, jdbh, ah, _filter, sql2, false);
			sql.append(sql2);
		}

		try {
			// 增加前段传过来 按照处理时间排序的条件
			sql.append("  order by LCH, AHDM, FLXH1");
			if ("1".equals(sfbg)) {
				sql.append(",CLSJ desc"); // 将处理时间倒序排序
			}
			return UtilComm.getResultListRs(sql.toString(), start, limit);
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
		return null;
	}

	/**
	 * 获取我的代理中流程
	 * @param yhdm
	 * @param lch
	 * @param ah
	 * @param filter
	 * @param start
	 * @param limit
	 * @return
	 */
	public List<Map<String, Object>> getMyDlzlcList(String yhdm, String lch, String ah, String filter, int start,
			int limit) {
		//取得当前会话中的法院代码
		String fydm = LcglSession.getSessionAttribute("fydm");
		//当前登录用户所在的院校的代码		
		String yydm = UtilComm.trim(LcglSession.getSessionAttribute("yydm"));
		//根据院校或者部门代码，加入流程过滤条件
		String cond1 = getYydmCond(yydm);
		StringBuilder sql = new StringBuilder(new StringBuilder(
				"SELECT distinct AJ_LC.LCH,AJ_LC.SLH,AJ_LC.AHDM,AJ_LC.AH,AJ_LC.TJBM,AJ_LC.FL, LCSL.CJZ, "
						+ "LCSL.SFWC, LCSL.CJRQ,LCSL.DQJDMC,LCSL.DQCLR,LCSL.JSRQ,LC_DY.LCBT, isnull(LC_DY.LCMS,' ') || ' ' as LCMS,"
						+ "SLBT,AJ_LC.AH,LCSL.FQBM " + " from AJ_LC,LCSL,LC_DY WHERE LCSL.LCLX='1' and LCSL.SFACT='1' AND AJ_LC.LCH = LCSL.LCH ")
						.append(cond1).append(" and LCSL.LCH =LC_DY.LCH and LC_DY.FYDM='").append(fydm).append("'")
						.append(" and AJ_LC.SLH = LCSL.SLH and LCSL.CJZ='").toString()).append(yhdm).append("'");
		try {
			lch = UtilComm.convertString(lch);
			if (!"".equals(lch)) {
				sql.append(" and (AJ_LC.LCH='").append(lch).append("')");
			}
			if (filter == null || filter.equals("") || filter.equals("null")) {
				filter = "10000000000000000000000000000000000000";
			}

			// 处理前4位
			String cond = "";
			String rq1 = "";
			String rq2 = "";
			String rqstr1 = "";
			String rqstr2 = "";
			String ks = "";
			String js = "";

			// 前4位的处理结果
			if (filter.substring(0, 1).equals("1")) {
				cond += " or LCSL.SFWC='0' ";
			}

			if (filter.substring(1, 2).equals("1")) {
				cond += " or LCSL.SFWC='1' ";
			}

			if (filter.substring(2, 3).equals("1")) {
				cond += " or LCSL.SFWC='2' ";
			}

			if (filter.substring(3, 4).equals("1")) {
				cond += " or LCSL.SFWC='4' ";
			}

			if (!cond.equals("")) {
				sql.append(new StringBuilder(" and (").append(cond.substring(3)).append(")").toString());
			}

			filter = filter.substring(4);
			rq1 = filter.substring(0, 1);
			rq2 = filter.substring(1, 2);
			filter = filter.substring(2);

			// 处理创建日期
			if (rq1.equals("1")) {
				rqstr1 = filter.substring(0, 16);
				ks = rqstr1.substring(0, 8);
				js = rqstr1.substring(8);

				if (!ks.equals("00000000")) {
					ks = new StringBuilder(String.valueOf(ks.substring(0, 4))).append("-").append(ks.substring(4, 6)).append("-")
							.append(ks.substring(6)).toString();
					sql.append(new StringBuilder(" and LCSL.CJRQ >= '").append(ks).append("'").toString());
				}

				if (!js.equals("00000000")) {
					js = new StringBuilder(String.valueOf(js.substring(0, 4))).append("-").append(js.substring(4, 6)).append("-")
							.append(js.substring(6)).toString();
					sql.append(new StringBuilder(" and LCSL.CJRQ <= '").append(js).append(" 23:59:59'").toString());
				}
			}

			// 处理接收日期
			if (rq2.equals("1")) {
				rqstr2 = filter.substring(16);

				ks = rqstr2.substring(0, 8);
				js = rqstr2.substring(8);

				// 如果开始时间不是 ‘00000000’
				if (!ks.equals("00000000")) {
					ks = new StringBuilder(String.valueOf(ks.substring(0, 4))).append("-").append(ks.substring(4, 6)).append("-")
							.append(ks.substring(6)).toString();
					sql.append(new StringBuilder(" and LCSL.JSRQ >= '").append(ks).append("'").toString());
				}

				if (!js.equals("00000000")) {
					js = new StringBuilder(String.valueOf(js.substring(0, 4))).append("-").append(js.substring(4, 6)).append("-")
							.append(js.substring(6)).toString();
					sql.append(new StringBuilder(" and LCSL.JSRQ <= '").append(js).append(" 23:59:59'").toString());
				}
			}

			//处理流程标题
			ah = UtilComm.convertString(ah);
			if (!"".equals(ah)) {
				sql.append(" and (AJ_LC.AH like '%").append(ah).append("%' or LCSL.SLBT like '%").append(ah)
						.append("%' or LC_DY.LCMS like '%").append(ah).append("%')");
			}
			return UtilComm.getResultListRs(sql.toString(), start, limit);
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
		return null;
	}

	/**
	 * 获取部门待办任务列表
	 * @param bmdm
	 * @param lch
	 * @param ah
	 * @param filter
	 * @param start
	 * @param limit
	 * @return
	 */
	public List<Map<String, Object>> getMyBmrwList(String bmdm, String lch, String ah, String filter, int start,
			int limit) {
		//取得当前会话中的法院代码
		String fydm = LcglSession.getSessionAttribute("fydm");
		//当前登录用户所在的院校的代码		
		String yydm = UtilComm.trim(LcglSession.getSessionAttribute("yydm"));
		//根据院校或者部门代码，加入流程过滤条件
		String cond1 = getYydmCond(yydm);
		String jdSize = WebAppContext.getWebConfig().getJdSize();
		StringBuilder sql = new StringBuilder(
				new StringBuilder("SELECT distinct rtrim(LCSL_JD.LCH)LCH,rtrim(LCSL_JD.SLH)SLH,")
						.append("rtrim(AJ_LC.AHDM)AHDM, LCSL_JD.XH,LCSL_JD.JDBH,'00' as ZNXH,AJ_LC.FLXH1,")
						.append("LCSL_JD.CLBZ, LCSL_JD.JDMC,rtrim(AJ_LC.AH) as JDMS,LCSL.SLBT,")
						.append("LCSL.FQBM, LCSL.CJZ,LCSL_JD.CJSJ,LCSL_JD.CLQX,AJ_LC.TJBM,LCSL_JD.CLSJ,")
						.append("LCSL_JD.YWCL,LC_DY.LCBT,JSP,").append(jdSize).append(",LCSL.SFWC,")
						.append("LCSL_JD.CJSJ").append(" from AJ_LC, LCSL, LCSL_JD,LC_JD ,LC_DY ")
						.append(" WHERE  (LC_DY.LCH = LCSL_JD.LCH) and LC_DY.FYDM='").append(fydm).append("' ")
						.append(cond1).append(" and ( LCSL_JD.LCH = LCSL.LCH ) ").append("and LCSL.SLH=LCSL_JD.SLH ")
						.append(" and ( AJ_LC.LCH = LCSL_JD.LCH ) ").append("and AJ_LC.SLH= LCSL_JD.SLH ")
						.append(" and LCSL_JD.JDBH=LC_JD.JDBH and LC_JD.LCH=LCSL_JD.LCH and LC_JD.FYDM='").append(fydm)
						.append("' and LCSL_JD.CLBZ='2' ").append(" and  LCSL_JD.JDBH<>'p_255' ")
						.append(" and  LCSL_JD.CYZ=',dept").append(bmdm).append(",'").toString());
		try {
			lch = UtilComm.convertString(lch);
			if (!"".equals(lch)) {
				sql.append(" and (AJ_LC.LCH='").append(lch).append("')");
			}

			if (filter == null || filter.equals("") || filter.equals("null")) {
				filter = "10000000000000000000000000000000000000";
			}

			// 处理前4位
			String cond = "";
			String rq1 = "";
			String rq2 = "";
			String rqstr1 = "";
			String rqstr2 = "";
			String ks = "";
			String js = "";

			// 前4位的处理结果
			if (filter.substring(0, 1).equals("1")) {
				cond += " or LCSL.SFWC='0' ";
			}

			if (filter.substring(1, 2).equals("1")) {
				cond += " or LCSL.SFWC='1' ";
			}

			if (filter.substring(2, 3).equals("1")) {
				cond += " or LCSL.SFWC='2' ";
			}

			if (filter.substring(3, 4).equals("1")) {
				cond += " or LCSL.SFWC='4' ";
			}

			if (!cond.equals("")) {
				sql.append(new StringBuilder(" and (").append(cond.substring(3)).append(")").toString());
			}

			filter = filter.substring(4);
			rq1 = filter.substring(0, 1);
			rq2 = filter.substring(1, 2);
			filter = filter.substring(2);

			//处理创建日期
			if (rq1.equals("1")) {
				rqstr1 = filter.substring(0, 16);
				ks = rqstr1.substring(0, 8);
				js = rqstr1.substring(8);

				if (!ks.equals("00000000")) {
					ks = new StringBuilder(String.valueOf(ks.substring(0, 4))).append("-").append(ks.substring(4, 6)).append("-")
							.append(ks.substring(6)).toString();
					sql.append(new StringBuilder(" and LCSL.CJRQ >= '").append(ks).append("'").toString());
				}

				if (!js.equals("00000000")) {
					js = new StringBuilder(String.valueOf(js.substring(0, 4))).append("-").append(js.substring(4, 6)).append("-")
							.append(js.substring(6)).toString();
					sql.append(new StringBuilder(" and LCSL.CJRQ <= '").append(js).append(" 23:59:59'").toString());
				}
			}

			//处理接收日期
			if (rq2.equals("1")) {
				rqstr2 = filter.substring(16);

				ks = rqstr2.substring(0, 8);
				js = rqstr2.substring(8);

				if (!ks.equals("00000000")) {
					ks = new StringBuilder(String.valueOf(ks.substring(0, 4))).append("-").append(ks.substring(4, 6)).append("-")
							.append(ks.substring(6)).toString();
					sql.append(new StringBuilder(" and LCSL.JSRQ >= '").append(ks).append("'").toString());
				}

				if (!js.equals("00000000")) {
					js = new StringBuilder(String.valueOf(js.substring(0, 4))).append("-").append(js.substring(4, 6)).append("-")
							.append(js.substring(6)).toString();
					sql.append(new StringBuilder(" and LCSL.JSRQ <= '").append(js).append(" 23:59:59'").toString());
				}
			}

			//处理流程条件
			ah = UtilComm.convertString(ah);
			if (!"".equals(ah)) {
				sql.append(" and (AJ_LC.AH like '%").append(ah).append("%' or LCSL.SLBT like '%").append(ah)
						.append("%' or LC_DY.LCMS like '%").append(ah).append("%')");
			}

			return UtilComm.getResultListRs(sql.toString(), start, limit);
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
		return null;
	}

	/**
	 * 条件过滤查询
	 * @param yhdm
	 * @param lch
	 * @param jdbh
	 * @param ah
	 * @param filter
	 * @param start
	 * @param limit
	 * @return
	 */
	public List<Map<String, Object>> getPllcList(String yhdm, String lch, String jdbh, String ah, String filter,
			int start, int limit) {
		//取得当前会话中的法院代码
		String fydm = LcglSession.getSessionAttribute("fydm");
		//当前登录用户所在的院校的代码		
		String yydm = UtilComm.trim(LcglSession.getSessionAttribute("yydm"));
		//根据院校或者部门代码，加入流程过滤条件
		String cond = getYydmCond(yydm);
		StringBuilder sql = new StringBuilder(
				new StringBuilder("SELECT distinct rtrim(LCSL_JD.LCH)LCH,rtrim(LCSL_JD.SLH)SLH,")
						.append("rtrim(AJ_LC.AHDM)AHDM, LCSL_JD.XH,LCSL_JD.JDBH,'00' as ZNXH,AJ_LC.FLXH1,")
						.append("LCSL_JD.CLBZ, LCSL_JD.JDMC,rtrim(isnull(LC_JD.JDMS,' ') || ' ' || AJ_LC.AH) as JDMS, ")
						.append("LCSL.CJZ,LCSL_JD.CJSJ,LCSL_JD.CLQX,AJ_LC.TJBM,LCSL_JD.CLSJ,LCSL_JD.YWCL,LC_DY.LCBT ")
						.append("from AJ_LC, LCSL, LCSL_JD,LC_JD ,LC_DY  ")
						.append("WHERE  (LC_DY.LCH = LCSL_JD.LCH) and LC_DY.FYDM='").append(fydm).append("' ")
						.append(cond).append(" and ( LCSL_JD.LCH = LCSL.LCH ) ").append("and LCSL.SLH=LCSL_JD.SLH ")
						.append(" and ( AJ_LC.LCH = LCSL_JD.LCH ) ").append("and AJ_LC.SLH= LCSL_JD.SLH ")
						.append(" and LCSL_JD.JDBH=LC_JD.JDBH and LC_JD.LCH=LCSL_JD.LCH and LC_JD.FYDM='")
						.append(fydm).append("'").append(" and LCSL_JD.JDBH='").append(jdbh).append("' ")
						.append(" and ( LCSL_JD.CYZ=',").append(yhdm)
						.append(",' or ( LCSL_JD.CLBZ='1'  and charindex(',").append(yhdm)
						.append(",', LCSL_JD.CYZ)>0 )) ").toString());
		StringBuilder sqlzjd = new StringBuilder(
				new StringBuilder("SELECT distinct LCSL_ZJD.LCH,LCSL_ZJD.SLH,AJ_LC.AHDM, LCSL_ZJD.XH,LCSL_ZJD.JDBH,")
						.append("LCSL_ZJD.ZNXH,AJ_LC.FLXH1,LCSL_ZJD.CLBZ, LCSL_ZJD.JDMC,rtrim(isnull(LC_ZJD.JDMS,' ') || ' ' || AJ_LC.AH) as JDMS, ")
						.append("LCSL.CJZ,LCSL_ZJD.CJSJ,LCSL_ZJD.CLQX,AJ_LC.TJBM,LCSL_ZJD.CLSJ,LCSL_ZJD.YWCL,LC_DY.LCBT ")
						.append("FROM AJ_LC,LCSL,LCSL_ZJD,LC_ZJD ,LC_DY ")
						.append("WHERE  (LC_DY.LCH = LCSL_ZJD.LCH) and LC_DY.FYDM='").append(fydm).append("' ")
						.append(cond).append(" and ( LCSL_ZJD.LCH = LCSL.LCH ) ").append("and LCSL.SLH=LCSL_ZJD.SLH ")
						.append(" and ( AJ_LC.LCH = LCSL_ZJD.LCH ) ").append("and AJ_LC.SLH= LCSL_ZJD.SLH ")
						.append(" and LCSL_ZJD.JDBH=LC_ZJD.JDBH and LC_ZJD.LCH=LCSL_ZJD.LCH and LC_ZJD.FYDM='")
						.append(fydm).append("'").append(" and LCSL_ZJD.JDBH='").append(jdbh).append("' ")
						.append(" and ( LCSL_ZJD.CYZ=',").append(yhdm)
						.append(",' or ( LCSL_ZJD.CLBZ='1'  and charindex(',").append(yhdm)
						.append(",', LCSL_ZJD.CYZ)>0 )) ").toString());
		try {

			getCond(yhdm, lch, jdbh, ah, filter, sql, sqlzjd);

			sql.append(" union all ").append(sqlzjd).append(" order by AJ_LC.LCH, AJ_LC.AHDM, AJ_LC.FLXH1");

			return UtilComm.getResultListRs(sql.toString(), start, limit);
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
		return null;
	}

	/**
	 * 获取超往流程列表
	 * @param yhdm
	 * @param cond 查询条件
	 * @param start
	 * @param limit
	 * @return
	 */
	public List<Map<String, Object>> getCwlcList(String yhdm, String cond, int start, int limit) {
		//当前登录用户所在的院校的代码		
		String yydm = UtilComm.trim(LcglSession.getSessionAttribute("yydm"));
		//根据院校或者部门代码，加入流程过滤条件
		String condYydm = getYydmCond(yydm);
		yhdm = UtilComm.convertString(yhdm);

		if (cond == null || cond.trim().equals("")) {
			cond = "1";
		}

		String sql = new StringBuilder(
				"SELECT AJ_LC.LCH, AJ_LC.SLH, AJ_LC.AHDM, AJ_LC.AH, ").append("(SELECT RTRIM(BMMC) FROM T_DEPART ")
						.append("WHERE BMDM =AJ_LC.TJBM) TJBM, AJ_LC.FL, ")
						.append("(SELECT RTRIM(YHXM) FROM T_USER WHERE YHDM = LCSL.CJZ) CJZ, ")
						.append("LCSL.SFWC, LCSL.CJRQ, LCSL.DQJDMC, LCSL.JSRQ,  isnull(RTRIM(LC_DY.LCBT),' ') || ' ' || AJ_LC.AH as LCMS ")
						.append(" from AJ_LC, LCSL,LC_DY WHERE  ( AJ_LC.LCH = LCSL.LCH ) ")
						.append("and  LCSL.LCH =LC_DY.LCH  and  ( AJ_LC.SLH = LCSL.SLH )")
						.append(condYydm).toString();

		if (cond.equals("1")) { // 完结
			sql += " and LCSL.SFWC='2'";
		} else if (cond.equals("2")) { // 封档
			sql += " and LCSL.SFWC='4'";
		} else if (cond.equals("3")) { // 超往
			sql += " and (LCSL.SFWC='3' or LCSL.SFWC='0' "
					+ "AND  (select count(*) from LCSL_JD  where LCSL_JD.LCH=LCSL.LCH and LCSL_JD.SLH=LCSL.SLH "
					+ "and (LCSL_JD.CLBZ='1' or LCSL_JD.CLBZ='2'))=0 and (select count(*) from LCSL_ZJD where "
					+ "LCSL_ZJD.LCH=LCSL.LCH and LCSL_ZJD.SLH=LCSL.SLH and LCSL_ZJD.CLBZ='2')=0)";
		}

		sql += " and LC_DY.GLZ like '%," + yhdm + ",%'";

		try {
			return UtilComm.getResultListRs(sql, start, limit);
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
		return null;
	}

}
