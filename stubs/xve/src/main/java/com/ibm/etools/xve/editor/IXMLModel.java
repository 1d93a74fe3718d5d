// Stand-in for the XML visual editor's page model: the DOM document an editor edits.
package com.ibm.etools.xve.editor;

import org.w3c.dom.Document;

public interface IXMLModel {

	public Document getDocument();
}
