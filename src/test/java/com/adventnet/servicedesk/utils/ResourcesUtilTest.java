/*
 * Checks how ResourcesUtil picks a locale and a bundle. The user's profile language comes first,
 * then the SystemLanguage setting, then the browser's locale or the JVM default, and the licence
 * can turn the whole choice off. Before each test the licence is set to type R with no properties,
 * and the reset database gets German and Italian profiles for users 60 and 61. Profile look-ups
 * are cached per user until AaaUserProfile is written through DBUtilities. The licence check
 * itself runs in a child JVM through main.
 */
package com.adventnet.servicedesk.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.adventnet.cis.ejb.ConfigurationRecord;
import com.adventnet.cis.service.SegmentationParameters;
import com.adventnet.customview.CustomViewRequest;
import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.SortColumn;
import com.adventnet.ds.query.Table;
import com.adventnet.model.table.CVTableModel;
import com.adventnet.persistence.Database;
import com.adventnet.servicedesk.TestDatabase;
import com.adventnet.sqlone.search.dbcrawler.ejb.DatabaseCrawlerRemote;
import com.adventnet.sqlone.search.dbsearch.ejb.DatabaseSearchRemote;

import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.Statement;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import javax.naming.InitialContext;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;

/**
 * Locale and resources by the user's profile, the settings and the browser, the localization
 * switch of the licence, the framework handles and the licence check itself.
 */
public class ResourcesUtilTest {

	private ResourcesUtil util;

	@BeforeEach
	public void setUp() throws Exception {
		// Set with no LocalizedSDP property; type R then has localization on, as the licence test
		// shows.
		TestDatabase.license("R", new Properties());
		TestDatabase.reset();
		TestDatabase.sql("INSERT INTO AaaUserProfile (USER_ID, LANGUAGE_CODE, COUNTRY_CODE) VALUES (60, 'de', 'DE'), (61, 'it', 'IT')");
		util = ResourcesUtil.getInstance();
	}

	private static MockHttpServletRequest request(Long userID, Locale browser) {
		// getLocale is overridden so each request reports the given browser locale; the user ID
		// goes in the session, where the class reads it.
		MockHttpServletRequest request = new MockHttpServletRequest() {
			public Locale getLocale() {
				return browser;
			}
		};
		request.getSession().setAttribute("userID", userID);
		return request;
	}

	@Test
	public void theProfileLanguagePicksLocaleAndBundle() throws Exception {
		MockHttpServletRequest request = request(60L, Locale.FRANCE);
		// The profile's de_DE wins over the French browser.
		assertEquals(Locale.GERMANY, util.getLocale(request));
		assertEquals(Locale.GERMANY, util.getLocale(60L));
		assertEquals("de_DE", util.getUserLocale(60L));
		assertEquals("Englisch", util.getResourceBundle(request).getString("sdp.language.english"));
		assertEquals("Startseite", util.getResourceBundle(Locale.GERMANY).getString("sdp.header.home"));
		Hashtable languages = util.setLanguages(request);
		// Eight language names keyed by code, in the user's language where the bundle has a
		// translation: English becomes Englisch, while Swedish stays as it is.
		assertEquals(8, languages.size());
		assertEquals("Englisch", languages.get("en_US"));
		assertEquals("Swedish", languages.get("sv_SE"));
	}

	@Test
	public void withoutAKnownProfileLanguageTheSettingThenTheBrowserOrJvmLocaleServe() throws Exception {
		assertNull(util.getUserLocale(62L));
		// no profile: the browser's locale, on the first look-up and from the cache after
		assertEquals(Locale.FRANCE, util.getLocale(request(62L, Locale.FRANCE)));
		assertEquals(Locale.ITALY, util.getLocale(request(62L, Locale.ITALY)));
		// With only a user ID there is no browser to ask, so the JVM default is returned.
		assertEquals(Locale.getDefault(), util.getLocale(62L));
		// a profile language the class does not know
		assertNull(util.getLocaleFromDB(null, 61L));
		assertEquals(Locale.CANADA, util.getLocale(request(61L, Locale.CANADA)));
		assertEquals(Locale.getDefault(), util.getLocale(61L));
		// Once SystemLanguage is set, users with no profile row get it ahead of the browser and
		// with only an ID, while user 61, whose row holds an unknown language, still gets the
		// browser's locale.
		DBUtilities.getInstance().insertRecord("GlobalConfig", new Hashtable(Map.of("CATEGORY", "ServerSettings", "PARAMETER", "SystemLanguage", "PARAMVALUE", "sv_SE")));
		Locale swedish = new Locale("sv", "SE");
		assertEquals(swedish, util.getLocale(request(62L, Locale.FRANCE)));
		assertEquals(swedish, util.getLocale(63L));
		assertEquals(Locale.CANADA, util.getLocale(request(61L, Locale.CANADA)));
	}

	@Test
	public void theProfileLanguageIsCachedUntilAaaUserProfileIsWritten() throws Exception {
		assertEquals(Locale.GERMANY, util.getLocale(60L));
		try (Connection c = Database.getConnection(); Statement st = c.createStatement()) {
			// A plain JDBC update goes around DBUtilities, so the cached German locale is still
			// returned below.
			st.execute("UPDATE AaaUserProfile SET LANGUAGE_CODE = 'fr', COUNTRY_CODE = 'FR' WHERE USER_ID = 60");
		}
		assertEquals(Locale.GERMANY, util.getLocale(60L));
		// Writing any AaaUserProfile row through DBUtilities, here for another user, drops the
		// cache, so user 60's changed row is read again.
		DBUtilities.getInstance().insertRecord("AaaUserProfile", new Hashtable(Map.of("USER_ID", 64L, "LANGUAGE_CODE", "ja", "COUNTRY_CODE", "JP")));
		assertEquals(Locale.FRANCE, util.getLocale(60L));
		assertEquals(Locale.JAPAN, util.getLocale(64L));
	}

