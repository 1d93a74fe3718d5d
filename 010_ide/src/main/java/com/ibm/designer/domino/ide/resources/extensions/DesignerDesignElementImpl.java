/*
 * Wraps a NotesDesignElement and exposes it through the DesignerDesignElement API, passing most
 * getters straight to the wrapped element and turning empty comment and template strings into
 * null. The name, alias and comment setters first look up the matching Eclipse design element so
 * the wrapped element can update both sides, and pass null when that lookup fails. Writes of the
 * template name and the refresh-prohibit flag first ask Notes, over an XML IPC exchange, for a
 * selection handle. That handle lives in a static field shared by every instance until recycle
 * sends a delete request and clears it. refresh calls refreshEfs and then always calls the
 * element's own refresh.
 */
package com.ibm.designer.domino.ide.resources.extensions;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.constants.DeskPropConstants;
import com.ibm.designer.domino.constants.log.DesignerLoggerAdapter;
import com.ibm.designer.domino.ide.resources.DominoResourcesPlugin;
import com.ibm.designer.domino.ide.resources.NsfException;
import com.ibm.designer.domino.ide.resources.ResourceHandler;
import com.ibm.designer.domino.ide.resources.ipc.DesignElementIPC;
import com.ibm.designer.domino.ide.resources.jni.NotesDesignElement;
import com.ibm.designer.domino.ide.resources.project.DominoDesignerProject;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.ide.resources.util.NsfUtil;
import com.ibm.designer.domino.ipc.AbstractIPCHandler;
import com.ibm.designer.domino.ipc.IPCResponse;
import com.ibm.designer.domino.ipc.exception.IPCException;
import com.ibm.designer.prj.resources.commons.IDesignElement;
import com.ibm.workplace.notes.ipc.xml.util.XMLElement;
import com.ibm.workplace.notes.ipc.xml.util.XMLText;
import com.ibm.workplace.notes.ipc.xml.util.XMLTextBuilder;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.Date;

import javax.xml.parsers.ParserConfigurationException;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.operation.ModalContext;
import org.eclipse.swt.widgets.Display;
import org.xml.sax.SAXException;

public class DesignerDesignElementImpl implements DesignerDesignElement {

	/**
	 * The wrapped element that every method reads or writes through; the constructor stores it
	 * without a null check, so a null here surfaces as a NullPointerException on first use.
	 */
	NotesDesignElement nele;
	
	public DesignerDesignElementImpl(NotesDesignElement nele) {
		this.nele = nele;
	}

	/**
	 * Returns the full alias string as the wrapped element holds it, with no splitting into
	 * separate aliases.
	 */
	public String getAlias() {
		return nele.getAllAlias();
	}

	public String getNotesURL() throws DesignerException {
		try {
			return nele.getNotesUriStr();
		} catch (NsfException e1) {
			// The NsfException is rethrown with only its message; its type and stack trace are not
			// attached as a cause.
			throw new DesignerException(e1.getMessage());
		}
	}
	public String getComment() {
		String comment = nele.getComment();
		// An empty comment is reported as null, so callers see null for both a missing and a blank
		// comment; for example "" becomes null while " " is returned unchanged.
		if (comment!=null && comment.length()<=0) {
			comment = null;
		}
		return comment;
	}
	public String getName() {
		return nele.getName();
	}

	public void setAlias(String alias) throws DesignerException {
		IDesignElement eclipseDe = null;
		try {
			// The Eclipse-side design element is looked up so the wrapped element can update it
			// together with the note; if the lookup throws CoreException, a warning is logged and
			// the alias is still set with a null Eclipse element.
			eclipseDe = DominoResourcesPlugin.getDesignElement(nele);
		} catch (CoreException e) {
			if (DesignerLoggerAdapter.EFS_LOG.isWarnEnabled()) {
				DesignerLoggerAdapter.EFS_LOG.warnp(this, "setAlias", e, 
					ResourceHandler.getLoggingString("err.DesignerDesignElementImpl.Failedtosetalias0fordesignelement"), 
											new Object[] {alias, nele.getName()});			
			}	
		}
		nele.setAllAlias(alias,eclipseDe);
	}
	
