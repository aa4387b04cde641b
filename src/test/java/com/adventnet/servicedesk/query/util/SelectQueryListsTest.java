/*
 * Seeds one fixture of assets with owners, workstations, contracts and vendor prices before each
 * test. Each test may add rows of its own, calls one builder, and reads rows through col and row.
 * The checks cover column values and row order. They also check that joins fanning out to several
 * rows still yield one row per item, and how an optional Criteria or id narrows a list.
 */
package com.adventnet.servicedesk.query.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.model.table.CVTableModel;
import com.adventnet.servicedesk.TestDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The asset, contract, vendor, purchase, notification, solution, error-log, cost, schedule and
 * report lists of SelectQueryUtil, run through the custom view on rows put into MariaDB.
 */
public class SelectQueryListsTest {

	private SelectQueryUtil util;

	@BeforeEach
	public void setUp() throws Exception {
		TestDatabase.reset();
		// Zeta PC (100) and Mid PC (102) are Laptops, and Alpha PC (101) is a Monitor; 100 and 102
		// sit on WS-A. Only 100 has a requester and a department. 100 is under contracts 60 and
		// 61, 101 is under 60, and 102 is under none. Laptop is priced 10 by Vend B and 12 by Vend
		// A, and Monitor is priced 99 by Vend A.
		TestDatabase.sql("INSERT INTO AaaUser (USER_ID, FIRST_NAME) VALUES (50, 'Ann Owner'), (51, 'Bob Tech')",
				"INSERT INTO SDUser (USERID, STATUS) VALUES (50, 'ACTIVE'), (51, 'ACTIVE')",
				"INSERT INTO DepartmentDefinition (DEPTID, DEPTNAME) VALUES (5, 'Finance')",
				"INSERT INTO ComponentDefinition (COMPONENTID, COMPONENTNAME) VALUES (7, 'Laptop'), (8, 'Monitor')",
				"INSERT INTO SystemInfo (WORKSTATIONID, WORKSTATIONNAME) VALUES (30, 'WS-A'), (31, 'WS-B')",
				"INSERT INTO AssetDetails (ASSETID, ASSETNAME, COMPONENTID) VALUES (100, 'Zeta PC', 7), (101, 'Alpha PC', 8), (102, 'Mid PC', 7)",
				"INSERT INTO AssetOwner (ASSETOWNERID, ASSETID) VALUES (200, 100), (201, 101), (202, 102)",
				"INSERT INTO AssetWorkstation (ASSETOWNERID, WORKSTATIONID) VALUES (200, 30), (201, 31), (202, 30)",
				"INSERT INTO AssetRequester (ASSETOWNERID, USERID) VALUES (200, 50)",
				"INSERT INTO AssetDepartment (ASSETOWNERID, DEPTID) VALUES (200, 5)",
				"INSERT INTO AaaOrganization (ORG_ID, NAME) VALUES (40, 'Vend A'), (41, 'Vend B')",
				"INSERT INTO VendorDefinition (VENDORID) VALUES (40), (41)",
				"INSERT INTO ContractStatus (STATUSID, STATUSNAME) VALUES (1, 'Active'), (2, 'Expired')",
				"INSERT INTO MaintenanceContract (CONTRACTID, CONTRACTNAME, TODATE, STATUSID, MAINTENANCEVENDOR) VALUES (60, 'Support', 2000, 1, 40), (61, 'Lease', 1000, 2, 41)",
				"INSERT INTO ContractDetails (CONTRACTID, ASSETID) VALUES (60, 100), (61, 100), (60, 101)",
				"INSERT INTO ComponentVendor (COMPONENTID, VENDORID, COMPONENTPRICE) VALUES (7, 41, 10), (7, 40, 12), (8, 40, 99)");
		util = SelectQueryUtil.getInstance();
	}

