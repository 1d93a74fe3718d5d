/*
 * Wraps another ILSApiSession and forwards every call to it. Calls that do work, such as
 * compiling, loading, saving, listing symbols, fetching or saving content and disposing, are
 * bracketed by start and end hooks inside try/finally, so the end hook runs even when the wrapped
 * call throws. Simple getters such as the project, design element, model manager, title and
 * adapter are forwarded without hooks. Both hooks currently have empty bodies, so the wrapper adds
 * no behaviour beyond delegation.
 */
package com.ibm.designer.domino.lscript.ipc;

import com.ibm.designer.domino.ide.resources.NsfException;
import com.ibm.designer.domino.ide.resources.jni.NotesDesignElement;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.ipc.exception.IPCException;
import com.ibm.designer.domino.lscript.editor.textManager.ITextManager;
import com.ibm.designer.domino.lscript.editor.textManager.ScriptObjectNode;
import com.ibm.designer.domino.lscript.model.GroupLSElements;
import com.ibm.designer.domino.lscript.model.ILSElement;
import com.ibm.designer.domino.lscript.model.LSModelManager;

import java.io.InputStream;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IProgressMonitor;

class LSApiProfilingSession implements ILSApiSession {

	/**
	 * Assigned only in the constructor and never replaced, so every call in this class goes to the
	 * same wrapped session.
	 */
	private ILSApiSession session;

	/**
	 * The argument is not checked; a null session makes every forwarded call throw
	 * NullPointerException, although the finally block still runs the end hook first.
	 */
	public LSApiProfilingSession(ILSApiSession defaultLsSession) {
		session = defaultLsSession;
	}

	// Profiling hook; currently does nothing.
	private void startProfilingCall(String name){
	}
	
