/*
 * Writes instant messages as rows of a textmessages table reached through MsgDBConnection. The
 * shorter overloads fill in a fixed sender code and the colour token clRed, then pass to
 * sendMsg(from, to, text, colour), which splits a comma-separated recipient list; sendMsg2 instead
 * pairs recipients with texts by index. Both methods insert one row per accepted recipient in one
 * transaction, roll back and rethrow on failure, and release the connection and statement in
 * finally.
 */
package tdh.frame.message;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.List;

import tdh.frame.common.UtilComm;
import tdh.frame.web.log.Logger;

/**
 * 功能描述:发送即时消息到对方的短信系统<br>
 */
public final class MsgFunc{
	
	/**
	 * 功能描述:发送即时消息到对方的短信系统
	 */	
	
	public void sendMsg(String tousers, String nr) throws Exception {
		sendMsg("tdhkf", tousers, nr);
	}
	public void sendMsgColor(String tousers, String nr,String color) throws Exception{
		sendMsg("tdhkf", tousers, nr,color);
	}
	public void sendMsg(String fromuser,String tousers, String nr) throws Exception {
		sendMsg(fromuser, tousers,nr, "clRed");
	}
	/**
	 * 按多个用户发送消息
	 * @param fromuser
	 * @param tousers
	 * @param nrarr
	 * @throws Exception
	 */
	public void sendMsg2(String fromuser,List<String> tousers,List<String> nrarr)throws Exception{
		Connection conn = null;
		PreparedStatement pst = null;
		// sendMsg2 takes no colour, so every row it writes uses the clRed token, giving the font
		// string "宋体", 9, [], [clRed].
		String color="clRed";
		try{
			conn = MsgDBConnection.getConnection();
			conn.setAutoCommit(false);
			// The database computes senddatetime as minutes since 1900-01-01 divided by 1440,
			// which gives fractional days, plus 2; 36 hours past that date gives 2160/1440+2 =
			// 3.5.
			String sql = "insert into textmessages(sender,receiver,messageid,senddatetime,fontstr,messagestr,isreaded) values " +
					"(?,?,0,datediff(mi,'1900-01-01',getdate())/1440.0+2,?,?,0)";
		
			String font = "\"宋体\", 9, [], ["+color+"]";

			pst = conn.prepareStatement(sql);
			//将接收人一行一行传入短信接口表
			int i=0;
					for (String user : tousers) {
						String nr=nrarr.get(i);
						// && binds tighter than ||, so a user is skipped if empty, or if exactly
						// six characters long with a leading digit: "123456" is skipped, "a23456"
						// is sent.
						if (UtilComm.isEmpty(user) || user.length() == 6
								&& Character.isDigit(user.charAt(0))) {
							// 空用户或以数字开头的6位用户，不发送
						}else{
							pst.setString(1, fromuser);
							pst.setString(2, user);
							pst.setString(3, font);
							pst.setString(4, nr);
							pst.executeUpdate();	
							
						}
						i++;
					}
			// The commit comes only after every row is inserted, so the recipients get all of the
			// messages or none.
			conn.commit();
		}catch(Exception e){
			e.printStackTrace();
			try {
				if(conn != null)
					conn.rollback();
			} catch (Exception e1) {
				throw e1;
			}
			Logger.error("发送消息出错", e);
			throw e;
		} finally {
			MsgDBConnection.close(conn, null, pst, null);
		}
	}
	
	public void sendMsg(String fromuser,String tousers, String nr,String color) throws Exception {
		Connection conn = null;
		PreparedStatement pst = null;
		try {
			conn = MsgDBConnection.getConnection();
			conn.setAutoCommit(false);
			String sql = "insert into textmessages(sender,receiver,messageid,senddatetime,fontstr,messagestr,isreaded) values " +
					"(?,?,0,datediff(mi,'1900-01-01',getdate())/1440.0+2,?,?,0)";
			// split drops trailing empty strings, so "a,b," gives [a, b]; inner empties such as
			// "a,,b" survive and are skipped below. Names are not trimmed, so " a" is stored with
			// its space.
			String[] list = tousers.split("\\,");
			String font = "\"宋体\", 9, [], ["+color+"]";
			pst = conn.prepareStatement(sql);
			//将接收人一行一行传入短信接口表
			for (String user : list) {
				if (user == null || user.trim().equals("") || user.length() == 6
						&& Character.isDigit(user.charAt(0))) {
					// 空用户或以数字开头的6位用户，不发送
				}else{
					pst.setString(1, fromuser);
					pst.setString(2, user);
					pst.setString(3, font);
					pst.setString(4, nr);
					pst.executeUpdate();	
				}
			}
			conn.commit();
		} catch (Exception e) {
			e.printStackTrace();
			try {
				if(conn != null)
					conn.rollback();
			} catch (Exception e1) {
				throw e1;
			}
			Logger.error("发送消息出错", e);
			throw e;
		} finally {
			MsgDBConnection.close(conn, null, pst, null);
		}
	}
	
}
