/*
 * Checks SelectQueryUtil's named request views, request counts, report SQL, status lookups and
 * join models against nine seeded work orders, mostly by the ordered ids they return. setUp
 * reseeds the fixture, signs in as system and takes the util, and signOut clears the sign-in after
 * each test. The helpers ids, view and requests reduce a query to a comma-separated list of its
 * WOID column.
 */
package com.adventnet.servicedesk.query.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.adventnet.authentication.util.AuthenticationUtil;
import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.SortColumn;
import com.adventnet.model.table.CVTableModel;
import com.adventnet.persistence.Database;
import com.adventnet.servicedesk.TestDatabase;
import com.adventnet.servicedesk.utils.DBUtilities;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Stream;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The request list views, counts, report summaries, status lookups and report join skeletons of
 * SelectQueryUtil, on requests 1-9: 5 is a reply threaded under 1; technicians Tina (10) and Vic
 * (12, role ViewQueueReq, queue Field), requester Rob (11); status 4 Resolved is closed too.
 */
public class RequestViewsTest {

	private SelectQueryUtil util;

	@BeforeEach
	public void setUp() throws Exception {
		TestDatabase.reset();
		// Owner 10 has requests 1, 3, 4, 5 and 9, owner 12 has 7, and 2, 6 and 8 are unowned.
		// Status 2 (on hold) is on 3, status 3 (closed) is on 4 and status 4 (resolved) is on 9;
		// the rest are open. ISOVERDUE is set on 2, 3 and 5. Requester 11 raised 1 to 5 and 9, and
		// 12 raised 6. Request 5 is threaded under 1, so views that list thread heads leave it
		// out. Queue 100 holds 1, 4, 5, 8 and 9, and queue 101 holds 2.
		TestDatabase.sql("INSERT INTO AaaUser (USER_ID, FIRST_NAME) VALUES (10, 'Tina Tech'), (11, 'Rob Reader'), (12, 'Vic Viewer')",
				"INSERT INTO AaaLogin (LOGIN_ID, USER_ID, NAME) VALUES (10, 10, 'tina'), (11, 11, 'rob'), (12, 12, 'vic')",
				"INSERT INTO AaaAccount (ACCOUNT_ID, LOGIN_ID) VALUES (12, 12)",
				"INSERT INTO AaaRole (ROLE_ID, NAME) VALUES (3, 'ViewQueueReq')",
				"INSERT INTO AaaAuthorizedRole (ACCOUNT_ID, ROLE_ID) VALUES (12, 3)",
				"INSERT INTO AaaContactInfo (CONTACTINFO_ID, EMAILID) VALUES (11, 'rob@example.com')",
				"INSERT INTO AaaUserContactInfo (USER_ID, CONTACTINFO_ID) VALUES (11, 11)",
				"INSERT INTO StatusDefinition (STATUSID, STATUSNAME, ISPENDING) VALUES (4, 'Resolved', FALSE)",
				"INSERT INTO PriorityDefinition (PRIORITYID, PRIORITYNAME) VALUES (2, 'High')",
				"INSERT INTO LevelDefinition (LEVELID, LEVELNAME) VALUES (2, 'Tier 2')",
				"INSERT INTO CategoryDefinition (CATEGORYID, CATEGORYNAME) VALUES (2, 'Network')",
				"INSERT INTO ModeDefinition (MODEID, MODENAME) VALUES (2, 'Phone')",
				"INSERT INTO DepartmentDefinition (DEPTID, DEPTNAME) VALUES (5, 'Finance')",
				"INSERT INTO QueueDefinition (QUEUEID, QUEUENAME) VALUES (100, 'Desk'), (101, 'Field')",
				"INSERT INTO Queue_Technician (QUEUEID, TECHNICIANID) VALUES (100, 10), (101, 10), (101, 12)",
				"INSERT INTO WorkOrder (WORKORDERID, REQUESTERID, DUEBYTIME, TITLE, MODEID, DEPTID) VALUES (1, 11, 1500, 'Printer jam', 2, NULL),"
						+ " (2, 11, 500, 'Disk full', 1, NULL), (3, 11, 1800, 'VPN down', 2, NULL), (4, 11, 1200, 'Mail bounced', 1, NULL),"
						+ " (5, 11, 1500, 'Printer jam again', 2, NULL), (6, 12, 3000, 'New laptop', 1, 5), (7, 1, 2500, 'Badge', 1, NULL),"
						+ " (8, 1, 9000, 'Projector', 1, NULL), (9, 11, 1600, 'Toner', 1, NULL)",
				"INSERT INTO WorkOrderStates (WORKORDERID, OWNERID, STATUSID, PRIORITYID, LEVELID, CATEGORYID, ISOVERDUE) VALUES (1, 10, 1, 2, 2, 2, 0), (2, NULL, 1, 2, 1, 1, 1), (3, 10, 2, 1, 1, 2, 1),"
						+ " (4, 10, 3, 1, 1, 1, 0), (5, 10, 1, 2, 2, 2, 1), (6, NULL, 1, 1, 1, 1, 0), (7, 12, 1, 1, 1, 1, 0),"
						+ " (8, NULL, 1, 1, 1, 1, 0), (9, 10, 4, 1, 1, 1, 0)",
				"INSERT INTO WorkOrder_Threaded VALUES (1, 1), (2, 2), (3, 3), (4, 4), (5, 1), (6, 6), (7, 7), (8, 8), (9, 9)",
				"INSERT INTO WorkOrder_Queue VALUES (1, 100), (2, 101), (4, 100), (5, 100), (8, 100), (9, 100)");
		AuthenticationUtil.signIn("system");
		util = SelectQueryUtil.getInstance();
	}

