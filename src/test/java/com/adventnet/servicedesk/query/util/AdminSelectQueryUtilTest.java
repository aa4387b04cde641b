/*
 * Compares what AdminSelectQueryUtil's list builders return against one fixture seeded in setUp,
 * which resets the database first so rows one test adds never reach the next. Most checks call
 * getCVModel with a list key and read named columns. The rows helper flattens a model into one
 * string so each check is a single comparison, and run executes the bare queries that the
 * user-search methods return. One test clears the singleton fields by reflection to show that a
 * failed first build is not kept.
 */
package com.adventnet.servicedesk.query.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.adventnet.ds.query.SelectQuery;
import com.adventnet.model.table.CVTableModel;
import com.adventnet.servicedesk.TestDatabase;
import com.adventnet.servicedesk.utils.ResourcesUtil;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.StringJoiner;

import javax.naming.InitialContext;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The admin lists, notification definitions, price lists and user searches, from rows in MariaDB.
 */
public class AdminSelectQueryUtilTest {

	private AdminSelectQueryUtil admin;

	@BeforeEach
	public void setUp() throws Exception {
		TestDatabase.reset();
		// Of the two crew members, 51 is inactive, so only Tina is expected as a technician row;
		// of the other users only 60 is active, and 62 has no SDUser row. Orgs 1 and 2 are vendors
		// and 3 is not; of the vendors, only org 2 has contact info and a contact user. Only
		// department 1 has a head and a location.
		TestDatabase.sql("INSERT INTO AaaUser VALUES (50, 'Tina Tech'), (51, 'Otto Old'), (60, 'Rita Req'), (61, 'Ian Idle'), (62, 'Nora None'), (70, 'Carl Contact')",
				"INSERT INTO SDUser (USERID, STATUS) VALUES (50, 'ACTIVE'), (51, 'INACTIVE'), (60, 'ACTIVE'), (61, 'INACTIVE')",
				"INSERT INTO HelpDeskCrew VALUES (50), (51)",
				"INSERT INTO AaaLogin (USER_ID, NAME) VALUES (50, 'tina'), (60, 'rita')",
				"INSERT INTO AaaContactInfo (CONTACTINFO_ID, EMAILID, LANDLINE, WEB_URL) VALUES (10, 'sales@acme.test', '555-10', 'acme.test'), (50, 'tina@desk.test', '555-50', null)",
				"INSERT INTO AaaUserContactInfo VALUES (50, 50)",
				"INSERT INTO LocationDefinition VALUES (1, 'Pune', 'HQ'), (2, 'Chennai', null)",
				"INSERT INTO DepartmentDefinition VALUES (1, 'IT', 50, 1), (2, 'Sales', null, null)",
				"INSERT INTO UserDepartment VALUES (50, 1), (60, 2)",
				"INSERT INTO PriorityDefinition (PRIORITYID, PRIORITYNAME) VALUES (2, 'High'), (3, 'Low')",
				"INSERT INTO QueueDefinition (QUEUEID, QUEUENAME) VALUES (1, 'Network'), (2, 'Desk')",
				"INSERT INTO LevelDefinition (LEVELID, LEVELNAME) VALUES (2, 'Expert')",
				"INSERT INTO ModeDefinition (MODEID, MODENAME) VALUES (2, 'Chat')",
				"INSERT INTO ComponentType (COMPONENTTYPEID, COMPONENTTYPENAME) VALUES (1, 'Printer'), (2, 'Desktop')",
				"INSERT INTO ComponentDefinition VALUES (1, 'Laser 5', 1, 'HP'), (2, 'Alpha', null, 'Acme')",
				"INSERT INTO AaaOrganization VALUES (1, 'Zeta Parts'), (2, 'Acme Supply'), (3, 'Not A Vendor')",
				"INSERT INTO VendorDefinition VALUES (1), (2)",
				"INSERT INTO AaaOrgContactInfo VALUES (2, 10), (3, 10)",
				"INSERT INTO AaaOrgContactUser VALUES (2, 70)",
				"INSERT INTO HolidayDefinition (HDDATE, DESCRIPTION) VALUES (2000, 'New Year'), (1000, 'Founders')",
				"INSERT INTO RuleDefinition (RULENAME, ORDERID) VALUES ('Alpha', 2), ('Beta', 1)",
				"INSERT INTO AaaRole (ROLE_ID, NAME, SERVICE_ID) VALUES (3, 'Admin', 1), (4, 'Lead', 2)",
				"INSERT INTO AaaRoleToCategory VALUES (4, 1)");
		admin = AdminSelectQueryUtil.getInstance();
	}

