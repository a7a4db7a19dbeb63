package tdh.frame.wsxx.service;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.sql.BLOB;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Logger;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.PreparedStatementCallback;
import tdh.frame.common.DBUtils;
import tdh.frame.common.EasyHttpClient;
import tdh.frame.common.UUID;
import tdh.frame.common.UtilComm;
import tdh.frame.common.ZipUtils;
import tdh.frame.system.TUser;
import tdh.frame.system.TsFymc;
import tdh.frame.system.dao.TUserDAO;
import tdh.frame.system.dao.TsFymcDao;
import tdh.frame.web.context.WebAppContext;
import tdh.frame.web.xml.XMLDocument;
import tdh.frame.web.xml.XMLNode;
import tdh.frame.wsxx.SoaWsxxFj;
import tdh.frame.wsxx.SoaWsxxFjId;
import tdh.frame.wsxx.SoaWsxxSjx;
import tdh.frame.wsxx.SoaWsxxSjxId;
import tdh.frame.wsxx.dao.SoaJdbcDAO;
import tdh.frame.wsxx.dao.SoaWsxxFjDAO;
import tdh.frame.wsxx.dao.SoaWsxxSjxDAO;
import tdh.frame.xtgl.TDepart;
import tdh.frame.xtgl.dao.TDepartDAO;
import tdh.security.encryption.Base64Helper;

public class WsxxService {
    private static final Logger logger = Logger.getLogger(WsxxService.class);
    private SoaWsxxFjDAO fjdao;

    private SoaWsxxSjxDAO sjxdao;

    private SoaJdbcDAO soajdbcdao;
    /**
     * 批量获取附件数据
     * @param list SOA_WSXX列表
     */
	public Map<String,List<Map<String,String>>> pageFjData(List list) {
		Map<String,List<Map<String,String>>> fjdata = new HashMap<String,List<Map<String,String>>>();
		StringBuilder lshms = new StringBuilder();
		List<String> params = new ArrayList<String>();
		int size = list.size();
		if( list.size() == 0) return fjdata;
		for( int i = 0 ; i < size ; i++ ){
			Map map = (Map)list.get(i);
			String lshm = (String)map.get("LSHM");
			if( lshms.length() > 0 ) lshms.append(",");
			lshms.append("?");
			params.add(lshm);
		}
		Connection con = null;
		Statement st = null;
		ResultSet rs = null;
		try{
			con = WebAppContext.getFrameConn();
			PreparedStatement ps = con.prepareStatement( new StringBuilder().append("select LSHM,XH,XFJM from SOA_WSXX_FJ where LSHM in ( ")
						.append(lshms.toString()).append(") and XH<>'00' order by LSHM,XH ").toString() );
			st = ps;
			for( int i = 0 ; i < params.size() ; i++ ){
				ps.setString( i + 1 , params.get(i) );
			}
			rs = ps.executeQuery();
			while( rs.next() ){
				String lshm = rs.getString("LSHM");
				String xh = rs.getString("XH");
				String xfjm = UtilComm.trim(rs.getString("XFJM"));
				List<Map<String,String>> _temp = (List<Map<String,String>>)fjdata.get(lshm);
				if( _temp == null ) _temp = new ArrayList<Map<String,String>>();
				Map<String,String> data = new HashMap<String,String>();
				data.put("XH", xh);
				data.put("XFJM", xfjm);
				_temp.add(data);
				fjdata.put(lshm, _temp);
			}
		}catch( Exception e ){
			e.printStackTrace();
		}finally{
			DBUtils.close( con, st, rs );
		}
		return fjdata;
	}
	
	/**
	 * 获取网发机构
	 * @param fydm
	 * @return
	 */
	public String getTreeWFBm( String fydm , String lx ){
		StringBuilder sb = new StringBuilder();
		TDepartDAO tDepartDAO = (TDepartDAO)WebAppContext.getBeanEx("TDepartDAO");
		String hql = new StringBuilder().append("from TDepart where dwdm = '").append(fydm).append("' ").toString();
		hql += " and isnull(sfjy,'0') <> '1' and (fbmdm is null or fbmdm = '') order by pxh, bmdm ";
		List<TDepart> list = tDepartDAO.findByHql( hql );
		for( TDepart depart : list ){
			if ("1".equals(depart.getWsxxbgk())) {
				continue;
			}
			sb.append("<item text='");
			sb.append(depart.getBmmc());
			sb.append("' id='mbbm");
			sb.append(lx).append("_");
			sb.append(depart.getBmdm());
			sb.append("' child='1' />\n");
		}
		return sb.toString();
	}
	
