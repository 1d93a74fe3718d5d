/*
 * Maps Eclipse file-system paths in a Designer project onto the design-time NSF file system, using
 * the meta-model registry to decide which category a path belongs to. Most requests first resolve
 * a category: either the one the path itself names (getMetaModelCategoryFor) or the one that
 * contains it (getContainedMetaModelCategory). getNsfPath then strips that category's container
 * path, or the project path when there is no category, to form the NSF-relative path. Listing,
 * element creation, folder creation and deletion all build on this, while paths with a .svn
 * segment are sent to the local disk instead. The only state is the project given to the
 * constructor.
 */
package com.ibm.designer.domino.ide.resources.project;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.ide.resources.NsfException;
import com.ibm.designer.domino.ide.resources.ResourceHandler;
import com.ibm.designer.domino.ide.resources.jni.DesigntimeFileSystem;
import com.ibm.designer.domino.ide.resources.jni.DesigntimeFileSystem.NFolder;
import com.ibm.designer.domino.ide.resources.jni.DesigntimeFileSystem.NResource;
import com.ibm.designer.domino.ide.resources.jni.NotesDesignElement;
import com.ibm.designer.domino.ide.resources.jni.NotesDesignElementFactory;
import com.ibm.designer.domino.ide.resources.metamodel.MetaModelRegistry;
import com.ibm.designer.domino.ide.resources.util.NsfUtil;
import com.ibm.designer.prj.resources.commons.IMetaModelCategory;
import com.ibm.designer.prj.resources.commons.IMetaModelDescriptor;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;

public class MetaModelPathHandler implements IPathHandler {
	
	protected IDominoDesignerProject project;
	
	public MetaModelPathHandler(IDominoDesignerProject prj) {
		project = prj;
	}
	
	/**
	 * Rejects everything while the project is inaccessible. Otherwise it accepts the project root,
	 * paths inside a visible category and paths in no category, so only paths inside a category
	 * whose isVisible is false are rejected.
	 */
	public boolean canHandle(IPath path) {
		if(!project.isProjectAccessible()) {
			return false;
		}
		if(getProjectPath().equals(path)) {
			return true;
		}
		
		IMetaModelCategory modelCat = getContainedMetaModelCategory(path);
		// && binds tighter than ||, so this reads as (non-null and visible) or null.
		if(modelCat!=null && modelCat.isVisible() || modelCat==null) { // visible or has child nsf resources or is local
			return true;
		}
		return false;
	}

	private IPath getProjectRelativePath(IPath path) {
		return NsfUtil.makeRelative(project.getProjectEfsPath(), path);
	}

	/**
	 * Lists within the category the path names when there is one, otherwise within the containing
	 * category, which may be null. A null category makes getNsfPath fall back to the
	 * project-relative path. The names are copied into a fresh list because
	 * addSpecialFilesFromDisk may append to it.
	 */
	public List<String> children(IPath path, boolean mayFilterLocalFiles, IProgressMonitor monitor) throws NsfException {
		IMetaModelCategory mmCat = getMetaModelCategoryFor(path);
		List<String> findIn;
		List<String> result;
		if (mmCat != null) {
			findIn = getChildNElements(path, mmCat, monitor);	
		
		} else {
			mmCat = getContainedMetaModelCategory(path);
			findIn = getChildNElements(path, mmCat, monitor);
		}
		
		result = new ArrayList<String>();
		result.addAll(findIn);
		
		return addSpecialFilesFromDisk(result, path, mmCat);
		
	}	

	/**
	 * Inside a .svn path where the local file is a directory, the NSF names are discarded and
	 * replaced by the raw disk listing; the result is null if File.list returns null. Outside
	 * .svn, the marker name .svn is appended when the local directory holds a .svn subdirectory.
	 */
	protected List<String> addSpecialFilesFromDisk(List<String> result, IPath path, IMetaModelCategory mmCat) {
		
		IPath fileSystemPath = getNsfPath(path, mmCat);
		File f = getLocalFile(path);
		
		if (isSVNPath(fileSystemPath)) {
			
			if (f.isDirectory()) {
				
				String[] list = f.list();
				
				result = null; // Now filter out everything except svn dirs
				
				if (list != null) {
					result = makeList(list);
				}
			}
			
		} else {
			
			String z = ".svn";
			
			if (f.isDirectory() && new File(f, z).isDirectory()) {
				result.add(z); // indicate it has a local file
			}
		}
		
		return result;
	}
	
