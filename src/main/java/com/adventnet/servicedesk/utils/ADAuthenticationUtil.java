/*
 * Keeps the server's login-module configuration in AaaPamConf switched between
 * SDRelationalLoginModule and ChallengeResponseLoginModule. It also reads the stored domain and
 * domain-controller settings and exposes a native authenticateUser call. One instance is handed
 * out by getInstance, which refuses non-Windows hosts, the same condition under which the static
 * block skips loading the native library. isADAuthenticationEnabled reports the current mode and
 * guards enableADAuthentication and enableDefaultAuthentication. Those two call insertAuthModule
 * and deleteAuthModule, and both of those resolve a module id through getLoginModuleData.
 */
package com.adventnet.servicedesk.utils;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.servicedesk.ServiceDeskException;

import java.util.Hashtable;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ADAuthenticationUtil 
{
     private static Logger logger = Logger.getLogger(ADAuthenticationUtil.class.getName()); 
     static
     {
     	// The native library is loaded only here and only on Windows, so authenticateUser can be
     	// bound only on a Windows host.
     	if(System.getProperty("os.name").indexOf("Windows") != -1)
     	{
     		System.loadLibrary("ADAuth");
     	}
     }
     
     private static ADAuthenticationUtil util = null;
     
     public static synchronized ADAuthenticationUtil getInstance() throws Exception
     {
     	// This repeats the static block's OS test, so no instance can exist where the native
     	// library was never loaded and authenticateUser would fail.
     	if(System.getProperty("os.name").indexOf("Windows") == -1)
     	{
     		ServiceDeskException se = new ServiceDeskException("WorkStationDiscoverUtil can be instantiated only when server is running in Windows OS.");
     		se.setErrorCode(ServiceDeskUtil.getInstance().getAdventNetErrorCode("ER_UNSUPPORTED_OPERATION"));
     		throw se;
     	}
     	// The instance is created lazily; the method being synchronized keeps two threads from
     	// each creating one.
     	if(util == null)
     	{
     		util = new ADAuthenticationUtil();
     	}
     	return util;
     }
     
     /**
      * Synchronized on the single shared instance, so concurrent authentication calls run one at a
      * time.
      */
     public synchronized native boolean authenticateUser(String userName , String password , String domainName , String serverName) throws Exception;
	 
	 public void nativeLog(String message)
	 {
	 	logger.log(Level.INFO,"Authentication Log Message : {0}",message);
	 }
	
	/**
	 * Returns the AaaPamModule row named loginModule together with any of its AaaPamConf rows.
	 * insertAuthModule and deleteAuthModule read PAMMODULE_ID from the first AaaPamModule row of
	 * the result.
	 */
	private DataObject getLoginModuleData(String loginModule) throws Exception
    {
		String tableName = "AaaPamModule";
		String tableName1 = "AaaPamConf";
		SelectQuery sq = new SelectQueryImpl(new Table(tableName));
		sq.addSelectColumn(new Column(tableName, "PAMMODULE_ID"));
		sq.addSelectColumn(new Column(tableName, "NAME"));
		sq.addSelectColumn(new Column(tableName1, "SERVICE_ID"));
		sq.addSelectColumn(new Column(tableName1, "PAMMODULE_ID"));
		sq.addSelectColumn(new Column(tableName1, "CONTROL_FLAG"));
		
		String[] baseColumns = new String[] {"PAMMODULE_ID"};
		String[] referenceColumns = new String[] {"PAMMODULE_ID"};
		// Unlike getADInfo's inner joins, this left join keeps a module that has no AaaPamConf row,
		// whose id insertAuthModule needs.
		Join j1 = new Join(tableName,tableName1,baseColumns,referenceColumns,Join.LEFT_JOIN) ;
		sq.addJoin(j1);
		Criteria c = new Criteria(new Column("AaaPamModule","NAME"), loginModule,0);
		sq.setCriteria(c);
		return ResourcesUtil.getInstance().getPersistenceRemote().get(sq);
		
    }
	
	public boolean isADAuthenticationEnabled() throws Exception
    {
        boolean result = false;
		String tableName = "AaaPamModule";
		String tableName1 = "AaaPamConf";
		SelectQuery sq = new SelectQueryImpl(new Table(tableName));
		sq.addSelectColumn(new Column(tableName, "PAMMODULE_ID"));
		sq.addSelectColumn(new Column(tableName, "NAME"));
		sq.addSelectColumn(new Column(tableName1, "SERVICE_ID"));
		sq.addSelectColumn(new Column(tableName1, "PAMMODULE_ID"));
		sq.addSelectColumn(new Column(tableName1, "CONTROL_FLAG"));
		
		String[] baseColumns = new String[] {"PAMMODULE_ID"};
		String[] referenceColumns = new String[] {"PAMMODULE_ID"};
		Join j1 = new Join(tableName,tableName1,baseColumns,referenceColumns,Join.LEFT_JOIN) ;
		sq.addJoin(j1);
		Criteria c = new Criteria(new Column("AaaPamModule","NAME"), "SDRelationalLoginModule",0);
		sq.setCriteria(c);
		
		try
		{
			DataObject dObject = ResourcesUtil.getInstance().getPersistenceRemote().get(sq);
			logger.log(Level.FINE,"Login Module DataObject : {0}",dObject);
			// A missing module gives an empty result and false. A module with no AaaPamConf row
			// gives no AaaPamConf table, because of the left join, and also false. Only the first
			// AaaPamConf row is examined: CONTROL_FLAG "required" gives true, and any other value
			// such as "optional" gives false.
			if(!dObject.isEmpty())
			{
				if(dObject.containsTable("AaaPamConf"))
				{
					Row row1 = dObject.getFirstRow("AaaPamConf");
					String controlFlag = (String)row1.get("CONTROL_FLAG");
					if(controlFlag.equals("required"))
					result = true;
				}
			}
		}
		catch(Exception e)
		{
			logger.log(Level.INFO,"Exception while gettting isADAuthentication : {0}",e.getMessage());
			e.printStackTrace();
			throw e;
		}
		logger.log(Level.INFO,"IsADAuthentication Result : {0}" ,result);
		return result;
        
    }
    
    /**
     * The enabled check makes a repeated call a no-op, so it never inserts a second "required" row
     * for the module. The new module is inserted before the old one is removed.
     */
    public void enableADAuthentication() throws Exception
    {
		if(!isADAuthenticationEnabled())
    	{
			insertAuthModule("SDRelationalLoginModule");
			deleteAuthModule("ChallengeResponseLoginModule");
		}
    }
    
    /**
     * This mirrors enableADAuthentication: it acts only when the module is currently enabled, then
     * removes it and restores ChallengeResponseLoginModule.
     */
    public void enableDefaultAuthentication() throws Exception
    {
		if(isADAuthenticationEnabled())
    	{
			deleteAuthModule("SDRelationalLoginModule");
			insertAuthModule("ChallengeResponseLoginModule");
		}
    }
	
	/**
	 * Both joins are inner joins, so only domains having both an ActiveDirectoryInfo row and an
	 * ADAuthenticationInfo row are returned. With none, the Properties come back empty. Only the
	 * first row of each table is read, filling the keys DomainID, Domain and Server.
	 */
	public Properties getADInfo() throws Exception
	{
		Properties adInfo=new Properties();
		String tableName3 = "ADAuthenticationInfo";
		String tableName1 = "DomainInfo";
		String tableName2 = "ActiveDirectoryInfo";
		SelectQuery sq = new SelectQueryImpl(new Table(tableName1));
		sq.addSelectColumn(new Column(tableName1, "DOMAINID"));
		sq.addSelectColumn(new Column(tableName1, "DOMAINNAME"));
		sq.addSelectColumn(new Column(tableName2, "AD_ID"));
		sq.addSelectColumn(new Column(tableName2, "DOMAIN_ID"));
		sq.addSelectColumn(new Column(tableName2, "SERVER_NAME"));
		sq.addSelectColumn(new Column(tableName3, "DOMAIN_ID"));
		
		String[] baseColumns = new String[] {"DOMAINID"};
		String[] referenceColumns = new String[] {"DOMAIN_ID"};
		Join j1 = new Join(tableName1,tableName2,baseColumns,referenceColumns,Join.INNER_JOIN) ;
		sq.addJoin(j1);
		referenceColumns = new String[] {"DOMAIN_ID"};
		Join j2 = new Join(tableName1,tableName3,baseColumns,referenceColumns,Join.INNER_JOIN) ;
		sq.addJoin(j2);
		
		DataObject dObject = ResourcesUtil.getInstance().getPersistenceRemote().get(sq);
		logger.log(Level.FINE,"AD Authentication Properties : {0}",dObject);
		if(!dObject.isEmpty())
		{
			if(dObject.containsTable("DomainInfo"))
			{
				Row row = dObject.getFirstRow("DomainInfo");
				Integer domainID = (Integer)row.get("DOMAINID");
				String domainName = (String)row.get("DOMAINNAME");
				adInfo.setProperty("DomainID",domainID.toString());
				adInfo.setProperty("Domain",domainName);
			}
			if(dObject.containsTable("ActiveDirectoryInfo"))
			{
				Row row = dObject.getFirstRow("ActiveDirectoryInfo");
				String serverName = (String)row.get("SERVER_NAME");
				System.out.println("ServerName : "+serverName);
				adInfo.setProperty("Server",serverName);
			}
		}
		return adInfo;
	}
	
	/**
	 * A null domainName returns "" without querying. A domain with no ActiveDirectoryInfo row
	 * keeps that table out of the result, through the left join, and also returns "". Otherwise
	 * the first matching SERVER_NAME is returned.
	 */
	public String getDomainController(String domainName) throws Exception
	{
		String serverName = "";
		if(domainName!=null)
		{
			String tableName1 = "DomainInfo";
			String tableName2 = "ActiveDirectoryInfo";
			SelectQuery sq = new SelectQueryImpl(new Table(tableName1));
			sq.addSelectColumn(new Column(tableName1, "DOMAINID"));
			sq.addSelectColumn(new Column(tableName1, "DOMAINNAME"));
			sq.addSelectColumn(new Column(tableName2, "AD_ID"));
			sq.addSelectColumn(new Column(tableName2, "DOMAIN_ID"));
			sq.addSelectColumn(new Column(tableName2, "SERVER_NAME"));
			
			String[] baseColumns = new String[] {"DOMAINID"};
			String[] referenceColumns = new String[] {"DOMAIN_ID"};
			Join j1 = new Join(tableName1,tableName2,baseColumns,referenceColumns,Join.LEFT_JOIN) ;
			sq.addJoin(j1);
			Criteria c = new Criteria(new Column("DomainInfo","DOMAINNAME"), domainName,0,false);
			sq.setCriteria(c);
			
			DataObject dObject = ResourcesUtil.getInstance().getPersistenceRemote().get(sq);
			logger.log(Level.FINE,"AD Authentication Properties : {0}",dObject);
			if(!dObject.isEmpty() && dObject.containsTable("ActiveDirectoryInfo"))
			{
					Row row = dObject.getFirstRow("ActiveDirectoryInfo");
					serverName = (String)row.get("SERVER_NAME");
			}
		}
		return serverName;
	}
	
	public void saveDomainForADAuthentication(Integer domainID) throws Exception
	{
		try
		{
			Hashtable  hTable = new Hashtable();
			hTable.put("DOMAIN_ID",domainID);
			// Existing ADAuthenticationInfo rows matching this DOMAIN_ID criterion are deleted
			// before the new row is inserted. An exception from either step is logged and rethrown
			// to the caller.
			Criteria ct = new Criteria(new Column("ADAuthenticationInfo","DOMAIN_ID"),Integer.valueOf(0),4);
			DBUtilities.getInstance().deleteRecord(ct);
			DBUtilities.getInstance().insertRecord("ADAuthenticationInfo",hTable);
		}
		catch(Exception e)
		{
			logger.log(Level.SEVERE,"Exception while saving Doamin for AD Authentication : {0}",e.getMessage());
			e.printStackTrace();
			throw e;
		}
	}
	
    /**
     * Adds a "required" AaaPamConf row for the named module under a fixed service id of 1. That
     * flag value is exactly what isADAuthenticationEnabled tests for.
     */
    private void insertAuthModule(String moduleName) throws Exception
	{
		logger.log(Level.INFO,"Going to insert Auth module : {0}",moduleName);
		String tableName = "AaaPamModule";
		DataObject loginModule = getLoginModuleData(moduleName);
		Row row =  loginModule.getFirstRow(tableName);
		Long moduleID = (Long) row.get("PAMMODULE_ID");
	
		DataObject dobj = ResourcesUtil.getInstance().getPersistenceRemote().constructDataObject(); //No I18N
		Row confRow = new Row("AaaPamConf");
		Long serviceID = new Long("1");
		confRow.set("SERVICE_ID",serviceID);
		confRow.set("PAMMODULE_ID",moduleID);
		confRow.set("CONTROL_FLAG","required");
		logger.log(Level.INFO,"PAM DataObject to be inserted : {0}",dobj);
		dobj.addRow(confRow);
		dobj = ResourcesUtil.getInstance().getPersistenceRemote().add(dobj);
	}
	
    /**
     * The criterion filters only on PAMMODULE_ID, so every AaaPamConf row referencing the module
     * is removed, whatever its service id.
     */
    private void deleteAuthModule(String moduleName) throws Exception
	{
		logger.log(Level.INFO,"Going to delete Auth module : {0}",moduleName);
		String tableName = "AaaPamModule";
		DataObject loginModule = getLoginModuleData(moduleName);
		Row row =  loginModule.getFirstRow(tableName);
		Long moduleID = (Long) row.get("PAMMODULE_ID");
		 
		Criteria ct1 = new Criteria(new Column("AaaPamConf","PAMMODULE_ID"), moduleID,0);
		DBUtilities.getInstance().deleteRecord(ct1);
	}
	
}
