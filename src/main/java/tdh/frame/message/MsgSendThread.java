/*
 * Background thread that builds a new-mail notice naming a sender and a subject and sends it to
 * the joined recipient codes through MsgFunc.sendMsg; any failure is logged and ends the thread.
 */
package tdh.frame.message;

import java.util.Set;

import tdh.frame.common.UtilComm;
import tdh.frame.web.log.Logger;

public class MsgSendThread extends Thread {

	private String yhxm;
	private String nr;
	private Set<String> jsrSet;
	
	public MsgSendThread(String yhdm,String nr,Set<String> jsrSet){
		this.yhxm=yhdm;
		this.nr = nr;
		this.jsrSet=jsrSet;
	}

	@Override
	public void run() {
		try {
			StringBuilder tousers = new StringBuilder();
			if(UtilComm.isEmpty(nr)){
				nr = "无主题";
			}
			String xx="您收到"+yhxm+"发送的【"+nr+"】新邮件，请及时查阅。";
			for(String dm:jsrSet){
				// Each code gets a trailing comma, e.g. {a, b} gives "a,b,"; sendMsg's split drops
				// the final empty entry.
				tousers.append(dm).append(",");
			}
			MsgFunc func=new MsgFunc();
			func.sendMsg(MsgDBConnection.FROM_USER,tousers.toString(), xx);
		}catch (Exception e) {
			Logger.error("发送即时消息失败",e);
		}
	}

}
