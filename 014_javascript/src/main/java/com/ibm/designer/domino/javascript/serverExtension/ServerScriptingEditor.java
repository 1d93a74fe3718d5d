/*
 * Embeds a JavaScript source editor in a scripting pane and keeps a scripting unit's text in step
 * with the editor document. It also fills content assist and a set of side panels (outline,
 * library reference browser, schema tree) from the script data's published objects, prototypes and
 * the runtime registry. createEditorControl builds the control and calls initEditor, which
 * resolves a document provider, creates the editor part and wires its listeners once. init(unit,
 * data) must follow for each script: it binds _unit and _data, builds a fresh help callback for
 * content assist, refreshes the selectors and reloads the reference combo from getJSElements.
 * Reference and scriptlet insertions go to lastCaretPosition, which the editor records when it
 * loses focus; dispose drops listeners and nulls most fields, so an instance is not reusable
 * afterwards.
 */
package com.ibm.designer.domino.javascript.serverExtension;

import com.ibm.commons.script.IHostWorkbenchPartProvider;
import com.ibm.commons.script.ScriptingEditorControl;
import com.ibm.commons.script.internal.ScriptingUnitEditorInput;
import com.ibm.commons.swt.SWTLayoutUtils;
import com.ibm.commons.swt.data.layouts.PropLayout;
import com.ibm.commons.util.QuickSort;
import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.javascript.ResourceHandler;
import com.ibm.designer.domino.javascript.clientExtension.CompoundHelpCallback;
import com.ibm.designer.domino.preferences.DominoPreferenceManager;
import com.ibm.designer.domino.preferences.IDominoPreferenceEventConstants;
import com.ibm.designer.domino.scripting.IScriptContent;
import com.ibm.designer.domino.scripting.IScriptingEditorPart;
import com.ibm.designer.domino.scripting.LWPDScriptingPlugin;
import com.ibm.designer.domino.scripting.api.IScriptData;
import com.ibm.designer.domino.scripting.internal.ScriptingFocusListener;
import com.ibm.designer.domino.scripting.model.IScriptingUnit;
import com.ibm.designer.domino.scripting.scriplets.ScriptletFactory;
import com.ibm.designer.domino.scripting.scriplets.ui.ScriptletComposite;
import com.ibm.designer.domino.scripting.swt.script.GridAdapter;
import com.ibm.designer.domino.scripting.swt.script.IScriptingPaneUIController;
import com.ibm.designer.domino.scripting.swt.script.IScriptingSelector;
import com.ibm.designer.domino.scripting.ui.ScriptingSchemaTree;
import com.ibm.designer.runtime.DesignerRuntime;
import com.ibm.etools.xve.editpart.NodeWrapper;
import com.ibm.etools.xve.viewer.XMLNodeEditPart;
import com.ibm.jscript.JSContext;
import com.ibm.jscript.JavaScriptSourceInfo;
import com.ibm.jscript.editor.ScriptEditorPrefManager;
import com.ibm.jscript.editor.internal.IJSSourceInfoChangedListener;
import com.ibm.jscript.editor.internal.IJavaScriptSourceInfoManager;
import com.ibm.jscript.types.Descriptor;
import com.ibm.jscript.types.FBSDefaultObject;
import com.ibm.jscript.types.FBSObject;
import com.ibm.jscript.types.FBSType;
import com.ibm.jscript.types.Registry;
import com.ibm.server.jscript.editor.JScriptEditorLogger;
import com.ibm.server.jscript.editor.internal.JSServerContentOutlinePage;
import com.ibm.server.jscript.editor.internal.JsServerEditorPart;
import com.ibm.server.jscript.editor.internal.PackageContentsProvider;
import com.ibm.server.jscript.editor.internal.ReferenceProvider;
import com.ibm.server.jscript.editor.internal.model.FBAtLibraryModel;
import com.ibm.server.jscript.editor.internal.model.FBClassMemberModel;
import com.ibm.server.jscript.editor.internal.model.FBLibraryModel;
import com.ibm.server.jscript.editor.internal.model.FBPrototypesModel;
import com.ibm.server.jscript.editor.internal.model.IJSElementModel;
import com.ibm.server.jscript.editor.internal.model.ILibrariesRefModel;
import com.ibm.server.jscript.editor.internal.model.JSLibImportModel;
import com.ibm.xsp.library.StandardRegistryMaintainer;
import com.ibm.xsp.registry.FacesDefinition;
import com.ibm.xsp.registry.FacesRegistry;
import com.ibm.xsp.registry.FacesSharableRegistry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.ListenerList;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.jface.bindings.Trigger;
import org.eclipse.jface.bindings.TriggerSequence;
import org.eclipse.jface.bindings.keys.KeyStroke;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.DocumentEvent;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IDocumentListener;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.contentassist.ContentAssistant;
import org.eclipse.jface.text.contentassist.IContentAssistProcessor;
import org.eclipse.jface.text.contentassist.IContentAssistant;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.text.edits.InsertEdit;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.keys.IBindingService;
import org.eclipse.ui.part.EditorPart;
import org.eclipse.ui.part.IPageBookViewPage;
import org.eclipse.ui.part.IPageSite;
import org.eclipse.ui.part.PageBookView;
import org.eclipse.ui.texteditor.DocumentProviderRegistry;
import org.eclipse.ui.texteditor.IDocumentProvider;
import org.eclipse.ui.views.contentoutline.IContentOutlinePage;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Receives preference changes from two stores through propertyChange, and acts as the input of the
 * library combo, whose entries come from getJSElements.
 */
public class ServerScriptingEditor implements ILibrariesRefModel, IScriptingEditorPart, IPropertyChangeListener {
	/** Registered JSEditor part */

	private JsServerEditorPart editor = null;

	/**
	 * Script being edited; null before init, after the pane is disposed and after dispose, and
	 * each text listener checks it before writing back.
	 */
	private IScriptingUnit _unit;
	/**
	 * Supplies published objects, prototypes, library validity and the page-data flag; may be
	 * null, in which case only registry libraries and help-callback globals are offered.
	 */
	private IScriptData _data;
	/**
	 * Captured in createEditorControl and used only to post combo refreshes to the display thread.
	 */
	private Shell shell;
	/** The outline page */
	protected IContentOutlinePage outlinePage;

	/** Parent UI controller */
	private IScriptingPaneUIController uiController;

	/** Need to refresh help callback object */
	private boolean bNeedRefreshCallback = true;

	/** libraries combo viewer */
	private ComboViewer libComboViewer;

	/** package contents tree viewer */
	private TreeViewer packContentsTreeViewer;

	/** last offset of cursor */
	private int lastCaretPosition;

	/**
	 * Outline and reference selectors are recreated by updateSelectors only when the outline
	 * selector is missing or no longer valid.
	 */
	private IScriptingSelector outlineSelector;

	private IScriptingSelector referenceSelector;

	private IScriptingSelector scriptAssistSelector;

	/**
	 * The embedded editor control; init returns at once when it is null, which is the case before
	 * createEditorControl and after dispose.
	 */
	private ScriptingEditorControl _jsEditor;

	/** Layout data on the StyledText component */
	private GridData gd = null;

	private IEditorSite _editorSite = null;

	ContentAssistProcessor contentAssistProc = new ContentAssistProcessor();

	/**
	 * Built afresh in each init only when some published object is marked as having an XML
	 * document; otherwise null and no schema selector is added.
	 */
	private ScriptingSchemaTree _scriptSchemas = null;

	private IScriptingSelector schemaSelector;

	/**
	 * External modify listeners; they are fed synthesized events by _editorDocListener, not by the
	 * widget itself.
	 */
	private ListenerList _modListeners = new ListenerList();

	/**
	 * Set only when the UI controller is not an EditorPart and initEditor has to wrap the
	 * controller in its own editor input.
	 */
	private IEditorInput scriptingUnitEditorInput;

	/**
	 * Resolved by getDocumentProvider; dispose releases it only when it is a
	 * ScriptingUnitDocumentProvider, the kind this class creates itself.
	 */
	IDocumentProvider _docProvider = null;

	// Checkbox for showing advanced JavaScript
	Button showAdvanced;

