package tdh.frame.wsxx.service;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.mail.internet.MimeUtility;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import oracle.sql.BLOB;
import org.apache.log4j.Logger;
import tdh.frame.common.DBUtils;
import tdh.frame.common.UserBean;
import tdh.frame.common.UtilComm;
import tdh.frame.message.MsgSendThread;
import tdh.frame.web.context.WebAppContext;
import tdh.frame.wsxx.face.MailPushOnceThread;

public class WsxxService {
	private static final Logger logger = Logger.getLogger(WsxxService.class);

	/**
	 * Saves a message send: stores the attachments, the body and the
	 * recipient rows, then notifies the recipients.
	 */
	public boolean sendMail_new(HttpServletRequest request,
			Map<String, String> map, String[] path) throws Exception {
		String jsr = UtilComm.trim((String) map.get("jsr"));// 集合接收人主键值
		String jsrtxt = (String) map.get("jsrtxt");// 集合接收人姓名
		String act = UtilComm.trim((String) map.get("act"));
		String oldlshm = UtilComm.trim((String) map.get("oldlshm"));
		String zhut = UtilComm.trim((String) map.get("zhut"));
		String nr = UtilComm.trim((String) map.get("nr"));
		String dxnr = nr;
		nr = MimeUtility.encodeText(nr, "gbk", "B");

		zhut = zhut.replaceAll("'", "");
		String sfzf = UtilComm.trim((String) map.get("forward"));
		String sffsdx = UtilComm.trim((String) map.get("sffsdx"));
		String dxfssj = UtilComm.trim((String) map.get("rq"));// 定时发送时间
		String sfftdhmess = UtilComm.trim((String) map.get("sfftdhmess"));// 是否同时发送消息
		String sql = "";
		Connection con = null;
		PreparedStatement pst = null;
		Statement stmt = null;
		Statement stmt1 = null;

		ResultSet rs = null;

		boolean rtn = true;
		Set<String> dxjsrSet = new HashSet<String>();
		String dbtype = WebAppContext.getWebConfig().getDbType();
		try {
			con = WebAppContext.getFrameConn();
			HttpSession session = request.getSession();
			UserBean user = (UserBean) session.getAttribute("user");
			String yhdm = user.getYhdm();
			String userFydm = user.getFydm();
			String fsrrxm = new StringBuilder(String.valueOf(user.getFy()
					.getFydc())).append(".").append(user.getYhxm()).toString();

			String lshm = newLshm(con, user.getFydm());// 得到流水号码

			Timestamp ts = new Timestamp(System.currentTimeMillis());
			String fsrq = formatDate();// 发送日期
			String fssj = formatTime();// 发送时间

			saveSjxCc(con, lshm, jsr, jsrtxt, yhdm);
			int fjxh = 0;
			int k = 1;
			String fjxx = "";// 附件信息
			StringBuilder sb = new StringBuilder();

			if (("forward".equals(act))
					&& ("1".equals(sfzf))) {
				fjxx = getSjxfjxx(con, oldlshm);// 转发
				sb.append(fjxx);
				fjxh = fjCount(con, oldlshm);

				if (dbtype.equals("db2")) {
					sql = new StringBuilder("INSERT INTO SOA_WSXX_FJ(LSHM,XH,XFJM,XXFJ,FJRQ) SELECT '").append(lshm).append("',XH,XFJM,XXFJ,'").append(ts).append("' FROM SOA_WSXX_FJ WHERE LSHM='").append(String.valueOf(oldlshm).replace("'", "''")).append("' and XH<>'00'").toString();
					pst = con.prepareStatement(sql);
				} else {
					sql = "INSERT INTO SOA_WSXX_FJ(LSHM,XH,XFJM,XXFJ,FJRQ) SELECT ?,XH,XFJM,XXFJ,? FROM SOA_WSXX_FJ WHERE LSHM=? and XH<>'00'";
					pst = con.prepareStatement(sql);
					pst.setString(1, lshm);// LSHM
					pst.setTimestamp(2, ts);
					pst.setString(3, oldlshm);
				}
				pst.executeUpdate();
				pst.close();
			}

			fjxh++;
			// 备份附件文件夹
			String savedir = new StringBuilder(String
					.valueOf(((HttpServletRequest) request).getSession()
							.getServletContext().getRealPath("/")))
					.append("wsxxBackUp/").toString();

			File d = new File(savedir);
			if ((!d.exists()) && (d.mkdirs())) {
				logger.info(" create success ");
			}

			String filename = "";
			String filepath = "";
			String fjxhs = "";
			if (path != null) {
				for (int i = 0; i < path.length; i++) {
					if ((path[i] == null) || ("".equals(path[i]))
							|| ("null".equals(path[i]))) {
						continue;
					}
					filename = path[i].split("\\|")[0];
					filepath = path[i].split("\\|")[1];

					fjxhs = to2bit(fjxh);

					sb.append(to2bit(fjxh)).append(",").append(filename)
							.append(";");

					File file = new File(filepath);
					FileInputStream fis = new FileInputStream(file);
					if ((dbtype.equals("sybase"))
							|| (dbtype.equals("db2")) || dbtype.equals("mysql")) {
						sql = "INSERT INTO SOA_WSXX_FJ(LSHM,XH,XFJM,XXFJ,FJRQ) VALUES(?,?,?,?,?)";
						pst = con.prepareStatement(sql);
						k = 1;
						pst.setString(k++, lshm);// LSHM
						pst.setString(k++, fjxhs);// XH
						pst.setString(k++, filename);// XFJM
						pst.setBinaryStream(k++, fis, fis.available());// XXFJ
						pst.setTimestamp(k++, ts);// FJRQ
						pst.executeUpdate();
						pst.close();
					} else if (dbtype.equals("oracle")) {
						PreparedStatement st = con
								.prepareStatement("insert into SOA_WSXX_FJ(LSHM,XH,XFJM,XXFJ,FJRQ) values (?,?,?,empty_blob(),?)");
						k = 1;
						st.setString(k++, lshm);
						st.setString(k++, fjxhs);
						st.setString(k++, filename);
						st.setTimestamp(k++, ts);
						st.executeUpdate();
						st.close();
						st = con.prepareStatement(
								"select XXFJ from SOA_WSXX_FJ where LSHM = ? and XH = ? for update");
						st.setString(1, lshm);
						st.setString(2, fjxhs);
						rs = st.executeQuery();
						if (rs.next()) {
							BLOB blob = (BLOB) rs.getBlob("XXFJ");
							OutputStream outStream = blob
									.getBinaryOutputStream();
							byte[] data = new byte[fis.available()];
							fis.read(data);

							outStream.write(data, 0, data.length);
							outStream.flush();
							outStream.close();
						}
						rs.close();
						st.close();
					}
					// 备份附件
					String bakUpPath = new StringBuilder(String
							.valueOf(savedir)).append(lshm).append("_")
							.append(fjxhs).append(getFileExt(filename))
							.toString();
					File newFile = new File(bakUpPath);
					FileInputStream input = new FileInputStream(file);
					FileOutputStream out = new FileOutputStream(newFile);
					byte[] buffer = new byte[2048];
					int size = 0;
					while ((size = input.read(buffer)) != -1) {
						out.write(buffer, 0, size);
					}
					out.flush();

					input.close();
					out.close();
					if (fis != null) {
						fis.close();
					}
					fjxh++;
				}
			}
			fjxx = sb.toString();

			if ((dbtype.equals("sybase")) || (dbtype.equals("db2")) || dbtype.equals("mysql")) {
				sql = "INSERT INTO SOA_WSXX_FJ(LSHM,XH,XFJM,XXFJ,FJRQ) VALUES(?,?,?,?,?)";
				k = 1;
				pst = con.prepareStatement(sql);
				pst.setString(k++, lshm);
				pst.setString(k++, "00");
				pst.setString(k++, "本条记录存放邮件正文信息,编号00");
				pst.setBytes(k++, nr.getBytes());
				pst.setTimestamp(k++, ts);
				pst.executeUpdate();
				pst.close();
			} else if (dbtype.equals("oracle")) {
				PreparedStatement st = con
						.prepareStatement("insert into SOA_WSXX_FJ(LSHM,XH,XFJM,XXFJ,FJRQ) values (?,?,?,empty_blob(),?)");
				k = 1;
				st.setString(k++, lshm);
				st.setString(k++, "00");
				st.setString(k++, "本条记录存放邮件正文信息,编号00");
				st.setTimestamp(k++, ts);
				st.executeUpdate();
				st.close();
				st = con.prepareStatement(
						"select XXFJ from SOA_WSXX_FJ where LSHM = ? and XH = '00' for update");
				st.setString(1, lshm);
				rs = st.executeQuery();
				if (rs.next()) {
					BLOB blob = (BLOB) rs.getBlob("XXFJ");
					OutputStream outStream = blob.getBinaryOutputStream();
					byte[] data = nr.getBytes();
					outStream.write(data, 0, data.length);
					outStream.flush();
					outStream.close();
				}
				rs.close();
				st.close();
			}
			String[] jarr = jsrtxt.split(",");
			if (jarr.length >= 5) {
				jsrtxt = new StringBuilder(String.valueOf(jarr[0])).append(",")
						.append(jarr[1]).append(",").append(jarr[2])
						.append(",").append(jarr[3]).append("等").toString();
			}

			if (jsrtxt.endsWith(",")) {
				jsrtxt = jsrtxt.substring(0, jsrtxt.length() - 1);
			}

			sql = "INSERT INTO SOA_WSXX_FJX(LSHM,SFRR,FSRQ,FSSJ,ZHUT,JSRR,DELE,XXBJ) VALUES(?,?,?,?,?,?,?,?)";
			pst = con.prepareStatement(sql);
			k = 1;
			pst.setString(k++, lshm);// LSHM
			pst.setString(k++, yhdm);// SFRR
			pst.setString(k++, fsrq);// FSRQ
			pst.setString(k++, fssj);// FSSJ
			pst.setString(k++, zhut);// ZHUT
			pst.setString(k++, jsrtxt);// JSRR
			pst.setString(k++, "2");// DELE
			pst.setString(k++, "2");// XXBJ
			pst.executeUpdate();
			pst.close();

			// 重新分析查询的接收人
			String arr[] = jsr.split(",");
			StringBuilder sqlbf = new StringBuilder();

			StringBuilder sqlbfFZT = new StringBuilder();

			StringBuilder sqlbfFJY = new StringBuilder();
			StringBuilder sqlbfMbry = new StringBuilder();
			List<String> notLoginsList = new ArrayList<String>();
			for (String s : arr) {
				if (s.startsWith("fy_")) {
					String dwdm = s.substring(3).replace("'", "''");
					if (sqlbf.length() > 0) {
						sqlbf.append(" or ");
					}
					sqlbf.append(new StringBuilder(" DWDM='").append(dwdm)
							.append("'").toString());
				}
				if (s.startsWith("bm_")) {
					String bmdm = s.substring(3).replace("'", "''");
					if (sqlbf.length() > 0) {
						sqlbf.append(" or ");
					}
					sqlbf.append(new StringBuilder("  YHBM like '")
							.append(bmdm).append("%'").toString());
				}
				if (s.equals("xz_")) {
					if (sqlbf.length() > 0) {
						sqlbf.append(" or ");
					}
					sqlbf.append(new StringBuilder(
							"   YHDM in (select b.RYDM from  SOA_WSXX_XZ a,SOA_WSXX_XZRY b where isnull(b.LX,'0')<>'1' and  a.YHDM='")
									.append(yhdm).append("' AND a.XZH=b.XZH )")
									.toString());
					sqlbf.append(" or ");
					sqlbf.append(new StringBuilder(
							"   YHDM in (select c.GXYHDM from SOA_WSXX_XZGX c,SOA_WSXX_XZ d where c.XZH=d.XZH and isnull(d.SFGX,'')='1' and isnull(d.SFJY,'')<>'1' and d.YHDM='")
									.append(yhdm).append("')").toString());
					sqlbf.append(" or ");
					sqlbf.append(new StringBuilder(
							"   YHDM in (select c.GXYHDM from SOA_WSXX_XZGX c,SOA_WSXX_XZ d where c.XZH=d.XZH and isnull(d.SFGX,'')='1' and isnull(d.SFJY,'')<>'1' and  c.XZH IN (SELECT XZH FROM SOA_WSXX_XZGX WHERE GXYHDM='")
									.append(yhdm).append("') )").toString());
					sqlbf.append(" or ");
					sqlbf.append(new StringBuilder(
							"   YHDM in (select d.RYDM from SOA_WSXX_XZGX c,SOA_WSXX_XZRY d,SOA_WSXX_XZ e where isnull(d.LX,'0')<>'1' and c.XZH=d.XZH and c.XZH=e.XZH and isnull(e.SFGX,'')='1' and isnull(e.SFJY,'')<>'1' and  c.XZH IN (SELECT XZH FROM SOA_WSXX_XZGX WHERE GXYHDM='")
									.append(yhdm).append("') )").toString());
					if (sqlbfFZT.length() > 0) {
						sqlbfFZT.append(" or ");
					}
					sqlbfFZT
							.append(new StringBuilder(
									"   (a.LX = '1' and b.YHDM='").append(yhdm)
									.append("') ").toString());
				}
				if (s.startsWith("xz_") && s.length() > 3) {
					String xzh = s.substring(3).replace("'", "''");
					if (sqlbf.length() > 0) {
						sqlbf.append(" or ");
					}
					sqlbf.append(new StringBuilder(
							"   YHDM in (select b.RYDM from  SOA_WSXX_XZ a,SOA_WSXX_XZRY b where isnull(b.LX,'0')<>'1' and a.XZH='")
									.append(xzh).append("' and a.YHDM='")
									.append(yhdm).append("' AND a.XZH=b.XZH )")
									.toString());
					sqlbf.append(" or ");
					sqlbf.append(new StringBuilder(
							"   YHDM in (select c.GXYHDM from SOA_WSXX_XZGX c,SOA_WSXX_XZ d where c.XZH=d.XZH and isnull(d.SFGX,'')='1' and isnull(d.SFJY,'')<>'1' and d.XZH='")
									.append(xzh).append("')").toString());
					if (sqlbfFZT.length() > 0) {
						sqlbfFZT.append(" or ");
					}
					sqlbfFZT.append(
							new StringBuilder("  ( a.LX = '1' and a.XZH='")
									.append(xzh).append("' and  b.YHDM='")
									.append(yhdm).append("' )").toString());
				}
				if (s.startsWith("xr1_")) {
					String yhid = s.substring(4).replace("'", "''");
					if (sqlbfFZT.length() > 0) {
						sqlbfFZT.append(" or ");
					}
					sqlbfFZT
							.append(new StringBuilder(
									"  ( a.LX = '1' and  b.YHDM='").append(yhdm)
									.append("' and a.RYDM='").append(yhid)
									.append("' )").toString());
				}
				if ((s.startsWith("ry_")) || (s.startsWith("xr_"))) {
					String yhid = s.substring(3).replace("'", "''");
					if (sqlbfFJY.length() > 0) {
						sqlbfFJY.append(" or ");
					}
					sqlbfFJY.append(
							new StringBuilder(" YHDM='").append(yhid)
									.append("' ").toString());
				}
				if (s.startsWith("mbry0_")) {
					String yhid = s.substring(6).replace("'", "''");
					if (sqlbfMbry.length() > 0) {
						sqlbfMbry.append(" or ");
					}
					sqlbfMbry.append(
							new StringBuilder(" YHDM='").append(yhid)
									.append("' ").toString());
				}
				if (s.startsWith("mbry1_")) {
					notLoginsList.add(s);
				}
			}

			String cxsql = "select YHDM from T_USER where isnull(SFJY,'0')<>'1' and isnull(WSXXBGK,'0')<>'1' ";

			if (sqlbfFJY.length() > 0) {
				sqlbfFJY.insert(0, " ( ");
				sqlbfFJY.append(" )");
				if (sqlbf.length() > 0) {
					sqlbf.append(" or ");
				}
				sqlbf.append(sqlbfFJY.toString());
			}

			Map<String, String> tempcheckMap = new HashMap<String, String>();
			for (String str : notLoginsList) {
				String[] data = str.split("\\_");
				String jsrr = data[1];

				tempcheckMap.put(jsrr, jsrr);
			}

			stmt = con.createStatement();
			if (sqlbfFZT.length() > 0) {
				String xzFwsql = new StringBuilder("select a.RYDM,a.FYDM,a.RYXM from SOA_WSXX_XZ b,SOA_WSXX_XZRY a where a.XZH=b.XZH and ( ")
						.append(sqlbfFZT).append(")").toString();
				rs = stmt.executeQuery(xzFwsql);
				while (rs.next()) {
					String _rydm = rs.getString("RYDM");
					String _fydm = rs.getString("FYDM");
					String _ryxm = rs.getString("RYXM");
					if (!tempcheckMap.containsKey(_rydm)) {
						notLoginsList.add(
								new StringBuilder("mbry1_").append(_rydm)
										.append("_").append(_ryxm).append("_")
										.append(_fydm).toString());
					}
				}
				rs.close();
			}
			tempcheckMap.clear();
			tempcheckMap = null;
			int i = 1;
			if (sqlbf.length() > 0) {
				cxsql = new StringBuilder(String.valueOf(cxsql)).append("and (")
						.append(sqlbf.toString()).append(" )").toString();
				rs = stmt.executeQuery(cxsql);
				List<String> rylist = new ArrayList<String>();
				while (rs.next()) {
					rylist.add(rs.getString(1));
					dxjsrSet.add(rs.getString(1));
				}
				stmt.clearBatch();
				for (String jsrr : rylist) {
					sql = new StringBuilder(
							"insert into SOA_WSXX_SJX(LSHM,XH,SFRR,FSRQ,FSSJ,ZHUT,JSRR,JSBZ,DELE,XXBJ)values('")
									.append(lshm).append("',").append(i)
									.append(",'").append(yhdm).append("','")
									.append(fsrq).append("','").append(fssj)
									.append("','").append(zhut).append("','")
									.append(jsrr)
									.append("','2','2','2' )").toString();

					stmt.addBatch(sql);
					i++;
				}
			}

			if (sqlbfMbry.length() > 0) {
				String cxsql2 = "select YHDM from T_USER where isnull(SFJY,'0')<>'1' and isnull(WSXXBGK,'0')<>'1'  ";

				cxsql2 = new StringBuilder(String.valueOf(cxsql2)).append("and (")
						.append(sqlbfMbry.toString()).append(" )").toString();
				stmt1 = con.createStatement();
				rs = stmt1.executeQuery(cxsql2);
				List<String> rylist2 = new ArrayList<String>();
				while (rs.next()) {
					rylist2.add(rs.getString(1));
					dxjsrSet.add(rs.getString(1));
				}
				for (String jsrr : rylist2) {
					String jsrxm = UtilComm.getYhmc(jsrr);

					sql = new StringBuilder(
							"insert into SOA_WSXX_SJX(LSHM,XH,SFRR,FSRQ,FSSJ,ZHUT,JSRR,JSBZ,DELE,XXBJ,FSZT,JSRRXM,FSRRXM,FYDM)values('")
									.append(lshm).append("',").append(i)
									.append(",'").append(yhdm).append("','")
									.append(fsrq).append("','").append(fssj)
									.append("','").append(zhut).append("','")
									.append(jsrr)
									.append("','2','2','2','0','")
									.append(jsrxm).append("','")
									.append(fsrrxm).append("','")
									.append(userFydm).append("')").toString();

					stmt.addBatch(sql);
					i++;
				}
			}

			for (String str : notLoginsList) {
				String[] data = str.split("\\_");
				String jsrr = data[1];
				String yhxm = data[2];
				String mbfy = data[3];
				dxjsrSet.add(jsrr);
				sql = new StringBuilder(
						"insert into SOA_WSXX_SJX(LSHM,XH,SFRR,FSRQ,FSSJ,ZHUT,JSRR,JSBZ,DELE,XXBJ,FSZT,MBFY,JSRRXM,FSRRXM,FYDM)values('")
								.append(lshm).append("',").append(i)
								.append(",'").append(yhdm).append("','")
								.append(fsrq).append("','").append(fssj)
								.append("','").append(zhut).append("','")
								.append(jsrr.replace("'", "''")).append("','2','2','2','0','")
								.append(mbfy.replace("'", "''")).append("','").append(yhxm.replace("'", "''"))
								.append("','").append(fsrrxm).append("','")
								.append(userFydm).append("' )").toString();
				stmt.addBatch(sql);
				i++;
			}

			stmt.executeBatch();
			con.commit();
			if ("1".equals(sffsdx)) {
				sendMailToMessage(yhdm, user.getYhxm(), dxjsrSet, dxnr,
						dxfssj, zhut);
			}

			if ("1".equals(sfftdhmess)) {
				MsgSendThread textSendThread = new MsgSendThread(user.getYhxm(),
						zhut, dxjsrSet);
				textSendThread.start();
			}

			if (!notLoginsList.isEmpty()) {
				MailPushOnceThread mailPushOnceThread = new MailPushOnceThread(
						lshm);
				mailPushOnceThread.start();
			}
		} catch (Exception e) {
			try {
				if (con != null) {
					con.rollback();
				}
			} catch (Exception ef) {
				ef.printStackTrace();
			}

			rtn = false;
			e.printStackTrace();
		} finally {
			DBUtils.closeResultSet(rs);
			DBUtils.closePStatement(pst);
			DBUtils.closeStatement(stmt);
			DBUtils.closeStatement(stmt1);
			DBUtils.closeConnection(con);
		}
		return rtn;
	}
}
