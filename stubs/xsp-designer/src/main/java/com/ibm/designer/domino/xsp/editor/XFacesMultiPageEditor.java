// Stand-in for the XPages editor (a host editor with its own renderer, not rebuilt): a source page and the page's DOM model.
package com.ibm.designer.domino.xsp.editor;

import java.io.StringReader;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.SAXParserFactory;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Platform;
import org.eclipse.gef.DefaultEditDomain;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.ui.parts.GraphicalViewerImpl;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.PartInitException;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.DropTargetAdapter;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.part.MultiPageEditorPart;
import org.w3c.dom.Document;
import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.events.EventTarget;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import com.ibm.commons.xml.DOMUtil;

import com.ibm.designer.domino.ide.resources.DominoResourcesPlugin;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.xsp.utils.FormModelUtil;
import com.ibm.etools.xve.palette.internal.action.AbstractEventDropAction;
import com.ibm.etools.xve.selection.XMLNodeSelectionMediator;
import com.ibm.etools.xve.selection.XMLSelectionMediator;

/**
 * Edits an XPage's source; the page model is the source read as a DOM when the editor opens, and
 * read into the same root element again when the source was edited (before a save, a drop or
 * giving the page's selection). Changes to the model are written into the source. Drops land at
 * the end of the element the source's caret is in (a mouse drop: where the drag left the caret).
 */
public class XFacesMultiPageEditor extends MultiPageEditorPart {

	/** Holds the page model; a drop handed to it asks this editor for its selection, viewer and project. */
	private final XFacesEditor xfacesEditor = new XFacesEditor() {
		public Object getAdapter(Class adapter) {
			return XFacesMultiPageEditor.this.getAdapter(adapter);
		}
	};
	private XSPStructuredTextEditor textEditor;
	/** The source the model was last read from or written to. */
	private String modelText;
	private boolean writePending;
	private final XMLNodeSelectionMediator mediator = new XMLNodeSelectionMediator();
	private GraphicalViewer viewer;

	public XFacesEditor getXFacesEditor() {
		return xfacesEditor;
	}

	public XSPStructuredTextEditor getXSPTextEditor() {
		return textEditor;
	}

	@Override
	protected void createPages() {
		try {
			textEditor = new XSPStructuredTextEditor();
			setPageText(addPage(textEditor, getEditorInput()), "Source"); //$NON-NLS-1$
			setPartName(getEditorInput().getName());
			readModel();
			addDropTarget();
		} catch (PartInitException e) {
			textEditor = null;
		}
	}

	/**
	 * A drop on the source goes to the drop actions contributed to the extension point dropActions (each
	 * with the transfer it takes, by that class's getInstance()), with the caret where the drag left it.
	 */
	private void addDropTarget() {
		final List<AbstractEventDropAction> actions = new ArrayList<AbstractEventDropAction>();
		List<Transfer> transfers = new ArrayList<Transfer>();
		for (IConfigurationElement e : Platform.getExtensionRegistry().getConfigurationElementsFor("com.ibm.designer.domino.xsp.dropActions")) { //$NON-NLS-1$
			try {
				AbstractEventDropAction action = (AbstractEventDropAction) e.createExecutableExtension("class"); //$NON-NLS-1$
				transfers.add((Transfer) action.getClass().getClassLoader().loadClass(e.getAttribute("transfer")).getMethod("getInstance").invoke(null)); //$NON-NLS-1$ //$NON-NLS-2$
				actions.add(action);
			} catch (Exception ex) {
				// that action takes no drops
			}
		}
		DropTarget target = new DropTarget(textEditor.getAdapter(Control.class), DND.DROP_COPY);
		target.setTransfer(transfers.toArray(new Transfer[0]));
		target.addDropListener(new DropTargetAdapter() {
			public void dragOver(DropTargetEvent event) {
				// a drop adds a copy of what is dragged, with or without a modifier key
				event.detail = DND.DROP_COPY;
			}

			public void drop(DropTargetEvent event) {
				for (AbstractEventDropAction action : actions) {
					if (action.drop(event, xfacesEditor)) {
						return;
					}
				}
			}
		});
	}

