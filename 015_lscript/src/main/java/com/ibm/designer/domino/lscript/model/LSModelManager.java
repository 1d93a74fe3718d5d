package com.ibm.designer.domino.lscript.model;

import com.ibm.commons.icu.SortOrder;
import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.constants.log.DesignerLoggerAdapter;
import com.ibm.designer.domino.ide.resources.DominoResourcesPlugin;
import com.ibm.designer.domino.ide.resources.NsfException;
import com.ibm.designer.domino.ide.resources.jni.NotesDesignElement;
import com.ibm.designer.domino.ide.resources.jni.NotesWSConsumer;
import com.ibm.designer.domino.ide.resources.jni.NotesWSProvider;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.ipc.exception.IPCException;
import com.ibm.designer.domino.lscript.ResourceHandler;
import com.ibm.designer.domino.lscript.ScriptEditorPlugin;
import com.ibm.designer.domino.lscript.editor.autoEdit.LSAutoCaseStrategy;
import com.ibm.designer.domino.lscript.editor.contentAssist.BackendClassesCollector;
import com.ibm.designer.domino.lscript.editor.document.ScriptObjectDocument;
import com.ibm.designer.domino.lscript.editor.textManager.ScriptObjectNode;
import com.ibm.designer.domino.lscript.editor.textManager.TextManagerUtils;
import com.ibm.designer.domino.lscript.editor.views.reference.ReferenceLibrariesTreeContentProvider;
import com.ibm.designer.domino.lscript.ipc.ILSApiSession;
import com.ibm.designer.domino.lscript.ipc.SymbolScope;
import com.ibm.designer.domino.lscript.ipc.legacy.LSScriptTypeWrapper;
import com.ibm.designer.domino.lscript.model.impl.AbstractLSElement;
import com.ibm.designer.domino.lscript.model.impl.LSClass;
import com.ibm.designer.domino.lscript.model.impl.LSFunction;
import com.ibm.designer.domino.lscript.model.impl.LSKeywordElement;
import com.ibm.designer.domino.lscript.model.impl.LSModule;
import com.ibm.designer.domino.lscript.model.impl.LSProc;
import com.ibm.designer.domino.lscript.model.impl.LSProperty;
import com.ibm.designer.domino.lscript.model.impl.LSSub;
import com.ibm.designer.domino.lscript.model.impl.LSType;
import com.ibm.designer.domino.lscript.model.impl.LSVar;
import com.ibm.designer.domino.lscript.parser.LSQuickParser;
import com.ibm.designer.prj.resources.commons.DesignerProjectException;
import com.ibm.designer.prj.resources.commons.IDesignElement;
import com.ibm.designer.prj.resources.commons.IDesignElementFilter;
import com.ibm.workplace.notes.ipc.xml.util.XMLElement;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ISaveContext;
import org.eclipse.core.resources.ISaveParticipant;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.QualifiedName;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.ITypedRegion;
import org.eclipse.ui.IEditorPart;

/**
 * This class keeps the classes representing the LS model.
 * <p>
 * There is only one <code>LSModelManager</code> for a project.
 */
public class LSModelManager {
	private final static QualifiedName LS_MODEL_MANAGER_KEY = new QualifiedName(
			"lsee", "model.manager");
	private final static QualifiedName LS_MODULE_KEY = new QualifiedName(
			"lsee", "ls.module");

	private static HashMap<String, ILSElement> keywordElements = null;
	private static HashMap<String, ILSElement> statementElements;

	private static HashMap<String, ILSElement> backEndClassElements = null;

	private IDominoDesignerProject dominoDesignerProject;
	private LSDependencyTree dependencyTree;

	/**
	 * List of metamodel categories that can contain LS code.
	 */
	public static final String[] LS_SCRIPTABLE_METAMODEL_CATEGORIES = {
			"metamodel.scriptlibraries", "metamodel.aboutdocument",
			"metamodel.sharedactions", "metamodel.agents",
			"metamodel.databasescript", "metamodel.fields",
			"metamodel.folders", "metamodel.forms",
			"metamodel.pages", "metamodel.subforms",
			"metamodel.usingdocument", "metamodel.views",
			"metamodel.webserviceproviders",
			"metamodel.webserviceconsumers" };
	/**
	 * List of metamodel categories that can be edited by the LSEE. It doesn't
	 * includes forms, views, database, etc .. they are edited in their original
	 * editor.
	 */
	public static final String[] LSEE_EDITABLE_METAMODEL_CATEGORIES = {
			"metamodel.agents", "metamodel.databasescript",
			"metamodel.scriptlibraries" };

