package tdh.frame.lcgl;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import tdh.frame.common.DBUtils;
import tdh.frame.common.UtilComm;
import tdh.frame.lcgl.lccl.FlowVariant;
import tdh.frame.lcgl.lccl.FlowWork;
import tdh.frame.lcgl.lccl.GlobalValue;
import tdh.frame.lcgl.pub.DBConnection;
import tdh.frame.web.context.WebAppContext;
import tdh.frame.workflow.model.LcJdsx;
import tdh.framework.util.StringUtils;

public class LcglFunc {
	/** 定义log对象 **/
	private static final Log log = LogFactory.getLog(LcglFunc.class);

	public List<Map<String, String>> getTylcYwxxList(String lch, String slh) {
		
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		Connection conn = null;
		PreparedStatement st = null;
		ResultSet rs = null;
		
		try {
			conn = WebAppContext.getFrameConn();
			st = conn.prepareStatement("select TJRR,ZFZD1,ZFZD2,ZFZD31,LCH,SLH,XH,ZNXH,"
					+ "(SELECT COUNT(*) from AJ_LCFJ where LCH=AJ_LCYW.LCH and SLH=AJ_LCYW.SLH and XH=AJ_LCYW.XH and ZNXH=AJ_LCYW.ZNXH) CNT ,ZFZD3 from AJ_LCYW where LCH=?"
					+ " and SLH=?"
					+ " and XH not in (select XH from LCSL_JD where LCSL_JD.LCH=AJ_LCYW.LCH and LCSL_JD.SLH=AJ_LCYW.SLH and LCSL_JD.JDBH = 'p_0') order by XH "
					+ "");
			st.setString(1, lch);
			st.setString(2, slh);
			
			rs = st.executeQuery();
			
			while (rs.next()) {
				Map<String, String> data = new HashMap<String, String>();
				data.put("TJRR", rs.getString(1));	
				data.put("TJRQ", rs.getString(2));	
				data.put("SPR", rs.getString(3));	
				data.put("BEIZ", rs.getString(4));
				data.put("LCH", rs.getString(5));	
				data.put("SLH", rs.getString(6));	
				data.put("XH", rs.getString(7));	
				data.put("ZNXH", rs.getString(8));
				
				data.put("CNT", rs.getString(9));
				data.put("CLJG", rs.getString(10));
				
				list.add(data);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// 关闭对象
			DBUtils.close(conn, st, rs);
		}
		
		return list;
	}
	
	
	public Map<String, String> getTylcTjspYwxx(String lch, String slh) {
		
		Map<String, String> data = new HashMap<String, String> ();
		Connection conn = null;
		PreparedStatement st = null;
		ResultSet rs = null;
		
		String sql = "";
		
		try {
			conn = WebAppContext.getFrameConn();
			
			sql = "select TJRR,ZFZD1,ZFZD2,ZFZD31,LCH,SLH,XH,ZNXH,"
					+ "(SELECT COUNT(*) from AJ_LCFJ where LCH=AJ_LCYW.LCH and SLH=AJ_LCYW.SLH and XH=AJ_LCYW.XH and ZNXH=AJ_LCYW.ZNXH) CNT ,ZFZD3 from AJ_LCYW where LCH=?"
					+ " and SLH=?"
					+ " and "
					+ " XH in (select XH from LCSL_JD where LCSL_JD.LCH=AJ_LCYW.LCH and LCSL_JD.SLH=AJ_LCYW.SLH and LCSL_JD.JDBH = 'p_0') order by XH  desc";
			
			st = conn.prepareStatement(sql);
			st.setString(1, lch);
			st.setString(2, slh);
			rs = st.executeQuery();
			
			if (rs.next()) {				
				data.put("TJRR", rs.getString(1));	
				data.put("TJRQ", rs.getString(2));	
				data.put("SPR", rs.getString(3));	
				data.put("BEIZ", rs.getString(4));
				data.put("LCH", rs.getString(5));	
				data.put("SLH", rs.getString(6));	
				data.put("XH", rs.getString(7));	
				data.put("ZNXH", rs.getString(8));
				
				data.put("CNT", rs.getString(9));
				data.put("CLJG", rs.getString(10));
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// 关闭对象
			DBUtils.close(conn, st, rs);
		}
		
		return data;
	}
	
	
	/**
	 * 获取提交人上一任业务信息
	 * 
	 * @param lch
	 * @param slh
	 * @param curXh
	 * @return
	 */
	public List<Map<String, String>> getTylcTjspPrevYwxx(String lch, String slh, String curXh) {
		
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		Connection conn = null;
		PreparedStatement st = null;
		ResultSet rs = null;
		String sql = "";
		
		try {
			conn = WebAppContext.getFrameConn();
			sql = "select TJRR,ZFZD1,ZFZD2,ZFZD31,LCH,SLH,XH,ZNXH,"
					+ "(SELECT COUNT(*) from AJ_LCFJ where LCH=AJ_LCYW.LCH and SLH=AJ_LCYW.SLH and XH=AJ_LCYW.XH and ZNXH=AJ_LCYW.ZNXH) CNT ,ZFZD3 from AJ_LCYW where LCH=?"
					+ " and SLH=? and XH<>? and "
					+ " XH in (select XH from LCSL_JD where LCSL_JD.LCH=AJ_LCYW.LCH and LCSL_JD.SLH=AJ_LCYW.SLH and LCSL_JD.JDBH = 'p_0') order by XH  desc";
			st = conn.prepareStatement(sql);
			st.setString(1, lch);
			st.setString(2, slh);
			st.setString(3, curXh);
			rs = st.executeQuery();
			
			if (rs.next()) {
				Map<String, String> data = new HashMap<String, String> ();
				
				data.put("TJRR", rs.getString(1));	
				data.put("TJRQ", rs.getString(2));	
				data.put("SPR", rs.getString(3));	
				data.put("BEIZ", rs.getString(4));
				data.put("LCH", rs.getString(5));	
				data.put("SLH", rs.getString(6));	
				data.put("XH", rs.getString(7));	
				data.put("ZNXH", rs.getString(8));
				
				data.put("CNT", rs.getString(9));
				data.put("CLJG", rs.getString(10));
				list.add(data);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// 关闭对象
			DBUtils.close(conn, st, rs);
		}
		
		return list;
	}
	
	
	public boolean canBack(String lch, String slh, String xh, String jdbh) {
		Connection conn = null;
		String rtn = null;
		try {
			conn = WebAppContext.getFrameConn();
			FlowWork fw = new FlowWork(conn);
			rtn = fw.canBack(lch, slh, xh, jdbh);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			DBUtils.closeConnection(conn);
		}

		// 返回值
		return "".equals(rtn);
	}

	
	
	public List<LcJdsx> getLcjdSx(String fydm, String lch, String jdbh) {
		List<LcJdsx> list = new ArrayList<LcJdsx>();
		Connection conn = null;
		PreparedStatement pst = null;
		ResultSet rs = null;

		try {
			conn = WebAppContext.getFrameConn();
			pst = conn.prepareStatement("select FYDM,LCH,JDBH,XH,MC,SFQS from LC_JDSX where FYDM=? and LCH=? and JDBH=? order by XH");
			
			pst.setString(1, fydm);
			pst.setString(2, lch);
			pst.setString(3, jdbh);
			rs = pst.executeQuery();
			
			while (rs.next()) {
				LcJdsx jdsx = new LcJdsx();
				jdsx.setFydm(rs.getString("FYDM"));
				jdsx.setLch(rs.getString("LCH"));
				jdsx.setJdbh(rs.getString("JDBH"));
				jdsx.setXh(rs.getInt("XH"));
				
				jdsx.setMc(rs.getString("MC"));
				jdsx.setSfqs(rs.getString("SFQS"));
				
				list.add(jdsx);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			DBUtils.closeResultSet(rs);
			DBUtils.closeStatement(pst);
			DBUtils.closeConnection(conn);
		}

		return list;
	}
	
	
	
    public String tyspcl(String params){
    	// 通用流程提交执行处理
		Map<String, String> map = new HashMap<String, String>();
		String[] param = params.split("&");
		int ind = -1;

		for (String str : param) {
			ind = str.indexOf("=");
			if (ind > 0) {
				map.put(str.substring(0, ind), str.substring(ind + 1));
			}
		}


		Connection conn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		
		String opt = UtilComm.trim(map.get("opt")); // 操作方式
		String lch = UtilComm.trim(map.get("lch")); // 流程号
		String slh = UtilComm.trim(map.get("slh")); // 受理号
		String xh = UtilComm.trim(map.get("xh"));
		String jdbh = UtilComm.trim(map.get("jdbh"));
		String ahdm = UtilComm.trim(map.get("ahdm"));
		String ah = StringUtils.trim(map.get("ah"));
		
		// 附件信息
		String fjbt = UtilComm.trim(map.get("fjbt"));
		String fjgs = UtilComm.trim(map.get("fjgs"));
		String fjname = UtilComm.trim(map.get("fjname")); // 附件文件名		
		String cljg = UtilComm.trim(map.get("cljg"));
		String beiz = UtilComm.trim(map.get("beiz"));	
		
		String spjl = UtilComm.trim(map.get("spjl"));		
		
		
		
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyyMMdd");
		
		String yhdm = LcglSession.getSessionAttribute("yhdm");
		String yhbm = LcglSession.getSessionAttribute("yhbm");
		String fydm = LcglSession.getSessionAttribute("fydm");
		
		// 上传的新附件信息
        String fileName = "";
        byte[] newFile = null;
		
		try {
			conn = DBConnection.getConnection();
			conn.setAutoCommit(false);

			
			if ("new".equals(opt)) {
				log.debug("通用业务生成流程实例,LCH:" + lch);
				FlowWork fw = new FlowWork(conn);
				String re = fw.instant(lch, yhdm, beiz, false);
				log.debug("流程提起结果：" + re);
				
				if (re.startsWith("err")) {
					return re;
				}

				slh = re;


				if (StringUtils.isEmpty(ah)) { // 案号
					ah = beiz;
					if (ah.length() > 15) {
						ah = ah.substring(0, 15);
					}
				}

				// 插入AJ_LC信息
				ps = conn.prepareStatement("insert into  AJ_LC(LCH,SLH,AHDM,AH,TJBM,FL,FLXH1,FYDM,FLDM2) "
						+ "values (?,?,?,?,?,'',null,?,? )");
				ps.setString(1, lch);
				ps.setString(2, slh);
				ps.setString(3, ahdm);
				ps.setString(4, ah);
				ps.setString(5, yhbm);
				ps.setString(6, fydm);
				ps.setString(7, yhdm);
				int cnt = ps.executeUpdate();
				if (cnt != 1) {
					conn.rollback();
					return "err AJ_LC插入数据失败";
				}
				ps.close();

				// 新增案件业务信息
				ps = conn.prepareStatement("insert into  AJ_LCYW(LCH,SLH,XH,ZNXH,TJRR,ZFZD1,ZFZD2,ZFZD31) "
						+ " values (?,?,'001','00',?,?,?,?)");
				ps.setString(1, lch);
				ps.setString(2, slh);
				ps.setString(3, yhdm);
				ps.setString(4, sdf2.format(new Date()));
				ps.setString(5, cljg);
				ps.setString(6, beiz);
				int cnt1 = ps.executeUpdate();
				if (cnt1 != 1) {
					conn.rollback();
					return "err AJ_LCYW插入数据失败";
				}
				ps.close();
				

				if (!StringUtils.isEmpty(ahdm)) {
					FlowVariant flowva = new FlowVariant(conn, lch, slh, "001", "p_0", ahdm);
					flowva.setVariant();
					
					GlobalValue gv1 = new GlobalValue(conn, lch, slh, "s_ahdm", ahdm);
					gv1.setglobal();
				} else {
					FlowVariant flowva = new FlowVariant(conn, lch, slh, "001", "p_0", "xxx");
					flowva.setVariant();
				}
				
				
				if (!StringUtils.isEmpty(cljg)) {
					GlobalValue gv = new GlobalValue(conn, lch, slh, "n_cljg", cljg);
					gv.setglobal();
				}
								
				
				// 新增提交任务
				FlowWork floww = new FlowWork(conn);
				String re1 = floww.flow_jdtj(lch, slh, "001", "", "p_0", yhdm,
						beiz, "3", true);
				xh = "001";
				log.info("流程开始节点提交结果：" + re1);
				if (!re1.equals("1")) {
					conn.rollback();
					return re1;
				}
			} 
			
			else if ("saveOnly".equals(opt)) {
				try {
					ps = conn
							.prepareStatement("delete from AJ_LCYW where LCH=? and SLH=? and XH=? ");
					ps.setString(1, lch);
					ps.setString(2, slh);
					ps.setString(3, xh);
					ps.executeUpdate();
					ps.close();
					ps = conn
							.prepareStatement("insert into AJ_LCYW(LCH,SLH,XH,ZNXH,ZFZD1,ZFZD2,ZFZD31,ZFZD3)  values (?,?,?,'00',?,?,?,?)");
					ps.setString(1, lch);
					ps.setString(2, slh);
					ps.setString(3, xh);
					ps.setString(4, sdf2.format(new Date()));
					ps.setString(5, cljg);
					ps.setString(6, beiz);
					ps.setString(7, spjl);
					ps.executeUpdate();

				} catch (Exception e) {
					e.printStackTrace();
					conn.rollback();
					return "err AJ_LCYW插入数据失败";
				}
				ps.close();

			}
			
			else {
				String znxh = "";
				if (!StringUtils.isEmpty(ahdm)) {
					FlowVariant flowva = new FlowVariant(conn, lch, slh, xh, jdbh, ahdm);
					flowva.setVariant();
					
					GlobalValue gv1 = new GlobalValue(conn, lch, slh, "s_ahdm", ahdm);
					gv1.setglobal();
				}
				
				if (!StringUtils.isEmpty(cljg)) {
					GlobalValue gv = new GlobalValue(conn, lch, slh, "n_cljg", cljg);
					gv.setglobal();
				}

				FlowWork fw = new FlowWork(conn);
				String exec = fw.flow_jdtj(lch, slh, xh, znxh, jdbh, yhdm, beiz, "1", false);
				log.info("节点提交结果:" + exec);
				if (exec.startsWith("err")) {
					conn.rollback();
					String err = "提交失败："	+ exec.substring(4);
					return "err=" + err + ";";
				}

				
				/******************* 插入新的业务 *********************************/
				try {
					ps = conn.prepareStatement("delete from AJ_LCYW where LCH=? and SLH=? and XH=? ");
					ps.setString(1, lch);
					ps.setString(2, slh);
					ps.setString(3, xh);
					ps.executeUpdate();
					ps.close();
					ps = conn
							.prepareStatement("insert into AJ_LCYW(LCH,SLH,XH,ZNXH,TJRR,ZFZD1,ZFZD2,ZFZD31,ZFZD3)  values (?,?,?,'00',?,?,?,?,?)");
					ps.setString(1, lch);
					ps.setString(2, slh);
					ps.setString(3, xh);
					ps.setString(4, yhdm);
					ps.setString(5, sdf2.format(new Date()));
					ps.setString(6, cljg);
					ps.setString(7, beiz);
					ps.setString(8, spjl);
					ps.executeUpdate();

				} catch (Exception e) {
					e.printStackTrace();
					conn.rollback();
					return "err AJ_LCYW插入数据失败";
				}
				ps.close();




				// 自动生成案号（发起流程一般为p_0节点）
				if (StringUtils.isEmpty(ahdm) && "p_0".equals(jdbh)) {
					if (StringUtils.isEmpty(ah)) {
						ah = beiz;
						if (ah.length() > 15) {
							ah = ah.substring(0, 15);
						}
					}

					ps = conn.prepareStatement("update AJ_LC set AH=? where LCH=? and SLH=? ");
					ps.setString(1, ah);
					ps.setString(2, lch);
					ps.setString(3, slh);
					ps.executeUpdate();
					ps.close();
				}
			}

			//***********************处理需要上传的新数据***********************			
			//获取文件对象
			if (!fjbt.equals("") && !"".equals(fjname)) {			
				HttpServletRequest request = WebAppContext.getCurrentRequest();;
				String basePath = request.getSession().getServletContext().getRealPath("/") + "upload/";
				log.info("上传文件之：文件路径：" + basePath + ";文件名：" + fjname);
				fileName = basePath
						+ fjname;

				File filefj = new File(fileName);
				if (!isInsideDir(new File(basePath), filefj) || !filefj.exists()) {
					log.info("流程提起引入附件：FileNotFoundException");
				} else {
					FileInputStream fstream = null;
					try {
						fstream = new FileInputStream(filefj);
						newFile = new byte[(int) filefj.length()];
						fstream.read(newFile);
						if (filefj.exists()) { // 读取后删除上传的文件
							if (filefj.delete()) {
								log.info("delete success");
							}
						}
					} catch (IOException e) {
						e.printStackTrace();
					} finally {
						if (fstream != null) {
							fstream.close();
						}
					}
				}
			} // 获取附件信息

			if (newFile != null && newFile.length > 0) { //删除原来附件表上传的文件
				
				String rq = sdf.format(new Timestamp(System.currentTimeMillis()));
				ps = conn
						.prepareStatement("delete from AJ_LCFJ where LCH=? AND SLH=? and XH=?");
				ps.setString(1, lch);
				ps.setString(2, slh);
				ps.setString(3, xh);
				ps.executeUpdate();
				
				//插入新的附件信息
				ps = conn
						.prepareStatement("insert into AJ_LCFJ(LCH,SLH,XH,ZNXH,CJRQ,XGRQ,FJGS,FJBT,FJNR,FYDM)"
								+ "values(?,?,?,'00',?,?,?,?,?,?)");
				ps.setString(1, lch);
				ps.setString(2, slh);
				ps.setString(3, xh);
				
				ps.setString(4, rq);
				ps.setString(5, rq);
				ps.setString(6, fjgs);
				ps.setString(7, fjbt);
				if (newFile != null && newFile.length>0) { //若存在附件，上传附件最新内容
					ps.setBinaryStream (8, new ByteArrayInputStream(newFile), newFile.length);
				} else {
					ps.setNull(8, java.sql.Types.BINARY);
				}
				ps.setString(9, fydm);
				ps.executeUpdate();
				
			} else if ("".equals(fjbt)) { //原来存在附件删除附件，若没有附件则什么都没做。
				ps = conn
						.prepareStatement("delete from AJ_LCFJ where LCH=? AND SLH=? and XH=?");
				ps.setString(1, lch);
				ps.setString(2, slh);
				ps.setString(3, xh);
				ps.executeUpdate();
			} else if (!"".equals(fjbt) 
					&& "p_0".equals(jdbh) && !"001".equals(xh)) { //将上一阶段附件同步追加
				ps = conn.prepareStatement("select count(*) from AJ_LCFJ where LCH=? AND SLH=? and XH=?");
				ps.setString(1, lch);
				ps.setString(2, slh);
				ps.setString(3, xh);
				rs = ps.executeQuery();
				
				if(rs.next()){
					if(rs.getInt(1) <=0){
						ps = conn.prepareStatement("select XH from "
								+ "AJ_LCFJ WHERE LCH=?"
								+ " and SLH=?"
								+ "  and "
								+ " XH  in (select LCSL_JD.XH from LCSL_JD where LCSL_JD.LCH=AJ_LCFJ.LCH and LCSL_JD.SLH=AJ_LCFJ.SLH and LCSL_JD.JDBH = 'p_0') order by XH desc ");
						ps.setString(1, lch);
						ps.setString(2, slh);
						rs = ps.executeQuery();
						if (rs.next()) {
							String _xh = rs.getString(1);
							ps = conn.prepareStatement("insert into "
									+ "AJ_LCFJ(CJRQ,XGRQ,FJNR,FJBT,LCH,SLH,ZNXH,XH,FJGS) select getdate(),getdate(),FJNR,FJBT,LCH,SLH,ZNXH,"
									+ "?"
									+ ",FJGS from AJ_LCFJ where LCH=? AND SLH=? AND XH=?");
							ps.setString(1, xh);
							ps.setString(2, lch);
							ps.setString(3, slh);
							ps.setString(4, _xh);
							ps.executeUpdate();
							
						}
					}
				}
				
			}
			
			
			conn.commit();
			
		} 
		catch (Exception e) {
			e.printStackTrace();
			return "err";
		} finally {
			DBUtils.close(conn, null, ps, null);
		}

		
		return "succ_" + slh;
    	
    	
    	
    }

	private static boolean isInsideDir(File baseDir, File file) throws IOException {
		String base = baseDir.getCanonicalPath();
		if (!base.endsWith(File.separator)) {
			base = base + File.separator;
		}
		return file.getCanonicalPath().startsWith(base);
	}


}
