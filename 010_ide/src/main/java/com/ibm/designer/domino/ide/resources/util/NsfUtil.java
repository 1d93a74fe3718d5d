/*
 * Static helpers that map Notes databases and their design elements onto Eclipse workspace
 * projects and files under the "jnsf" file system scheme. One group converts metamodel category
 * IDs to numeric design IDs, note classes, $FLAGS strings, flag patterns and file extensions, and
 * converts back. Another builds and parses jnsf URIs, whose first two path segments name the
 * server and the database, and escapes reserved characters as '_' plus hex. Other methods run
 * Runnables as Eclipse jobs under one shared IPC scheduling rule, switch workspace auto-build and
 * restore it, send lock and admin-mode requests over IPC, and close the editors that belong to a
 * project. The auto-build pair and the selection flag are plain static fields shared by every
 * caller.
 */
package com.ibm.designer.domino.ide.resources.util;

import com.ibm.commons.swt.dialog.LWPDMessageDialog;
import com.ibm.commons.swt.util.EclipseUtils;
import com.ibm.commons.util.StringUtil;
import com.ibm.commons.util.io.StreamUtil;
import com.ibm.commons.xml.DOMUtil;
import com.ibm.commons.xml.XMLException;
import com.ibm.designer.domino.ide.resources.DominoResourcesPlugin;
import com.ibm.designer.domino.ide.resources.NsfException;
import com.ibm.designer.domino.ide.resources.ResourceHandler;
import com.ibm.designer.domino.ide.resources.filesystem.NsfFileSystem;
import com.ibm.designer.domino.ide.resources.filesystem.NsfStoreProvider;
import com.ibm.designer.domino.ide.resources.jni.DesigntimeFileSystem;
import com.ibm.designer.domino.ide.resources.jni.NotesChildAction;
import com.ibm.designer.domino.ide.resources.jni.NotesDesignElement;
import com.ibm.designer.domino.ide.resources.jni.NotesJavaProject;
import com.ibm.designer.domino.ide.resources.metamodel.DesignTimeModelController;
import com.ibm.designer.domino.ide.resources.metamodel.IMetaModelConstants;
import com.ibm.designer.domino.ide.resources.metamodel.MetaModelRegistry;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.ipc.AbstractIPCHandler;
import com.ibm.designer.domino.ipc.IPCResponse;
import com.ibm.designer.domino.ipc.exception.IPCException;
import com.ibm.designer.domino.napi.NotesAPIException;
import com.ibm.designer.domino.napi.NotesCollection;
import com.ibm.designer.domino.napi.NotesCollectionEntry;
import com.ibm.designer.domino.napi.NotesConstants;
import com.ibm.designer.domino.napi.NotesDatabase;
import com.ibm.designer.domino.napi.NotesNote;
import com.ibm.designer.domino.napi.util.JavaUtils;
import com.ibm.designer.domino.napi.util.NotesIterator;
import com.ibm.designer.domino.napi.util.NotesUtils;
import com.ibm.designer.domino.product.ProductUtil;
import com.ibm.designer.prj.resources.commons.DesignerProjectException;
import com.ibm.designer.prj.resources.commons.ICommonDesignerProject;
import com.ibm.designer.prj.resources.commons.IDesignElement;
import com.ibm.designer.prj.resources.commons.IDesignElementExtensionDesc;
import com.ibm.designer.prj.resources.commons.IDesignTimeModelController;
import com.ibm.designer.prj.resources.commons.IMetaModelCategory;
import com.ibm.designer.prj.resources.commons.IMetaModelDescriptor;
import com.ibm.rcp.managedsettings.ManagedSettingsScope;
import com.ibm.workplace.notes.ipc.xml.util.XMLElement;
import com.ibm.workplace.notes.ipc.xml.util.XMLText;
import com.ibm.workplace.notes.ipc.xml.util.XMLTextBuilder;
import com.ibm.workplace.noteswc.editors.NotesEditorHelper;
import com.ibm.workplace.noteswc.editors.NotesEditorPart;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.filesystem.EFS;
import org.eclipse.core.filesystem.IFileStore;
import org.eclipse.core.filesystem.IFileSystem;
import org.eclipse.core.internal.resources.Resource;
import org.eclipse.core.internal.resources.WorkspaceRoot;
import org.eclipse.core.resources.ICommand;
import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceDescription;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.ISchedulingRule;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.jobs.MultiRule;
import org.eclipse.jdt.internal.core.JavaModelManager;
import org.eclipse.jface.action.StatusLineManager;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.FileStoreEditorInput;
import org.eclipse.ui.internal.WorkbenchWindow;
import org.eclipse.ui.progress.UIJob;
import org.w3c.dom.Document;

/**
 * NsfUtil
 *
 * This static utility class contains lots of helper methods for NsfFileSystem
 *
 *
 */
public class NsfUtil implements IMetaModelConstants, NotesConstants {

	/**
	 * Escape marker used by encodeResourceName, encodeProjectName and decodeResourceName.
	 * Integer.toHexString('_') is "5f", so a literal underscore is written as "_5f" and decoding
	 * can tell it apart from an escape.
	 */
	private static final char ESCAPE_CHAR = '_';

	/**
	 * Simple class name passed as the source label to ResourcesLoggerUtil.logExceptionError.
	 */
	private static String clazz = NsfUtil.class.getSimpleName();

	/**
	 * Identity token returned by getSerializedIpcFamily. openNotesEditor cancels every job whose
	 * belongsTo matches it, and jobs built by executeAsJob or executeAsUIJob with this object as
	 * myfamily report membership in it.
	 */
	private static Object serializedIpcFamily = new Object();

	/**
	 * Set through setToggleAutoBuildDisabled while auto-build switching is suspended.
	 */
	private static boolean toggleAutoBuildDisabled = false;
	/**
	 * Workspace auto-build setting captured when the toggle flag goes from false to true, and
	 * reapplied when the flag is set back to false. It starts as false.
	 */
	private static boolean autoBuildRestoreState = false;

	/**
	 * Rule given to serialized IPC UI jobs. Its isConflicting answers true for any workspace
	 * resource rule, so these jobs and resource operations are scheduled apart. Because contains
	 * accepts any IResource, a thread that owns this rule may also begin resource rules nested
	 * inside it.
	 */
	private static ISchedulingRule serializedIpcRule = new ISchedulingRule() {
		// take out all the IResources
		public boolean contains(ISchedulingRule rule) {
			// Identity comes first so the rule contains itself, which nested beginRule calls with
			// the same rule require.
			if (rule == this)
				return true;
			// Any IResource is treated as contained, from a single file up to the workspace root.
			if (rule instanceof IResource) {
				return true;
			} else if (rule instanceof MultiRule) {
				// A MultiRule counts only when one of its children is the workspace root. A
				// MultiRule of individual files returns false here, even though each file alone
				// would be contained.
				MultiRule multiRule = (MultiRule) rule;
				ISchedulingRule childRules[] = multiRule.getChildren();
				for (ISchedulingRule eachChild : childRules){
					if (eachChild instanceof WorkspaceRoot)
						return true;
				}
			}
			return false;
		}
		// Mirrors contains: there is a conflict with any resource rule, with a MultiRule holding
		// the workspace root, and with itself. Any other rule, such as an unrelated custom rule,
		// may run at the same time.
		public boolean isConflicting(ISchedulingRule rule) {
			if (rule instanceof IResource) {
				return true;
			} else if (rule instanceof MultiRule) {
				MultiRule multiRule = (MultiRule) rule;
				ISchedulingRule childRules[] = multiRule.getChildren();
				for (ISchedulingRule eachChild : childRules){
					if (eachChild instanceof WorkspaceRoot)
						return true;
				}
			}
			if (rule == this)
				return true;
			return false;
		}
	};

	/**
	 * Single-bit category masks matched by getMetaModelFromDBDesignFlag after the DESIGN bit is
	 * cleared. They run from bit 0 (value 1) up to bit 31.
	 */
	public static final int DBDESIGN_FLAG_ASSIST = 1;
	public static final int DBDESIGN_FLAG_DESIGN = 2;
	public static final int DBDESIGN_FLAG_FORMS = 4;
	public static final int DBDESIGN_FLAG_VIEWS = 8;
	public static final int DBDESIGN_FLAG_FOLDERS = 16;
	public static final int DBDESIGN_FLAG_SHAREDFIELDS = 32;
	public static final int DBDESIGN_FLAG_SUBFORMS = 64;
	public static final int DBDESIGN_FLAG_NAVIGATORS = 128;
	public static final int DBDESIGN_FLAG_OTHER = 256;
	public static final int DBDESIGN_FLAG_WEBPAGES = 512;
	public static final int DBDESIGN_FLAG_OUTLINE = 1024;
	public static final int DBDESIGN_FLAG_FRAMESETS = 2048;
	public static final int DBDESIGN_FLAG_SYNOPSIS = 4096;
	public static final int DBDESIGN_FLAG_SCRIPTLIBS = 8192;
	public static final int DBDESIGN_FLAG_IMAGERESOURCES = 16384;
	public static final int DBDESIGN_FLAG_JAVARESOURCES = 32768;
	public static final int DBDESIGN_FLAG_WEBSERVICE = 65536;
	public static final int DBDESIGN_FLAG_DCRS = 131072;
	public static final int DBDESIGN_FLAG_SSRS = 262144;
	public static final int DBDESIGN_FLAG_ACTIONS = 524288;
	public static final int DBDESIGN_FLAG_FILES = 1048576;
	public static final int DBDESIGN_FLAG_JSPS = 2097152;
	public static final int DBDESIGN_FLAG_DB2ACCESSVIEWS = 4194304;
	public static final int DBDESIGN_FLAG_SHAREDCOLS = 8388608;
	public static final int DBDESIGN_FLAG_COMPAPPS = 16777216;
	public static final int DBDESIGN_FLAG_COMPDEFS = 33554432;
	public static final int DBDESIGN_FLAG_INFO = 67108864;
	public static final int DBDESIGN_FLAG_ICON = 134217728;
	public static final int DBDESIGN_FLAG_HELP = 268435456;
	public static final int DBDESIGN_FLAG_XSPPAGES = 536870912;
	public static final int DBDESIGN_FLAG_XSPCCS = 1073741824;
	/**
	 * Bit 31, which as a signed int is Integer.MIN_VALUE (0x80000000).
	 */
	public static final int DBDESIGN_FLAG_STYLEKITS = -2147483648;
	/**
	 * These three names reuse bits already defined: WSCONSUMERS equals JSPS, DBSCRIPTS equals
	 * OTHER and JAVAFILES equals SYNOPSIS. The switch in getMetaModelFromDBDesignFlag lists only
	 * the later name of each pair.
	 */
	public static final int DBDESIGN_FLAG_WSCONSUMERS = 2097152;
	public static final int DBDESIGN_FLAG_DBSCRIPTS = 256;
	public static final int DBDESIGN_FLAG_JAVAFILES = 4096;
	/**
	 * Combined masks rather than single bits. JAVAJARS is 0x81000000, the STYLEKITS bit plus the
	 * COMPAPPS bit. CUSTOMELTS is 0x82000000, the STYLEKITS bit plus the COMPDEFS bit.
	 */
	public static final int DBDESIGN_FLAG_JAVAJARS = -2130706432;
	public static final int DBDESIGN_FLAG_CUSTOMELTS = -2113929216;

	/**
	 * Get the appropriate file extension for the file
	 * based on the item (DXL) properties
	 *
	 * @param itemFlags the flags value of the method
	 * @param notesClass the notes class value of the item
	 * @param wsType the web service type flags of the item
	 * @return the file extension including the dot (ie ".js", ".lss")
	 * */
	public static String getExtensionFor(String itemFlags, int notesClass, String wsType) {
		// The tests run in a fixed order because one flag string can satisfy several predicates.
		// Server JavaScript wins over LotusScript, and LotusScript wins over Java library. Only
		// when none of the three library tests match are the Java and LotusScript provider tests
		// tried. If those also fail, the client JavaScript test decides between ".js" and null.
		String dot = ".";
		if (isItemServerJavaScriptLib(itemFlags, notesClass)) {
			return dot + "jss";
		}else if (isItemLssLib(itemFlags, notesClass)) {
			// wsType is read only on this branch, so it must be non-null whenever the flags match
			// a LotusScript library. If it contains 'W', the result is ".lswsc" instead of ".lss".
			if ( isItemWSConsumer(wsType, notesClass) ) { return dot + "lswsc"; }
			return dot + "lss";
		}else if (isItemJavaLib(itemFlags, notesClass)) {
			return dot + "javalib";
		} else {
			if ( isItemJavaWSProvider(itemFlags, notesClass) ) { return dot + "jws"; }
			if ( isItemLSWSProvider(itemFlags, notesClass)
				||  isItemWSProvider(itemFlags, notesClass)) { return dot + "lws"; }
		}
		// Reached only when no library branch returned and neither provider test matched. A null
		// result means the item gets no file extension.
		if (isItemJavaScriptLib(itemFlags, notesClass)) {
			return dot + "js";
		}
		return null;
	}

	/**
	 * Test if a method is a java library
	 */
	public static boolean isItemJavaLib(String itemFlags, int notesClass) {
		// Every item predicate below first requires note class 512. That is the class
		// getNotesClass gives agents, script libraries, outlines, data connections and the web
		// service categories. The flag pattern is then tested by NotesUtils.CmemflagTestMultiple.
		if ((notesClass == 512) && (NotesUtils.CmemflagTestMultiple(itemFlags, "*sj"))) {
			return true;
		}
		return false;
	}

	/**
	 * Test if a method is a WS consumer
	 */
	public static boolean isItemWSConsumer(String wsType, int notesClass) {
		// Looks only at wsType, not at the item flags: any type string containing an uppercase 'W'
		// qualifies. Since && checks the class first, a null wsType throws only when notesClass is
		// 512.
		if (notesClass == 512
				&& wsType.indexOf('W') != -1 ) {
			return true;
		}
		return false;
	}


	/**
	 * Test if a method is a java wsprovider
	 */
	public static boolean isItemJavaWSProvider(String itemFlags, int notesClass) {
		if (notesClass == 512
				&& NotesUtils.CmemflagTestMultiple(itemFlags, "(+Jj-*{")) {
			return true;
		}
		return false;
	}

	/**
	 * Test if a method is a Lotusscript wsprovider
	 */
	public static boolean isItemLSWSProvider(String itemFlags, int notesClass) {
		if (notesClass == 512
				&& NotesUtils.CmemflagTestMultiple(itemFlags, "*{L")) {
			return true;
		}
		return false;
	}


