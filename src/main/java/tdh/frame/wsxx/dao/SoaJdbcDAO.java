/*
 * Stores and moves message records between an inbox table (SOA_WSXX_SJX), a sent table
 * (SOA_WSXX_FJX), a favourites table (SOA_WSXX_WJJ) and an attachment table (SOA_WSXX_FJ), mostly
 * through Spring's JdbcTemplate and partly through raw JDBC connections. The sendMail overloads do
 * the sending: the body is MIME-encoded and saveNr stores it as the attachment row with XH '00',
 * savaFjx writes one sent row, and saveSjx writes one inbox row per recipient. getNr reads the
 * '00' row back and decodes it, while fjCount counts only the other XH values as real attachments.
 * Favouriting copies a row into the favourites table first and then deletes it from its source
 * table.
 */
package tdh.frame.wsxx.dao;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.mail.internet.MimeUtility;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;
import org.springframework.jdbc.core.support.JdbcDaoSupport;

import tdh.frame.common.DBUtils;
import tdh.frame.common.UserBean;
import tdh.frame.web.context.WebAppContext;

/**
 * 描述：处理邮件相关jdbc操作
 */
public class SoaJdbcDAO extends JdbcDaoSupport {
	
	private static final Logger logger = Logger.getLogger(SoaJdbcDAO.class);	
	
	/**
	 * Copies the inbox rows matching lshm and xh into favourites, then calls sjxDel. The insert
	 * therefore runs before the delete. Any RuntimeException from either step is logged and
	 * rethrown. If no inbox row matches, nothing is inserted and nothing is deleted.
	 */
	public void sjxFav(String lshm, int xh){
		logger.debug("收件箱 收藏操作");
		//先复制收件箱邮件至收藏夹，然后物理删除
		String sql = "INSERT INTO SOA_WSXX_WJJ (LSHM,XH,SFRR,FSRQ,FSSJ,ZHUT,JSRR,JSRQ,JSSJ,JSBZ,DELE,XXBJ,FJXX,FSZT,MBFY,JSRRXM,FSRRXM,FYDM) ";
		// xh is an int appended into the SQL text, while lshm is a bound parameter.
		sql += " (SELECT LSHM,XH,SFRR,FSRQ,FSSJ,ZHUT,JSRR,JSRQ,JSSJ,JSBZ,DELE,XXBJ,FJXX,FSZT,MBFY,JSRRXM,FSRRXM,FYDM  FROM SOA_WSXX_SJX WHERE LSHM = ? and XH = "+xh+" )" ;
		try{
			getJdbcTemplate().update(sql, new Object[]{lshm});
			sjxDel(lshm, xh);
		}catch(RuntimeException re){
			logger.error("",re);
			throw re;
		}
	}
	
	/**
	 * 物理删除接收箱
	 * @param lshm
	 * @param xh
	 */
	public void sjxDel(String lshm, int xh){
		logger.debug("收件箱 删除");
		String sql = "DELETE FROM SOA_WSXX_SJX WHERE LSHM = ? AND XH = "+xh;
		try{
			getJdbcTemplate().update(sql, new Object[]{lshm});
		}catch(RuntimeException re){
			logger.error("收件箱删除失败",re);
			throw re;
		}
	}
	/**
	 * 发件箱收藏
	 * @param lshm
	 */
	public void fjxFav(String lshm){
		logger.debug("发件箱 收藏操作");
		//先复制发件箱邮件至收藏夹，然后物理删除
		String sql = "INSERT INTO SOA_WSXX_WJJ (LSHM,XH,SFRR,FSRQ,FSSJ,ZHUT,JSRR,JSRQ,JSSJ,JSBZ,DELE,XXBJ,FJXX) ";
		// Sent rows carry no XH or receive fields, so the copy writes XH as 0 and blanks JSRQ,
		// JSSJ and JSBZ. FSZT, MBFY, JSRRXM, FSRRXM and FYDM are left out of this insert.
		sql += " (SELECT LSHM,0,SFRR,FSRQ,FSSJ,ZHUT,JSRR,'','','',DELE,XXBJ,FJXX  FROM SOA_WSXX_FJX WHERE LSHM = ?)" ;
		try{
			getJdbcTemplate().update(sql, new Object[]{lshm});
			// Removes every sent row with this lshm, not just one.
			fjxDel(lshm);
		}catch(RuntimeException re){
			logger.error("",re);
			throw re;
		}
	}
	/**
	 * 发件箱物理删除
	 * @param lshm
	 */
	public void fjxDel(String lshm){
		logger.debug("发件箱物理删除");
		String sql = "DELETE FROM SOA_WSXX_FJX WHERE LSHM = ? ";
		try{
			getJdbcTemplate().update(sql, new Object[]{lshm});
		}catch(RuntimeException re){
			logger.error("发件箱删除失败",re);
			throw re;
		}
	}
	
