package com.adventnet.servicedesk.utils;

import com.adventnet.authentication.Credential;
import com.adventnet.authentication.util.AuthenticationUtil;
import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.servicedesk.ServiceDeskErrorCode;
import com.adventnet.servicedesk.ServiceDeskException;
import com.adventnet.tools.prevalent.Wield;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;

/**
 * Common helpers of the ServiceDesk module: settings, error codes and messages, the error log, the
 * notification link tables and user and organization details.
 */
public class ServiceDeskUtil {

	private static ServiceDeskUtil sdUtil = null;
	private static Logger logger = Logger.getLogger(ServiceDeskUtil.class.getName());

	private ServiceDeskUtil() {
	}

	/**
	 * Created lazily once; synchronized so that concurrent first calls share one instance.
	 */
	public static synchronized ServiceDeskUtil getInstance() throws Exception {
		if (sdUtil == null) {
			sdUtil = new ServiceDeskUtil();
		}
		return sdUtil;
	}

	/**
	 * The value of the ServiceDeskErrorCode field named by the label.
	 */
	public int getAdventNetErrorCode(String label) throws Exception {
		// Reads a public static int field by reflection. An unknown label throws
		// NoSuchFieldException.
		return ServiceDeskErrorCode.class.getField(label).getInt(null);
	}

	/**
	 * Shows as a failure the message of the label whose error code is errorCode, else the
	 * Default_Message.
	 */
	public void handleException(int errorCode, HttpServletRequest request, Hashtable messages) throws Exception {
		// Default_Message is kept unless some label maps to errorCode. If several labels map to
		// it, Hashtable order decides which one wins.
		String message = (String) messages.get("Default_Message");
		Enumeration labels = messages.keys();
		while (labels.hasMoreElements()) {
			String label = (String) labels.nextElement();
			try {
				if (getAdventNetErrorCode(label) == errorCode) {
					message = (String) messages.get(label);
				}
			}
			catch (NoSuchFieldException e) {
				// Labels that name no field, Default_Message among them, are skipped. Any other
				// reflection failure propagates.
				logger.log(Level.FINE, "No error code for the label {0}", label);
			}
		}
		// Appends, keeping failures already on the request.
		addFailureMessage(request, message, true);
	}

	/**
	 * Adds a message the view shows as a success.
	 */
	public static void addSuccessMessage(HttpServletRequest request, String message) {
		addMessage(request, "successMessages", message, true);
	}

	/**
	 * Adds a message the view shows as a failure; append false drops the failures added before.
	 */
	public static void addFailureMessage(HttpServletRequest request, String message, boolean append) {
		addMessage(request, "failureMessages", message, append);
	}

	private static void addMessage(HttpServletRequest request, String attribute, String message, boolean append) {
		List messages = (List) request.getAttribute(attribute);
		// The list lives as a request attribute. With append false it is replaced by a fresh list
		// holding only this message.
		if (messages == null || !append) {
			messages = new ArrayList();
			request.setAttribute(attribute, messages);
		}
		messages.add(message);
	}

	/**
	 * Records an error in ErrorLog, owned by the signed-in user, else the system account.
	 */
	public void populateErrorLog(String module, String message, String probableCause) throws Exception {
		try {
			Row errorRow = new Row("ErrorLog");
			errorRow.set("MESSAGE", message);
			errorRow.set("ERRORMODULE", module);
			errorRow.set("OCCURREDTIME", Long.valueOf(System.currentTimeMillis()));
			errorRow.set("PROBABLECAUSE", probableCause);
			// Without a signed-in credential the system account owns the entry; the owner is null
			// if that account is missing too.
			Credential cred = AuthenticationUtil.getUserCredential();
			Row ownerRow = new Row("ErrorLogOwner");
			ownerRow.set("ERRORLOGID", errorRow.get("ERRORLOGID"));
			ownerRow.set("OPERATIONOWNERID", cred != null ? cred.getUserId() : getSystemUser());
			// Both rows go into one DataObject, so the owner row is added together with its error
			// row.
			DataObject dObject = ResourcesUtil.getInstance().getPersistenceRemote().constructDataObject();
			dObject.addRow(errorRow);
			dObject.addRow(ownerRow);
			ResourcesUtil.getInstance().getPersistenceRemote().add(dObject);
		}
		catch (Exception e) {
			// Recording an error never fails the caller: any failure is logged and swallowed.
			logger.log(Level.SEVERE, "Exception while logging the error : " + message, e);
		}
	}

