/*
 * Page that creates a new agent and may open it in an editor. The language combo sets iSelection,
 * an index into FULL_SEP_LABELS, and two switch methods map that index to an extension code and a
 * fixed language name. doPerformDialogOperation passes the name, alias, comment and language to
 * NsfResourceManager, refreshes the agents folder, and schedules a UI job that opens the editor.
 * projectChanged refills the combo and offers only the first two languages when the project does
 * not allow the others.
 */
package com.ibm.designer.domino.navigator.wizard;

import com.ibm.commons.swt.SWTLayoutUtils;
import com.ibm.commons.swt.controls.custom.CustomCombo;
import com.ibm.commons.swt.controls.custom.CustomLabel;
import com.ibm.commons.swt.dialog.LWPDMessageDialog;
import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.constants.log.DesignerLoggerAdapter;
import com.ibm.designer.domino.ide.resources.DominoResourcesPlugin;
import com.ibm.designer.domino.ide.resources.NsfResourceManager;
import com.ibm.designer.domino.ide.resources.jni.NIndexKey;
import com.ibm.designer.domino.ide.resources.jni.NotesDesignElement;
import com.ibm.designer.domino.ide.resources.metamodel.DesignTimeModelController;
import com.ibm.designer.domino.ide.resources.metamodel.MetaModelRegistry;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.ide.resources.util.NsfUtil;
import com.ibm.designer.domino.navigator.NavigatorPlugin;
import com.ibm.designer.domino.navigator.ResourceHandler;
import com.ibm.designer.domino.preferences.DominoPreferenceManager;
import com.ibm.designer.domino.product.ProductUtil;
import com.ibm.designer.prj.resources.commons.IDesignElement;

import org.eclipse.core.resources.IContainer;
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
import org.eclipse.ui.progress.UIJob;

public class NewAgentWizardPage extends NewClassicElementWizardPage{
	private String clazz = "NewAgentWizardPage";
	private Combo sepCombo=null;
	/**
	 * Positions drive both switch methods: 0 formula, 1 simple actions, 2 LotusScript, 3 imported
	 * Java, 4 Java, so reordering breaks the mapping. LIMITED_SEP_LABELS repeats the first two
	 * entries, so indices 0 and 1 mean the same in both arrays.
	 */
	private static String[] FULL_SEP_LABELS={ResourceHandler.getString("NewAgentWizardPage.Formula"),ResourceHandler.getString("NewAgentWizardPage.SimpleActions"),"LotusScript",ResourceHandler.getString("NewAgentWizardPage.ImportedJava"),"Java"};
	private static String[] LIMITED_SEP_LABELS={ResourceHandler.getString("NewAgentWizardPage.Formula"),ResourceHandler.getString("NewAgentWizardPage.SimpleActions")};
	/**
	 * Stored preferred language label. The constructor matches it case-insensitively against
	 * FULL_SEP_LABELS to seed iSelection, leaving 0 when nothing matches, and the combo shows it
	 * as its initial text.
	 */
	private String bPref=DominoPreferenceManager.getInstance().getValue("domino.prefs.keys.agent.lang",false);
	private int iSelection ;
	private String commentString = null;
	private String aliasString = null;
	public NewAgentWizardPage(ISelection selection){
		super("agent.wizardPage",selection,true,false);
		setTitle(ResourceHandler.getString("NewAgentWizardPage.0NewAgent"));
		setMessage(ResourceHandler.getString("NewAgentWizardPage.Createanew0Agent"));
		helpContext = "com.ibm.designer.domino.ui.doc.designerAgents";
		setImageDescriptor(NavigatorPlugin.getImageDescriptor("wizards/agentLarge.png"));
		metaDescriptor = MetaModelRegistry.getInstance().lookupModel("metamodel.agents");
		for(int i=0;i<FULL_SEP_LABELS.length;i++){
			if (FULL_SEP_LABELS[i].equalsIgnoreCase(bPref)) iSelection=i;
		}

	}
	protected String getFileExtension() {
		return ".nagent";
	}

