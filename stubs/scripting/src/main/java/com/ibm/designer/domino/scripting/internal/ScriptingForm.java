// Stand-in for the maker's scripting framework: the form of a script editor: the editor of the script with the engine's side tabs (outline, reference) under it.
package com.ibm.designer.domino.scripting.internal;

import com.ibm.designer.domino.scripting.IScriptingEditorPart;
import com.ibm.designer.domino.scripting.swt.script.IScriptingPaneUICompositor;
import com.ibm.designer.domino.scripting.swt.script.IScriptingPaneUIController;
import com.ibm.designer.domino.scripting.swt.script.IScriptingSelector;
import com.ibm.designer.domino.scripting.swt.script.IScriptingSelectorContainer;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IEditorPart;

public abstract class ScriptingForm extends Composite implements IScriptingSelectorContainer, IScriptingPaneUIController, IAdaptable {

    private final IAdaptable page;
    private IScriptingPaneUICompositor compositor;
    private CTabFolder selectorFolder;

    /** The page is the part (editor, dialog) hosting the form; it answers what the form does not. */
    public ScriptingForm(Composite parent, IAdaptable page) {
        super(parent, SWT.NONE);
        this.page = page;
    }

    /** The engines whose editor the form may show. */
    public abstract String[] getScriptEngineIds();

    /** The preference page id of the form's editor, or null. */
    public String getPreferenceId() {
        return null;
    }

    public void createContents() {
        setLayout(new GridLayout());
        createRightContents();
    }

    /** Creates the editor of the script in this form. */
    protected void createRightContents() {
        IScriptingPaneUICompositor c = getScriptingPaneUICompositor();
        if (c != null) {
            c.createScriptingPaneControl(this, getModifyListener(), getScriptEngineIds());
        }
    }

    /** Heard on each change of the text; the editors hand the text to the scripting unit themselves. */
    protected ModifyListener getModifyListener() {
        return new ModifyListener() {
            public void modifyText(ModifyEvent e) {
            }
        };
    }

    public IScriptingPaneUICompositor getScriptingPaneUICompositor() {
        if (compositor == null) {
            compositor = createScriptingPaneUICompositor(page instanceof IScriptingPaneUIController ? (IScriptingPaneUIController) page : null);
        }
        return compositor;
    }

    /** The compositor this form builds its editor with; null leaves the choice to the controller. */
    public IScriptingPaneUICompositor createScriptingPaneUICompositor(IScriptingPaneUIController controller) {
        return null;
    }

    /** Adds a tab under the editor, built by the creator. */
    public IScriptingSelector addScriptingSelector(String engineId, IScriptingSelector.ControlCreator creator) {
        if (selectorFolder == null) {
            selectorFolder = new CTabFolder(this, SWT.BORDER | SWT.BOTTOM);
            GridData gd = new GridData(GridData.FILL_HORIZONTAL);
            gd.heightHint = 150;
            selectorFolder.setLayoutData(gd);
        }
        final CTabItem item = new CTabItem(selectorFolder, SWT.NONE);
        item.setText(creator.getTitle() == null ? "" : creator.getTitle()); //$NON-NLS-1$
        item.setImage(creator.getImage());
        Composite area = new Composite(selectorFolder, SWT.NONE);
        area.setLayout(new FillLayout());
        creator.createGroupArea(area);
        item.setControl(area);
        if (selectorFolder.getSelection() == null) {
            selectorFolder.setSelection(item);
        }
        layout(true);
        return new IScriptingSelector() {
            public boolean isValid() {
                return !item.isDisposed();
            }
        };
    }

    /** The form is the pane of its editor: the side tabs go under the editor. */
    public IScriptingSelectorContainer getScriptSelectorContainer() {
        return this;
    }

    /** Passed on to the page when it keeps the dirty state. */
    public void markStateManagerDirty(boolean dirty) {
        if (page instanceof IScriptingPaneUIController) {
            ((IScriptingPaneUIController) page).markStateManagerDirty(dirty);
        }
    }

    /** The editor part of the script answers first, then the page (an editor that asks its form back gets the page's answer). */
    public Object getAdapter(Class adapter) {
        IScriptingPaneUICompositor c = getScriptingPaneUICompositor();
        if (c != null && !askingEditor) {
            IScriptingEditorPart part = c.getScriptingEditorPart();
            IEditorPart editor = part == null ? null : part.getEditorPart();
            askingEditor = true;
            try {
                Object o = editor == null ? null : editor.getAdapter(adapter);
                if (o != null) {
                    return o;
                }
            } finally {
                askingEditor = false;
            }
        }
        return page == null ? null : page.getAdapter(adapter);
    }

    private boolean askingEditor;

    @Override
    public void dispose() {
        if (compositor != null) {
            compositor.dispose();
            compositor = null;
        }
        super.dispose();
    }

    @Override
    protected void checkSubclass() {
    }
}
