/*
 * Keeps one LotusScript API session per design element and runs an XML-over-IPC exchange with a
 * native process for loading, compiling, dependency lookup and database info. Sessions are built
 * by element type and cached as a session property on the element's Eclipse resource, so later
 * requests for the same resource reuse the same object. loadLSEEDLL must run first: it extracts
 * the DLL, then stores the returned handle in the static lseSession. Every later request sends
 * that handle as pLSEESession, until unloadLSEEDLL clears it. Database info is fetched on demand,
 * cached on the project, and cleared by releaseDbInfo. Most IPC failures are logged rather than
 * thrown.
 */
package com.ibm.designer.domino.lscript.ipc;

import com.ibm.commons.util.StringUtil;
import com.ibm.commons.util.io.StreamUtil;
import com.ibm.designer.domino.constants.log.DesignerLoggerAdapter;
import com.ibm.designer.domino.ide.resources.DominoResourcesPlugin;
import com.ibm.designer.domino.ide.resources.jni.NotesDBScript;
import com.ibm.designer.domino.ide.resources.jni.NotesDesignElement;
import com.ibm.designer.domino.ide.resources.jni.NotesLotusScriptAgent;
import com.ibm.designer.domino.ide.resources.jni.NotesScriptLib;
import com.ibm.designer.domino.ide.resources.jni.NotesWSConsumer;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.ide.resources.util.NsfUtil;
import com.ibm.designer.domino.ipc.exception.IPCException;
import com.ibm.designer.domino.lscript.Debug;
import com.ibm.designer.domino.lscript.ResourceHandler;
import com.ibm.designer.domino.lscript.ScriptEditorPlugin;
import com.ibm.designer.domino.lscript.ipc.impl.AgentLSApiSession;
import com.ibm.designer.domino.lscript.ipc.impl.DbScriptLSApiSession;
import com.ibm.designer.domino.lscript.ipc.impl.ScriptLibLSApiSession;
import com.ibm.designer.domino.lscript.ipc.impl.WSCLSApiSession;
import com.ibm.designer.domino.lscript.model.LSModelManager;
import com.ibm.designer.domino.lscript.utils.DesignElementUtils;
import com.ibm.workplace.notes.ipc.xml.util.Util;
import com.ibm.workplace.notes.ipc.xml.util.XMLElement;
import com.ibm.workplace.notes.ipc.xml.util.XMLText;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.QualifiedName;
import org.eclipse.core.runtime.Status;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.progress.UIJob;
import org.osgi.framework.Bundle;

/**
 * Singleton class to set up and tear down LS API sessions. This class also
 * tracks runtime data about the database of the current project.
 */
@SuppressWarnings("nls")
public class LSApiSessionManager {
    /**
     * Singleton instance
     */
    private static LSApiSessionManager singleton = null;
    /**
     * The DLL name is used twice: as the bundle entry under "ipc/" and as the name of the
     * extracted file. The action state value is sent with the load request.
     */
    private static final String LSEE_DLL = "lsedtipc.dll",
            LOAD_LSEE_DLL_ACTION_STATE = "LoadLSEEDll";
    /**
     * Key used to retrieve an LS API session attached to a notes design
     * element's resource.
     */
    public final static QualifiedName LS_API_SESSION_KEY = new QualifiedName("com.ibm.designer.domino.lscript",
            "ls.api.session");
    /**
     * Key of a project session property holding the string returned by GetDbInfo. While the
     * property is set, getDbInfo sends no request. releaseDbInfo sends the release and clears the
     * property.
     */
    private final static QualifiedName LS_API_DBINFO = new QualifiedName("com.ibm.designer.domino.lscript",
            "ls.api.db.info");

    /**
     * Handle returned by the GetLSEESession request. It is null before loadLSEEDLL succeeds and
     * after unloadLSEEDLL. Every other request reads it at send time and passes it as
     * pLSEESession.
     */
    public static String lseSession;

    /**
     * Constructor.
     */
    private LSApiSessionManager() {
        super();
    }

    /**
     * Singleton instance call to get access to this session manager.
     * 
     * @return singleton
     */
    public static LSApiSessionManager getInstance() {
        // The instance is created lazily on the first call, and later calls return that same
        // object.
        if (singleton == null) {
            singleton = new LSApiSessionManager();
        }

        return singleton;
    }

