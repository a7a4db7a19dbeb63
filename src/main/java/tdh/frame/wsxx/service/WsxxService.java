package tdh.frame.wsxx.service;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;
import org.apache.log4j.Logger;
import tdh.frame.common.DBUtils;
import tdh.frame.common.UtilComm;
import tdh.frame.web.context.WebAppContext;
import tdh.frame.wsxx.SoaWsxxFj;
import tdh.frame.wsxx.SoaWsxxFjx;
import tdh.frame.wsxx.SoaWsxxSjx;
import tdh.frame.wsxx.SoaWsxxSjxId;
import tdh.frame.wsxx.SoaWsxxWjj;
import tdh.frame.wsxx.SoaWsxxWjjId;
import tdh.frame.wsxx.dao.SoaJdbcDAO;
import tdh.frame.wsxx.dao.SoaWsxxFjDAO;
import tdh.frame.wsxx.dao.SoaWsxxFjxDAO;
import tdh.frame.wsxx.dao.SoaWsxxSjxDAO;
import tdh.frame.wsxx.dao.SoaWsxxWjjDAO;

public class WsxxService {

	/**
	 * 日志对象
	 */
	private static final Logger logger = Logger.getLogger(WsxxService.class);

	// 司法信息附件dao
	private SoaWsxxFjDAO fjdao;

	// 司法信息附件信息dao
	private SoaWsxxFjxDAO fjxdao;

	// 司法信息信息dao
	private SoaWsxxSjxDAO sjxdao;

	// 文件交接信息dao
	private SoaWsxxWjjDAO wjjdao;

	private SoaJdbcDAO soajdbcdao;

	public SoaJdbcDAO getSoajdbcdao() {
		return soajdbcdao;
	}

	public void setSoajdbcdao(SoaJdbcDAO soajdbcdao) {
		this.soajdbcdao = soajdbcdao;
	}

	public SoaWsxxFjDAO getFjdao() {
		return fjdao;
	}

	public void setFjdao(SoaWsxxFjDAO fjdao) {
		this.fjdao = fjdao;
	}

	public SoaWsxxFjxDAO getFjxdao() {
		return fjxdao;
	}

	public void setFjxdao(SoaWsxxFjxDAO fjxdao) {
		this.fjxdao = fjxdao;
	}

	public SoaWsxxSjxDAO getSjxdao() {
		return sjxdao;
	}

	public void setSjxdao(SoaWsxxSjxDAO sjxdao) {
		this.sjxdao = sjxdao;
	}

	public SoaWsxxWjjDAO getWjjdao() {
		return wjjdao;
	}

	public void setWjjdao(SoaWsxxWjjDAO wjjdao) {
		this.wjjdao = wjjdao;
	}

	public SoaWsxxSjx findSjxById(SoaWsxxSjxId id){
		return sjxdao.findById(id);
	}
	
	
	/**
	 * 查询司法信息附件信息
	 * 
	 * @param id
	 *            附件信息主键
	 * @return
	 */
	public SoaWsxxFjx findFjxById(String id) {
		return fjxdao.findById(id);
	}

	/**
	 * 查询文件交接信息表
	 * 
	 * @param id
	 *            文件交接信息主键
	 * @return
	 */
	public SoaWsxxWjj findWjjById(SoaWsxxWjjId id) {
		return wjjdao.findById(id);
	}

	/**
	 * 更新司法信息信息表
	 * 
	 * @param sjx
	 *            SoaWsxxSjx信息表行
	 */
	public void updateSjx(SoaWsxxSjx sjx) {
		sjxdao.update(sjx);
	}
	
	/**
	 * 更新司法信息附件信息表
	 * 
	 * @param fjx
	 *            SoaWsxxFjx司法信息附件信息表
	 */
	public void updateFjx(SoaWsxxFjx fjx) {
		fjxdao.update(fjx);
	}

	/**
	 * 更新文件交接信息表
	 * 
	 * @param wjj
	 *            SoaWsxxWjj文件交接信息表
	 */
	public void updateWjj(SoaWsxxWjj wjj) {
		wjjdao.update(wjj);
	}

