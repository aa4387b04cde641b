/*
 * Builds database queries over asset, inventory, notification, contract, vendor, purchase order,
 * solution, error log, request, charge and report tables, and runs most of them through the custom
 * view manager to get table models. Each ...CVModel method builds or obtains a SelectQueryImpl
 * from a base table, joins, select columns, sort, range and criteria, then hands it to
 * getTableModel. The getModelFor... methods, getPurchaseSelectQuery and getReportItemsQuery return
 * the query unexecuted for callers to finish. Request list criteria come from getSelectQuery,
 * which combines status sets loaded by getStatusByType (cached per status type) with owner,
 * requester, queue and search filters that name the aliases its own joins define. One shared
 * instance, created on the first getInstance call, holds the resources helper and persistence
 * handle; addNewUser uses that handle to create user accounts and may mail the login details.
 */
package com.adventnet.servicedesk.query.util;

import com.adventnet.authentication.Credential;
import com.adventnet.authentication.util.AuthenticationUtil;
import com.adventnet.customview.CustomViewManager;
import com.adventnet.customview.CustomViewRequest;
import com.adventnet.customview.ViewData;
import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.GroupByClause;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.Range;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.SortColumn;
import com.adventnet.ds.query.Table;
import com.adventnet.model.table.CVTableModel;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.persistence.cache.CacheManager;
import com.adventnet.persistence.ejb.PersistenceRemote;
import com.adventnet.servicedesk.notification.util.NotificationStringParser;
import com.adventnet.servicedesk.utils.DBUtilities;
import com.adventnet.servicedesk.utils.ResourcesUtil;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Apart from the shared instance, its two handles and the status cache used by getStatusByType,
 * nothing is kept between calls; every method builds a new query object, so callers may change a
 * returned SelectQuery without affecting later calls.
 */
public class SelectQueryUtil
{
	/**
	 * Stays null until getInstance first succeeds; if the constructor throws, the field is left
	 * null and the next getInstance call tries again.
	 */
	private static SelectQueryUtil selectQueryUtil = null;
	/**
	 * Resources helper fetched once in the constructor; getTableModel takes the custom view
	 * manager from it on every call.
	 */
	private ResourcesUtil rUtil = null;
	/**
	 * Persistence handle used by addNewUser to create the empty DataObject; the status lookups
	 * further down fetch their own handle through ResourcesUtil.getInstance() each time instead.
	 */
	private PersistenceRemote persistRemote = null;
	private static Logger logger = Logger.getLogger(SelectQueryUtil.class
			.getName());
	/**
	 * One SecureRandom, created with the class and shared by every call to generatePassword.
	 */
	private static final SecureRandom PASSWORD_RANDOM = new SecureRandom();
	private static final String PASSWORD_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnopqrstuvwxyz23456789";

	/**
	 * Builds a random string of the requested length, drawing each character independently and
	 * uniformly from PASSWORD_CHARS; with 57 symbols, the 12-character password that addNewUser
	 * asks for has 57 to the power 12 possible values.
	 */
	private static String generatePassword(int length)
	{
		StringBuffer sb = new StringBuffer(length);
		for (int i = 0; i < length; i++)
		{
			// nextInt(57) yields 0 to 56, so every index of PASSWORD_CHARS can be chosen and none
			// falls outside the string.
			sb.append(PASSWORD_CHARS.charAt(PASSWORD_RANDOM.nextInt(PASSWORD_CHARS.length())));
		}
		return sb.toString();
	}

	/**
	 * Private, so instances come only from getInstance; it reads the resources helper and, through
	 * it, the persistence handle once for the life of the instance.
	 */
	private SelectQueryUtil() throws Exception
	{
		rUtil = ResourcesUtil.getInstance();
		persistRemote = rUtil.getPersistenceRemote();
	}

	/**
	 * Creates the instance lazily on the first call and returns that same object on every later
	 * call.
	 */
	public static SelectQueryUtil getInstance() throws Exception
	{
		if (selectQueryUtil == null)
		{
			selectQueryUtil = new SelectQueryUtil();
		}

		return selectQueryUtil;
	}

	/**
	 * Shared asset list query behind both getAssetCVModel overloads. AssetDetails is left joined
	 * outward to owner, product, workstation, requester, department, contract and user-defined
	 * field tables, so an asset with none of these still appears, with nulls in those columns. No
	 * criteria are set here; the one-argument overload adds them afterwards.
	 */
	private SelectQuery getAssetSelectQuery() throws Exception
	{
		Table tb = new Table("AssetDetails");

		SelectQueryImpl sqImpl = new SelectQueryImpl(tb);

		SortColumn sc = new SortColumn(new Column("AssetDetails", "ASSETNAME"),
				true);

		sqImpl.addSortColumn(sc);

		Range range = new Range(1, 25);

		sqImpl.setRange(range);

		String baseTableColumns0[] =
		{ "ASSETID" };

		String referencedTableColumns0[] =
		{ "ASSETID" };

		// AssetOwner is the hub for the next three joins: AssetWorkstation, AssetRequester and
		// AssetDepartment all attach through its ASSETOWNERID, so they depend on this join being
		// present.
		Join join_ad0_owner0 = new Join("AssetDetails", "AssetOwner",
				baseTableColumns0, referencedTableColumns0, Join.LEFT_JOIN);

		sqImpl.addJoin(join_ad0_owner0);

		String baseTableColumns1[] =
		{ "COMPONENTID" };

		String referencedTableColumns1[] =
		{ "COMPONENTID" };

		Join join_ad1_comp1 = new Join("AssetDetails", "ComponentDefinition",
				baseTableColumns1, referencedTableColumns1, Join.LEFT_JOIN);

		sqImpl.addJoin(join_ad1_comp1);

		String baseTableColumns2a[] =
		{ "ASSETOWNERID" };

		String referencedTableColumns2a[] =
		{ "ASSETOWNERID" };

		// join_owner2 is reused for three successive joins; each one is added before the variable
		// is reassigned, so all three reach the query.
		Join join_owner2 = new Join("AssetOwner", "AssetWorkstation",
				baseTableColumns2a, referencedTableColumns2a, Join.LEFT_JOIN);

		sqImpl.addJoin(join_owner2);

		String baseTableColumns2b[] =
		{ "ASSETOWNERID" };

		String referencedTableColumns2b[] =
		{ "ASSETOWNERID" };

		join_owner2 = new Join("AssetOwner", "AssetRequester",
				baseTableColumns2b, referencedTableColumns2b, Join.LEFT_JOIN);

		sqImpl.addJoin(join_owner2);

		String baseTableColumns2c[] =
		{ "ASSETOWNERID" };

		String referencedTableColumns2c[] =
		{ "ASSETOWNERID" };

		join_owner2 = new Join("AssetOwner", "AssetDepartment",
				baseTableColumns2c, referencedTableColumns2c, Join.LEFT_JOIN);

		sqImpl.addJoin(join_owner2);

		String baseTableColumns2[] =
		{ "WORKSTATIONID" };

		String referencedTableColumns2[] =
		{ "WORKSTATIONID" };

		// SystemInfo is reached only through AssetWorkstation and supplies the WORKSTATIONID and
		// the name shown as Workstation.
		Join join_ws2_sys2 = new Join("AssetWorkstation", "SystemInfo",
				baseTableColumns2, referencedTableColumns2, Join.LEFT_JOIN);

		sqImpl.addJoin(join_ws2_sys2);

		String baseTableColumns3[] =
		{ "USERID" };

		String referencedTableColumns3[] =
		{ "USERID" };

		// Requester chain: AssetRequester to SDUser on USERID, then SDUser to AaaUser, where the
		// key is named USER_ID; the AllocatedTo and Owner columns below come from this AaaUser
		// row.
		Join join_req3_sduser3 = new Join("AssetRequester", "SDUser",
				baseTableColumns3, referencedTableColumns3, Join.LEFT_JOIN);

		sqImpl.addJoin(join_req3_sduser3);

		String baseTableColumns4[] =
		{ "USERID" };

		String referencedTableColumns4[] =
		{ "USER_ID" };

		Join join_sduser4_aaauser4 = new Join("SDUser", "AaaUser",
				baseTableColumns4, referencedTableColumns4, Join.LEFT_JOIN);

		sqImpl.addJoin(join_sduser4_aaauser4);

		String baseTableColumns5[] =
		{ "DEPTID" };

		String referencedTableColumns5[] =
		{ "DEPTID" };

		Join join_adept5_dept5 = new Join("AssetDepartment",
				"DepartmentDefinition", baseTableColumns5,
				referencedTableColumns5, Join.LEFT_JOIN);

		sqImpl.addJoin(join_adept5_dept5);

		// join with contract details table
		
		String baseTableColumns6[] =
		{ "ASSETID" };

		String referencedTableColumns6[] =
		{ "ASSETID" };

		// An asset with several ContractDetails rows yields several joined rows; the grouping on
		// ASSETID at the end folds them back to one row per asset.
		Join join_ad6_contract6 = new Join("AssetDetails",
				"ContractDetails", baseTableColumns6,
				referencedTableColumns6, Join.LEFT_JOIN);

		sqImpl.addJoin(join_ad6_contract6);
		
		String baseTableColumns7[] = { "ASSETID" };
		String referencedTableColumns7[] = { "ASSETID" };
		// Asset_Fields is joined but none of its columns is selected, which leaves its fields
		// available to the criteria that the one-argument overload applies.
		Join join_as_udf = new Join ("AssetDetails", "Asset_Fields", baseTableColumns7, referencedTableColumns7, Join.LEFT_JOIN);
		sqImpl.addJoin(join_as_udf);
		
		
		// The asset id is selected as a distinct column and explicitly named ASSETID, so the
		// result column keeps that name.
		Column cc = new Column("AssetDetails", "ASSETID").distinct();

		cc.setColumnName("ASSETID");

		sqImpl.addSelectColumn(cc);
		sqImpl.addSelectColumn(new Column("AssetDetails", "ASSETNAME",
				"AssetName"));
		sqImpl.addSelectColumn(new Column("AssetDetails", "ISLEASED",
				"IsLeased"));
		sqImpl.addSelectColumn(new Column("AssetDetails", "LEASEEND",
				"LeaseEnd"));
		sqImpl.addSelectColumn(new Column("ComponentDefinition", "COMPONENTNAME",
		        "ProductName"));
		sqImpl
				.addSelectColumn(new Column("SystemInfo", "WORKSTATIONID"));
		sqImpl.addSelectColumn(new Column("SystemInfo", "WORKSTATIONNAME",
				"Workstation"));

		sqImpl.addSelectColumn(new Column("DepartmentDefinition", "DEPTID"));

		sqImpl.addSelectColumn(new Column("DepartmentDefinition", "DEPTNAME",
				"DepartmentName"));

		sqImpl.addSelectColumn(new Column("AaaUser", "USER_ID", "AllocatedTo"));

		sqImpl
				.addSelectColumn(new Column("AaaUser", "FIRST_NAME", "Owner"));

		sqImpl.addSelectColumn(new Column("ContractDetails", "CONTRACTID"));
		
		// group by asset id
		
		logger.log(Level.FINE, "Going to add Group by column for Asset id");
		
		// Grouping on AssetDetails.ASSETID collapses the extra rows the one-to-many joins can
		// produce into one row per asset; the capacity of 2 only sizes the list, which ends up
		// holding one column.
		List list = new ArrayList(2);
		list.add(new Column("AssetDetails", "ASSETID"));
		
		
		GroupByClause gbc = new GroupByClause (list);
		sqImpl.setGroupByClause (gbc);
		
		return sqImpl;
	}

	/**
	 * Runs the asset list query with no filter beyond its fixed range and sort.
	 */
	public CVTableModel getAssetCVModel() throws Exception
	{
		logger.entering("SelectQueryUtil", "getAssetCVModel");

		SelectQuery sqImpl = getAssetSelectQuery();

		CVTableModel model = getTableModel(sqImpl);

		logger.exiting("SelectQueryUtil", "getAssetCVModel", model);

		return model;
	}

	/**
	 * Same query as the no-argument overload with c1 set as its criteria; c1 may name any table
	 * that getAssetSelectQuery joins, such as AssetOwner, ContractDetails or Asset_Fields.
	 */
	public CVTableModel getAssetCVModel(Criteria c1) throws Exception
	{
		logger.entering("SelectQueryUtil", "getAssetCVModel");
		
		SelectQuery sqImpl = getAssetSelectQuery();
		sqImpl.setCriteria(c1);
		
		CVTableModel model = getTableModel(sqImpl);
		
		// Logged after the model is fetched, so the entry shows the exact query, criteria
		// included, that produced it.
		logger.log(Level.FINE, "SelectQuery for asset : {0}", sqImpl);
		
		logger.exiting("SelectQueryUtil", "getAssetCVModel", model);
		
		return model;
	}

	/**
	 * Lists AssetInventory rows with the product name from ComponentDefinition, while thresholds,
	 * totals and unused sizes come straight from AssetInventory under the display names given
	 * below. No criteria are set, so every inventory row within the range can appear.
	 */
	public CVTableModel getAssetInvCVModel() throws Exception
	{
		logger.entering("SelectQueryUtil", "getAssetInvCVModel");
		Table tb = new Table("AssetInventory");

		SelectQueryImpl sqImpl = new SelectQueryImpl(tb);

		SortColumn sc = new SortColumn(new Column("ComponentDefinition",
				"COMPONENTNAME"), false);

		sqImpl.addSortColumn(sc);

		Range range = new Range(1, 25);

		sqImpl.setRange(range);

		String baseTableColumns1[] =
		{ "COMPONENTID" };

		String referencedTableColumns1[] =
		{ "COMPONENTID" };

		Join join_ai1_comp1 = new Join("AssetInventory", "ComponentDefinition",
				baseTableColumns1, referencedTableColumns1, Join.LEFT_JOIN);

		sqImpl.addJoin(join_ai1_comp1);

		sqImpl.addSelectColumn(new Column("AssetInventory", "ASSETINVID"));

		sqImpl.addSelectColumn(new Column("ComponentDefinition",
				"COMPONENTNAME", "ProductName"));

		sqImpl.addSelectColumn(new Column("AssetInventory", "LTHRESHOLD",
				"LowerLimit"));
		
		sqImpl.addSelectColumn(new Column("AssetInventory", "HTHRESHOLD",
				"UpperLimit"));
		
		sqImpl.addSelectColumn(new Column("AssetInventory", "NOOFCOMPS",
				"Total"));
		
		sqImpl.addSelectColumn(new Column("AssetInventory", "UNUSEDSIZE",
				"AvailableForUse"));
		CVTableModel model = getTableModel(sqImpl);

		logger.exiting("SelectQueryUtil", "getAssetInvCVModel", model);

		return model;
	}

