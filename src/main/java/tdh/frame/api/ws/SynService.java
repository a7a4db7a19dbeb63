/*
 * Applies queued department and user sync records to the local TDepart and TUser rows and marks
 * each record as handled. A TDepartSyn or TUserSyn record is loaded by its lsh key, and its XML is
 * parsed into field values. Its czlx of insert, update or delete decides whether a row is created,
 * overwritten or flagged with sfjy "1"; on success the record gets cljg "1", the session's yhxm
 * and the current time. doS2 stamps cljg "2" without touching the target rows. Hibernate handles
 * entities, while the JDBC template writes the binary YHZP and YHQM columns directly.
 */
package tdh.frame.api.ws;

import java.util.Date;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.orm.hibernate3.HibernateTemplate;
import org.springframework.transaction.annotation.Transactional;

import tdh.frame.lcgl.LcglSession;
import tdh.frame.system.TDepartSyn;
import tdh.frame.system.TUser;
import tdh.frame.system.TUserSyn;
import tdh.frame.web.util.TDHSecurity;
import tdh.frame.web.xml.XMLDocument;
import tdh.frame.xtgl.TDepart;
import tdh.framework.dao.springjdbc.JdbcTemplateExt;
import tdh.security.encryption.MD5Helper;

/**
 * Each public method runs in a Spring-managed transaction, so entities loaded with get stay
 * attached to the session until the method returns.
 */
@Transactional
public class SynService {

    private static final Log log = LogFactory.getLog(SynService.class);

    
    /**
     * Used for all entity loads and saves; must be injected before any method is called.
     */
    private HibernateTemplate hibernateTemplate;

    /**
     * Used only for raw SQL: exec and the binary column updates in doSyncTUser.
     */
    private JdbcTemplateExt jdbcTemplate;

    public HibernateTemplate getHibernateTemplate() {
        return hibernateTemplate;
    }

    public void setHibernateTemplate(HibernateTemplate hibernateTemplate) {
        this.hibernateTemplate = hibernateTemplate;
    }

    public JdbcTemplateExt getJdbcTemplate() {
        return jdbcTemplate;
    }

    public void setJdbcTemplate(JdbcTemplateExt jdbcTemplate) {
        this.jdbcTemplate = jdbcTemplate;
    }
    
    /**
     * saveOrUpdate decides between INSERT and UPDATE from the entity's identifier state.
     */
    public void insertOrUpdate(Object instance) {
        hibernateTemplate.saveOrUpdate(instance);
    }
    
    public void update(Object instance) {
        hibernateTemplate.update(instance);
    }
    
    public void insert(Object instance) {
        hibernateTemplate.save(instance);
    }

    public void delete(Object instance) {
        hibernateTemplate.delete(instance);
    }
    
    /**
     * Runs the statement text as given, with no bound parameters.
     */
    public void exec(String sql) {
        jdbcTemplate.execute(sql);
    }
    
    /**
     * Returns null when no department has this bmdm; the sync methods use that to tell whether a
     * row exists.
     */
    public TDepart getTDepart(String bmdm) {
        return (TDepart) hibernateTemplate.get(TDepart.class,bmdm);
    }
    
    public TUser getTUser(String yhdm) {
    	return (TUser) hibernateTemplate.get(TUser.class,yhdm);
    }
    
