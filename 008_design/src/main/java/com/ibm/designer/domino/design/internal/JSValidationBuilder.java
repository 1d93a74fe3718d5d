/*
 * Project builder that parses server-side JavaScript (.jss) files of a Domino Designer project and
 * turns parse errors into problem markers. build resolves the Designer project. A full build walks
 * the script-libraries folder; other kinds walk the resource delta. Both send each file to
 * visitFile. visitFile clears the file's old markers, reads its text and, for .action locations,
 * takes the script attribute from the XML. It parses the text and adds one error marker per parse
 * error, with offsets from getSourceStart and getSourceEnd. Removed resources lose their markers.
 */
package com.ibm.designer.domino.design.internal;

import com.ibm.commons.swt.util.EclipseUtils;
import com.ibm.commons.util.StringUtil;
import com.ibm.commons.xml.DOMUtil;
import com.ibm.commons.xml.XMLException;
import com.ibm.designer.domino.design.Activator;
import com.ibm.designer.domino.ide.resources.DominoResourcesPlugin;
import com.ibm.designer.domino.ide.resources.NsfException;
import com.ibm.designer.domino.ide.resources.metamodel.MetaModelRegistry;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.xsp.util.DesignMarkerManager;
import com.ibm.designer.runtime.DesignerRuntime;
import com.ibm.jscript.ParserResult;
import com.ibm.jscript.ScriptError;

