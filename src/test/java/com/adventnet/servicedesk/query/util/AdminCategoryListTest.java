/*
 * Seeds one technician, two categories and a category-to-technician link, then checks that
 * AdminSelectQueryUtil's category list comes back sorted by name, with each category's technician
 * name as Specialist and its description.
 */
package com.adventnet.servicedesk.query.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.adventnet.model.table.CVTableModel;
import com.adventnet.servicedesk.TestDatabase;

import java.util.Properties;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The whole chain: the admin category list through JNDI, the custom view and persistence
 * stand-ins, to the rows in MariaDB.
 */
public class AdminCategoryListTest {

	@BeforeEach
	public void setUp() throws Exception {
		TestDatabase.license("R", new Properties());
		TestDatabase.reset();
		// Category 20 gets technician 50 and a description, while 21 has neither, so its
		// Specialist is expected to be null.
		TestDatabase.sql("INSERT INTO AaaUser (USER_ID, FIRST_NAME) VALUES (50, 'Tina Tech')",
				"INSERT INTO CategoryDefinition (CATEGORYID, CATEGORYNAME, CATEGORYDESCRIPTION) VALUES (20, 'Network', 'Cables'), (21, 'Accounts', null)",
				"INSERT INTO Category_Technician (CATEGORYID, TECHNICIANID) VALUES (20, 50)");
	}

	@Test
	public void categoriesComeBackWithTheirSpecialists() throws Exception {
		CVTableModel model = AdminSelectQueryUtil.getInstance().getCVModel("category");
		// Three rows: the two inserted plus General, which these inserts do not add and which
		// comes from the reset state.
		assertEquals(3, model.getRowCount());
		assertEquals("Accounts", model.getRow(0).get("CategoryName"));
		assertEquals(null, model.getRow(0).get("Specialist"));
		assertEquals("General", model.getRow(1).get("CategoryName"));
		assertEquals("Network", model.getRow(2).get("CategoryName"));
		assertEquals("Tina Tech", model.getRow(2).get("Specialist"));
		assertEquals("Cables", model.getRow(2).get("Description"));
	}
}
