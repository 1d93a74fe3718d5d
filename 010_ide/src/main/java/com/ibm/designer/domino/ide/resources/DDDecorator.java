/*
 * Label decorator that swaps a project's text for the designer project's decorated name when the
 * element is a project backed by a designer project; images pass through unchanged.
 */
package com.ibm.designer.domino.ide.resources;

import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.viewers.ILabelDecorator;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

public class DDDecorator extends LabelProvider implements ILabelDecorator{
	
	  public String decorateText(String text, Object element) {
		  if (element instanceof IProject) {
			IProject project = (IProject)element;
			try {
				IDominoDesignerProject ddProject = DominoResourcesPlugin.getDominoDesignerProject(project);
				// Non-designer projects keep their label; on NsfException the stack trace is
				// printed and the plain text is returned.
				if (ddProject == null) return text;
				return ddProject.getDecoratedProjectName();
			} catch (NsfException e) {
				e.printStackTrace();
			}
		  }
		return text;
	  }
	  
	  public Image decorateImage(Image image, Object element) {
		  return image;
	  }
	}
