/*
 * Connects a script library design element to the script model. Its text is read through an
 * ITextManager: the open editor's adapter when an editor is connected, otherwise a
 * RootScriptObjectNode built from the library's stored contents and cached until the next connect
 * or disconnect. On top of that manager, the module finds symbols across its own sections and,
 * through Use statements, across other modules. It also lists include statements, returns section
 * text and comments, and re-reads whether Option Public is present.
 */
package com.ibm.designer.domino.lscript.model.impl;

import com.ibm.commons.util.StringUtil;
import com.ibm.commons.util.io.StreamUtil;
import com.ibm.designer.domino.constants.log.DesignerLoggerAdapter;
import com.ibm.designer.domino.ide.resources.DominoResourcesPlugin;
import com.ibm.designer.domino.ide.resources.jni.NotesDesignElement;
import com.ibm.designer.domino.lscript.LScriptImages;
import com.ibm.designer.domino.lscript.editor.ScriptDocumentProvider;
import com.ibm.designer.domino.lscript.editor.textManager.Constants;
import com.ibm.designer.domino.lscript.editor.textManager.ITextManager;
import com.ibm.designer.domino.lscript.editor.textManager.RootScriptObjectNode;
import com.ibm.designer.domino.lscript.editor.textManager.ScriptObjectNode;
import com.ibm.designer.domino.lscript.editor.textManager.TextManagerUtils;
import com.ibm.designer.domino.lscript.editor.views.outline.ScriptEditorOutlineNode;
import com.ibm.designer.domino.lscript.ipc.ILSApiSession;
import com.ibm.designer.domino.lscript.ipc.LSApiSessionManager;
import com.ibm.designer.domino.lscript.ipc.SymbolScope;
import com.ibm.designer.domino.lscript.model.ILSElement;
import com.ibm.designer.domino.lscript.model.ILSModule;
import com.ibm.designer.domino.lscript.model.LSModelManager;
import com.ibm.designer.prj.resources.commons.IDesignElement;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.part.FileEditorInput;

public class LSModule extends AbstractLSElement implements ILSModule {

	
	private IDesignElement designElement;
	/**
	 * Manager built from stored contents; null until first needed. connectEditor and
	 * disconnectEditor reset it so that stale text is not reused.
	 */
	private ITextManager textManager;
	private IEditorPart editorPart;
	/**
	 * Opening character wrapped around the completion text. An opening brace is closed by a
	 * closing brace; any other delimiter is closed by itself.
	 */
	private String delimiter = "\"";
	private boolean bIsOptionPublic;
	
	public LSModule(IDesignElement designElement)
	{
		this.designElement = designElement;
		// Assumed true until updateModel searches a document and finds no Option Public line.
		bIsOptionPublic = true;
	}

	public boolean isOptionPublic()
	{
		return bIsOptionPublic;
	}
	
	public NotesDesignElement getDesignElement() {
		return DominoResourcesPlugin.getNotesDesignElement(designElement);
	}

	public void connectEditor(IEditorPart editorPart)
	{
		this.editorPart = editorPart;
		textManager = null;
	}
	public void disconnectEditor()
	{
		editorPart = null;
		textManager = null;
	}
	
	// global level modules have no children
	public List<ILSElement> getChildren() {
		return null;
		
	}

	public ITextManager getTextManager() {
		return getTextManager(false);
	}

