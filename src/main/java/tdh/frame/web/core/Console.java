/*
 * Prints console lines of the form [appid] timestamp message, using TDH when the application id is
 * an empty string.
 */
package tdh.frame.web.core;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import tdh.frame.web.context.WebAppContext;

public class Console {

	/**
	 * 获得格式化的时间，供打印输出使用
	 */
	public static String getNowStr(){
		// A new formatter on each call keeps concurrent callers from sharing one SimpleDateFormat,
		// which is not thread-safe.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
		return sdf.format(Calendar.getInstance().getTime());
	}
	
	/**
	 * 输出信息到控制台
	 * @param msg
	 */
	public static void print(String msg){
		String appid = WebAppContext.getAppIDEx();
		if("".equals(appid))
			appid="TDH";
		System.out.println("["+appid+"] "+getNowStr()+" "+msg);
	}
}
