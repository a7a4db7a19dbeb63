/*
 * 替代件：供应商库 tdh.framework.dao.springjdbc.JdbcTemplateExt 无法获得，按调用方所用成员编写的小型实现。
 * 一个带分页查询的 JdbcTemplate：startRow 为从 0 起的偏移，len 为页长（0 表示不分页）。
 * 与调用方所用的版本一样，按列取出的行是保持列顺序、不区分大小写的 ListOrderedMap。
 */
package tdh.framework.dao.springjdbc;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.map.ListOrderedMap;
import org.springframework.jdbc.core.ArgumentTypePreparedStatementSetter;
import org.springframework.jdbc.core.ColumnMapRowMapper;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.util.LinkedCaseInsensitiveMap;

public class JdbcTemplateExt extends org.springframework.jdbc.core.JdbcTemplate {

	@Override
	protected RowMapper<Map<String, Object>> getColumnMapRowMapper() {
		return new ColumnMapRowMapper() {
			@SuppressWarnings("unchecked")
			@Override
			protected Map<String, Object> createColumnMap(int columnCount) {
				return ListOrderedMap.decorate(new LinkedCaseInsensitiveMap<Object>(columnCount));
			}
		};
	}

	@SuppressWarnings("rawtypes")
	public List queryForListPage(String sql, int startRow, int len, RowMapper rowMapper) {
		return query(sql, new PageExtractor(startRow, len, columnMapper(rowMapper)));
	}

	@SuppressWarnings("rawtypes")
	public List queryForListPage(String sql, Object[] args, int[] argTypes, int startRow, int len, RowMapper rowMapper) {
		return query(sql, new ArgumentTypePreparedStatementSetter(args, argTypes), new PageExtractor(startRow, len, columnMapper(rowMapper)));
	}

	@SuppressWarnings("rawtypes")
	private RowMapper columnMapper(RowMapper rowMapper) {
		return rowMapper.getClass() == ColumnMapRowMapper.class ? getColumnMapRowMapper() : rowMapper;
	}

	@SuppressWarnings("rawtypes")
	private static class PageExtractor implements ResultSetExtractor<List> {
		private final int startRow;
		private final int len;
		private final RowMapper rowMapper;

		PageExtractor(int startRow, int len, RowMapper rowMapper) {
			this.startRow = Math.max(startRow, 0);
			this.len = len;
			this.rowMapper = rowMapper;
		}

		@SuppressWarnings("unchecked")
		public List extractData(ResultSet rs) throws SQLException {
			List list = new ArrayList();
			int row = 0;
			while (rs.next()) {
				if (row >= startRow && (len <= 0 || row < startRow + len))
					list.add(rowMapper.mapRow(rs, row));
				else if (len > 0 && row >= startRow + len)
					break;
				row++;
			}
			return list;
		}
	}
}