	@AfterEach
	public void signOut() throws Exception {
		AuthenticationUtil.signIn(null);
	}

	private String ids(SelectQuery query) throws Exception {
		CVTableModel model = util.getTableModel(query);
		// Reads WOID from each row, so the query must select a column aliased WOID; the list [9,
		// 4] becomes 9,4.
		List ids = new ArrayList();
		for (int i = 0; i < model.getRowCount(); i++) {
			ids.add(model.getRow(i).get("WOID"));
		}
		return ids.toString().replaceAll("[\\[\\] ]", "");
	}

	/** The request ids the view shows, in order; values as key, value pairs. */
	private String view(String name, Object... values) throws Exception {
		HashMap map = new HashMap();
		// values must come in key, value pairs, because an odd count reads past the end of the
		// array.
		for (int i = 0; i < values.length; i += 2) {
			map.put(values[i], values[i + 1]);
		}
		return ids(util.getSelectQuery(name, map));
	}

	/** The ids of the requests getModelForRequests joins that the criteria keep, newest first. */
	private String requests(Criteria criteria) throws Exception {
		// getModelForRequests carries only the joins, so the id column under alias WO1 and a
		// descending sort are added here. Unlike the views, it keeps thread replies such as 5.
		SelectQueryImpl query = util.getModelForRequests();
		Column id = new Column("WO1", "WORKORDERID", "WOID");
		query.addSelectColumn(id);
		query.addSortColumn(new SortColumn(id, false));
		query.setCriteria(criteria);
		return ids(query);
	}

	@Test
	public void allRequestsShowsThreadHeadsWithTheirColumns() throws Exception {
		// Nine requests minus the reply 5 give 8 rows, newest first, so 9 is row 0 and 1 is row 7.
		CVTableModel model = util.getTableModel(util.getSelectQuery("All_Requests", new HashMap()));
		assertEquals(8, model.getRowCount());
		assertEquals(9L, model.getRow(0).get("WOID"));
		HashMap row = model.getRow(7);
		assertEquals(List.of(1L, "Printer jam", "Rob Reader", "Network", "Tina Tech", 1500L, "Desk", "Open", "High", "Tier 2", "Phone"),
				Stream.of("RequestID", "Title", "Requester", "Category", "Owner", "DueBy", "Group", "Status", "Priority", "Level", "Mode")
						.map(row::get).toList());
	}