	/**
	 * Constructs a <code>LSModelManager</code>.
	 * <p>
	 * Private constructor = class only instantiates itself through <code>getInstance(IDominoDesignerProject)</code>
	 */
	private LSModelManager(IDominoDesignerProject project) {
		this.dominoDesignerProject = project;
		this.dependencyTree = new LSDependencyTree(project);
	}

	/**
	 * Returns the <code>LSModelManager</code> for the given project.
	 * Instantiate the <code>LSModelManager</code> if it doesn't exist.
	 *
	 * @param project the project whose <code>LSModelManager</code> is being requested
	 *
	 * @return the <code>LSModelManager</code> or <code>null</code> if it could not be retrieved.
	 */
	public static LSModelManager getInstance(IDominoDesignerProject project) {
		// One manager per project, kept as a session property of the IProject, so it lives for the
		// workspace session and is not persisted. Eclipse throws CoreException when the project
		// does not exist or is not open; then null is returned and nothing is cached.
		try {
			LSModelManager manager = (LSModelManager) project.getProject()
					.getSessionProperty(LS_MODEL_MANAGER_KEY);
			if (manager == null) {
				manager = new LSModelManager(project);
				project.getProject().setSessionProperty(LS_MODEL_MANAGER_KEY,
						manager);
			}
			return manager;
		} catch (CoreException e) {
			if (DesignerLoggerAdapter.LS_EDITOR_LOG.isErrorEnabled()) {
				DesignerLoggerAdapter.LS_EDITOR_LOG.errorp(
						LSModelManager.class, "getInstance", e, // NLS
						"Error thrown when calling getInstance.",
						new Object[] {});
			}
		}
		return null;
	}

	/**
	 * Returns all the ILSModule of the project accepted by the given filter.
	 *
	 * @param filter the filter applied to the design elements
	 *
	 * @return the ILSModule accepted by the filter, sorted by name.
	 */
	public List<ILSElement> getLSModules(IDesignElementFilter filter)
			throws DesignerProjectException {
		// Script libraries are collected before web service consumers. The sort compares
		// lowercased names and Collections.sort is stable, so names that match ignoring case keep
		// that order.
		List<ILSElement> result = new ArrayList<ILSElement>();

		IDesignElement[] designElements = dominoDesignerProject
				.getDesignElements("metamodel.scriptlibraries", null,
						true, filter);
		if (designElements != null && designElements.length > 0) {
			for (IDesignElement designElement : designElements) {
				ILSModule module = LSModelManager.getLSModule(designElement,
						true);
				if (module != null) {
					result.add(module);
				}
			}
		}

		IDesignElement[] consumers = dominoDesignerProject.getDesignElements(
				"metamodel.webserviceconsumers", null, true, filter);
		if (consumers != null && consumers.length > 0) {
			for (IDesignElement consumer : consumers) {
				ILSModule module = LSModelManager.getLSModule(consumer, true);
				if (module != null) {
					result.add(module);
				}
			}
		}

		// Sort the list before returning it
		Collections.sort(result, new Comparator<ILSElement>() {

			public int compare(ILSElement o1, ILSElement o2) {
				return StringUtil.compareTo(o1.getName().toLowerCase(), o2
						.getName().toLowerCase());

			}
		});

		return result;
	}

	/**
	 * Returns all the ILSModule that start with the given string. If the given string is empty all the modules will be retrieve.
	 *
	 * @param name The first characters to search
	 *
	 * @return the matching modules.
	 */
	public List<ILSElement> getLSModulesStartingWith(final String name)
			throws DesignerProjectException {
		assert name != null;
		IDesignElementFilter filter = new IDesignElementFilter() {
			public SortOrder getSortOrder() {
				return SortOrder.ASCENDING;
			}

			// The prefix test applies only to lss and javalib elements. Web service consumers and
			// providers are accepted whatever the prefix, and everything else is rejected. An
			// empty name matches every library, because every string starts with "".
			public boolean accept(IDesignElement element) {
				if ("lss".equalsIgnoreCase(element.getFile()
						.getFileExtension())
						|| "javalib".equalsIgnoreCase(element.getFile()
								.getFileExtension())) {
					return element.getName().toLowerCase().startsWith(
							name.toLowerCase());
				}
				NotesDesignElement desElement = DominoResourcesPlugin
						.getNotesDesignElement(element);
				if (desElement instanceof NotesWSConsumer
						|| desElement instanceof NotesWSProvider) {
					return true;
				}
				return false;
			}
		};
		return getLSModules(filter);

	}

