/*
 * Stand-in for the framework's select query (com.adventnet.ds.query.SelectQueryImpl), which cannot
 * be had. It builds MariaDB SQL: the select columns under generated labels c0, c1, ... (callers
 * read them back by position), the joins in the order added, the criteria with JDBC parameters,
 * GROUP BY, ORDER BY and the range.
 */
package com.adventnet.ds.query;

import java.util.ArrayList;
import java.util.List;

public class SelectQueryImpl implements SelectQuery {

	private Table table;
	private List selectColumns = new ArrayList();
	private List joins = new ArrayList();
	private List sortColumns = new ArrayList();
	private Range range;
	private Criteria criteria;
	private GroupByClause groupBy;

	public SelectQueryImpl(Table table) {
		this.table = table;
	}

	public void addSelectColumn(Column column) {
		selectColumns.add(column);
	}

	public List getSelectColumns() {
		return selectColumns;
	}

	public void addJoin(Join join) {
		joins.add(join);
	}

	public void addSortColumn(SortColumn sortColumn) {
		if (sortColumn != null) {
			sortColumns.add(sortColumn);
		}
	}

	public void setRange(Range range) {
		this.range = range;
	}

	public void setCriteria(Criteria criteria) {
		this.criteria = criteria;
	}

	public Criteria getCriteria() {
		return criteria;
	}

	public void setGroupByClause(GroupByClause groupBy) {
		this.groupBy = groupBy;
	}

	public String toSQL(List params) {
		StringBuilder sql = new StringBuilder("SELECT ");
		for (int i = 0; i < selectColumns.size(); i++) {
			Column column = (Column) selectColumns.get(i);
			if ("DISTINCT".equals(column.getFunction()) && i == 0) {
				sql.append("DISTINCT ");
			}
			sql.append(i > 0 ? ", " : "").append(column.toSQL()).append(" AS c").append(i);
		}
		sql.append(" FROM `").append(table.getTableName()).append("` `").append(table.getTableAlias()).append('`');
		for (int i = 0; i < joins.size(); i++) {
			sql.append(((Join) joins.get(i)).toSQL());
		}
		if (criteria != null) {
			sql.append(" WHERE ");
			criteria.toSQL(sql, params);
		}
		if (groupBy != null) {
			sql.append(groupBy.toSQL());
		}
		for (int i = 0; i < sortColumns.size(); i++) {
			sql.append(i > 0 ? ", " : " ORDER BY ").append(((SortColumn) sortColumns.get(i)).toSQL());
		}
		if (range != null) {
			sql.append(range.toSQL());
		}
		return sql.toString();
	}

	/** The table the query selects from, and the tables of its joins, by alias. */
	public String getTableName(String alias) {
		if (table.getTableAlias().equals(alias)) {
			return table.getTableName();
		}
		for (int i = 0; i < joins.size(); i++) {
			Join join = (Join) joins.get(i);
			if (join.getReferencedAlias().equals(alias)) {
				return join.getReferencedTable();
			}
		}
		return alias;
	}

	public String toString() {
		return toSQL(new ArrayList()) + (criteria != null ? " -- " + criteria : "");
	}
}
