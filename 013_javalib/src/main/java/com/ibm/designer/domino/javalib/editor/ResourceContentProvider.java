package com.ibm.designer.domino.javalib.editor;

import com.ibm.designer.domino.ide.resources.jni.NotesJavaProject;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFolder;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IPackageFragmentRoot;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.internal.ui.packageview.PackageExplorerContentProvider;

/**
 * Content of the editor's tree: the linked project shows its source folder and its res, archive,
 * lib (and Wsdl) folders; the output folder, the project files, the JRE and the jars on the build
 * path are left out at the top, so archives and referenced libraries show as files of their
 * folders.
 */
public class ResourceContentProvider extends PackageExplorerContentProvider {

	private CustomJavaEditor _editor;

	public ResourceContentProvider(boolean provideMembers, CustomJavaEditor editor) {
		super(provideMembers);
		_editor = editor;
	}

	protected Object[] getPackageFragmentRoots(IJavaProject project) throws JavaModelException {
		List<Object> result = new ArrayList<Object>();
		for (Object child : super.getPackageFragmentRoots(project)) {
			if (child instanceof IPackageFragmentRoot) {
				if (((IPackageFragmentRoot) child).getKind() == IPackageFragmentRoot.K_SOURCE) {
					result.add(child);
				}
			} else if (child instanceof IFolder && !((IFolder) child).getName().equals(NotesJavaProject.BIN_ROOT)
					&& !((IFolder) child).getName().startsWith(".")) { //$NON-NLS-1$
				result.add(child);
			}
		}
		return result.toArray();
	}
}
