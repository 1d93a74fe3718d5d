package com.ibm.designer.domino.dataview.views.api;

import com.ibm.commons.xsd.SchemaTreeContent.Node;
import com.ibm.designer.domino.dataview.ControlPickerContributorInfo;
import com.ibm.designer.domino.dataview.DataPaletteContributorRegistry;
import com.ibm.designer.domino.dataview.views.dlg.DataPaletteControlLabels;
import com.ibm.designer.domino.xsp.utils.FormModelUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Class used for storing information about a single selected item(one row) from the picker
 * <p>
 * Sample values that are stored and returned are: {@link #getTagName()}, {@link #getAttrToBindTo()},
 * {@link #getNodeName()}, etc.
 * </p>
 * <p>
 * This class can also be used by contributors for specifying the tag name, attrToBindTo that is 
 * to be used for a particular node.
 * 
 *
 */
public class NodeInfoStore {

    private String _nodeName;
    
    private String _tagName;
    
    private String _tagVisualName;
    
    private String _attrToBindTo = "value"; //$NON-NLS-1$
    
    private Node _treeNode;
    
    private boolean _selected;
    
    /**
     * These maps are keyed by the contributed display name and stay null when the registry has no
     * contributions, so every lookup checks for null first. A later contribution with the same
     * display name replaces an earlier one.
     */
    private static HashMap<String, ControlPickerContributorInfo> _contributedEditControls = null;
    
    private static HashMap<String, ControlPickerContributorInfo> _contributedPanelControls = null;
    
    //Initialize the hashmaps to contain the information about the contributed controls
    static{
    	// This runs once, when the class is loaded, so contributions registered after that are
    	// never seen here.
    	ArrayList<ControlPickerContributorInfo> contributedEditTags = DataPaletteContributorRegistry.getContributedEditTags();
    	if((contributedEditTags!=null) && !contributedEditTags.isEmpty()){
    		_contributedEditControls = new HashMap<String, ControlPickerContributorInfo>();
    		for(ControlPickerContributorInfo info : contributedEditTags){
    			_contributedEditControls.put(info.getDisplayName(),info);
    		}
    	}
    	
    	ArrayList<ControlPickerContributorInfo> contributedPanelTags = DataPaletteContributorRegistry.getContributedPanelTags();
    	if((contributedPanelTags!=null) && !contributedPanelTags.isEmpty()){
    		_contributedPanelControls = new HashMap<String, ControlPickerContributorInfo>();
    		for(ControlPickerContributorInfo info : contributedPanelTags){
    			_contributedPanelControls.put(info.getDisplayName(),info);
    		}
    	}
    }
    
    /**
     * Constructor
     * @param node {@link Node} representing the selected item from the picker
     * @param label label of the selected item from the picker
     * @param tagName tag name of the control for the selected item from the picker
     * @param tagVisualName label name of the control for the selected item from the picker
     * @param attrToBindTo attribute to bind for the selected item from the picker
     * @param isSelected whether or not the item is selected
     */
    public NodeInfoStore(Node node,String label,String tagName,String tagVisualName, String attrToBindTo, boolean isSelected){
    	_treeNode=node;
        _nodeName=label;
        _tagName=tagName;
        // A null argument keeps the default "value". setAttrToBindTo applies no such default and
        // stores null as given.
        _attrToBindTo=attrToBindTo!=null ? attrToBindTo : _attrToBindTo; 
        _selected=isSelected;
        // The label is assigned directly, bypassing setTagVisualName, so no tag name is derived
        // here and the tagName argument is used as given.
        _tagVisualName = tagVisualName;
    }

    /**
     * Returns the attribute to bind to when inserting the control
     * @return the attribute that should be bound to for this item
     */
    public String getAttrToBindTo() {
        return _attrToBindTo;
    }

    /**
     * Returns the name of the node as displayed in the Node View of the Control Picker
     * @return the name of the node
     */
    public String getNodeName() {
        return _nodeName;
    }

    /**
     * Returns the tag name that will be used when creating a syntactically correct fragment encompasing
     * this node
     * @return the name of the XPage tag that is used to create a syntactically correct fragment containing this node
     */
    public String getTagName() {
        return _tagName;
    }

    /**
     * Returns the tag name visual label that is displayed in the picker
     * @return the name of the visual label that represents this node
     */
    public final String getTagVisualName() {
		return _tagVisualName;
	}

	/**
     * Returns the {@link Node} that is represented in the tree viewer of picker
     * @return the node that is represented in the tree viewer of picker
     */
    public Node getTreeNode() {
        return _treeNode;
    }

    /**
     * Checks whether the node represented in the picker is selected
     * @return true if the node from the picker is checked false otherwise
     */
    public boolean isSelected() {
        return _selected;
    }

    /**
     * Sets the attribute that should be bound to for the node represented in the picker
     * @param bindAttr
     */
    public final void setAttrToBindTo(String bindAttr) {
        _attrToBindTo = bindAttr;
    }

    /**
     * Sets the name of the node as displayed in the Node View of the Control Picker table
     * @param _nodeName the value for the name of the node
     */
    public final void setNodeName(String _nodeName) {
        this._nodeName = _nodeName;
    }

    /**
     * Sets whether the given node is selected
     * @param _selected set true to indicate a selected node and false otherwise
     */
    public final void setSelected(boolean _selected) {
        this._selected = _selected;
    }

    /**
     * Sets the value for the tag name
     * @param _tagName the value for the _tagName
     */
    public final void setTagName(String _tagName) {
        this._tagName = _tagName;
    }

    /**
     * Sets the value for the label that will be displayed in the picker
     * @param tagName the label that will be displayed in the picker
     */
	public final void setTagVisualName(String tagName) {
        // Setting the visual label also rewrites the tag name. Built-in labels map to the
        // namespace URI + ":" + a fixed tag; for example, EDIT_BOX_NAME gives uri + ":inputText".
        _tagVisualName = tagName;
        
    	// The URI is fetched even when a contributed control matches, although that branch uses
    	// the contributor's own URI instead.
    	String namespaceUri = FormModelUtil.getNamespaceUri();
        // The labels are localized resource strings, so matching is against the current locale's
        // text, not fixed identifiers.
        if(DataPaletteControlLabels.TABLE_NAME.equals(tagName))
			this.setTagName(namespaceUri + DataPaletteControlLabels.COLON + "table");
		else
			if(DataPaletteControlLabels.PANEL_NAME.equals(tagName))
				this.setTagName(namespaceUri + DataPaletteControlLabels.COLON + "panel");
			else
				if(DataPaletteControlLabels.EDIT_BOX_NAME.equals(tagName))
					this.setTagName(namespaceUri + DataPaletteControlLabels.COLON + "inputText");
				else
					if(DataPaletteControlLabels.TEXT_AREA_NAME.equals(tagName))
						this.setTagName(namespaceUri + DataPaletteControlLabels.COLON + "inputTextarea");
					else
						if(DataPaletteControlLabels.RICH_TEXT_NAME.equals(tagName))
							this.setTagName(namespaceUri + DataPaletteControlLabels.COLON + "inputRichText");
						else
							if(DataPaletteControlLabels.COMPUTED_FIELD_NAME.equals(tagName))
								this.setTagName(namespaceUri + DataPaletteControlLabels.COLON + "text");
							else
								if(DataPaletteControlLabels.LIST_BOX_NAME.equals(tagName))
									this.setTagName(namespaceUri + DataPaletteControlLabels.COLON + "listBox");
								else
									if(DataPaletteControlLabels.COMBO_BOX_NAME.equals(tagName))
										this.setTagName(namespaceUri + DataPaletteControlLabels.COLON + "comboBox");
									else
										if(DataPaletteControlLabels.DATE_TIME_NAME.equals(tagName))
											this.setTagName(namespaceUri + DataPaletteControlLabels.COLON + "dateTimeHelper");
										else
											if(DataPaletteControlLabels.VIEW_PANEL_NAME.equals(tagName))
												this.setTagName(namespaceUri + DataPaletteControlLabels.COLON + "viewPanel");
											else
												if(DataPaletteControlLabels.VIEW_COLUMN_NAME.equals(tagName))
													this.setTagName(namespaceUri + DataPaletteControlLabels.COLON + "viewColumn");
												else{
													// Built-in labels are checked first, so a
													// contribution whose display name equals a built-in
													// label never takes effect. Edit contributions win
													// over panel contributions with the same name.
													if(_contributedEditControls!=null && _contributedEditControls.containsKey(tagName)){
														ControlPickerContributorInfo info = _contributedEditControls.get(tagName);
														this.setTagName(info.getUri()+DataPaletteControlLabels.COLON+info.getTagName());
													}else
														if(_contributedPanelControls!=null && _contributedPanelControls.containsKey(tagName)){
															ControlPickerContributorInfo info = _contributedPanelControls.get(tagName);
															this.setTagName(info.getUri()+DataPaletteControlLabels.COLON+info.getTagName());
														}
												}
    }
}
