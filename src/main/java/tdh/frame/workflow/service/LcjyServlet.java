/*
 * Enables, disables or deletes a stored workflow definition named by the lch parameter, and prints
 * a plain-text result. Unless type is "del" or "1", the start node "p_0" must have a JSP page for
 * the current fydm. If the check passes, "del" removes the flow and every other type goes to
 * setSfjy.
 */
package tdh.frame.workflow.service;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import tdh.frame.web.util.SpringBeanUtils;
import tdh.frame.workflow.dao.LcDyjdDAO;
import tdh.frame.workflow.pub.WorkFlowUtil;

public class LcjyServlet extends HttpServlet {

	protected void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		this.doPost(request, response);
	}

	private static final long serialVersionUID = 6306308408223268198L;
	
	@Override
	protected void doPost(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {
		response.setCharacterEncoding("UTF-8");
		String result = "";
		String lch = request.getParameter("lch");
		String type = request.getParameter("type");
		WorkflowService service = (WorkflowService) SpringBeanUtils.getBean(request, "WorkflowService");
		LcDyjdDAO lcDyjdDAO = (LcDyjdDAO) SpringBeanUtils.getBean(request, "LcDyjdDAO" );
		String fydm = WorkFlowUtil.getFydm();
		boolean hasjsp = false;
		try {
			hasjsp = lcDyjdDAO.hasJsp(lch, "p_0", fydm);
			// Without a start-node JSP, only "del" and "1" may proceed; any other type gets the
			// error text and no service call is made.
			if(!hasjsp && !"del".equals(type) && !"1".equals(type) ){
				result = "该流程的开始节点没有定义发起的JSP页面";
			}else{
				if("del".equals(type)){
					service.deletelcDyLc(lch);
				}else{
					result = service.setSfjy(lch,type);
				}
				// A "del" leaves result empty, so the body is empty; a setSfjy return of "1"
				// becomes the success text, and any other return is sent unchanged.
				if(result.equals("1")){
					result = "操作成功！";
				}
			}
		} catch (Exception e) { 
			e.printStackTrace();
			result = "产生异常！";
		}finally{
			// This runs on every path, so the text set in the try or the catch is always written.
			PrintWriter out = response.getWriter();
			out.print(result);
			out.flush();
			out.close();
		}
	}

}
