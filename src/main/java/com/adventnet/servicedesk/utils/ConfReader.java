/*
 * Gives one shared point for configuration lookups done through DBUtilities. These cover
 * search-table columns and their value lists, default priority, category, status and level ids,
 * the mail mode id and a category's technician. It also builds a single work-order select query.
 * The constructor fetches DBUtilities and then builds that query. getInstance replaces the
 * instance while its dbutil is null. The query lives in a static field and getWorkOrderSelectQuery
 * hands the same object to every caller, so a change made through one caller is seen by all the
 * others.
 */
package com.adventnet.servicedesk.utils;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.SortColumn;
import com.adventnet.ds.query.Table;

import java.util.Hashtable;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ConfReader  
{

   private static ConfReader confReader = null;

   private DBUtilities dbutil = null;
   /**
    * Static, so each construction of a new ConfReader, including the retries in getInstance,
    * replaces this query for everyone.
    */
   private static SelectQueryImpl workorderSqImpl = null;

   private Logger logger = Logger.getLogger(ConfReader.class.getName());

   private ConfReader() 
   {
		try
		{
			// On failure dbutil stays null, and getInstance builds the instance again on its next call.
			dbutil=DBUtilities.getInstance();
		}
		catch(Exception e)
		{
			logger.log(Level.SEVERE,"Exception while fetching DB Utilities : {0}",e);
		}
  		setWorkOrderSelectQuery();
   }

   public static synchronized ConfReader getInstance()
   {
      // Each rebuild after a failed DBUtilities fetch also rebuilds the shared work-order query.
      if (confReader == null || confReader.dbutil == null)
      {
         confReader = new ConfReader();
		 return confReader;
      }
      return confReader;
   }

   public Hashtable getSearchTableColumnIdVsColumnDisplayName () throws Exception
   {
      return dbutil.getKeyValueListAsHashtable("SearchTable", null, "COLUMNID", "DISPLAYNAME");
   }

   /**
    * Three lookups on the same SearchTable row read which table, id column and name column hold
    * the choices. The returned hashtable then maps that table's id column values to its name
    * column values.
    */
   public Hashtable getPossibleValueList (Long colKey) throws Exception
   {
      Criteria crit1 = new Criteria(new Column("SearchTable", "COLUMNID"), colKey, 0);
      String related_Table = (String) dbutil.getResultObject("SearchTable", crit1, "RELATED_TABLE");
      String related_IdCol = (String) dbutil.getResultObject("SearchTable", crit1, "RELATED_IDCOL");
      String related_NameCol = (String) dbutil.getResultObject("SearchTable", crit1, "RELATED_NAMECOL");
      return dbutil.getKeyValueListAsHashtable (related_Table, null, related_IdCol, related_NameCol);
   }

   

   /**
    * AaaUser is joined twice, aliased AU3 for the work order's requester and AU4 for the state's
    * owner, and CategoryDefinition is aliased CD2. The select columns below must use these
    * aliases. The inner join drops work orders with no WorkOrderStates row. The left joins keep
    * work orders lacking a category, requester or owner, leaving those columns null.
    */
   public void setWorkOrderSelectQuery()
   {
      Table tb = new Table("WorkOrder","WorkOrder");
      workorderSqImpl = new SelectQueryImpl(tb);

      String[] baseTableColumns1 = {"WORKORDERID"};
      String[] referencedTableColumns1 = {"WORKORDERID"};
      Join join_wo1_wos1 = new Join("WorkOrder","WorkOrderStates",baseTableColumns1, referencedTableColumns1,"WorkOrder","WorkOrderStates",Join.INNER_JOIN);
      workorderSqImpl.addJoin(join_wo1_wos1);

      String[] baseTableColumns2 = {"CATEGORYID"};
      String[] referencedTableColumns2 = {"CATEGORYID"};
      Join join_wos2_cat2 = new Join("WorkOrderStates","CategoryDefinition",baseTableColumns2, referencedTableColumns2,"WorkOrderStates","CD2",Join.LEFT_JOIN);
      workorderSqImpl.addJoin(join_wos2_cat2);

      String[] baseTableColumns3 = {"REQUESTERID"};
      String[] referencedTableColumns3 = {"USER_ID"};
      Join join_wo3_aaauser3 = new Join("WorkOrder","AaaUser",baseTableColumns3, referencedTableColumns3,"WorkOrder","AU3",Join.LEFT_JOIN);
      workorderSqImpl.addJoin(join_wo3_aaauser3);

      String[] baseTableColumns4 = {"OWNERID"};
      String[] referencedTableColumns4 = {"USER_ID"};
      Join join_wos4_aaauser4 = new Join("WorkOrderStates","AaaUser",baseTableColumns4, referencedTableColumns4,"WorkOrderStates","AU4",Join.LEFT_JOIN);
      workorderSqImpl.addJoin(join_wos4_aaauser4);

      SortColumn sc = new SortColumn(new Column("WorkOrder", "WORKORDERID"), false);
      workorderSqImpl.addSortColumn(sc);
      
	  // WORKORDERID is selected twice, under WOID and under WorkOrderID, so callers can read it by
	  // either column alias.
	  workorderSqImpl.addSelectColumn(new Column("WorkOrder", "WORKORDERID","WOID"));//No I18N
	  workorderSqImpl.addSelectColumn(new Column("WorkOrder", "WORKORDERID","WorkOrderID"));//No I18N
      workorderSqImpl.addSelectColumn(new Column("AU3", "FIRST_NAME","Requester"));//No I18N
      workorderSqImpl.addSelectColumn(new Column("WorkOrder", "CREATEDTIME","CreatedDate"));//No I18N
      workorderSqImpl.addSelectColumn(new Column("CD2", "CATEGORYNAME","Category"));//No I18N
      workorderSqImpl.addSelectColumn(new Column("AU4", "FIRST_NAME","Owner"));//No I18N
      workorderSqImpl.addSelectColumn(new Column("WorkOrder", "TITLE","Title"));//No I18N

   }

   public SelectQueryImpl getWorkOrderSelectQuery()
   {
      return workorderSqImpl;
   }
   
   public Integer getEmailModeID() throws Exception
   {
      Criteria crit = new Criteria(new Column("ModeDefinition", "MODENAME"), "*Mail*", 2);
      return (Integer) dbutil.getResultObject("ModeDefinition", crit, "MODEID");
   }

   /**
    * This lookup and the category and level lookups pass a null criterion, so the id returned is
    * whatever getResultObject yields for the unfiltered table. Status is instead chosen by the
    * name Open.
    */
   public Integer getDefaultPriorityID() throws Exception
   {
      return (Integer) dbutil.getResultObject("PriorityDefinition", null, "PRIORITYID");
   }

   public Integer getDefaultCategoryID() throws Exception
   {
      return (Integer) dbutil.getResultObject("CategoryDefinition", null, "CATEGORYID");
   }

   public Integer getDefaultStatusID() throws Exception
   {
      Criteria crit = new Criteria(new Column("StatusDefinition", "STATUSNAME"), "Open", 0);
      return (Integer) dbutil.getResultObject("StatusDefinition", crit, "STATUSID");
   }

   public Integer getDefaultLevelID() throws Exception
   {
      return (Integer) dbutil.getResultObject("LevelDefinition", null, "LEVELID");
   }

   
   /**
    * The result is cast to Integer, so a stored TECHNICIANID of another type raises
    * ClassCastException here.
    */
   public Integer getOwnerForCategory(Integer categoryID) throws Exception
   {
      Criteria crit = new Criteria(new Column("Category_Technician", "CATEGORYID"), categoryID, 0);
      return (Integer) dbutil.getResultObject("Category_Technician", crit, "TECHNICIANID");
   }


}
