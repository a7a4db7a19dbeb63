/*
 * Two web-service methods each take a user code and return a JSON string. The first builds a union
 * of two SQL queries over main-process and sub-process nodes and maps the rows to a pending-task
 * list with a total. The second reads the user's messages through the paginating JDBC bean and
 * decorates each row in place. Both reject a code that is empty or at most six characters with
 * status "error", and the first six characters of the code act as the FYDM filter.
 */
package tdh.frame.api.ws.impl;

import java.util.List;
import java.util.Map;

import javax.jws.WebService;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.commons.collections.map.ListOrderedMap;
import org.apache.log4j.Logger;

import tdh.frame.api.ws.WorkFlowWebService;
import tdh.frame.common.UtilComm;
import tdh.frame.system.TApp;
import tdh.frame.web.context.WebAppContext;
import tdh.frame.web.dao.PageBean;
import tdh.frame.web.dao.jdbc.PaginateJdbc;

/**
 * Published as a SOAP endpoint whose contract is the WorkFlowWebService interface.
 */
@WebService(endpointInterface = "tdh.frame.api.ws.WorkFlowWebService")
public class WorkFlowWebServiceImpl implements WorkFlowWebService {

	private static final Logger logger = Logger.getLogger(WorkFlowWebServiceImpl.class);

