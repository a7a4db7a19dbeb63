<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ page import="tdh.frame.web.context.WebAppContext"%>
<%-- 登录页：提交到 LoginServlet；登录名按 system.properties 的 logintype --%>
<html>
<head><title><%=WebAppContext.getAppTitle()%></title></head>
<body>
<h3><%=WebAppContext.getAppTitle()%></h3>
<% if (request.getAttribute("msg") != null) { %><p id="msg" style="color:red"><%=request.getAttribute("msg")%></p><% } %>
<form method="post" action="<%=request.getContextPath()%>/LoginServlet">
	法院代码 <input name="fydm" value="320000"/><br/>
	登录名 <input name="yhid"/><br/>
	口令 <input name="yhkl" type="password"/><br/>
	<input type="submit" value="登录"/>
</form>
</body>
</html>