	/**
	 * Lists the notification definitions of one module: NotifyDefinition is left joined to
	 * NotifyTypeDef on NOTIFYTYPEID for the notification name, and rows are filtered on
	 * NotifyDefinition.MODULE against moduleName. Sorting uses NOTIFYTYPENAME from the joined
	 * table.
	 */
	public CVTableModel getNotifyTypeCVModel(String moduleName) throws Exception
	{
		logger.entering("SelectQueryUtil", "getNotifyTypeCVModel", moduleName);
		Table tb = new Table("NotifyDefinition");

		SelectQueryImpl sqImpl = new SelectQueryImpl(tb);

		SortColumn sc = new SortColumn(new Column("NotifyTypeDef",
				"NOTIFYTYPENAME"), true);

		sqImpl.addSortColumn(sc);

		Range range = new Range(1, 25);

		sqImpl.setRange(range);

		String baseTableColumns1[] =
		{ "NOTIFYTYPEID" };

		String referencedTableColumns1[] =
		{ "NOTIFYTYPEID" };

		Join join_nd1_type1 = new Join("NotifyDefinition", "NotifyTypeDef",
				baseTableColumns1, referencedTableColumns1, Join.LEFT_JOIN);

		sqImpl.addJoin(join_nd1_type1);

		Criteria criteria = new Criteria(new Column("NotifyDefinition",
				"MODULE"), moduleName, 0);

		sqImpl.setCriteria(criteria);

		sqImpl.addSelectColumn(new Column("NotifyTypeDef", "NOTIFYTYPEID"));

		sqImpl.addSelectColumn(new Column("NotifyTypeDef", "NOTIFYTYPENAME",
				"NotificationName"));

		sqImpl.addSelectColumn(new Column("NotifyDefinition", "DESCRIPTION",
				"Description"));

		sqImpl.addSelectColumn(new Column("NotifyDefinition", "STATUS",
				"Status"));

		sqImpl.addSelectColumn(new Column("NotifyDefinition", "NOTIFYID"));

		CVTableModel model = getTableModel(sqImpl);

		logger.exiting("SelectQueryUtil", "getNotifyTypeCVModel", model);

		return model;
	}

	/**
	 * Lists maintenance contracts with their vendor organisation name and status name, filtered by
	 * the caller's criteria. ContractDetails, AssetDetails and the creator's AaaUser row are
	 * joined without any selected column, which lets the criteria filter by covered asset or by
	 * creator.
	 */
	public CVTableModel getContractCVModel(Criteria criteria) throws Exception
	{
		logger.entering("SelectQueryUtil", "getContractCVModel", criteria);
		Table tb = new Table("MaintenanceContract");

		SelectQueryImpl sqImpl = new SelectQueryImpl(tb);

		Range range = new Range(1, 25);

		sqImpl.setRange(range);

		String baseTableColumns1[] =
		{ "MAINTENANCEVENDOR" };

		String referencedTableColumns1[] =
		{ "ORG_ID" };

		// MaintenanceContract.MAINTENANCEVENDOR is matched to AaaOrganization.ORG_ID, so the
		// vendor name comes from the organisation table.
		Join join_mc1_org1 = new Join("MaintenanceContract",
				"AaaOrganization", baseTableColumns1, referencedTableColumns1,
				Join.LEFT_JOIN);

		sqImpl.addJoin(join_mc1_org1);

		String baseTableColumns2[] =
		{ "STATUSID" };

		String referencedTableColumns2[] =
		{ "STATUSID" };

		Join join_mc2_status2 = new Join("MaintenanceContract",
				"ContractStatus", baseTableColumns2, referencedTableColumns2,
				Join.LEFT_JOIN);

		sqImpl.addJoin(join_mc2_status2);
		
		String baseTableColumns3[] =
		{ "CONTRACTID" };

		String referencedTableColumns3[] =
		{ "CONTRACTID" };

		Join join_mc3_details3 = new Join("MaintenanceContract",
				"ContractDetails", baseTableColumns3, referencedTableColumns3,
				Join.LEFT_JOIN);

		sqImpl.addJoin(join_mc3_details3);
		
		String baseTableColumns4[] =
		{ "ASSETID" };

		String referencedTableColumns4[] =
		{ "ASSETID" };

		Join join_details4_ad4 = new Join("ContractDetails",
				"AssetDetails", baseTableColumns4, referencedTableColumns4,
				Join.LEFT_JOIN);

		sqImpl.addJoin(join_details4_ad4);
		String baseTableColumns5[] = { "CREATEDBY" };
		String referencedTableColumns5[] = { "USER_ID" };
		Join join_mc5_aaauser5 = new Join("MaintenanceContract", "AaaUser", baseTableColumns5, referencedTableColumns5, Join.LEFT_JOIN);
		sqImpl.addJoin(join_mc5_aaauser5);

		sqImpl.setCriteria(criteria);

		// A contract linked to several ContractDetails rows appears once per such row after the
		// join, so the contract id is selected as distinct and named CONTRACTID.
		Column cc = new Column("MaintenanceContract", "CONTRACTID").distinct();
		cc.setColumnName("CONTRACTID");
		
		sqImpl.addSelectColumn(cc);

		sqImpl.addSelectColumn(new Column("MaintenanceContract",
				"CONTRACTNAME", "ContractName"));

		sqImpl.addSelectColumn(new Column("MaintenanceContract", "FROMDATE",
				"FromDate"));

		sqImpl.addSelectColumn(new Column("MaintenanceContract", "TODATE",
				"ToDate"));
		
		sqImpl.addSelectColumn(new Column("ContractStatus", "STATUSID"));

		sqImpl.addSelectColumn(new Column("ContractStatus", "STATUSNAME",
				"Status"));

		sqImpl.addSelectColumn(new Column("AaaOrganization", "ORG_ID"));

		sqImpl.addSelectColumn(new Column("AaaOrganization", "NAME",
				"MaintenanceVendor"));
		
		
		// The sort uses a fresh Column on TODATE carrying the same ToDate alias as the selected
		// column.
		Column col = new Column("MaintenanceContract", "TODATE", "ToDate");
		SortColumn sortCol = new SortColumn(col, true);
		sqImpl.addSortColumn(sortCol);

		CVTableModel model = getTableModel(sqImpl);

		logger.exiting("SelectQueryUtil", "getContractCVModel", model);

		return model;
	}

	/**
	 * Lists vendor offers for either one product or one vendor. compID takes priority: when set,
	 * rows are filtered on ComponentDefinition.COMPONENTID and sorted by vendor name, and orgID is
	 * ignored. Only when compID is null does orgID filter on VendorDefinition.VENDORID, with
	 * sorting by product name. For example compID 5 with orgID 9 filters on product 5 alone.
	 */
	public CVTableModel getComponentVendorCVModel(Integer compID, Long orgID)
			throws Exception
	{
		logger.entering("SelectQueryUtil", "getComponentVendorCVModel");
		Table tb = new Table("ComponentVendor");

		SelectQueryImpl sqImpl = new SelectQueryImpl(tb);

		SortColumn sc = null;

		if (compID != null)
		{
			sc = new SortColumn(new Column("AaaOrganization", "NAME"), true);
		}
		else if (orgID != null)
		{
			sc = new SortColumn(new Column("ComponentDefinition",
					"COMPONENTNAME"), true);
		}

		sqImpl.addSortColumn(sc);

		// This list uses Range(1, 50), where the other list queries in this class use 25 or 10.
		Range range = new Range(1, 50);

		sqImpl.setRange(range);

		String[] baseTableColumns =
		{ "COMPONENTID" };

		String referencedTableColumns[] =
		{ "COMPONENTID" };

		Join join_cv_comp = new Join("ComponentVendor", "ComponentDefinition",
				baseTableColumns, referencedTableColumns, Join.LEFT_JOIN);

		sqImpl.addJoin(join_cv_comp);

		String baseTableColumns1[] =
		{ "VENDORID" };

		String referencedTableColumns1[] =
		{ "VENDORID" };

		Join join_cv1_vendor1 = new Join("ComponentVendor", "VendorDefinition",
				baseTableColumns1, referencedTableColumns1, Join.LEFT_JOIN);

		sqImpl.addJoin(join_cv1_vendor1);

		String baseTableColumns4[] =
		{ "VENDORID" };

		String referencedTableColumns4[] =
		{ "ORG_ID" };

		// VendorDefinition.VENDORID is matched to AaaOrganization.ORG_ID, so a vendor's display
		// name is read from the organisation row sharing its id, and the orgID filter below is
		// compared with that same VENDORID.
		Join join_vendor4_org4 = new Join("VendorDefinition", "AaaOrganization",
				baseTableColumns4, referencedTableColumns4, Join.LEFT_JOIN);

		sqImpl.addJoin(join_vendor4_org4);

		Criteria criteria = null;

		// The criteria follow the same precedence as the sort above, so the filter and the sort
		// order always come from the same argument.
		if (compID != null)
		{
			criteria = new Criteria(new Column("ComponentDefinition",
					"COMPONENTID"), compID, 0);
		}
		else if (orgID != null)
		{
			criteria = new Criteria(new Column("VendorDefinition",
					"VENDORID"), orgID, 0);
		}

		sqImpl.setCriteria(criteria);

		sqImpl.addSelectColumn(new Column("ComponentVendor",
				"COMPONENTVENDORID"));
		
		sqImpl.addSelectColumn(new Column("VendorDefinition",
				"VENDORID"));
		
		sqImpl.addSelectColumn(new Column("ComponentDefinition",
				"COMPONENTID"));
		
		sqImpl.addSelectColumn(new Column("AaaOrganization",
		"ORG_ID"));

		sqImpl.addSelectColumn(new Column("AaaOrganization",
				"NAME", "Vendors"));

		sqImpl.addSelectColumn(new Column("ComponentDefinition",
				"COMPONENTNAME", "Products"));
		
		sqImpl.addSelectColumn(new Column("ComponentVendor",
				"COMPONENTPRICE", "Price"));
		
		sqImpl.addSelectColumn(new Column("ComponentVendor",
				"WARRANTYPERIODYRS", "WarrantyPeriod"));
		
		sqImpl.addSelectColumn(new Column("ComponentVendor",
				"WARRANTYPERIODMTHS"));
		
		sqImpl.addSelectColumn(new Column("ComponentVendor",
				"COMMENTS", "Comments"));
		
		sqImpl.addSelectColumn(new Column("ComponentVendor", "MAINTVENDORID"));
		
		CVTableModel model = getTableModel(sqImpl);

		logger.exiting("SelectQueryUtil", "getComponentVendorCVModel", model);

		return model;
	}

	// PO module
	
	public CVTableModel getPOListCVModel(Criteria criteria) throws Exception 
	{
		// Lists purchase orders. The base query comes from getPurchaseSelectQuery and its columns
		// from addPurchaseSelectColumn, called in that order because the columns read AaaUser,
		// AaaOrganization and POStatus, which the base query joins. Orders are sorted on
		// DATEORDERED and filtered by the caller's criteria.
		logger.entering("SelectQueryUtil", "getPOListCVModel", criteria);
		
		SelectQuery sqImpl = getPurchaseSelectQuery();
		
		addPurchaseSelectColumn (sqImpl);
		
	    SortColumn sc = new SortColumn(new Column("PurchaseOrder","DATEORDERED"),true);
	    sqImpl.addSortColumn(sc);
	    
	    sqImpl.setCriteria(criteria);
	    
	    // PurchaseOrderExt, ComponentDefinition and ComponentVendor are joined without selected
	    // columns, making product data available to the caller's criteria; adding joins after
	    // setCriteria is fine because nothing runs until getTableModel.
	    String baseTableColumns4[] =
		{ "PURCHASEORDERID" };

	String referencedTableColumns4[] =
		{ "PURCHASEORDERID" };

	Join join_po4_ext4 = new Join("PurchaseOrder",
			"PurchaseOrderExt", baseTableColumns4, referencedTableColumns4,
			Join.LEFT_JOIN);

	sqImpl.addJoin(join_po4_ext4);
	
	String baseTableColumns5[] =
		{ "COMPONENTID" };

	String referencedTableColumns5[] =
		{ "COMPONENTID" };

	Join join_ext5_comp5 = new Join("PurchaseOrderExt",
			"ComponentDefinition", baseTableColumns5, referencedTableColumns5,
			Join.LEFT_JOIN);

	sqImpl.addJoin(join_ext5_comp5);
	
	String baseTableColumns6[] =
		{ "COMPONENTID" };

	String referencedTableColumns6[] =
		{ "COMPONENTID" };

	Join join_comp6_cv6 = new Join("ComponentDefinition",
			"ComponentVendor", baseTableColumns6, referencedTableColumns6,
			Join.LEFT_JOIN);

	sqImpl.addJoin(join_comp6_cv6);
	
	CVTableModel model = getTableModel(sqImpl);
	
	logger.exiting("SelectQueryUtil", "getPOListCVModel", model);
		
		return model;
	}
	
	/**
	 * Returns the purchase order query with its joins and range: PurchaseOrder left joined to the
	 * requester (SDUser then AaaUser), the vendor organisation, POStatus and PurchaseCategory. No
	 * select columns, sort or criteria are set; callers add them, for example through
	 * addPurchaseSelectColumn.
	 */
	public SelectQuery getPurchaseSelectQuery() throws Exception
	{
		Table tb = new Table("PurchaseOrder");
	    SelectQueryImpl sqImpl = new SelectQueryImpl(tb);

	    Range range = new Range(1, 25);

	    sqImpl.setRange(range);

	    String baseTableColumns1[] ={ "REQUESTERID" };
	    String referencedTableColumns1[] = { "USERID" };

	    Join join_po1_sduser1 = new Join("PurchaseOrder","SDUser", baseTableColumns1, referencedTableColumns1,Join.LEFT_JOIN);
	    sqImpl.addJoin(join_po1_sduser1);


	    String baseTableColumns2[] ={ "USERID" };
	    String referencedTableColumns2[] = { "USER_ID" };

	    Join join_sduser2_aaauser2 = new Join("SDUser","AaaUser", baseTableColumns2,
	    	    		referencedTableColumns2,Join.LEFT_JOIN);

	    sqImpl.addJoin(join_sduser2_aaauser2);

	    String baseTableColumns3[] =
		{ "VENDORID" };

	String referencedTableColumns3[] =
		{ "ORG_ID" };

	// PurchaseOrder.VENDORID is matched to AaaOrganization.ORG_ID, so the vendor name is read from
	// the organisation table.
	Join join_po3_org3 = new Join("PurchaseOrder",
			"AaaOrganization", baseTableColumns3, referencedTableColumns3,
			Join.LEFT_JOIN);

	sqImpl.addJoin(join_po3_org3);
	
	// POStatus
	
	String baseTableColumns7[] =
		{ "STATUSID" };

	String referencedTableColumns7[] =
		{ "STATUSID" };

	Join join_po7_status7 = new Join("PurchaseOrder","POStatus", baseTableColumns7,
			referencedTableColumns7,Join.LEFT_JOIN);

	sqImpl.addJoin(join_po7_status7);
 
	// PurchaseCategory
	
	String baseTableColumns8[] =
		{ "CATEGORYID" };

	String referencedTableColumns8[] =
		{ "CATEGORYID" };

	Join join_po8_cat8 = new Join("PurchaseOrder","PurchaseCategory", baseTableColumns8,
			referencedTableColumns8,Join.LEFT_JOIN);

	sqImpl.addJoin(join_po8_cat8);
	
	return sqImpl;
	}
	
