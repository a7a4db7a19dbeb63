/*
 * Runs multi-participant workflow instances over JDBC tables: it creates an instance and its start
 * node, adds next nodes, submits, withdraws and finishes nodes, checks prerequisites and handling
 * rights, and copies, moves or deletes whole instances. Every method shares the one Connection,
 * which the constructors switch to manual commit, so the writes of a call sequence build up in one
 * transaction. Of the methods here, only doCompete commits; the rest roll back on some failures
 * and leave the commit to the caller. Most methods return strings: failure text starts with "err",
 * and success is "1" or "1-" plus records of "KEY:value&" pairs. The sequence numbers XH and XZXH
 * are three-digit strings made as the current maximum plus one.
 */
package tdh.frame.lcgl.lccl;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tdh.frame.common.DBUtils;
import tdh.frame.common.UtilComm;
import tdh.frame.lcgl.AjLc;
import tdh.frame.lcgl.LcglSession;
import tdh.frame.web.context.WebAppContext;

/**
 * 多人流程工作方法类
 */
public class ZylcFlowWork {
	/**
	 * Shared timestamp formatter for every CJSJ, CLSJ and CJRQ value written as a string.
	 * SimpleDateFormat keeps mutable state, so one instance of this class should be used by only
	 * one thread at a time.
	 */
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/**
	 * Pads sequence numbers to three digits. For example, a maximum XH of "007" is parsed as 7,
	 * and 7 + 1 is formatted as "008". A value of 1000 or more keeps all its digits.
	 */
	DecimalFormat df = new DecimalFormat("000");
	/**
	 * The caller's connection, shared by every method. No method here closes it, so the caller
	 * keeps ownership and decides when to commit.
	 */
	private Connection conn = null;
	/**
	 * Court code used to filter LC_DY, LC_JD and LC_GLJD definition rows and written into new
	 * instance rows. A few methods take their own fydm parameter, which hides this field.
	 */
	private String fydm = "";

