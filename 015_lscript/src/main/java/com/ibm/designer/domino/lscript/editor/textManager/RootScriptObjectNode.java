/*
 * Keeps a LotusScript design element's script as one root document plus an ordered list of child
 * section nodes: fixed (Options), (Forward) and (Declarations) sections, the standard sections the
 * session supplies, and sections parsed from the file. On construction the editor input's document
 * is split into sections at header lines, and class blocks are moved out of (Declarations) into
 * their own sections. The root document is then rebuilt by joining the section texts, with one
 * ScriptObjectPosition per section in a private position category. Edits to the root document go
 * through documentChanged to the sections whose positions they touch; sections can be removed or
 * merged, and events are sent to registered listeners, including this node itself. Structural
 * changes clear the cached positions and set bDirty, so the next rebuildMainContents regenerates
 * the root document; getContentsForSave assembles the text that is saved.
 */
package com.ibm.designer.domino.lscript.editor.textManager;

import com.ibm.commons.log.LogMgr;
import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.constants.log.DesignerLoggerAdapter;
import com.ibm.designer.domino.ide.resources.DominoResourcesPlugin;
import com.ibm.designer.domino.ide.resources.jni.NotesDesignElement;
import com.ibm.designer.domino.lscript.LScriptImages;
import com.ibm.designer.domino.lscript.ResourceHandler;
import com.ibm.designer.domino.lscript.editor.LSEditor;
import com.ibm.designer.domino.lscript.editor.ScriptDocumentProvider;
import com.ibm.designer.domino.lscript.editor.contentAssist.LSCommentTemplateContext;
import com.ibm.designer.domino.lscript.editor.undo.AbstractSectionOperation;
import com.ibm.designer.domino.lscript.editor.undo.CompoundUndoableOperations;
import com.ibm.designer.domino.lscript.editor.undo.ReplaceTextOperation;
import com.ibm.designer.domino.lscript.editor.views.outline.ScriptEditorOutlineNode;
import com.ibm.designer.domino.lscript.ipc.CheckSyntaxResults;
import com.ibm.designer.domino.lscript.ipc.ILSApiSession;
import com.ibm.designer.domino.lscript.ipc.LSApiSession;
import com.ibm.designer.domino.lscript.ipc.impl.AgentLSApiSession;
import com.ibm.designer.domino.lscript.ipc.impl.DbScriptLSApiSession;
import com.ibm.designer.domino.lscript.lsdoc.CommentGenerator;
import com.ibm.designer.domino.lscript.model.LSScriptError;
import com.ibm.designer.domino.lscript.parser.LLP;
import com.ibm.designer.domino.lscript.parser.TypeInfo;
import com.ibm.designer.prj.resources.commons.IDesignElement;
import com.ibm.jscript.ScriptError;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.ListenerList;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.BadPositionCategoryException;
import org.eclipse.jface.text.DefaultPositionUpdater;
import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.DocumentEvent;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.ITypedRegion;
import org.eclipse.jface.text.Position;
import org.eclipse.jface.text.Region;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.part.FileEditorInput;
import org.eclipse.ui.texteditor.IDocumentProvider;
import org.eclipse.ui.texteditor.IElementStateListener;

/**
 * The root is itself a section whose title comes from the design element, and it is also the text
 * manager and one of its own listeners, so events it sends pass back through handleEvent.
 */
public class RootScriptObjectNode extends ScriptObjectNode implements ITextManager, ITextManagerListener {
	private static final LogMgr _logger = LSEditor.getLog(RootScriptObjectNode.class);
	/**
	 * The session creates the standard sections, and its runtime class decides the agent,
	 * database-script and library behaviour checked throughout this class.
	 */
	private ILSApiSession		lsApiSession							= null;
	/**
	 * The sections the session created, kept apart from children so their default contents can be
	 * ensured on load and recognised by isStandardSectionWithDefaultContents.
	 */
	private ScriptObjectNode[]	standardSections						= null;
	/**
	 * Ordered sections without the root; null until the first addChild, which also creates
	 * nodesByTitle.
	 */
	private List<ScriptObjectNode> children								= null;
	/**
	 * Outline nodes of the classes found in (Declarations) when it was last scanned; filled by
	 * scanSectionForClassDeclarations and read by getPreloadDeclaration.
	 */
	private ArrayList<ScriptEditorOutlineNode> preLoadDeclarationList	= null;
	/**
	 * A copy of the (Declarations) text as it was before the classes were split out.
	 */
	private IDocument			preloadDocument;
	private int					preLoadDeclarationTotalLines;
	/**
	 * Lookup map kept alongside children, keyed by title in addChild but rebuilt keyed by name
	 * when a getSection(String) lookup misses.
	 */
	private HashMap<String,ScriptObjectNode> nodesByTitle				= null;
	private ListenerList		textManagerListeners					= null;
	private String				_lastCompiledScriptContents				= null;
	/**
	 * Null means the root is current; getCurrentSection turns null into this.
	 */
	private ScriptObjectNode	currentSection							= null;
	/**
	 * Copy of the section positions, taken before each document update; null forces
	 * getPositionsInRegion to read them again from the document.
	 */
	protected Position[]		lastCategoryPositions					= null;
	/**
	 * Starts true so the first rebuildMainContents builds the root document.
	 */
	private boolean				bDirty									= true;
	private CheckSyntaxResults	lastGoodCheckSyntaxResults;
	/**
	 * True only while relocateNode runs; it stops documentChanged from deleting sections and stops
	 * aboutToBeUnDisplayed from running.
	 */
	private boolean				bOutlineNodeBeingRelocated;
	/**
	 * True only for the length of documentChanged, so a rebuild requested during an edit is
	 * deferred to rebuildJob.
	 */
	private boolean				bDocumentBeingChanged;
	/**
	 * Set when an edit removes a section; the deferred rebuild job clears it and sends a refresh.
	 */
	private boolean				bSectionDeleted;
	private Job					rebuildJob;

	/**
	 * Accepts only IFileEditorInput; any other input throws IllegalStateException before any
	 * sections are built.
	 */
	public RootScriptObjectNode(ILSApiSession ls, IDocumentProvider provider, IEditorInput iei) {
		lsApiSession = ls;
		// Registered before any sections exist, so the events sent during initialization also
		// reach this node's handleEvent.
		addTextManagerListener(this);
		if( iei instanceof IFileEditorInput ) {
			setEditorFile(((IFileEditorInput) iei).getFile());
			String nodeTitle = null;
			// The editor input's name is the fallback title and is replaced by the design
			// element's name when one is found for the file.
			nodeTitle = ((IFileEditorInput) iei).getName();
			NotesDesignElement element = DominoResourcesPlugin.getNotesDesignElement(((IFileEditorInput) iei).getFile());
			if( element != null ) {
				nodeTitle = element.getName();
			}
			// setSectionProperties registers the position category and its updater on the root
			// document; rebuildMainContents, run from initTextManager, adds positions in that
			// category, so this step must come first.
			setSectionProperties(new SectionProperties(this, Constants.SectionType.LIBRARY, nodeTitle));
			initTextManager(provider, iei);
			final IDocumentProvider thisProvider = provider;
			final IEditorInput thisEiei = iei;
			// Only elementContentAboutToBeReplaced acts: when the provider is about to replace a
			// file input's content, the whole section tree is rebuilt from the provider's
			// document; the other notifications are ignored.
			provider.addElementStateListener(new IElementStateListener() {
				public void elementMoved(Object arg0, Object arg1) {
				}

				public void elementDirtyStateChanged(Object arg0, boolean arg1) {
				}

				public void elementDeleted(Object arg0) {
				}

				public void elementContentReplaced(Object arg0) {
				}

				public void elementContentAboutToBeReplaced(Object arg0) {
					if( arg0 instanceof IFileEditorInput ) {
						initTextManager(thisProvider, (IFileEditorInput) thisEiei);
					}
				}
			});
		} else {
			throw new IllegalStateException("RootScriptObjectNode(): ERROR: Constructed with incorrect parameters!");
		}
	}

	/**
	 * Takes the icon from the design element's model controller and falls back to the superclass
	 * image when no design element is found or a CoreException is thrown.
	 */
	@Override
	protected Image getUndecoratedImage() {
		NotesDesignElement ndesel = null;
		IDesignElement ide = null;
		try {
			ndesel = DominoResourcesPlugin.getNotesDesignElement(getFile());
			if( ndesel != null ) {
				ide = DominoResourcesPlugin.getDesignElement(ndesel);
				return LScriptImages.getImage(ndesel.getMetaModel().getDesignTimeModelController().getImageDescriptor(ide));
			}
		} catch (CoreException e) {
			if (DesignerLoggerAdapter.LS_EDITOR_LOG.isErrorEnabled()) {
				DesignerLoggerAdapter.LS_EDITOR_LOG.errorp(this.getClass(), "getDecoratedImage()",  e,
						"Could not retrieve icon from model controller.");
			} 
		}
		return super.getUndecoratedImage();
	}

	/**
	 * Clearing children and nodesByTitle makes the next addChild create a fresh list and map, so
	 * the section tree is rebuilt from scratch each time this runs. The fixed sections are added
	 * first, in this order, then the session's standard sections. The document's contents and, for
	 * database-script sessions, the formula items are loaded next. The loaded text is recorded as
	 * the last compiled contents, the root document is rebuilt, and listeners are told to refresh.
	 */
	private void initTextManager(IDocumentProvider provider, IEditorInput iei) {
		children = null;
		nodesByTitle = null;
		currentSection = null;
		addChild(new ScriptObjectNode(this, getFile(), Constants.SectionType.OPTIONS, "(Options)"));
		addChild(new ScriptObjectNode(this, getFile(), Constants.SectionType.FORWARD, "(Forward)"));
		addChild(new ScriptObjectNode(this, getFile(), Constants.SectionType.DECLARATIONS, "(Declarations)"));
		// the remaining standard sections are supplied by the session
		standardSections = lsApiSession.createStandardSections(this, getFile());
		for( ScriptObjectNode son : standardSections ) {
			addChild(son);
		}
		// With no document, nothing is loaded and the sections keep what their constructors gave
		// them.
		IDocument document = provider.getDocument(iei);
		if( document != null ) {
			loadContentsFromDocument(document);
			if( getSession() instanceof DbScriptLSApiSession ) {
				loadFormulaItemsFromSessionObject();
			}
			setLastCompiledScriptContents(document.get());
		}
		aboutToBeDisplayed();
		sendEvent(new TextManagerEvent("refreshTextManager", this, null));
	}

