package tdh.frame.wsxx.service;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import javax.servlet.http.HttpServletRequest;
import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import tdh.frame.common.UtilComm;
import tdh.frame.web.util.WebUtils;
import tdh.frame.wsxx.SoaWsxxFjx;
import tdh.frame.wsxx.SoaWsxxSjx;
import tdh.frame.wsxx.SoaWsxxSjxId;
import tdh.frame.wsxx.SoaWsxxWjj;
import tdh.frame.wsxx.SoaWsxxWjjId;
import tdh.frame.wsxx.dao.SoaJdbcDAO;
import tdh.frame.wsxx.dao.SoaWsxxFjxDAO;
import tdh.frame.wsxx.dao.SoaWsxxSjxDAO;
import tdh.frame.wsxx.dao.SoaWsxxWjjDAO;

public class WsxxService {
	
	private SoaWsxxFjxDAO fjxdao;
	
	private SoaWsxxSjxDAO sjxdao;
	
	private SoaWsxxWjjDAO wjjdao;
	
	private SoaJdbcDAO soajdbcdao;
	
	// 物理删除选中的记录(流水号~序号~类别)，并清理已无依附记录的主表及抄送记录
	public void hszdel(String ids){
		String[] id = ids.split(";");
		StringBuilder lsarr = new StringBuilder();
		for(int i = 0; i < id.length; i ++){
			String lshm = id[i].split("~")[0];
			int xh = Integer.parseInt(id[i].split("~")[1]);
			String lb = id[i].split("~")[2];
			if("1".equals(lb)){
				soajdbcdao.fjxDel(lshm);
			}else if("2".equals(lb)){
				soajdbcdao.sjxDel(lshm, xh);
			}else if("3".equals(lb)){
				soajdbcdao.wjjDel(lshm, xh);
			}
			lsarr.append(",'" + lshm.replace("'", "''") + "'");
		}
		if(lsarr.length() > 0){
			String checks = lsarr.substring(1);
			String sql = "delete from SOA_WSXX_FJ where LSHM in (" + checks + ")" + 
						" and (select count(*) from  SOA_WSXX_FJX where LSHM in  (" + checks + ") ) = 0" +
						" and ( (select count(*) from  SOA_WSXX_SJX where LSHM in  (" +  checks + ")) = 0" +
						"  or   ((select count(*) from  SOA_WSXX_SJX where LSHM in  (" +  checks + ")) > 0 and (select count(*) from SOA_WSXX_SJX where (FSZT is null or FSZT = '') and (FYDM is null or FYDM = '') and LSHM in (" + checks + ")) = 0 ))" +
						" and (select count(*) from  SOA_WSXX_WJJ where LSHM in  (" +  checks + ") ) = 0";
			String sql2 = "delete from SOA_WSXX_SJX_CC where LSHM in (" + checks + ")" + 
						" and (select count(*) from  SOA_WSXX_FJX where LSHM in  (" + checks + ") ) = 0" +
						" and ( (select count(*) from  SOA_WSXX_SJX where LSHM in  (" +  checks + ")) = 0" +
						"  or   ((select count(*) from  SOA_WSXX_SJX where LSHM in  (" +  checks + ")) > 0 and (select count(*) from SOA_WSXX_SJX where (FSZT is null or FSZT = '') and (FYDM is null or FYDM = '') and LSHM in (" + checks + ")) = 0 ))" +
						" and (select count(*) from  SOA_WSXX_WJJ where LSHM in  (" +  checks + ") ) = 0";	
			soajdbcdao.getJdbcTemplate().execute(sql);
			soajdbcdao.getJdbcTemplate().execute(sql2);
		}
	}
	// 批量恢复(清除删除标记)
	public void doRestore(String ids){
		String[] id = ids.split(";");
		for(int i = 0; i < id.length; i ++){
			String lshm = id[i].split("~")[0];
			int xh = Integer.parseInt(id[i].split("~")[1]);
			String lb = id[i].split("~")[2];
			if("1".equals(lb)){
				SoaWsxxFjx fjx = this.findFjxById(lshm);
				fjx.setDele("2");
				this.updateFjx(fjx);
			}else if("2".equals(lb)){
				SoaWsxxSjx sjx = this.findSjxById(new SoaWsxxSjxId(lshm, xh));
				sjx.setDele("2");
				this.updateSjx(sjx);
			}else if("3".equals(lb)){
				SoaWsxxWjj wjj = this.findWjjById(new SoaWsxxWjjId(lshm, xh));
				wjj.setDele("2");
				this.updateWjj(wjj);
			}
		}
	}
	//主表记录已无依附记录时，物理删除主表及抄送记录；lshms为以逗号开头的带引号流水号列表
	public void checkFjDel(String lshms){
		if(lshms.length() > 0){
			String checks = lshms.substring(1);
			String sql = "delete from SOA_WSXX_FJ where LSHM in (" + checks + ")" + 
						" and (select count(*) from  SOA_WSXX_FJX where LSHM in  (" + checks + ") ) = 0" +
						" and ( (select count(*) from  SOA_WSXX_SJX where LSHM in  (" +  checks + ")) = 0" +
						" or ((select count(*) from  SOA_WSXX_SJX where LSHM in  (" +  checks + ")) > 0 and (select count(*) from SOA_WSXX_SJX where (FSZT is null or FSZT = '') and (FYDM is null or FYDM = '') and LSHM in (" + checks + ")) = 0 ))" +
						" and (select count(*) from  SOA_WSXX_WJJ where LSHM in  (" +  checks + ") ) = 0";
			String sql2 = "delete from SOA_WSXX_SJX_CC where LSHM in (" + checks + ")" + 
						" and (select count(*) from  SOA_WSXX_FJX where LSHM in  (" + checks + ") ) = 0" +
						" and ( (select count(*) from  SOA_WSXX_SJX where LSHM in  (" +  checks + ")) = 0" +
						"  or   ((select count(*) from  SOA_WSXX_SJX where LSHM in  (" +  checks + ")) > 0 and (select count(*) from SOA_WSXX_SJX where (FSZT is null or FSZT = '') and (FYDM is null or FYDM = '') and LSHM in (" + checks + ")) = 0 ))" +
						" and (select count(*) from  SOA_WSXX_WJJ where LSHM in  (" +  checks + ") ) = 0";
			soajdbcdao.getJdbcTemplate().execute(sql);
			soajdbcdao.getJdbcTemplate().execute(sql2);
		}	
	}
	/**
	 * 根据流水号和序号删除或标记删除记录
	 * @param ids      流水号~序号，多条以;分隔
	 * @param opttype  1、物理删除;其他、打删除标记
	 */
	public void sjxDel(String ids,String opttype){
		String[] record = ids.split(";");
		String lshm = "";
		String XH = "";
		int xh = 0;
		StringBuilder delarr = new StringBuilder();
		for(int i = 0; i < record.length; i ++){
			String[] id = record[i].split("~");
			lshm = id[0];
			XH = id[1];
			xh = Integer.parseInt(XH);
			SoaWsxxSjxId Id = new SoaWsxxSjxId(lshm,xh);
			SoaWsxxSjx sjx = this.findSjxById(Id);
			if("1".equals(opttype)){
				sjxdao.delete(sjx);
				delarr.append(",'" + lshm.replace("'", "''") + "'");
			}else{
				sjx.setDele("1");
				sjxdao.update(sjx);
			}
		}
		if("1".equals(opttype)){
			sjxdao.getHibernateTemplate().flush();
			this.checkFjDel(delarr.toString());
		}
	}	
	public void fjxDel(String ids,String opttype){
		String[] id = ids.split(";");
		StringBuilder delarr = new StringBuilder();
		for(int i = 0; i < id.length ; i ++){
			SoaWsxxFjx fjx = this.findFjxById(id[i]);
			if("1".equals(opttype)){
				fjxdao.delete(fjx);		
				delarr.append(",'" + id[i].replace("'", "''") + "'");
			}else{
				fjx.setDele("1");
				this.updateFjx(fjx);
			}
		}
		if("1".equals(opttype)){
			sjxdao.getHibernateTemplate().flush();
			this.checkFjDel(delarr.toString());
		}
	}	
	public void wjjDel(String ids, String opttype){
		String[] arr = ids.split(";");
		int len = arr.length;
		StringBuilder delarr = new StringBuilder();
		for(int i = 0; i < len; i ++){
			String[] id = arr[i].split("~");
			String lshm = id[0];
			int xh = Integer.parseInt(id[1]);
			SoaWsxxWjjId Id = new SoaWsxxWjjId(lshm, xh);
			SoaWsxxWjj wjj = this.findWjjById(Id);
			if("1".equals(opttype)){
				wjjdao.delete(wjj);
				delarr.append(",'" + lshm.replace("'", "''") + "'");
			}else{
				wjj.setDele("1");
				wjjdao.update(wjj);
			}
		}
		if("1".equals(opttype)){
			sjxdao.getHibernateTemplate().flush();
			this.checkFjDel(delarr.toString());
		}
	}
	
