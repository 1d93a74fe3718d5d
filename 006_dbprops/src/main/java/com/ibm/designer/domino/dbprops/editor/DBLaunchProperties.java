/*
 * Holds a database's launch settings (client and web open behavior, views, navigators, framesets,
 * pages, composite application, XPages, preview pane and the two about-document flags) as strings
 * for an editor. Values come in from a provider map keyed by property IDs through fillProperties,
 * and choice lists for framesets and composite applications through fillOptions. The propIDs and
 * propNames arrays are handed out through getPropertyIds and getPropNames. The two about-document
 * setters share the loader's changed set and clear each other's pending entry. The navigator-type
 * getters substitute a default when the stored value is absent or "0".
 */
package com.ibm.designer.domino.dbprops.editor;

import com.ibm.designer.domino.ide.resources.ipc.NsfPropertyProvider;

import java.util.List;
import java.util.Map;

public class DBLaunchProperties extends DBPropertiesBean {
	private String clientOpen;
	private String webOpen;
	private String clientViewName;
	private String webNav;
	private String webDocLink;
	private String pastedDocLink;
	private String gotoDocLink;
	private String webFSet;
	private String webPage;
	private String compAppName;
	private String compAppPage;
	private String clientNav;
	private String showAbout;
	private String showAboutChanged;
	private String previewPane;
	private String navType;
	private String navWebPage;
	private String clientFSet;
	private String restoreLast;
	private String xpageName;
	private String webViewName;
	private String clXPageName;
	private String clXPageRunOnServer;
	private String clSoloType;
	
	/**
	 * Matches propNames by position: both hold 22 entries, and the ID at each index pairs with the
	 * name at the same index. For example, DB_PROP_WEB_PASTEDOCLINK at index 4 pairs with
	 * "webDocLink", the field fillProperties fills from that ID, so an entry added or moved here
	 * needs the same change in propNames.
	 */
	private static final String[] propIDs = {DB_PROP_OPEN_BEHAVIOR,
		 															DB_PROP_WEB_OPEN_BEHAVIOR,
		 															DB_PROP_VIEWNAME,
		 															DB_PROP_WEB_NAVIGATOR,
		 															DB_PROP_WEB_PASTEDOCLINK,
		 															DB_PROP_WEB_VIEWNAME,
		 															DB_PROP_WEB_FRAMESET,
		 															DB_PROP_WEB_PAGE,
		 															DB_PROP_COMPAPPS_APP_NAME,
	                              DB_PROP_DDE_COMPAPPS_PAGE,
	                              DB_PROP_NAVIGATOR,
		 															DB_PROP_SHOW_ABOUT_DB,
		 															DB_PROP_SHOW_ABOUT_CHG_DB,
		 															DB_PROP_DDE_PREVIEW,
		 															DB_PROP_SOLO_NAVIGATOR_TYPE,
		 															DB_PROP_NAVIGATOR_TYPE,
		 															DB_PROP_NAVIGATOR_WEBPAGE,
		 															DB_PROP_FRAMESET_NAME,
		 															DB_PROP_RESTORE_LAST1,
		 															DB_PROP_CLIENT_XPAGE,
		 															DB_PROP_WEB_XPAGE_NAME,
		 															DB_PROP_CLIENT_XPAGE_RUNONSERVER
	};
	/**
	 * These two names are both keys in propNames and the entries the about-document setters remove
	 * from the loader's changed set, so they are kept as shared constants.
	 */
	private static final String SHOW_ABOUT_PROP = "showAbout";
	private static final String SHOW_ABOUT_CHANGED_PROP = "showAboutChanged";
	private static final String[] propNames = {"clientOpen", 
	                                           "webOpen",
	                                           "clientViewName",
	                                           "webNav",
	                                           "webDocLink",
	                                           "webViewName",
	                                           "webFSet",
	                                           "webPage",
	                                           "compAppName",
	                                           "compAppPage",
                                             "clientNav",
	                                           SHOW_ABOUT_PROP,
	                                           SHOW_ABOUT_CHANGED_PROP,
                                             "previewPane",
                                             "clSoloType",
                                             "navType",
                                             "navWebPage",
                                             "clientFSet",
                                             "restoreLast",
                                             "clXPageName",
                                             "xpageName",
                                             "clXPageRunOnServer",
                                            };
	/**
	 * caPageMap is only assigned through setCAPageMap; the other three lists are replaced on each
	 * fillOptions call.
	 */
	public NsfPropertyProvider.OptionsList caPageMap;
	public NsfPropertyProvider.OptionsList webFSetList;
	public NsfPropertyProvider.OptionsList notesFSetList;
	public NsfPropertyProvider.OptionsList compAppList;
	
