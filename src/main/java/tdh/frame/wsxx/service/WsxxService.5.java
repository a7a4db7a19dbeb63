package tdh.frame.wsxx.service;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.mail.internet.MimeUtility;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import org.apache.log4j.Logger;
import tdh.frame.common.DBUtils;
import tdh.frame.common.UserBean;
import tdh.frame.common.UtilComm;
import tdh.frame.web.context.WebAppContext;
import tdh.frame.wsxx.dao.SoaJdbcDAO;
import tdh.frame.xtgl.TRole;
import tdh.frame.xtgl.dao.TRoleDAO;
import tdh.frame.xtgl.dao.TsDmDAO;

public class WsxxService {
	private static final Logger logger = Logger.getLogger(WsxxService.class);
	private SoaJdbcDAO soajdbcdao;
	
	
	/**
	 * 保存消息抄送信息
	 * @param con
	 * @param lshm
	 * @param jsr
	 * @param jsrtxt
	 * @param yhdm
	 * @throws Exception
	 */
	private void saveSjxCc(Connection con, String lshm, String jsr, String jsrtxt,String yhdm) throws Exception{
		String sql = "";
        PreparedStatement pst = null;
        StringBuilder allJsr = new StringBuilder();
		try {
			// 处理接收人id信息 去掉前后的','
			jsr = jsr.trim();
			if(jsr.startsWith(",")) {
				jsr = jsr.substring(1);
			}
			if(jsr.endsWith(",")) {
				jsr = jsr.substring(0 , jsr.length()-1);
			}
			jsrtxt = jsrtxt.trim();
			if(jsrtxt.startsWith(",")) {
				jsrtxt = jsrtxt.substring(1);
			}
			if(jsrtxt.endsWith(",")) {
				jsrtxt = jsrtxt.substring(0 , jsrtxt.length()-1);
			}
			String[] jsrArr = jsr.split(",");
			String[] jsrtxtArr = jsrtxt.split(",");
			Map<String , String> map = new HashMap<String, String>();
			Map<String , String> jsrMap = new HashMap<String , String>();
			Map<String , String> filterMap = new HashMap<String , String>();
			for(int i=0 ; i<jsrArr.length ; i++) {
				if(!UtilComm.isEmpty(jsrArr[i])) {
					map.put(jsrArr[i], jsrtxtArr[i]);
				}
			}
			//遍历接收人 将小组展开为其中的人员
			for(Map.Entry<String,String> entry : map.entrySet()) {
				String key = entry.getKey();
				String value = entry.getValue();
				if("xz_".equals(key)) {
					String xz_ = "select b.RYDM , c.YHXM "
							+ "FROM SOA_WSXX_XZ a , SOA_WSXX_XZRY b , T_USER c "
							+ "where isnull(b.LX , '0') <> '1' "
							+ "AND a.YHDM = ? "
							+ "AND a.XZH = b.XZH "
							+ "AND b.RYDM = c.YHDM "
							+" union "
							+"select b.GXYHDM , c.YHXM FROM SOA_WSXX_XZ a , SOA_WSXX_XZGX b , T_USER c where a.XZH=b.XZH  and b.GXYHDM= c.YHDM "
							+ "and isnull(a.SFGX,'')='1' and isnull(a.SFJY,'')<>'1' and a.YHDM=? "
							+" union "
							+"select a.GXYHDM,c.YHXM from SOA_WSXX_XZGX a,SOA_WSXX_XZ b, T_USER c  where a.XZH=b.XZH and a.GXYHDM=c.YHDM "
							+"and isnull(b.SFGX,'')='1' and isnull(b.SFJY,'')<>'1' and  a.XZH IN (SELECT XZH FROM SOA_WSXX_XZGX WHERE GXYHDM=?) "
							+"union "
							+"select b.RYDM,d.YHXM from SOA_WSXX_XZGX a,SOA_WSXX_XZRY b,SOA_WSXX_XZ c, T_USER d where isnull(b.LX,'0')<>'1' and  "
							+"a.XZH=b.XZH and a.XZH=c.XZH and b.RYDM=d.YHDM and isnull(c.SFGX,'')='1' and isnull(c.SFJY,'')<>'1' and  "
							+"a.XZH IN (SELECT XZH FROM SOA_WSXX_XZGX WHERE GXYHDM=?)";
					List<Map> xz_list = soajdbcdao.getJdbcTemplate().queryForList(xz_, new Object[] {yhdm, yhdm, yhdm, yhdm});
					for(Map<String,String> map_xz : xz_list) {
						jsrMap.put("xzry_" + map_xz.get("RYDM") , map_xz.get("YHXM"));
					}
				}else if(key.startsWith("xz_") && key.length() > 3) {
					String xz_id = key.substring(3);
					String xz_sp = "select b.RYDM , c.YHXM from "
							+ " SOA_WSXX_XZ a,SOA_WSXX_XZRY b , T_USER c "
							+ " where isnull(b.LX,'')<>'1' and a.XZH= ? and a.YHDM =? "
							+ "AND a.XZH=b.XZH AND b.RYDM = c.YHDM"
							+" UNION "
							+"select d.GXYHDM,f.YHXM from SOA_WSXX_XZGX d,SOA_WSXX_XZ e,T_USER f where d.XZH=e.XZH and d.GXYHDM = f.YHDM "
							+ "and isnull(e.SFGX,'')='1' and isnull(e.SFJY,'')<>'1' and e.XZH=?";
					List<Map> xz_list_sp = soajdbcdao.getJdbcTemplate().queryForList(xz_sp, new Object[] {xz_id, yhdm, xz_id});
					for(Map<String,String> map_xz : xz_list_sp) {
						jsrMap.put("xzry_" + map_xz.get("RYDM") , map_xz.get("YHXM"));
					}
				}else {
					jsrMap.put(key, value);
				}
			}
			//将处理过的放进新的滤掉前缀
			for(Map.Entry<String,String> entry : jsrMap.entrySet()) {
				filterMap.put(entry.getKey().split("_")[1] , entry.getValue());
			}
			for(Map.Entry<String,String> entry : filterMap.entrySet()) {
				allJsr.append(entry.getValue()).append(",");
			}
			String ajjJsrStr = allJsr.toString();
			if(ajjJsrStr.length() > 250) {
				ajjJsrStr = ajjJsrStr.substring(0 , 250) + "...";
			}
			sql = "insert into SOA_WSXX_SJX_CC (LSHM , CCXX) values "
					+ "(?,?)";
			pst = con.prepareStatement(sql);
			pst.setString(1, lshm);
			pst.setString(2, ajjJsrStr);
			pst.execute();
        } catch (Exception e) {
			e.printStackTrace();
		} finally {
			DBUtils.closePStatement(pst);
		}
	}

