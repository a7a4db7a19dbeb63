/*
 * Drives workflow instances over one shared JDBC connection. instant starts an instance. flow_jdtj
 * submits a node: it refreshes globals, evaluates transition conditions and inserts XPX, ZYX and
 * successor node rows. flow_back, flow_cancel, flow_historyback and flow_zzsl return, withdraw,
 * rewind or abort work. Constructors that take a connection turn autocommit off, so a caller ends
 * each operation with Commit or Rollback, though many failure paths roll back themselves. Results
 * are strings, and failures start with "err". The fydm field filters definition tables, and
 * flow_jdtj, flow_back and flow_cancel overwrite it with the instance's own court code.
 */
package tdh.frame.lcgl.lccl;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import tdh.frame.common.DBUtils;
import tdh.frame.common.UtilComm;
import tdh.frame.lcgl.LcglSession;
import tdh.frame.lcgl.pub.DBConnection;
import tdh.frame.web.context.WebAppContext;
import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.io.File;
import java.math.BigDecimal;
import java.sql.CallableStatement;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.sql.Time;
import java.util.HashMap;
import java.util.Map;
import tdh.frame.lcgl.AjLc;
import tdh.framework.util.StringUtils;
import java.sql.Statement;


/**
 * 功能说明：流程处理（事务控制、全局变量刷新、节点错误标志等）
 */
public class FlowWork {
	private static final int LEN3 = 3;
	private static final int LEN4 = 4;
	private static final int LEN6 = 6;
	private static final int LEN7 = 7;
	private static final int LEN10 = 11;
	private static final int LEN12 = 13;
	private static final int DAY1 = 1;
	private static final int DAY7 = 7;

	/**
	 * Shared connection for nearly every statement in the class. flow_getDybl and flow_cyzfy3 open
	 * their own connections per application code, and checkAjzt borrows a frame connection. The
	 * no-argument constructor leaves it null: Commit tolerates that, but methods that prepare
	 * statements fail.
	 */
	private Connection conn;
	/**
	 * Court code used to filter the definition tables (LC_JD, LC_ZYX, LC_DY, LC_QJBL and others)
	 * by FYDM. It starts from the session attribute or a constructor argument. flow_jdtj,
	 * flow_back and flow_cancel replace it with LCSL.FYDM of the instance they work on, so later
	 * calls on the same object see that value.
	 */
	private String fydm="";

