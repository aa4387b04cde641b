/*
 * Holds fifteen String properties that Struts fills from the request parameters of the same names
 * through the setters and that the action reads back through the getters. Every field starts null,
 * and nothing here validates, converts or resets them. Ids and sizes such as id, userID,
 * orgReqIDStr and attSize arrive as text, so the code reading them must parse them and handle null
 * or non-numeric values.
 */
package com.adventnet.servicedesk.notification.form;

import org.apache.struts.action.ActionForm;

/**
 * Struts form bean of the notification page: the recipients, subject and content of the mail, the
 * record it is about and its attachments.
 */
public class NotifyForm extends ActionForm {

	/**
	 * Null until a request posts a parameter of this name; the same holds for every field below.
	 */
	private String submit = null;
	/**
	 * Kept as text; a caller needing a Long must parse it, and an empty or missing parameter
	 * leaves it empty or null.
	 */
	private String id = null;
	private String orgReqIDStr = null;
	private String to = null;
	private String ccAddress = null;
	private String userID = null;
	private String subject = null;
	private String desc = null;
	/**
	 * Free text here; NotificationFactory.getContent and getSelectQuery compare module names
	 * exactly and case-sensitively, so the value must match their spelling to select a record.
	 */
	private String module = null;
	private String notifyTo = null;
	/**
	 * Only a case-insensitive text/html gives an HTML mail in
	 * NotificationFactory.sendMailNotification; any other value, null included, is sent as plain
	 * text.
	 */
	private String contentType = null;
	/**
	 * Same comma-separated shape that NotificationFactory.getAttachmentArray splits, trimming each
	 * name and skipping empty ones.
	 */
	private String attachments = null;
	private String attSize = null;
	private String attach = null;
	private String attPath = null;

	public String getSubmit() {
		return submit;
	}

	public void setSubmit(String submit) {
		this.submit = submit;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getOrgReqIDStr() {
		return orgReqIDStr;
	}

	public void setOrgReqIDStr(String orgReqIDStr) {
		this.orgReqIDStr = orgReqIDStr;
	}

	public String getTo() {
		return to;
	}

	public void setTo(String to) {
		this.to = to;
	}

	public String getCcAddress() {
		return ccAddress;
	}

	public void setCcAddress(String ccAddress) {
		this.ccAddress = ccAddress;
	}

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getModule() {
		return module;
	}

	public void setModule(String module) {
		this.module = module;
	}

	public String getNotifyTo() {
		return notifyTo;
	}

	public void setNotifyTo(String notifyTo) {
		this.notifyTo = notifyTo;
	}

	public String getContentType() {
		return contentType;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	/**
	 * The names of the uploaded files to attach, comma separated.
	 */
	public String getAttachments() {
		return attachments;
	}

	public void setAttachments(String attachments) {
		this.attachments = attachments;
	}

	public String getAttSize() {
		return attSize;
	}

	public void setAttSize(String attSize) {
		this.attSize = attSize;
	}

	public String getAttach() {
		return attach;
	}

	public void setAttach(String attach) {
		this.attach = attach;
	}

	public String getAttPath() {
		return attPath;
	}

	public void setAttPath(String attPath) {
		this.attPath = attPath;
	}
}
