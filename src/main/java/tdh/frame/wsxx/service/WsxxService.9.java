package tdh.frame.wsxx.service;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.Collator;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import tdh.frame.common.Chinese2PyUtils;
import tdh.frame.common.DBUtils;
import tdh.frame.common.UtilComm;
import tdh.frame.system.TUser;
import tdh.frame.system.dao.TUserDAO;
import tdh.frame.system.service.TUserService;
import tdh.frame.web.context.WebAppContext;
import tdh.frame.wsxx.SoaDxxDfs;
import tdh.frame.wsxx.SoaWsxxFjx;
import tdh.frame.wsxx.SoaWsxxSjx;
import tdh.frame.wsxx.SoaWsxxSjxId;
import tdh.frame.wsxx.dao.SoaJdbcDAO;
import tdh.frame.wsxx.dao.SoaWsxxFjxDAO;
import tdh.frame.wsxx.dao.SoaWsxxSjxDAO;

public class WsxxService { 

	private   SoaWsxxFjxDAO fjxdao;
      
  	private   SoaWsxxSjxDAO sjxdao;
      
  	private  SoaJdbcDAO soajdbcdao;

	/**
	 * 根据法院代码查找用户
	 * @param fydm
	 * @return
	 */
	public String getTUserStrByFydm(String fydm){
		String str = ""; //复选框;单位名称;部门名称;用户姓名;职务名称;用户代码;手机号码||...
		List<TUser> list = null;
		TUserDAO dao = (TUserDAO) WebAppContext.getBeanEx("TUserDAO");
		list = dao.findByHql("from TUser where dwdm = ? "+ " and isnull(sfjy,'0')<> '1' order by pxh,yhdm ",new Object[]{ fydm });
		for (TUser user : list) {
			String yhdm = user.getYhdm(); //用户代码
			String yhxm = user.getYhxm(); //用户姓名
			String dwmc = UtilComm.getFymc(user.getDwdm()); //单位名称
			String bmmc = UtilComm.getBmmc(user.getYhbm()); //部门名称
			String spzw = UtilComm.convertBzdm(user.getFlzw());  //审判职务
			String sjhm = UtilComm.getUserSjhm(user); //手机号码
			String checkbox = "<input type=\"checkbox\" name=\"chk\" value=\"" + yhdm + "\">" ;
			str += checkbox+";"+dwmc+";"+bmmc+";"+yhxm+";"+spzw+";"+yhdm+";"+sjhm + "||";
		}
		return str;
	}
	/**
	 * 根据部门代码查找用户
	 * @param bmdm
	 * @return
	 */
	public String getTUserStrByBmdm(String bmdm) {
		String str = ""; //复选框;单位名称;部门名称;用户姓名;职务名称;用户代码;手机号码||...
		List<TUser> list = null;
		TUserDAO dao = (TUserDAO) WebAppContext.getBeanEx("TUserDAO");
		list = dao.findByHql("from TUser where yhbm = ? "+ " and isnull(sfjy,'0')<> '1' order by pxh,yhdm ",new Object[]{ bmdm });
		for (TUser user : list) {
			String yhdm = user.getYhdm(); //用户代码
			String yhxm = user.getYhxm(); //用户姓名
			String dwmc = UtilComm.getFymc(user.getDwdm()); //单位名称
			String bmmc = UtilComm.getBmmc(user.getYhbm()); //部门名称
			String spzw = UtilComm.convertBzdm(user.getFlzw());  //审判职务
			String sjhm = UtilComm.getUserSjhm(user); //手机号码
			String checkbox = "<input type=\"checkbox\" name=\"chk\" value=\"" + yhdm + "\">" ;
			str += checkbox+";"+dwmc+";"+bmmc+";"+yhxm+";"+spzw+";"+yhdm+";"+sjhm + "||";
		}
		return str;
	}
	
	
	/**
	 * 更改接收箱状态(标记为已阅)
	 * LSHM~XH,LSHM~XH,LSHM~XH
	 * @param lshms
	 */
	public void updateSjxMarkRead(String lshms)
	{
		String[] arr = lshms.split(",");
		for(String data : arr){
			if(UtilComm.isEmpty(data) == false){
				String[] key = data.split("~");
				SoaWsxxSjx sjx = sjxdao.findById(new SoaWsxxSjxId(key[0],Integer.parseInt(key[1])));
				SoaWsxxFjx fjx = fjxdao.findById(key[0]); 
				String fsrq = UtilComm.dateFormat(new Date(), "yyyyMMdd");
				String fssj = UtilComm.dateFormat(new Date(), "HH:mm:ss");
				if(sjx != null){
					sjx.setJsbz("1"); //接收标志
				    sjx.setJsrq(fsrq); //接收日期
					sjx.setJssj(fssj); //接收时间
					sjxdao.update(sjx);

				}
				if(fjx != null){
				    fjx.setJsrq(UtilComm.convertRq2(fsrq)+" "+fssj);
					fjxdao.update(fjx);
				}
			} 
		}			
 	}
	
