/*
 * Fills notification templates for service-desk mail and SMS. getNotificationString walks a
 * template split on "$". For each known keyword right after a "$", it asks getColumnForOption for
 * a "Table.COLUMN" name, then asks getValue for the first matching value in the supplied
 * DataObject, keeping any text glued after the keyword. Subject and body templates are read per
 * notification type from the NotificationContent table, and getOptionsForType lists the
 * placeholders and localized labels offered for a type. mailRequesterOnLoginInfo builds an
 * in-memory DataObject from a map, fills the RequesterLogin_E-Mail templates, sends the mail and
 * records it.
 */
package com.adventnet.servicedesk.notification.util;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.servicedesk.ServiceDeskException;
import com.adventnet.servicedesk.helpdesk.CommonListForm;
import com.adventnet.servicedesk.server.utils.SDDataManager;
import com.adventnet.servicedesk.utils.ResourcesUtil;
import com.adventnet.servicedesk.utils.ServiceDeskUtil;
import com.adventnet.start.TrayIconInfoParser;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;

/**
 * <p> This class parses the actual string. The tables are populated with the values and the 
 * option value will be replaced by the values from the table columns.(Like $RequesterName will 
 * be replaced by the value of AaaUser.FIRST_NAME.</p>
 */
public class NotificationStringParser {
    /**
     * Created once when the class loads; getInstance always returns this object, and the private
     * constructor prevents other instances.
     */
    private static NotificationStringParser nsp = new NotificationStringParser ();
    private static Logger logger = Logger.getLogger (NotificationStringParser.class.getName ());
    /**
     * Serves both as the delimiter given to StringTokenizer and as the literal written back
     * whenever a "$" is not followed by a known keyword, so changing it changes the template
     * syntax.
     */
    private static String tokenizerString  = "$";

    /**
     * Constructor
     */
    private NotificationStringParser () {
    }

    /**
     * To get the instance 
     * @return NotificationStringParser the instance of NotificationStringParser
     */
    public synchronized static NotificationStringParser getInstance () {
        
        // The instance keeps no per-call state, so calls through it need no particular order.
        return nsp;
    }

