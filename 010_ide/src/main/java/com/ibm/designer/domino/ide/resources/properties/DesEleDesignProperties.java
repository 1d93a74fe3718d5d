/*
 * Holds the design-tab settings of one or more design elements as strings: hide flags, template
 * inheritance and refresh flags, language, region and collation choices, and the signer.
 * getPropertyIds names the ids to fetch, and fillProperties copies the returned map into the
 * fields; which ids are asked for depends on whether the first element is a view or folder.
 * Getters replace unset values with defaults. Setters store a value and write it back only when it
 * differs from the current one. Language changes also reload the region options, because region
 * depends on language.
 */
package com.ibm.designer.domino.ide.resources.properties;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.ide.resources.ipc.NsfPropertyProvider;
import com.ibm.designer.domino.ide.resources.jni.NotesDesignElement;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.prj.resources.commons.DesignerProjectException;
import com.ibm.designer.prj.resources.commons.IDesignElement;
import com.ibm.designer.prj.resources.commons.IMetaModelDescriptor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Design properties
 */
public class DesEleDesignProperties extends AbstractDesEleProperties {

	/**
	 * Flag values as read from the property map; they stay null until fillProperties sets them,
	 * and the getters report null as "0".
	 */
	public String hideFromNotes;
	public String hideFromWeb;
	public String hideFromMobile;
	public String inheritedTemplate;
	public String prohibitRefresh;
	public String propogateProhibit;
	public String hideR4;
	public String languageIndex;
	public String languageVariationIndex;
	public String collationIndex;
	public String collationTypeIndex;
	
	private String signer;
	/**
	 * Also queried directly by canSetHideFromNotes and getViewFolderCount to list all views and
	 * folders in the project.
	 */
	public IDominoDesignerProject desPrj = null;


	// used for setter/getter methods
	public NsfPropertyProvider.OptionsList languageMap;
	/**
	 * Option lists carry parallel indices and labels lists, which the get...Codes and get...Labels
	 * methods return.
	 */
	public NsfPropertyProvider.OptionsList languageVariationMap;
	public NsfPropertyProvider.OptionsList collationMap;
	public boolean regionFlag;
	/**
	 * True when the constructor received more than one element.
	 */
	public boolean multiSelect;
	
	
	public String getInheritedTemplate() {
		return inheritedTemplate;
	}
	/**
	 * Each hide and refresh getter returns "0" in place of null, so an unread flag shows as off.
	 */
	public String getHideFromNotes() {
		return (hideFromNotes == null) ? "0" : hideFromNotes;
	}
	public String getHideR4() {
		return (hideR4 == null) ? "0" : hideR4;
	}
	/**
	 * Each setter follows the same pattern: skip equal values, update the field, then write
	 * through saveProperty, so re-setting the same value causes no save.
	 */
	public void setHideR4(String newValue) {
		if(!StringUtil.equals(newValue, hideR4)) {
			hideR4 = newValue;
			saveProperty(NOTE_PROP_NOSHOW_V4, newValue, true, true);
		}
	}
	
	public String getProhibitRefresh() {
		return (prohibitRefresh  == null) ? "0" : prohibitRefresh ;
	}
	public void setProhibitRefresh(String newValue) {
		if(!StringUtil.equals(newValue, prohibitRefresh)) {
			prohibitRefresh = newValue;
			saveProperty(NOTE_PROP_ALLOW_REFREPL, newValue, true, true);
		}
	}
	
	public String getPropogateProhibit() {
		return (propogateProhibit == null) ? "0" : propogateProhibit;
	}
	public void setPropogateProhibit(String newValue) {
		if(!StringUtil.equals(newValue, propogateProhibit)) {
			propogateProhibit = newValue;
			saveProperty(NOTE_PROP_PROPAGATE_NOCHANGE, newValue, true, true);
		}
	}
	public void setInheritedTemplate(String newValue) {
		if(!StringUtil.equals(newValue, inheritedTemplate)) {
			inheritedTemplate = newValue;
			saveProperty(NOTE_PROP_DTEMPLATE, newValue, true, true);
		}
	}
	public void setHideFromNotes(String newValue) {
		if(!StringUtil.equals(newValue, hideFromNotes)) {
			hideFromNotes = newValue;
			saveProperty(NOTE_PROP_NOSHOW_NOTES, newValue, true, true);
		}
	}
	
