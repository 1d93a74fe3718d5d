package com.ibm.designer.domino.dataview.views.dlg;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.dataview.views.api.NodeInfoStore;

import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.TreeItem;

/**
 * Cell modifier used for providing value/label provider for cell editors 
 * <p>The value and label providers provide the mapping for the labels and
 * values for the control column
 * </p>
 *
 */
public class NodeCellModifier implements ICellModifier {

    /**
     * The viewer may be null, in which case modify skips the refresh.
     */
    private TreeViewer viewer = null;
    private boolean isViewDataSource = false;
    
    public NodeCellModifier(TreeViewer nodeTreeViewer, boolean isDataSourceView) {
        viewer = nodeTreeViewer;
        this.isViewDataSource = isDataSourceView;
    }
    
    /**
     * Invoked every time when the cells in the tree were clicked
     * @param element the element for which it is requested if 
     * the cells can be modified
     * @param property Column property being requested
     */
    public boolean canModify(Object element, String property) {
        //Any cell in the table can be modified
        return true;
    }

    /**
     * Invoked whenever the a cell is requested from the tree viewer
     * <p>This function has a mapping of the integer values for response
     * for the "control" property</p>
     * The table view identifer has a list of corresponding controls and this would be
     * mapped by getting the nth control from this list and calling 
     * {@link NodeInfoStore#setTagVisualName(String)} with the appropriate value
     * from the list
     * @param element object on which the cellmodifier should be invoked
     * 
     * @param property Name of the property that is being requested
     */
    public Object getValue(Object element, String property) {
        // Unknown properties and elements that are not NodeInfoStore give an empty string.
        Object returnVal = ""; //$NON-NLS-1$


        if (element instanceof NodeInfoStore) {
            NodeInfoStore nodeInfoStore = (NodeInfoStore) element;

            if (StringUtil.equals(property, "label")) { //$NON-NLS-1$
                returnVal = nodeInfoStore.getNodeName();
            }
            else if (StringUtil.equals(property, "control")) { //$NON-NLS-1$
                String controlName = nodeInfoStore.getTagVisualName();
                // Null marks "not found" for the loop below.
                returnVal = null;
                // This must pick the same list as modify does, so that an index maps back to the
                // same label.
                String[] tagNames = isViewDataSource ? DataPaletteControlLabels.VIEW_CONTROLS : DataPaletteControlLabels.EDIT_CONTROLS;
                
                for (int i = 0; i < tagNames.length; i++) {
                    if (StringUtil.equals(controlName, tagNames[i])) {
                        returnVal = i;
                        break;
                    }
                }
                // A null or unlisted label maps to index 0, the first entry, e.g. the edit box for
                // table sources. This includes the Table and View parent labels, which are in
                // neither list.
                if(returnVal == null)
                	returnVal = 0;
            }
        }
        return returnVal;
    }

    /**
     * Whenever a new selection of a cell is made, this function is invoked.
     * This function would be invoked by the default editor that is used.
     */
    public void modify(Object element, String property, Object value) {
        // The editor may pass the TreeItem rather than the model element, so it is unwrapped to
        // its data.
        if(element instanceof TreeItem){
            TreeItem treeItem = (TreeItem)element;
            element = treeItem.getData();
        }
        if (element instanceof NodeInfoStore) {
            NodeInfoStore nodeInfoStore = (NodeInfoStore) element;

            if (StringUtil.equals(property, "label")) { //$NON-NLS-1$
                nodeInfoStore.setNodeName((String) value);
            }
            if (StringUtil.equals(property, "control")) { //$NON-NLS-1$
                if(value instanceof Integer){
                	
                    String[] tagNames = isViewDataSource ? DataPaletteControlLabels.VIEW_CONTROLS : DataPaletteControlLabels.EDIT_CONTROLS;
                    
                    int selection = ((Integer)value).intValue();
                    // Indexes at or past the end of the list are ignored and leave the node
                    // unchanged.
                    if(selection < tagNames.length){
                        String controlName = tagNames[selection];
                        // Going through setTagVisualName also updates the tag name to match the
                        // chosen control.
                        nodeInfoStore.setTagVisualName(controlName);    
                    }
                }
            }
            
            // The tree is refreshed after any edit to a NodeInfoStore, even when nothing changed,
            // because isLabelProperty always returns false.
            if (viewer != null)
                viewer.refresh(true);
        }
    }

}
