/*
 * Imports the tables named in an uploaded XML document into the frame database inside one
 * transaction, replacing each table's rows. importxml reads a comma-separated table list and
 * checks each name with isTableName. For each table it learns the column order and numeric columns
 * from getColumnname and empties the table with beforeInsert. Each record's values are then joined
 * into one quoted string, which xmlInsert splits back with splitValues and binds as parameters.
 * Any SQLException rolls back every delete and insert, so the import is all or nothing.
 */
package tdh.frame.portal.service;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import tdh.frame.common.DBUtils;
import tdh.frame.web.context.WebAppContext;

public class Importxml {
	/**
	 * 主方法 ins:传输的流数据 return：最终返回的结果
	 */
	public String importxml(InputStream ins) {
		String tablename = "";
		Connection conn = null;
		String column = "";
		int count = 0;

		try {
			conn = WebAppContext.getFrameConn();
			// Auto-commit is off so each table's delete and its inserts commit together at the end
			// or are rolled back together.
			conn.setAutoCommit(false);// 设置为手工提交

			// 得到xml树形解析文档DOM类
			DocumentBuilderFactory factory = DocumentBuilderFactory
					.newInstance();
			// 禁止DOCTYPE与外部实体
			factory.setFeature(
					"http://apache.org/xml/features/disallow-doctype-decl",
					true);
			factory.setExpandEntityReferences(false);
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document doc = builder.parse(ins);// 传入输入流
			NodeList ntable = doc.getElementsByTagName("names");// 返回所有有names的节点
			// Only the first names element is read; its text is a list such as "users,roles", and
			// each entry is processed in that order.
			String temp2 = ntable.item(0).getFirstChild().getNodeValue();// 还回定义的相关表
			NodeList nl = null;

			for (int n = 0; n < temp2.split(",").length; n++) {
				count = 0;
				tablename = temp2.split(",")[n];
				// The name is later concatenated into delete, select and insert SQL, so it must
				// match a real table first.
				if (!isTableName(tablename, conn)) {
					throw new SQLException("Unknown table: " + tablename);
				}
				nl = doc.getElementsByTagName("att_" + tablename);
				// The column count comes from the first record's children whose names start with
				// "x". For example, x0_users, x1_users and whitespace #text nodes give count 2.
				for (int j = 0; nl.getLength() > 0
						&& j < nl.item(0).getChildNodes().getLength(); j++) {
					if (nl.item(0).getChildNodes().item(j).getNodeName()
							.substring(0, 1).equals("x")) {
						count++;
					}
				}
				column = getColumnname(tablename, conn);
				// The delete runs after the column list is read and before any insert, and is
				// undone by the rollback if a later step fails.
				beforeInsert(tablename, conn);
				for (int i = 0; i < nl.getLength(); i++) {
					StringBuffer toInsert = new StringBuffer("");
					for (int k = 0; k < count; k++) {
						String value = "";
						// The i-th xk_<table> element in document order is taken as record i's
						// k-th value, so values map to columns by position, not by name.
						Node node = doc.getElementsByTagName(
								"x" + Integer.toString(k) + "_" + tablename)
								.item(i).getFirstChild();
						if (node != null) {
							value = node.getNodeValue();
						}
						// Empty or missing text becomes '', which xmlInsert later stores as NULL
						// for numeric columns and as an empty string otherwise.
						if (value != null && !"".equals(value)) {
							toInsert.append(",'")
									.append(value.replace("'", "''"))
									.append("'");
						} else {
							toInsert.append(",''");
						}
					}
					String toInsert_str = toInsert.toString();
					toInsert_str = toInsert_str.substring(1,
							toInsert_str.length());
					xmlInsert(column, toInsert_str, tablename, conn);
				}
			}

			// Reached only after every listed table has been imported.
			conn.commit();
			return "succeed";
		} catch (SQLException e) {
			e.printStackTrace();
			try {
				conn.rollback();
				return "error";
			} catch (SQLException e1) {
				e1.printStackTrace();
				return "error";
			}
		} catch (IOException ioe) {
			ioe.printStackTrace();
			return "error";
		} catch (SAXException sae) {
			sae.printStackTrace();
			return "error";
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
			return "error";
		} finally {
			DBUtils.closeConnection(conn);
		}

	}

	private static boolean isTableName(String tablename, Connection conn)
			throws SQLException {
		// Matches are case-insensitive against either the bare table name or schema.name.
		ResultSet rs = conn.getMetaData().getTables(null, null, "%", null);
		try {
			while (rs.next()) {
				String name = rs.getString("TABLE_NAME");
				String schema = rs.getString("TABLE_SCHEM");
				if (tablename.equalsIgnoreCase(name)
						|| (schema != null && tablename
								.equalsIgnoreCase(schema + "." + name))) {
					return true;
				}
			}
		} finally {
			rs.close();
		}
		return false;
	}

