// Stand-in for the client host's RCP platform: what a personality's window advisor gives the window renderers.
package com.ibm.rcp.platform.personality;

import org.eclipse.swt.widgets.Composite;

public interface IPlatformPersonality {
	/** Builds the window's contents (tool bar area and page area) into the given composite. */
	void createWindowContents(Composite composite);

	/** The composite that holds the window's pages (perspectives). */
	Composite getPageComposite();
}