	/**
	 * 功能说明：受理中心·流程，法院代码取自会话
	 * @param conn1 数据库链接
	 */
	public FlowWork(Connection conn1) {
		// The session lookup and the autocommit switch share one try block. If reading the session
		// attribute throws, the connection keeps its current commit mode and the error is only
		// printed.
		conn = conn1;
		try {
			fydm = LcglSession.getSessionAttribute("fydm");
			// With autocommit off, every insert and update issued through this object stays in one
			// transaction until Commit or Rollback. This lets the multi-table writes of a
			// submission succeed or fail together.
			if (conn.getAutoCommit()) {
				conn.setAutoCommit(false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 功能说明：受理中心·流程，法院代码取自会话
	 */
	public FlowWork() {
		// Only the court code is set and conn stays null. Commit then does nothing, while methods
		// that prepare statements fail.
		fydm = LcglSession.getSessionAttribute("fydm");
	}

	/**
	 * 功能说明：受理中心·流程
	 * @param conn1 数据库链接
	 * @param fydm 法院代码
	 */
	public FlowWork(Connection conn1, String fydm) {
		// Same as the one-argument form, except that the court code comes from the argument
		// instead of the session.
		conn = conn1;
		this.fydm = fydm;
		try {
			if (conn.getAutoCommit()) {
				conn.setAutoCommit(false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 功能说明：流程回滚事务
	 */
	public void Rollback() {
		// Hands the shared connection to DBUtils.roolback. Nothing else is reset, so fydm keeps
		// whatever value earlier calls gave it.
		DBUtils.roolback(conn);
	}

	/**
	 * 功能说明：流程提交事务
	 */
	public void Commit() throws SQLException {
		// Does nothing when the object was built without a connection. Otherwise it makes
		// permanent every write since the last commit, which matters because the constructors
		// turned autocommit off.
		if (conn != null) {
			conn.commit();
		}
	}

	/**
	 * Recomputes the listed process variables of one instance; qjbl is a comma-separated list of
	 * names. For each name, the definition SQL is read from LC_DYBL for the application code (the
	 * first four characters of lch) and its ":name" placeholders are filled from current variable
	 * values. The SQL then runs on the application database through flow_getDybl, and the result
	 * is type-checked and written to LCSL_QJBL.BLZ. Returns "1", or an "err ..." text after
	 * rolling back the shared connection.
	 */
	public String flow_refreshbl(String lch, String slh, String qjbl) {
		PreparedStatement ps = null;
		ResultSet rs = null;
		int i = 0;
		String lsSql = "";
		String lsTemp = "";
		String lsRtn = "1";
		String lsBllx = "";
		String lsYydm = "";

		int p1 = -1;
		int p = -1;
		int p2 = -1;
		String s1 = "";
		int n = 0;
		boolean lbBreak = false;
		StringBuffer sb = null;
		
		// MySQL needs backticks around the column named SQL, so s2 becomes a backtick there and
		// stays empty for other database types.
		String dbtype = WebAppContext.getWebConfig().getDbType();
		String s2="";
		if (dbtype.equals("mysql")){
			s2="`";
		}
	
		try {
			// A null or blank list means there are no variables to refresh: the loop is skipped
			// and the method returns "1".
			if (qjbl == null) {
				qjbl = "";
			}
	
			qjbl = qjbl.trim();
	
			while (!qjbl.equals("")) {
				// Takes the text before the first comma as the next name, so "a,b" yields "a" and
				// then "b". A comma at position 0 is not a separator (p1 must be positive), so a
				// leading comma makes the whole remainder one name.
				p1 = qjbl.indexOf(",");
				if (p1 > 0) {
					s1 = qjbl.substring(0, p1);
					qjbl = qjbl.substring(p1 + 1);
				} else {
					s1 = qjbl;
					qjbl = "";
				}
	
				lsSql = "";
				sb = new StringBuffer();
	
				// The definition is keyed by variable name and four-character application code. An
				// lch shorter than four characters throws StringIndexOutOfBoundsException, which
				// this method does not catch.
				ps = conn
						.prepareStatement("select "+s2+"SQL"+s2+",BLLX,YYDM from LC_DYBL where  BLMC = ? and YYDM=? ");
	
				ps.setString(1, s1);
				ps.setString(2, lch.substring(0, 4));
	
				rs = ps.executeQuery();
	
				if (rs.next()) {
					lsSql = rs.getString(1);
					lsBllx = rs.getString(2);
	
					if (lsSql == null) {
						lsSql = "";
					}
					lsSql = lsSql.trim();
					// An empty definition SQL means the variable is not computed here. continue
					// moves to the next name and leaves the stored value untouched.
					if (lsSql.equals("")) {
						continue;
					} else {
						// A trailing semicolon is removed so the text can be prepared as a single
						// statement.
						if (lsSql.endsWith(";")) {
							lsSql = lsSql.substring(0, lsSql.length() - 1);
						}
						lsYydm = rs.getString(3);
						if (lsYydm == null) {
							lsYydm = "";
						}
	
						lbBreak = false;
						// 将SQL中的 :变量名 替换为流程全局变量的值
						p = lsSql.indexOf(":");
						while (p > 0) {
							sb.append(lsSql.substring(0, p));
							lsSql = lsSql.substring(p + 1).trim();
							p2 = lsSql.indexOf(" ");
							if (p2 > 0) {
								lsTemp = lsSql.substring(0, p2);
								lsSql = lsSql.substring(p2);
							} else {
								lsTemp = lsSql;
								lsSql = "";
							}
	
							// flow_getglobal returns the type letter followed by the value, or
							// text starting "err " when the variable is missing or empty. An
							// unusable value stops substitution and the whole variable is skipped
							// below.
							lsTemp = flow_getglobal(lch, slh, lsTemp).trim();
							if (lsTemp.startsWith("err ")) {
								lbBreak = true;
								break;
							}
							// String values are quoted, with embedded single quotes doubled. Every
							// other type is copied without quotes only if isLiteralValue accepts
							// it for its type letter; otherwise the variable is skipped.
							if (lsTemp.startsWith("S")) {
								sb.append("'" + lsTemp.substring(1).replace("'", "''") + "'");
							} else {
								if (!isLiteralValue(lsTemp.substring(0, 1), lsTemp.substring(1).trim())) {
									lbBreak = true;
									break;
								}
								sb.append(lsTemp.substring(1));
							}
	
							p = lsSql.indexOf(":");
						}
						// sb now holds the finished SQL: the text before each placeholder, the
						// substituted values, and the tail after the last placeholder.
						if (!lbBreak) {
							sb.append(lsSql);
							lsTemp = "";
							lsTemp = flow_getDybl(lsYydm, sb.toString());
							// flow_getDybl returns the word continue when the query yields no row,
							// and the variable then keeps its previous value.
							if ("continue".equals(lsTemp)) {
								continue;
							}
	
							lsTemp = lsTemp.trim();
						} else {
							continue;
						}
					}
	
					// The result must fit the declared type. N must parse as a double, B must be
					// TRUE or FALSE in any case, D must parse as yyyy-MM-dd and T must be accepted
					// by Time.valueOf. An empty result skips the check and is stored as empty; a
					// mismatch ends the whole refresh with an error.
					if (!lsTemp.equals("")) {
						if (lsBllx.equals("N")) {
							if (!isNumber(lsTemp)) {
								lsRtn = "err " + s1 + "类型不匹配";
								break;
							}
						} else if (lsBllx.equals("B")) {
							if (!lsTemp.toUpperCase().equals("TRUE")
									&& !lsTemp.toUpperCase().equals("FALSE")) {
								lsRtn = "err " + s1 + "类型不匹配";
								break;
							}
						} else if (lsBllx.equals("D")) {
							if (!isDate(lsTemp)) {
								lsRtn = "err " + s1 + "类型不匹配";
								break;
							}
						} else if (lsBllx.equals("T")) {
							if (!isTime(lsTemp)) {
								lsRtn = "err " + s1 + "类型不匹配";
								break;
							}
						}
					}
	
					// Anything other than exactly one updated row stops the refresh with an error.
					// That happens when the instance has no LCSL_QJBL row for this name (instant
					// copies them from LC_QJBL) or has more than one.
					i = 0;
					ps = conn
							.prepareStatement("update LCSL_QJBL set BLZ =? where LCH =? and SLH =? and BLMC =?");
					i++;
					ps.setString(i, lsTemp);
					i++;
					ps.setString(i, lch);
					i++;
					ps.setString(i, slh);
					i++;
					ps.setString(i, s1);
					n = ps.executeUpdate();
					if (n != 1) {
						lsRtn = "err 更新数据库错误";
						break;
					}
				} else {
					// Unlike an empty SQL, a name with no LC_DYBL definition at all is an error.
					// The message carries the application code and the name.
					lsRtn = "err 查询数据库错误(LC_DYBL:"+lch.substring(0, 4)+";"+s1+")";
					break;
				}
			}
	
			// The rollback discards the updates already made for earlier names in this call,
			// together with any other uncommitted work on the shared connection.
			if (lsRtn.startsWith("err ")) {
				conn.rollback();
			}
			return lsRtn;
		} catch (SQLException e) {
			e.printStackTrace();
			try {
				conn.rollback();
				return "err 更新节点变量异常";
			} catch (SQLException e1) {
				e1.printStackTrace();
				return "err 更新节点变量异常";
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			return "err 更新节点变量异常";
		} finally {
			DBUtils.closeResultSet(rs);
			DBUtils.closeStatement(ps);
		}
	}

	/**
	 * 功能说明：判断非字符型全局变量的值是否符合其类型，可直接写入SQL
	 * @param type String 变量类型
	 * @param value String 变量值
	 * @return boolean
	 */
	private boolean isLiteralValue(String type, String value) {
		// Type letters are N number, B boolean, D date and T time. An empty value is accepted
		// because it adds nothing to the SQL. S and unknown letters are rejected, since the caller
		// quotes strings instead.
		if (value.length() == 0) {
			return true;
		}
		if ("N".equals(type)) {
			return isNumber(value);
		} else if ("B".equals(type)) {
			return value.toUpperCase().equals("TRUE") || value.toUpperCase().equals("FALSE");
		} else if ("D".equals(type)) {
			return isDate(value);
		} else if ("T".equals(type)) {
			return isTime(value);
		}
		return false;
	}

	/**
	 * 功能说明：在应用对应的数据库上执行变量定义SQL，取首行首列的值
	 * @param yydm String 应用代码
   * @param sql String SQL语句
	 * @return String 无结果时返回"continue"
	 */	
	private String flow_getDybl(String yydm,String sql)
	throws ClassNotFoundException, SQLException{
	    // Runs the substituted definition SQL on the application database chosen by yydm, not on
	    // the shared connection, so it takes no part in this object's transaction. The connection
	    // is opened per call and closed in finally.
	    Connection QjblConn = null;
	    PreparedStatement qjblps=null;
	    ResultSet rs = null;
	    String rtn="";
	    System.out.println("--flow_getDybl  by Yydm "+yydm+";Sql---"+sql);
	    try {
	      QjblConn=DBConnection.getConn(yydm);
	      qjblps=QjblConn.prepareStatement(sql);
	      rs=qjblps.executeQuery();
	      
	      // Only the first column of the first row is used, and a null or blank value becomes "".
	      // No row at all returns the sentinel continue, which flow_refreshbl uses to skip the
	      // variable.
	      if(rs.next()){
	        rtn=rs.getString(1);
	        if(rtn==null || rtn.trim().equals("")){
	          rtn="";
	        }
	      }
	      else{
	        rtn="continue";
	      }
	    }
	    catch (SQLException se) {
	      throw se;
	    }
	    finally {
	      DBUtils.closeResultSet(rs);
	      DBUtils.closeStatement(qjblps);
	      DBUtils.closeConnection(QjblConn);
	    }
	    return UtilComm.trim(rtn);
	}

	/**
	 * 功能说明：在节点上面标注成功或者失败的错误标志
	 * @param lch String 流程号
	 * @param slh String 受理号
	 * @param jdbh String 节点编号
	 * @param xh String 序号
	 * @param znxh String 子节点序号
	 * @param cw String 错误
	 * @return String　
	 */	
	private String flow_cwbz(String lch, String slh, String jdbh, String xh,
			String znxh, String cw) {
		// Sets the error flag CWBZ on one node instance, with the table chosen by the node-number
		// prefix: p_ uses LCSL_JD, g_ uses LCSL_ZJD and also matches ZNXH, and anything else uses
		// LCSL_TBJD. Returns "1" when exactly one row changed; otherwise it rolls back the shared
		// connection and returns an err text. flow_jdtj passes "1" when variables fail and "0" to
		// clear an old flag.
		PreparedStatement ps = null;
		int i = 0;
		String lsRtn = "1";
		String lsSql = "";
		int n = 0;

		try {
			if (jdbh.startsWith("p_")) {
				lsSql = "update LCSL_JD set CWBZ =? where LCH =? and SLH =? and JDBH =? and XH =?";
			} else if (jdbh.startsWith("g_")) {
				lsSql = "update LCSL_ZJD set CWBZ =? where LCH =? and SLH =? and JDBH =? and XH =? and ZNXH = ?";
			} else {
				lsSql = "update LCSL_TBJD set CWBZ =? where LCH =? and SLH =? and JDBH =? and XH =?";
			}

			i = 0;
			ps = conn.prepareStatement(lsSql);
			i++;
			ps.setString(i, cw);
			i++;
			ps.setString(i, lch);
			i++;
			ps.setString(i, slh);
			i++;
			ps.setString(i, jdbh);
			i++;
			ps.setString(i, xh);

			// Only group members need the sixth parameter, matching the extra ZNXH condition in
			// the LCSL_ZJD statement.
			if (jdbh.startsWith("g_")) {
				i++;
				ps.setString(i, znxh);
			}

			n = ps.executeUpdate();
			// The rollback here discards the whole uncommitted submission on the connection, not
			// only this update.
			if (n != 1) {
				conn.rollback();
				lsRtn = "err 更新错误标志出错";
			}

			return lsRtn;
		} catch (Exception e) {
			e.printStackTrace();
			try {
				conn.rollback();
				return "err 错误标志异常";
			} catch (SQLException e1) {
				e1.printStackTrace();
				return "err 错误标志异常";
			}

		} finally {
			DBUtils.closeStatement(ps);
		}
	}



	/**
	 * 节点提交：沿 转移线-信牌箱-转移线-信牌箱-转移线 找到后续节点，
	 * 条件成立时写入信牌箱、转移线和节点实例。
	 * @return 以逗号结尾的 "JDBH/XH," 列表，出错时返回以 "err " 开头的信息
	 * @throws SQLException
	 */
	public String flow_jdtj2(String jdbh, //节点编号
							 String lch, //流程号
							 String slh, //受理号
							 String xh,  //序号
							 String lsXh, //实例中已有节点的最大序号
							 String lsXhXpx,
							 String lsXhZyx,
							 String lsQjbltjjs,
							 String fydm) throws SQLException {
		// Handles successors reached by three definition hops from jdbh: transition a to box a,
		// transition b to box b, then transition c to an LC_JD node. For each matching path whose
		// first condition holds, it inserts two LCSL_XPX rows and three LCSL_ZYX rows. It also
		// inserts one LCSL_JD row, unless the target already has an active instance. lsXh, lsXhXpx
		// and lsXhZyx are the current maximum sequence numbers that new ones continue from.
		PreparedStatement selectStmt = null;
		ResultSet rs = null;
		PreparedStatement stmt = null;
		ResultSet lsRs = null;
		String sql  = null;
		String lsJdh     = "";
        String clfy = "";
        String lsQxsjdw = "";
        int i = 0;
        SimpleDateFormat tm = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        java.text.DecimalFormat df = new java.text.DecimalFormat("000");
        // Only LC_ZYX_a's condition ZYTJ is selected and evaluated; the second and third hops are
        // followed unconditionally. All six tables are tied to the same FYDM and LCH.
        sql = "SELECT LC_ZYX_a.ZYXBH,LC_ZYX_a.ZYXMC,LC_ZYX_a.ZYXMS,LC_ZYX_a.ZYTJ,LC_XPX_a.JDBH, LC_ZYX_b.ZYXBH,LC_ZYX_b.ZYXMC,LC_ZYX_b.ZYXMS,LC_XPX_b.JDBH, "
              + " LC_ZYX_c.ZYXBH,LC_ZYX_c.ZYXMC,LC_ZYX_c.ZYXMS,LC_JD.JDBH,LC_JD.JDMC,LC_JD.JDMS, "
              + " LC_JD.SFYXHT,LC_JD.QXCKJD,LC_JD.QXZ,LC_JD.QXSJDW,LC_JD.CSCLFS,LC_JD.CSCLJB, "
              + " LC_JD.SFTX,LC_JD.CYZ,LC_JD.CYZBDS,LC_JD.YWCL,LC_JD.QQLX,LC_JD.QJBL,LC_JD.JDBZ,LC_JD.CLFY "
              + " FROM LC_ZYX LC_ZYX_a,LC_XPX LC_XPX_a , LC_XPX LC_XPX_b,LC_ZYX LC_ZYX_b,LC_JD ,LC_ZYX LC_ZYX_c"
              + " WHERE LC_JD.FYDM=? and LC_ZYX_a.FYDM=LC_JD.FYDM "
              + " and LC_ZYX_b.FYDM=LC_JD.FYDM and LC_ZYX_c.FYDM=LC_JD.FYDM  and LC_XPX_a.FYDM=LC_JD.FYDM "
              + " and LC_XPX_b.FYDM=LC_JD.FYDM "
              + " and ( LC_ZYX_a.LCH = LC_XPX_a.LCH )" + " and ( LC_XPX_a.LCH = LC_ZYX_b.LCH )"
              + " and ( LC_XPX_a.LCH = LC_ZYX_c.LCH )"
              + " and ( LC_ZYX_a.LCH = LC_XPX_b.LCH )" + " and ( LC_XPX_b.LCH = LC_ZYX_b.LCH )"
              + " and ( LC_XPX_b.LCH = LC_ZYX_c.LCH )"// 转移线, 信牌箱
              + " and( LC_ZYX_b.LCH = LC_JD.LCH ) "
              + " and (LC_ZYX_a.JSJD = LC_XPX_a.JDBH) and (LC_ZYX_b.KSJD = LC_XPX_a.JDBH) " + " and (LC_ZYX_b.JSJD = LC_XPX_b.JDBH)"
              + " and (LC_ZYX_c.KSJD = LC_XPX_b.JDBH) and (LC_ZYX_c.JSJD = LC_JD.JDBH) "
              + " and (LC_ZYX_a.KSJD = ? )" + " and LC_ZYX_a.LCH = ?";
        String sXh = lsXh;
        String xXh_xpx = "";
        String xXh_zyx = "";
        String sCyzt = "";
        try {
            selectStmt = conn.prepareStatement(sql);
            i = 0;
            i++;selectStmt.setString(i, fydm);
            i++;selectStmt.setString(i, jdbh);
            i++;selectStmt.setString(i, lch); 
            rs = selectStmt.executeQuery();
            // 根据下一节点编号,得到可以提交的节点信息
            while (rs.next()) {
                // 如果条件为假,则跳过
                String sZyxbh_1 = rs.getString(1);
                String sZyxmc_1 = rs.getString(2);
                String sZytj_1  = rs.getString(4);
                String sJdbh_1  = rs.getString(5);
                String sZyxbh_2 = rs.getString(6);
                String sZyxmc_2 = rs.getString(7);
                String sJdbh_2  = rs.getString(9);
                String sZyxbh_3 = rs.getString(10);
                String sZyxmc_3 = rs.getString(11);
                // The target node number is trimmed because it is compared in the duplicate check
                // and also stored in the new row.
                String sJdbh_3  = rs.getString(13);sJdbh_3       = sJdbh_3.trim();
                String sJdmc_3  = rs.getString(14);
                String sQxckjd = rs.getString(17);
                int iQxz 	   = rs.getInt(18);
                lsQxsjdw = rs.getString(19);
                String CYZBDS = rs.getString(24);
                String YWCL     = rs.getString(25);
                String lsQjbl = rs.getString(27);
                String JDBZ = rs.getString(28);
                clfy = UtilComm.trim(rs.getString(29));
                
                // An empty condition counts as true. Any flow_tjjs result other than the exact
                // text true, including an err text, counts as false.
                String bCondition = null;
                if (sZytj_1 == null) sZytj_1 = "";
                if ( (sZytj_1.trim()).equals("") ) {
                    bCondition = "1";
                } else {
                    bCondition = flow_tjjs(lch, slh, lsQjbltjjs, sZytj_1 );
                    if (bCondition.equals("true") ) {
                        bCondition = "1";
                    } else {
                        bCondition = "0";
                    }
                }

                // 条件成立
                if (!bCondition.trim().equals("0")) {
                    // Box numbers continue from the instance's current maximum: with lsXhXpx "007"
                    // the first box gets "008". DecimalFormat("000") pads to three digits, and a
                    // non-numeric XH makes Integer.parseInt throw into the catch below.
                    if (xXh_xpx.equals("")) xXh_xpx = df.format(Integer.parseInt(lsXhXpx) + 1);
                    else xXh_xpx = df.format(Integer.parseInt(xXh_xpx) + 1);
                    
                    i = 0; 
                    stmt = conn.prepareStatement(
                      "insert into LCSL_XPX"
                     +"(LCH,SLH,XH,JDBH,CJSJ,SFWC)"
                     +"values(?,?,?,?,?,?)");
                    i++;stmt.setString(i, lch);
                    i++;stmt.setString(i, slh);
                    i++;stmt.setString(i, xXh_xpx);
                    i++;stmt.setString(i, sJdbh_1);
                    // Creation time is stored as text in yyyy-MM-dd HH:mm:ss form, and SFWC is
                    // written as "1" for the box.
                    i++;stmt.setString(i, tm.format(new Timestamp(System.currentTimeMillis())));
                    i++;stmt.setString(i, "1");
                    int iError_xpx = stmt.executeUpdate();
                    if (iError_xpx != 1) {
                        conn.rollback();
                        return "err 插入信牌箱实例失败";
                    }
                    // Transition instance numbers continue from lsXhZyx in the same way as box
                    // numbers.
                    if (xXh_zyx.equals("")) xXh_zyx = df.format(Integer.parseInt(lsXhZyx) + 1);
                    else xXh_zyx = df.format(Integer.parseInt(xXh_zyx) + 1);
                    
                    i = 0;
                    stmt = conn.prepareStatement(
                      "insert into LCSL_ZYX "
                     +"(LCH,SLH,XH,ZYXBH,ZYXMC,KSJDXH,KSJD,JSJDXH,JSJD) values (?,?,?,?,?,?,?,?,?)");
                    i++;stmt.setString(i, lch);
                    i++;stmt.setString(i, slh);
                    i++;stmt.setString(i, xXh_zyx);
                    i++;stmt.setString(i, sZyxbh_1);
                    i++;stmt.setString(i, sZyxmc_1);
                    // The first transition instance links the submitted node (xh, jdbh) to the
                    // first box just inserted.
                    i++;stmt.setString(i, xh);
                    i++;stmt.setString(i, jdbh);
                    i++;stmt.setString(i, xXh_xpx);
                    i++;stmt.setString(i, sJdbh_1);
                    int iError_zyx = stmt.executeUpdate();
                    if (iError_zyx != 1) {
                        conn.rollback();
                        return "err 插入转移线实例失败";
                    }
                    // The second box always takes the first box's number plus one.
                    String xXh_xpx2 = df.format(Integer.parseInt(xXh_xpx) + 1);
                    
                    i = 0;
                    stmt = conn.prepareStatement(
                      "insert into LCSL_XPX"
                     +"(LCH,SLH,XH,JDBH,CJSJ,SFWC)"
                     +"values(?,?,?,?,?,?)");
                    i++;stmt.setString(i, lch);
                    i++;stmt.setString(i, slh);
                    i++;stmt.setString(i, xXh_xpx2);
                    i++;stmt.setString(i, sJdbh_2);
                    i++;stmt.setString(i, tm.format(new Timestamp(System.currentTimeMillis())));
                    i++;stmt.setString(i, "1");
                    iError_xpx = stmt.executeUpdate();
                    if (iError_xpx != 1) {
                        conn.rollback();
                        return "err 插入信牌箱实例失败";
                    }
                    xXh_zyx = df.format(Integer.parseInt(xXh_zyx) + 1);
                    
                    i = 0;
                    stmt = conn.prepareStatement(
                      "insert into LCSL_ZYX "
                     +"(LCH,SLH,XH,ZYXBH,ZYXMC,KSJDXH,KSJD,JSJDXH,JSJD) values (?,?,?,?,?,?,?,?,?)");
                    i++;stmt.setString(i, lch);
                    i++;stmt.setString(i, slh);
                    i++;stmt.setString(i, xXh_zyx);
                    i++;stmt.setString(i, sZyxbh_2);
                    i++;stmt.setString(i, sZyxmc_2);
                    // The second transition runs from the first box to the second, using the
                    // numbers assigned above.
                    i++;stmt.setString(i, xXh_xpx);
                    i++;stmt.setString(i, sJdbh_1);
                    i++;stmt.setString(i, xXh_xpx2);
                    i++;stmt.setString(i, sJdbh_2);
                    iError_zyx = stmt.executeUpdate();
                    if (iError_zyx != 1) {
                        conn.rollback();
                        return "err 插入转移线实例失败";
                    }
                    // sXh1 is the number the new node will get. It is computed before the
                    // duplicate check, while sXh is only advanced after the check, so both carry
                    // the same value when the node row is inserted.
                    String sXh1 = df.format(Integer.parseInt(sXh) + 1);
                    xXh_zyx = df.format(Integer.parseInt(xXh_zyx) + 1);
                    i = 0;
                    stmt = conn.prepareStatement(
                      "insert into LCSL_ZYX "
                     +"(LCH,SLH,XH,ZYXBH,ZYXMC,KSJDXH,KSJD,JSJDXH,JSJD) values (?,?,?,?,?,?,?,?,?)");
                    i++;stmt.setString(i, lch);
                    i++;stmt.setString(i, slh);
                    i++;stmt.setString(i, xXh_zyx);
                    i++;stmt.setString(i, sZyxbh_3);
                    i++;stmt.setString(i, sZyxmc_3);
                    i++;stmt.setString(i, xXh_xpx2);
                    i++;stmt.setString(i, sJdbh_2);
                    i++;stmt.setString(i, sXh1);
                    i++;stmt.setString(i, sJdbh_3);
                    iError_zyx = stmt.executeUpdate();
                    if (iError_zyx != 1) {
                        conn.rollback();
                        return "err 插入转移线实例失败";
                    }
                    
                    // If the target already has an active ordinary instance (CLBZ 1 or 2),
                    // continue skips the node insert. The boxes and transitions already written
                    // for this path stay in place.
                    i = 0;
                    String sCljs = tm.format(new Timestamp(System.currentTimeMillis()));
                    stmt = conn.prepareStatement(
                      "select count(*) from LCSL_JD where LCH =? and SLH =? and JDBH = ? and (CLBZ = '1' or CLBZ='2')");
                    i++;stmt.setString(i, lch);
                    i++;stmt.setString(i, slh);
                    i++;stmt.setString(i, sJdbh_3);
                    lsRs = stmt.executeQuery();
                    // 该节点已有待处理的实例时不再重复生成
                    if (lsRs.next()) {
                        int ly = lsRs.getInt(1);
                        if(ly > 0) continue;
                    }
                    sXh = df.format(Integer.parseInt(sXh) + 1);
                    // Participants come from the node's CYZBDS expression, and the deadline from
                    // QXCKJD, QXZ and QXSJDW. An err result from either becomes an empty value
                    // instead of failing the submission.
                    sCyzt = flow_cyz(lch, slh, CYZBDS, fydm, clfy);
                    System.out.println("lsCyzt===" + sCyzt);
                    if ( sCyzt.startsWith("err ")) sCyzt = "";
                    if (lsQxsjdw == null) lsQxsjdw = "";
                    String lsClqx = flow_clqx(lch, slh, sQxckjd, iQxz, lsQxsjdw, sCljs); 
                    if (lsClqx.startsWith("err ")) lsClqx = "";               
                    
                    // Once the deadline is computed, year and month units are stored as d in QXDW.
                    if (lsQxsjdw.equals("y") || lsQxsjdw.equals("m")) {
                        lsQxsjdw = "d";
                    }
                    
                    //把开头的逗号去掉      
                    if (sCyzt.startsWith(",")) {
                    	// Participant lists arrive as ",u1,u2,". Stripping the outer commas leaves
                    	// "u1,u2", so any comma that remains means several participants.
                    	sCyzt=sCyzt.substring(1);
                    }
                    //把结尾的逗号去掉      
                    if (sCyzt.endsWith(","))  {
                     	sCyzt = sCyzt.substring(0,sCyzt.length() - 1);
                     }
                    // CLBZ becomes "1" with several participants and "2" with one or none. The
                    // list is then wrapped in commas again so that lookups of ",user," match whole
                    // codes; "u1,u2" is stored as ",u1,u2,".
                    String sBz = "1";
                    if (sCyzt.indexOf(",") > 0) sBz = "1";
                    else sBz = "2";
                    if (!(sCyzt.trim()).equals("")) sCyzt = ","+sCyzt+",";
                    i = 0;
                    System.out.println("insert into LCSL from jdtj2");
                    stmt = conn.prepareStatement(
                      "insert into LCSL_JD"
                      + "(LCH,SLH,XH,JDBH,JDMC,CJSJ,CLQX,QXDW,CYZ,CLBZ,SYQJBL,YWCL,JDBZ,FYDM,CLFY,YYDM)"
                      + " values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
                    i++;stmt.setString(i, lch);
                    i++;stmt.setString(i, slh);
                    i++;stmt.setString(i, sXh);
                    i++;stmt.setString(i, sJdbh_3);
                    i++;stmt.setString(i, sJdmc_3);
                    i++;stmt.setString(i, sCljs);
                    i++;stmt.setString(i, lsClqx);
                    i++;stmt.setString(i, lsQxsjdw);
                    i++;stmt.setString(i, sCyzt);
                    i++;stmt.setString(i, sBz);
                    i++;stmt.setString(i, lsQjbl);
                    i++;stmt.setString(i, YWCL);
                    i++;stmt.setString(i, JDBZ);
                    i++;stmt.setString(i, fydm);
                    i++;stmt.setString(i, clfy);
                    // YYDM is the first four characters of the process number, the same
                    // application code used for variable definitions.
                    i++;stmt.setString(i, lch.substring(0, 4));
                    
                    iError_zyx = stmt.executeUpdate();
                    if (iError_zyx != 1) {
                        conn.rollback();
                        return "err 插入节点实例失败";
                    }               
                    
                    // setFqxx records the participant against the instance's court, department and
                    // creator; it ignores lists with more than one participant.
                    setFqxx(lch, slh, sCyzt );
                    
				    // Each inserted node adds "JDBH/XH," to the result, e.g. "p_5/009,". Paths
				    // skipped by the duplicate check add nothing, so an empty string means no node
				    // was created.
				    lsJdh = lsJdh + sJdbh_3 + "/" + sXh + ",";
                }
            }
            return lsJdh;
            
        } catch (Exception e) {
            // Any exception, such as a non-numeric sequence string, yields a fixed err text.
            e.printStackTrace();
            return "err 节点提交函数2异常";
        } finally {
        	DBUtils.closeResultSet(rs);
        	DBUtils.closeResultSet(lsRs);
        	DBUtils.closePStatement(stmt);
        	DBUtils.closePStatement(selectStmt);
        }

    }


	/**
	 * 提交节点动作
	 * 
	 * @param lch
	 *            流程号
	 * @param slh
	 *            受理号
	 * @param xh
	 *            序号
	 * @param znxh
	 *            组内序号
	 * @param jdbh
	 *            节点编号规则:普通节点以p_开头,组节点以g_开头,同步节点以r_开头。
	 * @param yhdm
	 *            用户代码
	 * @param beiz
	 *            备注
	 * @param cljg
	 *            处理结果
	 * @param flag
	 *            为true时不校验是否本人处理
	 * @return 返回1表示成功,返回0表示未插入后续节点,其余则出错
	 */
	public String flow_jdtj(String lch, String slh, String xh, String znxh, String jdbh, String yhdm, String beiz,
			String cljg, boolean flag) {
		// Submits one node instance and advances the instance. It reads the instance's court code,
		// refuses finished instances, checks the node's state and owner, settles group members,
		// then refreshes and checks globals. flow_jdtj2 handles three-hop successors, and two-hop
		// successors are walked here, inserting boxes, transitions and new ordinary, group or sync
		// nodes. Finally it closes the submitted node, updates the LCSL summary, ends the instance
		// when p_255 was reached, sets or clears the error flag, and submits new sync nodes
		// recursively.
		int i = 0;

		ResultSet rs1 = null;
		PreparedStatement ps1 = null;
		ResultSet rst = null;
		PreparedStatement pst = null;
		PreparedStatement ps = null;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		DecimalFormat df = new DecimalFormat("000");
		DecimalFormat dft = new DecimalFormat("00");
		String lsXh = "000";
		String lsJdbh4 = "";
		String lsJdmc4 = "";
		String lsCyz4 = "";
		StringBuffer lsXpxbh = new StringBuffer();
		String lsTbjd = "";
		String lsRtn = "";
		StringBuffer sb = new StringBuffer();
		int jhd = 0;
		int liJd = 0;
		int liZjd = 0;
		String lsTemp = "";
		String lsTemp2 = "";
		String lsJdh = "";
		String clfy = "";

		try {
			// 获取当前实例的法院代码
			ps1 = conn.prepareStatement("select FYDM from LCSL where LCH = ? and SLH = ?");
			ps1.setString(1, lch);
			ps1.setString(2, slh);
			rs1 = ps1.executeQuery();
			if (rs1.next()) {
				// The court code stored on the instance replaces the field, so every FYDM filter
				// below, and later calls on this object, use the instance's court.
				fydm = rs1.getString(1);
			}
			// ps1 and rs1 are reused for many statements, so the earlier pair is closed before the
			// next prepare.
			rs1.close();
			ps1.close();

			// 判段流程是否已经完成
			ps1 = conn.prepareStatement("select SFWC from LCSL where LCH = ? and SLH = ?");
			ps1.setString(1, lch);
			ps1.setString(2, slh);
			rs1 = ps1.executeQuery();
			if (rs1.next()) {
				String lsSfwc = rs1.getString(1);
				if (lsSfwc == null)
					lsSfwc = "0";
				if (lsSfwc.trim().equals(""))
					lsSfwc = "0";
				// A null or blank SFWC counts as "0" (running), while "1" and "2" stop the
				// submission. An instance with no LCSL row is not refused here.
				if (lsSfwc.equals("1") || lsSfwc.equals("2")) {
					return "err \u6d41\u7a0b\u5df2\u7ecf\u5b8c\u6210\u6216\u4e2d\u6b62";
				}
			}

			// 查询本节点的信息
			String lsSql = "";
			// Sync nodes in LCSL_TBJD have no participant or state columns. The query supplies
			// empty literals for them and reads QJBL where the others read SYQJBL.
			if (jdbh.startsWith("p_")) {
				lsSql = "select JDBH,CYZ,CLBZ,SYQJBL from LCSL_JD where LCH = ? and SLH = ? and XH = ? and JDBH = ?";
			} else if (jdbh.startsWith("g_")) {
				lsSql = "select JDBH,CYZ,CLBZ,SYQJBL from LCSL_ZJD where LCH = ? and SLH = ? and XH = ? and JDBH = ? and ZNXH = ?";
			} else {
				lsSql = "select JDBH,'','',QJBL from LCSL_TBJD where LCH = ? and SLH = ? and XH = ? and JDBH = ?";
			}
			i = 0;
			ps1 = conn.prepareStatement(lsSql);
			ps1.setString(++i, lch);
			ps1.setString(++i, slh);
			ps1.setString(++i, xh);
			ps1.setString(++i, jdbh);
			if (jdbh.startsWith("g_")) {
				ps1.setString(++i, znxh);
			}
			// Setting i to 1 makes the first ++i read column 2 (CYZ); column 1, the node number,
			// is not needed.
			i = 1;
			rs1 = ps1.executeQuery();
			if (rs1.next()) {
				String lsCyz = rs1.getString(++i);
				String lsClbz = rs1.getString(++i);
				String lsQjbl = rs1.getString(++i);
				// State and owner checks apply to ordinary and group nodes only, and CLBZ must be
				// 1 or 2 (active). Unless flag is true, the user must appear as a whole entry in
				// CYZ. With CYZ ",u1,u2," the code u2 passes but u fails, because the search is
				// for ",u,".
				if (jdbh.startsWith("p_") || jdbh.startsWith("g_")) {
					if (lsClbz == null)
						lsClbz = "";
					if (lsCyz == null)
						lsCyz = "";
					lsCyz = lsCyz.trim();
					if (!(lsClbz.equals("1") || lsClbz.equals("2"))) {
						return "err \u8282\u70b9\u5df2\u7ecf\u5904\u7406\u5b8c\u6bd5";
					}
					// 如果不是本人处理，则返回错误信息
					if (!flag && lsCyz.indexOf("," + yhdm + ",") < 0) {
						return "err \u975e\u672c\u4eba\u5904\u7406\u7684\u8282\u70b9";
					}
				}
				// 如果是组节点，进行组节点处理
				if (jdbh.startsWith("g_")) {
					String zjdcljg = "";
					// 处理结果为1时组节点处理标志记为3,否则记为4
					if (cljg.equals("1")) {
						zjdcljg = "3";
					} else {
						zjdcljg = "4";
					}
					String s1 = sdf.format(new Timestamp(System.currentTimeMillis()));
					// 更新本组节点状态
					i = 0;
					// The flag is one of two literals built into the statement text, while the
					// result, time and note are bound as parameters.
					ps1 = conn.prepareStatement("update LCSL_ZJD set CLBZ ='" + zjdcljg + "' , CLJG =? ,"
							+ "CLSJ= ? ,BEIZ=? where LCH = ? and SLH = ? and XH = ? and JDBH = ? and ZNXH = ?");
					ps1.setString(++i, cljg);
					ps1.setString(++i, s1);
					ps1.setString(++i, beiz);
					ps1.setString(++i, lch);
					ps1.setString(++i, slh);
					ps1.setString(++i, xh);
					ps1.setString(++i, jdbh);
					ps1.setString(++i, znxh);
					int n1 = ps1.executeUpdate();
					if (n1 != 1) {
						conn.rollback();
						return "err \u7ec4\u8282\u70b9\u63d0\u4ea4\u5931\u8d25";
					}
					// 然后看同组还有没有处理未完成的节点
					i = 0;
					ps1 = conn.prepareStatement(
							"select count(*) from LCSL_ZJD where LCH = ? and SLH = ? and XH = ? and JDBH = ? and ZNXH != ? and CLBZ = '2'");
					ps1.setString(++i, lch);
					ps1.setString(++i, slh);
					ps1.setString(++i, xh);
					ps1.setString(++i, jdbh);
					ps1.setString(++i, znxh);
					rs1 = ps1.executeQuery();
					int liCljg;
					if (rs1.next())
						liCljg = rs1.getInt(1);
					else
						liCljg = 0;
					// While another member of the same group instance is still at CLBZ 2, the
					// method returns "1" after recording this member. Globals, successors and the
					// node's end are handled by the last member to finish.
					if (liCljg >= 1) {
						// 还有组节点处理未完成，直接提交
						return "1";
					}
					// 如果没有节点处理未完成,看还有没有组节点处理结果为2的
					i = 0;
					// Once all members are done, a result of "2" from this member or any other
					// sends the group back through flow_back instead of forward. A failing result
					// from flow_back is rolled back before being returned.
					ps1 = conn.prepareStatement(
							"select count(*) from LCSL_ZJD where LCH = ? and SLH = ? and XH = ? and JDBH = ? and ZNXH != ? and CLJG = '2'");
					ps1.setString(++i, lch);
					ps1.setString(++i, slh);
					ps1.setString(++i, xh);
					ps1.setString(++i, jdbh);
					ps1.setString(++i, znxh);
					rs1 = ps1.executeQuery();
					if (rs1.next()) {
						int liCljg1 = rs1.getInt(1);
						if (cljg.equals("2") || (liCljg1 >= 1)) {
							// 处理结果为2的或者还有节点处理结果为2的，退回该节点
							lsTemp = flow_back(lch, slh, xh, jdbh, yhdm, flag, false);
							if (!lsTemp.equals("1")) {
								conn.rollback();
							}
							return lsTemp;
						}
					}
				}
				// The variable names listed for the node are refreshed. On failure flow_refreshbl
				// has already rolled back, and the node is then flagged with CWBZ "1" through
				// flow_cwbz.
				if (lsQjbl == null)
					lsQjbl = "";
				lsQjbl = lsQjbl.trim();
				// 更新全局变量
				String s1 = flow_refreshbl(lch, slh, lsQjbl);
				if (s1.startsWith("err ")) {
					lsTemp = flow_cwbz(lch, slh, jdbh, xh, znxh, "1");
					if (lsTemp.equals("1"))
						return "err \u66f4\u65b0\u5168\u5c40\u53d8\u91cf\u9519\u8bef";
					else
						return lsTemp;
				}
				// The loop below consumes lsQjbl, so an unconsumed copy is kept for flow_tjjs,
				// which treats the listed names as variables in conditions.
				String lsQjbltjjs = lsQjbl;
				String s2 = "";
				String s11 = "";
				// 校验全局变量是否都已赋值
				do {
					// Each listed variable must now hold a non-empty value. The first one without
					// a value flags the node and returns its name in the error.
					if (lsQjbl.equals("")) {
						break;
					} else {
						int p1 = lsQjbl.indexOf(",");
						if (p1 > 0) {
							s11 = lsQjbl.substring(0, p1);
							lsQjbl = lsQjbl.substring(p1 + 1);
						} else {
							s11 = lsQjbl;
							lsQjbl = "";
						}
						s2 = flow_getglobal(lch, slh, s11);
						if (s2.startsWith("err ")) {// 没赋值
							lsTemp = flow_cwbz(lch, slh, jdbh, xh, znxh, "1");
							if (lsTemp.equals("1")) {
								return "err \u53d8\u91cf" + s11 + " \u672a\u8d4b\u503c\u6216\u683c\u5f0f\u9519\u8bef";
							} else {
								return lsTemp;
							}
						}
					}
				} while (true);

				String s12 = "";
				String s21 = "";
				// 开始处理,循环所有后续节点
				// 分别获得活动的序号
				ps1 = conn.prepareStatement("select max(XH) from LCSL_ZYX where LCH = ? and SLH = ?");
				ps1.setString(1, lch);
				ps1.setString(2, slh);
				rs1 = ps1.executeQuery();
				String lsXhZyx = "";
				// Sequence numbers are three-digit zero-padded text, so max(XH) and compareTo give
				// numeric order as long as every value has three digits. A missing or blank
				// maximum becomes "000".
				if (rs1.next()) {
					lsXhZyx = rs1.getString(1);
					if (lsXhZyx == null || lsXhZyx.trim().equals(""))
						lsXhZyx = "000";
				} else {
					lsXhZyx = "000";
				}
				// 系谱活动序号
				String lsXhXpx = "";
				ps1 = conn.prepareStatement("select max(XH) from LCSL_XPX where LCH = ? and SLH = ?");
				ps1.setString(1, lch);
				ps1.setString(2, slh);
				rs1 = ps1.executeQuery();
				if (rs1.next()) {
					lsXhXpx = rs1.getString(1);
					if (lsXhXpx == null || lsXhXpx.trim().equals(""))
						lsXhXpx = "000";
				} else {
					lsXhXpx = "000";
				}
				// 普通节点
				String lsXhJd = "";
				ps1 = conn.prepareStatement("select max(XH) from LCSL_JD where LCH = ? and SLH = ?");
				ps1.setString(1, lch);
				ps1.setString(2, slh);
				rs1 = ps1.executeQuery();
				if (rs1.next()) {
					lsXhJd = rs1.getString(1);
					if (lsXhJd == null || lsXhJd.trim().equals(""))
						lsXhJd = "000";
				} else {
					lsXhJd = "000";
				}
				// Node numbers are shared by LCSL_JD, LCSL_ZJD and LCSL_TBJD, so lsXh takes the
				// largest of the three. JD "005", ZJD "007" and no TBJD rows give "007", and the
				// next node created becomes "008".
				if (lsXhJd.compareTo(lsXh) > 0)
					lsXh = lsXhJd;
				// 组节点
				String lsXhZjd = "";
				ps1 = conn.prepareStatement("select max(XH) from LCSL_ZJD where LCH = ? and SLH = ?");
				ps1.setString(1, lch);
				ps1.setString(2, slh);
				rs1 = ps1.executeQuery();
				if (rs1.next()) {
					lsXhZjd = rs1.getString(1);
					if (lsXhZjd == null || lsXhZjd.trim().equals(""))
						lsXhZjd = "000";
				} else {
					lsXhZjd = "000";
				}
				if (lsXhZjd.compareTo(lsXh) > 0)
					lsXh = lsXhZjd;
				// 同步节点
				String lsXhTbjd = "";
				ps1 = conn.prepareStatement("select max(XH) from LCSL_TBJD where LCH = ? and SLH = ?");
				ps1.setString(1, lch);
				ps1.setString(2, slh);
				rs1 = ps1.executeQuery();
				if (rs1.next()) {
					lsXhTbjd = rs1.getString(1);
					if (lsXhTbjd == null || lsXhTbjd.trim().equals(""))
						lsXhTbjd = "000";
				} else {
					lsXhTbjd = "000";
				}
				if (lsXhTbjd.compareTo(lsXh) > 0)
					lsXh = lsXhTbjd;

				// 获得待插入系谱线的节点信息
				String rtn = flow_jdtj2(jdbh, lch, slh, xh, lsXh, lsXhXpx, lsXhZyx, lsQjbltjjs, fydm);
				System.out.println("load jdtj2:" + rtn + ".");
				if (rtn.startsWith("err")) {
					return rtn;
				} else {
					// jhd will count the nodes created in this call. "p_3/008,p_4/009," splits
					// into two entries because split drops the trailing empty one.
					lsJdh = rtn;
				}
				// 有后续节点
				if (!"".equals(rtn))
					jhd = rtn.split(",").length;

				// When flow_jdtj2 inserted rows, the transition, box and ordinary-node maxima are
				// read again so numbering continues after them. The group and sync maxima are not
				// re-read, because flow_jdtj2 creates nodes only in LCSL_JD.
				if (!"".equals(rtn)) {
					// 最大活动序号
					ps1 = conn.prepareStatement("select max(XH) from LCSL_ZYX where LCH = ? and SLH = ?");
					ps1.setString(1, lch);
					ps1.setString(2, slh);
					rs1 = ps1.executeQuery();
					if (rs1.next()) {
						lsXhZyx = rs1.getString(1);
						if (lsXhZyx == null || lsXhZyx.trim().equals(""))
							lsXhZyx = "000";
					} else {
						lsXhZyx = "000";
					}
					// 系谱活动序号
					ps1 = conn.prepareStatement("select max(XH) from LCSL_XPX where LCH = ? and SLH = ?");
					ps1.setString(1, lch);
					ps1.setString(2, slh);
					rs1 = ps1.executeQuery();
					if (rs1.next()) {
						lsXhXpx = rs1.getString(1);
						if (lsXhXpx == null || lsXhXpx.trim().equals(""))
							lsXhXpx = "000";
					} else {
						lsXhXpx = "000";
					}
					// 普通节点
					ps1 = conn.prepareStatement("select max(XH) from LCSL_JD where LCH = ? and SLH = ?");
					ps1.setString(1, lch);
					ps1.setString(2, slh);
					rs1 = ps1.executeQuery();
					if (rs1.next()) {
						lsXhJd = rs1.getString(1);
						if (lsXhJd == null || lsXhJd.trim().equals(""))
							lsXhJd = "000";
					} else {
						lsXhJd = "000";
					}
					if (lsXhJd.compareTo(lsXh) > 0)
						lsXh = lsXhJd;
				}
				// 开始处理,得到所有后续节点,检测所有前序节点，判断插入条件
				String lsSql1 = "SELECT LC_ZYX_a.ZYXBH,LC_ZYX_a.ZYXMC,LC_ZYX_a.ZYXMS,LC_ZYX_a.ZYTJ,LC_XPX.JDBH, "
						+ "LC_ZYX_b.ZYXBH,LC_ZYX_b.ZYXMC,LC_ZYX_b.ZYXMS,LC_JD.JDBH,LC_JD.JDMC,LC_JD.JDMS, "
						+ "LC_JD.SFYXHT,LC_JD.QXCKJD,LC_JD.QXZ,LC_JD.QXSJDW,LC_JD.CSCLFS,LC_JD.CSCLJB, "
						+ "LC_JD.SFTX,LC_JD.CYZ,LC_JD.CYZBDS,LC_JD.YWCL,LC_JD.QQLX,LC_JD.QJBL,LC_JD.JDBZ,LC_JD.CLFY "
						+ "FROM LC_ZYX LC_ZYX_a,LC_XPX,LC_ZYX LC_ZYX_b,LC_JD "
						+ "WHERE LC_JD.FYDM='" + fydm + "' and LC_ZYX_a.FYDM=LC_JD.FYDM " + "and LC_ZYX_b.FYDM=LC_JD.FYDM and LC_XPX.FYDM=LC_JD.FYDM "
						+ " AND ( LC_ZYX_a.LCH = LC_XPX.LCH ) and ( LC_XPX.LCH = LC_ZYX_b.LCH ) and"
						+ "( LC_ZYX_b.LCH = LC_JD.LCH ) "
						+ "and (LC_ZYX_a.JSJD = LC_XPX.JDBH) and (LC_ZYX_b.KSJD = LC_XPX.JDBH) "
						+ "and (LC_ZYX_b.JSJD = LC_JD.JDBH) " + "and (LC_ZYX_a.KSJD = ?) and (LC_ZYX_a.LCH = ?) "
						+ "union "
						+ "SELECT LC_ZYX_a.ZYXBH,LC_ZYX_a.ZYXMC,LC_ZYX_a.ZYXMS,LC_ZYX_a.ZYTJ,LC_XPX.JDBH,LC_ZYX_b.ZYXBH, "
						+ "LC_ZYX_b.ZYXMC,LC_ZYX_b.ZYXMS,LC_ZJD.JDBH,LC_ZJD.JDMC,LC_ZJD.JDMS,LC_ZJD.SFYXHT,LC_ZJD.QXCKJD, "
						+ "LC_ZJD.QXZ,LC_ZJD.QXSJDW,LC_ZJD.CSCLFS,LC_ZJD.CSCLJB,LC_ZJD.SFTX,LC_ZJD.CYZ, "
						+ "LC_ZJD.CYZBDS,LC_ZJD.YWCL,LC_ZJD.QQLX,LC_ZJD.QJBL,LC_ZJD.JDBZ,'' "
						+ "FROM LC_ZYX LC_ZYX_a,LC_XPX,LC_ZYX LC_ZYX_b,LC_ZJD "
						+ "WHERE LC_ZJD.FYDM='" + fydm + "' and LC_ZYX_a.FYDM=LC_ZJD.FYDM"
						+ " and LC_ZYX_b.FYDM=LC_ZJD.FYDM and LC_XPX.FYDM=LC_ZJD.FYDM "
						+ " AND ( LC_ZYX_a.LCH = LC_XPX.LCH ) and( LC_XPX.LCH = LC_ZYX_b.LCH ) and"
						+ " ( LC_ZYX_b.LCH = LC_ZJD.LCH ) "
						+ "and (LC_ZYX_a.JSJD = LC_XPX.JDBH) and (LC_ZYX_b.KSJD = LC_XPX.JDBH) "
						+ "and (LC_ZYX_b.JSJD = LC_ZJD.JDBH) " + "and (LC_ZYX_a.KSJD = ?) and (LC_ZYX_a.LCH = ?) "
						+ "union "
						+ "SELECT LC_ZYX_a.ZYXBH,LC_ZYX_a.ZYXMC,LC_ZYX_a.ZYXMS,LC_ZYX_a.ZYTJ,LC_XPX.JDBH,LC_ZYX_b.ZYXBH, "
						+ "LC_ZYX_b.ZYXMC,LC_ZYX_b.ZYXMS,LC_TBJD.JDBH,'','','','',0,''"
						+ ",'','','','','','',LC_TBJD.QQLX,LC_TBJD.QJBL,'','' "
						+ "FROM LC_ZYX LC_ZYX_a,LC_XPX,LC_ZYX LC_ZYX_b,LC_TBJD "
						+ " WHERE LC_TBJD.FYDM='" + fydm + "' and LC_ZYX_a.FYDM=LC_TBJD.FYDM"
						+ " and LC_ZYX_b.FYDM=LC_TBJD.FYDM and LC_XPX.FYDM=LC_TBJD.FYDM "
						+ " AND ( LC_ZYX_a.LCH = LC_XPX.LCH ) and ( LC_XPX.LCH = LC_ZYX_b.LCH ) and "
						+ "( LC_ZYX_b.LCH = LC_TBJD.LCH )  "
						+ "and (LC_ZYX_a.JSJD = LC_XPX.JDBH) and (LC_ZYX_b.KSJD = LC_XPX.JDBH) "
						+ "and (LC_ZYX_b.JSJD = LC_TBJD.JDBH) " + "and (LC_ZYX_a.KSJD = ?) and (LC_ZYX_a.LCH = ?) ";
				// Two-hop successors: transition a runs from the submitted node to a box, and
				// transition b runs from the box to a target in LC_JD, LC_ZJD or LC_TBJD. Missing
				// columns are padded with literals so all three union branches return 25 columns
				// in the same order. The court code is placed in the text, while jdbh and lch are
				// bound once per branch.
				i = 0;
				ps1 = conn.prepareStatement(lsSql1);
				ps1.setString(++i, jdbh);
				ps1.setString(++i, lch);
				ps1.setString(++i, jdbh);
				ps1.setString(++i, lch);
				ps1.setString(++i, jdbh);
				ps1.setString(++i, lch);
				rs1 = ps1.executeQuery();
				// 循环
				while (rs1.next()) {
					// 获得信息
					System.out.println("get a node");
					// lsXpxbh collects the numbers of predecessor boxes whose condition was true,
					// and is rebuilt for each successor row.
					lsXpxbh.setLength(0);
					i = 0;
					// Columns are read by position with ++i, and a bare ++i steps past descriptive
					// columns not used here, so the select-list order must not change.
					String lsZyxbh1 = rs1.getString(++i);
					String lsZyxmc1 = rs1.getString(++i);
					++i;// 　ZYXMS
					String lsZytj1 = rs1.getString(++i);

					String lsJdbh2 = rs1.getString(++i);
					String lsZyxbh3 = rs1.getString(++i);
					String lsZyxmc3 = rs1.getString(++i);
					++i;// 　ZYXMS
					// The target node number is trimmed because its prefix decides the node type
					// and it is stored in the new rows.
					lsJdbh4 = rs1.getString(++i).trim();
					lsJdmc4 = rs1.getString(++i);
					++i;// 　JDMS
					++i;// 　SFYXHT
					String lsQxckjd4 = rs1.getString(++i);
					int liQxz4 = rs1.getInt(++i);
					String lsQxsjdw4 = rs1.getString(++i);
					++i;// CSCLFS
					++i;// CSCLJB
					++i;// SFTX
					lsCyz4 = rs1.getString(++i);
					String lsCyzbds4 = rs1.getString(++i);
					String lsYwcl4 = rs1.getString(++i);
					String lsQqlx4 = rs1.getString(++i);
					String lsQjbl4 = rs1.getString(++i);
					String lsJdbz4 = rs1.getString(++i);
					// Only LC_JD rows carry CLFY; the group and sync branches select an empty
					// literal in that position.
					clfy = UtilComm.trim(rs1.getString(++i));
					// 插入有向线,判断条件
					// 插入系谱线
					lsXhXpx = df.format(Integer.parseInt(lsXhXpx) + 1);

					// 设置条件
					if (lsZytj1 == null)
						lsZytj1 = "";
					String lsTjjs = "";
					if (lsZytj1.trim().equals("")) {
						lsTjjs = "1";
					} else {
						lsTjjs = flow_tjjs(lch, slh, lsQjbltjjs, lsZytj1);
						if (lsTjjs.equals("true"))
							lsTjjs = "1";
						else
							lsTjjs = "0";
					}
					// 系谱线

					i = 0;
					// Every successor row gets a box instance, whatever its condition. WCJG stores
					// "1" or "0" for the condition result, and both the join counting below and
					// flow_back's predecessor queries (WCJG = '1') depend on it.
					pst = conn.prepareStatement(
							"insert into LCSL_XPX(LCH,SLH,XH,JDBH,CJSJ,SFWC,WCJG)values(?,?,?,?,?,?,?)");
					pst.setString(++i, lch);
					pst.setString(++i, slh);
					pst.setString(++i, lsXhXpx);
					pst.setString(++i, lsJdbh2);
					pst.setString(++i, sdf.format(new Timestamp(System.currentTimeMillis())));
					pst.setString(++i, "1");
					pst.setString(++i, lsTjjs);
					int n1 = pst.executeUpdate();
					if (n1 != 1) {
						conn.rollback();
						return "err \u63d2\u5165\u4fe1\u724c\u7bb1\u5b9e\u4f8b\u5931\u8d25";
					}

					// 条件满足时插入转移线
					String sfzyx = "0";
					// The transition from the submitted node into the box is written only when the
					// condition held, and sfzyx remembers that for the join counting.
					if (!lsTjjs.trim().equals("0")) {
						// 转移线
						sfzyx = "1";
						lsXhZyx = df.format(Integer.parseInt(lsXhZyx) + 1);
						i = 0;
						pst = conn.prepareStatement(
								"insert into LCSL_ZYX (LCH,SLH,XH,ZYXBH,ZYXMC,KSJDXH,KSJD,JSJDXH,JSJD) "
										+ "values (?,?,?,?,?,?,?,?,?)");
						pst.setString(++i, lch);
						pst.setString(++i, slh);
						pst.setString(++i, lsXhZyx);
						pst.setString(++i, lsZyxbh1);
						pst.setString(++i, lsZyxmc1);
						pst.setString(++i, xh);
						pst.setString(++i, jdbh);
						pst.setString(++i, lsXhXpx);
						pst.setString(++i, lsJdbh2);
						int n11 = pst.executeUpdate();
						if (n11 != 1) {
							conn.rollback();
							return "err \u63d2\u5165\u8f6c\u79fb\u7ebf\u5b9e\u4f8b\u5931\u8d25";
						}
					}

					// 插入节点
					// 判断是否待插入
					boolean lbJd = false;
					if (lsQqlx4 == null)
						lsQqlx4 = "";
					lsQqlx4 = lsQqlx4.trim();
					int n11 = 0;
					// QQLX selects join logic for nodes with several incoming branches. An empty
					// value, or one not found in "and,or,xor", makes the node a plain successor,
					// inserted whenever its condition holds.
					if (lsQqlx4.equals("") || !("and,or,xor".indexOf(lsQqlx4) >= 0)) {
						// 无前序逻辑类型,条件满足则直接插入
						if (lsTjjs.equals("1")) {
							// 要插入该节点
							lbJd = true;
						} else {
							lbJd = false;
						}
					} else {
						// 需要判断前序条件,逻辑处理
						// 计算该节点的从前序节点的转移线
						String lsSql2 = "select count(*) from LC_ZYX,LC_XPX where LC_ZYX.FYDM='" + fydm + "' AND " +
								"LC_ZYX.FYDM=LC_XPX.FYDM AND LC_ZYX.LCH = ? and LC_ZYX.LCH = LC_XPX.LCH "
								+ " and LC_ZYX.JSJD = ? and LC_ZYX.KSJD = LC_XPX.JDBH";
						// n11 counts the definition transitions that enter the target from any
						// box, i.e. how many incoming branches the join has.
						pst = conn.prepareStatement(lsSql2);
						pst.setString(1, lch);
						pst.setString(2, lsJdbh4);
						rst = pst.executeQuery();
						if (rst.next()) {
							n11 = rst.getInt(1);
						} else {
							n11 = 0;
						}
						// 计算该节点已经处理的转移线总数
						lsSql2 = "select count(*) from LC_ZYX,LCSL_XPX where LC_ZYX.FYDM='" + fydm + "' AND LC_ZYX.LCH = ? "
								+ "and LC_ZYX.LCH = LCSL_XPX.LCH and LCSL_XPX.SLH = ? "
								+ "and LC_ZYX.JSJD = ?\tand LC_ZYX.KSJD = LCSL_XPX.JDBH";
						// n2 counts this instance's box rows whose definition transitions feed the
						// target, including the box just inserted. It is lowered by one when the
						// current branch's transition was written.
						i = 0;
						pst = conn.prepareStatement(lsSql2);
						pst.setString(++i, lch);
						pst.setString(++i, slh);
						pst.setString(++i, lsJdbh4);
						rst = pst.executeQuery();
						int n2;
						if (rst.next())
							n2 = rst.getInt(1);
						else
							n2 = 0;
						if (sfzyx.equals("1") && n2 > 0)
							n2 = n2 - 1;

						// The join is decided when n11 equals n2 + 1. Take a two-branch join with
						// both conditions true. On the first submission n2 = 1 - 1 = 0, and 2 is
						// not 1, so the node waits. On the second n2 = 2 - 1 = 1, and the join is
						// evaluated.
						if ((n11 > 0)
								&& (n11 == n2 + 1)) {
							// 所有前序转移线都已处理,按and/or/xor逻辑判断是否插入该节点
							n11 = 0;
							// n11 and n2 are reused as counts of true and false branches. They
							// start from the current branch's result, and then each box row
							// feeding the target adds its WCJG.
							n2 = 0;
							if (lsTjjs.equals("1")) {
								// 该条件目前为真
								n11 = 1;
							} else {
								// 该条件目前为假
								n2 = 1;
							}
							// The collected list looks like ",008,011,". Its numbers are later
							// matched with charindex to link every true predecessor box to the new
							// node.
							lsXpxbh.append(",");
							// 计算该节点已经处理的转移线中真假的数目
							lsSql2 = "select XH,WCJG from LCSL_XPX,LC_ZYX where LC_ZYX.FYDM='" + fydm
									+ "' AND " +
									"LC_ZYX.LCH = ?  " +
									"and LC_ZYX.LCH = LCSL_XPX.LCH and LCSL_XPX.SLH = ? "
									+ "and LC_ZYX.JSJD = ? and LC_ZYX.KSJD = LCSL_XPX.JDBH";
							i = 0;
							pst = conn.prepareStatement(lsSql2);
							pst.setString(++i, lch);
							pst.setString(++i, slh);
							pst.setString(++i, lsJdbh4);
							rst = pst.executeQuery();
							while (rst.next()) {
								// 统计真假转移线数目,为真的记录其系谱线序号
								String s13 = rst.getString(1);
								String s22 = rst.getString(2);
								if (s22 == null)
									s22 = "0";
								if (s22.equals("1")) {
									n11 = n11 + 1;
									lsXpxbh.append(s13 + ',');
								} else {
									n2 = n2 + 1;
								}
							}
							// 判断插入逻辑
							if ((lsQqlx4.equals("and") && n2 == 0) || (lsQqlx4.equals("or") && (n11 > 0))
									|| (lsQqlx4.equals("xor") && (n11 == 1))) {
								// 如果and模式转移线上都为是,或者or模式转移线有一个或以上为是，或者xor模式转移线有且只有一个为是
								lbJd = true;
							} else {
								// 不满足条件
								lbJd = false;
							}
						} else if (n11 > n2 + 1)
							jhd++; // 同步节点仍在等其他前序转移线：本次提交有效，不回滚
					}

					// 插入节点
					if (lbJd) {
						String s13 = sdf.format(new Timestamp(System.currentTimeMillis()));
						// 按节点类型插入
						if (lsJdbh4.startsWith("r_")) {
							// 同步节点,插入实例后在最后递归提交
							lsXh = df.format(Integer.parseInt(lsXh) + 1);
							// Sync nodes are inserted into LCSL_TBJD and remembered in lsTbjd as
							// "XH,JDBH/" (e.g. "009,r_1/"), so they can be submitted recursively
							// once this node is complete.
							lsTbjd = lsTbjd + lsXh + "," + lsJdbh4 + "/";
							i = 0;
							pst = conn.prepareStatement("insert into LCSL_TBJD(LCH,SLH,XH,JDBH,QJBL) values(?,?,?,?,?)");
							pst.setString(++i, lch);
							pst.setString(++i, slh);
							pst.setString(++i, lsXh);
							pst.setString(++i, lsJdbh4);
							pst.setString(++i, lsQjbl4);
							n11 = pst.executeUpdate();
							if (n11 != 1) {
								conn.rollback();
								return "err \u63d2\u5165\u540c\u6b65\u8282\u70b9\u5b9e\u4f8b\u5931\u8d25";
							}
							jhd++;
						} else if (lsJdbh4.startsWith("g_")) {
							// 组节点:若已存在处理未完成(CLBZ为2)的同一组节点,则不插入
							i = 0;
							pst = conn.prepareStatement("select count(*) from LCSL_ZJD where LCH =? and SLH =? and JDBH = ? and CLBZ='2'");
							pst.setString(++i, lch);
							pst.setString(++i, slh);
							pst.setString(++i, lsJdbh4);
							rst = pst.executeQuery();
							int n12;
							if (rst.next()) {
								n12 = rst.getInt(1);
								if (n12 > 0) {
									// continue here skips the node and the transition into it. The
									// box, and the transition from the submitted node written
									// above, remain.
									continue;
								}
							}
							// 插入
							String lsCyzt = flow_cyz(lch, slh, lsCyzbds4, fydm, clfy);
							if (lsCyzt.startsWith("err "))
								lsCyzt = "";
							if (lsCyzt.startsWith(","))
								lsCyzt = lsCyzt.substring(1);
							if (lsCyzt.endsWith(","))
								lsCyzt = lsCyzt.substring(0, lsCyzt.length() - 1);
							// 循环插入
							lsXh = df.format(Integer.parseInt(lsXh) + 1);
							// One LCSL_ZJD row is inserted per participant. All rows share the
							// group's XH and are numbered by ZNXH "01", "02" and so on, so "u1,u2"
							// gives member 01 for u1 and 02 for u2. With no participant no member
							// row is written, though the node still counts in jhd and gets its
							// transition.
							String lsZnxh = "00";
							if (lsQxsjdw4 == null)
								lsQxsjdw4 = "";
							String lsClqx = flow_clqx(lch, slh, lsQxckjd4, liQxz4, lsQxsjdw4, s13);
							if (lsClqx.startsWith("err ")) {
								lsClqx = "";
							}
							// As for ordinary nodes, the deadline is computed first and year or
							// month units are then stored as d.
							if (lsQxsjdw4.equals("y") || lsQxsjdw4.equals("m"))
								lsQxsjdw4 = "d";
							while (!lsCyzt.equals("")) {
								String lsCyz1 = "";
								int p1 = lsCyzt.indexOf(",");
								if (p1 < 0) {
									lsCyz1 = lsCyzt;
									lsCyzt = "";
								} else {
									lsCyz1 = lsCyzt.substring(0, p1);
									lsCyzt = lsCyzt.substring(p1 + 1);
								}
								lsZnxh = dft.format(Integer.parseInt(lsZnxh) + 1);
								// 组节点处理人处理标记设置为2(CLBZ)
								// 组节点处理结果为0(CLJG)
								// 插入组节点信牌箱
								i = 0;
								pst = conn.prepareStatement(
										"insert into LCSL_ZJD(LCH,SLH,XH,ZNXH,JDBH,JDMC,CJSJ,CLQX,QXDW,CYZ,CLBZ,"
												+ "SYQJBL,YWCL,JDBZ,CLJG,FYDM,YYDM)"
												+ " values(?,?,?,?,?,?,?,?,?,?,'2',?,?,?,'0',?,?)");
								pst.setString(++i, lch);
								pst.setString(++i, slh);
								pst.setString(++i, lsXh);
								pst.setString(++i, lsZnxh);
								pst.setString(++i, lsJdbh4);
								pst.setString(++i, lsJdmc4);
								pst.setString(++i, s13);
								pst.setString(++i, lsClqx);
								pst.setString(++i, lsQxsjdw4);
								pst.setString(++i, "," + lsCyz1 + ",");
								pst.setString(++i, lsQjbl4);
								pst.setString(++i, lsYwcl4);
								pst.setString(++i, lsJdbz4);
								pst.setString(++i, fydm);
								pst.setString(++i, lch.substring(0, 4));
								n12 = pst.executeUpdate();
								if (n12 != 1) {
									conn.rollback();
									return "err \u63d2\u5165\u7ec4\u8282\u70b9\u5b9e\u4f8b\u5931\u8d25";
								}
								setFqxx(lch, slh, lsCyz1);
							}
							// 插入节点个数增加
							jhd++;
						} else {
							// 普通节点:若已存在处理未完成(CLBZ为1或2)的同一节点,则不插入
							i = 0;
							pst = conn.prepareStatement(
									"select count(*) from LCSL_JD where LCH =? and SLH =? and JDBH = ? and (CLBZ = '1' or CLBZ='2')");
							pst.setString(++i, lch);
							pst.setString(++i, slh);
							pst.setString(++i, lsJdbh4);
							rst = pst.executeQuery();
							int n12;
							if (rst.next()) {
								n12 = rst.getInt(1);
								if (n12 > 0) {
									continue;
								}
							}
							// 节点序号自增
							lsXh = df.format(Integer.parseInt(lsXh) + 1);

							// 承移者
							String lsCyzt = flow_cyz(lch, slh, lsCyzbds4, fydm, clfy);
							System.out.println("cyzbds:" + lsCyzbds4 + ",fydm:" + fydm + ",clfy:" + clfy + ",cyz:" + lsCyzt);
							if (lsCyzt.startsWith("err "))
								lsCyzt = "";
							// 计算处理期限
							if (lsQxsjdw4 == null)
								lsQxsjdw4 = "";
							String lsClqx = flow_clqx(lch, slh, lsQxckjd4, liQxz4, lsQxsjdw4, s13);
							if (lsClqx.startsWith("err ")) {
								lsClqx = "";
							}
							if (lsQxsjdw4.equals("y") || lsQxsjdw4.equals("m"))
								lsQxsjdw4 = "d";
							// 承移者格式化
							if (lsCyzt.startsWith(","))
								lsCyzt = lsCyzt.substring(1);
							if (lsCyzt.endsWith(","))
								lsCyzt = lsCyzt.substring(0, lsCyzt.length() - 1);
							String lsBz = "";
							if (lsCyzt.indexOf(",") > 0) {
								lsBz = "1";// 共同处理
							} else {
								lsBz = "2";// 单人处理
							}
							if (!lsCyzt.trim().equals(""))
								lsCyzt = "," + lsCyzt + ",";
							// 插入普通节点实例
							i = 0;
							pst = conn.prepareStatement(
									"insert into LCSL_JD(LCH,SLH,XH,JDBH,JDMC,CJSJ,CLQX,QXDW,CYZ,CLBZ,SYQJBL"
											+ ",YWCL,JDBZ,FYDM,CLFY,YYDM) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
							pst.setString(++i, lch);
							pst.setString(++i, slh);
							pst.setString(++i, lsXh);
							pst.setString(++i, lsJdbh4);
							pst.setString(++i, lsJdmc4);
							pst.setString(++i, s13);
							pst.setString(++i, lsClqx);
							pst.setString(++i, lsQxsjdw4);
							pst.setString(++i, lsCyzt);
							pst.setString(++i, lsBz);
							pst.setString(++i, lsQjbl4);
							pst.setString(++i, lsYwcl4);
							pst.setString(++i, lsJdbz4);
							pst.setString(++i, fydm);
							pst.setString(++i, clfy);
							pst.setString(++i, lch.substring(0, 4));
							n12 = pst.executeUpdate();
							if (n12 != 1) {
								conn.rollback();
								return "err \u63d2\u5165\u8282\u70b9\u5b9e\u4f8b\u5931\u8d25";
							}
							setFqxx(lch, slh, lsCyzt);
							// 插入节点个数增加
							jhd++;
							// Only ordinary nodes are added to lsJdh, which later shows whether
							// the end node p_255 was created.
							lsJdh = lsJdh + lsJdbh4 + "/" + lsXh + ",";
						}
						// 插入从系谱线到本节点的转移线
						lsXhZyx = df.format(Integer.parseInt(lsXhZyx) + 1);
						// Every created node, whatever its type, gets a transition from this row's
						// box. JSJDXH is the node number just assigned, which for group nodes is
						// the shared group XH.
						i = 0;
						pst = conn.prepareStatement(
								"insert into LCSL_ZYX(LCH,SLH,XH,ZYXBH,ZYXMC,KSJDXH,KSJD,JSJDXH,JSJD)"
										+ " values(?,?,?,?,?,?,?,?,?)");
						pst.setString(++i, lch);
						pst.setString(++i, slh);
						pst.setString(++i, lsXhZyx);
						pst.setString(++i, lsZyxbh3);
						pst.setString(++i, lsZyxmc3);
						pst.setString(++i, lsXhXpx);
						pst.setString(++i, lsJdbh2);
						pst.setString(++i, lsXh);
						pst.setString(++i, lsJdbh4);
						int n12 = pst.executeUpdate();
						if (n12 != 1) {
							conn.rollback();
							return "err \u63d2\u5165\u8f6c\u79fb\u7ebf\u5b9e\u4f8b\u4e8c\u5931\u8d25";
						}
						// 为记录下的为真的前序系谱线插入到本节点的转移线
						String lsSql2 = "select ZYXBH,ZYXMC,XH,JDBH from LCSL_XPX,LC_ZYX where LC_ZYX.FYDM='" + fydm + "' AND "
								+ "LC_ZYX.LCH = ? and LC_ZYX.LCH = LCSL_XPX.LCH "
								+ "and LCSL_XPX.SLH = ? and charindex(LCSL_XPX.XH,?) > 0 and LC_ZYX.KSJD = LCSL_XPX.JDBH ";
						// For join nodes the true predecessor boxes in lsXpxbh are linked too;
						// charindex tests whether a box number occurs in that list. For plain
						// nodes lsXpxbh is empty, so the search has nothing to match.
						i = 0;
						pst = conn.prepareStatement(lsSql2);
						pst.setString(++i, lch);
						pst.setString(++i, slh);
						pst.setString(++i, lsXpxbh.toString());
						rst = pst.executeQuery();
						while (rst.next()) {
							i = 0;
							lsXhZyx = df.format(Integer.parseInt(lsXhZyx) + 1);
							String lsZyxbh31 = rst.getString(++i);
							String lsZyxmc31 = rst.getString(++i);
							lsXhXpx = rst.getString(++i);
							String lsJdbh21 = rst.getString(++i);
							i = 0;
							ps = conn.prepareStatement("insert into LCSL_ZYX(LCH,SLH,XH,ZYXBH,ZYXMC,KSJDXH,KSJD,JSJDXH,JSJD)"
									+ " values(?,?,?,?,?,?,?,?,?)");
							ps.setString(++i, lch);
							ps.setString(++i, slh);
							ps.setString(++i, lsXhZyx);
							ps.setString(++i, lsZyxbh31);
							ps.setString(++i, lsZyxmc31);
							ps.setString(++i, lsXhXpx);
							ps.setString(++i, lsJdbh21);
							ps.setString(++i, lsXh);
							ps.setString(++i, lsJdbh4);
							int n13 = ps.executeUpdate();
							if (n13 != 1) {
								conn.rollback();
								return "err \u63d2\u5165\u8f6c\u79fb\u7ebf\u4e09\u5b9e\u4f8b\u5931\u8d25";
							}
						}
					}
				}
				// 更新本节点处理状态
				String s13 = sdf.format(new Timestamp(System.currentTimeMillis()));
				// The submitted ordinary node is closed with CLBZ 3, and when flag is true CYZ is
				// rewritten to the submitting user. Group members were closed earlier, and sync
				// nodes have no state to set.
				if (jdbh.startsWith("p_")) {
					String tempsql = "";
					if (flag) {
						tempsql = "update LCSL_JD set CLBZ='3',CLSJ=?,BEIZ=?,CYZ=? where LCH=? and SLH=? and XH=? ";
					} else {
						tempsql = "update LCSL_JD set CLBZ='3',CLSJ=?,BEIZ=? where LCH=? and SLH=? and XH=? ";
					}
					i = 0;
					pst = conn.prepareStatement(tempsql);
					pst.setString(++i, s13);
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
						return "err \u6807\u5fd7\u672c\u7ed3\u70b9\u7ed3\u675f\u5931\u8d25";
					}
				}
				// 取普通节点的最后操作时间

				String lsXhJd1 = "";
				String lsZnxh = "";
				String s14 = "";
				String s22 = "";
				// The LCSL summary shows the newest active ordinary node other than p_255. CJSJ is
				// text in yyyy-MM-dd HH:mm:ss form, so max and compareTo order it by time. Among
				// nodes created in the same second, the highest XH is chosen.
				pst = conn.prepareStatement(
						"select max(CJSJ) from LCSL_JD where LCH=? and SLH=? and JDBH <> 'p_255' and (CLBZ='1' OR CLBZ='2')");
				pst.setString(1, lch);
				pst.setString(2, slh);
				rst = pst.executeQuery();
				if (rst.next()) {
					s14 = rst.getString(1);
				}
				if (s14 == null)
					s14 = "";
				s14 = s14.trim();
				if (!s14.equals("")) {
					i = 0;
					pst = conn.prepareStatement(
							"select max(XH) from LCSL_JD where LCH=? AND SLH=? AND JDBH <> 'p_255' AND (CLBZ = '1' or CLBZ = '2') AND CJSJ =?");
					pst.setString(++i, lch);
					pst.setString(++i, slh);
					pst.setString(++i, s14);
					rst = pst.executeQuery();
					if (rst.next()) {
						lsXhJd1 = rst.getString(1);
					}
					i = 0;
					pst = conn.prepareStatement("select JDMC,CYZ,CJSJ FROM LCSL_JD where LCH=? AND SLH=? AND XH=?");
					pst.setString(++i, lch);
					pst.setString(++i, slh);
					pst.setString(++i, lsXhJd1);
					rst = pst.executeQuery();
					if (rst.next()) {
						i = 0;
						lsJdmc4 = rst.getString(++i);
						lsCyz4 = rst.getString(++i);
						s14 = rst.getString(++i);
					}
				}
				// 取组节点的最后操作时间
				pst = conn.prepareStatement("select max(CJSJ) from LCSL_ZJD where LCH=? AND SLH=? AND CLBZ='2'");
				pst.setString(1, lch);
				pst.setString(2, slh);
				rst = pst.executeQuery();
				if (rst.next()) {
					s22 = rst.getString(1);
				}
				if (s22 == null)
					s22 = "";
				s22 = s22.trim();
				// A group member created later than that ordinary node replaces it in the summary.
				// The member is found by the greatest XH, then the greatest ZNXH, with that
				// creation time.
				if (!s22.equals("") && (s22.compareTo(s14) > 0)) {
					// 根据时间取最大的XH
					i = 0;
					pst = conn.prepareStatement("select max(XH) from LCSL_ZJD where LCH=? AND SLH=? AND CLBZ='2' AND CJSJ=?");
					pst.setString(++i, lch);
					pst.setString(++i, slh);
					pst.setString(++i, s22);
					rst = pst.executeQuery();
					if (rst.next()) {
						lsXhJd1 = rst.getString(1);
					}
					// 根据XH和最大时间取ZNXH
					i = 0;
					pst = conn.prepareStatement(
							"select max(ZNXH) from LCSL_ZJD where LCH=? AND SLH=? AND XH=? AND CLBZ='2' AND CJSJ=?");
					pst.setString(++i, lch);
					pst.setString(++i, slh);
					pst.setString(++i, lsXhJd1);
					pst.setString(++i, s22);
					rst = pst.executeQuery();
					if (rst.next()) {
						lsZnxh = rst.getString(1);
					}
					// 根据XH和ZNXH取组节点信息
					i = 0;
					pst = conn.prepareStatement(
							"select JDMC,CYZ,CJSJ from LCSL_ZJD where LCH=? AND SLH=? AND XH=? AND ZNXH=?");
					pst.setString(++i, lch);
					pst.setString(++i, slh);
					pst.setString(++i, lsXhJd1);
					pst.setString(++i, lsZnxh);
					rst = pst.executeQuery();
					if (rst.next()) {
						i = 0;
						lsJdmc4 = rst.getString(++i);
						lsCyz4 = rst.getString(++i);
						s14 = rst.getString(++i);
					}
				}
				// 根据以上结果,更新流程实例表
				if (lsCyz4 == null)
					lsCyz4 = "";
				if (lsXhJd1 == null)
					lsXhJd1 = "";
				// With no active node, the current name, handler and time are cleared.
				if (lsXhJd1.equals("")) {
					lsJdmc4 = "";
					lsCyz4 = "";
					s14 = "";
				}
				if (lsCyz4.startsWith(","))
					lsCyz4 = lsCyz4.substring(1);
				if (lsCyz4.endsWith(","))
					lsCyz4 = lsCyz4.substring(0, lsCyz4.length() - 1);
				// 承移者多人则显示为'...'
				int p1 = lsCyz4.indexOf(",");
				// Several handlers are shown as the first one followed by "...", so ",u1,u2,"
				// becomes "u1...".
				if (p1 > 0) {
					lsCyz4 = lsCyz4.substring(0, p1) + "...";
				}
				i = 0;
				pst = conn.prepareStatement("update LCSL set DQJDMC=? ,DQCLR=? ,DQJDSJ=? WHERE LCH=? AND SLH=?");
				pst.setString(++i, lsJdmc4);
				pst.setString(++i, lsCyz4);
				pst.setString(++i, s14);
				pst.setString(++i, lch);
				pst.setString(++i, slh);
				int n1 = pst.executeUpdate();
				if (n1 != 1) {
					conn.rollback();
					return "err \u66f4\u65b0\u5b9e\u4f8b\u8868\u5f53\u524d\u4fe1\u606f\u9519\u8bef";
				}
				// 插入了结束节点p_255时,结束流程实例
				if (lsJdh.indexOf("p_255") >= 0) {
					// When an ordinary p_255 node was created in this call, its XH is cut from
					// lsJdh. In "p_3/008,p_255/009," the slash after p_255 is found and the next
					// three characters give "009", which relies on three-digit XH values.
					int n11 = lsJdh.indexOf("/", lsJdh.indexOf("p_255") + 1);
					lsTemp = lsJdh.substring(lsJdh.indexOf("p_255"), n11);
					if (lsJdh.length() == n11 + 4) {
						lsTemp2 = lsJdh.substring(n11 + 1);
					} else {
						lsTemp2 = lsJdh.substring(n11 + 1, n11 + 4);
					}
					// The end node is closed and the remaining active ordinary and group nodes get
					// CLBZ 5. LCSL is marked SFWC 1, with a fixed current-node label, a blank time
					// and handler, and JSRQ set to now.
					String s15 = sdf.format(new Timestamp(System.currentTimeMillis()));
					i = 0;
					pst = conn.prepareStatement(
							"update LCSL_JD set CLBZ = '3' ,CLSJ = ? where LCH = ? and SLH = ? and JDBH =? and XH =?");
					pst.setString(++i, s15);
					pst.setString(++i, lch);
					pst.setString(++i, slh);
					pst.setString(++i, lsTemp);
					pst.setString(++i, lsTemp2);
					n11 = pst.executeUpdate();
					if (n11 != 1) {
						conn.rollback();
						return "err \u66f4\u6539\u7ed3\u675f\u70b9\u72b6\u6001\u9519\u8bef";
					}
					// 1、处理未完成的普通节点状态更改为5（CLBZ）
					i = 0;
					pst = conn.prepareStatement(
							"update LCSL_JD set CLBZ = '5',CLSJ =? where LCH =? and SLH =? and (CLBZ = '1' or CLBZ = '2')");
					pst.setString(++i, s15);
					pst.setString(++i, lch);
					pst.setString(++i, slh);
					pst.executeUpdate();
					// 2、处理未完成的组节点状态更改为5
					i = 0;
					pst = conn.prepareStatement(
							"update LCSL_ZJD set CLBZ = '5' ,CLSJ =? where LCH =? and SLH =? and  CLBZ = '2'");
					pst.setString(++i, s15);
					pst.setString(++i, lch);
					pst.setString(++i, slh);
					pst.executeUpdate();
					// 3、标记流程实例结束
					i = 0;
					pst = conn.prepareStatement(
							"update LCSL set DQJDMC='\u5df2\u7ed3\u675f',DQJDSJ='',DQCLR='',SFWC='1',JSRQ=? where LCH=? AND SLH=?");
					pst.setString(++i, s15);
					pst.setString(++i, lch);
					pst.setString(++i, slh);
					int n12 = pst.executeUpdate();
					if (n12 != 1) {
						conn.rollback();
						return "err \u6807\u8bb0\u5b9e\u4f8b\u7ed3\u675f\u9519\u8bef";
					}
				}
				// 计算普通节点待办任务情况
				pst = conn.prepareStatement("select count(*) from LCSL_JD where LCH =? and SLH =? and (CLBZ = '1' or CLBZ = '2')");
				// Remaining active ordinary and group nodes are counted to decide the outcome
				// below.
				pst.setString(1, lch);
				pst.setString(2, slh);
				rst = pst.executeQuery();
				if (rst.next())
					liJd = rst.getInt(1);
				// 计算组节点待办任务情况
				pst = conn.prepareStatement("select count(*) from LCSL_ZJD where LCH =? and SLH =? and CLBZ = '2'");
				pst.setString(1, lch);
				pst.setString(2, slh);
				rst = pst.executeQuery();
				if (rst.next())
					liZjd = rst.getInt(1);
				// 根据本次插入的节点数判断结果
				if ((jhd == 0) && jdbh.startsWith("p_")) {
					// An ordinary node that created no successor undoes the whole submission and
					// returns "0". A group or sync node that created none while nothing else is
					// active gets CWBZ "1" and the method continues. Otherwise an error flag left
					// from an earlier attempt is cleared.
					conn.rollback();
					return "0";
				} else if (jhd == 0
						&& (liJd == 0)
						&& (liZjd == 0)) {
					lsTemp = flow_cwbz(lch, slh, jdbh, xh, znxh, "1");
					if (!lsTemp.equals("1"))
						return lsTemp;
				} else {
					String lsSql2 = "";
					if (jdbh.startsWith("p_")) {
						// isnull supplies "0" for a missing flag, so only a stored "1" triggers
						// the clearing call.
						lsSql2 = "select isnull(CWBZ,'0') from LCSL_JD where LCH=? AND SLH=? AND JDBH=? and XH=?";
					} else if (jdbh.startsWith("g_")) {
						lsSql2 = "select isnull(CWBZ,'0') from LCSL_ZJD where LCH=? AND SLH=? AND JDBH=? and XH=? AND ZNXH=?";
					} else {
						lsSql2 = "select isnull(CWBZ,'0') from LCSL_TBJD where LCH=? AND SLH=? AND JDBH=? and XH=?";
					}
					i = 0;
					pst = conn.prepareStatement(lsSql2);
					pst.setString(++i, lch);
					pst.setString(++i, slh);
					pst.setString(++i, jdbh);
					pst.setString(++i, xh);
					if (jdbh.startsWith("g_")) {
						pst.setString(++i, znxh);
					}
					rst = pst.executeQuery();
					if (rst.next()) {
						lsTemp = rst.getString(1);
					}
					if (lsTemp.equals("1")) {
						lsTemp = flow_cwbz(lch, slh, jdbh, xh, znxh, "0");
						if (!lsTemp.equals("1"))
							return lsTemp;
					}
				}
				// 递归提交同步节点
				if (!lsTbjd.equals(""))
					// 去掉最后多余的“/”
					lsTbjd = lsTbjd.substring(0, lsTbjd.length() - 1);
				while (!lsTbjd.equals("")) {
					String s15 = "";
					p1 = lsTbjd.indexOf("/");
					if (p1 < 0) {
						s15 = lsTbjd;
						lsTbjd = "";
					} else {
						s15 = lsTbjd.substring(0, p1);
						lsTbjd = lsTbjd.substring(p1 + 1);
					}
					p1 = s15.indexOf(",");
					String s23 = s15.substring(0, p1);
					s15 = s15.substring(p1 + 1);
					sb.append(flow_jdtj(lch, slh, s23, "", s15, yhdm, "", "", flag));
				}

				// Results of the recursive submissions are only scanned for "err ", and the caller
				// gets either "1" or one fixed error message.
				lsRtn = sb.toString();
				if (lsRtn.indexOf("err ") >= 0) {
					return "err \u540e\u7eed\u8282\u70b9\u62c9\u63d0\u4ea4\u9519\u8bef";
				} else {
					lsRtn = "1";
				}
				return lsRtn;
			} else {
				// 查询节点信息错误
				return "err \u8282\u70b9\u67e5\u8be2\u51fa\u9519";
			}
		} catch (Exception e) {
			e.printStackTrace();
			try {
				// Unexpected exceptions roll back the whole submission.
				conn.rollback();
				return "err \u8282\u70b9\u63d0\u4ea4\u51fd\u6570\u5f02\u5e38";
			} catch (SQLException ex1) {
				ex1.printStackTrace();
				return "err \u8282\u70b9\u63d0\u4ea4\u51fd\u6570\u5f02\u5e38";
			}
		} finally {
			try {
				if (rst != null) {
					rst.close();
				}

				if (pst != null) {
					pst.close();
				}

				if (ps != null) {
					ps.close();
				}

				if (rs1 != null) {
					rs1.close();
				}
				if (ps1 != null) {
					ps1.close();
				}

			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}



	
	/**
	 * 节点提交的通用方法，按流程类型分派到对应的提交实现
	 * @param lch 流程号
	 * @param slh 实例号
	 * @param xh 序号
	 * @param znxh 智能选择节点序号
	 * @param jdbh 节点编号
	 * @param yhdm 用户代码
	 * @param beiz 提交意见
	 * @param cljg 处理结果
	 * @param flag 标志
	 * @return 处理结果
	 */
	public String flow_jdtj_common(String lch, String slh, String xh, String znxh, String jdbh,String yhdm, String beiz,
			String cljg, boolean flag) {
		// Chooses the submission engine from LCSL.LCLX. A null, empty or "0" value, and also a
		// missing instance row, use flow_jdtj here. Any other value goes to a ZylcFlowWork built
		// on the same connection and court code, which is not given cljg.
		String sql = "";
		PreparedStatement ps1 = null;
		ResultSet rs1 = null;
		String lclx="";//流程类型
		String rtn="";//返回值
		try {
			//流程类型为空或0时走通用提交，否则走专用流程提交
			sql = "select LCLX from LCSL where LCH = ? and SLH = ?";
			ps1 = this.conn.prepareStatement(sql);			
			ps1.setString(1, lch);
			ps1.setString(2, slh);
			rs1 = ps1.executeQuery();
			if(rs1.next()) {
				lclx=rs1.getString(1);
			}
			
			if(lclx==null) lclx="";
			if(lclx.equals("")) lclx="0";
			if(lclx.equals("0")) {
				rtn=this.flow_jdtj(lch, slh, xh, znxh, jdbh, yhdm, beiz, cljg, flag);
			}
			else {
				ZylcFlowWork zfw=new ZylcFlowWork(this.conn,this.fydm);
				rtn=zfw.flow_jdtj(lch, slh, xh, znxh, jdbh, yhdm, beiz, flag);
			}	
			return rtn;
		} catch (Exception e) {
			e.printStackTrace();
			return "err 节点提交函数异常";
		}
		finally{
			try{
				if(rs1 != null) rs1.close();
				if(ps1 != null) ps1.close();
			}
			catch(SQLException ex){
				ex.printStackTrace();
			}
		}
	}
	
	/**
	 * 中止流程实例，中止人默认为"自动"
	 * @param lch 流程号
	 * @param slh 实例号
	 * @return 处理结果
	 */
	public String flow_zzsl(String lch, String slh) {
		// Aborts with a fixed aborter name.
		return flow_zzsl(lch, slh, "自动");
	}

	/**
	 * 中止流程实例，并写入中止记录
	 * 
	 * @param lch
	 *            流程号
	 * @param slh
	 *            实例号
	 * @param zzr
	 *            中止人
	 * @return 处理结果
	 */
	public String flow_zzsl(String lch, String slh, String zzr) {
		// Aborts a running instance: active nodes get CLBZ 5, LCSL gets SFWC 2 and an end date,
		// and a row is written to LCSL_ZZJL. Returns "1" without committing, and failures roll
		// back.
		PreparedStatement ps1 = null;
		ResultSet rs1 = null;
		String sql = "";
		int i = 0;
		String lsTemp = "";
		int liJd = 0;
		int liZjd = 0;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat sdf3 = new SimpleDateFormat("yyMMdd");
		DecimalFormat df = new DecimalFormat("0000");
		try {
			// Autocommit is turned off here as well, so the updates and the log insert succeed or
			// fail together.
			if (this.conn.getAutoCommit()) {
				this.conn.setAutoCommit(false);
			}
			
			sql = "select SFWC from LCSL where LCH = ? and SLH = ?";
			ps1 = this.conn.prepareStatement(sql);
			ps1.setString(1, lch);
			ps1.setString(2, slh);
			rs1 = ps1.executeQuery();
			if(rs1.next()){
				String lsSfwc = rs1.getString(1);
				if(lsSfwc == null)lsSfwc = "0";
				lsSfwc = lsSfwc.trim();
				// SFWC values 1 to 4 all count as finished or stopped, and a missing instance row
				// is refused too.
				if(lsSfwc.equals("1")||lsSfwc.equals("2")||
					lsSfwc.equals("3")||lsSfwc.equals("4")){
					return "err 实例已经完成或中止";
				}				
			}else return "err 未找到该实例";
			ps1.close();

			sql = "select count(*) from LCSL_JD where LCH = ? and SLH = ? and (CLBZ = '1' OR CLBZ = '2')";
			ps1 = this.conn.prepareStatement(sql);
			ps1.setString(1, lch);
			ps1.setString(2, slh);
			rs1 = ps1.executeQuery();
			if (rs1.next()) {
				liJd = rs1.getInt(1);
			} else {
				liJd = 0;
			}
			ps1.close();
			
			sql = "select count(*) from LCSL_ZJD where LCH = ? and SLH = ? and CLBZ = '2'";
			ps1 = this.conn.prepareStatement(sql);
			ps1.setString(1, lch);
			ps1.setString(2, slh);
			rs1 = ps1.executeQuery();
			if (rs1.next()) {
				liZjd = rs1.getInt(1);
			} else {
				liZjd = 0;
			}
			ps1.close();
			
			// An instance with no active ordinary or group node is refused before anything
			// changes.
			if (liJd == 0 && liZjd == 0) {
				return "err 该实例无活的节点";
			}
			
			String lsClsj = sdf.format(new Timestamp(System.currentTimeMillis()));
			
			i = 0;
			// Nodes and group members get the same time, stored with seconds, while LCSL.JSRQ
			// below gets the date only.
			sql = "update LCSL_JD set CLBZ = '5',CLSJ = ? where LCH = ? and SLH = ? and (CLBZ = '1' or CLBZ = '2')";
			ps1 = this.conn.prepareStatement(sql);
			i++;ps1.setString(i,lsClsj);
			i++;ps1.setString(i,lch);
			i++;ps1.setString(i,slh);

			ps1.executeUpdate();
			ps1.close();
			
			i = 0;
			sql = "update LCSL_ZJD set CLBZ = '5',CLSJ = ? where LCH = ? and SLH = ? AND CLBZ = '2'";
			ps1 = this.conn.prepareStatement(sql);
			i++;
			ps1.setString(i,lsClsj);
			i++;ps1.setString(i,lch);
			i++;ps1.setString(i,slh);
			
			ps1.executeUpdate();
			ps1.close();

			//更新流程实例主表
			String lsJsrq = sdf2.format(new Timestamp(System.currentTimeMillis()));
			i = 0;
			sql = "update LCSL set SFWC = '2' ,JSRQ = ? where LCH = ? and SLH = ?";
			ps1 = this.conn.prepareStatement(sql);
			i++;ps1.setString(i,lsJsrq);
			i++;ps1.setString(i,lch);
			i++;ps1.setString(i,slh);
			int n1 = ps1.executeUpdate();
			ps1.close();
			if(n1 != 1){
				this.conn.rollback();
				return "err 更新实例表错误";
			}
			// 写中止记录，流水号为日期加四位序号
			String lsLsh = sdf3.format(new Timestamp(System.currentTimeMillis()));
			sql = "select max(LSH) from LCSL_ZZJL where LSH like ?";
			ps1 = this.conn.prepareStatement(sql);
			ps1.setString(1, lsLsh + "%");
			rs1 = ps1.executeQuery();
			if (rs1.next()) {
				lsTemp = rs1.getString(1);
				if (lsTemp == null)	lsTemp = "";					
				lsTemp = lsTemp.trim();
				if (lsTemp == null || lsTemp.equals(""))
					lsLsh += "0001";
				else {
					// The log number is the yyMMdd prefix plus a four-digit counter. If the
					// largest number with today's prefix ends in 0041, the new one ends in 0042;
					// with none yet it ends in 0001. substring(6) assumes the six-character
					// prefix, and past 9999 the counter grows to five digits.
					int liTemp = Integer.parseInt(lsTemp.substring(6)) + 1;
					lsLsh += df.format(liTemp);
				}
			} else
				lsLsh += ("0001");
			ps1.close();

			i = 0;
			sql = "insert into LCSL_ZZJL(LSH,LCH,SLH,ZZRR,ZZSJ) values(?,?,?,?,?)";
			ps1 = this.conn.prepareStatement(sql);
			i++;ps1.setString(i,lsLsh);
			i++;ps1.setString(i,lch);
			i++;ps1.setString(i,slh);
			// ZZRR keeps at most the first eight characters of the aborter, wrapped in commas, so
			// "abcdefghij" is stored as ",abcdefgh,".
			i++;ps1.setString(i,"," + zzr.substring(0, Math.min(8, zzr.length())) + ",");
			i++;ps1.setString(i,lsClsj);

			int n11 = ps1.executeUpdate();
			// A failed insert is rolled back, and execution falls through to the final error
			// return after the finally block.
			if (n11 == 1) {
				return "1";
			} else
				this.conn.rollback();
			
		} catch (Exception e) {
			e.printStackTrace();
			try {
				this.conn.rollback();
				return "err 中止实例异常";
			} catch (SQLException e1) {
				e1.printStackTrace();
				return "err 中止实例异常";
			}
		}
		finally{
			try{
				if(rs1 != null) rs1.close();
				if(ps1 != null) ps1.close();
			}
			catch(SQLException ex){
				ex.printStackTrace();
			}
		}

		return "err 插入日志失败";
	}

	/**
	 * 节点退回，退回原因为空
	 * 
	 * @param lch     流程号
	 * @param slh     实例号
	 * @param xh      序号
	 * @param jdbh    节点编号
	 * @param yhdm    用户代码
	 * @param flag    标志
	 * @param sfts    是否推送
	 * @return 处理结果
	 */
	public String flow_back(String lch, String slh,String xh, String jdbh, String yhdm, boolean flag,boolean sfts) {
		// Returns a node with an empty note.
		return flow_back(lch, slh, xh, jdbh, yhdm, "", flag, sfts);
	}



	// 案件所属法院，缺省为空


	/**
	 * 功能：流程回退
	 *
	 * @param  [i] lch  流程号
	 * @param  [i] slh  受理号
	 * @param  [i] xh   序号
	 * @param  [i] jdbh 节点标号
	 * @return "1" 成功，否则为以 err 开头的错误信息
	 */
	public String flow_back(String lch, String slh, String xh, String jdbh, String yhdm,
			String beiz, boolean flag, boolean sfts) {
		// Returns a node to the nodes before it. After checking state, permission and that no sync
		// node precedes it, the node is marked CLBZ 4 and its error flag cleared. Copies of its
		// predecessors are then inserted as new active instances, found through this instance's
		// transition and box rows whose box condition was true. Returns "1" without committing,
		// and errors roll back.
		int i;
		String lsClbz = "";   // 执行状态
		String lsXh = "";     // 序号
		String lsSql = "";    // 执行语句
		String lsSfyxht="";   // 是否允许回退
		PreparedStatement psb = null;
		ResultSet rsb = null;
		int liQxz = 0;        // 期限值
		PreparedStatement ps1 = null;
		ResultSet rs1 = null;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		String lsMaxxh = "000";   // 最大序号
		String lsJdh = "";       // 节点号
		String lsJdmc = "";      // 节点名称
		String lsZnxh = "";
		String lsCyz = "";       // 参与者
		String lsQjbl = "";
		String lsYwcl = "";      // 业务处理
		String lsJdbz = "";      // 节点标志
		String lsQxdw = "";      // 期限单位
		String lsCkjd = "";      // 参考节点
		String lsCksjdw = "";    // 参考时间单位
		String lsClqx = "";      // 处理期限
		String lsZjdpre = "";    // 上一个子节点, 和下一个子节点比较
		String lsTemp = "";
		String lsYxh = "";
		String lsYjdbh = "";
		String lsXhqq = "";
		String lsYxhqq = "";
		String lsYjdbhqq = "";
		String lsClfy = "";

		try {
			// 如果是主节点回退，判断执行状态：只有1和2的节点可以回退
			if(jdbh.startsWith("p_")){
				// A node still open to several candidates (CLBZ 1) can be returned only when flag
				// is true.
				i = 0;
				psb = conn.prepareStatement("select CLBZ from LCSL_JD where LCH = ? "+
						"and SLH = ? and XH = ? and JDBH = ?");
				i++;psb.setString(i,lch);
				i++;psb.setString(i,slh);
				i++;psb.setString(i,xh);
				i++;psb.setString(i,jdbh);
				rsb = psb.executeQuery();
				if(!rsb.next()) return "err 未发现该节点";
				lsClbz = rsb.getString(1);
				if(lsClbz == null) lsClbz = "";
				lsClbz = lsClbz.trim();
				// 非活动节点
				if(!lsClbz.equals("1") && !lsClbz.equals("2")){
					return "err 非活动节点";
				}
				// 非流程控制下的节点竞争回退
				if(!flag && lsClbz.equals("1")){
					return "err 节点需要竞争";
				}
			}
			// 取案件所属法院
			ps1 = conn.prepareStatement("select FYDM from LCSL where LCH = ? and SLH = ?");
			ps1.setString(1, lch);
			ps1.setString(2, slh);
			rs1 = ps1.executeQuery();
			// The instance's court code replaces the field, as in flow_jdtj.
			if(rs1.next()) fydm = rs1.getString(1);
			rs1.close();ps1.close();

			// 判断是否允许回退
			if(jdbh.startsWith("p_")){
				// Ordinary nodes read SFYXHT from LC_JD, all others from LC_ZJD. A null value
				// counts as "0", which forbids returning, and a missing definition is an error.
				lsSql = "select SFYXHT from LC_JD where LCH = ? and JDBH = ? AND FYDM=?";
			} else {
				lsSql = "select SFYXHT from LC_ZJD where LCH = ? and JDBH = ? AND FYDM=?";
			}
			i = 0;
			psb = conn.prepareStatement(lsSql);
			i++;psb.setString(i,lch);
			i++;psb.setString(i,jdbh);
			i++;psb.setString(i, fydm);
			rsb = psb.executeQuery();
			if(rsb.next()){
				lsSfyxht = rsb.getString(1);
				if(lsSfyxht == null) lsSfyxht="0";
				lsSfyxht = lsSfyxht.trim();
				if(lsSfyxht.equals("0")){
					return "err 该节点不可回退";
				}
			} else {
				return "err 节点定义错误";
			}

			/**
			 * 执行回退
			 */
			// 查找前驱节点的序号和节点标号
			if(jdbh.startsWith("p_")){
				lsSql = "select YXH,YJDBH from LCSL_JD where LCH = ? and SLH = ? and XH = ?";
			} else {
				lsSql = "select YXH,YJDBH from LCSL_ZJD where LCH = ? and SLH = ? and XH = ?";
			}
			i = 0;
			psb = conn.prepareStatement(lsSql);
			i++;psb.setString(i,lch);
			i++;psb.setString(i,slh);
			i++;psb.setString(i,xh);
			rsb = psb.executeQuery();
			if(rsb.next()){
				lsYxh = rsb.getString(1);
				lsYjdbh = rsb.getString(2);
			}
			// YXH and YJDBH point to the node a chain of returns started from. When they are empty
			// the node itself is used, so the queries below search for its own predecessors.
			if(lsYxh == null) lsYxh = "";
			if(lsYxh.equals("")){
				lsYxh = xh;
				lsYjdbh = jdbh;
			}

			// 禁止前驱节点为同步节点时进行回退
			lsSql = "select count(*) from LCSL_TBJD,LCSL_XPX,LCSL_ZYX LCSL_ZYX_a," +
					"LCSL_ZYX LCSL_ZYX_b"
				+" where (LCSL_TBJD.LCH = LCSL_ZYX_a.LCH)"
				+" and (LCSL_ZYX_a.LCH = LCSL_XPX.LCH)"
				+" and (LCSL_TBJD.SLH = LCSL_ZYX_a.SLH)"
				+" and (LCSL_ZYX_a.SLH = LCSL_XPX.SLH)"
				+" and (LCSL_XPX.LCH = LCSL_ZYX_b.LCH)"
				+" and (LCSL_XPX.SLH = LCSL_ZYX_b.SLH)"
				+" and (LCSL_TBJD.XH = LCSL_ZYX_a.KSJDXH)"
				+" and (LCSL_TBJD.JDBH = LCSL_ZYX_a.KSJD)"
				+" and (LCSL_ZYX_a.JSJDXH = LCSL_XPX.XH)"
				+" and (LCSL_ZYX_b.KSJDXH = LCSL_XPX.XH)"
				+" and ((LCSL_TBJD.LCH = ?)"
				+" and (LCSL_TBJD.SLH = ?)"
				+" and (LCSL_XPX.WCJG = '1')"
				+" and (LCSL_ZYX_b.JSJD = ?)" //前驱节点标号
				+" and (LCSL_ZYX_b.JSJDXH = ?))";  //前驱节点序号

			// A sync node directly before the node, linked through a transition, a true box and a
			// second transition, makes this count positive and forbids returning.
			i = 0;
			psb = conn.prepareStatement(lsSql);
			i++;psb.setString(i, lch);
			i++;psb.setString(i, slh);
			i++;psb.setString(i, lsYjdbh);
			i++;psb.setString(i, lsYxh);
			rsb = psb.executeQuery();
			if(rsb.next()){
				int n = rsb.getInt(1);
				if(n > 0){
					return "err 前驱节点为同步节点时不能回退";
				}
			}

			String lsCjsj = sdf.format(new Timestamp(System.currentTimeMillis()));
			// 更新当前节点的状态为4
			if(jdbh.startsWith("p_")){
				// Only ordinary nodes are closed here; group members were already closed by
				// flow_jdtj before it calls this method. With flag true, CYZ is set to the
				// returning user.
				if(flag){
					lsSql = "update LCSL_JD set CLBZ = '4', BEIZ= ? ,CLSJ = ?,CYZ=?"
									+ " where LCH = ? and SLH = ? and JDBH = ? and XH = ?";
				} else {
					lsSql = "update LCSL_JD set CLBZ = '4',BEIZ= ? ,CLSJ = ? where LCH = ? and SLH = ? and JDBH = ? and XH = ?";
				}

				i=0;
				psb = conn.prepareStatement(lsSql);
				i++;psb.setString(i, beiz);
				i++;psb.setString(i, lsCjsj);
				if(flag){
					i++;psb.setString(i, "," + yhdm + ",");
				}
				i++;psb.setString(i, lch);
				i++;psb.setString(i, slh);
				i++;psb.setString(i, jdbh);
				i++;psb.setString(i, xh);
				int n = psb.executeUpdate();
				if(n <=0 ){
					// 若更新失败,回滚并直接返回
					conn.rollback();
					return "err 更新当前节点失败！";
				}
			}
			// 子节点 获取ZNXH
			if(jdbh.startsWith("g_")){
				// The group member with CWBZ 1 is looked up so its error flag can be cleared.
				// Without one, lsZnxh stays empty and the check below finds no row.
				i=0;
				psb = conn.prepareStatement("select ZNXH from LCSL_ZJD where LCH=? and SLH=? and JDBH=? and XH=? and isnull(CWBZ,'0') = '1'");
				i++;psb.setString(i, lch);
				i++;psb.setString(i, slh);
				i++;psb.setString(i, jdbh);
				i++;psb.setString(i, xh);
				rsb = psb.executeQuery();
				if(rsb.next()){
					lsZnxh = rsb.getString(1);
				}
				if(lsZnxh==null) lsZnxh = "";
			}

			// 判断本节点是否为错误节点
			if(jdbh.startsWith("p_")){
				lsSql = "select isnull(CWBZ,'0') from LCSL_JD where LCH=? AND SLH=? AND JDBH=? and XH=?";
			} else if(jdbh.startsWith("g_")){
				lsSql = "select isnull(CWBZ,'0') from LCSL_ZJD where LCH=? AND SLH=? AND JDBH=? and XH=? AND ZNXH=?";
			} else {
				lsSql = "select isnull(CWBZ,'0') from LCSL_TBJD where LCH=? AND SLH=? AND JDBH=? and XH=?";
			}
			i = 0;
			psb = conn.prepareStatement(lsSql);
			i++;psb.setString(i,lch);
			i++;psb.setString(i,slh);
			i++;psb.setString(i,jdbh);
			i++;psb.setString(i,xh);
			if(jdbh.startsWith("g_")){
				i++;psb.setString(i,lsZnxh);
			}
			rsb = psb.executeQuery();
			if(rsb.next()){
				lsTemp = rsb.getString(1);
			}
			// 如果错误标志为1,是错误节点
			if(lsTemp.equals("1")){
				lsTemp = flow_cwbz(lch, slh, jdbh, xh, lsZnxh, "0");
				if(!lsTemp.equals("1")){
					return lsTemp;
				}
			}

			// 判断前驱节点是否为开始节点p_0
			// 在LCSL_JD LCSL_ZYX以及LCSL_XPX中查前驱节点
			lsSql = " SELECT  LCSL_JD.JDBH"
				+" FROM LCSL_JD,LCSL_XPX,LCSL_ZYX LCSL_ZYX_a,LCSL_ZYX LCSL_ZYX_b"
				+" WHERE ( LCSL_JD.LCH = LCSL_ZYX_a.LCH )"
				+" and ( LCSL_ZYX_a.LCH = LCSL_XPX.LCH )"
				+" and  ( LCSL_JD.SLH = LCSL_ZYX_a.SLH )"
				+" and ( LCSL_ZYX_a.SLH = LCSL_XPX.SLH ) and "
				+" ( LCSL_ZYX_a.KSJDXH = LCSL_JD.XH )"
				+" and ( LCSL_ZYX_a.KSJD = LCSL_JD.JDBH )"
				+" and  ( LCSL_ZYX_a.JSJDXH = LCSL_XPX.XH )"
				+" and ( LCSL_ZYX_a.JSJD = LCSL_XPX.JDBH )"
				+" and  ( LCSL_XPX.LCH = LCSL_ZYX_b.LCH )"
				+" and ( LCSL_XPX.SLH = LCSL_ZYX_b.SLH ) "
				+" and  ( LCSL_ZYX_b.KSJDXH = LCSL_XPX.XH )"
				+" and ( LCSL_ZYX_b.KSJD = LCSL_XPX.JDBH )"
				+" and  ( ( LCSL_JD.LCH = ? )"
				+" AND ( LCSL_JD.SLH = ? )"
				+" AND ( LCSL_XPX.WCJG = '1' )"
				+" AND  ( LCSL_ZYX_b.JSJDXH = ? )"
				+" ) AND (LCSL_ZYX_b.JSJD = ?)";

			i = 0;
			psb = conn.prepareStatement(lsSql);
			i++;psb.setString(i, lch);
			i++;psb.setString(i, slh);
			i++;psb.setString(i, lsYxh);
			i++;psb.setString(i, lsYjdbh);
			rsb = psb.executeQuery();
			if(rsb.next()){
				lsJdh = rsb.getString(1);
			}
			if(lsJdh == null) lsJdh="";
			// Returning to p_0 needs the start node's JSP file to end in .jsp and to exist under
			// the web application's real path. A null JSP ends in the catch with the generic
			// error.
			if(lsJdh.trim().equals("p_0")){
				String jsp = "";
				psb = conn.prepareStatement("select JSP from LC_JD where LCH=? and " +
						"JDBH='p_0' and FYDM=? ");
				psb.setString(1, lch);
				psb.setString(2, fydm);
				rsb = psb.executeQuery();
				if(rsb.next()){
					jsp = rsb.getString(1);
				}
				if(!jsp.endsWith(".jsp")){
					return "err 开始节点绑定的文件不是jsp文件";
				}
				String path = WebAppContext.getServletContext().getRealPath("/");
				File file = new File( path + jsp );
				if(!file.exists()){
					return "err 开始节点绑定的jsp不存在!";
				}
			}

			// 更新变量maxxh
			psb = conn.prepareStatement("select max(XH) from LCSL_ZJD where LCH = ? and SLH = ?");
			// The next node number continues from the largest XH of group, ordinary and sync
			// instances, as in flow_jdtj.
			psb.setString(1, lch);
			psb.setString(2, slh);
			rsb = psb.executeQuery();
			if(rsb.next()){
				lsXh = rsb.getString(1);
				if(lsXh==null) lsXh = "000";
			} else {
				lsXh = "000";
			}
			if(lsXh.compareTo(lsMaxxh) > 0) lsMaxxh = lsXh;

			psb = conn.prepareStatement("select max(XH) from LCSL_JD where LCH = ? and SLH = ?");
			psb.setString(1, lch);
			psb.setString(2, slh);
			rsb = psb.executeQuery();
			if(rsb.next()){
				lsXh = rsb.getString(1);
				if(lsXh==null) lsXh = "000";
			} else {
				lsXh = "000";
			}
			if(lsXh.compareTo(lsMaxxh) > 0) lsMaxxh = lsXh;

			psb = conn.prepareStatement("select max(XH) from LCSL_TBJD where LCH = ? and SLH = ?");
			psb.setString(1, lch);
			psb.setString(2, slh);
			rsb = psb.executeQuery();
			if(rsb.next()){
				lsXh = rsb.getString(1);
				if(lsXh==null) lsXh = "000";
			} else {
				lsXh = "000";
			}
			if(lsXh.compareTo(lsMaxxh) > 0) lsMaxxh = lsXh;

			// 查找前驱节点，重新生成
			lsSql = "SELECT distinct LCSL_JD.JDBH,LCSL_JD.JDMC,'',LCSL_JD.CYZ,LCSL_JD.SYQJBL," +
					"LCSL_JD.YWCL,LCSL_JD.JDBZ,LCSL_JD.QXDW,LCSL_JD.XH,LCSL_JD.YXH," +
					"LCSL_JD.YJDBH,LCSL_JD.CLFY"
			+" FROM LCSL_JD,LCSL_XPX,LCSL_ZYX LCSL_ZYX_a,LCSL_ZYX LCSL_ZYX_b"
			+" WHERE ( LCSL_JD.LCH = LCSL_ZYX_a.LCH ) and"
			+" ( LCSL_ZYX_a.LCH = LCSL_XPX.LCH ) and"
			+" ( LCSL_JD.SLH = LCSL_ZYX_a.SLH ) and"
			+" ( LCSL_ZYX_a.SLH = LCSL_XPX.SLH ) and"
			+" ( LCSL_ZYX_a.KSJDXH = LCSL_JD.XH ) and"
			+" ( LCSL_ZYX_a.KSJD = LCSL_JD.JDBH ) and"
			+" ( LCSL_ZYX_a.JSJDXH = LCSL_XPX.XH)"
			+" and ( LCSL_ZYX_a.JSJD = LCSL_XPX.JDBH )"
			+" and  ( LCSL_XPX.LCH = LCSL_ZYX_b.LCH ) and"
			+" ( LCSL_XPX.SLH = LCSL_ZYX_b.SLH ) and"
			+" ( LCSL_ZYX_b.KSJDXH = LCSL_XPX.XH ) and"
			+" ( LCSL_ZYX_b.KSJD = LCSL_XPX.JDBH ) and"
			+" ( ( LCSL_JD.LCH = ? )"
			+" AND( LCSL_JD.SLH = ? )"
			+" AND( LCSL_XPX.WCJG = '1' )"
			+" AND ( LCSL_ZYX_b.JSJDXH = ? )"
			+" ) AND (LCSL_ZYX_b.JSJD = ?) "
			+" union "
			+" SELECT LCSL_ZJD.JDBH,LCSL_ZJD.JDMC,LCSL_ZJD.ZNXH," +
			  "LCSL_ZJD.CYZ,LCSL_ZJD.SYQJBL,LCSL_ZJD.YWCL,LCSL_ZJD.JDBZ," +
			  "LCSL_ZJD.QXDW,LCSL_ZJD.XH,LCSL_ZJD.YXH,LCSL_ZJD.YJDBH,'' "
			+" FROM LCSL_ZJD,LCSL_XPX,LCSL_ZYX LCSL_ZYX_a,LCSL_ZYX LCSL_ZYX_b"
			+" WHERE  ( LCSL_ZJD.LCH = LCSL_ZYX_a.LCH ) and"
			+" ( LCSL_ZYX_a.LCH = LCSL_XPX.LCH ) and"
			+" ( LCSL_ZJD.SLH = LCSL_ZYX_a.SLH ) and"
			+" ( LCSL_ZYX_a.SLH = LCSL_XPX.SLH ) and "
			+" ( LCSL_ZYX_a.KSJDXH = LCSL_ZJD.XH ) and"
			+" ( LCSL_ZYX_a.KSJD = LCSL_ZJD.JDBH ) and"
			+" ( LCSL_ZYX_a.JSJDXH = LCSL_XPX.XH ) and"
			+" ( LCSL_ZYX_a.JSJD = LCSL_XPX.JDBH ) and"
			+" ( LCSL_XPX.LCH = LCSL_ZYX_b.LCH ) and"
			+" ( LCSL_XPX.SLH = LCSL_ZYX_b.SLH ) and"
			+" ( LCSL_ZYX_b.KSJDXH = LCSL_XPX.XH ) and"
			+" ( LCSL_ZYX_b.KSJD = LCSL_XPX.JDBH ) and"
			+" ( ( LCSL_ZJD.LCH = ? )"
			+" AND ( LCSL_ZJD.SLH = ? )"
			+" AND ( LCSL_XPX.WCJG = '1' )"
			+" AND ( LCSL_ZYX_b.JSJDXH = ? )"
			+" ) AND (LCSL_ZYX_b.JSJD = ?) "
			+" union "
			+" SELECT distinct LCSL_JD.JDBH,LCSL_JD.JDMC,'',LCSL_JD.CYZ," +
				" LCSL_JD.SYQJBL,LCSL_JD.YWCL,LCSL_JD.JDBZ,LCSL_JD.QXDW," +
				"LCSL_JD.XH,LCSL_JD.YXH,LCSL_JD.YJDBH,LCSL_JD.CLFY "
			+" FROM LCSL_JD,"
			+" LCSL_XPX LCSL_XPX_a , LCSL_XPX LCSL_XPX_b, "
			+" LCSL_ZYX LCSL_ZYX_a,LCSL_ZYX LCSL_ZYX_b,LCSL_ZYX LCSL_ZYX_c "
			+" WHERE "
			+" ( LCSL_JD.LCH = LCSL_ZYX_a.LCH ) and "
			+" ( LCSL_ZYX_a.LCH = LCSL_XPX_a.LCH ) and "
			+" ( LCSL_ZYX_a.LCH = LCSL_XPX_b.LCH ) and "
			+" ( LCSL_ZYX_b.LCH = LCSL_XPX_a.LCH ) and "
			+" ( LCSL_ZYX_b.LCH = LCSL_XPX_b.LCH ) and "
			+" ( LCSL_ZYX_c.LCH = LCSL_XPX_a.LCH ) and "
			+" ( LCSL_ZYX_c.LCH = LCSL_XPX_b.LCH ) and "
			+" ( LCSL_JD.SLH = LCSL_ZYX_a.SLH ) and"
			+" ( LCSL_ZYX_a.SLH = LCSL_XPX_a.SLH ) and "
			+" ( LCSL_ZYX_a.SLH = LCSL_XPX_b.SLH ) and "
			+" ( LCSL_ZYX_b.SLH = LCSL_XPX_a.SLH ) and "
			+" ( LCSL_ZYX_b.SLH = LCSL_XPX_b.SLH ) and "
			+" ( LCSL_ZYX_c.SLH = LCSL_XPX_a.SLH ) and "
			+" ( LCSL_ZYX_c.SLH = LCSL_XPX_b.SLH ) and "
			+" ( LCSL_ZYX_a.KSJDXH = LCSL_JD.XH ) and "
			+" ( LCSL_ZYX_a.KSJD = LCSL_JD.JDBH ) and "
			+" ( LCSL_ZYX_a.JSJDXH = LCSL_XPX_a.XH) and"
			+" ( LCSL_ZYX_a.JSJD = LCSL_XPX_a.JDBH )"
			+" and  ( LCSL_ZYX_b.KSJDXH = LCSL_XPX_a.XH ) and "
			+" ( LCSL_ZYX_b.KSJD = LCSL_XPX_a.JDBH )"
			+" and ( LCSL_ZYX_b.JSJDXH = LCSL_XPX_b.XH) and"
			+" ( LCSL_ZYX_b.JSJD = LCSL_XPX_b.JDBH )"
			+" and  ( LCSL_ZYX_c.KSJDXH = LCSL_XPX_b.XH ) and"
			+" ( LCSL_ZYX_c.KSJD = LCSL_XPX_b.JDBH )"
			+" and ( LCSL_JD.LCH = ? )  and"
			+" ( LCSL_JD.SLH = ? )"
			+" and ( LCSL_ZYX_c.JSJDXH = ?) and "
			+" ( LCSL_ZYX_c.JSJD = ? )"
			+" order by JDBH ";

			// Three branches find predecessors: ordinary nodes one box back and group members one
			// box back (both need box condition true), and ordinary nodes two boxes back as
			// created by flow_jdtj2. lch, slh, origin XH and origin node are bound once per
			// branch, and ordering by JDBH keeps rows of the same node together.
			i = 0;
			psb = conn.prepareStatement(lsSql);
			i++;psb.setString(i, lch);
			i++;psb.setString(i, slh);
			i++;psb.setString(i, lsYxh);
			i++;psb.setString(i, lsYjdbh);
			i++;psb.setString(i,lch);
			i++;psb.setString(i,slh);
			i++;psb.setString(i, lsYxh);
			i++;psb.setString(i, lsYjdbh);
			i++;psb.setString(i,lch);
			i++;psb.setString(i,slh);
			i++;psb.setString(i, lsYxh);
			i++;psb.setString(i, lsYjdbh);
			rsb = psb.executeQuery();
			// 转换为3位字符串
			DecimalFormat df = new DecimalFormat("000");
			while(rsb.next()){
				i=0;
				i++;lsJdh = rsb.getString(i).trim();
				i++;lsJdmc = rsb.getString(i);
				i++;lsZnxh = rsb.getString(i);
				i++;lsCyz = rsb.getString(i);
				i++;lsQjbl = rsb.getString(i);
				i++;lsYwcl = rsb.getString(i);
				i++;lsJdbz = rsb.getString(i);
				i++;lsQxdw = rsb.getString(i);
				i++;lsXhqq = rsb.getString(i);
				i++;lsYxhqq = rsb.getString(i);
				i++;lsYjdbhqq = rsb.getString(i);
				i++;lsClfy = rsb.getString(i);

				String lsCjsj1 = sdf.format(new Timestamp(System.currentTimeMillis()));

				// When the predecessor has no origin of its own, it becomes the origin stored on
				// its copy, so later returns still lead back to it.
				if(lsYxhqq == null) lsYxhqq = "";
				if(lsYxhqq.equals("")){
					lsYxhqq = lsXhqq;
					lsYjdbhqq = lsJdh;
				}

				// Each ordinary predecessor is recreated with the next node number, CLBZ 2, and a
				// deadline recomputed from its LC_JD definition using now as creation time.
				// Participants, variables, business fields and CLFY are copied.
				if(lsJdh.startsWith("p_")){
					// 2.1处理期限
					int liXh = Integer.parseInt(lsMaxxh) + 1;
					lsMaxxh = df.format(liXh);
					i = 0;
					ps1 = conn.prepareStatement("select QXCKJD,QXZ,QXSJDW " +
							"from LC_JD where LCH = ? AND JDBH = ? AND FYDM=?");
					i++;ps1.setString(i, lch);
					i++;ps1.setString(i, lsJdh);
					i++;ps1.setString(i, fydm);
					rs1 = ps1.executeQuery();
					if(rs1.next()){
						i = 0;
						i++;lsCkjd = rs1.getString(i);
						i++;liQxz = rs1.getInt(i);
						i++;lsCksjdw = rs1.getString(i);
					}
					// 处理期限
					lsClqx = flow_clqx(lch, slh, lsCkjd, liQxz, lsCksjdw, lsCjsj1);
					if (lsClqx.startsWith("err ")) lsClqx = "";
					// 3.插入LCSL_JD
					i = 0;
					ps1 = conn.prepareStatement("insert into LCSL_JD(LCH,SLH,XH," +
						"JDBH,JDMC,CJSJ,CLQX,CYZ,CLBZ,SYQJBL,YWCL,JDBZ,QXDW,YXH,YJDBH,FYDM," +
						"CLFY,YYDM) " +
						"values(?,?,?,?,?,?,?,?,'2',?,?,?,?,?,?,?,?,?)");
					i++;ps1.setString(i, lch);
					i++;ps1.setString(i, slh);
					i++;ps1.setString(i, lsMaxxh);
					i++;ps1.setString(i, lsJdh);
					i++;ps1.setString(i, lsJdmc);
					i++;ps1.setString(i, lsCjsj1);
					i++;ps1.setString(i, lsClqx);
					i++;ps1.setString(i, lsCyz);
					i++;ps1.setString(i, lsQjbl);
					i++;ps1.setString(i, lsYwcl);
					i++;ps1.setString(i, lsJdbz);
					i++;ps1.setString(i, lsQxdw);
					i++;ps1.setString(i, lsYxhqq);
					i++;ps1.setString(i, lsYjdbhqq);
					i++;ps1.setString(i, fydm);
					i++;ps1.setString(i, lsClfy);
					i++;ps1.setString(i, lch.substring(0,4));
					int n = ps1.executeUpdate();
					if(n != 1){
						conn.rollback(); return "err 回退失败";
					}
				} else {
					// Group rows get a new XH when lsZjdpre is empty or names a different node.
					// Members keep their ZNXH and start again with CLBZ 2 and CLJG 0.
					if(lsZjdpre.equals("") || !lsZjdpre.equals(lsJdh)){
						int liXh = Integer.parseInt(lsMaxxh) + 1;
						lsMaxxh = df.format(liXh);
					}
					// 2.1处理期限
					i = 0;
					ps1 = conn.prepareStatement("select QXCKJD,QXZ,QXSJDW " +
							"from LC_ZJD where LCH = ? AND JDBH = ? AND FYDM=?");
					i++;ps1.setString(i, lch);
					i++;ps1.setString(i, lsJdh);
					i++;ps1.setString(i, fydm);
					rs1 = ps1.executeQuery();
					if(rs1.next()){
						i = 0;
						i++;lsCkjd = rs1.getString(i);
						i++;liQxz = rs1.getInt(i);
						i++;lsCksjdw = rs1.getString(i);
					}
					// 计算处理期限
					lsClqx = flow_clqx(lch, slh, lsCkjd, liQxz, lsCksjdw, lsCjsj1);
					if (lsClqx.startsWith("err ")) lsClqx = "";
					// 3.插入LCSL_ZJD
					i = 0;
					ps1 = conn.prepareStatement("insert into LCSL_ZJD(LCH,SLH,XH," +
							"JDBH,JDMC,ZNXH,CJSJ,CLQX,CYZ,CLBZ,CLJG,SYQJBL,YWCL,JDBZ," +
							"QXDW,YXH,YJDBH,FYDM,YYDM) " +
							"values(?,?,?,?,?,?,?,?,?,'2','0',?,?,?,?,?,?,?,?)");
					i++;ps1.setString(i, lch);
					i++;ps1.setString(i, slh);
					i++;ps1.setString(i, lsMaxxh);
					i++;ps1.setString(i, lsJdh);
					i++;ps1.setString(i, lsJdmc);
					i++;ps1.setString(i, lsZnxh);
					i++;ps1.setString(i, lsCjsj1);
					i++;ps1.setString(i, lsClqx);
					i++;ps1.setString(i, lsCyz);
					i++;ps1.setString(i, lsQjbl);
					i++;ps1.setString(i, lsYwcl);
					i++;ps1.setString(i, lsJdbz);
					i++;ps1.setString(i, lsQxdw);
					i++;ps1.setString(i, lsYxhqq);
					i++;ps1.setString(i, lsYjdbhqq);
					i++;ps1.setString(i, fydm);
					i++;ps1.setString(i, lch.substring(0,4));
					int n = ps1.executeUpdate();
					if(n != 1){
						conn.rollback(); return "err 回退失败";
					}
				}
			}
			if(jdbh.startsWith("p_")){
				// SFHT 1 on LCSL marks the instance as returned; only returns of ordinary nodes
				// set it.
				ps1 = conn.prepareStatement("update LCSL set SFHT='1' where LCH=? and SLH=?");
				ps1.setString(1, lch);ps1.setString(2, slh);
				ps1.executeUpdate();
			}
			return "1";
		} catch(Exception e){
			e.printStackTrace();
			try {
				conn.rollback();
			} catch(Exception e1){
				e1.printStackTrace();
			}
			return "err 节点回退异常";
		} finally {
			try{
				if(rs1 != null) rs1.close();
				if(ps1 !=null) ps1.close();
				if(rsb != null) rsb.close();
				if(psb != null) psb.close();
			}catch(SQLException e){
				e.printStackTrace();
			}
		}
	}


	
	/**
	 * Dispatches a return on LCSL.LCLX, like flow_jdtj_common does for submissions. A null, empty
	 * or "0" value uses flow_back here. Other values call ZylcFlowWork.flow_ch with an empty fifth
	 * argument and "2", without passing yhdm, flag or sfts.
	 */
	public String flow_back_common(String lch, String slh, String xh, String jdbh, String yhdm,
									boolean flag, boolean sfts)
	{
		
		PreparedStatement ps1 = null;
		ResultSet rs1 = null;
		String lclx = "";
		String rtn = "";
		
		try {
			ps1 = conn.prepareStatement("select LCLX from LCSL where LCH = ? and SLH = ?");
			ps1.setString(1, lch);
			ps1.setString(2, slh);
	
			rs1 = ps1.executeQuery();
			
			if(rs1.next()) {
				lclx = rs1.getString(1);
			}

			if(lclx == null) {
				lclx = "";
			}
			
			if(lclx.equals("")) {
				lclx = "0";
			}
			
			if(lclx.equals("0")) {
				rtn = flow_back(lch, slh, xh, jdbh, yhdm, flag, sfts);
			} else {
				ZylcFlowWork zfw = new ZylcFlowWork(conn, fydm);
				rtn = zfw.flow_ch(lch, slh, xh, jdbh, "", "2");
			}
			
			return rtn;
		} catch(Exception e) {
			e.printStackTrace();
			
			return "err 节点退回函数异常";
		} finally {
			try {
				if(rs1 != null) {
					rs1.close();
				}
				if(ps1 != null) {
					ps1.close();
				}
			} catch(SQLException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Runs a node's business statement cljb after replacing each ":name" placeholder with the
	 * variable's value. Statements starting with call run as a callable statement with a
	 * return-value marker; others run through executeUpdate on the shared connection, uncommitted.
	 * Returns "1", the err text of a missing variable, or a fixed error.
	 */
	public String flow_exec(String lch, String slh, String cljb) {
		
		int idx = 0;
		int end = 0;
		int comma = 0;
		int close = 0;
		String name = "";
		String value = "";
		PreparedStatement ps = null;
		CallableStatement cs = null;
		List<String> params = new ArrayList<String>();
		
		try {
		   
			// replace each ":name" with the value of the global variable of that name;
			// numeric values are written in place, all others are passed as bind parameters
			idx = cljb.indexOf(":");
			
			// A placeholder ends at the nearest space, comma or closing parenthesis after the
			// colon, or else at the end of the text. A colon at position 0 is not treated as a
			// placeholder.
			while(idx > 0) {
				end = cljb.indexOf(" ", idx+1);
				comma = cljb.indexOf(",", idx+1);
			  	close = cljb.indexOf(")", idx+1);
				
				if(((comma > 0) && (comma < end)) || (end < 0)) {
					end = comma;
				}
				
				if(((close > 0) && (close < end)) || (end < 0)) {
					end = close;
				}
				
				if(end < 0) end = cljb.length();
				if(end > 0) {
					name = cljb.substring(idx+1, end);
					
					value = flow_getglobal(lch, slh, name);
					
					// Strings, dates, times and non-decimal values become "?" bind parameters,
					// while decimals are written inline. Example: "update T set A = :x where B =
					// :y", with x holding N 5 and y holding S abc, becomes "update T set A = 5
					// where B = ?" with parameter abc.
					if(!value.startsWith("err ")) {
						name = value.substring(0, 1);
						value = value.substring(1);
					
						if(name.equals("S") || name.equals("D") || name.equals("T") || !isDecimal(value)) {
							cljb = cljb.substring(0, idx) + "?" + cljb.substring(end);
							params.add(value);
						} else {
							cljb = cljb.substring(0, idx) + value + cljb.substring(end);
						}
						
						value = "";
					}
				}
				
				// value is cleared after a successful substitution. A non-empty value here is
				// therefore the err text of a failed lookup, and it is returned as the result.
				if(!value.equals("")) {
					return value;
				}
				
				idx = cljb.indexOf(":");
			}
			
			// The JDBC escape "{ ? = call ... }" takes position 1 for the return value, so bound
			// values start at 2.
			if(cljb.startsWith("call")) {
				cs = conn.prepareCall("{ ? = " + cljb + " }");
				for(int p = 0; p < params.size(); p++) {
					cs.setString(p + 2, params.get(p));
				}
				cs.execute();
			} else {
				ps = conn.prepareStatement(cljb);
				for(int p = 0; p < params.size(); p++) {
					ps.setString(p + 1, params.get(p));
				}
				ps.executeUpdate();
			}
			
			
			return "1";
		} catch(Exception e) {
			e.printStackTrace();
			
			return "err 业务处理执行异常";
		} finally {
			try {
				if(ps != null) {
					ps.close();
				}

				if(cs != null) {
					cs.close();
				}
			} catch(SQLException e) {
				e.printStackTrace();
			}
			
		}
	}
	
	/**
	 * Accepts anything BigDecimal can parse, such as "-1.5" or "1E3"; surrounding spaces make it
	 * fail.
	 */
	private static boolean isDecimal(String s) {
		try {
			new BigDecimal(s);
			return true;
		} catch(NumberFormatException e) {
			return false;
		}
	}
	
	/**
	 * Reads one instance variable and returns its type letter followed by the trimmed value, so
	 * BLLX N and BLZ " 12 " give "N12". A blank value, a missing row or a query failure return
	 * texts starting "err ". Callers test for that prefix before using the first character as the
	 * type.
	 */
	public String flow_getglobal(String lch, String slh, String blmc) {
	    String lsBllx = "";
	    String lsRtn = "";
	    PreparedStatement ps = null;
	    ResultSet rs = null;
	    
	    int i = 0;
	    
	    try {
	    	ps = conn.prepareStatement("select BLLX,BLZ from LCSL_QJBL where LCH = ? and SLH = ? and BLMC = ?");
	    	
	    	i = 0;
	    	i = i + 1;
	    	ps.setString(i, lch);
	    	i = i + 1;
	    	ps.setString(i, slh);
	    	i = i + 1;
	    	ps.setString(i, blmc);
	    	
	    	rs = ps.executeQuery();
	    	
	    	if(rs.next()) {
	    		lsBllx = rs.getString(1);
	    		lsRtn = rs.getString(2);

				if(lsRtn == null) {
					lsRtn = "";
				}
				
				lsRtn = lsRtn.trim();
				if(lsRtn.equals("")) {
					lsRtn = "err 全局变量没有赋值";
				} else {
					// result is the type letter followed by the value
					lsRtn = lsBllx + lsRtn;
				}
	    	} else {
    			lsRtn = "err unset";
    		}
	    	
	    	return lsRtn;
	    } catch(Exception e) {
	    	e.printStackTrace();
	    	
	    	return "err 全局变量查询异常";
	    } finally {
	    	DBUtils.closeResultSet(rs);
	    	DBUtils.closeStatement(ps);
	    }
	}
	
	/**
	 * Computes a deadline as text in yyyy-MM-dd HH:mm:ss form: a reference moment plus qxz units
	 * of qxsjdw. Returns "" when qxz is 0 or on any exception, and "err ..." for unusable
	 * reference variables.
	 */
	public String flow_clqx(String lch, String slh, String ckjd, int qxz, String qxsjdw, String cjsj) {
	    String lsCjdate = "";
	    String lsCjtime = "";
	    String lsDate = "";
	    String lsTime = "";
	    String lsTemp = "";
	    String lsCkjd = "";
	    int liPos = 0;
	    
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	    Date dt = null;
	    Calendar cal = null;
	    
	    try {
	    	cjsj = cjsj.trim();
	    	
	    	// cjsj must contain a space, or the method returns "". The date part is the text
	    	// before the space, and the time part keeps the leading space.
	    	lsCjdate = cjsj.substring(0, cjsj.indexOf(" "));
	    	lsCjtime = cjsj.substring(cjsj.indexOf(" "));
	    	
	    	if(Integer.toString(qxz).trim().equals("")) {
	    		return "";
	    	}
	    	
	    	if(qxz == 0) {
	    		return "";
	    	}
	    	
	    	// An empty reference, or the creation-time label, means cjsj itself. "global_A" takes
	    	// the reference from variable A, and "global_A,B" from A and B together.
	    	if((ckjd == null) || (ckjd.trim().equals("")) || ckjd.trim().equals("创建时间")) {
	    		lsCkjd = cjsj;
	    	} else {
	    		if(ckjd.toLowerCase().startsWith("global_")) {
	    			lsCkjd = ckjd.substring(7);
	    			// With two names, the one after the comma is read first and then the one
	    			// before. A D value supplies the date and a T value the time; a part given by
	    			// neither falls back to cjsj's date or time.
	    			liPos = lsCkjd.indexOf(",");
	    			if(liPos > 0) {
	    				lsTemp = flow_getglobal(lch, slh, lsCkjd.substring(liPos+1));
	    				lsCkjd = lsCkjd.substring(0, liPos);
	    		
	    				if(lsTemp.startsWith("err ")) {
	    					return "err 非法的全局变量";
	    				} else if(!(lsTemp.startsWith("D")) && !(lsTemp.startsWith("T"))) {
	    					return "err 非时间日期类型的全局变量";
	    				} else {
	    					if(lsTemp.startsWith("D")) {
	    						lsDate = lsTemp.substring(1);
	    					} else {
	    						lsTime = lsTemp.substring(1);
	    					}
	    				}
	    			}
					
	    			lsTemp = flow_getglobal(lch, slh, lsCkjd);

	    			lsTemp = lsTemp.trim();
					if(lsTemp.startsWith("err ")) {
						return "err 非法的全局变量";
					} else if(!(lsTemp.startsWith("D")) && !(lsTemp.startsWith("T"))) {
						return "err 非时间日期类型的全局变量";
					} else {
						if(lsTemp.startsWith("D")) {
							lsDate = lsTemp.substring(1);
						} else {
							lsTime = lsTemp.substring(1);
						}
					}

					if(lsDate.equals("")) {
						lsCkjd = lsCjdate + " " + lsTime;
					} else if(lsTime.equals("")) {
						lsCkjd = lsDate + " " + lsCjtime;
					} else {
						lsCkjd = lsDate + " " + lsTime;
					}
					
	    		} else {
	    			lsCkjd = cjsj;
	    		}
	    	}
	    	
	    	dt = sdf.parse(lsCkjd);
	    	cal = Calendar.getInstance();
	    	
	    	cal.setTime(dt);

		    // Units are y years, m months, d calendar days, h hours and c minutes. Another letter
		    // leaves the reference unchanged, and an empty unit throws and returns "". Example: a
		    // reference at 10:00 with qxz 3 and unit h gives 13:00 the same day; working days are
		    // not considered here.
		    switch(qxsjdw.charAt(0)) {
		    case 'y':
		    	cal.add(Calendar.YEAR, qxz);
		    	break;
		    case 'm':
		    	cal.add(Calendar.MONTH, qxz);
		    	break;
		    case 'd':
		    	cal.add(Calendar.DATE, qxz);
		    	break;
		    case 'h':
		    	cal.add(Calendar.HOUR, qxz);
		    	break;
		    case 'c':
		    	cal.add(Calendar.MINUTE, qxz);
		    	break;
		    }
	    	
		    dt = cal.getTime();
		    
	    	return sdf.format(dt);
	    } catch(Exception e) {
	    	return "";
	    }
	}

	/**
	 * Moves clqx forward to the first working day on or after its own date, using this court's
	 * U_JRSZ settings, and returns the same Calendar object.
	 */
	public Calendar gf_get_jrts(Calendar clqx) throws Exception
	{
		int i = 0;
	    PreparedStatement pst = null;
		ResultSet rst = null;

	    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		SimpleDateFormat sdf2 = new SimpleDateFormat("MMdd");
		Date dt = null;
	    Date dtTemp = null;
	    Calendar caltemp = null;
	    int liNum = -1;
	    int liCnt = 0;
	    String lsTemp = "";
	    String lsSql = "";
	    
	    try {
		    caltemp = Calendar.getInstance();
		    dt = clqx.getTime();

		    // advance day by day until the first working day
		    while (1 == 1)
		    {
		    	// liNum starts at -1, so the first pass tests clqx's own day. Each pass rebuilds
		    	// caltemp from the original date plus liNum days.
		    	liNum = liNum + 1;
		    	caltemp.setTime(dt);
		    	caltemp.add(Calendar.DATE, liNum);
		    	dtTemp = caltemp.getTime();

		    	lsTemp = sdf.format(dtTemp);

		    	// A U_JRSZ range covering the day with FLAG other than 1 makes it a non-working
		    	// day, and the search moves on. Dates compare as yyyyMMdd text.
		    	lsSql = "select count(*) from U_JRSZ where KSRQ <= ?  and ZZRQ >= ? and isnull(FLAG,'0') <>'1' and FYDM = ?";
		    	i = 0;
	    		pst = conn.prepareStatement(lsSql);
	    		i = i + 1;
	    		pst.setString(i, lsTemp);
	    		i = i + 1;
	    		pst.setString(i, lsTemp);
	    		i = i + 1;
	    		pst.setString(i, fydm);
	    		rst = pst.executeQuery();
		    	if(rst.next()) {
		    		liCnt = rst.getInt(1);
				
		    		if(liCnt > 0) {
		    			continue;
		    		}
		    	} else {
		    		continue;
		    	}

	    		pst.close();
		        // A range with FLAG 1 marks the day as working, even on a weekend or a listed day.
		        lsSql = "select count(*) from U_JRSZ where KSRQ <= ?  and ZZRQ >= ? and isnull(FLAG,'0') = '1' and FYDM = ?";
	    		i = 0;
		    	pst = conn.prepareStatement(lsSql);
	    		i = i + 1;
	    		pst.setString(i, lsTemp);
	    		i = i + 1;
	    		pst.setString(i, lsTemp);
	    		i = i + 1;
	    		pst.setString(i, fydm);
	    		rst = pst.executeQuery();
		    	if(rst.next()) {
		    		// Each fixed list starts with "/", so a match is at index 1 or later and
		    		// indexOf <= 0 means the day is not listed. Month-day entries use MMdd and
		    		// full entries use yyyyMMdd.
		    		liCnt = rst.getInt(1);

		    		// a configured working day, or a weekday that is not a listed holiday
		    		if((liCnt > 0) ||
		    				((caltemp.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY) &&
		    				(caltemp.get(Calendar.DAY_OF_WEEK) != Calendar.SATURDAY) &&
		    				("/0101/0501/0502/0503/1001/1002/1003/".indexOf(sdf2.format(dtTemp)) <= 0) &&
							("/20000205/20000206/20000207/20010124/20010125/20010126/20020212/20020213/20020214/".indexOf(lsTemp) <= 0) &&
					        ("/20030201/20030202/20030203/20040122/20040123/20040124/20050209/20050210/20050211/".indexOf(lsTemp) <= 0) &&
							("/20060129/20060130/20060131/20070218/20070219/20070220/20080207/20080208/20080209/".indexOf(lsTemp) <= 0) &&
							("/20090126/20090127/20090128/20100214/20100215/20100216/20110203/20110204/20110205/".indexOf(lsTemp) <= 0) &&
					        ("/20120123/20120124/20120125/20130210/20130211/20130212/20140131/20140201/20140202/".indexOf(lsTemp) <= 0) &&
					        ("/20150219/20150220/20150221/".indexOf(lsTemp) <= 0))) {
		    			// The offset is added to the caller's Calendar only when a working day is
		    			// found; with offset 0, clqx is returned unchanged.
		    			clqx.add(Calendar.DATE, liNum);

		    			break;
		    		}
		    	}
		    }
	    } finally {
	    	try {
	    		if(rst != null) {
	    			rst.close();
	    		}

	    		if(pst != null) {
	    			pst.close();
	    		}
	    	} catch(SQLException e) {
	    		e.printStackTrace();
	    	}
	    }
	    
	    return clqx;
	}
	
	/**
	 * Rewrites an SQL text token by token through the LC_DYGX mapping from DM to DYDM. Tokens are
	 * split on spaces: the listed keywords and punctuation pass through, and other tokens are
	 * replaced when a mapping exists. The result keeps a trailing space, and any exception returns
	 * "".
	 */
	public String flow_ysfy(String sql) {
		PreparedStatement pst = null;
		ResultSet rst = null;
		int p1;

	    String token = "";
	    String suffix = "";
	    String lsTab = "";
	    String lsField = "";
	    String lsRtn = "";
		    
	    try {
	    	if(sql == null) {
	    		sql = "";
	    	}
	    	
	    	sql = sql.trim();
	    	
	    	// map each table/field token through LC_DYGX, keeping keywords as they are
	    	p1 = sql.indexOf(" ");
	    	while(!(sql.equals(""))) {
	    		if(p1 > 0) {
		    		token = sql.substring(0, p1);
		    		sql = sql.substring(p1 + 1).trim();
		    	} else {
		    		token = sql;
		    		sql = "";
		    	}
		    		
	    		suffix = "";
		    	if(token.equals("select") || token.equals("from") || token.equals("where") || token.equals("and") ||
		    		   token.equals("or") || token.equals("(") || token.equals(")") || token.equals("=") || token.equals(",")) {
		    	    lsRtn =  lsRtn + token + " ";
		    	} else {
		    		// For "A.B" the field B is looked up under table A, and A itself is then
		    		// mapped separately. With B mapped to b under A and A mapped to a, the token
		    		// becomes "a.b"; if A has no mapping, only the mapped field is kept.
		    		if(token.indexOf(".") > 0) {
		    			lsTab = token.substring(0, token.indexOf("."));
		    			lsField = token.substring(token.indexOf(".") + 1);
		    		} else {
		    			// A trailing comma on a plain token is removed for the lookup and put back
		    			// after the mapped or unmapped name.
		    			if(token.endsWith(",")) {
		    				token = token.substring(0, token.length()-1);
		    				suffix = ",";
		    			}
		    			lsField = token;
		    			lsTab = "";
		    		}
		    		
		    		if(lsTab.equals("")) {
		    			pst = conn.prepareStatement("select DYDM from LC_DYGX where DM = ?");
		    			pst.setString(1, lsField);
		    		} else {
		    			pst = conn.prepareStatement("select DYDM from LC_DYGX where DM = ? and FDM = ?");
		    			pst.setString(1, lsField);
		    			pst.setString(2, lsTab);
		    		}
		        	
		        	rst = pst.executeQuery();
		        	if(rst.next()) {
		        		lsField = rst.getString(1);
		        		
		        		if(lsField == null) {
		        			lsField = "";
		        		}
		        		lsField = lsField.trim();
		        		if(lsTab.equals("")) {
		        			lsRtn =  lsRtn + lsField + suffix + " ";
		        		} else {
			    			pst = conn.prepareStatement("select DYDM from LC_DYGX where DM = ?");
			    			pst.setString(1, lsTab);

			    			rst = pst.executeQuery();
			    			if(rst.next()) {
			    				lsTab = rst.getString(1);
				        		
				        		if(lsTab == null) {
				        			lsTab = "";
				        		}
				        		lsTab = lsTab.trim();
			    			
			    				lsRtn =  lsRtn + lsTab + "." + lsField + suffix + " ";
		        			} else {
			        			lsRtn =  lsRtn + lsField + suffix + " ";		        				
		        			}
		        		}
		        	} else {
		    	    	// Tokens without a mapping, including values and unlisted words such as
		    	    	// like, are copied unchanged.
		    	    	lsRtn =  lsRtn + token + suffix + " ";	        		
		        	}
		    	}
		    	
		    	p1 = sql.indexOf(" ");
	    	}
		    	
		    return lsRtn;
	    } catch(Exception e) {
	    	e.printStackTrace();
	    	
	    	return "";
	    } finally {
	    	try {
	    		if(rst != null) {
	    			rst.close();
	    		}

	    		if(pst != null) {
	    			pst.close();
	    		}
	    	} catch(SQLException e) {
	    		e.printStackTrace();
	    	}
	    }
	}


    /// <summary>
    /// 将前台的参与者，翻译成后台的参与者
    /// cyzbds       参与者表达式
    /// slh          受理号
    /// fydm         翻译代码
    /// clfy         处理翻译
    /// </summary>
    public String flow_cyz(String lch, String slh, String cyzbds, String fydm, String clfy) {
        // Translates a participant expression into a comma-wrapped user list such as ",u1,u2,".
        // The expression has up to three parts, in this order: "1:" a direct expression, "2:" a
        // typed reference whose variable supplies the value, and "3:" role lookups through SQL.
        // Each part is recognised only at the start of the text that remains. Returns "err ..."
        // when nothing is found.
        String lsTemp = "";
        String lsCyz = "";
        String lsBds = "";
        String lsCyz1 = "";
        String lsCyz2 = "";
        String lsCyz3 = "";
        int p = -1;
        int p1 = -1;

        try {
            if (cyzbds == null) {
                cyzbds = "";
            }
            // Part 1 runs up to the first semicolon, so "1:BM.01;2:..." gives "BM.01".
            p = cyzbds.indexOf("1:");
            if (p == 0) {
                p1 = cyzbds.indexOf(";");
                if (p1 > 0) {
                    lsCyz1 = cyzbds.substring(2, p1);
                    cyzbds = cyzbds.substring(p1 + 1);
                } else {
                    lsCyz1 = cyzbds.substring(2);
                    cyzbds = "";
                }
                lsBds = lsCyz1;
            }
            p = cyzbds.indexOf("2:");
            if (p == 0) {
                p1 = cyzbds.indexOf(";");
                if (p1 > 0) {
                    lsCyz2 = cyzbds.substring(2, p1);
                    cyzbds = cyzbds.substring(p1 + 1);
                } else {
                    lsCyz2 = cyzbds.substring(2);
                    cyzbds = "";
                }
                // Part 2 has the form "XX.name": the first two characters are kept as the prefix,
                // and the variable named from position 3 on must be a string. With "JS.boss" and
                // boss holding S leader, "JS.leader" is joined to part 1 with " + ", which
                // flow_cyzfy reads as or.
                lsTemp = lsCyz2.substring(3);
                lsTemp = flow_getglobal(lch, slh, lsTemp);
                if (lsTemp.startsWith("err ")) {
                    return "err 参与者格式错误或未赋值";
                }
                if (!lsTemp.startsWith("S")) {
                    return "err 参与者使用的全局变量必须为字符串型";
                }
                if (lsBds.equals("")) {
                    lsBds = lsCyz2.substring(0, 2) + "." + lsTemp.substring(1);
                } else {
                    lsBds = lsBds + " + " + lsCyz2.substring(0, 2) + "." + lsTemp.substring(1);
                }
            }

            if (!(lsBds.equals(""))) {
                lsCyz = flow_cyzfy(lsBds, fydm, clfy);
                // An err from flow_cyzfy is dropped, so part 3 alone can still supply
                // participants.
                if (lsCyz.startsWith("err ")) {
                    lsCyz = "";
                }
            }

            //通过SQL语句翻译生成的参与者
            lsTemp = "";
            p = cyzbds.indexOf("3:");
            if (p == 0) {
                lsCyz3 = cyzbds.substring(2);
                lsTemp = flow_cyzfy3(lch, slh, lsCyz3, lsCyz);
                if (lsTemp.startsWith("err ")) {
                    return lsTemp;
                }
            }
            // flow_cyzfy returns a list with commas on both ends, while flow_cyzfy3 returns "u3,"
            // without a leading comma. ",u1," plus "u3," gives ",u1,u3,", and a leading comma is
            // added when part 3 stands alone.
            if (!(lsTemp.equals(""))) {
                if (lsCyz.equals("")) {
                    lsCyz = "," + lsTemp;
                } else {
                    lsCyz = lsCyz + lsTemp;
                }
            }

            if (!lsCyz.equals("")) {
                return lsCyz;
            } else {
                return "err 未有对应参与者";
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "err 参与者翻译异常";
        }
    }

    /// <summary>
    /// 将前台的参与者查询条件表达式,转换为用户代码，翻译成后台的参与者
    /// cyzbds表达式
    /// slh受理号
    /// cyz已有的参与者
    /// </summary>
    public String flow_cyzfy3(String lch, String slh, String cyzbds, String cyz) {
        // Resolves "ROLE=VAR,ROLE2=VAR2" terms; each variable must hold a string. The role's
        // LC_DYJS query for this application code runs with that value on the application
        // database. Each distinct non-blank first-column value is appended as "user,". Returns
        // that list or an err text.
        PreparedStatement pst = null;
        PreparedStatement pst2 = null;
        ResultSet rst = null;
        int p1 = -1;
        String lsTemp = "";
        String lsJs = "";
        String lsQjbl = "";
        StringBuffer lsCyz = new StringBuffer();
        StringBuffer sb = new StringBuffer();
        String lsSql = "";

        Connection QjblConn = null;
        String dbtype = WebAppContext.getWebConfig().getDbType();
        String s2 = "";
        if (dbtype.equals("mysql")) {
            s2 = "`";
        }
        try {
            if (cyz == null || cyz.equals("")) {
                sb.append(",");
            }
            //1、将所有cyzbds拆开，获取参与者表达式
            while (!(cyzbds.equals(""))) {
                p1 = cyzbds.indexOf(",");
                if (p1 > 0) {
                    lsTemp = cyzbds.substring(0, p1);
                    cyzbds = cyzbds.substring(p1 + 1);
                } else {
                    lsTemp = cyzbds;
                    cyzbds = "";
                }
                // A term without "=" makes indexOf return -1 and substring throw, which ends in
                // the generic error.
                lsJs = lsTemp.substring(0, lsTemp.indexOf("="));
                lsQjbl = lsTemp.substring(lsTemp.indexOf("=") + 1);

                //2、取全局变量的值
                lsQjbl = flow_getglobal(lch, slh, lsQjbl);
                if (lsQjbl.startsWith("err ")) {
                    return "err 参与者翻译3格式错误或未赋值";
                }
                if (!lsQjbl.startsWith("S")) {
                    return "err 参与者翻译3使用的全局变量必须为字符串型";
                }
                lsQjbl = lsQjbl.substring(1);

                //3、分析表达式中的角色和取角色的SQL语句
                pst = conn.prepareStatement("select " + s2
                        + "SQL" + s2 + ",YYDM"
                        + " from LC_DYJS where JSDM = ? and YYDM=?");
                pst.setString(1, lsJs);
                pst.setString(2, lch.substring(0, 4));
                rst = pst.executeQuery();
                if (rst.next()) {
                    lsSql = rst.getString(1);
                    if (lsSql == null) {
                        lsSql = "";
                    }
                    lsSql = lsSql.trim();
                    lsTemp = "";
                } else {
                    return "err 数据库查询错误";
                }
                // The role SQL must contain a "?" after position 0, which receives the variable's
                // value as its only parameter.
                p1 = lsSql.indexOf("?");
                if (p1 <= 0) {
                    return "err SQL语句格式错误";
                }
                //4、执行SQL语句，并将用户翻译为参与者
                if (QjblConn == null) {
                    System.out.println("flow_cyzfy3 QjblConn: " + lch.substring(0, 4));
                    QjblConn = DBConnection.getConn(lch.substring(0, 4));
                }
                pst2 = QjblConn.prepareStatement(lsSql);
                pst2.setString(1, lsQjbl);
                rst = pst2.executeQuery();
                while (rst.next()) {
                    lsTemp = rst.getString(1);
                    if (lsTemp == null) {
                        lsTemp = "";
                    }
                    lsTemp = lsTemp.trim();
                    if (lsTemp.equals("")) {
                        continue;
                    }
                    // sb tracks codes already added so repeats across terms are skipped. It starts
                    // with a comma when no earlier participants were given.
                    if (sb.indexOf(lsTemp + ",") >= 0) {
                        continue;
                    }
                    lsCyz.append(lsTemp + ",");
                    sb.append(lsTemp + ",");
                }
            }
            return lsCyz.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "err 参与者翻译三异常";
        } finally {
            DBUtils.close(QjblConn, pst2, null, null);
            DBUtils.close(null, pst, null, rst);
        }
    }

    /// <summary>
    /// 将前台的参与者查询条件表达式，翻译成后台的参与者
    /// cyz，需要翻译的参与者
    ///fydm,所在分院的翻译代码
    /// </summary>
    public String flow_cyzfy(String cyz, String fydm, String clfy) {
        // Builds and runs a user query from space-separated tokens. BM.x matches department YHBM,
        // JS.x matches role membership through JSYH, and YH.x matches one user code or, with
        // commas, any code in a list. * means and, + means or, - means and-not, and parentheses
        // pass through. Returns ",u1,u2,", "" for an empty expression, or an err text when no user
        // matches.
        PreparedStatement pst = null;
        ResultSet rst = null;
        String lsRtn = "";
        String lsTab = " YH ";
        String lsCzf = " = ";
        String s1 = "";

        try {
            if (cyz == null) {
                cyz = "";
            }
            //判断cyz的合法性
            if (cyz.trim().equals("")) {
                return "";
            }
            cyz = cyz.trim();
            while (!(cyz.equals(""))) {
                //判断是否有空格
                int p1 = cyz.indexOf(" ");
                if (p1 > 0) {
                    s1 = cyz.substring(0, p1);
                    cyz = cyz.substring(p1 + 1).trim();
                } else {
                    s1 = cyz;
                    cyz = "";
                }
                if (s1.equals("(") || s1.equals(")")) {
                    lsRtn = lsRtn + s1;
                } else if (s1.equals("*")) {
                    lsRtn = lsRtn + " and ";
                    lsCzf = " = ";
                } else if (s1.equals("+")) {
                    lsRtn = lsRtn + " or ";
                    lsCzf = " = ";
                } else if (s1.equals("-")) {
                    // Minus wraps everything so far in parentheses and makes only the next operand
                    // use <>, because lsCzf is reset after each operand.
                    lsRtn = "(" + lsRtn + ") and ";
                    lsCzf = " <> ";
                }
                if ("*+-()".indexOf(s1) < 0) {
                    if (s1.startsWith("BM.")) {
                        // Values are quoted with embedded single quotes doubled. Example: "BM.01 +
                        // JS.leader" gives YHBM = '01' or JSYH.DM = 'leader' and switches the
                        // table list to YH and JSYH.
                        lsRtn = lsRtn + " YHBM " + lsCzf + "'" + s1.substring(3).replace("'", "''") + "' ";
                    } else if (s1.startsWith("JS.")) {
                        lsRtn = lsRtn + " JSYH.DM " + lsCzf + "'" + s1.substring(3).replace("'", "''") + "' ";
                        if (lsTab.equals(" YH ")) {
                            lsTab = " YH, JSYH ";
                        }
                    } else if (s1.startsWith("YH.")) {
                        //按逗号分隔读取多个用户
                        if (s1.indexOf(",") >= 0) {
                            lsRtn = lsRtn + " charindex(',' || YH.YHDM || ',',',"
                                    + s1.substring(3).replace("'", "''") + ",') > 0 ";
                        } else {
                            lsRtn = lsRtn + " YH.YHDM " + lsCzf + "'" + s1.substring(3).replace("'", "''") + "' ";
                        }
                    }
                    lsCzf = " = ";
                }

            }
            //组装查询SQL语句
            String lsSql = " select distinct YH.YHDM from " + lsTab + " where ";
            // When roles are involved, users are joined to JSYH by YH.YHDM = JSYH.CY, and the
            // built condition is parenthesised.
            if (lsTab.equals(" YH, JSYH ")) {
                lsSql = lsSql + " YH.YHDM = JSYH.CY and ( " + lsRtn + " ) ";
            } else {
                lsSql = lsSql + lsRtn;
            }
            // User codes are limited to those starting with clfy, or with the court code when clfy
            // is empty.
            if (clfy.equals("")) {
                lsSql = lsSql + " and YH.YHDM like '" + String.valueOf(fydm).replace("'", "''") + "%' ";
            } else {
                lsSql = lsSql + " and YH.YHDM like '" + clfy.replace("'", "''") + "%' ";
            }
            System.out.println("cyz:" + lsSql);
            //处理函数替换
            lsSql = flow_ysfy(lsSql);

            //开始执行lsSql语句
            lsRtn = ",";
            StringBuffer sb = new StringBuffer(",");

            // Before it runs here on the shared connection, the finished SQL has passed through
            // flow_ysfy's name mapping.
            pst = conn.prepareStatement(lsSql);
            rst = pst.executeQuery();
            while (rst.next()) {
                String lsYhdm = rst.getString(1).trim();
                sb.append(lsYhdm.trim() + ",");
            }
            lsRtn = sb.toString();
            if (lsRtn.equals(",")) {
                return "err 参与者翻译为空";
            } else {
                return lsRtn;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "err 参与者一翻译异常";
        } finally {
            try {
                if (rst != null) {
                    rst.close();
                }
                if (pst != null) {
                    pst.close();
                }
            } catch (SQLException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * 判断是否为数字
     * @param cond format string
     * @return bool
     */
    public static boolean isNumber(String cond) {
        // Uses Double.parseDouble, so surrounding spaces, exponents like "1e3", and the words NaN
        // and Infinity also count as numbers.
        boolean flag = false;
        try {
            Double.parseDouble(cond);
            flag = true;
        } catch (Exception e) {
            flag = false;
        }
        return flag;
    }


    /**
     * 判断时间是否为时间
     *
     * @param cond format string
     * @return bool
     */
    public static boolean isTime(String cond) {
        // Uses java.sql.Time.valueOf, which expects hh:mm:ss with two colons.
        boolean flag = false;
        try {
            Time.valueOf(cond);
            flag = true;
        } catch (Exception e) {
            flag = false;
        }

        return flag;
    }

    /**
     * 判断是否为日期
     *
     * @param cond format string; Default = yyyy-MM-dd
     * @return bool
     */
    public static boolean isDate(String cond) {
        // The default lenient SimpleDateFormat accepts text that begins with a yyyy-MM-dd date
        // even when more text follows. It also rolls over out-of-range months or days instead of
        // rejecting them.
        boolean flag = false;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            sdf.parse(cond);
            flag = true;
        } catch (Exception e) {
            flag = false;
        }

        return flag;
    }

    /**
     * 比较str1是否大于str2,格式很严格 "1:39:35,2:49:21"
     *
     * @param s1 格式 String 时间字串 格式很严格
     * @param s2 格式 String 时间字串 格式很严格
     * @return 如 s1>s2 返回1, s1==s2 返回0,其它 -1
     * @throws Exception
     */
    private int compareTime(String s1, String s2) throws Exception {
        // Both strings must be h:m:s with two colons, and both times are set on today's date in
        // one Calendar. dt1 is a separate Date taken before the second set, so the shared instance
        // does not change it. The result is Date.compareTo's -1, 0 or 1.
        int hh = 0;
        int mm = 0;
        int ss = 0;
        Calendar cal1 = null;
        Calendar cal2 = null;
        Date dt1 = null;
        Date dt2 = null;

        cal1 = Calendar.getInstance();
        cal2 = cal1;
        hh = Integer.parseInt(s1.substring(0, s1.indexOf(":")));
        s1 = s1.substring(s1.indexOf(":") + 1);
        mm = Integer.parseInt(s1.substring(0, s1.indexOf(":")));
        ss = Integer.parseInt(s1.substring(s1.indexOf(":") + 1));
        cal1.set(Calendar.HOUR_OF_DAY, hh);
        cal1.set(Calendar.MINUTE, mm);
        cal1.set(Calendar.SECOND, ss);
        dt1 = cal1.getTime();
        hh = Integer.parseInt(s2.substring(0, s2.indexOf(":")));
        s2 = s2.substring(s2.indexOf(":") + 1);
        mm = Integer.parseInt(s2.substring(0, s2.indexOf(":")));
        ss = Integer.parseInt(s2.substring(s2.indexOf(":") + 1));
        cal2.set(Calendar.HOUR_OF_DAY, hh);
        cal2.set(Calendar.MINUTE, mm);
        cal2.set(Calendar.SECOND, ss);
        dt2 = cal2.getTime();

        return dt1.compareTo(dt2);
    }

	// 计算条件表达式,返回计算结果,出错时返回以"err "开头的信息
	public String flow_tjjs(String lch, String slh, String jdbl, String cond) {
		// Evaluates a condition by rewriting its text. Parentheses are solved first by recursion,
		// then *, /, +, -, then <=, >=, !=, <, >, =, like, then not, and finally and, or; each
		// operator is resolved everywhere before the next one starts. Operators need single spaces
		// around them, and names listed in jdbl are replaced by variable values. Returns "true",
		// "false", another value, or "err ...".
		int f1 = -1, f2 = -1;
		int i, j;
		// 表达式的各种组成元素
		String s1 = "", s2 = "";
		String sop;
		String sCmp[] = { "*", "/", "+", "-", "<=", ">=", "!=", "<", ">", "=",
				"like", "and", "or" };
		StringBuffer strb = null;
		String condre = "";
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		try {
			// jdbl is wrapped in commas so ",name," matches whole names only; "a,b" becomes
			// ",a,b,".
			jdbl = jdbl.trim();
			if (!jdbl.equals("")) {
				if (!jdbl.startsWith(",")) {
					jdbl = "," + jdbl;
				}
				if (!jdbl.endsWith(",")) {
					jdbl = jdbl + ",";
				}
			}
			// 计算括号
			if (cond == null) {
				cond = "";
			}
			cond = cond.trim();
			// The ")" matching the first "(" is found with a depth counter, and the inner text is
			// evaluated recursively and spliced back. "(a > 1) and b" becomes "true and b" or
			// "false and b".
			while (cond.indexOf("(") >= 0) {
				f1 = cond.indexOf("(");
				int n = 1;
				int searchFrom = f1;
				while (n > 0) {
					f2 = cond.indexOf(")", searchFrom + 1);
					int openPos = cond.indexOf("(", searchFrom + 1);
					if (f2 <= 0 && openPos <= 0) {
						return "err 括弧不匹配";
					}
					if (f2 > 0 && openPos > 0) {
						if (openPos < f2) {
							n++;
						} else {
							n--;
						}
						if (f2 < openPos) {
							searchFrom = f2;
						} else {
							searchFrom = openPos;
						}
					} else if (f2 > 0 && openPos < 0) {
						n--;
						searchFrom = f2;
					} else if (openPos > 0 && f2 < 0) {
						return "err 括弧不匹配";
					}
				}
				s1 = cond.substring(f1 + 1, f2);
				s2 = flow_tjjs(lch, slh, jdbl, s1);
				cond = cond.substring(0, f1) + s2 + cond.substring(f2 + 1);
			}
			// 计算*,/,+,-
			for (i = 0; i < 4; i++) {
				// Because each operator is finished before the next in the list, * is applied
				// before / regardless of position. "6 / 2 * 3" becomes "6 / 6.0" and then "1.0".
				while (cond.indexOf(sCmp[i]) >= 0) {
					// 发现计算根据计算符
					f1 = cond.indexOf(sCmp[i]);
					sop = sCmp[i];
					strb = new StringBuffer(cond);
					strb = strb.reverse();
					condre = strb.toString();
					// 查计算符前的一个空格处
					f2 = cond.length() - condre.indexOf(" ", cond.length() - f1
							+ 2);
					// The left operand starts after the space found by searching the reversed
					// text, and the right one ends at the next space. In "1 + x * 3" the operands
					// of * are x and 3, and the text becomes "1 + " followed by the product.
					if (f2 >= cond.length()) {
						f2 = 0;
					}
					// 查计算符后的一个空格处
					j = cond.indexOf(" ", f1 + 2);
					// 得到计算符前的变量
					if (f2 == 0) {
						s1 = cond.substring(0, f1 - 1).trim();
					} else {
						s1 = cond.substring(f2, f1).trim();
					}
					if (j < 0) {
						s2 = cond.substring(f1 + 2).trim();
					} else {
						if (f1 + 2 < j && cond.length() > j) {
							s2 = cond.substring(f1 + 2, j).trim();
						} else {
							s2 = cond.substring(f1 + 2).trim();
						}
					}
					// 操作数为节点变量时取其全局变量值
					if (jdbl.indexOf("," + s1 + ",") >= 0) {
						// Arithmetic operands taken from variables must be numbers, except that +
						// also takes strings. An unset variable yields type letter e from its err
						// text and fails this test.
						s1 = flow_getglobal(lch, slh, s1);
						String type1 = s1.substring(0, 1);
						s1 = s1.substring(1);
						if (sop.equals("+")) {
							if (!type1.equals("N") && !type1.equals("S")) {
								return "err " + s1 + " is not a number or s string";
							}
						} else {
							if (!type1.equals("N")) {
								return "err " + s1 + " is not a number";
							}
						}
					}
					if (jdbl.indexOf("," + s2 + ",") >= 0) {
						s2 = flow_getglobal(lch, slh, s2);
						String type2 = s2.substring(0, 1);
						s2 = s2.substring(1);
						if (sop.equals("+")) {
							if (!type2.equals("N") && !type2.equals("S")) {
								return "err " + s2 + " is not a number or s string";
							}
						} else {
							if (!type2.equals("N")) {
								return "err " + s2 + " is not a number";
							}
						}
					}
					char op = sop.charAt(0);
					switch (op) {
					case '*':
						s1 = Double.toString(Double.parseDouble(s1)
								* Double.parseDouble(s2));
						break;
					case '/':
						s1 = Double.toString(Double.parseDouble(s1)
								/ Double.parseDouble(s2));
						break;
					case '+':
						// Two numbers add as doubles ("2" + "3" gives "5.0"); otherwise the two
						// texts are concatenated.
						if (isNumber(s1) && isNumber(s2)) {
							s1 = Double.toString(Double.parseDouble(s1)
									+ Double.parseDouble(s2));
						} else {
							s1 = s1 + s2;
						}
						break;
					case '-':
						s1 = Double.toString(Double.parseDouble(s1)
								- Double.parseDouble(s2));
						break;
					}
					// 重新生成表达式
					if (f2 == 0) {
						if (j < 0) {
							cond = s1;
						} else {
							cond = s1 + cond.substring(j);
						}
					} else {
						if (j < 0) {
							cond = cond.substring(0, f2) + s1;
						} else {
							cond = cond.substring(0, f2) + s1
									+ cond.substring(j);
						}
					}
				}
			}
			// 计算:< , <=, > , >=, !=, =, like
			for (i = 4; i < 11; i++) {
				// Two-character operators come before their one-character prefixes in sCmp, so
				// "<=" is consumed before "<" or "=" could match inside it.
				while (cond.indexOf(sCmp[i]) >= 0) {
					// 发现计算根据计算符
					f1 = cond.indexOf(sCmp[i]);
					sop = sCmp[i];
					strb = new StringBuffer(cond);
					strb = strb.reverse();
					condre = strb.toString();
					// 查计算符前面和后面的一个空格处
					if (sop.length() == 1) {
						f2 = cond.length()
								- condre.indexOf(" ",
										cond.length() - f1 + 2);
						if (f2 >= cond.length()) {
							f2 = 0;
						}
						j = cond.indexOf(" ", f1 + 2);
						// 得到计算符前的变量
						if (f2 == 0) {
							s1 = cond.substring(0, f1 - 1).trim();
						} else {
							s1 = cond.substring(f2, f1).trim();
						}
						if (j < 0) {
							s2 = cond.substring(f1 + 2).trim();
						} else {
							if (f1 + 2 < j && cond.length() > j) {
								s2 = cond.substring(f1 + 2, j).trim();
							} else {
								s2 = cond.substring(f1 + 2).trim();
							}
						}
					} else {
						int spacePos = condre.indexOf(" ", cond.length() - f1 + 2
								+ sop.length());
						if (spacePos < 0) {
							f2 = cond.length();
						} else {
							f2 = cond.length()
									- condre.indexOf(" ", cond.length() - f1
											+ 2 + sop.length());
						}
						if (f2 == cond.length()) {
							f2 = 0;
						}
						// 查计算符后面的一个空格处
						j = cond.indexOf(" ", f1 + 1 + sop.length());
						// 得到计算符前的变量
						if (f2 == 0) {
							s1 = cond.substring(0, f1 - 1).trim();
						} else {
							s1 = cond.substring(f2, f1 + 2 - sop.length())
									.trim();
						}
						if (j < 0) {
							s2 = cond.substring(f1 + 1 + sop.length());
						} else {
							s2 = cond.substring(f1 + 1 + sop.length(),
									j + 3 - sop.length()).trim();
						}
					}
					// 操作数为节点变量时取其全局变量值
					if (jdbl.indexOf("," + s1 + ",") >= 0) {
						// Comparison operands taken from variables are not type-checked; the
						// comparison chooses its mode from the values themselves.
						s1 = flow_getglobal(lch, slh, s1);
						String type1 = s1.substring(0, 1);
						s1 = s1.substring(1);
					}
					if (jdbl.indexOf("," + s2 + ",") >= 0) {
						s2 = flow_getglobal(lch, slh, s2);
						String type2 = s2.substring(0, 1);
						s2 = s2.substring(1);
					}
					// like strips one pair of quotes. "%x%" tests contains, "%x" tests ends-with
					// and "x%" tests starts-with; a pattern without % is an error. "abcdef" like
					// '%cd%' gives true.
					if (sop.equals("like")) {
						if (s2.startsWith("'")) {
							s2 = s2.substring(1);
						}
						if (s2.endsWith("'")) {
							s2 = s2.substring(0, s2.length() - 1);
						}
						if (s2.startsWith("%") && s2.endsWith("%")
								&& s2.length()>2) {
							if (s1.contains(s2.substring(1, s2.length() - 1))) {
								s1 = "true";
							} else {
								s1 = "false";
							}
						} else if (s2.startsWith("%")) {
							if (s1.endsWith(s2.substring(1))) {
								s1 = "true";
							} else {
								s1 = "false";
							}
						} else if (s2.endsWith("%")) {
							if (s1.startsWith(s2.substring(0, s2.length() - 1))) {
								s1 = "true";
							} else {
								s1 = "false";
							}
						} else {
							return "err " + s1 + " is must start or ends with %";
						}
					} else if (sop.equals("<=")) {
						// Modes are tried in order: both numeric, both times, both dates, else
						// plain string comparison. So "10 < 9" is false numerically, while "b < a"
						// compares letters.
						if (isNumber(s1) && isNumber(s2)) {
							s1 = Boolean.toString(Double.parseDouble(s1) <= Double.parseDouble(s2));
						} else if(isTime(s1) && isTime(s2)){
							if(compareTime(s1,s2)<=0){
								s1 = "true";
							} else {
								s1 = "false";
							}
						} else if(isDate(s1) && isDate(s2)){
							if(sdf.parse(s1).compareTo(sdf.parse(s2))<=0){
								s1 = "true";
							} else {
								s1 = "false";
							}
						} else{
							if(s1.compareTo(s2)<=0){
								s1 = "true";
							} else {
								s1 = "false";
							}
						}
					} else if (sop.equals(">=")) {
						if (isNumber(s1) && isNumber(s2)) {
							s1 = Boolean.toString(Double.parseDouble(s1) >= Double.parseDouble(s2));
						} else if(isTime(s1) && isTime(s2)){
							if(compareTime(s1,s2)>=0){
								s1 = "true";
							} else {
								s1 = "false";
							}
						} else if(isDate(s1) && isDate(s2)){
							if(sdf.parse(s1).compareTo(sdf.parse(s2))>=0){
								s1 = "true";
							} else {
								s1 = "false";
							}
						} else{
							if(s1.compareTo(s2)>=0){
								s1 = "true";
							} else {
								s1 = "false";
							}
						}
					} else if (sop.equals("!=")) {
						if (isNumber(s1) && isNumber(s2)) {
							s1 = Boolean.toString(Double.parseDouble(s1) != Double.parseDouble(s2));
						} else if(isTime(s1) && isTime(s2)){
							if(compareTime(s1,s2)!=0){
								s1 = "true";
							} else {
								s1 = "false";
							}
						} else if(isDate(s1) && isDate(s2)){
							if(sdf.parse(s1).compareTo(sdf.parse(s2))!=0){
								s1 = "true";
							} else {
								s1 = "false";
							}
						} else{
							if(s1.compareTo(s2)!=0){
								s1 = "true";
							} else {
								s1 = "false";
							}
						}
					} 
					else if (sop.equals("<")) {
						if (isNumber(s1) && isNumber(s2)) {
							s1 = Boolean.toString(Double.parseDouble(s1) < Double.parseDouble(s2));
						} else if(isTime(s1) && isTime(s2)){
							if(compareTime(s1,s2)<0){
								s1 = "true";
							} else {
								s1 = "false";
							}
						} else if(isDate(s1) && isDate(s2)){
							if(sdf.parse(s1).compareTo(sdf.parse(s2))<0){
								s1 = "true";
							} else {
								s1 = "false";
							}
						} else{
							if(s1.compareTo(s2)<0){
								s1 = "true";
							} else {
								s1 = "false";
							}
						}
					} else if (sop.equals(">")) {
						if (isNumber(s1) && isNumber(s2)) {
							s1 = Boolean.toString(Double.parseDouble(s1) > Double.parseDouble(s2));
						} else if(isTime(s1) && isTime(s2)){
							if(compareTime(s1,s2)>0){
								s1 = "true";
							} else {
								s1 = "false";
							}
						} else if(isDate(s1) && isDate(s2)){
							if(sdf.parse(s1).compareTo(sdf.parse(s2))>0){
								s1 = "true";
							} else {
								s1 = "false";
							}
						} else{
							if(s1.compareTo(s2)>0){
								s1 = "true";
							} else {
								s1 = "false";
							}
						}
					} else if (sop.equals("=")) {
						if (isNumber(s1) && isNumber(s2)) {
							s1 = Boolean.toString(Double.parseDouble(s1) == Double.parseDouble(s2));
						} else if(isTime(s1) && isTime(s2)){
							if(compareTime(s1,s2)==0){
								s1 = "true";
							} else {
								s1 = "false";
							}
						} else if(isDate(s1) && isDate(s2)){
							if(sdf.parse(s1).compareTo(sdf.parse(s2))==0){
								s1 = "true";
							} else {
								s1 = "false";
							}
						} else{
							if(s1.compareTo(s2)==0){
								s1 = "true";
							} else {
								s1 = "false";
							}
						}
					} 
					// 重新生成表达式
					if (f2 == 0) {
						if (j < 0) {
							cond = s1;
						} else {
							cond = s1 + cond.substring(j);
						}
					} else {
						if (j < 0) {
							cond = cond.substring(0, f2) + s1;
						} else {
							cond = cond.substring(0, f2) + s1
									+ cond.substring(j);
						}
					}
				}
			}
			// 计算not
			while (cond.indexOf("not ") >= 0) {
				// not takes the token after it, and a variable there must be boolean. Only "false"
				// (any case) becomes "true"; every other operand becomes "false".
				f1 = cond.indexOf("not ");
				j = cond.indexOf(" ", f1 + 4);
				if (j < 0) {
					s1 = cond.substring(f1 + 4).trim();
				} else {
					s1 = cond.substring(f1 + 4, j).trim();
				}
				if (jdbl.indexOf("," + s1 + ",") >= 0) {
					s1 = flow_getglobal(lch, slh, s1);
					String type1 = s1.substring(0, 1);
					s1 = s1.substring(1);
					if (!type1.equals("B")) {
						return "err " + s1 + " is not a boolean";
					}
				}
				if (s1.toLowerCase().equals("false")) {
					s1 = "true";
				} else {
					s1 = "false";
				}
				// 重新生成表达式
				if (j >= 0) {
					cond = cond.substring(0, f1) + s1 + cond.substring(j);
				} else {
					cond = cond.substring(0, f1) + s1;
				}
			}
			// 计算and, or
			for (i = 11; i < 13; i++) {
				// All and operators are solved before any or, so and binds tighter. Variables must
				// be boolean. and is true only when both sides are "true", and or is false only
				// when both sides are "false".
				while (cond.indexOf(sCmp[i]) >= 0) {
					// 发现计算根据计算符
					f1 = cond.indexOf(sCmp[i]);
					sop = sCmp[i];
					strb = new StringBuffer(cond);
					strb = strb.reverse();
					condre = strb.toString();
					int spacePos = condre.indexOf(" ", cond.length() - f1 + 2
							+ sop.length());
					int opStart = 0;
					if (spacePos < 0) {
						opStart = cond.length();
					} else {
						opStart = cond.length()
								- condre.indexOf(" ", cond.length() - f1 + 2
										+ sop.length());
					}
					if (opStart == cond.length()) {
						opStart = 0;
					}
					// 查计算符后面的一个空格处
					j = cond.indexOf(" ", f1 + 1 + sop.length());
					// 得到计算符前的变量
					if (opStart == 0) {
						s1 = cond.substring(0, f1 - 1).trim();
					} else {
						s1 = cond.substring(opStart, f1 + 2 - sop.length()).trim();
					}
					if (j < 0) {
						s2 = cond.substring(f1 + 1 + sop.length());
					} else {
						s2 = cond.substring(f1 + 1 + sop.length(),
								j + 3 - sop.length()).trim();
					}
					// 操作数为节点变量时取其全局变量值
					if (jdbl.indexOf("," + s1 + ",") >= 0) {
						s1 = flow_getglobal(lch, slh, s1);
						String type1 = s1.substring(0, 1);
						s1 = s1.substring(1);
						if (!type1.equals("B")) {
							return "err " + s1 + " is not a boolean";
						}
					}
					if (jdbl.indexOf("," + s2 + ",") >= 0) {
						s2 = flow_getglobal(lch, slh, s2);
						String type2 = s2.substring(0, 1);
						s2 = s2.substring(1);
						if (!type2.equals("B")) {
							return "err " + s2 + " is not a boolean";
						}
					}
					if (sop.equals("and")) {
						if (s1.toLowerCase().equals("true")
								&& s2.toLowerCase().equals("true")) {
							s1 = "true";
						} else {
							s1 = "false";
						}
					} else {
						if (s1.toLowerCase().equals("false")
								&& s2.toLowerCase().equals("false")) {
							s1 = "false";
						} else {
							s1 = "true";
						}
					}
					// 重新生成表达式
					if (opStart == 0) {
						if (j < 0) {
							cond = s1;
						} else {
							cond = s1 + cond.substring(j);
						}
					} else {
						if (j < 0) {
							cond = cond.substring(0, opStart) + s1;
						} else {
							cond = cond.substring(0, opStart) + s1
									+ cond.substring(j);
						}
					}
				}
			}
			// A bare variable name left over is replaced by its value without the type letter.
			if (jdbl.indexOf("," + cond + ",") >= 0) {
				cond = flow_getglobal(lch, slh, cond);
				if (cond.startsWith("err ")) {
					return cond;
				}
				cond = cond.substring(1);
			}
			System.out.println("计算结果：" + cond);
			return cond;
		} catch (Exception e) {
			e.printStackTrace();
			return "err 条件计算异常";
		}
	}


	/**
	 * 当前节点直接分，剩余票全
	 * @param lch
	 * @param slh
	 * @param xh
	 * @param znxh
	 * @return
	 * @throws Exception
	 */
	public boolean getZjdZdcrz(String lch, String slh, String xh, String znxh) throws Exception 
	{
		// Returns true only when, after the given node was handled, an active group instance
		// exists whose JDBZ is ten characters with "1" at index 2 and which has more than one
		// member. znxh "00" means xh is an ordinary node; any other value means a group member.
		// Exceptions return false.
		String sql = "";
		String currentxh = "";
		ResultSet rs = null;
		PreparedStatement pstmt = null;
		String zdjz = "";
		
		try
		{
			// 从本节点起算. 需要离本节点最近的一条直接分处理
			if (znxh.equals("00")) 
			{
				// Candidate groups are active ones created at or after the CLSJ of the closed
				// ordinary node xh, and the latest XH among them is taken.
				sql = "select max(XH) from LCSL_ZJD where LCH=? and SLH=? and CLBZ='2' " +
											" and CJSJ>=(select CLSJ from LCSL_JD " +
											" where LCH=? and SLH=? and XH=? and CLBZ='3')";
				pstmt = conn.prepareStatement(sql);
				pstmt.setString(1, lch);
				pstmt.setString(2, slh);
				pstmt.setString(3, lch);
				pstmt.setString(4, slh);
				pstmt.setString(5, xh);
				rs = pstmt.executeQuery();
				if (rs.next()) 
				{
					currentxh = rs.getString(1);
					if (currentxh == null) {
						return false;
					}
				}
				pstmt.close();
			} 
			else 
			{
				// 需要在本节点处理后，有一次直接分操作
				sql = "select max(XH) from LCSL_ZJD where LCH=? and SLH=?" +
						" and XH>? and CLBZ='2' and CJSJ>=(select max(CLSJ) from LCSL_ZJD where LCH=? and SLH=? and XH=? and CLBZ='3')";
						
				// For a group member, only later group numbers count, and they must be created at
				// or after the latest CLSJ among the closed members of group xh.
				pstmt = conn.prepareStatement(sql);
				pstmt.setString(1, lch);
				pstmt.setString(2, slh);
				pstmt.setString(3, xh);
				pstmt.setString(4, lch);
				pstmt.setString(5, slh);
				pstmt.setString(6, xh);
				rs = pstmt.executeQuery();
				if (rs.next()) {
					currentxh = rs.getString(1);
					if (currentxh == null) {
						return false;
					}
				}
				pstmt.close();
			}

			if (currentxh.equals(""))
			{
				return false;
			}

			// 直接分的节点有几个,直接分，则只有一个
			sql = "select JDBZ,count(*) from LCSL_ZJD where LCH=? and SLH=? and XH=? group by JDBZ order by JDBZ";
			// Rows are grouped by JDBZ, and only the first group in JDBZ order is examined.
			pstmt = conn.prepareStatement(sql);
			pstmt.setString(1, lch);
			pstmt.setString(2, slh);
			pstmt.setString(3, currentxh);
			rs = pstmt.executeQuery();
			if (rs.next()) 
			{
				String jdbz = rs.getString(1);
				int num = rs.getInt(2);
				if (jdbz == null || jdbz.length() != 10) 
				{
					return false;
				}
				
				zdjz = jdbz.substring(2, 3);
				if (!zdjz.equals("1") || num <= 1) 
				{
					return false;
				}				
			} 
			else 
			{
				return false;
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return false;
		}
		finally
		{
			if(rs!=null)
				rs.close();
			if(pstmt!=null)
				pstmt.close();
		}
		
		return true;
	}

	/**
	 * 提起流程实例
	 * @param lch --流程号标识
	 * @param cjz --创建者
	 * @param beiz --备注
	 * @param flag --是否提交开始节点
	 * @return
	 */
	public String instant(String lch, String cjz, String beiz,boolean flag)
	{
		// Starts an instance without a title.
		return instant(lch,cjz,beiz,"",flag);
	}

	
	/**
	 * 验证案件状态合法性
	 * @param lch
	 * @param ajzt
	 * @return
	 */
	public boolean checkAjzt(String lch,String ajzt)
	{
		// Runs the state check on a separate frame connection, which is closed afterwards; any
		// failure counts as allowed.
		Connection conn2=null;
		try{
			conn2=WebAppContext.getFrameConn();
			return checkAjzt2(conn2,lch, ajzt);
			
		}catch(Exception e){
			e.printStackTrace();
			return true;
			
		}finally{
			DBUtils.closeConnection(conn2);
		}
	}
	/**
	 * Checks ajzt against the process's allowed range FWF..FWT in LC_DY for this court. A blank
	 * ajzt, a blank bound, a missing LC_DY row or a parsing failure all allow. Example: FWF 10 and
	 * FWT 30 allow 25 and refuse 5. A null conn falls back to the shared connection.
	 */
	private boolean checkAjzt2(Connection conn, String lch, String ajzt){
		if(ajzt==null || "".equals(ajzt.trim()))
		{
			return true;
		}

		PreparedStatement stmt=null;
		ResultSet rs=null;
		String fwf="",fwt="";
		try
		{
			String sql="select FWF,FWT from LC_DY where LCH=? and FYDM=?";
			if(conn!=null) {
				stmt=conn.prepareStatement(sql);
			}else {
				stmt=this.conn.prepareStatement(sql);
			}
			stmt.setString(1,lch);
			stmt.setString(2,fydm);
			
			rs=stmt.executeQuery();
			if(rs.next())
			{
				fwf=rs.getString(1);
				fwt=rs.getString(2);
			}
			
			if((fwf==null || "".equals(fwf.trim()) || Integer.parseInt(ajzt)>=Integer.parseInt(fwf)) && (fwt==null || "".equals(fwt.trim()) || Integer.parseInt(ajzt)<=Integer.parseInt(fwt)))
			{
				return true;
			}
			
			return false;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return true;
		}
		finally{
			DBUtils.closeResultSet(rs);
			DBUtils.closeStatement(stmt);
		}
	}

	/**
	 * 提起流程实例
	 * @param lch --流程号标识
	 * @param cjz --创建者
	 * @param beiz --备注
	 * @param slbt --实例标题
	 * @param flag --是否提交开始节点
	 * @param ajzt --案件状态
	 * @return
	 */
	public String instant(String lch,String cjz,String beiz,String slbt,boolean flag,String ajzt)
	{
		// The state check uses the shared connection before the instance is created.
		if(!checkAjzt2(null,lch, ajzt))
		{
			return "err "+"当前状态不允许提起本流程";
		}
		return instant(lch,cjz,beiz,slbt,flag);
	}
	/**
	 * 提起流程实例
	 * @param lch --流程号标识
	 * @param cjz --创建者
	 * @param beiz --备注
	 * @param slbt --实例标题
	 * @param flag --是否提交开始节点
	 * @return
	 */
	public String instant(String lch,String cjz,String beiz,String slbt,boolean flag)
	{
		// Creates an instance. It checks that the process exists and is enabled, finds the
		// creator's department and gets a new instance number. It then inserts the LCSL row, the
		// start node p_0 as XH 001, and the instance's variable rows. With flag true the start
		// node is also submitted; otherwise it stays active for the creator. Returns the instance
		// number or an err text, without committing.
		String sql="";
		String sfjy="";
		String slh="0"; // 受理号
		String cjrq="";
		String ksjd="";
		String syqjbl="";
		String fqbm="";
		String jdbz="";
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		PreparedStatement pst=null;
		ResultSet rs=null;
		int pos=1;

		// The court code falls back to the session when the object was built without one.
		if(StringUtils.isEmpty(this.fydm)){
			fydm=LcglSession.getSessionAttribute("fydm");
		}

		try
		{
			if(cjz==null)
			{
				cjz="";
			}
			cjz=cjz.trim();
			if(slbt==null)
			{
				slbt="";
			}
			slbt=slbt.trim();
			// 1. 检查是否禁用
			sql = "select SFJY from LC_DY where LCH = ? and FYDM = ? ";
			pst = conn.prepareStatement(sql);
			pst.setString(1,lch);
			pst.setString(2,this.fydm);

			rs = pst.executeQuery();
			// Nothing has been written yet, so these refusals need no rollback.
			if(!rs.next())
			{
				return "err" + " 流程不存在";
			}
			else
			{
				sfjy = rs.getString("SFJY");
				if("1".equals(sfjy))
				{
					return "err" + " 流程禁用";
				}
			}

			// The creator's department is optional; without a T_USER row, FQBM is stored as empty.
			sql = "select YHBM from T_USER where YHDM=? ";
			pst = conn.prepareStatement(sql);
			pst.setString(1,cjz);
			rs = pst.executeQuery();
			if(rs.next()){
				fqbm=rs.getString(1);
			}

			// 2. 产生新的实例编号
			slh = FlowInstant.newWorkFlowSlh(lch);
			// FlowInstant.newWorkFlowSlh supplies the number, and a result starting "err" is
			// passed back.
			if(slh.startsWith("err"))
			{
				return (slh);
			}

			// 获取当前流程日期
			cjrq = sdf.format(new Timestamp(System.currentTimeMillis()));
			// 3.1 插入总表信息
			// 创建流程实例
			sql = "insert into LCSL(LCH,SLH,CJZ,CJRQ,SFWC,FYDM,LCLX," +
				"FQBM,SLBT,YYDM) values (?,?,?,?,'0',?,'0',?,?,?)";
			pst = conn.prepareStatement(sql);

			pos = 1;
			pst.setString(pos++,lch);
			pst.setString(pos++,slh);
			pst.setString(pos++,cjz);
			pst.setString(pos++,cjrq);
			pst.setString(pos++,this.fydm);
			pst.setString(pos++,fqbm);
			pst.setString(pos++,slbt);
			pst.setString(pos++,lch.substring(0,4));
			int exec=pst.executeUpdate();
			if(exec!=1)
			{
				conn.rollback();
				return "err"+" 创建实例失败";
			}

			// 3.2 初始化运行流程表
			// 开始节点
			sql = "select isnull(JDMC,' '),isnull(QJBL,' '),isnull(JDBZ,' ') from LC_JD where LCH = ? and rtrim(JDBH) ='p_0' and FYDM=?";
			// isnull turns a missing name, variable list or flag into a single space, which trim
			// then empties.
			pst = conn.prepareStatement(sql);
			pos =1;
			pst.setString(pos++,lch);
			pst.setString(pos++,fydm);

			rs = pst.executeQuery();
			if(rs.next())
			{
				ksjd = rs.getString(1).trim();
				syqjbl = rs.getString(2).trim();
				jdbz = rs.getString(3).trim();
			}
			else
			{
				conn.rollback();
				return "err"+" 开始节点定义错误";
			}

			// 插入开始节点
			sql = "insert into LCSL_JD(LCH,SLH,XH,JDBH,JDMC,CJSJ,CYZ,CLBZ,CLSJ,BEIZ,SYQJBL,FYDM,JDBZ,YYDM) values (?,?,'001','p_0',?,?,?,'2',?,?,?,?,?,?)";
			// The start node is active (CLBZ 2) with the creator as its only participant. CLSJ and
			// BEIZ are already filled with the creation time and the note.
			pst = conn.prepareStatement(sql);
			pst.setString(1,lch);
			pst.setString(2,slh);
			pst.setString(3,ksjd);
			pst.setString(4,cjrq);
			pst.setString(5,"," + cjz + ",");
			pst.setString(6,cjrq);
			pst.setString(7,beiz);
			pst.setString(8,syqjbl);
			pst.setString(9,fydm);
			pst.setString(10,jdbz);
			pst.setString(11,lch.substring(0,4));

			exec=pst.executeUpdate();
			if(exec!=1){
				conn.rollback();
				return "err"+" 插入开始节点错误";
			}

			// 初始化<流程全局变量定义表>
			sql = "insert into LCSL_QJBL(LCH,SLH,BLMC,BLLX)  select LCH,?,BLMC,BLLX from LC_QJBL where LCH = ? and FYDM=?";
			// Variable rows are copied from the definition without values, and copying zero rows
			// is accepted.
			pst = conn.prepareStatement(sql);
			pos = 1;
			pst.setString(pos++,slh);
			pst.setString(pos++,lch);
			pst.setString(pos++,fydm);

			exec = pst.executeUpdate();

			if(exec<0){
				conn.rollback();
				return "err"+" 初始化全局变量错误";
			}
			
			if(!flag){
				return slh;
			}

			// 4. 初始化新实例的全局变量值
			FlowVariant flowva=new FlowVariant(conn,lch,slh,"001","p_0","xxx");
			// FlowVariant fills the new instance's variables before the start node is submitted
			// with flag true. That flag skips the owner check and records the creator as handler.
			flowva.setVariant();//初始化流程全局变量,明确开始节点
			String tj = flow_jdtj(lch,slh,"001","","p_0",cjz,beiz,"",true);
			
			if(tj.startsWith("err"))
			{
				conn.rollback();
				return (tj);
			}

			return slh;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			try{
				conn.rollback();
				return "err"+" 产生异常";
			}catch(SQLException ex1){
				ex1.printStackTrace();
				return "err"+" 产生异常";
			}
		}
		finally{
			DBUtils.closeResultSet(rs);
			DBUtils.closeStatement(pst);
		}
	}

	/**
	 * 提起流程实例并记录实例标题
	 * @param lch --流程号标识
	 * @param cjz --创建者
	 * @param beiz --备注
	 * @param flag --是否提交开始节点
	 * @param slbt --实例标题
	 * @return
	 */
	public String instant(String lch,String cjz,String beiz,boolean flag,String slbt)
	{
		// Creates the instance without a title and then sets SLBT; the update count is not
		// checked.
		String rtn = instant(lch, cjz, beiz,flag);
		if(rtn.startsWith("err")){
			return rtn;
		}
		PreparedStatement pst=null;
		String sql="";
		try
		{
			sql="update LCSL set SLBT=? where LCH=? and SLH=?";
			pst=conn.prepareStatement(sql);
			pst.setString(1,slbt);
			pst.setString(2,lch);
			pst.setString(3,rtn);
			pst.executeUpdate();
			return rtn;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			try{
				conn.rollback();
				return "err"+" 产生异常";
			}catch(SQLException ex1){
				ex1.printStackTrace();
				return "err"+" 产生异常";
			}
		}finally{
			DBUtils.closeStatement(pst);
		}
	}

	/**
	 * Delegates to a ZylcFlowWork built on the same connection, without passing this object's
	 * court code.
	 */
	public String saveAjLc(String lch,String slh,AjLc ajlc) throws SQLException
	{
		ZylcFlowWork zfw = new ZylcFlowWork(conn);
		String rtn=zfw.saveAjLc(lch, slh, ajlc);
		return rtn;
	}

//////////////////////////////////////
//
//以下为流程内部的常用方法
//
//////////////////////////////////////
	/**
	 * 指定下一节点的传阅者
	 * @param lch
	 * @param slh
	 * @param xh
	 * @param newcyz
	 * @throws Exception
	 */
	public void doZdcyz(String lch,String slh,String xh,String newcyz) throws Exception
	{
		// Gives node XH + 1 the participant list newcyz and makes it active, so xh "007" updates
		// "008". A null newcyz does nothing, a missing row changes nothing, and errors are only
		// printed.
		DecimalFormat df = new DecimalFormat("000");
		PreparedStatement pst=null;
		
		try
		{
			if (newcyz == null) {
				return;
			}
			
			newcyz = newcyz.trim();
			
			String newxh = df.format(Integer.parseInt(xh) + 1);
			// 下一节点序号为当前序号加一
			pst = conn.prepareStatement("update LCSL_JD set CYZ=?,CLBZ='2' WHERE LCH=? AND SLH=? AND XH=?");
			pst.setString(1,","+newcyz+",");
			pst.setString(2,lch);
			pst.setString(3,slh);
			pst.setString(4,newxh);
			pst.executeUpdate();
			setFqxx(lch,slh,newcyz);
			
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return;
		}
		finally{
			DBUtils.close(null,null,pst,null);
		}
	}

	/**
	 * 获取办理的历史节点,工作流回退控件内部调用
	 * @param lch
	 * @param slh
	 * @param xh
	 */
	public List<Map<String,String>> getHistoryJD(String lch,String slh,String xh)
	{
		// Lists this instance's other ordinary nodes, highest XH first, with participants
		// converted by UtilComm.convertNames. An error returns the rows read so far.
		List<Map<String,String>> list=new ArrayList<Map<String,String>>();
		Map<String,String> row=null;

		PreparedStatement pst=null;
		ResultSet rs=null;

		try
		{
			pst = conn.prepareStatement("select XH,JDBH,JDMC,CYZ from LCSL_JD WHERE LCH=? AND SLH=? AND XH<>? order by XH desc");
			pst.setString(1,lch);
			pst.setString(2,slh);
			pst.setString(3,xh);
	
			rs=pst.executeQuery();
			while(rs.next())
			{
				row=new HashMap<String,String>();
				row.put("LCH",lch);
				row.put("SLH",slh);
				row.put("XH",rs.getString("XH"));
				row.put("JDBH",rs.getString("JDBH"));
				row.put("JDMC",rs.getString("JDMC"));
				row.put("CYZ",UtilComm.convertNames(rs.getString("CYZ")));
				list.add(row);
			}
			return list;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return list;
		}
		finally{
			DBUtils.close(null,null,pst,rs);
		}
	}

	/**
	 * 动态回退时检查处理节点是否可以回退
	 * @param lch
	 * @param slh
	 * @param xh
	 * @param jdbh
	 * @return
	 */
	public String canBack(String lch,String slh,String xh,String jdbh)
	{
		// Returns "" when the node may be returned and an err text otherwise. It requires CLBZ
		// exactly 2 (flow_back also accepts 1 when flag is set) and SFYXHT other than "0" in the
		// definition. Exceptions also return "".
		PreparedStatement stmt=null;
		ResultSet rs=null;
		try
		{
			//检测当前处理节点正在处理状态
			stmt=conn.prepareStatement("select CLBZ from LCSL_JD where LCH = ? and SLH = ? and XH = ?  ");
			stmt.setString(1,lch);
			stmt.setString(2,slh);
			stmt.setString(3,xh);
			rs=stmt.executeQuery();
			if(!rs.next())
			{
				return "err"+" 当前节点不存在";

			}else
			{
				String clbz=rs.getString("CLBZ");
				if(!"2".equals(clbz))
				{
					return "err"+" 当前节点非正在处理状态";
				}
			}

			rs.close();
			stmt.close();
			//检测当前节点动态回退属性
			stmt=conn.prepareStatement("select  SFYXHT from LC_JD where LCH = ? and JDBH = ? AND FYDM=?");
			stmt.setString(1,lch);
			stmt.setString(2,jdbh);
			stmt.setString(3,fydm);
			rs=stmt.executeQuery();
			if(!rs.next())
			{
				return "err"+" 当前节点属性不存在";
			}else
			{
				String sfyxht=rs.getString("SFYXHT");
				if(!sfyxht.equals("0"))
				{
					return "";
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return "";
		}
		finally{
			DBUtils.close(null,stmt,rs);
		}

		return "err"+" 该节点不可回退";
	}

	/**
	 * 获取当前流程实例中节点表中的最大序号+1
	 * @param lch
	 * @param slh
	 * @return
	 */
	public String getMaxXh(String lch, String slh)
	{
		// Gives the next ordinary node number: "012" gives "013", and none gives "001". Only
		// LCSL_JD is read, not group or sync rows. On an error, the value read so far (or "000")
		// is returned without adding one.
		PreparedStatement pst = null;
		ResultSet rs = null;
		String lsXhJd="000";

		try
		{
			pst = conn.prepareStatement("select max(XH) from LCSL_JD where LCH = ? and SLH = ?");
			pst.setString(1,lch);
			pst.setString(2,slh);
			rs = pst.executeQuery();
			if(rs.next())
			{
				lsXhJd = rs.getString(1);
			}

			if (lsXhJd == null || lsXhJd.trim().equals(""))
			{
				lsXhJd = "000";
			}

			DecimalFormat df = new DecimalFormat("000");
			lsXhJd = df.format(Integer.parseInt(lsXhJd) + 1);
			return lsXhJd;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return lsXhJd;
		}
		finally{
			DBUtils.close(null,null,pst,rs);
		}
	}




	/**
	 * 将流程退回到历史节点：结束当前节点，并按目标序号的节点新建一个待处理节点
	 * 
	 * @return 成功返回空串，失败返回 "err " + 提示描述
	 */
	public String flow_historyback(String lch, String slh, String xh, String mbxh, String yhdm, String beiz) {
		// Rewinds to an earlier ordinary node mbxh. The active current node xh is closed with CLBZ
		// 4 and a copy of the target is inserted with the next number and CLBZ 2. An AJ_LCYW
		// record is written and the instance is marked returned. Unlike most methods here, it
		// commits itself on success and returns "".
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

			// CLBZ 1 means the node is still waiting for a claimant, and it is refused separately
			// from closed nodes.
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

			// The new node number is taken after the current node is closed, and comes from
			// LCSL_JD only.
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
				// The copy keeps the target's participants, variables, business fields and flags,
				// and takes this object's court code.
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
				// The AJ_LCYW row refers to the node being left, with ZNXH "00", the user, today's
				// date as yyyyMMdd, and the note.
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

	/**
	 * Returns the node's fields in an LcslJd. A missing row leaves only the three keys set, and an
	 * error returns null.
	 */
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
		// Builds dhtmlx grid rows listing the next nodes of node xh. Without jdbhofxh, each Jdsx
		// from Lccl.getJdsxs contributes entries tagged with its own result, and with no Jdsx all
		// branches are listed unconditionally. With jdbhofxh, that value is used as the result.
		// Returns null on errors.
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

			// The exception only routes control to the catch, which returns null; the hxjd message
			// set here is not used.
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

						// Each chunk gets its prefix on its first entry only: "1:" plus
						// "p_3,1,A;p_4,0,B;" yields p_3 with result 1 and p_4 with none.
						hxjd += jdsx.getXh() + ":"
								+ flow_getHxjdByCljg(fydm, lch, slh, xh, jdsx.getXh());
					}
				}

				else {
					hxjd = flow_getHxjdByCljg(fydm, lch, slh, xh,"");
				}
			}
			else{
				hxjd = flow_getHxjdByCljg(fydm, lch, slh, xh, jdbhofxh);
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

				// Every value is XML-escaped, and the name fills both cells.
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

		// Lists the nodes two or three definition hops after node xh as "node,flag,name;" entries.
		// When jdbhofcljg is given, it is stored as variable n_cljg through GlobalValue on the
		// shared connection. Each transition's condition is then evaluated with n_cljg and s_tkje
		// as variables; otherwise every transition counts. Returns null on errors.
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
					// From the transition's end, the first following transition is taken. If that
					// leads to an x_ node, one more hop is made before the LC_JD lookup.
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

						// The flag is the seventh character of JDBZ, and a shorter JDBZ is used
						// whole.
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

	/**
	 * Translates the participant expression of a definition node for this instance, using the
	 * court code also as the user-code prefix. The end node p_255 has no participants. A flow_cyz
	 * err text is returned as is, and exceptions return null.
	 */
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

	/**
	 * Builds dhtmlx rows for the users of department bmdm whose SFJY is not 1, ordered by PXH then
	 * YHDM. Each row has a link that calls selRY with the code and name. Errors return "".
	 */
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
				// Values in the onclick call are JavaScript-escaped so quotes cannot end the
				// string literal, then XML-escaped for the attribute.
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

	/**
	 * Builds one dhtmlx row for the node, with qyxz "1" when the seventh JDBZ character is 1. A
	 * blank JDBZ counts as ten zeros, and a non-blank one shorter than seven characters ends in
	 * the catch, returning "".
	 */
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

	/**
	 * A null input becomes the text null through String.valueOf, and the five XML special
	 * characters become entities.
	 */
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


	
	//取流程节点的参与者
	public String comm_getLcjdCyz(String lch,String slh,String xh){
		// Returns the node's raw CYZ text trimmed by UtilComm.trim, or "" when the row is missing
		// or on error.
		PreparedStatement pst = null;
		ResultSet rs = null;
		String cyz = "";
		try {
			pst = conn.prepareStatement("select CYZ from LCSL_JD where LCH=? and SLH=? and XH=? ");
			pst.setString(1, lch);
			pst.setString(2, slh);
			pst.setString(3, xh);
			rs = pst.executeQuery();
			if ( rs.next() ){
				cyz = UtilComm.trim(rs.getString("CYZ"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		} finally {
			DBUtils.close(null, pst, rs);
		}
		return cyz;
	}
	
	//撤回节点：删除该节点及其主业项、相交项，并将前驱节点恢复为活动状态
	public String flow_cancel(String lch,String slh,String xh,String jdbh){
		// Withdraws an active ordinary node. The node must not be p_0, no sync node may precede
		// it, and its predecessor must have no other outgoing transition. The node and the
		// transition and box rows between it and its predecessor are deleted in one batch; the
		// predecessor becomes active again and the instance is set running. Returns "1" without
		// committing, and exceptions roll back.
		int i=0;
		String lsClbz="";
		String lsSql = "";
		PreparedStatement psb = null;  
		Statement st = null;  
		ResultSet rsb = null;
		PreparedStatement ps1 = null;  
		ResultSet rs1=null;
		
		//前驱节点
		String lsJdh="";
		
		//前驱节点指向本节点的主业项
		String lsZyxXh="";
		String lsJdh1="";
		String lsZyxXh1="";//从前驱节点出发的主业项
		String lsZyxXh2="";//第一个相交项之后的主业项
		String lsZyxXh3="";//经第二个相交项到达本节点的主业项，可能为空
		
		//用来删除相交项
		String lsXpxXh1="";//第一个相交项
		String lsXpxXh2="";//第二个相交项，可能为空
		
		
		try {
			
			//前缀是p_的节点都是普通节点,是可以删除的节点
			
			if(!jdbh.startsWith("p_")) return "err 非普通节点";
			
			//开始节点不能删除
			if(jdbh.equals("p_0")) return "err 开始节点不能撤回";
			
			//验证要撤回的节点是否为活动节点
			i=0;
			psb = conn.prepareStatement("select CLBZ from LCSL_JD where LCH = ? and SLH = ? and XH = ? and JDBH = ?");
			i++;psb.setString(i, lch);
			i++;psb.setString(i, slh);
			i++;psb.setString(i, xh);
			i++;psb.setString(i, jdbh);
			rsb=psb.executeQuery();
			if ( rsb.next() ){   
				lsClbz=rsb.getString(1);	
			}else{
				return "err 未发现该节点";
			}
			
			if(lsClbz==null) lsClbz="";
			lsClbz=lsClbz.trim();
			if(!(lsClbz.equals("1")||lsClbz.equals("2"))) return "err 非活动节点";
			
			
			//计算FYDM
			ps1 = conn.prepareStatement("select FYDM from LCSL where LCH = ? and SLH = ?");	
			ps1.setString(1,lch);
			ps1.setString(2,slh);
			rs1=ps1.executeQuery();
			if ( rs1.next() ){
				// The instance's court code replaces the field, as in flow_jdtj.
				fydm=rs1.getString(1);					
			}			
			rs1.close();ps1.close();
			
			
			
			//判断有没有同步节点，有的话不能删除，因为这样的删除会造成异常的数据。
			lsSql="select count(*) "
			+" from 	LCSL_TBJD,	LCSL_XPX,LCSL_ZYX LCSL_ZYX_a,LCSL_ZYX LCSL_ZYX_b "
			+" where (( LCSL_TBJD.LCH= LCSL_ZYX_a.LCH) "
			+" and (LCSL_ZYX_a.LCH= LCSL_XPX.LCH) "
			+" and (LCSL_TBJD.SLH= LCSL_ZYX_a.SLH) "
			+" and (LCSL_ZYX_a.SLH= LCSL_XPX.SLH) "
			+" and (LCSL_XPX.LCH= LCSL_ZYX_b.LCH) "
			+" and ( LCSL_XPX.SLH= LCSL_ZYX_b.SLH) "
			+" and ( LCSL_TBJD.XH= LCSL_ZYX_a.KSJDXH) "
			+" and ( LCSL_TBJD.JDBH= LCSL_ZYX_a.KSJD) "
			+" and ( LCSL_ZYX_a.JSJDXH= LCSL_XPX.XH) "
			+" and ( LCSL_ZYX_b.KSJDXH= LCSL_XPX.XH) "
			+" and (( LCSL_TBJD.LCH = ?)  "   //1  
			+" and ( LCSL_TBJD.SLH = ?)  "   //2  
			+" and ( LCSL_XPX.WCJG  = '1')  "
			+" and ( LCSL_ZYX_b.JSJD = ?) "   //3
			+" and (LCSL_ZYX_b.JSJDXH = ?)))";//4
			
			
			i=0;
			psb = conn.prepareStatement(lsSql);
			i++;psb.setString(i, lch);
			i++;psb.setString(i, slh);
			i++;psb.setString(i, jdbh);
			i++;psb.setString(i, xh);
			
			rsb=psb.executeQuery();
			if ( rsb.next() ){   
				int n1=rsb.getInt(1);				
				if(n1>0) return "err 前驱节点为同步节点时不能撤回";				
			}
			
			
			//删除(LCSL_JD、LCSL_ZYX、LCSL_XPX)三张表对应的数据
			
			//查找前驱节点及前驱节点指向本节点的主业项
			
			lsSql=" SELECT LCSL_JD.XH,LCSL_ZYX_a.XH  "
			+" FROM LCSL_JD,	LCSL_XPX,LCSL_ZYX LCSL_ZYX_a,LCSL_ZYX LCSL_ZYX_b "    
			+" WHERE ( LCSL_JD.LCH = LCSL_ZYX_a.LCH ) "
			+" and  ( LCSL_ZYX_a.LCH = LCSL_XPX.LCH ) "
			+" and  ( LCSL_JD.SLH = LCSL_ZYX_a.SLH ) "
			+" and ( LCSL_ZYX_a.SLH = LCSL_XPX.SLH ) "
			+" and  ( LCSL_ZYX_a.KSJDXH = LCSL_JD.XH ) "
			+" and ( LCSL_ZYX_a.KSJD = LCSL_JD.JDBH ) "
			+" and  ( LCSL_ZYX_a.JSJDXH = LCSL_XPX.XH ) "
			+" and ( LCSL_ZYX_a.JSJD = LCSL_XPX.JDBH ) "
			+" and  ( LCSL_XPX.LCH = LCSL_ZYX_b.LCH ) "
			+" and ( LCSL_XPX.SLH = LCSL_ZYX_b.SLH ) "
			+" and  ( LCSL_ZYX_b.KSJDXH = LCSL_XPX.XH ) "
			+" and ( LCSL_ZYX_b.KSJD = LCSL_XPX.JDBH )"
			
			+" and  ( ( LCSL_JD.LCH = ? ) "
			+" AND ( LCSL_JD.SLH = ? ) "
			+" AND ( LCSL_XPX.WCJG = '1' ) "
			+" AND  ( LCSL_ZYX_b.JSJDXH = ? )) " 
			
			+" AND (LCSL_ZYX_b.JSJD = ?) "
			
			+" union "
			+" SELECT LCSL_ZYX_a.KSJDXH, LCSL_ZYX_a.XH  "
			+" FROM LCSL_ZYX LCSL_ZYX_a,  "  		
			+"   LCSL_XPX LCSL_XPX_a,  "  		
			+"   LCSL_ZYX LCSL_ZYX_b, "  		
			+"   LCSL_XPX LCSL_XPX_b, "  		
			+"   LCSL_ZYX LCSL_ZYX_c "
			+" WHERE ( LCSL_ZYX_a.LCH = LCSL_XPX_a.LCH ) and "   		
			+"  ( LCSL_XPX_a.LCH = LCSL_ZYX_b.LCH ) and  "  		
			+"  ( LCSL_ZYX_b.LCH = LCSL_XPX_b.LCH ) and  "  		
			+"  ( LCSL_XPX_b.LCH = LCSL_ZYX_c.LCH ) and  "  		
			+"  ( LCSL_ZYX_a.SLH = LCSL_XPX_a.SLH ) and  "  		
			+"  ( LCSL_XPX_a.SLH = LCSL_ZYX_b.SLH ) and  "  		
			+"  ( LCSL_ZYX_b.SLH = LCSL_XPX_b.SLH ) and  "  		
			+"  ( LCSL_XPX_b.SLH = LCSL_ZYX_c.SLH ) and  "  		
			+"  ( LCSL_ZYX_a.JSJDXH = LCSL_XPX_a.XH ) and  "  		
			+"  ( LCSL_ZYX_a.JSJD = LCSL_XPX_a.JDBH ) and  "  		
			+"  ( LCSL_XPX_a.XH = LCSL_ZYX_b.KSJDXH ) and  "  		
			+"  ( LCSL_XPX_a.JDBH = LCSL_ZYX_b.KSJD ) and "   		
			+"  ( LCSL_ZYX_b.JSJDXH = LCSL_XPX_b.XH ) and "   		
			+"  ( LCSL_ZYX_b.JSJD = LCSL_XPX_b.JDBH ) and "
			+"  ( LCSL_XPX_b.XH = LCSL_ZYX_c.KSJDXH ) and "   		
			+"  ( LCSL_XPX_b.JDBH = LCSL_ZYX_c.KSJD ) and"    		
 			+"  ( ( LCSL_ZYX_a.LCH = ? ) "
			+" AND ( LCSL_ZYX_a.SLH = ? ) "
			+" AND  ( LCSL_ZYX_c.JSJDXH = ? )) " 
			+" AND (LCSL_ZYX_c.JSJD = ?)";  
			 
			
			// Finds the predecessor's XH and the transition leaving it, linked either through one
			// box or, for paths made by flow_jdtj2, through two boxes; only the first row is used.
			i=0;
			psb = conn.prepareStatement(lsSql);
			i++;psb.setString(i, lch);
			i++;psb.setString(i, slh);
			i++;psb.setString(i, xh);
			i++;psb.setString(i, jdbh);
			i++;psb.setString(i, lch);
			i++;psb.setString(i, slh);
			i++;psb.setString(i, xh);
			i++;psb.setString(i, jdbh);
			
			rsb=psb.executeQuery();
			if ( rsb.next() ){   
				lsJdh=rsb.getString(1);
				lsZyxXh=rsb.getString(2);
			}	
			
			if(lsJdh==null) lsJdh="";
			
//			判断是否为惟一后继节点，有多个后继节点即不能执行撤回操作。
			lsSql=" SELECT LCSL_ZYX.XH"
			+" FROM LCSL_JD,LCSL_ZYX"
			+" WHERE ( LCSL_JD.LCH = LCSL_ZYX.LCH )"
			+" and ( LCSL_JD.SLH = LCSL_ZYX.SLH )"
			+" and ( LCSL_ZYX.KSJDXH = LCSL_JD.XH )"
			+" and ( LCSL_ZYX.KSJD = LCSL_JD.JDBH )"
			+" and (LCSL_JD.LCH = ? )"      //1
			+" AND ( LCSL_JD.SLH = ? )"     //2
			+" AND (LCSL_JD.XH = ? )"       //3
			+" AND ( LCSL_ZYX.XH != ? )";   //4
					
			// Any other transition leaving the predecessor means it has further successors, and
			// withdrawing is refused.
			i=0;
			psb = conn.prepareStatement(lsSql);
			i++;psb.setString(i, lch);
			i++;psb.setString(i, slh);
			i++;psb.setString(i, lsJdh);
			i++;psb.setString(i, lsZyxXh);
			rsb=psb.executeQuery();
			if ( rsb.next() ){   
				lsJdh1=rsb.getString(1);				
			}   
			
			if(lsJdh1==null) lsJdh1="";
			if(!lsJdh1.equals("")) return "err 非唯一后继点，不能撤回。";		
			
			
			
			
			
			 // Collects the numbers of the transition and box rows linking predecessor and node.
			 // The one-box branch returns empty literals for the second box and third transition,
			 // while the two-box branch fills all five.
			 lsSql = " "+
			" SELECT LCSL_ZYX_a.XH, LCSL_XPX.XH,  LCSL_ZYX_b.XH ,'','' "+
			" FROM LCSL_ZYX LCSL_ZYX_a, LCSL_XPX, LCSL_ZYX LCSL_ZYX_b "+
			" WHERE ( LCSL_ZYX_a.LCH = LCSL_XPX.LCH ) "+
			" and ( LCSL_XPX.LCH = LCSL_ZYX_b.LCH ) "+
			" and  ( LCSL_ZYX_a.SLH = LCSL_XPX.SLH ) "+
			" and  ( LCSL_XPX.SLH = LCSL_ZYX_b.SLH ) "+
			" and  ( LCSL_ZYX_a.JSJDXH = LCSL_XPX.XH ) "+
			" and  ( LCSL_XPX.XH = LCSL_ZYX_b.KSJDXH ) "+
			" and  ( LCSL_ZYX_a.LCH = ? ) and ( LCSL_ZYX_a.SLH = ? ) "+
			" and  ( LCSL_ZYX_a.KSJDXH = ? ) and LCSL_ZYX_a.KSJD like 'p%' "+
			" and  ( LCSL_ZYX_b.JSJDXH = ? ) and LCSL_ZYX_b.JSJD like 'p%' "+
			" union "+

			" SELECT LCSL_ZYX_a.XH,  LCSL_XPX_a.XH,  "+

			" LCSL_ZYX_b.XH,  LCSL_XPX_b.XH,  "+

			" LCSL_ZYX_c.XH "+

			" FROM LCSL_ZYX LCSL_ZYX_a, LCSL_XPX LCSL_XPX_a, LCSL_ZYX LCSL_ZYX_b, LCSL_XPX LCSL_XPX_b, LCSL_ZYX LCSL_ZYX_c "+

			" WHERE ( LCSL_ZYX_a.LCH = LCSL_XPX_a.LCH ) "+
			" and  ( LCSL_XPX_a.LCH = LCSL_ZYX_b.LCH ) "+
			" and  ( LCSL_ZYX_b.LCH = LCSL_XPX_b.LCH ) "+
			" and  ( LCSL_XPX_b.LCH = LCSL_ZYX_c.LCH ) "+
			" and  ( LCSL_ZYX_a.SLH = LCSL_XPX_a.SLH ) "+
			" and  ( LCSL_ZYX_b.SLH = LCSL_XPX_b.SLH ) "+
			" and  ( LCSL_XPX_b.SLH = LCSL_ZYX_c.SLH ) "+
			" and  ( LCSL_XPX_a.SLH = LCSL_ZYX_b.SLH ) "+

			" and  ( LCSL_ZYX_a.JSJDXH = LCSL_XPX_a.XH ) "+
			" and  ( LCSL_ZYX_a.JSJD = LCSL_XPX_a.JDBH ) "+
			" and  ( LCSL_XPX_a.XH = LCSL_ZYX_b.KSJDXH ) "+
			" and  ( LCSL_XPX_a.JDBH = LCSL_ZYX_b.KSJD) "+
			" and  ( LCSL_ZYX_b.JSJDXH = LCSL_XPX_b.XH ) "+
			" and  ( LCSL_ZYX_b.JSJD = LCSL_XPX_b.JDBH ) "+
			" and  ( LCSL_XPX_b.XH = LCSL_ZYX_c.KSJDXH ) "+
			" and  ( LCSL_XPX_b.JDBH = LCSL_ZYX_c.KSJD ) "+

			" and  ( LCSL_ZYX_a.LCH = ? ) and ( LCSL_ZYX_a.SLH = ? ) "+

			" and  ( LCSL_ZYX_a.KSJDXH = ?) and ( LCSL_ZYX_c.JSJDXH = ? ) ";
			
			//查找zyx主业项和xpx相交项			
	       
			i=0;
			psb = conn.prepareStatement(lsSql);
			i++;psb.setString(i, lch);
			i++;psb.setString(i, slh);
			i++;psb.setString(i, lsJdh);
			i++;psb.setString(i, xh);
			i++;psb.setString(i, lch);
			i++;psb.setString(i, slh);
			i++;psb.setString(i, lsJdh);
			i++;psb.setString(i, xh);
			rsb=psb.executeQuery();
			if ( rsb.next() ){   
				lsZyxXh1=rsb.getString(1);
				lsXpxXh1=rsb.getString(2);
				lsZyxXh2=rsb.getString(3);
				lsXpxXh2=rsb.getString(4);
				lsZyxXh3=rsb.getString(5);
			}
		
			//拼接到SQL中的值先转义单引号
			String qLch=String.valueOf(lch).replace("'", "''");
			String qSlh=String.valueOf(slh).replace("'", "''");
			String qXh=String.valueOf(xh).replace("'", "''");
			String qJdh=String.valueOf(lsJdh).replace("'", "''");
			String qZyxXh1=String.valueOf(lsZyxXh1).replace("'", "''");
			String qZyxXh2=String.valueOf(lsZyxXh2).replace("'", "''");
			String qZyxXh3=String.valueOf(lsZyxXh3).replace("'", "''");
			String qXpxXh1=String.valueOf(lsXpxXh1).replace("'", "''");
			String qXpxXh2=String.valueOf(lsXpxXh2).replace("'", "''");
			
			st = conn.createStatement();
			
			st.addBatch("delete LCSL_JD where LCH = '"+qLch+"' and SLH = '"+qSlh+"' and XH = '"+qXh+"'");  
			st.addBatch("delete LCSL_ZYX where LCH = '"+qLch+"' and SLH = '"+qSlh+"' and XH = '"+qZyxXh1+"'");  	
			st.addBatch("delete LCSL_ZYX where LCH = '"+qLch+"' and SLH = '"+qSlh+"' and XH = '"+qZyxXh2+"'");  
			if(!lsZyxXh3.equals("")){
				st.addBatch("delete LCSL_ZYX where LCH = '"+qLch+"' and SLH = '"+qSlh+"' and XH = '"+qZyxXh3+"'");
			}
			st.addBatch("delete LCSL_XPX where LCH = '"+qLch+"' and SLH = '"+qSlh+"' and XH = '"+qXpxXh1+"'");  
			if(!lsXpxXh2.equals("")) {
				st.addBatch("delete LCSL_XPX where LCH = '"+qLch+"' and SLH = '"+qSlh+"' and XH = '"+qXpxXh2+"'");  	
			}

			// The predecessor returns to CLBZ 2 and LCSL.SFWC to 0, so an instance that this node
			// had ended is running again.
			st.addBatch("update LCSL_JD set CLBZ = '2' where LCH = '"+qLch+"' and SLH = '"+qSlh+"' and XH = '"+qJdh+"'");  

			st.addBatch("update LCSL set SFWC = '0' where LCH = '"+qLch+"' and SLH = '"+qSlh+"'");
			 
		 // The batch runs on the shared connection and is not committed here. The per-statement
		 // counts are only printed, and "1" is returned whatever they are.
		 int[] rtn=st.executeBatch();
		 int num=0;
		 for(int k=0;k<rtn.length;k++){
			 System.out.println("execute rtn:"+rtn[k]);
			 if(rtn[k]==1){
				 num++;
			 }
		 }
		 
		 return "1";
			
		} catch (Exception e) {
			e.printStackTrace();
			try{
			conn.rollback();
			return "err 节点撤回异常";
			}catch(Exception e1){
				e1.printStackTrace();
				return "err 节点撤回异常";
			}
		} finally{					
			try {
				if(rs1!=null)
				{
					rs1.close();
				}
				if(ps1!=null)
				{
					ps1.close();
				}
				if ( rsb != null ) {  
					rsb.close();  
				}  
				if ( psb != null ) {  
					psb.close();  
				}  
			} catch ( SQLException ex ) {  
				ex.printStackTrace();															 
			} 
		}
		
	

	}

	
  /**
   * Records a participant and creator pair for a court and department in LCSL_FQXX, once. It does
   * nothing if any argument is blank or if cyz holds more than one non-empty code: ",u1," becomes
   * u1 and is recorded, while ",u1,u2," is skipped. Errors are only printed.
   */
  public void setFqxx(String fydm,String cyz,String fqbm,String cjz){
  	
	  PreparedStatement pst = null;
	  ResultSet rs = null;
	  
	  String sql = "";
	  
	  try {   
	  	
	  	if(UtilComm.isEmpty(fydm)){
	  		return;
	  	}
	  	if(UtilComm.isEmpty(cyz)){
	  		return;
	  	}
	  	if(UtilComm.isEmpty(fqbm)){
	  		return;
	  	}
	  	if(UtilComm.isEmpty(cjz)){
	  		return;
	  	}
	  	
	  	String[] arr = cyz.split("\\,");
	  	
	  	int i = 0;
	  	for(String s : arr){
	  		if(UtilComm.isEmpty(s))continue;
	  		cyz = s;
	  		i++;
	  	}
	  	int n = 0;
	  	if(i > 1){
	  		return;
	  	}
	  	
	  	sql = "select count(*) from LCSL_FQXX where FYDM = ? and CYZ = ? and FQBM = ? and CJZ = ?";
	  	
	  	pst = conn.prepareStatement(sql);
	  	
	  	pst.setString(1, fydm);
	  	pst.setString(2, cyz);
	  	pst.setString(3, fqbm);
	  	pst.setString(4, cjz);
	  	
	  	rs = pst.executeQuery();
	    if ( rs.next() ){   
	    	n = rs.getInt(1);	
	    }  
	    rs.close();
	    if(n==0){
		    // The insert lists no columns, so LCSL_FQXX's column order must be FYDM, CYZ, FQBM,
		    // CJZ for the values to land correctly.
		    sql = "insert into LCSL_FQXX values(?,?,?,?)";
		  	
		  	pst = conn.prepareStatement(sql);
		  	
		  	pst.setString(1, fydm);
		  	pst.setString(2, cyz);
		  	pst.setString(3, fqbm);
		  	pst.setString(4, cjz);
	  	
		  	pst.executeUpdate();
	    }
	    return;	    
	  } catch (Exception e) {  
		  e.printStackTrace();
	      return; 
	  } finally {  
	      DBUtils.close(null, pst, null);
	  }
  }
  /**
   * Looks up the instance's court, department and creator and records cyz with them. When the
   * instance is missing, the blank values make the four-argument form return without writing.
   */
  public void setFqxx(String lch, String slh, String cyz){
  	String sql = "";
  	String fydm = "";
  	String fqbm = "";
  	String cjz = "";
  	
	  PreparedStatement st = null;
	  ResultSet rs = null;
	  
	  int i = 0;
	  
	  try {

	    // 查询流程实例的FYDM、FQBM、CJZ
	    sql = "select FYDM,FQBM,CJZ from LCSL where LCH = ? and SLH = ?";   
	  	
	    st = conn.prepareStatement(sql);   
	    i = 0;
	    i++;st.setString(i, lch);   
	    i++;st.setString(i, slh);   
	       
	    rs = st.executeQuery();   
	    if ( rs.next() ){   
	    	fydm = rs.getString(1);
	    	fqbm = rs.getString(2);
	    	cjz = rs.getString(3);
	    }
	    rs.close();
	    
	    setFqxx(fydm,cyz,fqbm,cjz);
	  } catch (Exception e) {  
		  e.printStackTrace();
	      return; 
	  } finally {  
	      DBUtils.close(null, st, null);
	  }
  }
}