	/**
	 * 收藏夹物理删除
	 * @param lshm
	 * @param xh
	 */
	public void wjjDel(String lshm, int xh){
		logger.debug("收藏夹物理删除");
		String sql = "DELETE FROM SOA_WSXX_WJJ WHERE LSHM = ? AND XH = "+xh;
		try{
			getJdbcTemplate().update(sql, new Object[]{lshm});
		}catch(RuntimeException e){
			logger.error("收藏夹",e);
			throw e;
		}
	}
	
	/** 查询附件文件名
	 * @param lshm 邮件编号 String
	 * @param xh 序号 String
	 */
	public String getXfjm(String lshm, String xh) throws Exception{
		logger.debug("查询邮件的附件个数");	    	
	    String sql = "select  XFJM from SOA_WSXX_FJ  where LSHM= ? and XH  = ? ";
	    String xfjm = "";
		try{
			// Spring's queryForMap throws when the query does not return exactly one row, so a
			// missing attachment reaches the catch block rather than the empty-map check, and is
			// rethrown.
			Map<String,String> map = (Map) getJdbcTemplate().queryForMap(sql,new Object[]{lshm,xh});
			if(map != null && map.size()>0){
				xfjm = map.get("XFJM");
			}
			return xfjm;
		}catch(RuntimeException e){
			logger.error("收藏夹",e);
			throw e;
		}
	 }
	/** 查询邮件附件个数
	 * @param con Connection
	 * @param lshm 邮件编号 String
	 */
	public int fjCount(Connection con,String lshm)throws Exception{
		logger.debug("查询邮件的附件个数");	    	
	    // XH '00' holds the body written by saveNr, so it is excluded. For example, rows 00, 01
	    // and 02 give a count of 2.
	    String sql = "select  count(1) from SOA_WSXX_FJ  where LSHM= ? and XH  <> '00' ";
	    PreparedStatement pst = null;
		ResultSet rs = null ;
		int count = 0;
		try {
			pst = con.prepareStatement(sql);
			pst.setString(1, lshm);
			rs = pst.executeQuery();
			if(rs.next())
			{
				count = rs.getInt(1);
			}
		}catch (RuntimeException e) {
			logger.error("",e);
			throw e;
		}finally{
			// The caller owns con, so only the statement and result set are closed here.
			DBUtils.close(null, null, pst, rs);
		}
		return count;
	 }
	
	/**
	 * 获取收件箱邮件附件信息
	 * @param con
	 * @param lshm
	 * @return
	 */
	public String getSjxfjxx(Connection con,String lshm)
	{
		PreparedStatement pst = null;
	    ResultSet rs = null;
		// Only the first result row is read. If inbox rows for lshm carry different FJXX values,
		// which one is returned is not fixed. Any exception is logged and "" is returned.
		String sql = "SELECT DISTINCT(FJXX) FROM SOA_WSXX_SJX WHERE LSHM = ?";
		String fjxx = "";
		try {
			pst = con.prepareStatement(sql);
			pst.setString(1, lshm);
			
			rs = pst.executeQuery();
			if(rs.next())
			{
				fjxx = rs.getString(1);
			}
		} catch (Exception e) {
				logger.error("查找最大序号失败",e);
				return fjxx;
		}finally{
			DBUtils.close(null, null, pst, rs);
		}
		return fjxx;
	}
	
	/**
	 * 保存附件 序号,邮编号，序号，文件码，附件
	 * @param lshm String
	 * @param xh String
	 * @param xfjm String
	 * @param path String
	 */
	public void saveFj(String lshm, String xh,String xfjm,String path)throws Exception{
		
		// Streams the file at path into XXFJ, stamps FJRQ with the current time, and deletes the
		// file only after executeUpdate returns.
		String sql = "INSERT INTO SOA_WSXX_FJ(LSHM,XH,XFJM,XXFJ,FJRQ) VALUES(?,?,?,?,?)";
		Connection con = null;
		PreparedStatement pst = null;
		int i = 1;
		try {
			con = WebAppContext.getConn();
			pst = con.prepareStatement(sql);
			pst.setString(i++, lshm);//0
			pst.setString(i++, xh);//1
			pst.setString(i++, xfjm);//2
			
			File file = new File(path);			
			FileInputStream fis = new FileInputStream(file);
			
			// For a FileInputStream, available() gives the bytes remaining in the file, which
			// serves here as the stream length.
			pst.setBinaryStream(i++, (InputStream)fis, fis.available());
			pst.setTimestamp(i++, new Timestamp((new java.util.Date()).getTime()));
			pst.executeUpdate();
			if (fis != null) {		
				fis.close(); 
				if (file.exists())
				{
					if (file.delete())
					{
						logger.info("delete success");
					}					
				}					
			}
		} catch (Exception e) {
			logger.error("保存附件失败",e);
			throw e;
		}finally{
			DBUtils.close(con, null, pst, null);
		}
	}
	
