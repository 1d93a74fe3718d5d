/*
 * Asks the native layer over IPC for the design elements of one metadata category in a project and
 * turns the XML reply into IDesignElement objects. getDesignElementList first checks that Notes is
 * initialised and the project database exists, then sends the request built by createXmlRequest in
 * the calling thread and reads back, through getResponseResult, the list that processXmlResponse
 * builds. When updateMetaData has set desElements, parsing reuses elements the project already
 * holds, matched by design type and note id, and refreshes their properties in place; otherwise
 * every entry becomes a new DesignElement.
 */
package com.ibm.designer.domino.ide.resources.ipc;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.ide.resources.DominoResourcesPlugin;
import com.ibm.designer.domino.ide.resources.INsfDesignElementLoader;
import com.ibm.designer.domino.ide.resources.INsfDesignElementPropIds;
import com.ibm.designer.domino.ide.resources.NsfException;
import com.ibm.designer.domino.ide.resources.ResourceHandler;
import com.ibm.designer.domino.ide.resources.jni.NIndexKey;
import com.ibm.designer.domino.ide.resources.metamodel.MetaModelDescriptor;
import com.ibm.designer.domino.ide.resources.project.DesignElement;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.ide.resources.util.NsfUtil;
import com.ibm.designer.domino.ide.resources.util.ResourcesLoggerUtil;
import com.ibm.designer.domino.ipc.AbstractIPCHandler;
import com.ibm.designer.domino.ipc.IPCResponse;
import com.ibm.designer.domino.ipc.exception.IPCException;
import com.ibm.designer.prj.resources.commons.IDesignElement;
import com.ibm.designer.prj.resources.commons.IMetaModelCategory;
import com.ibm.workplace.notes.ipc.xml.parser.SAXReader;
import com.ibm.workplace.notes.ipc.xml.util.XMLElement;
import com.ibm.workplace.notes.ipc.xml.util.XMLText;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * IPC Handler for loading design element list of one meta data
 *
 */
public class DesignElementListLoader extends AbstractIPCHandler implements INsfDesignElementLoader,INsfDesignElementPropIds {
	/**
	 * Category being listed; its name and Notes design id go into the request, and its design id
	 * also forms the lookup keys for existing elements.
	 */
	IMetaModelCategory parent;
	IDominoDesignerProject project;
	/**
	 * Only its null-ness and length are used here: null means a plain listing, non-null makes the
	 * parser look up existing project elements. Its contents are never read.
	 */
	IDesignElement[] desElements = null;
	/**
	 * Starts at -1 and is incremented once per parsed entry while desElements is set, so after one
	 * update with three entries it is 2; it is never reset between calls.
	 */
	int cnt = -1;
	String pViewDesc; // the Prefs View is passed down to the C++ layer
	
	/**
	 * Constructor
	 */
	public DesignElementListLoader(IDominoDesignerProject project, IMetaModelCategory parent) {
		super();
		this.project = project;
		// Read once here, so the project must be non-null at construction, and later changes to
		// the project's view description are not sent.
		pViewDesc = project.getViewDesc();
		this.parent = parent;
	}

	/**
	 * Currently does nothing 
	 */
	public void init(IProgressMonitor monitor) throws NsfException {
	}
	/**
	 * call getDesignElementList
	 */
	public List<IDesignElement> getDesignElementList(IProgressMonitor monitor) throws NsfException {
	    return getDesignElementList(monitor, true);
	}