	/** Reads the source into the page model; a source that is not well-formed leaves the model as it was. */
	private void readModel() {
		IDocument text = textEditor.getDocumentProvider().getDocument(getEditorInput());
		if (text == null) {
			return;
		}
		try {
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setNamespaceAware(true);
			Document parsed = f.newDocumentBuilder().parse(new InputSource(new StringReader(text.get())));
			final Document doc = xfacesEditor.getModel() == null ? parsed : xfacesEditor.getModel().getDocument();
			if (doc == parsed) {
				xfacesEditor.setDocument(doc);
				if (doc instanceof EventTarget) {
					((EventTarget) doc).addEventListener("DOMSubtreeModified", e -> modelChanged(doc), false); //$NON-NLS-1$
				}
			} else {
				// the root element the palette and the dialogs hold stays: its attributes and content are replaced
				Element root = doc.getDocumentElement();
				Element read = (Element) doc.importNode(parsed.getDocumentElement(), true);
				modelText = null;
				while (root.getAttributes().getLength() > 0) {
					root.removeAttributeNode((Attr) root.getAttributes().item(0));
				}
				while (read.getAttributes().getLength() > 0) {
					root.setAttributeNodeNS(read.removeAttributeNode((Attr) read.getAttributes().item(0)));
				}
				while (root.getFirstChild() != null) {
					root.removeChild(root.getFirstChild());
				}
				while (read.getFirstChild() != null) {
					root.appendChild(read.getFirstChild());
				}
			}
			modelText = text.get();
		} catch (Exception e) {
			// keep the last good model
		}
	}

	/** Writes the model into the source once the current change is done. */
	private void modelChanged(final Document doc) {
		if (writePending || modelText == null) {
			return;
		}
		writePending = true;
		Display.getDefault().asyncExec(() -> {
			writePending = false;
			IDocument text = textEditor == null ? null : textEditor.getDocumentProvider().getDocument(getEditorInput());
			if (text == null || xfacesEditor.getModel() == null || xfacesEditor.getModel().getDocument() != doc) {
				return;
			}
			try {
				modelText = DOMUtil.getXMLString(doc.getDocumentElement(), true, true) + "\n"; //$NON-NLS-1$
				if (!modelText.equals(text.get())) {
					text.set(modelText);
				}
			} catch (Exception e) {
				// the source stays as it is
			}
		});
	}

	/** The model, read again first when the source was edited since. */
	private Document currentModel() {
		IDocument text = textEditor == null ? null : textEditor.getDocumentProvider().getDocument(getEditorInput());
		if (text != null && !text.get().equals(modelText)) {
			readModel();
		}
		return xfacesEditor.getModel() == null ? null : xfacesEditor.getModel().getDocument();
	}

	/** The innermost element of the model whose source holds the offset, else the root element. */
	private Element elementAt(final Document doc, final int offset) {
		final Element[] found = new Element[1];
		final IDocument text = textEditor.getDocumentProvider().getDocument(getEditorInput());
		try {
			SAXParserFactory.newInstance().newSAXParser().parse(new InputSource(new StringReader(modelText)), new DefaultHandler() {
				private Locator loc;
				private int count;
				private final Deque<int[]> open = new ArrayDeque<int[]>();

				public void setDocumentLocator(Locator locator) {
					loc = locator;
				}

				private int here() throws SAXException {
					try {
						return text.getLineOffset(loc.getLineNumber() - 1) + loc.getColumnNumber() - 1;
					} catch (Exception e) {
						throw new SAXException(e);
					}
				}

				public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
					open.push(new int[] { count++, here() });
				}

				public void endElement(String uri, String localName, String qName) throws SAXException {
					int[] start = open.pop();
					if (found[0] == null && start[1] <= offset && offset <= here()) {
						found[0] = (Element) doc.getElementsByTagName("*").item(start[0]); //$NON-NLS-1$
					}
				}
			});
		} catch (Exception e) {
			// no place: the root element
		}
		return found[0] != null ? found[0] : doc.getDocumentElement();
	}

	@Override
	public Object getAdapter(Class adapter) {
		if (adapter == IDominoDesignerProject.class && getEditorInput() instanceof IFileEditorInput) {
			IFile file = ((IFileEditorInput) getEditorInput()).getFile();
			try {
				return DominoResourcesPlugin.getDominoDesignerProject(file.getProject());
			} catch (Exception e) {
				return null;
			}
		}
		Document model = adapter == ISelection.class || adapter == XMLSelectionMediator.class && textEditor != null ? currentModel() : null;
		if (model != null && adapter == ISelection.class) {
			return new StructuredSelection(FormModelUtil.getViewNode(model));
		}
		if (model != null) {
			// the selection is a place: the end of the element the caret is in
			ISelection sel = textEditor.getSelectionProvider().getSelection();
			Element e = elementAt(model, sel instanceof ITextSelection ? ((ITextSelection) sel).getOffset() : 0);
			mediator.setRange(mediator.createRange(e, e.getChildNodes().getLength(), e, e.getChildNodes().getLength()));
			return mediator;
		}
		if (adapter == GraphicalViewer.class) {
			if (viewer == null) {
				viewer = new GraphicalViewerImpl();
				viewer.setEditDomain(new DefaultEditDomain(this));
			}
			return viewer;
		}
		return super.getAdapter(adapter);
	}

	@Override
	public void doSave(IProgressMonitor monitor) {
		if (textEditor != null) {
			currentModel();
			textEditor.doSave(monitor);
		}
	}

	@Override
	public void doSaveAs() {
	}

	@Override
	public boolean isSaveAsAllowed() {
		return false;
	}
}
