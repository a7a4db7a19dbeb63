package tdh.frame.lcgl.lccl;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import tdh.frame.common.DBUtils;
import tdh.frame.common.UtilComm;

/*
 * 流程处理类
 */
public class FlowWork {

	private Connection conn;
	private String fydm = "";

	/**
	 * 将流程退回到历史节点：结束当前节点，并按目标序号的节点新建一个待处理节点
	 * 
	 * @return 成功返回空串，失败返回 "err " + 提示描述
	 */
	public String flow_historyback(String lch, String slh, String xh, String mbxh, String yhdm, String beiz) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String lsCjsj = sdf.format(new Timestamp(System.currentTimeMillis()));
		String lsSql = "";
		int i = 0;
		PreparedStatement pst = null;
		PreparedStatement pst2 = null;
		ResultSet rs = null;
		String lsSfwc = "";
		String lsClbz = "";

		try {
			pst = conn.prepareStatement("select SFWC from LCSL where LCH = ? and SLH = ?");
			pst.setString(1, lch);
			pst.setString(2, slh);
			rs = pst.executeQuery();

			if (rs.next()) {
				lsSfwc = rs.getString(1);

				if (lsSfwc == null) {
					lsSfwc = "0";
				}

				if (lsSfwc.trim().equals("")) {
					lsSfwc = "0";
				}

				if (lsSfwc.equals("1") || lsSfwc.equals("2")) {
					return "err 流程已经完成或中止";
				}
			}

			rs.close();
			pst.close();

			lsSql = "select JDBH,CYZ,CLBZ from LCSL_JD where LCH = ? and SLH = ? and XH = ?";
			i = 0;
			pst = conn.prepareStatement(lsSql);
			i++;
			pst.setString(i, lch);
			i++;
			pst.setString(i, slh);
			i++;
			pst.setString(i, xh);
			i = 1;

			rs = pst.executeQuery();

			if (!rs.next()) {
				return "err 节点查询出错";
			}

			lsClbz = rs.getString(3);

			rs.close();
			pst.close();

			if (lsClbz == null) {
				lsClbz = "";
			}

			if (lsClbz.equals("1")) {
				return "err 节点待竞争";
			}

			if (!lsClbz.equals("2")) {
				return "err 节点已经处理完毕";
			}

			// 结束当前节点
			lsSql = "update LCSL_JD set CLBZ = '4',CLSJ = ?,BEIZ=? where LCH = ? and SLH = ? and XH = ?";
			i = 0;
			pst = conn.prepareStatement(lsSql);
			i++;
			pst.setString(i, lsCjsj);
			i++;
			pst.setString(i, beiz);
			i++;
			pst.setString(i, lch);
			i++;
			pst.setString(i, slh);
			i++;
			pst.setString(i, xh);

			if (pst.executeUpdate() <= 0) {
				conn.rollback();
				return "err 更新当前节点失败！";
			}

			String lsMaxXh = getMaxXh(lch, slh);
			String lsJdbh = "";
			String lsJdmc = "";
			String lsCyz = "";
			String lsSyqjbl = "";
			String lsYwcl = "";
			String lsJdbz = "";

			// 读取目标节点
			String sql = "select JDBH,JDMC,CYZ,CLBZ,SYQJBL,YWCL,JDBZ from LCSL_JD where LCH=? and SLH=? and XH=?";
			pst2 = conn.prepareStatement(sql);
			pst2.setString(1, lch);
			pst2.setString(2, slh);
			pst2.setString(3, mbxh);
			rs = pst2.executeQuery();

			if (rs.next()) {
				lsJdbh = rs.getString("JDBH");
				lsJdmc = rs.getString("JDMC");
				lsCyz = rs.getString("CYZ");
				lsSyqjbl = rs.getString("SYQJBL");
				lsYwcl = rs.getString("YWCL");
				lsJdbz = rs.getString("JDBZ");

				pst.close();

				// 按目标节点新建待处理节点
				pst = conn.prepareStatement("insert into LCSL_JD(LCH,SLH,XH,JDBH,JDMC,CJSJ,CYZ,CLBZ,SYQJBL,YWCL,JDBZ,FYDM,YYDM) values(?,?,?,?,?,?,?,?,?,?,?,?,?)");
				i = 0;
				i++;
				pst.setString(i, lch);
				i++;
				pst.setString(i, slh);
				i++;
				pst.setString(i, lsMaxXh);
				i++;
				pst.setString(i, lsJdbh);
				i++;
				pst.setString(i, lsJdmc);
				i++;
				pst.setString(i, lsCjsj);
				i++;
				pst.setString(i, lsCyz);
				i++;
				pst.setString(i, "2");
				i++;
				pst.setString(i, lsSyqjbl);
				i++;
				pst.setString(i, lsYwcl);
				i++;
				pst.setString(i, lsJdbz);
				i++;
				pst.setString(i, fydm);
				i++;
				pst.setString(i, lch.substring(0, 4));

				if (pst.executeUpdate() <= 0) {
					conn.rollback();
					return "err 插入节点实例失败";
				}

				pst.close();

				SimpleDateFormat sdf2 = new SimpleDateFormat("yyyyMMdd");
				pst = conn.prepareStatement("insert into AJ_LCYW(LCH,SLH,XH,ZNXH,TJRR,ZFZD1,ZFZD2,ZFZD31,ZFZD3)  values (?,?,?,'00',?,?,'',?,'3')");
				pst.setString(1, lch);
				pst.setString(2, slh);
				pst.setString(3, xh);
				pst.setString(4, yhdm);
				pst.setString(5, sdf2.format(new Date()));
				pst.setString(6, beiz);

				int cnt = pst.executeUpdate();

				if (cnt != 1) {
					conn.rollback();
					return "err AJ_LCYW插入数据失败";
				}

				// 标记流程已回退
				pst = conn.prepareStatement("UPDATE LCSL SET SFHT='1' where LCH=? and SLH=?");
				pst.setString(1, lch);
				pst.setString(2, slh);
				pst.executeUpdate();

				conn.commit();
				return "";
			}

			return "err 无法获取目标节点的信息" + mbxh;

		} catch (Exception e) {

			e.printStackTrace();
			return "err 系统异常";
		} finally {
			DBUtils.close(null, pst2, pst, null);
		}
	}

	public LcslJd getLcslJd(String lch, String slh, String xh) {
		String sql = "SELECT LCH,SLH,XH,CLBZ,JDBH,JDBZ,JDMC,CJSJ,CLSJ,CYZ,YWCL FROM LCSL_JD where LCH=? and SLH=?  and XH = ? ";
		PreparedStatement pst = null;
		ResultSet rs = null;

		LcslJd lcsljd = new LcslJd();
		lcsljd.setLch(lch);
		lcsljd.setSlh(slh);
		lcsljd.setXh(xh);

		try {
			pst = conn.prepareStatement(sql);

			pst.setString(1, lch);
			pst.setString(2, slh);
			pst.setString(3, xh);

			rs = pst.executeQuery();

			if (rs.next()) {
				lcsljd.setClbz(rs.getString("CLBZ"));
				lcsljd.setJdbh(rs.getString("JDBH"));
				lcsljd.setJdbz(rs.getString("JDBZ"));
				lcsljd.setJdmc(rs.getString("JDMC"));
				lcsljd.setCjsj(rs.getString("CJSJ"));
				lcsljd.setClsj(rs.getString("CLSJ"));
				lcsljd.setCyz(rs.getString("CYZ"));
				lcsljd.setYwcl(rs.getString("YWCL"));
			}

			rs.close();
			pst.close();

		} catch (Exception e) {

			e.printStackTrace();
			return null;
		} finally {
			DBUtils.close(null, pst, rs);
		}

		return lcsljd;
	}

	/**
	 * 加载当前节点的后续节点，返回 dhtmlx 表格行 XML
	 * 
	 * @return 出错返回 null
	 */
	public String flow_getHxjd(String fydm, String lch, String slh, String xh, String jdbhofxh) {
		String jdmc = "";
		String jdbh = "";
		String xml = "";
		String hxjd = "";
		String cljg = "";
		String qyxz = "";
		String sSql = "";
		PreparedStatement pst = null;
		ResultSet rs = null;
		sSql = "SELECT JDBH FROM LCSL_JD WHERE LCH = ? and SLH = ? and XH = ?";

		try {
			pst = conn.prepareStatement(sSql);

			pst.setString(1, lch);
			pst.setString(2, slh);
			pst.setString(3, xh);

			rs = pst.executeQuery();

			if (rs.next()) {
				// 获取节点编号
				jdbh = rs.getString("JDBH");
			}

			rs.close();
			pst.close();

			if (jdbh.equals("")) {
				// 无效节点
				hxjd = "error,序号错误。";
				throw new Exception();
			}

			Lccl lccl = new Lccl();

			if (jdbhofxh == null) {
				jdbhofxh = "";
			}

			if (jdbhofxh.equals("")) {
				List<Jdsx> jdsxs = lccl.getJdsxs(lch, jdbh);

				if (jdsxs == null) {
					hxjd = "error,节点属性错误。";
					throw new Exception();
				}

				if (jdsxs.size() != 0) {
					for (int i = 0; i < jdsxs.size(); i++) {
						Jdsx jdsx = jdsxs.get(i);

						hxjd += jdsx.getXh() + ":"
								+ flow_getHxjdByCljg(fydm, lch, slh, xh, jdsx.getXh());
					}
				}

				else {
					hxjd = flow_getHxjdByCljg(fydm, lch, slh, xh,"");
				}
			}
			else{
				hxjd = flow_getHxjdByCljg(fydm, lch, slh, jdbh, jdbhofxh);
			}

		} catch (Exception e) {

			e.printStackTrace();
			return null;
		} finally {
			DBUtils.close(null, pst, rs);
		}

		if (!hxjd.equals("")) {
			String[] jds = hxjd.split(";");

			for (String s1 : jds) {
				// 格式：[处理结果:]节点编号,权限选择,节点名称
				int p1 = s1.indexOf(",");
				jdbh = s1.substring(0, p1);
				
				int p2 = jdbh.indexOf(":");
				
				if(p2 > 0){
					cljg = jdbh.substring(0, p2);
					jdbh = jdbh.substring(p2 + 1);
				}
				else{
					cljg = "";
				}
				jdmc = s1.substring(p1 + 1);

				p2 = jdmc.indexOf(",");

				if(p2 > 0){
					qyxz = jdmc.substring(0, p2);
					jdmc = jdmc.substring(p2 + 1);
				}
				else{
					qyxz = "";
				}

				xml += "<row id=\"" + escapeXml(jdbh)+ "\">";
				
				xml += "<cell>"+ escapeXml(jdmc)+"</cell>";
				xml += "<userdata name=\"cljg\">" + escapeXml(cljg) + "</userdata>";
				xml += "<userdata name=\"qyxz\">" + escapeXml(qyxz) + "</userdata>";

				xml += "<cell>"+ escapeXml(jdmc)+"</cell>";
				xml += "</row>";
			}

		}

		return xml;
	}

	/*
	 * 获取当前节点后续的分支节点
	 */
	public String flow_getHxjdByCljg(String fydm, String lch, String slh, String xh,
			String jdbhofcljg) {

		String zytj = "";
		String jsjd = "";
		String jdbh = "";
		String jdmc = "";
		String jdbz = "";
		String lsTjjs = "";

		String rtn = "";
		String sSql = "";

		PreparedStatement pst = null;
		PreparedStatement pst1 = null;
		ResultSet rs = null, rs1 = null;
		sSql = "SELECT JDBH FROM LCSL_JD WHERE LCH = ? and SLH = ? and XH = ?";

		try {
			if (jdbhofcljg == null) {
				jdbhofcljg = "";
			}

			if (!jdbhofcljg.equals("")) {
				GlobalValue gv = new GlobalValue(conn, lch, slh,
						"n_cljg", jdbhofcljg);
				gv.setglobal();
			}

			pst = conn.prepareStatement(sSql);

			pst.setString(1, lch);
			pst.setString(2, slh);
			pst.setString(3, xh);

			rs = pst.executeQuery();

			if (rs.next()) {
				// 获取节点编号
				jdbh = rs.getString("JDBH");
			}

			rs.close();
			pst.close();

			sSql = "SELECT ZYXBH,ZYXMC,ZYXMS,ZYTJ,JSJD FROM LC_ZYX WHERE FYDM=? and LCH = ? and KSJD = ?";

			pst = conn.prepareStatement(sSql);
			pst.setString(1, fydm);
			pst.setString(2, lch);
			pst.setString(3, jdbh);

			rs = pst.executeQuery();

			while (rs.next()) {
				zytj = rs.getString("ZYTJ");
				jsjd = rs.getString("JSJD");

				if (zytj == null) {
					zytj = "";
				} else {
					zytj = zytj.trim();
				}

				// 有处理结果且有转移条件时才计算条件
				if (!jdbhofcljg.equals("") && !zytj.equals("")) {
					lsTjjs = flow_tjjs(lch, slh, ",n_cljg,s_tkje,", zytj);
				}
				else{
					lsTjjs = "true";
				}

				if (lsTjjs.equals("true")) {
					sSql = "select JSJD from LC_ZYX where FYDM=? and LCH = ? and KSJD = ?";

					pst1 = conn.prepareStatement(sSql);
					pst1.setString(1, fydm);
					pst1.setString(2, lch);
					pst1.setString(3, jsjd);

					rs1 = pst1.executeQuery();

					if (rs1.next()) {
						// 获取节点编号
						jsjd = rs1.getString("JSJD");
					}

					rs1.close();
					pst1.close();

					if (jsjd.startsWith("x_")) {

						sSql = "select JSJD from LC_ZYX where FYDM=? and LCH = ? and KSJD = ?";

						pst1 = conn.prepareStatement(sSql);
						pst1.setString(1, fydm);
						pst1.setString(2, lch);
						pst1.setString(3, jsjd);

						rs1 = pst1.executeQuery();

						if (rs1.next()) {
							// 获取节点编号
							jsjd = rs1.getString("JSJD");
						}

						rs1.close();
						pst1.close();
					}

					sSql = "select JDMC,JDBZ from LC_JD where FYDM = ? and LCH = ? and JDBH = ?";

					pst1 = conn.prepareStatement(sSql);
					pst1.setString(1, fydm);
					pst1.setString(2, lch);
					pst1.setString(3, jsjd);

					rs1 = pst1.executeQuery();

					if (rs1.next()) {
						// 获取节点名称和节点标志
						jdmc = rs1.getString("JDMC");
						jdbz = rs1.getString("JDBZ");

						if (jdbz == null) {
							jdbz = "";
						}

						if (jdbz.length() >= 7) {
							jdbz = jdbz.substring(6, 7);
						}

						rtn += jsjd + "," + jdbz + "," + jdmc + ";";
					}

					rs1.close();
					pst1.close();
				}
			}

			rs.close();
			pst.close();

		} catch (Exception e) {

			e.printStackTrace();
			return null;
		} finally {
			DBUtils.close(null, pst, rs);
		}

		return rtn;
	}

	public String flow_getCyz(String fydm, String lch, String slh,
			String jdbh) {

		String cyzbds = "";
		String cyzlb = "";

		String sSql = "SELECT CYZBDS FROM LC_JD WHERE FYDM=? and LCH = ? and JDBH = ?";
		PreparedStatement pst = null;
		ResultSet rs = null;
		if (jdbh.equals("p_255")) {
			return "";
		}
		
		try {
			pst = conn.prepareStatement(sSql);
			pst.setString(1,fydm);
			pst.setString(2, lch);
			pst.setString(3, jdbh);

			rs = pst.executeQuery();

			
			if (rs.next()) {
				// 获取参与者表达式
				cyzbds = rs.getString("CYZBDS");

				if (cyzbds == null) {
					cyzbds = "";
				} else {
					cyzbds = cyzbds.trim();
				}

				if (!cyzbds.equals("")) {
					cyzlb = flow_cyz(lch, slh, cyzbds, fydm, fydm);
				}
			}

		} catch (Exception e) {

			e.printStackTrace();
			return null;
		} finally {
			DBUtils.close(null, pst, rs);
		}

		return cyzlb;
	}

	public String comm_getUserByBdm(String bmdm) {
		PreparedStatement pst = null;
		ResultSet rs = null;

		StringBuilder dhtmlx = new StringBuilder();

		try {

			pst = conn
					.prepareStatement("select YHDM,YHXM from T_USER where YHBM=? AND ISNULL(SFJY,'0')<>'1' order by PXH,YHDM");
			pst.setString(1, bmdm);
			rs = pst.executeQuery();

			while (rs.next()) {
				dhtmlx.append("<row id=\"" + escapeXml(rs.getString("YHDM")) + "\">");
				dhtmlx.append("<cell>" + escapeXml(rs.getString("YHXM")) + "</cell>");
				dhtmlx.append("<cell><![CDATA[<a style='cursor:pointer;' title='选中人员' onclick=\"selRY('"
						+ escapeXml(escapeJs(rs.getString("YHDM")))
						+ "','"
						+ escapeXml(escapeJs(rs.getString("YHXM")))
						+ "');\"><img src='images/sh.gif'></a>]]> </cell>");
				dhtmlx.append("</row>");
			}

		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}

		finally {
			DBUtils.close(null, pst, rs);
		}

		return dhtmlx.toString();
	}

	public String comm_getLcJd(String lch, String slh, String xh) {
		PreparedStatement pst = null;
		ResultSet rs = null;

		StringBuilder dhtmlx = new StringBuilder();

		try {

			pst = conn.prepareStatement("select JDMC,JDBH,JDBZ from LCSL_JD where LCH=? and SLH=? and XH=? ");
			pst.setString(1, lch);
			pst.setString(2, slh);
			pst.setString(3, xh);
			rs = pst.executeQuery();

			if (rs.next()) {
				String qyxz = "0";
				String _jdbz = rs.getString("JDBZ");
				
				if(UtilComm.isEmpty(_jdbz)){
					 _jdbz = "0000000000";
				}
				
				if(_jdbz.charAt(6) == '1'){
					qyxz = "1";
				}
				
				dhtmlx.append("<row id=\"" + escapeXml(rs.getString("JDBH")) + "\">");
				dhtmlx.append("<userdata name=\"qyxz\">" + qyxz + "</userdata>");
				dhtmlx.append("<cell>" + escapeXml(rs.getString("JDMC")) + "</cell>");
				dhtmlx.append("</row>");
			}

		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}

		finally {
			DBUtils.close(null, pst, rs);
		}

		return dhtmlx.toString();
	}

	private static String escapeXml(String s) {
		String v = String.valueOf(s);
		StringBuilder sb = new StringBuilder(v.length());
		for (int k = 0; k < v.length(); k++) {
			char c = v.charAt(k);
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&#39;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

	private static String escapeJs(String s) {
		String v = String.valueOf(s);
		StringBuilder sb = new StringBuilder(v.length());
		for (int k = 0; k < v.length(); k++) {
			char c = v.charAt(k);
			if (c == '\\' || c == '\'' || c == '"') {
				sb.append('\\').append(c);
			} else if (c < 0x20 || c == '<' || c == '>' || c == '&' || c == '\u2028' || c == '\u2029') {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

}
