// Stand-in for the XML visual editor's attribute view: what an editor hands out to the attributes view.
package com.ibm.etools.attrview;

/**
 * Adapter type an editor answers with the context that the attributes view shows.
 */
public interface AVEditorContextProvider {
}