	/**
	 * Adds the purchase order list columns to a query that already joins AaaUser, AaaOrganization
	 * and POStatus, as getPurchaseSelectQuery does. PURCHASEORDERID is selected as distinct under
	 * the name PurchaseOrderID, since the component joins in getPOListCVModel can repeat an order
	 * once per matching row.
	 */
	public void addPurchaseSelectColumn(SelectQuery sqImpl) throws Exception
	{
		Column cc = new Column("PurchaseOrder", "PURCHASEORDERID").distinct();
	    cc.setColumnName("PurchaseOrderID");

	    sqImpl.addSelectColumn(cc);

        sqImpl.addSelectColumn(new Column("PurchaseOrder","POCUSTOMID","POCustomId"));

	    sqImpl.addSelectColumn(new Column("AaaUser","USER_ID"));

	    sqImpl.addSelectColumn(new Column("AaaUser","FIRST_NAME","RequesterName"));

	    sqImpl.addSelectColumn(new Column("PurchaseOrder","DATEORDERED","DateOrdered"));

	    sqImpl.addSelectColumn(new Column("PurchaseOrder","DATEREQUIRED","DateRequired"));
	    sqImpl.addSelectColumn(new Column("PurchaseOrder","DATERECEIVED","DateReceived"));


	    sqImpl.addSelectColumn(new Column("PurchaseOrder", "PONAME", "POName"));
	    sqImpl.addSelectColumn(new Column("AaaOrganization", "ORG_ID"));

	    sqImpl.addSelectColumn(new Column("AaaOrganization", "NAME","VendorName"));
	    sqImpl.addSelectColumn(new Column("PurchaseOrder", "TOTALPRICE","TotalPrice"));

	    // POStatus
	    
	    sqImpl.addSelectColumn(new Column("POStatus","STATUSID"));
	    
	    
	}

	/**
	 * Creates a requester account from an email and an optional full name and returns the
	 * DataObject from AuthenticationUtil.createUserAccount. All rows go into one DataObject: the
	 * user, an SDUser marked ACTIVE, contact info and its link row, a login named by the email, a
	 * generated 12-character password, an account, the account-password link and two role grants.
	 * email must be non-null since it is lowercased first; a null fullName makes the email serve
	 * as the display name.
	 */
	public DataObject addNewUser(String email, String fullName) throws Exception
	{
		// Lowercasing first means the login name, contact email, log entries and notification all
		// carry the same lowercased address.
		email = email.toLowerCase();
		logger.entering("SelectQueryUtil", "addNewUser", new Object[]
		{ email, fullName });
		DataObject userAdded = null;
		DataObject addUserDO = persistRemote.constructDataObject();

		// add to AaaUser
		Row r_aaUser = new Row("AaaUser");

		if (fullName == null)
		    r_aaUser.set("FIRST_NAME", email);
		else
		    r_aaUser.set("FIRST_NAME", fullName);
		
		addUserDO.addRow(r_aaUser);

		// add in SDUser
		Row r_sdUser = new Row("SDUser");
		// Child rows copy the parent row's key value as it stands before saving; contact, login,
		// password and role rows are linked the same way, so every row has to go into the one
		// DataObject handed to createUserAccount.
		r_sdUser.set("USERID", r_aaUser.get("USER_ID"));
		r_sdUser.set("STATUS", "ACTIVE");
		addUserDO.addRow(r_sdUser);

		// add in ContactInfo
		Row r_contact = new Row("AaaContactInfo");
		r_contact.set("EMAILID", email);
		addUserDO.addRow(r_contact);
		Row r_user_contact = new Row("AaaUserContactInfo");
		r_user_contact.set("USER_ID", r_aaUser.get("USER_ID"));
		r_user_contact.set("CONTACTINFO_ID", r_contact.get("CONTACTINFO_ID"));
		addUserDO.addRow(r_user_contact);

		// add in Login
		Row r_login = new Row("AaaLogin");
		r_login.set("USER_ID", r_aaUser.get("USER_ID"));
		r_login.set("NAME", email);
		addUserDO.addRow(r_login);
		
		// AaaPassword
		String password = generatePassword(12);
		Row r_pwd = new Row("AaaPassword");
		r_pwd.set("PASSWORD", password);
		r_pwd.set("PASSWDPROFILE_ID", AuthenticationUtil
				.getPasswordProfileId("Profile 2"));
		addUserDO.addRow(r_pwd);

		Row accRow = new Row("AaaAccount");
		accRow.set("SERVICE_ID", AuthenticationUtil.getServiceId("System"));
		accRow.set("ACCOUNTPROFILE_ID", AuthenticationUtil
				.getAccountProfileId("Profile 2"));
		addUserDO.addRow(accRow);

		Row r_user_acc = new Row("AaaAccPassword");
		r_user_acc.set("ACCOUNT_ID", accRow.get("ACCOUNT_ID"));
		r_user_acc.set("PASSWORD_ID", r_pwd.get("PASSWORD_ID"));
		addUserDO.addRow(r_user_acc);

		// Two AaaAuthorizedRole rows share the account id, granting the SDGuest and ReadAllTables
		// roles.
		Row r_auth_role = new Row("AaaAuthorizedRole");
		r_auth_role.set("ACCOUNT_ID", accRow.get("ACCOUNT_ID"));
		r_auth_role.set("ROLE_ID", AuthenticationUtil.getRoleId("SDGuest"));
		addUserDO.addRow(r_auth_role);

		Row r_auth_role1 = new Row("AaaAuthorizedRole");
		r_auth_role1.set("ACCOUNT_ID", accRow.get("ACCOUNT_ID"));
		r_auth_role1
				.set("ROLE_ID", AuthenticationUtil.getRoleId("ReadAllTables"));
		addUserDO.addRow(r_auth_role1);

		userAdded = AuthenticationUtil.createUserAccount(addUserDO);
		logger.exiting("SelectQueryUtil", "addNewUser", userAdded);
		
		// Login details are mailed only when the EMail_Requester_On_Login_Info notification is
		// enabled and the created object holds an AaaUser row, whose USER_ID is the new user's id.
		if (NotificationStringParser.getInstance().isNotificationEnabled(
				"EMail_Requester_On_Login_Info") && userAdded.containsTable("AaaUser"))
		{
			logger.log(Level.INFO,
					"Going to notify user on self service login details : {0}",
					email);
			Long userId = (Long) userAdded.getFirstRow("AaaUser").get("USER_ID");
			// mailRequesterOnLoginInfo receives the keys userID, fullName, email, userName and
			// userPwd; userName is the email because the login row was created with that name.
			HashMap ht = new HashMap();
			ht.put("userID", userId);
			if(fullName == null) {
			    ht.put("fullName", email);
			} else {
			    ht.put("fullName", fullName);
			}
			ht.put("email", email);
			ht.put("userName", email);
			ht.put("userPwd", password);
			NotificationStringParser.getInstance().mailRequesterOnLoginInfo(ht);
		}
		return userAdded;
	}

	/**
	 * Lists the assets attached to one workstation: assets reach workstations through AssetOwner
	 * and AssetWorkstation, and the criteria matches AssetWorkstation.WORKSTATIONID against wsId.
	 * ASSETID is selected as distinct and kept under that name.
	 */
	public CVTableModel getAssetForWSCVModel(Long wsId) throws Exception
	{
		logger.entering("SelectQueryUtil", "getAssetForWSCVModel", wsId);
		Table tb = new Table("AssetDetails");

		SelectQueryImpl sqImpl = new SelectQueryImpl(tb);

		SortColumn sc = new SortColumn(new Column("AssetDetails", "ASSETNAME"),
				false);

		sqImpl.addSortColumn(sc);

		Range range = new Range(1, 25);

		sqImpl.setRange(range);

		String baseTableColumns0[] =
		{ "ASSETID" };

		String referencedTableColumns0[] =
		{ "ASSETID" };

		Join join_ad0_owner0 = new Join("AssetDetails", "AssetOwner",
				baseTableColumns0, referencedTableColumns0, Join.LEFT_JOIN);

		sqImpl.addJoin(join_ad0_owner0);

		String baseTableColumns1[] =
		{ "COMPONENTID" };

		String referencedTableColumns1[] =
		{ "COMPONENTID" };

		Join join_ad1_comp1 = new Join("AssetDetails", "ComponentDefinition",
				baseTableColumns1, referencedTableColumns1, Join.LEFT_JOIN);
		
		sqImpl.addJoin(join_ad1_comp1);

		String btc[] =
		{ "ASSETOWNERID" };

		String dtc[] =
		{ "ASSETOWNERID" };
		
		Join j = new Join("AssetOwner", "AssetWorkstation",
				btc, dtc, Join.LEFT_JOIN);
		
		sqImpl.addJoin(j);

		String baseTableColumns2[] =
		{ "WORKSTATIONID" };

		String referencedTableColumns2[] =
		{ "WORKSTATIONID" };

		Join join_ws2_sys2 = new Join("AssetWorkstation", "SystemInfo",
				baseTableColumns2, referencedTableColumns2, Join.LEFT_JOIN);

		sqImpl.addJoin(join_ws2_sys2);

		

		Column cc = new Column("AssetDetails", "ASSETID").distinct();

		cc.setColumnName("ASSETID");

		sqImpl.addSelectColumn(cc);
		sqImpl.addSelectColumn(new Column("AssetDetails", "ASSETNAME",
				"AssetName"));
		sqImpl.addSelectColumn(new Column("AssetDetails", "ASSETTAG",
				"AssetTag"));
		sqImpl.addSelectColumn(new Column("AssetDetails", "SERIALNO",
				"SerialNumber"));
		sqImpl.addSelectColumn(new Column("ComponentDefinition", "COMPONENTNAME",
				"ProductName"));
		sqImpl.addSelectColumn(new Column("ComponentDefinition", "COMPONENTID"));
		sqImpl.addSelectColumn(new Column("SystemInfo", "WORKSTATIONID"));
		sqImpl.addSelectColumn(new Column("SystemInfo", "WORKSTATIONNAME",
				"Workstation"));

		Criteria cri = new Criteria(new Column("AssetWorkstation",
				"WORKSTATIONID"), wsId, 0);
				
		sqImpl.setCriteria(cri);

		
		CVTableModel model = getTableModel(sqImpl);

		logger.exiting("SelectQueryUtil", "getAssetForWSCVModel", model);

		return model;
	}

	/**
	 * Returns a request query with joins only: WorkOrder as WO1, inner joined to WorkOrderStates
	 * (WOS1) and WorkOrder_Threaded so a work order missing either row is left out, and left
	 * joined to category, requester, owner, status, department, priority, SLA and field tables.
	 * Its aliases differ from getSelectQuery (STAT, PD, WOF1 rather than SD2, PRI1, FIE1), so
	 * getSearchCriteria does not fit it, while getStatusCriteria's WOS1 does.
	 */
	public SelectQueryImpl getModelForRequests() throws Exception
	{
		Table tb = new Table("WorkOrder", "WO1");

		SelectQueryImpl woSqImpl = new SelectQueryImpl(tb);

		String baseTableColumns1[] =
		{ "WORKORDERID" };

		String referencedTableColumns1[] =
		{ "WORKORDERID" };

		Join join_wo1_wos1 = new Join("WorkOrder", "WorkOrderStates",
				baseTableColumns1, referencedTableColumns1, "WO1", "WOS1",
				Join.INNER_JOIN);

		woSqImpl.addJoin(join_wo1_wos1);

		String baseTableColumns2[] =
		{ "CATEGORYID" };

		String referencedTableColumns2[] =
		{ "CATEGORYID" };

		Join join_wos2_cat2 = new Join("WorkOrderStates", "CategoryDefinition",
				baseTableColumns2, referencedTableColumns2, "WOS1", "CD2",
				Join.LEFT_JOIN);

		woSqImpl.addJoin(join_wos2_cat2);

		String baseTableColumns3[] =
		{ "REQUESTERID" };

		String referencedTableColumns3[] =
		{ "USER_ID" };

		// AaaUser is joined twice under different aliases, AU3 for the requester through
		// WO1.REQUESTERID and AU4 for the owner through WOS1.OWNERID; columns and criteria must
		// name the alias to pick one.
		Join join_wo3_aaauser3 = new Join("WorkOrder", "AaaUser",
				baseTableColumns3, referencedTableColumns3, "WO1", "AU3",
				Join.LEFT_JOIN);

		woSqImpl.addJoin(join_wo3_aaauser3);

		String baseTableColumns4[] =
		{ "OWNERID" };

		String referencedTableColumns4[] =
		{ "USER_ID" };

		Join join_wos4_aaauser4 = new Join("WorkOrderStates", "AaaUser",
				baseTableColumns4, referencedTableColumns4, "WOS1", "AU4",
				Join.LEFT_JOIN);

		woSqImpl.addJoin(join_wos4_aaauser4);

		String baseTableColumns5[] =
		{ "STATUSID" };

		String referencedTableColumns5[] =
		{ "STATUSID" };

		Join join_wos5_stat5 = new Join("WorkOrderStates", "StatusDefinition",
				baseTableColumns5, referencedTableColumns5, "WOS1", "STAT",
				Join.LEFT_JOIN);

		woSqImpl.addJoin(join_wos5_stat5);

		String baseTableColumns6[] =
		{ "DEPTID" };

		String referencedTableColumns6[] =
		{ "DEPTID" };

		Join join_wo6_dept6 = new Join("WorkOrder", "DepartmentDefinition",
				baseTableColumns6, referencedTableColumns6, "WO1", "DEP1",
				Join.LEFT_JOIN);

		woSqImpl.addJoin(join_wo6_dept6);

		String baseTableColumns7[] =
		{ "PRIORITYID" };

		String referencedTableColumns7[] =
		{ "PRIORITYID" };

		Join join_wos7_pri7 = new Join("WorkOrderStates",
				"PriorityDefinition", baseTableColumns7,
				referencedTableColumns7, "WOS1", "PD", Join.LEFT_JOIN);

		woSqImpl.addJoin(join_wos7_pri7);
		
		String baseTableColumns8[] =
		{ "SLAID" };

		String referencedTableColumns8[] =
		{ "SLAID" };

		Join join_wo8_sla8 = new Join("WorkOrder", "SLADefinition",
				baseTableColumns8,
				referencedTableColumns8, "WO1", "SLA", Join.LEFT_JOIN);

		woSqImpl.addJoin(join_wo8_sla8);
		
		String baseTableColumns9[] =
		{ "WORKORDERID" };

		String referencedTableColumns9[] =
		{ "WORKORDERID" };

		Join join_wo1_wot1 = new Join("WorkOrder", "WorkOrder_Threaded",
				baseTableColumns9, referencedTableColumns9, "WO1", "WorkOrder_Threaded",
				Join.INNER_JOIN);

		woSqImpl.addJoin(join_wo1_wot1);
		
		// join with workorder_fields for udf selection
		String baseTableColumns11[] =
				{ "WORKORDERID" };

		String referencedTableColumns11[] =
				{ "WORKORDERID" };

		Join join_wo1_wof1 = new Join("WorkOrder", "WorkOrder_Fields",
				baseTableColumns11, referencedTableColumns11, "WO1", "WOF1",
				Join.LEFT_JOIN);

		woSqImpl.addJoin(join_wo1_wof1);
		
		logger.log(Level.FINE, "woSqImpl is ::: " + woSqImpl);
		
		return woSqImpl;
	}

