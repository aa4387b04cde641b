/*
 * Stand-in for the framework's custom view bean (com.adventnet.customview.ejb.EJBRemoteCustomViewManager),
 * which cannot be had: runs a view's query on MariaDB and gives its rows as a CVTableModel.
 */
package com.adventnet.customview.ejb;

import com.adventnet.customview.CustomViewManager;
import com.adventnet.customview.CustomViewRequest;
import com.adventnet.customview.ViewData;
import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.model.table.CVTableModel;
import com.adventnet.persistence.Database;

import java.util.Iterator;
import java.util.List;

public class EJBRemoteCustomViewManager implements CustomViewManager {

	EJBRemoteCustomViewManager() {
	}

	public ViewData getData(CustomViewRequest request) throws Exception {
		SelectQuery query = request.getSelectQuery();
		List columns = query.getSelectColumns();
		CVTableModel model = new CVTableModel();
		for (int i = 0; i < columns.size(); i++) {
			model.addColumn(((Column) columns.get(i)).getDisplayName());
		}
		for (Iterator it = Database.select(query).iterator(); it.hasNext();) {
			model.addRow((Object[]) it.next());
		}
		return new ViewData(model);
	}
}
