/*
 * Connects Domino Designer IPC traffic to workspace projects. fetchDbDesign stores a database
 * name, sends a getdesignelement request for it and reports whether the response result is an
 * existing IProject. handleEvent receives notifications as text or bytes and passes them to
 * processOpenDbResponse. That method parses the database info and then either schedules a
 * background refresh of the matching project, releases its document selection, closes it when its
 * design is hidden, or creates or replaces the project through DominoResourcesPlugin.
 */
package com.ibm.designer.domino.ide.resources.ipc;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.ide.resources.DominoResourcesPlugin;
import com.ibm.designer.domino.ide.resources.INsfResourceLoader;
import com.ibm.designer.domino.ide.resources.NsfException;
import com.ibm.designer.domino.ide.resources.ResourceHandler;
import com.ibm.designer.domino.ide.resources.jni.NotesSpecialDesignElement;
import com.ibm.designer.domino.ide.resources.metamodel.MetaModelRegistry;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.ide.resources.util.NsfUtil;
import com.ibm.designer.domino.ipc.AbstractIPCHandler;
import com.ibm.designer.domino.ipc.IPCResponse;
import com.ibm.designer.domino.ipc.exception.IPCException;
import com.ibm.designer.prj.resources.commons.CommonProjectSynchronizer;
import com.ibm.designer.prj.resources.commons.IMetaModelDescriptor;
import com.ibm.workplace.notes.ipc.listener.IpcEvent;
import com.ibm.workplace.notes.ipc.listener.IpcListener;
import com.ibm.workplace.notes.ipc.xml.parser.ParserException;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.WorkspaceJob;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Status;

public class NsfResourceLoader extends AbstractIPCHandler implements INsfResourceLoader, IpcListener {
    /**
     * Set by fetchDbDesign before the send, because createXmlRequest takes no arguments and reads
     * the name from here.
     */
    private String dbName;

    public static final String SEPARATOR = "/";

    /**
     * IPC failures are rethrown as NsfException with the cause kept. Returns true only when the
     * response result is a non-null project that exists in the workspace.
     */
    public boolean fetchDbDesign(String dbName) throws NsfException {
        this.dbName = dbName;

        try {
            performIPCSendUIOperation();
        } catch (IPCException e) {
            throw new NsfException(ResourceHandler.getString("NsfResourceLoader.ExceptionencounteredduringIPCoper"), e); //$NON-NLS-1$
        }

        IProject project = (IProject) getResponseResult();

        if((null != project) && project.exists())
            return true;
        else
            return false;
    }

    /* (non-Javadoc)
     * @see com.ibm.designer.domino.ipc.AbstractIPCHandler#createXmlRequest()
     */
    protected String createXmlRequest() {
        // Example: dbName "names.nsf" gives the XML declaration followed by <request dbname =
        // 'names.nsf'><getdesignelement></getdesignelement></request>.
        StringBuffer buffer = new StringBuffer();

        buffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>"); //$NON-NLS-1$
        buffer.append("<request dbname = "); //$NON-NLS-1$
        buffer.append("'"); //$NON-NLS-1$
        buffer.append(dbName);
        buffer.append("'"); //$NON-NLS-1$
        buffer.append("><getdesignelement></getdesignelement></request>"); //$NON-NLS-1$

        return buffer.toString();
    }

    /* (non-Javadoc)
     * @see com.ibm.designer.domino.ipc.AbstractIPCHandler#processXmlResponse(com.ibm.designer.domino.ipc.IPCResponse)
     */
    protected Object processXmlResponse(IPCResponse response) throws IPCException {
        // An NsfException raised while reading the reply is converted into the IPCException type
        // this hook declares.
        Object retVal = null;
        try {
            retVal = processReloadDesignResponse(response.getResponse());
        } catch (NsfException e) {
            throw new IPCException(e, ResourceHandler.getString("NsfResourceLoader.Exceptionencounteredwhileprocessi")); //$NON-NLS-1$
        }
        return retVal;
    }

    private IProject processReloadDesignResponse(String response)
        throws NsfException
    {
        return null;
    }

