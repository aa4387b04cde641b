/*
 * Exercises the Notify.do action end to end: an embedded Jetty serves the web app from
 * src/main/webapp with JSP support, a GreenMail SMTP server receives whatever it sends, and each
 * test checks the rendered form fields, the mail caught, or the rows the action writes. The static
 * fields are shared by every test. start runs once to install the licence, start the mail server
 * and start Jetty on a free port. setUp then rebuilds the database before each test and points
 * outgoing mail at GreenMail. get opens the form with a query string and post submits it, while
 * field, count and date pull out or compute the values compared.
 */
package com.adventnet.servicedesk.notification.action;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.adventnet.servicedesk.TestDatabase;
import com.icegreen.greenmail.util.GreenMail;

import java.io.File;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.mail.Multipart;
import javax.mail.internet.MimeMessage;

import org.eclipse.jetty.apache.jsp.JettyJasperInitializer;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The Notify action through the deployed web app (web.xml, struts-config.xml, the JSP) in an embedded
 * Jetty, with mail caught by GreenMail, on rows put into MariaDB.
 */
public class NotifyActionTest {

	private static Server jetty;
	private static GreenMail mail;
	/**
	 * Jetty's work directory for the web app; the send tests also write their upload and
	 * attachment files here before posting their names or paths.
	 */
	private static File tmp;
	/**
	 * Full URL of Notify.do, known only after Jetty has bound its port in start.
	 */
	private static String base;
	/**
	 * One client is reused for every request; it follows no redirects, so each assertion sees the
	 * action's own response body.
	 */
	private static HttpClient http = HttpClient.newHttpClient();

	@BeforeAll
	public static void start() throws Exception {
		// The licence is put in place before Jetty starts, so no request reaches the action
		// without it.
		TestDatabase.license("R", new Properties());
		mail = TestDatabase.startMail();
		tmp = Files.createTempDirectory("notify").toFile();
		WebAppContext app = new WebAppContext("src/main/webapp", "/");
		// Parent-first class loading makes the web app use the test's own classes, so it shares
		// the database, cache and licence state that TestDatabase sets up.
		app.setParentLoaderPriority(true);
		app.setTempDirectory(tmp);
		// Adds the Jasper initializer to the context so the JSP the action forwards to can be
		// compiled and rendered in the embedded server.
		app.addBean(new ServletContextHandler.Initializer(app, new JettyJasperInitializer()), true);
		// Port 0 lets the operating system choose a free port; the real port is read back from the
		// connector below.
		jetty = new Server(0);
		jetty.setHandler(app);
		jetty.start();
		base = "http://localhost:" + ((ServerConnector) jetty.getConnectors()[0]).getLocalPort() + "/Notify.do";
	}

	@AfterAll
	public static void stop() throws Exception {
		jetty.stop();
		mail.stop();
	}