	/**
	 * 获取机构下的人员
	 * @param bmdm
	 * @return
	 */
	public String getTreeWFRy( String bmdm , String lx ){
		TUserDAO tUserDAO = (TUserDAO)WebAppContext.getBeanEx("TUserDAO");
		String hql = "from TUser where yhbm like ? "
					+" and isnull(sfjy,'0')<>'1' order by pxh,yhdm ";
		StringBuilder sb = new StringBuilder();
		List<TUser> list1 = (List<TUser>)tUserDAO.findByHql( hql, new Object[]{ new StringBuilder().append(bmdm).append("%").toString() } );
		for( TUser user : list1 ){
			String yhdm = UtilComm.trim( user.getYhdm() );
			String yhmc = UtilComm.trim( user.getYhxm() );
			if ("1".equals(user.getWsxxbgk())) {
				continue;
			}
			sb.append("<item text='");
			sb.append(yhmc);
			sb.append("' id='mbry");
			sb.append(lx).append("_");
			sb.append(yhdm);
			sb.append("' child='0' />\n");
		}
		return sb.toString();
	}
	
	/**
	 *  获取远程机构
	 * @param mbfy
	 * @return
	 */
	public String getTreeRemoteBm( String mbfy , String lx ){
		String fydm = WebAppContext.getCurrentFydm();
		List<Map> list = soajdbcdao.getJdbcTemplate().queryForList(
				"select WEBADDR from SOA_WSXX_REMOTE where FYDM=? and MBFY=? and LX='1' ",
				new Object[]{ fydm , mbfy });
		StringBuilder sb = new StringBuilder();
		if( list!= null && list.size() > 0 ){
			String webaddr = (String)list.get(0).get("WEBADDR");
			if( webaddr != null && !"".equals(webaddr.trim() )){
				Map<String,String> argsMap = new HashMap<String,String>();
				argsMap.put("caKey", "YOUR_CA_KEY");
				argsMap.put("infoType", "bm");
				argsMap.put("queryKey", mbfy );
				String xml = EasyHttpClient.post( new StringBuilder(webaddr).append("/TDHSysInfoSupportService").toString() , argsMap , 15000);
				if( !"404".equals(xml) ){
					XMLDocument doc = new XMLDocument();
					try{
						doc.loadFromString(xml);
						XMLNode root = doc.getRoot();
						XMLNode[] childs = root.getAllChildNode();
						for( XMLNode node : childs ){
							String bmdm = Base64Helper.decode( node.getChildNode("BMDM").getNodeValue());
							String bmmc = Base64Helper.decode( node.getChildNode("BMMC").getNodeValue());
							sb.append("<item text='");
							sb.append(bmmc);
							sb.append("' id='mbbm");
							sb.append(lx).append("_");
							sb.append(bmdm).append("_").append(mbfy);
							sb.append("' child='1' />\n");
						}
					}catch(Exception e ){
						logger.error( new StringBuilder().append("getTreeRemoteBm:").append(xml).toString() , e );
					}
				}
			}
		}
		return sb.toString();
	}
	
	/**
	 *  获取远程人员
	 * @param mbfy
	 * @param mbbm
	 * @return
	 */
	public String getTreeRemoteRy( String mbfy , String mbbm ,  String lx){
		String fydm = WebAppContext.getCurrentFydm();
		List<Map> list = soajdbcdao.getJdbcTemplate().queryForList(
				"select WEBADDR from SOA_WSXX_REMOTE where FYDM=? and MBFY=? and LX='1' ",
				new Object[]{ fydm , mbfy });
		TsFymcDao fydao = (TsFymcDao)WebAppContext.getBeanEx("TsFymcDao");
		TsFymc fy = fydao.findById( mbfy );
		if( fy == null ){
			logger.error(new StringBuilder().append("mbfy:")
					.append(mbfy).append(" 在TS_FYMC无法获取对应的代码").toString() );
			return "";
		}
		StringBuilder sb = new StringBuilder();
		if( list!= null && list.size() > 0 ){
			String webaddr = (String)list.get(0).get("WEBADDR");
			if( webaddr != null && !"".equals(webaddr.trim() )){
				Map<String,String> argsMap = new HashMap<String,String>();
				argsMap.put("caKey", "YOUR_CA_KEY");
				argsMap.put("infoType", "user");
				argsMap.put("queryKey", mbbm );
				String xml = EasyHttpClient.post( new StringBuilder(webaddr).append("/TDHSysInfoSupportService").toString() , argsMap , 15000);
				if( !"404".equals(xml) ){
					XMLDocument doc = new XMLDocument();
					try{
						doc.loadFromString(xml);
						XMLNode root = doc.getRoot();
						XMLNode[] childs = root.getAllChildNode();
						for( XMLNode node : childs ){
							String yhdm = Base64Helper.decode( node.getChildNode("YHDM").getNodeValue());
							String yhxm = Base64Helper.decode( node.getChildNode("YHXM").getNodeValue());
							sb.append("<item text='");
							sb.append(yhxm);
							sb.append("' id='mbry");
							sb.append(lx).append("_");
							sb.append(yhdm).append("_").append( new StringBuilder().append(fy.getFydc()).append(".").append(yhxm).toString())
											.append("_").append( mbfy );
							sb.append("' child='0' />\n");
						}
					}catch(Exception e ){
						e.printStackTrace();
					}
				}
			}
		}
		return sb.toString();
	}
	
