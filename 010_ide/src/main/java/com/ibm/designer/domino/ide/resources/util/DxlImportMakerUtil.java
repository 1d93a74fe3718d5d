package com.ibm.designer.domino.ide.resources.util;

import com.ibm.commons.xml.DOMAccessor;
import com.ibm.commons.xml.DOMUtil;
import com.ibm.commons.xml.XMLException;
import com.ibm.designer.domino.constants.log.DesignerLoggerAdapter;
import com.ibm.designer.domino.ide.resources.ResourceHandler;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Utility class to deal with problems/markers when DXL import errors occur. If the import failed for some
 * reason, a marker is put against the resource to show what the problem is.
 */
public class DxlImportMakerUtil {

	/**
	 * Every marker this class creates uses this type, which is also the only type
	 * removeProblemsFor deletes.
	 */
	private static final String DXL_PARSE_MARKER_ID = "dxl.parse.problem";

	/**
	 * Puts a marker on a given resource to show a descriptive message and the marker severity level.
	 * @param parent The resource to hold the marker on.
	 * @param name Message to attach to the marker
	 * @param sev Severity of the problem.
	 * @param fClean if the flag is set, it removes any markers for the resource and this marker takes its 
	 * place. If the flag is not set, it just adds this error to the collection of problems for the resource.
	 */
	public static void createDxlMarker(IResource parent, String name, int sev, 
			final boolean fClean) {
		try {
			// A null or missing resource is skipped silently, and a CoreException is only logged,
			// so callers never see a failure.
			if(parent!=null && parent.exists()) {
				// The old markers are removed before the new one is created, so the new marker is
				// the one that remains.
				if(fClean) {
					// delete existing markers
					removeProblemsFor(parent);
				}
				IMarker marker = parent.createMarker(DXL_PARSE_MARKER_ID);
				marker.setAttribute(IMarker.MESSAGE, name);
				marker.setAttribute(IMarker.PRIORITY, IMarker.PRIORITY_HIGH);
				marker.setAttribute(IMarker.SEVERITY, sev);
			}
		} catch (CoreException e) {
			if(DesignerLoggerAdapter.EFS_LOG.isErrorEnabled()) {
				DesignerLoggerAdapter.EFS_LOG.errorp(DxlImportMakerUtil.class,
						"createDxlMarker",  //$NON-NLS-1$
						e,
						ResourceHandler.getLoggingString("err.DxlImportMakerUtil.Failedtocreatemarkerbecauseofinva"), new Object[] { }); //$NON-NLS-1$
			}
		}
	}

	/**
	 * Puts a marker on a given resource containing problems conveyed from a returned Exception message 
	 * from Notes when an import failed. We take the Exception message as a string, which is actually 
	 * XML data, parse it, and pull out the relevant error so that it displays correctly in the problems 
	 * view.
	 * @param parent Resource, project, folder or file, against which to attach the error.
	 * @param exception The Exception message from Notes when the error occurred.
	 * @param fClean whether to remove all markers against the resource or leave the existing ones.
	 */
	public static void createDxlMarkerFromNotesError(IResource parent, String exception, boolean fClean) {
		try {
			if(parent!=null && parent.exists()) {
				// Removal happens before the message is parsed, so if the XML is malformed the old
				// markers are gone and a single marker holding the raw message is added instead.
				if(fClean) {
					removeProblemsFor(parent);
				}
				Document dom = DOMUtil.createDocument(exception);
				Element topElement = dom.getDocumentElement();
				// Markers are added in this order: fatal errors, errors, then warnings, each with
				// its own severity.
				createMarkerFromNode(parent, topElement, "fatalerror", IMarker.SEVERITY_ERROR); //$NON-NLS-1$
				createMarkerFromNode(parent, topElement, "error", IMarker.SEVERITY_ERROR); //$NON-NLS-1$
				createMarkerFromNode(parent, topElement, "warning", IMarker.SEVERITY_WARNING); //$NON-NLS-1$
			}
		} catch (CoreException e) {
			if(DesignerLoggerAdapter.EFS_LOG.isErrorEnabled()) {
				DesignerLoggerAdapter.EFS_LOG.errorp(DxlImportMakerUtil.class,
						"createDxlMarkerFromNotesError",  //$NON-NLS-1$
						e,
						ResourceHandler.getLoggingString("err.DxlImportMakerUtil.Failedcreatemarkerasattributeisin"), new Object[] { }); //$NON-NLS-1$
			}
		} catch (XMLException e) {
			if(DesignerLoggerAdapter.EFS_LOG.isErrorEnabled()) {
				DesignerLoggerAdapter.EFS_LOG.errorp(DxlImportMakerUtil.class,
						"createDxlMarkerFromNotesError",  //$NON-NLS-1$
						e,
						ResourceHandler.getLoggingString("err.DxlImportMakerUtil.Failedtocreatedocumentformessage0"), new Object[] { exception }); //$NON-NLS-1$
			}
			createDxlMarker(parent, exception, IMarker.SEVERITY_ERROR, false);
		}
	}
	/**
	 * Puts a marker on a resource for each error element of the given name found in the parsed Notes 
	 * error document.
	 * @param parent Resource, project, folder or file, against which to attach the error.
	 * @param topElement Root Element node of the Exception document describing the error message.
	 * @param errorNodeName Name of the error elements to read.
	 * @param severity for the error marker. 
	 * @throws XMLException on error parsing Exception message document to XML attributes.
	 * @throws CoreException on failure to add marker to resource.
	 */
	private static void createMarkerFromNode(IResource parent, Element topElement, 
			String errorNodeName, int severity) 
	throws XMLException, CoreException 
	{
		// This finds matching elements at any depth below the root, not just direct children.
		NodeList errorNodeList = topElement.getElementsByTagName(errorNodeName);
		for(int i=0; i<errorNodeList.getLength(); i++) {
			Node node = errorNodeList.item(i);
			long lineNumber = DOMAccessor.getIntValue(node, "@line"); //$NON-NLS-1$
			String msg = DOMAccessor.getStringValue(node);
			IMarker marker = parent.createMarker(DXL_PARSE_MARKER_ID);
			marker.setAttribute(IMarker.MESSAGE, msg);
			marker.setAttribute(IMarker.PRIORITY, IMarker.PRIORITY_HIGH);
			marker.setAttribute(IMarker.SEVERITY, severity);
			// The line attribute is read as a long and narrowed to int for the marker.
			marker.setAttribute(IMarker.LINE_NUMBER, (int)lineNumber);
		}
	}

	/**
	 * Removes the markers of the resource and its children that relate to the import of DXL content.
	 * @param parent Resource for which to remove markers.
	 */
	public static void removeProblemsFor(IResource parent) {
		try {
			if ((parent != null) && parent.exists()) {
				// false limits deletion to this exact marker type, not its subtypes;
				// DEPTH_INFINITE also clears markers on child resources.
				parent.deleteMarkers(DXL_PARSE_MARKER_ID, false, IResource.DEPTH_INFINITE);
			}
		} catch (CoreException e) {
			if(DesignerLoggerAdapter.EFS_LOG.isWarnEnabled()) {
				DesignerLoggerAdapter.EFS_LOG.warnp(DxlImportMakerUtil.class,
						"removeProblemsFor",  //$NON-NLS-1$
						e,
						ResourceHandler.getLoggingString("err.DxlImportMakerUtil.Failedtoremovemarkersforresource0"), new Object[] { parent.getName() }); //$NON-NLS-1$
			}
		}
	}
}
