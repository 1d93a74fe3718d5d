/*
 * Static helpers for the design navigator. They decide whether a design element may be edited in
 * place and take a silent design lock for it, release that lock afterwards, warn before changing
 * templated or inherited elements, read the prohibit-design-refresh flag from a note's $Flags
 * item, toggle a wait cursor, and map metamodel or category IDs to help context IDs.
 * canEditInPlace calls doTemplateWarning, which calls isProhibitDesignRefresh, so an element
 * flagged against refresh is never warned about. The warning dialog and its early exit share one
 * preference, "domino.prefs.show.TempWarning", which the dialog's toggle rewrites.
 */
package com.ibm.designer.domino.navigator.util;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.constants.log.DesignerLoggerAdapter;
import com.ibm.designer.domino.ide.resources.DominoResourcesPlugin;
import com.ibm.designer.domino.ide.resources.NsfException;
import com.ibm.designer.domino.ide.resources.jni.NotesChildAction;
import com.ibm.designer.domino.ide.resources.jni.NotesDesignElement;
import com.ibm.designer.domino.ide.resources.project.DominoDesignerProject;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.ide.resources.util.BaseNotesMethod;
import com.ibm.designer.domino.ide.resources.util.NsfUtil;
import com.ibm.designer.domino.napi.NotesAPIException;
import com.ibm.designer.domino.napi.NotesDatabase;
import com.ibm.designer.domino.napi.NotesNote;
import com.ibm.designer.domino.napi.NotesNoteItem;
import com.ibm.designer.domino.navigator.ResourceHandler;
import com.ibm.designer.domino.preferences.DominoPreferenceManager;
import com.ibm.designer.domino.product.ProductUtil;
import com.ibm.designer.domino.ui.dialog.DesignElementUtil;
import com.ibm.designer.prj.resources.commons.ICommonDesignerProject;
import com.ibm.designer.prj.resources.commons.IDesignElement;
import com.ibm.designer.prj.resources.commons.IExpandableDesignElement;

import java.util.Arrays;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.dialogs.MessageDialogWithToggle;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * Navigator Utility class.
 *
 * This class is a centralized repository of navigator specific operations / utilities.
 */
public class NavigatorUtil {

	/**
	 * Runs a chain of vetoes and returns false at the first one that applies: the shared-actions
	 * container, Java files, the DESIGN_VIEW_EDIT setting, a cancelled template warning, and an
	 * element already open in an editor. Only when all of them pass is the silent lock attempted,
	 * and its outcome becomes the answer. An NsfException raised anywhere in the chain is logged
	 * and yields false.
	 */
	public static boolean canEditInPlace(IDesignElement de) {

		try{
			// The project is resolved first because both the template warning and the lock call
			// need it; if this lookup throws, the catch block returns false.
			IDominoDesignerProject ip = DominoResourcesPlugin.getDominoDesignerProject(de.getResource().getProject());

			// Only the expandable shared-actions node is refused here. Elements with that
			// metamodel ID that are not expandable fall through to the checks below.
			if (de instanceof IExpandableDesignElement &&
					de.getMetaModelID().equals("metamodel.sharedactions")){ //$NON-NLS-1$
				return false;
			}
			
			if (de.getMetaModelID().equals("metamodel.javafile")){ //$NON-NLS-1$
				return false;
			}

			// Notes.ini variable DESIGN_VIEW_EDIT must allow in-place editing; defaults to allowed when unset
			if ( NsfUtil.readIntNotesIniVar("DESIGN_VIEW_EDIT", 1) != 1) { //$NON-NLS-1$
				return false;
			}

			// This overload passes checkForOpenInEditor as true, so the user sees an OK/Cancel
			// dialog, and pressing Cancel blocks the in-place edit.
			if (!doTemplateWarning(ip, de)){
				return false;
			}

			// Elements without a backing file skip the open-editor test.
			if (de.getFile() != null && DesignElementUtil.isOpenInEditor(de.getFile())){
				return false;
			}

			// The lock is attempted last, so no lock is taken when any earlier check refuses the
			// edit.
			return DesignElementUtil.performSilentLockOperation(ip.getDesignSubprogram(), ip.getViewDesc(), de, false);
		}
		catch(NsfException e){
			NavigatorLoggerUtil.logExceptionError("NavigatorUtil", "canEditInplace", e);
			return false;
		}
	}

