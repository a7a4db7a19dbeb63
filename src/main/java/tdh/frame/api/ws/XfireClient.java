/*
 * Builds a sync request for one department or user, sends it to a remote XFire service and returns
 * the reply string. Each request is an XML envelope: its head carries the action and a Base64
 * flag, and its body is a CDATA section with the base64 of a flat DEPART or USER element. The tag
 * names match those SynService reads. invoke builds a client from the WSDL URL, calls the named
 * operation and returns the first result, or "error" after any exception.
 */
package tdh.frame.api.ws;

import java.net.MalformedURLException;
import java.net.URL;

import org.codehaus.xfire.client.Client;

import tdh.frame.system.TUser;
import tdh.frame.web.util.StringUtils;
import tdh.frame.web.util.TDHSecurity;
import tdh.frame.xtgl.TDepart;
import tdh.security.encryption.Base64Helper;

public class XfireClient {
	
	private static final String XML_HEADER = "<?xml version=\"1.0\" encoding=\"utf-8\" ?>";
	
	/**
	 * type is written unchanged into action. The reply of the TDHSyncDepart operation at wsdl is
	 * returned as is.
	 */
	public String synTDepart(String type,TDepart depart,String wsdl) {
		StringBuilder xml = new StringBuilder();
		xml.append(XML_HEADER);
		xml.append("<request>");
		xml.append("<head>");
		xml.append("<Identifier>").append("xxxx").append("</Identifier>");
		xml.append("<action>").append(type).append("</action>");
		xml.append("<Base64>").append("true").append("</Base64>");
		xml.append("</head>");
		xml.append("<body>");
		StringBuilder body = new StringBuilder();
		body.append("<DEPART>");
		body.append("<DWDM>").append(depart.getDwdm()).append("</DWDM>");
		body.append("<BMDM>").append(depart.getBmdm()).append("</BMDM>");
		body.append("<FBMDM>").append(StringUtils.trim(depart.getFbmdm())).append("</FBMDM>");
		body.append("<BMBS>").append(depart.getBmbs()).append("</BMBS>");
		body.append("<BMID>").append(depart.getBmid()).append("</BMID>");
		body.append("<BMMC>").append(StringUtils.trim(depart.getBmmc())).append("</BMMC>");
		body.append("<BMJC>").append(StringUtils.trim(depart.getBmjc())).append("</BMJC>");
		body.append("<PCFT>").append(StringUtils.trim(depart.getPcft())).append("</PCFT>");
		body.append("<SFJY>").append(StringUtils.trim(depart.getSfjy())).append("</SFJY>");
		// A null pxh is sent as "0". Any other value appended directly, such as getBmbs, is
		// written by StringBuilder as the text "null" when it is null.
		body.append("<PXH>").append(depart.getPxh()==null? "0" : depart.getPxh()).append("</PXH>");
		body.append("</DEPART>");
		// The whole DEPART element is base64-encoded as one string with line feeds removed, so the
		// body holds a single base64 line that the receiver must decode before reading tags.
		xml.append("<![CDATA[").append(StringUtils.removeLineFeed(Base64Helper.encode(body.toString()))).append("]]>");
		xml.append("</body>");
		xml.append("</request>");
	
		return invoke(wsdl,"TDHSyncDepart",new Object[]{xml.toString()});
	}
	
	public String synTUser(String type,TUser user,byte[] zp,byte[] qm,String wsdl) {
		StringBuilder xml = new StringBuilder();
		xml.append(XML_HEADER);
		xml.append("<request>");
		xml.append("<head>");
		xml.append("<Identifier>").append("xxxx").append("</Identifier>");
		xml.append("<action>").append(type).append("</action>");
		xml.append("<Base64>").append("true").append("</Base64>");
		xml.append("</head>");
		xml.append("<body>");
		StringBuilder body = new StringBuilder();
		// Mode -1 converts the stored yhkl before sending; SynService applies mode 1 to a received
		// one.
		String key = TDHSecurity.convPass(user.getYhid(), user.getYhkl(), -1);
		body.append("<USER>");
		body.append("<DWDM>").append(user.getDwdm()).append("</DWDM>");
		body.append("<YHDM>").append(user.getYhdm()).append("</YHDM>");
		body.append("<RYXM>").append(user.getYhxm()).append("</RYXM>");
		body.append("<YHID>").append(user.getYhid()).append("</YHID>");
		body.append("<RYGH>").append(StringUtils.trim(user.getRygh())).append("</RYGH>");
		body.append("<YHKL>").append(key).append("</YHKL>");
		body.append("<RYBS>").append(user.getBs()).append("</RYBS>");
		body.append("<YHBM>").append(StringUtils.trim(user.getYhbm())).append("</YHBM>");
		body.append("<SFJY>").append(user.getSfjy()).append("</SFJY>");
		body.append("<PXH>").append(user.getPxh()==null? "0" : user.getPxh()).append("</PXH>");
		body.append("<YHXB>").append(StringUtils.trim(user.getYhxb())).append("</YHXB>");
		body.append("<CSRQ>").append(StringUtils.trim(user.getCsrq())).append("</CSRQ>");
		body.append("<SFZHM>").append(StringUtils.trim(user.getSfzhm())).append("</SFZHM>");
		body.append("<YHZW>").append(StringUtils.trim(user.getYhzw())).append("</YHZW>");
		body.append("<LXFS>").append(StringUtils.trim(user.getLxfs())).append("</LXFS>");
		body.append("<YHDH>").append(StringUtils.trim(user.getYhdh())).append("</YHDH>");
		body.append("<QTLXFF>").append(StringUtils.trim(user.getQtlxff())).append("</QTLXFF>");
		
		// A null zp or qm is sent as an empty element, which SynService skips on insert and turns
		// into a null column on update.
		if(zp!=null){
			body.append("<YHZP>").append(StringUtils.removeLineFeed(java.util.Base64.getEncoder().encodeToString(zp)));
			body.append("</YHZP>");
		}else{
			body.append("<YHZP>").append("").append("</YHZP>");
		}
		
		if(qm!=null){
			body.append("<YHQM>").append(StringUtils.removeLineFeed(java.util.Base64.getEncoder().encodeToString(qm)));
			body.append("</YHQM>");
		}else{
			body.append("<YHQM>").append("").append("</YHQM>");
		}
		
		body.append("</USER>");
		xml.append("<![CDATA[").append(StringUtils.removeLineFeed(Base64Helper.encode(body.toString()))).append("]]>");
		xml.append("</body>");
		xml.append("</request>");
	
		return invoke(wsdl,"TDHSyncUser",new Object[]{xml.toString()});
	}
	
	/**
	 * Any exception is printed and "error" returned. This covers a malformed URL, a failed call,
	 * and an empty, null or non-String result, since indexing and the cast also throw inside the
	 * try.
	 */
	public String invoke(String url,String method,Object[] params) {
		Client client = null;
		try {
			client = new Client(new URL(url));

			Object result[] = (Object[]) client.invoke(method,params);
	
			return (String)result[0];
			
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "error";

	}
	public static void main(String[] args) {
	}

}
