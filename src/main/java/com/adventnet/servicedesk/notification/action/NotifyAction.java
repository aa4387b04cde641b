/*
 * Drives a two-step e-mail or SMS notification flow for requests, contracts, purchase orders,
 * solutions and general users. On a first visit with notifyModule, mode, id and notifyTo
 * parameters, it builds a default subject, body, recipient and CC list from persistence lookups
 * and notification templates. It fills the NotifyForm with these and marks the request with
 * toNotify so the compose form is shown. When the form comes back with its submit value set, it
 * gathers attachments, sends the mail through NotificationFactory, records the notification and
 * links it to the module's record. The NotifyForm carries the id, original request id, module,
 * notifyTo and user id from the first step to the second. Most failures are written to the logger
 * and the service desk error log instead of being thrown.
 */
package com.adventnet.servicedesk.notification.action;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.servicedesk.ServiceDeskException;
import com.adventnet.servicedesk.common.StringUtil;
import com.adventnet.servicedesk.kbase.util.AttachmentUtil;
import com.adventnet.servicedesk.notification.form.NotifyForm;
import com.adventnet.servicedesk.notification.util.NotificationFactory;
import com.adventnet.servicedesk.notification.util.NotificationStringParser;
import com.adventnet.servicedesk.utils.DBUtilities;
import com.adventnet.servicedesk.utils.ResourcesUtil;
import com.adventnet.servicedesk.utils.ServiceDeskUtil;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class NotifyAction extends Action {
	
	/**
	 * Helpers set once in the constructor and shared by execute and the private lookup methods.
	 */
	private NotificationFactory notificationFactory = null;	
	private ServiceDeskUtil sdUtil = null;	
	private StringUtil strUtil = null;
	
	private static Logger logger = Logger.getLogger(NotifyAction.class.getName());
	
	/**
	 * A failure while getting any of the singletons propagates out of the constructor, so the
	 * action is not created.
	 */
	public NotifyAction() throws Exception {		
		strUtil = new StringUtil();
		sdUtil = ServiceDeskUtil.getInstance();
		notificationFactory = NotificationFactory.getInstance();		
	}
	
	/**
	 * Method to send notifications
	 *
	 *
	 * @param mapping The ActionMapping used to select this instance.
	 * @param form The optional ActionForm bean for this request.
	 * @param request The HTTP request we are processing.
	 * @param response The HTTP response we are creating.
	 *
	 * @exception Exception if the application business logic throws an exception
	 **/
	
	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
        
		// The bundle is only used in the display branch, for the localized module names and the
		// default subject pattern.
		ResourceBundle bundle = ResourcesUtil.getInstance().getResourceBundle(request);
		NotifyForm f = (NotifyForm)form;
		
		String module = request.getParameter("notifyModule");
		String mode = request.getParameter("mode");
		String id = request.getParameter("id");
		String notifyTo = request.getParameter("notifyTo");
		
		// Optional id of a parent request. In the display branch it becomes origId, which supplies
		// the data for the subject templates and is saved on the form for the send step.
		String orgReqIDStr = request.getParameter("orgReqIDStr");
		logger.log(Level.INFO,"Orig req id as parameter : {0}",orgReqIDStr);
		
		// The branch is chosen by the form's submit value. It is cleared at once so that a reused
		// form bean does not enter the send branch again.
		if(f.getSubmit() != null){
			/*
			 * When there is a mail to be sent.
			 */
			f.setSubmit(null);
			
			// This conversion is outside any try block, so a missing or non-numeric form id throws
			// NumberFormatException out of execute.
			Long longID = new Long(f.getId());
			// Set by the display branch to origId, so after a normal display step it is never
			// empty and request linking below uses it instead of longID.
			String orgReqIDStr1 = f.getOrgReqIDStr();
			String toAddress = f.getTo();
			String ccAddress = f.getCcAddress();
			String userID = f.getUserID();
			
			String title = f.getSubject();
			String content = f.getDesc();
			
			String module1 = f.getModule();			
			String notifyTo1 = f.getNotifyTo();
			String contentType = f.getContentType();
			
			String fileAttachments = f.getAttachments();
			String attachSize = f.getAttSize();
			String attachFiles[] = null;
			
            try {
				// Newly uploaded files come first. Files already attached to the record are
				// appended after them, but only if each is one of the record's stored attachments;
				// otherwise a ServiceDeskException abandons the send.
				attachFiles = NotificationFactory.getInstance().getAttachmentArray(request,fileAttachments);
                
                if(request.getParameter("existingFilePaths") != null){
                    ArrayList list = new ArrayList();
                    for(int cnt=0; cnt<attachFiles.length; cnt++){
                        list.add(attachFiles[cnt]);
                    }
                    String[] existingPaths = request.getParameterValues("existingFilePaths");
                    // Solution attachments are stored under the module key "Solutions", the same
                    // key the display branch uses to list them.
                    Hashtable recordFiles = AttachmentUtil.getInstance().getAttachments(module1.equals("Solution") ? "Solutions" : module1, longID);
                    for(int cnt=0; cnt<existingPaths.length; cnt++){
                        // containsValue checks the stored paths, so a path that matches no
                        // attachment of this record is rejected.
                        if(!recordFiles.containsValue(existingPaths[cnt])){
                            throw new ServiceDeskException("Not an attachment of "+module1+" ID : "+longID+" : "+existingPaths[cnt]);
                        }
                        list.add(existingPaths[cnt]);
                    }
                    attachFiles = (String[])(list.toArray(new String[0]));
                }
			}
			catch (Exception e) {
				// Any failure while collecting attachments ends the request before a mail is sent.
				// Status is set to failed, the error is logged and the form id is cleared.
				String msg = "Exception while trying to send notification for "+module1+" ID : "+longID;
				logger.log(Level.SEVERE, msg, e);
				Hashtable ht = new Hashtable();
				ht.put("ER_OUTGOING_MAILSERVER_NAME","Outgoing mail server name is not configured properly. It could be null or empty.");
				ht.put("ER_GETTING_FROM_ADDRESS","Problem occured while fetching the from address for the notification to be sent. Default system account ServiceDesk would have been corrupted.");
				ht.put("ER_WRONGLY_FORMATTED_ADDRESS","Wrongly formatted e-mail address. Check for correct format.");
				ht.put("Default_Message","Problem while sending E-mail.");
				request.setAttribute("status", "failed");
				// Request errors go to the error log under the "Helpdesk" module name; every other
				// module logs under its own name. The same rule is used throughout this class.
				if(module1.equals("Request")){
					sdUtil.populateErrorLog("Helpdesk", msg+" "+e.getMessage(),"");
				}
				else{
					sdUtil.populateErrorLog(module1, msg+" "+e.getMessage(),"");
				}
				ServiceDeskUtil.addFailureMessage(request,"Error occured while sending.",true);
				f.setId(null);
				return mapping.findForward("success");
			}
			
			logger.log(Level.FINE," fileAttachments --- {0}",fileAttachments);
			logger.log(Level.FINE," content {0}",content);
			String messageID=null;
			
			try {
				// messageID stays null when the send throws ServiceDeskException, and that drives
				// the failure branch further down. Other exception types propagate out of execute.
				messageID = notificationFactory.sendMailNotification(toAddress, title, content, ccAddress, contentType, attachFiles);
			}
			catch (ServiceDeskException e) {
				String msg = "Exception while trying to send notification for "+module1+" ID : "+longID;
				logger.log(Level.SEVERE, msg, e);
				Hashtable ht = new Hashtable();
				ht.put("ER_OUTGOING_MAILSERVER_NAME","Outgoing mail server name is not configured properly. It could be null or empty.");
				ht.put("ER_GETTING_FROM_ADDRESS","Problem occured while fetching the from address for the notification to be sent. Default system account ServiceDesk would have been corrupted.");
				ht.put("ER_WRONGLY_FORMATTED_ADDRESS","Wrongly formatted e-mail address. Check for correct format.");
				ht.put("Default_Message","Problem while sending E-mail.");
				// The table maps error code names to readable texts, and handleException receives
				// it together with the exception's error code.
				sdUtil.handleException(e.getErrorCode(),request, ht);
				request.setAttribute("status", "failed");
				if(module1.equals("Request")){
					sdUtil.populateErrorLog("Helpdesk", msg+" "+e.getMessage(),"");
				}
				else{
					sdUtil.populateErrorLog(module1, msg+" "+e.getMessage(),"");
				}
			}
			
			if(messageID != null){
				logger.log(Level.FINE," module1 "+module1);
				logger.log(Level.FINE," notifyTo1 {0}, user id {1}",new Object []{notifyTo1,userID});
				
				Long notificationID = null;
				// For Solution no Notification row is written, so notificationID stays null and no
				// link row is added, yet the send is still reported as successful.
				if(!module1.equals("Solution")){     //No details to be entered in Notification table for Solution
					try {
						// If the form has no user id, the system user is used. If there is still
						// none, no Notification row is written and the linking below is skipped.
						if(userID == null || userID.equals("")){
							Long systemId = ServiceDeskUtil.getInstance().getSystemUser();
							if(systemId != null){
								userID = systemId.toString();
							}
						}
						if(userID != null && !userID.equals(""))
							notificationID = notificationFactory.populateNotificationTable(new Long(userID), sdUtil.getLoggedInUserID(request), title, content, notifyTo1, messageID, toAddress, ccAddress, fileAttachments, attachSize);
					}
					catch (ServiceDeskException sde) {
						String msg = "Exception while trying to populate table Notification, for notification sent for "+module1+" ID : "+longID;
						sde.printStackTrace();
						logger.log(Level.SEVERE, msg);
						if(module1.equals("Request")){
							sdUtil.populateErrorLog("Helpdesk", msg, "");
						}
						else{
							sdUtil.populateErrorLog(module1, msg, "");
						}
					}
				}
				logger.log(Level.FINE," notificationID from NotifyAction *************** "+notificationID);
				
				if(notificationID != null){
					if(module1.equals("Request")){
						try{
							// When an original request id is present, the notification is linked
							// to that request rather than to longID, and the woID attribute is set
							// for the view.
							if(orgReqIDStr1 != null && !orgReqIDStr1.equals("")){
								request.setAttribute("woID",new Long(orgReqIDStr1));
								f.setOrgReqIDStr(null);
								sdUtil.populateNotifyWO(notificationID, new Long(orgReqIDStr1), notifyTo1, false);
							}
							else
								sdUtil.populateNotifyWO(notificationID, longID, notifyTo1, false);
						}
						catch (ServiceDeskException sde) {
							String msg = "DataAccessException while trying to populate table Notify_WorkOrder, for notification sent for Request ID : "+longID;
							sde.printStackTrace();
							logger.log(Level.SEVERE, msg);
							sdUtil.populateErrorLog("Helpdesk", msg+" "+sde.getMessage(),"");
						}
						//update resptime
						if(notifyTo1.equals("REQREPLY")){
							try{
								updateWOResponseTime(longID);
							}
							catch(Exception e){
								String msg = "Exception while trying to update response time, after sending response to the Requester for the Request ID : "+longID;
								logger.log(Level.SEVERE, msg);
								sdUtil.populateErrorLog("Helpdesk", msg+" "+e.getMessage(), "");
							}
						}
					}
					else if(module1.equals("Contract")){
						logger.log(Level.FINE," Contract ............. ");
						try{						
							sdUtil.populateNotifyMC(notificationID, longID, false);						
						}
						catch (ServiceDeskException sde) {
							String msg= "Exception while trying to populate table Notify_Contract, for notification sent for Contract ID : "+longID;
							logger.log(Level.SEVERE, msg);
							sdUtil.populateErrorLog("Contract", msg+" "+sde.getMessage(),"");
						}
					}
					else if(module1.equals("PurchaseOrder")){
						logger.log(Level.FINE," PurchaseOrder ............. ");
						logger.log(Level.FINE," notificationID from NotifyAction "+notificationID);
						logger.log(Level.FINE," PurchaseOrder ............. ");
						try{						
							sdUtil.populateNotifyPO(notificationID, longID, false);						
						}
						catch (ServiceDeskException sde) {
							String msg= "Exception while trying to populate table Notify_PO, for notification sent for PurchaseOrder ID : "+longID;
							logger.log(Level.SEVERE, msg);
							sdUtil.populateErrorLog("PurchaseOrder", msg+" "+sde.getMessage(),"");
						}
					}
				}
				// Success is reported whenever the mail went out, even if recording or linking
				// failed above, because those failures are only logged.
				request.setAttribute("status", "success");
				request.setAttribute("module", module1);
				ServiceDeskUtil.addSuccessMessage(request,"Sent successfully.");
				
			}
			else{
				request.setAttribute("status", "failed");
				ServiceDeskUtil.addFailureMessage(request,"Error occured while sending.",true);
			}
			// Clearing the id ends this notification's state on the form bean.
			f.setId(null);
			return mapping.findForward("success");
		}
		else if(module != null && mode != null && id != null && notifyTo != null){
			/*
			 * When notification has to be sent using the values rom notify action and the custom notification form has to be shown
			 */
			Long longID = new Long(id);
			
			//Begin of initialise the subjects and contents of the different modules
			
			String content = null;
			// Values for the compose form. Each module branch below fills only what applies to it,
			// and anything left null is copied to the form as null.
			Long userID = null;
			String toAddress=null;
			String ccAddress = null;
			String i18nModule = null;
			// For a module name not listed here, i18nModule stays null and the subject pattern is
			// filled with null.
			if(module.equals("Request"))
                i18nModule = bundle.getString("sdp.requests.viewrequest.tab1");
            else if(module.equals("General"))
				i18nModule = bundle.getString("sdp.admin.leftpanel.general");
			else if(module.equals("PurchaseOrder"))
				i18nModule = bundle.getString("sdp.purchase.addNew.view.topHead");
			else if(module.equals("Contract"))
				i18nModule = bundle.getString("sdp.admin.roles.addrole.contract");
			else if(module.equals("Solution"))
				i18nModule = bundle.getString("sdp.admin.roles.addrole.solutions");
			
			// Default subject from a localized pattern. For module Request and id 42 it is filled
			// with the localized request label and "42". It is replaced later for General,
			// Request, Contract renewal and Solution.
			String title = MessageFormat.format(bundle.getString("sdp.common.mail.subject.content"),new Object[]{i18nModule,longID.toString()});
			Long origId=null;
			// With no original id given, origId falls back to longID, so the two are equal.
			if(orgReqIDStr != null && !orgReqIDStr.equals("")){
				origId = new Long(orgReqIDStr);
			}
			else{
				origId = longID;
			}
			try{
				// Generic body for the module and mode. On failure the error is logged and content
				// stays null; the Request and Solution branches overwrite it anyway.
				content=notificationFactory.getContent(module, mode, longID);
			}
			catch (ServiceDeskException e) {
				String msg = "Exception while trying to get notification content for "+module+" ID : "+longID;
				logger.log(Level.SEVERE, msg, e);
				if(module.equals("Request")){
					sdUtil.populateErrorLog("Helpdesk", msg+" "+e.getMessage(),"");
				}
				else{
					sdUtil.populateErrorLog(module, msg+" "+e.getMessage(),"");
				}
			}
			catch(Exception e) {
				String msg = "Exception while trying to get notification content for "+module+" ID : "+longID;
				logger.log(Level.SEVERE, msg, e);
				if(module.equals("Request")){
					sdUtil.populateErrorLog("Helpdesk", msg+" "+e.getMessage(),"");
				}
				else{
					sdUtil.populateErrorLog(module, msg+" "+e.getMessage(),"");
				}
			}
			
			// For General the id is itself the user to notify, and the subject is left empty.
			if(module.equals("General")){
				title = null;
				try{
					toAddress = notificationFactory.getNotifyToAddress(longID, mode);
					userID = longID;
				}
				catch(Exception e){
					logger.log(Level.SEVERE, " Exception while trying to get userID to notify.");
				}
			}
			else if(module.equals("Request")){
				try{
					
					DataObject dObject = null;
					DataObject parentDO = null ;
					// dObject holds the data for longID. parentDO holds the data for origId when
					// that differs, and otherwise shares dObject. Subject templates are filled
					// from parentDO and body templates from dObject.
					SelectQuery sql = NotificationFactory.getInstance().getSelectQuery("Request", longID);
					dObject = ResourcesUtil.getInstance().getPersistenceRemote().get(sql);
					parentDO = dObject;
					if(longID != origId){
						sql = NotificationFactory.getInstance().getSelectQuery("Request", origId);
						parentDO = ResourcesUtil.getInstance().getPersistenceRemote().get(sql);
					}
					
					// The request title is only a fallback. Each template branch below replaces
					// it, so it survives only if the template calls throw.
					title = getTheRequestTitle(longID);									
					// REQFORWARD uses the forward template and lists the request's attachments.
					// REQTECH uses the SMS template when mode is SMS and the e-mail template
					// otherwise. Any other notifyTo uses the reply template.
					if(notifyTo != null && notifyTo.equals("REQFORWARD")){
						title = NotificationStringParser.getInstance().getSubjectConfiguration("RequestForward_E-Mail");
						title = NotificationStringParser.getInstance().getNotificationString(parentDO,title);
						content = NotificationStringParser.getInstance().getContentConfiguration("RequestForward_E-Mail");
						content = NotificationStringParser.getInstance().getNotificationString(dObject,content);
						// Exposes the request's stored attachments so the compose form can offer
						// them again as existing files.
						Hashtable attDetails = AttachmentUtil.getInstance().getAttachments("Request",new Long(id));
						request.setAttribute("attDetails",attDetails);						
					}
					else if(notifyTo != null && notifyTo.equals("REQTECH"))
					{
						if(mode != null && ("SMS").equals(mode)){
							title = NotificationStringParser.getInstance().getSubjectConfiguration("Technician_SMS");							
							title = NotificationStringParser.getInstance().getNotificationString(parentDO,title);
							content = NotificationStringParser.getInstance().getContentConfiguration("Technician_SMS");							
							content = NotificationStringParser.getInstance().getNotificationString(dObject,content);
						}
						else{
							title = NotificationStringParser.getInstance().getSubjectConfiguration("ReqTechNotify_E-Mail");
							title = NotificationStringParser.getInstance().getNotificationString(parentDO,title);
							content = NotificationStringParser.getInstance().getContentConfiguration("ReqTechNotify_E-Mail");
							content = NotificationStringParser.getInstance().getNotificationString(dObject,content);
						}
					}	
					else{
						title = NotificationStringParser.getInstance().getSubjectConfiguration("RequestReply_E-Mail");
						title = NotificationStringParser.getInstance().getNotificationString(parentDO,title);
						content = NotificationStringParser.getInstance().getContentConfiguration("RequestReply_E-Mail");
						content = NotificationStringParser.getInstance().getNotificationString(dObject,content);
					}
										
					// Resolves the recipient: the requester for REQREPLY, the owner for REQTECH,
					// and null for other kinds. An exception anywhere in this block leaves the
					// remaining fields as they were.
					userID = getUserIDFromWO(longID,notifyTo);
					toAddress = notificationFactory.getNotifyToAddress(userID, mode);
					ccAddress = getCCAddress(longID);
					if(toAddress != null && toAddress.equals("")){
					}
				}
				catch(DataAccessException dae){
					logger.log(Level.SEVERE, " DataAccessException while trying to get userID to notify.");
				}
				catch(Exception e){
					logger.log(Level.SEVERE, " Exception while trying to get userID to notify.");
				}
			}
			else if(module.equals("Contract")){
				// Owner notifies the contract's creator, Users sends a renewal notice to the
				// escalation list, and Vendor mails the maintenance vendor.
				if(notifyTo.equals("Owner")){
					try{
						 userID = getFromContract(longID,notifyTo);
						 toAddress = notificationFactory.getNotifyToAddress(userID, mode);
					}
					catch(DataAccessException dae){
						logger.log(Level.SEVERE, " DataAccessException while trying to get contract ownerID to notify.");
					}
					catch(Exception e){
						logger.log(Level.SEVERE, " Exception while trying to get contract ownerID to notify.");
					}
				}
				else if(notifyTo.equals("Users")){
					// The newID parameter is converted outside any try block, so a missing value
					// throws. With id 5 and newID 9, the body starts "Contract ID 5 renewed and
					// the new Contract ID is 9", followed by the new and then the old contract
					// details.
					title = "Notification for Contract Renewal";
					String newid = request.getParameter("newID");
					Long newID = new Long(newid);
					String content1 = null;
					try{
					content1=notificationFactory.getContent(module, mode, newID);
					content = "Contract ID "+id+" renewed and the new Contract ID is "+newid+"\n\n\nNew Contract Details : \n"+content1+"\n\n\nOld Contract Details : \n"+content;
					}
					catch (ServiceDeskException e) {
						String msg = "Exception while trying to get notification content for "+module+" ID : "+longID;
						logger.log(Level.SEVERE, msg, e);						
					}
					try{
						// The recipients are the users reached through the contract's escalation
						// target, joined into one string by makeString. toAddress is set only when
						// that list is not empty.
						Long escalateToID = (Long) DBUtilities.getInstance().getResultObject("MaintenanceContract",
								new Criteria(new Column("MaintenanceContract","CONTRACTID"),longID,0),"ESCALATETOID");
						Hashtable notifyUsers = notificationFactory.getUsersToNofity(escalateToID,"E-Mail");
						if(notifyUsers.size() > 0){
							toAddress = strUtil.makeString(ServiceDeskUtil.getValuesVector(notifyUsers));
						}
					}
						
						catch(Exception e){
							String msg = "Exception while trying to get notify to user list for "+module+" ID : "+longID;
							logger.log(Level.SEVERE, msg, e);
						}						
				}
				else if(notifyTo.equals("Vendor")){
					try{
					 // The vendor id comes from MAINTENANCEVENDOR, and its mail address from the
					 // organization details.
					 Long orgID = getFromContract(longID,notifyTo);
					 toAddress = getOrganizationMailId(orgID);					
					}
					catch(DataAccessException dae){
						logger.log(Level.SEVERE, " DataAccessException while trying to get vendor contact to notify.");
					}
					catch(Exception e){
						logger.log(Level.SEVERE, " Exception while trying to get vendor contact to notify.");
					}
				}
			}
			else if(module.equals("PurchaseOrder")){
			// Owner here means the purchase order's REQUESTERID, and Vendor means its VENDORID.
			if(notifyTo.equals("Owner")){
				try{
					 userID = getFromPO(longID,notifyTo);
					 toAddress = notificationFactory.getNotifyToAddress(userID, mode);
				}
				catch(DataAccessException dae){
					logger.log(Level.SEVERE, " DataAccessException while trying to get purchase order creatorID to notify.");
				}
				catch(Exception e){
					logger.log(Level.SEVERE, " Exception while trying to get purchase order creatorID to notify.");
				}
			}
			else if(notifyTo.equals("Vendor")){
				try{
				 Long orgID = getFromPO(longID,notifyTo);
				 toAddress = getOrganizationMailId(orgID);
				}
				catch(DataAccessException dae){
					logger.log(Level.SEVERE, " DataAccessException while trying to get vendor contact to notify.");
				}
				catch(Exception e){
					logger.log(Level.SEVERE, " Exception while trying to get vendor contact to notify.");
				}
			}
			}
			else if(module.equals("Solution")){				
				
				// getKB throws when the solution does not exist, and that exception is not caught
				// here, so it propagates out of execute.
				String solutionID= id;
				Hashtable attDetails = AttachmentUtil.getInstance().getAttachments("Solutions",new Long(solutionID));
				request.setAttribute("attDetails",attDetails);
				Hashtable solHash= getKB(new Long(solutionID));
				title=(String)solHash.get("TITLE");
				content=(String)solHash.get("RESOLUTION");
				
			}
			//Begin of inserting the e-mail addresses of recipients
			
			f.setOrgReqIDStr(origId.toString());
			// These fields carry the context into the send branch. Because origId is always set, a
			// request notification is later linked to origId.
			f.setId(longID.toString());
			// A forward starts with no recipients, so the user must type them in.
			if(notifyTo != null && notifyTo.equals("REQFORWARD"))
			{
				ccAddress=null;
				toAddress=null;
			}
			f.setCcAddress(ccAddress);
			f.setTo(toAddress);
			if(userID != null)
				f.setUserID(userID.toString());
			f.setSubject(title);
			f.setDesc(content);
			f.setNotifyTo(notifyTo);
			f.setModule(module);
			// Attachment fields are reset so that files from an earlier send are not carried into
			// this form.
			f.setAttachments(null);
			f.setAttSize(null);
			f.setAttach(null);
			f.setAttPath(null);
			// This attribute tells the view to show the compose form. It is set only in this
			// branch.
			request.setAttribute("toNotify","toNotify");
		}
		// Also reached when there is no submit and one of the four parameters is missing, in which
		// case nothing is prepared.
		return mapping.findForward("success");		
	}
	
	/**
	 * This method is get the user id to be notified in those Notify tables that have more than
	 * one notifyTo values. For example, WorkOrder related notifications.
	 *
	 * @param woID - workorder id
	 * @param notifyTo - notify to value
	 * @return userID - user id
	 * @exception Exception
	 */	
	private Long getUserIDFromWO(Long woID, String notifyTo) throws Exception{
		
		// Returns null for any notifyTo other than REQREPLY or REQTECH, for example REQFORWARD.
		Long userID = null;
		if(notifyTo.equals("REQREPLY")){
			userID = (Long) DBUtilities.getInstance().getResultObject("WorkOrder",
					new Criteria(new Column("WorkOrder","WORKORDERID"),woID,0),"REQUESTERID");
		}
		else if(notifyTo.equals("REQTECH")){
			userID = (Long) DBUtilities.getInstance().getResultObject("WorkOrderStates",
					new Criteria(new Column("WorkOrderStates","WORKORDERID"),woID,0),"OWNERID");
		}
		
		return userID;
	}	
	/**
	 * This method is get the user id/org id (depending on the notify to value) to be notified from
	 * Contract table.
	 *
	 * @param cID - contract id
	 * @param notifyTo - notify to value
	 * @return id - Contract userID / OrgID
	 * @exception Exception
	 */	
	private Long getFromContract(Long cID, String notifyTo) throws Exception{
		
		// Reads CREATEDBY for Owner and MAINTENANCEVENDOR for Vendor from the contract row, and
		// returns null for any other notifyTo.
		Long id = null;
		if(notifyTo.equals("Owner")){
			id = (Long) DBUtilities.getInstance().getResultObject("MaintenanceContract",
					new Criteria(new Column("MaintenanceContract","CONTRACTID"), cID,0),"CREATEDBY");
		}
		else if(notifyTo.equals("Vendor")){
			id = (Long) DBUtilities.getInstance().getResultObject("MaintenanceContract",
					new Criteria(new Column("MaintenanceContract","CONTRACTID"), cID,0),"MAINTENANCEVENDOR");
		}
		return id;
	}	
	
	/**
	 * This method is get the user id/org id (depending on the notify to value) to be notified from
	 * Purchase Order table.
	 *
	 * @param poID - purchase order id
	 * @param notifyTo - notify to value
	 * @return id - PO userID / OrgID
	 * @exception Exception
	 */
	private Long getFromPO(Long poID, String notifyTo) throws Exception{
		
		// Reads REQUESTERID for Owner and VENDORID for Vendor from the purchase order row, and
		// returns null for any other notifyTo.
		Long id = null;
		if(notifyTo.equals("Owner")){
			id = (Long) DBUtilities.getInstance().getResultObject("PurchaseOrder",
					new Criteria(new Column("PurchaseOrder","PURCHASEORDERID"), poID,0),"REQUESTERID");
		}
		else if(notifyTo.equals("Vendor")){
			id = (Long) DBUtilities.getInstance().getResultObject("PurchaseOrder",
					new Criteria(new Column("PurchaseOrder","PURCHASEORDERID"), poID,0),"VENDORID");
		}
		return id;
	}	
	
	/**
	 * This method updates the workorder table response time field, after when the notification is sent ack the requester for
	 *   response given to the requester. The response time is set only if it is not already set.
	 *
	 * @param woID - request id
	 * @exception Exception
	 */
	
	private void updateWOResponseTime(Long woID) throws Exception{
		logger.log(Level.FINE," Inside updateWOResponseTime ");
		// Loads the work order and sets RESPONDEDTIME to now only when it is not yet positive, so
		// the first reply keeps its time. The object is sent to update even when nothing changed.
		DataObject woDO = ResourcesUtil.getInstance().getPersistenceRemote().get("WorkOrder", 
				new Criteria(new Column("WorkOrder","WORKORDERID"),woID,0));
		if(woDO.containsTable("WorkOrder")){
			Row woRow = woDO.getFirstRow("WorkOrder");
			Long resTime = (Long) woRow.get("RESPONDEDTIME");
			if(resTime <= 0){
				woRow.set("RESPONDEDTIME",new Long(System.currentTimeMillis()));
				woDO.updateRow(woRow);
			}
			logger.log(Level.FINE," woDO "+woDO);
			ResourcesUtil.getInstance().getPersistenceRemote().update(woDO);
		}
	}
	
	/**
	 * This method fetches the organization's e-mail address from organization table
	 *
	 * @param orgID - organization id
	 * @return mailId - e-mail Address
	 * @exception Exception
	 */	
	private String getOrganizationMailId(Long orgID) throws Exception{
		
		logger.log(Level.FINE," getOrganizationMailId ");
		String mailId = null;
		// Returns null when the organization details hold no EMAILID entry.
		Hashtable hash = sdUtil.getOrganizationDetails(orgID);
		logger.log(Level.FINE," hash "+hash);
		mailId = (String) hash.get("EMAILID");
		logger.log(Level.FINE," mailId "+mailId);		
		return mailId;
	}	
	
	/**
	 * This method fetches the  e-mail address of CC list
	 *
	 * @param woID - woID
	 * @return ccString - Comma Separated cc list
	 * @exception Exception
	 */	
	private String getCCAddress(Long woID) throws Exception{
		logger.log(Level.FINE," getCCAddress : {0}",woID);
		// Joins every recipient e-mail except the incoming alias with commas and no spaces. Rows
		// a@x, the alias and b@x give "a@x,b@x". No rows gives null; rows that are all the alias
		// give an empty string.
		Criteria recipientCrit = new Criteria(new Column("WorkOrder_Recipients","WORKORDERID"),woID,0);
		String incomingMailAlias = getIncomingMailAlias();
		
		
		DataObject recipientDO = ResourcesUtil.getInstance().getPersistenceRemote().get("WorkOrder_Recipients",recipientCrit);
		logger.log(Level.FINE,"recipientDO : {0}",recipientDO);
		if(recipientDO.isEmpty()){
			logger.log(Level.FINE,"No workorder recipients, hence returning null");
			return null;
		}
		if(recipientDO.containsTable("WorkOrder_Recipients")){
			String ccAddress = "";
			Iterator it = recipientDO.getRows("WorkOrder_Recipients");
			boolean isFirst = true;
			while(it.hasNext()){
				Row woRecipientRow = (Row)it.next();
				String email = (String)woRecipientRow.get("RECIPIENT_EMAIL");
				logger.log(Level.FINE," email : {0} ",email );
				if(!email.equals(incomingMailAlias)){ // no need to notify the alias itself.
					if(!isFirst){
						ccAddress+=",";
					}
					isFirst = false;
					
					ccAddress += email;
				}
				
			}
			logger.log(Level.FINE," ccAddress : {0}",ccAddress);
			return ccAddress;
		}
		return null;
	}
	
	/**
	 * To get the default incoming mail alias. If more than one is present, always the first one, will be taken considered.
	 *
	 * @return String - default incoming mail alias.
	 */	
	private String getIncomingMailAlias() throws Exception{
		// A null criteria loads every row of both tables. Only the EMAILID of the first
		// IncomingMailAliases row is returned.
		Criteria c = null;
		List incomingTables = new ArrayList();
		incomingTables.add("IncomingMailServer");
		incomingTables.add("IncomingMailAliases");
		
		DataObject incoming = ResourcesUtil.getInstance().getPersistenceRemote().get(incomingTables,c);
		logger.log(Level.FINE,"incoming DO : {0}",incoming);
		if(incoming.isEmpty()){
			logger.log(Level.FINE,"incoming DO is empty, hence returning null");
			return null;
		}
		
		if(incoming.containsTable("IncomingMailAliases")){
			String incomingEmailID= (String) incoming.getFirstValue("IncomingMailAliases","EMAILID");
			logger.log(Level.FINE,"incoming email id : {0}", incomingEmailID);
			return incomingEmailID;
			
		}
		return null;
		
	}
	
	/**
	 * This method fetches the title of the Request, to be sent for the notification
	 *
	 * @param longID - requestID
	 * @return title - Title of the request
	 */
	
	private String getTheRequestTitle(Long longID){
		
		// Lookup failures are logged and yield null, so the caller keeps its template-based
		// subject.
		String title = null;
		try {
			title = (String) DBUtilities.getInstance().getResultObject("WorkOrder",
					new Criteria(new Column("WorkOrder","WORKORDERID"),longID,0),"TITLE");
		}
		catch(Exception e){
			logger.log(Level.SEVERE,"Exception while trying to get the title of the request, to be sent for the notification.");
		}
		return title;
	}
    
    /**
     * Loads the SolutionInfo data keyed by SOLUTIONID and throws with ER_NO_DATA_EXISTS when
     * nothing is found. TITLE and RESOLUTION (taken from DESCRIPTION) are put in the table only
     * when non-null, so a missing value reads as null at the caller.
     */
    private Hashtable getKB(Long solutionID)throws Exception{
			 logger.entering("NotifyAction","getKB",solutionID);
			 Hashtable kbContents = new Hashtable();
			 Row row = new Row("Solution");
			 row.set("SOLUTIONID",solutionID);
			 DataObject kbDO = ResourcesUtil.getInstance().getPersistenceRemote().getForPersonality("SolutionInfo",row);
			 logger.log(Level.FINEST,"SolutionInfo : {0}",kbDO);
			 if (kbDO.isEmpty()){
				 ServiceDeskException sde = new ServiceDeskException("Solution does not exist.");
				 sde.setErrorCode(ServiceDeskUtil.getInstance().getAdventNetErrorCode("ER_NO_DATA_EXISTS"));
				 throw sde;
			 }
			 if (kbDO.containsTable("Solution"))
			 {
				 String title = (String) kbDO.getFirstValue("Solution","TITLE");
				 if (title != null)
					 kbContents.put("TITLE",title);
				 
				 String resolution = (String) kbDO.getFirstValue("Solution","DESCRIPTION");
				 if (resolution != null)
					 kbContents.put("RESOLUTION",resolution);
			 }
			 return kbContents;
			 }
}
