/*
 * Calls SelectQueryUtil.addNewUser and follows the stored account rows through their keys: user,
 * contact, login, account, password and roles. It also checks the login mail GreenMail receives.
 * Each test resets the database, starts its own mail server, points outgoing mail at it and turns
 * the login mail setting on; tearDown stops that server.
 */
package com.adventnet.servicedesk.query.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.adventnet.servicedesk.TestDatabase;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;

import javax.mail.internet.MimeMessage;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * A new requester account from SelectQueryUtil.addNewUser: the rows stored in MariaDB, pointing
 * at each other's keys, and the login mail caught by a GreenMail SMTP server on localhost.
 */
public class AddNewUserTest {

	private GreenMail mail;

	@BeforeEach
	public void setUp() throws Exception {
		TestDatabase.reset();
		// The server is started before sendMailTo, which reads its port, and only after reset,
		// which would restore the seed's port.
		mail = TestDatabase.startMail();
		TestDatabase.sendMailTo(mail);
		TestDatabase.sql("UPDATE GlobalConfig SET PARAMVALUE = 'true' WHERE PARAMETER = 'EMail_Requester_On_Login_Info'");
	}

	@AfterEach
	public void tearDown() {
		mail.stop();
	}

	private static Object value(String query) throws Exception {
		return TestDatabase.value(query);
	}

	@Test
	public void newRequesterAccountIsStoredAndItsLoginMailed() throws Exception {
		// addNewUser returns the stored rows, and the new user's id is read from its first AaaUser
		// row.
		Long userId = (Long) SelectQueryUtil.getInstance().addNewUser("Jo.Doe@Example.com", "Jo Doe")
				.getFirstRow("AaaUser").get("USER_ID");
		assertEquals("Jo Doe", value("SELECT FIRST_NAME FROM AaaUser WHERE USER_ID = " + userId));
		assertEquals("ACTIVE", value("SELECT STATUS FROM SDUser WHERE USERID = " + userId));
		// The email was given in mixed case and is stored in lower case, which is also the login
		// name.
		assertEquals("jo.doe@example.com", value("SELECT c.EMAILID FROM AaaUserContactInfo u JOIN AaaContactInfo c"
				+ " ON c.CONTACTINFO_ID = u.CONTACTINFO_ID WHERE u.USER_ID = " + userId));
		// Each lookup uses the key found by the one before: login, then account with service and
		// profile 1, then password with profile 1.
		Object loginId = value("SELECT LOGIN_ID FROM AaaLogin WHERE NAME = 'jo.doe@example.com' AND USER_ID = " + userId);
		Object accountId = value("SELECT ACCOUNT_ID FROM AaaAccount WHERE SERVICE_ID = 1 AND ACCOUNTPROFILE_ID = 1 AND LOGIN_ID = " + loginId);
		String password = (String) value("SELECT p.PASSWORD FROM AaaAccPassword a JOIN AaaPassword p ON p.PASSWORD_ID = a.PASSWORD_ID"
				+ " WHERE p.PASSWDPROFILE_ID = 1 AND a.ACCOUNT_ID = " + accountId);
		// The generated password is 12 characters long, and the mail below must contain exactly
		// this stored text.
		assertEquals(12, password.length());
		// Role names are sorted and joined with commas, so the result does not depend on insert
		// order.
		assertEquals("ReadAllTables,SDGuest", value("SELECT GROUP_CONCAT(r.NAME ORDER BY r.NAME) FROM AaaAuthorizedRole a"
				+ " JOIN AaaRole r ON r.ROLE_ID = a.ROLE_ID WHERE a.ACCOUNT_ID = " + accountId));

		MimeMessage[] sent = mail.getReceivedMessages();
		assertEquals(1, sent.length);
		assertEquals("jo.doe@example.com", sent[0].getAllRecipients()[0].toString());
		assertEquals("Your login details for Help Desk", sent[0].getSubject());
		String body = GreenMailUtil.getBody(sent[0]);
		assertTrue(body.contains("Dear Jo Doe") && body.contains("Login name : jo.doe@example.com")
				&& body.contains("Password : " + password), body);
		// Only one Notification row can exist here, and its recipient is the new user.
		assertEquals(userId, value("SELECT RECIPIENTID FROM Notification"));
	}

	@Test
	public void aNullFullNameUsesTheEmail() throws Exception {
		// A null full name falls back to the email for both the stored first name and the
		// greeting.
		SelectQueryUtil.getInstance().addNewUser("ann@example.com", null);
		assertEquals("ann@example.com", value("SELECT FIRST_NAME FROM AaaUser u JOIN AaaLogin l ON l.USER_ID = u.USER_ID"
				+ " WHERE l.NAME = 'ann@example.com'"));
		assertTrue(GreenMailUtil.getBody(mail.getReceivedMessages()[0]).contains("Dear ann@example.com"));
	}

	@Test
	public void noLoginMailWhenDisabledOrUndeliverableYetTheAccountStays() throws Exception {
		TestDatabase.sql("UPDATE GlobalConfig SET PARAMVALUE = 'false' WHERE PARAMETER = 'EMail_Requester_On_Login_Info'");
		SelectQueryUtil.getInstance().addNewUser("off@example.com", "Off");
		assertEquals(0, mail.getReceivedMessages().length);

		TestDatabase.sql("UPDATE GlobalConfig SET PARAMVALUE = 'true' WHERE PARAMETER = 'EMail_Requester_On_Login_Info'");
		// With the server stopped, delivery fails, yet both accounts exist, no Notification row is
		// written and an Admin error is logged.
		mail.stop();
		SelectQueryUtil.getInstance().addNewUser("down@example.com", "Down");
		assertEquals(2L, value("SELECT COUNT(*) FROM AaaLogin WHERE NAME IN ('off@example.com', 'down@example.com')"));
		assertEquals(null, value("SELECT NOTIFICATIONID FROM Notification"));
		assertEquals("Admin", value("SELECT ERRORMODULE FROM ErrorLog"));
	}
}
