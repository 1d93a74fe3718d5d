/*
 * Maps a resource delta to the designer project it affects; ProjectResourceListenersRegistry
 * collects these contributors from the synchronizer extension point.
 */
package com.ibm.designer.prj.resources.commons;

import org.eclipse.core.resources.IResourceDelta;

public interface ICommonsPrjSynchronizerContributor {
	ICommonDesignerProject getAffectedDesignerProject(IResourceDelta delta, CommonProjectSynchronizer synchronizer, CommonProjectSynchronizer.BooleanHolder checkDeltaForProjectChange);
}