    /**
     * Set up a new <code>LSApiSession</code> if one doesn't already exist for
     * the specified note. This call will create a new session for the note if
     * one already does not exist. This session will then be retrieved each time
     * the client asks for the session.
     * <p>
     * <b>N.B.</b> The caller is responsible for release the created session
     * using <code>releaseLSApiSession(ILSApiSession)</code>
     * 
     * @param desEl
     *            notes design element for which to set up a session
     * @return session for the specified note
     */
    public ILSApiSession createLSApiSession(NotesDesignElement desEl) {
        try {
            // A session already cached on the element's resource is returned as is. Repeated calls
            // for one resource therefore share a single session object.
            ILSApiSession lsApiSession = (ILSApiSession) desEl.getResource().getSessionProperty(LS_API_SESSION_KEY);
            if (lsApiSession != null) {
                return lsApiSession;
            }

            // Only these four element kinds get a session. Any other type leaves lsApiSession
            // null, so nothing is cached and null is returned.
            if (desEl instanceof NotesDBScript) {
                lsApiSession = new DbScriptLSApiSession((NotesDBScript) desEl);
            }
            else if (desEl instanceof NotesScriptLib) {
                lsApiSession = new ScriptLibLSApiSession((NotesScriptLib) desEl);
            }
            else if (desEl instanceof NotesLotusScriptAgent) {
                lsApiSession = new AgentLSApiSession((NotesLotusScriptAgent) desEl);
            }
            else if (desEl instanceof NotesWSConsumer) {
                lsApiSession = new WSCLSApiSession((NotesWSConsumer) desEl);
            }

            if (lsApiSession != null) {
                // If the system property lsee.profile.session is set to any value, the session is
                // wrapped in LSApiProfilingSession. The wrapper is what gets cached and returned.
                if (System.getProperty("lsee.profile.session") != null) {
                    lsApiSession = new LSApiProfilingSession(lsApiSession);
                }
                desEl.getResource().setSessionProperty(LS_API_SESSION_KEY, lsApiSession);
                // Database info is requested only when a new session was just cached. getDbInfo
                // itself returns early if the project already holds it.
                getDbInfo(desEl.getDesignerProject());
            }

            return lsApiSession;

        }
        catch (CoreException ce) {
            if (DesignerLoggerAdapter.LS_EDITOR_LOG.isErrorEnabled()) {
                DesignerLoggerAdapter.LS_EDITOR_LOG.errorp(LSApiSessionManager.class, "createLSApiSession", ce,
                        "Error thrown when calling createLSApiSession.");
            }
            // A CoreException from reading or writing the session property is logged and turned
            // into an unchecked exception. So this failure never reaches the caller as a null
            // return.
            throw new IllegalStateException("Internal error while retrieving the ILSApiSession");
        }

    }

    /**
     * Release the specified session.
     * 
     * @param lsApiSession
     */
    public void releaseLSApiSession(ILSApiSession lsApiSession) {
        // Delegates to the session's dispose method. A null argument throws NullPointerException.
        lsApiSession.dispose();
    }

    /**
     * Convenience method to create a session from an editor input. Returns null
     * if the session cannot be determined.
     * 
     * @param editorInput
     *            editor input for which to create a session
     * @return session for the specified input or null if an error occurred
     *         obtaining the session.
     */
    public ILSApiSession createLSApiSession(IEditorInput editorInput) {
        // Inputs that are not file based, or that have no file, yield null instead of a session.
        if (editorInput instanceof IFileEditorInput) {
            IFile file = ((IFileEditorInput) editorInput).getFile();
            if (file != null) {
                return createLSApiSession(file);
            }
        }

        return null;
    }

    /**
     * Convenience method to create a session from a file. Returns null if a
     * native/notes resource handle cannot be created.
     * 
     * @param file
     *            file for which to create a session
     * @return ls api session or null if a notes resource cannot be created for
     *         the specified file.
     */
    public ILSApiSession createLSApiSession(IFile file) {
        // Yields null when the plugin finds no Notes design element for the file. Otherwise it
        // goes through the cached-session lookup above.
        NotesDesignElement desEl = DominoResourcesPlugin.getNotesDesignElement(file);
        return desEl == null ? null : createLSApiSession(desEl);
    }

