/*
 * Maps a WSDL path on disk to a workspace IFile and opens it in an editor. A path that lies
 * outside the workspace, or inside it under a project that does not exist, is linked into the
 * ExternalFiles project, which is created on demand, under a name that does not clash with files
 * already there. Control runs openFileInEditor, then getWorkspaceFile, then createLinkFile, which
 * uses stripExtension. The class also validates the name and folder for a new WSDL file and keeps
 * the last chosen folder in the plug-in's preference store.
 */
package com.ibm.designer.ide.broker;

import com.ibm.commons.swt.util.EclipseUtils;
import com.ibm.commons.util.StringUtil;

import java.io.File;
import java.io.FilenameFilter;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.ide.IDE;

@SuppressWarnings("nls")
public class WSDLUtil {
	public static final String EXTERNAL_FILES_PROJECT = "ExternalFiles";
    public static final String LAST_LOCATION = "last.wsdl.location";
	public static final String WSDL_EXTENSION = "wsdl";
	public static final String DOT_WSDL_EXTENSION = "." + WSDL_EXTENSION;

	/**
	 * A null location does nothing; a CoreException is printed and swallowed, so the caller never
	 * sees a failure. Without a page the EclipseUtils helper opens the file.
	 */
	public static void openFileInEditor(IWorkbenchPage page, String wsdlLocation ) {
		if( wsdlLocation != null ) {
			try {
				IPath path = new Path(wsdlLocation);
				IFile wsdlFile = getWorkspaceFile(path);
				if (wsdlFile == null) {
				    return;
				}
				if (page != null) {
				    IDE.openEditor(page, wsdlFile,true, false);
				} else {
				    EclipseUtils.openFileInEditor(wsdlFile, true);
				}
			} catch (CoreException e) {
				e.printStackTrace();	
			}
		}
	}

	/**
	 * The link takes the last segment of the path as its name. If that name is taken, a new base
	 * name is chosen against the base names of the files on disk that end in "wsdl".
	 */
	private static IFile createLinkFile(IPath wsdlPath) throws CoreException {
		final IWorkspace workspace = ResourcesPlugin.getWorkspace();
		IWorkspaceRoot root = workspace.getRoot();
		IProject externalProj = root.getProject(EXTERNAL_FILES_PROJECT);
		
		if (!externalProj.exists()) {
			try {
				externalProj.create(null);
			} catch (CoreException e) {
                e.printStackTrace();
			}
		}
		
		IFile file = externalProj.getFile( wsdlPath.lastSegment() );
		// The project must be open before its members can be queried or linked.
		externalProj.open(null);
		if( file.exists() ) {
			File resourceDir = new File( externalProj.getLocation().toString() );
			String[] existingnames = resourceDir.list( new FilenameFilter() {

				public boolean accept(File dir, String name) {
					return name.endsWith( WSDL_EXTENSION );
				}} );
			
			for( int i = 0; i < existingnames.length; i++ ) {
				existingnames[i] = stripExtension( existingnames[i] );
			}

			// The base name without its extension is compared with the stripped existing names,
			// and the extension is added back on the next line.
			String uniqueName = StringUtil.getNextUniqueValue( stripExtension( wsdlPath.lastSegment() ), 0L, existingnames );
			file = externalProj.getFile( uniqueName + DOT_WSDL_EXTENSION );
		}

		// REPLACE lets the link overwrite an existing link of that name; ALLOW_MISSING_LOCAL lets
		// it be created even if the target file is absent.
		file.createLink( wsdlPath, IResource.REPLACE | IResource.ALLOW_MISSING_LOCAL, null );
		
		return file;
	}

	/**
	 * Cuts at the first ".wsdl": "orders.wsdl" gives "orders" and "a.wsdl.bak" gives "a"; names
	 * without it come back unchanged.
	 */
	private static String stripExtension(String name) {
		int index = name.indexOf( DOT_WSDL_EXTENSION );
		return index == -1 ? name : name.substring( 0, index );
	}

	/**
	 * A path at least two segments (project and file) below the workspace location maps directly:
	 * with workspace /ws, /ws/proj/a.wsdl becomes proj/a.wsdl. Otherwise a link is made; the
	 * result is null if that fails.
	 */
	public static IFile getWorkspaceFile(IPath resLoc) {
		final IWorkspace workspace = ResourcesPlugin.getWorkspace();
		IWorkspaceRoot root = workspace.getRoot();
		IPath wsloc = root.getLocation();
		
		IFile file = null;
		if (wsloc.isPrefixOf(resLoc) && resLoc.segmentCount() - wsloc.segmentCount() >= 2) {
			file = root.getFile(resLoc.removeFirstSegments(wsloc.segmentCount()));
			if ( !file.getProject().exists() ) {
				file = null;
			}
		}
		
		if (file == null) {
			try {
				file = createLinkFile( resLoc );
			} catch (CoreException e) {
				e.printStackTrace();
			}
		}
		
		return file;
	}
	
	/**
	 * Returns the first localized error, or null when all checks pass. The order is: name present,
	 * location present, location exists, then no file of that name, with ".wsdl" appended if
	 * missing. For example, "orders" checks for "orders.wsdl".
	 */
	public static String validateWsdlCreation( String filename, String location ) {
		String error = null;
		if( StringUtil.isEmpty(filename) ) {
			error = ResourceHandler.getString("WSDLUtil.Specifyfilename");
		} else if( StringUtil.isEmpty(location) ) {
			error = ResourceHandler.getString("WSDLUtil.Specifylocation");
        } else if( !new File( location ).exists() ) {
            error = ResourceHandler.getString("WSDLUtil.Locationdoesnotexist");
		} else {
			int length = filename.lastIndexOf( DOT_WSDL_EXTENSION );
			String filenamePart = filename;
			if( length > -1 ) {
				filenamePart = filename.substring( 0, length );
			}
			
			if( !filename.endsWith( DOT_WSDL_EXTENSION ) ) {
				filename += DOT_WSDL_EXTENSION;
			}
			
			File file = new File( location, filename );
			if( file.exists() ) {
				error = ResourceHandler.getString("WSDLUtil.Filenamemustbeunique");
			}
		}
		
		return error;
	}
	
	/**
	 * Never returns null, even when the preference has not been set.
	 */
	public static String getLastWsdlCreationLocation() {
        return StringUtil.getNonNullString(Activator.getDefault().getPreferenceStore().getString(LAST_LOCATION));		
	}
	
	public static void saveLastWsdlCreationLocation( String location ) {
        Activator.getDefault().getPreferenceStore().setValue( LAST_LOCATION, location );		
	}
	
	/**
	 * Reports Domino Designer only when the Domino navigator bundle is installed.
	 */
	public static boolean isDominoDesigner() {
	    if( Platform.getBundle("com.ibm.designer.domino.navigator") != null ) {
	        return true;
	    }
	    return false;
	}
}