	@BeforeEach
	public void setUp() throws Exception {
		// Empties every table and reloads the seed, so rows written by the previous test,
		// including Notification and ErrorLog rows, are gone.
		TestDatabase.reset();
		// User 20 is the requester and user 30 the owner of both requests, and each user's contact
		// row has the same id. Request 11 is threaded under request 10. Request 10 has three
		// recipients, one of which is also an incoming mail alias. Contracts 5 and 6 escalate to
		// 90, whose notify users are 40 and 41. Organisation 70, with its own contact, is the
		// vendor on the contracts and on the purchase order. The solution's attachment is stored
		// under module Solutions.
		TestDatabase.sql("INSERT INTO AaaUser VALUES (20,'Rita Requester'),(30,'Tom Tech'),(40,'Eve'),(41,'Sam')",
				"INSERT INTO AaaContactInfo (CONTACTINFO_ID, EMAILID, MOBILE) VALUES (20,'rita@example.com','555-0100'),(30,'tom@example.com','555-0199'),"
						+ "(40,'eve@example.com',null),(41,'sam@example.com',null),(70,'sales@acme.example',null)",
				"INSERT INTO AaaUserContactInfo VALUES (20,20),(30,30),(40,40),(41,41)",
				"INSERT INTO AaaOrganization VALUES (70,'Acme')", "INSERT INTO AaaOrgContactInfo VALUES (70,70)",
				"INSERT INTO WorkOrder (WORKORDERID, REQUESTERID, CREATEDTIME, RESPONDEDTIME, TITLE, DESCRIPTION, MODEID) VALUES "
						+ "(10,20,1700000000000,0,'Printer jam','Paper stuck',1),(11,20,1700000600000,5000,'Printer jam again','Still stuck',1)",
				"INSERT INTO WorkOrderStates (WORKORDERID, CATEGORYID, OWNERID, STATUSID, PRIORITYID, LEVELID) VALUES (10,1,30,1,1,1),(11,1,30,2,1,1)",
				"INSERT INTO WorkOrder_Threaded VALUES (10,10),(11,10)",
				"INSERT INTO WorkOrder_Recipients VALUES (10,'cc1@example.com'),(10,'support@desk.example'),(10,'cc2@example.com')",
				"INSERT INTO IncomingMailServer VALUES (1,'imap.desk.example',143)", "INSERT INTO IncomingMailAliases VALUES (1,1,'support@desk.example')",
				"INSERT INTO Attachment (MODULE, ENTITYID, FILENAME, FILEPATH) VALUES ('Request',10,'log.txt','/files/log.txt'),('Solutions',50,'howto.pdf','/kb/howto.pdf')",
				"INSERT INTO MaintenanceContract (CONTRACTID, CONTRACTNAME, CREATEDBY, MAINTENANCEVENDOR, ESCALATETOID) VALUES "
						+ "(5,'Copier care',20,70,90),(6,'Copier care 2026',20,70,90)",
				"INSERT INTO Notify_Users VALUES (90,40),(90,41)",
				"INSERT INTO PurchaseOrder (PURCHASEORDERID, PONAME, REQUESTERID, VENDORID, TOTALPRICE) VALUES (8,'Toner',20,70,99.5)",
				"INSERT INTO Solution (SOLUTIONID, TITLE, DESCRIPTION) VALUES (50,'Clear a paper jam','Open tray 2.')",
				"INSERT INTO SolutionInfo (SOLUTIONID) VALUES (50)");
		// This runs after reset because reset reloads the seed row of OutgoingMailServer, which
		// would otherwise overwrite the GreenMail port.
		TestDatabase.sendMailTo(mail);
		// Clears mail left from earlier tests, so each test's message counts start at zero.
		mail.purgeEmailFromAllMailboxes();
	}

	private static String get(String module, String mode, Object id, String notifyTo, String... more) throws Exception {
		// Values go into the URL unencoded, and each extra piece in more is appended as given, so
		// it must start with its own '&', as in "&newID=6".
		String q = "notifyModule=" + module + "&mode=" + mode + "&id=" + id + "&notifyTo=" + notifyTo + String.join("", more);
		return http.send(HttpRequest.newBuilder(URI.create(base + "?" + q)).build(), HttpResponse.BodyHandlers.ofString()).body();
	}

	/** Posts the form the JSP shows, as name, value pairs. */
	private static String post(String... pairs) throws Exception {
		// The submit field goes first and each pair is appended after it; for example, post("id",
		// "10") sends submit=Send&id=10.
		StringBuilder form = new StringBuilder("submit=Send");
		// Arguments are read two at a time as name and value; only values are URL-encoded, and an
		// odd count throws when pairs[i + 1] is read.
		for (int i = 0; i < pairs.length; i += 2) {
			form.append('&').append(pairs[i]).append('=').append(URLEncoder.encode(pairs[i + 1], "UTF-8"));
		}
		HttpRequest r = HttpRequest.newBuilder(URI.create(base)).header("Content-Type", "application/x-www-form-urlencoded")
				.POST(HttpRequest.BodyPublishers.ofString(form.toString())).build();
		return http.send(r, HttpResponse.BodyHandlers.ofString()).body();
	}

	/** The value the page shows in the named input or textarea. */
	private static String field(String html, String name) {
		// Matches the named field, then either a value attribute followed directly by '>' (an
		// input whose value is its last attribute) or the text between '>' and </textarea>; [^>]*?
		// keeps the match inside the one tag.
		Matcher m = Pattern.compile("name=\"" + name + "\"[^>]*?(?:value=\"([^\"]*)\">|>([^<]*)</textarea>)").matcher(html);
		// A missing field fails the test, and the field's name is the failure message.
		assertTrue(m.find(), name);
		String v = m.group(1) != null ? m.group(1) : m.group(2);
		// &amp; is decoded last, so that escaped text such as "&amp;lt;" becomes "&lt;" rather
		// than "<".
		return v.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&#39;", "'").replace("&amp;", "&");
	}