    /**
     * Loads the LSEE DLL (if necessary)
     * 
     * @throws IPCException
     */
    public static void loadLSEEDLL() throws IPCException {
        // A null path means an old copy of the DLL could not be deleted. In that case the load
        // request is skipped, but the session request below is still sent.
        String dllPath = computeLSEEDLLPath();
        if (dllPath != null) {
            // The load request carries the DLL path and the LoadLSEEDll action state. No response
            // processor is passed, so the reply is not inspected, and a send failure is only
            // logged.
            String xmlRequest = IPCHelper.createXMLRequest("scriptContent", new String[][] {
                    {
                            "dllPath",
                            dllPath
                    },
                    {
                            "actionState",
                            LOAD_LSEE_DLL_ACTION_STATE
                    }
            });
            try {
                IPCHelper.sendIPCMessage(xmlRequest, null, null);
            }
            catch (IPCException e) {
                if (DesignerLoggerAdapter.LS_EDITOR_LOG.isErrorEnabled()) {
                    DesignerLoggerAdapter.LS_EDITOR_LOG.errorp(LSApiSessionManager.class, "loadLSEEDLL", e,
                            "Error thrown when calling loadLSEEDLL.");
                }
            }

        }

        // This request is sent whatever the outcome of the load step. It asks the native side for
        // the session handle.
        String xmlRequest = IPCHelper.createXMLRequest(new String[][] {
            {
                    "actionState",
                    "GetLSEESession"
            }
        });
        try {
            IPCHelper.sendIPCMessage(xmlRequest, null, new IPCHelper.XMLResponseProcessor() {
                @Override
                public void processXmlReponse(XMLText xmlText) throws IPCException {
                    XMLElement getElement = xmlText.getChild("GetLSEESession");
                    if (getElement != null) {
                        // The handle is read from the pLSEESession attribute of the GetLSEESession
                        // child. If that child is missing, lseSession keeps its earlier value, so
                        // the check below only fails when no handle exists at all.
                        lseSession = (String) getElement.getAttrMap().get("pLSEESession");
                    }

                    if (lseSession == null) {
                        throw new IPCException("IPC Failure: Unable to initialize LSE Session");
                    }
                }
            });
        }
        catch (IPCException e) {
            // The IPCException from the missing-handle check ends here as a log entry. The caller
            // then sees lseSession still null, not an exception.
            if (DesignerLoggerAdapter.LS_EDITOR_LOG.isErrorEnabled()) {
                DesignerLoggerAdapter.LS_EDITOR_LOG.errorp(LSApiSessionManager.class, "loadLSEEDLL", e,
                        "Error thrown when calling loadLSEEDLL.");
            }
        }
    }

    /**
     * Convenience method to unpack the lsedtipc.dll to the OS file system.
     * 
     * @return path of the unpacked dll, the plain dll name if the bundle has no
     *         dll or unpacking failed, or <code>null</code> if an existing dll
     *         could not be replaced.
     */
    private static String computeLSEEDLLPath() {
        Bundle bundle = ScriptEditorPlugin.getDefault().getBundle();
        URL dllSource = bundle.getEntry("ipc/" + LSEE_DLL);
        if (dllSource == null) {
            // With no DLL packaged in the bundle, the bare file name is returned in place of a
            // path.
            return LSEE_DLL;
        }

        if (dllSource != null) {
            // The DLL is copied into an "lsee" folder under the plugin's state location. If mkdirs
            // fails, opening the output stream raises an IOException, which the catch below
            // handles by returning the bare name.
            File parent = new File(Platform.getStateLocation(bundle).toString(), "lsee");
            if (!parent.exists()) {
                parent.mkdirs();
            }

            FileOutputStream os = null;
            InputStream is = null;
            try {
                File dllDestination = new File(parent, LSEE_DLL);
                // Any earlier copy is deleted first, so each load writes a fresh copy from the
                // bundle. If deletion fails, null is returned and the caller skips the load
                // request.
                if (dllDestination.exists()) {
                    if (!dllDestination.delete()) {
                        // the existing dll cannot be replaced
                        return null;
                    }
                }

                os = new FileOutputStream(dllDestination);
                is = dllSource.openStream();

                // After the whole bundle entry has been copied, the absolute path of the new file
                // is what the load request sends.
                StreamUtil.copyStream(is, os);
                return dllDestination.getAbsolutePath();
            }
            catch (IOException ioe) {
                // An I/O failure is logged, and control falls through to return the bare DLL name.
                if (DesignerLoggerAdapter.LS_EDITOR_LOG.isErrorEnabled()) {
                    DesignerLoggerAdapter.LS_EDITOR_LOG.errorp(LSApiSessionManager.class, "computeLSEEDLLPath", ioe,
                            "Error thrown when calling computeLSEEDLLPath.");
                }
            }
            finally {
                // Both streams are closed on success and on failure. Either may still be null if
                // opening failed.
                StreamUtil.close(is);
                StreamUtil.close(os);
            }
        }

        return LSEE_DLL;
    }

