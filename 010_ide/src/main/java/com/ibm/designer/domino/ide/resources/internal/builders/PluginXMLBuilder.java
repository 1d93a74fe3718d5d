/*
 * Regenerates a designer project's plugin.xml and keeps its plug-in scaffolding in step with it.
 * The base builder's generateDescriptor writes plugin.xml through the PluginXMLGenerator made by
 * createDescriptorGenerator. Afterwards two workspace jobs are scheduled: one creates
 * Local/plugin/Activator.java when it is absent, and one rewrites META-INF/MANIFEST.MF from a
 * bundled template. The manifest's bundle list comes from the same three sources the generator
 * uses for its imports: REQ_PLUGINS, the library defaults and the xsp.properties dependencies. The
 * shared _designerProject field is filled only by createDescriptorGenerator, so manifest
 * generation relies on that call having run first.
 */
package com.ibm.designer.domino.ide.resources.internal.builders;

import com.ibm.commons.util.StringUtil;
import com.ibm.commons.util.io.StreamUtil;
import com.ibm.designer.domino.ide.resources.DominoResourcesPlugin;
import com.ibm.designer.domino.ide.resources.NsfException;
import com.ibm.designer.domino.ide.resources.ResourceHandler;
import com.ibm.designer.domino.ide.resources.dbproperties.XSPProperties;
import com.ibm.designer.domino.ide.resources.project.CodeGenerator;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.ide.generators.AbstractDescriptorBuilder;
import com.ibm.designer.ide.generators.AbstractDescriptorException;
import com.ibm.designer.ide.generators.IDescriptorGenerator;
import com.ibm.xsp.library.LibraryServiceLoader;
import com.ibm.xsp.library.LibraryWrapper;

import java.io.ByteArrayInputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Scanner;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.WorkspaceJob;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Status;

public class PluginXMLBuilder extends AbstractDescriptorBuilder {

	/**
	 * Set by createDescriptorGenerator and read later by the manifest job; it stays null until a
	 * designer project is found.
	 */
	private IDominoDesignerProject _designerProject = null;

	
	private static final String PATTERN = "*.componentProperties.xmi"; 

	/**
	 * Combined with PATTERN, the base builder watches files matching
	 * "*.componentProperties.xmi.xsp".
	 */
	protected String getFilePattern() {
		return PATTERN+".xsp";
	}
	
	/**
	 * Returns null, so no generator is used, when the project is not a designer project or the
	 * lookup throws; otherwise it also records the project for the manifest job.
	 */
	protected IDescriptorGenerator createDescriptorGenerator(IProject project) {
		try {
			_designerProject = DominoResourcesPlugin.getDominoDesignerProject(project);
			if(_designerProject==null) return null;
			return new PluginXMLGenerator(_designerProject, "BUILDER");
		} catch (NsfException e) {
			e.printStackTrace();
			return null;
		}
	}

	private IDescriptorGenerator getGenerators(IDominoDesignerProject jp) {
		return new PluginXMLGenerator(jp, "BUILDER");
	}	

	private boolean isDescriptorNeeded(IDescriptorGenerator kspDesc) {
		return false;
	}
	
	/**
	 * Stops quietly while shutting down, on a closed project or a non-designer project, and wraps
	 * lookup failures. The activator check runs at once, but all file creation past plugin.xml is
	 * left to scheduled jobs.
	 */
	protected void generateDescriptor(IDescriptorGenerator desc, IProgressMonitor raw_monitor) throws AbstractDescriptorException {
		if(DominoResourcesPlugin.getDefault().isDesignerShuttingDown()){
			return;
		}
		if(!getCommonProject().isOpen()){
			return;
		}
		try {
			IDominoDesignerProject designerProject = DominoResourcesPlugin.getDominoDesignerProject(getCommonProject());
			if(designerProject==null) return;
		} catch (NsfException e1) {
			throw new AbstractDescriptorException(e1, e1.getLocalizedMessage());
		}
		super.generateDescriptor(desc, raw_monitor);

		// Creates Activator file if needed
		IFolder clsPath = getCommonProject().getFolder("Local").getFolder(getPackageNameFromProject(getCommonProject()));
		// Creation is needed when Local/plugin is missing or holds no Activator.java.
		boolean create = false;
		if(!clsPath.exists()) {
			create = true;
		} else {
			IFile theclass = clsPath.getFile(getPluginClassName(clsPath)+".java");
			if(!theclass.exists()) {
				create = true;
			}
		}
		if(create) {
			WorkspaceJob job = new WorkspaceJob(ResourceHandler.getString("PluginXMLBuilder.CreatingActivatorclassfortheproje")) { //$NON-NLS-1$
				public IStatus runInWorkspace(IProgressMonitor monitor) throws CoreException {
					// The project can be closed between scheduling and running, so the job checks
					// again.
					if(!getCommonProject().isOpen()){
						return Status.OK_STATUS;
					}
					generateActivator(monitor);
					return Status.OK_STATUS; 
				}
			}; 
			// The project rule keeps this job from running alongside other jobs that hold a
			// conflicting rule on the project.
			job.setRule(getCommonProject());
			job.schedule();
		}
		
		// Create or update MANIFEST.MF
		WorkspaceJob job = new WorkspaceJob("Creating MANIFEST.MF for the project") { 
			public IStatus runInWorkspace(IProgressMonitor monitor) throws CoreException {
				if(!getCommonProject().isOpen()){
					return Status.OK_STATUS;
				}
				generateManifest(monitor);
				return Status.OK_STATUS; 
			}
		}; 
		job.setRule(getCommonProject());
		job.schedule();
	}

