package tdh.frame.lcgl.lccl;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;

public class FlowWork {

	private Connection conn;//系统数据库连接
	private String fydm = "";
	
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
			
			if (liJd == 0 && liZjd == 0) {
				return "err 该实例无活的节点";
			}
			
			String lsClsj = sdf.format(new Timestamp(System.currentTimeMillis()));
			
			i = 0;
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
			i++;ps1.setString(i,"," + zzr.substring(0, Math.min(8, zzr.length())) + ",");
			i++;ps1.setString(i,lsClsj);

			int n11 = ps1.executeUpdate();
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
		return flow_back(lch, slh, xh, jdbh, yhdm, "", flag, sfts);
	}
}