	/**
	 * Takes the court code from the session attribute "fydm". Any failure here is only printed, so
	 * the object can end up with an empty or null court code.
	 */
	public ZylcFlowWork(Connection conn) {
		try {
			this.conn = conn;
			// The session is read after conn is stored, so conn is kept even if this lookup
			// throws.
			fydm = LcglSession.getSessionAttribute("fydm");
			// Manual commit lets the many inserts and updates of one flow step be rolled back
			// together.
			if (conn.getAutoCommit())
				conn.setAutoCommit(false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 指定法院代码
	public ZylcFlowWork(Connection conn, String fydm) {
		// The court code comes from the caller, not the session. This suits code that runs without
		// an LcglSession.
		this.fydm = fydm;
		try {
			// 无论传入Connection联接的 Autocommit属性如何，在流程工作中动作中需要设置为手动提交
			this.conn = conn;
			if (conn.getAutoCommit()) {
				conn.setAutoCommit(false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 流程实例化
	 * 
	 * @Title instant
	 * @Description 流程实例化
	 * @param lch
	 * @param cjz
	 * @param beiz
	 * @param flag
	 *            是否对初始节点进行提交
	 * @param slbt
	 *            受理标题
	 */
	public String instant(String lch, String cjz, String beiz, boolean flag,
			String slbt) {
		// Builds a new instance in a fixed order. It checks that the flow exists and is enabled,
		// reads LCLX and the creator's department, gets a new SLH, inserts LCSL, inserts the start
		// node p_0 with XH "001", copies the flow's global variables, and can also submit p_0. It
		// returns "<slh>-LCXH:00100&JDMC:...&YWCL:...&CJSJ:...&SPR:<cjz>&CLBZ:2&". CLBZ is 3 when
		// flag is true.
		String lclx = "";// 流程类型
		StringBuffer infortn = new StringBuffer();// 流程流转信息

		String sql = "";
		String sfjy = "";// 是否禁用
		String slh = "0";
		String cjrq = "";
		String ksjd = "";// 开始节点名称
		String syqjbl = "";// 涉业全局变量
		String ywcl = ""; // 业务处理
		String fqbm = "";
		String clbz = "2";

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		PreparedStatement pst = null;
		ResultSet rs = null;
		int pos = 1;
		try {
			// A null creator becomes an empty string, so the user lookup and the CYZ value ",,"
			// below still work.
			if (cjz == null)
				cjz = "";
			cjz = cjz.trim();

			// 判断是否存在和是否禁用
			sql = "select SFJY from LC_DY where LCH = ? and FYDM=?";
			pst = this.conn.prepareStatement(sql);
			pst.setString(1, lch);
			pst.setString(2, fydm);
			rs = pst.executeQuery();
			// These two early returns happen before any write, so nothing needs to be rolled back.
			if (!rs.next())
				return "err 流程不存在";
			else {
				sfjy = rs.getString("SFJY");
				if (sfjy == null)
					sfjy = "";
				// Only the exact value "1" counts as disabled. A null or blank SFJY allows the
				// flow.
				if (sfjy.equals("1"))
					return "err 流程禁用";
			}

			sql = "select LCLX from LC_DY where LCH = ? and FYDM=? ";
			pst = this.conn.prepareStatement(sql);
			pst.setString(1, lch);
			pst.setString(2, fydm);
			rs = pst.executeQuery();
			if (rs.next()) {
				lclx = rs.getString(1);
			}

			sql = "select YHBM from T_USER where YHDM=? ";
			pst = this.conn.prepareStatement(sql);
			pst.setString(1, cjz);
			rs = pst.executeQuery();

			if (rs.next()) {
				fqbm = rs.getString(1);
			}

			// Any "err..." result from the number generator is passed back to the caller
			// unchanged.
			slh = FlowInstant.newWorkFlowSlh(lch);

			if (slh.startsWith("err"))
				return slh;

			// 增加业务受理记录表
			cjrq = sdf.format(new java.sql.Timestamp(System.currentTimeMillis()));
			// SFWC starts at '0'. flow_lclz, flow_lcbj and flow_jdtj read this value to refuse
			// finished instances ('1' or '2').
			sql = "insert into LCSL(LCH,SLH,CJZ,CJRQ,SFWC,FYDM,LCLX,SLBT,FQBM,YYDM) values (?,?,?,?,'0',? , ?,?,?,?)";
			pst = this.conn.prepareStatement(sql);
			pos = 1;
			pst.setString(pos++, lch);
			pst.setString(pos++, slh);
			pst.setString(pos++, cjz);
			pst.setString(pos++, cjrq);
			pst.setString(pos++, fydm);
			pst.setString(pos++, lclx);
			pst.setString(pos++, slbt);
			pst.setString(pos++, fqbm);
			// YYDM is the first four characters of the flow number. A flow number shorter than
			// four characters throws here, which ends in a rollback and "err 产生异常".
			pst.setString(pos++, lch.substring(0,4));

			int exec = pst.executeUpdate();
			if (exec != 1) {
				conn.rollback();
				return "err 创建实例失败";
			}

			// 增加开始节点
			sql = "select isnull(JDMC,' '),isnull(QJBL,' ') , YWCL from LC_JD where LCH = ? and rtrim(JDBH) ='p_0' and FYDM=?";
			pst = this.conn.prepareStatement(sql);
			pos = 1;
			pst.setString(pos++, lch);
			pst.setString(pos++, fydm);
			rs = pst.executeQuery();

			if (rs.next()) {
				ksjd = rs.getString(1).trim();
				syqjbl = rs.getString(2).trim();
				ywcl = rs.getString(3);
			} else {
				conn.rollback();
				return "err 开始节点定义错误";
			}

			// The start node is inserted already pending (CLBZ '2') and stamped with the creation
			// time as both CJSJ and CLSJ.
			sql = "insert into LCSL_JD(LCH,SLH,XH,JDBH,JDMC,CJSJ,CYZ,CLBZ,CLSJ,BEIZ,SYQJBL,FYDM,YYDM) values (?,?,'001','p_0',?,?,?,'2',?,?,?,?,?)";
			pst = this.conn.prepareStatement(sql);
			pst.setString(1, lch);
			pst.setString(2, slh);
			pst.setString(3, ksjd);
			pst.setString(4, cjrq);
			// Participants are stored with a comma on each side, like ",u1,". This lets membership
			// checks elsewhere test indexOf("," + user + ",") without matching part of a longer
			// code.
			pst.setString(5, "," + cjz + ",");
			pst.setString(6, cjrq);
			pst.setString(7, beiz);
			pst.setString(8, syqjbl);
			pst.setString(9, fydm);
			pst.setString(10, lch.substring(0,4));
			int exec1 = pst.executeUpdate();
			if (exec1 != 1) {
				conn.rollback();
				return "err 插入开始节点错误";
			}

			// 复制流程定义的全局变量到实例
			sql = "insert into LCSL_QJBL(LCH,SLH,BLMC,BLLX)  select LCH,?,BLMC,BLLX from LC_QJBL where LCH = ? and FYDM=?";
			pst = this.conn.prepareStatement(sql);
			pos = 1;
			pst.setString(pos++, slh);
			pst.setString(pos++, lch);
			pst.setString(pos++, fydm);
			int exec2 = pst.executeUpdate();

			// A flow with no global variables copies zero rows, and that is accepted. Only a
			// negative count is treated as failure.
			if (exec2 < 0){
				conn.rollback();
				return "err 初始化全局变量错误";
			}

			// When flag is set, the variables are set first and then p_0 is submitted through
			// flow_jdtj with its own flag true. That skips the participant check and writes
			// ",cjz," as the handler of p_0.
			if (flag) {
				// 对流程的全局变量进行初始化
				FlowVariant flowva = new FlowVariant(conn, lch, slh, "001", "p_0", "xxx");
				// 给全局变量赋值
				flowva.setVariant();
				// 对初始节点进行提交
				String tj = flow_jdtj(lch, slh, "001", "", "p_0", cjz, beiz, true);
				// CLBZ in the returned record shows that p_0 is already handled (3) instead of
				// pending (2).
				clbz = "3";
				if (tj.startsWith("err")){
					conn.rollback();
					return tj;
				}
			}

			// LCXH is the XH "001" followed by "00". The "&"-joined format matches the records
			// built by flow_lclz and flow_jdtj.
			infortn.append("LCXH:" + "00100").append("&").append(
					"JDMC:" + ksjd).append("&").append("YWCL:" + ywcl).append("&").append(
					"CJSJ:" + cjrq).append("&").append("SPR:" + cjz).append("&").append(
					"CLBZ:" + clbz).append("&");

		} catch (Exception e) {
			e.printStackTrace();
			try {
				conn.rollback();
			} catch (SQLException e1) {
				e1.printStackTrace();
				return "err 产生异常";
			}
			return "err 产生异常";
		} finally {
			try {
				if (rs != null)
					rs.close();
				if (pst != null)
					pst.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		// The caller can split on the first "-" to get the SLH and the record.
		return slh + "-" + infortn.toString();
	}

	/**
	 * Inserts the case link row for an instance and returns "1", or an "err" string. Text values
	 * are quoted with escapeSql, and the two FLXH numbers are written unquoted, with 0 for null.
	 * Only a wrong row count triggers a rollback; an exception returns the error without one.
	 */
	public String saveAjLc(String lch, String slh, AjLc ajlc)
			throws SQLException {
		PreparedStatement ps = null;
		String ahdm = UtilComm.trim(ajlc.getAhdm());
		String ah = UtilComm.trim(ajlc.getAh());
		String tjbm = UtilComm.trim(ajlc.getTjbm());
		String fl = UtilComm.trim(ajlc.getFl());
		String flxh1 = "";
		// FLXH1 and FLXH2 become numeric literals in the SQL text, so a null must become "0" and
		// not the word null.
		if (ajlc.getFlxh1() == null) {
			flxh1 = "0";
		} else {
			flxh1 = ajlc.getFlxh1().toString();
		}

		String flxh2 = "";
		if (ajlc.getFlxh2() == null) {
			flxh2 = "0";
		} else {
			flxh2 = ajlc.getFlxh2().toString();
		}

		String fldm1 = UtilComm.trim(ajlc.getFldm1());
		String fldm2 = UtilComm.trim(ajlc.getFldm2());
		try {
			// The statement is built as text instead of with bound parameters. Each text value
			// goes through escapeSql so that an embedded single quote stays inside its literal.
			ps = this.conn
					.prepareStatement("insert into AJ_LC(LCH,SLH,AHDM,AH,TJBM,FL,FLXH1,FLXH2,FLDM1,FLDM2,FYDM) values ('"
							+ escapeSql(lch) + "','" + escapeSql(slh) + "','" + escapeSql(ahdm) + "','" + escapeSql(ah)
							+ "','" + escapeSql(tjbm) + "','" + escapeSql(fl) + "'," + flxh1 + ","
							+ flxh2 + ",'" + escapeSql(fldm1) + "','" + escapeSql(fldm2) + "','" + escapeSql(fydm) + "')");
			int cnt = ps.executeUpdate();
			if (cnt != 1) {
				conn.rollback();
				return "err 插入AJ_LC表失败";
			}
		} catch (Exception e) {
			e.printStackTrace();
			return "err 插入AJ_LC表失败";
		} finally {
			if (ps != null) {
				ps.close();
			}
		}
		return "1";
	}

	/**
	 * 获取案件信息
	 * 
	 * @param lch
	 * @param slh
	 * @return
	 * @throws SQLException
	 */
	public AjLc getAjLc(String lch, String slh) throws SQLException {
		// Returns an empty AjLc with no fields set when the instance has no AJ_LC row, and null
		// when an exception occurs. Callers must handle both.
		AjLc ajlc = new AjLc();
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			ps = conn
					.prepareStatement("select AHDM,AH,TJBM,FL,FLXH1,FLXH2,FLDM1,FLDM2,FYDM from AJ_LC where LCH=? and SLH=?");
			ps.setString(1, lch);
			ps.setString(2, slh);
			rs = ps.executeQuery();
			if (rs.next()) {
				ajlc.setLch(lch);
				ajlc.setSlh(slh);
				ajlc.setAhdm(rs.getString(1));
				ajlc.setAh(rs.getString(2));
				ajlc.setTjbm(rs.getString(3));
				ajlc.setFl(rs.getString(4));
				// getInt gives 0 for a SQL NULL, which matches the 0 that saveAjLc writes for a
				// missing FLXH.
				ajlc.setFlxh1(rs.getInt(5));
				ajlc.setFlxh2(rs.getInt(6));
				ajlc.setFldm1(rs.getString(7));
				ajlc.setFldm2(rs.getString(8));
				ajlc.setFydm(rs.getString(9));
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (rs != null) {
				rs.close();
			}
			if (ps != null) {
				ps.close();
			}
		}
		return ajlc;
	}

	/**
	 * 判断节点是否已处理
	 * 
	 * @param lch
	 * @param slh
	 * @param jdbh
	 * @return 0：未处理, 1：已处理
	 * @throws Exception
	 */
	public String hasCL(String lch, String slh, String jdbh) throws Exception {
		// Collects one "0," or "1," per collaboration group found on the node. The node counts as
		// handled ("1") if any group reached its finishing rule.
		StringBuffer sfcl = new StringBuffer();
		String str_sfcl = "";

		String clrlx = "";// 处理人类型
		String clfs = "";// 处理方式
		String lzfs = "";// 流转方式

		String xzxh = "";
		String sql = "";

		PreparedStatement ps = null;
		ResultSet rs = null;
		PreparedStatement pst = null;
		ResultSet rst = null;

		try {
			sql = "select CLRLX from LC_JD where FYDM=? AND LCH=? AND JDBH=?";
			ps = this.conn.prepareStatement(sql);
			ps.setString(1, fydm);
			ps.setString(2, lch);
			ps.setString(3, jdbh);
			rs = ps.executeQuery();

			if (rs.next()) {
				clrlx = rs.getString(1);
			} else {
				return "err 节点查询出错";
			}

			// For a single-handler node, one row with CLBZ '3' is enough. Rows whose CYZ contains
			// the text dept are never counted here or in the checks below.
			if (clrlx.equals("0")) {
				// charindex returns 0 when "dept" does not occur, so this keeps only rows with
				// personal participants.
				sql = "select count(*) from LCSL_JD where LCH=? AND SLH=? AND JDBH=? AND CLBZ='3' and charindex('dept',CYZ)=0 ";
				ps = this.conn.prepareStatement(sql);
				ps.setString(1, lch);
				ps.setString(2, slh);
				ps.setString(3, jdbh);
				rs = ps.executeQuery();

				if (rs.next()) {
					int clbz3 = rs.getInt(1);
					if (clbz3 > 0) {
						return "1";
					}
				}
				return "0";
			} else if (clrlx.equals("1")) {
				// Joins the node's instance rows to their collaboration settings, giving one row
				// per distinct XZXH group with that group's CLFS and LZFS.
				sql = " select distinct LCSL_JDCLFS.XZXH, LCSL_JDCLFS.CLFS,LCSL_JDCLFS.LZFS from LCSL_JD,LCSL_JDCLFS where " +
						"LCSL_JD.LCH=? and LCSL_JD.SLH=? and LCSL_JD.JDBH=? and LCSL_JD.XZXH=LCSL_JDCLFS.XZXH" +
						" and LCSL_JD.LCH=LCSL_JDCLFS.LCH and LCSL_JD.SLH=LCSL_JDCLFS.SLH";
				pst = this.conn.prepareStatement(sql);
				pst.setString(1, lch);
				pst.setString(2, slh);
				pst.setString(3, jdbh);
				rst = pst.executeQuery();
				while (rst.next()) {
					xzxh = rst.getString(1);
					clfs = rst.getString(2);
					lzfs = rst.getString(3);
					// For CLFS "1" and for serial "0"/"0" groups, a group counts as done only when
					// none of its rows is still CLBZ '2' and at least one row is '3'. For serial
					// "0"/"1", a single '3' row is enough. For example, a group with rows 3,3,2
					// appends "0,", and a group with rows 3,3 appends "1,".
					if (clfs.equals("1")) {
						// 会签:并行
						sql = "select count(*) from LCSL_JD where LCH=? and SLH=? and JDBH=? and XZXH=? and CLBZ='2' and charindex('dept',CYZ)=0 ";
						ps = this.conn.prepareStatement(sql);
						ps.setString(1, lch);
						ps.setString(2, slh);
						ps.setString(3, jdbh);
						ps.setString(4, xzxh);
						rs = ps.executeQuery();
						if (rs.next()) {
							int clbz2 = rs.getInt(1);
							if (clbz2 > 0) {
								sfcl.append("0,");
							} else {
								sql = "select count(*) from LCSL_JD where LCH=? AND SLH=? AND JDBH=? and XZXH=? AND CLBZ='3' and charindex('dept',CYZ)=0 ";
								ps = this.conn.prepareStatement(sql);
								ps.setString(1, lch);
								ps.setString(2, slh);
								ps.setString(3, jdbh);
								ps.setString(4, xzxh);
								rs = ps.executeQuery();
								if (rs.next()) {
									int clbz3 = rs.getInt(1);
									if (clbz3 > 0) {
										sfcl.append("1,");
									} else {
										sfcl.append("0,");
									}
								}
							}
						}
					} else if (clfs.equals("0")) {
						// 会签:串行
						if (lzfs.equals("0")) {
							// 任意人
							sql = "select count(*) from LCSL_JD where LCH=? AND SLH=? AND JDBH=? and XZXH=? AND CLBZ='2' and charindex('dept',CYZ)=0 ";
							ps = this.conn.prepareStatement(sql);
							ps.setString(1, lch);
							ps.setString(2, slh);
							ps.setString(3, jdbh);
							ps.setString(4, xzxh);
							rs = ps.executeQuery();
							if (rs.next()) {
								int clbz2 = rs.getInt(1);
								if (clbz2 > 0) {
									sfcl.append("0,");
								} else {
									sql = "select count(*) from LCSL_JD where LCH=? AND SLH=? AND JDBH=? and XZXH=? AND CLBZ='3' and charindex('dept',CYZ)=0 ";
									ps = this.conn.prepareStatement(sql);
									ps.setString(1, lch);
									ps.setString(2, slh);
									ps.setString(3, jdbh);
									ps.setString(4, xzxh);
									rs = ps.executeQuery();
									if (rs.next()) {
										int clbz3 = rs.getInt(1);
										if (clbz3 > 0) {
											sfcl.append("1,");
										} else {
											sfcl.append("0,");
										}
									}
								}
							}
						} else if (lzfs.equals("1")) {
							// 结束节点
							sql = "select count(*) from LCSL_JD where LCH=? AND SLH=? AND JDBH=? AND XZXH=? AND CLBZ='3' and charindex('dept',CYZ)=0";
							ps = this.conn.prepareStatement(sql);
							ps.setString(1, lch);
							ps.setString(2, slh);
							ps.setString(3, jdbh);
							ps.setString(4, xzxh);
							rs = ps.executeQuery();
							if (rs.next()) {
								int clbz3 = rs.getInt(1);
								if (clbz3 > 0) {
									sfcl.append("1,");
								} else {
									sfcl.append("0,");
								}
							}
						}
					}
				}
				str_sfcl = sfcl.toString();
				// Example: two groups giving "0,1," contain a "1", so the node is reported
				// handled. Any CLRLX other than "0" or "1" falls through to the final "0".
				if (str_sfcl.indexOf("1") >= 0) {
					return "1";
				} else {
					return "0";
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
			try {
				conn.rollback();
			} catch (SQLException e1) {
				e1.printStackTrace();
				return "err 判断节点是否已处理异常";
			}
			return "err 判断节点是否已处理异常";
		} finally {
			if (rs != null) {
				rs.close();
			}
			if (ps != null) {
				ps.close();
			}
			if (rst != null) {
				rst.close();
			}
			if (pst != null) {
				pst.close();
			}
		}
		return "0";
	}

	/**
	 * 判断协作序号对应的节点是否已处理
	 * 
	 * @param lch
	 * @param slh
	 * @return
	 * @throws Exception
	 */
	public String hasCL1(String lch, String slh, String xzxh) throws Exception {
		// Applies the same group rules as hasCL, but to a whole XZXH group across every node. A
		// group with no LCSL_JDCLFS row keeps CLFS "", which matches no branch and returns "0".
		String clfs = "";
		String lzfs = "";
		String rtn = "0";

		String sql = "";

		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			sql = " select CLFS,LZFS from LCSL_JDCLFS where LCH=? and SLH=? and XZXH=?";
			ps = this.conn.prepareStatement(sql);
			ps.setString(1, lch);
			ps.setString(2, slh);
			ps.setString(3, xzxh);
			rs = ps.executeQuery();
			if (rs.next()) {
				clfs = rs.getString("CLFS");
				lzfs = rs.getString("LZFS");
			}

			// A count query always returns a row, so the inner else branches that set rtn are only
			// fallbacks.
			if (clfs.equals("1")) {
				// 会签:并行
				sql = "select count(*) from LCSL_JD where LCH=? and SLH=? and XZXH=? and CLBZ='2' and charindex('dept',CYZ)=0 ";
				ps = this.conn.prepareStatement(sql);
				ps.setString(1, lch);
				ps.setString(2, slh);
				ps.setString(3, xzxh);
				rs = ps.executeQuery();
				if (rs.next()) {
					int clbz2 = rs.getInt(1);
					if (clbz2 > 0) {
						rtn = "0";
					} else {
						sql = "select count(*) from LCSL_JD where LCH=? AND SLH=? and XZXH=? AND CLBZ='3' and charindex('dept',CYZ)=0 ";
						ps = this.conn.prepareStatement(sql);
						ps.setString(1, lch);
						ps.setString(2, slh);
						ps.setString(3, xzxh);
						rs = ps.executeQuery();
						if (rs.next()) {
							int clbz3 = rs.getInt(1);
							if (clbz3 > 0) {
								rtn = "1";
							} else {
								rtn = "0";
							}
						}
					}
				} else {
					rtn = "0";
				}
			} else if (clfs.equals("0")) {
				// 会签:串行
				if (lzfs.equals("0")) {
					// 任意人
					sql = "select count(*) from LCSL_JD where LCH=? AND SLH=? and XZXH=? AND CLBZ='2' and charindex('dept',CYZ)=0 ";
					ps = this.conn.prepareStatement(sql);
					ps.setString(1, lch);
					ps.setString(2, slh);
					ps.setString(3, xzxh);
					rs = ps.executeQuery();
					if (rs.next()) {
						int clbz2 = rs.getInt(1);
						if (clbz2 > 0) {
							rtn = "0";
						} else {
							sql = "select count(*) from LCSL_JD where LCH=? AND SLH=?  and XZXH=? AND CLBZ='3' and charindex('dept',CYZ)=0 ";
							ps = this.conn.prepareStatement(sql);
							ps.setString(1, lch);
							ps.setString(2, slh);
							ps.setString(3, xzxh);
							rs = ps.executeQuery();
							if (rs.next()) {
								int clbz3 = rs.getInt(1);
								if (clbz3 > 0) {
									rtn = "1";
								} else {
									rtn = "0";
								}
							}
						}
					} else {
						// Reached only if the count query returned no row.
						rtn = "1";
					}
				} else if (lzfs.equals("1")) {
					// 结束节点
					sql = "select count(*) from LCSL_JD where LCH=? AND SLH=?  AND XZXH=? AND CLBZ='3' and charindex('dept',CYZ)=0";
					ps = this.conn.prepareStatement(sql);
					ps.setString(1, lch);
					ps.setString(2, slh);
					ps.setString(3, xzxh);
					rs = ps.executeQuery();
					if (rs.next()) {
						int clbz3 = rs.getInt(1);
						if (clbz3 > 0) {
							rtn = "1";
						} else {
							rtn = "0";
						}
					} else {
						rtn = "0";
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return rtn;
		} finally {
			if (rs != null) {
				rs.close();
			}
			if (ps != null) {
				ps.close();
			}
		}
		return rtn;
	}

	/**
	 * 获取最后已处理的节点编号
	 * 
	 * @param lch
	 * @param slh
	 * @return
	 * @throws Exception
	 */
	public String getLastcljd(String lch, String slh) throws Exception {
		// Finds the most recently finished node number. It compares the newest finished row
		// outside any group with the first row of the newest finished group, and the larger XH
		// wins.
		String xzxh = "";
		String xh1 = "";
		String jdbh1 = "";
		String xh2 = "";
		String jdbh2 = "";
		String jdbh = "";

		String sql = "";
		String hascl = "";

		PreparedStatement ps = null;
		ResultSet rs = null;

		try {
			// 最后已处理节点(取并行串行外的已处理节点)
			sql = "select XH,JDBH from LCSL_JD where LCH=? and SLH=?  and XH in("
					+ "select max(XH) from LCSL_JD where LCH=? and SLH=? and CLBZ='3' "
					+ "and (XZXH is null or XZXH = '') and charindex('dept',CYZ)=0) and JDBH<>'p_0' ";
			ps = this.conn.prepareStatement(sql);
			ps.setString(1, lch);
			ps.setString(2, slh);
			ps.setString(3, lch);
			ps.setString(4, slh);

			rs = ps.executeQuery();

			if (rs.next()) {
				xh1 = rs.getString("XH");
				jdbh1 = rs.getString("JDBH");
			}

			// isnull and the "> '0'" test drop rows whose XZXH is null, empty or "0". Groups are
			// then tried from the highest number down.
			sql = "select distinct XZXH from LCSL_JD where LCH=? and SLH=? and isnull(XZXH,'0') > '0' order by XZXH desc";
			ps = this.conn.prepareStatement(sql);
			ps.setString(1, lch);
			ps.setString(2, slh);
			rs = ps.executeQuery();

			// hasCL1 opens its own statements, so this result set stays usable while each group is
			// checked. The first group reported as "1" is kept.
			while (rs.next()) {
				String lsXzxh = rs.getString("XZXH");
				// 判断该协作序号的节点是否已处理
				hascl = hasCL1(lch, slh, lsXzxh);
				if (hascl.equals("1")) {
					xzxh = lsXzxh;
					break;
				}
			}

			sql = " select XH,JDBH from LCSL_JD where LCH=? and SLH=? and XZXH=? and JDBH<>'p_0' ";
			ps = this.conn.prepareStatement(sql);
			ps.setString(1, lch);
			ps.setString(2, slh);
			ps.setString(3, xzxh);
			rs = ps.executeQuery();
			if (rs.next()) {
				xh2 = rs.getString("XH");
				jdbh2 = rs.getString("JDBH");
			}

			// The compare is on strings, which works because XH is zero-padded. For example, xh1
			// "005" and xh2 "007" give "007", so jdbh2 is used. If both are empty or equal, jdbh2
			// is chosen.
			if (xh1.compareTo(xh2) > 0) {
				jdbh = jdbh1;
			} else {
				jdbh = jdbh2;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return jdbh;
		} finally {
			if (rs != null) {
				rs.close();
			}
			if (ps != null) {
				ps.close();
			}
		}
		return jdbh;
	}

	/**
	 * 获取当前节点后续可走节点
	 * 
	 * @param lch
	 * @param jdbh
	 * @return
	 */
	public List<Map<String, String>> getHxjd(String lch, String jdbh)
			throws Exception {
		// Returns the nodes listed in the current node's HXJD, each as a map with keys JDBH, JDMC,
		// CLRLX, CLFS and LZFS. A missing row, an empty HXJD, or an SQLException (printed) gives
		// an empty list or whatever had been read so far.
		List<Map<String, String>> hxjd_list = new ArrayList<Map<String, String>>();
		String hxjd = "";
		String sql = "";
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			sql = "select HXJD from LC_JD where FYDM=? AND LCH=? AND JDBH=?";
			ps = this.conn.prepareStatement(sql);
			ps.setString(1, fydm);
			ps.setString(2, lch);
			ps.setString(3, jdbh);
			rs = ps.executeQuery();
			if (rs.next()) {
				hxjd = rs.getString(1);
				if (hxjd == null)
					hxjd = "";
			}

			if (!hxjd.trim().equals("")) {
				StringBuffer sql_buf = new StringBuffer(
						" select JDBH,JDMC,CLRLX,CLFS,LZFS from LC_JD where FYDM=? AND LCH=? ");
				StringBuffer cond = new StringBuffer("(");
				// HXJD is a comma list. Each item is bound exactly as split, without trimming, so
				// the stored list must not have spaces around the commas.
				String[] arr_hxjd = hxjd.split(",");
				for (int i = 0; i < arr_hxjd.length; i++) {
					cond.append(" JDBH = ? ");
					if (i < arr_hxjd.length - 1) {
						cond.append(" or ");
					}
				}
				sql_buf.append(" AND ").append(cond).append(" )");
				sql = sql_buf.toString();

				ps = conn.prepareStatement(sql);
				ps.setString(1, fydm);
				ps.setString(2, lch);
				// Placeholders 1 and 2 hold the court and flow, so the node numbers start at index
				// 3. For example, "p_2,p_3" gives "( JDBH = ?  or  JDBH = ?  )" bound to p_2 and
				// p_3. The rows come back in database order, not list order.
				for (int i = 0; i < arr_hxjd.length; i++) {
					ps.setString(i + 3, arr_hxjd[i]);
				}
				rs = ps.executeQuery();

				// Node numbers in HXJD that have no LC_JD row for this court are silently left
				// out.
				while (rs.next()) {
					Map<String, String> jd_map = new HashMap<String, String>();
					jd_map.put("JDBH", rs.getString(1));
					jd_map.put("JDMC", rs.getString(2));
					jd_map.put("CLRLX", rs.getString(3));
					jd_map.put("CLFS", rs.getString(4));
					jd_map.put("LZFS", rs.getString(5));
					hxjd_list.add(jd_map);
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			if (rs != null) {
				rs.close();
			}
			if (ps != null) {
				ps.close();
			}
		}
		return hxjd_list;
	}

	/**
	 * 判断跳转节点是否满足条件
	 * 
	 * @param jdbh
	 * @return
	 * @throws Exception
	 */
	public String isQzjdgxCorrect(String fydm, String lch, String slh,
			String jdbh) throws Exception {
		// Returns "1" when any alternative in the node's QZJD is met, or when the node has no QZJD
		// or no row. Otherwise it returns "0-请先完成<names>" or "0-不能操作". rtn starts at "1", so an
		// empty definition lets the node go ahead.
		String qzjd = "";
		List<String> err_qzjd_list = new ArrayList<String>();
		String old_qzjd = "";
		String jdbl = "";
		String rtn = "1";

		String sql = "";

		PreparedStatement ps = null;
		ResultSet rs = null;

		// One FlowWork on the same connection evaluates every alternative and builds every error
		// text.
		FlowWork fw = new FlowWork(conn);
		try {
			sql = "select QJBL , QZJD from LC_JD where FYDM=? AND LCH=? AND JDBH=?";
			ps = this.conn.prepareStatement(sql);
			ps.setString(1, fydm);
			ps.setString(2, lch);
			ps.setString(3, jdbh);
			rs = ps.executeQuery();

			if (rs.next()) {
				jdbl = rs.getString(1);
				if (jdbl == null) {
					jdbl = "";
				}
				qzjd = rs.getString(2);
				if (qzjd == null) {
					qzjd = "";
				}
				if (!qzjd.trim().equals("")) {
					// split("or") cuts at every occurrence of those two letters, so node numbers
					// and variable names inside QZJD must not contain "or". Each piece is tried in
					// order, and the first one that is met stops the loop.
					String[] qzjds = qzjd.split("or");
					for (int i = 0; i < qzjds.length; i++) {
						String sub_qzjd = qzjds[i];
						old_qzjd = qzjds[i];
						// 替换节点标号
						sub_qzjd = this
								.replaceAllJdbhInQzjd(lch, slh, sub_qzjd);
						// 根据qzjd解析前置条件是否满足
						rtn = fw.flow_tjjs(lch, slh, jdbl, sub_qzjd);
						// flow_tjjs gets the expression after each "[jdbh]" has been turned into
						// true or false, together with the node's QJBL for variable lookups. An
						// "err" result counts the same as false.
						if (rtn.startsWith("err") || rtn.equals("false")) {
							rtn = "0";
							err_qzjd_list.add(old_qzjd);
						}else{
							rtn = "1";
							break;
						}
					}
				}
			}
			// 组装错误信息
			if (rtn.equals("0")) {
				// Builds the names of the unmet prerequisite nodes. Alternatives without "and"
				// each add one quoted name followed by "#". The first "and" alternative that gives
				// a name is added without "#" and ends the loop.
				StringBuffer err_rtn = new StringBuffer("");
				String err_qzjd = "";
				for (int i = 0; i < err_qzjd_list.size(); i++) {
					err_qzjd = err_qzjd_list.get(i);
					// Pieces for which analysisQzjd finds nothing are skipped.
					if(err_qzjd.indexOf("and") < 0){//分析qzjd不包含and的情况
						String str = analysisQzjd(fw, lch, slh, jdbl,err_qzjd);
						if(!str.equals("")){
							err_rtn.append(str).append("#");
						}else{
							continue;
						}
					}else{
						String str = analysisQzjd(fw, lch, slh, jdbl,err_qzjd);
						if(str.equals("")){
							continue;
						}else{
							err_rtn.append(str);
							break;
						}
					}
				}
				rtn = err_rtn.toString();
				//去除#分隔符，替换成“或”
				if(rtn.indexOf("#") >= 0){
					// Removes the last "#" and joins the names with 或. For example, "“A”#“B”#"
					// becomes "“A”或“B”", and the result is "0-请先完成“A”或“B”".
					rtn = rtn.substring(0, rtn.length() - 1);
					rtn = rtn.replaceAll("#", "或");
				}
				// An empty text means no failing alternative could be explained, so a general
				// refusal is returned.
				if("".equals(rtn)){//在获取错误信息失败时返回为空
					rtn = "0-不能操作";
				}else{
					rtn = "0-请先完成"+ rtn;
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
			return "err 前置节点计算异常";
		} finally {
			if (rs != null) {
				rs.close();
			}
			if (ps != null) {
				ps.close();
			}
		}
		return rtn;
	}

	/**
	 * Finds the display name of the node that blocks one failed alternative, returned in Chinese
	 * quotes, or "" if none is found. For "and" pieces it expects a plain condition followed by a
	 * bracketed node: when the condition is true, the next piece names the node to report. For
	 * example, "x>1and[p_4]" gives the JDMC of p_4.
	 */
	public String analysisQzjd(FlowWork fw, String lch, String slh,
			String jdbl, String qzjd) throws SQLException {
		String jdmc = "";
		String sql = "";

		PreparedStatement ps = null;
		ResultSet rs = null;
		StringBuffer reason = new StringBuffer("");
		
		if(qzjd == null){
			qzjd = "";
		}
		
		if (!qzjd.equals("")) {
			if (qzjd.indexOf("and") >= 0) {//包含and
				// Unlike isQzjdgxCorrect, this splits on "and". Pieces that hold a bracketed node
				// are skipped, so only the plain conditions are evaluated.
				String[] qzjds = qzjd.split("and");
				for (int i = 0; i < qzjds.length; i++) {
					String sub_qzjd = qzjds[i];
					// A condition that evaluates to true means the missing part is the following
					// bracketed node. Only the first such match is reported, because of the break.
					if (sub_qzjd.indexOf("[") >= 0) {
						continue;
					}
					// 计算不含节点标号的条件
					String rtn = fw.flow_tjjs(lch, slh, jdbl, sub_qzjd);

					// The piece at i + 1 must exist and contain "[...]". A condition written as
					// the last piece has no following piece to read.
					if (rtn.startsWith("true")) {
						sub_qzjd = qzjds[i + 1];
						String jdbh = sub_qzjd.substring(sub_qzjd
								.indexOf("[") + 1, sub_qzjd.indexOf("]"));
						try {
							sql = "select JDMC from LC_JD where FYDM=? and LCH=? and JDBH=?";
							ps = conn.prepareStatement(sql);
							ps.setString(1, fydm);
							ps.setString(2, lch);
							ps.setString(3, jdbh);
							rs = ps.executeQuery();
							if (rs.next()) {
								jdmc = rs.getString(1);
							}
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							if (rs != null) {
								rs.close();
							}
							if (ps != null) {
								ps.close();
							}
						}
						reason.append("“").append(jdmc).append("”");
						break;
					}
				}
			} else if (qzjd.indexOf("]") > 0) {//只包含“]”
				// Without "and", the only text between the brackets is reported. An unknown node
				// number still adds an empty pair of quotes.
				String jdbh = qzjd.substring(qzjd.indexOf("[") + 1,
						qzjd.indexOf("]"));
				try {
					sql = "select JDMC from LC_JD where FYDM=? and LCH=? and JDBH=?";
					ps = conn.prepareStatement(sql);
					ps.setString(1, fydm);
					ps.setString(2, lch);
					ps.setString(3, jdbh);
					rs = ps.executeQuery();
					if (rs.next()) {
						jdmc = rs.getString(1);
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (rs != null) {
						rs.close();
					}
					if (ps != null) {
						ps.close();
					}
				}
				reason.append("“").append(jdmc).append("”");
			}
		}
		return reason.toString();
	}

	/**
	 * 替换前置节点中的节点标号为true或false
	 * 
	 * @param qzjd
	 * @return
	 * @throws Exception
	 */
	public String replaceAllJdbhInQzjd(String lch, String slh, String qzjd)
			throws Exception {
		// Replaces each "[jdbh]" token with true or false, based on whether hasCL reports that
		// node as handled. For example, "[p_2]and[p_3]" becomes "trueand[p_3]" and then
		// "trueandfalse". Each recursive call handles one token, so the depth equals the number of
		// tokens.
		String jdbh = "";
		if (qzjd.indexOf("]") > 0) {
			jdbh = qzjd.substring(qzjd.indexOf("[") + 1, qzjd.indexOf("]"));
		}

		// Any "err..." result from hasCL, such as an unknown node, is not "1", so that token
		// becomes "false".
		String sfcl = this.hasCL(lch, slh, jdbh);

		if (sfcl.equals("1")) {
			qzjd = qzjd.replace("[" + jdbh + "]", "true");
		} else {
			qzjd = qzjd.replace("[" + jdbh + "]", "false");
		}

		// Recursion continues while a "]" remains after the first "[" token was replaced.
		if (qzjd.indexOf("]") > 0) {
			qzjd = replaceAllJdbhInQzjd(lch, slh, qzjd);
		}
		return qzjd;
	}

	/**
	 * 根据参与者定义串，查询出参与者集合
	 * 
	 * @param fydm
	 * @param lch
	 * @param jdbh
	 * @return
	 */
	public String getCyzOfJd(String fydm, String lch, String slh, String jdbh)
			throws Exception {
		// Resolves a node's participant expression CYZBDS into actual participants through
		// FlowWork.flow_cyz. It uses the fydm argument, not the field. The result is "" when the
		// node has no row or an SQLException occurs.
		String cyz = "";
		String sql = "";
		String cyzbds = "";
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			sql = "select CYZBDS from LC_JD where FYDM=? AND LCH=? AND JDBH=?";
			ps = this.conn.prepareStatement(sql);
			ps.setString(1, fydm);
			ps.setString(2, lch);
			ps.setString(3, jdbh);
			rs = ps.executeQuery();

			if (rs.next()) {
				cyzbds = rs.getString(1);

				FlowWork fw = new FlowWork(conn);
				// An empty last argument is passed to flow_cyz, and the instance SLH lets the
				// expression refer to instance data.
				cyz = fw.flow_cyz(lch, slh, cyzbds, fydm, "");
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			if (rs != null) {
				rs.close();
			}
			if (ps != null) {
				ps.close();
			}
		}
		return cyz;
	}

	/**
	 * 根据lch,slh,xh查询得到对应的jsp及大小
	 * 
	 * @param lch
	 * @param slh
	 * @param xh
	 * @return
	 * @throws SQLException
	 */
	public String getJspAndSize(String lch, String slh, String xh, String jdbh)
			throws SQLException {
		// Returns "jsp;size" for an instance node. When jdbh is empty, the node number is first
		// looked up from the XH row, so callers may pass either an XH or a node number.
		PreparedStatement ps = null;
		ResultSet rs = null;
		String jsp = "";
		String size = "";
		try {
			// 如果节点标号为空, 根据XH从LCSL_JD表中查询出JDBH
			if (jdbh.equals("")) {
				// Only this branch reads XH. When jdbh is given, xh is ignored.
				ps = this.conn
						.prepareStatement("select JDBH from LCSL_JD where LCH = ? and SLH = ? and XH = ?");
				ps.setString(1, lch);
				ps.setString(2, slh);
				ps.setString(3, xh);
				rs = ps.executeQuery();
				if (rs.next()) {
					jdbh = rs.getString(1);
				} else {
					return "err 节点查询出错";
				}
			}
			// The size column name comes from web configuration and is placed straight into the
			// SQL text, so it must name an existing LC_JD column.
			String jdSize = WebAppContext.getWebConfig().getJdSize();
			ps = this.conn.prepareStatement("select JSP," + jdSize
					+ " from LC_JD where FYDM=? and LCH = ? and JDBH = ?");
			ps.setString(1, fydm);
			ps.setString(2, lch);
			ps.setString(3, jdbh);
			rs = ps.executeQuery();
			if (rs.next()) {
				jsp = rs.getString(1);
				size = rs.getString(2);
			} else {
				return "err 节点在定义中已被移出";
			}
			return jsp + ";" + size;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (rs != null) {
				rs.close();
			}
			if (ps != null) {
				ps.close();
			}
		}
		return "err 获取jsp页面和大小失败";
	}

	/**
	 * 根据流程编号查询得到孤立节点对应的jsp及大小
	 * 
	 * @param lch
	 * @param jdbh
	 * @return
	 * @throws SQLException
	 */
	public String getJspAndSizeOfGljd(String lch, String jdbh)
			throws SQLException {
		// Like getJspAndSize, but for isolated nodes in LC_GLJD, addressed by flow and node only.
		PreparedStatement ps = null;
		ResultSet rs = null;
		String jsp = "";
		String size = "";
		try {
			String jdSize = WebAppContext.getWebConfig().getJdSize();
			ps = this.conn.prepareStatement("select JSP," + jdSize
					+ " from LC_GLJD where FYDM=? and LCH=? and JDBH=?");
			ps.setString(1, fydm);
			ps.setString(2, lch);
			ps.setString(3, jdbh);
			rs = ps.executeQuery();
			if (rs.next()) {
				jsp = rs.getString(1);
				size = rs.getString(2);
			}
			// A missing row is not an error here: it returns ";" with both parts empty. Null
			// column values come out as the text "null".
			return jsp + ";" + size;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (rs != null) {
				rs.close();
			}
			if (ps != null) {
				ps.close();
			}
		}
		return "err 获取孤立节点jsp页面和大小失败";
	}

	/**
	 * 获取后续节点option
	 * 
	 * @param fydm
	 * @param lch
	 * @param jdbh
	 * @return
	 */
	public String getHxjdOption(String fydm, String lch, String jdbh)
			throws Exception {
		// Turns the next-node list into HTML option tags, for example "<option
		// value=p_2>name</option>". The value is not quoted and neither part is escaped.
		StringBuffer opt_str = new StringBuffer("");
		List<Map<String, String>> hxjdlist = getHxjd(lch, jdbh);
		Map<String, String> jdmap = null;
		if (hxjdlist != null) {
			for (int i = 0; i < hxjdlist.size(); i++) {
				jdmap = hxjdlist.get(i);
				// The list comes from getHxjd, so the options follow the database's row order.
				opt_str.append("<option value="
						+ jdmap.get("JDBH") + ">" + jdmap.get("JDMC")
						+ "</option>");
			}
		}
		return opt_str.toString();
	}

	/**
	 * 获取节点处理人类型/处理方式/流转方式
	 * 
	 * @param lch
	 * @param jdbh
	 * @return
	 * @throws SQLException
	 */
	public String getJdAttribute(String lch, String jdbh) throws Exception {
		// Returns the node's handling attributes in the comma format that flow_lclz and flow_lclz2
		// split up: "0", "1,1", or "1,0,<LZFS>". It returns "" when there is no row or for any
		// other combination.
		StringBuffer jdattribute_str = new StringBuffer();
		String clrlx = "";
		String clfs = "";
		String lzfs = "";
		String sql = "";
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			sql = "select CLRLX,CLFS,LZFS from LC_JD where FYDM=? AND LCH=? AND JDBH=?";
			ps = this.conn.prepareStatement(sql);
			ps.setString(1, fydm);
			ps.setString(2, lch);
			ps.setString(3, jdbh);
			rs = ps.executeQuery();

			if (rs.next()) {
				clrlx = rs.getString(1);
				clfs = rs.getString(2);
				lzfs = rs.getString(3);
				if (clrlx == null) {
					clrlx = "";
				}
				if (clfs == null) {
					clfs = "";
				}
				if (lzfs == null) {
					lzfs = "";
				}

				// A blank CLRLX becomes "0". For "1", a blank CLFS becomes "0", and for serial
				// handling a blank LZFS becomes "0". Example: CLRLX "1" with CLFS and LZFS null
				// gives "1,0,0".
				if (clrlx.trim().equals("")) {
					clrlx = "0";
				}
				if (clrlx.equals("1")) {
					// 会签
					if (clfs.trim().equals("")) {
						clfs = "0";
					}
					if (clfs.equals("0")) {
						// 串行
						if (lzfs.trim().equals("")) {
							lzfs = "0";
						}
					}
				}
			} 
			
			// CLRLX values other than "0" and "1", such as "2", add nothing, so the caller gets
			// "".
			if(!clrlx.equals("")){
				if (clrlx.equals("0")) {
					jdattribute_str.append(clrlx);
				} else if (clrlx.equals("1") && !clfs.equals("")) {
					if (clfs.equals("1")) {
						jdattribute_str.append(clrlx).append(",").append(clfs);
					}else if (clfs.equals("0") && !lzfs.equals("")){
						jdattribute_str.append(clrlx).append(",").append(clfs).append(",").append(lzfs);
					}
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			if (rs != null) {
				rs.close();
			}
			if (ps != null) {
				ps.close();
			}
		}
		return jdattribute_str.toString();
	}
	
	/**
	 * 获取节点属性
	 * @param lch
	 * @param slh
	 * @param xh
	 * @throws SQLException
	 * @return Map集合
	 */
	public Map<String, String> getJdsx(String lch, String slh, String xh) throws Exception{
		// Reads one instance node by XH into a map with lowercase keys. Every key is present, with
		// "" when there is no row, and null is returned after an SQLException.
		int i = 0;
		String clbz = "";
		String jdbz = "";
		String jdbh = "";
		String jdmc = "";
		String cjsj = "";
		String clsj = "";
		String beiz = "";
		String ywcl = "";
		Map<String, String> jdsx_map = new HashMap<String, String>();
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			ps = conn
					.prepareStatement(" select CLBZ,JDBZ,JDBH,JDMC,CJSJ,CLSJ,BEIZ,YWCL from LCSL_JD where LCH=? and SLH=? and XH=?");
			ps.setString(1, lch);
			ps.setString(2, slh);
			ps.setString(3, xh);
			rs = ps.executeQuery();
			if (rs.next()) {
				clbz = UtilComm.trim(rs.getString(++i));
				jdbz = UtilComm.trim(rs.getString(++i));
				jdbh = UtilComm.trim(rs.getString(++i));
				jdmc = UtilComm.trim(rs.getString(++i));
				cjsj = UtilComm.trim(rs.getString(++i));
				clsj = UtilComm.trim(rs.getString(++i));
				beiz = UtilComm.trim(rs.getString(++i));
				ywcl = UtilComm.trim(rs.getString(++i));
			}
			// The keys are filled even when no row matched, so callers can read them without null
			// checks on the map entries.
			jdsx_map.put("clbz", clbz);
			jdsx_map.put("jdbz", jdbz);
			jdsx_map.put("jdbh", jdbh);
			jdsx_map.put("jdmc", jdmc);
			jdsx_map.put("cjsj", cjsj);
			jdsx_map.put("clsj", clsj);
			jdsx_map.put("beiz", beiz);
			jdsx_map.put("ywcl", ywcl);
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (rs != null) {
				rs.close();
			}
			if (ps != null) {
				ps.close();
			}
		}
		return jdsx_map;
	}


	/**
	 * 根据处理人类型/处理方式/流转方式进行节点流转(会签条件不判断)
	 * 
	 * @return
	 * @throws Exception
	 */
	public String flow_lclz2(String lch, String slh, String jdbh, String cyz,
			String jd_attr, String xh1, String yhdm) throws Exception {
		// Adds the next node(s) like flow_lclz but without a deadline, and then marks the row xh1
		// as done with yhdm written into BEIZ. It refuses finished instances, sets SFACT to '0',
		// inserts rows according to jd_attr (the getJdAttribute format), and returns "1-" plus one
		// record per inserted row, separated by "|".
		String xh = "";
		String xzxh = "";
		String new_xh = "";
		String new_xzxh = "";
		String jdmc = "";
		String syqjbl = "";
		String ywcl = "";
		StringBuffer infortn = new StringBuffer("");

		String sql = "";
		String sfwc = "";
		String clbz = "";
		String cjsj = "";

		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			// 流程完成判断
			ps = conn.prepareStatement("select SFWC from LCSL where LCH=? AND SLH=? ");
			ps.setString(1, lch);
			ps.setString(2, slh);
			rs = ps.executeQuery();
			// SFWC '1' or '2' means finished or stopped. A null or blank value counts as "0",
			// which means still running.
			if(rs.next()){
				sfwc = rs.getString(1);
				if(sfwc == null)
					sfwc = "0";
				if(sfwc.trim().equals(""))
					sfwc = "0";
				if(sfwc.equals("1") || sfwc.equals("2")){
					return "err 流程已经完成或中止";
				}
			}else{
				return "err 流程实例查询出错";
			}
			
			/**
			 * 把激活状态修改为未激活 
			 */
			ps = conn.prepareStatement("update LCSL set SFACT='0' WHERE FYDM=? AND LCH=? AND SLH=?");
			// The instance is marked inactive while a new node is pending. flow_jdtj and flow_ch
			// set it back to '1'.
			ps.setString(1, fydm);
			ps.setString(2, lch);
			ps.setString(3, slh);
			int n = ps.executeUpdate();
			if(n != 1){
				conn.rollback();
				return "err 更新流程实例失败";
			}
			
			/**
			 * 处理人类型/处理方式/流转方式
			 */
			String[] jd_attr_arr = jd_attr.split(",");
			String clrlx = "";
			String clfs = "";
			String lzfs = "";

			// "0" gives only CLRLX, "1,1" adds CLFS, and "1,0,1" also gives LZFS. Any other length
			// leaves all three empty, so no node row is inserted.
			if (jd_attr_arr.length == 1) {
				clrlx = jd_attr_arr[0];
			} else if (jd_attr_arr.length == 2) {
				clrlx = jd_attr_arr[0];
				clfs = jd_attr_arr[1];
			} else if (jd_attr_arr.length == 3) {
				clrlx = jd_attr_arr[0];
				clfs = jd_attr_arr[1];
				lzfs = jd_attr_arr[2];
			}

			sql = "select isnull(JDMC,' '),isnull(QJBL,' '),isnull(YWCL,' ') from LC_JD where FYDM=? and LCH = ? and JDBH=?";
			ps = this.conn.prepareStatement(sql);
			ps.setString(1, fydm);
			ps.setString(2, lch);
			ps.setString(3, jdbh);
			rs = ps.executeQuery();

			if (rs.next()) {
				jdmc = rs.getString(1).trim();
				syqjbl = rs.getString(2).trim();
				ywcl = rs.getString(3).trim();
			}

			//获取节点序号
			ps = conn.prepareStatement("select max(XH) from LCSL_JD where LCH = ? and SLH = ?");
			// Numbers the new row(s) after the highest XH in this instance, counting any start
			// node. With no rows the count starts at "000", so the first new XH is "001".
			ps.setString(1, lch);
			ps.setString(2, slh);
			rs = ps.executeQuery();
			if (rs.next()) {
				xh = rs.getString(1);
				if (xh == null)
					xh = "000";
				if (xh.trim().equals("")) {
					xh = "000";
				}
			} else {
				xh = "000";
			}
			new_xh = df.format(Integer.parseInt(xh) + 1);

			// A single node row. CLBZ is '1' when cyz lists several users separated by commas,
			// meaning any one of them can claim it through doCompete. It is '2' when there is one
			// user.
			if (clrlx.equals("0")) {
				clbz = "2";
				// For example, cyz "u1,u2" gives CLBZ '1' and CYZ ",u1,u2,", while cyz "u1" gives
				// CLBZ '2'.
				if (cyz.indexOf(",") != -1) {
					clbz = "1";
				}

				cjsj = sdf
						.format(new java.sql.Timestamp(System
								.currentTimeMillis()));
				ps = conn.prepareStatement("insert into LCSL_JD(LCH,SLH,XH,JDBH,JDMC,CJSJ,CYZ,CLBZ,SYQJBL,YWCL,FYDM,YYDM) values (?,?,?,?,?,?,?,?,?,?,?,?)");
				ps.setString(1, lch);
				ps.setString(2, slh);
				ps.setString(3, new_xh);
				ps.setString(4, jdbh);
				ps.setString(5, jdmc);
				ps.setString(6, cjsj);
				ps.setString(7, "," + cyz + ",");
				ps.setString(8, clbz);
				ps.setString(9, syqjbl);
				ps.setString(10, ywcl);
				ps.setString(11, fydm);
				ps.setString(12, lch.substring(0,4));
				int n1 = ps.executeUpdate();
				if (n1 != 1) {
					conn.rollback();
					return "err 插入流程实例节点失败";
				}

				infortn.append("LCXH:" + new_xh + "00").append("&").append(
						"JDMC:" + jdmc).append("&").append("YWCL:" + ywcl).append(
						"&").append("CJSJ:" + cjsj).append("&").append("SPR:" + cyz)
						.append("&").append("CLBZ:" + clbz).append("&");
			} else if (clrlx.equals("1")) {
				
				//获取参与者 协作序号
				ps = conn.prepareStatement("select max(XZXH) from LCSL_JD where LCH = ? and SLH = ?");
				// Every participant row of this step shares one new XZXH, which is the highest in
				// the instance plus one, formatted like XH.
				ps.setString(1, lch);
				ps.setString(2, slh);
				rs = ps.executeQuery();
				if (rs.next()) {
					xzxh = rs.getString(1);
					if (xzxh == null)
						xzxh = "000";
					if (xzxh.trim().equals("")) {
						xzxh = "000";
					}
				} else {
					xzxh = "000";
				}
				new_xzxh = df.format(Integer.parseInt(xzxh) + 1);

				String[] cyzs = cyz.split(",");
				cjsj = sdf.format(new java.sql.Timestamp(System
						.currentTimeMillis()));
				for (int i = 0; i < cyzs.length; i++) {
					clbz = "2";

					// With CLFS "1", only the first participant starts at '2' and the rest wait at
					// '6'. flow_jdtj promotes them one at a time. With CLFS "0", all start at '2'.
					// For example, cyz "u1,u2,u3" after a maximum XH of "004" gives XH 005, 006
					// and 007 with CLBZ 2, 6 and 6.
					if (clfs.equals("1") && i > 0) {
						clbz = "6";
					}

					ps = conn.prepareStatement("insert into LCSL_JD(LCH,SLH,XH,JDBH,JDMC,CJSJ,CYZ,CLBZ,SYQJBL,YWCL,XZXH,FYDM) values (?,?,?,?,?,?,?,?,?,?,?,?)");
					ps.setString(1, lch);
					ps.setString(2, slh);
					ps.setString(3, new_xh);
					ps.setString(4, jdbh);
					ps.setString(5, jdmc);
					ps.setString(6, sdf.format(new java.sql.Timestamp(System
							.currentTimeMillis())));
					ps.setString(7, "," + cyzs[i] + ",");
					ps.setString(8, clbz);
					ps.setString(9, syqjbl);
					ps.setString(10, ywcl);
					ps.setString(11, new_xzxh);
					ps.setString(12, fydm);
					int n1 = ps.executeUpdate();
					if (n1 != 1) {
						conn.rollback();
						return "err 插入流程实例节点失败";
					}

					infortn.append("LCXH:" + new_xh + "00").append("&").append(
							"JDMC:" + jdmc).append("&").append(
							"YWCL:" + ywcl).append("&").append(
							"CJSJ:" + cjsj).append("&").append("SPR:" + cyzs[i])
							.append("&").append("CLBZ:" + clbz).append("&").append("|");
					// Each participant gets the next XH, so the group's XH values are consecutive,
					// and "min(XH) > current" finds the next one waiting.
					new_xh = df.format(Integer.parseInt(new_xh) + 1);
				}

				// Records the group's handling mode. LZFS is stored empty for CLFS "1", and only
				// "1" and "0" bind these two columns.
				ps = conn.prepareStatement("insert into LCSL_JDCLFS(LCH,SLH,XZXH,CLFS,LZFS,FYDM) values (?,?,?,?,?,?)");
				ps.setString(1, lch);
				ps.setString(2, slh);
				ps.setString(3, new_xzxh);
				if (clfs.equals("1")) {
					ps.setString(4, "1");
					ps.setString(5, "");
				} else if (clfs.equals("0")) {
					ps.setString(4, "0");
					ps.setString(5, lzfs);
				}
				ps.setString(6, fydm);
				int n1 = ps.executeUpdate();
				if (n1 != 1) {
					conn.rollback();
					return "err 插入流程实例节点处理方式失败";
				}
			}
			
			//更新当前节点信息，记录最后处理人
			ps = conn.prepareStatement(" update LCSL_JD set BEIZ=?,CLBZ='3',CLSJ=? where LCH=? and SLH=? and XH=?");
			// The previous node xh1 is closed only after the new rows exist, so a failure above
			// returns before it is changed.
			String s1 =sdf.format(new java.sql.Timestamp(System
					.currentTimeMillis()));
			ps.setString(1, yhdm);
			ps.setString(2, s1);
			ps.setString(3, lch);
			ps.setString(4, slh);
			ps.setString(5, xh1);
			int n1 = ps.executeUpdate();
			if (n1 != 1) {
				conn.rollback();
				return "err 更细流程实例节点表失败";
			}
			String rtn = infortn.toString();
			// Removes the "|" left after the last group record.
			if(rtn.endsWith("|")){
				rtn = rtn.substring(0, rtn.length() - 1);
			}
			return "1-" + rtn;
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			if (rs != null) {
				rs.close();
			}
			if (ps != null) {
				ps.close();
			}
		}
		return "err 流程流转函数异常";
	}
	
	/**
	 * 根据处理人类型/处理方式/流转方式进行节点流转
	 * 
	 * @return
	 * @throws Exception
	 */
	public String flow_lclz(String lch, String slh, String jdbh, String cyz,
			String jd_attr) throws Exception {
		// Adds the next node(s) for a step and sets the instance's current node name. It also
		// works out a deadline from the node's QXCKJD, QXZ and QXSJDW settings. Unlike flow_lclz2,
		// it does not close the previous row; flow_jdtj does that. It returns "1-" plus the
		// records, or "1-" alone for a department participant.
		String xh = "";
		String xzxh = "";
		String new_xh = "";
		String new_xzxh = "";
		String jdmc = "";
		String syqjbl = "";
		String ywcl = "";
		String ckjd = "";//查看节点
		String qxsjdw = "";//期限设置单位
		String clqx = "";
		int qxz = 0;
		StringBuffer infortn = new StringBuffer("");

		String sql = "";
		String sfwc = "";
		String clbz = "";
		String cjsj = "";

		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			// 流程完成判断
			ps = conn.prepareStatement("select SFWC from LCSL where LCH=? AND SLH=? ");
			ps.setString(1, lch);
			ps.setString(2, slh);
			rs = ps.executeQuery();
			// Same refusal rule as flow_lclz2: SFWC '1' or '2' stops the step.
			if(rs.next()){
				sfwc = rs.getString(1);
				if(sfwc == null)
					sfwc = "0";
				if(sfwc.trim().equals(""))
					sfwc = "0";
				if(sfwc.equals("1") || sfwc.equals("2")){
					return "err 流程已经完成或中止";
				}
			}else{
				return "err 流程实例查询出错";
			}
			
			/**
			 * 把激活状态修改为未激活 
			 */
			ps = conn.prepareStatement("update LCSL set SFACT='0' WHERE FYDM=? AND LCH=? AND SLH=?");
			// SFACT is set to '0' before the node settings are read, so every early return after
			// this point depends on the rollback.
			ps.setString(1, fydm);
			ps.setString(2, lch);
			ps.setString(3, slh);
			int n = ps.executeUpdate();
			if(n != 1){
				conn.rollback();
				return "err 更新流程实例失败";
			}
			
			/**
			 * 处理人类型/处理方式/流转方式
			 */
			String[] jd_attr_arr = jd_attr.split(",");
			String clrlx = "";
			String clfs = "";
			String lzfs = "";

			if (jd_attr_arr.length == 1) {
				clrlx = jd_attr_arr[0];
			} else if (jd_attr_arr.length == 2) {
				clrlx = jd_attr_arr[0];
				clfs = jd_attr_arr[1];
			} else if (jd_attr_arr.length == 3) {
				clrlx = jd_attr_arr[0];
				clfs = jd_attr_arr[1];
				lzfs = jd_attr_arr[2];
			}

			sql = "select isnull(JDMC,' '),isnull(QJBL,' '),isnull(YWCL,' ') from LC_JD where FYDM=? and LCH = ? and JDBH=?";
			ps = this.conn.prepareStatement(sql);
			ps.setString(1, fydm);
			ps.setString(2, lch);
			ps.setString(3, jdbh);
			rs = ps.executeQuery();

			if (rs.next()) {
				jdmc = rs.getString(1).trim();
				syqjbl = rs.getString(2).trim();
				ywcl = rs.getString(3).trim();
			}

			//获取节点序号
			ps = conn.prepareStatement("select max(XH) from LCSL_JD where LCH = ? and SLH = ?");
			ps.setString(1, lch);
			ps.setString(2, slh);
			rs = ps.executeQuery();
			if (rs.next()) {
				xh = rs.getString(1);
				if (xh == null)
					xh = "000";
				if (xh.trim().equals("")) {
					xh = "000";
				}
			} else {
				xh = "000";
			}
			// Same numbering as flow_lclz2: a maximum XH of "009" gives "010".
			new_xh = df.format(Integer.parseInt(xh) + 1);

			//计算节点期限
			cjsj = sdf.format(new java.sql.Timestamp(System.currentTimeMillis()));
			//查询当前节点的期限设置
			ps = conn.prepareStatement("select QXCKJD,QXZ,QXSJDW from LC_JD where LCH = ? AND JDBH = ? AND FYDM=?");
			// getInt turns a null QXZ into 0, and a missing row leaves the reference node and unit
			// null.
			ps.setString(1, lch);
			ps.setString(2, jdbh);
			ps.setString(3, fydm);
			rs = ps.executeQuery();
			if(rs.next()){
				ckjd = rs.getString(1);
				qxz = rs.getInt(2);
				qxsjdw = rs.getString(3);
			}
			
			FlowWork fw = new FlowWork(conn);
			//计算期限截至日期
			clqx = fw.flow_clqx(lch, slh, ckjd, qxz, qxsjdw, cjsj);
			// An "err" from the deadline calculation is kept as an empty CLQX instead of stopping
			// the step.
			if (clqx.startsWith("err ")) clqx = "";
			
			//处理人类型
			if(cyz.indexOf("dept") != -1){//参与者为部门，不区分处理人类型
				// When the participant string contains "dept", one pending row is written whatever
				// the CLRLX, and no record is appended. The hasCL checks skip such rows.
				clbz = "2";
				ps = conn.prepareStatement("insert into LCSL_JD(LCH,SLH,XH,JDBH,JDMC,CJSJ,CYZ,CLBZ,SYQJBL,YWCL,CLQX,QXDW,FYDM,YYDM) " +
						"values (?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
				ps.setString(1, lch);
				ps.setString(2, slh);
				ps.setString(3, new_xh);
				ps.setString(4, jdbh);
				ps.setString(5, jdmc);
				ps.setString(6, cjsj);
				ps.setString(7, "," + cyz + ",");
				ps.setString(8, clbz);
				ps.setString(9, syqjbl);
				ps.setString(10, ywcl);
				ps.setString(11, clqx);
				ps.setString(12, qxsjdw);
				ps.setString(13, fydm);
				ps.setString(14, lch.substring(0,4));
				int n1 = ps.executeUpdate();
				if (n1 != 1) {
					conn.rollback();
					return "err 插入流程实例节点失败";
				}
			}else{
				// CLBZ follows the same rule as in flow_lclz2: '1' for several comma-separated
				// users, '2' for one.
				if (clrlx.equals("0")) {
					clbz = "2";
					if (cyz.indexOf(",") != -1) {
						clbz = "1";
					}
					ps = conn.prepareStatement("insert into LCSL_JD(LCH,SLH,XH,JDBH,JDMC,CJSJ,CYZ,CLBZ,SYQJBL,YWCL,CLQX,QXDW,FYDM,YYDM) " +
							"values (?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
					ps.setString(1, lch);
					ps.setString(2, slh);
					ps.setString(3, new_xh);
					ps.setString(4, jdbh);
					ps.setString(5, jdmc);
					ps.setString(6, cjsj);
					ps.setString(7, "," + cyz + ",");
					ps.setString(8, clbz);
					ps.setString(9, syqjbl);
					ps.setString(10, ywcl);
					ps.setString(11, clqx);
					ps.setString(12, qxsjdw);
					ps.setString(13, fydm);
					ps.setString(14, lch.substring(0,4));
					int n1 = ps.executeUpdate();
					if (n1 != 1) {
						conn.rollback();
						return "err 插入流程实例节点失败";
					}
					
					infortn.append("LCXH:" + new_xh + "00").append("&").append(
							"JDMC:" + jdmc).append("&").append("YWCL:" + ywcl).append(
							"&").append("CJSJ:" + cjsj).append("&").append("SPR:" + cyz)
							.append("&").append("CLBZ:" + clbz).append("&");
				} else if (clrlx.equals("1")) {
					
					//获取参与者 协作序号
					ps = conn.prepareStatement("select max(XZXH) from LCSL_JD where LCH = ? and SLH = ?");
					ps.setString(1, lch);
					ps.setString(2, slh);
					rs = ps.executeQuery();
					if (rs.next()) {
						xzxh = rs.getString(1);
						if (xzxh == null)
							xzxh = "000";
						if (xzxh.trim().equals("")) {
							xzxh = "000";
						}
					} else {
						xzxh = "000";
					}
					new_xzxh = df.format(Integer.parseInt(xzxh) + 1);
					
					String[] cyzs = cyz.split(",");
					cjsj = sdf.format(new java.sql.Timestamp(System
							.currentTimeMillis()));
					// Each participant row gets the shared XZXH. Only these group rows omit the
					// deadline columns.
					for (int i = 0; i < cyzs.length; i++) {
						clbz = "2";
						
						// As in flow_lclz2, CLFS "1" makes every participant after the first wait
						// at '6'.
						if (clfs.equals("1") && i > 0) {
							clbz = "6";
						}
						
						ps = conn.prepareStatement("insert into LCSL_JD(LCH,SLH,XH,JDBH,JDMC,CJSJ,CYZ,CLBZ,SYQJBL,YWCL,XZXH,FYDM,YYDM) " +
								"values (?,?,?,?,?,?,?,?,?,?,?,?,?)");
						ps.setString(1, lch);
						ps.setString(2, slh);
						ps.setString(3, new_xh);
						ps.setString(4, jdbh);
						ps.setString(5, jdmc);
						ps.setString(6, sdf.format(new java.sql.Timestamp(System
								.currentTimeMillis())));
						ps.setString(7, "," + cyzs[i] + ",");
						ps.setString(8, clbz);
						ps.setString(9, syqjbl);
						ps.setString(10, ywcl);
						ps.setString(11, new_xzxh);
						ps.setString(12, fydm);
						ps.setString(13, lch.substring(0,4));
						int n1 = ps.executeUpdate();
						if (n1 != 1) {
							conn.rollback();
							return "err 插入流程实例节点失败";
						}
						
						infortn.append("LCXH:" + new_xh + "00").append("&").append(
								"JDMC:" + jdmc).append("&").append(
								"YWCL:" + ywcl).append("&").append(
								"CJSJ:" + cjsj).append("&").append("SPR:" + cyzs[i])
								.append("&").append("CLBZ:" + clbz).append("&").append("|");
						new_xh = df.format(Integer.parseInt(new_xh) + 1);
					}
					
					ps = conn.prepareStatement("insert into LCSL_JDCLFS(LCH,SLH,XZXH,CLFS,LZFS,FYDM) values (?,?,?,?,?,?)");
					ps.setString(1, lch);
					ps.setString(2, slh);
					ps.setString(3, new_xzxh);
					if (clfs.equals("1")) {
						ps.setString(4, "1");
						ps.setString(5, "");
					} else if (clfs.equals("0")) {
						ps.setString(4, "0");
						ps.setString(5, lzfs);
					}
					ps.setString(6, fydm);
					int n1 = ps.executeUpdate();
					if (n1 != 1) {
						conn.rollback();
						return "err 插入流程实例节点处理方式失败";
					}
				}
			}
			//更新实例信息的当前节点名称
			ps = conn.prepareStatement("update LCSL set DQJDMC=? WHERE FYDM=? AND LCH=? AND SLH=?");
			// DQJDMC takes the name of the node just added, or "" when the node definition was
			// missing.
			ps.setString(1, jdmc);
			ps.setString(2, fydm);
			ps.setString(3, lch);
			ps.setString(4, slh);
			int n1 = ps.executeUpdate();
			if (n1 != 1) {
				conn.rollback();
				return "err 更新流程实例失败";
			}
			// For example, three group rows give
			// "1-LCXH:00500&...&|LCXH:00600&...&|LCXH:00700&...&".
			String rtn = infortn.toString();
			if(rtn.endsWith("|")){
				rtn = rtn.substring(0, rtn.length() - 1);
			}
			return "1-" + rtn;
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			if (rs != null) {
				rs.close();
			}
			if (ps != null) {
				ps.close();
			}
		}
		return "err 流程流转函数异常";
	}

	/**
	 * 判断协作序号对应的节点中是否已无未激活节点
	 * 
	 * @param lch
	 * @param slh
	 * @param xzxh
	 * @return
	 * @throws SQLException
	 */
	public boolean isLastJd(String lch, String slh, String xzxh)
			throws Exception {
		// Returns true when no row in the group is still waiting at CLBZ '6'. It also returns true
		// after an SQLException, which is printed.
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			ps = conn
					.prepareStatement("select count(*) from LCSL_JD where LCH=? AND SLH=? AND XZXH=? AND CLBZ='6'");
			ps.setString(1, lch);
			ps.setString(2, slh);
			ps.setString(3, xzxh);
			rs = ps.executeQuery();
			if (rs.next()) {
				int num = rs.getInt(1);
				if (num > 0) {
					return false;
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			if (rs != null) {
				rs.close();
			}
			if (ps != null) {
				ps.close();
			}
		}
		// Reached when the count is zero or the query failed.
		return true;
	}

	/**
	 * 判断已办并和已办串的节点是否全部处理完成
	 * 
	 * @param lch
	 * @param slh
	 * @return
	 * @throws Exception
	 */
	public boolean isAllJdDealed(String lch, String slh, String xzxh)
			throws Exception {
		// Returns true when no row in the group is pending at CLBZ '2'. As in isLastJd, an
		// SQLException also gives true.
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			ps = conn
					.prepareStatement("select count(*) from LCSL_JD where LCH=? AND SLH=? AND XZXH=? and CLBZ='2' ");
			ps.setString(1, lch);
			ps.setString(2, slh);
			ps.setString(3, xzxh);
			rs = ps.executeQuery();
			if (rs.next()) {
				int wcljdnum = rs.getInt(1);
				if (wcljdnum > 0) {
					return false;
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			if (rs != null) {
				rs.close();
			}
			if (ps != null) {
				ps.close();
			}
		}
		// Reached when the count is zero or the query failed.
		return true;
	}

	/**
	 * 流程节点撤回
	 * 
	 * @param lch
	 * @param slh
	 * @param xh
	 * @param jdbh
	 * @param flag
	 *            1:撤销 2:回收
	 * @return
	 */
	public String flow_ch(String lch, String slh, String xh, String jdbh,
			String xzxh, String flag) throws Exception {
		// Withdraws (flag "1", CLBZ '7') or recalls (flag "2", CLBZ '4') one instance node by XH.
		// For group nodes it also hands the turn on or reactivates the instance, depending on CLFS
		// and LZFS. It returns "1-" plus a record when a waiting row is promoted, otherwise "1-".
		String clrlx = "";// 处理人类型（0人员、1参与者）
		String clfs = "";// 处理方式(0串行、1并行)
		String lzfs = "";// 流转方式(0意见汇总节点、1结束节点)
		String lsclbz = "";

		StringBuffer infortn = new StringBuffer("");

		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			// 节点查询
			ps = conn
					.prepareStatement("select JDBH,XZXH from LCSL_JD where LCH = ? and SLH = ? and XH = ?");
			// The node number and group are taken from the stored row, not from the jdbh and xzxh
			// arguments.
			ps.setString(1, lch);
			ps.setString(2, slh);
			ps.setString(3, xh);
			rs = ps.executeQuery();
			String jdbh1 = "";
			String xzxh1 = "";
			if (rs.next()) {
				jdbh1 = rs.getString(1);
				xzxh1 = rs.getString(2);
			} else {
				return "err 节点查询出错";
			}

			ps = conn
					.prepareStatement("select CLRLX from LC_JD where FYDM=? and LCH = ? and JDBH = ?");
			ps.setString(1, fydm);
			ps.setString(2, lch);
			ps.setString(3, jdbh1);
			rs = ps.executeQuery();
			if (rs.next()) {
				clrlx = rs.getString(1);
			}

			// A null or blank CLRLX counts as single-handler.
			if(clrlx == null)
				clrlx = "";
			if(clrlx.trim().equals(""))
				clrlx = "0";
			
			// The CLSJ timestamp is placed in the SQL text as a literal. Only CLBZ and the keys
			// are bound.
			if (clrlx.equals("0")) {
				String s1 = sdf.format(new java.sql.Timestamp(System.currentTimeMillis()));
				ps = conn.prepareStatement("update LCSL_JD set CLBZ=? ,CLSJ='"+s1+"'  where LCH=? and SLH=? and XH=?");

				// Any flag other than "1" or "2" leaves lsclbz empty, and that empty value is
				// written as CLBZ.
				if (flag.equals("1")) {
					lsclbz = "7";
				} else if (flag.equals("2")) {
					lsclbz = "4";
				}

				ps.setString(1, lsclbz);
				ps.setString(2, lch);
				ps.setString(3, slh);
				ps.setString(4, xh);

				int n = ps.executeUpdate();
				if (n != 1) {
					conn.rollback();
					return "err 更新流程实例节点失败";
				}
				
				// With a single handler gone, the instance is made active again for the next
				// action.
				ps = conn.prepareStatement("update LCSL set SFACT='1' where LCH=? and SLH=?");
				ps.setString(1, lch);
				ps.setString(2, slh);
				ps.executeUpdate();
				n = ps.executeUpdate();
				if(n != 1){
					conn.rollback();
					return "err 更新流程实例失败";
				}
			} else if (clrlx.equals("1")) {

				// The group's handling mode decides what happens to the other rows in the group.
				ps = conn.prepareStatement("select CLFS,LZFS from LCSL_JDCLFS where LCH=? and SLH=? and XZXH=?");
				int i = 0;
				ps.setString(++i, lch);
				ps.setString(++i, slh);
				ps.setString(++i, xzxh1);
				rs = ps.executeQuery();
				if (rs.next()) {
					clfs = rs.getString(1);
					lzfs = rs.getString(2);
				}

				// For CLFS "1", a row still waiting its turn ('6') is always marked '7', whatever
				// the flag. Active rows ('1'/'2') are marked by the flag, and then the turn passes
				// on.
				if (clfs.equals("1")) {// 并行
					ps = conn.prepareStatement("select CLBZ from LCSL_JD where LCH=? and SLH=? and XH=?");
					ps.setString(1, lch);
					ps.setString(2, slh);
					ps.setString(3, xh);
					rs = ps.executeQuery();
					String clbz = "";
					if (rs.next()) {
						clbz = rs.getString(1);

						// A waiting row did not take part yet, so no other row needs to change.
						if (clbz.equals("6")) {
							String s1 = sdf.format(new java.sql.Timestamp(System.currentTimeMillis()));
							ps = conn.prepareStatement("update LCSL_JD set CLBZ=? ,CLSJ='"+s1+"' where LCH=? and SLH=? and XH=?");
							lsclbz = "7";
							ps.setString(1, lsclbz);
							ps.setString(2, lch);
							ps.setString(3, slh);
							ps.setString(4, xh);
							int n = ps.executeUpdate();
							if (n != 1) {
								conn.rollback();
								return "err 更新流程实例节点失败";
							}
						} else {
							// Rows already finished ('3') or otherwise closed are left as they
							// are, and "1-" is returned with no record.
							if (clbz.equals("1") || clbz.equals("2")) {
								String s1 = sdf.format(new java.sql.Timestamp(System.currentTimeMillis()));
								ps = conn.prepareStatement("update LCSL_JD set CLBZ=? ,CLSJ='"+s1+"' where LCH=? and SLH=? and XH=?");
								if (flag.equals("1")) {
									lsclbz = "7";
								} else if (flag.equals("2")) {
									lsclbz = "4";
								}

								ps.setString(1, lsclbz);
								ps.setString(2, lch);
								ps.setString(3, slh);
								ps.setString(4, xh);
								int n = ps.executeUpdate();
								if (n != 1) {
									conn.rollback();
									return "err 更新流程实例节点失败";
								}
								
								// CLBZ=6的数量为0的时候，协作序号为xzxh的节点全部办理完毕
								ps = conn.prepareStatement("select count(*) from LCSL_JD where CLBZ='6' and LCH=? and SLH=? and JDBH=? and XZXH=?");
								// Checks whether other participants of the same node and group are
								// still waiting.
								ps.setString(1, lch);
								ps.setString(2, slh);
								ps.setString(3, jdbh1);
								ps.setString(4, xzxh1);
								rs = ps.executeQuery();
								if (rs.next()) {
									int wjhnum = rs.getInt(1);
									// If some are waiting, the one with the smallest XH after the
									// withdrawn row becomes pending, with a fresh CJSJ. For
									// example, withdrawing 006 in a group of 006 ('2') and 007
									// ('6') makes 007 pending.
									if (wjhnum >= 1) {
										String next_xh = "";
										// The same next-row query that flow_jdtj uses, so
										// withdrawing and submitting move the turn the same way.
										ps = conn.prepareStatement("select min(XH) from LCSL_JD where LCH=? and SLH=? and XH>? and XZXH=? and CLBZ='6' ");
										ps.setString(1, lch);
										ps.setString(2, slh);
										ps.setString(3, xh);
										ps.setString(++i, xzxh1);
										rs = ps.executeQuery();
										if (rs.next()) {
											next_xh = rs.getString(1);
										}

										s1 = sdf.format(new java.sql.Timestamp(System.currentTimeMillis()));
										
										// CJSJ is reset so the promoted row shows when its turn
										// began.
										ps = conn
												.prepareStatement("update LCSL_JD set CLBZ='2',CJSJ=? where LCH=? and SLH=? and XH=?");
										ps.setString(1, s1);
										ps.setString(2, lch);
										ps.setString(3, slh);
										ps.setString(4, next_xh);
										n = ps.executeUpdate();
										if (n != 1) {
											conn.rollback();
											return "err 更新流程实例节点失败";
										}

										ps = conn
												.prepareStatement("select JDMC,YWCL,CJSJ,CYZ,CLBZ from LCSL_JD where LCH=? and SLH=? and XH=?");
										ps.setString(1, lch);
										ps.setString(2, slh);
										ps.setString(3, next_xh);
										rs = ps.executeQuery();
										if (rs.next()) {
											String jdmc = rs.getString(1);
											String ywcl = rs.getString(2);
											String cjsj = rs.getString(3);
											String cyz = rs.getString(4);
											clbz = rs.getString(5);

											if (cyz == null) {
												cyz = "";
											}
											// The stored CYZ has commas on both sides. They are
											// removed here so SPR shows the bare user list.
											if (cyz.startsWith(",")) {
												cyz = cyz.substring(1);
											}
											if (cyz.endsWith(",")) {
												cyz = cyz.substring(0, cyz.length() - 1);
											}

											infortn.append("LCXH:" + next_xh + "00").append("&")
													.append("JDMC:" + jdmc).append("&").append(
															"YWCL:" + ywcl)
													.append("&").append("CJSJ:" + cjsj)
													.append("&").append("SPR:" + cyz)
													.append("&").append("CLBZ:" + clbz)
													.append("&");
										}
									} else {
										// No one is left waiting, so the instance is reactivated.
										ps = conn.prepareStatement("update LCSL set SFACT='1' where LCH=? and SLH=?");
										ps.setString(1, lch);
										ps.setString(2, slh);
										n = ps.executeUpdate();
										if (n != 1) {
											conn.rollback();
											return "err 更新流程节点失败";
										}
									}
								}
							}
						}
					}

				} else if (clfs.equals("0")) {// 串行
					// For serial LZFS "0", the instance becomes active again only once no row in
					// the group is pending at '2'.
					if (lzfs.equals("0")) {// 意见汇总节点
						String s1 = sdf.format(new java.sql.Timestamp(System.currentTimeMillis()));
						ps = conn.prepareStatement("update LCSL_JD set CLBZ=? ,CLSJ='"+s1+"' where LCH=? and SLH=? and XH=?");
						if (flag.equals("1")) {
							lsclbz = "7";
						} else if (flag.equals("2")) {
							lsclbz = "4";
						}

						ps.setString(1, lsclbz);
						ps.setString(2, lch);
						ps.setString(3, slh);
						ps.setString(4, xh);

						int n = ps.executeUpdate();
						if (n != 1) {
							conn.rollback();
							return "err 更新流程实例节点失败";
						}

						// isAllJdDealed also returns true after a query error.
						if (isAllJdDealed(lch, slh, xzxh1)) {
							ps = conn
									.prepareStatement("update LCSL set SFACT='1' where LCH=? and SLH=?");
							ps.setString(1, lch);
							ps.setString(2, slh);
							n = ps.executeUpdate();
							if (n != 1) {
								conn.rollback();
								return "err 更新流程实例节点失败";
							}
						}
					} else if (lzfs.equals("1")) {// 结束节点
						// For serial LZFS "1", the instance is reactivated straight after the row
						// is closed.
						String s1 = sdf.format(new java.sql.Timestamp(System.currentTimeMillis()));
						ps = conn
								.prepareStatement("update LCSL_JD set CLBZ=? ,CLSJ='"+s1+"' where LCH=? and SLH=? and XH=?");
						if (flag.equals("1")) {
							lsclbz = "7";
						} else if (flag.equals("2")) {
							lsclbz = "4";
						}

						ps.setString(1, lsclbz);
						ps.setString(2, lch);
						ps.setString(3, slh);
						ps.setString(4, xh);
						int n = ps.executeUpdate();
						if (n != 1) {
							conn.rollback();
							return "err 更新流程实例节点失败";
						}
						// Same reactivation as the other branches, needed so the flow can continue
						// from here.
						ps = conn
								.prepareStatement("update LCSL set SFACT='1' where LCH=? and SLH=?");
						ps.setString(1, lch);
						ps.setString(2, slh);
						n = ps.executeUpdate();
						if (n != 1) {
							conn.rollback();
							return "err 更新流程实例节点失败";
						}
					}
				}
			}
			// infortn is empty except when a waiting row was promoted.
			return "1-" + infortn.toString();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			if (rs != null) {
				rs.close();
			}
			if (ps != null) {
				ps.close();
			}
		}
		return "err 节点撤回函数异常";
	}

	/**
	 * 撤回指定节点
	 * @param lch
	 * @param slh
	 * @param xh
	 * @param flag
	 * @return
	 */
	public String flow_ch2 (String lch, String slh, String xh, String flag) throws Exception {
		// Closes one row by XH with the flag's CLBZ, without looking at groups or other rows, and
		// then reactivates the instance. It returns "1" on success.
		PreparedStatement ps = null;
		String lsclbz = "";
		try {
			String s1 = sdf.format(new java.sql.Timestamp(System.currentTimeMillis()));
			ps = conn.prepareStatement("update LCSL_JD set CLBZ=? ,CLSJ='"+s1+"' where LCH=? and SLH=? and XH=?");
			// Same flag mapping as flow_ch. Any other flag writes an empty CLBZ.
			if (flag.equals("1")) {
				lsclbz = "7";//撤销
			} else if (flag.equals("2")) {
				lsclbz = "4";//回收
			}

			ps.setString(1, lsclbz);
			ps.setString(2, lch);
			ps.setString(3, slh);
			ps.setString(4, xh);
			int n = ps.executeUpdate();
			if (n != 1) {
				conn.rollback();
				return "err 更新流程实例节点失败";
			}
			// The instance is reactivated after the single row is closed.
			ps = conn.prepareStatement("update LCSL set SFACT='1' where LCH=? and SLH=?");
			ps.setString(1, lch);
			ps.setString(2, slh);
			ps.executeUpdate();
			int n1 = ps.executeUpdate();
			if(n1 == 1)
				return "1";
			else{
				conn.rollback();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return "err 节点撤回函数异常";
		} finally {
			if(ps != null){
				ps.close();
			}
		}
		return "err 更新流程实例失败";
	}
	
	/**
	 * 流程节点提交
	 * 
	 * @param lch
	 * @param slh
	 * @param xh
	 * @param xzxh
	 * @param jdbh
	 * @param yhdm
	 * @param beiz
	 * @param flag
	 *            是否对提交节点进行处理
	 * @return
	 */
	public String flow_jdtj(String lch, String slh, String xh, String xzxh,
			String jdbh, String yhdm, String beiz, boolean flag)
			throws SQLException {
		// Submits the instance node XH: it validates the node, checks the global variables, marks
		// the row CLBZ '3', and then either reactivates the instance or passes the turn within a
		// group. It returns "1-" plus a record when a waiting participant is promoted, otherwise
		// "1-", or an "err" string. flag true skips the participant check and writes ",yhdm," as
		// the handler.
		String lclx = "";// 流程类型
		String clrlx = "";// 处理人类型（0人员、1参与者）
		String clfs = "";// 处理方式(0串行、1并行)
		String lzfs = "";// 流转方式(0意见汇总节点、1结束节点)

		int i = 0;
		StringBuffer infortn = new StringBuffer("");// 流程流转信息
		PreparedStatement ps1 = null;
		ResultSet rs1 = null;
		PreparedStatement pst = null;
		ResultSet rst = null;
		try {
			ps1 = this.conn
					.prepareStatement("select LCLX from LCSL where LCH = ? and SLH = ?");
			ps1.setString(1, lch);
			ps1.setString(2, slh);
			rs1 = ps1.executeQuery();
			if (rs1.next()) {
				lclx = rs1.getString(1);
			}

			// Only LCLX "1" instances are handled. "0" is refused, and any other value returns
			// "1-" without any change.
			if (lclx.equals("0")) {
				return "err 普通流程不能调用该方法";
			} else if (lclx.equals("1")) {
				// 流程是否完成
				ps1 = conn
						.prepareStatement("select SFWC from LCSL where LCH = ? and SLH = ?");
				ps1.setString(1, lch);
				ps1.setString(2, slh);
				rs1 = ps1.executeQuery();
				if (rs1.next()) {
					String lsSfwc = rs1.getString(1);
					if (lsSfwc == null) {
						lsSfwc = "0";
					}
					if (lsSfwc.trim().equals("")) {
						lsSfwc = "0";
					}

					// A finished or stopped instance can still be submitted only when the flow's
					// SFCL is set to something other than "0" or blank.
					if (lsSfwc.equals("1") || lsSfwc.equals("2")) {
						ps1 = conn
								.prepareStatement("select SFCL from LC_DY where FYDM = ? and LCH = ?");
						ps1.setString(1, fydm);
						ps1.setString(2, lch);
						rs1 = ps1.executeQuery();
						if (rs1.next()) {
							String sfcl = rs1.getString(1);
							if (sfcl == null) {
								sfcl = "0";
							}
							if (sfcl.trim().equals("")) {
								sfcl = "0";
							}
							// A null or blank SFCL counts as "0".
							if (sfcl.equals("0")) {
								return "err 流程已经完成或中止";
							}
						}
					}
				}

				// FlowWork shares this connection, so its variable updates are part of the same
				// transaction.
				FlowWork fw = new FlowWork(conn);

				// 当前节点信息
				i = 0;
				// Reads the node row to check its state, participants, variables and group.
				ps1 = conn
						.prepareStatement("select CYZ,CLBZ,SYQJBL,JDBH,XZXH from LCSL_JD where LCH = ? and SLH = ? and XH = ?");
				ps1.setString(++i, lch);
				ps1.setString(++i, slh);
				ps1.setString(++i, xh);
				i = 0;
				rs1 = ps1.executeQuery();
				if (rs1.next()) {
					String lsCyz = rs1.getString(++i);
					String lsClbz = rs1.getString(++i);
					String lsQjbl = rs1.getString(++i);
					String jdbh1 = rs1.getString(++i);
					String xzxh1 = rs1.getString(++i);
					String s1 = "";
					String s2 = "";
					String s11 = "";
					
					if (lsClbz == null) {
						lsClbz = "";
					}
					// Only pending rows ('1' or '2') can be submitted. Finished, withdrawn and
					// waiting rows are refused.
					if (!lsClbz.equals("1") && !lsClbz.equals("2")) {
						return "err 节点已经处理完毕";
					}

					if (lsCyz == null) {
						lsCyz = "";
					}
					lsCyz = lsCyz.trim();

					// flag为true时不校验当前处理人
					if (!flag) {
						// The user must appear between commas in CYZ. For example, ",u1,u2,"
						// accepts u2 but not u. A row at '1' that several people share can be
						// submitted by any of them.
						if (lsCyz.indexOf("," + yhdm + ",") < 0) {
							return "err 非本人处理的节点";
						}
					}

					if (lsQjbl == null) {
						lsQjbl = "";
					}
					lsQjbl = lsQjbl.trim();

					// Refreshes the node's global variables before they are checked below.
					s1 = fw.flow_refreshbl(lch, slh, lsQjbl);
					if (s1.startsWith("err ")) {
						return "err 更新全局变量错误";
					}
					
					// Walks the comma list in SYQJBL one name at a time. For example, "a,b" checks
					// a and then b. Each name must have a value according to flow_getglobal.
					do {
						if (lsQjbl.equals("")) {
							break;
						}
						// The split uses only a comma after the first character. A list that
						// starts with a comma is therefore taken as a single name.
						int p1 = lsQjbl.indexOf(",");
						if (p1 > 0) {
							s11 = lsQjbl.substring(0, p1);
							lsQjbl = lsQjbl.substring(p1 + 1);
						} else {
							s11 = lsQjbl;
							lsQjbl = "";
						}

						s2 = fw.flow_getglobal(lch, slh, s11);
						if (s2.startsWith("err ")) {
							return "err 变量" + s11 + " 未赋值或格式错误";
						}
					} while (true);

					// CLRLX is read from the node definition, with blank meaning "0".
					ps1 = conn
							.prepareStatement("select CLRLX from LC_JD where FYDM=? and LCH = ? and JDBH = ?");
					ps1.setString(1, fydm);
					ps1.setString(2, lch);
					ps1.setString(3, jdbh1);
					rs1 = ps1.executeQuery();
					if (rs1.next()) {
						clrlx = rs1.getString(1);
					} else {
						return "err 查询节点处理人类型错误";
					}

					if (clrlx == null) {
						clrlx = "";
					}
					if (clrlx.trim().equals("")) {
						clrlx = "0";
					}
					
					// A row with no XZXH is not part of a group, so it is handled as
					// single-handler whatever the definition says.
					if(xzxh1 == null)
						xzxh1 = "";
					if(xzxh1.trim().equals(""))
						clrlx = "0";
					
					if (clrlx.equals("0")) {
						String tempsql = "";
						// With flag set, CYZ is also overwritten so that it names the submitter.
						// This is how instant records the creator on p_0.
						if (flag) {
							tempsql = "update LCSL_JD set CLBZ='3',CLSJ=?,BEIZ=?,CYZ=? where LCH=? and SLH=? and XH=? ";
						} else {
							tempsql = "update LCSL_JD set CLBZ='3',CLSJ=?,BEIZ=? where LCH=? and SLH=? and XH=? ";
						}
						i = 0;
						s1 = sdf.format(new java.sql.Timestamp(System.currentTimeMillis()));
						
						pst = conn.prepareStatement(tempsql);
						pst.setString(++i, s1);
						pst.setString(++i, beiz);
						if (flag) {
							pst.setString(++i, "," + yhdm + ",");
						}
						pst.setString(++i, lch);
						pst.setString(++i, slh);
						pst.setString(++i, xh);
						int n1 = pst.executeUpdate();
						if (n1 != 1) {
							conn.rollback();
							return "err 标志本结点结束失败";
						}

						// Single-handler submission makes the instance active again so the next
						// node can be added.
						pst = conn
								.prepareStatement("update LCSL set  SFACT='1' where LCH=? and SLH=?");
						i = 0;
						pst.setString(++i, lch);
						pst.setString(++i, slh);
						n1 = pst.executeUpdate();
						if (1 != n1) {
							conn.rollback();
							return "err 更新实例表当前信息错误";
						}
					} else if (clrlx.equals("1")) {
						// A group row must have a handling-mode row. Without one the submission is
						// refused.
						ps1 = conn
								.prepareStatement("select CLFS,LZFS from LCSL_JDCLFS where LCH=? and SLH=? and XZXH=?");
						i = 0;
						ps1.setString(++i, lch);
						ps1.setString(++i, slh);
						ps1.setString(++i, xzxh1);
						rs1 = ps1.executeQuery();
						if (rs1.next()) {
							clfs = rs1.getString(1);
							lzfs = rs1.getString(2);
						} else {
							return "err 查询节点处理方式和流转方式错误";
						}

						// Blank CLFS means serial ("0"), and blank serial LZFS means "0".
						if (clfs == null) {
							clfs = "";
						}
						if (clfs.trim().equals("")) {
							clfs = "0";
						}

						if (clfs.equals("0")) {
							if (lzfs == null) {
								lzfs = "";
							}
							if (lzfs.trim().equals("")) {
								lzfs = "0";
							}
						}

						// For CLFS "1", the row is closed. If no group row is still waiting at
						// '6', the instance is reactivated; otherwise the next waiting row takes
						// its turn.
						if (clfs.equals("1")) {
							// 会签:并行
							String tempsql = "";
							if (flag) {
								tempsql = "update LCSL_JD set CLBZ='3',CLSJ=?,BEIZ=?,CYZ=? where LCH=? and SLH=? and XH=? ";
							} else {
								tempsql = "update LCSL_JD set CLBZ='3',CLSJ=?,BEIZ=? where LCH=? and SLH=? and XH=? ";
							}
							i = 0;
							s1 = sdf.format(new java.sql.Timestamp(System.currentTimeMillis()));
							
							pst = conn.prepareStatement(tempsql);
							pst.setString(++i, s1);
							pst.setString(++i, beiz);
							if (flag) {
								pst.setString(++i, "," + yhdm + ",");
							}
							pst.setString(++i, lch);
							pst.setString(++i, slh);
							pst.setString(++i, xh);
							int n1 = pst.executeUpdate();
							if (n1 != 1) {
								conn.rollback();
								return "err 标志本结点结束失败";
							}

							// CLBZ=6的数量为0的时候，改节点的协作序号的节点全部办理意见,修改流程实例的办结标志
							if (isLastJd(lch, slh, xzxh1)) {
								// The last participant in turn has finished, so the flow can go
								// on.
								pst = conn
										.prepareStatement("update LCSL set SFACT='1' where LCH=? and SLH=?");
								pst.setString(1, lch);
								pst.setString(2, slh);
								n1 = pst.executeUpdate();
								if (n1 != 1) {
									conn.rollback();
									return "err 更新实例表当前信息错误";
								}
							} else {
								if (!isLastJd(lch, slh, xzxh1)) {
									// 下一个节点信息
									String next_xh = "";
									// The smallest XH above the submitted one that is still
									// waiting becomes pending. For example, submitting 005 in a
									// group of 005, 006 ('6') and 007 ('6') activates 006.
									pst = conn
											.prepareStatement("select min(XH) from LCSL_JD where LCH=? and SLH=? and XH>? and XZXH=? and CLBZ='6' ");
									pst.setString(1, lch);
									pst.setString(2, slh);
									pst.setString(3, xh);
									pst.setString(4, xzxh1);
									rst = pst.executeQuery();
									if (rst.next()) {
										next_xh = rst.getString(1);
									}

									// CJSJ is set to the submit time, so the new pending row
									// starts now.
									pst = conn
											.prepareStatement("update LCSL_JD set CLBZ='2',CJSJ=? where LCH=? and SLH=? and XH=?");
									pst.setString(1, s1);
									pst.setString(2, lch);
									pst.setString(3, slh);
									pst.setString(4, next_xh);
									n1 = pst.executeUpdate();
									if (n1 != 1) {
										conn.rollback();
										return "err 更新实例表当前信息错误";
									}

									pst = conn
											.prepareStatement("select JDMC,YWCL,CJSJ,CYZ,CLBZ from LCSL_JD where LCH=? and SLH=? and XH=?");
									pst.setString(1, lch);
									pst.setString(2, slh);
									pst.setString(3, next_xh);
									rst = pst.executeQuery();
									if (rst.next()) {
										String jdmc = rst.getString(1);
										String ywcl = rst.getString(2);
										String cjsj = rst.getString(3);
										String cyz = rst.getString(4);
										String clbz = rst.getString(5);

										// Strips the outer commas from the stored participant
										// string for the SPR field.
										if (cyz.startsWith(",")) {
											cyz = cyz.substring(1);
										}
										if (cyz.endsWith(",")) {
											cyz = cyz
													.substring(0, cyz.length() - 1);
										}

										infortn.append(
												"LCXH:" + next_xh + "00").append(
												"&").append("JDMC:" + jdmc)
												.append("&").append(
														"YWCL:" + ywcl).append(
														"&").append(
														"CJSJ:" + cjsj).append(
														"&").append("SPR:" + cyz)
												.append("&").append(
														"CLBZ:" + clbz).append(
														"&");
									}
								}
							}
						} else if (clfs.equals("0")) {
							// 串行
							String tempsql = "";
							if (flag) {
								tempsql = "update LCSL_JD set CLBZ='3',CLSJ=?,BEIZ=?,CYZ=? where LCH=? and SLH=? and XH=? ";
							} else {
								tempsql = "update LCSL_JD set CLBZ='3',CLSJ=?,BEIZ=? where LCH=? and SLH=? and XH=? ";
							}
							i = 0;
							s1 = sdf.format(new java.sql.Timestamp(System.currentTimeMillis()));
							
							pst = conn.prepareStatement(tempsql);
							pst.setString(++i, s1);
							pst.setString(++i, beiz);
							if (flag) {
								pst.setString(++i, "," + yhdm + ",");
							}
							pst.setString(++i, lch);
							pst.setString(++i, slh);
							pst.setString(++i, xh);
							int n1 = pst.executeUpdate();
							if (n1 != 1) {
								conn.rollback();
								return "err 标志本结点结束失败";
							}

							// 判断流程是否结束
							if (lzfs.equals("0")) {
								// 意见汇总节点
								if (isAllJdDealed(lch, slh, xzxh)) {
									// For serial LZFS "0", the instance is reactivated once the
									// group given by the xzxh argument has no row pending at '2'.
									pst = conn
											.prepareStatement("update LCSL set SFACT='1' where LCH=? and SLH=?");
									pst.setString(1, lch);
									pst.setString(2, slh);
									n1 = pst.executeUpdate();
									if (n1 != 1) {
										conn.rollback();
										return "err 更新实例表当前信息错误";
									}
								}
							} else if (lzfs.equals("1")) {
								// 结束节点
								pst = conn
										.prepareStatement("update LCSL set SFACT='1' where LCH=? and SLH=?");
								// For serial LZFS "1", the instance is reactivated straight after
								// this row is closed.
								pst.setString(1, lch);
								pst.setString(2, slh);
								n1 = pst.executeUpdate();
								if (n1 != 1) {
									conn.rollback();
									return "err 更新实例表当前信息错误";
								}
							}
						}
					}
				} else {
					return "err 节点查询出错";
				}
			}
			// Also the result for instances whose LCLX is neither "0" nor "1".
			return "1-" + infortn.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return "err 节点提交函数异常";
		} finally {
			if (rst != null) {
				rst.close();
			}
			if (pst != null) {
				pst.close();
			}
			if (rs1 != null) {
				rs1.close();
			}
			if (ps1 != null) {
				ps1.close();
			}
		}
	}
	
	/**
	 * 当前结点做流程办结标记
	 * 
	 * @param lch
	 * @param slh
	 * @return 1：成功，err开头：失败
	 * @throws SQLException
	 */
	public String flow_lcbj(String lch, String slh) throws SQLException {
		// Marks the instance finished (SFWC '1', SFACT '0'), closes pending rows when the flow
		// does not allow further handling, and adds the end node p_255 if it is missing. It
		// returns "1" or an "err" string.
		PreparedStatement ps = null;
		ResultSet rs = null;
		String rtn = "1";
		int n = 0;
		try {
			// An instance that is already finished or stopped is refused before any write.
			ps = conn.prepareStatement("select SFWC from LCSL where LCH=? AND SLH=? ");
			ps.setString(1, lch);
			ps.setString(2, slh);
			rs = ps.executeQuery();
			if(rs.next()){
				String sfwc = rs.getString(1);
				if(sfwc == null)
					sfwc = "0";
				if(sfwc.trim().equals(""))
					sfwc = "0";
				if(sfwc.equals("1") || sfwc.equals("2")){
					return "err 流程已经完成或中止";
				}
			}else{
				return "err 流程实例查询出错";
			}

			// When this update does not touch exactly one row, the transaction is rolled back and
			// rtn keeps the error, but the steps below still run.
			ps = conn.prepareStatement("update LCSL set SFWC ='1', SFACT='0' where LCH=? AND SLH=? ");
			ps.setString(1, lch);
			ps.setString(2, slh);
			n = ps.executeUpdate();
			if (n != 1) {
				conn.rollback();
				rtn = "err 更新流程实例标志出错";
			}

			// 中止待办节点
			ps = conn.prepareStatement(" select SFCL from LC_DY where FYDM=? and LCH=? ");
			// Pending rows ('1'/'2') are set to '5' only when SFCL is "0" or null. A blank SFCL is
			// not mapped to "0" here, so the rows stay pending.
			ps.setString(1, fydm);
			ps.setString(2, lch);
			rs = ps.executeQuery();
			if (rs.next()){
				String sfcl = rs.getString(1);
				if(sfcl == null)
					sfcl = "0";
				if(sfcl.equals("0")){
					ps = conn.prepareStatement("update LCSL_JD set CLBZ='5' where LCH=? and SLH=? and (CLBZ='1' or CLBZ='2') ");
					ps.setString(1, lch);
					ps.setString(2, slh);
					n = ps.executeUpdate();
				}
			}

			// 判断是否有业务处理结束节点,没有就增加
			int num_p255 = 0;
			// The end node is added only once, however many times the instance is finished.
			ps = conn.prepareStatement(" select count(*) from LCSL_JD where LCH=? and SLH=? and JDBH=? ");
			ps.setString(1, lch);
			ps.setString(2, slh);
			ps.setString(3, "p_255");
			rs = ps.executeQuery();
			if (rs.next()){
				num_p255 = rs.getInt(1);
			}
			if (num_p255 == 0) {
				ps = conn.prepareStatement("select max(XH) from LCSL_JD where LCH = ? and SLH = ?");
				ps.setString(1, lch);
				ps.setString(2, slh);
				rs = ps.executeQuery();
				String xh = "";
				if (rs.next()) {
					xh = rs.getString(1);
					if (xh == null)
						xh = "000";
					if (xh.trim().equals("")) {
						xh = "000";
					}
				} else {
					xh = "000";
				}
				String new_xh = df.format(Integer.parseInt(xh) + 1);
				// The end row is written as already handled, with the same time for creation and
				// handling, and numbered after the highest XH.
				ps = conn.prepareStatement("insert into LCSL_JD(LCH,SLH,XH,JDBH,JDMC,CLBZ,CJSJ,CLSJ,FYDM,YYDM) values (?,?,?,'p_255','结束','3',?,?,?,?) ");
				int i = 0;
				String s1 = sdf.format(new java.sql.Timestamp(System.currentTimeMillis()));
				ps.setString(++i, lch);
				ps.setString(++i, slh);
				ps.setString(++i, new_xh);
				ps.setString(++i, s1);
				ps.setString(++i, s1);
				ps.setString(++i, fydm);
				ps.setString(++i, lch.substring(0,4));
				n = ps.executeUpdate();
				if (n != 1) {
					conn.rollback();
					return "err 插入流程实例节点处理";
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
			return "err 流程办结函数异常";
		} finally {
			if (rs != null) {
				rs.close();
			}
			if (ps != null) {
				ps.close();
			}
		}
		return rtn;
	}

	/**
	 * 判断流程是否可以继续处理
	 * @param lch
	 * @return 0：不可以 1：可以
	 * @throws SQLException
	 */
	public String getSfclOfLc(String lch) throws SQLException {
		// Returns "0" when SFCL is null, blank or "0", "1" for any other value, and an "err"
		// string when the flow has no row for this court.
		PreparedStatement ps = null;
		ResultSet rs = null;
		String rtn = "1";
		try {
			ps = conn.prepareStatement("select SFCL from LC_DY where FYDM=? and LCH=?");
			ps.setString(1, fydm);
			ps.setString(2, lch);
			rs = ps.executeQuery();
			if(rs.next()){
				String sfcl = rs.getString(1);
				if(sfcl == null)
					sfcl = "";
				// This blank handling matches the one flow_jdtj and gljd_sfyxcl apply to SFCL.
				if(sfcl.trim().equals("") || sfcl.equals("0"))
					rtn = "0";
			}else{
				return "err 流程查询出错";
			}
		} catch (Exception e) {
			e.printStackTrace();
			return "err 获取流程是否可以继续处理函数异常";
		}finally{
			if (rs != null) {
				rs.close();
			}
			if (ps != null) {
				ps.close();
			}
		}
		return rtn;
	}
	
	/**
	 * 判断流程实例是否处于激活状态
	 * @param lch
	 * @param slh
	 * @return 0：未激活 1：激活
	 * @throws SQLException
	 */
	public String getSfactOfLcsl(String lch, String slh) throws SQLException {
		// Returns "0" when SFACT is null, blank or "0", "1" for any other value, and an "err"
		// string when the instance has no row.
		PreparedStatement ps = null;
		ResultSet rs = null;
		String rtn = "1";
		try {
			ps = conn.prepareStatement("select SFACT from LCSL where LCH=? AND SLH=? ");
			ps.setString(1, lch);
			ps.setString(2, slh);
			rs = ps.executeQuery();
			if(rs.next()){
				String sfact = rs.getString(1);
				if(sfact == null)
					sfact = "";
				if(sfact.trim().equals("") || sfact.equals("0"))
					rtn = "0";
			}else{
				return "err 流程实例查询出错";
			}
		} catch (SQLException e) {
			e.printStackTrace();
			return "err 获取流程实例是否激活状态函数异常";
		}finally{
			if (rs != null) {
				rs.close();
			}
			if (ps != null) {
				ps.close();
			}
		}
		return rtn;
	}

	/**
	 * 竞争申请
	 * 
	 * @param lch
	 * @param slh
	 * @param xh
	 * @param yhdm
	 * @return
	 */
	public String doCompete(String lch, String slh, String xh, String yhdm) {
		// Lets one user claim a row shared by several users: CYZ becomes ",yhdm," and CLBZ becomes
		// '2', and the connection is committed. It returns "1" on success and plain Chinese
		// messages without an "err" prefix otherwise.
		String sql = "";
		String cyz = "";
		String clbz = "";
		int pos = -1;

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			sql = "select CYZ,CLBZ from LCSL_JD where LCH =? and SLH =? and XH =?";
			pstmt = conn.prepareStatement(sql);
			pstmt.setString(1, lch);
			pstmt.setString(2, slh);
			pstmt.setString(3, xh);
			rs = pstmt.executeQuery();
			if (rs.next()) {
				cyz = rs.getString("CYZ");
				clbz = rs.getString("CLBZ");
				// A null CLBZ counts as '1', so it can be claimed.
				if (clbz == null)
					clbz = "1";
				if (!clbz.equals("1"))
					return "节点未活动或不能竞争";
			} else {
				return "节点不存在";
			}

			if (cyz == null)
				cyz = "";
			cyz = cyz.trim();
			if (cyz.equals(""))
				return "参与者为空";

			// Finds the comma after the first user. If that comma is the last character, CYZ holds
			// one user. For example, ",u1," gives 3, which equals length − 1, so there is no
			// contest. ",u1,u2," gives 3, which is not 6, so the claim goes ahead.
			pos = cyz.indexOf(",", 1);
			if (pos == (cyz.length() - 1))
				return "该节点不需要竞争";

			// The claim replaces the whole participant list with the claimant, so the other users
			// lose the row.
			sql = "update LCSL_JD set CYZ =?,CLBZ = '2' where  LCH =? and SLH =? and XH =?";
			pstmt = conn.prepareStatement(sql);
			pstmt.setString(1, "," + yhdm + ",");
			pstmt.setString(2, lch);
			pstmt.setString(3, slh);
			pstmt.setString(4, xh);
			if (pstmt.executeUpdate() <= 0)
				return "提交处理出错";
			// This commit also makes permanent any earlier uncommitted work on the shared
			// connection.
			conn.commit();
		} catch (Exception e) {
			e.printStackTrace();
			return "处理过程中出现异常";
		} finally {
			try {
				if (rs != null)
					rs.close();
				if (pstmt != null)
					pstmt.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return "1";
	}

	/**
	 * 检查状态
	 * 
	 * @param lch
	 * @param slh
	 * @param xh
	 * @param yhdm
	 * @return
	 * @throws SQLException
	 */
	public String checkZT(String lch, String slh, String xh, String yhdm)
			throws SQLException {
		// Decides whether yhdm may work on row XH. It returns "1" when the user may go on, "2"
		// when the row was just claimed through doCompete, and otherwise an "err" string
		// explaining the row's state.
		PreparedStatement ps = null;
		ResultSet rs = null;
		String cyz = "";
		String clbz = "";
		String yhxm = "";
		String lcrtn = "";
		String rtn = "1";
		try {
			ps = this.conn
					.prepareStatement("select CYZ,CLBZ from LCSL_JD where LCH = ? and SLH = ? and XH = ? ");
			ps.setString(1, lch);
			ps.setString(2, slh);
			ps.setString(3, xh);
			rs = ps.executeQuery();
			if (rs.next()) {
				cyz = rs.getString(1);
				clbz = rs.getString(2);

				// For a finished row: the sole handler is told it is done. A user who is not in
				// CYZ is told who handled it. A user listed among several passes on to return "1".
				if (clbz.equals("3")) {
					// 已办结
					if (cyz.equals("," + yhdm + ",")) {
						return "err 节点已处理完成";
					} else {
						// The name lookup uses CYZ without its outer commas, so it finds a name
						// only when one user is listed. Otherwise yhxm stays "".
						if (cyz.indexOf("," + yhdm + ",") < 0) {
							if (cyz.startsWith(",")) {
								cyz = cyz.substring(1);
							}
							if (cyz.endsWith(",")) {
								cyz = cyz.substring(0, cyz.length() - 1);
							}
							ps = this.conn
									.prepareStatement("select YHXM from T_USER where yhdm=? ");
							// T_USER is searched by the stripped CYZ string.
							ps.setString(1, cyz);
							rs = ps.executeQuery();
							if (rs.next()) {
								yhxm = rs.getString(1);
							}
							return "err 节点已被" + yhxm + "处理";
						}
					}
				}

				if (clbz.equals("4")) {
					return "err 节点已被退回";
				}

				if (clbz.equals("5")) {
					return "err 节点已被中止";
				}

				if (clbz.equals("6")) {
					return "err 节点未被激活";
				}

				if (clbz.equals("7")) {
					return "err 节点已被撤销";
				}

				// For a pending row, the sole handler or any listed user gets "1". Anyone else is
				// told who holds it.
				if (clbz.equals("2")) {
					// 待办
					if (cyz.equals("," + yhdm + ",")) {
						rtn = "1";
					} else {
						if (cyz.indexOf("," + yhdm + ",") < 0) {
							if (cyz.startsWith(",")) {
								cyz = cyz.substring(1);
							}
							if (cyz.endsWith(",")) {
								cyz = cyz.substring(0, cyz.length() - 1);
							}
							ps = this.conn
									.prepareStatement("select YHXM from T_USER where yhdm=? ");
							ps.setString(1, cyz);
							rs = ps.executeQuery();
							if (rs.next()) {
								yhxm = rs.getString(1);
							}
							return "err 节点已被" + yhxm + "处理";
						}
					}
				}

				// A shared row is claimed on the spot. This commits the connection through
				// doCompete.
				if (clbz.equals("1")) {
					// 待竞争
					lcrtn = this.doCompete(lch, slh, xh, yhdm);
					// doCompete's messages never start with "err", so failures reach the last
					// branch and get an "err " prefix.
					if (lcrtn.equals("1")) {
						rtn = "2";
					} else if (lcrtn.startsWith("err")) {
						rtn = lcrtn;
					} else if (!(lcrtn.equals("该节点不需要竞争") && cyz.equals("," + yhdm + ","))) {
						rtn = "err " + lcrtn;
					}
				}
			} else {
				return "err 流程实例节点查询出错";
			}
		} catch (SQLException e) {
			e.printStackTrace();
			return "err 检查状态函数异常";
		} finally {
			if (rs != null) {
				rs.close();
			}
			if (ps != null) {
				ps.close();
			}
		}
		return rtn;
	}
	
	/**
	 * 流程提交孤立类节点
	 * @param lch
	 * @param slh
	 * @param jdbh
	 * @param yhdm
	 * @return
	 * @throws SQLException
	 */
	public String flow_gljdtj(String lch, String slh, String jdbh, String yhdm)
			throws SQLException {
		// Records a submission of an isolated node in LCSL_SPJD. DQJD is set to the related node
		// the user is currently pending on, or "" for the creator. It returns "1" or an "err"
		// string.
		PreparedStatement ps = null;
		ResultSet rs = null;
		String xh = "";
		String new_xh = "";
		String jdmc = "";
		String ywcl = "";
		String gljd = "";
		String dqjd = "";
		try {
			// 获取节点序号
			ps = conn.prepareStatement("select max(XH) from LCSL_SPJD where LCH = ? and SLH = ?");
			// LCSL_SPJD has its own numbering, separate from LCSL_JD. With no rows the first XH is
			// "001".
			ps.setString(1, lch);
			ps.setString(2, slh);
			rs = ps.executeQuery();
			if (rs.next()) {
				xh = rs.getString(1);
				if (xh == null)
					xh = "000";
				if (xh.trim().equals("")) {
					xh = "000";
				}
			} else {
				xh = "000";
			}
			// For example, a maximum of "012" gives "013".
			new_xh = df.format(Integer.parseInt(xh) + 1);

			// 查询孤立类节点信息
			ps = conn.prepareStatement(" select JDMC,YWCL,GLJD from LC_GLJD where LCH=? and JDBH=? and FYDM=?");
			ps.setString(1, lch);
			ps.setString(2, jdbh);
			ps.setString(3, fydm);
			rs = ps.executeQuery();
			if (rs.next()) {
				jdmc = rs.getString(1);
				ywcl = rs.getString(2);
				gljd = rs.getString(3);
			} else {
				return "err 孤立节点信息查询失败";
			}
			
			// 查询流程实例创建者
			ps = conn.prepareStatement(" select CJZ from LCSL where LCH=? and SLH=?");
			ps.setString(1, lch);
			ps.setString(2, slh);
			rs = ps.executeQuery();
			if (rs.next()) {
				String cjz = rs.getString(1);
				if(cjz == null){
					cjz = "";
				}
				//判断流程实例创建者是否是当前处理人
				if(yhdm.equals(cjz.trim())){//当前用户为流程实例创建者
					// The creator, compared after trimming, is not tied to any related node.
					dqjd = "";
				}else{
					// 查询关联节点的参与者是否有当前人
					if (gljd == null)
						gljd = "";
					// GLJD lists related node numbers separated by commas. For each one, a pending
					// row whose CYZ is exactly ",yhdm," is searched for. A match on a later node
					// in the list replaces an earlier one.
					if (!"".equals(gljd.trim())) {
						String[] gljds = gljd.split(",");
						if (gljds.length > 0) {
							for (int i = 0; i < gljds.length; i++) {
								String gljdbh = gljds[i];
								ps = conn
										.prepareStatement(" select CYZ from LCSL_JD where LCH=? and SLH=? and JDBH=? and CLBZ='2'");
								ps.setString(1, lch);
								ps.setString(2, slh);
								ps.setString(3, gljdbh);
								rs = ps.executeQuery();
								// The exact-equality test does not match rows that list several
								// users.
								while (rs.next()) {
									String cyz = rs.getString(1);
									if (("," + yhdm + ",").equals(cyz)) {
										dqjd = gljdbh;
										break;
									}
								}
							}
						}
					}
				}
				
				// 插入当前流程实例的孤立节点
				String s1 = sdf.format(new java.sql.Timestamp(System.currentTimeMillis()));
				// CYZ is stored with the usual commas, and CLSJ is the submit time.
				ps = this.conn
						.prepareStatement(" insert into LCSL_SPJD(LCH,SLH,XH,JDBH,JDMC,CYZ,CLSJ,YWCL,FYDM,DQJD) values(?,?,?,?,?,?,?,?,?,?) ");
				ps.setString(1, lch);
				ps.setString(2, slh);
				ps.setString(3, new_xh);
				ps.setString(4, jdbh);
				ps.setString(5, jdmc);
				ps.setString(6, "," + yhdm + ",");
				ps.setString(7, s1);
				ps.setString(8, ywcl);
				ps.setString(9, fydm);
				// DQJD stays "" when the user matched no related node.
				ps.setString(10,dqjd);

				int n = ps.executeUpdate();
				if (n == 1) {
					return "1";
				} else {
					conn.rollback();
				}
			}else{
				return "err 查询流程实例创建者失败";
			}
		} catch (Exception e) {
			e.printStackTrace();
			return "err 孤立节点提交函数异常";
		} finally {
			if (rs != null) {
				rs.close();
			}
			if (ps != null) {
				ps.close();
			}
		}
		return "err 插入流程实例孤立节点出错";
	}
	
	/**
	 * 获取孤立节点的条件
	 * @param lch
	 * @param slh
	 * @param jdbh
	 * @param yhdm
	 * @return
	 * @throws SQLException
	 */
	public String gljd_sfyxcl(String lch, String slh, String jdbh, String yhdm) 
			throws SQLException {
		// Returns "1" when the user may submit the isolated node: they are the creator, the node
		// has no related nodes, or they appear in a pending row ('1'/'2') of a related node. It
		// returns "0" otherwise, and an "err" string for finished flows or missing rows.
		String gljd = "";
		//判断当前用户是否是流程的创建者，是则默认有处理权
		//判断当前处理人是否处于已处理或待处理状态
		StringBuffer sfdqclr = new StringBuffer("");
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			//查询流程实例是否结束
			ps = conn.prepareStatement("select SFWC from LCSL where LCH = ? and SLH = ?");
			ps.setString(1, lch);
			ps.setString(2, slh);
			rs = ps.executeQuery();
			if(rs.next()){
				String lsSfwc = rs.getString(1);
				if(lsSfwc == null){
					lsSfwc = "0";
				}
				if(lsSfwc.trim().equals(""))
					lsSfwc = "0";
				// A finished or stopped instance is refused only when its flow's SFCL is "0", null
				// or blank.
				if(lsSfwc.equals("1") || lsSfwc.equals("2")){
					ps = conn.prepareStatement("select SFCL from LC_DY where FYDM = ? and LCH = ?");
					ps.setString(1, fydm);
					ps.setString(2, lch);
					rs = ps.executeQuery();
					if(rs.next()){
						String sfcl = rs.getString(1);
						if(sfcl == null)
							sfcl = "0";
						if(sfcl.trim().equals(""))
							sfcl = "0";
						if(sfcl.equals("0")){
							return "err 流程已经完成或中止";
						}
					}
				}
			}
			//判断当前用户是否为当前流程实例创建者
			ps = conn.prepareStatement(" select CJZ from LCSL where LCH=? and SLH=?");
			ps.setString(1, lch);
			ps.setString(2, slh);
			rs = ps.executeQuery();
			if (rs.next()) {
				String cjz = rs.getString(1);
				if(cjz == null){
					cjz = "";
				}
				//判断流程实例创建者是否是当前处理人
				if(yhdm.equals(cjz))//当前用户为流程实例创建者
					return "1";
				
				// The creator check above is an exact comparison with no trimming, unlike
				// flow_gljdtj.
				ps = conn.prepareStatement(" select GLJD from LC_GLJD where LCH=? and JDBH=? and FYDM=? ");
				ps.setString(1, lch);
				ps.setString(2, jdbh);
				ps.setString(3, fydm);
				rs = ps.executeQuery();
				if(rs.next()){
					gljd = rs.getString(1);
					if(gljd == null)
						gljd = "";
					if(!gljd.equals("")){
						// Leading and trailing commas are removed so the split gives no empty node
						// numbers.
						if(gljd.startsWith(",")){
							gljd = gljd.substring(1);
						}
						if(gljd.endsWith(",")){
							gljd = gljd.substring(0,gljd.length() - 1);
						}
						String[] gljds = gljd.split(",");
						if(gljds.length > 0){
							for(int i = 0; i < gljds.length; i++){
								String gljdbh = gljds[i];
								ps = conn.prepareStatement(" select CYZ from LCSL_JD where LCH=? and SLH=? and JDBH=? and (CLBZ='2' or CLBZ='1')");
								ps.setString(1, lch);
								ps.setString(2, slh);
								ps.setString(3, gljdbh);
								rs = ps.executeQuery();
								// Each pending row adds "1," when the user is listed in its CYZ
								// and "0," when not.
								while(rs.next()){
									String cyz = rs.getString(1);
									if(cyz.indexOf(","+ yhdm + ",") != -1){
										sfdqclr.append("1,");
									}else{
										sfdqclr.append("0,");
									}
								}
							}
							// No "1" means the user is on no pending row, including the case where
							// the related nodes have no pending rows at all.
							if(sfdqclr.toString().indexOf("1") < 0){
								return "0";
							}
						}
					}
				}else{
					return "err 查询孤立节点的关联节点失败";
				}
			}else{
				return "err 查询流程实例创建者失败";
			}
		} catch (Exception e) {
			e.printStackTrace();
			return " err ";
		} finally {
			if (rs != null) {
				rs.close();
			}
			if (ps != null) {
				ps.close();
			}
		}
		// Also reached when GLJD is empty, so an isolated node without related nodes is open to
		// everyone.
		return "1";
	}
	
	/**
	 * 判断当前处理人是否有处理权
	 * 1、查询流程当前流转到的处理人;
	 * 2、判断流程实例创建者是否是当前处理人;
	 * @param lch
	 * @param slh
	 * @param jdbh
	 * @param yhdm
	 * @return
	 * @throws Exception
	 */
	public String sfyxcl(String lch, String slh, String jdbh,String yhdm) 
			throws SQLException {
		// Returns "1" when the user may handle node jdbh, and "0" otherwise or after any
		// exception. There are two ways to get "1": the resolved participants are exactly this
		// user, who is also the creator, on an unfinished instance; or the user is listed on a
		// pending row of the node.
		int cnt = 0;
		String cyz = "";
		String cyzbds = "";
		String lscjz = "", lssfwc = "";
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			//查询人员
			ps = conn.prepareStatement("select CYZBDS from LC_JD where FYDM=? AND LCH=? AND JDBH=?");
			ps.setString(1, fydm);
			ps.setString(2, lch);
			ps.setString(3, jdbh);
			rs = ps.executeQuery();
			if(rs.next()){
				cyzbds = rs.getString(1);
				FlowWork fw = new FlowWork(conn);  
				// cyz stays "" when the node has no definition row, which rules out the creator
				// path.
				cyz = fw.flow_cyz(lch, slh, cyzbds, fydm, "");				
			}
			
			//查询创建者
			ps = conn.prepareStatement("select CJZ from LCSL where LCH=? and SLH=?");
			ps.setString(1, lch);
			ps.setString(2, slh);
			rs = ps.executeQuery();
			if(rs.next()){
				lscjz = rs.getString(1);
			}
			
			//流程是否完成
			ps = conn.prepareStatement("select SFWC from LCSL where LCH = ? and SLH = ?");
			ps.setString(1, lch);
			ps.setString(2, slh);
			rs = ps.executeQuery();
			if(rs.next()){
				lssfwc = rs.getString(1);
			}
			
			// All three conditions must hold. SFWC must be exactly "0"; a null SFWC throws here
			// and ends in the catch with "0".
			if(cyz.equals("," + yhdm + ",") && yhdm.equals(lscjz) && lssfwc.equals("0")){//流程实例未完成，当前用户为创建者，默认有处理权
				return "1";
			}else{
				// The user code is wrapped in commas so that charindex matches whole entries of
				// CYZ.
				ps = conn.prepareStatement(" select count(*) from LCSL_JD where LCH=? and SLH=? and JDBH=? and (CLBZ='1' or CLBZ='2') and charindex(?,CYZ)>0 ");
				ps.setString(1, lch);
				ps.setString(2, slh);
				ps.setString(3, jdbh);
				ps.setString(4, "," + yhdm + ",");
				rs = ps.executeQuery();
				if (rs.next()) {
					cnt = rs.getInt(1);
				}
				// A count above zero means at least one pending row of this node lists the user.
				if (cnt > 0) {
					return "1";
				} else {//流程中断等其他非正常原因，默认没有处理权
					return "0";
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return "0";
		} finally {
			if (rs != null) {
				rs.close();
			}
			if (ps != null) {
				ps.close();
			}
		}
	}
	
	/**
	 * 判断留转类节点（会签、并行）是直接留转还是弹出加签页面
	 * @param lch
	 * @param slh
	 * @param jdbh
	 * @param yhdm
	 * @return
	 * -3：流程实例已完成
	 * -2：其他类
	 * -1：加签
	 * 1-XH：直接流转
	 * 2：当前用户无待处理节点
	 */
	public String lzOrcl(String lch, String slh, String jdbh, String yhdm) 
			throws SQLException {
		// Turns sfyxcl's answer into one of the codes listed above. With no handling right it
		// checks completion and creator; with the right it finds the user's first pending XH on
		// the node. On an exception it returns "".
		PreparedStatement ps = null;
		ResultSet rs = null;
		String sql = "";
		int cnt = 0;
		String xh = "";
		String lscjz = "", lssfwc = "";
		String sfyxcl = "";//是否有处理权
		String rtn = "";
		try {
			// The right is checked first, so the instance lookups run only when that answer is
			// "0".
			sfyxcl = this.sfyxcl(lch, slh, jdbh, yhdm);
			if(sfyxcl.equals("0")){//没有留转权限，加签（可能成为结束节点）
				sql = "select CJZ from LCSL where LCH=? and SLH=?";
				ps = this.conn.prepareStatement(sql);
				ps.setString(1, lch);
				ps.setString(2, slh);
				rs = ps.executeQuery();
				if(rs.next()){
					lscjz = rs.getString(1);
				}
				
				ps = conn.prepareStatement("select SFWC from LCSL where LCH = ? and SLH = ?");
				ps.setString(1, lch);
				ps.setString(2, slh);
				rs = ps.executeQuery();
				if(rs.next()){
					lssfwc = rs.getString(1);
				}
				// A null SFWC throws here, which is caught and leaves rtn as "".
				if(!lssfwc.equals("1") && !lssfwc.equals("2")){
					if(yhdm.equals(lscjz)){//流程创建者
						rtn = "-1";//加签
					}else{//非流程创建者，无加签权限
						rtn = "-2";
					}
				}else{
					rtn = "-3";//实例流程已完成
				}
			}else{//有留转权限
				// Same match as sfyxcl. Only the first matching row is used when the user has
				// several.
				sql = " select XH from LCSL_JD where LCH=? and SLH=? and JDBH=? and (CLBZ='1' or CLBZ='2') and charindex(?,CYZ)>0 ";
				ps = this.conn.prepareStatement(sql);
				ps.setString(1, lch);
				ps.setString(2, slh);
				ps.setString(3, jdbh);
				ps.setString(4, "," + yhdm + ",");
				rs = ps.executeQuery();
				// For example, a pending row with XH "006" gives "1-006".
				if (rs.next()) {
					xh = rs.getString(1);
					cnt = 1;
				}
				if (cnt > 0) {//当前用户有待处理节点，直接留转
					rtn = "1-" + xh;
				}else{
					rtn = "2";//当前用户无待处理节点
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (rs != null) {
				rs.close();
			}
			if (ps != null) {
				ps.close();
			}
		}
		return rtn;
	}
	
	/**
	 * 删除流程实例的所有数据表
	 * @param lch
	 * @param slh
	 * @return
	 * @throws Exception
	 */
	public boolean delLCSL(String lch, String slh) throws SQLException {
		// Deletes every row of one instance from the nine related tables in a single batch. It
		// returns false after rolling back on failure. A null lch or slh deletes nothing and
		// returns true.
		Statement st = null;
		try {
			// Null keys are treated as "nothing to delete".
			if (lch == null || slh == null){
				return true;
			}
			// Quotes are doubled because the keys are placed inside single-quoted literals below.
			lch = escapeSql(lch);
			slh = escapeSql(slh);

			st = conn.createStatement();
			st.addBatch("delete from AJ_LC where LCH='" + lch + "' and SLH='"
					+ slh + "'");
			st.addBatch("delete from AJ_LCFJ where LCH='" + lch + "' and SLH='"
					+ slh + "'");
			st.addBatch("delete from LCSL where LCH='" + lch + "' and SLH='"
					+ slh + "'");
			st.addBatch("delete from LCSL_JD where LCH='" + lch + "' and SLH='"
					+ slh + "'");
			st.addBatch("delete from LCSL_JDCLFS where LCH='" + lch + "' and SLH='"
					+ slh + "'");
			st.addBatch("delete from LCSL_SPJD where LCH='" + lch + "' and SLH='"
					+ slh + "'");
			st.addBatch("delete from LCSL_QJBL where LCH='" + lch + "' and SLH='"
					+ slh + "'");
			st.addBatch("delete from LCSL_XPX where LCH='" + lch + "' and SLH='"
					+ slh + "'");
			st.addBatch("delete from LCSL_ZYX where LCH='" + lch + "' and SLH='"
					+ slh + "'");
			// The deletes are not committed here, so they take effect only when the caller commits
			// the shared connection.
			st.executeBatch();
		} catch (Exception e) {
			e.printStackTrace();
			// The rollback also discards any other uncommitted work on the connection.
			conn.rollback();
			return false;
		} finally {
			DBUtils.close(null, st, null);
		}
		return true;
	}
	
	/*
	 * 复制流程实例到新流程
	 */
	public String doCopyLc(String lch, String slh, String newlch) throws SQLException{
		// Copies every row of an instance into a new SLH under newlch, across eight tables, and
		// returns the new SLH or "err". The copy of AJ_LC and LCSL must each insert at least one
		// row. The other tables may copy none.
		ResultSet rs = null;
		Statement st = null;
		String sql = "";
		String maxslh = "";
		String newslh = "";
		int rows = 0;
		try {
			// A null newlch is not checked here.
			if(lch == null || slh == null){
				return "err";
			}
			lch = escapeSql(lch);
			slh = escapeSql(slh);
			newlch = escapeSql(newlch);
			
			st = conn.createStatement();
			
			//查询新流程的最大受理号
			if(lch.equals(newlch)){//同类流程
				// Both branches read the largest SLH of the target flow, because lch equals newlch
				// in the first branch.
				sql = "select max(SLH) SLH from LCSL where LCH ='" + lch + "'";
			}else{//不同流程
				sql = "select max(SLH) SLH from LCSL where LCH ='" + newlch + "'";
			}
			rs = st.executeQuery(sql);
			if(rs.next()){
				maxslh = rs.getString("SLH");
			}
			if(UtilComm.isEmpty(maxslh)){
				maxslh = "0000000000";
			}
			// For example, a maximum of "0000000041" gives "0000000042". parseInt limits SLH to
			// the int range, so a ten-digit value above 2147483647 throws and returns "err".
			newslh = new DecimalFormat("0000000000").format(Integer.parseInt(maxslh) + 1);
			
			//AJ_LC 表数据复制到新的流程中
			rows = st.executeUpdate("insert into AJ_LC(LCH, SLH, AHDM, AH, TJBM, FL, FLXH1, FLXH2, FLDM1, FLDM2, FYDM) " +
					"SELECT '" + newlch + "','" + newslh + "', AHDM , AH , TJBM, FL, FLXH1, FLXH2, FLDM1, FLDM2, FYDM" +
					" FROM AJ_LC where LCH='" + lch + "' and SLH='" + slh + "'");
			// An instance without an AJ_LC row cannot be copied. The returns of "err" here do not
			// roll back, so the caller must roll back to discard partial copies.
			if(rows <= 0){
				return "err";
			}
			
			//LCSL  表数据复制到新的流程中
			rows = st.executeUpdate("insert into LCSL(LCH, SLH,FYDM ,CJZ, CJRQ, DQJDMC, DQCLR, DQJDSJ," +
					"JSRQ, SFWC, SLBT , SFACT,LCLX ,YYDM) " +
					"SELECT '" + newlch + "','" + newslh + "', FYDM ,CJZ, CJRQ, DQJDMC, DQCLR, DQJDSJ, " +
					"JSRQ ,SFWC, SLBT , SFACT,LCLX,YYDM" +
					" FROM LCSL where LCH='" + lch + "' and SLH='" + slh + "'");
			if(rows <= 0){
				return "err";
			}
			
			//LCSL_JD 表数据复制到新的流程中
			st.executeUpdate("insert into LCSL_JD(LCH,SLH,XH,FYDM,CLBZ,QXDW,CWBZ,FLAG,JDBH,JDBZ,YJDBH,SYQJBL," +
					"JDMC,CJSJ,CLQX,CLSJ,CYZ,BEIZ,YXH,YWCL,JDBZ1,XZXH,YYDM) " +
					"SELECT '" + newlch + "','" + newslh + "', XH, FYDM,CLBZ,QXDW,CWBZ,FLAG,JDBH,JDBZ,YJDBH," +
					"SYQJBL,JDMC,CJSJ,CLQX,CLSJ,CYZ,BEIZ,YXH,YWCL,JDBZ1,XZXH,YYDM" +
					" FROM LCSL_JD where LCH='" + lch + "' and SLH='" + slh + "'");

			//孤立节点
			st.executeUpdate("insert into LCSL_SPJD(LCH,SLH,XH,JDBH,JDMC,CYZ,CLSJ,YWCL,FYDM,DQJD) " +
					"SELECT '" + newlch + "','" + newslh + "', XH, JDBH,JDMC,CYZ,CLSJ,YWCL,FYDM,DQJD" +
					" FROM LCSL_SPJD where LCH='" + lch + "' and SLH='" + slh + "'");
			
			//LCSL_JDCLFS 表数据复制到新的流程中
			st.executeUpdate("insert into LCSL_JDCLFS(LCH, SLH, XZXH,CLFS,LZFS) SELECT '" + newlch + "','" + newslh + "', XZXH,CLFS,LZFS" +
					" FROM LCSL_JDCLFS where LCH='" + lch + "' and SLH='" + slh + "'");
			
			//LCSL_QJBL 表数据复制到新的流程中
			st.executeUpdate("insert into LCSL_QJBL(LCH, SLH, BLMC, BLLX, BLZ) SELECT '" + newlch + "','" + newslh + "', BLMC, BLLX, BLZ" +
					" FROM LCSL_QJBL where LCH='" + lch + "' and SLH='" + slh + "'");
			
			//LCSL_XPX  表数据复制到新的流程中
			st.executeUpdate("insert into LCSL_XPX(LCH, SLH, XH,FYDM,SFWC,WCJG,JDBH,CJSJ) SELECT '" + newlch + "','" + newslh + "', XH, FYDM,SFWC,WCJG,JDBH,CJSJ" +
					" FROM LCSL_XPX where LCH='" + lch + "' and SLH='" + slh + "'");
			
			//LCSL_ZYX  表数据复制到新的流程中
			st.executeUpdate("insert into LCSL_ZYX(LCH, SLH, XH,FYDM,ZYXBH,KSJD,JSJD,ZYXMC,KSJDXH,JSJDXH) SELECT '" + newlch + "','" + newslh + "', XH, FYDM,ZYXBH,KSJD,JSJD,ZYXMC,KSJDXH,JSJDXH" +
					" FROM LCSL_ZYX where LCH='" + lch + "' and SLH='" + slh + "'");
			
			// The copies are not committed here.
			return newslh;
		} catch (Exception e) {
			e.printStackTrace();
			return "err";
		} finally {
			DBUtils.close(null, st, rs);
		}
	}

	/*
	 * 变更流程条线
	 */
	public String updateLCSL(String lch, String slh, String newlch) throws SQLException{
		// Moves an instance to flow newlch under a freshly numbered SLH by rewriting LCH and SLH
		// in seven tables, and returns the new SLH or "err".
		PreparedStatement ps = null;
		ResultSet rs = null;
		String maxslh = "0000000000";
		String newslh = "";
		int rows = 0;
		try {
			if(lch == null || slh == null){
				return "err";
			}

			//查询新流程的最大受理号
			ps = this.conn.prepareStatement("select max(SLH) SLH from LCSL where LCH =?");
			// Both branches bind the target flow, because lch equals newlch in the first branch.
			if(lch.equals(newlch)){//同类流程
				ps.setString(1, lch);
			}else{//不同流程
				ps.setString(1, newlch);
			}
			rs = ps.executeQuery();
			if(rs.next()){
				maxslh = rs.getString(1);
			}
			if(UtilComm.isEmpty(maxslh)){
				maxslh = "0000000000";
			}
			// Numbering works the same way as doCopyLc, zero-padded to ten digits.
			newslh = new DecimalFormat("0000000000").format(Integer.parseInt(maxslh) + 1);
			
			//AJ_LC表
			ps = this.conn.prepareStatement("update AJ_LC set LCH=?,SLH=? where LCH=? and SLH=?");
			ps.setString(1, newlch);
			ps.setString(2, newslh);
			ps.setString(3, lch);
			ps.setString(4, slh);
			rows = ps.executeUpdate();
			// The instance must have AJ_LC and LCSL rows. For the other tables, a count of zero
			// rows is accepted.
			if(rows <= 0){
				return "err";
			}
			
			//LCSL表
			ps = this.conn.prepareStatement("update LCSL set LCH=?,SLH=? where LCH=? and SLH=?");
			ps.setString(1, newlch);
			ps.setString(2, newslh);
			ps.setString(3, lch);
			ps.setString(4, slh);
			rows = ps.executeUpdate();
			if(rows <= 0){
				return "err";
			}
			
			//LCSL_JD表
			ps = this.conn.prepareStatement("update LCSL_JD set LCH=?,SLH=? where LCH=? and SLH=?");
			ps.setString(1, newlch);
			ps.setString(2, newslh);
			ps.setString(3, lch);
			ps.setString(4, slh);
			// The node rows follow the instance to its new key, so later lookups by LCH and SLH
			// still find them.
			ps.executeUpdate();
			
			//LCSL_SPJD表
			ps = this.conn.prepareStatement("update LCSL_SPJD set LCH=?,SLH=? where LCH=? and SLH=?");
			ps.setString(1, newlch);
			ps.setString(2, newslh);
			ps.setString(3, lch);
			ps.setString(4, slh);
			ps.executeUpdate();
			
			//LCSL_JDCLFS表
			ps = this.conn.prepareStatement("update LCSL_JDCLFS set LCH=?,SLH=? where LCH=? and SLH=?");
			ps.setString(1, newlch);
			ps.setString(2, newslh);
			ps.setString(3, lch);
			ps.setString(4, slh);
			ps.executeUpdate();
			
			// LCSL_QJBL表
			ps = this.conn.prepareStatement("update LCSL_QJBL set LCH=?,SLH=? where LCH=? and SLH=?");
			ps.setString(1, newlch);
			ps.setString(2, newslh);
			ps.setString(3, lch);
			ps.setString(4, slh);
			ps.executeUpdate();
			
			//LCSL_ZYX表
			ps = this.conn.prepareStatement("update LCSL_ZYX set LCH=?,SLH=? where LCH=? and SLH=?");
			ps.setString(1, newlch);
			ps.setString(2, newslh);
			ps.setString(3, lch);
			ps.setString(4, slh);
			ps.executeUpdate();
			
			// LCSL_XPX表
			ps = this.conn.prepareStatement("update LCSL_XPX set LCH=?,SLH=? where LCH=? and SLH=?");
			ps.setString(1, newlch);
			ps.setString(2, newslh);
			ps.setString(3, lch);
			ps.setString(4, slh);
			ps.executeUpdate();
			
			// Nothing is committed here, so the caller completes the move.
			return newslh;
		} catch (Exception e) {
			e.printStackTrace();
			return "err";
		} finally {
			DBUtils.close(null, null, ps, rs);
		}
	}

	// 转义SQL字符串字面量中的单引号
	private static String escapeSql(String value) {
		// Doubles each single quote so the value stays one SQL string literal. For example, a'b
		// becomes a''b, and null is returned as null.
		return value == null ? null : value.replace("'", "''");
	}
}
