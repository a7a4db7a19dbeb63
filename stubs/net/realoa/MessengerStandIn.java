/*
 * 替代件：TDH Messenger（RealOA）即时通讯服务器无法获得。这是一个普通的 SOAP 替代服务（Axis 1.4 发布于 /messenger/MessengerService），
 * 只应答 TDHMessengerClient 调用的 SendSystemMessageToUsers：为每个接收用户记下一条系统消息，返回未能送达的用户数（0 即全部送达）。
 */
package net.realoa;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MessengerStandIn {

	/** 已收到的消息，每条为 {用户, 标题, 内容} */
	private static final List<String[]> MESSAGES = Collections.synchronizedList(new ArrayList<String[]>());

	// 调用方以文本传送各参数（包括数值与布尔值）
	public int SendSystemMessageToUsers(String username, String password, String messageType, String autoOpenWindow, String position, String left,
			String top, String width, String height, String title, String content, String url, String autoCloseTime, String users) {
		int failed = 0;
		for (String user : (users == null ? "" : users).split(",")) {
			if (user.trim().length() == 0)
				failed++;
			else
				MESSAGES.add(new String[] { user.trim(), title, content });
		}
		return failed;
	}

	public static List<String[]> getMessages() {
		return MESSAGES;
	}
}
