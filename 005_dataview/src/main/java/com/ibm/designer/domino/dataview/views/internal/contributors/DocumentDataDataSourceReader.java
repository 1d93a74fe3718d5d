/*
 * Builds schema tree content for a document data source element. The schema set is resolved from
 * the element's "schema" attribute through XSPDataUtil, and the tree is rooted at the "context"
 * attribute when that attribute is present. A null element yields null.
 */
package com.ibm.designer.domino.dataview.views.internal.contributors;

import com.ibm.commons.xsd.SchemaTreeContent;
import com.ibm.commons.xsdutil.xsd.schema.XSDSchemaSet;
import com.ibm.designer.domino.dataview.views.api.AbstractDataSourceReader;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.xsp.data.XSPDataUtil;

import org.w3c.dom.Element;

public class DocumentDataDataSourceReader extends AbstractDataSourceReader {

	
	public DocumentDataDataSourceReader() {
	}

	@Override
	public SchemaTreeContent getTreeContentProvider(Element dataSource,
			IDominoDesignerProject project) {
		if(dataSource == null){
			return null;
		}
		XSDSchemaSet set=XSPDataUtil.getSchemaSet(getAttributeValue(dataSource, "schema"), "metamodel.dataSource.xsdschema", project);
		String context =  getAttributeValue(dataSource, "context");
		// With a context, 2 and that context are passed; without one, 0 and an empty string are
		// passed.
		if (context != null) {
			return new SchemaTreeContent(set, 2, context);
		}
		return new SchemaTreeContent(set, 0, "");
	}
	

}