	public void allDelFromFjx(String ids){
		String[] idsArr = ids.split(",");
		List<String> idsA = new ArrayList<String>();
		for(String id:idsArr){
			idsA.add("'"+id.replace("'", "''")+"'");
		}
		String ids_ext = StringUtils.join(idsA,",");
		String sjxSql = "delete from SOA_WSXX_SJX where LSHM in (" + ids_ext + ")";
		String fjxSql = "delete from SOA_WSXX_FJX where LSHM in (" + ids_ext + ")";
		String wjjSql = "delete from SOA_WSXX_WJJ where LSHM in (" + ids_ext + ")";
		String fjSql = "delete from SOA_WSXX_FJ where LSHM in (" + ids_ext + ")";
		String sjxccSql = "delete from SOA_WSXX_SJX_CC where LSHM in (" + ids_ext + ")";
		this.getSoajdbcdao().getJdbcTemplate().execute(sjxSql);
		this.getSoajdbcdao().getJdbcTemplate().execute(fjxSql);
		this.getSoajdbcdao().getJdbcTemplate().execute(wjjSql);
		this.getSoajdbcdao().getJdbcTemplate().execute(fjSql);
		this.getSoajdbcdao().getJdbcTemplate().execute(sjxccSql);
	}
	
	/**
	 * 设置文件的阅读状态
	 */
	public String sjxRead(String lshm,int xh){
	    SoaWsxxSjxId id = new SoaWsxxSjxId(lshm,xh);
		SoaWsxxSjx sjx = this.findSjxById(id);
		
		SoaWsxxFjx fjx = this.findFjxById(lshm);
		
		String jsbz =sjx.getJsbz();
		String rtn = "";
		String jsrq = "";
		String jssj = "";
		if("1".equals(jsbz)){
			rtn="1";//表示已读
		}
		else{
			sjx.setJsbz("1");
			jsrq = formatDate();
			jssj = formatTime();
			sjx.setJsrq(jsrq);
			sjx.setJssj(jssj);
			this.updateSjx(sjx);
			sjxdao.getHibernateTemplate().flush();
			if(fjx!=null){
				jsrq=UtilComm.convertRq2(jsrq)+" "+jssj;
				fjx.setJsrq(jsrq);
				this.updateFjx(fjx);
				fjxdao.getHibernateTemplate().flush();
			}
		    rtn="2";//表示未读
		}
		return rtn;
	}
	