	/**
	 * Copies the widget's full text into the unit on every widget modification; initEditor
	 * registers it on both the text widget and the control, so one keystroke can write the same
	 * text twice.
	 */
	private ModifyListener editorTextListener = new ModifyListener() {
		public void modifyText(ModifyEvent e) {
			if (_unit != null) {
				_unit.setScriptText(_jsEditor.getText());
			}
		}

	};

	/**
	 * Model for a single control of the page
	 *
	 */
	private class ControlElementModel implements IJSElementModel {
		private String id;
		private FacesDefinition def;

		/**
		 * Sole constructor
		 *
		 * @param id the control id
		 * @param def the control definition
		 */
		public ControlElementModel(String id, FacesDefinition def) {
			this.id = id;
			this.def = def;
		}

		/**
		 * Control ids are leaves, so the reference tree shows no expander for them.
		 */
		public boolean hasChildren(JSContext context) {
			return false;
		}

		@Override
		public String getName() {
			return id;
		}

		@Override
		public List<IJSElementModel> getMembers(JSContext context) {
			return Collections.emptyList();
		}

		@Override
		public String getLabel() {
			return id;
		}

		/**
		 * Returns the def
		 *
		 * @return the def
		 */
		public FacesDefinition getDefinintion() {
			// Read by refereceSelectionInsert to turn a double-clicked control id into a typed
			// declaration snippet.
			return this.def;
		}

	}

	/**
	 * Control Elements model
	 *
	 */
	private class ControlElementsModel implements IJSElementModel {

		@Override
		public String getLabel() {
			return ResourceHandler.getString("ServerScriptingEditor.ControlDeclarationSnippets"); //$NON-NLS-1$
		}

		/**
		 * Goes from the active workbench editor to its GraphicalViewer adapter, then to the
		 * focused edit part, its DOM node and that node's owner document, and scans the whole
		 * document for ids. Each missing link (no controller, editor, viewer or node) yields an
		 * empty list rather than an error. Note the editor used is whichever one is active in the
		 * workbench window.
		 */
		@Override
		public List<IJSElementModel> getMembers(JSContext context) {
			List<IJSElementModel> result = new ArrayList<IJSElementModel>();

			if (uiController == null) {
				return result;
			}

			IEditorPart editorPart = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor();

			if (editorPart == null) {
				return result;
			}

			GraphicalViewer viewer = editorPart.getAdapter(GraphicalViewer.class);
			if (viewer == null) {
				return result;
			}
			// The focus edit part only selects a node to reach the document; any focused element
			// gives the same set of ids.
			Node node = this.getNodeForEditPart(viewer.getFocusEditPart());

			if (node == null)
				return result;

			// By the DOM contract a Document node has no owner document, so if the focused model
			// is the document itself this is null and the scan returns an empty map.
			Document doc = node.getOwnerDocument();
			IDominoDesignerProject designerProject = editorPart.getAdapter(IDominoDesignerProject.class);
			// Falls back to the standard registry when the editor has no designer project or the
			// project has no registry, so tags from the standard library are still recognised.
			FacesSharableRegistry reg = designerProject == null ? null : designerProject.getFacesRegistry();
			if (reg == null) {
				reg = StandardRegistryMaintainer.getStandardRegistry();
			}
			Map<String, FacesDefinition> ids = this.getIdsAndDefinitions(doc, reg);
			if (ids == null) {
				return result;
			}
			// sort the list first
			final Set<String> idsKeys = ids.keySet();
			ArrayList<String> keyList = new ArrayList<String>();
			keyList.addAll(idsKeys);
			Collections.sort(keyList);
			//create a model for each key element
			for (String key : keyList) {
				FacesDefinition def = ids.get(key);
				result.add(new ControlElementModel(key, def));
			}
			return result;
		}

		/**
		 * Resloves XMLNode model of XMLNodeEditPart
		 * @param part 
		 * @return the xmlnode
		 */
		public Node getNodeForEditPart(EditPart part) {
			// An XMLNodeEditPart gives its node directly; any other part is resolved through its
			// model, and a null part gives null.
			Node node = null;
			if (part != null) {
				if (part instanceof XMLNodeEditPart) {
					node = ((XMLNodeEditPart) part).getNode();
				} else {
					node = this.getNodeForModel(part.getModel());
				}
			}
			return node;

		}

		/**
		 * Resolves the node from a node or a wrapped node model
		 * @param model 
		 * @return the xmlnode
		 */
		public Node getNodeForModel(Object model) {
			// Only a Node or a NodeWrapper model resolves; any other model type yields null, which
			// ends the lookup in getMembers.
			Node result = null;
			if (model instanceof Node) {
				result = (Node) model;
			} else if (model instanceof NodeWrapper) {
				result = ((NodeWrapper) model).getNode();
			}
			return result;
		}

		@Override
		public String getName() {
			return ResourceHandler.getString("ServerScriptingEditor.ControlDeclarationSnippets.1"); //$NON-NLS-1$
		}

		public boolean hasChildren(JSContext context) {
			return false;
		}

		/**
		 * Walks all element nodes below the given node and maps the ids of
		 * component nodes to their definitions
		 * @param node
		 * @param reg 
		 * @return map of id to definition
		 */

		public Map<String, FacesDefinition> getIdsAndDefinitions(Node node, FacesRegistry reg) {
			// Walks the tree breadth first, with the list used as a queue, and the start node is
			// examined as well. For each element the registry is asked in the order findDef,
			// findComposite, findComponent, findComplex and the first hit wins. Ids are map keys,
			// so for a duplicate id the node visited later overwrites the earlier one: an id "a"
			// at depth 1 and again at depth 2 ends up mapped to the depth-2 definition.
			Map<String, FacesDefinition> ids = new HashMap<String, FacesDefinition>();
			Node root = node;
			if (root == null) {
				return ids;
			}
			Node attr = null;
			String value = null;
			List<Node> idsToCheck = new ArrayList<Node>();
			idsToCheck.add(root);

			while (!idsToCheck.isEmpty()) {
				// Taking from the front while children are appended at the back gives
				// level-by-level order.
				Node tmp = idsToCheck.remove(0);
				// Add all the children
				Node child = tmp.getFirstChild();
				while (child != null) {
					// Only element children are queued; text, comment and other node kinds are
					// never looked up.
					if (Node.ELEMENT_NODE == child.getNodeType()) {
						idsToCheck.add(child);
					}
					child = child.getNextSibling();
				}
				FacesDefinition facesDefinition = null;
				// Without a registry no definition is found, so no id is recorded at all.
				if (reg != null) // Use the FacesRegistry to determine the InterfaceComponents
				{
					facesDefinition = reg.findDef(tmp.getNamespaceURI(), tmp.getLocalName());
					if (facesDefinition == null) {
						facesDefinition = reg.findComposite(tmp.getNamespaceURI(), tmp.getLocalName());
					}
					if (facesDefinition == null) {
						facesDefinition = reg.findComponent(tmp.getNamespaceURI(), tmp.getLocalName());
					}
					if (facesDefinition == null) {
						facesDefinition = reg.findComplex(tmp.getNamespaceURI(), tmp.getLocalName());
					}
				}
				// Look to see if we are a component or complex definition
				boolean isComponent = (facesDefinition == null ? false
						: isComponent(facesDefinition, facesDefinition.getNamespaceUri(), facesDefinition.getId()));
				// The definition's own namespace and id are passed as the values to match, so this
				// compares each with itself; in effect a node is recorded when it has a definition
				// and a non-empty id.
				if (isComponent) {
					if (tmp.getNodeType() == Node.ELEMENT_NODE) // sanity check
					{
						NamedNodeMap attributes = tmp.getAttributes();
						if (attributes != null) {
							// Looks for an attribute named exactly "id" without a namespace;
							// missing or empty values are skipped by the check below.
							attr = attributes.getNamedItem("id");
							if (attr != null) {
								value = attr.getNodeValue();
								if (StringUtil.isNotEmpty(value)) {
									ids.put(value, facesDefinition);
								}
							}
						}
					}

				}
			}
			return ids;
		}

		/**
		 * Checks that the definition has the given namespace and id
		 * @param def
		 * @param componentType
		 * @param componentFamily
		 * @return true if both match
		 */