	/**
	 * Loader whose changed set the about-document setters edit; when it is null those setters only
	 * store their value.
	 */
	private DBPropBeanLoader dbl = null;
	
	public DBLaunchProperties(DBPropBeanLoader dbl) {
	  this.dbl = dbl;
  }
	
	/**
	 * Return this bean's property id's
	 * 
	 */
	protected String[] getPropertyIds() {
		return propIDs;
	}
	/**
   * Return this bean's property names, used as
   * keys in the bean's property map
   * 
   */
	protected String[] getPropNames() {
		return propNames;
	}

	/**
	 * The three option-list keys that fillOptions reads from its map.
	 */
	private static final String[] optionsIDs = {DB_PROP_WEB_FRAMESET_LIST,
		 																					DB_PROP_FRAMESET_NAME_LIST,
		 																					DB_PROP_COMPAPPS_APP_NAME_LIST	 																					
		};
	
	/**
   * Returns this bean's options list ids
   */
  public String[] getOptionsIds() {
    return optionsIDs;
  }

	
	/**
	 * Fill the properties from a property map provided by the PropertyProvider
	 * 
	 * @param propMap
	 */
	protected void fillProperties(Map<String, String> propMap) {
    // A null map leaves every field as it was; a key missing from a non-null map sets its field to
    // null.
    if (propMap != null) {
	    clientOpen = propMap.get(DB_PROP_OPEN_BEHAVIOR);
	    navType = propMap.get(DB_PROP_NAVIGATOR_TYPE);
	    clSoloType = propMap.get(DB_PROP_SOLO_NAVIGATOR_TYPE);
	    clientViewName = propMap.get(DB_PROP_VIEWNAME);
	    navWebPage =  propMap.get(DB_PROP_NAVIGATOR_WEBPAGE);
	    clientFSet =  propMap.get(DB_PROP_FRAMESET_NAME);
	    clientNav = propMap.get(DB_PROP_NAVIGATOR);
	    compAppName = propMap.get(DB_PROP_COMPAPPS_APP_NAME);
	    compAppPage = propMap.get(DB_PROP_DDE_COMPAPPS_PAGE);
	    // Only the two about-document flags pass through getBooleanString; all other values are
	    // copied as given.
	    showAbout = getBooleanString(propMap.get(DB_PROP_SHOW_ABOUT_DB));
	    showAboutChanged = getBooleanString(propMap.get(DB_PROP_SHOW_ABOUT_CHG_DB));
	    restoreLast = propMap.get(DB_PROP_RESTORE_LAST1);
	    webOpen = propMap.get(DB_PROP_WEB_OPEN_BEHAVIOR);
	    webFSet = propMap.get(DB_PROP_WEB_FRAMESET);
	    webPage = propMap.get(DB_PROP_WEB_PAGE);
	    xpageName = propMap.get(DB_PROP_WEB_XPAGE_NAME);
	    clXPageName = propMap.get(DB_PROP_CLIENT_XPAGE);
	    webViewName = propMap.get(DB_PROP_WEB_VIEWNAME);
	    webNav = propMap.get(DB_PROP_WEB_NAVIGATOR);
	    webDocLink = propMap.get(DB_PROP_WEB_PASTEDOCLINK);
	    previewPane = propMap.get(DB_PROP_DDE_PREVIEW);
	    clXPageRunOnServer = propMap.get(DB_PROP_CLIENT_XPAGE_RUNONSERVER);
    }
  }

