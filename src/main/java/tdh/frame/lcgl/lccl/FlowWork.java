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

	private Connection conn;
	private String fydm="";

	/**
	 * 功能说明：受理中心·流程，法院代码取自会话
	 * @param conn1 数据库链接
	 */
	public FlowWork(Connection conn1) {
		conn = conn1;
		try {
			fydm = LcglSession.getSessionAttribute("fydm");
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
		fydm = LcglSession.getSessionAttribute("fydm");
	}

	/**
	 * 功能说明：受理中心·流程
	 * @param conn1 数据库链接
	 * @param fydm 法院代码
	 */
	public FlowWork(Connection conn1, String fydm) {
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
		DBUtils.roolback(conn);
	}

	/**
	 * 功能说明：流程提交事务
	 */
	public void Commit() throws SQLException {
		if (conn != null) {
			conn.commit();
		}
	}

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
		
		String dbtype = WebAppContext.getWebConfig().getDbType();
		String s2="";
		if (dbtype.equals("mysql")){
			s2="`";
		}
	
		try {
			if (qjbl == null) {
				qjbl = "";
			}
	
			qjbl = qjbl.trim();
	
			while (!qjbl.equals("")) {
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
					if (lsSql.equals("")) {
						continue;
					} else {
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
	
							lsTemp = flow_getglobal(lch, slh, lsTemp).trim();
							if (lsTemp.startsWith("err ")) {
								lbBreak = true;
								break;
							}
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
						if (!lbBreak) {
							sb.append(lsSql);
							lsTemp = "";
							lsTemp = flow_getDybl(lsYydm, sb.toString());
							if ("continue".equals(lsTemp)) {
								continue;
							}
	
							lsTemp = lsTemp.trim();
						} else {
							continue;
						}
					}
	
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
					lsRtn = "err 查询数据库错误(LC_DYBL:"+lch.substring(0, 4)+";"+s1+")";
					break;
				}
			}
	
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
	    Connection QjblConn = null;
	    PreparedStatement qjblps=null;
	    ResultSet rs = null;
	    String rtn="";
	    System.out.println("--flow_getDybl  by Yydm "+yydm+";Sql---"+sql);
	    try {
	      QjblConn=DBConnection.getConn(yydm);
	      qjblps=QjblConn.prepareStatement(sql);
	      rs=qjblps.executeQuery();
	      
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

			if (jdbh.startsWith("g_")) {
				i++;
				ps.setString(i, znxh);
			}

			n = ps.executeUpdate();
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

}