	/**
	 * Test if a method is a WSProvider
	 */
	public static boolean isItemWSProvider(String itemFlags, int notesClass) {
		if (notesClass == 512
				&& NotesUtils.CmemflagTestMultiple(itemFlags, "+{")) {
			return true;
		}
		return false;
	}

	/**
	 * The five built-in file-based IDs return true without a registry lookup. For any other ID, it
	 * is true only if the registry knows it and its design-time controller is a
	 * DesignTimeModelController with a design element extension class. An unknown ID gives false,
	 * and a null ID throws at the first equals.
	 */
	public static boolean isFileVariantElement(String metamodelID) {
		if (metamodelID.equals("metamodel.xpages")
				|| metamodelID.equals("metamodel.customcontrols")
				|| metamodelID.equals("metamodel.themes")
				|| metamodelID.equals("metamodel.javajar")
				|| metamodelID.equals("metamodel.javafile"))
			return true;

		// A null descriptor, meaning the ID is not registered, falls through to false.
		IMetaModelDescriptor designElementMetaModel = MetaModelRegistry.getInstance().lookupModel(metamodelID);
		if (designElementMetaModel != null) {
			IDesignTimeModelController desController =
				designElementMetaModel.getDesignTimeModelController();
			if (desController instanceof DesignTimeModelController) {
				if ( ((DesignTimeModelController)desController).getDesEltExtClass() != null )
					return true;
			}
		}
		return false;
	}

	/**
	 * Test if a method is a JavaScript library
	 */
	public static boolean isItemJavaScriptLib(String itemFlags, int notesClass) {
		if (notesClass == 512
				&& NotesUtils.CmemflagTestMultiple(itemFlags, "+h")) {
			return true;
		}
		return false;
	}

	/**
	 * Test if a method is Server JavaScript library
	 */
	public static boolean isItemServerJavaScriptLib(String itemFlags, int notesClass) {
		if (notesClass == 512
				&& NotesUtils.CmemflagTestMultiple(itemFlags, "+.")) {
			return true;
		}
		return false;
	}

	/**
	 * Test if a method is a LotusScript library
	 */
	public static boolean isItemLssLib(String itemFlags, int notesClass) {
		if (notesClass == 512
				&& NotesUtils.CmemflagTestMultiple(itemFlags, "(+s-jh.*")) {
			return true;
		}
		return false;
	}

	/**
	 * Get the file extension of a category
	 * @param category
	 * @return String with the extension including the dot(.js, .lss)
	 */
	public static String getFileExt(IMetaModelCategory category) {
	    // Passing a null element skips the agent language branch, so agents fall back to the
	    // category's efsExt.
	    return getFileExt(category, null);
	}

	/**
	 * Get the file extension of a category
	 * @param category
	 * @return String with the extension including the dot(.js, .lss)
	 */
	public static String getFileExt(IMetaModelCategory category, IDesignElement element) {
		// Agents use the element's agentLangType property first: for example "java" gives ".ja"
		// and "formula" gives ".fa". An unknown or missing type falls through to the fixed
		// exceptions and then to efsExt. The result includes the dot, or is null when the category
		// has no efsExt.
		String catId = category.getID();
		String dot = ".";
		// additional logic for Agents
		if (catId.equalsIgnoreCase("metamodel.agents") && element!= null) {
		    String agentLangType = element.getProperty("agentLangType");
		    if (StringUtil.equals(agentLangType, "formula")) { return dot + "fa"; }
		    else if (StringUtil.equals(agentLangType, "ls")) { return dot + "lsa"; }
		    else if (StringUtil.equals(agentLangType, "importedjava")) { return dot+ "ija"; }
		    else if (StringUtil.equals(agentLangType, "java")) { return dot + "ja"; }
		    else if (StringUtil.equals(agentLangType, "action")) { return dot + "aa"; }
		}

		//this is an exception in which the file has a different extension than the metamodel name
		if(catId.equalsIgnoreCase("metamodel.compositeapplications")){
			return ".ca";
		}else if(catId.equalsIgnoreCase("metamodel.wiringproperties")){
			    return ".wsdl";
		}else if(catId.equalsIgnoreCase("metamodel.stylesheets")){
		    return ".css";
		}

		// Use the extension found in efs ext field
		if (StringUtil.isNotEmpty(category.getEfsExt())){
			return dot +category.getEfsExt();
		}
		return null;
	}

	/**
	 * Get the domino designer design id of a category
	 * @param category
	 * @return int with the design id
	 */
	public static int getNotesDesignID(IMetaModelCategory category) {
		// Maps a category ID, ignoring case, to a numeric design ID. Several categories share 8:
		// others, databasescript, aboutdocument, usingdocument and icon. getMetaModelFromDesignID
		// therefore maps 8 back to metamodel.others only. The result is 0 when nothing matches.
		int designId = 0;
		String catId = category.getID();
		if (catId.equalsIgnoreCase("metamodel.forms")){
			designId = 1;
		} else if (catId.equalsIgnoreCase("metamodel.views")) {
			designId = 3;
		} else if (catId.equalsIgnoreCase("metamodel.folders")) {
			designId = 2;
		} else if (catId.equalsIgnoreCase("metamodel.agents")) {
			designId = 4;
		} else if (catId.equalsIgnoreCase("metamodel.fields")){
			designId = 5;
		} else if (catId.equalsIgnoreCase("metamodel.subforms")){
			designId = 6;
		} else if (catId.equalsIgnoreCase("metamodel.navigators")){
			designId = 7;
		} else if (catId.equalsIgnoreCase("metamodel.others")){
			designId = 8;
		} else if (catId.equalsIgnoreCase("metamodel.scriptlibraries")){
			designId = 9;
		} else if(catId.equalsIgnoreCase("metamodel.databasescript")){
			designId = 8;
		} else if(catId.equalsIgnoreCase("metamodel.outlines")){
			designId = 10;
		} else if(catId.equalsIgnoreCase("metamodel.framesets")){
			designId = 11;
		} else if (catId.equalsIgnoreCase("metamodel.pages")){
			designId = 12;
		} else if (catId.equalsIgnoreCase("metamodel.synopsis")){
			designId = 13;
		} else if (catId.equalsIgnoreCase("metamodel.images")){
			designId = 14;
		} else if(catId.equalsIgnoreCase("metamodel.db2accessviews")){
			designId = 21;
		} else if (catId.equalsIgnoreCase("metamodel.dataconnections")){
			designId = 16;
		} else if (catId.equalsIgnoreCase("metamodel.stylesheets")){
			designId = 17;
		} else if (catId.equalsIgnoreCase("metamodel.sharedactions")){
			designId = 18;
		} else if (catId.equalsIgnoreCase("metamodel.files")){
			designId = 19;
		} else if (catId.equalsIgnoreCase("metamodel.applets")) {
			designId = 15;
		} else if (catId.equalsIgnoreCase("metamodel.webserviceconsumers")){
			designId = 27;
		} else if (catId.equalsIgnoreCase("metamodel.webserviceproviders")){
			designId = 20;
		} else if (catId.equalsIgnoreCase("metamodel.columns")){
			designId = 22;
		} else if (catId.equalsIgnoreCase("metamodel.compositeapplications")){
			designId = 24;
		} else if (catId.equalsIgnoreCase("metamodel.wiringproperties")){
			designId = 23;
		}else  if(catId.equalsIgnoreCase("metamodel.xpages")){
			designId = 25;
		}else if(catId.equalsIgnoreCase("metamodel.customcontrols")){
			designId = 26;
		}else if(catId.equalsIgnoreCase("metamodel.themes")){
			designId=28;
		}else if(catId.equalsIgnoreCase("metamodel.aboutdocument")){
            designId = 8;
		}else if(catId.equalsIgnoreCase("metamodel.usingdocument")){
		    designId = 8;
		}else if(catId.equalsIgnoreCase("metamodel.databasescript")){
	        designId = 8;
		}else if(catId.equalsIgnoreCase("metamodel.icon")){
	        designId = 8;
		}else if(catId.equalsIgnoreCase("metamodel.javafile")){
            designId = 29;
		}else if(catId.equalsIgnoreCase("metamodel.javajar")){
            designId = 30;
		}else if(catId.equalsIgnoreCase("metamodel.iwidgets")){
            designId = 32;
		} else {
		    // For IDs not listed above, contributed metamodels get 31 and custom ones get 19, the
		    // same ID as files. The contributed check runs first, so a metamodel that is both gets
		    // 31.
		    MetaModelRegistry mmr = MetaModelRegistry.getInstance();
		    if ( mmr.isMMContributed(catId) )
		        designId = 31;
		    else if (mmr.isMetaModelCustom(catId))
	            designId = 19;
		}

		return designId;
	}

	/* get the metamodel id from the notes design id
	 * with the default metamodel -- forms */
	public static String getMetaModelFromDesignID(String designID) {
		// Mostly the inverse of getNotesDesignID for 1 to 30. safeIntParse returns -1 for null,
		// empty or non-numeric text, so those inputs, and also 13, 31 and 32, fall to the forms
		// default. Example: "8" returns metamodel.others, even when the 8 came from databasescript
		// or icon.
		switch(safeIntParse(designID)){
			case 1:
				return "metamodel.forms";
			case 2:
				return "metamodel.folders";
			case 3:
				return "metamodel.views";
			case 4:
				return "metamodel.agents";
			case 5:
				return "metamodel.fields";
			case 6:
				return "metamodel.subforms";
			case 7:
				return "metamodel.navigators";
			case 8:
				return "metamodel.others";
			case 9:
				return "metamodel.scriptlibraries";
			case 10:
				return "metamodel.outlines";
			case 11:
				return "metamodel.framesets";
			case 12:
				return "metamodel.pages";
			case 14:
				return "metamodel.images";
			case 15:
				return "metamodel.applets";
			case 16:
				return "metamodel.dataconnections";
			case 17:
				return "metamodel.stylesheets";
			case 18:
				return "metamodel.sharedactions";
			case 19:
				return "metamodel.files";
			case 20:
				return "metamodel.webserviceproviders";
			case 21:
				return "metamodel.db2accessviews";
			case 22:
				return "metamodel.columns";
			case 23:
				return "metamodel.wiringproperties";
			case 24:
				return "metamodel.compositeapplications";
			case 25:
				return "metamodel.xpages";
			case 26:
				return "metamodel.customcontrols";
			case 27:
				return "metamodel.webserviceconsumers";
			case 28:
				return "metamodel.themes";
			case 29:
				return "metamodel.javafile";
			case 30:
				return "metamodel.javajar";
		}
		return "metamodel.forms";
	}

	/**
	 * Get the note class for the category
	 * @param category
	 * @return int with the note class, 0 if unknown
	 */
	public static int getNotesClass(IMetaModelCategory category) {
		// Derived from the design ID, not from the category directly. Examples: forms (1) gives 4,
		// agents (4) gives 512, views (3) gives 8. An unknown category (design ID 0) and synopsis
		// (13) have no case and give 0.
		switch(getNotesDesignID(category)){
			case 1:
				return 4;
			case 2:
				return 8;
			case 3:
				return 8;
			case 4:
				return 512;
			case 5:
				return 1024;
			case 6:
				return 4;
			case 7:
				return 8;
			case 8:
				return 4;
			case 9:
				return 512;
			case 10:
				return 512;
			case 11:
				return 4;
			case 12:
				return 4;
			case 14:
			case 17:
			case 19:
			case 21:
			case 23:
			case 24:
			case 25:
			case 26:
			case 28:
			case 29:
			case 30:
			case 31:
			case 32:
				return 4;
			case 15:
				return 4;
			case 16:
				return 512;
			case 18:
				return 4;
			case 20:
			case 27:
                return 512;
			case 22:
			    return 8;
		}
		return 0;
	}

	/**
	 * Get the notes file $FLAG value for the selected category
	 * @param category
	 * @return String with the notes flag
	 */
	public static String getNotesFileDesignFlag(IMetaModelCategory category, String fileExt, boolean create) {
		// Builds a $FLAGS value from a fixed base, adds characters for the category, and always
		// ends with 'Q'; create=true then puts '~' in front. Traces: files with "html" gives
		// "345Cg>Q", and with create gives "~345Cg>Q". A null category gives "345CgQ", and forms
		// gives "345CQ". fileExt is compared without a dot and with case, so "HTML" takes the
		// plain 'g' branch.
		String flags = "345C";

		if (category==null) {
		    flags += 'g';
		} else {

    		if (category.getID().equalsIgnoreCase("metamodel.files")) {
    			if (StringUtil.equals(fileExt, "html") || StringUtil.equals(fileExt, "htm")) {
    				flags += 'g'; flags += '>';
    			} else if (StringUtil.equals(fileExt, "jsp")) {
    				flags += 'g'; flags += '<';
    			} else
    				flags += 'g';
    		}
    		if(category.getID().equalsIgnoreCase("metamodel.xpages")) {
    	        flags += 'g'; flags += '~'; flags += 'K';
    		}
    		if(category.getID().equalsIgnoreCase("metamodel.customcontrols")) {
                flags += 'g'; flags += '~'; flags += ';';
    		}
    		if(category.getID().equalsIgnoreCase("metamodel.stylesheets"))
                flags += '=';
    	}

		flags += 'Q';
		if (create)
			flags = '~'+flags;
		return flags;
	}

	/**
	 * Get the design flag pattern for the category
	 * @param category
	 * @return String with the filter pattern
	 */
	public static String getNotesDesignFlagPattern(IMetaModelCategory category) {
		// Returns the flag pattern used to filter design notes for the category's design ID. Web
		// service consumers (27) share the script library pattern. Design ID 8, 13 and unknown
		// categories get an empty pattern.
		switch(getNotesDesignID(category)) {
			case 1:
				return "-FQMUGXWy#i@K;g~%z^}";
			case 2:
				return "*F";
			case 3:
				return "-FG^";
			case 4:
				return "-QXstmz{";
			case 5:
				return "-FQMUGXWy#i@0nK;g~%z^";
			case 6:
				return "+U";
			case 7:
				return "*G";
			case 8:
				return "";
			case 9:
                return "+sh.";
			case 10:
				return "+m";
			case 11:
				return "(+-*#";
			case 12:
				return "(+-*W";
			case 14:
				return "(+i-~*";
			case 15:
				return "+@";
			case 16:
				return "+k";
			case 17:
				return "+=";
			case 18:
				return "+y";
			case 19:
				return "(+g-~K[],;`_*";
			case 20:
				return "+{";
			case 27:
                return "+sh.";
			case 21:
				return "+z";
			case 22:
				return "(+-*^";
			case 23:
				return "+:";
			case 24:
				return "+|";
			case 25:
			    return "*gK";
			case 26:
                return "*g;";
            case 28:
                return "(+-*g`";
            case 29:
                return "(+-*g[";
            case 30:
                return "(+-*g,";
            case 31:
                return "(+-*g]";
            case 32:
                return "*g_";
		}
		return "";
	}

