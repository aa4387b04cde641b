/*
 * Holds one shared set of remote service handles found through JNDI, and works out locales and
 * resource bundles for the rest of the application. getInstance builds the single instance, whose
 * init creates the persistence, configuration-record and custom-view beans and fetches the user
 * transaction and work-engine service; the getters hand out those same objects. Locale lookup runs
 * from getLocale to isLocalizationSupported, which checks the license through getWield, and then
 * to getLocaleFromDB. getLocaleFromDB reads a per-user language string from the USER_LOCALE cache
 * or, on a miss, from AaaUserProfile through getUserLocale, and maps it with getLocaleFromString.
 */
package com.adventnet.servicedesk.utils;

import com.adventnet.cis.ejb.ConfigurationRecord;
import com.adventnet.cis.ejb.ConfigurationRecordHome;
import com.adventnet.cis.service.SegmentationParameters;
import com.adventnet.customview.CustomViewManager;
import com.adventnet.customview.ejb.EJBRemoteCustomViewManagerHome;
import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.persistence.cache.CacheManager;
import com.adventnet.persistence.ejb.PersistenceRemote;
import com.adventnet.persistence.ejb.PersistenceRemoteHome;
import com.adventnet.sqlone.search.dbcrawler.ejb.DatabaseCrawlerRemote;
import com.adventnet.sqlone.search.dbcrawler.ejb.DatabaseCrawlerRemoteHome;
import com.adventnet.sqlone.search.dbsearch.ejb.DatabaseSearchRemote;
import com.adventnet.sqlone.search.dbsearch.ejb.DatabaseSearchRemoteHome;
import com.adventnet.tools.prevalent.Wield;
import com.adventnet.workengine.WorkEngine;
import com.adventnet.workengine.service.WorkEngineService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.logging.Logger;

import javax.naming.InitialContext;
import javax.rmi.PortableRemoteObject;
import javax.servlet.http.HttpServletRequest;
import javax.transaction.UserTransaction;

public class ResourcesUtil{

	/**
	 * Lazily created single instance; only getInstance assigns it, and it does so under the class
	 * lock.
	 */
	private static ResourcesUtil resourceUtil = null;
	private PersistenceRemote persistenceRemote;
	private PersistenceRemote purePersistenceRemote;
	private ConfigurationRecord configurationRecord;
	private CustomViewManager cvMgr;
	private UserTransaction userTransaction;
	private WorkEngineService workEngineService;
	private static Logger logger = Logger.getLogger(ResourcesUtil.class.getName());

    private ResourcesUtil() throws Exception{
       init();
    }

	public PersistenceRemote getPersistenceRemote() throws Exception{
		return this.persistenceRemote;
	}

        public PersistenceRemote getPurePersistenceRemote() throws Exception {
          return this.purePersistenceRemote;
    } 

	/**
	 * Synchronized so that concurrent first callers cannot each build an instance; if a lookup
	 * inside the constructor throws, the field stays null and a later call tries again.
	 */
	public static synchronized ResourcesUtil getInstance() throws Exception{
		// init() runs once in the constructor and again here, so every remote is looked up and
		// created twice.
		if(resourceUtil == null){
			resourceUtil = new ResourcesUtil();
			resourceUtil.init();
		}
		return resourceUtil;
	}

    /**
     * Each step overwrites its own field, so calling init again replaces the earlier handles; the
     * first lookup that throws stops the remaining steps.
     */
    private void init() throws Exception{
        initPersistenceRemote();
        initPurePersistenceRemote();
        initConfigurationRecord();
        initCVManager();
        initUserTransaction();
        initWorkEngine();
    }    

    private void initPersistenceRemote() throws Exception{
		InitialContext jndiContext = new InitialContext();
		Object obj = jndiContext.lookup("Persistence");
		// The JNDI object is narrowed with PortableRemoteObject rather than plainly cast, as
		// RMI-IIOP remote references need; home.create() then yields the bean that every caller
		// shares.
		PersistenceRemoteHome home = (PersistenceRemoteHome)PortableRemoteObject.narrow(obj, PersistenceRemoteHome.class);
		this.persistenceRemote = home.create();
    }

