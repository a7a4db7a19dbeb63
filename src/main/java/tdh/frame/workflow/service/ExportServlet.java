/*
 * Serves the stored definition of one flow, chosen by the lch request parameter, as a downloadable
 * XML file. doPost queries the related tables for that flow in a fixed order. For each row it
 * copies the composite-key parts onto the bean, serializes the bean to JSON and then to XML with
 * json-lib, and passes that XML to converttoXML. converttoXML copies the non-blank children under
 * a new element beneath the LCXX root. LCDYBL rows are selected by the first four characters of
 * lch, not by the full flow number. The document is pretty-printed in GBK straight to the response
 * stream.
 */
package tdh.frame.workflow.service;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONObject;
import net.sf.json.xml.XMLSerializer;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.XMLWriter;

import tdh.frame.common.UtilComm;
import tdh.frame.web.util.SpringBeanUtils;
import tdh.frame.workflow.model.LcDy;
import tdh.frame.workflow.model.LcDybl;
import tdh.frame.workflow.model.LcGlJd;
import tdh.frame.workflow.model.LcJd;
import tdh.frame.workflow.model.LcJdsx;
import tdh.frame.workflow.model.LcQjbl;
import tdh.frame.workflow.model.LcTbjd;
import tdh.frame.workflow.model.LcXpx;
import tdh.frame.workflow.model.LcZjd;
import tdh.frame.workflow.model.LcZyx;

/**
 * 流程导出的类
 * 
 */
public class ExportServlet extends HttpServlet {
	/**
	 * 版本ID
	 */
	private static final long serialVersionUID = -349290154204042639L;

	/**
	 * 记录日志
	 */
	private static final Log LOG = LogFactory.getLog(ExportServlet.class);