	/**
	 * A connected editor's adapter always wins and is not stored by this method. Without an
	 * editor, a manager is built only when bCreate is true and none is cached, so with bCreate
	 * false the result may be null. The built manager reads its document from getLibContents, so a
	 * file that is not .lss yields an empty document.
	 */
	private ITextManager getTextManager(boolean bCreate)
	{
		if(editorPart != null)
			return editorPart.getAdapter(ITextManager.class);
		else if(textManager == null && bCreate)
		{
			ILSApiSession lsApiSession = LSApiSessionManager.getInstance().createLSApiSession(getDesignElement());
			ScriptDocumentProvider scriptDoc = new ScriptDocumentProvider(lsApiSession)
			{
				public IDocument getDocument(Object element)
				{
					Document doc = new Document();
					InputStream ins = LSModule.this.getLibContents();
					if(ins != null)
						try{
							// The stream is closed in the finally block whether or not setting the
							// content throws.
							setDocumentContentProxy(doc, ins);
						}
						catch(CoreException ce)
						{
							ce.printStackTrace();
						}
						finally{
							StreamUtil.close(ins);
						}
					return doc;
				}
			};
			textManager = new RootScriptObjectNode(lsApiSession, scriptDoc, new FileEditorInput((IFile) getDesignElement().getResource()));
		}

		return textManager;
	}
	
	
	private String getDefaultComments() {
		return "No Comments available";
	}
	public String getLSDoc(ILSApiSession session)
	{
		// Only .lss files use the inherited documentation; any other file shows the fixed
		// placeholder text styled as a comment.
		if ("lss".equalsIgnoreCase(designElement.getFile().getFileExtension())) 
			return super.getLSDoc(session);
		else
			return formatComment(getDefaultComments());
	}
	private String formatComment(String comment) 
	{
		//0x02000000 = 33554432 This is the orientation of a left-to-right window 
		StringBuilder sb = new StringBuilder();
		// A null or empty comment yields an empty string, so no block and no rule are written.
		if(comment != null && !StringUtil.isEmpty(comment)) {
			String w = "ltr";
			// Orientation NONE or LEFT_TO_RIGHT gives ltr, and any other value gives rtl.
			if (Window.getDefaultOrientation() == SWT.LEFT_TO_RIGHT || Window.getDefaultOrientation() ==  SWT.NONE){
				w = "ltr";
			}else {
				w = "rtl";
			}
			sb.append("<div dir=\""+w+"\" style=\"font-family:sans-serif; color:green;font-size:0.8em\">" + comment.replaceAll("\n", "<br/>") + "</div><hr size=\"1\"/>");
		}
		return sb.toString();
	}
	/**
	 * Opens a new session on the file for each call, and the caller owns and closes the returned
	 * stream. Anything thrown while loading is logged and turned into null, as is a file that is
	 * not .lss.
	 */
	private InputStream getLibContents() {
		if ("lss".equalsIgnoreCase(designElement.getFile().getFileExtension())) {
			try
			{
				ILSApiSession lsApiSession = LSApiSessionManager.getInstance().createLSApiSession(designElement.getFile());
				return lsApiSession == null ? null : lsApiSession.loadContents();
			}
			catch(Exception ex)
			{
				if(DesignerLoggerAdapter.LS_EDITOR_LOG.isErrorEnabled())
				 DesignerLoggerAdapter.LS_EDITOR_LOG.errorp(LSModule.class,
				    "getLibContents", ex,
				    "Error thrown when calling getLibContents.", new Object[]{});
				return null;
			}
		} else {
			return null;
		}
	}

	public String getName(boolean full) {
		return getName();
	}

	/**
	 * Example: name "Utils" with alias string "U" gives "Utils|U"; a null or empty alias string
	 * gives just "Utils".
	 */
	public String getQualifiedName() {
		String name = getName();
		String alias = DominoResourcesPlugin.getNotesDesignElement(designElement).getAllAlias();
		if(alias != null && !alias.equalsIgnoreCase("")) {
			return name + "|" + alias;
		}
		return name;
	}

	public String getName() {
		return designElement.getName();
	}

	/**
	 * Uses the icon from the design element's meta model, falling back to the inherited image when
	 * there is no meta model or descriptor.
	 */
	public final Image getImage() {
		NotesDesignElement de = DominoResourcesPlugin.getNotesDesignElement(designElement);
		if(de.getMetaModel() != null) {
			ImageDescriptor desc = de.getMetaModel().getImageDescriptor();
			if(desc != null) {
				return LScriptImages.getImage(desc);
			}
		}
		return super.getImage();
	}
	protected String getImagePath() {
		return "icons/scripts.gif";
	}
	
	public String getSectionComments(ILSElement element) {
		// The manager obtained here, including an editor's adapter, is stored in the field and
		// reused until the next connect or disconnect.
		if(textManager == null)
			textManager = getTextManager(true);
		if(textManager == null)
			return null;
		return TextManagerUtils.getSectionComments(textManager, element);
	}
	
	public void setDelimiter(String delimiter)
	{
		this.delimiter = delimiter;
	}

	public String getReplacementString()
	{
		// Example: with delimiter "{" and inherited text "Utils" the result is "{Utils}"; with the
		// default double quote, "Utils" is wrapped in a double quote at each end.
		String closeDelimiter = delimiter;
		if(delimiter.equals("{"))
			closeDelimiter = "}";
		return new StringBuilder()
			.append(delimiter)
			.append(super.getReplacementString())
			.append(closeDelimiter)
			.toString();
		
	}
	
	public void updateModel()
	{
		// No manager is created here, so nothing happens without an editor or a cached manager.
		// Only a RootScriptObjectNode exposes the document to search.
		ITextManager tm = getTextManager(false);
		if(tm instanceof RootScriptObjectNode)
		{
			Document doc = ((RootScriptObjectNode)tm).getDocument();
			try {
				// The result is whether some line holds only "option public" with optional
				// surrounding whitespace. On BadLocationException the previous value is kept.
				bIsOptionPublic = 
					(TextManagerUtils.searchForRegularExpression(doc, "^\\s*option\\s+public\\s*$") != null);
			} catch (BadLocationException e) {
				if(DesignerLoggerAdapter.LS_EDITOR_LOG.isErrorEnabled())
				 DesignerLoggerAdapter.LS_EDITOR_LOG.errorp(LSModule.class,
				    "updateModel", e,
				    "Error thrown when calling updateModel.", new Object[]{});
			}			
		}
	}
	