    private void initPurePersistenceRemote() throws Exception {
		InitialContext jndiContext = new InitialContext();
		// Same pattern as the Persistence lookup but under a separate JNDI name, so the two fields
		// hold distinct beans.
		Object obj = jndiContext.lookup("PurePersistenceLite");
		PersistenceRemoteHome home = (PersistenceRemoteHome)PortableRemoteObject.narrow(obj, PersistenceRemoteHome.class);
		this.purePersistenceRemote = home.create();
    }	
	public void initConfigurationRecord() throws Exception{
		InitialContext jndiContext = new InitialContext();
		Object ref = jndiContext.lookup("ConfigurationRecord");
		ConfigurationRecordHome home = (ConfigurationRecordHome)PortableRemoteObject.narrow(ref, ConfigurationRecordHome.class);
		this.configurationRecord = home.create();
	}

	public void initCVManager() throws Exception{
		InitialContext ctxt = new InitialContext();
		Object obj = ctxt.lookup("TableViewManager");
		EJBRemoteCustomViewManagerHome home1 = (EJBRemoteCustomViewManagerHome)PortableRemoteObject.narrow(obj, EJBRemoteCustomViewManagerHome.class);
		this.cvMgr = home1.create();
	}

	public void initUserTransaction() throws Exception{
		InitialContext ic = new InitialContext();
		// The transaction object is stored once and shared, so every caller gets this same
		// UserTransaction instance.
		this.userTransaction = (UserTransaction)ic.lookup("UserTransaction");
	}
	public void initWorkEngine() throws Exception{
		InitialContext ic = new InitialContext();
		workEngineService = (WorkEngineService)ic.lookup("WorkEngineService");
	}

	public ConfigurationRecord getConfigurationRecord(){
		return this.configurationRecord;
	}

	/**
	 * Builds a new object on each call with fixed owner module and tier values, so a caller can
	 * change its copy without affecting others.
	 */
	public SegmentationParameters getSegmentationParameters(){
		SegmentationParameters segParams = new SegmentationParameters();
		segParams.setOwnerModuleName("ServiceDesk");
		segParams.setOwnerModuleTierId("BE1");
		return segParams;
	}

	public CustomViewManager getCustomViewManager(){
		return this.cvMgr;
	}

	public UserTransaction getUserTransaction() throws Exception{
		return this.userTransaction;
	}

        /**
         * Unlike the stored handles, each call does a fresh lookup and create, and casts the home
         * directly without narrow.
         */
        public DatabaseSearchRemote getDatabaseSearchRemote() throws Exception{
        	 InitialContext context = new InitialContext();
    		 DatabaseSearchRemoteHome home = (DatabaseSearchRemoteHome)context.lookup("DatabaseSearch");
    		 return home.create();
        }
        public DatabaseCrawlerRemote getDatabaseCrawlerRemote() throws Exception{
        	 InitialContext context = new InitialContext();
    		 DatabaseCrawlerRemoteHome home = (DatabaseCrawlerRemoteHome)context.lookup("DatabaseCrawler");
    		 return home.create();
	}
	/**
	 * Delegates to the service fetched by initWorkEngine; moduleName selects which engine comes
	 * back.
	 */
	public WorkEngine getWorkEngine(String moduleName) throws Exception{
		return workEngineService.getWorkEngine(moduleName);
	}


	/**
	 * Returns the license singleton only when isBare() holds; otherwise it prints a message and
	 * ends the JVM with System.exit(0), so callers never receive a failing license.
	 */
	public Wield getWield()
	{
		Wield wield = Wield.getInstance();
	 	if(!wield.isBare()){
			System.out.println(" ---- LICENSING FAILED. GOING TO SHUTDOWN SERVICEDESK APPLICATION. PLEASE CONTACT SERVICEDESK-SUPPORT FOR FURTHER DETAILS ----");
			System.exit(0);
		}
		return wield;
	}
	
	/**
	 * With no request there is no browser locale, so the JVM default is used when the cache and
	 * the database give nothing; when localization is not licensed the result is always Locale.US.
	 */
	public Locale getLocale(Long user_id) throws Exception{
        Locale locale = null;
        if(isLocalizationSupported())
        {
            locale = getLocaleFromDB(null, user_id);

            if( locale == null)
                locale = Locale.getDefault();
        }
        else
        {
            locale = Locale.US;
        }
        return locale;
    }
	
