/*
 * Maps a metamodel ID and a path or file name to the matching design element subclass. The
 * file-name overload formats the name and resolves it under the project's container for that
 * metamodel before calling the path overload. The path overload picks the class first for database
 * script special cases, then through a factory class registered on the descriptor, then through an
 * ID chain that sometimes also checks the file extension or path depth. When no branch matches it
 * falls back to special, hidden, custom or plain elements. The remaining methods are one-line
 * constructors for project, class-path, metadata and directory elements.
 */
package com.ibm.designer.domino.ide.resources.jni;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.ide.resources.metamodel.IMetaModelConstants;
import com.ibm.designer.domino.ide.resources.metamodel.MetaModelDescriptor;
import com.ibm.designer.domino.ide.resources.metamodel.MetaModelRegistry;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.ide.resources.util.NsfUtil;
import com.ibm.designer.prj.resources.commons.IMetaModelCategory;
import com.ibm.designer.prj.resources.commons.IMetaModelDescriptor;

import org.eclipse.core.runtime.IPath;

/**
 * Helper factory class whose sole purpose is to create NotesDesignElement instances.
 */
public class NotesDesignElementFactory implements IMetaModelConstants {
	
	/**
	 * Static factory method for NotesDesignElement instances.
	 * @param prj project
	 * @param modelId unique metamodel ID
	 * @param filename the full filename of the target design element
	 */
	public static NotesDesignElement createInstance(IDominoDesignerProject prj, String modelId, String filename) {
		return createInstance(prj, modelId, filename, false);
	}
	
	/**
	 * Static factory method for NotesDesignElement instances.
	 * @param prj project
	 * @param modelId unique metamodel ID
	 * @param filename the full filename of the target design element
	 * @param forAppend passed on to script library elements
	 */
	public static NotesDesignElement createInstance(IDominoDesignerProject prj, String modelId, String filename, boolean forAppend) {
		// The name is formatted before use, and the descriptor lookup decides whether anything is
		// built: an unknown modelId returns null without calling the path overload.
		String fileName = NsfUtil.formatResourceName(filename);
		NotesDesignElement elem = null;
		IMetaModelDescriptor desc = MetaModelRegistry.getInstance().lookupModel(modelId);
		if(desc != null) {
			IPath accuFileTree = prj.getEfsContainerPath(desc);
			// An empty formatted name gives a null path rather than the bare container path.
			IPath path = StringUtil.isEmpty(fileName) ? null : accuFileTree.append(fileName);
			elem = createInstance(prj, modelId, path, forAppend);
		}
		return elem;
	}