	/**
	 * 复制本地附件
	 * @param lshm String 新邮件编号
	 * @param oldlshm String 旧邮件编号
	 */
	public void copyFj(String lshm,String oldlshm) {		
		java.sql.Date date = new java.sql.Date((new java.util.Date()).getTime());
		String sql = "INSERT INTO SOA_WSXX_FJ(LSHM,XH,XFJM,XXFJ,FJRQ) ";
		// Duplicates every attachment row of oldlshm under the new lshm, keeping XH, name and
		// content and setting FJRQ to now. This includes any '00' body row. For example, old rows
		// 00, 01 and 02 produce three new rows.
		sql += " (SELECT ?,XH,XFJM,XXFJ,? FROM SOA_WSXX_FJ WHERE LSHM=?)" ;
		try{
			Object[] param = {lshm,date,oldlshm};
			int[] types = {Types.VARCHAR,Types.TIMESTAMP,Types.VARCHAR};
			getJdbcTemplate().update(sql,param,types);
			
		}catch(RuntimeException re){
			logger.error(sql,re);
			throw re;
		}
	}
	
	/**
	 * 邮件正文保存至附件表中
	 * @param lshm String
	 * @param nr String
	 */
	public void saveNr(String lshm,String nr){
		// When called from sendMail, nr has already passed through MimeUtility.encodeText, whose
		// output is ASCII, so the platform default charset does not alter these bytes.
		byte b[] = nr.getBytes();
		String sql = "INSERT INTO SOA_WSXX_FJ(LSHM,XH,XFJM,XXFJ,FJRQ) VALUES(?,?,?,?,?)";
		java.sql.Date fjrq = new java.sql.Date((new java.util.Date()).getTime());
		// XH "00" marks the body row. getNr selects it and fjCount skips it.
		Object[] param = {lshm,"00","本条记录存放邮件正文信息,编号00",b,new Timestamp(fjrq.getTime())};
		int[] types = {Types.VARCHAR,Types.VARCHAR,Types.VARCHAR,Types.BINARY,Types.TIMESTAMP};
		try{
			getJdbcTemplate().update(sql,param,types);
		}catch(RuntimeException re){
			logger.error("保存邮件正文失败\n"+sql,re);
			throw re;
		}
	}
	/**
	 * 取邮件正文
	 * @param lshm
	 * @return
	 */
	public String getNr(String lshm){
		Connection con = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		String nr="";
		byte[] content = null;
		// Only sybase, db2, mysql and oracle are handled. Any other value leaves content null and
		// returns "".
		String dbtype = WebAppContext.getWebConfig().getDbType();
		String sql = "SELECT XXFJ FROM SOA_WSXX_FJ WHERE LSHM = ? AND XH ='00'" ;
		try {
			con = WebAppContext.getFrameConn();
			pst = con.prepareStatement(sql);			
			pst.setString(1, lshm);
			rs = pst.executeQuery();
			if(rs.next())
			{
				if (dbtype.equals("sybase")||dbtype.equals("db2")||dbtype.equals("mysql")) {
					content = rs.getBytes(1);
				} else if (dbtype.equals("oracle")) {
					// Oracle returns the column as a Blob, which is drained in 1024-byte chunks
					// into a byte array.
					Blob blob = rs.getBlob("XXFJ");
					if (blob != null) {
						InputStream inStream = blob.getBinaryStream();
						ByteArrayOutputStream bot = new java.io.ByteArrayOutputStream();
						byte[] b = new byte[1024];
						int len = 0;
	
						while ((len = inStream.read(b)) != -1) {
							bot.write(b, 0, len);
						}
						content = bot.toByteArray();
						bot.close();
						inStream.close();
					}
				}
			}
			if(content!=null){
				// Bytes are read as GBK, and decodeText then reverses the encodeText applied in
				// sendMail. Text that is not an encoded word is returned unchanged.
				nr = new String(content,"gbk");
				nr = MimeUtility.decodeText(nr);
			}
		} catch (Exception e) {
				logger.error("取邮件正文失败",e);
				return nr;
		}finally{
			DBUtils.close(con, null, pst, rs);
		}
		return nr;
	}
	
