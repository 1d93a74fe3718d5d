/*
 * An SWT Tree that lowers its preferred height when it and the other bookmarks of its viewer
 * together would pass MAX_HEIGHT pixels. When it does, it logs an info message with the limit, the
 * database name and the requested height.
 */
package com.ibm.designer.domino.navigator.internal;

import com.ibm.designer.domino.constants.log.DesignerLoggerAdapter;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.navigator.ComponentBookmark;
import com.ibm.designer.domino.navigator.ResourceHandler;

import java.util.Collection;
import java.util.Iterator;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Tree;

public class NavigatorDesignElementTree extends Tree{
    /**
     * This gives access to the sibling bookmarks and to the project, and it must be non-null
     * before computeSize runs.
     */
    private ComponentBookmark parentBookmark = null;
    public NavigatorDesignElementTree(Composite parent, int style, ComponentBookmark parentBookmark) {
        super(parent, style);
        this.parentBookmark = parentBookmark;
    }

    private final int MAX_HEIGHT = 32735;
    private final int BUFFER = 2500;
    /**
     * SWT throws on subclasses of its widgets unless checkSubclass is overridden, so this empty
     * body is what lets the class exist.
     */
    protected void checkSubclass() {
        // allow subclassing
    }
    
    @Override
    public Point computeSize(int wHint, int hHint, boolean changed) {
        Point size = super.computeSize(wHint, hHint, changed);
        
        Collection<ComponentBookmark> oBookmarks = parentBookmark.getDDViewer().getChildBookmarks();
        int otherBookmarkHeights = 0;
        // A null or empty collection leaves the sibling total at 0.
        if(oBookmarks != null && ! oBookmarks.isEmpty()) {
            Iterator<ComponentBookmark> itry = oBookmarks.iterator();
            while(itry.hasNext()) {
                ComponentBookmark oBm = itry.next();
                if(!oBm.equals(parentBookmark)) {
                    Point oSize = oBm.getSize();
                    otherBookmarkHeights += oSize.y; //we should remove the bookmark header height as well

                }
            }
        }
        // For example, siblings of 20000 and a tree of 15000 give 35000, which is over 32735, so
        // the height becomes 32735 - 2500 - 20000 = 10235.
        if ((otherBookmarkHeights + size.y) > MAX_HEIGHT) {
            if (DesignerLoggerAdapter.NAVIGATOR_LOG.isInfoEnabled()){
            	DesignerLoggerAdapter.NAVIGATOR_LOG.info(ResourceHandler.getLoggingString("warn.NavigatorDesignElementTree.Thelistofdesignelementsinthenavig"), 
            	        new Object[] {MAX_HEIGHT, ((IDominoDesignerProject)parentBookmark.getDesignerProject()).getDatabaseName(), size.y});
            }
            size.y = (MAX_HEIGHT - BUFFER) - otherBookmarkHeights;
        }
        return size;

    }
}