	private static Object count(String where) throws Exception {
		// Whatever follows FROM is taken as given, so callers can pass joins; the result is the
		// driver's type for COUNT(*), which the tests compare with long literals such as 1L.
		return TestDatabase.value("SELECT COUNT(*) FROM " + where);
	}

	private static String date(long millis) {
		// Formats in the JVM's default time zone and locale, so the expected created date matches
		// the page only if the app formats the same way.
		return new SimpleDateFormat("dd-MMM-yyyy HH:mm").format(new Date(millis));
	}

	@Test
	public void replyToRequesterFillsTheTemplateAndCopiesTheRecipients() throws Exception {
		String html = get("Request", "E-Mail", 10, "REQREPLY");
		assertEquals("Re: [Request ID :##10##] : Printer jam", field(html, "subject"));
		assertEquals("Dear Rita Requester,\n\n\n\nRequest ID : 10\nTitle : Printer jam\nStatus : Open\n\nRegards,\nTom Tech", field(html, "desc"));
		assertEquals("rita@example.com", field(html, "to"));
		// The cc list keeps request 10's recipients except the one that is an incoming mail alias.
		assertEquals("cc1@example.com,cc2@example.com", field(html, "ccAddress"));
		assertEquals("20", field(html, "userID"));
		// When no parent id is passed, orgReqIDStr is the request's own id.
		assertEquals("10", field(html, "orgReqIDStr"));
		assertEquals("Request", field(html, "module"));
		assertEquals("REQREPLY", field(html, "notifyTo"));
	}

	@Test
	public void replyInAThreadTakesTheParentSubjectAndCcRules() throws Exception {
		// Passing orgReqIDStr=10 for request 11 makes the subject carry the parent's id and title,
		// while the body keeps request 11's own values.
		String html = get("Request", "E-Mail", 11, "REQREPLY", "&orgReqIDStr=10");
		assertEquals("Re: [Request ID :##10##] : Printer jam", field(html, "subject"));
		assertTrue(field(html, "desc").contains("Request ID : 11\nTitle : Printer jam again\nStatus : Onhold"));
		// Request 11 has no recipient rows, so its cc list is empty.
		assertEquals("", field(html, "ccAddress"));
		assertEquals("10", field(html, "orgReqIDStr"));
		assertEquals("11", field(html, "id"));
		// Once the alias row is deleted, the support address appears in request 10's cc list,
		// which shows that the alias is what kept it out.
		TestDatabase.sql("DELETE FROM IncomingMailAliases");
		assertEquals("cc1@example.com,cc2@example.com,support@desk.example", field(get("Request", "E-Mail", 10, "REQREPLY"), "ccAddress"));
	}

	@Test
	public void technicianGetsTheMailTemplateOrTheSmsTemplate() throws Exception {
		String html = get("Request", "E-Mail", 10, "REQTECH");
		assertEquals("Request [Request ID :##10##] : Printer jam", field(html, "subject"));
		assertTrue(field(html, "desc").startsWith("Dear Tom Tech,\n\nRequest ID : 10\nTitle : Printer jam\nRequester : Rita Requester\nStatus : Open\nPriority : Normal"));
		assertEquals("tom@example.com", field(html, "to"));
		assertEquals("30", field(html, "userID"));
		// In SMS mode the shorter SMS template is used, and the to address is the technician's
		// mobile number instead of the email.
		html = get("Request", "SMS", 10, "REQTECH");
		assertEquals("Request 10", field(html, "subject"));
		assertEquals("Request 10 (Normal) from Rita Requester : Printer jam", field(html, "desc"));
		assertEquals("555-0199", field(html, "to"));
	}

	@Test
	public void forwardShowsTheAttachmentsAndLeavesTheRecipientsEmpty() throws Exception {
		String html = get("Request", "E-Mail", 10, "REQFORWARD");
		assertEquals("Fwd: [Request ID :##10##] : Printer jam", field(html, "subject"));
		// The forward body includes the created time, which is formatted with the same helper the
		// page is expected to match.
		assertTrue(field(html, "desc").contains("Requester : Rita Requester\nCreated on : " + date(1700000000000L) + "\n\nDescription :\nPaper stuck"));
		assertEquals("", field(html, "to"));
		assertEquals("", field(html, "ccAddress"));
		// Each attachment of the request is listed with a hidden existingFilePaths input, so
		// posting the form sends its path back.
		assertTrue(html.contains("<li>log.txt<input type=\"hidden\" name=\"existingFilePaths\" value=\"/files/log.txt\"></li>"), html);
	}