	/**
	 * Handles newObject, removeObject, clearObject and resetObject; other event types, such as
	 * refreshTextManager, displayObject and updateObject, do nothing here. A handled event clears
	 * the position cache and sets bDirty, so the next rebuildMainContents regenerates the root
	 * document. newObject does this only when a node results, removeObject always.
	 */
	public void handleEvent(TextManagerEvent event) {
		Object data = event.getData();
		boolean isDirtyEvent = false;
		if( event.getType().equals("newObject") ) {
			ScriptObjectNode sectionNode = event.getScriptObjectNode();
			// An event that carries a node but no data is wrapped into NewObjectEventData from
			// that node's own contents, type and name, so the same path handles both forms.
			if( null != sectionNode && null == data ) {
				data = new NewObjectEventData(sectionNode.getContents(), sectionNode.getSectionType(), sectionNode.getName());
			}
			// A single entry first reconciles every section; an array of entries skips that step.
			if( data instanceof NewObjectEventData ) {
				reconcile();
				sectionNode = addNodeFromNewObjectEventData((NewObjectEventData) data, sectionNode);
			} else if( data instanceof NewObjectEventData[] ) {
				// Each entry gets the node returned for the previous entry as its current node.
				NewObjectEventData[] datas = (NewObjectEventData[]) data;
				for( int i = 0; i < datas.length; i++ ) {
					sectionNode = addNodeFromNewObjectEventData(datas[i], sectionNode);
				}
			}
			if( null != sectionNode ) {
				event.setScriptObjectNode(sectionNode);
				isDirtyEvent = true;
			}
		} else if( event.getType().equals("removeObject") ) {
			ScriptObjectNode son = event.getScriptObjectNode();
			if( null != son ) {
				// Deletable sections are removed from the tree; sections that can only be reset
				// get their default contents back and are reconciled; for any other node nothing
				// changes.
				if( son.getSectionProperties().canDelete ) {
					removeChild(son);
				} else if( son.getSectionProperties().canReset ) {
					son.setContents(son.getDefaultContents());
					try {
						son.reconcile(null);
					} catch (BadLocationException e) {
						if (DesignerLoggerAdapter.LS_EDITOR_LOG.isErrorEnabled()) {
							DesignerLoggerAdapter.LS_EDITOR_LOG.errorp(RootScriptObjectNode.class, "handleEvent",  e, "Error thrown when calling handleEvent.");
						}
					}
				}
			} else {
				// Without a section node, the event may carry an outline node, which deletes
				// itself.
				ScriptEditorOutlineNode seon = event.getScriptEditorOutlinetNode();
				if( null != seon ) {
					seon.deleteScriptEditorOutlineNode(seon);
				}
			}
			isDirtyEvent = true;
		} else if( event.getType().equals("clearObject") ) {
			ScriptObjectNode son = event.getScriptObjectNode();
			// clearObject and resetObject require a node on the event.
			son.setContents("");
			isDirtyEvent = true;
		} else if( event.getType().equals("resetObject") ) {
			ScriptObjectNode son = event.getScriptObjectNode();
			son.setContents(son.getDefaultContents());
			isDirtyEvent = true;
		}
		if( isDirtyEvent ) {
			lastCategoryPositions = null;
			bDirty = true;
		}
	}

	/**
	 * Decides which section a new-object request ends in. A node passed in is added to children
	 * unless already present. Otherwise, unless duplicates are allowed, an existing section with
	 * the same name and a compatible type is reused. Failing that, a Type is appended to
	 * (Declarations), a standard section with default contents takes the new text, or a new
	 * section is created. The node that ends up holding the text is returned.
	 */
	private ScriptObjectNode addNodeFromNewObjectEventData(NewObjectEventData eventData, ScriptObjectNode currentNode) {
		if( null != currentNode ) {
			// make sure the new node isn't already in the list of children
			for( ScriptObjectNode son : getSections() ) {
				if( son == currentNode ) {
					return currentNode;
				}
			}
			addChild(currentNode);
			return currentNode;
		}
		if( null == currentNode ) {
			// check if there's already a node with this section name
			if( !eventData.isAllowDuplicate() ) {
				for( ScriptObjectNode son : getSections() ) {
					// Names match case-insensitively, so an event for "myclass" finds a section
					// named "MyClass".
					if( son.getName() != null && son.getName().equalsIgnoreCase(eventData.getSectionName()) ) {
						// A class or type only matches a class or type, and a property get or set only matches
						// another property get or set of the same type.
						if( son != this
								&& ((!isClassOrType(son.getSectionType())) || (isClassOrType(eventData.getSectionType())))
								&& ((!isClassOrType(eventData.getSectionType())) || (isClassOrType(son.getSectionType())))
								&& ((!isPropGetSet(eventData.getSectionType())) || (!isPropGetSet(son.getSectionType()) || eventData
										.getSectionType() == son.getSectionType()))) {
							currentNode = son;
							// A non-deletable node with default contents is reset to its defaults (preceded by a comment
							// template if wanted), or to the new contents when its defaults are empty
							if( !currentNode.getSectionProperties().canDelete && currentNode.hasDefaultContents() ) {
								String defaultContents = currentNode.getDefaultContents();
								// Non-empty defaults win over the event's contents. They are
								// prefixed with a generated comment template when the user wants
								// templates and generation gives text; any Throwable from
								// generation leaves the defaults as they are.
								if( StringUtil.isNotEmpty(defaultContents) ) {
									if (CommentGenerator.userWantsCommentTemplates()) {
										TypeInfo typeInfo = LLP.parseDeclaration(currentNode.getDefaultContents(), null );
										try {
											LSCommentTemplateContext ctx = new LSCommentTemplateContext(DominoResourcesPlugin.getNotesDesignElement(getFile()), typeInfo);
											String comment = CommentGenerator.generateCommentTemplate( ctx );
											if(StringUtil.isNotEmpty(comment)) {
												defaultContents = comment + defaultContents;
											}
										} catch (Throwable t) {
											// the comment template is optional
										}
									}
									currentNode.setContents(defaultContents);
									// Both this break and the one below end the scan over sections
									// at the first match.
									break;
								}
								// Empty defaults: the section takes the event's contents instead.
								currentNode.setContents(eventData.getContents());
							}
							break;
						}
					}
				}
			}
		}
		if( null == currentNode ) {
			// A Type definition is added as a line of (Declarations) rather than as a section of
			// its own, and that section is reconciled; reconcile errors are ignored.
			if( eventData.getSectionType() == Constants.SectionType.TYPE ) {
				currentNode = getSection(Constants.SectionType.DECLARATIONS);
				currentNode.addLineToContent(eventData.getContents(), true);
				try {
					currentNode.reconcile(null);
				} catch (BadLocationException e) {
					// do nothing
				}
			} else {
				// check if the new section name is for one of the
				// pre-defined standard sections
				// if so, replace the default contents it already has
				// instead of just creating a new node
				ScriptObjectNode son = getSection(eventData.getSectionName());
				// A standard section already holding its default contents takes the event's text
				// and is returned without addChild, since it is already a child.
				if( null != son ) {
					if( isStandardSectionWithDefaultContents(son) ) {
						son.setContents(eventData.getContents());
						return son;
					}
				}
				currentNode = new ScriptObjectNode(this, getFile(), eventData.getSectionType(), eventData.getSectionName());
				currentNode.setContents(eventData.getContents());
			}
			addChild(currentNode);
		}
		return currentNode;
	}

	/**
	 * List and map are created together, so they are either both null or both present. Two
	 * children with the same title both stay in the list, but the map keeps only the later one.
	 */
	public void addChild(ScriptObjectNode node) {
		if( null == children ) {
			children = new ArrayList<ScriptObjectNode>();
			nodesByTitle = new HashMap<String,ScriptObjectNode>();
		}
		trace("RootScriptObjectNode.addChild() - " + node.getTitle());
		children.add(node);
		nodesByTitle.put(node.getTitle(), node);
	}

	/**
	 * Requires that children exist. The title key is removed from the map even if it pointed to a
	 * different node with the same title.
	 */
	public void removeChild(ScriptObjectNode node) {
		assert(null != node);
		trace("RootScriptObjectNode.removeChild() - " + node.getTitle());
		children.remove(node);
		nodesByTitle.remove(node.getTitle());
	}

	/**
	 * Requires oldName to be a key in nodesByTitle; the node's title is changed and the node is
	 * filed under the new key.
	 */
	public void renameChild(String oldName, String newName) {
		if( null == children ) {
			return;
		}
		trace("RootScriptObjectNode.renameChild() " + oldName + " --> " + newName);
		ScriptObjectNode child = nodesByTitle.remove(oldName);
		child.setTitle(newName);
		nodesByTitle.put(newName, child);
	}

	/**
	 * Null or empty names give null. An exact title lookup is tried first; on a miss the children
	 * are scanned for a case-insensitive name match, and on a hit the map is rebuilt keyed by name
	 * under its own lock. For example, "(declarations)" misses the key "(Declarations)", the scan
	 * finds the node, and later lookups by name hit the map directly. The scan requires children
	 * to exist.
	 */
	public ScriptObjectNode getSection(String sectionName) {
		if( StringUtil.isEmpty(sectionName) ) {
			return null;
		}
		ScriptObjectNode node = null;
		if( null != nodesByTitle ) {
			node = nodesByTitle.get(sectionName);
		}
		if( null == node ) {
			for( ScriptObjectNode son : children ) {
				if( sectionName.equalsIgnoreCase(son.getName()) ) {
					node = son;
					break;
				}
			}
			if( node != null ) {
				synchronized (nodesByTitle) {
					nodesByTitle.clear();
					for( ScriptObjectNode son : children ) {
						nodesByTitle.put(son.getName(), son);
					}
				}
			}
		}
		return node;
	}

	/**
	 * LIBRARY always gives the root; other types give the first child of that type, or null when
	 * there is none or no children.
	 */
	public ScriptObjectNode getSection(Constants.SectionType sectionType) {
		if( sectionType == Constants.SectionType.LIBRARY ) {
			return this;
		}
		if( null == children ) {
			return null;
		}
		for( ScriptObjectNode son : children ) {
			if( son.getSectionProperties().sectionType == sectionType ) {
				return son;
			}
		}
		return null;
	}

	public boolean hasChildren() {
		if( null != children && children.size() > 0 ) {
			return true;
		}
		return false;
	}

	/**
	 * The outline shows the child sections only; the root is not among them.
	 */
	public Object[] getChildren() {
		return getScriptObjectNodes();
	}

	/**
	 * Requires children to exist; titles are in children order.
	 */
	public String[] getChildrenNames() {
		String[] sectionNames = new String[children.size()];
		int i = 0;
		for( ScriptObjectNode node : children ) {
			sectionNames[i++] = node.getTitle();
		}
		return sectionNames;
	}

	public Object[] getOutlineChildren() {
		return getChildren();
	}

