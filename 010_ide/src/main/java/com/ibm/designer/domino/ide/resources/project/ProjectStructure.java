/*
 * Workspace job that brings a Designer project up to its expected layout. It adds the Domino,
 * Java, PDE and JavaScript natures where they are absent, creates the source and web folders,
 * rewrites the Java classpath and the JavaScript include path, registers builders, and writes
 * xsp.properties when that file is missing. runInWorkspace calls build, which runs these five
 * steps in a fixed order on the same IProject. Each of the four nature steps returns early when
 * the project is closed. The job holds the workspace build rule and carries a
 * SetAutoBuildJobAdapter, so autobuild and Java indexing are paused while it runs.
 */
package com.ibm.designer.domino.ide.resources.project;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.ide.resources.DominoResourcesPlugin;
import com.ibm.designer.domino.ide.resources.NsfException;
import com.ibm.designer.domino.ide.resources.ResourceHandler;
import com.ibm.designer.domino.ide.resources.dbproperties.XSPProperties;
import com.ibm.designer.domino.ide.resources.metamodel.MetaModelRegistry;
import com.ibm.designer.domino.ide.resources.util.NsfUtil;
import com.ibm.designer.domino.ide.resources.util.ResourcesLoggerUtil;
import com.ibm.designer.prj.resources.BuilderRegistry;
import com.ibm.designer.prj.resources.commons.ICommonDesignerProject;
import com.ibm.designer.prj.resources.commons.IMetaModelDescriptor;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.resources.WorkspaceJob;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.wst.jsdt.core.IIncludePathEntry;
import org.eclipse.wst.jsdt.core.IJavaScriptProject;
import org.eclipse.wst.jsdt.core.JavaScriptCore;
import org.eclipse.wst.jsdt.core.LibrarySuperType;
import org.eclipse.wst.jsdt.internal.core.JavaProject;

public class ProjectStructure extends WorkspaceJob {
    /**
     * Class name passed to perfTrace as the source of the BEGIN and END trace entries.
     */
    private final String clazz = ProjectStructure.class.getName();
    private ICommonDesignerProject _designerProject;
    /**
     * Set only when the wrapped project is an IDominoDesignerProject; otherwise it stays null.
     */
    private IDominoDesignerProject dp;

    /**
     * Type name given to LibrarySuperType as the common super type for the JavaScript browser
     * library.
     */
    private static final String SUPER_TYPE_NAME = "Window"; //$NON-NLS-1$

    /**
     * The project must not be null here, because its name is read to build the job title before
     * any null check runs.
     */
    public ProjectStructure(ICommonDesignerProject project) {
        super(StringUtil.format(ResourceHandler
                .getString("ProjectStructure.Buildingprojectstructurefor0"), //$NON-NLS-1$
                new Object[] { project.getProject().getName() }));
        _designerProject = project;
        if (project instanceof IDominoDesignerProject) {
            dp = (IDominoDesignerProject) project;
        }
        // The adapter turns autobuild and Java indexing off before the job runs and restores them
        // when it finishes, so nature and classpath edits do not start builds midway.
        addJobChangeListener(new SetAutoBuildJobAdapter());
        // Under the workspace build rule, this job cannot run at the same time as other jobs that
        // hold a conflicting build rule while it edits descriptions and paths.
        setRule(ResourcesPlugin.getWorkspace().getRuleFactory().buildRule());
    }

    /**
     * Exceptions from build are logged here and not rethrown, so the job reports OK_STATUS whether
     * or not the structure was built.
     */
    public IStatus runInWorkspace(IProgressMonitor monitor) throws CoreException {
        try {
            build(monitor);
        }
        catch (Exception e) {
            ResourcesLoggerUtil
                    .logExceptionError(
                            "ProjectStructure", "runInWorkspace", StringUtil.format(ResourceHandler //$NON-NLS-1$ //$NON-NLS-2$
                                    .getString("ProjectStructure.Erroroccuredwhilebuildingtheproje"), //$NON-NLS-1$
                                    new Object[] { _designerProject.getProject().getName() }), e);
        }
        return Status.OK_STATUS;

    }

