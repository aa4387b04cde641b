/*
 * Stand-in for the framework's query criteria (com.adventnet.ds.query.Criteria), which cannot be
 * had. It renders MariaDB SQL with every value as a JDBC parameter. The comparators the callers
 * use: 0 equal, 2 match with * as the wildcard, 4 greater or equal, 5 greater, 7 less. A null
 * value compares with IS NULL, a Column value compares column with column.
 */
package com.adventnet.ds.query;

import java.util.List;

public class Criteria {

	private Column column;
	private Object value;
	private int comparator;
	private boolean caseSensitive;
	private String operator;
	private Criteria left;
	private Criteria right;

	public Criteria(Column column, Object value, int comparator) {
		this(column, value, comparator, true);
	}

	public Criteria(Column column, Object value, int comparator, boolean caseSensitive) {
		this.column = column;
		this.value = value;
		this.comparator = comparator;
		this.caseSensitive = caseSensitive;
	}

	private Criteria(String operator, Criteria left, Criteria right) {
		this.operator = operator;
		this.left = left;
		this.right = right;
	}

	public Criteria and(Criteria criteria) {
		return criteria == null ? this : new Criteria("AND", this, criteria);
	}

	public Criteria or(Criteria criteria) {
		return criteria == null ? this : new Criteria("OR", this, criteria);
	}

	public Criteria or(Column column, Object value, int comparator) {
		return or(new Criteria(column, value, comparator));
	}

	/** The table or alias the criteria's first column names. */
	public String getTableAlias() {
		return operator != null ? left.getTableAlias() : column.getTableAlias();
	}

	/** Appends this criteria's SQL to sql and its values to params. */
	public void toSQL(StringBuilder sql, List params) {
		if (operator != null) {
			sql.append('(');
			left.toSQL(sql, params);
			sql.append(' ').append(operator).append(' ');
			right.toSQL(sql, params);
			sql.append(')');
			return;
		}
		String col = column.toSQL();
		if (value == null) {
			sql.append(col).append(" IS NULL");
			return;
		}
		String val = "?";
		if (value instanceof Column) {
			val = ((Column) value).toSQL();
		}
		else if (comparator == 2) {
			params.add(value.toString().replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_")
					.replace('*', '%'));
		}
		else {
			params.add(value);
		}
		boolean text = value instanceof String || value instanceof Column;
		if (text && !caseSensitive) {
			col = "LOWER(" + col + ")";
			val = "LOWER(" + val + ")";
		}
		else if (value instanceof String) {
			val = "BINARY " + val;
		}
		switch (comparator) {
			case 0: sql.append(col).append(" = ").append(val); break;
			case 2: sql.append(col).append(" LIKE ").append(val); break;
			case 4: sql.append(col).append(" >= ").append(val); break;
			case 5: sql.append(col).append(" > ").append(val); break;
			case 7: sql.append(col).append(" < ").append(val); break;
			default: throw new IllegalArgumentException("Unknown comparator " + comparator);
		}
	}

	public String toString() {
		if (operator != null) {
			return "(" + left + " " + operator + " " + right + ")";
		}
		return column + " [" + comparator + "] " + value;
	}
}