    /**
     * Parses one notification and takes one of three paths. A refresh notice without design
     * replacement schedules a refresh job. A replace or open request, handled when Notes is
     * initialized or no replacement is asked for, may release, close or (re)create the project.
     * Any other combination does nothing. Parse and URI errors become NsfException.
     */
    private void processOpenDbResponse(byte[] bytes) throws NsfException {

        ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
        String nsfFilePath;
        String server;
        String database;
        try {
            DesignElementXmlParser parser = new DesignElementXmlParser(bais);
            parser.Parse();
            // Starts as the plain database name; only non-local servers rewrite it below.
            nsfFilePath = parser.getDatabase();
            server = parser.getServer();
            database = parser.getDatabase();

            /*
             * For a remote server, the database name is taken from after the
             * last "!!" marker, if any, and the file path is built as
             * \\server\database.
             */

            if(!StringUtil.equals(server, "Local")) { //$NON-NLS-1$
                // Example: server "Srv" and database "a!!b.nsf" give database "b.nsf" and path
                // \\Srv\b.nsf. Without the marker the whole database name is kept.
                int index = nsfFilePath.lastIndexOf("!!"); //$NON-NLS-1$
                if(index != -1) {
                    database = parser.getDatabase().substring(index + 2);
                }
                nsfFilePath = "\\\\" + parser.getServer() + "\\" + database; //$NON-NLS-1$ //$NON-NLS-2$
            }

            NsfDbInfo dbInfo = new NsfDbInfo(parser.getServer(), database, parser.getDatabaseTitle(),
                                                                parser.getReplicaID(), nsfFilePath);

            boolean bReplace = parser.isReplaceDesign();

            // Looks up an existing project by the EFS URI built from server and database. When
            // there is none, dominoProject stays null and the refresh and replace paths return
            // early.
            IProject project = NsfUtil.getEfsProject(NsfUtil.createProjectEfsUri(dbInfo.getServer(), dbInfo.getDatabase()));

            IDominoDesignerProject dominoProject = (null != project) ? DominoResourcesPlugin.getDominoDesignerProject(project) : null;

            // getRefreshNotification must not return null, since equalsIgnoreCase is called on it
            // directly.
            if( (parser.getRefreshNotification().equalsIgnoreCase("true")) &&  (!bReplace)) {
                //if this notification is sent to refresh design note, lets see if this is for dSubscription.design element
                if( null == dominoProject) return;

                if( StringUtil.isEmpty( dbInfo.getDatabase() ) ||
                   StringUtil.isEmpty( dbInfo.getServer() ) )
                    return;

                // A release ID of "3" releases the project's document selection, clears the shared
                // selectable object and sends a RELEASE_DOCSEL property-change notice, with no
                // resource refresh.
                if(StringUtil.equals(parser.getDSubReleaseID(), "3")) { //$NON-NLS-1$
                    dominoProject.dSubReleased();
                    DesignElementIPC.clearSelectableObject();
                    CommonProjectSynchronizer.notifyDesignElementPropertyChanged(dominoProject, null, "RELEASE_DOCSEL");
                    return;
                }

                String msgId = parser.getMessageId();
                // An empty result means the notice names no known design type, and the job then
                // refreshes the whole project.
                String metaModelToRefresh = NsfUtil.getMetaModelFromDesignID(msgId);

                // Runs as a hidden system job holding the project's scheduling rule, so the
                // refresh does not overlap other rule-holding work on that project. The anonymous
                // class reads project and dominoProject, which are not null here because of the
                // checks above.
                WorkspaceJob tmpJob =
                            new WorkspaceJob(StringUtil.format(ResourceHandler.getString("NsfResourceLoader.Refreshcallbackforproject0"), new Object[] {project.getName()} ) ){ //$NON-NLS-1$
                    public IStatus runInWorkspace(IProgressMonitor monitor) throws CoreException {

                        try {
                            // A full refresh is also used when the project is not accessible,
                            // whatever the design type.
                            if(StringUtil.isEmpty(metaModelToRefresh) || !dominoProject.isProjectAccessible()) {
                                dominoProject.getProject().refreshLocal(IResource.DEPTH_INFINITE, monitor);
                            }
                            else {
                                if(StringUtil.isNotEmpty(metaModelToRefresh)) {
                                    // The id must be registered, because the descriptor returned
                                    // here is dereferenced without a null check.
                                    IMetaModelDescriptor durMetaModel = MetaModelRegistry.getInstance().lookupModel(metaModelToRefresh);
                                    IContainer rootContainer;
                                    rootContainer = dominoProject.getEfsContainer(durMetaModel);
                                    if(rootContainer!= null && rootContainer.exists())
                                        rootContainer.refreshLocal(IResource.DEPTH_INFINITE, monitor);

                                    //changes in script libraries also refresh web service consumers and the database script
                                    if(durMetaModel.getID().equals("metamodel.scriptlibraries")) { //$NON-NLS-1$
                                        IMetaModelDescriptor mmDesc = MetaModelRegistry.getInstance().lookupModel("metamodel.webserviceconsumers");  //$NON-NLS-1$
                                        rootContainer = dominoProject.getEfsContainer(mmDesc);
                                        if(rootContainer!= null && rootContainer.exists())
                                            rootContainer.refreshLocal(IResource.DEPTH_INFINITE, monitor);

                                        NotesSpecialDesignElement notesElem = DominoResourcesPlugin.getSpecialNotesDesignElement(dominoProject, "metamodel.databasescript");//$NON-NLS-1$
                                        if(notesElem!= null) {
                                            notesElem.refreshMetadata();
                                            IResource  resource = notesElem.getResource();
                                            if(resource != null) {
                                                resource.refreshLocal(IResource.DEPTH_INFINITE, monitor);
                                            }
                                        }
                                    }

                                    //this is a special case where changes in views refresh folders also and vice versa
                                    if(durMetaModel.getID().equals("metamodel.views")) { //$NON-NLS-1$
                                        IMetaModelDescriptor mmDesc = MetaModelRegistry.getInstance().lookupModel("metamodel.folders");  //$NON-NLS-1$
                                        rootContainer = dominoProject.getEfsContainer(mmDesc);
                                        if(rootContainer!= null && rootContainer.exists())
                                            rootContainer.refreshLocal(IResource.DEPTH_INFINITE, monitor);
                                    }
                                    else if(durMetaModel.getID().equals("metamodel.folders")) { //$NON-NLS-1$
                                        IMetaModelDescriptor mmDesc = MetaModelRegistry.getInstance().lookupModel("metamodel.views");  //$NON-NLS-1$
                                        rootContainer = dominoProject.getEfsContainer(mmDesc);
                                        if(rootContainer!= null && rootContainer.exists())
                                            rootContainer.refreshLocal(IResource.DEPTH_INFINITE, monitor);
                                    }

                                    //changes in forms also refresh the about and using documents
                                    if(durMetaModel.getID().equals("metamodel.forms")) { //$NON-NLS-1$
                                        NotesSpecialDesignElement notesElem = DominoResourcesPlugin.getSpecialNotesDesignElement(dominoProject, "metamodel.aboutdocument");//$NON-NLS-1$
                                        if(notesElem!= null) {
                                            notesElem.refreshMetadata();
                                            IResource  resource = notesElem.getResource();
                                            if(resource != null) {
                                                resource.refreshLocal(IResource.DEPTH_INFINITE, monitor);
                                            }
                                        }
                                        notesElem = DominoResourcesPlugin.getSpecialNotesDesignElement(dominoProject, "metamodel.usingdocument");//$NON-NLS-1$
                                        if(notesElem!= null) {
                                            notesElem.refreshMetadata();
                                            IResource  resource = notesElem.getResource();
                                            if(resource != null) {
                                                resource.refreshLocal(IResource.DEPTH_INFINITE, monitor);
                                            }
                                        }
                                    }
                                }
                            }
                            // The notification runs in a separate job under the same project rule,
                            // scheduled only after every refresh above has returned. Listeners
                            // therefore see the project after it has been refreshed.
                            final IDominoDesignerProject finalProj = dominoProject;
                            WorkspaceJob postRefreshJob = new WorkspaceJob(""){ //$NON-NLS-1$
                                public IStatus runInWorkspace(IProgressMonitor monitor) throws CoreException {
                                    CommonProjectSynchronizer.notifyProjectRefreshed(finalProj);
                                    return Status.OK_STATUS;
                                }
                            };
                            postRefreshJob.setRule(finalProj.getProject());
                            postRefreshJob.setSystem(true);
                            postRefreshJob.schedule();
                        }
                        catch(Exception ex) {
                            ex.printStackTrace();
                            throw new RuntimeException(ResourceHandler.getString("NsfResourceLoader.Errorrefreshingproject"), ex); //$NON-NLS-1$
                        }
                        return Status.OK_STATUS;
                    }
                };
                tmpJob.setRule(project);
                tmpJob.setUser(false);
                tmpJob.setSystem(true);
                tmpJob.schedule();
                return;
            }
            else if( DominoResourcesPlugin.getDefault().isNotesInited() || !bReplace) {
                //we are here b'cause we're actually doing a project refresh here

                if(bReplace) {
                    // Replacement needs a project that already exists in the workspace. A missing,
                    // closed-and-deleted or never-created project ends the call with no action.
                    if( null == dominoProject) return;

                    //project either exists but closed or never was opened
                    if( (null == dominoProject.getProject()) ||
                        !dominoProject.getProject().exists()) {
                        return;
                    }

                    // The database selection is released before the design-hidden check, so it is
                    // released even when the project is about to be closed.
                    dominoProject.releaseDatabaseSelection();

                    // When the design is hidden, an open project is only closed, in a background
                    // job, and it is not recreated.
                    if( parser.isDesignHidden() && dominoProject.getProject().isOpen()) {
                        WorkspaceJob job = new WorkspaceJob(ResourceHandler.getString("NsfResourceLoader.Hidedesign")){ //$NON-NLS-1$
                            public IStatus runInWorkspace(IProgressMonitor monitor) throws CoreException {
                                dominoProject.getProject().close(new NullProgressMonitor());
                                return Status.OK_STATUS;
                            }
                        };

                        job.schedule();
                        return;
                    }
                }

                // Flags, view note id and agent flag are copied from the notice before project
                // creation, which receives them through dbInfo.
                dbInfo.setDesignFlags(parser.getDesignFlags());
                dbInfo.setViewNoteId(parser.getNoteId());
                dbInfo.setViewFlags(parser.getViewFlags());
                dbInfo.setCreateAgent(parser.isCreateAgent());

                DominoResourcesPlugin.createDominoDesignerProject(dbInfo, null, bReplace);
            }
        } catch (ParserException e) {
            throw new NsfException(ResourceHandler.getString("NsfResourceLoader.Errorparsingdesignelementresponse"), e); //$NON-NLS-1$
        } catch (URISyntaxException e) {
            throw new NsfException(ResourceHandler.getString("NsfResourceLoader.ErrorcreatingprojectURI"), e); //$NON-NLS-1$
        }
    }

    /* (non-Javadoc)
     * @see com.ibm.workplace.notes.ipc.listener.IpcListener#handleEvent(com.ibm.workplace.notes.ipc.listener.IpcEvent)
     */
    public void handleEvent(IpcEvent event) {
        // String payloads are encoded as UTF-8 before parsing, byte arrays are passed on as they
        // are, and any other payload type is ignored. Errors are printed, not thrown back to the
        // event source.
        Object data = event.data;
        try {
            if(data instanceof String) {
                byte[] bytes;
                try {
                    bytes = ((String)data).getBytes("UTF-8"); //$NON-NLS-1$
                    processOpenDbResponse(bytes);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            else if(data instanceof byte[]) {
                processOpenDbResponse((byte[])data);
            }
        } catch (NsfException e) {
            e.printStackTrace();
        }
    }
}
