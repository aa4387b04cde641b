/*
 * Builds AdventNet SelectQuery objects for the admin list screens and runs them through the
 * CustomViewManager to get CVTableModel results. A caller gets the shared instance from
 * getInstance(), which also runs init() to load ResourcesUtil and must come before any model call.
 * getCVModel(task) passes the task string to getSelectQuery, which picks one private builder; the
 * resulting query then goes through the private getCVModel(SelectQuery), as the notification and
 * component-vendor variants also do. getTechSelectQuery, getUserSelectQuery, getAllUserSelectQuery
 * and getUserSearchCriteria are public and return a query or a criterion for the caller to run.
 * Each builder creates a fresh query per call, and getRoleSelectQuery alone reads the database
 * while building its query.
 */
package com.adventnet.servicedesk.query.util;

import com.adventnet.customview.CustomViewManager;
import com.adventnet.customview.CustomViewRequest;
import com.adventnet.customview.ViewData;
import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.Range;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.SortColumn;
import com.adventnet.ds.query.Table;
import com.adventnet.model.table.CVTableModel;
import com.adventnet.persistence.ejb.PersistenceRemote;
import com.adventnet.servicedesk.utils.DBUtilities;
import com.adventnet.servicedesk.utils.ResourcesUtil;

import java.util.logging.Level;
import java.util.logging.Logger;

public class AdminSelectQueryUtil {    
        
    /**
     * Set from ResourcesUtil in init(), so it stays null on an instance until getInstance() has
     * run init() on it.
     */
    private PersistenceRemote persistenceRemote = null;
    /**
     * Source of the CustomViewManager used by the private getCVModel; it is null until init()
     * runs, which getInstance() guarantees for the instance it returns.
     */
    private ResourcesUtil rUtil = null;
    private Logger logger = Logger.getLogger(AdminSelectQueryUtil.class.getName());
    /**
     * The single shared instance, written only inside the synchronized getInstance() and only
     * after init() has returned normally.
     */
    private static AdminSelectQueryUtil util;
    
   
    /**
     * Private so that instances come only from getInstance(); it does no setup, because init()
     * does that work and can throw.
     */
    private AdminSelectQueryUtil(){
        
    }
    
    /**
     * Must run before any getCVModel call, since the private getCVModel reads rUtil; a failure
     * here propagates to getInstance().
     */
    private void init() throws Exception {
        rUtil = ResourcesUtil.getInstance();
        this.persistenceRemote = rUtil.getPersistenceRemote();
    }
    
    /**
     * Synchronized so that concurrent first calls cannot each create and initialise their own
     * instance. init() runs once, right after the single instance is constructed, and the instance
     * is kept only when init() succeeds.
     */
    public synchronized static AdminSelectQueryUtil getInstance() throws Exception {
        if(util == null){
            AdminSelectQueryUtil newUtil = new AdminSelectQueryUtil();
            // If init() throws, the exception leaves getInstance() before util is assigned, so
            // util stays null and the next call builds and initialises a new instance.
            newUtil.init();
            util = newUtil;
        }
        return util;
    }
    
    /**
     * Resolves the task key to a query through getSelectQuery and runs it; a null task throws
     * NullPointerException at the first equals check, and an unknown key yields a null query that
     * is still handed to the private getCVModel.
     */
    public CVTableModel getCVModel(String task)throws Exception {
        logger.log(Level.FINEST,"ViewTASK : {0}",task);
        SelectQuery sqImpl = getSelectQuery(task);
        CVTableModel model = getCVModel(sqImpl);
        logger.log(Level.FINEST,"ViewMODEL : {0}",model);
        return model;        
    }
    /**
     * Runs the NotifyDefinition query restricted to rows whose MODULE equals moduleName, using the
     * same CustomViewManager path as the task-based lookup.
     */
    public CVTableModel getNotifyCVModel(String moduleName)throws Exception {
        return getCVModel(getNotificationSelectQuery(moduleName));
    }
    /**
     * Runs the ComponentVendor query; either ID may be null, and that only changes which filter
     * getCompVendorSelectQuery applies.
     */
    public CVTableModel getCVModel(Long vendorID, Integer componentID)throws Exception {
        return getCVModel(getCompVendorSelectQuery(vendorID, componentID));
    }
    
     /**
      * The one place where a built query is executed: it wraps the query in a new
      * CustomViewRequest, asks the CustomViewManager for ViewData and returns its model.
      */
     private CVTableModel getCVModel(SelectQuery sqImpl) throws Exception {
         CustomViewManager cvMgr = rUtil.getCustomViewManager();         
         ViewData viewData = cvMgr.getData(new CustomViewRequest(sqImpl));
         logger.log(Level.FINEST,"ViewData : {0}",viewData);
         // The cast assumes the view data holds a CVTableModel; any other model type raises
         // ClassCastException here.
         CVTableModel model = (CVTableModel)viewData.getModel();
         logger.log(Level.FINEST,"View Datamodel : {0}",model);
         return model;  
     }
     
     /**
      * Maps a task key to one builder through a chain of case-sensitive equals checks, where the
      * first match wins; a key that matches nothing leaves sq null.
      */
     private SelectQuery getSelectQuery(String task) throws Exception{
         logger.log(Level.INFO,"Select query needed for the task : "+task);
         SelectQuery sq = null;
         // Calling equals on task means a null task throws NullPointerException before any builder
         // runs.
         if(task.equals("category")){
            sq = getCategorySelectQuery();
         }
         else if(task.equals("priority")){
             sq = getPrioritySelectQuery();             
         }
         else if(task.equals("queues")){
             sq = getQueueSelectQuery();             
         }         
         else if(task.equals("level")){
             sq = getLevelSelectQuery();
         }           
         else if(task.equals("status")){
             sq = getStatusSelectQuery();
         }
         else if(task.equals("mode")){
             sq = getModeSelectQuery();
         }
         
         else if(task.equals("productType")){
             sq = getComponentTypeSelectQuery();
         }
         else if(task.equals("product")){
             sq = getComponentSelectQuery();
         }
         
         else if(task.equals("vendor")){
             sq = getVendorSelectQuery();
         }
         else if(task.equals("holidays")){
             sq = getHolidaysSelectQuery();
         }
         
         else if(task.equals("location")){
             sq = getLocationSelectQuery();
         }
         else if(task.equals("department")){
             sq = getDepartmentSelectQuery();
         }
         else if(task.equals("sla")){
             sq = getSLASelectQuery();
         }
         else if(task.equals("technician")){
             sq = getTechSelectQuery();
         }
         else if(task.equals("requester")){
             // The "requester" screen passes no extra search criterion, so only the fixed filters
             // inside getUserSelectQuery apply.
             sq = getUserSelectQuery(null);
         }  
         
         else if(task.equals("role")){
             sq = getRoleSelectQuery();
         }
         else if(task.equals("rule")){
             sq = getRuleSelectQuery();
         }
         else if(task.equals("sRequest")){
             sq = getSRequestSelectQuery();
         }
         else if(task.equals("survey")){
             sq = getSurveySelectQuery();
         }
         // Logs the chosen query, or null when no key matched, before returning it unchanged.
         logger.log(Level.FINE,"SelectQuery : {0}",sq);
         return sq;         
     }
    
