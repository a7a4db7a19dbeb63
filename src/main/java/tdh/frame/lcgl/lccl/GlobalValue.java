/*
 * Reads and writes one instance global variable, a row of LCSL_QJBL keyed by LCH, SLH and BLMC, on
 * a connection the caller supplies. The fields hold the current key and value, and the setters or
 * the four-argument setglobal change them before a call. getglobal returns the type code joined to
 * the value, or an "err" string. setglobal checks the value against the row's BLLX type, updates
 * it and returns "1" on success or a message. Nothing here commits.
 */
package tdh.frame.lcgl.lccl;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class GlobalValue {
	private String lch;
	private String slh;
	private String blmc;// 变量名称
	private String blz;// 变量值
	private Connection conn;

	public GlobalValue(Connection conn) {
		this.conn = conn;
	}

	/**
	 * blmc is trimmed, so a null name throws NullPointerException.
	 */
	public GlobalValue(Connection conn, String lch, String slh, String blmc) {
		this.conn = conn;
		this.lch = lch;
		this.slh = slh;
		this.blmc = blmc.trim();
	}

	public GlobalValue(Connection conn, String lch, String slh, String blmc,
			String blz) {
		this.conn = conn;
		this.lch = lch;
		this.slh = slh;
		this.blmc = blmc.trim();
		this.blz = blz;
	}

	public void setLch(String lch) {
		this.lch = lch;
	}

	public void setSlh(String slh) {
		this.slh = slh;
	}

	public void setBlmc(String blmc) {
		this.blmc = blmc.trim();
	}

	public void setBlz(String blz) {
		this.blz = blz;
	}

	/**
	 * 获得变量的值
	 */
	public String getglobal() {
		PreparedStatement ps = null;
		ResultSet rs = null;
		String lsBllx = "";
		String lsRtn = "";
		int iparam = 0;
		try {
			ps = this.conn
					.prepareStatement("select BLLX,BLZ from LCSL_QJBL where LCH = ? "
							+ "and SLH = ? and BLMC = ?");

			iparam = 0;
			ps.setString(++iparam, this.lch);
			ps.setString(++iparam, this.slh);
			ps.setString(++iparam, this.blmc);
			rs = ps.executeQuery();
			// A row with BLLX "N" and BLZ " 12 " returns "N12"; a missing row or a null or blank
			// value returns "err unset".
			if (rs.next()) {
				lsBllx = rs.getString(1);
				lsRtn = rs.getString(2);
				if (lsRtn == null) {
					return "err unset"; // 未设置
				} else {
					lsRtn = lsRtn.trim();
				}
				if (lsRtn.equals("")) {
					lsRtn = "err unset"; // 未设置
				} else {
					lsRtn = lsBllx + lsRtn;
				}
			} else {
				lsRtn = "err unset"; // 未设置
			}
			return lsRtn;
		} catch (Exception e) {
			e.printStackTrace();
			return "err " + "全局变量查询异常";
		} finally {
			try {
				if(rs != null)  rs.close();
				if(ps != null)  ps.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	public String setglobal(String lch, String slh, String blmc, String blz) {
		String rtn = "";
		this.lch = lch;
		this.slh = slh;
		this.blmc = blmc.trim();
		this.blz = blz;

		rtn = setglobal();
		return rtn;
	}

	/**
	 * The value is trimmed before checking and is stored trimmed; an empty value is refused before
	 * any query.
	 */
	public String setglobal() {
		PreparedStatement ps = null;
		ResultSet rs = null;
		String bllx = "";
		int iparam = 0;

		try {

			if (blz == null)
				blz = "";
			blz = blz.trim();
			if (blz.equals(""))
				return "变量值不可为空";

			iparam = 0;
			// 1.查询是否含有该变量，若无返回错误
			ps = this.conn
					.prepareStatement("select BLLX from LCSL_QJBL where LCH =? and SLH =? and BLMC =?");

			ps.setString(++iparam, this.lch);
			ps.setString(++iparam, this.slh);
			ps.setString(++iparam, this.blmc);
			rs = ps.executeQuery();
			if (!rs.next()) {
				System.out.println("无此全局变量");
				return "无此全局变量";
			}

			bllx = rs.getString(1);
			if (bllx == null) {
				bllx = "";
			} else {
				bllx = bllx.trim();
			}
			if (bllx.equals("")) {
				return "变量类型为空";
			}
			// 4.验证各类型正确
			if (bllx.equals("N")) {
				if (!FlowWork.isNumber(blz))
					return "数据类型不匹配";
			} else if (bllx.equals("B")) {
				if (blz.toLowerCase().equals("true")
						|| blz.toLowerCase().equals("false")) {

				} else {
					return "数据类型不匹配";
				}
			} else if (bllx.equals("D")) {
				if (!FlowWork.isDate(blz))
					return "类型不匹配";
			} else if (bllx.equals("T")) {
				if (!FlowWork.isTime(blz))
					return "类型不匹配";
			} else {
				// 字符。。。
			}
			ps.close();
			iparam = 0;

			// 5.更新全局变量值
			ps = this.conn
					.prepareStatement("update LCSL_QJBL set BLZ =? where LCH =? and SLH =? and BLMC =?");

			ps.setString(++iparam, blz);
			ps.setString(++iparam, this.lch);
			ps.setString(++iparam, this.slh);
			ps.setString(++iparam, this.blmc);

			int exec = ps.executeUpdate();

			// An update that touches no row falls through to "设置变量错误".
			if (exec > 0) {
				return "1"; // 设置成功
			}
		} catch (Exception e) {
			e.printStackTrace();
			return "产生异常";
		} finally {
			try {
			if(rs != null) rs.close();
			if(ps != null) ps.close();	
			} catch (SQLException e) {
				e.printStackTrace();
			}			
		}
		return "设置变量错误";
	}
}
