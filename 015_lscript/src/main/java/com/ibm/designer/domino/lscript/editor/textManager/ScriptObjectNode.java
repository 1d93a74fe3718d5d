package com.ibm.designer.domino.lscript.editor.textManager;

import com.ibm.commons.swt.util.EclipseUtils;
import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.constants.log.DesignerLoggerAdapter;
import com.ibm.designer.domino.ide.resources.DominoResourcesPlugin;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.lscript.LScriptImages;
import com.ibm.designer.domino.lscript.ResourceHandler;
import com.ibm.designer.domino.lscript.editor.EditorActionContributor;
import com.ibm.designer.domino.lscript.editor.LSEditor;
import com.ibm.designer.domino.lscript.editor.LotusScriptEditorPart;
import com.ibm.designer.domino.lscript.editor.document.ScriptObjectDocument;
import com.ibm.designer.domino.lscript.editor.undo.CompoundUndoableOperations;
import com.ibm.designer.domino.lscript.editor.undo.ReplaceTextOperation;
import com.ibm.designer.domino.lscript.editor.views.outline.ScriptEditorOutlineNode;
import com.ibm.designer.domino.lscript.model.ILSModule;
import com.ibm.designer.domino.lscript.model.LSModelManager;
import com.ibm.designer.domino.lscript.parser.LSQuickParser;
import com.ibm.designer.prj.resources.commons.IDesignElement;
import com.ibm.jscript.ScriptError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.commands.operations.IUndoableOperation;
import org.eclipse.core.commands.operations.OperationHistoryFactory;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IStorage;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.BadPositionCategoryException;
import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.DocumentEvent;
import org.eclipse.jface.text.IDocumentListener;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.Position;
import org.eclipse.jface.text.TextSelection;
import org.eclipse.jface.viewers.IDecoration;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IPersistableElement;
import org.eclipse.ui.services.IDisposable;

/**
 * Editor input for one section of a script. It owns its document and listens to it, so every edit
 * marks this node and its root dirty. The outline is rebuilt from the text on the next reconcile.
 */
public class ScriptObjectNode implements IFileEditorInput, Constants, IDocumentListener, IDisposable {
	private static boolean _debug = true;

	private final ScriptObjectDocument _document;
	
	private IFile _editorFile;
	
	private ITextManager _textManager = null;
	
	protected LSObjectOutline _outline = null;
	
	public SectionProperties _sectionProperties;
	
	private boolean _bFixedTitle = false;
	
	private boolean _bDirty = false;
	
	private ScriptError[] errors = new ScriptError[0];
	
	private boolean bNodeBeingRemoved = false;

	private boolean bNodeBeingReconciled = false;
	
	private TextSelection textSelection;
	
	private ScriptLanguage _scriptLanguage = ScriptLanguage.LOTUSSCRIPT;
	
	private boolean bRelocatedNodes = false;
	
	/**
	 * Each cache holds the text of the language being left in setSelectedLanguage, so
	 * revertToCachedDBScriptEventContents can restore it. Both start empty.
	 */
	private String _cachedLotusScriptContents = "";//$NON-NLS-1$
	
	private String _cachedFormulaContents = "";//$NON-NLS-1$
	
	/**
	 * No text manager or file is set here (_editorFile is still null). The section type is only a
	 * placeholder, so this node never reaches a text manager.
	 */
	protected ScriptObjectNode() {
		_document = new ScriptObjectDocument(this);
		initNode(null, 
				 _editorFile, 
				 new SectionProperties(this, SectionType.LIBRARY), //it doesn't matter what sectionType we use when doing the null implementation
				 null, 
				 null);
		initDocument(null);
	}
	
	public ScriptObjectNode(ITextManager textEditor, 
							IFile file, 
							SectionType sectionType,
							String sectionName,
							ScriptLanguage selectedLanguage,
							boolean supportsLotusScript, 
							boolean supportsFormula) {
		
		_document = new ScriptObjectDocument(this);
		initNode(textEditor, 
				 file, 
				 new SectionProperties(this, sectionType, sectionName),
				 selectedLanguage,
				 getSupportedLanguagesHashmap(supportsLotusScript, supportsFormula));

	}

	public ScriptObjectNode(ITextManager textEditor, 
							IFile file, 
							SectionType sectionType,
							String sectionName) {
		
		_document = new ScriptObjectDocument(this);
		initNode(textEditor, file, new SectionProperties(this, sectionType, sectionName), null, null);

	}
	
	public ScriptObjectNode(ITextManager textEditor, IFile file, String section) {
		_document = new ScriptObjectDocument(this);
		initNode(textEditor, file, new SectionProperties(this, section), null, null);
	}

	/**
	 * Section properties are assigned first because setFixedTitle, the outline and the trace call
	 * (getTitle) all read them. A null language falls back to LotusScript.
	 */
	private void initNode(ITextManager textEditor, IFile file, SectionProperties sectionProperties, ScriptLanguage selectedLanguage, HashMap<String, ScriptLanguage> supportedLanguages) {
		_sectionProperties = sectionProperties;
		initDocument(textEditor);
		setEditorFile(file);
		setFixedTitle(_sectionProperties.fixedTitle);
		_outline = new LSObjectOutline(this);
		addDocumentListener(this);
		if (DesignerLoggerAdapter.LS_EDITOR_LOG.isTraceDebugEnabled()){
			String s = getTitle();
			DesignerLoggerAdapter.LS_EDITOR_LOG.traceDebug(("ScriptObjectNode.initNode() - '" + s + "'"));
		}
		_scriptLanguage = selectedLanguage == null ? ScriptLanguage.LOTUSSCRIPT : selectedLanguage;	
	}

	/**
	 * Keys are display names. A language whose flag is false is left out, so both flags false give
	 * an empty map.
	 */
	protected static HashMap<String, ScriptLanguage> getSupportedLanguagesHashmap(boolean supportsLotusScript, boolean supportsFormula) {
		HashMap<String, ScriptLanguage> supportedLanguages = new HashMap<String, ScriptLanguage>();
		if (supportsLotusScript) {
			supportedLanguages.put("LotusScript", LS_LANGUAGE_LOTUSSCRIPT); //$NON-NLS-1$
		}
		if (supportsFormula) {
			supportedLanguages.put("Formula", LS_LANGUAGE_FORMULA); //$NON-NLS-1$
		}
		return supportedLanguages;
	}

	private void initDocument(ITextManager textEditor) {
		_textManager = textEditor;
	}

	public SectionType getSectionType() {
		return _sectionProperties.sectionType;
	}
	
	protected void setSectionProperties(SectionProperties properties) {
		_sectionProperties = properties;
		addDocumentListener(this);
	}
	
	public SectionProperties getSectionProperties() {
		return _sectionProperties;
	}

	protected String getPositionCategory(){
		return null;
	}

	public void documentAboutToBeChanged(DocumentEvent event) {

	}

	/**
	 * Setting _bDirty here is what makes the next reconcile rebuild the outline.
	 */
	public void documentChanged(DocumentEvent event) {
		if (getRoot() != null) {
			getRoot().setDirty(true);
		}
		_bDirty = true;
	}

	public void sendEvent(TextManagerEvent evt) {
		if (_textManager != null) {
			_textManager.sendEvent(evt);
		}
	}
	
	/*
	 * Sends an update event for this node to the text manager.
	 */ 
	public void sendUpdateEvent() {
		// Unlike sendEvent, this expects getTextManager() to be non-null.
		getTextManager().sendEvent(new TextManagerEvent("updateObject", this, null)); //$NON-NLS-1$
	}

