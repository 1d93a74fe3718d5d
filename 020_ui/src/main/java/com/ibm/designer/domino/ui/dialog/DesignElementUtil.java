/*
 * Validates names typed for new or renamed design elements, and opens, finds and closes their
 * editors in the Eclipse workbench, taking and releasing design locks over Domino IPC. Validation
 * enters at validateElement or validateElementWithElement. It checks the byte length for each
 * meta-model ID, then takes one of two paths. The file-based path applies workspace file rules,
 * Java class-name rules for XPages and custom controls, and same-name checks in a folder. The
 * classic path checks for duplicate names among the project's design elements, and the three
 * static ID lists decide which path and which duplicate test apply. Opening goes through
 * openDesignElement, which warns about locks held by others, picks an editor ID and calls
 * openEditorWithImplicitLock; a lock taken there is released by a part listener when that editor
 * closes.
 */
package com.ibm.designer.domino.ui.dialog;

import com.ibm.commons.icu.SortOrder;
import com.ibm.commons.swt.dialog.LWPDMessageDialog;
import com.ibm.commons.swt.util.ComputedValueUtils;
import com.ibm.commons.swt.util.EclipseUtils;
import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.ide.resources.DominoResourcesPlugin;
import com.ibm.designer.domino.ide.resources.NsfException;
import com.ibm.designer.domino.ide.resources.extensions.DesignerDesignElement;
import com.ibm.designer.domino.ide.resources.ipc.DesignElementIPC;
import com.ibm.designer.domino.ide.resources.jni.NotesDesignElement;
import com.ibm.designer.domino.ide.resources.jni.NotesFolder;
import com.ibm.designer.domino.ide.resources.metamodel.DesignTimeModelController;
import com.ibm.designer.domino.ide.resources.metamodel.MetaModelDescriptor;
import com.ibm.designer.domino.ide.resources.metamodel.MetaModelRegistry;
import com.ibm.designer.domino.ide.resources.project.DominoDesignerProject;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.ide.resources.util.DesignElementLookup;
import com.ibm.designer.domino.ide.resources.util.DesignerStringUtil;
import com.ibm.designer.domino.ide.resources.util.NsfUtil;
import com.ibm.designer.domino.ide.resources.util.ResourcesLoggerUtil;
import com.ibm.designer.domino.ipc.AbstractIPCHandler;
import com.ibm.designer.domino.ipc.IPCResponse;
import com.ibm.designer.domino.ipc.exception.IPCException;
import com.ibm.designer.domino.product.ProductUtil;
import com.ibm.designer.domino.ui.commons.DesignElementCreationUtil;
import com.ibm.designer.domino.ui.commons.ResourceHandler;
import com.ibm.designer.domino.ui.commons.extensions.DesignerFileEditorInput;
import com.ibm.designer.prj.resources.commons.CommonProjectSynchronizer;
import com.ibm.designer.prj.resources.commons.DesignerProjectException;
import com.ibm.designer.prj.resources.commons.ICommonDesignerProject;
import com.ibm.designer.prj.resources.commons.IDesignElement;
import com.ibm.designer.prj.resources.commons.IDesignElementFilter;
import com.ibm.designer.prj.resources.commons.IMetaModelCategory;
import com.ibm.workplace.notes.ipc.xml.util.XMLElement;
import com.ibm.workplace.notes.ipc.xml.util.XMLText;
import com.ibm.workplace.notes.ipc.xml.util.XMLTextBuilder;
import com.ibm.workplace.noteswc.editors.NotesEditorPart;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import javax.xml.parsers.ParserConfigurationException;

import org.eclipse.core.internal.resources.Resource;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.content.IContentType;
import org.eclipse.jdt.core.JavaConventions;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorDescriptor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IEditorRegistry;
import org.eclipse.ui.IPartListener2;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPartReference;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.xml.sax.SAXException;

/**
 * Every member is static and the class keeps no instance state; the three ID lists below are the
 * only shared state, and the shown methods only read them.
 */
public class DesignElementUtil {

    protected static final int MAX_CHARACTERS = 127;

    /**
     * Meta-model IDs whose elements are workspace files: their names go through
     * validateFileElement instead of validateClassicElement, and needsReparentedEditor returns
     * false for them.
     */
    private static ArrayList<String> fileBasedIds = new ArrayList<String>(Arrays.asList(
             /* Files */                          "metamodel.files", //$NON-NLS-1$
            /* XPages */                          "metamodel.xpages", //$NON-NLS-1$
            /* Custom Controls */                 "metamodel.customcontrols", //$NON-NLS-1$
            /* Composite Applications */          "metamodel.compositeapplications", //$NON-NLS-1$
            /* Wiring Properties */               "metamodel.wiringproperties", //$NON-NLS-1$
            /* Stylesheets */                     "metamodel.stylesheets", //$NON-NLS-1$
            /* Themes */                          "metamodel.themes", //$NON-NLS-1$
            /* IWidgets */                        "metamodel.iwidgets", //$NON-NLS-1$
            /* Java jar files */                  "metamodel.javajar")); //$NON-NLS-1$

    /**
     * File-based IDs for which validateFileElement refuses a name when a file with that name
     * already exists in the target folder; files, stylesheets, composite applications and wiring
     * properties are not listed, so they skip the isDuplicateFile test.
     */
    private static ArrayList<String> fileBasedIdsWithOutDuplicateNames = new ArrayList<String>(Arrays.asList(
             /* XPages */                              "metamodel.xpages", //$NON-NLS-1$
            /* Custom Controls */                     "metamodel.customcontrols", //$NON-NLS-1$
            /* Themes */                              "metamodel.themes", //$NON-NLS-1$
            /* IWidgets */                            "metamodel.iwidgets", //$NON-NLS-1$
            /* Java jar files */                      "metamodel.javajar")); //$NON-NLS-1$

    /**
     * Classic IDs whose names must be unique within the project, compared without regard to case
     * by validateClassicElement against the elements that getDEsForDuplicateTest returns.
     */
    private static ArrayList<String> noDuplicateNamesIds = new ArrayList<String>(Arrays.asList(
            /* Agents */                              "metamodel.agents", //$NON-NLS-1$
            /* Web services */                        "metamodel.webserviceproviders", //$NON-NLS-1$
            /* Columns */                             "metamodel.columns", //$NON-NLS-1$
            /* Fields */                              "metamodel.fields", //$NON-NLS-1$
            /* Views */                               "metamodel.views", //$NON-NLS-1$
            /* Folders */                             "metamodel.folders", //$NON-NLS-1$
            /* ScriptLibraries */                     "metamodel.scriptlibraries", //$NON-NLS-1$
            /* Web service consumers */               "metamodel.webserviceconsumers")); //$NON-NLS-1$

    /**
     * Validate the name of the new design element
     * <P>
     *
     * @param fullName
     * @param metaModelId
     * @param path
     * @param fileName
     * @param locationEditMode
     * @param project
     * @param previousDE
     *
     * @return message If there is a error, this method will return the error message, otherwise,
     *         return null.
     *
     */
    public static String validateElement(String fullName, String metaModelId, IPath path,
            String fileName, boolean locationEditMode, IDominoDesignerProject project,
            IDesignElement previousDE) {

        // Length is checked first, so an over-long name gets this message even when it would also
        // break other rules; the byte limits per ID live in isValidLength.
        if (!isValidLength(fullName, fileName, metaModelId)) {
            return ResourceHandler.getString("DesignElementUtil.Elementnameistoolarge"); //$NON-NLS-1$
        }
        else if (fileBasedIds.contains(metaModelId)) {
            // File-based elements go to validateFileElement with the full name exactly as typed.
            return validateFileElement(fullName, metaModelId, path, fileName, locationEditMode, previousDE);
        }
        else {
            return validateClassicElement(fullName, metaModelId, path, fileName,
                    locationEditMode, project, previousDE);
        }
    }

    /**
     * Like validateElement, except the name and the container name are first joined by
     * getFullName. File-based IDs ignore the join: both the length check and validateFileElement
     * use the bare name, so only classic elements see the joined form. For example, name Col1 with
     * container View1 is checked as Col1|View1 for a classic ID, but as Col1 for a file-based one.
     */
    public static String validateElementWithElement(String name, String containerContainerName, String metaModelId, IPath path,
            String fileName, boolean locationEditMode, IDominoDesignerProject project,
            IDesignElement previousDE) {

        String fullName = getFullName(name, containerContainerName);
        if (!fileBasedIds.contains(metaModelId)) {
            if (!isValidLength(fullName, fileName, metaModelId)) {
                return ResourceHandler.getString("DesignElementUtil.Elementnameistoolarge"); //$NON-NLS-1$
            } else {
                return validateClassicElement(fullName, metaModelId, path, fileName,
                        locationEditMode, project, previousDE);
            }
        } else {
            if (!isValidLength(name, fileName, metaModelId)) {
                return ResourceHandler.getString("DesignElementUtil.Elementnameistoolarge"); //$NON-NLS-1$
            } else {
                return validateFileElement(name, metaModelId, path, fileName, locationEditMode, previousDE);
            }
        }
    }

    /**
     * A backslash or vertical bar anywhere marks the name as carrying aliases; Orders|ord takes
     * the alias branches of isValidLength, while Orders takes the plain ones.
     */
    private static boolean usesCascadeAlias(String name) {
        if (name.contains("\\") || name.contains("|")) {
             return true;
        } else {
             return false;
        }
    }

