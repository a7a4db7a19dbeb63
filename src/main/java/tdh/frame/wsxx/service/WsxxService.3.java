package tdh.frame.wsxx.service;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.Collator;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import javax.servlet.http.HttpServletRequest;
import tdh.frame.common.DBUtils;
import tdh.frame.common.UtilComm;
import tdh.frame.wsxx.SoaWsxxSjx;
import tdh.frame.wsxx.dao.SoaJdbcDAO;
import tdh.frame.wsxx.dao.SoaWsxxSjxDAO;

@SuppressWarnings("all")
public class WsxxService {
	
	private SoaWsxxSjxDAO sjxdao;
	private SoaJdbcDAO soajdbcdao;
	
	public String getFjList(String lshm, String fjxx) {
		if("".equals(UtilComm.trim(fjxx))){
			return "";
		}
		StringBuffer sb = new StringBuffer();
		String[] fj = fjxx.split(";");
		int len = fj.length;
		for (int i = 0; i < len; i++) {
			String xh = fj[i].split(",")[0];
			String fjm = fj[i].split(",")[1];
			int XH = i + 1;
			sb.append("&nbsp;&nbsp;<a href='../getFj.jsp?fjbh=" + lshm + "&xh=" + xh + "' target='_blank' >附件" + XH + ":" + fjm + "</a><br>");
		}
		return sb.toString();
	}

	public String getFjList2(String lshm) {
		List<Map<String, String>> list = getFjxx2(lshm);
		StringBuffer sb = new StringBuffer();
		if(list!=null && list.size()>0){
			int i = 1;
			for (Map<String, String> row : list) {
				String xh = UtilComm.trim(row.get("XH"));
				String fjm = UtilComm.trim(row.get("XFJM"));
				sb.append("&nbsp;&nbsp;<a href='../getFj.jsp?fjbh=" + lshm + "&xh=" + xh + "' target='_blank' >附件" + i + ":" + fjm + "</a><br>");
				i++;
			}
		}
		return sb.toString();
	}
	
	public String getJssj(String lshm) {
		String Jssj = "";
		String hql = "from SoaWsxxSjx where id.lshm = '"+lshm+"' and jsbz = '1' order by jsrq ,jssj desc";
		List<SoaWsxxSjx> list = sjxdao.findByHql(hql);
		if (list.size() > 0) {
			String jsrq = UtilComm.convertRq2(list.get(0).getJsrq());
			String jssj = UtilComm.trim(list.get(0).getJssj());
			if(!"".equals(jssj)){
				Jssj = jsrq + "&nbsp;" + jssj.substring(0,5);
			}
		}
		return Jssj;
	}
	
	public String getFjxJsrOption(String sfrr,String selected,boolean empty) {
		StringBuilder sb = new StringBuilder();
		if(empty){
			sb.append("<option></option>");
		}
		String query = "select distinct jsrr,jsrrxm from SoaWsxxSjx  where   sfrr ='"+sfrr+"'"
		+" order by jsrrxm desc ";
		List<Object> list = sjxdao.findByHql(query);
		// 按接收人姓名（为空时取用户名称）以中文排序
		Collections.sort(list,new Comparator<Object>(){    
	        @Override    
	        public int compare(Object ob1,Object ob2) {    
	            Object[] fsr1 = (Object[])ob1;
	            Object[] fsr2 = (Object[])ob2;
	            String name1="";
	            String name2="";
	            if(UtilComm.isEmpty((String)fsr1[1])){
	            	name1=UtilComm.getYhmc((String)fsr1[0]);
	            }else{
	            	name1=(String)fsr1[1];
	            }
	            if(UtilComm.isEmpty((String)fsr2[1])){
	            	name2=UtilComm.getYhmc((String)fsr2[0]);
	            }else{
	            	name2=(String)fsr2[1];
	            }
	            return Collator.getInstance(Locale.CHINESE).compare(name1,name2);
	        }    
	    } ); 
		for (Object ob : list) {
			Object[] fsr = (Object[])ob;
			if(selected.equals(fsr[0])){
				sb.append("<option value='"+fsr[0]+"' selected>");
				if(UtilComm.isEmpty((String)fsr[1])){
					sb.append(UtilComm.getYhmc((String)fsr[0]));
				}else{
					sb.append(fsr[1]);
				}
				sb.append("</option>");
			}else{
				sb.append("<option value='"+fsr[0]+"'>");
				if(UtilComm.isEmpty((String)fsr[1])){
					sb.append(UtilComm.getYhmc((String)fsr[0]));
				}else{
					sb.append(fsr[1]);
				}
				sb.append("</option>");
			}
		}
		return sb.toString();
	}