	/** The values of one column, row by row. */
	private static List col(CVTableModel model, String name) {
		List values = new ArrayList();
		for (int i = 0; i < model.getRowCount(); i++) {
			values.add(model.getRow(i).get(name));
		}
		return values;
	}

	private static Map row(CVTableModel model, String key, Object value) {
		// Returns the first row whose key column equals value, or null if none does. value must
		// not be null, because equals is called on it.
		for (int i = 0; i < model.getRowCount(); i++) {
			if (value.equals(model.getRow(i).get(key))) {
				return model.getRow(i);
			}
		}
		return null;
	}

	@Test
	public void assetsComeOnePerAssetByNameWithTheirOwnerDetails() throws Exception {
		// The list has one row per asset in name order, even though Zeta PC joins two contracts.
		// Which of those contracts it shows is not fixed, so either id is accepted. AllocatedTo
		// holds the requester id 50.
		CVTableModel model = util.getAssetCVModel();
		assertEquals(List.of("Alpha PC", "Mid PC", "Zeta PC"), col(model, "AssetName"));
		Map zeta = model.getRow(2);
		assertEquals(List.of(100L, "Laptop", "WS-A", "Finance", "Ann Owner", 50L), List.of(zeta.get("ASSETID"),
				zeta.get("ProductName"), zeta.get("Workstation"), zeta.get("DepartmentName"), zeta.get("Owner"), zeta.get("AllocatedTo")));
		assertTrue(List.of(60L, 61L).contains(zeta.get("CONTRACTID")));
		assertEquals(60L, model.getRow(0).get("CONTRACTID"));
		assertEquals(null, model.getRow(1).get("CONTRACTID"));

		// Narrowing to Laptops drops Alpha PC.
		model = util.getAssetCVModel(new Criteria(new Column("ComponentDefinition", "COMPONENTNAME"), "Laptop", 0));
		assertEquals(List.of("Mid PC", "Zeta PC"), col(model, "AssetName"));
	}

	@Test
	public void inventoryAndTheAssetsOfOneWorkstation() throws Exception {
		TestDatabase.sql("INSERT INTO AssetInventory (COMPONENTID, LTHRESHOLD, HTHRESHOLD, NOOFCOMPS, UNUSEDSIZE) VALUES (7, 1, 9, 5, 2), (8, 0, 4, 3, 3)");
		// Monitor is expected before Laptop. Row 1's four columns carry Laptop's LTHRESHOLD,
		// HTHRESHOLD, NOOFCOMPS and UNUSEDSIZE.
		CVTableModel model = util.getAssetInvCVModel();
		assertEquals(List.of("Monitor", "Laptop"), col(model, "ProductName"));
		assertEquals(List.of(1, 9, 5, 2), List.of(model.getRow(1).get("LowerLimit"), model.getRow(1).get("UpperLimit"),
				model.getRow(1).get("Total"), model.getRow(1).get("AvailableForUse")));

		// WS-A (30) holds assets 100 and 102, while 101 sits on WS-B.
		model = util.getAssetForWSCVModel(30L);
		assertEquals(List.of("Zeta PC", "Mid PC"), col(model, "AssetName"));
		assertEquals(List.of("WS-A", "WS-A"), col(model, "Workstation"));
	}

	@Test
	public void contractsComeOncePerContractByEndDate() throws Exception {
		// Contracts follow TODATE, so Lease (1000) comes before Support (2000). Support appears
		// once even though it covers two assets.
		CVTableModel model = util.getContractCVModel(null);
		assertEquals(List.of("Lease", "Support"), col(model, "ContractName"));
		assertEquals(List.of("Expired", "Active"), col(model, "Status"));
		assertEquals(List.of("Vend B", "Vend A"), col(model, "MaintenanceVendor"));

		// Only contract 60 covers Alpha PC.
		model = util.getContractCVModel(new Criteria(new Column("AssetDetails", "ASSETNAME"), "Alpha PC", 0));
		assertEquals(List.of(60L), col(model, "CONTRACTID"));
	}

