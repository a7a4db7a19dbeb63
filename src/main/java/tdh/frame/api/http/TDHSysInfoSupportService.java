/*
 * Servlet that answers POST queries for department or user listings as XML, gated by a fixed key
 * in the caKey parameter. infoType "bm" lists the departments with no parent code under the unit
 * given by queryKey. "user" lists the users whose YHBM starts with queryKey. Both skip rows with
 * SFJY "1" or WSXXBGK "1" and let SysInfoUtils build each row's XML fragment.
 */
package tdh.frame.api.http;

import java.io.IOException;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import tdh.frame.api.SysInfoUtils;
import tdh.frame.system.TUser;
import tdh.frame.system.dao.TUserDAO;
import tdh.frame.web.context.WebAppContext;
import tdh.frame.xtgl.TDepart;
import tdh.frame.xtgl.dao.TDepartDAO;

public class TDHSysInfoSupportService extends HttpServlet {

	private static final String CAKEY = "YOUR_CA_KEY";

	private static final long serialVersionUID = -1883467177467599933L;

	/**
	 * GET gets 404, the same status a wrong key produces.
	 */
	public void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		// Not support GET Method
		response.sendError(HttpServletResponse.SC_NOT_FOUND);
	}

	public void doPost(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		String infoType = request.getParameter("infoType");
		String caKey = request.getParameter("caKey");
		String queryKey = request.getParameter("queryKey");
		// A wrong or missing caKey returns 404 before any query runs.
		if (!CAKEY.equals(caKey)) {
			// Invalide  paramaters  
			response.sendError(HttpServletResponse.SC_NOT_FOUND);
			return;
		}
		StringBuilder outsb = new StringBuilder();
		if ("bm".equals(infoType)) {
			TDepartDAO dao = (TDepartDAO) WebAppContext
					.getBeanEx("TDepartDAO");
			List<TDepart> list = dao
					.findByHql(
							"from TDepart where  dwdm = ? and isnull(sfjy,'0')<>'1' and (fbmdm is null or fbmdm = '') and isnull(fbmdm,'0')<>dwdm order by pxh,bmdm ",
							new Object[] { queryKey });
			outsb.append("<RESPONSE  TYPE=\"BM\">");
			for (TDepart d : list) {
				if ("1".equals(d.getWsxxbgk()))
					continue;
				outsb.append(SysInfoUtils.buildDeprtInfo(d));
			}
			outsb.append("</RESPONSE>");

		} else if ("user".equals(infoType)) {
			TUserDAO dao = (TUserDAO) WebAppContext.getBeanEx("TUserDAO");
			List<TUser> list = dao
					.findByHql(
							"from TUser where yhbm like ? and  isnull(sfjy,'0')<>'1' order by pxh,yhdm",
							new Object[] { queryKey + "%" });
			outsb.append("<RESPONSE  TYPE=\"USER\">");
			for (TUser u : list) {
				if ("1".equals(u.getWsxxbgk()))
					continue;
				outsb.append(SysInfoUtils.buildUSerInfo(u));
			}
			outsb.append("</RESPONSE>");
		}
		// For an infoType other than bm or user, outsb stays empty and an empty body is written.
		response.getWriter().print(outsb.toString());
		response.getWriter().flush();

	}

}
