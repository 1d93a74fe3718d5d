/*
 * Holds the design-tab settings of a database properties editor as strings, filled from two maps
 * through overrides of DBPropertiesBean. fillOptions takes the language, language-variation and
 * collation choice lists, keyed by the ids in optionsIDs. fillProperties takes the current values,
 * keyed by the ids in propIDs. Most flags pass through getBooleanString, while names, categories,
 * build text and the three list codes are stored as received. The code and label getters read the
 * choice lists directly, so they only work after fillOptions has run, or after setLangVarMap for
 * the region list.
 */
package com.ibm.designer.domino.dbprops.editor;

import com.ibm.designer.domino.ide.resources.ipc.NsfPropertyProvider;

import java.util.List;
import java.util.Map;

public class DBDesignProperties extends DBPropertiesBean {
	
	 /**
	  * Flag fields are set in fillProperties from getBooleanString results; categories, the
	  * template names and the build fields hold the received text unchanged.
	  */
	 private String designLock;
	 private String catalogList;
	 private String showOpenDialog;
	 private String includeMulti;
	 private String noMarkMod;
	 private String markParent;
	 private String categories;
	
	 private String inheritDesign;	 
	 private String refreshAdmin;	 
	 private String dbMasterTemplate;
	 private  String listAdvanced;
	 private String copyProfile;
	 private String singleCopyTemp;
	 
	 private  String inheritTempName;
	 private  String masterTempName;
	 
	 private String buildInfo;
	 private String buildName;
	 
	 private String multiLingual;
	 private String defLang;
	 private String defRegion;
	 private String unicode;
	 private String defCollation;
	 
	 /**
	  * Equals the propNames entry for the region field, so other code can refer to that property
	  * by this constant instead of the bare string.
	  */
	 public static final String LANGUAGE_REGION = "defRegion";

    /**
     * fillOptions reads its three choice lists back from its map under these same keys.
     */
    private static final String optionsIDs[] = { 			
			DB_PROP_DEFAULT_LANGUAGE_LIST,
			DB_PROP_LANGUAGE_VARIATION_LIST,
			DB_PROP_DEFAULT_COLLATION_LIST,
   };  
    
    /**
     * Paired by position with propNames below: entry i here is the source of the field named at
     * entry i there. For example, index 1, DB_PROP_COLLATION_TYPE, pairs with "unicode", and the
     * literal ids "44" and "45" pair with buildInfo and buildName. Inserting or reordering an
     * entry in only one array breaks the pairing.
     */
    private static final String propIDs[] = { 			
			DB_PROP_DESIGN_LOCK_DB,
			DB_PROP_COLLATION_TYPE,
			DB_PROP_DEFAULT_LANGUAGE,
			DB_PROP_LANGUAGE_VARIATION,
			DB_PROP_DEFAULT_COLLATION,
			DB_PROP_TRACK_REPLY_FORWARD,
			DB_PROP_REFRESH_ADMIN_ONLY,
			DB_PROP_COPY_PROFILES,
			DB_PROP_INHERIT_DESIGN,
			DB_PROP_DESIGN_NAME,
			DB_PROP_ISA_TEMPLATE,
			DB_PROP_TEMPLATE_NAME,
			DB_PROP_ADV_TEMPLATE,
			DB_PROP_HIDE_CATALOG,
			DB_PROP_INFO_CATEGORIES,
			DB_PROP_HIDE_FILE_LIST,
			DB_PROP_ENUM_ONLY_NEW_DOCS,
			DB_PROP_MULTIDB_INDEX,
			DB_PROP_MULTILINGUAL_DB,
			DB_PROP_SINGLE_COPY_TEMPLATE,
			"44",
	 		"45"
   };
                                           
	
	 /**
	  * Each entry names a field of this class, in the same order as propIDs, with 22 entries in
	  * both arrays.
	  */
	 private static final String propNames[] = { 			
							"designLock",
							"unicode",
							"defLang",
							"defRegion",
							"defCollation",
							"markParent",
							"refreshAdmin",
							"copyProfile",
							"inheritDesign",
							"inheritTempName",
							"dbMasterTemplate",										
							"masterTempName",
							"listAdvanced",
							"catalogList",
							"categories",
							"showOpenDialog",										
							"noMarkMod",
							"includeMulti",	
							"multiLingual",	
							"singleCopyTemp",	
							"buildInfo",	
							"buildName"	
    };
   
