/*
 * Exposes the properties of design elements as named string attributes in the iloader node
 * framework, so a design table can read its cells and apply in-place edits. One lazily created
 * instance builds a single ClassDef for IDesignElement.class and registers itself with
 * LoaderRegistry; getClassOf hands that ClassDef out when asked for that class. Reads fetch
 * element properties, in some cases mapping a code to a localized label. Writes to name, alias and
 * comment first skip unchanged values, then send the change over IPC: the resource types listed
 * below go through a selection request and NsfPropertyProvider, and all other elements go through
 * DesignElementRenameHandler with action "0", "1" or "2".
 */
package com.ibm.designer.domino.designtable;

import com.ibm.commons.iloader.node.DataChangeNotifier;
import com.ibm.commons.iloader.node.IClassDef;
import com.ibm.commons.iloader.node.LoaderRegistry;
import com.ibm.commons.iloader.node.NodeException;
import com.ibm.commons.iloader.node.loaders.GenericLoader;
import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.constants.DeskPropConstants;
import com.ibm.designer.domino.constants.log.DesignerLoggerAdapter;
import com.ibm.designer.domino.ide.resources.DominoResourcesPlugin;
import com.ibm.designer.domino.ide.resources.INsfDesignElementPropIds;
import com.ibm.designer.domino.ide.resources.NsfException;
import com.ibm.designer.domino.ide.resources.ipc.DesignElementIPC;
import com.ibm.designer.domino.ide.resources.ipc.DesignElementRenameHandler;
import com.ibm.designer.domino.ide.resources.ipc.NsfPropertyProvider;
import com.ibm.designer.domino.ide.resources.jni.NotesDesignElement;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.ide.resources.util.NsfUtil;
import com.ibm.designer.domino.ipc.exception.IPCException;
import com.ibm.designer.domino.navigator.NavigatorPlugin;
import com.ibm.designer.domino.navigator.ResourceHandler;
import com.ibm.designer.domino.ui.dialog.DesignElementUtil;
import com.ibm.designer.domino.xsp.utils.XspUtil;
import com.ibm.designer.prj.resources.commons.CommonProjectSynchronizer;
import com.ibm.designer.prj.resources.commons.IDesignElement;

import java.util.ArrayList;
import java.util.Arrays;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

public class NDesignTableDataLoader extends GenericLoader implements IDesignTableAttributes, INsfDesignElementPropIds{
	/**
	 * Namespace this loader is known by, handed to GenericLoader.
	 */
	private final static String NAMESPACE = "NElementDataLoader";
	/**
	 * Created on the first getInstance call and reused by every later call.
	 */
	private static NDesignTableDataLoader instance = null;
	/**
	 * Set by loadNElementData during construction, so it is in place before getInstance registers
	 * the loader.
	 */
	private ClassDef nElementData = null;
	// Resource types whose name and alias are changed through the property provider
	private static ArrayList<String> resourceTypes = new ArrayList<String> (Arrays.asList(new String[]{"metamodel.files", "metamodel.compositeapplications", "metamodel.wiringproperties", "metamodel.stylesheets", "metamodel.images"}));
	
	
	/**
	 * Private so instances can only come from getInstance; the attribute definitions are built
	 * here, before the loader is registered.
	 */
	private NDesignTableDataLoader() {
		super(NAMESPACE);
		loadNElementData();
		
	}

	/**
	 * Registration happens only in the branch that creates the instance, so repeated calls hand
	 * back the same registered loader without registering it again.
	 */
	public static NDesignTableDataLoader getInstance(){
		if(instance == null){
			instance = new NDesignTableDataLoader();
			LoaderRegistry.getInstance().register(instance);
		}
		return instance;
	}
	
	/**
	 * The test compares against the Class object itself: passing IDesignElement.class returns
	 * nElementData, while passing an element instance falls through to GenericLoader.
	 */
	public IClassDef getClassOf(Object object) {
		if( object == IDesignElement.class ) {
			return nElementData;
		}
		return( super.getClassOf( object ));
	}
	
	/**
	 * Looks the NotesDesignElement up by the element's backing file.
	 */
	private NotesDesignElement getNotesDesignElement(IDesignElement designElement){
		return DominoResourcesPlugin.getNotesDesignElement(designElement.getFile());
	}
	