    /**
     * Returns an empty string on success and a message otherwise. Refusals for a duplicate insert
     * or a missing row return before the record is stamped, so that record stays unhandled.
     */
    public String doSyncTDepart(String lsh)  {
    	// get returns null for an unknown lsh, and getCzlx then throws NullPointerException
    	// outside the try block, so the caller gets an exception rather than a message.
    	TDepartSyn sync = (TDepartSyn) hibernateTemplate.get(TDepartSyn.class,lsh);
    	String czlx = sync.getCzlx();
    	String xml = sync.getXml();
    	XMLDocument data = new XMLDocument();
		try {
			data.loadFromString(xml);
	    	// All ten values are read before czlx is checked, for delete as well.
	    	String dwdm = data.getRoot().getChildNode("DWDM").getNodeValue();
	    	String bmdm = data.getRoot().getChildNode("BMDM").getNodeValue();
	    	String fbmdm = data.getRoot().getChildNode("FBMDM").getNodeValue();
	    	String bmid = data.getRoot().getChildNode("BMID").getNodeValue();
	    	String bmmc = data.getRoot().getChildNode("BMMC").getNodeValue();
	    	String bmjc = data.getRoot().getChildNode("BMJC").getNodeValue();
	    	String bmbs = data.getRoot().getChildNode("BMBS").getNodeValue();
	    	String pcft = data.getRoot().getChildNode("PCFT").getNodeValue();
	    	String sfjy = data.getRoot().getChildNode("SFJY").getNodeValue();
	    	String pxh = data.getRoot().getChildNode("PXH").getNodeValue();
	    	
	    	if("insert".equals(czlx)){
	    		TDepart depart = getTDepart(bmdm);
	    		if(depart!=null){
	    			log.error("部门信息已存在!"+"bmdm:"+bmdm);
	    			return "部门信息已存在!"+"bmdm:"+bmdm+" 接收被拒绝";
	    		}else{
	    			depart = new TDepart();
	    			depart.setBmdm(bmdm);
	    			depart.setDwdm(dwdm);
	    			depart.setBmid(bmid);
	    			// BMBS and PXH must parse as integers; an empty or non-numeric value throws
	    			// NumberFormatException, which the catch below turns into a message.
	    			depart.setBmbs(Long.parseLong(bmbs));
	    			depart.setBmjc(bmjc);
	    			depart.setBmmc(bmmc);
	    			depart.setFbmdm(fbmdm);
	    			depart.setPcft(pcft);
	    			depart.setSfjy(sfjy);
	    			depart.setPxh(Integer.parseInt(pxh));
	    			insert(depart);
	    		}
	    	}else if("update".equals(czlx)){
	    		TDepart depart = getTDepart(bmdm);
	    		if(depart==null){
	    			log.error("部门信息不存在!"+"bmdm:"+bmdm);
	    			return "部门信息不存在!"+"bmdm:"+bmdm+" 无法更新";
	    		}else{
	    			// Update overwrites every field except bmdm, dwdm and bmid, which keep their
	    			// stored values.
	    			depart.setBmbs(Long.parseLong(bmbs));
	    			depart.setBmjc(bmjc);
	    			depart.setBmmc(bmmc);
	    			depart.setFbmdm(fbmdm);
	    			depart.setPcft(pcft);
	    			depart.setSfjy(sfjy);
	    			depart.setPxh(Integer.parseInt(pxh));
	    			update(depart);
	    		}
	    	}else if("delete".equals(czlx)){
	    		TDepart depart = getTDepart(bmdm);
	    		if(depart==null){
	    			log.error("部门信息不存在!"+"bmdm:"+bmdm);
	    			return "部门信息不存在!"+"bmdm:"+bmdm+" 无法执行该操作";
	    		}else{
	    			// Delete is soft: the row stays, and only sfjy becomes "1".
	    			depart.setSfjy("1");
	    			update(depart);
	    		}
	    	}
	    	// Also reached for any czlx other than the three handled ones, which changes no
	    	// department yet still marks the record handled.
	    	sync.setCljg("1");
	    	// The cast assumes the session attribute yhxm is a String or null.
	    	sync.setClr((String)LcglSession.getSessionAttribute("yhxm"));
	    	sync.setClsj(new Date());
	    	update(sync);
	    	return "";
		} catch (Exception e) {
			e.printStackTrace();
			// Exceptions from parsing, number conversion or persistence come back as text with
			// this prefix, and the stamping steps above are skipped.
			return "操作失败:"+e.getMessage();
		}
    }
    