	/**
	 * Child sections in order with the root appended last; for example, five children give an
	 * array of six with the root at index 5.
	 */
	public ScriptObjectNode[] getSections() {
		ScriptObjectNode[] children = getScriptObjectNodes();
		final int len = children.length + 1;
		ScriptObjectNode[] sons = new ScriptObjectNode[len];
		System.arraycopy(children, 0, sons, 0, len - 1);
		sons[len - 1] = this;
		return sons;
	}

	/**
	 * The pattern is a regular expression that must match the whole title (String.matches); the
	 * root is tested last and added at the end.
	 */
	public ScriptObjectNode[] getSections(String pattern) {
		ScriptObjectNode[] allObjs = getScriptObjectNodes();
		ArrayList<ScriptObjectNode> matches = new ArrayList<ScriptObjectNode>(allObjs.length);
		for( ScriptObjectNode son : allObjs ) {
			if( son.getTitle().matches(pattern) ) {
				matches.add(son);
			}
		}
		if( getTitle().matches(pattern) ) {
			matches.add(this);
		}
		return matches.toArray(new ScriptObjectNode[0]);
	}

	public String[] getSectionNames(String pattern) {
		ScriptObjectNode[] allObjs = getScriptObjectNodes();
		ArrayList<String> matches = new ArrayList<String>(allObjs.length + 1);
		for( ScriptObjectNode son : allObjs ) {
			if( son.getTitle().matches(pattern) ) {
				matches.add(son.getTitle());
			}
		}
		if( getTitle().matches(pattern) ) {
			matches.add(getTitle());
		}
		return matches.toArray(new String[0]);
	}

	/**
	 * ".*" matches every title, so the names of all sections and of the root are returned.
	 */
	public String[] getSectionNames() {
		// return a list of all of the section names
		return getSectionNames(".*");
	}

	/**
	 * Returns a fresh array, empty when there are no children, so callers may change children
	 * while iterating it.
	 */
	public ScriptObjectNode[] getScriptObjectNodes() {
		if( null == children ) {
			return new ScriptObjectNode[0];
		}
		return children.toArray(new ScriptObjectNode[0]);
	}

	protected String getPositionCategory() {
		return "__scriptobjects_position_category";
	}

	/**
	 * Each call registers the category and a new updater on the root document. Before the default
	 * update shifts the positions, the updater copies the current positions into
	 * lastCategoryPositions. The cache therefore holds offsets from before the edit, which match
	 * the event's offset and length that documentChanged maps to sections.
	 */
	protected void setSectionProperties(SectionProperties sectionProperties) {
		super.setSectionProperties(sectionProperties);
		String category = getPositionCategory();
		if( null != category ) {
			DefaultPositionUpdater positionUpdater = new DefaultPositionUpdater(category) {
				public void update(DocumentEvent event) {
					try {
						Position[] positions = getDocument().getPositions(getPositionCategory());
						lastCategoryPositions = new ScriptObjectPosition[positions.length];
						for( int i = 0; i < positions.length; i++ ) {
							ScriptObjectPosition son = (ScriptObjectPosition) positions[i];
							lastCategoryPositions[i] = new ScriptObjectPosition(son.offset, son.length, son.getScriptObjectNode());
						}
					} catch (BadPositionCategoryException e) {
						if (DesignerLoggerAdapter.LS_EDITOR_LOG.isErrorEnabled()) {
							DesignerLoggerAdapter.LS_EDITOR_LOG.errorp(RootScriptObjectNode.class, "setSectionProperties",  e, "Error thrown when calling setSectionProperties.");
						}
					}
					super.update(event);
				}

				// A pure insertion (no replaced length) exactly at a position's start extends that
				// position instead of shifting it. For example, inserting 5 characters at offset
				// 120 into a section at (120, 40) gives (120, 45), where the default updater would
				// give (125, 40), so text typed at a section's start stays in that section.
				protected void adaptToInsert() {
					if( fLength <= 0 && fPosition.offset == fOffset ) {
						fPosition.length = fPosition.length + fReplaceLength;
					} else {
						super.adaptToInsert();
					}
				}
			};
			getDocument().addPositionCategory(category);
			getDocument().addPositionUpdater(positionUpdater);
		}
	}

	/**
	 * Maps a region to the sections whose positions overlap it. When the cached positions give
	 * nothing, the cache is dropped and the lookup is retried against the document's current
	 * positions. An empty array is returned when nothing overlaps or the category is missing.
	 */
	public ScriptObjectNode[] getSections(IRegion region) {
		try {
			Position[] positions = getPositionsInRegion(region.getOffset(), region.getLength());
			if( positions == null || positions.length == 0 ) {
				lastCategoryPositions = null;
				positions = getPositionsInRegion(region.getOffset(), region.getLength());
			}
			if( positions == null || positions.length == 0 ) {
				return new ScriptObjectNode[0];
			}
			ScriptObjectNode[] nodes = new ScriptObjectNode[positions.length];
			for( int i = 0; i < nodes.length; i++ ) {
				nodes[i] = ((ScriptObjectPosition) positions[i]).getScriptObjectNode();
			}
			return nodes;
		} catch (BadPositionCategoryException e) {
			if (DesignerLoggerAdapter.LS_EDITOR_LOG.isErrorEnabled()) {
				DesignerLoggerAdapter.LS_EDITOR_LOG.errorp(RootScriptObjectNode.class, "getSections",  e, "Error thrown when calling getSections.");
			}
		}
		return new ScriptObjectNode[0];
	}

