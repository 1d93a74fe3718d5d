/*
 * Holds the text of one script object node and keeps one partitioner per script language,
 * attaching the one for the current language and swapping it when the language changes. The
 * constructor fills the partitioner map, attaches the partitioner for the node's selected
 * language, then sets "\n" as the initial line delimiter. The undo manager comes from the shared
 * undo registry and is created on first use. Clients connected through connectUndoManager are
 * recorded so that disconnectUndoManager can release each of them along with every registry
 * connection. While the internal-update flag is set, change notifications are suppressed.
 */
package com.ibm.designer.domino.lscript.editor.document;

import com.ibm.designer.domino.constants.log.DesignerLoggerAdapter;
import com.ibm.designer.domino.lscript.ResourceHandler;
import com.ibm.designer.domino.lscript.editor.textManager.Constants;
import com.ibm.designer.domino.lscript.editor.textManager.ScriptObjectNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.DocumentEvent;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IDocumentPartitioner;
import org.eclipse.jface.text.ITypedRegion;
import org.eclipse.text.undo.DocumentUndoManagerRegistry;
import org.eclipse.text.undo.IDocumentUndoManager;

/**
 * Script document subclass, contains the partitioners.
 *
 * A partitioner splits a document into sections of text by token types.
 *
 */
public class ScriptObjectDocument extends Document {
	private ScriptObjectNode scriptObjectNode;
	private IDocumentUndoManager documentUndoManager;
	/**
	 * When true, both fire overrides return before calling the base class, so nothing the base
	 * methods notify sees the edit.
	 */
	private boolean bInternalUpdate;
	/**
	 * Clients already connected to the undo manager, so the same client is not connected twice and
	 * each one can be disconnected later.
	 */
	private List<Object> clients = new ArrayList<Object>();
	/**
	 * One partitioner instance per language, filled by initializeStandardPartitioners and reused
	 * on every switch rather than rebuilt.
	 */
	private HashMap<Constants.ScriptLanguage, IDocumentPartitioner> _partitioners = new HashMap<Constants.ScriptLanguage, IDocumentPartitioner>(2);

	public static class Partitionings {
		public final static String LS_PARTITIONING = IDocument.DEFAULT_CONTENT_TYPE;
	}

	/*
	 * The list of partition types.
	 */
	public static class PartitionTypes {
		public static String LS_TEXT = IDocument.DEFAULT_CONTENT_TYPE;
		public static String LS_SINGLE_LINE_COMMENT = "LS_SINGLE_LINE_COMMENT"; //$NON-NLS-1$
		public static String LS_MULTI_LINE_COMMENT = "LS_MULTI_LINE_COMMENT"; //$NON-NLS-1$
		public static String LS_LITTERAL_TEXT = "LS_LITTERAL"; //$NON-NLS-1$
		public static String LS_FORMULA_TEXT = "LS_FORMULA_TEXT"; //$NON-NLS-1$

		public static String[] toArray() {
			return new String[] {
					LS_TEXT, LS_MULTI_LINE_COMMENT, LS_SINGLE_LINE_COMMENT,
					LS_LITTERAL_TEXT, LS_FORMULA_TEXT };
		}
	}

	/**
	 * The map must be filled before setPartitioner looks up the language, and the node must be
	 * non-null because its selected language is read directly.
	 */
	public ScriptObjectDocument(ScriptObjectNode scriptObjectNode) {
		this.scriptObjectNode = scriptObjectNode;

		// This allows us to keep a partitioner for each language,
		// for quick flipping between formula and script views
		initializeStandardPartitioners();
		// set the partitioner to whatever the current language is
		setPartitioner(scriptObjectNode.getSelectedLanguage());
		
		setInitialLineDelimiter("\n"); //$NON-NLS-1$
	}

	public IDocumentPartitioner getPartitioner() {
		return getDocumentPartitioner();
	}

	/**
	 * Disconnects the attached partitioner, connects the one mapped to lang, then installs it; a
	 * failure in either step is only logged, and a language with no map entry leaves the document
	 * with no partitioner.
	 */
	public void setPartitioner(final Constants.ScriptLanguage lang) {
		ScriptObjectNode scriptObjectNode = getScriptObjectNode();

		String objName = ResourceHandler.getString("ScriptObjectDocument.noname"); //$NON-NLS-1$
		
		try {
			// The name is used only in log messages, so a failing or missing node keeps the
			// fallback text.
			objName = (scriptObjectNode == null) ? objName : scriptObjectNode.getName();
		}
		catch(Exception e) {
		}
		
		IDocumentPartitioner partitioner = getDocumentPartitioner();
		IDocumentPartitioner newPartitioner = _partitioners.get(lang);

		// disconnect old partitioner (if we have one)
		if (partitioner != null) {
			try {
				partitioner.disconnect();
			} catch (Exception ee) {
				if (DesignerLoggerAdapter.LS_EDITOR_LOG.isErrorEnabled()) {
					DesignerLoggerAdapter.LS_EDITOR_LOG.errorp(getClass(),
							"setPartitioner", ee,  //$NON-NLS-1$
							"Error disconnecting partitioner on node " + objName,
							new Object[] { });
				}
			}
		}

		// connect up a new text partitioner
		if (newPartitioner != null) {
			try {
				newPartitioner.connect(this);
			} catch (Exception eee) {
				if (DesignerLoggerAdapter.LS_EDITOR_LOG.isErrorEnabled()) {
					DesignerLoggerAdapter.LS_EDITOR_LOG.errorp(getClass(),
							"setPartitioner", eee,  //$NON-NLS-1$
							"Error connecting partitioner on node " + objName,
							new Object[] { });
				}
			}
		}

		// Runs even when connect threw, so the new partitioner is installed either way.
		setDocumentPartitioner(newPartitioner);
	}

