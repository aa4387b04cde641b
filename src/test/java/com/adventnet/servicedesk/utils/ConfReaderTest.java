/*
 * Exercises the configuration lookups and the request list query against a database that is reset
 * before each test. The seed holds users, two categories, a technician owning category 20 and a
 * second priority. Default IDs come from the definition tables, and search-column values come from
 * the table that a SearchTable row names. The request list is read by handing the query to
 * SelectQueryUtil and walking the rows of the table model it returns.
 */
package com.adventnet.servicedesk.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.adventnet.model.table.CVTableModel;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.servicedesk.TestDatabase;
import com.adventnet.servicedesk.query.util.SelectQueryUtil;

import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The configuration lookups and the shared request list, from rows in MariaDB.
 */
public class ConfReaderTest {

	private ConfReader conf;

	@BeforeEach
	public void setUp() throws Exception {
		TestDatabase.reset();
		TestDatabase.sql("INSERT INTO AaaUser VALUES (50, 'Tina Tech'), (60, 'Rita Req'), (61, 'Ian Idle')",
				"INSERT INTO CategoryDefinition (CATEGORYID, CATEGORYNAME) VALUES (20, 'Network'), (21, 'Accounts')",
				"INSERT INTO Category_Technician VALUES (20, 50)",
				"INSERT INTO PriorityDefinition (PRIORITYID, PRIORITYNAME) VALUES (2, 'High')");
		// Taken after the reset so it reads the freshly seeded rows.
		conf = ConfReader.getInstance();
	}

	@Test
	public void defaultsAndCategoryOwner() throws Exception {
		// Moving row 1 to ID 4 keeps its name, so getting 4 back shows the email mode and default
		// status are found in the table, not fixed at 1; the added Phone row at ID 2 must not be
		// picked.
		TestDatabase.sql("UPDATE ModeDefinition SET MODEID = 4 WHERE MODEID = 1", "INSERT INTO ModeDefinition (MODEID, MODENAME) VALUES (2, 'Phone')",
				"UPDATE StatusDefinition SET STATUSID = 5 WHERE STATUSID = 1");
		assertEquals(4, conf.getEmailModeID());
		assertEquals(5, conf.getDefaultStatusID());
		assertEquals(1, conf.getDefaultPriorityID());
		assertEquals(1, conf.getDefaultCategoryID());
		assertEquals(1, conf.getDefaultLevelID());
		assertEquals(50, conf.getOwnerForCategory(20));
		// Category 21 has no Category_Technician row, so its owner is null.
		assertNull(conf.getOwnerForCategory(21));
	}

	@Test
	public void searchColumnsAndTheirPossibleValues() throws Exception {
		TestDatabase.sql("INSERT INTO SearchTable VALUES (5, 'Priority', 'PriorityDefinition', 'PRIORITYID', 'PRIORITYNAME'), (6, 'Owner', null, null, null)");
		// Column IDs come back as Long keys mapped to their display names.
		assertEquals(Map.of(5L, "Priority", 6L, "Owner"), conf.getSearchTableColumnIdVsColumnDisplayName());
		// The values come from the table and columns named in row 5: the seeded Normal at 1 plus
		// High at 2, keyed by Integer.
		assertEquals(Map.of(1, "Normal", 2, "High"), conf.getPossibleValueList(5L));
		// Row 6 names no table or columns, so the lookup fails with DataAccessException.
		assertThrows(DataAccessException.class, () -> conf.getPossibleValueList(6L));
	}

	@Test
	public void sharedRequestListNewestFirst() throws Exception {
		TestDatabase.sql("INSERT INTO WorkOrder (WORKORDERID, REQUESTERID, CREATEDTIME, TITLE) VALUES (1, 60, 1000, 'Printer jam'),"
						+ " (2, 61, 2000, 'No mail'), (3, 60, 3000, 'Lost key'), (4, 60, 4000, 'No states')",
				"INSERT INTO WorkOrderStates (WORKORDERID, CATEGORYID, OWNERID) VALUES (1, 20, 50), (2, null, null), (3, 1, 50)");
		CVTableModel model = SelectQueryUtil.getInstance().getTableModel(conf.getWorkOrderSelectQuery());
		String rows = "";
		for (int i = 0; i < model.getRowCount(); i++) {
			Map row = model.getRow(i);
			rows += row.get("WOID") + "|" + row.get("Requester") + "|" + row.get("CreatedDate") + "|" + row.get("Category") + "|"
					+ row.get("Owner") + "|" + row.get("Title") + "; ";
		}
		// Work order 4 has no states row and is left out, while 2, with null category and owner,
		// stays with nulls. Rows run newest CREATEDTIME first, and category 1 shows as the seeded
		// General.
		assertEquals("3|Rita Req|3000|General|Tina Tech|Lost key; 2|Ian Idle|2000|null|null|No mail; 1|Rita Req|1000|Network|Tina Tech|Printer jam; ", rows);
	}
}
