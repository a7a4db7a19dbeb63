/*
 * Starts and stops the web application's framework state. On startup it binds the servlet context,
 * builds a WebConfig from WEB-INF/config/system.properties, then starts the cache and the Aspose
 * context. On shutdown it unbinds the context and releases active users and the cache.
 * loadSysConfig calls getDbType first and loadAppContextXML last. Only then does it publish the
 * WebConfig as a context attribute under WebConfig.WEBKEY. Any failure while reading
 * system.properties or parsing its numbers stops startup with a RuntimeException.
 */
package tdh.frame.web.context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import tdh.frame.cache.CacheManager;
import tdh.frame.common.JVMUtils;
import tdh.frame.common.UtilComm;
import tdh.frame.system.TApp;
import tdh.frame.system.dao.TAppDAO;
import tdh.frame.web.core.Console;
import tdh.frame.web.xml.XMLDocument;
import tdh.frame.web.xml.XMLException;
import tdh.frame.web.xml.XMLNode;
import tdh.framework.util.StringUtils;
import tdh.office.aspose.AsposeContext;

public class WebInitContextListener implements ServletContextListener {
	/*
	 * 当Servlet 容器终止Web 应用时调用该方法
	 */
	public void contextDestroyed(ServletContextEvent sce) {
		// web 应用被关闭时释放资源
		WebAppContext.removeServletContext();
		ActiveUserMap.destory();
		// Runs after the servlet context is removed and active users are destroyed, the reverse of
		// startup, where the context is bound first and the cache is started later.
		CacheManager.getInstance().shutdown();
	}

	/*
	 * 当Servlet 容器启动Web 应用时调用该方法
	 */
	public void contextInitialized(ServletContextEvent sce) {
		JVMUtils.getJVMINFO();
		// 通过ServletContextEvent 参数可得到当前Web 的ServletContext 对象
		WebAppContext.bindServletContext(sce.getServletContext());
		Console.print("服务器：发布框架版本_Ver.2.2.4");
		Console.print("服务器：已成功绑定Web容器上下文...");
		// Must follow bindServletContext: getDbType, reached from here, fetches the context
		// through WebAppContext.getServletContextEx rather than from the event.
		loadSysConfig(sce.getServletContext());
		Console.print("服务器：加载系统配置信息完成...");
		// When startup() returns false only the message is skipped; initialization still goes on
		// to Aspose.
		if (CacheManager.getInstance().startup()) {
			Console.print("服务器：缓存对象加载完成...");
		}
		AsposeContext.initContext();
	}

