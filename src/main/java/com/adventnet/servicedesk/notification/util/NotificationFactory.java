/*
 * Sends notification mail through JavaMail, records each mail sent and builds the text and query
 * that fill notifications. sendMailNotification reads the first OutgoingMailServer row, takes the
 * sender address from the system account via getNotifyToAddress, sends the message and returns its
 * Message-ID, which populateNotificationTable can store as MESSAGEID. getAttachmentArray turns
 * posted upload names into the file paths that sendMailNotification attaches. getContent and
 * getSelectQuery only read from the database, and getNotifyToAddress and getUsersToNofity look up
 * recipient addresses. Failures are raised as ServiceDeskException whose code getException
 * resolves from a ServiceDeskErrorCode field name.
 */
package com.adventnet.servicedesk.notification.util;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.servicedesk.ServiceDeskException;
import com.adventnet.servicedesk.utils.DBUtilities;
import com.adventnet.servicedesk.utils.ResourcesUtil;
import com.adventnet.servicedesk.utils.ServiceDeskUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.servlet.http.HttpServletRequest;

/**
 * Sends the notification mails through the outgoing mail server, records them in the Notification
 * table and finds their recipients and contents.
 */
public class NotificationFactory {

	/**
	 * Created when the class loads; the class has no instance fields, so the one instance can be
	 * shared across threads.
	 */
	private static NotificationFactory factory = new NotificationFactory();
	private static Logger logger = Logger.getLogger(NotificationFactory.class.getName());

	private NotificationFactory() {
	}

	public static NotificationFactory getInstance() {
		return factory;
	}

	/**
	 * If errorLabel names no ServiceDeskErrorCode field, the reflective lookup throws
	 * NoSuchFieldException, and that escapes instead of the intended ServiceDeskException.
	 */
	private ServiceDeskException getException(String message, String errorLabel) throws Exception {
		ServiceDeskException sde = new ServiceDeskException(message);
		sde.setErrorCode(ServiceDeskUtil.getInstance().getAdventNetErrorCode(errorLabel));
		return sde;
	}

