/*
 * Queues a text message for an SMS platform by inserting one row into its outbound table, using a
 * temporary connection looked up under the szmsg key, and reports the outcome as a boolean.
 */
package tdh.frame.api.msg;

import java.sql.Connection;
import java.sql.PreparedStatement;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import tdh.frame.common.DBUtils;
import tdh.frame.web.context.WebAppContext;

public class SzMSGClient {
	private static final Log log = LogFactory.getLog(SzMSGClient.class);
	public static final String CFG_KEY="szmsg";
	public boolean sendMailDB(String lxdh, String mail,String appid) {
		log.debug("sendMail>>>>开始发送消息到短信平台...");
		Connection msgConn=null;
		PreparedStatement pst = null;
		// Only the phone number, content and service id vary; the other columns are fixed, and
		// getdate() sets the insert time on the database side.
		String sql ="insert into TBL_SMS_SNDTMP ( USER_MBLPHONE, SMS_SPPORT, SMS_MSGFORMAT, SMS_CONTENT,SMS_REPORT, SMS_INTIME, SMS_OPERATOR, SMS_LINKID, SMS_SERVICEID, SMS_FEECODE, SMS_FEETYPE, SMS_MOMTFLAG, SMS_CLIENTID,SMS_SUBID,UCUID, SMS_COUNT) values ( ?, '', 15, ?, 1, getdate(),10000, '', ?, 0, 0, 0, 100001, '', 'KLTX', 1)";
		try {
			msgConn=WebAppContext.getTempConn(CFG_KEY);
			if(msgConn==null){
				log.error("短息平台连接获取失败！");
				return false;
			}
			pst = msgConn.prepareStatement(sql);
			pst.setString(1, lxdh);
			pst.setString(2, mail);
			pst.setString(3, appid);
			int x = pst.executeUpdate();
			// Commits only when exactly one row was inserted; a null connection or any exception
			// returns false.
			if (x == 1) {
				msgConn.commit();
			}
		} catch (Exception e) {
			log.error("sendMailDB>>>>失败!!!",e);
			return false;
		} finally {
			DBUtils.close(msgConn, pst, null);
		}
		return true;
	}
}