    /**
     * Lists categories together with their assigned technicians through a two-step left join
     * CategoryDefinition to Category_Technician to AaaUser.
     */
    private SelectQuery getCategorySelectQuery() throws Exception{
        String tableName = "CategoryDefinition";
        Table tb = new Table(tableName);
        SelectQueryImpl sqImpl = new SelectQueryImpl(tb);
        
        //Defines Joins to be done
        
        Join join1 = new Join(tableName, "Category_Technician",new String[]{"CATEGORYID"},new String[]{"CATEGORYID"},Join.LEFT_JOIN);
        // Both joins are LEFT joins, so a category with no technician still gives one row with
        // null USER_ID and Specialist, and a category with several technicians gives one row per
        // technician.
        Join join2 = new Join("Category_Technician", "AaaUser",new String[]{"TECHNICIANID"},new String[]{"USER_ID"},Join.LEFT_JOIN);
        
        sqImpl.addJoin(join1);
        sqImpl.addJoin(join2);
       
        //Defines Range
        Range range = new Range(1,10);
        sqImpl.setRange(range);
        
        //Defines Sorting
        SortColumn sc = new SortColumn(new Column("CategoryDefinition","CATEGORYNAME"),true);
        // Sorts on the base table's CATEGORYNAME column, which is also selected below under the
        // alias CategoryName.
        sqImpl.addSortColumn(sc);
        
        //Defines Select Columns & applies Alias
        sqImpl.addSelectColumn(new Column(tableName,"CATEGORYID"));
        // USER_ID is selected without an alias, next to the aliased display columns, so each row
        // also carries the joined user's key.
        sqImpl.addSelectColumn(new Column("AaaUser","USER_ID"));
        sqImpl.addSelectColumn(new Column(tableName,"CATEGORYNAME","CategoryName"));
        sqImpl.addSelectColumn(new Column(tableName,"CATEGORYDESCRIPTION","Description"));
        sqImpl.addSelectColumn(new Column("AaaUser","FIRST_NAME","Specialist"));
        
        return sqImpl;        
    }
    
    /**
     * Single-table query on PriorityDefinition; none of its selected columns has an alias, so the
     * raw column names reach the model.
     */
    private SelectQuery getPrioritySelectQuery() throws Exception{
        String tableName = "PriorityDefinition";
        Table tb = new Table(tableName);
        SelectQueryImpl sqImpl = new SelectQueryImpl(tb);
        
        //Defines Range
        Range range = new Range(1,10);
        sqImpl.setRange(range);
        
        //Defines Sorting
        SortColumn sc = new SortColumn(new Column("PriorityDefinition","PRIORITYNAME"),true);
        sqImpl.addSortColumn(sc);
        
        //Defines Select Columns & applies Alias
        sqImpl.addSelectColumn(new Column(tableName,"PRIORITYID"));
        sqImpl.addSelectColumn(new Column(tableName,"PRIORITYNAME"));
        sqImpl.addSelectColumn(new Column(tableName,"PRIORITYORDER"));
        sqImpl.addSelectColumn(new Column(tableName,"PRIORITYDESCRIPTION"));        
        
        return sqImpl;        
    }
    
    /**
     * Single-table LevelDefinition listing sorted on LEVELNAME, with the same Range(1,10) used by
     * most of the simple definition queries.
     */
    private SelectQuery getLevelSelectQuery() throws Exception{
        String tableName = "LevelDefinition";
        Table tb = new Table(tableName);
        SelectQueryImpl sqImpl = new SelectQueryImpl(tb);
        
        //Defines Range
        Range range = new Range(1,10);
        sqImpl.setRange(range);
        
        //Defines Sorting
        SortColumn sc = new SortColumn(new Column("LevelDefinition","LEVELNAME"),true);
        sqImpl.addSortColumn(sc);
        
        //Defines Select Columns & applies Alias
        sqImpl.addSelectColumn(new Column(tableName,"LEVELID"));
        sqImpl.addSelectColumn(new Column(tableName,"LEVELNAME"));
        sqImpl.addSelectColumn(new Column(tableName,"LEVELDESCRIPTION"));
        
        return sqImpl;        
    }
    
     /**
      * StatusDefinition listing that returns ISPENDING and STATUSSTOPCLOCK alongside the name and
      * description.
      */
     private SelectQuery getStatusSelectQuery() throws Exception{
        String tableName = "StatusDefinition";
        Table tb = new Table(tableName);
        SelectQueryImpl sqImpl = new SelectQueryImpl(tb);
        
        //Defines Range
        Range range = new Range(1,10);
        sqImpl.setRange(range);
        
        //Defines Sorting
        SortColumn sc = new SortColumn(new Column("StatusDefinition","ISPENDING"),false);
        // The only sort in this class built with the flag false rather than true, and it sorts on
        // ISPENDING instead of a name column.
        sqImpl.addSortColumn(sc);
        
        //Defines Select Columns & applies Alias
        sqImpl.addSelectColumn(new Column(tableName,"STATUSID"));
        sqImpl.addSelectColumn(new Column(tableName,"STATUSNAME"));
        sqImpl.addSelectColumn(new Column(tableName,"STATUSDESCRIPTION"));        
        sqImpl.addSelectColumn(new Column(tableName,"ISPENDING"));
        sqImpl.addSelectColumn(new Column(tableName,"STATUSSTOPCLOCK"));
        
        return sqImpl;        
    }
     
     /**
      * Single-table ModeDefinition listing sorted on MODENAME, with no aliases.
      */
     private SelectQuery getModeSelectQuery() throws Exception{
        String tableName = "ModeDefinition";
        Table tb = new Table(tableName);
        SelectQueryImpl sqImpl = new SelectQueryImpl(tb);
        
        //Defines Range
        Range range = new Range(1,10);
        sqImpl.setRange(range);
        
        //Defines Sorting
        SortColumn sc = new SortColumn(new Column("ModeDefinition","MODENAME"),true);
        sqImpl.addSortColumn(sc);
        
        //Defines Select Columns & applies Alias
        sqImpl.addSelectColumn(new Column(tableName,"MODEID"));
        sqImpl.addSelectColumn(new Column(tableName,"MODENAME"));
        sqImpl.addSelectColumn(new Column(tableName,"MODEDESCRIPTION"));        
        
        return sqImpl;        
    }
     
     /**
      * Serves the "productType" task key, even though it reads the ComponentType table.
      */
     private SelectQuery getComponentTypeSelectQuery() throws Exception{
        String tableName = "ComponentType";
        Table tb = new Table(tableName);
        SelectQueryImpl sqImpl = new SelectQueryImpl(tb);
        
        //Defines Range
        Range range = new Range(1,10);
        sqImpl.setRange(range);
        
        //Defines Sorting
        SortColumn sc = new SortColumn(new Column("ComponentType","COMPONENTTYPENAME"),true);
        sqImpl.addSortColumn(sc);
        
        //Defines Select Columns & applies Alias
        sqImpl.addSelectColumn(new Column(tableName,"COMPONENTTYPEID"));
        sqImpl.addSelectColumn(new Column(tableName,"COMPONENTTYPENAME"));
        sqImpl.addSelectColumn(new Column(tableName,"DESCRIPTION"));        
        
        return sqImpl;        
    }
     
     /**
      * Serves the "product" task key: components with their type name, taken from a left join to
      * ComponentType.
      */
     private SelectQuery getComponentSelectQuery() throws Exception{
        String tableName = "ComponentDefinition";
        Table tb = new Table(tableName);
        SelectQueryImpl sqImpl = new SelectQueryImpl(tb);
        
        //Defines Range
        Range range = new Range(1,10);
        sqImpl.setRange(range);
        
        //Defines Sorting
        SortColumn sc = new SortColumn(new Column("ComponentDefinition","COMPONENTNAME"),true);
        sqImpl.addSortColumn(sc);
        
        //Defines Select Columns & applies Alias
        sqImpl.addSelectColumn(new Column(tableName,"COMPONENTID"));
        sqImpl.addSelectColumn(new Column(tableName,"COMPONENTNAME","ProductName"));
        // This column comes from the joined ComponentType table, so it depends on join1 below
        // being added to the same query.
        sqImpl.addSelectColumn(new Column("ComponentType","COMPONENTTYPENAME","ProductType"));
        sqImpl.addSelectColumn(new Column(tableName,"MANUFACTURERNAME","Manufacture"));
        
        //Defines Joins to be done
        String[] baseTableColumns = {"COMPONENTTYPEID"};
        // The same one-element array is passed for both sides, so COMPONENTTYPEID is matched by
        // name in both tables; the LEFT join keeps components whose type row is missing.
        Join join1 = new Join(tableName,"ComponentType",baseTableColumns,baseTableColumns,Join.LEFT_JOIN);

        sqImpl.addJoin(join1);        
        
        return sqImpl;        
    }
     
      
    
