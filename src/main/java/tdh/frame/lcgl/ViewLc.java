/*
 * Checks whether one main or sub node instance of a flow has finished by reading its status flag
 * CLBZ.
 */
package tdh.frame.lcgl;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import tdh.frame.common.DBUtils;
import tdh.frame.common.UtilComm;
import tdh.frame.lcgl.pub.DBConnection;

/**
 * 查看流程
 */
public class ViewLc {
	
	/**
	 * 判断流程是否已完成
	 * @param lch		流程名称
	 * @param slh		受理号
	 * @param xh		序号
	 * @param znxh		子序号
	 * @return
	 */
	public String ifFinished(String lch,String slh,String xh,String znxh){
		// The answer comes only from clbz after the query: "", "1" or "2" give "no", any other
		// value gives "yes". A missing row leaves clbz at "", so the method answers "no"; CLBZ '0'
		// answers "yes".
		String flag = "";
		Connection conn = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		String sql = "";
		String clbz = "";//处理标志
		int i = 0;
		try {
			conn = DBConnection.getConnection();
			//0-结束；1-待处理；2-已接受；‘’-未到达
			if("00".equals(znxh)){//主节点
				sql = "select LCH,SLH,XH,CLBZ from LCSL_JD where LCH=? and SLH=? and XH=?";
			}else{//子节点
				sql = "select LCH,SLH,XH,ZNXH,CLBZ from LCSL_ZJD where LCH=? and SLH=? and XH=? and ZNXH=?";
			}
			System.out.println(sql);
			pst = conn.prepareStatement(sql);
			if("00".equals(znxh)){//主节点
				i = 0;
				pst.setString(++i, lch);
				pst.setString(++i, slh);
				pst.setString(++i, xh);
			}else{//子节点
				i = 0;
				pst.setString(++i, lch);
				pst.setString(++i, slh);
				pst.setString(++i, xh);
				pst.setString(++i, znxh);
			}
			
			
			rs = pst.executeQuery();
			if(rs.next()){
				clbz = UtilComm.convertString(rs.getString("CLBZ"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			flag = "err";
		}finally{
			DBUtils.close(conn, null, pst, rs);
		}
		if("".equals(clbz) || "1".equals(clbz) || "2".equals(clbz)){//未完成
			flag = "no";
		}else{//已完成
			flag = "yes";
		}
		return flag;
	}
}