	@Override
	public String getMyWorkFlowList(String yhdm) {
		JSONObject jsonRtn = new JSONObject();
		// 当前ID不为空 且格式正确
		if (!UtilComm.isEmpty(yhdm) && yhdm.length() > 6) {
			try {
				// yycond collects one YYDM equality test per configured app, joined by "or",
				// skipping FRAME and COMM; for apps A and B it becomes " LCSL.YYDM = 'A' or
				// LCSL.YYDM = 'B'". If only the skipped apps exist it stays empty and no app
				// filter is added.
				StringBuilder yycond = new StringBuilder();
				List<TApp> applist = WebAppContext.getWebConfig().getApplist();
				// 转义单引号，防止SQL注入
				String fydm = yhdm.substring(0, 6).replace("'", "''");
				String yhdmSql = yhdm.replace("'", "''");
				for (TApp app : applist) {
					if ("FRAME".equals(app.getAppid()) || "COMM".equals(app.getAppid())) {
						continue;
					}
					if (yycond.length() > 0) {
						yycond.append(" or ");
					}
					yycond.append(new StringBuilder(" LCSL.YYDM = '").append(app.getAppid()).append("'").toString());
				}
				// Joins AJ_LC, LCSL and LCSL_JD on LCH and SLH. Nodes p_0 and p_255 are excluded.
				// The user matches when CYZ equals ",code," exactly, or when CLBZ is '1' and
				// ",code," appears anywhere inside CYZ. ZNXH is the constant '00' here.
				StringBuilder sql = new StringBuilder(
						"SELECT distinct rtrim(LCSL_JD.LCH)LCH,rtrim(LCSL_JD.SLH)SLH,rtrim(AJ_LC.AHDM)AHDM, LCSL_JD.XH,LCSL_JD.JDBH,'00' as ZNXH,AJ_LC.FLXH1,LCSL_JD.CLBZ, "
								+ "LCSL_JD.JDMC,rtrim(LCSL_JD.JDMC) || space(1) || rtrim(AJ_LC.AH) as JDMS, LCSL.CJZ,LCSL.CJRQ,LCSL_JD.CJSJ,LCSL_JD.CLQX,AJ_LC.TJBM,")
										.append("LCSL_JD.CLSJ,LCSL_JD.YWCL,(select LCBT from LC_DY where LCH = LCSL.LCH and FYDM = LCSL.FYDM) as LCBT  from AJ_LC, LCSL, LCSL_JD ")
										.append("WHERE   LCSL.FYDM='")// 主要的Where条件1
										.append(fydm).append("' ")
										.append(" and ( LCSL_JD.LCH = LCSL.LCH ) and LCSL.SLH=LCSL_JD.SLH ")
										.append(" and ( AJ_LC.LCH = LCSL_JD.LCH ) and AJ_LC.SLH= LCSL_JD.SLH ");

				// 简单流程
				sql.append(" and LCSL_JD.JDBH<>'p_0'  and LCSL_JD.JDBH<>'p_255' ").append(" and ( LCSL_JD.CYZ=',")
						.append(yhdmSql).append(",' or ( LCSL_JD.CLBZ='1'  and charindex(',").append(yhdmSql)
						.append(",', LCSL_JD.CYZ)>0 )) ");
				// Main-process nodes accept CLBZ '1' or '2', while sub-process nodes below accept
				// only '2'.
				sql.append(" and (LCSL_JD.CLBZ='2' or LCSL_JD.CLBZ='1')");
				sql.append(" and LCSL.SFWC='0'");
				if (yycond.length() > 0) {
					sql.append(new StringBuilder(" and (").append(yycond.toString()).append(")").toString());
				}
				// 子流程
				StringBuilder sqlzjd = new StringBuilder(
						("SELECT distinct LCSL_ZJD.LCH,LCSL_ZJD.SLH,AJ_LC.AHDM, LCSL_ZJD.XH,LCSL_ZJD.JDBH,LCSL_ZJD.ZNXH,AJ_LC.FLXH1,LCSL_ZJD.CLBZ, LCSL_ZJD.JDMC,rtrim(LCSL_ZJD.JDMC) || space(1) || rtrim(AJ_LC.AH) as JDMS, LCSL.CJZ,LCSL.CJRQ,LCSL_ZJD.CJSJ,LCSL_ZJD.CLQX,AJ_LC.TJBM,")
								+ "LCSL_ZJD.CLSJ,LCSL_ZJD.YWCL, (select LCBT from LC_DY where LCH = LCSL.LCH and FYDM = LCSL.FYDM) as LCBT  "
								+ "FROM AJ_LC,LCSL,LCSL_ZJD "
								+ "WHERE  LCSL.FYDM='").append(fydm).append("' ")// 主要的Where条件1
																					.append(" and ( LCSL_ZJD.LCH = LCSL.LCH ) and LCSL.SLH=LCSL_ZJD.SLH ")
																					.append(" and ( AJ_LC.LCH = LCSL_ZJD.LCH ) and AJ_LC.SLH= LCSL_ZJD.SLH ");
				// Mirrors the main query on LCSL_ZJD, but takes ZNXH from the table and does not
				// rtrim LCH, SLH and AHDM. Its column list must line up position by position with
				// the main query for the union.
				sqlzjd.append(" and LCSL_ZJD.JDBH<>'p_0'  and LCSL_ZJD.JDBH<>'p_255' ")// 非0节点 与 子流程节点
						.append(" and ( LCSL_ZJD.CYZ=',").append(yhdmSql).append(",' or ( LCSL_ZJD.CLBZ='1'  and charindex(',").append(yhdmSql).append(",', LCSL_ZJD.CYZ)>0 )) ");
				sqlzjd.append(" and LCSL_ZJD.CLBZ='2'");
				sqlzjd.append(" and LCSL.SFWC='0'");
				if (yycond.length() > 0) {
					sqlzjd.append(new StringBuilder(" and (").append(yycond.toString()).append(")").toString());
				}
				// union all keeps rows found by both halves, and the order by sorts the combined
				// result.
				sql.append(" union all ").append(sqlzjd).append(" order by LCH, AHDM, FLXH1");
				// The code below reads element 0 as a header whose "total" entry is the count, and
				// data rows from index 1 on. If the list is empty the get throws, and the catch
				// turns that into an error reply.
				List<Map<String, Object>> list = UtilComm.getResultListRs(sql.toString(), 1, 0);
				int total = (Integer) list.get(0).get("total");
				jsonRtn.put("status", "succ");
				jsonRtn.put("total", total);// 返回总计数
				JSONArray arr = new JSONArray();
				for (int i = 1; i < list.size(); i++) {
					Map<String, Object> map = list.get(i);
					JSONObject row = new JSONObject();
					String lch = (String) map.get("LCH");
					row.put("lch", UtilComm.conJsonStr(lch));
					String slh = (String) map.get("SLH");
					row.put("slh", UtilComm.conJsonStr(slh));
					String xh = (String) map.get("XH");
					row.put("xh", UtilComm.conJsonStr(xh));
					String znxh = (String) map.get("ZNXH");
					row.put("znxh", UtilComm.conJsonStr(znxh));
					String jdbh = (String) map.get("JDBH");
					row.put("jdbh", UtilComm.conJsonStr(jdbh));
					String clbz = (String) map.get("CLBZ");
					row.put("clbz", UtilComm.conJsonStr(clbz));
					String clqx = (String) map.get("CLQX");
					// Only CLQX is trimmed after conversion; the other columns pass through
					// conJsonStr alone.
					row.put("clqx", UtilComm.trim(UtilComm.conJsonStr(clqx)));

					String lcbt = (String) map.get("LCBT");
					row.put("lcbt", UtilComm.conJsonStr(lcbt));
					String jdmc = (String) map.get("JDMC");
					row.put("jdmc", UtilComm.conJsonStr(jdmc));

					String tjbm = (String) map.get("TJBM");
					// TJBM is output as the name returned by getBmmc. CJZ appears twice, raw and
					// as the name from getYhmc.
					row.put("tjbm", UtilComm.conJsonStr(UtilComm.getBmmc(tjbm)));
					String cjz = (String) map.get("CJZ");
					row.put("cjz", UtilComm.conJsonStr(cjz));
					row.put("cjzmc", UtilComm.conJsonStr(UtilComm.getYhmc(cjz)));
					String cjrq = (String) map.get("CJRQ");
					row.put("cjrq", UtilComm.conJsonStr(cjrq));

					arr.add(row);
				}
				jsonRtn.put("data", arr);
				return jsonRtn.toString();
			} catch (Exception e) {
				logger.error("获取我的待办失败", e);
				jsonRtn.put("status", "error");
				jsonRtn.put("msg", "读取数据发送异常");
				return jsonRtn.toString();
			}
		} else {
			jsonRtn.put("status", "error");
			jsonRtn.put("msg", "用户代码不为空或者格式错误");
			return jsonRtn.toString();
		}
	}