     /**
      * Serves the "vendor" task key by listing AaaOrganization rows that have a VendorDefinition
      * row, with contact details taken from several left-joined tables.
      */
     private SelectQuery getVendorSelectQuery() throws Exception{
        Table tb = new Table("AaaOrganization");
        SelectQueryImpl sqImpl = new SelectQueryImpl(tb);
        
        //Defines Range
        Range range = new Range(1,10);
        sqImpl.setRange(range);
        
        //Defines Sorting
        SortColumn sc = new SortColumn(new Column("AaaOrganization","NAME"),true);
        sqImpl.addSortColumn(sc);
        
        //Defines Joins to be done
        String[] baseTableColumns = {"ORG_ID"};
        String[] referencedTableColumns = {"CONTACTINFO_ID"};
        String[] referencedTableColumns1 = {"POSTALADDR_ID"};
        String[] referencedTableColumns2 = {"VENDORID"};
        String[] referencedTableColumns3 = {"USER_ID"};
        // AaaOrganization is joined to AaaOrgContactInfo on ORG_ID, and AaaOrgContactInfo to
        // AaaContactInfo on CONTACTINFO_ID further down; the Email, Phone and WebSite columns rely
        // on that chain.
        Join join1 = new Join("AaaOrganization","AaaOrgContactInfo",baseTableColumns,baseTableColumns,Join.LEFT_JOIN);
        sqImpl.addJoin(join1);
        Join join2 = new Join("AaaOrganization","AaaOrgPostalAddr",baseTableColumns,baseTableColumns,Join.LEFT_JOIN);
        sqImpl.addJoin(join2);
        Join join3 = new Join("AaaOrgContactInfo","AaaContactInfo",referencedTableColumns,referencedTableColumns,Join.LEFT_JOIN);
        sqImpl.addJoin(join3);
        Join join4 = new Join("AaaOrgPostalAddr","AaaPostalAddress",referencedTableColumns1,referencedTableColumns1,Join.LEFT_JOIN);
        sqImpl.addJoin(join4);
        // The one INNER join here, matching ORG_ID to VENDORID; organizations without a matching
        // VendorDefinition row drop out, while the LEFT joins around it keep rows whose contact
        // data is missing.
        Join join5 = new Join("AaaOrganization","VendorDefinition",baseTableColumns,referencedTableColumns2,Join.INNER_JOIN);
        sqImpl.addJoin(join5);
        // The contact person goes through AaaOrgContactUser and then AaaUser on USER_ID; an
        // organization linked to several contact users yields one row per user.
        Join join6 = new Join("AaaOrganization","AaaOrgContactUser",baseTableColumns,baseTableColumns,Join.LEFT_JOIN);
        sqImpl.addJoin(join6);
        Join join7 = new Join("AaaOrgContactUser","AaaUser",referencedTableColumns3,referencedTableColumns3,Join.LEFT_JOIN);
        sqImpl.addJoin(join7);
        //Defines Select Columns & applies Alias
        sqImpl.addSelectColumn(new Column("AaaOrganization","ORG_ID"));
        sqImpl.addSelectColumn(new Column("AaaOrganization","NAME","VendorName"));        
        sqImpl.addSelectColumn(new Column("VendorDefinition","VENDORID"));
        // FIRST_NAME alone is shown as ContactPerson, and it is null when no contact user is
        // linked.
        sqImpl.addSelectColumn(new Column("AaaUser","FIRST_NAME","ContactPerson"));
        sqImpl.addSelectColumn(new Column("AaaContactInfo","EMAILID","Email"));
        sqImpl.addSelectColumn(new Column("AaaContactInfo","LANDLINE","Phone"));
        sqImpl.addSelectColumn(new Column("AaaContactInfo","WEB_URL","WebSite"));
        
        return sqImpl;        
    }
     
      /**
       * Lists ComponentVendor rows with component and vendor names, optionally filtered by vendor,
       * by component or by both.
       */
      private SelectQuery getCompVendorSelectQuery(Long vendorID, Integer componentID) throws Exception{
        String tableName = "ComponentVendor";
        Table tb = new Table(tableName);
        SelectQueryImpl sqImpl = new SelectQueryImpl(tb);
        
        //Defines Range
        Range range = new Range(1,10);
        // Unlike most list queries here, this one sets no sort column, so the row order is left to
        // the data layer.
        sqImpl.setRange(range);       
        
        //Defines Select Columns & applies Alias
        sqImpl.addSelectColumn(new Column(tableName,"COMPONENTVENDORID"));
        sqImpl.addSelectColumn(new Column("ComponentDefinition","COMPONENTNAME","ComponentName"));
        sqImpl.addSelectColumn(new Column("AaaOrganization","NAME","Vendor"));
        sqImpl.addSelectColumn(new Column(tableName,"COMPONENTPRICE","Price"));
        sqImpl.addSelectColumn(new Column(tableName,"WARRANTYPERIODYRS","WarrantyPeriod"));        
        // The months column has no alias, unlike the years column aliased WarrantyPeriod just
        // above.
        sqImpl.addSelectColumn(new Column(tableName,"WARRANTYPERIODMTHS"));
        sqImpl.addSelectColumn(new Column(tableName,"SUPPORT","SupportMode"));
        
        //Defines Joins to be done
        String[] baseTableColumns = {"COMPONENTID"};
        Join join1 = new Join(tableName,"ComponentDefinition",baseTableColumns,baseTableColumns,Join.LEFT_JOIN);
        sqImpl.addJoin(join1);
        baseTableColumns = new String[]{"VENDORID"};
        Join join2 = new Join(tableName,"VendorDefinition",baseTableColumns,baseTableColumns,Join.LEFT_JOIN);
        sqImpl.addJoin(join2);
        String[] baseTableColumns31 = {"VENDORID"};
        String[] baseTableColumns32 = {"ORG_ID"};
        // Vendor names come from AaaOrganization by matching VendorDefinition.VENDORID to ORG_ID,
        // which is the reverse direction of the vendor join in getVendorSelectQuery.
        Join join3 = new Join("VendorDefinition","AaaOrganization",baseTableColumns31,baseTableColumns32,Join.LEFT_JOIN);
        sqImpl.addJoin(join3);
        
        //define criteria
        Criteria c1 = new Criteria(new Column(tableName,"VENDORID"),vendorID,0);
        // Both criteria are built even when their ID is null; only the branches below decide which
        // of them reach the query.
        Criteria c2 = new Criteria(new Column(tableName,"COMPONENTID"),componentID,0);        
        Criteria criteria = null;
        // For vendorID 7 and componentID 3 both filters are combined with and; for vendorID null
        // and componentID 3 only c2 applies; when both are null the criteria stays null.
        if(vendorID != null && componentID != null){            
            criteria = c1.and(c2);
        }
        else if( vendorID != null){
            criteria = c1;
        }
        else if(componentID != null){
            criteria = c2;
        }
        
        // Receives null when neither ID was given, so the query then has no criteria of its own.
        sqImpl.setCriteria(criteria);        
        return sqImpl;        
    }
      