	/**
	 * Get the source extension metamodel string value from a notes design area id
	 * this is then used to determine the category folder and which files to refresh
	 * @param notesID
	 * @return the metamodel id, or an empty string if unknown
	 */
	public static String getMetaModelForRefresh(String notesID) {
		// Uses a separate numeric scheme (1071 to 2100) from the design IDs above. Unknown or
		// unparsable values, which safeIntParse turns into -1, give an empty string, not a default
		// category.
		switch(safeIntParse(notesID)){
			case 1071:
				return "metamodel.webserviceproviders";
			case 1086:
				return "metamodel.pages";
			case 1094:
				return "metamodel.forms";
			case 1111:
				return "metamodel.subforms";
			case 1146:
				return "metamodel.navigators";
			case 1156:
				return "metamodel.scriptlibraries";
			case 1173:
				return "metamodel.framesets";
			case 1187:
				return "metamodel.outlines";
			case 1200:
				return "metamodel.images";
			case 1206:
				return "metamodel.fields";
			case 1213:
				return "metamodel.sharedactions";
			case 1414:
				return "metamodel.agents";
			case 1625:
				return "metamodel.folders";
			case 1825:
				return "metamodel.views";
			case 1901:
				return "metamodel.columns";
			case 1902:
				return "metamodel.db2accessviews";
			case 2091:
				return "metamodel.files";
			case 2092:
				return "metamodel.applets";
			case 2093:
				return "metamodel.stylesheets";
			case 2094:
				return "metamodel.dataconnections";
			case 2099:
				return "metamodel.wiringproperties";
			case 2100:
				return "metamodel.compositeapplications";
			default:
				return "";
		}
	}

	/**
	 * Get the category id of a notes $FLAG for design elements
	 * @param flag
	 * @return the metamodel id, forms if unknown
	 */
	public static String getMetaModelFromDBDesignFlag(int flag) {
		// The DESIGN bit is cleared first, so a value with it set next to one category bit still
		// matches: for example 2|4 = 6 becomes 4, which gives forms. The combined JAVAJARS value
		// is matched exactly: 0x81000000 gives javajar, while 0x80000000 alone gives themes. Zero,
		// DESIGN alone and any unlisted combination fall to forms.
		switch(flag&~DBDESIGN_FLAG_DESIGN){
			case DBDESIGN_FLAG_STYLEKITS:
				return "metamodel.themes";
            case DBDESIGN_FLAG_JAVAJARS:
                return "metamodel.javajar";
			case DBDESIGN_FLAG_ASSIST:
				return "metamodel.agents";
			case DBDESIGN_FLAG_FORMS:
				return "metamodel.forms";
			case DBDESIGN_FLAG_VIEWS:
				return "metamodel.views";
			case DBDESIGN_FLAG_FOLDERS:
				return "metamodel.folders";
			case DBDESIGN_FLAG_SHAREDFIELDS:
				return "metamodel.fields";
			case DBDESIGN_FLAG_SUBFORMS:
				return "metamodel.subforms";
			case DBDESIGN_FLAG_NAVIGATORS:
				return "metamodel.navigators";
			case DBDESIGN_FLAG_DBSCRIPTS:
                return "metamodel.databasescript";
			case DBDESIGN_FLAG_WEBPAGES:
				return "metamodel.pages";
			case DBDESIGN_FLAG_OUTLINE:
				return "metamodel.outlines";
			case DBDESIGN_FLAG_FRAMESETS:
				return "metamodel.framesets";
            case DBDESIGN_FLAG_JAVAFILES:
                return "metamodel.javafile";
			case DBDESIGN_FLAG_SCRIPTLIBS:
				return "metamodel.scriptlibraries";
            case DBDESIGN_FLAG_IMAGERESOURCES:
                return "metamodel.images";
			case DBDESIGN_FLAG_JAVARESOURCES:
				return "metamodel.applets";
			case DBDESIGN_FLAG_WEBSERVICE:
				return "metamodel.webserviceproviders";
			case DBDESIGN_FLAG_DCRS:
				return "metamodel.dataconnections";
			case DBDESIGN_FLAG_SSRS:
				return "metamodel.stylesheets";
			case DBDESIGN_FLAG_ACTIONS:
				return "metamodel.sharedactions";
			case DBDESIGN_FLAG_FILES:
				return "metamodel.files";
			case DBDESIGN_FLAG_WSCONSUMERS:
			    return "metamodel.webserviceconsumers";
			case DBDESIGN_FLAG_DB2ACCESSVIEWS:
				return "metamodel.db2accessviews";
			case DBDESIGN_FLAG_SHAREDCOLS:
				return "metamodel.columns";
			case DBDESIGN_FLAG_COMPAPPS:
				return "metamodel.compositeapplications";
			case DBDESIGN_FLAG_COMPDEFS:
				return "metamodel.wiringproperties";
			case DBDESIGN_FLAG_INFO:
				return "metamodel.aboutdocument";
			case DBDESIGN_FLAG_ICON:
				return "metamodel.icon";
			case DBDESIGN_FLAG_HELP:
				return "metamodel.usingdocument";
			case DBDESIGN_FLAG_XSPPAGES:
				return "metamodel.xpages";
			case DBDESIGN_FLAG_XSPCCS:
			    return "metamodel.customcontrols";
		}
		return "metamodel.forms";
	}

	/**
	 * Returns the text before the first '|', for example "Main|m" gives "Main". The > 0 test means
	 * a value that starts with '|', such as "|m", is returned whole. Null and empty are returned
	 * unchanged.
	 */
	public static String parseTitle(String title) {
		String titleValue = title;
		if (!StringUtil.isEmpty(title) && title.indexOf("|")>0)
			titleValue = title.substring(0, title.indexOf("|"));
		return titleValue;
	}

	/**
	 * Returns the first alias. The separator is '|', or ',' when no '|' is present. Examples:
	 * "Main|m1|m2" gives "m1", "A,B" gives "B", "Main|" gives "", and "Main" or an empty title
	 * gives null.
	 */
	public static String parseFirstAlias(String title) {
		String newDefaultName = null;
		String divider = "|";
		if (!StringUtil.isEmpty(title)) {
			if (title.indexOf(divider)==-1){
				divider = ",";
			}
			int first = title.indexOf(divider);
			if (first!=-1 && first < title.length()) {
				String aliasRest = title.substring(first+1, title.length());
				int second = aliasRest.indexOf(divider);
				if (second!=-1) {
					newDefaultName = aliasRest.substring(0, second);
				}else
					newDefaultName = aliasRest;
			}
		}
		return newDefaultName;
	}

	/**
	 * Returns everything after the first '|', for example "Main|m1|m2" gives "m1|m2". It never
	 * splits on ','. It returns null when there is no '|' or the title is empty.
	 */
	public static String parseAllAlias(String title) {
		String newDefaultName = null;
		String divider = "|";
		if (!StringUtil.isEmpty(title)) {
			int first = title.indexOf(divider);
			if (first!=-1 && first < title.length()) {
				newDefaultName = title.substring(first+1, title.length());
			}
		}
		return newDefaultName;
	}

	/**
	 * Names that the workspace accepts as file names are kept as they are. Only rejected names are
	 * escaped, without trimming. Null and empty names are returned unchanged.
	 */
	public static String formatResourceName(String name){
		if (StringUtil.isEmpty(name))
			return name;

		IWorkspace workspace = ResourcesPlugin.getWorkspace();
		IStatus status = null;
		status = workspace.validateName(name, IResource.FILE);
		if (status.isOK())
			return name;
		return encodeResourceName(name, false);
	}

	/**
	 * Returns the name itself when it is free. Otherwise it keeps asking constructUniqueName until
	 * the result is not in the collection. Trace with {a.txt, a(1).txt} and a.txt: the first try
	 * is "a(1).txt", which is taken. The next call sees the existing "(1)" and produces
	 * "a(2).txt", which is free. Once a numeric suffix exists, the count argument no longer
	 * matters.
	 */
	public static String uniqueResourceName(Collection<String> nameCollection, String name){
		int count = 1;
		String uniqueName;
		if(nameCollection.contains(name)){
			uniqueName = constructUniqueName(name, count);
		}else{
			return name;
		}
		count++;
		while (nameCollection.contains(uniqueName)) {
			uniqueName = constructUniqueName(uniqueName, count);
			count++;
		}
		return uniqueName;
	}