	/**
	 * @param lshm String 邮件编号
	 * @param yhdm String 发送人员
	 * @param fjxx String 附件信息
	 * @param map HashMap<String,String> jsr|jsrtxt|zhut
	 */
	public void savaFjx(String lshm,String yhdm,String fjxx,HashMap<String,String> map){
		
		String jsrs = map.get("jsr");
		String jsrtxt = map.get("jsrtxt");
		String zhut = map.get("zhut");
		String fsrq =formatDate();
		String fssj =formatTime();
		String sql = "INSERT INTO SOA_WSXX_FJX(LSHM,SFRR,FSRQ,FSSJ,ZHUT,JSRR,JSRRTXT,DELE,XXBJ,FJXX) VALUES(?,?,?,?,?,?,?,?,?,?)";
		// DELE and XXBJ are fixed to "2". The date and time come from two separate clock reads in
		// formatDate and formatTime.
		Object[] param = {lshm,yhdm,fsrq,fssj,zhut,jsrtxt,jsrs,"2","2",fjxx};
		int[] types = {Types.VARCHAR,Types.VARCHAR,Types.VARCHAR,Types.VARCHAR,Types.VARCHAR,Types.VARCHAR,Types.LONGVARCHAR,Types.VARCHAR,Types.VARCHAR,Types.VARCHAR};
		try{
			getJdbcTemplate().update(sql,param,types);
		}catch(RuntimeException re){
			logger.error("插入发件箱件箱失败",re);
			throw re;
		}
	}
	
	/**
	 * @param lshm String 邮件编号
	 * @param yhdm String 发送人员
	 * @param fjxx String 附件信息
	 * @param map HashMap<String,String> jsr|zhut
	 */
	public void saveSjx(String lshm,String yhdm,String fjxx,HashMap<String,String> map){
		String jsrs = map.get("jsr");
		String zhut = map.get("zhut");		
		String fsrq = formatDate(); 
		String fssj = formatTime();
		String sql = "INSERT INTO SOA_WSXX_SJX(LSHM,XH,SFRR,FSRQ,FSSJ,ZHUT,JSRR,JSRQ,JSSJ,JSBZ,DELE,XXBJ,FJXX) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?)";
		int[] types = {Types.VARCHAR,Types.INTEGER,Types.VARCHAR,Types.VARCHAR,Types.VARCHAR,Types.VARCHAR,Types.VARCHAR,Types.VARCHAR,Types.VARCHAR,Types.VARCHAR,Types.VARCHAR,Types.VARCHAR,Types.VARCHAR};

		// Only indexes from 1 upward are used, so the segment before the first comma never gets a
		// row. For example, ",u1|n1,u2|n2" gives two rows with XH "01" and "02", and a value with
		// no comma gives none. A null jsr throws a NullPointerException.
		String[] jsr = jsrs.split(",");//每个接收人格式: 用户代码|姓名
		// Each recipient is a separate update. A failure stops the loop, but this method does not
		// remove rows already written for earlier recipients.
		for(int i=1;i<jsr.length;i++){
			Object[] param = {lshm,to2bit(i),yhdm,fsrq,fssj,zhut,jsr[i],"","","2","2","2",fjxx};
			try{
				getJdbcTemplate().update(sql,param,types);
			}catch(RuntimeException re){
				logger.error("插入收件箱失败",re);
				throw re;
			}
		}
	}
	
	/**
	 * 新邮件转发附件与正文保存
	 * @param request
	 * @param lshm
	 * @param fjxx
	 * @param forward boolean 是否转发操作
	 * @param hasupload boolean 是否有新附件
	 * @param map HashMap<String,String> oldfjbh|nr
	 * @throws UnsupportedEncodingException 
	 */
	public void sendMail(HttpServletRequest request,String lshm,String fjxx,boolean forward,boolean hasupload,HashMap<String,String> map) 
		throws UnsupportedEncodingException {
		
		String oldfjbh = map.get("oldfjbh");
		String nr = map.get("nr");
		
		// Runs before the try, so an unsupported charset surfaces as UnsupportedEncodingException
		// rather than being wrapped.
		nr = MimeUtility.encodeText(nr, "gb2312", "B");//邮件正文编码
		
		HttpSession session = null;
		UserBean user = null;
		String yhdm = "";
		try {
			session = request.getSession();
			user = (UserBean)session.getAttribute("user");
			yhdm = user.getYhdm();
			
			//新建附件或转发新上传附件
			if (forward){
				if(hasupload){//是否有新附件
					copyFj(lshm,oldfjbh);//复制本地附件
				}
			}
			if(!forward){
				saveNr(lshm,nr);//保存邮件正文
			}
			savaFjx(lshm,yhdm,fjxx,map);
			saveSjx(lshm,yhdm,fjxx,map);
		} catch (Exception e) {
			logger.error("发送邮件失败",e);
			throw new RuntimeException("发送邮件失败", e);
		} 
	}
		
