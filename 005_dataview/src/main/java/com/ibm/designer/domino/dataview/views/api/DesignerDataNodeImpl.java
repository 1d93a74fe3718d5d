/*
 * Holds the state of one drop from the picker as a mutable bean: the selected tree nodes, the page
 * data source element, its page variable and published object, a binding type, a tree type and a
 * dialog flag. Each getter returns what the matching setter last stored, with no copying or
 * checks. Only the dialog flag gets a non-null default, read from a preference at construction.
 */
package com.ibm.designer.domino.dataview.views.api;

import com.ibm.commons.util.StringUtil;
import com.ibm.commons.xsd.SchemaTreeContent.Node;
import com.ibm.designer.domino.preferences.DominoPreferenceManager;
import com.ibm.designer.domino.scripting.api.IScriptData.PublishedObject;

import org.w3c.dom.Element;

/**
 * Represents the contents of multiple selection from the picker
 * 
 *
 */
public class DesignerDataNodeImpl implements IDesignerDataNode{
	
    private String _bindingType;
    private Element _element;
    private Node[] _nodesFromTree;
    private PublishedObject _publishedObj;
    private String _var;
    private boolean _dlgEnabled;
    
    /**
     * Starts at 0; only setTreeType changes it.
     */
    private int _treeType;
    
    public DesignerDataNodeImpl() {
    	_bindingType=null;
        _treeType=0;
        _element=null;
        _nodesFromTree=null;
        _publishedObj=null;
        _var=null;
        // Reads the preference with false as the fallback, and isTrueValue turns it into a
        // boolean; setDialogEnabled can override it later.
        _dlgEnabled=StringUtil.isTrueValue(DominoPreferenceManager.getInstance().
                getValue("domino.prefs.keys.data.palette.show.dlg", false)); //$NON-NLS-1$
    }
    
    public DesignerDataNodeImpl(Node[] selectedNodes){
    	// Calling this() first runs the preference lookup and the null defaults, then stores the
    	// selection.
    	this();
        _nodesFromTree=selectedNodes;
    }


	/**{@inheritDoc}*/
    public String getBindingType() {
        return _bindingType;
    }

	/**{@inheritDoc}*/
    public Node[] getDropData() {
        // Returns the stored array itself, so later changes to it show through; null until set.
        return _nodesFromTree;
    }

	/**{@inheritDoc}*/
    public Element getPageDataNode() {
        return _element;
    }

	/**{@inheritDoc}*/
    public PublishedObject getPublishedObject() {
        return _publishedObj;
    }

	/**{@inheritDoc}*/
    public String getVar() {
        return _var;
    }

	/**{@inheritDoc}*/
    public boolean isDialogEnabled() {
    	return _dlgEnabled;
    }

    /**
     * Sets the binding type
     * @param bindingType the binding type
     */
    public void setBindingTye(String bindingType) {
        // Binding type is only set here, since IDesignerDataNode declares a getter but no setter
        // for it.
        _bindingType=bindingType;
    }
    
    /**{@inheritDoc}*/
    public void setDialogEnabled(boolean isDialogEnabled) {
    	_dlgEnabled=isDialogEnabled;
    }

	/**{@inheritDoc}*/
    public void setDropData(Node[] nodes) {
        _nodesFromTree=nodes;
    }

	/**{@inheritDoc}*/
    public void setPageDataNode(Element source) {
        _element=source;
    }

	/**{@inheritDoc}*/
    public void setPublishedObject(PublishedObject obj) {
        _publishedObj=obj;
    }

	/**{@inheritDoc}*/
    public void setVar(String v) {
        _var=v;
    }
    
    public void setTreeType(int type){
    	_treeType=type;
    }
    public int getTreeType(){
    	return _treeType;
    }
}