	@Test
	public void vendorsOfAProductAndProductsOfAVendor() throws Exception {
		CVTableModel model = util.getComponentVendorCVModel(7, null);
		assertEquals(List.of("Vend A", "Vend B"), col(model, "Vendors"));
		assertEquals(List.of(12.0, 10.0), col(model, "Price"));
		// Vendor 40 alone lists both of its products.
		assertEquals(List.of("Laptop", "Monitor"), col(util.getComponentVendorCVModel(null, 40L), "Products"));
		// the product wins over the vendor; neither lists every price
		assertEquals(List.of("Vend A", "Vend B"), col(util.getComponentVendorCVModel(7, 41L), "Vendors"));
		assertEquals(3, util.getComponentVendorCVModel(null, null).getRowCount());
	}

	@Test
	public void purchaseOrdersComeOnceEachByOrderDate() throws Exception {
		// PO 300 has two line items but comes back once. Rows follow DATEORDERED, so 301 (1000)
		// comes before 300 (2000).
		TestDatabase.sql("INSERT INTO POStatus (STATUSID) VALUES (1)",
				"INSERT INTO PurchaseOrder (PURCHASEORDERID, POCUSTOMID, PONAME, REQUESTERID, VENDORID, DATEORDERED, TOTALPRICE, STATUSID) VALUES"
						+ " (300, 'PO-1', 'Screens', 50, 40, 2000, 150, 1), (301, 'PO-2', 'Laptops', 51, 41, 1000, 900, 1)",
				"INSERT INTO PurchaseOrderExt (PURCHASEORDERID, COMPONENTID) VALUES (300, 7), (300, 8), (301, 7)");
		CVTableModel model = util.getPOListCVModel(null);
		assertEquals(List.of(301L, 300L), col(model, "PurchaseOrderID"));
		assertEquals(List.of("Laptops", "Bob Tech", "Vend B", 900.0, 1), List.of(model.getRow(0).get("POName"),
				model.getRow(0).get("RequesterName"), model.getRow(0).get("VendorName"), model.getRow(0).get("TotalPrice"), model.getRow(0).get("STATUSID")));

		// Only PO 300 has a Monitor line item.
		model = util.getPOListCVModel(new Criteria(new Column("ComponentDefinition", "COMPONENTNAME"), "Monitor", 0));
		assertEquals(List.of("PO-1"), col(model, "POCustomId"));
	}

	@Test
	public void notificationDefinitionsOfOneModule() throws Exception {
		// Only the Contract definitions are listed, including the disabled one; the PurchaseOrder
		// one is left out.
		TestDatabase.sql("INSERT INTO NotifyTypeDef (NOTIFYTYPEID, NOTIFYTYPENAME) VALUES (1, 'Expiry'), (2, 'Approval'), (3, 'Renewal')",
				"INSERT INTO NotifyDefinition (NOTIFYID, NOTIFYTYPEID, MODULE, DESCRIPTION, STATUS) VALUES"
						+ " (10, 1, 'Contract', 'Before it ends', 'Enabled'), (11, 2, 'PurchaseOrder', 'On approval', 'Enabled'), (12, 3, 'Contract', 'On renewal', 'Disabled')");
		CVTableModel model = util.getNotifyTypeCVModel("Contract");
		assertEquals(List.of("Expiry", "Renewal"), col(model, "NotificationName"));
		assertEquals(List.of("Before it ends", "Enabled", 10L), List.of(model.getRow(0).get("Description"),
				model.getRow(0).get("Status"), model.getRow(0).get("NOTIFYID")));
	}