	/**
	 * Routes an edit of the root document into the child sections. The positions overlapping the
	 * edited range choose the path: none or one section is edited directly, and two or more are
	 * edited inside one compound undoable operation. Nothing is done while change events are
	 * disabled, which is the case during rebuildMainContents. bDocumentBeingChanged stays true
	 * throughout and is cleared in the finally, even on the early return.
	 */
	public void documentChanged(DocumentEvent event) {
		try {
			bDocumentBeingChanged = true;
			trace("[START]");
			if( _logger.isTraceEntryExitEnabled() ) {
				_logger.traceEntry(this, "documentChanged", event);
			}
			if( getDocumentChangedEventDisabled() ) {
				trace("Leaving early!!");
				return;
			}
			super.documentChanged(event);
			try {
				Position[] positions = getPositionsInRegion(event.getOffset(), event.getLength());
				// Nothing overlaps when the edit is at the very end: with a last section at (250,
				// 50) and an edit at offset 300, 250 + 50 is not greater than 300. The last cached
				// position is then used, so text typed at the end goes to the last section.
				if( (positions == null || positions.length == 0) && lastCategoryPositions != null && lastCategoryPositions.length > 0 ) {
					positions = new Position[] { lastCategoryPositions[lastCategoryPositions.length - 1] };
				}
				boolean bSonRemoved = false;
				if( positions.length <= 1 ) {
					ScriptObjectNode son = null;
					int offset = 0;
					// With no positions at all, the edit goes to (Options) at offset 0.
					if( positions.length == 0 ) {
						son = getSection(Constants.SectionType.OPTIONS);
					} else {
						ScriptObjectPosition scriptObjectPosition = (ScriptObjectPosition) positions[0];
						son = scriptObjectPosition.getScriptObjectNode();
						// An edit that starts before its section's start, which the
						// end-of-document fallback can give, keeps its offset unchanged.
						if( event.getOffset() >= scriptObjectPosition.getOffset() ) {
							offset = event.getOffset() - scriptObjectPosition.getOffset();
						} else {
							offset = event.getOffset();
						}
					}
					IDocument doc = son.getDocument();
					int originalLength = doc.getLength();
					String newText = event.getText();
					// The replaced length is clipped to the section's own length.
					int replacementLength = Math.min(event.getLength(), originalLength);
					trace("RootScriptObjectNode.documentChanged(): Forwarding edit to node [" + son.getTitle() + "] --> " + offset + ", "
							+ replacementLength + ", [" + newText + "]");
					// An offset past the section's end is walked back to that end, and the root
					// document's characters at the skipped offsets are prepended to the new text.
					// For example, offset 12 with a section length of 10 reads root offsets 11 and
					// 10 and continues at offset 10.
					if( offset > originalLength ) {
						while( offset > originalLength ) {
							offset--;
							newText = getDocument().getChar(offset) + newText;
						}
					}
					// A pure deletion covering the whole section removes it; (Options) is never
					// removed this way. bSectionDeleted is set only while the root still has text,
					// so the deferred rebuild can refresh.
					if( replacementLength >= doc.getLength() && newText.length() == 0 && son.getSectionType() != Constants.SectionType.OPTIONS ) {
						// we're deleting the entire section
						sendEvent(new TextManagerEvent("removeObject", son, null));
						if( event.fDocument.getLength() > 0 ) {
							bSectionDeleted = true;
						}
						bSonRemoved = true;
					} else if( offset <= doc.getLength() ) {
						// Clamps the replaced range so that offset plus length stays inside the
						// section before the replace.
						if( offset + replacementLength >= doc.getLength() ) {
							replacementLength = doc.getLength() - offset;
						}
						doc.replace(offset, replacementLength, newText);
						// After an ordinary edit, a non-root section may remove itself
						// (deleteIfNecessary), except while an outline node is being relocated.
						if( !bOutlineNodeBeingRelocated && son != this ) {
							bSonRemoved = son.deleteIfNecessary();
							if( bSonRemoved ) {
								bSectionDeleted = true;
							}
						}
					}
					// The removed section's position is taken out of the root document so later
					// lookups cannot return it.
					if( bSonRemoved ) {
						Position[] ps = getDocument().getPositions(getPositionCategory());
						for( Position p : ps ) {
							if( ((ScriptObjectPosition) p).getScriptObjectNode() == son ) {
								getDocument().removePosition(getPositionCategory(), p);
								break;
							}
						}
					}
				} else {
					// The edit spans at least two sections
					final boolean[] fRebuildFullScript = new boolean[] { bSonRemoved };
					final Position[] fPositions = positions;
					CompoundUndoableOperations.executeInCompoundOperation(new CompoundUndoableOperations.ICompoundRunnable() {
						public void run(CompoundUndoableOperations operations) throws Exception {
							operations.add(new AbstractSectionOperation(ResourceHandler.getString("RootScriptObjectNode.RebuildRootScript")) { //$NON-NLS-1$
										public IStatus undo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
											doRebuild();
											return Status.OK_STATUS;
										}

										public IStatus redo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
											return Status.OK_STATUS;
										}

										private void doRebuild() {
											lastCategoryPositions = null;
											aboutToBeDisplayed();
											sendEvent(new TextManagerEvent("refreshTextManager", RootScriptObjectNode.this, null));
										}
									});
							// The first section keeps its text before the edit start and after the
							// replaced range, and the edit's text replaces that range. startLength
							// is limited both to what remains of the section after startOffset and
							// to the section's length.
							ScriptObjectPosition start = (ScriptObjectPosition) fPositions[0];
							ScriptObjectNode son = start.getScriptObjectNode();
							int startOffset = event.getOffset() - start.offset;
							int startLength = Math.min(start.length - startOffset, son.getDocument().getLength());
							String insertedText = event.getText();
							trace("RootScriptObjectNode.documentChanged(): multiple span edit: Forwarding to node[" + son.getTitle() + "]-->"
									+ startOffset + ", " + startLength + ", [" + event.getText() + "]");
							IDocument sonDoc = son.getDocument();
							int sonDocLength = son.getDocument().getLength();
							int replaceLength = startLength;
							if( startOffset + startLength >= sonDocLength ) {
								replaceLength = sonDocLength - startOffset;
							}
							// documentedContents is the trimmed text that would remain outside the
							// replaced range; when it is empty, only whitespace would be left.
							String contents = sonDoc.get(0, startOffset);
							String documentedContents = contents.trim();
							contents = sonDoc.get(startOffset, sonDocLength - (startOffset + replaceLength));
							documentedContents += contents.trim();
							boolean bOnlyWhitespaceLeft = false;
							if( StringUtil.isEmpty(documentedContents) ) {
								bOnlyWhitespaceLeft = true;
							}
							// With no inserted text and nothing but whitespace left, or the whole
							// section replaced, the first section is removed, and son becomes null
							// so the later steps skip it.
							if( StringUtil.isEmpty(insertedText) && (startLength >= sonDoc.getLength() || bOnlyWhitespaceLeft) ) {
								// Nothing remains of the first section, so remove it.
								sendEvent(new TextManagerEvent("removeObject", son, null));
								bSectionDeleted = true;
								son = null;
							} else {
								// An edit that starts at or past the first section's end, on a
								// line start, leaves that section untouched; son becomes null, so
								// no text is carried into it and no merge happens.
								if( startOffset >= sonDocLength ) {
									IRegion ir = son.getDocument().getLineInformationOfOffset(startOffset);
									if( ir.getOffset() == startOffset ) {
										son = null;
									}
								}
								if( son != null ) {
									son.getDocument().replace(startOffset, replaceLength, insertedText);
								}
							}
							if( !bOutlineNodeBeingRelocated && son != null ) {
								son.aboutToBeUnDisplayed();
							}
							// Every section strictly between the first and the last is removed
							// whole.
							if( fPositions.length > 2 ) {
								for( int ct = 1; ct < fPositions.length - 1; ct++ ) {
									ScriptObjectNode middleSon = ((ScriptObjectPosition) fPositions[ct]).getScriptObjectNode();
									sendEvent(new TextManagerEvent("removeObject", middleSon, null));
									bSectionDeleted = true;
								}
							}
							ScriptObjectPosition son1 = ((ScriptObjectPosition) fPositions[fPositions.length - 1]);
							ScriptObjectNode endSon = son1.getScriptObjectNode();
							// endOffset is the end of the edited range relative to the last
							// section; when it reaches that section's length, the whole last
							// section is covered and removed.
							int endOffset = event.fOffset + event.fLength - son1.offset;
							if( endOffset >= son1.length ) {
								sendEvent(new TextManagerEvent("removeObject", endSon, null));
								endSon = null;
							} else {
								// When the first section survives, the rest of the line holding
								// the edit's end is moved from the last section to the end of the
								// first section. Inside a multi-line comment the whole comment
								// partition is used in place of the line. endOffset then moves to
								// that line's end, so the moved text is also cut from the last
								// section. For example, if the edit ends inside "End Sub ' done"
								// after "End", then " Sub ' done" joins the first section.
								if( son != null ) {
									IRegion ir = endSon.getDocument().getLineInformationOfOffset(endOffset);
									ITypedRegion itr = endSon.getDocument().getPartition(endOffset);
									if( TextManagerUtils.isMultiLineCommentPartition(itr) ) {
										ir = new Region(itr.getOffset(), itr.getLength());
									}
									if( endOffset < ir.getOffset() + ir.getLength() ) {
										int lineOffset = endOffset;
										int lineEnd = ir.getOffset() + ir.getLength();
										String newLine = endSon.getDocument().get(lineOffset, lineEnd - lineOffset);
										son.getDocument().replace(son.getDocument().getLength(), 0, newLine);
										endOffset = ir.getOffset() + ir.getLength();
									}
								}
								// The cut prefix is recorded with its old text in a
								// ReplaceTextOperation so undo can put it back.
								String removedText = endSon.getDocument().get(0, endOffset);
								endSon.getDocument().replace(0, endOffset, "");
								operations.add(new ReplaceTextOperation(endSon.getDocument(), endSon, 0, endOffset, "", removedText));
								if( !bOutlineNodeBeingRelocated ) {
									endSon.aboutToBeUnDisplayed();
								}
							}
							fRebuildFullScript[0] = true;
							// Joins the surviving first and last sections when the result no
							// longer forms a complete section of the right type.
							mergeNodesIfNecessary(son, endSon);
						}
					}, ResourceHandler.getString("RootScriptObjectNode.Typetext"));
				}
				// Only the single-section path sets bSonRemoved. bDocumentBeingChanged is still
				// true here, so aboutToBeDisplayed only schedules the deferred rebuild job.
				if( bSonRemoved ) {
					lastCategoryPositions = null;
					aboutToBeDisplayed();
					sendEvent(new TextManagerEvent("refreshTextManager", this, null));
				}
			} catch (BadPositionCategoryException e) {
				trace("RootScriptObjectNode.documentChanged(): Bad position category during edit to root node.");
				if (DesignerLoggerAdapter.LS_EDITOR_LOG.isErrorEnabled()) {
					DesignerLoggerAdapter.LS_EDITOR_LOG.errorp(RootScriptObjectNode.class, "documentChanged",  e, "Error thrown when calling documentChanged.");
				}			
			} catch (BadLocationException e) {
				trace("RootScriptObjectNode.documentChanged(): Bad computed location of child section during edit to root node.");
				if (DesignerLoggerAdapter.LS_EDITOR_LOG.isErrorEnabled()) {
					DesignerLoggerAdapter.LS_EDITOR_LOG.errorp(RootScriptObjectNode.class, "documentChanged",  e, "Error thrown when calling documentChanged.");
				}						
			} catch (Exception e) {
				trace("RootScriptObjectNode.documentChanged(): Unexcepted exception during edit to root node.");
				if (DesignerLoggerAdapter.LS_EDITOR_LOG.isErrorEnabled()) {
					DesignerLoggerAdapter.LS_EDITOR_LOG.errorp(RootScriptObjectNode.class, "documentChanged",  e, "Error thrown when calling documentChanged.");
				}
			}
			trace("[END]");
		} finally {
			bDocumentBeingChanged = false;
		}
	}

	/**
	 * Both sections are reconciled first. The checked node is son1, or son2 when son1 is (Options)
	 * or (Declarations). When the checked node has no outline or first root node, when that root
	 * node is not complete, or when its type differs from son2's type, son2's whole text is
	 * appended to son1 and son2 is removed. For example, a Sub whose first outline node is not
	 * complete absorbs the following section.
	 */
	private void mergeNodesIfNecessary(ScriptObjectNode son1, ScriptObjectNode son2) {
		if( null == son1 || null == son2 ) {
			return;
		}
		try {
			Constants.SectionType son2t = son2.getSectionType();
			son1.reconcile(null);
			son2.reconcile(null);
			ScriptObjectNode merge = son1;
			boolean bMerge = merge.isOptions() || merge.isDeclarations();
			if( bMerge ) {
				merge = son2;
			}
			ScriptEditorOutlineNode seon = merge.getOutline() == null ? null : merge.getOutline().getFirstRootNode();
			Constants.SectionType mergeType = seon == null ? null : seon.getSectionType();
			boolean bNoParse = son2t != mergeType;
			if( bNoParse || merge.getOutline() == null || merge.getOutline().getFirstRootNode() == null
					|| !merge.getOutline().getFirstRootNode().isComplete() ) {
				String newContents = son2.getDocument().get();
				son1.getDocument().replace(son1.getDocument().getLength(), 0, newContents);
				sendEvent(new TextManagerEvent("removeObject", son2, null));
			}
		} catch (BadLocationException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Scans the cached positions, refilled from the document when null, and collects those that
	 * overlap the range. The scan stops at the first position starting after offset + length, so
	 * it relies on the positions being in offset order. A position starting exactly at the range's
	 * end is included; one ending exactly at offset is not. For example, range (100, 0) includes a
	 * section at (100, 50) but not one at (0, 100).
	 */
	public Position[] getPositionsInRegion(int offset, int length) throws BadPositionCategoryException {
		ArrayList<Position> results = new ArrayList<Position>();
		if( null == lastCategoryPositions ) {
			lastCategoryPositions = getDocument().getPositions(getPositionCategory());
		}
		for( Position p : lastCategoryPositions ) {
			if( p.offset > offset + length ) {
				break;
			} else if( (p.offset + p.length) > offset ) {
				results.add(p);
			}
		}
		return results.toArray(new Position[0]);
	}

	/**
	 * Ignores both arguments and the cache, and returns every section position in the document.
	 */
	public Position[] getPositionsInRegionNoCache(int offset, int length) throws BadPositionCategoryException {
		return getDocument().getPositions(getPositionCategory());
	}

	/**
	 * Nothing is sent when no listener was ever added. newObject and removeObject events that are
	 * not already inside a compound operation for their node run synchronously on the UI thread
	 * within a new compound operation. For a removeObject whose data is a String, a
	 * ReplaceTextOperation holding that text is added so undo can restore the section's contents.
	 * Other events are dispatched directly on the calling thread.
	 */
	public void sendEvent(final TextManagerEvent textManagerEvent) {
		if( null != textManagerListeners ) {
			if( ("newObject".equals(textManagerEvent.getType())
					|| "removeObject".equals(textManagerEvent.getType()))
					&& CompoundUndoableOperations.getCompoundUndoableOperation(textManagerEvent.getScriptObjectNode()) == null ) {
				Display.getDefault().syncExec(new Runnable() {
							public void run() {
								try {
									CompoundUndoableOperations.executeInCompoundOperation(new CompoundUndoableOperations.ICompoundRunnable() {
										public void run(CompoundUndoableOperations compoundUndoOperation) throws Exception {
											doSendEvent(textManagerEvent);
											if( "removeObject".equals(textManagerEvent.getType()) ) {
												Object objData = textManagerEvent.getData();
												if( objData instanceof String ) {
													ScriptObjectNode son = textManagerEvent.getScriptObjectNode();
													compoundUndoOperation.add(new ReplaceTextOperation(son.getDocument(), son, 0, son
															.getDocument().getLength(), "", (String) objData));
												}
											}
										}
									}, "");
								} catch (Exception ex) {
									ex.printStackTrace();
								}
							}
						});
			} else {
				doSendEvent(textManagerEvent);
			}
		}
	}

	/**
	 * getListeners gives a snapshot, so a listener may add or remove listeners during dispatch.
	 */
	private void doSendEvent(TextManagerEvent textManagerEvent) {
		Object[] listeners = textManagerListeners.getListeners();
		for( Object listener : listeners ) {
			((ITextManagerListener) listener).handleEvent(textManagerEvent);
		}
	}

	/**
	 * Disposes each child section before the root's own resources.
	 */
	public void dispose() {
		if( null != children ) {
			for( ScriptObjectNode son : children ) {
				son.dispose();
			}
		}
		super.dispose();
	}

	/**
	 * Created lazily; ListenerList keeps a listener only once even if it is added twice.
	 */
	public void addTextManagerListener(ITextManagerListener listener) {
		if( textManagerListeners == null ) {
			textManagerListeners = new ListenerList();
		}
		textManagerListeners.add(listener);
	}

	public void removeTextManagerListener(ITextManagerListener listener) {
		if( textManagerListeners != null ) {
			textManagerListeners.remove(listener);
		}
	}

	public void setDirty(boolean b) {
		bDirty = b;
	}

	/**
	 * Does nothing unless bDirty is set. During a document change, the pending job is cancelled
	 * and a new one is scheduled 100 ms later. Otherwise change events are disabled, so writing
	 * the root document does not loop back through documentChanged. The document is then reset and
	 * refilled from the sections, with one position recorded per section that has text.
	 */
	public void rebuildMainContents() {
		try {
			if( !bDirty )
				return;
			if( bDocumentBeingChanged ) {
				// defer the rebuild until the document change has finished
				if( rebuildJob != null ) {
					rebuildJob.cancel();
				}
				rebuildJob = new Job("Rebuilding Main Document") {
					protected IStatus run(IProgressMonitor monitor) {
						try {
							// The job gives up while an edit is still in progress, when the root
							// is not the current section, or when it has been cancelled. The field
							// is compared directly, so a current section that was never set also
							// skips.
							if( bDocumentBeingChanged ) {
								return Status.OK_STATUS;
							}
							if( currentSection != RootScriptObjectNode.this ) {
								return Status.OK_STATUS;
							}
							if( monitor.isCanceled() )
								return Status.OK_STATUS;
							// Runs after the change has finished, so this rebuild goes ahead
							// instead of deferring again.
							aboutToBeDisplayed();
							if( bSectionDeleted ) {
								if( monitor.isCanceled() )
									return Status.OK_STATUS;
								bSectionDeleted = false;
								if( getCurrentSection() == RootScriptObjectNode.this ) {
									sendEvent(new TextManagerEvent("refreshTextManager", RootScriptObjectNode.this, null));
								}
							}
							return Status.OK_STATUS;
						} finally {
							rebuildJob = null;
						}
					}
				};
				rebuildJob.schedule(100);
				return;
			}
			setDocumentChangedEventDisabled(true);
			resetDocument();
			final IDocument templateDoc = getDocument();
			new ContentsSerializer(this).visitContents(new ContentsSerializer.ContentsVisitor() {
				int								offset	= 0;
				ScriptObjectPosition	prevSop	= null;

				public boolean wantsForward() {
					return false;
				}

				public boolean wantsBindEvents() {
					return false;
				}

				// Each section after the first is joined with a leading newline, which the
				// previous position grows by one to own. For example, with offset 13 and a
				// 13-character section, the text becomes 14 characters; the previous position
				// grows by 1, and if sonLength is 14 the new position is (14, 13) and offset
				// becomes 27. Sections with empty text get no position.
				public void visitSection(ScriptObjectNode sonode, boolean lastNode) {
					String sectionNodeText = sonode.getContentsForSave(false);
					if( !StringUtil.isEmpty(sectionNodeText) ) {
						boolean bNewLine = (offset > 0);
						if( bNewLine ) {
							sectionNodeText = "\n" + sectionNodeText;
							if( prevSop != null ) {
								prevSop.setLength(prevSop.getLength() + 1);
							}
						}
						int sonLength = addLineToContent(sectionNodeText, false);
						try {
							int bump = bNewLine ? 1 : 0;
							prevSop = new ScriptObjectPosition(offset + bump, sonLength - bump, sonode);
							templateDoc.addPosition(getPositionCategory(), prevSop);
							offset += sonLength;
						} catch (Exception pe) {
							if (DesignerLoggerAdapter.LS_EDITOR_LOG.isErrorEnabled()) {
								DesignerLoggerAdapter.LS_EDITOR_LOG.errorp(RootScriptObjectNode.class, "rebuildMainContents",  pe, "Error thrown when calling rebuildMainContents.");
							}							
						}
					}
				}
			});
			// When no section produced text, a zero-length position for (Options) at 0 is added,
			// so later edits still map to a section.
			Position[] categoryPositions = templateDoc.getPositions(getPositionCategory());
			if( categoryPositions.length == 0 ) {
				templateDoc.addPosition(getPositionCategory(), new ScriptObjectPosition(0, 0, getSection(Constants.SectionType.OPTIONS)));
			}
		} catch (BadLocationException e) {
			if (DesignerLoggerAdapter.LS_EDITOR_LOG.isErrorEnabled()) {
				DesignerLoggerAdapter.LS_EDITOR_LOG.errorp(RootScriptObjectNode.class, "rebuildMainContents",  e, "Error thrown when calling rebuildMainContents.");
			}
		} catch (BadPositionCategoryException e) {
			if (DesignerLoggerAdapter.LS_EDITOR_LOG.isErrorEnabled()) {
				DesignerLoggerAdapter.LS_EDITOR_LOG.errorp(RootScriptObjectNode.class, "rebuildMainContents",  e, "Error thrown when calling rebuildMainContents.");
			}
		} finally {
			setDocumentChangedEventDisabled(false);
			if( !bDocumentBeingChanged ) {
				bDirty = false;
			}
		}
	}

	private boolean isClass(Constants.SectionType st) {
		if( st == Constants.SectionType.CLASS ) {
			return true;
		}
		return false;
	}

	private boolean isClassOrType(Constants.SectionType st) {
		if( st == Constants.SectionType.CLASS || st == Constants.SectionType.TYPE ) {
			return true;
		}
		return false;
	}

	/**
	 * A null type is not a property get or set.
	 */
	private boolean isPropGetSet(Constants.SectionType st) {
		if( st != null ) {
			return st.isPropertyGetOrSet();
		}
		return false;
	}

	/**
	 * The section type comes from the text (see sectionTypeFromContents), and the new section is
	 * appended to children.
	 */
	public ScriptObjectNode createNewNode(String sectionTitle, String text) {
		Constants.SectionType st = sectionTypeFromContents(text);
		trace("createNewNode(): " + sectionTitle + " = {\n" + text + "} --> " + st.toString());
		ScriptObjectNode son = new ScriptObjectNode(this, getFile(), st, sectionTitle);
		son.setContents(text);
		addChild(son);
		return son;
	}

	/**
	 * The type is parsed from the title, and the section starts with that type's default contents.
	 */
	public ScriptObjectNode createNewNodeWithDefaultContents(String sectionTitle) {
		Constants.SectionType st = Constants.SectionType.parseName(sectionTitle);
		trace("createNewNode(): " + sectionTitle + " --> " + st.toString());
		ScriptObjectNode son = new ScriptObjectNode(this, getFile(), st, sectionTitle);
		son.setContents(son.getDefaultContents());
		addChild(son);
		return son;
	}

	/**
	 * The rebuild always runs on the UI thread: synchronously through syncExec when called from
	 * another thread, directly otherwise. The superclass step follows.
	 */
	public void aboutToBeDisplayed() {
		Runnable run = new Runnable() {
			public void run() {
				rebuildMainContents();
			}
		};
		if( Display.getCurrent() != Display.getDefault() ) {
			Display.getDefault().syncExec(run);
		} else {
			run.run();
		}
		super.aboutToBeDisplayed();
	}

	public IDocument getPreloadDocument() {
		return preloadDocument;
	}

	public int getPreLoadDeclarationLength() {
		return preLoadDeclarationTotalLines;
	}

	/**
	 * Builds a temporary root node from the current file through a fresh document provider and
	 * copies its class outline nodes, declarations copy and line count. Requires
	 * preLoadDeclarationList to exist, which a load of this node sets up. Nothing changes when the
	 * temporary node cannot be built.
	 */
	public void updateErlDeclarationInfo() {
		RootScriptObjectNode rson = getTmpRootScriptObjectNode();
		if( null != rson ) {
			ScriptEditorOutlineNode[] sonode = rson.getPreloadDeclaration();
			preLoadDeclarationList.clear();
			for( ScriptEditorOutlineNode son : sonode ) {
				preLoadDeclarationList.add(son);
			}
			preloadDocument = rson.getPreloadDocument();
			preLoadDeclarationTotalLines = rson.getPreLoadDeclarationLength();
		}
	}

	/**
	 * The provider is connected before the node is built and disconnected in a finally even if
	 * construction throws; a CoreException from connect gives null.
	 */
	private RootScriptObjectNode getTmpRootScriptObjectNode() {
		RootScriptObjectNode rsondes = null;
		try {
			IFileEditorInput fFileInput = new FileEditorInput(getFile());
			ScriptDocumentProvider provider = new ScriptDocumentProvider(lsApiSession);
			provider.connect(fFileInput);
			try {
				rsondes = new RootScriptObjectNode(lsApiSession, provider, fFileInput);
			} finally {
				provider.disconnect(fFileInput);
			}
		} catch (CoreException e) {
			if (DesignerLoggerAdapter.LS_EDITOR_LOG.isErrorEnabled()) {
				DesignerLoggerAdapter.LS_EDITOR_LOG.errorp(RootScriptObjectNode.class, "getTmpRootScriptObjectNode",  e, "Error thrown when calling getTmpRootScriptObjectNode.");
			}
		}
		return rsondes;
	}

	/**
	 * The document is parsed into sections by name. Each parsed section fills the existing section
	 * with that name or is added as a new child. Empty sections that can be deleted and are not
	 * formulas are then dropped. Standard sections get their defaults where needed, classes are
	 * split out of (Declarations) into their own sections, and everything is reconciled for the
	 * outline.
	 */
	private void loadContentsFromDocument(IDocument document) {
		// The document may contain more than one section
		HashMap<String,ScriptObjectNode> nodeMap = parseScriptIntoNodes(document);
		// HashMap iteration order is unspecified, so new sections are appended in no fixed order
		// relative to each other.
		for( String nodeName : nodeMap.keySet() ) {
			ScriptObjectNode node = nodeMap.get(nodeName);
			ScriptObjectNode currentNode = getSection(nodeName);
			if( currentNode == null ) {
				// If the current node doesn't exist, just use the document node
				addChild(node);
			} else {
				// If there's an existing node, set the contents accordingly
				currentNode.setContents(node.getContents());
			}
		}
		
		// Delete any empty sections that were parsed
		ArrayList<ScriptObjectNode> unusedSections = new ArrayList<ScriptObjectNode>();
		for( ScriptObjectNode son : children ) {
			if( StringUtil.isEmpty(son.getContents()) && son.getSectionProperties().canDelete && !son.isFormula()) {
				unusedSections.add(son);
			}
		}
		for( ScriptObjectNode unusedSection : unusedSections ) {
			removeChild(unusedSection);
		}
		// Ensure that the default standed sections have default contents
		for( ScriptObjectNode node : standardSections ) {
			node.ensureDefaultContents();
		}
		// Split the class declarations out of the declarations section
		ScriptObjectNode declarationNode = getSection(Constants.SectionType.DECLARATIONS);
		ScriptObjectNode[] classNodes = parseSectionIntoClasses(declarationNode);
		for( ScriptObjectNode son : classNodes ) {
			addChild(son);
		}
		// Trace the loaded sections
		if( DesignerLoggerAdapter.LS_EDITOR_LOG.isTraceDebugEnabled() ) {
			for( ScriptObjectNode son : getScriptObjectNodes() ) {
				String msg = "loadContentsFromDocument: name=" + son.getName() + "title=" + son.getTitle() + " [\n" + son.getContents()
						+ "]";
				DesignerLoggerAdapter.LS_EDITOR_LOG.traceDebug(msg);
			}
		}
		// Make sure everything is loaded for outline.
		reconcile();
		onLoadContentsComplete();
	}

	/**
	 * Walks the document line by line. A header line starts a section, or resumes one already seen
	 * under the same section name with the new header's properties. Other lines are appended to
	 * the current section. Lines before the first header are dropped. A BindEvents section is
	 * removed outside database-script sessions, and the last section is reconciled at the end.
	 */
	public HashMap<String,ScriptObjectNode> parseScriptIntoNodes(IDocument document) {
		HashMap<String,ScriptObjectNode> nodes = new HashMap<String,ScriptObjectNode>(10);
		int nLines = document.getNumberOfLines();
		ScriptObjectNode last = null;
		boolean bFirst = false;
		for( int i = 0; i < nLines; i++ ) {
			try {
				IRegion lineRegion = document.getLineInformation(i);
				String line = document.get(lineRegion.getOffset(), lineRegion.getLength());
				if( SectionProperties.isLotusScriptSectionHeader(line) ) {
					if( null != last ) {
						// If we had a previous section, it's properties need to be reconciled
						if( last != null && last.getSectionProperties() != null ) {
							IDocument lDoc = last.getDocument();
							// A section's last appended line may be empty, leaving a trailing
							// newline; one is removed before the next header. For example, "Sub
							// A", "End Sub", "" gives "Sub A\nEnd Sub\n", which becomes "Sub
							// A\nEnd Sub".
							if( lDoc.getLength() > 0 && lDoc.getChar(lDoc.getLength() - 1) == '\n' ) {
								lDoc.replace(lDoc.getLength() - 1, 1, "");
							}
							last.getSectionProperties().reconcile();
						}
					}
					SectionProperties nsp = new SectionProperties(null, line);
					{
						String previousSectionName = nsp.sectionName;
						// A section name seen before reuses the existing node, which takes the new
						// header's properties; otherwise a node is built from the header line and
						// filed under its section name.
						if( nodes.containsKey(previousSectionName) ) {
							ScriptObjectNode son = nodes.get(previousSectionName);
							last = son;
						} else {
							last = null;
						}
						if( null == last ) {
							last = new ScriptObjectNode(this, getFile(), line);
							nodes.put(last.getSectionProperties().sectionName, last);
						} else {
							nsp.setSection(last);
							last.setSectionProperties(nsp);
						}
					}
					bFirst = true;
				} else if( null != last ) {
					// Append the line to the current section
					last.addLineToContentAtPos(-1, (bFirst ? "" : "\n") + line);
					bFirst = false;
				}
			} catch (BadLocationException e) {
				if (DesignerLoggerAdapter.LS_EDITOR_LOG.isErrorEnabled()) {
					DesignerLoggerAdapter.LS_EDITOR_LOG.errorp(RootScriptObjectNode.class, "parseScriptIntoNodes",  e, "Error thrown when calling loadContentsFromDocument.");
				}
			}
		}
		if (nodes.containsKey(Constants.SectionType.BINDEVENTS.toSectionName()) && !isDBScriptSession()) {
			// There was a BINDEVENTS section, but we're not a DBScript session: remove it!
			if (DesignerLoggerAdapter.LS_EDITOR_LOG.isErrorEnabled()) {
				DesignerLoggerAdapter.LS_EDITOR_LOG.errorp(RootScriptObjectNode.class, "parseScriptIntoNodes", "A BindEvents section was found in non-DBScript editor contents and was removed.");
			}
			nodes.remove(Constants.SectionType.BINDEVENTS.toSectionName());
		}
		// At this point the last node in the loop hasn't been reconciled. Since reconciliation
		// is typically done when it is found that a new node is in the document, we have to perform
		// the reconcile step manually the last node processed.
		if( null != last ) {
			try {
				last.reconcile(null);
			} catch (BadLocationException e) {
				if (DesignerLoggerAdapter.LS_EDITOR_LOG.isErrorEnabled()) {
					DesignerLoggerAdapter.LS_EDITOR_LOG.errorp(RootScriptObjectNode.class, "parseScriptIntoNodes",  e, "Error thrown when calling loadContentsFromDocument.");
				}
			}
		}
		return nodes;
	}

	// Parse section into separate section "Class" section nodes if necessary
	public ScriptObjectNode[] parseSectionIntoClasses(ScriptObjectNode son) {
		String sectionText = son.getContents();
		// Parse the lines given to us and scan for any class definitions that we encounter. If we encounter
		// and class definitions, parse these into temporary script object nodes for consumption later.
		ScriptObjectNode[] nodes = scanSectionForClassDeclarations(son);
		// Remove the previously parsed class declarations from the section in "son" and store the section back into
		// "son".
		for( ScriptObjectNode son2 : nodes ) {
			String classText = son2.getContents();
			int classOffset = -1;
			// Text that is not found gives -1 and nothing is cut; a class at offset 0 has no
			// newline before it to take.
			classOffset = sectionText.indexOf(classText);
			int classLength = classText.length();
			// Include previous newline char, if it exists
			if( classOffset > 0 && sectionText.charAt(classOffset - 1) == '\n' ) {
				classOffset--;
				classLength++;
			}
			if( -1 < classOffset ) {
				// Only the first occurrence of the class text is removed, so classes with identical
				// text each remove their own copy.
				String endText = sectionText.substring(0, classOffset);
				sectionText = endText + sectionText.substring(classOffset + classLength);
			}
		}
		son.setContents(sectionText);
		return nodes;
	}

	/**
	 * One [title, contents] pair per child section, with newlines replaced by ";", so "Sub A\nEnd
	 * Sub" becomes "Sub A;End Sub".
	 */
	public String[][] getSectionStrings() {
		String[][] result = new String[getScriptObjectNodes().length][2];
		int i = 0;
		for( ScriptObjectNode son : getScriptObjectNodes() ) {
			String title = son.getTitle();
			result[i][0] = title;
			String contents = son.getContents().replaceAll("\n", ";");
			result[i++][1] = contents;
		}
		return result;
	}

	/**
	 * Requires a database-script session, as initTextManager checks. Each formula item name is
	 * mapped to a section type. The section is found or created, switched to the formula language
	 * and given the formula text with notification. A BindEvents section is then ensured.
	 */
	public void loadFormulaItemsFromSessionObject() {
		DbScriptLSApiSession ls = (DbScriptLSApiSession) getSession();
		DbScriptLSApiSession.FormulaItemInfo fi = ls.getLastReadFormulaItems();
		if( null == fi || null == fi.formulas ) {
			return;
		}
		for( String name : fi.formulas.keySet() ) {
			Constants.SectionType st = Constants.SectionType.parseFormulaItemName(name);
			ScriptObjectNode son = getSection(st);
			if( null == son ) {
				son = createNewNodeWithDefaultContents(st.toSectionName());
			}
			String formulaContents = fi.formulas.get(name);
			son.setSelectedLanguage(ScriptObjectNode.LS_LANGUAGE_FORMULA);
			son.setContentsWithNotify(formulaContents);
		}
		if( getSection(Constants.SectionType.BINDEVENTS) == null ) {
			createNewNodeWithDefaultContents(Constants.SectionType.BINDEVENTS.toSectionName());
		}
	}

	/**
	 * Requires a load to have run, since the list is created while (Declarations) is scanned.
	 */
	public ScriptEditorOutlineNode[] getPreloadDeclaration() {
		return preLoadDeclarationList.toArray(new ScriptEditorOutlineNode[0]);
	}

	/**
	 * Every call replaces the preload list, the declarations copy and the line count. Each Class
	 * outline node found becomes a new Class section holding the text at the node's position. When
	 * that text cannot be read, a placeholder comment line naming the class is used instead, which
	 * parseSectionIntoClasses will not find in the section's text.
	 */
	private ScriptObjectNode[] scanSectionForClassDeclarations(ScriptObjectNode son) {
		LSObjectOutline lsobjoutline = new LSObjectOutline(son);
		ScriptEditorOutlineNode[] nodes = lsobjoutline.getNodes();
		ArrayList<ScriptObjectNode> classNodes = new ArrayList<ScriptObjectNode>(10);
		IDocument doc = son.getDocument();
		preLoadDeclarationList = new ArrayList<ScriptEditorOutlineNode>();
		preloadDocument = new Document(doc.get());
		preLoadDeclarationTotalLines = son.getDocument().getNumberOfLines();
		for( ScriptEditorOutlineNode node : nodes ) {
			if( isClass(node.getSectionType()) ) {
				String nodeText = "";
				String className = node.getName();
				Position p = node.getPosition(true);
				int offset = p.getOffset();
				int length = p.getLength();
				try {
					nodeText = doc.get(offset, length);
				} catch (Exception e) {
	                nodeText = nodeText
	                        + "' LotusScript Editor: Error accessing contents of class "
	                        + className
	                        + ". This may be due to malformed comment or content blocks.";			
				}
				preLoadDeclarationList.add(node);
				ScriptObjectNode classNode = new ScriptObjectNode(this, getFile(), Constants.SectionType.CLASS, className);
				classNode.setContents(nodeText);
				classNodes.add(classNode);
			}
		}
		return classNodes.toArray(new ScriptObjectNode[0]);
	}

	/**
	 * With IDE comments the script is assembled fresh for saving. Without them the root document's
	 * text is returned, rebuilt first when another section is current.
	 */
	public String getEntireScriptContents(boolean includeIDEComments) {
		if( includeIDEComments ) {
			return getContentsForSave(includeIDEComments);
		} else {
			if( currentSection != this ) {
				rebuildMainContents();
			}
			return getDocument().get();
		}
	}

	// Override the definition of this method from the parent class, and return an assembled and complete version of the script for
	// this library
	public String getContentsForSave(final boolean includeIDEComments) {
		final StringBuilder sb = new StringBuilder();
		new ContentsSerializer(this).visitContents(new ContentsSerializer.ContentsVisitor() {
			public void visitSection(ScriptObjectNode son, boolean lastNode) {
				String text = son.getContentsForSave(includeIDEComments);
				if( StringUtil.isNotEmpty(text) ) {
					if( sb.length() > 0 && !son.isClass() ) {
						// For classes, the content blocks should already have the
						// necessary newline terminations
						text = "\n" + text;
					}
					sb.append(text);
					if( !lastNode ) {
						sb.append("\n");
					}
				}
			}

			public boolean wantsForward() {
				return includeIDEComments;
			}

			public boolean wantsBindEvents() {
				return isDBScriptSession();
			}
		});
		return sb.toString();
	}

	ScriptObjectNode[] getStandardSections() {
		return standardSections;
	}

	/**
	 * True only for a session-created standard section, matched by identity, that still holds its
	 * default contents.
	 */
	private boolean isStandardSectionWithDefaultContents(ScriptObjectNode son) {
		boolean bIsDefault = false;
		for( ScriptObjectNode standard : standardSections ) {
			if( standard == son ) {
				bIsDefault = true;
				break;
			}
		}
		if( bIsDefault && son.hasDefaultContents() ) {
			return true;
		}
		return false;
	}

	private void smartAppend(StringBuilder sb, String text) {
		if( StringUtil.isNotEmpty(text) ) {
			if( sb.length() > 0 ) {
				sb.append('\n');
			}
			sb.append(text);
		}
	}

	// Use this method to update the contents of the forward section from the current contents of
	// our section/node properties: the forward declarations are accumulated from the entire scripts node set
	public void updateContentsOfForwardSection() {
		ScriptObjectNode forward = getSection(Constants.SectionType.FORWARD);
		StringBuilder classString = new StringBuilder();
		StringBuilder forwardString = new StringBuilder();
		// Relies on initTextManager having added (Forward).
		assert (forward != null);
		// Iterate through all sections
		for( ScriptObjectNode son : getScriptObjectNodes() ) {
			// these nodes have default contents and should be ignored in the contents of the forward section
			if( isStandardSectionWithDefaultContents(son) ) {
				continue;
			}
			// add all classes, subs, functions, properties
			StringBuilder builder = null;
			Constants.SectionType sectionType = son.getSectionType();
			if( sectionType == Constants.SectionType.CLASS ) {
				builder = classString;
			} else if( sectionType == Constants.SectionType.FUNCTION || sectionType == Constants.SectionType.SUB
					|| sectionType == Constants.SectionType.INITIALIZE || sectionType == Constants.SectionType.TERMINATE
					|| sectionType == Constants.SectionType.PROPGET || sectionType == Constants.SectionType.PROPSET ) {
				builder = forwardString;
			} else if( son.isDBScriptEvent() && !son.isFormula() ) {
				builder = forwardString;
			}
			if( null != builder ) {
				String decl = son.getDeclarationLine();
				if( StringUtil.isNotEmpty(decl) ) {
					if( builder.length() > 0 ) {
						builder.append("\n");
					}
					builder.append("Declare ").append(decl);
				}
			}
		}
		if( forwardString.length() > 0 && classString.length() > 0 ) {
			classString.append("\n");
		}
		classString.append(forwardString.toString());
		forward.setContents(classString.toString());
	}

	/**
	 * In database-script sessions, the BindEvents section is created if missing and its contents
	 * are regenerated from getBindEventsCode.
	 */
	public void updateContentsOfBindEvents() {
		if( !isDatabaseScript() ) {
			// Only update BindEvents for DBScripts
			return;
		}
		ScriptObjectNode bindEvents = getSection(Constants.SectionType.BINDEVENTS);
		if( bindEvents == null ) {
			bindEvents = createNewNodeWithDefaultContents(Constants.SectionType.BINDEVENTS.toSectionName());
		}
		bindEvents.setContents(bindEvents.getBindEventsCode());
	}

	/**
	 * Requires children to exist; matches appear in children order.
	 */
	public ArrayList<ScriptObjectNode> getSectionsByType(Constants.SectionType sectionType) {
		ArrayList<ScriptObjectNode> nodes = new ArrayList<ScriptObjectNode>();
		for( ScriptObjectNode son : children ) {
			if( son.getSectionType() == sectionType ) {
				nodes.add(son);
			}
		}
		return nodes;
	}

	/**
	 * Results are grouped in the order of the given types; for example, [SUB, FUNCTION] lists all
	 * subs and then all functions.
	 */
	public ArrayList<ScriptObjectNode> getSectionsByType(Constants.SectionType[] sectionTypes) {
		ArrayList<ScriptObjectNode> nodes = new ArrayList<ScriptObjectNode>();
		for( Constants.SectionType sectionType : sectionTypes ) {
			nodes.addAll(getSectionsByType(sectionType));
		}
		return nodes;
	}

	/**
	 * The region is only traced; every child that opts in is reconciled in full, and the root
	 * itself is not. The loop sits inside one try, so an exception from one section is logged and
	 * skips the sections after it.
	 */
	public void reconcile(IRegion region) throws BadLocationException {
		try {
			if( region != null ) {
				int length = region.getLength(), offset = region.getOffset();
				trace("RootScriptObjectNode.reconcile(" + offset + ", " + length + "): ");
			} else {
				trace("RootScriptObjectNode.reconcile(NULL partition -- everything)");
			}
		} catch (Exception e) {
			if (DesignerLoggerAdapter.LS_EDITOR_LOG.isErrorEnabled()) {
				DesignerLoggerAdapter.LS_EDITOR_LOG.errorp(RootScriptObjectNode.class, "reconcile",  e, "Error thrown when calling reconcile.");
			}
		}
		try {
			for( ScriptObjectNode son : getScriptObjectNodes() ) {
				if( son.includeInReconciles() ) {
					son.reconcile(null);
				}
			}
		} catch (Exception e) {
			if (DesignerLoggerAdapter.LS_EDITOR_LOG.isErrorEnabled()) {
				DesignerLoggerAdapter.LS_EDITOR_LOG.errorp(RootScriptObjectNode.class, "reconcile",  e, "Error thrown when calling reconcile.");
			}
		}
	}

	/**
	 * Any exception is swallowed.
	 */
	public void reconcile() {
		try {
			reconcile(null);
		} catch (Exception e) {
			// ignored
		}
	}

	public ScriptObjectNode getCurrentSection() {
		if( null == currentSection ) {
			currentSection = this;
		}
		return currentSection;
	}

	/**
	 * Requires a non-null section; listeners get a displayObject event for it.
	 */
	public void setCurrentSection(ScriptObjectNode son) {
		trace("ITextManager.setCurrentSection(): " + (null != currentSection ? currentSection.getTitle() : "") + " --> " + son.getTitle());
		currentSection = son;
		sendEvent(new TextManagerEvent("displayObject", currentSection, null));
	}

	/**
	 * Lines are checked in order, and the first one that declares a sub, function or class decides
	 * the type; otherwise the type is PLAIN. For example, text whose first line is "Class C" is
	 * CLASS even if a Sub follows inside it.
	 */
	private Constants.SectionType sectionTypeFromContents(String contents) {
		String[] lines = contents.split("\n");
		for( int i = 0; i < lines.length; i++ ) {
			if( LLP.isSubDeclaration(lines[i]) ) {
				return Constants.SectionType.SUB;
			} else if( LLP.isFunctionDeclaration(lines[i]) ) {
				return Constants.SectionType.FUNCTION;
			} else if( LLP.isClassDeclaration(lines[i]) ) {
				return Constants.SectionType.CLASS;
			}
		}
		return Constants.SectionType.PLAIN;
	}

	public boolean sectionExists(String title) {
		if( getSection(title) != null )
			return true;
		return false;
	}

	public ScriptObjectNode IScriptObjectNode() {
		return this;
	}

	public ITextManager ITextManager() {
		return this;
	}

	public String toString() {
		return getTitle();
	}

	/**
	 * The title is the section name from the root's own properties.
	 */
	public String getTitle() {
		return _sectionProperties.sectionName;
	}

	/**
	 * Partial matching tests whether the pattern is a prefix of the text, so "Ini" matches
	 * "Initialize"; a pattern longer than the text never matches.
	 */
	private boolean stringsMatch(String text, String pattern, boolean ignoreCase, boolean partialBegMatch) {
		boolean bMatch = false;
		if( partialBegMatch ) {
			// Partial beginning match
			bMatch = text.regionMatches(ignoreCase, 0, pattern, 0, pattern.length());
		} else {
			if( ignoreCase ) {
				bMatch = text.equalsIgnoreCase(pattern);
			} else {
				bMatch = text.equals(pattern);
			}
		}
		return bMatch;
	}

	/**
	 * Depth-first search starting at the root when no node is given. Sections are matched by
	 * title, outline nodes by name, and matches are appended to previousResults, which is created
	 * when null and returned.
	 */
	public ArrayList<NodeSearchResult> getNodes(String pattern, boolean ignoreCase, boolean partialBegMatch, Object nodeParentOrRelative,
			ArrayList<NodeSearchResult> previousResults) {
		if( null == previousResults ) {
			// If not previous results are given, create a new list and add to it
			previousResults = new ArrayList<NodeSearchResult>(100);
		}
		if( null == nodeParentOrRelative ) {
			nodeParentOrRelative = this;
		}
		if( nodeParentOrRelative instanceof ScriptObjectNode ) {
			ScriptObjectNode son = (ScriptObjectNode) nodeParentOrRelative;
			if( stringsMatch(son.getTitle(), pattern, ignoreCase, partialBegMatch) ) {
				previousResults.add(new NodeSearchResult(son));
			}
			for( Object obj : son.getOutlineChildren() ) {
				getNodes(pattern, ignoreCase, partialBegMatch, obj, previousResults);
			}
		} else if( nodeParentOrRelative instanceof ScriptEditorOutlineNode ) {
			ScriptEditorOutlineNode node = (ScriptEditorOutlineNode) nodeParentOrRelative;
			if( stringsMatch(node.getName(), pattern, ignoreCase, partialBegMatch) ) {
				previousResults.add(new NodeSearchResult(node));
			}
			for( ScriptEditorOutlineNode son2 : node.getChildren() ) {
				getNodes(pattern, ignoreCase, partialBegMatch, son2, previousResults);
			}
		}
		return previousResults;
	}

	public boolean hasErrors() {
		if( super.hasErrors() ) {
			return true;
		}
		ScriptObjectNode[] sections = getScriptObjectNodes();
		for( ScriptObjectNode son : sections ) {
			if( son.hasErrors() ) {
				return true;
			}
		}
		return false;
	}

	public void applyErrorsToSections(List<LSScriptError> errors) throws BadLocationException, BadPositionCategoryException {
		// If the root section isn't the one displayed, drop the cached section positions so they are read afresh.
		if( getCurrentSection() != this ) {
			lastCategoryPositions = null;
		}
		HashSet<ScriptObjectNode> affectedNodes = new HashSet<ScriptObjectNode>();
		resetErrors();
		// Remove the error indications for all of the relevant nodes
		for( ScriptObjectNode son : getScriptObjectNodes() ) {
			if( son.hasErrors() ) {
				affectedNodes.add(son);
				son.resetErrors();
			}
		}
		affectedNodes.add(this);
		for( ScriptError err : errors ) {
			int errorLine = err.getErrorLine();
			if( errorLine > getDocument().getNumberOfLines() ) {
				errorLine = getDocument().getNumberOfLines();
			}
			int loff = getDocument().getLineOffset(errorLine > 0 ? errorLine - 1 : errorLine);
			Position[] easyDoesItPositions = getPositionsInRegion(loff, 0);
			if( easyDoesItPositions.length == 0 ) {
				lastCategoryPositions = null;
				easyDoesItPositions = getPositionsInRegion(loff, 0);
			}
			if( easyDoesItPositions.length > 0 ) {
				ScriptObjectPosition errorSectionPosition = (ScriptObjectPosition) easyDoesItPositions[0];
				ScriptError err2 = new ScriptError(err.getErrorType(), err.getCode(), err.getMessage(), errorLine
						- getSectionLineNumber(errorSectionPosition), err.getErrorCol());
				errorSectionPosition.getScriptObjectNode().addError(err2);
				affectedNodes.add(errorSectionPosition.getScriptObjectNode());
			} else {
				trace("applyErrorsToSections: Unable to locate scriptObjectNode.");
			}
			// Also preserve the error itself on the top node
			addError(new ScriptError(err.getErrorType(), err.getCode(), err.getMessage(), errorLine, err.getErrorCol()));
		}
		for( ScriptObjectNode son : affectedNodes ) {
			son.sendEvent(new TextManagerEvent("updateObject", son, null));
		}
	}

	/**
	 * Rebuilds first when dirty so the positions match the current sections, then searches them
	 * for the section; null when it has none.
	 */
	public Position getSectionPosition(ScriptObjectNode son) throws BadPositionCategoryException {
		rebuildMainContents();
		for( Position p : getDocument().getPositions(getPositionCategory()) ) {
			if( p instanceof ScriptObjectPosition ) {
				if( ((ScriptObjectPosition) p).getScriptObjectNode() == son ) {
					return p;
				}
			}
		}
		return null;
	}

	/**
	 * Reads the positions without rebuilding, so they may be stale while bDirty is set.
	 */
	public Position[] getSectionPositions() throws BadPositionCategoryException {
		return getDocument().getPositions(getPositionCategory());
	}

	/**
	 * Zero-based line in the root document where the section starts.
	 */
	private int getSectionLineNumber(ScriptObjectPosition scriptObjectPosition) throws BadLocationException {
		IDocument doc = getDocument();
		return doc.getLineOfOffset(scriptObjectPosition.getOffset());
	}

	public RootScriptObjectNode getRootScriptObjectNode() {
		return this;
	}

	public ScriptObjectNode getRootSection() {
		return this;
	}

	/**
	 * A null name addresses the root; otherwise the section is looked up by name and is required
	 * to exist.
	 */
	public void setSectionText(String sectionName, String text) {
		ScriptObjectNode son = sectionName == null ? getRootSection() : getSection(sectionName);
		assert (son != null);
		son.setContents(text);
	}

	public String getSectionText(String sectionName) {
		ScriptObjectNode son = sectionName == null ? getRootSection() : getSection(sectionName);
		assert (son != null);
		return son.getContents();
	}

	public void setLastCompiledScriptContents(String contents) {
		_lastCompiledScriptContents = (null != contents ? contents.toString() : null);
	}

	public String getLastCompiledScriptContents() {
		return _lastCompiledScriptContents;
	}

	public CheckSyntaxResults getLastGoodCheckSyntaxResults() {
		return lastGoodCheckSyntaxResults;
	}

	public void setLastGoodCheckSyntaxResults(CheckSyntaxResults lastGoodCheckSyntaxResults) {
		this.lastGoodCheckSyntaxResults = lastGoodCheckSyntaxResults;
	}

	/**
	 * Does nothing while an outline node is being relocated, so the relocation does not trigger an
	 * undisplay.
	 */
	public void aboutToBeUnDisplayed() {
		if( bOutlineNodeBeingRelocated ) {
			return;
		}
		super.aboutToBeUnDisplayed();
	}

	/**
	 * The flag is cleared in a finally, so an exception from the relocation cannot leave
	 * documentChanged stuck skipping section deletions.
	 */
	public void relocateNode(ScriptObjectNode rsn, ScriptEditorOutlineNode outlineNode) throws BadLocationException {
		try {
			bOutlineNodeBeingRelocated = true;
			super.relocateNode(rsn, outlineNode);
		} finally {
			bOutlineNodeBeingRelocated = false;
		}
	}

	/**
	 * Turns a section-relative position into a root-document one; for example, a section at 200
	 * and a position (5, 3) give (205, 3). The position is returned unchanged when the section has
	 * no position in the root.
	 */
	public Position translatePositionToFullScript(ScriptObjectNode son, Position non) throws BadPositionCategoryException {
		if( getSectionPosition(son) != null ) {
			Position p = new Position(non.getOffset() + getSectionPosition(son).getOffset(), non.getLength());
			return p;
		}
		return non;
	}

	/**
	 * (Forward) is left out. Outline nodes whose position is not already a ScriptObjectPosition
	 * are shifted by their section's offset in the root document. Every node is returned whether
	 * or not the shift succeeded.
	 */
	public ScriptEditorOutlineNode[] getRelocatableOutlineNodes() {
		ArrayList<ScriptEditorOutlineNode> allNodes = new ArrayList<ScriptEditorOutlineNode>();
		for( ScriptObjectNode son : getScriptObjectNodes() ) {
			if( son.getSectionType() != Constants.SectionType.FORWARD ) {
				ScriptEditorOutlineNode[] nodes = son.getRelocatableOutlineNodes();
				for( ScriptEditorOutlineNode node : nodes ) {
					if( !(node.getPosition(false) instanceof ScriptObjectPosition) ) {
						try {
							Position p = getSectionPosition(son);
							if( p != null ) {
								node.translatePositionToNode(son, p.getOffset());
							}
						} catch (Throwable e) {
							if (DesignerLoggerAdapter.LS_EDITOR_LOG.isErrorEnabled()) {
								DesignerLoggerAdapter.LS_EDITOR_LOG.errorp(RootScriptObjectNode.class, "getRelocatableOutlineNodes",  e, "Error thrown when calling getRelocatableOutlineNodes.");
							}
						}
					}
				}
				allNodes.addAll(Arrays.asList(nodes));
			}
		}
		return allNodes.toArray(new ScriptEditorOutlineNode[0]);
	}

	public boolean hasClassSections() {
		ScriptObjectNode[] classSons = getClassSections();
		if( null != classSons && classSons.length > 0 ) {
			return true;
		}
		return false;
	}

	/**
	 * The root is checked along with the children; null, not an empty array, is returned when no
	 * class section exists.
	 */
	public ScriptObjectNode[] getClassSections() {
		ScriptObjectNode[] sons = getSections();
		ArrayList<ScriptObjectNode> classSons = new ArrayList<ScriptObjectNode>(sons.length);
		for( int i = 0; i < sons.length; i++ ) {
			ScriptObjectNode son = sons[i];
			if( son.isClass() ) {
				classSons.add(son);
			}
		}
		return classSons.size() > 0 ? classSons.toArray(new ScriptObjectNode[classSons.size()]) : null;
	}

	public ILSApiSession getSession() {
		return lsApiSession;
	}

	public boolean isAgent() {
		return lsApiSession instanceof AgentLSApiSession;
	}

	/**
	 * Same test as isDBScriptSession.
	 */
	public boolean isDatabaseScript() {
		return lsApiSession instanceof DbScriptLSApiSession;
	}

	public boolean isScriptLibrary() {
		return lsApiSession instanceof LSApiSession;
	}

	public ScriptObjectNode[] getFormulaNodes() {
		ArrayList<ScriptObjectNode> formulas = new ArrayList<ScriptObjectNode>();
		for( ScriptObjectNode son : getScriptObjectNodes() ) {
			if( son.isFormula() ) {
				formulas.add(son);
			}
		}
		return formulas.toArray(new ScriptObjectNode[0]);
	}

	public boolean isDBScriptSession() {
		return getSession() instanceof DbScriptLSApiSession;
	}

	/**
	 * Traces the header details of every section, including the root, which is last.
	 */
	public void debugDumpSectionHeaders() {
		for( ScriptObjectNode son : getSections() ) {
			String string = son.getSectionProperties().toDebugString();
			com.ibm.designer.domino.lscript.Debug.traceDebug( "debugDumpSectionHeaders(): " + string );
		}
	}

	/**
	 * Dumps section headers after loading only when the debug switch for load is on.
	 */
	protected void onLoadContentsComplete() {
		if( com.ibm.designer.domino.lscript.Debug.logSectionHeadersOnLoad ) {
			com.ibm.designer.domino.lscript.Debug.traceDebug( "Dumping LotusScript section header information on LOAD:" );
			debugDumpSectionHeaders();
		}
	}

	protected void onAboutToSaveContents() {
		if( com.ibm.designer.domino.lscript.Debug.logSectionHeadersOnSave ) {
			com.ibm.designer.domino.lscript.Debug.traceDebug( "Dumping LotusScript section header information on SAVE:" );
			debugDumpSectionHeaders();
		}
	}

	/**
	 * Public trigger for the save-time header dump.
	 */
	public void fireAboutToSaveContents() {
		onAboutToSaveContents();
	}
}