	/**
	 * Returns the ILSModule representing the global script library with the given name if it exists, otherwise
	 * return null.
	 *
	 * @param designElementName the name of the library
	 *
	 * @return the ILSModule representing the global library.
	 */
	public ILSModule getLSModule(final String designElementName)
			throws DesignerProjectException {
		assert designElementName != null;
		IDesignElementFilter filter = new IDesignElementFilter() {
			public SortOrder getSortOrder() {
				return SortOrder.ASCENDING;
			}

			// Only lss libraries whose name matches exactly, ignoring case, are accepted, so a
			// consumer of the same name is never returned.
			public boolean accept(IDesignElement element) {
				if ("lss".equalsIgnoreCase(element.getFile().getFileExtension())) {
					return designElementName.equalsIgnoreCase(element.getName());
				}
				return false;
			}
		};

		List<ILSElement> modules = getLSModules(filter);
		for (ILSElement module : modules) {
			if (module instanceof ILSModule)
				return (ILSModule) module;
		}
		return null;
	}

	/**
	 * Returns the ILSModule for the given design element. The module is
	 * cached in a session property of the element's resource.
	 *
	 * @param designElement the design element representing the library
	 *
	 * @return the ILSModule for the given design element, or null if it could
	 *         not be retrieved.
	 */
	public ILSModule getLSModule(IDesignElement designElement) {
		return LSModelManager.getLSModule(designElement, true);
	}

	public List<ILSModule> getLSModuleDependencies( ILSModule lsmodule ) throws CoreException {
		List<NotesDesignElement> abstractLsModuleDependencies =  getDependencies( lsmodule.getDesignElement() );
		List<ILSModule> dependencies = new ArrayList<ILSModule>();
		// A dependency whose module cannot be obtained is added as null, so the list keeps one
		// entry per dependency.
		for (NotesDesignElement notesDesignElement : abstractLsModuleDependencies) {
			IDesignElement createDesignElement = DominoResourcesPlugin.getDesignElement(notesDesignElement);
			ILSModule module = getLSModule(createDesignElement);
			dependencies.add(module);
		}
		return dependencies;
	}

	/**
	 * Returns the ILSModule for the given design element, creating it and
	 * caching it in a session property of the element's resource if needed.
	 *
	 * @param designElement the designElement representing the library in the nsf
	 * @param silent not used
	 *
	 * @return the ILSModule for the given design element, or null if it could
	 *         not be retrieved.
	 */
	private static ILSModule getLSModule(IDesignElement designElement,
			boolean silent) {
		// Same caching scheme as getInstance, on the element's resource: the first call creates
		// the LSModule and later calls reuse it. The silent flag has no effect.
		try {
			ILSModule module = (ILSModule) designElement.getResource()
					.getSessionProperty(LS_MODULE_KEY);
			if (module == null) {
				module = new LSModule(designElement);
				designElement.getResource()
						.setSessionProperty(LS_MODULE_KEY, module);
			}
			return module;
		} catch (CoreException e) {
			if (DesignerLoggerAdapter.LS_EDITOR_LOG.isErrorEnabled()) {
				DesignerLoggerAdapter.LS_EDITOR_LOG.errorp(
						LSModelManager.class, "getLSModule", e, // NLS
						"Error thrown when calling getLSModule.",
						new Object[] {});
			}
		}
		return null;
	}

	/**
	 * Returns all the LS keywords.
	 *
	 * @return the keywords.
	 */
	public static Collection<ILSElement> getLSKeywords() {

		if (keywordElements == null) {
			keywordElements = new HashMap<String, ILSElement>();
			LSKeywordElement.fillKeywordMap(keywordElements);
		}
		return keywordElements.values();
	}

	/**
	 * Returns the information for the given keyword.
	 *
	 * @param name the name of the keyword which information is being requested
	 *
	 * @return the keyword information.
	 */
	public static ILSElement getLSKeywordTypeInfo(String name) {
		// Lookup order is keywords, then statements, then data types; a name present in more than
		// one is resolved by the earliest. The name must not be null, because it is lowercased
		// first.
		if (keywordElements == null) {
			keywordElements = new HashMap<String, ILSElement>();
			LSKeywordElement.fillKeywordMap(keywordElements);
		}
		name = name.toLowerCase();
		ILSElement info = keywordElements.get(name);

		if (info == null) {
			if (statementElements == null) {
				statementElements = new HashMap<String, ILSElement>();
				LSKeywordElement.fillStatementMap(statementElements);
			}
			info = statementElements.get(name);
		}

		if (info == null) {
			info = getLSDataTypeInfo(name);
		}

		return info;
	}