	public String getHideFromWeb() {
		return (hideFromWeb == null) ? "0" : hideFromWeb;
	}
	public void setHideFromWeb(String newValue) {
		if(!StringUtil.equals(newValue, hideFromWeb)) {
			hideFromWeb = newValue;
			saveProperty(NOTE_PROP_NOSHOW_WEB, newValue, true, true);
		}
	}
	
	public String getHideFromMobile() {
    return (hideFromMobile == null) ? "0" : hideFromMobile;
  }
  public void setHideFromMobile(String newValue) {
    if(!StringUtil.equals(newValue, hideFromMobile)) {
      hideFromMobile = newValue;
      saveProperty(NOTE_PROP_NOSHOW_MOBILE, newValue, true, true);
    }
  }
  
	/**
	 * Returns false when exactly one view or folder in the project is not marked hideNotes="Y".
	 * For example, 3 elements with 2 hidden gives 3 - 2 = 1, so setting is refused. With 3 visible
	 * or none at all, it returns true. If listing fails, it decides on the counts gathered before
	 * the exception.
	 */
	public boolean canSetHideFromNotes() {
		boolean canSet = true;
		int count = 0;
		int hideCount = 0;
		try {
			IDesignElement[] eles = desPrj.getDesignElements("metamodel.views", null, true, null);
			if(null != eles && eles.length > 0) {
				count = eles.length;
				for (int i = 0; i < eles.length; i++) {
					String hide = eles[i].getProperty("hideNotes");
					if(null != hide && hide.equals("Y"))
						hideCount++;
				}
			}
			eles = desPrj.getDesignElements("metamodel.folders", null, true, null);
			if(null != eles && eles.length > 0) {
				count += eles.length;
				for (int i = 0; i < eles.length; i++) {
					String hide = eles[i].getProperty("hideNotes");
					if(null != hide && hide.equals("Y"))
						hideCount++;
				}
			}
		} catch (DesignerProjectException e) {
			e.printStackTrace();
		}
		if(count - hideCount == 1) {
			canSet = false;
		}
		return canSet;
	}
	
	/**
	 * Sums the views and folders in the project; a null or empty result adds nothing, and an
	 * exception leaves whatever was counted so far.
	 */
	public int getViewFolderCount() {
		int viewCount = 0;
		try {
			IDesignElement[] eles = desPrj.getDesignElements("metamodel.views", null, true, null);
			if(null != eles && eles.length > 0) {
				viewCount = eles.length;
			}
			eles = desPrj.getDesignElements("metamodel.folders", null, true, null);
			if(null != eles && eles.length > 0) {
				viewCount += eles.length;
			}
		} catch (DesignerProjectException e) {
			e.printStackTrace();
		}
		return viewCount;
	}
	