    /**
     * This method is to parse the string with actual values. The put the actual values
     * for the options.
     * @param DataObject the dataobject containing the required information.
     * @param String the string whose options are to be replaced with values.
     * @exception Exception
     */  
    public String getNotificationString (DataObject dObject, String notifString) throws Exception {
        
        logger.log(Level.INFO,"String to be parsed : {0}",notifString);
        // A null template, a null DataObject or an empty DataObject each yield the empty string
        // rather than null, so callers can use the result directly.
        if ((notifString != null) && (dObject != null) && (!dObject.isEmpty ())) {
            

            // Passing true returns each "$" as its own token, so "Dear $RequesterName," splits
            // into "Dear ", "$" and "RequesterName,"; only the token right after a "$" is tested
            // for keywords.
            StringTokenizer st = new StringTokenizer (notifString, tokenizerString, true);
            logger.log(Level.FINE,"Token count : {0}",new Integer (st.countTokens ()));
            StringBuffer sb = new StringBuffer ();
            // A template with no tokens at all, such as the empty string, ends here with an empty
            // result.
            if (!st.hasMoreTokens ()) {
                
                return sb.toString ();
            }
            // True while the last token read was a lone "$" not yet written out; it decides
            // whether the current text token is read as a keyword.
            boolean isPreviousToken = false;
            while (st.hasMoreTokens ()) {
                
                String str = st.nextToken ();
                logger.log(Level.FINE,"Token : {0} ",str);
                
                if (!str.equals (tokenizerString)) {

                    if (isPreviousToken) {
                        
                        String temp  = null;
                        // Keywords are matched by prefix in this fixed order, and i is the
                        // keyword's length, so appendIfNeeded copies back the rest of the token.
                        // For "ServerAliasURL/help" the output is the scheme, "://" and the web
                        // URL, followed by "/help".
                        if (str.startsWith ("ServerAliasURL")) {
                    	
                            // getScheme reads its configuration file on each call, so every
                            // $ServerAliasURL or $RequestLink in a template reads it again.
                            temp = getScheme() + "://" + ServiceDeskUtil.getInstance().getSDWebUrl();
                            logger.log(Level.FINE,"ServerAliasURL : {0}",temp);
                            sb.append (temp);
                            int i = 14;
                            appendIfNeeded (str, i, sb);
                            
                        } else if (str.startsWith ("ProductName")) {
                            
                            // The product name comes from SDDataManager rather than the
                            // DataObject, so it is filled even for the login mail, which carries
                            // only user rows.
                            sb.append(SDDataManager.getInstance().getProductName());
                            logger.log(Level.FINE, "ProductName : {0}", temp);
                            int i = 11;
                            appendIfNeeded (str, i, sb);
                        }
                        else if (str.startsWith ("RequesterName")) {
                            
                            int i = 13;
                            // Only the first i characters go to getParsedString. For
                            // "RequesterName." the lookup uses "RequesterName" and reads
                            // AaaUser.FIRST_NAME, then the trailing "." is appended; a missing
                            // table or null value contributes empty text.
                            temp = getParsedString (dObject, str.substring (0, i));
                            sb.append (temp);
                            appendIfNeeded (str, i, sb);
                            
                        }  else if (str.startsWith ("LoginName")) {
                            
                            int i = 9;
                            temp = getParsedString (dObject, str.substring (0, i));
                            sb.append (temp);
                            appendIfNeeded (str, i, sb);
                            
                        }  else if (str.startsWith ("LoginPassword")) {
                            
                            int i = 13;
                            // The value inserted is whatever the AaaPassword row holds; for the
                            // login mail that is the userPwd the caller put in the map.
                            temp = getParsedString (dObject, str.substring (0, i));
                            sb.append (temp);
                            appendIfNeeded (str, i, sb);
                            
                        } else if (str.startsWith ("RequestId")) {
                            
                            int i = 9;
                            // Read from WorkOrder_Threaded, the same table the $RequestLink branch
                            // takes its work-order id from.
                            temp = getParsedString (dObject, str.substring (0, i));
                            sb.append (temp);
                            appendIfNeeded (str, i, sb);
                            
                        }  else if (str.startsWith ("CreatedDate")) {
                            
                            int i = 11;
                            // CreatedDate and DueByDate map to CREATEDTIME and DUEBYTIME, which
                            // getValue formats as "dd-MMM-yyyy HH:mm" instead of printing the
                            // stored number.
                            temp = getParsedString (dObject, str.substring (0, i));
                            sb.append (temp);
                            appendIfNeeded (str, i, sb);
                            
                        }  else if (str.startsWith ("DueByDate")) {
                            
                            int i = 9;
                            temp = getParsedString (dObject, str.substring (0, i));
                            sb.append (temp);
                            appendIfNeeded (str, i, sb);
                            
                        }  else if (str.startsWith ("Title")) {
                            
                            int i = 5;
                            temp = getParsedString (dObject, str.substring (0, i));
                            sb.append (temp);
                            appendIfNeeded (str, i, sb);
                            
                        }  else if (str.startsWith ("Description")) {
                            
                            int i = 11;
                            temp = getParsedString (dObject, str.substring (0, i));
                            sb.append (temp);
                            appendIfNeeded (str, i, sb);
                            
                        }  else if (str.startsWith ("Status")) {
                            
                            // Status, Priority, Mode, Level, Category and Group each map to the
                            // name column of a definition table, so the DataObject must already
                            // hold those rows for anything to print.
                            int i = 6;
                            temp = getParsedString (dObject, str.substring (0, i));
                            sb.append (temp);
                            appendIfNeeded (str, i, sb);
                            
                        }  else if (str.startsWith ("Priority")) {
                            
                            int i = 8;
                            temp = getParsedString (dObject, str.substring (0, i));
                            sb.append (temp);
                            appendIfNeeded (str, i, sb);
                            
                        }  else if (str.startsWith ("Mode")) {
                            
                            int i = 4;
                            temp = getParsedString (dObject, str.substring (0, i));
                            sb.append (temp);
                            appendIfNeeded (str, i, sb);
                            
                        }  else if (str.startsWith ("Level")) {
                            
                            int i = 5;
                            temp = getParsedString (dObject, str.substring (0, i));
                            sb.append (temp);
                            appendIfNeeded (str, i, sb);
                            
                        }  else if (str.startsWith ("Category")) {
                            
                            int i = 8;
                            temp = getParsedString (dObject, str.substring (0, i));
                            sb.append (temp);
                            appendIfNeeded (str, i, sb);
                            
                        }  else if (str.startsWith ("Group")) {
                            
                            int i= 5;
                            temp = getParsedString (dObject, str.substring (0, i));
                            sb.append (temp);
                            appendIfNeeded (str, i, sb);
                            
                        }  else if (str.startsWith ("Workstation")) {
                            
                            int i = 11;
                            temp = getParsedString (dObject, str.substring (0, i));
                            sb.append (temp);
                            appendIfNeeded (str, i, sb);
                            
                        }  else if (str.startsWith ("RequesterMobile")) {
                            
                            // RequesterName and RequesterMobile share only the "Requester" prefix,
                            // so neither shadows the other; a keyword that is a prefix of another
                            // would have to be tested after the longer one.
                            int i = 15;
                            temp = getParsedString (dObject, str.substring (0, i));
                            sb.append (temp);
                            appendIfNeeded (str, i, sb);
                            
                        }  else if (str.startsWith ("RequesterDepartment")) {
                            
                            int i = 19;
                            temp = getParsedString (dObject, str.substring (0, i));
                            sb.append (temp);
                            appendIfNeeded (str, i, sb);
                            
                        }  else if (str.startsWith ("Resolution")) {
                            
                            int i = 10;
                            temp = getParsedString (dObject, str.substring (0, i));
                            sb.append (temp);
                            appendIfNeeded (str, i, sb);
                            
                        }  else if (str.startsWith ("SLAName")) {
                            
                            int i = 7;
                            temp = getParsedString (dObject, str.substring (0, i));
                            sb.append (temp);
                            appendIfNeeded (str, i, sb);
                            
                        } else if (str.startsWith ("RequestLink")) {
                            int i = 11;
                            // The work-order id is cast to Long from the first WorkOrder_Threaded
                            // row; with id 42 the link ends in
                            // "/WorkOrder.do?woMode=viewWO&woID=42" after the scheme and web URL.
                            Long woID = (Long)dObject.getFirstRow("WorkOrder_Threaded").get("WORKORDERID");
                            temp = getScheme() + "://" + ServiceDeskUtil.getInstance().getSDWebUrl() + "/WorkOrder.do?woMode=viewWO&woID=" + woID;
                            sb.append (temp);
                            appendIfNeeded (str, i, sb);
                        }  else if (str.startsWith ("Technician")) {
                            
                            int i = 10;
                            temp = getParsedString (dObject, str.substring (0, i));
                            sb.append (temp);
                            appendIfNeeded (str, i, sb);
                            
                        } 
                        else if (str.startsWith("UDF_")) {
                            // Most user-defined field names are nine characters, such as
                            // UDF_CHAR1, UDF_LONG1 and UDF_DATE1; UDF_CHAR10 to UDF_CHAR12 are
                            // ten. So "UDF_CHAR10:" looks up UDF_CHAR10 and keeps ":". A name
                            // getColumnForOption does not list comes back without a dot, and
                            // getValue then prints it literally.
                            int i = 9;
                            if(str.startsWith("UDF_CHAR10") || str.startsWith("UDF_CHAR11") || str.startsWith("UDF_CHAR12")) {
                                i = 10;
                            }
                            temp  = getParsedString(dObject,str.substring(0, i));
                            sb.append(temp);
                            appendIfNeeded(str, i, sb);
                        }
                        else {
                            
                            // An unknown word after "$" is written back with its "$", so "$5 fee"
                            // stays "$5 fee".
                            sb.append (tokenizerString);
                            logger.log(Level.FINE,"String : {0}",str);
                            sb.append(str);
                        }
                    } else {
                        // Plain text between placeholders is copied unchanged.
                        sb.append (str);
                    }                   
                    // Any text token ends a pending "$", so only the token straight after it can
                    // be a keyword.
                    isPreviousToken = false;
                } else {                                  
                    // With two "$" in a row, the first is written here as a literal and the second
                    // may still start a keyword, so "$$Title" gives "$" followed by the title.
                    if (isPreviousToken) {
                        sb.append (tokenizerString);
                    }
                    // A "$" that ends the template is kept as a literal, so "Cost in $" comes back
                    // unchanged.
                    if (!st.hasMoreTokens ()) {
                        sb.append (str);
                        break;
                    } 
                    isPreviousToken = true;                   
                }
            }
            logger.log(Level.INFO,"Length of parsed string : {0}",sb.length ());
            return sb.toString ();
        } else {
            return "";
        }
    }

