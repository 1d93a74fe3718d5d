package com.ibm.designer.domino.ide.resources.properties;

import com.ibm.designer.domino.ide.resources.ipc.NsfPropertyProvider;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;

/**
 * Top level Interface exposes all the relevant methods a properties model must implement.
 * Interface can be leveraged to create NSF specific properties model.
 */
public interface INsfPropertiesModel {
	public void initialize();
	public void release();
	public void reloadProperties();
	/**
	 * Accepts any Object, so implementations must check the type they receive themselves.
	 */
	public void setDataProvider(Object obj);
	public IDominoDesignerProject getDesignerProject();
	public String getSelectableObject();
	public NsfPropertyProvider getIpcHandler();
}
