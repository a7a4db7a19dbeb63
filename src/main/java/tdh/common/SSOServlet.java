/*
 * Single sign-on entry servlet. GET and POST both read a UserIdentity token, wrap it in a request
 * XML and send it as the strXml argument to a SOAP operation through Axis. They then cut the
 * UserID out of the reply and redirect to an address looked up in system.properties. A missing
 * token redirects to img_url, and a blank UserID writes a script that alerts and goes back. Any
 * exception in the call, parsing or lookup is only logged.
 */
package tdh.common;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.URL;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Properties;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.namespace.QName;
import javax.xml.rpc.ParameterMode;

import org.apache.axis.client.Call;
import org.apache.axis.client.Service;
import org.apache.axis.encoding.XMLType;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import tdh.frame.common.LoginServlet;
import tdh.frame.common.PropertiesUtils;
import tdh.frame.web.context.WebAppContext;

public class SSOServlet extends LoginServlet {
	private static final long serialVersionUID = 1L;
	
	private static final Log log = LogFactory.getLog(SSOServlet.class);

	@Override
	public void destroy() {                       
		super.destroy();
	}

	@Override
	public void doGet(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {
		// GET is handled exactly like POST, so the token may also arrive in the query string.
		doPost(request, response); 
	}

	@Override
	public void doPost(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException { 
		
		// initParam reads system.properties on every request, so the settings are built fresh each
		// time.
		SSO sso = initParam();	
		//人员标识 
		String user_id  = "";
		PrintWriter pw = response.getWriter();
		//获取用户令牌
		String token = request.getParameter("UserIdentity");
		// Only whether the token is present is printed, never its value.
		System.out.println("登录用户的令牌为："+(token==null?"null":"******"));
		if(token==null)
		{
			// Without a token there is nothing to verify, so the browser is sent to the configured
			// img_url.
			response.sendRedirect(sso.getImgUrl());
			return;
		}
		//系统标识
		String appid = "APP_ID_PLACEHOLDER";
		//拼装获取用户信息的XML
		String xml_param = constructXMLParam(token,appid);
		//调用webService获取用户信息
		try {
			Service service = new Service();
			Call call = (Call) service.createCall();
			
			call.setTargetEndpointAddress( new URL(sso.getWebUrl()) );
			call.setUseSOAPAction(true);
			// The SOAP action is the base URI followed by the method name. The operation and its
			// single string parameter strXml both use the configured namespace.
			call.setSOAPActionURI(sso.getSoapActionURI()+sso.getMethod());
			call.setOperationName(new QName(sso.getNameSpace(), sso.getMethod()));
			call.addParameter(new QName(sso.getNameSpace(), "strXml"),XMLType.XSD_STRING, ParameterMode.IN);
			call.setReturnType(XMLType.XSD_STRING);
			String rtn_xml = (String) call.invoke(new Object[]{xml_param});
			
			//解析返回的XML字符串
			int beginIndex = rtn_xml.indexOf("<UserID>");
			int endIndex = rtn_xml.indexOf("</UserID>");
			//解析出人员标识 
			if(beginIndex>0&&endIndex>0&&beginIndex<endIndex)
			{
				// Takes the text between the first <UserID> and </UserID>, where 8 is the length
				// of "<UserID>". For the reply "<R><UserID>A-1</UserID></R>", beginIndex is 3 and
				// endIndex is 14, giving "A-1". The opening tag must not start at position 0.
				user_id = rtn_xml.substring(beginIndex+8, endIndex);
			}
			
			System.out.println("登录用户的人员标识为："+user_id);
			
			//如果人员标识为空，返回提示信息
			if(user_id.trim().equals(""))
			{
				// For an empty or blank UserID, an alert script that steps back in history is
				// written instead of a redirect.
				pw.println("<script>");
				pw.println("alert(\"未获取该用户的人员标识，请联系管理员!\");");
				pw.println("window.history.back();");
				pw.println("</script>");
				return;
			}
			String filepath = WebAppContext.getServletContextEx().getRealPath("/") +"/WEB-INF/config/system.properties";
			 
			Properties p = PropertiesUtils.loadProperties(filepath);
			//人员标识中"-"之前的部分作为处理地址的配置键
			String dm = user_id.substring(0, user_id.indexOf("-"));
			// The lookup key is the UserID text before the first "-", so "A-1" reads the property
			// "A". A UserID without "-" makes substring throw, and control ends in the catch.
			String login_url = p.getProperty(dm);
			System.out.println("处理地址："+login_url);
		   
		   	// The target receives the full UserID, so "A-1" is redirected to login_url?userid=A-1.
		   	response.sendRedirect(login_url+"?userid="+user_id); 
		   	
		} catch (Exception e) {
			// The error is logged with the endpoint, and nothing further is written to the
			// response.
			log.error("示例单位单点登陆认证出现异常 请求地址："+sso.getWebUrl(),e); 
		}
 
		
	}
	
	/**
	 * web_url and img_url come from system.properties, while the namespace, the SOAP action base
	 * and the operation name are fixed. A missing key leaves that field null.
	 */
	public SSO initParam() throws IOException{
		//配置文件路径
		String filepath = WebAppContext.getServletContextEx().getRealPath("/") +"/WEB-INF/config/system.properties";
		 
		Properties p = PropertiesUtils.loadProperties(filepath);
		//获取单点登录认证请求路径
		String webUrl = p.getProperty("web_url");
		//获取登录失败后返回登陆入口的地址
		String imgUrl = p.getProperty("img_url");
		//单点登陆命名空间
		String nameSpace = "http://interface.sso.example/";
		//单点登陆action目录
		String soapActionURI = "http://interface.sso.example/";
		//单点登陆使用的方法
		String method = "QueryInterfaceString";
		
		SSO sso = new SSO();
		sso.setWebUrl(webUrl); 
		sso.setImgUrl(imgUrl); 
		sso.setNameSpace(nameSpace);
		sso.setSoapActionURI(soapActionURI);
		sso.setMethod(method);
		
		return sso;
	}
	
	/**
	 * 拼装获取用户信息的XML
	 * @param token  用户令牌
	 * @param appid  系统标识
	 * @return
	 */
	public String constructXMLParam(String token,String appid){
		// yyyyMMddHHmmss gives 14 digits, and the three zeros appended for SubmitTime make it 17
		// digits.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
    	String currenttime = sdf.format(new Timestamp(System.currentTimeMillis())); 
    	
    	// The appid is written in both Head and Body. Only the token is escaped, because it comes
    	// from the request parameter.
    	StringBuffer xml_param = new StringBuffer("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		xml_param.append("<Request>");
		xml_param.append("<Head>");
        xml_param.append("<Code>SYS10101</Code>");
        xml_param.append("<AppID>"+appid+"</AppID>");
        xml_param.append("<SubmitTime>"+currenttime+"000"+"</SubmitTime>");
        xml_param.append("<Version>1</Version>");
        xml_param.append("<Priority>10</Priority>");
        xml_param.append("<IsBodyEncoded>false</IsBodyEncoded>");
        xml_param.append("</Head>");
        xml_param.append("<Body>");
        xml_param.append("<AppID>"+appid+"</AppID>");
        xml_param.append("<Token>"+escapeXml(token)+"</Token>");
        xml_param.append("</Body>");
        xml_param.append("</Request>");
        return xml_param.toString();
	}

	//转义XML特殊字符，null原样返回
	private static String escapeXml(String s){
		if(s==null){
			return null;
		}
		// The "&" is replaced first so that the ampersands of entities added later are not escaped
		// again. For example, "a<&b" becomes "a&lt;&amp;b".
		return s.replace("&","&amp;").replace("<","&lt;").replace(">","&gt;").replace("\"","&quot;").replace("'","&apos;");
	}

	/**
	 * Does nothing at startup, because the configuration is read per request by initParam.
	 */
	public void init() throws ServletException {
		 
	}

}