    /**
     * Release the LSEE session held by the notes designer process
     */
    public static void unloadLSEEDLL() {
        // While the workbench is closing, no release request is sent and lseSession keeps its
        // value.
        if (PlatformUI.getWorkbench().isClosing()) {
            return;
        }

        String xmlRequest = IPCHelper.createXMLRequest(new String[][] {
                {
                        "actionState",
                        "ReleaseLSEESession"
                },
                {
                        "pLSEESession",
                        lseSession
                }
        });
        // The handle is cleared before sending. Later requests therefore carry a null handle even
        // if this release fails.
        lseSession = null;
        try {
            IPCHelper.sendIPCMessage(xmlRequest, null, new IPCHelper.XMLResponseProcessor() {
                @Override
                public void processXmlReponse(XMLText xmlText) throws IPCException {
                    try {
                        // A non-empty error attribute on the reply root is logged, using a locally
                        // thrown and caught exception. It never propagates to the caller.
                        String error = (String) xmlText.getAttrMap().get("error");
                        if (!StringUtil.isEmpty(error)) {
                            throw new Exception(error);
                        }
                    }
                    catch (Exception e) {
                        if (DesignerLoggerAdapter.LS_EDITOR_LOG.isErrorEnabled()) {
                            DesignerLoggerAdapter.LS_EDITOR_LOG.errorp(LSApiSessionManager.class, "unloadLSEEDLL", e,
                                    "Error thrown when calling unloadLSEEDLL.");
                        }
                    }
                }
            });
        }
        catch (IPCException e) {
            if (DesignerLoggerAdapter.LS_EDITOR_LOG.isErrorEnabled()) {
                DesignerLoggerAdapter.LS_EDITOR_LOG.errorp(LSApiSessionManager.class, "unloadLSEEDLL", e,
                        "Error thrown when calling unloadLSEEDLL.");
            }
        }
    }

