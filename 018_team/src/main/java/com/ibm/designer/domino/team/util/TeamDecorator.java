/*
 * Decorates navigator labels so that an open project with an associated NSF project shows that
 * link in its text, while images pass through unchanged. decorateText asks SyncUtil for the
 * association and formats the label from a resource string with the original text and the NSF
 * project name. Any other element, a closed project, a project with no association or a failed
 * lookup leaves the text as given.
 */
package com.ibm.designer.domino.team.util;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.constants.log.DesignerLoggerAdapter;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.team.ResourceHandler;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.viewers.ILabelDecorator;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

public class TeamDecorator extends LabelProvider implements ILabelDecorator {

    public Image decorateImage(Image image, Object element) {
        return image;
    }

    public String decorateText(String text, Object element) { 
        if (element instanceof IProject) {
            IProject scProject = (IProject) element;

            // Closed projects are skipped, so no association lookup happens for them.
            if (scProject.isOpen()) {
                try {
                    IDominoDesignerProject nsfProject = SyncUtil.getAssociatedNsfProject(scProject);
                    if (nsfProject == null) {
                        // No update needed
                        return text;
                    }
                    // Argument 0 is the original label and argument 1 is the NSF project name, so
                    // label "Repo" with project "App" fills the two placeholders.
                    return StringUtil.format(ResourceHandler.getString("TeamDecorator.associatedwith0"), //$NON-NLS-1$
                            new Object[] { text, nsfProject.getProject().getName() });
                } catch (CoreException e) {
                    // The failure is logged with the project name, then control falls through to
                    // return the undecorated text.
                    if (DesignerLoggerAdapter.SRC_CONTROL_LOG.isErrorEnabled()) {
                    	DesignerLoggerAdapter.SRC_CONTROL_LOG.errorp(this, "decorateText", e, ResourceHandler.getLoggingString("err.TeamDecorator.Failedtoretrievesourcecontrolprop"), //$NON-NLS-1$ //$NON-NLS-2$
                            new Object[] { scProject.getName() });
                    }
                }
            }
        } // end if element is IProject
        
        return text;
    }

}
