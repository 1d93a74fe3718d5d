package com.ibm.designer.domino.dataview.views.dlg;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.dataview.views.api.NodeInfoStore;

import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * LabelProvider implementation for the records displayed in the tree
 * control in the picker
 * 
 * <p>
 * This represents a mapping from the {@link NodeInfoStore} to the display name
 * for it in the input and control columns
 * </p>
 * <p>
 * Due to heirarchical nature of the records contained in the tree, the mapping
 * from a specific column number to the corresponding display name needs to be made here - 
 * in case of the SWT TreeViewer controls, this mapping has to be associated with the
 * view from which it can determine that there are heirarchy levels
 * </p>
 * 
 *
 */
public class NodeTreeLabelProvider implements ITableLabelProvider {

    /**
     * These indices must match the order of the tree's columns.
     */
    private static final int LABEL_COL = 0;
    
    private static final int CONTROL_COL = 1;

    /**
     * Whether the view or table data source is selected
     */
    private boolean isViewDataSource = false;   
    
    /**
     * Constructor
     * @param isDataSourceView whether the view or table data source is selected
     */
    public NodeTreeLabelProvider(boolean isDataSourceView) {
        this.isViewDataSource = isDataSourceView;
    }
    
    
    /** Adds the listener to the list of listeners: does nothing currently
     * @param listener the listener to be added
     */
    public void addListener(ILabelProviderListener listener) {
        
    }

    /** Disposes out of listeners and any resources - does nothing
     */
    public void dispose() {
        
    }

    /**
     * No images are provided for the columns. Currently not implemented
     */
    public Image getColumnImage(Object element, int columnIndex) {
        return null;
    }

    /**
     * Returns the mapping of the {@link NodeInfoStore} from element to the column text that we want to display
     * @param element
     * @param columnIndex
     */
    public String getColumnText(Object element, int columnIndex) {

        String columnText = ""; //$NON-NLS-1$

        if (element instanceof NodeInfoStore) {
            NodeInfoStore nodeInfo = (NodeInfoStore) element;

            // The label for the leaf nodes
            if (columnIndex == LABEL_COL) {
                //If there are no children, the label gets added
                if(nodeInfo.getTreeNode().getChildCount() == 0)
                    columnText = nodeInfo.getNodeName();
            }
            else if (columnIndex == CONTROL_COL) {
                String tagVisName = nodeInfo.getTagVisualName();
                // An explicit visual name wins. The defaults below apply only when it is null or
                // empty.
                if (!StringUtil.isEmpty(tagVisName)){
                    columnText = tagVisName;
                }else{
                    // Defaults are table or edit box for table sources and view panel or view
                    // column for view sources, chosen by whether the node has children. They are
                    // only displayed, never stored, so the NodeInfoStore tag name is left
                    // untouched.
                    if (!this.isViewDataSource){
                        // If there are children, add tags
                        if(nodeInfo.getTreeNode().getChildCount() > 0){
                            columnText = DataPaletteControlLabels.TABLE_NAME;
                        }
                        else{
                            //The leaf node for table data sources
                            columnText = DataPaletteControlLabels.EDIT_BOX_NAME;
                        }
                    }else{
                        //view data source
                        if(nodeInfo.getTreeNode().getChildCount() > 0){
                            columnText = DataPaletteControlLabels.VIEW_PANEL_NAME;
                        }
                        else{
                            //The leaf node for view data sources
                            columnText = DataPaletteControlLabels.VIEW_COLUMN_NAME;
                        }
                    }
                }
            }
        }
        return columnText;
    }

    /** No property affects the labels, so this always returns "false"
     * @param element
     * @param property
     */
    public boolean isLabelProperty(Object element, String property) {
        // Because this is false, label updates rely on a full refresh, such as the one in
        // NodeCellModifier.modify.
        return false;
    }

    /** Removes listener from the list of listeners: does nothing currently
     * @param listener The listener to be removed
     */
    public void removeListener(ILabelProviderListener listener) {
        
    }
    
    
}
