package com.ibm.designer.domino.constants;

/**
 * enumeration values for the different activities enabled for design elements on
 * the domino designer perspective, each paired with its meta model id
 *
 */
public enum DesignElementActivityEnum {

	/**
	 * Arguments are (metaModelId, activityId). Several entries, such as APPS, COMPONENTS, DAVS and
	 * JAVACLASS, use strings that differ from the constant name and from each other, so neither id
	 * can be built from the name.
	 */
	ACTIONS     ("metamodel.sharedactions",      "filter.actions"),
	AGENTS      ("metamodel.agents",             "filter.agents"),
	APPLETS     ("metamodel.applets",            "filter.applets"),
	APPS        ("metamodel.compositeapplications", "filter.applications"),
	COLUMS      ("metamodel.columns",            "filter.columns"),
	COMPONENTS  ("metamodel.iwidgets",           "filter.components"),
	CUSTOMCONTROLS("metamodel.customcontrols",  "filter.customcontrols"),
	DATACONNS   ("metamodel.dataconnections",    "filter.dataconns"),
	DAVS        ("metamodel.db2accessviews",      "filter.davs"),
	FIELDS      ("metamodel.fields",             "filter.fields"),
	FILES       ("metamodel.files",              "filter.files"),
	FOLDERS     ("metamodel.folders",            "filter.folders"),
	FORMS       ("metamodel.forms",              "filter.forms"),
	FRAMESET    ("metamodel.framesets",          "filter.framesets"),
	IMAGES      ("metamodel.images",             "filter.images"),
	JAVACLASS   ("metamodel.javafile",           "filter.javafile"),
	JAVAJARS    ("metamodel.javajar",            "filter.javajars"),
	NAVIGATORS  ("metamodel.navigators",         "filter.navigators"),
	OUTLINES    ("metamodel.outlines",           "filter.outlines"),
	PAGES       ("metamodel.pages",              "filter.pages"),
	SCRIPTLIB   ("metamodel.scriptlibraries",    "filter.scriptlibraries"),
	STYLESHEETS ("metamodel.stylesheets",        "filter.stylesheets"),
	SUBFORMS    ("metamodel.subforms",           "filter.subforms"),
	THEMES      ("metamodel.themes",             "filter.themes"),
	VIEWS       ("metamodel.views",              "filter.views"),
	WIRINGPROPERTIES("metamodel.wiringproperties","filter.wiringprops"),
	WSCONSUMERS ("metamodel.webserviceconsumers","filter.wsconsumers"),
	WSPROVIDERS ("metamodel.webserviceproviders","filter.wsproviders"),
	XPAGES      ("metamodel.xpages",             "filter.xpages");

	private final String metaModelId;
	private final String activityId;

	/**
	 * Construct an enumeration instance with the meta model and activity ids.
	 *
	 */

	private DesignElementActivityEnum(String metaModel, String activity) {
	   // Both fields are final and set only here, so each constant keeps its pair for the life of
	   // the class.
	   metaModelId = metaModel;
	   activityId = activity;
	}

	/**
	 * Gets the activity Id that describes the Design element.
	 */

	public String getActivity() {
		// Never null, since every constant passes a string literal.
		return activityId;
	}

	/**
	 * Gets the meta model Id that describes the Design element.
	 */

	public String getMetaModel() {
		// Never null, since every constant passes a string literal.
		return metaModelId;
	}

}
