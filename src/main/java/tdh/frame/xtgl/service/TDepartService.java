/*
 * Manages TDepart records for the fy (fydm) of the user held in the current HTTP session. Simple
 * CRUD goes straight to TDepartDAO, while saveBmDetail builds or edits a record from a key=value
 * parameter string, generating bmdm from the parent code and bmbs from the fy's dm. After a save
 * or delete, it pushes the change to every enabled T_APP_SYN target when sync is on. getbmJson
 * renders a JS object-literal tree by recursing on child codes, and getErrorbmbsJson lists records
 * whose bmbs is out of range or shared. Most methods need a session whose "user" attribute is set.
 */
package tdh.frame.xtgl.service;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpSession;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import tdh.frame.api.http.HttpClientImpl;
import tdh.frame.api.ws.XfireClient;
import tdh.frame.cache.FacadeCacheUtils;
import tdh.frame.common.DBUtils;
import tdh.frame.common.UserBean;
import tdh.frame.common.UtilComm;
import tdh.frame.system.SynDel;
import tdh.frame.system.SynDelId;
import tdh.frame.system.dao.SynDelDAO;
import tdh.frame.system.dao.TsFymcDao;
import tdh.frame.web.context.WebAppContext;
import tdh.frame.xtgl.TDepart;
import tdh.frame.xtgl.dao.TDepartDAO;
import tdh.frame.xtgl.dao.TDepartJdbcDAO;

public class TDepartService {
	private static final Log MYLOG = LogFactory.getLog(TDepartService.class);
	/**
	 * Offset into bmdm where bmid starts in saveBmDetail.
	 */
	private static final int LEN6 = 6;
	private static final int LEN10 = 10;
	private static final int LEN100 = 100;
	/**
	 * Each dm owns a block of 65536 bmbs values, from dm*65536+1 to dm*65536+65535, as getBmbs and
	 * getErrorbmbsJson assume.
	 */
	public static final Long LEN65536=65536l;
	private TDepartDAO tdepartDAO;
	private TDepartJdbcDAO tdepartJdbcDAO;
	private TsFymcDao tsFymcDao;
	private SynDelDAO sdDAO;
	
	public SynDelDAO getSdDAO() {
		return sdDAO;
	}

	public void setSdDAO(SynDelDAO sdDAO) {
		this.sdDAO = sdDAO;
	}

	public TDepartDAO getTdepartDAO() {
		return tdepartDAO;
	}

	public void setTdepartDAO(TDepartDAO tdepartDAO) {
		this.tdepartDAO = tdepartDAO;
	}

	public TDepartJdbcDAO getTdepartJdbcDAO() {
		return tdepartJdbcDAO;
	}

	public void setTdepartJdbcDAO(TDepartJdbcDAO tdepartJdbcDAO) {
		this.tdepartJdbcDAO = tdepartJdbcDAO;
	}

	public TsFymcDao getTsFymcDao() {
		return tsFymcDao;
	}

	public void setTsFymcDao(TsFymcDao tsFymcDao) {
		this.tsFymcDao = tsFymcDao;
	}
	
	public void saveTDepart(TDepart tDepart) throws Exception {
		tdepartDAO.save(tDepart);
	}

	public void deleteTDepart(TDepart tDepart) throws Exception {
		tdepartDAO.delete(tDepart);
	}

	public TDepart findTDepartById(String id) throws Exception {
		return tdepartDAO.findById(id);
	}

	public List<TDepart> findTDepartAll() throws Exception {
		return tdepartDAO.findAll();
	}
	
	/**
	 * fydm always comes from the session user, so callers can only query their own fy.
	 */
	public List<TDepart> findTDepartBySingleFy(String orderStr,boolean sfjy) throws Exception{
		HttpSession session = WebAppContext.getCurrentSession();
        UserBean user = (UserBean) session.getAttribute("user");
        String fydm = user.getFy().getFydm();
        
		return tdepartDAO.findBySingleFy(fydm, orderStr,sfjy);
	}
	
