/*
 * Holds one broker action as plain mutable state: its name, caption, description, two activation
 * flags, three parameter lists and a list of locale entries for the title. Scalar values pass
 * through setters. Each list is created once and handed out by reference, so callers fill and edit
 * a list through its getter.
 */
package com.ibm.designer.ide.broker.bean;

import com.ibm.designer.wk.ide.resources.model.IActionParamModel;
import com.ibm.designer.wk.ide.resources.model.IPBLocaleInfo;

import java.util.ArrayList;

/**
 * This is the ValueBean class for the Broker Actions
 * 
 */
public class PBAction {


  private String name;
 
  private String caption;
  
  private String description;
  private boolean initiallyActive;
  private boolean activeIfMultiple;
  /**
   * The parameter lists have no setters, and each getter returns this same list object, so a
   * change made by one caller is seen by every later reader of the bean.
   */
  private ArrayList<IActionParamModel> inputParams = new ArrayList<IActionParamModel>();
  private ArrayList<IActionParamModel> outputParams = new ArrayList<IActionParamModel>();
  private ArrayList<IActionParamModel> constantParams = new ArrayList<IActionParamModel>();
  private ArrayList<IPBLocaleInfo> title;
 
  public PBAction() {
    // Set here rather than at the declaration, with the same effect: title is never null after
    // construction.
    title = new ArrayList<IPBLocaleInfo>();
  }
  public String getName() {
    return name;
  }
  
  public void setName(String name) {
    this.name = name;
  }
  
  
  public ArrayList<IPBLocaleInfo> getTitle() {
    return title;
  }
  
  public String getCaption() {
    return caption;
  }
  
  public void setCaption(String caption) {
    this.caption = caption;
  }
  
  public String getDescription() {
    return description;
  }
  
  public void setDescription(String description) {
    this.description = description;
  }
  
  public boolean isInitiallyActive() {
    return initiallyActive;
  }
  
  public void setInitiallyActive(boolean initiallyActive) {
    this.initiallyActive = initiallyActive;
  }
  
  public boolean isActiveIfMultiple() {
    return activeIfMultiple;
  }
  
  public void setActiveIfMultiple(boolean activeIfMultiple) {
    this.activeIfMultiple = activeIfMultiple;
  }
  
  public ArrayList<IActionParamModel> getInputParams() {
    return inputParams;
  }
  
  public ArrayList<IActionParamModel> getOutputParams() {
    return outputParams;
  }
  
  public ArrayList<IActionParamModel> getConstantParams() {
    return constantParams;
  }
}
