/*
 * Calls NotificationStringParser directly against MariaDB, without a web server, with GreenMail
 * catching the login mail. setUp rebuilds the database before each test. It seeds request 10 with
 * every field filled and request 11 nearly bare, plus field definitions and the web address and
 * product name in GlobalConfig, and points outgoing mail at GreenMail. request loads a request the
 * way the notification code does; the tests feed it to getNotificationString or flatten
 * getOptionsForType into text. The login tests build the map that mailRequesterOnLoginInfo reads,
 * then check the mail and the Notification or ErrorLog row.
 */
package com.adventnet.servicedesk.notification.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.adventnet.persistence.DataObject;
import com.adventnet.servicedesk.TestDatabase;
import com.adventnet.servicedesk.helpdesk.CommonListForm;
import com.adventnet.servicedesk.utils.ResourcesUtil;
import com.icegreen.greenmail.util.GreenMail;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;

import javax.mail.internet.MimeMessage;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;

/**
 * Notification templates filled from MariaDB rows, their options and settings, and the login mail to
 * a new requester, caught by GreenMail.
 */
public class NotificationStringParserTest {

	private static GreenMail mail;
	private NotificationStringParser parser = NotificationStringParser.getInstance();

	@BeforeAll
	public static void start() throws Exception {
		TestDatabase.license("R", new Properties());
		mail = TestDatabase.startMail();
	}

	@AfterAll
	public static void stop() {
		mail.stop();
	}

	@BeforeEach
	public void setUp() throws Exception {
		TestDatabase.reset();
		// Request 10 links to a department, workstation, queue, SLA, resolution and custom field
		// values. Request 11 has only a title, so missing values can be checked. Of the three
		// field definitions, two belong to WorkOrder_Fields and one to Requester_Fields.
		TestDatabase.sql("INSERT INTO AaaUser VALUES (20,'Rita Requester'),(30,'Tom Tech')",
				"INSERT INTO AaaContactInfo (CONTACTINFO_ID, EMAILID, MOBILE) VALUES (20,'rita@example.com','555-0100')",
				"INSERT INTO AaaUserContactInfo VALUES (20,20)",
				"INSERT INTO DepartmentDefinition (DEPTID, DEPTNAME) VALUES (3,'Finance')", "INSERT INTO SystemInfo VALUES (4,'PC-7')",
				"INSERT INTO QueueDefinition (QUEUEID, QUEUENAME) VALUES (6,'Desk')", "INSERT INTO SLADefinition (SLAID, SLANAME) VALUES (7,'Gold')",
				"INSERT INTO WorkOrder (WORKORDERID, REQUESTERID, CREATEDTIME, DUEBYTIME, TITLE, DESCRIPTION, MODEID, SLAID, WORKSTATIONID, DEPTID) VALUES "
						+ "(10,20,1700000000000,1700086400000,'Printer jam','Paper stuck',1,7,4,3),(11,20,null,null,'Bare',null,null,null,null,null)",
				"INSERT INTO WorkOrderStates (WORKORDERID, CATEGORYID, OWNERID, STATUSID, PRIORITYID, LEVELID) VALUES (10,1,30,1,1,1)",
				"INSERT INTO WorkOrder_Threaded VALUES (10,10),(11,11)", "INSERT INTO WorkOrder_Queue VALUES (10,6)",
				"INSERT INTO RequestResolution VALUES (10,'Reseated the tray')",
				"INSERT INTO WorkOrder_Fields (WORKORDERID, UDF_CHAR1, UDF_CHAR10, UDF_LONG2, UDF_DATE1) VALUES (10,'Tag-1','Ten',42,1700003600000)",
				"INSERT INTO UserDefinedFields (TABLENAME, COLUMNNAME, DATATYPE, ALIASNAME) VALUES ('WorkOrder_Fields','UDF_CHAR1','CHAR','Asset Tag'),"
						+ "('Requester_Fields','UDF_CHAR2','CHAR','Floor'),('WorkOrder_Fields','UDF_DATE1','DATE','Bought on')",
				"UPDATE GlobalConfig SET PARAMVALUE='desk.example:9090' WHERE PARAMETER='SDWebUrl'",
				"UPDATE GlobalConfig SET PARAMVALUE='Acme Desk' WHERE PARAMETER='ProductName'");
		// Runs after reset and the inserts, because reset reloads the seed's mail server row.
		TestDatabase.sendMailTo(mail);
		mail.purgeEmailFromAllMailboxes();
	}

	private static DataObject request(long id) throws Exception {
		// Builds the Request module's select query through NotificationFactory and fetches it,
		// giving the parser a DataObject of the shape the notification code uses.
		return ResourcesUtil.getInstance().getPersistenceRemote().get(NotificationFactory.getInstance().getSelectQuery("Request", id));
	}

