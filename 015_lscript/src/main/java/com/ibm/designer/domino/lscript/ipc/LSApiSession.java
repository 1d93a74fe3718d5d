/*
 * Runs the LotusScript editor's requests against the script engine over IPC for one design
 * element. The constructor resolves the element's index key and project, creates the element first
 * for database-script sessions whose note id is 0, then asks for a session instance id;
 * createXMLRequest puts that id at the front of every later request. Syntax checks, loads, saves
 * and symbol lookups each build an XML request, send it through CheckedIPC and read the reply in a
 * response processor. After dispose releases the session, CheckedIPC sends nothing more. When the
 * timestamping debug flag is on, save replies feed a static table of compile records keyed by EFS
 * path.
 */
package com.ibm.designer.domino.lscript.ipc;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.constants.log.DesignerLoggerAdapter;
import com.ibm.designer.domino.ide.resources.DominoResourcesPlugin;
import com.ibm.designer.domino.ide.resources.NsfException;
import com.ibm.designer.domino.ide.resources.jni.NIndexKey;
import com.ibm.designer.domino.ide.resources.jni.NotesDesignElement;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.ipc.IPCResponse;
import com.ibm.designer.domino.ipc.exception.IPCException;
import com.ibm.designer.domino.lscript.Debug;
import com.ibm.designer.domino.lscript.ResourceHandler;
import com.ibm.designer.domino.lscript.editor.contentAssist.BackendClassesCollector;
import com.ibm.designer.domino.lscript.ipc.impl.DbScriptLSApiSession;
import com.ibm.designer.domino.lscript.model.GroupLSElements;
import com.ibm.designer.domino.lscript.model.ILSElement;
import com.ibm.designer.domino.lscript.model.ILSModule;
import com.ibm.designer.domino.lscript.model.LSModelManager;
import com.ibm.designer.domino.lscript.model.impl.AbstractLSElement;
import com.ibm.designer.domino.lscript.preferences.LSEditorPreferences;
import com.ibm.designer.prj.resources.commons.CommonProjectSynchronizer;
import com.ibm.jscript.ScriptError;
import com.ibm.workplace.notes.ipc.xml.util.Util;
import com.ibm.workplace.notes.ipc.xml.util.XMLElement;
import com.ibm.workplace.notes.ipc.xml.util.XMLText;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Status;

/**
 * Subclasses adjust behaviour through the hooks createMissingDesignElement,
 * contributeToSaveParams, loadComments and onSaveContents, which do nothing or return fixed values
 * here.
 */
public abstract class LSApiSession implements ILSApiSession {
	/**
	 * The numeric values are sent as the sourceFieldOption of a LoadContents request. Default
	 * shares value 0 with ErrorFirst, so the two are indistinguishable on the wire.
	 */
	public enum LoadContentsFieldOrder {
		ErrorFirst(0), //
		Default(ErrorFirst.value()), //
		ErrorOnly(1), //
		LibFirst(2), //
		LibOnly(3); //

		private final int value;

		LoadContentsFieldOrder(int value) {
			this.value = value;
		}

		public int value() {
			return value;
		}
	}

	/**
	 * Can be replaced by getDesignElement when the held instance no longer exists.
	 */
	private NotesDesignElement notesDesEl;
	/**
	 * Key used by getDesignElement to find the element again; refreshed from the current element
	 * on every getDesignElement call.
	 */
	protected NIndexKey _indexKey;
	/**
	 * Filled from the GetLSEESessionInstance reply. If that request fails it stays null, and
	 * createXMLRequest then leaves out the pLSEESessionInstance parameter.
	 */
	private String lseSessionInstance;
	private IDominoDesignerProject ddProject;
	private ILSModule lsModule;
	private LSModelManager lsModelManager;
	/**
	 * Only set while Debug.writeOnlyOriginalScriptContents is on; setContentsOfFirstLoad keeps the
	 * first value it receives.
	 */
	private String _contentsOfFirstLoad = null;
	/**
	 * Set once inside dispose while holding the lock on this session. CheckedIPC.send reads it
	 * under the same lock.
	 */
	private volatile boolean _releasedViaIPC = false;

	/**
	 * If the index key or project lookup throws NsfException, the constructor logs and returns
	 * early, so no session instance id is requested.
	 */
	public LSApiSession(NotesDesignElement notesDesEl) {
		this.notesDesEl = notesDesEl;
		try {
			_indexKey = notesDesEl.getIndexKey();
			ddProject = DominoResourcesPlugin.getDominoDesignerProject(notesDesEl.getResource().getProject());
		} catch (NsfException e1) {
			if (DesignerLoggerAdapter.LS_EDITOR_LOG.isErrorEnabled()) {
				DesignerLoggerAdapter.LS_EDITOR_LOG.errorp(LSApiSession.class, "LSApiSession", e1, "Error thrown when calling LSApiSession.");
			}
			return;
		}

		// A note id of 0 means the element is not yet in the database. Only DbScriptLSApiSession
		// subclasses try to create it here.
		int noteId = notesDesEl.getNoteId();
		boolean dbScriptLSApiSession = this instanceof DbScriptLSApiSession;
		if (noteId == 0 && dbScriptLSApiSession) {
			try {
				String _s = createMissingDesignElement();
				// The hook returns the note id as hexadecimal text; for example "1A2" parses to
				// 418. The base hook returns "0", which leaves noteId at 0.
				noteId = Integer.parseInt(_s, 16);
				if (noteId != 0) {
					// the design element was just created, so look up the index key again
					_indexKey = notesDesEl.getIndexKey();
				}
			} catch (IPCException e) {
				if (DesignerLoggerAdapter.LS_EDITOR_LOG.isErrorEnabled()) {
					DesignerLoggerAdapter.LS_EDITOR_LOG.errorp(LSApiSession.class, "LSApiSession", e, "Could not create missing design element.");
				}
			}
		}

		// Built straight through IPCHelper rather than createXMLRequest because no session
		// instance id exists yet; the note id sent may still be 0.
		String xmlRequest = IPCHelper.createXMLRequest(new String[][] { new String[] { "actionState", "GetLSEESessionInstance" },
				new String[] { "pViewDesc", ddProject.getViewDesc() }, new String[] { "noteId", String.valueOf(noteId) }, });
		try {
			IPCHelper.XMLResponseProcessor proc = new IPCHelper.XMLResponseProcessor() {
				public void processXmlReponse(XMLText response) throws IPCException {
					try {
						XMLElement getLSEESessionInstance = response.getChild("GetLSEESessionInstance");
						if (getLSEESessionInstance != null) {
							// Left null when the reply has no GetLSEESessionInstance child.
							lseSessionInstance = (String) getLSEESessionInstance.getAttrMap().get("pLSEESessionInstance");
						}
					} catch (Exception e) {
						if (DesignerLoggerAdapter.LS_EDITOR_LOG.isErrorEnabled()) {
							DesignerLoggerAdapter.LS_EDITOR_LOG.errorp(LSApiSession.class, "LSApiSession", e, "Error thrown when calling LSApiSession.");
						}
					}
				}
			};
			IPCHelper.sendIPCMessage(xmlRequest, null, proc);
		} catch (IPCException e) {
			if (DesignerLoggerAdapter.LS_EDITOR_LOG.isErrorEnabled()) {
				DesignerLoggerAdapter.LS_EDITOR_LOG.errorp(LSApiSession.class, "LSApiSession", e, "Error thrown when calling LSApiSession.");
			}
		}
	}