	/**
	 * 功能:加载系统配置配置文件信息
	 * 
	 * @param application
	 */
	private void loadSysConfig(ServletContext application) {
		try {
			// A missing or unreadable file makes FileInputStream or load throw, and the catch at
			// the end turns that into a RuntimeException that aborts startup.
			String configFile = application.getRealPath("/") + "/WEB-INF/config/system.properties";
			Properties p = new Properties();
			FileInputStream fs = new FileInputStream(configFile);
			p.load(fs);
			WebConfig conf = new WebConfig();
			// getDbType swallows its own IO errors, so an unreadable jdbc.properties yields sybase
			// here instead of failing.
			conf.setDbType(getDbType());
			String t = p.getProperty("default_home_img");
			// Pattern used for every key below: an absent or empty value leaves WebConfig's own
			// default in place, while keys read with a default argument, such as login_log with
			// false, are always set.
			if (!StringUtils.isEmpty(t)) {
				conf.setDefault_home_img(t);
			}
			t = p.getProperty("logintype");
			if (!StringUtils.isEmpty(t)) {
				conf.setLoginType(t);
			}
			t = p.getProperty("themes");
			if (!StringUtils.isEmpty(t)) {
				conf.setThemes(t);
			}
			t = p.getProperty("pagesize");
			if (!StringUtils.isEmpty(t)) {
				// A non-numeric value throws NumberFormatException, which reaches the outer catch
				// and fails startup; the same holds for soa_interval, taskGap, mail_cleartime and
				// mail_expireday.
				conf.setPagesize(Integer.parseInt(t));
			}
			t = p.getProperty("window");
			if (!StringUtils.isEmpty(t)) {
				conf.setWindow(t);
			}
			t = p.getProperty("login_log", "false");
			if (!StringUtils.isEmpty(t)) {
				// Boolean.parseBoolean gives true only for "true" in any case; every other text,
				// including a misspelling, gives false.
				conf.setLog(Boolean.parseBoolean(t));
			}
			t = p.getProperty("login_admin", "false");
			if (!StringUtils.isEmpty(t)) {
				conf.setAdmin(Boolean.parseBoolean(t));
			}
			t = p.getProperty("auto_tips", "false");
			if (!StringUtils.isEmpty(t)) {
				conf.setAutoTips(Boolean.parseBoolean(t));
			}

			t = p.getProperty("play_mp3", "false");
			if (!StringUtils.isEmpty(t)) {
				conf.setPlayMp3(Boolean.parseBoolean(t));
			}

			// 是否自动修复流程参与者信息
			t = p.getProperty("lcgl_fix", "false");
			if (!StringUtils.isEmpty(t)) {
				conf.setAutoFixLc(Boolean.parseBoolean(t));
			}

			t = p.getProperty("msg_appid", "");
			if (!StringUtils.isEmpty(t)) {
				conf.setMsg_appid(t);
			}

			t = p.getProperty("msg_server", "");
			if (!StringUtils.isEmpty(t)) {
				conf.setMsg_server(t);
			}

			t = p.getProperty("useronline", "false");
			if (!StringUtils.isEmpty(t)) {
				conf.setOnlineShow(Boolean.parseBoolean(t));
			}

			// 是否在系统启动时远程数据同步服务
			t = p.getProperty("soa_remote", "false");
			if (!StringUtils.isEmpty(t)) {
				conf.setSoaRemoteRun(Boolean.parseBoolean(t));
			}
			t = p.getProperty("soa_interval", "30");
			// 是否在系统启动时远程数据同步服务时间间隔
			if (!StringUtils.isEmpty(t)) {
				conf.setSoainterval(Integer.parseInt(t));
			}

			t = p.getProperty("sync", "false");
			if (!StringUtils.isEmpty(t)) {
				conf.setSync(Boolean.parseBoolean(t));
			}
			t = p.getProperty("ipwarn", "false");
			if (!StringUtils.isEmpty(t)) {
				conf.setIPWarn(Boolean.parseBoolean(t));
			}
			t = p.getProperty("ipshow", "false");
			if (!StringUtils.isEmpty(t)) {
				conf.setShowLastLoginInfo(Boolean.parseBoolean(t));
			}

			t = p.getProperty("soa_upload_dir", "");
			// 是否在系统启动时远程数据同步上传路径
			if (!StringUtils.isEmpty(t)) {
				conf.setSoaUploadDir(t);
			}

			// Falls back to an upload folder under the web root; for example, a real path of
			// /srv/app/ gives /srv/app/upload.
			if (StringUtils.isEmpty(conf.getSoaUploadDir())) {
				conf.setSoaUploadDir(application.getRealPath("/") + "upload");
			}
			Console.print("服务器：网上消息文件上载临时路径->>" + conf.getSoaUploadDir());
			File uploaddir = new File(conf.getSoaUploadDir());
			if (!uploaddir.exists()) {
				// A failed mkdirs is only logged, and startup continues with a directory that does
				// not exist.
				if (!uploaddir.mkdirs()) {
					Console.print("ERROR 创建 SOA_UPLOAD_DIR 失败:" + conf.getSoaUploadDir());
				}
			}
			t = p.getProperty("soa_download_dir", "");
			// 是否在系统启动时远程数据同步下载路径
			if (!StringUtils.isEmpty(t)) {
				conf.setSoaDownloadDir(t);
			}

			t = p.getProperty("task", "false");
			// 定时任务处理器
			if (!StringUtils.isEmpty(t)) {
				conf.setTask(Boolean.parseBoolean(t));
			}
			t = p.getProperty("taskGap", "300");
			// 定时任务处理器
			if (!StringUtils.isEmpty(t)) {
				conf.setTaskGap(Long.parseLong(t));
			}

			// 获取反馈信息中年度代码
			t = p.getProperty("feedback_fydm", "0");
			if (!StringUtils.isEmpty(t)) {
				conf.setFeedbackFydm(t);
			}
			// 登录翻页风格
			t = p.getProperty("loginFyStyle", "");
			if (!StringUtils.isEmpty(t)) {
				conf.setLoginFyStyle(t);
			}
			// 登录页面
			t = p.getProperty("loginPage", "");
			if (!StringUtils.isEmpty(t)) {
				conf.setLoginPage(t);
			}
			// 登录每页排序
			t = p.getProperty("loginFySort", "");
			if (!StringUtils.isEmpty(t)) {
				conf.setLoginFySort(t);
			}
			// 登录ip校验
			t = p.getProperty("loginIpCheck", "");
			if (!StringUtils.isEmpty(t)) {
				conf.setIpRangeCheck(Boolean.parseBoolean(t));
			}

			// 登录是否使用选项卡
			t = p.getProperty("pagetab", "false");
			if (!StringUtils.isEmpty(t)) {
				conf.setPageTab(Boolean.parseBoolean(t));
			}

			// 是否启用网上消息自动清理
			t = p.getProperty("mail_autoclear", "false");
			if (!StringUtils.isEmpty(t)) {
				conf.setMailAutoClear(Boolean.parseBoolean(t));
			}

			// 网上消息自动清理 指定的时间(小时)
			t = p.getProperty("mail_cleartime", "22");
			if (!StringUtils.isEmpty(t)) {
				conf.setMailClearTime(Integer.parseInt(t));
			}

			// 网上消息自动过期时间(天)
			t = p.getProperty("mail_expireday", "360");
			if (!StringUtils.isEmpty(t)) {
				conf.setMailExpireDays(Integer.parseInt(t));
			}
			// 网上消息自定义提示消息格式
			t = p.getProperty("mail_showmessage", "");
			if (!StringUtils.isEmpty(t)) {
				conf.setMailShowMessage(t);
			}

			// 获取网上消息定制排序码
			t = p.getProperty("mail_sort_jsbz", "");
			if (!StringUtils.isEmpty(t)) {
				conf.setMailSortJsbz(t);
			}

			t = p.getProperty("log_resouce_access", "false");
			if (!StringUtils.isEmpty(t)) {
				conf.setLogAccess(Boolean.parseBoolean(t));
			}

			// 网上消息是否同步短信
			t = p.getProperty("mailToMsg", "false");
			if (!StringUtils.isEmpty(t)) {
				conf.setMailToMsg(Boolean.parseBoolean(t));
			}

			// 网上消息是否同步到TDHMessenger
			t = p.getProperty("mailToTDHMessenger", "false");
			if (!StringUtils.isEmpty(t)) {
				conf.setMailToTDHMessenger(Boolean.parseBoolean(t));
			}

			// 数据库密码加密处理
			t = p.getProperty("Dbencrypt", "false");
			if (!StringUtils.isEmpty(t)) {
				conf.setDbencrypt(Boolean.parseBoolean(t));
			}

			// 发布模式
			t = p.getProperty("deployMode", "product");
			if (!StringUtils.isEmpty(t)) {
				conf.setDeployMode(t);
			}

			if (conf.isMailAutoClear()) {
				Console.print("网上消息自动清理任务启动,每日清理检查时间为：" + conf.getMailClearTime() + ",超期期限：" + conf.getMailExpireDays());
				Console.print("提示消息格式:" + conf.getMailShowMessage());
			}

			// Same fallback as the upload directory, using a wsxxBackUp folder under the web root.
			if (StringUtils.isEmpty(conf.getSoaDownloadDir())) {
				conf.setSoaDownloadDir(application.getRealPath("/") + "wsxxBackUp");
			}

			File downdir = new File(conf.getSoaDownloadDir());
			if (!downdir.exists()) {
				if (!downdir.mkdirs()) {
					Console.print("ERROR 创建 SOA_DOWNLOAD_DIR 失败:" + conf.getSoaDownloadDir());
				}
			}
			Console.print("服务器：网上消息文件下载临时路径->>" + conf.getSoaDownloadDir());
			fs.close();
			// 加载业务系统XML
			loadAppContextXML(application, conf);
			application.setAttribute(WebConfig.WEBKEY, conf);
		} catch (Exception e) {
			e.printStackTrace();
			// Wrapping in an unchecked exception lets the failure escape contextInitialized, which
			// declares no checked exceptions.
			throw new RuntimeException("加载系统配置信息失败", e);
		}
	}

