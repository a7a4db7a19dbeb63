/*
 * Servlet that accepts remote mail as a POST whose soa parameter holds an XML document, and
 * answers GET with 404. The caKey parameter must equal a fixed string, or the POST also gets 404.
 * The root's SOA_WSXX_FJX child and all its SOA_WSXX_FJ and SOA_WSXX_SJX children are passed with
 * mbfy and fydm to WsxxService.RevcRemoteMail, and the body is "ok" on success or "error" if
 * parsing or storing throws.
 */
package tdh.frame.wsxx.face;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import tdh.frame.web.context.WebAppContext;
import tdh.frame.web.xml.XMLDocument;
import tdh.frame.web.xml.XMLNode;
import tdh.frame.wsxx.service.WsxxService;

public class RevcRemoteMailServlet extends HttpServlet {
	private static final long serialVersionUID = -3484530959039973216L;

	public void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		response.sendError(HttpServletResponse.SC_NOT_FOUND);
	}

	public void doPost(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {

		String caKey = request.getParameter("caKey");
		String soa = request.getParameter("soa");
		String mbfy = request.getParameter("mbfy");
		String fydm = request.getParameter("fydm");

		if (!"CA_KEY_PLACEHOLDER".equals(caKey)) {
			response.sendError(HttpServletResponse.SC_NOT_FOUND);
			return;
		}
		try {
			XMLDocument doc = new XMLDocument();
			doc.loadFromString(soa);
			XMLNode root = doc.getRoot();
			XMLNode fjxnode = root.getChildNode("SOA_WSXX_FJX");
			XMLNode[] fjnodes = root.getAllChildNode("SOA_WSXX_FJ");
			XMLNode[] sjxnodes = root.getAllChildNode("SOA_WSXX_SJX");

			WsxxService service=(WsxxService)WebAppContext.getBeanEx("WsxxService");
			service.RevcRemoteMail(mbfy, fydm, fjxnode, fjnodes, sjxnodes);

			fjnodes = null;
			sjxnodes = null;
			doc = null;
			response.getWriter().print("ok");
		} catch (Exception e) {
			e.printStackTrace();
			response.getWriter().print("error");
		}
		// Flushing happens on both the ok and the error path, so the caller reads one of the two
		// words.
		response.getWriter().flush();
	}
	

	
}