	public void setFixedTitle(boolean b) {
		_bFixedTitle = b;
	}
	
	public boolean getFixedTitle() {
		return _bFixedTitle;
	}

	/**
	 * Property sections get a suffix, e.g. name "Value" in a PROPGET section gives "Value Get".
	 */
	public String getTitle() {
		String sTitle = getName();
		
		if (getSectionType() == SectionType.PROPGET)
			sTitle += " Get";//$NON-NLS-1$
		else if (getSectionType() == SectionType.PROPSET)
			sTitle += " Set";//$NON-NLS-1$
		
		return sTitle;
	}
	
	/**
	 * Returns the declaration line of the first function/sub/property of this object
	 */
	public String getDeclarationLine() {
		// Reconcile lazily when no outline root exists yet. If there is still none afterwards, the
		// check below returns null.
		if (_outline == null || _outline.getFirstRootNode() == null) {
			try {
				reconcile(null);
			} catch (BadLocationException e) {
				if (DesignerLoggerAdapter.LS_EDITOR_LOG.isErrorEnabled()) {
					DesignerLoggerAdapter.LS_EDITOR_LOG.errorp(ScriptObjectNode.class, "getDeclarationLine", e, "Error thrown when calling getDeclarationLine.");  //$NON-NLS-1$
				}
			}
		}
		
		if (_outline == null || _outline.getFirstRootNode() == null) {
			return null;
		}
		
		ScriptEditorOutlineNode firstRootNode = _outline.getFirstRootNode();
		try {
			int line = getDocument().getLineOfOffset(firstRootNode.getPosition(false).getOffset());
			IRegion reg = TextManagerUtils.computeLSLineInformation(getDocument(), line);
			if (reg == null) {
				return null;
			}
			return getDocument().get(reg.getOffset(), reg.getLength());
		} catch (BadLocationException e) {
			if (DesignerLoggerAdapter.LS_EDITOR_LOG.isErrorEnabled()) {
				DesignerLoggerAdapter.LS_EDITOR_LOG.errorp(ScriptObjectNode.class, "getDeclarationLine", e, "Error thrown when calling getDeclarationLine.");  //$NON-NLS-1$
			}
		}
		return null;
	}

	/**
	 * Sets the title of the object
	 * @param title
	 */
	public void setTitle(String title) {
		_sectionProperties.sectionName = title;
	}
	
	public String toString() {
		return getTitle();
	}

	public void setEditorFile(IFile file) {
		_editorFile = file;
	}

	/*
	 * Returns whether or not the LotusScript object has children
	 */
	public boolean hasChildren() {
		if (_outline == null || ! _outline.hasNodes()) {
			return false;
		}
		return true;
	}

	/*
	 * 
	 * Returns the outline which shows the options and declare(functions) of the LS object
	 */
	public Object[] getOutlineChildren() {
		if (!hasChildren()) {
			return new Object[0];
		}
		
		if (getSectionType() == SectionType.OPTIONS || getSectionType() == SectionType.DECLARATIONS)
			return _outline.getNodes();
		else
			return _outline.getFirstNodesChildren();
	}
	
	/**
	 * Finds the outline child of the ScriptObjectNode whose name matches the supplied name,
	 * ignoring case.
	 * @param scriptEditorOutlineName
	 * @return the matching outline node, or null
	 */
	public ScriptEditorOutlineNode getChildScriptEditorOutline(String scriptEditorOutlineName) {
		Object[] outlineChildren = getOutlineChildren();
		for (Object outlineChild : outlineChildren) {
			if ((outlineChild instanceof ScriptEditorOutlineNode) && ((ScriptEditorOutlineNode)outlineChild).getName().equalsIgnoreCase(scriptEditorOutlineName) ) {
				return (ScriptEditorOutlineNode)outlineChild;
			}
		}

		return null;
	}

	/*
	 * Returns the image for the selected object 
	 */
	public Image getImage() {
		Image image = getUndecoratedImage();
		// Error decoration is applied only when there is a base image to decorate.
		if (image != null && hasErrors()) {
			return LScriptImages.decorateImage(image,"icons/error_obj.gif",IDecoration.BOTTOM_LEFT);//$NON-NLS-1$
		}
		
		return image;
	}

	protected Image getUndecoratedImage() {
		// Text equal to the default contents counts as no contents.
		boolean hasContents = !StringUtil.isEmpty(getContents()) && !hasDefaultContents();
		
		if (this instanceof RootScriptObjectNode){//root Node
			return LScriptImages.getImage("icons/scripts.gif");//$NON-NLS-1$
		} else {
			final SectionType sectionType = _sectionProperties.sectionType;
			if (sectionType == null) {
				return LScriptImages.getImage("icons/unknown.png");//$NON-NLS-1$
			} else if (sectionType == SectionType.OPTIONS || sectionType == SectionType.DECLARATIONS) {
				
				if (StringUtil.isEmpty(getContents())) {
					return LScriptImages.getImage("icons/scriptsChildempty.png");//$NON-NLS-1$
				} else {
					return LScriptImages.getImage("icons/scriptsChild.png");//$NON-NLS-1$
				}
			} else if (isFormula()) {
				if (hasContents) {
					return LScriptImages.getImage("icons/formula_event.png");//$NON-NLS-1$
				}
				return LScriptImages.getImage("icons/formula_event_empty.png");//$NON-NLS-1$
			} else if (sectionType.isBuiltInEvent()) {
				//Show diff image based on whether or not it's empty
				if (StringUtil.isEmpty(getContents()) || hasDefaultContents()) {
					return LScriptImages.getImage("icons/event_empty.png");//$NON-NLS-1$
				}
				return LScriptImages.getImage("icons/event.png");//$NON-NLS-1$
			
			} else {
				// Other sections take their image from the first outline node, reconciling first
				// if the outline has no root node yet.
				if (_outline == null || _outline.getFirstRootNode() == null) {
					try {
						reconcile(null);
					} catch (BadLocationException e) {
						if (DesignerLoggerAdapter.LS_EDITOR_LOG.isErrorEnabled()) {
							DesignerLoggerAdapter.LS_EDITOR_LOG.errorp(ScriptObjectNode.class, "getUndecoratedImage", e, "Error thrown when calling getUndecoratedImage.");  //$NON-NLS-1$
						}
					}
				}
				if (_outline == null || _outline.getFirstRootNode() == null) {
					return LScriptImages.getImage("icons/unknown.png");//$NON-NLS-1$
				}
				return _outline.getFirstRootNode().getImage();
			}
				
		}
	}


