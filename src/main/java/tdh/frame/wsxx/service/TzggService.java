/*
 * Maintains announcement rows in OA_YNGG through plain JDBC. saveTzgg inserts or updates a row
 * with a body document read from the user's upload file, then clears and fills up to three
 * attachment slots. It draws new keys from newLshm, which reads the current maximum through
 * getLatestBh. The other methods delete a row, read its attachment names or fields into maps, and
 * render its posters as HTML options or a JavaScript tree. Each method opens and closes its own
 * connection from WebAppContext, and errors are printed and yield false, empty maps or partial
 * text.
 */
package tdh.frame.wsxx.service;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import tdh.frame.common.DBUtils;
import tdh.frame.common.UserBean;
import tdh.frame.common.UtilComm;
import tdh.frame.web.context.WebAppContext;

public class TzggService {

	private static final Log MYLOG = LogFactory.getLog(TzggService.class);
	
	/***
	 * 保存/编辑发文
	 * @throws Exception 
	 */
	@SuppressWarnings("resource")
	public boolean saveTzgg(HttpServletRequest request, Map<String,String> map, String[] path) throws Exception{
		// Every form value except bmfb is trimmed.
		String act = UtilComm.trim(map.get("action"));
		String lshm = UtilComm.trim(map.get("lshm"));
		String zhut = UtilComm.trim(map.get("zhut"));
		String bmfb = map.get("bmfb");
		String djbm = UtilComm.trim(map.get("djbm"));
		String sfbm = UtilComm.trim(map.get("sfbm"));
		String fbrq = UtilComm.trim(map.get("fbrq"));
		String fbqx = UtilComm.trim(map.get("fbqx"));
		String djrr = UtilComm.trim(map.get("djrr"));
		String ipadd = UtilComm.trim(map.get("ipadd"));
		String clearfj1 = UtilComm.trim(map.get("clearfj1"));
		String clearfj2 = UtilComm.trim(map.get("clearfj2"));
		String clearfj3 = UtilComm.trim(map.get("clearfj3"));
		String sql = "";
		Connection con = null;
		PreparedStatement pst = null;
		Statement stmt = null;
		ResultSet rs = null;
		boolean rtn = true;
		int i = 1;
		int length = 0;
		InputStream inputFile = null;
		String fjm = "";
		try{
			con = WebAppContext.getFrameConn();
			// With autocommit on, each statement commits separately. If a later attachment step
			// fails, the row written earlier stays and the method returns false.
			con.setAutoCommit(true);
			HttpSession session = request.getSession();
			// The session must hold a UserBean under "user"; otherwise the resulting exception is
			// caught and false is returned.
			UserBean user = (UserBean)session.getAttribute("user");
			String yhdm = user.getYhdm();
			String fydm = user.getFydm();
			Timestamp ts = new Timestamp(System.currentTimeMillis());
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date date = sdf.parse(fbrq+" 00:00:00");
			// Only action "new" gets a fresh serial from newLshm; any other action updates the row
			// keyed by the lshm from the map. Both statements take the same twelve parameters in
			// the same order, ending with LSHM and FYDM, so one binding sequence serves both.
			if(act.equals("new")){
				lshm = newLshm(con,user.getFydm());
				sql = "insert into OA_YNGG(BMFB,BMMC,SFBM,ZHUT,FBRQ,FBQX,DJR,DJRQ,ZW,IPADDR,LSHM,FYDM)";
				sql = sql + " values(?,?,?,?,?,?,?,?,?,?,?,?)";
			}else{
				sql = "update OA_YNGG set BMFB=?,BMMC=?,SFBM=?,ZHUT=?,FBRQ=?,FBQX=?,DJR=?,DJRQ=?,ZW=?,IPADDR=? " +
						"where LSHM=? and FYDM = ?";
			}
			//写入正文
			File file = new File(request.getRealPath("/")+"/upload/"+UtilComm.encode(yhdm)+".doc");
			inputFile = new FileInputStream(file);
			length = (int)file.length();
			pst = con.prepareStatement(sql);
			pst.setString(i++, bmfb);
			pst.setString(i++, djbm);
			pst.setString(i++, sfbm);
			pst.setString(i++, zhut);
			date = sdf.parse(fbrq+" 00:00:00");
			pst.setTimestamp(i++, new Timestamp(date.getTime()));
			date = sdf.parse(fbqx+" 00:00:00");
			pst.setTimestamp(i++, new Timestamp(date.getTime()));
			pst.setString(i++, djrr);
			pst.setTimestamp(i++, ts);
			pst.setBinaryStream(i++,inputFile,length);
			pst.setString(i++, ipadd);
			pst.setString(i++, lshm);
			pst.setString(i++, fydm);
			pst.executeUpdate();
			pst.close();

			//清除原文件
			if(clearfj1.equals("2")||clearfj2.equals("2")||clearfj3.equals("2")){
				sql = "update OA_YNGG set ";
				if(clearfj1.equals("2")){
					sql = sql + "WJM = NULL,FJNR = NULL,";
				}
				if(clearfj2.equals("2")){
					sql = sql + "WJM2 = NULL,FJNR2 = NULL,";
				}
				if(clearfj3.equals("2")){
					sql = sql + "WJM3 = NULL,FJNR3 = NULL,";
				}
				sql = sql.substring(0, sql.length() - 1);
				sql = sql + " where LSHM = ? and FYDM = ?";
				pst = con.prepareStatement(sql);
				pst.setString(1, lshm);
				pst.setString(2, fydm);
				pst.executeUpdate();
				pst.close();
			}
			
			//写入新上传的文件（根据之前的数据）
			String k = "";
			int l = 0;
			// Each non-null path entry has the form name|filepath. path needs at least three
			// elements, and an entry without "|" makes substring throw. Both cases are caught and
			// return false.
			for(int j=0;j<3;j++){
				if(path[j]==null){continue;}
				l = j + 1;
				// Picks the target slot. If slot 1 already holds a file (flag "1"), the upload
				// moves to slot 2, and if slot 2 is taken it moves on to 3. For example, path[0]
				// with clearfj1 "1" and clearfj2 "2" lands in WJM2/FJNR2.
				if(l == 1&&clearfj1.equals("1")){l = 2;}
				if(l == 2&&clearfj2.equals("1")){l = 3;}
				// Slot 1 uses the unsuffixed columns WJM and FJNR.
				if(l == 1){k = "";}
				else{k = String.valueOf(l);}
				sql = "update OA_YNGG set WJM"+k+" = ?,FJNR"+k+" = ? where LSHM = ? and FYDM = ?";
				// Closes the previous statement and file stream before a new attachment reuses
				// both variables.
				pst.close();
				inputFile.close();
				pst = con.prepareStatement(sql);
				int p1 = path[j].indexOf("|");
				fjm = path[j].substring(0, p1);
				file = new File(path[j].substring(p1+1));
				inputFile = new FileInputStream(file);
				length = (int)file.length();
				pst.setString(1,fjm);
				pst.setBinaryStream(2, inputFile, length);
				pst.setString(3, lshm);
				pst.setString(4, fydm);
				pst.executeUpdate();
				// Marks the slot as occupied so a later upload in this loop moves past it.
				if(l == 1){clearfj1 = "1";}
				if(l == 2){clearfj2 = "1";}
				if(l == 3){clearfj3 = "1";}
			}
		}catch(Exception e){
			rtn = false;
			e.printStackTrace();
		}finally{
			DBUtils.closeResultSet(rs);
			DBUtils.closePStatement(pst);
			DBUtils.closeStatement(stmt);
			DBUtils.closeConnection(con);
			if(inputFile != null){
				inputFile.close();
			}
		}
		return rtn;
	}
	
