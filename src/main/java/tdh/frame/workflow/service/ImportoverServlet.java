/*
 * Second step of a flow import. It takes the saved file name from the file parameter, keeps only
 * its last path part, and resolves it inside the web root's temp folder. It then passes the file
 * and the lch parameter to WorkflowService.importLxcc and prints the outcome as plain text.
 */
package tdh.frame.workflow.service;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import tdh.frame.web.util.SpringBeanUtils;

/**
 * 将内容入库
 * 
 */
public class ImportoverServlet extends HttpServlet {

	/**
	 * 编码ID
	 */
	private static final long serialVersionUID = 2776267564657150060L;

	@Override
	protected void doGet(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {
		this.doPost(request, response);
	}

	@Override
	protected void doPost(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {
		// 文件编码
		response.setCharacterEncoding("UTF-8");
		// 定义print变量
		PrintWriter out = null;
		String result = "";
		// 获取上传文件得路径
		String filename = request.getParameter("file");
		WorkflowService service = (WorkflowService) SpringBeanUtils.getBean(
				request, "WorkflowService");

		try {
			// Without a file name the body is empty, since result is still blank when finally
			// prints it.
			if (filename == null || filename.trim().equals("")) {

				return;
			}

			// 只取文件名，不允许跳出临时目录
			filename = new StringBuilder(String.valueOf(request.getSession()
					.getServletContext().getRealPath("/"))).append("temp\\")
					.append(new File(filename).getName()).toString();

			// The name was cut to its last path part above, so the file is looked up only directly
			// inside temp.
			File file = new File(filename);

			if (!file.exists()) {
				result = "上传的文件丢失，导入失败";

				return;
			}
			// 获取标志
			result = service.importLxcc(file, request.getParameter("lch"),
					request);

			// Only "1" is turned into the success message; any other value from importLxcc is
			// printed as returned.
			if (result.equals("1")) {
				result = "流程导入成功";
			}

		} catch (Exception e) {
			// After an exception, result keeps its last value, which is empty if importLxcc threw.
			e.printStackTrace();

		} finally {

			out = response.getWriter();
			out.print(result);
			out.flush();
			out.close();
		}

	}

}
