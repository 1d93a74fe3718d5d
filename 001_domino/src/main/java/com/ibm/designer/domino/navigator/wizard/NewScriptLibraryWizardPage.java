/*
 * Creates a script library in one of four languages chosen in a combo. The language index starts
 * from a stored preference and changes when the user picks a combo item. It then decides both the
 * file extension and which routine opens the new element after the NSF resource manager creates
 * it. Failures while opening an editor are logged rather than raised, so creation still counts as
 * done.
 */
package com.ibm.designer.domino.navigator.wizard;

import com.ibm.commons.swt.SWTLayoutUtils;
import com.ibm.commons.swt.controls.custom.CustomCombo;
import com.ibm.commons.swt.controls.custom.CustomLabel;
import com.ibm.commons.swt.util.EclipseUtils;
import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.ide.resources.DominoResourcesPlugin;
import com.ibm.designer.domino.ide.resources.NsfException;
import com.ibm.designer.domino.ide.resources.NsfResourceManager;
import com.ibm.designer.domino.ide.resources.jni.NotesDesignElement;
import com.ibm.designer.domino.ide.resources.metamodel.DesignTimeModelController;
import com.ibm.designer.domino.ide.resources.metamodel.MetaModelRegistry;
import com.ibm.designer.domino.ide.resources.util.ResourcesLoggerUtil;
import com.ibm.designer.domino.navigator.NavigatorPlugin;
import com.ibm.designer.domino.navigator.ResourceHandler;
import com.ibm.designer.domino.navigator.designtimemodelcontroller.DesignTimeModelScriptLibraries;
import com.ibm.designer.domino.preferences.DominoPreferenceManager;
import com.ibm.designer.domino.ui.commons.extensions.DesignerFileEditorInput;
import com.ibm.designer.domino.ui.dialog.AbstractNewDesignElementWizardPage;
import com.ibm.designer.prj.resources.commons.IDesignElement;
import com.ibm.workplace.noteswc.editors.NotesEditorHelper;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.progress.UIJob;

public class NewScriptLibraryWizardPage extends AbstractNewDesignElementWizardPage
{


	/**
	 * Class name reported with each logged exception.
	 */
	private String clazz = "NewScriptLibraryWizardPage"; //$NON-NLS-1$

	/**
	 * File of the most recently created library; set by the LotusScript and both JavaScript
	 * branches but not by the Java branch.
	 */
	private IFile _newScriptLib = null;
	

	/**
	 * Built in createContributedArea, so it stays null until the page's controls exist.
	 */
	private Combo sepCombo = null;
	/**
	 * Passed to createNDesignElement as the new element's comment; it holds whatever the comment
	 * field contained at the last validatePage call.
	 */
	private String commentString=null;
	/**
	 * Label order fixes the language index: 0 LotusScript, 1 Java, 2 JavaScript, 3 server
	 * JavaScript. getFileExtension and doPerformDialogOperation switch on the same indexes, so
	 * reordering these entries changes which extension and opener each label gets.
	 */
	private static String[]  SEP_LABELS = {ResourceHandler.getString("NewWebServiceConsumerWizardPage.LotusScript"), //$NON-NLS-1$
			ResourceHandler.getString("NewWebServiceConsumerWizardPage.Java"), //$NON-NLS-1$
			ResourceHandler.getString("NewScriptLibraryWizardPage.JavaScript"), //$NON-NLS-1$
			ResourceHandler.getString("NewScriptLibraryWizardPage.ServerJavaScript") //$NON-NLS-1$
	};	
	