	public IDominoDesignerProject getDominoDesignerProject() {
		return ddProject;
	}

	/**
	 * @return NotesDesignElement
	 */
	public NotesDesignElement getDesignElement() {
		// re-resolve the design element through its index key if it has gone stale
		if ((notesDesEl == null || !notesDesEl.exists()) && _indexKey != null) {
			// The old instance is kept so the synchronizer can be told which instance was replaced
			// by the lookup result.
			NotesDesignElement oldAgentInstance = notesDesEl;
			NotesDesignElement resetAgent = ddProject.getNotesDesignElement(_indexKey);
			if (resetAgent != null) {
				notesDesEl = resetAgent;
				if (DesignerLoggerAdapter.LS_EDITOR_LOG.isTraceDebugEnabled()) {
					DesignerLoggerAdapter.LS_EDITOR_LOG.traceDebug("LSApiSession.getDesignElement(): Calling notifyAgentInstanceChanged(): "
							+ oldAgentInstance.getName() + "," + oldAgentInstance.getNoteId() + " --> " + notesDesEl.getName() + ","
							+ notesDesEl.getNoteId());
				}
				// Runs only when the index key found a replacement; otherwise the stale or null
				// instance is returned as is.
				CommonProjectSynchronizer.notifyAgentInstanceChanged(oldAgentInstance, notesDesEl);
			}
		}
		if (notesDesEl != null) {
			_indexKey = notesDesEl.getIndexKey();
		} else {
			_indexKey = null;
		}
		return notesDesEl;
	}

	@Override
	public void dispose() {
		// Shares the session lock with CheckedIPC.send, so a release cannot interleave with an IPC
		// call already in progress.
		synchronized (this) {
			if (!_releasedViaIPC) {
				// The flag is set before anything else, so every CheckedIPC.send from here on
				// returns null without contacting the engine.
				_releasedViaIPC = true;

				// remove this from the resource here
				try {
					IResource resource = getDesignElement().getResource();
					if (resource != null) {
						// Clearing the session property under
						// LSApiSessionManager.LS_API_SESSION_KEY detaches this session from the
						// element's resource.
						resource.setSessionProperty(LSApiSessionManager.LS_API_SESSION_KEY, null);
					}
				} catch (CoreException e) {
					if (DesignerLoggerAdapter.LS_EDITOR_LOG.isErrorEnabled()) {
						DesignerLoggerAdapter.LS_EDITOR_LOG.errorp(LSApiSession.class, "dispose", e, "Error thrown when calling dispose.");
					}
				}
				// Goes through createXMLRequest so the release carries this session's instance id
				// and view description.
				String xmlRequest = createXMLRequest("ReleaseLSEESessionInstance", null);
				try {
					IPCHelper.XMLResponseProcessor proc = new IPCHelper.XMLResponseProcessor() {
						public void processXmlReponse(XMLText response) throws IPCException {
							try {
								// An error attribute in the release reply is only logged; dispose
								// itself never throws.
								String errorStr = (String) response.getAttrMap().get("error");
								if (!StringUtil.isEmpty(errorStr)) {
									throw new Exception(errorStr);
								}
							} catch (Exception e) {
								if (DesignerLoggerAdapter.LS_EDITOR_LOG.isErrorEnabled()) {
									DesignerLoggerAdapter.LS_EDITOR_LOG.errorp(LSApiSession.class, "dispose", e, "Error thrown when calling dispose.");
								}
							}
						}
					};
					// Sent directly instead of through CheckedIPC, because the released flag is
					// already true and CheckedIPC would skip the call.
					IPCHelper.sendIPCMessage(xmlRequest, null, proc);
				} catch (IPCException e) {
					if (DesignerLoggerAdapter.LS_EDITOR_LOG.isErrorEnabled()) {
						DesignerLoggerAdapter.LS_EDITOR_LOG.errorp(LSApiSession.class, "dispose", e, "Error thrown when calling dispose.");
					}
				}
			} else {
				// A second dispose sends nothing and logs a warning with a fresh exception for the
				// call stack.
				if (DesignerLoggerAdapter.LS_EDITOR_LOG.isWarnEnabled()) {
					DesignerLoggerAdapter.LS_EDITOR_LOG.warnp(this, "dispose", new Exception(),
							"dispose has been called already, _releasedViaIPC == true");
				}
			}
		}
	}