      /**
       * Serves the "holidays" task key; the name passed to logger.entering differs from this
       * method's own name, so trace output shows that name instead.
       */
      private SelectQueryImpl getHolidaysSelectQuery() throws Exception {
          logger.entering("AdminSelectQueryUtil", "getHolidaysCVModel");
          
          Table tb = new Table("HolidayDefinition");
          SelectQueryImpl sqImpl = new SelectQueryImpl(tb);
          
          //Defines Range
          Range range = new Range(1,10);
          sqImpl.setRange(range);
          
          //Defines Sorting
          SortColumn sc = new SortColumn(new Column("HolidayDefinition","HDDATE"),true);
          // Sorts on HDDATE, the same column shown as Date.
          sqImpl.addSortColumn(sc);
          
          //Defines Select Columns & applies Alias       
          sqImpl.addSelectColumn(new Column("HolidayDefinition","HDDATE","Date"));
          sqImpl.addSelectColumn(new Column("HolidayDefinition","DESCRIPTION","Description"));        
          
          
          return sqImpl;        
      }
      
      /**
       * Lists departments with the head's first name and the location name, both reached through
       * LEFT joins so that a department missing either still appears.
       */
      private SelectQuery getDepartmentSelectQuery() throws Exception {
          logger.entering("AdminSelectQueryUtil", "getDepartmentCVModel");
          
          Table tb = new Table("DepartmentDefinition");
          SelectQueryImpl sqImpl = new SelectQueryImpl(tb);
          
          //Defines Range
          Range range = new Range(1,10);
          sqImpl.setRange(range);
          
          //Defines Sorting
          SortColumn sc = new SortColumn(new Column("DepartmentDefinition","DEPTNAME"),true);
          sqImpl.addSortColumn(sc);

          String[] baseTableColumns1 = {"DEPTHEADID"};
          String[] referencedTableColumns1 = {"USER_ID"};
          // DEPTHEADID on the department row is matched to AaaUser.USER_ID, so DepartmentHead is
          // that user's FIRST_NAME.
          Join join2 = new Join("DepartmentDefinition","AaaUser",baseTableColumns1,referencedTableColumns1,Join.LEFT_JOIN);
          sqImpl.addJoin(join2);
          
          String[] baseTableColumns2 = {"LOCATIONID"};
          String[] referencedTableColumns2 = {"LOCATIONID"};
          Join join3 = new Join("DepartmentDefinition","LocationDefinition",baseTableColumns2,referencedTableColumns2,Join.LEFT_JOIN);
          sqImpl.addJoin(join3);
          
          //Defines Select Columns & applies Alias       
          sqImpl.addSelectColumn(new Column("DepartmentDefinition","DEPTID"));
          sqImpl.addSelectColumn(new Column("DepartmentDefinition","DEPTHEADID"));
          sqImpl.addSelectColumn(new Column("DepartmentDefinition","LOCATIONID"));
          sqImpl.addSelectColumn(new Column("DepartmentDefinition","DEPTNAME","DepartmentName"));
          sqImpl.addSelectColumn(new Column("AaaUser","FIRST_NAME","DepartmentHead"));
          sqImpl.addSelectColumn(new Column("LocationDefinition","LOCATIONNAME","Location"));
          
          return sqImpl;        
      }
      
      /**
       * Single-table LocationDefinition listing sorted on LOCATIONNAME.
       */
      private SelectQuery getLocationSelectQuery() throws Exception {
          logger.entering("AdminSelectQueryUtil", "getLocationCVModel");          
          
          Table tb = new Table("LocationDefinition");
          SelectQueryImpl sqImpl = new SelectQueryImpl(tb);          
          
          //Defines Range
          Range range = new Range(1,10);
          sqImpl.setRange(range);         
          
          //Defines Sorting
          SortColumn sc = new SortColumn(new Column("LocationDefinition","LOCATIONNAME"),true);
          sqImpl.addSortColumn(sc);
          
          //Defines Select Columns & applies Alias
          sqImpl.addSelectColumn(new Column("LocationDefinition","LOCATIONID"));
          sqImpl.addSelectColumn(new Column("LocationDefinition","LOCATIONNAME","LocationName"));
          sqImpl.addSelectColumn(new Column("LocationDefinition","LOCATIONDESC","Description"));      
          
          
          return sqImpl;        
      }
      
      /**
       * SLA listing; it and several of the later queries use Range(1,25) where most of the simple
       * definition lists use Range(1,10).
       */
      private SelectQuery getSLASelectQuery() throws Exception {
          logger.entering("AdminSelectQueryUtil", "getSLACVModel");       
          
          Table tb = new Table("SLADefinition");
          SelectQueryImpl sqImpl = new SelectQueryImpl(tb);
          
          //Defines Sorting
          SortColumn sc = new SortColumn(new Column("SLADefinition","SLANAME"),true);
          sqImpl.addSortColumn(sc);          
          
          //Defines Range
          Range range = new Range(1,25);
          // The range is set after the sort here; other builders set it first, and each setting is
          // applied to the query object before it runs.
          sqImpl.setRange(range);   
          
          //Defines Select Columns & applies Alias
          sqImpl.addSelectColumn(new Column("SLADefinition","SLAID"));
          sqImpl.addSelectColumn(new Column("SLADefinition","SLANAME","SLAName"));
          // Only DUEBYDAYS carries the DueByTime alias; DUEBYHOURS and DUEBYMINUTES follow without
          // aliases.
          sqImpl.addSelectColumn(new Column("SLADefinition","DUEBYDAYS","DueByTime"));
          sqImpl.addSelectColumn(new Column("SLADefinition","DUEBYHOURS"));
          sqImpl.addSelectColumn(new Column("SLADefinition","DUEBYMINUTES"));
          sqImpl.addSelectColumn(new Column("SLADefinition","EXPIRYSTATUS","Status"));
          
          return sqImpl;        
      }
      