	@Test
	public void generalGoesToTheUsersAddressForTheMode() throws Exception {
		// In the General module the id is a user id; there is no template, so subject and body
		// come back empty.
		String html = get("General", "E-Mail", 20, "General");
		assertEquals("rita@example.com", field(html, "to"));
		assertEquals("", field(html, "subject"));
		assertEquals("", field(html, "desc"));
		assertEquals("20", field(html, "userID"));
		assertEquals("555-0100", field(get("General", "SMS", 20, "General"), "to"));
	}

	@Test
	public void contractGoesToOwnerEscalationUsersOrVendor() throws Exception {
		// For a contract, Owner resolves to CREATEDBY, user 20.
		String html = get("Contract", "E-Mail", 5, "Owner");
		assertEquals("rita@example.com", field(html, "to"));
		assertEquals("Contract ID : 5", field(html, "subject"));
		assertTrue(field(html, "desc").startsWith("Contract ID : 5\nContract Name : Copier care\n"));
		// Users resolves to the escalation id's notify users, 40 and 41. newID=6 switches to the
		// renewal template, which shows the new contract before the old one.
		html = get("Contract", "E-Mail", 5, "Users", "&newID=6");
		assertEquals("Notification for Contract Renewal", field(html, "subject"));
		assertTrue(field(html, "desc").startsWith("Contract ID 5 renewed and the new Contract ID is 6\n\n\nNew Contract Details : \n"
				+ "Contract ID : 6\nContract Name : Copier care 2026\n"), field(html, "desc"));
		assertTrue(field(html, "desc").contains("\n\n\nOld Contract Details : \nContract ID : 5\nContract Name : Copier care\n"));
		// The addresses are compared as sets, so the order in which the two users are joined does
		// not matter.
		assertEquals(Set.of("eve@example.com", "sam@example.com"), Set.of(field(html, "to").split(",")));
		// Vendor resolves to the contact of organisation 70.
		assertEquals("sales@acme.example", field(get("Contract", "E-Mail", 5, "Vendor"), "to"));
	}

	@Test
	public void purchaseOrderGoesToRequesterOrVendor() throws Exception {
		// For a purchase order, Owner resolves to REQUESTERID and Vendor to VENDORID.
		String html = get("PurchaseOrder", "E-Mail", 8, "Owner");
		assertEquals("rita@example.com", field(html, "to"));
		assertEquals("Purchase Order ID : 8", field(html, "subject"));
		assertTrue(field(html, "desc").contains("Purchase Order Name : Toner\n"));
		assertEquals("sales@acme.example", field(get("PurchaseOrder", "E-Mail", 8, "Vendor"), "to"));
	}

	@Test
	public void solutionShowsItsTitleDescriptionAndAttachments() throws Exception {
		String html = get("Solution", "E-Mail", 50, "Solution");
		assertEquals("Clear a paper jam", field(html, "subject"));
		assertEquals("Open tray 2.", field(html, "desc"));
		assertTrue(html.contains("<li>howto.pdf<input type=\"hidden\" name=\"existingFilePaths\" value=\"/kb/howto.pdf\"></li>"), html);
	}