	protected String createXMLRequest(String actionState, String[][] params) {
		return createXMLRequest(actionState, params, null);
	}

	/**
	 * Parameter order is pLSEESessionInstance (when known), actionState, pViewDesc (when a project
	 * exists), then the caller's pairs in the order given. With both optional values present and
	 * two caller pairs, nbParams is 1 + 2 + 1 + 1 = 5: slot 0 holds the session, 1 the action, 2
	 * the view, and 3 and 4 the caller pairs.
	 */
	protected String createXMLRequest(String actionState, String[][] params, IPCHelper.XMLRequestChildCreator childCreator) {
		int nbParams = 1 + (params == null ? 0 : params.length);
		if (lseSessionInstance != null)
			nbParams += 1;
		if (ddProject != null)
			nbParams += 1;
		String[][] paramArray = new String[nbParams][];
		int paramIdx = 0;
		if (lseSessionInstance != null)
			paramArray[paramIdx++] = new String[] { "pLSEESessionInstance", lseSessionInstance };
		paramArray[paramIdx++] = new String[] { "actionState", actionState };
		if (ddProject != null) {
			String viewDesc = ddProject.getViewDesc();
			paramArray[paramIdx++] = new String[] { "pViewDesc", viewDesc };
		}
		if (params != null) {
			for (int i = 0; i < params.length; i++) {
				// Caller pairs start after the fixed slots, so paramIdx offsets them.
				paramArray[i + paramIdx] = params[i];
			}
		}
		return IPCHelper.createXMLRequest(paramArray, childCreator);
	}

	@Override
	public LSModelManager getLSModelManager() {
		// Fetched once per session and cached.
		if (lsModelManager == null) {
			lsModelManager = LSModelManager.getInstance(ddProject);
		}
		return lsModelManager;
	}

	public ILSModule getLSModule() {
		// Stays null when the lookup throws CoreException, so the next call tries again.
		if (lsModule == null) {
			LSModelManager lsModelManager = getLSModelManager();
			if (lsModelManager != null) {
				try {
					lsModule = lsModelManager.getLSModule(DominoResourcesPlugin.getDesignElement(getDesignElement()));
				} catch (CoreException e) {
					if (DesignerLoggerAdapter.LS_EDITOR_LOG.isErrorEnabled()) {
						DesignerLoggerAdapter.LS_EDITOR_LOG.errorp(LSApiSession.class, "getLSModule", e, "Error thrown when calling getLSModule.");
					}
				}
			}
		}
		return lsModule;
	}

	@Override
	public CheckSyntaxResults checkSyntax(final String contents, boolean updateModule, final String... returnSymbols) {
		CheckSyntaxResults results = null;
		// Locks on the project object, so this, loadContents, listIdentifierMembers and
		// getSymbolInfo run one at a time per project object.
		synchronized (ddProject) {
			// UpdateModule is sent as a parameter, each requested symbol as an identifier child,
			// and the script text as the message data.
			String xmlRequest = createXMLRequest("CheckSyntax", new String[][] { new String[] { "UpdateModule", Boolean.toString(updateModule) } },
					new IPCHelper.XMLRequestChildCreator() {
						public void createChildren(XMLElement root) {
							if (returnSymbols != null) {
								for (String symbolName : returnSymbols) {
									XMLElement returnSymXMLElement = new XMLElement("identifier");
									// escape non-ASCII characters so the symbol name is passed on intact
									returnSymXMLElement.addAttr("name", Util.xmlEscapeNonAscii(symbolName));
									root.addChild(returnSymXMLElement);
								}
							}
						}
					});
			results = new CheckSyntaxResults();
			final String lsContents = contents;
			IPCResponse response = null;
			try {
				final CheckSyntaxResults results_ = results;
				final IPCHelper.XMLResponseProcessor proc = new IPCHelper.XMLResponseProcessor() {
					public void processXmlReponse(XMLText response) throws IPCException {
						try {
							// If the reply reports a circular dependency, its other children are
							// ignored.
							if (results_.checkForCircularDependencies(response)) {
								return;
							}
							for (Iterator it = response.getChildren(); it.hasNext();) {
								XMLElement element = (XMLElement) it.next();
								results_.addElement(element);
							}
						} catch (Exception e) {
							if (DesignerLoggerAdapter.LS_EDITOR_LOG.isErrorEnabled()) {
								DesignerLoggerAdapter.LS_EDITOR_LOG.errorp(LSApiSession.class, "checkSyntax", e, "Error thrown when calling checkSyntax.");
							}
						}
					}
				};
				response = new CheckedIPC() {
					@Override
					protected IPCResponse callIPC() throws IPCException {
						return IPCHelper.sendIPCMessage(xmlRequest, lsContents, proc);
					}
				}.send();
			} catch (Exception e) {
				if (DesignerLoggerAdapter.LS_EDITOR_LOG.isErrorEnabled()) {
					DesignerLoggerAdapter.LS_EDITOR_LOG.errorp(LSApiSession.class, "checkSyntax", e, "Error thrown when calling checkSyntax.");
				}
			}
			// Valid means only that a reply arrived; after dispose, or when the send throws, the
			// result is invalid and holds no elements.
			results.setValid(response != null);
			if (response != null) {
				// A second circular-dependency check runs against the design element once a reply
				// exists.
				results.checkForCircularDependencies(getDesignElement());
			}
		}
		return results;
	}

