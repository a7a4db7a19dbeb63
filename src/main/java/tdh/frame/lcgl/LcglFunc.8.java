package tdh.frame.lcgl;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import tdh.frame.common.DBUtils;
import tdh.frame.common.UserBean;
import tdh.frame.common.UtilComm;
import tdh.frame.lcgl.pub.DBConnection;
import tdh.frame.system.TApp;
import tdh.frame.system.service.CommonService;
import tdh.frame.web.context.WebAppContext;
import tdh.frame.web.util.SpringBeanUtils;
import tdh.framework.util.StringUtils;

public class LcglFunc {
	private static final Log log = LogFactory.getLog(LcglFunc.class);	
	public String translateCYZ(String cyz){
		String rtn = " ";
		StringBuffer sb = new StringBuffer();
		String cond = cutStr(cyz,",");
			    	cond = getInCond(cond,",");
			    	Connection con=null;
					PreparedStatement ps=null;
					ResultSet rs=null;
					try{
						con = DBConnection.getConn();
						ps = con.prepareStatement("select YHXM FROM T_USER where 1=1 " +
								"and YHDM in("+cond+")");
						rs=ps.executeQuery();
						while(rs.next()){
							String tmp=rs.getString(1);
							if (tmp == null) tmp = "";
							else tmp=tmp.trim();
							sb.append(tmp+",");
						}
					}catch(Exception e){e.printStackTrace();}
					finally{
				    	 DBUtils.close(con, null, ps, rs);
					}
					rtn = sb.toString();
					return rtn.substring(0,rtn.length()-1);
	}
	
	/**
	 * 有的字段后面跟了“,”，有的字段后面没有跟“，”
	 */
	public String cutStr(String value,String sign){
		value = value.trim();
	    if (value.startsWith(sign))  value = value.substring(sign.length());
	    if (value.endsWith(sign))  value = value.substring(0, value.indexOf(sign));
	    return value;
	}
	
	public int strToInt(String s){
		if(s!=null && !"".equals(s)) return Integer.valueOf(s).intValue();
		return 0;
	}
	public String getInCond(String vals,String sign){
		StringBuffer rtn = new StringBuffer();
		if(vals.length() <=  2) return " '' ";
		String[] arr = vals.split(sign);
		for(int i=0;i<arr.length;i++){
			rtn.append("'"+arr[i]+"',");
		}
		return rtn.toString().substring(0, rtn.toString().length()-1);
	}
	/**
	 * 方案的应用代码列表转换成sql语句中的条件
	 * @param yydms String yydm1,yydm2,yydm3
	 * @return  and (LC_DY.LCH like 'yydm1%' or LC_DY.LCH like 'yydm2%' or LC_DY.LCH like 'yydm3%') 
	 */
	public String getYydmCond(String yydms){
		String[] yydm = yydms.split("\\,");
		String cond = "";
		StringBuffer temp = new StringBuffer();
		if(yydm.length>0){
			for(String yydm1:yydm){
				temp.append("or LC_DY.LCH like '"+yydm1+"%' ");
			}
			if(temp.length()>0){
				cond = " and ("+temp.substring(2)+") ";
			}
		}
		return cond;
	}
	public String getYydmCond2(String yydms){
		String[] yydm = yydms.split("\\,");
		String cond = "";
		StringBuffer temp = new StringBuffer();
		if(yydm.length>0){
			for(String yydm1:yydm){
				temp.append("or LCSL.YYDM = '"+yydm1+"' ");
			}
			if(temp.length()>0){
				cond = " and ("+temp.substring(2)+") ";
			}
		}
		return cond;
	}
	public String getYydmCond3(String yydms){
		String[] yydm = yydms.split("\\,");
		String cond = "";
		StringBuffer temp = new StringBuffer();
		if(yydm.length>0){
			for(String yydm1:yydm){
				temp.append("or LCSL_JD.YYDM = '"+yydm1+"' ");
			}
			if(temp.length()>0){
				cond = " and ("+temp.substring(2)+") ";
			}
		}
		return cond;
	}
	public String getYydmCond4(String yydms){
		String[] yydm = yydms.split("\\,");
		String cond = "";
		StringBuffer temp = new StringBuffer();
		if(yydm.length>0){
			for(String yydm1:yydm){
				temp.append("or LCSL_ZJD.YYDM = '"+yydm1+"' ");
			}
			if(temp.length()>0){
				cond = " and ("+temp.substring(2)+") ";
			}
		}
		return cond;
	}

