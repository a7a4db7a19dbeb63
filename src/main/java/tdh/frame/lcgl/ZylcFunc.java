/*
 * Page-facing wrappers over flow operations. Each method opens a connection from DBConnection,
 * hands it to a new ZylcFlowWork (or builds a DrawWorkFlow), commits where data changes, and
 * closes the connection in finally. Results come back as strings: "1" or "true" for success, HTML
 * or XML fragments for lists, and "err ..." messages when an exception is caught. Nothing is
 * shared between calls, so the methods can be called in any order.
 */
package tdh.frame.lcgl;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import tdh.frame.common.UtilComm;
import tdh.frame.lcgl.lccl.ZylcFlowWork;
import tdh.frame.lcgl.pub.DBConnection;

public class ZylcFunc {
	/**
	 * 流程节点撤回（前置节点处理）
	 * @param lch　流程名称
	 * @param slh　受理号
	 * @param xh　当前受理节点序号
	 * @param jdbh　节点编号
	 * @param xzxh　当前节点需要撤回到的节点序号
	 * @param flag　是否保留撤回意见
	 * @return　是否撤回成功
	 * @throws SQLException 
	 */
	public String doCh(String lch,String slh,String xh,String jdbh,String xzxh,String flag) throws SQLException{

		Connection conn = null;
		try{
			conn = DBConnection.getConnection();
			ZylcFlowWork zfw = new ZylcFlowWork(conn);
			String rtn = zfw.flow_ch(lch,slh,xh,jdbh,xzxh,flag);
			// The commit runs before the result is checked, so whatever flow_ch wrote is committed
			// even when it reports "err"; the caller then gets "err 节点撤回失败".
			conn.commit();
			if(!rtn.startsWith("err")) return "1";
		}catch(Exception e){
			e.printStackTrace();
			return "err 节点撤回异常";
		}finally{
			if(conn!=null) conn.close();
		}
		return "err 节点撤回失败";
	}
	
	/**
	 * 流程节点撤回（当前节点击回）
	 * @param lch　流程名称
	 * @param slh　受理号
	 * @param xh　当前受理节点序号
	 * @param flag　是否保留撤回意见
	 * @return　是否撤回成功
	 * @throws SQLException 
	 */
	public String doCh2(String lch,String slh,String xh,String flag) throws SQLException{

		Connection conn = null;
		try{
			conn = DBConnection.getConnection();
			ZylcFlowWork zfw = new ZylcFlowWork(conn);
			String rtn = zfw.flow_ch2(lch,slh,xh,flag);
			// As in doCh, the commit precedes the check, so a failed flow_ch2 still has its writes
			// committed before the failure message is returned.
			conn.commit();
			if(!rtn.startsWith("err")) return "1";
		}catch(Exception e){
			e.printStackTrace();
			return "err 节点退回撤回异常";
		}finally{
			if(conn!=null) conn.close();
		}
		return "err 节点退回撤回失败";
	}
	