	/**
	 * Sends the mail from the system account's address, with the files attached, and returns its
	 * Message-ID.
	 *
	 * @param contentType - text/html for an HTML mail, else plain text
	 */
	public String sendMailNotification(String toAddress, String subject, String content, String ccAddress, String contentType, String[] files) throws Exception {
		// Reads the table with no criteria; only the first row's SERVERNAME and PORT are used, and
		// the isEmpty check keeps getFirstValue off an empty table.
		DataObject serverDO = ResourcesUtil.getInstance().getPersistenceRemote().get("OutgoingMailServer", null);
		String serverName = serverDO.isEmpty() ? null : (String) serverDO.getFirstValue("OutgoingMailServer", "SERVERNAME");
		if (serverName == null || serverName.trim().equals("")) {
			throw getException("Outgoing mail server is not configured.", "ER_OUTGOING_MAILSERVER_NAME");
		}
		// Null when no AaaLogin row is named system; that case, and an account with no contact
		// address, both end in ER_GETTING_FROM_ADDRESS.
		Long systemUser = ServiceDeskUtil.getInstance().getSystemUser();
		String fromAddress = systemUser == null ? null : getNotifyToAddress(systemUser, "E-Mail");
		if (fromAddress == null || fromAddress.trim().equals("")) {
			throw getException("The system account has no e-mail address.", "ER_GETTING_FROM_ADDRESS");
		}
		// Each call builds a new Session from these properties alone; without a PORT the JavaMail
		// default SMTP port applies.
		Properties props = new Properties();
		props.put("mail.smtp.host", serverName);
		Object port = serverDO.getFirstValue("OutgoingMailServer", "PORT");
		if (port != null) {
			props.put("mail.smtp.port", port.toString());
		}
		MimeMessage message = new MimeMessage(Session.getInstance(props));
		try {
			// Strict parsing on both addresses; a null toAddress becomes "", which parses to no TO
			// recipients instead of failing here.
			message.setFrom(new InternetAddress(fromAddress, true));
			message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(toAddress == null ? "" : toAddress, true));
			if (ccAddress != null && !ccAddress.trim().equals("")) {
				message.setRecipients(Message.RecipientType.CC, InternetAddress.parse(ccAddress, true));
			}
		}
		catch (AddressException e) {
			// A malformed sender, TO or CC address all map to the same error code.
			throw getException("Wrongly formatted address : " + e.getMessage(), "ER_WRONGLY_FORMATTED_ADDRESS");
		}
		try {
			message.setSubject(subject, "UTF-8");
			// The charset is always UTF-8, for both the body and the subject.
			String type = "text/html".equalsIgnoreCase(contentType) ? "text/html; charset=UTF-8" : "text/plain; charset=UTF-8";
			// With no files the body is the single part; otherwise the text part comes first and
			// the files follow in array order.
			if (files == null || files.length == 0) {
				message.setContent(content == null ? "" : content, type);
			}
			else {
				MimeMultipart multipart = new MimeMultipart();
				MimeBodyPart text = new MimeBodyPart();
				text.setContent(content == null ? "" : content, type);
				multipart.addBodyPart(text);
				for (int i = 0; i < files.length; i++) {
					MimeBodyPart file = new MimeBodyPart();
					// Each entry must be a readable path; a missing file fails inside this try and
					// surfaces as ER_MAIL_SENDING_FAILED.
					file.attachFile(files[i]);
					multipart.addBodyPart(file);
				}
				message.setContent(multipart);
			}
			message.setSentDate(new Date());
			Transport.send(message);
		}
		catch (Exception e) {
			logger.log(Level.SEVERE, "Exception while sending mail to " + toAddress, e);
			throw getException("Mail sending failed : " + e.getMessage(), "ER_MAIL_SENDING_FAILED");
		}
		// Transport.send saves the message's changes, which sets the Message-ID header, so it is
		// populated once the send succeeds.
		return message.getMessageID();
	}

	/**
	 * Plain text, with no CC and no attachments.
	 */
	public String sendMailNotification(String toAddress, String subject, String content) throws Exception {
		return sendMailNotification(toAddress, subject, content, null, null, null);
	}

	/**
	 * The HTML variant, with CC and no attachments.
	 */
	public String sendMailNotificationAsHtml(String toAddress, String subject, String content, String ccAddress) throws Exception {
		return sendMailNotification(toAddress, subject, content, ccAddress, "text/html", null);
	}

	/**
	 * The paths of the uploaded files named, comma separated, in the web application's temporary
	 * folder; an empty array for none. A name that leads out of that folder throws.
	 */
	public String[] getAttachmentArray(HttpServletRequest request, String fileNames) throws Exception {
		// A null fileNames gives an empty array. Tokens are trimmed and empty ones skipped, so
		// "a.txt, ,b.txt" yields two paths.
		Vector paths = new Vector();
		if (fileNames != null) {
			// The servlet container's per-application temporary directory.
			File uploadDir = (File) request.getSession().getServletContext().getAttribute("javax.servlet.context.tempdir");
			StringTokenizer st = new StringTokenizer(fileNames, ",");
			while (st.hasMoreTokens()) {
				String name = st.nextToken().trim();
				if (name.length() > 0) {
					File file = new File(uploadDir, name);
					// The name must be a direct child of the upload folder once both are made
					// canonical: "../x" and "sub/x" both fail this test. The file does not have to
					// exist yet.
					if (!file.getCanonicalFile().getParentFile().equals(uploadDir.getCanonicalFile())) {
						throw new ServiceDeskException("Not an uploaded file : " + name);
					}
					// Returns the uncanonicalized path built from the upload folder and the name.
					paths.add(file.getPath());
				}
			}
		}
		return (String[]) paths.toArray(new String[0]);
	}

	/**
	 * Records a notification sent and returns its NOTIFICATIONID.
	 */
	public Long populateNotificationTable(Long recipientID, Long senderID, String subject, String content, String notifyType,
			String messageID, String toAddress, String ccAddress, String attachments, String attachmentSize) throws Exception {
		try {
			// NOTIFICATIONID is never set here; it is read back from the DataObject that add
			// returns.
			Row row = new Row("Notification");
			row.set("RECIPIENTID", recipientID);
			row.set("SENDERID", senderID);
			row.set("SUBJECT", subject);
			row.set("DESCRIPTION", content);
			row.set("NOTIFYTYPE", notifyType);
			row.set("MESSAGEID", messageID);
			row.set("TOADDRESS", toAddress);
			row.set("CCADDRESS", ccAddress);
			row.set("ATTACHMENTS", attachments);
			row.set("ATTACHMENTSIZE", attachmentSize);
			// Milliseconds at insert time, not the Date header of the mail.
			row.set("SENTTIME", Long.valueOf(System.currentTimeMillis()));
			DataObject dObject = ResourcesUtil.getInstance().getPersistenceRemote().constructDataObject();
			dObject.addRow(row);
			dObject = ResourcesUtil.getInstance().getPersistenceRemote().add(dObject);
			return (Long) dObject.getFirstValue("Notification", "NOTIFICATIONID");
		}
		catch (Exception e) {
			// Every failure is logged and rethrown with the cause's message under
			// ER_POPULATING_NOTIFICATION_TABLE.
			logger.log(Level.SEVERE, "Exception while populating the Notification table", e);
			throw getException(e.getMessage(), "ER_POPULATING_NOTIFICATION_TABLE");
		}
	}

	/**
	 * Records the row with no CC, attachments or attachment size.
	 */
	public Long populateNotificationTable(Long recipientID, Long senderID, String subject, String content, String notifyType,
			String messageID, String toAddress) throws Exception {
		return populateNotificationTable(recipientID, senderID, subject, content, notifyType, messageID, toAddress, null, null, null);
	}

	/**
	 * The details of the module's record as text, a "label : value" line each; empty for General.
	 */
	public String getContent(String module, String mode, Long id) throws Exception {
		// The module selects the table, its key column and the label and column pairs to print. A
		// null module throws NullPointerException, and any module other than the four below
		// returns "".
		String[][] fields = null;
		String table = null;
		String key = null;
		if (module.equals("Request")) {
			table = "WorkOrder";
			key = "WORKORDERID";
			fields = new String[][] {{"Request ID", "WORKORDERID"}, {"Title", "TITLE"}, {"Description", "DESCRIPTION"},
				{"Created Date", "CREATEDTIME"}, {"Due By Date", "DUEBYTIME"}};
		}
		else if (module.equals("Contract")) {
			table = "MaintenanceContract";
			key = "CONTRACTID";
			fields = new String[][] {{"Contract ID", "CONTRACTID"}, {"Contract Name", "CONTRACTNAME"},
				{"From Date", "FROMDATE"}, {"To Date", "TODATE"}};
		}
		else if (module.equals("PurchaseOrder")) {
			table = "PurchaseOrder";
			key = "PURCHASEORDERID";
			fields = new String[][] {{"Purchase Order ID", "PURCHASEORDERID"}, {"Purchase Order Name", "PONAME"},
				{"Date Ordered", "DATEORDERED"}, {"Date Required", "DATEREQUIRED"}, {"Total Price", "TOTALPRICE"}};
		}
		else if (module.equals("Solution")) {
			table = "Solution";
			key = "SOLUTIONID";
			fields = new String[][] {{"Title", "TITLE"}, {"Description", "DESCRIPTION"}};
		}
		if (table == null) {
			return "";
		}
		DataObject dObject = null;
		try {
			// A failed fetch is only logged and falls through to the same exception as a missing
			// record, so the caller sees ER_FETCHING_NOTIFY_CONTENT either way.
			dObject = ResourcesUtil.getInstance().getPersistenceRemote().get(table, new Criteria(new Column(table, key), id, 0));
		}
		catch (Exception e) {
			logger.log(Level.SEVERE, "Exception while fetching the " + module + " " + id, e);
		}
		if (dObject == null || dObject.isEmpty()) {
			throw getException("No " + module + " with the ID " + id, "ER_FETCHING_NOTIFY_CONTENT");
		}
		// Only the first matching row is printed.
		Row row = dObject.getFirstRow(table);
		StringBuffer content = new StringBuffer();
		for (int i = 0; i < fields.length; i++) {
			Object value = row.get(fields[i][1]);
			// Date columns are known by name: CREATEDTIME ends with TIME, TODATE ends with DATE,
			// and DATEORDERED starts with DATE. Such columns must hold Long milliseconds, or the
			// cast fails.
			if (value != null && (fields[i][1].endsWith("TIME") || fields[i][1].endsWith("DATE") || fields[i][1].startsWith("DATE"))) {
				value = formateDate((Long) value, "dd-MMM-yyyy HH:mm");
			}
			// A null value still prints its label, so a Request without a due date gives "Due By
			// Date : " followed by a newline.
			content.append(fields[i][0]).append(" : ").append(value == null ? "" : value).append("\n");
		}
		return content.toString();
	}

	/**
	 * The user's e-mail address for the mode E-Mail, the user's mobile number for SMS.
	 */
	public String getNotifyToAddress(Long userID, String mode) throws Exception {
		// Null when the user is null or has no contact row. Any mode other than SMS, null
		// included, reads EMAILID.
		if (userID == null) {
			return null;
		}
		// Only the first contact row of the user is used.
		Object contactID = DBUtilities.getInstance().getResultObject("AaaUserContactInfo",
				new Criteria(new Column("AaaUserContactInfo", "USER_ID"), userID, 0), "CONTACTINFO_ID");
		if (contactID == null) {
			return null;
		}
		return (String) DBUtilities.getInstance().getResultObject("AaaContactInfo",
				new Criteria(new Column("AaaContactInfo", "CONTACTINFO_ID"), contactID, 0), "SMS".equals(mode) ? "MOBILE" : "EMAILID");
	}

	/**
	 * The users of the notify list, user id to address for the mode; users with no address are left
	 * out.
	 */
	public Hashtable getUsersToNofity(Long notifyListID, String mode) throws Exception {
		// Users whose lookup returns null are skipped, and a user id repeated in the list becomes
		// one entry.
		Hashtable users = new Hashtable();
		Vector userIDs = DBUtilities.getInstance().getResultVector("Notify_Users",
				new Criteria(new Column("Notify_Users", "NOTIFYLISTID"), notifyListID, 0), "USERID");
		for (Iterator it = userIDs.iterator(); it.hasNext();) {
			Long userID = (Long) it.next();
			String address = getNotifyToAddress(userID, mode);
			if (address != null) {
				users.put(userID, address);
			}
		}
		return users;
	}

	/**
	 * The query for the request whose values fill the notification templates: every table that
	 * NotificationStringParser.getColumnForOption names, the requester as AaaUser and the technician
	 * as AaaOwner. Null for other modules.
	 */
	public SelectQuery getSelectQuery(String module, Long id) throws Exception {
		// Compares exactly, so a null module throws NullPointerException.
		if (!module.equals("Request")) {
			return null;
		}
		SelectQuery sq = new SelectQueryImpl(new Table("WorkOrder"));
		// Each row gives the base table, the joined table, the base column, the joined column and
		// the joined table's alias. AaaUser is joined twice: as AaaOwner through OWNERID, and
		// under its own name through REQUESTERID. The contact joins chain from the AaaUser alias,
		// so the contact columns are the requester's.
		String[][] joins = {
			{"WorkOrder", "WorkOrder_Threaded", "WORKORDERID", "WORKORDERID", "WorkOrder_Threaded"},
			{"WorkOrder", "WorkOrderStates", "WORKORDERID", "WORKORDERID", "WorkOrderStates"},
			{"WorkOrderStates", "StatusDefinition", "STATUSID", "STATUSID", "StatusDefinition"},
			{"WorkOrderStates", "PriorityDefinition", "PRIORITYID", "PRIORITYID", "PriorityDefinition"},
			{"WorkOrderStates", "LevelDefinition", "LEVELID", "LEVELID", "LevelDefinition"},
			{"WorkOrderStates", "CategoryDefinition", "CATEGORYID", "CATEGORYID", "CategoryDefinition"},
			{"WorkOrderStates", "AaaUser", "OWNERID", "USER_ID", "AaaOwner"},
			{"WorkOrder", "ModeDefinition", "MODEID", "MODEID", "ModeDefinition"},
			{"WorkOrder", "AaaUser", "REQUESTERID", "USER_ID", "AaaUser"},
			{"AaaUser", "AaaUserContactInfo", "USER_ID", "USER_ID", "AaaUserContactInfo"},
			{"AaaUserContactInfo", "AaaContactInfo", "CONTACTINFO_ID", "CONTACTINFO_ID", "AaaContactInfo"},
			{"WorkOrder", "WorkOrder_Queue", "WORKORDERID", "WORKORDERID", "WorkOrder_Queue"},
			{"WorkOrder_Queue", "QueueDefinition", "QUEUEID", "QUEUEID", "QueueDefinition"},
			{"WorkOrder", "SystemInfo", "WORKSTATIONID", "WORKSTATIONID", "SystemInfo"},
			{"WorkOrder", "DepartmentDefinition", "DEPTID", "DEPTID", "DepartmentDefinition"},
			{"WorkOrder", "RequestResolution", "WORKORDERID", "WORKORDERID", "RequestResolution"},
			{"WorkOrder", "SLADefinition", "SLAID", "SLAID", "SLADefinition"},
			{"WorkOrder", "WorkOrder_Fields", "WORKORDERID", "WORKORDERID", "WorkOrder_Fields"}};
		// Left joins keep the request when a related row is absent. Each base alias is WorkOrder
		// or an alias joined on an earlier row.
		for (int i = 0; i < joins.length; i++) {
			sq.addJoin(new Join(joins[i][0], joins[i][1], new String[] {joins[i][2]}, new String[] {joins[i][3]},
					joins[i][0], joins[i][4], Join.LEFT_JOIN));
		}
		// Each option must map to a value such as Table.COLUMN. A result with no dot makes
		// substring(0, -1) throw, and null throws NullPointerException.
		String[] options = {"RequesterName", "RequestId", "CreatedDate", "DueByDate", "Title", "Description", "Status",
			"Priority", "Mode", "Level", "Category", "Group", "Workstation", "RequesterMobile", "RequesterDepartment",
			"Resolution", "SLAName", "Technician"};
		sq.addSelectColumn(new Column("WorkOrder", "WORKORDERID"));
		for (int i = 0; i < options.length; i++) {
			String tableColumn = NotificationStringParser.getColumnForOption(options[i]);
			int dot = tableColumn.indexOf(".");
			sq.addSelectColumn(new Column(tableColumn.substring(0, dot), tableColumn.substring(dot + 1)));
		}
		// Adds 20 columns: UDF_CHAR1 to UDF_CHAR12, UDF_LONG1 to UDF_LONG4 and UDF_DATE1 to
		// UDF_DATE4.
		String[] udfTypes = {"CHAR", "LONG", "DATE"};
		int[] udfCounts = {12, 4, 4};
		for (int t = 0; t < udfTypes.length; t++) {
			for (int i = 1; i <= udfCounts[t]; i++) {
				sq.addSelectColumn(new Column("WorkOrder_Fields", "UDF_" + udfTypes[t] + i));
			}
		}
		// Limits the query to the single request with this WORKORDERID.
		sq.setCriteria(new Criteria(new Column("WorkOrder", "WORKORDERID"), id, 0));
		return sq;
	}

	/**
	 * Uses a new formatter on each call, so no SimpleDateFormat, which is not thread-safe, is
	 * shared. The default time zone and locale apply, and a null millis throws
	 * NullPointerException.
	 */
	public static String formateDate(Long millis, String pattern) {
		return new SimpleDateFormat(pattern).format(new Date(millis.longValue()));
	}
}