	public String getRwflJson(String id, HttpServletRequest request, String lx,boolean check){
		UserBean user =(UserBean)request.getSession().getAttribute("user");
		String fydm = user.getFy().getFydm();
		String yhdm = user.getYhdm();
		StringBuilder sb=new StringBuilder();
		String yydms=(String)request.getSession().getAttribute("yydm");
		if(yydms.indexOf("OAXT")>=0 && yydms.indexOf("DAGL")==-1)
		    yydms=yydms+",DAGL";//档案管理系统特殊处理
		CommonService service = (CommonService)SpringBeanUtils.getBean(request, "FrameCommonService");
		if(lx.equals("xjrw")){//新建任务
			List applist = new ArrayList(); 
			applist = service.getAppDao().findAppByYydm(yydms);
			String appid = ""; String appjc = "";
			for(Iterator it = applist.iterator();it.hasNext();){
				TApp tapp = (TApp)it.next();
				appid = tapp.getAppid();
				appjc = tapp.getAppjc();
				sb.append(",{'text':'"+appjc+"','id':'"+appid+"','leaf':true}");
			}
		}else if(lx.equals("lccx")||lx.equals("mylcwy")||lx.equals("mylc")||lx.equals("mytjlc")||lx.equals("mylcgl")||lx.equals("bmrw")){//流程查询、办理中任务、流程管理
			if("0".equals(id)){
				List applist = new ArrayList(); 
				applist = service.getAppDao().findAppByYydm(yydms);
				String appid = ""; String appjc = "";
				for(Iterator it = applist.iterator();it.hasNext();){
					TApp tapp = (TApp)it.next();
					appid = tapp.getAppid();
					appjc = tapp.getAppjc();
					sb.append(",{'text':'"+appjc+"','id':'"+appid+"','leaf':false}");
				}
			}else{
				List<Map<String,String>> chlist = new ArrayList<Map<String,String>>();
				chlist = getLCListByYydm(fydm,yhdm,id,lx);
				String lch = "";String lcbt = "";
				for(Map<String,String> map:chlist){
					Iterator it = map.entrySet().iterator();
					while(it.hasNext()){
						Map.Entry entry = (Map.Entry)it.next();			
						lch = UtilComm.convertString((String)entry.getKey());
						lcbt = UtilComm.convertString((String)entry.getValue());
						if(check){
							sb.append(",{'text':'"+lcbt+"','id':'"+lch+"','leaf':true,'checked':false}");
						}else{
							sb.append(",{'text':'"+lcbt+"','id':'"+lch+"','leaf':true}");
						}
					}
				}
			}
		}
		String str=sb.toString();
		if(str.startsWith(",")) str=str.substring(1);
		str="["+str+"]";
		return str;
	}
	public String getRwflJson(String id, HttpServletRequest request, String lx){
		return getRwflJson(id,request,lx,false);
	}
	public List<Map<String,String>> getLCListByYydm(String fydm,String yhdm,String id,String lx){
		String sql = "";
		if(lx.equals("mylc")){
		sql = "SELECT distinct LCSL.LCH CODE,LC_DY.LCBT MC from LCSL_JD,LC_DY,LCSL  "
			+ "WHERE  LC_DY.LCH = LCSL_JD.LCH AND LCSL.LCH = LCSL_JD.LCH AND "
			+ "LCSL.SLH = LCSL_JD.SLH and LCSL_JD.JDBH<>'p_0' and LCSL_JD.JDBH<>'p_255' and LCSL_JD.CLBZ='1'"
			+ " AND  LCSL_JD.CYZ like '%,"+yhdm+",%'"//承办中包含自己
			
			+ "and LC_DY.LCH like '"+id+"%' "
			+ " union SELECT distinct LCSL.LCH CODE,LC_DY.LCBT MC"
			+ " from LCSL_JD,LC_DY,LCSL "
			+ " WHERE  LC_DY.LCH = LCSL_JD.LCH AND LCSL.LCH = LCSL_JD.LCH AND LCSL.SLH = LCSL_JD.SLH"
			+ " and LCSL_JD.JDBH<>'p_0' and LCSL_JD.JDBH<>'p_255' and LCSL_JD.CLBZ > '1' AND LCSL_JD.CYZ = ',"+yhdm+",'"
			
			+ "and LC_DY.LCH like '"+id+"%' "
			//流程认领,证据的流程办理中列表里面自己认领的卷宗也要显示
			+"union SELECT distinct LCSL.LCH CODE,LC_DY.LCBT MC"
			+ " from LCSL_ZJD,LC_DY,LCSL "
			+ " WHERE  LC_DY.LCH = LCSL_ZJD.LCH AND LCSL.LCH = LCSL_ZJD.LCH AND LCSL.SLH = LCSL_ZJD.SLH"
			+ "  and LCSL_ZJD.CYZ=',"+yhdm+",' "
			+ "and LC_DY.LCH like '"+id+"%' "
			+ "order by CODE";
		}else if("mylcwy".equals(lx)){
			sql = "SELECT distinct LCSL.LCH CODE,LC_DY.LCBT MC from LCSL_JD,LC_DY,LCSL  "
			+ "WHERE  LC_DY.LCH = LCSL_JD.LCH AND LCSL.LCH = LCSL_JD.LCH AND "
			+ "LCSL.SLH = LCSL_JD.SLH and CLFY='"+fydm+"'"
			+ " and LCSL_JD.JDBH<>'p_0' and LCSL_JD.JDBH<>'p_255' and LCSL_JD.CLBZ='1' and LCSL_JD.CYZ like '%,"+yhdm+",%'"
			
			+ "and LC_DY.LCH like '"+id+"%' "
			+ " union SELECT distinct LCSL.LCH CODE,LC_DY.LCBT MC"
			+ " from LCSL_JD,LC_DY,LCSL "
			+ " WHERE  LC_DY.LCH = LCSL_JD.LCH AND LCSL.LCH = LCSL_JD.LCH AND LCSL.SLH = LCSL_JD.SLH"
			+ " and CLFY='"+fydm+"'"
			+ " and LCSL_JD.JDBH<>'p_0' and LCSL_JD.JDBH<>'p_255' and LCSL_JD.CLBZ>'1' and LCSL_JD.CYZ = ',"+yhdm+",'"
			+ "and LC_DY.LCH like '"+id+"%' " +
			" order by CODE";
		}else if(lx.equals("mydlzlc")){
			sql = "select distinct LC_DY.LCH CODE,LC_DY.LCBT MC from LC_DY , LCSL " +
					" where LC_DY.LCH=LCSL.LCH and LCSL.LCLX='1' " +
							"and LCSL.SFWC='0' and LCSL.SFACT='1' and LCSL.CJZ='"+yhdm+"'"
					+" and LC_DY.LCH like '"+id+"%'";
		}else if(lx.equals("mytjlc")){
			sql="SELECT distinct LC_DY.LCH CODE,LC_DY.LCBT MC from LC_DY,LCSL WHERE LCSL.LCH = LC_DY.LCH " +
			" and LCSL.CJZ='"+yhdm+"' "
			+" and LC_DY.LCH like '"+id+"%'"
			+ " order by CODE";
		}else if(lx.equals("mylcgl")){
			sql = "select LCH CODE,LCBT MC from LC_DY where GLZ LIKE '%,"+yhdm+",%' and FYDM='"+fydm+"'"
			+" and LC_DY.LCH like '"+id+"%' order by CODE";
		}else if(lx.equals("bmrw")){
			sql="SELECT distinct LCSL.LCH CODE,LC_DY.LCBT MC from LCSL, LCSL_JD,LC_JD ,LC_DY  " +
			"WHERE (LC_DY.LCH = LCSL_JD.LCH) " +
			"and LC_DY.FYDM='"+fydm+"' "
			+" and LC_DY.LCH like '"+id+"%'"
			+ " and (LCSL_JD.LCH = LCSL.LCH ) and LCSL.SLH=LCSL_JD.SLH "
			+ " and LCSL_JD.JDBH=LC_JD.JDBH and LC_JD.LCH=LCSL_JD.LCH and LC_JD.FYDM='"+fydm+"'" +
			" and LCSL_JD.CLBZ='2' " +//待认领状态
			" and LCSL_JD.JDBH<>'p_255' "+//不包含归档
			" and LCSL_JD.CYZ=',dept"+LcglSession.getSessionAttribute("yhbm")+",'";//认领的部门
		}else if(lx.equals("lccx")){
			 sql = "select LCH CODE,LCBT MC from LC_DY where   FYDM='"+fydm+"'"
				+" and substring(LC_DY.LCH,1,4)='"+id+"' and SFJY='0' order by CODE";//这里的id指的不是流程号，而是应用代码
		}
		
		Connection conn = null;
		Statement st = null;
		ResultSet rs = null;
		List<Map<String,String>> list=new ArrayList<Map<String,String>>();
		try{
			conn = WebAppContext.getFrameConn();
			st = conn.createStatement();
			rs = st.executeQuery(sql);
			while(rs.next()){
				Map<String,String> uyhMap = new HashMap<String,String>();      
				uyhMap.put(rs.getString("CODE").trim(), UtilComm.convertString(rs.getString("MC")));
				list.add(uyhMap);
			}
			return list;
		}catch (Exception e) {
			log.error(e.getMessage(),e);
			return list;
		} finally {
			DBUtils.close(conn, st, rs);
		}
	}
	//获取应用下拉列表
	public String getAppList(HttpServletRequest request){
		String yydms=(String)request.getSession().getAttribute("yydm");
		CommonService service = (CommonService)SpringBeanUtils.getBean(request, "FrameCommonService");
		List applist = null;
		applist = service.getAppDao().findAppByYydm(yydms);
		String appid = ""; String appjc = "";
		StringBuilder bf=new StringBuilder();
		bf.append("<option></option>");
		if (applist.size() > 0) {
			for (Iterator it = applist.iterator(); it.hasNext();) {
				TApp tapp = (TApp) it.next();
				appid = tapp.getAppid();
				appjc = tapp.getAppjc();
				bf.append("<option value=\"" + appid + "\"" +	">" + appjc + "</option>");
			}
		}
		return bf.toString();
	}
	  
