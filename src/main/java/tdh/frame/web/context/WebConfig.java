/*
 * Mutable holder of web application settings: private fields with defaults, exposed through
 * getters and setters, and stored in the servlet context under WEBKEY, where
 * WebAppContext.getWebConfig reads it. Two setters do more than assign: setApplist rebuilds yydm
 * as a comma-joined list of app ids without COMM, and setDbType switches JdSize to PSIZE for
 * oracle. hasApp searches that yydm string, so it reflects whichever of setApplist or setYydm ran
 * last. Setters store their argument without validation, and getters hand back the stored list and
 * map themselves.
 */
package tdh.frame.web.context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tdh.frame.system.TApp;

/**
 * Plain bean with an implicit no-argument constructor; a new instance starts with the field
 * defaults below.
 */
public class WebConfig {

	/**
	 * The fully qualified class name, so the attribute key changes only if the class is moved or
	 * renamed.
	 */
	public static final String WEBKEY = WebConfig.class.getName();

	/**
	 * Replaced wholesale by setApplist; the getter returns this same list, so edits through it do
	 * not update yydm.
	 */
	private List<TApp> applist = new ArrayList<TApp>();

	/**
	 * Appid-to-address overrides read by WebAppContext.getTAppUrl and isBalanceApp; it starts
	 * empty, so every appid falls through to the TApp lookup until entries are added.
	 */
	private Map<String, String> appBalanceMap = new HashMap<String, String>();

	// 当前应用的应用代码
	private String yydm = "";
	
	/** 服务器地址 */
	private String serverip = "";

// 部署ID
	private String deployid = "";
	// 默认pageSize = 50
	private int pagesize = 50;

	// 默认主题为dhtmlx
	private String themes = "dhtmlx";

	// 默认打开window normal
	private String window = "normal";

	private String default_home_img = "frame/images/default.jpg";

	// 默认登录方式为yhid
	private String loginType = "yhid";

	// 是否入库每次的操作日志
	private boolean isLog = false;

	// 是否系统根目录能够操作数据串库
	private boolean isAdmin = false;

	// 是否显示tips
	private boolean isAutoTips = false;

	// 是否自动纠正生成流程
	private boolean isAutoFixLc = false;

	// 是否IP地址范围校验
	private boolean isIpRangeCheck = false;
	// 消息发送的appid
	private String msg_appid = "";

	// 消息发送服务器ip或域名
	private String msg_server = "";

	// 是否OnlineShow 
	private boolean isOnlineShow = false;

	// 是否soa 远程运行
	private boolean isSoaRemoteRun = false;

	// SOA 自动运行间隔 单位秒
	private int soainterval = 30;

	// 是否同步生成流程
	private boolean isSync = false;

	// SOA远程物理地址目录
	private String soaUploadDir = "";

	// SOA1远程物理地址目录
	private String soaDownloadDir = "";

	// 是否运行定时任务
	private boolean isTask;

	// 定时任务的时间间隔（秒）
	private long taskGap = 300;
	
	// 是否显示上次登陆信息
	private boolean showLastLoginInfo = false;
	
	//针对ip地址更改时是否提示
	private boolean isIPWarn = false;

	//意见反馈分院代码
	private   String feedbackFydm = "";
	/**
	 * 登录风格
	 */
	private  String loginFyStyle = "";
	
	private String  loginFySort = "";
	
	
	private  boolean isPlayMp3 = false;
	
	
	/**
	 * Returned by WebAppContext.getLoginPage.
	 */
	private String loginPage = "loginNew.jsp";
	
	/**
	 * 是否启用页面多Tab
	 */
	private boolean isPageTab = false;
	/**
	 * 邮件自动清空
	 */
	private boolean mailAutoClear = false;

	/**
	 * 保留邮件时效天数
	 */
	private int mailExpireDays = 360;
	
	/**
	 * 清空附件邮件时间设置
	 */
	private  int mailClearTime = 22;
	/**
	 * 邮件模块顶部显示消息
	 */
	private String mailShowMessage = "邮件仅保存xxx天，请将重要邮件及附件保存到本地。";
	
	/**
	 * Held as the text true rather than a boolean, so readers compare strings.
	 */
	private String mailSortJsbz = "true";
	
	//是否将邮件发送到TDHMessenger
	private boolean mailToTDHMessenger = false;	
    
    public boolean isMailToTDHMessenger() {
		return mailToTDHMessenger;
	}
	public void setMailToTDHMessenger(boolean mailToTDHMessenger) {
		this.mailToTDHMessenger = mailToTDHMessenger;
	}
	

	// 数据库类型
	private String DbType = "sybase";
	/**
	 * setDbType changes this to PSIZE only for oracle and never resets it to SIZE, so a later
	 * switch to another type keeps PSIZE unless setJdSize is called.
	 */
	private String JdSize = "SIZE";
	private boolean isLogAccess = false;
	
