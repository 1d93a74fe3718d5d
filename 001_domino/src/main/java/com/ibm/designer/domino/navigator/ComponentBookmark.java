package com.ibm.designer.domino.navigator;

import org.eclipse.swt.widgets.Composite;

public class ComponentBookmark extends Composite {
	public ComponentBookmark(Composite parent, WCDesignEditorInput input, DDViewer viewer) { super(parent, 0); }
}
