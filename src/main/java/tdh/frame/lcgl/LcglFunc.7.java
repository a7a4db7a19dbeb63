package tdh.frame.lcgl;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import tdh.frame.common.DBUtils;
import tdh.frame.common.UtilComm;
import tdh.frame.lcgl.lccl.FlowFunction;
import tdh.frame.lcgl.lccl.FlowWork;
import tdh.frame.lcgl.lccl.GlobalValue;
import tdh.frame.lcgl.pub.DBConnection;
import tdh.frame.web.context.WebAppContext;
import tdh.framework.util.StringUtils;

public class LcglFunc {

	private static final Log log = LogFactory.getLog(LcglFunc.class);
	
	/**
	 * 对办案流程上的节点进行提交,如果需要指定参与者，返回参与者信息
	 * @param fydm 法院
	 * @param yhdm 用户
	 * @param ahdm 案号
	 * @param lch 流程
	 * @param slh 流程受理号
	 * @param jdbh 节点编号
	 * @param xh 节点序号
	 * @param znxh 子节点序号
	 * @param beiz 备注
	 * @param jdsx 节点属性
	 * @param cljg 处理结果
	 * @param yhxm 用户名
	 * @return err=<错误信息>;exec=<执行结果>;ztbg=<状态报告>;filename=<文件名称>;fpcyz=<分配参与者>;cyz=<参与者>;qmxx=<强迫性信息>;changeahdm=<系统中的新案号>
	 * @throws Exception
	 */
	public String flowJDTJ(final String fydm, String yhdm, final String ahdm, final String lch, final String slh,
			final String jdbh, final String xh, String znxh, final String beiz, 
			final String jdsx, final String cljg, final String yhxm) throws Exception {
		String thisRtn = "";
		String err = "", exec = "",ztbg="",filename="",fpcyz="",cyz="",qmxx="",changeahdm="";
		if (yhdm == null) {
			yhdm = "";
		} else {
			yhdm = yhdm.trim();
		}
		if ("".equals(yhdm)) {
			thisRtn += "err=当前用户不存在！;";
			return thisRtn;		
		}
		String jdmc = "";
		Connection conn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		String rtn = "";
		try {
			conn = DBConnection.getConnection();
			conn.setAutoCommit(false);
			FlowFunction ff = new FlowFunction();
			exec = "0";
			ps = conn.prepareStatement("select JDMC from LCSL_JD where LCH=? and SLH=? and XH=?");
			ps.setString(1, lch);
			ps.setString(2, slh);
			ps.setString(3, xh);
			rs = ps.executeQuery();
			if (rs.next()) {
				jdmc = rs.getString("JDMC");
			}
			ps.close();
			jdmc = jdmc.trim();
			if ("SPLC_03001SPLC_03002SPLC_03003SPLC_03004SPLC_03006".indexOf(lch) >= 0 && jdmc.indexOf("审批") >= 0
					&& beiz.equals("不同意")) {
				FlowWork fw = new FlowWork(conn);
				rtn = fw.flow_zzsl(lch, slh);
				if (rtn.startsWith("err")) {
					conn.rollback();
					err = "中止失败：" + rtn.substring(4);
				} else {
					conn.commit();
					exec = "1";
					rtn = ff.getInfo(lch, slh, jdbh, xh, znxh, conn);
					ztbg = rtn;
				}
				return "err=" + err + ";exec=" + exec + ";ztbg=" + ztbg + ";filename=" + filename + ";fpcyz=" + fpcyz + ";cyz=" + cyz + ";qmxx="
						+ qmxx + ";changeahdm=" + changeahdm;
			} else {
				if (znxh == null) {
					znxh = "";
				}
				if (znxh.equals("00")) {
					znxh = "";
				} 
				GlobalValue gv1 = new GlobalValue(conn, lch, slh, "s_ahdm", ahdm);
				gv1.setglobal();
				if (jdsx.equals("true")) {
					GlobalValue gv = new GlobalValue(conn, lch, slh, "n_cljg", cljg);
					gv.setglobal();
				}
				FlowWork fw = new FlowWork(conn);
				exec = fw.flow_jdtj(lch, slh, xh, znxh, jdbh, yhdm, beiz, "1", false);
				log.info("节点提交结果:" + exec);
				if (exec.startsWith("err")) {
					conn.rollback();
					err = "提交失败：" + exec.substring(4);
					return "err=" + err + ";exec=" + exec + ";ztbg=" + ztbg + ";filename=" + filename + ";fpcyz=" + fpcyz + ";cyz=" + cyz + ";qmxx="
							+ qmxx + ";changeahdm=" + changeahdm;
				} else {
					rtn = ff.getInfo(lch, slh, jdbh, xh, znxh, conn);
					ztbg = rtn;
					conn.commit();
					exec = "1";
					boolean isFinish = false;					
					ps = conn.prepareStatement("select isnull(SFWC,'0') from LCSL where LCH=? and SLH=?");
					ps.setString(1, lch);
					ps.setString(2, slh);
					rs = ps.executeQuery();
					if (rs.next()) {
						if (rs.getString(1).equals("1")) {
							isFinish = true;
						}
					}
					ps.close();
					ps= conn.prepareStatement("select isnull(substring(JDBZ,4,1),'0') from LCSL_JD where LCH=? AND SLH=? AND XH=?");
					ps.setString(1, lch);
					ps.setString(2, slh);
					ps.setString(3, xh);
					rs = ps.executeQuery();
					if (rs.next()) {
						fpcyz = rs.getString(1);
					}
					if (fpcyz.equals("1") && !isFinish) { //预指定参与者
						ps = conn.prepareStatement("select max(XH) from LCSL_JD where LCH=? AND SLH=? and CLBZ IN ('1','2')");
						ps.setString(1, lch);
						ps.setString(2, slh);
						rs = ps.executeQuery();
						if (rs.next()) {
							fpcyz = rs.getString(1);
						}
					} else if (!isFinish) { //弹出指定参与者							
						cyz = ff.getCyz(lch, slh, jdbh, xh, znxh, conn); //查找参与者	
					}	
				}
				
			}			
		} catch (Exception e) {
			if (conn != null)
				conn.rollback();
			e.printStackTrace();
			err = "处理失败！";
		} finally {
			DBUtils.close(conn, null, ps, rs);
		}
		return "err="+err+";exec="+exec+";ztbg="+ztbg+";filename="+filename+";fpcyz="+fpcyz+";cyz="+cyz+";qmxx="+qmxx+";changeahdm="+changeahdm;
	}

	
	/*
	 * 对办案流程上的节点指添加参与者
	 */
	public void doZdcyz(String lch, String slh, String xh, String newcyz)
			throws Exception {
		Connection conn = null;
		PreparedStatement pst = null;
		try {
			if (newcyz == null)
				return;
			newcyz = newcyz.trim();
			conn = DBConnection.getConnection();
			pst = conn
					.prepareStatement("update LCSL_JD set CYZ=?,CLBZ='2' WHERE LCH=? AND SLH=? AND XH=?");
			pst.setString(1, "," + newcyz + ",");
			pst.setString(2, lch);
			pst.setString(3, slh);
			pst.setString(4, xh);
			pst.executeUpdate();
		} catch (Exception e) {
			e.printStackTrace();
			return;
		} finally {
			DBUtils.close(conn, null, pst, null);
		}
	}