	/**
	 * 截取时间的前5位
	 * @param time
	 * @return
	 */
	public static String cutTime(String time){
		if(time == null || time.length() < 6){
			return "";
		}
		return time.substring(0,5);
	}
	/**
	 * 得到最新的编号
	 * @param con
	 * @param sql
	 * @return
	 * @throws Exception
	 */
	public String getLatestBh(Connection con,String sql) throws Exception {
		String bh = "";
		Statement st = null;
		ResultSet rs = null;
		try {
			st = con.createStatement();
			rs = st.executeQuery(sql);
			if (rs.next()) bh = rs.getString(1);
		} catch (Exception e){
			e.printStackTrace();
		} finally {
			DBUtils.close(null, st, null,rs);
		}
		return bh;
	}
	/**
	 * 得到最新编号
	 * @param con
	 * @param fydm 法院代码
	 * @return
	 * @throws Exception
	 */
	public String newLshm(Connection con,String fydm) throws Exception{
		String bh = "";
		String fjx = "";
		String sjx = "";
		String wjj = "";
		String tp = "";
		String fj = "";
		String sql = "";
		SimpleDateFormat sd = new SimpleDateFormat("yyMMdd");
		Date date = new Date();
		String dt2 = sd.format(date).toString();
		try {
			
			// 获取各表中当天编号的最大值
			sql = "SELECT MAX(LSHM) FROM SOA_WSXX_FJX WHERE LSHM LIKE '"+fydm+dt2+"%'  ";
			fjx = this.getLatestBh(con,sql);
			sql = "SELECT MAX(LSHM) FROM SOA_WSXX_SJX WHERE LSHM LIKE '"+fydm+dt2+"%'";
			sjx = this.getLatestBh(con,sql);
			sql = "SELECT MAX(LSHM) FROM SOA_WSXX_WJJ WHERE LSHM LIKE '"+fydm+dt2+"%'";
			wjj = this.getLatestBh(con,sql);
			// 从附件表取值判断
			sql = "select MAX(LSHM) FROM SOA_WSXX_FJ WHERE LSHM LIKE '"+fydm+dt2+"%'";
			fj = this.getLatestBh(con,sql);
			if(fjx==null&&sjx!=null&&wjj!=null){
				if(sjx.compareTo(wjj)<=0){
					tp = wjj;
				}else{
					tp = sjx;
				}
			}else if(fjx==null&&sjx!=null&&wjj==null){
				tp = sjx;
			}else if(fjx==null&&sjx==null&&wjj!=null){
				tp = wjj;
			}else if(fjx==null&&sjx==null&&wjj==null){
				tp = "";
			}else if(fjx!=null&&sjx!=null&&wjj!=null){
				//比大小
				if(fjx.compareTo(sjx)<=0){
					if(wjj.compareTo(sjx)<=0){
						tp = sjx;
					}else{
						tp = wjj;
					}
				}else{
					if(wjj.compareTo(sjx)<=0){
						tp = fjx;
					}else if(fjx.compareTo(wjj)<=0){
						tp = wjj;
					}else{
						tp = fjx;
					}
				}
				
			}else if(fjx!=null&&sjx!=null&&wjj==null){
				if(fjx.compareTo(sjx)<=0){
					tp = sjx;
				}else{
					tp = fjx;
				}
			}else if(fjx!=null&&sjx==null&&wjj!=null){
				if(fjx.compareTo(wjj)<=0){
					tp = wjj;
				}else{
					tp = fjx;
				}
			}else if(fjx!=null&&sjx==null&&wjj==null){
				tp = fjx;
			}
			// 从附件表取值判断
			if(fj!=null &&!"".equals(fj)){
				if(!"".equals(tp)){
					if(Long.parseLong(tp)<Long.parseLong(fj)){
						tp = fj;
					}
				}else{
					tp = fj;
				}
			}
			if(!"".equals(tp)){
				String dt = tp.substring(6,12);
				//新的日期大，从1开始
				if(dt.compareTo(dt2)<0){
					bh = fydm+dt2+this.to6bit(1);
				}else if(dt.compareTo(dt2)==0){
					int xx = Integer.parseInt(tp.substring(13));
					bh = fydm+dt2+this.to6bit(xx+1);
				}
			}else{
				bh = fydm+dt2+this.to6bit(1);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return bh;
	}
	/**
	 * 文件包中共多少附件
	 * @param con
	 * @param fjbh
	 * @return
	 * @throws Exception
	 */
	public int fjCount(Connection con,String fjbh) throws Exception{
		return soajdbcdao.fjCount(con, fjbh);
	}
	
	public String to2bit(int num){
		String txt = "";
		DecimalFormat def = new DecimalFormat("00");
		txt = def.format(num);
		return txt;
	}
	
	public String to6bit(int num){
		String txt = "";
		DecimalFormat def = new DecimalFormat("000000");
		txt = def.format(num);
		return txt;
	}
	
	public String getSjxfjxx(Connection con, String lshm){
		return soajdbcdao.getSjxfjxx(con, lshm);
	}
	 
	public void saveFj(String lshm, String xh,String xfjm,String path){
		try{
			soajdbcdao.saveFj(lshm, xh, xfjm, path);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public void sendMail(HttpServletRequest request,String lshm, String fjxx,boolean forward,boolean hasupload,HashMap<String, String> map){
		try{
			soajdbcdao.sendMail(request,lshm,fjxx,forward,hasupload,map);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
