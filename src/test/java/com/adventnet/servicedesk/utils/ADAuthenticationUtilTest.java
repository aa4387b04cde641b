/*
 * Checks the directory sign-in switch and the domain lookups against rows that each test rebuilds.
 * setUp resets the database and seeds three domains, controllers for the first two, and domain 2
 * as the selected one. pamConf reads the PAM rows back as one string. Every test uses the same
 * util, so only the seeded rows carry state between its calls.
 */
package com.adventnet.servicedesk.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.adventnet.servicedesk.ServiceDeskErrorCode;
import com.adventnet.servicedesk.ServiceDeskException;
import com.adventnet.servicedesk.TestDatabase;

import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The directory sign-in switch over the PAM rows, and the domains and controllers it signs in
 * against; the native sign-in itself is Windows only.
 */
public class ADAuthenticationUtilTest {

	private ADAuthenticationUtil util = new ADAuthenticationUtil();

	@BeforeEach
	public void setUp() throws Exception {
		TestDatabase.reset();
		// Domain 3 gets no controller row, so getDomainController has a known domain with nothing
		// to return; domain 2 starts out selected.
		TestDatabase.sql("INSERT INTO DomainInfo (DOMAINID, DOMAINNAME) VALUES (1, 'CORP'), (2, 'Lab'), (3, 'Bare')",
				"INSERT INTO ActiveDirectoryInfo (AD_ID, DOMAIN_ID, SERVER_NAME) VALUES (1, 1, 'dc1.corp'), (2, 2, 'dc.lab')",
				"INSERT INTO ADAuthenticationInfo (DOMAIN_ID) VALUES (2)");
	}

	private static Object pamConf() throws Exception {
		// Joins every AaaPamConf row as SERVICE_ID:PAMMODULE_ID:CONTROL_FLAG, comma separated, so
		// matching one expected triple also proves that exactly one row exists.
		return TestDatabase.value("SELECT GROUP_CONCAT(CONCAT(SERVICE_ID, ':', PAMMODULE_ID, ':', CONTROL_FLAG)) FROM AaaPamConf");
	}

	@Test
	public void getInstanceRefusesOnAServerThatIsNotWindows() {
		// This holds only on a host that is not Windows, where the instance is refused with the
		// unsupported-operation code.
		ServiceDeskException e = assertThrows(ServiceDeskException.class, ADAuthenticationUtil::getInstance);
		assertEquals(ServiceDeskErrorCode.ER_UNSUPPORTED_OPERATION, e.getErrorCode());
	}

	@Test
	public void theLoginModuleSwitchesBetweenDirectoryAndDefault() throws Exception {
		assertFalse(util.isADAuthenticationEnabled());
		// Each switch runs twice to show it can be repeated: the second call still leaves a single
		// row, not a duplicate.
		for (int i = 0; i < 2; i++) {
			util.enableADAuthentication();
			assertTrue(util.isADAuthenticationEnabled());
			assertEquals("1:1:required", pamConf());
		}
		for (int i = 0; i < 2; i++) {
			util.enableDefaultAuthentication();
			assertFalse(util.isADAuthenticationEnabled());
			assertEquals("1:2:required", pamConf());
		}
		// A module-1 row beside the default row is not enough, and the check still reports false.
		TestDatabase.sql("INSERT INTO AaaPamConf (SERVICE_ID, PAMMODULE_ID, CONTROL_FLAG) VALUES (1, 1, 'optional')");
		assertFalse(util.isADAuthenticationEnabled());
	}

	@Test
	public void theSelectedDomainIsSavedAndReadWithItsController() throws Exception {
		assertEquals(Map.of("DomainID", "2", "Domain", "Lab", "Server", "dc.lab"), util.getADInfo());
		// Saving replaces the selection rather than adding a row, so one DOMAIN_ID remains.
		util.saveDomainForADAuthentication(1);
		assertEquals("1", TestDatabase.value("SELECT GROUP_CONCAT(DOMAIN_ID) FROM ADAuthenticationInfo"));
		assertEquals(Map.of("DomainID", "1", "Domain", "CORP", "Server", "dc1.corp"), util.getADInfo());
		TestDatabase.sql("DELETE FROM ADAuthenticationInfo");
		// With no selected domain the info map is empty, not null.
		assertEquals(Map.of(), util.getADInfo());
	}

	@Test
	public void theDomainControllerIsFoundByNameIgnoringCase() throws Exception {
		assertEquals("dc1.corp", util.getDomainController("corp"));
		assertEquals("dc.lab", util.getDomainController("LAB"));
		// A domain with no controller, an unknown name and null all give an empty string rather
		// than null or an exception.
		assertEquals("", util.getDomainController("Bare"));
		assertEquals("", util.getDomainController("Other"));
		assertEquals("", util.getDomainController(null));
	}
}