	/**
	 * 获取节点属性对象列表
	 * @param lch 流程号
	 * @param slh 流程受理号
	 * @param xh 节点序号
	 * @param znxh 子节点序号
	 * @return
	 */
	public List<Jdsx> getLcJdsxList(String lch, String slh, String xh, String znxh){
		List<Jdsx> list = new ArrayList<Jdsx>();
		 Connection conn = null;
	        PreparedStatement ps = null;
	        ResultSet rs = null;
		try {
			String fydm = "";
			String jdbh = "";
			conn = WebAppContext.getFrameConn();
			if (StringUtils.isEmpty(znxh)||"00".equals(znxh)) {
				ps = conn.prepareStatement("select FYDM,JDBH from LCSL_JD where LCH=? and SLH=? and XH=?");
				ps.setString(1, lch);
				ps.setString(2, slh);
				ps.setString(3, xh);					
			}else {
				ps = conn.prepareStatement("select FYDM,JDBH from LCSL_ZJD where LCH=? and SLH=? and XH=? and ZNXH=?");
				ps.setString(1, lch);
				ps.setString(2, slh);
				ps.setString(3, xh);	
				ps.setString(4, znxh);	

			}
			rs = ps.executeQuery();
			if (rs.next()) {
				fydm = rs.getString("FYDM");
				jdbh = rs.getString("JDBH");
				rs.close();
				ps.close();				
				ps = conn.prepareStatement("select XH,MC,SFQS from LC_JDSX where FYDM=? AND LCH=? AND JDBH=? order by XH");
				ps.setString(1, fydm);
				ps.setString(2, lch);
				ps.setString(3, jdbh);
				rs = ps.executeQuery();
				while(rs.next()){
					Jdsx bean = new Jdsx();
					bean.setXh(rs.getString("XH"));
					bean.setMc(rs.getString("MC"));
					bean.setSfqs(rs.getString("SFQS"));
					list.add(bean);
				}
			}
		} catch (Exception e) {
			log.error("获取节点属性失败:"+lch+";"+slh+";"+xh+";"+znxh,e);
		}finally {
            DBUtils.closeResultSet(rs);
            DBUtils.closeStatement(ps);
            DBUtils.closeConnection(conn);
        }
		return list;
	}
	
