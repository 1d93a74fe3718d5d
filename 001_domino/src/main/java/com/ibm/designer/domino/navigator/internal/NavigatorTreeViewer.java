package com.ibm.designer.domino.navigator.internal;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.ide.resources.DominoResourcesPlugin;
import com.ibm.designer.domino.navigator.ComponentBookmark;
import com.ibm.designer.prj.resources.commons.IMetaModelCategory;

import java.util.ArrayList;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jdt.ui.ProblemsLabelDecorator;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.IBaseLabelProvider;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.LabelProviderChangedEvent;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.events.TreeEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.ScrollBar;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.swt.widgets.Widget;

/**
 * NavigatorTreeViewer is a JFace TreeViewer subclass used by
 * the Navigator Plugin
 * 
 * 
 */
public class NavigatorTreeViewer extends TreeViewer {

    /**
     * Stays null unless the Tree/bookmark constructor was used; the selection and header code
     * checks for that.
     */
    private ComponentBookmark _bookmark = null;

    /**
     * Constructs a new TreeViewer
     */
    public NavigatorTreeViewer(Composite parent) {
        super(parent);
        init();
    }

    /**
     * Constructs a new NavigatorTreeViewer
     * 
     * @param parent
     *            - the tree control to use as the contents of the viewer
     * @param bm
     *            - the component bookmark parent of the tree
     */
    public NavigatorTreeViewer(Tree parent, ComponentBookmark bm) {
        super(parent);
        // The scroll and paint listeners below dereference the bookmark, so it is required here.
        Assert.isNotNull(bm);
        init();

        _bookmark = bm;
        // In high-contrast mode the tree keeps its default font.
        if (!_bookmark.isHighContrast()) {
            getTree().setFont(JFaceResources.getDialogFont());
        }
        // listen for scrollbar events so we can redraw the highlight
        getTree().getVerticalBar().addSelectionListener(new SelectionListener() {
            public void widgetDefaultSelected(SelectionEvent e) {
            }

            public void widgetSelected(SelectionEvent e) {
                // Other scroll details, such as ARROW_UP and PAGE_UP, cause no redraw.
                switch (e.detail) {
                case SWT.DRAG:
                    NavigatorTreeViewer.this.getTree().redraw();
                    break;
                case SWT.ARROW_DOWN: {
                    // redraw to mark the last visible item on page
                    Rectangle rc = NavigatorTreeViewer.this.getTree().getClientArea();
                    int highlightHeight = NavigatorTreeViewer.this.getTree().getItemHeight();
                    // only need to redraw the last 2 rows that were affected by the scroll
                    NavigatorTreeViewer.this.getTree().redraw(rc.x, rc.height - (highlightHeight * 2), rc.width, highlightHeight * 2, false);
                }
                    break;
                case SWT.PAGE_DOWN:
                    NavigatorTreeViewer.this.getTree().redraw();
                    break;
                }
            }
        });

        // listen for paint events so that we can apply a pending size adjustment
        // and mark the last visible item on page
        getTree().addPaintListener(new PaintListener() {
            public void paintControl(PaintEvent e) {
                // The resize is deferred to paint time. updateTreeViewSize only sets the flag and
                // asks for a redraw.
                if (adjustViewerSizeRequest) {
                    adjustViewerSize();
                }
                // draw a line along the bottom of the client area
                Rectangle rc = NavigatorTreeViewer.this.getTree().getClientArea();
                e.gc.setForeground(getLineColor());
                // The line sits on the last pixel row inside the client area (y + height - 1).
                e.gc.drawLine(rc.x, rc.y+rc.height - 1, rc.x + rc.width, rc.y + rc.height - 1);
            }

            private Color getLineColor() {
                return NavigatorTreeViewer.this._bookmark.getDDViewer().getNavColor("headTL");
            }

        });
    }

    /**
     * Constructs a new NavigatorTreeViewer
     * 
     * @param parent
     *            - the parent composite of the Tree control
     * @param style
     *            - the style of Tree
     */
    public NavigatorTreeViewer(Composite parent, int style) {
        super(parent, style);
        init();
    }

    /**
     * Every constructor calls this, so every instance matches categories by ID.
     */
    private void init() {
        // Set my own IElementComparer
        setComparer(new NavigatorTreeRefreshComparer());
    }

    /**
     * Refreshes the viewer and updates the tree size.
     */
    public void refresh() {
        // A refresh after the tree is disposed does nothing.
        if(getTree().isDisposed()) {
        	return;
        }
        super.refresh();
        // expandItem ignores its arguments and only requests a size update.
        expandItem(null, false);
    }

    protected void setExpanded(Item node, boolean state) {
        super.setExpanded(node, state);
        // Collapsing through this path requests no resize, but handleTreeCollapse does.
        if (state) // only update the size when expanding
            expandItem((TreeItem) node, state);
        getTree().redraw();
    }

