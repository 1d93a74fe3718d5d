package com.ibm.designer.ide.broker.bean;

import java.util.ArrayList;

import javax.wsdl.Definition;

/**
 * Main Object containing all information
 * obtained via parsing
 */
public class PropertyBrokerBean {

  private String namespace = null;
  private ArrayList<PBProperty> properties;
  private ArrayList<PBAction> actions;
  private ArrayList<PBType> types;
  private ArrayList<PBNamespace> typeNamespaces;
  private Definition sourceDef;
  
  
  /**
   * The four lists start empty and can only be reached through their getters, which return the
   * live lists. The namespace stays null until setNamespace is called.
   */
  public PropertyBrokerBean(Definition sourceDef) {
    this.sourceDef = sourceDef;
    types = new ArrayList<PBType>();
    actions = new ArrayList<PBAction>();
    properties = new ArrayList<PBProperty>();
    typeNamespaces = new ArrayList<PBNamespace>();
  }
  public String getNamespace() {
    return namespace;
  }

  public void setNamespace(String namespace) {
    this.namespace = namespace;
  }

  public ArrayList<PBProperty> getProperties() {
    return properties;
  }
  
  
  public ArrayList<PBAction> getActions() {
    return actions;
  }
  
  public ArrayList<PBType> getTypes() {
    return types;
  }
  
  public ArrayList<PBNamespace> getTypeNamespaces() {
    return typeNamespaces;
  }
  
  public Definition getSourceDef() {
    return sourceDef;
  }
}
