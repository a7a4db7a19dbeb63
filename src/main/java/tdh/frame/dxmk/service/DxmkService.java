/*
 * Records SMS messages in a pending table and sends the due ones immediately. sendMsg generates a
 * serial number and inserts the row with status '0'. It marks the row '1' only when the send call
 * reports success, and getMsgStatus reads that status back. The JdbcTemplateExt must be injected
 * through the setter before any call.
 */
package tdh.frame.dxmk.service;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import tdh.frame.api.msg.SzMSGClient;
import tdh.frame.common.UtilComm;
import tdh.framework.dao.springjdbc.JdbcTemplateExt;

/**
 * 短信模块：短信记入待发送表 SOA_DXX_DFS（流水号 LSHM，状态 ZT 0待发 1已发），
 * 未指定定时时间或时间已到的即交短信平台(SzMSGClient)发送
 */
public class DxmkService {

	private JdbcTemplateExt jdbcTemplate;

	/**
	 * @return 短信流水号，参数不全或记录失败时返回 "1"
	 */
	public String sendMsg(String fydm, String yydm, String fsr, String lxdh, String dxnr, String dssj) {
		// A missing phone number or content returns "1" without touching the database.
		if (UtilComm.isEmpty(lxdh) || UtilComm.isEmpty(dxnr))
			return "1";
		String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		String fssj = UtilComm.isEmpty(dssj) ? now : dssj.trim();
		String lsh = newLsh(fydm);
		jdbcTemplate.update("insert into SOA_DXX_DFS(LSHM,FSRDM,FSRR,FSSJ,JSHM,NEIR,ZT) values(?,?,?,?,?,?,'0')",
				new Object[] { lsh, fsr, UtilComm.getYhxm(fsr), fssj, lxdh, dxnr });
		// Times are compared as "yyyy-MM-dd HH:mm:ss" strings, which order correctly only if dssj
		// uses the same format. A future time leaves the row at '0', and nothing is sent here.
		if (fssj.compareTo(now) <= 0 && new SzMSGClient().sendMailDB(lxdh, dxnr, yydm))
			jdbcTemplate.update("update SOA_DXX_DFS set ZT='1' where LSHM=?", new Object[] { lsh });
		return lsh;
	}

	/**
	 * @return 状态：0待发送，1已发送；流水号不存在时返回空串
	 */
	public String getMsgStatus(String lsh) {
		// Queried as a list so that an unknown serial number gives "" instead of an exception.
		List<?> list = jdbcTemplate.queryForList("select ZT from SOA_DXX_DFS where LSHM=?", new Object[] { lsh }, String.class);
		return list.isEmpty() ? "" : UtilComm.trim((String) list.get(0));
	}

	// 法院代码+年月日+4位序号
	private synchronized String newLsh(String fydm) {
		// The prefix is the trimmed court code plus yyMMdd. With prefix P and highest existing
		// number P0007 the result is P0008, and with no match it is P0001. Past 9999 the format
		// widens to five digits. synchronized only serializes calls on this instance.
		String prefix = UtilComm.trim(fydm) + new SimpleDateFormat("yyMMdd").format(new Date());
		String max = jdbcTemplate.queryForObject("select max(LSHM) from SOA_DXX_DFS where LSHM like ?", new Object[] { prefix + "%" }, String.class);
		int xh = max == null ? 1 : Integer.parseInt(max.substring(prefix.length())) + 1;
		return prefix + new java.text.DecimalFormat("0000").format(xh);
	}

	public JdbcTemplateExt getJdbcTemplate() {
		return jdbcTemplate;
	}

	public void setJdbcTemplate(JdbcTemplateExt jdbcTemplate) {
		this.jdbcTemplate = jdbcTemplate;
	}
}
