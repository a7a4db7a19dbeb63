/*
 * Reassigns, resends, inspects and deletes workflow instance nodes through JDBC, running every
 * query on the Connection the caller passes in. A flow instance is keyed by LCH and SLH. Its nodes
 * sit in LCSL_JD by XH, and its sub-nodes in LCSL_ZJD also by ZNXH. Member lists in CYZ are stored
 * wrapped in commas, such as ",A,". Reassignment and resending end by passing the members to
 * FlowWork.setFqxx on the same connection. reWork and getJdsx read yhdm and fydm from LcglSession,
 * so they need a session holding those values.
 */
package tdh.frame.lcgl.lccl;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import tdh.frame.common.DBUtils;
import tdh.frame.lcgl.LcglSession;

public class FlowFunction
{

	/**
	 * Reassigns the members of a node or sub-node and returns "1" on success or a message naming
	 * the failure. Only SQLException becomes a message; other exceptions reach the caller.
	 */
	public String setCyz(String lch, String slh, String xh, String znxh, String cyz, Connection conn) throws Exception
	{
		ResultSet rs = null;
		PreparedStatement st = null;
		int i = 0;
		String sql = "";
		String newcyz = "";
		String sqljdmc = "";
		String jdmc = "";
		try
		{
			// znxh may be null here because it gets a default below, so only these four arguments
			// are required.
			if (lch == null || slh == null || xh == null || cyz == null)
			{
				return "空的节点信息";
			}
			// A blank or missing sub-node number means the main node, stored as "00". That value
			// selects LCSL_JD instead of LCSL_ZJD below.
			if (znxh == null || znxh.trim().equals(""))
			{
				znxh = "00";
			}
			cyz = cyz.trim();
			// Stored lists are comma-wrapped, so ",A," is compared and written. The trimmed bare
			// value is kept for DQCLR and setFqxx.
			newcyz = "," + cyz + ",";
			if (znxh.equals("00"))
			{
				// Only nodes whose CLBZ is '1' or '2' change, and CLBZ is forced to '2'. A node in
				// any other state updates zero rows and fails the count check below.
				sql = "update LCSL_JD set CYZ=?,CLBZ='2' WHERE LCH=? AND SLH=? AND XH=? AND CLBZ IN ('1','2')";
				sqljdmc = "select isnull(JDMC,' ') from LCSL_JD WHERE LCH=? AND SLH=? AND XH=?";
			} else
			{
				// 防止添加重复子节点人员
				sql = "select count(*) from LCSL_ZJD where LCH =? and SLH =? and XH =? and CYZ=?";
				i = 0;
				st = conn.prepareStatement(sql);
				st.setString(++i, lch);
				st.setString(++i, slh);
				st.setString(++i, xh);
				// The duplicate check compares the whole comma-wrapped list against every sub-node
				// of this node, whatever its ZNXH.
				st.setString(++i, newcyz);
				rs = st.executeQuery();
				if (rs.next() && rs.getInt(1) > 0)
				{
					return "重复的人员设定";
				}
				sql = "update LCSL_ZJD set CYZ=? WHERE LCH=? AND SLH=? AND XH=? AND ZNXH=? AND CLBZ='2'";
				sqljdmc = "select isnull(JDMC,' ') from LCSL_ZJD WHERE LCH=? AND SLH=? AND XH=?";
			}
			i = 0;
			st = conn.prepareStatement(sql);
			st.setString(++i, newcyz);
			st.setString(++i, lch);
			st.setString(++i, slh);
			st.setString(++i, xh);
			// Only the sub-node statement has a ZNXH parameter, so the fifth value is bound just
			// there.
			if (!znxh.equals("00"))
			{
				st.setString(++i, znxh);
			}
			int cnt = st.executeUpdate();
			// Exactly one row must change. Zero rows (wrong state or key) or several rows both
			// return this failure before DQCLR is touched.
			if (cnt != 1)
			{
				return "重设人员失败";
			}
			// 更新流程实例的当前处理人
			i = 0;
			st = conn.prepareStatement(sqljdmc);
			st.setString(++i, lch);
			st.setString(++i, slh);
			st.setString(++i, xh);
			rs = st.executeQuery();
			if (rs.next())
			{
				// isnull turns a null JDMC into a blank, and trimming makes it "", which skips the
				// DQCLR update.
				jdmc = rs.getString(1).trim();
			}
			if (!jdmc.equals(""))
			{
				sql = "update LCSL set DQCLR=? where LCH =? and SLH =? and DQJDMC=?";
				i = 0;
				st = conn.prepareStatement(sql);
				st.setString(++i, cyz);
				st.setString(++i, lch);
				st.setString(++i, slh);
				st.setString(++i, jdmc);
				st.executeUpdate();
			}
			FlowWork fw = new FlowWork(conn);
			fw.setFqxx(lch, slh, cyz);
		} catch (SQLException e)
		{
			e.printStackTrace();
			return "数据库操作异常";
		} finally
		{
			DBUtils.close(null, null, st, rs);
		}
		return "1";
	}