	protected void createContributedArea(Composite composite) {
		// layout the special contributed elements
		CustomLabel sepCombLabel = new CustomLabel(composite, SWT.NONE, "CustomLabel2ColsAreaWorkingSetName");
		sepCombLabel.setText(ResourceHandler.getString("NewWebServiceConsumerWizardPage.Language"));
		sepCombLabel.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.VERTICAL_ALIGN_CENTER));
		final String COMBO_ID = "language.combo.id";
		sepCombo = new CustomCombo(composite, SWT.BORDER | SWT.DROP_DOWN | SWT.READ_ONLY, COMBO_ID);
		sepCombo.setItems(FULL_SEP_LABELS);
		// On a read-only combo, setText selects the matching item; the listener below updates
		// iSelection only when the user changes the selection.
		sepCombo.setText(bPref); 
		GridData data = SWTLayoutUtils.createGDFillHorizontal();
		sepCombo.setLayoutData(data);
		sepCombo.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent arg0) {
				iSelection = sepCombo.getSelectionIndex();	
			}
			public void widgetSelected(SelectionEvent arg0) {
				iSelection = sepCombo.getSelectionIndex();
			}
		});
	}
	protected boolean doPerformDialogOperation(IProgressMonitor monitor) throws CoreException {
		// When the project is inaccessible, an error dialog is shown and true is returned, so the
		// wizard counts the operation as done without creating anything.
		if (!designerProject.isProjectAccessible()){
			LWPDMessageDialog.openError(null, ProductUtil.getProductName(), ResourceHandler.getString("NewClassicElementWizardPage.Youdonothaveaccesstothisapplicati"));
			return true;
		}
		boolean success = true;
		// Progress is sized at 15 units; 5 are reported before creation and 5 after.
		monitor.beginTask(StringUtil.format(ResourceHandler.getString("NewFormWizardPage.Creating0"),getElementNameString()), 15);
		monitor.worked(5);
		String agentFileExtension = getAgentFileExtension();
		boolean aJavaAgent = agentFileExtension.equals("ja");
		boolean bLSAgent = agentFileExtension.equals("lsa");
		boolean bUseNewEclipseEditorForAgent = useNewEclipseEditorForAgent();
		
		String sJLib = getNonNLSLanguageType();
		NIndexKey indexKey = null;
		// A non-zero result is paired with the meta-model's design ID to form the NIndexKey; a
		// zero result leaves indexKey null, and no editor job is scheduled.
		int nAgentLib = NsfResourceManager.getNsfResourceManager().createAgentElement(designerProject, elementNameString, aliasString, sJLib, commentString, bUseNewEclipseEditorForAgent);
		if (nAgentLib != 0){
			int nAgentDid = NsfUtil.getNotesDesignID(metaDescriptor);
			indexKey = new NIndexKey(nAgentDid, nAgentLib);
		}
		monitor.worked(5);
		IContainer parentFolder = designerProject.getEfsContainer(metaDescriptor);
		// Refreshes the agents folder to full depth so the workspace picks up the newly written
		// element.
		if (parentFolder != null && parentFolder.exists()){
			parentFolder.refreshLocal(IResource.DEPTH_INFINITE, monitor);
		}
		if (indexKey!=null){
			final NotesDesignElement notesDesEle = designerProject.getNotesDesignElement(indexKey);
			// Opening the editor runs later on the UI thread; setRule on the project serialises
			// the job with other jobs that hold that project's rule.
			UIJob job = new UIJob(ResourceHandler.getString("NewAgentWizardPage.OpeningAgent")){
				public IStatus runInUIThread(IProgressMonitor jobMonitor) {
					// With the new editor enabled, a Java agent opens only if iSelection still
					// equals 4 when the job runs, and an "lsa" agent opens directly. Other
					// languages open nothing here.
					if (aJavaAgent && bUseNewEclipseEditorForAgent){
						IDesignElement designElement = null;
						try {
							designElement = DominoResourcesPlugin.getDesignElement(notesDesEle);
						} catch (CoreException ce) {
							ce.printStackTrace();
						}
						if (designElement != null) {
							switch(iSelection){
							case 4:
								// Open the editor for a new Java agent
								openDesignElementEditor(designElement);		
							}
						}
					} else if (bLSAgent && bUseNewEclipseEditorForAgent) {
						try {
							IDesignElement lsAgent = DominoResourcesPlugin.getDesignElement(notesDesEle);
							if (lsAgent != null) {
								openDesignElementEditor(lsAgent);		
							}
						} catch (CoreException ce) {
							// A failed lookup of the LotusScript agent is logged only when error
							// logging is enabled, and the job still returns OK.
							if(DesignerLoggerAdapter.LS_EDITOR_LOG.isErrorEnabled()) {
								DesignerLoggerAdapter.LS_EDITOR_LOG.errorp(this, "doPerformDialogOperation", ce, ResourceHandler.getString("NewAgentWizardPage.CouldnotopenEclipsebasedLotusScri"));
							}
						}
					}
					return Status.OK_STATUS;
				}				
			};
			job.setRule(designerProject.getProject());
			job.schedule();
		}
		return success;
	}
	private void openDesignElementEditor(IDesignElement designElement) {
		((DesignTimeModelController)metaDescriptor.getDesignTimeModelController()).openDesignElement(designerProject, designElement, page);
	}
	/**
	 * Copies alias and comment into fields on each validation, because doPerformDialogOperation
	 * reads those fields rather than the base page.
	 */
	public String validatePage(){
		commentString = super.getElementComment();
		aliasString = super.getElementAlias();
		return super.validatePage();
	}
	/**
	 * Maps iSelection to an extension code, e.g. index 2 gives "lsa"; an index outside 0..4 gives
	 * null.
	 */
	private String getAgentFileExtension(){
		switch(iSelection){
		case 0:
			return "fa";
		case 1:
			return "aa";
		case 2:
			return "lsa";
		case 3:
			return "ija";
		case 4:
			return "ja";
		default:
			return null;
		}
	}
	/**
	 * Language name passed to createAgentElement. These are fixed strings, while the combo labels
	 * come from ResourceHandler; an out-of-range index falls back to "LotusScript".
	 */
	private String getNonNLSLanguageType(){
		switch(iSelection){
		case 0:
			return "Formula";
		case 1:
			return "Simple Actions";
		case 2:
			return "LotusScript";
		case 3:
			return "Imported Java";
		case 4:
			return "Java";
		default:
			return "LotusScript";
		}
	}
	/**
	 * Picks which editor-enablement flag to read: the LotusScript editor flag for index 2, and the
	 * JLib editor flag for every other index.
	 */
	protected boolean useNewEclipseEditorForAgent() {
		if (isLotusScriptAgent()){
			return DominoResourcesPlugin.isEclipseBasedLotusScriptEditorEnabled();
		} else {
			return DominoResourcesPlugin.isEclipseBasedJLibEditorEnabled();
		}		        
	}
	protected boolean isLotusScriptAgent(){
		return "lsa".equals(getAgentFileExtension());
	}
	
	protected boolean isJavaAgent(){
		return "ja".equals(getAgentFileExtension());
	}
	/**
	 * Clears and refills the combo for the newly chosen project. An inaccessible project gets an
	 * error dialog and keeps its old items.
	 */
	protected void projectChanged() {
		IDominoDesignerProject dProject = getProject();
		if(!dProject.isProjectAccessible()){
			LWPDMessageDialog.openError(getShell(), ProductUtil.getProductShortName(), ResourceHandler.getString("NewAgentWizardPage.Youcannotcreateanagentinthisappli"));
			return;
		}
		sepCombo.removeAll();
		// With the full list, the preferred label is shown and iSelection is left as it was. With
		// the limited list, the preference is kept only if it is one of the two allowed labels,
		// and iSelection is set to 0 or 1 to match; e.g. a "Java" preference falls back to index
		// 0.
		if(dProject.isUserLSJavaAgentAllowed()){
			sepCombo.setItems(FULL_SEP_LABELS);
			sepCombo.setText(bPref);
		}else{
			sepCombo.setItems(LIMITED_SEP_LABELS);
			if (bPref.equals(LIMITED_SEP_LABELS[0])|bPref.equals(LIMITED_SEP_LABELS[1])){
				sepCombo.setText(bPref);
				iSelection = bPref.equals(LIMITED_SEP_LABELS[0]) ? 0 : 1;
			}else{
				sepCombo.setText(FULL_SEP_LABELS[0]);
				iSelection = 0;
			}
		}
		
		sepCombo.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent arg0) {
				iSelection = sepCombo.getSelectionIndex();	
			}
			public void widgetSelected(SelectionEvent arg0) {
				iSelection = sepCombo.getSelectionIndex();
			}
		});
		
	}
}
