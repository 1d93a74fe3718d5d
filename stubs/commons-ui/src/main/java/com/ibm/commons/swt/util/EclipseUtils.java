// Stand-in for the maker's SWT helper library: workbench shortcuts (active page, shell, editors, file contents).
package com.ibm.commons.swt.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorDescriptor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IPartListener2;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchPartReference;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;

public class EclipseUtils {

    public static IWorkbenchWindow getWorkbenchWindow() {
        if (!PlatformUI.isWorkbenchRunning()) {
            return null;
        }
        IWorkbenchWindow w = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
        if (w == null) {
            IWorkbenchWindow[] all = PlatformUI.getWorkbench().getWorkbenchWindows();
            if (all.length > 0) {
                w = all[0];
            }
        }
        return w;
    }

    /** The active page of the active (or first) workbench window; null when there is none. */
    public static IWorkbenchPage getWorkbenchPage() {
        IWorkbenchWindow w = getWorkbenchWindow();
        return w != null ? w.getActivePage() : null;
    }

    public static IWorkbenchPart getActivePart(IWorkbenchWindow window) {
        if (window == null || window.getActivePage() == null) {
            return null;
        }
        return window.getActivePage().getActivePart();
    }

    public static IEditorPart getCurrentEditor() {
        IWorkbenchPage page = getWorkbenchPage();
        return page != null ? page.getActiveEditor() : null;
    }

    public static Shell findShell() {
        return findShell(false);
    }

    /** The workbench window's shell, else the active shell; with mustExist a shell is found even with no window. */
    public static Shell findShell(boolean mustExist) {
        IWorkbenchWindow w = getWorkbenchWindow();
        if (w != null && w.getShell() != null) {
            return w.getShell();
        }
        Display d = Display.getCurrent() != null ? Display.getCurrent() : Display.getDefault();
        Shell s = d.getActiveShell();
        if (s == null && mustExist) {
            Shell[] shells = d.getShells();
            s = shells.length > 0 ? shells[0] : new Shell(d);
        }
        return s;
    }

    /** The inputs of the editors open in the active page. */
    public static IEditorInput[] getFilesOpenInEditors() {
        IWorkbenchPage page = getWorkbenchPage();
        if (page == null) {
            return new IEditorInput[0];
        }
        List<IEditorInput> inputs = new ArrayList<IEditorInput>();
        for (IEditorReference ref : page.getEditorReferences()) {
            try {
                IEditorInput in = ref.getEditorInput();
                if (in != null) {
                    inputs.add(in);
                }
            } catch (PartInitException e) {
                // an editor that can't be restored has no input to give
            }
        }
        return inputs.toArray(new IEditorInput[inputs.size()]);
    }

    /** The input of the open editor equal to this input, or null when none is open. */
    public static IEditorInput findEditor(IEditorInput input) {
        for (IEditorInput in : getFilesOpenInEditors()) {
            if (in.equals(input)) {
                return in;
            }
        }
        return null;
    }

    public static IEditorPart openFileInEditor(IFile file, boolean activate) throws PartInitException {
        return openFileInEditor(getWorkbenchPage(), file, activate);
    }

    /** Opens the file in its default editor. */
    public static IEditorPart openFileInEditor(IWorkbenchPage page, IFile file, boolean activate) throws PartInitException {
        if (page == null) {
            return null;
        }
        return IDE.openEditor(page, file, activate);
    }

    /** Opens the input in that editor, telling the EditorOpener listeners before and after; null when it can't be opened. */
    public static IEditorPart openFileInEditor(IEditorInput input, String editorId, boolean activate) {
        IWorkbenchPage page = getWorkbenchPage();
        if (page == null) {
            return null;
        }
        EditorOpener.getInstance().fireOpening(input, editorId, activate);
        try {
            IEditorPart editor = page.openEditor(input, editorId, activate);
            EditorOpener.getInstance().fireOpened(editor, input, editorId, activate);
            return editor;
        } catch (PartInitException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static boolean isEditorRegistered(String editorId) {
        if (editorId == null || !PlatformUI.isWorkbenchRunning()) {
            return false;
        }
        IEditorDescriptor d = PlatformUI.getWorkbench().getEditorRegistry().findEditor(editorId);
        return d != null;
    }

    /** The file's text in its charset; null when it can't be read. */
    public static String getContents(IFile file) {
        try (InputStream is = file.getContents(true)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = is.read(buf)) > 0;) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), file.getCharset());
        } catch (CoreException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Keeps the keyboard focus in the editor's own composite when the editor is activated, so that
     * its controls (and their global actions) are the ones that act.
     */
    public static void monitorEditorState(final IEditorPart editor, final Composite parent) {
        final IWorkbenchPage page = editor.getSite() != null ? editor.getSite().getPage() : null;
        if (page == null) {
            return;
        }
        final IPartListener2 l = new IPartListener2() {
            public void partActivated(IWorkbenchPartReference ref) {
                if (ref.getPart(false) == editor && !parent.isDisposed()) {
                    Control focus = parent.getDisplay().getFocusControl();
                    for (Control c = focus; c != null; c = c.getParent()) {
                        if (c == parent) {
                            return;
                        }
                    }
                    parent.setFocus();
                }
            }
            public void partBroughtToTop(IWorkbenchPartReference ref) {
            }
            public void partClosed(IWorkbenchPartReference ref) {
                if (ref.getPart(false) == editor) {
                    page.removePartListener(this);
                }
            }
            public void partDeactivated(IWorkbenchPartReference ref) {
            }
            public void partOpened(IWorkbenchPartReference ref) {
            }
            public void partHidden(IWorkbenchPartReference ref) {
            }
            public void partVisible(IWorkbenchPartReference ref) {
            }
            public void partInputChanged(IWorkbenchPartReference ref) {
            }
        };
        page.addPartListener(l);
        parent.addListener(SWT.Dispose, new Listener() {
            public void handleEvent(Event event) {
                page.removePartListener(l);
            }
        });
    }
}
