/*
 * Copies one workflow instance (an LCH and SLH pair) from one case to another over a
 * caller-supplied JDBC connection, using a single Statement. doCopylc first finds the source
 * instance, then sets the next free SLH for that LCH in LCSL. It then runs INSERT ... SELECT
 * statements that duplicate the instance's rows across the flow, attachment, node, sub-node,
 * variable, sync, loop and main-line tables under the new SLH, keeping the same LCH. Nothing here
 * commits, rolls back or closes the connection.
 */
package tdh.frame.lcgl.lccl;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.DecimalFormat;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import tdh.frame.common.DBUtils;

public class AjglCopylc {
	private static Log log = LogFactory.getLog(AjglCopylc.class);
	private Connection conn;
	String oldah;
	String oldahdm;
	String newah;
	String newahdm;
	/**
	 * May be null or blank on entry; doCopylc overwrites it with the trimmed or looked-up process
	 * number, so a later call reuses that value unless setLch resets it.
	 */
	String lch;
	
	/**
	 * 复制流程
	 * @param conn 数据库连接
	 * @param oldah 原案号
	 * @param oldahdm 原案号代码
	 * @param newah 复制后案号
	 * @param newahdm 复制后案号代码
	 * @param lch 流程号，为空默认复制最新一条流程
	 */
	public AjglCopylc(Connection conn,String oldah,String oldahdm,String newah,String newahdm,String lch) {
		this.conn = conn;
		this.oldah = oldah;
		this.oldahdm = oldahdm;
		this.newah = newah;
		this.newahdm = newahdm;
		this.lch = lch;
	}
	
	public void setLch(String lch) {
		this.lch = lch;
	}