	@Test
	public void solutionsWithTopicHitsAndCreatorAndRequestersSeeOnlyPublicOnes() throws Exception {
		// Solution 3 has no SolutionInfo row and does not appear. Solution 2 is not public, so the
		// Requester list drops it. FIRST_NAME shows the creator from SolutionCreationInfo, Bob for
		// VPN fix, not its last updater Ann. Titles are compared as a set because their order is
		// not checked.
		TestDatabase.sql("INSERT INTO KB_Topics (TOPICID, TOPICNAME) VALUES (1, 'Network')",
				"INSERT INTO Solution (SOLUTIONID, TITLE, TOPICID) VALUES (1, 'VPN fix', 1), (2, 'Proxy fix', 1), (3, 'Draft', 1)",
				"INSERT INTO SolutionInfo (SOLUTIONID, NOOFHITS, ISPUBLIC) VALUES (1, 5, TRUE), (2, 2, FALSE)",
				"INSERT INTO SolutionCreationInfo (SOLUTIONID, CREATEDBY) VALUES (1, 51), (2, 50)",
				"INSERT INTO SolutionUpdationInfo (SOLUTIONID, LASTUPDATEDBY) VALUES (1, 50)");
		Criteria topic = new Criteria(new Column("KB_Topics", "TOPICID"), 1L, 0);
		CVTableModel model = util.getSolutionCVModel(topic, "Technician");
		assertEquals(new TreeSet(List.of("Proxy fix", "VPN fix")), new TreeSet(col(model, "TITLE")));
		Map vpn = row(model, "TITLE", "VPN fix");
		assertEquals(List.of("Network", 5, "Bob Tech"), List.of(vpn.get("TOPICNAME"), vpn.get("NOOFHITS"), vpn.get("FIRST_NAME")));

		model = util.getSolutionCVModel(topic, "Requester");
		assertEquals(List.of("VPN fix"), col(model, "TITLE"));
	}

	@Test
	public void errorLogsNewestFirstTenAtMostWithWhoPerformedThem() throws Exception {
		// Even ids are Request errors and odd ids are Admin errors. Only 12 was performed by Ann
		// (50); the rest were performed by user 1, shown as System from the reset state.
		for (int i = 1; i <= 12; i++) {
			TestDatabase.sql("INSERT INTO ErrorLog (ERRORLOGID, MESSAGE, ERRORMODULE) VALUES (" + i + ", 'Error " + i + "', '" + (i % 2 == 0 ? "Request" : "Admin") + "')",
					"INSERT INTO ErrorLogOwner (ERRORLOGID, OPERATIONOWNERID) VALUES (" + i + ", " + (i == 12 ? 50 : 1) + ")");
		}
		CVTableModel model = util.getErrorLogCVModel(null);
		// The list is capped at the 10 newest, 12 down to 3.
		assertEquals(10, model.getRowCount());
		assertEquals(List.of(12L, "Error 12", "Ann Owner"), List.of(model.getRow(0).get("ERRORLOGID"),
				model.getRow(0).get("Error_Message"), model.getRow(0).get("Performed_By")));
		assertEquals(List.of(3L, "System"), List.of(model.getRow(9).get("ERRORLOGID"), model.getRow(9).get("Performed_By")));

		model = util.getErrorLogCVModel(new Criteria(new Column("ErrorLog", "ERRORMODULE"), "Admin", 0));
		// The Admin filter leaves six rows, which is under the cap.
		assertEquals(List.of(11L, 9L, 7L, 5L, 3L, 1L), col(model, "ERRORLOGID"));
	}