	/**
	 * Reads the first AaaUserProfile row for the user and joins its language and country codes
	 * with an underscore, so ja and JP give "ja_JP"; returns null when no row matches. Persistence
	 * is reached through getInstance, which returns this same singleton.
	 */
	public String getUserLocale(Long userID) throws Exception{
		String localeStr = null;
		SelectQuery sq = new SelectQueryImpl(new Table("AaaUserProfile"));
		sq.addSelectColumn(new Column("AaaUserProfile","USER_ID"));
		sq.addSelectColumn(new Column("AaaUserProfile","LANGUAGE_CODE"));
		sq.addSelectColumn(new Column("AaaUserProfile","COUNTRY_CODE"));
			
		sq.setCriteria(new Criteria(new Column("AaaUserProfile","USER_ID"),userID,0));
		DataObject languageDO = ResourcesUtil.getInstance().getPersistenceRemote().get(sq);
		if(!languageDO.isEmpty()){
			Row languageRow = languageDO.getFirstRow("AaaUserProfile");
			String languageCode = (String) languageRow.get("LANGUAGE_CODE");
			String countryCode = (String) languageRow.get("COUNTRY_CODE");
			localeStr = languageCode+"_"+countryCode;
		}
		return localeStr;
	}
	
	
	/**
	 * The user id comes from the session attribute userID; a null from getLocaleFromDB, including
	 * one caused by an unrecognised language string, falls back to the browser's request locale.
	 */
	public Locale getLocale(HttpServletRequest request) throws Exception{
        Locale locale = null;
        if(isLocalizationSupported()){
        	Long userID = (Long)request.getSession().getAttribute("userID");
           	locale = getLocaleFromDB(request, userID);
        	if(locale == null)
        		locale = request.getLocale();
	        return locale;
        }
        else{
        	locale = Locale.US;
        	return locale;
        }
    }
	    
	 public ResourceBundle getResourceBundle(HttpServletRequest request)throws Exception{
	 	return ResourceBundle.getBundle("resources/ApplicationResources",getLocale(request));
    }
	public ResourceBundle getResourceBundle(Locale locale)throws Exception{
		return ResourceBundle.getBundle("resources/ApplicationResources",locale);
    }
    
     /**
      * Maps each locale code offered for selection to its label in the requester's language; every
      * put calls getResourceBundle again, so the locale lookup runs eight times.
      */
     public Hashtable setLanguages(HttpServletRequest request)throws Exception{
    	Hashtable languages = new Hashtable();
		languages.put("en_US",getResourceBundle(request).getString("sdp.language.english"));
		languages.put("zh_CN",getResourceBundle(request).getString("sdp.language.chinese"));
		languages.put("ja_JP",getResourceBundle(request).getString("sdp.language.japanese"));
        languages.put("es_ES",getResourceBundle(request).getString("sdp.language.spanish"));
        languages.put("de_DE",getResourceBundle(request).getString("sdp.language.german"));
        languages.put("fr_FR",getResourceBundle(request).getString("sdp.language.french"));
        languages.put("pt_PT",getResourceBundle(request).getString("sdp.language.portuguese"));
        languages.put("sv_SE",getResourceBundle(request).getString("sdp.language.swedish"));		
		return languages;
	}
     
