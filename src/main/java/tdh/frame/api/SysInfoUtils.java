/*
 * Builds small XML fragments that describe a department or a user. Each field value is passed
 * through Base64Helper.encode before it is placed between its tags.
 */
package tdh.frame.api;

import tdh.frame.system.TUser;
import tdh.frame.xtgl.TDepart;
import tdh.security.encryption.Base64Helper;

public class SysInfoUtils {

	public static final String TYPE_BM = "bm";
	
	public static final String TYPE_USER = "user";
	
	
	/**
	 * Produces <DEPART><BMDM>…</BMDM><BMMC>…</BMMC></DEPART> from bmdm and bmmc. A null depart
	 * throws NullPointerException.
	 */
	public static String buildDeprtInfo(TDepart depart){
		StringBuilder xml=new StringBuilder();
		xml.append("<DEPART>");
		xml.append("<BMDM>").append(Base64Helper.encode(depart.getBmdm())).append("</BMDM>");
		xml.append("<BMMC>").append(Base64Helper.encode(depart.getBmmc())).append("</BMMC>");
		xml.append("</DEPART>");
		return xml.toString();
	}
	
	
	
	/**
	 * Produces <USER><YHDM>…</YHDM><YHXM>…</YHXM></USER> from yhdm and yhxm, encoded the same way
	 * as buildDeprtInfo.
	 */
	public static String buildUSerInfo(TUser user){
		StringBuilder xml=new StringBuilder();
		xml.append("<USER>");
		xml.append("<YHDM>").append(Base64Helper.encode(user.getYhdm())).append("</YHDM>");
		xml.append("<YHXM>").append(Base64Helper.encode(user.getYhxm())).append("</YHXM>");
		xml.append("</USER>");
		return xml.toString();
	}
	
}