	public List<SoaWsxxFj> findByHql(String sql){
		return fjdao.findByHql(sql);
	}
	
	public List<SoaWsxxSjx> findSjxByHql(String queryString, final Object[] values) {
		return sjxdao.findByHql(queryString,values);
	}
	
	public String getSjxExtTree(String yhdm){
		String query = new StringBuilder() 
				.append("select distinct sfrr from SoaWsxxSjx where isnull(sfrr,'0') <> '0' ")
				.append("and jsrr='").append(yhdm).append("' ").toString(); 
		List<String> list = sjxdao.findByHql(query);
		Map<String,List<String>> btm = new HashMap<String,List<String>>();
		List<String> blist = new ArrayList<String>();
		for(String sfrr:list){
			if(UtilComm.isEmpty(sfrr)) continue;
			String bmdm = UtilComm.getYhbmdm(sfrr);
			if(UtilComm.isEmpty(bmdm)) continue;
			List<String> ulist = btm.get(bmdm);
			if(ulist==null) ulist = new ArrayList<String>();
			ulist.add(sfrr);
			btm.put(bmdm, ulist);
			if(blist.contains(bmdm)) continue;
			blist.add(bmdm);
		}
		Collections.sort(blist,new Comparator<String>(){
			@Override
			public int compare(String bmdm1, String bmdm2) {
				return bmdm1.compareTo(bmdm2);
			} 
		});
		
		JSONArray arr = new JSONArray();
		for(String bmdm:blist){
			JSONObject json = new JSONObject();
			json.put("id", new StringBuilder("bm_").append(bmdm).toString());
			json.put("text", UtilComm.getBmmc(bmdm));
			List<String> ulist = btm.get(bmdm);
			JSONArray arr2 = new JSONArray();
			for(String userid:ulist){
				JSONObject json2 = new JSONObject();
				json2.put("id", userid);
				json2.put("text", UtilComm.getYhxm(userid));
				json2.put("leaf", true);
				arr2.add(json2);
			}
			json.put("children", arr2);
			arr.add(json);
		} 
		return arr.toString();
	}
	
	public String getFjxExtTree(String yhdm){
		String query = new StringBuilder().append("select distinct jsrr from SoaWsxxSjx ")
				.append(" where ")
				.append("  sfrr ='").append(yhdm).append("'").toString();
		List<String> list = sjxdao.findByHql(query);
		Map<String,List<String>> btm = new HashMap<String,List<String>>();
		List<String> blist = new ArrayList<String>();
		for(String sfrr:list){
			if(UtilComm.isEmpty(sfrr)) continue;
			String bmdm = UtilComm.getYhbmdm(sfrr);
			if(UtilComm.isEmpty(bmdm)) continue;
			List<String> ulist = btm.get(bmdm);
			if(ulist==null) ulist = new ArrayList<String>();
			ulist.add(sfrr);
			btm.put(bmdm, ulist);
			if(blist.contains(bmdm)) continue;
			blist.add(bmdm);
		}
		Collections.sort(blist,new Comparator<String>(){
			@Override
			public int compare(String bmdm1, String bmdm2) {
				return bmdm1.compareTo(bmdm2);
			} 
		});
		
		JSONArray arr = new JSONArray();
		for(String bmdm:blist){
			JSONObject json = new JSONObject();
			json.put("id", new StringBuilder("bm_").append(bmdm).toString());
			json.put("text", UtilComm.getBmmc(bmdm));
			List<String> ulist = btm.get(bmdm);
			JSONArray arr2 = new JSONArray();
			for(String userid:ulist){
				JSONObject json2 = new JSONObject();
				json2.put("id", userid);
				json2.put("text", UtilComm.getYhxm(userid));
				json2.put("leaf", true);
				arr2.add(json2);
			}
			json.put("children", arr2);
			arr.add(json);
		} 
		return arr.toString();
	}

