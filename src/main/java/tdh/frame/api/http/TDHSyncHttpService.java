/*
 * Servlet that receives department and user synchronization messages as XML form parameters and
 * applies them through the FrameSynService bean. doPost dispatches on the method parameter to
 * TDHSyncDepart or TDHSyncUser. Each reads the processing mode from getClfs, parses a head/body
 * envelope, optionally Base64-decodes the body and builds a sync log record. Only in mode "1" does
 * it also insert, update or flag the target row before saving that record. Every outcome is
 * returned as an XML response whose result element is 0 on success or an error code built by
 * RequestError.
 */
package tdh.frame.api.http;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import java.util.Base64;

import tdh.frame.api.ws.SynService;
import tdh.frame.system.TDepartSyn;
import tdh.frame.system.TUser;
import tdh.frame.system.TUserSyn;
import tdh.frame.web.context.WebAppContext;
import tdh.frame.web.util.TDHSecurity;
import tdh.frame.web.xml.XMLDocument;
import tdh.frame.web.xml.XMLException;
import tdh.frame.web.xml.XMLNode;
import tdh.frame.xtgl.TDepart;
import tdh.framework.util.StringUtils;
import tdh.security.encryption.Base64Helper;
import tdh.security.encryption.MD5Helper;

public class TDHSyncHttpService extends HttpServlet {
	private static final long serialVersionUID = -6902995362879092654L;

	private static final String XML_HEADER = "<?xml version=\"1.0\" encoding=\"utf-8\" ?>";

	private static final Log log = LogFactory.getLog(TDHSyncHttpService.class);