    /**
     * Compile an individual note
     * 
     * @param dominoDesignerProject
     *            project containing the note
     * @param nDesEl
     *            notes element
     * @param updateModule
     *            update module properties
     * @param updateDependencies
     *            true if any dependencies reported by the compilation result
     *            should be added to the dependency model
     * @return A CompileNoteResults object contining the results of compilation.
     * 
     * @see CompileNoteResults
     */
    public CompileNoteResults recompileNote(IDominoDesignerProject dominoDesignerProject, final NotesDesignElement nDesEl, boolean updateModule, boolean updateDependencies) {
        if (DesignerLoggerAdapter.LS_EDITOR_LOG.isTraceEventEnabled())
            DesignerLoggerAdapter.LS_EDITOR_LOG.traceEvent("recompileNote: " + nDesEl);

        // Requests that lock the same project object run one at a time, so compile results and
        // dependency updates for that project do not interleave.
        synchronized (dominoDesignerProject) {

            String name = null;
            // A name is sent only for script libraries and web service consumers. For other
            // elements the name entry is null.
            if (nDesEl instanceof NotesScriptLib || nDesEl instanceof NotesWSConsumer) {
                name = nDesEl.getName();
            }

            // A note id of zero makes the method return null before any request is sent.
            int noteId = nDesEl.getNoteId();
            // If the noteId is zero (or it is from a closed db), the note has
            // never been saved,
            // so do not attempt compilation
            if (noteId == 0)
                return null;

            IDominoDesignerProject ddp = dominoDesignerProject;
            if (ddp == null || !ddp.getProject().isAccessible() || !ddp.getProject().isOpen())
                return null;

            // The last-saved string from the element's compile record is sent as LastCompiled.
            // When there is no record, an empty string is sent.
            LSApiSession.CompileRecord compRecord = LSApiSession.getCompileRecord(nDesEl);
            String lastSaved = ((compRecord == null) ? "" : compRecord.lastSavedString);

            // Values are sent as strings. For example, note id 2310 becomes "2310" and
            // updateModule true becomes "true".
            String xmlRequest = IPCHelper.createXMLRequest(new String[][] {
                    {
                            "actionState",
                            "RecompileNote"
                    },
                    {
                            "pLSEESession",
                            lseSession
                    },
                    {
                            "pViewDesc",
                            ddp.getViewDesc()
                    },
                    {
                            "noteId",
                            String.valueOf(noteId)
                    },
                    {
                            "UpdateModule",
                            String.valueOf(updateModule)
                    },
                    {
                            "name",
                            name
                    },
                    {
                            "LastCompiled",
                            lastSaved
                    }
            });
            if (DesignerLoggerAdapter.LS_EDITOR_LOG.isTraceEventEnabled()) {
                DesignerLoggerAdapter.LS_EDITOR_LOG.traceEvent("recompileNote " + nDesEl.getName() + " REQUEST: " + xmlRequest);
            }
            // The results object is filled inside the response callback. It is returned even when
            // the request fails, so it may be empty or partial.
            final CompileNoteResults cnResults = new CompileNoteResults();
            try {
                IPCHelper.sendIPCMessage(xmlRequest, null, new IPCHelper.XMLResponseProcessor() {
                    @Override
                    public void processXmlReponse(XMLText xmlText) throws IPCException {
                        try {
                            if (DesignerLoggerAdapter.LS_EDITOR_LOG.isTraceEventEnabled())
                                DesignerLoggerAdapter.LS_EDITOR_LOG.traceEvent("recompileNote " + nDesEl.getName() + " RESPONSE: " + xmlText);

                            // check first for circular dependencies
                            cnResults.checkForCircularDependencies(xmlText);

                            // The root element goes in first, then each child in reply order. This
                            // happens after the circular-dependency check has seen the whole
                            // reply.
                            cnResults.addElement(xmlText);

                            // cycle through all children and add them to the
                            // results
                            Iterator<?> children = xmlText.getChildren();
                            while (children.hasNext()) {
                                XMLElement xmlElement = (XMLElement) children.next();
                                cnResults.addElement(xmlElement);
                            }
                        }
                        catch (Exception e) {
                            // A parsing failure is logged, and cnResults keeps whatever was added
                            // before the exception.
                            if (DesignerLoggerAdapter.LS_EDITOR_LOG.isErrorEnabled()) {
                                DesignerLoggerAdapter.LS_EDITOR_LOG.errorp(LSApiSessionManager.class, "processXmlReponse", e,
                                        "Error thrown when calling processXmlReponse.");
                            }
                        }
                    }
                });
            }
            catch (IPCException e) {
                if (DesignerLoggerAdapter.LS_EDITOR_LOG.isErrorEnabled()) {
                    DesignerLoggerAdapter.LS_EDITOR_LOG.errorp(LSApiSessionManager.class, "recompileNote", e,
                            "Error thrown when calling recompileNote.");
                }
                // After logging, the IPC error goes to NsfUtil.handleNotesError. Execution then
                // continues, so db info is still checked and the partial results are returned.
                NsfUtil.handleNotesError(e);
            }

            // Makes sure the project's database info is cached after every compile. When it is
            // already present, no request is sent.
            getDbInfo(ddp);

            if (updateDependencies) {
                Collection<String> dependencies = cnResults.getLibDependencies();
                // The dependency model is updated when the note was actually compiled, or when the
                // compiler listed dependencies. For example, an already-compiled note reporting
                // ["LibA"] still updates, while an already-compiled note reporting none is
                // skipped.
                if (!cnResults.isAlreadyCompiled() || (dependencies != null && dependencies.size() > 0)) {
                    if (DesignerLoggerAdapter.LS_EDITOR_LOG.isTraceEventEnabled()) {
                        DesignerLoggerAdapter.LS_EDITOR_LOG.traceEvent("recompileNote updateDependencies " + nDesEl.getName() + ":" + dependencies);
                    }
                    LSModelManager.getInstance(ddp).updateDependencies(nDesEl, dependencies);

                    // Debug trace joins dependency names with ", ". For example, ["LibA", "LibB"]
                    // becomes "LibA, LibB", and an empty list prints "no dependencies."
                    if (Debug.logRecompileEvents) {
                        String ds = "";
                        for (String d : dependencies) {
                            ds += (ds.length() > 0 ? ", " : "") + d;
                        }
                        String msg = "LSApiSessionManager.recompileNote(): " + nDesEl.getName() + " : Compiler reports "
                                + (dependencies.size() == 0 ? "no dependencies." : ("it depends on " + ds));
                        Debug.traceDebug(msg);
                    }
                }

                Map<String, CompileNoteResults> depCompileInfoResults = cnResults.getDepCompileInfoResults();
                if (DesignerLoggerAdapter.LS_EDITOR_LOG.isTraceEventEnabled()) {
                    DesignerLoggerAdapter.LS_EDITOR_LOG.traceEvent("recompileNote depCnResults:" + depCompileInfoResults);
                }
                // Each name the compiler reported compile info for is looked up among script
                // libraries and web service consumers only. Names that cannot be found are
                // skipped, and only entries not already compiled update the model.
                for (String depName : depCompileInfoResults.keySet()) {
                    NotesDesignElement depElement = DesignElementUtils.getDesignElementById(ddp, depName, new String[] {
                            "metamodel.scriptlibraries",
                            "metamodel.webserviceconsumers"
                    });
                    if (depElement != null) {
                        CompileNoteResults depCompRes = depCompileInfoResults.get(depName);
                        if (DesignerLoggerAdapter.LS_EDITOR_LOG.isTraceEventEnabled()) {
                            DesignerLoggerAdapter.LS_EDITOR_LOG.traceEvent("recompileNote CompileNoteResults " + depName + ":" + depCompRes);
                        }
                        if (!depCompRes.isAlreadyCompiled()) {
                            LSModelManager.getInstance(ddp).updateDependencies(depElement, depCompRes.getLibDependencies());
                        }
                    }
                }
            }
            // The results are returned even after an IPC failure. Callers must not treat a
            // non-null result as proof that compilation succeeded.
            return cnResults;
        }
    }