	  /**
		 * 更改接收箱状态(全部标记为已阅)
		 * @param yhdm
		 */
		public void updateSjxAllMarkRead(String yhdm)
		{
			String hql   = "from SoaWsxxSjx where jsrr = ? and isnull(jsbz,'0') <> '1' ";
			List<SoaWsxxSjx> sjxList =   sjxdao.findByHql(hql, new Object[]{ yhdm });
					String fsrq = UtilComm.dateFormat(new Date(), "yyyyMMdd");
					String fssj = UtilComm.dateFormat(new Date(), "HH:mm:ss");
	 			    if(sjxList!=null&&sjxList.size()>0){
	 			    	for (SoaWsxxSjx soaWsxxSjx : sjxList) {
							if(soaWsxxSjx != null){
								soaWsxxSjx.setJsbz("1"); //接收标志
						        soaWsxxSjx.setJsrq(fsrq); //接收日期
								soaWsxxSjx.setJssj(fssj); //接收时间
								sjxdao.update(soaWsxxSjx); 
							    String lshm= soaWsxxSjx.getId().getLshm();
							    SoaWsxxFjx fjx = fjxdao.findById(lshm); 
		 						if(fjx != null){
									    fjx.setJsrq(UtilComm.convertRq2(fsrq)+" "+fssj);
										fjxdao.update(fjx);
								}
			                 }
						}	 	    	
	 			    } 
		   }
	  
 
	/**
	 * 把信息内容转为短信，保存到待发送短信表
	 */
	public void sendMailToMessage(String fsr,String fsrxm,Set<String> dxjsrSet,String dxnr,String dxfssj,String zhut){

			DxxDfsService service = (DxxDfsService) WebAppContext.getBeanEx("DxxDfsService");
			TUserService servicet = (TUserService) WebAppContext.getBeanEx("TUserService");
			if(!UtilComm.isEmpty(dxnr)){
				dxnr = dxnr.replaceAll("</?[^>]+>", ""); //剔出<html>的标签
				dxnr = dxnr.replaceAll("&nbsp;", "");
				dxnr=dxnr.replaceAll("\\s*|\t|\r|\n", ""); 
			}

			String lsh1 = new SimpleDateFormat("yyMMdd").format(new Date());
			int maxXh = service.getMaxXh();
			int lsh2 = maxXh+1;
			String lsh3 = "";

			String dxfsnr = "";
			Date fsDate = new Date();

			try {
				fsDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(dxfssj);
			} catch (ParseException e1) {
				fsDate = new Date();
			}
			dxfsnr += zhut+":"+dxnr; //发送内容
			if(dxfsnr.length() > 300){
				dxfsnr = dxfsnr.substring(0, 300) + "..."; //发送内容
			}
			dxfsnr += " ["+fsrxm+"]"; //发送人姓名

			Iterator<String> it = dxjsrSet.iterator();
			while(it.hasNext()){
				String sjrhm = it.next();
 				lsh3 = buildLsh(lsh2, lsh3);
				String lsh = UtilComm.trim(lsh1+lsh3);
				TUser t = servicet.findTUserById(sjrhm);
				if(t == null) continue;
				String tel = UtilComm.getUserSjhm(t);
				if(UtilComm.isEmpty(tel)) continue;
				SoaDxxDfs sdf = new SoaDxxDfs();
				sdf.setLshm(lsh); //流水号码
				sdf.setFsrr(fsrxm); //发送人名称
				sdf.setJsrr(t.getYhxm()); //接收人名称
				sdf.setJshm(tel); //接收人手机号码
				sdf.setNeir(dxfsnr); //信息内容
				sdf.setFssj(fsDate); //发送时间
				sdf.setFsrdm(fsr); //发送人代码
				sdf.setZt("0"); //状态 (0/1)
 				try {
					service.saveSDF(sdf);
				} catch (Exception e) {
 					e.printStackTrace();
				}
 				lsh2++;
			}
	}
	private String buildLsh(int lsh2, String lsh3) {
		// 序号补零到4位
		if(Integer.toString(lsh2).length()==1){
			lsh3 = "000"+Integer.toString(lsh2);
		}else if(Integer.toString(lsh2).length()==2){
			lsh3 = "00"+Integer.toString(lsh2);
		}else if(Integer.toString(lsh2).length()==3){
			lsh3 = "0"+Integer.toString(lsh2);
		}else if(Integer.toString(lsh2).length()==4){
			lsh3 = Integer.toString(lsh2);
		}
		return lsh3;
	}
	
 
	public String getZjSjr(String yhdm){
		String dbtype = WebAppContext.getWebConfig().getDbType();
		StringBuilder sb = new StringBuilder();
		String sql = "";
		if(dbtype.equals("mysql")) {
			  sql = "select  distinct JSRR,FSZT,LSHM,JSRRXM from SOA_WSXX_SJX where SFRR = ? order by FSRQ desc limit 0,20";
		}else if(dbtype.equals("oracle")){
			  sql = "select  distinct JSRR,FSZT,LSHM,JSRRXM,max(FSRQ) as b from SOA_WSXX_SJX where SFRR = ? and  rownum <20  group by JSRR,FSZT,LSHM,JSRRXM order by b desc";
		}else{
			  sql = "select  distinct top 20 JSRR,FSZT,LSHM,JSRRXM from SOA_WSXX_SJX where SFRR = ? order by FSRQ desc ";
		}
		 String fydm =  WebAppContext.getCurrentFydm();
	        List<Map> list = soajdbcdao.getJdbcTemplate().queryForList(sql, new Object[]{ yhdm });
	        if(list != null&&list.size() > 0) {
	    		Map<String, String> rymap = new HashMap<String, String>();	
	        	for(Map map:list){
	        		String bmmc = "";
	        		String yhmc = "";
	        		String jsr = UtilComm.trim((String) map.get("JSRR"));  //接收人代码 
	        		String fszt = UtilComm.trim((String) map.get("FSZT"));  //发送状态
	        		String jsrrxm = UtilComm.trim((String) map.get("JSRRXM"));  //接收人姓名
	        		String _lshm = UtilComm.trim((String) map.get("LSHM"));  //流水号码
	        		if(UtilComm.isEmpty(jsr)){
	        			continue;
	        		}
	        		String _fydm = _lshm.substring(0,6);
	        		if(rymap.get(jsr)==null){
	        			rymap.put(jsr, jsr);
		        		if(fydm.equals(_fydm)){
		        			bmmc = UtilComm.getYhbmmc(jsr);
		        		}else{
		        			bmmc = UtilComm.getFymc(_fydm);
		        		}
		        		
		        		if(UtilComm.isEmpty(fszt) == false){
		        			
		        			if(jsr.startsWith(WebAppContext.getCurrentFydm())){
		        				yhmc = UtilComm.getYhmc(jsr);
		        			}else{
		        				yhmc = jsrrxm;
		        			}
		        		}else{
		        			yhmc = UtilComm.getYhmc(jsr);
		        		}
		        		String _jsr = "ry_"+jsr;
		        		sb.append("<div class=\"lis\"><a href=\"#\" onClick=\"get_value('" +_jsr+"','"+yhmc+"')"+"\">"+yhmc+"●"+bmmc+"</a></div>");
	        		}
	        	}
	        }
		
		return sb.toString();
	}
	public String getZjZt(String yhdm){
		String dbtype = WebAppContext.getWebConfig().getDbType();
		StringBuilder sb = new StringBuilder();
		String sql = "";
		if(dbtype.equals("mysql")){
			 sql = "select distinct SFRR,FSZT,ZHUT,LSHM,FSRRXM from SOA_WSXX_SJX where JSRR = ? order by FSRQ desc limit 0,20";
		}else if(dbtype.equals("oracle")){
			 sql = "select distinct SFRR,FSZT,ZHUT,LSHM,FSRRXM,max(FSRQ) as b from SOA_WSXX_SJX where JSRR = ? and  rownum <20  group by  SFRR,FSZT,ZHUT,LSHM,FSRRXM order by b desc ";
		}else{
			 sql = "select distinct top 20 SFRR,FSZT,ZHUT,LSHM,FSRRXM from SOA_WSXX_SJX where JSRR = ? order by FSRQ desc ";
		}
		 String fydm =  WebAppContext.getCurrentFydm();
	        List<Map> list = soajdbcdao.getJdbcTemplate().queryForList(sql, new Object[]{ yhdm });
	        if(list != null&&list.size() > 0) {
 	        	Map<String, String> ztmap = new HashMap<String, String>();	
 	        	int _count=0;
	        	for(Map map:list){
	        		String bmmc = "";
	        		String yhmc = "";
	        		String fsr = UtilComm.trim((String) map.get("SFRR"));  //发送人
	        		String fszt = UtilComm.trim((String) map.get("FSZT"));  //发送状态
	        		String fsrrxm = UtilComm.trim((String) map.get("FSRRXM"));  //发送人姓名
	        		String zhut = UtilComm.trim((String) map.get("ZHUT"));  //主题
	        		String _lshm = UtilComm.trim((String) map.get("LSHM"));  //流水号码
	        		String _fydm = _lshm.substring(0,6);
	        		if(ztmap.get(zhut)==null){
	        			ztmap.put(zhut, zhut);
		        		if(fydm.equals(_fydm)){
		        			bmmc = UtilComm.getYhbmmc(fsr);
		        		}else{
		        			bmmc = UtilComm.getFydc(_fydm);
		        		}
		        		
		        		if(UtilComm.isEmpty(fszt) == false){
		        			
		        			if(fsr.startsWith(WebAppContext.getCurrentFydm())){
		        				yhmc = UtilComm.getYhmc(fsr);
		        			}else{
		        				yhmc = fsrrxm;
		        			}
		        		}else{
		        			yhmc = UtilComm.getYhmc(fsr);
		        		}
		        		_count++;
		        		sb.append("<div class=\"lis\"><div id=\"hideDiv_"+_count+"\" style=\"display:none\">"+zhut+"</div>"+"<a href=\"#\" onClick=\"get_ztValue('hideDiv_"+_count+"')"+"\">回复："+zhut+"  ("+yhmc+"●"+bmmc+")"+"</a></div>");
	        		}
	        	}
	        }
		
		return sb.toString();
	}
	
	
	public JSONArray getRyOptArray(String lx, String yhdm) {
	 	 JSONArray json = new  JSONArray();
	     String sql = "";
	     int paramCount = 0; // SQL中用户代码参数的个数
		 if("sjx".equals(lx)){
			 sql = "SELECT DISTINCT SFRR,FSRRXM FROM SOA_WSXX_SJX WHERE ISNULL(SFRR,'0') <> '0' AND JSRR=? ";
			 paramCount = 1;
	 	 }else if("fjx".equals(lx)){
			 sql = "SELECT DISTINCT JSRR,JSRRXM FROM SOA_WSXX_SJX  WHERE   SFRR =? ORDER BY JSRRXM DESC ";
			 paramCount = 1;
	 	 }else if("wjj".equals(lx)){
			 sql = "SELECT DISTINCT SFRR,FSRRXM FROM SOA_WSXX_WJJ WHERE ISNULL(SFRR,'0') <> '0' and (JSRR = ? or SFRR = ?)";
			 paramCount = 2;
	 	 }else if("hsz".equals(lx)){
	 		sql="SELECT SFRR,' ' AS FSRRXM from  SOA_WSXX_FJX where DELE  = '1' and  SFRR = ?";
	 		sql = sql +" union select SFRR,FSRRXM from SOA_WSXX_SJX where DELE  = '1'  and JSRR = ?";
	 		sql = sql +" union select SFRR,FSRRXM from SOA_WSXX_WJJ where DELE  = '1'  and (JSRR = ? or SFRR = ?)";
	 		paramCount = 4;
 		 }else{
			 return json;
		 }
		 
		 
		 Connection con = null ;
		 PreparedStatement pst = null ;
		 ResultSet rs = null ;
		 try{
			 con = WebAppContext.getFrameConn();
			 pst = con.prepareStatement(sql);
			 for(int i = 1; i <= paramCount; i++){
				 pst.setString(i, yhdm);
			 }
			 rs = pst.executeQuery();
			 String fsr;
			 String fsrrxm;
			 List<Object[]> list = new ArrayList<Object[]>();
			 while(rs.next()){
 				 fsr = "";
				 fsrrxm = "";					
				 fsr = rs.getString(1);
				 fsrrxm =rs.getString(2);		 
				 Object[] row = new Object[2];
				 row[0] = fsr;
				 row[1] = fsrrxm;
				 list.add(row);
			 }
			 // 按姓名的中文顺序排序，姓名为空时取用户名称
  			 Collections.sort(list, new Comparator<Object>() {
				public int compare(Object ob1, Object ob2) {
					Object[] fsr1 = (Object[])ob1;
					Object[] fsr2 = (Object[])ob2;
					 String name1 = "",name2 = "";
					 if(UtilComm.isEmpty((String)fsr1[1])){
						 name1 = UtilComm.getYhmc((String)fsr1[0]);
					 }else{
						 name1 = (String)fsr1[1];
					 }
					 if(UtilComm.isEmpty((String)fsr2[1])){
						 name2 = UtilComm.getYhmc((String)fsr2[0]);
					 }else{
						 name2 = (String)fsr2[1];
					 }
						java.util.Comparator<Object> c = Collator.getInstance(Locale.CHINESE); 
						return c.compare(name1, name2); 
 				}
 			 });  
 		
  			 for(Object[] data : list){
 				 fsr = (String)data[0];
				 fsrrxm = (String)data[1];					
 				 if(UtilComm.isEmpty(fsrrxm)){
					 fsrrxm = UtilComm.getYhmc(fsr);
				 }
				 JSONObject obj = new JSONObject();
				 obj.put("dm", fsr);
				 obj.put("mc", fsrrxm);
				 obj.put("py", Chinese2PyUtils.getFirstCharPinyin(fsrrxm));
				 
				 json.add(obj);
			 }
		 }catch(Exception e){
			 e.printStackTrace();
		 }finally{
			 DBUtils.close(con, null, pst, rs);
		 }
		
		return json;
}

}