		public boolean isComponent(FacesDefinition def, String componentType, String componentFamily) {
			// The second argument is matched against the definition's namespace URI and the third
			// against its id; a null definition always gives false.
			if (def != null && StringUtil.equals(componentType, def.getNamespaceUri())
					&& StringUtil.equals(def.getId(), componentFamily)) {
				return true;
			} else {
				return false;
			}
		}

	};

	/**
	 * Listener for when a document in the javascript source code editor is
	 * changed.
	 */
	private IDocumentListener _editorDocListener = new IDocumentListener() {
		public void documentAboutToBeChanged(DocumentEvent e) {
		}

		// Runs on every document change: the whole document text is copied into the unit, then
		// each registered listener gets a synthesized SWT.Modify event. While _unit is null
		// neither happens, so external listeners hear nothing before init or after disposal.
		public void documentChanged(DocumentEvent e) {
			if (_unit != null) {
				_unit.setScriptText(_jsEditor.getDocument().get());
				if (!_modListeners.isEmpty()) {
					Object[] lstnr = _modListeners.getListeners();
					for (int i = 0; i < lstnr.length; i++) {
						// ModifyEvent is built from an SWT Event, so the raw event is filled
						// first; widget and display are then set again on the typed event.
						Event event = new Event();
						event.display = _jsEditor.getDisplay();
						event.text = _jsEditor.getText();
						event.widget = _jsEditor;
						event.data = _jsEditor.getText();
						event.type = SWT.Modify;

						ModifyEvent modEvent = new ModifyEvent(event);
						modEvent.widget = _jsEditor;
						modEvent.display = _jsEditor.getDisplay();
						((ModifyListener) lstnr[i]).modifyText(modEvent);
					}
				}

			}
		}
	};

	/**
	 * Source of the global aliases and imported libraries shown in the reference browser; it also
	 * notifies jsSourceInfoChangedListener when its source info changes.
	 */
	private CompoundHelpCallback helpCallback = new CompoundHelpCallback();

	private IJSElementModel pageControlsModel = new ControlElementsModel();

	/**
	 * Top entry of the reference combo. For server scripts it lists the help callback's global
	 * aliases and then each published object carrying a jstype; for client scripts it lists a
	 * fixed set of six browser globals with no members.
	 */
	private IJSElementModel globalObjectsLibraryModel = new IJSElementModel() {
		@Override
		public String getName() {
			return ResourceHandler.getString("ScriptingEditor.str.scriptingEditor.global.objects.label"); //$NON-NLS-1$
		}

		@Override
		public List<IJSElementModel> getMembers(JSContext context) {
			final List<IJSElementModel> result = new ArrayList<IJSElementModel>();
			if (_unit == null) {
				return result;
			}

			if (_unit.isServerEvent()) { // Server Side Script

				// JAVA: Adding all javascript global objects.
				for (int i = 0; i < helpCallback.getGlobalCount(); i++) {
					// Aliases that are null or empty are skipped, so the list may be shorter than
					// getGlobalCount.
					final String alias = helpCallback.getGlobalAlias(i);
					if (alias == null || alias.equals("")) {
						continue;
					}
					result.add(new IJSElementModel() {
						@Override
						public String getName() {
							return alias;
						}

						@Override
						public List<IJSElementModel> getMembers(JSContext context) {
							return Collections.emptyList();
						}

						public boolean hasChildren(JSContext context) {
							return false;
						}

						@Override
						public String getLabel() {
							return this.getName();
						}
					});
				}

				if (_data == null) {
					return result;
				}

				// The published-object map is read without a null check; when it is empty only the
				// aliases gathered above are returned.
				Map publishedObjects = _data.getPublishedObjects();
				if (publishedObjects.size() == 0) {
					return result;
				}

				// Domino: Adding server global objects

				IScriptData.PublishedObject currentDocument = (IScriptData.PublishedObject) publishedObjects.get("this.data.current.document"); //$NON-NLS-1$

				// Only the first published object equal to the entry stored under
				// "this.data.current.document" is shown as "currentDocument". When that key is
				// absent the lookup gives null, equals(null) is false, and no entry is renamed.
				boolean currentDocumentFound = false;

				Iterator it = publishedObjects.values().iterator();
				while (it.hasNext()) {

					Object poObject = it.next();
					// The map is raw, so values that are not PublishedObject are skipped rather
					// than cast.
					if (!(poObject instanceof IScriptData.PublishedObject)) {
						continue;
					}

					final IScriptData.PublishedObject publishedObject = (IScriptData.PublishedObject) poObject;
					Object jstypeProperty = publishedObject.getProperty("jstype"); //$NON-NLS-1$
					// Objects without a jstype have no type to browse and are left out; init
					// applies the same test before adding them to the help callback.
					if (jstypeProperty == null) {
						continue;
					}

					String name = publishedObject.getName();
					if (!currentDocumentFound && publishedObject.equals(currentDocument)) {
						name = "currentDocument"; //$NON-NLS-1$ 
						currentDocumentFound = true;
					}

					// Final copies so the anonymous model below can capture the name and type.
					final String poName = name;
					final Object prop = jstypeProperty;
					IJSElementModel jsElement = new IJSElementModel() {
						@Override
						public String getName() {
							return poName;
						}

						@Override
						public List<IJSElementModel> getMembers(JSContext context) {
							// The jstype property is expected to hold an FBSType; members are read
							// from the designer runtime context, not from the context argument.
							final FBSType jstype = (FBSType) prop;

							Descriptor.Member[] mem = jstype.getMembers(DesignerRuntime.getJSContext());
							if (mem == null) {
								return new ArrayList<IJSElementModel>();
							}
							// Sorts in place by member type value, then instance members before
							// static ones, then by name. With two members of equal type, static
							// "a" and instance "b", "b" comes first.
							new QuickSort.ObjectArray(mem) {
								@Override
								public int compare(Object o1, Object o2) {
									Descriptor.Member m1 = (Descriptor.Member) o1;
									Descriptor.Member m2 = (Descriptor.Member) o2;
									int c = m1.getMemberType() - m2.getMemberType();
									if (c != 0) {
										return c;
									}
									if (m1.isStatic() != m2.isStatic()) {
										return m1.isStatic() ? 1 : -1;
									}
									return Registry.compareString(m1.getName(), m2.getName());
								}
							}.sort();

							ArrayList<IJSElementModel> list = new ArrayList<IJSElementModel>();
							if (mem == null) {
								return list;
							}
							for (int cnt = 0; cnt < mem.length; cnt++) {
								// The show-advanced preference is read for each member; when it is
								// off, members flagged advanced are dropped, so the child list can
								// be empty even though hasChildren reports true.
								if (DominoPreferenceManager.getInstance().getBooleanValue("domino.prefs.script.show.advanced", false)) {
									// always add to the list if preference on show advanced.	
									list.add(new FBClassMemberModel(mem[cnt]));
								} else {
									if (!mem[cnt].isAdvanced()) {
										list.add(new FBClassMemberModel(mem[cnt]));
									}
								}
							}

							return list;
						}

						public boolean hasChildren(JSContext context) {
							return true;
						}

						@Override
						public String getLabel() {
							return this.getName();
						}
					};
					result.add(jsElement);

				}

				return result;
			} else { // Client Side Script

				// Client-side scripts get this fixed list as leaf entries; no published data or
				// registry is consulted.
				String[] objects = { "Math", "Number", "document", "navigator", "undefined", "window" };
				for (int i = 0; i < objects.length; i++) {
					final String objectName = objects[i];
					result.add(new IJSElementModel() {
						@Override
						public String getName() {
							return objectName;
						}

						@Override
						public List<IJSElementModel> getMembers(JSContext context) {
							return Collections.emptyList();
						}

						public boolean hasChildren(JSContext context) {
							return false;
						}

						@Override
						public String getLabel() {
							return this.getName();
						}
					});
				}

				return result;
			}
		}

		public boolean hasChildren(JSContext context) {
			return false;
		}

		@Override
		public String getLabel() {
			return this.getName();
		}
	};

	private ModifyListener _defferedModListener;

