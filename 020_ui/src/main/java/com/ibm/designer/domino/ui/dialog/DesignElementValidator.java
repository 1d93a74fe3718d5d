package com.ibm.designer.domino.ui.dialog;

import com.ibm.commons.iloader.node.validators.IValidator;
import com.ibm.commons.iloader.node.validators.support.Messages;
import com.ibm.designer.domino.ide.resources.util.DesignerStringUtil;

/**
 * Name checker for design elements. Each element type has one shared instance, and the type
 * decides which name rule is applied.
 */
public class DesignElementValidator implements IValidator {
  
  //These constants are used to determine which element type
  private static final int OTHER = 0;
  /**
   * The codes only need to be distinct; their order carries no meaning.
   */
  private static final int COMPONENT = 1;
  private static final int CUSTOM_CONTROL = 2;
  private static final int XML_SCHEMA = 4;
  private static final int SCRIPT_LIBRARY_SERVER = 3;
  private static final int SCRIPT_LIBRARY_CLIENT = 5;
  
  //Shared validator instances, one per element type
  private static final DesignElementValidator VALIDATOR_OTHER = new DesignElementValidator(OTHER);
  private static final DesignElementValidator VALIDATOR_COMPONENT = new DesignElementValidator(COMPONENT);
  private static final DesignElementValidator VALIDATOR_CUSTOM_CONTROL= new DesignElementValidator(CUSTOM_CONTROL);
  private static final DesignElementValidator VALIDATOR_SCRIPT_LIBRARY_SERVER= new DesignElementValidator(SCRIPT_LIBRARY_SERVER);
  private static final DesignElementValidator VALIDATOR_SCRIPT_LIBRARY_CLIENT= new DesignElementValidator(SCRIPT_LIBRARY_CLIENT);
  private static final DesignElementValidator VALIDATOR_XML_SCHEMA= new DesignElementValidator(XML_SCHEMA);
  
  protected int type;

  private DesignElementValidator(int type) {
    this.type = type;
  }
  
  public static DesignElementValidator getComponentValidator() {
    return VALIDATOR_COMPONENT; 
  }
  
  public static DesignElementValidator getCustomControlValidator() {
    return VALIDATOR_CUSTOM_CONTROL; 
  }
    
  public static DesignElementValidator getScriptLibraryValidator(boolean isClient) {
    if(isClient){
      return VALIDATOR_SCRIPT_LIBRARY_CLIENT;
    }else{
      return VALIDATOR_SCRIPT_LIBRARY_SERVER;
    }
   
  }
  
  public static DesignElementValidator getSchemaValidator() {
    return VALIDATOR_XML_SCHEMA;
  }
  
  public static DesignElementValidator getGenericValidator() {
    return VALIDATOR_OTHER; 
  }

  /** Checks the validity of the given String
   * @param s String to check
   * @return <code>true</code> if the String contains characters that normally are allowed 
   * <code>false</code> if invalid character has been found*/
  public boolean isBeingValid(String s) {
    if(type == COMPONENT){
      return DesignerStringUtil.isValidComponentName(s);
    }else if(type == CUSTOM_CONTROL){
      return DesignerStringUtil.isValidXmlName(s);
    }else if(type == SCRIPT_LIBRARY_SERVER){
      return DesignerStringUtil.isValidScriptLibraryName(s,false);
    }else if(type == SCRIPT_LIBRARY_CLIENT){
      return DesignerStringUtil.isValidScriptLibraryName(s,true);
    }else if(type == XML_SCHEMA){
      return DesignerStringUtil.isValidNodeName(s);
    }
    // OTHER and any unlisted type fall back to the file-name rule.
    return DesignerStringUtil.isValidFileName(s);
  }
  
  /**
   * Additional check for the String validity
   */
  public boolean isValid(String name, Messages msgs) {
    // currently no more check is performed
    return true;
  }
}
