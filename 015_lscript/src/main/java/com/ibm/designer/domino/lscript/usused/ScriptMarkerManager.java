/*
 * Wraps Eclipse marker calls on a resource so that CoreExceptions are swallowed or logged instead
 * of reaching callers.
 */
package com.ibm.designer.domino.lscript.usused;

import com.ibm.designer.domino.constants.log.DesignerLoggerAdapter;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;

/**
 * Creates, finds and removes script markers on resources.
 */
class ScriptMarkerManager {


	public static IMarker createScriptMarker(IResource fileR, String ScriptMarkerType) {
		try {
			// A null resource, or a CoreException from createMarker, gives null.
			if (fileR == null) return null;
		
			IMarker marker = fileR.createMarker(ScriptMarkerType);
			return marker;
		} catch (CoreException e) {
			// Do nothing. This is ok.
			return null;
		}
		
	}

	public void deleteALLMarkers( IResource hook, String ScriptMarkerType ) {
		if(hook == null) return;
		
		try {
			// A null type with subtypes included removes markers of every type from the resource
			// and from all its descendants.
			hook.deleteMarkers(null, true, IResource.DEPTH_INFINITE);
		} catch (CoreException ce) {
			//Ignore
		}
	}
	
	public static IMarker[] getProblemsFor(IResource hook, String ScriptMarkerType) {
		try {
			// Only markers of exactly this type, on the resource and its descendants, are
			// returned. A null or missing resource, or an error, gives an empty array, never null.
			if( hook != null && hook.exists() ){
				 return hook.findMarkers(ScriptMarkerType, false, IResource.DEPTH_INFINITE);
			}
		} catch (CoreException e) {	
			//Ignore
		}
		return new IMarker[0];
	}

	public static void removeProblemsFor(IResource hook, String ScriptMarkerType) {
		try {
			if( hook != null && hook.exists() ){
				hook.deleteMarkers(ScriptMarkerType, false, IResource.DEPTH_INFINITE);
			}
		} catch (CoreException e) {
			//Ignore
		}
	}


	public static IMarker findDesignerMarker(IResource hook, long markerId){
		IMarker marker = null;
		try {
			// hook must not be null, and an id that matches no marker gives null.
			marker = hook.findMarker(markerId);
		} catch (CoreException e) {
			if ( DesignerLoggerAdapter.LS_EDITOR_LOG.isErrorEnabled() ) {
				DesignerLoggerAdapter.LS_EDITOR_LOG.errorp( ScriptMarkerManager.class, "findDesignerMarker", e, "Error thrown when calling findDesignerMarker.", new Object[]{});
			}
		}
		return marker;
	}
}