	/**
	 * Returns a request charge query with joins only: RequestCharges left joined to its technician
	 * ids, the work order, its state, department and category, and to AaaUser twice, as AU1 for
	 * the technician and AU2 for the requester. No select columns, criteria or range are set.
	 */
	public SelectQueryImpl getModelForCostRequests() throws Exception
	{
		Table tb = new Table("RequestCharges");
		SelectQueryImpl sqi = new SelectQueryImpl(tb);

		String baseRctCol1[] =
		{ "REQUESTCHARGEID" };
		String refRcgCol1[] =
		{ "REQUESTCHARGEID" };
		Join join_rct_rcg1 = new Join("RequestCharges", "RCTechnicianIDs",
				baseRctCol1, refRcgCol1, Join.LEFT_JOIN);
		sqi.addJoin(join_rct_rcg1);

		String baseWoCol2[] =
		{ "WORKORDERID" };
		String refRcgCol2[] =
		{ "WORKORDERID" };
		Join join_wo_rcg2 = new Join("RequestCharges", "WorkOrder", baseWoCol2,
				refRcgCol2, Join.LEFT_JOIN);
		sqi.addJoin(join_wo_rcg2);

		String baseWosCol3[] =
		{ "WORKORDERID" };
		String refWoCol3[] =
		{ "WORKORDERID" };
		Join join_wos_wo3 = new Join("WorkOrder", "WorkOrderStates",
				baseWosCol3, refWoCol3, Join.LEFT_JOIN);
		sqi.addJoin(join_wos_wo3);
		
		String baseWosCol31[] =
		{ "DEPTID" };
		String refWoCol31[] =
		{ "DEPTID" };
		Join join_wo_dept = new Join("WorkOrder", "DepartmentDefinition",
				baseWosCol31, refWoCol31, Join.LEFT_JOIN);
		sqi.addJoin(join_wo_dept);

		String baseUsrCol4[] =
		{ "TECHNICIANID" };
		String refRctCol4[] =
		{ "USER_ID" };
		Join join_aau_rct4 = new Join("RCTechnicianIDs", "AaaUser",
				baseUsrCol4, refRctCol4, "RCTechnicianIDs", "AU1",
				Join.LEFT_JOIN);
		sqi.addJoin(join_aau_rct4);

		String baseUsrCol5[] =
		{ "REQUESTERID" };
		String refWoCol5[] =
		{ "USER_ID" };
		Join join_wo5_aaauser5 = new Join("WorkOrder", "AaaUser", baseUsrCol5,
				refWoCol5, "WorkOrder", "AU2", Join.LEFT_JOIN);
		sqi.addJoin(join_wo5_aaauser5);
		
		String baseCatCol6[] =
		{ "CATEGORYID" };
		String refWosCol6[] =
		{ "CATEGORYID" };
		Join join_cat_wos6 = new Join("WorkOrderStates", "CategoryDefinition",
				baseCatCol6, refWosCol6, Join.LEFT_JOIN);
		sqi.addJoin(join_cat_wos6);		
		return sqi;
	}

	/**
	 * Returns an asset query with AssetDetails as ASSETDET joined to its product (COMPDEF) and
	 * product type (COMPTYPE); the query is logged at FINE level after each step so its growth can
	 * be followed.
	 */
	public SelectQueryImpl getModelForAssets() throws Exception
	{
		Table tb = new Table("AssetDetails", "ASSETDET");
		SelectQueryImpl assetSqImpl = new SelectQueryImpl(tb);
		logger.log(Level.FINE, "assetSqImpl0 : "+assetSqImpl);
		
		String baseTableColumns1[] =
		{ "COMPONENTID" };

		String referencedTableColumns1[] =
		{ "COMPONENTID" };

		Join join_ad1_c1 = new Join("AssetDetails", "ComponentDefinition",
				baseTableColumns1, referencedTableColumns1, "ASSETDET", "COMPDEF", Join.LEFT_JOIN);

		assetSqImpl.addJoin(join_ad1_c1);
		logger.log(Level.FINE, "assetSqImpl1 : "+assetSqImpl);

		String baseTableColumns2[] =
		{ "COMPONENTTYPEID" };

		String referencedTableColumns2[] =
		{ "COMPONENTTYPEID" };

		Join join_cd2_ct2 = new Join("ComponentDefinition", "ComponentType",
				baseTableColumns2, referencedTableColumns2, "COMPDEF", "COMPTYPE", Join.LEFT_JOIN);

		assetSqImpl.addJoin(join_cd2_ct2);
		logger.log(Level.FINE, "assetSqImpl2 : "+assetSqImpl);

		return assetSqImpl;
	}

	/**
	 * Returns a bare SystemInfo query aliased SYSINF for callers to complete.
	 */
	public SelectQueryImpl getModelForWorkstations() throws Exception
	{
		Table tb = new Table("SystemInfo", "SYSINF");
		return new SelectQueryImpl(tb);
	}

	/**
	 * Runs a query through the custom view manager and returns its table model; every ...CVModel
	 * method ends in this call. No model is kept between calls, and the cast throws
	 * ClassCastException if the view returns a model of another type.
	 */
	public CVTableModel getTableModel(SelectQuery sqImpl) throws Exception
	{
		logger.entering("SelectQueryUtil", "getTableModel", new Object[]
		{ sqImpl });
		CVTableModel model = null;
		CustomViewManager cvMgr = rUtil.getCustomViewManager();
		ViewData viewData = cvMgr.getData(new CustomViewRequest(sqImpl));
		logger.log(Level.FINEST, "View Data : {0}", viewData);
		model = (CVTableModel) viewData.getModel();
		logger.exiting("SelectQueryUtil", "getTableModel", model);
		return model;
	}

	/**
	 * Lists solutions with title, description, topic, hit count, creation and update times and a
	 * user name, within Range(1, 10). userType must be non-null; for Requester the caller's
	 * solutionCrit, which must then be non-null, is narrowed to rows whose SolutionInfo.ISPUBLIC
	 * matches true.
	 */
	public CVTableModel getSolutionCVModel(Criteria solutionCrit, String userType) throws Exception
	{
		logger.entering("SelectQueryUtil", "getSolutionCVModel", solutionCrit);
		Table tb = new Table("Solution");
		SelectQueryImpl sqImpl = new SelectQueryImpl(tb);

		Range range = new Range(1, 10);

		sqImpl.setRange(range);
		String baseTableColumns1[] =
		{ "SOLUTIONID" };

		String referencedTableColumns1[] =
		{ "SOLUTIONID" };

		// SolutionInfo is an inner join and the other solution tables are left joins.
		Join join1 = new Join("Solution", "SolutionInfo", baseTableColumns1,
				referencedTableColumns1, Join.INNER_JOIN);

		sqImpl.addJoin(join1);

		String baseTableColumns2[] =
		{ "SOLUTIONID" };

		String referencedTableColumns2[] =
		{ "SOLUTIONID" };

		Join join2 = new Join("Solution", "SolutionCreationInfo",
				baseTableColumns2, referencedTableColumns2, Join.LEFT_JOIN);

		sqImpl.addJoin(join2);
		
		String baseTableColumns3[] =
		{ "SOLUTIONID" };

		String referencedTableColumns3[] =
		{ "SOLUTIONID" };

		Join join3 = new Join("Solution", "SolutionUpdationInfo",
				baseTableColumns3, referencedTableColumns3, Join.LEFT_JOIN);
		
		sqImpl.addJoin(join3);

		
		String baseTableColumns4[] =
		{ "SOLUTIONID" };

		String referencedTableColumns4[] =
		{ "SOLUTIONID" };

		Join join4 = new Join("Solution", "Solution_Keywords",
				baseTableColumns4, referencedTableColumns4, Join.LEFT_JOIN);
		
		sqImpl.addJoin(join4);
		
		
		// The updater's AaaUser join carries the alias Updater while the creator's join below
		// stays unaliased, so the AaaUser columns selected later read the creator's row.
		Join join6 = new Join("SolutionUpdationInfo", "AaaUser", new String[]{"LASTUPDATEDBY"}, new String[]{"USER_ID"},
                "SolutionUpdationInfo", "Updater", Join.LEFT_JOIN);
        sqImpl.addJoin(join6);

		Join join7 = new Join("SolutionCreationInfo", "AaaUser", new String[]{"CREATEDBY"}, new String[]{"USER_ID"}, Join.LEFT_JOIN);
		sqImpl.addJoin(join7);
		
		Join join8 = new Join("Solution", "KB_Topics", new String[]{"TOPICID"}, new String[]{"TOPICID"}, Join.LEFT_JOIN);
		sqImpl.addJoin(join8); 


		// The solution id is selected as distinct and named SOLUTIONID, so several keyword rows
		// from Solution_Keywords do not turn into several result rows under different names.
		Column cc = new Column("Solution", "SOLUTIONID", "SOLUTIONID").distinct();
		cc.setColumnName("SOLUTIONID");
		sqImpl.addSelectColumn(cc);
		sqImpl.addSelectColumn(new Column("Solution", "TITLE"));
		sqImpl.addSelectColumn(new Column("Solution", "DESCRIPTION"));
		
		sqImpl.addSelectColumn(new Column("KB_Topics", "TOPICID"));
		sqImpl.addSelectColumn(new Column("KB_Topics", "TOPICNAME"));

		sqImpl.addSelectColumn(new Column("SolutionInfo", "SOLUTIONID"));
		sqImpl.addSelectColumn(new Column("SolutionInfo", "NOOFHITS"));

		sqImpl.addSelectColumn(new Column("SolutionInfo", "CREATEDTIME"));
		sqImpl.addSelectColumn(new Column("SolutionInfo", "LASTUPDATEDTIME"));
		sqImpl.addSelectColumn(new Column("AaaUser", "USER_ID"));
		sqImpl.addSelectColumn(new Column("AaaUser", "FIRST_NAME"));
		
		// Any other userType, such as a technician's, leaves the caller's criteria unchanged.
		if(userType.equals("Requester"))
		{
		    Criteria criteria = new Criteria(new Column("SolutionInfo", "ISPUBLIC"), new Boolean(true), 0);
		    solutionCrit = solutionCrit.and(criteria);
		}
		sqImpl.setCriteria(solutionCrit);

		CVTableModel model = getTableModel(sqImpl);

		logger.exiting("SelectQueryUtil", "getSolutionCVModel", model);
		
		return model;
	}

	/**
	 * Builds the error log query: ErrorLog left joined to ErrorLogOwner and to the AaaUser of the
	 * operation owner, with display aliases for message, module, time, cause and performer,
	 * Range(1, 10), and the given criteria, which may be null.
	 */
	private SelectQuery getErrorLogSelectQuery(Criteria criteria)
			throws Exception
	{
		String tableName = "ErrorLog";
		/* Constructing Queries Select Table */
		Table tb = new Table(tableName);

		// Creating Select Query
		SelectQueryImpl sqImpl = new SelectQueryImpl(tb);

		// The same one-element array names both sides of the first join because both tables use
		// ERRORLOGID; the variable is then pointed at a new array, leaving the first join's array
		// untouched.
		String baseColumns[] =
		{ "ERRORLOGID" };

		Join join1 = new Join(tableName, "ErrorLogOwner", baseColumns,
				baseColumns, Join.LEFT_JOIN);

		sqImpl.addJoin(join1);

		baseColumns = new String[]
		{ "OPERATIONOWNERID" };

		String[] derivedColumns =
		{ "USER_ID" };

		Join join2 = new Join("ErrorLogOwner", "AaaUser", baseColumns,
				derivedColumns, Join.LEFT_JOIN);

		sqImpl.addJoin(join2);

		sqImpl.addSortColumn(new SortColumn(new Column(tableName, "ERRORLOGID"),
				false));

		// Adding range
		Range range = new Range(1, 10);

		sqImpl.setRange(range);

		// Adding Select Columns
		sqImpl.addSelectColumn(new Column(tableName, "ERRORLOGID"));
		sqImpl.addSelectColumn(new Column(tableName, "MESSAGE", "Error_Message"));
		sqImpl.addSelectColumn(new Column(tableName, "ERRORMODULE",
				"Error_Module"));
		sqImpl.addSelectColumn(new Column(tableName, "OCCURREDTIME",
				"Occurred_At"));
		sqImpl.addSelectColumn(new Column(tableName, "PROBABLECAUSE",
				"Probable_Cause"));
		sqImpl.addSelectColumn(new Column("ErrorLogOwner", "OPERATIONOWNERID"));
		sqImpl.addSelectColumn(new Column("AaaUser", "USER_ID"));
		sqImpl
				.addSelectColumn(new Column("AaaUser", "FIRST_NAME",
						"Performed_By"));

		sqImpl.setCriteria(criteria);
		logger.log(Level.FINEST, "Error log select query : {0}", sqImpl);
		return sqImpl;
	}

	public CVTableModel getErrorLogCVModel(Criteria errorLogCrit)
			throws Exception
	{
		logger.entering("SelectQueryUtil", "getErrorLogCVModel", errorLogCrit);
		// All query details, criteria included, come from getErrorLogSelectQuery.
		SelectQuery sqImpl = getErrorLogSelectQuery(errorLogCrit);
		CVTableModel model = getTableModel(sqImpl);
		logger.log(Level.FINEST, "SelectQueryUtil : getErrorLogCVModel: {0}",
				model);
		logger.exiting("SelectQueryUtil", "getErrorLogCVModel", model);
		return model;
	}
	