	@Override
	public void saveContent(int flags, byte[] contents, IProgressMonitor monitor) throws NsfException {
		try {
			// Flag bit 0x1 means post contents and bit 0x10 means import in error. With 0x0 or
			// 0x1: syntax is checked, deleteContent is true, deleteOriginal false. With 0x10: the
			// syntax check is skipped and nothing is deleted. With 0x11: syntax is checked,
			// deleteOriginal is true, and importedInError becomes false, so compile errors are not
			// thrown.
			final boolean pPostContents = (flags & 1) != 0;
			final boolean pImportInError = (flags & 0x10) != 0;

			final boolean skipDecompileAndCheck = !pPostContents && pImportInError;
			final boolean pDeleteContent = !pImportInError;
			final boolean pDeleteOriginal = pPostContents && pImportInError;
			final boolean importedInError = (pPostContents && pImportInError) ? false : true;
			if (DesignerLoggerAdapter.LS_EDITOR_LOG.isTraceDebugEnabled()) {
				String message = StringUtil.format("saveContent skip:{0}, imp:{1}, post:{2}, del:{3}, delO;{4}", skipDecompileAndCheck, pImportInError,
						pPostContents, pDeleteContent, pDeleteOriginal);
				DesignerLoggerAdapter.LS_EDITOR_LOG.traceDebug(message);
			}

			boolean saveInErrorField = false;
			final String sourceCode = new String(contents, "UTF-8");
			if (!skipDecompileAndCheck) {
				CheckSyntaxResults results = checkSyntax(sourceCode, false);
				// Any syntax error routes the source into the error field instead of normal
				// compiled content.
				saveInErrorField = results.hasErrors();

				// An empty posted script with errors is still saved normally, so clearing a script
				// never leaves it in the error field.
				if (saveInErrorField && pPostContents && (StringUtil.isEmpty(sourceCode))) {
					saveInErrorField = false;// dont put in error if we're clearing it
					DesignerLoggerAdapter.LS_EDITOR_LOG.traceDebug("error in script, but not saving to error field");
				}
			}
			// This only logs a warning; the save below still runs.
			if (saveInErrorField && pPostContents) {
				final String agentName = (getDesignElement() != null ? getDesignElement().getName() : "");
				DesignerLoggerAdapter.LS_EDITOR_LOG
						.warn("error in imported LotusScript, saving as error (and clearing script):" + agentName);
			}
			// deleteContent becomes removeErrorField and deleteOriginal becomes removeObjOnErrors.
			CompileNoteResults results = saveContents(sourceCode, saveInErrorField, pDeleteContent, pDeleteOriginal);
			if (results.hasErrors() && importedInError) {
				List<IStatus> statuss = new ArrayList<IStatus>();
				// Each ScriptError becomes one ERROR status inside a MultiStatus. The outer catch
				// wraps the resulting CoreException, like every other exception here, in an
				// NsfException.
				for (ScriptError err : results.getErrors()) {
					statuss.add(new Status(IStatus.ERROR, "com.ibm.designer.domino.lscript", err.getMessage()));
				}
				throw new CoreException(new MultiStatus("com.ibm.designer.domino.lscript", IStatus.ERROR, statuss
						.toArray(new IStatus[0]), ResourceHandler.getString("ScriptDocumentProvider.Errorswhilesavingscript"), new IllegalStateException()));
			}
		} catch (Exception e) {
			throw new NsfException(e.getLocalizedMessage(), e);
		}
	}

	@Override
	public CompileNoteResults saveContents(final String contents, final boolean saveInErrorField) throws IPCException {
		// Defaults remove the error field on a clean save and keep the object code when there are
		// errors.
		return saveContents(contents, saveInErrorField, /* removeErrorField */true, /* removeObjOnErrors */false);
	}