	/**
	 * 查询所有后续节点（包括合流节点）选项
	 * @param jdbh 节点编号
	 * @return
	 * @throws SQLException 
	 */
	public String getHxjdOption(String fydm,String lch,String slh,String jdbh) throws SQLException {
		// The list starts with the node's own option when LC_JD has a row for it. Successor
		// options are appended only when hasCL returns "1"; otherwise only the node itself (or
		// nothing) is offered.
		StringBuffer optstr = new StringBuffer("");

		Connection conn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		try{
			conn = DBConnection.getConnection();
			ps = conn.prepareStatement("select JDMC from LC_JD where FYDM=? and LCH=? and JDBH=?");
			ps.setString(1, fydm);
			ps.setString(2, lch);
			ps.setString(3, jdbh);
			rs = ps.executeQuery();
			if(rs.next()){
				String jdmc = rs.getString(1);
				optstr.append("<option value="+jdbh+">"+jdmc+"</option>");
			}
			ZylcFlowWork zfw = new ZylcFlowWork(conn);
			//该节点已处理时才追加后续节点
			if(zfw.hasCL(lch, slh, jdbh).equals("1")){
				optstr.append(zfw.getHxjdOption(fydm,lch,jdbh));
			}
			return optstr.toString();
		}catch(Exception e){
			e.printStackTrace();
			return "err 获取后续节点异常";
		}finally{
			if(rs!=null) rs.close();
			if(ps!=null) ps.close();
			if(conn!=null) conn.close();
		}
	}
	/**
	 * 判断该节点和其前置节点关系是否正确
	 * @param jdbh
	 * @return
	 * @throws SQLException
	 */
	public String isQzjdgxCorrect(String fydm,String lch,String slh,String jdbh) throws SQLException{
		Connection conn = null;
		String rtn="1";
		try{
			conn = DBConnection.getConnection();
			ZylcFlowWork zfw = new ZylcFlowWork(conn);
			rtn = zfw.isQzjdgxCorrect(fydm,lch,slh,jdbh);
			// A result beginning with "err" or "0" loses its first two characters, so for example
			// "0,abc" becomes "abc". Every other result is returned unchanged.
			if(rtn.startsWith("err")||rtn.startsWith("0")){
				rtn = rtn.substring(2);
			}
			return rtn;
		}catch(Exception e){
			e.printStackTrace();
			return "err 判断前置节点关系异常";
		}finally{
			if(conn!=null) conn.close();
		}
	}
	
	/**
	 * 获取节点属性
	 * @param jdbh
	 * @return
	 */
	public String getJdAttribute(String lch,String jdbh) throws SQLException{
		Connection conn = null;
		String rtn="";
		try{
			conn = DBConnection.getConnection();
			ZylcFlowWork zfw = new ZylcFlowWork(conn);
			String jdsx = zfw.getJdAttribute(lch,jdbh);
			// Known attribute codes map to labels, and the raw code is always appended after ";".
			// For example "1,1" gives "多人串行;1,1", while an unknown code such as "2" gives ";2".
			if(jdsx.equals("0")){
				rtn = "单人";
			}else if(jdsx.equals("1,1")){
				rtn = "多人串行";
			}else if(jdsx.equals("1,0,1")){
				rtn = "多人并行or";
			}else if(jdsx.equals("1,0,0")){
				rtn = "多人并行and";
			}
			
			rtn += ";"+jdsx;
			return rtn;
		}catch(Exception e){
			e.printStackTrace();
			return "err 获取节点属性异常";
		}finally{
			if(conn!=null) conn.close();
		}
		
	}
	
	/**
	 * 获取节点有效参与者
	 * @param lch
	 * @param slh
	 * @param jdbh
	 * @return
	 * @throws SQLException 
	 */
	public String getCyzOfJd(String fydm,String lch,String slh,String jdbh) throws SQLException {
		Connection conn = null;
		StringBuffer sb = new StringBuffer("");
		try{
			conn = DBConnection.getConnection();
			ZylcFlowWork zfw = new ZylcFlowWork(conn);
			String cyz = zfw.getCyzOfJd(fydm,lch,slh,jdbh);
			if(!cyz.startsWith("err")){
				// Strips one leading and one trailing comma before splitting. For example
				// ",u1,u2," becomes "u1,u2" and yields two rows, each holding the user code as its
				// id and the name from UtilComm.getYhmc. An "err" result from getCyzOfJd yields an
				// empty string.
				if(cyz.startsWith(",")) cyz = cyz.substring(1);
				if(cyz.endsWith(",")) cyz = cyz.substring(0,cyz.length()-1);
				String[] cyzs = cyz.split(",");
				if(cyzs.length>0){
					for(int i=0;i<cyzs.length;i++){
						String yhdm = cyzs[i];
						String yhmc = UtilComm.getYhmc(yhdm);
						sb.append("<row id='"+yhdm+"'>");
						sb.append("<cell>"+yhmc+"</cell>");
						sb.append("</row>");
					}
				}
			}
			return sb.toString();
		}catch(Exception e){
			e.printStackTrace();
			return "err 获取节点参与者异常";
		}finally{
			if(conn!=null) conn.close();
		}
	}
	