	/**
	 * 转义SQL字符串字面量中的单引号
	 */
	private static String sqlValue(String value) {
		// Doubles single quotes so values can sit inside the '...' literals built below; null
		// stays null and would be concatenated as the text null.
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Returns true both after a full copy and when no source instance exists, so nothing is
	 * written. Returns false when the AJ_LC or LCSL insert affects no rows, or when any exception
	 * is caught.
	 */
	public boolean doCopylc() throws SQLException {
		ResultSet rs = null;
		Statement st = null;
		String sql = "";
		String slh = "";
		String newslh = "";
		int rows = 0;
		try {
			st = conn.createStatement();
			
			// 获取当前流程主线流程序号
			if(lch==null) lch="";
			else lch=lch.trim();
			// Without an lch, the subquery picks the highest LCH among the old case's main-line
			// rows (XTLC='1'), and the descending SLH order makes the first row carry that
			// process's newest SLH.
			if(lch.equals("")){
				sql = "select LCH,SLH from AJ_LC where AHDM='"+ sqlValue(oldahdm) + "' and XTLC='1'"
						+" and LCH=(select max(LCH) from AJ_LC where AHDM='"+ sqlValue(oldahdm) + "' and XTLC='1')"
						+" order by SLH DESC";
				rs = st.executeQuery(sql);
				if (rs.next()) {
					lch = rs.getString("LCH");
					slh = rs.getString("SLH");
				}
			}
			else {
				// An aggregate always yields one row; when nothing matches, SLH is null, which the
				// check below treats as nothing to copy.
				sql = "select max(SLH) SLH from AJ_LC where AHDM='"+ sqlValue(oldahdm) + "' and LCH='"+sqlValue(lch)+"'";
				rs = st.executeQuery(sql);
				if (rs.next()) {
					slh = rs.getString("SLH");
				}
			}
			// A missing source SLH ends the method without writing anything.
			if(slh==null||slh.equals("")){
				return true;
			}
			log.info("复制流程：lch=" + lch + "，slh=" + slh);

			// 获取流程最大顺序号
			rs = st.executeQuery("select max(SLH) SLH from LCSL where LCH='"
					+ sqlValue(lch) + "'");
			if (rs.next()) {
				newslh = rs.getString("SLH");
			}
			if (newslh != null && !newslh.trim().equals("")) {
				newslh = newslh.trim();
			} else {
				newslh = "0";
			}
			// The new SLH is the largest SLH in LCSL for this LCH (across all cases) plus one,
			// padded to ten digits. For example, "0000000041" gives 42 and then "0000000042"; with
			// no rows the result is "0000000001". Non-numeric or out-of-int values make parseInt
			// throw, which ends in false.
			newslh = new DecimalFormat("0000000000")
					.format(Integer.parseInt(newslh) + 1);
			log.info("复制流程：newslh=" + newslh);

			// ==============流程信息复制===============
			// 案件流程表
			rows = st
					.executeUpdate("insert into AJ_LC(LCH, SLH, AHDM, AH, TJBM, FL, FLXH1, FLXH2, FLDM1, FLDM2, XTLC) "
							+ "SELECT LCH,'"
							+ newslh
							+ "','"
							+ sqlValue(newahdm)
							+ "','"
							+ sqlValue(newah)
							+ "', TJBM, FL, FLXH1, FLXH2, FLDM1, FLDM2, XTLC "
							+ "FROM AJ_LC where LCH='"
							+ sqlValue(lch)
							+ "' and SLH='"
							+ sqlValue(slh) + "'");
			// Only the AJ_LC and LCSL copies are row-checked; later copies may insert zero rows
			// without failing. An early false leaves the AJ_LC row already inserted.
			if (rows <= 0)
				return false;

			// 流程表
			rows = st
					.executeUpdate("insert into LCSL(LCH, SLH, CJZ, CJRQ, DQJDMC, DQCLR, DQJDSJ, SFWC, JSRQ ) "
							+ "SELECT LCH,'"
							+ newslh
							+ "', CJZ, CJRQ, DQJDMC, DQCLR, DQJDSJ, SFWC, JSRQ "
							+ "FROM LCSL where LCH='"
							+ sqlValue(lch)
							+ "' and SLH='"
							+ sqlValue(slh) + "'");
			// After this point no counts are checked. The copied variables s_ahdm and s_ah are
			// then rewritten under the new SLH so that the new instance carries newahdm and newah.
			if (rows <= 0)
				return false;

			// 流程附件表
			st.executeUpdate("insert into AJ_LCFJ(LCH,SLH,XH,ZNXH,CJRQ,XGRQ,FJBT,FJNR,ZT) "
							+ "select LCH,'"
							+ newslh
							+ "',XH,ZNXH,CJRQ,XGRQ,FJBT,FJNR,ZT"
							+ " from AJ_LCFJ "
							+ "where LCH='"
							+ sqlValue(lch)
							+ "' and SLH='"
							+ sqlValue(slh)
							+ "'" );
			
			// ==============当前节点复制===============
			// 流程节点
			st
					.executeUpdate("insert into LCSL_JD(LCH, SLH, XH, JDBH, JDMC, CJSJ, CLQX, CYZ, CLBZ, CLSJ, SYQJBL, YWCL, JDBZ, BEIZ, QXDW, CWBZ, YXH, YJDBH) "
							+ "SELECT LCH,'"
							+ newslh
							+ "', XH, JDBH, JDMC, CJSJ, CLQX, CYZ, CLBZ, CLSJ, SYQJBL, YWCL, JDBZ, BEIZ, QXDW, CWBZ, YXH, YJDBH "
							+ "FROM LCSL_JD where LCH='"
							+ sqlValue(lch)
							+ "' and SLH='"
							+ sqlValue(slh) + "'");
			
			// 流程子节点
			st
					.executeUpdate("insert into  LCSL_ZJD(LCH, SLH, XH, ZNXH, JDBH, JDMC, CJSJ, CLQX, CYZ, CLBZ, CLSJ, SYQJBL, YWCL, JDBZ, BEIZ, CLJG, QXDW, CWBZ, YXH, YJDBH) "
					        + "SELECT LCH,'"+ newslh+ "', XH, ZNXH, JDBH, JDMC, CJSJ, CLQX, CYZ, CLBZ, CLSJ, SYQJBL, YWCL, JDBZ, BEIZ, CLJG, QXDW, CWBZ, YXH, YJDBH "
							+ "FROM LCSL_ZJD where LCH='"+ sqlValue(lch)+ "' and SLH='"+ sqlValue(slh) + "'");
			
			// 全局变量
			st.executeUpdate("insert into  LCSL_QJBL(LCH, SLH, BLMC, BLLX, BLZ) "
					        + "SELECT LCH,'"+ newslh+ "', BLMC, BLLX, BLZ"
							+ " FROM LCSL_QJBL where LCH='"+ sqlValue(lch)+ "' and SLH='"+ sqlValue(slh) + "'");
			//替换s_ahdm值
			st.executeUpdate("update LCSL_QJBL set BLZ='"+ sqlValue(newahdm)+ "'"
									+ " where LCH='"+ sqlValue(lch)+ "' and SLH='"+ newslh+ "' and BLMC='s_ahdm'");
			//替换s_ah值
			st.executeUpdate("update LCSL_QJBL set BLZ='"+ sqlValue(newah)+ "'"
									+ " where LCH='"+ sqlValue(lch)+ "' and SLH='"+ newslh+ "' and BLMC='s_ah'");
			
			// 同步节点
			st.executeUpdate("insert into LCSL_TBJD(LCH, SLH, XH, JDBH, QJBL, CWBZ) "
							+ "SELECT LCH,'"
							+ newslh
							+ "', XH, JDBH, QJBL, CWBZ "
							+ "FROM LCSL_TBJD where LCH='"
							+ sqlValue(lch)
							+ "' and SLH='"
							+ sqlValue(slh) + "'");
			
			// 循环节点
			st
					.executeUpdate("insert into LCSL_XPX(LCH, SLH, XH, JDBH, CJSJ, SFWC, WCJG) "
							+ "SELECT LCH,'"
							+ newslh
							+ "', XH, JDBH, CJSJ, SFWC, WCJG "
							+ "FROM LCSL_XPX where LCH='"
							+ sqlValue(lch)
							+ "' and SLH='"
							+ sqlValue(slh) + "'");
			
			// 主要线信息
			st.executeUpdate("insert into LCSL_ZYX(LCH, SLH, XH, ZYXBH, ZYXMC, KSJDXH, KSJD, JSJDXH, JSJD) "
					+ "SELECT LCH,'"+ newslh+ "', XH, ZYXBH, ZYXMC, KSJDXH, KSJD, JSJDXH, JSJD"
					+ " FROM LCSL_ZYX where LCH='"+ sqlValue(lch)+ "' and SLH='"+ sqlValue(slh) + "'");
		} catch (Exception e) {
			// Any failure, including SQLException, is printed and turned into false. Rows inserted
			// before it stay unless the caller rolls back.
			e.printStackTrace();
			return false;
		}finally{
			// The connection is passed as null, so conn stays open for the caller.
			DBUtils.close(null, st, rs);
		}
		return true;
	}
	
}