	/**
	 * The attribute objects are not kept in fields; each is created against nElementData.
	 * Attributes that override neither setString nor isReadOnly keep the StringAttribute defaults.
	 */
	protected void loadNElementData(){
		addClassDef( nElementData = new ClassDef( this, "nElementData", IDesignElement.class));
		
			// Yields an empty string for any object and is read-only.
			new StringAttribute( nElementData, DEFAULT ) {
				protected String getString( Object object ) throws NodeException {
					if( object instanceof IDesignElement) {
						return "";
					}
					return "";
				}
				public boolean isReadOnly() {
					return true;
				}
			};
			new StringAttribute( nElementData, NAME ) {
				protected String getString( Object object ) throws NodeException {
					if( object instanceof IDesignElement) {
						return ((IDesignElement) object).getName();
					}
					return "";
				}
				// Both the typed name and its formatted form from formatNewName are compared with
				// the current name. Typing "Main" for an element already named "Main" returns at
				// once, with no validation, dialog or IPC.
				protected void setString( Object object, String strRtrn, DataChangeNotifier notifier ) throws NodeException {
					if( object instanceof IDesignElement) {
						IDesignElement designElement = (IDesignElement)object;
						String cmdRet = DesignElementUtil.formatNewName(strRtrn, designElement);
						if(StringUtil.equals(designElement.getName(), strRtrn) || StringUtil.equals(designElement.getName(), cmdRet)) 
							return;
						// If the project lookup throws, the error is logged and desPrj stays null;
						// validation still runs with a null project, but the IPC block further
						// down is then skipped.
						IDominoDesignerProject desPrj = null;
						try {
							desPrj = DominoResourcesPlugin.getDominoDesignerProject(designElement.getResource().getProject());
						} catch (NsfException e) {
							if( DesignerLoggerAdapter.NAVIGATOR_LOG.isErrorEnabled() ) {
								DesignerLoggerAdapter.NAVIGATOR_LOG.errorp(DesignElementRenameHandler.class, "performIPCSendUIOperation", e,
										ResourceHandler.getString("NDesignTableDataLoader.Failedtochangenameto0.1"),
										 new Object[]{cmdRet});
							}
						}
						//Rename validation.
						String errorMsg = DesignElementUtil.validateElement(strRtrn,
								((IDesignElement)object).getMetaModelID(),designElement.getResource().getParent()
								.getFullPath(), cmdRet, false, desPrj, (IDesignElement)object);
						// A non-empty message opens a modal error dialog and stops the rename
						// before any secondary file or IPC change is made.
						if(StringUtil.isNotEmpty(errorMsg)) {
							// Display.getCurrent returns null off the UI thread, so this dialog
							// needs setString to be called on the UI thread.
							MessageDialog dialog = new MessageDialog(Display.getCurrent()
									.getActiveShell(),
									ResourceHandler.getString("NDesignTableDataLoader.ValidationError.1"),
									NavigatorPlugin
											.getImage("exportNotes.gif"),
									errorMsg, MessageDialog.ERROR,
									new String[] { IDialogConstants.OK_LABEL }, 0);
							dialog.open();
							return;
						}
						// Secondary files are handled before the IPC rename, so an xsp-config file
						// can already be updated when a later IPC step fails.
						IFile[] ifiles = ((IDesignElement)object).getSecondaryFiles();
						if(ifiles != null) {
							for(int j=0;j< ifiles.length;j++) {
								if("metamodel.customcontrols".equals(((IDesignElement)object).getMetaModelID()) 
                		        		&& "xsp-config".equals(ifiles[j].getProjectRelativePath().getFileExtension())) {
                		        	// The config file receives the name as typed (strRtrn), not
                		        	// the formatted cmdRet that is sent over IPC.
                		        	XspUtil.updateXspConfigFile(ifiles[j], strRtrn);
                		        }
							}
						}
						if(desPrj != null) {
				    		try {
				    			// Resource types change the name property through the property
				    			// provider; every other element is renamed with
				    			// DesignElementRenameHandler using action "0".
				    			if(resourceTypes.contains(designElement.getMetaModelID())) {
				    			//First make a get design element doc selection request
				    				String selectionRtrn = DesignElementIPC.makeGetDesignDocSelectionRequest(desPrj, getNotesDesignElement(((IDesignElement)object)));
				    				// A null selection reply ends the rename silently, with no log
				    				// entry and no dialog.
				    				if(selectionRtrn == null) {
				    					return;
				    				}
									NsfPropertyProvider ipcHandler = new NsfPropertyProvider(selectionRtrn);
									// The refresh flag is false here, so setProperty sends no
									// property-changed notification for a rename.
									setProperty(ipcHandler, desPrj, getNotesDesignElement(((IDesignElement)object)), DeskPropConstants.RESOURCE_PROP_NAME, cmdRet, false);
				    			} else {
				    				DesignElementRenameHandler renameHandler = new DesignElementRenameHandler((IDesignElement)object, "0", cmdRet); //$NON-NLS-1$
				    				renameHandler.performIPCSendUIOperation();
				    			}
							} catch (IPCException e) {
					            if( DesignerLoggerAdapter.NAVIGATOR_LOG.isErrorEnabled() ) {
					                DesignerLoggerAdapter.NAVIGATOR_LOG.errorp(NDesignTableDataLoader.class, "setString (NAME)", e,
					                		ResourceHandler.getString("NDesignTableDataLoader.Failedtogetdesignerprojectfor0.2"), 
					                        new Object[]{((IDesignElement)object).getResource().getProject().getName()} );    
					            }
							} 
						}
					}
				}
				public boolean isReadOnly() {
					return false;
				}
			};
			new StringAttribute( nElementData, ALIAS ) {
				protected String getString( Object object ) throws NodeException {
					if( object instanceof IDesignElement) {
						// Reads the raw "alias" property, while setString compares the new text
						// with getAlias().
						return ((IDesignElement) object).getProperty("alias");
					}
					return "";
				}
				protected void setString( Object object, String strTxt, DataChangeNotifier notifier ) throws NodeException {
					String strAlias = strTxt;
					if( object instanceof IDesignElement) {
						IDesignElement designElement = (IDesignElement)object;
						// An unchanged alias returns early, with no IPC.
						if(StringUtil.equals(designElement.getAlias(), strTxt))
							return;
						// Unlike NAME, the project lookup sits inside the try, so a failed lookup
						// ends the alias change there and is logged by the NsfException handler.
						try {
							IDominoDesignerProject desPrj = DominoResourcesPlugin.getDominoDesignerProject(designElement.getResource().getProject());
							if(resourceTypes.contains(designElement.getMetaModelID())) {
				    			//First make a get design element doc selection request
				    				String selectionRtrn = DesignElementIPC.makeGetDesignDocSelectionRequest(desPrj, getNotesDesignElement(((IDesignElement)object)));
				    				if(selectionRtrn == null) {
				    					return;
				    				}
									NsfPropertyProvider ipcHandler = new NsfPropertyProvider(selectionRtrn);
									// Passing true makes setProperty notify listeners once the
									// alias is set.
									setProperty(ipcHandler, desPrj, getNotesDesignElement(((IDesignElement)object)), DeskPropConstants.RESOURCE_PROP_ALIAS, strAlias, true);
							} else {
								// All other element types change the alias through
								// DesignElementRenameHandler with action "1".
								DesignElementRenameHandler renameHandler = new DesignElementRenameHandler((IDesignElement)object, "1", strAlias); //$NON-NLS-1$
								renameHandler.performIPCSendUIOperation();
							}
						} catch (IPCException e) {
				            if( DesignerLoggerAdapter.NAVIGATOR_LOG.isErrorEnabled() ) {
				                DesignerLoggerAdapter.NAVIGATOR_LOG.errorp(DesignElementRenameHandler.class, "performIPCSendUIOperation", e,
				                		ResourceHandler.getString("NDesignTableDataLoader.Failedtosetaliasfor0"), 
				                        new Object[]{((IDesignElement)object).getResource().getProject().getName()} );    
				            }
						}
						catch (NsfException e) {
				            if( DesignerLoggerAdapter.NAVIGATOR_LOG.isErrorEnabled() ) {
				                DesignerLoggerAdapter.NAVIGATOR_LOG.errorp(NDesignTableDataLoader.class, "setString (ALIAS)", e,
				                		ResourceHandler.getString("NDesignTableDataLoader.Failedtogetdesignerprojectfor0.1"), 
				                        new Object[]{((IDesignElement)object).getResource().getProject().getName()} );    
				            }
						}
				
					}
				}
				public boolean isReadOnly() {
					return false;
				}
			};
			new StringAttribute( nElementData, MODIFIED_DATE ) {
				protected String getString( Object object ) throws NodeException {
					if( object instanceof IDesignElement) {
						return ((IDesignElement) object).getProperty("Modified");
					}
					return "";
				}
			};
			new StringAttribute( nElementData, MODIFIED_BY ) {
				protected String getString( Object object ) throws NodeException {
					if( object instanceof IDesignElement) {
						return ((IDesignElement) object).getAuthor();
					}
					return "";
				}
			};
			new StringAttribute( nElementData, COMMENT ) {
				protected String getString( Object object ) throws NodeException {
					if( object instanceof IDesignElement) {
						return ((IDesignElement) object).getProperty("comment");
					}
					return "";
				}
				// The comment is set on the NotesDesignElement first, then sent over IPC with
				// action "2", and only after that are the design list refreshed and listeners
				// notified.
				protected void setString( Object object, String strTxt, DataChangeNotifier notifier ) throws NodeException {
					if( object instanceof IDesignElement) {
						IDesignElement designElement = (IDesignElement)object;
						if(StringUtil.equals(designElement.getComment(), strTxt))
							return;
						String strComment = strTxt;
						try {
							// If the IPC send below fails, this local change stays in place while
							// the refresh and the notification are skipped.
							DominoResourcesPlugin.getNotesDesignElement(designElement).setComment(strComment);
							DesignElementRenameHandler renameHandler = new DesignElementRenameHandler((IDesignElement)object, "2", strComment); //$NON-NLS-1$
							renameHandler.performIPCSendUIOperation();
							// Refresh the project's design list and notify listeners of the change
							IDominoDesignerProject desPrj  = DominoResourcesPlugin.getDominoDesignerProject((designElement).getResource().getProject(), false);
							// The design list is reloaded before listeners hear of the change, so
							// they see the new comment.
							desPrj.updateNotesDesignList();
							CommonProjectSynchronizer.notifyDesignElementPropertyChanged(desPrj, (IDesignElement)object, null);
						} catch (IPCException e) {
				            if( DesignerLoggerAdapter.NAVIGATOR_LOG.isErrorEnabled() ) {
				                DesignerLoggerAdapter.NAVIGATOR_LOG.errorp(DesignElementRenameHandler.class, "performIPCSendUIOperation)", e,
				                		ResourceHandler.getString("NDesignTableDataLoader.Failedtochangethecommentto0"), 
				                        new Object[]{strComment} );    
				            }
						}catch (NsfException e) {
				            if( DesignerLoggerAdapter.NAVIGATOR_LOG.isErrorEnabled() ) {
				                DesignerLoggerAdapter.NAVIGATOR_LOG.errorp(NDesignTableDataLoader.class, "setString (COMMENT)", e, 
				                		"Failed to get designer project for {0}",
				                        new Object[]{((IDesignElement)object).getResource().getProject().getName()} );    
				            }
						}
					}
				}
				public boolean isReadOnly() {
					return false;
				}
			};

			new StringAttribute( nElementData, FILE_SIZE ) {
				protected String getString( Object object ) throws NodeException {
					if( object instanceof IDesignElement) {
						return ((IDesignElement) object).getProperty("fileSize");
					}
					return "";
				}
			};
			new StringAttribute( nElementData, LANGUAGE ) {
				protected String getString( Object object ) throws NodeException {
					if( object instanceof IDesignElement) {
						return ((IDesignElement) object).getProperty("langDsc");
					}
					return "";
				}
			};
			new StringAttribute( nElementData, LANGUAGETYPE ) {
				protected String getString( Object object ) throws NodeException {
					if( object instanceof IDesignElement) {
						String languageType = ((IDesignElement) object).getProperty("slLang");
						// A missing "slLang" property yields an empty string.
						if(languageType == null) {
							return "";
						}else if (languageType.equalsIgnoreCase("js")) { 
							return ResourceHandler.getString("NDesignTableDataLoader.JavaScript"); 
						} else if (languageType.equalsIgnoreCase("jss")) { 
							return ResourceHandler.getString("NDesignTableDataLoader.ServerJavaScript"); 
						} else if (languageType.equalsIgnoreCase("ls")) { 
							return ResourceHandler.getString("NDesignTableDataLoader.LotusScript"); 
						} else if (languageType.equalsIgnoreCase("Java")) { 
							return ResourceHandler.getString("NDesignTableDataLoader.Java"); 
						} else if (languageType.equalsIgnoreCase("formula")) { 
							return ResourceHandler.getString("NDesignTableDataLoader.Formula"); 
						} else if (languageType.equalsIgnoreCase("importedjava")) { 
							return ResourceHandler.getString("NDesignTableDataLoader.ImportedJava"); 
						} else if (languageType.equalsIgnoreCase("action")) { 
							return ResourceHandler.getString("NDesignTableDataLoader.SimpleAction"); 
						} 
						return "";	
					}
					return "";
				}
			};
			new StringAttribute( nElementData, CODE_TYPE ) {
				protected String getString( Object object ) throws NodeException {
					if( object instanceof IDesignElement) {
						return ((IDesignElement) object).getProperty("CodeType");
					}
					return "";
				}
			};
			new StringAttribute( nElementData, ACTION_ID ) {
				protected String getString( Object object ) throws NodeException {
					if( object instanceof IDesignElement) {
						// A null or empty "SharedID" gives an empty string; otherwise the value
						// from NsfUtil.safeHexParse is turned into a String by concatenating it
						// with an empty string.
						if(!StringUtil.isEmpty(((IDesignElement) object).getProperty("SharedID"))) {
							return NsfUtil.safeHexParse(((IDesignElement) object).getProperty("SharedID"))+""; 
						}
					}
					return "";
				}
			};
	}

	
	/**
	 * Sends one property change and, if refresh is set, tells listeners. The Runnable is run
	 * directly on the calling thread rather than posted elsewhere. A null ipcHandler makes it do
	 * nothing; IPC and CoreException failures are only logged, and the method returns true on
	 * every path.
	 */
	private boolean setProperty(final NsfPropertyProvider ipcHandler, final IDominoDesignerProject desPrj,  final NotesDesignElement nEle, final String name, final String val, final boolean refresh) {
		
        Runnable changePropertyTask = new Runnable() {
            public void run() {
                if (ipcHandler != null) {
                    try {
                        // Ids and values are parallel arrays, so the single name pairs with the
                        // single value at index 0.
                        ipcHandler.setPropertyIds(new String[]{name});
                        ipcHandler.setPropertyValues(new String[]{val});
                        ipcHandler.setAction("setProperty");
                        ipcHandler.performIPCSendOperationInSameThread();
                        if(refresh) {
                        	// The IDesignElement is looked up again from nEle so the notification
                        	// carries the workspace element; a CoreException from this lookup is
                        	// logged and the notification is skipped.
                        	IDesignElement designElement = DominoResourcesPlugin.getDesignElement(nEle);
                        	CommonProjectSynchronizer.notifyDesignElementPropertyChanged(desPrj, designElement, null);
                        }
                    } catch (IPCException exc) {
                        if( DesignerLoggerAdapter.NAVIGATOR_LOG.isErrorEnabled() ) {
                            DesignerLoggerAdapter.NAVIGATOR_LOG.errorp(NsfPropertyProvider.class, "performIPCSendOperationInSameThread", exc,
                            		ResourceHandler.getString("NDesignTableDataLoader.Failedtosetproperty0"), 
                                    new Object[]{name} );    
                        }
                    } catch (CoreException exc) {
                        if( DesignerLoggerAdapter.NAVIGATOR_LOG.isErrorEnabled() ) {
						DesignerLoggerAdapter.NAVIGATOR_LOG.errorp(NDesignTableDataLoader.class, "run", exc, ResourceHandler.getString("NDesignTableDataLoader.Failedtogetdesignerelementfor0"),
								new Object[] { nEle.getName() });
                        }
					}
                }
            }
        };
        // Runs synchronously here, so the property is already sent when setProperty returns.
        changePropertyTask.run();
		return true;

	}
	
	
}