	/**
	 * Returns the information for the given datatype.
	 *
	 * @param name the name of the keyword which information is being requested
	 *
	 * @return the keyword information.
	 */
	public static ILSElement getLSDataTypeInfo(String name) {
		name = name.toLowerCase();
		for (ILSElement dataType : LSKeywordElement.DATA_TYPES) {
			if (dataType.getName().equalsIgnoreCase(name)) {
				return dataType;
			}
		}
		return null;
	}

	////////////////////////////////////////////////////////////////////////
	//// Dependencies methods
	/**
	 * Returns the direct dependencies of the given moodule.
	 *
	 * @param entry The entry for which we are asking the dependencies
	 *
	 * @return the collection of entries that are direct dependencies of the given entry
	 */
	public List<NotesDesignElement> getDependencies( NotesDesignElement entry ) {
		return dependencyTree.getDependencies(entry);
	}

	/**
	 * Returns the design elements who has a direct or indirect dependency with the given entry.
	 *
	 * @param entry The entry for which we are asking for the related entries
	 *
	 * @return The entries that depdends or are related to the given entry.
	 */
	public Set<NotesDesignElement> getDesignElementThatDependOf( NotesDesignElement entry ) {
		Set<NotesDesignElement> visited = new HashSet<NotesDesignElement>();
		Set<NotesDesignElement> dependencies = new HashSet<NotesDesignElement>();
		visit(entry, visited, dependencies);

		return dependencies;
	}

	/**
	 * Depth-first walk over reverse dependencies. The visited set makes cycles terminate. The
	 * start entry can still appear in the result when it is reached again through a cycle: if A is
	 * used by B and B by A, asking for A gives {B, A}.
	 */
	private void visit(NotesDesignElement entry, Set<NotesDesignElement> visited, Set<NotesDesignElement> dependencies) {
		if (visited.contains(entry)) {
			return;
		}
		visited.add(entry);
		List<NotesDesignElement> libs = dependencyTree.getDesignElementThatDependOf(entry);
		for (NotesDesignElement lib : libs) {
			dependencies.add(lib);
			visit(lib, visited, dependencies);
		}
	}

	/**
	 * Updates the dependencies of the given entry with the given collection of dependencies
	 *
	 * @param newdependencies the collection of module names the given entry depends on
	 */
	public void updateDependencies(NotesDesignElement entry,
			Collection<String> newdependencies) {
		dependencyTree.updateDependencies(entry, newdependencies);
	}

	/**
	 * Returns a list containing the circular dependencies encountered if the given dependencies will be added for
	 * the given module.
	 *
	 * @param newdependencies the collection of module names the given entry depends on
	 *
	 * @return the errors that arise from adding the given dependencies.
	 */
	public List<LSScriptError> checkCircularDependencies(
			NotesDesignElement entry, Collection<String> newdependencies) {
		return dependencyTree.checkCircularDependencies(entry, newdependencies);
	}
	// End Dependencies Methods

