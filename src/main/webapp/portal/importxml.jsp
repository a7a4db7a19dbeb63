<%@ page trimDirectiveWhitespaces="true" import="tdh.frame.portal.service.Importxml"%><%-- 门户数据导入：POST 导出的 XML 为请求体，答 succeed 或 error --%><%=new Importxml().importxml(request.getInputStream())%>