    /**
     * Fetch the ordered collection of called scriptlibrary names.
     * 
     * @param nDesEl
     * @return
     */
    public List<String> getLibraryDependencies(IDominoDesignerProject dominoDesignerProject, NotesDesignElement nDesEl) {
        // The list is filled by the response callback. It stays empty for a closed or inaccessible
        // project, an unsaved note, or a failed request.
        final List<String> retList = new ArrayList<String>();
        if (dominoDesignerProject == null || !dominoDesignerProject.getProject().isAccessible() || !dominoDesignerProject.getProject().isOpen())
            return retList;
        int noteId = nDesEl.getNoteId();
        if (noteId == 0)
            return retList; // If the noteId is zero (or it is from a closed db)
        // the note has never been
        // saved, so do not attempt analysis
        String xmlRequest = IPCHelper.createXMLRequest(new String[][] {
                {
                        "actionState",
                        "GetDependencies"
                },
                {
                        "pLSEESession",
                        lseSession
                },
                {
                        "pViewDesc",
                        dominoDesignerProject.getViewDesc()
                },
                {
                        "noteId",
                        String.valueOf(noteId)
                },
        });

        try {
            IPCHelper.sendIPCMessage(xmlRequest, null, new IPCHelper.XMLResponseProcessor() {
                @Override
                public void processXmlReponse(XMLText xmlText) throws IPCException {
                    try {
                        Iterator<?> children = xmlText.getChildren();
                        while (children.hasNext()) {
                            XMLElement xmlElement = (XMLElement) children.next();
                            // Only children named "dependency", matched case-insensitively, that
                            // carry a name attribute are added. They keep the order in which the
                            // reply lists them.
                            if (xmlElement.getName().equalsIgnoreCase("dependency")) {
                                String dependencyName = (String) xmlElement.getAttrMap().get("name");
                                if (dependencyName != null)
                                    retList.add(dependencyName);
                            }
                        }
                    }
                    catch (Exception e) {
                        if (DesignerLoggerAdapter.LS_EDITOR_LOG.isErrorEnabled()) {
                            DesignerLoggerAdapter.LS_EDITOR_LOG.errorp(LSApiSessionManager.class, "getLibraryDependencies", e,
                                    "Error thrown when calling getLibraryDependencies.");
                        }
                    }
                }
            });
        }
        catch (IPCException e) {
            if (DesignerLoggerAdapter.LS_EDITOR_LOG.isErrorEnabled()) {
                DesignerLoggerAdapter.LS_EDITOR_LOG.errorp(LSApiSessionManager.class, "getLibraryDependencies", e,
                        "Error thrown when calling getLibraryDependencies.");
            }
        }
        // As with compilation, the project's database info is made sure of after every dependency
        // lookup.
        getDbInfo(dominoDesignerProject);
        return retList;
    }