	/**
	 * Static factory method for NotesDesignElement instances.
	 * @param prj project
	 * @param modelId unique metamodel ID
	 * @param path the design element path
	 */
	public static NotesDesignElement createInstance(IDominoDesignerProject prj, String modelId, IPath path, boolean forAppend) {
		NotesDesignElement elem = null;

		// A null project or empty modelId skips everything and returns null.
		if(prj != null && !StringUtil.isEmpty(modelId)) {
			IMetaModelDescriptor desc = MetaModelRegistry.getInstance().lookupModel(modelId);
			// When the ID names a category rather than a model, only a path ending in
			// dbscript.lsdb yields an element; any other category path falls through and, with no
			// descriptor, ends as null.
			if (desc == null) {
				if (MetaModelRegistry.getInstance().lookupCategory(modelId) != null) {			
					if (path.lastSegment().equals("dbscript.lsdb")) {
						return new NotesDBScript(prj, path);
					}
				}
			} else if ("metamodel.databasescript".equals(desc.getID())) {
				return new NotesDBScript(prj, path);
			}
			// dbconfig is part of app properties
			if (StringUtil.equals("com.ibm.designer.domino.ide.metamodel.dbconfig", modelId) && desc == null) {
				desc = MetaModelRegistry.getInstance().lookupModel("metamodel.applicationproperties");
			}
			if(desc != null) {
				if(desc instanceof MetaModelDescriptor) {
					MetaModelDescriptor mmdescr = (MetaModelDescriptor) desc;
					// A factory class registered on the descriptor takes precedence over every ID
					// branch below.
					if(mmdescr.getDesignElementFactoryClass() != null) {
						return (mmdescr.getDesignElementFactoryClass()).createDesignElement(prj, path);
					}
				}
				
				// path relative to the metamodel's container
				IPath rootFileTree = prj.getEfsContainerPath(desc);
				// Path relative to the metamodel's container; it is only read by the shared
				// actions branch, where its depth separates parent from child actions.
				IPath subPath = 
					NsfUtil.makeRelative(rootFileTree, path);
				if(!StringUtil.isEmpty(modelId)) {
					// FORMS
					if("metamodel.forms".equals(modelId)) {
						elem = new NotesForm(prj, path);
					}					
					// FRAME SETS
					else if ("metamodel.framesets".equals(modelId)) {
						elem = new NotesFrameset(prj, path);
					}
					// PAGES
					else if ("metamodel.pages".equals(modelId)) {
						elem = new NotesPage(prj, path);
					}
					// VIEWS
					else if("metamodel.views".equals(modelId)) {			
						elem = new NotesView(prj, path);
					}
					// FOLDERS
					else if("metamodel.folders".equals(modelId)) {
						elem = new NotesFolder(prj, path);
					}
					// SUB-FORMS
					else if("metamodel.subforms".equals(modelId)) {
						elem = new NotesSubForm(prj, path);
					}
					// AGENTS
					else if("metamodel.agents".equals(modelId)) {
						// The extension picks the agent type: "ja" gives a Java agent, "lsa" a
						// LotusScript agent, and anything else, including no extension, the
						// generic agent element.
						String ext = path.getFileExtension();
						boolean isJavaAgent = StringUtil.equals(ext, "ja");
						boolean isLSAgent = StringUtil.equals(ext, "lsa");
						if(isJavaAgent) {
							elem = new NotesJavaAgent(prj, path);
						} else if(isLSAgent) {
							elem = new NotesLotusScriptAgent(prj, path);
						} else {
							elem = new NotesAgents(prj, path);
						}
					}
					// Script Libraries
					else if("metamodel.scriptlibraries".equals(modelId)) {
						// Only the "javalib" extension gives a Java library; every other script
						// library receives the forAppend flag.
						if (StringUtil.equals(path.getFileExtension(), "javalib")) {
							elem = new NotesJavaLib(prj, path);
						} else {
							elem = new NotesScriptLib(prj, path, forAppend);				
						}
					}
					// STYLE-SHEETS
					else if("metamodel.stylesheets".equals(modelId)) {
						elem = new NotesCss(prj, path);
					}
					else if("metamodel.wiringproperties".equals(modelId)) {
						elem = new NotesWiringProps(prj, path);
					}
					else if("metamodel.compositeapplications".equals(modelId)) {
						elem = new NotesCompApp(prj, path);
					}
					// FILES (GENERIC)
					else if("metamodel.files".equals(modelId)) {
						elem = new NotesResourceFile(prj, path);
					} else if("metamodel.xpages".equals(modelId)) {
						elem = new NotesXSPPage(prj, path);
					} else if("metamodel.images".equals(modelId)) {
						elem = new NotesImage(prj, path);
					} else if ("metamodel.customcontrols".equals(modelId)) {
						// An xsp-config file is not built directly: for "foo.xsp-config" the
						// project is asked for the element at "foo.xsp", and the first of that
						// custom control's associated elements is returned.
						if (StringUtil.equals(path.getFileExtension(), "xsp-config")) {
							elem = (NotesXSPConfig) ((NotesXSPCC) prj.getNotesDesignElement(path.removeFileExtension().addFileExtension("xsp"))).getAssociatedDesignElements()[0];
						} else {
							elem = new NotesXSPCC(prj, path);
						}
					} else if("metamodel.db2accessviews".equals(modelId)) {
						elem = new NotesDAV(prj, path);
					} else if("metamodel.webserviceproviders".equals(modelId)) {
						
						// A null path falls to the generic web service provider instead of the
						// extension test.
						if (path != null && StringUtil.equals(path.getFileExtension(), "jws")){
							elem = new NotesJavaWSProvider(prj, path);
						} else {						
							elem = new NotesWSProvider(prj, path);						
						}
					} else if("metamodel.fields".equals(modelId)) {
						elem = new NotesField(prj, path);
					}
					// if columns
					else if("metamodel.columns".equals(modelId)) {
						elem = new NotesColumns(prj, path);
					}
					// A second if chain; it tests IDs different from those in the first chain, so
					// at most one chain assigns elem.
					if("metamodel.webserviceconsumers".equals(modelId)) {
						if (path!= null && StringUtil.equals(path.getFileExtension(), "javalib")){
							elem = new NotesJavaWSConsumer(prj, path);
						} else {						
							elem = new NotesWSConsumer(prj, path);						
						}
					} else if ("metamodel.outlines".equals(modelId)) {
						elem = new NotesOutline(prj, path);
					} else 	if ("metamodel.dataconnections".equals(modelId)) {
						elem = new NotesDCR(prj, path);
					} else 	if ("metamodel.applets".equals(modelId)) {
						elem = new NotesApplet(prj, path);
					} else 	if ("metamodel.navigators".equals(modelId)) {
						elem = new NotesNavigator(prj, path);
					} else 	if ("metamodel.sharedactions".equals(modelId)) {
						// One segment under the container is a parent action and deeper paths are
						// child actions; zero segments leave elem null for the fallback below.
						if (subPath.segmentCount() == 1) {
							//parent action
							elem = new NotesParentAction(prj, path);
						} else if (subPath.segmentCount() > 1) {
							// child action
							elem = new NotesChildAction(prj, path);
						}
					}
					// When no ID branch matched, about, using and icon documents become special
					// elements. Contributed models become custom files. Non-contributed models
					// become hidden files only when marked custom; otherwise elem stays null here.
					if(elem == null) {
						// ABOUT DOCUMENT, USING DOCUMENT, ICON
						if(StringUtil.equals(modelId, "metamodel.aboutdocument") || 
								StringUtil.equals(modelId, "metamodel.usingdocument") || 
									StringUtil.equals(modelId, "metamodel.icon")) {
							elem = new NotesSpecialDesignElement(prj, modelId, path);
						} else if(!MetaModelRegistry.getInstance().isMMContributed(modelId)) {
							if(MetaModelRegistry.getInstance().isMetaModelCustom(modelId)) {
								elem = new NotesHiddenFile(prj, modelId, path);
							}
						} else {
							elem = new NotesCustomFile(prj, modelId, path);
						}
					}
				} 
			}
			
			// Any descriptor that still produced nothing gets the plain design element, so null is
			// returned only when no descriptor was found.
			if(elem == null && desc != null) {
				// default behavior
				elem = new NotesDesignElement(prj, modelId, path); 
			}
		}
		
		return elem;
	}

