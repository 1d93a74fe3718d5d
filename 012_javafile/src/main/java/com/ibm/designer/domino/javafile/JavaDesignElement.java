/*
 * Notes file design element for Java sources, created under the javafile metamodel id. It skips
 * the lock check while the Java controller's create dialog is open, and reports its path relative
 * to its category. Its metadata is served as DXL with the class and file data items removed, so
 * the metadata editor shows only the rest.
 */
package com.ibm.designer.domino.javafile;

import com.ibm.designer.domino.ide.resources.NsfException;
import com.ibm.designer.domino.ide.resources.jni.NotesFile;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.prj.resources.commons.IDesignTimeModelController;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A Java file.
 */
public class JavaDesignElement extends NotesFile {
	
	// nodes we dont want to appear in the design metadata editor
	ArrayList<String> metadataOmitNodes = new ArrayList<String>(){{
			// These names are matched as prefixes in fetchMetadata, not as exact names.
			add("$ClassData");
			add("$FileData");
			add("$ClassSize");
			add("$FileSize");
			add("$ClassIndexItem");
		}
	};

	public JavaDesignElement(IDominoDesignerProject parent, IPath path) {
		super(parent, "metamodel.javafile", path); //$NON-NLS-1$
	}

	@Override
	protected String getFileFlag() {
		return "34567Cg~["; //$NON-NLS-1$
	}

	@Override
	public boolean supportsFolderNames() {
		return true;
	}

	@Override
	public String getFolderName() {
		return null;
	}

	/**
	 * If we are in create design file dialog, then we don't need to check for
	 * lock 
	 */
	@Override
	protected boolean checkForLockBeforeUpdate() {
		// Only the Java file controller can signal a creation in progress; any other controller,
		// or no open dialog, keeps the check.
		IDesignTimeModelController controller = getMetaModel().getDesignTimeModelController();
		if(controller instanceof DesignTimeModelJavaFile && ((DesignTimeModelJavaFile) controller).isInCreateDialog())
			return false; // we don't need to check for lock here
		
		return true;
	}
	
	@Override
	public String getDesignTimeFilePath(){
		// Prefers the category-relative path and falls back to the project-relative one when there
		// is none.
		IPath path = getCategoryRelativePath();
		if(path==null){
			path = getProjectRelativePath();
		}
    	return path.toString();
    }
	
	/**
	 * Remove the class and file data items from the DXL to make the display in the metadata editor easier
	 */
	@Override
    public synchronized InputStream fetchMetadata(int options, IProgressMonitor monitor) throws NsfException {
		InputStream is = null;
		InputStream dxlFileStream = fetchDxl(true);
		try {
			DocumentBuilderFactory factory =  DocumentBuilderFactory.newInstance();
			// Parses without validation and without loading DTDs or external entities, so only the
			// DXL bytes themselves are read.
			factory.setValidating(false);
	        factory.setFeature("http://xml.org/sax/features/namespaces", false); //$NON-NLS-1$
			factory.setFeature("http://xml.org/sax/features/validation", false); //$NON-NLS-1$
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-dtd-grammar", false); //$NON-NLS-1$
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false); //$NON-NLS-1$
			// do not resolve external entities
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false); //$NON-NLS-1$
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false); //$NON-NLS-1$
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document doc = builder.parse(dxlFileStream);
			NodeList list = doc.getElementsByTagName("item"); //$NON-NLS-1$
			int N = list.getLength();
			for(int i=0; i<N; i++){
				Node node = list.item(i);
				// Each item element is expected to carry a name attribute.
				String name = node.getAttributes().getNamedItem("name").getNodeValue(); //$NON-NLS-1$
				boolean match = false;
				for(String omit : metadataOmitNodes) {
					if(name.startsWith(omit)){
						match = true;
						break;
					}
				}
				if(match){
					// remove it
					node.getParentNode().removeChild(node);
					// getElementsByTagName returns a live list, so removing a node shifts the rest
					// down; stepping i and N back makes the next pass read the item that moved
					// into this slot.
					i--;
					N--;
				}
			}
			// Merges adjacent text nodes left by the removals before the document is written back.
			doc.getDocumentElement().normalize();
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			StreamResult result = new StreamResult(new ByteArrayOutputStream());
			DOMSource source = new DOMSource(doc);
			// The default transformer writes the DOM to an in-memory buffer, which becomes the
			// returned stream.
			transformer.transform(source, result);
			is = new ByteArrayInputStream(((ByteArrayOutputStream)result.getOutputStream()).toByteArray());
		}catch(Exception ex){
			// Any parse or transform failure is printed, and the method then returns null.
			ex.printStackTrace();
			// just return null is
		}
		return is;
    }
	

}