	/**
	 * 文件接收表里面的标记信息切换
	 */
	public String fjxBj(String lshm){
		SoaWsxxFjx fjx = this.findFjxById(lshm);
		String xxbj = fjx.getXxbj();
		String rtn = "";
		if("1".equals(xxbj)){
			fjx.setXxbj("2");
			rtn ="2";
		}else{
			fjx.setXxbj("1");
			rtn ="1";
		}
		this.updateFjx(fjx);
		return rtn;
	}
	
	/**
	 * 传递文件接收表里面的标记信息切换
	 */
	public String wjjBj(String lshm,int xh){
		SoaWsxxWjjId id = new SoaWsxxWjjId(lshm,xh);
		SoaWsxxWjj wjj = this.findWjjById(id);
		String xxbj = wjj.getXxbj();
		String rtn = "";
		if("1".equals(xxbj)){
			wjj.setXxbj("2");
			rtn ="2";
		}else{
			wjj.setXxbj("1");
			rtn ="1";
		}
		this.updateWjj(wjj);
		return rtn;
	}

	/*
	 * 当前时间 HH:mm:ss
	 */
	public String formatTime(){		
		SimpleDateFormat sd =new SimpleDateFormat("HH:mm:ss");
		Date date=new Date();
		String tp=sd.format(date);
		return tp;
	}
	public String formatDate(){		
		SimpleDateFormat sd =new SimpleDateFormat("yyyyMMdd");
		Date date=new Date();
		String tp=sd.format(date);
		return tp;
	}
	
