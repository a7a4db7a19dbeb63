/*
 * Dispatches the opt parameter for the logged-in user to ActiveUserMap: yy writes nothing, check
 * prints a count and list prints the grid text returned. With no current user or an unknown opt
 * the response stays empty.
 */
package tdh.frame.web.context;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import tdh.frame.common.UserBean;

/**
 * 处理当前用户系统消息操作（标记已阅、计数、列表）的servlet
 */
public class SysPromptRequestServlet extends HttpServlet {
	private static final long serialVersionUID = -1923478170912015769L;

	/**
	 * GET is handled the same as POST.
	 */
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		this.doPost(request, response);
	}

	public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		// The encoding is set before getWriter is called, which the servlet API requires for it to
		// apply to the writer.
		response.setCharacterEncoding("UTF-8");
		UserBean user = WebAppContext.getCurrentUser();
		PrintWriter pw = response.getWriter();
		if(user!=null){
			String opttype = request.getParameter("opt"); //操作
			
			if("yy".equals(opttype)){
				//将系统信息标记为已阅类别，并操作数据库的记录
				ActiveUserMap.deleteSysPromptsInfo(user.getYhdm());
			}else if("check".equals(opttype)){
				//用户返回此用户未读的信息个数
				pw.print(ActiveUserMap.getSysPromptsCount(user.getYhdm()));
				pw.flush();
			}else if("list".equals(opttype)){
				pw.print(ActiveUserMap.getSysPromptsGrid(user.getYhdm()));
				pw.flush();
			}
		}
	}

}