	/**
	 * Returns true when LC_JDSX holds at least one row for this flow, node and session fydm whose
	 * SFQS is not '1'; a null SFQS counts as '0'. Null arguments, no matching row or any exception
	 * give false.
	 */
	public boolean getJdsx(String lch, String jdbh, Connection conn) throws Exception
	{
		ResultSet rs = null;
		PreparedStatement st = null;
		String fydm = LcglSession.getSessionAttribute("fydm");
		try
		{
			if (lch == null || jdbh == null)
			{
				return false;
			}
			st = conn.prepareStatement("select count(*) from LC_JDSX where LCH=? and JDBH =?"
					+ " and isnull(SFQS,'0')<>'1' and FYDM=?");
			st.setString(1, lch);
			st.setString(2, jdbh);
			st.setString(3, fydm);
			rs = st.executeQuery();
			if (rs.next())
			{
				if (rs.getInt(1) > 0)
				{
					return true;
				}
			}
		} catch (Exception e)
		{
			e.printStackTrace();
			return false;
		} finally
		{
			DBUtils.close(null, st, rs);
		}
		return false;
	}

	/**
	 * Reassigns a main node by setting CYZ and setting CLBZ to '2' whatever its current state. It
	 * does not check how many rows changed. Returns 1, or -1 after rolling back the connection on
	 * any exception.
	 */
	public int setCyz(String lch, String slh, String xh, String cyz, Connection conn) throws Exception
	{
		PreparedStatement st = null;
		try
		{
			st = conn.prepareStatement("update LCSL_JD set CYZ =?,CLBZ = '2' where  LCH =? and SLH =? and XH =?");
			st.setString(1, "," + cyz + ",");
			st.setString(2, lch);
			st.setString(3, slh);
			st.setString(4, xh);
			st.executeUpdate();
			FlowWork fw = new FlowWork(conn);
			fw.setFqxx(lch, slh, cyz);
		} catch (Exception e)
		{
			conn.rollback();
			e.printStackTrace();
			return -1;
		} finally
		{
			DBUtils.close(null, st, null);
		}
		return 1;
	}

