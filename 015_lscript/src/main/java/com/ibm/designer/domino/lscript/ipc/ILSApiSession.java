package com.ibm.designer.domino.lscript.ipc;

import com.ibm.designer.domino.ide.resources.jni.IScriptDelegate;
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
import org.eclipse.core.runtime.IAdaptable;

/**
 * The methods listed concentrate on exchanging scripts to and
 * from the CoreService via IPC. Additional functionality that can be performed
 * locally without CoreService is provided by a script ITextManager interface
 */
public interface ILSApiSession extends IPCConstants, IAdaptable, IScriptDelegate {
	/**
	 * Symbol flags are single bits to combine with bitwise OR. For example, SYMBOL_GET_CLASS_INFO
	 * | SYMBOL_GET_CLASS_MEMBER_INFO is 0x18.
	 */
	public final static int SYMBOL_FLAG_TYPES_ONLY = 0x1;
	public final static int SYMBOL_GET_CLASS_LEVEL_SCOPE_ONLY = 0x2;
	public final static int SYMBOL_GET_NO_INCLUDE_TYPE_INFORMATION = 0x4;
	public final static int SYMBOL_GET_CLASS_INFO = 0x8;
	public final static int SYMBOL_GET_CLASS_MEMBER_INFO = 0x10;
	
	/**
	 * Look for symbols only in the local Domino backend class types.
	 * It will also avoid doing in-scope and include searches.
	 */
	public final static int SYMBOL_FLAG_DOMINO_BACKEND_ONLY = 0x20;
    
	public IDominoDesignerProject getDominoDesignerProject();
	public NotesDesignElement getDesignElement();
	
	/**
	 * Check the syntax of the given contents, using the specified libraries to resolve the references.
	 * @param contents
	 * @param checkCircularDependencies
	 * @param libraries
	 * @return
	 */
	public CheckSyntaxResults checkSyntax(String contents, boolean checkCircularDependencies, String... libraries);
	public LSModelManager getLSModelManager();
	
	public void dispose();
	/**
	 * Throws IPCException when the exchange with the core service fails.
	 */
	public InputStream loadContents() throws IPCException;
	public CompileNoteResults saveContents(String contents, boolean dependencies) throws IPCException;
	// content assist stuff
	/**
	 * Filters the members returned by listIdentifierMembers.
	 */
	public static interface ISymbolMemberFilter {
		/**
		 * Return true to keep the element among the listed members.
		 */
		public boolean accept(ILSElement element);
	}
	
	/**
	 * flags takes the SYMBOL_* bits declared above. memberFilter decides which members are kept.
	 */
	public List<GroupLSElements> listIdentifierMembers(SymbolScope scope, ILSElement refSymbol, String expression, int flags, ISymbolMemberFilter memberFilter) throws IPCException;
	public ILSElement getSymbolInfo(SymbolScope scope, int scopeFlag, String memberExpression) throws IPCException;

	public ScriptObjectNode[] createStandardSections(ITextManager tm, IFile file);
	public String getTitle();
}
