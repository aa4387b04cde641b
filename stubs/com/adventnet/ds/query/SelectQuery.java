/*
 * Stand-in for the framework's select query (com.adventnet.ds.query.SelectQuery), which cannot be
 * had: the members its callers use.
 */
package com.adventnet.ds.query;

import java.util.List;

public interface SelectQuery {

	void addSelectColumn(Column column);

	List getSelectColumns();

	void addJoin(Join join);

	void addSortColumn(SortColumn sortColumn);

	void setRange(Range range);

	void setCriteria(Criteria criteria);

	Criteria getCriteria();

	/** The table that the query names under alias, the alias itself when none. */
	String getTableName(String alias);

	/** The MariaDB SQL of the query; its values are appended to params in order. */
	String toSQL(List params);
}