	/**
	 * Returns a Java library only when the relative path equals the base folder itself; any other
	 * path gives null.
	 */
	public static NotesDesignElement createJavaLibElementInstance(IPath rel, IPath baseFolder, IDominoDesignerProject prj) {
		NotesDesignElement elem = null;
		if(rel.equals(baseFolder)) {
			elem = new NotesJavaLib(prj, rel); 
		}
		return elem;
	}
	
	public static NotesDesignElement createLocalElementInstance(IPath p, IDominoDesignerProject prj) {
		return new LocalTempfile(p, prj);
	}
	
	public static NotesDesignElement createDefaultWebContentElementInstance(IPath p, IDominoDesignerProject prj) {
		return new NotesPrjWebContentFile(p, prj);
	}
	
	public static NotesDesignElement createXspClassElementInstance(IPath path, IDominoDesignerProject prj, NotesDesignElement delegate) {
		return new NotesXspClass(path, prj, delegate);
	}

	public static NotesDesignElement createJavaClassElementInstance(IPath path, IDominoDesignerProject prj, NotesDesignElement delegate) {
		return new NotesJavaClass(path, prj, delegate);
	}

	public static NotesDesignElement createJavaJarShadowInstance(IPath path, IDominoDesignerProject prj, NotesDesignElement delegate) {
		return new NotesJavaJarClass(path, prj, delegate);
	}
	
	public static NotesDesignElement createHiddenFileElementInstance(IPath p, IDominoDesignerProject prj) {
		return new NotesHiddenFile(p, prj);
	}

	public static NotesDesignElement createHiddenFileElementInstance(IPath p, String metamodel, IDominoDesignerProject project) {
		return new NotesHiddenFile(project, metamodel, p);
	}

	public static NotesDesignElement createHiddenFileElementInstance(IPath p, String metamodel, String filePath, IDominoDesignerProject project) {
		return new NotesHiddenFile(project,metamodel, filePath, p);
	}
	
	/**
	 * 
	 * @param p
	 * @param prj
	 * @return instance of NotesDesignElement
	 */
	public static NotesDesignElement createCPFileElementInstance(IPath p, IDominoDesignerProject prj) {
		return new NotesCPFile(p, prj);
	}
	
	public static NotesDesignElement createProjectMetaFileInstance(IPath p) {
		return new NotesPrjMetafile(p);
	}

	public static NotesDesignElement createPluginMetaFileInstance(IPath p, IDominoDesignerProject prj) {
		return new NotesPluginMetafile(p, prj);
	}
	
	public static NotesDesignElement createBuildPropFileInstance(IPath p, IDominoDesignerProject prj) {
		return new NotesBuildPropFile(p, prj);
	}
	
	public static NotesDesignElement createPreservedHiddenFile(IPath fullpath, IDominoDesignerProject prj) {
		// Anonymous subclass whose create flag is the normal file flag with 'P' appended.
		return new NotesHiddenFile(fullpath, prj) {
			protected String getCreateFileFlag(boolean sign) {
				return String.valueOf(getFileFlag()) + 'P';
			}};
	}
	
	public static VirtualDirectoryElement createDirectoryElement(IPath dirPath, IDominoDesignerProject project, IMetaModelCategory category) {
		return new VirtualDirectoryElement(dirPath, project, category);
	}

	public static VirtualDirectoryElement createDirectoryElement(IPath dirPath, IDominoDesignerProject project) {
		return new VirtualDirectoryElement(dirPath, project);
	}

}
