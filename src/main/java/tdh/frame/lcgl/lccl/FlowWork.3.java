package tdh.frame.lcgl.lccl;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import tdh.frame.common.UtilComm;

public class FlowWork {
	private Connection conn = null;
	private String fydm = "";

	/**
	 * 提交节点动作
	 * 
	 * @param lch
	 *            流程号
	 * @param slh
	 *            受理号
	 * @param xh
	 *            序号
	 * @param znxh
	 *            组内序号
	 * @param jdbh
	 *            节点编号规则:普通节点以p_开头,组节点以g_开头,同步节点以r_开头。
	 * @param yhdm
	 *            用户代码
	 * @param beiz
	 *            备注
	 * @param cljg
	 *            处理结果
	 * @param flag
	 *            为true时不校验是否本人处理
	 * @return 返回1表示成功,返回0表示未插入后续节点,其余则出错
	 */
	public String flow_jdtj(String lch, String slh, String xh, String znxh, String jdbh, String yhdm, String beiz,
			String cljg, boolean flag) {
		int i = 0;

		ResultSet rs1 = null;
		PreparedStatement ps1 = null;
		ResultSet rst = null;
		PreparedStatement pst = null;
		PreparedStatement ps = null;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		DecimalFormat df = new DecimalFormat("000");
		DecimalFormat dft = new DecimalFormat("00");
		String lsXh = "000";
		String lsJdbh4 = "";
		String lsJdmc4 = "";
		String lsCyz4 = "";
		StringBuffer lsXpxbh = new StringBuffer();
		String lsTbjd = "";
		String lsRtn = "";
		StringBuffer sb = new StringBuffer();
		int jhd = 0;
		int liJd = 0;
		int liZjd = 0;
		String lsTemp = "";
		String lsTemp2 = "";
		String lsJdh = "";
		String clfy = "";

		try {
			// 获取当前实例的法院代码
			ps1 = conn.prepareStatement("select FYDM from LCSL where LCH = ? and SLH = ?");
			ps1.setString(1, lch);
			ps1.setString(2, slh);
			rs1 = ps1.executeQuery();
			if (rs1.next()) {
				fydm = rs1.getString(1);
			}
			rs1.close();
			ps1.close();

			// 判段流程是否已经完成
			ps1 = conn.prepareStatement("select SFWC from LCSL where LCH = ? and SLH = ?");
			ps1.setString(1, lch);
			ps1.setString(2, slh);
			rs1 = ps1.executeQuery();
			if (rs1.next()) {
				String lsSfwc = rs1.getString(1);
				if (lsSfwc == null)
					lsSfwc = "0";
				if (lsSfwc.trim().equals(""))
					lsSfwc = "0";
				if (lsSfwc.equals("1") || lsSfwc.equals("2")) {
					return "err \u6d41\u7a0b\u5df2\u7ecf\u5b8c\u6210\u6216\u4e2d\u6b62";
				}
			}

			// 查询本节点的信息
			String lsSql = "";
			if (jdbh.startsWith("p_")) {
				lsSql = "select JDBH,CYZ,CLBZ,SYQJBL from LCSL_JD where LCH = ? and SLH = ? and XH = ? and JDBH = ?";
			} else if (jdbh.startsWith("g_")) {
				lsSql = "select JDBH,CYZ,CLBZ,SYQJBL from LCSL_ZJD where LCH = ? and SLH = ? and XH = ? and JDBH = ? and ZNXH = ?";
			} else {
				lsSql = "select JDBH,'','',QJBL from LCSL_TBJD where LCH = ? and SLH = ? and XH = ? and JDBH = ?";
			}
			i = 0;
			ps1 = conn.prepareStatement(lsSql);
			ps1.setString(++i, lch);
			ps1.setString(++i, slh);
			ps1.setString(++i, xh);
			ps1.setString(++i, jdbh);
			if (jdbh.startsWith("g_")) {
				ps1.setString(++i, znxh);
			}
			i = 1;
			rs1 = ps1.executeQuery();
			if (rs1.next()) {
				String lsCyz = rs1.getString(++i);
				String lsClbz = rs1.getString(++i);
				String lsQjbl = rs1.getString(++i);
				if (jdbh.startsWith("p_") || jdbh.startsWith("g_")) {
					if (lsClbz == null)
						lsClbz = "";
					if (lsCyz == null)
						lsCyz = "";
					lsCyz = lsCyz.trim();
					if (!(lsClbz.equals("1") || lsClbz.equals("2"))) {
						return "err \u8282\u70b9\u5df2\u7ecf\u5904\u7406\u5b8c\u6bd5";
					}
					// 如果不是本人处理，则返回错误信息
					if (!flag && lsCyz.indexOf("," + yhdm + ",") < 0) {
						return "err \u975e\u672c\u4eba\u5904\u7406\u7684\u8282\u70b9";
					}
				}
				// 如果是组节点，进行组节点处理
				if (jdbh.startsWith("g_")) {
					String zjdcljg = "";
					// 处理结果为1时组节点处理标志记为3,否则记为4
					if (cljg.equals("1")) {
						zjdcljg = "3";
					} else {
						zjdcljg = "4";
					}
					String s1 = sdf.format(new Timestamp(System.currentTimeMillis()));
					// 更新本组节点状态
					i = 0;
					ps1 = conn.prepareStatement("update LCSL_ZJD set CLBZ ='" + zjdcljg + "' , CLJG =? ,"
							+ "CLSJ= ? ,BEIZ=? where LCH = ? and SLH = ? and XH = ? and JDBH = ? and ZNXH = ?");
					ps1.setString(++i, cljg);
					ps1.setString(++i, s1);
					ps1.setString(++i, beiz);
					ps1.setString(++i, lch);
					ps1.setString(++i, slh);
					ps1.setString(++i, xh);
					ps1.setString(++i, jdbh);
					ps1.setString(++i, znxh);
					int n1 = ps1.executeUpdate();
					if (n1 != 1) {
						conn.rollback();
						return "err \u7ec4\u8282\u70b9\u63d0\u4ea4\u5931\u8d25";
					}
					// 然后看同组还有没有处理未完成的节点
					i = 0;
					ps1 = conn.prepareStatement(
							"select count(*) from LCSL_ZJD where LCH = ? and SLH = ? and XH = ? and JDBH = ? and ZNXH != ? and CLBZ = '2'");
					ps1.setString(++i, lch);
					ps1.setString(++i, slh);
					ps1.setString(++i, xh);
					ps1.setString(++i, jdbh);
					ps1.setString(++i, znxh);
					rs1 = ps1.executeQuery();
					int liCljg;
					if (rs1.next())
						liCljg = rs1.getInt(1);
					else
						liCljg = 0;
					if (liCljg >= 1) {
						// 还有组节点处理未完成，直接提交
						return "1";
					}
					// 如果没有节点处理未完成,看还有没有组节点处理结果为2的
					i = 0;
					ps1 = conn.prepareStatement(
							"select count(*) from LCSL_ZJD where LCH = ? and SLH = ? and XH = ? and JDBH = ? and ZNXH != ? and CLJG = '2'");
					ps1.setString(++i, lch);
					ps1.setString(++i, slh);
					ps1.setString(++i, xh);
					ps1.setString(++i, jdbh);
					ps1.setString(++i, znxh);
					rs1 = ps1.executeQuery();
					if (rs1.next()) {
						int liCljg1 = rs1.getInt(1);
						if (cljg.equals("2") || (liCljg1 >= 1)) {
							// 处理结果为2的或者还有节点处理结果为2的，退回该节点
							lsTemp = flow_back(lch, slh, xh, jdbh, yhdm, flag, false);
							if (!lsTemp.equals("1")) {
								conn.rollback();
							}
							return lsTemp;
						}
					}
				}
				if (lsQjbl == null)
					lsQjbl = "";
				lsQjbl = lsQjbl.trim();
				// 更新全局变量
				String s1 = flow_refreshbl(lch, slh, lsQjbl);
				if (s1.startsWith("err ")) {
					lsTemp = flow_cwbz(lch, slh, jdbh, xh, znxh, "1");
					if (lsTemp.equals("1"))
						return "err \u66f4\u65b0\u5168\u5c40\u53d8\u91cf\u9519\u8bef";
					else
						return lsTemp;
				}
				String lsQjbltjjs = lsQjbl;
				String s2 = "";
				String s11 = "";
				// 校验全局变量是否都已赋值
				do {
					if (lsQjbl.equals("")) {
						break;
					} else {
						int p1 = lsQjbl.indexOf(",");
						if (p1 > 0) {
							s11 = lsQjbl.substring(0, p1);
							lsQjbl = lsQjbl.substring(p1 + 1);
						} else {
							s11 = lsQjbl;
							lsQjbl = "";
						}
						s2 = flow_getglobal(lch, slh, s11);
						if (s2.startsWith("err ")) {// 没赋值
							lsTemp = flow_cwbz(lch, slh, jdbh, xh, znxh, "1");
							if (lsTemp.equals("1")) {
								return "err \u53d8\u91cf" + s11 + " \u672a\u8d4b\u503c\u6216\u683c\u5f0f\u9519\u8bef";
							} else {
								return lsTemp;
							}
						}
					}
				} while (true);

				String s12 = "";
				String s21 = "";
				// 开始处理,循环所有后续节点
				// 分别获得活动的序号
				ps1 = conn.prepareStatement("select max(XH) from LCSL_ZYX where LCH = ? and SLH = ?");
				ps1.setString(1, lch);
				ps1.setString(2, slh);
				rs1 = ps1.executeQuery();
				String lsXhZyx = "";
				if (rs1.next()) {
					lsXhZyx = rs1.getString(1);
					if (lsXhZyx == null || lsXhZyx.trim().equals(""))
						lsXhZyx = "000";
				} else {
					lsXhZyx = "000";
				}
				// 系谱活动序号
				String lsXhXpx = "";
				ps1 = conn.prepareStatement("select max(XH) from LCSL_XPX where LCH = ? and SLH = ?");
				ps1.setString(1, lch);
				ps1.setString(2, slh);
				rs1 = ps1.executeQuery();
				if (rs1.next()) {
					lsXhXpx = rs1.getString(1);
					if (lsXhXpx == null || lsXhXpx.trim().equals(""))
						lsXhXpx = "000";
				} else {
					lsXhXpx = "000";
				}
				// 普通节点
				String lsXhJd = "";
				ps1 = conn.prepareStatement("select max(XH) from LCSL_JD where LCH = ? and SLH = ?");
				ps1.setString(1, lch);
				ps1.setString(2, slh);
				rs1 = ps1.executeQuery();
				if (rs1.next()) {
					lsXhJd = rs1.getString(1);
					if (lsXhJd == null || lsXhJd.trim().equals(""))
						lsXhJd = "000";
				} else {
					lsXhJd = "000";
				}
				if (lsXhJd.compareTo(lsXh) > 0)
					lsXh = lsXhJd;
				// 组节点
				String lsXhZjd = "";
				ps1 = conn.prepareStatement("select max(XH) from LCSL_ZJD where LCH = ? and SLH = ?");
				ps1.setString(1, lch);
				ps1.setString(2, slh);
				rs1 = ps1.executeQuery();
				if (rs1.next()) {
					lsXhZjd = rs1.getString(1);
					if (lsXhZjd == null || lsXhZjd.trim().equals(""))
						lsXhZjd = "000";
				} else {
					lsXhZjd = "000";
				}
				if (lsXhZjd.compareTo(lsXh) > 0)
					lsXh = lsXhZjd;
				// 同步节点
				String lsXhTbjd = "";
				ps1 = conn.prepareStatement("select max(XH) from LCSL_TBJD where LCH = ? and SLH = ?");
				ps1.setString(1, lch);
				ps1.setString(2, slh);
				rs1 = ps1.executeQuery();
				if (rs1.next()) {
					lsXhTbjd = rs1.getString(1);
					if (lsXhTbjd == null || lsXhTbjd.trim().equals(""))
						lsXhTbjd = "000";
				} else {
					lsXhTbjd = "000";
				}
				if (lsXhTbjd.compareTo(lsXh) > 0)
					lsXh = lsXhTbjd;

				// 获得待插入系谱线的节点信息
				String rtn = flow_jdtj2(jdbh, lch, slh, xh, lsXh, lsXhXpx, lsXhZyx, lsQjbltjjs, fydm);
				System.out.println("load jdtj2:" + rtn + ".");
				if (rtn.startsWith("err")) {
					return rtn;
				} else {
					lsJdh = rtn;
				}
				// 有后续节点
				if (!"".equals(rtn))
					jhd = rtn.split(",").length;

				if (!"".equals(rtn)) {
					// 最大活动序号
					ps1 = conn.prepareStatement("select max(XH) from LCSL_ZYX where LCH = ? and SLH = ?");
					ps1.setString(1, lch);
					ps1.setString(2, slh);
					rs1 = ps1.executeQuery();
					if (rs1.next()) {
						lsXhZyx = rs1.getString(1);
						if (lsXhZyx == null || lsXhZyx.trim().equals(""))
							lsXhZyx = "000";
					} else {
						lsXhZyx = "000";
					}
					// 系谱活动序号
					ps1 = conn.prepareStatement("select max(XH) from LCSL_XPX where LCH = ? and SLH = ?");
					ps1.setString(1, lch);
					ps1.setString(2, slh);
					rs1 = ps1.executeQuery();
					if (rs1.next()) {
						lsXhXpx = rs1.getString(1);
						if (lsXhXpx == null || lsXhXpx.trim().equals(""))
							lsXhXpx = "000";
					} else {
						lsXhXpx = "000";
					}
					// 普通节点
					ps1 = conn.prepareStatement("select max(XH) from LCSL_JD where LCH = ? and SLH = ?");
					ps1.setString(1, lch);
					ps1.setString(2, slh);
					rs1 = ps1.executeQuery();
					if (rs1.next()) {
						lsXhJd = rs1.getString(1);
						if (lsXhJd == null || lsXhJd.trim().equals(""))
							lsXhJd = "000";
					} else {
						lsXhJd = "000";
					}
					if (lsXhJd.compareTo(lsXh) > 0)
						lsXh = lsXhJd;
				}
				// 开始处理,得到所有后续节点,检测所有前序节点，判断插入条件
				String lsSql1 = "SELECT LC_ZYX_a.ZYXBH,LC_ZYX_a.ZYXMC,LC_ZYX_a.ZYXMS,LC_ZYX_a.ZYTJ,LC_XPX.JDBH, "
						+ "LC_ZYX_b.ZYXBH,LC_ZYX_b.ZYXMC,LC_ZYX_b.ZYXMS,LC_JD.JDBH,LC_JD.JDMC,LC_JD.JDMS, "
						+ "LC_JD.SFYXHT,LC_JD.QXCKJD,LC_JD.QXZ,LC_JD.QXSJDW,LC_JD.CSCLFS,LC_JD.CSCLJB, "
						+ "LC_JD.SFTX,LC_JD.CYZ,LC_JD.CYZBDS,LC_JD.YWCL,LC_JD.QQLX,LC_JD.QJBL,LC_JD.JDBZ,LC_JD.CLFY "
						+ "FROM LC_ZYX LC_ZYX_a,LC_XPX,LC_ZYX LC_ZYX_b,LC_JD "
						+ "WHERE LC_JD.FYDM='" + fydm + "' and LC_ZYX_a.FYDM=LC_JD.FYDM " + "and LC_ZYX_b.FYDM=LC_JD.FYDM and LC_XPX.FYDM=LC_JD.FYDM "
						+ " AND ( LC_ZYX_a.LCH = LC_XPX.LCH ) and ( LC_XPX.LCH = LC_ZYX_b.LCH ) and"
						+ "( LC_ZYX_b.LCH = LC_JD.LCH ) "
						+ "and (LC_ZYX_a.JSJD = LC_XPX.JDBH) and (LC_ZYX_b.KSJD = LC_XPX.JDBH) "
						+ "and (LC_ZYX_b.JSJD = LC_JD.JDBH) " + "and (LC_ZYX_a.KSJD = ?) and (LC_ZYX_a.LCH = ?) "
						+ "union "
						+ "SELECT LC_ZYX_a.ZYXBH,LC_ZYX_a.ZYXMC,LC_ZYX_a.ZYXMS,LC_ZYX_a.ZYTJ,LC_XPX.JDBH,LC_ZYX_b.ZYXBH, "
						+ "LC_ZYX_b.ZYXMC,LC_ZYX_b.ZYXMS,LC_ZJD.JDBH,LC_ZJD.JDMC,LC_ZJD.JDMS,LC_ZJD.SFYXHT,LC_ZJD.QXCKJD, "
						+ "LC_ZJD.QXZ,LC_ZJD.QXSJDW,LC_ZJD.CSCLFS,LC_ZJD.CSCLJB,LC_ZJD.SFTX,LC_ZJD.CYZ, "
						+ "LC_ZJD.CYZBDS,LC_ZJD.YWCL,LC_ZJD.QQLX,LC_ZJD.QJBL,LC_ZJD.JDBZ,'' "
						+ "FROM LC_ZYX LC_ZYX_a,LC_XPX,LC_ZYX LC_ZYX_b,LC_ZJD "
						+ "WHERE LC_ZJD.FYDM='" + fydm + "' and LC_ZYX_a.FYDM=LC_ZJD.FYDM"
						+ " and LC_ZYX_b.FYDM=LC_ZJD.FYDM and LC_XPX.FYDM=LC_ZJD.FYDM "
						+ " AND ( LC_ZYX_a.LCH = LC_XPX.LCH ) and( LC_XPX.LCH = LC_ZYX_b.LCH ) and"
						+ " ( LC_ZYX_b.LCH = LC_ZJD.LCH ) "
						+ "and (LC_ZYX_a.JSJD = LC_XPX.JDBH) and (LC_ZYX_b.KSJD = LC_XPX.JDBH) "
						+ "and (LC_ZYX_b.JSJD = LC_ZJD.JDBH) " + "and (LC_ZYX_a.KSJD = ?) and (LC_ZYX_a.LCH = ?) "
						+ "union "
						+ "SELECT LC_ZYX_a.ZYXBH,LC_ZYX_a.ZYXMC,LC_ZYX_a.ZYXMS,LC_ZYX_a.ZYTJ,LC_XPX.JDBH,LC_ZYX_b.ZYXBH, "
						+ "LC_ZYX_b.ZYXMC,LC_ZYX_b.ZYXMS,LC_TBJD.JDBH,'','','','',0,''"
						+ ",'','','','','','',LC_TBJD.QQLX,LC_TBJD.QJBL,'','' "
						+ "FROM LC_ZYX LC_ZYX_a,LC_XPX,LC_ZYX LC_ZYX_b,LC_TBJD "
						+ " WHERE LC_TBJD.FYDM='" + fydm + "' and LC_ZYX_a.FYDM=LC_TBJD.FYDM"
						+ " and LC_ZYX_b.FYDM=LC_TBJD.FYDM and LC_XPX.FYDM=LC_TBJD.FYDM "
						+ " AND ( LC_ZYX_a.LCH = LC_XPX.LCH ) and ( LC_XPX.LCH = LC_ZYX_b.LCH ) and "
						+ "( LC_ZYX_b.LCH = LC_TBJD.LCH )  "
						+ "and (LC_ZYX_a.JSJD = LC_XPX.JDBH) and (LC_ZYX_b.KSJD = LC_XPX.JDBH) "
						+ "and (LC_ZYX_b.JSJD = LC_TBJD.JDBH) " + "and (LC_ZYX_a.KSJD = ?) and (LC_ZYX_a.LCH = ?) ";
				i = 0;
				ps1 = conn.prepareStatement(lsSql1);
				ps1.setString(++i, jdbh);
				ps1.setString(++i, lch);
				ps1.setString(++i, jdbh);
				ps1.setString(++i, lch);
				ps1.setString(++i, jdbh);
				ps1.setString(++i, lch);
				rs1 = ps1.executeQuery();
				// 循环
				while (rs1.next()) {
					// 获得信息
					System.out.println("get a node");
					i = 0;
					String lsZyxbh1 = rs1.getString(++i);
					String lsZyxmc1 = rs1.getString(++i);
					++i;// 　ZYXMS
					String lsZytj1 = rs1.getString(++i);

					String lsJdbh2 = rs1.getString(++i);
					String lsZyxbh3 = rs1.getString(++i);
					String lsZyxmc3 = rs1.getString(++i);
					++i;// 　ZYXMS
					lsJdbh4 = rs1.getString(++i).trim();
					lsJdmc4 = rs1.getString(++i);
					++i;// 　JDMS
					++i;// 　SFYXHT
					String lsQxckjd4 = rs1.getString(++i);
					int liQxz4 = rs1.getInt(++i);
					String lsQxsjdw4 = rs1.getString(++i);
					++i;// CSCLFS
					++i;// CSCLJB
					++i;// SFTX
					lsCyz4 = rs1.getString(++i);
					String lsCyzbds4 = rs1.getString(++i);
					String lsYwcl4 = rs1.getString(++i);
					String lsQqlx4 = rs1.getString(++i);
					String lsQjbl4 = rs1.getString(++i);
					String lsJdbz4 = rs1.getString(++i);
					clfy = UtilComm.trim(rs1.getString(++i));
					// 插入有向线,判断条件
					// 插入系谱线
					lsXhXpx = df.format(Integer.parseInt(lsXhXpx) + 1);

					// 设置条件
					if (lsZytj1 == null)
						lsZytj1 = "";
					String lsTjjs = "";
					if (lsZytj1.trim().equals("")) {
						lsTjjs = "1";
					} else {
						lsTjjs = flow_tjjs(lch, slh, lsQjbltjjs, lsZytj1);
						if (lsTjjs.equals("true"))
							lsTjjs = "1";
						else
							lsTjjs = "0";
					}
					// 系谱线

					i = 0;
					pst = conn.prepareStatement(
							"insert into LCSL_XPX(LCH,SLH,XH,JDBH,CJSJ,SFWC,WCJG)values(?,?,?,?,?,?,?)");
					pst.setString(++i, lch);
					pst.setString(++i, slh);
					pst.setString(++i, lsXhXpx);
					pst.setString(++i, lsJdbh2);
					pst.setString(++i, sdf.format(new Timestamp(System.currentTimeMillis())));
					pst.setString(++i, "1");
					pst.setString(++i, lsTjjs);
					int n1 = pst.executeUpdate();
					if (n1 != 1) {
						conn.rollback();
						return "err \u63d2\u5165\u4fe1\u724c\u7bb1\u5b9e\u4f8b\u5931\u8d25";
					}

					// 条件满足时插入转移线
					String sfzyx = "0";
					if (!lsTjjs.trim().equals("0")) {
						// 转移线
						sfzyx = "1";
						lsXhZyx = df.format(Integer.parseInt(lsXhZyx) + 1);
						i = 0;
						pst = conn.prepareStatement(
								"insert into LCSL_ZYX (LCH,SLH,XH,ZYXBH,ZYXMC,KSJDXH,KSJD,JSJDXH,JSJD) "
										+ "values (?,?,?,?,?,?,?,?,?)");
						pst.setString(++i, lch);
						pst.setString(++i, slh);
						pst.setString(++i, lsXhZyx);
						pst.setString(++i, lsZyxbh1);
						pst.setString(++i, lsZyxmc1);
						pst.setString(++i, xh);
						pst.setString(++i, jdbh);
						pst.setString(++i, lsXhXpx);
						pst.setString(++i, lsJdbh2);
						int n11 = pst.executeUpdate();
						if (n11 != 1) {
							conn.rollback();
							return "err \u63d2\u5165\u8f6c\u79fb\u7ebf\u5b9e\u4f8b\u5931\u8d25";
						}
					}

					// 插入节点
					// 判断是否待插入
					boolean lbJd = false;
					if (lsQqlx4 == null)
						lsQqlx4 = "";
					lsQqlx4 = lsQqlx4.trim();
					int n11 = 0;
					if (lsQqlx4.equals("") || !("and,or,xor".indexOf(lsQqlx4) >= 0)) {
						// 无前序逻辑类型,条件满足则直接插入
						if (lsTjjs.equals("1")) {
							// 要插入该节点
							lbJd = true;
						} else {
							lbJd = false;
						}
					} else {
						// 需要判断前序条件,逻辑处理
						// 计算该节点的从前序节点的转移线
						String lsSql2 = "select count(*) from LC_ZYX,LC_XPX where LC_ZYX.FYDM='" + fydm + "' AND " +
								"LC_ZYX.FYDM=LC_XPX.FYDM AND LC_ZYX.LCH = ? and LC_ZYX.LCH = LC_XPX.LCH "
								+ " and LC_ZYX.JSJD = ? and LC_ZYX.KSJD = LC_XPX.JDBH";
						pst = conn.prepareStatement(lsSql2);
						pst.setString(1, lch);
						pst.setString(2, lsJdbh4);
						rst = pst.executeQuery();
						if (rst.next()) {
							n11 = rst.getInt(1);
						} else {
							n11 = 0;
						}
						// 计算该节点已经处理的转移线总数
						lsSql2 = "select count(*) from LC_ZYX,LCSL_XPX where LC_ZYX.FYDM='" + fydm + "' AND LC_ZYX.LCH = ? "
								+ "and LC_ZYX.LCH = LCSL_XPX.LCH and LCSL_XPX.SLH = ? "
								+ "and LC_ZYX.JSJD = ?\tand LC_ZYX.KSJD = LCSL_XPX.JDBH";
						i = 0;
						pst = conn.prepareStatement(lsSql2);
						pst.setString(++i, lch);
						pst.setString(++i, slh);
						pst.setString(++i, lsJdbh4);
						rst = pst.executeQuery();
						int n2;
						if (rst.next())
							n2 = rst.getInt(1);
						else
							n2 = 0;
						if (sfzyx.equals("1") && n2 > 0)
							n2 = n2 - 1;

						if ((n11 > 0)
								&& (n11 == n2 + 1)) {
							// 所有前序转移线都已处理,按and/or/xor逻辑判断是否插入该节点
							n11 = 0;
							n2 = 0;
							if (lsTjjs.equals("1")) {
								// 该条件目前为真
								n11 = 1;
							} else {
								// 该条件目前为假
								n2 = 1;
							}
							lsXpxbh.append(",");
							// 计算该节点已经处理的转移线中真假的数目
							lsSql2 = "select XH,WCJG from LCSL_XPX,LC_ZYX where LC_ZYX.FYDM='" + fydm
									+ "' AND " +
									"LC_ZYX.LCH = ?  " +
									"and LC_ZYX.LCH = LCSL_XPX.LCH and LCSL_XPX.SLH = ? "
									+ "and LC_ZYX.JSJD = ? and LC_ZYX.KSJD = LCSL_XPX.JDBH";
							i = 0;
							pst = conn.prepareStatement(lsSql2);
							pst.setString(++i, lch);
							pst.setString(++i, slh);
							pst.setString(++i, lsJdbh4);
							rst = pst.executeQuery();
							while (rst.next()) {
								// 统计真假转移线数目,为真的记录其系谱线序号
								String s13 = rst.getString(1);
								String s22 = rst.getString(2);
								if (s22 == null)
									s22 = "0";
								if (s22.equals("1")) {
									n11 = n11 + 1;
									lsXpxbh.append(s13 + ',');
								} else {
									n2 = n2 + 1;
								}
							}
							// 判断插入逻辑
							if ((lsQqlx4.equals("and") && n2 == 0) || (lsQqlx4.equals("or") && (n11 > 0))
									|| (lsQqlx4.equals("xor") && (n11 == 1))) {
								// 如果and模式转移线上都为是,或者or模式转移线有一个或以上为是，或者xor模式转移线有且只有一个为是
								lbJd = true;
							} else {
								// 不满足条件
								lbJd = false;
							}
						}
					}

					// 插入节点
					if (lbJd) {
						String s13 = sdf.format(new Timestamp(System.currentTimeMillis()));
						// 按节点类型插入
						if (lsJdbh4.startsWith("r_")) {
							// 同步节点,插入实例后在最后递归提交
							lsXh = df.format(Integer.parseInt(lsXh) + 1);
							lsTbjd = lsTbjd + lsXh + "," + lsJdbh4 + "/";
							i = 0;
							pst = conn.prepareStatement("insert into LCSL_TBJD(LCH,SLH,XH,JDBH,QJBL) values(?,?,?,?,?)");
							pst.setString(++i, lch);
							pst.setString(++i, slh);
							pst.setString(++i, lsXh);
							pst.setString(++i, lsJdbh4);
							pst.setString(++i, lsQjbl4);
							n11 = pst.executeUpdate();
							if (n11 != 1) {
								conn.rollback();
								return "err \u63d2\u5165\u540c\u6b65\u8282\u70b9\u5b9e\u4f8b\u5931\u8d25";
							}
							jhd++;
						} else if (lsJdbh4.startsWith("g_")) {
							// 组节点:若已存在处理未完成(CLBZ为2)的同一组节点,则不插入
							i = 0;
							pst = conn.prepareStatement("select count(*) from LCSL_ZJD where LCH =? and SLH =? and JDBH = ? and CLBZ='2'");
							pst.setString(++i, lch);
							pst.setString(++i, slh);
							pst.setString(++i, lsJdbh4);
							rst = pst.executeQuery();
							int n12;
							if (rst.next()) {
								n12 = rst.getInt(1);
								if (n12 > 0) {
									continue;
								}
							}
							// 插入
							String lsCyzt = flow_cyz(lch, slh, lsCyzbds4, fydm, clfy);
							if (lsCyzt.startsWith("err "))
								lsCyzt = "";
							if (lsCyzt.startsWith(","))
								lsCyzt = lsCyzt.substring(1);
							if (lsCyzt.endsWith(","))
								lsCyzt = lsCyzt.substring(0, lsCyzt.length() - 1);
							// 循环插入
							lsXh = df.format(Integer.parseInt(lsXh) + 1);
							String lsZnxh = "00";
							if (lsQxsjdw4 == null)
								lsQxsjdw4 = "";
							String lsClqx = flow_clqx(lch, slh, lsQxckjd4, liQxz4, lsQxsjdw4, s13);
							if (lsClqx.startsWith("err ")) {
								lsClqx = "";
							}
							if (lsQxsjdw4.equals("y") || lsQxsjdw4.equals("m"))
								lsQxsjdw4 = "d";
							while (!lsCyzt.equals("")) {
								String lsCyz1 = "";
								int p1 = lsCyzt.indexOf(",");
								if (p1 < 0) {
									lsCyz1 = lsCyzt;
									lsCyzt = "";
								} else {
									lsCyz1 = lsCyzt.substring(0, p1);
									lsCyzt = lsCyzt.substring(p1 + 1);
								}
								lsZnxh = dft.format(Integer.parseInt(lsZnxh) + 1);
								// 组节点处理人处理标记设置为2(CLBZ)
								// 组节点处理结果为0(CLJG)
								// 插入组节点信牌箱
								i = 0;
								pst = conn.prepareStatement(
										"insert into LCSL_ZJD(LCH,SLH,XH,ZNXH,JDBH,JDMC,CJSJ,CLQX,QXDW,CYZ,CLBZ,"
												+ "SYQJBL,YWCL,JDBZ,CLJG,FYDM,YYDM)"
												+ " values(?,?,?,?,?,?,?,?,?,?,'2',?,?,?,'0',?,?)");
								pst.setString(++i, lch);
								pst.setString(++i, slh);
								pst.setString(++i, lsXh);
								pst.setString(++i, lsZnxh);
								pst.setString(++i, lsJdbh4);
								pst.setString(++i, lsJdmc4);
								pst.setString(++i, s13);
								pst.setString(++i, lsClqx);
								pst.setString(++i, lsQxsjdw4);
								pst.setString(++i, "," + lsCyz1 + ",");
								pst.setString(++i, lsQjbl4);
								pst.setString(++i, lsYwcl4);
								pst.setString(++i, lsJdbz4);
								pst.setString(++i, fydm);
								pst.setString(++i, lch.substring(0, 4));
								n12 = pst.executeUpdate();
								if (n12 != 1) {
									conn.rollback();
									return "err \u63d2\u5165\u7ec4\u8282\u70b9\u5b9e\u4f8b\u5931\u8d25";
								}
								setFqxx(lch, slh, lsCyz1);
							}
							// 插入节点个数增加
							jhd++;
						} else {
							// 普通节点:若已存在处理未完成(CLBZ为1或2)的同一节点,则不插入
							i = 0;
							pst = conn.prepareStatement(
									"select count(*) from LCSL_JD where LCH =? and SLH =? and JDBH = ? and (CLBZ = '1' or CLBZ='2')");
							pst.setString(++i, lch);
							pst.setString(++i, slh);
							pst.setString(++i, lsJdbh4);
							rst = pst.executeQuery();
							int n12;
							if (rst.next()) {
								n12 = rst.getInt(1);
								if (n12 > 0) {
									continue;
								}
							}
							// 节点序号自增
							lsXh = df.format(Integer.parseInt(lsXh) + 1);

							// 承移者
							String lsCyzt = flow_cyz(lch, slh, lsCyzbds4, fydm, clfy);
							System.out.println("cyzbds:" + lsCyzbds4 + ",fydm:" + fydm + ",clfy:" + clfy + ",cyz:" + lsCyzt);
							if (lsCyzt.startsWith("err "))
								lsCyzt = "";
							// 计算处理期限
							if (lsQxsjdw4 == null)
								lsQxsjdw4 = "";
							String lsClqx = flow_clqx(lch, slh, lsQxckjd4, liQxz4, lsQxsjdw4, s13);
							if (lsClqx.equals("err ")) {
								lsClqx = "";
							}
							if (lsQxsjdw4.equals("y") || lsQxsjdw4.equals("m"))
								lsQxsjdw4 = "d";
							// 承移者格式化
							if (lsCyzt.startsWith(","))
								lsCyzt = lsCyzt.substring(1);
							if (lsCyzt.endsWith(","))
								lsCyzt = lsCyzt.substring(0, lsCyzt.length() - 1);
							String lsBz = "";
							if (lsCyzt.indexOf(",") > 0) {
								lsBz = "1";// 共同处理
							} else {
								lsBz = "2";// 单人处理
							}
							if (!lsCyzt.trim().equals(""))
								lsCyzt = "," + lsCyzt + ",";
							// 插入普通节点实例
							i = 0;
							pst = conn.prepareStatement(
									"insert into LCSL_JD(LCH,SLH,XH,JDBH,JDMC,CJSJ,CLQX,QXDW,CYZ,CLBZ,SYQJBL"
											+ ",YWCL,JDBZ,FYDM,CLFY,YYDM) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
							pst.setString(++i, lch);
							pst.setString(++i, slh);
							pst.setString(++i, lsXh);
							pst.setString(++i, lsJdbh4);
							pst.setString(++i, lsJdmc4);
							pst.setString(++i, s13);
							pst.setString(++i, lsClqx);
							pst.setString(++i, lsQxsjdw4);
							pst.setString(++i, lsCyzt);
							pst.setString(++i, lsBz);
							pst.setString(++i, lsQjbl4);
							pst.setString(++i, lsYwcl4);
							pst.setString(++i, lsJdbz4);
							pst.setString(++i, fydm);
							pst.setString(++i, clfy);
							pst.setString(++i, lch.substring(0, 4));
							n12 = pst.executeUpdate();
							if (n12 != 1) {
								conn.rollback();
								return "err \u63d2\u5165\u8282\u70b9\u5b9e\u4f8b\u5931\u8d25";
							}
							setFqxx(lch, slh, lsCyzt);
							// 插入节点个数增加
							jhd++;
							lsJdh = lsJdh + lsJdbh4 + "/" + lsXh + ",";
						}
						// 插入从系谱线到本节点的转移线
						lsXhZyx = df.format(Integer.parseInt(lsXhZyx) + 1);
						i = 0;
						pst = conn.prepareStatement(
								"insert into LCSL_ZYX(LCH,SLH,XH,ZYXBH,ZYXMC,KSJDXH,KSJD,JSJDXH,JSJD)"
										+ " values(?,?,?,?,?,?,?,?,?)");
						pst.setString(++i, lch);
						pst.setString(++i, slh);
						pst.setString(++i, lsXhZyx);
						pst.setString(++i, lsZyxbh3);
						pst.setString(++i, lsZyxmc3);
						pst.setString(++i, lsXhXpx);
						pst.setString(++i, lsJdbh2);
						pst.setString(++i, lsXh);
						pst.setString(++i, lsJdbh4);
						int n12 = pst.executeUpdate();
						if (n12 != 1) {
							conn.rollback();
							return "err \u63d2\u5165\u8f6c\u79fb\u7ebf\u5b9e\u4f8b\u4e8c\u5931\u8d25";
						}
						// 为记录下的为真的前序系谱线插入到本节点的转移线
						String lsSql2 = "select ZYXBH,ZYXMC,XH,JDBH from LCSL_XPX,LC_ZYX where LC_ZYX.FYDM='" + fydm + "' AND "
								+ "LC_ZYX.LCH = ? and LC_ZYX.LCH = LCSL_XPX.LCH "
								+ "and LCSL_XPX.SLH = ? and charindex(LCSL_XPX.XH,?) > 0 and LC_ZYX.KSJD = LCSL_XPX.JDBH ";
						i = 0;
						pst = conn.prepareStatement(lsSql2);
						pst.setString(++i, lch);
						pst.setString(++i, slh);
						pst.setString(++i, lsXpxbh.toString());
						rst = pst.executeQuery();
						while (rst.next()) {
							i = 0;
							lsXhZyx = df.format(Integer.parseInt(lsXhZyx) + 1);
							String lsZyxbh31 = rst.getString(++i);
							String lsZyxmc31 = rst.getString(++i);
							lsXhXpx = rst.getString(++i);
							String lsJdbh21 = rst.getString(++i);
							i = 0;
							ps = conn.prepareStatement("insert into LCSL_ZYX(LCH,SLH,XH,ZYXBH,ZYXMC,KSJDXH,KSJD,JSJDXH,JSJD)"
									+ " values(?,?,?,?,?,?,?,?,?)");
							ps.setString(++i, lch);
							ps.setString(++i, slh);
							ps.setString(++i, lsXhZyx);
							ps.setString(++i, lsZyxbh31);
							ps.setString(++i, lsZyxmc31);
							ps.setString(++i, lsXhXpx);
							ps.setString(++i, lsJdbh21);
							ps.setString(++i, lsXh);
							ps.setString(++i, lsJdbh4);
							int n13 = ps.executeUpdate();
							if (n13 != 1) {
								conn.rollback();
								return "err \u63d2\u5165\u8f6c\u79fb\u7ebf\u4e09\u5b9e\u4f8b\u5931\u8d25";
							}
						}
					}
				}
				// 更新本节点处理状态
				String s13 = sdf.format(new Timestamp(System.currentTimeMillis()));
				if (jdbh.startsWith("p_")) {
					String tempsql = "";
					if (flag) {
						tempsql = "update LCSL_JD set CLBZ='3',CLSJ=?,BEIZ=?,CYZ=? where LCH=? and SLH=? and XH=? ";
					} else {
						tempsql = "update LCSL_JD set CLBZ='3',CLSJ=?,BEIZ=? where LCH=? and SLH=? and XH=? ";
					}
					i = 0;
					pst = conn.prepareStatement(tempsql);
					pst.setString(++i, s13);
					pst.setString(++i, beiz);
					if (flag) {
						pst.setString(++i, "," + yhdm + ",");
					}
					pst.setString(++i, lch);
					pst.setString(++i, slh);
					pst.setString(++i, xh);
					int n1 = pst.executeUpdate();
					if (n1 != 1) {
						conn.rollback();
						return "err \u6807\u5fd7\u672c\u7ed3\u70b9\u7ed3\u675f\u5931\u8d25";
					}
				}
				// 取普通节点的最后操作时间

				String lsXhJd1 = "";
				String lsZnxh = "";
				String s14 = "";
				String s22 = "";
				pst = conn.prepareStatement(
						"select max(CJSJ) from LCSL_JD where LCH=? and SLH=? and JDBH <> 'p_255' and (CLBZ='1' OR CLBZ='2')");
				pst.setString(1, lch);
				pst.setString(2, slh);
				rst = pst.executeQuery();
				if (rst.next()) {
					s14 = rst.getString(1);
				}
				if (s14 == null)
					s14 = "";
				s14 = s14.trim();
				if (!s14.equals("")) {
					i = 0;
					pst = conn.prepareStatement(
							"select max(XH) from LCSL_JD where LCH=? AND SLH=? AND JDBH <> 'p_255' AND (CLBZ = '1' or CLBZ = '2') AND CJSJ =?");
					pst.setString(++i, lch);
					pst.setString(++i, slh);
					pst.setString(++i, s14);
					rst = pst.executeQuery();
					if (rst.next()) {
						lsXhJd1 = rst.getString(1);
					}
					i = 0;
					pst = conn.prepareStatement("select JDMC,CYZ,CJSJ FROM LCSL_JD where LCH=? AND SLH=? AND XH=?");
					pst.setString(++i, lch);
					pst.setString(++i, slh);
					pst.setString(++i, lsXhJd1);
					rst = pst.executeQuery();
					if (rst.next()) {
						i = 0;
						lsJdmc4 = rst.getString(++i);
						lsCyz4 = rst.getString(++i);
						s14 = rst.getString(++i);
					}
				}
				// 取组节点的最后操作时间
				pst = conn.prepareStatement("select max(CJSJ) from LCSL_ZJD where LCH=? AND SLH=? AND CLBZ='2'");
				pst.setString(1, lch);
				pst.setString(2, slh);
				rst = pst.executeQuery();
				if (rst.next()) {
					s22 = rst.getString(1);
				}
				if (s22 == null)
					s22 = "";
				s22 = s22.trim();
				if (!s22.equals("") && (s22.compareTo(s14) > 0)) {
					// 根据时间取最大的XH
					i = 0;
					pst = conn.prepareStatement("select max(XH) from LCSL_ZJD where LCH=? AND SLH=? AND CLBZ='2' AND CJSJ=?");
					pst.setString(++i, lch);
					pst.setString(++i, slh);
					pst.setString(++i, s22);
					rst = pst.executeQuery();
					if (rst.next()) {
						lsXhJd1 = rst.getString(1);
					}
					// 根据XH和最大时间取ZNXH
					i = 0;
					pst = conn.prepareStatement(
							"select max(ZNXH) from LCSL_ZJD where LCH=? AND SLH=? AND XH=? AND CLBZ='2' AND CJSJ=?");
					pst.setString(++i, lch);
					pst.setString(++i, slh);
					pst.setString(++i, lsXhJd1);
					pst.setString(++i, s22);
					rst = pst.executeQuery();
					if (rst.next()) {
						lsZnxh = rst.getString(1);
					}
					// 根据XH和ZNXH取组节点信息
					i = 0;
					pst = conn.prepareStatement(
							"select JDMC,CYZ,CJSJ from LCSL_ZJD where LCH=? AND SLH=? AND XH=? AND ZNXH=?");
					pst.setString(++i, lch);
					pst.setString(++i, slh);
					pst.setString(++i, lsXhJd1);
					pst.setString(++i, lsZnxh);
					rst = pst.executeQuery();
					if (rst.next()) {
						i = 0;
						lsJdmc4 = rst.getString(++i);
						lsCyz4 = rst.getString(++i);
						s14 = rst.getString(++i);
					}
				}
				// 根据以上结果,更新流程实例表
				if (lsCyz4 == null)
					lsCyz4 = "";
				if (lsXhJd1 == null)
					lsXhJd1 = "";
				if (lsXhJd1.equals("")) {
					lsJdmc4 = "";
					lsCyz4 = "";
					s14 = "";
				}
				if (lsCyz4.startsWith(","))
					lsCyz4 = lsCyz4.substring(1);
				if (lsCyz4.endsWith(","))
					lsCyz4 = lsCyz4.substring(0, lsCyz4.length() - 1);
				// 承移者多人则显示为'...'
				int p1 = lsCyz4.indexOf(",");
				if (p1 > 0) {
					lsCyz4 = lsCyz4.substring(0, p1) + "...";
				}
				i = 0;
				pst = conn.prepareStatement("update LCSL set DQJDMC=? ,DQCLR=? ,DQJDSJ=? WHERE LCH=? AND SLH=?");
				pst.setString(++i, lsJdmc4);
				pst.setString(++i, lsCyz4);
				pst.setString(++i, s14);
				pst.setString(++i, lch);
				pst.setString(++i, slh);
				int n1 = pst.executeUpdate();
				if (n1 != 1) {
					conn.rollback();
					return "err \u66f4\u65b0\u5b9e\u4f8b\u8868\u5f53\u524d\u4fe1\u606f\u9519\u8bef";
				}
				// 插入了结束节点p_255时,结束流程实例
				if (lsJdh.indexOf("p_255") >= 0) {
					int n11 = lsJdh.indexOf("/", lsJdh.indexOf("p_255") + 1);
					lsTemp = lsJdh.substring(lsJdh.indexOf("p_255"), n11);
					if (lsJdh.length() == n11 + 4) {
						lsTemp2 = lsJdh.substring(n11 + 1);
					} else {
						lsTemp2 = lsJdh.substring(n11 + 1, n11 + 4);
					}
					String s15 = sdf.format(new Timestamp(System.currentTimeMillis()));
					i = 0;
					pst = conn.prepareStatement(
							"update LCSL_JD set CLBZ = '3' ,CLSJ = ? where LCH = ? and SLH = ? and JDBH =? and XH =?");
					pst.setString(++i, s15);
					pst.setString(++i, lch);
					pst.setString(++i, slh);
					pst.setString(++i, lsTemp);
					pst.setString(++i, lsTemp2);
					n11 = pst.executeUpdate();
					if (n11 != 1) {
						conn.rollback();
						return "err \u66f4\u6539\u7ed3\u675f\u70b9\u72b6\u6001\u9519\u8bef";
					}
					// 1、处理未完成的普通节点状态更改为5（CLBZ）
					i = 0;
					pst = conn.prepareStatement(
							"update LCSL_JD set CLBZ = '5',CLSJ =? where LCH =? and SLH =? and (CLBZ = '1' or CLBZ = '2')");
					pst.setString(++i, s15);
					pst.setString(++i, lch);
					pst.setString(++i, slh);
					pst.executeUpdate();
					// 2、处理未完成的组节点状态更改为5
					i = 0;
					pst = conn.prepareStatement(
							"update LCSL_ZJD set CLBZ = '5' ,CLSJ =? where LCH =? and SLH =? and  CLBZ = '2'");
					pst.setString(++i, s15);
					pst.setString(++i, lch);
					pst.setString(++i, slh);
					pst.executeUpdate();
					// 3、标记流程实例结束
					i = 0;
					pst = conn.prepareStatement(
							"update LCSL set DQJDMC='\u5df2\u7ed3\u675f',DQJDSJ='',DQCLR='',SFWC='1',JSRQ=? where LCH=? AND SLH=?");
					pst.setString(++i, s15);
					pst.setString(++i, lch);
					pst.setString(++i, slh);
					int n12 = pst.executeUpdate();
					if (n12 != 1) {
						conn.rollback();
						return "err \u6807\u8bb0\u5b9e\u4f8b\u7ed3\u675f\u9519\u8bef";
					}
				}
				// 计算普通节点待办任务情况
				pst = conn.prepareStatement("select count(*) from LCSL_JD where LCH =? and SLH =? and (CLBZ = '1' or CLBZ = '2')");
				pst.setString(1, lch);
				pst.setString(2, slh);
				rst = pst.executeQuery();
				if (rst.next())
					liJd = rst.getInt(1);
				// 计算组节点待办任务情况
				pst = conn.prepareStatement("select count(*) from LCSL_ZJD where LCH =? and SLH =? and CLBZ = '2'");
				pst.setString(1, lch);
				pst.setString(2, slh);
				rst = pst.executeQuery();
				if (rst.next())
					liZjd = rst.getInt(1);
				// 根据本次插入的节点数判断结果
				if ((jhd == 0) && jdbh.startsWith("p_")) {
					conn.rollback();
					return "0";
				} else if (jhd == 0
						&& (liJd == 0)
						&& (liZjd == 0)) {
					lsTemp = flow_cwbz(lch, slh, jdbh, xh, znxh, "1");
					if (!lsTemp.equals("1"))
						return lsTemp;
				} else {
					String lsSql2 = "";
					if (jdbh.startsWith("p_")) {
						lsSql2 = "select isnull(CWBZ,'0') from LCSL_JD where LCH=? AND SLH=? AND JDBH=? and XH=?";
					} else if (jdbh.startsWith("g_")) {
						lsSql2 = "select isnull(CWBZ,'0') from LCSL_ZJD where LCH=? AND SLH=? AND JDBH=? and XH=? AND ZNXH=?";
					} else {
						lsSql2 = "select isnull(CWBZ,'0') from LCSL_TBJD where LCH=? AND SLH=? AND JDBH=? and XH=?";
					}
					i = 0;
					pst = conn.prepareStatement(lsSql2);
					pst.setString(++i, lch);
					pst.setString(++i, slh);
					pst.setString(++i, jdbh);
					pst.setString(++i, xh);
					if (jdbh.startsWith("g_")) {
						pst.setString(++i, znxh);
					}
					rst = pst.executeQuery();
					if (rst.next()) {
						lsTemp = rst.getString(1);
					}
					if (lsTemp.equals("1")) {
						lsTemp = flow_cwbz(lch, slh, jdbh, xh, znxh, "0");
						if (!lsTemp.equals("1"))
							return lsTemp;
					}
				}
				// 递归提交同步节点
				if (!lsTbjd.equals(""))
					// 去掉最后多余的“/”
					lsTbjd = lsTbjd.substring(0, lsTbjd.length() - 1);
				while (!lsTbjd.equals("")) {
					String s15 = "";
					p1 = lsTbjd.indexOf("/");
					if (p1 < 0) {
						s15 = lsTbjd;
						lsTbjd = "";
					} else {
						s15 = lsTbjd.substring(0, p1);
						lsTbjd = lsTbjd.substring(p1 + 1);
					}
					p1 = s15.indexOf(",");
					String s23 = s15.substring(0, p1);
					s15 = s15.substring(p1 + 1);
					sb.append(flow_jdtj(lch, slh, s23, "", s15, yhdm, "", "", flag));
				}

				lsRtn = sb.toString();
				if (lsRtn.indexOf("err ") >= 0) {
					return "err \u540e\u7eed\u8282\u70b9\u62c9\u63d0\u4ea4\u9519\u8bef";
				} else {
					lsRtn = "1";
				}
				return lsRtn;
			} else {
				// 查询节点信息错误
				return "err \u8282\u70b9\u67e5\u8be2\u51fa\u9519";
			}
		} catch (Exception e) {
			e.printStackTrace();
			try {
				conn.rollback();
				return "err \u8282\u70b9\u63d0\u4ea4\u51fd\u6570\u5f02\u5e38";
			} catch (SQLException ex1) {
				ex1.printStackTrace();
				return "err \u8282\u70b9\u63d0\u4ea4\u51fd\u6570\u5f02\u5e38";
			}
		} finally {
			try {
				if (rst != null) {
					rst.close();
				}

				if (pst != null) {
					pst.close();
				}

				if (ps != null) {
					ps.close();
				}

				if (rs1 != null) {
					rs1.close();
				}
				if (ps1 != null) {
					ps1.close();
				}

			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

}
