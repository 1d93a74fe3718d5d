package com.ibm.designer.domino.dataview.views.api;

import com.ibm.commons.xsd.SchemaTreeContent.Node;
import com.ibm.designer.domino.scripting.api.IScriptData.PublishedObject;

import org.w3c.dom.Element;

/**
 * Class representing all of selected items in the control picker
 * <p>
 * This interface contains details about all the selected nodes in the picker.
 * {@link #getDropData()} and {@link #setDropData(Node[])} return
 * and set all of the items selected in the picker respectively
 * </p>
 * 
 *
 */
public interface IDesignerDataNode {
    /**
     * Set the dropped items
     * @param selectedNodes {@link Node}s representing all of the 
     * selected items from the picker
     */
    public void setDropData(Node[] selectedNodes);
    
    /**
     * Get the dropped items
     * @return an array of {@link Node}s selected in the picker
     * if there are no items, will return null
     */
    public Node[] getDropData();
    
    /**
     * Get the binding type.
     * @return property type to for the selected elements - "compositeData", "value" etc
     */
    public String getBindingType();
    
    /** Set the {@link PublishedObject} associated with {@link #getVar()}
     * @param obj {@link PublishedObject} associated with {@link #getVar()}
     */
    public void setPublishedObject(PublishedObject obj);
    
    /** 
     * Get the {@link PublishedObject} associated with {@link #setVar(String)}
     */
    public PublishedObject getPublishedObject();
    
    /**
     * set the page variable corresponding to the page datasource node attached to the page/body 
     * to which the data is dropped
     * @param var name of the page variable corresponding to the page data source node
     */
    public void setVar(String var);
    
    /**
     * Get the name of the page variable set using {@link #setVar(String)}
     */
    public String getVar();
    
    /**
     * Set the element associated with the the page
     * @param element the root element associated with the page 
     */
    public void setPageDataNode(Element element);
    
    /**
     * Get the element associated with the the page that was set using {@link #setPageDataNode(Element)}
     */
    public Element getPageDataNode();
    
    /**
     * Set whether to use the backend dialog
     * @param enabled use backend dialog or not
     */
    public void setDialogEnabled(boolean enabled);
    
    /**
     * Returns "true" if the backend dialog is set
     * @return "true" if the backend dialog is set
     */
    public boolean isDialogEnabled();
    
    /**
     * In the SchemaTreeContent, different nodes treetypes are suppose to be set to differentiate
     * between values that are put in and are not the compositeData bindings
     * @return the tree type of the mixin
     */
    public int getTreeType();
}
