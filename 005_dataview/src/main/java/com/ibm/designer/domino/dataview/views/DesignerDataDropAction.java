/*
 * Handles dropping a data palette node onto an XPages visual or source editor. doDrop checks the
 * event data, reads the dropped node from the transfer, finds a target element from the editor's
 * selection mediator, and asks the builder registered for the node's published object to create a
 * command. It then runs that command on the edit domain's command stack while the editor's
 * listeners are suspended. The editor, mediator, data node and project are stored in fields before
 * the builder is called, because the builder receives this action and reads them back through the
 * getters.
 */
package com.ibm.designer.domino.dataview.views;

import com.ibm.designer.domino.dataview.DataPaletteContributorRegistry;
import com.ibm.designer.domino.dataview.views.api.AbstractDataDropElementBuilder;
import com.ibm.designer.domino.dataview.views.api.DesignerDataNodeImpl;
import com.ibm.designer.domino.dataview.views.api.IDesignerDataNode;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.xsp.api.panels.XPagesAVFolder;
import com.ibm.designer.domino.xsp.editor.XFacesEditor;
import com.ibm.designer.domino.xsp.editor.XSPDropToSourceUtils;
import com.ibm.designer.domino.xsp.editor.XSPStructuredTextEditor;
import com.ibm.designer.domino.xsp.internal.events.EventsModelSourceListener;
import com.ibm.designer.domino.xsp.internal.panels.attrview.NodeUpdateListener;
import com.ibm.etools.xve.command.XVECommand;
import com.ibm.etools.xve.editor.AbstractXMLVisualEditor;
import com.ibm.etools.xve.palette.internal.action.AbstractEventDropAction;
import com.ibm.etools.xve.selection.XMLSelectionMediator;

import org.eclipse.gef.DefaultEditDomain;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.TransferData;
import org.eclipse.ui.IEditorPart;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.ranges.Range;

/**
 * Drop action for data palette nodes. The drop element builder registered
 * for the published object of the dropped node creates the command that
 * is executed on the edit domain's command stack.
 */
public class DesignerDataDropAction extends AbstractEventDropAction  {

		/**
		 * These fields are filled in by doDrop before the builder's shouldBind and
		 * createDropCommand run, so the builder can read them through this action's getters.
		 */
		private IDominoDesignerProject	_designerProject	= null;
		private IEditorPart				_editor				= null;
		private XMLSelectionMediator 	_selectionMediator 	= null;
		private IDesignerDataNode			_dataNode			= null;
		
		public DesignerDataDropAction() {
			super();
		}
		
		/**
		 * Gives the owner document of whatever node getNodeFromMediator picks. It returns null
		 * when the mediator is null or when no node can be found.
		 */
		public Document getDocumentFromMediator(XMLSelectionMediator selectionMediator) {			
			if(selectionMediator == null){
				return null;
			}
			
			Node node= getNodeFromMediator(selectionMediator);			
		    return node!=null ? node.getOwnerDocument() : null;
		}
		
