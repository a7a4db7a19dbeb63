<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ page import="java.util.List,tdh.frame.common.UserBean,tdh.frame.system.TModule,tdh.frame.system.dao.TModuleDao,tdh.frame.system.service.CommonService,tdh.frame.web.context.WebAppContext,tdh.frame.web.util.SpringBeanUtils"%>
<%-- 登录后的首页：当前用户与其功能菜单（TModuleDao 取用户的功能，CommonService 转为菜单 JSON） --%>
<%
	UserBean user = (UserBean) session.getAttribute("user");
	if (user == null) {
		response.sendRedirect(request.getContextPath() + "/" + WebAppContext.getLoginPage());
		return;
	}
	TModuleDao dao = (TModuleDao) SpringBeanUtils.getBean(request, "TModuleDao");
	CommonService cs = (CommonService) SpringBeanUtils.getBean(request, "FrameCommonService");
	List<TModule> list = dao.getBySql(request, user.getYhdm(), user.getFydm(), 2);
	String menu = cs.convertTModuleJson(dao.getGnmkTreeMember(list), true);
%>
<html>
<head><title><%=WebAppContext.getAppTitle()%></title></head>
<body>
<p id="user"><%=user.getYhxm()%>（<%=user.getYhdm()%>）<%=user.getFy() == null ? "" : user.getFy().getFymc()%> <%=user.getDepart() == null ? "" : user.getDepart().getBmmc()%></p>
<pre id="menu"><%=menu.replace("&", "&amp;").replace("<", "&lt;")%></pre>
</body>
</html>