	/**
	 * Creates the folder and the file only when they are absent, so an existing Activator is never
	 * overwritten; errors are printed and not passed on.
	 */
	private void generateActivator(IProgressMonitor monitor) {
		try {
			IFolder folder = getCommonProject().getFolder("Local").getFolder(getPackageNameFromProject(getCommonProject()));
			if(!folder.exists()) {
				folder.create(true, true, new NullProgressMonitor());
			}
			IFile theclass = folder.getFile(getPluginClassName(folder)+".java");
			if(!theclass.exists()) {
				theclass.create(CodeGenerator.genPluginClassCodeInputStream(getPackageNameFromProject(getCommonProject()), getPluginClassName(folder), getCommonProject().getName()), true, monitor);
			}
		} catch (CoreException e) {
			e.printStackTrace();
		}
	}

	private String getPackageNameFromProject(IProject project) {
		return "plugin";
	}

	private String getPluginClassName(IFolder folder) {
		return "Activator";
	}

	/**
	 * Also fires on a resource named xsp.properties at any path, since its dependencies feed both
	 * plugin.xml and the manifest.
	 */
	protected boolean shouldTrigger(IResourceDelta resDelta) {
		boolean trigger = super.shouldTrigger(resDelta);
		if (!trigger) {
			IResource resource = resDelta.getResource();
			if (resource != null) {
				IPath path = resource.getFullPath();
				String lastSegment = path.lastSegment();
				if (StringUtil.equals(lastSegment,"xsp.properties")) {
					return true;
				}
			}
		}
		return trigger;
	}

	
	/**
	 * The old manifest is deleted and a new one is created from the template, with %PLUGIN-NAME%
	 * and %BUNDLES% substituted; any exception is printed and not rethrown.
	 */
	private void generateManifest(IProgressMonitor monitor) {
		try {
			IFolder folder = getCommonProject().getFolder("META-INF");
			if(!folder.exists()) {
				folder.create(true, true, new NullProgressMonitor());
			}
			IFile manifest = folder.getFile("MANIFEST.MF");
			if(manifest.exists()) {
				manifest.delete(true, new NullProgressMonitor());
			}
			String mfst = getFileContents("resources/manifest.tpl"); //$NON-NLS-1$
			mfst = mfst.replace("%PLUGIN-NAME%", PluginXMLGenerator.getPluginId(_designerProject)).replace("%BUNDLES%", getRequiredBundles());
			manifest.create(new ByteArrayInputStream(mfst.getBytes(StandardCharsets.UTF_8)), true, monitor);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each LinkedHashSet keeps first-insertion order and drops duplicates. Worked example:
	 * org.eclipse.ui has an empty second column, so it is written plain, while com.ibm.commons is
	 * written as "com.ibm.commons;resolution:=optional".
	 */
	private String getRequiredBundles() {
		LinkedHashSet<String> plugins = new LinkedHashSet<>();
		// Only the base plugins without the optional mark are required; the generator imports all others as optional.
		LinkedHashSet<String> required = new LinkedHashSet<>();
		for(int i=0; i<PluginXMLGenerator.REQ_PLUGINS.length; i++) {
			plugins.add(PluginXMLGenerator.REQ_PLUGINS[i][0]);
			if(StringUtil.isEmpty(PluginXMLGenerator.REQ_PLUGINS[i][1])) required.add(PluginXMLGenerator.REQ_PLUGINS[i][0]);
		}
		
		// Add all the default plugins for the library
		for(String s : LibraryServiceLoader.getDefaultPluginIds()) {
			if(!plugins.contains(s)) {
				plugins.add(s);
			}
		}
		// Dependencies are a comma-separated list of library ids; ids with no matching library are
		// skipped.
		String deps = new XSPProperties(_designerProject).getDependencies();
		if(deps!=null) {
			String[] depa = deps.split(",");
			for(String d : depa) {
				LibraryWrapper lw = LibraryServiceLoader.getLibrary(d);
				if(lw!=null) {
					String p = lw.getPluginId(); // Actual plugin compile dependency
					if(!plugins.contains(p)) {
						plugins.add(p);
					}
				}
			}
		}
		// The ",\n  " separator puts each bundle on its own indented continuation line of the
		// header, with no separator before the first entry.
		String bundles = "";
		String comma = "";
		Iterator<String> it = plugins.iterator();
		while(it.hasNext()) {
			String p = it.next();
			bundles = bundles+comma+p+(required.contains(p) ? "" : ";resolution:=optional");
			comma = ",\n  ";
		}
		return bundles;
	}
	
	/**
	 * Reads a resource from this plug-in's own bundle as UTF-8. The "\A" delimiter makes the whole
	 * stream one token, and an empty resource yields "". When the resource is absent, getResource
	 * returns null and openStream throws.
	 */
	public static String getFileContents(String sFilePath) throws Exception {
		URL url = DominoResourcesPlugin.getDefault().getBundle().getResource(sFilePath);
		java.io.InputStream is = null;
		Scanner s = null;
		try {
			is = url.openStream();
			s = new Scanner(is, StandardCharsets.UTF_8.name());
			s.useDelimiter("\\A"); //$NON-NLS-1$
			return s.hasNext() ? s.next() : ""; //$NON-NLS-1$
		} finally {
			// The stream is also closed directly, so it is released even if creating the Scanner
			// failed.
			if(s!=null) { s.close(); }
			StreamUtil.close(is);
		}
	}
}