	private boolean mailToMsg = false;
	
	private boolean Dbencrypt = false;
	
   /**
    * 部署模式，非product即开发模式
    */
	private String deployMode = "product";

	/**
	 * Any deployMode other than exactly product, including null or a different case such as
	 * Product, counts as development mode.
	 */
	public boolean isDevelopMode() {
		if("product".equals(deployMode)){
			return false;
		}
		return true;
	}
	
	public String getJdSize() {
		return JdSize;
	}

	public void setJdSize(String jdSize) {
		JdSize = jdSize;
	}

	public String getDbType() {
		return DbType;
	}

	public void setDbType(String dbType) {
		DbType = dbType;
		// Matching is case-sensitive, so ORACLE leaves JdSize unchanged; DbType is assigned before
		// this check either way.
		if (dbType.equals("oracle")) {
			setJdSize("PSIZE");
		}
	}

	public int getPagesize() {
		return pagesize;
	}

	/**
	 * No range check; zero or negative values are stored as given.
	 */
	public void setPagesize(int pagesize) {
		this.pagesize = pagesize;
	}

	public String getThemes() {
		return themes;
	}
	public boolean isIPWarn() {
		return isIPWarn;
	}

	public void setIPWarn(boolean isIPWarn) {
		this.isIPWarn = isIPWarn;
	}

	public void setThemes(String themes) {
		this.themes = themes;
	}

	public String getWindow() {
		return window;
	}

	public void setWindow(String window) {
		this.window = window;
	}

	public String getDefault_home_img() {
		return default_home_img;
	}

	public void setDefault_home_img(String default_home_img) {
		this.default_home_img = default_home_img;
	}

	public String getLoginType() {
		return loginType;
	}

	public void setLoginType(String loginType) {
		this.loginType = loginType;
	}

	public boolean isLog() {
		return isLog;
	}

	public void setLog(boolean isLog) {
		this.isLog = isLog;
	}

	public String getMsg_appid() {
		return msg_appid;
	}

	public void setMsg_appid(String msg_appid) {
		this.msg_appid = msg_appid;
	}

	public String getMsg_server() {
		return msg_server;
	}

	public void setMsg_server(String msg_server) {
		this.msg_server = msg_server;
	}

	public boolean isOnlineShow() {
		return isOnlineShow;
	}

	public void setOnlineShow(boolean isOnlineShow) {
		this.isOnlineShow = isOnlineShow;
	}

	public boolean isSoaRemoteRun() {
		return isSoaRemoteRun;
	}

	public void setSoaRemoteRun(boolean isSoaRemoteRun) {
		this.isSoaRemoteRun = isSoaRemoteRun;
	}

	public int getSoainterval() {
		return soainterval;
	}

	public void setSoainterval(int soainterval) {
		this.soainterval = soainterval;
	}

	public boolean isSync() {
		return isSync;
	}

	public void setSync(boolean isSync) {
		this.isSync = isSync;
	}

	public String getSoaUploadDir() {
		return soaUploadDir;
	}

	public void setSoaUploadDir(String soaUploadDir) {
		this.soaUploadDir = soaUploadDir;
	}

	public String getSoaDownloadDir() {
		return soaDownloadDir;
	}

	public void setSoaDownloadDir(String soaDownloadDir) {
		this.soaDownloadDir = soaDownloadDir;
	}

	public boolean isAdmin() {
		return isAdmin;
	}

	public void setAdmin(boolean isAdmin) {
		this.isAdmin = isAdmin;
	}

	public boolean isAutoTips() {
		return isAutoTips;
	}

	public void setAutoTips(boolean isAutoTips) {
		this.isAutoTips = isAutoTips;
	}

    public List<TApp> getApplist() {
		return applist;
	}

	/**
	 * Example: app ids COMM, A1, B2 give yydm A1,B2; COMM is skipped wherever it appears and a
	 * comma goes only between kept ids, so a list holding only COMM gives an empty string. A null
	 * list throws on iteration after applist has already been replaced.
	 */
	public void setApplist(List<TApp> applist) {
		this.applist = applist;
		StringBuilder sb = new StringBuilder();
		for (TApp app : applist) {
			if ("COMM".equals(app.getAppid())){
				continue;
			}
			if (sb.length()>0){
				sb.append(",");
			}
			sb.append(app.getAppid());
		}
		this.yydm = sb.toString();
	}
	
	public boolean hasApp(String yydm){
		// True whenever the argument occurs anywhere in the comma-joined string; with yydm A1,B2,
		// hasApp of A1 or B2 is true and of C3 false.
		if (this.yydm.indexOf(yydm)>-1){
			return true;
		}else{
			return false;
		}
	}
	