	public List<TDepart> findTDepartBySingleFy(String orderStr,String bmdmpara,boolean sfjy) throws Exception{
		HttpSession session = WebAppContext.getCurrentSession();
        UserBean user = (UserBean) session.getAttribute("user");
        String fydm = user.getFy().getFydm();
        
		return tdepartDAO.findBySingleFy(fydm, orderStr,bmdmpara,sfjy);
	} 
	
	/**
	 * Splits params on '&' and each pair at its first '=', so "a=1=2" gives key a and value "1=2".
	 * Pairs with no '=', or with '=' first, are skipped, and a repeated key keeps its last value.
	 * Values are not URL-decoded here. The optype "new" inserts a record and "edit" updates one.
	 * Both cache the record and sync it, and both return its bmdm.
	 */
	public String saveBmDetail(String params) throws Exception{
		
		Map<String, String> map = new HashMap<String, String>();
		String[] param = params.split("&");
		int ind = -1;
		for (String str : param) {
			ind = str.indexOf("=");
			if (ind > 0) map.put(str.substring(0,ind), str.substring(ind + 1));
		}
		HttpSession session = WebAppContext.getCurrentSession();
        UserBean user = (UserBean) session.getAttribute("user");
        String fydm = user.getFy().getFydm();
        String newbmdm = "";
		TDepart tDepart = null;
		String optype = "new";
		optype = UtilComm.trim(map.get("optype"));
		if("new".equals(optype))
		{
			tDepart = new TDepart();
			String fbmdm = UtilComm.trim(map.get("fbmdm"));
			MYLOG.info("fbmdm:"+fbmdm);
			// bmdm is fbmdm, or fydm when there is no parent, plus two digits. bmid is everything
			// from index 6 on.
			String bmdm = getNewBMDM(fbmdm);
			newbmdm = bmdm;
			String bmid = bmdm.substring(LEN6);
			MYLOG.info("bmdm:"+bmdm);
			// Computed before save from the current maximum for this fydm. Two concurrent saves
			// could read the same maximum.
			Long bmbs=getBmbs(fydm);
			MYLOG.info("bmbs:"+bmbs);
			tDepart.setBmdm(bmdm);
			tDepart.setBmid(bmid);
			tDepart.setBmmc(UtilComm.trim(map.get("bmmc")));
			tDepart.setDeptid(UtilComm.trim(map.get("deptid")));
			tDepart.setBmjc(UtilComm.trim(map.get("bmjc")));
			tDepart.setFbmdm(UtilComm.trim(map.get("fbmdm")));
			tDepart.setDwdm(fydm);
			
			String pxhStr = UtilComm.trim(map.get("pxhStr"));
			
			// An empty pxhStr stores a null pxh. Non-numeric text makes parseInt throw before
			// anything is saved.
			if("".equals(pxhStr))
			{
				tDepart.setPxh((Integer)null);
			}else
			{
				tDepart.setPxh(Integer.parseInt(pxhStr));
			}
			tDepart.setLxrr(UtilComm.trim(map.get("lxrr")));
			tDepart.setLxdh(UtilComm.trim(map.get("lxdh")));
			tDepart.setPcft(UtilComm.trim(map.get("pcft")));
			tDepart.setSfjy(UtilComm.trim(map.get("sfjy")));
			// A new record starts as a leaf ("1"). Its parent, if found, is changed on the loaded
			// object to "0" because it now has a child.
			tDepart.setSflast("1");
			tDepart.setBmbs(bmbs);
			tDepart.setLastupdate(new Date());
			this.tdepartDAO.save(tDepart);
			
			if(!"".equals(fbmdm)){
				TDepart tDepartF = this.tdepartDAO.findById(fbmdm);
				if(tDepartF != null){
					tDepartF.setSflast("0");
					tDepartF.setLastupdate(new Date());
				}
			}
					
		}
		else if("edit".equals(optype))
		{
			// On edit, bmdm, fbmdm, dwdm, bmbs and sflast keep their stored values. Only the
			// descriptive fields below are overwritten.
			tDepart = this.tdepartDAO.findById(UtilComm.trim(map.get("bmdm")));
			newbmdm = UtilComm.trim(map.get("bmdm"));
			MYLOG.info("bmdm:"+UtilComm.trim(map.get("bmdm")));
			tDepart.setBmmc(UtilComm.trim(map.get("bmmc")));	
			tDepart.setDeptid(UtilComm.trim(map.get("deptid")));
			tDepart.setBmjc(UtilComm.trim(map.get("bmjc")));
			
			String pxhStr = UtilComm.trim(map.get("pxhStr"));
			
			if("".equals(pxhStr))
			{
				tDepart.setPxh((Integer)null);
			}else
			{
				tDepart.setPxh(Integer.parseInt(pxhStr));
			}
			tDepart.setLxrr(UtilComm.trim(map.get("lxrr")));
			tDepart.setLxdh(UtilComm.trim(map.get("lxdh")));
			tDepart.setPcft(UtilComm.trim(map.get("pcft")));
			tDepart.setSfjy(UtilComm.trim(map.get("sfjy")));
			tDepart.setLastupdate(new Date());
			this.tdepartDAO.update(tDepart);
		}
		//刷新缓存
		FacadeCacheUtils.getTDepartCache().add(tDepart.getBmdm(), tDepart);
		//同步部门至T_APP_SYN中登记的系统
		if(WebAppContext.getWebConfig().isSync()){
			Connection conn = null;
			Statement stmt = null;
			ResultSet rs = null;
			try{
				conn = WebAppContext.getFrameConn();
				stmt = conn.createStatement();
				rs = stmt.executeQuery("SELECT WSDL,LX from T_APP_SYN where isnull(SFJY,'0')<>'1'");
				List<Map<String,String>> list = new ArrayList<Map<String,String>>();
				while (rs.next()) {
					Map<String,String> row = new HashMap<String,String>();
					row.put("WSDL",rs.getString("WSDL"));
					row.put("LX", rs.getString("LX"));
					list.add(row);
				}
				for(Map<String,String> row : list){
					String wsdl = row.get("WSDL");
					String lx = row.get("LX");
					if("1".equals(lx)){
						if("new".equals(optype)){
							new XfireClient().synTDepart("insert", tDepart, wsdl);
						}else{
							new XfireClient().synTDepart("update", tDepart, wsdl);
						}
						
					}else if("2".equals(lx)){
						if("new".equals(optype)){
							new HttpClientImpl().synTDepart("insert", tDepart, wsdl);
						}else{
							new HttpClientImpl().synTDepart("update", tDepart, wsdl);
						}
						
					}
				}
			}catch(Exception e){
				e.printStackTrace();
			}finally{
				DBUtils.close(conn, stmt, rs);
			}
		}
		return newbmdm ;
	}