	/**
	 * 功能:加业务系统信息
	 * 
	 * @param application
	 * @param conf
	 */
	private void loadAppContextXML(ServletContext application, WebConfig conf) {
		List<TApp> app_list = new ArrayList<TApp>();
		TAppDAO tappDAO = (TAppDAO) WebAppContext.getBeanEx("TAppDao");
		// In the frame-product deployment the app list comes from WEB-INF/application.xml;
		// otherwise it holds just the single app named by getAppIDEx.
		if (WebAppContext.License_FRAME_Product.equals(WebAppContext.getAppIDEx())) {
			String path = application.getRealPath("/");
			File file = new File(path + "/WEB-INF/application.xml");
			// If the file is absent, the list ends up holding only COMM, and deployid falls back
			// to getYydm below.
			if (file.exists()) {
				XMLDocument doc = new XMLDocument();
				try {
					doc.loadFromFile(file);
					conf.setDeployid(doc.getRoot().getAttributeValue("deployid"));
					// Each child node's text is an app id; ids the DAO cannot find are skipped
					// without a message.
					for (XMLNode node : doc.getRoot().getAllChildNode()) {
						TApp tappbean = tappDAO.findById(node.getNodeValue());
						if (tappbean != null) {
							app_list.add(tappbean);
							// Only apps marked balance="true" get an entry in the balance map;
							// others are just listed.
							if ("true".equalsIgnoreCase(node.getAttributeValue("balance"))) {
								String url = tappbean.getUrl();
								// An explicit webRootaddr attribute wins; otherwise the address is
								// rebuilt from the stored URL with this host's IP.
								if (!StringUtils.isEmpty(node.getAttributeValue("webRootaddr"))) {
									url = node.getAttributeValue("webRootaddr");
								} else {
									InetAddress addr = InetAddress.getLocalHost();
									String ip = addr.getHostAddress().toString(); // 获取本机ip
									url = url.substring("http://".length());
									if (url.endsWith("/")) {
										url = url.substring(0, url.length() - 1);
									}
									if (url.indexOf(":") >= 0) {
										url = url.substring(url.indexOf(":"));
									} else if (url.indexOf("/") >= 0) {
										url = url.substring(url.indexOf("/"));
									} else {
										url = "";
									}
									url = "http://" + ip + url + "/";
								}

								if (!url.endsWith("/")) {
									url += "/";
								}
								Console.print("APPID=" + tappbean.getAppid() + " 启用负载均衡地址:" + url);
								// Keyed by appid, so a repeated node for the same app overwrites
								// the earlier address.
								conf.getAppBalanceMap().put(tappbean.getAppid(), url);
							}
						}
					}
				} catch (XMLException e) {
					// Parse and IO errors are only printed; apps added before the error stay in
					// the list and startup continues.
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} else {
			TApp tappbean = tappDAO.findById(WebAppContext.getAppIDEx());
			if (tappbean != null) {
				app_list.add(tappbean);
			}
		}
		TApp tapp = new TApp();
		tapp.setAppid("COMM");
		tapp.setAppjc("基础功能");
		tapp.setAppmc("基础功能");
		// Inserted at index 0, so COMM always precedes every app found above.
		app_list.add(0, tapp);
		// Covers both a missing deployid attribute and the non-product branch, where no XML is
		// read.
		if (conf.getDeployid() == null || "".equals(conf.getDeployid())) {
			conf.setDeployid(WebAppContext.getYydm());
		}
		Console.print("服务器：DEPLOYID=" + conf.getDeployid());
		conf.setApplist(app_list);
	}

	/*
	 * 获取数据库类型 ~jdbc.properties
	 */
	private String getDbType() throws Exception {
		ServletContext application = WebAppContext.getServletContextEx();
		String configFile = application.getRealPath("/") + "/WEB-INF/config/jdbc.properties";
		Properties p = new Properties();
		String driver = "";
		// Stays sybase when no known driver name matches, including when the file cannot be read
		// and driver remains empty.
		String dbtype = "sybase";
		try {
			InputStream in = new FileInputStream(configFile);
			p.load(in);
			driver = UtilComm.trim(p.getProperty("frame.driverClassName"));
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The checks run in sequence, and a later match overrides an earlier one; for example,
		// com.mysql.jdbc.Driver matches only mysql and gives mysql.
		if (driver.toLowerCase().indexOf("oracle") > -1) {
			dbtype = "oracle";
		}
		if (driver.toLowerCase().indexOf("db2") > -1) {
			dbtype = "db2";
		}
		if (driver.toLowerCase().indexOf("mysql") > -1) {
			dbtype = "mysql";
		}
		System.out.println(dbtype);
		return dbtype;
	}
}