	/**
	 * Index into SEP_LABELS of the chosen language; stays 0, LotusScript, when the preference
	 * matches no label.
	 */
	private int iSelection;
	/**
	 * Stored language preference, compared with the localized labels and shown as the combo's
	 * starting text.
	 */
	private String langPref;
	/**
	 * Create a new wizard page.
	 * 
	 * @param selection the current workbench selection
	 */
	public NewScriptLibraryWizardPage(ISelection selection)
	{
		super("scriptLibrary.wizardPage", selection, true, false);

		setTitle(ResourceHandler.getString("NewScriptLibraryWizardPage.NewScriptLibrary")); //$NON-NLS-1$
		setMessage(ResourceHandler.getString("NewScriptLibraryWizardPage.CreateanewScriptLibrary")); //$NON-NLS-1$


		helpContext = "com.ibm.designer.domino.ui.doc.designerScriptLibraries"; //$NON-NLS-1$

		
		setImageDescriptor(NavigatorPlugin.getImageDescriptor("wizards/scriptLarge.png")); //$NON-NLS-1$
		metaDescriptor = MetaModelRegistry.getInstance().lookupModel("metamodel.scriptlibraries");
		langPref=DominoPreferenceManager.getInstance().getValue("domino.prefs.keys.scriptlib.lang",false);
		// Case-insensitive match against every label; with several matches the last one wins, and
		// with none iSelection keeps its default 0.
		for (int i=0;i<SEP_LABELS.length;i++){
			if (SEP_LABELS[i].equalsIgnoreCase(langPref))
					iSelection=i;
		}
	}