	/**
	 * Reverses the quoting built in importxml. Commas inside quotes do not split, '' inside quotes
	 * becomes one quote, and the outer quotes are dropped. For example, 'a,b','it''s' gives
	 * ["a,b", "it's"].
	 */
	private static List<String> splitValues(String toinsert) {
		List<String> values = new ArrayList<String>();
		StringBuilder cur = new StringBuilder();
		boolean quoted = false;
		for (int i = 0; i < toinsert.length(); i++) {
			char c = toinsert.charAt(i);
			if (c == '\'') {
				if (quoted && i + 1 < toinsert.length()
						&& toinsert.charAt(i + 1) == '\'') {
					cur.append('\'');
					i++;
				} else {
					quoted = !quoted;
				}
			} else if (c == ',' && !quoted) {
				values.add(cur.toString());
				cur.setLength(0);
			} else {
				cur.append(c);
			}
		}
		// The last value is always added, so even an empty input gives one element.
		values.add(cur.toString());
		return values;
	}

	private void beforeInsert(String tablename, Connection conn) throws SQLException {
		PreparedStatement stmt = null;
		try {
			stmt = conn.prepareStatement("delete from " + tablename);
			stmt.executeUpdate();
		} catch (Exception e) {
			e.printStackTrace();
			// Wrapping the error as SQLException makes importxml roll back instead of committing a
			// partly emptied import.
			throw new SQLException(e);
		} finally {
			DBUtils.close(null, stmt, null);
		}
	}

	/**
	 * 得到数据表的字段名称（得到stmt方法，并进行分析数据表） tablename:表名 conn:数据库连接 return : 得到数据表的字段名
	 */
	public String getColumnname(String tablename, Connection conn) {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ResultSetMetaData rsmd = null;
		int rsc = 0;
		StringBuilder sb = new StringBuilder();
		try {
			// The query is run only to read column metadata; no rows are used.
			stmt = conn.prepareStatement("select * from " + tablename);
			rs = stmt.executeQuery();
			rsmd = rs.getMetaData();
			rsc = rsmd.getColumnCount();
			for (int i = 0; i < rsc; i++) {
				// Integer and decimal columns get an int_ prefix to mark them as numeric. For
				// example, ID integer and NAME varchar give "int_ID,NAME".
				if (rsmd.getColumnTypeName(i + 1).matches("(?i)int|integer|bigint|smallint")
						|| rsmd.getColumnTypeName(i + 1).equalsIgnoreCase("decimal")) {
					sb.append(",int_").append(rsmd.getColumnName(i + 1));
				} else {
					sb.append(",").append(rsmd.getColumnName(i + 1));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			DBUtils.close(null, stmt, rs);
		}
		// Drops the leading comma. If the metadata query failed, the result is an empty string.
		sb.delete(0, 1);
		return sb.toString();
	}

	/**
	 * xml导入数据（也就xml与数据库交互的方法）
	 * 
	 * @param columnname
	 *            ：数据表字段名
	 * @param toinsert
	 *            :拼接出来要导入的xml数据
	 * @param tablename
	 *            ：要导入的表名
	 * @param conn
	 */
	public void xmlInsert(String columnname, String toinsert,
			String tablename, Connection conn) throws SQLException {
		PreparedStatement stmt = null;
		String sql = "";
		String colname = columnname;

		String col_str = "";
		StringBuffer col = new StringBuffer("");
		String ins_str = "";
		StringBuffer ins = new StringBuffer("");
		List<String> allValues = splitValues(toinsert);
		// The column count, not the number of values, sets how many parameters are bound; any
		// extra values are ignored.
		int colCount = colname.split(",").length;
		String[] values = new String[colCount];
		boolean[] numeric = new boolean[colCount];

		for (int i = 0; i < colCount; i++) {
			values[i] = allValues.get(i);
			// Columns marked int_ are bound as numbers, and the prefix is removed to restore the
			// real column name.
			if (colname.split(",")[i].startsWith("int")) {
				numeric[i] = true;
				ins.append(",?");
				col.append(",")
						.append(colname.split(",")[i].replace("int_", ""));
			} else {
				ins.append(",?");
				col.append(",").append(colname.split(",")[i]);
			}
		}

		ins_str = ins.toString();
		ins_str = ins_str.substring(1, ins_str.length());
		col_str = col.toString();
		col_str = col_str.substring(1, col_str.length());
		// 拼接xml导入sql方法结束
		try {
			sql = "insert into " + tablename + "(" + col_str + ") "
					+ "values(" + ins_str + ")";
			stmt = conn.prepareStatement(sql);
			for (int i = 0; i < colCount; i++) {
				if (numeric[i]) {
					// Numeric values are trimmed. A blank one becomes a NUMERIC null, because new
					// BigDecimal("") would throw.
					if ("".equals(values[i].trim())) {
						stmt.setNull(i + 1, Types.NUMERIC);
					} else {
						stmt.setBigDecimal(i + 1,
								new BigDecimal(values[i].trim()));
					}
				} else {
					stmt.setString(i + 1, values[i]);
				}
			}
			stmt.executeUpdate();
		} catch (Exception e) {
			// Errors such as a non-numeric value in an int_ column become SQLException, so the
			// caller rolls back the whole import.
			throw new SQLException(e);
		} finally {
			DBUtils.close(null, stmt, null);
		}
	}
}
