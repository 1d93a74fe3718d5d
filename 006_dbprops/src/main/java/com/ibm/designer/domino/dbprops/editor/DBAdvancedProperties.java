/*
 * Receives the back end's values map in fillProperties and turns it into string fields. Flags pass
 * through getBooleanString, while the replication choice, the soft deletion interval and the two
 * limits are copied raw. propIDs and propNames are parallel arrays handed to the base class, and
 * isEnabled uses their shared index to turn a control's attribute name into a property id before
 * it looks in enabledStates. The getter and setter pairs expose each field as a string.
 */
package com.ibm.designer.domino.dbprops.editor;

import com.ibm.designer.domino.dbprops.DBPropConstants;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the advanced database properties as strings, keyed by the attribute names of
 * DBPropConstants, together with the enabled state the back end reports for each of them.
 */
public class DBAdvancedProperties extends DBPropertiesBean {

	private String nounreadMarks;
	/**
	 * Kept as reported, not converted by getBooleanString.
	 */
	private String replUnread;
	private String compressedDesign;
	private String compressedData;
	private String useLZ1;
	private String useDaos;
	private String allowMoreFlds;
	private String noSearch;
	private String allowSoftDelete;
	/**
	 * Raw string. The page's text only accepts positive integers.
	 */
	private String softInterval;
	private String supportResponseThread;
	private String noSpecialResponse;
	private String disableAutoView;
	private String disableViewExport;
	private String denyHdlineMonitor;
	private String optimizeMap;
	private String noFreeSpace;
	private String maintainLastAcc;
	private String disableLogging;
	private String limitUpdatedBy;
	private String limitRevisions;

	/** Attribute name of the soft deletion interval field. */
	public static final String SOFT_INTERVAL = "softInterval"; //$NON-NLS-1$

	/** Parallel to propNames. */
	private static final String[] propIDs = {
		DB_PROP_NOUNREAD_MARKS,
		DB_PROP_REPL_UNREAD,
		DB_PROP_COMPRESSED_DESIGN,
		DB_PROP_COMPRESSED_DATA_DOCS,
		DB_PROP_LZ1,
		DB_PROP_DAOS,
		DB_PROP_LARGE_UNKTABLE,
		DB_PROP_NO_SIMPLE_SEARCH,
		DB_PROP_UNDELETE_ENABLE,
		DB_PROP_UNDELETE_EXPIRE_TIME,
		DB_PROP_THREAD_UNID,
		DB_PROP_NOTE_HIERACHY,
		DB_PROP_DISABLE_AUTO_VIEW_UPDS,
		DB_PROP_DISABLE_VIEW_EXPORT,
		DB_PROP_MONITOR_DISABLE,
		DB_PROP_BUCKET_BITMAP,
		DB_PROP_NO_OVERWRITE,
		DB_PROP_MAINTAIN_LAST,
		DB_PROP_LOGGING,
		DB_PROP_UPDATED_BY_LIMIT,
		DB_PROP_REVISIONS_LIMIT
	};

	/**
	 * Same order as propIDs: entry i is the attribute name of the control for propIDs[i]. For
	 * example, index 9 pairs SOFT_INTERVAL with DB_PROP_UNDELETE_EXPIRE_TIME. A new property must
	 * go into both arrays at the same index, or isEnabled reads another property's state. Each
	 * array holds 21 entries.
	 */
	private static final String[] propNames = {
		DBPropConstants.advDCBox_nounreadMarks,
		DBPropConstants.advDCComboBox_replUnread,
		DBPropConstants.advDCBox_compressedDesign,
		DBPropConstants.advDCBox_compressedData,
		DBPropConstants.advDCBox_useLZ1,
		DBPropConstants.advDCBox_useDaos,
		DBPropConstants.advDCBox_allowMoreFlds,
		DBPropConstants.advDCBox_noSearch,
		DBPropConstants.advDCBox_allowSoftDelete,
		SOFT_INTERVAL,
		DBPropConstants.advDCBox_supportResponseThread,
		DBPropConstants.advDCBox_noSpecialResponse,
		DBPropConstants.advDCBox_disableAutoView,
		DBPropConstants.advDCBox_disableViewExport,
		DBPropConstants.advDCBox_denyHdlineMonitor,
		DBPropConstants.advDCBox_optimizeMap,
		DBPropConstants.advDCBox_noFreeSpace,
		DBPropConstants.advDCBox_maintainLastAcc,
		DBPropConstants.advDCBox_disableLogging,
		DBPropConstants.advDCTxt_limitUpdatedBy,
		DBPropConstants.advDCTxt_limitRevisions
	};

	/** Enabled state ("0" = disabled) by property id, as the back end reported it. */
	private Map<String, String> enabledStates = new HashMap<String, String>();

	/**
	 * The same array also serves as the enabled-state ids below, so every property read has a
	 * state to read.
	 */
	@Override
	protected String[] getPropertyIds() {
		return propIDs;
	}

	@Override
	protected String[] getEnabledPropertyIds() {
		return propIDs;
	}

	@Override
	protected String[] getPropNames() {
		return propNames;
	}