	public CompileNoteResults saveContents(final String contents, final boolean saveInErrorField, final boolean removeErrorField,
			final boolean removeObjOnErrors) throws IPCException {
		final CompileNoteResults results = new CompileNoteResults();

		final String scriptToBeSaved =
		// Domino Debug Code Start
		(Debug.writeOnlyOriginalScriptContents && getContentsOfFirstLoad() != null) ? getContentsOfFirstLoad() : contents;
		// Domino Debug Code End
		Debug.traceDebug(Debug.writeOnlyOriginalScriptContents,
				"LSEE is writing only the originally loaded script contents. Changes in editor are being ignored during this save.");

		// A note id of 0 is refused before any IPC is sent.
		int noteId = getDesignElement().getNoteId();
		if (0 == noteId) {
			throw new IPCException(ResourceHandler.getString("LSApiSession.AzeronoteIDwouldhavebeenpassedint"));
		}

		// Object code is removed on a save with errors when either the caller asks for it or the
		// editor preference is set.
		final String removeObjOnSaveWithErrorStr = Boolean.toString(removeObjOnErrors || LSEditorPreferences.getInstance().removeObjOnSavingWithErrors());
		ArrayList<String[]> sendParams = new ArrayList<String[]>();
		sendParams.add(new String[] { "SaveContentsWithErrors", Boolean.toString(saveInErrorField) });
		sendParams.add(new String[] { "RemoveObjOnSaveWithError", removeObjOnSaveWithErrorStr });
		sendParams.add(new String[] { "noteId", String.valueOf(noteId) });
		// removeErrorFieldOnSave is only sent when the source is not itself going into the error
		// field.
		if (!saveInErrorField) {
			sendParams.add(new String[] { "removeErrorFieldOnSave", Boolean.toString(removeErrorField) });
		}
		// Subclass parameters are appended after noteId and before the request is built.
		contributeToSaveParams(sendParams);

		if (DesignerLoggerAdapter.LS_EDITOR_LOG.isTraceDebugEnabled()) {
			DesignerLoggerAdapter.LS_EDITOR_LOG.traceDebug("saveInErrorField = " + saveInErrorField + "  removeErrorField = " + removeErrorField);
		}

		final String xmlRequest = createXMLRequest("SaveContents", sendParams.toArray(new String[0][]));
		if (DesignerLoggerAdapter.LS_EDITOR_LOG.isTraceDebugEnabled()) {
			DesignerLoggerAdapter.LS_EDITOR_LOG.traceDebug("LSApiSession.saveContents[REQUEST-XML]:\n[" + xmlRequest.toString() + "]");
		}
		if (DesignerLoggerAdapter.LS_EDITOR_LOG.isTraceDebugEnabled()) {
			DesignerLoggerAdapter.LS_EDITOR_LOG.traceDebug("LSApiSession.saveContents[REQUEST-DATA]:\n[" + new String(getNullTerminatedBytes(scriptToBeSaved))
					+ "]");
		}

		if (DesignerLoggerAdapter.LS_EDITOR_LOG.isTraceDebugEnabled()) {
			DesignerLoggerAdapter.LS_EDITOR_LOG.traceDebug(" do IPC for :" + contents);
		}
		IPCHelper.XMLResponseProcessor proc = new IPCHelper.XMLResponseProcessor() {
			@Override
			public void processXmlReponse(XMLText response) throws IPCException {
				if (DesignerLoggerAdapter.LS_EDITOR_LOG.isTraceDebugEnabled()) {
					DesignerLoggerAdapter.LS_EDITOR_LOG.traceDebug("LSApiSession.saveContents[RESPONSE]:\n[" + response.toString() + "]");
				}
				// Each child is recorded before the special-error check, so a thrown error still
				// leaves that element in results. A throw stops the loop and skips the timestamp
				// update and refresh.
				for (Iterator it = response.getChildren(); it.hasNext();) {
					XMLElement element = (XMLElement) it.next();
					results.addElement(element);
					// With logging off, only the mapped error codes throw; other error codes stay
					// only in results.
					LSApiSession.this.checkForAndThrowSpecialIPCExceptions("LSApiSession.saveContents()", /* log unhandled errors */false, element);
					DesignerLoggerAdapter.LS_EDITOR_LOG.traceDebug("did not throw special errors");
				}
				// Only a save without errors updates the compile record and schedules a refresh of
				// the element.
				if (!results.hasErrors()) {
					DesignerLoggerAdapter.LS_EDITOR_LOG.traceDebug("no IPC results errors");
					updateTimeStamp(response);
					onSaveContents(results);
				} else {
					DesignerLoggerAdapter.LS_EDITOR_LOG.traceDebug("IPC results HAS ERRORS!");
				}
			}
		};
		// The script is sent as null-terminated UTF-8 through the background byte send. Unlike the
		// other requests, this one does not lock the project object.
		final byte[] byteContents = getNullTerminatedBytes(scriptToBeSaved);
		new CheckedIPC() {
			@Override
			protected IPCResponse callIPC() throws IPCException {
				return IPCHelper.sendIPCMessageByteBackground(xmlRequest, byteContents, proc);
			}
		}.send();
		return results;
	}

	/**
	 * @param contents
	 *            String
	 * @return byte[]
	 * @throws IPCException
	 */
	protected byte[] getNullTerminatedBytes(String contents) throws IPCException {
		// The result is the UTF-8 encoding plus one trailing zero byte. For example, "Sub" encodes
		// to 3 bytes, so 4 are sent.
		try {
			byte[] byteContents = contents.getBytes("UTF-8");
			byte[] byteArrayToSend = new byte[byteContents.length + 1];
			System.arraycopy(byteContents, 0, byteArrayToSend, 0, byteContents.length);
			byteArrayToSend[byteContents.length] = 0;
			return byteArrayToSend;
		} catch (UnsupportedEncodingException e) {
			throw new IPCException(e);
		}
	}

	/**
	 * @param results
	 *            CompileNoteResults
	 */
	protected void onSaveContents(CompileNoteResults results) throws IPCException {
		(getDesignElement()).scheduleRefreshJob(true);
	}

	/**
	 * Subclasses may append extra name/value pairs to the SaveContents request.
	 */
	protected void contributeToSaveParams(ArrayList<String[]> sendParams) {
	}

	@Override
	public InputStream fetchContent(int pFlags, IProgressMonitor monitor) throws NsfException {
		try {
			// Only bit 0x10 is read. It asks for LibOnly (3) as the source field; without it no
			// options are sent and the engine's default field order applies.
			boolean pImportInError = (pFlags & 0x10) != 0;
			String[][] options = null;
			if (pImportInError) {
				String value = String.valueOf(LoadContentsFieldOrder.LibOnly.value());
				options = new String[][] { new String[] { OPTIONNAME_SOURCE_FIELD, value } };
			}
			// May return null when the session is released or the reply carries no data.
			InputStream inputStream = loadContents(options);
			return inputStream;
		} catch (IPCException e) {
			NsfException ex = new NsfException(e.getMessage(), e);
			throw ex;
		}
	}

	@Override
	public InputStream loadContents() throws IPCException {
		return loadContents(null);
	}

	public static final String OPTIONNAME_SOURCE_FIELD = "sourceFieldOption";

	public InputStream loadContents(final String[][] options) throws IPCException {
		// The script text comes from the reply's data buffer; the XML part only carries comments.
		synchronized (ddProject) {
			String xmlRequest = createXMLRequest("LoadContents", options);
			final LSApiSession fLSApiSession = this;
			IPCHelper.XMLResponseProcessor processor = new IPCHelper.XMLResponseProcessor() {
				@Override
				public void processXmlReponse(XMLText response) throws IPCException {
					for (Iterator it = response.getChildren(); it.hasNext();) {
						XMLElement childElement = (XMLElement) it.next();
						// Child names are matched without regard to case, and the comments
						// attribute goes to the loadComments hook.
						if ("comments".equalsIgnoreCase(childElement.getName())) {
							String s = (String) childElement.getAttrMap().get("comments");
							fLSApiSession.loadComments(s);
						}
					}
				}
			};
			final String _xmlr = xmlRequest;
			final IPCHelper.XMLResponseProcessor _proc = processor;
			CheckedIPC ipc = new CheckedIPC() {
				@Override
				protected IPCResponse callIPC() throws IPCException {
					return IPCHelper.sendIPCMessage(_xmlr, null, _proc);
				}
			};
			IPCResponse response = ipc.send();
			InputStream is = null;
			byte[] code = null;
			if (response != null && (code = response.getDataBuffer()) != null) {
				// With the debug flag on, only the first load is kept, because
				// setContentsOfFirstLoad ignores later values.
				if (Debug.writeOnlyOriginalScriptContents) {
					setContentsOfFirstLoad(com.ibm.designer.domino.lscript.utils.Util.UTF8BytesToString(code));
				}

				is = new ByteArrayInputStream(code);
			}
			return is;
		}
	}