    /**
     * Each segment between separators is trimmed and measured in UTF-8 bytes against max_numBytes,
     * then the whole untrimmed name against max_totalBytes. Example with 64 and 129: Main Form|mf
     * has segments of 9 and 2 bytes and 12 bytes in all, so it passes; a single 65-character ASCII
     * segment fails even though the total is under 129.
     */
    private static boolean isValidCascadeAliasName(String name, int max_numBytes,
            int max_totalBytes) {
        // The regex matches one backslash or one vertical bar, so A\B|C splits into the three
        // segments A, B and C.
        String[] segs = name.split("\\\\|\\|");
        for (int i = 0; i < segs.length; i++) {
            if(getElementSizeInBytes(segs[i].trim()) > max_numBytes)
                return false;
        }
        if(getElementSizeInBytes(name) > max_totalBytes) {
            return false;
        }
        return true;
    }

    /**
     * Composite applications and wiring properties are measured by fileName rather than the
     * display name, and only in isValidLength's plain, non-alias branches.
     */
    private static boolean useFileNameForLen(String metaModelId) {
        if (metaModelId.equals("metamodel.compositeapplications") || metaModelId.equals("metamodel.wiringproperties")) //$NON-NLS-1$ //$NON-NLS-2$
            return true;
        return false;
    }

    /**
     * Counts UTF-8 bytes rather than characters, so an accented letter counts as two. If UTF-8
     * encoding throws, the platform's default charset is used instead.
     */
    private static int getElementSizeInBytes(String name) {
        try {
            return name.getBytes("UTF-8").length;
        } catch(Exception e) {
        }
        return name.getBytes().length;
    }

    /**
     * Chooses limits by meta-model ID. Names containing a backslash or bar are checked segment by
     * segment through isValidCascadeAliasName; other names are checked by the byte count len.
     * Alias names are always measured on fullName, even for IDs where useFileNameForLen picks
     * fileName for len.
     */
    public static boolean isValidLength(String fullName, String fileName, String metaModelId) {
        int len = 0;
        if (useFileNameForLen(metaModelId))
            len = getElementSizeInBytes(fileName);
        else
            len = getElementSizeInBytes(fullName);

        // Limits are given here as per-segment/total bytes for alias names, then the plain limit.
        // Framesets, pages, forms, subforms, script libraries, web service providers and
        // navigators use 64/129 and 64. Views, folders, columns and any unlisted ID use 64/128 and
        // 64. Agents use 125/125 and 125, fields 32/129 and 32, shared actions 64/64 and 64, data
        // connections 256/129 and 256. Outlines, files, themes, stylesheets, wiring properties and
        // composite applications use 129/129 and 129.
        if (StringUtil.equals(metaModelId, "metamodel.framesets")) { //$NON-NLS-1$
            if (usesCascadeAlias(fullName)) {
                if (!isValidCascadeAliasName(fullName, 64, 129)){
                    return false;
                }
            }
            else {
                if(len > 64)
                    return false;
            }
        }
        else if (StringUtil.equals(metaModelId, "metamodel.pages")) { //$NON-NLS-1$
            if (usesCascadeAlias(fullName)) {
                if (!isValidCascadeAliasName(fullName, 64, 129)){
                    return false;
                }
            }
            else {
                if(len > 64)
                    return false;
            }
        }
        else if (StringUtil.equals(metaModelId, "metamodel.forms")) { //$NON-NLS-1$
            if (usesCascadeAlias(fullName)) {
                if (!isValidCascadeAliasName(fullName, 64, 129)){
                    return false;
                }
            }
            else {
                // A 70-byte form name without separators fails here, while Orders|ord passes both
                // the 64-byte segment test and the 129-byte total.
                if(len > 64)
                    return false;
            }
        }
        else if (StringUtil.equals(metaModelId, "metamodel.views")) { //$NON-NLS-1$
            if (usesCascadeAlias(fullName)) {
                if (!isValidCascadeAliasName(fullName, 64, 128)){
                    return false;
                }
            }
            else {
                if(len > 64)
                    return false;
            }
        }
        else if (StringUtil.equals(metaModelId, "metamodel.folders")) { //$NON-NLS-1$
            if (usesCascadeAlias(fullName)) {
                if (!isValidCascadeAliasName(fullName, 64, 128)){
                    return false;
                }
            }
            else {
                if(len > 64)
                    return false;
            }
        }
        else if (StringUtil.equals(metaModelId, "metamodel.agents")) { //$NON-NLS-1$
            if (usesCascadeAlias(fullName)) {
                // Agents allow 125 bytes for each segment and for the whole name alike, so adding
                // an alias never lets an agent name grow beyond the plain limit.
                if (!isValidCascadeAliasName(fullName, 125, 125)){
                    return false;
                }
            }
            else {
                if(len > 125)
                    return false;
            }
        }
        else if (StringUtil.equals(metaModelId, "metamodel.webserviceproviders")) { //$NON-NLS-1$
            if (usesCascadeAlias(fullName)) {
                if (!isValidCascadeAliasName(fullName, 64, 129)){
                    return false;
                }
            }
            else {
                if(len > 64)
                    return false;
            }
        }
        else if (StringUtil.equals(metaModelId, "metamodel.outlines")) { //$NON-NLS-1$
            if (usesCascadeAlias(fullName)) {
                if (!isValidCascadeAliasName(fullName, 129, 129)){
                    return false;
                }
            }
            else {
                if(len > 129)
                    return false;
            }
        }
        else if (StringUtil.equals(metaModelId, "metamodel.subforms")) { //$NON-NLS-1$
            if (usesCascadeAlias(fullName)) {
                if (!isValidCascadeAliasName(fullName, 64, 129)){
                    return false;
                }
            }
            else {
                if(len > 64)
                    return false;
            }
        }
        else if (StringUtil.equals(metaModelId, "metamodel.fields")) { //$NON-NLS-1$
            if (usesCascadeAlias(fullName)) {
                // Fields are the tightest case: 32 bytes for a plain name or any single segment,
                // but up to 129 bytes once aliases are joined.
                if (!isValidCascadeAliasName(fullName, 32, 129)){
                    return false;
                }
            }
            else {
                if(len > 32)
                    return false;
            }
        }
        else if (StringUtil.equals(metaModelId, "metamodel.columns")) { //$NON-NLS-1$
            if (usesCascadeAlias(fullName)) {
                if (!isValidCascadeAliasName(fullName, 64, 128)){
                    return false;
                }
            }
            else {
                if(len > 64)
                    return false;
            }
        }
        else if (StringUtil.equals(metaModelId, "metamodel.sharedactions")) { //$NON-NLS-1$
            if (usesCascadeAlias(fullName)) {
                // Shared actions cap the whole alias name at 64 bytes, the same as one segment, so
                // the aliases together must fit in what a plain name allows.
                if (!isValidCascadeAliasName(fullName, 64, 64)){
                    return false;
                }
            }
            else {
                if(len > 64)
                    return false;
            }
        }
        else if (StringUtil.equals(metaModelId, "metamodel.scriptlibraries")) { //$NON-NLS-1$
            if (usesCascadeAlias(fullName)) {
                if (!isValidCascadeAliasName(fullName, 64, 129)){
                    return false;
                }
            }
            else {
                if(len > 64)
                    return false;
            }
        }
        else if (StringUtil.equals(metaModelId, "metamodel.dataconnections")) { //$NON-NLS-1$
            if (usesCascadeAlias(fullName)) {
                // Data connections allow 256-byte segments but 129 bytes in total, so an alias
                // name is bound by the total while a plain name may reach 256 bytes.
                if (!isValidCascadeAliasName(fullName, 256, 129)){
                    return false;
                }
            }
            else {
                if(len > 256)
                    return false;
            }
        }
        else if (StringUtil.equals(metaModelId, "metamodel.wiringproperties") || StringUtil.equals(metaModelId, "metamodel.files") || //$NON-NLS-1$ //$NON-NLS-2$
                 StringUtil.equals(metaModelId, "metamodel.themes") || StringUtil.equals(metaModelId, "metamodel.stylesheets")) { //$NON-NLS-1$ //$NON-NLS-2$
            if (usesCascadeAlias(fullName)) {
                if (!isValidCascadeAliasName(fullName, 129, 129)){
                    return false;
                }
            }
            else {
            // For wiring properties len is the byte count of fileName; for files, themes and
            // stylesheets it is the count of fullName.
            if(len > 129)
                return false;
            }
        }
        else if (StringUtil.equals(metaModelId, "metamodel.compositeapplications")) { //$NON-NLS-1$
            if (usesCascadeAlias(fullName)) {
                if (!isValidCascadeAliasName(fullName, 129, 129)){
                    return false;
                }
            }
            else {
            // len is the byte count of fileName here, because useFileNameForLen is true for
            // composite applications.
            if(len > 129)
                return false;
            }
        }
        else if (StringUtil.equals(metaModelId, "metamodel.navigators")) { //$NON-NLS-1$
            if (usesCascadeAlias(fullName)) {
                if (!isValidCascadeAliasName(fullName, 64, 129)){
                    return false;
                }
            }
            else {
                if(len > 64)
                    return false;
            }
        }
        else {
            if (usesCascadeAlias(fullName)) {
                // Any ID not named above, for example XPages or custom controls, falls back to 64
                // bytes for a plain name and 64/128 for aliases.
                if (!isValidCascadeAliasName(fullName, 64 , 128)){
                    return false;
                }
            }
            else {
                if(len > 64)
                    return false;
            }
        }
        return true;
    }

