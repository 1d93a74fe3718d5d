/*
 * Represents a design element, of the xpages metamodel by default, and builds its metadata by
 * stripping content items from the element's DXL. fetchMetadata parses that DXL with namespaces,
 * validation, DTD loading and external entities turned off. It then deletes every item whose name
 * starts with an omitted prefix and serializes the remaining document back to bytes. Deleting a
 * .xsp element also removes the nested web-content resources stored under its note and refreshes
 * the project's classes. Only .xsp files ask for change notification.
 */
package com.ibm.designer.domino.ide.resources.jni;

import com.ibm.commons.util.StringUtil;
import com.ibm.commons.xml.XMLException;
import com.ibm.designer.domino.ide.resources.NsfException;
import com.ibm.designer.domino.ide.resources.metamodel.MetaModelRegistry;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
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

public class NotesXSPPage extends NotesFile {

	public NotesXSPPage(IDominoDesignerProject project, IPath path) {
		super(project, "metamodel.xpages", path);
	}

	public NotesXSPPage(IDominoDesignerProject project, String metaDataFile, IPath path) {
		super(project, metaDataFile, path);
	}

	public void toFile(String localFileName, Document doc, Document pf, boolean ignoreChildren)
			throws XMLException {
		// no op
	}


	/**
	 * Prefixes of item names that are left out of the metadata. Matching uses startsWith, so
	 * numbered items such as "$ClassData0" or "$ClassSize3" are dropped as well. The list is built
	 * per instance by an instance initializer.
	 */
	ArrayList<String> metadataOmitNodes = new ArrayList<String>() {
		{
			add("$ConfigData");
			add("$ClassData");
			add("$FileData");
			add("$ConfigSize");
			add("$ClassSize");
			add("$FileSize");
			//Omit classindex item from metadata
			add("$ClassIndexItem");
		}
	};
	
	public synchronized InputStream fetchMetadata(int bodyLength,IProgressMonitor monitor) throws NsfException {
		ByteArrayInputStream in = null;
		// fetchDxl(true) supplies the raw DXL. That stream is closed in the finally block whatever
		// the outcome.
		InputStream inputStream = fetchDxl(true);
		
		try {
			DocumentBuilderFactory dbFactory =  DocumentBuilderFactory.newInstance();
			dbFactory.setValidating(false);
			// These features switch off namespace handling, validation, DTD grammar loading,
			// external DTD loading and external entity resolution.
			dbFactory.setFeature("http://xml.org/sax/features/namespaces", false);
			dbFactory.setFeature("http://xml.org/sax/features/validation", false);
			dbFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-dtd-grammar", false);
			dbFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			DocumentBuilder   dBuilder = dbFactory.newDocumentBuilder();
			Document doc = dBuilder.parse(inputStream);
			NodeList iList = doc.getElementsByTagName("item");
			int il = iList.getLength();
			for (int i = 0; i < il; i++) {
				Node node = iList.item(i);
				// Each item element is expected to carry a name attribute. Without one, this line
				// throws, control lands in the catch, and the method returns null.
				String nodeName = node.getAttributes().getNamedItem("name").getNodeValue() ;
				boolean match = false;
				for(String node1: metadataOmitNodes){
					if(nodeName.startsWith(node1)){
						match = true;
						break;
					}
				
				}
				if(match){
					Node pnode = node.getParentNode();
					pnode.removeChild(node);
					// getElementsByTagName returns a live list, so removing a node shifts the
					// later ones down. Decrementing both i and il revisits the same index with one
					// fewer item.
					i--;
					il--;
				}
			}
			
			 DOMSource source = new DOMSource(doc);
			    TransformerFactory transformerFactory = TransformerFactory.newInstance();
			    Transformer transformer = transformerFactory.newTransformer();
			   // Merges adjacent text nodes left next to each other by the removals before the
			   // document is written out.
			   doc.getDocumentElement().normalize();
			    ByteArrayOutputStream out = new ByteArrayOutputStream();
			    StreamResult result = new StreamResult(out);
			   transformer.transform(source, result);
			   in = new ByteArrayInputStream( out.toByteArray());
			
		} catch (Exception e) {
			// Any parse or transform failure is only printed, so in stays null and the method
			// returns null.
			e.printStackTrace();
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					// nothing more to do
				}
			}
		}
   
		
		return in;
	}
	
	

	protected String getFileFlag() {
		char xspFlag = 'g';
		// The base flag is "gC~4K". A path such as "home.properties" gets "gC~4K2", while
		// "home.xsp" or a path with no extension keeps the base flag.
		String rv = "" + xspFlag + 'C' + '~' + '4' + 'K';
		
		String fileExt = path.getFileExtension();
		if(fileExt != null && fileExt.equalsIgnoreCase("properties")) {
			rv += '2'; // additional flag to show this is a props file. 
		}
		return rv;
	}

	@Override
	public synchronized boolean delete() throws NsfException {
		// The note id is read before the base delete runs, then used afterwards to remove the
		// nested web-content resources stored under that note.
		int noteid = getNoteId();
		boolean success = super.delete();
		// The extension check ignores case. Either way, the result returned is the base delete's
		// result.
		if (StringUtil.equalsIgnoreCase(path.getFileExtension(), "xsp")) {
			// Delete the nested class files
			DesigntimeFileSystem dtfs = getDesignFileSystem(null);
			dtfs.deleteNestedResources(noteid, MetaModelRegistry.getInstance().lookupModel(
					"metamodel.webcontent"));
			project.refreshClasses();
		}
		return success;
	}

	public synchronized String getNotesUriStr() throws NsfException {
		return null;
	}
	
	protected boolean shouldNotifyOnChange() {
		// Only .xsp paths, in any letter case, ask to be notified of changes. .properties and all
		// other files return false.
		if (StringUtil.equalsIgnoreCase(path.getFileExtension(), "xsp")) {
			return true;
		}
		return false;
	}
	protected String getDesignerVersion() {
		return null;
	}

}