	/**
	 * Guards the listener block in initEditor so it runs only once, although init calls initEditor
	 * again whenever the control has no document.
	 */
	private boolean bEditorListenersAdded;

	/** Viewer the content assistant was last installed on */
	private Object assistantViewer;

	/**
	 * Only bit 1 of the change mask triggers a refresh: a change value of 3 refreshes the combo
	 * and 2 does not. asyncExec runs the refresh on the display's UI thread, where the combo is
	 * checked again because it may have been disposed in the meantime.
	 */
	private IJSSourceInfoChangedListener jsSourceInfoChangedListener = new IJSSourceInfoChangedListener() {
		public void sourceChanged(IJavaScriptSourceInfoManager manager, int change) {
			if (((change & 1) == 1) && shell != null) {
				shell.getDisplay().asyncExec(new Runnable() {
					public void run() {
						if (libComboViewer != null && !libComboViewer.getCombo().isDisposed()) {
							libComboViewer.refresh();
						}
					}
				});
			}
		}
	};

	/**
	 * Registers with the help callback and two preference stores. The scripting plugin store
	 * listener is removed by the parent's dispose listener set up in createEditorControl, and the
	 * other store's listener is removed by dispose.
	 */
	public ServerScriptingEditor() {
		helpCallback.addJSSourceInfoChangeListener(this.jsSourceInfoChangedListener);
		LWPDScriptingPlugin.getDefault().getPreferenceStore().addPropertyChangeListener(this);
		DominoPreferenceManager.getInstance().getPreferenceStore().addPropertyChangeListener(this);
	}