	@Test
	public void systemViewsFilterByStatusDueTimeAndOwner() throws Exception {
		// Completed means the statuses that are not pending: Closed on 4 and Resolved on 9.
		// Closed_System keeps only Closed, and pending takes every other thread head. Overdue
		// follows the ISOVERDUE flag, giving 2 and 3 because 5 is a reply.
		assertEquals("9,4", view("All_Completed"));
		assertEquals("8,7,6,3,2,1", view("All_Pending"));
		assertEquals("3,2", view("Overdue_System"));
		// This view keeps pending requests due in the 1000 to 2000 window: 1 at 1500 and 3 at
		// 1800. Requests 4 and 9 fall inside the window but are done, and 2 at 500 is outside it.
		assertEquals("3,1", view("Overdue_System_Today", "CURRENTTIME", 1000L, "ENDTIME", 2000L));
		assertEquals("8,7,6,2,1", view("Open_System"));
		assertEquals("3", view("Onhold_System"));
		assertEquals("4", view("Closed_System"));
		assertEquals("8,6,2", view("Unassigned_System"));
		// Open requests owned by 10 (request 1), plus open unassigned ones (8, 6 and 2).
		assertEquals("8,6,2,1", view("MyOpen_Or_Unassigned", "USER_ID", 10L));
	}

	@Test
	public void userViewsShowTheOwnersAndRequesterViewsTheRequestersRequests() throws Exception {
		// User views narrow the system views to owner 10, so the 1000 to 1700 window keeps 1 at
		// 1500 but not 3 at 1800. Requester views narrow to requester 11, whose thread heads are
		// 1, 2, 3, 4 and 9.
		assertEquals("9,4", view("All_Completed_User", "USER_ID", 10L));
		assertEquals("1", view("Due_Today_User", "USER_ID", 10L, "CURRENTTIME", 1000L, "ENDTIME", 1700L));
		assertEquals("3,1", view("All_Pending_User", "USER_ID", 10L));
		assertEquals("3", view("Overdue_User", "USER_ID", 10L));
		assertEquals("3", view("Onhold_User", "USER_ID", 10L));
		assertEquals("4", view("Closed_User", "USER_ID", 10L));
		assertEquals("1", view("Open_User", "USER_ID", 10L));
		assertEquals("2,1", view("OPEN_Requester", "USER_ID", 11L));
		assertEquals("3", view("ONHOLD_Requester", "USER_ID", 11L));
		assertEquals("3,2,1", view("All_Pending_Requester", "USER_ID", 11L));
		assertEquals("9,4", view("all_completed_Requester", "USER_ID", 11L));
		assertEquals("4", view("Closed_Requester", "USER_ID", 11L));
		assertEquals("9,4,3,2,1", view("All_Requester", "USER_ID", 11L));
	}

	@Test
	public void queueViewsShowPendingRequestsOfTheirQueues() throws Exception {
		// Desk_QUEUE keeps the pending heads of queue 100: 8 and 1, since 4 and 9 are done and 5
		// is a reply. ALL_QUEUE covers both queues of technician 10, which adds 2.
		assertEquals("8,1", view("Desk_QUEUE", "QUEUEID", 100L));
		assertEquals("8,2,1", view("ALL_QUEUE", "USER_ID", 10L));
	}

	@Test
	public void searchMatchesAnyListedColumnIgnoringCaseOrTheRequestId() throws Exception {
		// PRINTER matches the title of 1 (its reply 5 is hidden), field matches the queue name of
		// 2, ROB@example matches the requester email on all of Rob's heads, and 4 matches the
		// request id.
		assertEquals("1", view("SearchNWorkOrder", "SearchStr", "PRINTER"));
		assertEquals("2", view("SearchNWorkOrder", "SearchStr", "field"));
		assertEquals("9,4,3,2,1", view("SearchNWorkOrder", "SearchStr", "ROB@example"));
		assertEquals("4", view("SearchNWorkOrder", "SearchStr", "4"));
	}

