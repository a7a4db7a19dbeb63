/*
 * Creates a new workflow instance for a flow number and returns its ten-digit instance number, or
 * a string starting with "err". The static newWorkFlowSlh methods raise a per-flow counter row in
 * TS_DM (KIND 'WORKFLOWSLH') and commit it on their own. When that row is new, they seed it from
 * the highest SLH in LCSL. instant() checks the flow definition and gets a number through the
 * static method on a separate frame connection. On the shared conn it then inserts the LCSL row,
 * the start node p_0 into LCSL_JD and a copy of the flow's global variables into LCSL_QJBL,
 * committing only when toCommit is set.
 */
package tdh.frame.lcgl.lccl;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;

import tdh.frame.common.DBUtils;
import tdh.frame.common.UtilComm;
import tdh.frame.lcgl.FlowLogUtils;
import tdh.frame.lcgl.LcglSession;
import tdh.frame.web.context.WebAppContext;

public class FlowInstant {
	private String fydm;
	private String lch; // 流程号
	private String cjz; // 创建者
	private String beiz; // 备注
	/**
	 * When false, instant leaves the commit to the caller, but its own error paths still roll back
	 * conn.
	 */
	private boolean toCommit=true;
	private Connection conn;
	/**
	 * When true, instant also submits the start node through FlowWork.flow_jdtj after the rows are
	 * inserted.
	 */
	private boolean flag;

	public FlowInstant(Connection conn, String lch, String cjz, String beiz,
			boolean flag) {
		this.conn = conn;
		this.lch = lch;
		this.cjz = cjz;
		this.beiz = beiz;
		this.flag = flag;
		// The two shorter constructors read fydm from the LcglSession attribute "fydm"; the
		// seven-argument constructor takes it as a parameter instead.
		this.fydm=LcglSession.getSessionAttribute("fydm");
	}

	public FlowInstant(Connection conn, String lch, String cjz, String beiz,
			boolean flag, boolean toCommit) {
		this.conn = conn;
		this.lch = lch;
		this.cjz = cjz;
		this.beiz = beiz;
		this.flag = flag;
		this.toCommit = toCommit;
		this.fydm=LcglSession.getSessionAttribute("fydm");
	}
	public FlowInstant(Connection conn, String lch, String cjz, String beiz,
			boolean flag, boolean toCommit, String fydm) {
		this.conn = conn;
		this.lch = lch;
		this.cjz = cjz;
		this.beiz = beiz;
		this.flag = flag;
		this.toCommit = toCommit;
		this.fydm=fydm;
	}
	/**
	 * Opens its own frame connection, so the counter change commits apart from any transaction the
	 * caller holds on another connection. Any exception becomes the err string, and the connection
	 * is passed to DBUtils.closeConnection in every case.
	 */
	public static String newWorkFlowSlh(String lch){
		Connection conn=null;
		try{
			conn=WebAppContext.getFrameConn();
			return newWorkFlowSlh(conn,lch);
		}catch(Exception e){
			return "err 生成流程实例号失败";
		}finally{
			DBUtils.closeConnection(conn);
		}
	}
	/**
	 * 根据流程号返回新生成的实例号
	 * @param conn 数据库连接
	 * @param lch 流程号
	 * @return 十位实例号，失败时以err开头
	 */
	public static String newWorkFlowSlh(Connection conn, String lch) {
		PreparedStatement st = null;
		ResultSet rs = null;
		try {
			// Autocommit is turned off so the increment, the insert and the seeding form one
			// transaction, committed or rolled back below. Autocommit is not restored afterwards.
			conn.setAutoCommit(false);
			// 1.到DM表，更新slh
			String sqlStr = "UPDATE TS_DM set MC = convert(varchar(10),convert(int,MC) + 1) "
					+ " where CODE =? and KIND='WORKFLOWSLH' ";
			sqlStr = UtilComm.convertSql(sqlStr);
			st = conn.prepareStatement(sqlStr);
			st.setString(1, lch);
			int result = st.executeUpdate();
			st.close();
			String maxslh = "";
			// Exactly one updated row means the counter already existed and was incremented in
			// place, so its new value is read back.
			if (result == 1) {
				st = conn
						.prepareStatement("select MC from TS_DM where CODE =? and KIND='WORKFLOWSLH' ");
				st.setString(1, lch);
				rs = st.executeQuery();
				// 获取最新的slh
				if (rs.next())
					maxslh = rs.getString(1);
				rs.close();
				st.close();
			} else {
				// 2.更新不成功，说明信息不存在（已流转完成的流程，第一次产生第一个实例）
				// 向TS_DM表插入该流程slh信息，以后不执行此操作
				st = conn
						.prepareStatement("insert into TS_DM(KIND,CODE,MC) values('WORKFLOWSLH',?,'1')");
				// The '1' inserted here is only a placeholder: maxslh stays empty, so the seeding
				// step below overwrites it.
				st.setString(1, lch);
				st.executeUpdate();
				st.close();
			}
			// 3.根据流程DM的slh，获取新的流水号
			// 因为可能是流程流转完成后的第一个实例，此时，DM里面的信息已经被删除
			if ("".equals(maxslh)) {
				// maxslh由流程实例表中该流程的最大实例号产生
				FlowLogUtils.debug("workflow:table ts_dm(kind='WORKFLOWSLH') code= "
								+ lch + ", count=0");
				// Sets MC to the flow's largest SLH in LCSL plus one, or to 1 when the flow has no
				// instance; for example, a max SLH of '0000000007' gives MC '8'. This also runs
				// when the increment matched but read back an empty MC.
				st = conn.prepareStatement(UtilComm.convertSql("UPDATE TS_DM set " +
						"MC= convert(varchar(10),convert(int,isnull((SELECT MAX(SLH) FROM LCSL " +
						"WHERE LCH=?),'0')) + 1) where CODE=? and KIND='WORKFLOWSLH' "));
				st.setString(1, lch);
				st.setString(2, lch);
				st.executeUpdate();
				st.close();
				st = conn
						.prepareStatement("select MC from TS_DM where CODE =? and KIND='WORKFLOWSLH' ");
				st.setString(1, lch);
				rs = st.executeQuery();
				if (rs.next())
					maxslh = rs.getString(1);
						FlowLogUtils.debug("workflow:table lcsl get  lch="
								+ lch + ", max slh=" + maxslh);
			}
			// The counter still could not be read, so the whole counter transaction is undone.
			if ("".equals(maxslh)) {
				DBUtils.roolback(conn);
				return "err 生成流程实例号失败";
			}
			conn.commit();
			// Pads the counter to ten digits, so MC "8" becomes "0000000008". A non-numeric MC
			// throws here, after the commit, and the catch returns the err string.
			DecimalFormat df = new DecimalFormat("0000000000");
			String slh = df
					.format(new Integer(maxslh).intValue());
			FlowLogUtils.debug("workflow:get new LCH="
					+ lch + ", Slh=" + slh);
			return slh;

		} catch (Exception e) {
			// Any failure rolls back the counter change and is reported as a string rather than
			// thrown.
			DBUtils.roolback(conn);
			e.printStackTrace();
			return "err 生成流程实例号失败";
		} finally {
			DBUtils.closeResultSet(rs);
			DBUtils.closeStatement(st);
		}

	}