	/**
	 * The mapped File need not exist; callers test isDirectory before using it.
	 */
	protected File getLocalFile(IPath path) {
		IPath fs = project.mapToLocalLocation(path, true);
		File f = fs.toFile();
		return f;
	}

	/**
	 * Keeps each resource path's last segment in input order, skipping empty paths and duplicates,
	 * so a/x.xsp and b/x.xsp yield one x.xsp.
	 */
	protected List<String> makeTitleList(List<NResource> nresults) {
		ArrayList<String> res = new ArrayList<String>();
		for(int i = 0; i < nresults.size(); ++i) {
			NResource nres = nresults.get(i);
			IPath resPath = new Path(nres.getPath());
			
			if(resPath.segmentCount() > 0) {
				if(!res.contains(resPath.lastSegment())) {
					res.add(resPath.lastSegment());
				}
			}
		}
		return res;
	}
	
	/**
	 * For the project root this returns the registry itself, so the root behaves like a category.
	 * Other paths are made project-relative and looked up as the category that contains them,
	 * which may be null.
	 */
	protected IMetaModelCategory getContainedMetaModelCategory(IPath path) {
		IMetaModelCategory modelCat = null;
		MetaModelRegistry mmr = MetaModelRegistry.getInstance();
		if(getProjectPath().equals(path)) {
			modelCat = mmr;
		} else {
			modelCat = mmr.getContainedMetaModelCategory(NsfUtil.makeRelative(getProjectPath(), path));
		}
		return modelCat;
	}
	
	/**
	 * Uses the same root handling, but looks up the category the path itself denotes rather than
	 * one containing it.
	 */
	protected IMetaModelCategory getMetaModelCategoryFor(IPath path) {
		IMetaModelCategory modelCat = null;
		MetaModelRegistry mmr = MetaModelRegistry.getInstance();
		if(getProjectPath().equals(path)) {
			modelCat = mmr;
		} else {
			modelCat = mmr.getMetaModelCategoryFor(NsfUtil.makeRelative(getProjectPath(), path));
		}
		return modelCat;	
	}

	protected IPath getProjectPath() {
		return project.getProjectEfsPath();
	}

	/**
	 * A path naming a category becomes a directory element when its NSF resource is an NFolder,
	 * and otherwise an element of that category's ID. The folder test relativizes the path against
	 * the parent's category, or against the project when the parent has none.
	 */
	public NotesDesignElement createNotesDesignElement(IPath path) {
		IMetaModelCategory graphCat = getMetaModelCategoryFor(path);
		if (graphCat != null) {
			IMetaModelCategory parentCat = getMetaModelCategoryFor(path.removeLastSegments(1));
			boolean isFolder;
			if (parentCat != null) {
				isFolder = getNsfResource(path, parentCat) instanceof NFolder;
			} else {
				isFolder = getNsfResource(path, null) instanceof NFolder;
			}
			
			if (isFolder) {
				return NotesDesignElementFactory.createDirectoryElement(path, project, graphCat);
			}
			
			return NotesDesignElementFactory.createInstance(project, graphCat.getID(), path, false);
		}
		
		IMetaModelCategory modelCat = getContainedMetaModelCategory(path);
		// .svn paths are checked before the category, so they become local elements even inside a
		// category. Other paths take the containing category's ID, or become hidden-file elements
		// when there is none.
		if(isSVNPath(getNsfPath(path, modelCat))) {
			return NotesDesignElementFactory.createLocalElementInstance(path, project);
		}
		if(modelCat != null) {
			return NotesDesignElementFactory.createInstance(project,modelCat.getID(), path, false);
		} else {
			return NotesDesignElementFactory.createHiddenFileElementInstance(path, project);
		}
	}
	
	
	/**
	 * Because exists is checked before getResource, a missing resource yields null.
	 */
	protected NResource getNsfResource(IPath path, IMetaModelCategory mmCat) {
		IPath nsfPath = getNsfPath(path, mmCat);
		DesigntimeFileSystem dtfs = project.getNotesFileSystem(false, new NullProgressMonitor());
		if (dtfs.exists(nsfPath.toString(), mmCat)) {
			return dtfs.getResource(nsfPath.toString(), mmCat);
		}
		return null;
	}
	