	@Test
	public void sendingMailsWithCcAndAttachmentsAndRecordsIt() throws Exception {
		// The eight-byte file matches the posted attSize of "8", which is recorded as
		// ATTACHMENTSIZE below.
		Files.writeString(new File(tmp, "upload.txt").toPath(), "uploaded");
		File kept = new File(tmp, "kept.log");
		Files.writeString(kept.toPath(), "kept");
		// Registers kept.log as an attachment of request 10 under module Request; only then is its
		// path accepted in existingFilePaths.
		TestDatabase.sql("INSERT INTO Attachment (MODULE, ENTITYID, FILENAME, FILEPATH) VALUES ('Request',10,'kept.log','" + kept.getPath() + "')");
		String html = post("id", "10", "module", "Request", "notifyTo", "REQREPLY", "userID", "20", "to", "rita@example.com",
				"ccAddress", "cc1@example.com", "subject", "Re: jam", "desc", "Fixed.", "attachments", "upload.txt", "attSize", "8",
				"existingFilePaths", kept.getPath());
		assertTrue(html.contains("<li>Sent successfully.</li>") && html.contains("Status: success"), html);
		// One message addressed to both a to and a cc recipient is stored by GreenMail once for
		// each recipient, and both recipients are in the example.com domain.
		MimeMessage m = mail.getReceivedMessagesForDomain("example.com")[0];
		assertEquals("Re: jam", m.getSubject());
		assertEquals("helpdesk@localhost", m.getFrom()[0].toString());
		assertEquals("rita@example.com", m.getHeader("To", ","));
		assertEquals("cc1@example.com", m.getHeader("Cc", ","));
		Multipart parts = (Multipart) m.getContent();
		// There are three parts in order: the body text, the uploaded file, then the existing
		// attachment.
		assertEquals(3, parts.getCount());
		assertEquals("Fixed.", parts.getBodyPart(0).getContent());
		assertEquals("upload.txt", parts.getBodyPart(1).getFileName());
		assertEquals("kept.log", parts.getBodyPart(2).getFileName());
		// Two deliveries, one for the to address and one for the cc address.
		assertEquals(2, mail.getReceivedMessages().length);
		assertEquals(1L, count("Notification WHERE RECIPIENTID=20 AND SUBJECT='Re: jam' AND DESCRIPTION='Fixed.' AND NOTIFYTYPE='REQREPLY'"
				+ " AND TOADDRESS='rita@example.com' AND CCADDRESS='cc1@example.com' AND ATTACHMENTS='upload.txt' AND ATTACHMENTSIZE='8'"
				+ " AND MESSAGEID='" + m.getMessageID() + "'"));
		assertEquals(1L, count("Notify_WorkOrder n JOIN Notification USING (NOTIFICATIONID) WHERE n.WORKORDERID=10 AND NOTIFYTO='REQREPLY'"));
		// The seed left RESPONDEDTIME at 0; the first reply to the requester sets it to a positive
		// time.
		long responded = (Long) TestDatabase.value("SELECT RESPONDEDTIME FROM WorkOrder WHERE WORKORDERID=10");
		assertTrue(responded > 0);
		// A second reply leaves the already-set RESPONDEDTIME unchanged but adds a second link
		// row.
		post("id", "10", "module", "Request", "notifyTo", "REQREPLY", "userID", "20", "to", "rita@example.com", "subject", "Again", "desc", "x");
		assertEquals(responded, TestDatabase.value("SELECT RESPONDEDTIME FROM WorkOrder WHERE WORKORDERID=10"));
		assertEquals(2L, count("Notify_WorkOrder WHERE WORKORDERID=10"));
	}

	@Test
	public void onlyTheRecordsOwnAttachmentsAreSent() throws Exception {
		File other = new File(tmp, "other.log");
		Files.writeString(other.toPath(), "other");
		// other.log is not registered as an attachment of solution 50, so the send fails and
		// nothing is delivered.
		String html = post("id", "50", "module", "Solution", "notifyTo", "Solution", "to", "eve@example.com", "subject", "s", "desc", "d",
				"existingFilePaths", other.getPath());
		assertTrue(html.contains("Status: failed") && html.contains("<li>Error occured while sending.</li>"), html);
		assertEquals(0, mail.getReceivedMessages().length);
		// After other.log is registered under module Solutions for entity 50, the same post
		// succeeds and the file becomes the second part of the mail.
		TestDatabase.sql("INSERT INTO Attachment (MODULE, ENTITYID, FILENAME, FILEPATH) VALUES ('Solutions',50,'other.log','" + other.getPath() + "')");
		html = post("id", "50", "module", "Solution", "notifyTo", "Solution", "to", "eve@example.com", "subject", "s", "desc", "d",
				"existingFilePaths", other.getPath());
		assertTrue(html.contains("Sent successfully."), html);
		assertEquals("other.log", ((Multipart) mail.getReceivedMessages()[0].getContent()).getBodyPart(1).getFileName());
	}