		/**
		 * Tries three sources in a fixed order: the start container of the current range, then the
		 * focused node, then the first node of the mediator's node list. The result may be a text
		 * or other non-element node, which is why doDrop later walks up to an element.
		 */
		public Node getNodeFromMediator(XMLSelectionMediator selectionMediator) {
			if (selectionMediator == null) {
				return null;
			}

			Node targetNode = null;
			Range range = selectionMediator.getRange();
			if (range != null) {
				Node node = range.getStartContainer();
				if (node != null) {
					targetNode = node;
				}
			}
			if (targetNode == null) {
				Node node = selectionMediator.getFocusedNode();
				if (node != null) {
					targetNode = node;
				}
			}
			if (targetNode == null) {
				NodeList nodes = selectionMediator.getNodeList();
				if ((nodes != null) && (nodes.getLength() > 0)) {
					targetNode = nodes.item(0);
				}
			}
			return targetNode;
		}

		
		protected final boolean doDrop(DropTargetEvent event, IEditorPart editor) {
			// Returns false at once for drop data that is not a DesignerDataNodeImpl. A null event
			// skips this check and fails the next condition instead.
			if( event != null && !( event.data instanceof DesignerDataNodeImpl )){ // only data palette nodes are handled here
				return false;
			}
			
			if ( event != null && ( editor instanceof AbstractXMLVisualEditor || editor instanceof XSPStructuredTextEditor )) {
				setEditorPart(editor);
				// The mediator is stored in the field here because the builder reads it back
				// through this action.
				_selectionMediator = editor.getAdapter(XMLSelectionMediator.class);
				if (_selectionMediator != null) {
					// The dropped object is read from the native transfer data of the current
					// type, not from event.data.
					Object obj = getDropObjectFromTransfer(event.currentDataType);
					if(obj instanceof IDesignerDataNode) {
						IDesignerDataNode node = (IDesignerDataNode)obj;
						_dataNode = node;
						GraphicalViewer gv = editor.getAdapter(GraphicalViewer.class);
						if(gv != null && _selectionMediator != null) {
							// can we find the original drop target?
							Node targetNode = null;
							// When the source editor is active, this utility positions the range
							// and returns the original drop target. Otherwise the target stays
							// null and is taken from the mediator further down.
							if (XSPDropToSourceUtils.isSourceEditorActive()) {
								targetNode = XSPDropToSourceUtils.setUpRangeAndGetOriginalTargetNode(_selectionMediator, gv);
							}
							Document document = getDocumentFromMediator(_selectionMediator);
							// The project is set before the builder runs so that
							// getDesignerProject returns it during command creation.
							setDesignerProject(editor.getAdapter(IDominoDesignerProject.class));
							if(document != null) {
								AbstractDataDropElementBuilder b = DataPaletteContributorRegistry.getDataDropActionBuilder(node.getPublishedObject());
								// Without a builder registered for the node's published object,
								// the drop is not handled.
								if(b==null) return false;
								XVECommand cmd = null;
								boolean launchDialog = false;
								
								if (targetNode == null) {
									targetNode = getNodeFromMediator(_selectionMediator);
								}
								
								// shouldBind receives the raw target, which may not be an element.
								// The dialog is launched only when the builder declines to bind
								// and the data node has its dialog enabled.
								boolean shouldBind = b.shouldBind(targetNode,this);
								if ((!shouldBind) && _dataNode.isDialogEnabled()){
									launchDialog = true;
								}
								// Climbs to the nearest enclosing Element. If none exists, no
								// command is created and the drop returns false.
								while (targetNode != null && !(targetNode instanceof Element)) {
									targetNode = targetNode.getParentNode();
								}
								if(targetNode != null){
									cmd = b.createDropCommand((Element)targetNode, this, launchDialog);
								}
								if(cmd == null){
									return false;
								}
								// The command is executed only when the edit domain is a
								// DefaultEditDomain. With any other domain, a command is created
								// but the method returns false.
								if(gv.getEditDomain() instanceof DefaultEditDomain) {
									
									EventsModelSourceListener eListener = null;
									NodeUpdateListener updateListener = null;
									
									
									// For commands that insert rather than modify a node, in the
									// XPages or source editor, this fetches the events listener
									// and the attribute view node listener and sets the editor's
									// drop proxy flag.
									if( !(cmd instanceof IModifyNodeCommand)
											&& 
										( editor instanceof XFacesEditor || editor instanceof XSPStructuredTextEditor )
											) {
										eListener = editor.getAdapter(EventsModelSourceListener.class);
										XPagesAVFolder folder = editor.getAdapter(XPagesAVFolder.class);
										if( folder != null ) {
											updateListener = folder.getNodeListener();
										}
										if( editor instanceof XFacesEditor )
											((XFacesEditor)editor).setDataPaletteDropActionProxy(true);
										if( editor instanceof XSPStructuredTextEditor )
											((XSPStructuredTextEditor)editor).setDataPaletteDropActionProxy(true);
									}

									
									// The listeners are suspended for the command's execution
									// only. The finally block turns them back on even if execute
									// throws.
									if( updateListener != null )
										updateListener.setSuspendListenerUpdates(true);
									if( eListener != null )
										eListener.setSuspendListener(true);
									
									try {
										((DefaultEditDomain)gv.getEditDomain()).getCommandStack().execute(cmd);
									} finally {
										// restore our listeners here
										if( eListener != null )
											eListener.setSuspendListener(false);
										if( updateListener != null )
											updateListener.setSuspendListenerUpdates(false);
									}

									// reset the drop action proxy flag set before executing the command
									if( !(cmd instanceof IModifyNodeCommand)
											&& 
										( editor instanceof XFacesEditor || editor instanceof XSPStructuredTextEditor )
											) {
										if( editor instanceof XFacesEditor )
											((XFacesEditor)editor).setDataPaletteDropActionProxy(false);
										if( editor instanceof XSPStructuredTextEditor )
											((XSPStructuredTextEditor)editor).setDataPaletteDropActionProxy(false);
									}
									// True is returned only after the command has been run on the
									// command stack.
									return true;
								}
							}
						}
					}
				}
			}
			// Every failed check along the nested path above falls through to here.
			return false;
		}
		
		public void setDesignerProject(IDominoDesignerProject designerProject) {
			_designerProject = designerProject;
		}
		
		public IDominoDesignerProject getDesignerProject() {
			return _designerProject;
		}
		
		/**
		 * A null editor is rejected with an exception. doDrop always passes a non-null editor,
		 * because its instanceof test has already succeeded.
		 */
		public void setEditorPart(IEditorPart editor) {
			if (editor == null)
				throw new NullPointerException("editor may not be null");
			_editor = editor;
		}
		
		public IEditorPart getEditorPart() {
			return _editor;
		}
		
		/**
		 * Requires setEditorPart to have been called first, since _editor starts as null.
		 */
		public GraphicalViewer getGraphicalViewer() {
			return _editor.getAdapter(GraphicalViewer.class);
		}
		
		public void setSelectionMediator(XMLSelectionMediator selectionMediator) {
			_selectionMediator = selectionMediator; 
		}
		
		public XMLSelectionMediator getSelectionMediator() {
			return _selectionMediator;
		}

		/**
		 * Converts the native transfer data through the NonSerializedTransfer singleton.
		 */
		protected Object getDropObjectFromTransfer(TransferData td) {
			return NonSerializedTransfer.getInstance().nativeToJava(td);
		}
		
		public IDesignerDataNode getDataNode() {
			return _dataNode;
		}
		
}