    	/**
    	 * These stay null until fillOptions runs; the code and label getters further down
    	 * dereference them without a check.
    	 */
    	public NsfPropertyProvider.OptionsList languageMap;
    	public NsfPropertyProvider.OptionsList languageVariationMap;
    	public NsfPropertyProvider.OptionsList collationMap;
    	private DBPropBeanLoader dbl = null;
    	
    	/**
    	 * Only stores the loader; every property and option field stays null until fillProperties
    	 * and fillOptions are called.
    	 */
    	public DBDesignProperties(DBPropBeanLoader dbl) {
    				
    				this.dbl = dbl;
    		}

    	@Override
		protected String[] getPropertyIds() {
			return propIDs;
		} 
    	
    	@Override
		protected String[] getPropNames() {
			return propNames;
		}
    	@Override
		public String[] getOptionsIds() {
			return optionsIDs;
		}   			

		/**
		 * Replaces the region list outright, so getRegionCodes and getRegionLabels then read the
		 * new list until a later fillOptions call overwrites it.
		 */
		public void setLangVarMap(NsfPropertyProvider.OptionsList languageVariationMap) {
			this.languageVariationMap = languageVariationMap;
		}

		  @Override
		protected void fillOptions(Map<String, ?> optionsMap) {
			  languageMap = (NsfPropertyProvider.OptionsList) optionsMap.get(DB_PROP_DEFAULT_LANGUAGE_LIST);
			  languageVariationMap = (NsfPropertyProvider.OptionsList) optionsMap.get(DB_PROP_LANGUAGE_VARIATION_LIST);    		
			  collationMap =(NsfPropertyProvider.OptionsList) optionsMap.get(DB_PROP_DEFAULT_COLLATION_LIST);
		}	

		  

		  @Override
		protected void fillProperties(Map<String, String> props) {
			if (props != null) {
				 setDesignLock(getBooleanString(props.get(DB_PROP_DESIGN_LOCK_DB)));
				 setCatalogList (getBooleanString(props.get(DB_PROP_HIDE_CATALOG)));				
				 setCategories(props.get(DB_PROP_INFO_CATEGORIES));
				 
				 setShowOpenDialog(getBooleanString(props.get(DB_PROP_HIDE_FILE_LIST)));	
				 setIncludeMulti (getBooleanString(props.get(DB_PROP_MULTIDB_INDEX)));
				 setNoMarkMod (getBooleanString(props.get(DB_PROP_ENUM_ONLY_NEW_DOCS)));
				 setMarkParent (getBooleanString(props.get(DB_PROP_TRACK_REPLY_FORWARD)));
				 
				 setInheritDesign (getBooleanString(props.get(DB_PROP_INHERIT_DESIGN)));	
				 setInheritTempName (props.get(DB_PROP_DESIGN_NAME));
								 
				 setBuildInfo(props.get("44"));
				 setBuildName(props.get("45"));
				 setRefreshAdmin(getBooleanString(props.get(DB_PROP_REFRESH_ADMIN_ONLY)));
				 setDbMasterTemplate(getBooleanString(props.get(DB_PROP_ISA_TEMPLATE)));
				 setMasterTempName(props.get(DB_PROP_TEMPLATE_NAME));
				 setListAdvanced(getBooleanString(props.get(DB_PROP_ADV_TEMPLATE)));
				 setSingleCopyTemp(getBooleanString(props.get(DB_PROP_SINGLE_COPY_TEMPLATE)));
				 setCopyProfile (getBooleanString(props.get(DB_PROP_COPY_PROFILES)));	
				 setMultiLingual(getBooleanString(props.get(DB_PROP_MULTILINGUAL_DB)));
				
				 
				 // The collation-type flag is assigned straight to the unicode field rather than
				 // through setUnicode.
				 unicode = (getBooleanString(props.get(DB_PROP_COLLATION_TYPE))) ;

					// "0" means no selection; fall back to the first entry
					defLang = props.get(DB_PROP_DEFAULT_LANGUAGE);
					if (defLang.equals("0"))
						defLang = "1";
					defRegion = props.get(DB_PROP_LANGUAGE_VARIATION);
					if (defRegion.equals("0"))
						defRegion = "1";
					defCollation = props.get(DB_PROP_DEFAULT_COLLATION);
					if (defCollation.equals("0"))
						defCollation = "1";			     
				    
				}
	}


		public String getDefLang() {
			return defLang;
		}

		public void setDefLang(String defLang) {
			this.defLang = defLang;
		}

		public String getDefRegion() {
			return defRegion;
		}

		public void setDefRegion(String defRegion) {
			this.defRegion = defRegion;
		}
		
	
		
