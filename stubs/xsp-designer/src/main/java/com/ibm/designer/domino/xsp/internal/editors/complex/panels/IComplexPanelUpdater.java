// Stand-in for the XPages editor's complex property panels: a panel that is told when the data it edits changed (e.g. another application).
package com.ibm.designer.domino.xsp.internal.editors.complex.panels;

import com.ibm.designer.domino.xsp.api.panels.IPanelExtraData;

public interface IComplexPanelUpdater {

	void updatePanel(IPanelExtraData data);
}