	public ScriptObjectNode getScriptObjectNode() {
		return scriptObjectNode;
	}

	/**
	 * The registry connect runs on every call, not only the first, so each call adds one
	 * connection that disconnectUndoManager later has to undo.
	 */
	public IDocumentUndoManager getDocumentUndoManager() {
		DocumentUndoManagerRegistry.connect(this);
		if (documentUndoManager == null) {
			documentUndoManager = createUndoManager();
		}
		return documentUndoManager;
	}

	/**
	 * Relies on the registry connect in getDocumentUndoManager having run first; the registry
	 * hands out a manager only for connected documents.
	 */
	protected IDocumentUndoManager createUndoManager() {
		return DocumentUndoManagerRegistry.getDocumentUndoManager(this);
	}

	@Override
	protected void fireDocumentAboutToBeChanged(DocumentEvent e) {
		if (internalUpdate()) {
			return;
		}
		super.fireDocumentAboutToBeChanged(e);
	}

	@Override
	protected void fireDocumentChanged(DocumentEvent e) {
		if (internalUpdate()) {
			return;
		}
		super.fireDocumentChanged(e);
	}

	public boolean internalUpdate() {
		return bInternalUpdate;
	}

	public void setInternalUpdate(boolean flag) {
		bInternalUpdate = flag;
	}

	/**
	 * Does nothing until getDocumentUndoManager has created the manager.
	 */
	public void connectUndoManager(Object client) {
		if (documentUndoManager != null && !clients.contains(client)) {
			documentUndoManager.connect(client);
			clients.add(client);
		}
	}

	/**
	 * The loop disconnects until the registry has no manager for this document; for example, after
	 * three calls to getDocumentUndoManager it runs three times.
	 */
	public void disconnectUndoManager() {
		if (documentUndoManager != null) {
			// Disconnect the DocumentUndoManager from all is clients.
			for(Object client : clients) {
				documentUndoManager.disconnect(client);
			}
		}
		// Disconnect and dispose the DocumentUndoManager from the document if it exists
		while( DocumentUndoManagerRegistry.getDocumentUndoManager(this) != null ) {
			DocumentUndoManagerRegistry.disconnect(this);	
		}
		clients.clear();
		documentUndoManager = null;
	}

	public void refreshPartitioner() {
	}

	/**
	 * Replaces both entries with new, unconnected instances, so a later setPartitioner connects a
	 * fresh partitioner for either language.
	 */
	public void initializeStandardPartitioners() {
		if (_partitioners.size() > 0) {
			_partitioners.clear();
		}
		
		_partitioners.put(Constants.ScriptLanguage.LOTUSSCRIPT, new ScriptObjectDocumentPartitioner());
		_partitioners.put(Constants.ScriptLanguage.FORMULA, new LSTextDocumentPartitioner());
	}
	
	/**
	 * Returns false when no partitioner is attached or its type is neither of the two known types.
	 */
	public boolean isPartitionerConnected() {
		IDocumentPartitioner p = getDocumentPartitioner();

		// TODO: fix partitioner interfaces to allow a true test
		// for connectedness
		boolean result = false;

		if (p instanceof ScriptObjectDocumentPartitioner) {
			result = ((ScriptObjectDocumentPartitioner) p).isConnected();
		} else if (p instanceof LSTextDocumentPartitioner) {
			result = ((LSTextDocumentPartitioner) p).isConnected();
		}

		return result;
	}
	/*
	 * Only used for debugging
	 */
	public String debugDumpPartitionInformation() {
		ScriptObjectNode scriptObjectNode = getScriptObjectNode();
		IDocumentPartitioner partitioner = getDocumentPartitioner();

		String operationalDump = ""; //$NON-NLS-1$
		String objName = "(no name)"; //$NON-NLS-1$
		
		try {
			objName = (scriptObjectNode == null) ? objName : scriptObjectNode.getName();
		}
		catch(Exception e) {
		}
		
		operationalDump += "==========================================================================================\n"; //$NON-NLS-1$
		operationalDump += objName + " - " + partitioner.getClass().toString() +"\n"; //$NON-NLS-1$ //$NON-NLS-2$
		operationalDump += get() + "\n"; //$NON-NLS-1$

		// Emits one symbol per character: a newline becomes a literal backslash-n plus a line
		// break, formula text becomes F, default text becomes a dot, and any other type becomes ?.
		// For example, "ab\n" under the script partitioner prints two dots followed by the escaped
		// newline.
		for (int x = 0; x < getLength(); x++) {
			String c = "";
			String type = null;

			try {
				c = get(x, 1);
				
				ITypedRegion region = getPartition(x);
				type = region.getType();
			} catch (BadLocationException e) {
				e.printStackTrace();
			}

			if (c.equals("\n")) {
				operationalDump += "\\n\n"; //$NON-NLS-1$
			} else {
				if (type.equals(ScriptObjectDocument.PartitionTypes.LS_FORMULA_TEXT)) {
					c = "F"; //$NON-NLS-1$
				} else if (type.equals(ScriptObjectDocument.PartitionTypes.LS_TEXT)) {
					c = "."; //$NON-NLS-1$
				} else {
					c = "?"; //$NON-NLS-1$
				}
				operationalDump += c;
			}
		}
		operationalDump += "\n"; //$NON-NLS-1$
		System.out.println(operationalDump);
		return operationalDump;
	}
}