    /**
     * Column names, without table prefix, whose Long values getValue passes to
     * NotificationFactory.formateDate; a new date column must be listed here or it prints as a raw
     * number.
     */
    private String[] dateColumns = {"CREATEDTIME",
        "DUEBYTIME","UDF_DATE1","UDF_DATE2","UDF_DATE3","UDF_DATE4"};

    
    private boolean isDateColumn (String str) {
        
        // An exact, case-sensitive match on the column part only, e.g. "CREATEDTIME" taken from
        // "WorkOrder.CREATEDTIME".
        for (int i = 0; i < dateColumns.length; i++) {
            if (dateColumns [i].equals (str)) {
                return true;
            }
        }
        return false;
    }
     
    /**
     * This method parses the string to get the converted string.
     * @param DataObject the dataobject containing the required information.
     * @param String the string whose options are to be replaced with values.
     * @return String the value to be replaced for the option
     * @exception Exception
     */
    private String getParsedString (DataObject dObject, String str) throws Exception {
        
        // Two-step lookup: the keyword becomes a "Table.COLUMN" name, then that name becomes text
        // taken from the DataObject.
        String temp = getColumnForOption (str);
        temp = getValue (dObject, temp);
        logger.log(Level.FINE,"Input String : {0} parsed",str);
        return temp;
    }
    
    
    private String getValue (DataObject dObject, String tableColumn) throws Exception {
        
        logger.log(Level.FINE,"Table name : {0}",tableColumn);
        if ((dObject != null) && (tableColumn != null)) {
            
            // Only the first "." splits table from column. A name with no dot is treated as the
            // replacement text itself, which is how unknown keywords from getColumnForOption end
            // up in the output.
            int index = tableColumn.indexOf (".");
            if (index == -1) {
                
                return tableColumn;
            } 
            String table = tableColumn.substring (0, index);
            String column = tableColumn.substring (index + 1);
            String returnValue = "";
            try {
                // Only getFirstValue is used, so a DataObject holding several rows of the table
                // contributes a single value; an absent table gives the empty string.
                if (dObject.containsTable (table)) {
                    
                    Object obj = dObject.getFirstValue (table, column);
                    if (obj != null) {
                        
                        if (isDateColumn (column)) {
                            
                            // Date columns hold a Long and are rendered with the pattern below;
                            // every other value is printed with toString.
                            obj = NotificationFactory.formateDate ((Long)obj, "dd-MMM-yyyy HH:mm");
                        }
                        returnValue = obj.toString ();
                    }
                }
            } catch (DataAccessException e) {
                
                // A data-access failure is logged and yields the empty string, so one unreadable
                // column does not abort the whole template.
                logger.log(Level.SEVERE,"Exception while fetching value.",e);
            }
            return returnValue;
        } else {
            
            return "";
        }
    }

