package com.ibm.designer.domino.javalib.project;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.ide.resources.DominoResourcesPlugin;
import com.ibm.designer.domino.ide.resources.jni.NotesJavaProject;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.ide.resources.util.NsfUtil;
import com.ibm.designer.domino.javalib.util.JavaLibLoggerUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.WorkspaceJob;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.core.IClasspathAttribute;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Writes the build path of the project linked to a Java design element, in the order the element
 * keeps: the src folder (output to bin), the JRE, the archives of the archive folder in the order
 * of the element's archive list, then the referenced libraries in the order of its library list.
 * A referenced library that exists in the database is joined through the project linked to it
 * (configured first when it is missing) and is recorded in the element's reference project map;
 * one that does not exist keeps its placeholder jar in the lib folder.
 */
public class BuildOrderJob extends WorkspaceJob {

	private String clazz = "BuildOrderJob"; //$NON-NLS-1$

	private NotesJavaProject javaLib;

	private boolean projectInitializationBuildOrder;

	public BuildOrderJob(NotesJavaProject javaLib) {
		super(StringUtil.format("Ordering the build path of {0}", new Object[] { javaLib.getName() })); //$NON-NLS-1$
		this.javaLib = javaLib;
	}

	/**
	 * Set while the linked project is being initialized: the next run restores the archive
	 * attributes (e.g. the Javadoc location) saved with the element from its extracted classpath
	 * file; later runs keep the attributes of the current build path.
	 */
	public void setProjectInitializationBuildOrder(boolean projectInitializationBuildOrder) {
		this.projectInitializationBuildOrder = projectInitializationBuildOrder;
	}

	public IStatus runInWorkspace(IProgressMonitor monitor) throws CoreException {
		IProject project = javaLib.getLinkedProject();
		if (project == null || !project.isOpen() || !project.hasNature(JavaCore.NATURE_ID)) {
			return Status.OK_STATUS;
		}
		IJavaProject javaProject = JavaCore.create(project);
		IClasspathEntry[] oldEntries = javaProject.readRawClasspath();
		Map<String, IClasspathAttribute[]> attributes = projectInitializationBuildOrder ? readSavedAttributes()
				: currentAttributes(oldEntries);
		// only the first run of a newly initialized project reads the saved attributes
		projectInitializationBuildOrder = false;

		List<IClasspathEntry> entries = new ArrayList<IClasspathEntry>();
		IFolder src = project.getFolder(NotesJavaProject.SRC_ROOT);
		IFolder bin = project.getFolder(NotesJavaProject.BIN_ROOT);
		entries.add(JavaCore.newSourceEntry(src.getFullPath()));
		entries.add(JavaCore.newContainerEntry(new Path("org.eclipse.jdt.launching.JRE_CONTAINER"))); //$NON-NLS-1$

		IFolder archive = project.getFolder(NotesJavaProject.EXT_LIB_ROOT);
		for (String name : javaLib.getExternalArchiveList()) {
			IFile jar = archive.getFile(new Path(name));
			if (jar.exists()) {
				IClasspathAttribute[] attrs = attributes.get(jar.getProjectRelativePath().toString());
				entries.add(JavaCore.newLibraryEntry(jar.getFullPath(), null, null, null,
						attrs != null ? attrs : new IClasspathAttribute[0], false));
			}
		}

		IDominoDesignerProject desProject = javaLib.getDesignerProject();
		Map<String, String> refProjects = new HashMap<String, String>();
		IFolder lib = project.getFolder(NotesJavaProject.REF_LIB_ROOT);
		for (String refName : javaLib.getReferencedLibraryList()) {
			String resName = NsfUtil.getResourceNameForReferredLib(desProject, refName);
			NotesJavaProject refLib = resName == null ? null
					: DominoResourcesPlugin.getSharedJavaLibElement(desProject, resName + ".javalib"); //$NON-NLS-1$
			IProject refProject = refLib == null ? null : refLib.getLinkedProject();
			if (refProject != null && !refProject.equals(project)) {
				if (!refProject.exists()) {
					IStatus status = new JavaProjectBuilder(desProject, refLib).runInWorkspace(monitor);
					if (!status.isOK()) {
						JavaLibLoggerUtil.logError(clazz, "runInWorkspace", status.getMessage()); //$NON-NLS-1$
					}
				}
				if (refProject.exists()) {
					entries.add(JavaCore.newProjectEntry(refProject.getFullPath(), true));
					refProjects.put(refName, refProject.getName());
					continue;
				}
			}
			IFile jar = lib.getFile(refName + ".jar"); //$NON-NLS-1$
			if (jar.exists()) {
				entries.add(JavaCore.newLibraryEntry(jar.getFullPath(), null, null));
			}
		}
		javaLib.setRefProjectMap(refProjects);

		javaProject.setRawClasspath(entries.toArray(new IClasspathEntry[entries.size()]), bin.getFullPath(), monitor);
		return Status.OK_STATUS;
	}

	private Map<String, IClasspathAttribute[]> currentAttributes(IClasspathEntry[] entries) {
		Map<String, IClasspathAttribute[]> map = new HashMap<String, IClasspathAttribute[]>();
		if (entries != null) {
			for (IClasspathEntry entry : entries) {
				if (entry.getEntryKind() == IClasspathEntry.CPE_LIBRARY && entry.getExtraAttributes().length > 0) {
					map.put(entry.getPath().removeFirstSegments(1).toString(), entry.getExtraAttributes());
				}
			}
		}
		return map;
	}

	/**
	 * Reads the attributes of the library entries of the classpath file saved with the element,
	 * keyed by the entry's project relative path (e.g. "archive/x.jar").
	 */
	private Map<String, IClasspathAttribute[]> readSavedAttributes() {
		Map<String, IClasspathAttribute[]> map = new HashMap<String, IClasspathAttribute[]>();
		File file = javaLib.getClassPathFileLocationEx().toFile();
		if (!file.isFile()) {
			return map;
		}
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true); //$NON-NLS-1$
			NodeList cpEntries = factory.newDocumentBuilder().parse(file).getElementsByTagName("classpathentry"); //$NON-NLS-1$
			for (int i = 0; i < cpEntries.getLength(); i++) {
				Element cpEntry = (Element) cpEntries.item(i);
				NodeList attrs = cpEntry.getElementsByTagName("attribute"); //$NON-NLS-1$
				if (!"lib".equals(cpEntry.getAttribute("kind")) || attrs.getLength() == 0) { //$NON-NLS-1$ //$NON-NLS-2$
					continue;
				}
				IClasspathAttribute[] cpAttrs = new IClasspathAttribute[attrs.getLength()];
				for (int j = 0; j < cpAttrs.length; j++) {
					Element attr = (Element) attrs.item(j);
					cpAttrs[j] = JavaCore.newClasspathAttribute(attr.getAttribute("name"), attr.getAttribute("value")); //$NON-NLS-1$ //$NON-NLS-2$
				}
				IPath path = new Path(cpEntry.getAttribute("path")); //$NON-NLS-1$
				if (path.isAbsolute()) {
					path = path.removeFirstSegments(1);
				}
				map.put(path.toString(), cpAttrs);
			}
		} catch (Exception e) {
			JavaLibLoggerUtil.logExceptionError(clazz, "readSavedAttributes", e); //$NON-NLS-1$
		}
		return map;
	}
}