	@Test
	public void viewQueueReqCallerSeesItsQueuesOwnedAndRaisedRequestsOnly() throws Exception {
		// vic holds ViewQueueReq and sits in queue Field, so he sees 2 from that queue, 7 which he
		// owns and 6 which he raised. Leaving the queue drops 2.
		AuthenticationUtil.signIn("vic");
		assertEquals("7,6,2", view("All_Requests"));
		assertEquals("6,2", view("Unassigned_System"));
		TestDatabase.sql("DELETE FROM Queue_Technician WHERE TECHNICIANID = 12");
		assertEquals("7,6", view("All_Requests"));
	}

	@Test
	public void viewsShowAtMostTwentyFiveNewestFirst() throws Exception {
		// MariaDB's sequence table seq_100_to_129 yields 100 to 129, adding 30 open thread heads.
		// With 35 open in all, the view keeps the 25 highest ids, 129 down to 105.
		TestDatabase.sql("INSERT INTO WorkOrder (WORKORDERID) SELECT seq FROM seq_100_to_129",
				"INSERT INTO WorkOrderStates (WORKORDERID, STATUSID) SELECT seq, 1 FROM seq_100_to_129",
				"INSERT INTO WorkOrder_Threaded SELECT seq, seq FROM seq_100_to_129");
		String shown = view("Open_System");
		assertEquals(25, shown.split(",").length);
		assertTrue(shown.startsWith("129,128,") && shown.endsWith(",106,105"), shown);
	}

	@Test
	public void requestCountsCountTheThreadHeadsALoginRaised() throws Exception {
		// Rob's heads are 1, 2, 3, 4 and 9. Open counts 1, 2 and the on-hold 3; closed counts 4
		// and the resolved 9; total counts all five. OVERDUE_REQUEST is expected to return null.
		assertEquals(3L, util.getRequestCount("OPEN_REQUEST", "rob"));
		assertEquals(2L, util.getRequestCount("CLOSED_REQUEST", "rob"));
		assertEquals(5L, util.getRequestCount("TOTAL_REQUEST", "rob"));
		assertNull(util.getRequestCount("OVERDUE_REQUEST", "rob"));
	}

	@Test
	public void reportSqlCountsOpenOnholdAndOverduePerDimension() throws Exception {
		// Each row holds a name, then the OPEN, OnHold and OVERDUE counts over thread heads. For
		// Tina, 1 is open, 3 is on hold and overdue, 4 and 9 are done, and 5 is a reply, giving
		// 1/1/1. The unowned 2, 6 and 8 give 3/0/1.
		String[][] expected = {{"AaaUser", "{Tina Tech=1/1/1, Vic Viewer=1/0/0, null=3/0/1}"},
				{"CategoryDefinition", "{General=4/0/1, Network=1/1/1}"}, {"LevelDefinition", "{Tier 1=4/1/2, Tier 2=1/0/0}"},
				{"PriorityDefinition", "{High=2/0/1, Normal=3/1/1}"}, {"ModeDefinition", "{E-Mail=4/0/1, Phone=1/1/1}"}};
		for (String[] e : expected) {
			Map counts = new TreeMap();
			try (Connection c = Database.getConnection(); Statement st = c.createStatement();
					ResultSet rs = st.executeQuery(util.getSQLStringForReportType(e[0]))) {
				while (rs.next()) {
					// A null name in the first column becomes the key null, and the TreeMap sorts
					// the keys so the string is stable.
					counts.put(String.valueOf(rs.getString(1)), rs.getLong("OPEN") + "/" + rs.getLong("OnHold") + "/" + rs.getLong("OVERDUE"));
				}
			}
			assertEquals(e[1], counts.toString(), e[0]);
		}
		assertEquals("", util.getSQLStringForReportType("SLADefinition"));
	}