    /**
     * This method gets the options for Notification type
     * @param HttpServletRequest the servlet request object
     * @param String the notification type
     * @return ArrayList the list of CommonListForm objects containing the options and name
     * @exception Exception
     */
    public static ArrayList getOptionsForType (HttpServletRequest request, String notifType) throws Exception {
        
        // A null or unsupported type returns this empty list, never null.
        ArrayList list = new ArrayList ();
        logger.log(Level.FINE,"Notification type : {0}",notifType);
        String []options = null;
        String []values = null;
        Object   udf_Lables [] = null;
        Object   udf_Columns[] = null;
        if (notifType != null) {
            
            // By default the bare URL placeholders are offered. With HTML notifications on, each
            // is wrapped in an anchor whose href and text are both the placeholder, and
            // getNotificationString later fills both occurrences. If reading the setting fails,
            // the plain forms are kept.
            String serverURL = "$ServerAliasURL", requestURL = "$RequestLink";
            try {
                if (ServiceDeskUtil.getInstance().isHtmlEnabledForNotification()) {
                    serverURL = "<a href='$ServerAliasURL'>$ServerAliasURL</a>";
                    requestURL = "<a href='$RequestLink'>$RequestLink</a>";
                }
            }
            catch (Exception e) {
                logger.log(Level.SEVERE,"Exception while fetching HTML email configuration.",e);
            }

            // The login mail offers only what mailRequesterOnLoginInfo can fill: the server URL,
            // the product name and the three user rows it builds.
            if (notifType.equals("RequesterLogin_E-Mail")) { 
                options = new String [] {
                    serverURL,
                    "$ProductName",
                    "$RequesterName",
                    "$LoginName",
                    "$LoginPassword"
                };
                values = new String [] {
                    ResourcesUtil.getInstance ().getResourceBundle (request).
                    getString ("sdp.admin.notificationrules.customize.notify.template.serverurl"),
                    ResourcesUtil.getInstance ().getResourceBundle (request).
                    getString ("sdp.admin.notificationrules.customize.notify.template.productname"),
                    ResourcesUtil.getInstance ().getResourceBundle (request).
                    getString ("sdp.requests.common.reqname"),
                    ResourcesUtil.getInstance ().getResourceBundle (request).
                    getString ("sdp.changepassword.loginname"),
                    ResourcesUtil.getInstance ().getResourceBundle (request).
                    getString ("sdp.admin.notificationrules.customize.notify.template.password")
                };    
            } else if (notifType.equals ("RequesterAck_E-Mail") ||
                    notifType.equals ("TechIntimation_E-Mail") ||
                    notifType.equals ("TechIntimation_SMS") ||
                    notifType.equals ("Technician_E-Mail") ||
                    notifType.equals ("Technician_SMS") ||
                    notifType.equals ("RequesterUpdate_E-Mail") ||
                    notifType.equals ("RequesterInfo_E-Mail") ||
                    notifType.equals ("RequesterAck_Thread_E-Mail") ||
                    notifType.equals ("Technician_Thread_E-Mail") ||
                    notifType.equals("RequestForward_E-Mail") ||
                    notifType.equals("RequestReply_E-Mail") ||
                    notifType.equals ("ReqTechNotify_E-Mail") ||                     
		    notifType.equals ("QueueReqTechNotify_E-Mail") || 
                    notifType.equals ("UnpickedQueueReqTechNotify_E-Mail")
                    ) {
                
                // options and values are parallel arrays, so entry i of one labels entry i of the
                // other. An added placeholder needs a resource key at the same position, and both
                // arrays must keep the same length.
                options = new String [] {
                    "$RequestId",           "$CreatedDate",  "$DueByDate",
                    "$Title",               "$Description",
                    "$Status",              "$Priority",     "$Mode",
                    "$Level",               "$Category",     "$Group",
                    "$RequesterName",       "$Workstation",  "$RequesterMobile", 
                    "$RequesterDepartment", "$Resolution",   "$SLAName", 
                    requestURL,     "$ProductName", "$Technician"
                };
                values = new String [] {
                    ResourcesUtil.getInstance ().getResourceBundle (request).
                    getString  ("sdp.requests.common.requestid"),
                    ResourcesUtil.getInstance ().getResourceBundle (request).
                    getString ("sdp.requests.common.createddate"),
                    ResourcesUtil.getInstance ().getResourceBundle (request).
                    getString ("sdp.admin.notificationrules.customize.notify.template.duebydate"),
                    ResourcesUtil.getInstance ().getResourceBundle (request).
                    getString ("sdp.requests.common.title"),
                    ResourcesUtil.getInstance ().getResourceBundle (request).
                    getString ("sdp.requests.common.desc"),
                    ResourcesUtil.getInstance ().getResourceBundle (request).
                    getString ("sdp.requests.common.status"),
                    ResourcesUtil.getInstance ().getResourceBundle (request).
                    getString ("sdp.requests.common.priority"),
                    ResourcesUtil.getInstance ().getResourceBundle (request).
                    getString ("sdp.requests.common.mode"),
                    ResourcesUtil.getInstance ().getResourceBundle (request).
                    getString ("sdp.requests.common.level"),
                    ResourcesUtil.getInstance ().getResourceBundle (request).
                    getString ("sdp.requests.common.category"),
                    ResourcesUtil.getInstance ().getResourceBundle (request).
                    getString ("sdp.requests.common.queue"),
                    ResourcesUtil.getInstance ().getResourceBundle (request).
                    getString ("sdp.requests.common.reqname"),
                    ResourcesUtil.getInstance ().getResourceBundle (request).
                    getString ("sdp.admin.sla.addsla.criteria.workstation"),
                    ResourcesUtil.getInstance ().getResourceBundle (request).
                    getString ("sdp.admin.notificationrules.customize.notify.template.mobile"),
                    ResourcesUtil.getInstance ().getResourceBundle (request).
                    getString ("sdp.admin.notificationrules.customize.notify.template.department"),
                    ResourcesUtil.getInstance ().getResourceBundle (request).
                    getString ("sdp.requests.viewrequest.resolution"),  
                    ResourcesUtil.getInstance ().getResourceBundle (request).
                    getString ("sdp.admin.sla.addsla.name"),                    
                    ResourcesUtil.getInstance ().getResourceBundle (request).
                    getString ("sdp.admin.notificationrules.customize.notify.template.requestlink"),
                    ResourcesUtil.getInstance ().getResourceBundle (request).
                    getString ("sdp.admin.notificationrules.customize.notify.template.productname"),
                    ResourcesUtil.getInstance ().getResourceBundle (request).
                    getString ("sdp.requests.common.technician"),
                };
                try {         
                    // Index 1 of the returned Vector supplies the user-defined column names and
                    // index 3 their labels. A failure is logged, and the list then has no
                    // user-defined entries.
                    Vector UDF_FIELDS = ServiceDeskUtil.getInstance().getUserDefinedFields("WorkOrder_Fields");
                    Vector columnNames = (Vector) UDF_FIELDS.get(1);
                    Vector lableNames = (Vector) UDF_FIELDS.get(3);    
                    udf_Lables = lableNames.toArray(); 
                    udf_Columns = columnNames.toArray();
                }
                catch (Exception ev) {
                    logger.log(Level.SEVERE,"Exception while geting Udf names.",ev );
                }
            } else {                
                
                logger.log(Level.SEVERE,"This notification type is not currently supported : {0}",notifType);
                return list;
            }           
            // Built-in placeholders come first, in array order, followed by the user-defined ones.
            for (int i = 0; i < options.length; i++) {
                
                CommonListForm clf = new CommonListForm ();
                clf.setId (options [i]);
                clf.setName (values [i]);
                list.add (clf);
            }
            if (udf_Lables != null) {
                // Each user-defined entry gets the id "$" plus its column name, e.g. "$UDF_CHAR1",
                // which getNotificationString handles in its UDF_ branch. The loop expects the
                // column array to be at least as long as the label array.
                for (int j =0; j< udf_Lables.length; j++) {
                    CommonListForm clf1 = new CommonListForm();
                    clf1.setId("$"+udf_Columns[j].toString());
                    clf1.setName(udf_Lables[j].toString());
                    list.add(clf1);
                    logger.log(Level.FINE,"Notification list Column  : {0}",clf1.getId());
                    logger.log(Level.FINE, "Notification list Lable : {0}",clf1.getName());
                }
            }
        }
        return list;
    }