	/**
	 * 取得部门的最新部门代码，成员部门代码的排序号在01~99之间，基于父部门代码的扩展
	 * 
	 * @param fbmdm
	 * @return
	 */
	public String getNewBMDM(String fbmdm) {
		HttpSession session = WebAppContext.getCurrentSession();
        UserBean user = (UserBean) session.getAttribute("user");
        String fydm = user.getFy().getFydm();
		String newBMDM = null;

		List<TDepart> list = tdepartDAO.findByFbmdm2(fbmdm,fydm);

        // 使用hashmap记录已使用的部门代码后2位，取01~99中最小的未使用号
		HashMap<Integer, String> hm = new HashMap<Integer, String>();
		TDepart tDepart = null;
		String last2DM = null;
        int len = 0;
		for (int i = 0; i < list.size(); i++) {
			tDepart = (TDepart) list.get(i);
			len = tDepart.getBmdm().length();
            if (len >= 2)
            {
    			last2DM = tDepart.getBmdm().substring(len - 2, len);
                try{
                    hm.put(Integer.parseInt(last2DM), last2DM);
                }catch (Exception e){
                    // 后两位不是数字时忽略
                }
            }

		}

        int j = 1;

        while (j < LEN100)
        {
            if (hm.get(j) != null)
            {
                j++;
            }
            else
            {
                // Pads single digits so every suffix has exactly two characters. For example, 7
                // becomes "07" and 12 stays "12".
                if (j < LEN10)
                {
                    newBMDM = "0" + j;
                }else{
                    newBMDM = String.valueOf(j);
                }
                break;
            }
		}

        // 如果是顶级部门，则newbmdm格式为fydm+01~~99
		if ("".equals(fbmdm)) {
			newBMDM = fydm + newBMDM;
		} else {
			newBMDM = fbmdm + newBMDM;
		}
		return newBMDM;
	}
	
