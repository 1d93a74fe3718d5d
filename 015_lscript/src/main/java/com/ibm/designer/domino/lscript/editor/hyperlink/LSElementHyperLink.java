/*
 * Hyperlink for a LotusScript element found under the cursor, tied to the element's owning module
 * and to the editor section it was found in. LSHyperlink.open relies on the getModule and
 * getLibName overrides here to locate the library. The marker built here carries the element, and
 * in some cases a symbol scope, to the editor that opens it.
 */
package com.ibm.designer.domino.lscript.editor.hyperlink;

import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.lscript.editor.textManager.ScriptObjectNode;
import com.ibm.designer.domino.lscript.ipc.ILSApiSession;
import com.ibm.designer.domino.lscript.ipc.LSApiSessionManager;
import com.ibm.designer.domino.lscript.ipc.SymbolScope;
import com.ibm.designer.domino.lscript.model.ILSElement;
import com.ibm.designer.domino.lscript.model.ILSModule;
import com.ibm.designer.domino.lscript.model.LSModelManager;
import com.ibm.designer.domino.lscript.model.impl.AbstractLSElement;

import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.text.IRegion;

/* Handle hyperlink inside of lscript editor. */
class LSElementHyperLink extends LSHyperlink {
	private ILSElement lsElement;
	private ScriptObjectNode currentSection;
	
	public LSElementHyperLink(IDominoDesignerProject dominoDesignerProject, ScriptObjectNode section, IRegion textRegion, ILSElement element){
		super(dominoDesignerProject, textRegion, element.getDisplayString());
		lsElement = element;
		currentSection = section;
	}
	
	@Override
	protected String getLibName(){
		return lsElement.getOwnerModule();
	}
	
	@Override
	protected IMarker getHyperlinkMarker(IFile file) throws CoreException{
		//add the ILSElement associated with the marker.
		IMarker marker = super.getHyperlinkMarker(file);
		// The attributes are read into a map and extended here. The new entries only reach the
		// marker when setAttributes writes the map back at the end.
		Map attribs = marker.getAttributes();
		attribs.put("lsElement", lsElement); //$NON-NLS-1$
		// If current element has a containing scope, then associate it with
		// this hyperlink 
		if ( lsElement instanceof AbstractLSElement )
		{
			SymbolScope containingSymbolScope = ((AbstractLSElement) lsElement).getContainerSymbolScope();
			if ( containingSymbolScope != null ) 
			{
				// Only elements that have a containing scope get a scope attribute. Its value is
				// the scope at the hyperlink's offset in the current section, looked up through a
				// new API session for the file. It is null when the region or the section is
				// missing.
				SymbolScope currScope = getCurrentScope(LSApiSessionManager.getInstance().createLSApiSession(file));
				attribs.put("symbolScope", currScope); //$NON-NLS-1$
			}
		}
		marker.setAttributes(attribs);
		return marker;
	}
	
	@Override
	protected ILSModule getModule(){
		// Only AbstractLSElement instances provide their module. Any other element falls back to
		// the base method's null, so open searches the project by library name instead.
		if(lsElement instanceof AbstractLSElement){
			return ((AbstractLSElement)lsElement).getModule();
		}
		return super.getModule();
	}
	
	private SymbolScope getCurrentScope(ILSApiSession apiSession)
	{
		if ( getHyperlinkRegion() != null && currentSection != null)
			return LSModelManager.getScopeName(apiSession, currentSection, getHyperlinkRegion().getOffset(),true);
		else
			return null;
	}
}