     // Decides from the license user type and the LocalizedSDP license property
     public boolean isLocalizationSupported()
     {
     	// getWield may end the JVM here if the license check fails.
     	Wield w = getWield();
     	String licenseType = w.getUserType();
     	// Worked cases: type F or null gives false; no LocalizedSDP property gives true for any
     	// other type; property present with type T gives true; with type R the result is true only
     	// if the property equals "true" ignoring case; any other combination gives false.
     	if(licenseType == null || licenseType.equals("F"))
     		return false;
     	Properties prop = null;
     	try
        {
            prop = ServiceDeskUtil.getInstance().getLicenseProperties();
        } 
        catch (Exception e) 
        {
            // A failure reading the license properties is only printed; prop stays null, the
            // property is then treated as absent, and the method returns true.
            e.printStackTrace();
        } 
        String isLocalizedSDP = null;
          if (prop != null){
              isLocalizedSDP = (String) prop.get("LocalizedSDP");
          }
        if(isLocalizedSDP == null)
        	return true;
        else if(isLocalizedSDP != null && licenseType.equals("T"))
        {
        	return true;
        }
        else if(isLocalizedSDP != null && isLocalizedSDP.equalsIgnoreCase("true") && licenseType.equals("R"))
        	return true;
        else if(isLocalizedSDP != null && isLocalizedSDP.equalsIgnoreCase("false") && licenseType.equals("R"))
        	return false;
        return false;
     }
     
     /**
      * Matches exact, case-sensitive codes only; null or any other string, such as "en_GB" or
      * "EN_US", returns null, which callers must handle.
      */
     public Locale getLocaleFromString(String language) {
     	Locale locale = null; 
     	if(language != null)
     	{ 
     		if(language.equals("en_US")){
     			locale = Locale.US;
     		}
		else if (language.equals("ja_JP")) {
			locale = Locale.JAPAN;
		}else if (language.equals("zh_CN")) {
			locale = Locale.CHINA;
		}else if (language.equals("es_ES")){
			locale = new Locale("es","ES"); 
		}else if (language.equals("de_DE")){
			locale = Locale.GERMANY;
		}else if (language.equals("fr_FR")){
			locale = Locale.FRANCE;
		}else if (language.equals("cs_CZ")){
			locale = new Locale("cs","CZ");
		}
		else if (language.equals("pt_PT")){
			locale = new Locale("pt","PT");
		}
		else if (language.equals("sv_SE")){
			locale = new Locale("sv","SE");
		}
	   }				
       return locale;				
}
	public Locale getLocaleFromDB(HttpServletRequest request, Long userID) throws Exception{
		Locale locale = null;
		List tableNames = new ArrayList();
		tableNames.add("AaaUserProfile");
		// USER_LOCALE caches one map from user id to language string for all users, registered
		// with the table list holding AaaUserProfile.
		HashMap userLocale = (HashMap)CacheManager.getCacheRepository().getFromCache("USER_LOCALE",tableNames,true);
		if(userLocale != null){
			if(userLocale.containsKey(userID)){
				String userLanguage = (String) userLocale.get(userID);
				// BrowserDefault marks a user with no profile row; the system language takes
				// priority over the browser, so a system language of "fr_FR" gives Locale.FRANCE
				// even when the browser sends German.
				if(userLanguage.equalsIgnoreCase("BrowserDefault")){
					String languageStr = ServiceDeskUtil.getInstance().getSystemLanguage();
					if(languageStr != null)
						locale = getLocaleFromString(languageStr); 
					else
					{
						if(request == null)
							locale = Locale.getDefault();
						else
							locale = request.getLocale();
					}
				}
				else{
					// A stored string that getLocaleFromString does not know returns null here,
					// leaving the fallback to the caller.
					locale = getLocaleFromString(userLanguage);
				}
				return locale;
			}
		}
		else
			userLocale = new HashMap();
			
		String localeStr = getUserLocale(userID);
		if(localeStr != null){
			// The result, or the BrowserDefault marker when no row exists, is cached so that later
			// calls for this user skip the query.
			userLocale.put(userID,localeStr);
			CacheManager.getCacheRepository().addToCache("USER_LOCALE",userLocale,tableNames);
			locale = getLocaleFromString(localeStr);
		}
		else{
			userLocale.put(userID,"BrowserDefault");
			CacheManager.getCacheRepository().addToCache("USER_LOCALE",userLocale,tableNames);
		}
		// Same fallback chain as the cached BrowserDefault branch, so the first call and later
		// calls resolve to the same locale.
		if(localeStr == null){
			localeStr = ServiceDeskUtil.getInstance().getSystemLanguage();
			if(localeStr != null)
				locale = getLocaleFromString(localeStr);
			else
			{
				if(request != null)
					locale = request.getLocale();
				else
					locale = Locale.getDefault();
			}
		}
		return locale;   
	}	 
}