	public AjLc getAjLc(String lch, String slh) {
		Connection conn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		AjLc ajlc = null;
		String sql = " SELECT AHDM,LCH,SLH,FYDM, FL,"
					+ "FLXH1, FLXH2, FLDM1, FLDM2, TJBM, AH "
					+ "FROM AJ_LC  where LCH=? and SLH=?";
		try {
			conn = WebAppContext.getFrameConn();
			ps = conn.prepareStatement(sql);
			ps.setString(1, lch);
			ps.setString(2, slh);
			rs = ps.executeQuery();
			if (rs.next()) {
				ajlc = new AjLc();
				ajlc.setAhdm(rs.getString(1));
				ajlc.setLch(rs.getString(2));
				ajlc.setSlh(rs.getString(3));
				ajlc.setFydm(rs.getString(4));
				ajlc.setFl(rs.getString(5));
				ajlc.setFlxh1(rs.getInt(6));
				ajlc.setFlxh2(rs.getInt(7));
				ajlc.setFldm1(rs.getString(8));
				ajlc.setFldm2(rs.getString(9));
				ajlc.setTjbm(rs.getString(10));
				ajlc.setAh(rs.getString(11));
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			DBUtils.close(conn, null, ps, rs);
		}
		return ajlc;
	}
	//根据流程定义表的流程号，获取其对应链接外部文件地址，返回格式为:[应用URL;流程文件地址;应用代码;LLDX]
	public String getLlwjUrl(String lch,String fydm){
		Connection conn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		String strRtn="";
		String sql = "select (SELECT URL FROM T_APP where APPID=SUBSTRING(LC_DY.LCH,1,4) ) AS APP " +
					 ",rtrim(isnull(LLWJ,' ')) LLWJ,rtrim(isnull(LLDX,' '))  LLDX , SUBSTRING(LC_DY.LCH,1,4)  as YYDM "+
					 "from LC_DY where FYDM=? and LCH=?";
		try {
			conn = WebAppContext.getFrameConn();
			ps = conn.prepareStatement(sql);
			ps.setString(1, fydm);
			ps.setString(2,lch);
			rs = ps.executeQuery();
			if (rs.next()) {
				String app = UtilComm.convertString(rs.getString("APP"));
				String yydm = UtilComm.convertString(rs.getString("YYDM"));
				if(WebAppContext.isBalanceApp(yydm)){//负载均衡应用取转向url
					app = WebAppContext.getTAppUrl(yydm);
				}
				String llwj = UtilComm.convertString(rs.getString("LLWJ"));
				String lldx = UtilComm.convertString(rs.getString("LLDX"));
				strRtn= app+";"+llwj+";"+yydm+";"+lldx;
			}
		} catch (Exception e) {
			e.printStackTrace(); return "";
		} finally {
			DBUtils.close(conn, null, ps, rs);
		}
		return strRtn;
	}
	private void Log2DB(Connection conn,String yhdm,String cznr){
		PreparedStatement ps=null;
		try {
			ps=conn.prepareStatement("insert into TU_XTCZRZ(YHDM,LB,CZSJ,CZNR,IP) values(?,?,getdate(),?,?)");
			ps.setString(1, yhdm);
			ps.setString(2, "用户操作");
			ps.setString(3, cznr);
			ps.setString(4, WebAppContext.getUserIpAddr());
			ps.executeUpdate(); conn.commit();
		}catch (Exception e) {
			e.printStackTrace();
		} finally {
			DBUtils.closePStatement(ps);
		}
	}
	//检查冲突 返回值 先判断首位 1 法院处理认领冲突  2认领后重新办理冲突  0无冲突  后面是当前节点的xh
	public String checkCompete(String fydm,String lch, String slh){
		Connection conn=null;
		PreparedStatement stmt = null;
		PreparedStatement st=null;
		ResultSet rs = null;
		String rtn="";
		try {
			conn = WebAppContext.getFrameConn();
			stmt = conn.prepareStatement("select XH,CYZ,JDBH,FYDM,CLBZ from LCSL_JD " +
								"where LCH=? and SLH=? and (CLBZ='1' or CLBZ='2')");
			stmt.setString(1, lch);
			stmt.setString(2, slh);
			rs = stmt.executeQuery();
			int i=0; String cyz="";String xh="0";String jdbh="";String clbz="";String _fydm="";
			while(rs.next()){
				if(i==0){
				 cyz=rs.getString("CYZ");
				 xh=rs.getString("XH");
				 jdbh=rs.getString("JDBH");
				 clbz=rs.getString("CLBZ");
				 _fydm=rs.getString("FYDM");
				}
				i++;
			}
			if(i>1 || i==0) return "0";//多条记录，参数错误
			rs.close();
			
			fydm=UtilComm.isEmpty(_fydm)?fydm:_fydm;//以数据库法院代码为准
			st= conn.prepareStatement("SELECT JDBZ from LC_JD where LCH=? and FYDM=? and JDBH=?");
			st.setString(1, lch);
			st.setString(2, fydm);
			st.setString(3, jdbh);
			rs = st.executeQuery();
			if(rs.next()){
				String _jdbz=rs.getString(1);
				if(UtilComm.isEmpty(_jdbz)) _jdbz="0000000000";
				//JDBZ[2] JDBZ[5]
				if(_jdbz.charAt(5)=='1') {//待重新办理
					rtn="2"+xh;
				}else if(_jdbz.charAt(2)=='1'){ //可认领
					rtn="1"+xh;
				}
				if(rtn.startsWith("1") && (clbz.equals("2")||cyz==null||cyz.trim().equals(""))) return "0";//待认领中
				String[] ry=cyz.split(",");
				i=0;
				for(String s:ry){
					if(!StringUtils.isEmpty(s))  {
						i++;
					}
				}
				if(rtn.startsWith("1") && i<=1) return "0";//承办人员为0或1，不存在冲突
				if(UtilComm.isEmpty(rtn)) rtn="0";
				return rtn;
			}else{
				log.error("checkCompete LC_JD缺失定义信息"+fydm+";"+lch+";"+jdbh);
			}
		} catch (Exception e) {
			e.printStackTrace(); return "0";
		} finally {
			DBUtils.close(conn, st, stmt, rs);
		}
		return "0";
	}
	
	public Map<String, String> getTylcYwxx(String lch, String slh, String xh,String znxh) {
        Map<String, String> data = new HashMap<String, String>();
        Connection conn = null;
        PreparedStatement st = null;
        ResultSet rs = null;
        try {
            conn = WebAppContext.getFrameConn();
            st = conn.prepareStatement("select TJRR,ZFZD1,ZFZD2,ZFZD31 from AJ_LCYW where LCH=? " +
            		"and SLH=? and XH=? and ZNXH=?");
            st.setString(1, lch);
            st.setString(2, slh);
            st.setString(3, xh);
            st.setString(4, znxh);
            rs = st.executeQuery();
            if (rs.next()) {
                data.put("TJRR", rs.getString(1));
                data.put("TJRQ", rs.getString(2));
                data.put("SPR", rs.getString(3));
                data.put("BEIZ", rs.getString(4));
            }
        } catch (Exception e) {
        	e.printStackTrace();
            return data;
        } finally {
            DBUtils.close(conn, st, rs); 
        }
        return data;
    }
	
}