    /**
     * Joins the two parts as name|container, using the same bar that usesCascadeAlias treats as an
     * alias separator, so a joined classic name is always length-checked segment by segment. If
     * either part is empty the name comes back unchanged: Col1 with an empty container gives Col1,
     * and an empty name stays empty so the empty-name message still fires. containerContainerName
     * must not be null.
     */
    private static String getFullName(String fullName, String containerContainerName) {
        if (containerContainerName.equals(""))
            return fullName;
        if (fullName.equals(""))
            return fullName;
        return fullName+"|"+containerContainerName;
    }

    /**
     * Indicates whether the design element requires an editor that is
     * re-parented after the design element is created.
     *
     * @param metaModelId
     * @return true if new editors of this type require post-creation re-
     *         parenting
     */
    public static boolean needsReparentedEditor(String metaModelId) {
        // File-based elements open in ordinary workbench editors; every other ID, including
        // unknown ones, reports true.
        if (fileBasedIds.contains(metaModelId)) return false;
        return true;
    }

    /**
     * Appends the extension of the element's current file when its model supports file extensions
     * and the new name lacks it. For example, newName home with a file named index.xsp gives
     * home.xsp, while home.xsp comes back unchanged. An element without a file, or whose file has
     * no extension, keeps newName as typed.
     */
    public static String formatNewName(String newName, IDesignElement de) {
        String returnString = newName;
        // lookupModel is expected to find a descriptor for the element's ID, and the cast requires
        // its controller to be a DesignTimeModelController.
        DesignTimeModelController dtmc = (DesignTimeModelController) MetaModelRegistry.getInstance().lookupModel(de.getMetaModelID()).getDesignTimeModelController();
        if (dtmc.supportsFileExtension() && de.getFile() != null){
            String ext = de.getFile().getFileExtension();
            if(ext != null) {
                if (!newName.endsWith("."+ext)) {
                    returnString = (newName + "." + ext);
                }
            }
        }

        return returnString;
    }


    /**
     * Runs commonValidateFileElement first. When that passes, it checks for a same-named file (for
     * IDs in fileBasedIdsWithOutDuplicateNames) and the Windows device names. For XPages and
     * custom controls it also applies the Java and URL naming rules and checks for a clash with
     * the other kind. When the common check fails, XPages and custom controls swap its message for
     * the generic start-with-a-letter text, while other IDs return it as is. The first failing
     * rule wins, and null means the name is valid.
     */
    public static String validateFileElement(String name, String metaModelId, IPath path,
            String fileName, boolean locationEditMode, IDesignElement previousDE) {

        //Note: The IDesignElement can be null

        String invalidJavaFileNameMsg = ResourceHandler.getString("DesignElementUtil.Anamemuststartwithaletterorunders"); //$NON-NLS-1$
        String invalidJavaClassNameMsg = ResourceHandler.getString("DesignElementUtil.AnamemustconformtoJavaclassnaming"); //$NON-NLS-1$

        String msg = commonValidateFileElement(name, path, fileName, locationEditMode, metaModelId);

        if (msg == null) {

        	
        	// isDuplicateFile looks for fileName, not name, in the folder at path; previousDE lets
        	// a rename keep the file it already owns.
        	if (fileBasedIdsWithOutDuplicateNames.contains(metaModelId) &&
            		isDuplicateFile(fileName, path, previousDE)) {
            				return ResourceHandler.getString("AbstractNewDesignElementWizardPage.DesignElementWizard.error.file.exists");  //$NON-NLS-1$
            }
            else {
                // com0 to com9 are refused for every file-based ID here, not only for XPages and
                // custom controls.
                msg = fileNamePlatformLegal(name);
                if (msg != null) {
                    return msg;
                }
                if (metaModelId.equals( "metamodel.xpages" )) { //$NON-NLS-1$
                   // isValidFileName and startsWithLetter both map to the same message, so the
                   // user sees one text for either failure.
                   if (!DesignerStringUtil.isValidFileName(name)) {
                       // Can't have file system characters in the name.
                       return invalidJavaFileNameMsg;
                    }

                    if (!startsWithLetter(name)) {
                        // can't have a name that starts wih a number.
                        return invalidJavaFileNameMsg;
                     }

                   // Add .class to make sure that we validate the name of the
                   // XPAGES correctly as that is what the css name is including the '$' sign

                    IStatus status = JavaConventions.validateClassFileName(name+".class", JavaCore.VERSION_1_4, JavaCore.VERSION_1_4); //$NON-NLS-1$

                    // Can't have containt class name rules eg. '-'
                    if (status != null && status.getSeverity() == IStatus.ERROR) {
                        // JavaConventions checks name.class as a class file name at Java 1.4
                        // source and compliance level; only ERROR severity refuses the name, so a
                        // WARNING status still lets it through.
                        return invalidJavaClassNameMsg;
                    }

                    int validHost = 1;
                    // Check that the host portion of this URL is valid
                    try {
                        URL url = new URL("http://" + name); //$NON-NLS-1$
                    }
                    catch (MalformedURLException ex) {
                        // the URL ain't valid.
                        validHost = 0;
                        ex.printStackTrace();
                    }

                    if (validHost == 0) {
                        // the host portion of the URL ain't valid.
                        return invalidJavaFileNameMsg;
                    }
                    //check there is no xspcc with the name given
                    path = path.removeLastSegments(1).append("CustomControls"); //$NON-NLS-1$
                    // An XPage may not share a name with a custom control. path is expected to be
                    // the XPages folder; its last segment is replaced so that /db/XPages becomes
                    // /db/CustomControls, and fileName is looked up there. The result lands in msg
                    // instead of returning at once.
                    msg=checkForSameXSPCCName(name, path, fileName, locationEditMode, metaModelId);
                }
                // Mirrors the XPages checks, but the clash test looks in the sibling XPages
                // folder. This is a separate if, yet only one of the two IDs can match, so at most
                // one block runs.
                if (metaModelId.equals( "metamodel.customcontrols" )) { //$NON-NLS-1$

                    if (!DesignerStringUtil.isValidFileName(name)) {
                        // Can't have file system characters in the name.
                        return invalidJavaFileNameMsg;
                     }

                     if (!startsWithLetter(name)) {
                         // can't have a name that starts wih a number.
                         return invalidJavaFileNameMsg;
                      }

                    // Add .class to make sure that we validate the name of the
                    // XPAGES correctly as that is what the css name is including the '$' sign

                     IStatus status = JavaConventions.validateClassFileName(name+".class", JavaCore.VERSION_1_4, JavaCore.VERSION_1_4); //$NON-NLS-1$

                     // Can't have containt class name rules eg. '-'
                     if (status != null && status.getSeverity() == IStatus.ERROR) {
                         return invalidJavaClassNameMsg;
                     }

                    int validHost = 1;
                    // Check that the host portion of this URL is valid
                    try {
                        URL url = new URL("http://" + name); //$NON-NLS-1$
                    }
                    catch (MalformedURLException ex) {
                        // the URL ain't valid.
                        validHost = 0;
                        ex.printStackTrace();
                    }

                    if (validHost == 0) {
                        // the host portion of the URL ain't valid.
                        return invalidJavaFileNameMsg;
                    }

                    //check there is no xpages with this name
                    msg=checkForSameXSPCCName(name, path.removeLastSegments(1).append("XPages"), fileName, locationEditMode, metaModelId); //$NON-NLS-1$
                }

        	}
           }
        else {
                // Any common failure for these two IDs, even an empty name, is reported as the
                // start-with-a-letter message rather than the common one.
                if (metaModelId.equals( "metamodel.xpages") || metaModelId.equals("metamodel.customcontrols")) { //$NON-NLS-1$ //$NON-NLS-2$
               return invalidJavaFileNameMsg;
            }
        }
        return msg;
    }

    /**
     * Returns false only when the first character is a digit by Character.isDigit, which also
     * covers digits of other scripts. Empty names pass, as do names starting with punctuation,
     * which must be caught by other checks.
     */
    private static boolean startsWithLetter(String x_fileName){
        if(StringUtil.isEmpty(x_fileName)){
            return true;
        }
        if(x_fileName.length()>0 && Character.isDigit(x_fileName.toCharArray()[0])){
               return false;
        }
        return true;
    }
    /**
     * Finds the target folder and tests whether fileName already exists there; either an existing
     * resource variant of its path or exists() counts. An existing file is not a duplicate when it
     * belongs to the element being edited, that is, when previousDE's resource name matches
     * fileName ignoring case, so renaming Page.xsp to page.xsp passes. If path is not a folder the
     * answer is false.
     */
    private static boolean isDuplicateFile(String fileName, IPath path, IDesignElement previousDE) {
        IResource parent = ResourcesPlugin.getWorkspace().getRoot().findMember(path);
        if (parent instanceof IFolder) {
            IFile testFile = ((IFolder)parent).getFile(fileName);
            // The cast to the internal Resource class relies on the workspace's own IFile
            // implementation.
            boolean exists = ((Resource)testFile).findExistingResourceVariant(testFile.getFullPath()) != null || testFile.exists();
            if (exists) {
                boolean equal = false;
                if (previousDE != null) {
                    String origDEName = previousDE.getResource().getName();
                    if (origDEName != null && origDEName.equalsIgnoreCase(fileName))
                        equal = true;
                }
                if (!equal)
                    return true;
            }
        }
        return false;
    }

