package tdh.frame.lcgl;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import oracle.sql.BLOB;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import tdh.frame.common.DBUtils;
import tdh.frame.common.UtilComm;
import tdh.frame.lcgl.lccl.FlowFunction;
import tdh.frame.lcgl.lccl.FlowVariant;
import tdh.frame.lcgl.lccl.FlowWork;
import tdh.frame.lcgl.lccl.GlobalValue;
import tdh.frame.lcgl.pub.DBConnection;
import tdh.frame.web.context.WebAppContext;
import tdh.framework.util.StringUtils;

public class LcglFunc {

	private static final Log log = LogFactory.getLog(LcglFunc.class);
	
	/**
	 * 通用执法流程流转函数
	 * @param params
	 * @return
	 */
	public String tylcLz(String params){
		Map<String,String> map = new HashMap<String,String>();
		String[] param = params.split("&");
		int ind = -1;
		for(String str : param){
			ind = str.indexOf("=");
			if(ind > 0){
				map.put(str.substring(0,ind),str.substring(ind+1));
			}
		}
		Connection conn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		
		String opt = UtilComm.trim(map.get("opt"));
		String lch = UtilComm.trim(map.get("lch"));
		String slh = UtilComm.trim(map.get("slh"));
		String xh = UtilComm.trim(map.get("xh"));
		String jdbh = UtilComm.trim(map.get("jdbh"));
		String ahdm = UtilComm.trim(map.get("ahdm"));
		String ah = StringUtils.trim(map.get("ah"));
		String fjbt = UtilComm.trim(map.get("fjbt"));
		String fjgs = UtilComm.trim(map.get("fjgs"));
		String fjname = UtilComm.trim(map.get("fjname"));
		String cljg = UtilComm.trim(map.get("cljg"));
		String beiz = UtilComm.trim(map.get("beiz"));
		String spr = UtilComm.trim(map.get("spr"));
		
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		SimpleDateFormat sdf2 = new SimpleDateFormat("yyyyMMdd");
		String yhdm = LcglSession.getSessionAttribute("yhdm");
		String yhbm = LcglSession.getSessionAttribute("yhbm");
		String fydm = LcglSession.getSessionAttribute("fydm");
		String fileName = "";
		
		byte[] newFile = null;
		try {
			conn = DBConnection.getConnection();
			conn.setAutoCommit(false);
			//初始化流程
			if("new".equals(opt)){
				log.debug("通用业务生成流程实例,LCH:"+lch);
				//生成流程
				FlowWork fw = new FlowWork(conn);
				String re = fw.instant(lch,yhdm,beiz,false);
				slh = re;
				log.debug("流程提起结果："+re);
				if(re.startsWith("err")){
					return re;
				}
				//插入AJ_LC表
				ps = conn.prepareStatement("insert into AJ_LC(LCH,SLH,AHDM,AH,TJBM,FL,FLXH1,FYDM,FLDM2) values (?,?,?,?,?,'',null,?,?)");
				ps.setString(1, lch);
				ps.setString(2, slh);
				ps.setString(3, ahdm);
				ps.setString(4, ah);
				ps.setString(5, yhbm);
				ps.setString(6, fydm);
				ps.setString(7, yhdm);
				int cnt = ps.executeUpdate();
				if(cnt!=1){
					conn.rollback();
					return "err AJ_LC插入数据失败";
				}else{
					ps.close();
				}
				//插入AJ_LCYW表
				ps = conn.prepareStatement("insert into  AJ_LCYW(LCH,SLH,XH,ZNXH,TJRR,ZFZD1,ZFZD2,ZFZD31)  values (?,?,'001','00',?,?,?,?)");
				ps.setString(1, lch);
				ps.setString(2, slh);
				ps.setString(3, yhdm);
				ps.setString(4, sdf2.format(new Date()));
				ps.setString(5, spr);
				ps.setString(6, beiz);
				int cnt1 = ps.executeUpdate();
				if(cnt1!=1){
					conn.rollback();
					return "err AJ_LCYW插入数据失败";
				}else{
					ps.close();
				}
				
				//开始节点变量和流程变量设置
		    	FlowVariant flowva  = new FlowVariant(conn,lch,slh,"001","p_0",ahdm); 				
 				flowva.setVariant();
  			  //公用变量到程序中初始化程序中
		    	if(!StringUtils.isEmpty(ahdm)){
			    	GlobalValue gv1 = new GlobalValue(conn,lch,slh,"s_ahdm",ahdm);
			    	gv1.setglobal();
		    	}
 				if(!StringUtils.isEmpty(cljg)){
 					GlobalValue gv = new GlobalValue(conn,lch,slh,"n_cljg", cljg);
 					gv.setglobal();
 				}
 			    
 				//开始节点自动提交
			    FlowWork floww=new FlowWork(conn); 
			    String re1 = floww.flow_jdtj(lch, slh, "001", "", "p_0", yhdm, beiz, "3",true); 
			    xh = "001";
				log.info("流程开始节点提交结果："+re1);

				String nextxh = getLastLSHXh(conn,lch,slh);
				
				//获得指定处理人处理人，直接提交，设置下个节点处理人
				if(!StringUtils.isEmpty(spr)){
					int rtn = new FlowFunction().setCyz(lch,slh,nextxh,spr,conn);
					if(rtn != 1) {
						return "err 下个节点的处理人设置失败";
					}
				}	    

				if(!re1.equals("1")){	
					conn.rollback();
					return re1;
				}
			}else{
				//非开始节点的其它节点	
				String znxh = "";
				//非开始节点时候先设置变量
				if(!StringUtils.isEmpty(ahdm)){
					FlowVariant flowva  = new FlowVariant(conn,lch,slh,xh,jdbh,ahdm); 				
	 				flowva.setVariant();   
	 				GlobalValue gv1 = new GlobalValue(conn,lch,slh,"s_ahdm",ahdm);
			    	gv1.setglobal();
				}
				if(!StringUtils.isEmpty(cljg)){
				   GlobalValue gv = new GlobalValue(conn,lch,slh,"n_cljg", cljg);
				   gv.setglobal();
				}
 				
 				FlowWork fw = new  FlowWork(conn); 
 				//非开始节点时，自动提交
				String	exec=fw.flow_jdtj(lch, slh, xh,znxh, jdbh, yhdm, beiz,"1",false);
				log.info("节点提交结果:"+exec);
				if(exec.startsWith("err")){
					conn.rollback();
					String err = "提交失败："+exec.substring(4);
					return "err="+err+";";
				}else{
					//判断流程是否结束
					boolean isFinish = false;
					ps = conn.prepareStatement("select isnull(SFWC,'0') from LCSL where LCH=? and SLH=?");
					ps.setString(1, lch);
					ps.setString(2, slh);
					rs = ps.executeQuery();
					if(rs.next()){
						if(rs.getString(1).equals("1")){
							isFinish = true;
						}
					}
					rs.close();ps.close();
					//插入AJ_LCYW表
					try{
						ps = conn.prepareStatement("insert into AJ_LCYW(LCH,SLH,XH,ZNXH,TJRR,ZFZD1,ZFZD2,ZFZD31,ZFZD3)  values (?,?,?,'00',?,?,?,?,?)");
						ps.setString(1, lch);
						ps.setString(2, slh);
						ps.setString(3, xh);
						ps.setString(4, yhdm);
						ps.setString(5, sdf2.format(new Date()));
						ps.setString(6, spr);
						ps.setString(7, beiz);
						ps.setString(8, cljg);
						ps.executeUpdate();	
					}catch (Exception e) {
						e.printStackTrace();
						conn.rollback();
						return "err AJ_LCYW插入数据失败";
					}
					ps.close();
					
					String nextxh = getLastLSHXh(conn,lch,slh);
		
					//获得指定处理人处理人，直接提交，设置下个节点处理人
					if(!isFinish && !StringUtils.isEmpty(spr)){
						int rtn = new FlowFunction().setCyz(lch,slh,nextxh,spr,conn);
						if(rtn != 1) {
							return "err 下个节点的处理人设置失败";
						}
					}	    
				}
			}

			//保存流程附件
			if(!fjbt.equals("") && !"".equals(fjname)){

				HttpServletRequest request = WebAppContext.getCurrentRequest();
				String basePath = request.getSession().getServletContext().getRealPath("/")+"upload/";
				log.info("上传文件之：文件路径："+basePath+";文件名："+fjname);
				
				fileName = basePath+fjname;
				File filefj = new File(fileName);
				if(!filefj.exists() || !isInsideFolder(new File(basePath), filefj))
				{
					log.info("流程提起引入附件：FileNotFoundException");
				}else{
					FileInputStream fstream = null;
					try {
						fstream = new FileInputStream(filefj);
						//把文件读取到字节数组
						newFile = new byte[(int)filefj.length()];
						fstream.read(newFile);
						if(filefj.exists() && filefj.delete()){
							log.info("delete success");
						}
					} catch (IOException e) {
						e.printStackTrace();
					} finally{
						if(fstream!=null){fstream.close();}
					}
				}
			}
						
			//保存附件
			if(newFile!=null && newFile.length>0){
				log.debug("保存附件信息到AJ_LCFJ Lch:"+lch+" SLH:"+slh+" XH:"+xh);
				String rq = sdf.format(new Timestamp(System.currentTimeMillis()));
				
				//删除附件
				ps = conn.prepareStatement("delete from AJ_LCFJ where LCH=? AND SLH=? and XH=?");
				ps.setString(1, lch);
				ps.setString(2, slh);
				ps.setString(3, xh);
				ps.executeUpdate();
				//sybase数据库
				if("sybase".equals(WebAppContext.getWebConfig().getDbType())){
					ps = conn.prepareStatement("insert into AJ_LCFJ(LCH,SLH,XH,ZNXH,CJRQ,XGRQ,FJGS,FJBT,FJNR,FYDM)values(?,?,?,'00',?,?,?,?,?,?)");
					ps.setString(1, lch);
					ps.setString(2, slh);
					ps.setString(3, xh);
					ps.setString(4, rq);
					ps.setString(5, rq);
					ps.setString(6, fjgs);
					ps.setString(7, fjbt);
					if(newFile != null && newFile.length > 0){
						ps.setBinaryStream(8, new ByteArrayInputStream(newFile),newFile.length);
					}else{
						ps.setNull(8, Types.BINARY);
					}
					ps.setString(9, fydm);
					ps.executeUpdate();	
				}else if("oracle".equals(WebAppContext.getWebConfig().getDbType())){
					ps = conn.prepareStatement("insert into AJ_LCFJ(LCH,SLH,XH,ZNXH,CJRQ,XGRQ,FJGS,FJBT,FJNR,FYDM)values(?,?,?,'00',?,?,?,?,empty_blob(),?)");
					ps.setString(1, lch);
					ps.setString(2, slh);
					ps.setString(3, xh);
					ps.setString(4, rq);
					ps.setString(5, rq);
					ps.setString(6, fjgs);
					ps.setString(7, fjbt);
					ps.setString(8, fydm);
					ps.executeUpdate();	
					//更新blob字段
					if(newFile!=null && newFile.length>0){
						ps = conn.prepareStatement("select FJNR from AJ_LCFJ where LCH = ? and SLH=? and XH = ? for update");
						ps.setString(1, lch);
						ps.setString(2, slh);
						ps.setString(3, xh);
						rs = ps.executeQuery();
						if(rs.next()){
							BLOB blob = (BLOB)rs.getBlob("FJNR");
							OutputStream outStream = blob.getBinaryOutputStream();
							outStream.write(newFile, 0, newFile.length);
							outStream.flush();
							outStream.close();
						}
					}
				}				
			}

			//提交事务
			conn.commit();
		} catch (Exception e) {
			e.printStackTrace();
			return "err";
		}finally{
			DBUtils.close(conn,null,ps,null);
		}
		return "succ";
	}
	
	
	/**
	 * 执法流程回退
	 * @param yhdm
	 * @param lch
	 * @param slh
	 * @param xh
	 * @param mbxh
	 * @param beiz
	 * @return
	 * @throws Exception
	 */
	public String tylcBackWork(String yhdm,String lch,String slh,String xh,String mbxh,String beiz) throws Exception{
		String err = "";
		Connection conn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			conn = DBConnection.getConnection();
			conn.setAutoCommit(false);
			FlowWork fw = new FlowWork(conn);
			err = fw.flow_historyback(lch,slh,xh,mbxh,yhdm,beiz);
		} catch (Exception e) {
			conn.rollback();
			log.error(e.getMessage(),e);
			err = "err 回退失败！";
			return err;
		} finally{
			DBUtils.close(conn,null,ps,rs);
		}
		return err;
	}
	
	
	private static boolean isInsideFolder(File base, File file) throws IOException {
		String basePath = base.getCanonicalPath();
		String filePath = file.getCanonicalPath();
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		return filePath.startsWith(prefix);
	}
	
	public String getLastLSHXh(Connection conn,String lch,String slh){
		PreparedStatement st = null;
		ResultSet rs = null;
		String xh="";
		
		try {
			st = conn.prepareStatement("select max(XH) from LCSL_JD where LCH=? and SLH=?");
			st.setString(1, lch);
			st.setString(2, slh);
			rs = st.executeQuery();
			if(rs.next()){
				xh = rs.getString(1);
			}
 		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			DBUtils.closeResultSet(rs);
			DBUtils.closeStatement(st);
		}
		return xh;
	}

	//流程发起后保存流程附件
	public String lcfqSave(String params) throws SQLException, IOException {

		Map<String,String> map = new HashMap<String,String>();
		String[] param = params.split("&");
		int ind = -1;
		for(String str : param){
			ind = str.indexOf("=");
			if(ind > 0){
				map.put(str.substring(0,ind),str.substring(ind+1));
			}
		}
		Connection conn = null;
		PreparedStatement ps = null; 
		ResultSet rs = null;

		String slh = "";
		String fjbt = UtilComm.trim(map.get("fjbt"));
		String fileName = "";
		String lch = UtilComm.trim(map.get("lch"));
		String beiz = UtilComm.trim(map.get("beiz"));
		String flxh1 = "0";
		String fl = "";
		String fjgs = UtilComm.trim(map.get("fjgs"));
		String cljg = "0";
		String ahdm = UtilComm.trim(map.get("ahdm"));
		String ah = getAhByAhdm(ahdm);
		String fjname = UtilComm.trim(map.get("fjname"));
		if(fjname.equals("")) {
			fl = "jz";
		}
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		byte[] newFile = null;
		String yhdm = LcglSession.getSessionAttribute("yhdm");
		String yhbm = LcglSession.getSessionAttribute("yhbm");
		String fydm = LcglSession.getSessionAttribute("fydm");
		try {
			conn = DBConnection.getConnection();
			conn.setAutoCommit(false);	
			if(!fjbt.equals("")) {
				conn.commit();
			}
			System.out.println("生成流程实例，且暂不提交 "+lch);
			//生成流程
			FlowWork fw = new FlowWork(conn);
			String re = fw.instant(lch,yhdm,beiz,false);
			slh = re;
			log.info("流程提起结果："+re);
			if(re.startsWith("err")){
				return re;
			}
			//插入AJ_LC表
			ps = conn.prepareStatement("insert into  AJ_LC(LCH,SLH,AHDM,AH,TJBM,FL,FLXH1,FYDM) values (?,?,?,?,?,?,"+flxh1+", ?)");
			ps.setString(1, lch);
			ps.setString(2, slh);
			ps.setString(3, ahdm);
			ps.setString(4, ah);
			ps.setString(5, yhbm);
			ps.setString(6, fl);
			ps.setString(7, fydm);
			int cnt = ps.executeUpdate();
			if(cnt!=1){
				conn.rollback();
				return "err";
			}
			//开始节点变量和流程变量设置
			FlowVariant flowva  = new FlowVariant(conn,lch,slh,"001","p_0",ahdm); 				
			flowva.setVariant();
			//公用变量到程序中初始化程序中
			GlobalValue gv1 = new GlobalValue(conn,lch,slh,"s_ahdm",ahdm);
			gv1.setglobal();
			
			cljg = "1";
			if(cljg!=null && !cljg.trim().equals("") && !cljg.trim().equals("0")){
				GlobalValue gv = new GlobalValue(conn,lch,slh,"n_cljg", cljg);
				gv.setglobal();
			}
			//开始节点自动提交
			FlowWork floww=new FlowWork(conn); 
			re = floww.flow_jdtj(lch, slh, "001", "", "p_0", yhdm, beiz, "3",true); 
			log.info("流程开始节点提交结果："+re);
			
			if(!re.equals("1")){	
				conn.rollback();
				return re;
			}
			conn.commit();
			//保存流程附件
			if(!fjbt.equals("") && !"".equals(fjname)){

				HttpServletRequest request = WebAppContext.getCurrentRequest();
				String basePath = request.getSession().getServletContext().getRealPath("/")+"upload/";
				log.info("上传文件之：文件路径："+basePath+"；文件名："+fjname);
				
				fileName = basePath+fjname;
				File filefj = new File(fileName);
				if(!filefj.exists() || !isInsideFolder(new File(basePath), filefj))
				{
					log.info("流程提起引入附件：FileNotFoundException");
				}else{
					FileInputStream fstream = null;//读取文件
					try {
						fstream = new FileInputStream(filefj);
						//把文件读取到字节数组
						newFile = new byte[(int)filefj.length()];
						fstream.read(newFile);
						if(filefj.exists() && filefj.delete()){
							log.info("delete success");
						}
					} catch (IOException e) {
						e.printStackTrace();
					} finally{
						if(fstream!=null){fstream.close();}
					}
				}
			}
			
			//保存附件
			String rq = sdf.format(new Timestamp(System.currentTimeMillis()));
			//删除附件
			ps = conn.prepareStatement("delete from AJ_LCFJ where LCH=? AND SLH=?");
			ps.setString(1, lch);
			ps.setString(2, slh);
			ps.executeUpdate();
			//sybase数据库
			if("sybase".equals(WebAppContext.getWebConfig().getDbType())){
					ps = conn.prepareStatement("insert into AJ_LCFJ(LCH,SLH,XH,ZNXH,CJRQ,XGRQ,FJGS,FJBT,FJNR,FYDM)values(?,?,'001','00',?,?,?,?,?,?)");
					ps.setString(1, lch);
					ps.setString(2, slh);
					ps.setString(3, rq);
					ps.setString(4, rq);
					ps.setString(5, fjgs);
					ps.setString(6, fjbt);
					if(newFile != null && newFile.length > 0){
						ps.setBinaryStream(7, new ByteArrayInputStream(newFile),newFile.length);
					}else{
						ps.setNull(7, Types.BINARY);
					}
					ps.setString(8, fydm);
					ps.executeUpdate();	
			}else{
					ps = conn.prepareStatement("insert into AJ_LCFJ(LCH,SLH,XH,ZNXH,CJRQ,XGRQ,FJGS,FJBT,FJNR,FYDM)values(?,?,'001','00',?,?,?,?,empty_blob(),?)");
					ps.setString(1, lch);
					ps.setString(2, slh);
					ps.setString(3, rq);
					ps.setString(4, rq);
					ps.setString(5, fjgs);
					ps.setString(6, fjbt);
					ps.setString(7, fydm);
					ps.executeUpdate();	
					//更新blob字段
					if(newFile!=null && newFile.length>0){
						ps = conn.prepareStatement("select FJNR from AJ_LCFJ where LCH = ? and SLH=? and XH = ? for update");
						ps.setString(1, lch);
						ps.setString(2, slh);
						ps.setString(3, "001");
						rs = ps.executeQuery();
						if(rs.next()){
							BLOB blob = (BLOB)rs.getBlob("FJNR");
							OutputStream outStream = blob.getBinaryOutputStream();
							outStream.write(newFile, 0, newFile.length);
							outStream.flush();
							outStream.close();
						}
					}
			}				
			//提交事务
			conn.commit();
			
		} catch (SQLException e) {
			e.printStackTrace();
			return "err";
		}finally{
			DBUtils.close(conn,null,ps,null);
		}
		
			return "success";
	}

	//获取附件大小
	public String getFjdx(String lch,String slh,String znxh,String xh) throws Exception {
		
		Connection conn = null;
		PreparedStatement st = null; 
		ResultSet rs = null;
		String fjdx = "0";
		try {
			if(lch == null || slh == null) {
				return fjdx;
			}
			conn = DBConnection.getConnection();
			String dbtype = WebAppContext.getWebConfig().getDbType();
			String sql = "select datalength(FJNR) as FJDX FROM AJ_LCFJ WHERE LCH=? and SLH=? and ZNXH = ? and XH = ? ";
			if(dbtype.equals("oracle")) {
				sql = sql.replace("datalength(FJNR)", "bloblength(FJNR)");
			}
			st = conn.prepareStatement(sql);
			st.setString(1, lch);
			st.setString(2, slh);
			st.setString(3, znxh);
			st.setString(4, xh);
			rs = st.executeQuery();
			if(rs.next()) {
				fjdx = UtilComm.convertString(rs.getString("FJDX"));
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			DBUtils.close(conn,st,rs);
		}
		return fjdx;
	}
}