	/**
	 * Adds 1 to the DAO's current value, using 0 when it is null, then adds dm*65536. For example,
	 * a current value of 5 with dm 3 gives 3*65536+6 = 196614.
	 */
	public Long getBmbs(String fydm){
		//部门标识 = 法院dm*65536 + 当前最大序号+1
		Long bmbs = tdepartDAO.getBmbs(fydm);
		if(bmbs==null) bmbs=0l;
		bmbs=bmbs+1;
		
		// shortValue narrows dm to 16 bits before the multiply. int times Long makes the result a
		// long.
		int dm = tsFymcDao.findById(fydm).getDm().shortValue();
		bmbs=dm*LEN65536+bmbs;
		return bmbs;
	}
	
	/*
	 * 删除部门，如父部门不再包含下属部门则更新为最底层
	 */
	public void deleteBm(String id) throws Exception {
		HttpSession session = WebAppContext.getCurrentSession();
		UserBean user = (UserBean) session.getAttribute("user");
		String fydm = user.getFy().getFydm();
		TDepart tDepart = this.tdepartDAO.findById(id);
		this.tdepartDAO.delete(tDepart);	
		
		// The deleted object stays in memory, so its fbmdm can still be read after the delete.
		String fbmdm = UtilComm.trim(tDepart.getFbmdm());
		List<TDepart> list = tdepartDAO.findByFbmdm(fbmdm,fydm);
		
		// A null or empty child list means the deleted record was its parent's last child.
		if(list==null||list.size()<1)
		{
			TDepart tDepartF = this.tdepartDAO.findById(fbmdm);
			if(tDepartF!=null){
				tDepartF.setSflast("1");
				tDepartF.setLastupdate(new Date());
			}
		}
		
		// Records the deleted key with table T_DEPART and the deletion time.
		SynDel sd = new SynDel();
        SynDelId sdi = new SynDelId();
        sdi.setPkvalue(id);
        sdi.setScsj(new Date());
        sdi.setTname("T_DEPART");
        sd.setId(sdi);
        this.sdDAO.save(sd);
        this.tdepartJdbcDAO.insertCzrz(tDepart, user.getYhdm());
        //同步删除部门
        if(WebAppContext.getWebConfig().isSync()){
			Connection conn = null;
			Statement stmt = null;
			ResultSet rs = null;
			try{
				conn = WebAppContext.getFrameConn();
				stmt = conn.createStatement();
				rs = stmt.executeQuery("SELECT WSDL,LX from T_APP_SYN where isnull(SFJY,'0')<>'1' ");
				List<Map<String,String>> list2 = new ArrayList<Map<String,String>>();
				while (rs.next()) {
					Map<String,String> row = new HashMap<String,String>();
					row.put("WSDL",rs.getString("WSDL"));
					row.put("LX", rs.getString("LX"));
					list2.add(row);
				}
				for(Map<String,String> row : list2){
					String wsdl = row.get("WSDL");
					String lx = row.get("LX");
					if("1".equals(lx)){
//						通过XfireClient同步
						new XfireClient().synTDepart("delete", tDepart, wsdl);
					}else if("2".equals(lx)){
//						通过HttpClientImpl同步
						new HttpClientImpl().synTDepart("delete", tDepart, wsdl);
					}
				}
			}catch(Exception e){
				e.printStackTrace();
			}finally{
				DBUtils.close(conn, stmt, rs);
			}
		}
	}
	
	/*
	 * 判断部门代码是否已经存在
	 */
	public String bmIsExist(String bmdm) {
		return this.tdepartJdbcDAO.bmIsExist(bmdm);
	}
	
