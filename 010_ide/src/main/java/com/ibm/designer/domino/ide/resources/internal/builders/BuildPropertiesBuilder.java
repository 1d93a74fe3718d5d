/*
 * Keeps the project's build.properties in step with its Java classpath, and then repairs that
 * classpath. The builder works from .classpath. The generator from createDescriptorGenerator loads
 * build.properties through the PDE workspace build model. It adds each classpath source folder to
 * the "source.." entry and drops tokens that no longer resolve to a source folder. It reduces
 * "output.." to one WEB-INF/classes token and removes every other source./output. entry. The model
 * is saved only when a change was made. After the base generation step, checkIfRecreateClasspath
 * rewrites the raw classpath and its output location.
 */
package com.ibm.designer.domino.ide.resources.internal.builders;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.ide.resources.DominoResourcesPlugin;
import com.ibm.designer.domino.ide.resources.NsfException;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.ide.resources.util.ResourcesLoggerUtil;
import com.ibm.designer.ide.generators.AbstractDescriptorBuilder;
import com.ibm.designer.ide.generators.AbstractDescriptorException;
import com.ibm.designer.ide.generators.IDescriptorGenerator;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.pde.core.build.IBuild;
import org.eclipse.pde.core.build.IBuildEntry;
import org.eclipse.pde.core.build.IBuildModelFactory;
import org.eclipse.pde.internal.core.build.WorkspaceBuildModel;

/**
 * This is an incremental builder that updates the system generated build.properties file for
 * XPages applications.
 * <p>
 * The goal of this builder is to add all source folders (marked as such in the IJavaProject
 * .classpath file) to the "source.." entry of the build.properties file, to remove source
 * folders that no longer exist, and to set the WebContent/WEB-INF/classes folder as the only
 * output folder.
 * </p>
 */
public class BuildPropertiesBuilder extends AbstractDescriptorBuilder {

	protected String getFilePattern() {
		return ".classpath"; //$NON-NLS-1$
	}

	@Override
	protected void generateDescriptor(IDescriptorGenerator generator, IProgressMonitor monitor)
			throws AbstractDescriptorException {
		// The generator runs before the classpath repair, so build.properties reflects the raw
		// classpath as it stood when this build began.
		super.generateDescriptor(generator, monitor);
		checkIfRecreateClasspath();
	}

