/*
 * Reads every row of each table named in a comma-separated list and streams them to the HTTP
 * response as pretty-printed XML encoded gb2312. The document has a tables root, a names element
 * holding the list as given, then per table an element named after it with one att_<table> element
 * per row and one x<i>_<table> child per column, numbered from 0 in result-set order. Importxml
 * parses this layout back. The method returns "succeed" after writing, or "fail" when an
 * SQLException or IOException is caught and printed.
 */
package tdh.frame.portal.service;

import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;

import javax.servlet.http.HttpServletResponse;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.XMLWriter;

import tdh.frame.common.DBUtils;
import tdh.frame.web.context.WebAppContext;

public class Exportxml {
	public XMLWriter writer = null;

	public String viewData(String tablenames, HttpServletResponse response) {
		String tableName = "";
		String sql = "select * from " + tableName;
		String issuc = "fail";
		Connection conn = null;
		Statement stmt = null;
		ResultSet rs = null;
		ResultSetMetaData rsmd = null;
		int rsc = 0;
		int j = 0;
		try {
			conn = WebAppContext.getFrameConn();
			// 设置dom4j的文档对象
			Document document = DocumentHelper.createDocument();

			// 增加根节点（总节点）
			Element tableElement = document.addElement("tables");

			// 增加数据表的描述信息
			Element names = tableElement.addElement("names");
			names.setText(tablenames);

			// 设置SQL执行环境
			stmt = conn.createStatement();
			// The list "false" selects no tables, so the output then holds only the names element.
			if (!tablenames.trim().equals("false")) {
				while (j < tablenames.split(",").length) {
					// 设置数据表的名称
					tableName = tablenames.split(",")[j];
					// Each name is checked against database metadata before it is concatenated
					// into the select.
					if (!isTableName(tableName, conn)) {
						throw new SQLException("Unknown table: " + tableName);
					}
					sql = "select * from " + tableName;
					rs = stmt.executeQuery(sql);
					rsmd = rs.getMetaData();
					rsc = rsmd.getColumnCount();
					Element friendsElement = tableElement
							.addElement(tableName);// 增加以表名命名的子节点

					friendsElement.addComment(tableName + "  xml");

					while (rs.next()) { // 生成每一条数据的xml存储
						Element friendElement = friendsElement.addElement("att_"
								+ tableName);
						for (int i = 0; i < rsc; i++) {
							Element idElement = friendElement.addElement("x"
									+ Integer.toString(i) + "_" + tableName);
							// A null value, or one that is exactly a single space, is written as
							// empty text; every other value is written through toString.
							if (!(rs.getObject(i + 1) + "").toString().equals(
									" ")
									&& rs.getObject(i + 1) != null) {
								idElement
										.setText((rs.getObject(i + 1).toString() + "")
												.toString());
							} else {
								idElement.setText("");
							}
						}
					}
					j++;
					// The result set is closed before the same Statement runs the next table's
					// query.
					rs.close();
				}
			}
			// 格式化输出格式
			OutputFormat format = OutputFormat.createPrettyPrint();

			// 可以设置生成的xml的中文编码
			format.setEncoding("gb2312");

			// 把节点输出到文件流，响应HttpServletResponse getOutputStream()
			writer = new XMLWriter(response.getOutputStream(), format);

			// 开始写入，write方法中包含上面创建的DOM对象
			writer.write(document);

			writer.close();
			issuc = "succeed";
		} catch (SQLException err) {
			err.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (writer != null) {
					writer.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			DBUtils.close(conn, stmt, rs);
		}
		return issuc;
	}

	/**
	 * Scans every table the metadata lists and accepts a case-insensitive match on the bare name
	 * or on schema.name, so "hr.emp" matches table EMP in schema HR.
	 */
	private static boolean isTableName(String tableName, Connection conn)
			throws SQLException {
		ResultSet rs = conn.getMetaData().getTables(null, null, "%", null);
		try {
			while (rs.next()) {
				String name = rs.getString("TABLE_NAME");
				String schema = rs.getString("TABLE_SCHEM");
				if (tableName.equalsIgnoreCase(name)
						|| (schema != null && tableName
								.equalsIgnoreCase(schema + "." + name))) {
					return true;
				}
			}
		} finally {
			rs.close();
		}
		return false;
	}
}
