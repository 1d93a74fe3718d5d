/*
 * Embeds a JavaScript source editor in a scripting pane and binds it to one script at a time.
 * createEditorControl builds the control and the embedded JsClientEditorPart, and must run before
 * init, which returns at once while the control is null. init then records the script unit and
 * published data, registers outline and reference selectors with the pane controller, and loads
 * the unit's text. Every document change is copied back into the unit and passed on to the
 * registered modify listeners. The reference tab lists library models from getJSElements, and
 * double-clicking an entry inserts its name at the caret position saved on the last focus loss.
 */
package com.ibm.designer.domino.javascript.clientExtension;

import com.ibm.commons.script.ScriptingEditorControl;
import com.ibm.commons.script.internal.ScriptingUnitEditorInput;
import com.ibm.commons.swt.SWTLayoutUtils;
import com.ibm.commons.util.QuickSort;
import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.javascript.ResourceHandler;
import com.ibm.designer.domino.preferences.DominoPreferenceManager;
import com.ibm.designer.domino.scripting.IScriptContent;
import com.ibm.designer.domino.scripting.IScriptingEditorPart;
import com.ibm.designer.domino.scripting.ScriptPreferenceConstants;
import com.ibm.designer.domino.scripting.api.IScriptData;
import com.ibm.designer.domino.scripting.internal.ScriptingFocusListener;
import com.ibm.designer.domino.scripting.internal.jscript.GlobalObjectHelpCallback;
import com.ibm.designer.domino.scripting.model.IScriptingUnit;
import com.ibm.designer.domino.scripting.swt.script.GridAdapter;
import com.ibm.designer.domino.scripting.swt.script.IScriptingPaneUIController;
import com.ibm.designer.domino.scripting.swt.script.IScriptingSelector;
import com.ibm.designer.domino.scripting.ui.ScriptingSchemaTree;
import com.ibm.designer.runtime.DesignerRuntime;
import com.ibm.jscript.JSContext;
import com.ibm.jscript.JavaScriptSourceInfo;
import com.ibm.jscript.editor.JScriptEditorLogger;
import com.ibm.jscript.editor.ScriptEditorPrefManager;
import com.ibm.jscript.editor.internal.JsClientEditorPart;
import com.ibm.jscript.editor.internal.PackageContentsProvider;
import com.ibm.jscript.editor.internal.ReferenceProvider;
import com.ibm.jscript.editor.internal.model.FBAtLibraryModel;
import com.ibm.jscript.editor.internal.model.FBClassMemberModel;
import com.ibm.jscript.editor.internal.model.FBLibraryModel;
import com.ibm.jscript.editor.internal.model.FBPrototypesModel;
import com.ibm.jscript.editor.internal.model.IJSElementModel;
import com.ibm.jscript.editor.internal.model.ILibrariesRefModel;
import com.ibm.jscript.editor.internal.model.JSLibImportModel;
import com.ibm.jscript.types.Descriptor;
import com.ibm.jscript.types.FBSDefaultObject;
import com.ibm.jscript.types.FBSObject;
import com.ibm.jscript.types.FBSType;
import com.ibm.jscript.types.Registry;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.Vector;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IStorage;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.ListenerList;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.bindings.Trigger;
import org.eclipse.jface.bindings.TriggerSequence;
import org.eclipse.jface.bindings.keys.KeyStroke;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.DocumentEvent;
import org.eclipse.jface.text.IDocumentListener;
import org.eclipse.jface.text.contentassist.ContentAssistant;
import org.eclipse.jface.text.source.SourceViewerConfiguration;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.text.edits.InsertEdit;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IStorageEditorInput;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.keys.IBindingService;
import org.eclipse.ui.part.EditorPart;
import org.eclipse.ui.part.FileEditorInput;
import org.eclipse.ui.part.IPageBookViewPage;
import org.eclipse.ui.part.IPageSite;
import org.eclipse.ui.part.PageBookView;
import org.eclipse.ui.texteditor.DocumentProviderRegistry;
import org.eclipse.ui.texteditor.IDocumentProvider;
import org.eclipse.ui.views.contentoutline.IContentOutlinePage;
import org.eclipse.wst.jsdt.internal.ui.JavaScriptPlugin;
import org.eclipse.wst.jsdt.internal.ui.javaeditor.JavaOutlinePage;

