/*
 * Forwards stored message records (SoaWsxxSjx rows) to remote sites over HTTP and tracks each
 * record's delivery state in its fszt field. SendMail posts records in states 0 to 4 as
 * Base64-encoded XML with zipped attachments, grouped by mbfy. A success sets Y, and a failure
 * adds one until the fifth failure sets X. reActiveHistoryMail moves recent X records back to 0 or
 * to 5, and the two SendFeedBack methods post receipts for records with jsbz 1 in states 5 to 9,
 * allowing ten tries. Target addresses come from SOA_WSXX_REMOTE rows with LX='1', looked up by
 * fydm and mbfy on every call.
 */
package tdh.frame.wsxx.face;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Blob;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.orm.hibernate3.HibernateTemplate;

import tdh.frame.common.EasyHttpClient;
import tdh.frame.common.UUID;
import tdh.frame.common.UtilComm;
import tdh.frame.common.ZipUtils;
import tdh.frame.web.context.WebAppContext;
import tdh.frame.web.util.StringUtils;
import tdh.frame.wsxx.SoaWsxxFjx;
import tdh.frame.wsxx.SoaWsxxSjx;
import tdh.frame.wsxx.SoaWsxxSjxId;
import tdh.framework.dao.springjdbc.JdbcTemplateExt;
import tdh.security.encryption.Base64Helper;

/**
 * Keeps no state between calls beyond the two injected templates, so each method rebuilds its
 * address maps from SOA_WSXX_REMOTE every time it runs.
 */
public class SendRemoteMailService {
	
	/**
	 * Runs plain SQL against SOA_WSXX_REMOTE and SOA_WSXX_FJ, whose attachment column is read
	 * differently per database type.
	 */
	private JdbcTemplateExt jdbcTemplate;
	
	/**
	 * Loads SoaWsxxSjx and SoaWsxxFjx entities; every state change is written back with update
	 * right after it is set.
	 */
	private HibernateTemplate hibernateTemplate;
	
	private static final Logger logger = Logger.getLogger(SendRemoteMailService.class); 
	
	/**
	 * Puts records that ended in state X back into a queue when their FSRQ lies strictly between
	 * seven days ago and today, so neither boundary day qualifies: run on day D, only D-6 through
	 * D-1 are picked.
	 */
	public void reActiveHistoryMail(){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        Calendar c = Calendar.getInstance();
        c.setTime(new Date());
        // Moves the calendar back seven days from now, crossing month and year boundaries as
        // needed.
        c.add(Calendar.DAY_OF_MONTH, -7);
        String timeWeekAgo = sdf.format(c.getTime());
        String timeNow = sdf.format(new Date());
        // FSRQ is compared as text; yyyyMMdd gives fixed-width digits, so string order equals date
        // order. The isnull test treats a null mbfy as '0', so records without an mbfy never
        // qualify.
        List<SoaWsxxSjx> list = hibernateTemplate.find("from SoaWsxxSjx where fszt='X' and isnull(mbfy,'0') > '0' and FSRQ > '"+timeWeekAgo+"'" +
				" and FSRQ < '"+timeNow+"'");
        if(list != null && list.size() > 0){
        	logger.debug("重新被激活的发送消息数量："+list.size());
        	for(SoaWsxxSjx sjx : list){
        		// sfrr must have at least six characters. When its prefix matches fydm the record
        		// returns to state 0 for SendMail, otherwise state 5 hands it to SendFeedBack.
        		if(sjx.getSfrr().subSequence(0, 6).equals(sjx.getFydm())){
        			sjx.setFszt("0");
        		} else {
        			sjx.setFszt("5");
        		}
        		hibernateTemplate.update(sjx);
        	}
        } else {
        	return;
        }
	}

