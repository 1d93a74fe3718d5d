/*
 * Backs the basic properties of a Java library design element, chiefly the list of class names
 * offered for its base class and the stored choice among them. populateList fills bList from the
 * first non-jar package root of the linked Eclipse project. After initialize, this object listens
 * to workspace resource changes and Java element changes: a removed .java file or a moved package
 * or primary compilation unit triggers a rebuild. Move deltas are also queued in changedChildren
 * so that getbClassCombo can map the stored class name to its new name through getRenameClass.
 * release must be called to unregister both listeners. setJavaPreferences pushes the debug flag
 * and the compiler levels into the Java project.
 */
package com.ibm.designer.domino.ide.resources.properties;

import com.ibm.commons.swt.dialog.LWPDMessageDialog;
import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.constants.log.DesignerLoggerAdapter;
import com.ibm.designer.domino.ide.resources.ResourceHandler;
import com.ibm.designer.domino.ide.resources.jni.NotesDesignElement;
import com.ibm.designer.domino.ide.resources.jni.NotesJavaLib;
import com.ibm.designer.domino.ide.resources.jni.NotesJavaProject;
import com.ibm.designer.domino.ide.resources.jni.NotesJavaWSConsumer;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;

import java.util.ArrayList;
import java.util.Map;
import java.util.Vector;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.IResourceDeltaVisitor;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jdt.core.ElementChangedEvent;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IElementChangedListener;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IJavaElementDelta;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IPackageFragment;
import org.eclipse.jdt.core.IPackageFragmentRoot;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.internal.core.JarPackageFragmentRoot;
import org.eclipse.swt.widgets.Display;

