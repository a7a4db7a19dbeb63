/*
 * 替代件：外部单点登录身份服务（SOAP 操作 QueryInterfaceString，命名空间 http://interface.sso.example/）无法获得。
 * 这里是一个普通的 servlet：从请求的 strXml 中取 <Token>，令牌形如"<机构>-<人员>"时原样作为 <UserID> 返回，否则返回空的 <UserID>。
 * system.properties 的 web_url 指向本机的此地址，供 tdh.common.SSOServlet 调用。
 */
package standin;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.IOUtils;

public class SsoQueryStandInServlet extends HttpServlet {

	private static final long serialVersionUID = 1L;

	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException {
		String body = unescape(IOUtils.toString(request.getInputStream(), "UTF-8"));
		Matcher m = Pattern.compile("<Token>(.*?)</Token>", Pattern.DOTALL).matcher(body);
		String token = m.find() ? unescape(m.group(1)).trim() : "";
		String userId = token.indexOf("-") > 0 ? token : "";
		String result = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Response><Body><UserID>" + userId + "</UserID></Body></Response>";
		response.setContentType("text/xml; charset=UTF-8");
		response.getWriter().print("<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
				+ "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\""
				+ " xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">"
				+ "<soapenv:Body><ns1:QueryInterfaceStringResponse xmlns:ns1=\"http://interface.sso.example/\">"
				+ "<QueryInterfaceStringReturn xsi:type=\"xsd:string\">" + escape(result) + "</QueryInterfaceStringReturn>"
				+ "</ns1:QueryInterfaceStringResponse></soapenv:Body></soapenv:Envelope>");
	}

	private static String unescape(String s) {
		return s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'").replace("&amp;", "&");
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