    /**
     * This method gets the configuration of Subject for the notification type
     * @param String the notification type
     * @return String the Subject configuration
     * @exception Exception
     */
    public String getSubjectConfiguration (String notifType) throws Exception {
        // SUBJECT and CONTENT are column names of NotificationContent, read by
        // getConfigurationEntry.
        return getConfigurationEntry (notifType, "SUBJECT");
    }

    /**
     * This method gets the configuration of Content for the notification type
     * @param String the notification type
     * @return String the Content configuration
     * @exception Exception
     */
    public String getContentConfiguration (String notifType) throws Exception {
        
        return getConfigurationEntry (notifType, "CONTENT");
    }            

    /**
     * This method gets the configuration of field for the notification type
     * @param String the notification type
     * @param String the configuration field to fetch (Subject or Content)
     * @return String the Content or Subject configuration
     * @exception Exception
     */
    private String getConfigurationEntry (String notifType, String column) throws Exception {

        String subject = null;
        String tableName = "NotificationContent";
        // Selects NotificationContent rows by NOTIFICATIONTYPE for the given type, fetched through
        // the remote persistence service on every call, with nothing cached here.
        Criteria c = new Criteria (new Column (tableName, "NOTIFICATIONTYPE"),
                notifType, 2);
        DataObject dObject = ResourcesUtil.getInstance ().getPersistenceRemote ().
        get (tableName, c);
        // With no matching row the result stays null, which getNotificationString turns into the
        // empty string. With several rows, only the first row's column is read.
        if (!dObject.isEmpty ()) {
            
            subject = (String) dObject.getFirstRow (tableName).get (column);
        }
        return subject;
    }

