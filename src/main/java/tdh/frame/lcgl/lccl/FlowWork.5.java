package tdh.frame.lcgl.lccl;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import tdh.frame.web.context.WebAppContext;

public class FlowWork {

	private Connection conn;          // 数据库连接对象

	// 案件所属法院，缺省为空
	private String fydm = "";


	/**
	 * 功能：流程回退
	 *
	 * @param  [i] lch  流程号
	 * @param  [i] slh  受理号
	 * @param  [i] xh   序号
	 * @param  [i] jdbh 节点标号
	 * @return "1" 成功，否则为以 err 开头的错误信息
	 */
	public String flow_back(String lch, String slh, String xh, String jdbh, String yhdm,
			String beiz, boolean flag, boolean sfts) {
		int i;
		String lsClbz = "";   // 执行状态
		String lsXh = "";     // 序号
		String lsSql = "";    // 执行语句
		String lsSfyxht="";   // 是否允许回退
		PreparedStatement psb = null;
		ResultSet rsb = null;
		int liQxz = 0;        // 期限值
		PreparedStatement ps1 = null;
		ResultSet rs1 = null;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		String lsMaxxh = "000";   // 最大序号
		String lsJdh = "";       // 节点号
		String lsJdmc = "";      // 节点名称
		String lsZnxh = "";
		String lsCyz = "";       // 参与者
		String lsQjbl = "";
		String lsYwcl = "";      // 业务处理
		String lsJdbz = "";      // 节点标志
		String lsQxdw = "";      // 期限单位
		String lsCkjd = "";      // 参考节点
		String lsCksjdw = "";    // 参考时间单位
		String lsClqx = "";      // 处理期限
		String lsZjdpre = "";    // 上一个子节点, 和下一个子节点比较
		String lsTemp = "";
		String lsYxh = "";
		String lsYjdbh = "";
		String lsXhqq = "";
		String lsYxhqq = "";
		String lsYjdbhqq = "";
		String lsClfy = "";

		try {
			// 如果是主节点回退，判断执行状态：只有1和2的节点可以回退
			if(jdbh.startsWith("p_")){
				i = 0;
				psb = conn.prepareStatement("select CLBZ from LCSL_JD where LCH = ? "+
						"and SLH = ? and XH = ? and JDBH = ?");
				i++;psb.setString(i,lch);
				i++;psb.setString(i,slh);
				i++;psb.setString(i,xh);
				i++;psb.setString(i,jdbh);
				rsb = psb.executeQuery();
				if(!rsb.next()) return "err 未发现该节点";
				lsClbz = rsb.getString(1);
				if(lsClbz == null) lsClbz = "";
				lsClbz = lsClbz.trim();
				// 非活动节点
				if(!lsClbz.equals("1") && !lsClbz.equals("2")){
					return "err 非活动节点";
				}
				// 非流程控制下的节点竞争回退
				if(!flag && lsClbz.equals("1")){
					return "err 节点需要竞争";
				}
			}
			// 取案件所属法院
			ps1 = conn.prepareStatement("select FYDM from LCSL where LCH = ? and SLH = ?");
			ps1.setString(1, lch);
			ps1.setString(2, slh);
			rs1 = ps1.executeQuery();
			if(rs1.next()) fydm = rs1.getString(1);
			rs1.close();ps1.close();

			// 判断是否允许回退
			if(jdbh.startsWith("p_")){
				lsSql = "select SFYXHT from LC_JD where LCH = ? and JDBH = ? AND FYDM=?";
			} else {
				lsSql = "select SFYXHT from LC_ZJD where LCH = ? and JDBH = ? AND FYDM=?";
			}
			i = 0;
			psb = conn.prepareStatement(lsSql);
			i++;psb.setString(i,lch);
			i++;psb.setString(i,jdbh);
			i++;psb.setString(i, fydm);
			rsb = psb.executeQuery();
			if(rsb.next()){
				lsSfyxht = rsb.getString(1);
				if(lsSfyxht == null) lsSfyxht="0";
				lsSfyxht = lsSfyxht.trim();
				if(lsSfyxht.equals("0")){
					return "err 该节点不可回退";
				}
			} else {
				return "err 节点定义错误";
			}

			/**
			 * 执行回退
			 */
			// 查找前驱节点的序号和节点标号
			if(jdbh.startsWith("p_")){
				lsSql = "select YXH,YJDBH from LCSL_JD where LCH = ? and SLH = ? and XH = ?";
			} else {
				lsSql = "select YXH,YJDBH from LCSL_ZJD where LCH = ? and SLH = ? and XH = ?";
			}
			i = 0;
			psb = conn.prepareStatement(lsSql);
			i++;psb.setString(i,lch);
			i++;psb.setString(i,slh);
			i++;psb.setString(i,xh);
			rsb = psb.executeQuery();
			if(rsb.next()){
				lsYxh = rsb.getString(1);
				lsYjdbh = rsb.getString(2);
			}
			if(lsYxh == null) lsYxh = "";
			if(lsYxh.equals("")){
				lsYxh = xh;
				lsYjdbh = jdbh;
			}

			// 禁止前驱节点为同步节点时进行回退
			lsSql = "select count(*) from LCSL_TBJD,LCSL_XPX,LCSL_ZYX LCSL_ZYX_a," +
					"LCSL_ZYX LCSL_ZYX_b"
				+" where (LCSL_TBJD.LCH = LCSL_ZYX_a.LCH)"
				+" and (LCSL_ZYX_a.LCH = LCSL_XPX.LCH)"
				+" and (LCSL_TBJD.SLH = LCSL_ZYX_a.SLH)"
				+" and (LCSL_ZYX_a.SLH = LCSL_XPX.SLH)"
				+" and (LCSL_XPX.LCH = LCSL_ZYX_b.LCH)"
				+" and (LCSL_XPX.SLH = LCSL_ZYX_b.SLH)"
				+" and (LCSL_TBJD.XH = LCSL_ZYX_a.KSJDXH)"
				+" and (LCSL_TBJD.JDBH = LCSL_ZYX_a.KSJD)"
				+" and (LCSL_ZYX_a.JSJDXH = LCSL_XPX.XH)"
				+" and (LCSL_ZYX_b.KSJDXH = LCSL_XPX.XH)"
				+" and ((LCSL_TBJD.LCH = ?)"
				+" and (LCSL_TBJD.SLH = ?)"
				+" and (LCSL_XPX.WCJG = '1')"
				+" and (LCSL_ZYX_b.JSJD = ?)" //前驱节点标号
				+" and (LCSL_ZYX_b.JSJDXH = ?))";  //前驱节点序号

			i = 0;
			psb = conn.prepareStatement(lsSql);
			i++;psb.setString(i, lch);
			i++;psb.setString(i, slh);
			i++;psb.setString(i, lsYjdbh);
			i++;psb.setString(i, lsYxh);
			rsb = psb.executeQuery();
			if(rsb.next()){
				int n = rsb.getInt(1);
				if(n > 0){
					return "err 前驱节点为同步节点时不能回退";
				}
			}

			String lsCjsj = sdf.format(new Timestamp(System.currentTimeMillis()));
			// 更新当前节点的状态为4
			if(jdbh.startsWith("p_")){
				if(flag){
					lsSql = "update LCSL_JD set CLBZ = '4', BEIZ= ? ,CLSJ = ?,CYZ=?"
									+ " where LCH = ? and SLH = ? and JDBH = ? and XH = ?";
				} else {
					lsSql = "update LCSL_JD set CLBZ = '4',BEIZ= ? ,CLSJ = ? where LCH = ? and SLH = ? and JDBH = ? and XH = ?";
				}

				i=0;
				psb = conn.prepareStatement(lsSql);
				i++;psb.setString(i, beiz);
				i++;psb.setString(i, lsCjsj);
				if(flag){
					i++;psb.setString(i, "," + yhdm + ",");
				}
				i++;psb.setString(i, lch);
				i++;psb.setString(i, slh);
				i++;psb.setString(i, jdbh);
				i++;psb.setString(i, xh);
				int n = psb.executeUpdate();
				if(n <=0 ){
					// 若更新失败,回滚并直接返回
					conn.rollback();
					return "err 更新当前节点失败！";
				}
			}
			// 子节点 获取ZNXH
			if(jdbh.startsWith("g_")){
				i=0;
				psb = conn.prepareStatement("select ZNXH from LCSL_ZJD where LCH=? and SLH=? and JDBH=? and XH=? and isnull(CWBZ,'0') = '1'");
				i++;psb.setString(i, lch);
				i++;psb.setString(i, slh);
				i++;psb.setString(i, jdbh);
				i++;psb.setString(i, xh);
				rsb = psb.executeQuery();
				if(rsb.next()){
					lsZnxh = rsb.getString(1);
				}
				if(lsZnxh==null) lsZnxh = "";
			}

			// 判断本节点是否为错误节点
			if(jdbh.startsWith("p_")){
				lsSql = "select isnull(CWBZ,'0') from LCSL_JD where LCH=? AND SLH=? AND JDBH=? and XH=?";
			} else if(jdbh.startsWith("g_")){
				lsSql = "select isnull(CWBZ,'0') from LCSL_ZJD where LCH=? AND SLH=? AND JDBH=? and XH=? AND ZNXH=?";
			} else {
				lsSql = "select isnull(CWBZ,'0') from LCSL_TBJD where LCH=? AND SLH=? AND JDBH=? and XH=?";
			}
			i = 0;
			psb = conn.prepareStatement(lsSql);
			i++;psb.setString(i,lch);
			i++;psb.setString(i,slh);
			i++;psb.setString(i,jdbh);
			i++;psb.setString(i,xh);
			if(jdbh.startsWith("g_")){
				i++;psb.setString(i,lsZnxh);
			}
			rsb = psb.executeQuery();
			if(rsb.next()){
				lsTemp = rsb.getString(1);
			}
			// 如果错误标志为1,是错误节点
			if(lsTemp.equals("1")){
				lsTemp = flow_cwbz(lch, slh, jdbh, xh, lsZnxh, "0");
				if(!lsTemp.equals("1")){
					return lsTemp;
				}
			}

			// 判断前驱节点是否为开始节点p_0
			// 在LCSL_JD LCSL_ZYX以及LCSL_XPX中查前驱节点
			lsSql = " SELECT  LCSL_JD.JDBH"
				+" FROM LCSL_JD,LCSL_XPX,LCSL_ZYX LCSL_ZYX_a,LCSL_ZYX LCSL_ZYX_b"
				+" WHERE ( LCSL_JD.LCH = LCSL_ZYX_a.LCH )"
				+" and ( LCSL_ZYX_a.LCH = LCSL_XPX.LCH )"
				+" and  ( LCSL_JD.SLH = LCSL_ZYX_a.SLH )"
				+" and ( LCSL_ZYX_a.SLH = LCSL_XPX.SLH ) and "
				+" ( LCSL_ZYX_a.KSJDXH = LCSL_JD.XH )"
				+" and ( LCSL_ZYX_a.KSJD = LCSL_JD.JDBH )"
				+" and  ( LCSL_ZYX_a.JSJDXH = LCSL_XPX.XH )"
				+" and ( LCSL_ZYX_a.JSJD = LCSL_XPX.JDBH )"
				+" and  ( LCSL_XPX.LCH = LCSL_ZYX_b.LCH )"
				+" and ( LCSL_XPX.SLH = LCSL_ZYX_b.SLH ) "
				+" and  ( LCSL_ZYX_b.KSJDXH = LCSL_XPX.XH )"
				+" and ( LCSL_ZYX_b.KSJD = LCSL_XPX.JDBH )"
				+" and  ( ( LCSL_JD.LCH = ? )"
				+" AND ( LCSL_JD.SLH = ? )"
				+" AND ( LCSL_XPX.WCJG = '1' )"
				+" AND  ( LCSL_ZYX_b.JSJDXH = ? )"
				+" ) AND (LCSL_ZYX_b.JSJD = ?)";

			i = 0;
			psb = conn.prepareStatement(lsSql);
			i++;psb.setString(i, lch);
			i++;psb.setString(i, slh);
			i++;psb.setString(i, lsYxh);
			i++;psb.setString(i, lsYjdbh);
			rsb = psb.executeQuery();
			if(rsb.next()){
				lsJdh = rsb.getString(1);
			}
			if(lsJdh == null) lsJdh="";
			if(lsJdh.trim().equals("p_0")){
				String jsp = "";
				psb = conn.prepareStatement("select JSP from LC_JD where LCH=? and " +
						"JDBH='p_0' and FYDM=? ");
				psb.setString(1, lch);
				psb.setString(2, fydm);
				rsb = psb.executeQuery();
				if(rsb.next()){
					jsp = rsb.getString(1);
				}
				if(!jsp.endsWith(".jsp")){
					return "err 开始节点绑定的文件不是jsp文件";
				}
				String path = WebAppContext.getServletContext().getRealPath("/");
				File file = new File( path + jsp );
				if(!file.exists()){
					return "err 开始节点绑定的jsp不存在!";
				}
			}

			// 更新变量maxxh
			psb = conn.prepareStatement("select max(XH) from LCSL_ZJD where LCH = ? and SLH = ?");
			psb.setString(1, lch);
			psb.setString(2, slh);
			rsb = psb.executeQuery();
			if(rsb.next()){
				lsXh = rsb.getString(1);
				if(lsXh==null) lsXh = "000";
			} else {
				lsXh = "000";
			}
			if(lsXh.compareTo(lsMaxxh) > 0) lsMaxxh = lsXh;

			psb = conn.prepareStatement("select max(XH) from LCSL_JD where LCH = ? and SLH = ?");
			psb.setString(1, lch);
			psb.setString(2, slh);
			rsb = psb.executeQuery();
			if(rsb.next()){
				lsXh = rsb.getString(1);
				if(lsXh==null) lsXh = "000";
			} else {
				lsXh = "000";
			}
			if(lsXh.compareTo(lsMaxxh) > 0) lsMaxxh = lsXh;

			psb = conn.prepareStatement("select max(XH) from LCSL_TBJD where LCH = ? and SLH = ?");
			psb.setString(1, lch);
			psb.setString(2, slh);
			rsb = psb.executeQuery();
			if(rsb.next()){
				lsXh = rsb.getString(1);
				if(lsXh==null) lsXh = "000";
			} else {
				lsXh = "000";
			}
			if(lsXh.compareTo(lsMaxxh) > 0) lsMaxxh = lsXh;

			// 查找前驱节点，重新生成
			lsSql = "SELECT distinct LCSL_JD.JDBH,LCSL_JD.JDMC,'',LCSL_JD.CYZ,LCSL_JD.SYQJBL," +
					"LCSL_JD.YWCL,LCSL_JD.JDBZ,LCSL_JD.QXDW,LCSL_JD.XH,LCSL_JD.YXH," +
					"LCSL_JD.YJDBH,LCSL_JD.CLFY"
			+" FROM LCSL_JD,LCSL_XPX,LCSL_ZYX LCSL_ZYX_a,LCSL_ZYX LCSL_ZYX_b"
			+" WHERE ( LCSL_JD.LCH = LCSL_ZYX_a.LCH ) and"
			+" ( LCSL_ZYX_a.LCH = LCSL_XPX.LCH ) and"
			+" ( LCSL_JD.SLH = LCSL_ZYX_a.SLH ) and"
			+" ( LCSL_ZYX_a.SLH = LCSL_XPX.SLH ) and"
			+" ( LCSL_ZYX_a.KSJDXH = LCSL_JD.XH ) and"
			+" ( LCSL_ZYX_a.KSJD = LCSL_JD.JDBH ) and"
			+" ( LCSL_ZYX_a.JSJDXH = LCSL_XPX.XH)"
			+" and ( LCSL_ZYX_a.JSJD = LCSL_XPX.JDBH )"
			+" and  ( LCSL_XPX.LCH = LCSL_ZYX_b.LCH ) and"
			+" ( LCSL_XPX.SLH = LCSL_ZYX_b.SLH ) and"
			+" ( LCSL_ZYX_b.KSJDXH = LCSL_XPX.XH ) and"
			+" ( LCSL_ZYX_b.KSJD = LCSL_XPX.JDBH ) and"
			+" ( ( LCSL_JD.LCH = ? )"
			+" AND( LCSL_JD.SLH = ? )"
			+" AND( LCSL_XPX.WCJG = '1' )"
			+" AND ( LCSL_ZYX_b.JSJDXH = ? )"
			+" ) AND (LCSL_ZYX_b.JSJD = ?) "
			+" union "
			+" SELECT LCSL_ZJD.JDBH,LCSL_ZJD.JDMC,LCSL_ZJD.ZNXH," +
			  "LCSL_ZJD.CYZ,LCSL_ZJD.SYQJBL,LCSL_ZJD.YWCL,LCSL_ZJD.JDBZ," +
			  "LCSL_ZJD.QXDW,LCSL_ZJD.XH,LCSL_ZJD.YXH,LCSL_ZJD.YJDBH,'' "
			+" FROM LCSL_ZJD,LCSL_XPX,LCSL_ZYX LCSL_ZYX_a,LCSL_ZYX LCSL_ZYX_b"
			+" WHERE  ( LCSL_ZJD.LCH = LCSL_ZYX_a.LCH ) and"
			+" ( LCSL_ZYX_a.LCH = LCSL_XPX.LCH ) and"
			+" ( LCSL_ZJD.SLH = LCSL_ZYX_a.SLH ) and"
			+" ( LCSL_ZYX_a.SLH = LCSL_XPX.SLH ) and "
			+" ( LCSL_ZYX_a.KSJDXH = LCSL_ZJD.XH ) and"
			+" ( LCSL_ZYX_a.KSJD = LCSL_ZJD.JDBH ) and"
			+" ( LCSL_ZYX_a.JSJDXH = LCSL_XPX.XH ) and"
			+" ( LCSL_ZYX_a.JSJD = LCSL_XPX.JDBH ) and"
			+" ( LCSL_XPX.LCH = LCSL_ZYX_b.LCH ) and"
			+" ( LCSL_XPX.SLH = LCSL_ZYX_b.SLH ) and"
			+" ( LCSL_ZYX_b.KSJDXH = LCSL_XPX.XH ) and"
			+" ( LCSL_ZYX_b.KSJD = LCSL_XPX.JDBH ) and"
			+" ( ( LCSL_ZJD.LCH = ? )"
			+" AND ( LCSL_ZJD.SLH = ? )"
			+" AND ( LCSL_XPX.WCJG = '1' )"
			+" AND ( LCSL_ZYX_b.JSJDXH = ? )"
			+" ) AND (LCSL_ZYX_b.JSJD = ?) "
			+" union "
			+" SELECT distinct LCSL_JD.JDBH,LCSL_JD.JDMC,'',LCSL_JD.CYZ," +
				" LCSL_JD.SYQJBL,LCSL_JD.YWCL,LCSL_JD.JDBZ,LCSL_JD.QXDW," +
				"LCSL_JD.XH,LCSL_JD.YXH,LCSL_JD.YJDBH,LCSL_JD.CLFY "
			+" FROM LCSL_JD,"
			+" LCSL_XPX LCSL_XPX_a , LCSL_XPX LCSL_XPX_b, "
			+" LCSL_ZYX LCSL_ZYX_a,LCSL_ZYX LCSL_ZYX_b,LCSL_ZYX LCSL_ZYX_c "
			+" WHERE "
			+" ( LCSL_JD.LCH = LCSL_ZYX_a.LCH ) and "
			+" ( LCSL_ZYX_a.LCH = LCSL_XPX_a.LCH ) and "
			+" ( LCSL_ZYX_a.LCH = LCSL_XPX_b.LCH ) and "
			+" ( LCSL_ZYX_b.LCH = LCSL_XPX_a.LCH ) and "
			+" ( LCSL_ZYX_b.LCH = LCSL_XPX_b.LCH ) and "
			+" ( LCSL_ZYX_c.LCH = LCSL_XPX_a.LCH ) and "
			+" ( LCSL_ZYX_c.LCH = LCSL_XPX_b.LCH ) and "
			+" ( LCSL_JD.SLH = LCSL_ZYX_a.SLH ) and"
			+" ( LCSL_ZYX_a.SLH = LCSL_XPX_a.SLH ) and "
			+" ( LCSL_ZYX_a.SLH = LCSL_XPX_b.SLH ) and "
			+" ( LCSL_ZYX_b.SLH = LCSL_XPX_a.SLH ) and "
			+" ( LCSL_ZYX_b.SLH = LCSL_XPX_b.SLH ) and "
			+" ( LCSL_ZYX_c.SLH = LCSL_XPX_a.SLH ) and "
			+" ( LCSL_ZYX_c.SLH = LCSL_XPX_b.SLH ) and "
			+" ( LCSL_ZYX_a.KSJDXH = LCSL_JD.XH ) and "
			+" ( LCSL_ZYX_a.KSJD = LCSL_JD.JDBH ) and "
			+" ( LCSL_ZYX_a.JSJDXH = LCSL_XPX_a.XH) and"
			+" ( LCSL_ZYX_a.JSJD = LCSL_XPX_a.JDBH )"
			+" and  ( LCSL_ZYX_b.KSJDXH = LCSL_XPX_a.XH ) and "
			+" ( LCSL_ZYX_b.KSJD = LCSL_XPX_a.JDBH )"
			+" and ( LCSL_ZYX_b.JSJDXH = LCSL_XPX_b.XH) and"
			+" ( LCSL_ZYX_b.JSJD = LCSL_XPX_b.JDBH )"
			+" and  ( LCSL_ZYX_c.KSJDXH = LCSL_XPX_b.XH ) and"
			+" ( LCSL_ZYX_c.KSJD = LCSL_XPX_b.JDBH )"
			+" and ( LCSL_JD.LCH = ? )  and"
			+" ( LCSL_JD.SLH = ? )"
			+" and ( LCSL_ZYX_c.JSJDXH = ?) and "
			+" ( LCSL_ZYX_c.JSJD = ? )"
			+" order by JDBH ";

			i = 0;
			psb = conn.prepareStatement(lsSql);
			i++;psb.setString(i, lch);
			i++;psb.setString(i, slh);
			i++;psb.setString(i, lsYxh);
			i++;psb.setString(i, lsYjdbh);
			i++;psb.setString(i,lch);
			i++;psb.setString(i,slh);
			i++;psb.setString(i, lsYxh);
			i++;psb.setString(i, lsYjdbh);
			i++;psb.setString(i,lch);
			i++;psb.setString(i,slh);
			i++;psb.setString(i, lsYxh);
			i++;psb.setString(i, lsYjdbh);
			rsb = psb.executeQuery();
			// 转换为3位字符串
			DecimalFormat df = new DecimalFormat("000");
			while(rsb.next()){
				i=0;
				i++;lsJdh = rsb.getString(i).trim();
				i++;lsJdmc = rsb.getString(i);
				i++;lsZnxh = rsb.getString(i);
				i++;lsCyz = rsb.getString(i);
				i++;lsQjbl = rsb.getString(i);
				i++;lsYwcl = rsb.getString(i);
				i++;lsJdbz = rsb.getString(i);
				i++;lsQxdw = rsb.getString(i);
				i++;lsXhqq = rsb.getString(i);
				i++;lsYxhqq = rsb.getString(i);
				i++;lsYjdbhqq = rsb.getString(i);
				i++;lsClfy = rsb.getString(i);

				String lsCjsj1 = sdf.format(new Timestamp(System.currentTimeMillis()));

				if(lsYxhqq == null) lsYxhqq = "";
				if(lsYxhqq.equals("")){
					lsYxhqq = lsXhqq;
					lsYjdbhqq = lsJdh;
				}

				if(lsJdh.startsWith("p_")){
					// 2.1处理期限
					int liXh = Integer.parseInt(lsMaxxh) + 1;
					lsMaxxh = df.format(liXh);
					i = 0;
					ps1 = conn.prepareStatement("select QXCKJD,QXZ,QXSJDW " +
							"from LC_JD where LCH = ? AND JDBH = ? AND FYDM=?");
					i++;ps1.setString(i, lch);
					i++;ps1.setString(i, lsJdh);
					i++;ps1.setString(i, fydm);
					rs1 = ps1.executeQuery();
					if(rs1.next()){
						i = 0;
						i++;lsCkjd = rs1.getString(i);
						i++;liQxz = rs1.getInt(i);
						i++;lsCksjdw = rs1.getString(i);
					}
					// 处理期限
					lsClqx = flow_clqx(lch, slh, lsCkjd, liQxz, lsCksjdw, lsCjsj1);
					// 3.插入LCSL_JD
					i = 0;
					ps1 = conn.prepareStatement("insert into LCSL_JD(LCH,SLH,XH," +
						"JDBH,JDMC,CJSJ,CLQX,CYZ,CLBZ,SYQJBL,YWCL,JDBZ,QXDW,YXH,YJDBH,FYDM," +
						"CLFY,YYDM) " +
						"values(?,?,?,?,?,?,?,?,'2',?,?,?,?,?,?,?,?,?)");
					i++;ps1.setString(i, lch);
					i++;ps1.setString(i, slh);
					i++;ps1.setString(i, lsMaxxh);
					i++;ps1.setString(i, lsJdh);
					i++;ps1.setString(i, lsJdmc);
					i++;ps1.setString(i, lsCjsj1);
					i++;ps1.setString(i, lsClqx);
					i++;ps1.setString(i, lsCyz);
					i++;ps1.setString(i, lsQjbl);
					i++;ps1.setString(i, lsYwcl);
					i++;ps1.setString(i, lsJdbz);
					i++;ps1.setString(i, lsQxdw);
					i++;ps1.setString(i, lsYxhqq);
					i++;ps1.setString(i, lsYjdbhqq);
					i++;ps1.setString(i, fydm);
					i++;ps1.setString(i, lsClfy);
					i++;ps1.setString(i, lch.substring(0,4));
					int n = ps1.executeUpdate();
					if(n != 1){
						conn.rollback(); return "err 回退失败";
					}
				} else {
					if(lsZjdpre.equals("") || !lsZjdpre.equals(lsJdh)){
						int liXh = Integer.parseInt(lsMaxxh) + 1;
						lsMaxxh = df.format(liXh);
					}
					// 2.1处理期限
					i = 0;
					ps1 = conn.prepareStatement("select QXCKJD,QXZ,QXSJDW " +
							"from LC_ZJD where LCH = ? AND JDBH = ? AND FYDM=?");
					i++;ps1.setString(i, lch);
					i++;ps1.setString(i, lsJdh);
					i++;ps1.setString(i, fydm);
					rs1 = ps1.executeQuery();
					if(rs1.next()){
						i = 0;
						i++;lsCkjd = rs1.getString(i);
						i++;liQxz = rs1.getInt(i);
						i++;lsCksjdw = rs1.getString(i);
					}
					// 计算处理期限
					lsClqx = flow_clqx(lch, slh, lsCkjd, liQxz, lsCksjdw, lsCjsj1);
					// 3.插入LCSL_ZJD
					i = 0;
					ps1 = conn.prepareStatement("insert into LCSL_ZJD(LCH,SLH,XH," +
							"JDBH,JDMC,ZNXH,CJSJ,CLQX,CYZ,CLBZ,CLJG,SYQJBL,YWCL,JDBZ," +
							"QXDW,YXH,YJDBH,FYDM,YYDM) " +
							"values(?,?,?,?,?,?,?,?,?,'2','0',?,?,?,?,?,?,?,?)");
					i++;ps1.setString(i, lch);
					i++;ps1.setString(i, slh);
					i++;ps1.setString(i, lsMaxxh);
					i++;ps1.setString(i, lsJdh);
					i++;ps1.setString(i, lsJdmc);
					i++;ps1.setString(i, lsZnxh);
					i++;ps1.setString(i, lsCjsj1);
					i++;ps1.setString(i, lsClqx);
					i++;ps1.setString(i, lsCyz);
					i++;ps1.setString(i, lsQjbl);
					i++;ps1.setString(i, lsYwcl);
					i++;ps1.setString(i, lsJdbz);
					i++;ps1.setString(i, lsQxdw);
					i++;ps1.setString(i, lsYxhqq);
					i++;ps1.setString(i, lsYjdbhqq);
					i++;ps1.setString(i, fydm);
					i++;ps1.setString(i, lch.substring(0,4));
					int n = ps1.executeUpdate();
					if(n != 1){
						conn.rollback(); return "err 回退失败";
					}
				}
			}
			if(jdbh.startsWith("p_")){
				ps1 = conn.prepareStatement("update LCSL set SFHT='1' where LCH=? and SLH=?");
				ps1.setString(1, lch);ps1.setString(2, slh);
				ps1.executeUpdate();
			}
			return "1";
		} catch(Exception e){
			e.printStackTrace();
			try {
				conn.rollback();
			} catch(Exception e1){
				e1.printStackTrace();
			}
			return "err 节点回退异常";
		} finally {
			try{
				if(rs1 != null) rs1.close();
				if(ps1 !=null) ps1.close();
				if(rsb != null) rsb.close();
				if(psb != null) psb.close();
			}catch(SQLException e){
				e.printStackTrace();
			}
		}
	}
}