    /**
     * Set up runtime data information using the LS API. This call requests the
     * LSEE database info for the current database, unless it is already stored
     * on the project. Only requires that 'someone' call to tear-down this
     * information (e.g. there is not a 1n:1 relationship between creation and
     * destruction) Therefore, call once per session (or design element).
     */
    private void getDbInfo(final IDominoDesignerProject designerProject) {
        try {
            // A string already cached on the project means the native side already holds this
            // database's info, so no request is sent.
            String existingDbInfo = (String) designerProject.getProject().getSessionProperty(LS_API_DBINFO);
            if (existingDbInfo != null)
                return;

            String xmlRequest = IPCHelper.createXMLRequest(new String[][] {
                    {
                            "actionState",
                            "GetDbInfo"
                    },
                    {
                            "pLSEESession",
                            lseSession
                    },
                    {
                            "pViewDesc",
                            designerProject.getViewDesc()
                    }
            });

            // A reply without a dbInfo attribute raises an IPCException. The catch below logs it
            // and leaves the property unset, so the next call tries again.
            IPCHelper.sendIPCMessage(xmlRequest, null, new IPCHelper.XMLResponseProcessor() {
                @Override
                public void processXmlReponse(XMLText xmlText) throws IPCException {
                    XMLElement getElement = xmlText.getChild("GetDbInfo");
                    String dbInfo = null;
                    if (getElement != null) {
                        dbInfo = (String) getElement.getAttrMap().get("dbInfo");
                    }

                    if (dbInfo == null) {
                        throw new IPCException("IPC Failure: Unable to access LSEE Database Info");
                    }
                    else {
                        try {
                            // Storing the string marks the info as loaded. Setting the property
                            // can fail with CoreException, which is wrapped so it can leave the
                            // callback.
                            designerProject.getProject().setSessionProperty(LS_API_DBINFO, dbInfo);
                        }
                        catch (CoreException e) {
                            throw new IPCException(e);
                        }
                    }
                }
            });
        }
        catch (Exception e) {
            if (DesignerLoggerAdapter.LS_EDITOR_LOG.isErrorEnabled()) {
                DesignerLoggerAdapter.LS_EDITOR_LOG.errorp(LSApiSessionManager.class, "getDbInfo", e,
                        "Error thrown when calling getDbInfo.");
            }
        }
    }

