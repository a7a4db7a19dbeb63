/*
 * Queues a message by inserting one row into SOA_WSXX_SJX on the caller's connection, which this
 * class neither commits nor closes.
 */
package tdh.frame.lcgl.lccl;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * <p>Title: sendMessage</p>
 * <p>Description:消息队列</p>
 *
 */

public class SendMessage {
	private Connection conn = null;
	public SendMessage(Connection conn) {
		this.conn = conn;
	}
	public void sendMessage(String fsrr, String jsrr, String zhut, String neir,String fjbh, String flsh) throws Exception{
		ResultSet rs = null;
        Statement st = null;
        PreparedStatement ps = null;
        try {
        	int lsh = 0; //流水号
        	st = conn.createStatement();
        	// The next serial number is the current maximum plus one. On an empty table MAX is
        	// null, getInt returns 0, and the first number is 1.
        	rs = st.executeQuery("select MAX(LSHM) MAXLSH from SOA_WSXX_SJX");
        	if (rs.next()) {
        		lsh = rs.getInt("MAXLSH");
        	}
        	lsh += 1;
        	// The send time is stored as text formatted from the local clock.
        	String fsrq = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        	// JSBZ is fixed to '0' for every new message.
        	String sql = "insert into SOA_WSXX_SJX (LSHM,FSRR,FSRQ,ZHUT,NEIR,JSRR,JSBZ,FJBH,FLSH)" +
        	" values(?,?,?,?,?,?,'0',?,?)";
        	ps = conn.prepareStatement(sql);
        	ps.setInt(1, lsh);
        	ps.setString(2, fsrr);
        	ps.setString(3, fsrq);
        	ps.setString(4, zhut);
        	ps.setString(5, neir);
        	ps.setString(6, jsrr);
        	ps.setString(7, fjbh);
        	ps.setString(8, flsh);
        	ps.executeUpdate();
        }finally {
            if(rs != null)
                rs.close();
            if(st != null)
                st.close();
            if(ps != null)
                ps.close();
        }
	}
}
