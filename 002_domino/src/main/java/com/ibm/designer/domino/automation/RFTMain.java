/*
 * Shows a window that lists the display's shells as a tree and fills a text area with code
 * generated for the control chosen there. A control is chosen by clicking in the tree or by
 * pressing on the Find label and dragging over another shell, which highlights and selects the
 * control under the pointer. show builds the shell around a MainPanel, wires its widgets to
 * listeners and sets up a TreeViewer that asks ControlAdapter.get for each element's children,
 * parent, label and state. The shell, mainPanel and viewer fields are shared by those listeners
 * and reset to null when the shell is disposed.
 */
package com.ibm.designer.domino.automation;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.DominoDesignerPlugin;
import com.ibm.designer.domino.product.ProductUtil;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

public class RFTMain {
    /**
     * Parent for the tool's shell; when null, show opens a top-level shell instead.
     */
    private Shell mainShell; // null if standalone  
    private Shell shell;
    private MainPanel mainPanel;
    private TreeViewer viewer;
    
    
    /**
     * Standalone entry point: runs its own event loop, sleeping whenever no event is waiting,
     * until the shell is disposed; any Throwable is only printed.
     */
    public static void main(String[] args) {
        try {
            RFTMain main = new RFTMain(null);
            main.show();
            // Kept in a local because the dispose listener sets the field to null, while the loop
            // still needs the reference to test isDisposed.
            final Shell shell = main.shell;
            while (shell!=null && !shell.isDisposed()) {
                if (!shell.getDisplay().readAndDispatch()) {
                    shell.getDisplay().sleep();
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    
    public RFTMain(Shell mainShell) {
        this.mainShell = mainShell;
    }


    public void show() {
        // A second call while the window is open does nothing; after disposal shell is null again,
        // so show builds a fresh window.
        if (shell != null) return;
        int style = SWT.SHELL_TRIM;
        shell = mainShell!=null ? new Shell(mainShell, style) : new Shell(style);
        shell.setLayout( new FillLayout() );
        shell.setText(StringUtil.format("{0} - RFT Generator", ProductUtil.getProductNameWithoutIBM()));
        
        mainPanel = new MainPanel(shell, SWT.NONE);
        shell.addDisposeListener( new DisposeListener() {
            public void widgetDisposed(DisposeEvent e) {
                shell = null;
                mainPanel = null;
                viewer = null;
            }
        });
        
        
        new CaptureMouseListener().register( mainPanel.getBtFind() );
        mainPanel.getBtRefresh().addSelectionListener( new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                // refresh reloads the shell list from the display; expandAll followed by
                // collapseAll visits every node once and leaves only the top-level shells showing.
                viewer.refresh();
                viewer.expandAll();
                viewer.collapseAll();
            }
        });
        mainPanel.getBtGenerate().addSelectionListener( new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                // Only the first selected element is used, and it must be a Control for the cast
                // to succeed; with nothing selected the click does nothing.
                ISelection selection = viewer.getSelection();
                if (selection instanceof IStructuredSelection) {
                    Object selectedItem = ((StructuredSelection)selection).getFirstElement();
                    if (selectedItem != null) {
                        // A new generator is made per click with the shared
                        // GeneratorOptions.instance, and its output replaces the whole text.
                        CodeGenerator generator = new CodeGenerator(GeneratorOptions.instance);
                        String generatedCode = generator.generate( (Control)selectedItem );
                        mainPanel.getCodeText().setText( generatedCode );
                    }
                }
            }
        });
        
        viewer = new TreeViewer( mainPanel.getShellTree() );
        // Every method but getElements delegates to the adapter ControlAdapter.get returns for the
        // element; the roots ignore the input and are the display's shells, this tool's own shell
        // included.
        viewer.setContentProvider( new ITreeContentProvider() {
            public Object[] getChildren(Object parentElement) {
                return ControlAdapter.get(parentElement).getChildren(parentElement);
            }
            public Object getParent(Object element) {
                return ControlAdapter.get(element).getParent(element);
            }
            public boolean hasChildren(Object element) {
                return ControlAdapter.get(element).hasChildren(element);
            }
            public Object[] getElements(Object inputElement) {
                return shell.getDisplay().getShells();
            }
            public void dispose() {
            }
            public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
            }
        });
        viewer.setLabelProvider( new LabelProvider() {
            // Created once with the label provider and freed in its dispose, which the viewer
            // calls when its tree is disposed.
            Image greenBullet = DominoDesignerPlugin.getImageDescriptor("RFTGreenBullet.gif").createImage(); //$NON-NLS-1$
            Image yellowBullet = DominoDesignerPlugin.getImageDescriptor("RFTYellowBullet.gif").createImage(); //$NON-NLS-1$
            Image redBullet = DominoDesignerPlugin.getImageDescriptor("RFTRedBullet.gif").createImage(); //$NON-NLS-1$
            
            public void dispose() {
                greenBullet.dispose();
                yellowBullet.dispose();
                redBullet.dispose();
            }
            public String getText(Object element) {
                // A null element shows as "<null>", and an element with no adapter falls back to
                // its toString.
                if ( element==null ) {
                    return "<null>";
                }
                final ControlAdapter adapter = ControlAdapter.get(element);
                if (adapter!=null) {
                    return adapter.getLabel(element);
                }
                return element.toString();
            }
            public Image getImage(Object element) {
                if (element==null) return null;
                final ControlAdapter adapter = ControlAdapter.get(element);
                if (adapter!=null) {
                    // Modes NONE, GOOD and BEST show red, yellow and green bullets. Any other value shows
                    // no image.
                    switch (adapter.getGenerationMode(element)) {
                    case ControlAdapter.GENERATION_NONE:
                        return redBullet;
                    case ControlAdapter.GENERATION_GOOD:
                        return yellowBullet;
                    case ControlAdapter.GENERATION_BEST:
                        return greenBullet;
                    }
                }
                return null;
            }
        });
        // The content provider ignores the input, so a plain Object only triggers the first load
        // of the roots.
        viewer.setInput( new Object() );
        viewer.expandAll();
        viewer.collapseAll();
        