	private static String date(long millis) {
		return new SimpleDateFormat("dd-MMM-yyyy HH:mm").format(new Date(millis));
	}

	private static String options(String type) throws Exception {
		StringBuilder sb = new StringBuilder();
		// Each option is written as id=name followed by a comma, so one option gives
		// "$Title=Title," and none gives an empty string.
		for (Object o : NotificationStringParser.getOptionsForType(new MockHttpServletRequest(), type)) {
			sb.append(((CommonListForm) o).getId()).append('=').append(((CommonListForm) o).getName()).append(',');
		}
		return sb.toString();
	}

	private static HashMap login(Long userID, String email, String userName, String userPwd) {
		// The map's keys are those the login mail reads; fullName is always the same, and the
		// other values vary per case.
		HashMap ht = new HashMap();
		ht.put("userID", userID);
		ht.put("fullName", "Rita Requester");
		ht.put("userName", userName);
		ht.put("email", email);
		ht.put("userPwd", userPwd);
		return ht;
	}

	@Test
	public void everyOptionIsReplacedByTheRequestsValue() throws Exception {
		// Unknown placeholders and stray dollar signs, as in $Unknown, $$ and 5$, are expected to
		// come back unchanged.
		String s = parser.getNotificationString(request(10), "$RequestId|$CreatedDate|$DueByDate|$Title|$Description|$Status|$Priority|$Mode|$Level"
				+ "|$Category|$Group|$RequesterName|$Workstation|$RequesterMobile|$RequesterDepartment|$Resolution|$SLAName|$Technician"
				+ "|$UDF_CHAR1|$UDF_CHAR10|$UDF_LONG2|$UDF_DATE1|$ServerAliasURL|$RequestLink|$ProductName|$Unknown|$$|5$");
		assertEquals("10|" + date(1700000000000L) + "|" + date(1700086400000L) + "|Printer jam|Paper stuck|Open|Normal|E-Mail|Tier 1"
				+ "|General|Desk|Rita Requester|PC-7|555-0100|Finance|Reseated the tray|Gold|Tom Tech"
				+ "|Tag-1|Ten|42|" + date(1700003600000L) + "|http://desk.example:9090|http://desk.example:9090/WorkOrder.do?woMode=viewWO&woID=10"
				+ "|Acme Desk|$Unknown|$$|5$", s);
	}

	@Test
	public void missingValuesAndEmptyInputsGiveEmptyText() throws Exception {
		// Nulls on request 11 become empty text, while its id and title still fill in.
		assertEquals("11:Bare:::::", parser.getNotificationString(request(11), "$RequestId:$Title:$CreatedDate:$Status:$Technician:$Resolution:$UDF_CHAR1"));
		// An empty DataObject and a null template both give an empty string rather than an error.
		assertEquals("", parser.getNotificationString(new DataObject(), "$Title"));
		assertEquals("", parser.getNotificationString(request(10), null));
	}

	@Test
	public void optionsForEachTypeWithTheRequestsUserDefinedFields() throws Exception {
		// Only field definitions for WorkOrder_Fields are listed. UDF_CHAR10 and UDF_LONG2 have
		// values on request 10 but no definition, so they are left out, and the Requester_Fields
		// one is left out too.
		assertEquals("$RequestId=Request ID,$CreatedDate=Created Date,$DueByDate=Due By Date,$Title=Title,$Description=Description,"
				+ "$Status=Status,$Priority=Priority,$Mode=Mode,$Level=Level,$Category=Category,$Group=Group,$RequesterName=Requester Name,"
				+ "$Workstation=Workstation,$RequesterMobile=Requester Mobile,$RequesterDepartment=Requester Department,$Resolution=Resolution,"
				+ "$SLAName=SLA Name,$RequestLink=Request Link,$ProductName=Product Name,$Technician=Technician,"
				+ "$UDF_CHAR1=Asset Tag,$UDF_DATE1=Bought on,", options("RequestReply_E-Mail"));
		String login = "$ProductName=Product Name,$RequesterName=Requester Name,$LoginName=Login Name,$LoginPassword=Login Password,";
		assertEquals("$ServerAliasURL=Server URL," + login, options("RequesterLogin_E-Mail"));
		assertEquals("", options("Unknown_E-Mail"));
		assertEquals("", options(null));
		// With HtmlNotification on, link options have ids wrapped in an anchor tag, while their
		// names stay plain.
		TestDatabase.sql("UPDATE GlobalConfig SET PARAMVALUE='true' WHERE PARAMETER='HtmlNotification'");
		assertEquals("<a href='$ServerAliasURL'>$ServerAliasURL</a>=Server URL," + login, options("RequesterLogin_E-Mail"));
		assertTrue(options("Technician_SMS").contains(",<a href='$RequestLink'>$RequestLink</a>=Request Link,$ProductName="));
	}