    protected void handleTreeExpand(TreeEvent event) {
        super.handleTreeExpand(event);
        expandItem((TreeItem) event.item, true);
        getTree().redraw();
    }

    protected void handleTreeCollapse(TreeEvent event) {
        super.handleTreeCollapse(event);
        expandItem((TreeItem) event.item, false);
        getTree().redraw();
    }

    private void expandItem(TreeItem item, boolean autoExpandChildren) {
        // Update Tree View Size
        updateTreeViewSize();
    }

    public void updateTreeViewSize() {
        try {
            Tree tree = getTree();
            // The paint listener reads this flag and runs adjustViewerSize on the next paint.
            this.adjustViewerSizeRequest = true;
            tree.redraw();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    private boolean adjustViewerSizeRequest = false;
    /**
     * The flag is cleared first, so the layout and redraw done here do not run the adjustment
     * again.
     */
    private void adjustViewerSize(){
    	if (!adjustViewerSizeRequest)
    		return;
    	adjustViewerSizeRequest=false;
        try {
        	Tree tree = getTree();
        	  
         	//Used to calculate the size hint
            int itemHeight = tree.getItemHeight();
            final int paddingFactor = 1;
            
            //Will set the size hint on its layouData object
            GridData layoutData = (GridData) tree.getLayoutData();
            
            // Assumes the hierarchy tree -> bookmark -> bookmark container -> ScrolledComposite.
            // Any other shape throws ClassCastException, which the catch below prints.
            ScrolledComposite scrolledComposite = (ScrolledComposite) tree.getParent().getParent().getParent();
            Composite navigatorParent = tree.getParent().getParent();
            
            //Takes in consideration the size of the horizontal scrollbar if any 
            ScrollBar horizontalScrollBar = scrolledComposite.getHorizontalBar();
            
            //The largest possible height of the ScrolledComposite
            final int SWT_MAX_HEIGHT = 32767;
            
            //The minimum height that we would like each container to have;
            int minimizedHeight = ((itemHeight * 14) + paddingFactor);
            
            //Used when we need to set the size of the ScrolledComposite
            final int SCROLLBAR_HEIGHT = horizontalScrollBar == null? 0 : horizontalScrollBar.getSize().y;
              
            //The size available before the bottom is reached
            int heightLimit = SWT_MAX_HEIGHT - (calculateHeightOfChildren(navigatorParent) - tree.getSize().y) - SCROLLBAR_HEIGHT;
            
            Point size = tree.computeSize(SWT.DEFAULT, SWT.DEFAULT, true); //size of tree and nodes
            
            // Example: if the children total 5000 px, this tree is 1000 px and the scrollbar is 17
            // px, the limit is 32767 - 4000 - 17 = 28750.
            if( size.y <= heightLimit)// We can always view the tree contents
            {                  
                 // The tree takes its natural height.
                 layoutData.heightHint = SWT.DEFAULT;
            }
            else //too many items to display 
            {
            	// Other bookmark trees shrink to 14 rows plus 1 px (281 px at 20 px per row), and
            	// then the limit is recomputed.
            	minimizeHeightOfOtherChildren(navigatorParent, tree, minimizedHeight);          	
            	
            	heightLimit = SWT_MAX_HEIGHT  - (calculateHeightOfChildren(navigatorParent) - tree.getSize().y) - SCROLLBAR_HEIGHT;
            	
            	//Limit the height to the space still available
            	layoutData.heightHint = size.y <= heightLimit? size.y: heightLimit;
            }

            // The minimum size is taken from the bookmark container's preferred size, so the
            // scroll range covers every bookmark.
            scrolledComposite.setMinSize(tree.getParent().getParent().computeSize(SWT.DEFAULT, SWT.DEFAULT, true));             
            scrolledComposite.layout(true,true);
            tree.redraw();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

  //Minimizes the height hint of each container with more than minimizedHeight pixels height and which is not the given control
  	private int minimizeHeightOfOtherChildren(Composite parent, Control snippet, int minimizedHeight){    		
  		// Every child of parent must be a ComponentBookmark. The returned total of removed pixels
  		// is ignored by adjustViewerSize.
  		Control[] bookMarks = parent.getChildren();
  		int totaldecreasedHeightAmount = 0;
	  	for(int index = 0; index < bookMarks.length; index ++) {
	  		ComponentBookmark bookMark = (ComponentBookmark) bookMarks[index];
	  		Control tree = bookMark.getDesignTree();
	  		if( tree != null)
	  		{
		  		Point treeSize = tree.getSize();
		  			  		
		  		// This compares identity: only the exact control passed in is left unshrunk.
		  		boolean isSecondSnippet = tree == snippet;
		  		// Example: a 400 px tree with a 281 px minimum is cut by 119 px.
		  		boolean overMinRowCount = (treeSize.y - minimizedHeight) > 0;
		    		
		    	if( !isSecondSnippet &&  overMinRowCount) //Taller than the minimized height
		    	{
	    			//Set the height to the minimized height
	    			GridData layoutData = (GridData) tree.getLayoutData();	    			
	    			layoutData .heightHint = minimizedHeight;
	    			totaldecreasedHeightAmount = totaldecreasedHeightAmount + (treeSize.y - minimizedHeight);
		    	}
	  		}
	  	}
	  	return totaldecreasedHeightAmount;
  	}

    /**
     * Sums the current heights of all children, not their preferred sizes.
     */
    int calculateHeightOfChildren(Composite parent){ 
     	
		Control[] bookMarks = parent.getChildren();
		
		int totalHeight = 0;
		
	  	for(int index = 0; index < bookMarks.length; index ++) {
	  		totalHeight = totalHeight + bookMarks[index].getSize().y;
	  	}
		
		return totalHeight;
    }
 
    /* (non-Javadoc)
     * @see org.eclipse.jface.viewers.StructuredViewer#updateSelection(org.eclipse.jface.viewers.ISelection)
     */
    protected void updateSelection(ISelection selection) {
        super.updateSelection(selection);
        if (_bookmark != null) {
            _bookmark.setBookmarkSelection(selection);
        }
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.viewers.StructuredViewer#handleLabelProviderChanged(org.eclipse.jface.viewers.LabelProviderChangedEvent)
     */
    protected void handleLabelProviderChanged(LabelProviderChangedEvent event) {
        // Refresh error markers only when there is marker changes (not decoration name/text changes)
        if (event instanceof ProblemsLabelDecorator.ProblemsLabelChangedEvent
                && !((ProblemsLabelDecorator.ProblemsLabelChangedEvent) event).isMarkerChange()) {
            // A problems event that carries no marker change is dropped entirely, including the
            // header redraw below.
            return;
        }

        Object elements[] = event.getElements();
        if (elements != null) {
            ArrayList refreshElements = null;
            for (int i = 0; i < elements.length; i++) {
                if (elements[i] instanceof IResource) {
                    IResource res = (IResource) elements[i];
                    try {
                        // Resources that belong to a design element are replaced by that element,
                        // because the tree items hold design elements.
                        if (res != null && res.exists() && DominoResourcesPlugin.getDesignElement1(res) != null) {
                            if (refreshElements == null)
                                refreshElements = new ArrayList();
                            refreshElements.add(DominoResourcesPlugin.getDesignElement(res));
                        } else if (_bookmark != null && res != null && res.exists() && res.getName().endsWith(".wjss")) {
                            // For WJSS, refresh the component script node of the composite applications category
                            TreeItem[] items = _bookmark.getDesignTree().getItems();
                            if (items != null && items.length > 0) {
                                for (int n = 0; n < items.length; n++) {
                                    // Only the first category.compositeapplications item, and
                                    // within it the first component.script child, is queued.
                                    if (items[n].getData() instanceof IMetaModelCategory
                                            && StringUtil.equals(
                                                    (((IMetaModelCategory) items[n].getData()).getID()),
                                                    "category.compositeapplications")) {
                                        IMetaModelCategory[] cats = ((IMetaModelCategory) items[n].getData()).getChildren();
                                        if (cats != null && cats.length > 0) {
                                            for (int j = 0; j < cats.length; j++) {
                                                if (StringUtil.equals("component.script", cats[j].getID())) {
                                                    if (refreshElements == null)
                                                        refreshElements = new ArrayList();
                                                    refreshElements.add(cats[j]);
                                                    break;
                                                }
                                            }
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    } catch (CoreException e) {
                        e.printStackTrace();
                    }
                }
            }
            // need to add the ancestor nodes as well
            if (refreshElements != null && refreshElements.size() > 0) {
                ArrayList elem = new ArrayList();
                for (int i = 0; i < refreshElements.size(); i++) {
                    Object o = refreshElements.get(i);
                    elem.add(o);
                    // Ancestors are added so that parent labels refresh too. Only the first
                    // matching item's parents are walked.
                    Widget[] items = findItems(o);
                    if (items != null && items.length > 0 && items[0] instanceof TreeItem) {
                        TreeItem treeItem = (TreeItem) items[0];
                        TreeItem itemp = treeItem.getParentItem();
                        while (itemp != null) {
                            elem.add(itemp.getData());
                            itemp = itemp.getParentItem();
                        }
                    }
                }
                // If nothing was mapped, the original event is passed on unchanged.
                event = new LabelProviderChangedEvent((IBaseLabelProvider) event.getSource(), elem.toArray());
            }
        }
        super.handleLabelProviderChanged(event);

        if (_bookmark != null) {
            // redraw the header if it has been changed
            Composite composite = _bookmark.getHeader();
            if (composite != null && !composite.isDisposed())
                composite.redraw();
        }
    }
}