	/***
	 * 生成流水号（年月日+4位序列号）
	 * @throws Exception 
	 */
	public String newLshm(Connection con,String fydm) throws Exception{
		// Builds today's yyMMdd prefix plus a four-digit sequence per court. If the maximum is
		// prefix0007, bh "0007" becomes "0008"; with no row, the result is prefix0001. After 9999,
		// the last four digits of 00010000 give 0000.
		String lshm = "";
		String bh = "";
		String sql = "";
		SimpleDateFormat sd = new SimpleDateFormat("yyMMdd");
		Date date =new Date();  
		String dt2 = sd.format(date);
		try{
			sql = "SELECT MAX(LSHM) FROM OA_YNGG WHERE FYDM = '"+fydm+"'"
					+" and LSHM LIKE '"+dt2+"%'  ";
			lshm = getLatestBh(con,sql);
			// A MAX over no rows returns NULL, and getLatestBh returns "" on error or no row, so
			// both cases start a new sequence.
			if(lshm==null)    lshm="";
			else lshm=lshm.trim();
			if(lshm.equals("")) lshm = dt2+"0001";
			else{
				bh = lshm.substring(6);
				bh="000"+(Integer.parseInt(bh)+1);
				bh=bh.substring(bh.length()-4);
				lshm = dt2+bh;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return lshm;
	}
	
	/**
	 * 查询流水号
	 * @throws Exception 
	 */
	public String getLatestBh(Connection con,String sql) throws Exception{
		// Returns the first column of the first row, or "" when there is no row or the query
		// fails.
		String bh="";
		Statement st = null;
		ResultSet rs = null;
		try{
			st = con.createStatement();
			rs = st.executeQuery(sql);
			if(rs.next()){
				bh = rs.getString(1);
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			DBUtils.close(null, st, null, rs);
		}
		return bh;
	}
	
	/**
	 * 删除发文
	 * @throws Exception 
	 */
	public boolean delTzgg(String fydm,String lshm) throws Exception{
		String sql = "";
		Connection con = null;
		PreparedStatement pst = null;
		boolean rtn = true;
		try{
			con = WebAppContext.getFrameConn();
			con.setAutoCommit(true);
			// true means only that no exception occurred; the result is still true when no row
			// matched.
			sql = "delete OA_YNGG where FYDM = ? and LSHM = ?";
			pst = con.prepareStatement(sql);
			pst.setString(1, fydm);
			pst.setString(2, lshm);
			pst.executeUpdate();
		}catch(Exception e){
			rtn = false;
			e.printStackTrace();
		}finally{
			DBUtils.closePStatement(pst);
			DBUtils.closeConnection(con);
		}
		return rtn;
	}
	
	/**
	 * 获取发文附件信息
	 * @throws Exception 
	 */
	public HashMap<String,String> getTzggFjxx(String fydm,String lshm) throws Exception{
		String sql = "";
		Connection con = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		HashMap<String,String> rtn = new HashMap<String,String>();
		String zhut = "";
		String wjm = "";
		String wjm2 = "";
		String wjm3 = "";
		try{
			con = WebAppContext.getFrameConn();
			sql = "select ZHUT,WJM,WJM2,WJM3 from OA_YNGG where FYDM = ? and LSHM = ?";
			pst = con.prepareStatement(sql);
			pst.setString(1, fydm);
			pst.setString(2, lshm);
			rs = pst.executeQuery();
			if(rs.next()){
				zhut = UtilComm.trim(rs.getString("ZHUT"));
				wjm = UtilComm.trim(rs.getString("WJM"));
				wjm2 = UtilComm.trim(rs.getString("WJM2"));
				wjm3 = UtilComm.trim(rs.getString("WJM3"));
				// A blank subject becomes 无主题. Attachment keys are added only for non-blank names,
				// and the map stays empty when no row matches.
				if(zhut.equals("")){zhut = "无主题";}
				rtn.put("zhut", zhut);
				if(!wjm.equals("")){rtn.put("wjm", wjm);}
				if(!wjm2.equals("")){rtn.put("wjm2", wjm2);}
				if(!wjm3.equals("")){rtn.put("wjm3", wjm3);}
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			DBUtils.closeResultSet(rs);
			DBUtils.closePStatement(pst);
			DBUtils.closeConnection(con);
		}
		return rtn;
	}
	
	/**
	 * 获取发文人Option
	 */
	public String getTzggFbrOption(String fydm,boolean empty){
		StringBuilder sb = new StringBuilder();
		Connection con = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		String djr = "";
		String yhxm = "";
		// When empty is true, a blank first option lets the user choose nobody.
		if(empty){sb.append("<option></option>");}
		try{
			con = WebAppContext.getFrameConn();
			String query = "select distinct a.DJR,b.YHXM from OA_YNGG a,T_USER b "
					+ "where a.FYDM = ? and b.DWDM = ? and a.DJR = b.YHDM ";
			pst = con.prepareStatement(query);
			pst.setString(1, fydm);
			pst.setString(2, fydm);
			rs = pst.executeQuery();
			while(rs.next()){
				djr = UtilComm.trim(rs.getString(1));
				yhxm = UtilComm.trim(rs.getString(2));
				// The value is the poster code DJR. The label is the user's name, or the code when
				// the name is blank.
				sb.append("<option value='").append(djr).append("'>");
				if(UtilComm.isEmpty(yhxm)){
					sb.append(djr);
				}else{
					sb.append(yhxm);
				}
				sb.append("</option>");
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			DBUtils.closeResultSet(rs);
			DBUtils.closePStatement(pst);
			DBUtils.closeConnection(con);
		}
		return sb.toString();
	}
	
	/**
	 * 获取发文人Json
	 */
	public String getTzggFbrJson(String fydm){
		StringBuilder sb = new StringBuilder();
		Connection con = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		String djr = "";
		String yhxm = "";
		String bmdm = "";
		String bmdm0 = "";
		boolean first = true;
		try{
			con = WebAppContext.getFrameConn();
			String query = "select distinct b.YHBM,a.DJR,b.YHXM,b.PXH from OA_YNGG a,T_USER b "
					+ "where a.FYDM = ? and b.DWDM = ? and a.DJR = b.YHDM order by b.YHBM,b.PXH";
			pst = con.prepareStatement(query);
			pst.setString(1, fydm);
			pst.setString(2, fydm);
			rs = pst.executeQuery();
			while(rs.next()){
				bmdm = UtilComm.trim(rs.getString(1));
				djr = UtilComm.trim(rs.getString(2));
				yhxm = UtilComm.trim(rs.getString(3));
				// Rows arrive sorted by YHBM, so a new department node opens whenever the
				// department changes, after closing the previous node's children with "]},". For
				// example, rows (A,u1),(A,u2),(B,u3) give
				// [{..'id':'bm_A',..children:[{u1},{u2}]},{..'id':'bm_B',..children:[{u3}]}].
				if(bmdm0.equals("")||!bmdm.equals(bmdm0)){
					if(!bmdm0.equals("")){sb.append("]},");}
					sb.append("{'text':'").append(UtilComm.getBmmc(bmdm)).append("',");
					sb.append("'id':'bm_").append(bmdm).append("',");
					sb.append("'leaf':false,children:[");
					bmdm0 = bmdm;
					first = true;
				}
				// The first child of each department is written without a leading comma.
				if(!first){sb.append(",");}
				sb.append("{'text':'").append(yhxm).append("','id':'").append(djr).append("','leaf':true}");
				first = false;
			}
			if(!bmdm0.equals("")){sb.append("]}");}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			DBUtils.closeResultSet(rs);
			DBUtils.closePStatement(pst);
			DBUtils.closeConnection(con);
		}
		String str = sb.toString();
		if(str.startsWith(",")){
			str = str.substring(1);
		}
		// With no rows, the result is "[]".
		str = "["+str+"]";
		return str;
	}
	
	public HashMap<String, String> getTzggById(String fydm, String lshm) {

		Connection con = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		HashMap<String, String> rtn = new HashMap<String,String>();
		String sql = "select BMFB,BMMC,SFBM,ZHUT,FBRQ,FBQX,DJR,DJRQ,FYDM,WJM,WJM2,WJM3,IPADDR from OA_YNGG " 
                   +"where FYDM = ? and LSHM = ?";

		try {
			con = WebAppContext.getFrameConn();
			pst = con.prepareStatement(sql);
			pst.setString(1, fydm);
			pst.setString(2, lshm);
			rs = pst.executeQuery();
			// Keys follow the column names except that WJM becomes wjm1 and IPADDR becomes ipadd.
			// If several rows match, the last one's values remain.
			while (rs.next()) {
				rtn.put("bmfb", UtilComm.trim(rs.getString("BMFB")));
				rtn.put("bmmc", UtilComm.trim(rs.getString("BMMC")));
				rtn.put("sfbm", UtilComm.trim(rs.getString("SFBM")));
				rtn.put("zhut", UtilComm.trim(rs.getString("ZHUT")));
				rtn.put("fbrq", UtilComm.trim(rs.getString("FBRQ")));
				rtn.put("fbqx", UtilComm.trim(rs.getString("FBQX")));
				rtn.put("djr", UtilComm.trim(rs.getString("DJR")));
				rtn.put("djrq", UtilComm.trim(rs.getString("DJRQ")));
				rtn.put("fydm", UtilComm.trim(rs.getString("FYDM")));
				rtn.put("wjm1", UtilComm.trim(rs.getString("WJM")));
				rtn.put("wjm2", UtilComm.trim(rs.getString("WJM2")));
				rtn.put("wjm3", UtilComm.trim(rs.getString("WJM3")));
				rtn.put("ipadd", UtilComm.trim(rs.getString("IPADDR")));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			DBUtils.closeResultSet(rs);
			DBUtils.closePStatement(pst);
			DBUtils.closeConnection(con);
		}
		return rtn;
	}

}