	/**
	 * 更新收件箱记录的接收标记
	 * @param nodes
	 */
	public void updateRemoteFeedBack( XMLNode[] nodes ){
		if( nodes == null ) return;
		logger.debug( new StringBuilder().append("接收到反馈的RemoteFeedBack 数量:").append(nodes.length).toString() );
		for( XMLNode n : nodes ){
			String lshm = n.getChildNode("LSHM").getNodeValue();
			String xh = n.getChildNode("XH").getNodeValue();
			String jsrq = n.getChildNode("JSRQ").getNodeValue();
			String jssj = n.getChildNode("JSSJ").getNodeValue();
			SoaWsxxSjx sjx = (SoaWsxxSjx)sjxdao.findById( new SoaWsxxSjxId(lshm,Integer.valueOf(Integer.parseInt(xh))) );
			if( sjx != null ){
				sjx.setJsbz("1");
				sjx.setJsrq( jsrq );
				sjx.setJssj( jssj );
				sjxdao.update(sjx);
			}
		}
	}

	/**
	 * 收取远程邮件
	 * @param mbfy
	 * @param fydm
	 */
	public void RevcRemoteMail( String mbfy , String fydm , XMLNode fjxnode , XMLNode[] fjnodes , XMLNode[] sjxnodes ){
		try{
			SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
			for( XMLNode n : fjnodes ){
				SoaWsxxFj fj = new SoaWsxxFj();
				String lshm = Base64Helper.decode(n.getChildNode("LSHM").getNodeValue());
				String xh = Base64Helper.decode(n.getChildNode("XH").getNodeValue());
				String xfjm = Base64Helper.decode(n.getChildNode("XFJM").getNodeValue());
				String fjrq = Base64Helper.decode(n.getChildNode("FJRQ").getNodeValue());
				String fjnr = n.getChildNode("XXFJ").getNodeValue();
				// 保存附件内容
				
				String dbtype = WebAppContext.getWebConfig().getDbType();
				if( dbtype.equals("oracle")){
					soajdbcdao.getJdbcTemplate().execute(
					      "insert into SOA_WSXX_FJ(LSHM,XH,XFJM,XXFJ,FJRQ) values (?,?,?,empty_blob(),sysdate) ",
					      new PreparedStatementCallback() {
					        public Object doInPreparedStatement( PreparedStatement pstm)
					                throws SQLException, DataAccessException {
					          pstm.setString( 1 , lshm );
					          pstm.setString( 2 , xh );
					          pstm.setString( 3 , xfjm );
					          return pstm.executeUpdate();
					        }
					      });
				}else{
					fj.setId( new SoaWsxxFjId( lshm, xh ));
					fj.setXfjm( xfjm );
					fj.setFjrq(f.parse(fjrq));
					fjdao.save( fj );
					fjdao.getHibernateTemplate().flush();
				}
				System.out.println( new StringBuilder().append("附件:").append(fjnr).toString());
				if( fjnr == null || "".equals(fjnr)) 
					continue;
				File file = null;
				File file2 = null;
				try{
					String localdir = new StringBuilder().append(WebAppContext.getServletContextEx().getRealPath("/")).append("upload").toString();
					String filename = new StringBuilder().append(localdir).append("/").append(fjnr).append(".tmp").toString();
					System.out.println(new StringBuilder().append("temp:").append(filename).toString());
					String filename2 = new StringBuilder().append(localdir).append("/").append(UUID.genUuid()).append(".unzip").toString();
					System.out.println(new StringBuilder().append("unzip:").append(filename2).toString());
					file = new File(filename);
					file2 = new File(filename2);
					if( file.exists() ){
						byte[] nr = FileUtils.readFileToByteArray(file);
						FileUtils.writeByteArrayToFile(new File(filename2), ZipUtils.unZip(nr));
						FileInputStream fis = new FileInputStream( file2 );
						final int len = fis.available();
						try{
							if( dbtype.equals("oracle")){
								soajdbcdao.getJdbcTemplate().execute(
									      "select XXFJ from SOA_WSXX_FJ where LSHM = ? and XH = ? for update ",
									      new PreparedStatementCallback() {
									        public Object doInPreparedStatement( PreparedStatement pstm)
									        		throws SQLException, DataAccessException {
									        	ResultSet rs = null;
									        	OutputStream outStream = null;
									        	try{
									        		pstm.setString( 1 , lshm );
									        		pstm.setString( 2 , xh );
									        		rs=pstm.executeQuery();
									        		if(rs.next()){
									        			BLOB blob = (BLOB)rs.getBlob("XXFJ");
									            		outStream = blob.getBinaryOutputStream();
									                  	// 注意这里是第二次获得 fis.available(),可能不能获得准确的长度
									                  	byte[] data = new byte[ fis.available() ];
									                  	fis.read(data);
									                  	outStream.write(data, 0, data.length);
									                  	outStream.flush();
									        		}
									        	}catch( Exception e ){
									        		e.printStackTrace();
									        	}finally{
									        		DBUtils.closeResultSet( rs );
									        		if( outStream != null ){
									        			try {
															outStream.close();
														} catch (IOException e) {
															e.printStackTrace();
														}
									        		}
									        	}
									          return null;
									        }
									      });
							}else{
								soajdbcdao.getJdbcTemplate().execute( 
									      "update SOA_WSXX_FJ set XXFJ=? where LSHM=? and XH=? ",
									      new PreparedStatementCallback() {
							        public Object doInPreparedStatement( PreparedStatement pstm)
							                throws SQLException, DataAccessException {
							        	pstm.setBinaryStream(1, fis, len );
							        	pstm.setString( 2 , lshm );
							        	pstm.setString( 3 , xh );
							          	return pstm.executeUpdate();
							        }
							      });
							}
						}catch( Exception e ){
							throw e;
						}finally{
							if( fis != null )
								fis.close();
						}
					}
				}catch( Exception e ){
					throw e;
				}finally{
					try{
						if( file != null ) file.delete();
					}catch(Exception e){e.printStackTrace();}
					try{
						if( file2 != null ) file2.delete();
					}catch( Exception e ){e.printStackTrace();}
				}
			}
			TUserDAO dao = (TUserDAO)WebAppContext.getBeanEx("TUserDAO");
			for( XMLNode n : sjxnodes ){
				SoaWsxxSjx sjx = new SoaWsxxSjx();
				String lshm = Base64Helper.decode(n.getChildNode("LSHM").getNodeValue());
				String xh = Base64Helper.decode(n.getChildNode("XH").getNodeValue());
				sjx.setId( new SoaWsxxSjxId( lshm , Integer.valueOf(Integer.parseInt(xh))));
				sjx.setSfrr( Base64Helper.decode(n.getChildNode("SFRR").getNodeValue()));
				sjx.setFsrq( Base64Helper.decode(n.getChildNode("FSRQ").getNodeValue()));
				sjx.setFssj( Base64Helper.decode(n.getChildNode("FSSJ").getNodeValue()));
				sjx.setZhut( Base64Helper.decode(n.getChildNode("ZHUT").getNodeValue()));
				sjx.setJsrr( Base64Helper.decode(n.getChildNode("JSRR").getNodeValue()));
				sjx.setJsrq( Base64Helper.decode(n.getChildNode("JSRQ").getNodeValue()));
				sjx.setJssj( Base64Helper.decode(n.getChildNode("JSSJ").getNodeValue()));
				sjx.setJsbz( Base64Helper.decode(n.getChildNode("JSBZ").getNodeValue()));
				sjx.setDele( Base64Helper.decode( n.getChildNode( "DELE" ).getNodeValue() ) );
				sjx.setXxbj( Base64Helper.decode( n.getChildNode( "XXBJ" ).getNodeValue() ) );
				sjx.setFjxx( Base64Helper.decode( n.getChildNode( "FJXX" ).getNodeValue() ) );
				sjx.setJsrrxm( Base64Helper.decode( n.getChildNode( "JSRRXM" ).getNodeValue() ) );
				sjx.setFsrrxm( Base64Helper.decode( n.getChildNode( "FSRRXM" ).getNodeValue() ) );
				sjx.setFydm( mbfy );
				sjx.setMbfy( fydm );
				sjx.setFszt("5");
				TUser user = (TUser)dao.findById(sjx.getJsrr());
				if (user != null && !"1".equals(user.getWsxxbgk())) {
					sjxdao.save(sjx);
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