      /**
       * Lists RuleDefinition rows in ORDERID sequence rather than by name.
       */
      private SelectQuery getRuleSelectQuery() throws Exception {
          logger.entering("AdminSelectQueryUtil", "getRuleSelectQuery");         
          Table tb = new Table("RuleDefinition");
          SelectQueryImpl sqImpl = new SelectQueryImpl(tb);
          
          //Defines Sorting
          SortColumn sc = new SortColumn(new Column("RuleDefinition","ORDERID"),true);
          sqImpl.addSortColumn(sc);          
          
          //Defines Range
          Range range = new Range(1,25);
          sqImpl.setRange(range);   
          
          //Defines Select Columns & applies Alias
          sqImpl.addSelectColumn(new Column("RuleDefinition","RULEID","RuleID"));
          sqImpl.addSelectColumn(new Column("RuleDefinition","RULENAME","RuleName"));
          sqImpl.addSelectColumn(new Column("RuleDefinition","COMMENTS","RuleDesc"));
          
          return sqImpl;        
      }
      /**
       * Serves the "sRequest" task key: SWorkOrder rows with requester, technician, queue and
       * status, through six joins.
       */
      private SelectQuery getSRequestSelectQuery() throws Exception {
          logger.entering("AdminSelectQueryUtil", "getSRequestSelectQuery");        
          
          Table tb = new Table("SWorkOrder");
          SelectQueryImpl sqImpl = new SelectQueryImpl(tb);    
          
          String[] baseTableColumns1 = {"WORKORDERID"};
          String[] referencedTableColumns1 = {"WORKORDERID"};
          // This INNER join keeps only SWorkOrder rows that have a matching SWorkOrderStates row,
          // and the owner, status and queue joins further down all start from SWorkOrderStates.
          Join join1 = new Join("SWorkOrder","SWorkOrderStates",baseTableColumns1,referencedTableColumns1,Join.INNER_JOIN);
          sqImpl.addJoin(join1);
          
          String[] baseTableColumns2 = {"WORKORDERID"};
          String[] referencedTableColumns2 = {"WORKORDERID"};
          Join join2 = new Join("SWorkOrder","SWorkOrder_Fields",baseTableColumns2,referencedTableColumns2,Join.LEFT_JOIN);
          sqImpl.addJoin(join2);
          
          String[] baseTableColumns3 = {"REQUESTERID"};
          String[] referencedTableColumns3 = {"USER_ID"};
          // AaaUser is joined twice, so each join gets its own alias; this INNER join names it
          // SWR, and only orders whose REQUESTERID matches a user remain.
          Join join3 = new Join("SWorkOrder","AaaUser",baseTableColumns3,referencedTableColumns3,"SWorkOrder","SWR",Join.INNER_JOIN);
          sqImpl.addJoin(join3);
          
          String[] baseTableColumns4 = {"OWNERID"};
          String[] referencedTableColumns4 = {"USER_ID"};
          // The second AaaUser join, through OWNERID and aliased SWO, is a LEFT join, so an order
          // with no owner keeps a null Technician.
          Join join4 = new Join("SWorkOrderStates","AaaUser",baseTableColumns4,referencedTableColumns4,"SWorkOrderStates","SWO",Join.LEFT_JOIN);
          sqImpl.addJoin(join4);
          
          String[] baseTableColumns5 = {"STATUSID"};
          String[] referencedTableColumns5 = {"STATUSID"};
          Join join5 = new Join("SWorkOrderStates","StatusDefinition",baseTableColumns5,referencedTableColumns5,Join.LEFT_JOIN);
          sqImpl.addJoin(join5);
          
          String[] baseTableColumns6 = {"QUEUEID"};
          String[] referencedTableColumns6 = {"QUEUEID"};
          Join join6 = new Join("SWorkOrderStates","QueueDefinition",baseTableColumns6,referencedTableColumns6,Join.LEFT_JOIN);
          sqImpl.addJoin(join6);          
          
          //Defines Range
          Range range = new Range(1,25);
          // No sort column is set, so only the range shapes which rows come back.
          sqImpl.setRange(range);          
            
          //Defines Select Columns & applies Alias
          sqImpl.addSelectColumn(new Column("SWorkOrder","WORKORDERID","SRequestID"));
          sqImpl.addSelectColumn(new Column("SWorkOrder","TITLE","Title"));
          // The WORKORDERID columns of the joined tables are selected without aliases alongside
          // the base table's SRequestID.
          sqImpl.addSelectColumn(new Column("SWorkOrderStates","WORKORDERID"));
          sqImpl.addSelectColumn(new Column("SWorkOrder_Fields","WORKORDERID"));
          // Columns taken from the aliased joins must name the alias, SWR or SWO, rather than
          // AaaUser; otherwise the requester and technician columns could not be told apart.
          sqImpl.addSelectColumn(new Column("SWR","USER_ID"));
          sqImpl.addSelectColumn(new Column("SWR","FIRST_NAME","Requester"));
          sqImpl.addSelectColumn(new Column("SWO","USER_ID"));
          sqImpl.addSelectColumn(new Column("SWO","FIRST_NAME","Technician"));
          sqImpl.addSelectColumn(new Column("SWorkOrder","CREATEDTIME","CreatedTime"));
          sqImpl.addSelectColumn(new Column("QueueDefinition","QUEUEID"));
          sqImpl.addSelectColumn(new Column("QueueDefinition","QUEUENAME","Queue"));
          sqImpl.addSelectColumn(new Column("StatusDefinition","STATUSID"));
          sqImpl.addSelectColumn(new Column("StatusDefinition","STATUSNAME","Status"));
          
          
          return sqImpl;        
      }
      
      /**
       * Serves the "survey" task key: work orders that have survey results, with requester,
       * technician, rating and comments.
       */
      private SelectQuery getSurveySelectQuery() throws Exception {
          logger.entering("AdminSelectQueryUtil", "getSurveySelectQuery");        
          
          Table tb = new Table("WorkOrder");
          SelectQueryImpl sqImpl = new SelectQueryImpl(tb);    
          
          String[] baseTableColumns1 = {"WORKORDERID"};
          String[] referencedTableColumns1 = {"WORKORDERID"};
          Join join1 = new Join("WorkOrder","WorkOrderStates",baseTableColumns1,referencedTableColumns1,Join.LEFT_JOIN);
          sqImpl.addJoin(join1);
          
          String[] baseTableColumns11 = {"WORKORDERID"};
          String[] referencedTableColumns11 = {"WORKORDERID"};
          // An INNER join to SurveyPerRequest on WORKORDERID, followed by an INNER join to
          // SurveyPerRequestExt on SURVEYID, so work orders without survey rows are left out.
          Join join11 = new Join("WorkOrder","SurveyPerRequest",baseTableColumns1,referencedTableColumns1,Join.INNER_JOIN);
          sqImpl.addJoin(join11);
          
          String[] baseTableColumns2 = {"SURVEYID"};
          String[] referencedTableColumns2 = {"SURVEYID"};
          Join join2 = new Join("SurveyPerRequest","SurveyPerRequestExt",baseTableColumns2,referencedTableColumns2,Join.INNER_JOIN);
          sqImpl.addJoin(join2);
          
          String[] baseTableColumns3 = {"REQUESTERID"};
          String[] referencedTableColumns3 = {"USER_ID"};
          // Requester comes through AaaUser aliased WR (INNER), and technician through
          // WorkOrderStates.OWNERID aliased WO (LEFT), which follows the same two-alias pattern as
          // getSRequestSelectQuery.
          Join join3 = new Join("WorkOrder","AaaUser",baseTableColumns3,referencedTableColumns3,"WorkOrder","WR",Join.INNER_JOIN);
          sqImpl.addJoin(join3);
          
          String[] baseTableColumns4 = {"OWNERID"};
          String[] referencedTableColumns4 = {"USER_ID"};
          Join join4 = new Join("WorkOrderStates","AaaUser",baseTableColumns4,referencedTableColumns4,"WorkOrderStates","WO",Join.LEFT_JOIN);
          sqImpl.addJoin(join4);          
          //Defines Range
          Range range = new Range(1,25);
          sqImpl.setRange(range);          
            
          //Defines Select Columns & applies Alias
          sqImpl.addSelectColumn(new Column("WorkOrder","WORKORDERID","RequestID"));
          sqImpl.addSelectColumn(new Column("WorkOrder","TITLE","Title"));
          sqImpl.addSelectColumn(new Column("WR","USER_ID"));
          sqImpl.addSelectColumn(new Column("WR","FIRST_NAME","Requester"));
          sqImpl.addSelectColumn(new Column("WorkOrder","CREATEDTIME","CreatedTime"));
          sqImpl.addSelectColumn(new Column("WO","USER_ID"));
          sqImpl.addSelectColumn(new Column("WO","FIRST_NAME","Technician"));
          sqImpl.addSelectColumn(new Column("WorkOrder","COMPLETEDTIME","CompletedTime"));
          // SURVEYID is selected from both survey tables, and only the SurveyPerRequestExt copy
          // carries the SurveyID alias.
          sqImpl.addSelectColumn(new Column("SurveyPerRequest","SURVEYID"));
          sqImpl.addSelectColumn(new Column("SurveyPerRequestExt","SURVEYID","SurveyID"));
          sqImpl.addSelectColumn(new Column("SurveyPerRequestExt","OVERALLRATING","Rating"));
          sqImpl.addSelectColumn(new Column("SurveyPerRequestExt","COMMENTS","Comments"));
          
          
          return sqImpl;        
      }
      
