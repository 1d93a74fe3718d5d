/*
 * Declares one callback that receives a common Designer project to configure.
 */
package com.ibm.designer.domino.ide.resources.project;

import com.ibm.designer.prj.resources.commons.ICommonDesignerProject;

public interface IDesignerProjectConfigurator {
	public void configureProject(ICommonDesignerProject proj);
}
