/*
 * Collects what one parse produces: a namespace string, lists of properties, actions, types and
 * type namespaces, and the WSDL Definition they came from. The constructor stores the definition
 * and creates every list empty. The lists are then filled through their getters, since no list has
 * a setter and each getter returns the list object itself.
 */
package com.ibm.designer.ide.broker.bean;

import com.ibm.designer.wk.ide.resources.model.IPBNamespace;
import com.ibm.designer.wk.ide.resources.model.IPBProperty;
import com.ibm.designer.wk.ide.resources.model.IPBType;

import java.util.ArrayList;

import javax.wsdl.Definition;

/**
 * Main Object containing all information
 * obtained via parsing
 */
public class PropertyBrokerBean {

  /**
   * Stays null until setNamespace is called, so getNamespace returns null before then.
   */
  private String namespace = null;
  private ArrayList<IPBProperty> properties;
  private ArrayList<PBAction> actions;
  private ArrayList<IPBType> types;
  private ArrayList<IPBNamespace> typeNamespaces;
  private Definition sourceDef;
  
  
  public PropertyBrokerBean(Definition sourceDef) {
    this.sourceDef = sourceDef;
    types = new ArrayList<IPBType>();
    actions = new ArrayList<PBAction>();
    properties = new ArrayList<IPBProperty>();
    typeNamespaces = new ArrayList<IPBNamespace>();
  }
  public String getNamespace() {
    return namespace;
  }

  public void setNamespace(String namespace) {
    this.namespace = namespace;
  }

  public ArrayList<IPBProperty> getProperties() {
    return properties;
  }
  
  
  public ArrayList<PBAction> getActions() {
    return actions;
  }
  
  public ArrayList<IPBType> getTypes() {
    return types;
  }
  
  public ArrayList<IPBNamespace> getTypeNamespaces() {
    return typeNamespaces;
  }
  
  public Definition getSourceDef() {
    return sourceDef;
  }
}