	public String getWjjExtTree(String yhdm){
		String query = new StringBuilder() 
				.append("select distinct sfrr from SoaWsxxWjj where isnull(sfrr,'0') <> '0' ")
				.toString();
		List<String> list = sjxdao.findByHql(query);
		Map<String,List<String>> btm = new HashMap<String,List<String>>();
		List<String> blist = new ArrayList<String>();
		for(String sfrr:list){
			if(UtilComm.isEmpty(sfrr)) continue;
			String bmdm = UtilComm.getYhbmdm(sfrr);
			if(UtilComm.isEmpty(bmdm)) continue;
			List<String> ulist = btm.get(bmdm);
			if(ulist==null) ulist = new ArrayList<String>();
			ulist.add(sfrr);
			btm.put(bmdm, ulist);
			if(blist.contains(bmdm)) continue;
			blist.add(bmdm);
		}
		Collections.sort(blist,new Comparator<String>(){
			@Override
			public int compare(String bmdm1, String bmdm2) {
				return bmdm1.compareTo(bmdm2);
			} 
		});
		
		JSONArray arr = new JSONArray();
		for(String bmdm:blist){
			JSONObject json = new JSONObject();
			json.put("id", new StringBuilder("bm_").append(bmdm).toString());
			json.put("text", UtilComm.getBmmc(bmdm));
			List<String> ulist = btm.get(bmdm);
			JSONArray arr2 = new JSONArray();
			for(String userid:ulist){
				JSONObject json2 = new JSONObject();
				json2.put("id", userid);
				json2.put("text", UtilComm.getYhxm(userid));
				json2.put("leaf", true);
				arr2.add(json2);
			}
			json.put("children", arr2);
			arr.add(json);
		} 
		return arr.toString();
	}
	