	/**
	 * Creates the comment field and the combo to select the language
	 * of the new script library.
	 */
	protected void createContributedArea(Composite parent) {
		// Creates the Comment field
		createCommentText(parent);

		CustomLabel label = new CustomLabel(parent, SWT.NONE, "CustomLabel2ColsAreaWorkingSetName"); //$NON-NLS-1$
		label.setText(ResourceHandler.getString("NewWebServiceConsumerWizardPage.Type")); //$NON-NLS-1$
		label.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.VERTICAL_ALIGN_CENTER));

		// Read-only, so the user can only pick one of SEP_LABELS.
		sepCombo = new CustomCombo(parent, SWT.DROP_DOWN|SWT.READ_ONLY|SWT.BORDER, "language.combo.id"); //$NON-NLS-1$
		sepCombo.setItems(SEP_LABELS);
		sepCombo.setText(langPref);	 

		
		GridData data = SWTLayoutUtils.createGDFillHorizontal();
		sepCombo.setLayoutData(data);			
		// Both a plain and a default selection store the new index, keeping getFileExtension in
		// step with the combo.
		sepCombo.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				iSelection = sepCombo.getSelectionIndex();
			}
			
			public void widgetDefaultSelected(SelectionEvent e) {				
				iSelection = sepCombo.getSelectionIndex();				
			}
		});
	}
	

	/**
	 * Maps the language index to an extension, for example 1 gives ".javalib" and 3 gives ".jss";
	 * any index outside 0 to 3 falls back to ".lss".
	 */
	protected String getFileExtension() {
		switch(iSelection){
		case 0:
			return ".lss"; //$NON-NLS-1$
		case 1:
			return ".javalib"; //$NON-NLS-1$
		case 2:
			return ".js"; //$NON-NLS-1$
		case 3:
			return ".jss"; //$NON-NLS-1$
		default:
			return ".lss"; //$NON-NLS-1$
		}
	}

	
	/**
	 * Returns the default content of the script library, or an empty stream
	 * when no meta model is known.
	 */
	protected InputStream openContentStream() {
		
		InputStream source = null;
		// With a meta model its controller supplies the starting content; without one a
		// zero-length stream is returned, so callers still get a stream.
		if (metaDescriptor != null) {
			return metaDescriptor.getDesignTimeModelController().getDefaultContent();
		} else {
			String empty = ""; //$NON-NLS-1$
			source = new ByteArrayInputStream (empty.getBytes());
		}
		return source;
	}
	
	
	protected String getFileName(){
		String fileName = getElementNameString();
		String fileExtension = getFileExtension();
		// Appends the extension only when it is missing, e.g. "Utils" with Java selected becomes
		// "Utils.javalib" while "Utils.javalib" is kept; an empty name is returned unchanged.
		if( StringUtil.isNotEmpty(fileName) && !fileName.endsWith(fileExtension)){
			fileName += fileExtension;
		}
		return fileName;
	}


	protected boolean doPerformDialogOperation(
			IProgressMonitor monitor) throws CoreException {
		
		// Two units of work; the opener called below reports them.
		monitor.beginTask(StringUtil.format(ResourceHandler.getString("NewFormWizardPage.Creating0"),getElementNameString()), 2); //$NON-NLS-1$ //$NON-NLS-2$
		try{
			boolean fileNameExt = false;
			String fileName = getElementNameString();
			String fileExtension = getFileExtension();
			// True when the user already typed the extension; the flag is passed to
			// createNDesignElement together with getFileName's result.
			if( StringUtil.isNotEmpty(fileName) && fileName.endsWith(fileExtension)){
				fileNameExt = true;
			}
			NotesDesignElement nEle = NsfResourceManager.getNsfResourceManager().createNDesignElement(getFileName(), 
					commentString, designerProject, metaDescriptor.getID(), monitor, fileNameExt);
			if( nEle != null){
					// Runs only the opener for the selected language; an index outside 0 to 3
					// matches no case and ends at the final return false.
					switch(iSelection){
					case 0:
						return doLotusScript(monitor, nEle);
					case 1:
						return doJava(monitor, nEle);
					case 2:
						return doJavaScript(monitor, nEle);
					case 3:
						return doServerJavaScript(monitor, nEle);
					}
			}else		        		
				throw new NsfException(ResourceHandler.getString("NewScriptLibraryWizardPage.UnabletocreatethenewDesignElement")); //$NON-NLS-1$
		}catch(NsfException e){
			ResourcesLoggerUtil.logExceptionError(clazz, "create", e); //$NON-NLS-1$
			return false;			
		}
		return false;
	}
	
	/**
	 * Tries the Eclipse-based LotusScript editor first and falls back to a Notes view opened from
	 * the element's open URI. Errors while opening are only logged and true is still returned; two
	 * work units are reported when the resource exists, one when it is null.
	 */
	protected boolean doLotusScript(IProgressMonitor monitor, NotesDesignElement nEle) throws CoreException{
		//Open in LSEE
		_newScriptLib = (IFile)nEle.getResource();
		DesignerFileEditorInput designerFileEditorInput = new DesignerFileEditorInput(_newScriptLib);
		if( _newScriptLib != null ){
			monitor.setTaskName(ResourceHandler.getString("NewLSLibWizardPage.Openingfileforediting")); //$NON-NLS-1$
			try{
				boolean blnOpenedInLSE=false;
				IDesignElement element=DominoResourcesPlugin.getDesignElement(nEle);
				blnOpenedInLSE=openLSEEEditor(designerFileEditorInput,element);
				if( ! blnOpenedInLSE){
					NotesEditorHelper.createNotesView(nEle.getNotesOpenUri(), 0,true);
				}
			}catch(Exception e){
				ResourcesLoggerUtil.logExceptionError(clazz, "create", e); //$NON-NLS-1$			
			}
			monitor.worked(1);
		}
		monitor.worked(1);		
		return true;
	}
	/**
	 * Returns false, sending the caller to the Notes view fallback, when there is no meta model or
	 * its controller is not a DesignTimeModelScriptLibraries; the controller is only checked,
	 * since the editor opens through a static call.
	 */
	private boolean openLSEEEditor(IEditorInput designerFileEditorInput,IDesignElement element){
		DesignTimeModelScriptLibraries controller = null;
		if (metaDescriptor != null && metaDescriptor.getDesignTimeModelController() instanceof DesignTimeModelScriptLibraries) {
			controller = (DesignTimeModelScriptLibraries)metaDescriptor.getDesignTimeModelController();
		}
		
		if( controller != null){
			return DesignTimeModelScriptLibraries.openEclipseBasedLotusScriptEditor(designerFileEditorInput, page,designerProject, element);
		}
		return false;		
	}
	
	/**
	 * Defers opening to a UIJob and returns true at once, before the editor is open, reporting one
	 * work unit.
	 */
	protected boolean doJava(IProgressMonitor monitor, final NotesDesignElement nEle) throws CoreException{
		//Open in Java editor
		UIJob job = new UIJob(ResourceHandler.getString("NewScriptLibraryWizardPage.OpenScriptlibrary")) { //$NON-NLS-1$
			@Override
			public IStatus runInUIThread(IProgressMonitor monitor) {
				IResource res = nEle.getResource();
				// When no design element is found for the resource nothing opens, yet the job
				// still reports OK.
				IDesignElement element=DominoResourcesPlugin.getDesignElement1(res);
				if( element != null){
					monitor.setTaskName(ResourceHandler.getString("NewJavaLibWizardPage.Openingfileforediting")); //$NON-NLS-1$
					((DesignTimeModelController)metaDescriptor.getDesignTimeModelController()).openDesignElement(designerProject, element, page);
				}
				return Status.OK_STATUS;
			}
		};

		// The project scheduling rule keeps the job from running alongside other jobs whose rules
		// conflict with this project.
		job.setRule(nEle.getDesignerProject().getProject());

		job.schedule();

		monitor.worked(1);		
		return true;
	}
	/**
	 * Opens the file with the script library editor of the given id; a failure is logged, true is
	 * still returned, and work units follow the same pattern as doLotusScript.
	 */
	protected boolean doJavaScript(IProgressMonitor monitor, NotesDesignElement nEle) throws CoreException{
		//Open in JS editor
		_newScriptLib = (IFile)nEle.getResource();
		if( _newScriptLib != null ){
			monitor.setTaskName(ResourceHandler.getString("NewScriptLibraryWizardPage.Openingfileforediting")); //$NON-NLS-1$
			try{					
				IDE.openEditor(page, _newScriptLib, "com.ibm.designer.wk.js.ScriptLibEditor"); //$NON-NLS-1$
			}catch(Exception e){
				ResourcesLoggerUtil.logExceptionError(clazz, "openeditor", e); //$NON-NLS-1$
			}
			monitor.worked(1);
		}
		monitor.worked(1);		
		return true;
	}
	
	/**
	 * Opens the JavaScript ScriptLibrary file in a editor
	 */
	protected boolean doServerJavaScript(IProgressMonitor monitor, NotesDesignElement nEle) throws CoreException{
		
		// A null element or resource skips opening and reports one work unit; an opening failure
		// is logged and true is still returned.
		if(nEle != null){	
			_newScriptLib = (IFile)nEle.getResource();
			if( _newScriptLib != null ){
				monitor.setTaskName(ResourceHandler.getString("NewScriptLibraryWizardPage.Openingfileforediting.1")); //$NON-NLS-1$
				try{					
					EclipseUtils.openFileInEditor(page, _newScriptLib, true);
				}catch(Exception e){
					ResourcesLoggerUtil.logExceptionError(clazz, "openfileineditor", e); //$NON-NLS-1$
				}
				monitor.worked(1);
			}
		}
		monitor.worked(1);		
		return true;
	}
	
	@Override
	public String validatePage(){
		// Reading the comment here keeps commentString current each time the page is checked.
		commentString=super.getElementComment();
		String message = super.validatePage();
		if ( StringUtil.isEmpty(message) && designerProject != null && metaDescriptor != null) {
			if( getFullName().indexOf("\\") != -1 ){ //$NON-NLS-1$
				message = ResourceHandler.getString("NewScriptLibraryWizardPage.InvalidName"); //$NON-NLS-1$
			}
		}
		return message;
	}
}