	/**
	 * Exact, case-sensitive title match. An empty collection gives false.
	 */
	public static boolean isDuplicateTitle(Collection<DesigntimeFileSystem.NResource> nresources, String title) {
		for (DesigntimeFileSystem.NResource nResource : nresources) {
			if (StringUtil.equals(nResource.getTitle(), title)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Splits off the text from the last '.' as the extension. If the rest ends in "(n)" with a
	 * numeric n, it drops that and uses n+1 instead of iteration. Examples: ("Report(3).xsp", 1)
	 * gives "Report(4).xsp", and ("Report", 2) gives "Report(2)". A null title or an iteration of
	 * 0 or -1 returns the title unchanged.
	 */
	private static String constructUniqueName(String title, int iteration){
		int infoIndex = 0;
		String fileExtension = null;
		int iterationValue;
		String newTitle = title;

		if (title == null || iteration == 0 || iteration == -1)
			return title;

		infoIndex = title.lastIndexOf('.');
		if (infoIndex != -1){
			fileExtension = title.substring(infoIndex, title.length());
			newTitle = title.substring(0, infoIndex);
		}
		infoIndex = newTitle.lastIndexOf('(');
		if (infoIndex != -1 && newTitle.endsWith(")")){
			// safeIntParse returns -1 for text such as "abc", so "Report(abc)" keeps that suffix
			// and gets a new one appended: "Report(abc)(1)".
			iterationValue = safeIntParse(newTitle.substring(infoIndex+1, newTitle.length()-1));
			if (iterationValue!=-1){
				newTitle = newTitle.substring(0, infoIndex);
				iteration = iterationValue+1;
			}
		}
		if (fileExtension!=null)
			newTitle += "(" + iteration + ")"+ fileExtension;
		else
			newTitle += "(" + iteration + ")";

		return newTitle;
	}

	/**
	 * Construct a replica name in the form name(replicaid)
	 */
	public static String constructUniqueName(String path, String iteration){
		// Appends "(iteration)" before the extension, replacing an existing parenthesised suffix
		// only when it is 32 characters that isHexDoubleByte accepts. Any other bracketed text
		// stays, and the new suffix follows it. A null path or an empty iteration returns the path
		// unchanged.
		int infoIndex = 0;
		String fileExtension = null;
		String newTitle = path;

		if (path == null || !StringUtil.isNotEmpty(iteration) )
			return path;

		infoIndex = path.lastIndexOf('.');
		if (infoIndex != -1){
			fileExtension = path.substring(infoIndex, path.length());
			newTitle = path.substring(0, infoIndex);
		}
		infoIndex = newTitle.lastIndexOf('(');
		if (infoIndex != -1 && newTitle.endsWith(")")){
			String temp = newTitle.substring(infoIndex+1, newTitle.length()-1);
			if (StringUtil.isNotEmpty(temp) && temp.length()==32 && isHexDoubleByte(temp) )
				newTitle = newTitle.substring(0, infoIndex);
		}
		if (fileExtension!=null)
			newTitle += "(" + iteration + ")"+ fileExtension;
		else
			newTitle += "(" + iteration + ")";

		return newTitle;
	}

	/**
	 * Same suffix test as the replica overload, but nothing is appended. "name(<32 hex
	 * chars>).ext" becomes "name.ext", and other parenthesised text is left alone. path must be
	 * non-null.
	 */
	public static String stripUnidFromPath(String path){
		int infoIndex = 0;
		String fileExtension = null;
		String newTitle = path;

		infoIndex = path.lastIndexOf('.');
		if (infoIndex != -1){
			fileExtension = path.substring(infoIndex, path.length());
			newTitle = path.substring(0, infoIndex);
		}
		infoIndex = newTitle.lastIndexOf('(');
		if (infoIndex != -1 && newTitle.endsWith(")")){
			String temp = newTitle.substring(infoIndex+1, newTitle.length()-1);
			if (StringUtil.isNotEmpty(temp) && temp.length()==32 && isHexDoubleByte(temp) )
				newTitle = newTitle.substring(0, infoIndex);
		}
		if (fileExtension!=null)
			newTitle += fileExtension;

		return newTitle;
	}

	/**
	 * A 32-digit hex value does not fit in a long, so it is checked as four 8-digit chunks, each
	 * parsed in base 16. Any chunk that fails makes the result false. The caller has already made
	 * sure the length is 32.
	 */
	private static boolean isHexDoubleByte(String value) {
		boolean valid = false;
		try{
			Long.parseLong(value.substring(0, 8), 16);
			Long.parseLong(value.substring(8, 8+8), 16);
			Long.parseLong(value.substring(8+8, 8+8+8), 16);
			Long.parseLong(value.substring(8+8+8, 32), 16);
			valid = true;
		} catch (NumberFormatException e){
		}
		return valid;
	}


	/**
	 * Returns -1 for null, empty, non-numeric or out-of-range text. Callers treat -1 as "no
	 * value", so a literal "-1" looks the same as a parse failure.
	 */
	public static int safeIntParse(String value) {
		int parseValue = -1;
		if (!StringUtil.isEmpty(value)) {
			try {
				parseValue = Integer.parseInt(value);
			} catch (NumberFormatException e) {
				parseValue = -1;
			}
		}
		return parseValue;
	}

	/**
	 * Returns the path unchanged for null or iteration 0, otherwise delegates to
	 * constructUniqueName. Because that method treats the text after the last '.' as an extension,
	 * ("MyDb.MyLib", 1) gives "MyDb(1).MyLib".
	 */
	public static String uniqueProjectName(String path, int iteration){

		if (path == null || iteration == 0 )
			return path;
		else
			path = constructUniqueName(path, iteration);

		return path;
	}

	/**
	 * Escapes existing underscores before anything else. Doing it later would also escape the '_'
	 * introduced by each later replacement. Every reserved character has a two-digit hex code
	 * here, which matches the two-digit read in decodeResourceName. Example: "a/b_c" becomes
	 * "a_5fb_5fc" after the first step is applied to b_c, giving "a_2fb_5fc" overall. trim is
	 * applied after encoding and removes only outer whitespace.
	 */
	public static String encodeResourceName(String name, boolean trim){
		if (name==null)
			return null;

		char[] pattern = {'/', '\\', ':', '*', '?', '<', '>', '|', '"'};

		String newName = name;
		newName = newName.replace(String.valueOf(ESCAPE_CHAR), String.valueOf(ESCAPE_CHAR) + Integer.toHexString(ESCAPE_CHAR));

		for (int i=0; i<pattern.length; i++)
			newName = newName.replace(String.valueOf(pattern[i]), String.valueOf(ESCAPE_CHAR) + Integer.toHexString(pattern[i]));

		return trim ? newName.trim() : newName;
	}

	/**
	 * Escapes every character that is not a letter, digit, '_' or '.', and replace handles all
	 * occurrences at once. The '_' and hex digits it inserts are valid characters, so later
	 * iterations do not escape them again. Example: "My DB" gives "My_20DB". The number of hex
	 * digits follows the code point, for example U+4E2D gives "_4e2d".
	 */
	public static String encodeProjectName(String name){
		if (name==null)
			return null;

		for (int i = 0; i < name.length(); i++) {
			char character = name.charAt(i);
			if (!isValidCharInPluginProject(character)){
				name = name.replace(String.valueOf(character), String.valueOf(ESCAPE_CHAR) + Integer.toHexString(character));
			}
		}
		return name;
	}

    private static boolean isValidCharInPluginProject(char c)
	{
		if (Character.isLetterOrDigit(c)) return true;
		if (c == '_') return true;
		if (c == '.') return true;
		return false;
	}

	/**
	 * Each '_' followed by at least two more characters is read as a two-digit hex code. Example:
	 * "a_2fb_5fc" gives "a/b_c". If those two characters are not hex, or fewer than two remain,
	 * the '_' is kept and the following characters are copied normally.
	 */
	public static String decodeResourceName(String name){
		if (name==null)
			return null;

		char myChar;
		StringBuffer decodeName = new StringBuffer();
		int length = name.length();
		for (int i=0; i<length; i++){
			myChar = name.charAt(i);
			if (myChar == ESCAPE_CHAR){
				if (i<length-2){
					String decodeString = String.valueOf(name.charAt(i+1)) + String.valueOf(name.charAt(i+2));

					try{
						myChar = (char)Integer.parseInt(decodeString, 16);
						decodeName.append(myChar);
						i+=2;
					}catch (NumberFormatException e) {
						decodeName.append(myChar);
					}
				}else
					decodeName.append(myChar);

			}else
				decodeName.append(myChar);
		}
		return decodeName.toString();
	}

	/**
	 * Inverse of parseTitle and parseAllAlias. Examples: ("Main", "m") gives "Main|m", ("", "m")
	 * gives "|m", and ("Main", null) gives "Main". It returns null when both are empty.
	 */
	public static String formatTitle(String baseTitle, String alias){
		String title = null;
		if (!StringUtil.isEmpty(baseTitle))
			title=baseTitle;
		if (!StringUtil.isEmpty(alias)){
			if (StringUtil.isEmpty(title))
				title="|"+alias;
			else
				title+="|"+alias;
		}

		return title;
	}

	/**
	 * Reduces the path to its jnsf root URI and decodes the second segment. Example:
	 * "/srv/a_2fb.nsf/Forms/x" gives "a/b.nsf". It returns null when the path has fewer than two
	 * segments or the URI cannot be built.
	 */
	public static String parseDatabaseName(IPath path){
		String dbName = null;
		try {
			URI rootUri = getRootUri(path);
			if (rootUri != null) {
				path = new Path(rootUri.getPath());
				if (path.segmentCount()>1) {
					dbName = decodeResourceName(path.segment(1));
				}
			}
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}

		return dbName;
	}

	/**
	 * Takes the first root segment. The name "local", in any case, returns null, which callers use
	 * for the local machine. Any other name is decoded, for example "srv_2fone" gives "srv/one".
	 */
	public static String parseServerName(IPath path){
		String serverName = null;
		try {
			URI rootUri = getRootUri(path);
			if (rootUri != null) {
				path = new Path(rootUri.getPath());
				if (path.segmentCount()>1) {
					serverName = path.segment(0);
				}

				if (serverName==null || serverName.equalsIgnoreCase("local"))
					serverName = null;
				else
					serverName = decodeResourceName(serverName);
			}
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}

		return serverName;
	}

	/**
	 * Each name is escaped and trimmed. The root URI is "jnsf:/<server>/<database>", for example
	 * ("srv/one", "a.nsf") gives "jnsf:/srv_2fone/a.nsf". The multi-argument URI constructor
	 * quotes any remaining characters that are illegal in a URI.
	 */
	public static URI createProjectEfsUri(String serverName, String databaseName) throws URISyntaxException{
		serverName = encodeResourceName(serverName, true);
		databaseName = encodeResourceName(databaseName, true);
		return new URI("jnsf", null, "/"+serverName+"/"+databaseName, null, null);
	}

	/**
	 * Returns null when the path has fewer than two segments.
	 */
	public static URI getRootUri(IPath path) throws URISyntaxException {
		URI resultUri = null;
		URI uri = toEfsURI(path);
		if (uri != null) {
			resultUri = getRootUri(uri);
		}
		return resultUri;
	}

	/**
	 * Converts the path to its two-segment root and returns that root as a path, or null.
	 */
	public static IPath getRootPath(IPath path) throws URISyntaxException {
		IPath resultPath = null;
		URI uri = getRootUri(path);
		if (uri != null) {
			resultPath = toEfsPath(uri);
		}
		return resultPath;
	}

	/**
	 * URI variant of getRootPath, with the same null result for short paths.
	 */
	public static IPath getRootPath(URI uri) throws URISyntaxException {
		IPath resultPath = null;
		URI rootUri = getRootUri(uri);
		if (rootUri != null) {
			resultPath = toEfsPath(rootUri);
		}
		return resultPath;
	}

	/**
	 * Keeps only the first two path segments. Example: "/srv/db.nsf/Forms/a.form" has 4 segments,
	 * 2 are removed, and the result is "jnsf:/srv/db.nsf". The scheme is always jnsf, whatever the
	 * input scheme was.
	 */
	public static URI getRootUri(URI uri) throws URISyntaxException {
		URI rootUri = null;

		IPath path = new Path(uri.getPath());
		if (path.segmentCount()>=2){
			String pathUri = path.removeLastSegments(path.segmentCount()-2).toString();
			rootUri = new URI("jnsf", null, pathUri, null, null);
		}


		return rootUri;
	}

	/**
	 * Asks the workspace which containers are mapped to the root URI and returns the first one
	 * that is a project. It returns null when the URI has fewer than two segments, when no project
	 * is mapped, or when the lookup throws.
	 */
	public static IProject getEfsProject(URI uri){
	    try {
            URI root = getRootUri(uri);
            if (root == null)
                return null;
            IProject efsProject = null;
            try {
                IContainer[] containers = ResourcesPlugin.getWorkspace().getRoot().findContainersForLocationURI(root);
                for (int i=0; i<containers.length; i++)
                    if (containers[i].getType() == IResource.PROJECT)
                        return (IProject)containers[i];
            } catch (NullPointerException ne) {
                // If there's a null pointer exception, just return null
            }
            return efsProject;
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        return null;
	}

	/**
	 * Starts from "<designer project>.<lib>". A name is taken when neither the project nor a
	 * resource differing only in letter case exists. It is also taken when an open project with
	 * the Java project nature already holds it. Otherwise it tries uniqueProjectName(projectName,
	 * 1), (projectName, 2) and so on. Each try is built from the base name, so "Db.Lib" is
	 * followed by "Db(1).Lib" and then "Db(2).Lib".
	 */
	public static IProject getJavaLibProject(IDominoDesignerProject domProject, String javalibProjectName) {
		IProject javalibProject = null;
		String projectName = domProject.getProject().getName()+"."+javalibProjectName;
		javalibProject = ResourcesPlugin.getWorkspace().getRoot().getProject(projectName);
		int count = 1;
		boolean isProjectFound = false;
		while(!isProjectFound){
			if(!javalibProject.exists()){
				// The cast to the internal Resource class gives access to
				// findExistingResourceVariant, which finds an existing resource whose path differs
				// only in letter case.
				Resource res = (Resource)javalibProject;
				IResource resource = res.findExistingResourceVariant(javalibProject.getFullPath());
				if(resource == null || !(resource.exists())){
					isProjectFound = true;
					break;
				}
			}
			// A linked project that an earlier session left (it ended without the shutdown that
			// deletes them) is this library's own: JavaProjectBuilder reuses it.
			try {
				if (javalibProject.isOpen() && javalibProject.hasNature("com.ibm.designer.domino.javaproject")) { //$NON-NLS-1$
					break;
				}
			} catch (CoreException e) {
				// not readable: the next name is tried
			}
			if(!isProjectFound){
				String name = NsfUtil.uniqueProjectName(projectName, count);
				javalibProject = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
			}
			count++;
		}
		return javalibProject;
	}

    /**
     * Builds the encoded root URI from the raw names and asks the workspace for the project mapped
     * to it. It returns null when no project is mapped or the URI is invalid.
     */
    public static IProject getDominoProject(String serverName, String databaseName){
        IProject dominoProject = null;
        URI efsUri;
        try {
            efsUri = NsfUtil.createProjectEfsUri(serverName, databaseName);
            dominoProject = NsfUtil.getEfsProject(efsUri);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        return dominoProject;
    }

	/**
	 * The chain is path, then root URI, then workspace project, then designer project. Any
	 * NsfException or URISyntaxException is printed and gives null.
	 */
	public static IDominoDesignerProject getContainerProject(IPath fileIpcPath){
		IDominoDesignerProject containerProject = null;
		try {
			containerProject = DominoResourcesPlugin.getDominoDesignerProject(getEfsProject(getRootUri(fileIpcPath)), false);
		} catch (NsfException e) {
			e.printStackTrace();
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
		return containerProject;
	}

	/**
	 * getSchemeSpecificPart returns the decoded part after the scheme, so "jnsf:/srv/db" becomes
	 * the path "/srv/db".
	 */
	public static IPath toEfsPath(URI uri) {
		if (uri != null)
			return Path.fromPortableString(uri.getSchemeSpecificPart()); // shortcut! ssp starts with path, no leading host!
		return null;
	}

	/**
	 * Create an URI from a path
	 * This will escape the invalid characters and
	 * make the path absolute
	 *
	 * @param path the path to create URI
	 * @return URI converted from the path
	 */
	public static URI toEfsURI(IPath path) {
		// A scheme-qualified URI with a non-empty path requires that path to start with '/', so
		// relative paths are made absolute first. An empty path becomes "/". URISyntaxException is
		// rethrown unchecked, so callers do not declare it.
		try {
			URI selectedUri = null;
			if (!path.isAbsolute() || path.segmentCount() <= 0) {
				path= path.makeAbsolute();
			}

			String filePath = path.toString();
			selectedUri = new URI("jnsf", null, filePath, null, null);
			return selectedUri;
		} catch (URISyntaxException ex) {
			throw new RuntimeException(ex);
		}
	}

	/**
	 * Return true if the uri is a root (server and database segments only)
	 * @param uri
	 * @return
	 */
	public static boolean isRootUri(URI uri){
		// True only for exactly two segments, server and database. A URI pointing into the
		// database, such as "/srv/db/Forms", is not a root.
		IPath path = new Path(uri.getPath());
		if (path.segmentCount()==2)
			return true;
		else
			return false;
	}

	/**
	 * Return true if the path is a root (server and database segments only)
	 * @param path
	 * @return
	 */
	public static boolean isRootPath(IPath path){
		// Same test as isRootUri, applied to a path.
		if (path.segmentCount()==2)
			return true;
		else
			return false;
	}

	/**
	 * Makes a path relative to the main path when both share the same device
	 * and leading segments
	 *
	 * @param mainPath the main path to compare
	 * @param relativePath the path to convert to relative
	 * @return
	 */
	public static IPath makeRelative(IPath mainPath, IPath relativePath) {
		// Devices are compared ignoring case. Leading segments shared with mainPath are removed,
		// for example main "/srv/db" with "/srv/db/Forms/a" gives "Forms/a". A partial match also
		// strips: "/srv/other/x" gives "other/x". With no shared segment or a different device,
		// the path is returned unchanged, even if absolute.
		IPath convertedPath = null;
		if (mainPath == null || relativePath == null)
			return null;
		if (StringUtil.compareToIgnoreCase(mainPath.getDevice(), relativePath.getDevice())==0){
			int matches = relativePath.matchingFirstSegments(mainPath);
			if (matches > 0){
				convertedPath = relativePath.removeFirstSegments(matches);
				convertedPath = convertedPath.makeRelative();
				return convertedPath;
			}
		}
		return relativePath;
	}

	/**
	 * Turns a seconds value into milliseconds, for example "12" gives 12000. Empty or non-numeric
	 * text gives -1. A negative input stays negative, so "-1" gives -1000.
	 */
	public static long parseNotesDate(String value){
		long date = -1;
		if (!StringUtil.isEmpty(value)){
			try{
				date = Long.parseLong(value);
				date = (date)*1000;
			}catch(NumberFormatException ne){
				date = -1;
			}
		}
		return date;
	}

	/**
	 * Deletes files and directories including files within the directories
	 * @param f
	 * @return
	 */
	public static boolean deleteRecursively(File f){
		String[] children;
		File child;
		boolean result = true;

		children = f.list();
		if (children == null)
			return(f.delete());
		else{
			for(int i = 0; i < children.length; i++) {
				child = getChildFile(f, children[i]);
				if(child.isDirectory())
					result = result && (deleteRecursively(child));
				else
					result = result && (child.delete());
			}
			return(result && f.delete());
		}
	}

    /**
     * With all=false the directory is emptied but kept. Subdirectories always go through the
     * one-argument version, so they are removed entirely. A non-directory f is deleted whatever
     * the value of all.
     */
    public static boolean deleteRecursively(File f, boolean all){
        String[] children;
        File child;
        boolean result = true;

        children = f.list();
        if (children == null)
            return(f.delete());
        else {
            for(int i = 0; i < children.length; i++) {
                child = getChildFile(f, children[i]);
                if(child.isDirectory())
                    result = result && (deleteRecursively(child));
                else
                    result = result && (child.delete());
            }
            if (all)
                return(result && f.delete());
        }
        return result;
    }

	/**
	 * Builds the child from the absolute parent path, so a relative f still yields an absolute
	 * child.
	 */
	private static File getChildFile(File parent, String fileName){
		return new File(parent.getAbsolutePath()+File.separator+fileName);
	}


    /**
     * Sends a designElementList request with actionState designLockState over IPC. It returns ""
     * when Notes is not initialised, when the IPC call fails or when no lock state is found.
     */
    public static String getDesignElementLockAttributes(final String viewDesc, final int noteId, final String elementName) {

        Object returnObj = null;
        if (DominoResourcesPlugin.getDefault().isNotesInited()) {
            try {
                AbstractIPCHandler handler = new AbstractIPCHandler() {
                    @Override
                    protected String createXmlRequest() {
                        XMLText dxlMessage = null;
                        XMLElement designelementlistElement = null;
                        dxlMessage = new XMLText("request");
                        designelementlistElement = dxlMessage.addChild("designElementList");

                        designelementlistElement.addAttr("pViewDesc", viewDesc);
                        designelementlistElement.addAttr("noteId", Integer.toString(noteId));
                        designelementlistElement.addAttr("actionState", "designLockState");
                        designelementlistElement.addAttr("elementName", elementName);
                        return dxlMessage.toString();
                    }

                    @Override
                    protected Object processXmlResponse(IPCResponse resp) throws IPCException {
                        XMLText dxlResponse = null;
                        String databaseDesignLock = null;
                        String designLock = null;
                        String lockedbyOtherUser = null;
                        String lockedbyMe = null;
                        try {
                            // Every child of the response is read, and the attributes of the last
                            // child are the ones that count. A parse failure is only printed,
                            // which leaves all four values null.
                            XMLTextBuilder builder = new XMLTextBuilder(resp.getResponse(), null, false);
                            dxlResponse = builder.getXMLText();
                            if (dxlResponse != null) {
                                Iterator itr = dxlResponse.getChildren();
                                while (itr.hasNext()) {
                                    XMLElement element = (XMLElement) itr.next();
                                    HashMap mapVales = element.getAttrMap();
                                    databaseDesignLock = (String) mapVales.get("databaseDesignLock");
                                    designLock = (String) mapVales.get("designLock");
                                    lockedbyOtherUser = (String) mapVales.get("lockedByOthers");
                                    lockedbyMe = (String) mapVales.get("lockedByMe");

                                }

                            }
                        } catch (Exception e) {
                            System.out.println(ResourceHandler.getString("DesignerLockAction.Erroringettingdesignelementmetada") + e.getMessage());
                        }
                        // Precedence is locked by others, then locked by me, then database lock,
                        // then design lock. A missing databaseDesignLock attribute also gives
                        // "databaseLock", so an empty or unparsable response reports a database
                        // lock.
                        if (lockedbyOtherUser != null && lockedbyOtherUser.equalsIgnoreCase("true")) {
                            return "lockedByOthers";
                        }else if ((lockedbyMe != null && lockedbyMe.equalsIgnoreCase("true"))) {
                            return "lockedByMe";
                        }else if ((databaseDesignLock == null || databaseDesignLock.equalsIgnoreCase("true"))) {
                            return "databaseLock";
                        }else if ((designLock != null && designLock.equalsIgnoreCase("true"))) {
                            return "designLock";
                        }
                        return null;
                    }
                };
                returnObj = handler.performIPCSendUIOperation();
            } catch (IPCException e) {
                e.printStackTrace();
            }
        }
        return returnObj != null ? returnObj.toString() : "";
    }

	/**
	 * @param value hex string to parse
	 * @return the parsed value, 0 if empty or invalid
	 */
	public static int safeHexParse(String value) {
		int parseValue = 0;
		if (!StringUtil.isEmpty(value)) {
			try {
				parseValue = Integer.parseInt(value, 16);
			} catch (NumberFormatException e) {
				parseValue = 0;
			}
		}
		return parseValue;
	}

	/**
	 * This utility will use the absolute path's root portion append with subfolder
	 * to create a directory in the path on disk
	 * This will make all parent directories if they do not exist
	 *
	 * @param absolutePath the path prefix to construct the subPath from
	 * @param subPath the path to append to on disk
	 * @return true if the directories is created or already exists
	 */
	public static boolean createDirectory(IPath absolutePath, IPath subPath) {
		// Example: absolutePath "/ws" and subPath "a/b" create "/ws/a" and then "/ws/a/b". It
		// fails when a segment exists as a regular file or mkdir fails, and directories made
		// before the failure stay. The early check uses exists, so a full path that already exists
		// as a file also returns true.
		File dir;
		IPath workPath = absolutePath;
		IPath fullPath;

		fullPath = workPath.append(subPath);
		dir = fullPath.toFile();
		if (dir.exists()){
			return true;
		}

		for (int i=0; i< subPath.segmentCount(); i++){
			dir = new File(workPath.append(subPath.segment(i)).toString());
			if (!dir.exists()){
				if (!dir.mkdir()){
					return false;
				}
			}
			else{
				if (!dir.isDirectory())
					return false;
			}
			workPath = workPath.append(subPath.segment(i));
		}
		return true;
	}

	/**
	 * This will remove the file extension from the resource name
	 */
	public static String removeExtension(String path) {

		// Path strips only the last segment's extension, so "a/b.c.xsp" gives "a/b.c".
		return new Path(path).removeFileExtension().toString();
	}

	/**
	 * fileName must end with ".class", which the callers check. The inner-class part after the
	 * first '$' is dropped. If underscoreValid is false, each '_' followed by four characters is
	 * decoded as one hex char: "My_0020Page$1.class" gives "My Page".
	 */
	private static String getElementNameFromClass(String fileName, boolean underscoreValid){

		String pageName = fileName.substring(0, fileName.length()-(".class").length());
		int dollar = pageName.indexOf('$');
		if (dollar!=-1)
			pageName = pageName.substring(0, dollar);

		if (underscoreValid)
			return pageName;

		StringBuffer pageTitle = new StringBuffer();
		char myChar;
		int length = pageName.length();
		for (int i=0; i<length; i++){
			myChar = pageName.charAt(i);
			// The index check leaves a '_' that sits within the last four characters unchanged.
			if (myChar == '_' && i + 4 < length ){
				String decodeString = String.valueOf(pageName.charAt(i+1))
					+ String.valueOf(pageName.charAt(i+2))
					+ String.valueOf(pageName.charAt(i+3))
					+ String.valueOf(pageName.charAt(i+4));

				try{
					myChar = (char)Integer.parseInt(decodeString, 16);
					pageTitle.append(myChar);
				}catch (NumberFormatException e) {
				}
				// The skip happens even when the four characters are not hex, so in that case the
				// underscore and those four characters are dropped.
				i+=4;
			}else{
				pageTitle.append(myChar);
			}
		}
		return pageTitle.toString();
	}

	/**
	 * Decodes underscores, so "My_0020Page.class" gives "My Page.xsp". A name that does not end in
	 * ".class" gives null.
	 */
	public static String getPageNameFromClass(String className){
	    String pageName = null;
		if (className.endsWith(".class")){
			pageName = getElementNameFromClass(className, false);
			pageName +=  ".xsp";
		}
		return pageName;
	}

    /**
     * No decoding is done, so "a_b$1.class" gives "a_b.java".
     */
    public static String getJavaFileNameFromClass(String className){
        String pageName = null;
        if (className.endsWith(".class")){
            pageName = getElementNameFromClass(className, true);
            pageName +=  ".java";
        }
        return pageName;
    }


	/**
	 * Only files directly inside the project's local "xsp" folder are handled; anything else gives
	 * null. The class name is decoded like getElementNameFromClass but without the bounds check,
	 * so every '_' must be followed by at least four characters. Non-hex groups are dropped.
	 */
	public static String getPageNameFromSource(IDominoDesignerProject domProject, IFile sourceFile) {
		String pageName = null;
		IFolder sourceFolder = domProject.getLocalFolder()
				.getFolder("xsp");
		if (sourceFile.getParent()==null||!sourceFile.getParent().equals(sourceFolder))
			return null;

		String fileName = sourceFile.getName();
		if (fileName.endsWith(".java")){
			String className = fileName.substring(0, fileName.length()-(".java").length());

			StringBuffer pageTitle = new StringBuffer();
			char myChar;
			for (int i=0; i<className.length(); i++){
				myChar = className.charAt(i);
				if (myChar == '_'){
					String decodeString = String.valueOf(className.charAt(i+1)) + String.valueOf(className.charAt(i+2)) +
					String.valueOf(className.charAt(i+3)) + String.valueOf(className.charAt(i+4));

					try{
						myChar = (char)Integer.parseInt(decodeString, 16);
						pageTitle.append(myChar);
					}catch (NumberFormatException e) {
					}
					i+=4;
				}else
					pageTitle.append(myChar);
			}
			pageName = pageTitle.toString()+".xsp";
		}
		return pageName;
	}

	/**
	 * Drops ".class" and any part after '$', without decoding: "Foo$Inner.class" gives "Foo.java".
	 * Other names give null.
	 */
	public static String getSourceNameFromClass(String className){
		String sourceName = null;
		if (className.endsWith(".class")){
			sourceName = className.substring(0, className.length()-(".class").length());
			int dollar = sourceName.indexOf('$');
			if (dollar!=-1)
				sourceName = sourceName.substring(0, dollar);
			sourceName+=".java";
		}
		return sourceName;
	}

	/**
	 * The extension is the text after the last '.', or the whole name when there is no dot. It is
	 * matched with case, so "logo.GIF" finds nothing. The first matching branch decides the type,
	 * and an unmatched extension gives "".
	 */
	public static String getMimeType(String fileName){
        String mimeType = "";
        String fileExt = fileName.substring(fileName.lastIndexOf('.') + 1);
        if (fileExt.equals("css"))
            mimeType = "text/css";
        else if (fileExt.equals("html"))
            mimeType = "text/html";
        else if (fileExt.equals("dbf"))
            mimeType = "application/dbf";
        else if (fileExt.equals("gif"))
            mimeType = "image/gif";
        else if (fileExt.equals("jpg")
                || fileExt.equals("jpeg")
                || fileExt.equals("jpe"))
            mimeType = "image/jpeg";
        // Lotus Forms
        else if (fileExt.equals("lfm"))
            mimeType = "application/X-Lotus-Forms";
        // Lotus Forms Template
        else if (fileExt.equals("ltm"))
            mimeType = "application/X-Lotus-Forms-Template";
        // Notes database
        else if (fileExt.equals("nsf"))
            mimeType = "application/vnd.lotus-notes";
        // Notes File
        else if (fileExt.equals("ntf"))
            mimeType = "application/vnd.lotus-notes";
        // Organizer 2.0
        else if (fileExt.equals("or2"))
            mimeType = "application/vnd.lotus-organizer";
        // Organizer 3.0
        else if (fileExt.equals("or3"))
            mimeType = "application/vnd.lotus-organizer";
        // Personal Organizer
        else if (fileExt.equals("org"))
            mimeType = "application/vnd.lotus-organizer";
        //Lotus Pic
        else if (fileExt.equals("pic"))
            mimeType = "application/X-Lotus-Pic";
        // Freelance
        else if (fileExt.equals("pre"))
            mimeType = "application/vnd.lotus-freelance";
        // Freelance
        else if (fileExt.equals("prz"))
            mimeType = "application/vnd.lotus-freelance";
        // RTF
        else if (fileExt.equals("rtf"))
            mimeType = "application/rtf";
        // Lotus Word Pro
        else if (fileExt.equals("sam"))
            mimeType = "application/vnd.lotus-wordpro";
        // TIFF
        else if (fileExt.equals("tiff") || fileExt.equals("tif"))
            mimeType = "image/tiff";
        // Text
        else if (fileExt.equals("text"))
            mimeType = "text/plain";
        // Text
        else if (fileExt.equals("txt"))
            mimeType = "text/plain";
        // Audio
        else if (fileExt.equals("wav"))
            mimeType = "audio/X-wav";
        // 1-2-3
        else if (fileExt.equals("wk2"))
            mimeType = "application/vnd.lotus-1-2-3";
        // 1-2-3
        else if (fileExt.equals("wk3"))
            mimeType = "application/vnd.lotus-1-2-3";
        // 1-2-3
        else if (fileExt.equals("wk4"))
            mimeType = "application/vnd.lotus-1-2-3";
        // 1-2-3
        else if (fileExt.equals("wks"))
            mimeType = "application/vnd.lotus-1-2-3";
        // Excel
        else if (fileExt.equals("xls"))
            mimeType = "application/vnd.ms-excel";
        // ZIP File
        else if (fileExt.equals("zip"))
            mimeType = "application/zip";
        // AIFF
        else if (fileExt.equals("aiff"))
            mimeType = "audio/X-aiff";
        // Basic
        else if (fileExt.equals("au"))
            mimeType = "video/basic";
        // Binary data
        else if (fileExt.equals("dat"))
            mimeType = "application/octet-stream";
        //AppleFile
        else if (fileExt.equals("dat"))
            mimeType = "application/applefile";
        // Approach
        else if (fileExt.equals("dbf"))
            mimeType = "application/vnd.lotus-approach";
        // Word
        else if (fileExt.equals("doc"))
            mimeType = "application/msword";
        //PostScript
        else if (fileExt.equals("eps"))
            mimeType = "application/postscript";
        // Gzip
        else if (fileExt.equals("gz"))
            mimeType = "application/X-gzip";
        // MPEG
        else if (fileExt.equals("mpg"))
            mimeType = "video/mpeg";
        // Organizer 2.0
        else if (fileExt.equals("or2"))
            mimeType = "application/vnd.lotus-organizer";
        // PDF
        else if (fileExt.equals("pdf"))
            mimeType = "application/pdf";
        // Freelance
        else if (fileExt.equals("pre"))
            mimeType = "application/vnd.lotus-freelance";
        // Quicktime
        else if (fileExt.equals("qt"))
            mimeType = "video/quicktime";
        // Lotus Word Pro
        else if (fileExt.equals("sam"))
            mimeType = "application/vnd.lotus-wordpro";
        // 1-2-3
        else if (fileExt.equals("wk4"))
            mimeType = "application/vnd.lotus-1-2-3";
        // WordPerfect
        else if (fileExt.equals("wpf"))
            mimeType = "application/wordperfect5.1";
        // UNIX Compress 'Z' files
        else if (fileExt.equals("Z"))
            mimeType = "application/X-compress";
		return mimeType;
	}

	/**
	 * Simple job to create and open a notes view/form
	 *
	 */
	public static void openNotesEditor(ICommonDesignerProject domProject, final String notesUri) {
		// Pending jobs in the serialized IPC family are cancelled first, so they do not run before
		// this editor opens. The UI job then holds the serialized IPC rule and waits for any
		// running resource job.
		Job.getJobManager().cancel(NsfUtil.getSerializedIpcFamily());
		UIJob job = new UIJob(ResourceHandler.getString("NsfUtil.Opening")) { //$NON-NLS-1$
			@Override
			public IStatus runInUIThread(IProgressMonitor monitor) {
				NotesEditorHelper.createNotesView(notesUri, 0, true);
				return Status.OK_STATUS;
			}
		};
		job.setSystem(true);
		ISchedulingRule rule = NsfUtil.getSerializedIpcRule();
		job.setRule(rule);
		job.schedule();
	}

	/**
	 * Runs the runnable as a system UI job without a job family.
	 */
	public static void executeAsUIJob(String name, final Runnable runnable, final ISchedulingRule rule){
		executeAsUIJob(name, runnable, rule, null);
	}

	/**
	 * The job always reports OK_STATUS. belongsTo is true only when myfamily is non-null and equal
	 * to the queried family, which lets Job.getJobManager().cancel(family) reach these jobs.
	 */
	public static void executeAsUIJob(String name, final Runnable runnable, final ISchedulingRule rule, final Object myfamily){
		UIJob job = new UIJob(name) {
			@Override
			public IStatus runInUIThread(IProgressMonitor monitor) {
				runnable.run();
				return Status.OK_STATUS;
			}

			@Override
			public boolean belongsTo(Object family){
				if (myfamily!=null && family.equals(myfamily))
					return true;
				return false;
			}
		};
		job.setSystem(true);
		job.setRule(rule);
		job.schedule();
	}

	/**
	 * Worker-thread counterpart of executeAsUIJob, without a job family.
	 */
	public static void executeAsJob(String name, final Runnable runnable, final ISchedulingRule rule){
		executeAsJob(name, runnable, rule, null);
	}

	/**
	 * Same as the UI variant but runs on a worker thread. The rule is applied only when it is
	 * non-null.
	 */
	public static void executeAsJob(String name, final Runnable runnable, final ISchedulingRule rule, final Object myfamily){
		Job job = new Job(name) {
			@Override
			public IStatus run(IProgressMonitor monitor) {
				runnable.run();
				return Status.OK_STATUS;
			}

			@Override
			public boolean belongsTo(Object family){
				if (myfamily!=null && family.equals(myfamily))
					return true;
				return false;
			}
		};
		job.setSystem(true);
		if (rule!=null)
			job.setRule(rule);
		job.schedule();
	}

	public static ISchedulingRule getSerializedIpcRule() {
		return serializedIpcRule;
	}

	/**
	 * The current auto-build setting is captured only on the false-to-true transition, so repeated
	 * true calls keep the first capture. Every false call reapplies the captured value. A false
	 * call with no earlier true call therefore applies the initial false and turns auto-build off.
	 */
	public static void setToggleAutoBuildDisabled(boolean isDisabled) {
		if (isDisabled && !toggleAutoBuildDisabled)
			autoBuildRestoreState = isAutoBuilding();
		toggleAutoBuildDisabled = isDisabled;
		if (!toggleAutoBuildDisabled){
			try{
				// A CoreException is dropped, and the flag stays cleared either way.
				NsfUtil.setAutoBuilding(autoBuildRestoreState);
			}catch (CoreException ce){
				// ignored
			}
		}

	}


	public static boolean isToggleAutoBuildDisabled() {
		return toggleAutoBuildDisabled;
	}

	/**
	 * Get the status of the Auto Build on the workspace
	 * @return true if the Auto Build is turned On
	 */
	public static boolean isAutoBuilding() {
		return (ResourcesPlugin.getWorkspace().getDescription().isAutoBuilding());
	}

	/**
	 * Set the Auto Build status for the workspace
	 *
	 * @param turnOn true to turn the Auto Build on
	 */
	public static void setAutoBuilding(final boolean turnOn) throws CoreException {
		// getDescription returns a copy, so the change takes effect only through setDescription.
		ResourcesLoggerUtil.perfTrace(NsfUtil.class.getName(), "setAutoBuilding", "Setting build automatically to '{0}'", new Boolean(turnOn)); //$NON-NLS-1$ //$NON-NLS-2$
		final IWorkspaceDescription desc = ResourcesPlugin.getWorkspace().getDescription();
		desc.setAutoBuilding(turnOn);
		ResourcesPlugin.getWorkspace().setDescription(desc);
	}

	/**
	 * Uses a different numbering from getNotesDesignID: 2 here is views, while design ID 2 is
	 * folders. Empty input gives null, an unlisted number gives an empty list, and non-numeric
	 * text throws NumberFormatException. Case 26 adds two categories.
	 */
	public static ArrayList <IMetaModelDescriptor> getCategoriesToSearch(String idString){
        ArrayList <IMetaModelDescriptor> categories = null;
        if (!StringUtil.isEmpty(idString)){
            categories = new ArrayList <IMetaModelDescriptor>();
            int id = new Integer(idString).intValue();
            switch (id){
                case 2:
                    addCat(categories, "metamodel.views");
                    break;
                case 3:
                    addCat(categories, "metamodel.forms");
                    break;
                case 4:
                    addCat(categories, "metamodel.navigators");
                    break;
                case 6:
                    addCat(categories, "metamodel.framesets");
                    break;
                case 7:
                    addCat(categories, "metamodel.pages");
                    break;
                case 10:
                    addCat(categories, "metamodel.aboutdocument");
                    break;
                case 11:
                    addCat(categories, "metamodel.usingdocument");
                    break;
                case 15:
                    addCat(categories, "metamodel.agents");
                    break;
                case 20:
                    addCat(categories, "metamodel.folders");
                    break;
                case 22:
                    addCat(categories, "metamodel.outlines");
                    break;
                case 24:
                    addCat(categories, "metamodel.subforms");
                    break;
                case 25:
                    addCat(categories, "metamodel.fields");
                    break;
                case 26:
                    addCat(categories, "metamodel.scriptlibraries");
                    addCat(categories, "metamodel.webserviceconsumers"); // lotuscript web service library can be of this type
                    break;
                case 27:
                    addCat(categories, "metamodel.databasescript");
                    break;
                case 28:
                    addCat(categories, "metamodel.sharedactions");
                    break;
                case 29:
                    addCat(categories, "metamodel.webserviceproviders");
                    break;
                case 30:
                    addCat(categories, "metamodel.dataconnections");
                    break;
                case 33:
                    addCat(categories, "metamodel.stylesheets");
                    break;
                case 36:
                    addCat(categories, "metamodel.columns");
                    break;
                case 37:
                    addCat(categories, "metamodel.db2accessviews");
                    break;
            }
        }

        return categories;
    }

    /**
     * The lookup result is added even when the registry does not know the ID, so the list can
     * contain null.
     */
    private static void addCat(ArrayList <IMetaModelDescriptor> categories, String cat){
        IMetaModelDescriptor model = MetaModelRegistry.getInstance().lookupModel(cat);
        categories.add(model);
    }

	public static Object getSerializedIpcFamily() {
		return serializedIpcFamily;
	}
	/**
	 * This method will return a hidden file note by its path
	 *
	 * Use this method only for hidden resources at the moment
	 *
	 * @param database the notes database to query
	 * @param path the title of the hidden file
	 * @param retFileSize receives the file size if found
	 * @return the note, or null if not found
	 * @throws NotesAPIException
	 */
	public static NotesNote getHiddenFileByPath(NotesDatabase database, String path, StringBuffer retFileSize) throws NotesAPIException{
		// One leading '/' is removed, then design collection entries are scanned. A match needs
		// hidden-file flags and a $TITLE equal to the path, ignoring case. The first match's note
		// is returned, and its size is appended to retFileSize when readable. Each entry is
		// recycled, and the collection is recycled in finally. The iterator is recycled only when
		// the loop ends normally. It returns null when nothing matches.
		if (JavaUtils.startsWith(path, '/'))
			path = path.substring(1);


		NotesCollection designCollection = database.openCollection(-65504, 0);
		try {
			NotesIterator iterator = designCollection.readEntries(0x8007, 0, 32);
			NotesNote foundFile = null;
			while (iterator.hasNext()) {
				NotesCollectionEntry element = (NotesCollectionEntry) iterator.next();
				if (isHiddenFileResource(element.getItemValueAsString("$Flags")) //$NON-NLS-1$
				    && StringUtil.equalsIgnoreCase(element.getItemValueAsString("$TITLE"), path)) { //$NON-NLS-1$
					foundFile = element.getNote(0);
					long size = safeReadSize(element);
					if (size!=-1 && retFileSize!=null)
						retFileSize.append(size);
					element.recycle();
					// first match found, stop searching
					break;
				}
				element.recycle();
			}
			iterator.recycle();
			return foundFile;
		} finally {
			designCollection.recycle();
		}
	}


	/**
	 * Requires a '~' in the flags before the pattern test. A null flags value gives false.
	 */
	private static boolean isHiddenFileResource(String noteFlags){
		if (noteFlags!=null && noteFlags.indexOf('~')!=-1) {
			if (NotesUtils.CmemflagTestMultiple(noteFlags, "+g-K;`")) { //$NON-NLS-1$
				return true;
			}
		}
		return false;
	}

	/**
	 * $FileSize is parsed as a float and truncated, so "1024.0" gives 1024. Float precision limits
	 * large values: "16777217" gives 16777216. Empty text, unparsable text and API errors give -1,
	 * which callers treat as "size unknown".
	 */
	private static long safeReadSize(NotesCollectionEntry entry){
		try {
			String strSize = entry.getItemValueAsString("$FileSize"); //$NON-NLS-1$
			if (StringUtil.isEmpty(strSize))
				return -1;
			try{
				float fSize = Float.parseFloat(strSize);
				return Float.valueOf(fSize).longValue();
			} catch (NumberFormatException e){
				return -1;
			}
		} catch (NotesAPIException e) {
			return -1;
		}

	}


	/**
	 * Shuts down the JDT index manager. resumeJavaToolInitialization resets it, so the two are
	 * meant to be called as a pair.
	 */
	public static void pauseJavaToolInitialization(){
		JavaModelManager.getJavaModelManager().getIndexManager().shutdown();
	}

	public static void resumeJavaToolInitialization(){
		JavaModelManager.getJavaModelManager().getIndexManager().reset();
	}

	/**
	 * The element's metamodel must be registered, and its controller must be a
	 * DesignTimeModelController, because of the cast. When extensions are supported, the file's
	 * extension is added if baseName does not already end with it: "page" gives "page.xsp". The
	 * check uses case, so "page.XSP" becomes "page.XSP.xsp".
	 */
	public static String formatNewName(String baseName, IDesignElement element) {
		MetaModelRegistry metaRegistry = MetaModelRegistry.getInstance();
		IMetaModelDescriptor modelDescriptor = metaRegistry.lookupModel(element.getMetaModelID());
		IDesignTimeModelController contoller =
			modelDescriptor.getDesignTimeModelController();

		String newName = baseName;
		if(((DesignTimeModelController) contoller).supportsFileExtension()){
			if (element.getFile()!=null){
				String fileExt = element.getFile().getFileExtension();
				if (fileExt!=null && !baseName.endsWith("."+fileExt))
					newName+="."+fileExt;
			}
		}

		return newName;
	}

	/**
	 * Names are compared ignoring case against every element of the category. Any failure while
	 * listing returns true, so callers treat an error as a name conflict.
	 */
	public static boolean isDuplicateDesignElementName(String category, IDesignElement element, String newName){
		try {
			IDominoDesignerProject domProject = DominoResourcesPlugin.getDominoDesignerProject(element.getFile().getProject());
			IDesignElement[] duplicateElements = domProject.getDesignElements(category, null, true, null);
			for (int i = 0; i < duplicateElements.length; i++) {
				if (StringUtil.equalsIgnoreCase(newName, duplicateElements[i].getName())){
					return true;
				}
			}
		} catch (Exception e){
			e.printStackTrace();
			return true;
		}
		return false;
	}

	/**
	 * Categories in which design element names must be unique.
	 */
	private static String[] metaModelsNotAllowingDuplicateNames = {"metamodel.views", "metamodel.folders"};

	/**
	 * Every ID not in the list, including null, allows duplicates.
	 */
	public static boolean metaModelAllowsDuplicates(String metamodelID){
		return !(Arrays.asList(metaModelsNotAllowingDuplicateNames).contains(metamodelID));
	}

	/**
	 * Returns null when the jnsf scheme is not registered or is handled by another class. Lookup
	 * errors are logged, not thrown.
	 */
	public static NsfFileSystem getNsfFileSystem(){
		NsfFileSystem retSystem = null;
		IFileSystem fileSystem = null;
		try {
			fileSystem = EFS.getFileSystem("jnsf");
		} catch (CoreException e) {
			ResourcesLoggerUtil.logExceptionError(clazz, "getNsfFileSystem", e); //$NON-NLS-1$
		}
		if (fileSystem instanceof NsfFileSystem)
			retSystem = (NsfFileSystem)fileSystem;
		return retSystem;
	}

	/**
	 * The store provider is chosen by the root path of the given path. It returns null when the
	 * file system is missing, has another type, or the root cannot be built.
	 */
	public static NsfStoreProvider getStoreProvider(IPath uri){
		NsfStoreProvider provider = null;
		IFileSystem bfsFilesystem2 = null;
		try {
			bfsFilesystem2 = EFS.getFileSystem("jnsf");
		} catch (CoreException e) {
			ResourcesLoggerUtil.logExceptionError(clazz, "getStoreProvider", e); //$NON-NLS-1$
		}
		if (bfsFilesystem2 instanceof NsfFileSystem){
			NsfFileSystem retSystem = (NsfFileSystem)bfsFilesystem2;
			try {
				provider = retSystem.getStoreProvider(getRootPath(uri));
			} catch (URISyntaxException e) {
				ResourcesLoggerUtil.logExceptionError(clazz, "getStoreProvider", e); //$NON-NLS-1$
			}
		}
		return provider;
	}

    //Retrieves a native element from the current selection
	public static NotesDesignElement extractNElementFromSelection(ISelection selection){
        // Returns the first NotesDesignElement in iteration order. Selections of other types give
        // null.
        if (selection instanceof StructuredSelection) {
            StructuredSelection ss = (StructuredSelection) selection;
            for (Iterator iter = ss.iterator(); iter.hasNext();) {
                Object element = iter.next();
                if (element instanceof NotesDesignElement) {
                    return (NotesDesignElement)element;
                }
            }
            return null;
        }
        return null;
    }

	//Retrieves the java project element of the active editor
    public static NotesDesignElement extractNElementFromLinkedProject(String filePath, IProject proj) {
        // Answers only when the current editor is also the active part, and returns its
        // NotesJavaProject adapter. Any exception, including a missing workbench window, gives
        // null.
        try {
            IEditorPart currentEditor = EclipseUtils.getCurrentEditor();
            IWorkbenchPart activeWorkbenchPart = EclipseUtils.getActivePart(PlatformUI.getWorkbench().getActiveWorkbenchWindow());
            if (currentEditor == null || activeWorkbenchPart == null || !currentEditor.equals(activeWorkbenchPart))
                return null;
            Object associatedNotesDesignElement = currentEditor.getAdapter(NotesJavaProject.class);
            if (!(associatedNotesDesignElement instanceof NotesJavaProject))
                return null;
            return (NotesJavaProject) associatedNotesDesignElement;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Checks only the job running in the calling thread. Outside a job, or for a job without a
     * rule, it returns false. Rules are compared with equals against the workspace build rule.
     */
    public static boolean isBuildJobInProgress() {
        Job currentJob = Job.getJobManager().currentJob();
        if (currentJob != null && currentJob.getRule() != null)
            return ResourcesPlugin.getWorkspace().getRuleFactory().buildRule().equals(currentJob.getRule());
        return false;
    }

    /**
     * Content counts as good unless DOMUtil fails to parse it.
     */
    private static boolean isWSDLGood(String wsdlContent) {
        boolean isGood = true;
        try {
            if (DOMUtil.createDocument(wsdlContent).getElementsByTagName("definitions") == null)
                isGood = false;
        } catch (XMLException e) {
            isGood = false;
        }
        return isGood;
    }

    /**
     * Lines are read with the platform default charset and joined again with CRLF, so a trailing
     * CRLF is always present. Valid content goes to a temp file in the plugin state location,
     * removed when the JVM exits, and its path is returned. Empty or unparsable content gives
     * null.
     */
    public static String createTempWsdlFileFromUrl(String urlString) throws IOException {
        String content = "";
        URL url = new URL(urlString);
        BufferedReader reader = new BufferedReader(new InputStreamReader(url.openStream()));
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                content = content + line + "\r\n";
            }
        } finally {
            reader.close();
        }
        if (!StringUtil.isEmpty(content) && isWSDLGood(content)) {
            File tempFile = File.createTempFile("URLWSDL", ".wsdl",
                    DominoResourcesPlugin.getDefault().getStateLocation().toFile());
            tempFile.deleteOnExit();
            BufferedWriter writer = new BufferedWriter(new FileWriter(tempFile));
            try {
                writer.write(content);
            } finally {
                writer.close();
            }
            return tempFile.getPath();
        }
        return null;
    }

    /**
     * Writes the bytes to a temp file in the plugin state location, deleted when the JVM exits,
     * and returns its path.
     */
    public static String createTempImageFileFromData(byte[] data) throws IOException {
        File tempFile = File.createTempFile("impImage", ".tmp",
                DominoResourcesPlugin.getDefault().getStateLocation().toFile());
        tempFile.deleteOnExit();
        BufferedOutputStream stream = new BufferedOutputStream(new FileOutputStream(tempFile));
        try {
            stream.write(data);
        } finally {
            stream.close();
        }
        return tempFile.getPath();
    }

    /**
     * Defaults to 0 when the setting is absent.
     */
    public static int readIntNotesIniVar(String name) {
        return readIntNotesIniVar(name, 0);
    }

    /**
     * Reads an integer from the desktop settings node through the managed settings scope.
     */
    public static int readIntNotesIniVar(String name, int defaultValue) {
        return new ManagedSettingsScope().getNode("com.ibm.notes.desktopsets").getInt(name, defaultValue);
    }

    public static String encodeToEscapedUnicode(String value) {
        StringBuffer buffer = new StringBuffer();
        char[] chars = value.toCharArray();
        char previous = ' ';
        for (int i = 0; i < chars.length; i++) {
            if (previous == '\\') {
                if (chars[i] == 'u') {
                    buffer.append('u');
                } else {
                    if (chars[i] == '\\') {
                        buffer.append('\\');
                        previous = ' ';
                        continue;
                    }
                    if (chars[i] > '\u007f') {
                        buffer.append('u');
                        buffer.append(hexStr('\\'));
                    }
                }
            }
            if (chars[i] > '\u007f') {
                buffer.append('\\');
                buffer.append('u');
                buffer.append(hexStr(chars[i]));
            } else {
                buffer.append(chars[i]);
            }
            previous = chars[i];
        }
        return buffer.toString();
    }

    // four digit hex value of the char, zero padded
    private static String hexStr(char c) {
        StringBuffer buffer = new StringBuffer();
        String hex = Integer.toHexString(c);
        switch (hex.length()) {
            case 1:
                buffer.append("000");
                break;
            case 2:
                buffer.append("00");
                break;
            case 3:
                buffer.append('0');
                break;
            default:
                break;
        }
        buffer.append(hex);
        return buffer.toString();
    }

    public static String parseEscapedUnicodeString(String value) {
        StringBuffer buffer = new StringBuffer();
        char[] chars = value.toCharArray();
        int state = ' ';
        for (int i = 0; i < chars.length; i++) {
            if (state == '\\') {
                if (chars[i] == 'u') {
                    state = 'u';
                    continue;
                }
                // A backslash followed by anything but 'u' is copied, and the current char then
                // goes through the normal path below. So "\x" stays "\x" and "\\" stays "\\".
                buffer.append('\\');
            } else if (state == 'u') {
                if (chars[i] != 'u') {
                    if (chars.length - i >= 4) {
                        String hex = new String(chars, i, 4);
                        int code = -1;
                        try {
                            code = Integer.parseInt(hex, 16);
                        } catch (NumberFormatException e) {
                        }
                        if (code != -1)
                            buffer.append((char) code);
                        else
                            buffer.append(hex);
                        i += 3;
                        state = ' ';
                        continue;
                    }
                    buffer.append('\\');
                    buffer.append('u');
                    state = ' ';
                    buffer.append(chars[i]);
                    continue;
                }
                buffer.append('\\');
            } else if (chars[i] == '\\') {
                state = '\\';
                continue;
            }
            state = ' ';
            // a lone carriage return becomes a CR LF pair
            if (i < chars.length - 1 && chars[i] == '\r' && chars[i + 1] != '\n') {
                buffer.append('\r');
                buffer.append('\n');
            } else {
                buffer.append(chars[i]);
            }
        }
        if (state == '\\') {
            buffer.append('\\');
        } else if (state == 'u') {
            buffer.append('\\');
            buffer.append('u');
        }
        return buffer.toString();
    }

    /**
     * Reads a string setting from the same desktop settings node as readIntNotesIniVar.
     */
    public static String getNotesIniVariable(String name, String defaultValue) {
        return new ManagedSettingsScope().getNode("com.ibm.notes.desktopsets").get(name, defaultValue);
    }

    /**
     * The target is overwritten. Both streams are closed in finally, including when opening the
     * target fails after the source was opened.
     */
    public static void copyFile(String source, String target) throws IOException {
        FileInputStream in = null;
        FileOutputStream out = null;
        try {
            in = new FileInputStream(source);
            out = new FileOutputStream(target);
            StreamUtil.copyStream(in, out);
        } finally {
            StreamUtil.close(in);
            StreamUtil.close(out);
        }
    }

    public static File toLocalFile(URI uri) throws CoreException {
        IFileStore store = EFS.getStore(uri);
        // A store that is not local returns null for EFS.NONE. The second call passes EFS.CACHE
        // to get a cached local copy instead.
        File localFile = store.toLocalFile(EFS.NONE, null);
        if (localFile == null)
            localFile = store.toLocalFile(EFS.CACHE, null);
        return localFile;
    }

    /**
     * Every ".javalib" occurrence is removed from libName. The Java libraries among script
     * libraries and web service consumers are collected. For the first one whose design name
     * matches, ignoring case, the resource file name without ".javalib" is returned. No match
     * gives null.
     */
    public static String getResourceNameForReferredLib(IDominoDesignerProject domProject, String libName) {
        if (libName.endsWith(".javalib"))
            libName = libName.replace(".javalib", "");
        List<IResource> libResources = new ArrayList<IResource>();
        try {
            IDesignElement[] scriptLibs = domProject.getDesignElements("metamodel.scriptlibraries", null, true, null);
            for (int i = 0; i < scriptLibs.length; i++) {
                if (scriptLibs[i].getResource().getFileExtension().equalsIgnoreCase("javalib"))
                    libResources.add(scriptLibs[i].getResource());
            }
            IDesignElement[] wsConsumers = domProject.getDesignElements("metamodel.webserviceconsumers", null, true, null);
            for (int i = 0; i < wsConsumers.length; i++) {
                if (wsConsumers[i].getResource().getFileExtension().equalsIgnoreCase("javalib"))
                    libResources.add(wsConsumers[i].getResource());
            }
        } catch (DesignerProjectException e) {
            ResourcesLoggerUtil.logExceptionError(clazz, "getResourceNameForReferredLib", e); //$NON-NLS-1$
        }
        for (int i = 0; i < libResources.size(); i++) {
            try {
                if (DominoResourcesPlugin.getDesignElement(libResources.get(i)).getName().equalsIgnoreCase(libName))
                    return libResources.get(i).getName().replace(".javalib", "");
            } catch (CoreException e) {
                ResourcesLoggerUtil.logExceptionError(clazz, "getResourceNameForReferredLib", e); //$NON-NLS-1$
            }
        }
        return null;
    }

    /**
     * Inverse of getResourceNameForReferredLib. It matches the resource file name without
     * ".javalib", ignoring case, and returns that element's design name, or null.
     */
    public static String getDesignerNameForReferredResource(IDominoDesignerProject domProject, String resourceName) {
        List<IResource> libResources = new ArrayList<IResource>();
        try {
            IDesignElement[] scriptLibs = domProject.getDesignElements("metamodel.scriptlibraries", null, true, null);
            for (int i = 0; i < scriptLibs.length; i++) {
                if (scriptLibs[i].getResource().getFileExtension().equalsIgnoreCase("javalib"))
                    libResources.add(scriptLibs[i].getResource());
            }
            IDesignElement[] wsConsumers = domProject.getDesignElements("metamodel.webserviceconsumers", null, true, null);
            for (int i = 0; i < wsConsumers.length; i++) {
                if (wsConsumers[i].getResource().getFileExtension().equalsIgnoreCase("javalib"))
                    libResources.add(wsConsumers[i].getResource());
            }
        } catch (DesignerProjectException e) {
            ResourcesLoggerUtil.logExceptionError(clazz, "getDesignerNameForReferredResource", e); //$NON-NLS-1$
        }
        for (int i = 0; i < libResources.size(); i++) {
            try {
                if (libResources.get(i).getName().replace(".javalib", "").equalsIgnoreCase(resourceName))
                    return DominoResourcesPlugin.getDesignElement(libResources.get(i)).getName();
            } catch (CoreException e) {
                ResourcesLoggerUtil.logExceptionError(clazz, "getDesignerNameForReferredResource", e); //$NON-NLS-1$
            }
        }
        return null;
    }

    /**
     * Walks the cause chain, not e itself, to the first NotesAPIException and shows its message
     * without the first line. Otherwise e's message is shown. It always returns false.
     */
    public static boolean showNsfErrorMessage(Shell shell, Exception e) {
        Throwable cause = e.getCause();
        while (!(cause instanceof NotesAPIException) && cause != null)
            cause = cause.getCause();
        String message = e.getLocalizedMessage();
        if (cause instanceof NotesAPIException)
            message = extractJniErrorMsg((NotesAPIException) cause);
        LWPDMessageDialog.openWarning(shell, ProductUtil.getProductNameWithoutIBM(), message);
        return false;
    }

    // strips the first line of the native error message
    public static String extractJniErrorMsg(NotesAPIException e) {
        // Example: "Title\nDetail\nMore" gives "Detail\nMore". A message without a newline is
        // returned as it is.
        String message = e.getLocalizedMessage();
        int newLine = message.indexOf('\n');
        if (newLine != -1 && newLine < message.length())
            message = message.substring(newLine + 1);
        return message;
    }

    /**
     * Byte-by-byte comparison. A null on either side, even both, counts as changed.
     */
    public static boolean hasContentChanged(byte[] content, byte[] otherContent) {
        if (content == null || otherContent == null)
            return true;
        if (content.length != otherContent.length)
            return true;
        for (int i = 0; i < content.length; i++) {
            if (content[i] != otherContent[i])
                return true;
        }
        return false;
    }

    /**
     * Each side is parsed as UTF-8 only when it starts exactly with "<?xml version=". Documents
     * are normalised and compared with isEqualNode, so attribute order does not matter but
     * whitespace text nodes do. Empty, non-XML or unparsable content on either side counts as
     * changed.
     */
    public static boolean hasXMLContentChanged(byte[] content, byte[] otherContent) {
        if (otherContent == null || content == null)
            return true;
        Document otherDocument = null;
        Document document = null;
        try {
            if (otherContent.length > 0) {
                String xml = new String(otherContent, "UTF-8");
                if (xml.startsWith("<?xml version="))
                    otherDocument = DOMUtil.createDocument(xml);
            }
            if (content.length > 0) {
                String xml = new String(content, "UTF-8");
                if (xml.startsWith("<?xml version="))
                    document = DOMUtil.createDocument(xml);
            }
        } catch (Exception e) {
            return true;
        }
        if (otherDocument != null && document != null) {
            otherDocument.normalize();
            document.normalize();
            return !otherDocument.isEqualNode(document);
        }
        return true;
    }

    /**
     * Does nothing for a null or missing project, or when the builder is already in the build
     * spec. The changed description must be written back with setDescription to take effect.
     */
    public static void addBuilderToProject(IProject project, String builderName) throws CoreException {
        if (project == null || !project.exists())
            return;
        IProjectDescription description = project.getDescription();
        ICommand[] buildSpec = description.getBuildSpec();
        boolean found = false;
        for (int i = 0; i < buildSpec.length; i++) {
            if (builderName.equals(buildSpec[i].getBuilderName())) {
                found = true;
                break;
            }
        }
        if (!found) {
            ICommand command = description.newCommand();
            command.setBuilderName(builderName);
            ICommand[] newSpec = new ICommand[buildSpec.length + 1];
            // the new builder runs first
            System.arraycopy(buildSpec, 0, newSpec, 1, buildSpec.length);
            newSpec[0] = command;
            description.setBuildSpec(newSpec);
            project.setDescription(description, new NullProgressMonitor());
        }
    }

    /**
     * Sends an isFullAdminMode request on the calling thread. The result is true only when the
     * response's isFullAdminMode attribute is exactly "Y". Notes not initialised, IPC errors and
     * unreadable responses give false.
     */
    public static boolean isCoreSideInFullAdminMode() {
        if (DominoResourcesPlugin.getDefault().isNotesInited()) {
            try {
                AbstractIPCHandler handler = new AbstractIPCHandler() {
                    @Override
                    protected String createXmlRequest() {
                        XMLText dxlMessage = new XMLText("request");
                        dxlMessage.addChild("designElementList").addAttr("actionState", "isFullAdminMode");
                        return dxlMessage.toString();
                    }

                    @Override
                    protected Object processXmlResponse(IPCResponse resp) throws IPCException {
                        try {
                            XMLText dxlResponse = new XMLTextBuilder(resp.getResponse(), null, false).getXMLText();
                            if (dxlResponse == null)
                                return null;
                            return StringUtil.equals((String) dxlResponse.getAttrMap().get("isFullAdminMode"), "Y")
                                    ? Boolean.TRUE : Boolean.FALSE;
                        } catch (Exception e) {
                            e.printStackTrace();
                            return null;
                        }
                    }
                };
                Object result = handler.performIPCSendOperationInSameThread();
                if (!(result instanceof Boolean))
                    return false;
                return (Boolean) result;
            } catch (IPCException e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }

    /**
     * Opens the local file with the given editor ID and replaces the input's name with
     * editorTitle, which the tab shows. Workbench page calls need the UI thread. On
     * PartInitException an error dialog is shown and null is returned.
     */
    public static IEditorPart openEditor(File file, String editorId, final String editorTitle) {
        IFileStore store = EFS.getLocalFileSystem().getStore(new Path(file.getAbsolutePath()));
        try {
            return EclipseUtils.getWorkbenchPage().openEditor(new FileStoreEditorInput(store) {
                @Override
                public String getName() {
                    return editorTitle;
                }
            }, editorId);
        } catch (PartInitException e) {
            LWPDMessageDialog.openError(EclipseUtils.findShell(), e);
            return null;
        }
    }

    public static boolean closeNotesEditors(IProject project) {
        return closeNotesEditors(project, true);
    }

    /**
     * Only open, accessible projects are checked. A project that is not a designer project, or a
     * lookup error, counts as success (true).
     */
    public static boolean closeNotesEditors(IProject project, boolean activate) {
        if (project.isOpen() && project.isAccessible()) {
            try {
                IDominoDesignerProject domProject = DominoResourcesPlugin.getDominoDesignerProject(project);
                if (domProject == null)
                    return true;
                return closeNotesEditors(domProject.getNotesURL(), activate);
            } catch (NsfException e) {
                e.printStackTrace();
                return true;
            }
        }
        return true;
    }

    public static boolean closeNotesEditors(String notesUrl) {
        return closeNotesEditors(notesUrl, true);
    }

    /**
     * Closes Notes editors whose URL starts with notesUrl, saving dirty contents on close. Only
     * editors already created are checked (getEditor(false)). After the first close that returns
     * false, the && short-circuit leaves the remaining matches open. Without a window or page the
     * result is true.
     */
    public static boolean closeNotesEditors(String notesUrl, boolean activate) {
        boolean result = true;
        if (notesUrl != null) {
            IWorkbench workbench = PlatformUI.getWorkbench();
            if (workbench != null) {
                IWorkbenchWindow window = workbench.getActiveWorkbenchWindow();
                if (window != null) {
                    IWorkbenchPage page = window.getActivePage();
                    if (page != null) {
                        IEditorReference[] editorReferences = page.getEditorReferences();
                        if (editorReferences != null && editorReferences.length > 0) {
                            for (int i = 0; i < editorReferences.length; i++) {
                                IEditorPart editor = editorReferences[i].getEditor(false);
                                if (editor instanceof NotesEditorPart) {
                                    String urlWithPath = ((NotesEditorPart) editor).getContext().getUrlWithPath();
                                    if (StringUtil.isNotEmpty(urlWithPath) && urlWithPath.startsWith(notesUrl)) {
                                        if (activate)
                                            EclipseUtils.getWorkbenchPage().activate(editor);
                                        result = result && EclipseUtils.getWorkbenchPage().closeEditor(editor, true);
                                    }
                                }
                            }
                            return result;
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Resources from open editor inputs are compared to the project with ==.
     */
    public static boolean hasOpenEditors(IProject project) {
        IEditorInput[] inputs = EclipseUtils.getFilesOpenInEditors();
        if (inputs != null) {
            for (int i = 0; i < inputs.length; i++) {
                IResource resource = inputs[i].getAdapter(IResource.class);
                if (resource != null && project == resource.getProject())
                    return true;
            }
            return false;
        }
        return false;
    }

    public static boolean closeOpenEditors(IProject project) {
        return closeOpenEditors(project, true);
    }

    /**
     * Closes the project's Notes editors first and stops if any stays open. It then closes,
     * without saving, file editors whose resource or adapted designer project belongs to the
     * project. After the first failure, the && short-circuit leaves later editors open. Without an
     * active window or page it returns true.
     */
    public static boolean closeOpenEditors(IProject project, boolean activate) {
        if (PlatformUI.getWorkbench().getActiveWorkbenchWindow() != null
                && PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage() != null) {
            boolean result = closeNotesEditors(project, activate);
            if (!result)
                return result;
            IEditorInput[] inputs = EclipseUtils.getFilesOpenInEditors();
            if (inputs != null && inputs.length > 0) {
                IResource[] resources = new IResource[inputs.length];
                for (int i = 0; i < resources.length; i++) {
                    IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
                    IEditorPart part = null;
                    resources[i] = inputs[i].getAdapter(IResource.class);
                    if (resources[i] != null) {
                        if (project.equals(resources[i].getProject()))
                            part = window.getActivePage().findEditor(inputs[i]);
                    } else {
                        ICommonDesignerProject designerProject = inputs[i]
                                .getAdapter(ICommonDesignerProject.class);
                        if (designerProject != null && project.equals(designerProject.getProject()))
                            part = window.getActivePage().findEditor(inputs[i]);
                    }
                    if (part != null) {
                        if (activate)
                            window.getActivePage().activate(part);
                        result = result && window.getActivePage().closeEditor(part, false);
                    }
                }
                return result;
            }
            return result;
        }
        return true;
    }

	/**
	 * While true, isOkToChangeCoreSelection answers false without looking at the UI.
	 */
	static boolean dontChangeNemSelection = false;
	public static void setDontChangeNemSelection(boolean dontChangeNemSelection) {
	    NsfUtil.dontChangeNemSelection = dontChangeNemSelection;
	}
    // Checks whether the active part allows the core selection to follow this selection
    public static boolean isOkToChangeCoreSelection(final boolean affectedByPropertyPanel){
        if (dontChangeNemSelection)
            return false;
        final boolean ok[] = new boolean[1];
        Runnable r = new Runnable() {
            public void run() {
                IWorkbenchPart activePart = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActivePart();
                if (activePart!=null && activePart.getSite()!=null && activePart.getSite().getId()!=null &&
                        (activePart.getSite().getId().equals("com.ibm.designer.domino.navigator")
                            || activePart.getSite().getId().equals("com.ibm.designer.domino.ui.editors.designEditor") // Designer
                            || (affectedByPropertyPanel && activePart.getSite().getId().equals("com.ibm.domino.designer.DBPropEditor")) // Database Properties: Information
                            || (affectedByPropertyPanel && activePart.getSite().getId().equals("com.ibm.domino.designer.DBIconEditor")) // Database Properties: Icon
                            || (affectedByPropertyPanel && activePart.getSite().getId().equals("org.eclipse.ui.views.PropertySheet")) // property sheet like Form Properties
                        ))
                    ok[0]=true;
                else ok[0]=false;
            }
        };

        if (Display.getCurrent(   )== null)
            Display.getDefault().syncExec(r);
        else r.run();
        return ok[0];
    }

    /**
     * Contributed metamodels answer through their extension descriptor, and false when there is no
     * descriptor. The listed built-in metamodels give false. Every other ID gives true.
     */
    public static boolean isDesignElementMultiLingualCapable(String eltId){
        if (MetaModelRegistry.getInstance().isMMContributed(eltId)) {
            IMetaModelDescriptor eltMMD = MetaModelRegistry.getInstance().lookupModel(eltId);
            if (eltMMD != null) {
                IDesignElementExtensionDesc eltEXTC = eltMMD.getDesignExtensionClass();
                if (eltEXTC != null) {
                    return eltEXTC.supportsMultilingual();
                }
                // defaults to false
                return false;
            }
           //defaults to false
           return false;
        }

        // non-supported metamodels
        if (StringUtil.equals("metamodel.columns", eltId) ||
            StringUtil.equals("metamodel.xpages", eltId) ||
            StringUtil.equals("metamodel.customcontrols", eltId) ||
            StringUtil.equals("metamodel.javafile", eltId) ||
            StringUtil.equals("metamodel.javajar", eltId) ||
            StringUtil.equals("metamodel.wiringproperties", eltId) ||
            StringUtil.equals("metamodel.compositeapplications", eltId) ||
            StringUtil.equals("metamodel.themes", eltId)
           ) {
            return false;
        }

        // defaults to true
        return true;
    }

    /**
     * This handler will display a message to the user on the status bar of the Designer Perspective
     * @param ipcException - this is the IPCException that contains the info of the actual error
     */
    static public final String ERR_XPM_NO_TO_FAILOVER_DIALOG = "2899";
    /**
     * Native error codes are compared as strings. For either of these two codes, handleNotesError
     * cancels the job running on the calling thread.
     */
    static public final String ERR_SERVER_NOT_FOUND = "2051";
    public static void handleNotesError(IPCException ipcException) {
        handleNotesError(ipcException.getNativeErrCode(),ipcException.getLocalizedMessage());
    }

    /**
     * Newlines are replaced by ", " so the text fits the single-line status bar: "A\nB" becomes
     * "A, B".
     */
    public static void handleNotesError(NotesAPIException notesApiException) {
       handleNotesError(String.valueOf(notesApiException.getNativeErrorCode()),notesApiException.getLocalizedMessage().replaceAll("\n", ", " ));
    }

    /**
     * An empty error code does nothing, even when a message is given. The message is posted
     * asynchronously on the current display, or the default one when called off the UI thread, so
     * workers can call this. The cast to the internal WorkbenchWindow reaches the status line
     * manager.
     */
    private static void handleNotesError(final String nativeErrCode, final String statusMessage) {
        if (StringUtil.isNotEmpty(nativeErrCode)) {
            if ((StringUtil.equals(nativeErrCode, ERR_XPM_NO_TO_FAILOVER_DIALOG))
                    || (StringUtil.equals(nativeErrCode, ERR_SERVER_NOT_FOUND))){
                Job currentJob = Job.getJobManager().currentJob();
                if (currentJob!=null)
                    currentJob.cancel();
            }
            if (StringUtil.isNotEmpty(statusMessage)) {
                Display currentDisplay = null;
                final Display ipcProcessingDisplay = (currentDisplay = Display.getCurrent()) == null ? Display.getDefault() : currentDisplay;
                ipcProcessingDisplay.asyncExec(
                        new Runnable() {
                            public void run() {
                                if (PlatformUI.getWorkbench() != null && PlatformUI.getWorkbench().getActiveWorkbenchWindow() != null) {
                                    WorkbenchWindow workBenchWindow = (WorkbenchWindow) PlatformUI.getWorkbench().getActiveWorkbenchWindow();
                                    StatusLineManager statusBar = workBenchWindow.getStatusLineManager();
                                    if (statusBar!=null) {
                                        statusBar.setMessage(statusMessage);
                                        statusBar.getControl().redraw();
                                        statusBar.getControl().update();
                                    }
                                }
                            }
                        });
            }
        }
    }

    /**
     * Determines if an "implicit" lock is to be set.
     * @param element the design element to check
     * @return true if design locking is allowed and the element is not locked by the current user
     */
    public static boolean needsImplicitLock(NotesDesignElement element){
        // Application properties never need an implicit lock, and a child action is checked
        // through its parent. It returns true when the project allows design locking and the
        // current user does not hold the lock.
        Boolean isLockRequired = false;
        if (StringUtil.equals(element.getMetaModelID(), "metamodel.applicationproperties")) {
            return false;
        } else {
            if ((element instanceof NotesChildAction)){
                element = ((NotesChildAction) element).getNotesParentAction();
            }
            IDominoDesignerProject designerProject = element.getDesignerProject();
            // now lets determine if we need an implicit lock ...
            if ((element!=null)&&(designerProject.isDesignLockingAllowed())
                  &&(!element.isLockedbyMe()))
                isLockRequired=true;
            return isLockRequired;
        }
    }
    /**
     * An element already locked by the current user returns true, and noteId 0 returns false.
     * Otherwise dbNoteLock runs inside a BaseNotesMethod through the project's Notes monitor, and
     * the one-element array carries its result out. A non-zero result means the lock was taken. A
     * missing database gives false, and API errors are rethrown as NsfException.
     */
    public static boolean performLockOperation(final NotesDesignElement element) throws NsfException {
        Boolean returnBool = false;
        if (DominoResourcesPlugin.getDefault().isNotesInited()) {
            Boolean amILocking = element.isLockedbyMe();
            if (amILocking)
                return true;
            final int noteID = element.getNoteId();
            if (noteID==0)
                return false;
            //Requesting a lock
            final int[] result = new int[1];
            BaseNotesMethod method = new BaseNotesMethod(element.getDesignerProject().getProjectEfsPath(), false) {
                @Override
                public void execute() throws Exception {
                        NotesDatabase runningDatabase = null;
                        try {
                            runningDatabase = requestNotesDatabase();
                            result[0]=runningDatabase.dbNoteLock(noteID, 20);
                        } finally {
                            releaseNotesDatabase();
                        }
                }
            };
            try {
                element.getDesignerProject().getNotesMonitor().callNotesMethod(method);
                if (result[0]==0)
                    return false;
                else
                    return true;
            } catch (NotesDbNotFoundException nne){
                return false;
            } catch (NotesAPIException nae) {
                throw new NsfException("", nae);
            } catch (Exception e){
                e.printStackTrace();
                return false;
            }
        }
        return returnBool;
    }

    /**
     * Releases the lock through the project's Notes monitor without checking the note ID. Every
     * exception is dropped, so a failed unlock is not reported.
     */
    public static void performUnLockOperation(final NotesDesignElement element){
        if (DominoResourcesPlugin.getDefault().isNotesInited()) {
            final int noteID = element.getNoteId();
            //Releasing the lock
            BaseNotesMethod method = new BaseNotesMethod(element.getDesignerProject().getProjectEfsPath(), false) {
                @Override
                public void execute() throws Exception {
                        NotesDatabase runningDatabase = null;
                        try {
                            runningDatabase = requestNotesDatabase();
                            runningDatabase.dbNoteUnlock(noteID, 0);
                        } finally {
                            releaseNotesDatabase();
                        }
                }
            };
            try {
                element.getDesignerProject().getNotesMonitor().callNotesMethod(method);
            } catch (NotesDbNotFoundException nne){
            } catch (Exception e){
            }
        }
    }
}