	/**
	 * Returns null when Notes is not initialised, Designer is shutting down, or the project check
	 * fails; passing checkProject false skips only the database check. IPC failures are rethrown
	 * wrapped in NsfException.
	 */
	public List<IDesignElement> getDesignElementList(IProgressMonitor monitor, boolean  checkProject) throws NsfException {
		try {
			// no notes design load
    		if (!DominoResourcesPlugin.getDefault().isNotesInited()
    				|| DominoResourcesPlugin.getDefault().isDesignerShuttingDown()) {
    			return null; //we let the caller deal with no return types. it has to expect this.
    		}
    		boolean ok = true;
    		if (checkProject) {
    			// A null project yields a non-empty message, so ok becomes false and null is
    			// returned before the project is dereferenced.
    			String msg =  project == null ? ResourceHandler.getString("DesignElementListLoader.DesignerprojectisNULL") : project.notesDbExists(); //$NON-NLS-1$ 
    			ok = StringUtil.isEmpty(msg); //notesDbExists return null if it is ok.
    		}
    		if (!ok) return null;
			ResourcesLoggerUtil.perfTrace("DesignElementListLoader", "getDesignElements" //$NON-NLS-1$ //$NON-NLS-2$
					, "BEGIN fetching {0} meta-data for project {1}" //$NON-NLS-1$
					, parent.getName(), project.getProject().getName());
			// Runs synchronously, so the parsed result is already available when getResponseResult
			// is read below.
			performIPCSendOperationInSameThread();
			ResourcesLoggerUtil.perfTrace("DesignElementListLoader", "getDesignElements" //$NON-NLS-1$ //$NON-NLS-2$
					, "DONE fetching {0} meta-data for project {1}" //$NON-NLS-1$
					, parent.getName(), project.getProject().getName());
			// Unchecked cast of the ArrayList built by processXmlResponse; it can be empty when
			// parsing failed part-way or found no entries.
			return (List)getResponseResult();
		} catch (IPCException e) {
			throw new NsfException(ResourceHandler.getString("DesignElementListLoader.ExceptionencounteredduringIPCoper"), e);  //$NON-NLS-1$
		} 
	}
	
	/**
	 * This method updates design element's metadata using IPC call.
	 * It is used upon Designer Project refresh to fetch data for only specific elements.
	 * @param desElements
	 * @throws NsfException
	 */
	public void updateMetaData(IDesignElement[] desElements) throws NsfException
	{
		// Stored before sending so the parser sees it; an empty array is stored but no request is
		// sent, and the value stays set for any later getDesignElementList call on this loader.
		this.desElements = desElements;
		if( desElements.length > 0 )
			getDesignElementList(new NullProgressMonitor());
	}
	/**
	 * Same as the single-argument version, but checkProject is passed through to decide whether
	 * the database check runs.
	 */
	public void updateMetaData(IDesignElement[] desElements, boolean checkProject) throws NsfException
	{
		this.desElements = desElements;
		if( desElements.length > 0 )
			getDesignElementList(new NullProgressMonitor(), checkProject);
	}

	
	/**
	 * Called to create request XML for this IPC call
	 */
	protected String createXmlRequest() {
		// This local shadows the category field, which is why the category is reached through
		// this.parent below.
		XMLElement parent = null;
		XMLText docs = new XMLText("request"); //$NON-NLS-1$
		parent = docs.addChild("designElementList"); //$NON-NLS-1$
		String elementName = this.parent.getName();
		// Custom file categories are requested under the name "Files", while the type id still
		// comes from the category itself.
		if (this.parent instanceof MetaModelDescriptor && ((MetaModelDescriptor)this.parent).isCustomFileElement())
			elementName = "Files"; //$NON-NLS-1$
		parent.addAttr("elementTypeId", Integer.toString(NsfUtil.getNotesDesignID(this.parent))); //$NON-NLS-1$
		parent.addAttr("elementName", elementName); //$NON-NLS-1$
		parent.addAttr("pViewDesc", pViewDesc); //$NON-NLS-1$

        return docs.toString();
	}