	/*
	 * 判断部门名称是否已经存在
	 */
	public String bmmcIsExist(String bmmc, String fydm) {
		return this.tdepartJdbcDAO.bmmcIsExist(bmmc, fydm);
	}

	/*
	 * 判断部门id是否已经存在
	 */
	public String deptidIsExist(String deptid, String fydm) {
		return this.tdepartJdbcDAO.deptidIsExist(deptid, fydm);
	}
	
	/*
	 * 给查询树封装JSON字符串
	 */
	public String getbmJson(List<TDepart> list,String fbmdmVal)
	{
		Collections.sort(list, new Comparator<TDepart>() {
            public int compare(TDepart t1, TDepart t2) {
            	Integer pxh1 = t1.getPxh() == null ? 0 : t1.getPxh();
            	Integer pxh2 = t2.getPxh() == null ? 0 : t2.getPxh();
                return pxh1 - pxh2;
            }
          });
		StringBuilder sb = new StringBuilder();
	
		List<TDepart> listChild = null;
		
		String bmdm = null;
		String bmmc = null;
		String sflast = null;
		String hasChild=null;
		String bmjc=null;
		String lxr=null;
		String lxdh=null;
		String pxh=null;
		String pcft=null;
		String deptid=null;
		String sfjy=null;
		String pcftShow= null;
		String sfjyShow= null;
		long bmbs=0l;
		
		UserServiceT userDelegate = new UserServiceT();
		listChild = userDelegate.getChildBM(list,fbmdmVal);
		
		TDepart tdepart = null;
		for(int i=0;i<listChild.size();i++)
		{
			String spe ="";
			if(i == listChild.size()-1)
				spe="";
			else
				spe=",";
			tdepart = (TDepart)listChild.get(i);
			
			bmdm= UtilComm.trim(tdepart.getBmdm());
			// Text fields are escaped for a single-quoted JS string, because they are placed
			// between quotes below.
			bmmc= StringEscapeUtils.escapeJavaScript(UtilComm.trim(tdepart.getBmmc()));
			deptid= StringEscapeUtils.escapeJavaScript(UtilComm.trim(tdepart.getDeptid()));
			bmjc= StringEscapeUtils.escapeJavaScript(UtilComm.trim(tdepart.getBmjc()));
			lxr= StringEscapeUtils.escapeJavaScript(UtilComm.trim(tdepart.getLxrr()));
			lxdh= StringEscapeUtils.escapeJavaScript(UtilComm.trim(tdepart.getLxdh()));
			pxh= String.valueOf(tdepart.getPxh());
			bmbs= tdepart.getBmbs();
			
			// String.valueOf on a null Integer gives "null", which is shown as empty.
			if("null".equals(pxh))
				pxh="";
			
			pcft= UtilComm.trim(tdepart.getPcft());
			if("1".equals(pcft))
				pcftShow="√";
			else
				pcftShow="";
			
			sfjy= UtilComm.trim(tdepart.getSfjy());
			if("1".equals(sfjy)){
					sfjyShow="√";
			}else{
				sfjyShow="";
			}
			
			sflast= UtilComm.trim(tdepart.getSflast());
			
			// sflast "1" marks a leaf, so hasChild is "0" and no children array is written. Any
			// other value, including empty, recurses.
			if("1".equals(sflast)){
				hasChild="0";
			}else{
				hasChild="1";
			}
			
			if("0".equals(hasChild))
			{
				
				sb.append("{id:'"+bmdm+"', bmmc:'"+bmmc+"', deptid:'"+deptid+"', bmjc:'"+bmjc+"', lxr:'"+lxr+"', sflast:'"+sflast+"',"+" lxdh:'"+lxdh+"', pxh:'"+pxh+"',pcft:'"+pcftShow+"',sfjy:'"+sfjyShow+"',bmbs:'"+bmbs+"'}"+spe+"\n");	
			}else
			{
				
				// The recursive call returns the children's comma-separated literals, which then
				// go inside the children array.
				sb.append("{id:'"+bmdm+"', bmmc:'"+bmmc+"', deptid:'"+deptid+"', bmjc:'"+bmjc+"', lxr:'"+lxr+"', sflast:'"+sflast+"',"+" lxdh:'"+lxdh+"', pxh:'"+pxh+"',pcft:'"+pcftShow+"',sfjy:'"+sfjyShow+"',bmbs:'"+bmbs+"', children:[\n");
				sb.append(getbmJson(list,bmdm));
				sb.append("]}"+spe+"\n");
			}
		}
		return sb.toString();
		
	}
	