	public String getYydm() {
		return yydm;
	}

	/**
	 * Overwrites the value setApplist derived without touching applist, so the two can disagree
	 * until the next setApplist call.
	 */
	public void setYydm(String yydm) {
		this.yydm = yydm;
	}

	/**
	 * WebAppContext reads this map on each call, so changes made through the returned map take
	 * effect immediately.
	 */
	public Map<String, String> getAppBalanceMap() {
		return appBalanceMap;
	}

	public void setAppBalanceMap(Map<String, String> appBalanceMap) {
		this.appBalanceMap = appBalanceMap;
	}

	public boolean isAutoFixLc() {
		return isAutoFixLc;
	}

	public void setAutoFixLc(boolean isAutoFixLc) {
		this.isAutoFixLc = isAutoFixLc;
	}

	

	public boolean isTask() {
		return isTask;
	}

	public void setTask(boolean isTask) {
		this.isTask = isTask;
	}

	public long getTaskGap() {
		return taskGap;
	}

	/**
	 * Stored as given; zero or negative values are not rejected here.
	 */
	public void setTaskGap(long taskGap) {
		this.taskGap = taskGap;
	}

	public String getServerip() {
		return serverip;
	}

	public void setServerip(String serverip) {
		this.serverip = serverip;
	}

	public String getDeployid() {
		return deployid;
	}

	public void setDeployid(String deployid) {
		this.deployid = deployid;
	}

	public String getFeedbackFydm() {
		return feedbackFydm;
	}

	public void setFeedbackFydm(String feedbackFydm) {
		this.feedbackFydm = feedbackFydm;
	}

	public String getLoginFyStyle() {
		return loginFyStyle;
	}

	public void setLoginFyStyle(String loginFyStyle) {
		this.loginFyStyle = loginFyStyle;
	}

	public boolean isPlayMp3() {
		return isPlayMp3;
	}

	public void setPlayMp3(boolean isPlayMp3) {
		this.isPlayMp3 = isPlayMp3;
	}

	public String getLoginFySort() {
		return loginFySort;
	}

	public void setLoginFySort(String loginFySort) {
		this.loginFySort = loginFySort;
	}

	public String getLoginPage() {
		return loginPage;
	}

	public void setLoginPage(String loginPage) {
		this.loginPage = loginPage;
	}

	public boolean isMailAutoClear() {
		return mailAutoClear;
	}

	public void setMailAutoClear(boolean mailAutoClear) {
		this.mailAutoClear = mailAutoClear;
	}

	public int getMailExpireDays() {
		return mailExpireDays;
	}

	/**
	 * Stored as given, with no lower or upper bound.
	 */
	public void setMailExpireDays(int mailExpireDays) {
		this.mailExpireDays = mailExpireDays;
	}

	public String getMailShowMessage() {
		return mailShowMessage;
	}

	public void setMailShowMessage(String mailShowMessage) {
		this.mailShowMessage = mailShowMessage;
	}


	public int getMailClearTime() {
		return mailClearTime;
	}

	public void setMailClearTime(int mailClearTime) {
		this.mailClearTime = mailClearTime;
	}

	public boolean isShowLastLoginInfo() {
		return showLastLoginInfo;
	}

	public void setShowLastLoginInfo(boolean showLastLoginInfo) {
		this.showLastLoginInfo = showLastLoginInfo;
	}

	public boolean isPageTab() {
		return isPageTab;
	}

	public void setPageTab(boolean isPageTab) {
		this.isPageTab = isPageTab;
	}

	public String getMailSortJsbz() {
		return mailSortJsbz;
	}

	public void setMailSortJsbz(String mailSortJsbz) {
		this.mailSortJsbz = mailSortJsbz;
	}

	public boolean isIpRangeCheck() {
		return isIpRangeCheck;
	}

	public void setIpRangeCheck(boolean isIpRangeCheck) {
		this.isIpRangeCheck = isIpRangeCheck;
	}

	public boolean isLogAccess() {
		return isLogAccess;
	}

	public void setLogAccess(boolean isLogAccess) {
		this.isLogAccess = isLogAccess;
	}

	public boolean isMailToMsg() {
		return mailToMsg;
	}

	public void setMailToMsg(boolean mailToMsg) {
		this.mailToMsg = mailToMsg;
	}

	public boolean isDbencrypt() {
		return Dbencrypt;
	}

	public void setDbencrypt(boolean dbencrypt) {
		Dbencrypt = dbencrypt;
	}

	public String getDeployMode() {
		return deployMode;
	}

	/**
	 * Any string is accepted; only product turns isDevelopMode off.
	 */
	public void setDeployMode(String deployMode) {
		this.deployMode = deployMode;
	}
	
}
