/*
 * Receives a multipart POST and saves each uploaded file part whose name ends in .tmp into an
 * upload directory under the web application's real root path, creating that directory when
 * needed. Form fields and other files are skipped, any parse or write failure is rethrown as a
 * ServletException, and a finished request answers with the text ok.
 */
package tdh.frame.wsxx.face;

import java.io.File;
import java.io.IOException;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;

/**
 * 接收其他法院推送的附件（FileUploadClient 上传的压缩附件），只把 .tmp 文件存入 upload 目录，
 * 随后的 RevcRemoteMail 按文件名（附件标识.tmp）取出入库
 */
public class RevcRemoteFileServlet extends HttpServlet {
	private static final long serialVersionUID = 1L;

	public void doPost(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		File dir = new File(request.getSession().getServletContext().getRealPath("/") + "upload");
		dir.mkdirs();
		try {
			List<?> items = new ServletFileUpload(new DiskFileItemFactory()).parseRequest(request);
			for (Object o : items) {
				FileItem item = (FileItem) o;
				if (item.isFormField() || !item.getName().endsWith(".tmp"))
					continue;
				// Only the last path segment of the name the client sent is kept, so every saved
				// file lands directly in the upload directory.
				item.write(new File(dir, new File(item.getName()).getName()));
			}
		} catch (Exception e) {
			throw new ServletException(e);
		}
		response.getWriter().print("ok");
	}
}