	/**
	 * Subclass hook for the comments text of a LoadContents reply; does nothing here.
	 */
	protected void loadComments(String s) {

	}

	/**
	 * Creating, deleting, testing existence and opening an output stream all throw
	 * UnsupportedOperationException in this class.
	 */
	public NotesDesignElement createNew(IProgressMonitor monitor, String fullPath) throws NsfException {
		throw new UnsupportedOperationException();

	}

	public boolean delete() throws NsfException {
		throw new UnsupportedOperationException();
	}

	public boolean exists() throws NsfException {
		throw new UnsupportedOperationException();
	}

	public OutputStream getOutputStream(int pFlag, IProgressMonitor monitor) throws NsfException {
		throw new UnsupportedOperationException();
	}

	@Override
	public List<GroupLSElements> listIdentifierMembers(final SymbolScope scope, ILSElement scopeElement, final String identifier, final int flag,
			final ISymbolMemberFilter filter) throws IPCException {
		List<GroupLSElements> results;
		synchronized (ddProject) {
			// Scope names and the identifier are upper-cased, with null sent as an empty string.
			String xmlRequest = createXMLRequest("ListIdentifierMembers", new String[][] {
					new String[] { "scopeClassName",
							(scope.classOrTypeName == null ? "" : scope.classOrTypeName.toUpperCase()) },
					new String[] { "scopeMethodName", (scope.methodName == null ? "" : scope.methodName.toUpperCase()) },
					new String[] { "identifier", (identifier == null ? "" : identifier.toUpperCase()) }, new String[] { "flag", String.valueOf(flag) }, });
			HashMap elementsMap = new HashMap();
			results = new ArrayList<GroupLSElements>();
			final List<GroupLSElements> groups = results;
			IPCHelper.XMLResponseProcessor processor = new IPCHelper.XMLResponseProcessor() {
				@Override
				public void processXmlReponse(XMLText response) throws IPCException {
					try {
						// When the identifier names a backend class, the elements are left without
						// a module or scope.
						boolean isDataTypeSignature = StringUtil.isNotEmpty(identifier) && LSModelManager.getBackEndClassElement(/* parent */null, identifier) != null;
						for (Iterator it = response.getChildren(); it.hasNext();) {
							XMLElement childElement = (XMLElement) it.next();
							if ("group".equalsIgnoreCase(childElement.getName())) {
								GroupLSElements group = new GroupLSElements();
								groups.add(group);
								for (Iterator it2 = childElement.getChildren(); it2.hasNext();) {
									// Each grandchild of a group child becomes one element.
									// Elements with no name, or rejected by the filter, are
									// dropped.
									final ILSElement lsEl = LSModelManager.createLSElement((XMLElement) it2.next());
									// set the scope
									if ((lsEl instanceof AbstractLSElement) && !isDataTypeSignature) {
										((AbstractLSElement) lsEl).setModule(getLSModule());
										((AbstractLSElement) lsEl).setSymbolScope(scope);
									}
									if (lsEl != null) {
										if (StringUtil.isNotEmpty(lsEl.getName(false))) {
											if (filter == null || filter.accept(lsEl)) {
												String displayName = group.addLSElement(lsEl);
												// an element of the same name added earlier by another group is
												// removed from that group
												GroupLSElements prevGroup = (GroupLSElements) elementsMap.get(displayName);
												if (prevGroup != null && prevGroup != group) {
													prevGroup.removeLSElement(displayName);
												}
												elementsMap.put(displayName, group);
											}
										}
									}
								}
							}
						}
					} catch (Exception e) {
						if (DesignerLoggerAdapter.LS_EDITOR_LOG.isErrorEnabled()) {
							DesignerLoggerAdapter.LS_EDITOR_LOG.errorp(LSApiSession.class, "processXmlReponse", e,
									"Error thrown when calling processXmlReponse.");
						}
					}
				}
			};
			final String _xmlr = xmlRequest;
			final IPCHelper.XMLResponseProcessor _proc = processor;
			new CheckedIPC() {
				@Override
				protected IPCResponse callIPC() throws IPCException {
					// Sent in the background through CheckedIPC, so a released session sends
					// nothing.
					return IPCHelper.sendIPCMessageBackground(_xmlr, _proc);
				}
			}.send();
		}
		return results;
	}