	public void setAlias(String[] alias) throws DesignerException {
		// A single entry is passed on as it is, skipping the join.
		if (alias.length ==1) { 
			setAlias(alias[0]);
			return;
			}
		
		String theAlias = new String("");
		theAlias = alias[0];
		// Appends each later entry after a '|', so {"A","B","C"} becomes "A|B|C", which then goes
		// through the single-string setter.
		for (int i=1; i< alias.length; i++) {
			theAlias += "|" + alias[i];
		}
		setAlias(theAlias);
	}

	public void setComment(String comment) throws DesignerException {
		IDesignElement eclipseDe = null;
		try {
			// Same lookup-and-fallback as setAlias: a failed lookup is only logged, and the
			// comment is written with a null Eclipse element.
			eclipseDe = DominoResourcesPlugin.getDesignElement(nele);
		} catch (CoreException e) {
			if (DesignerLoggerAdapter.EFS_LOG.isWarnEnabled()) {
				DesignerLoggerAdapter.EFS_LOG.warnp(this, "setComment", e, 
					ResourceHandler.getLoggingString("err.DesignerDesignElementImpl.Failedtosetcomment0fordesigneleme"), 
											new Object[] {comment, nele.getName()});			
			}	
		}
		nele.setComment(comment, eclipseDe);
	}

	public void setName(String name) throws DesignerException {
		// A null or empty name is ignored without error, so this method never blanks the element's
		// name.
		if ((name == null) || StringUtil.isEmpty(name)) {
			return;
		}
		IDesignElement eclipseDe = null;
		try {
			// A failed lookup is only logged; the rename still goes ahead with a null Eclipse
			// element.
			eclipseDe = DominoResourcesPlugin.getDesignElement(nele);
		} catch (CoreException e) {
			if (DesignerLoggerAdapter.EFS_LOG.isWarnEnabled()) {
				DesignerLoggerAdapter.EFS_LOG.warnp(this, "setName", e, 
					ResourceHandler.getLoggingString("err.DesignerDesignElementImpl.Failedtosetname0fordesignelement1"), 
											new Object[] {name, nele.getName()});			
			}	
		}
		
		nele.setName(name,eclipseDe);
	}

	/*
	 * (non-Javadoc)
	 * @see com.ibm.designer.domino.ide.resources.extensions.DesignerDesignElement#getAuthor()
	 */
	public String getAuthor() {
		// Reads the author through the generic property lookup under the key "18"; the result is
		// whatever the wrapped element holds for that key, possibly null.
		return getProperty("18");
	}

	public String getTemplateName() {
		String templateName = nele.getProperty(DeskPropConstants.NOTE_PROP_DTEMPLATE);
		// Null and empty both yield null, matching how getComment treats blank values.
		if (templateName == null || templateName.length() == 0) {
			return null;
		}
		return templateName;
	}
	
	/**
	 * Returns the meta model id of the element
	 */
	public String getDesignElementType() {
		return nele.getMetaModelID();
	}
	
	public String getLanguage() {
		return nele.getLanguage();
	}
	public Date getLastModifiedDate() {
		return nele.getLastModifiedDate();
	}
	public int getNoteId() {
		return nele.getNoteId();
	}

	/**
	 * @see com.ibm.designer.domino.ide.resources.extensions.DesignerDesignElement#getResource()
	 */
	public IResource getResource() {
		return nele.getResource();
	}

