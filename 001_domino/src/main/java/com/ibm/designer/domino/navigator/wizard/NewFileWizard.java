/*
 * Wizard for a new file design element that picks its page from the current selection. The first
 * MetaModelDescriptor in a structured selection that has a design extension class yields a
 * NewCustomFileWizardPage for that descriptor. Any other selection falls back to the generic
 * NewFileWizardPage.
 */
package com.ibm.designer.domino.navigator.wizard;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.ide.resources.metamodel.MetaModelDescriptor;
import com.ibm.designer.domino.navigator.ResourceHandler;
import com.ibm.designer.domino.product.ProductUtil;
import com.ibm.designer.domino.ui.dialog.AbstractNewDesignElementWizard;
import com.ibm.designer.domino.ui.dialog.AbstractNewDesignElementWizardPage;

import java.util.Iterator;

import org.eclipse.jface.viewers.IStructuredSelection;

public class NewFileWizard extends AbstractNewDesignElementWizard
{

    public NewFileWizard()
    {
        setWindowTitle(StringUtil.format(ResourceHandler.getString("NewFileWizard.0NewFile"), (Object[]) new String[] {
            ProductUtil.getProductShortName()
        })); //$NON-NLS-1$
    }

    protected AbstractNewDesignElementWizardPage createDesignElementWizardPage() 
    {
        if (_selection instanceof IStructuredSelection)
        {
            Iterator iter = ((IStructuredSelection)_selection).iterator();
            if (iter != null)
            {
                // Iteration stops at the first matching descriptor, so later elements are not
                // examined; elements that are not descriptors are skipped.
                while (iter.hasNext())
                {
                    Object object = iter.next();
                    if (object instanceof MetaModelDescriptor)
                    {
                        MetaModelDescriptor metaModelDescriptor = (MetaModelDescriptor)object;
                        if (metaModelDescriptor != null && metaModelDescriptor.hasDesignExtensionClass())
                        {
                            return new NewCustomFileWizardPage(_selection, metaModelDescriptor);
                        }
                    }
                }
            }
        }
        
        // Reached for a non-structured selection or when no element matched.
        return new NewFileWizardPage(_selection);
    }
}