        shell.setSize(800,550);
        shell.layout();
        shell.open();
    }
    
    
    /**
     * Turns a press on the Find label into a pick gesture: the press grabs the mouse with a
     * crosshair cursor, each move highlights and selects the control under the pointer when it
     * changes, and the release selects the last highlighted control and ends the grab.
     */
    private class CaptureMouseListener implements Listener {
        Control control;
        boolean capturing;
        Object highlightedCapturedControl;
        Cursor cursor;
        
        
        public void register(Control control) {
            control.addListener( SWT.MouseDown, this );
            control.addListener( SWT.MouseUp, this );
            control.addListener( SWT.MouseMove, this );
            this.control = control;
        }
        public void handleEvent(Event event) {
            switch (event.type) {
            case SWT.MouseDown:
                mouseDown();
                break;
            case SWT.MouseUp:
                mouseUp();
                break;
            case SWT.MouseMove:
                mouseMove();
                break;
            }
        }
        
        
        void startCapturing() {
            if (capturing) return;
            capturing = true;
            // Capture keeps mouse events coming to the label while the pointer is over other
            // shells, which mouseMove relies on.
            control.setCapture( true);
            // A new cursor is made for each capture and disposed in stopCapturing; the capturing
            // flag keeps the two calls paired.
            cursor = new Cursor(shell.getDisplay(), SWT.CURSOR_CROSS );
            control.setCursor( cursor );
        }
        void stopCapturing() {
            if (!capturing) return;
            control.setCursor( null );
            cursor.dispose();
            control.setCapture( false );
            capturing = false;
            highlightedCapturedControl = null;
        }
        void select(Object item) {
            if (item!=null) {
                IStructuredSelection selection = new StructuredSelection(item);
                viewer.setSelection(selection, true);
                viewer.reveal( item );
                
            } else {
                viewer.setSelection( null );
            }
        }
        
        
        public void mouseDown() {
            startCapturing();
        }
        public void mouseUp() {
            if (capturing) {
                if ( highlightedCapturedControl!=null ) {
                    // remove old highlit control
                    if (highlightedCapturedControl!=null) {
                        // The control is redrawn to clear its highlight before it is selected.
                        ControlAdapter.get(highlightedCapturedControl).redraw(highlightedCapturedControl);
                    }
                    // select control
                    select( highlightedCapturedControl );
                }
                stopCapturing();
            }
        }
        public void mouseMove() {
            if (capturing) {
                final Object foundControl = findControl();
                // Work happens only when the control under the pointer changes, compared by
                // identity: the old one is redrawn, the new one highlighted, and the selection
                // follows, being cleared through select when nothing pickable is under the
                // pointer.
                if ( foundControl!=highlightedCapturedControl ) {
                    // remove old highlit control
                    if (highlightedCapturedControl!=null) {
                        ControlAdapter.get(highlightedCapturedControl).redraw(highlightedCapturedControl);
                    }
                    
                    // hightlight new one
                    if (foundControl!=null) {
                        ControlAdapter.get(foundControl).highlight(foundControl);
                    }
                    highlightedCapturedControl = foundControl;
                    
                    // select new one
                    select( highlightedCapturedControl );
                }
            }
        }
        
        
        Object findControl() {
           // Returns null when no control is under the pointer or it belongs to this tool's own
           // shell, so only controls of other shells can be picked.
           Control cursorControl = shell.getDisplay().getCursorControl();
           if (cursorControl==null || cursorControl.getShell()==shell) {
               return null;
           }
           return cursorControl;
        }
    }
    
    
    /**
     * Disposing the shell runs the dispose listener set in show, which clears the shared fields;
     * nothing happens when no window is open.
     */
    public void close() {
        if (shell==null) return;
        shell.dispose();
    }
}