    /**
     * Convenience method to tear down any runtime session
     * 
     * @param designerProject
     */
    public void releaseDbInfo(final IDominoDesignerProject designerProject) {
        // Nothing to release if the project is not open
        if (!designerProject.getProject().isOpen())
            return;
        try {
            // Get the db info stored on the project
            String existingDbInfo = (String) designerProject.getProject().getSessionProperty(LS_API_DBINFO);
            // With nothing cached there is nothing to release. The finally block still runs and
            // sets the property to null.
            if (existingDbInfo == null)
                return;

            // In the UI thread with open editors, defer the release to a Job
            if ((Display.getCurrent() != Display.getDefault()) || !NsfUtil.hasOpenEditors(designerProject.getProject())) {
                // Not UI thread or no open editors, so just execute it
                doReleaseDbInfo(existingDbInfo);
            }
            else {

                // The deferred job keeps its own copy of the info string. The finally block below
                // clears the project property right away, so a release can still be pending after
                // the property is gone.
                final String existingDbInfo2 = existingDbInfo;
                UIJob uiJob = new UIJob(ResourceHandler.getString("LSApiSessionManager.ReleaseLSInfo")) {
                    @Override
                    public IStatus runInUIThread(IProgressMonitor monitor) {
                        // Polls every 100 ms while the project is open and has open editors;
                        // then the db info is released.
                        if (designerProject.getProject().isOpen() && NsfUtil.hasOpenEditors(designerProject.getProject())) {
                            this.schedule(100);
                            return Status.OK_STATUS;
                        }
                        doReleaseDbInfo(existingDbInfo2);
                        return Status.OK_STATUS;
                    }
                };
                // The first check runs after 100 ms. The job keeps rescheduling itself until the
                // project closes or has no open editors.
                uiJob.schedule(100);
            }
        }
        catch (Exception e) {
            if (DesignerLoggerAdapter.LS_EDITOR_LOG.isErrorEnabled()) {
                DesignerLoggerAdapter.LS_EDITOR_LOG.errorp(LSApiSessionManager.class, "releaseDbInfo", e,
                        "Error thrown when calling releaseDbInfo.");
            }
        }
        finally {
            try {
                // The property is cleared on every path: immediate release, deferred release, or
                // exception. A getDbInfo call after this fetches new info even if a deferred
                // release has not yet been sent.
                designerProject.getProject().setSessionProperty(LS_API_DBINFO, null);
            }
            catch (CoreException e) {
                if (DesignerLoggerAdapter.LS_EDITOR_LOG.isErrorEnabled()) {
                    DesignerLoggerAdapter.LS_EDITOR_LOG.errorp(LSApiSessionManager.class, "releaseDbInfo", e,
                            "Error thrown when calling releaseDbInfo.");
                }
            }
        }
    }

    /**
     * Sends ReleaseDbInfo with the handle current at send time. For a deferred release, that is
     * the value of lseSession when the job finally runs.
     */
    private void doReleaseDbInfo(String existingDbInfo) {
        String xmlRequest = IPCHelper.createXMLRequest(new String[][] {
                {
                        "actionState",
                        "ReleaseDbInfo"
                },
                {
                        "pLSEESession",
                        lseSession
                },
                {
                        "dbInfo",
                        existingDbInfo
                }
        });
        try {
            IPCHelper.sendIPCMessage(xmlRequest, null, null);
        }
        catch (IPCException e) {
            if (DesignerLoggerAdapter.LS_EDITOR_LOG.isErrorEnabled()) {
                DesignerLoggerAdapter.LS_EDITOR_LOG.errorp(LSApiSessionManager.class, "doReleaseDbInfo", e,
                        "Error thrown when calling releaseDbInfo.");
            }
        }
    }

    /**
     * Unload the script library and web service consumer modules among the
     * specified design elements
     */
    public void unloadLSModules(final IDominoDesignerProject dominoDesignerProject, final List<NotesDesignElement> desElToUnload) throws IPCException {
        // A null or empty list sends no request.
        if (desElToUnload == null || desElToUnload.isEmpty())
            return;

        String xmlRequest = IPCHelper.createXMLRequest(new String[][] {
                {
                        "actionState",
                        "UnloadModules"
                },
                {
                        "pLSEESession",
                        lseSession
                },
                {
                        "pViewDesc",
                        dominoDesignerProject.getViewDesc()
                }
        }, new IPCHelper.XMLRequestChildCreator() {
            @Override
            public void createChildren(XMLElement rootElement) {
                for (NotesDesignElement desEl : desElToUnload) {
                    // Only script libraries and web service consumers become module children. If
                    // none qualify, the request is still sent with no module children.
                    if (!(desEl instanceof NotesScriptLib || desEl instanceof NotesWSConsumer))
                        continue;

                    XMLElement childElement = new XMLElement("module");
                    // The module name is escaped for non-ASCII characters before being written as
                    // an attribute.
                    childElement.addAttr("name", Util.xmlEscapeNonAscii(desEl.getName()));

                    rootElement.addChild(childElement);
                }
            }
        });

        // Unlike the other requests in this class, an IPC failure here is not caught and
        // propagates to the caller.
        IPCHelper.sendIPCMessage(xmlRequest, null, null);
    }
}
