<%@ page trimDirectiveWhitespaces="true" import="java.net.URLEncoder,java.sql.Connection,java.sql.PreparedStatement,java.sql.ResultSet,tdh.frame.common.DBUtils,tdh.frame.web.context.WebAppContext"%>
<%-- 网上消息附件下载：WsxxService.getFjList/getFjList2 的链接 ../getFj.jsp?fjbh=LSHM&xh=XH，送出 SOA_WSXX_FJ.XXFJ，文件名 XFJM --%>
<%
	Connection con = WebAppContext.getFrameConn();
	PreparedStatement pst = null;
	ResultSet rs = null;
	try {
		pst = con.prepareStatement("select XFJM,XXFJ from SOA_WSXX_FJ where LSHM=? and XH=?");
		pst.setString(1, request.getParameter("fjbh"));
		pst.setString(2, request.getParameter("xh"));
		rs = pst.executeQuery();
		if (!rs.next()) {
			response.sendError(404);
			return;
		}
		response.setContentType("application/octet-stream");
		response.setHeader("Content-Disposition", "attachment;filename=" + URLEncoder.encode(rs.getString(1).trim(), "UTF-8"));
		response.getOutputStream().write(rs.getBytes(2));
	} finally {
		DBUtils.close(con, pst, rs);
	}
%>