	/**
	 * A linefeed is prepended only when asked and the document is non-empty. Returns the inserted
	 * length, e.g. a 10-char document plus "Sub X" inserts "\nSub X" at 10 and returns 6.
	 */
	int addLineToContent(String sContent, boolean bPrependLinefeed) {
		int iLength = _document.getLength();
		return addLineToContentAtPos(iLength, (bPrependLinefeed && iLength > 0? "\n":"") + sContent); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * Adds a line to the content but overrides the position to place it at.
	 * If the position is -1, the content is appended at the end of the document.
	 * @param sContent
	 * @param pos
	 * @return
	 */
	protected int addLineToContentAtPos(int pos, String sContent) {
		
		// -1 means append at the end. Returns the inserted length, or 0 when the offset is
		// invalid. The internal-update flag is cleared in finally, so a failed replace never
		// leaves it set.
		if (pos == -1) {
			pos = _document.getLength();
		}
		
		try {
			_document.setInternalUpdate(true);
			_document.replace(pos, 0, sContent, _document.getModificationStamp());
			return sContent.length();
		}
		catch (BadLocationException e) {
			if (DesignerLoggerAdapter.LS_EDITOR_LOG.isErrorEnabled()) {
				DesignerLoggerAdapter.LS_EDITOR_LOG.errorp(ScriptObjectNode.class, "addLineToContent", e, "Error thrown when calling addLineToContent.");  //$NON-NLS-1$
			}
		}
		finally {
			_document.setInternalUpdate(false);
		}
		return 0;	
	}

	protected void resetDocument() {
		// The base class has no position category, so only subclasses that name one clear
		// positions before the reset.
		if (getPositionCategory() != null) {
			try {
				Position[] positions = _document.getPositions(getPositionCategory());
				for (Position position : positions) {
					_document.removePosition(getPositionCategory(), position);
				}
			}
			catch (BadPositionCategoryException e) {
				if (DesignerLoggerAdapter.LS_EDITOR_LOG.isErrorEnabled()) {
					DesignerLoggerAdapter.LS_EDITOR_LOG.errorp(ScriptObjectNode.class, "resetDocument", e, "Error thrown when calling resetDocument.");  //$NON-NLS-1$
				}
			}
		}
		
		_document.set(getDefaultContents(), _document.getModificationStamp());
	}

	public boolean exists() {
		return true;
	}
	/* 
	 * (non-Javadoc)
	 * @see org.eclipse.core.runtime.IAdaptable#getAdapter(java.lang.Class)
	 */
	public Object getAdapter(Class adapter) {
		// Only IFile and ILSModule are adapted. ILSModule needs both the project and the design
		// element, and any failure yields null.
		if (adapter == IFile.class) {
			return getFile();
		} else if (adapter == ILSModule.class) {
			try {
				IDominoDesignerProject project = DominoResourcesPlugin.getDominoDesignerProject(getFile().getProject());
				IDesignElement designElement = DominoResourcesPlugin.getDesignElement(getFile());
				if (project == null || designElement == null) {
					return null;
				} 
				return LSModelManager.getInstance(project).getLSModule(designElement);
			} catch (Exception e) {
				if (DesignerLoggerAdapter.LS_EDITOR_LOG.isErrorEnabled()) {
					DesignerLoggerAdapter.LS_EDITOR_LOG.error(e,"getAdapter( ILSModule )"); //$NON-NLS-1$
				}
				return null;
			}
		}
		return null;
	}

	/*
	 *  (non-Javadoc)
	 * @see org.eclipse.ui.services.IDisposable#dispose()
	 */
	public void dispose() {
		Document doc = getDocument();
		if (doc instanceof ScriptObjectDocument) {
			((ScriptObjectDocument)doc).disconnectUndoManager();
		}
	}
	
	/**
	 * Get an image descriptor
	 * @see org.eclipse.ui.IEditorInput#getImageDescriptor()
	 */
	public ImageDescriptor getImageDescriptor() {
		return null;
	}

	/**
	 * Get the name of the input object
	 * @see org.eclipse.ui.IEditorInput#getName()
	 */
	public String getName() {
		// Name precedence: the outline title (unless the title is fixed), then the section name,
		// then a localized placeholder.
		String name = null;
		if (!_bFixedTitle && _outline != null)
			name = _outline.getTitle();
		
		if (name == null)
			name = _sectionProperties.sectionName;
		
		if (name == null)
			name = ResourceHandler.getString("ScriptObjectNode.UnknownObjectTitle");//$NON-NLS-1$
		
		return name;
	}

	/**
	 * Returns a persistable element corresponding to this editor input.
	 * @see org.eclipse.ui.IEditorInput#getPersistable()
	 */
	public IPersistableElement getPersistable() {
		return null;
	}

	/**
	 * Get the tool tip text to be used as part of the tab
	 * @see org.eclipse.ui.IEditorInput#getToolTipText()
	 */
	public String getToolTipText() {
		return getTitle();
	}

	/*
	 * Returns the contents of the object
	 */
	public String getContents() {
		return getDocument().get();
	}

	/**
	 * Listener notification is stopped, so documentChanged is not called. _bDirty is therefore set
	 * here directly. Notification and the internal flag are restored in finally.
	 */
	public void setContents(String contents) {
		try {
			_document.setInternalUpdate(true);
			getDocument().stopListenerNotification();
			getDocument().set(contents, getDocument().getModificationStamp());
			_bDirty = true;
		}
		finally {
			_document.setInternalUpdate(false);
			getDocument().resumeListenerNotification();
		}
	}

	/**
	 * Simply set the content of the document, do not disable anything in the
	 * document.. This will cause this element to become 'dirty'.
	 * @param contents
	 */
	public void setContentsWithNotify(String contents) {
		// Listeners run, so documentChanged marks this node and the root dirty.
		getDocument().set(contents);
	}
	
	public IFile getFile() {
		return _editorFile;
	}

	public IStorage getStorage() throws CoreException {
		return _editorFile;
	}
	
	public Document getDocument() {
		return _document;
	}
	
	public ScriptObjectDocument getScriptObjectDocument() {
		return _document;
	}
	
	/**
	 * Deletes this node if it is empty and if the SectionProperties class
	 * specifies that it can delete this node.
	 * @return whether or not the node was deleted
	 */
	public boolean deleteIfNecessary() {
		// Reentrancy guard. Handlers of the removeObject event may call back into this node while
		// it is being removed.
		if (bNodeBeingRemoved) {
			return false;
		}

		String content = getDocument().get();

		// Only deletable sections are removed, and whitespace-only text counts as empty.
		if (getSectionProperties().canDelete && (content == null || StringUtil.isEmpty(content.trim()))) {
			try {
				bNodeBeingRemoved = true;
				// In the full-script view the caret is placed just before the translated start of
				// the first outline root node, falling back to offset 0.
				if (getTextManager().getCurrentSection().isFullScript()) { // We need to put the cursor somewhere valid
					TextSelection selection = new TextSelection(0,0);
					if (getOutline() != null && getOutline().getFirstRootNode() != null) {
						Position position = getOutline().getFirstRootNode().getPosition(true);
						try {
							position = getRoot().translatePositionToFullScript(this, position);
							selection = new TextSelection(position.getOffset()-1, 0);
						} catch (BadPositionCategoryException e) {
							if (DesignerLoggerAdapter.LS_EDITOR_LOG.isErrorEnabled()) {
								DesignerLoggerAdapter.LS_EDITOR_LOG.error(e.getMessage());
							}
						}
					}
					getRoot().setTextSelection(selection);
				}
				sendEvent(new TextManagerEvent("removeObject", this, null, true)); //$NON-NLS-1$
			} finally {
				// Cleared in finally so a failing event handler does not block later deletions.
				bNodeBeingRemoved = false;
			}
			return true;
		}
		return false;
	}
	
	public void aboutToBeUnDisplayed() {
		aboutToBeUnDisplayed(null);
	}
	
	/**
	 * Method called when element is about to be taken out of view.
	 * Checks to see if the ScriptObjectNode should be deleted
	 */
	public void aboutToBeUnDisplayed(ScriptObjectNode objectNode) {
		if (bNodeBeingRemoved) {
			return;
		}

		// Local variable, distinct from the field of the same name.
		boolean bRelocatedNodes = false;
		boolean bRelocateNodes = !(deleteIfNecessary());
		if (bRelocateNodes) {
			bRelocatedNodes = relocateNodesIfNecessary((objectNode instanceof RootScriptObjectNode));
		}
		
		if (bRelocatedNodes) {
			
			boolean sectionAdded = false;			
			// After relocation, an undeletable section other than Options/Declarations must keep
			// its own header. If no outline node matches its section type or title any more, the
			// default contents are appended again.
			if (!getSectionProperties().canDelete && !isDeclarations() && !isOptions() ) {
				
				try {
					this.reconcile(null);

					LSObjectOutline nodeOutline = this.getOutline();
					ScriptEditorOutlineNode[] outlineNodes = (nodeOutline == null) ? null : nodeOutline.getNodes();
					if (outlineNodes != null) {
						for (int i = 0; i < outlineNodes.length; ++i) {
							if (outlineNodes[i].getSectionType() == this.getSectionType()) {
								if (!sectionAdded) {
									//the outline still has this section, so it does not need to be added
									sectionAdded = true;
									break;
								}
							}
							if (StringUtil.equalsIgnoreCase(outlineNodes[i].toString(), this.getTitle())) {
								sectionAdded = true;
								break;
							}
						} 
					
						//add it back
						if (!sectionAdded) {
							addLineToContent(getDefaultContents(), true);
						}
					}

				} catch (BadLocationException e) {
					if (DesignerLoggerAdapter.LS_EDITOR_LOG.isErrorEnabled()) {
						DesignerLoggerAdapter.LS_EDITOR_LOG.error(e, "aboutToBeUndisplayed");  //$NON-NLS-1$
					}
				} 
				
						
			}			
		}		
	}
	
	/*
	 * Checks to see if the objects children should not be under 
	 * that objects node in the outline
	 *
	 * If it is determined that it should be moved to another node, it is moved there
	 * and returns true, else returns false
	 */
	public boolean relocateNodesIfNecessary(final boolean bSave) {
		// All relocation edits run in one compound operation, so they undo as a single step. The
		// result is the field set by doRelocateNodesIfNecessary. Exceptions are logged, and
		// whatever the flag holds is returned.
		try {
			CompoundUndoableOperations.executeInCompoundOperation(new CompoundUndoableOperations.ICompoundRunnable() {
				public void run(CompoundUndoableOperations compoundUndoableOperation) throws Exception {
					doRelocateNodesIfNecessary(bSave);
				}
			}, "relocateNodesIfNecessary");//$NON-NLS-1$
		} catch (Exception e) {
			if (DesignerLoggerAdapter.LS_EDITOR_LOG.isErrorEnabled()) {
				DesignerLoggerAdapter.LS_EDITOR_LOG.errorp(ScriptObjectNode.class, "relocateNodesIfNecessary", e, "Error thrown when calling relocateNodesIfNecessary.");  //$NON-NLS-1$
			}
		}
		return bRelocatedNodes;
		
	}

	private void doRelocateNodesIfNecessary(final boolean bSave) {
		// Reset on every call, so the return value reflects only this run. Nothing is relocated
		// while this node has errors.
		bRelocatedNodes = false; // Reset the flag
		if (hasErrors()) {
			return;
		}
		ScriptEditorOutlineNode[] relocatableOutlineNodes = getRelocatableOutlineNodes();
		
		//end offset of the last relocated node
		int iMaxOffset = -1;
		//array to store the position info when relocating in set
		Map<ScriptEditorOutlineNode, Position> relocateInSet = null;
		// Non-save path: positions are copied before any text moves, because relocateNode edits
		// and reconciles the document, which shifts the live positions. A node is relocated only
		// if its copied end lies past the end of the last relocated node. For example, after a
		// node at 10 with length 20 (end 30), a node spanning 15..25 is skipped.
		if (!bSave) {
			relocateInSet = new HashMap<ScriptEditorOutlineNode, Position>();
			for (ScriptEditorOutlineNode node: relocatableOutlineNodes) {
				Position p = node.getPosition(true);
				relocateInSet.put(node, new Position(p.offset, p.length));
			}
			for (int idx = 0; idx < relocatableOutlineNodes.length; idx ++){
				Position p = relocateInSet.get(relocatableOutlineNodes[idx]);
				if (p != null && (p.getOffset() + p.getLength()) > iMaxOffset) {
					try {
					//BEGIN special logic to link comments
					if(idx > 0){ //for every section but the first, take the comments start position from the matching child of (Options)
						for(Object rootItem : getOutlineChildren()){
							if (rootItem instanceof ScriptObjectNode
									&& StringUtil.equalsIgnoreCase(((ScriptObjectNode) rootItem).getName(), "(Options)")) { //$NON-NLS-1$
								ScriptEditorOutlineNode otlnPos =((ScriptObjectNode)rootItem).getChildScriptEditorOutline(relocatableOutlineNodes[idx].getName());
								if(otlnPos != null) relocatableOutlineNodes[idx].setCommentsStartPosition(otlnPos.getCommentsStartPosition());
							}
						}
					}
					//END special logic to link comments
					  
					relocateNode(this, relocatableOutlineNodes[idx]);
					bRelocatedNodes = true;
					iMaxOffset = p.getOffset() + p.getLength();
					} catch (BadLocationException e) {
						if (DesignerLoggerAdapter.LS_EDITOR_LOG.isErrorEnabled()) {
							DesignerLoggerAdapter.LS_EDITOR_LOG.errorp(ScriptObjectNode.class, "relocateNodesIfNecessary", e, "Error thrown when calling relocateNodesIfNecessary.");  //$NON-NLS-1$
						}
					}
				}
			}
			return;			
		}
		//else it is a save operation
		//relocate the first relocatable node, reconcile and repeat until none are left
		
		//ensure we don't have an infinite loop
		int timethrough = relocatableOutlineNodes.length; 
		// Save path: relocate the first node, reconcile, then recompute the list. The loop is
		// capped at the initial node count, e.g. 3 nodes allow at most 3 passes, so a list that
		// never shrinks cannot loop forever.
		while (relocatableOutlineNodes.length > 0 && timethrough > 0 ) {
			timethrough --;

			try {
				ScriptEditorOutlineNode outlineNode = relocatableOutlineNodes[0];
				try {
					relocateNode(this, outlineNode);
				} catch (BadLocationException e) {
					if (DesignerLoggerAdapter.LS_EDITOR_LOG.isErrorEnabled()) {
						DesignerLoggerAdapter.LS_EDITOR_LOG.errorp(ScriptObjectNode.class, "relocateNodesIfNecessary", e, "Error thrown when calling relocateNodesIfNecessary.");  //$NON-NLS-1$
					}
					
				}

			} 
			finally { 
				//reconcile the original node
				try {
					reconcile(null);
					//update the list - removing the outline element of the section that was removed.
					relocatableOutlineNodes = getRelocatableOutlineNodes();
				} catch (BadLocationException e) {
					if (DesignerLoggerAdapter.LS_EDITOR_LOG.isErrorEnabled()) {
						DesignerLoggerAdapter.LS_EDITOR_LOG.errorp(ScriptObjectNode.class, "relocateNodesIfNecessary", e, "Error thrown when calling relocateNodesIfNecessary.");  //$NON-NLS-1$
					}
				}	
			}
		}
		
	}
	
	/**
	 * @param objectNode - the original objectNode where the node reside
	 * @param outlineNode - the node in the original node to be relocated
	 */
	public void relocateNode(ScriptObjectNode objectNode, ScriptEditorOutlineNode outlineNode) throws BadLocationException {
		try {
			// The source node is reconciled in finally, so its outline reflects the text even if
			// relocation threw.
			relocateNode(objectNode.getDocument(), objectNode.getSectionType(), outlineNode, true);
		} finally {
			objectNode.reconcile(null);
		}
	}
	
	/**
	 * Default to refreshing the outline so that the RelocatedNode can have
	 * it's title set based on it content.
	 *           
	 * @param doc - The document the node should be 
	 * @param sectionType - The SectionType the new Node should be populated with
	 * @param outlineNode - The outline Node which has position information to be extracted
	 * @param bRemoveOriginalNode - Remove the outlineNode from the original section
	 * @return the relocated objectNode
	 * @throws BadLocationException
	 */
	public ScriptObjectNode relocateNode(Document doc, SectionType sectionType, ScriptEditorOutlineNode outlineNode, boolean bRemoveOriginalNode) throws BadLocationException {
		return relocateNode(doc, sectionType, outlineNode, bRemoveOriginalNode, true);
	}

	/**
	 *                    
	 * @param doc - The document the node should be 
	 * @param sectionType - The SectionType the new Node should be populated with
	 * @param outlineNode - The outline Node which has position information to be extracted
	 * @param bRemoveOriginalNode - Remove the outlineNode from the original section
	 * @param bRefreshOutline - refresh the outline so that the RelocatedNode can have
	 * 							it's title set based on it content.
	 * @return the relocated objectNode
	 * @throws BadLocationException
	 */
	public ScriptObjectNode relocateNode(Document doc, SectionType sectionType, ScriptEditorOutlineNode outlineNode, boolean bRemoveOriginalNode, boolean bRefreshOutline) throws BadLocationException {
		// PLAIN and TYPE outline nodes count as declarations unless the target is already
		// Declarations. Any other typed node becomes a new section of its own.
		Position position = outlineNode.getPosition(true);		
		
		SectionType outlineSectionType = outlineNode.getSectionType();
		boolean isDeclarations = ((outlineSectionType == SectionType.PLAIN || outlineSectionType == SectionType.TYPE) && sectionType != SectionType.DECLARATIONS) ; //code is declarations 
		boolean isSection = (outlineNode.getSectionType() != null &&  isDeclarations == false);
			
		
		int offset = position.getOffset();
		int length = position.getLength();
		
		// A position past the end yields null. An overlong length is clamped, e.g. document length
		// 50, offset 40, length 20 gives length 10.
		if (offset > doc.getLength()) { //double check in case the position does not exist..
			return null;
		}if (offset + length > doc.getLength()) {
			length = Math.max(0,doc.getLength() - offset);
		}
		
		//get the text
		int fromLine = doc.getLineOfOffset(offset);
		int toLine = doc.getLineOfOffset(offset + length);

		// The moved text is taken before the range is widened. Only the removed range includes the
		// extra line break.
		String text = doc.get(offset, length);

		//go back to the begining of the previous line so that the user may not need to relocate
		//comments
		if (fromLine > 0) {
			// Widening example: previous line at 0 with length 9, node at 20 with length 5 becomes
			// offset 9, length 16.
			IRegion reg = doc.getLineInformation(fromLine - 1);
			int prevOffset = reg.getOffset()+reg.getLength();
			length = length + (offset - prevOffset);
			offset = prevOffset;
		} else if ((toLine < doc.getNumberOfLines() - 1)) {
			IRegion reg = doc.getLineInformation(toLine + 1);
			int nxtOffset = reg.getOffset();
			length = length + (nxtOffset - (offset + length));
		}
		
		ScriptObjectNode newNode = null;
		if (isSection) {
			//create a new node for the code, add it and trigger and event to display it
			NewObjectEventData eventData = new NewObjectEventData(text, outlineNode.getSectionType(), outlineNode.getName(), false);
			// Duplicates are allowed, and the new node is looked up afterwards by the section name
			// held in eventData.
			eventData.setAllowDuplicate(true);
			TextManagerEvent evt = new TextManagerEvent("newObject",null,eventData); //$NON-NLS-1$
			getTextManager().sendEvent(evt);
			
			evt.getScriptObjectNode();
			newNode = getTextManager().getSection(eventData.getSectionName());
		}
		else {
			//add it to the correct section
			//if we have a declaration, put it to Declarations. If not put it into Options
			if (isDeclarations) {
				
				newNode = getTextManager().getSection(SectionType.DECLARATIONS);				
			} else {
				newNode = getTextManager().getSection(SectionType.OPTIONS);
			}
			if (newNode != null) {
				int contentLen = newNode.getDocument().getLength();
				// A separating linefeed is added only when the target is non-empty. The append
				// skips listener notification but is recorded for undo.
				boolean addNewLineInFrontIfNeeded = contentLen > 0;
				newNode.replace(newNode.getDocument().getLength(), 0, (addNewLineInFrontIfNeeded ? "\n" : "") + text, false, true);  //$NON-NLS-1$  //$NON-NLS-2$
				
				if (bRefreshOutline) {
					newNode.reconcile(null);
				}
			}
		}
		// Removes the widened range from the source document.
		if (bRemoveOriginalNode) {
			doc.replace(offset, length,""); //$NON-NLS-1$
    	}		
		
		return newNode;
	}

	public void aboutToBeDisplayed() {
		reconnectPartitioner();

		EditorActionContributor.enableLSEEMenuItems(!isFormula());

	}
	
    private void reconnectPartitioner() { 
    	
		//ensure the document is partitioned correctly as pages can become unconnected 
		synchronized (_document) {
			if (getScriptObjectDocument().isPartitionerConnected()) {
				_document.getPartitioner().disconnect();
			}

			this.ensurePositionCategory();	
			_document.getPartitioner().connect(_document);
			
		}		
    }	
	
    private void ensurePositionCategory() {
		if (!_document.containsPositionCategory(getPositionCategory())) {
			_document.addPositionCategory(getPositionCategory());
		}
    }
    
	/**
	 * Retrieves the editor contents, prepares the LotusScript section
	 * header for output
	 * @param bLotusScript
	 * @return
	 */
	String getContentsForSave(boolean bLotusScript) {
		String contents = getContents();
		
		// Section properties are refreshed before the header is built, so the header reflects the
		// current type and attributes.
		refreshSectionProperties();
		
		String sectionHeader = ""; //$NON-NLS-1$
		if (bLotusScript) {
			sectionHeader = getLotusScriptSectionHeader();
		} 
		
		// The header is followed by a linefeed only when both parts are non-empty, e.g. "H" and
		// "x" give "H\nx", while empty contents give just "H".
		if (bLotusScript && StringUtil.isNotEmpty(sectionHeader) && StringUtil.isNotEmpty(contents)) {
			sectionHeader = sectionHeader + "\n"; //$NON-NLS-1$
		}
		
		return sectionHeader + contents;
	}
	
	/**
	 * @return The LotusScript section header line associated with this object.
	 */
	public String getLotusScriptSectionHeader() {
		return _sectionProperties.toString();
	}
	
	/**
	 * @return This object's section attribute flags
	 */
	public int getSectionAttributes() {
		return _sectionProperties.sectionAttributes;
	}
	
	public int getStreamVersion() {
		return 2;
	}

	public String getLine(int lineNum) {
		int numLines = _document.getNumberOfLines();
	
		// Returns null for negative lines. An index equal to the line count also ends as null
		// through the caught exception.
		if (lineNum < 0 || lineNum > numLines) {
			return null;
		}
		String contents = null;
		try {
			IRegion region = _document.getLineInformation(lineNum);
			contents = _document.get(region.getOffset(), region.getLength());
		} catch (Exception e) {
			if (DesignerLoggerAdapter.LS_EDITOR_LOG.isErrorEnabled()) {
				DesignerLoggerAdapter.LS_EDITOR_LOG.errorp(ScriptObjectNode.class, "getLine", e, "Error thrown when calling getLine.");  //$NON-NLS-1$
			}
		}
		return contents;
	}

	/**
	 * Returns the first line LSQuickParser reports as declaring a new object, or -1 if none is
	 * found or an error occurs.
	 */
	private int getHeaderLine() {
		int numLines = _document.getNumberOfLines();
		
		LSQuickParser quickParser = new LSQuickParser(_document);
		
		try {
			for (int i = 0; i < numLines; ++i) {
				if (quickParser.isDeclareNewObjectLine(_document.getLineInformation(i).getOffset()) != null) { 
					return i;
				}
			}
			return -1;
		} catch (BadLocationException e) {
			if (DesignerLoggerAdapter.LS_EDITOR_LOG.isErrorEnabled()) {
				DesignerLoggerAdapter.LS_EDITOR_LOG.errorp(ScriptObjectNode.class, "getHeaderLine", e, "Error thrown when calling getHeaderLine.");  //$NON-NLS-1$
			}
		} 
		return -1;
	}

	/**
	 * Reconciles the outline of the object
	 * @param region - the region which was dirty
	 * @throws BadLocationException 
	 */
	public void reconcile(IRegion region) throws BadLocationException {
		// Reentrancy guard. reconnectPartitioner and the updateObject event can lead back here.
		if (bNodeBeingReconciled) {
			return;
		}
		
		// Read as (text manager set and dirty) or no outline or empty outline. An outline without
		// nodes is rebuilt even when the node is clean, which the lazy callers rely on.
		if (_textManager != null && _bDirty || _outline == null || ! _outline.hasNodes()) {

			try {
				bNodeBeingReconciled = true;
				reconnectPartitioner();
				

				_outline = new LSObjectOutline(this);
				
				if (_sectionProperties != null) {
					_sectionProperties.reconcile(); 
				}
				if (_outline != null && _outline.hasNodes() && _textManager != null) {
					_textManager.sendEvent(new TextManagerEvent("updateObject", this, _outline)); //$NON-NLS-1$
				}
				
			} finally {
				// Cleared in finally, so a failed rebuild is not retried until the next edit,
				// unless the outline is empty.
				_bDirty = false;
				bNodeBeingReconciled = false;
			}
		}		
	}

	/*
	 * returns the textEditor associated with object
	 */
	public ITextManager getTextManager() {
		// The root node acts as its own text manager.
		if (this instanceof ITextManager) {
			return (ITextManager)this;
		} 
		return _textManager;
	}

	public RootScriptObjectNode getRootScriptObjectNode() {
		// For non-root nodes the text manager is expected to be the root node.
		return (RootScriptObjectNode) ((this instanceof RootScriptObjectNode) ? this : _textManager);
	}

	/*
	 * Returns the default contents of the object
	 */
	public String getDefaultContents() {
		return DefaultSectionContents.get(this.getSelectedLanguage(),
										  this.getType(),
										  this.getTitle()
										  );
	}

	public void ensureDefaultContents() {
		String contents = getContents();
		// Whitespace-only contents are replaced with the defaults, without notifying listeners.
		contents = contents.trim();
		if (contents.equals("")){ //$NON-NLS-1$
			setContents(getDefaultContents());
		}
	}

	public boolean hasDefaultContents() {
		// Exact comparison: any extra whitespace counts as edited.
		return getContents().equals(getDefaultContents());
	}

	/*
	 * Returns the Constants.SectionType passed in to the constructor
	 */
	public SectionType getType() {
		return _sectionProperties.sectionType;
	}
	
	/*
	 * true if the file is in a state wheather we should prevent the execution of the documentChanged method
	 */
	public boolean getDocumentChangedEventDisabled() {
		return _document.internalUpdate();
	}
	
	/*
	 * sets whether or not the execution of the documentChanged listener callback code
	 * should be run
	 */
	public void setDocumentChangedEventDisabled(boolean bDisableEvent) {
		_document.setInternalUpdate(bDisableEvent);
	}
	
	/**
	 * @return the scriptObjectType
	 */
	public String getScriptObjectType() {
		return "";//$NON-NLS-1$
	}

	/**
	 * 
	 * Call to associate the document with ScriptObjectNode's texteditor  
	 */
	public void displayed() {
		addDocumentListener(this);
		getTextManager().setCurrentSection(this);
	}    
	private void addDocumentListener(IDocumentListener listener) {
		// Removing first means repeated calls never register the listener twice.
		getDocument().removeDocumentListener(listener);
		getDocument().addDocumentListener(listener);
	}
	
	public LSObjectOutline getOutline() {	
		return _outline;
	}

	public RootScriptObjectNode getRoot() {
		
		return ((this instanceof RootScriptObjectNode) ? (RootScriptObjectNode)this :
				             (RootScriptObjectNode) _textManager); 
	}

	protected void trace(String msg) {
		String className = LSEditor.getPackageName(this.getClass());
	
		// Tracing also requires trace-level logging to be enabled.
		if (_debug) {
			msg = className + "(): " + msg; //$NON-NLS-1$
			if (DesignerLoggerAdapter.LS_EDITOR_LOG.isTraceDebugEnabled()){
				DesignerLoggerAdapter.LS_EDITOR_LOG.traceDebugp(ScriptObjectNode.class, "trace", msg); //$NON-NLS-1$
			}
		}
	}
	
	/**
	 * Gets the errors of the ScriptObjectNode
	 * @return an array of the errors
	 */
	public ScriptError[] getErrors() {
		return errors;
		
	}

	/**
	 * Sets the errors for the ScriptObjectNode.
	 * Returns true if the image needs to change
	 * as a result of the change. This only happens 
	 * if we have gone from 1+ to zero or zero to 1+
	 * errors.
	 * @param errors - the list of errors
	 * @return 
	 */
	protected boolean setErrors(ScriptError[] errors) {
		boolean bImageChanged = false;
		

		// Null is stored as an empty array, so getErrors never returns null from here.
		if (errors == null) {
			errors = new ScriptError[0];
		}
		
		// The image changes only when the count crosses zero, e.g. 0→1 and 3→0 return true, 2→3
		// returns false.
		if (errors.length != this.errors.length) {
			if (errors.length == 0 || this.errors.length == 0) {
				bImageChanged = true;
			}
		}
		this.errors = errors;
		return bImageChanged;
	}
	
	/**
	 * Returns whether or not this has any errors
	 */
	public boolean hasErrors() {
		if (getErrors().length > 0) {
			return true;
		}
		return false;
	}
	
	public void addError(ScriptError error) {
		if (errors == null) {
			errors = new ScriptError[0];
		}
		// Grows the array by one per call. It does not report whether the image changes.
		ScriptError[] newErrors = new ScriptError[errors.length+1];
		if (errors.length > 0) {
			System.arraycopy(errors, 0, newErrors, 0, errors.length);
		}
		newErrors[errors.length] = error;
		errors = newErrors;

	}
	
	/**
	 * Resets the errors of the ScriptObjectNode's
	 */
	public void resetErrors() {
		this.errors = new ScriptError[0];
	}

	/**
	 * Returns the position of the title within the header line.
	 *
	 * @return
	 */
	public Position getTitlePosition() {
		try {
			// The concatenation turns a null title into the text "null".
			String title = ""+getTitle();//$NON-NLS-1$
			
			int line =  getHeaderLine();
			String strLine = getLine(line);
			int offset = getDocument().getLineOffset(line);
			int titleWordOffset = strLine.indexOf(title);
			// Returns null when the title is not on the header line. With no header line, line is
			// -1 and the exception path returns (0,0).
			if (titleWordOffset == -1) {
				return null;
			}
			return new Position(offset + titleWordOffset, title.length());
		} catch (Exception e) {
			return new Position(0,0);
		}
	}

	/**
	 * 
	 * @param offset
	 * @param length
	 * @param text
	 * @param addToHistory - tell operation history to add a ReplaceOperation to the document history
	 */
	public boolean replace(int offset, int length, String text, boolean addToHistory) {
		try {
			Document doc = getDocument();
			String prevText = doc.get(offset, length);
			// Identical text is not rewritten and adds no history entry. The previous text is kept
			// in the operation so undo can restore it.
			if (prevText == null || !prevText.equals(text)) {
				doc.replace(offset, length, text);
				if (addToHistory) {
					ScriptObjectNode cur = getTextManager().getCurrentSection();
					ReplaceTextOperation operation = new ReplaceTextOperation(doc, cur, offset, length, text, prevText);
					addToOperationHistory(this, operation);

				}
			}
			return true;
		} catch (Exception e) {
			// Any failure, including a bad range, is reported as false.
			return false;
		} 
	}

	protected void addToOperationHistory(ScriptObjectNode object, IUndoableOperation operation) {
		if (object != null) {
			// An active compound operation for the node collects the edit. Otherwise it goes
			// straight to the workbench operation history.
			CompoundUndoableOperations compoundOperation = CompoundUndoableOperations.getCompoundUndoableOperation(object);
			if (compoundOperation != null) {
				compoundOperation.add(operation);
				return;
			} 
		}
		OperationHistoryFactory.getOperationHistory().add(operation);
	}
	
	
	/**
	 * @param offset
	 * @param length
	 * @param text
	 * @param notifyListeners - if false, document listeners are not notified during the replace
	 * @param addToHistory - tell operation history to add a ReplaceOperation to the document history
	 * @return
	 */
	public boolean replace(int offset, int length, String text, boolean notifyListeners, boolean addToHistory) {
		Document doc = getDocument();
		try {
			// Stop and resume are paired through finally, so notification is always restored.
			if (!notifyListeners) {
				doc.stopListenerNotification();
			}
			if (!replace(offset, length, text, addToHistory)) {
				return false;
			}
		} catch (Exception e) {
			return false;
		} finally {
			if (!notifyListeners) {
				doc.resumeListenerNotification();
			}
		}

		return true;
	}

	public boolean isPlaceHolder() {
		return false;
	}

	/**
	 * @param selection
	 */
	public void setTextSelection(TextSelection selection) {
		textSelection = selection;
		
	}
	
	public TextSelection getTextSelection() {
		if (textSelection == null) {
			textSelection = new TextSelection(0,0);
		}
		return textSelection;
	}

	// the SectionProperties will be updated based upon the content
	// the outline node was extracted from to ensure that the SectionType
	// of the new node is what it should be.
	// no nodes are returned while the root has errors.
	public ScriptEditorOutlineNode[] getRelocatableOutlineNodes() {
		// No node is relocatable while the root has errors.
		if (getRoot().hasErrors()) {
			return new ScriptEditorOutlineNode[0];
		}
		return getRelocatableOutlineNodes(getOutline(), getSectionProperties(), getName());
	}

	public static ScriptEditorOutlineNode[] getRelocatableOutlineNodes(LSObjectOutline outline, SectionProperties properties, String name) {

		// Null outline or nodes give an empty array.
		ScriptEditorOutlineNode[] outlineNodes = (outline == null) ? null : outline.getNodes();
		
		if (outlineNodes == null) {
			return new ScriptEditorOutlineNode[0];
		}
		SectionType sType = properties.sectionType;		
		boolean isDeclaration = (sType == SectionType.DECLARATIONS );
		boolean isOption = (sType == SectionType.OPTIONS);
		ArrayList<ScriptEditorOutlineNode> nodes = new ArrayList<ScriptEditorOutlineNode>();
		boolean hasRelocatedNode = false;
		for (int i = 0; i < outlineNodes.length; i++) {
			SectionType oulneSectionType = outlineNodes[i].getSectionType();
			
			// The first node whose title matches the section name, ignoring case, is this
			// section's own node and is never relocated. LIBRARY sections skip this match. For
			// deletable sections the properties take that node's section type, a side effect on
			// the passed properties.
			if (!hasRelocatedNode && sType != SectionType.LIBRARY && 
					StringUtil.equalsIgnoreCase(outlineNodes[i].toString(), name)) {
					hasRelocatedNode = true;
					if (properties.canDelete) {
						properties.sectionType = oulneSectionType;
					}
			} else {
				boolean canAdd = true;
				// Nodes that belong where they are stay put: PLAIN/TYPE in Declarations, type info
				// 1, 2 or 4 in Options, and type info 5 in any section.
				if (isDeclaration && (oulneSectionType == SectionType.PLAIN || oulneSectionType == SectionType.TYPE)) {
					canAdd = false;
				} else if (isOption 
						&& (outlineNodes[i].getNodeTypeInfo() == NODE_TYPE_INFO_OPTION
							|| outlineNodes[i].getNodeTypeInfo() == NODE_TYPE_INFO_USE
							|| outlineNodes[i].getNodeTypeInfo() == NODE_TYPE_INFO_USELSX)){
						canAdd = false;
				} else if (outlineNodes[i].getNodeTypeInfo() == NODE_TYPE_INFO_INCLUDE_STATEMENT){
					canAdd = false;
				}
				
				if (canAdd) {
					nodes.add(outlineNodes[i]);
				}
			}
		}

		return nodes.toArray(new ScriptEditorOutlineNode[0]);
	}

	public boolean isDeclarations() {
		if (getSectionType() == SectionType.DECLARATIONS) {
			return true;
		}
		return false;
	}

	public boolean isOptions() {
		if (getSectionType() == SectionType.OPTIONS) {
			return true;
		}
		return false;
	}

	public boolean isForward() {
		if (getSectionType() == SectionType.FORWARD) {
			return true;
		}
		return false;
	}

	public boolean isTerminate() {
		if (getSectionType() == SectionType.TERMINATE) {
			return true;
		}
		return false;
	}
	
	public boolean isClass() {
		if(getSectionType() == SectionType.CLASS) {
			return true;
		}
		return false;
	}
	
	public boolean isInitialize() {
		if (getSectionType() == SectionType.INITIALIZE) {
			return true;
		}
		return false;
	}


	/**
	 * 
	 * @return true if the object is the full script object
	 */
	public boolean isFullScript() {
		return this instanceof RootScriptObjectNode;
	}
	
	public boolean isFormula() {
		return getSelectedLanguage().equals(ScriptLanguage.FORMULA);
	}
	
	public boolean isLotusScript() {
		return getSelectedLanguage().equals(ScriptLanguage.LOTUSSCRIPT);
	}

	public ScriptLanguage getSelectedLanguage() {
		return _scriptLanguage;
	}
	
	public void setSelectedLanguage(ScriptLanguage selectedLanguage) {
		boolean switchingToFormula = false;
		boolean switchingToLotusScript = false;
		
		// Only a switch between Formula and LotusScript has an effect. Any other value, or the
		// current language, returns without changes.
		if (selectedLanguage == ScriptLanguage.LOTUSSCRIPT && _scriptLanguage == ScriptLanguage.FORMULA) {
			switchingToLotusScript = true;
		}

		if(selectedLanguage == ScriptLanguage.FORMULA && _scriptLanguage == ScriptLanguage.LOTUSSCRIPT){
			switchingToFormula = true;
		}

		if (switchingToFormula) {
			setEnableDesignerMenus(false);
			// The text of the language being left is cached before the partitioner is swapped.
			_cachedLotusScriptContents  = getContents();
		} else if (switchingToLotusScript) {
			setEnableDesignerMenus(true);
			_cachedFormulaContents = getContents();
		} else {
			//no need to set anything
			return;
		}

		_scriptLanguage = selectedLanguage;
		
		getScriptObjectDocument().setPartitioner(selectedLanguage);
		
	}
	

	public void revertToCachedDBScriptEventContents(boolean forceDefaultText) {
		String defaultText = "";//$NON-NLS-1$ 
		// Restores the cache of the current language. forceDefaultText uses the defaults only when
		// that cache is empty.
		if (isFormula()) {
			if (forceDefaultText && StringUtil.isEmpty(_cachedFormulaContents)) {
				defaultText = getDefaultContents();
			} else {
				defaultText = _cachedFormulaContents;
			}
		} else {
			if (forceDefaultText && StringUtil.isEmpty(_cachedLotusScriptContents)) {
				defaultText = getDefaultContents();
			} else {
				defaultText = _cachedLotusScriptContents;
			}
		}

		setContents(defaultText);
		getRoot().sendEvent(new TextManagerEvent("refreshTextManager", this, this)); //$NON-NLS-1$
	}

	/**
	 * Depending on the root DBScriptEvent and the selectedLanguage, this may allow LotusScript and Formula 
	 * @return
	 */
	public HashMap<String, ScriptLanguage> getSupportedLanguages() {
		RootScriptObjectNode rootObjectNode = getRootScriptObjectNode();
		// LotusScript is always offered. Formula is offered only in a database script, for
		// sections whose name parses to a DB script event.
		boolean supportsLotusScript = true;
		boolean supportsFormula = false;
		if (rootObjectNode.isDatabaseScript()) {
			SectionType sectionType = Constants.SectionType.parseName(this.getName());
			supportsFormula = sectionType.isDBScriptEvent();
		} 
		return getSupportedLanguagesHashmap(supportsLotusScript, supportsFormula);
	}

	/**
	 * @return false for Forward and BindEvents sections, true otherwise
	 */
	public boolean includeInReconciles() {
		// Forward and BindEvents sections are left out of reconciles.
		if (getSectionType() == SectionType.FORWARD) {
			return false;
		}
		if (getSectionType() == SectionType.BINDEVENTS) {
			return false;
		}
		
		return true;
	}
	
	public String getBindEventsCode() {
		StringBuilder sb = new StringBuilder();
		// One binding line per LotusScript DB script event section whose contents differ from the
		// defaults, e.g. "Postopen" gives "\tOn Event Postopen From Source Call Postopen\n".
		for (ScriptObjectNode node : getTextManager().getSections()) {
			String sectionName = node.getName();
			node.getContents();
			boolean isLotusScript = !node.isFormula();
			boolean isDbScriptEvent = node.isDBScriptEvent(); 
			boolean isEmpty = !node.hasDefaultContents();
			if (isDbScriptEvent && isLotusScript && isEmpty) {
				String codeSection = "\tOn Event @ From Source Call @\n"; //$NON-NLS-1$
				codeSection = codeSection.replaceAll("@", sectionName); //$NON-NLS-1$
				sb.append(codeSection);
			}
		}
		String bindEventsText = "Private Sub BindEvents(Byval Objectname_ As String)\n" +  //$NON-NLS-1$
		                        "\tStatic Source As NOTESUIDATABASE\n" + //$NON-NLS-1$
		                        "\tSet Source = Bind(Objectname_)\n" + //$NON-NLS-1$
		                        "@" +//$NON-NLS-1$
		                        "End Sub\n"; //$NON-NLS-1$
		// The collected lines replace the "@" placeholder between the Set line and End Sub.
		return bindEventsText.replaceAll("@", sb.toString()); //$NON-NLS-1$
	}
	
	/**
	 * Returns if the ScriptObjectNode sectionType is a DBScriptEvent
	 * 
	 * @return
	 */	
	public boolean isDBScriptEvent() {
		return Constants.SectionType.isDBScriptEvent(getSectionType(), getName());
	}
	
	/**
	 * @return whether the object is one of the standard sections
	 *         and its contents equal the defaultContent
	 */
	public boolean isStandardSectionWithDefaultContents(){
		boolean bDefaultEmpty = false;
		RootScriptObjectNode root = getRootScriptObjectNode(); 
		// Membership is by identity, not by name or type.
		for (ScriptObjectNode node : root.getStandardSections()) {
			if (node == this) {
				bDefaultEmpty = true;
				break;
			}
		}
		if (bDefaultEmpty && this.hasDefaultContents()) {
			return true;
		}
		return false;
	}

	public boolean isRoot() {
		return this instanceof RootScriptObjectNode;
	}
	
	public boolean isBindEvents() {
		if (getSectionType() == SectionType.BINDEVENTS) {
			return true;
		}
		return false;
	}
	
    private void setEnableDesignerMenus(boolean enabled) {
		// Menus are toggled only when the active editor is a LotusScriptEditorPart.
		if (EclipseUtils.getWorkbenchPage().getActiveEditor() instanceof LotusScriptEditorPart) {
			EditorActionContributor.enableLSEEMenuItems(enabled);
		}
    }

	public void refreshSectionProperties() {
		String contents = getContents();
		// Forward sections never change the edited flag.
		if (!isForward()) {
			// With default contents: Options is always marked edited, Declarations only when the
			// root has class sections (otherwise unchanged), and every other section is marked
			// unedited.
			if (hasDefaultContents()) {
				if (isOptions()) {
					//An Options section with the default contents
					//is always treated as edited.
					_sectionProperties.setHasEverBeenEdited(true);
				}
				else if (isDeclarations()) {
					RootScriptObjectNode root = getRoot();
					if (root != null && root.hasClassSections()) {
						//when Declarations has any Class sections defined, 
						//the Declarations is forced to be written even if it is empty.
						_sectionProperties.setHasEverBeenEdited(true);
					}					
				}
				else {
					_sectionProperties.setHasEverBeenEdited(false);
				}
			} else {
				// Non-default, non-empty contents mark the section edited. Empty contents leave
				// the flag unchanged.
				if (StringUtil.isNotEmpty(contents) && !hasDefaultContents()) {
					_sectionProperties.setHasEverBeenEdited(true);
				}
			}
		}
		
		//ensure that existing DBScript items have their SectionType set correctly such as OPEN / QUERYOPEN
		if (isDBScriptEvent()) {
			// DB script events re-derive their type from the name on every refresh, and the
			// attribute values are fixed.
			_sectionProperties.sectionType = Constants.SectionType.parseName(getName());
			_sectionProperties.sectionAttributes = 12;
		} else if (isBindEvents()){
			_sectionProperties.sectionAttributes = 129;
		}
	
	}
}
