/*
 * Fills the instance global variables named after the '/' in a node's global-variable spec with
 * the submitting user and department. setVariant gets the spec from PointGlobal and splits the
 * part after '/' on commas. It then reads the LCSL creator and their T_USER department, and writes
 * each value through GlobalValue on the shared connection. Both constructors turn autocommit off
 * and nothing here commits, so the caller owns the transaction.
 */
package tdh.frame.lcgl.lccl;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import tdh.frame.common.UtilComm;

public class FlowVariant {
	private String lch;// 流程号
	private String slh;// 实例号
	private String xh;// 节点顺序号
	private String jdbh;// 节点编号
	private Connection conn;

	public FlowVariant(Connection conn) {
		this.conn = conn;
		try {
			if(conn.getAutoCommit()){
				conn.setAutoCommit(false);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public FlowVariant(Connection conn, String lch, String slh, String xhh,
			String jdbh, String ahdm) {
		this.conn = conn;
		this.lch = lch;
		this.slh = slh;
		this.xh = xhh;
		this.jdbh = jdbh;

		try {
			if(conn.getAutoCommit()){
				conn.setAutoCommit(false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setVariant(String lch, String slh, String xhh, String jdbh,
			String ahdm) throws SQLException {
		this.lch = lch;
		this.slh = slh;
		this.xh = xhh;
		this.jdbh = jdbh;
		this.setVariant();
	}

	public void setVariant() throws SQLException {

		String qjbl = "";
		String qjblun = ""; // qjbl中/后的变量列表
		int index; // 取qjbl中/的位置
		String[] blarray; // 保存/后的变量数组

		String sql = "";
		String temp = "";
		String tjbm = ""; // 提交部门
		String tjrr = ""; // 提交人

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			System.out.println("************FlowVariant***********************");
			// 1.创建全局变量对象
			PointGlobal pg = new PointGlobal(conn, this.lch, this.slh,
					this.xh, this.jdbh);
			qjbl = pg.getPointGlobal();
			// 未取得全局变量，返回
			if (qjbl.equals(""))
				return;
			// With no '/', indexOf returns -1 and the whole spec is used; "a/s_tjrr,s_tjbm" yields
			// the two names S_TJRR and S_TJBM.
			index = qjbl.indexOf("/");
			qjblun = qjbl.substring(index + 1);
			if (qjblun == null)
				qjblun = "";
			qjblun = qjblun.trim();
			if (qjblun.equals(""))
				return;
			// Uppercasing lets the names match S_TJRR and S_TJBM, but each name is stored
			// lowercased, so the variables are set under lowercase names.
			qjblun = qjblun.toUpperCase();
			blarray = qjblun.split(",");
			// 2.取提交部门和提交人
			sql = "select isnull(T_USER.YHBM,' ')as TJBM,isnull(LCSL.CJZ,' ') as TJRR"
					+ " from T_USER,LCSL "
					+ " where  "
					+ "LCSL.CJZ=T_USER.YHDM "
					+ "    and LCSL.LCH=? and LCSL.SLH=?";
			pstmt = conn.prepareStatement(sql);
			pstmt.setString(1, this.lch);
			pstmt.setString(2, this.slh);
			rs = pstmt.executeQuery();

			// With no matching LCSL and T_USER row, both values stay empty, and
			// GlobalValue.setglobal rejects empty values.
			if (rs.next()) {
				tjbm = UtilComm.trim(rs.getString("TJBM"));
				tjrr = UtilComm.trim(rs.getString("TJRR"));
			}

			// 3.创建globalValue对象
			GlobalValue gv = new GlobalValue(conn, this.lch, this.slh, "");
			// A name other than S_TJRR or S_TJBM receives whatever temp held from the previous
			// name, which is empty before the first match.
			for (int i = 0; i < blarray.length; i++) {
				if (blarray[i].equals("S_TJRR")) {
					System.out.println("tjrr==" + tjrr);
					temp = tjrr;
				} else if (blarray[i].equals("S_TJBM"))
					temp = tjbm;

				gv.setBlmc(blarray[i].toLowerCase());
				System.out.println("temp==" + temp);
				gv.setBlz(temp);
				gv.setglobal();
			}

		} catch (Exception e) {
			e.printStackTrace();

		} finally {
		  try {
		       if(rs != null) rs.close();
			   if(pstmt != null) pstmt.close();			   
			} catch (SQLException e) {
				e.printStackTrace();
			}			
		}
	}

}
