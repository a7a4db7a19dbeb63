<%@ page contentType="application/pdf" trimDirectiveWhitespaces="true" import="tdh.frame.lcgl.LcglPdf"%><%-- 审批表 PDF：lcglPdf.jsp?lch=流程号&slh=受理号 --%><% new LcglPdf().createPdf(request, response); %>