	@Test
	public void onlyTheNineKnownCodesGiveALocale() {
		// Only these nine exact language_COUNTRY strings map to a locale.
		for (String code : new String[] {"en_US", "ja_JP", "zh_CN", "es_ES", "de_DE", "fr_FR", "cs_CZ", "pt_PT", "sv_SE"}) {
			assertEquals(code, util.getLocaleFromString(code).toString());
		}
		// Matching is exact: wrong case, a bare language, an unknown pair and null all give null.
		for (String code : new String[] {"it_IT", "de", "de_de", "DE_DE", null}) {
			assertNull(util.getLocaleFromString(code));
		}
	}

	@Test
	public void localizationFollowsTheLicenceTypeAndItsLocalizedSdpProperty() throws Exception {
		// Each case holds licence type, LocalizedSDP value (null leaves it unset) and expected
		// result. Type T is on even with false, and type R is on unless the property is false, so
		// R with TRUE gives true and R with false gives false. Null, F and X are off.
		Object[][] cases = {{null, "true", false}, {null, null, false}, {"F", "true", false}, {"F", null, false}, {"T", "false", true},
				{"R", "true", true}, {"R", "TRUE", true}, {"R", "false", false}, {"R", null, true}, {"X", "true", false}};
		for (Object[] c : cases) {
			Properties licence = new Properties();
			if (c[1] != null) {
				licence.setProperty("LocalizedSDP", (String) c[1]);
			}
			TestDatabase.license((String) c[0], licence);
			assertEquals(c[2], util.isLocalizationSupported(), c[0] + " " + c[1]);
			// With localization off, the profile's German is ignored and Locale.US comes back, not
			// the French browser locale.
			assertEquals(c[2] == Boolean.TRUE ? Locale.GERMANY : Locale.US, util.getLocale(request(60L, Locale.FRANCE)));
		}
		// An R licence with a null property set still counts as on.
		TestDatabase.license("R", null);
		assertTrue(util.isLocalizationSupported());
	}

	@Test
	public void theFrameworkHandlesAreTheOnesJndiServes() throws Exception {
		InitialContext context = new InitialContext();
		// Profiles with language de match only user 60, through both persistence handles alike.
		Criteria german = new Criteria(new Column("AaaUserProfile", "LANGUAGE_CODE"), "de", 0);
		assertEquals(60L, util.getPersistenceRemote().get("AaaUserProfile", german).getFirstValue("AaaUserProfile", "USER_ID"));
		assertEquals(60L, util.getPurePersistenceRemote().get("AaaUserProfile", german).getFirstValue("AaaUserProfile", "USER_ID"));
		SelectQuery query = new SelectQueryImpl(new Table("AaaUserProfile"));
		query.addSelectColumn(new Column("AaaUserProfile", "COUNTRY_CODE"));
		query.addSortColumn(new SortColumn(new Column("AaaUserProfile", "USER_ID"), false));
		// With the sort flag false, user 61's IT row comes first, so USER_ID runs descending.
		CVTableModel model = (CVTableModel) util.getCustomViewManager().getData(new CustomViewRequest(query)).getModel();
		assertEquals(2, model.getRowCount());
		assertEquals("IT", model.getRow(0).get("COUNTRY_CODE"));
		// The transaction handle is matched by class against the one JNDI serves.
		assertEquals(context.lookup("UserTransaction").getClass(), util.getUserTransaction().getClass());
		assertEquals("Contract", util.getWorkEngine("Contract").getModuleName());
		assertEquals(ConfigurationRecord.class, util.getConfigurationRecord().getClass());
		assertEquals(DatabaseSearchRemote.class, util.getDatabaseSearchRemote().getClass());
		assertEquals(DatabaseCrawlerRemote.class, util.getDatabaseCrawlerRemote().getClass());
		SegmentationParameters segmentation = util.getSegmentationParameters();
		assertEquals("ServiceDesk", segmentation.getOwnerModuleName());
		assertEquals("BE1", segmentation.getOwnerModuleTierId());
	}

	/** Run in a child JVM by the test below: the licence check with no licence installed. */
	public static void main(String[] args) throws Exception {
		// No licence is installed in this JVM, so this call is expected never to return and the
		// line below never to print.
		ResourcesUtil.getInstance().getWield();
		System.out.println("passed the licence check");
	}

	@Test
	public void withNoLicenceTheProcessPrintsLicensingFailedAndExits() throws Exception {
		// Prefers the class path that surefire gives the forked test JVM and falls back to this
		// JVM's own class path.
		String classpath = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
		// stderr is merged into stdout so the failure message is caught whichever stream carries
		// it.
		Process child = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(), "-cp", classpath,
				ResourcesUtilTest.class.getName()).redirectErrorStream(true).start();
		// All output is read before waitFor, so a full pipe cannot stall the child.
		String output = new String(child.getInputStream().readAllBytes());
		// The child exits with status 0 even though the check failed, so the outcome is judged by
		// the printed lines.
		assertEquals(0, child.waitFor());
		assertTrue(output.contains("LICENSING FAILED. GOING TO SHUTDOWN SERVICEDESK APPLICATION"), output);
		assertFalse(output.contains("passed the licence check"), output);
	}
}
