/*
 * Collects the outcome of a syntax check from the XML reply. addElement sorts each element into
 * script errors, library dependency names or declared symbols. Symbols go into three maps for
 * variables, classes and procedures, keyed by lower-cased name, and the getters look them up
 * case-insensitively. The class and procedure maps also drive getCompilableScriptContents, which
 * prefixes a script with empty stubs. A validity flag, true by default, is kept separately from
 * the errors.
 */
package com.ibm.designer.domino.lscript.ipc;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.ide.resources.jni.NotesDesignElement;
import com.ibm.designer.domino.lscript.model.ILSElement;
import com.ibm.designer.domino.lscript.model.LSModelManager;
import com.ibm.designer.domino.lscript.model.LSScriptError;
import com.ibm.designer.domino.lscript.model.impl.LSClass;
import com.ibm.designer.domino.lscript.model.impl.LSProc;
import com.ibm.designer.domino.lscript.model.impl.LSVar;
import com.ibm.designer.domino.lscript.utils.DOMUtils;
import com.ibm.designer.domino.lscript.utils.Util;
import com.ibm.workplace.notes.ipc.xml.util.XMLElement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class CheckSyntaxResults {
	private List<LSScriptError> errors = new ArrayList<LSScriptError>();
	/**
	 * A set, so repeated dependency elements with the same name are recorded once.
	 */
	Set<String> libDependencies = new HashSet<String>();

	/**
	 * Each symbol map stays null until addSymbolElement stores a symbol of that kind, so every
	 * reader checks for null first.
	 */
	private HashMap<String, ILSElement> vars;
	private HashMap<String, ILSElement> classes;
	private HashMap<String, ILSElement> procs;
	private String contents;
	private boolean bIsValid = true;
	
	/**
	 * Get the contents.
	 */
	public String getContents() {
		return contents;
	}

	/**
	 * Set the updated contents.
	 * @param contents
	 */
	public void setContents(String contents) {
		this.contents = contents;
	}
	
	public List<LSScriptError> getErrors() {
		return errors;
	}


	public void addError(LSScriptError error) {
		errors.add(error);
	}

	public boolean hasErrors() {
		return !errors.isEmpty();

	}

	public void addSymbols(XMLElement symbols) {
		// Only direct children named group or symbol, in any letter case, are used. A group's
		// children are all treated as symbols without checking their element names, and only one
		// level of grouping is read.
		for (Iterator iter = symbols.getChildren(); iter.hasNext();) {
			XMLElement element = (XMLElement) iter.next();
			if ("group".equalsIgnoreCase(element.getName())) { //$NON-NLS-1$
				Iterator groupChildren = element.getChildren();
				while(groupChildren.hasNext()) {
					addSymbolElement((XMLElement)groupChildren.next());
				}
			} else if ("symbol".equalsIgnoreCase(element.getName())) { //$NON-NLS-1$
				addSymbolElement(element);
			}
		}
	}

	private void addSymbolElement(XMLElement element) {
		ILSElement newSym = LSModelManager.createLSElement(element);
		if (newSym != null) {
			if (newSym instanceof LSVar) {
				if (vars == null)
					vars = new HashMap<String, ILSElement>();
				// A later symbol with the same name, ignoring case, replaces the earlier one;
				// symbols that are not vars, classes or procs are dropped.
				vars.put(Util.safeLowerCase(newSym.getName()), newSym);
			} else if (newSym instanceof LSClass) {
				if (classes == null)
					classes = new HashMap<String, ILSElement>();
				classes.put(Util.safeLowerCase(newSym.getName()), newSym);
			} else if (newSym instanceof LSProc) {
				if (procs == null)
					procs = new HashMap<String, ILSElement>();
				procs.put(Util.safeLowerCase(newSym.getName()), newSym);
			}
		}
	}

	public ILSElement getVarSymbol(String name) {
		if (vars != null && !StringUtil.isEmpty(name)) {			
			// toLowerCase matches the lower-cased keys, so a lookup for MyVar finds a symbol
			// stored from myvar.
			return vars.get(name.toLowerCase());
		}

		return null;
	}

	public ILSElement getProcSymbol(String name) {
		if (procs != null && !StringUtil.isEmpty(name)) {			
			return procs.get(name.toLowerCase());
		}

		return null;
	}

	/*
	 * Builds a client-side compilable version of the script.
	 */
	public String getCompilableScriptContents(String contents) {
		StringBuilder scriptContext = new StringBuilder();
		// Generate classes first
		if (classes != null) {
			for (Iterator iter = classes.values().iterator(); iter.hasNext();) {
				ILSElement element = (ILSElement) iter.next();
				if (StringUtil.isEmpty(((LSClass)element).getADTClassInfoDllName())) {
					scriptContext.append("public class ").append(element.getName()).append("\nEnd Class\n"); //$NON-NLS-1$ //$NON-NLS-2$
				}
			}
		}

		// Dump the procs next
		if (procs != null) {
			for (Iterator iter = procs.values().iterator(); iter.hasNext();) {
				ILSElement element = (ILSElement) iter.next();
				scriptContext.append("sub ").append(element.getName()).append("\nEnd Sub\n"); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}

		// Add the contents last
		scriptContext.append(contents);
		return scriptContext.toString();
	}

	public void addLibDependency(String name) {
		libDependencies.add(name);
	}
	
	public Set<String> getLibDependencies() {
		return libDependencies;
	}
	
	public void addElement(XMLElement element) {
		HashMap attrMap = element.getAttrMap();
		if (element.getName().equalsIgnoreCase("ScriptErrors")) { //$NON-NLS-1$
			LSScriptError error = new LSScriptError(
					Integer.parseInt((String)attrMap.get("errorType")), //$NON-NLS-1$
					Integer.parseInt((String)attrMap.get("code")), //$NON-NLS-1$
					decodeXMLValue((String)attrMap.get("message")), //$NON-NLS-1$
					Integer.parseInt((String)attrMap.get("errorLine")), //$NON-NLS-1$
					1);
			error.setScriptContext((String)attrMap.get("ScriptContext")); //$NON-NLS-1$
			error.setScript((String)attrMap.get("script")); //$NON-NLS-1$

			addError(error);
		} else if (element.getName().equalsIgnoreCase("dependency")) { //$NON-NLS-1$
			String name = (String)attrMap.get("name"); //$NON-NLS-1$
			if (name != null) {
				addLibDependency(name);
			}

		} else if (element.getName().equalsIgnoreCase("symbols")) { //$NON-NLS-1$
			addSymbols(element);
		}
	}

	private String decodeXMLValue(String str) {
		if (StringUtil.isEmpty(str)) {
			return str;
		}
		return com.ibm.workplace.notes.ipc.xml.util.Util.XMLDecode(str);
	}
	
	public void checkForCircularDependencies(NotesDesignElement designElement) {
		if (this.errors.isEmpty()) {
			// Runs only when no errors were collected. The list returned by the model manager then
			// becomes the error list, so later addError calls append to that list.
			List<LSScriptError> circularErrors = 
				LSModelManager.getInstance(designElement.getDesignerProject())
					.checkCircularDependencies(designElement, getLibDependencies());
			this.errors = circularErrors;
		}
	}
	
	/**
	 * Check the CircularDependency attribute for a circular dependency.
	 * @param element
	 * @return true if a circular dependency was reported
	 */
	public boolean checkForCircularDependencies(XMLElement element) {
		// If the CircularDependency attribute is present, its value names the dependency: one
		// error is added and true is returned. Without the attribute, nothing changes.
		String name = DOMUtils.getAttribute(element, "CircularDependency"); //$NON-NLS-1$
		if (name != null) {
			addError(LSScriptError.createCircularDependencyError(name));
			return true;
		}
		return false;
	}

	public void setValid(boolean bIsValid) {
		this.bIsValid = bIsValid;
	}
	
	public boolean isValid() {
		return bIsValid;	
	}
}