    /**
     * This method gets the corresponding table column name for the notifications options
     * @param String the  option
     * @return String the corresponding table column name.
     */
    public static String getColumnForOption (String optionType) {

        // Matching is exact and case-sensitive, unlike the prefix tests in getNotificationString,
        // so callers pass only the keyword part of a token.
        if (optionType.equals ("RequesterName")) {
            
            return "AaaUser.FIRST_NAME";

        } else if (optionType.equals ("LoginName")) {
            
            return "AaaLogin.NAME";
            
        } else if (optionType.equals ("LoginPassword")) {
            
            return "AaaPassword.PASSWORD";

        } else if (optionType.equals ("RequestId")) {
            
            // The returned names use the "Table.COLUMN" form that getValue splits at its first
            // dot.
            return "WorkOrder_Threaded.WORKORDERID";

        }  else if (optionType.equals ("CreatedDate")) {
            
            return "WorkOrder.CREATEDTIME";

        }  else if (optionType.equals ("DueByDate")) {
            
            return "WorkOrder.DUEBYTIME";

        }  else if (optionType.equals ("Title")) {
            
            return "WorkOrder.TITLE";

        }  else if (optionType.equals ("Description")) {
            
            return "WorkOrder.DESCRIPTION";

        }  else if (optionType.equals ("Status")) {
            
            return "StatusDefinition.STATUSNAME";

        }  else if (optionType.equals ("Priority")) {
            
            return "PriorityDefinition.PRIORITYNAME";

        }  else if (optionType.equals ("Mode")) {
            
            return "ModeDefinition.MODENAME";

        }  else if (optionType.equals ("Level")) {
            
            return "LevelDefinition.LEVELNAME";

        }  else if (optionType.equals ("Category")) {
            
            return "CategoryDefinition.CATEGORYNAME";

        }  else if (optionType.equals ("Group")) {
            
            return "QueueDefinition.QUEUENAME";

        }  else if (optionType.equals ("Workstation")) {
            
            return "SystemInfo.WORKSTATIONNAME";

        }  else if (optionType.equals ("RequesterMobile")) {
            
            return "AaaContactInfo.MOBILE";

        }  else if (optionType.equals ("RequesterDepartment")) {
            
            return "DepartmentDefinition.DEPTNAME";

        }  else if (optionType.equals ("Resolution")) {
            
            return "RequestResolution.RESOLUTION";

        }  else if (optionType.equals ("SLAName")) {
            
            return "SLADefinition.SLANAME";

        }  else if (optionType.equals ("Resolution")) {
            
            return "RequestResolution.RESOLUTION";

        }  else if (optionType.equals ("Technician")) {
            
            // Technician reads a separate AaaOwner row, distinct from the AaaUser row used for
            // $RequesterName.
            return "AaaOwner.FIRST_NAME";
        }
        else  if(optionType.equals ("UDF_CHAR1") || optionType.equals ("UDF_CHAR2")||optionType.equals ("UDF_CHAR3")||optionType.equals ("UDF_CHAR4")||optionType.equals ("UDF_CHAR5")||optionType.equals ("UDF_CHAR6")||optionType.equals ("UDF_CHAR7")||optionType.equals ("UDF_CHAR8")||optionType.equals ("UDF_CHAR9")||optionType.equals ("UDF_CHAR10")||optionType.equals ("UDF_CHAR11")||optionType.equals ("UDF_CHAR12")||optionType.equals ("UDF_LONG1")||optionType.equals ("UDF_LONG2")||optionType.equals ("UDF_LONG3")||optionType.equals ("UDF_LONG4")||optionType.equals("UDF_DATE1")||optionType.equals("UDF_DATE2")||optionType.equals("UDF_DATE3")||optionType.equals("UDF_DATE4")) {
            // The twenty listed user-defined fields live in WorkOrder_Fields. For example,
            // "UDF_DATE2" becomes "WorkOrder_Fields.UDF_DATE2", which isDateColumn then marks for
            // date formatting.
            return "WorkOrder_Fields."+optionType;
        }
        else {
            
            // Anything else comes back unchanged, and getValue then prints it as literal text
            // because it has no dot.
            return optionType;
        }
    }
    
