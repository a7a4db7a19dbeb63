/*
 * First step of a flow import. It accepts a multipart upload, saves the file under the web root's
 * temp folder with a timestamped name, and reads the flow number and court code from its LCDY
 * element. It then imports the flow at once or asks the client to confirm. The reply is a
 * JSON-like text whose msg is a URL-encoded status (OK, ASK, SYST or an error message) and whose
 * file is the saved name; ImportoverServlet takes that name as its file parameter.
 */
package tdh.frame.workflow.service;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileUploadBase;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Node;
import org.dom4j.io.SAXReader;

import tdh.frame.web.util.SpringBeanUtils;
import tdh.frame.workflow.model.LcDy;
import tdh.frame.workflow.pub.WorkFlowUtil;

/**
 * 
 * 流程导入的类
 * 
 */
public class ImportServlet extends HttpServlet {
	/**
	 * 版本ID
	 */
	private static final long serialVersionUID = -3761538078123589554L;
	/**
	 * 记录日志
	 */
	private static final Log log = LogFactory.getLog(ImportServlet.class);

	/**
	 * GET requests are handled exactly like POST.
	 */
	@Override
	public void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {

		this.doPost(request, response);
	}

	@Override
	public void doPost(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {

		PrintWriter out = null;

		request.setCharacterEncoding("UTF-8");
		response.setCharacterEncoding("UTF-8");

		// 设置文件需要保存到的具体物理路径
		String realPath = request.getSession().getServletContext().getRealPath(
				"/")
				+ "temp\\";
		// 错误的类型
		String result = "";
		// 读取的XML文件
		String timefile = "";

		// mkdir creates only the last level of the path, and the request goes on whether or not it
		// succeeds.
		File filedir = new File(realPath);
		if (!filedir.exists()) {
			// 设定创建文件夹
			if (filedir.mkdir()) {
				log.info("creating success");
			}
		}

		// 内存中一次性处理文件大小的极限值.2M
		final int MAX_STREAM_SIZE = 2048 * 1024;
		// 每个上传文件的最大可允许大小1M
		final int MAX_FILE_SIZE = 1024 * 1024;

		// 生成一个磁盘文件对象的处理工厂
		DiskFileItemFactory factory = new DiskFileItemFactory();
		// 设置处理的缓存区最大值,MAX_STREAM_SIZE 所指定的
		factory.setSizeThreshold(MAX_STREAM_SIZE);
		// 设置文件内存缓存以后的目录
		factory.setRepository(new File(realPath));
		// 生成一个处理request请求的文件上传对象
		ServletFileUpload upload = new ServletFileUpload(factory);
		// 设定允许上传的文件（字节）的最大大小。
		upload.setSizeMax(MAX_FILE_SIZE);

		try {

			// parseRequest throws SizeLimitExceededException when the whole request exceeds the 1
			// MB sizeMax; the first catch below maps that to the size message.
			List items = upload.parseRequest(request);
			// 上传项的迭代器
			Iterator iter = items.iterator();

			// 对于每个上传文件处理：
			while (iter.hasNext()) {

				FileItem item = (FileItem) iter.next();
				// Form fields are ignored; only file items with content and a non-blank name are
				// checked.
				if (!item.isFormField()) {
					String fileName = item.getName();

					long size = item.getSize();
					// 导入错误信息，文件类型,文件大小，文件名为空
					if ((size > 0) && !WorkFlowUtil.convertNull(fileName).equals("")) {
						// Takes the text after the last dot: "a.XML" gives "XML", which passes
						// after lowercasing, while a name without a dot gives the whole name and
						// fails the check.
						String extensionName = fileName.substring(fileName
								.lastIndexOf(".") + 1);
						// 文件类型
						String contentType = item.getContentType();

						// The extension must be xml and, when a content type is sent, it must be
						// text/xml or application/xml; a null content type is accepted.
						if (!extensionName.toLowerCase().equals("xml")
								|| (contentType != null
										&& !contentType.equals("text/xml")
										&& !contentType.equals("application/xml"))) {
							// Returning inside try still runs the finally block, which writes
							// result to the response.
							result = "请选择XML文件";
							return;
						}

						if (size > upload.getSizeMax()) {
							result = "文件太大，请重新选择(小于1M)";
							return;
						} else {
							// 写入文件 导入文件名格式（IMPORTLC+当前系统时间）
							timefile = new StringBuilder("IMPORTLC").append(
									new SimpleDateFormat("yyyyMMddHHmmssSSS")
											.format(new Date())).append(".xml")
									.toString();
							String url = new StringBuilder(realPath).append(
									timefile).toString();

							File uploadedFile = new File(url);

							// A file already holding the same millisecond-stamped name is deleted
							// before the item is written.
							if (uploadedFile.exists()) {
								if (uploadedFile.delete()) {
									log.info("delete success");
								}
							}
							item.write(uploadedFile);

						}

					}

				}
			}

			// timefile stays empty when no file item was saved; with several file items, each is
			// saved and timefile holds the last one's name.
			if (timefile.equals("")) {
				result = "请选择文件";
				return;
			}

			WorkflowService service = (WorkflowService) SpringBeanUtils.getBean(
					request, "WorkflowService");
			SAXReader reader = new SAXReader();
			// 上传的文件不允许带DOCTYPE，防止外部实体
			reader.setFeature(
					"http://apache.org/xml/features/disallow-doctype-decl", true);
			File file = new File(new StringBuilder(realPath).append(timefile)
					.toString());
			Document doc = reader.read(file);
			// lch and fydm are read from the first LCDY element found in the saved file.
			Node nodelch = doc.selectSingleNode("//LCDY/lch");
			String lch = nodelch.getStringValue();
			List<LcDy> lcdy = service.getLcDyByLch(lch);
			String yydm = (String) request.getSession().getAttribute("yydm");
			Node nodefydm = doc.selectSingleNode("//LCDY/fydm");
			String lcFydm = nodefydm.getStringValue();
			String nowFydm = WorkFlowUtil.getFydm();

			// The flow number must be exactly 10 characters after trimming; any other length gives
			// the content error message.
			if (lch != null && lch.trim().length() == 10) {
				// The file's court code must equal the current user's; with no logged-in user
				// nowFydm is empty and cannot match a non-empty code.
				if (!lcFydm.equals(nowFydm)) {
					result = "您导入的不是当前法院的流程";
					return;
				}
				// 流程号前4位为应用代码
				if (yydm.indexOf(lch.substring(0, 4)) == -1) {
					result = "该流程不属于当前应用";
					return;
				}
				// 流程已存在时需要确认，系统流程不能覆盖
				if (lcdy.size() > 0) {
					result = "ASK";
					for (LcDy lc : lcdy) {
						if (lc.getSyst() != null && lc.getSyst().equals("1")) {
							result = "SYST";
							break;
						}
					}
					return;
				}
				result = "OK";
				// A new flow is imported at once, with an empty string as the lch argument.
				service.importLxcc(file, "", request);
			} else {
				result = "XML文件内容有误";
			}
		} catch (FileUploadBase.SizeLimitExceededException fe) {
			result = "文件太大，请重新选择(小于1M)";
		} catch (DocumentException de) {
			result = "读取XML文件出错";
		} catch (Exception e) {
			result = "产生未知异常";
			e.printStackTrace();
		} finally {
			// Runs for every outcome, including the early returns; result is URL-encoded so
			// non-ASCII messages travel as percent escapes inside the single quotes.
			out = response.getWriter();

			out.print(new StringBuilder("{success:true,msg:'").append(
					URLEncoder.encode(result, "UTF-8")).append("',file:'")
					.append(timefile).append("'}").toString());
			out.flush();
			out.close();
		}

	}
}