import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.IResourceDeltaVisitor;
import org.eclipse.core.resources.IResourceVisitor;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class JSValidationBuilder extends IncrementalProjectBuilder {

	protected IProject[] build(int nKind, Map args, IProgressMonitor monitor) throws CoreException {
		IDominoDesignerProject project = null;
		try {
			project = DominoResourcesPlugin.getDominoDesignerProject(getProject());
		} catch (NsfException e1) {
			e1.printStackTrace();
		}
		
		// Not a Designer project, or the lookup failed: returning null asks the platform for no
		// project deltas.
		if(project == null) {
			return null;
		}

		try {
    		// Every kind other than FULL_BUILD takes the delta path.
    		if (nKind == FULL_BUILD) { 
    			fullBuild(project,monitor);
    		} else {
    			incrementalBuild(nKind, project, monitor);
    		}
    	} 
    	catch (CoreException e) {
    		throw e;
    	} 
    	catch (RuntimeException e) {
    		// Unchecked errors are wrapped so the platform reports them as a build failure with
    		// this plug-in's ID.
    		throw new CoreException( new Status( IStatus.ERROR, Activator.PLUGINID, 0, e.getMessage(), e ) );
    	}
    	
    	// Naming this project makes its delta available to the next incremental build.
    	return new IProject[] { getProject() };

	}
	
	private void incrementalBuild( int nKind, IDominoDesignerProject project, final IProgressMonitor monitor ) throws CoreException {
		// getDelta is null when no earlier build state exists, and then nothing is checked.
		IResourceDelta delta = getDelta(project.getProject());
		if( delta != null ) {
    		delta.accept( new IResourceDeltaVisitor() {
				public boolean visit(IResourceDelta delta) {
		    		switch( delta.getKind() ) {
		    		case IResourceDelta.ADDED:		// Falls through.
		    		case IResourceDelta.CHANGED:	// Falls through.
		    			if( delta.getResource() instanceof IProject ) {
		    				IProject p = (IProject)delta.getResource();
		    			} else if( delta.getResource() instanceof IFile ) {
		    				IFile f = (IFile)delta.getResource();
		    				try {
								// A failure on one file is printed and the walk goes on to the
								// remaining resources.
								visitFile(f,monitor);
							} catch (CoreException e) {
								e.printStackTrace();
							}
		    			}		    			
		    			break;
		    		case IResourceDelta.REMOVED:
		    			DesignMarkerManager.removeProblemsFor( delta.getResource(), "com.ibm.designer.domino.ide.resources.designerproblem" ); //$NON-NLS-1$
		    			break;
		    		}

		    		// Returning true descends into children, so files inside changed folders are
		    		// reached.
		    		return true;
				}
			} );
    	}
	}

	private void fullBuild( IDominoDesignerProject project, final IProgressMonitor monitor ) throws CoreException {
		// Only the script libraries container is walked here, while the delta path visits any
		// changed file in the project.
		IFolder libraries = (IFolder) project.getEfsContainer(MetaModelRegistry.getInstance().lookupModel("metamodel.scriptlibraries"));
		if(libraries.exists()) {
			libraries.accept( new IResourceVisitor() {
				public boolean visit(IResource resource) throws CoreException {
					if( resource instanceof IFile ) {
						IFile file = (IFile)resource;
						visitFile(file,monitor);
					}
					
					return true;
				}
			} );
		}
	}

	protected void visitFile( IFile file, IProgressMonitor monitor ) throws CoreException {
		if( isJavaScriptFile( file ) ) {
			// Old markers go first so fixed errors disappear; DEPTH_ZERO limits this to the file
			// itself and false leaves subtypes of the marker type alone.
			file.deleteMarkers( "com.ibm.designer.domino.ide.resources.designerproblem", false, IResource.DEPTH_ZERO ); //$NON-NLS-1$
			String contents = getContentsAsString( file );
			if(StringUtil.equals(file.getLocation().getFileExtension(), "action")) {
				try {
					Document d = DOMUtil.createDocument(contents);
					// Cleared so that an action file whose top-level elements carry no non-empty
					// script attribute is skipped below.
					contents = null;
					NodeList nodes = d.getChildNodes();
					if (nodes != null && nodes.getLength() > 0) {
						for (int i = 0; i < nodes.getLength(); i++) {
							// The first top-level element with a non-empty script attribute wins,
							// and the rest are ignored.
							if(nodes.item(i) instanceof Element && StringUtil.isNotEmpty(DOMUtil.getAttributeValue((Element)nodes.item(i), "script"))) { //$NON-NLS-1$
								contents = DOMUtil.getAttributeValue((Element)nodes.item(i), "script");  //$NON-NLS-1$
								break;
							}
						}
					}
				} catch (XMLException e) {
					e.printStackTrace();
					return;
				}
				if(contents == null) {
					return;
				}
			}
			ParserResult result = DesignerRuntime.getJSContext().parseScript(contents, true);
			for( int i = 0; i < result.getErrorCount(); i++ ) {
				ScriptError error = result.getError(i);
				IMarker marker = DesignMarkerManager.createDesignerMarker( file, "com.ibm.designer.domino.ide.resources.designerproblem" ); //$NON-NLS-1$
				marker.setAttribute( IMarker.MESSAGE, error.getMessage() );
				marker.setAttribute( IMarker.SEVERITY, IMarker.SEVERITY_ERROR );
				marker.setAttribute( IMarker.LINE_NUMBER, new Integer( error.getErrorLine() ) );
				// Offsets are computed in the parsed text, which for .action files is the script
				// attribute rather than the whole file.
				int charStart = getSourceStart( contents, error.getErrorLine(), error.getErrorCol() );
				marker.setAttribute( IMarker.CHAR_START, new Integer( charStart ) );
				// The end runs from charStart+1 over letters and digits: for "foo(" with the error
				// at row 1, column 1, charStart is 0 and the end is 3, covering "foo".
				marker.setAttribute( IMarker.CHAR_END, new Integer( getSourceEnd( contents, charStart+1 ) ) );
			}
		}
	}
	
	/**
	 * Moves idx forward while the character there is a letter or digit and returns the first index
	 * that is not, or the string length. A null source, or an idx already at or past the end, is
	 * returned unchanged.
	 */
	private int getSourceEnd( String src, int idx ) {
		if( src != null ) {
			if( idx < src.length() ) {
				char c = src.charAt(idx);
				while( Character.isLetterOrDigit(c) ) {
					idx++;
					if( idx < src.length() ) {
						c = src.charAt(idx);
					} else {
						break;
					}
				}
			}
		}
		
		return idx;
	}
	
	/**
	 * Converts a 1-based row and column to a string offset. Rows end at '\r' or '\n', and a
	 * "\r\n" pair counts once. For "ab\r\ncd" at row 2, column 2, row 2 starts at 4, so the result
	 * is 5. A null or empty source, or a row past the end, gives 0.
	 */
	private int getSourceStart( String src, int row, int col ) {
		int startIdx = 0;
		if( src != null ) {
			if( src.length() != 0 ) {
				boolean gotIt = false;
				int idx = 0; 
				int irow = 1;
				do {
					// Row 1 matches before any character is read, giving col - 1. The column is
					// not checked against the row's length.
					if( irow == row ) {
						startIdx = idx + col - 1;
						gotIt = true;
						break;
					}

					char c = src.charAt(idx);
					if( c == '\r' || c == '\n' ) {
						irow++;
						if( c == '\r' && idx+1 < src.length() && src.charAt(idx+1) == '\n' ) {
							idx++;
						}
					}
					idx++;
				} while( idx < src.length() );
				
				// Without a match the scan has consumed the whole string, so the result is 0. For
				// "ab\n" and row 2, the newline is the last character and the loop ends before row
				// 2 is checked, giving 0.
				if( !gotIt ) {
					if( idx >= src.length() ) {
						startIdx = 0;
					} else {
						startIdx = idx;
					}
				}
			}
		}
		
		return startIdx;
	}
	
	private String getContentsAsString( IFile file ) throws CoreException {
		return EclipseUtils.getContents( file );
	}
	
	private boolean isJavaScriptFile(IFile file) {
		// Only the .jss extension counts, in any case, taken from the project-relative path.
		String extension = file.getProjectRelativePath().getFileExtension();
		if("jss".equalsIgnoreCase(extension)) { //$NON-NLS-1$
			return true;
		}
		return false;
	}
}