	/**
	 * 流程流转
	 * @param lch
	 * @param slh
	 * @param jdbh
	 * @return
	 * @throws SQLException 
	 */
	public String doLclz(String lch,String slh,String jdbh,String cyz,String jd_attr) throws SQLException {
		Connection conn = null;
		String rtn = "true";
		try{
			conn = DBConnection.getConnection();
			ZylcFlowWork zfw = new ZylcFlowWork(conn);
			String lsrtn = zfw.flow_lclz(lch,slh,jdbh,cyz,jd_attr);
			// Commits only when flow_lclz does not report "err"; on failure it returns "false" and
			// the connection is closed with nothing committed here.
			if(lsrtn.startsWith("err")){
				rtn = "false";
			}else{
				conn.commit();
			}
			return rtn;
		}catch(Exception e){
			e.printStackTrace();
			return "err 流转失败";
		}finally{
			if(conn!=null) conn.close();
		}
	}
	
	/**
	 * 流转流程
	 * @param jdbh			流出节点编号
	 * @param cyz			节点参与者
	 * @param jd_attr		节点属性
	 * @param xh			节点序号
	 * @param yhdm			用户代码
	 * @throws SQLException 
	 */
	public String doLclz(String lch,String slh,String jdbh,String cyz,String jd_attr,String xh,String yhdm) throws SQLException{
		Connection conn = null;
		String rtn = "true";
		try{
			conn = DBConnection.getConnection();
			ZylcFlowWork zfw = new ZylcFlowWork(conn);
			// Same commit rule as the shorter overload, but it uses flow_lclz2 with the node
			// sequence and user code.
			String lsrtn = zfw.flow_lclz2(lch,slh,jdbh,cyz,jd_attr,xh,yhdm);
			if(lsrtn.startsWith("err")){
				rtn = "false";
			}else{
				conn.commit();
			}
			return rtn;
		}catch(Exception e){
			e.printStackTrace();
			return "err 流转失败";
		}finally{
			if(conn!=null) conn.close();
		}
	}
	 
	/**
	 * 获取jsp页面和宽高
	 * @param jdbh
	 * @return
	 * @throws SQLException 
	 */
	public String getJspAndSize(String lch,String slh,String xh,String jdbh) throws SQLException{
		Connection conn = null;
		try{
			conn = DBConnection.getConnection();
			ZylcFlowWork zfw = new ZylcFlowWork(conn);
			// A null node number is passed on as "" to getJspAndSize.
			if(jdbh==null) jdbh = "";
			String rtn = zfw.getJspAndSize(lch,slh,xh,jdbh);
			return rtn;
		}catch(Exception e){
			e.printStackTrace();
			return "err 获取jsp页面和大小失败";
		}finally{
			if(conn!=null) conn.close();
		}
		
	}
	