	@Test
	public void requestCostsAndScheduledReportsOfTheirOwner() throws Exception {
		// Charges 1 and 2 are on request 9 and charge 3 is on request 8; only charge 1 has a
		// technician, Bob. Task 1 is owned by 51 and task 2 by 50, and both run report 70.
		TestDatabase.sql("INSERT INTO RequestCharges (REQUESTCHARGEID, WORKORDERID, DESCRIPTION, MM2COMPLETEREQUEST, AMOUNT, OWNERID) VALUES"
						+ " (1, 9, 'Cabling', 90, 15.5, 50), (2, 9, 'Parts', 0, 40, 50), (3, 8, 'Other', 5, 1, 50)",
				"INSERT INTO RCTechnicianIDs (REQUESTCHARGEID, TECHNICIANID) VALUES (1, 51)",
				"INSERT INTO CustomReport_Details (REPORTID, REPORT_NAME, REPORTTYPE_ID) VALUES (70, 'Open by tech', 3)",
				"INSERT INTO ReportScheduleTask (TASKID, INSTANCE_ID, SCHEDULENAME, REPORTID, OWNERID, MAILID) VALUES"
						+ " (1, 11, 'Daily', 70, 51, 'bob@x.org'), (2, 12, 'Weekly', 70, 50, 'ann@x.org')");
		// The request id is passed as text. HHMM carries MM2COMPLETEREQUEST, which is 90 for
		// charge 1.
		CVTableModel model = util.getRequestCostCVModel("9");
		assertEquals(List.of(1L, 2L), col(model, "Rcid"));
		assertEquals(List.of("Bob Tech", 15.5, 90L), List.of(model.getRow(0).get("TechnicianName"), model.getRow(0).get("AMT"), model.getRow(0).get("HHMM")));

		// Only the task owned by 51 comes back, with its report name and owner name joined in.
		model = util.getScheduleCVModel("51");
		assertEquals(1, model.getRowCount());
		assertEquals(List.of(1L, "Daily", "Open by tech", "Bob Tech", "bob@x.org"), List.of(model.getRow(0).get("Task ID"),
				model.getRow(0).get("Name"), model.getRow(0).get("Report Name"), model.getRow(0).get("Owner"), model.getRow(0).get("Send To")));
	}

	@Test
	public void reportFoldersAndReportItemsByFolderOwnerAndType() throws Exception {
		TestDatabase.sql("INSERT INTO CustomReport_Folder (FOLDER_ID, FOLDER_NAME) VALUES (1, 'Mine'), (2, 'Shared'), (3, 'Others')",
				"INSERT INTO CustomReport_Details (REPORTID, REPORT_NAME, REPORTTYPE_ID, FOLDER_ID, OWNERID, IS_PUBLIC) VALUES"
						+ " (70, 'A', 1, 1, 51, FALSE), (71, 'B', 2, 2, -1, FALSE), (72, 'C', 1, 2, 51, FALSE), (73, 'D', 1, 3, 50, FALSE), (74, 'E', 2, 1, 50, TRUE)");
		// For user 51, Mine counts only 70, not Ann's public 74. Shared counts 71, which is owned
		// by -1, and 72. Others, which holds only Ann's 73, is not listed.
		CVTableModel model = util.getFolderCVDetails("51");
		Map counts = new HashMap();
		for (int i = 0; i < model.getRowCount(); i++) {
			counts.put(model.getRow(i).get("Name"), model.getRow(i).get("Report Count"));
		}
		assertEquals(Map.of("Mine", 1L, "Shared", 2L), counts);

		// Each case gives the three arguments, then the expected ids. The third argument keeps the
		// reports that user owns, those owned by -1 and the public ones, so 73 drops out. The
		// second picks a folder, with -1 giving the same result as null. The first picks a report
		// type. All null gives all five.
		String[][] cases = {{null, null, null, "[70, 71, 72, 73, 74]"}, {null, "2", "51", "[71, 72]"}, {null, null, "51", "[70, 71, 72, 74]"},
				{null, "-1", "51", "[70, 71, 72, 74]"}, {null, "1", null, "[70, 74]"}, {"1", null, "51", "[70, 72]"}, {"2", "1", "51", "[74]"}};
		for (String[] c : cases) {
			model = util.getTableModel(util.getReportItemsQuery(c[0], c[1], c[2]));
			// A TreeSet ignores row order, and the assertion message joins the arguments.
			assertEquals(c[3], new TreeSet(col(model, "Report ID")).toString(), String.join(",", String.valueOf(c[0]), c[1], c[2]));
		}
	}
}
