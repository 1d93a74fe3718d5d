/*
 * Loads general facts about an application, such as title, server, type, disk space, dates,
 * replica id, agent and JavaScript settings, from a string map keyed by the ids in getPropertyIds.
 * fillProperties copies each value into a field and turns the raw type code into a localized label
 * through getDbType. The setters only change cached fields and never send a value back. Getters
 * return what fillProperties stored, or null for keys the map lacked.
 */
package com.ibm.designer.domino.ide.resources.properties;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.ide.resources.ResourceHandler;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;

import java.util.Map;

/**
 * Basic properties of an application.
 */
public class ApplicationBasicProperties extends AbstractApplicationProperties {

	private String dbTitle;
	private String serverName;
	
	/**
	 * These fields are read in fillProperties under literal ids, which must stay identical to the
	 * literal ids that getPropertyIds requests.
	 */
	private String fileName;
	private String type;
	private String diskSpace;
	private String createdDate;
	private String modifiedDate;
	private String replicaId;
	private String odsVersion;
	private String noAgents;
	private String jsEnabled;
	
	public String getCreatedDate() {
		return createdDate;
	}

	public String getDbTitle() {
		return dbTitle;
	}
	
	/**
	 * Changes only the cached title. Nothing is saved.
	 */
	public void setDbTitle(String title) {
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
	
	/**
	 * Stores the text as given, without mapping it through getDbType, so a caller must pass a
	 * display label rather than a code.
	 */
	public void setType(String newType) {
		type = newType;
	}
	
 	public ApplicationBasicProperties(IDominoDesignerProject nsfResource) {
		super(nsfResource);
	}

	/**
	 * Fills the properties from the map of property values.
	 */	
	@Override
	protected void fillProperties(Map<String,String> propertiesIds) {
		// A null map leaves all fields unchanged.
		if (propertiesIds != null) {
			dbTitle     = propertiesIds.get(DB_PROP_INFO_TITLE);
			serverName  = propertiesIds.get(DB_PROP_INFO_SERVER);
			fileName     = propertiesIds.get("2");
			// The field holds the localized label, not the raw code.
			type         = getDbType(propertiesIds.get(DB_PROP_DBTYPE));
			diskSpace    = propertiesIds.get("10");
			createdDate  = propertiesIds.get("14");
			modifiedDate = propertiesIds.get("15");
			replicaId    = propertiesIds.get("13");
			odsVersion   = propertiesIds.get("18");
			noAgents     = propertiesIds.get(DB_PROP_DISABLE_AGENTS);
			jsEnabled    = propertiesIds.get(DB_PROP_WEB_USEJAVASCRIPT);
		}
	}
	
	/**
	 * Matches the codes "1" through "12" in order and loads the matching resource string; for
	 * example, "3" yields the PersonalJournal label. Any value outside those twelve returns the
	 * empty initial string.
	 */
	private String getDbType(String typeVal){
		String type = "";
		if(StringUtil.equals(typeVal, "1"))
			type = ResourceHandler.getString("ApplicationBasicProperties.Standard");
		else if(StringUtil.equals(typeVal, "2"))
			type = ResourceHandler.getString("ApplicationBasicProperties.Library");
		else if(StringUtil.equals(typeVal, "3"))
			type = ResourceHandler.getString("ApplicationBasicProperties.PersonalJournal");
		else if(StringUtil.equals(typeVal, "4"))
			type = ResourceHandler.getString("ApplicationBasicProperties.DominoDirectory");
		else if(StringUtil.equals(typeVal, "5"))
			type = ResourceHandler.getString("ApplicationBasicProperties.DirectoryCatalog");
		else if(StringUtil.equals(typeVal, "6"))
			type = ResourceHandler.getString("ApplicationBasicProperties.MultiDBSearch");
		else if(StringUtil.equals(typeVal, "7"))
			type = ResourceHandler.getString("ApplicationBasicProperties.Portfolio");
		else if(StringUtil.equals(typeVal, "8"))
			type = ResourceHandler.getString("ApplicationBasicProperties.IMAPServerProxy");
		else if(StringUtil.equals(typeVal, "9"))
			type = ResourceHandler.getString("ApplicationBasicProperties.NewsServerProxy");
		else if(StringUtil.equals(typeVal, "10"))
			type = ResourceHandler.getString("ApplicationBasicProperties.Subscriptions");
		else if(StringUtil.equals(typeVal, "11"))
			type = ResourceHandler.getString("ApplicationBasicProperties.Mailbox");
		else if(StringUtil.equals(typeVal, "12"))
			type = ResourceHandler.getString("ApplicationBasicProperties.Mailfile");
		
		return type;
	}
	
	/**
	 * Same effect as setType: the value is stored unconverted.
	 */
	public void setDbType(String type) {
		this.type = type;
	}

	/**
	 * Returns the raw map value, not a boolean.
	 */
	public String getDisableAgents() {
		return noAgents;
	}

	public void setDisableAgents(String noAgents) {
		this.noAgents = noAgents;
	}

	public String getJsEnabled() {
		return jsEnabled;
	}

	public void setJsEnabled(String jsEnabled) {
		this.jsEnabled = jsEnabled;
	}

	@Override
	protected String[] getPropertyIds() {
		// Every id requested here is read in fillProperties; the type id is the one value
		// converted after reading.
		return new String[] {
				DB_PROP_INFO_TITLE,
				DB_PROP_INFO_SERVER,
				"2",
				"10",
				"14",
				"15",
				"13",
				"18",
				DB_PROP_DBTYPE,
				DB_PROP_DISABLE_AGENTS,
				DB_PROP_WEB_USEJAVASCRIPT
		};
	}
}