      /**
       * Public builder for the technician list: AaaUser rows that have both an SDUser row and a
       * HelpDeskCrew row, filtered on SDUser.STATUS with the value "ACTIVE".
       */
      public SelectQuery getTechSelectQuery() throws Exception{       
        Table tb = new Table("AaaUser");
        SelectQueryImpl sqImpl = new SelectQueryImpl(tb);       
               
        
        //Defines Range
        Range range = new Range(1,10);
        sqImpl.setRange(range);
                
        //Defines Sorting
        SortColumn sc = new SortColumn(new Column("AaaUser","FIRST_NAME"),true);
        sqImpl.addSortColumn(sc);   
        
         //Defines Joins to be done
        String[] baseTableColumns1 = {"USER_ID"};
        String[] referencedTableColumns1 = {"USERID"};
        Join join1 = new Join("AaaUser","UserDepartment",baseTableColumns1,referencedTableColumns1,Join.LEFT_JOIN);
        sqImpl.addJoin(join1);
        String[] baseTableColumns2 = {"USER_ID"};
        String[] referencedTableColumns2 = {"CONTACTINFO_ID"};
        Join join2 = new Join("AaaUser","AaaUserContactInfo",baseTableColumns2,baseTableColumns2,Join.LEFT_JOIN);
        sqImpl.addJoin(join2);
        String[] baseTableColumns3 = {"CONTACTINFO_ID"};
        String[] referencedTableColumns3 = {"CONTACTINFO_ID"};
        Join join3 = new Join("AaaUserContactInfo","AaaContactInfo",baseTableColumns3,referencedTableColumns3,Join.LEFT_JOIN);
        sqImpl.addJoin(join3);
        String[] baseTableColumns4 = {"DEPTID"};
        String[] referencedTableColumns4 = {"DEPTID"};
        Join join4 = new Join("UserDepartment","DepartmentDefinition",baseTableColumns4,referencedTableColumns4,Join.LEFT_JOIN);
        sqImpl.addJoin(join4);
        String[] baseTableColumns5 = {"USER_ID"};
        String[] referencedTableColumns5 = {"USERID"};
        // INNER join on USER_ID to SDUser.USERID; users without an SDUser row are excluded before
        // the STATUS filter applies.
        Join join5 = new Join("AaaUser","SDUser",baseTableColumns5,referencedTableColumns5,Join.INNER_JOIN);
        sqImpl.addJoin(join5);
        String[] baseTableColumns6 = {"USERID"};
        String[] referencedTableColumns6 = {"TECHNICIANID"};
        // The INNER join to HelpDeskCrew keeps only SDUser rows whose USERID appears as a
        // TECHNICIANID; getUserSelectQuery and getAllUserSelectQuery join HelpDeskCrew with LEFT
        // instead.
        Join join6 = new Join("SDUser","HelpDeskCrew",baseTableColumns6,referencedTableColumns6,Join.INNER_JOIN);
        sqImpl.addJoin(join6);        
        String[] baseTableColumns7 = {"USER_ID"};
        String[] referencedTableColumns7 = {"USER_ID"};
        Join join7 = new Join("AaaUser","AaaLogin",baseTableColumns7,referencedTableColumns7,Join.LEFT_JOIN);
        sqImpl.addJoin(join7);
        
        String[] baseTableColumns8 = {"USERID"};        
        String[] referencedTableColumns8 = {"TECHNICIANID"};        
        // Technician_Fields is left-joined on TECHNICIANID, and none of its columns are selected
        // here.
        Join join8 = new Join("SDUser","Technician_Fields",baseTableColumns8,referencedTableColumns8,Join.LEFT_JOIN);        
        sqImpl.addJoin(join8);
        
        //Defines Select Columns & applies Alias
        sqImpl.addSelectColumn(new Column("AaaUser","USER_ID","USER_ID"));
        sqImpl.addSelectColumn(new Column("AaaUser","FIRST_NAME","FullName"));
        sqImpl.addSelectColumn(new Column("AaaLogin","NAME","LoginName"));        
        sqImpl.addSelectColumn(new Column("AaaContactInfo","EMAILID","Email"));
        sqImpl.addSelectColumn(new Column("DepartmentDefinition","DEPTNAME","Department"));
        sqImpl.addSelectColumn(new Column("AaaContactInfo","LANDLINE","Phone"));
        // The STATUS filter is the only criteria on this query, and there is no parameter for
        // adding a search criterion.
        Criteria crit2 = new Criteria(new Column("SDUser","STATUS"),"ACTIVE",0);
                
        sqImpl.setCriteria(crit2);
        
        return sqImpl;        
    }
      
     
       
      
      
      /**
       * Public builder for the requester list; it shares most joins and columns with
       * getAllUserSelectQuery, adds a null-valued criterion on HelpDeskCrew.TECHNICIANID, and
       * accepts an optional extra criterion.
       */
      public SelectQuery getUserSelectQuery(Criteria searchCriteria) throws Exception{                         
        Table tb = new Table("AaaUser");
        SelectQueryImpl sqImpl = new SelectQueryImpl(tb);       
               
        
        //Defines Range
        Range range = new Range(1,25);
        sqImpl.setRange(range);
                
        //Defines Sorting
        SortColumn sc = new SortColumn(new Column("AaaUser","FIRST_NAME"),true);
        sqImpl.addSortColumn(sc);   
        
         //Defines Joins to be done
        String[] baseTableColumns1 = {"USER_ID"};
        String[] referencedTableColumns1 = {"USERID"};
        Join join1 = new Join("AaaUser","UserDepartment",baseTableColumns1,referencedTableColumns1,Join.LEFT_JOIN);
        sqImpl.addJoin(join1);
        String[] baseTableColumns2 = {"USER_ID"};
        String[] referencedTableColumns2 = {"CONTACTINFO_ID"};
        Join join2 = new Join("AaaUser","AaaUserContactInfo",baseTableColumns2,baseTableColumns2,Join.LEFT_JOIN);
        sqImpl.addJoin(join2);
        String[] baseTableColumns3 = {"CONTACTINFO_ID"};
        String[] referencedTableColumns3 = {"CONTACTINFO_ID"};
        Join join3 = new Join("AaaUserContactInfo","AaaContactInfo",baseTableColumns3,referencedTableColumns3,Join.LEFT_JOIN);
        sqImpl.addJoin(join3);
        String[] baseTableColumns4 = {"DEPTID"};
        String[] referencedTableColumns4 = {"DEPTID"};
        Join join4 = new Join("UserDepartment","DepartmentDefinition",baseTableColumns4,referencedTableColumns4,Join.LEFT_JOIN);
        sqImpl.addJoin(join4);
        String[] baseTableColumns5 = {"USER_ID"};
        String[] referencedTableColumns5 = {"USERID"};
        Join join5 = new Join("AaaUser","SDUser",baseTableColumns5,referencedTableColumns5,Join.INNER_JOIN);
        sqImpl.addJoin(join5);
        String[] baseTableColumns6 = {"USERID"};
        String[] referencedTableColumns6 = {"TECHNICIANID"};
        // HelpDeskCrew is LEFT-joined here, unlike in getTechSelectQuery, so its TECHNICIANID can
        // be filtered below without dropping users before that filter runs.
        Join join6 = new Join("SDUser","HelpDeskCrew",baseTableColumns6,referencedTableColumns6,Join.LEFT_JOIN);
        sqImpl.addJoin(join6);
        String[] baseTableColumns7 = {"USERID"};
        String[] referencedTableColumns7 = {"USERID"};
        // Requester_Fields is joined so that criteria from getUserSearchCriteria, which test its
        // UDF_CHAR columns, can resolve against this query.
        Join join7 = new Join("SDUser","Requester_Fields",baseTableColumns7,referencedTableColumns7,Join.LEFT_JOIN);
        sqImpl.addJoin(join7);
        String[] baseTableColumns8 = {"USER_ID"};
        String[] referencedTableColumns8 = {"USER_ID"};
        Join join8 = new Join("AaaUser","AaaLogin",baseTableColumns8,referencedTableColumns8,Join.LEFT_JOIN);
        sqImpl.addJoin(join8);
        //Defines Select Columns & applies Alias
        sqImpl.addSelectColumn(new Column("AaaUser","USER_ID","USER_ID"));
        sqImpl.addSelectColumn(new Column("AaaUser","FIRST_NAME","FullName"));
        sqImpl.addSelectColumn(new Column("AaaLogin","NAME","LoginName"));        
        sqImpl.addSelectColumn(new Column("AaaContactInfo","EMAILID","Email"));
        sqImpl.addSelectColumn(new Column("DepartmentDefinition","DEPTNAME","Department"));
        sqImpl.addSelectColumn(new Column("AaaContactInfo","LANDLINE","Phone"));
        sqImpl.addSelectColumn(new Column("SDUser","JOBTITLE","JobTitle"));        
        // Filters on HelpDeskCrew.TECHNICIANID with a null value, read through the LEFT join set
        // up above.
        Criteria crit1 = new Criteria(new Column("HelpDeskCrew","TECHNICIANID"),null,0);        
        Criteria crit2 = new Criteria(new Column("SDUser","STATUS"),"ACTIVE",0);
        // The fixed filters are combined with and first; a caller's search criterion is then added
        // with and, so it can narrow the result but never widen it.
        Criteria criteria = crit1.and(crit2);
        // A null searchCriteria, as the "requester" task passes, leaves just the two fixed
        // filters.
        if(searchCriteria != null){
             criteria= criteria.and(searchCriteria);
        }
        sqImpl.setCriteria(criteria);
        
        return sqImpl;        
    }
     
