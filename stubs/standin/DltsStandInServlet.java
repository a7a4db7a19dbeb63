/*
 * 替代件：各业务系统的待办提醒接口（T_DLTS.JKDZ）无法获得。
 * 这里是一个普通的 servlet：按提交的 yydm、yhdm 返回一条提醒的 JSON 数组，供 SysDltsAjaxRequestServlet 汇总。
 */
package standin;

import java.io.IOException;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

public class DltsStandInServlet extends HttpServlet {

	private static final long serialVersionUID = 1L;

	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException {
		JSONObject row = new JSONObject();
		row.put("yydm", request.getParameter("yydm"));
		row.put("yhdm", request.getParameter("yhdm"));
		row.put("xxnr", "您有1件待办事项");
		JSONArray arr = new JSONArray();
		arr.add(row);
		response.setContentType("text/plain; charset=UTF-8");
		response.getWriter().print(arr.toString());
	}
}