	/**
	 * The USER_ID of the system account, which sends the notifications.
	 */
	public Long getSystemUser() throws Exception {
		// Looked up by the login name system; null when that login does not exist.
		return (Long) DBUtilities.getInstance().getResultObject("AaaLogin",
				new Criteria(new Column("AaaLogin", "NAME"), "system", 0), "USER_ID");
	}

	public Long getLoggedInUserID(HttpServletRequest request) {
		// Null when the session holds no userID. getSession() creates a session if none exists.
		return (Long) request.getSession().getAttribute("userID");
	}

	/**
	 * Links the notification to the request. The flag, false from every caller, is not stored.
	 */
	public void populateNotifyWO(Long notificationID, Long woID, String notifyTo, boolean flag) throws ServiceDeskException {
		Row row = new Row("Notify_WorkOrder");
		row.set("WORKORDERID", woID);
		row.set("NOTIFYTO", notifyTo);
		populateNotifyTable(row, notificationID, "ER_POPULATING_NOTIFY_WORKORDER_TABLE");
	}

	public void populateNotifyMC(Long notificationID, Long contractID, boolean flag) throws ServiceDeskException {
		Row row = new Row("Notify_Contract");
		row.set("CONTRACTID", contractID);
		populateNotifyTable(row, notificationID, "ER_POPULATING_NOTIFY_CONTRACT_TABLE");
	}

	public void populateNotifyPO(Long notificationID, Long poID, boolean flag) throws ServiceDeskException {
		Row row = new Row("Notify_PO");
		row.set("PURCHASEORDERID", poID);
		populateNotifyTable(row, notificationID, "ER_POPULATING_NOTIFY_PO_TABLE");
	}

	private void populateNotifyTable(Row row, Long notificationID, String errorLabel) throws ServiceDeskException {
		try {
			// All three link tables share this insert; a failure becomes a ServiceDeskException
			// carrying the table's error code.
			row.set("NOTIFICATIONID", notificationID);
			DataObject dObject = ResourcesUtil.getInstance().getPersistenceRemote().constructDataObject();
			dObject.addRow(row);
			ResourcesUtil.getInstance().getPersistenceRemote().add(dObject);
		}
		catch (Exception e) {
			logger.log(Level.SEVERE, "Exception while populating " + row.getTableName(), e);
			ServiceDeskException sde = new ServiceDeskException(e.getMessage());
			sde.setErrorCode(getCode(errorLabel));
			throw sde;
		}
	}

	/**
	 * Never throws: an unknown label gives code 0, the same as an unset code.
	 */
	private int getCode(String label) {
		try {
			return getAdventNetErrorCode(label);
		}
		catch (Exception e) {
			return 0;
		}
	}

	public static Vector getValuesVector(Hashtable table) {
		// Values come in the Hashtable's order, which is unspecified.
		return new Vector(table.values());
	}