	/**
	 * Resends the latest node (highest XH) as the session user. It resets the node, reopens the
	 * instance, resubmits it through flow_jdtj, then writes back the members and remark. Returns 1
	 * on success. Returns -1 for no session user, no node, a result other than "1", or an
	 * exception, which also triggers a rollback.
	 */
	public int reWork(String lch, String slh, Connection conn) throws Exception
	{
		String sql = "";
		PreparedStatement st = null;
		ResultSet rs = null;
		String jdbh = "";
		String cyz = "";
		String beiz = "";
		String xh = "";
		String ahdm = "";
		String clsj = "";
		String yhdm = "";
		String yhxx = "";
		String rtn = "";
		try
		{
			yhdm = LcglSession.getSessionAttribute("yhdm");
			if (yhdm == null || yhdm.trim().equals(""))
			{
				return -1;
			}
			yhdm = yhdm.trim();
			// 取要重发的节点信息
			sql = "select JDBH ,isnull(CYZ,' ') CYZ,isnull(BEIZ,' ') BEIZ,isnull(CLSJ,' ') CLSJ, CLBZ,XH,isnull(AHDM,' ') AHDM from LCSL_JD,AJ_LC  WHERE LCSL_JD.LCH=AJ_LC.LCH AND LCSL_JD.SLH=AJ_LC.SLH AND  LCSL_JD.LCH=?"
					+ " AND LCSL_JD.SLH=? "
					+ " AND LCSL_JD.XH = (SELECT MAX(XH) FROM LCSL_JD WHERE LCH=?"
					+ " AND SLH=?)";
			st = conn.prepareStatement(sql);
			st.setString(1, lch);
			st.setString(2, slh);
			st.setString(3, lch);
			st.setString(4, slh);
			rs = st.executeQuery();
			// Because of the join with AJ_LC, an instance without an AJ_LC row is treated as
			// having no node to resend.
			if (rs.next())
			{
				jdbh = rs.getString("JDBH").trim();
				cyz = rs.getString("CYZ").trim();
				clsj = rs.getString("CLSJ").trim();
				beiz = rs.getString("BEIZ").trim();
				xh = rs.getString("XH");
				ahdm = rs.getString("AHDM").trim();
			} else
			{
				return -1;
			}
			FlowVariant fv = new FlowVariant(conn, lch, slh, xh, jdbh, ahdm);
			fv.setVariant();
			// 先将该节点清状态，重新发送
			yhxx = cyz;
			// Stripping one comma from each end turns ",A," into "A". That value matches a T_USER
			// code only when the node has exactly one member.
			if (yhxx.startsWith(","))
			{
				yhxx = yhxx.substring(1);
			}
			if (yhxx.endsWith(","))
			{
				yhxx = yhxx.substring(0, yhxx.length() - 1);
			}
			st = conn.prepareStatement("select YHXM FROM T_USER WHERE YHDM=?");
			st.setString(1, yhxx);
			rs = st.executeQuery();
			boolean userFound = rs.next();
			// Example: CYZ ",A," with user A in T_USER keeps the members and only resets CLBZ. CYZ
			// ",A,B," becomes "A,B", which finds no user, so the node goes to session user U with
			// CYZ ",U,".
			if (userFound)
			{
				sql = "update LCSL_JD set CLBZ='2'  where LCH=? AND SLH=? AND XH=?";
			} else
			{
				sql = "update LCSL_JD set CLBZ='2',CYZ=? where LCH=? AND SLH=? AND XH=?";
				yhxx = yhdm;
				//清空流程重新发送后成员只有一个人
				cyz = "," + yhdm + ",";
			}
			st = conn.prepareStatement(sql);
			int i = 0;
			if (!userFound)
			{
				st.setString(++i, cyz);
			}
			st.setString(++i, lch);
			st.setString(++i, slh);
			st.setString(++i, xh);
			st.executeUpdate();
			// 还原流程实例的完成状态
			st = conn.prepareStatement("update LCSL set SFWC='0' WHERE LCH=? AND SLH=?");
			st.setString(1, lch);
			st.setString(2, slh);
			st.executeUpdate();
			FlowWork fw = new FlowWork(conn);
			// The node is resubmitted as main node "00" with the single member held in yhxx.
			rtn = fw.flow_jdtj(lch, slh, xh, "00", jdbh, yhxx, beiz, "", true);
			System.out.println("节点重新提交之结果：" + rtn);
			if (!rtn.equals("1"))
			{
				return -1;
			}
			// 将备注与处理时间还原
			if (clsj.equals(""))
			{
				sql = "update LCSL_JD set CYZ=?,BEIZ=? " + "where LCH=?"
						+ " AND SLH=? AND XH=?";
			} else
			{
				sql = "update LCSL_JD set CYZ=?,BEIZ=?,CLSJ=? "
						+ "where LCH=? AND SLH=? AND XH=?";
			}
			// The BEIZ and CYZ read before resubmission are written back. A blank BEIZ comes back
			// as "" because of isnull and trim. CLSJ is rewritten only when it held a value;
			// otherwise the column keeps whatever value it has after resubmission.
			st = conn.prepareStatement(sql);
			i = 0;
			st.setString(++i, cyz);
			st.setString(++i, beiz);
			if (!clsj.equals(""))
			{
				st.setString(++i, clsj);
			}
			st.setString(++i, lch);
			st.setString(++i, slh);
			st.setString(++i, xh);
			st.executeUpdate();
			fw.setFqxx(lch, slh, cyz);
		} catch (Exception e)
		{
			conn.rollback();
			e.printStackTrace();
			return -1;
		} finally
		{
			DBUtils.close(null, st, rs);
		}
		return 1;
	}
	
