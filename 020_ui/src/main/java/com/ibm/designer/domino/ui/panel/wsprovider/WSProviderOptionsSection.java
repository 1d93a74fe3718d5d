/*
 * Hosts WSProviderOptionsPanel in a property sheet and finds its model in the same way as the
 * basic section. The first selected element may be the provider, a Java element or a resource.
 * Java elements and resources are mapped back to the provider, whose JWS property bean becomes the
 * model. When no provider resolves, a new plain Object is returned in place of null. refresh runs
 * the superclass first and then asks the panel to reload, which reapplies the rule tying the SOAP
 * format to the programming model.
 */
package com.ibm.designer.domino.ui.panel.wsprovider;

import com.ibm.designer.domino.ide.resources.jni.NotesJavaWSProvider;
import com.ibm.designer.domino.ui.panel.BaseJavaSection;
import com.ibm.designer.domino.ui.panel.BasePanel;

import org.eclipse.core.resources.IResource;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Composite;

public class WSProviderOptionsSection extends BaseJavaSection {

    /**
     * Stored by getPropertyPanel; refresh needs it to be set before it runs.
     */
    private WSProviderOptionsPanel panel;

    protected BasePanel getPropertyPanel(Composite parent, int style)
    {
        panel = new WSProviderOptionsPanel(parent, style);
        return panel;
    }

    protected Object extractModelFromSelection(ISelection selection)
    {
        Object modelObj = null;

        if (selection != null) {
            // Only the first selected element is considered.
            Object element = ((StructuredSelection) selection).getFirstElement();
            if (element instanceof NotesJavaWSProvider)
                modelObj = (NotesJavaWSProvider) element;
            //
            // Retrieve the NSF element from the underlying java element
            //
            if (element instanceof IJavaElement)
                modelObj = extractJavaElementFromSelection((IJavaElement) element);
            //
            // Retrieve the NSF element from the underlying resource
            //
            if (element instanceof IResource)
                modelObj = extractJavaElementFromSelection((IResource)element);
            //
            // Retrieve underlying bean property data
            //
            if (modelObj instanceof NotesJavaWSProvider) {
                // The panel edits the provider's property bean, not the provider element itself.
                return ((NotesJavaWSProvider) modelObj).getWebServicesPropertyProvider().getJWSProviderProperties();
            }
        }

        // Return a placeholder object instead of null for the model
        return new Object();
    }

    public void refresh()
    {
        super.refresh();

        // Calling updateContents after the superclass refresh brings the combo's enabled state in
        // line with the freshly loaded programming model.
        panel.updateContents();
    }

    protected String getMetaModelId() {

    	// This is the same id the basic section and WSProviderPropFilter use to resolve the
    	// provider.
    	return ("metamodel.webserviceproviders");
    }

}