	public static boolean isLSScriptable(NotesDesignElement de) {
		if (de == null)
			return false;
		String metamodelID = de.getMetaModelID();
		if ("metamodel.scriptlibraries".equals(metamodelID)) {
			String designTimePath = de.getDesignTimeFilePath();
			if (StringUtil.isNotEmpty(designTimePath)
					&& designTimePath.toLowerCase().endsWith("lss")) {
				return true;
			}
			return false;
		}
		if ("metamodel.agents".equals(metamodelID)) {
			String designTimePath = de.getDesignTimeFilePath();
			if (StringUtil.isNotEmpty(designTimePath)
					&& designTimePath.toLowerCase().endsWith("lsa")) {
				return true;
			}
			return false;
		}
		if ("metamodel.databasescript".equals(metamodelID)) {
			String designTimePath = de.getDesignTimeFilePath();
			if (StringUtil.isNotEmpty(designTimePath)
					&& designTimePath.toLowerCase().endsWith("lsdb")) {
				return true;
			}
			return false;
		}
		if ("metamodel.webserviceproviders".equals(metamodelID)) {
			String designTimePath = de.getDesignTimeFilePath();
			if (StringUtil.isNotEmpty(designTimePath)
					&& designTimePath.toLowerCase().endsWith("lws")) {
				return true;
			}
			return false;
		}
		if ("metamodel.webserviceconsumers".equals(metamodelID)) {
			String designTimePath = de.getDesignTimeFilePath();
			if (StringUtil.isNotEmpty(designTimePath)
					&& designTimePath.toLowerCase().endsWith("lswsc")) {
				return true;
			}
			return false;
		}
		for (String category : LS_SCRIPTABLE_METAMODEL_CATEGORIES) {
			if (metamodelID != null && metamodelID.equals(category)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns true if the designElement can be edited by the LSEE, false otherwise.
	 * @param designElement the element to verify
	 * @return true if the designElement can be edited by the LSEE, false otherwise
	 */
	public static boolean isEditableByLSEditor(NotesDesignElement designElement) {
		// Both tests must pass, so an agent whose path does not end in "lsa" is not editable here
		// even though agents are listed as editable.
		if (designElement != null && isLSScriptable(designElement)) {
			String metamodelID = designElement.getMetaModelID();
			for (String category : LSEE_EDITABLE_METAMODEL_CATEGORIES) {
				if (metamodelID != null && metamodelID.equals(category)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Holds a matched character and its offset; getScopeName moves docOffset back by one for
	 * dot-dot notation.
	 */
	private static class charPosition {
		char c;
		int docOffset;

		public charPosition(int docOffset, char ch) {
			this.docOffset = docOffset;
			this.c = ch;
		}
	}

	/**
	 * Builds the scope for the identifier at offset, then resolves the text left of a dot as
	 * containerScope by calling itself. Each call starts left of one more dot, so "a.b.c" gives
	 * the chain c, then b, then a, and the recursion ends when no dot is found.
	 */
	public static SymbolScope getScopeName(ILSApiSession session,
			ScriptObjectNode textManager, int offset, boolean containerOnly) {
		SymbolScope scope = new SymbolScope(session);
		try {
			scope.setContext(textManager, offset, containerOnly);
			if (scope.isMeNotation()) {
				return scope;
			}

			IDocument document = textManager.getDocument();

			charPosition docOffset;

			docOffset = getCharPos(document, scope.getReplaceOffset(), '.');
			if (docOffset != null) {
				// For "..", step back onto the first dot and flag dot-dot notation, so the
				// container is read from the text before both dots.
				if (docOffset.docOffset > 0
						&& document.getChar(docOffset.docOffset - 1) == '.') {
					// we went too far. Backup by 1.
					docOffset.docOffset--;
					scope.setDotDotNotation(true);
				}
				scope.containerScope = getScopeName(session, textManager,
						docOffset.docOffset - 1, false);
				String containerName = scope.containerScope == null ? null
						: scope.containerScope.identifier;
				// An empty container name, or one that is a keyword, statement or data type, means
				// the dot has no real container (for example ".Field" with nothing before the
				// dot).
				if (StringUtil.isEmpty(containerName)
						|| getLSKeywordTypeInfo(containerName) != null) {
					// then we don't really have a container
					if (document.getChar(docOffset.docOffset - 1) == '.') {
						// Then we'd better pull the dot notation off again.
						scope.setDotDotNotation(false);
					} else {
						// see if we're in a with block.
						LSQuickParser qparser = new LSQuickParser(document);
						// The With lookup starts from the original offset, not from the dot.
						scope.containerScope = getWithIdentifierScope(session,
								textManager, document, qparser, offset);
						// An empty scope keeps containerScope non-null whenever a dot was found,
						// even if no enclosing With exists.
						if (scope.containerScope == null) {
							scope.containerScope = new SymbolScope();
						}
					}
				}
				// The container inherits the dot-dot flag so the lookup at the container level
				// knows how the member was written.
				if (scope.containerScope != null) {
					scope.containerScope.setDotDotNotation(scope
							.isDotDotNotation());
				}

			}
		} catch (Throwable t) {
			scope = null;
		}

		return scope;
	}

	/**
	 * Scans lines upward from the line of offset, so the nearest enclosing With wins. A new object
	 * declaration, an end of object, or an "end with" line above the cursor stops the scan with
	 * null, because no open With can apply past those. It calls getScopeName again for the
	 * identifier after "with".
	 */
	private static SymbolScope getWithIdentifierScope(ILSApiSession session,
			ScriptObjectNode textManager, IDocument document,
			LSQuickParser parser, int offset) throws BadLocationException {
		if (offset < 0) {
			return null;
		}
		String withStr = "with";
		int line = document.getLineOfOffset(offset);
		IRegion info;
		while (line >= 0) {
			info = document.getLineInformation(line);
			if (parser.isDeclareNewObjectLine(null, info.getOffset()) != null) {
				return null;
			}
			if (parser.isEndObjectStatement(session, info.getOffset())) {
				return null;
			}
			if (parser.isEndStatement(session, info.getOffset(), "end with")) {
				return null;
			}
			ITypedRegion region = parser.isDeclareNewBlockLine(session, info
					.getOffset());
			// TOKEN_WITH is the "with" keyword (first word of the block line)
			if (region != null && parser.getToken(region.getType()) == LSQuickParser.TOKEN_WITH) {
				String s = document.get(info.getOffset(), info.getLength())
						.toLowerCase();
				// The search runs on lowercased text, so "WITH" and "With" match too.
				int pos = s.indexOf(withStr);
				if (pos < 0) {
					// must actually have a variable name on that line.
					return null;
				}
				// Skips the whitespace after "with" but never moves past the end of the block
				// region. A line at offset 100 reading "With doc" gives pos 0 and identOffset 104;
				// the space is skipped, which leaves 105 at 'd'.
				int identOffset = info.getOffset() + pos + withStr.length();
				while (identOffset < (region.getOffset() + region
						.getLength())) {
					char ch = document.getChar(identOffset);
					if (Character.isWhitespace(ch)) {
						identOffset++;
					} else {
						break;
					}
				}
				return getScopeName(session, textManager, identOffset, true);
			}
			line--;
		}
		return null;
	}

	/**
	 * Walks backwards from offset looking for ch, allowing identifier characters and at most one
	 * whitespace character on the way. It returns null on a second whitespace, on any other
	 * character, or on reaching offset 0. For "a.bc" with offset 3 it passes 'c' and 'b' and
	 * returns the dot at 1; for "a . b" with offset 4 it crosses one space and returns the dot at
	 * 2.
	 */
	private static charPosition getCharPos(IDocument document, int offset,
			char ch) throws BadLocationException {
		// A cursor placed just past the last character is moved onto that character so getChar
		// stays inside the document.
		if (offset >= document.getLength()) {
			offset--;
		}
		boolean crossedSpace = false;

		// The character at offset 0 is never examined, so a dot at the very start of the document
		// is not found.
		while (offset > 0) {
			char gch = document.getChar(offset);
			if (gch == ch) {
				return new charPosition(offset, ch);
			} else if (Character.isWhitespace(gch)) {
				// crossedSpace is never reset, so any two whitespace characters in the scan end
				// it, whether or not they are adjacent.
				if (crossedSpace) {
					// second whitespace char encountered
					return null;
				}
				crossedSpace = true;
			} else if (TextManagerUtils.isLSIdentifierPart(gch) == false) {
				// encountered a character we don't understand!
				return null;
			}
			offset--;
		}

		return null;
	}

	/**
	 * Creates the <code>ILSElement</code> from the XML symbol element.
	 *
	 * @param xmlSymbol an XML symbol element
	 *
	 * @return a <code>ILSElement</code> created from the given XML element, or null if it is not a known symbol.
	 */
	public static ILSElement createLSElement(XMLElement xmlSymbol) {
		// The node must be named "symbol", ignoring case. The "type" attribute picks the element
		// class, and a missing or unknown type gives null.
		AbstractLSElement newEntry = null;

		if (xmlSymbol == null)
			return null;
		String expectedNodeName = "symbol"; // NLS
		if (!expectedNodeName.equalsIgnoreCase(xmlSymbol.getName())) {
			return null;
		}
		HashMap mapAttribute = xmlSymbol.getAttrMap();
		String type = (String) mapAttribute.get("type");
		if (type == null) {
			return null;
		}
		if ("proc".equalsIgnoreCase(type)) {
			newEntry = new LSProc(xmlSymbol, mapAttribute);
		} else if ("var".equalsIgnoreCase(type)) {
			newEntry = new LSVar(xmlSymbol, mapAttribute);
		} else if ("class".equalsIgnoreCase(type)) {
			newEntry = new LSClass(xmlSymbol, mapAttribute);
		} else if ("type".equalsIgnoreCase(type)) {
			newEntry = new LSType(xmlSymbol, mapAttribute);
		} else if ("function".equalsIgnoreCase(type)) {
			newEntry = new LSFunction(xmlSymbol, mapAttribute);
		} else if ("sub".equalsIgnoreCase(type)) {
			newEntry = new LSSub(xmlSymbol, mapAttribute);
		} else if ("property".equalsIgnoreCase(type)) {
			newEntry = new LSProperty(xmlSymbol, mapAttribute);
		} else if ("lsKeyword".equalsIgnoreCase(type)) {
			newEntry = new LSKeywordElement(xmlSymbol, mapAttribute);
		}

		if (newEntry == null) {
			return null;
		}
		// "Arg" children add arguments in document order and "scope" children set the scope; other
		// children are ignored.
		Iterator iterDocumentedElements = xmlSymbol.getChildren();
		while (iterDocumentedElements.hasNext()) {
			XMLElement xmlChildElement = (XMLElement) iterDocumentedElements
					.next();

			String child = "Arg";//NLS //$NON-NLS-1$
			if (child.equalsIgnoreCase(xmlChildElement.getName())) {
				HashMap mapChildAttribute = xmlChildElement.getAttrMap();
				String argName = (String) mapChildAttribute.get("ArgName");//NLS //$NON-NLS-1$
				String argType = (String) mapChildAttribute.get("ArgType");//NLS //$NON-NLS-1$
				boolean optional = false;
				String optionalVal = (String) mapChildAttribute.get("Optional");//NLS //$NON-NLS-1$
				if (optionalVal != null) {
					// The Boolean constructor gives true only for "true", ignoring case; any other
					// value leaves the argument required.
					optional = new Boolean(optionalVal).booleanValue();
				}
				newEntry.addArgument(argName, argType, optional);
			} else {
				child = "scope";//NLS //$NON-NLS-1$
				if (child.equalsIgnoreCase(xmlChildElement.getName())) {
					HashMap mapChildAttribute = xmlChildElement.getAttrMap();
					String scopeClass = (String) mapChildAttribute.get("class");//NLS //$NON-NLS-1$
					String scopeProc = (String) mapChildAttribute.get("proc");//NLS //$NON-NLS-1$
					newEntry.setScope(scopeClass, scopeProc);
				}
			}
		}
		return newEntry;
	}

	/**
	 * Returns the <code>ILSElement</code> found at the given offset, looking first
	 * at the symbol scope of the document and then at the keywords.
	 *
	 * @param doc the document
	 * @param offset the offset of the text
	 * @param length the length of the text

	 * @return a <code>ILSElement</code> the element found
	 */
	public static ILSElement findLSElementFromOffset(ILSApiSession session,
			IDocument doc, int offset, int length) throws BadLocationException,
			IPCException {
		ILSElement find = null;
		// The text is read before anything else, so an offset or length outside the document
		// throws BadLocationException.
		String containerName = doc.get(offset, length);

		// Scope lookup needs the script object node, so other documents go straight to the keyword
		// lookup.
		if (doc instanceof ScriptObjectDocument) {
					ScriptObjectNode textManager = ((ScriptObjectDocument) doc)
							.getScriptObjectNode();
					SymbolScope scopeName = getScopeName(session, textManager,
							offset, true);
					if (scopeName != null) {
						find = scopeName.getSymbolInfo(true);
					}
		}

		if (find == null) {
			// then try keywords
			find = LSModelManager.getLSKeywordTypeInfo(containerName);
		}
		return find;
	}

	/**
	 * Returns the Domino backend classes, loading them on first call.
	 *
	 * @param session the session used to query classes not known by the collector
	 * @return the backend class elements
	 */
	public static Collection<ILSElement> getDominoClasses(ILSApiSession session) {
		// The map is static and built only on the first call, shared by all projects. Later calls
		// ignore the session. A class that neither the collector nor the session can supply is
		// left out and is not retried.
		if (backEndClassElements == null) {
			backEndClassElements = new HashMap<String, ILSElement>();
			Object[] backendClasseslist = ReferenceLibrariesTreeContentProvider
					.getObjects("Domino: Classes");
			for (Object backend : backendClasseslist) {
				if (backend instanceof LSScriptTypeWrapper) {
					LSScriptTypeWrapper classWrapper = (LSScriptTypeWrapper) backend;
					ILSElement classElement = BackendClassesCollector
							.getInstance().getBackendClassElement(
									classWrapper.getName());
					if (classElement == null) {
						try {
							SymbolScope scope = new SymbolScope(session);
							scope.classOrTypeName = classWrapper.getName();
							scope.methodName = "";
							scope.isDataType = true;
							classElement = session
									.getSymbolInfo(
											scope,
											4,
											scope.classOrTypeName);
						} catch (IPCException e) {
							if (DesignerLoggerAdapter.LS_EDITOR_LOG
									.isErrorEnabled()) {
								DesignerLoggerAdapter.LS_EDITOR_LOG.errorp(
										LSModelManager.class,
										"getDominoClasses", e, // NLS
										"Error thrown when calling getDominoClasses.",
										new Object[] {});
							}
						}

					}
					// Display the class name in its auto-cased form
					if (classElement instanceof AbstractLSElement) {
						((AbstractLSElement) classElement)
								.setOverrideName(LSAutoCaseStrategy
										.autoCase(classElement
												.getName(false)));
					}
					// Entries are keyed by lowercased name; if two classes share a name ignoring
					// case, the later one replaces the earlier.
					if (classElement != null) {
						backEndClassElements.put(classElement
								.getName(false).toLowerCase(), classElement);
					}
				}
			}
		}
		return backEndClassElements.values();
	}

	/**
	 * Returns the backend class element with the given name.
	 *
	 * @param containerName the class name
	 * @return the backend class element, or null if not found
	 */
	public static ILSElement getBackEndClassElement(ILSApiSession session,
			String containerName) {
		if (StringUtil.isEmpty(containerName)) {
			return null;
		}
		// test that backEnd class exist
		if (backEndClassElements == null && session == null) {
			return null;
		} else {
			getDominoClasses(session);
		}
		// Keys are stored lowercased, so lookup by class name ignores case.
		return backEndClassElements.get(containerName.toLowerCase());
	}

	/**
	 * Ask the model manager to handle the given editor for synchronization
	 * @param part
	 */
	public void connectEditor(IEditorPart part) {
		IDesignElement designElement = part
				.getAdapter(IDesignElement.class);
		if (designElement != null) {
			ILSModule module = getLSModule(designElement);
			module.connectEditor(part);
		}
	}

	/**
	 * Disconnect the given editor for synchronization
	 * @param part
	 */
	public void disconnectEditor(IEditorPart part) {
		IDesignElement designElement = part
				.getAdapter(IDesignElement.class);
		if (designElement != null) {
			ILSModule module = getLSModule(designElement);
			module.disconnectEditor();
		}
	}

	private static IDominoDesignerProject getDominoDesignerProject(IProject project) {
		IDominoDesignerProject dominoProject = null;
		try {
			dominoProject = DominoResourcesPlugin
					.getDominoDesignerProject(project);
		} catch (NsfException e) {
			if (DesignerLoggerAdapter.LS_EDITOR_LOG.isErrorEnabled()) {
				DesignerLoggerAdapter.LS_EDITOR_LOG
						.errorp(
								ScriptEditorPlugin.class,
								"getDominoDesignerProject", e, // NLS
								ResourceHandler
										.getString("LSModelManager.UnabletogetDominoDesignerProject"),
								new Object[] {});
			}
		}
		return dominoProject;
	}

	/**
	 * This method is responsible to construct and return an instance of ISaveParticipant.
	 * @return the save participant for the project
	 */
	public static ISaveParticipant getSaveParticipant() {
		// A new participant is returned on each call; all state lives in the per-project managers
		// it looks up.
		return new ISaveParticipant() {
			public void doneSaving(ISaveContext context) {
			}

			public void prepareToSave(ISaveContext context) throws CoreException {
			}

			public void rollback(ISaveContext context) {
			}

			public void saving(ISaveContext context) throws CoreException {
				// Only project saves and snapshots with a project are handled, so a full workspace
				// save, which has no project, is skipped.
				if ((context.getKind() == ISaveContext.PROJECT_SAVE
						|| context.getKind() == ISaveContext.SNAPSHOT)
						&& context.getProject() != null) {
					IDominoDesignerProject theProject = LSModelManager
							.getDominoDesignerProject(context.getProject());
					if (theProject != null ) {
						// getInstance creates a manager if the project has none yet, so saving can
						// instantiate one.
						LSModelManager manager = LSModelManager.getInstance(theProject);
						if (manager != null) {
						  manager.save(context);
						}
					}
				}
			}
		};
	}

	private void save(ISaveContext context) {
		if (dependencyTree != null) {
			dependencyTree.saveState(context);
		}
	}

	public boolean needsFullBuild() {
		if (dependencyTree != null) {
			return dependencyTree.needsFullBuild();
		}
		return false;
	}

	public void designElementDeleted(NotesDesignElement de) {
		if (dependencyTree != null) {
			dependencyTree.designElementDeleted(de);
		}
	}

	public LSDependencyTree getDependencyTree() {
		return dependencyTree;
	}
}