public class ScriptingEditor implements ILibrariesRefModel,
		IScriptingEditorPart, IPropertyChangeListener {

	/**
	 * Control hosting the embedded editor. It is set to null when initEditor throws and again on
	 * dispose, and init returns immediately while it is null.
	 */
	private ScriptingEditorControl _jsEditor;

	/**
	 * Editor part created by initEditor. It carries the document listener, supplies the outline
	 * page adapter and receives gotoMarker calls.
	 */
	private JsClientEditorPart editor = null;

	/**
	 * Script being edited. It is null before init and after the parent composite is disposed;
	 * while null, document changes are not written back and the DOM library models return no
	 * members.
	 */
	private IScriptingUnit _unit;

	/**
	 * Published objects and prototypes given to init. They feed the server-event branches of the
	 * DOM models and the global functions in getJSElements.
	 */
	private IScriptData _data;

	protected IContentOutlinePage outlinePage;

	private IScriptingPaneUIController uiController;

	/**
	 * Starts true. While it stays true, each creation of the reference tab clears helpCallback
	 * first; refreshHelpCallback sets it false only for a server-event unit with a pane
	 * controller.
	 */
	private boolean bNeedRefreshCallback = true;

	private ComboViewer libComboViewer;

	private TreeViewer packContentsTreeViewer;

	/**
	 * Caret offset saved when the editor loses focus, and reset to 0 by init. insertText and
	 * refereceSelectionInsert use it as the insertion point, because the reference tree has focus
	 * when they run.
	 */
	private int lastCaretPosition;

	private IScriptingSelector outlineSelector;

	private IScriptingSelector referenceSelector;

	private ScriptingSchemaTree _scriptSchemas = null;

	/**
	 * Modify listeners notified by the document listener; cleared first in dispose so that no
	 * notification follows disposal.
	 */
	private ListenerList _modListeners = new ListenerList();

	/**
	 * Hidden .js file created for an .xsp input; deleted when a newer one replaces it or when the
	 * parent composite is disposed.
	 */
	private IFile _tmpJSFile = null;

	private IDocumentProvider docPvdr;

	private IDocumentListener _editorDocListener = new IDocumentListener() {

		public void documentAboutToBeChanged(DocumentEvent event) {
		}

		// Copies the whole document text into the unit on every change, then calls each modify
		// listener with a null event. Changes made before init sets the unit are neither copied
		// nor announced.
		public void documentChanged(DocumentEvent event) {
			if (_unit != null) {
				_unit.setScriptText(_jsEditor.getDocument().get());
				if (!_modListeners.isEmpty()) {
					Object[] listeners = _modListeners.getListeners();
					for (int i = 0; i < listeners.length; i++) {
						((ModifyListener) listeners[i]).modifyText(null);
					}
				}
			}
		}
	};

	/**
	 * Source of global object aliases and script imports for the reference models.
	 * refreshHelpCallback empties it, and dispose releases it and sets it to null.
	 */
	private CompoundHelpCallback helpCallback = new CompoundHelpCallback();

	/**
	 * This is for xpages dom
	 */
	private IJSElementModel xpagesDomObjectsLibraryModel = new IJSElementModel() {

		public String getName() {
			return "XPages D.O.M.";
		}

		// With no unit the result is empty. For a server event it holds one leaf per non-empty
		// global alias, then one expandable node per published object that has a jstype property.
		// Otherwise it holds one leaf per XPages DOM element name.
		public List getMembers(JSContext context) {
			List members = new ArrayList();
			if (_unit == null) {
				return members;
			}
			if (_unit.isServerEvent()) {
				// get global objects
				for (int i = 0; i < helpCallback.getGlobalCount(); i++) {
					final String name = helpCallback.getGlobalAlias(i);
					if (name == null || name.equals(""))
						continue;
					members.add(new IJSElementModel() {
						public String getName() {
							return name;
						}

						public List getMembers(JSContext context) {
							return Collections.EMPTY_LIST;
						}

						public boolean hasChildren(JSContext context) {
							return false;
						}

						public String getLabel() {
							return getName();
						}
					});
				}

				if (_data != null) {
					Map publishedObjects = _data.getPublishedObjects();
					// With no published objects, only the alias leaves collected above are
					// returned.
					if (publishedObjects.size() == 0) {
						return members;
					}
					for (Iterator it = publishedObjects.values().iterator(); it
							.hasNext();) {
						Object o = it.next();
						if (o instanceof IScriptData.PublishedObject) {
							IScriptData.PublishedObject host = (IScriptData.PublishedObject) o;
							// Only published objects with a jstype property get a node; that value
							// is cast to FBSType when the node is expanded.
							Object prop = host.getProperty("jstype");
							if (prop != null) {
								final String poName = host.getName();
								members.add(new IJSElementModel() {
									public String getName() {
										return poName;
									}

									public List getMembers(JSContext context) {
										// Members come from the designer runtime context, not from
										// the context argument. They are sorted by member type,
										// then non-static before static, then by name. For
										// example, two members of equal type named a (static) and
										// b (non-static) come out as b then a.
										Descriptor.Member[] elements = ((FBSType) prop)
												.getMembers(DesignerRuntime
														.getJSContext());
										QuickSort.ObjectArray elemArray = new QuickSort.ObjectArray(
												elements) {
											public int compare(Object a,
													Object b) {
												Descriptor.Member f = (Descriptor.Member) a;
												Descriptor.Member s = (Descriptor.Member) b;
												int order = f.getMemberType()
														- s.getMemberType();
												if (order != 0)
													return order;
												if (f.isStatic() != s
														.isStatic())
													return f.isStatic() ? 1 : -1;
												return Registry.compareString(
														f.getName(), s
																.getName());
											}
										};
										// A null member array is not sorted and yields an empty
										// list.
										if (elements != null)
											elemArray.sort();
										ArrayList elemList = new ArrayList();
										if (elements == null)
											return elemList;
										// Because this flag is true, each member is wrapped in an
										// FBClassMemberModel whether or not it is advanced.
										boolean isAdvanced = true;
										for (int i = 0; i < elements.length; i++) {
											if (isAdvanced)
													elemList
															.add(new FBClassMemberModel(
																	elements[i]));
											else if (!elements[i].isAdvanced())
												elemList
														.add(new FBClassMemberModel(
																elements[i]));
										}
										return elemList;
									}

									public boolean hasChildren(JSContext context) {
										return true;
									}

									public String getLabel() {
										return getName();
									}

								});
							}
						}
					}
				}

			} else {
				// Client-side units get a flat list of leaves, one per element name, with no
				// children.
				XPagesDomConstants xmlConstant = new XPagesDomConstants();
				Vector xpagesElementNamesList = xmlConstant
						.getXPagesDOMElementNames();
				for (int j = 0; j < xpagesElementNamesList.size(); j++) {
					final String elementName = (String) xpagesElementNamesList
							.elementAt(j);
					members.add(new IJSElementModel() {
						public String getName() {
							return elementName;
						}

						public List getMembers(JSContext context) {
							return Collections.EMPTY_LIST;
						}

						public boolean hasChildren(JSContext context) {
							return false;
						}

						public String getLabel() {
							return getName();
						}
					});
				}

			}


			return members;
		}

		public boolean hasChildren(JSContext context) {
			return false;
		}

		public String getLabel() {
			return getName();
		}
	};

	/**
	 * This is for web dom
	 */
	private IJSElementModel webDomObjectsLibraryModel = new IJSElementModel() {

		public String getName() {
			return "Web D.O.M.";
		}

		// Server events get the same alias leaves and published-object nodes as the XPages model.
		// Client units get one expandable node per web DOM element, whose children are leaves
		// built from the matching entry of the element values.
		public List getMembers(JSContext context) {
			List members = new ArrayList();
			if (_unit == null) {
				return members;
			}
			if (_unit.isServerEvent()) {
				// get global objects
				for (int i = 0; i < helpCallback.getGlobalCount(); i++) {
					final String name = helpCallback.getGlobalAlias(i);
					if (name == null || name.equals(""))
						continue;
					members.add(new IJSElementModel() {
						public String getName() {
							return name;
						}

						public List getMembers(JSContext context) {
							return Collections.EMPTY_LIST;
						}

						public boolean hasChildren(JSContext context) {
							return false;
						}

						public String getLabel() {
							return getName();
						}
					});
				}

				// Published objects without a jstype property are skipped, and an empty map
				// returns only the alias leaves.
				if (_data != null) {
					Map publishedObjects = _data.getPublishedObjects();
					if (publishedObjects.size() == 0) {
						return members;
					}
					for (Iterator it = publishedObjects.values().iterator(); it
							.hasNext();) {
						Object o = it.next();
						if (o instanceof IScriptData.PublishedObject) {
							IScriptData.PublishedObject host = (IScriptData.PublishedObject) o;
							Object prop = host.getProperty("jstype");
							if (prop != null) {
								final String poName = host.getName();
								members.add(new IJSElementModel() {
									public String getName() {
										return poName;
									}

									public List getMembers(JSContext context) {
										// Members are fetched from the designer runtime context,
										// then ordered by member type, then non-static before
										// static, then by name. Each member, advanced or not, is
										// added because isAdvanced is true.
										Descriptor.Member[] elements = ((FBSType) prop)
												.getMembers(DesignerRuntime
														.getJSContext());
										QuickSort.ObjectArray elemArray = new QuickSort.ObjectArray(
												elements) {
											public int compare(Object a,
													Object b) {
												Descriptor.Member f = (Descriptor.Member) a;
												Descriptor.Member s = (Descriptor.Member) b;
												int order = f.getMemberType()
														- s.getMemberType();
												if (order != 0)
													return order;
												if (f.isStatic() != s
														.isStatic())
													return f.isStatic() ? 1 : -1;
												return Registry.compareString(
														f.getName(), s
																.getName());
											}
										};
										if (elements != null)
											elemArray.sort();
										ArrayList elemList = new ArrayList();
										if (elements == null)
											return elemList;
										boolean isAdvanced = true;
										for (int i = 0; i < elements.length; i++) {
											if (isAdvanced)
													elemList
															.add(new FBClassMemberModel(
																	elements[i]));
											else if (!elements[i].isAdvanced())
												elemList
														.add(new FBClassMemberModel(
																elements[i]));
										}
										return elemList;
									}

									public boolean hasChildren(JSContext context) {
										return true;
									}

									public String getLabel() {
										return getName();
									}

								});
							}
						}
					}
				}

			} else {
				// Each element becomes a two-entry vector: the name at index 0 and the list of
				// leaf models at index 1. Names and values are paired by position, so the values
				// entry at index j1 must be a String array for the name at j1. For example, a name
				// with values {"a","b"} becomes a node with leaves a and b.
				Vector vectorForWebDOM = new Vector();
				Vector attrFullPropertyList = null;
				WebDomConstants webConstantsList = new WebDomConstants();
				Vector webDOMName = webConstantsList.getWEBDOMElementNames();
				for (int j1 = 0; j1 < webDOMName.size(); j1++) {
					Vector attrPropertyList = new Vector();
					attrPropertyList.add(webDOMName.get(j1));
					Vector attrPropertyTwoList = new Vector();
					final Vector finalAttrFullPropertyList = webConstantsList
							.getWebDOMElementValues();
					for (int pTwo = 0; pTwo < ((String[]) finalAttrFullPropertyList
							.get(j1)).length; pTwo++) {
						Object attrProperty = ((String[]) finalAttrFullPropertyList
								.get(j1))[pTwo];
						final String val = (String) attrProperty;
						attrPropertyTwoList.add(new IJSElementModel() {
							public boolean hasChildren(JSContext context) {
								return false;
							}

							public String getName() {
								return val;
							}

							public List getMembers(JSContext context) {
								return Collections.EMPTY_LIST;
							}

							public String getLabel() {
								return getName();
							}
						});
					}
					attrPropertyList.add(attrPropertyTwoList);
					vectorForWebDOM.add(attrPropertyList);
				}

				// The second pass wraps each name and leaf list pair in a node whose getMembers
				// returns the stored leaf list.
				for (int j = 0; j < vectorForWebDOM.size(); j++) {
					final Vector finalAttrPropertyList = (Vector) vectorForWebDOM
							.elementAt(j);
					final String elementName = finalAttrPropertyList.get(0)
							.toString();
					members.add(new IJSElementModel() {
						public String getName() {
							return elementName;
						}

						public List getMembers(JSContext context) {
							// The same leaf vector built above is returned on every call.
							return (Vector) finalAttrPropertyList.get(1);
						}

						public boolean hasChildren(JSContext context) {
							return true;
						}

						public String getLabel() {
							return getName();
						}
					});
				}

			}


			return members;
		}

		public boolean hasChildren(JSContext context) {
			return false;
		}

		public String getLabel() {
			return getName();
		}
	};

	/**
	 * This is for notes dom
	 */
	private IJSElementModel notesDomObjectsLibraryModel = new IJSElementModel() {

		public String getName() {
			return "Notes D.O.M.";
		}

		// Built like the web DOM model: alias leaves and published-object nodes for server events,
		// otherwise one node per Notes DOM element whose children come from the values entry at
		// the same index.
		public List getMembers(JSContext context) {
			List members = new ArrayList();
			if (_unit == null) {
				return members;
			}
			if (_unit.isServerEvent()) {
				// get global objects
				for (int i = 0; i < helpCallback.getGlobalCount(); i++) {
					final String name = helpCallback.getGlobalAlias(i);
					if (name == null || name.equals(""))
						continue;
					members.add(new IJSElementModel() {
						public String getName() {
							return name;
						}

						public List getMembers(JSContext context) {
							return Collections.EMPTY_LIST;
						}

						public boolean hasChildren(JSContext context) {
							return false;
						}

						public String getLabel() {
							return getName();
						}
					});
				}

				if (_data != null) {
					Map publishedObjects = _data.getPublishedObjects();
					if (publishedObjects.size() == 0) {
						return members;
					}
					for (Iterator it = publishedObjects.values().iterator(); it
							.hasNext();) {
						Object o = it.next();
						if (o instanceof IScriptData.PublishedObject) {
							IScriptData.PublishedObject host = (IScriptData.PublishedObject) o;
							Object prop = host.getProperty("jstype");
							if (prop != null) {
								final String poName = host.getName();
								members.add(new IJSElementModel() {
									public String getName() {
										return poName;
									}

									public List getMembers(JSContext context) {
										// Sorted by member type, then non-static before static,
										// then by name. A null array gives an empty list, and
										// every member is kept because isAdvanced is true.
										Descriptor.Member[] elements = ((FBSType) prop)
												.getMembers(DesignerRuntime
														.getJSContext());
										QuickSort.ObjectArray elemArray = new QuickSort.ObjectArray(
												elements) {
											public int compare(Object a,
													Object b) {
												Descriptor.Member f = (Descriptor.Member) a;
												Descriptor.Member s = (Descriptor.Member) b;
												int order = f.getMemberType()
														- s.getMemberType();
												if (order != 0)
													return order;
												if (f.isStatic() != s
														.isStatic())
													return f.isStatic() ? 1 : -1;
												return Registry.compareString(
														f.getName(), s
																.getName());
											}
										};
										if (elements != null)
											elemArray.sort();
										ArrayList elemList = new ArrayList();
										if (elements == null)
											return elemList;
										boolean isAdvanced = true;
										for (int i = 0; i < elements.length; i++) {
											if (isAdvanced)
													elemList
															.add(new FBClassMemberModel(
																	elements[i]));
											else if (!elements[i].isAdvanced())
												elemList
														.add(new FBClassMemberModel(
																elements[i]));
										}
										return elemList;
									}

									public boolean hasChildren(JSContext context) {
										return true;
									}

									public String getLabel() {
										return getName();
									}

								});
							}
						}
					}
				}

			} else {
				// Each element name is paired by index with its String array of values, and each
				// value becomes a leaf under that element's node.
				Vector vectorForNotesDOM = new Vector();
				Vector attrFullPropertyList = null;
				NotesDomConstants notesConstantsList = new NotesDomConstants();
				Vector notesDOMName = notesConstantsList
						.getNotesDOMElementNames();
				for (int j1 = 0; j1 < notesDOMName.size(); j1++) {
					Vector attrPropertyList = new Vector(100);
					attrPropertyList.add(notesDOMName.get(j1));
					Vector attrPropertyTwoList = new Vector();
					final Vector finalAttrFullPropertyList = notesConstantsList
							.getNotesDOMElementValues();
					for (int listSize = 0; listSize < ((String[]) finalAttrFullPropertyList
							.get(j1)).length; listSize++) {
						Object attrProperty = ((String[]) finalAttrFullPropertyList
								.get(j1))[listSize];
						final String val = (String) attrProperty;
						attrPropertyTwoList.add(new IJSElementModel() {
							public boolean hasChildren(JSContext context) {
								return false;
							}

							public String getName() {
								return val;
							}

							public List getMembers(JSContext context) {
								return Collections.EMPTY_LIST;
							}

							public String getLabel() {
								return getName();
							}
						});
					}
					attrPropertyList.add(attrPropertyTwoList);
					vectorForNotesDOM.add(attrPropertyList);
				}

				for (int j = 0; j < vectorForNotesDOM.size(); j++) {
					final Vector finalAttrPropertyList = (Vector) vectorForNotesDOM
							.elementAt(j);
					final String elementName = finalAttrPropertyList.get(0)
							.toString();
					// The node hands back the leaf vector stored at index 1 of its pair.
					members.add(new IJSElementModel() {
						public String getName() {
							return elementName;
						}

						public List getMembers(JSContext context) {
							return (Vector) finalAttrPropertyList.get(1);
						}

						public boolean hasChildren(JSContext context) {
							return true;
						}

						public String getLabel() {
							return getName();
						}
					});
				}
			}

			return members;
		}

		public boolean hasChildren(JSContext context) {
			return false;
		}

		public String getLabel() {
			return getName();
		}
	};
	private ModifyListener _defferedModListener;

	/**
	 * Implements the IEditor method, Creates the SWT control parts
	 * 
	 * @param parent
	 *            Composite
	 */
	public void createEditorControl(Composite parent,
			IScriptingPaneUIController uiController) {

		// The controller is stored before the control is built, since initEditor and
		// getFileForEditorInput read it to find the editor input.
		this.uiController = uiController;

		// create the UI
		_jsEditor = new ScriptingEditorControl(uiController, parent, SWT.BORDER);

		// If this throws, _jsEditor ends up null and later init calls return without doing
		// anything.
		initEditor();

		// Parent disposal clears the unit so that document changes stop reaching it, disposes the
		// editor, then deletes any hidden .js file. A failed delete is printed, and the field is
		// cleared anyway.
		parent.addDisposeListener(new DisposeListener() {

			public void widgetDisposed(DisposeEvent e) {
				removeScriptingUnitListener();
				dispose();
				if (_tmpJSFile != null) {
					try {
						_tmpJSFile.delete(true, null);
					} catch (CoreException ce) {
						ce.printStackTrace();
					}
					_tmpJSFile = null;
				}
			}

		});
	}

	/**
	 * Resolves a document provider in order: an IDocumentProvider adapter of the adaptable, then
	 * the JSDT compilation-unit provider for file, storage or scripting-unit inputs, then the
	 * registry's provider for the input, and finally a new ScriptingUnitDocumentProvider.
	 */
	public IDocumentProvider getDocProvider(IAdaptable adaptable,
			IEditorInput input) {
		Object provider = (adaptable == null) ? null
				: adaptable
						.getAdapter(IDocumentProvider.class);
		if (provider == null) {
			// A missing input is taken first from the adaptable's IEditorInput adapter, then from
			// the editor part's own input.
			if (input == null) {
				input = (adaptable == null) ? null : adaptable
						.getAdapter(IEditorInput.class);
			}
			if (input == null && adaptable instanceof IEditorPart) {
				input = ((IEditorPart) adaptable).getEditorInput();
			}
			if (input instanceof IFileEditorInput) {
				provider = JavaScriptPlugin.getDefault()
						.getCompilationUnitDocumentProvider();
			} else if (input instanceof IStorageEditorInput) {
				provider = JavaScriptPlugin.getDefault()
						.getCompilationUnitDocumentProvider();
			} else if (input instanceof ScriptingUnitEditorInput) {
				provider = JavaScriptPlugin.getDefault()
						.getCompilationUnitDocumentProvider();
			}
			if (provider == null && input != null) {
				provider = DocumentProviderRegistry.getDefault()
						.getDocumentProvider(input);
			}
			if (provider == null) {
				provider = new ScriptingUnitDocumentProvider(adaptable);
			}
		}
		return (IDocumentProvider) provider;
	}

	/**
	 * Editor input whose storage serves the unit's current script text, so each read reflects the
	 * latest text rather than a snapshot taken at creation.
	 */
	class ScriptingUnitStorageEditorInput extends ScriptingUnitEditorInput
			implements IStorageEditorInput {

		public ScriptingUnitStorageEditorInput(IAdaptable scriptingUnit) {
			super(scriptingUnit);
		}

		public IStorage getStorage() throws CoreException {

			// Storage with a fixed name and path; it is writable and has no adapters.
			IStorage result = new IStorage() {

				public Object getAdapter(Class adapter) {
					return null;
				}

				public boolean isReadOnly() {
					return false;
				}

				public String getName() {
					return "unit.js";
				}

				public IPath getFullPath() {
					return new Path("tblank.nsf/unit.js");
				}

				public InputStream getContents() throws CoreException {
					try {
						// A missing unit or null script text yields an empty stream.
						String src = "";
						if (_unit != null) {
							src = _unit.getScriptText();
						}

						if (src == null) {
							src = "";
						}

						// UTF-8 is a charset every Java platform must support, so the catch below
						// is not expected to run.
						return new ByteArrayInputStream(src.getBytes("UTF-8"));
					} catch (UnsupportedEncodingException e) {
						return null;
					}
				}
			};

			return result;
		}

	}

	/**
	 * Finds an IFile for the editor input: first the controller's IFile adapter, then the file of
	 * the active editor's input. For an .xsp file, a hidden empty .js file with a random UUID name
	 * under Local/ in the same project is used instead. The result is null when neither source
	 * gives a file.
	 */
	private Object getFileForEditorInput() {
		Object o = (uiController == null) ? null : uiController
				.getAdapter(IFile.class);
		if (o == null
				&& PlatformUI.getWorkbench() != null
				&& PlatformUI.getWorkbench().getActiveWorkbenchWindow() != null
				&& PlatformUI.getWorkbench().getActiveWorkbenchWindow()
						.getActivePage() != null
				&& PlatformUI.getWorkbench().getActiveWorkbenchWindow()
						.getActivePage().getActiveEditor() != null) {

			IEditorInput input = PlatformUI.getWorkbench()
					.getActiveWorkbenchWindow().getActivePage()
					.getActiveEditor().getEditorInput();
			if (input instanceof IFileEditorInput) {
				IFileEditorInput fei = (IFileEditorInput) input;
				o = fei.getFile();
			}
		}
		if (o != null) {
			IFile ret = (IFile) o;

			// The .js file is created only if it does not yet exist. Creation errors are printed,
			// and the file is still recorded and returned.
			if (ret.getName().endsWith(".xsp")) {
				// make a .js file in the implementing project
				UUID uuid = UUID.randomUUID();
				IFile tmpJSFile = ret.getProject().getFile("Local/" + uuid
						+ ".js");
				try {
					if (!(tmpJSFile.exists())) {
						tmpJSFile.create(new ByteArrayInputStream("".getBytes("UTF-8")),  //$NON-NLS-1$  //$NON-NLS-2$
								true, null);
						tmpJSFile.setHidden(true);
					}
				} catch (CoreException e) {
					e.printStackTrace();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

				// Only the hidden .js file is recorded; one made by an earlier call is
				// deleted first.
				if (_tmpJSFile != null) {
					try {
						_tmpJSFile.delete(true, null);
					} catch (CoreException e) {
						e.printStackTrace();
					}
				}
				_tmpJSFile = tmpJSFile;
				ret = tmpJSFile;
			}

			// The dispose listener in createEditorControl deletes the recorded file.
			return ret;
		}
		return o;

	}

	/**
	 * Creates the editor part and hands it the editor input, then adds the key, focus and scroll
	 * listeners once. The input is the controller's own input when the controller is an
	 * EditorPart, otherwise a file input from getFileForEditorInput. Any exception clears
	 * _jsEditor.
	 */
	private void initEditor() {

		try {
			Object editorInput = null;
			if (uiController instanceof EditorPart) {
				editorInput = ((EditorPart) uiController).getEditorInput();
			} else {
				editorInput = new FileEditorInput(
						(IFile) getFileForEditorInput());
			}

			// With no input, no editor part is created or attached; the listener block below still
			// runs.
			if (editorInput != null) {
				// create the editor
				editor = new JsClientEditorPart(uiController, "", null);
				editor.addDocumentListener(_editorDocListener);
				_jsEditor.initEditor(editor, (IEditorInput) editorInput);
			}

			// init can call this method again to retry; the flag keeps the listeners below from
			// being added twice.
			if (!_editorListenersAdded) {
				IBindingService service = org.eclipse.ui.PlatformUI
						.getWorkbench().getAdapter(IBindingService.class);
				// Looks up the active key binding for the content-assist command. Only a binding
				// whose first trigger is a single key stroke is handled.
				final TriggerSequence triggerSequence = service
						.getBestActiveBindingFor("org.eclipse.ui.edit.text.contentAssist.proposals");
				if (triggerSequence != null) {
					Trigger[] triggers = triggerSequence.getTriggers();
					if (triggers != null && triggers.length > 0
							&& triggers[0] instanceof KeyStroke) {
						final KeyStroke keyStroke = (KeyStroke) triggers[0];
						editor.getViewer().getTextWidget().addKeyListener(
								new KeyListener() {
									public void keyPressed(KeyEvent e) {
										// Completions open only when the pressed modifier mask and
										// key code both match the binding exactly; an extra
										// modifier held down prevents the match.
										if ((e.stateMask == keyStroke
												.getModifierKeys())
												&& (e.keyCode == keyStroke
														.getNaturalKey())
												&& getContentAssistant() != null) {
											getContentAssistant()
													.showPossibleCompletions();
										}

									}

									public void keyReleased(KeyEvent e) {
									}
								});
					}
				}

				editor.addFocusListener(new FocusListener() {

					public void focusGained(FocusEvent e) {
						// do nothing
					}

					public void focusLost(FocusEvent e) {
						// Saving the caret here lets text chosen in the reference tree, which
						// takes focus, go where the cursor was.
						lastCaretPosition = ((JsClientEditorPart) _jsEditor
								.getEditorPart()).getCaretPosition();
					}

				});

				// Provide scrollbar support for modifier editors
				Composite c = _jsEditor.getParent();
				// Walks up the parent chain to the nearest ScrolledComposite; if there is none, no
				// scroll listeners are added.
				while (c instanceof ScrolledComposite == false
						&& c != null)
					c = c.getParent();
				if (c != null) {
					_jsEditor.addFocusListener(new ScriptingFocusListener(
							(ScrolledComposite) c, false, true));
					_jsEditor.addFocusListener(new ScriptingFocusListener(
							(ScrolledComposite) c, false, false));
				}
				_editorListenersAdded = true;
			}

		} catch (Exception e) {
			_jsEditor = null;
			e.printStackTrace();
		}

	}

	/**
	 * Fetches the assistant from the viewer configuration and installs it on the viewer the first
	 * time it is fetched for that viewer.
	 */
	private ContentAssistant getContentAssistant() {
		// The editor part is read from the embedded editor on each call, so a replaced viewer is
		// handled.
		JsClientEditorPart editor = (JsClientEditorPart) (_jsEditor)
				.getEmbeddedEditor().getEditorPart();
		SourceViewerConfiguration viewerConf = editor
				.getSrcViewerConfiguration();
		ContentAssistant contentAssistant = (ContentAssistant) viewerConf
				.getContentAssistant(editor.getViewer());
		// Installing only when the viewer differs from the one recorded keeps the assistant from
		// being installed twice on the same viewer.
		if (assistantViewer != editor.getViewer()) {
			contentAssistant.install(editor.getViewer());
			assistantViewer = editor.getViewer();
		}

		return contentAssistant;
	}

	private void removeScriptingUnitListener() {
		// Clearing the unit is all that is needed: the document listener and the DOM models check
		// it for null.
		_unit = null;
	}

	/**
	 * Sets the script content and data to edit.
	 * 
	 * @param unit
	 *            IScriptContent
	 */
	public void init(IScriptContent unit, IScriptData data) {
		// Does nothing until createEditorControl has produced a control.
		if (_jsEditor == null)
			return;

		lastCaretPosition = 0;

		// The document may not exist yet if the first initEditor ran without an input, so
		// initialization is tried once more before giving up.
		if (_jsEditor.getDocument() == null) {
			// retry initialization when no document is available yet
			initEditor();
			if (_jsEditor.getDocument() == null)
				return;

		}
		// Plain script content is wrapped in a JSEditorUnit, which always reports a client-side
		// event.
		if (unit instanceof IScriptingUnit) {
			_unit = (IScriptingUnit) unit;
		} else {
			_unit = new JSEditorUnit(unit);
		}

		_data = data;
		// The schema tree is rebuilt from scratch for the new data.
		_scriptSchemas = null;
		GlobalObjectHelpCallback tempCallback = new GlobalObjectHelpCallback();
		if (_data != null) {
			Map publishedObjects = _data.getPublishedObjects();
			if (publishedObjects.size() != 0) {
				for (Iterator it = publishedObjects.values().iterator(); it
						.hasNext();) {
					Object o = it.next();
					if (o instanceof IScriptData.PublishedObject) {
						IScriptData.PublishedObject host = (IScriptData.PublishedObject) o;
						Object prop = host.getProperty("hasxmldocument");
						// A missing property counts as true here, since only an explicit
						// Boolean.FALSE excludes the object from the schema tree.
						if (!Boolean.FALSE.equals(prop)) {
							if (_scriptSchemas == null)
								_scriptSchemas = new ScriptingSchemaTree(true);

							_scriptSchemas.addDataSource(host.getName(), host);
						}
						if (host.getProperty("jstype") != null) {
							tempCallback.addGlobalObject(host);
						}
					}
				}
			}
			tempCallback.addGlobalPrototypes(_data.getPrototypes());
		} else
		{
			_scriptSchemas = null;
		}

		// Selectors are registered only after the unit is set, because the engine id depends on
		// whether it is a server event.
		updateSelectors();
		if (_jsEditor != null) {
			String text = _jsEditor.getText();
			// The editor text is replaced only when both texts exist and differ; null script text
			// leaves the editor contents as they were.
			if (text != null && unit != null) {
				String scriptText = _unit.getScriptText();
				if (scriptText != null && !text.equals(scriptText))
					_jsEditor.setText(scriptText);
			}
		}
		// Repopulates the library combo if the reference tab was already built.
		refreshReferenceControl();
		return;
	}

	private void refreshHelpCallback(IScriptingUnit unit) {
		// The helpCallback is emptied on every call.
		helpCallback.removeAll();
		
		// The flag is cleared only for a server-event unit with a controller, so client units keep
		// emptying the callback each time the reference tab is built.
		if (unit.isServerEvent() && uiController != null) {
			bNeedRefreshCallback=false;
		}
	}

	private void updateSelectors() {
		// if we dont have a unit ( ie this was not called by init )
		String engineId = "com.ibm.designer.domino.scripting.javascript_client";
		// The engine id read from the unit is replaced in both branches, so only isServerEvent
		// decides which id is used; with no unit, the client id stays.
		if (_unit != null) {
			engineId = _unit.getScriptEngineId();
			if (!_unit.isServerEvent()) {
				engineId = "com.ibm.designer.domino.scripting.javascript_client";
			} else if (_unit.isServerEvent()) {
				engineId = "com.ibm.designer.domino.scripting.javascript";
			}
		}

		if (uiController != null && uiController.getScriptSelectorContainer() != null) {

			// A selector is added only when missing or invalid. An outline page tied to an invalid
			// selector is disposed so that the outline creator builds a new one.
			if (outlineSelector == null || !outlineSelector.isValid()) {
				if (outlinePage != null) {
					outlinePage.dispose();
					outlinePage = null;
				}
				outlineSelector = uiController.getScriptSelectorContainer()
						.addScriptingSelector(engineId, getOutlineCreator());
			}
			if (referenceSelector == null || !referenceSelector.isValid()) {
				referenceSelector = uiController.getScriptSelectorContainer()
						.addScriptingSelector(engineId, getReferenceCreator());
			}

		}

		return;
	}

	private IScriptingSelector.ControlCreator getReferenceCreator() {
		// Builds the reference tab: optionally clears helpCallback, lays out one column, creates
		// the combo and tree, then fills them.
		return new IScriptingSelector.ControlCreator() {

			public void createGroupArea(Composite parent) {
				if (bNeedRefreshCallback) {
					refreshHelpCallback(_unit);
				}
				parent.setLayout(SWTLayoutUtils
						.createLayoutNoMarginNoSpacing(1));
				createLibraryReferenceControl(parent);
				refreshReferenceControl();
			}

			public String getTitle() {
				return ResourceHandler
						.getString("ScriptingEditor.str.scriptingEditor.reference.tab.title"); //$NON-NLS-1$
			}

			public Image getImage() {
				return null;
			}

			public String getId() {
				// The id is the anonymous class name, so it is the same for every creator this
				// method returns.
				return this.getClass().getName();
			}

			public void refresh() {
			}

		};
	}

	private void refreshReferenceControl() {
		// Returns until the reference controls exist and are not disposed.
		if (libComboViewer == null || libComboViewer.getCombo().isDisposed()) {
			return;
		}
		// only works if init before create

		libComboViewer.setInput(this);

		// Selects the combo item whose label matches the stored preference; if none matches, the
		// first item is selected. The tree input follows the selection in both cases.
		int size = libComboViewer.getCombo().getItemCount();
		if (size > 0) {
			// select the last selected lib
			String val = ScriptEditorPrefManager.getInstance().getValue(
					"domino.prefs.keys.client.script.dlg.ref",
					false);
			boolean bLibExisted = false;
			for (int i = 0; i < size; i++) {
				Object o = libComboViewer.getElementAt(i);
				if (o instanceof IJSElementModel) {
					if (StringUtil.equals(val, ((IJSElementModel) o)
							.getLabel())) {
						libComboViewer.setSelection(new StructuredSelection(
								libComboViewer.getElementAt(i)), true);
						packContentsTreeViewer.setInput(libComboViewer
								.getElementAt(i));

						bLibExisted = true;
						break;
					}
				}
			}
			if (!bLibExisted) {
				libComboViewer.setSelection(new StructuredSelection(
						libComboViewer.getElementAt(0)));
				packContentsTreeViewer.setInput(libComboViewer.getElementAt(0));
			}
		}

	}

	/**
	 * Builds a label, a read-only combo listing libraries and a sorted tree of the chosen
	 * library's contents, with a 200 by 150 size hint for the tree.
	 */
	private void createLibraryReferenceControl(Composite parent) {
		GridAdapter ga = new GridAdapter(parent, 0, GridData.FILL_BOTH) {
			protected void createGroupArea() {
				this.setLayout(SWTLayoutUtils.createLayoutTopMarginVerticalSpacing(1));
				final Label label = new Label(this, SWT.NONE);
				label.setText(ResourceHandler
						.getString("ScriptingEditor.str.scriptingEditor.library.label")); //$NON-NLS-1$
				libComboViewer = new ComboViewer(this, SWT.READ_ONLY);
				libComboViewer.getCombo().setLayoutData(
						new GridData(GridData.FILL_HORIZONTAL));
				ReferenceProvider libProvider = new ReferenceProvider();
				libComboViewer.setContentProvider(libProvider);
				libComboViewer.setLabelProvider(libProvider);
				libComboViewer.getCombo().setVisibleItemCount(10);

				packContentsTreeViewer = new TreeViewer(this, SWT.NONE);
				PackageContentsProvider packContentsProvider = new PackageContentsProvider(
						DesignerRuntime.getJSContext());

				packContentsTreeViewer
						.setContentProvider(packContentsProvider);
				packContentsTreeViewer.setLabelProvider(packContentsProvider);
				packContentsTreeViewer.setSorter(new ViewerSorter());

				GridData gd = SWTLayoutUtils.createGDFill();
				gd.heightHint = 200;
				gd.widthHint = 150;
				packContentsTreeViewer.getTree().setLayoutData(gd);

				/*
				 * add listeners
				 */

				packContentsTreeViewer
						.addDoubleClickListener(new IDoubleClickListener() {
							public void doubleClick(DoubleClickEvent event) {
								// Double-clicking a tree entry inserts its name into the editor.
								refereceSelectionInsert();
							}
						});

				libComboViewer
						.addSelectionChangedListener(new ISelectionChangedListener() {

							public void selectionChanged(
									SelectionChangedEvent event) {
								// Changing the library in the combo shows its contents in the
								// tree.
								packContentsTreeViewer
										.setInput(((IStructuredSelection) event
												.getSelection())
												.getFirstElement());
							}

						});

			}
		};
		ga.createControls();
		
		return;
	}

	private IScriptingSelector.ControlCreator getOutlineCreator() {
		// Builds the outline tab. The outline page comes from the editor part and is created on
		// first use; later calls only make its control visible again.
		return new IScriptingSelector.ControlCreator() {

			public void createGroupArea(Composite parent) {
				if (_jsEditor == null)
					return;
				if (outlineSelector == null || !outlineSelector.isValid()) {
					if (outlinePage != null) {
						outlinePage.dispose();
						outlinePage = null;
					}
				}
				if (outlinePage == null) {
					outlinePage = editor
							.getAdapter(IContentOutlinePage.class);
					if (outlinePage != null) {
						IWorkbenchPage page = PlatformUI.getWorkbench()
								.getActiveWorkbenchWindow().getActivePage();
						// The outline page needs a page site to initialize, so it borrows the site
						// of the first page-book view's current page that has one.
						IViewPart[] viewParts = page.getViews();
						for (int j = 0; j < viewParts.length; j++) {
							if (viewParts[j] instanceof PageBookView == false)
								continue;
							if (viewParts[j] instanceof PageBookView) {
								PageBookView view = ((PageBookView) viewParts[j]);
								if (view != null) {
									IPageBookViewPage currentPage = (IPageBookViewPage) view
											.getCurrentPage();
									if (currentPage != null) {
										IPageSite site = currentPage
												.getSite();
										if (site != null) {
											// The site's selection provider is saved before the
											// outline page is initialized and put back after its
											// control is created, so the borrowed site keeps its
											// original provider.
											ISelectionProvider i = site
													.getSelectionProvider();
											((JavaOutlinePage) (outlinePage))
													.init(site);
											outlinePage.createControl(parent);
											site.setSelectionProvider(i);
											break;
										}
									}
								}
							}
						}
					}
				} else {
					outlinePage.getControl().setVisible(true);
				}

			}

			public String getTitle() {
				return ResourceHandler
						.getString("ScriptingEditor.str.scriptingEditor.outline.tab.title"); //$NON-NLS-1$
			}

			public Image getImage() {
				return null;
			}

			public String getId() {
				return this.getClass().getName();
			}

			public void refresh() {
			}

		};
	}

	/**
	 * @return Composite
	 */
	public Control getEditorControl() {
		// Null before createEditorControl, after a failed initEditor and after dispose.
		return this._jsEditor;
	}

	/**
	 * Set once the key, focus and scroll listeners exist, so retries of initEditor skip adding
	 * them.
	 */
	private boolean _editorListenersAdded;

	/** Viewer the content assistant was last installed on */
	private Object assistantViewer;

	/**
	 * Lists the elements for the library combo. Each DOM model is included only if it currently
	 * has members. Server-event units also get global function prototypes, registered packages
	 * valid for the data, the at-library prototypes and the script imports.
	 */
	public List getJSElements() {

		List list = new ArrayList();
		if (_unit == null) {
			return list;
		}

		// getMembers is called here only to test for emptiness, so each DOM model builds its
		// member list once for this check.
		if (!xpagesDomObjectsLibraryModel.getMembers(
				DesignerRuntime.getJSContext()).isEmpty()) {
			list.add(xpagesDomObjectsLibraryModel);
		}
		
		if (!webDomObjectsLibraryModel.getMembers(
				DesignerRuntime.getJSContext()).isEmpty()) {
			list.add(webDomObjectsLibraryModel);
		}
		
		if (!notesDomObjectsLibraryModel.getMembers(
				DesignerRuntime.getJSContext()).isEmpty()) {
			list.add(notesDomObjectsLibraryModel);
		}

		if (_unit.isServerEvent()) {
			// add any global methods
			if (_data == null) {
			} else {
				Map prototypes = _data.getPrototypes();
				if (prototypes.size() != 0) {
					for (Iterator i = prototypes.values().iterator(); i
							.hasNext();) {
						FBSDefaultObject e = (FBSDefaultObject) i.next();
						list.add(new FBPrototypesModel(e, ResourceHandler
								.getString("ScriptingEditor.GlobalFunctions")));
					}
				}
			}

			// add libraries
			Registry.Package[] arrayPacks = DesignerRuntime.getJSContext()
					.getRegistry().getRegisteredPackages();
			for (int j = 0; j < arrayPacks.length; j++) {
				// Skip libraries that are not valid for the current data
				boolean bCurrentProjectLib = false;
				if (_data != null) {
					bCurrentProjectLib = !(_data.isLibraryValid(arrayPacks[j]
							.getName()));
				}
				if (!bCurrentProjectLib) {
					// The show-advanced preference is read for each package and passed to its
					// library model.
					boolean showAdvanced = DominoPreferenceManager
							.getInstance()
							.getBooleanValue(
									"domino.prefs.script.show.advanced",
									false);
					if (showAdvanced && arrayPacks[j].isAdvanced())
						list.add(new FBLibraryModel(arrayPacks[j],
								showAdvanced));
					else
						list.add(new FBLibraryModel(arrayPacks[j],
								showAdvanced));
				}
			}

			// add At library

			int count = DesignerRuntime.getJSContext().getRegistry()
					.getGlobalPrototypeCount();

			for (int i = 0; i < count; i++) {
				final String name = DesignerRuntime.getJSContext()
						.getRegistry().getGlobalPrototypeName(i);
				final FBSObject proto = DesignerRuntime.getJSContext()
						.getRegistry().getGlobalPrototype(i);
				list.add(new FBAtLibraryModel(proto, name));

			}

			JavaScriptSourceInfo[] allImports = helpCallback
					.getAllImports();

			for (int i = 0; i < allImports.length; i++)
				list.add(new JSLibImportModel(allImports[i]));

		}
		return list;

	}

	/**
	 * Inserts the selected tree entry's name at the saved caret position, then moves the caret
	 * past it and refocuses the editor. For example, a caret at 10 and the name abc leave the
	 * caret at 13.
	 */
	private void refereceSelectionInsert() {
		ISelection selection = packContentsTreeViewer.getSelection();
		IStructuredSelection sSelection = (IStructuredSelection) selection;
		IJSElementModel jsModel = (IJSElementModel) sSelection
				.getFirstElement();

		String name = jsModel.getName();
		InsertEdit insertEdit = new InsertEdit(lastCaretPosition, name);
		try {
			insertEdit.apply(_jsEditor.getDocument());
		} catch (BadLocationException e) {
			// A bad offset is only logged; the caret is still moved and focus returned.
			if (JScriptEditorLogger.get().isErrorEnabled()) {
				JScriptEditorLogger.get().errorp(
						this,
						"referenceSelectionInsert", //$NON-NLS-1$
						e,
						ResourceHandler
								.getLoggingString("err.ScriptingEditor.BadLocationErrorInsertingSelection"),
						new Object[] {});
			}
		}

		JsClientEditorPart ed = (JsClientEditorPart) _jsEditor
				.getEditorPart();
		ed.getViewer().getTextWidget().setCaretOffset(
				lastCaretPosition + name.length());
		_jsEditor.setFocus();
	}

	/**
	 * Inserts at the caret saved on the last focus loss, not at the current caret. The saved
	 * position is not advanced here; it is refreshed when the editor next loses focus.
	 */
	public void insertText(String text) {
		InsertEdit insertEdit = new InsertEdit(lastCaretPosition, text);
		try {
			insertEdit.apply(_jsEditor.getDocument());
		} catch (BadLocationException e) {
			if (JScriptEditorLogger.get().isErrorEnabled()) {
				JScriptEditorLogger
						.get()
						.errorp(
								this,
								"insertText", //$NON-NLS-1$
								e,
								ResourceHandler
										.getLoggingString("err.ScriptingEditor.BadLocationErrorInsertingText"),
								new Object[] {});
			}
		}

		JsClientEditorPart ed = (JsClientEditorPart) _jsEditor
				.getEditorPart();
		ed.getViewer().getTextWidget().setCaretOffset(
				lastCaretPosition + text.length());
		_jsEditor.setFocus();

	}

	/**
	 * Moves the editor to the given marker.
	 * 
	 * @param marker
	 */
	public void gotoMarker(IMarker marker) {
		// Ignored until initEditor has created an editor part.
		if (editor != null) {
			editor.gotoMarker(marker);
		}
	}

	/**
	 * Reacts only to the show-advanced preference, and only once the combo exists. It rebuilds the
	 * combo and reselects the item with the same text, overriding the preference-based choice made
	 * by refreshReferenceControl.
	 */
	public void propertyChange(PropertyChangeEvent event) {
		if (event
				.getProperty()
				.equals(
						ScriptPreferenceConstants.PREF_SHOW_ADVANCED_JAVASCRIPT)
				&& (libComboViewer != null)) {
			// we need to remember which selected index the user was on
			int index = libComboViewer.getCombo().getSelectionIndex();
			// With nothing selected the text is null, so no item matches below and the
			// preference-based selection stays.
			String indexText = (index >= 0) ? libComboViewer.getCombo().getItem(index) : null;
			refreshHelpCallback(_unit);
			refreshReferenceControl();
			// re-select item
			for (int i = 0; i < libComboViewer.getCombo().getItemCount(); i++) {
				if (libComboViewer.getCombo() != null
						&& !libComboViewer.getCombo().isDisposed()) {
					if (libComboViewer.getCombo().getItem(i).equals(indexText)) {
						libComboViewer.getCombo().select(i);
						packContentsTreeViewer.setInput(libComboViewer
								.getElementAt(i));
					}
				}
			}
		}
	}

	/**
	 * The listener is kept in the list, which the document listener calls with a null event on
	 * every change.
	 */
	public void addModifyListener(ModifyListener listener) {
		_modListeners.add(listener);
	}

	/**
	 * Adapts plain script content to a scripting unit by storing engine id and text in the
	 * language and text parts. It is never a server event and never mode-fixed, and the setters
	 * for those two states are ignored.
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
			return false;
		}

		public void setScriptEngineId(String engineId) {
			_content.setPart("language", engineId);

		}

		public void setScriptText(String text) {
			_content.setPart("text", text);

		}

		public void setServerEvent(boolean isServerEvent) {
			// do nothing
		}

		/**
		 * Returns null, as no accepted languages are listed for this wrapper.
		 */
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

		public void setModeFixed(boolean mode) {
			// do nothing

		}

		public boolean isModeFixed() {
			return false;
		}

	}

	/**
	 * Reading the text also writes it into the unit, keeping the unit in step even without a
	 * document event. Returns an empty string when there is no control.
	 */
	public String getText() {
		if (this._jsEditor != null) {
			String text = this._jsEditor.getText();
			if (this._unit != null) {
				this._unit.setScriptText(text);
			}
			return text;
		}
		return "";
	}

	public IScriptContent getScriptContent() {
		// May be the JSEditorUnit wrapper rather than the object passed to init.
		return _unit;
	}

	public IScriptData getScriptData() {
		return _data;
	}

	public IEditorPart getEditorPart() {
		return editor;
	}

	/**
	 * Implements the IEditor method, Disposes this editor and any resources
	 * created for it.
	 */

	public void dispose() {

		// Listeners are cleared before the control is disposed, so disposal does not notify them.
		if (_modListeners != null) {
			_modListeners.clear();
		}

		if (this._jsEditor != null) {
			this._jsEditor.dispose();
		}
		if (docPvdr instanceof ScriptingUnitDocumentProvider)
			((ScriptingUnitDocumentProvider) docPvdr).dispose();

		// The null check lets a repeated dispose skip the callback already released.
		if (helpCallback != null) {
			helpCallback.dispose();
			helpCallback = null;
		}
		
		editor = null;
		_data = null;
		_defferedModListener = null;
		_jsEditor = null;
		_scriptSchemas = null;
		_editorDocListener = null;
		uiController = null;
		outlinePage = null;
		uiController = null;
		outlineSelector = null;
		referenceSelector = null;
		
		// The DOM models are dropped too, so getJSElements must not be called after dispose.
		webDomObjectsLibraryModel = null;
		notesDomObjectsLibraryModel = null;
		xpagesDomObjectsLibraryModel = null;
	}

}
