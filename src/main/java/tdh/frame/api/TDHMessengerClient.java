/*
 * Sends a system message through the SOAP operation SendSystemMessageToUsers. The endpoint and
 * credentials are chosen by a fydm prefix in WEB-INF/config/Messenger.properties. SendMessage
 * checks the content length and calls getEndpointConf for the <fydm>_endpoint, _admin and
 * _password keys. It then builds an Axis call with fourteen parameters and treats a returned 0 as
 * success. Every failure path prints to Console and returns false instead of throwing.
 */
package tdh.frame.api;

import java.io.FileInputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.xml.namespace.QName;
import javax.xml.rpc.ParameterMode;

import org.apache.axis.client.Call;
import org.apache.axis.client.Service;
import org.apache.axis.encoding.XMLType;

import tdh.frame.web.context.WebAppContext;
import tdh.frame.web.core.Console;

public class TDHMessengerClient {

	/**
	 * @param fydm 法院代码：Messenger.properties中配置项的前缀
	 * @param userid
	 * @param title 标题
	 * @param content 消息内容 长度必须大于3位
	 * @return
	 */
	public boolean SendMessage(String fydm, String userid, String title, String content) {
		// Stays false unless the service returns 0. Early returns and the catch all yield false.
		boolean result = false;
		String endpoint = null;
		String soapAction = "http://www.realoa.net/";
		String admin = null;
		String password = null;
		try {
			// Content needs at least 4 characters. A null value or a 3-character value returns
			// false before any configuration is read.
			if(content == null || content.length() < 4){
				Console.print("TDH Messenger 消息内容小于长度4="+content);
				return result;
			}
			Map<String, String> confMap = getEndpointConf(fydm);
			// A null map means the properties file could not be read. A missing key instead gives
			// a null value in the map, and only endpoint is checked for that.
			if(confMap == null){
				Console.print("TDH Messenger 无法读取WEB-INF/config/Messenger.properties="+fydm);
				return result;
			}
			endpoint = confMap.get("endpoint");
			if(endpoint == null || "".equals(endpoint)){
				Console.print("TDH Messenger 无法获取对应的WSDL地址信息="+fydm);
				return result;
			}
			// admin and password may be null when their keys are absent, and they are sent as they
			// are.
			admin = confMap.get("admin");
			password = confMap.get("password");
			Service service = new Service();
			Call call = (Call) service.createCall();
			call.setTargetEndpointAddress(new URL(endpoint));
			// The operation and every parameter share the SOAP action namespace. The parameter
			// order declared below must match the Object array passed to invoke.
			call.setOperationName(new QName(soapAction, "SendSystemMessageToUsers"));
			call.addParameter(new QName(soapAction, "username"), XMLType.XSD_STRING, ParameterMode.IN);
			call.addParameter(new QName(soapAction, "password"), XMLType.XSD_STRING, ParameterMode.IN);
			call.addParameter(new QName(soapAction, "messageType"), XMLType.XSD_INT, ParameterMode.IN);
			call.addParameter(new QName(soapAction, "autoOpenWindow"), XMLType.XSD_BOOLEAN, ParameterMode.IN);
			call.addParameter(new QName(soapAction, "position"), XMLType.XSD_INT, ParameterMode.IN);
			call.addParameter(new QName(soapAction, "left"), XMLType.XSD_INT, ParameterMode.IN);
			call.addParameter(new QName(soapAction, "top"), XMLType.XSD_INT, ParameterMode.IN);
			call.addParameter(new QName(soapAction, "width"), XMLType.XSD_INT, ParameterMode.IN);
			call.addParameter(new QName(soapAction, "height"), XMLType.XSD_INT, ParameterMode.IN);
			call.addParameter(new QName(soapAction, "title"), XMLType.XSD_STRING, ParameterMode.IN);
			call.addParameter(new QName(soapAction, "content"), XMLType.XSD_STRING, ParameterMode.IN);
			call.addParameter(new QName(soapAction, "url"), XMLType.XSD_STRING, ParameterMode.IN);
			call.addParameter(new QName(soapAction, "autoCloseTime"), XMLType.XSD_INT, ParameterMode.IN);
			call.addParameter(new QName(soapAction, "users"), XMLType.XSD_STRING, ParameterMode.IN);
			call.setReturnType(XMLType.XSD_INT);
			call.setUseSOAPAction(true);
			call.setSOAPActionURI(soapAction + "SendSystemMessageToUsers");
			// By position the values are: username, password, messageType 0, autoOpenWindow true,
			// position 0, left 0, top 0, width 200, height 200, title, content, an empty url,
			// autoCloseTime 0, and users set to userid. The numeric and boolean values are given
			// as strings against the declared int and boolean types.
			Integer k = (Integer)call.invoke(new Object[] { admin, password, "0", "true", "0", "0", "0", "200", "200", title, content, "", "0", userid });
			// Only a reply of exactly 0 counts as sent. A null reply or any other code leaves
			// result false.
			if(k != null && k == 0){
				result = true;
			}
		} catch (Exception e) {
			// The endpoint is printed, and it is null if the failure happened before it was read.
			Console.print("TDH Messenger endpoint=" + endpoint);
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * @param fydm 法院代码，配置项的前缀
	 * @return 读取失败时返回null
	 */
	public Map<String, String> getEndpointConf(String fydm){
		// Keys are fydm plus _endpoint, _admin and _password, so fydm "X" reads X_endpoint. Absent
		// keys give null values, not a null map.
		Map<String, String> confMap = new HashMap<String, String>();
		try {
			String configFile = WebAppContext.getServletContextEx().getRealPath("/") + "/WEB-INF/config/Messenger.properties";
			Properties properties = new Properties();
			// A new stream is opened on every call. Any error while opening or loading it is
			// caught, and the method returns null.
			properties.load(new FileInputStream(configFile));
			confMap.put("endpoint",properties.getProperty(fydm + "_endpoint"));
			confMap.put("admin",properties.getProperty(fydm + "_admin"));
			confMap.put("password",properties.getProperty(fydm + "_password"));
			return confMap;	
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
}