	public String locateNode(SymbolScope scope, String targetName)
	{
		// Each top-level lookup starts with an empty visited set, and only the found node's name
		// is returned.
		ScriptEditorOutlineNode result = locateOutlineNode(scope, targetName, new HashSet<String>());		
		return result == null ? null : result.getName();
	}

	/**
	 * 
	 * @param scope
	 * @param targetName
	 * @param visitedModules used to detect recursive module includes
	 * @return the matching outline node, or null if none is found
	 */
	private ScriptEditorOutlineNode locateOutlineNode(SymbolScope scope, String targetName, HashSet<String> visitedModules)
	{
		// Search order: the section chosen for the scope, then Declarations, then the section
		// found by name, then modules named by Use statements in Options. The first match ends the
		// search.
		ITextManager tm = getTextManager(true);
		if(tm == null)
			return null;
		
		ScriptEditorOutlineNode result = null;
		
		ScriptObjectNode targetSection = TextManagerUtils.getTargetSection(tm, scope);
		if(targetSection != null){ //search section and then decl
			result = locateNode(targetSection, scope, targetName);
		}
		if(result == null) //always search top decl if not found
			result = locateNode(tm.getSection(Constants.SectionType.DECLARATIONS), scope, targetName);
		
		if(result == null) //search lsconst sections
		{
			ScriptObjectNode section = TextManagerUtils.getSection(tm, targetName, scope.isDataType);
			// The section found by name is searched with a null scope rather than the caller's
			// scope.
			result = locateNode(section, null, targetName);
		}

		if(result == null){

			ScriptObjectNode optionsSection = tm.getSection(Constants.SectionType.OPTIONS);
			ScriptEditorOutlineNode[] nodes = (optionsSection == null || optionsSection.getOutline() == null) ? null : optionsSection.getOutline().getNodes();
			if(nodes != null) {
				try {
					LSModelManager mgr = LSModelManager.getInstance(DominoResourcesPlugin.getDominoDesignerProject(designElement.getResource().getProject()));
					if(mgr != null) {
						for(ScriptEditorOutlineNode son :nodes) {
							// a module referenced from the options section
							if(son.getNodeTypeInfo() == Constants.NODE_TYPE_INFO_USE) {
								String moduleName = son.getTypeInfo().type;
								// Module names are recorded lowercased, and the same set is passed
								// down the recursion. Example: A uses B and B uses A. Searching A
								// records b; B then records a and searches A again, but there b is
								// already recorded, so the recursion stops.
								if(StringUtil.isNotEmpty(moduleName) && !visitedModules.contains(moduleName.toLowerCase())) {
									visitedModules.add(moduleName.toLowerCase());
									ILSModule mod = mgr.getLSModule(moduleName);
									if(mod instanceof LSModule) {
										result = ((LSModule)mod).locateOutlineNode(scope, targetName, visitedModules);
										if(result != null) {
											break;
										}
									}
								}
							}
						}
					}
				} catch (Exception e) {
					// Any exception ends the Use search after printing its stack trace; no node
					// has been found at that point, so null is returned.
					e.printStackTrace();
				}
			}
		}

		return result;
	}

	private ScriptEditorOutlineNode locateNode(ScriptObjectNode node, SymbolScope scope, String targetName)
	{
		ScriptEditorOutlineNode result = null;
		if(node != null && node.getOutline() != null)
			result = node.getOutline().locateNode(scope, targetName);
		return result;
	}
	
	/**
	 * get includes
	 */
	public String[] getIncludes()
	{
		// Returns null when no manager can be built; otherwise include names in section order, or
		// an empty array when there are none.
		ITextManager textManager = getTextManager(true);
		if(textManager == null)
			return null;
		ArrayList includes = new ArrayList();
		ScriptObjectNode[] sections = textManager.getSections();
		for(ScriptObjectNode section : sections)
		{
			ScriptEditorOutlineNode[] nodes = null;
			if(section.getOutline() != null)
				nodes = section.getOutline().getNodes();
			
			if(nodes != null)
				for(ScriptEditorOutlineNode node : nodes)
				{
					// an include node
					if(node.getNodeTypeInfo() == Constants.NODE_TYPE_INFO_INCLUDE_STATEMENT)
						includes.add(node.getName());
				}
		}
		return (String[])includes.toArray(new String[0]);		
	}

	/**
	 * Returns null when no manager exists or the module has no section of that type.
	 */
	public String getSectionContents(Constants.SectionType sectionType) {
		ITextManager textManager = getTextManager(true);
		if(textManager == null)
			return null;
		ScriptObjectNode sObjectNode = textManager.getSection(sectionType);
		if (sObjectNode != null) {
			return sObjectNode.getContents();
		} else {
			return null;
		}
	}
	
	
	
	

	
	
	
}
