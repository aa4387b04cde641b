/*
 * Defines int error codes for service desk exceptions as public static final constants. They are
 * numbered consecutively from 18001 to 18023, and each value is used once.
 */
package com.adventnet.servicedesk;

/**
 * <b>Description :</b> Contains labels used as error codes for the exceptions thrown in
 *                      ServiceDesk module.
 */
public class ServiceDeskErrorCode {
	/**
	 * The public constructor does nothing, and every member is static, so an instance carries no
	 * state.
	 */
	public ServiceDeskErrorCode() {

	}

	/**
	 * These are compile-time constants that callers inline, so renumbering one means recompiling
	 * the classes that use it. A new code needs a value outside 18001 to 18023 to stay distinct
	 * from the existing ones.
	 */
	static final public int ER_WORKENGINE_NOT_FOUND_FOR_MODULE = 18001;
	static final public int ER_SCHEDULING_PROBLEM = 18002;
	static final public int ER_PERSISTENCEREMOTE_FAILURE = 18003;
	static final public int ER_NAMING_LOOKUP_FAILED = 18004;
	static final public int ER_ADD_TASK_FAILED = 18005;
	static final public int ER_UNSUPPORTED_OPERATION = 18006;
	static final public int ER_NO_DATA_EXISTS = 18007;
	static final public int ER_INVALID_ARGUMENT = 18008;
	static final public int ER_FETCHING_DATA = 18009;
	static final public int ER_OUTGOING_MAILSERVER_NAME = 18010;
	static final public int ER_GETTING_FROM_ADDRESS = 18011;
	static final public int ER_WRONGLY_FORMATTED_ADDRESS = 18012;
	static final public int ER_MAIL_SENDING_FAILED = 18013;
	static final public int ER_NO_ESCALATE_USER_DEFINED = 18014;
	static final public int ER_FETCHING_NOTIFY_CONTENT = 18015;
	static final public int ER_POPULATING_NOTIFICATION_TABLE = 18016;
	static final public int ER_POPULATING_NOTIFY_WORKORDER_TABLE = 18017;
	static final public int ER_POPULATING_NOTIFY_CONTRACT_TABLE = 18018;
	static final public int ER_POPULATING_NOTIFY_PO_TABLE = 18019;
	static final public int ER_GETTING_TO_ADDRESSES = 18020;
	static final public int ER_LICENSE_WSCOUNT_VIOLATION = 18021;
	static final public int ER_TOBE_DEL_TOPIC_CHOSEN = 18022;
	static final public int ER_TOBE_DEL_SUB_TOPIC_CHOSEN = 18023;


}