    /**
     * This method checks whether the notification is enabled or not 
     * @param mailParameter the parameter against which the flags are added
     * @return boolean true if parameter is enabled else false.
     * @exception Exception
     */
    public boolean isNotificationEnabled (String mailParameter) throws Exception {

        boolean toReturn = false;
        // Finds the GlobalConfig row whose CATEGORY is "EMailNotification" and whose PARAMETER is
        // the given name; both conditions must hold.
        Criteria c = new Criteria (new Column ("GlobalConfig", "CATEGORY"), "EMailNotification", 2);
        Criteria c1 = new Criteria (new Column ("GlobalConfig", "PARAMETER"), mailParameter, 2);
        c = c.and (c1);
        DataObject dObject = ResourcesUtil.getInstance ().getPersistenceRemote ().
        get ("GlobalConfig", c);
        logger.log(Level.FINE,"Data for Requester e mail notification : {0}",dObject);
        if(!dObject.isEmpty()){
            
            Row globalRow = dObject.getFirstRow ("GlobalConfig");
            String value = (String)globalRow.get("PARAMVALUE");
            // new Boolean(String) is true only for "true" in any letter case. Any other text,
            // including null, gives false, as does a missing row.
            toReturn = new Boolean(value);
        }
        else {
            toReturn = false;
        }
        return toReturn;
    }