	/** The given columns of every row: values split by "|", rows by "; ". */
	static String rows(CVTableModel model, String... columns) {
		// String.valueOf prints a null cell, or an alias the view lacks, as null; rows a1,b1 and
		// a2,b2 give a1|b1; a2|b2.
		StringJoiner all = new StringJoiner("; ");
		for (int i = 0; i < model.getRowCount(); i++) {
			StringJoiner row = new StringJoiner("|");
			for (String column : columns) {
				row.add(String.valueOf(model.getRow(i).get(column)));
			}
			all.add(row.toString());
		}
		return all.toString();
	}

	private static CVTableModel run(SelectQuery query) throws Exception {
		// The user-search methods return a SelectQuery rather than a model, so this runs the query
		// through SelectQueryUtil.
		return SelectQueryUtil.getInstance().getTableModel(query);
	}

	@Test
	public void adminListsComeBackFilteredAndInTheirOrder() throws Exception {
		// Each entry is a list key, a column alias and the expected rows. Normal, Tier 1, E-Mail,
		// System, ReadAllTables and SDGuest come from the reset state, and neither role inserted
		// in setUp is expected. Rules follow ORDERID (Beta 1, Alpha 2) and holidays follow their
		// date (1000, then 2000).
		String[][] lists = {{"priority", "PRIORITYNAME", "High; Low; Normal"}, {"queues", "QUEUENAME", "Desk; Network"},
				{"level", "LEVELNAME", "Expert; Tier 1"}, {"mode", "MODENAME", "Chat; E-Mail"},
				{"productType", "COMPONENTTYPENAME", "Desktop; Printer"}, {"location", "LocationName", "Chennai; Pune"},
				{"holidays", "Description", "Founders; New Year"}, {"rule", "RuleName", "Beta; Alpha"},
				{"role", "Name", "ReadAllTables; SDGuest"}, {"requester", "FullName", "Rita Req; System"},
				{"technician", "FullName", "Tina Tech"}};
		for (String[] list : lists) {
			assertEquals(list[2], rows(admin.getCVModel(list[0]), list[1]), list[0]);
		}
		assertEquals("Closed", admin.getCVModel("status").getRow(2).get("STATUSNAME"));
	}

	@Test
	public void aFirstStartThatFailsIsNotKept() throws Exception {
		InitialContext jndi = new InitialContext();
		Object persistence = jndi.lookup("Persistence");
		// Clearing both static singleton fields makes the next getInstance build again, so that
		// build meets the binding swapped in below.
		for (Field f : new Field[] {ResourcesUtil.class.getDeclaredField("resourceUtil"), AdminSelectQueryUtil.class.getDeclaredField("util")}) {
			f.setAccessible(true);
			f.set(null, null);
		}
		// A plain string in place of the persistence object makes that build throw.
		jndi.rebind("Persistence", "not a persistence home");
		try {
			assertThrows(Exception.class, AdminSelectQueryUtil::getInstance);
		}
		finally {
			// The binding is restored in finally, so the retry and later tests get the real one
			// even if the assertion fails.
			jndi.rebind("Persistence", persistence);
		}
		// The retry succeeding shows that the failed build left nothing behind in the cleared
		// fields.
		assertEquals("High; Low; Normal", rows(AdminSelectQueryUtil.getInstance().getCVModel("priority"), "PRIORITYNAME"));
	}

	@Test
	public void joinedListsCarryTheirRelatedNames() throws Exception {
		// Product 2 has no type. Zeta Parts has no contact info or contact user, so its four
		// contact columns are null. Org 3 shares contact 10 but is not a vendor, so it is absent.
		assertEquals("Alpha|null|Acme; Laser 5|Printer|HP", rows(admin.getCVModel("product"), "ProductName", "ProductType", "Manufacture"));
		assertEquals("Acme Supply|Carl Contact|sales@acme.test|555-10|acme.test; Zeta Parts|null|null|null|null",
				rows(admin.getCVModel("vendor"), "VendorName", "ContactPerson", "Email", "Phone", "WebSite"));
		assertEquals("IT|Tina Tech|Pune; Sales|null|null", rows(admin.getCVModel("department"), "DepartmentName", "DepartmentHead", "Location"));
		assertEquals("tina|tina@desk.test|IT|555-50", rows(admin.getCVModel("technician"), "LoginName", "Email", "Department", "Phone"));
		// Only the first requester row is compared: Rita has no contact row, so Email is null, and
		// Sales comes through UserDepartment.
		assertEquals("rita|null|Sales", rows(admin.getCVModel("requester"), "LoginName", "Email", "Department").split("; ")[0]);
	}