	//returns List of IDesignElement objects created for this metadata list
	protected Object processXmlResponse(IPCResponse response)
			throws IPCException {
		// Filled by the anonymous SAX handler below; it is the value returned to the caller.
		final ArrayList list = new ArrayList();
		try { 
			(new SAXReader(new ByteArrayInputStream(response.getResponseBytes())) {   
				public void startElement (String uri, String name, String qName, Attributes atts) throws SAXException {
					// Only DesignElementEntry start tags create elements; every such tag adds one
					// list entry, repeated entries included.
					if (qName.equals("DesignElementEntry")) { //$NON-NLS-1$
						IDesignElement element;
			    		String designElementName = IPCResponse.getASCIIfromXML (atts.getValue ("name")); //$NON-NLS-1$
			    		String allAlias = IPCResponse.getASCIIfromXML (atts.getValue ("allAlias")); //$NON-NLS-1$
			    		String alias = IPCResponse.getASCIIfromXML (atts.getValue ("alias")); //$NON-NLS-1$
			    		String notesId = IPCResponse.getASCIIfromXML (atts.getValue ("notesid")); //$NON-NLS-1$
			    		// The note id arrives as hex text, for example "1F2" gives 498; a missing
			    		// or bad value gives 0.
			    		int designElementId = safeHexParse(notesId);
			    		String UpdatedBy = IPCResponse.getASCIIfromXML (atts.getValue ("UpdatedBy")); //$NON-NLS-1$
			    		// These raw attributes are stored as read, without the getASCIIfromXML
			    		// conversion applied to name, alias and comment.
			    		String url = atts.getValue ("url"); //$NON-NLS-1$
			    		String modificationDateStr = atts.getValue ("Modified"); //$NON-NLS-1$		    			
			    		String modificationDateSec = atts.getValue("ModifiedSeconds"); //$NON-NLS-1$
			    		String disComment = IPCResponse.getASCIIfromXML (atts.getValue ("comment")); //$NON-NLS-1$
			    		String defaultForm = atts.getValue ("defaultForm"); //$NON-NLS-1$
			    		String designerversion = atts.getValue("DesignerVersion"); //$NON-NLS-1$
			    		if (desElements == null)
			    		{
			    			element = new DesignElement(designElementName);
			    		}
			    		else
			    		{
			    			cnt++;
			    			// Looks up an existing element by category design id and parsed note
			    			// id; when none is found a new element is created just as in a plain
			    			// listing.
			    			element = project.getDesignElement(new NIndexKey(NsfUtil.getNotesDesignID(parent), designElementId));
			    			if( element == null )
			    				element = new DesignElement(designElementName);
			    		}			    		
			    		element.setProperty("name", designElementName); //$NON-NLS-1$
			    		element.setProperty("UpdatedBy", UpdatedBy); //$NON-NLS-1$
			    		element.setProperty("Modified", modificationDateStr ); //$NON-NLS-1$
			    		element.setProperty("ModifiedSeconds", modificationDateSec); //$NON-NLS-1$
			    		element.setProperty("url", url); //$NON-NLS-1$
			    		// Stored as decimal text, so a reply of "1F2" is kept as "498".
			    		element.setProperty("notesid", designElementId + ""); //$NON-NLS-1$ //$NON-NLS-2$
			    		element.setProperty("alias", alias); //$NON-NLS-1$
			    		element.setProperty("allAlias", allAlias); //$NON-NLS-1$
			    		element.setProperty("defaultForm", defaultForm); //$NON-NLS-1$
			    		element.setProperty("comment", disComment); //$NON-NLS-1$
			    		element.setProperty("fileSize", 			atts.getValue("fileSize")); //$NON-NLS-1$ //$NON-NLS-2$
			    		element.setProperty("private", 			atts.getValue("private")); //$NON-NLS-1$ //$NON-NLS-2$
			    		element.setProperty("desktopPrivate", 	atts.getValue("desktopPrivate")); //$NON-NLS-1$ //$NON-NLS-2$
			    		element.setProperty("agentType", 			atts.getValue("agentType")); //$NON-NLS-1$ //$NON-NLS-2$
			    		element.setProperty("needsRefresh", 		atts.getValue("needsRefresh")); //$NON-NLS-1$ //$NON-NLS-2$
			    		element.setProperty("noRefresh", 		atts.getValue("noRefresh")); //$NON-NLS-1$ //$NON-NLS-2$
			    		element.setProperty("inherited", 			atts.getValue("inherited")); //$NON-NLS-1$ //$NON-NLS-2$
			    		element.setProperty("hideNotes", 		atts.getValue("hideNotes")); //$NON-NLS-1$ //$NON-NLS-2$
			    		element.setProperty("hideWeb", 			atts.getValue("hideWeb")); //$NON-NLS-1$ //$NON-NLS-2$
			    		element.setProperty("hideMobile", 		atts.getValue("hideMobile")); //$NON-NLS-1$ //$NON-NLS-2$
			    		element.setProperty("hidden", 			atts.getValue("hidden")); //$NON-NLS-1$ //$NON-NLS-2$
			    		element.setProperty("langDsc", 		atts.getValue("langDsc")); //$NON-NLS-1$ //$NON-NLS-2$
			    		element.setProperty("DesignerVersion", 	designerversion); //$NON-NLS-1$
			    		String slLang = atts.getValue("agentLangType"); //$NON-NLS-1$
			    		// agentLangType wins over slLang: when both are present, slLang receives
			    		// the agentLangType value.
			    		if (slLang != null)
			    			element.setProperty("slLang", slLang); //$NON-NLS-1$
			    		else
			    			element.setProperty("slLang", 			atts.getValue("slLang")); //$NON-NLS-1$ //$NON-NLS-2$
			    			
			    		element.setProperty("designLock", 		atts.getValue("designLock")); //$NON-NLS-1$ //$NON-NLS-2$
			    		element.setProperty("lockedByMe", 		atts.getValue("lockedByMe")); //$NON-NLS-1$ //$NON-NLS-2$
			    		element.setProperty("iffyLockedByMe", 	atts.getValue("iffyLockedByMe")); //$NON-NLS-1$ //$NON-NLS-2$
			    		// lockedByOthers is "Y" only when designLock is exactly "Y" and neither
			    		// lockedByMe nor iffyLockedByMe is "Y"; for example designLock "Y" with
			    		// lockedByMe "Y" gives "N", and a missing designLock gives "N".
			    		if (element.getProperty("designLock") != null //$NON-NLS-1$
			    				&& element.getProperty("designLock").equals("Y") //$NON-NLS-1$ //$NON-NLS-2$
			    				&& !StringUtil.equals(element.getProperty("iffyLockedByMe"), "Y") //$NON-NLS-1$ //$NON-NLS-2$
			    				&& !StringUtil.equals(element.getProperty("lockedByMe"), "Y")) //$NON-NLS-1$ //$NON-NLS-2$
			    			element.setProperty("lockedByOthers", "Y"); //$NON-NLS-1$ //$NON-NLS-2$
			    		else
			    			element.setProperty("lockedByOthers", "N"); //$NON-NLS-1$ //$NON-NLS-2$
			    		
			    		element.setProperty("privFirst", 			atts.getValue("privFirst")); //$NON-NLS-1$ //$NON-NLS-2$
			    		String enabled = atts.getValue("enabled"); //$NON-NLS-1$
			    		// A missing or empty enabled attribute is stored as "N" rather than left
			    		// null.
			    		if (StringUtil.isEmpty(enabled)) {
			    			element.setProperty("enabled", "N"); //$NON-NLS-1$ //$NON-NLS-2$
			    		} else {
			    			element.setProperty("enabled", enabled); //$NON-NLS-1$
			    		}			    		
			    		element.setProperty("profilable",  atts.getValue("profilable")); //$NON-NLS-1$ //$NON-NLS-2$
			    		element.setProperty("DAVState", atts.getValue("DAVState")); //$NON-NLS-1$ //$NON-NLS-2$
			    		element.setProperty("queryView", atts.getValue("queryView")); //$NON-NLS-1$ //$NON-NLS-2$
			    		element.setProperty("readOnly", atts.getValue("readOnly")); //$NON-NLS-1$ //$NON-NLS-2$
			    		String activated = atts.getValue("activated"); //$NON-NLS-1$
			    		// A missing or empty activated attribute likewise defaults to "N".
			    		if (StringUtil.isEmpty(activated)) {
			    			element.setProperty("activated", "N"); //$NON-NLS-1$ //$NON-NLS-2$
			    		} else {
			    			element.setProperty("activated", activated); //$NON-NLS-1$
			    		}
			    		element.setProperty("agentLangType", atts.getValue("agentLangType")); //$NON-NLS-1$ //$NON-NLS-2$
			    		element.setProperty("hasErrors", atts.getValue("hasErrors")); //$NON-NLS-1$ //$NON-NLS-2$
			    		// Reused project elements are updated in place and also returned in the
			    		// list.
			    		list.add(element);
					}
				}
				// Returns null because results are collected in the captured list rather than
				// through the reader.
				public Object getResultObject()
				{
					return null;
				}
			}).Parse(); ;
		} catch		(Exception e)
		{
			// Any parse exception is printed and swallowed, so the caller receives the entries
			// parsed before the failure instead of an exception.
			e.printStackTrace();
			System.out.println("Error in getting design element metadata : "+e.getMessage()); //$NON-NLS-1$
		}
		return list;
	}
	
	/**
	 * Returns 0 for null, empty or non-hex input; values above 7FFFFFFF also fail parseInt, so
	 * "80000000" gives 0.
	 */
	private int safeHexParse(String notesId) {
		if (!StringUtil.isEmpty(notesId)) {
			try {
				int id = Integer.parseInt(notesId ,16);
				return id;
			} catch(NumberFormatException e) {
			}
		}
		return 0;
	}
}
