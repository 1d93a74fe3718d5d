/*
 * Gathers the string names used by the broker builders: XML attribute names, namespace
 * declarations and their URIs, schema element names, portlet action elements and attributes, and
 * the keys of the action model. Every member is a String constant, implicitly public, static and
 * final because it is declared in an interface. Code can therefore implement the interface or name
 * each constant through the interface.
 */
package com.ibm.designer.ide.broker.builders;

public interface IPropertyBrokerConstants {
   
    //XML Attribute names
    public static final String name_attr            = "name";               
    public static final String part_attr            = "part";
    public static final String type_attr            = "type";
    public static final String base_attr            = "base";
    /**
     * This prefix includes its colon, so it joins directly to a local name; soap_prefix,
     * portlet_prefix and the other bare prefixes below leave the colon out.
     */
    public static final String tns_prefix           = "tns:";
    public static final String targetNS_attr        = "targetNamespace";
    public static final String xmlns_attr           = "xmlns";
    public static final String xmlns_prefix         = "xmlns:";
    public static final String xmlns_portlet        = "xmlns:portlet";
    public static final String xmlns_soap           = "xmlns:soap";
    public static final String xmlns_tns            = "xmlns:tns";
    public static final String xmlns_xsi            = "xmlns:xsi";
    public static final String xmlns_xsd            = "xmlns:xsd";
    public static final String xmlns_idt            = "xmlns:idt";
    /**
     * xmlns_xsd_val and xmlns_xsi_val are the XML Schema and schema-instance namespaces, xmlns_val
     * is the WSDL 1.1 namespace and xmlns_soap_val is the WSDL SOAP binding namespace.
     */
    public static final String xmlns_xsd_val        = "http://www.w3.org/2001/XMLSchema";
    public static final String xmlns_xsi_val        = "http://www.w3.org/2001/XMLSchema-instance";
    public static final String xmlns_soap_val       = "http://schemas.xmlsoap.org/wsdl/soap/";
    public static final String xmlns_val            = "http://schemas.xmlsoap.org/wsdl/";
    /**
     * This prefix ends with a slash and xmlns_portlet_val does not, so the two strings are not
     * equal and cannot replace each other in an exact comparison.
     */
    public static final String ibmportal_prefix             = "http://www.ibm.com/wps/c2a/";         
    public static final String xmlns_portlet_val    = "http://www.ibm.com/wps/c2a";
    public static final String xmlns_idt_val	    = "http://www.ibm.com/xmlns/prod/datatype";
    
  
    // XML Element Type names 
    public static final String xsd_schema_attr      = "xsd:schema";      
    public static final String xsd_simple_type      = "xsd:simpleType";
    public static final String xsd_complex_type     = "xsd:complexType";
    public static final String xsd_all              = "xsd:all";
    public static final String xsd_element          = "xsd:element";
    public static final String xsd_restriction      = "xsd:restriction";
    public static final String xsd_string           = "xsd:string";  
    public static final String xsd_anyURI           = "xsd:anyURI";  
    public static final String http_prefix          = "http://";   
    public static final String soap_prefix          = "soap";
    public static final String portlet_prefix       = "portlet";
    public static final String xsi_prefix          = "xsi";
    public static final String xsd_prefix          = "xsd";
    public static final String idt_prefix           = "idt";
    
    
    public static final String email_type           = "emailAddress822";
    public static final String dn_type               = "distinguishedName";
    public static final String mailTo_type           = "mailTo";
    public static final String url_type              = "url";
    
    //portlet:action XML Fields
    public static final String      PORTLETACTION           = "portlet:action";
    public static final String      PORTLETPARAM            = "portlet:param";
    public static final String      PORTLETCONSTS           = "portlet:constant-params"; 
    public static final String      PORTLETCONST            = "portlet:constant-param"; 
    public static final String      CONST_VAL               = "value";  


    //portlet:action attributes
    public static final String	    PORTLETBINDING	    = "portlet:binding";  // this node contains boundTo to request-attribute
    /**
     * Unlike the element names above, these are unqualified. DESCRIPTION has the same value as
     * DESC_STR, and CAPTION the same as CAPTION_EMF, so the two constants in each pair match the
     * same text.
     */
    public static final String      OPERATION               =  "operation"; 
    public static final String      CAPTION                 = "caption";             
    public static final String      DESCRIPTION             = "description";
    public static final String      INPUT                   = "input";
    public static final String      OUTPUT                  = "output";
    /**
     * These strings differ from the model keys INIT_ACTIVE and ACTIVE_MULTIPLE further down, so a
     * lookup with one of them never matches the other.
     */
    public static final String      SELECT_MULTIPLE         = "selectOnMultipleMatch";
    public static final String      STARTUP_ACTIVE          = "activeOnStartup";
    public static final String	    MESSAGE		    = "message";
      //portlet:binding attributes
    public static final String	    STANDARD		    = "standard";
    public static final String      PARTNAME                = "partname";  

    //portlet:param attributes
    public static final String      BOUNDTO                 = "boundTo";           
    public static final String      BOUNDTO_REQUEST         = "request-attribute"; 
    public static final String      CLASS                   = "class";              
    
    /**
     * A fully qualified Java class name, not an XML name.
     */
    public static final String      COMPLEXCLASS            = "java.util.HashMap";  
    //emf model XPath for portlet actions
    public static final String      ACTION_XPATH            = "/com.ibm.designer.wk.actions.model:IActionModel";  
    
    /**
     * INIT_ACTIVE, ACTIVE_MULTIPLE, LOCALE_NODE and the three keys ending in _PARAMS have the same
     * text as the PBAction fields initiallyActive, activeIfMultiple, title, constantParams,
     * inputParams and outputParams.
     */
    public static final String      INIT_ACTIVE             = "initiallyActive";
    public static final String      ACTIVE_MULTIPLE         = "activeIfMultiple";
    public static final String      LOCALE_NODE             = "title"  ;
    public static final String	    LANG_VAL		    = "language";
    public static final String	    TITLE_STR		    = "string";
    public static final String	    DESC_STR		    = "description";
    public static final String      CONST_PARAMS            = "constantParams";
    public static final String      INPUT_PARAMS            = "inputParams";
    public static final String      OUTPUT_PARAMS           = "outputParams";
    /**
     * Lowercase boolean text; String.equals against these is case-sensitive, while
     * Boolean.parseBoolean accepts either value in any case.
     */
    public static final String	    TRUE_STR                = "true";
    public static final String	    FALSE_STR               = "false";
    public static final String      CAPTION_EMF             = "caption";
    public static final String	    PARMNAME		    = "paramName";

}
