/*
 * Builds the agent security panel in a shell, binds a plain bean as its model, and walks the
 * widget tree. It finds a check box by its attribute name and a radio button by its checked value.
 * Both directions of the binding are checked: after updateData the widgets show the bean's values,
 * and a selection event on the check box writes back to the bean.
 */
package com.ibm.designer.domino.ui.panel;

import com.ibm.designer.domino.ui.panel.agent.AgentSecurityPanel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.commons.swt.data.controls.DCCheckbox;
import com.ibm.commons.swt.data.controls.DCRadioButton;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

/** The security panel's check boxes and radio buttons show the values the model holds. */
public class AgentSecurityPanelTest {

    /**
     * Model with getter and setter pairs; runAsWebUser 1 should check its box, and restrictedOps 2
     * should select the radio whose checked value is 2.
     */
    public static class Bean {
        private String runAsWebUser = "1"; //$NON-NLS-1$
        private String restrictedOps = "2"; //$NON-NLS-1$
        public String getRunAsWebUser() { return runAsWebUser; }
        public void setRunAsWebUser(String v) { runAsWebUser = v; }
        public String getRestrictedOps() { return restrictedOps; }
        public void setRestrictedOps(String v) { restrictedOps = v; }
    }

    /**
     * Depth first, parent before children, so every control in the panel ends up in the list.
     */
    private static void collect(Control c, List<Control> out) {
        out.add(c);
        if (c instanceof Composite) {
            for (Control k : ((Composite) c).getChildren()) {
                collect(k, out);
            }
        }
    }

    @Test
    public void checkBoxesAndRadiosShowTheModel() {
        Display d = Display.getDefault();
        // The plug-in constructor is called only when getDefault returns null, so a default
        // already in place is reused.
        if (com.ibm.designer.domino.ui.commons.DDUICommonPlugin.getDefault() == null) {
            new com.ibm.designer.domino.ui.commons.DDUICommonPlugin();
        }
        Shell shell = new Shell(d);
        try {
            AgentSecurityPanel panel = new AgentSecurityPanel(shell, SWT.NONE);
            // The widgets are created first; then the model is set, and updateData copies the
            // bean's values into the widgets.
            panel.createPanel();
            Bean bean = new Bean();
            panel.setModel(bean);
            panel.updateData();
            List<Control> all = new ArrayList<Control>();
            collect(panel, all);
            DCCheckbox runAs = null;
            DCRadioButton ops2 = null;
            // If several radios have the checked value 2, the last one found is kept.
            for (Control c : all) {
                if (c instanceof DCCheckbox && "runAsWebUser".equals(((DCCheckbox) c).getAttributeName())) { //$NON-NLS-1$
                    runAs = (DCCheckbox) c;
                }
                if (c instanceof DCRadioButton && "2".equals(((DCRadioButton) c).getCheckedValue())) { //$NON-NLS-1$
                    ops2 = (DCRadioButton) c;
                }
            }
            // If the panel had no such controls, runAs or ops2 would still be null and these lines
            // would fail with an exception.
            assertTrue(runAs.getSelection());
            assertTrue(ops2.getSelection());
            runAs.setSelection(false);
            // In SWT, setSelection alone sends no Selection event, so the listeners are notified
            // by hand; unchecking the box is expected to write 0 to the bean.
            runAs.notifyListeners(SWT.Selection, null);
            assertEquals("0", bean.getRunAsWebUser()); //$NON-NLS-1$
        } finally {
            // Disposing the shell disposes the panel and all its widgets, even when an assertion
            // has failed.
            shell.dispose();
        }
    }
}