    /**
     * Looks for fileName in the folder at path; an existing file there means an XPage and a custom
     * control would share a name. A folder that is not accessible yields the not-writable message,
     * while a missing folder or a non-folder resource yields null.
     */
    private static String checkForSameXSPCCName(String name, IPath path, String fileName, boolean locationEditMode, String metaModelId)
    {

      IResource parent = ResourcesPlugin.getWorkspace().getRoot().findMember(path);
      if(parent!=null){
           if( !parent.isAccessible()){
               return ResourceHandler.getString("AbstractNewDesignElementWizardPage.DesignElementWizard.error.project.not.writable");  //$NON-NLS-1$
           }
           if( parent instanceof IFolder ){
               IFile testFile = ((IFolder)parent).getFile(fileName);
               if( testFile.exists() ) {
                   return ResourceHandler.getString("DesignElementUtil.XpageandCustomControlhavethesamen"); //$NON-NLS-1$
              }
           }
        }
      return null;
    }

    /**
     * Runs commonValidateClassicElement, then the name syntax check for the ID (only if the common
     * check passed), the DB2 access view digit rule, and for IDs in noDuplicateNamesIds a
     * duplicate test that ignores case. The DB2 and duplicate messages are returned directly, so
     * they take precedence over a common-check message, which comes back last.
     */
    public static String validateClassicElement(String name, String metaModelId, IPath path,
            String fileName, boolean locationEditMode, IDominoDesignerProject project, IDesignElement previousDE) {

        //Note: The previousDE can be null

        String msg = commonValidateClassicElement(name, path, fileName, locationEditMode);

        //Validate name here
        if (msg == null && !DesignerStringUtil.isValidClassicElementName(metaModelId, name, path)) {
            return ResourceHandler.getString("DesignElementUtil.Invalidname"); //$NON-NLS-1$
        }
        // Check for illegal DB2 Access view element names
        if (metaModelId.equals( "metamodel.db2accessviews" ) //$NON-NLS-1$
            && name.length() > 0 && Character.isDigit(name.charAt(0))) {
            // DB2 access view names may not begin with a digit; the length guard keeps charAt from
            // failing on an empty name.
            return ResourceHandler.getString( "DesignElementUtil.DB2AccessViewnamesmustbeginwithal" ); //$NON-NLS-1$
        }

        // populate array for elements that need to be tested for duplicates
        // And compare with check for name already existing
        if ( noDuplicateNamesIds.contains(metaModelId) ) {
            // If listing the project's elements throws DesignerProjectException, the exception is
            // printed and the duplicate test is skipped, so the name passes that test.
            try {
                IDesignElement[] eles = getDEsForDuplicateTest(metaModelId, project);
                // previousDE is skipped by element equality, so keeping an element's own name, or
                // changing only its case, does not count as a duplicate; otherwise Agent1 clashes
                // with an existing agent1.
                for (int i=0; i<eles.length; i++) {
                    // skip test for the owner of this file
                    if (previousDE != null && eles[i].equals(previousDE))
                        continue;
                    if (StringUtil.equalsIgnoreCase(name, eles[i].getName())) {
                        return ResourceHandler.getString("DesignElementUtil.NamealreadyexistsTypeadifferentname"); //$NON-NLS-1$
                    }
                }
            } catch (DesignerProjectException e) {
                e.printStackTrace();
            }

        }
      return msg;
   }

   /**
    * Collects the project's elements of metaModelId. Script libraries and web service consumers
    * are pooled both ways, so a new script library may not take a consumer's name and the reverse.
    * The raw list is turned back into a typed array for the caller's loop.
    */
   private static IDesignElement[] getDEsForDuplicateTest(String metaModelId, IDominoDesignerProject project) throws DesignerProjectException {

       ArrayList list = new ArrayList();
       list.addAll(Arrays.asList(project.getDesignElements(metaModelId, null, true, null)));

        // retrieve additional elements for 'matching' elements
        if (StringUtil.equals(metaModelId, "metamodel.scriptlibraries")) { //$NON-NLS-1$
            list.addAll( Arrays.asList(project.getDesignElements("metamodel.webserviceconsumers", null, true, null))); //$NON-NLS-1$
        }
        if (StringUtil.equals(metaModelId, "metamodel.webserviceconsumers")) { //$NON-NLS-1$
            list.addAll(Arrays.asList(project.getDesignElements("metamodel.scriptlibraries", null, true, null))); //$NON-NLS-1$
        }

        return (IDesignElement[])list.toArray(new IDesignElement[0]);
 }
    /**
     * Windows reserves com0 to com9. A four-character name whose first three letters are com in
     * any case and whose last character is a digit gets a formatted message naming it, for example
     * COM3; com10 or com is left alone. Returns null when the name is allowed. aName must not be
     * null.
     */
    private static String fileNamePlatformLegal( String aName ) {
        // For Windows, we can't have com0-com9
        if ( aName.length() == 4 ) {
            if (StringUtil.equalsIgnoreCase( aName.substring( 0,3 ), "com" ) ) { //$NON-NLS-1$
                String digits = "0123456789"; //$NON-NLS-1$
                if (digits.contains( aName.substring(3))) {
                    return StringUtil.format(ResourceHandler.getString("DesignElementUtil.0isaninvalidnameontheWindowsplatf"), new Object[] {aName} ); //$NON-NLS-1$
                }
            }
        }
        return null;
    }

    /**
     * Checks run in this order: empty name, then the workspace's FILE name rules on
     * validationName, then the location in location edit mode (only if the name passed), then
     * write access to the parent. Returns the first message found, or null.
     */
    private static String commonValidateFileElement(String name, IPath path, String fileName, boolean locationEditMode, String metaModelId) {
        IResource parent = ResourcesPlugin.getWorkspace().getRoot().findMember(path) ;

        if (StringUtil.isEmpty(name)) {
            return ResourceHandler.getString("AbstractNewDesignElementWizardPage.DesignElementWizard.error.name.not.specified"); //$NON-NLS-1$
        }

        // Check name for trailing / or \ char
        String validationName = name;
        // For files and stylesheets a slash or backslash may appear inside the name but not at its
        // end. The separators are removed before workspace validation, so a/b.css is checked as
        // ab.css.
        if ( metaModelId != null && (metaModelId.equals("metamodel.files") || metaModelId.equals("metamodel.stylesheets")) ) { //$NON-NLS-1$ //$NON-NLS-2$
            if ( StringUtil.endsWithIgnoreCase(name, "/") || StringUtil.endsWithIgnoreCase(name, "\\") ) { // $NON-NLS-1$ // $NON-NLS-2$
                return ResourceHandler.getString("DesignElementUtil.Afilenamecannotendwiththeorcharac"); // $NON-NLS-1$
            }
            // Next, ensure we don't have '/' or '\' strings
            validationName = name.replaceAll("/", ""); //$NON-NLS-1$ //$NON-NLS-2$
            validationName = validationName.replaceAll("\\\\", ""); //$NON-NLS-1$ //$NON-NLS-2$
        }
        else if ("metamodel.compositeapplications".equals(metaModelId)) { //$NON-NLS-1$
            // Composite applications validate the file name instead of the display name.
            validationName = fileName;
        }
        // If name is ".", make sure we return a valid error message
        if (validationName.length() > 0 && !ResourcesPlugin.getWorkspace().validateName(validationName, IResource.FILE).isOK()) {
            // A name ending in a dot that becomes valid with one more character gets the
            // needs-suffix message instead of the generic one; for example page. fails while
            // page.a passes.
            if (name.endsWith(".") && ResourcesPlugin.getWorkspace().validateName(name+"a", IResource.FILE).isOK()) { //$NON-NLS-1$
                return ResourceHandler.getString("AbstractNewDesignElementWizardPage.DesignElementWizard.error.name.needs.suffix");  //$NON-NLS-1$
            }
            // For Windows, we can't have com0-com9
            String msg = fileNamePlatformLegal(name);
            // A name that breaks workspace rules but is com0 to com9 gets null here.
            // validateFileResourceElement, and validateFileElement unless it finds a duplicate
            // file first, then run fileNamePlatformLegal and report the Windows-specific message.
            if (msg != null) {
               return null;
            }
            return ResourceHandler.getString("DesignElementUtil.InvalidfilenameAvalidfilenamecann"); //$NON-NLS-1$
        }
        else if (locationEditMode && (path == null || path.segmentCount() == 0))  {
            // A missing location is reported only when the name passed the format check, because
            // this is an else-if.
            return ResourceHandler.getString("AbstractNewDesignElementWizardPage.DesignElementWizard.error.location.not.specified"); //$NON-NLS-1$
        }
        if (parent != null) {
            // A parent that exists but is not accessible, such as a folder in a closed project,
            // yields the not-writable message; a parent that does not exist is not reported.
            if (!parent.isAccessible()) {
                return ResourceHandler.getString("AbstractNewDesignElementWizardPage.DesignElementWizard.error.project.not.writable"); //$NON-NLS-1$
            }
        }
        return null;
    }

    /**
     * Checks only that a name is given and, in location edit mode, that path has at least one
     * segment; name syntax and duplicates are left to validateClassicElement.
     */
    private static String commonValidateClassicElement(String name, IPath path, String fileName, boolean locationEditMode) {
        IResource parent = ResourcesPlugin.getWorkspace().getRoot().findMember(path) ;

        if (StringUtil.isEmpty(name)) {
            return ResourceHandler.getString("AbstractNewDesignElementWizardPage.DesignElementWizard.error.name.not.specified"); //$NON-NLS-1$
        }
        else if (locationEditMode && (path == null || path.segmentCount() == 0))  {
            return ResourceHandler.getString("AbstractNewDesignElementWizardPage.DesignElementWizard.error.location.not.specified"); //$NON-NLS-1$
        }

        return null;
    }