	/**
	 * Builds the request list query for a named view. First, viewName and values become criteria:
	 * status sets from getStatusCriteria, single status ids from getStatusID, and owner (AU4),
	 * requester (AU3), queue and search filters, with values supplying USER_ID, QUEUEID,
	 * CURRENTTIME, ENDTIME or SearchStr as the view needs. Then the WO1 query whose aliases those
	 * criteria name is built, and the threading rule plus, for ViewQueueReq holders, a visibility
	 * rule are ANDed in. A name matching no branch leaves the view criteria null, so only those
	 * rules apply.
	 */
	public SelectQuery getSelectQuery(String viewName, HashMap values) throws Exception
	{
		logger.log(Level.INFO, "view Name is : {0}", viewName);
		Criteria theCrit = null;
		// Exact names are tested before the suffix tests, so MyOpen_Or_Unassigned is settled
		// first; a name ending in _User or _Requester that matches none of the inner names also
		// leaves theCrit null.
		if (viewName.equals("All_Requests"))
		{
			theCrit = null;
		}
		else if (viewName.equals("All_Completed"))
		{
			theCrit = getStatusCriteria("closed");
		}
		else if (viewName.equals("All_Pending"))
		{
			theCrit = getStatusCriteria("pending");
		}
		else if (viewName.equals("Overdue_System_Today"))
		{
			Criteria crit_open = getStatusCriteria("pending");
			// Due-today window: DUEBYTIME is compared with CURRENTTIME using comparator 5 and with
			// ENDTIME using comparator 7, and both must hold together with a pending status.
			Criteria crit_end_time = new Criteria(new Column("WO1", "DUEBYTIME"), values.get("ENDTIME"), 7);
			Criteria crit_curr_time = new Criteria(new Column("WO1", "DUEBYTIME"), values.get("CURRENTTIME"), 5); 

			Criteria crr_timefactor = crit_curr_time.and(crit_end_time);
			Criteria crit_due_today_system = crit_open.and(crr_timefactor);

			theCrit = crit_due_today_system;
		}
		else if (viewName.equals("Overdue_System"))
		{
			Criteria crit_open = getStatusCriteria("pending");
			// ISOVERDUE is matched against true and combined with the pending status set.
			Criteria crit_overdue = new Criteria(new Column("WOS1", "ISOVERDUE"), new Boolean(true), 0);
			Criteria crit_overdue_open = crit_overdue.and(crit_open);

			theCrit = crit_overdue_open;

		}
		else if (viewName.equals("Open_System"))
		{
			// Single-status views look the id up by name; getStatusID returns null when the name
			// is not found, and that null becomes the criterion's value.
			Integer opid = getStatusID("Open");
			Criteria open_c = new Criteria(new Column("WOS1", "STATUSID"), opid, 0);
			theCrit = open_c;
		}

		else if (viewName.equals("Onhold_System"))
		{
			Integer opid = getStatusID("Onhold");
			Criteria onhold_c = new Criteria(new Column("WOS1", "STATUSID"), opid, 0);
			theCrit = onhold_c;
		}
		else if (viewName.equals("Closed_System"))
		{
			Integer clid = getStatusID("Closed");
			Criteria cl_c = new Criteria(new Column("WOS1", "STATUSID"), clid, 0);
			theCrit = cl_c;
		}
		else if (viewName.equals("Unassigned_System"))
		{
			Criteria crit_open = getStatusCriteria("pending");
			// Unassigned compares the left-joined owner alias AU4's USER_ID with null, which is
			// what a request without an owner yields there.
			Criteria crit_unassigned = new Criteria(new Column("AU4", "USER_ID"), null, 0);
			Criteria crit_unassigned_system = crit_open.and(crit_unassigned);

			theCrit = crit_unassigned_system;
		}
		else if (viewName.equals("MyOpen_Or_Unassigned"))
		{
			// Built as (owner is the user AND status Open) OR (status Open AND no owner);
			// crit_open serves both halves.
			Criteria crit_owner = new Criteria(new Column("AU4", "USER_ID"), values.get("USER_ID"), 0); 

			Integer opid = getStatusID("Open");
			Criteria crit_open = new Criteria(new Column("WOS1", "STATUSID"), opid, 0);
			crit_owner = crit_owner.and(crit_open);

			Criteria crit_unassigned = new Criteria(new Column("AU4", "USER_ID"), null, 0);
			Criteria crit_unassigned_system = crit_open.and(crit_unassigned);

			Criteria my_open_unassigned = crit_owner.or(crit_unassigned_system);
			theCrit = my_open_unassigned;
		}
		else if (viewName.endsWith("_User"))
		{
			// Every _User view ANDs its status rule with this filter on AU4, the request owner,
			// taken from values' USER_ID.
			Criteria crit_owner = new Criteria(new Column("AU4", "USER_ID"), values.get("USER_ID"), 0); 
			if (viewName.equals("All_Completed_User"))
			{
				Criteria crit_closed = getStatusCriteria("closed");
				Criteria crit_All_com_user = crit_closed.and(crit_owner);
				theCrit = crit_All_com_user;
			}
			else if (viewName.equals("Due_Today_User"))
			{
				Criteria crit_open = getStatusCriteria("pending");

				Criteria crit_curr_time = new Criteria(new Column("WO1", "DUEBYTIME"), values.get("CURRENTTIME"), 5); 
				Criteria crit_end_time = new Criteria(new Column("WO1", "DUEBYTIME"), values.get("ENDTIME"), 7);
				Criteria crr_timefactor = crit_curr_time.and(crit_end_time); 
				Criteria crr_timefactor_owner = crr_timefactor.and(crit_owner); 
				Criteria crit_due_today_user = crit_open.and(crr_timefactor_owner); 

				theCrit = crit_due_today_user;

			}
			else if (viewName.equals("All_Pending_User"))
			{
				Criteria crit_open = getStatusCriteria("pending");
				Criteria crit_All_pe_user = crit_open.and(crit_owner);

				theCrit = crit_All_pe_user;
			}

			else if (viewName.equals("Overdue_User"))
			{
				Criteria crit_open = getStatusCriteria("pending");
				Criteria crit_overdue = new Criteria(new Column("WOS1", "ISOVERDUE"), new Boolean(true), 0);
				Criteria crit_overdue_open = crit_overdue.and(crit_open); 
				Criteria crit_overdue_open_user = crit_overdue_open.and(crit_owner);
				theCrit = crit_overdue_open_user;
			}

			else if (viewName.equals("Onhold_User"))
			{
				Integer ohid = getStatusID("Onhold");
				Criteria onhold_c = new Criteria(new Column("WOS1", "STATUSID"), ohid, 0);
				Criteria crit_onhold_user = onhold_c.and(crit_owner);

				theCrit = crit_onhold_user;
			}

			else if (viewName.equals("Closed_User"))
			{
				Integer clid = getStatusID("Closed");
				Criteria cl_c = new Criteria(new Column("WOS1", "STATUSID"), clid, 0);
				Criteria crit_cl_user = cl_c.and(crit_owner);

				theCrit = crit_cl_user;
			}
			else if (viewName.equals("Open_User"))
			{
				Integer opid = getStatusID("Open");
				Criteria open_c = new Criteria(new Column("WOS1", "STATUSID"), opid, 0);
				Criteria crit_open_user = open_c.and(crit_owner);
				theCrit = crit_open_user;
			}
		}
		else if (viewName.endsWith("_Requester"))
		{
			// _Requester views filter on AU3, the requester, and compare the inner names ignoring
			// case, unlike the suffix test that led here.
			Criteria crit_requester = new Criteria(new Column("AU3", "USER_ID"), values.get("USER_ID"), 0); 
			if (viewName.equalsIgnoreCase("Open_Requester"))
			{
				Integer opid = getStatusID("Open");
				Criteria open_c = new Criteria(new Column("WOS1", "STATUSID"), opid, 0);
				Criteria crit_open_req = open_c.and(crit_requester);

				theCrit = crit_open_req;
			}
			else if (viewName.equalsIgnoreCase("Onhold_Requester"))
			{
				Integer ohid = getStatusID("Onhold");
				Criteria onhold_c = new Criteria(new Column("WOS1", "STATUSID"), ohid, 0);
				Criteria crit_onhold_req = onhold_c.and(crit_requester);

				theCrit = crit_onhold_req;
			}
			else if (viewName.equalsIgnoreCase("All_Pending_Requester"))
			{
				Criteria crit_open = getStatusCriteria("pending");
				Criteria crit_All_pe_requester = crit_open.and(crit_requester);

				theCrit = crit_All_pe_requester;
			}

			else if (viewName.equalsIgnoreCase("All_Completed_Requester"))
			{
				Criteria crit_closed = getStatusCriteria("closed");
				Criteria crit_All_com_requester = crit_closed.and(crit_requester);

				theCrit = crit_All_com_requester;
			}
			else if (viewName.equalsIgnoreCase("Closed_Requester"))
			{
				Integer clid = getStatusID("Closed");
				Criteria close_c = new Criteria(new Column("WOS1", "STATUSID"), clid, 0);
				Criteria crit_closed_req = close_c.and(crit_requester);

				theCrit = crit_closed_req;

			}
			else if (viewName.equalsIgnoreCase("All_Requester"))
			{
				theCrit = crit_requester;
			}
		}
		else if (viewName.endsWith("_QUEUE"))
		{
			// A named queue view filters on values' QUEUEID, while ALL_QUEUE ORs together every
			// queue whose technician list holds values' USER_ID; both are then restricted to
			// pending statuses. For example, a technician in queues 4 and 9 gets (queue 4 OR queue
			// 9) AND pending.
			Criteria crit_q = null;
			if (!viewName.equals("ALL_QUEUE"))
			{
				crit_q = new Criteria(new Column("WorkOrder_Queue", "QUEUEID"), values.get("QUEUEID"), 0);
			}
			else
			{
				Criteria criteria = new Criteria(new Column("Queue_Technician", "TECHNICIANID"), values.get("USER_ID"), 0);
				Vector qtechs = DBUtilities.getInstance().getResultVector("Queue_Technician", criteria, "QUEUEID");
				for (int i = 0; i < qtechs.size(); i++)
				{
					Criteria cqtech = new Criteria(new Column("WorkOrder_Queue", "QUEUEID"), (Long) qtechs.get(i), 0);
					if (crit_q != null)
					{
						crit_q = crit_q.or(cqtech);
					}
					else
					{
						crit_q = cqtech;
					}
				}
			}
			Criteria crit_open = getStatusCriteria("pending");
			crit_q = crit_open.and(crit_q);
			theCrit = crit_q;
		}
		else if (viewName.equals("SearchNWorkOrder"))
		{
		    // The search criteria name aliases such as SD2, CD2, AU3, AU4, LEV1, PRI1, FIE1 and
		    // ACI1, which the joins below define.
		    Criteria search_criteria = getSearchCriteria((String)values.get("SearchStr"));
		    theCrit = search_criteria;
		}

		// WO1 is inner joined to WorkOrderStates (WOS1) and WorkOrder_Threaded, so only work
		// orders with both rows are listed.
		Table tb = new Table("WorkOrder", "WO1");

		SelectQueryImpl woSqImpl = new SelectQueryImpl(tb);

		String baseTableColumns1[] =
		{ "WORKORDERID" };

		String referencedTableColumns1[] =
		{ "WORKORDERID" };

		Join join_wo1_wos1 = new Join("WorkOrder", "WorkOrderStates",
				baseTableColumns1, referencedTableColumns1, "WO1", "WOS1",
				Join.INNER_JOIN);

		woSqImpl.addJoin(join_wo1_wos1);

		String baseTableColumns2[] =
		{ "CATEGORYID" };

		String referencedTableColumns2[] =
		{ "CATEGORYID" };

		Join join_wos2_cat2 = new Join("WorkOrderStates", "CategoryDefinition",
				baseTableColumns2, referencedTableColumns2, "WOS1", "CD2",
				Join.LEFT_JOIN);

		woSqImpl.addJoin(join_wos2_cat2);

		String baseTableColumns3[] =
		{ "REQUESTERID" };

		String referencedTableColumns3[] =
		{ "USER_ID" };

		Join join_wo3_aaauser3 = new Join("WorkOrder", "AaaUser",
				baseTableColumns3, referencedTableColumns3, "WO1", "AU3",
				Join.LEFT_JOIN);

		woSqImpl.addJoin(join_wo3_aaauser3);

		String baseTableColumns4[] =
		{ "OWNERID" };

		String referencedTableColumns4[] =
		{ "USER_ID" };

		Join join_wos4_aaauser4 = new Join("WorkOrderStates", "AaaUser",
				baseTableColumns4, referencedTableColumns4, "WOS1", "AU4",
				Join.LEFT_JOIN);

		woSqImpl.addJoin(join_wos4_aaauser4);

		String baseTableColumns5[] =
		{ "STATUSID" };

		String referencedTableColumns5[] =
		{ "STATUSID" };

		// Status names take alias SD2 here; getSearchCriteria and the Status column depend on that
		// alias.
		Join join_wos5_stat5 = new Join("WorkOrderStates", "StatusDefinition",
				baseTableColumns5, referencedTableColumns5, "WOS1", "SD2",
				Join.LEFT_JOIN);

		woSqImpl.addJoin(join_wos5_stat5);

		
		String baseTableColumns9[] =
		{ "DEPTID" };

		String referencedTableColumns9[] =
		{ "DEPTID" };

		Join join_wo4_dept1 = new Join("WorkOrder", "DepartmentDefinition",
				baseTableColumns9, referencedTableColumns9, "WO1", "DepartmentDefinition",
				Join.LEFT_JOIN);

		woSqImpl.addJoin(join_wo4_dept1);
		
		String baseTableColumns10[] =
		{ "WORKORDERID" };

		String referencedTableColumns10[] =
		{ "WORKORDERID" };

		Join join10 = new Join("WorkOrder", "WorkOrder_Threaded",
				baseTableColumns10, referencedTableColumns10, "WO1", "WorkOrder_Threaded",
				Join.INNER_JOIN);

		woSqImpl.addJoin(join10);

		// priority, level
		String[] base1 =
		{ "LEVELID" };
		String[] derived1 =
		{ "LEVELID" };
		Join j1 = new Join("WorkOrder", "LevelDefinition", base1, derived1,
				"WOS1", "LEV1", Join.LEFT_JOIN);
		woSqImpl.addJoin(j1);

		String[] base2 =
		{ "PRIORITYID" };
		String[] derived2 =
		{ "PRIORITYID" };
		Join j2 = new Join("WorkOrder", "PriorityDefinition", base2, derived2,
				"WOS1", "PRI1", Join.LEFT_JOIN);
		woSqImpl.addJoin(j2);
		
		// join with workorder_fields for udf selection
		String baseTableColumns11[] =
				{ "WORKORDERID" };

		String referencedTableColumns11[] =
				{ "WORKORDERID" };

		Join join_wo1_wof1 = new Join("WorkOrder", "WorkOrder_Fields",
				baseTableColumns11, referencedTableColumns11, "WO1", "FIE1",
				Join.LEFT_JOIN);

		woSqImpl.addJoin(join_wo1_wof1);
	
		String[] base4 =
		{ "MODEID" };
		String[] derived4 =
		{ "MODEID" };
		Join j4 = new Join("WorkOrder", "ModeDefinition", base4, derived4,
				"WO1", "MODE1", Join.LEFT_JOIN);
		woSqImpl.addJoin(j4);

		String[] base5 =
		{ "USER_ID" };
		String[] derived5 =
		{ "USER_ID" };
		// This chain from AU3 through AUCI1 to ACI1 supplies ACI1.EMAILID, which getSearchCriteria
		// tests.
		Join j5 = new Join("AaaUser", "AaaUserContactInfo", base5, derived5,"AU3","AUCI1",
				Join.LEFT_JOIN);
		woSqImpl.addJoin(j5);
		
		String[] base6 =
		{ "CONTACTINFO_ID" };
		String[] derived6 =
		{ "CONTACTINFO_ID" };
		Join j6 = new Join("AaaUserContactInfo","AaaContactInfo" , base6, derived6,"AUCI1","ACI1",
				Join.LEFT_JOIN);
		woSqImpl.addJoin(j6);

		
		// Queue views inner join WorkOrder_Queue and QueueDefinition and every other view uses
		// left joins. Both branches keep the alias "WorkOrder_Queue", which the queue
		// criteria above refer to.
		if (viewName.endsWith("_QUEUE"))
		{
			String baseTableColumns12[] =
			{ "WORKORDERID" };

			String referencedTableColumns12[] =
			{ "WORKORDERID" };

			Join join12 = new Join("WorkOrder", "WorkOrder_Queue",
					baseTableColumns12, referencedTableColumns12, "WO1",
					"WorkOrder_Queue", Join.INNER_JOIN);

			woSqImpl.addJoin(join12);

			String baseTableColumns13[] =
			{ "QUEUEID" };

			String referencedTableColumns13[] =
			{ "QUEUEID" };

			Join join13 = new Join("WorkOrder_Queue", "QueueDefinition",
					baseTableColumns13, referencedTableColumns13,
					"WorkOrder_Queue", "QueueDefinition", Join.INNER_JOIN);

			woSqImpl.addJoin(join13);
		}
		else
		{
			
			String baseTableColumns12[] =
			{ "WORKORDERID" };

			String referencedTableColumns12[] =
			{ "WORKORDERID" };

			Join join12 = new Join("WorkOrder", "WorkOrder_Queue",
					baseTableColumns12, referencedTableColumns12, "WO1",
					"WorkOrder_Queue", Join.LEFT_JOIN);

			woSqImpl.addJoin(join12);

			String baseTableColumns13[] =
			{ "QUEUEID" };

			String referencedTableColumns13[] =
			{ "QUEUEID" };

			Join join13 = new Join("WorkOrder_Queue", "QueueDefinition",
					baseTableColumns13, referencedTableColumns13,
					"WorkOrder_Queue", "QueueDefinition", Join.LEFT_JOIN);

			woSqImpl.addJoin(join13);
		}
		// Threading rule applied to every view: only rows whose WorkOrder_Threaded.THD_WOID equals
		// their own WORKORDERID are kept.
		Criteria crit = new Criteria(new Column("WorkOrder_Threaded", "THD_WOID"), new Column("WorkOrder_Threaded", "WORKORDERID"), 0);
		
		Credential cred = AuthenticationUtil.getUserCredential();
		cred.getRoles();
		// Holders of the ViewQueueReq role see only requests in one of their queues, owned by them
		// or raised by them; with no queues the rule reduces to owned or raised by them.
		if (cred.containsRole("ViewQueueReq"))
		{
			Criteria qTechCrit = null;
			Vector v = getQueueForTech(cred.getUserId());
			qTechCrit = getQueueTechCriteria(v);
			
			Criteria ownerCrit = new Criteria(new Column("WOS1","OWNERID"),Long.valueOf(cred.getUserId()),0); 
			Criteria requesterCrit = new Criteria(new Column("WO1","REQUESTERID"),Long.valueOf(cred.getUserId()),0);
			if(qTechCrit != null)
				ownerCrit = qTechCrit.or(ownerCrit);
			
			ownerCrit = ownerCrit.or(requesterCrit);
			crit = crit.and(ownerCrit);
		}
		

		Range range = new Range(1, 25);

		// One Column object serves as both the WOID select column and the sort key.
		Column woIdColumn = new Column("WO1", "WORKORDERID", "WOID");

		SortColumn sc = new SortColumn(woIdColumn, false);

		woSqImpl.addSelectColumn(woIdColumn);
		woSqImpl.addSelectColumn(new Column("WOS1",
				"SHOWNOTIFICATIONSENTTOREQ"));
		woSqImpl.addSelectColumn(new Column("WOS1", "SHOWNOTESTOTECH"));
		woSqImpl.addSelectColumn(new Column("WOS1", "OWNERID"));
		woSqImpl.addSelectColumn(new Column("AU3", "USER_ID"));
		woSqImpl.addSelectColumn(new Column("WO1", "WORKORDERID", "RequestID"));

		woSqImpl.addSelectColumn(new Column("WO1", "TITLE", "Title"));
		woSqImpl.addSelectColumn(new Column("AU3", "FIRST_NAME", "Requester"));
		woSqImpl.addSelectColumn(new Column("CD2", "CATEGORYID"));
		woSqImpl.addSelectColumn(new Column("CD2", "CATEGORYNAME", "Category"));
		woSqImpl.addSelectColumn(new Column("AU4", "FIRST_NAME", "Owner"));
		woSqImpl.addSelectColumn(new Column("WO1", "DUEBYTIME", "DueBy"));
		woSqImpl.addSelectColumn(new Column("WO1", "COMPLETEDTIME", "CompletedTime"));
		woSqImpl.addSelectColumn(new Column("QueueDefinition", "QUEUENAME",
				"Group"));
		woSqImpl.addSelectColumn(new Column("SD2", "STATUSNAME", "Status"));

		woSqImpl.addSelectColumn(new Column("WO1", "CREATEDTIME", "CreatedDate"));
		woSqImpl.addSelectColumn(new Column("WOS1", "ISREAD"));
		woSqImpl.addSelectColumn(new Column("WO1", "DESCRIPTION"));
		
		woSqImpl.addSelectColumn(new Column("WOS1","PRIORITYID"));
		woSqImpl.addSelectColumn(new Column("PRI1", "PRIORITYID"));
		woSqImpl.addSelectColumn(new Column("PRI1", "PRIORITYNAME", "Priority"));
		
		woSqImpl.addSelectColumn(new Column("WOS1","LEVELID"));
		woSqImpl.addSelectColumn(new Column("LEV1", "LEVELID"));
		woSqImpl.addSelectColumn(new Column("LEV1", "LEVELNAME", "Level"));
		
		woSqImpl.addSelectColumn(new Column("WO1","MODEID"));
		woSqImpl.addSelectColumn(new Column("MODE1", "MODEID"));
		woSqImpl.addSelectColumn(new Column("MODE1", "MODENAME", "Mode"));
		

		// View criteria and the rules above are ANDed, so Open_User becomes status Open AND owner
		// AND threading AND, for ViewQueueReq holders, visibility.
		if (theCrit != null)
		{
			theCrit = theCrit.and(crit);
		}
		else
		{
			theCrit = crit;
		}
		woSqImpl.setCriteria(theCrit);
		
		

		woSqImpl.addSortColumn(sc);
		woSqImpl.setRange(range);

		logger.log(Level.FINE, "Select query for Request : {0}", woSqImpl);
		return woSqImpl;
	}
	