	/**
	 * Releases the design lock once in-place editing ends. If the element no longer exists under
	 * its current key, it is looked up again by its old index key. No unlock happens when design
	 * locking is disabled or when that lookup returns null.
	 */
	public static void endInplaceEdit(NotesDesignElement nde){

		IDominoDesignerProject ip = nde.getDesignerProject();

		NotesDesignElement newNDE = nde;
		
		if (!nde.exists()) {
			newNDE = ip.getNotesDesignElement(nde.getOldIndexKey());
		}
		
		if (ip.isDesignLockingAllowed() && (newNDE != null) ) {
			DesignElementUtil.performSilentUnLockOperation(ip.getDesignSubprogram(), ip.getViewDesc(), newNDE.getNoteId());
		}
	}
	
	/**
	 * Returns true only when the element resolves to an IDesignElement, design locking is allowed,
	 * and its "lockedByMe" property is not "Y". A CoreException during resolution is logged and
	 * leaves ide null, which makes the result false.
	 */
	public static boolean needsImplicitLock(NotesDesignElement de){

		NotesDesignElement xde = de;

		// A child action is checked through its parent action, so the lock state and project both
		// come from the parent.
		if (xde instanceof NotesChildAction){
			xde = ((NotesChildAction)xde).getNotesParentAction();
		}

		IDesignElement ide = null;
		try {
			ide = DominoResourcesPlugin.getDesignElement(xde);
		}
		catch(CoreException e) {
			NavigatorLoggerUtil.logExceptionError("NavigatorUtil", "needsImplicitLock", e);
		}
		IDominoDesignerProject ip = xde.getDesignerProject();

		// The comparison ignores case, so "y" and "Y" both count as already locked by this user
		// and give false; a null or missing property gives true.
		boolean result = ((ide != null) && ip.isDesignLockingAllowed() && !StringUtil.equalsIgnoreCase(ide.getProperty("lockedByMe"),"Y")); //$NON-NLS-1$ //$NON-NLS-2$

		return result;
	}
	

	/**
	 * Shorthand for the three-argument form with checkForOpenInEditor set to true, which shows the
	 * OK/Cancel variant of the dialog.
	 */
	public static boolean doTemplateWarning(ICommonDesignerProject p, IDesignElement id){

		return doTemplateWarning(p, id, true);
	}