	@Test
	public void slaListShowsTwentyFiveByName() throws Exception {
		// i runs from 26 down to 1, inserting SLA 36 with 26 days down to SLA 11 with 1 day. The
		// list is capped at 25 rows in name order, so SLA 11 comes first, SLA 35 is row 24 and SLA
		// 36 is cut.
		for (int i = 26; i > 0; i--) {
			TestDatabase.sql("INSERT INTO SLADefinition (SLANAME, DUEBYDAYS) VALUES ('SLA " + (i + 10) + "', " + i + ")");
		}
		CVTableModel model = admin.getCVModel("sla");
		assertEquals(25, model.getRowCount());
		assertEquals("SLA 11|1", rows(model, "SLAName", "DueByTime").split("; ")[0]);
		assertEquals("SLA 35", model.getRow(24).get("SLAName"));
	}

	@Test
	public void serviceRequestsAndSurveysShowOnlyCompleteRows() throws Exception {
		// Only service request 1 has both a states row and a requester in AaaUser. Only work order
		// 1 has a survey with a SurveyPerRequestExt row. So each list expects one row.
		TestDatabase.sql("INSERT INTO SWorkOrder (WORKORDERID, REQUESTERID, TITLE) VALUES (1, 60, 'Need mouse'), (2, 60, 'No states'), (3, 99, 'No requester')",
				"INSERT INTO SWorkOrderStates (WORKORDERID, OWNERID, QUEUEID, STATUSID) VALUES (1, 50, 2, 1), (3, 50, 2, 1)",
				"INSERT INTO WorkOrder (WORKORDERID, REQUESTERID, TITLE) VALUES (1, 60, 'Broken screen'), (2, 60, 'Unrated'), (3, 60, 'No survey')",
				"INSERT INTO WorkOrderStates (WORKORDERID, OWNERID) VALUES (1, 50), (2, 50), (3, 50)",
				"INSERT INTO SurveyPerRequest VALUES (7, 1), (8, 2)",
				"INSERT INTO SurveyPerRequestExt VALUES (7, 4, 'Quick')");
		assertEquals("1|Need mouse|Rita Req|Tina Tech|Desk|Open",
				rows(admin.getCVModel("sRequest"), "SRequestID", "Title", "Requester", "Technician", "Queue", "Status"));
		assertEquals("1|Broken screen|Rita Req|Tina Tech|7|4|Quick",
				rows(admin.getCVModel("survey"), "RequestID", "Title", "Requester", "Technician", "SurveyID", "Rating", "Comments"));
	}

	@Test
	public void unknownTaskGivesNoQueryAndTheViewFails() {
		// List keys are case-sensitive: Category gives no query, and building the view throws
		// NullPointerException.
		assertThrows(NullPointerException.class, () -> admin.getCVModel("Category"));
	}

	@Test
	public void notificationsOfOneModuleByTypeName() throws Exception {
		// Notify 4 names type 9, which has no NotifyTypeDef row, yet it is listed with a null name
		// and comes first in type-name order. The disabled definition stays, and the Contract one
		// is left out.
		TestDatabase.sql("INSERT INTO NotifyTypeDef VALUES (1, 'Request Closed'), (2, 'Contract Expiry'), (3, 'New Request')",
				"INSERT INTO NotifyDefinition VALUES (1, 1, 'Request', 'On close', 'Enabled'), (2, 3, 'Request', 'On create', 'Disabled'),"
						+ " (3, 2, 'Contract', 'On expiry', 'Enabled'), (4, 9, 'Request', 'Orphan', 'Enabled')");
		assertEquals("null|4|Orphan; New Request|2|On create; Request Closed|1|On close",
				rows(admin.getNotifyCVModel("Request"), "NotificationName", "NOTIFYID", "Description"));
	}