    /**
     * Runs the common file checks with no meta-model ID, so slashes are not stripped, then the
     * com0 to com9 rule, then DesignerStringUtil's file-resource rule. Separately, a non-empty
     * fileName in an existing folder is refused when its extension opens in an external or
     * in-place system editor.
     */
    public static String validateFileResourceElement(String name, IPath path, String fileName, boolean locationEditMode) {

        String msg = commonValidateFileElement(name, path, fileName, locationEditMode, null);
        if (msg == null) {
        	// First, check for something that is not allowed by platform
            msg = fileNamePlatformLegal(name);
            if (msg != null) {
                return msg;
            }

            // a Domino filesystem legal check.
            if(!DesignerStringUtil.isValidFileResourceName(name)){
                return ResourceHandler.getString("DesignElementUtil.InvalidfilenameAvalidfilenamecann.1"); //$NON-NLS-1$
            }
         }
        // The extension test runs even when msg is already set, and its message, when returned,
        // replaces the earlier one.
        if (!StringUtil.isEmpty(fileName)) {
            IResource parent = ResourcesPlugin.getWorkspace().getRoot().findMember(path);
            if (parent != null && parent.getType() == IResource.FOLDER ) {
                IFile testFile = ((IFolder)parent).getFile(fileName);
                String ext = testFile.getFileExtension();
                // Files with no extension, .txt or .ca skip the editor test. For example,
                // notes.doc bound to an external system editor is refused, while notes.txt is not.
                if (ext != null && !ext.equals("") && !ext.equals("txt") && !ext.equals("ca")) { //$NON-NLS-1$ //$NON-NLS-2$
                    IEditorDescriptor descriptor = getEditorDescriptor(testFile);
                    if (descriptor != null && (descriptor.isOpenExternal() || descriptor.isOpenInPlace())) {
                        return ResourceHandler.getString("DesignElementUtil.DominoDesignercannotcreatethistyp")+ResourceHandler.getString("DesignElementUtil.Youcancreatethefileinitsnativepro");//$NON-NLS-1$ //$NON-NLS-2$
                    }
                }
            }
        }
        return msg;
    }

    /**
     * Chooses an editor for a file in this order: the registry's default for the file's content
     * type; otherwise the system in-place editor, then the system external editor, then the
     * default text editor. The result may be null if none of these editors is registered.
     */
    private static IEditorDescriptor getEditorDescriptor(IFile testFile) {
        IEditorDescriptor desc = null;
        IEditorRegistry eReg = PlatformUI.getWorkbench().getEditorRegistry();
        IContentType contentType = Platform.getContentTypeManager().findContentTypeFor(testFile.getName());
        if (contentType != null) {
           desc = eReg.getDefaultEditor(testFile.getName(), contentType);
           if (desc != null) return desc;
        }
        // Check if there is an EXTERNAL editor associated with this file
        IEditorDescriptor descriptor = desc;
        if (eReg.isSystemInPlaceEditorAvailable(testFile.getName())) {
            descriptor = eReg.findEditor("org.eclipse.ui.systemInPlaceEditor");//$NON-NLS-1$
        }
        if (descriptor == null && eReg.isSystemExternalEditorAvailable(testFile.getName())) {
            descriptor = eReg.findEditor("org.eclipse.ui.systemExternalEditor");//$NON-NLS-1$
        }
        if (descriptor == null) {
            descriptor = eReg.findEditor("org.eclipse.ui.DefaultTextEditor");//$NON-NLS-1$
        }
        return descriptor;
    }

