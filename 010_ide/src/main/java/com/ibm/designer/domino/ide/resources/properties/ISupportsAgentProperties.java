/*
 * Declares what an agent properties host must expose: the element, project and log it works with,
 * its AgentProperties, a save action and a commit job, plus listener registration for reload and
 * selection events.
 */
package com.ibm.designer.domino.ide.resources.properties;

import com.ibm.commons.log.LogMgr;
import com.ibm.designer.domino.ide.resources.jni.NotesDesignElement;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;

/**
 * Interface that must be implemented in order support the AgentProperties.
 */

public interface ISupportsAgentProperties {

	/**
	 * Listeners hear when a reload starts and completes, and when the agent selectable object
	 * changes to a new string.
	 */
	public interface IAgentPropertiesEventListener {
		public void onReloadPropertiesStarted();

		public void onReloadPropertiesComplete();

		public void onAgentSelectableObjectChanged(String agentSelectableObject);
	};

	public void setCommitJob(Runnable doSaveRunnable);

	public LogMgr getLog();

	public NotesDesignElement getDesignElement();

	public IDominoDesignerProject getDesignerProject();

	public String getAgentSelectableObject();

	public AgentProperties getAgentProperties();

	/**
	 * doSave may throw any Exception, so callers must handle a failed save.
	 */
	public void doSave() throws Exception;

	public void addAgentPropertiesEventListener(
			IAgentPropertiesEventListener agentPropertiesListener);

	public void removeAgentPropertiesEventListener(
			IAgentPropertiesEventListener agentPropertiesListener);
}