	/**
	 * 获取收件箱抄送信息
	 * @param lshm
	 * @return 抄送信息数组
	 */
	public String[] getSjxCc(String lshm){
		Connection con = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		String sql = "";
        //抄送信息
        String ccxx = "";
        String[] ccxxArray = null;
		try {
			con = WebAppContext.getFrameConn();
			sql = "select CCXX from SOA_WSXX_SJX_CC where LSHM = ?";
			pst = con.prepareStatement(sql);
			pst.setString(1, lshm);
			rs = pst.executeQuery();
			if(rs.next()) {
				ccxx = rs.getString(1);
				if(ccxx == null) {
					return null;
				}
				ccxx = ccxx.trim();
				ccxx = ccxx.substring(0 , ccxx.length()-1);
				ccxxArray = ccxx.split(",");
			}else {
				return null;
			}
        } catch (Exception e) {
			e.printStackTrace();
		} finally {
			DBUtils.closeResultSet(rs);
			DBUtils.closePStatement(pst);
			DBUtils.closeConnection(con);
		}
		return ccxxArray;
	}


	/**
	 * 根据所传接收人对抄送地址数组进行筛选 达到效果为自己选择那条消息,那么抄送中会移除此信息的接收人地址,如果全部占一行长度太长,截取部分加上"等"
	 * @param ccxxArray 此消息的抄送信息数组
	 * @param jsr 进行筛选原条件
	 * @return 处理完返回抄送信息 
	 */
	public String setSjxCcTd(String[] ccxxArray , String jsr ){
		//过滤掉当前接收人 超过60个字符时截断并加上"等"
		String ret = "";
		boolean flag = false;
		for(String s:ccxxArray) {
			if(!jsr.equals(s)) {
				ret = ret + s + ",";
			}
			if(ret.length()>60) {
				flag = true;
				break;
			}
		}
		if(UtilComm.isEmpty(ret)) {
			return "";
		}
		ret = ret.substring(0 , ret.length() - 1);
		if(flag) {
			ret = ret + "等";
		}
		return ret;
	}