	public static String fjShow(HttpServletRequest request,String lshm,List<Map<String,String>> fjxx,String[] fileExt ){
		if(lshm==null||fjxx==null||"".equals(lshm)||fjxx.size()==0){
			return "";
		}
		StringBuilder sb = new StringBuilder();
		sb.append("&nbsp;&nbsp;");
		String xh = "";
		String name = "";
		String ext = "";
		String path = WebUtils.getContextPath(request)+"/frame/images/ext/";
		for(Map<String,String> row:fjxx){
			xh= UtilComm.trim(row.get("XH"));
			name = row.get("XFJM");
			if(UtilComm.isEmpty(xh)){	
				continue;
			}
			ext = getFileExt(name);
			String fjId = escapeAttr(StringEscapeUtils.escapeJavaScript(lshm+"~"+xh));
			String alt = escapeAttr(name);
			if(".doc".equals(ext)||".docx".equals(ext)){
				sb.append("<img class='fj' onclick=\"downFj('"+fjId+"');\" ").append("' alt='"+alt+"' ");
				sb.append(" src='"+path+fileExt[0]+"' />&nbsp");
			}else if(".xls".equals(ext)||".xlsx".equals(ext)){
				sb.append("<img class='fj' onclick=\"downFj('"+fjId+"');\" ").append("' alt='"+alt+"' ");
				sb.append(" src='"+path+fileExt[1]+"' />&nbsp");
			}else if(".rar".equals(ext)||".zip".equals(ext)){
				sb.append("<img class='fj' onclick=\"downFj('"+fjId+"');\" ").append("' alt='"+alt+"' ");
				sb.append(" src='"+path+fileExt[3]+"' />&nbsp");
			}else if(".pdf".equals(ext)){
				sb.append("<img class='fj' onclick=\"downFj('"+fjId+"');\" ").append("' alt='"+alt+"' ");
				sb.append(" src='"+path+fileExt[2]+"' />&nbsp");
			}else if(".jpg".equals(ext)||".jpeg".equals(ext)||".gif".equals(ext)||".png".equals(ext)||".bmp".equals(ext)){
				sb.append("<img class='fj' onclick=\"downFj('"+fjId+"');\" ").append("' alt='"+alt+"' ");
				sb.append(" src='"+path+fileExt[4]+"' />&nbsp");
			}else if(".ppt".equals(ext)||".pptx".contentEquals(ext)||".pps".equals(ext)){
				sb.append("<img class='fj' onclick=\"downFj('"+fjId+"');\" ").append("' alt='"+alt+"' ");
				sb.append(" src='"+path+fileExt[5]+"' />&nbsp");
			}else if(".txt".equals(ext)||".log".equals(ext)||".jsp".equals(ext)||".java".equals(ext)||".xml".equals(ext)){
				sb.append("<img class='fj' onclick=\"downFj('"+fjId+"');\" ").append("' alt='"+alt+"' ");
				sb.append(" src='"+path+fileExt[6]+"' />&nbsp");
			}else if(".html".equals(ext)||".htm".equals(ext)||".htmlx".equals(ext)||".mht".equals(ext)){
				sb.append("<img class='fj' onclick=\"downFj('"+fjId+"');\" ").append("' alt='"+alt+"' ");
				sb.append(" src='"+path+fileExt[7]+"' />&nbsp");
			}else if(".exe".equals(ext)||".msi".equals(ext)){
				sb.append("<img class='fj' onclick=\"downFj('"+fjId+"');\" ").append("' alt='"+alt+"' ");
				sb.append(" src='"+path+fileExt[8]+"' />&nbsp");
			}else{
				sb.append("<img class='fj' onclick=\"downFj('"+fjId+"');\" ").append("' alt='"+alt+"' ");
				sb.append(" src='"+path+fileExt[9]+"' />&nbsp");
			}
		}
		return sb.toString();
	}
	
	public static String getFileExt(String filename) {
		if(filename==null||"".equals(filename)){
			return "";
		}
		String str = "";
		int index = filename.lastIndexOf(".");
		if (index < 0) {
			return "";
		}
		str=filename.substring(index);
		return str.toLowerCase(); 
	}

	private static String escapeAttr(String value) {
		return StringEscapeUtils.escapeHtml(String.valueOf(value)).replace("'", "&#39;");
	}

	/**
	 * 获取内容
	 * @param lshm  流水号
	 * @return 内容
	 */
	public String getNr(String lshm) {
		if(lshm == null || "".equals(lshm)){
			return "";
		}
		return soajdbcdao.getNr(lshm);
	}
}
