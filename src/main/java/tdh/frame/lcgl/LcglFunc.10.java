package tdh.frame.lcgl;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import tdh.frame.common.DBUtils;
import tdh.frame.common.UtilComm;
import tdh.frame.lcgl.lccl.FlowFunction;
import tdh.frame.lcgl.lccl.FlowWork;
import tdh.frame.web.context.WebAppContext;

/*
 * 流程处理的工具类
 */
public class LcglFunc {

	private static final Log log = LogFactory.getLog(LcglFunc.class);//日志打印接口
	
	/**
	 * 获得基础信息编辑退回流程中待处理的信息
	 * @param lch 流程号
	 * @param slh 受理号
	 * @return 待处理信息列表
	 */
	public List<Map<String, String>> getTyspYwxxListSP(String lch, String slh) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		Connection conn = null;
		PreparedStatement st = null;
		ResultSet rs = null;
		try {
			conn = WebAppContext.getFrameConn();
			st = conn.prepareStatement("select TJRR,ZFZD1,ZFZD2,ZFZD31,LCH,SLH,XH,ZNXH,(SELECT rtrim(FJBT)||'.'||rtrim(FJGS) from AJ_LCFJ where LCH=AJ_LCYW.LCH and SLH=AJ_LCYW.SLH and XH=AJ_LCYW.XH and ZNXH=AJ_LCYW.ZNXH) FJBT ,ZFZD3,(select JDMC from LCSL_JD where LCSL_JD.LCH= AJ_LCYW.LCH and LCSL_JD.SLH=AJ_LCYW.SLH and LCSL_JD.XH=AJ_LCYW.XH)  from AJ_LCYW where LCH=? and SLH=?  and XH not in (select XH from LCSL_JD where LCSL_JD.LCH=AJ_LCYW.LCH and LCSL_JD.SLH=AJ_LCYW.SLH and LCSL_JD.JDBH = 'p_0') order by XH ");
			st.setString(1, lch);
			st.setString(2, slh);
			rs = st.executeQuery();
			
			while(rs.next()){
				Map<String, String> data = new HashMap<String, String>();
				data.put("TJRR", rs.getString(1));
				data.put("TJRQ", rs.getString(2));
				data.put("CLJG", rs.getString(3));
				data.put("BEIZ", rs.getString(4));
				data.put("LCH", rs.getString(5));
				data.put("SLH", rs.getString(6));
				data.put("XH", rs.getString(7));
				data.put("ZNXH", rs.getString(8));
				data.put("FJBT", rs.getString(9));
				data.put("SPJL", rs.getString(10));				
				data.put("JDMC", rs.getString(11));	
				list.add(data);
			}
			return list;
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			DBUtils.close(conn, st, rs);
		}
		return list;
	}
	/**
	 * 获得基础信息编辑退回流程中待处理的信息
	 * @param lch 流程号
	 * @param slh 受理号
	 * @return 待处理信息列表
	 */
	public List<Map<String, String>> getTyspYwxxList(String lch, String slh) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		Connection conn = null;
		PreparedStatement st = null;
		ResultSet rs = null;
		try {
			conn = WebAppContext.getFrameConn();
			st = conn.prepareStatement("select TJRR,ZFZD1,ZFZD2,ZFZD31,LCH,SLH,XH,ZNXH,(SELECT rtrim(FJBT)||'.'||rtrim(FJGS) from AJ_LCFJ where LCH=AJ_LCYW.LCH and SLH=AJ_LCYW.SLH and XH=AJ_LCYW.XH and ZNXH=AJ_LCYW.ZNXH) FJBT ,ZFZD3,(select JDMC from LCSL_JD where LCSL_JD.LCH= AJ_LCYW.LCH and LCSL_JD.SLH=AJ_LCYW.SLH and LCSL_JD.XH=AJ_LCYW.XH)  from AJ_LCYW where LCH=? and SLH=? and isnull(TJRR,'0') > '0' and XH not in (select XH from LCSL_JD where LCSL_JD.LCH=AJ_LCYW.LCH and LCSL_JD.SLH=AJ_LCYW.SLH and LCSL_JD.JDBH = 'p_0') order by XH ");
			st.setString(1, lch);
			st.setString(2, slh);
			rs = st.executeQuery();
			
			while(rs.next()){
				Map<String, String> data = new HashMap<String, String>();
				data.put("TJRR", rs.getString(1));
				data.put("TJRQ", rs.getString(2));
				data.put("CLJG", rs.getString(3));
				data.put("BEIZ", rs.getString(4));
				data.put("LCH", rs.getString(5));
				data.put("SLH", rs.getString(6));
				data.put("XH", rs.getString(7));
				data.put("ZNXH", rs.getString(8));
				data.put("FJBT", rs.getString(9));
				data.put("SPJL", rs.getString(10));				
				data.put("JDMC", rs.getString(11));	
				list.add(data);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			DBUtils.close(conn, st, rs);
		}
		return list;
	}
	
	
	/**
	 * 获得基础信息编辑退回流程中上级附件名称
	 * @param lch 流程号
	 * @param slh 受理号
	 * @param xh  序号
	 * @return 附件格式和标题
	 */
	public Map<String, String> getTyspfjInfo(String lch, String slh,String xh) {
		Map<String, String> fjmap = new HashMap<String, String>();
		Connection conn = null;
		PreparedStatement st = null;
		ResultSet rs = null;
		try {
			conn = WebAppContext.getFrameConn();
			st = conn.prepareStatement("select FJGS,FJBT from AJ_LCFJ WHERE LCH=? and SLH=? and XH=? ");
			st.setString(1, lch);
			st.setString(2, slh);
			st.setString(3, xh);
			rs = st.executeQuery();
			if(rs.next()){
				fjmap.put("FJGS", rs.getString("FJGS"));
				fjmap.put("FJBT", rs.getString("FJBT"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			DBUtils.close(conn, st, rs);
		}
		return fjmap;
	}
	
	/**
	 * 获得基础信息编辑退回流程中上级附件名称
	 * @param lch 流程号
	 * @param slh 受理号
	 * @return 附件名称
	 */
	public Map<String, String> getTyspfjInfo(String lch, String slh) {
		Map<String, String> fjmap = new HashMap<String, String>();
		Connection conn = null;
		PreparedStatement st = null;
		ResultSet rs = null;
		try {
			conn = WebAppContext.getFrameConn();
			st = conn.prepareStatement("select FJBT||'.'||FJGS from AJ_LCFJ WHERE LCH=? and SLH=?  and XH  in (select LCSL_JD.XH from LCSL_JD where LCSL_JD.LCH=AJ_LCFJ.LCH and LCSL_JD.SLH=AJ_LCFJ.SLH and LCSL_JD.JDBH = 'p_0') order by XH desc ");
			st.setString(1, lch);
			st.setString(2, slh);
			rs = st.executeQuery();
			if(rs.next()){
				fjmap.put("FJBT", rs.getString(1));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			DBUtils.close(conn, st, rs);
		}
		return fjmap;
	}
	
	/**
	 * 获得基础信息编辑退回流程中提交审批的业务信息
	 * @param lch 流程号
	 * @param slh 受理号
	 * @return 提交审批的业务信息
	 */
	public Map<String, String> getTyspTjspYwxx(String lch, String slh) {

		Map<String, String> data = new HashMap<String, String>();
		Connection conn = null;
		PreparedStatement st = null;
		ResultSet rs = null;
		try {
			conn = WebAppContext.getFrameConn();
			String sql = "select TJRR,ZFZD1,ZFZD2,ZFZD31,LCH,SLH,XH,ZNXH,(SELECT rtrim(FJBT)||'.'||rtrim(FJGS) from AJ_LCFJ where LCH=AJ_LCYW.LCH and SLH=AJ_LCYW.SLH and XH=AJ_LCYW.XH and ZNXH=AJ_LCYW.ZNXH) FJBT ,ZFZD3 from AJ_LCYW where LCH=? and SLH=? and  XH in (select XH from LCSL_JD where LCSL_JD.LCH=AJ_LCYW.LCH and LCSL_JD.SLH=AJ_LCYW.SLH and LCSL_JD.JDBH = 'p_0') order by XH  desc";
			st = conn.prepareStatement(sql);
			st.setString(1, lch);
			st.setString(2, slh);
			rs = st.executeQuery();
			
			if(rs.next()){
				data.put("TJRR", rs.getString(1));
				data.put("TJRQ", rs.getString(2));
				data.put("SPR", rs.getString(3));
				data.put("BEIZ", rs.getString(4));
				data.put("LCH", rs.getString(5));
				data.put("SLH", rs.getString(6));
				data.put("XH", rs.getString(7));
				data.put("ZNXH", rs.getString(8));
				data.put("FJBT", rs.getString(9));
				data.put("SPJL", rs.getString(10));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			DBUtils.close(conn, st, rs);
		}
		
		return data;
	}
	
	
	/**
	 * 基础信息编辑退回待编辑 
	 * @param yhdm		 用户代码
	 * @param lch 		流程号
	 * @param slh 		受理号
	 * @param jdbh 		节点编号
	 * @param xh 		序  号
	 * @param znxh 		子序号
	 * @param beiz 		备注信息
	 * @throws Exception 
	 */
	public String tyspBackWork(String yhdm,
			String lch,String slh,String jdbh,String xh,String znxh, String beiz)
			throws Exception {
		if(yhdm == null)yhdm = "";
		else yhdm = yhdm.trim();
		
		String err = "";
		String exec = "";
		String ztbg = "";
		if("".equals(yhdm)){
			err = "\u5f53\u524d\u7528\u6237\u4e0d\u5b58\u5728\uff01";
			return "err="+err+";exec="+exec+";ztbg="+ztbg;
		}
				
		Connection conn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		try{
			
			conn = WebAppContext.getFrameConn();
			conn.setAutoCommit(false);
			FlowWork fw = new FlowWork(conn);
			FlowFunction ff = new FlowFunction();
			
			//指定回退到指定节点
			if(jdbh.startsWith("g_")){
				exec=fw.flow_jdtj(lch,slh,xh,znxh,jdbh,yhdm,beiz,"2",false);
			}else{
				exec=fw.flow_back(lch,slh,xh,jdbh,yhdm,beiz,true,true);
			}
			//已做过退回的处理
			if(exec.startsWith("err")){
				conn.rollback();
				err = "\u56de\u9000\u5931\u8d25\uff1a"+exec.substring(4);
				return "err="+err+";exec="+exec+";ztbg="+ztbg;
			}
			
			SimpleDateFormat sdf2=new SimpleDateFormat("yyyyMMdd");
			//删除AJ_LCYW中相关的记录
			ps=conn.prepareStatement("delete from AJ_LCYW where LCH=? and SLH=? and XH=? ");
			ps.setString(1, lch);
			ps.setString(2, slh);
			ps.setString(3, xh);
			ps.executeUpdate();
			ps.close();
			ps=conn.prepareStatement("insert into AJ_LCYW(LCH,SLH,XH,ZNXH,TJRR,ZFZD1,ZFZD2,ZFZD31,ZFZD3)  values (?,?,?,'00',?,?,'',?,'\u56de\u9000')");
			ps.setString(1, lch);
			ps.setString(2, slh);
			ps.setString(3, xh);
			ps.setString(4, yhdm);
			ps.setString(5, sdf2.format(new Date()));
			ps.setString(6, beiz);
			int cnt = ps.executeUpdate();
			if(cnt!=1){
				conn.rollback();
				err = "AJ_LCYW\u63d2\u5165\u6570\u636e\u5931\u8d25";
			}
			conn.commit();
			
			//自由流处理
			String rtn=ff.getInfo(lch,slh,jdbh,xh,znxh,conn);
			ztbg= rtn;
		}catch(Exception e){
			conn.rollback();
			log.error(e.getMessage(),e);
			err = "\u56de\u9000\u5931\u8d25\uff01";
		}finally{
			DBUtils.close(conn, null, ps, rs);
		}

		return "err="+err+";exec="+exec+";ztbg="+ztbg;
	}
	
	/**
	 * <b>获取承办部门编码列表选项</b>
	 * @param yhdm 用户代码
	 * @return 部门下拉选项的html
	 */
	public String getTjbmOpt(String yhdm) {
		StringBuilder sb = new StringBuilder();
		sb.append("<option></option>");
		
		Connection conn = null;
		PreparedStatement st = null;
		ResultSet rs = null;
		
		String yydm = LcglSession.getSessionAttribute("yydm");//取出院院代码
		yydm = UtilComm.trim(yydm);
		getYydmCond3(yydm);
		getYydmCond4(yydm);
		String fydm = LcglSession.getSessionAttribute("fydm");//取出法院代码
		try {
			conn = WebAppContext.getFrameConn();
			String sql = "select distinct FQBM from LCSL_FQXX where FYDM = ? and LCSL_FQXX.CYZ=? ";
			st = conn.prepareStatement(sql);
			st.setString(1, fydm);
			st.setString(2, yhdm);
			rs = st.executeQuery();
			while(rs.next()){
				String bmdm = rs.getString(1);
				if(bmdm != null && !bmdm.trim().equals("")){
					sb.append("<option value=\""+bmdm+"\">");
					sb.append(UtilComm.getBmmc(bmdm));
					sb.append("</option>");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			DBUtils.closeConnection(conn);
		}
		return sb.toString();
	}
	
	/**
	 * <b>获取提交人列表选项</b>
	 * @param yhdm 用户代码
	 * @return 提交人下拉选项的html
	 */
	public String getTjrOpt(String yhdm) {
		StringBuilder sb = new StringBuilder();
		sb.append("<option></option>");
		
		Connection conn = null;
		PreparedStatement st = null;
		ResultSet rs = null;
		
		String yydm = LcglSession.getSessionAttribute("yydm");//取出院院代码
		yydm = UtilComm.trim(yydm);
		getYydmCond3(yydm);
		getYydmCond4(yydm);
		String fydm = LcglSession.getSessionAttribute("fydm");//取出法院代码
		try {
			conn = WebAppContext.getFrameConn();
			String sql = "select distinct CJZ from LCSL_FQXX where FYDM = ? and LCSL_FQXX.CYZ=? ";
			st = conn.prepareStatement(sql);
			st.setString(1, fydm);
			st.setString(2, yhdm);
			rs = st.executeQuery();
			while(rs.next()){
				String yhid = rs.getString(1);
				if(yhid != null && !yhid.trim().equals("")){
					sb.append("<option value=\""+yhid+"\">");
					sb.append(UtilComm.getYhmc(yhid));
					sb.append("</option>");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			DBUtils.closeConnection(conn);
		}
		return sb.toString();
	}
	
	/**
	 * <b>获取承办部门编码列表选项</b>
	 * @param yhdm 用户代码
	 * @return 部门下拉选项的html
	 */
	public String getTjbmOptBj(String yhdm) {
		StringBuilder sb = new StringBuilder();
		sb.append("<option></option>");
		
		Connection conn = null;
		PreparedStatement st = null;
		ResultSet rs = null;
		
		String yydm = LcglSession.getSessionAttribute("yydm");//取出院院代码
		yydm = UtilComm.trim(yydm);
		String cond = getYydmCond3(yydm);
		String cond1 = getYydmCond4(yydm);
		String fydm = LcglSession.getSessionAttribute("fydm");//取出法院代码
		try {
			conn = WebAppContext.getFrameConn();
			String sql = "select distinct (select FQBM from LCSL where LCH = LCSL_JD.LCH and SLH = LCSL_JD.SLH and FYDM = ?) FQBM from LCSL_JD "+
						" where LCSL_JD.JDBH<>'p_255' "+
						" and LCSL_JD.FYDM=? "+
						" and ( LCSL_JD.CYZ=? or  charindex(?, LCSL_JD.CYZ)>0 ) "+
						cond;
			sql = sql + "  union  ";
			sql = sql +
					" select distinct (select FQBM from LCSL where LCH = LCSL_ZJD.LCH and SLH = LCSL_ZJD.SLH and FYDM = ?) FQBM from LCSL_ZJD "+
							" where LCSL_ZJD.JDBH<>'p_255' "+
							" and LCSL_ZJD.FYDM=? "+
							" and LCSL_ZJD.CYZ=? "+cond1;
			st = conn.prepareStatement(sql);
			st.setString(1, fydm);
			st.setString(2, fydm);
			st.setString(3, ","+yhdm+",");
			st.setString(4, ","+yhdm+",");
			st.setString(5, fydm);
			st.setString(6, fydm);
			st.setString(7, ","+yhdm+",");
			rs = st.executeQuery();
			while(rs.next()){
				String bmdm = rs.getString(1);
				if(bmdm != null && !bmdm.trim().equals("")){
					sb.append("<option value=\""+bmdm+"\">");
					sb.append(UtilComm.getBmmc(bmdm));
					sb.append("</option>");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			DBUtils.closeConnection(conn);
		}
		return sb.toString();
	}
	
	/**
	 * <b>获取提交人列表选项</b>
	 * @param yhdm 用户代码
	 * @return 提交人下拉选项的html
	 */
	public String getTjrOptBj(String yhdm) {
		StringBuilder sb = new StringBuilder();
		sb.append("<option></option>");
		
		Connection conn = null;
		PreparedStatement st = null;
		ResultSet rs = null;
		
		String yydm = LcglSession.getSessionAttribute("yydm");//取出院院代码
		yydm = UtilComm.trim(yydm);
		String cond = getYydmCond3(yydm);
		String cond1 = getYydmCond4(yydm);
		String fydm = LcglSession.getSessionAttribute("fydm");//取出法院代码
		try {
			conn = WebAppContext.getFrameConn();
			String sql = "select distinct (select CJZ from LCSL where LCH = LCSL_JD.LCH and SLH = LCSL_JD.SLH and FYDM = ? ) CJZ from LCSL_JD "+
						" where LCSL_JD.JDBH<>'p_255' "+
						" and LCSL_JD.FYDM=? "+
						" and ( LCSL_JD.CYZ=? or  charindex(?, LCSL_JD.CYZ)>0 ) "+
						cond;
			sql = sql + "  union  ";
			sql = sql +
					" select distinct (select CJZ from LCSL where LCH = LCSL_ZJD.LCH and SLH = LCSL_ZJD.SLH and FYDM = ? ) CJZ from LCSL_ZJD "+
							" where LCSL_ZJD.JDBH<>'p_255' "+
							" and LCSL_ZJD.FYDM=? "+
							" and LCSL_ZJD.CYZ=? "+cond1;
			st = conn.prepareStatement(sql);
			st.setString(1, fydm);
			st.setString(2, fydm);
			st.setString(3, ","+yhdm+",");
			st.setString(4, ","+yhdm+",");
			st.setString(5, fydm);
			st.setString(6, fydm);
			st.setString(7, ","+yhdm+",");
			rs = st.executeQuery();
			while(rs.next()){
				String yhid = rs.getString(1);
				if(yhid != null && !yhid.trim().equals("")){
					sb.append("<option value=\""+yhid+"\">");
					sb.append(UtilComm.getYhmc(yhid));
					sb.append("</option>");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			DBUtils.closeConnection(conn);
		}
		return sb.toString();
	}
	
	/**
	 * 获取节点定义的jsp页面和大小
	 * @return "jsp;大小"，出错时返回以"err"开头的信息
	 */
	
	public String getJspAndSize(String lch,String slh,String xh,String jdbh){
		Connection conn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		String fydm = "";
		if(UtilComm.isEmpty(jdbh)){
			return "err \u8282\u70b9\u7684\u7f16\u53f7\u53c2\u6570\u4e0d\u80fd\u4e3a\u7a7a";
		}
		try {
			conn = WebAppContext.getFrameConn();
			ps=conn.prepareStatement("select FYDM from LCSL where LCH=? and SLH=?");
			ps.setString(1, lch);
			ps.setString(2, slh);
			rs=ps.executeQuery();
			if(rs.next()){
				fydm = rs.getString("FYDM");
			}
			
			rs.close();
			ps.close();
			
			String jdSize = WebAppContext.getWebConfig().getJdSize();
			if(jdbh.startsWith("g_")){
				ps=conn.prepareStatement("select JSP,"+jdSize+" from LC_ZJD where FYDM=? and LCH = ? and JDBH = ?");
			}else{
				ps=conn.prepareStatement("select JSP,"+jdSize+" from LC_JD where FYDM=? and LCH = ? and JDBH = ?");
			}
			ps.setString(1, fydm);
			ps.setString(2, lch);
			ps.setString(3, jdbh);
			rs=ps.executeQuery();
			if(rs.next()){
				String jsp = rs.getString(1);
				String size = rs.getString(2);
				return jsp+";"+size;
			}else{
				return "err \u8282\u70b9\u5728\u5b9a\u4e49\u4e2d\u5df2\u88ab\u79fb\u51fa";
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			DBUtils.closeResultSet(rs);
			DBUtils.closePStatement(ps);
			DBUtils.closeConnection(conn);
		}
		
		return "err \u83b7\u53d6jsp\u9875\u9762\u548c\u5927\u5c0f\u5931\u8d25";
	}
	
	/**
	 * 删除流程实例中的节点记录
	 * 返回"succ"表示已删除，失败返回"err"
	 * @return 处理结果
	 */
		
	public String delYcLcjd(String lch,String slh,String xh,String jdbh){
		Connection conn = null;
		PreparedStatement ps = null;
		String sql = null;
		try {
			if(jdbh.startsWith("g_")){
				sql = "delete from LCSL_ZJD where LCH=? and SLH=? and XH=?";
			}else{
				sql = "delete from LCSL_JD  where LCH=? and SLH=? and XH=?";
			}
			
			conn = WebAppContext.getFrameConn();
			ps=conn.prepareStatement(sql);
			ps.setString(1,lch);
			ps.setString(2,slh);
			ps.setString(3,xh);
			ps.executeUpdate();	
			
			conn.commit();
		} catch (Exception e) {
			e.printStackTrace();
			try {
				if(conn!=null) conn.rollback();
				return "err";
			} catch (SQLException e1) {
				e1.printStackTrace();
				return "err";
			}
			
		}finally{
			DBUtils.closePStatement(ps);
			DBUtils.closeConnection(conn);
		}
		return "succ";
	}
	
}