	// Profiling hook; currently does nothing.
	private void endProfilingCall(String name){
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.designer.domino.lscript.ipc.ILSApiSession#checkSyntax(java.lang.String, boolean, java.lang.String[])
	 */
	@Override
	public CheckSyntaxResults checkSyntax(String moduleName, boolean updateModule, String... additionalCompileOptions) {	
		// The start hook sits inside the try, so the end hook runs even if the start hook itself
		// throws.
		try {
			startProfilingCall("checkSyntax");
			// The varargs options arrive as an array and are passed on as that same array.
			return session.checkSyntax(moduleName, updateModule, additionalCompileOptions);
		} finally {
			endProfilingCall("checkSyntax");
		}
	}

	/* (non-Javadoc)
	 * @see com.ibm.designer.domino.lscript.ipc.ILSApiSession#dispose()
	 */
	@Override
	public void dispose() {
		// The wrapped session is disposed inside the bracket; nothing in this wrapper is cleared
		// afterwards, so later calls still reach the disposed session.
		try {
			startProfilingCall("dispose");
			session.dispose();
		} finally {
			endProfilingCall("dispose");
		}
	}

	/* (non-Javadoc)
	 * @see com.ibm.designer.domino.lscript.ipc.ILSApiSession#getDominoDesignerProject()
	 */
	@Override
	public IDominoDesignerProject getDominoDesignerProject() {
		// Plain getters are forwarded without hooks, so they are never counted as profiled calls.
		return session.getDominoDesignerProject();
	}

	/* (non-Javadoc)
	 * @see com.ibm.designer.domino.lscript.ipc.ILSApiSession#getDesignElement()
	 */
	@Override
	public NotesDesignElement getDesignElement() {
		return session.getDesignElement();
	}

	/* (non-Javadoc)
	 * @see com.ibm.designer.domino.lscript.ipc.ILSApiSession#getLSModelManager()
	 */
	@Override
	public LSModelManager getLSModelManager() {
		return session.getLSModelManager();
	}

	/* (non-Javadoc)
	 * @see com.ibm.designer.domino.lscript.ipc.ILSApiSession#loadContents()
	 */
	@Override
	public InputStream loadContents() throws IPCException {
		// The finally block runs as soon as the stream is returned, so the bracket covers only
		// obtaining the stream, not reading it.
		try {
			startProfilingCall("loadContents");
			return session.loadContents();
		} finally {
			endProfilingCall("loadContents");
		}
	}

	/* (non-Javadoc)
	 * @see com.ibm.designer.domino.lscript.ipc.ILSApiSession#saveContents(java.lang.String, boolean)
	 */
	@Override
	public CompileNoteResults saveContents(String contents, boolean removeObjectEvenIfSaveWithError)
			throws IPCException {
		try {
			startProfilingCall("saveContents");
			// An IPCException from the wrapped save propagates unchanged after the end hook runs.
			return session.saveContents(contents, removeObjectEvenIfSaveWithError);
		} finally {
			endProfilingCall("saveContents");
		}
	}

	/* (non-Javadoc)
	 * @see com.ibm.designer.domino.lscript.ipc.ILSApiSession#listIdentifierMembers(com.ibm.designer.domino.lscript.ipc.ILSApiSession.SymbolScope, com.ibm.designer.domino.lscript.model.ILSElement, java.lang.String, int, com.ibm.designer.domino.lscript.ipc.ILSApiSession.ISymbolMemberFilter)
	 */
	@Override
	public List<GroupLSElements> listIdentifierMembers(SymbolScope scope,
			ILSElement start, String fullName, int fListType, ISymbolMemberFilter filter)
			throws IPCException {
		// All five arguments, including the filter, are passed through unchanged; the list comes
		// straight from the wrapped session.
		try {
			startProfilingCall("listIdentifierMembers");
			return session.listIdentifierMembers(scope, start, fullName, fListType, filter);
		} finally {
			endProfilingCall("listIdentifierMembers");
		}
	}

	/* (non-Javadoc)
	 * @see com.ibm.designer.domino.lscript.ipc.ILSApiSession#getSymbolInfo(com.ibm.designer.domino.lscript.ipc.ILSApiSession.SymbolScope, int, java.lang.String)
	 */
	@Override
	public ILSElement getSymbolInfo(SymbolScope scope, int scopeFlag, String fullname)
			throws IPCException {
		try {
			// The hooks for this call receive the label "getLSElement", not the method's own name.
			startProfilingCall("getLSElement");
			return session.getSymbolInfo(scope, scopeFlag, fullname);
		} finally {
			endProfilingCall("getLSElement");
		}
	}

	/* (non-Javadoc)
	 * @see com.ibm.designer.domino.lscript.ipc.ILSApiSession#createStandardSections(com.ibm.designer.domino.lscript.editor.textManager.ITextManager, org.eclipse.core.resources.IFile)
	 */
	@Override
	public ScriptObjectNode[] createStandardSections(ITextManager mgr, IFile file) {
		// The array from the wrapped session is returned as it is.
		try {
			startProfilingCall("createStandardSections");
			return session.createStandardSections(mgr, file);
		} finally {
			endProfilingCall("createStandardSections");
		}
	}

	/* (non-Javadoc)
	 * @see com.ibm.designer.domino.lscript.ipc.ILSApiSession#getTitle()
	 */
	@Override
	public String getTitle() {
		return session.getTitle();
	}
	
    /**
     * Forwarded without hooks; the raw Class lets any adapter type be requested, and the wrapped
     * session's answer is returned unchanged.
     */
    public Object getAdapter(Class adapterType){
		return session.getAdapter(adapterType);
	}
    /**
     * An NsfException from the wrapped fetch propagates after the end hook runs; as with
     * loadContents, the bracket ends when the stream is returned.
     */
    public InputStream fetchContent(int elementType, IProgressMonitor monitor)
    throws NsfException{
    	try {
    		startProfilingCall("fetchContent");
    		return session.fetchContent(elementType, monitor);
    	} finally {
    		endProfilingCall("fetchContent");
    	}
    }

    /**
     * The data array and the monitor are passed through unchanged, so the wrapped session works on
     * the caller's own array.
     */
    public void saveContent(int elementType, byte[] data, IProgressMonitor monitor)
    throws NsfException{
    	try {
    		startProfilingCall("saveContent");
    		session.saveContent(elementType, data, monitor);
    	} finally {
    		endProfilingCall("saveContent");
    	}
    }
	
}