	/**
	 * Each looked-up value is cast to OptionsList, so a value of another type throws
	 * ClassCastException, while a missing key yields a null list.
	 */
	protected void fillOptions(Map<String, ?> optionsMap) {
	  webFSetList = (NsfPropertyProvider.OptionsList)optionsMap.get(DB_PROP_WEB_FRAMESET_LIST);
	  notesFSetList = (NsfPropertyProvider.OptionsList)optionsMap.get(DB_PROP_FRAMESET_NAME_LIST);
	  compAppList = (NsfPropertyProvider.OptionsList)optionsMap.get(DB_PROP_COMPAPPS_APP_NAME_LIST);
  }

	
	
	public String getClSoloType() {
	  // A null or "0" stored value falls back to "3": stored "0" returns "3", stored "2" returns
	  // "2". Only the getter applies this default; the field keeps the stored value.
	  if (clSoloType != null && !clSoloType.equals("0")) {
	  	return clSoloType;
	  }
	  return "3";
  }


	public void setClSoloType(String clSoloType) {
	  this.clSoloType = clSoloType;
  }


	public String getClientOpen() {
		return clientOpen;
	}

	public void setClientOpen(String clientOpen) {
		this.clientOpen = clientOpen;
	}

	public String getWebOpen() {
		return webOpen;
	}

	public void setWebOpen(String webOpen) {
		this.webOpen = webOpen;
	}

	public String getClientViewName() {
		return clientViewName;
	}

	public void setClientViewName(String clientViewName) {
		this.clientViewName = clientViewName;
	}

	public String getWebNav() {
		return webNav;
	}

	public void setWebNav(String webNav) {
		this.webNav = webNav;
	}

	public String getWebDocLink() {
		return webDocLink;
	}

	public void setWebDocLink(String webDocLink) {
		this.webDocLink = webDocLink;
	}

	public String getPastedDocLink() {
		return pastedDocLink;
	}

	public void setPastedDocLink(String pastedDocLink) {
		this.pastedDocLink = pastedDocLink;
	}

	public String getGotoDocLink() {
		return gotoDocLink;
	}

	public void setGotoDocLink(String gotoDocLink) {
		this.gotoDocLink = gotoDocLink;
	}

	public String getWebFSet() {
		return webFSet;
	}

	public void setWebFSet(String webFSet) {
		this.webFSet = webFSet;
	}

	public String getWebPage() {
		return webPage;
	}

	public void setWebPage(String webPage) {
		this.webPage = webPage;
	}

	public String getCompAppName() {
		return compAppName;
	}

	public void setCompAppName(String compAppName) {
		this.compAppName = compAppName;
	}

	public String getCompAppPage() {
		return compAppPage;
	}

	public void setCompAppPage(String compAppPage) {
		this.compAppPage = compAppPage;
	}

	public String getClientNav() {
		return clientNav;
	}

	public void setClientNav(String clientNav) {
		this.clientNav = clientNav;
	}

	public String getShowAbout() {
		return showAbout;
	}

	public void setShowAbout(String showAbout) {
		// Editing showAbout drops any pending showAboutChanged entry from the loader's changed
		// set, so of the two flags only the one edited last stays recorded as changed.
		if (dbl != null && dbl.getChangedSet().containsKey(SHOW_ABOUT_CHANGED_PROP)) {
			dbl.getChangedSet().remove(SHOW_ABOUT_CHANGED_PROP);
		}
		this.showAbout = showAbout;
	}

	public String getShowAboutChanged() {
		return showAboutChanged;
	}