	@Test
	public void eachModuleRecordsItsOwnLink() throws Exception {
		// A reply on request 11 with parent 10 records its link under request 10. Request 11
		// already had a RESPONDEDTIME of 5000, so that value stays.
		post("id", "11", "orgReqIDStr", "10", "module", "Request", "notifyTo", "REQREPLY", "userID", "20", "to", "rita@example.com", "subject", "a", "desc", "a");
		assertEquals(1L, count("Notify_WorkOrder WHERE WORKORDERID=10 AND NOTIFYTO='REQREPLY'"));
		assertEquals(5000L, TestDatabase.value("SELECT RESPONDEDTIME FROM WorkOrder WHERE WORKORDERID=11"));
		// Mail to the technician records a link with the technician as recipient, and request 10's
		// RESPONDEDTIME stays at 0.
		post("id", "10", "module", "Request", "notifyTo", "REQTECH", "userID", "30", "to", "tom@example.com", "subject", "b", "desc", "b");
		assertEquals(1L, count("Notify_WorkOrder n JOIN Notification USING (NOTIFICATIONID) WHERE WORKORDERID=10 AND NOTIFYTO='REQTECH' AND RECIPIENTID=30"));
		assertEquals(0L, TestDatabase.value("SELECT RESPONDEDTIME FROM WorkOrder WHERE WORKORDERID=10"));
		// With an empty userID, the contract notification is recorded with RECIPIENTID 1.
		post("id", "5", "module", "Contract", "notifyTo", "Vendor", "userID", "", "to", "sales@acme.example", "subject", "c", "desc", "c");
		assertEquals(1L, count("Notify_Contract JOIN Notification USING (NOTIFICATIONID) WHERE CONTRACTID=5 AND RECIPIENTID=1 AND SUBJECT='c'"));
		post("id", "8", "module", "PurchaseOrder", "notifyTo", "Owner", "userID", "20", "to", "rita@example.com", "subject", "d", "desc", "d");
		assertEquals(1L, count("Notify_PO JOIN Notification USING (NOTIFICATIONID) WHERE PURCHASEORDERID=8 AND SUBJECT='d'"));
		// Solution mail is sent but writes no Notification row, so 5 mails are sent here against 4
		// rows.
		String html = post("id", "50", "module", "Solution", "notifyTo", "Solution", "to", "eve@example.com", "subject", "e", "desc", "e");
		assertTrue(html.contains("Sent successfully."));
		assertEquals(0L, count("Notification WHERE SUBJECT='e'"));
		assertEquals(5, mail.getReceivedMessages().length);
		assertEquals(4L, count("Notification"));
	}

	@Test
	public void failedMailShowsTheMessageForItsErrorAndLogsIt() throws Exception {
		// Each case holds the SQL that breaks sending (empty for none), the module, the to
		// address, the expected ERRORMODULE and the message the page should show.
		String[][] cases = {
			{"UPDATE OutgoingMailServer SET SERVERNAME=NULL", "Request", "rita@example.com", "Helpdesk",
				"Outgoing mail server name is not configured properly. It could be null or empty."},
			{"UPDATE AaaContactInfo SET EMAILID=NULL WHERE CONTACTINFO_ID=1", "Request", "rita@example.com", "Helpdesk",
				"Problem occured while fetching the from address for the notification to be sent. Default system account ServiceDesk would have been corrupted."},
			{"", "Contract", "not an@address@@", "Contract", "Wrongly formatted e-mail address. Check for correct format."},
			{"UPDATE OutgoingMailServer SET PORT=1", "PurchaseOrder", "rita@example.com", "PurchaseOrder", "Problem while sending E-mail."}};
		for (String[] c : cases) {
			// Called by hand because @BeforeEach runs once per test method, not once per case;
			// each case starts from fresh rows and an empty mailbox.
			setUp();
			if (!c[0].isEmpty()) {
				TestDatabase.sql(c[0]);
			}
			String html = post("id", "5", "module", c[1], "notifyTo", "Owner", "userID", "20", "to", c[2], "subject", "s", "desc", "d");
			// The specific message is shown first, directly followed by the generic send error.
			assertTrue(html.contains("Status: failed") && html.contains("<li>" + c[4] + "</li><li>Error occured while sending.</li>"), html);
			// Exactly one error row is expected, with its owner row, its module and a message
			// naming the module and id 5.
			assertEquals(1L, count("ErrorLog JOIN ErrorLogOwner USING (ERRORLOGID) WHERE ERRORMODULE='" + c[3]
					+ "' AND MESSAGE LIKE 'Exception while trying to send notification for " + c[1] + " ID : 5 %'"), c[4]);
			assertEquals(0L, count("Notification"));
			assertEquals(0, mail.getReceivedMessages().length);
		}
	}
}