    private void build(IProgressMonitor monitor) throws CoreException {
        // Nothing is done for a missing wrapper or a project that no longer exists in the
        // workspace.
        if (_designerProject == null || !_designerProject.getProject().exists()) {
            return;
        }
        ResourcesLoggerUtil.perfTrace(clazz, "build", "BEGIN building project structure for {0}", _designerProject //$NON-NLS-1$ //$NON-NLS-2$
                .getProject().getName());
        IProject project = _designerProject.getProject();
        // Natures go in first, and the Java step creates the folders and classpath before the PDE
        // step adds builders. xsp.properties is written last.
        doBuildDominoStructure(project, monitor);
        doBuildJavaStructure(project, monitor);
        doBuildPDEStructure(project, monitor);
        doBuildJavaScriptStructure(project, monitor);
        doBuildXSPProperties(project, monitor);
        ResourcesLoggerUtil.perfTrace(clazz, "build", "END building project structure for {0}", _designerProject //$NON-NLS-1$ //$NON-NLS-2$
                .getProject().getName());
    }

    private void doBuildDominoStructure(IProject project, IProgressMonitor monitor) throws CoreException {
        if (!project.isOpen()) {
            return;
        }
        // A nature is appended by copying the IDs into an array one longer. For example, two
        // existing natures give three, with DDNature at index 2. Each description change takes one
        // tick of the monitor.
        if (!project.hasNature("com.ibm.workplace.notes.filesystem.DDNature")) { //$NON-NLS-1$
            IProjectDescription description = project.getDescription();
            String[] natures = description.getNatureIds();
            String[] newNatures = new String[natures.length + 1];
            System.arraycopy(natures, 0, newNatures, 0, natures.length);
            newNatures[natures.length] = "com.ibm.workplace.notes.filesystem.DDNature"; //$NON-NLS-1$
            description.setNatureIds(newNatures);
            project.setDescription(description, new SubProgressMonitor(monitor, 1));
        }
    }

