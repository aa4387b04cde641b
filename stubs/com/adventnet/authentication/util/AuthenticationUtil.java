/*
 * Stand-in for the framework's sign-in service (com.adventnet.authentication.util.AuthenticationUtil),
 * which cannot be had; a plain one over the Aaa tables. Signing a login in for a thread is the
 * container's part; here it is the one call signIn.
 */
package com.adventnet.authentication.util;

import com.adventnet.authentication.Credential;
import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Database;
import com.adventnet.persistence.Row;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AuthenticationUtil {

	private static ThreadLocal credential = new ThreadLocal();

	private AuthenticationUtil() {
	}

	private static Object getValue(String table, String column, Object value, String wanted) throws DataAccessException {
		DataObject dobj = Database.get(table, new Criteria(new Column(table, column), value, 0));
		return dobj.isEmpty() ? null : dobj.getFirstValue(table, wanted);
	}

	public static Long getPasswordProfileId(String name) throws DataAccessException {
		return (Long) getValue("AaaPasswordProfile", "NAME", name, "PASSWDPROFILE_ID");
	}

	public static Long getServiceId(String name) throws DataAccessException {
		return (Long) getValue("AaaService", "NAME", name, "SERVICE_ID");
	}

	public static Long getAccountProfileId(String name) throws DataAccessException {
		return (Long) getValue("AaaAccountProfile", "NAME", name, "ACCOUNTPROFILE_ID");
	}

	public static Long getRoleId(String name) throws DataAccessException {
		return (Long) getValue("AaaRole", "NAME", name, "ROLE_ID");
	}

	/** Stores the account's rows; an account with no login set gets the login of the same data object. */
	public static DataObject createUserAccount(DataObject account) throws DataAccessException {
		if (account.containsTable("AaaAccount") && account.containsTable("AaaLogin")) {
			for (Iterator it = account.getRows("AaaAccount"); it.hasNext();) {
				Row row = (Row) it.next();
				if (row.get("LOGIN_ID") == null) {
					row.set("LOGIN_ID", account.getFirstValue("AaaLogin", "LOGIN_ID"));
				}
			}
		}
		return Database.add(account);
	}

	/** The credential of the login signed in on this thread, null when none is. */
	public static Credential getUserCredential() {
		return (Credential) credential.get();
	}

	/** Signs the login in for this thread, with the roles of its accounts; null signs out. */
	public static Credential signIn(String loginName) throws DataAccessException {
		Credential cred = null;
		if (loginName != null) {
			DataObject login = Database.get("AaaLogin", new Criteria(new Column("AaaLogin", "NAME"), loginName, 0));
			Long loginId = (Long) login.getFirstValue("AaaLogin", "LOGIN_ID");
			List roles = new ArrayList();
			for (Iterator acc = Database.get("AaaAccount", new Criteria(new Column("AaaAccount", "LOGIN_ID"), loginId, 0)).getRows("AaaAccount"); acc.hasNext();) {
				Object accountId = ((Row) acc.next()).get("ACCOUNT_ID");
				for (Iterator auth = Database.get("AaaAuthorizedRole", new Criteria(new Column("AaaAuthorizedRole", "ACCOUNT_ID"), accountId, 0)).getRows("AaaAuthorizedRole"); auth.hasNext();) {
					roles.add(getValue("AaaRole", "ROLE_ID", ((Row) auth.next()).get("ROLE_ID"), "NAME"));
				}
			}
			cred = new Credential((Long) login.getFirstValue("AaaLogin", "USER_ID"), roles);
		}
		credential.set(cred);
		return cred;
	}
}
