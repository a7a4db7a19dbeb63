/*
 * Deletes backup copies of attachments whose records are dated one month before today. doClear
 * finds the wsxxBackUp folder under the web root and stops early if it is absent. Otherwise it
 * queries SOA_WSXX_FJ for that day's rows and deletes the file named after each row, printing
 * exceptions and closing JDBC resources in finally.
 */
package tdh.frame.wsxx.service;

import java.io.File;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.apache.log4j.Logger;

import tdh.frame.common.DBUtils;
import tdh.frame.system.service.BfkzService;

/***
 * 清理附件
 */
public class ClearFj {
	
private static final Logger logger = Logger.getLogger(ClearFj.class);
	
	public void doClear() {
		Connection conn = null;
		Statement st = null; 
		ResultSet rs = null;
		try {
			Calendar calendar = Calendar.getInstance();  
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd"); 
			calendar.add(Calendar.MONTH, -1);
			String rq = sdf.format(calendar.getTime());
			StringBuilder sql = new StringBuilder();
			// This is a string comparison: it keeps FJRQ values above the bare yyyyMMdd date and
			// no later than that date plus 23:59:59, which are that day's timestamps.
			sql.append("SELECT LSHM,XH,XFJM FROM SOA_WSXX_FJ WHERE FJRQ > '").append(rq).append("'");
			sql.append(" and FJRQ <= '").append(rq).append(" 23:59:59'");
			String filePath = ClearFj.class.getResource("ClearFj.class").toString();
			int index = filePath.indexOf("WEB-INF");;
			// Keeps the text between the URL scheme and WEB-INF. Six characters are skipped when a
			// drive letter follows file:/, so the path starts at the drive; otherwise five are
			// skipped, keeping the leading slash.
			filePath = filePath.substring(filePath.matches("^file:/[A-Za-z]:.*") ? 6 : 5, index);
			filePath = filePath+"wsxxBackUp";
			File file = new File(filePath);
			if(!file.exists()){
				return;
			}
			conn = BfkzService.getConnection();
			st = conn.createStatement();
			rs = st.executeQuery(sql.toString());
			String fileName = null;
			while(rs.next()){
				// The file name is LSHM, an underscore, XH, then the extension
				// WsxxService.getFileExt returns for XFJM.
				fileName = filePath + "/" + rs.getString(1) + "_" + rs.getString(2)
						+ WsxxService.getFileExt(rs.getString(3));
				System.out.println(fileName);
				File file1 = new File(fileName);
				if((file1.exists())){
					if((file1.exists())){
						boolean bool = file1.delete();
						if (bool) {
							logger.info("delete success");
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			DBUtils.close(conn, st, rs);
		}
	}
}