    /**
     * Adds the Java nature, makes sure the source, metadata and web output folders exist, then
     * rewrites the raw classpath with Local as a source folder and the JRE and required-plugins
     * containers at the end.
     */
    private void doBuildJavaStructure(IProject project, IProgressMonitor monitor) throws CoreException {
        if (!project.isOpen()) {
            return;
        }
        if (!project.hasNature(JavaCore.NATURE_ID)) {
            IProjectDescription description = project.getDescription();
            String[] natures = description.getNatureIds();
            String[] newNatures = new String[natures.length + 1];
            System.arraycopy(natures, 0, newNatures, 0, natures.length);
            newNatures[natures.length] = JavaCore.NATURE_ID;
            description.setNatureIds(newNatures);
            project.setDescription(description, new SubProgressMonitor(monitor, 1));
        }
        // Local is the folder that is placed on the classpath as a source entry below.
        IFolder _folder = checkFolder(project, "Local", monitor);
        checkFolder(project, "META-INF", monitor);
        MetaModelRegistry mmr = MetaModelRegistry.getInstance();
        IMetaModelDescriptor javaFileModel = mmr.lookupModel("metamodel.javafile");
        // This designer project is looked up through the plugin rather than taken from the field.
        // If that lookup throws NsfException, it stays null, and the meta-model folder and
        // WEB-INF/lib are skipped.
        IDominoDesignerProject dp = null;
        try {
            dp = DominoResourcesPlugin.getDominoDesignerProject(project);
        }
        catch (NsfException e) {
            e.printStackTrace();
        }
        if (dp != null && javaFileModel != null) {
            IPath path = dp.getEfsContainerPath(javaFileModel);
            // Creates the folder where Java design elements live, expressed relative to the
            // project's EFS path so checkFolder can walk it segment by segment.
            checkFolder(project, NsfUtil.makeRelative(dp.getProjectEfsPath(), path).toString(), monitor);
        }
        IFolder _webcontent = checkFolder(project, "WebContent", monitor);
        IFolder _webinf = checkFolder(_webcontent, "WEB-INF", monitor);
        // WebContent/WEB-INF/classes becomes the Java output location when the classpath is set
        // below.
        IFolder _classes = checkFolder(_webinf, "classes", monitor);
        //a folder for WEB-INF/lib
        IMetaModelDescriptor javaParentJar = mmr.lookupModel("metamodel.javajar");
        if (javaParentJar != null && dp != null) {
            checkFolder(_webinf, "lib", monitor);
        }
        //Set the java build path
        IJavaProject javaProject = JavaCore.create(project);
        if (javaProject == null) {
            return;
        }
        boolean isOnClassPath = javaProject.isOnClasspath(project);
        boolean isFolderOnClassPath = javaProject.isOnClasspath(_folder);
        // When the project root is not a classpath entry and Local already is, the classpath is
        // left unchanged.
        if (!isOnClassPath && isFolderOnClassPath) {
            return;
        }
        IClasspathEntry[] entries = javaProject.getRawClasspath();
        if (entries == null) {
            entries = new IClasspathEntry[0];
        }
        // The new array holds the old entries plus the JRE and required-plugins containers, plus
        // one slot for Local when the root is not already an entry. For example, entries [root]
        // give 3 slots: Local (replacing root), JRE, plugins. Entries [a, b] without root give 5
        // slots: a, b, Local, JRE, plugins.
        int nbrOfEntries = entries.length + 2;
        if (!isOnClassPath) {
            nbrOfEntries++;
        }
        IClasspathEntry[] newEntries = new IClasspathEntry[nbrOfEntries];
        for (int i = 0; i < entries.length; i++) {
            // The entry for the project root is swapped in place for the Local source entry, so it
            // takes no extra slot.
            if (isOnClassPath && entries[i].getPath().equals(project.getFullPath())) {
                newEntries[i] = JavaCore.newSourceEntry(_folder.getFullPath());
                continue;
            }
            newEntries[i] = entries[i];
        }
        if (!isOnClassPath) {
            newEntries[entries.length] = JavaCore.newSourceEntry(_folder.getFullPath());
        }
        newEntries[newEntries.length - 2] = JavaCore.newContainerEntry(new Path("org.eclipse.jdt.launching.JRE_CONTAINER")); //$NON-NLS-1$
        newEntries[newEntries.length - 1] = JavaCore.newContainerEntry(new Path("org.eclipse.pde.core.requiredPlugins")); //$NON-NLS-1$  
        try {
            if (dp != null) {
                // The setting-classpath flag is raised only around setRawClasspath. It is cleared
                // on success and also when a JavaModelException is caught.
                dp.setSettingClasspath(true);
            }
            javaProject.setRawClasspath(newEntries, _classes.getFullPath(), monitor);
            if (dp != null) {
                dp.setSettingClasspath(false);
            }
        }
        catch (JavaModelException e) {
            System.out.println(e.getMessage());
            if (dp != null) {
                dp.setSettingClasspath(false);
            }
        }

    }

    /**
     * Adds the PDE plugin nature, then adds every builder from the BuilderRegistry, followed by
     * those computed by the designer project.
     */
    private void doBuildPDEStructure(IProject project, IProgressMonitor monitor) throws CoreException {
        if (!project.isOpen()) {
            return;
        }
        if (!project.hasNature("org.eclipse.pde.PluginNature")) {
            IProjectDescription description = project.getDescription();
            String[] natures = description.getNatureIds();
            String[] newNatures = new String[natures.length + 1];
            System.arraycopy(natures, 0, newNatures, 0, natures.length);
            newNatures[natures.length] = "org.eclipse.pde.PluginNature";
            description.setNatureIds(newNatures);
            project.setDescription(description, new SubProgressMonitor(monitor, 1));
        }
        //Set the builder
        String[] tmpBuilderList = BuilderRegistry.get().getBuilders();
        for (int i = 0; i < tmpBuilderList.length; i++) {
            NsfUtil.addBuilderToProject(getProject(), tmpBuilderList[i]);
        }
        // This cast expects the wrapped project to be a DominoDesignerProject.
        String[] builderList = ((DominoDesignerProject)_designerProject).computeBuilderList();
        for (int i = 0; i < builderList.length; i++) {
            NsfUtil.addBuilderToProject(getProject(), builderList[i]);
        }
    }