	/**
	 * The organization's NAME and its contact EMAILID, LANDLINE, MOBILE and WEB_URL, those set.
	 */
	public Hashtable getOrganizationDetails(Long orgID) throws Exception {
		SelectQuery sq = new SelectQueryImpl(new Table("AaaOrganization"));
		sq.addJoin(new Join("AaaOrganization", "AaaOrgContactInfo", new String[] {"ORG_ID"}, new String[] {"ORG_ID"}, Join.LEFT_JOIN));
		sq.addJoin(new Join("AaaOrgContactInfo", "AaaContactInfo", new String[] {"CONTACTINFO_ID"}, new String[] {"CONTACTINFO_ID"}, Join.LEFT_JOIN));
		String[] columns = {"NAME", "EMAILID", "LANDLINE", "MOBILE", "WEB_URL"};
		sq.addSelectColumn(new Column("AaaOrganization", "ORG_ID"));
		sq.addSelectColumn(new Column("AaaOrganization", "NAME"));
		// Starts at 1 because NAME comes from AaaOrganization and the rest from AaaContactInfo.
		for (int i = 1; i < columns.length; i++) {
			sq.addSelectColumn(new Column("AaaContactInfo", columns[i]));
		}
		sq.setCriteria(new Criteria(new Column("AaaOrganization", "ORG_ID"), orgID, 0));
		DataObject dObject = ResourcesUtil.getInstance().getPersistenceRemote().get(sq);
		Hashtable details = new Hashtable();
		// The left joins leave AaaContactInfo absent when there is no contact, hence
		// containsTable. Null values are left out because Hashtable cannot hold them.
		for (int i = 0; i < columns.length; i++) {
			String table = i == 0 ? "AaaOrganization" : "AaaContactInfo";
			if (dObject.containsTable(table) && dObject.getFirstValue(table, columns[i]) != null) {
				details.put(columns[i], dObject.getFirstValue(table, columns[i]));
			}
		}
		return details;
	}

	/**
	 * The value of a ServerSettings parameter in GlobalConfig, null when unset.
	 */
	public String getServerSetting(String parameter) throws Exception {
		// When several rows match, the first one's value is returned.
		Criteria c = new Criteria(new Column("GlobalConfig", "CATEGORY"), "ServerSettings", 0);
		c = c.and(new Criteria(new Column("GlobalConfig", "PARAMETER"), parameter, 0));
		return (String) DBUtilities.getInstance().getResultObject("GlobalConfig", c, "PARAMVALUE");
	}

	/**
	 * The host:port the web client is reached at.
	 */
	public String getSDWebUrl() throws Exception {
		return getServerSetting("SDWebUrl");
	}

	/**
	 * The user-defined fields of the table: element 0 their ids, 1 their column names, 2 their
	 * data types and 3 their labels, in the same order.
	 */
	public Vector getUserDefinedFields(String tableName) throws Exception {
		// Four parallel vectors: index i of each describes the same field. All four are empty when
		// the table has none.
		Vector ids = new Vector();
		Vector columns = new Vector();
		Vector types = new Vector();
		Vector labels = new Vector();
		Iterator rows = ResourcesUtil.getInstance().getPersistenceRemote().get("UserDefinedFields",
				new Criteria(new Column("UserDefinedFields", "TABLENAME"), tableName, 0)).getRows("UserDefinedFields");
		while (rows.hasNext()) {
			Row row = (Row) rows.next();
			ids.add(row.get("UDFID"));
			columns.add(row.get("COLUMNNAME"));
			types.add(row.get("DATATYPE"));
			labels.add(row.get("ALIASNAME"));
		}
		Vector fields = new Vector();
		fields.add(ids);
		fields.add(columns);
		fields.add(types);
		fields.add(labels);
		return fields;
	}

	public boolean isHtmlEnabledForNotification() throws Exception {
		// Only "true", ignoring case, enables HTML; an unset value gives false.
		return Boolean.valueOf(getServerSetting("HtmlNotification")).booleanValue();
	}

	/**
	 * The installed licence's properties.
	 */
	public Properties getLicenseProperties() throws Exception {
		return Wield.getInstance().getLicenseProperties();
	}

	/**
	 * The language all users see when they have chosen none, such as en_US; null when unset.
	 */
	public String getSystemLanguage() throws Exception {
		return getServerSetting("SystemLanguage");
	}
}
