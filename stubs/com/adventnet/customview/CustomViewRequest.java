/*
 * Stand-in for the framework's custom view request (com.adventnet.customview.CustomViewRequest),
 * which cannot be had: the query a view shows.
 */
package com.adventnet.customview;

import com.adventnet.ds.query.SelectQuery;

public class CustomViewRequest {

	private SelectQuery selectQuery;

	public CustomViewRequest(SelectQuery selectQuery) {
		this.selectQuery = selectQuery;
	}

	public SelectQuery getSelectQuery() {
		return selectQuery;
	}
}
