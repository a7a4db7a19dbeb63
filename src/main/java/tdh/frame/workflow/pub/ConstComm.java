/*
 * Shared numeric constants for the workflow code: character positions, size limits, time-unit
 * factors and expected lengths of the court code and flow number. The private constructor means
 * the class is never instantiated and is used only through its static fields.
 */
package tdh.frame.workflow.pub;

/**
 * 流程公用常量类定义
 * 
 */
public final class ConstComm {

	/**
	 * 日期位置
	 */
	public static final int RQNNDD = 4;
	
	/**
	 * 日期位置
	 */
	public static final int RQMONTH1 = 5;
	
	/**
	 * 日期位置
	 */
	public static final int RQMONTH2 = 7;
	/**
	 * 日期位置
	 */
	public static final int RQDAY1 = 8;
	/**
	 * 日期位置
	 */
	public static final int RQDAY2 = 10;
	/**
	 * 最大数
	 */
	public static final int MAXNUM2 = 65536;
	/**
	 * 最大字节数
	 */
	public static final int MAXBYTES = 1024;
	/**
	 * 一周的长度
	 */
	public static final int WEEKNUM = 7;
	/**
	 * 一天的毫秒
	 */
	public static final long DAYMILLS = 24 * 60 * 60 * 1000;
	/**
	 * 一天的时数
	 */
	public static final long HOURSADAY = 24;
	/**
	 * 一时的分数
	 */
	public static final long MINAHOUR = 60;
	/**
	 * 一分的秒数
	 */
	public static final long SECAHOUR = 60;

	/**
	 * 一些字符串长度值
	 */
	public static final int KINGLEN4 = 4;
	/**
	 * Shares the string-length comment above with KINGLEN4 and has no separate description.
	 */
	public static final int KINGLEN3 = 3;
	/**
	 * 法院代码长度
	 */
	public static final int FYDMLEN = 6;

	/**
	 * 流程号长度
	 */
	public static final int LCHLEN = 10;

	/**
	 * 构造函数。
	 */
	private ConstComm() {

	}

}
