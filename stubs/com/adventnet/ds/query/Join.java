/*
 * Stand-in for the framework's query join (com.adventnet.ds.query.Join), which cannot be had. The
 * ON clause pairs the base columns, under the base alias, with the referenced columns, under the
 * referenced alias; without aliases the table names serve.
 */
package com.adventnet.ds.query;

public class Join {

	public static final int LEFT_JOIN = 1;
	public static final int INNER_JOIN = 2;

	private String referencedTable;
	private String[] baseColumns;
	private String[] referencedColumns;
	private String baseAlias;
	private String referencedAlias;
	private int joinType;

	public Join(String baseTable, String referencedTable, String[] baseColumns, String[] referencedColumns, int joinType) {
		this(baseTable, referencedTable, baseColumns, referencedColumns, baseTable, referencedTable, joinType);
	}

	public Join(String baseTable, String referencedTable, String[] baseColumns, String[] referencedColumns,
			String baseAlias, String referencedAlias, int joinType) {
		this.referencedTable = referencedTable;
		this.baseColumns = baseColumns;
		this.referencedColumns = referencedColumns;
		this.baseAlias = baseAlias;
		this.referencedAlias = referencedAlias;
		this.joinType = joinType;
	}

	public String getReferencedTable() {
		return referencedTable;
	}

	public String getReferencedAlias() {
		return referencedAlias;
	}

	String toSQL() {
		StringBuilder sql = new StringBuilder(joinType == INNER_JOIN ? " INNER JOIN " : " LEFT JOIN ");
		sql.append('`').append(referencedTable).append("` `").append(referencedAlias).append("` ON ");
		for (int i = 0; i < baseColumns.length; i++) {
			if (i > 0) {
				sql.append(" AND ");
			}
			sql.append('`').append(baseAlias).append("`.`").append(baseColumns[i]).append("` = `")
					.append(referencedAlias).append("`.`").append(referencedColumns[i]).append('`');
		}
		return sql.toString();
	}

	public String toString() {
		return toSQL();
	}
}
