/*
 * Checks which new-item links, header tabs and pages SDAuthorizationUtil grants. They depend on
 * the session's user type and user ID and on the request's roles, with labels in the user's
 * language. setUp turns localization on with an R licence and gives user 60 a German profile. The
 * expected maps are compared as toString output, so they rely on the keys printing in sorted
 * order.
 */
package com.adventnet.servicedesk.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.adventnet.servicedesk.TestDatabase;

import java.util.List;
import java.util.Properties;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;

/**
 * The home page's new-item links, the header tabs and the page check, by the user's roles, type and
 * language.
 */
public class SDAuthorizationUtilTest {

	/**
	 * The new-task link that every user gets, guests included; its first nine characters are the
	 * English label and the equals sign.
	 */
	private static final String TASK = "New Task=javascript:NewWindow('ReminderDisplay.do','RemDisplay','500','300','yes','center')";

	private SDAuthorizationUtil util;

	@BeforeEach
	public void setUp() throws Exception {
		TestDatabase.license("R", new Properties());
		TestDatabase.reset();
		TestDatabase.sql("INSERT INTO AaaUserProfile (USER_ID, LANGUAGE_CODE, COUNTRY_CODE) VALUES (60, 'de', 'DE')");
		util = SDAuthorizationUtil.getInstance();
	}

	/**
	 * Roles go on the request through addUserRole, while type and ID go in the session.
	 */
	private static MockHttpServletRequest request(String userType, Long userID, String... roles) {
		MockHttpServletRequest request = new MockHttpServletRequest();
		request.getSession().setAttribute("userType", userType);
		request.getSession().setAttribute("userID", userID);
		for (String role : roles) {
			request.addUserRole(role);
		}
		return request;
	}

	@Test
	public void linksAndTabsFollowTheRolesAndUserType() throws Exception {
		MockHttpServletRequest request = request("Technician", 70L, "CreateRequests", "ViewRequests", "SDAdmin");
		// These roles add the Requests and Admin tabs and the request, product, requester and
		// vendor links, and the Technician type brings the Support tab.
		assertEquals("{New Product=ProductDef.do?toShowView=addForm, New Request=WorkOrder.do, New Requester=RequesterDef.do?toShowView=addForm, "
				+ TASK + ", New Vendor=VendorDef.do?toShowView=addForm}", util.showLinksForUser(request).toString());
		assertEquals("{Admin=AdminHome.do, Home=HomePage.do, Reports=ReportHome.do, Requests=WOListView.do, Support=Support.do}",
				util.showTabsForUser(request).toString());
		assertTrue(util.isUserPermitted(request, "SDAdmin"));
		assertFalse(util.isUserPermitted(request, "ViewContract"));
	}

	@Test
	public void eachRoleAddsItsLinksAndTabsInTheUsersLanguage() throws Exception {
		MockHttpServletRequest request = request("Requester", 71L, "CreateSolutions", "CreateInventoryWS", "CreatePurchaseOrder", "CreateContract",
				"ViewSolutions", "ViewInventoryWS", "ViewPurchaseOrder", "ViewContract");
		assertEquals("{New Asset=AssetDef.do, New Contract=ContractDef.do, New Purchase Order=PurchaseOrder.do?mode=newPO, New Solution=AddSolution.do, "
				+ TASK + ", New Workstation=ManualNodeAddition.do}", util.showLinksForUser(request).toString());
		// A Requester gets My Details linked to its own ID, 71 here, and no Support tab.
		assertEquals("{Contracts=ContractView.do, Home=HomePage.do, Inventory=InventoryHome.do, My Details=RequesterDef.do?id=71&showUserDetails=true&mode=edit, "
				+ "Purchase=PurchaseOrderList.do, Solutions=SolutionsHome.do}", util.showTabsForUser(request).toString());
		// A guest with no roles keeps only Home and the task link.
		request = request("Guest", 72L);
		assertEquals("{" + TASK + "}", util.showLinksForUser(request).toString());
		assertEquals("{Home=HomePage.do}", util.showTabsForUser(request).toString());
		request = request("Technician", 60L, "SDAdmin");
		// User 60's German profile translates the labels the bundle has (Neue Aufgabe, Startseite
		// and Verwaltung) and leaves the rest in English, and the translated keys sort among the
		// English ones.
		assertEquals("{Neue Aufgabe=" + TASK.substring(9) + ", New Product=ProductDef.do?toShowView=addForm, New Requester=RequesterDef.do?toShowView=addForm, "
				+ "New Vendor=VendorDef.do?toShowView=addForm}", util.showLinksForUser(request).toString());
		assertEquals("{Reports=ReportHome.do, Startseite=HomePage.do, Support=Support.do, Verwaltung=AdminHome.do}", util.showTabsForUser(request).toString());
	}

	@Test
	public void pagesAreRefusedByUserTypeAndTheTabsRole() {
		String[] tabs = {"Home", "Support", "Requests", "Solutions", "Inventory", "Purchase", "Contracts", "Admin", "Reports", "My Details", null};
		// Each row holds a user type, the role list placed in the session as roleName, and one T
		// or F per tab in order. For example, the technician with ViewRequests and ViewContract
		// has T at index 6, so Contracts is allowed, but F at Solutions.
		Object[][] users = {{"Requester", null, "TFTTFFFFFTF"},
				{"Technician", List.of("ViewRequests", "ViewContract"), "TTTFFFTFFTF"},
				{"Technician", List.of("ViewSolutions", "ViewInventoryWS", "ViewPurchaseOrder", "SDAdmin"), "TTFTTTFTTTF"},
				{"Technician", null, "TTFFFFFFFTF"},
				{null, List.of("SDAdmin"), "FFFFFFFFFFF"}};
		for (Object[] user : users) {
			for (int i = 0; i < tabs.length; i++) {
				// No request roles are added here, so the page check goes by the roleName list in
				// the session.
				MockHttpServletRequest request = request((String) user[0], 70L);
				request.getSession().setAttribute("roleName", user[1]);
				request.setAttribute("tabName", tabs[i]);
				// A null tab is refused for every user, and a null user type is refused on every
				// tab, even with SDAdmin.
				assertEquals(((String) user[2]).charAt(i) == 'T', util.checkIfAuthorizedPage(request), user[0] + " " + user[1] + " " + tabs[i]);
			}
		}
		MockHttpServletRequest german = request("Requester", 60L);
		// The German Admin label is refused to a Requester just as Admin itself is.
		german.setAttribute("tabName", "Verwaltung");
		assertFalse(util.checkIfAuthorizedPage(german));
	}
}