	public void setShowAboutChanged(String showAboutChanged) {
		// The mirror of setShowAbout: editing showAboutChanged drops any pending showAbout entry
		// from the changed set.
		if (dbl != null && dbl.getChangedSet().containsKey(SHOW_ABOUT_PROP)) {
			dbl.getChangedSet().remove(SHOW_ABOUT_PROP);
		}
		this.showAboutChanged = showAboutChanged;
	}

	public String getPreviewPane() {
		return previewPane;
	}

	public void setPreviewPane(String previewPane) {
		this.previewPane = previewPane;
	}

	public String getNavType() {
		// A null or "0" value falls back to "1": stored "0" returns "1", stored "2" returns "2".
		// Use getStoredNavType when the raw value, including null or "0", is needed.
		if (navType != null && !navType.equals("0")) {
			return navType;
		}
		return "1";
	}
	/**
	 * Returns the field with no default applied, unlike getNavType.
	 */
	public String getStoredNavType() {
		return navType;
	}

	
	public void setNavType(String navType) {
		this.navType = navType;
	}

	public String getNavWebPage() {
		return navWebPage;
	}

	public void setNavWebPage(String navWebPage) {
		this.navWebPage = navWebPage;
	}

	public String getClientFSet() {
		return clientFSet;
	}

	public void setClientFSet(String clientFSet) {
		this.clientFSet = clientFSet;
	}

	public String getRestoreLast() {
		return restoreLast;
	}

	public void setRestoreLast(String restoreLast) {
		this.restoreLast = restoreLast;
	}

	public String getXpageName() {
		return xpageName;
	}

	public void setXpageName(String xpageName) {
		this.xpageName = xpageName;
	}

	public String getWebViewName() {
		return webViewName;
	}

	public void setWebViewName(String webViewName) {
		this.webViewName = webViewName;
	}

	/**
	 * Returns whatever setCAPageMap last stored, or null if it was never called.
	 */
	public NsfPropertyProvider.OptionsList getCAPageMap() {
		return caPageMap;
	}
	
	
	public NsfPropertyProvider.OptionsList getNotesFSets() {
	  return notesFSetList;
  }

	
	
	public NsfPropertyProvider.OptionsList getWebFSets() {
	  return webFSetList;
  }

	
	
	/**
	 * Returns the composite application list filled by fillOptions from
	 * DB_PROP_COMPAPPS_APP_NAME_LIST.
	 */
	public NsfPropertyProvider.OptionsList getCAMap() {
	  return compAppList;
  }

	public void setCAPageMap(NsfPropertyProvider.OptionsList caPageMap) {
			this.caPageMap = caPageMap;
	}

	public List<String> getCAPageCodes() {
		// Returns the list held by caPageMap itself, not a copy, so changes the caller makes show
		// up in the map. Returns null when no page map has been set.
		if (caPageMap != null) {
		  return caPageMap.indices;
		}
		return null;
	}

	public List<String> getCAPageLabels() {
		// Pairs with getCAPageCodes. Both lists come from the same caPageMap, so a code and a
		// label at the same index describe one page. Returns null when no page map has been set.
		if (caPageMap != null) {
		  return caPageMap.labels;
		}
		return null;
	}

  /**
   * @return Returns the clXPageName.
   */
  public String getClXPageName() {
    // Filled by fillProperties from DB_PROP_CLIENT_XPAGE; the web XPage is held separately in
    // xpageName.
    return clXPageName;
  }

  /**
   * @param clXPageName The clXPageName to set.
   */
  public void setClXPageName(String clXPageName) {
    this.clXPageName = clXPageName;
  }

  /**
   * @return Returns the clXPageRunOnServer.
   */
  public String getClXPageRunOnServer() {
    // Filled by fillProperties from DB_PROP_CLIENT_XPAGE_RUNONSERVER and returned as stored, with
    // no default applied.
    return clXPageRunOnServer;
  }

  /**
   * @param clXPageRunOnServer The clXPageRunOnServer to set.
   */
  public void setClXPageRunOnServer(String clXPageRunOnServer) {
    this.clXPageRunOnServer = clXPageRunOnServer;
  }

  
}
