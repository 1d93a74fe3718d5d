// Stand-in for the maker's scripting framework: lists code snippets; double-clicking one inserts its code.
package com.ibm.designer.domino.scripting.scriplets.ui;

import com.ibm.designer.domino.scripting.scriplets.ScriptletFactory;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;

public abstract class ScriptletComposite extends Composite {

    private final org.eclipse.swt.widgets.List list;
    private List<ScriptletFactory.Scriptlet> scriptlets = new ArrayList<ScriptletFactory.Scriptlet>();

    public ScriptletComposite(Composite parent, int style) {
        super(parent, style);
        setLayout(new FillLayout());
        list = new org.eclipse.swt.widgets.List(this, SWT.SINGLE | SWT.V_SCROLL | SWT.H_SCROLL);
        list.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseDoubleClick(MouseEvent e) {
                int i = list.getSelectionIndex();
                if (i >= 0 && i < scriptlets.size()) {
                    insertText(scriptlets.get(i).getText());
                }
            }
        });
    }

    public void setScriplets(List<ScriptletFactory.Scriptlet> scriptlets) {
        this.scriptlets = new ArrayList<ScriptletFactory.Scriptlet>(scriptlets);
        list.removeAll();
        for (ScriptletFactory.Scriptlet s : this.scriptlets) {
            list.add(s.getCategory().length() > 0 ? s.getCategory() + " / " + s.getName() : s.getName()); //$NON-NLS-1$
        }
    }

    /** Inserts a chosen snippet's code into the editor. */
    public abstract void insertText(String text);
}