	/**
	 * @see com.ibm.designer.domino.ide.resources.extensions.DesignerDesignElement#isProhibitRefresh()
	 */
	public boolean isProhibitRefresh() {
		// Read directly from the wrapped element, whereas setProhibitRefresh writes through a
		// property together with an IPC selection handle.
		return nele.isNoRefresh();
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.designer.domino.ide.resources.extensions.DesignerDesignElement#setTemplateName(java.lang.String)
	 */
	public void setTemplateName(String templateName) {
		// A fresh selection handle is requested before every write and also stored in the shared
		// static field; if Notes is unavailable or the request fails, the handle is null and is
		// passed on as null.
		pCSelectableObjectExt = makeGetDesignDocSelectionExtRequest(nele.getDesignerProject(), nele);
		setProperty(DeskPropConstants.NOTE_PROP_DTEMPLATE, templateName, pCSelectableObjectExt);		
	}

	/**
	 * Holds the last selection handle parsed from a Notes reply; because it is static, one handle
	 * is shared by all instances, overwritten by each request and cleared by recycle on any
	 * instance.
	 */
	private static String pCSelectableObjectExt = null;
	public void setProhibitRefresh(boolean prohibitRefresh) {
		// true is stored as "1" and false as "0" under the property key.
		String val = prohibitRefresh ? "1" : "0";
		//Notes needs to be called for setting properties if they are going to be written to NSF
		//use setProperty on this so that values are persisted in local map and can be accessed from there.		
		pCSelectableObjectExt = makeGetDesignDocSelectionExtRequest(nele.getDesignerProject(), nele);
		setProperty(DeskPropConstants.NOTE_PROP_ALLOW_REFREPL, val, pCSelectableObjectExt);
	}
	
	public void setProperty(String name, String value) {
		// The two-argument form writes the property on the wrapped element without any selection
		// handle.
		nele.setProperty(name, value);
	}
	
	/*
	 * To be used for operations that require pCSelectionObject, could also be otherwise
	 */
	public void setProperty(String name, String value, String pObject) {
		nele.setProperty(name, value, pObject);
	}
	
	/**
	 * Builds and sends a GetDesignDocSelectionExt request for one note and returns the handle
	 * parsed from the reply, or null. The response parser passes its result back by writing the
	 * static field, so the return value is just the field's state after the exchange.
	 */
	private static String makeGetDesignDocSelectionExtRequest(final com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject desPrj, final NotesDesignElement nEle) {
		try{
			// Skips IPC entirely and clears the stored handle when Designer is shutting down, when
			// Notes is not initialised, or when the project's notesDbExists returns a non-empty
			// string.
			if (DominoResourcesPlugin.getDefault().isDesignerShuttingDown() || !DominoResourcesPlugin.getDefault().isNotesInited() || 
					StringUtil.isNotEmpty(desPrj.notesDbExists())) {
				pCSelectableObjectExt = null;
				return null;
			} 
			
			final AbstractIPCHandler designDocSelRequest = new AbstractIPCHandler() {
	
				@Override
				protected String createXmlRequest() {
					XMLElement requestElem = null;
					XMLText xmlText = null;
					xmlText = new XMLText("request");
					requestElem = xmlText.addChild("designElementList");
					// Precondition: desPrj must be a DominoDesignerProject for these casts to
					// succeed while the request is built.
					requestElem.addAttr("pDesignSubprogram", ((DominoDesignerProject)desPrj).getDesignSubprogram());
					requestElem.addAttr("pViewDesc", ((DominoDesignerProject)desPrj).getViewDesc());
					// The element type is sent as the numeric Notes design id derived from the
					// element's meta-model category.
					requestElem.addAttr("elementTypeId", Integer.toString(NsfUtil.getNotesDesignID(nEle.getMetaModelCategory())));
					int noteId = nEle.getNoteId();
					// special cases
					if( StringUtil.equals(nEle.getMetaModelID(), "metamodel.aboutdocument")){
						requestElem.addAttr("specialNoteIndex", Integer.toString(2));
					} else if( StringUtil.equals(nEle.getMetaModelID(), "metamodel.usingdocument")){
						requestElem.addAttr("specialNoteIndex", Integer.toString(1));
					} else if( StringUtil.equals(nEle.getMetaModelID(), "metamodel.icon")){
						requestElem.addAttr("specialNoteIndex", Integer.toString(0));
					} else if( StringUtil.equals(nEle.getMetaModelID(), "metamodel.databasescript")){
						requestElem.addAttr("specialNoteIndex", "3");
					}
					// The note id is added as a one-item list of note children, each carrying an
					// id attribute.
					DesignElementIPC.insertItemsIntoRequest(requestElem, "note", "id", new int[]{noteId});
					requestElem.addAttr("private", nEle.isPrivate() ? "1" : "0");
					requestElem.addAttr("desktopPrivate", nEle.isPrivateDesktop() ? "1" : "0");
					// actionState selects the Notes operation; the release path further down sends
					// DeleteDesignDocSelectionExt in the same request shape.
					requestElem.addAttr("actionState", "GetDesignDocSelectionExt");
					
					return xmlText.toString();
				}
	
				@Override
				protected Object processXmlResponse(IPCResponse response) throws IPCException {
					
					XMLTextBuilder builder;
					try {
						builder = new XMLTextBuilder(response.getResponse(), null, false);
	
						XMLText xmlText = builder.getXMLText();
						// A null parse result leaves the stored handle unchanged. A missing
						// GetDesignDocSelectionExt child clears it. Parse errors are logged and clear it,
						// and the method always returns null, so the static field is the only
						// output.
						if( xmlText != null ){
							XMLElement element = xmlText.getChild("GetDesignDocSelectionExt");
							if(element != null)
								pCSelectableObjectExt = (String) element.getAttrMap().get("pCSelectableObject");
							else
								pCSelectableObjectExt = null;
						}
						 					
					} catch (ParserConfigurationException e) {
						pCSelectableObjectExt = null;
						if (DesignerLoggerAdapter.EFS_LOG.isErrorEnabled()) {
							DesignerLoggerAdapter.EFS_LOG.errorp(this, "processXmlResponse", e, 
								ResourceHandler.getLoggingString("err.DesignerDesignElementImpl.ParserConfigurationExceptionFaile"), 
																								new Object[] {});			
						}
					} catch (SAXException e) {
						pCSelectableObjectExt = null;
						if (DesignerLoggerAdapter.EFS_LOG.isErrorEnabled()) {
							DesignerLoggerAdapter.EFS_LOG.errorp(this, "processXmlResponse", e, 
								ResourceHandler.getLoggingString("err.DesignerDesignElementImpl.SAXExceptionFailedtoprocessXMLres"), 
																								new Object[] {});			
						}
					} catch (IOException e) {
						pCSelectableObjectExt = null;
						if (DesignerLoggerAdapter.EFS_LOG.isErrorEnabled()) {
							DesignerLoggerAdapter.EFS_LOG.errorp(this, "processXmlResponse", e, 
								ResourceHandler.getLoggingString("err.DesignerDesignElementImpl.IOExceptionFailedtoprocessXMLresp"), 
																								new Object[] {});			
						}
					}
					
					return null;
				}
			};
			// When called on the UI thread the send runs on a forked modal thread; otherwise it
			// runs directly on the caller, as decided in runInModalContext.
			runInModalContext(new IRunnableWithProgress() 
			{ 
				public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException 
				{ 
					// Locking on DesignElementIPC.class serialises this exchange with the release
					// path and with any other code that locks the same class, so two exchanges
					// never write the shared handle at once.
					synchronized (DesignElementIPC.class) {
						try {
								designDocSelRequest.performIPCSendOperationInSameThread();
							} catch (IPCException e) {
								if (DesignerLoggerAdapter.EFS_LOG.isErrorEnabled()) {
									DesignerLoggerAdapter.EFS_LOG.errorp(this, "makeGetDesignDocSelectionExtRequest", e, 
										ResourceHandler.getLoggingString("err.DesignerDesignElementImpl.IPCExceptionFailedtoprocessXMLres"), 
																										new Object[] {});			
								}
	
								// A failed send clears the handle, so a stale value from an
								// earlier request is not returned.
								pCSelectableObjectExt = null;
							}
					}
				}
			});
		}
		catch (Exception e) {
			// Catches InvocationTargetException and InterruptedException from the modal run, as
			// well as runtime errors such as a failed cast, then logs them and clears the handle;
			// nothing reaches the caller.
			if (DesignerLoggerAdapter.EFS_LOG.isErrorEnabled()) {
				DesignerLoggerAdapter.EFS_LOG.errorp(DesignerDesignElementImpl.class, "makeGetDesignDocSelectionExtRequest", e, 
					ResourceHandler.getLoggingString("err.DesignerDesignElementImpl.ExceptionFailedtoruninmodelcontex"), 
																								new Object[] {});			
			}
			pCSelectableObjectExt = null;
		}
		return pCSelectableObjectExt;
	}
	
	/**
	 * Run the specific runnable in a modal context.  If there is no current display, just run directly.
	 * @param runnable
	 * @throws InvocationTargetException
	 * @throws InterruptedException
	 */
	private static void runInModalContext(final IRunnableWithProgress runnable) throws InvocationTargetException, InterruptedException {
		// Display.getCurrent is null off the UI thread, so the runnable runs synchronously on the
		// caller with a null monitor; on the UI thread, ModalContext forks it and keeps the event
		// loop running until it finishes.
		if (Display.getCurrent() == null){
			runnable.run(null);
		} else {			
			ModalContext.run(runnable, true, new NullProgressMonitor(), Display.getDefault());
		}
	}	
		
	/* (non-Javadoc)
	 * Release the DesignDocSelectionExt
	 * @see com.ibm.designer.domino.ide.resources.extensions.DesignerDesignElement#recycle()
	 */
	public void recycle() {
		// Releases only the shared selection handle; the wrapped element itself is left untouched.
		releaseDesignDocSelectionExt();
	}
	
	private void releaseDesignDocSelectionExt()
	{
		// Unlocked first check: nothing is sent when no handle is held.
		if( pCSelectableObjectExt != null ){
			final IRunnableWithProgress offAllDesignDocSelRequest = new IRunnableWithProgress() 
			{ 
				public void run(IProgressMonitor monitor)throws InvocationTargetException, InterruptedException  
				{					
					synchronized (DesignElementIPC.class) {
						// have to check it again here, it may have been released already
						if( pCSelectableObjectExt == null ) return;
						// The delete request carries only the project's design subprogram, not the
						// handle value, and its reply is ignored; a failed post is swallowed and
						// the handle is cleared anyway.
						try {
							(new AbstractIPCHandler() {
								@Override
								protected String createXmlRequest() {
									XMLElement requestElem = null;
									XMLText xmlText = null;
									xmlText = new XMLText("request");
									requestElem = xmlText.addChild("designElementList");
									requestElem.addAttr("pDesignSubprogram",
											nele.getDesignerProject().getDesignSubprogram());
									requestElem.addAttr("actionState",
											"DeleteDesignDocSelectionExt");
									return xmlText.toString();
								}
	
								@Override
								protected Object processXmlResponse(
										IPCResponse response)
										throws IPCException {
									return null;
								}
							}).postMessage();
						} catch (IPCException e) {
						}
						pCSelectableObjectExt = null;
					}
				}
			};
			try {
				// Errors from running the release are ignored, which leaves the handle set if the
				// runnable never ran.
				runInModalContext(offAllDesignDocSelRequest);		
			}
			catch (Exception e) {
				//ignore it...
			}
		}
	}
	
	public String getProperty(String name) {
		return nele.getProperty(name);
	}

	/* (non-Javadoc)
	 * @see com.ibm.designer.domino.ide.resources.extensions.DesignerDesignElement#sign()
	 */
	public void sign() {
		//1610760943 is SignNote
		DesignElementIPC.makeProcessCommandRequest(DesignElementIPC.makeGetDesignDocSelectionRequest(nele
				.getDesignerProject(), nele), "1610760943");
	}

	/* Refreshes the element from the NSF and then refreshes the note element.
	 * @see com.ibm.designer.domino.ide.resources.extensions.DesignerDesignElement#refresh()
	 */
	public void refresh() {
			// Errors are logged, never thrown, and the finally block makes the wrapped element's
			// own refresh run even when refreshEfs fails.
			try {
				nele.refreshEfs(null);
			} catch (CoreException e) {
				if (DesignerLoggerAdapter.EFS_LOG.isErrorEnabled()) {
					DesignerLoggerAdapter.EFS_LOG.errorp(DesignerDesignElementImpl.class, "refresh", e, 
						ResourceHandler.getLoggingString("err.DesignerDesignElementImpl.CoreExceptionExceptionencountered"), 
																						new Object[] {});			
				}	
			} catch (NsfException e) {
				if (DesignerLoggerAdapter.EFS_LOG.isErrorEnabled()) {
					DesignerLoggerAdapter.EFS_LOG.errorp(DesignerDesignElementImpl.class, "refresh", e, 
						ResourceHandler.getLoggingString("err.DesignerDesignElementImpl.NsfExceptionExceptionencounteredw"), 
																						new Object[] {});			
				}
			} finally {
				nele.refresh();
			}
	}
}