	/**
	 * An index of "0" is reported as "1", so the first option is shown when no language is chosen;
	 * any other stored value is returned as is.
	 */
	public String getLanguage() {
	    if(!StringUtil.equals(this.languageIndex, "0")){
            return this.languageIndex;
        }else
        return "1";
	    
	}
	/**
	 * Uses the five-argument saveProperty form. The region list and data node refresh run even
	 * when the value did not change.
	 */
	public void setLanguage(String newValue) {
		if(!StringUtil.equals(newValue, languageIndex)) {
			languageIndex = newValue;
			saveProperty(DB_PROP_DEFAULT_LANGUAGE, newValue, true, true, false);
		}
		// Region options depend on the language, so they are fetched again after the language is
		// set.
		initRegionList();
		if(null != dataNode)
			dataNode.notifyCurrentChanged(null);
	}
	private boolean isAction() {
		if(null != nEle)
			return StringUtil.equals(nEle[0].getMetaModelID(), "metamodel.sharedactions");
		return false;
	}
	/**
	 * Reads the region option list and the current region index fresh through getPropertiesMap,
	 * replacing both fields.
	 */
	private void initRegionList() {
		Map<String, ?> map = getPropertiesMap(new String[] {
				DB_PROP_LANGUAGE_VARIATION_LIST,
				DB_PROP_LANGUAGE_VARIATION}, "getProperty");

		languageVariationMap = (NsfPropertyProvider.OptionsList)map.get(DB_PROP_LANGUAGE_VARIATION_LIST);
		languageVariationIndex = (String)map.get(DB_PROP_LANGUAGE_VARIATION);
	}
	/**
	 * "0" maps to null when there are no region codes, otherwise to "1"; any other index is
	 * returned unchanged.
	 */
	public String getRegion() {
	if(!StringUtil.equals(languageVariationIndex, "0")){
	    return languageVariationIndex;
	}else{
	    if(this.languageVariationMap.indices.size() == 0)
	        return null;
	}
	        return "1";
	}
	public void setRegion(String newValue) {
		if(!StringUtil.equals(newValue, languageVariationIndex)) {
			languageVariationIndex = newValue;
			saveProperty(DB_PROP_LANGUAGE_VARIATION, newValue, true, true);
		}
	}
	public String getSortOrder() {
		if(!StringUtil.equals(collationIndex, "0")){
	            return this.collationIndex;
	        }else
	            return "1";
	}
	/**
	 * Unlike the other setters, this writes through setIndexProperty rather than saveProperty.
	 */
	public void setSortOrder(String newValue) {
		if(!StringUtil.equals(newValue, collationIndex)) {
			collationIndex = newValue;
			setIndexProperty(DB_PROP_DEFAULT_COLLATION, newValue);
		}
	}
	public String getIsUnicode() {
		return collationTypeIndex;
	}
	public void setIsUnicode(String newValue) {
		if(!StringUtil.equals(newValue, collationTypeIndex)) {
			collationTypeIndex = newValue;
			saveProperty(DB_PROP_COLLATION_TYPE, newValue, true, true);
		}
	}
	/**
	 * The option getters return a new empty list when the option list or its part is missing, so
	 * callers never receive null.
	 */
	public List<String> getRegionCodes() {
	    return (null != languageVariationMap && null != languageVariationMap.indices) ? languageVariationMap.indices : new ArrayList<String>();
	}
	public List<String> getRegionLabels() {
		return (null != languageVariationMap && null != languageVariationMap.labels) ? languageVariationMap.labels :new ArrayList<String>();
	}
	public List<String> getLanguageCodes() {
		return (null != languageMap && null != languageMap.indices) ? languageMap.indices : new ArrayList<String>();
	}
	public List<String> getLanguageLabels() {
		return (null != languageMap && null != languageMap.labels) ? languageMap.labels : new ArrayList<String>();
	}
	public List<String> getTextSortOrderCodes() {
		return (null != collationMap && null != collationMap.indices) ? collationMap.indices : new ArrayList<String>();
	}
	public List<String> getTextSortOrderLabels() {
		return (null != collationMap && null != collationMap.labels) ? collationMap.labels : new ArrayList<String>();
	}

	
	/**
	 * nEle must be non-null, since its length sets multiSelect.
	 */
	DesEleDesignProperties(IDominoDesignerProject desPrj, NotesDesignElement[] nEle) {
		super(desPrj, nEle);
		this.desPrj = desPrj;
		multiSelect = nEle.length > 1;
		
	}
	/**
	 * A null map leaves every field unchanged.
	 */
	protected void fillProperties(Map<String, ?> map) {
		if(map != null) {
			hideFromWeb = (String)map.get(NOTE_PROP_NOSHOW_WEB);
			hideFromMobile = (String)map.get(NOTE_PROP_NOSHOW_MOBILE);
			hideFromNotes = (String)map.get(NOTE_PROP_NOSHOW_NOTES);
			inheritedTemplate = (String)map.get(NOTE_PROP_DTEMPLATE);
			prohibitRefresh = (String)map.get(NOTE_PROP_ALLOW_REFREPL);
			propogateProhibit = (String)map.get(NOTE_PROP_PROPAGATE_NOCHANGE);
			hideR4 = (String)map.get(NOTE_PROP_NOSHOW_V4);
			languageMap = (NsfPropertyProvider.OptionsList)map.get(DB_PROP_DEFAULT_LANGUAGE_LIST);
			languageVariationMap = (NsfPropertyProvider.OptionsList)map.get(DB_PROP_LANGUAGE_VARIATION_LIST);
			languageIndex = (String)map.get(DB_PROP_DEFAULT_LANGUAGE);
			languageVariationIndex = (String)map.get(DB_PROP_LANGUAGE_VARIATION);
			// Only the non-view list in getPropertyIds requests "55".
			signer = (String)map.get("55");
			
			// Collation values are read only for views and folders, matching the extra ids
			// requested for them.
			if(isViewOrFolder()) {
				collationTypeIndex = (String)map.get(DB_PROP_COLLATION_TYPE);
				collationIndex = (String)map.get(DB_PROP_DEFAULT_COLLATION);
				collationMap = (NsfPropertyProvider.OptionsList)map.get(DB_PROP_DEFAULT_COLLATION_LIST);
			}
			
			// The region index is replaced by a separate getPropertiesMap fetch. The language
			// index is read from the original map again.
			Map<String, ?> actionSpecificMap = getPropertiesMap(new String[] {
					DB_PROP_LANGUAGE_VARIATION,
					DB_PROP_DEFAULT_LANGUAGE
			}, "getProperty");
			languageIndex = (String)map.get(DB_PROP_DEFAULT_LANGUAGE);
			languageVariationIndex = (String)actionSpecificMap.get(DB_PROP_LANGUAGE_VARIATION);
		}
	}