	/**
	 * workbench专用发送邮件 可单次群发
	 * @param request
	 * @param lshm string 邮件编号
	 * @param jsrs string 用|分割（用户代码|姓名)
	 * @param jsrtxt string 用]分割（姓名])
	 * @param zhut string 主题
	 * @param nr	string 邮件正文
	 */
	public void sendMail(HttpServletRequest request,String lshm,String jsrs,String jsrtxt,String zhut,String nr)  {
		
		HttpSession session = null;
		UserBean user = null;
		String yhdm = "";
		try {
			session = request.getSession();
			user = (UserBean)session.getAttribute("user");
			yhdm = user.getYhdm();
			
			HashMap<String,String> map = new HashMap<String,String>();
			map.put("jsr", jsrs);
			map.put("jsrtxt", jsrtxt);
			map.put("zhut", zhut);
			
			nr = MimeUtility.encodeText(nr, "gb2312", "B");
			
			saveNr(lshm,nr);//保存邮件正文
			savaFjx(lshm,yhdm,"",map);
			saveSjx(lshm,yhdm,"",map);
		} catch (Exception e) {
			logger.error("发送邮件失败",e);
			throw new RuntimeException("发送邮件失败", e);
		} 
	}
	/**
	 * 统计
	 * @return
	 */
	public int tj(String sql){
		try{
			return getJdbcTemplate().queryForList(sql).size();
		}catch(RuntimeException e){
			logger.error("统计失败 "+sql,e);
			throw e;
		}		
	}
	/**
	 * 获取当前时间 String 时:分:秒
	 */
	public String formatTime()
	{
		// A new formatter is made on each call, so no SimpleDateFormat instance is shared between
		// threads.
		SimpleDateFormat sd = new SimpleDateFormat("HH:mm:ss");
		Date date = new Date();
		String tp = sd.format(date);
		return  tp;
	}
	/**
	 * 获取当前日期 String
	 */
	public String formatDate()
	{
		// Produces eight digits (year, month, day) with no separators, which is the value stored
		// in FSRQ.
		SimpleDateFormat sd = new SimpleDateFormat("yyyyMMdd");
		Date date = new Date();
		String tp = sd.format(date);
		return tp;
	}
	/**
	 * 数字转化字符串，如果数字小于10，返回带0前缀字符
	 * 例如：1 返回 01
	 * @param num
	 * @return
	 */
	public String to2bit(int num){
		String txt = "";
		// The pattern "00" pads to at least two digits: 1 gives "01", 12 gives "12", and 123 gives
		// "123".
		DecimalFormat def=new DecimalFormat("00");
		txt = def.format(num);
		return txt;
	}
	/**
	 * 查询用户小组和共享小组
	 * @param yhdm
	 * @return
	 */
	public List<Map<String,Object>> findXZByYhdm(String yhdm){
		logger.debug("查询用户小组和共享小组");
		List<Map<String,Object>> list = new ArrayList<Map<String,Object>>();
		// The first branch gives groups owned by yhdm, tagged TYPE '1'.
		String sql = "SELECT XZH,YHDM,XZMC,SFGX,PXH,'1' AS TYPE FROM SOA_WSXX_XZ WHERE YHDM=? ";
		sql += "UNION ";
		// The second branch gives groups owned by others and shared with yhdm through
		// SOA_WSXX_XZGX, tagged TYPE '2'. It keeps only groups with SFGX '1' and SFJY not '1'. The
		// two-argument ISNULL is the Sybase/SQL Server form.
		sql += "SELECT XZ.XZH,YHDM, XZMC, SFGX, GX.PXH ,'2' AS TYPE FROM ";
		sql += "SOA_WSXX_XZ XZ,SOA_WSXX_XZGX GX WHERE XZ.XZH=GX.XZH AND GX.GXYHDM=? AND XZ.YHDM<>? ";
		sql += "AND ISNULL(XZ.SFGX,'')='1' AND ISNULL(XZ.SFJY,'')<>'1' ORDER BY PXH ASC";
		
		try {
			list = getJdbcTemplate().queryForList(sql, new Object[]{yhdm, yhdm, yhdm});
		} catch (RuntimeException re) {
			logger.error("查询用户小组和共享小组失败",re);
			throw re;
		}
		return list;
	}
	
}