	/**
	 * Builds the quick-search criteria for getSelectQuery. The text, wrapped as *text*, is tested
	 * with comparator 2 against status, title, description, category, owner, requester, level,
	 * priority, queue, twelve UDF_CHAR fields, department and requester email, all ORed together.
	 * Text that parses as a Long also compares WO1.WORKORDERID with that number, so 42 adds a
	 * request-id test to the text tests; otherwise the parse failure is only logged.
	 */
	private Criteria getSearchCriteria(String searchStr) throws Exception
	{
	    
	    Criteria c0 = null;
	    try
	    {
	        Long requestId = new Long(searchStr);
	        c0 = new Criteria(new Column("WO1", "WORKORDERID"), requestId, 0);
	    }
	    catch(Exception nume)
	    {
	        logger.log(Level.INFO, "Search is not numeric. {0}", searchStr);
	    }
	    // Wrapping happens after the numeric parse, so the parse sees the raw text.
	    searchStr = "*"+searchStr+"*";
	    Criteria c1 = new Criteria(new Column("SD2","STATUSNAME"),searchStr,2, false);
	    Criteria c2 = new Criteria(new Column("WO1","TITLE"), searchStr, 2, false);
	    Criteria c3 = new Criteria(new Column("WO1","DESCRIPTION"), searchStr, 2, false);
	    Criteria c4 = new Criteria(new Column("CD2","CATEGORYNAME"), searchStr, 2, false);
	    Criteria c5 = new Criteria(new Column("AU4","FIRST_NAME"), searchStr, 2, false);
	    Criteria c6 = new Criteria(new Column("AU3","FIRST_NAME"), searchStr, 2, false);
	    Criteria c7 = new Criteria(new Column("LEV1","LEVELNAME"), searchStr, 2, false);
	    Criteria c8 = new Criteria(new Column("PRI1","PRIORITYNAME"), searchStr, 2, false);
	    Criteria c9 = new Criteria(new Column("QueueDefinition","QUEUENAME"), searchStr, 2, false);
	    Criteria c10 = new Criteria(new Column("FIE1","UDF_CHAR1"), searchStr, 2, false);
	    Criteria c11 = new Criteria(new Column("FIE1","UDF_CHAR2"), searchStr, 2, false);
	    Criteria c12 = new Criteria(new Column("FIE1","UDF_CHAR3"), searchStr, 2, false);
	    Criteria c13 = new Criteria(new Column("FIE1","UDF_CHAR4"), searchStr, 2, false);
	    Criteria c14 = new Criteria(new Column("FIE1","UDF_CHAR5"), searchStr, 2, false);
	    Criteria c15 = new Criteria(new Column("FIE1","UDF_CHAR6"), searchStr, 2, false);
	    Criteria c16 = new Criteria(new Column("FIE1","UDF_CHAR7"), searchStr, 2, false);
	    Criteria c17 = new Criteria(new Column("FIE1","UDF_CHAR8"), searchStr, 2, false);
	    Criteria c18 = new Criteria(new Column("FIE1","UDF_CHAR9"), searchStr, 2, false);
	    Criteria c19 = new Criteria(new Column("FIE1","UDF_CHAR10"), searchStr, 2, false);
	    Criteria c20 = new Criteria(new Column("FIE1","UDF_CHAR11"), searchStr, 2, false);
	    Criteria c21 = new Criteria(new Column("FIE1","UDF_CHAR12"), searchStr, 2, false);
	    Criteria c22 = new Criteria(new Column("DepartmentDefinition","DEPTNAME"), searchStr, 2, false);
	    Criteria c23 = new Criteria(new Column("ACI1","EMAILID"), searchStr, 2, false);
	    Criteria theCrit = c1;
        theCrit = theCrit.or(c2);
	    theCrit = theCrit.or(c3);
	    theCrit = theCrit.or(c4);
	    theCrit = theCrit.or(c5);
	    theCrit = theCrit.or(c6);
	    theCrit = theCrit.or(c7);
	    theCrit = theCrit.or(c8);
	    theCrit = theCrit.or(c9);
	    theCrit = theCrit.or(c10);
	    theCrit = theCrit.or(c11);
	    theCrit = theCrit.or(c12);
	    theCrit = theCrit.or(c13);
	    theCrit = theCrit.or(c14);
	    theCrit = theCrit.or(c15);
	    theCrit = theCrit.or(c16);
	    theCrit = theCrit.or(c17);
	    theCrit = theCrit.or(c18);
	    theCrit = theCrit.or(c19);
	    theCrit = theCrit.or(c20);
	    theCrit = theCrit.or(c21);
	    
	    // The request-id test joins the same OR chain, so its position in the chain does not
	    // change which rows match.
	    if (c0 != null)
	    {
	        theCrit = theCrit.or(c0);
        }
	    
	    theCrit = theCrit.or(c22);
	    theCrit = theCrit.or(c23);
	    
	    return theCrit;
	}

	/**
	 * ORs one criterion per pending status, those with StatusDefinition.ISPENDING true, on the
	 * caller-named table or alias and column, so two pending statuses give two criteria joined by
	 * OR. Returns null when no status is pending. StatusDefinition is read on every call, without
	 * the cache that getStatusByType uses.
	 */
	public Criteria getOpenRequestCriteria(String tableName, String colName)
			throws Exception
	{
		Criteria c = new Criteria(new Column("StatusDefinition", "ISPENDING"),
				new Boolean("true"), 0, false);
		DataObject dObject = ResourcesUtil.getInstance().getPersistenceRemote()
				.get("StatusDefinition", c);
		if (dObject.isEmpty())
		{
			return null;
		}
		else
		{
			Iterator sdRows = dObject.getRows("StatusDefinition");
			Criteria openCriteria = null;
			while (sdRows.hasNext())
			{
				Row row = (Row) sdRows.next();
				Integer statusId = (Integer) row.get("STATUSID");
				Criteria c11 = new Criteria(new Column(tableName, colName),
						statusId, 0);
				if (openCriteria == null)
				{
					openCriteria = c11;
				}
				else
				{
					openCriteria = openCriteria.or(c11);
				}
			}
			return openCriteria;
		}
	}

	/**
	 * Same construction as getOpenRequestCriteria for statuses with ISPENDING false; the local
	 * named openCriteria holds these closed-status criteria.
	 */
	public Criteria getClosedRequestCriteria(String tableName, String colName)
			throws Exception
	{
		Criteria c = new Criteria(new Column("StatusDefinition", "ISPENDING"),
				new Boolean("false"), 0, false);
		DataObject dObject = ResourcesUtil.getInstance().getPersistenceRemote()
				.get("StatusDefinition", c);
		if (dObject.isEmpty())
		{
			return null;
		}
		else
		{
			Iterator sdRows = dObject.getRows("StatusDefinition");
			Criteria openCriteria = null;
			while (sdRows.hasNext())
			{
				Row row = (Row) sdRows.next();
				Integer statusId = (Integer) row.get("STATUSID");
				Criteria c11 = new Criteria(new Column(tableName, colName),
						statusId, 0);
				if (openCriteria == null)
				{
					openCriteria = c11;
				}
				else
				{
					openCriteria = openCriteria.or(c11);
				}
			}
			return openCriteria;
		}
	}