	/**
	 * 获取管理节点jsp页面和宽高
	 * @param jdbh
	 * @param yhdm  用户代码
	 * @return
	 * @throws SQLException
	 */
	public String getJspAndSizeOfGljd(String lch,String slh,String jdbh,String yhdm) throws SQLException {
		Connection conn = null;
		String rtn = "";
		try{
			conn = DBConnection.getConnection();
			ZylcFlowWork zfw = new ZylcFlowWork(conn);
			String sfcl = zfw.gljd_sfyxcl(lch,slh,jdbh,yhdm);
			// The page and size are looked up only when gljd_sfyxcl returns "1"; any other answer
			// returns an empty string.
			if(sfcl.equals("1")) rtn = zfw.getJspAndSizeOfGljd(lch,jdbh);
			return rtn;
		}catch(Exception e){
			e.printStackTrace();
			return "err 获取jsp页面和大小失败";
		}finally{
			if(conn!=null) conn.close();
		}
	}
	/**
	 * 获取VML
	 * @param lch
	 * @param slh
	 * @return String
	 */
	public String getVML(String lch,String slh,String flag) throws Exception{
		String vmltext = "";
		DrawWorkFlow dwf;
		try {
			dwf = new DrawWorkFlow(lch,slh);
			// Exceptions are printed and swallowed, so a failure returns an empty string rather
			// than being thrown.
			vmltext = dwf.generateVML3(flag);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return vmltext;
	}
	
	public int getHeight(String lch) throws Exception{
		DrawWorkFlow dwf;
		int max_height = 0;
		try {
			dwf = new DrawWorkFlow(lch);
			// A failure is printed and gives a height of 0.
			max_height = dwf.getMaxHeight();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return max_height;
	}
	
	public String lzOrcl(String lch,String slh,String jdbh,String yhdm) throws Exception{
		Connection conn = null;
		String rtn = "";
		try{
			conn = DBConnection.getConnection();
			ZylcFlowWork zfw = new ZylcFlowWork(conn);
			// The result of lzOrcl is committed. If an exception occurs, rtn is returned as it
			// stood at that moment, "" when lzOrcl itself threw.
			rtn = zfw.lzOrcl(lch,slh,jdbh,yhdm);
			conn.commit();
		}catch(Exception e){
			e.printStackTrace();
			return rtn;
		}finally{
			if(conn!=null){
				conn.close();
			}
		}
		return rtn;
	}
	
	/**
	 * 保存虚拟用户与其对应的实际用户
	 * @param yhbm 虚拟用户
	 * @param yhdms 实际用户代码
	 * @throws SQLException 
	 */
	public String saveXnyh(String yhbm,String yhdms,String fydm) throws SQLException{
		Connection conn = null;
		PreparedStatement ps = null;
		try{
			conn = DBConnection.getConnection();
			// Replaces the whole mapping: all XNYH role rows for users whose YHBM matches are
			// deleted first, then re-inserted below, with a single commit at the end.
			String sql = "delete  from T_USERROLE where YHDM in (select YHDM from T_USER where YHBM=?) and JSDM='XNYH'";
			ps = conn.prepareStatement(sql);
			ps.setString(1, yhbm);
			ps.execute();
			String[] yhdm = yhdms.split(",");
			if(yhdm.length>0){
				for(int i=0;i<yhdm.length;i++){
					// Empty entries are skipped, so "u1,,u2" inserts two rows, each tagged with
					// the given court code. Any exception returns "false" before the commit.
					if(!UtilComm.isEmpty(yhdm[i])){
						
						sql = "insert into T_USERROLE(JSDM,YHDM,FYDM) values('XNYH',?,?)";
						ps = conn.prepareStatement(sql);
						ps.setString(1, yhdm[i]);
						ps.setString(2, fydm);
						ps.execute();
					}
				}
			}
			conn.commit();
		}catch(Exception e){
			e.printStackTrace();
			return "false";
		}finally{
			if(ps!=null) ps.close();
			if(conn!=null) conn.close();
		}
		return "true";
	}
	
	/**
	 * 获取最后处理的节点号
	 * @param lch
	 * @param slh
	 * @return
	 * @throws Exception
	 */
	public String getLastcljd(String lch,String slh) throws Exception{
		Connection conn = null;
		String jdbh = "";
		try{
			conn = DBConnection.getConnection();
			ZylcFlowWork zfw = new ZylcFlowWork(conn);
			// A failure is printed and leaves the node number as "".
			jdbh = zfw.getLastcljd(lch, slh);
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(conn!=null) conn.close();
		}
		return jdbh;
	}
}