	@Override
	public String getMyWsxxList(String yhdm) {
		JSONObject jsonRtn = new JSONObject();
		// 当前ID不为空 且格式正确
		if (!UtilComm.isEmpty(yhdm) && yhdm.length() > 6) {
			// 转义单引号，防止SQL注入
			String yhdmSql = yhdm.replace("'", "''");
			// Selects messages whose JSRR is this user and whose DELE and JSBZ are not '1', newest
			// first by FSRQ then FSSJ.
			String sql = new StringBuilder(
					" select LSHM,XH,SFRR,ZHUT,FSRQ,FSSJ,XXBJ,FSZT,FSRRXM from SOA_WSXX_SJX where DELE <>'1' AND JSBZ<>'1' AND JSRR='")
							.append(yhdmSql).append("' order by FSRQ desc , FSSJ desc").toString();

			PaginateJdbc paginate = (PaginateJdbc) WebAppContext.getBeanEx("FramePaginateJdbc");
			PageBean pb = new PageBean();

			pb.setStartRow(0);
			pb.setLen(0);
			pb.setHql(sql);

			pb = paginate.getList(pb);

			@SuppressWarnings("rawtypes")
			List list = pb.getResult();
			for (int i = 0; i < list.size(); i++) {
				// Each row is a ListOrderedMap changed in place, so the JSON keeps column order
				// and added keys come last.
				ListOrderedMap map = (ListOrderedMap) list.get(i);
				String sfrr = (String) map.get("SFRR");
				String fsrq = (String) map.get("FSRQ");
				String fssj = (String) map.get("FSSJ");
				// FSSJ is replaced by convertRq3(FSRQ), a space and the old FSSJ. String.valueOf
				// writes "null" if the conversion returns null.
				map.put("FSSJ", new StringBuilder(String.valueOf(UtilComm.convertRq3(fsrq))).append(" ").append(fssj).toString());
				String fszt = (String) map.get("FSZT");
				map.put("FSZT", UtilComm.trim(fszt));
				// With FSZT empty the sender name comes from getYhmc on SFRR; otherwise it is the
				// trimmed FSRRXM column. FSRBM uses the untrimmed SFRR.
				if (UtilComm.isEmpty(fszt)) {
					map.put("FSRXM", UtilComm.getYhmc(UtilComm.trim((String) map.get("SFRR"))));
				} else {
					map.put("FSRXM", UtilComm.trim((String) map.get("FSRRXM")));
				}
				map.put("FSRBM", UtilComm.getYhbmmc(sfrr));
			}
			// Wraps the rows as {"root":[...]} with no status field. This method has no catch, so
			// query errors reach the caller.
			return new StringBuilder("{\"root\":").append(JSONArray.fromObject(list)).append("}").toString();
		} else {
			jsonRtn.put("status", "error");
			jsonRtn.put("msg", "用户代码不为空或者格式错误");
			return jsonRtn.toString();
		}
	}
}
