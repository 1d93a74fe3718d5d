/*
 * Maps filesystem paths under the project's WebContent folder to Notes design elements. canHandle
 * accepts a path only while the project is accessible and the path lies under the project path
 * plus WebContent. createNotesDesignElement then picks the element kind, using
 * getParentNsfResource to find an owning element for .class and .jar files: class files in an xsp
 * folder resolve through the project's XSP lookup, other class files through a Java file lookup by
 * name and output subfolder, and jars through a jar lookup. createDirectory makes the matching NSF
 * folder under the web content metamodel.
 */
package com.ibm.designer.domino.ide.resources.project;

import com.ibm.designer.domino.ide.resources.jni.DesigntimeFileSystem;
import com.ibm.designer.domino.ide.resources.jni.NotesDesignElement;
import com.ibm.designer.domino.ide.resources.jni.NotesDesignElementFactory;
import com.ibm.designer.domino.ide.resources.jni.NotesXSPCC;
import com.ibm.designer.domino.ide.resources.jni.NotesXSPPage;
import com.ibm.designer.domino.ide.resources.metamodel.MetaModelRegistry;
import com.ibm.designer.domino.ide.resources.util.NsfUtil;
import com.ibm.designer.prj.resources.commons.IMetaModelDescriptor;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.NullProgressMonitor;

public class WebContentPathHandler extends MetaModelPathHandler{

	/**
	 * Web content metamodel looked up once per handler; it turns filesystem paths into NSF paths
	 * and tags folders made by createDirectory.
	 */
	IMetaModelDescriptor metaModel=MetaModelRegistry.getInstance().lookupModel("metamodel.webcontent"); //$NON-NLS-1$
	
	public WebContentPathHandler(IDominoDesignerProject project) {
		super(project);
	}

	/**
	 * isPrefixOf compares whole segments: with project path /p, /p/WebContent/a.html matches but
	 * /p/WebContentX/a.html does not.
	 */
	public boolean canHandle(IPath efsPath) {
		if (!project.isProjectAccessible())	return false;
		
		if (getWebContentPath().isPrefixOf(efsPath)) {
			return true;
		}
		return false;
	}
	private IPath getWebContentPath() {
		return getProjectPath().append("WebContent"); //$NON-NLS-1$
	}

	public NotesDesignElement createNotesDesignElement(IPath efsPath) {
		// This local category shadows the field and only feeds the NSF path used for the
		// version-control check.
		com.ibm.designer.prj.resources.commons.IMetaModelCategory metaModel = getContainedMetaModelCategory(efsPath);
		
		// Paths flagged by isSVNPath become local elements before any parent lookup is tried.
		if(isSVNPath(getNsfPath(efsPath,metaModel)))
			return NotesDesignElementFactory.createLocalElementInstance(efsPath, project);
		
		NotesDesignElement parent = getParentNsfResource(efsPath);
		// Checks run in order: an XSP page or control parent gives a generated-class element, a
		// javajar parent gives a jar shadow, and any other parent gives a Java class element.
		if(parent != null){
			if(parent instanceof NotesXSPPage || parent instanceof NotesXSPCC){
				return NotesDesignElementFactory.createXspClassElementInstance(efsPath, project, parent);
			}else if(parent.getMetaModelID().equalsIgnoreCase("metamodel.javajar")){ //$NON-NLS-1$
				return NotesDesignElementFactory.createJavaJarShadowInstance(efsPath, project, parent);
			}
			return NotesDesignElementFactory.createJavaClassElementInstance(efsPath, project, parent);	
		}
		return NotesDesignElementFactory.createDefaultWebContentElementInstance(efsPath, project);	
	}
		
	public boolean createDirectory(IPath fsPath) {
		IPath nsfPath = getNsfPath(fsPath, metaModel);
		// The folder is created at the NSF path of fsPath, tagged with the web content metamodel;
		// the NullProgressMonitor means no progress is reported.
		project.getNotesFileSystem(false, new NullProgressMonitor()).createFolder(nsfPath.toString(),metaModel);
		return true;
	}
	/**
	 * Returns null when the extension is neither class nor jar, or when the project lookup finds
	 * nothing.
	 */
	protected NotesDesignElement getParentNsfResource(IPath efsPath){
		//class file gen by xsp java file
		NotesDesignElement parentEle = null;
		IPath path = null;
		String fileExtention = efsPath.getFileExtension();
		if(fileExtention != null && fileExtention.equals("class")){ //$NON-NLS-1$
			if(isXspGeneratedClass(efsPath)){
					String pageName = null;
					// A virtual nested resource names its page through its parent path; otherwise
					// NsfUtil derives the page name from the class file name.
					DesigntimeFileSystem.NResource nres =  getNsfResource(efsPath, metaModel);
					if( nres instanceof DesigntimeFileSystem.NVirtualNestedResource){
						pageName = ((DesigntimeFileSystem.NVirtualNestedResource)nres).getParentPath();
					}else{
						pageName = NsfUtil.getPageNameFromClass(efsPath.lastSegment());
					}
					parentEle = project.getXspResource(pageName);
					if(parentEle != null) return parentEle;			
			}else{
				String name = null;
				String folder = null;
				DesigntimeFileSystem.NResource nres =  getNsfResource(efsPath, metaModel);
				if( nres instanceof DesigntimeFileSystem.NVirtualNestedResource){
					name = ((DesigntimeFileSystem.NVirtualNestedResource)nres).getParentPath();
				}else{
					name = NsfUtil.getJavaFileNameFromClass(efsPath.lastSegment());
				}
				
				// The folder is the subpath between the Java output folder and the file: for
				// output /o and /o/a/b/C.class, folderPath is a/b/C.class and folder is a/b. A
				// class directly under /o leaves folder null.
				path = NsfUtil.toEfsPath( project.getJavaOutputFolder().getLocationURI() );
				if(path.isPrefixOf(efsPath)){
					IPath folderPath = efsPath.removeFirstSegments(path.segmentCount());
					if(folderPath.segmentCount()>1) folder = folderPath.removeLastSegments(1).toString();
				}
				parentEle = project.getJavaFileResource(name,folder);
				if(parentEle != null) return parentEle;
			}
		}else if(fileExtention != null && fileExtention.equalsIgnoreCase("jar")){ //$NON-NLS-1$
			// Jars are looked up by file name alone, such as lib.jar.
			String fullName = efsPath.lastSegment();
			parentEle = project.getJavaJarResource(fullName);
			if(parentEle != null) return parentEle;
		}
		return null;
	}
	
	/**
	 * True when the path has more than two segments and its parent folder is named xsp, in any
	 * case: /p/xsp/Page.class qualifies, /xsp/Page.class does not.
	 */
	private boolean isXspGeneratedClass(IPath efsPath) {
		if(efsPath.segmentCount()>2){
			IPath seg1Fold = efsPath.removeLastSegments(1);
			if(seg1Fold.lastSegment().equalsIgnoreCase("xsp")){ //$NON-NLS-1$
				return true;
			}
		}
		return false;
	}
}