	/**
	 * Returns true, meaning proceed, unless a dialog is shown and closed without OK. Projects that
	 * are not IDominoDesignerProject, a disabled preference, a refresh-prohibited element, or an
	 * element already open in an editor all return true without a dialog.
	 */
	public static boolean doTemplateWarning(ICommonDesignerProject p, IDesignElement id, boolean checkForOpenInEditor){

		boolean result = true;
		IDominoDesignerProject ip = null;
		if (p instanceof IDominoDesignerProject) {
			ip = (IDominoDesignerProject)p;
		}

		if (ip != null ) {

			DominoPreferenceManager prefs = DominoPreferenceManager.getInstance();
			// The preference defaults to false, so no warning appears until it has been set to
			// true.
			if (!prefs.getBooleanValue("domino.prefs.show.TempWarning", false)) {//$NON-NLS-1$
				return true;
			}
			
			// The database-level condition: the project inherits its design from a template.
			boolean hasTemplateName = ip.isInheritTemplate() ;
			boolean isInherited = false;
			
			if(id != null){

				// The element is converted to its Notes form because both the refresh flag and the
				// inherited state are read from there.
				NotesDesignElement nde = DominoResourcesPlugin.getNotesDesignElement(id);
		
				if (isProhibitDesignRefresh((DominoDesignerProject)p, nde)) {
					return true;
				}
			
				if (checkForOpenInEditor && DesignElementUtil.isOpenInEditor(id.getResource())){
					return true;
				}
				
				isInherited = nde.isInherited();
			}

			// When no window is active, the first open workbench window is used instead.
			IWorkbenchWindow ww = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
			if (ww == null) {
				// For the case where there are no active workbench windows
				ww = PlatformUI.getWorkbench().getWorkbenchWindows()[0];
			}
			
			// The shell is resolved through the active page and part even when no dialog follows.
			Shell shell = ww.getActivePage().getActivePart().getSite().getShell();
			
			//show warning only when there is template name defined on database
			//or in case of inherited design element.
			if(hasTemplateName || isInherited ) {

				String msg = ResourceHandler.getString("TemplatedDesignTimeModelController.Ifyoumakechangestothisdesigneleme"); //$NON-NLS-1$
				String title = ResourceHandler.getString("DesignerViewCloseHandler.Alwaysshowviewprompts"); //$NON-NLS-1$
				MessageDialogWithToggle mdwt= null;
				
				if (checkForOpenInEditor) {
					// The confirm variant lets the user cancel. The warning variant offers a
					// single OK button and is used when the open-editor test was skipped.
					mdwt = MessageDialogWithToggle.openOkCancelConfirm(shell, ProductUtil.getProductName(), msg, title, false, null, null);
				} else {
					mdwt = MessageDialogWithToggle.openWarning(shell, ProductUtil.getProductName(), msg, title, false, null, null);
				}
				
				// A checked toggle stores false, which turns the warning off. For example, toggle
				// checked gives getToggleState() true, so showAgain is false and the preference
				// becomes "false"; the next call then returns true at the preference test without
				// showing a dialog.
				boolean showAgain = !mdwt.getToggleState();
				
				result = mdwt.getReturnCode() == org.eclipse.jface.window.Window.OK;

				// The preference is rewritten after every dialog that is shown, whether the user
				// pressed OK or Cancel.
				prefs.setValue("domino.prefs.show.TempWarning", Boolean.toString(showAgain)); //$NON-NLS-1$
			}
		}
		
		return result;
	}
	
	/**
	 * Same flow as the IDesignElement overload, but it takes the Notes element directly and so
	 * skips the conversion step; it also uses its own message and toggle-label keys. A null
	 * element skips all per-element checks, leaving only the database template test.
	 */
	public static boolean doTemplateWarning(ICommonDesignerProject p, NotesDesignElement nde, boolean checkForOpenInEditor){

		boolean result = true;
		IDominoDesignerProject ip = null;
		if (p instanceof IDominoDesignerProject) {
			ip = (IDominoDesignerProject)p;
		}

		if (ip != null ) {

			DominoPreferenceManager prefs = DominoPreferenceManager.getInstance();
			if (!prefs.getBooleanValue("domino.prefs.show.TempWarning", false)) {//$NON-NLS-1$
				return true;
			}
			
			boolean hasTemplateName = ip.isInheritTemplate() ;
			boolean isInherited = false;
			
			if(nde != null){

				if (isProhibitDesignRefresh((DominoDesignerProject)p, nde)) {
					return true;
				}
			
				if (checkForOpenInEditor && DesignElementUtil.isOpenInEditor(nde.getResource())){
					return true;
				}
				
				isInherited = nde.isInherited();
			}

			IWorkbenchWindow ww = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
			if (ww == null) {
				// For the case where there are no active workbench windows
				ww = PlatformUI.getWorkbench().getWorkbenchWindows()[0];
			}
			
			Shell shell = ww.getActivePage().getActivePart().getSite().getShell();
			
			//show warning only when there is template name defined on database
			//or in case of inherited design element.
			if(hasTemplateName || isInherited ) {

				String msg = ResourceHandler.getString("NavigatorUtil.Ifyoumakechangestothisdesigneleme"); //$NON-NLS-1$
				String title = ResourceHandler.getString("NavigatorUtil.Donotshowthismessageagain"); //$NON-NLS-1$
				MessageDialogWithToggle mdwt= null;
				
				if (checkForOpenInEditor) {
					mdwt = MessageDialogWithToggle.openOkCancelConfirm(shell, ProductUtil.getProductName(), msg, title, false, null, null);
				} else {
					mdwt = MessageDialogWithToggle.openWarning(shell, ProductUtil.getProductName(), msg, title, false, null, null);
				}
				
				boolean showAgain = !mdwt.getToggleState();
				
				result = mdwt.getReturnCode() == org.eclipse.jface.window.Window.OK;

				prefs.setValue("domino.prefs.show.TempWarning", Boolean.toString(showAgain)); //$NON-NLS-1$
			}
		}
		
		return result;
	}
	
