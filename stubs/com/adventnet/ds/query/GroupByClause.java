/*
 * Stand-in for the framework's GROUP BY clause (com.adventnet.ds.query.GroupByClause), which
 * cannot be had: the columns to group on.
 */
package com.adventnet.ds.query;

import java.util.List;

public class GroupByClause {

	private List columns;

	public GroupByClause(List columns) {
		this.columns = columns;
	}

	String toSQL() {
		StringBuilder sql = new StringBuilder(" GROUP BY ");
		for (int i = 0; i < columns.size(); i++) {
			sql.append(i > 0 ? ", " : "").append(((Column) columns.get(i)).toSQL());
		}
		return sql.toString();
	}
}