	/**
	 * Returns true when the directory is created or treated as handled, and false when creation is
	 * refused. Paths in no category become NSF folders directly. Inside a category, only .svn
	 * paths, children of the java file container and the shared-actions category succeed.
	 */
	public boolean createDirectory(IPath path) {
		IMetaModelCategory modelCat = getContainedMetaModelCategory(path);
		if(modelCat != null) {
			IMetaModelCategory graphCat = getMetaModelCategoryFor(path);
			// A path naming a descriptor reports success without creating anything; one naming any
			// other category is refused below.
			if(graphCat instanceof IMetaModelDescriptor) {
				return true; // ignore this 
			}
			if(graphCat instanceof IMetaModelCategory) {
				return false;
			}
			// not known to metamodel
			if(graphCat == null) {
				// make local or leave it up to the File API to handle 
				if(isSVNMetaFile(path, modelCat)) {
				    return createLocalDirectory(path);
				}
				// Special case for JavaClasses: create the folder in the NSF
				if(isJavaClassChildMetaFile(path, modelCat)) {
					// The folder is created at the project-relative path, not relative to the java
					// file container.
					IPath nsfPath = getNsfPath(path, null);
					DesigntimeFileSystem dtfs = project.getNotesFileSystem(false, new NullProgressMonitor());
					dtfs.createFolder(nsfPath.toString(), null);
					return true;
				}
				
				if (modelCat != null && "metamodel.sharedactions".equals(modelCat.getID())) {
					return true; // fake it
				}
			}
			return false;
		}
		
		// Outside every category, the folder goes straight into the NSF at the project-relative
		// path.
		IPath nsfPath = getNsfPath(path, null);
		DesigntimeFileSystem dtfs = project.getNotesFileSystem(false, new NullProgressMonitor());
		dtfs.createFolder(nsfPath.toString(), null);
		return true;
		
	};
	
	
	/**
	 * Walks the relative path from the disk root one segment at a time, creating each missing
	 * directory. It fails if a segment exists as a plain file or mkdir fails, and leaves any
	 * directories already created in place. For example, root r and relative a/b create r/a, then
	 * r/a/b.
	 */
	protected boolean createLocalDirectory(IPath path) {
		IPath rootLoc = project.getDiskRootLocation();
		IPath relPath = project.mapToLocalLocation(path, false);
		File file = rootLoc.append(relPath).toFile();
		if (file.exists()) {
			return true;
		}
		for(int i = 0; i < relPath.segmentCount(); ++i) {
			file = new File(rootLoc.append(relPath.segment(i)).toString());
			if(!file.exists()) {
				if(!file.mkdir()) {
					return false;
				}
			} else {
				if(!file.isDirectory()) {
					return false;
				}
			}
			// rootLoc advances only after the segment is confirmed to be a directory, so the next
			// segment is built beneath it.
			rootLoc = rootLoc.append(relPath.segment(i));
		}
		return true;
	}
	
    protected boolean isSVNMetaFile(IPath path, IMetaModelCategory mmCat) {
    	IPath nsfPath = getNsfPath(path, mmCat);
    	return isSVNPath(nsfPath);
    }
    
    /**
     * Only the java file category qualifies, and then only for paths under that category's
     * container in the project.
     */
    protected boolean isJavaClassChildMetaFile(IPath path, IMetaModelCategory modelCat) {
    	if(modelCat.getID().equals("metamodel.javafile")) {
    		IPath parentPath = project.getEfsContainerPath(modelCat);
    		return parentPath.isPrefixOf(path);
    	}
    	return false;
    }
    
    /**
     * Matches any segment equal to .svn, so x/.svn/y counts, while null or zero-segment paths do
     * not.
     */
    protected boolean isSVNPath(IPath nsfPath) {
		if(nsfPath != null && nsfPath.segmentCount() >= 1) {
			for(int i = 0; i < nsfPath.segmentCount(); ++i) {
				if(StringUtil.equals(nsfPath.segment(i), ".svn")) {
					return true;
				}
			}
			return false;
		} else {
			return false;
		}
	}
	