      /**
       * Lists roles that belong to one AaaService row, filtered with a null-valued criterion on
       * the left-joined AaaRoleToCategory.ROLE_ID.
       */
      private SelectQuery getRoleSelectQuery() throws Exception{                         
        Table tb = new Table("AaaRole");
        SelectQueryImpl sqImpl = new SelectQueryImpl(tb);       
               
        
        //Defines Range
        Range range = new Range(1,10);
        sqImpl.setRange(range);
        // do join with aaaroletocategory
        String[] baseTableColumns1 = {"ROLE_ID"};
        String[] referencedTableColumns1 = {"ROLE_ID"};
        // A LEFT join, so the AaaRoleToCategory.ROLE_ID criterion below is tested against the
        // joined value, which is null where a role has no category row.
        Join join1 = new Join("AaaRole","AaaRoleToCategory",baseTableColumns1,referencedTableColumns1,Join.LEFT_JOIN);
        sqImpl.addJoin(join1);
                
        //Defines Sorting
        SortColumn sc = new SortColumn(new Column("AaaRole","NAME"),true);
        sqImpl.addSortColumn(sc);   
        
        //Defines Select Columns & applies Alias
        sqImpl.addSelectColumn(new Column("AaaRole","ROLE_ID"));
        sqImpl.addSelectColumn(new Column("AaaRole","NAME","Name"));
        sqImpl.addSelectColumn(new Column("AaaRole","DESCRIPTION","Description"));
        Criteria crit1 = new Criteria(new Column("AaaService","NAME"),"AdventNetServiceDesk",0);
        // Runs a separate database lookup through DBUtilities every time this builder runs, before
        // the query itself exists; the result is cast to Long, so any other type raises
        // ClassCastException.
        Long serviceID = (Long)DBUtilities.getInstance().getResultObject("AaaService", crit1, "SERVICE_ID");
        // The service ID found above is placed in this criterion, which ties the role list to that
        // AaaService row.
        Criteria crit2 = new Criteria(new Column("AaaRole","SERVICE_ID"),serviceID,0);
        Criteria crit3 = new Criteria(new Column("AaaRoleToCategory","ROLE_ID"),null,0);
        crit2 = crit2.and(crit3);
        
        // The query's criteria is the and of the service filter and the category filter.
        sqImpl.setCriteria(crit2);
        
                
        return sqImpl;        
    }
      
    /**
     * Lists notification definitions for one module, sorted by the joined NotifyTypeDef name
     * rather than by a column of the base table.
     */
    private SelectQuery getNotificationSelectQuery(String moduleName) throws Exception{                         
        Table tb = new Table("NotifyDefinition");
        SelectQueryImpl sqImpl = new SelectQueryImpl(tb);       
               
        
                      
        
        //Defines Sorting
        SortColumn sc = new SortColumn(new Column("NotifyTypeDef","NOTIFYTYPENAME"),true);
        // The sort column belongs to NotifyTypeDef, so it depends on the join added further down
        // being present in the same query.
        sqImpl.addSortColumn(sc);   
        //Defines Range
        Range range = new Range(1,25);
        sqImpl.setRange(range);
        
        //Defines Joins to be done
        String[] baseTableColumns1 = {"NOTIFYTYPEID"};
        String[] referencedTableColumns1 = {"NOTIFYTYPEID"};
        Join join_sla1_pri1 = new Join("NotifyDefinition","NotifyTypeDef",baseTableColumns1,referencedTableColumns1,Join.LEFT_JOIN);       
        sqImpl.addJoin(join_sla1_pri1);     
        
        
        //set criteria
        Criteria criteria = new Criteria(new Column("NotifyDefinition","MODULE"),moduleName,0);
        // moduleName goes into the criteria as given, with no null check in this method.
        sqImpl.setCriteria(criteria);        
        
        
        // Both ID columns are selected without aliases, followed by the aliased display columns.
        sqImpl.addSelectColumn(new Column("NotifyTypeDef","NOTIFYTYPEID"));
        sqImpl.addSelectColumn(new Column("NotifyDefinition","NOTIFYID"));
        sqImpl.addSelectColumn(new Column("NotifyTypeDef","NOTIFYTYPENAME","NotificationName"));
        sqImpl.addSelectColumn(new Column("NotifyDefinition","DESCRIPTION","Description"));
        sqImpl.addSelectColumn(new Column("NotifyDefinition","STATUS","Status"));      
        
                
        return sqImpl;        
    }
      