	/**
	 * Deletes every row of one flow instance from a fixed list of tables. Returns 1, including
	 * when lch or slh is null, in which case nothing is touched. Returns -1 after a rollback on
	 * any exception.
	 */
	public int delLCSL(String lch, String slh, Connection conn,boolean isAjlc) throws Exception
	{
		PreparedStatement st = null;
		PreparedStatement st1 = null;
		ResultSet rs = null;
		String[] tabs = new String[] { "LCSL", "LCSL_JD", "LCSL_ZJD", "LCSL_TBJD",
				"LCSL_QJBL", "LCSL_XPX", "LCSL_ZYX", "LCSL_SPJD", "LCSL_JDCLFS","AJ_LC","AJ_LCFJ","AJ_LCYW"};

		// The first nine names are the LCSL tables. isAjlc adds AJ_LC, AJ_LCFJ and AJ_LCYW, making
		// twelve.
		int count = isAjlc ? tabs.length : 9;
		int m = 0;
		try
		{
			if (lch == null || slh == null)
			{
				return 1;
			}
			for (int i = 0; i < count; i++)
			{
				m = 0;
				// Only names from the array go into the SQL text; the keys are bound as
				// parameters.
				st1 = conn.prepareStatement("select count(*) from " + tabs[i] + " where LCH=? and SLH=?");
				st1.setString(1, lch);
				st1.setString(2, slh);
				rs = st1.executeQuery();
				if (rs.next())
				{
					m = rs.getInt(1);
				}
				rs.close();
				st1.close();
				// A delete runs only when the count found matching rows.
				if (m > 0)
				{
					st = conn.prepareStatement("delete from " + tabs[i] + " where LCH=? and SLH=?");
					st.setString(1, lch);
					st.setString(2, slh);
					st.executeUpdate();
					st.close();
				}
			}
		} catch (Exception e)
		{
			e.printStackTrace();
			conn.rollback();
			return -1;
		} finally
		{
			DBUtils.close(null, st, null);
		}
		return 1;
	}

	/**
	 * Returns a node's CLBZ followed directly by its CLSJ. For example, CLBZ "1" with a null CLSJ
	 * gives "1", and no matching row gives "2". A jdbh starting with "p_" reads the main node in
	 * LCSL_JD; any other jdbh reads the LCSL_ZJD sub-node chosen by znxh.
	 */
	public String getInfo(String lch, String slh, String jdbh, String xh, String znxh,
			Connection conn) throws Exception
	{
		String sql = "";
		PreparedStatement ps = null;
		ResultSet rs = null;
		try
		{
			if(jdbh.startsWith("p_"))
			{
				sql = "select CLBZ,CLSJ from LCSL_JD where LCH=? AND SLH=?"
						+ " AND XH=?";
			}else
			{
				sql = "select CLBZ,CLSJ from LCSL_ZJD where LCH=? AND SLH=?"
						+ " AND XH=? AND ZNXH=?";
			}
			
			ps = conn.prepareStatement(sql);
			ps.setString(1, lch);
			ps.setString(2, slh);
			ps.setString(3, xh);
			if (!jdbh.startsWith("p_"))
			{
				ps.setString(4, znxh);
			}
			rs = ps.executeQuery();
			String clbz = "2";
			String clsj = "";
			if (rs.next())
			{
				clbz = rs.getString("CLBZ");
				clsj = rs.getString("CLSJ");
				if (clsj == null)
				{
					clsj = "";
				}
			}
			return clbz + clsj;
		} finally
		{
			DBUtils.close(null, null, ps, rs);
		}

	}

