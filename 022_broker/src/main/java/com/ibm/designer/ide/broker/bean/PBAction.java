package com.ibm.designer.ide.broker.bean;

import java.util.ArrayList;

/**
 * This is the ValueBean class for the Broker Actions
 * 
 */
public class PBAction {


  /**
   * Name, caption and description stay null until they are set.
   */
  private String name;
 
  private String caption;
  
  private String description;
  private boolean initiallyActive;
  private boolean activeIfMultiple;
  private ArrayList<PBActionParam> inputParams = new ArrayList<PBActionParam>();
  private ArrayList<PBActionParam> outputParams = new ArrayList<PBActionParam>();
  private ArrayList<PBActionParam> constantParams = new ArrayList<PBActionParam>();
  private ArrayList<PBLocaleInfo> title;
 
  public PBAction() {
    title = new ArrayList<PBLocaleInfo>();
  }
  public String getName() {
    return name;
  }
  
  public void setName(String name) {
    this.name = name;
  }
  
  
  public ArrayList<PBLocaleInfo> getTitle() {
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
  
  public ArrayList<PBActionParam> getInputParams() {
    return inputParams;
  }
  
  public ArrayList<PBActionParam> getOutputParams() {
    return outputParams;
  }
  
  public ArrayList<PBActionParam> getConstantParams() {
    return constantParams;
  }
}