	/**
	 * Liveness check: any GET gets a fixed text line, and no parameters are read.
	 */
	public void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		response.setContentType("text/html");
		response.setCharacterEncoding("UTF-8");
		PrintWriter out = response.getWriter();
		out.println("TDHSynService Online!");
		out.flush();
		out.close();
	}

	public void doPost(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		String method = request.getParameter("method");
		String xml = request.getParameter("xml");
		String repxml = "";
		// Any other or missing method value leaves repxml empty, so the response is just a blank
		// line rather than an error document.
		if ("TDHSyncUser".equals(method))
			repxml = TDHSyncUser(xml);
		else if ("TDHSyncDepart".equals(method))
			repxml = TDHSyncDepart(xml);
		response.setContentType("text/html");
		response.setCharacterEncoding("UTF-8");
		PrintWriter out = response.getWriter();
		out.println(repxml);
		out.flush();
		out.close();
	}

	/**
	 * Returns the response XML for one department message. Exceptions while reading the envelope
	 * map to 101. Exceptions while parsing the body or calling the service map to 103, so a
	 * missing body node or a non-numeric BMBS or PXH ends as 103.
	 */
	public String TDHSyncDepart(String xml) {
		SynService service = (SynService) WebAppContext
				.getBeanEx("FrameSynService");
		log.debug("TDHSyncDepart XML->" + xml);

		// Read from the database on every call, so a change to the TS_DM row takes effect at once.
		// When it is "2", the request is refused with 107 before the XML is parsed.
		String clfs = getClfs();

		// 0-缓存上传
		// 1-自动处理
		// 2-不接收传输

		if ("2".equals(clfs)) {
			return RequestError("107");
		}

		XMLDocument doc = new XMLDocument();
		try {
			try {
				doc.loadFromString(xml);
			} catch (XMLException e) {
				e.printStackTrace();
				return RequestError("100");
			}

			XMLNode head = doc.getRoot().getChildNode("head");
			XMLNode body = doc.getRoot().getChildNode("body");

			// 获取消息头信息
			String identifier = head.getChildNode("Identifier").getNodeValue();
			String action = head.getChildNode("action").getNodeValue();

			String bodyData = body.getNodeValue();

			String senderId = "xxx";// 系统标识，工作，文档，日程协同，短信，各子网的IP地址

			if (senderId.equalsIgnoreCase(identifier)) {
				// 本机不需要同步
			}

			// The test is a substring search of the lowercased action in "/insert/update/delete",
			// so "INSERT" passes; the value is lowercased again below for the equals tests.
			if (StringUtils.isEmpty(action)
					|| ("/insert/update/delete".indexOf(action.toLowerCase()) == -1)) {
				return RequestError("105");
			}

			if (StringUtils.isEmpty(bodyData)) {
				log.error("");
				return RequestError("102");
			}

			action = action.toLowerCase();

			// 解析消息体
			XMLDocument data = new XMLDocument();
			// Only the literal "true", in any case, triggers Base64 decoding of the body text; any
			// other value parses the body as XML directly.
			String base64 = head.getChildNode("Base64").getNodeValue();
			try {
				// 是否需要BASE64解码
				if ("true".equalsIgnoreCase(base64)) {
					data.loadFromString(Base64Helper.decode(bodyData));
				} else {
					data.loadFromString(bodyData);
				}
				String dwdm = data.getRoot().getChildNode("DWDM").getNodeValue();
				String bmdm = data.getRoot().getChildNode("BMDM").getNodeValue();
				String fbmdm = data.getRoot().getChildNode("FBMDM")
						.getNodeValue();
				String bmid = data.getRoot().getChildNode("BMID").getNodeValue();
				String bmmc = data.getRoot().getChildNode("BMMC").getNodeValue();
				String bmjc = data.getRoot().getChildNode("BMJC").getNodeValue();
				String bmbs = data.getRoot().getChildNode("BMBS").getNodeValue();
				String pcft = data.getRoot().getChildNode("PCFT").getNodeValue();
				String sfjy = data.getRoot().getChildNode("SFJY").getNodeValue();
				String pxh = data.getRoot().getChildNode("PXH").getNodeValue();

				TDepartSyn syn = new TDepartSyn();
				syn.setBmdm(bmdm);
				syn.setBmmc(bmmc);
				syn.setTbsj(new Date());
				syn.setCzlx(action);
				// The log record starts with cljg "0". Outside mode "1" it is stored that way with
				// the body XML and the department itself is not changed.
				syn.setCljg("0");

				syn.setXml(data.asXML());

				// Each branch looks the department up by BMDM first. It returns 109 without
				// writing the log record when the row is already present for insert, or absent for
				// update or delete.
				if ("1".equals(clfs)) {
					if ("insert".equals(action)) {
						TDepart depart = service.getTDepart(bmdm);
						if (depart != null) {
							log.error("部门信息已存在，忽略本次操作");
							return RequestError("109", "部门信息已存在，本次操作被忽略");
						}

						depart = new TDepart();
						depart.setBmdm(bmdm);
						depart.setDwdm(dwdm);
						depart.setBmid(bmid);
						// Long.parseLong and Integer.parseInt throw on empty or non-numeric BMBS
						// and PXH, which the inner catch turns into 103; unlike the user path, PXH
						// gets no default here.
						depart.setBmbs(Long.parseLong(bmbs));
						depart.setBmjc(bmjc);
						depart.setBmmc(bmmc);
						depart.setFbmdm(fbmdm);
						depart.setPcft(pcft);
						depart.setSfjy(sfjy);
						depart.setPxh(Integer.parseInt(pxh));
						service.insert(depart);
					} else if ("update".equals(action)) {
						TDepart depart = service.getTDepart(bmdm);
						if (depart == null) {
							log.error("部门信息不存在，忽略本次操作");
							return RequestError("109", "部门信息不存在，本次操作被忽略");
						}

						// Update rewrites the descriptive fields but keeps BMDM, DWDM and BMID
						// from the stored row.
						depart.setBmbs(Long.parseLong(bmbs));
						depart.setBmjc(bmjc);
						depart.setBmmc(bmmc);
						depart.setFbmdm(fbmdm);
						depart.setPcft(pcft);
						depart.setSfjy(sfjy);
						depart.setPxh(Integer.parseInt(pxh));
						service.update(depart);
					} else if ("delete".equals(action)) {
						TDepart depart = service.getTDepart(bmdm);
						if (depart == null) {
							log.error("部门信息不存在，忽略本次操作");
							return RequestError("109", "部门信息不存在，本次操作被忽略");
						}

						// Delete only sets SFJY to "1" and updates the row, so the department
						// stays in the table.
						depart.setSfjy("1");
						service.update(depart);
					}

					// Marks the log record as handled automatically, with the handling time and
					// cljg "1".
					syn.setClsj(new Date());
					syn.setClr("系统自动");
					syn.setCljg("1");

				}

				// The log record is written in every mode that gets this far, after any change to
				// the department itself.
				service.insert(syn);
			} catch (Exception e) {
				log.error("Body Data Parse Error", e);
				return RequestError("103");
			}

		} catch (Exception e) {
			log.error("TDHSyncDepart:", e);
			return RequestError("101");
		}

		// RequestError adds XML_HEADER itself, so only the success path prepends it here.
		return XML_HEADER + RespineSuccess();
	}

	/**
	 * Same envelope handling, modes and error codes as TDHSyncDepart, applied to a user keyed by
	 * YHDM. It also converts the password and stores the Base64 photo and signature fields as
	 * binary columns.
	 */
	public String TDHSyncUser(String xml) {
		SynService service = (SynService) WebAppContext
				.getBeanEx("FrameSynService");
		// 报文中含有用户口令，不记录报文内容
		log.debug("TDHSyncUser XML received");

		String clfs = getClfs();

		// 0-缓存上传
		// 1-自动处理
		// 2-不接收传输

		if ("2".equals(clfs)) {
			return RequestError("107");
		}

		XMLDocument doc = new XMLDocument();
		try {
			try {
				doc.loadFromString(xml);
			} catch (XMLException e) {
				e.printStackTrace();
				return RequestError("100");
			}

			XMLNode head = doc.getRoot().getChildNode("head");
			XMLNode body = doc.getRoot().getChildNode("body");

			// 获取消息头信息
			String identifier = head.getChildNode("Identifier").getNodeValue();
			String action = head.getChildNode("action").getNodeValue();

			String bodyData = body.getNodeValue();

			String senderId = "xxx";// 系统标识，工作，文档，日程协同，短信，各子网的IP地址

			if (senderId.equalsIgnoreCase(identifier)) {
				// 本机不需要同步
			}

			if (StringUtils.isEmpty(action)
					|| ("/insert/update/delete".indexOf(action.toLowerCase()) == -1)) {
				return RequestError("105");
			}

			if (StringUtils.isEmpty(bodyData)) {
				log.error("");
				return RequestError("102");
			}

			action = action.toLowerCase();

			// 解析消息体
			XMLDocument data = new XMLDocument();
			String base64 = head.getChildNode("Base64").getNodeValue();
			try {
				// 是否需要BASE64解码
				if ("true".equalsIgnoreCase(base64)) {
					data.loadFromString(Base64Helper.decode(bodyData));
				} else {
					data.loadFromString(bodyData);
				}
				String dwdm = data.getRoot().getChildNode("DWDM").getNodeValue();
				String yhdm = data.getRoot().getChildNode("YHDM").getNodeValue();
				String ryxm = data.getRoot().getChildNode("RYXM").getNodeValue();
				String yhid = data.getRoot().getChildNode("YHID").getNodeValue();
				String rygh = data.getRoot().getChildNode("RYGH").getNodeValue();
				String yhkl = data.getRoot().getChildNode("YHKL").getNodeValue();
				String rybs = data.getRoot().getChildNode("RYBS").getNodeValue();
				String yhbm = data.getRoot().getChildNode("YHBM").getNodeValue();
				String yhzp = data.getRoot().getChildNode("YHZP").getNodeValue();
				// 取得二进制签名数据
				String yhqm = data.getRoot().getChildNode("YHQM").getNodeValue();

				String sfjy = data.getRoot().getChildNode("SFJY").getNodeValue();
				String yhxb = data.getRoot().getChildNode("YHXB").getNodeValue();
				String csrq = data.getRoot().getChildNode("CSRQ").getNodeValue();

				String sfzhm = data.getRoot().getChildNode("SFZHM")
						.getNodeValue();
				String yhzw = data.getRoot().getChildNode("YHZW").getNodeValue();
				String pxh = data.getRoot().getChildNode("PXH").getNodeValue();

				String yhdh = data.getRoot().getChildNode("YHDH").getNodeValue();
				String lxfs = data.getRoot().getChildNode("LXFS").getNodeValue();
				String qtlxff = data.getRoot().getChildNode("QTLXFF")
						.getNodeValue();

				// An absent or empty PXH defaults to "0" so Integer.parseInt below does not fail.
				// RYBS has no such default, so an empty value ends as 103 on insert.
				if (pxh == null || pxh.equals("")) {
					pxh = "0";
				}

				TUserSyn syn = new TUserSyn();
				syn.setRybs(rybs);
				syn.setRyxm(ryxm);
				syn.setTbsj(new Date());
				syn.setCzlx(action);
				syn.setCljg("0");

				syn.setXml(data.asXML());

				if ("1".equals(clfs)) {
					if ("insert".equals(action)) {
						TUser user = service.getTUser(yhdm);
						if (user != null) {
							log.error("人员信息已存在，忽略本次操作");
							return RequestError("109", "人员信息已存在，本次操作被忽略");
						}
						// The stored YHKL is the result of TDHSecurity.convPass over YHID and the
						// received password, while the MD5 of the received password goes
						// separately into md5.
						String key = TDHSecurity.convPass(yhid, yhkl, 1);// 密码加密

						user = new TUser();
						user.setDwdm(dwdm);
						user.setYhdm(yhdm);
						user.setYhid(yhid);
						user.setYhkl(key);
						user.setYhbm(yhbm);
						user.setYhxm(ryxm);
						user.setBs(Long.parseLong(rybs));
						user.setCsrq(csrq);
						user.setYhxb(yhxb);
						user.setYhzw(yhzw);
						user.setRygh(rygh);
						user.setSfzhm(sfzhm);
						user.setSfjy(sfjy);
						user.setPxh(Integer.parseInt(pxh));
						// 记录最后更新时间
						user.setLastupdate(new Date());
						// 添加默认的md5
						user.setMd5(MD5Helper.EncryptToMD5(yhkl));

						user.setLxfs(lxfs);
						user.setYhdh(yhdh);
						user.setQtlxff(qtlxff);

						byte[] zp = null;
						// The MIME decoder ignores line breaks and other characters outside the
						// Base64 alphabet, so wrapped Base64 text from the message decodes into
						// one byte array.
						if (yhzp != null && !yhzp.trim().equals("")) {
							// 构造解码器
							Base64.Decoder decoder = Base64.getMimeDecoder();
							// 解码,获得二进制流:照片
							zp = decoder.decode(yhzp);
						}
						// 签名
						byte[] qm = null;
						if (yhqm != null && !yhqm.trim().equals("")) {
							// 构造解码器
							Base64.Decoder decoder = Base64.getMimeDecoder();
							// 解码,获得二进制流:签名
							qm = decoder.decode(yhqm);// 签名
						}
						service.insert(user);
						// The flush sends the pending insert to the database, so the JDBC updates
						// below find the T_USER row with this YHDM.
						service.getHibernateTemplate().flush();
						// On insert, an empty photo or signature just leaves that column
						// untouched.
						if (zp != null) {
							service.getJdbcTemplate().update(
									"update T_USER set YHZP=? where YHDM=?",
									new Object[] { zp, yhdm });
						}
						if (qm != null) {// 签名也一样更新下
							service.getJdbcTemplate().update(
									"update T_USER set YHQM=? where YHDM=?",
									new Object[] { qm, yhdm });
						}

					} else if ("update".equals(action)) {
						TUser user = service.getTUser(yhdm);
						if (user == null) {
							log.error("人员信息不存在，忽略本次操作");
							return RequestError("109", "人员信息不存在，本次操作被忽略");
						}

						// Update rewrites password, name, department, contact and status fields
						// but keeps DWDM, YHID and BS from the stored row.
						String key = TDHSecurity.convPass(yhid, yhkl, 1);

						user.setYhkl(key);
						user.setYhbm(yhbm);
						user.setYhxm(ryxm);
						user.setCsrq(csrq);
						user.setYhxb(yhxb);
						user.setYhzw(yhzw);
						user.setSfzhm(sfzhm);
						user.setRygh(rygh);
						user.setSfjy(sfjy);
						user.setPxh(Integer.parseInt(pxh));
						// 记录最后更新时间
						user.setLastupdate(new Date());
						// 添加默认的md5
						user.setMd5(MD5Helper.EncryptToMD5(yhkl));

						user.setLxfs(lxfs);
						user.setYhdh(yhdh);
						user.setQtlxff(qtlxff);

						byte[] zp = null;
						if (yhzp != null && !yhzp.trim().equals("")) {
							// 构造解码器
							Base64.Decoder decoder = Base64.getMimeDecoder();
							// 解码,获得二进制流:照片
							zp = decoder.decode(yhzp);
						}

						byte[] qm = null;
						if (yhqm != null && !yhqm.trim().equals("")) {
							// 构造解码器
							Base64.Decoder decoder = Base64.getMimeDecoder();
							// 解码,获得二进制流:签名
							qm = decoder.decode(yhqm);// 签名
						}

						service.update(user);
						service.getHibernateTemplate().flush();
						// On update, the binary columns follow the message: an empty YHZP or YHQM
						// sets the stored photo or signature to null.
						if (zp != null) {
							service.getJdbcTemplate().update(
									"update T_USER set YHZP=? where YHDM=?",
									new Object[] { zp, yhdm });
						} else {
							service.getJdbcTemplate().update(
									"update T_USER set YHZP=null where YHDM=?",
									new Object[] {yhdm});
						}
						if (qm != null) {
							service.getJdbcTemplate().update(
									"update T_USER set YHQM=? where YHDM=?",
									new Object[] { qm, yhdm });
						}else{
							service.getJdbcTemplate().update(
									"update T_USER set YHQM=null where YHDM=?",
									new Object[] {yhdm});
						}

					} else if ("delete".equals(action)) {
						TUser user = service.getTUser(yhdm);
						if (user == null) {
							log.error("人员信息不存在，忽略本次操作");
							return RequestError("109", "人员信息不存在，本次操作被忽略");
						}

						// Delete only flags SFJY "1", leaving the row and its binary columns in
						// place.
						user.setSfjy("1");
						service.update(user);
					}
					syn.setClsj(new Date());
					syn.setClr("系统自动");
					syn.setCljg("1");

				}

				service.insert(syn);
			} catch (Exception e) {
				log.error("Body Data Parse Error", e);
				return RequestError("103");
			}

		} catch (Exception e) {
			log.error("TDHSyncUser:", e);
			return RequestError("101");
		}

		return XML_HEADER + RespineSuccess();
	}

	/**
	 * 取得系统结构同步方式
	 */
	private String getClfs() {
		// Returns MC from the first TS_DM row with KIND SYNC and CODE CLFS, or "2" when no row
		// exists. A null MC matches neither "1" nor "2", so callers then only log the message, as
		// in mode "0".
		SynService service = (SynService) WebAppContext
				.getBeanEx("FrameSynService");
		List<?> list = service.getJdbcTemplate().queryForList(
				"select MC from TS_DM where KIND='SYNC' and CODE='CLFS' ");
		if (list.size() > 0) {
			return (String) ((Map) list.get(0)).get("MC");
		} else {
			return "2";
		}

	}

	/**
	 * Success body without the XML declaration; callers prepend XML_HEADER.
	 */
	private String RespineSuccess() {
		return "<response><result>0</result></response>";
	}

	private String RequestError(String code) {
		return RequestError(code, null);
	}

	/**
	 * Builds a complete response including XML_HEADER. Codes 100 to 107 carry a fixed Chinese
	 * message and any other code carries msg. Every message is Base64-encoded inside the error
	 * element.
	 */
	private String RequestError(String code, String msg) {
		StringBuilder xml = new StringBuilder();
		xml.append(XML_HEADER);
		xml.append("<response>");
		xml.append("<result>").append(code).append("</result>");
		xml.append("<error>");
		if ("100".equals(code)) {
			xml.append(Base64Helper.encode("请求数据文档格式错误"));
		} else if ("101".equals(code)) {
			xml.append(Base64Helper.encode("请求发生异常"));
		} else if ("102".equals(code)) {
			xml.append(Base64Helper.encode("消息体不能为空"));
		} else if ("103".equals(code)) {
			xml.append(Base64Helper.encode("解析消息体错误"));
		} else if ("104".equals(code)) {
			xml.append(Base64Helper.encode("解析消息内容为空"));
		} else if ("105".equals(code)) {
			xml.append(Base64Helper.encode("错误的操作类型"));
		} else if ("106".equals(code)) {
			xml.append(Base64Helper.encode("无法识别系统信息"));
		} else if ("107".equals(code)) {
			xml.append(Base64Helper.encode("系统服务暂未开放同步功能"));
		} else {
			xml.append(Base64Helper.encode(msg));
		}
		xml.append("</error>");
		xml.append("</response>");
		return xml.toString();

	}

}