	@Override
	public ILSElement getSymbolInfo(final SymbolScope scope, final int scopeFlag, final String identifier) throws IPCException {
		ILSElement _element = null;
		// Data-type scopes first try the local backend class table, and top-level scopes try the
		// Domino constants. Either hit returns with no IPC.
		if (scope.isDataType) {
			ILSElement dataTypeSignatureLSElement = LSModelManager.getBackEndClassElement(/* parent */null, identifier);
			if (dataTypeSignatureLSElement != null) {
				return dataTypeSignatureLSElement;
			}
		} else if (scope.containerScope == null) {
			final ILSElement csLSElement = BackendClassesCollector.getInstance().getDominoConstant(identifier.toLowerCase());
			if (csLSElement != null) {
				return csLSElement;
			}
		}

		final String scopeClassName = (scope.classOrTypeName == null ? "" : scope.classOrTypeName.toUpperCase());
		final String scopeMethodName = (scope.methodName == null ? "" : scope.methodName.toUpperCase());
		// data type lookups set the data type flag and use the global scope
		final boolean isDataTypeLookup = scope.isDataType;
		// SYMBOL_FLAG_TYPES_ONLY (1) is set for data type lookups. For example, scopeFlag 4 becomes 5 and scope names
		// are sent empty.
		final int _scopeFlag = isDataTypeLookup ? scopeFlag | SYMBOL_FLAG_TYPES_ONLY : scopeFlag;
		final String _scopeClassName = (isDataTypeLookup ? "" : scopeClassName);
		final String _scopeMethodName = (isDataTypeLookup ? "" : scopeMethodName);

		synchronized (ddProject) {
			String xmlRequest = createXMLRequest("GetSymbolInfo",
					new String[][] { new String[] { "scopeClassName", _scopeClassName }, new String[] { "scopeMethodName", _scopeMethodName },
							new String[] { "identifier", (identifier == null ? "" : identifier.toUpperCase()) },
							new String[] { "flag", String.valueOf(_scopeFlag) }, });
			// A one-element array lets the anonymous processor hand back its result. If the reply
			// has several elements, the last non-null one wins.
			final ILSElement[] foundElement = new ILSElement[] { null };
			IPCHelper.XMLResponseProcessor processor = new IPCHelper.XMLResponseProcessor() {
				@Override
				public void processXmlReponse(XMLText response) throws IPCException {
					try {
						for (Iterator it = response.getChildren(); it.hasNext();) {
							XMLElement childElement = (XMLElement) it.next();
							ILSElement lsEl = LSModelManager.createLSElement(childElement);
							if (lsEl != null) {
								if (lsEl instanceof AbstractLSElement) {
									((AbstractLSElement) lsEl).setModule(getLSModule());
									((AbstractLSElement) lsEl).setSymbolScope(scope);

								}
								foundElement[0] = lsEl;
							}
						}
					} catch (Exception e) {
						if (DesignerLoggerAdapter.LS_EDITOR_LOG.isErrorEnabled()) {
							DesignerLoggerAdapter.LS_EDITOR_LOG.errorp(LSApiSession.class, "getSymbolInfo", e,
									"Error thrown when calling getSymbolInfo.");
						}
					}
				}
			};
			final String _xmlr = xmlRequest;
			final IPCHelper.XMLResponseProcessor _proc = processor;
			new CheckedIPC() {
				@Override
				protected IPCResponse callIPC() throws IPCException {
					return IPCHelper.sendIPCMessageBackground(_xmlr, _proc);
				}
			}.send();
			_element = foundElement[0];
		}
		return _element;
	}

	/**
	 * Always returns null, whatever adapter type is asked for.
	 */
	public Object getAdapter(Class adapter) {
		return null;
	}

	/**
	 * Overrides must return the new note id as hexadecimal text, which the constructor parses with
	 * radix 16.
	 */
	protected String createMissingDesignElement() throws IPCException {
		return "0"; // no-op by default
	}

	/**
	 * Only the first call stores a value; later calls leave it unchanged.
	 */
	public void setContentsOfFirstLoad(String contents) {
		_contentsOfFirstLoad = (_contentsOfFirstLoad == null) ? contents : _contentsOfFirstLoad;
	}

	public String getContentsOfFirstLoad() {
		return _contentsOfFirstLoad;
	}

	/**
	 * Returns the error attribute or null. Mapped codes throw an IPCException with the named
	 * exception as its cause and the message "code - statusmsg"; a missing statusmsg shows as
	 * "null", for example "582 - null". Unmapped codes throw only when logUnhandledErrors is true.
	 */
	protected String checkForAndThrowSpecialIPCExceptions(String senderClass, boolean logUnhandledErrors, XMLElement response) throws IPCException {
		boolean hasErrors = response.getAttrMap().containsKey("error");
		boolean hasStatusMsg = response.getAttrMap().containsKey("statusmsg");
		String errorStr = hasErrors ? (String) response.getAttrMap().get("error") : null;
		String statusMsg = hasStatusMsg ? (String) response.getAttrMap().get("statusmsg") : null;
		if (hasErrors) {
			String fullErrorStr = "" + errorStr + " - " + statusMsg;

			// check for specific error numbers...
			if (errorStr.equals("1526")) {
				Exception e = new TheDocumentIsAlreadyLockedBySomeoneElseException();
				throw new IPCException(e, fullErrorStr);
			} else if (errorStr.equals("582")) {
				Exception e = new InsufficientPermissionsException();
				throw new IPCException(e, fullErrorStr);
			} else if (errorStr.equals("517")) {
				Exception e = new DocumentModifiedAndSaveCancelledException();
				throw new IPCException(e, fullErrorStr);
			} else if (errorStr.equals("6809")) {
				Exception e = new ErrorDialogAlreadyShownByIPCHandlerException();
				throw new IPCException(e, fullErrorStr);
			} else if (errorStr.equals("7")) {
				Exception e = new ErrorDialogAlreadyShownByIPCHandlerException();
				throw new IPCException(e, fullErrorStr);
			} else {
				if (logUnhandledErrors) {
					DesignerLoggerAdapter.LS_EDITOR_LOG.errorp(getClass(), senderClass, "Unhandled IPC error code:\n" + errorStr + " - " + statusMsg);
					throw new IPCException("" + errorStr + " - " + statusMsg);
				}
			}
		}
		return hasErrors ? errorStr : null;
	}

	// Domino Debug Code Start