    /**
     * Adds the JavaScript nature, sets the browser library as the common super type, and replaces
     * the whole include path with three entries.
     */
    private void doBuildJavaScriptStructure(IProject project, IProgressMonitor monitor) throws CoreException {
        if (!project.isOpen()) {
            return;
        }
        if (!project.hasNature(JavaScriptCore.NATURE_ID)) {
            IProjectDescription description = project.getDescription();
            String[] natures = description.getNatureIds();
            String[] newNatures = new String[natures.length + 1];
            System.arraycopy(natures, 0, newNatures, 0, natures.length);
            newNatures[natures.length] = JavaScriptCore.NATURE_ID;
            description.setNatureIds(newNatures);
            project.setDescription(description, new SubProgressMonitor(monitor, 1));
        }
        IJavaScriptProject javaProject = JavaScriptCore.create(project);
        LibrarySuperType librarySuperType = new LibrarySuperType(
                new Path("org.eclipse.wst.jsdt.launching.baseBrowserLibrary"), javaProject, SUPER_TYPE_NAME); //$NON-NLS-1$
        // The super type is written only when it differs from the current one.
        if (!librarySuperType.equals(((JavaProject) javaProject).getCommonSuperType())) {
            ((JavaProject) javaProject).setCommonSuperType(librarySuperType);
        }
        IFolder _src = checkFolder(project, "Code", monitor);
        IFolder _srcScript = checkFolder(_src, "ScriptLibraries", monitor);
        // Any include path entries set earlier are dropped. The result is the Code/ScriptLibraries
        // source folder, the JSDT JRE container and the base browser library.
        IIncludePathEntry[] newEntries = new IIncludePathEntry[3];
        newEntries[0] = JavaScriptCore.newSourceEntry(_srcScript.getFullPath());
        newEntries[1] = JavaScriptCore.newContainerEntry(new Path("org.eclipse.wst.jsdt.launching.JRE_CONTAINER")); //$NON-NLS-1$
        newEntries[2] = JavaScriptCore.newContainerEntry(new Path("org.eclipse.wst.jsdt.launching.baseBrowserLibrary")); //$NON-NLS-1$
        javaProject.setRawIncludepath(newEntries, true, monitor);
    }

    /**
     * Returns the IProject of the wrapped designer project; build passes that same project to the
     * steps.
     */
    private IProject getProject() {
        return _designerProject.getProject();
    }

    /**
     * Walks the relative path one segment at a time, creating each missing folder under the
     * previous one, and returns the deepest folder. For example, "WebContent/WEB-INF" creates
     * WebContent, then WEB-INF inside it. When the workspace tree is locked, nothing is created
     * but the handle is still returned. A path with no segments returns null.
     */
    private IFolder checkFolder(IContainer container, String relativePath, IProgressMonitor monitor)
            throws CoreException {
        IPath folderPath = new Path(relativePath);
        int nbrOfSegments = folderPath.segmentCount();
        IFolder folder = null;
        for (int i = 0; i < nbrOfSegments; i++) {
            folder = container.getFolder(new Path(folderPath.segment(i)));
            if (!folder.exists() && !ResourcesPlugin.getWorkspace().isTreeLocked()) {
                // Created with force set and as a local folder.
                folder.create(true, true, monitor);
            }
            container = folder;
        }
        return folder;
    }

    /**
     * Checks for xsp.properties at the project root and writes a new one only for
     * IDominoDesignerProject wrappers. The project does not need to be open for this step.
     */
    private void doBuildXSPProperties(IProject project, IProgressMonitor monitor) {
        if (!project.getFile("xsp.properties").exists()) { //$NON-NLS-1$
            if (!(_designerProject instanceof IDominoDesignerProject)) {
                return;
            }
            IDominoDesignerProject dp = (IDominoDesignerProject) _designerProject;
            XSPProperties xspProperties = new XSPProperties(dp);
            if (xspProperties != null) {
                xspProperties.save();
            }

        }
    }
}