	public String getLcJdsxOptions(String lch, String slh, String xh, String znxh){
		List<Jdsx> list = getLcJdsxList(lch, slh, xh, znxh);
		StringBuilder sb = new StringBuilder();
		sb.append("<option value=''></option>");
		for(Jdsx bean:list){
			sb.append("<option value='"+escapeHtml(bean.getXh())+"'");
			if ("1".equals(bean.getSfqs())) {
				sb.append(" selected ");
			}
			sb.append(">"+escapeHtml(bean.getMc())+"</option>");
		}
		return sb.toString();
	}
	/*
	 * 获得节点属性（处理结果下拉框选项）
	 */
	public String getJdsxOptions(String ahdm, String lch, String jdbh,
			String slh, String xh, String fydm) throws Exception {
		if (lch == null || jdbh == null || slh == null || xh == null) {
			return "0";// 只返回一个空的下拉框对象
		}
		String jdmc = "";
		String sql = "";
		Connection conn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		StringBuffer sb = new StringBuffer();
		boolean flag = false;

		if (lch.equals("DALC_01001") || lch.equals("DALC_01002")
				|| lch.equals("SPLC_04002")) {
			sb
					.append("<option value=''></option><option value='同意'>同意</option><option value='不同意'>不同意</option><option value='同意报领导'>同意报领导</option>");
		}

		try {
			sql = "select JDMC FROM LC_JD WHERE LCH=? and JDBH=? AND FYDM = ?";
			conn = DBConnection.getConnection();
			ps = conn.prepareStatement(sql);
			ps.setString(1, lch);
			ps.setString(2, jdbh);
			ps.setString(3, fydm);
			rs = ps.executeQuery();
			if (rs.next()) {
				jdmc = rs.getString("JDMC");

				if (jdmc == null)
					jdmc = "";
				else
					jdmc = jdmc.trim();
				// 特殊处理
				if (lch.equals("YWLC_03307")) {
					sb = new StringBuffer();
					if (jdmc.equals("电话送达")) {
						sb
								.append("<option value='电话送达'>电话送达</option><option value='邮寄送达'>邮寄送达</option><option value='转外勤送达'>转外勤送达</option>");
					} else if (jdmc.equals("外勤送达")) {
						sb
								.append("<option value='送达'>送达</option><option value='公告'>公告</option>");
					} else {
						sb
								.append("<option value='完成'>完成</option><option vlaue='未完成'>未完成</option>");
					}
				}
			}
			ps.close();
			// 根据节点编号及流程环节编号查询节点属性，看是否存在需要选择的、合法的节点属性
			sql = "select XH,MC from LC_JDSX where LCH =? and JDBH =? and isnull(SFQS,'0')<>'1' and FYDM=?";
			ps = conn.prepareStatement(sql);
			ps.setString(1, lch);
			ps.setString(2, jdbh);
			ps.setString(3, fydm);
			rs = ps.executeQuery();
			while (rs.next()) {
				flag = true;
				sb.append("<option value='" + escapeHtml(rs.getString("XH")) + "'>"
						+ escapeHtml(rs.getString("MC")) + "</option>");
			}

		} catch (Exception e) {
			log.info(" 获得节点属性（处理结果下拉框选项）", e);
			e.printStackTrace();
		} finally {
			DBUtils.close(conn, null, ps, rs);
		}
		if (flag) {// 节点属性下拉框分支
			return "1" + sb.toString();
		} else {// 正常下拉框分支
			return "0" + sb.toString();
		}
	}