	/**
	 * Finds a node to hand work on to. Exactly one node must follow xh, and it needs CLBZ '1', '1'
	 * as the third character of JDBZ, a JDBH other than "p_255", and non-blank members. Returns
	 * its XH and CYZ joined by ";", such as "7;,A,B,"; every other case returns "".
	 */
	public String getCyz(String lch, String slh, String jdbh, String xh, String znxh,
			Connection conn) throws Exception
	{
		String sql = "";
		PreparedStatement ps = null;
		ResultSet rs = null;
		int cnt = 0;
		int i = 0;
		try
		{
			//总的节点数，只有一个时 向下拓展
			ps = conn.prepareStatement("select count(*) from LCSL_JD where LCH=? AND SLH=? AND XH>?");
			ps.setString(++i, lch);
			ps.setString(++i, slh);
			ps.setString(++i, xh);
			
			rs = ps.executeQuery();
			if (rs.next())
			{
				cnt = rs.getInt(1);
			}
			// Zero later nodes or several both end the search here.
			if (cnt != 1)
			{
				return "";
			}
			// substring(JDBZ,3,1) takes the third character. A null JDBZ yields '0', which fails
			// the check below.
			sql = "select XH,CLBZ,JDBH,isnull(CYZ,' '),isnull(substring( JDBZ ,3,1),'0') from LCSL_JD where LCH=? AND SLH=? AND XH>?";
			i = 0;
			ps = conn.prepareStatement(sql);
			ps.setString(++i, lch);
			ps.setString(++i, slh);
			ps.setString(++i, xh);
			rs = ps.executeQuery();
			String nextxh = "";
			String nextjdbh = "";
			String cyz = "";
			String bz = "";
			i = 0;
			if (rs.next())
			{
				nextxh = rs.getString(++i);
				String clbz=rs.getString(++i);
				nextjdbh = rs.getString(++i).trim();
				cyz = rs.getString(++i).trim();
				bz = rs.getString(++i);
				if (cyz == null)
				{
					cyz = "";
				}
				cyz = cyz.trim();
				if (!clbz.equals("1"))
				{
					return "";
				}
			} else
			{
				return "";
			}
			if (!bz.equals("1"))
			{
				return "";
			}
			// 终结节点校验
			if (nextjdbh.equals("p_255"))
			{
				return "";
			}
			if (cyz.equals(""))
			{
				return "";
			}
			return nextxh + ";" + cyz;
		} finally
		{
			DBUtils.close(null, null, ps, rs);
		}
	}
	
	/**
	 * Runs the same checks as getCyz but only for sub-nodes, so a null, blank or "00" znxh returns
	 * "0" at once. On success it returns only the trimmed CYZ of the single later node; each
	 * failed check returns "0".
	 */
	public String checkSpecifyCYZ(String lch, String slh, String jdbh, String xh, String znxh,
			Connection conn) throws Exception
	{
		String sql = "";
		PreparedStatement ps = null;
		ResultSet rs = null;
		int cnt = 0;
		int i = 0;
		try
		{
			if (znxh == null)
			{
				znxh = "";
			}
			if (znxh.trim().equals("")||znxh.trim().equals("00"))
			{
				return "0";	
			}
			//只有一个节点智表下才有此功能
			sql = "select count(*) from LCSL_JD where LCH=?"
					+ " AND SLH=? AND XH>?";
			System.out.println(sql);
			ps = conn.prepareStatement(sql);
			ps.setString(++i, lch);
			ps.setString(++i, slh);
			ps.setString(++i, xh);
			rs = ps.executeQuery(); 
			if (rs.next())
			{
				cnt = rs.getInt(1);
			}
			if (cnt != 1)
			{
				return "0";
			}
			i = 0;
			sql = "select JDBH,CLBZ,isnull(CYZ,' '),isnull(substring(JDBZ,3,1),'0') from LCSL_JD where LCH=? and SLH=? and XH>?";
			ps = conn.prepareStatement(sql);
			ps.setString(++i, lch);
			ps.setString(++i, slh);
			ps.setString(++i, xh);
			rs = ps.executeQuery();
			String maxjdbh = "";
			String maxclbz = "";
			String cyz = "";
			String jdbz = "";
			i = 0;
			if (rs.next())
			{
				maxjdbh = rs.getString(++i);
				maxclbz = rs.getString(++i);
				cyz = rs.getString(++i).trim();
				jdbz = rs.getString(++i);
			}
			
			// If no row is read, the defaults stay "" and fail this check.
			if (!maxclbz.equals("1"))
			{
				return "0";
			}
			if (!jdbz.equals("1"))
			{
				return "0";
			}
			// 终结节点不可以向下拓展
			if (maxjdbh.equals("p_255"))
			{
				return "0";
			}
			if (cyz.equals(""))
			{
				return "0";
			}
			return cyz;
		} finally
		{
			DBUtils.close(null, null, ps, rs);
		}
	}
}