	public boolean sendMail(HttpServletRequest request,	Map<String, String> map, String[] path) throws Exception {
		// 接受人编码字符串
		String jsr = UtilComm.trim(map.get("jsr"));
		// 接受人名称字符串
		String jsrtxt = map.get("jsrtxt");
		// 操作动作(forward转发)
		String act = UtilComm.trim(map.get("act"));
		// 原流水号
		String oldlshm = UtilComm.trim(map.get("oldlshm"));
		// 主题
		String zhut = UtilComm.trim(map.get("zhut"));
		// 内容
		String nr = UtilComm.trim(map.get("nr"));
		nr = MimeUtility.encodeText(nr, "gb2312", "B");// base64编码处理
		// 是否转发原文件信息
		String sfzf = UtilComm.trim(map.get("forward"));
		// 发送人用户代码
		String yhdm = UtilComm.trim(map.get("yhdm"));
		// 法院代码
		String fydm = UtilComm.trim(map.get("fydm"));
		String sql = "";
		Connection con = null;
		PreparedStatement pst = null;
		int k = 1;// 记录指针位置

		boolean rtn = true;
		try {
			con = WebAppContext.getFrameConn();
			if (UtilComm.isEmpty(yhdm) || UtilComm.isEmpty(fydm)) {
				HttpSession session = request.getSession();
				UserBean user = (UserBean) session.getAttribute("user");
				yhdm = user.getYhdm();
				fydm = user.getFydm();
			}
			// 获取流水号
			String lshm = this.newLshm(con, fydm);

			Timestamp ts = new Timestamp(System.currentTimeMillis());
			// 发送日期
			String fsrq = this.formatDate();
			// 发送时间
			String fssj = this.formatTime();

			String fjxx = "";

			StringBuilder sb = new StringBuilder();
			int fjxh = 0;
			// 转发时处理原业务信息的附件
			if ("forward".equals(act) && "1".equals(sfzf)) {
				fjxx = getSjxfjxx(con, oldlshm);
				sb.append(fjxx);// 目录
				// 新附件的序号接在原附件之后
				fjxh = fjCount(con, oldlshm);

				sql = "INSERT INTO SOA_WSXX_FJ(LSHM,XH,XFJM,XXFJ,FJRQ) "
						+ "(SELECT ?,XH,XFJM,XXFJ,? FROM SOA_WSXX_FJ WHERE LSHM=? and XH<>'00')";

				pst = con.prepareStatement(sql);
				// 把旧 附件 加入新的附件表中
				pst.setString(1, lshm);
				pst.setTimestamp(2, ts);
				pst.setString(3, oldlshm);
				pst.executeUpdate();
				pst.close();
			}
			// 文件下标
			fjxh = fjxh + 1;
			//创建备份文件夹
			String savedir = WebAppContext.getServletContextEx().getRealPath("/") + "wsxxBackUp/";
			File d = new File(savedir);
			if (!d.exists() && d.mkdirs()) {
				logger.info(" create success ");
			}

			String filename = "";
			String filepath = "";
			// 上传附件
			String fjxhs = "";
			// 循环处理所有附件
			if (path != null) {
				for (int i = 0; i < path.length; i++) {
					if (path[i] == null || "".equals(path[i]) || "null".equals(path[i])) {
						continue;
					} else {
						filename = path[i].split("\\|")[0];
						filepath = path[i].split("\\|")[1];

						fjxhs = to2bit(fjxh);
						sb.append(to2bit(fjxh)).append(",").append(filename).append(";");// 附件目录
						sql = "INSERT INTO SOA_WSXX_FJ(LSHM,XH,XFJM,XXFJ,FJRQ) VALUES(?,?,?,?,?)";
						pst = con.prepareStatement(sql);
						k = 1;
						pst.setString(k++, lshm);
						pst.setString(k++, fjxhs);
						pst.setString(k++, filename);
						File file = new File(filepath);
						FileInputStream fis = new FileInputStream(file);
						pst.setBinaryStream(k++, fis, fis.available());
						pst.setTimestamp(k++, ts);

						pst.executeUpdate();
						pst.close();
						 
						 /*#######消息备份######*/
                        String bakUpPath = savedir + lshm + "_" + fjxhs + getFileExt(filename);
                        
                        File newFile = new File(bakUpPath);
                        FileInputStream input = new FileInputStream(file);
                        
                        FileOutputStream out = new FileOutputStream(newFile);
                        byte[] buffer = new byte[2048];
                        int len;
                        while ((len = input.read(buffer)) != -1) {
                             out.write(buffer, 0, len);
                        }
                        out.flush();
                        input.close();
                        out.close();
						 /*#######消息备份######*/

						if (fis != null) {
							fis.close();
							if (file.exists() && file.delete()) {
								logger.info("delete success");
							}
						}
						fjxh = fjxh + 1;
					}
				}
			}
			fjxx = sb.toString();
			sql = "INSERT INTO SOA_WSXX_FJ(LSHM,XH,XFJM,XXFJ,FJRQ) VALUES(?,?,?,?,?)";
			k = 1;
			pst = con.prepareStatement(sql);
			pst.setString(k++, lshm);
			pst.setString(k++, "00");
			pst.setString(k++, "本条记录存放邮件正文信息,编号00");
			pst.setBytes(k++, nr.getBytes());// 存储内容
			pst.setTimestamp(k++, ts);
			pst.executeUpdate();
			pst.close();

			// 保存消息主信息
			sql = "INSERT INTO SOA_WSXX_FJX(LSHM,SFRR,FSRQ,FSSJ,ZHUT,JSRR,JSRRTXT,DELE,XXBJ,FJXX) VALUES(?,?,?,?,?,?,?,?,?,?)";
			pst = con.prepareStatement(sql);
			k = 1;
			pst.setString(k++, lshm);
			pst.setString(k++, yhdm);
			pst.setString(k++, fsrq);
			pst.setString(k++, fssj);
			pst.setString(k++, zhut);
			pst.setString(k++, jsrtxt);
			pst.setString(k++, jsr);
			pst.setString(k++, "2");// DELE标志
			pst.setString(k++, "2");// 修改标志
			pst.setString(k++, fjxx);// 附件信息
			pst.executeUpdate();
			pst.close();

			// 保存到收件箱表
			sql = "INSERT INTO SOA_WSXX_SJX(LSHM,XH,SFRR,FSRQ,FSSJ,ZHUT,JSRR,JSRQ,JSSJ,JSBZ,DELE,XXBJ,FJXX) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?)";
			String[] jsrs = jsr.split(",");

			for (int i = 1; i < jsrs.length; i++) {
				pst = con.prepareStatement(sql);
				k = 1;
				pst.setString(k++, lshm);
				pst.setInt(k++, i);
				pst.setString(k++, yhdm);
				pst.setString(k++, fsrq);
				pst.setString(k++, fssj);
				pst.setString(k++, zhut);
				pst.setString(k++, jsrs[i]);

				pst.setString(k++, "");
				pst.setString(k++, "");
				pst.setString(k++, "2");// 接收标志
				pst.setString(k++, "2");// DELE标志
				pst.setString(k++, "2");// 修改标志
				pst.setString(k++, fjxx);// 附件目录
				pst.executeUpdate();
				pst.close();
			}
			
			con.commit();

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
			DBUtils.closeConnection(con);
		}
		return rtn;
	}