    /**
     * Brings to the top the first Notes editor whose URL with path is a non-empty prefix of url,
     * and returns true; an editor at base/form matches url base/form?x. Only editors already
     * restored are inspected, through getEditor(false), and the match is then fetched with restore
     * set to true. Returns false if nothing matches or there is no active window or page.
     */
    public static boolean activateNotesEditor( String url ) {
        if ( url != null ) {
            IWorkbench workbench = PlatformUI.getWorkbench();
            if ( workbench != null ) {
                IWorkbenchWindow window = workbench.getActiveWorkbenchWindow();
                if ( window != null ) {
                    IWorkbenchPage page = window.getActivePage();
                    if ( page != null ) {
                        IEditorReference[] eRefs = page.getEditorReferences();
                        if ( eRefs != null  && eRefs.length > 0 ) {
                            for ( int i = 0; i < eRefs.length; i++ ) {
                                IEditorPart editor = eRefs[i].getEditor( false  );
                                if ( editor instanceof NotesEditorPart ) {
                                    String path = ( (NotesEditorPart) editor ).getContext().getUrlWithPath();
                                    if ( StringUtil.isNotEmpty( path ) && url.startsWith( path )) {
                                    		page.bringToTop( eRefs[i].getEditor( true ) );
                                    		return true;
                                	}
                                }
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Closes the first restored Notes editor whose URL with path equals url or is a prefix of it,
     * asking to save first. The result is closeEditor's, which is false when the close is
     * cancelled. Returns true when nothing matched, so having no open editor counts as success.
     */
    public static boolean closeNotesEditor( String url ) {
        if ( url != null ) {
            IWorkbench workbench = PlatformUI.getWorkbench();
            if ( workbench != null ) {
                IWorkbenchWindow window = workbench.getActiveWorkbenchWindow();
                if ( window != null ) {
                    IWorkbenchPage page = window.getActivePage();
                    if ( page != null ) {
                        IEditorReference[] eRefs = page.getEditorReferences();
                        if ( eRefs != null  && eRefs.length > 0 ) {
                            for ( int i = 0; i < eRefs.length; i++ ) {
                                IEditorPart editor = eRefs[i].getEditor( false  );
                                if ( editor instanceof NotesEditorPart ) {
                                    String path = ( (NotesEditorPart) editor ).getContext().getUrlWithPath();
                                    if ( StringUtil.isNotEmpty( path ) && (StringUtil.equals(path, url) || url.startsWith( path ))) {
                                    		return EclipseUtils.getWorkbenchPage().closeEditor( editor, true );
                                	}
                                }
                            }
                        }
                    }
                }
            }
        }
        return true;
    }

    /**
     * Returns the first restored Notes editor whose URL with path equals pathToFind or is a prefix
     * of it, or null. isOpenInEditor uses it to detect open Notes-based elements.
     */
    public static IEditorPart findNotesEditor(String pathToFind) {
        if ( pathToFind != null ) {
            IWorkbench workbench = PlatformUI.getWorkbench();
            if ( workbench != null ) {
                IWorkbenchWindow window = workbench.getActiveWorkbenchWindow();
                if ( window != null ) {
                    IWorkbenchPage page = window.getActivePage();
                    if ( page != null ) {
                        IEditorReference[] eRefs = page.getEditorReferences();
                        if ( eRefs != null  && eRefs.length > 0 ) {
                            for ( int i = 0; i < eRefs.length; i++ ) {
                                IEditorPart editor = eRefs[i].getEditor( false  );
                                if ( editor instanceof NotesEditorPart ) {
                                    String path = ( (NotesEditorPart) editor ).getContext().getUrlWithPath();
                                    if ( StringUtil.isNotEmpty( path ) && (StringUtil.equals(path, pathToFind) || pathToFind.startsWith( path ))) {
                                            return editor;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Java file elements are handed to the Java variant so their editor tab shows only the simple
     * file name; other elements open with a plain DesignerFileEditorInput. desEle's resource must
     * be an IFile.
     */
    public static IEditorPart openEditorWithImplicitLock(final ICommonDesignerProject designerProject, final IDesignElement desEle,
            String editorID, IWorkbenchPage page) {

            IFile file = (IFile) desEle.getResource();
            DesignerFileEditorInput input = new DesignerFileEditorInput(file);
            if (desEle.getMetaModelID().equals("metamodel.javafile")) { //$NON-NLS-1$
                return openJavaDEEditorWithImplicitLock(designerProject, desEle, editorID, page);
            }
            return openEditorWithImplicitLock(designerProject, desEle, editorID, input, page);
    }

    public static IEditorPart openJavaDEEditorWithImplicitLock(final ICommonDesignerProject designerProject, final IDesignElement desEle,
            String editorID, IWorkbenchPage page) {
            IFile file = (IFile) desEle.getResource();
            // getName keeps only the text after the last slash, so pkg/sub/Foo.java shows as
            // Foo.java; names without a slash are unchanged.
            DesignerFileEditorInput input = new DesignerFileEditorInput(file) {
                public String getName() {
                    String result = super.getName();
                    if (result!=null){
                        int index = result.lastIndexOf("/"); //$NON-NLS-1$
                        if(index >= 0){
                            result = result.substring(index+1, result.length());
                        }
                    }
                    return result;
                }
            };
            return openEditorWithImplicitLock(designerProject, desEle, editorID, input, page);
    }

    /**
     * Opens an editor and, when the project allows design locking, takes a silent design lock
     * first. If the element's "designLock" property is already "Y", only lock flag 16 is set and
     * no lock is taken here, so no release listener is added. A lock taken here is released when
     * that editor closes, or right away if openEditor returns null or throws. A PartInitException is logged
     * and null is returned.
     */
    public static IEditorPart openEditorWithImplicitLock(final ICommonDesignerProject designerProject, final IDesignElement desEle,
            String editorID, IEditorInput input, IWorkbenchPage page) {
        IEditorPart editorPart = null;
        boolean designLocked = false;

        try {
            NotesDesignElement notesDesEle = DominoResourcesPlugin.getNotesDesignElement(desEle);
            // The cast requires the project to be a DominoDesignerProject. When design locking is
            // not allowed, no lock is attempted and the editor opens unlocked.
            if (((DominoDesignerProject)designerProject).isDesignLockingAllowed()) {
                if (StringUtil.equalsIgnoreCase( desEle.getProperty( "designLock"), "Y")) //$NON-NLS-1$ //$NON-NLS-2$
                {
                    notesDesEle.setLockFlag( 16 );
                } else {
                    // bWillEditAnyway is false here. performSilentLockOperation returns true at
                    // once when the element's lockedByMe property is already Y, so designLocked
                    // can be true without a new IPC request.
                    designLocked = performSilentLockOperation(((DominoDesignerProject)designerProject).getDesignSubprogram()
                            , ((DominoDesignerProject)designerProject).getViewDesc(), desEle, false);
                }
            }
            if ( designLocked ) {
                // If we have a lock, remember it on the NotesDesignElement
                notesDesEle.setLockFlag( 20 );

                ResourcesLoggerUtil.traceEvent("DesignElementUtil", "openEditorWithImplicitLock", "Lock Design element"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                // Listeners are told that the lockedByMe property changed, after the lock flag was
                // set, so they read the new state.
                CommonProjectSynchronizer.notifyDesignElementPropertyChanged(designerProject, desEle, "lockedByMe"); //$NON-NLS-1$
            }
            // The third argument activates the editor once it opens.
            editorPart = page.openEditor(input, editorID, true);
            if (editorPart != null) {
                final IEditorPart finalEditorPart = editorPart;
                if (designLocked) {
                    // If we have locked the file, add an IPartListener that releases the lock when the
                    // editor is closed.
                    page.addPartListener(new IPartListener2() {
                        public void partActivated(IWorkbenchPartReference partRef) {}
                        public void partBroughtToTop(IWorkbenchPartReference partRef) {}
                        public void partClosed(IWorkbenchPartReference partRef) {
                            if (partRef.getPart(false) == finalEditorPart) {
                                doSilentUnLockOperation(designerProject, desEle);
                                page.removePartListener(this);
                            }
                        }
                        public void partDeactivated(IWorkbenchPartReference partRef) {}
                        public void partHidden(IWorkbenchPartReference partRef) {}
                        public void partInputChanged(IWorkbenchPartReference partRef) {}
                        public void partOpened(IWorkbenchPartReference partRef) {}
                        public void partVisible(IWorkbenchPartReference partRef) {}
                    });
                }
            } else if (designLocked) {
                // No editor was opened, so release the lock again
                doSilentUnLockOperation(designerProject, desEle);
            }
        } catch (PartInitException e) {
            // A PartInitException is logged rather than rethrown; editorPart stays null, and a
            // lock taken above is released.
            ResourcesLoggerUtil.logExceptionError("DesignElementUtil", "openEditorWithImplicitLock", e); //$NON-NLS-1$ //$NON-NLS-2$
            if (designLocked) {
                // No editor was opened, so release the lock again
                doSilentUnLockOperation(designerProject, desEle);
            }
        }
        return editorPart;
    }

    /**
     * Releases the lock by note ID over IPC, then clears the element's lock flag and announces the
     * lockedByMe change. It is called from the part listener on close and from the failure paths
     * of openEditorWithImplicitLock.
     */
    private static void doSilentUnLockOperation(ICommonDesignerProject designerProject, final IDesignElement desEle) {
        NotesDesignElement notesDesEle = DominoResourcesPlugin.getNotesDesignElement(desEle);
        ResourcesLoggerUtil.traceEvent("DesignElementUtil", "openEditorWithImplicitLock", "Unlock Design element"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        DesignElementUtil.performSilentUnLockOperation(((DominoDesignerProject)designerProject).getDesignSubprogram(),
                ((DominoDesignerProject)designerProject).getViewDesc(), notesDesEle.getNoteId());
        notesDesEle.setLockFlag( 0 );
        CommonProjectSynchronizer.notifyDesignElementPropertyChanged(designerProject, desEle, "lockedByMe"); //$NON-NLS-1$

    }

    /**
     * Overload with no explicit editor input; the four-argument openEditorWithImplicitLock then
     * builds one from the element's file.
     */
    public static boolean openDesignElement(ICommonDesignerProject designerProject, IDesignElement desEle, IWorkbenchPage page, Image image, String defaultEditorID) throws PartInitException {
        return openDesignElement(designerProject, desEle, page, image, defaultEditorID, null);

    }

    /**
     * Resolves the DesignerDesignElement's resource to its IDesignElement first; a CoreException
     * becomes a PartInitException whose message names the file.
     */
    public static boolean openDesignElement(ICommonDesignerProject designerProject, DesignerDesignElement desEle, IWorkbenchPage page, Image image, String defaultEditorID)  throws PartInitException {

        IResource file = desEle.getResource();
        try {
            return openDesignElement(designerProject, DominoResourcesPlugin.getDesignElement(file), page, image, defaultEditorID, null);
        } catch (CoreException e) {
            throw new PartInitException(
                    StringUtil.format(ResourceHandler
                            .getString("DesignElementUtil.FailedtofindDesignelementcorrespo"), new Object[] {file.getName()}), //$NON-NLS-1$
                    e);
        }

    }
    /**
     * Warns, without stopping, when the element is locked by someone else. It then picks an editor
     * ID if none was given and opens the element through openEditorWithImplicitLock. Returns true
     * when an editor part was obtained, false otherwise.
     */
    public static boolean openDesignElement(ICommonDesignerProject designerProject, IDesignElement desEle, IWorkbenchPage page, Image image, String defaultEditorID, IEditorInput input) throws PartInitException {

        NotesDesignElement notesDesEle = DominoResourcesPlugin.getNotesDesignElement(desEle);
        IMetaModelCategory category = notesDesEle.getMetaModelCategory();
        String modelName = category.getName();
        // Custom file elements are queried for lock state under the model name Files instead of
        // their category name.
        if (category instanceof MetaModelDescriptor){
            if(((MetaModelDescriptor)category).isCustomFileElement()){
                modelName = "Files"; //$NON-NLS-1$
            }
        }
        // Elements whose note ID is 0 skip the lock query entirely.
        if ( notesDesEle.getNoteId() != 0 ) {
        String sb =
            NsfUtil.getDesignElementLockAttributes( ( (DominoDesignerProject) designerProject ).getViewDesc(), notesDesEle.getNoteId(), modelName );
        if ( StringUtil.equals( sb.toString(), "lockedByOthers" ) ) { //$NON-NLS-1$
            // Display.getCurrent() is non-null only on the UI thread, so this method must run
            // there when the element is locked by others. The dialog only informs: after OK the
            // editor is still opened.
            Display display = Display.getCurrent();
            String title = ProductUtil.getProductName();
                MessageDialog dialog =
                    new MessageDialog( display.getActiveShell(), title, image,
                            ResourceHandler.getString( "DesignElementUtil.ThedesignelementisalreadylockedYo" ), //$NON-NLS-1$
                            MessageDialog.INFORMATION, new String[] { ResourceHandler.getString( "DesignElementUtil.OK" ) }, 0 ); //$NON-NLS-1$
                dialog.open();
            }

        }

        IEditorPart editorPart = null;
        IFile file = desEle.getFile();
        // An editor ID is chosen only when none was given and the element has a file. A file with
        // no extension or a .txt extension gets the default text editor; other files get the ID
        // from getEditorDescriptor. A null page in the text-editor branch throws
        // IllegalArgumentException.
        if ( StringUtil.isEmpty( defaultEditorID ) && file != null ) {
            String fileExt = StringUtil.getNonNullString( file.getFullPath().getFileExtension() );
            if ( fileExt.equals( "" ) || fileExt.equals( "txt" ) ) { //$NON-NLS-1$ //$NON-NLS-2$
                if ( page == null ) {
                    throw new IllegalArgumentException();
                }
                defaultEditorID = "org.eclipse.ui.DefaultTextEditor";   //$NON-NLS-1$
            }
            else {
                // This branch is reached with an empty but non-null ID: the ID is kept as it is
                // and only page is checked.
                if ( defaultEditorID != null ) {
                    if ( page == null ) {
                        throw new IllegalArgumentException();
                    }
                }
                else {
                    IEditorDescriptor descriptor = getEditorDescriptor( file );
                    defaultEditorID = descriptor.getId();
                }
            }
        }
        // Without an explicit input, the four-argument overload builds one from the file and
        // switches to the Java variant for Java files.
        if ( input == null ) {
        editorPart = openEditorWithImplicitLock( designerProject, desEle, defaultEditorID, page );
        }
        else{
            editorPart = openEditorWithImplicitLock( designerProject, desEle, defaultEditorID, input, page );
        }
        if ( editorPart != null ) {
            return true;
        } else {
            return false;
        }

    }
    /**
     * Each extension pattern pairs with the label at the same index in CSS_FILTER_NAMES.
     */
    public final static String[] CSS_FILTER_EXTENSIONS = {"*.css"}; //$NON-NLS-1$
    public final static String[] CSS_FILTER_NAMES = {ResourceHandler.getString("ImportStyleSheetWizardPage.CascadingStyleSheetscss")}; //$NON-NLS-1$

    /**
     * Lookup over the project's XPages; the code for a chosen entry is the element's runtime path
     * from DesignElementCreationUtil rather than its name.
     */
    public static DesignElementLookup getXPageLookup(IDominoDesignerProject project) {
        return new DesignElementLookup(project, "metamodel.xpages", null, true, null) { //$NON-NLS-1$
            public String getCode(int selectedButton) {
                return DesignElementCreationUtil.getRuntimePathForDesignElement(getDesignElement(selectedButton));
            }
        };
    }

    /**
     * Lookup over XSD schema data sources. A chosen entry yields the element name; when no element
     * stands at that index, the base class's code is used instead.
     */
    public static DesignElementLookup getSchemaLookup(IDominoDesignerProject project) {
        return new DesignElementLookup(project, "metamodel.dataSource.xsdschema", null, true, null) { //$NON-NLS-1$
            public String getCode(int selectedButton) {
               IDesignElement ele = super.getDesignElement(selectedButton);
               if (ele != null)
                   return ele.getName();
               else return super.getCode(selectedButton);
            }
        };
    }

    public static DesignElementLookup getDominoConnLookup(IDominoDesignerProject project) {
        // Keeps only JDBC data source elements whose file extension is exactly domino, compared
        // with case, and lists them in ascending order.
        IDesignElementFilter filter = new IDesignElementFilter() {
                    public SortOrder getSortOrder() {
                        return SortOrder.ASCENDING;
                    }
                    public boolean accept(IDesignElement ele) {
                        if("domino".equals(ele.getFile().getFileExtension())){
                            return true;
                        }
                        return false;
                    }
                };
        return new DesignElementLookup(project, "metamodel.dataSource.jdbc", null, true, filter) { //$NON-NLS-1$
            public String getCode(int selectedButton) {
               IDesignElement ele = super.getDesignElement(selectedButton);
               if (ele != null)
                   return ele.getName();
               else return super.getCode(selectedButton);
            }
        };
    }



    /**
     * Relational query data sources, returning the element name or the base class's code when no
     * element is selected.
     */
    public static DesignElementLookup getRelationalQueryLookup(IDominoDesignerProject project) {
        return new DesignElementLookup(project, "metamodel.dataSource.query", null, true, null) { //$NON-NLS-1$
            public String getCode(int selectedButton) {
               IDesignElement ele = super.getDesignElement(selectedButton);
               if (ele != null)
                   return ele.getName();
               return super.getCode(selectedButton);
            }
        };
    }

    /**
     * View query data sources, with the same name-or-base-code rule as the other lookups.
     */
    public static DesignElementLookup getXmlViewQueryLookup(IDominoDesignerProject project) {
        return new DesignElementLookup(project, "metamodel.dataSource.viewQuery", null, true, null) { //$NON-NLS-1$
            public String getCode(int selectedButton) {
               IDesignElement ele = super.getDesignElement(selectedButton);
               if (ele != null)
                   return ele.getName();
               return super.getCode(selectedButton);
            }
        };
    }

    /**
     * Generic form of the name-returning lookups for any meta-model ID the caller passes.
     */
    public static DesignElementLookup getDesignElementLookup(IDominoDesignerProject project, String metaModelId) {
        return new DesignElementLookup(project, metaModelId, null, true, null) {
            public String getCode(int selectedButton) {
               IDesignElement ele = super.getDesignElement(selectedButton);
               if (ele != null)
                   return ele.getName();
               return super.getCode(selectedButton);
            }
        };
    }


    /**
     * Web service providers, returning the chosen element's name or the base class's code when no
     * element is selected.
     */
    public static DesignElementLookup getWebServiceAdapterLookup(IDominoDesignerProject project) {
        return new DesignElementLookup(project, "metamodel.webserviceproviders", null, true, null) { //$NON-NLS-1$
            public String getCode(int selectedButton) {
                IDesignElement ele = super.getDesignElement(selectedButton);
                if (ele != null)
                    return ele.getName();
                return super.getCode(selectedButton);
            }
        };
    }



    /**
     * Gives a display name for a path: the localized Computed label for computed values, otherwise
     * the text after the last slash. For example, /a/b/page.xsp gives page.xsp, and a path ending
     * in a slash gives an empty string. A path without a slash, or null, is returned as it is.
     */
    public static String getNameBasedOnPath(String path) {
    	if ( ComputedValueUtils.isStringComputed(path) )
    		return ResourceHandler.getString("DesignElementUtil.Computed"); //$NON-NLS-1$
        String name = path;
        if ( path != null ) {
            int length = path.lastIndexOf( "/" );
            if ( length != - 1 ) {
            	try {
            		name = path.substring( length + 1 );
            	} catch ( IndexOutOfBoundsException e ) { }
            }
        }
        return name;
    }

    /**
     * Scans in order and returns the first element whose runtime path equals path; a null path or
     * no match gives null. allEles must not be null.
     */
    public static IDesignElement findDesignElement(String path, IDesignElement[] allEles) {
        if(path != null) {
            for(int i=0;i<allEles.length;i++) {
                if(path.equals(DesignElementCreationUtil.getRuntimePathForDesignElement(allEles[i])))
                    return allEles[i];
            }
        }
        return null;
    }


    /**
     * Thin wrappers over project.getDesignElements for fixed meta-model IDs; a
     * DesignerProjectException passes through to the caller.
     */
    public static IDesignElement[] getStyleSheets(IDominoDesignerProject project) throws DesignerProjectException {
        return project.getDesignElements("metamodel.stylesheets", null, true, null); //$NON-NLS-1$
    }

    public static IDesignElement[] getScriptLibraries(IDominoDesignerProject project) throws DesignerProjectException {
        return project.getDesignElements( "metamodel.scriptlibraries", null, true, null ); //$NON-NLS-1$
    }

    /**
     * Applies the same domino-extension filter and ascending order as getDominoConnLookup.
     */
    public static IDesignElement[] getDominoConnections(IDominoDesignerProject project) throws DesignerProjectException {
        return project.getDesignElements("metamodel.dataSource.jdbc", null, true, new IDesignElementFilter(){ //$NON-NLS-1$

            public SortOrder getSortOrder() {
                return SortOrder.ASCENDING;
            }

            public boolean accept(IDesignElement de) {
                if("domino".equals(de.getFile().getFileExtension())){
                    return true;
                }
                return false;
            }

        });
    }

    /**
     * The result has the same length and order as allEles; null entries become empty strings, so
     * the indexes stay aligned with the element array.
     */
    public static String[] getNames(IDesignElement[] allEles) {
        String[] results = new String[allEles.length];
        for(int i=0;i<allEles.length;i++) {
            if (allEles[i]==null)
                results[i] = ""; //$NON-NLS-1$
            else results[i] = allEles[i].getName();
        }
        return results;
    }

    /**
     * Makes two checks. For elements that use reparented Notes editors, it looks for an open Notes
     * editor matched by the element's Notes URI. Then, for any resource, it checks whether an open
     * editor input adapts to the same resource. A failure while reading the Notes URI returns
     * false at once, skipping the second check.
     */
    public static boolean isOpenInEditor(IResource file) {
        NotesDesignElement dele = DominoResourcesPlugin.getNotesDesignElement(file);
        if (dele != null && needsReparentedEditor(dele.getMetaModelID())){
            String notesUri = null;
            try {
                notesUri = dele.getNotesOpenUri();
            } catch (NsfException e) {
                return false;
            }
            if (findNotesEditor( notesUri ) != null)
                return true;
        }

        IEditorInput[] filesOpen = EclipseUtils.getFilesOpenInEditors();
        if (filesOpen != null && filesOpen.length > 0) {
            IResource[] files = new IResource[filesOpen.length];
            for (int i = 0; i < files.length; i++) {
                IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
                // getAdapter returns null for inputs not backed by a resource, and those simply
                // fail the comparison.
                files[i] = filesOpen[i].getAdapter(IResource.class);
                if (files[i] != null && files[i] != null && files[i].equals(file)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Shows an informational dialog with no parent shell, naming the element that cannot be
     * deleted while it is open. The Notes element's name is preferred, with the resource's file
     * name as the fallback.
     */
    public static void warnDeleteElementOpen(IResource file) {
        String name;
        NotesDesignElement iDE = DominoResourcesPlugin.getNotesDesignElement(file);
        if (iDE != null)
            name = iDE.getName();
        else
            name = file.getName();
        String errormsg = NLS.bind(ResourceHandler.getString("DesignElementUtil.Youcannotdelete0becauseyouarecurr"), name); //$NON-NLS-1$
        LWPDMessageDialog.openInformation(null, ProductUtil.getProductName(), errormsg );
    }

    /**
     * Method performSilentLockOperation. This method will lock the Design element without any user
     * interaction by invoking Domino silent ipc call
     *
     * @param pDesignSub
     * @param viewDesc
     * @param element
     * @param bWillEditAnyway
     * @return boolean
     */
    public static boolean performSilentLockOperation(final String pDesignSub, final String viewDesc,  IDesignElement element, final boolean bWillEditAnyway ) {
        boolean isUnlockActionSuccess = false ;
        // When isNotesInited is false no request is sent and the lock counts as not taken.
        if ( !DominoResourcesPlugin.getDefault().isNotesInited() )
            return false;
        // An element whose lockedByMe property is Y counts as locked without asking again;
        // elements with note ID 0 are never locked.
        if ( StringUtil.equalsIgnoreCase( element.getProperty( "lockedByMe"), "Y" ) ) { //$NON-NLS-1$ //$NON-NLS-2$
            return true;
        }

        final int noteId = DominoResourcesPlugin.getNotesDesignElement(element).getNoteId();
        if ( noteId == 0 )
            return false;
        try {
            // The request is a request element holding one designElementList child. That child
            // carries the view descriptor, design subprogram, note ID, temporaryLock=Y,
            // bWillEditAnyway as 1 or 0, and actionState=doDesignLock.
            AbstractIPCHandler designElementListIpcRequest = new AbstractIPCHandler(){
                protected String createXmlRequest() {
                    String request = null;

                        XMLText  actionReq = new XMLText( "request" ); //$NON-NLS-1$
                        XMLElement designElementList = actionReq.addChild( "designElementList" ); //$NON-NLS-1$
                        designElementList.addAttr( "pViewDesc", viewDesc ); //$NON-NLS-1$
                        designElementList.addAttr( "pDesignSubprogram", pDesignSub ); //$NON-NLS-1$
                        designElementList.addAttr( "noteId", Integer.toString( noteId ) ); //$NON-NLS-1$
                        designElementList.addAttr( "temporaryLock", "Y" ); //$NON-NLS-1$ //$NON-NLS-2$
                        designElementList.addAttr( "bWillEditAnyway", bWillEditAnyway ? "1" : "0" ); //$NON-NLS-1$ //$NON-NLS-2$
                        designElementList.addAttr( "actionState", "doDesignLock" ); //$NON-NLS-1$ //$NON-NLS-2$
                        request = actionReq.toString();
                    return request;
                }
                // Reads the doDesignLock attribute of the response's doDesignLock child. A missing
                // root node, a missing child or any parse failure yields null.
                protected Object processXmlResponse(IPCResponse response) throws IPCException {
                    XMLText node = null;
                    try {
                        XMLTextBuilder textBuilder = new XMLTextBuilder( response.getResponse(), null, false);
                        node = textBuilder.getXMLText();
                        if ( node == null ) return null;
                        XMLElement element = node.getChild( "doDesignLock" ); //$NON-NLS-1$
                        if ( element == null ) return null;
                        return element.getAttrMap().get( "doDesignLock" ); //$NON-NLS-1$
                    } catch (SAXException se) {
                        se.printStackTrace();
                    } catch (IOException ioe) {
                        ioe.printStackTrace();
                    } catch (ParserConfigurationException pce) {
                        pce.printStackTrace();
                    }

                    return null ;
                }

            };

            String actionResult  = (String)designElementListIpcRequest.performIPCSendUIOperation();

            // Only the exact string Success counts as locked; null or any other reply gives false.
            if ( StringUtil.equals(actionResult, "Success" ) ) { //$NON-NLS-1$
                isUnlockActionSuccess = true;
            } else {
                isUnlockActionSuccess = false;
            }
        } catch (IPCException ipce) {
            // An IPC failure is printed and treated as not locked, so openEditorWithImplicitLock
            // still opens the editor, only without a lock.
            ipce.printStackTrace();
            isUnlockActionSuccess = false;
        }

        return isUnlockActionSuccess;
}

    /**
     * Method performSilentUnLockOperation
     *
     * @param pDesignSub
     * @param viewDesc
     * @param noteId
     */
    public static void  performSilentUnLockOperation(final String pDesignSub, final String viewDesc,  final int noteId ) {


        // Does nothing when isNotesInited is false. The response is ignored and IPC errors are
        // only printed, so callers get no result from the unlock.
        if ( !DominoResourcesPlugin.getDefault().isNotesInited() )
            return;

        try {
            AbstractIPCHandler designElementListIpcRequest = new AbstractIPCHandler(){
                protected String createXmlRequest() {
                    String request = null;

                        // Same request shape as the lock call, but with actionState=doDesignUnLock
                        // and without temporaryLock or bWillEditAnyway.
                        XMLText  actionReq = new XMLText( "request" ); //$NON-NLS-1$
                        XMLElement designElementList = actionReq.addChild( "designElementList" ); //$NON-NLS-1$
                        designElementList.addAttr( "pViewDesc", viewDesc ); //$NON-NLS-1$
                        designElementList.addAttr( "pDesignSubprogram", pDesignSub ); //$NON-NLS-1$
                        designElementList.addAttr( "noteId", Integer.toString( noteId ) ); //$NON-NLS-1$
                        designElementList.addAttr( "actionState", "doDesignUnLock" ); //$NON-NLS-1$ //$NON-NLS-2$
                        request = actionReq.toString();
                    return request;
                }
                protected Object processXmlResponse(IPCResponse response) throws IPCException {

                    return null ;
                }

            };
            designElementListIpcRequest.performIPCSendUIOperation();
        } catch (IPCException ipce) {
            ipce.printStackTrace();

        }
}
    /**
     * Sign a list of design elements
     */
    public static void signElements(IDesignElement[] desEles) {
        // desEles must hold at least one element, because both the request's project and the
        // refresh job come from the first one; all elements are expected to belong to that
        // project.
        NotesDesignElement[] notesDesEles = new NotesDesignElement[desEles.length];
        for (int i=0; i<desEles.length; i++) {
            notesDesEles[i] = DominoResourcesPlugin.getNotesDesignElement(desEles[i]);
        }

        // One selection request covering every element is wrapped in a process-command request and
        // sent; a refresh job is then scheduled on the first element.
        DesignElementIPC.makeProcessCommandRequest(
                DesignElementIPC.makeGetDesignDocSelectionRequest(notesDesEles[0].getDesignerProject(), notesDesEles),
                "1610760943"); //$NON-NLS-1$
        notesDesEles[0].scheduleRefreshJob(true);
    }

    /**
     * Open the Private View Folder for passed parameter(DB or View or Folder)
     * @param element
     */
    public static void openDesktopPrivateViewFolder(final NotesDesignElement element) {


        // Runs the request as a job under the serialized IPC rule.
        String runmsg = StringUtil.format(ResourceHandler.getString("DesignElementUtil.Opening0"), new Object[] {element.getName()}); //$NON-NLS-1$
        Runnable operation;
        operation = new Runnable()
        {
            public void run()
            {
                try {
                    AbstractIPCHandler  editDesignViewFolderIpcRequest =
                        new AbstractIPCHandler() {
                            protected String createXmlRequest() {

                                String request = null;
                                XMLText action = new XMLText("request");
                                XMLElement designElementList = action.addChild("designElementList");
                                designElementList.addAttr("pDesignSubprogram",
                                        element.getDesignerProject().getDesignSubprogram());
                                designElementList.addAttr("noteId", Integer.toString(element.getNoteId()));
                                // isFolder=Y is added only for NotesFolder elements; other
                                // elements send the subprogram and note ID alone.
                                if (element instanceof NotesFolder) {
                                    designElementList.addAttr("isFolder", "Y");
                                }
                                designElementList.addAttr("actionState", "editPrivateViewFolder");
                                request = action.toString();
                                return request;
                            }

                            protected Object processXmlResponse(IPCResponse response)
                                    throws IPCException {
                                return null;
                            }
                        };

                        editDesignViewFolderIpcRequest.performIPCSendOperationInSameThread();
                } catch (IPCException ipce) {
                    ipce.printStackTrace();
                }
            }
        };

        // Runs the IPC request as a job under NsfUtil's serialized IPC rule, so it does not
        // overlap other jobs holding that rule; inside the job the request is sent on the job's
        // own thread.
        NsfUtil.executeAsJob(runmsg, operation, NsfUtil.getSerializedIpcRule() );
    }

    /**
     * Asks over IPC for the title and design ID of the note at url and appends them to the given
     * buffers, which act as out-parameters. Callers should pass empty buffers, because nothing is
     * cleared first. If the response has no note node, or parsing or IPC fails, the buffers are
     * left unchanged.
     */
    public static void readNoteDataFromUrl(final String url, final StringBuffer title, final StringBuffer designId) {
        try {
            AbstractIPCHandler ipcHandler = new AbstractIPCHandler() {
                protected String createXmlRequest() {
                    String request = null;
                    XMLText reqUUID = new XMLText("request");
                    XMLElement designElementList = reqUUID.addChild("designElementList");
                    designElementList.addAttr("notesurl", url);
                    designElementList.addAttr("actionState", "getTitleFromUrl");
                    request = reqUUID.toString();
                    return request;
                }

                protected Object processXmlResponse(IPCResponse response)
                        throws IPCException {
                    XMLText responseNode = null;
                    try {
                        XMLTextBuilder textBuilder = new XMLTextBuilder(
                                response.getResponse(), null, false);
                        responseNode = textBuilder.getXMLText();
                        if (responseNode == null)
                            return null;

                        XMLElement noteNode = responseNode.getChild("note");
                        if (noteNode != null) {
                            HashMap map = noteNode.getAttrMap();
                            title.append(map.get("title"));
                            designId.append(map.get("designId"));
                        }
                    } catch (SAXException se) {
                        se.printStackTrace();
                    } catch (IOException ioe) {
                        ioe.printStackTrace();
                    } catch (ParserConfigurationException pce) {
                        pce.printStackTrace();
                    }
                    return null;
                }
            };
            // processXmlResponse fills the buffers as a side effect, and its null return value is
            // not used.
            ipcHandler.performIPCSendBkgndOperationInSameThread();
        } catch (IPCException e) {
            e.printStackTrace();
        }
    }

}
