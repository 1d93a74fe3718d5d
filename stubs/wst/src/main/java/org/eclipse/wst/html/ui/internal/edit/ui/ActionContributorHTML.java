// Stand-in for the WST HTML editor's action bar contributor (org.eclipse.wst.html.ui is not served); hands on to the XML one.
package org.eclipse.wst.html.ui.internal.edit.ui;

import org.eclipse.wst.xml.ui.internal.actions.ActionContributorXML;

public class ActionContributorHTML extends ActionContributorXML {
}
