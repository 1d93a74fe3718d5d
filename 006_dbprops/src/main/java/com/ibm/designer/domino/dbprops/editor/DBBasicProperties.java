package com.ibm.designer.domino.dbprops.editor;

import java.util.Map;

/**
 * Holds the basic database properties as strings. They are loaded from a map keyed by property id
 * and exposed through getters and setters whose names match propNames.
 */
public class DBBasicProperties extends DBPropertiesBean {

	private String	dbTitle; /* title */
	private String	serverName; /* name of the server */
	private String	fileName; /* database file name */
	private String	type; /* Database type */
	private String	diskSpace; /* Size of the database file */
	private String	createdDate; /* Time/date database was created */
	private String	modifiedDate; /* Time/date database was modified */
	private String	replicaId; /* Replica ID */
	private String	odsVersion;
	private String	isLockDB; /* "Allow document locking" option setting */
	private String	disableAgents; /* "Disable background agents for this database" option setting */
	private String	jsEnabled; /* Web option, use JavaScript */
	private String	storedForms; /* Allow use of stored forms */
	private String	deferredImages; /* Display images after loading */
	private String	decsEnabled; /* Allow connections to external databases */
	private String	requireSSL; /* Web option, requires SSL */
	private String	noURLOpen; /* Web option, disallow URL open */
	private String	noBrowserPluginOpen; /* disallow open in Notes Browser Plugin */
	private String theme; /*theme of the database */
	private String	newWebRender; /* use new web rendering algorithms */
	private String	osTheme; /* use OS theme to draw NSF */
	private String	jsExpires; /* no. days for JS obj before expiration */
	private String	cssExpires; /* no. days for CSS obj before expiration */
	private String	imageExpires; /* no. days for Image obj before expiration */
	private String	webHybrid; /* Does the NSF use the Hybrid format */	
	private String	xpageCacheLoc; /* XPages cache location */
	private String	enableRESTAPI; /* Enable REST API Service*/	
	private String	fileExpires; /* No. days for file resources before expiration */

	/**
	 * Ids declared here add to the ones inherited from DBPropertiesBean. Each id must appear in
	 * propIDs, and the value must be read in fillProperties, or it will not be loaded.
	 */
	public static final String DB_PROP_OSVERSION = "18"; //$NON,-NLS-1$
	public static final String DB_PROP_DISKSPACE = "10"; //$NON-NLS-1$ 
	public static final String DB_PROP_CREATED = "14"; //$NON-NLS-1$
	public static final String DB_PROP_MODIFIED = "15"; //$NON-NLS-1$ 
	public static final String DB_PROP_REPLICAID = "13"; //$NON-NLS-1$ 
	public static final String DB_PROP_INFO_FILE = "2"; //$NON-NLS-1$ 
	public static final String DB_PROP_HYBRID_DB = "22";  //$NON-NLS-1$
	public static final String DB_PROP_XPAGE_CACHE_LOC = "23";  //$NON-NLS-1$
	public static final String DB_PROP_FILE_RES_EXPIRES = "4";  //$NON-NLS-1$

	/**
	 * Parallel to propNames. The id at index i belongs to the property named at index i, for
	 * example DB_PROP_THEMES with "osTheme". Both arrays hold 28 entries, and inserting into one
	 * without the other shifts every later pair.
	 */
	private static final String[] propIDs = {
		DB_PROP_INFO_TITLE,
		DB_PROP_INFO_SERVER,
		DB_PROP_INFO_FILE,
		DB_PROP_DEFAULT_WEB_THEME,
		DB_PROP_DISKSPACE,
		DB_PROP_CREATED,
		DB_PROP_MODIFIED,
		DB_PROP_REPLICAID,
		DB_PROP_OSVERSION,
		DB_PROP_DBTYPE,
		DB_PROP_WEB_NOT_ALLOWED,
		DB_PROP_WEB_FORCE_SSLCONN,
		DB_PROP_DISABLE_AGENTS,
		DB_PROP_IS_LOCK_DB,
		DB_PROP_DEFERRED_IMAGES,
		DB_PROP_THEMES,
		DB_PROP_WEB_USEJAVASCRIPT,
		DB_PROP_STORED_FORMS,
		DB_PROP_IS_DECS_ENABLED,
		DB_PROP_WEB_DO_NEW_RENDER,
		DB_PROP_JS_EXPIRES,  
		DB_PROP_CSS_EXPIRES,
		DB_PROP_IMG_EXPIRES,
		DB_PROP_HYBRID_DB,
		DB_PROP_XPAGE_CACHE_LOC,
		DB_PROP_ENABLE_REST_API,
		DB_PROP_FILE_RES_EXPIRES,
		DB_PROP_DISALLOW_OPEN_IN_NBP
	};
	
