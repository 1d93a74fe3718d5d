/*
 * Builds a preference page where the user picks one of three Designer perspectives from a combo
 * box and checks metamodel categories in a checkbox tree, one set of check states per perspective.
 * Each tree item is bound to a NavigatorPreferenceWidget whose preference key joins the current
 * perspective id with the item's category id. idToWidget keeps one widget per key across all
 * perspectives visited. The tree items are shared by every perspective, so switching the combo
 * soft-saves the outgoing perspective's widgets, then walks the tree to create or soft-load the
 * incoming ones, then recomputes the gray marks.
 */
package com.ibm.designer.domino.navigator.api;

import com.ibm.commons.iloader.node.lookups.api.StringLookup;
import com.ibm.commons.swt.SWTLayoutUtils;
import com.ibm.commons.swt.controls.LookupComboBox;
import com.ibm.commons.swt.controls.custom.CustomComposite;
import com.ibm.commons.swt.controls.custom.CustomTree;
import com.ibm.commons.swt.controls.custom.CustomTreeColumn;
import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.ide.resources.metamodel.MetaModelRegistry;
import com.ibm.designer.domino.navigator.DesignerNavResourceComparator;
import com.ibm.designer.domino.navigator.ResourceHandler;
import com.ibm.designer.domino.preferences.DominoPreferenceManager;
import com.ibm.designer.domino.preferences.DominoPreferencePage;
import com.ibm.designer.domino.preferences.IDominoPreferenceEventConstants;
import com.ibm.designer.domino.preferences.PreferenceWidget;
import com.ibm.designer.prj.resources.commons.IMetaModelCategory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTreeViewer;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.swt.widgets.Widget;

public class NavigatorPreferencePage extends DominoPreferencePage {
	private static final MetaModelRegistry 	metaModelRegistry = MetaModelRegistry.getInstance();
	private CheckboxTreeViewer 				cbViewer = null;
	/**
	 * Maps each preference key to its widget. Entries for every perspective visited stay here, so
	 * several widgets can point at the same TreeItem, and only those whose key contains
	 * currentPerspectiveId match what the tree shows.
	 */
	private HashMap<String, NavigatorPreferenceWidget> idToWidget = new HashMap<String, NavigatorPreferenceWidget>();
    /**
     * Perspective whose keys the tree currently displays. It starts as the first combo value and
     * is replaced in the combo listener only after the old perspective's widgets have been
     * soft-saved.
     */
    private String currentPerspectiveId = "com.ibm.designer.domino.perspective";
	private static DominoPreferenceManager prefMgr = DominoPreferenceManager.getInstance();
	
	private class NavigatorPreferenceWidget extends PreferenceWidget {
		public NavigatorPreferenceWidget(Widget w, String id) {
			super(w, id);
		}

		/**
		 * Holds a soft-saved value while this widget's perspective is not shown; null or empty
		 * means the widget reads the tree item directly.
		 */
		private String existingValue = null;
		@Override
		public void load(boolean all) {
			// When loading with all set, widgets of other perspectives are skipped, since their
			// TreeItem is shared with the current perspective's widget and now shows that
			// perspective's state.
			if (all) {
				//only load widgets for the currentPerspectiveID
				if (StringUtil.isNotEmpty(getPreferenceKey()) &&
				    getPreferenceKey().indexOf(currentPerspectiveId)==-1) {
					return;
				}
			}
			super.load(all);
		}
		
		/**
		 * Captures the item's current value before the tree is reused for another perspective;
		 * from then on getWidgetStringValue answers with this value instead of the live tree
		 * state.
		 */
		public void softSave() {
			existingValue = getWidgetStringValue();
		}
		/**
		 * Puts the soft-saved check state back on the shared TreeItem when this perspective is
		 * shown again, then clears it so later reads follow the live item. If nothing was saved,
		 * the item keeps its current state.
		 */
		public void softLoad() {
			if (StringUtil.isNotEmpty(existingValue)) {
				if (widget instanceof TreeItem) {
					((TreeItem)widget).setChecked(isTrue(existingValue));
				}
			}
			existingValue = null;
		}
		/**
		 * Prefers the soft-saved value, so a widget whose perspective is hidden reports its own
		 * setting rather than the check mark another perspective has put on the shared item.
		 */
		protected String getWidgetStringValue() {
			if (StringUtil.isNotEmpty(existingValue)) {
				return existingValue;
			}
			return super.getWidgetStringValue();
		}
	}