	/**
	 * Returns null to allow deletion, or a formatted message naming the path to refuse it. Paths
	 * that name no category are allowed; among category paths, only the four listed IDs are.
	 */
	public String canDelete(IPath path) {
		
		String currMsg = null;
		
		IMetaModelCategory mmCat = getMetaModelCategoryFor(path);
		
		if (mmCat != null) {
			String catId = mmCat.getID();
			if (StringUtil.equals(catId, "metamodel.aboutdocument") ||
				StringUtil.equals(catId, "metamodel.usingdocument") ||
				StringUtil.equals(catId, "metamodel.icon") ||
                StringUtil.equals(catId, "metamodel.databasescript"))
			{
				/// allow delete of these 
			} else {
				currMsg = StringUtil.format(ResourceHandler.getString("MetaModelPathHandler.Cannotdeletefolder0"),
						new Object[] { path } );
			}
		}
		
		return currMsg;
	}
	
	/**
	 * Repeats the canDelete check, then deletes the path's design element if the project has one.
	 * An NsfException becomes the returned message; null means success or nothing to delete.
	 */
	public String delete(IPath path) {
		
		String currMsg = null;
		
		IMetaModelCategory mmCat = getMetaModelCategoryFor(path);
		
		if (mmCat != null) {

			String catId = mmCat.getID();
			
			if (StringUtil.equals(catId, "metamodel.aboutdocument") ||
				StringUtil.equals(catId, "metamodel.usingdocument") ||
				StringUtil.equals(catId, "metamodel.icon") ||
				StringUtil.equals(catId, "metamodel.databasescript"))
			{
				/// allow delete of these, do nothing here
			} else {
				currMsg = StringUtil.format(ResourceHandler.getString("MetaModelPathHandler.Cannotdeletefolder0"),
						new Object[] { path } );
				return currMsg;
			}
		}
		
		currMsg = null;
		
		NotesDesignElement nde = project.getNotesDesignElement(path, false);
		
		if (nde != null) {
			try {
				nde.delete();
			} catch (NsfException e) {
				currMsg = e.getLocalizedMessage();
			}
		}
		
		return currMsg;
	}

	protected List<String> getChildNElements(IPath path, IMetaModelCategory graphCat, IProgressMonitor monitor) {
		DesigntimeFileSystem dtfs = project.getNotesFileSystem(false, monitor);
	    IPath nsfPath = getNsfPath(path, graphCat);
	    // An empty string is passed for a zero-segment path, that is, the category or project root
	    // itself.
	    List<NResource> result = dtfs.listResources(nsfPath.segmentCount()>0? nsfPath.toString():"", graphCat);
		ArrayList<String> nresults = new ArrayList<String>();
	    for(int i = 0; i < result.size(); ++i) {
	    	NResource resource = result.get(i);
			// Resources with an empty path are skipped, and the rest are reduced to unique
			// last-segment names in listing order.
			if(!StringUtil.equals("", resource.getPath())) {
	    		IPath resPath = new Path(resource.getPath());
	    		if(resPath.segmentCount()>0){
	    			if(!nresults.contains(resPath.lastSegment())){
	    				nresults.add(resPath.lastSegment());
	    			}
	    		}
	    	}
	    }
	    return nresults;
	}

	/**
	 * Both null and the registry itself mean relative to the project root; a real category makes
	 * the path relative to its container in the project.
	 */
	protected IPath getNsfPath(IPath path, IMetaModelCategory mmCat) {
		IPath nsfPath;
		if(mmCat == null || mmCat == MetaModelRegistry.getInstance() ) {
			nsfPath = getProjectRelativePath(path);
		} else {
			IPath parentPath = project.getEfsContainerPath(mmCat);
			nsfPath = NsfUtil.makeRelative(parentPath, path);
		}
		return nsfPath;
	}

	/**
	 * Copies the array into a new list, returning null for a null array.
	 */
	protected List<String> makeList(String[] strings) {
		List<String> theList = null;
		if (strings != null) {
			theList = new ArrayList<String>();
			for(int i = 0; i < strings.length; ++i) {
				theList.add(strings[i]);
			}
		}
		return theList;
	}

}