	/**
	 * GET requests are handled exactly like POST.
	 */
	@Override
	protected void doGet(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {
		this.doPost(request, response);
	}

	@Override
	protected void doPost(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {
		WorkflowService service = (WorkflowService) SpringBeanUtils.getBean(
				request, "WorkflowService");
		// 获取页面的参数
		String lch = request.getParameter("lch");
		// A missing or empty lch ends the request before any header or body is written.
		if (lch == null || lch.equals("")) {
			return;
		}
		// 记录日志
		LOG.info(new StringBuilder("导出流程：").append(lch).toString());

		// 文件编码
		response.setCharacterEncoding("UTF-8");
		// 文件格式
		response.setContentType("application/xml");
		// 文件名
		response.setHeader("Content-Disposition",
				new StringBuilder("attachment;filename=").append(lch)
						.append(".xml").toString());
		// 取文件流
		ServletOutputStream os = response.getOutputStream();
		// Every failure while querying, converting or writing is only printed here, and the stream
		// is still flushed and closed below, so the client can receive an empty or partial
		// download.
		try {
			// 生成Document定义
			Document doc = DocumentHelper.createDocument();
			// 定义编码
			doc.setXMLEncoding("GBK");
			// 添加根节点
			Element root = doc.addElement("LCXX");
			// 定义临时变量
			Element root2 = null;
			String xml = "";
			// 定义XML序列化类
			XMLSerializer xmlserial = new XMLSerializer();
			// 查询流程定义信息
			List<LcDy> llcdy = service.getLcDyByLch(lch);
			for (LcDy obj : llcdy) {
				// The key values live in the nested id object; copying them onto the bean's own
				// properties makes them direct children of the row element in the export.
				obj.setLch(obj.getId().getLch());
				obj.setFydm(obj.getId().getFydm());
				// Each row gets its own element named after its table, added before its fields are
				// filled in.
				root2 = root.addElement("LCDY");
				// json-lib renders the JSON object as an XML string; converttoXML drops that
				// string's root element and keeps only its children.
				xml = xmlserial.write(JSONObject.fromObject(obj), "GBK");
				converttoXML(xml, root2);
			}
			// 查询流程对应节点信息
			List<LcJd> llcjd = service.getLcJdByLch(lch);
			for (LcJd obj : llcjd) {
				obj.setLch(obj.getId().getLch());
				obj.setJdbh(obj.getId().getJdbh());
				obj.setFydm(obj.getId().getFydm());
				root2 = root.addElement("LCJD");
				xml = xmlserial.write(JSONObject.fromObject(obj), "GBK");
				converttoXML(xml, root2);
			}
			// 查询流程LcGlJd信息
			List<LcGlJd> lcGlJd = service.getLcGlJdByLch(lch);
			for (LcGlJd obj : lcGlJd) {
				obj.setLch(obj.getId().getLch());
				obj.setJdbh(obj.getId().getJdbh());
				obj.setFydm(obj.getId().getFydm());
				root2 = root.addElement("LCGLJD");
				xml = xmlserial.write(JSONObject.fromObject(obj), "GBK");
				converttoXML(xml, root2);
			}
			// 查询流程LcZjd信息
			List<LcZjd> llczjd = service.getLcZjdByLch(lch);
			for (LcZjd obj : llczjd) {
				obj.setLch(obj.getId().getLch());
				obj.setJdbh(obj.getId().getJdbh());
				obj.setFydm(obj.getId().getFydm());
				root2 = root.addElement("LCZJD");
				xml = xmlserial.write(JSONObject.fromObject(obj), "GBK");
				converttoXML(xml, root2);
			}
			// 查询流程LcTbjd信息
			List<LcTbjd> llctbjd = service.getLcTbjdByLch(lch);
			for (LcTbjd obj : llctbjd) {
				obj.setLch(obj.getId().getLch());
				obj.setJdbh(obj.getId().getJdbh());
				obj.setFydm(obj.getId().getFydm());
				root2 = root.addElement("LCTBJD");
				xml = xmlserial.write(JSONObject.fromObject(obj), "GBK");
				converttoXML(xml, root2);
			}
			// 查询流程资源项
			List<LcZyx> llczyx = service.getLcZyxByLch(lch);
			for (LcZyx obj : llczyx) {
				obj.setLch(obj.getId().getLch());
				// Resource items are keyed by zyxbh instead of a node number.
				obj.setZyxbh(obj.getId().getZyxbh());
				obj.setFydm(obj.getId().getFydm());
				root2 = root.addElement("LCZYX");
				xml = xmlserial.write(JSONObject.fromObject(obj), "GBK");
				converttoXML(xml, root2);
			}
			// 查询流程选配项
			List<LcXpx> llcxpx = service.getLcXpxByLch(lch);
			for (LcXpx obj : llcxpx) {
				obj.setLch(obj.getId().getLch());
				obj.setJdbh(obj.getId().getJdbh());
				obj.setFydm(obj.getId().getFydm());
				root2 = root.addElement("LCXPX");
				xml = xmlserial.write(JSONObject.fromObject(obj), "GBK");
				converttoXML(xml, root2);
			}
			// 查询流程全局变量
			List<LcQjbl> llcqjbl = service.getQjblByLch(lch);
			for (LcQjbl obj : llcqjbl) {
				obj.setLch(obj.getId().getLch());
				// Global variables are keyed by the variable name blmc instead of a node number.
				obj.setBlmc(obj.getId().getBlmc());
				obj.setFydm(obj.getId().getFydm());
				root2 = root.addElement("LCQJBL");
				xml = xmlserial.write(JSONObject.fromObject(obj), "GBK");
				converttoXML(xml, root2);
			}
			// 查询流程LcJdsx信息
			List<LcJdsx> llcjdsx = service.getLcJdsxByLch(lch);
			for (LcJdsx obj : llcjdsx) {
				obj.setLch(obj.getId().getLch());
				obj.setJdbh(obj.getId().getJdbh());
				// LCJDSX rows have a four-part key, so the sequence number xh is copied as well.
				obj.setXh(obj.getId().getXh());
				obj.setFydm(obj.getId().getFydm());
				root2 = root.addElement("LCJDSX");
				xml = xmlserial.write(JSONObject.fromObject(obj), "GBK");
				converttoXML(xml, root2);
			}
			// 按应用代码（流程号前4位）查询变量
			List<LcDybl> dybllist = service.getLcDyblByYYdm(lch.substring(0, 4));
			for (LcDybl obj : dybllist) {
				// These rows get no key copying, so only what json-lib serializes from the bean
				// itself appears.
				root2 = root.addElement("LCDYBL");
				xml = xmlserial.write(JSONObject.fromObject(obj), "GBK");
				converttoXML(xml, root2);
			}
			// The XMLWriter encodes to GBK and writes bytes directly to the output stream, so the
			// UTF-8 character encoding set on the response does not change them.
			OutputFormat format = OutputFormat.createPrettyPrint();
			format.setEncoding("GBK");
			format.setIndent("  ");
			// 生成XMLwriter写的对象
			XMLWriter writer = new XMLWriter(os, format);
			writer.write(doc);
			writer.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Runs after both a successful write and a caught exception.
		os.flush();
		os.close();
	}

	/**
	 * 转换为XML，只复制非空的子节点
	 * 
	 * @param xml
	 *            XML字符串
	 * @param root2
	 *            节点对象
	 * @throws Exception
	 *             异常处理
	 */
	private void converttoXML(String xml, Element root2) throws Exception {
		// Parses the json-lib XML and copies each direct child of its root as a name and text pair
		// under root2. Children whose UtilComm.trim result is empty are skipped, so blank or null
		// bean properties are absent from the export. Parse errors are thrown up to the catch in
		// doPost.
		Element node = null;
		Document beandoc = null;
		beandoc = DocumentHelper.parseText(xml);
		Iterator it = beandoc.getRootElement().elementIterator();
		while (it.hasNext()) {
			Element element = (Element) it.next();
			String name = element.getName();
			String value = element.getText();
			if (!"".equals(UtilComm.trim(value))) {
				node = root2.addElement(name);
				node.setText(value);
			}
		}
	}
}
