/*
 * Mutable holder for a resource's alias, comment and template name, together with a no-refresh
 * flag and an optional source project.
 */
package com.ibm.designer.domino.ide.resources.util;

import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;

public class ResourceMetaData {
	/**
	 * The comment can be set only through the constructor; templateName and srcProject stay null
	 * until their setters are called.
	 */
	private String alias, comment, templateName;
	/**
	 * Defaults to true until setNoRefresh changes it.
	 */
	private boolean noRefresh = true;
	private IDominoDesignerProject srcProject;
	public ResourceMetaData(String alias, String comment) {
		this.alias=alias;
		this.comment=comment;	
	}
	public String getAlias() {
		return alias;
	}
	public String getComment() {
		return comment;
	}
	public String getTemplateName() {
		return templateName;
	}
	public void setTemplateName(String name) {
		templateName=name;
	}
	public void setAlias(String alias) {
		this.alias = alias;
	}
	public boolean isNoRefresh() {
		return noRefresh;
	}
	public void setNoRefresh(boolean noRefresh) {
		this.noRefresh = noRefresh;
	}
	public IDominoDesignerProject getSrcProject() {
		return srcProject;
	}
	public void setSrcProject(IDominoDesignerProject srcProject) {
		this.srcProject = srcProject;
	}
	
	
}
