/*
 * Dispatches the request parameter opt for the logged-in user to MsgPromptService, which reads and
 * changes that user's rows in T_MSG_PROMPTS. Only check, listdy and listyy write a body, either a
 * count or a JSON page. The other operations, any unknown opt and a request with no current user
 * all send an empty response. Single-row delete and update first pass lsh through isOwnMsgPrompt,
 * so they act only on a row carrying the user's FYDM and YHDM.
 */
package tdh.frame.web.context;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import tdh.frame.common.UserBean;
import tdh.frame.common.UtilComm;
import tdh.framework.dao.springjdbc.JdbcTemplateExt;

/**
 * 处理当前用户消息提示操作（标记已阅、删除、计数、分页列表）的servlet
 */
public class MsgPromptRequestServlet extends HttpServlet {
	private static final long serialVersionUID = -1923478170912015346L;

	/**
	 * GET is handled exactly as POST, so every operation can be called either way.
	 */
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		this.doPost(request, response);
	}

	public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		response.setCharacterEncoding("UTF-8");
		UserBean user = WebAppContext.getCurrentUser();
		PrintWriter pw = response.getWriter();
		if(user!=null){
			String opttype = request.getParameter("opt"); //操作
			
			if("updateAll".equals(opttype)){
				MsgPromptService.updateAllMsgPromptsInfo(user.getYhdm());
			}else if("delete".equals(opttype)){
				String lsh = request.getParameter("lsh"); //流水号
				if(isOwnMsgPrompt(user, lsh)){
					MsgPromptService.deleteMsgPromptsInfo(lsh);
				}
			}else if("deleteAll".equals(opttype)){
				// MsgPromptService deletes only this user's rows whose CLBZ is '1', so rows still
				// at '0' survive a deleteAll.
				MsgPromptService.deleteAllMsgPromptsInfo(user.getFydm(), user.getYhdm());
			}else if("update".equals(opttype)){
				String lsh = request.getParameter("lsh"); //流水号
				if(isOwnMsgPrompt(user, lsh)){
					MsgPromptService.updateMsgPromptsInfo(lsh);
				}
			}else if("check".equals(opttype)){
				pw.print(MsgPromptService.getMsgPromptsCount(user.getFydm(), user.getYhdm()));
				pw.flush();
			}else if("listdy".equals(opttype)){
				// A start or limit that is not numeric makes Integer.parseInt throw
				// NumberFormatException, which is not caught in doPost.
				int start = Integer.parseInt(UtilComm.trim(request.getParameter("start")));
				int limit = Integer.parseInt(UtilComm.trim(request.getParameter("limit")));
				
				// The literal "0" here and "1" in listyy select the CLBZ value, giving two lists
				// in the same paged JSON shape.
				pw.print(MsgPromptService.getMsgPromptsGrid(user.getFydm(), user.getYhdm() , "0" , start,limit));
				pw.flush();
			}else if("listyy".equals(opttype)){
				int start = Integer.parseInt(UtilComm.trim(request.getParameter("start")));
				int limit = Integer.parseInt(UtilComm.trim(request.getParameter("limit")));
				pw.print(MsgPromptService.getMsgPromptsGrid(user.getFydm(), user.getYhdm() , "1" , start,limit));
				pw.flush();
			}
		}
	}

	/**
	 * Returns false without querying when lsh is null; otherwise true only when at least one row
	 * matches lsh together with the user's FYDM and YHDM.
	 */
	private boolean isOwnMsgPrompt(UserBean user, String lsh){
		if(lsh == null) return false;
		JdbcTemplateExt jdbc = (JdbcTemplateExt)WebAppContext.getBeanEx("FramejdbcTemplate");
		String sql = "select count(*) from T_MSG_PROMPTS where LSH=? AND FYDM=? AND YHDM=?";
		return jdbc.queryForInt(sql, new Object[]{lsh, user.getFydm(), user.getYhdm()}) > 0;
	}

}