	/**
	 * Sends every pending record of one lshm to the remote sites of their mbfy, one request per
	 * mbfy, then records each request's outcome in the fszt of its records.
	 */
	public void SendMail(String lshm){
		
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
		// Only states 0 to 4 are selected, so the parseInt on fszt in the failure branch below
		// always sees a digit.
		List<SoaWsxxSjx> list = hibernateTemplate.find("from SoaWsxxSjx where id.lshm=? and isnull(mbfy,'0') > '0' and fszt in('0','1','2','3','4') " 
				, new Object[]{lshm});
		if(list != null && list.size() > 0){
			//首先获取发件人所属地区对应的虚拟远程地址
			//存放远程地址的结构为：key--地区代码 value -网站地址
			String fydm = lshm.substring(0, 6);
			// Maps mbfy to the web address configured for the sender's fydm, which is taken as the
			// first six characters of lshm.
			Map<String, String> webMap = new HashMap<String, String>();
			List<Map> webList = (List) this.jdbcTemplate.queryForList("select MBFY,WEBADDR from SOA_WSXX_REMOTE where LX='1' and FYDM=? and isnull(WEBADDR,'0') > '0' " 
					, new Object[]{fydm});
			for(Map row : webList){
				webMap.put((String)row.get("MBFY"), (String)row.get("WEBADDR"));
			}
			//向这些站点发送发件信息，存放发送信息的结构为：key--地区代码 value -收件信息列表
			Map<String, List<SoaWsxxSjx>> mbmap = new HashMap<String, List<SoaWsxxSjx>>();
			for(SoaWsxxSjx sjx : list){
				List<SoaWsxxSjx> mblist = mbmap.get(sjx.getMbfy());
				// Records whose mbfy has no configured address are skipped and keep their fszt
				// unchanged.
				if(!webMap.containsKey(sjx.getMbfy()))
					continue;
				if(mblist == null)
					mblist = new ArrayList<SoaWsxxSjx>();
				mblist.add(sjx);
				mbmap.put(sjx.getMbfy(), mblist);
			}
			// With no reachable target nothing more runs, and attachments are not loaded.
			if(mbmap.size() > 0){				
				
				String sql = "select LSHM,XH,XFJM,XXFJ,FJRQ from SOA_WSXX_FJ where LSHM=? ";
				//附件处理
				List<Map<String,Object>> fjlist = (List<Map<String,Object>>)this.jdbcTemplate.query(sql, new Object[]{lshm}, new ResultSetExtractor(){
					public Object extractData(ResultSet rs) throws SQLException,
							DataAccessException {
			        	List<Map<String,Object>> returnVal = new ArrayList<Map<String,Object>>();
			        	while(rs.next()){
			        		Map<String,Object> row = new HashMap<String,Object>();
			        		row.put("LSHM", rs.getString("LSHM"));
			        		row.put("XH", rs.getString("XH"));
			        		row.put("XFJM", rs.getString("XFJM"));
			        		// Only the exact string oracle takes the Blob path; any other type
			        		// reads the bytes directly.
			        		String dbtype = WebAppContext.getWebConfig().getDbType();
			        		if(dbtype.equals("oracle")){
			        			java.sql.Blob blob = rs.getBlob("XXFJ");
			        			InputStream in = null;
			    	            ByteArrayOutputStream bos = null;
			    	            try {
			    	                //获取附件流
			    	            	if (blob != null) {
			    	                    in = blob.getBinaryStream();
			    	                    bos = new ByteArrayOutputStream();
			    	                }
			    	                if (in != null) {
			    	                    // Copies the Blob in 2048-byte chunks. A null Blob leaves
			    	                    // XXFJ absent from the row, which the XML step treats as
			    	                    // an empty attachment.
			    	                    byte[] buffer = new byte[2048];
			    	                    int size = 0;
			    	                    while ((size = in.read(buffer)) != -1) {
			    	                        bos.write(buffer, 0, size);
			    	                    }
					        			row.put("XXFJ", bos.toByteArray());
			    	                }		
			    	            }catch(Exception e){
			    	            	// A read error is printed and the row is still added, without
			    	            	// XXFJ.
			    	            	e.printStackTrace();
			    	            }finally{
			    	            	if(in != null){
				    	            	try{
				    	            		in.close();
				    	            	}catch(IOException e){
				    	            		e.printStackTrace();
				    	            	}
			    	            	}	            
			    	            	if(bos != null){
				    	            	try{
				    	            		bos.close();
				    	            	}catch(IOException e){
				    	            		e.printStackTrace();
				    	            	}			        	            		
			    	            	}
			    	            }
			        		}else{
			        			// A null column stores null here, handled the same way as a
			        			// missing Blob.
			        			row.put("XXFJ",rs.getBytes("XXFJ"));	        			
			        		}
			        		row.put("FJRQ", f.format(rs.getDate("FJRQ")));
			        		returnVal.add(row);
			        	}
			        	return returnVal;
			        }
				});

				// Building the XML, sending and all updates share one try, so an exception stops
				// the remaining mbfy groups and they keep their current fszt.
				try{
					//主题信息节点
					StringBuilder fjstr = new StringBuilder();
						// The header row is fetched by lshm. If none exists nothing is sent and no
						// fszt changes.
						SoaWsxxFjx fjx = (SoaWsxxFjx)hibernateTemplate.get(SoaWsxxFjx.class,lshm);
						if(fjx != null){
								fjstr.append("<SOA_WSXX_FJX>");
								// Values are Base64-encoded so message text cannot break the XML;
								// for the longer text fields, line feeds are stripped from the
								// encoded result.
								fjstr.append("<LSHM>").append(Base64Helper.encode(fjx.getLshm())).append("</LSHM>");
								fjstr.append("<SFRR>").append(StringUtils.removeLineFeed(Base64Helper.encode(fjx.getSfrr()))).append("</SFRR>");
								fjstr.append("<FSRQ>").append(Base64Helper.encode(fjx.getFsrq())).append("</FSRQ>");
								fjstr.append("<FSSJ>").append(Base64Helper.encode(fjx.getFssj())).append("</FSSJ>");
								fjstr.append("<ZHUT>").append(StringUtils.removeLineFeed(Base64Helper.encode(UtilComm.convertString(fjx.getZhut())))).append("</ZHUT>");
								fjstr.append("<JSRR>").append(StringUtils.removeLineFeed(Base64Helper.encode(fjx.getJsrr()))).append("</JSRR>");
								fjstr.append("<DELE>").append(Base64Helper.encode(fjx.getDele())).append("</DELE>");
								fjstr.append("<XXBJ>").append(Base64Helper.encode(fjx.getXxbj())).append("</XXBJ>");
								fjstr.append("</SOA_WSXX_FJX>");
							
							// Holds zipped attachment bytes under a fresh UUID, while the XML
							// carries only that UUID in XXFJ, linking each row to its uploaded
							// file.
							Map<String,byte[]> fjnr = new HashMap<String,byte[]>();
							for(Map<String,Object> row : fjlist){
								fjstr.append("<SOA_WSXX_FJ>");
								fjstr.append("<LSHM>").append(Base64Helper.encode((String)row.get("LSHM"))).append("</LSHM>");
								fjstr.append("<XH>").append(Base64Helper.encode(UtilComm.convertString((String)row.get("XH")))).append("</XH>");
								fjstr.append("<XFJM>").append(StringUtils.removeLineFeed(Base64Helper.encode(UtilComm.convertString((String)row.get("XFJM"))))).append("</XFJM>");
								fjstr.append("<FJRQ>").append(Base64Helper.encode(UtilComm.convertString((String)row.get("FJRQ")))).append("</FJRQ>");
								if(row.get("XXFJ") == null){
									fjstr.append("<XXFJ></XXFJ>");
								} else {
									String uuid = UUID.genUuid();
									fjstr.append("<XXFJ>").append(uuid).append("</XXFJ>");
									fjnr.put(uuid, ZipUtils.zip((byte[])row.get("XXFJ")));
								}								
								fjstr.append("</SOA_WSXX_FJ>");
							}
							//发送
							Set<Map.Entry<String, List<SoaWsxxSjx>>> ents = mbmap.entrySet();
							for(Map.Entry<String, List<SoaWsxxSjx>> en : ents){
								StringBuilder sendXML = new StringBuilder();		
								sendXML.append("<REQUEST>");
								String mbfy = en.getKey();
								List<SoaWsxxSjx> fsdxlist = en.getValue();
								String webAddr = (String)webMap.get(mbfy);
					            for(SoaWsxxSjx sjx : fsdxlist){
							    	sendXML.append("<SOA_WSXX_SJX>");
							    	sendXML.append("<LSHM>").append(Base64Helper.encode(sjx.getId().getLshm())).append("</LSHM>");
									sendXML.append("<XH>").append(Base64Helper.encode(String.valueOf(sjx.getId().getXh()))).append("</XH>");
									sendXML.append("<SFRR>").append(StringUtils.removeLineFeed(Base64Helper.encode(UtilComm.convertString(sjx.getSfrr())))).append("</SFRR>");
									sendXML.append("<FSRQ>").append(Base64Helper.encode(UtilComm.convertString(sjx.getFsrq()))).append("</FSRQ>");
									sendXML.append("<FSSJ>").append(Base64Helper.encode(UtilComm.convertString(sjx.getFssj()))).append("</FSSJ>");
									sendXML.append("<ZHUT>").append(StringUtils.removeLineFeed(Base64Helper.encode(UtilComm.convertString(sjx.getZhut())))).append("</ZHUT>");
									sendXML.append("<JSRR>").append(StringUtils.removeLineFeed(Base64Helper.encode(UtilComm.convertString(sjx.getJsrr())))).append("</JSRR>");
									sendXML.append("<JSRQ>").append(Base64Helper.encode(UtilComm.convertString(sjx.getJsrq()))).append("</JSRQ>");
									sendXML.append("<JSSJ>").append(Base64Helper.encode(UtilComm.convertString(sjx.getJssj()))).append("</JSSJ>");
									sendXML.append("<JSBZ>").append(Base64Helper.encode(UtilComm.convertString(sjx.getJsbz()))).append("</JSBZ>");
									sendXML.append("<DELE>").append(Base64Helper.encode(UtilComm.convertString(sjx.getDele()))).append("</DELE>");
									sendXML.append("<XXBJ>").append(Base64Helper.encode(UtilComm.convertString(sjx.getXxbj()))).append("</XXBJ>");
									sendXML.append("<FJXX>").append(StringUtils.removeLineFeed(Base64Helper.encode(UtilComm.convertString(sjx.getFjxx())))).append("</FJXX>");
									sendXML.append("<JSRRXM>").append(StringUtils.removeLineFeed(Base64Helper.encode(UtilComm.convertString(sjx.getJsrrxm())))).append("</JSRRXM>");
									sendXML.append("<FSRRXM>").append(StringUtils.removeLineFeed(Base64Helper.encode(UtilComm.convertString(sjx.getFsrrxm())))).append("</FSRRXM>");
									sendXML.append("</SOA_WSXX_SJX>");
					    	    }
					    	    // Header and attachment elements follow the recipient elements
					    	    // inside the single REQUEST.
					    	    sendXML.append(fjstr);
								sendXML.append("</REQUEST>");
								// The attachments go up before the mail post. When the upload
								// fails, the && below short-circuits, the post is never made and
								// the group counts as failed.
								boolean fsucc = FileUploadClient.uploadFlies(webAddr+"/RevcRemoteFile", fjnr);
								Map<String,String> argsMap = new HashMap<String,String>();
								argsMap.put("caKey", "CA_KEY_PLACEHOLDER");
								argsMap.put("soa", sendXML.toString());
								argsMap.put("fydm", fydm);
								argsMap.put("mbfy", mbfy);							
					    	    // Success needs both a successful upload and a response body of
					    	    // exactly ok; then every record of this mbfy becomes Y.
					    	    if(fsucc && "ok".equals(EasyHttpClient.post(webAddr+"/RevcRemoteMail",argsMap,0))){
					    	    	for(SoaWsxxSjx sjx : fsdxlist){
					    	    		sjx.setFszt("Y");
					    	    		hibernateTemplate.update(sjx);
					    	    	}
					    	    } else {
					    	    	for(SoaWsxxSjx sjx : fsdxlist){
					    	    		// Each failure adds one to the state: 2 becomes 3, while a
					    	    		// record at 4 reaches 5 and becomes X instead, which ends
					    	    		// further attempts by this method.
					    	    		int cnt = Integer.parseInt(sjx.getFszt()) + 1;
					    	    		if(cnt >= 5)
					    	    			sjx.setFszt("X");
					    	    		else 
					    	    			sjx.setFszt(String.valueOf(cnt));
					    	    		hibernateTemplate.update(sjx);
					    	    	}
					    	    }
					    	    sendXML.delete(0, sendXML.length());
					    	    sendXML = null;
							}
							// Releases the shared builder and attachment rows once every target
							// has been tried.
							fjstr.delete(0, fjstr.length());
							fjstr = null;
							for(Map<String,Object> row : fjlist){
								row.clear();
								row = null;
							}
							fjlist.clear();
							fjlist = null;
						}
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}
	}
	
	
	/**
	 * Sends the receipt for one record, only when jsbz is 1, to the site configured for its fydm
	 * and mbfy; unlike SendMail, the values go into the XML without Base64 encoding.
	 */
	public void SendFeedBack(String lshm,int xh) {
		SoaWsxxSjx sjx = (SoaWsxxSjx)this.hibernateTemplate.get(SoaWsxxSjx.class, new SoaWsxxSjxId(lshm,xh));
		if(sjx != null && "1".equals(sjx.getJsbz())){
			List<Map> webList = (List) this.jdbcTemplate.queryForList("select WEBADDR from SOA_WSXX_REMOTE where LX='1' and isnull(WEBADDR,'0') > '0' and FYDM=? and MBFY=? " 
					, new Object[]{sjx.getFydm(),sjx.getMbfy()});
			// Without a configured address the method returns and leaves the record unchanged.
			if(webList == null || webList.size() == 0)
				return;
			// When several rows match, only the first address is used.
			String webaddr = (String)webList.get(0).get("WEBADDR");
    	    StringBuilder sendXml = new StringBuilder();
		    sendXml.append("<REQUEST>");
	    	sendXml.append("<SOA_WSXX_SJX>");
		    sendXml.append("<LSHM>").append(sjx.getId().getLshm()).append("</LSHM>");
			sendXml.append("<XH>").append(sjx.getId().getXh()).append("</XH>");
			sendXml.append("<JSRQ>").append(sjx.getJsrq()).append("</JSRQ>");
			sendXml.append("<JSSJ>").append(sjx.getJssj()).append("</JSSJ>");
			sendXml.append("</SOA_WSXX_SJX>");
		    sendXml.append("</REQUEST>");
		    
			Map<String,String> argsMap = new HashMap<String,String>();
			argsMap.put("caKey", "CA_KEY_PLACEHOLDER");
			argsMap.put("soa", sendXml.toString());
		    
    	    // A response body of ok marks the record Y; this call passes 10000 as its last
    	    // argument, where SendMail passes 0.
    	    if("ok".equals(EasyHttpClient.post(webaddr + "/RevcRemoteFeedBack",argsMap,10000))){
    	    	sjx.setFszt("Y");
    	    	hibernateTemplate.update(sjx);
    	    } else {
    	    	int cnt = Integer.parseInt(sjx.getFszt()) + 1;
    	    	// Receipts get ten tries: a record at 9 that fails again reaches 10 and becomes X.
    	    	if(cnt >= 10)
    	    		sjx.setFszt("X");
    	    	else
    	    		sjx.setFszt(String.valueOf(cnt));
    	    	hibernateTemplate.update(sjx);
    	    }
    	    argsMap.clear();
			sendXml.delete(0, sendXml.length());   
			sendXml = null;
		}
	}
	
	//消息的待处理条件：发件人，记名回执 结收件状态为 5，6，7，8，9
	public void SendFeedBack() {
		// Batch form of the receipt send. It selects jsbz 1 and states 5 to 9, which SendMail
		// never picks, so the two paths never handle the same record.
		List<SoaWsxxSjx> list = this.hibernateTemplate.find("from SoaWsxxSjx where  isnull(mbfy,'0') > '0' and fszt in('5','6','7','8','9') and jsbz='1'");
		if(list != null && list.size() > 0){
			// Unlike SendMail, addresses for all fydm values are loaded in one query.
			List<Map> webList = (List) this.jdbcTemplate.queryForList("select FYDM,MBFY,WEBADDR from SOA_WSXX_REMOTE where LX='1' and isnull(WEBADDR,'0') > '0' ");
			Map<String,String> webRootMap = new HashMap<String,String>();
			for(Map row : webList){
				// The key joins fydm and mbfy with an underscore, so A and B give A_B. The record
				// key below is built the same way, so the lookups match.
				String key = row.get("FYDM") + "_" + row.get("MBFY");
				webRootMap.put(key, (String)row.get("WEBADDR"));
			}
			
			Map<String,List<SoaWsxxSjx>> sjxMap = new HashMap<String,List<SoaWsxxSjx>>();
			for(SoaWsxxSjx sjx : list){
				String key = sjx.getFydm() + "_" + sjx.getMbfy();
				// Records with no address for their pair are skipped and keep their state.
				if(!webRootMap.containsKey(key))
					continue;
				List<SoaWsxxSjx> sjxlist = sjxMap.get(key);
				if(sjxlist == null)
					sjxlist = new ArrayList<SoaWsxxSjx>();
				sjxlist.add(sjx);
				sjxMap.put(key, sjxlist);
			}
			Set<Map.Entry<String, List<SoaWsxxSjx>>> ents = sjxMap.entrySet();
			for(Map.Entry<String, List<SoaWsxxSjx>> ent : ents){
				String key = ent.getKey();
				List<SoaWsxxSjx> sjxlist = ent.getValue();
				String webaddr = webRootMap.get(key);
				StringBuilder sendXml = new StringBuilder();
			    sendXml.append("<REQUEST>");
				// One request per fydm and mbfy pair carries all records of that pair.
				for(SoaWsxxSjx sjx : sjxlist){
					sendXml.append("<SOA_WSXX_SJX>");
				    sendXml.append("<LSHM>").append(sjx.getId().getLshm()).append("</LSHM>");
					sendXml.append("<XH>").append(sjx.getId().getXh()).append("</XH>");
					sendXml.append("<JSRQ>").append(sjx.getJsrq()).append("</JSRQ>");
					sendXml.append("<JSSJ>").append(sjx.getJssj()).append("</JSSJ>");
					sendXml.append("</SOA_WSXX_SJX>");
				}
			    sendXml.append("</REQUEST>");
			    
				Map<String,String> argsMap = new HashMap<String,String>();
				argsMap.put("caKey", "CA_KEY_PLACEHOLDER");
				argsMap.put("soa", sendXml.toString());
				
	    	    // The whole batch shares one outcome: all its records become Y, or all move one
	    	    // step toward X.
	    	    if("ok".equals(EasyHttpClient.post(webaddr + "/RevcRemoteFeedBack",argsMap,10000))){
	    	    	for(SoaWsxxSjx sjx : sjxlist){
		    	    	sjx.setFszt("Y");
		    	    	hibernateTemplate.update(sjx);			    	    	
	    	    	}
			    } else {
			    	for(SoaWsxxSjx sjx : sjxlist){
			    	    int cnt = Integer.parseInt(sjx.getFszt()) + 1;
			    	    // Same ten-try limit as the single-record form; state 9 plus one gives X.
			    	    if(cnt >= 10)
			    	    	sjx.setFszt("X");
			    	    else 
			    	    	sjx.setFszt(String.valueOf(cnt));
			    	    hibernateTemplate.update(sjx);			    		
			    	}
			    }
	    	    argsMap.clear();
				sendXml.delete(0, sendXml.length());
				sendXml = null;
			}
		}
	}
	

	public JdbcTemplateExt getJdbcTemplate() {
		return jdbcTemplate;
	}

	/**
	 * Must be set before any send method runs, because every method uses it without a null check.
	 */
	public void setJdbcTemplate(JdbcTemplateExt jdbcTemplate) {
		this.jdbcTemplate = jdbcTemplate;
	}

	public HibernateTemplate getHibernateTemplate() {
		return hibernateTemplate;
	}

	/**
	 * Must be set before any method runs; every method starts with a query through this template.
	 */
	public void setHibernateTemplate(HibernateTemplate hibernateTemplate) {
		this.hibernateTemplate = hibernateTemplate;
	}

}