  /**
   * Decides only from the first element's metamodel ID, even for a multi-selection.
   */
  private boolean isViewOrFolder() {
    IMetaModelDescriptor metaModel = nEle[0].getMetaModel();
    List<String> viewFolderMetamodeIdList = Arrays.asList(new String[]{"metamodel.views", "metamodel.folders"});
    if(null != metaModel && viewFolderMetamodeIdList.contains(metaModel.getID()))
      return true;
    return false;
  }
	
	/**
	 * Both lists share the hide, template, refresh and language ids. Views and folders add the
	 * collation ids.
	 */
	@Override
	protected String[] getPropertyIds() {
	    
	    if(isViewOrFolder()) {
            return new String[] {
                   NOTE_PROP_NOSHOW_WEB,
                   NOTE_PROP_NOSHOW_NOTES,
                   NOTE_PROP_NOSHOW_MOBILE,
                   NOTE_PROP_DTEMPLATE,
                   NOTE_PROP_ALLOW_REFREPL,
                   NOTE_PROP_NOSHOW_V4,
                   NOTE_PROP_PROPAGATE_NOCHANGE,
                   DB_PROP_DEFAULT_LANGUAGE_LIST,
                   DB_PROP_LANGUAGE_VARIATION_LIST,
                   DB_PROP_DEFAULT_COLLATION_LIST,
                   DB_PROP_COLLATION_TYPE,
                   DB_PROP_DEFAULT_COLLATION,
                   DB_PROP_DEFAULT_LANGUAGE,
                   DB_PROP_LANGUAGE_VARIATION
            };
        }
		// Non-view elements instead add "55", which fillProperties stores as the signer.
		return new String[] {
               NOTE_PROP_NOSHOW_WEB,
               NOTE_PROP_NOSHOW_NOTES,
               NOTE_PROP_NOSHOW_MOBILE,
               NOTE_PROP_DTEMPLATE,
               NOTE_PROP_ALLOW_REFREPL,
               NOTE_PROP_NOSHOW_V4,
               NOTE_PROP_PROPAGATE_NOCHANGE,
               DB_PROP_DEFAULT_LANGUAGE_LIST,
               DB_PROP_LANGUAGE_VARIATION_LIST,
               DB_PROP_DEFAULT_LANGUAGE,
               DB_PROP_LANGUAGE_VARIATION,
               "55",
		};
	}
	public String getSigner() {
		return signer;
	}
}