	protected void updateTimeStamp(XMLText response) {
		// Does nothing unless the object-code timestamping debug flag is on.
		if (!Debug.enableObjectCodeTimeStamping)
			return;

		// The reply's LastCompiled attribute becomes the element's compile record when present.
		Object lastCompiled = response.getAttrMap().get("LastCompiled");
		if (lastCompiled != null) {
			String lastCompiledString = lastCompiled.toString();
			NotesDesignElement ade = getDesignElement();
			if (Debug.logObjectCodeTimeStamping) {
				Date efsLastModified = ade.getLastModifiedDate();
				Debug.traceDebug("updateTimeStamp: noteModified=[" + lastCompiledString + "]\n\t\t\tefsModified=[" + efsLastModified + "]");
			}
			updateCompileRecord(ade, lastCompiledString);
		}
	}

	/**
	 * Holds one element's EFS path, the parsed save time and the raw time string it came from.
	 */
	public static class CompileRecord {
		public String path;
		public Date lastSaved;
		public String lastSavedString;

		public CompileRecord(String path, Date lastSaved, String lastSavedString) {
			this.path = path;
			this.lastSaved = lastSaved;
			this.lastSavedString = lastSavedString;
		}
	}

	/**
	 * These exceptions carry no message of their own; checkForAndThrowSpecialIPCExceptions wraps
	 * them as the cause of an IPCException.
	 */
	public static class TheDocumentIsAlreadyLockedBySomeoneElseException extends Exception {
		private static final long serialVersionUID = 3333542191729206505L;
	}

	public static class InsufficientPermissionsException extends Exception {
		private static final long serialVersionUID = -7456444734239009251L;
	}

	public static class DocumentModifiedAndSaveCancelledException extends Exception {
		private static final long serialVersionUID = 8432876116578252828L;
	}

	public static class AgentCorruptedException extends Exception {
		private static final long serialVersionUID = -8717995933086234601L;
	}

	public static class ErrorDialogAlreadyShownByIPCHandlerException extends Exception {
		private static final long serialVersionUID = -136920640871037148L;
	}

	/**
	 * Static, so all sessions share one table keyed by EFS path string.
	 */
	protected static HashMap<String, CompileRecord> _compileRecords = new HashMap<String, CompileRecord>(30);

	/**
	 * Returns null when timestamping is off or the path has no record.
	 */
	public static CompileRecord getCompileRecord(NotesDesignElement ade) {
		if (!Debug.enableObjectCodeTimeStamping)
			return null;

		String path = ade.getEfsPath().toString();
		return _compileRecords.get(path);
	}

	/**
	 * @param ade
	 * @param lastCompiled
	 */
	protected static void updateCompileRecord(NotesDesignElement ade, String lastCompiled) {
		try {
			String path = ade.getEfsPath().toString();
			Date date = parseNotesDateString(lastCompiled);

			CompileRecord record = _compileRecords.get(path);
			// A record is replaced only when the new date is later than the stored one. An equal
			// or earlier date keeps the old record.
			boolean createUpdateRecord = (record == null || record.lastSaved.before(date));
			if (createUpdateRecord) {
				record = new CompileRecord(path, date, lastCompiled);
				_compileRecords.put(path, record);
			}
		} catch (Exception e) {
			DesignerLoggerAdapter.LS_EDITOR_LOG.error(e,
					"LSApiSession.updateCompileRecord(): Error parsing date from save contents ipc and updating compile record table.");
		}
	}

	/**
	 * True only when the recorded save time equals the element's last-modified date to the
	 * millisecond; false when timestamping is off or no record exists.
	 */
	public static boolean getEditorJustRecompiledFlag(NotesDesignElement ade) {
		if (!Debug.enableObjectCodeTimeStamping)
			return false;

		String path = ade.getEfsPath().toString();
		CompileRecord rec = _compileRecords.get(path);
		Date efsActual = ade.getLastModifiedDate();
		if (rec != null) {
			Date d = rec.lastSaved;
			int comparison = d.compareTo(efsActual);
			boolean eql = comparison == 0;
			if (Debug.logObjectCodeTimeStamping) {
				Debug.traceDebug("getEditorJustRecompiledFlag: [efs=" + efsActual + " vs. rec=" + d + "] " + path + " --> " + eql);
			}
			return eql;
		}
		if (Debug.logObjectCodeTimeStamping) {
			Debug.traceDebug("getEditorJustRecompiledFlag: [efs=" + efsActual + " vs. rec=NULL] " + path + " --> false");
		}
		return false;
	}

	public static Date parseNotesDateString(String lastCompiled) {
		try {
			// Expects at least four space-separated tokens, the second being h:m:s. A
			// ParseException yields null; too few tokens throws an index exception to the caller.
			String dateStr = lastCompiled.split(" ")[0];
			String[] times = lastCompiled.split(" ")[1].split(":");
			int seconds = Integer.parseInt(times[2]);
			String thirdToken = lastCompiled.split(" ")[2];
			String fourthToken = lastCompiled.split(" ")[3];
			// parse without the seconds, then add them back
			String withoutSeconds = dateStr + " " + times[0] + ":" + times[1] + " " + thirdToken + " " + fourthToken;
			// DateFormat.getInstance() uses the default locale's short date-time style. For a time
			// token "10:15:30", "10:15" is parsed and then 30 × 1000 ms is added.
			Date date = DateFormat.getInstance().parse(withoutSeconds);
			date.setTime(date.getTime() + seconds * 1000);
			return date;
		} catch (ParseException e) {
			return null;
		}
	}

	// Domino Debug Code End

	public abstract class CheckedIPC {

		protected abstract IPCResponse callIPC() throws IPCException;

		protected CheckedIPC() {
		}

		public IPCResponse send() throws IPCException {
			synchronized (LSApiSession.this) {
				if (_releasedViaIPC) {
					if (DesignerLoggerAdapter.LS_EDITOR_LOG.isWarnEnabled()) {
						DesignerLoggerAdapter.LS_EDITOR_LOG.warnp(this, "send", new Exception(), "IPC call skipped, releasedViaIPC == true");
					}
					return null;
				}
				return callIPC();
			}
		}

	}

}