	@Override
	protected void createPageContents() {
		createLabel(pageComposite, ResourceHandler.getString("NavigatorPreferencePage.Foreachofthethreeperspectivesprov"));
		
		if (metaModelRegistry != null) {
    		// Two-column grid: the perspective label and combo share the first row, and the tree
    		// spans both columns below them.
    		CustomComposite composite = new CustomComposite(pageComposite, SWT.NONE, "tree.parent.id");
    		composite.setLayout(SWTLayoutUtils.createLayoutNoMarginDefaultSpacing(2));
    		GridData layoutData = SWTLayoutUtils.createGDFill();
    		layoutData.verticalIndent = 10;
    		composite.setLayoutData(layoutData);
    		createLabel(composite, ResourceHandler.getString("NavigatorPreferencePage.Perspective")); //$NON-NLS-1$
    		final LookupComboBox cbPerspectives = new LookupComboBox(composite, SWT.DROP_DOWN|SWT.READ_ONLY, "perspectives.id");
    		// Combo values are perspective ids, and the first one equals the initial
    		// currentPerspectiveId; the labels come from the resource bundle.
    		StringLookup comboLookup = new StringLookup(
    			new String [] {"com.ibm.designer.domino.perspective",
    				"com.ibm.designer.domino.classic.perspective",
    				"com.ibm.designer.domino.xsp.perspective",
    			},
    			new String [] {
    				ResourceHandler.getString("NavigatorPreferencePage.DominoDesigner"),
    				ResourceHandler.getString("NavigatorPreferencePage.ClassicDominoDesigner"),
    				ResourceHandler.getString("NavigatorPreferencePage.XPage"),
    			}
    		);
    		cbPerspectives.setLookup(comboLookup);
    		cbPerspectives.setId("perspectives.id"); //$NON-NLS-1$
    		// Order matters here: widgets are soft-saved while currentPerspectiveId still names
    		// the old perspective, and only then is the id switched and the tree bound to the new
    		// keys.
    		cbPerspectives.addSelectionListener(new SelectionAdapter(){
    			public void widgetSelected(SelectionEvent e) {
    				Collection<NavigatorPreferenceWidget> widgets = idToWidget.values();
    				if (widgets!=null) {
    					for (NavigatorPreferenceWidget widget : widgets) {
    		    			if (StringUtil.isNotEmpty(widget.getPreferenceKey()) &&
    		    				widget.getPreferenceKey().indexOf(currentPerspectiveId)!=-1) {
    		    				widget.softSave();
    	    				}
    	    			}
    				}
    				currentPerspectiveId = cbPerspectives.getValue();

    				// Every item gets the new perspective's widget, created on first visit or
    				// soft-loaded otherwise. Gray marks are cleared first and then recomputed from
    				// the restored check states.
    				TreeItem[] rootItems = cbViewer.getTree().getItems();
                    if (rootItems !=null){
                        for (TreeItem in: rootItems){
                        	recurseTree(in);
                        }
                        cbViewer.setGrayedElements(new Object[0]);
                        setGreyed(rootItems);
                    }
    			}
    		});
    		
    		CustomTree pTree = new CustomTree(composite, SWT.BORDER|SWT.CHECK, "nav.tree.id");
    		layoutData = SWTLayoutUtils.createGDFill();
    		layoutData.horizontalSpan = 2;
    		CustomTreeColumn nameColumn = new CustomTreeColumn(pTree, SWT.NONE, "nav.col.id");
    		nameColumn.setWidthUnit(3);
    		pTree.setLayoutData(layoutData);
    		
    		cbViewer = new CheckboxTreeViewer(pTree);
    		cbViewer.setLabelProvider(new ITableLabelProvider() {
    
    	        // Images are created once per category and reused on later calls; dispose frees
    	        // all of them.
    	        private final HashMap<Object, Image> images = new HashMap<Object, Image>();
    
    	        public void dispose() {
    	        	for (Image image : images.values()) {
    	        		image.dispose();
    	        	}
    	        	images.clear();
    	        }
    
    	        public Image getColumnImage(Object element, int columnIndex) {
    				if (element instanceof IMetaModelCategory) {
    					if (((IMetaModelCategory)element).getImageDescriptor()!=null) {
    						Image image = images.get(element);
    						if (image == null) {
    							image = ((IMetaModelCategory)element).getImageDescriptor().createImage();
    							images.put(element, image);
    						}
    						return image;
    					}
    				}
    				return null;
    			}
    
    	        public void addListener(ILabelProviderListener listener) {}
    
    	        public boolean isLabelProperty(Object element, String property) {
    	        	return (element instanceof IMetaModelCategory);
    	        }
    
    	        public void removeListener(ILabelProviderListener listener) {}
    
    			public String getColumnText(Object element, int columnIndex) {
    				if(element instanceof IMetaModelCategory){
    					return ((IMetaModelCategory)element).getName();
    				}
    				return null;
    			}
    		});
    		cbViewer.setUseHashlookup(true);
    		// Checking or unchecking a category gives its direct children the same state and
    		// clears its own gray mark, then recomputes the immediate parent's state from that
    		// parent's children.
    		cbViewer.addCheckStateListener(new  ICheckStateListener() {
    			public void checkStateChanged(CheckStateChangedEvent event) {
    				Object element = event.getElement();
    				if (element instanceof IMetaModelCategory) {
    					IMetaModelCategory parent = ((IMetaModelCategory)element).getParent();
    					// check children.
    					if (((IMetaModelCategory)element).getChildren() != null)
    					{
    						for (IMetaModelCategory child : ((IMetaModelCategory)element).getChildren())
    						{
    							cbViewer.setChecked(child, event.getChecked());
    						}
    					}
    					cbViewer.setGrayChecked(element, false);
    					cbViewer.setChecked(element, event.getChecked());
    					
    					// Iterate through the children of the parent to determine parent state.
    					// Iterate through children of the parent to handle:
    					// 1) set the parent to gray if some children are checked and some are also unchecked.
    					// 2) set the parent to checked.
    					// 3) set the parent to unchecked.
    					if ( parent != null && parent.getChildren() != null)
    					{
    						IMetaModelCategory[] children = parent.getChildren();
    						// For example, children checked and unchecked make the parent
    						// gray-checked, all checked make it checked, and none checked make it
    						// unchecked. An empty child array leaves both flags false, so the
    						// parent is left as it was.
    						boolean isAtLeastOneChecked = false, isAtLeastOneUnchecked = false;
    						for (IMetaModelCategory child : children)
    						{
    							if (cbViewer.getChecked(child))
    								isAtLeastOneChecked = true;
    							if (!cbViewer.getChecked(child))
    								isAtLeastOneUnchecked = true;
    						}
    						// set the parent to gray if some children are checked and some are also unchecked.
    						if (isAtLeastOneChecked && isAtLeastOneUnchecked)
    							cbViewer.setGrayChecked(parent, true);
    
    						// set the parent to checked.
    						if (isAtLeastOneChecked && !isAtLeastOneUnchecked)
    						{
    							cbViewer.setGrayChecked(parent, false);
    							cbViewer.setChecked(parent, true);
    						}
    						
    						// set the parent to unchecked.
    						if (!isAtLeastOneChecked && isAtLeastOneUnchecked)
    						{
    							cbViewer.setGrayChecked(parent, false);
    							cbViewer.setChecked(parent, false);
    						}
    					}
    				}
    			}
    		});
    		cbViewer.setContentProvider(new ITreeContentProvider() {
                 //inherited
                  public Object[] getChildren(Object parentElement) {
                     if (parentElement instanceof IMetaModelCategory) {
                    	 return ((IMetaModelCategory)parentElement).getChildren();
                     }
                     return null;
                  }
                  //inherited
                  public Object[] getElements(Object inputElement) {
                      // The top-level input is the registry's category array; categories with any
                      // of the three listed ids are left out of the tree.
                      if (inputElement instanceof IMetaModelCategory[]) {
                           IMetaModelCategory[] rootInput = (IMetaModelCategory[])inputElement;
                           ArrayList<IMetaModelCategory> result = new ArrayList<IMetaModelCategory>();
                           for (IMetaModelCategory child : rootInput) {
                               if (!(StringUtil.equals("metamodel.webcontent", child.getID())  ||
                                   StringUtil.equals("com.ibm.designer.domino.ide.metamodel.local", child.getID())  ||
                                    StringUtil.equals("com.ibm.designer.domino.ide.metamodel.metainf", child.getID()))){
                            	   result.add(child);
                               }
                           }
                           return result.toArray(new IMetaModelCategory[0]);
                      }
                      // Any other input yields a single empty-string element, for which the label
                      // provider returns no text and no image.
                      return new String[] {StringUtil.EMPTY_STRING};
                  }
                  //inherited
                  public Object getParent(Object element) {
                	  // Returns null for every element, so the viewer cannot find parents through
                	  // this provider; checkStateChanged walks up with
                	  // IMetaModelCategory.getParent instead.
                	  return null;
                  }
                  //inherited
                  public boolean hasChildren(Object element) {
                      if (element instanceof IMetaModelCategory) {
                          // A non-null child array counts as having children even when it is
                          // empty, so the item still shows an expander.
                          if (((IMetaModelCategory)element).getChildren()!= null){
                              return true;
                        }
                        return false;
                     }
                     return false;
                  }
                  // inherited
                  public void dispose() {}
                  // inherited
                  public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {}
              });
            // Sorts sibling categories by name.
            cbViewer.setComparator(new DesignerNavResourceComparator(DesignerNavResourceComparator.NAME));
    		cbViewer.setInput(metaModelRegistry.getChildren());
    		// Expanding everything makes the viewer create a TreeItem for every category, so
    		// recurseTree can reach nested ones; collapsing afterwards keeps the initial view
    		// compact.
    		cbViewer.expandAll();
    		cbViewer.collapseAll();
    	
    		// Initial binding: widgets for the default perspective are created and loaded for
    		// every item, then gray marks are computed from the loaded states.
    		cbPerspectives.setValue(currentPerspectiveId);
            TreeItem[] rootItems =pTree.getItems();
            if (rootItems !=null){
                for (TreeItem in: rootItems){
                	recurseTree(in);
                }
               setGreyed(rootItems);
            }
		}
	}
	/**
	 * Depth-first walk that binds each TreeItem to the widget keyed by currentPerspectiveId and
	 * the item's category id; items without a category use an empty id.
	 */
	private void recurseTree(TreeItem item) {
		if (item!=null) {
			Object data = item.getData();
			String id = StringUtil.EMPTY_STRING;
			if (data instanceof IMetaModelCategory) {
				id = ((IMetaModelCategory)data).getID();
			}
			
			PreferenceWidget widget = null;
			String key = prefMgr.getNavigatorPerspectiveFilterKey(currentPerspectiveId, id);
			widget = idToWidget.get(key);
			// On first visit for this key, the widget loads its stored value into the item, is
			// registered with the page to be saved and to send a navigator filter refresh event,
			// and is cached. Later visits reuse it and only restore its soft-saved state.
			if (widget==null) {
				widget = new NavigatorPreferenceWidget(item, key);
				widget.load(false);
				widget.setNotify(true, IDominoPreferenceEventConstants.EVENT_NAVIGATOR_FILTER_REFRESH);
				savePreferenceWidget(widget);
				idToWidget.put(key, (NavigatorPreferenceWidget) widget);
			}
			else {
				((NavigatorPreferenceWidget) widget).softLoad();
			}
			
			TreeItem[] items = item.getItems();
            if (items !=null){
                for (TreeItem in: items){
                	recurseTree(in);
                }
            }
				
		}
	}
    /**
     * Returns true when check states differ among items or within any item's subtree. Each item
     * whose children return true is marked gray, and that also makes this level return true, so a
     * mix deep down grays every ancestor. The first item's state is the reference: for unchecked,
     * checked the second differs and true is returned; for checked, checked it returns false. This
     * method only adds gray marks and never removes them.
     */
    private boolean setGreyed(TreeItem[] items) {
        boolean hasDiff = false;
        if (items != null){
            boolean lastTrueVal = false;
            boolean firstTime = true;
           for (TreeItem in:items) {
                TreeItem[] chitems = in.getItems();
                if (chitems !=null && chitems.length > 0 && setGreyed(chitems) ){
                    in.setGrayed(true);
                    hasDiff = true;
                }
                boolean curVal = in.getChecked();
                if (curVal != lastTrueVal){
                    if (firstTime){
                        lastTrueVal = curVal;
                        firstTime = false;
                    }
                    else{
                        hasDiff = true;
                    }
                }
                firstTime = false;
            }
        }
        return hasDiff;
    }
	
}