		public String getMultiLingual() {
			return multiLingual;
		}

		public void setMultiLingual(String multiLingual) {
			this.multiLingual = multiLingual;
		}

		public String getUnicode() {
			return unicode;
		}

		public void setUnicode(String unicode) {
			this.unicode = unicode;
		}
		
		public String getCatalogList() {
			return catalogList;
		}

		public void setCatalogList(String catalogList) {
			this.catalogList = catalogList;
		}		

		public String getDesignLock() {
			return designLock;
		}

		public void setDesignLock(String designLock) {
			this.designLock = designLock;
		}
				
		public String getIncludeMulti() {
			return includeMulti;
		}

		public void setIncludeMulti(String includeMulti) {
			this.includeMulti = includeMulti;
		}

		public String getMarkParent() {
			return markParent;
		}

		public void setMarkParent(String markParent) {
			this.markParent = markParent;
		}

		public String getNoMarkMod() {
			return noMarkMod;
		}

		public void setNoMarkMod(String noMarkMod) {
			this.noMarkMod = noMarkMod;
		}	
		

		public String getShowOpenDialog() {
			return showOpenDialog;
		}

		public void setShowOpenDialog(String showOpenDialog) {
			this.showOpenDialog = showOpenDialog;
		}

		
		public String getCopyProfile() {
			return copyProfile;
		}

		public void setCopyProfile(String copyProfile) {
			this.copyProfile = copyProfile;
		}

		
		public String getDbMasterTemplate() {
			return dbMasterTemplate;
		}

		public void setDbMasterTemplate(String dbMasterTemplate) {
			this.dbMasterTemplate = dbMasterTemplate;
		}

		public String getInheritDesign() {
			return inheritDesign;
		}

		public void setInheritDesign(String inheritDesign) {
			this.inheritDesign = inheritDesign;
		}
		
		public String getListAdvanced() {
			return listAdvanced;
		}

		public void setListAdvanced(String listAdvanced) {
			this.listAdvanced = listAdvanced;
		}
		
		public String getRefreshAdmin() {
			return refreshAdmin;
		}

		public void setRefreshAdmin(String refreshAdmin) {
			this.refreshAdmin = refreshAdmin;
		}

		
		public String getSingleCopyTemp() {
			return singleCopyTemp;
		}

		public void setSingleCopyTemp(String singleCopyTemp) {
			this.singleCopyTemp = singleCopyTemp;
		}
		
		public String getCategories() {
			return categories;
		}

		public void setCategories(String categories) {
			this.categories = categories;
		}				
				
		public String getInheritTempName() {
			return inheritTempName;
		}

		public void setInheritTempName(String inheritTempName) {
			this.inheritTempName = inheritTempName;
		}

		public String getMasterTempName() {
			return masterTempName;
		}

		public void setMasterTempName(String masterTempName) {
			this.masterTempName = masterTempName;
		}
		
		public String getBuildInfo() {
			return buildInfo;
		}

		public void setBuildInfo(String buildInfo) {
			this.buildInfo = buildInfo;
		}
		
		public String getBuildName() {
			return buildName;
		}

		public void setBuildName(String buildName) {
			this.buildName = buildName;
		}
		
		
		
	
	public NsfPropertyProvider.OptionsList getLanguageMap() {
		return languageMap;
	}
	
	public NsfPropertyProvider.OptionsList getLanguageVariationMap() {
		return languageVariationMap;
	}
	
	public NsfPropertyProvider.OptionsList getCollationMap() {
		return collationMap;
	}
	
	/**
	 * Region codes and labels come from languageVariationMap, whichever of fillOptions or
	 * setLangVarMap set it last; both getters throw if it is still null.
	 */
	public List<String> getRegionCodes() {
		return languageVariationMap.indices;
	}
	
	public List<String> getRegionLabels() {
		return languageVariationMap.labels;
	}	
	
	
	/**
	 * Language codes and labels need languageMap, which only fillOptions sets.
	 */
	public List<String> getLanguageCodes() {
		return languageMap.indices;
	}
	
	public List<String> getLanguageLabels() {
		return languageMap.labels;
	}
	
	/**
	 * The text sort order getters read collationMap, the collation list set by fillOptions.
	 */
	public List<String> getTextSortOrderCodes() {
		return collationMap.indices;
	}
	
	public List<String> getTextSortOrderLabels() {
		return collationMap.labels;
	}
	
	public String getDefCollation() {
		return defCollation;
	}

	public void setDefCollation(String defCollation) {
		this.defCollation = defCollation;
	}

    
	    
}