	@Test
	public void statusLookupsMapIdsToNamesByType() throws Exception {
		Map all = Map.of(1, "Open", 2, "Onhold", 3, "Closed", 4, "Resolved");
		// Statuses 1 Open, 2 Onhold and 3 Closed come from the reset state. pending takes the
		// ISPENDING statuses and closed takes the rest. The type is trimmed and matched ignoring
		// case, and all or null returns every status.
		assertEquals(Map.of(1, "Open", 2, "Onhold"), SelectQueryUtil.getStatusByType("pending"));
		assertEquals(Map.of(3, "Closed", 4, "Resolved"), SelectQueryUtil.getStatusByType(" Closed "));
		assertEquals(Map.of(2, "Onhold"), SelectQueryUtil.getStatusByType("ONHOLD"));
		assertEquals(all, SelectQueryUtil.getStatusByType("all"));
		assertEquals(all, SelectQueryUtil.getStatusByType(null));
		assertEquals(4, util.getStatusID("Resolved"));
		assertNull(util.getStatusID("Waiting"));
	}

	@Test
	public void statusMapsAreCachedUntilStatusDefinitionIsWritten() throws Exception {
		assertEquals(Map.of(2, "Onhold"), SelectQueryUtil.getStatusByType("onhold"));
		// A write made over JDBC goes around the cache, so the old name stays.
		try (Connection c = Database.getConnection(); Statement st = c.createStatement()) {
			st.execute("UPDATE StatusDefinition SET STATUSNAME = 'Paused' WHERE STATUSID = 2");
		}
		assertEquals(Map.of(2, "Onhold"), SelectQueryUtil.getStatusByType("onhold"));
		// An insert through DBUtilities refreshes the cache, so the rename now shows. Parked,
		// which is pending with STATUSSTOPCLOCK set, joins the on-hold map as id 5.
		DBUtilities.getInstance().insertRecord("StatusDefinition",
				new Hashtable(Map.of("STATUSNAME", "Parked", "ISPENDING", true, "STATUSSTOPCLOCK", true)));
		assertEquals(Map.of(2, "Paused", 5, "Parked"), SelectQueryUtil.getStatusByType("onhold"));
	}

	@Test
	public void statusCriteriaKeepTheRequestsOfThoseStatuses() throws Exception {
		assertEquals("9,4", requests(util.getStatusCriteria("closed")));
		// The open criteria keep reply 5 as well, because getModelForRequests does not drop
		// replies.
		assertEquals("8,7,6,5,3,2,1", requests(util.getOpenRequestCriteria("WOS1", "STATUSID")));
		assertEquals("9,4", requests(util.getClosedRequestCriteria("WOS1", "STATUSID")));
		// With every status pending there is no closed status, so both closed criteria are null;
		// with no status pending, the open criteria are null.
		TestDatabase.sql("UPDATE StatusDefinition SET ISPENDING = TRUE");
		assertNull(util.getClosedRequestCriteria("WOS1", "STATUSID"));
		assertNull(util.getStatusCriteria("closed"));
		TestDatabase.sql("UPDATE StatusDefinition SET ISPENDING = FALSE");
		assertNull(util.getOpenRequestCriteria("WOS1", "STATUSID"));
	}

	@Test
	public void requestModelJoinsUnderItsAliases() throws Exception {
		TestDatabase.sql("INSERT INTO SLADefinition (SLAID, SLANAME) VALUES (1, 'Gold')", "UPDATE WorkOrder SET SLAID = 1 WHERE WORKORDERID = 1",
				"INSERT INTO WorkOrder_Fields (WORKORDERID, UDF_CHAR1) VALUES (1, 'Floor 3')");
		SelectQueryImpl query = util.getModelForRequests();
		// Each alias is the dotted name, read back as the row key. Judging by the expected names,
		// AU3 is the requester and AU4 the owner.
		String[] columns = {"WO1.WORKORDERID", "PD.PRIORITYNAME", "STAT.STATUSNAME", "CD2.CATEGORYNAME", "AU3.FIRST_NAME", "AU4.FIRST_NAME",
				"DEP1.DEPTNAME", "SLA.SLANAME", "WOF1.UDF_CHAR1", "WorkOrder_Threaded.THD_WOID"};
		for (String c : columns) {
			query.addSelectColumn(new Column(c.split("\\.")[0], c.split("\\.")[1], c));
		}
		query.addSortColumn(new SortColumn(new Column("WO1", "WORKORDERID"), true));
		CVTableModel model = util.getTableModel(query);
		// All nine rows come back even though most requests have no SLA, department or fields row.
		// Row 0 is request 1 under the ascending sort, and DEP1 is skipped in its check because
		// request 1 has no department.
		assertEquals(9, model.getRowCount());
		assertEquals(List.of(1L, "High", "Open", "Network", "Rob Reader", "Tina Tech", "Gold", "Floor 3"),
				Stream.of(0, 1, 2, 3, 4, 5, 7, 8).map(i -> model.getRow(0).get(columns[i])).toList());
		// Row 2 is request 3, and row 5 is request 6, which is unowned and was raised by Vic in
		// Finance. Row 4 is reply 5, whose thread head is 1.
		assertEquals(List.of("Normal", "Onhold"), List.of(model.getRow(2).get("PD.PRIORITYNAME"), model.getRow(2).get("STAT.STATUSNAME")));
		assertEquals(List.of("Finance", "Vic Viewer"), List.of(model.getRow(5).get("DEP1.DEPTNAME"), model.getRow(5).get("AU3.FIRST_NAME")));
		assertNull(model.getRow(5).get("AU4.FIRST_NAME"));
		assertEquals(1L, model.getRow(4).get("WorkOrder_Threaded.THD_WOID"));
	}