	/*
	 * Checks the $Flags item of the design element's note for the prohibit design refresh flag
	 * ('R' for about/using documents and the icon, 'P' otherwise).
	 */
	public static boolean isProhibitDesignRefresh(final DominoDesignerProject p, final NotesDesignElement de) {

		// A one-element array lets the anonymous method write its answer, since captured locals
		// must be final. The value stays false whenever the note cannot be read.
		final boolean result[] = { false };

		// The method is bound to the project's EFS path. It does nothing until the Notes monitor
		// runs it further down.
		BaseNotesMethod method = new BaseNotesMethod(p.getProjectEfsPath()) {
			public void execute() throws Exception {
				try {

					// The database is requested before the null check on the element, and the
					// outer finally releases it on every path, including that early return.
					NotesDatabase nsfDB = requestNotesDatabase();

					NotesNote n = null;

					if (de == null)
						return;

					// Elements that do not exist in the NSF keep the false result.
					if (de.exists()) {
						try {
							// The opened note is recycled in the inner finally, whether reading
							// succeeds or throws.
							n = nsfDB.openNote(de.getNoteId(), 0);
							if (null != n) {
								boolean exists = false;
								String[] itemnames = n.getItemNames();
								// The item is read only when its name is present. A missing item
								// or a null value both become "", and an empty string contains no
								// flag, so the result is false.
								if (Arrays.asList(itemnames).contains("$Flags")) {
									exists = true;
								}
								String origFlags = null;
								if (exists) {
									NotesNoteItem item = n.getItem("$Flags");
									if (null != item) {
										origFlags = item.getValueAsString();
									}
								}

								if (null == origFlags) {
									origFlags = "";
								}

								boolean isDocumentMeta = false;

								// About documents, using documents and the icon are tested for
								// 'R'; every other element is tested for 'P'. For example, $Flags
								// "P3" makes a form true, but the icon stays false because it has
								// no 'R'.
								if (StringUtil.equals(de.getMetaModelID(),"metamodel.aboutdocument") //$NON-NLS-1$
										|| StringUtil.equals(de.getMetaModelID(),"metamodel.usingdocument") //$NON-NLS-1$
										|| StringUtil.equals(de.getMetaModelID(),"metamodel.icon")) { //$NON-NLS-1$
									isDocumentMeta = true;
								}
								if (!isDocumentMeta) {
									if (origFlags.indexOf('P') == -1) {
										result[0] = false;
									} else if (origFlags.indexOf('P') != -1) {
										result[0] = true;
									}
								} else {
									if (origFlags.indexOf('R') == -1) {
										result[0] = false;
									} else if (origFlags.indexOf('R') != -1) {
										result[0] = true;
									}
								}
							}
						} catch (NotesAPIException napie) {
							// API failures occur before the result is assigned, so after logging
							// the element's name the result is still false.
							if (DesignerLoggerAdapter.NAVIGATOR_LOG.isErrorEnabled()) {
								DesignerLoggerAdapter.NAVIGATOR_LOG.errorp(this, "execute", napie, ResourceHandler.getLoggingString("err.NavigatorUtil.Failedtosetrefreshflagondesignele"), new Object[] { de.getName() });
							}
							return;
						} finally {
							if (null != n) {
								n.recycle();
							}
						}
					}
				} finally {
					releaseNotesDatabase();
				}
			}
		};

		try {
			// Exceptions thrown while running the method through the monitor are logged here, and
			// the result stays false.
			p.getNotesMonitor().call(method);
		} catch (Exception e) {
			if (DesignerLoggerAdapter.NAVIGATOR_LOG.isErrorEnabled()) {
				DesignerLoggerAdapter.NAVIGATOR_LOG.errorp(com.ibm.designer.domino.navigator.util.NavigatorUtil.class,"performDialogOperation", e, ResourceHandler.getLoggingString("err.SetProhibitRefreshDialog.FailedtomakeNotesAPIcall"), new Object[] //$NON-NLS-1$ //$NON-NLS-2$
								{});
			}
		}

		return result[0];
	}