	/**
	 * uiController and shell must be set before initEditor, which reads the controller to choose
	 * the editor input. When the parent is disposed the unit is dropped first, so late document
	 * events write nothing, then the plugin store listener is removed and dispose releases the
	 * rest.
	 */
	public void createEditorControl(Composite parent, IScriptingPaneUIController pane) {
		uiController = pane;
		this.shell = parent.getShell();
		_jsEditor = new ScriptingEditorControl(uiController, parent, SWT.BORDER);
		initEditor();

		parent.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				removeScriptingUnitListener();
				LWPDScriptingPlugin.getDefault().getPreferenceStore().removePropertyChangeListener(ServerScriptingEditor.this);
				dispose();
				if (_jsEditor != null) {
					_jsEditor.removeDisposeListener(this);
					_jsEditor.dispose();
					_jsEditor = null;
				}
				_docProvider = null;
			}
		});
	}

	/**
	 * Uses the controller's own editor input when it is an EditorPart and otherwise wraps the
	 * controller in a ScriptingUnitEditorInput. Any exception is printed and swallowed, so a
	 * failure leaves editor null and init later finds no document and returns.
	 */
	private void initEditor() {
		try {
			IEditorInput input;
			if (uiController instanceof EditorPart) {
				input = ((EditorPart) uiController).getEditorInput();
			} else {
				input = new ScriptingUnitEditorInput(uiController);
				this.scriptingUnitEditorInput = input;
			}
			if (input != null) {
				_docProvider = getDocumentProvider(uiController, input);
				editor = new JsServerEditorPart(uiController, "", _docProvider, new ContentAssistProcessor());
				editor.addDocumentListener(this._editorDocListener);
				_jsEditor.initEditor(editor, input);
			}

			// Everything below needs a created editor part; with no input, none of these listeners
			// is attached.
			if (editor != null) {
				// Add Modify lister to editor control to track the text value changes in the editor.
				editor.getViewer().getTextWidget().addModifyListener(editorTextListener);
				// For content assist
				IBindingService bindingService = PlatformUI.getWorkbench().getAdapter(IBindingService.class);
				// Looks up the active binding of the standard content assist command so the
				// embedded widget responds to the user's key for it; only a first trigger that is
				// a KeyStroke is wired.
				final TriggerSequence keySequence = bindingService.getBestActiveBindingFor("org.eclipse.ui.edit.text.contentAssist.proposals");
				// Only the first trigger of the binding is used for content assist
				if (keySequence != null) {
					Trigger[] triggers = keySequence.getTriggers();
					if (triggers != null && triggers.length > 0 && triggers[0] instanceof KeyStroke) {
						final KeyStroke keyStroke = (KeyStroke) triggers[0];
						editor.getViewer().getTextWidget().addKeyListener(new KeyListener() {
							public void keyReleased(KeyEvent e) {
							}

							public void keyPressed(KeyEvent e) {
								// The modifier mask must match exactly: with a binding of
								// Ctrl+Space, pressing Ctrl+Shift+Space does not open proposals.
								if ((e.stateMask == keyStroke.getModifierKeys()) && (e.keyCode == keyStroke.getNaturalKey())) {
									if (getContentAssistant() != null) {
										getContentAssistant().showPossibleCompletions();
									}
								}
							}

						});
					}
				}
			}

			// Runs once per instance; the modify listener and focus listeners would otherwise be
			// added again on each retried initEditor.
			if (!bEditorListenersAdded && editor != null) {
				this._jsEditor.addModifyListener(this.editorTextListener);
				if (_defferedModListener != null) {
					this._jsEditor.addModifyListener(_defferedModListener);
				}

				this.editor.addFocusListener(new FocusListener() {
					public void focusGained(FocusEvent e) {
					}

					// Saves the caret offset when focus leaves the editor, because insertions from
					// the reference tree or scriptlet panel happen while those controls hold
					// focus; insertText and refereceSelectionInsert both insert at this saved
					// offset.
					public void focusLost(FocusEvent e) {
						JsServerEditorPart part = (JsServerEditorPart) _jsEditor.getEditorPart();
						StyledText textWgt = part.getStyledTextWidget();
						if (textWgt != null && !textWgt.isDisposed()) {
							lastCaretPosition = part.getCaretPosition();
						}
					}

				});

				// Climbs to the nearest ScrolledComposite ancestor; without one, no
				// ScriptingFocusListener is attached.
				Composite parent = _jsEditor.getParent();
				while (!(parent instanceof ScrolledComposite) && parent != null) {
					parent = parent.getParent();
				}
				if (parent != null) {
					_jsEditor.addFocusListener(new ScriptingFocusListener((ScrolledComposite) parent, false, true));
					_jsEditor.addFocusListener(new ScriptingFocusListener((ScrolledComposite) parent, false, false));
				}
				bEditorListenersAdded = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Get the IDocumentProvider for the source adaptable and the editor input.
	 * if ewditor input is not available, then look into the source object.
	 * @param sourceAdaptable
	 * @param input
	 * @return
	 */
	private IDocumentProvider getDocumentProvider(IAdaptable sourceAdaptable, IEditorInput input) {
		// Resolution order: an IDocumentProvider adapter of the source; otherwise an input taken
		// from the argument, the source's IEditorInput adapter or its editor input. A file input
		// gets a ScriptingUnitDocumentProvider, any other input the registry's provider for it,
		// and if still nothing a ScriptingUnitDocumentProvider again. The result is therefore
		// never null and is also stored in _docProvider.
		IDocumentProvider docProvider = null;
		if (sourceAdaptable != null) {
			docProvider = sourceAdaptable.getAdapter(IDocumentProvider.class);
		}

		if (docProvider == null) {
			if (input == null) {
				input = (sourceAdaptable == null) ? null : sourceAdaptable.getAdapter(IEditorInput.class);
			}
			if (input == null && (sourceAdaptable instanceof IEditorPart)) {
				input = ((IEditorPart) sourceAdaptable).getEditorInput();
			}
			if (input instanceof IFileEditorInput) {
				docProvider = new ScriptingUnitDocumentProvider(sourceAdaptable);
			}

			if (docProvider == null && input != null) {
				docProvider = DocumentProviderRegistry.getDefault().getDocumentProvider(input);
			}
			if (docProvider == null) {
				docProvider = new ScriptingUnitDocumentProvider(sourceAdaptable);
			}
		}
		this._docProvider = docProvider;
		return docProvider;

	}

	/**
	 * Only clears the unit, which stops both text listeners from writing back into it.
	 */
	private void removeScriptingUnitListener() {
		_unit = null;
	}

	/**
	 * Rebinds the editor to a new script. The caret offset is reset to 0, so insertions made
	 * before the editor ever loses focus go to the start of the document. Content that is not an
	 * IScriptingUnit is wrapped in JSEditorUnit, which always reports a server event.
	 */
	public void init(IScriptContent unit, IScriptData data) {
		if (_jsEditor == null) {
			return;
		}
		this.lastCaretPosition = 0;
		if (_jsEditor.getDocument() == null) {
			initEditor();
		}
		if (_jsEditor.getDocument() == null) {
			return;
		}

		if (unit instanceof IScriptingUnit) {
			_unit = (IScriptingUnit) unit;
		} else {
			_unit = new JSEditorUnit(unit);
		}
		_data = data;
		_scriptSchemas = null;
		// A fresh callback per call collects the published objects with a jstype and the data's
		// prototypes for content assist.
		ServerGlobalObjectHelpCallback callback = new ServerGlobalObjectHelpCallback();
		if (_data != null) {
			Map publishedObjects = _data.getPublishedObjects();
			if (publishedObjects.size() != 0) {
				Iterator it = publishedObjects.values().iterator();
				while (it.hasNext()) {
					Object poObject = it.next();
					if (!(poObject instanceof IScriptData.PublishedObject)) {
						continue;
					}

					IScriptData.PublishedObject publishedObject = (IScriptData.PublishedObject) poObject;

					Object hasxmldocProperty = publishedObject.getProperty("hasxmldocument"); //$NON-NLS-1$
					// Only an explicit Boolean.FALSE excludes an object: a missing property (null)
					// counts as having an XML document, so it is added to the schema tree.
					if (!Boolean.FALSE.equals(hasxmldocProperty)) {
						if (this._scriptSchemas == null) {
							this._scriptSchemas = new ScriptingSchemaTree(true);
						}
						this._scriptSchemas.addDataSource(publishedObject.getName(), publishedObject);
					}

					if (publishedObject.getProperty("jstype") != null) { //$NON-NLS-1$
						callback.addGlobalObject(publishedObject);
					}
				}
			}

			// Prototypes are added even when there are no published objects.
			callback.addGlobalPrototypes(_data.getPrototypes());
		} else {
			_scriptSchemas = null;
		}

		// Runs after _scriptSchemas is rebuilt so that a schema selector reflects the current
		// data.
		this.updateSelectors();

		if (_jsEditor != null) {
			// A new processor carrying the server/client flag, the callback and '.' and ':' as
			// trigger characters is handed to the editor's existing processor rather than
			// replacing it.
			ContentAssistProcessor proccessor = new ContentAssistProcessor();
			proccessor.isServerEvent(_unit.isServerEvent());
			proccessor.setHelpCallBack(callback);
			proccessor.setAutoCompletionCharacters(new char[] { '.', ':' });
			this.setContentAssistProcessors(new IContentAssistProcessor[] { proccessor }, false);

			// The unit's text is pushed into the editor only when it differs, so reopening an
			// unchanged script leaves the document as it is.
			String editorText = _jsEditor.getText();
			if (editorText != null && unit != null) {
				String scriptText = _unit.getScriptText();
				if (scriptText != null && !editorText.equals(scriptText))
					_jsEditor.setText(scriptText);
			}

			// Refreshes the outline tree only while its control is alive, since the page may have
			// been disposed by updateSelectors.
			if (outlinePage instanceof JSServerContentOutlinePage) {
				if (outlinePage.getControl() != null && !outlinePage.getControl().isDisposed())
					((JSServerContentOutlinePage) outlinePage).getTreeViewer().refresh();
			}
		}

		// Done last because getJSElements reads the _unit and _data just set.
		refreshReferenceControl();
	}

	/**
	 * The assistant's default-content-type processor is kept; the new processors are forwarded
	 * into it. If that processor is of another class, nothing is changed.
	 */
	private void setContentAssistProcessors(IContentAssistProcessor[] proccessors, boolean isDefault) {
		// get the content assist to call its content assist 
		IContentAssistProcessor contentAssistProc = getContentAssistant().getContentAssistProcessor(IDocument.DEFAULT_CONTENT_TYPE);
		if (contentAssistProc instanceof ContentAssistProcessor) {
			ContentAssistProcessor proccessor = (ContentAssistProcessor) contentAssistProc;
			proccessor.callUseDefault(isDefault);
			proccessor.callsetContentAssisProcessors(proccessors);
		}
	}

	/**
	 * Installs the assistant on the viewer the first time it is fetched for that viewer.
	 */
	private ContentAssistant getContentAssistant() {

		// Assumes the embedded editor part is a JsServerEditorPart; the assistant comes from its
		// source viewer configuration.
		JsServerEditorPart editorPart = (JsServerEditorPart) _jsEditor.getEmbeddedEditor().getEditorPart();
		ContentAssistant contentAssistant = (ContentAssistant) editorPart.getSrcViewerConfiguration().getContentAssistant(editorPart.getViewer());
		if (assistantViewer != editorPart.getViewer()) {
			contentAssistant.install(editorPart.getViewer());
			assistantViewer = editorPart.getViewer();
		}
		return contentAssistant;

	}

	/**
	 * @param unit
	 */
	private void refreshHelpCallback(IScriptingUnit unit) {
		// Only clears bNeedRefreshCallback, and only for a server event with a controller present;
		// the selector creators call it while that flag is still set.
		if (unit.isServerEvent()) {

			if (uiController != null) {
				this.bNeedRefreshCallback = false;
			}

		}
	}

	/**
	 * Updates selectors : outline selector, reference selector, schema selector
	 */
	private void updateSelectors() {
		// The outline and reference selectors are added together only when the outline selector is
		// missing or invalid, disposing the old outline page first; while the outline stays valid
		// the reference selector is left as it is.
		final String scriptId = "com.ibm.designer.domino.scripting.javascript";

		if (uiController != null && uiController.getScriptSelectorContainer() != null) {
			// only create outline selector or reference selector when one of them is not valid
			if (this.outlineSelector == null || !this.outlineSelector.isValid()) {
				if (outlinePage != null)
					outlinePage.dispose();
				outlinePage = null;
				outlineSelector = uiController.getScriptSelectorContainer().addScriptingSelector(scriptId, getOutlineCreator());
				if (referenceSelector == null || !referenceSelector.isValid()) {
					referenceSelector = uiController.getScriptSelectorContainer().addScriptingSelector(scriptId, getReferenceCreator());
				}
			}

			if (_scriptSchemas != null) {
				_scriptSchemas.addPopupMenu(true);
				_scriptSchemas.setJavaScriptEditor(this);
				schemaSelector = uiController.getScriptSelectorContainer().addScriptingSelector(scriptId, _scriptSchemas);
			}
		}
	}

	/**
	 * Returns Script Assist creator for Script Selector
	 * @return IScriptingSelector.ControlCreator
	 */
	private IScriptingSelector.ControlCreator getScriptAssistCreator() {
		// Builds a scriptlet panel whose insertions go through insertText at the saved caret
		// offset; getId returns the anonymous class's name.
		return new IScriptingSelector.ControlCreator() {

			public void createGroupArea(Composite scriptAssistArea) {
				if (bNeedRefreshCallback) {
					refreshHelpCallback(_unit);
				}
				scriptAssistArea.setLayout(new FillLayout());

				ScriptletComposite viewer = new ScriptletComposite(scriptAssistArea, SWT.NONE) {
					public void insertText(String text) {
						ServerScriptingEditor.this.insertText(text);
					}
				};
				ScriptletFactory factory = ScriptletFactory.get();
				viewer.setScriplets(factory.getScriplets("jss", ""));

			}

			public String getTitle() {
				return ResourceHandler.getString("ServerScriptingEditor.ScriptAssistant");
			}

			public Image getImage() {
				return null;
			}

			public String getId() {
				return getClass().getName();
			}

			public void refresh() {
			}

		};
	}

	/**
	 * Returns Refernece Area Creator for Script Selector
	 * @return IScriptingSelector.ControlCreator
	 */
	private IScriptingSelector.ControlCreator getReferenceCreator() {
		// Builds the library combo and member tree, then fills them at once through
		// refreshReferenceControl.
		return new IScriptingSelector.ControlCreator() {

			public void createGroupArea(Composite referenceArea) {
				if (bNeedRefreshCallback) {
					refreshHelpCallback(_unit);
				}
				referenceArea.setLayout(SWTLayoutUtils.createLayoutNoMarginNoSpacing(1));
				createLibraryReferenceControl(referenceArea);
				refreshReferenceControl();
			}

			public String getTitle() {
				return ResourceHandler.getString("ScriptingEditor.str.scriptingEditor.reference.tab.title");
			}

			public Image getImage() {
				return null;
			}

			public String getId() {
				return getClass().getName();
			}

			public void refresh() {
			}

		};
	}

	/**
	 * Refersh library refernce combo viewer
	 */
	private void refreshReferenceControl() {
		// Setting this instance as input reloads the combo entries. The entry whose label equals
		// the saved reference preference is selected and becomes the tree's input; if none
		// matches, the first entry is used. For example, if the preference equals the third
		// entry's label, index 2 is selected.
		if (this.libComboViewer != null && !libComboViewer.getCombo().isDisposed()) {
			this.libComboViewer.setInput(this);
			int count = libComboViewer.getCombo().getItemCount();
			if (count > 0) {
				// get the selection combo preference
				String comboPref = ScriptEditorPrefManager.getInstance().getValue("domino.prefs.keys.server.script.dlg.ref", false);
				int comboCount = 0;

				// The viewer may wrap either a Combo or a CCombo, so the item count is read from
				// whichever is present.
				if (libComboViewer.getControl() instanceof Combo) {
					comboCount = libComboViewer.getCombo().getItemCount();
				} else {
					if (libComboViewer.getCCombo() != null)
						comboCount = libComboViewer.getCCombo().getItemCount();
				}
				for (int i = 0; i < comboCount; i++) {
					Object element = libComboViewer.getElementAt(i);
					if (element instanceof IJSElementModel) {
						if (StringUtil.equals(comboPref, ((IJSElementModel) element).getLabel())) {
							libComboViewer.setSelection(new StructuredSelection(libComboViewer.getElementAt(i)), true);
							packContentsTreeViewer.setInput(libComboViewer.getElementAt(i));
							return;
						}
					}
				}
				libComboViewer.setSelection(new StructuredSelection(libComboViewer.getElementAt(0)), true);
				packContentsTreeViewer.setInput(libComboViewer.getElementAt(0));
			}
		}

	}

	/**
	 * Creates a Reference Library UI
	 * @param groupArea
	 */
	private void createLibraryReferenceControl(Composite groupArea) {
		// Lays out a label, the library combo, the member tree and the show-advanced checkbox in
		// one column; createControls at the end builds them.
		GridAdapter createComposite = new GridAdapter(groupArea, SWT.NONE, GridData.FILL_BOTH) {

			@Override
			protected void createGroupArea() {

				// set the layout of the composite
				this.setLayout(SWTLayoutUtils.createLayoutTopMarginVerticalSpacing(1));
				Label libListLabel = new Label(this, SWT.NONE);
				libListLabel.setText(ResourceHandler.getString("ScriptingEditor.str.scriptingEditor.library.label"));

				libComboViewer = new ComboViewer(this, SWT.READ_ONLY);
				ReferenceProvider provider = new ReferenceProvider();
				libComboViewer.setContentProvider(provider);
				libComboViewer.setLabelProvider(provider);
				libComboViewer.getCombo().setVisibleItemCount(10);
				libComboViewer.getCombo().setLayoutData(SWTLayoutUtils.createGDFillNoGrab());

				packContentsTreeViewer = new TreeViewer(this, SWT.BORDER);

				//	get the content provider
				PackageContentsProvider cp = new PackageContentsProvider(DesignerRuntime.getJSContext());
				packContentsTreeViewer.setContentProvider(cp);
				packContentsTreeViewer.setLabelProvider(cp);

				showAdvanced = new Button(this, SWT.CHECK);
				GridData showAdvGridData = new GridData();
				showAdvGridData.horizontalAlignment = GridData.FILL;
				showAdvGridData.grabExcessHorizontalSpace = true;
				showAdvGridData.grabExcessVerticalSpace = false;
				showAdvanced.setLayoutData(showAdvGridData);
				showAdvanced.setText(ResourceHandler.getString("ServerScriptingEditor.ShowadvancedJavaScript"));

				// The checkbox starts from the show-advanced preference and writes it back on
				// toggle with the advanced-script event; propertyChange handles that key by
				// reloading the combo and restoring its selection.
				boolean showlibs = DominoPreferenceManager.getInstance().getBooleanValue("domino.prefs.script.show.advanced", false);
				showAdvanced.setSelection(showlibs);
				showAdvanced.addSelectionListener(new SelectionListener() {
					public void widgetDefaultSelected(SelectionEvent e) {
					}

					public void widgetSelected(SelectionEvent e) {
						String value = String.valueOf(showAdvanced.getSelection());
						DominoPreferenceManager.getInstance().setValue("domino.prefs.script.show.advanced", value, true, IDominoPreferenceEventConstants.EVENT_ADVANCED_SCRIPT,
								null);

					}

				});

				GridData data = SWTLayoutUtils.createGDFill();
				// Size hints of 200 by 150 pixels keep the tree usable inside scrolled property
				// layouts.
				data.heightHint = 200;
				data.widthHint = 150;
				packContentsTreeViewer.getTree().setLayoutData(data);

				packContentsTreeViewer.addDoubleClickListener(new IDoubleClickListener() {
					public void doubleClick(DoubleClickEvent event) {
						// Double-click inserts the selected member at the saved caret offset.
						refereceSelectionInsert();
					}

				});

				//add selection changed listener
				libComboViewer.addSelectionChangedListener(new ISelectionChangedListener() {
					// The tree shows the members of whichever combo entry is selected; an empty
					// selection gives a null input.
					public void selectionChanged(SelectionChangedEvent event) {
						IStructuredSelection selection = (IStructuredSelection) event.getSelection();
						Object firstElement = selection.getFirstElement();
						packContentsTreeViewer.setInput(firstElement);
					}
				});

				// In the property layout, relayout the parents and update the scroll size
				if (uiController != null) {
					// Only for a PropLayout host: after the controls exist, each ancestor is laid
					// out in turn until the first ScrolledComposite, whose minimum size is set to
					// the preferred size of its child on that path. With checkbox parent P,
					// grandparent G and then a ScrolledComposite, P and G are laid out and the
					// minimum size becomes G's computed size.
					IHostWorkbenchPartProvider hostProvider = uiController.getAdapter(IHostWorkbenchPartProvider.class);
					if (hostProvider instanceof PropLayout) {
						Display.getDefault().asyncExec(new Runnable() {
							public void run() {
								if (showAdvanced.isDisposed()) {
									return;
								}
								Composite parent = showAdvanced.getParent();
								Composite saveParent = parent;
								while (parent != null && !parent.isDisposed()) {
									try {
										if (parent instanceof ScrolledComposite) {
											((ScrolledComposite) parent).setMinSize(saveParent.computeSize(SWT.DEFAULT, SWT.DEFAULT));
											return;
										} else {
											parent.layout();
										}
									} catch (Throwable t) {
										// A failing layout step is printed and the walk goes on to
										// the next ancestor.
										t.printStackTrace();
									}
									saveParent = parent;
									parent = parent.getParent();
								}
							}
						});
					}
				}

			}

		};

		createComposite.createControls();
	}

	/**
	 * Returns Outline Creator for Script Selector
	 * @return IScriptingSelector.ControlCreator
	 */
	private IScriptingSelector.ControlCreator getOutlineCreator() {
		// Gets the outline page from the editor control's adapter and initialises it with the page
		// site of the first PageBookView in the active page that has a current page and a site.
		// The site's selection provider is saved and set back after createControl so that the view
		// keeps its own provider. If no such view exists the page is fetched but no control is
		// created; an existing page is simply made visible again.
		return new IScriptingSelector.ControlCreator() {

			public void createGroupArea(Composite outlineArea) {

				if (_jsEditor == null) {
					return;
				}

				if (((outlineSelector == null) || !outlineSelector.isValid()) && outlinePage != null) {
					outlinePage.dispose();
					outlinePage = null;
				}
				if (outlinePage == null) {
					outlinePage = _jsEditor.getAdapter(IContentOutlinePage.class);
					if (outlinePage != null) {
						editor.getHostWorkbenchPart();

						IViewPart[] parentPages = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getViews();
						for (int j = 0; j < parentPages.length; j++) {
							if (parentPages[j] instanceof PageBookView) {
								PageBookView bookView = (PageBookView) parentPages[j];
								if (bookView != null) {
									IPageBookViewPage currentPage = (IPageBookViewPage) bookView.getCurrentPage();
									if (currentPage != null) {
										IPageSite site = currentPage.getSite();
										if (site != null) {
											ISelectionProvider selectionListener = site.getSelectionProvider();

											((JSServerContentOutlinePage) outlinePage).init(site);

											outlinePage.createControl(outlineArea);
											site.setSelectionProvider(selectionListener);
											break;
										}
									}
								}
							}
						}
					}//end outline page
				} else {
					outlinePage.getControl().setVisible(true);
				}
			}

			public String getTitle() {
				return ResourceHandler.getString("ScriptingEditor.str.scriptingEditor.outline.tab.title");
			}

			public Image getImage() {
				return null;
			}

			public String getId() {
				return getClass().getName();
			}

			// Refreshes the outline tree, which is assumed to be a JSServerContentOutlinePage.
			public void refresh() {
				if (outlinePage != null) {
					((JSServerContentOutlinePage) outlinePage).getTreeViewer().refresh();
				}
			}

		};
	}

	public Control getEditorControl() {
		return _jsEditor;
	}

	/**
	 * Builds the combo entries in this order: global objects (only when non-empty), page controls
	 * when the data is page data, then for server scripts the data's prototypes, valid registry
	 * packages, registry global prototypes and imported libraries. For a client script only the
	 * first two can appear. The global objects' members are computed here just to test whether
	 * that list is empty.
	 */
	public List getJSElements() {
		List result = new ArrayList();
		if (_unit == null) {
			return result;
		}

		if (!globalObjectsLibraryModel.getMembers(DesignerRuntime.getJSContext()).isEmpty()) {
			result.add(this.globalObjectsLibraryModel);
		}

		if (_data != null && _data.isPageData()) {
			result.add(pageControlsModel);
		}

		if (_unit.isServerEvent()) { // Server Side Script

			// Domino global prototypes
			if (_data != null) {

				Map prototypes = _data.getPrototypes();
				if (prototypes.size() != 0) {
					Iterator it = prototypes.values().iterator();
					while (it.hasNext()) {
						// Prototype values are expected to be FBSDefaultObject; each one gets its
						// own entry under the same global-functions label.
						FBSDefaultObject prototype = (FBSDefaultObject) it.next();
						result.add(new FBPrototypesModel(prototype, ResourceHandler.getString("ScriptingEditor.GlobalFunctions") /*$NON-NLS-1$*/));
					}
				}
			}

			// general libraries
			Registry reg = DesignerRuntime.getJSContext().getRegistry();
			Registry.Package[] packages = reg.getRegisteredPackages();
			// Advanced packages are listed only when the show-advanced preference is on, and the
			// same flag is passed on to each library model.
			boolean supportJavNuiJclasses = DominoPreferenceManager.getInstance().getBooleanValue("domino.prefs.script.show.advanced", false);
			for (int i = 0; i < packages.length; i++) {
				boolean isInValid = false;
				if (_data != null) {
					// Without script data every registered package counts as valid.
					isInValid = !_data.isLibraryValid(packages[i].getName());
				}
				if (!isInValid) {
					// advanced packages are only shown when the preference is set
					if (packages[i].isAdvanced()) {
						if (supportJavNuiJclasses) {
							result.add(new FBLibraryModel(packages[i], supportJavNuiJclasses));
						} else {
							continue;
						}
					} else {
						result.add(new FBLibraryModel(packages[i], supportJavNuiJclasses));
					}
				}
			}

			// global prototypes of the registry
			int size = DesignerRuntime.getJSContext().getRegistry().getGlobalPrototypeCount();
			for (int cnt = 0; cnt < size; cnt++) {
				String name = DesignerRuntime.getJSContext().getRegistry().getGlobalPrototypeName(cnt);
				FBSObject atLibObject = DesignerRuntime.getJSContext().getRegistry().getGlobalPrototype(cnt);
				result.add(new FBAtLibraryModel(atLibObject, name));
			}

			// add imports as libreris
			JavaScriptSourceInfo[] imports = helpCallback.getAllImports();
			for (int i = 0; i < imports.length; i++) {
				result.add(new JSLibImportModel(imports[i]));
			}
		}

		return result;
	}

	/**
	 * Inserts the selected reference element at the last caret position
	 */
	private void refereceSelectionInsert() {
		// Expects a non-empty tree selection, since the first selected item is read directly. The
		// member's name is inserted at the saved caret offset. For the first combo entry it is
		// prefixed with the parent tree item's text unless the caret line already contains that
		// text. Example: member "getItemValue" under "document1" on the line "var v = " becomes
		// "document1.getItemValue"; on a line already holding "document1." it stays
		// "getItemValue".
		String objName = null;
		IStructuredSelection sel = (IStructuredSelection) packContentsTreeViewer.getSelection();

		TreeItem[] selectTreeItems = ((Tree) packContentsTreeViewer.getControl()).getSelection();
		TreeItem parentItem = selectTreeItems[0].getParentItem();
		if (parentItem != null) {
			objName = parentItem.getText();
		}

		int index = libComboViewer.getCombo().getSelectionIndex();
		String id = ((IJSElementModel) sel.getFirstElement()).getName();

		if (index == 0) {
			try {
				// The line is read at the saved offset; a BadLocationException falls back to
				// prefixing the object name when there is one.
				IRegion lineRegion = _jsEditor.getDocument().getLineInformationOfOffset(this.lastCaretPosition);
				String lineText = _jsEditor.getDocument().get(lineRegion.getOffset(), lineRegion.getLength());
				if (!StringUtil.isEmpty(lineText) && lineText.indexOf('.') == -1) { // test '.'
					lineText += ".";
				}

				// An empty caret line with a parent item also gets the prefixed name.
				if (!StringUtil.isEmpty(lineText)) {
					if (objName == null || (objName != null && lineText.indexOf(objName) != -1)) {
						// Object is already added on the line. - do not add object name again / or 
						// Object name is not available.
					} else {
						// Add the object name
						id = objName + "." + id;
					}

				} else if (objName != null) {
					// add object name only 
					id = objName + "." + id;
				}

			} catch (BadLocationException e) {
				if (objName != null) {
					// add object name only 
					id = objName + "." + id;
				}
			}
		}
		// a control element inserts a component declaration snippet
		if (sel instanceof IStructuredSelection) {
			// A control id replaces the computed text with a typed declaration, e.g. id "button1"
			// with class pkg.Button gives var button1:pkg.Button = getComponent("button1"); plus a
			// newline. Without a definition or Java class, the plain id is inserted.
			Object obj = sel.getFirstElement();
			if (obj instanceof ControlElementModel) {
				ControlElementModel model = (ControlElementModel) obj;
				FacesDefinition def = model.getDefinintion();
				if (def != null) {
					Class cls = def.getJavaClass();
					if (cls != null) {
						String className = cls.getName();
						StringBuffer buff = new StringBuffer();
						buff.append("var ");
						buff.append(((ControlElementModel) obj).getName());
						buff.append(":");
						buff.append(className);
						buff.append(" = ");
						buff.append("getComponent(\"");
						buff.append(((ControlElementModel) obj).getName());
						buff.append("\");\n");
						id = buff.toString();
					}
				}
			}

		}

		// insert the element Name
		InsertEdit insertEdit = new InsertEdit(this.lastCaretPosition, id);
		// A failed insertion is only logged when error logging is enabled.
		try {
			insertEdit.apply(_jsEditor.getDocument());
		} catch (BadLocationException e) {
			if (JScriptEditorLogger.get().isErrorEnabled()) {
				JScriptEditorLogger.get()
						.errorp(this, "referenceSelectionInsert", e,
								ResourceHandler.getLoggingString("err.ServerScriptingEditor.BadLocationErrorInsertingSelection"), new Object[0]);
			}
		}
		// reset the caret position
		JsServerEditorPart part = (JsServerEditorPart) _jsEditor.getEditorPart();
		// The caret is moved past the inserted text even when the insertion failed: saved offset
		// 10 and a 21-character text give offset 31.
		part.getViewer().getTextWidget().setCaretOffset(this.lastCaretPosition + id.length());
		_jsEditor.setFocus();
	}

	/**
	 * text insertion in editor at specified offset
	 * @param text
	 */
	public void insertText(String text) {
		// Inserts at the offset saved on the last focus loss, not at the live caret, then moves
		// the caret past the text and returns focus to the editor.
		InsertEdit insertEdit = new InsertEdit(this.lastCaretPosition, text);
		try {
			insertEdit.apply(_jsEditor.getDocument());
		} catch (BadLocationException e) {
			if (JScriptEditorLogger.get().isErrorEnabled()) {
				JScriptEditorLogger.get()
						.errorp(this, "insertText", e,
								ResourceHandler.getLoggingString("err.ServerScriptingEditor.BadLocationErrorInsertingText"), new Object[0]);
			}
		}

		// reset the caret position
		JsServerEditorPart part = (JsServerEditorPart) _jsEditor.getEditorPart();
		part.getViewer().getTextWidget().setCaretOffset(this.lastCaretPosition + text.length());
		_jsEditor.setFocus();

	}

	/**
	 * Delegates to the IDE marker navigation using the embedded editor part.
	 */
	public void gotoMarker(IMarker marker) {
		IDE.gotoMarker(editor, marker);
	}

	/**
	 * Listen the preference changes from content assist preference pages
	 *  @param event
	 */
	public void propertyChange(PropertyChangeEvent event) {
		// For show-advanced, the selected combo text is saved, the help flag and combo are
		// refreshed, and the entry with the same text is selected again with its tree input.
		// Trigger-character changes take each character of the preference string (".:" gives '.'
		// and ':'). Delay changes expect a decimal integer string; an empty value is ignored.
		if (event.getProperty().equals("domino.prefs.script.show.advanced")) {
			if (this.libComboViewer != null && !libComboViewer.getCombo().isDisposed()) {
				int selectedIndex = this.libComboViewer.getCombo().getSelectionIndex(); // save the selected index
				String selItem = this.libComboViewer.getCombo().getItem(selectedIndex);
				refreshHelpCallback(_unit);
				this.refreshReferenceControl(); // refresh the combo
				for (int i = 0; i < this.libComboViewer.getCombo().getItemCount(); i++) {
					if (this.libComboViewer.getCombo() != null && !this.libComboViewer.getCombo().isDisposed()
							&& this.libComboViewer.getCombo().getItem(i).equals(selItem)) {
						this.libComboViewer.getCombo().select(i);
						packContentsTreeViewer.setInput(libComboViewer.getElementAt(i));
					}
				}
			}
		} else if (event.getProperty().equals("domino.prefs.script.activate.content.assist")) {

		} else if (event.getProperty().equals("domino.prefs.script.content.assist.chars")) {

			// get the content assist and set triger chars
			JsServerEditorPart editorPart = (JsServerEditorPart) _jsEditor.getEditorPart();
			IContentAssistant contentAssistant = editorPart.getContentAssistant();
			ContentAssistProcessor contentAssistProc = (ContentAssistProcessor) contentAssistant.getContentAssistProcessor(IDocument.DEFAULT_CONTENT_TYPE);

			String defValue = DominoPreferenceManager.getInstance().getPreferenceStore().getString("domino.prefs.script.content.assist.chars");
			contentAssistProc.setAutoCompletionCharacters(defValue.toCharArray());

		} else if (event.getProperty().equals("domino.prefs.script.content.assist.delay")) {
			IContentAssistant contentAssistant = ((JsServerEditorPart) _jsEditor.getEditorPart()).getContentAssistant();
			String delayString = DominoPreferenceManager.getInstance().getPreferenceStore().getString("domino.prefs.script.content.assist.delay");
			if (!StringUtil.isEmpty(delayString)) {
				if (contentAssistant instanceof ContentAssistant)
					((ContentAssistant) contentAssistant).setAutoActivationDelay(Integer.valueOf(delayString).intValue());
			}
		}

	}

	/**
	 * Kept for the synthesized events from the document listener, which report every change.
	 */
	public void addModifyListener(ModifyListener listener) {
		// Listeners receive the events synthesized by the document listener, and only while a unit
		// is bound; Eclipse's ListenerList ignores a listener that is already registered.
		_modListeners.add(listener);
	}

	/**
	 * Also writes the current text back into the unit as a side effect; returns "" once the
	 * control is gone.
	 */
	public String getText() {
		if (_jsEditor != null) {
			String editerText = _jsEditor.getText();
			if (_unit != null) {
				this._unit.setScriptText(editerText);
			}
			return editerText;
		}
		return "";
	}

	public void setEditorSite(IEditorSite site) {
		_editorSite = site;
	}

	public IScriptContent getScriptContent() {
		return _unit;
	}

	public IScriptData getScriptData() {
		return _data;
	}

	/**
	 * Adapts a plain IScriptContent: text is kept in its "text" part and the engine id in
	 * "language". It always reports a server event, ignores setServerEvent and setModeFixed, and
	 * returns null for accepted languages.
	 */
	class JSEditorUnit implements IScriptingUnit {
		IScriptContent _content;

		public JSEditorUnit(IScriptContent content) {
			_content = content;
		}

		public String getScriptEngineId() {
			return _content.getPart("language");
		}

		public String getScriptText() {
			return _content.getPart("text");
		}

		public boolean isServerEvent() {
			return true;
		}

		public void setScriptEngineId(String engineId) {
			_content.setPart("language", engineId);
		}

		public void setScriptText(String text) {
			_content.setPart("text", text);
		}

		public void setServerEvent(boolean b) {
		}

		public String[] acceptedLanguages() {
			return null;
		}

		public String getPart(String partName) {
			return _content.getPart(partName);
		}

		public void setPart(String partName, String text) {
			_content.setPart(partName, text);
		}

		public String getExpression() {
			return _content.getExpression();
		}

		public void setModeFixed(boolean bMode) {
		}

		public boolean isModeFixed() {
			return false;
		}
	}

	/**
	 * Null after dispose or when initEditor could not create the part.
	 */
	public IEditorPart getEditorPart() {
		return editor;
	}

	/**
	 * The modify listener is detached from the text widget before the editor part is disposed,
	 * while the widget still exists. After that the preference listener, modify listeners, this
	 * class's own document provider and the help callback are released, and fields are nulled.
	 * With _jsEditor null, a later init returns at once.
	 */
	public void dispose() {
		if (editor != null) {
			_editorDocListener = null;
			if (editor.getViewer() != null && editor.getViewer().getTextWidget() != null) {
				editor.getViewer().getTextWidget().removeModifyListener(editorTextListener);
			}
			editor.dispose();
			editor = null;
		}

		DominoPreferenceManager.getInstance().getPreferenceStore().removePropertyChangeListener(this);
		if (this._modListeners != null) {
			this._modListeners.clear();
		}

		if (_docProvider instanceof ScriptingUnitDocumentProvider) {
			((ScriptingUnitDocumentProvider) _docProvider).dispose();
		}

		this.schemaSelector = null;

		if (helpCallback != null) {
			helpCallback.dispose();
			helpCallback = null;
		}
		this._modListeners = null;
		outlinePage = null;
		uiController = null;
		editorTextListener = null;
		outlineSelector = null;
		referenceSelector = null;
		scriptAssistSelector = null;
		_editorSite = null;
		contentAssistProc = null;
		globalObjectsLibraryModel = null;
		jsSourceInfoChangedListener = null;
		pageControlsModel = null;
		_data = null;
		_defferedModListener = null;
		_docProvider = null;
		_jsEditor = null;
		_unit = null;
		uiController = null;
	}

}