	/**
	 * 发送邮件的基本方法：此方法为简化版
	 * 
	 * @param request
	 * @param jsrs
	 * @param zhut
	 * @param nr
	 */
	public void sendMail(HttpServletRequest request, String jsrs, String zhut, String nr) {
		try {
			String jsrtxt = getRy(jsrs);
			Map<String, String> map = new HashMap<String, String>();
			map.put("jsr", jsrs);
			map.put("jsrtxt", jsrtxt);
			map.put("zhut", zhut);
			map.put("nr", nr);
			this.sendMail(request, map, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 发送邮件的基本方法：此方法为简化版 
	 * @param request
	 * @param fydm
	 * @param fsr
	 * @param jsrs
	 * @param zhut
	 * @param nr
	 */
	public void sendMail(HttpServletRequest request, String fydm, String fsr, String jsrs,
			String zhut, String nr) {
		try {
			String jsrtxt = getRy(jsrs);
			Map<String, String> map = new HashMap<String, String>();
			map.put("fydm", fydm);
			map.put("yhdm", fsr);
			map.put("jsr", jsrs);
			map.put("jsrtxt", jsrtxt);
			map.put("zhut", zhut);
			map.put("nr", nr);
			this.sendMail(request, map, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 发送邮件的基本方法：此方法为简化版
	 * 
	 * @param request
	 * @param map
	 */
	public void sendMail(HttpServletRequest request, Map<String, String> map) {
		try {
			this.sendMail(request, map, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 获取法院选择列表
	 * @param selected
	 * @param empty
	 */
	public String getFyOption(String selected, boolean empty){
		StringBuilder sb = new StringBuilder();
		if(empty){
			sb.append("<option></option>");
		}
		
		TsDmDAO tsDmDAO = (TsDmDAO)WebAppContext.getBeanEx("FrameTsDmDao");
		String sql = "select distinct RTRIM(CODE) FYDM from TS_DM where KIND = '法院客户'";
		List<Object> list = tsDmDAO.findBySql(sql);
		if(list.size()>0){
			int len = list.size();
			for(int i=0;i<len;i++){
				String fydm = list.get(i).toString();
				if(selected.equals(fydm)){
					sb.append("<option value='").append(fydm).append("' selected>").
					append(UtilComm.getFymc(fydm)).append("</option>");
				}else{
					sb.append("<option value='").append(fydm).append("'>").
					append(UtilComm.getFymc(fydm)).append("</option>");
				}
			}
		}
		return sb.toString();
	}
	/**
	 * 获取角色选择列表
	 * @param selected
	 * @param empty
	 */
	public String getJsOption(String selected,boolean empty){
		StringBuilder sb = new StringBuilder();
		if(empty){
			sb.append("<option></option>");
		}
		TRoleDAO tRoleDAO = (TRoleDAO)WebAppContext.getBeanEx("TRoleDAO");
		List<TRole> list = tRoleDAO.findAll();
		for(TRole tl:list){
			String jsdm = tl.getJsdm();
			String jsmc = UtilComm.getJsmc(jsdm);
			if(selected.equals(jsdm)){
				sb.append("<option value='").append(jsdm).append("' selected>").
				append(jsmc).append("</option>");
			}else{
				sb.append("<option value='").append(jsdm).append("'>").
				append(jsmc).append("</option>");
			}
		}
		return sb.toString();
	}
}
