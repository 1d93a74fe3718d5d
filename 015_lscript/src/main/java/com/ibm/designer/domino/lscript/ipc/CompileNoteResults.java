/*
 * Extends the syntax-check results with compile information. Every compileInfo element with a
 * noteId produces a dependent results object, which is registered by noteId in the root object's
 * map even when it is nested inside another dependent. Because each dependent holds the root, the
 * map stays flat. Other elements go to the inherited handling.
 */
package com.ibm.designer.domino.lscript.ipc;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.lscript.model.LSScriptError;
import com.ibm.designer.domino.lscript.utils.DOMUtils;
import com.ibm.workplace.notes.ipc.xml.util.XMLElement;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CompileNoteResults extends CheckSyntaxResults {
	private CompileNoteResults rootCnResults;
	private HashMap<String, CompileNoteResults> depCompileInfoResults = new HashMap<String, CompileNoteResults>();
	private boolean bIsAlreadyCompiled;
	private boolean ignoredErrors;

	public CompileNoteResults() {
	}

	/**
	 * Creates a dependent compileinfo results object.
	 */
	private CompileNoteResults(CompileNoteResults rootResults) {
		rootCnResults = rootResults;
	}
	
	@Override
	public void addElement(XMLElement element) {	
		// These attributes are read from every element passed in, before dispatch. A compileInfo
		// element's own attributes therefore set this object's flags, not its dependent's, and an
		// absent attribute keeps the earlier value.
		String compiledAttr = DOMUtils.getAttribute(element, "AlreadyCompiled"); //$NON-NLS-1$
		if (StringUtil.isNotEmpty(compiledAttr)) {
			bIsAlreadyCompiled = Boolean.valueOf(compiledAttr).booleanValue();
		}
		
		String ignoresErrorsAttr = DOMUtils.getAttribute(element, "ignoredErrors"); //$NON-NLS-1$
		if (StringUtil.isNotEmpty(ignoresErrorsAttr)) {
			// Either 'true' or 1 means true.
			ignoredErrors = Boolean.valueOf(ignoresErrorsAttr).booleanValue();
			if (!ignoredErrors) {
				// Example: "true" or "TRUE" give true through Boolean.valueOf, "1" gives true
				// through this check, and "0" or "yes" give false.
				ignoredErrors = ignoresErrorsAttr.equals("1"); //$NON-NLS-1$
			}
		}
		
		if (element.getName().equalsIgnoreCase("compileInfo")) { //$NON-NLS-1$
			String noteId = DOMUtils.getAttribute(element, "noteId"); //$NON-NLS-1$
			// A compileInfo without a noteId is ignored entirely, its children included.
			if (noteId != null) {
				CompileNoteResults cnResults = new CompileNoteResults(getRootCnResults());
				// Add this as a dependency to root results
				getRootCnResults().depCompileInfoResults.put(noteId, cnResults);

				// Check for circular dependencies and bail out early.
				if (cnResults.checkForCircularDependencies(element)) {
					// The dependent stays registered and holds the circular error, but the
					// element's children are not processed.
					return;
				}
				
				// process the error elements.
				for (Iterator iter = element.getChildren(); iter.hasNext();) {
					XMLElement child = (XMLElement) iter.next();
					
					cnResults.addElement(child);
					// Copied after each child, so the dependent's flag ends equal to this object's
					// flag and overrides any ignoredErrors attribute among its own children.
					cnResults.ignoredErrors = ignoredErrors;
				}
				
				return;
			}
		} else {
			super.addElement(element);
		}
	}	
	
	private CompileNoteResults getRootCnResults() {
		return rootCnResults != null ? rootCnResults : this;
	}

	public Map<String, CompileNoteResults> getDepCompileInfoResults() {
		return depCompileInfoResults;
	}
	
	/**
	 * Is the note already compiled
	 */
	public boolean isAlreadyCompiled() {
		return bIsAlreadyCompiled;
	}

	/**
	 * Were any errors ignored (on purpose)?
	 */
	public boolean ignoredErrors() {
		return ignoredErrors;
	}
	
	@Override
	public String toString() {
		List<LSScriptError> errors = getErrors();
		Set<String> libDeps = getLibDependencies();

		String fmt = hasErrors() ? "already compiled [{0}] deps [{1} comp results [{2}] errors [{3}]" :  //$NON-NLS-1$ 
			"already compiled [{0}] comp results [{2}] deps [{1}]"; //$NON-NLS-1$
		return StringUtil.format(fmt, new Object[] {isAlreadyCompiled(), libDeps, getDepCompileInfoResults(), errors });
	}
}
