package tdh.frame.lcgl;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONObject;

import tdh.frame.common.DBUtils;
import tdh.frame.common.UtilComm;
import tdh.frame.web.context.WebAppContext;

public class LcglFunc{
	//查询同案跳转页面
	public String getPlclUrl(String fydm, String lch,String jdbh){
		Connection conn = null;
		PreparedStatement ps=null;
		ResultSet rs=null;
		String url = "";
		int k = 0;
		int g = 0;
		JSONObject json = new JSONObject();
		try {
			conn = WebAppContext.getFrameConn();
			ps = conn.prepareStatement("select URL,KD,GD from LC_PLCL WHERE FYDM=? and LCH=? and JDBH=?");
			ps.setString(1,fydm);
			ps.setString(2, lch);
			ps.setString(3, jdbh);
			rs= ps.executeQuery();
			if (rs.next()){
				url = UtilComm.trim(rs.getString(1));
				k = rs.getInt(2);
				g = rs.getInt(3);
			}
			if(!UtilComm.isEmpty(url)){
				String yydm = lch.substring(0, 4);
				String rootPath = WebAppContext.getTAppUrl(yydm);
				if(!url.startsWith("http")){//是否以网址开头
					if(rootPath.endsWith("/")){//是否以“  /  ”结尾
						url = rootPath+url;//路径加 url
					}else{
						url = rootPath+"/"+url;
					}
				}
			}
			json.put("url", url);
			json.put("k", k);
			json.put("g", g);
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally{
			DBUtils.close(conn, ps, rs);
		}
		return json.toString();
	}
	
	
	
	/**
	 * 获得当前用户已处理有流程编号的待处理数据
	 * @param yhdm
	 * @return
	 */
	public List<Map<String, String>> getPlclLcjd(String yhdm,String lch,String jdbh) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		Connection conn = null;
		PreparedStatement ps=null;
		ResultSet rs=null;
		try {
			conn = WebAppContext.getFrameConn();
			String sql ="select LCSL_JD.LCH,LCSL_JD.SLH,LCSL_JD.XH,LCSL_JD.FYDM,LCSL_JD.CLBZ,LCSL_JD.JDBH,LCSL_JD.JDMC,LCSL_JD.CJSJ,LCSL.SLBT,LCSL.FQBM,LCSL.CJZ,"
				+"(SELECT AH FROM AJ_LC where AJ_LC.LCH=LCSL.LCH and AJ_LC.SLH=LCSL.SLH) AS AH, "
				+"(SELECT AHDM FROM AJ_LC where AJ_LC.LCH=LCSL.LCH and AJ_LC.SLH=LCSL.SLH) AS AHDM "
				+" from LCSL_JD,LCSL where LCSL_JD.LCH=LCSL.LCH AND LCSL_JD.SLH= LCSL.SLH "
				+" AND LCSL_JD.LCH=? "
				+" AND LCSL_JD.JDBH=?"
				+" AND LCSL_JD.CLBZ='2' AND CYZ=?"
				+" order by LCSL_JD.CJSJ desc";
			ps=conn.prepareStatement(sql);
			ps.setString(1, lch);
			ps.setString(2, jdbh);
			ps.setString(3, ","+yhdm+",");
			rs=ps.executeQuery();
			//解析后放入集合中
			while (rs.next()){
				Map<String,String> map = new HashMap<String,String>();
				String slbt=UtilComm.trim(rs.getString("SLBT"));
				if(UtilComm.isEmpty(slbt)){
					slbt=UtilComm.trim(rs.getString("AH"));
				}
				map.put("LCH", rs.getString("LCH"));
				map.put("SLH", rs.getString("SLH"));
				map.put("XH", rs.getString("XH"));
				map.put("JDBH", rs.getString("JDBH"));
				map.put("FYDM", rs.getString("FYDM"));
				map.put("CLBZ", rs.getString("CLBZ"));
				map.put("JDMC", rs.getString("JDMC"));
				map.put("CJSJ", rs.getString("CJSJ"));
				map.put("SLBT",slbt);
				map.put("FQBM",rs.getString("FQBM"));
				map.put("CJZ",rs.getString("CJZ"));
				map.put("AH",UtilComm.trim(rs.getString("AH")));
				map.put("AHDM",UtilComm.trim(rs.getString("AHDM")));
				list.add(map);
			}


		} catch (Exception e) {
			e.printStackTrace();

		}
		finally{
			DBUtils.close(conn, ps, rs);
		}
		return list;
	}
	/**
	 * 根据程序CLFY获得法院的select参数
	 * @param clfy
	 * @param yhdm
	 * @return
	 */
	public String getCLFYFydmOpts(String clfy,String yhdm) {
		StringBuilder opt = new StringBuilder();
		opt.append("<option></option>");
		Connection conn = null;
		PreparedStatement ps=null;
		ResultSet rs=null;
		try {
			conn = WebAppContext.getFrameConn();
			String sql = "select distinct FYDM from  LCSL_JD  where "
				+"  CYZ=? " +" and CLFY=?";
			ps=conn.prepareStatement(sql);
			ps.setString(1, ","+yhdm+",");
			ps.setString(2, clfy);
			rs=ps.executeQuery();
			while (rs.next()){
				String fydm = rs.getString(1);
				opt.append("<option value=\"").append(fydm).append("\">").append(UtilComm.getFymc(fydm)).append("</option>");
			}
		} catch (Exception e) {
			e.printStackTrace();

		}
		finally{
			DBUtils.close(conn, ps, rs);
		}
		return opt.toString();
	}
	/**
	 * 判断当前节点的扩展标志---用于判断正在发短信，正在拆分案件，案件已移交，正在归档几个按钮是否有权限
	 * @param lch
	 * @param slh 主流程表和子流程表
	 * @param xh  子流程的编号
	 * @param znxh 子流程的子节点
	 * @param flag 判断标志
	 * @return
	 */
	public String getJDBZ(String lch,String slh,String xh,String znxh,int flag){
		Connection conn = null;
		PreparedStatement ps=null;
		ResultSet rs=null;
		boolean bFlag = false;
		String _jdbz = "0000000000";
		String sql = "";
		try{
			conn = WebAppContext.getFrameConn();
			if(!"00".equals(znxh) && !"".equals(znxh)){
				sql = "select JDBZ from LCSL_ZJD where LCH=? and SLH=? and XH= ? and ZNXH=?";
				ps=conn.prepareStatement(sql);
				ps.setString(1, lch);
				ps.setString(2, slh);
				ps.setString(3, xh);
				ps.setString(4, znxh);
			}
			else{
				sql = "select JDBZ from LCSL_JD where LCH=? and SLH=? and XH= ?";
				ps=conn.prepareStatement(sql);
				ps.setString(1, lch);
				ps.setString(2, slh);
				ps.setString(3, xh);
			}
			rs=ps.executeQuery();
			if (rs.next()){
				_jdbz=rs.getString(1);
			}
			if(UtilComm.isEmpty(_jdbz)){
				_jdbz = "0000000000";
			}
			if(_jdbz.charAt(flag) == '1'){
				bFlag = true;
			}
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
		finally{
			DBUtils.close(conn, ps, rs);
		}
		return bFlag?"1":"0";
	}
	
	
	
	
	/**
	 * 
	 * @param yhdm 用户代码
	 * @param lch 流程号
	 * @param jdbh 节点编号
	 * @param ah 案号
	 * @param filter 筛选标志串：完成标志、日期标志及起止日期
	 * @param sql
	 * @param iszjd
	 */
	private void getCond2(String yhdm,String lch, String jdbh,String ah, String filter, StringBuilder sql,boolean iszjd){
		lch=UtilComm.convertString( lch);
		if(!"".equals(lch)){
			if(iszjd){
				sql.append(" and LCSL_ZJD.LCH = '").append(lch).append("' ");
			}
			else{
				sql.append(" and LCSL_JD.LCH = '").append(lch).append("' ");
			}
		}
		ah=UtilComm.convertString( ah);
		if(!"".equals(ah)){
			if(iszjd){
				sql.append(" and (AJ_LC.AH like '%").append(ah).append("%' or LCSL_ZJD.JDMC like '%").append(ah)
				.append("%' or LCSL.SLBT like '%").append(ah).append("%')");
			}
			else{
				sql.append(" and (AJ_LC.AH like '%").append(ah).append("%' or LCSL_JD.JDMC like '%").append(ah)
				.append("%' or LCSL.SLBT like '%").append(ah).append("%')");
			}
		}
		jdbh=UtilComm.convertString( jdbh);
		if(!"".equals(jdbh)){
			if(iszjd){
				sql.append(" and LCSL_ZJD.JDBH = '").append(jdbh).append("' ");
			}
			else{
				sql.append(" and LCSL_JD.JDBH = '").append(jdbh).append("' ");
			}
		}
		
		if(filter == null || filter.equals("") || filter.equals("null")){
			
			filter = "10100000000000000000000000000000000000";
		}
		//1.完成标志判断
		String temp = "";
		String rq1 = "";
		String rq2 = "";
		String rqstr1 = "";
		String rqstr2 = "";
		String ks = "";
		String js = "";

		//完成标志
		temp = filter.substring(0,2);
		filter = filter.substring(2);
		
		temp = filter.substring(0,2);
		filter = filter.substring(2);
		if(temp.equals("10")){
			sql.append(" and LCSL.SFWC='0'");				//待操作
		}
		else if(temp.equals("01")){
			sql.append(" and LCSL.SFWC='1'");				//已完成				
		}

		//日期筛选标志
		rq1= filter.substring(0,1);
		rq2= filter.substring(1,2);
		filter = filter.substring(2);
		
		//接收日期
		if(rq1.equals("1")){
			rqstr1 = filter.substring(0,16);
			ks = rqstr1.substring(0,8);
			js = rqstr1.substring(8);					
			if(!ks.equals("00000000")){
 				 ks =ks.substring(0,4)+"-"+ks.substring(4,6)+"-"+ks.substring(6);
 				 if(iszjd){
 					sql.append(" and LCSL_ZJD.CJSJ >= '").append(ks).append("'");
 				 }
 				 else{
 					sql.append(" and LCSL_JD.CJSJ >= '").append(ks).append("'");
 				 }
			}
			if(!js.equals("00000000")){
				js =js.substring(0,4)+"-"+js.substring(4,6)+"-"+js.substring(6);
				if(iszjd){
 					sql.append(" and LCSL_ZJD.CJSJ <= '").append(js).append(" 23:59:59'");
 				 }
 				 else{
 					sql.append(" and LCSL_JD.CJSJ <= '").append(js).append(" 23:59:59'");
 				 }
			}		
		}
		
		if(rq2.equals("1")){
			rqstr2 = filter.substring(16);
			ks = rqstr2.substring(0,8);
			js = rqstr2.substring(8);		
			
			//处理日期
			if(!ks.equals("00000000")){
			   ks =ks.substring(0,4)+"-"+ks.substring(4,6)+"-"+ks.substring(6);
			   if(iszjd){
	 					sql.append(" and LCSL_ZJD.CLSJ >= '").append(ks).append("' ");
	 				 }
	 				 else{
	 					sql.append(" and LCSL_JD.CLSJ >= '").append(ks).append("' ");
	 				 }
			}
			if(!js.equals("00000000")){
				js =js.substring(0,4)+"-"+js.substring(4,6)+"-"+js.substring(6);
				if(iszjd){
					sql.append(" and LCSL_ZJD.CLSJ <= '").append(js).append(" 23:59:59' ");
				 }
				 else{
					sql.append( " and LCSL_JD.CLSJ <= '").append(js).append(" 23:59:59' ");
				 }
			}
			
		}
	}
	


	
}