	/**
	 * Repairs the .classpath of the project: an entry for the project itself is replaced by the
	 * "Local" source folder, and the "Local" source folder, the JRE container and the required
	 * plug-ins container are added when missing. The output location is set to
	 * WebContent/WEB-INF/classes.
	 */
	private void checkIfRecreateClasspath() {

		try {
			IJavaProject jP = JavaCore.create(getCommonProject());
			if (jP == null)
				return; // this should not happen

			final IFolder localSourceFolder = getCommonProject().getFolder("Local"); // $NON-NLS-1$
			IFolder localOutputFolder = getCommonProject().getFolder("WebContent").getFolder("WEB-INF").getFolder("classes"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			// True when the project root itself is on the classpath; only then can an entry whose
			// path equals the project's full path be swapped for Local.
			boolean projectIsOnClasspath = jP.isOnClasspath(getCommonProject());

			IClasspathEntry[] iClasspathEntries = jP.getRawClasspath();
			if (iClasspathEntries == null)
				iClasspathEntries = new IClasspathEntry[0];
			boolean containsDefaultSrcEntry = false;
			boolean containsDefaultJREEntry = false;
			boolean containsDefaultMPEntry = false;
			IClasspathEntry jreEntry = JavaCore
					.newContainerEntry(new Path("org.eclipse.jdt.launching.JRE_CONTAINER")); //$NON-NLS-1$
			IClasspathEntry mpEntry = JavaCore.newContainerEntry(new Path(
					"org.eclipse.pde.core.requiredPlugins")); //$NON-NLS-1$
			ArrayList<IClasspathEntry> newClasspath = new ArrayList<IClasspathEntry>();
			// Builds a new list in the original order. For example, [src (source), JRE container]
			// keeps src, marks the JRE container as found, and appends only the required-plug-ins
			// container.
			for (int i = 0; i < iClasspathEntries.length; i++) {
				// An entry for the project itself is replaced by the Local source folder
				if (projectIsOnClasspath
						&& iClasspathEntries[i].getPath().equals(getCommonProject().getFullPath())) {
					newClasspath.add(JavaCore.newSourceEntry(localSourceFolder.getFullPath()));
					containsDefaultSrcEntry = true;
					continue;
				} else {
					// each classpath entry is tested against both containers
					if (iClasspathEntries[i].equals(jreEntry)) {
						containsDefaultJREEntry = true;
					}

					if (iClasspathEntries[i].equals(mpEntry)) {
						containsDefaultMPEntry = true;
					}

					newClasspath.add(iClasspathEntries[i]);
				}
				// Any existing source entry suppresses the Local default, so Local is appended
				// only when the raw classpath has no source folder at all.
				if (iClasspathEntries[i].getEntryKind() == IClasspathEntry.CPE_SOURCE) {
					containsDefaultSrcEntry = true; // looks like, there is at least one source
													// folder entry
				}
			}
			if (!containsDefaultSrcEntry) {
				newClasspath.add(JavaCore.newSourceEntry(localSourceFolder.getFullPath()));
			}

			if (!containsDefaultJREEntry)
				newClasspath.add(jreEntry);
			if (!containsDefaultMPEntry)
				newClasspath.add(mpEntry);

			IDominoDesignerProject dominoProject = DominoResourcesPlugin
					.getDominoDesignerProject(getCommonProject());
			try {
				// The project's setting-classpath flag brackets the write and is cleared again on
				// both the success path and the JavaModelException path.
				dominoProject.setSettingClasspath(true);
				// Besides the entries, this fixes the project output location to
				// WebContent/WEB-INF/classes.
				jP.setRawClasspath(newClasspath.toArray(new IClasspathEntry[0]),
						localOutputFolder.getFullPath(), new NullProgressMonitor());
				dominoProject.setSettingClasspath(false);
			} catch (JavaModelException e) {
				ResourcesLoggerUtil.logExceptionError("BuildPropertiesBuilder", "checkIfRecreateClasspath", e); // $NON-NLS-1$ //$NON-NLS-2$
				dominoProject.setSettingClasspath(false);
			}

		} catch (Exception ex) {
			// Any other failure, such as a Domino project lookup error, is only printed, so the
			// build carries on with the classpath untouched.
			ex.printStackTrace();
		}
	}

	protected IDescriptorGenerator createDescriptorGenerator(final IProject project) {
		try {
			// An NsfException here makes the method return null instead of a generator.
			final IDominoDesignerProject desPrj = DominoResourcesPlugin.getDominoDesignerProject(project);
			return new IDescriptorGenerator() {
				public void generateDescriptor(IProgressMonitor monitor) throws AbstractDescriptorException {
					// Projects that aren't Domino Designer projects get no build.properties
					// changes.
					if (desPrj == null)
						return;
					// Set by every edit below; build.properties is written only when it is true,
					// so an already-correct file is not rewritten.
					boolean flush = false;
					try {
						IFile buildPropertiesFile = project.getFile("build.properties"); //$NON-NLS-1$
						// Key names are "source." + "." and "output." + ".", that is "source.."
						// and "output..".
						String dot = "."; //$NON-NLS-1$
						WorkspaceBuildModel buildModel = new WorkspaceBuildModel(buildPropertiesFile);
						buildModel.load();
						IBuildModelFactory factory = buildModel.getFactory();
						// Passing true lets getBuild create an empty build when the file has no
						// content yet.
						IBuild build = buildModel.getBuild(true);
						IBuildEntry sourceEntry = build.getEntry("source." + dot); //$NON-NLS-1$
						if (sourceEntry == null) {
							sourceEntry = factory.createEntry("source." + dot); //$NON-NLS-1$
							build.add(sourceEntry);
							flush = true;
						}

						IBuildEntry binEntry = build.getEntry("output." + dot); //$NON-NLS-1$
						String outputloc = ""; //$NON-NLS-1$
						IFolder webContentFolder = desPrj.getWebContentFolder();
						if (webContentFolder != null) {
							outputloc = webContentFolder.getProjectRelativePath().toOSString();
						}

						// With web content folder "WebContent" the token becomes
						// "WebContent/WEB-INF/classes/"; with no web content folder it becomes
						// "/WEB-INF/classes/".
						outputloc = outputloc + "/WEB-INF/classes"; //$NON-NLS-1$

						String webcontenttoken = new Path(outputloc).addTrailingSeparator()
								.toString();
						// The entry is recreated when it is missing, lacks the token, or has extra
						// tokens; "bin/,WebContent/WEB-INF/classes/" has two tokens, so it becomes
						// just the one.
						if (binEntry == null || !binEntry.contains(webcontenttoken)
								|| (binEntry.getTokens() != null && binEntry.getTokens().length > 1)) {
							if (binEntry != null)
								build.remove(binEntry);
							binEntry = factory.createEntry("output." + dot); //$NON-NLS-1$
							binEntry.addToken(webcontenttoken);
							build.add(binEntry);
							flush = true;
						}

						// remove any bogus entries
						IBuildEntry[] entries = build.getBuildEntries();

						// Removes entries such as "source.lib.jar" or a second "output.." object
						// by comparing each entry's identity with the two entries kept above.
						for (int i = 0; i < entries.length; i++) {
							boolean obsolete = false;
							String name = entries[i].getName();
							if (name.startsWith("source.")) { //$NON-NLS-1$
								if (sourceEntry != entries[i]) {
									obsolete = true;
								}
							}

							if (name.startsWith("output.")) { //$NON-NLS-1$
								if (binEntry != entries[i]) {
									obsolete = true;
								}
							}

							if (obsolete) {
								flush = true;
								build.remove(entries[i]);

							}
						}

						try {
							// Source-folder syncing needs the Java model, so non-Java projects
							// keep only the output and cleanup edits.
							if (project.hasNature("org.eclipse.jdt.core.javanature") == true) { //$NON-NLS-1$
								IJavaProject javaProject = JavaCore.create(project);
								IClasspathEntry[] projectCPEntries = javaProject.getRawClasspath();
								ArrayList<IBuildEntry> buildEntries = new ArrayList<IBuildEntry>();
								// The helpers take a list of entries; here it holds just the
								// "source.." entry.
								buildEntries.add(sourceEntry);
								String[] unlistedSrcFolders = getUnlistedSourceFolders(buildEntries,
										project, projectCPEntries);
								// Slots past the last unlisted folder are null and are skipped by
								// the isNotEmpty test.
								for (int i = 0; i < unlistedSrcFolders.length; i++) {
									if (StringUtil.isNotEmpty(unlistedSrcFolders[i])) {
										sourceEntry
												.addToken(new Path(unlistedSrcFolders[i])
														.addTrailingSeparator().toString());
										flush = true;
									}
								}

								// Runs after the additions above, so newly added tokens are
								// checked too.
								List deletedSourceFolders = getDeletedSourceFolders(buildEntries,
										project, projectCPEntries);
								if (deletedSourceFolders != null && deletedSourceFolders.size() > 0) {
									// Rebuilds the entry without the deleted tokens, keeping the
									// order of the rest.
									String[] tokens = sourceEntry.getTokens();
									build.remove(sourceEntry);
									sourceEntry = factory.createEntry("source." + dot); //$NON-NLS-1$
									for (int i = 0; i < tokens.length; i++) {
										if (!deletedSourceFolders.contains(tokens[i])) {
											sourceEntry.addToken(tokens[i]);
										}
									}
									build.add(sourceEntry);
									flush = true;
								}
							}
						} catch (JavaModelException e1) {
							// ignore
						} catch (CoreException e1) {
							// ignore
						}

						if (flush) {
							buildModel.save();
						}
					} catch (CoreException e) {
						// Failures from loading or saving the build model reach the base builder
						// wrapped in AbstractDescriptorException.
						throw new AbstractDescriptorException(e);
					}
				}

				public IFile getDescriptorFile() {
					return project.getFile("build.properties"); //$NON-NLS-1$
				}

			};
		} catch (NsfException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Loop through classpath entries, to see if they are actually listed as a source folder in the
	 * build.properties.
	 * 
	 */
	public String[] getUnlistedSourceFolders(ArrayList sourceEntries, IProject project,
			IClasspathEntry[] cpEntries) {
		// Sized to the classpath length and filled from index 0, so trailing slots stay null.
		String[] unlistedSourceFolders = new String[cpEntries.length];
		int i = 0;
		for (int x = 0; x < cpEntries.length; x++) {
			if (cpEntries[x].getEntryKind() == IClasspathEntry.CPE_SOURCE) {
				IPath path = cpEntries[x].getPath();
				boolean foundEntry = false;
				for (int y = 0; y < sourceEntries.size(); y++) {
					IBuildEntry entry = (IBuildEntry) sourceEntries.get(y);
					String[] tokens = entry.getTokens();

					for (int z = 0; z < tokens.length; z++) {
						IResource resource = project.findMember(tokens[z]);
						// Each token is resolved inside the project and compared by full workspace
						// path, so "Local" and "Local/" both match the source path "/P/Local".
						if (resource != null && resource.getFullPath().equals(path)) {
							foundEntry = true;
						}
					}
				}

				if (!foundEntry) {
					// Drops the project segment and adds a slash, so "/P/Local" becomes "Local/",
					// the same form as the tokens the caller writes.
					unlistedSourceFolders[i++] = path.removeFirstSegments(1).addTrailingSeparator()
							.toString();

				}
			}
		}
		return unlistedSourceFolders;
	}

	/**
	 * Loop through source entries from the build.properties, to see if they are actually exists or
	 * not.
	 * 
	 */
	public List<String> getDeletedSourceFolders(ArrayList sourceEntries, IProject project,
			IClasspathEntry[] cpEntries) {
		List<String> deletedEntries = new ArrayList<String>();
		for (int y = 0; y < sourceEntries.size(); y++) {
			IBuildEntry entry = (IBuildEntry) sourceEntries.get(y);
			String[] tokens = entry.getTokens();

			for (int z = 0; z < tokens.length; z++) {
				IResource resource = project.findMember(tokens[z]);
				// A token with no resource is added here and again by the check below, because
				// foundEntry stays false; the caller only tests membership.
				if (resource == null) {
					deletedEntries.add(tokens[z]);
				}
				boolean foundEntry = false;
				for (int x = 0; x < cpEntries.length; x++) {
					if (cpEntries[x].getEntryKind() == IClasspathEntry.CPE_SOURCE) {
						IPath path = cpEntries[x].getPath();
						if (resource != null && resource.getFullPath().equals(path)) {
							foundEntry = true;
						}
					}
				}
				// A token naming an existing resource that is not a classpath source folder, such
				// as a plain folder, is also treated as deleted.
				if (!foundEntry) {
					deletedEntries.add(tokens[z]);
				}
			}

		}
		return deletedEntries;
	}

}
