// Stand-in for the XPages editor's file helpers: custom control configuration files and localized properties files.
package com.ibm.designer.domino.xsp.utils;

import com.ibm.commons.xml.DOMUtil;
import com.ibm.commons.xml.Format;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.w3c.dom.Document;

public class XspUtil {

	/**
	 * Names the custom control of an .xsp-config file after newName (a name or a file name such as
	 * "cc.xsp"); a file that can't be read or written is left as it is.
	 */
	public static void updateXspConfigFile(IFile file, String newName) {
		if (file == null || newName == null || !file.exists()) {
			return;
		}
		String name = newName;
		int slash = name.lastIndexOf('/');
		if (slash >= 0) {
			name = name.substring(slash + 1);
		}
		if (name.endsWith(".xsp")) { //$NON-NLS-1$
			name = name.substring(0, name.length() - 4);
		}
		try {
			Document doc;
			try (InputStream is = file.getContents(true)) {
				doc = DOMUtil.createDocument(is);
			}
			new XspConfigBasicBean(doc).setCompositeName(name);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			DOMUtil.serialize(out, doc.getDocumentElement(), Format.defaultFormat);
			file.setContents(new ByteArrayInputStream(out.toByteArray()), true, true, new NullProgressMonitor());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The localized properties files of a page or custom control, next to it: for "main.xsp",
	 * main.properties, main_fr.properties, main.xsp.properties and main.xsp_fr.properties.
	 */
	public static ArrayList<IFile> getPropertyFileFor(IResource resource) {
		ArrayList<IFile> files = new ArrayList<IFile>();
		if (resource == null || resource.getParent() == null) {
			return files;
		}
		String full = resource.getName();
		String base = resource.getFullPath().removeFileExtension().lastSegment();
		IContainer folder = resource.getParent();
		try {
			for (IResource r : folder.members()) {
				if (r.getType() == IResource.FILE && "properties".equals(r.getFileExtension())) { //$NON-NLS-1$
					String name = r.getFullPath().removeFileExtension().lastSegment();
					if (name.equals(base) || name.startsWith(base + '_') || name.equals(full) || name.startsWith(full + '_')) {
						files.add((IFile) r);
					}
				}
			}
		} catch (CoreException e) {
			e.printStackTrace();
		}
		return files;
	}
}
