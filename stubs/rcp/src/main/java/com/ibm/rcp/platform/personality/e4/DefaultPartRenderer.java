// Stand-in for the client host's RCP platform: its e4 renderer for a personality window; renders as the stock one does.
package com.ibm.rcp.platform.personality.e4;

import org.eclipse.e4.ui.workbench.renderers.swt.ContributedPartRenderer;

public class DefaultPartRenderer extends ContributedPartRenderer {
}