	public String getHszExtTree(String yhdm){
		Connection con = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		List<String> list = new ArrayList<String>();
		try{
			String sql = new StringBuilder() 
					.append("SELECT SFRR from SOA_WSXX_FJX where DELE  = '1' ")
					.append("and SFRR = ?")
					.toString();
			sql += new StringBuilder()
					.append(" union select SFRR  from SOA_WSXX_SJX where DELE  = '1' ")
					.append(" and JSRR = ?")
					.toString();
			sql += new StringBuilder()
					.append(" union select SFRR from SOA_WSXX_WJJ where DELE  = '1' ")
					.append(" and (JSRR = ? or SFRR = ?)")
					.toString();
			con = WebAppContext.getFrameConn();
			pst = con.prepareStatement(sql);
			pst.setString(1, yhdm);
			pst.setString(2, yhdm);
			pst.setString(3, yhdm);
			pst.setString(4, yhdm);
			rs = pst.executeQuery();
			while(rs.next()){
				String userid = rs.getString(1);
				list.add(userid);
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			DBUtils.closeConnection(con);
		}
		Map<String,List<String>> btm = new HashMap<String,List<String>>();
		List<String> blist = new ArrayList<String>();
		for(String sfrr:list){
			if(UtilComm.isEmpty(sfrr)) continue;
			String bmdm = UtilComm.getYhbmdm(sfrr);
			if(UtilComm.isEmpty(bmdm)) continue;
			List<String> ulist = btm.get(bmdm);
			if(ulist==null) ulist = new ArrayList<String>();
			ulist.add(sfrr);
			btm.put(bmdm, ulist);
			if(blist.contains(bmdm)) continue;
			blist.add(bmdm);
		}
		Collections.sort(blist,new Comparator<String>(){
			public int compare(String bmdm1, String bmdm2) {
				return bmdm1.compareTo(bmdm2);
			} 
		});
		
		JSONArray arr = new JSONArray();
		for(String bmdm:blist){
			JSONObject json = new JSONObject();
			json.put("id", new StringBuilder("bm_")
					.append(bmdm).toString());
			json.put("text", UtilComm.getBmmc(bmdm));
			List<String> ulist = btm.get(bmdm);
			JSONArray arr2 = new JSONArray();
			for(String userid:ulist){
				JSONObject json2 = new JSONObject();
				json2.put("id", userid);
				json2.put("text", UtilComm.getYhxm(userid));
				json2.put("leaf", true);
				arr2.add(json2);
			}
			json.put("children", arr2);
			arr.add(json);
		} 
		return arr.toString();
	}
	
	
	/**
	 * 查询发送人给当前登录人的信息发送人下拉列表
	 * 
	 * @param selected
	 *            选中的发送人用户代码
	 * @param yhdm
	 *            当前登录人用户代码
	 * @param empty
	 *            第一列为空
	 * @return
	 */
	public String getSjxFsrOption(String selected, String yhdm, boolean empty) {
		StringBuilder sb = new StringBuilder();
		if (empty) {
			sb.append("<option></option>");
		}
		String query = new StringBuilder()
				.append("select distinct sfrr,fsrrxm from SoaWsxxSjx where isnull(sfrr,'0') <> '0' ")
				.append("and jsrr='").append(yhdm).append("' ").toString();

		List<Object> list = sjxdao.findByHql(query);

		Collections.sort(list, new Comparator<Object>() {

			@Override
			public int compare(Object ob1, Object ob2) {
				Object fsr1[] = (Object[]) ob1;
				Object fsr2[] = (Object[]) ob2;
				String name1 = "";
				String name2 = "";
				if (UtilComm.isEmpty((String) fsr1[1])) {
					name1 = UtilComm.getYhmc((String) fsr1[0]);
				} else {
					name1 = (String) fsr1[1];
				}
				if (UtilComm.isEmpty((String) fsr2[1])) {
					name2 = UtilComm.getYhmc((String) fsr2[0]);
				} else {
					name2 = (String) fsr2[1];
				}
				return Collator.getInstance(Locale.CHINESE).compare(name1,
						name2);
			}
		});

		for (Object ob : list) {
			Object[] fsr = (Object[]) ob;
			if (selected.equals(fsr[0])) {
				sb.append("<option value='").append(fsr[0]).append("' selected>");
				if (UtilComm.isEmpty((String) fsr[1])) {
					sb.append(UtilComm.getYhmc((String) fsr[0]));
				} else {
					sb.append(fsr[1]);
				}
				sb.append("</option>");
			} else {
				sb.append("<option value='").append(fsr[0]).append("'>");
				if (UtilComm.isEmpty((String) fsr[1])) {
					sb.append(UtilComm.getYhmc((String) fsr[0]));
				} else {
					sb.append(fsr[1]);
				}
				sb.append("</option>");
			}

		}
		return sb.toString();
	}
	
	//根据法院代码取回连接
		public Connection getConnByFydm(String fydm) {
			Connection con = null;
			Connection conn2 = null;
			PreparedStatement pst = null;
			ResultSet rs = null;
			String xlh = "";
			String sjk = "";
			String pass = "";
			String userid = "";
			String dbname = "";

			con = WebAppContext.getFrameConn();

			String sql = new StringBuilder()
					.append("SELECT XLH,SJK,PASS,USERID,DBNAME FROM TU_DATABASE")
					.append(" where FYDM = ?").toString();
			try {
				pst = con.prepareStatement(sql);
				pst.setString(1, fydm);
				rs = pst.executeQuery();
				if (rs.next()) {
					xlh = rs.getString(1);
					sjk = rs.getString(2);
					pass = rs.getString(3);
					userid = rs.getString(4);
					dbname = rs.getString(5);
				}
				rs.close();
				pst.close();

				if (xlh == null) {
					xlh = "";
				} else {
					xlh = xlh.trim();
				}
				if (sjk == null) {
					sjk = "";
				} else {
					sjk = sjk.trim();
				}
				if (pass == null) {
					pass = "";
				} else {
					pass = pass.trim();
				}
				if (userid == null) {
					userid = "";
				} else {
					userid = userid.trim();
				}
				if (dbname == null) {
					dbname = "";
				} else {
					dbname = dbname.trim();
				}
				if ("".equals(userid))
					userid = "fymis";
				if ("".equals(dbname))
					dbname = "JUDGE";
				if ("".equals(sjk))
					return null;
				sjk = sjk.replaceAll(",", ":");
				String driverName = "com.sybase.jdbc2.jdbc.SybDriver";
				Driver driver = (Driver) Class.forName(driverName).newInstance();
				Properties p = new Properties();
				p.put("inactivity-timeout", "300");
				p.put("user", userid);
				p.put("password", pass);
				String dbURL = new StringBuilder("jdbc:sybase:Tds:").append(sjk)
						.append("/").append(dbname).append("?charset=cp936&jconnect_version=0").toString();
				conn2 = driver.connect(dbURL, p);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			} finally {
				try {
					con.close();
				} catch (Exception e2) {
					e2.printStackTrace();
				}
			}
			return conn2;
		}
	
	/**
	 * 查询发送人给当前登录人的信息发送人下拉列表
	 * 
	 * @param conn2
	 *            数据库连接
	 * @param yhxm
	 *            当前登录人姓名
	 * @param empty
	 *            第一列为空
	 * @return
	 */
	public String getSjxFsrOption_his(Connection conn2, String yhxm, boolean empty) {
		StringBuilder sb = new StringBuilder();
		PreparedStatement pst = null;
		ResultSet rs = null;
		if (empty) {
			sb.append("<option></option>");
		}

		String query = new StringBuilder()
				.append("select distinct NIGAOREN from PUB_GW_XIAOXI where BIANHAO in (")
				.append("select BIANHAO from PUB_GW_XIAOXIFW where YWR = ?) ").toString();
		query += new StringBuilder().append(" order by NIGAOREN ").toString();
		try{
			pst = conn2.prepareStatement(query);
			pst.setString(1, yhxm);
			rs = pst.executeQuery();
			while(rs.next()){
				String fsr = rs.getString(1);
				sb.append("<option value='").append(fsr).append("'>");
				sb.append(fsr);
				sb.append("</option>");
			}
			rs.close();
			pst.close();
		}catch(Exception e){
			e.printStackTrace();
		}
		return sb.toString();
	}
	
	/**
	 * 查询当前登录人所发信息的接收人下拉列表
	 * 
	 * @param conn2
	 *            数据库连接
	 * @param sfrr
	 *            发送人
	 * @param empty
	 *            第一列为空
	 * @return
	 */
	public String getFjxJsrOption_his(Connection conn2, String sfrr, boolean empty) {
		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuilder sb = new StringBuilder();
		if (empty) {
			sb.append("<option></option>");
		}
		String query = new StringBuilder()
				.append("select distinct YWR from PUB_GW_XIAOXIFW where BIANHAO in (")
				.append("select BIANHAO from PUB_GW_XIAOXI where NIGAOREN = ?)")
				.append(" order by YWR").toString();
		try{
			pst = conn2.prepareStatement(query);
			pst.setString(1, sfrr);
			rs = pst.executeQuery();
			while(rs.next()){
				String fsr = rs.getString(1);
				sb.append("<option value='").append(fsr).append("'>");
				sb.append(fsr);
				sb.append("</option>");
			}
			rs.close();
			pst.close();
		}catch(Exception e){
			e.printStackTrace();
		}
		return sb.toString();
	}
	
	//司法信息信息表点击收藏更新入库
	public void sjxFav(String ids){
		String[] record = ids.split(";");
		String lshm ="";
		String XH="";
		int xh=0;
		for(int i=0;i<record.length;i++){
			String[] id=record[i].split("~");
			lshm=id[0];
			XH=id[1];
			xh=Integer.parseInt(XH);
			soajdbcdao.sjxFav(lshm,xh);
		}
	}

	//司法信息附件信息表点击收藏更新入库
		public void fjxFav(String ids){
			String[] id = ids.split(";"); 
			for(int i=0;i<id.length;i++){
				soajdbcdao.fjxFav(id[i]);
			}
		}
	//信息标记更新	
	public String sjxBj(String lshm,int xh){
		SoaWsxxSjxId id = new SoaWsxxSjxId(lshm,xh);
		SoaWsxxSjx sjx = findSjxById(id);
		String xxbj = sjx.getXxbj();
		String rtn = "";
		if("1".equals(xxbj)){
			sjx.setXxbj("2");
			rtn = "2";
		}else{
			sjx.setXxbj("1");
			rtn = "1";
		}
		updateSjx(sjx);
		return rtn;
	}
	
}
