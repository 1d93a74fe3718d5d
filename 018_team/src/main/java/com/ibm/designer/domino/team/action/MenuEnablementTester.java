/*
 * Answers property tests from menu enablement and visibility expressions, only for a selection of
 * exactly one element that adapts to an open workspace project; anything else yields false. The
 * NSF properties hold for Domino Designer projects, and the enable one only once the project's
 * phase-1 load is complete. The on-disk properties hold for every other project. isAssociated
 * checks the project link in either direction by reading a persistent property that names the
 * partner project.
 */
package com.ibm.designer.domino.team.action;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.ide.resources.DominoResourcesPlugin;
import com.ibm.designer.domino.ide.resources.NsfException;
import com.ibm.designer.domino.team.util.SyncUtil;

import org.eclipse.core.expressions.PropertyTester;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.viewers.IStructuredSelection;

public class MenuEnablementTester extends PropertyTester {

	private static final String NSF_ENABLEMENT_PROP = "nsfTIMenuEnabled";
	private static final String OD_ENABLEMENT_PROP = "odTIMenuEnabled";
	private static final String NSF_VISIBLE_PROP = "nsfTIMenuVisible";
	private static final String OD_VISIBLE_PROP = "odTIMenuVisible";
	private static final String PROP_ISASSOCIATED = "isAssociated";

	public boolean test(Object receiver, String property, Object[] args,
			Object expectedValue) {
		// A null property, a receiver that isn't a structured selection, or a selection of zero or
		// several elements all fall through to false.
		if (property != null && receiver instanceof IStructuredSelection) {
			IProject project = null;
			IStructuredSelection selection = (IStructuredSelection) receiver;
			if (selection.size() == 1) {
				Object ele = selection.getFirstElement();
				if (ele instanceof IAdaptable)
					project = ((IAdaptable) ele)
							.getAdapter(IProject.class);
				if (project != null && project.isOpen()) {
					if (StringUtil.equals(property, NSF_ENABLEMENT_PROP)
							&& DominoResourcesPlugin
									.isDominoDesignerProject(project)) {
						try {
							if (DominoResourcesPlugin.getDominoDesignerProject(
									project).isPhase1LoadComplete()) {
								return true;
							}
						} catch (NsfException e) {
							// The trace is printed and the test answers false, since none of the
							// later checks matches this property.
							e.printStackTrace();
						}
					}
					if (StringUtil.equals(property, NSF_VISIBLE_PROP)
							&& DominoResourcesPlugin
									.isDominoDesignerProject(project)) {
						return true;
					}
					if ((StringUtil.equals(property, OD_ENABLEMENT_PROP) || StringUtil
							.equals(property, OD_VISIBLE_PROP))
							&& !DominoResourcesPlugin
									.isDominoDesignerProject(project)) {
						return true;
					}
					if (StringUtil.equals(property, PROP_ISASSOCIATED)) {
						return isAssociated(project);
					}

				}
			}
		}
		return false;
	}

	/**
	 * Returns true only when the partner project named in the selected project's persistent
	 * property exists and is open. An unset or empty name, a closed project or any caught
	 * exception gives false.
	 */
	public boolean isAssociated(IProject selectedProject) {
		String syncedProjectName = null;
		IProject designerOrBuilderProject = null;

		if (selectedProject == null)
			return false;
		IProject project = selectedProject;
		if (DominoResourcesPlugin.isDominoDesignerProject(project)) {
			try {
				if (DominoResourcesPlugin
						.getDominoDesignerProject(selectedProject) != null) {
					// NSF project -> find associated on-disk project
					if (project.isOpen()) {
						syncedProjectName = project
								.getPersistentProperty(SyncUtil.DiskReference);
						if (StringUtil.isNotEmpty(syncedProjectName)) {
							// getProject returns a handle even for a name with no project behind
							// it, so existence and openness are checked before answering true.
							designerOrBuilderProject = ResourcesPlugin
									.getWorkspace().getRoot().getProject(
											syncedProjectName);
							if (designerOrBuilderProject.exists()
									&& designerOrBuilderProject.isOpen()) {
								return true;
							}
						}
					}
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		} else {
			// on-disk project -> find associated NSF project
			if (project.isOpen()) {
				try {
					syncedProjectName = project
							.getPersistentProperty(SyncUtil.NsfReference);
					if (StringUtil.isNotEmpty(syncedProjectName)) {
						designerOrBuilderProject = ResourcesPlugin
								.getWorkspace().getRoot().getProject(
										syncedProjectName);
						if (designerOrBuilderProject.exists()
								&& designerOrBuilderProject.isOpen()) {
							return true;
						}
					}
				} catch (CoreException e1) {
					e1.printStackTrace();
				}
			}
		}
		return false;
	}

}
