package com.ibm.designer.domino.ide.resources.properties;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.ide.resources.ipc.NsfPropertyProvider;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.ipc.exception.IPCException;
import com.ibm.designer.prj.resources.commons.CommonProjectSynchronizer;

import java.util.Map;

/**
 * Index properties of an application.
 */
public class ApplicationIndexProperties extends AbstractApplicationProperties {

	private String indexBreaks; //To index sentence and paragraph breaks
	private String indexEncrypted; //To index encrypted fields
	private String indexAttach; //To index attachments
	private String indexCS; //Indexing method: case sensitive
	private String indexLast; //When indexed last
	private String updateInterval; //Update frequency
	private String indexSize; //Index size
	private String unindexedCount; //Number of unindexed messages
	private String updateIndex;
	private String createIndex;
	private String deleteIndex;
	private String countUnindexed;
	/**
	 * Derived in fillProperties from the create-index property rather than read directly.
	 */
	private boolean isIndexed;
		
	public String getCountUnindexed() {
		return countUnindexed;
	}

	public void setCountUnindexed(String countUnindexed) {
		this.countUnindexed = countUnindexed;
	}

	public ApplicationIndexProperties(IDominoDesignerProject nsfResource) {
		super(nsfResource);
	}

	/**
	 *        set the property values when called at provider init.
	 * @param propertiesIds
	 */
	@Override
	protected void fillProperties(Map<String, String> propertiesIds) {
		// A null map leaves every field, including isIndexed, as it was.
		if (propertiesIds != null) {
			indexBreaks      = propertiesIds.get("63");
			indexCS          = propertiesIds.get("61");
			indexAttach      = propertiesIds.get("65");
			indexEncrypted   = propertiesIds.get("66");
			indexLast        = propertiesIds.get("62");
			updateInterval   = propertiesIds.get(DB_PROP_INDEX_UPDT_INTERVAL);
			indexSize        = propertiesIds.get("68");
			unindexedCount   = propertiesIds.get("60");
			
			String createIndexValue = propertiesIds.get(DB_PROP_CREATE_INDEX);
			// Any value other than null or "0" counts as indexed, so "1" or "2" both set true.
			if(createIndexValue != null && !createIndexValue.equalsIgnoreCase("0")) {
				isIndexed = true;
			}
			else
				isIndexed = false;
		}
	}
	
	@Override
	protected String[] getPropertyIds() {
		return new String[] {
				DB_PROP_CREATE_INDEX,
				"69",
				"60",
				"61",
				"62",
				"63",
				"68",
				"66",
				"65",
				DB_PROP_INDEX_UPDT_INTERVAL,
				DB_PROP_COUNT_UNINDEXED
		};
	}
	

	/**
	 * Value is "0" if no value is present or the value is "0", otherwise "1".
	 * @param propertyValue
	 * @return
	 */
	protected String getBooleanString(String propertyValue) {
		// Example: null gives "0", "0" gives "0", and "5" gives "1".
		if (propertyValue == null || propertyValue.equals("0")) {
			return "0";
		} else {
			return "1";
		}
	}
	
	public String getIndexCS() {
		return indexCS;
	}

	public void setIndexCS(String indexCS) {
		this.indexCS = indexCS;
	}

	public boolean isIndexed() {
		return isIndexed;
	}

	public void setIndexed(boolean isIndexed) {
		this.isIndexed = isIndexed;
	}

	public String getUpdateInterval() {
		// A null or empty interval reports "4", but the field stays empty. A later
		// setUpdateInterval("4") still saves because it differs from the stored value.
		if(StringUtil.isEmpty(updateInterval))
			return "4";
		
		return updateInterval;
	}

	/*
	 *  Sets corresponding property value. Triggers saving the property.
	 */
	public void setUpdateInterval(String updateInterval) {
		// Compares against the stored field, not the defaulted getter value. The argument must be
		// non-null because equals is called on it.
		if (!updateInterval.equals(this.updateInterval)) {
			this.updateInterval = updateInterval;
			saveProperty(DB_PROP_INDEX_UPDT_INTERVAL,updateInterval);
		}
	}
	
	public String getIndexBreaks() {
		return indexBreaks;
	}

	public void setIndexBreaks(String indexBreaks) {
		this.indexBreaks = indexBreaks;
	}

	public String getIndexEncrypted() {
		return indexEncrypted;
	}

	public void setIndexEncrypted(String indexEncrypted) {
		this.indexEncrypted = indexEncrypted;
	}

	public String getIndexAttach() {
		return indexAttach;
	}

	public void setIndexAttach(String indexAttach) {
		this.indexAttach = indexAttach;
	}

	public String getIndexLast() {
		return indexLast;
	}

	public void setIndexLast(String indexLast) {
		this.indexLast = indexLast;
	}

	public String getIndexSize() {
		return indexSize;
	}

	public void setIndexSize(String indexSize) {
		this.indexSize = indexSize;
	}

	public String getUpdateIndex() {
		return updateIndex;
	}

	public void setUpdateIndex(String updateIndex) {
		this.updateIndex = updateIndex;
	}

	public String getCreateIndex() {
		return createIndex;
	}

	public void setCreateIndex(String createIndex) {
		this.createIndex = createIndex;
	}

	public String getDeleteIndex() {
		return deleteIndex;
	}

	public void setDeleteIndex(String deleteIndex) {
		this.deleteIndex = deleteIndex;
	}

	public String getUnindexedCount() {
		return unindexedCount;
	}

	public void setUnindexedCount(String count) {
		this.unindexedCount = count;
	}

	/*
	 *        @param key the id of the property to save
	 *        @param value the value of the property to save
	 * 
	 *        Returns false if sending the property failed, otherwise true.
	 */
	@Override
	protected boolean saveProperty(final String key, final String value) {
		return saveProperty(key, value, false);
	}

	/*
	 *        @param key the id of the property to save
	 *        @param value the value of the property to save
	 *        @param notifyIt currently not used
	 */
	protected boolean saveProperty(final String key, final String value, final boolean notifyIt) {
		return saveProperty(key, value, notifyIt, false);
	}

	/*
	 *        @param key the id of the property to save
	 *        @param value the value of the property to save
	 *        @param notifyIt currently not used
	 *        @param isBoolean currently not used
	 * 
	 *        Returns false if sending the property failed, otherwise true
	 *        (also when no IPC handler is available).
	 */
	protected boolean saveProperty(final String key, final String value, final boolean notifyIt,
			final boolean isBoolean) {
		// With no IPC handler nothing is sent and the method still reports success.
		NsfPropertyProvider ipcHandler = getIpcHandler();
		if (ipcHandler != null) {
			try {
				// Ids and values are parallel single-element arrays, and the action must be set
				// before the send.
				ipcHandler.setPropertyIds(new String[] {key });
				ipcHandler.setPropertyValues(new String[] {value });
				ipcHandler.setAction("setProperty");
				ipcHandler.performIPCSendUIOperation();
			} catch (IPCException e) {
				// On failure the field set by the caller keeps its new value even though false is
				// returned.
				e.printStackTrace();
				return false;
			}
		}
		return true;
	}

	/*
	 *        uses the CommonProjectSynchronizer to signal a change of the project properties.
	 */
	protected void notifyPropertyChange() {
		CommonProjectSynchronizer.notifyProjectPropertiesChanged(getDominoDesignerProject());
	}
}