      private void setRange(SelectQuery sqImpl){
        Range range = new Range(1,25);
        sqImpl.setRange(range);          
     }
     
      
      /**
       * Public builder like getUserSelectQuery but without the HelpDeskCrew criterion: every
       * AaaUser with an SDUser row that passes the STATUS filter, optionally narrowed further.
       */
      public SelectQuery getAllUserSelectQuery(Criteria searchCriteria) throws Exception{                         
        Table tb = new Table("AaaUser");
        SelectQueryImpl sqImpl = new SelectQueryImpl(tb);       
               
        
        //Defines Range
        Range range = new Range(1,25);
        sqImpl.setRange(range);
                
        //Defines Sorting
        SortColumn sc = new SortColumn(new Column("AaaUser","FIRST_NAME"),true);
        sqImpl.addSortColumn(sc);   
        
         //Defines Joins to be done
        String[] baseTableColumns1 = {"USER_ID"};
        String[] referencedTableColumns1 = {"USERID"};
        Join join1 = new Join("AaaUser","UserDepartment",baseTableColumns1,referencedTableColumns1,Join.LEFT_JOIN);
        sqImpl.addJoin(join1);
        String[] baseTableColumns2 = {"USER_ID"};
        String[] referencedTableColumns2 = {"USER_ID"};
        Join join2 = new Join("AaaUser","AaaUserContactInfo",baseTableColumns2,baseTableColumns2,Join.LEFT_JOIN);
        sqImpl.addJoin(join2);
        String[] baseTableColumns3 = {"CONTACTINFO_ID"};
        String[] referencedTableColumns3 = {"CONTACTINFO_ID"};
        Join join3 = new Join("AaaUserContactInfo","AaaContactInfo",baseTableColumns3,referencedTableColumns3,Join.LEFT_JOIN);
        sqImpl.addJoin(join3);
        String[] baseTableColumns4 = {"DEPTID"};
        String[] referencedTableColumns4 = {"DEPTID"};
        Join join4 = new Join("UserDepartment","DepartmentDefinition",baseTableColumns4,referencedTableColumns4,Join.LEFT_JOIN);
        sqImpl.addJoin(join4);
        String[] baseTableColumns5 = {"USER_ID"};
        String[] referencedTableColumns5 = {"USERID"};
        Join join5 = new Join("AaaUser","SDUser",baseTableColumns5,referencedTableColumns5,Join.INNER_JOIN);
        sqImpl.addJoin(join5);
        String[] baseTableColumns6 = {"USERID"};
        String[] referencedTableColumns6 = {"TECHNICIANID"};
        Join join6 = new Join("SDUser","HelpDeskCrew",baseTableColumns6,referencedTableColumns6,Join.LEFT_JOIN);
        sqImpl.addJoin(join6);
        String[] baseTableColumns7 = {"USERID"};
        String[] referencedTableColumns7 = {"USERID"};
        Join join7 = new Join("SDUser","Requester_Fields",baseTableColumns7,referencedTableColumns7,Join.LEFT_JOIN);
        sqImpl.addJoin(join7);
        String[] baseTableColumns8 = {"USER_ID"};
        String[] referencedTableColumns8 = {"USER_ID"};
        Join join8 = new Join("AaaUser","AaaLogin",baseTableColumns8,referencedTableColumns8,Join.LEFT_JOIN);
        sqImpl.addJoin(join8);
        
        //Defines Select Columns & applies Alias
        sqImpl.addSelectColumn(new Column("AaaUser","USER_ID","USER_ID"));
        sqImpl.addSelectColumn(new Column("AaaUser","FIRST_NAME","FullName"));
        sqImpl.addSelectColumn(new Column("AaaLogin","NAME","LoginName"));        
        sqImpl.addSelectColumn(new Column("AaaContactInfo","EMAILID","Email"));
        sqImpl.addSelectColumn(new Column("DepartmentDefinition","DEPTNAME","Department"));
        sqImpl.addSelectColumn(new Column("AaaContactInfo","LANDLINE","Phone"));
        sqImpl.addSelectColumn(new Column("SDUser","JOBTITLE","JobTitle"));                
        // STATUS compared against "ACTIVE" is the only fixed filter here.
        Criteria crit2 = new Criteria(new Column("SDUser","STATUS"),"ACTIVE",0);       
        Criteria criteria = crit2;
        // With a non-null searchCriteria the result is STATUS and searchCriteria; with null it is
        // STATUS alone.
        if(searchCriteria != null){
            criteria = criteria.and(searchCriteria);
        }        
        sqImpl.setCriteria(criteria);
        
        return sqImpl;        
    }
      
      /**
       * Single-table QueueDefinition listing sorted on QUEUENAME, serving the "queues" task key.
       */
      private SelectQuery getQueueSelectQuery() throws Exception{
        String tableName = "QueueDefinition";
        Table tb = new Table(tableName);
        SelectQueryImpl sqImpl = new SelectQueryImpl(tb);     
        
        //Defines Range
        Range range = new Range(1,10);
        sqImpl.setRange(range);        
        
        //Defines Sorting
        SortColumn sc = new SortColumn(new Column("QueueDefinition","QUEUENAME"),true);
        sqImpl.addSortColumn(sc);
        
        //Defines Select Columns & applies Alias
        sqImpl.addSelectColumn(new Column(tableName,"QUEUEID"));
        sqImpl.addSelectColumn(new Column(tableName,"QUEUENAME"));
        sqImpl.addSelectColumn(new Column(tableName,"QUEUEDESCRIPTION"));           
        
        return sqImpl;        
    }
     
  /**
   * Builds one criterion that matches the same keyword against 19 user columns joined by or, for
   * use as searchCriteria in getUserSelectQuery or getAllUserSelectQuery, which join every table
   * named here.
   */
  public Criteria getUserSearchCriteria(String searchStr) throws Exception {
        Criteria criteria = null;
        // Wraps the input in asterisks, so "smith" becomes "*smith*"; string concatenation turns a
        // null searchStr into "*null*", and an empty one into "**".
        String keyword = "*"+searchStr+"*";
        // Every one of the 19 criteria uses the same comparator 2 and false flag, and only the
        // column changes.
        Criteria c1 = new Criteria(new Column("AaaUser","FIRST_NAME"),keyword,2,false);
        Criteria c2 = new Criteria(new Column("DepartmentDefinition","DEPTNAME"),keyword,2,false);
        Criteria c3 = new Criteria(new Column("AaaContactInfo","EMAILID"),keyword,2,false);
        Criteria c4 = new Criteria(new Column("AaaContactInfo","LANDLINE"),keyword,2,false);
        Criteria c5 = new Criteria(new Column("AaaContactInfo","MOBILE"),keyword,2,false);
        Criteria c6 = new Criteria(new Column("SDUser","JOBTITLE"),keyword,2,false);
        Criteria c7 = new Criteria(new Column("SDUser","EMPLOYEEID"),keyword,2,false);
        
        // The twelve Requester_Fields UDF_CHAR columns resolve only in queries that join
        // Requester_Fields, and getTechSelectQuery does not.
        Criteria c8 = new Criteria(new Column("Requester_Fields","UDF_CHAR1"),keyword,2,false);
        Criteria c9 = new Criteria(new Column("Requester_Fields","UDF_CHAR2"),keyword,2,false);
        Criteria c10 = new Criteria(new Column("Requester_Fields","UDF_CHAR3"),keyword,2,false);
        Criteria c11 = new Criteria(new Column("Requester_Fields","UDF_CHAR4"),keyword,2,false);
        Criteria c12 = new Criteria(new Column("Requester_Fields","UDF_CHAR5"),keyword,2,false);
        Criteria c13 = new Criteria(new Column("Requester_Fields","UDF_CHAR6"),keyword,2,false);
        Criteria c14 = new Criteria(new Column("Requester_Fields","UDF_CHAR7"),keyword,2,false);
        Criteria c15 = new Criteria(new Column("Requester_Fields","UDF_CHAR8"),keyword,2,false);
        Criteria c16 = new Criteria(new Column("Requester_Fields","UDF_CHAR9"),keyword,2,false);
        Criteria c17 = new Criteria(new Column("Requester_Fields","UDF_CHAR10"),keyword,2,false);
        Criteria c18 = new Criteria(new Column("Requester_Fields","UDF_CHAR11"),keyword,2,false);
        Criteria c19 = new Criteria(new Column("Requester_Fields","UDF_CHAR12"),keyword,2,false);
        
        // Starts the chain from c1 and folds in c2 to c19 with or, assigning each result back, so
        // a row passes when any single column matches.
        criteria = c1;
        criteria = criteria.or(c2);
        criteria = criteria.or(c3);
        criteria = criteria.or(c4);
        criteria = criteria.or(c5);
        criteria = criteria.or(c6);
        criteria = criteria.or(c7);
        criteria = criteria.or(c8);
        criteria = criteria.or(c9);
        criteria = criteria.or(c10);
        criteria = criteria.or(c11);
        criteria = criteria.or(c12);
        criteria = criteria.or(c13);
        criteria = criteria.or(c14);
        criteria = criteria.or(c15);
        criteria = criteria.or(c16);
        criteria = criteria.or(c17);
        criteria = criteria.or(c18);
        criteria = criteria.or(c19);

        // The combined criterion is returned without being attached to any query; the caller
        // passes it in as searchCriteria.
        return criteria;        
    }
      
}