	/**
	 * Passing true shows the system wait cursor on the shell; passing false sets the cursor to
	 * null, which restores the shell's default cursor.
	 */
	public static void toggleBusyCursor(Shell shell, boolean b) {

		if (!b) {
			shell.setCursor(null);
		} else {
			shell.setCursor(shell.getDisplay().getSystemCursor(SWT.CURSOR_WAIT));
		}
	}

	/**
	 * Maps a category or metamodel ID to a help context ID through a chain of exact string
	 * matches, with one prefix match for IDs starting with
	 * "com.ibm.designer.domino.ide.metamodel.dataSource". Null and unknown IDs get the generic
	 * designer context, and several known IDs map to that same generic context explicitly. For
	 * example, "metamodel.forms" gives "...designerForms", while "metamodel.unknown" gives
	 * "...designer".
	 */
	public static String mapCategory2Context(String categoryID){

		String context;

		if (categoryID != null) {

			if (categoryID.equals("metamodel.applicationproperties")){ //$NON-NLS-1$
				context = "com.ibm.designer.domino.ui.doc.designerAppProps"; //$NON-NLS-1$
			}
			else
			if (categoryID.equals("metamodel.icon")){ //$NON-NLS-1$
				context = "com.ibm.designer.domino.ui.doc.designerIcon"; //$NON-NLS-1$
			}
			else
			if (categoryID.equals("metamodel.framesets")){ //$NON-NLS-1$
				context = "com.ibm.designer.domino.ui.doc.designerFramesets"; //$NON-NLS-1$
			}
			else
			if (categoryID.equals("metamodel.pages")){ //$NON-NLS-1$
				context = "com.ibm.designer.domino.ui.doc.designerPages"; //$NON-NLS-1$
			}
			else
			if (categoryID.equals("metamodel.forms")){ //$NON-NLS-1$
				context = "com.ibm.designer.domino.ui.doc.designerForms"; //$NON-NLS-1$
			}
			else
			if (categoryID.equals("metamodel.xpages")){ //$NON-NLS-1$
				context = "com.ibm.designer.domino.ui.doc.designerWebPages"; //$NON-NLS-1$
			}
			else
			if (categoryID.equals("metamodel.customcontrols")){ //$NON-NLS-1$
				context = "com.ibm.designer.domino.ui.doc.designerCustomControls"; //$NON-NLS-1$
			}
			else
			if (categoryID.equals("com.ibm.designer.domino.ide.metamodel.data")){ //$NON-NLS-1$
				context = "com.ibm.designer.domino.ui.doc.designerData"; //$NON-NLS-1$
			}
			else
				if (categoryID.equals("com.ibm.designer.domino.category.datasources")){ //$NON-NLS-1$
					context = "com.ibm.designer.domino.ui.doc.designer"; //$NON-NLS-1$
				}
			else
			if (categoryID.equals("metamodel.views")){ //$NON-NLS-1$
				context = "com.ibm.designer.domino.ui.doc.designerViews"; //$NON-NLS-1$
			}
			else
			if (categoryID.equals("metamodel.folders")){ //$NON-NLS-1$
				context = "com.ibm.designer.domino.ui.doc.designerFolders"; //$NON-NLS-1$
			}
			else
			if (categoryID.equals("metamodel.fields")){ //$NON-NLS-1$
				context = "com.ibm.designer.domino.ui.doc.designerFields"; //$NON-NLS-1$
			}
			else
			if (categoryID.equals("metamodel.columns")){ //$NON-NLS-1$
				context = "com.ibm.designer.domino.ui.doc.designerColumns"; //$NON-NLS-1$
			}
			else
			if (categoryID.equals("metamodel.dataconnections")){ //$NON-NLS-1$
				context = "com.ibm.designer.domino.ui.doc.designerDataConnections"; //$NON-NLS-1$
			}
			else
			if (categoryID.equals("metamodel.db2accessviews")){ //$NON-NLS-1$
				context = "com.ibm.designer.domino.ui.doc.designerDAVs"; //$NON-NLS-1$
			}
			else
			if (categoryID.equals("com.ibm.designer.domino.ide.metamodel.sharedcode")){ //$NON-NLS-1$
				context = "com.ibm.designer.domino.ui.doc.designerCodeCategory"; //$NON-NLS-1$
			}
			else
			if (categoryID.equals("metamodel.agents")){ //$NON-NLS-1$
				context = "com.ibm.designer.domino.ui.doc.designerAgents"; //$NON-NLS-1$
			}
			else
			if (categoryID.equals("metamodel.webserviceproviders")){ //$NON-NLS-1$
				context = "com.ibm.designer.domino.ui.doc.designerWSProviders"; //$NON-NLS-1$
			}
			else
			if (categoryID.equals("metamodel.webserviceconsumers")){ //$NON-NLS-1$
				context = "com.ibm.designer.domino.ui.doc.designerWSConsumer"; //$NON-NLS-1$
			}
			else
			if (categoryID.equals("metamodel.outlines")){ //$NON-NLS-1$
				context = "com.ibm.designer.domino.ui.doc.designerOutlines"; //$NON-NLS-1$
			}
			else
			if (categoryID.equals("metamodel.navigators")){ //$NON-NLS-1$
				context = "com.ibm.designer.domino.ui.doc.designerNavigator"; //$NON-NLS-1$
			}else if(categoryID.equals("com.ibm.designer.domino.ide.metamodel.navigator")){ //$NON-NLS-1$
				context = "com.ibm.designer.domino.ui.doc.navigator"; //$NON-NLS-1$
			}
			else
			if (categoryID.equals("metamodel.subforms")){ //$NON-NLS-1$
				context = "com.ibm.designer.domino.ui.doc.designerSubforms"; //$NON-NLS-1$
			}
			else
			if (categoryID.equals("metamodel.sharedactions")){ //$NON-NLS-1$
				context = "com.ibm.designer.domino.ui.doc.sharedActions"; //$NON-NLS-1$
			}
			else
			if (categoryID.equals("metamodel.scriptlibraries")){ //$NON-NLS-1$
				context = "com.ibm.designer.domino.ui.doc.designerScriptLibraries"; //$NON-NLS-1$
			}
			else
			if (categoryID.equals("com.ibm.designer.domino.ide.metamodel.sharedresources")){ //$NON-NLS-1$
				context = "com.ibm.designer.domino.ui.doc.designerSharedResources"; //$NON-NLS-1$
			}
			else
			if (categoryID.equals("metamodel.images")){ //$NON-NLS-1$
				context = "com.ibm.designer.domino.ui.doc.designerImages"; //$NON-NLS-1$
			}
			else
			if (categoryID.equals("metamodel.files")){ //$NON-NLS-1$
				context = "com.ibm.designer.domino.ui.doc.designerFiles"; //$NON-NLS-1$
			}
			else
			if (categoryID.equals("metamodel.applets")){ //$NON-NLS-1$
				context = "com.ibm.designer.domino.ui.doc.designerApplets"; //$NON-NLS-1$
			}
			else
			if (categoryID.equals("metamodel.stylesheets")){ //$NON-NLS-1$
				context = "com.ibm.designer.domino.ui.doc.designerStyles"; //$NON-NLS-1$
			}
			else
			if (categoryID.equals("com.ibm.designer.domino.ide.metamodel.compositeapps")){ //$NON-NLS-1$
				context = "com.ibm.designer.domino.ui.doc.designerCompositeApps"; //$NON-NLS-1$
			}
			else
			if (categoryID.equals("metamodel.wiringproperties")){ //$NON-NLS-1$
				context = "com.ibm.designer.domino.ui.doc.designerWiringProps"; //$NON-NLS-1$
			}
			else
			if (categoryID.equals("metamodel.compositeapplications")) { //$NON-NLS-1$
				context = "com.ibm.designer.domino.ui.doc.designerCAapps"; //$NON-NLS-1$
			}
			else
			if (categoryID.equals("com.ibm.designer.domino.ide.metamodel.dbrs")) { //$NON-NLS-1$
				context = "com.ibm.designer.domino.ui.doc.designerDbResources"; //$NON-NLS-1$
			}
			else
			if (categoryID.equals("metamodel.databasescript")) { //$NON-NLS-1$
				context = "com.ibm.designer.domino.ui.doc.designerDbScript"; //$NON-NLS-1$
			}
			else
			if (categoryID.equals("metamodel.usingdocument")){ //$NON-NLS-1$
				context = "com.ibm.designer.domino.ui.doc.usingDocument"; //$NON-NLS-1$
			}
			else
			if (categoryID.equals("metamodel.aboutdocument")){ //$NON-NLS-1$
				context = "com.ibm.designer.domino.ui.doc.aboutDocument"; //$NON-NLS-1$
			}
			else
			if (categoryID.equals("metamodel.themes")) { //$NON-NLS-1$
				context = "com.ibm.designer.domino.ui.doc.designerThemes"; //$NON-NLS-1$
			}
			else
			if (categoryID.equals("com.ibm.designer.domino.category.component")){ //$NON-NLS-1$
				context = "com.ibm.designer.domino.ui.doc.designer"; //$NON-NLS-1$
			}
			else
			if (categoryID.equals("com.ibm.designer.domino.ide.metamodel.component.script")){ //$NON-NLS-1$
				context = "com.ibm.designer.domino.ui.doc.designer"; //$NON-NLS-1$
			}
			else
			if (categoryID.equals("com.ibm.designer.domino.ide.metamodel.component.layout")){ //$NON-NLS-1$
				context = "com.ibm.designer.domino.ui.doc.designer"; //$NON-NLS-1$
			}
			else
			if (categoryID.startsWith("com.ibm.designer.domino.ide.metamodel.dataSource")){ //$NON-NLS-1$
				context = "com.ibm.designer.domino.ui.doc.designer"; //$NON-NLS-1$
			}
			else
			if (categoryID.equals("com.ibm.designer.domino.category.datasources.external")){ //$NON-NLS-1$
				context = "com.ibm.designer.domino.ui.doc.designer"; //$NON-NLS-1$
			}
			else
			if (categoryID.equals("com.ibm.designer.domino.ide.metamodel.broker")) { //$NON-NLS-1$
				context = "com.ibm.designer.domino.ui.doc.designer"; //$NON-NLS-1$
			}
			else
			if (categoryID.equals("com.ibm.designer.domino.ide.metamodel.roles")) { //$NON-NLS-1$
				context = "com.ibm.designer.domino.ui.doc.designer"; //$NON-NLS-1$
			}
			else
			if (categoryID.equals("com.ibm.designer.domino.ide.metamodel.pov")) { //$NON-NLS-1$
				context = "com.ibm.designer.domino.ui.doc.designer"; //$NON-NLS-1$
			}
			else
			if (categoryID.equals("com.ibm.designer.domino.xfaces.core")){ //$NON-NLS-1$
				context = "com.ibm.designer.domino.ui.doc.designer"; //$NON-NLS-1$
			}
			else
			if (categoryID.equals("com.ibm.designer.domino.ide.preferences.preferencepage.ui")){ //$NON-NLS-1$
				context = "com.ibm.designer.domino.ui.doc.designer"; //$NON-NLS-1$
			}
			else
			if (categoryID.equals("metamodel.iwidgets")){ //$NON-NLS-1$
				context = "com.ibm.designer.domino.ui.doc.designerWidgetNavigator"; //$NON-NLS-1$
			}
			else
			if (categoryID.equals("metamodel.javafile")){ //$NON-NLS-1$
				context = "com.ibm.designer.domino.ui.doc.designerJava"; //$NON-NLS-1$
			}
			else
            if (categoryID.equals("metamodel.javajar")){ //$NON-NLS-1$
                context = "com.ibm.designer.domino.ui.doc.designerJavaJar"; //$NON-NLS-1$
            }
			else{
				// default help context
				context = "com.ibm.designer.domino.ui.doc.designer"; //$NON-NLS-1$
			}
		}
		else
			// default help context
			context = "com.ibm.designer.domino.ui.doc.designer"; //$NON-NLS-1$

		// The result is never null, because every branch, including the one for a null ID, assigns
		// a context.
		return context;
	}

}
