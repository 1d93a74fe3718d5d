/*
 * Shared string identifiers, kept as constants on an interface. The first group names metamodel
 * kinds of design elements, data sources and composite application parts. The CAT_ group names
 * category nodes of the resources and composite application trees. Each value is an exact dotted
 * string, so any match against it is a plain string comparison.
 */
package com.ibm.designer.domino.navigator.internal;

public interface MetamodelIds {

    /**
     * FORM is the only ID under the domino ide prefix and the rest use the workplace prefix, so no
     * single prefix covers all of these IDs.
     */
    public static final String FORM = "com.ibm.designer.domino.ide.metamodel.forms";
    public static final String COMPONENT_LAYOUT = "com.ibm.workplace.designer.ide.metamodel.component.layout";
    public static final String COMPONENT_PROPERTIES = "com.ibm.workplace.designer.ide.metamodel.component.properties";
    public static final String COMPONENT_SCRIPT = "com.ibm.workplace.designer.ide.metamodel.component.script";
    public static final String CUSTOM_CONTROL = "com.ibm.workplace.designer.ide.metamodel.cControl";
    public static final String SCRIPTLIB = "com.ibm.workplace.designer.ide.metamodel.scriptLib";
    public static final String IMAGE = "com.ibm.workplace.designer.ide.metamodel.image";
    public static final String CSS = "com.ibm.workplace.designer.ide.metamodel.css";
    public static final String VIEW_QUERY = "com.ibm.workplace.designer.ide.metamodel.dataSource.viewQuery";
    public static final String JDBC = "com.ibm.workplace.designer.ide.metamodel.dataSource.jdbc";
    /**
     * This one ends in query, not viewQuery, so it stays a different string from VIEW_QUERY.
     */
    public static final String RELATIONAL_VIEW_QUERY = "com.ibm.workplace.designer.ide.metamodel.dataSource.query";    
    public static final String DOMINO = "com.ibm.workplace.designer.ide.metamodel.dataSource.domino";
    public static final String WEBSERVICE = "com.ibm.workplace.designer.ide.metamodel.dataSource.webService";
    public static final String XSD_SCHEMA = "com.ibm.workplace.designer.ide.metamodel.dataSource.xsdschema";

    
    public static final String COMPOSITE_APP_PARAMS = "com.ibm.workplace.designer.ide.metamodel.pov";
    /**
     * This holds the same string as COMPONENT_SCRIPT, so a lookup or comparison on this value
     * cannot tell the two constants apart.
     */
    public static final String COMPOSITE_APP_SCRIPT = "com.ibm.workplace.designer.ide.metamodel.component.script";
    public static final String COMPOSITE_APP_PROPS = "com.ibm.workplace.designer.ide.metamodel.broker";
    public static final String ROLES_MODEL = "com.ibm.workplace.designer.ide.metamodel.roles";
    
    public static final String ACTIONS = "com.ibm.workplace.designer.ide.metamodel.actions";
    
     // Resources tree
    public static final String CAT_RESOURCES          = "com.ibm.workplace.designer.category.resources";
    public static final String CAT_DATASOURCEs         = "com.ibm.workplace.designer.category.datasources";
    /**
     * This extends the CAT_DATASOURCEs ID by one more segment, external.
     */
    public static final String CAT_EXTERNAL_DATA_SOURCES  = "com.ibm.workplace.designer.category.datasources.external";    
 
    // Composite Application tree
    public static final String CAT_COMPOSITE_APPS      = "com.ibm.workplace.designer.category.compositeapp";
    public static final String CAT_COMPONENT           = "com.ibm.workplace.designer.category.component";    
    
}
