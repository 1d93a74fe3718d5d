// Stand-in for the EMF utility library (com.ibm.workplace.designer.emfutil).
package com.ibm.workplace.designer.emfutil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceImpl;

/**
 * Reads and writes EMF objects as XMI in workspace files. The model's package must be registered
 * under its namespace URI (EPackage.Registry).
 */
public class EMFUtil {

	private static Resource newResource(IFile file) {
		return new XMIResourceImpl(URI.createPlatformResourceURI(file.getFullPath().toString(), true));
	}

	/**
	 * The file's resource with its root objects; a file that cannot be read gives an empty resource.
	 */
	public static Resource loadResource(IFile file) {
		Resource res = newResource(file);
		try (InputStream in = file.getContents(true)) {
			res.load(in, null);
		} catch (IOException | CoreException e) {
			e.printStackTrace();
		}
		return res;
	}

	/**
	 * Writes the object (with what it contains) as the file's only root, creating the file if needed.
	 */
	public static void saveObject(IFile file, EObject object) throws IOException, CoreException {
		Resource res = newResource(file);
		res.getContents().add(object);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		res.save(out, null);
		ByteArrayInputStream in = new ByteArrayInputStream(out.toByteArray());
		if (file.exists()) {
			file.setContents(in, true, true, null);
		} else {
			file.create(in, true, null);
		}
	}
}
