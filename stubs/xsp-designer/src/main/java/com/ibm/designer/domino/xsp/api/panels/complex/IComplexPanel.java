// Stand-in for the XPages editor's complex property panels: a panel that edits a complex value (such as a data source).
package com.ibm.designer.domino.xsp.api.panels.complex;

public interface IComplexPanel {
}