public class JavaLibBasicProperties extends AbstractDesEleProperties implements IResourceChangeListener,
		IResourceDeltaVisitor, IElementChangedListener {

	/**
	 * Set only when the element is a NotesJavaProject; getListofClasses and the resource visitor
	 * read it.
	 */
	private IProject linkedProject;
	protected BaseclassList bList = null;
	/**
	 * Filled by visit during a single resourceChanged call, and replaced with a fresh list at the
	 * start of each event.
	 */
	private ArrayList<IResource> removedSrcFiles;
	private String EXTN_JAVA = "java"; 
	private String EXTN_CLASS = ".class"; 
	/**
	 * Move deltas recorded by hasElementChangedOrRemoved under this object's lock; getRenameClass
	 * reads them and always empties the list.
	 */
	private ArrayList<IJavaElementDelta> changedChildren = new ArrayList<IJavaElementDelta>();
	/**
	 * Set only when the element is a NotesJavaLib; getName, getComment and setJavaPreferences call
	 * it without a check.
	 */
	private NotesJavaLib nJavaLib = null;

	
	/**
	 * Parallel lists: labels[i] is a class name and indices[i] is that name's position in
	 * discovery order, stored as a string, so a label can be mapped back to its entry.
	 */
	public class BaseclassList {
		public ArrayList<String> labels = new ArrayList<String>();
		public ArrayList<String> indices = new ArrayList<String>();

		/**
		 * Exchange sort, case-insensitive and ascending on labels, that swaps the matching indices
		 * entry with each label so pairs stay aligned. Example: labels [b, A] with indices [0, 1]
		 * become [A, b] with [1, 0]. Lists with zero or one entry are left unchanged because the
		 * outer loop does not run.
		 */
		public void sort(){
			int n = labels.size();
			for (int i=0 ; i<n-1; i++){
				for (int j=n-1 ; j>i; j--){	
					String tmp = labels.get(i);
					if (tmp.compareToIgnoreCase(labels.get(j))>0) {
						labels.set(i, labels.get(j));
						labels.set(j, tmp);
						tmp = indices.get(i);
						indices.set(i, indices.get(j));
						indices.set(j, tmp);
					} 
				}
			}
		}
	}
		
	/**
	 * Each of linkedProject and nJavaLib is set only when nEle has the matching runtime type, and
	 * otherwise stays null.
	 */
	public JavaLibBasicProperties(IDominoDesignerProject desProject, NotesDesignElement nEle) {

		super(desProject, nEle);
		if(nEle instanceof NotesJavaProject){
			linkedProject = ((NotesJavaProject)nEle).getLinkedProject();
		}
		if(nEle instanceof NotesJavaLib){
			nJavaLib = (NotesJavaLib)nEle;
		}	
	}
	
	/**
	 * Rebuilds bList from scratch, unsorted, using the ".class" names from getListofClasses; the
	 * third class found gets index "2".
	 */
	public void populateList(){
		int index = 0;
		Vector <String>listofClasses = getListofClasses(true);
		bList = new BaseclassList();
		for(String value: listofClasses){
			bList.labels.add(value);
			bList.indices.add(new Integer(index).toString());
			index++;
		}
	}
	
	/**
	 * Registration here has to be matched by a call to release, or both listeners stay attached to
	 * the workspace and to JavaCore.
	 */
	public void initialize(){
		super.initialize();
		
		// Add both resource change listener & element change listener
		// The former tracks removed .java source files
		// The latter tracks moved or renamed compilation units and packages
		ResourcesPlugin.getWorkspace().addResourceChangeListener(this, 
				IResourceChangeEvent.POST_CHANGE);
		JavaCore.addElementChangedListener(this,
				ElementChangedEvent.POST_CHANGE);
	}

	/**
	 * Uses the first package fragment root that is not a jar and lists every compilation unit as a
	 * qualified name without ".java", with ".class" appended when bForProp is true. For example,
	 * Foo.java in package a.b gives "a.b.Foo" or "a.b.Foo.class". Returns an empty vector when the
	 * linked project does not exist; a JavaModelException is printed and the names gathered so far
	 * are returned.
	 */
	protected Vector <String> getListofClasses(boolean bForProp) {
		Vector <String>listofClasses = new Vector<String>();
		if(linkedProject.exists()){
			IJavaProject javaProject = JavaCore.create(linkedProject);
			try{
				IPackageFragmentRoot rootSrc = null;			
				IPackageFragmentRoot[] packageFragmentRoot = javaProject.getPackageFragmentRoots();			
				for (IPackageFragmentRoot fragmentRoot : packageFragmentRoot) { 
					if (!(fragmentRoot instanceof JarPackageFragmentRoot)) {
						rootSrc = fragmentRoot;						
						break;
					}
				}
				for (IJavaElement pkgfrgmt : rootSrc.getChildren()) { 
					for (ICompilationUnit cu : ((IPackageFragment) pkgfrgmt).getCompilationUnits()) { 
						String pkg = cu.getElementName();
						String pkgName = pkgfrgmt.getElementName();

						// Units in the default package have an empty package name and get no
						// prefix.
						if(!pkgName.equalsIgnoreCase(""))
							pkg = pkgName+"."+pkg;

						// Cutting at the last dot removes the file extension, because the
						// extension's dot is always the last one even after the package is
						// prefixed.
						pkg = pkg.substring(0, pkg.lastIndexOf("."));
						if (bForProp) {
							pkg+=EXTN_CLASS;
						}
						listofClasses.add(pkg);						
					}
				}
			}catch(JavaModelException e){
				e.printStackTrace();
			}
		}
		return listofClasses;
	}

	public String getName() {
		return nJavaLib.getName();
	}
	
	public String getComment(){
		return nJavaLib.getEditedComment();
	}
	
	/**
	 * Applies a pending rename from queued move deltas first and saves it back to the element.
	 * Otherwise a stored name that is not in the current list, or any name when no list has been
	 * built yet, is returned as "" so the combo shows no selection.
	 */
	public String getbClassCombo(){
		String clsName =((NotesJavaProject)this.nEle[0]).getSzClassName();
		// Check if there are any changes happened
		if(changedChildren != null && changedChildren.size()>0){
			// changed class name may also suggest what changes to do
			String newName = getRenameClass();
			if(newName != null){
				((NotesJavaProject)this.nEle[0]).setSzClassName(newName);
				return newName;
			}
		}
		if(bList==null || !bList.labels.contains(clsName)){
			clsName = "";
		}
		return clsName;
	}

	public void setbClassCombo(String value){
		((NotesJavaProject)this.nEle[0]).setSzClassName(value);
	}

	public void setComment(String comment){
		if(nJavaLib instanceof NotesJavaLib){
			nJavaLib.setEditedComment(comment);
		}
	}
	
	/**
	 * Encodes the flag as "1" or "0" to match setCompileDebug; elements that are not
	 * NotesJavaProject always report "0".
	 */
	public String getCompileDebug() { 
		boolean compileDebug = false;
		if(nJavaLib instanceof NotesJavaProject){
			compileDebug = ((NotesJavaProject)nJavaLib).isCompileDebug();
		}
		return (compileDebug ? "1" : "0");
	}
	
	/**
	 * A flag of "1" turns on local variable, line number and source file debug info and preserves
	 * unused locals; any other value turns all three off and optimizes unused locals out.
	 */
	public void setJavaPreferences(IJavaProject javaProject){

		String compileDebugValue = getCompileDebug();
		boolean compileDebug = StringUtil.equals(compileDebugValue, "1");
		String value = "";
		if (compileDebug == true)
		{
			value = "generate";
			javaProject.setOption("org.eclipse.jdt.core.compiler.codegen.unusedLocal", "preserve");
		}
		else
		{
			value = "do not generate";
			javaProject.setOption("org.eclipse.jdt.core.compiler.codegen.unusedLocal", "optimize out");
		}
		javaProject.setOption("org.eclipse.jdt.core.compiler.debug.localVariable", value);
		javaProject.setOption("org.eclipse.jdt.core.compiler.debug.lineNumber", value);
		javaProject.setOption("org.eclipse.jdt.core.compiler.debug.sourceFile", value);
		
		// Set Source & Target Compatibility information.
		
		String projJavaCompilerSource = javaProject.getOption(JavaCore.COMPILER_SOURCE, false);
		// The false argument reads only the project's own option value, without inheriting the
		// JavaCore default.
		String projJavaCompilerTarget = javaProject.getOption(JavaCore.COMPILER_CODEGEN_TARGET_PLATFORM, false);
		
		/*
		 * Check  if there is any difference in the settings of compiler with the ones that exists in java lib
		 */
		String  projLibSourceVer = nJavaLib.getSourceCompatibilityVersion();
		String  projLibTargetVer = nJavaLib.getGeneratedClassFilesCompatibilityVersion();
		
		// The Java project's levels take precedence: if either one differs from the library's
		// stored levels, the library is updated and an information dialog is queued.
		if (!StringUtil.equals(projJavaCompilerSource, projLibSourceVer)
				|| !StringUtil.equals(projJavaCompilerTarget, projLibTargetVer)) {
			
			nJavaLib.setSourceCompatibilityVersion(projJavaCompilerSource);

			nJavaLib.setGeneratedClassFilesCompatibilityVersion(projJavaCompilerTarget);
			
			// asyncExec runs the dialog later on the UI thread, so this method can be called off
			// that thread and does not block.
			Display.getDefault().asyncExec(new Runnable() {
				public void run() {
					LWPDMessageDialog.openInformation(
							Display.getDefault().getActiveShell(),
							ResourceHandler
									.getString("JavaLibBasicProperties.Javacompilerbackwardcompatibility"), //$NON-NLS-1$
							StringUtil
									.format(
											ResourceHandler
													.getString("JavaLibBasicProperties.JavacompilersettingschangedtoSour"), //$NON-NLS-1$
											new Object[] { projJavaCompilerSource,
													projJavaCompilerTarget }));
				}
			});
		}
		
		// Writes the values that were read back as explicit project options.
		javaProject.setOption(JavaCore.COMPILER_SOURCE, projJavaCompilerSource);
		javaProject.setOption(JavaCore.COMPILER_CODEGEN_TARGET_PLATFORM, projJavaCompilerTarget);
		
		if (DesignerLoggerAdapter.JAVALIB_LOG.isInfoEnabled()) {
			DesignerLoggerAdapter.JAVALIB_LOG
					.infop(
							this,
							ResourceHandler
									.getString("JavaLibBasicProperties.Javacompilersettingssettosource") + projJavaCompilerSource + ResourceHandler.getString("JavaLibBasicProperties.target")
											+ projJavaCompilerTarget, "",
							new Object[] { "" });
		}
		
	}
	
	/**
	 * Only "1" enables debug; any other value disables it, and elements that are not
	 * NotesJavaProject are left untouched.
	 */
	public void setCompileDebug(String value){
		if(nJavaLib instanceof NotesJavaProject){
			((NotesJavaProject)nJavaLib).setCompileDebug(StringUtil.equals(value, "1"));
		}	
	}
	
	protected void fillProperties(Map<String, ?> data) {
		
	}

	@Override
	protected String[] getPropertyIds() {
		return null;
	}

	/**
	 * Holds the same lock as getRenameClass and the delta recording, so a rebuild cannot
	 * interleave with them.
	 */
	public synchronized void reloadProperties() {
		populateList();
	}
	
	/**
	 * bList is null until populateList or reloadProperties has run, so one of them must come
	 * first.
	 */
	public String[] getLabels(){
		return bList.labels.toArray(new String[bList.labels.size()]);
	}

	public String[] getIndices(){
		return bList.indices.toArray(new String[bList.indices.size()]);
	}

	// This class also implements IResourceChangeListener
	// we want to capture the removal of java source files of the linked project
	// In such case, we should again regenerate the list of bClasses for the combo-data
	//
	public void resourceChanged(IResourceChangeEvent event) {
		// The final local is captured by the async runnable, so a later event that replaces
		// removedSrcFiles does not change what this reload checks.
		final ArrayList<IResource> removed = new ArrayList<IResource>();
		removedSrcFiles = removed;
		IResourceDelta delta = event.getDelta();
		try {
			delta.accept(this);
		} catch (CoreException e) {
			e.printStackTrace();
		}
		Display.getDefault().asyncExec(new Runnable() {
			public void run() {
				// Reload the combo-data if source files of the linked project were removed
				if (linkedProject.exists() && removed.size()>0){
					updateBaseClass(removed);
				}						
			}
		});
	}

	/**
	 * Always descends into CHANGED deltas. For other kinds, it records files with a "java"
	 * extension (any case) that were removed from the linked project, and still returns true so
	 * that child deltas are visited.
	 */
	public boolean visit(IResourceDelta delta) throws CoreException {
		if (delta.getKind()==IResourceDelta.CHANGED){
			return true;
		}
		IResource resource = delta.getResource();
		
		if(resource.getProject().equals(linkedProject.getProject()) &&
				delta.getKind()==IResourceDelta.REMOVED && 
				resource.getType()==IResource.FILE){
			String extn = resource.getFileExtension();
			if (EXTN_JAVA.equalsIgnoreCase(extn)){
				removedSrcFiles.add(resource);
			}
		}
		return true;
	}
			
	private void updateBaseClass(ArrayList<IResource> removedResources){
		reloadProperties();
	}

	public synchronized void release(){
		super.release();
		ResourcesPlugin.getWorkspace().removeResourceChangeListener(this);
		JavaCore.removeElementChangedListener(this);
	}
	
	/**
	 * Reloads only when a package or a primary compilation unit was moved; those deltas stay
	 * queued for getRenameClass.
	 */
	public void elementChanged(ElementChangedEvent event) {	
		if (hasElementChangedOrRemoved(event.getDelta())){
			reloadProperties();
		}
	}

	private boolean processChildrenDelta(IJavaElementDelta[] children) {
		for (int i = 0; i < children.length; i++) {
			if (hasElementChangedOrRemoved(children[i])) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Recurses from the model through projects and roots. A package or primary compilation unit
	 * flagged F_MOVED_TO is queued in changedChildren and returns true. Any other element type
	 * returns false.
	 */
	private boolean hasElementChangedOrRemoved(IJavaElementDelta delta) {
		IJavaElement element = delta.getElement();
		switch (element.getElementType()) {
		case IJavaElement.JAVA_MODEL:
		case IJavaElement.JAVA_PROJECT:
		case IJavaElement.PACKAGE_FRAGMENT_ROOT:
			return processChildrenDelta(delta
					.getAffectedChildren());
		case IJavaElement.PACKAGE_FRAGMENT:
			if ((delta.getFlags() & IJavaElementDelta.F_MOVED_TO) == IJavaElementDelta.F_MOVED_TO){
				synchronized (this) { changedChildren.add(delta); }
				return true;
			}
			return processChildrenDelta(delta
					.getAffectedChildren());
		case IJavaElement.COMPILATION_UNIT:
			ICompilationUnit cu = (ICompilationUnit) element;
			// Working copies are not their own primary unit and never count as a change.
			if (!cu.getPrimary().equals(cu)) {
				return false;
			}
			if ((delta.getFlags() & IJavaElementDelta.F_MOVED_TO) == IJavaElementDelta.F_MOVED_TO){
				synchronized (this) { changedChildren.add(delta); }
				return true;
			}
			return processChildrenDelta(delta
					.getAffectedChildren());
		}
		return false;
	}
	
	/**
	 * Returns the new qualified name from the first queued move that matches the stored class
	 * name, or null if none does. The finally block empties the queue on every call, so each move
	 * is applied at most once.
	 */
	public synchronized String getRenameClass(){
		try{
			if(changedChildren != null && changedChildren.size()>0){
				for(IJavaElementDelta delta : changedChildren){
					IJavaElement changedTo = delta.getMovedToElement();
					String oldClassName = ((NotesJavaProject)this.nEle[0]).getSzClassName();
					// A moved unit matches when its old ".class" name equals the stored name,
					// ignoring case.
					if(changedTo instanceof ICompilationUnit){
						String oldRR = getQualifiedClassName(delta.getElement());
						if(oldRR.equalsIgnoreCase(oldClassName)){
							//set to a new java element name
							return getQualifiedClassName(changedTo);
						}
					}else 
					if(changedTo instanceof IPackageFragment){
						// replace the package with its new-name
						IJavaElement root = delta.getElement();
						String newRR = changedTo.getElementName();
						String oldRR = ((NotesJavaProject)this.nEle[0]).getSzClassName();
						String oldpkg = root.getElementName();						
						// Removes ".class" and then the simple class name to get the stored
						// package: "a.b.Foo.class" gives "a.b". A name with too few dots skips
						// this delta.
						int lastIndex = oldRR.lastIndexOf(".");
						if (lastIndex < 0) continue;
						String oldClassOnly = oldRR.substring(0, lastIndex);
						lastIndex = oldClassOnly.lastIndexOf(".");
						if (lastIndex < 0) continue;
						oldClassOnly = oldClassOnly.substring(0, lastIndex);	

						if(oldpkg.equalsIgnoreCase(oldClassOnly)){	
							// classSafe is the tail starting at the dot before the class name,
							// ".Foo.class", so moving package a.b to x.y yields "x.y.Foo.class".
							String classSafe = oldRR.substring(oldClassOnly.length(), oldRR.length());
							if(oldClassOnly.equalsIgnoreCase(oldpkg)){									
								return newRR+classSafe;
							}
						}
					}
				}
			}
			return null;
		}finally{
			changedChildren.clear();
		}
	}
	
	/**
	 * Builds a qualified ".class" name from an element and its parent: Foo.java in a.b gives
	 * "a.b.Foo.class", and in the default package gives "Foo.class".
	 */
	private String getQualifiedClassName(IJavaElement pElement){
		String changedCls = pElement.getElementName();
		String parentName = pElement.getParent().getElementName();
		if(!parentName.equalsIgnoreCase(""))
			changedCls = parentName+"."+changedCls;

		changedCls = changedCls.substring(0, changedCls.lastIndexOf("."));
		return changedCls + EXTN_CLASS;
	}
	
	public boolean isWSConsumer(){
		return nJavaLib instanceof NotesJavaWSConsumer;
	}
}