	@Test
	public void priceListForVendorAndProduct() throws Exception {
		// Only ComponentVendor row 1 has both vendor 2 and product 1.
		TestDatabase.sql("INSERT INTO ComponentVendor (COMPONENTVENDORID, COMPONENTID, VENDORID, COMPONENTPRICE, WARRANTYPERIODYRS, SUPPORT)"
				+ " VALUES (1, 1, 2, 99.5, 1, 'Phone'), (2, 2, 2, 10, 0, null), (3, 1, 1, 80, 2, null)");
		assertEquals("Laser 5|Acme Supply|99.5|1|Phone",
				rows(admin.getCVModel(2L, 1), "ComponentName", "Vendor", "Price", "WarrantyPeriod", "SupportMode"));
	}

	@Test
	public void priceListFiltersByEitherIdOrNone() throws Exception {
		TestDatabase.sql("INSERT INTO ComponentVendor (COMPONENTVENDORID, COMPONENTID, VENDORID) VALUES (1, 1, 2), (2, 2, 2), (3, 1, 1)");
		assertEquals("1; 2", rows(admin.getCVModel(2L, null), "COMPONENTVENDORID"));
		assertEquals("1; 3", rows(admin.getCVModel(null, 1), "COMPONENTVENDORID"));
		assertEquals("1; 2; 3", rows(admin.getCVModel(null, null), "COMPONENTVENDORID"));
	}

	@Test
	public void userSearchFindsRequestersOrAllUsers() throws Exception {
		// The search ignores case. The requester search finds only Rita, while the all-user search
		// also reaches technician Tina.
		assertEquals("Rita Req", rows(run(admin.getUserSelectQuery(admin.getUserSearchCriteria("RITA"))), "FullName"));
		assertEquals("Tina Tech", rows(run(admin.getAllUserSelectQuery(admin.getUserSearchCriteria("tina"))), "FullName"));
	}

	@Test
	public void userSearchLooksInEveryColumnOfActiveUsers() throws Exception {
		// udf becomes the Requester_Fields column list, from UDF_CHAR1 to UDF_CHAR12.
		String udf = "";
		for (int k = 1; k <= 12; k++) {
			udf += ", UDF_CHAR" + k;
		}
		// User 100+i gets the marker xZaPx in field i only. Field 0 is the name, 1 the department,
		// 2 to 4 the email, landline and mobile, 5 and 6 the further SDUser columns, and 7 to 18
		// the UDF_CHAR columns. For i = 2, v[2] is 'n12xZaPx', and user 119 gets no marker.
		for (int i = 0; i < 20; i++) {
			String[] v = new String[19];
			for (int f = 0; f < 19; f++) {
				v[f] = "'n" + (10 + i) + (f == i ? "xZaPx" : "") + "'";
			}
			int id = 100 + i;
			TestDatabase.sql("INSERT INTO AaaUser VALUES (" + id + ", " + v[0] + ")",
					"INSERT INTO SDUser VALUES (" + id + ", 'ACTIVE', " + v[5] + ", " + v[6] + ")",
					"INSERT INTO DepartmentDefinition (DEPTID, DEPTNAME) VALUES (" + id + ", " + v[1] + ")",
					"INSERT INTO UserDepartment VALUES (" + id + ", " + id + ")",
					"INSERT INTO AaaContactInfo (CONTACTINFO_ID, EMAILID, LANDLINE, MOBILE) VALUES (" + id + ", " + v[2] + ", " + v[3] + ", " + v[4] + ")",
					"INSERT INTO AaaUserContactInfo VALUES (" + id + ", " + id + ")",
					"INSERT INTO Requester_Fields (USERID" + udf + ") VALUES (" + id + ", " + String.join(", ", Arrays.copyOfRange(v, 7, 19)) + ")");
		}
		// With 117 made crew and 118 inactive, the requester search finds 100 to 116, each through
		// a different column. The all-user search adds 117, and neither search finds 118 or 119.
		TestDatabase.sql("INSERT INTO HelpDeskCrew VALUES (117)", "UPDATE SDUser SET STATUS = 'INACTIVE' WHERE USERID = 118");
		String found = "100";
		for (int id = 101; id < 117; id++) {
			found += "; " + id;
		}
		assertEquals(found, rows(run(admin.getUserSelectQuery(admin.getUserSearchCriteria("zap"))), "USER_ID"));
		assertEquals(found + "; 117", rows(run(admin.getAllUserSelectQuery(admin.getUserSearchCriteria("zap"))), "USER_ID"));
	}
}
