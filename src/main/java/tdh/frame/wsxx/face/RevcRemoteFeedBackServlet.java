/*
 * Handles a POST that carries an XML document in the soa parameter. After the caKey check it
 * parses the XML and passes every SOA_WSXX_SJX child of the root to the WsxxService bean. It
 * replies with the text ok or error.
 */
package tdh.frame.wsxx.face;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import tdh.frame.web.context.WebAppContext;
import tdh.frame.web.xml.XMLDocument;
import tdh.frame.wsxx.service.WsxxService;

/**
 * 接收其他法院发回的阅读回执（SendRemoteMailService.SendFeedBack），更新本院收件箱记录的接收标记
 */
public class RevcRemoteFeedBackServlet extends HttpServlet {
	private static final long serialVersionUID = 1L;

	public void doPost(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		// A wrong or missing key gets a 404 and stops before any parsing. The constant is on the
		// left, so a null parameter yields false rather than an exception.
		if (!"CA_KEY_PLACEHOLDER".equals(request.getParameter("caKey"))) {
			response.sendError(HttpServletResponse.SC_NOT_FOUND);
			return;
		}
		try {
			XMLDocument doc = new XMLDocument();
			doc.loadFromString(request.getParameter("soa"));
			WsxxService service = (WsxxService) WebAppContext.getBeanEx("WsxxService");
			service.updateRemoteFeedBack(doc.getRoot().getAllChildNode("SOA_WSXX_SJX"));
			response.getWriter().print("ok");
		} catch (Exception e) {
			e.printStackTrace();
			response.getWriter().print("error");
		}
	}
}