	/**
	 * Lists the charges of one work order with the technician name, matching
	 * RequestCharges.WORKORDERID against woID as given. Any exception is printed and rethrown, so
	 * callers still receive it.
	 */
	public CVTableModel getRequestCostCVModel(String woID) throws Exception
	{
		CVTableModel model = null;
		try
		{
			logger.log(Level.INFO, "CREATING TABLE INSTANCE : {0}", woID);
			Table tbl = new Table("RequestCharges");

			SelectQueryImpl sqi = new SelectQueryImpl(tbl);

			Column col = new Column("RequestCharges", "REQUESTCHARGEID");
			SortColumn sc = new SortColumn(col, true);

			sqi.addSortColumn(sc);

			Range range = new Range(1, 0);
			sqi.setRange(range);

			sqi.addSelectColumn(new Column("RequestCharges", "WORKORDERID",
					"Woid"));
			sqi.addSelectColumn(new Column("RequestCharges", "REQUESTCHARGEID",
					"Rcid"));
			sqi.addSelectColumn(new Column("AaaUser", "USER_ID",
					"TechnicianID"));
			sqi.addSelectColumn(new Column("AaaUser", "FIRST_NAME",
					"TechnicianName"));
			sqi.addSelectColumn(new Column("RequestCharges", "DESCRIPTION",
					"Desc"));
			sqi.addSelectColumn(new Column("RequestCharges",
					"MM2COMPLETEREQUEST", "HHMM"));
			sqi.addSelectColumn(new Column("RequestCharges", "AMOUNT", "AMT"));
			
			sqi.addSelectColumn(new Column("RequestCharges", "OWNERID", "RequesterID"));
			sqi.addSelectColumn(new Column("RequestCharges", "DATETIME", "DateTime"));

			String[] baseTblCol2 =
			{ "REQUESTCHARGEID" };
			String[] refTblCol2 =
			{ "REQUESTCHARGEID" };
			// Charges reach technicians through RCTechnicianIDs and then AaaUser, so a charge with
			// several technicians yields one row per technician.
			Join join2 = new Join("RequestCharges", "RCTechnicianIDs",
					baseTblCol2, refTblCol2, Join.LEFT_JOIN);
			sqi.addJoin(join2);

			String[] baseTblCol1 =
			{ "TECHNICIANID" };
			String[] refTblCol1 =
			{ "USER_ID" };
			Join join1 = new Join("RCTechnicianIDs", "AaaUser", baseTblCol1,
					refTblCol1, Join.LEFT_JOIN);
			sqi.addJoin(join1);

			col = new Column("RequestCharges", "WORKORDERID");
			Criteria criteria = new Criteria(col, woID, 0);
			sqi.setCriteria(criteria);

			model = getTableModel(sqi);

			return model;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * Lists report schedules of one owner with report name, type, owner name and recipients,
	 * sorted on TASKID; owner_id is matched as given against ReportScheduleTask.OWNERID.
	 * Exceptions are printed and rethrown.
	 */
	public CVTableModel getScheduleCVModel(String owner_id) throws Exception
	{
		CVTableModel model = null;
		try
		{
			Table tbl = new Table("ReportScheduleTask");

			SelectQueryImpl sqi = new SelectQueryImpl(tbl);
			Criteria cri = new Criteria(new Column("ReportScheduleTask",
					"OWNERID"), owner_id, 0);
			sqi.setCriteria(cri);
			Column col = new Column("ReportScheduleTask", "TASKID");
			SortColumn sc = new SortColumn(col, true);

			sqi.addSortColumn(sc);

			Range range = new Range(1, 0);
			sqi.setRange(range);

			String[] baseTblCol1 =
			{ "REPORTID" };
			String[] refTblCol1 =
			{ "REPORTID" };
			Join join1 = new Join("ReportScheduleTask", "CustomReport_Details",
					baseTblCol1, refTblCol1, Join.LEFT_JOIN);
			String[] baseTblCol2 =
			{ "OWNERID" };
			String[] refTblCol2 =
			{ "USERID" };
			// ReportScheduleTask.OWNERID links to SDUser.USERID and on to AaaUser for the owner
			// name; join3 relies on the SDUser table that join2 brings in.
			Join join2 = new Join("ReportScheduleTask", "SDUser", baseTblCol2,
					refTblCol2, Join.LEFT_JOIN);
			String[] baseTblCol3 =
			{ "USERID" };
			String[] refTblCol3 =
			{ "USER_ID" };
			Join join3 = new Join("SDUser", "AaaUser", baseTblCol3,
					refTblCol3, Join.LEFT_JOIN);
			sqi.addJoin(join1);
			sqi.addJoin(join2);
			sqi.addJoin(join3);
			sqi.addSelectColumn(new Column("ReportScheduleTask", "TASKID",
					"Task ID"));
			sqi.addSelectColumn(new Column("ReportScheduleTask",
					"INSTANCE_ID", "Instance ID"));
			sqi.addSelectColumn(new Column("ReportScheduleTask",
					"SCHEDULENAME", "Name"));
			sqi.addSelectColumn(new Column("CustomReport_Details",
					"REPORT_NAME", "Report Name"));
			sqi.addSelectColumn(new Column("CustomReport_Details",
					"REPORTTYPE_ID", "Report Type ID"));
			sqi.addSelectColumn(new Column("AaaUser", "FIRST_NAME", "Owner"));
			sqi.addSelectColumn(new Column("ReportScheduleTask", "MAILID",
					"Send To"));
			sqi.addSelectColumn(new Column("ReportScheduleTask", "REPORT_TYPE",
					"Report Type"));
			sqi.addSelectColumn(new Column("ReportScheduleTask", "REPORTID"));

			model = getTableModel(sqi);
			return model;

		}
		catch (Exception e)
		{
			e.printStackTrace();
			throw e;
		}

	}

	/**
	 * Counts reports per folder: folders are left joined to their reports, filtered on report
	 * OWNERID against userId or "-1", grouped by FOLDER_NAME, and each row gives the folder name,
	 * the REPORTID count as Report Count and the folder id. Exceptions are printed and rethrown.
	 */
	public CVTableModel getFolderCVDetails(String userId) throws Exception
	{

		CVTableModel model = null;
		try
		{
			Table tbl = new Table("CustomReport_Folder");
			SelectQueryImpl sqi = new SelectQueryImpl(tbl);

			Column col = new Column("CustomReport_Details", "OWNERID");
			Criteria cri = new Criteria(col, userId, 0);
			// The two-column or overload adds a second test on the same OWNERID column with the
			// value "-1".
			cri = cri.or(col, "-1", 0);

			sqi.setCriteria(cri);

			Range range = new Range(1, 0);
			sqi.setRange(range);

			List list = new ArrayList(1);

			list.add(new Column("CustomReport_Folder", "FOLDER_NAME"));

			GroupByClause gbc = new GroupByClause(list);

			sqi.setGroupByClause(gbc);

			sqi.addSelectColumn(new Column("CustomReport_Folder", "FOLDER_NAME",
					"Name"));
			Column cnt = new Column("CustomReport_Details", "REPORTID").count();
			cnt.setColumnAlias("Report Count");
			sqi.addSelectColumn(cnt);
			sqi.addSelectColumn(new Column("CustomReport_Folder", "FOLDER_ID",
					"Folder ID"));

			String[] baseTblCol1 =
			{ "FOLDER_ID" };
			String[] refTblCol1 =
			{ "FOLDER_ID" };
			Join join1 = new Join("CustomReport_Folder", "CustomReport_Details",
					baseTblCol1, refTblCol1, Join.LEFT_JOIN);
			sqi.addJoin(join1);

			model = getTableModel(sqi);

			return model;

		}
		catch (Exception e)
		{
			e.printStackTrace();
			throw e;
		}

	}

	/**
	 * Returns, without running it, the report list query: reports with folder name, public flag
	 * and schedule instance, sorted by folder name, filtered from folderID, user_id and
	 * reportType. Exceptions are printed and rethrown.
	 */
	public SelectQueryImpl getReportItemsQuery(String reportType,
			String folderID, String user_id) throws Exception
	{
		SelectQueryImpl sqi = null;
		try
		{
			logger.log(Level.INFO, "CREATING TABLE INSTANCE :{0}", folderID);
			Table tbl = new Table("CustomReport_Details");

			sqi = new SelectQueryImpl(tbl);
			sqi.addSelectColumn(new Column("CustomReport_Details", "REPORTID",
					"Report ID"));
			sqi.addSelectColumn(new Column("CustomReport_Details",
					"REPORTTYPE_ID", "ReportType ID"));
			sqi.addSelectColumn(new Column("CustomReport_Details",
					"REPORT_NAME", "Name"));
			sqi.addSelectColumn(new Column("CustomReport_Details",
					"REPORT_DESC", "Description"));
			sqi.addSelectColumn(new Column("CustomReport_Folder", "FOLDER_NAME",
					"Folder"));
			sqi.addSelectColumn(new Column("CustomReport_Details", "IS_PUBLIC",
					"Public report"));
			sqi.addSelectColumn(new Column("ReportScheduleTask", "INSTANCE_ID",
					"ScheduleIns ID"));

			SortColumn sc = new SortColumn(new Column("CustomReport_Folder",
					"FOLDER_NAME", "Folder"), true);

			sqi.addSortColumn(sc);

			String[] baseTblCol1 =
			{ "FOLDER_ID" };
			String[] refTblCol1 =
			{ "FOLDER_ID" };
			Join join1 = new Join("CustomReport_Details", "CustomReport_Folder",
					baseTblCol1, refTblCol1, Join.LEFT_JOIN);
			sqi.addJoin(join1);

			String[] baseTblCol3 =
			{ "REPORTID" };
			String[] refTblCol3 =
			{ "REPORTID" };
			Join join3 = new Join("CustomReport_Details", "ReportScheduleTask",
					baseTblCol3, refTblCol3, Join.LEFT_JOIN);
			sqi.addJoin(join3);
			Criteria criteria1 = null;
			// A null, blank or "-1" folderID means no folder filter.
			if (folderID != null && !"".equals(folderID.trim())
					&& !"-1".equals(folderID.trim()))
			{

				Column col2 = new Column("CustomReport_Details", "FOLDER_ID");
				criteria1 = new Criteria(col2, folderID, 0);
			}
			if (user_id != null)
			{
				Column col3 = new Column("CustomReport_Details", "OWNERID");
				Criteria criteria3 = new Criteria(col3, user_id,
						0);

				Column col4 = new Column("CustomReport_Details", "IS_PUBLIC");
				Criteria criteria4 = new Criteria(col4, new Boolean(true),
						0);

				Column col5 = new Column("CustomReport_Details", "OWNERID");
				Criteria criteria5 = new Criteria(col5, "-1",
						0);

				// With a folder and a user: folder AND (owner is the user OR IS_PUBLIC true OR
				// owner "-1"); with a user only: (owner is the user OR owner "-1") OR IS_PUBLIC
				// true.
				if (criteria1 != null)
				{

					criteria3 = criteria3.or(criteria4);
					criteria3 = criteria3.or(criteria5);
					criteria1 = criteria1.and(criteria3);
				}
				else
				{
					criteria3 = criteria3.or(criteria5);
					criteria1 = criteria3.or(criteria4);
				}

			}
			if (reportType != null)
			{
				Column col6 = new Column("CustomReport_Details", "REPORTTYPE_ID");
				Criteria criteria6 = new Criteria(col6, reportType,
						0);

				// reportType is ANDed onto whatever exists; when all three inputs give nothing,
				// the criteria stays null and every report is listed.
				criteria1 = (criteria1 != null) ? criteria1.and(criteria6) : criteria6;
			}
			sqi.setCriteria(criteria1);
			return sqi;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			throw e;
		}
	}
	
	/**
	 * Counts requests raised by the user whose login NAME matches loginName: OPEN_REQUEST keeps
	 * pending statuses, CLOSED_REQUEST non-pending ones and TOTAL_REQUEST all. The count is read
	 * from row 0 of the model; the result is null for an unknown type, a null model or a row that
	 * is not a HashMap.
	 */
	public Object getRequestCount(String type,String loginName) throws Exception
	{
	    Object returnValue = null;
	    // Login names are compared with comparator 2, the same one getSearchCriteria uses for its
	    // text tests.
	    Criteria c = new Criteria(new Column("AaaLogin", "NAME"), loginName, 2);
	    if("OPEN_REQUEST".equals(type))
	    {
	        Criteria c1 = new Criteria(new Column("StatusDefinition", "ISPENDING"), new Boolean("true"), 0);
		    c = c.and(c1);
	    }
	    else if("CLOSED_REQUEST".equals(type))
	    {
	        Criteria c1 = new Criteria(new Column("StatusDefinition", "ISPENDING"), new Boolean("false"), 0);
		    c = c.and(c1);
	    }
	    else if(!"TOTAL_REQUEST".equals(type))
	    {
	        // An unknown type is logged and returns before any query is built.
	        logger.log(Level.SEVERE, "WARNING : Trying to get count of unknown type of requests. Hence returning null.");
	        return returnValue;
	    }
	    
	    // The count query already carries the threading rule, so the login and status filters are
	    // ANDed onto it; the null branch covers a query without criteria.
	    SelectQuery sq = this.getRequestCountSelectQuery();
	    Criteria prevC = sq.getCriteria();
	    if(prevC == null)
	    {
	        prevC = c;
	    }
	    else
	    {
	        prevC = prevC.and(c);
	    }
	    sq.setCriteria(prevC);
	    CVTableModel model = getTableModel(sq);
	    
	    if(model != null)
	    {
		    Object object = model.getRow(0L);
		    if(object instanceof HashMap)
		    {
		        HashMap hashmap = (HashMap) object;
		        if(hashmap != null)
		        {
		            Collection collection = hashmap.values();
		            Iterator iterator = collection.iterator();
		            // The loop leaves returnValue holding the last value the map's iterator
		            // yields.
		            while(iterator.hasNext())
		            {
		                returnValue = iterator.next();
		            }
		        }
		    }
	    }
	    
	    return returnValue;
	}
	
	/**
	 * Builds the count query without aliases, so criteria name real tables such as AaaLogin and
	 * StatusDefinition. The inner join from the requester's AaaUser to AaaLogin drops requests
	 * whose requester has no login row. The single select column counts WorkOrder.WORKORDERID
	 * under the name WORKORDERID.
	 */
	private SelectQuery getRequestCountSelectQuery() throws Exception
	{
	    Table tb = new Table("WorkOrder");

	    SelectQueryImpl woSqImpl = new SelectQueryImpl(tb);

	    String baseTableColumns1[] =
	    { "WORKORDERID" };

	    String referencedTableColumns1[] =
	    { "WORKORDERID" };

	    Join join_wo1_wos1 = new Join("WorkOrder", "WorkOrderStates",
	            baseTableColumns1, referencedTableColumns1, Join.INNER_JOIN);

	    woSqImpl.addJoin(join_wo1_wos1);

	    String baseTableColumns2[] =
	    { "CATEGORYID" };

	    String referencedTableColumns2[] =
	    { "CATEGORYID" };

	    Join join_wos2_cat2 = new Join("WorkOrderStates", "CategoryDefinition",
	            baseTableColumns2, referencedTableColumns2, Join.LEFT_JOIN);

	    woSqImpl.addJoin(join_wos2_cat2);

	    String baseTableColumns3[] =
	    { "REQUESTERID" };

	    String referencedTableColumns3[] =
	    { "USER_ID" };

	    Join join_wo3_aaauser3 = new Join("WorkOrder", "AaaUser",
	            baseTableColumns3, referencedTableColumns3, Join.LEFT_JOIN);

	    woSqImpl.addJoin(join_wo3_aaauser3);

	    String base4[] = new String[]{"USER_ID"};

        String derived4[] = new String[]{"USER_ID"};

        Join join_user_login4 = new Join("AaaUser", "AaaLogin", base4, derived4, Join.INNER_JOIN);

        woSqImpl.addJoin(join_user_login4);

	    String baseTableColumns5[] =
	    { "STATUSID" };

	    String referencedTableColumns5[] =
	    { "STATUSID" };

	    Join join_wos5_stat5 = new Join("WorkOrderStates", "StatusDefinition",
	            baseTableColumns5, referencedTableColumns5, Join.LEFT_JOIN);

	    woSqImpl.addJoin(join_wos5_stat5);

	    
	    String baseTableColumns10[] =
	    { "WORKORDERID" };

	    String referencedTableColumns10[] =
	    { "WORKORDERID" };

	    Join join10 = new Join("WorkOrder", "WorkOrder_Threaded",
	            baseTableColumns10, referencedTableColumns10, Join.INNER_JOIN);

	    woSqImpl.addJoin(join10);
	    Criteria crit = new Criteria(new Column("WorkOrder_Threaded", "THD_WOID"), new Column("WorkOrder_Threaded", "WORKORDERID"), 0);
	    woSqImpl.setCriteria(crit);
	    Column cc1 = new Column("WorkOrder", "WORKORDERID");
        cc1 = cc1.count();
        cc1.setColumnName("WORKORDERID");
        woSqImpl.addSelectColumn(cc1);
        
	    return woSqImpl;
	}
	
	public String getSQLStringForReportType(String type)
	{
	    // Types other than the five below leave query at its initial value.
	    String query = "";
	    if("AaaUser".equals(type))
	    {
	        // Each string counts, per group, three conditional totals aliased OPEN, OnHold and
	        // OVERDUE, excludes one status id and rows failing the threading test, and groups by
	        // owner, category, level, priority or mode, ordered by OPEN descending.
	        query = "Select FIRST_NAME , count(CASE when WorkOrderStates.STATUSID=1 THEN 1 ELSE NULL END) as OPEN, count(CASE when StatusDefinition.STATUSNAME='Onhold' THEN 1 ELSE NULL END) as OnHold, count(CASE when WorkOrderStates.ISOVERDUE = 1 AND StatusDefinition.ISPENDING = 1 THEN 1 ELSE NULL END) as OVERDUE, WorkOrderStates.OWNERID from WorkOrderStates INNER JOIN StatusDefinition on WorkOrderStates.STATUSID = StatusDefinition.STATUSID LEFT JOIN WorkOrder_Threaded ON WorkOrderStates.WORKORDERID = WorkOrder_Threaded.WORKORDERID LEFT JOIN AaaUser on WorkOrderStates.OWNERID = AaaUser.USER_ID where WorkOrder_Threaded.THD_WOID = WorkOrder_Threaded.WORKORDERID and WorkOrderStates.STATUSID != 3 group by WorkOrderStates.OWNERID order by OPEN DESC";
	    }
	    else if("CategoryDefinition".equals(type))
	    {
	        query = "Select CATEGORYNAME , count(CASE when WorkOrderStates.STATUSID=1 THEN 1 ELSE NULL END) as OPEN, count(CASE when StatusDefinition.STATUSNAME='Onhold' THEN 1 ELSE NULL END) as OnHold, count(CASE when WorkOrderStates.ISOVERDUE = 1 AND StatusDefinition.ISPENDING = 1 THEN 1 ELSE NULL END) as OVERDUE, WorkOrderStates.CATEGORYID from WorkOrderStates INNER JOIN StatusDefinition on WorkOrderStates.STATUSID = StatusDefinition.STATUSID LEFT JOIN WorkOrder_Threaded ON WorkOrderStates.WORKORDERID = WorkOrder_Threaded.WORKORDERID LEFT JOIN CategoryDefinition on WorkOrderStates.CATEGORYID = CategoryDefinition.CATEGORYID where WorkOrder_Threaded.THD_WOID = WorkOrder_Threaded.WORKORDERID and WorkOrderStates.STATUSID != 3 group by WorkOrderStates.CATEGORYID order by OPEN DESC";
	    }
	    else if("LevelDefinition".equals(type))
	    {
	        query = "Select LEVELNAME , count(CASE when WorkOrderStates.STATUSID=1 THEN 1 ELSE NULL END) as OPEN, count(CASE when StatusDefinition.STATUSNAME='Onhold' THEN 1 ELSE NULL END) as OnHold, count(CASE when WorkOrderStates.ISOVERDUE = 1 AND StatusDefinition.ISPENDING = 1 THEN 1 ELSE NULL END) as OVERDUE,WorkOrderStates.LEVELID from WorkOrderStates INNER JOIN StatusDefinition on WorkOrderStates.STATUSID = StatusDefinition.STATUSID LEFT JOIN WorkOrder_Threaded ON WorkOrderStates.WORKORDERID = WorkOrder_Threaded.WORKORDERID LEFT JOIN LevelDefinition on WorkOrderStates.LEVELID = LevelDefinition.LEVELID where WorkOrder_Threaded.THD_WOID = WorkOrder_Threaded.WORKORDERID and WorkOrderStates.STATUSID != 3 group by WorkOrderStates.LEVELID order by OPEN DESC";
	    }
	    else if("PriorityDefinition".equals(type))
	    {
	    	query = "Select PRIORITYNAME , count(CASE when WorkOrderStates.STATUSID=1 THEN 1 ELSE NULL END) as OPEN, count(CASE when StatusDefinition.STATUSNAME='Onhold' THEN 1 ELSE NULL END) as OnHold, count(CASE when WorkOrderStates.ISOVERDUE = 1 AND StatusDefinition.ISPENDING = 1 THEN 1 ELSE NULL END) as OVERDUE, WorkOrderStates.PRIORITYID from WorkOrderStates INNER JOIN StatusDefinition on WorkOrderStates.STATUSID = StatusDefinition.STATUSID LEFT JOIN WorkOrder_Threaded ON WorkOrderStates.WORKORDERID = WorkOrder_Threaded.WORKORDERID LEFT JOIN PriorityDefinition on WorkOrderStates.PRIORITYID = PriorityDefinition.PRIORITYID where WorkOrder_Threaded.THD_WOID = WorkOrder_Threaded.WORKORDERID and WorkOrderStates.STATUSID != 3 group by WorkOrderStates.PRIORITYID order by OPEN DESC";
	    }
	    else if("ModeDefinition".equals(type))
	    {
	    	// The mode variant also joins WorkOrder because it reads and groups by
	    	// WorkOrder.MODEID.
	    	query = "select MODENAME, count(CASE when WorkOrderStates.STATUSID=1 THEN 1 ELSE NULL END) as OPEN, count(CASE when StatusDefinition.STATUSNAME='Onhold' THEN 1 ELSE NULL END) as OnHold, count(CASE when WorkOrderStates.ISOVERDUE = 1 AND StatusDefinition.ISPENDING = 1 THEN 1 ELSE NULL END) as OVERDUE, WorkOrder.MODEID from WorkOrderStates INNER JOIN StatusDefinition on WorkOrderStates.STATUSID = StatusDefinition.STATUSID LEFT JOIN WorkOrder on WorkOrder.WORKORDERID = WorkOrderStates.WORKORDERID LEFT JOIN WorkOrder_Threaded ON WorkOrderStates.WORKORDERID = WorkOrder_Threaded.WORKORDERID LEFT JOIN ModeDefinition on ModeDefinition.MODEID = WorkOrder.MODEID where WorkOrder_Threaded.THD_WOID = WorkOrder_Threaded.WORKORDERID and WorkOrderStates.STATUSID != 3 group by WorkOrder.MODEID order by OPEN DESC";
	    }
	    return query;
	}
	/**
	 * Returns the QUEUEID values of every Queue_Technician row matching techId.
	 */
	private Vector getQueueForTech(Long techId) throws Exception
	{
		Criteria criteria = new Criteria(new Column("Queue_Technician",
				"TECHNICIANID"), techId, 0);
		return DBUtilities.getInstance().getResultVector(
				"Queue_Technician", criteria, "QUEUEID");
	}

	/**
	 * ORs one WorkOrder_Queue.QUEUEID test per queue id; returns null for a null or empty vector,
	 * which getSelectQuery checks before combining.
	 */
	private Criteria getQueueTechCriteria(Vector queue)
	{
		Criteria crit_q = null;
		if (queue == null || queue.size() == 0)
			return crit_q;
		for (int i = 0; i < queue.size(); i++)
		{
			Criteria cqtech = new Criteria(new Column("WorkOrder_Queue",
					"QUEUEID"), (Long) queue.get(i), 0);
			if (crit_q != null)
			{
				crit_q = crit_q.or(cqtech);
			}
			else
			{
				crit_q = cqtech;
			}
		}
		return crit_q;
	}
	
	/**
	 * The method gets the status HashMap data based on status type such as pending, closed, onhold etc.,
	 * @param statusType
	 * @return HashMap
	 * @throws Exception
	 */
	public static HashMap getStatusByType(String statusType) throws Exception
	{
		// Maps STATUSID to STATUSNAME for the statuses of one type. pending, closed and onhold
		// (trimmed, any case) and null each have their own cache key; on a cache miss
		// StatusDefinition is queried and the map stored under that key. Any other non-null type
		// skips the cache lookup, loads every status and stores the map under ALL_STATUS_NAMES.
		List tableNames = new ArrayList();
		tableNames.add("StatusDefinition");
		HashMap statusMap = null;
		String status = null;
		if (statusType != null)
		{
			status = statusType.trim();
			if (status != null && status.equalsIgnoreCase("pending"))
			{
				statusMap = (HashMap)CacheManager.getCacheRepository().getFromCache("PENDING_STATUS_NAMES", tableNames, true);
				System.out.println("pending status names "+statusMap);
			}
			else if (status.equalsIgnoreCase("closed"))
			{
				statusMap = (HashMap)CacheManager.getCacheRepository().getFromCache("CLOSED_STATUS_NAMES", tableNames, true);
				System.out.println("closed status names "+statusMap);
			}
			else if (status.equalsIgnoreCase("onhold"))
			{
			    statusMap = (HashMap)CacheManager.getCacheRepository().getFromCache("ONHOLD_STATUS_NAMES", tableNames, true);
			    System.out.println("onhold status names "+statusMap);
			}
		}
		else
		{
			statusMap = (HashMap)CacheManager.getCacheRepository().getFromCache("ALL_STATUS_NAMES", tableNames, true);
		}
		// On a miss the filter matches the type: pending uses ISPENDING true, closed ISPENDING
		// false, onhold STATUSSTOPCLOCK true, and anything else loads all statuses.
		if (statusMap == null)
		{
			SelectQueryImpl sql = new SelectQueryImpl(new Table("StatusDefinition"));
			sql.addSelectColumn(new Column("StatusDefinition","STATUSNAME"));
			sql.addSelectColumn(new Column("StatusDefinition","STATUSID"));
			Criteria criteria = null;
			if(status!=null && status.equalsIgnoreCase("pending"))
			{
				criteria = new Criteria(new Column("StatusDefinition","ISPENDING"), Boolean.valueOf(true), 0);
			}
			else if(status!=null && status.equalsIgnoreCase("closed"))
			{
				criteria = new Criteria(new Column("StatusDefinition","ISPENDING"), Boolean.valueOf(false), 0);
			}
			else if(status!=null && status.equalsIgnoreCase("onhold"))
			{
			    criteria = new Criteria(new Column("StatusDefinition","STATUSSTOPCLOCK"), Boolean.valueOf(true), 0);
			}
			else
			{
				criteria = null;
			}
			System.out.println("status criteria "+criteria);
			sql.setCriteria(criteria);
			DataObject dataObject = ResourcesUtil.getInstance().getPersistenceRemote().get(sql);
			Iterator iter = dataObject.getRows("StatusDefinition");
			statusMap = new HashMap();
			while(iter.hasNext()){
				Row row = (Row) (iter.next());
				statusMap.put(row.get("STATUSID"),row.get("STATUSNAME"));
			}
			// The map is stored under the key matching the status type, so later calls with the
			// same type are answered from the cache.
			if (status != null && status.equalsIgnoreCase("pending"))
			{
				CacheManager.getCacheRepository().addToCache("PENDING_STATUS_NAMES", statusMap, tableNames);
			}
			else if (status != null && status.equalsIgnoreCase("closed"))
			{
				CacheManager.getCacheRepository().addToCache("CLOSED_STATUS_NAMES", statusMap, tableNames);
			}
			else if (status != null && status.equalsIgnoreCase("onhold"))
			{
			    CacheManager.getCacheRepository().addToCache("ONHOLD_STATUS_NAMES", statusMap, tableNames);
			}
			else
			{
				CacheManager.getCacheRepository().addToCache("ALL_STATUS_NAMES", statusMap, tableNames);
			}
		}
		return statusMap;
	}

	/**
	 * Collects the status ids, the map's keys, in the map's iteration order, which no caller
	 * relies on.
	 */
	private Vector getStatusIdVec(String statusType) throws Exception
	{
		Vector statusVec = new Vector();
		HashMap status = getStatusByType(statusType);
		Set statusSet = status.keySet();
		Iterator statusIt = statusSet.iterator();
		while (statusIt.hasNext())
		{
			statusVec.add(statusIt.next());
		}
		System.out.println("getStatusIdVec "+statusVec);
		return statusVec;
	}

	/**
	 * ORs one WOS1.STATUSID test per status of the given type; it therefore fits only queries that
	 * alias WorkOrderStates as WOS1, and returns null when the type has no statuses.
	 */
	public Criteria getStatusCriteria(String statusType) throws Exception
	{
		Vector statusVec = getStatusIdVec(statusType);
		Criteria criteria = null;
			for (int i = 0; i < statusVec.size(); i++)
			{
				Criteria cc = new Criteria(new Column("WOS1","STATUSID"), (Integer) statusVec.get(i), 0);
				if (criteria != null)
				{
					criteria = criteria.or(cc);
				}
				else
				{
					criteria = cc;
				}
			}
		return criteria;
	}

	/**
	 * Finds a status id by name among all statuses. The first check is case-sensitive while the
	 * loop compares ignoring case, so a stored Open is found for Open but not for open, which
	 * returns null.
	 */
	public Integer getStatusID(String statusName) throws Exception
	{
		HashMap statusMap = getStatusByType(null);
		if(statusMap.containsValue(statusName))
		{
			Vector statusVec = getStatusIdVec(null);
			for(int i=0;i<statusVec.size();i++)
			{
			    String status  = (String)statusMap.get(statusVec.get(i));
				if(status.equalsIgnoreCase(statusName))
				{
				    System.out.println("statusName "+statusName+ " status "+status);
					return (Integer)statusVec.get(i);
				}
			}
		}
		return null;
	}
}