	/**
	 * Returns the new slh on success, otherwise a message beginning with "err", so callers must
	 * test the prefix.
	 */
	public String instant() {

		String sql = "";
		String sfjy = ""; // 是否禁用 0启用 1禁用
		String lclx = ""; // 流程类型
		String jdbz = ""; // 节点标识
		String fqbm = ""; // 发起部门
		String slh = "0";

		String cjrq = ""; // 创建日期
		String ksjd = ""; // 开始节点名称
		String syqjbl = ""; // 开始节点的全局变量

		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		PreparedStatement pst = null;
		ResultSet rs = null;
		int i = 0;

		try {
			if (cjz == null)
				cjz = "";
			// A null creator becomes empty, and the trimmed value is used as the LCSL creator, the
			// T_USER lookup key and the start-node participant.
			cjz = cjz.trim();
			// 1.判断该流程可否使用
			sql = "select SFJY from LC_DY where LCH = ? and FYDM= ?";
			pst = conn.prepareStatement(sql);
			pst.setString(1, lch);
			pst.setString(2, fydm);
			rs = pst.executeQuery();
			if (rs.next()) {
				sfjy = rs.getString("SFJY");
				if (sfjy == null)
					sfjy = "";
				if (sfjy.equals("1")) // 流程被禁用
					return "err 流程禁用";
			} else {
				return "err 流程不存在";
			}
			rs.close();
			pst.close();

			// 2.取LCLX
			sql = "select LCLX from LC_DY where LCH = ?";
			// LCLX is read without the fydm filter; only the first row counts, and it stays empty
			// if there is none.
			pst = conn.prepareStatement(sql);
			pst.setString(1, lch);

			rs = pst.executeQuery();
			while (rs.next()) {
				lclx = rs.getString(1);
				break;
			}
			rs.close();
			pst.close();

			// 3.取发起部门
			sql = "select YHBM from T_USER where YHDM = ?";
			// The creator's department; it is empty when the user is not found.
			pst = conn.prepareStatement(sql);
			pst.setString(1, cjz);
			rs = pst.executeQuery();
			while (rs.next()) {
				fqbm = rs.getString(1);
				break;
			}
			rs.close();
			pst.close();

			// 4.生成实例号
			slh = newWorkFlowSlh(lch);
			if(slh.startsWith("err")){
				return slh;
			}

			// 5.插入LCSL
			cjrq = sf.format(new Timestamp(System.currentTimeMillis()));
			// Puts the following inserts into one transaction on conn, so each rollback below also
			// removes the LCSL row.
			if(conn.getAutoCommit()){
				conn.setAutoCommit(false);
			}
			sql = "insert into LCSL(LCH,SLH,CJZ,CJRQ,SFWC,FYDM,LCLX,FQBM,YYDM) values (?,?,?,?,'0',?,?,?,?)";
			i = 0;
			pst = conn.prepareStatement(sql);
			pst.setString(++i, lch);
			pst.setString(++i, slh);
			pst.setString(++i, cjz);
			pst.setString(++i, cjrq);
			pst.setString(++i, fydm);
			pst.setString(++i, lclx);
			pst.setString(++i, fqbm);
			// YYDM is the first four characters of lch; a shorter lch throws here, and the catch
			// returns "err 产生异常".
			pst.setString(++i, lch.substring(0,4));
			int ret = pst.executeUpdate();
			if (ret != 1) {
				conn.rollback();
				return "err 创建实例失败";
			}

			pst.close();

			// 6.插入第一个节点
			sql = "select JDMC,QJBL,JDBZ from LC_JD where LCH = ? and rtrim(JDBH) ='p_0' and FYDM=?";
			pst = conn.prepareStatement(sql);
			pst.setString(1, lch);
			pst.setString(2,fydm);
			rs = pst.executeQuery();

			if (rs.next()) {
				ksjd = UtilComm.trim(rs.getString(1));
				syqjbl = UtilComm.trim(rs.getString(2));
				jdbz = UtilComm.trim(rs.getString(3));
			} else {
				conn.rollback();
				return "err 开始节点定义错误";
			}
			rs.close();
			pst.close();

			// The start node gets XH '001' and CLBZ '2', with the creation time as both CJSJ and
			// CLSJ. CYZ is the creator wrapped in commas, so "admin" becomes ",admin,".
			sql = "insert into LCSL_JD(LCH,SLH,XH,JDBH,JDMC,CJSJ,CYZ,CLBZ,CLSJ,BEIZ,SYQJBL,JDBZ,FYDM,YYDM) values (?,?,'001','p_0',?,?,?,'2',?,?,?,?,?,?)";
			i = 0;
			pst = conn.prepareStatement(sql);
			pst.setString(++i, lch);
			pst.setString(++i, slh);
			pst.setString(++i, ksjd);
			pst.setString(++i, cjrq); // 创建时间
			pst.setString(++i, "," + cjz + ",");
			pst.setString(++i, cjrq); // 处理时间
			pst.setString(++i, this.beiz);
			pst.setString(++i, syqjbl);
			pst.setString(++i, jdbz);
			pst.setString(++i, fydm);
			pst.setString(++i, lch.substring(0,4));
			int jdResult = pst.executeUpdate();
			if (jdResult != 1) {
				conn.rollback();
				return "err 插入开始节点错误";
			}
			pst.close();

			// 7.初始化全局变量
			sql = "insert into LCSL_QJBL(LCH,SLH,BLMC,BLLX)  select LCH,?,BLMC,BLLX from LC_QJBL where LCH = ? and FYDM=?";
			i = 0;
			pst = conn.prepareStatement(sql);
			pst.setString(++i, slh);
			pst.setString(++i, lch);
			pst.setString(++i, this.fydm);
			jdResult = pst.executeUpdate();
			if (jdResult < 0) {
				conn.rollback();
				return "err 初始化全局变量错误";
			}
			// With toCommit false, all rows above stay uncommitted on conn for the caller.
			if(toCommit){
				conn.commit();
			}

			// 8.到达工作稿
			if (this.flag) {
				// Submits node 001/p_0 on the same connection. On an err result, the rollback only
				// undoes work not yet committed; with toCommit true, the instance rows were
				// already committed above.
				FlowWork fw = new FlowWork(conn);
				String tj = fw.flow_jdtj(lch, slh, "001", "", "p_0", cjz, beiz,
						"", false);
				if (tj.startsWith("err")) {
					conn.rollback();
					return tj;
				}else{
					if(toCommit){
						conn.commit();
					}
				}
			}

			return slh;

		} catch (Exception e) {
			e.printStackTrace();
			try {
				// An exception rolls back whatever is still uncommitted on conn.
				conn.rollback();
			} catch (SQLException e1) {
				e1.printStackTrace();
			}
			return "err 产生异常";
		} finally {
			try {
				if(rs != null) rs.close();
				if(pst != null) pst.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}
}