	/**
	 * Each name must match a bean getter and setter, and the attribute name used by the page
	 * controls, for example "dbTitle" with getDbTitle and nameBox.
	 */
	private static final String[] propNames = {
		"dbTitle", "serverName", "fileName", "theme", "diskSpace", "createdDate", "modifiedDate",  //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$
		"replicaId", "odsVersion", "type", "noURLOpen", "requireSSL",  //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
		"disableAgents", "isLockDB", "deferredImages", "osTheme", "jsEnabled", "storedForms",  //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
		"decsEnabled", "newWebRender", "jsExpires", "cssExpires", "imageExpires", "webHybrid",  //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
		"xpageCacheLoc", "enableRESTAPI", "fileExpires", "noBrowserPluginOpen" //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	};
	
	@Override
	protected String[] getPropertyIds() {
		return propIDs;
	}

	@Override
	protected String[] getPropNames() {
		return propNames;
	}

	/**
	 * Copies the map values into the fields. A key that is absent leaves its field null. Option
	 * flags go through getBooleanString, while text, dates and day counts are stored exactly as
	 * given.
	 */
	@Override
	protected void fillProperties(Map<String, String> vals) {
		// A null map leaves every field unchanged.
		if (vals != null) {
			dbTitle = vals.get(DB_PROP_INFO_TITLE);
			serverName = vals.get(DB_PROP_INFO_SERVER);
			fileName = vals.get(DB_PROP_INFO_FILE);
			type = vals.get(DB_PROP_DBTYPE);
			diskSpace = vals.get(DB_PROP_DISKSPACE);
			createdDate = vals.get(DB_PROP_CREATED);
			modifiedDate = vals.get(DB_PROP_MODIFIED);
			replicaId = vals.get(DB_PROP_REPLICAID);
			odsVersion = vals.get(DB_PROP_OSVERSION);
			theme = vals.get(DB_PROP_DEFAULT_WEB_THEME);
			// DB_PROP_THEMES feeds osTheme, while the default web theme goes to theme above. The
			// two must not be swapped.
			osTheme = vals.get(DB_PROP_THEMES);
			cssExpires= vals.get(DB_PROP_CSS_EXPIRES);
			jsExpires= vals.get(DB_PROP_JS_EXPIRES);
			imageExpires= vals.get(DB_PROP_IMG_EXPIRES);
			fileExpires= vals.get(DB_PROP_FILE_RES_EXPIRES);
			xpageCacheLoc= vals.get(DB_PROP_XPAGE_CACHE_LOC);			
			// The flag properties from here down are the ones normalized through getBooleanString.
			webHybrid = getBooleanString(vals.get(DB_PROP_HYBRID_DB));
			enableRESTAPI = getBooleanString(vals.get(DB_PROP_ENABLE_REST_API));			
			disableAgents = getBooleanString(vals.get(DB_PROP_DISABLE_AGENTS));
			storedForms = getBooleanString(vals.get(DB_PROP_STORED_FORMS));
			decsEnabled = getBooleanString(vals.get(DB_PROP_IS_DECS_ENABLED));
			isLockDB = getBooleanString(vals.get(DB_PROP_IS_LOCK_DB));
			deferredImages = getBooleanString(vals.get(DB_PROP_DEFERRED_IMAGES));	
			jsEnabled = getBooleanString(vals.get(DB_PROP_WEB_USEJAVASCRIPT));
			noURLOpen = getBooleanString(vals.get(DB_PROP_WEB_NOT_ALLOWED));
			requireSSL = getBooleanString(vals.get(DB_PROP_WEB_FORCE_SSLCONN));			
			newWebRender = getBooleanString(vals.get(DB_PROP_WEB_DO_NEW_RENDER));
			noBrowserPluginOpen = getBooleanString(vals.get(DB_PROP_DISALLOW_OPEN_IN_NBP));
		}
	}

	/**
	 * createdDate, diskSpace, fileName, modifiedDate, odsVersion, replicaId and serverName have
	 * getters only, so they can be loaded but not set through this bean.
	 */
	public String getCreatedDate() {
		return createdDate;
	}
	public String getDbTitle() {
		return dbTitle;
	}
	
	public void setDbTitle(String title)
	{
		dbTitle = title;
	}

	public String getDiskSpace() {
		return diskSpace;
	}
	public String getFileName() {
		return fileName;
	}
	public String getModifiedDate() {
		return modifiedDate;
	}
	public String getOdsVersion() {
		return odsVersion;
	}
	public String getReplicaId() {
		return replicaId;
	}

	public String getServerName() {
		return serverName;
	}
	public String getType() {
		return type;
	}

	public void setType(String newType) {
		type = newType;
	}
	
	public String getDisableAgents() {
		return disableAgents;
	}

	public void setDisableAgents(String disable)
	{
		disableAgents = disable;
	}

	public String getJsEnabled() {
		return jsEnabled;
	}

	public void setJsEnabled(String enable)
	{
		jsEnabled = enable;
	}

	public String getIsLockDB() {
		return isLockDB;
	}

	public void setIsLockDB(String lockdb)
	{
		isLockDB = lockdb;
	}

	public String getDecsEnabled() {
		return decsEnabled;
	}

	public void setDecsEnabled(String decs)
	{
		decsEnabled = decs;
	}

	public String getDeferredImages() {
		return deferredImages;
	}

	public void setDeferredImages(String deferred)
	{
		deferredImages = deferred;
	}

	public String getStoredForms() {
		return storedForms;
	}

	public void setStoredForms(String forms)
	{
		storedForms = forms;
	}

	public String getNoURLOpen() {
		return noURLOpen;
	}

	public void setNoURLOpen(String noURL)
	{
		noURLOpen = noURL;
	}

	public String getNoBrowserPluginOpen() {
		return noBrowserPluginOpen;
	}

	public void setNoBrowserPluginOpen(String noNap)
	{
		noBrowserPluginOpen = noNap;
	}
	
	
	public String getRequireSSL() {
		return requireSSL;
	}

	public void setRequireSSL(String ssl)
	{
		requireSSL = ssl;
	}

	public String getTheme() {
		return theme;
	}

	public void setTheme(String newTheme)
	{
		theme = newTheme;
	}

	public String getNewWebRender() {
		return newWebRender;
	}

	public void setNewWebRender(String render)
	{
		newWebRender = render;
	}

	public String getOsTheme() {
		return osTheme;
	}

	public void setOsTheme(String newTheme)
	{
		osTheme = newTheme;
	}

	public String getJsExpires() {
		return jsExpires;
	}

	public void setJsExpires(String newJs)
	{
		jsExpires = newJs;
	}

	public String getCssExpires() {
		return cssExpires;
	}

	public void setCssExpires(String newCss)
	{
		cssExpires = newCss;
	}

	public String getImageExpires() {
		return imageExpires;
	}

	public void setImageExpires(String time)
	{
		imageExpires = time;
	}

	public String getFileExpires() {
		return fileExpires;
	}

	public void setFileExpires(String time)
	{
		fileExpires = time;
	}

	public String getWebHybrid() {
		return webHybrid;
	}

	public void setWebHybrid(String web)
	{
		webHybrid = web;
	}
	

	public String getXpageCacheLoc() {
		return xpageCacheLoc;
	}

	public void setXpageCacheLoc(String str)
	{
		xpageCacheLoc = str;
	}


	public String getEnableRESTAPI() {
		return enableRESTAPI;
	}

	public void setEnableRESTAPI(String str)
	{
		enableRESTAPI = str;
	}

}