	public String backWork(String yhdm, String lch, String slh, String jdbh,
			String xh, String znxh, String beiz) throws Exception {

		if (yhdm == null) {
			yhdm = "";
		} else {
			yhdm = yhdm.trim();
		}

		String err = "", exec = "",ztbg="";
		if ("".equals(yhdm)) {
			err = "当前用户不存在！";
			return "err=" + err + ";exec=" + exec + ";ztbg=" + ztbg;
		}

		Connection conn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {

			conn = DBConnection.getConnection();
			conn.setAutoCommit(false);

			FlowWork fw = new FlowWork(conn);
			FlowFunction ff = new FlowFunction();

			if (jdbh.startsWith("g_")) {// 干预节点的退回直接走节点提交方法
				exec = fw.flow_jdtj(lch, slh, xh, znxh, jdbh, yhdm, beiz, "2",
						false);
			} else {
				exec = fw.flow_back(lch, slh, xh, jdbh, yhdm, beiz, true, true);
			}

			if (exec.startsWith("err")) {
				conn.rollback();
				err = "回退失败：" + exec.substring(4);
			} else {
				conn.commit();
				String rtn = ff.getInfo(lch, slh, jdbh, xh, znxh, conn);
				ztbg = rtn;
				//审结后回退处理
				if(lch.equals("DALC_01001")  || lch.equals("DALC_01002") ){
				
					ps=conn.prepareStatement("select isnull(SFWC,'0') SFWC from LCSL where LCH=? and SLH=?");
					ps.setString(1, lch);
					ps.setString(2, slh);
					rs=ps.executeQuery();
					int sfwc=0;
					if(rs.next()){
						sfwc=Integer.parseInt(rs.getString("SFWC")); 
					}
					if(sfwc>1){
					ps=conn.prepareStatement("select AH,FLXH1 from AJ_LC where LCH=? and SLH=?");
					ps.setString(1, lch);
					ps.setString(2, slh);
					rs=ps.executeQuery();
					int flxh;
					String ah;
					if(rs.next()){
						if(rs.getInt("FLXH1")>0){
							flxh=rs.getInt("FLXH1");
							ah=rs.getString("AH");
						if(lch.equals("DALC_01001"))
							ps=conn.prepareStatement("update DA_JDHJ set PZRR=?,PZRQ=getdate(),PSYJ=?,SQZT='终止' where ANHO=? and JCCS=?");
						else 
							ps=conn.prepareStatement("update DA_JHDZJ set SPRR=?,SPRQ=getdate(),SPYJ=?,AJZT='终止' where ANHO=? and JCCS=?");
						ps.setString(1, yhdm);
						ps.setString(2, beiz);
						ps.setString(3, ah);
						ps.setInt(4, flxh);
						ps.executeUpdate();
						conn.commit();
						}
					}
					}
				}				
				
			}
		} catch (  Exception e) {			
				conn.rollback();			
			log.error(e.getMessage(), e);
			err = "回退失败！";	
		} finally {
			DBUtils.close(conn, null, ps, rs);
		}
		return "err=" + err + ";exec=" + exec + ";ztbg="+ztbg;
	}

	/**审结流程删除
	 */	
	public String doDel(String sparm1) throws Exception {
		Connection conn = null;
		String sl = sparm1;
		int rtn = 1, error = 0;		
		String result="";
		try {

			conn = DBConnection.getConnection();
			conn.setAutoCommit(false);
			FlowFunction ff = new FlowFunction();
			String[] lcsl = sl.split(",");
			for (int i = 0; i < lcsl.length; i++) {
				rtn = ff.delLCSL(lcsl[i].substring(0, 10), lcsl[i].substring(10), conn, true);
				if (rtn == 1) {
					conn.commit();					
				} else {
					error++;
				}
			}
			result="1";
	   } catch (Exception e) {
		   if (conn != null)
   			conn.rollback();
		   log.error(e.getMessage(),e);
	   }finally {
     	   DBUtils.close(conn, null, null);
        }
	return result+"#"+error;
	} 
	

