/*
 * Labels the tree of a Java library editor. It replaces the text and icons of the linked project's
 * src, res, archive and lib entries with localized names and plugin images. Files under archive
 * are shown by their path inside that folder. Jar files in a lib folder are shown by the designer
 * name of the library they refer to. Their icon marks a web service consumer library and any error
 * state. Every other element falls back to the package explorer's own label and image.
 */
package com.ibm.designer.domino.javalib.editor;

import com.ibm.designer.domino.ide.resources.DominoResourcesPlugin;
import com.ibm.designer.domino.ide.resources.jni.NotesJavaProject;
import com.ibm.designer.domino.ide.resources.jni.NotesJavaWSConsumer;
import com.ibm.designer.domino.ide.resources.util.NsfUtil;
import com.ibm.designer.domino.javalib.JavaLibraryPlugin;
import com.ibm.designer.domino.javalib.ResourceHandler;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.jdt.internal.core.PackageFragmentRoot;
import org.eclipse.jdt.internal.ui.packageview.PackageExplorerContentProvider;
import org.eclipse.jdt.internal.ui.packageview.PackageExplorerLabelProvider;
import org.eclipse.swt.graphics.Image;

public class ResourcesLabelProvider extends PackageExplorerLabelProvider{

	IProject linkedPrj;
	CustomJavaEditor _editor;

	public ResourcesLabelProvider(PackageExplorerContentProvider cp, CustomJavaEditor editor, IProject linkedPrj){
		super(cp);
		this.linkedPrj = linkedPrj;
		_editor=editor;  
	}

	@Override
	public String getText(Object element) {
		// Computed first so it can be returned for any element none of the cases below match.
		String ret = super.getText(element);
		
		// The src folder reaches the label provider as a package fragment root rather than an
		// IFolder, so it is matched through its underlying resource.
		if (element instanceof PackageFragmentRoot) {
			IResource n ;
			n = ((PackageFragmentRoot)element).getResource();
			if (linkedPrj.getFolder("src").equals(n)) { //$NON-NLS-1$
				return ResourceHandler.getString("ResourcesLabelProvider.Src"); //$NON-NLS-1$
			}
		}
		
		if(element instanceof IFolder) {
			IFolder n = (IFolder)element;
			
			if (linkedPrj.getFolder("res").equals(n)) { //$NON-NLS-1$
				return ResourceHandler.getString("ResourcesLabelProvider.Res"); //$NON-NLS-1$
			}
			
			if (linkedPrj.getFolder("archive").equals(n)) { //$NON-NLS-1$
				return ResourceHandler.getString("ResourcesLabelProvider.Archive"); //$NON-NLS-1$
			}
			
			if (linkedPrj.getFolder("lib").equals(n)) { //$NON-NLS-1$
				return ResourceHandler.getString("ResourcesLabelProvider.Lib"); //$NON-NLS-1$
			}
			
		}
		
		if(element instanceof IFile) {
			IFile n = (IFile)element;
			IFolder archive = linkedPrj.getFolder("archive"); //$NON-NLS-1$
			// Compared as project-relative paths, so a file at archive/sub/a.jar is labeled by its
			// path relative to archive.
			if (archive.getProjectRelativePath().isPrefixOf(n.getProjectRelativePath())) {
				return NsfUtil.makeRelative(archive.getProjectRelativePath(), n.getProjectRelativePath()).toString();
			}
			// This matches any parent folder named lib, in any case, not only the project's lib
			// folder.
			if(n.getParent().getName().equalsIgnoreCase("lib")) { //$NON-NLS-1$
				if("jar".equalsIgnoreCase(n.getFileExtension())) { //$NON-NLS-1$
					// For lib/Foo.jar the name is "Foo". If no designer name is found for it,
					// "Foo" itself is shown.
					String name = n.getProjectRelativePath().removeFileExtension().lastSegment();
					String javaLibDesignerName = NsfUtil.getDesignerNameForReferredResource(_editor.getNotesJavaElement().getDesignerProject(), name);
					if(javaLibDesignerName == null) {
						javaLibDesignerName = name;
					}
					return javaLibDesignerName;
				}
			}
		}		
		return ret;
	}
	
	@Override
	public Image getImage(Object element) {
		if(element instanceof IFolder) {
			IFolder n = (IFolder)element;
			
			if (linkedPrj.getFolder("archive").equals(n)) { //$NON-NLS-1$
				return JavaLibraryPlugin.getImage("library_obj.gif"); //$NON-NLS-1$
			}
			if (linkedPrj.getFolder("lib").equals(n)) { //$NON-NLS-1$
				return JavaLibraryPlugin.getImage("JavaLibrary.png"); //$NON-NLS-1$
			}
		}
		if(element instanceof IFile) {
			IFile n = (IFile)element;
			// The archive check comes first, so a file under archive always gets the jar icon.
			if (linkedPrj.getFolder("archive").getProjectRelativePath().isPrefixOf(n.getProjectRelativePath())) { //$NON-NLS-1$
				return JavaLibraryPlugin.getImage("jar_obj.gif");  //$NON-NLS-1$
			}
			if (linkedPrj.getFolder("lib").getProjectRelativePath().isPrefixOf(n.getProjectRelativePath())) { //$NON-NLS-1$
				// The shared library is looked up by file name plus ".javalib", so lib/Foo.jar
				// looks up "Foo.javalib". If none is found, the plain library icon is used without
				// error decoration.
				String rDir = ((IFile) element).getProjectRelativePath().removeFileExtension().lastSegment();
				NotesJavaProject sharedProject = DominoResourcesPlugin.getSharedJavaLibElement(_editor.getDominoDesignerProject(), (rDir + ".javalib")); //$NON-NLS-1$
				String icon = "JavaLibraryChild.png"; //$NON-NLS-1$
				if(sharedProject instanceof NotesJavaWSConsumer) {
					icon =  "WebConsumer_JavaS.png"; //$NON-NLS-1$
				}
				if(sharedProject!=null && sharedProject.getErrorMarkerState()) {
					return JavaLibraryPlugin.decorateImageWithError(JavaLibraryPlugin.getImage(icon),false);
				}else 
					return JavaLibraryPlugin.getImage(icon);
			}
		}
		// Elements that are neither the special folders nor files under archive or lib get the
		// standard package explorer image.
		return super.getImage(element);
	}	
}