    /**
     * <p> This method is to send the login information mail to the Requester. </p>
     * @return boolean true if successfully sends mail otherwise false
     * @exception Exception
     */
    public boolean mailRequesterOnLoginInfo (HashMap ht) throws Exception {

        try {
            
            // The map supplies userID as a Long and fullName, userName, email and userPwd as
            // Strings; a value of another type throws ClassCastException, which the outer catch
            // turns into false.
            if (ht == null){
                
                return false;
            }
            Long userID = (Long)ht.get("userID");
            String fullName = (String)ht.get("fullName");
            String userName = (String)ht.get("userName");
            String email = (String)ht.get("email");
            String userPwd = (String)ht.get("userPwd");
            // Email, login name and password must each be non-blank before anything is sent;
            // fullName is not checked.
            if ((email == null) || email.trim ().equals ("") || (userName == null) ||
                    userName.trim ().equals ("") || (userPwd == null) || userPwd.trim ().equals ("")) {
                
                logger.log(Level.FINE,"Incomplete info to send E-mail notification : email : {0}, login : {1}",
                        new Object [] {email,userName});
                return false;
            }
            DataObject dObject = ResourcesUtil.getInstance ().getPersistenceRemote ().
            constructDataObject ();
            // These three rows match the columns getColumnForOption gives for $RequesterName,
            // $LoginName and $LoginPassword, so the login template is filled without a database
            // read.
            Row aaaRow = new Row ("AaaUser");
            aaaRow.set ("FIRST_NAME", fullName);
            Row aaaLoginRow = new Row ("AaaLogin");
            aaaLoginRow.set ("NAME", userName);
            Row aaaPassRow = new Row ("AaaPassword");
            aaaPassRow.set ("PASSWORD", userPwd);
            dObject.addRow (aaaRow);
            dObject.addRow (aaaLoginRow);
            dObject.addRow (aaaPassRow);
            
            String mailLogin = "RequesterLogin_E-Mail";
            // Subject and content are each read from NotificationContent and filled separately; a
            // missing template becomes the empty string.
            String title = getSubjectConfiguration (mailLogin);
            title = getNotificationString (dObject, title);
            String content = getContentConfiguration (mailLogin);
            content = getNotificationString (dObject, content);
            String messageID = null;
            try {
                // The same HTML setting decides in getOptionsForType whether URL placeholders are
                // offered inside anchors, so the template markup and the send method agree.
                boolean isHtmlEnabled = ServiceDeskUtil.getInstance().isHtmlEnabledForNotification();
                if (isHtmlEnabled) {
                        messageID = NotificationFactory.getInstance ().sendMailNotificationAsHtml (email, title, content, null);    
                }
                else {
                        messageID = NotificationFactory.getInstance ().sendMailNotification (email, title, content);
                }
                
            }
            catch (ServiceDeskException e) {
                
                // A send failure is logged and written to the admin error log, and false is
                // returned before anything is stored.
                String msg = "Exception while trying to send notification for self-service access details to "+fullName;
                logger.log(Level.SEVERE,msg,e);
                ServiceDeskUtil.getInstance ().populateErrorLog ("Admin", msg+" "+ e.getMessage (),"");
                return false;
            }
            logger.log(Level.FINE,"MessageID of the mail notification sent to the user is {0}",messageID);
            // The sent mail is recorded only when the mail layer returned a message id and the
            // caller gave a userID; without either, the method still returns true.
            if ((messageID != null) && (userID != null)) {
                
                try {
                    NotificationFactory.getInstance().populateNotificationTable(userID,null ,title ,content,null ,messageID,email);
                }
                catch(ServiceDeskException e) {
                    String msg = "Exception while trying to store the notification sent for self-service access to "+fullName;
                    logger.log(Level.SEVERE,msg,e);
                    ServiceDeskUtil.getInstance ().populateErrorLog ("Admin", msg+" "+ e.getMessage (),"");
                    return false;
                }
            }
            return true;
        } catch (Exception e) {
            
            // Any other failure, including template lookup or parsing errors, is logged and
            // reported as false rather than thrown, even though the method declares Exception.
            logger.log(Level.SEVERE,"Exception while sending login info to Requester.",e);
            return false;
        }
    }

    /**
     * This method is to append the rest of the string
     * @param StringBuffer the buffer to which the portion of string is to be added
     * @param String the String to be appended if needed
     * @param int the length of the string to be truncated.
     */
    private void appendIfNeeded (String str, int i, StringBuffer sb) {
        
        // i is the keyword length: "Title!" with i = 5 appends "!", and a token equal to the
        // keyword appends nothing.
        if (str.length () > i) {
            
            str = str.substring (i);
            sb.append (str);
        }
    }



    public static void main (String []args) throws Exception {
        
        NotificationStringParser n = NotificationStringParser.getInstance ();
        // Passing a null DataObject makes getNotificationString return the empty string whatever
        // args[0] holds; args must have at least one element.
        logger.log(Level.FINE, "Result is : {0}",n.getNotificationString (null, args[0]));
    }

private String getScheme() {
    String requestScheme = "http";
    try {
        
        // The relative path ../server/default/conf/TrayIconInfo.xml is built with the platform
        // separator and resolved against the process working directory.
        String trayIconFilePath = ".." + File.separator + "server" + File.separator + "default" + File.separator + "conf" + File.separator + "TrayIconInfo.xml";
        TrayIconInfoParser trayIconInfoParser = new TrayIconInfoParser(trayIconFilePath);
        Properties sysProp = trayIconInfoParser.getSystemInfo();
        if (sysProp != null) {
            // The RequestScheme property, e.g. "https", replaces the default; a missing property,
            // absent system info or any exception leaves "http".
            requestScheme = sysProp.getProperty("RequestScheme", requestScheme);
        }      
    }
    catch (Exception e){
        e.printStackTrace();
    }
        return requestScheme;
}
}