    /**
     * Same flow and return convention as doSyncTDepart, with password conversion and two optional
     * base64 binary fields; an unknown lsh again throws before the try.
     */
    public String doSyncTUser(String lsh) {
    	TUserSyn sync = (TUserSyn) hibernateTemplate.get(TUserSyn.class,lsh);
    	String czlx = sync.getCzlx();
    	String xml = sync.getXml();
    	XMLDocument data = new XMLDocument();
		try {
			data.loadFromString(xml);
	    	String dwdm = data.getRoot().getChildNode("DWDM").getNodeValue();
	    	String yhdm = data.getRoot().getChildNode("YHDM").getNodeValue();
	    	String ryxm = data.getRoot().getChildNode("RYXM").getNodeValue();
	    	String yhid = data.getRoot().getChildNode("YHID").getNodeValue();
	    	String rygh = data.getRoot().getChildNode("RYGH").getNodeValue();
	    	String yhkl = data.getRoot().getChildNode("YHKL").getNodeValue();
	    	String rybs = data.getRoot().getChildNode("RYBS").getNodeValue();
	    	String yhbm = data.getRoot().getChildNode("YHBM").getNodeValue();
	    	String yhzp = data.getRoot().getChildNode("YHZP").getNodeValue();
	    	String yhqm = data.getRoot().getChildNode("YHQM").getNodeValue();
	    	String sfjy = data.getRoot().getChildNode("SFJY").getNodeValue();
	    	String yhxb = data.getRoot().getChildNode("YHXB").getNodeValue();
	    	String csrq = data.getRoot().getChildNode("CSRQ").getNodeValue();
	    	String sfzhm = data.getRoot().getChildNode("SFZHM").getNodeValue();
	    	String yhzw = data.getRoot().getChildNode("YHZW").getNodeValue();
	    	String pxh = data.getRoot().getChildNode("PXH").getNodeValue();
	    	String lxfs = data.getRoot().getChildNode("LXFS").getNodeValue();
	    	String yhdh = data.getRoot().getChildNode("YHDH").getNodeValue();
	    	String qtlxff = data.getRoot().getChildNode("QTLXFF").getNodeValue();
	    	
	    	// Only PXH gets a default: null or "" becomes "0", so parseInt sees "0". RYBS gets
	    	// none and must parse as a long on insert.
	    	if(pxh==null || pxh.equals("")){
	    		pxh = "0";
	    	}
	    	
			if("insert".equals(czlx)){
				TUser user = getTUser(yhdm);
				if(user!=null){
					log.error("人员信息已存在!insert..");
					return "人员信息已存在:"+yhdm+" 接收被拒绝";
				}
				// convPass with mode 1 converts the received yhkl into the stored form;
				// XfireClient calls it with -1 on a stored value before sending.
				String key = TDHSecurity.convPass(yhid, yhkl, 1);
				user = new TUser();	    	
				user.setDwdm(dwdm);    
				user.setYhdm(yhdm);    
				user.setYhid(yhid);
				user.setYhkl(key);
				user.setYhbm(yhbm);    
	  			user.setYhxm(ryxm);    
	  			user.setBs(Long.parseLong(rybs));  
	  			user.setCsrq(csrq);    
	  			user.setYhxb(yhxb);    
	  			user.setYhzw(yhzw);    
	  			user.setSfzhm(sfzhm);  
	  			user.setSfjy(sfjy);  
	  			user.setRygh(rygh);
	  			user.setPxh(Integer.parseInt(pxh));  
	  			user.setLastupdate(new Date());
	  			// The MD5 is taken over the received yhkl, not over the converted key.
	  			user.setMd5(MD5Helper.EncryptToMD5(yhkl));
	  			user.setLxfs(lxfs);
	  			user.setYhdh(yhdh);
	  			user.setQtlxff(qtlxff);
	  			byte[] zp = null;
	  			// A blank or missing value leaves the column unwritten. The MIME decoder ignores
	  			// line breaks and other characters outside the base64 alphabet, so wrapped input
	  			// still decodes.
	  			if(yhzp!=null && !yhzp.trim().equals("")){
	  				zp = java.util.Base64.getMimeDecoder().decode(yhzp);
	  			}
	  			byte[] qm = null;
	  			if(yhqm!=null && !yhqm.trim().equals("")){
	  				qm = java.util.Base64.getMimeDecoder().decode(yhqm);
	  			}
	  			//大字段的更新
	  			insert(user);
	  			// Flushing sends the pending INSERT now, so the JDBC UPDATEs below can find the
	  			// new row by YHDM; without it they could match no row.
	  			getHibernateTemplate().flush();
	  			if(zp!=null)
	  				getJdbcTemplate().update("update T_USER set YHZP=? where YHDM=?",new Object[]{zp,yhdm});
	  			if(qm!=null)
	  				getJdbcTemplate().update("update T_USER set YHQM=? where YHDM=?",new Object[]{qm,yhdm});
			}else if("update".equals(czlx)){
				TUser user = getTUser(yhdm);
				if(user==null){
					log.error("人员信息不存在，忽略本次操作");
					return "人员信息不存在:"+yhdm+" 无法执行更新操作";
				}
				String key = TDHSecurity.convPass(yhid, yhkl, 1);
				
				// Update does not change dwdm, yhid or bs; RYBS is read but not used on this path.
				user.setYhkl(key);    
	  			user.setRygh(rygh);
	  			user.setYhbm(yhbm);    
	  			user.setYhxm(ryxm);    
	  		  	user.setCsrq(csrq);    
	  			user.setYhxb(yhxb);    
	  			user.setYhzw(yhzw);    
	  			user.setSfzhm(sfzhm);  
	  			user.setSfjy(sfjy);  
	  			user.setPxh(Integer.parseInt(pxh));  
	  			user.setLastupdate(new Date());	
	  			user.setMd5(MD5Helper.EncryptToMD5(yhkl));
	  			user.setLxfs(lxfs);
	  			user.setYhdh(yhdh);
	  			user.setQtlxff(qtlxff);
	  			byte[] zp = null;
	  			if(yhzp!=null && !yhzp.trim().equals("")){
	  				zp = java.util.Base64.getMimeDecoder().decode(yhzp);
	  			}
	  			byte[] qm = null;
	  			if(yhqm!=null && !yhqm.trim().equals("")){
	  				qm = java.util.Base64.getMimeDecoder().decode(yhqm);
	  			}	
	  			// After this, both binary columns are always written: an empty YHZP or YHQM sets
	  			// the column to null and drops the stored value. Insert writes only non-empty
	  			// ones.
	  			update(user);
	  			//大字段的更新
	  			if(zp!=null)
	  				getJdbcTemplate().update("update T_USER set YHZP=? where YHDM=?",new Object[]{zp,yhdm});
	  			else
	  				getJdbcTemplate().update("update T_USER set YHZP=null where YHDM=?",new Object[]{yhdm});
	  			if(qm!=null)
	  				getJdbcTemplate().update("update T_USER set YHQM=? where YHDM=?",new Object[]{qm,yhdm});
	  			else
	  				getJdbcTemplate().update("update T_USER set YHQM=null where YHDM=?",new Object[]{yhdm});
			}else if("delete".equals(czlx)){
				TUser user = getTUser(yhdm);
				if(user==null){
					log.error("人员信息不存在，忽略本次操作");
					return "人员信息不存在:"+yhdm+" 无法执行更新操作";
				}
				// No update call follows. The change reaches the database only through Hibernate's
				// dirty checking of the attached entity when the session flushes.
				user.setSfjy("1");
			}
	    	// Reached as well for an unhandled czlx, which still marks the record handled.
	    	sync.setCljg("1");
	    	sync.setClr((String)LcglSession.getSessionAttribute("yhxm"));
	    	sync.setClsj(new Date());
	    	update(sync);
	    	return "";
		} catch (Exception e) {
			e.printStackTrace();
			return "操作失败:"+e.getMessage();
		}
    }
    
    /**
     * Marks one record with cljg "2", the session's yhxm and the current time, without applying
     * its XML. lx "bm" selects TDepartSyn, and any other value, null included, selects TUserSyn.
     * An unknown lsh makes get return null and the first setter throw.
     */
    public void doS2(String lsh,String lx){
    	String yhxm = (String)LcglSession.getSessionAttribute("yhxm");
    	if("bm".equals(lx)){
    		TDepartSyn depart = (TDepartSyn) hibernateTemplate.get(TDepartSyn.class,lsh);
    		depart.setCljg("2");
    		depart.setClr(yhxm);
    		depart.setClsj(new Date());
    		hibernateTemplate.update(depart);
    	}else{
    		TUserSyn user = (TUserSyn) hibernateTemplate.get(TUserSyn.class,lsh);
    		user.setCljg("2");
    		user.setClsj(new Date());
    		user.setClr(yhxm);
    		hibernateTemplate.update(user);
    	}
    }
}
