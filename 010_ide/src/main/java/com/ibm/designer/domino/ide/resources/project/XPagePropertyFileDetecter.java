/*
 * Picks the .properties files that belong to one XPage from the files in its folder. Files whose
 * names start with the text before the page's first underscore are sorted into XPage names and
 * property files. When several XPages share that prefix, each property file is matched to the
 * longest XPage name it extends by underscore segments, and it is kept only if that name is the
 * given page.
 */
package com.ibm.designer.domino.ide.resources.project;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceVisitor;
import org.eclipse.core.runtime.CoreException;

public class XPagePropertyFileDetecter {

	/**
	 * When srcFileRes is not null, its name is taken out of the candidate pages before matching.
	 */
	public static ArrayList<IFile> getAllPropertyFiles(IResource xpageRes,
			IResource srcFileRes) {
		final String name = getNameWithoutExtension(xpageRes);
		int p = name.indexOf('_');
		final String baseName = (-1 == p) ? name : name.substring(0, p);
		final List<String> xpages = new ArrayList<String>();
		final ArrayList<IFile> propertys = new ArrayList<IFile>();

		IContainer parent = xpageRes.getParent();
		try {
			// accept walks the parent and everything below it, so matching files in subfolders are
			// gathered too.
			parent.accept(new IResourceVisitor() {
				public boolean visit(IResource resource) {
					if (IResource.FILE == resource.getType()) {
						if (resource.getName().startsWith(baseName)) {
							String ext = resource.getFileExtension();
							if ("xsp".equals(ext)) //$NON-NLS-1$
								xpages.add(getNameWithoutExtension(resource));
							else if ("properties".equals(ext)) //$NON-NLS-1$
								propertys.add((IFile) resource);
						}
					}
					return true;
				}
			});
		} catch (CoreException e) {
			e.printStackTrace();
		}

		if (propertys.isEmpty())
			return propertys; // don't care

		if (xpages.size() == 1)
			return propertys; // don't care

		if (!xpages.contains(name))
			xpages.add(name);
		if (null != srcFileRes)
			xpages.remove(getNameWithoutExtension(srcFileRes));
		// Sorting is required for the binarySearch calls below.
		Collections.sort(xpages);
		int index = xpages.indexOf(name);

		for (int i = 0; i < propertys.size(); i++) {
			IFile propertyFile = propertys.get(i);
			String pName = getNameWithoutExtension(propertyFile);
			// Trailing _segments are stripped until a page is found: with pages home and
			// home_admin, home_admin_de resolves to home_admin and home_de resolves to home.
			int propIndex = Collections.binarySearch(xpages, pName);
			while (propIndex < 0) {
				int index2 = pName.lastIndexOf('_');
				if (-1 == index2)
					break;
				pName = pName.substring(0, index2);
				propIndex = Collections.binarySearch(xpages, pName);
			}
			if (index != propIndex) {
				// Removing at i and stepping i back keeps the loop on the element that shifted
				// into slot i.
				propertys.remove(i);
				i--;
			}
		}
		return propertys;
	}

	private static String getNameWithoutExtension(IResource resource) {
		return resource.getProjectRelativePath().removeFileExtension()
				.lastSegment();
	}
}