	/**审结流程重办
	 * @param sparm1 流程受理号用逗号,连接的字符串
	 * @throws Exception 
	 */	
	public String doRedo(String sparm1) throws Exception {
		Connection conn = null;
		String sl = sparm1;
		int rtn = 1, error = 0;		
		String result="";
		StringBuffer sb=new StringBuffer();
		try {

			conn = DBConnection.getConnection();
			conn.setAutoCommit(false);
			FlowFunction ff = new FlowFunction();
			String[] lcsl = sl.split(",");
			for (int i = 0; i < lcsl.length; i++) {
				rtn = ff.reWork(lcsl[i].substring(0, 10), lcsl[i].substring(10), conn);
				if (rtn == 1) {
					conn.commit();					
				} else {
					sb.append("/" + lcsl[i]);
					conn.rollback();
					error++;
				}
			}
			result="1";
	   } catch (Exception e) {
		   if (conn != null)
   			conn.rollback();
		   log.error(e.getMessage(),e);
	   }finally {
     	   DBUtils.close(conn, null, null);
        }
	return result+"#"+sb.toString()+"#"+error;
	}

	
	/**
	 * 根据参与者代码获取参与者名称下拉框选项
	 * @param cyzs 逗号分隔的参与者代码
	 * @return
	 * @throws Exception
	 */
	public String getCyzs(String cyzs) throws Exception{
		Connection conn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		cyzs = UtilComm.trim(cyzs);
		StringBuffer rtn = new StringBuffer("<optin value=''></option>");
		String sql = "select rtrim(YHXM) AS YHXM,rtrim(YHDM) AS TYHDM FROM T_USER where charindex(','||rtrim(YHDM)||',',?)>0";
		try{
			conn = DBConnection.getConnection();
			ps = conn.prepareStatement(sql);
			ps.setString(1, cyzs);
			rs = ps.executeQuery();
			while(rs.next()){
			   rtn.append("<option value='"+escapeHtml(rs.getString("TYHDM"))+"'>"+escapeHtml(rs.getString("YHXM"))+"</option>");	
			}
		}catch(SQLException e){
			e.printStackTrace();
			log.error("指定参与者过程中，参与者代码翻译时出错：",e);
		}finally{
			DBUtils.close(conn, ps, rs);
		}
		return rtn.toString();
	}
	
	
	/*
	 * 为流程节点设定参与者
	 */
	public String setCyz(String lch, String slh, String xh, String cyz)
			throws Exception {
		String rtn = "";

		if (cyz == null) {
			cyz = "";
		} else {
			cyz = cyz.trim();
		}
		if ("".equals(cyz)) {
			rtn = "指定参与者为空！";
			return rtn;
		}

		Connection conn = null;
		PreparedStatement ps = null;
		try {
			conn = DBConnection.getConnection();
			conn.setAutoCommit(false);
			ps = conn
					.prepareStatement("update LCSL_JD set CYZ=?,CLBZ='2' where LCH=? AND SLH=? AND XH=?");
			ps.setString(1, "," + cyz + ",");
			ps.setString(2, lch);
			ps.setString(3, slh);
			ps.setString(4, xh);
			ps.executeUpdate();
			conn.commit();
			rtn = "1";
		} catch (Exception e) {
			if (conn != null)
				conn.rollback();
			log.error("指定参与者时出错！", e);
			return rtn;
		} finally {
			DBUtils.close(conn, null, ps, null);
		}
		return rtn;
	}
	
	private static String escapeHtml(String s) {
		String text = String.valueOf(s);
		StringBuilder out = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '&': out.append("&amp;"); break;
			case '<': out.append("&lt;"); break;
			case '>': out.append("&gt;"); break;
			case '"': out.append("&quot;"); break;
			case '\'': out.append("&#39;"); break;
			default: out.append(c);
			}
		}
		return out.toString();
	}

	public  String calculatCLQX(String qxd, String qxh, String qxm, String qxdw){
	    int qxd_i = this.strToInt(qxd);
	    int qxh_i = this.strToInt(qxh);
	    int qxm_i = this.strToInt(qxm);
	    if (qxdw.equals("d")) {
	      if (qxd_i>0) {
	        return qxd + "日";
	      }
	    }
	    if (qxdw.equals("h")) {
	      if (qxh_i > 0) return qxh + "小时";
	    }
	    if (qxdw.equals("c")) {
	      if (qxm_i > 0) return qxm + "分钟";
	    }
	    return "";
	  }
 
	
	 public String calculatYYSJ(String used, String useh, String usem, String qxdw) {
		    int used_i = this.strToInt(used);
		    int useh_i = this.strToInt(useh);
		    int usem_i = this.strToInt(usem);
		    if (qxdw.equals("d")) {
		      if (used_i > 0) return used + "日";	        
		    }
		    if (qxdw.equals("h")) {
		      if (useh_i > 0) return useh + "小时";
		    }
		    if (qxdw.equals("c")) {
		      if (usem_i > 0) return usem + "分钟";
		    }
		    return "";
		  }
	
}
