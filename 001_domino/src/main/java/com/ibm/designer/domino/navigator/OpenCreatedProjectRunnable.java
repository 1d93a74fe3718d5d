/*
 * Shows a newly created design element. It makes sure the project has a navigator bookmark,
 * creating and selecting one if needed, and opens the design for the metamodel in that bookmark.
 * Then it asks the metamodel's design-time controller to open the element itself.
 */
package com.ibm.designer.domino.navigator;

import com.ibm.designer.domino.ide.resources.metamodel.MetaModelRegistry;
import com.ibm.designer.prj.resources.commons.ICommonDesignerProject;
import com.ibm.designer.prj.resources.commons.IDesignElement;
import com.ibm.designer.prj.resources.commons.IDesignTimeModelController;
import com.ibm.designer.prj.resources.commons.IMetaModelDescriptor;

import org.eclipse.jface.viewers.StructuredSelection;

class OpenCreatedProjectRunnable implements Runnable {
	final DDViewerDesignerProjectListener outer;
	private final ICommonDesignerProject designerProject;
	private final IDesignElement designElement;
	private final IMetaModelDescriptor descriptorArg;
	
	OpenCreatedProjectRunnable(DDViewerDesignerProjectListener outer, IMetaModelDescriptor descriptorArg, ICommonDesignerProject designerProject, IDesignElement designElement) {
		this.outer = outer;
		this.descriptorArg = descriptorArg;
		this.designerProject = designerProject;
		this.designElement = designElement;
	}

	public void run() {
		IMetaModelDescriptor metaModelDescriptor = descriptorArg;
		// With no descriptor given, the forms metamodel is used.
		if (metaModelDescriptor == null) {
			metaModelDescriptor = MetaModelRegistry.getInstance()
			.lookupModel(
					"metamodel.forms"); //$NON-NLS-1$
		}
		StructuredSelection selection = new StructuredSelection(
				new Object[] { metaModelDescriptor });
		ComponentBookmark bookmark = (ComponentBookmark) outer.viewer
		.doFindItem(designerProject);
		// Unlike AddProjectBookmarkRunnable, this refresh leaves _initializing alone and uses the
		// bookmark returned by addComponentBookmark directly.
		if (bookmark == null) {
			// set the selection for the new component bookmark

			bookmark = outer.viewer.addComponentBookmark(designerProject);
			outer.viewer.refresh();

			if (bookmark != null) {
				StructuredSelection s = new StructuredSelection(designerProject);
				outer.viewer.setSelection(s, true);
				bookmark.setSelection(new StructuredSelection(designerProject));

				outer.viewer.updateDesignerProjectSelection(s);
				outer.viewer.setSelection(s);
			}
		}

		// Opening is skipped when no bookmark could be found or created, or when the project no
		// longer exists in the workspace.
		if ((bookmark != null) && (designerProject.getProject().exists())) {
			// open the design and give it focus
			bookmark.setFocus(); // first give focus

			// then open any object
			bookmark.openDesign(selection, true, true, false);

			if ((bookmark.getHeader() != null)
					&& !bookmark.getHeader().isDisposed()) {
				// redraw the top header
				bookmark.getHeader().redraw();
				// redraw only marks the header for painting; update then paints it at once, and
				// both run only while the header is not disposed.
				bookmark.getHeader().update();
			}
		}

		// The about document, using document, icon and database script metamodels are never opened
		// through the controller. Any other ID is opened when both the controller and the element
		// are non-null, even if the bookmark step above was skipped.
		if (!metaModelDescriptor.getID().equals(
				"metamodel.aboutdocument") //$NON-NLS-1$
				&& !metaModelDescriptor.getID().equals(
						"metamodel.usingdocument") //$NON-NLS-1$
						&& !metaModelDescriptor.getID().equals(
								"metamodel.icon") //$NON-NLS-1$
								&& !metaModelDescriptor.getID().equals(
										"metamodel.databasescript")) { //$NON-NLS-1$
			final IDesignTimeModelController dtmController = metaModelDescriptor
			.getDesignTimeModelController();
			if ((dtmController != null) && (this.designElement != null)) {
				dtmController.openDesignElement(designerProject, this.designElement);
			}
		}
	}
}