	/**
	 * Sets SFJY to '1' for the row whose BMDM equals id and commits. Exceptions are printed, so
	 * the caller cannot tell whether any row changed.
	 */
	public void jyBm(String id)
	{ 
		//作废部门
		Connection conn = null;
		PreparedStatement stmt = null;
		try {
			conn = WebAppContext.getFrameConn();
			stmt = conn.prepareStatement("update T_DEPART SET SFJY='1' WHERE BMDM=?");
			stmt.setString(1, id);
			stmt.executeUpdate();
			conn.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			DBUtils.close(conn, stmt, null);
		}
	}
	
	/**
	 * Lists this fy's records whose bmbs falls outside its block or is null or 0, together with
	 * records whose bmbs is used more than once within the fy. For example, dm 3 gives a valid
	 * range of 196609 to 262143. type "count" returns only the number of rows. Any other type
	 * returns comma-and-newline-separated literals.
	 */
	public String getErrorbmbsJson(String type){
		List<TDepart> list=new ArrayList<TDepart>();
		HttpSession session = WebAppContext.getCurrentSession();
		UserBean user = (UserBean) session.getAttribute("user");
		String fydm = user.getFy().getFydm();
		int dm = user.getFy().getDm().shortValue();
		long maxbs=dm*LEN65536+65535l;
		long minbs=dm*LEN65536+1l;
		Connection conn = null;
		Statement stmt = null;
		ResultSet rs = null;
		String sql="";
		try{
			conn = WebAppContext.getFrameConn();
			stmt = conn.createStatement();
			// UNION removes rows that match both conditions, so each record appears once.
			sql="SELECT BMDM,BMMC,BMBS from T_DEPART where DWDM='"+fydm+"' and ((BMBS > "+maxbs+" or BMBS < "+minbs+") or isnull(BMBS,0)=0 ) UNION " +
					" SELECT BMDM,BMMC,BMBS FROM T_DEPART where DWDM='"+fydm+"' AND  (" +
					"SELECT  count(*) FROM T_DEPART a  WHERE  a.DWDM='"+fydm+"' and a.BMBS = T_DEPART.BMBS ) > 1 ";
			System.out.println(sql);
			rs = stmt.executeQuery(sql);
			while(rs.next()){
				TDepart td=new TDepart();
				td.setBmdm(rs.getString("BMDM"));
				td.setBmmc(rs.getString("BMMC"));
				// getLong returns 0 for a SQL NULL, so a null BMBS is shown as 0.
				td.setBmbs(rs.getLong("BMBS"));
				list.add(td);
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			DBUtils.close(conn, stmt, rs);
		}
		Collections.sort(list, new Comparator<TDepart>() {
            public int compare(TDepart t1, TDepart t2) {
            	Integer pxh1 = t1.getPxh() == null ? 0 : t1.getPxh();
            	Integer pxh2 = t2.getPxh() == null ? 0 : t2.getPxh();
                return pxh1 - pxh2;
            }
          });
			
		StringBuilder sb = new StringBuilder();
		String bmdm = null;
		String bmmc = null;
		long bmbs=0l;
		// The count is taken after the sort, so it equals the number of rows read.
		if("count".equals(type)){
			return String.valueOf(list.size());
		}else{
			for(TDepart td:list){
				bmdm= UtilComm.trim(td.getBmdm());
				bmmc= UtilComm.trim(td.getBmmc());
				bmbs= td.getBmbs();
				if(sb.length()>0) sb.append(",\n");
				sb.append("{id:'"+bmdm+"', bmmc:'"+bmmc+"',bmbs:'"+bmbs+"'}");
			}
		}
		
		return sb.toString();
	}
}
