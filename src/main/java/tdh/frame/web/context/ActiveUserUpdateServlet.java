/*
 * Heartbeat endpoint, with GET handled as POST. If the session user's code matches the userid
 * parameter, it refreshes the session's active time and the IP record. It then writes
 * "onlineCount;otherIpCount", for example "12;1", where the online count is taken for the user's
 * court code. Otherwise it writes "expire", which the page treats as a lapsed session.
 */
package tdh.frame.web.context;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import tdh.frame.common.UserBean;

public class ActiveUserUpdateServlet extends HttpServlet {

	private static final long serialVersionUID = -1923478170912015769L;

	@Override
	public void doGet(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {
		doPost(request, response);
	}

	@Override
	public void doPost(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {
		
		String yhdm = request.getParameter("userid");
		response.setCharacterEncoding("UTF-8");
		HttpSession session = request.getSession();
		String fydm = "";
		UserBean user = (UserBean)session.getAttribute("user");
		// user.getYhdm() must be non-null here. A missing user, or a userid that differs, falls
		// through to "expire".
		if(user != null && user.getYhdm().equals(yhdm)){
			ActiveUserMap.updateTime(session.getId(), user);
			ActiveUserMap.updateLoginInfo(user);
			fydm = ((UserBean)session.getAttribute("user")).getFydm();
			// The updates run before the counts, so the counts include this request's refresh. The
			// second figure is 0 when IP warnings are off.
			response.getWriter().print(ActiveUserMap.getActiveUserCount(fydm)+";"+ActiveUserMap.getIpAddrCount(user));
			response.getWriter().flush();		
			return;
		}		
		//会话已失效，向前台返回失效标志
		response.getWriter().print("expire");
		response.getWriter().flush();		
	}

}