	@Test
	public void templatesAndFlagsAreReadFromTheirTables() throws Exception {
		// Templates are looked up by NOTIFICATIONTYPE; an unknown type gives null for the subject.
		TestDatabase.sql("UPDATE NotificationContent SET SUBJECT='Hi $Title', CONTENT='Body $Status' WHERE NOTIFICATIONTYPE='ReqTechNotify_E-Mail'");
		assertEquals("Hi $Title", parser.getSubjectConfiguration("ReqTechNotify_E-Mail"));
		assertEquals("Body $Status", parser.getContentConfiguration("ReqTechNotify_E-Mail"));
		assertNull(parser.getSubjectConfiguration("Unknown_E-Mail"));
		assertFalse(parser.isNotificationEnabled("EMail_Requester_On_Login_Info"));
		// A row with the right parameter under category Other does not count; only the
		// EMailNotification category is read.
		TestDatabase.sql("INSERT INTO GlobalConfig (CATEGORY, PARAMETER, PARAMVALUE) VALUES ('Other','EMail_Requester_On_Login_Info','true')");
		assertFalse(parser.isNotificationEnabled("EMail_Requester_On_Login_Info"));
		TestDatabase.sql("UPDATE GlobalConfig SET PARAMVALUE='true' WHERE CATEGORY='EMailNotification'");
		assertTrue(parser.isNotificationEnabled("EMail_Requester_On_Login_Info"));
		assertFalse(parser.isNotificationEnabled("Unknown"));
	}

	@Test
	public void loginDetailsAreMailedToTheRequesterAndRecorded() throws Exception {
		// The mail uses the product name and web address set in setUp.
		assertTrue(parser.mailRequesterOnLoginInfo(login(20L, "rita@example.com", "rita", "s3cret")));
		MimeMessage m = mail.getReceivedMessages()[0];
		assertEquals("Your login details for Acme Desk", m.getSubject());
		assertEquals("rita@example.com", m.getHeader("To", ","));
		assertTrue(m.getContentType().startsWith("text/plain"));
		assertEquals("Dear Rita Requester,\n\nAn account has been created for you in Acme Desk.\nAddress : http://desk.example:9090\n"
				+ "Login name : rita\nPassword : s3cret\n\nRegards,\nAcme Desk", ((String) m.getContent()).replace("\r\n", "\n"));
		// The Notification row has the user as recipient, no sender, and the message id of the
		// mail actually delivered.
		assertEquals(1L, TestDatabase.value("SELECT COUNT(*) FROM Notification WHERE RECIPIENTID=20 AND SENDERID IS NULL AND TOADDRESS='rita@example.com'"
				+ " AND SUBJECT='Your login details for Acme Desk' AND DESCRIPTION LIKE '%Password : s3cret%' AND MESSAGEID='" + m.getMessageID() + "'"));
	}

	@Test
	public void loginMailRules() throws Exception {
		TestDatabase.sql("UPDATE GlobalConfig SET PARAMVALUE='true' WHERE PARAMETER='HtmlNotification'");
		// With no userID, the mail is still sent in HTML form, but no Notification row is written.
		assertTrue(parser.mailRequesterOnLoginInfo(login(null, "rita@example.com", "rita", "s3cret")));
		assertTrue(mail.getReceivedMessages()[0].getContentType().startsWith("text/html"));
		assertEquals(0L, TestDatabase.value("SELECT COUNT(*) FROM Notification"));
		// A null map, a blank email, a null login name or an empty password each return false, and
		// nothing is sent.
		assertFalse(parser.mailRequesterOnLoginInfo(null));
		assertFalse(parser.mailRequesterOnLoginInfo(login(20L, " ", "rita", "s3cret")));
		assertFalse(parser.mailRequesterOnLoginInfo(login(20L, "rita@example.com", null, "s3cret")));
		assertFalse(parser.mailRequesterOnLoginInfo(login(20L, "rita@example.com", "rita", "")));
		// With an empty server name the send fails: false is returned, an Admin error naming the
		// user is logged, and no row or mail is added.
		TestDatabase.sql("UPDATE OutgoingMailServer SET SERVERNAME=''");
		assertFalse(parser.mailRequesterOnLoginInfo(login(20L, "rita@example.com", "rita", "s3cret")));
		assertEquals(1, mail.getReceivedMessages().length);
		assertEquals(1L, TestDatabase.value("SELECT COUNT(*) FROM ErrorLog WHERE ERRORMODULE='Admin'"
				+ " AND MESSAGE LIKE 'Exception while trying to send notification for self-service access details to Rita Requester %'"));
		assertEquals(0L, TestDatabase.value("SELECT COUNT(*) FROM Notification"));
	}
}