	/**
	 * A null map leaves every field as it was. Keys absent from the map give null before
	 * getBooleanString.
	 */
	@Override
	protected void fillProperties(Map<String, String> vals) {
		if (vals != null) {
			nounreadMarks = getBooleanString(vals.get(DB_PROP_NOUNREAD_MARKS));
			replUnread = vals.get(DB_PROP_REPL_UNREAD);
			compressedDesign = getBooleanString(vals.get(DB_PROP_COMPRESSED_DESIGN));
			compressedData = getBooleanString(vals.get(DB_PROP_COMPRESSED_DATA_DOCS));
			useLZ1 = getBooleanString(vals.get(DB_PROP_LZ1));
			useDaos = getBooleanString(vals.get(DB_PROP_DAOS));
			allowMoreFlds = getBooleanString(vals.get(DB_PROP_LARGE_UNKTABLE));
			noSearch = getBooleanString(vals.get(DB_PROP_NO_SIMPLE_SEARCH));
			allowSoftDelete = getBooleanString(vals.get(DB_PROP_UNDELETE_ENABLE));
			softInterval = vals.get(DB_PROP_UNDELETE_EXPIRE_TIME);
			supportResponseThread = getBooleanString(vals.get(DB_PROP_THREAD_UNID));
			noSpecialResponse = getBooleanString(vals.get(DB_PROP_NOTE_HIERACHY));
			disableAutoView = getBooleanString(vals.get(DB_PROP_DISABLE_AUTO_VIEW_UPDS));
			disableViewExport = getBooleanString(vals.get(DB_PROP_DISABLE_VIEW_EXPORT));
			denyHdlineMonitor = getBooleanString(vals.get(DB_PROP_MONITOR_DISABLE));
			optimizeMap = getBooleanString(vals.get(DB_PROP_BUCKET_BITMAP));
			noFreeSpace = getBooleanString(vals.get(DB_PROP_NO_OVERWRITE));
			maintainLastAcc = getBooleanString(vals.get(DB_PROP_MAINTAIN_LAST));
			disableLogging = getBooleanString(vals.get(DB_PROP_LOGGING));
			limitUpdatedBy = vals.get(DB_PROP_UPDATED_BY_LIMIT);
			limitRevisions = vals.get(DB_PROP_REVISIONS_LIMIT);
		}
	}

	/** A null map keeps every property enabled. */
	public void setEnabledStates(Map<String, String> states) {
		enabledStates = states != null ? states : new HashMap<String, String>();
	}

	/** Whether the control bound to this attribute name may be edited; unreported ones may. */
	public boolean isEnabled(String propName) {
		// Linear scan for the first equal name. Its index picks the id, and only a stored "0"
		// disables. For example, with {DB_PROP_DAOS: "0"}, the useDaos box is disabled, while a
		// stored "1" or no entry leaves it enabled.
		for (int i = 0; i < propNames.length; i++) {
			if (propNames[i].equals(propName)) {
				return !"0".equals(enabledStates.get(propIDs[i])); //$NON-NLS-1$
			}
		}
		return true;
	}

	/**
	 * Plain accessors, one pair per field, holding strings exactly as set.
	 */
	public String getNounreadMarks() { return nounreadMarks; }
	public void setNounreadMarks(String s) { nounreadMarks = s; }
	public String getReplUnread() { return replUnread; }
	public void setReplUnread(String s) { replUnread = s; }
	public String getCompressedDesign() { return compressedDesign; }
	public void setCompressedDesign(String s) { compressedDesign = s; }
	public String getCompressedData() { return compressedData; }
	public void setCompressedData(String s) { compressedData = s; }
	public String getUseLZ1() { return useLZ1; }
	public void setUseLZ1(String s) { useLZ1 = s; }
	public String getUseDaos() { return useDaos; }
	public void setUseDaos(String s) { useDaos = s; }
	public String getAllowMoreFlds() { return allowMoreFlds; }
	public void setAllowMoreFlds(String s) { allowMoreFlds = s; }
	public String getNoSearch() { return noSearch; }
	public void setNoSearch(String s) { noSearch = s; }
	public String getAllowSoftDelete() { return allowSoftDelete; }
	public void setAllowSoftDelete(String s) { allowSoftDelete = s; }
	public String getSoftInterval() { return softInterval; }
	public void setSoftInterval(String s) { softInterval = s; }
	public String getSupportResponseThread() { return supportResponseThread; }
	public void setSupportResponseThread(String s) { supportResponseThread = s; }
	public String getNoSpecialResponse() { return noSpecialResponse; }
	public void setNoSpecialResponse(String s) { noSpecialResponse = s; }
	public String getDisableAutoView() { return disableAutoView; }
	public void setDisableAutoView(String s) { disableAutoView = s; }
	public String getDisableViewExport() { return disableViewExport; }
	public void setDisableViewExport(String s) { disableViewExport = s; }
	public String getDenyHdlineMonitor() { return denyHdlineMonitor; }
	public void setDenyHdlineMonitor(String s) { denyHdlineMonitor = s; }
	public String getOptimizeMap() { return optimizeMap; }
	public void setOptimizeMap(String s) { optimizeMap = s; }
	public String getNoFreeSpace() { return noFreeSpace; }
	public void setNoFreeSpace(String s) { noFreeSpace = s; }
	public String getMaintainLastAcc() { return maintainLastAcc; }
	public void setMaintainLastAcc(String s) { maintainLastAcc = s; }
	public String getDisableLogging() { return disableLogging; }
	public void setDisableLogging(String s) { disableLogging = s; }
	public String getLimitUpdatedBy() { return limitUpdatedBy; }
	public void setLimitUpdatedBy(String s) { limitUpdatedBy = s; }
	public String getLimitRevisions() { return limitRevisions; }
	public void setLimitRevisions(String s) { limitRevisions = s; }
}