	@Test
	public void costAssetAndWorkstationModelsJoinUnderTheirAliases() throws Exception {
		TestDatabase.sql("INSERT INTO RequestCharges (REQUESTCHARGEID, WORKORDERID, AMOUNT) VALUES (1, 1, 12.5)",
				"INSERT INTO RCTechnicianIDs VALUES (1, 10)", "INSERT INTO ComponentType (COMPONENTTYPEID, COMPONENTTYPENAME) VALUES (1, 'Laptop')",
				"INSERT INTO ComponentDefinition (COMPONENTID, COMPONENTNAME, COMPONENTTYPEID) VALUES (1, 'Latitude', 1)",
				"INSERT INTO AssetDetails (ASSETID, ASSETNAME, COMPONENTID) VALUES (1, 'PC-01', 1), (2, 'Spare', NULL)",
				"INSERT INTO SystemInfo (WORKSTATIONID, WORKSTATIONNAME) VALUES (1, 'WS-1')");
		// One charge gives one row. Judging by the expected names, AU1 is the technician through
		// RCTechnicianIDs and AU2 is the work order's requester.
		SelectQueryImpl cost = util.getModelForCostRequests();
		String[] columns = {"RequestCharges.AMOUNT", "AU1.FIRST_NAME", "AU2.FIRST_NAME", "CategoryDefinition.CATEGORYNAME",
				"WorkOrderStates.STATUSID", "ASSETDET.ASSETNAME", "COMPDEF.COMPONENTNAME", "COMPTYPE.COMPONENTTYPENAME"};
		// Only the first five columns go on the cost model; the last three are for the asset model
		// below.
		for (int i = 0; i < 5; i++) {
			cost.addSelectColumn(new Column(columns[i].split("\\.")[0], columns[i].split("\\.")[1], columns[i]));
		}
		CVTableModel model = util.getTableModel(cost);
		assertEquals(1, model.getRowCount());
		assertEquals(List.of(12.5, "Tina Tech", "Rob Reader", "Network", 1), Stream.of(columns).limit(5).map(model.getRow(0)::get).toList());
		SelectQueryImpl assets = util.getModelForAssets();
		for (int i = 5; i < 8; i++) {
			assets.addSelectColumn(new Column(columns[i].split("\\.")[0], columns[i].split("\\.")[1], columns[i]));
		}
		assets.addSortColumn(new SortColumn(new Column("ASSETDET", "ASSETID"), true));
		model = util.getTableModel(assets);
		// Asset 2 has no component, yet it is listed with a null product and type.
		assertEquals("[[PC-01, Latitude, Laptop], [Spare, null, null]]", model.getDataVector().toString());
		SelectQueryImpl workstations = util.getModelForWorkstations();
		workstations.addSelectColumn(new Column("SYSINF", "WORKSTATIONNAME"));
		assertEquals("WS-1", util.getTableModel(workstations).getRow(0).get("WORKSTATIONNAME"));
	}
}
