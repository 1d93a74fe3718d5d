/*
 * Builds the navigator's actions through static factory methods, each call returning a new action
 * object. Most are anonymous DesignerNavigatorAction subclasses: updateSelection decides
 * enablement, runWithSelection acts on the navigator's current project and selected elements, run
 * acts on a project handed in directly, and getMetaModel reports the design-element category the
 * action creates. Creation actions either open a one-page wizard dialog seeded with a structured
 * selection, or ask NsfResourceManager, SharedActionsCommandHandler or a category's design-time
 * controller to create the element at once. Categories are looked up in MetaModelRegistry when a
 * factory method runs and are captured by the action it returns.
 */
package com.ibm.designer.domino.navigator.actions;

import com.ibm.commons.swt.data.dialog.LWPDOnePageDialog;
import com.ibm.commons.swt.dialog.LWPDMessageDialog;
import com.ibm.commons.swt.util.EclipseUtils;
import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.constants.CommandConstants;
import com.ibm.designer.domino.constants.log.DesignerLoggerAdapter;
import com.ibm.designer.domino.ide.resources.DominoResourcesPlugin;
import com.ibm.designer.domino.ide.resources.NsfException;
import com.ibm.designer.domino.ide.resources.NsfResourceManager;
import com.ibm.designer.domino.ide.resources.ipc.SharedActionsCommandHandler;
import com.ibm.designer.domino.ide.resources.metamodel.MetaModelRegistry;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.ide.resources.util.ResourcesLoggerUtil;
import com.ibm.designer.domino.ide.wizard.WizardConstants;
import com.ibm.designer.domino.navigator.BuildProgressProvider;
import com.ibm.designer.domino.navigator.DDViewer;
import com.ibm.designer.domino.navigator.NavigatorPlugin;
import com.ibm.designer.domino.navigator.ResourceHandler;
import com.ibm.designer.domino.navigator.util.NavigatorUtil;
import com.ibm.designer.domino.product.ProductUtil;
import com.ibm.designer.domino.ui.commons.DesignerUIResource;
import com.ibm.designer.domino.ui.commons.IDesignerSelection;
import com.ibm.designer.domino.ui.dialog.DesignElementUtil;
import com.ibm.designer.prj.resources.commons.ICommonDesignerProject;
import com.ibm.designer.prj.resources.commons.IDesignElement;
import com.ibm.designer.prj.resources.commons.IDesignElementExtensionDesc;
import com.ibm.designer.prj.resources.commons.IDesignTimeModelController;
import com.ibm.designer.prj.resources.commons.IMetaModelCategory;
import com.ibm.designer.prj.resources.commons.IMetaModelDescriptor;
import com.ibm.workplace.noteswc.editors.NotesEditorPart;
import com.ibm.workplace.noteswc.menus.NotesMenus;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.action.StatusLineManager;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ExportResourcesAction;
import org.eclipse.ui.actions.ImportResourcesAction;
import org.eclipse.ui.actions.RenameResourceAction;
import org.eclipse.ui.internal.WorkbenchWindow;
import org.eclipse.ui.internal.ide.actions.BuildUtilities;
import org.eclipse.ui.part.FileEditorInput;

/**
 * Holds no instance state; every public entry point is static and every call builds a fresh
 * action, so menus that call a factory twice get two independent action objects with their own
 * overrides and captured values.
 */
public class NavigatorActionFactory implements WizardConstants {

    /**
     * Navigator Actions ID constants
     */
    public static final String NEW_COMPONENT   = "NavigatorActionFactory.new.component";
    /**
     * Action id strings handed to the DesignerNavigatorAction constructor. Some ids are given to
     * more than one factory below (NEW_COMPONENT, NEW_ACTION and NEW_WEBSERVICE each appear in
     * several), so an id alone does not always pick out a single action.
     */
    public static final String NEW_FRAMESET   = "NavigatorActionFactory.new.frameset";

    public static final String NEW_PAGE   = "NavigatorActionFactory.new.page";
    public static final String NEW_FORM   = "NavigatorActionFactory.new.form";
    public static final String NEW_WEBPAGE = "NavigatorActionFactory.new.webpage";
    public static final String NEW_SUBFORM   = "NavigatorActionFactory.new.subform";
    public static final String NEW_SCHEMA   = "NavigatorActionFactory.new.schema";

    public static final String NEW_SCRIPTLIB   = "NavigatorActionFactory.new.scriptLibrary";
    public static final String NEW_IMAGE   = "NavigatorActionFactory.new.image";

    public static final String NEW_CCONTROL   = "NavigatorActionFactory.new.ccontrol";
    public static final String NEW_VIEW   = "NavigatorActionFactory.new.view";
    public static final String NEW_FOLDER   = "NavigatorActionFactory.new.folder";
    public static final String NEW_WEBSERVICE   = "NavigatorActionFactory.new.webservice";
    public static final String NEW_WEBSERVCONS   = "NavigatorActionFactory.new.webservcons";
    public static final String NEW_CONNECTION   = "NavigatorActionFactory.new.connection";
    public static final String NEW_SQLQUERY   = "NavigatorActionFactory.new.sqlquery";

    public static final String NEW_ACTION   = "NavigatorActionFactory.new.action";
    public static final String NEW_ACTION_NOTE   = "NavigatorActionFactory.new.action.note";
    public static final String NEW_FIELD   = "NavigatorActionFactory.new.field";
    public static final String NEW_OUTLINE   = "NavigatorActionFactory.new.outline";
    public static final String NEW_SHAREDCOL   = "NavigatorActionFactory.new.sharedcol";
    public static final String NEW_NAVIGATOR   = "NavigatorActionFactory.new.navigator";
    public static final String NEW_STYLEKITS   = "NavigatorActionFactory.new.stylekit";
    public static final String NEW_APPLET   = "NavigatorActionFactory.new.applet";
    public static final String NEW_DAV   = "NavigatorActionFactory.new.dav";
    public static final String NEW_DATACONNS   = "NavigatorActionFactory.new.dataConnection";
    public static final String NEW_WIRINGPROPS   = "NavigatorActionFactory.new.wiringProps";
    public static final String NEW_COMPAPP   = "NavigatorActionFactory.new.compApp";

    public static final String NEW_IWIDGET   = "NavigatorActionFactory.new.iWidget";
    public static final String NEW_JAVAFILE   = "NavigatorActionFactory.new.javafile";
    public static final String NEW_JAVAINTERFACE   = "NavigatorActionFactory.new.javainterface";
    public static final String NEW_JAVAENUM   = "NavigatorActionFactory.new.enum";

    public static final String NEW_JAVAJAR   = "NavigatorActionFactory.new.jar";

    /**
     * OPEN is the id of the action built by createOpenAction.
     */
    public static final String OPEN   = "NavigatorActionFactory.open";
    public static final String IMPORT   = "NavigatorActionFactory.import";

    /**
     * REFRESH goes to the single-project refresh action and REFRESH_COMPONENTS to the
     * whole-workspace refresh built by createRefreshAllAction.
     */
    public static final String REFRESH   = "NavigatorActionFactory.refresh";
    public static final String REFRESH_COMPONENTS   = "NavigatorActionFactory.refreshComponents";
    /**
     * BUILD and BUILD_ALL are the constructor ids of the incremental single-project build and the
     * full workspace build respectively.
     */
    public static final String BUILD = "NavigatorActionFactory.build";
    public static final String BUILD_ALL = "NavigatorActionFactory.buildAll";
    public static final String EXPORT_WAR = "NavigatorActionFactory.export.war";
    public static final String RUN_ON_CLIENT = "NavigatorActionFactory.client.run";
    public static final String DEBUG_ON_CLIENT = "NavigatorActionFactory.client.debug";
    /**
     * Private id used only by createOpenApplicationAction.
     */
    private final static String OPEN_COMPONENT = "NavigatorActionFactory.OpenComponent";

    /**
     * Id of the edit-as-DXL action built by createEditDxlAction.
     */
    public static final String EDIT_DXL = "NavigatorActionFactory.edit.dxl"; //$NON-NLS-1$
    public static final String NEW_AGENT = "NavigatorActionFactory.new.agent";

    /**
     * Private id used only by openInClientAction.
     */
    private final static String OPENINCLIENT    = "NavigatorActionFactory.open.client";    

    /**
     * Class label passed to every ResourcesLoggerUtil.logExceptionError call in this class, paired
     * with a method label, so logged failures from all factories share this prefix.
     */
    private static final String clazz = "NavigatorActionFactory";

    /**
     * Arguments passed to the design-time controller's createDesignElement by the Java class,
     * interface and enum actions; all three use the same javafile category and differ only in
     * which of these strings they pass.
     */
    public static final String JAVA_CLASS_ARG = "JavaClass";
    public static final String JAVA_INTERFACE_ARG = "JavaInterface";
    public static final String JAVA_ENUM_ARG = "JavaEnum";

    /**
     * Builds the new-application-component action. With bStandAlone true the action takes the
     * standalone label and stays enabled even when the base selection check rejects the selection;
     * both variants open the same component wizard.
     */
    public static DesignerNavigatorAction createNewComponentAction(final boolean bStandAlone)
    {
        String title = null;
        if (bStandAlone)
            title = ResourceHandler.getString("NavigatorActionFactory.NavigatorActionFactory.new.component.standalone.label");
        else
            title = ResourceHandler.getString("NavigatorActionFactory.NavigatorActionFactory.new.component.label");

        // The same component icon is used for both the standalone and the embedded variant; only
        // the label differs.
        ImageDescriptor id = NavigatorPlugin.getImageDescriptor("design/component.gif"); //$NON-NLS-1$
        // bStandAlone is read inside the anonymous class, which is why the parameter is declared
        // final.
        DesignerNavigatorAction cp=new DesignerNavigatorAction(NEW_COMPONENT, id, title, false, true) {
            protected void runWithSelection(DDViewer viewer, ICommonDesignerProject project, Object element[]) {
                IStructuredSelection selection=null;

                // With no project known, the raw selected elements become the wizard's selection;
                // once a project is known, only the project is passed and the elements are
                // dropped.
                if (project==null){
                    selection = new StructuredSelection(element);
                }else {
                    selection = new StructuredSelection(project);
                }

                // The wizard is opened modally through LWPDOnePageDialog with the action's shell
                // as parent; this method returns after the dialog closes.
                LWPDOnePageDialog dlg = new LWPDOnePageDialog("com.ibm.designer.domino.navigator.wizard.NewComponentWizard",selection,getShell());
                dlg.open();
            }

            protected boolean updateSelection(IStructuredSelection selection) {
                boolean ret = super.updateSelection(selection);
                // Any selection the base class accepts enables the action in both modes; only a
                // rejected selection depends on bStandAlone. Example: bStandAlone false with a
                // rejected selection yields false, bStandAlone true with the same selection yields
                // true.
                if (ret) return true;

                if ( bStandAlone )
                {
                    return true;
                }

                return false;
            }

            public void run(ICommonDesignerProject project) {
                // Project-driven entry: the project is wrapped in a one-element array, so the
                // wizard sees just the project, matching the runWithSelection case where a project
                // is present.
                LWPDOnePageDialog dlg = new LWPDOnePageDialog("com.ibm.designer.domino.navigator.wizard.NewComponentWizard",new StructuredSelection(new Object[]{project}),getShell());
                dlg.open();
            }
        };
        return cp;
    }

    /**
     * Builds the new-form action. The forms category is looked up once, here, and getMetaModel
     * returns that same object for the life of the action.
     */
    public static DesignerNavigatorAction createNewFormAction() {
        String title = ResourceHandler.getString("NavigatorActionFactory.Form.1"); //$NON-NLS-1$
        ImageDescriptor id = NavigatorPlugin.getImageDescriptor("navigatorIcons/form.png"); //$NON-NLS-1$
        // lookupCategory runs at factory time, so a category registered later is not seen by an
        // action that already exists.
        IMetaModelCategory metaCat = MetaModelRegistry.getInstance().lookupCategory("metamodel.forms");
        DesignerNavigatorAction cp=new DesignerNavigatorAction(NEW_FORM, id, title, true, true) {

            protected void runWithSelection(DDViewer viewer, ICommonDesignerProject project, Object element[]) {
                IStructuredSelection selection;
                // The wizard selection is the project followed by the first selected element, so
                // element must hold at least one entry; element[0] is read without a length check
                // and an empty array throws ArrayIndexOutOfBoundsException.
                selection = new StructuredSelection(new Object[]{project, element[0]});
                LWPDOnePageDialog dlg = new LWPDOnePageDialog("com.ibm.designer.domino.navigator.wizard.NewFormWizard",selection,getShell());                 
                dlg.open();
            }

            protected boolean updateSelection(IStructuredSelection selection) {
                boolean ret = super.updateSelection(selection);
                // Enabled only when the base check passes and either no designProjectViewer is set
                // or that viewer adapts to ICommonDesignerProject. Example: base check true and a
                // viewer whose getAdapter returns null gives false; base check true and no viewer
                // at all gives true.
                if (ret && (designProjectViewer==null || (designProjectViewer.getAdapter(ICommonDesignerProject.class)!=null)))
                    return true;
                else
                    return false;
            }

            public void run(ICommonDesignerProject project) {
                // Direct entry passes only the project, so the wizard gets no second element here,
                // unlike the two-element selection built by runWithSelection.
                LWPDOnePageDialog dlg = new LWPDOnePageDialog("com.ibm.designer.domino.navigator.wizard.NewFormWizard",new StructuredSelection(new Object[]{project}),getShell());
                dlg.open();
            }
            // Returns the category captured at factory time, which is whatever lookupCategory
            // returned, including null.
            public IMetaModelCategory getMetaModel() {
                return metaCat;
            }
        };
        return cp;
    }

    /**
     * Builds the new-navigator action with the same shape as the form action, seeded for the
     * navigator wizard and the navigators category.
     */
    public static DesignerNavigatorAction createNewNavigatorAction() {
        String title = ResourceHandler.getString("NavigatorActionFactory.Navigator"); //$NON-NLS-1$
        ImageDescriptor id = NavigatorPlugin.getImageDescriptor("navigatorIcons/navigator.png"); //$NON-NLS-1$
        IMetaModelCategory metaCat = MetaModelRegistry.getInstance().lookupCategory("metamodel.navigators");
        DesignerNavigatorAction cp=new DesignerNavigatorAction(NEW_NAVIGATOR, id, title, true, true) {

            protected void runWithSelection(DDViewer viewer, ICommonDesignerProject project, Object element[]) {
                IStructuredSelection selection;
                // Project first, then the first selected element; an empty element array fails at
                // element[0].
                selection = new StructuredSelection(new Object[]{project, element[0]});
                LWPDOnePageDialog dlg = new LWPDOnePageDialog("com.ibm.designer.domino.navigator.wizard.NewNavigatorWizard",selection,getShell());                 
                dlg.open();
            }

            protected boolean updateSelection(IStructuredSelection selection) {
                boolean ret = super.updateSelection(selection);
                // Same enablement rule as the form action: base check plus either no viewer or a
                // viewer adapting to ICommonDesignerProject.
                if (ret && (designProjectViewer==null || (designProjectViewer.getAdapter(ICommonDesignerProject.class)!=null)))
                    return true;
                else
                    return false;
            }

            public void run(ICommonDesignerProject project) {
                LWPDOnePageDialog dlg = new LWPDOnePageDialog("com.ibm.designer.domino.navigator.wizard.NewNavigatorWizard",new StructuredSelection(new Object[]{project}),getShell());
                dlg.open();
            }
            public IMetaModelCategory getMetaModel() {
                return metaCat;
            }
        };
        return cp;
    }

    /**
     * Builds the new-applet action. Instead of opening a wizard from here, it asks
     * NsfResourceManager to create the element directly under the applets category.
     */
    public static DesignerNavigatorAction createNewAppletAction() {
        String title = ResourceHandler.getString("NavigatorActionFactory.Applet"); //$NON-NLS-1$
        ImageDescriptor id = NavigatorPlugin.getImageDescriptor("navigatorIcons/applet.png"); //$NON-NLS-1$
        IMetaModelCategory metaCat = MetaModelRegistry.getInstance().lookupCategory("metamodel.applets");
        DesignerNavigatorAction cp=new DesignerNavigatorAction(NEW_APPLET, id, title, true, true) {

            protected void runWithSelection(DDViewer viewer, ICommonDesignerProject project, Object element[]) {
                try {
                    NsfResourceManager rsrcMgr = NsfResourceManager.getNsfResourceManager();
                    // The null first and last arguments are passed through unchanged. The cast
                    // requires an IDominoDesignerProject; any other project type throws
                    // ClassCastException, which escapes because only NsfException is caught.
                    rsrcMgr.createNDesignElement(null, (IDominoDesignerProject)project, "metamodel.applets", null);
                } catch (NsfException e) {
                    // A failed creation is only logged with the factory's method label; the user
                    // sees no message from this code.
                    ResourcesLoggerUtil.logExceptionError(clazz, "createNewAppletAction", e); //$NON-NLS-1$
                }
            }

            protected boolean updateSelection(IStructuredSelection selection) {
                boolean ret = super.updateSelection(selection);
                // Enablement matches the wizard-based creation actions even though this one
                // creates directly.
                if (ret && (designProjectViewer==null || (designProjectViewer.getAdapter(ICommonDesignerProject.class)!=null)))
                    return true;
                else
                    return false;
            }

            public void run(ICommonDesignerProject project) {
                try {
                    NsfResourceManager rsrcMgr = NsfResourceManager.getNsfResourceManager();
                    rsrcMgr.createNDesignElement(null, (IDominoDesignerProject)designerProject, "metamodel.applets", null);
                } catch (NsfException e) {
                    ResourcesLoggerUtil.logExceptionError(clazz, "run", e); //$NON-NLS-1$ 
                }
            }
            public IMetaModelCategory getMetaModel() {
                return metaCat;
            }
        };
        return cp;
    }

    /**
     * Builds the new-theme action; it opens the style kit wizard with the project and the first
     * selected element, the same seeding as the form action.
     */
    public static DesignerNavigatorAction createNewStyleKitAction() {
        String title = ResourceHandler.getString("NavigatorActionFactory.Themes"); //$NON-NLS-1$
        ImageDescriptor id = NavigatorPlugin.getImageDescriptor("design/theme.png"); //$NON-NLS-1$
        IMetaModelCategory metaCat = MetaModelRegistry.getInstance().lookupCategory("metamodel.themes");
        DesignerNavigatorAction cp=new DesignerNavigatorAction(NEW_STYLEKITS, id, title, true, true) {

            protected void runWithSelection(DDViewer viewer, ICommonDesignerProject project, Object element[]) {
                IStructuredSelection selection;

                // element[0] again must exist; the theme wizard gets it as the second entry after
                // the project.
                selection = new StructuredSelection(new Object[]{project, element[0]});
                LWPDOnePageDialog dlg = new LWPDOnePageDialog("com.ibm.designer.domino.stylekits.wizard.NewStyleKitWizard",selection,getShell());     
                dlg.open();
            }

            protected boolean updateSelection(IStructuredSelection selection) {
                boolean ret = super.updateSelection(selection);
                if (ret && (designProjectViewer==null || (designProjectViewer.getAdapter(ICommonDesignerProject.class)!=null)))
                    return true;
                else
                    return false;
            }

            public void run(ICommonDesignerProject project) {
                // The direct entry hands the style kit wizard just the project.
                LWPDOnePageDialog dlg = new LWPDOnePageDialog("com.ibm.designer.domino.stylekits.wizard.NewStyleKitWizard",new StructuredSelection(new Object[]{project}),getShell());
                dlg.open();
            }
            // Returns the themes category captured when the action was built.
            public IMetaModelCategory getMetaModel() {
                return metaCat;
            }
        };
        return cp;
    }

    /**
     * Builds the new-page action: page wizard, pages category, and the same two-element seeding
     * and enablement rule as the form action.
     */
    public static DesignerNavigatorAction createNewPageAction() {
        String title = ResourceHandler.getString("NavigatorActionFactory.Page.1"); //$NON-NLS-1$
        ImageDescriptor id = NavigatorPlugin.getImageDescriptor("navigatorIcons/page.png"); //$NON-NLS-1$
        IMetaModelCategory metaCat = MetaModelRegistry.getInstance().lookupCategory("metamodel.pages");
        DesignerNavigatorAction cp=new DesignerNavigatorAction(NEW_PAGE, id, title, true, true) {

            protected void runWithSelection(DDViewer viewer, ICommonDesignerProject project, Object element[]) {
                IStructuredSelection selection;
                // The first selected element travels to the page wizard alongside the project.
                selection = new StructuredSelection(new Object[]{project, element[0]});
                LWPDOnePageDialog dlg = new LWPDOnePageDialog("com.ibm.designer.domino.navigator.wizard.NewPageWizard",selection,getShell());                 
                dlg.open();
            }

            protected boolean updateSelection(IStructuredSelection selection) {
                boolean ret = super.updateSelection(selection);
                if (ret && (designProjectViewer==null || (designProjectViewer.getAdapter(ICommonDesignerProject.class)!=null)))
                    return true;
                else
                    return false;
            }

            public void run(ICommonDesignerProject project) {
                // Direct entry seeds the page wizard with the project alone.
                LWPDOnePageDialog dlg = new LWPDOnePageDialog("com.ibm.designer.domino.navigator.wizard.NewPageWizard",new StructuredSelection(new Object[]{project}),getShell());
                dlg.open();
            }
            public IMetaModelCategory getMetaModel() {
                return metaCat;
            }
        };
        return cp;
    }

    /**
     * Builds the new-subform action, following the form action's pattern with the subform wizard
     * and the subforms category.
     */
    public static DesignerNavigatorAction createNewSubformAction() {
        String title = ResourceHandler.getString("NavigatorActionFactory.Subform.1"); //$NON-NLS-1$
        ImageDescriptor id = NavigatorPlugin.getImageDescriptor("navigatorIcons/subform.png"); //$NON-NLS-1$
        IMetaModelCategory metaCat = MetaModelRegistry.getInstance().lookupCategory("metamodel.subforms");
        DesignerNavigatorAction cp=new DesignerNavigatorAction(NEW_SUBFORM, id, title, true, true) {

            protected void runWithSelection(DDViewer viewer, ICommonDesignerProject project, Object element[]) {
                IStructuredSelection selection;
                // Requires at least one selected element, read as element[0].
                selection = new StructuredSelection(new Object[]{project, element[0]});
                LWPDOnePageDialog dlg = new LWPDOnePageDialog("com.ibm.designer.domino.navigator.wizard.NewSubformWizard",selection,getShell());                 
                dlg.open();
            }

            protected boolean updateSelection(IStructuredSelection selection) {
                boolean ret = super.updateSelection(selection);
                if (ret && (designProjectViewer==null || (designProjectViewer.getAdapter(ICommonDesignerProject.class)!=null)))
                    return true;
                else
                    return false;
            }

            public void run(ICommonDesignerProject project) {
                // Direct entry gives the subform wizard only the project.
                LWPDOnePageDialog dlg = new LWPDOnePageDialog("com.ibm.designer.domino.navigator.wizard.NewSubformWizard",new StructuredSelection(new Object[]{project}),getShell());
                dlg.open();
            }
            public IMetaModelCategory getMetaModel() {
                return metaCat;
            }
        };
        return cp;
    }

    /**
     * Builds the edit-as-DXL action: it opens the selected design element's file in the XML
     * multi-page editor, after an optional template warning and a confirmation dialog whose Yes
     * answer can be remembered per project.
     */
    public static DesignerNavigatorAction createEditDxlAction() {
        String title = ResourceHandler.getString("NavigatorActionFactory.EditwithDXL.1"); //$NON-NLS-1$
        ImageDescriptor id = NavigatorPlugin.getImageDescriptor("xmldoc.gif"); //$NON-NLS-1$
   
        DesignerNavigatorAction cp=new DesignerNavigatorAction(EDIT_DXL, id, title, true, true) {
            // Name of the project property that records remembered consent; once it holds any
            // non-null value for a project, the confirmation dialog is no longer shown for that
            // project.
            final String OK_PREF = "transient.okToEditPref"; //$NON-NLS-1$
            // Copied into each EditDxlDialog before it opens; when true the dialog shows nothing
            // and answers as if the user ticked the box and chose Yes.
            protected boolean fTestingMode = false;
            protected void runWithSelection(DDViewer viewer, ICommonDesignerProject project, Object element[]) {
                // A null or empty element array does nothing. Only element[0] is used; it may be
                // an IFile or an IDesignElement, and any other type leaves file null so nothing
                // happens.
                if (element != null && element.length > 0) 
                {
                    IFile file =null;
                    if(element[0] instanceof IFile)
                        file =(IFile)element[0] ;
                    else if (element[0] instanceof IDesignElement)
                        file =((IDesignElement)element[0]).getFile();                    
                    if(file != null)
                    {
                        // Maps the file back to its design element; a null result skips the
                        // template check and is passed on as is to openDesignElement below.
                        IDesignElement deEmt = DominoResourcesPlugin.getDesignElement1(file);
                        // if we are dealing with a template, show message in case changes will be overwritten
                        if( deEmt != null ) {
                            if( !NavigatorUtil.doTemplateWarning(designerProject, deEmt) )
                                return; // user chose No, was already warned
                        }                        
                        // A null property means consent has not been remembered for this project
                        // yet, so the question is asked; with the property set, control goes
                        // straight to opening the editor.
                        if (project.getProperty(OK_PREF)==null ){
                            EditDxlDialog cd = new EditDxlDialog(getShell());
                            // Testing mode must be set before open(), since open() reads it to
                            // decide whether to show the dialog at all.
                            cd.setTestingMode(fTestingMode);
                            // The remembered choice is stored only when the box is ticked and the
                            // user answers Yes. The next edit on this project then skips the
                            // dialog and opens the editor.
                            int returnValue = cd.open() ;
                            if( cd.isOkToEdit() && returnValue == 0 )
                                project.setProperty(OK_PREF, "true");

                            // Example: choosing No returns index 1, so nothing is stored and the
                            // method ends before any editor opens; choosing Yes with the box
                            // unticked returns 0, opens the editor, and asks again next time.
                            if( returnValue != 0) // user declined to edit the DXL
                                return;
                        }
                        // The page comes from the active workbench window;
                        // getActiveWorkbenchWindow returns null off the UI thread, so this action
                        // is meant to run on it.
                        IWorkbenchPage page = NavigatorPlugin.getDefault().getWorkbench()
                        .getActiveWorkbenchWindow().getActivePage();
                        try
                        {
                            // Passing this editor id opens the XML multi-page editor rather than
                            // the element's usual editor; a PartInitException is logged and the
                            // user gets no message.
                            DesignElementUtil.openDesignElement(project, deEmt, page,null, "org.eclipse.wst.xml.ui.internal.tabletree.XMLMultiPageEditorPart");
                        } catch (PartInitException e){
                            ResourcesLoggerUtil.logExceptionError(clazz, "runWithSelection", e); //$NON-NLS-1$
                        }
                    }
                }               
            }


            protected boolean updateSelection(IStructuredSelection selection) {

                // Enabled only when the base check passes and the selection holds exactly one
                // design element. Example: two selected forms fail the count check before any type
                // test is made.
                if ((super.updateSelection(selection)) &&
                        (DesignerUIResource.getDesignElementCount(selection) == 1))
                {
                    String type = DesignerUIResource.getDesignElementType(selection);

                    // The single element's type must be non-null and outside the listed
                    // categories; images, files, stylesheets, script libraries, XPages, custom
                    // controls, wiring properties, composite applications and shared actions are
                    // all kept away from DXL editing here.
                    if (
                            (type != null) &&
                            (!type.equals("metamodel.images")) &&
                            (!type.equals("metamodel.files")) &&
                            (!type.equals("metamodel.stylesheets")) &&
                            (!type.equals("metamodel.scriptlibraries")) &&
                            (!type.equals("metamodel.xpages")) &&
                            (!type.equals("metamodel.customcontrols")) &&
                            (!type.equals("metamodel.customcontrols")) &&
                            (!type.equals("metamodel.wiringproperties")) &&
                            (!type.equals("metamodel.compositeapplications")) &&
                            (!type.equals("metamodel.sharedactions"))
                    )
                    {
                        return true;
                    }
                }

                return false;
            }
            public void run(ICommonDesignerProject project){
            }
        };
        return cp;
    }

    /**
     * Yes/No question dialog with a remember checkbox. The checkbox state is mirrored into
     * okToEdit so the caller can read it after open() returns and the widgets are gone.
     */
    static class EditDxlDialog extends MessageDialog
    {
        /**
         * Starts false, so the checkbox first appears unticked; changed by the checkbox listener
         * or set true by testing mode.
         */
        boolean okToEdit = false;
        private boolean fIsTesting = false;
        /**
         * Created in createCustomArea; null until the dialog's contents are built.
         */
        Button checkbox;

        EditDxlDialog(Shell parentShell)
        {
            // Buttons are Yes then No with Yes as the default at index 0, so open() returns 0 for
            // Yes and 1 for No, which is what the caller's check on 0 relies on.
            super(parentShell,  getTitle(), NavigatorPlugin.getImage("exportNotes.gif"),  //$NON-NLS-1$
                    getMessage(),  MessageDialog.QUESTION,
                    new String[] {IDialogConstants.YES_LABEL, IDialogConstants.NO_LABEL}, 0 );
        }
        static String getTitle()
        {
            // Title and message are read from the resource bundle each time a dialog is built.
            return ResourceHandler.getString("NavigatorActionFactory.ConfirmEditwithDXL");
        }
        static String getMessage()
        {
            return ResourceHandler.getString("NavigatorActionFactory.EditingDXLofdesignelementcancause"); //$NON-NLS-1$
        }
        protected void configureShell(Shell newShell)
        {
            super.configureShell(newShell);
        }

        /**
         * Called by MessageDialog while the dialog area is built; puts the checkbox under the
         * message in its own single-column composite.
         */
        protected Control createCustomArea(Composite parent)
        {
            Composite composite = new Composite(parent, SWT.NONE);
            composite.setLayout(new GridLayout());
            checkbox = new Button(composite, SWT.CHECK);
            checkbox.setText(ResourceHandler.getString("NavigatorActionFactory.Rememberthedecision")); //$NON-NLS-1$

            // Shows the current okToEdit, which is false for a new dialog unless it was already
            // set.
            checkbox.setSelection(okToEdit);

            checkbox.addSelectionListener(selectionListener);

            return composite;
        }
        /**
         * Assigned by a field initializer, which runs after the MessageDialog constructor and
         * before open() builds the checkbox, so the listener exists when createCustomArea
         * registers it.
         */
        private SelectionListener selectionListener = new SelectionAdapter()
        {
            public void widgetSelected(SelectionEvent e)
            {
                // Each click copies the checkbox state, so the value outlives the disposal of the
                // checkbox when the dialog closes.
                okToEdit  = checkbox.getSelection();
            }
        };

        /**
         * Read by the caller after open() returns; it reflects the checkbox as last clicked, or
         * true in testing mode.
         */
        boolean isOkToEdit()
        {
            return okToEdit;
        }

        /**
         * In testing mode no shell is created and OK is returned. Window.OK is 0, the same value
         * as the Yes button index, so the caller treats it as Yes and, with okToEdit forced true,
         * stores the remembered consent.
         */
        public int open() {
            // calling super.open() requires an SWT thread
            if( fIsTesting ) {
                okToEdit = true;
                return OK;
            } else {
                return super.open();
            }
        }

        void setTestingMode(boolean isTesting) {
            fIsTesting = isTesting;
        }
    }

    /**
     * Builds the new shared-field action; enablement goes through the base class's
     * updateSelectionNotProject rather than the viewer-adapter test the form action uses.
     */
    public static DesignerNavigatorAction createNewFieldAction() {
        String title = ResourceHandler.getString("NavigatorActionFactory.SharedField"); //$NON-NLS-1$
        ImageDescriptor id = NavigatorPlugin.getImageDescriptor("navigatorIcons/Fields.png"); //$NON-NLS-1$
        IMetaModelCategory metaCat = MetaModelRegistry.getInstance().lookupCategory("metamodel.fields");
        DesignerNavigatorAction cp=new DesignerNavigatorAction(NEW_FIELD, id, title, true, true) {

            protected void runWithSelection(DDViewer viewer, ICommonDesignerProject project, Object element[]) {
                IStructuredSelection selection;
                // The field wizard gets the project and the first selected element, so element
                // must not be empty.
                selection = new StructuredSelection(new Object[]{project, element[0]});
                LWPDOnePageDialog dlg = new LWPDOnePageDialog("com.ibm.designer.domino.navigator.wizard.NewFieldWizard",selection,getShell());                 
                dlg.open();
            }

            protected boolean updateSelection(IStructuredSelection selection) {
                return updateSelectionNotProject(selection);
            }

            public void run(ICommonDesignerProject project) {
                // Direct entry passes only the project to the field wizard.
                LWPDOnePageDialog dlg = new LWPDOnePageDialog("com.ibm.designer.domino.navigator.wizard.NewFieldWizard",new StructuredSelection(new Object[]{project}),getShell());
                dlg.open();
            }
            public IMetaModelCategory getMetaModel() {
                return metaCat;
            }
        };
        return cp;
    }

    /**
     * Builds the new shared-column action with the column wizard and the columns category, seeded
     * and enabled like the form action.
     */
    public static DesignerNavigatorAction createNewColumnAction() {
        String title = ResourceHandler.getString("NavigatorActionFactory.SharedColumn"); //$NON-NLS-1$
        ImageDescriptor id = NavigatorPlugin.getImageDescriptor("navigatorIcons/Columns.png"); //$NON-NLS-1$
        IMetaModelCategory metaCat = MetaModelRegistry.getInstance().lookupCategory("metamodel.columns");
        DesignerNavigatorAction cp=new DesignerNavigatorAction(NEW_SHAREDCOL, id, title, true, true) {

            protected void runWithSelection(DDViewer viewer, ICommonDesignerProject project, Object element[]) {
                IStructuredSelection selection;
                // element[0] is required as the second wizard entry.
                selection = new StructuredSelection(new Object[]{project, element[0]});
                LWPDOnePageDialog dlg = new LWPDOnePageDialog("com.ibm.designer.domino.navigator.wizard.NewColumnWizard",selection,getShell());                 
                dlg.open();
            }

            protected boolean updateSelection(IStructuredSelection selection) {
                boolean ret = super.updateSelection(selection);
                if (ret && (designProjectViewer==null || (designProjectViewer.getAdapter(ICommonDesignerProject.class)!=null)))
                    return true;
                else
                    return false;
            }

            public void run(ICommonDesignerProject project) {
                LWPDOnePageDialog dlg = new LWPDOnePageDialog("com.ibm.designer.domino.navigator.wizard.NewColumnWizard",new StructuredSelection(new Object[]{project}),getShell());
                dlg.open();
            }
            public IMetaModelCategory getMetaModel() {
                return metaCat;
            }
        };
        return cp;
    }

    /**
     * Builds the new-outline action: outline wizard, outlines category, same seeding and
     * enablement rule as the form action.
     */
    public static DesignerNavigatorAction createNewOutlineAction() {
        String title = ResourceHandler.getString("NavigatorActionFactory.Outline.1"); //$NON-NLS-1$
        ImageDescriptor id = NavigatorPlugin.getImageDescriptor("navigatorIcons/outline.png"); //$NON-NLS-1$
        IMetaModelCategory metaCat = MetaModelRegistry.getInstance().lookupCategory("metamodel.outlines");
        DesignerNavigatorAction cp=new DesignerNavigatorAction(NEW_OUTLINE, id, title, true, true) {

            protected void runWithSelection(DDViewer viewer, ICommonDesignerProject project, Object element[]) {
                IStructuredSelection selection;
                // As with the other wizard actions, an empty element array fails at element[0].
                selection = new StructuredSelection(new Object[]{project, element[0]});
                LWPDOnePageDialog dlg = new LWPDOnePageDialog("com.ibm.designer.domino.navigator.wizard.NewOutlineWizard",selection,getShell());                 
                dlg.open();
            }

            protected boolean updateSelection(IStructuredSelection selection) {
                boolean ret = super.updateSelection(selection);
                if (ret && (designProjectViewer==null || (designProjectViewer.getAdapter(ICommonDesignerProject.class)!=null)))
                    return true;
                else
                    return false;
            }

            public void run(ICommonDesignerProject project) {
                LWPDOnePageDialog dlg = new LWPDOnePageDialog("com.ibm.designer.domino.navigator.wizard.NewOutlineWizard",new StructuredSelection(new Object[]{project}),getShell());
                dlg.open();
            }
            public IMetaModelCategory getMetaModel() {
                return metaCat;
            }
        };
        return cp;
    }

    /**
     * Builds the new custom control action. Its wizard receives the custom controls category
     * object as the second entry, not a selected element, so an empty element array is accepted.
     */
    public static DesignerNavigatorAction createNewCControlAction() {
        String title = ResourceHandler.getString("NavigatorActionFactory.CustomControl"); //$NON-NLS-1$
        ImageDescriptor id = NavigatorPlugin.getImageDescriptor("navigatorIcons/customControls.png"); //$NON-NLS-1$
        IMetaModelCategory metaCat = MetaModelRegistry.getInstance().lookupCategory("metamodel.customcontrols");
        DesignerNavigatorAction cp=new DesignerNavigatorAction(NEW_CCONTROL, id, title, true, true) {

            protected void runWithSelection(DDViewer viewer, ICommonDesignerProject project, Object element[]) {
                IStructuredSelection selection;
                // metaCat is captured from the factory method's local variable, so the category
                // object passed here is the one found when the action was built.
                selection = new StructuredSelection(new Object[]{project, metaCat});
                LWPDOnePageDialog dlg = new LWPDOnePageDialog("com.ibm.designer.domino.navigator.wizard.NewCCWizard",selection,getShell());                 
                dlg.open();
            }

            protected boolean updateSelection(IStructuredSelection selection) {
                boolean ret = super.updateSelection(selection);
                if (ret && (designProjectViewer==null || (designProjectViewer.getAdapter(ICommonDesignerProject.class)!=null)))
                    return true;
                else
                    return false;
            }

            public void run(ICommonDesignerProject project) {
                // Direct entry gives the custom control wizard only the project, without the
                // category.
                LWPDOnePageDialog dlg = new LWPDOnePageDialog("com.ibm.designer.domino.navigator.wizard.NewCCWizard",new StructuredSelection(new Object[]{project}),getShell());
                dlg.open();
            }
            public IMetaModelCategory getMetaModel() {
                return metaCat;
            }
        };
        return cp;
    }

    /**
     * Builds the new DB2 access view action; runWithSelection checks project access before opening
     * the wizard.
     */
    public static DesignerNavigatorAction createNewDAVAction() {
        String title = ResourceHandler.getString("NavigatorActionFactory.DB2AccessView"); //$NON-NLS-1$
        ImageDescriptor id = NavigatorPlugin.getImageDescriptor("navigatorIcons/dav.png"); //$NON-NLS-1$
        IMetaModelCategory metaCat = MetaModelRegistry.getInstance().lookupCategory("metamodel.db2accessviews");
        DesignerNavigatorAction cp=new DesignerNavigatorAction(NEW_DAV, id, title, true, true) {

            protected void runWithSelection(DDViewer viewer, ICommonDesignerProject project, Object element[]) {
                // Refuse to create the element when the user has no access to the application
                if (!((IDominoDesignerProject)project).isProjectAccessible())
                {
                    // The error box has no parent shell and is titled with the product name; the
                    // action then returns without opening the wizard.
                    LWPDMessageDialog.openError(null, ProductUtil.getProductName(), ResourceHandler.getString("NewClassicElementWizardPage.Youdonothaveaccesstothisapplicati"));
                    return;
                }
                IStructuredSelection selection;
                // After the access check, the wizard gets the project and element[0] like the form
                // action; the cast above requires an IDominoDesignerProject.
                selection = new StructuredSelection(new Object[]{project, element[0]});
                LWPDOnePageDialog dlg = new LWPDOnePageDialog("com.ibm.designer.domino.navigator.wizard.NewDAVWizard",selection,getShell());                 
                dlg.open();
            }

            protected boolean updateSelection(IStructuredSelection selection) {
                boolean ret = super.updateSelection(selection);
                if (ret && (designProjectViewer==null || (designProjectViewer.getAdapter(ICommonDesignerProject.class)!=null)))
                    return true;
                else
                    return false;
            }

            public void run(ICommonDesignerProject project) {
                // Direct entry passes the category id string as the second entry, where
                // runWithSelection passes the first selected element, and it does not repeat the
                // access check.
                LWPDOnePageDialog dlg = new LWPDOnePageDialog("com.ibm.designer.domino.navigator.wizard.NewDAVWizard",new StructuredSelection(new Object[]{project, "metamodel.db2accessviews"}),getShell());
                dlg.open();
            }
            public IMetaModelCategory getMetaModel() {
                return metaCat;
            }
        };
        return cp;
    }

    /**
     * Builds the new data connection action, seeding the data connection wizard with the project
     * and the first selected element.
     */
    public static DesignerNavigatorAction createNewDataConnectionAction() {
        String title = ResourceHandler.getString("NavigatorActionFactory.DataConnection"); //$NON-NLS-1$
        ImageDescriptor id = NavigatorPlugin.getImageDescriptor("navigatorIcons/dataconnections.png"); //$NON-NLS-1$
        IMetaModelCategory metaCat = MetaModelRegistry.getInstance().lookupCategory("metamodel.dataconnections");
        DesignerNavigatorAction cp=new DesignerNavigatorAction(NEW_DATACONNS, id, title, true, true) {

            protected void runWithSelection(DDViewer viewer, ICommonDesignerProject project, Object element[]) {
                IStructuredSelection selection;
                
                // element[0] must exist here as well.
                selection = new StructuredSelection(new Object[]{project,element[0]});
                LWPDOnePageDialog dlg = new LWPDOnePageDialog("com.ibm.designer.domino.navigator.wizard.NewDataConnectionWizard",selection,getShell());                 
                dlg.open();
            }

            protected boolean updateSelection(IStructuredSelection selection) {
            	boolean ret = super.updateSelection(selection);
                if (ret && (designProjectViewer==null || (designProjectViewer.getAdapter(ICommonDesignerProject.class)!=null)))
                    return true;
                else
                    return false;
            }

            public void run(ICommonDesignerProject project) {
                // Direct entry opens the same wizard with the project alone.
                LWPDOnePageDialog dlg = new LWPDOnePageDialog("com.ibm.designer.domino.navigator.wizard.NewDataConnectionWizard",new StructuredSelection(new Object[]{project}),getShell());
                dlg.open();
            }
            public IMetaModelCategory getMetaModel() {
                return metaCat;
            }
        };
        return cp;
    }

    /**
     * Builds the new wiring properties action; it opens the wizard registered as NewWSDLWizard
     * with the wiring properties category reported by getMetaModel.
     */
    public static DesignerNavigatorAction createNewWiringPropsAction() {
        String title = ResourceHandler.getString("NavigatorActionFactory.WiringProperties"); //$NON-NLS-1$
        ImageDescriptor id = NavigatorPlugin.getImageDescriptor("navigatorIcons/broker.png"); //$NON-NLS-1$
        IMetaModelCategory metaCat = MetaModelRegistry.getInstance().lookupCategory("metamodel.wiringproperties");
        DesignerNavigatorAction cp=new DesignerNavigatorAction(NEW_WIRINGPROPS, id, title, true, true) {
            protected void runWithSelection(DDViewer viewer, ICommonDesignerProject project, Object element[]) {
                IStructuredSelection selection;
                // Project plus the first selected element, as in the form action.
                selection = new StructuredSelection(new Object[]{project,element[0]});
                LWPDOnePageDialog dlg = new LWPDOnePageDialog("com.ibm.designer.domino.navigator.wizard.NewWSDLWizard",selection,getShell());                 
                dlg.open();
            }

            protected boolean updateSelection(IStructuredSelection selection) {
                boolean ret = super.updateSelection(selection);
                if (ret && (designProjectViewer==null || (designProjectViewer.getAdapter(ICommonDesignerProject.class)!=null)))
                    return true;
                else
                    return false;
            }
            public void run(ICommonDesignerProject project) {
                LWPDOnePageDialog dlg = new LWPDOnePageDialog("com.ibm.designer.domino.navigator.wizard.NewWSDLWizard",new StructuredSelection(new Object[]{project}),getShell());
                dlg.open();
            }
            public IMetaModelCategory getMetaModel() {
                return metaCat;
            }
        };
        return cp;
    }

    /**
     * Builds the new-view action, which asks NsfResourceManager to create a view under the views
     * category directly, both from the selection and from a project handed in.
     */
    public static DesignerNavigatorAction createNewViewAction() {
        String title = ResourceHandler.getString("NavigatorActionFactory.View.1"); //$NON-NLS-1$
        ImageDescriptor id = NavigatorPlugin.getImageDescriptor("navigatorIcons/view.png"); //$NON-NLS-1$
        IMetaModelCategory metaCat = MetaModelRegistry.getInstance().lookupCategory("metamodel.views");
        DesignerNavigatorAction cp=new DesignerNavigatorAction(NEW_VIEW, id, title, true, true) {

            protected void runWithSelection(DDViewer viewer, ICommonDesignerProject project, Object element[]) {
                try {
                    NsfResourceManager rsrcMgr = NsfResourceManager.getNsfResourceManager();
                    // Requires an IDominoDesignerProject; NsfException is logged and swallowed,
                    // other exceptions propagate.
                    rsrcMgr.createNDesignElement(null, (IDominoDesignerProject)project, "metamodel.views", null);
                } catch (NsfException e) {
                    ResourcesLoggerUtil.logExceptionError(clazz, "runWithSelection", e); //$NON-NLS-1$ 
                }
            }

            protected boolean updateSelection(IStructuredSelection selection) {
                boolean ret = super.updateSelection(selection);
                if (ret && (designProjectViewer==null || (designProjectViewer.getAdapter(ICommonDesignerProject.class)!=null)))
                    return true;
                else
                    return false;
            }

            public void run(ICommonDesignerProject project) {
                try {
                    NsfResourceManager rsrcMgr = NsfResourceManager.getNsfResourceManager();
                    // Same direct creation for the project passed in, logged under the run label
                    // on failure.
                    rsrcMgr.createNDesignElement(null, (IDominoDesignerProject)project, "metamodel.views", null);
                } catch (NsfException e) {
                    ResourcesLoggerUtil.logExceptionError(clazz, "run", e); //$NON-NLS-1$ 
                }
            }
            public IMetaModelCategory getMetaModel() {
                return metaCat;
            }
        };
        return cp;
    }

    /**
     * Builds the new-folder action; like the view action it creates the element directly under the
     * folders category through NsfResourceManager.
     */
    public static DesignerNavigatorAction createNewFolderAction() {
        String title = ResourceHandler.getString("NavigatorActionFactory.Folder.1"); //$NON-NLS-1$
        ImageDescriptor id = NavigatorPlugin.getImageDescriptor("navigatorIcons/folder16.png"); //$NON-NLS-1$
        IMetaModelCategory metaCat = MetaModelRegistry.getInstance().lookupCategory("metamodel.folders");
        DesignerNavigatorAction cp=new DesignerNavigatorAction(NEW_FOLDER, id, title, true, true) {

            protected void runWithSelection(DDViewer viewer, ICommonDesignerProject project, Object element[]) {
                try {
                    NsfResourceManager rsrcMgr = NsfResourceManager.getNsfResourceManager();
                    // No wizard and no user message on failure; NsfException is logged only.
                    rsrcMgr.createNDesignElement(null, (IDominoDesignerProject)project, "metamodel.folders", null);
                } catch (NsfException e) {
                    ResourcesLoggerUtil.logExceptionError(clazz, "runWithSelection", e); //$NON-NLS-1$ 
                }
            }

            protected boolean updateSelection(IStructuredSelection selection) {
                boolean ret = super.updateSelection(selection);
                if (ret && (designProjectViewer==null || (designProjectViewer.getAdapter(ICommonDesignerProject.class)!=null)))
                    return true;
                else
                    return false;
            }

            public void run(ICommonDesignerProject project) {
                try {
                    NsfResourceManager rsrcMgr = NsfResourceManager.getNsfResourceManager();
                    rsrcMgr.createNDesignElement(null, (IDominoDesignerProject)project, "metamodel.folders", null);
                } catch (NsfException e) {
                    ResourcesLoggerUtil.logExceptionError(clazz, "run", e); //$NON-NLS-1$ 
                }
            }
            public IMetaModelCategory getMetaModel() {
                return metaCat;
            }
        };
        return cp;
    }
    /**
     * Builds the new XML schema action. Both entry points open the schema wizard with the project
     * alone, and the selected elements are not passed.
     */
    public static DesignerNavigatorAction createNewSchemaAction() {
        String title = ResourceHandler.getString("NavigatorActionFactory.XMLSchema.1"); //$NON-NLS-1$
        ImageDescriptor id = NavigatorPlugin.getImageDescriptor("design/xmlDS.gif"); //$NON-NLS-1$
        DesignerNavigatorAction cp=new DesignerNavigatorAction(NEW_SCHEMA, id, title, true,  true) {

            protected void runWithSelection(DDViewer viewer, ICommonDesignerProject project, Object element[]) {
                // StructuredSelection(project) and StructuredSelection(new Object[]{project}) both
                // give a one-element selection, so runWithSelection and run hand the wizard the
                // same thing.
                LWPDOnePageDialog dlg = new LWPDOnePageDialog("com.ibm.workplace.designer.ide.navigator.wizard.NewSchemaWizard",new StructuredSelection(project),getShell());
                dlg.open();
            }

            protected boolean updateSelection(IStructuredSelection selection) {
                boolean ret = super.updateSelection(selection);
                if (ret && (designProjectViewer==null || (designProjectViewer.getAdapter(ICommonDesignerProject.class)!=null)))
                    return true;
                else
                    return false;
            }
            public void run(ICommonDesignerProject project) {
                LWPDOnePageDialog dlg = new LWPDOnePageDialog("com.ibm.workplace.designer.ide.navigator.wizard.NewSchemaWizard",new StructuredSelection(new Object[]{project}),getShell());
                dlg.open();
            }
        };
        return cp;
    }

    /**
     * Builds the new relational query action, which opens the SQL query wizard with just the
     * project from either entry point.
     */
    public static DesignerNavigatorAction createNewSQLQueryAction() {
        String title = ResourceHandler.getString("NavigatorActionFactory.RelationalQuery"); //$NON-NLS-1$
        ImageDescriptor id = NavigatorPlugin.getImageDescriptor("navigatorIcons/udf.gif"); //$NON-NLS-1$
        DesignerNavigatorAction cp=new DesignerNavigatorAction(NEW_SQLQUERY, id, title, true,  true) {

            protected void runWithSelection(DDViewer viewer, ICommonDesignerProject project, Object element[]) {
                // The selected elements are ignored; only the project seeds the wizard.
                LWPDOnePageDialog dlg = new LWPDOnePageDialog("com.ibm.workplace.designer.ide.sqlquery.NewSQLQueryWizard",new StructuredSelection(project), getShell());
                dlg.open();
            }

            protected boolean updateSelection(IStructuredSelection selection) {
                boolean ret = super.updateSelection(selection);
                if (ret && (designProjectViewer==null || (designProjectViewer.getAdapter(ICommonDesignerProject.class)!=null)))
                    return true;
                else
                    return false;
            }
            protected void run(ICommonDesignerProject project) {
                LWPDOnePageDialog dlg = new LWPDOnePageDialog("com.ibm.workplace.designer.ide.sqlquery.NewSQLQueryWizard",new StructuredSelection(new Object[]{project}),getShell());
                dlg.open();
            }
        };
        return cp;
    }
    public static DesignerNavigatorAction createNewWebServiceAction()
    {		
        String title = ResourceHandler.getString("NavigatorActionFactory.WebServiceAdapter"); //$NON-NLS-1$
        ImageDescriptor id = NavigatorPlugin.getImageDescriptor("design/webServices.gif"); //$NON-NLS-1$
        DesignerNavigatorAction cp=new DesignerNavigatorAction(NEW_WEBSERVICE, id, title, true,  true) {

            protected void runWithSelection(DDViewer viewer, ICommonDesignerProject project, Object element[]) {
            }

            protected boolean updateSelection(IStructuredSelection selection) {
                boolean ret = super.updateSelection(selection);
                if (ret && (designProjectViewer==null || (designProjectViewer.getAdapter(ICommonDesignerProject.class)!=null)))
                    return true;
                else
                    return false;
            }
            protected void run(ICommonDesignerProject project) {
            }
        };
        return cp;
    }

    /**
     * Builds the new local connection action; both entry points open the local connection wizard
     * seeded with the project alone.
     */
    public static DesignerNavigatorAction createConnectionAction()
    {
        String title = ResourceHandler.getString("NavigatorActionFactory.Connection"); 
        ImageDescriptor id = NavigatorPlugin.getImageDescriptor("navigatorIcons/connections.gif"); 
        DesignerNavigatorAction cp=new DesignerNavigatorAction(NEW_WEBSERVICE, id, title, true,  true) {

            protected void runWithSelection(DDViewer viewer, ICommonDesignerProject project, Object element[]) {
                // The selected elements are not passed to the wizard.
                LWPDOnePageDialog dlg = new LWPDOnePageDialog("com.ibm.workplace.designer.ide.dbexplorer.wizard.NewLocalConnectionWizard", new StructuredSelection(project), getShell());
                dlg.open();
            }

            protected boolean updateSelection(IStructuredSelection selection) 
            {
                boolean ret = super.updateSelection(selection);
                if (ret && (designProjectViewer.getAdapter(ICommonDesignerProject.class)!=null))
                    return true;
                else
                    return false;
            }
            protected void run(ICommonDesignerProject project)
            {
                LWPDOnePageDialog dlg = new LWPDOnePageDialog("com.ibm.workplace.designer.ide.dbexplorer.wizard.NewLocalConnectionWizard",new StructuredSelection(new Object[]{project}),getShell());
                dlg.open();
            }
        };
        return cp;
    }


    /**
     * Builds the new script library action; its wizard is given the project and the script
     * libraries category object from runWithSelection, so no selected element is needed.
     */
    public static DesignerNavigatorAction createNewScriptLibraryAction() {
        IMetaModelCategory metaCat = MetaModelRegistry.getInstance().lookupCategory("metamodel.scriptlibraries");
        String title = ResourceHandler.getString("NavigatorActionFactory.NewScriptLibrary"); //$NON-NLS-1$
        ImageDescriptor id = NavigatorPlugin.getImageDescriptor("navigatorIcons/scripts.png"); //$NON-NLS-1$
        DesignerNavigatorAction cp=new DesignerNavigatorAction(NEW_SCRIPTLIB, id, title, true, true) {

            protected void runWithSelection(DDViewer viewer, ICommonDesignerProject project, Object element[]) {
                IStructuredSelection selection;
                // The category object captured at factory time is the second entry, not
                // element[0].
                selection = new StructuredSelection(new Object[]{project, metaCat});
                LWPDOnePageDialog dlg = new LWPDOnePageDialog("com.ibm.designer.domino.navigator.wizard.NewScriptLibraryWizard",selection,getShell());                 
                dlg.open();
            }

            protected boolean updateSelection(IStructuredSelection selection) {
                boolean ret = super.updateSelection(selection);
                if (ret && (designProjectViewer==null || (designProjectViewer.getAdapter(ICommonDesignerProject.class)!=null)))
                    return true;
                else
                    return false;
            }
            protected void run(ICommonDesignerProject project) {
                // Direct entry passes only the project, without the category.
                LWPDOnePageDialog dlg = new LWPDOnePageDialog("com.ibm.designer.domino.navigator.wizard.NewScriptLibraryWizard",new StructuredSelection(new Object[]{project}),getShell());
                dlg.open();
            }
            public IMetaModelCategory getMetaModel() {
                return metaCat;
            }
        };
        return cp;
    }

    /**
     * Builds the wizard-based shared action creator; the wizard receives the project and the
     * shared actions category object.
     */
    public static DesignerNavigatorAction createNewActionAction()
    {
        String title = ResourceHandler.getString("NavigatorActionFactory.SharedAction"); //$NON-NLS-1$
        ImageDescriptor id = NavigatorPlugin.getImageDescriptor("navigatorIcons/sharedaction.png"); //$NON-NLS-1$
        IMetaModelCategory metaCat = MetaModelRegistry.getInstance().lookupCategory("metamodel.sharedactions");
        DesignerNavigatorAction cp=new DesignerNavigatorAction(NEW_ACTION, id, title, true, true) {

            protected void runWithSelection(DDViewer viewer, ICommonDesignerProject project, Object element[]) 
            {
                IStructuredSelection selection;
                // As in the script library action, the category replaces the selected element, so
                // an empty element array is accepted.
                selection = new StructuredSelection(new Object[]{project, metaCat});
                LWPDOnePageDialog dlg = new LWPDOnePageDialog("com.ibm.designer.domino.navigator.wizard.NewActionWizard",selection,getShell());                 
                dlg.open();
            }

            protected boolean updateSelection(IStructuredSelection selection) 
            {
                boolean ret = super.updateSelection(selection);
                if (ret && (designProjectViewer==null || (designProjectViewer.getAdapter(ICommonDesignerProject.class)!=null)))
                    return true;
                else
                    return false;
            }
            protected void run(ICommonDesignerProject project) 
            {
                LWPDOnePageDialog dlg = new LWPDOnePageDialog("com.ibm.designer.domino.navigator.wizard.NewActionWizard",new StructuredSelection(new Object[]{project}),getShell());
                dlg.open();
            }
            public IMetaModelCategory getMetaModel() {
                return metaCat;
            }
        };
        return cp;
    }

    /**
     * Builds a second shared-action creator with the same id as the wizard-based one, a different
     * label, and direct creation through NsfResourceManager instead of a wizard.
     */
    public static DesignerNavigatorAction createNewActionAction2()
    {
        String title = ResourceHandler.getString("NavigatorActionFactory.SharedAction.1"); //$NON-NLS-1$
        ImageDescriptor id = NavigatorPlugin.getImageDescriptor("navigatorIcons/sharedaction.png"); //$NON-NLS-1$
        IMetaModelCategory metaCat = MetaModelRegistry.getInstance().lookupCategory("metamodel.sharedactions");
        DesignerNavigatorAction cp=new DesignerNavigatorAction(NEW_ACTION, id, title, true, true) {

            protected void runWithSelection(DDViewer viewer, ICommonDesignerProject project, Object element[]) 
            {
                try {
                    NsfResourceManager rsrcMgr = NsfResourceManager.getNsfResourceManager();
                    // Creates under the shared actions category; needs an IDominoDesignerProject
                    // and only logs NsfException.
                    rsrcMgr.createNDesignElement(null, (IDominoDesignerProject)project, "metamodel.sharedactions", null);
                } catch (NsfException e) {
                    ResourcesLoggerUtil.logExceptionError(clazz, "runWithSelection", e); //$NON-NLS-1$ 
                }
            }

            protected boolean updateSelection(IStructuredSelection selection) 
            {
                boolean ret = super.updateSelection(selection);
                if (ret && (designProjectViewer==null || (designProjectViewer.getAdapter(ICommonDesignerProject.class)!=null)))
                    return true;
                else
                    return false;
            }
            protected void run(ICommonDesignerProject project) 
            {
                try {
                    NsfResourceManager rsrcMgr = NsfResourceManager.getNsfResourceManager();
                    rsrcMgr.createNDesignElement(null, (IDominoDesignerProject)project, "metamodel.sharedactions", null);
                } catch (NsfException e) {
                    ResourcesLoggerUtil.logExceptionError(clazz, "runWithSelection", e); //$NON-NLS-1$ 
                }
            }
            public IMetaModelCategory getMetaModel() {
                return metaCat;
            }
        };
        return cp;
    }
    /**
     * Builds the shared action note creator, which hands the project to
     * SharedActionsCommandHandler from both entry points.
     */
    public static DesignerNavigatorAction createNewActionNoteAction()
    {
        String title = ResourceHandler.getString("NavigatorActionFactory.SharedActionNote"); //$NON-NLS-1$
        ImageDescriptor id = NavigatorPlugin.getImageDescriptor("navigatorIcons/sharedaction.png"); //$NON-NLS-1$
        IMetaModelCategory metaCat = MetaModelRegistry.getInstance().lookupCategory("metamodel.sharedactions");
        DesignerNavigatorAction cp=new DesignerNavigatorAction(NEW_ACTION_NOTE, id, title, true, true) {

            protected void runWithSelection(DDViewer viewer, ICommonDesignerProject project, Object element[]) 
            {
                // No try block here, so any exception from the handler reaches the caller; no
                // wizard is opened by this code.
                SharedActionsCommandHandler.createNewActionNote(project);
            }

            protected boolean updateSelection(IStructuredSelection selection) 
            {
                boolean ret = super.updateSelection(selection);
                if (ret && (designProjectViewer==null || (designProjectViewer.getAdapter(ICommonDesignerProject.class)!=null)))
                    return true;
                else
                    return false;
            }
            protected void run(ICommonDesignerProject project) 
            {
                SharedActionsCommandHandler.createNewActionNote(project);
            }
            public IMetaModelCategory getMetaModel() {
                return metaCat;
            }
        };
        return cp;
    }

    /**
     * Builds the new image resource action; creation goes straight to NsfResourceManager under the
     * images category and enablement uses updateSelectionNotProject.
     */
    public static DesignerNavigatorAction createNewImageAction() {
        String title = ResourceHandler.getString("NavigatorActionFactory.ImageResource"); //$NON-NLS-1$
        ImageDescriptor id = NavigatorPlugin.getImageDescriptor("navigatorIcons/image.png"); //$NON-NLS-1$
        IMetaModelCategory metaCat = MetaModelRegistry.getInstance().lookupCategory("metamodel.images");
        DesignerNavigatorAction cp=new DesignerNavigatorAction(NEW_IMAGE, id, title, false,  true) {

            protected void runWithSelection(DDViewer viewer, ICommonDesignerProject project, Object element[]) {
                try {
                NsfResourceManager rsrcMgr = NsfResourceManager.getNsfResourceManager();
                // The cast requires an IDominoDesignerProject; NsfException is logged under the
                // factory's method name.
                rsrcMgr.createNDesignElement(null, (IDominoDesignerProject)project, "metamodel.images", null);
                } catch (NsfException e) {
                    ResourcesLoggerUtil.logExceptionError(clazz, "createNewImageAction", e); //$NON-NLS-1$ 
                }
            }

            protected boolean updateSelection(IStructuredSelection selection) {
                return updateSelectionNotProject(selection);
            }

            protected void run(ICommonDesignerProject project) {
                try {
                NsfResourceManager rsrcMgr = NsfResourceManager.getNsfResourceManager();
                rsrcMgr.createNDesignElement(null, (IDominoDesignerProject)project, "metamodel.images", null);
                } catch (NsfException e) {
                    ResourcesLoggerUtil.logExceptionError(clazz, "updateSelection", e); //$NON-NLS-1$ 
                }
            }
            public IMetaModelCategory getMetaModel() {
                return metaCat;
            }
        };
        return cp;
    }

    /**
     * Wraps NavigatorOpenAction with the OPEN id and a localized title; the open behaviour lives
     * in that class.
     */
    public static DesignerNavigatorAction createOpenAction() {
        String title = ResourceHandler.getString("NavigatorActionFactory.Open"); //$NON-NLS-1$
        DesignerNavigatorAction cp=new NavigatorOpenAction(OPEN, title, true);
        return cp;
    }

    /**
     * Wraps NavigatorRefreshAction with the REFRESH id and a localized title.
     */
    public static DesignerNavigatorAction createRefreshAction() {
        String title = ResourceHandler.getString("NavigatorActionFactory.Refresh"); //$NON-NLS-1$
        DesignerNavigatorAction cp=new NavigatorRefreshAction(REFRESH, title, true);
        return cp;
    }

    /**
     * Builds the refresh-everything action, which is enabled for any selection and ignores both
     * the project and the selected elements.
     */
    public static DesignerNavigatorAction createRefreshAllAction() {
        String title = ResourceHandler.getString("NavigatorActionFactory.RefreshAll"); //$NON-NLS-1$
        DesignerNavigatorAction cp=new DesignerNavigatorAction(REFRESH_COMPONENTS, title, false) {
            protected void runWithSelection(DDViewer viewer, ICommonDesignerProject project, Object element[]) {
                try{
                    // Refreshes the whole workspace root to infinite depth in the calling thread
                    // with a NullProgressMonitor, so the caller waits until the refresh finishes;
                    // CoreException is only logged.
                    ResourcesPlugin.getWorkspace().getRoot().refreshLocal(IResource.DEPTH_INFINITE, new NullProgressMonitor());
                }catch(CoreException e){
                    ResourcesLoggerUtil.logExceptionError(clazz, "createRefreshAllAction", e); //$NON-NLS-1$ 
                }
            }

            protected boolean updateSelection(IStructuredSelection selection) {
                return true;
            }
            protected void run(ICommonDesignerProject project) {
            }
        };
        return cp;
    }

    /**
     * Builds the single-project build action: it routes job progress to the status line, shows a
     * building message and runs an incremental build of the selected project.
     */
    public static DesignerNavigatorAction createBuildAction() 
    {
        String title = ResourceHandler.getString("NavigatorActionFactory.Build"); //$NON-NLS-1$
        DesignerNavigatorAction action=new DesignerNavigatorAction(BUILD, title, true) {
            protected void runWithSelection(DDViewer viewer, ICommonDesignerProject project, Object element[]) {
                // project must not be null here; getProject() is called on it without a check.
                IProject proj = project.getProject();

                //Get the Statusline manager to set the status message and update the progress bar
                StatusLineManager statusManager = 
                    ((WorkbenchWindow)PlatformUI.getWorkbench().getActiveWorkbenchWindow()).getStatusLineManager();

                //Notify the BuildProgressProvider with the statusLineManager and the display
                Display d = getShell().getDisplay();
                // setProgressProvider replaces the job manager's provider for the whole platform,
                // not just this build, so later jobs also report through this
                // BuildProgressProvider.
                org.eclipse.core.runtime.jobs.Job.getJobManager().setProgressProvider(new BuildProgressProvider(d, statusManager));

                // redraw followed by update forces the status line to paint the message now,
                // before the build below keeps the thread busy.
                statusManager.setMessage(ResourceHandler.getString("NavigatorActionFactory.NavigatorActionFactory.build.message.building"));
                statusManager.getControl().redraw();
                statusManager.getControl().update();

                try{
                    // The incremental build runs synchronously in the calling thread with a
                    // NullProgressMonitor; a CoreException is logged and the user is not told.
                    proj.build(IncrementalProjectBuilder.INCREMENTAL_BUILD, new NullProgressMonitor());
                }catch(CoreException e){
                    ResourcesLoggerUtil.logExceptionError(clazz, "runWithSelection", e); //$NON-NLS-1$ 
                }
            }

            protected boolean updateSelection(IStructuredSelection selection) {
                if(selection != null){
                    // Enabled when at least one project extracted from the selection is open.
                    // Example: one closed and one open project give true; two closed projects give
                    // false. A null selection falls back to the base isEnabled().
                    IProject[] projects = BuildUtilities.extractProjects(selection.toArray());
                    if(projects != null){
                        for(IProject p : projects){
                            if(p.isOpen())
                                return true;
                        }
                        return false;
                    }
                    else if(projects != null && projects.length > 0)
                        return true;
                    else
                        return false;
                }
                else
                    return super.isEnabled();
            }

            protected void run(ICommonDesignerProject project) {			
            }
        };	
        action.setId("build.action");
        return action;
    }

    public static DesignerNavigatorAction createBuildAllAction() 
    {
        String title = ResourceHandler.getString("NavigatorActionFactory.BuildAll"); //$NON-NLS-1$
        // Builds the full workspace build action; it is enabled for every selection.
        DesignerNavigatorAction cp=new DesignerNavigatorAction(BUILD_ALL, title, false) {
            protected void runWithSelection(DDViewer viewer, ICommonDesignerProject project, Object element[]) {
                try{
                    // The workspace receives a full build. Every project in the workspace is
                    // built, whatever is selected.
                    ResourcesPlugin.getWorkspace().build(IncrementalProjectBuilder.FULL_BUILD, new NullProgressMonitor()); 	
                }catch(CoreException e){
                    ResourcesLoggerUtil.logExceptionError(clazz, "createBuildAllAction", e); //$NON-NLS-1$ 
                }
            }
            protected boolean updateSelection(IStructuredSelection selection) {
                return true;
            }
            protected void run(ICommonDesignerProject project) {
            }
        };
        return cp;		
    }

    public static DeleteResourceAction createDeleteSelectedItemAction(Shell shell){
        // A new DeleteResourceAction per call; the action takes no arguments from this factory.
        DeleteResourceAction dif = new DeleteResourceAction();
        return dif;
    }    

    public static DesignerNavigatorAction createExpandAllAction() {
        // Expand and collapse share one class; the factory method names tie true to expand-all and
        // false to collapse-all.
        ExpandCollapseNavComponentsAction expandAction = new ExpandCollapseNavComponentsAction(true);
        return expandAction;
    }

    public static DesignerNavigatorAction createCollapseAllAction() {
        ExpandCollapseNavComponentsAction collapseAction = new ExpandCollapseNavComponentsAction(false);
        return collapseAction;
    }        

    /**
     * Copy, cut and paste each return a new instance of their own action class with no further
     * setup here.
     */
    public static DesignerNavigatorAction createCopyAction() {
        CopyDesignerResourceAction copy = new CopyDesignerResourceAction();
        return copy;
    } 

    public static DesignerNavigatorAction createCutAction() {
        DesignerCutResourceAction cut = new DesignerCutResourceAction();
        return cut;
    } 

    public static DesignerNavigatorAction createPasteAction(Shell shell) {
        PasteDesignerResourceAction paste = new PasteDesignerResourceAction();
        return paste;
    } 
    public static ShowInDesignerNavigatorAction createShowInAction() {
        ShowInDesignerNavigatorAction action = new ShowInDesignerNavigatorAction();
        return action;
    }        

    /**
     * Wraps the standard Eclipse workbench import action bound to the given window.
     */
    public static ImportResourcesAction createImportAction(IWorkbenchWindow window)
    {
        ImportResourcesAction importAction = new ImportResourcesAction(window);        
        return importAction;
    }                

    /**
     * Wraps the standard Eclipse workbench export action bound to the given window.
     */
    public static ExportResourcesAction createExportAction(IWorkbenchWindow window)
    {
        ExportResourcesAction exportAction = new ExportResourcesAction(window);                
        return exportAction;
    }        

    /**
     * Builds the component import action, always enabled; the wizard gets the project when one is
     * known, otherwise the selected elements, and is opened in IMPORT_WIZARD mode.
     */
    public static DesignerNavigatorAction createImportComponentAction()
    {		
        DesignerNavigatorAction importComp = new DesignerNavigatorAction("import.component.id", ResourceHandler.getString("NavigatorActionFactory.ImportComponent.2"), false) {
            protected void runWithSelection(DDViewer viewer, ICommonDesignerProject project, Object element[]) {
                IStructuredSelection selection=null;

                if (project==null){
                    // With no project, every selected element is passed on, not just the first.
                    selection = new StructuredSelection(element);
                }else {
                    selection = new StructuredSelection(project);
                }
                LWPDOnePageDialog dlg = new LWPDOnePageDialog("com.ibm.workplace.designer.ide.navigator.ImportWizard",selection,getShell(), LWPDOnePageDialog.IMPORT_WIZARD);
                dlg.open();
            }
            protected boolean updateSelection(IStructuredSelection selection) {
                return true;
            }
            protected void run(ICommonDesignerProject project) {
            }
        };
        return importComp;		
    }

    public static DesignerNavigatorAction createExportComponentAction()
    {
        // Builds the component export action, always enabled, seeded like the import action but
        // opened in EXPORT_WIZARD mode.
        DesignerNavigatorAction exportComp = new DesignerNavigatorAction("export.component.id", ResourceHandler.getString("NavigatorActionFactory.ExportComponent.2"), false) {
            protected void runWithSelection(DDViewer viewer, ICommonDesignerProject project, Object element[]) {
                IStructuredSelection selection=null;

                if (project==null){
                    // Project when known, otherwise all selected elements.
                    selection = new StructuredSelection(element);
                }else {
                    selection = new StructuredSelection(project);
                }
                LWPDOnePageDialog dlg = new LWPDOnePageDialog("com.ibm.workplace.designer.ide.navigator.ExportWizard",selection,getShell(), LWPDOnePageDialog.EXPORT_WIZARD);
                dlg.open();
            }
            protected boolean updateSelection(IStructuredSelection selection) {
                return true;
            }
            protected void run(ICommonDesignerProject project) {
            }
        };
        return exportComp;		
    }        

    public static DesignerNavigatorAction createImportCSSAction()
    {
        // Builds the stylesheet import action; always enabled, seeded with the project or, failing
        // that, the selected elements, and opened in import mode.
        DesignerNavigatorAction importcss = new DesignerNavigatorAction("import.css.id", ResourceHandler.getString("NavigatorActionFactory.ImportStyleSheet.2"), true) {
            protected void runWithSelection(DDViewer viewer, ICommonDesignerProject project, Object element[]) {
                IStructuredSelection selection=null;

                if (project==null){
                    selection = new StructuredSelection(element);
                }else {
                    selection = new StructuredSelection(project);
                }
                LWPDOnePageDialog dlg = new LWPDOnePageDialog("com.ibm.workplace.designer.ide.navigator.wizard.ImportStyleSheetWizard",selection,getShell(), LWPDOnePageDialog.IMPORT_WIZARD);
                dlg.open();
            }

            protected boolean updateSelection(IStructuredSelection selection) {
                return true;
            }

            protected void run(ICommonDesignerProject project) {
            }
        };
        return importcss;		
    }

    public static DesignerNavigatorAction createNewCSSAction() {
        String title = ResourceHandler.getString("NavigatorActionFactory.StyleSheetResource"); //$NON-NLS-1$
        IMetaModelCategory metaCat = MetaModelRegistry.getInstance().lookupCategory("metamodel.stylesheets");
        ImageDescriptor id = NavigatorPlugin.getImageDescriptor("navigatorIcons/styleSheet.png"); //$NON-NLS-1$
        // Builds the new stylesheet action. Both entry points pass the project and the stylesheets
        // category, so runWithSelection and run give the wizard the same selection.
        DesignerNavigatorAction cp=new DesignerNavigatorAction("css.new.id", id, title, false, true) {
            protected void runWithSelection(DDViewer viewer, ICommonDesignerProject project, Object element[]) {
                IStructuredSelection selection=null;selection = new StructuredSelection(new Object[]{project, metaCat});
                LWPDOnePageDialog dlg = new LWPDOnePageDialog("com.ibm.designer.domino.navigator.wizard.NewStyleSheetWizard",selection,getShell());                
                dlg.open();
            }

            protected boolean updateSelection(IStructuredSelection selection) {
                // Enablement goes through updateSelectionNotProject, as with the field and image
                // actions.
                return updateSelectionNotProject(selection);
            }
            protected void run(ICommonDesignerProject project) {
                LWPDOnePageDialog dlg = new LWPDOnePageDialog("com.ibm.designer.domino.navigator.wizard.NewStyleSheetWizard",new StructuredSelection(new Object[]{project, metaCat}),getShell());
                dlg.open();
            }
            public IMetaModelCategory getMetaModel() {
                return metaCat;
            }
        };
        return cp;		
    }

    public static DesignerNavigatorAction createNewFileAction() {
        String title = ResourceHandler.getString("NavigatorActionFactory.FileResource"); //$NON-NLS-1$
        IMetaModelCategory metaCat = MetaModelRegistry.getInstance().lookupCategory("metamodel.files");
        ImageDescriptor id = NavigatorPlugin.getImageDescriptor("navigatorIcons/files.png"); //$NON-NLS-1$
        // Builds the new file resource action, which gives the file wizard the project and the
        // files category from both entry points.
        DesignerNavigatorAction cp=new DesignerNavigatorAction("file.new.id", id, title, false, true) {
            protected void runWithSelection(DDViewer viewer, ICommonDesignerProject project, Object element[]) {
                IStructuredSelection selection=null;selection = new StructuredSelection(new Object[]{project, metaCat});
                LWPDOnePageDialog dlg = new LWPDOnePageDialog("com.ibm.designer.domino.navigator.wizard.NewFileWizard",selection,getShell());                
                dlg.open();
            }

            protected boolean updateSelection(IStructuredSelection selection) {
                // Same updateSelectionNotProject enablement as the stylesheet action.
                return updateSelectionNotProject(selection);
            }
            protected void run(ICommonDesignerProject project) {
                LWPDOnePageDialog dlg = new LWPDOnePageDialog("com.ibm.designer.domino.navigator.wizard.NewFileWizard",new StructuredSelection(new Object[]{project, metaCat}),getShell());
                dlg.open();
            }
            public IMetaModelCategory getMetaModel() {
                return metaCat;
            }
        };
        return cp;		
    }

    public static DesignerNavigatorAction createImportDominoAction()
    {
        // Builds the Domino component import action; always enabled and opened in import mode,
        // with the project or the selected elements as the wizard selection.
        DesignerNavigatorAction importDomino = new DesignerNavigatorAction("import.domino.id", ResourceHandler.getString("NavigatorActionFactory.ImportDominoComponent.1"), true) {
            protected void runWithSelection(DDViewer viewer, ICommonDesignerProject project, Object element[]) {
                IStructuredSelection selection=null;

                if (project==null){
                    selection = new StructuredSelection(element);
                }else {
                    selection = new StructuredSelection(project);
                }
                LWPDOnePageDialog dlg = new LWPDOnePageDialog("com.ibm.workplace.designer.ide.navigator.wizard.ImportDominoWizard",selection,getShell(), LWPDOnePageDialog.IMPORT_WIZARD);
                dlg.open();
            }
            protected boolean updateSelection(IStructuredSelection selection) {
                return true;
            }
            protected void run(ICommonDesignerProject project) {
            }
        };
        return importDomino;		
    }	

    public static DesignerNavigatorAction createImportSchemaAction()
    {		
        // Builds the XML schema import action; same selection rule as the other import actions,
        // opening the XSD import wizard in import mode.
        DesignerNavigatorAction importSchemaAction = new DesignerNavigatorAction("import.xsd.id", ResourceHandler.getString("NavigatorActionFactory.ImportXMLSchema.2"), true) {
            protected void runWithSelection(DDViewer viewer, ICommonDesignerProject project, Object element[]) {
                IStructuredSelection selection=null;

                if (project==null){
                    selection = new StructuredSelection(element);
                }else {
                    selection = new StructuredSelection(project);
                }
                LWPDOnePageDialog dlg = new LWPDOnePageDialog("com.ibm.workplace.designer.ide.navigator.wizard.ImportXsdWizard",selection,getShell(), LWPDOnePageDialog.IMPORT_WIZARD);
                dlg.open();
            }

            protected boolean updateSelection(IStructuredSelection selection) {
                return true;
            }
            protected void run(ICommonDesignerProject project) {
            }
        };
        return importSchemaAction;
    }

    public static DesignerNavigatorAction openComponentPropertiesAction()
    {		
        // Builds the application properties action, always enabled, which opens the project's
        // database.properties file in the DB properties editor.
        DesignerNavigatorAction properties = new DesignerNavigatorAction("component.properties", ResourceHandler.getString("NavigatorActionFactory.ApplicationProperties"), false) {
            protected void runWithSelection(DDViewer viewer, ICommonDesignerProject project, Object element[]) {
                if (project != null) {
                    // getFile on an IProject only builds a handle to
                    // AppProperties/database.properties; nothing is read until the existence check
                    // below.
                    FileEditorInput editorInput = new FileEditorInput(project.getProject().getFile("AppProperties/database.properties"));
                    // If the file is missing, or no project is known, nothing opens and the user
                    // gets no message.
                    if (editorInput.getFile()!=null && editorInput.getFile().exists()) {
                        EclipseUtils.openFileInEditor(editorInput, "com.ibm.domino.designer.DBPropEditor", true);	
                    }
                }
            }

            protected boolean updateSelection(IStructuredSelection selection) {
                return true;
            }

            protected void run(ICommonDesignerProject project) {
            }
        };
        return properties;	   
    }

    public static DesignerRenameResourceAction createRenameResourceAction(Shell shell){
        // A new DesignerRenameResourceAction per call, built without arguments.
        DesignerRenameResourceAction dra = new DesignerRenameResourceAction();
        return dra;
    }

    public static RenameResourceAction createRenameAction(final Shell shell, final DDViewer viewer) {
        // Adapts the standard rename action to the designer viewer by supplying the resource list
        // from the viewer's selection instead of the workbench selection.
        RenameResourceAction ren = new RenameResourceAction(shell) {
            protected List getSelectedResources() {
                // Reads the viewer's current selection each time resources are requested, not a
                // snapshot taken when the action was built.
                ISelection selection = viewer.getSelection();
                if(selection instanceof IStructuredSelection){
                    // Only the first element counts; in a multi-selection the rest are ignored.
                    Object sel = ((IStructuredSelection)selection).getFirstElement();
                    // Designer selection wrappers are unwrapped first, so the type tests below see
                    // the wrapped object.
                    if(sel instanceof IDesignerSelection)
                        sel = ((IDesignerSelection)sel).getSelectionObject();
                    // Design elements map to their backing file, designer projects to their
                    // Eclipse project, and plain resources to themselves; each case returns a
                    // one-element list.
                    if(sel instanceof IDesignElement){
                        List resources = new ArrayList(1);
                        resources.add(((IDesignElement)sel).getFile());
                        return resources;
                    }
                    else if(sel instanceof ICommonDesignerProject){
                        List resources = new ArrayList(1);
                        resources.add(((ICommonDesignerProject)sel).getProject());
                        return resources;

                    }
                    else if(sel instanceof IResource){
                        List resources = new ArrayList(1);
                        resources.add((IResource)sel);
                        return resources;
                    }
                }
                // Reached for a non-structured selection, an empty one, or any other element type.
                return null;
            }
        };
        return ren;
    }

    /**
     * Builds the new XPage action; both entry points give the XPage wizard the project and the
     * XPages category object, so no selected element is needed.
     */
    public static DesignerNavigatorAction createNewWebPageAction() {
        String title = ResourceHandler.getString("NavigatorActionFactory.XPage"); //$NON-NLS-1$
        IMetaModelCategory metaCat = MetaModelRegistry.getInstance().lookupCategory("metamodel.xpages");
        ImageDescriptor id = NavigatorPlugin.getImageDescriptor("navigatorIcons/xpage.png"); //$NON-NLS-1$
        DesignerNavigatorAction cp=new DesignerNavigatorAction(NEW_WEBPAGE, id, title, true, true) 
        {
            protected void runWithSelection(DDViewer viewer, ICommonDesignerProject project, Object element[]) 
            {
                // Same two-entry selection as run below, so the two paths open the wizard
                // identically.
                LWPDOnePageDialog dlg = new LWPDOnePageDialog("com.ibm.designer.domino.navigator.wizard.NewWebPageWizard",new StructuredSelection(new Object[]{project, metaCat}),getShell());                 
                dlg.open();
            }

            protected boolean updateSelection(IStructuredSelection selection) 
            {
                boolean ret = super.updateSelection(selection);
                if (ret && (designProjectViewer==null || (designProjectViewer.getAdapter(ICommonDesignerProject.class)!=null)))
                    return true;
                else
                    return false;
            }

            protected void run(ICommonDesignerProject project)
            {
                LWPDOnePageDialog dlg = new LWPDOnePageDialog("com.ibm.designer.domino.navigator.wizard.NewWebPageWizard",new StructuredSelection(new Object[]{project, metaCat}),getShell());
                dlg.open();
            }

            public IMetaModelCategory getMetaModel() 
            {
                return metaCat;
            }
        };
        return cp;
    }	

    /**
     * Builds the new agent action; the wizard receives the category id string as its second entry,
     * while getMetaModel reports the category object.
     */
    public static DesignerNavigatorAction createNewAgentAction() 
    {
        String title = ResourceHandler.getString("NavigatorActionFactory.Agent"); 
        IMetaModelCategory metaCat = MetaModelRegistry.getInstance().lookupCategory("metamodel.agents");
        ImageDescriptor id = NavigatorPlugin.getImageDescriptor("navigatorIcons/events.png"); 
        DesignerNavigatorAction cp=new DesignerNavigatorAction(NEW_AGENT, id, title, true, true) 
        {
            protected void runWithSelection(DDViewer viewer, ICommonDesignerProject project, Object element[]) 
            {
                IStructuredSelection selection;
                // A string, not the category object, follows the project here.
                selection = new StructuredSelection(new Object[]{project, "metamodel.agents"});
                LWPDOnePageDialog dlg = new LWPDOnePageDialog("com.ibm.designer.domino.navigator.wizard.NewAgentWizard",selection,getShell());                 
                dlg.open();
            }

            protected boolean updateSelection(IStructuredSelection selection) 
            {
                boolean ret = super.updateSelection(selection);
                if (ret && (designProjectViewer == null || (designProjectViewer.getAdapter(ICommonDesignerProject.class)!=null)))
                    return true;
                else
                    return false;
            }

            protected void run(ICommonDesignerProject project)
            {
                // Direct entry passes the same project and category id string as runWithSelection.
                LWPDOnePageDialog dlg = new LWPDOnePageDialog("com.ibm.designer.domino.navigator.wizard.NewAgentWizard",new StructuredSelection(new Object[]{project, "metamodel.agents"}),getShell());
                dlg.open();
            }
            public IMetaModelCategory getMetaModel() 
            {
                return metaCat;
            }
        };
        return cp;
    }

    /**
     * Builds the open-application action, always enabled, which runs the Notes open-database
     * command.
     */
    public static DesignerNavigatorAction createOpenApplicationAction()
    {	
        DesignerNavigatorAction openApplicationAction = new DesignerNavigatorAction(OPEN_COMPONENT, ResourceHandler.getString("NavigatorActionFactory.OpenApplication.1"), false, false) {
            protected void runWithSelection(DDViewer viewer, ICommonDesignerProject project, Object element[]) {
                try{
                    // Without a dispatcher service the action does nothing; every exception,
                    // runtime ones included, is caught and logged.
                    if (DominoResourcesPlugin.getDefault().getDispatcherService() != null) {
                        NotesMenus.executeOpenDb();                
                    }
                }catch(Exception e){
                    ResourcesLoggerUtil.logExceptionError(clazz, "createOpenApplicationAction", e); //$NON-NLS-1$
                }
            }

            protected boolean updateSelection(IStructuredSelection selection) {
                return true;
            }

            protected void run(ICommonDesignerProject project) {
            }
        };
        return openApplicationAction;	   
    }

    /**
     * Builds the new-application action, which shares the NEW_COMPONENT id with the component
     * action and runs a Notes menu command instead of a wizard.
     */
    public static DesignerNavigatorAction createNewApplicationAction()
    {
        DesignerNavigatorAction newAppAction = new DesignerNavigatorAction(NEW_COMPONENT,ResourceHandler.getString("NavigatorActionFactory.NewApplication.1"), false, false) {
            protected void runWithSelection(DDViewer viewer, ICommonDesignerProject project, Object element[]) {
                try{
                    // Runs only when a dispatcher service exists; any exception is logged and not
                    // shown.
                    if (DominoResourcesPlugin.getDefault().getDispatcherService() != null) {
                        // The menu command id is handed to NotesMenus unchanged.
                        NotesMenus.executeMenuCommand(CommandConstants.NEW_APPLICATION_COMMAND_ID);
                    }
                }catch(Exception e){
                    ResourcesLoggerUtil.logExceptionError(clazz, "createNewApplicationAction", e); //$NON-NLS-1$
                }
            }

            protected boolean updateSelection(IStructuredSelection selection) {
                return true;
            }

            protected void run(ICommonDesignerProject project) {
            }
        };

        return newAppAction;	   
    }

    /**
     * Builds the web service consumer action; enablement rests on the base check alone, without
     * the viewer-adapter test most creation actions add.
     */
    public static DesignerNavigatorAction createNewWebServicesConsumerAction() {
        IMetaModelCategory metaCat = MetaModelRegistry.getInstance().lookupCategory("metamodel.webserviceconsumers");
        ImageDescriptor id = NavigatorPlugin.getImageDescriptor("navigatorIcons/wsConsumer.png"); //$NON-NLS-1$
        DesignerNavigatorAction cp=new DesignerNavigatorAction(NEW_WEBSERVCONS, id, ResourceHandler.getString("NavigatorActionFactory.WebServiceConsumer"), true, true) {
            protected void runWithSelection(DDViewer viewer, ICommonDesignerProject project, Object element[]) {
                IStructuredSelection selection;

                // Project plus the first selected element, so element must not be empty.
                selection = new StructuredSelection(new Object[]{project,element[0]});
                LWPDOnePageDialog dlg = new LWPDOnePageDialog("com.ibm.designer.domino.navigator.wizard.NewWebServiceConsumerWizard",selection,getShell());                 
                dlg.open();
            }

            protected boolean updateSelection(IStructuredSelection selection) {
                boolean ret = super.updateSelection(selection);
                    if (ret)
                        return true;
                    else
                        return false;
            }

            protected void run(ICommonDesignerProject project) {
                // Direct entry passes only the project to the consumer wizard.
                LWPDOnePageDialog dlg = new LWPDOnePageDialog("com.ibm.designer.domino.navigator.wizard.NewWebServiceConsumerWizard",new StructuredSelection(new Object[]{project}),getShell());
                dlg.open();
            }
            public IMetaModelCategory getMetaModel() {
                return metaCat;
            }
        };
        return cp;	
    }

    /**
     * Builds the web service provider action, which gives its wizard the project and the providers
     * category object.
     */
    public static DesignerNavigatorAction createNewWebServicesProviderAction() {
        String title = ResourceHandler.getString("NavigatorActionFactory.WebServiceProvider.1"); //$NON-NLS-1$
        IMetaModelCategory metaCat = MetaModelRegistry.getInstance().lookupCategory("metamodel.webserviceproviders");
        ImageDescriptor id = NavigatorPlugin.getImageDescriptor("navigatorIcons/wsProvider.png"); //$NON-NLS-1$
        DesignerNavigatorAction cp=new DesignerNavigatorAction(NEW_WEBSERVICE, id, title, true, true) {

            protected void runWithSelection(DDViewer viewer, ICommonDesignerProject project, Object element[]) {
                IStructuredSelection selection;
                // The category takes the place of a selected element, so an empty element array is
                // accepted.
                selection = new StructuredSelection(new Object[]{project, metaCat});
                LWPDOnePageDialog dlg = new LWPDOnePageDialog("com.ibm.designer.domino.navigator.wizard.NewWebServiceProviderWizard",selection,getShell());                 
                dlg.open();
            }

            protected boolean updateSelection(IStructuredSelection selection) {
                boolean ret = super.updateSelection(selection);
                if (ret && (designProjectViewer==null || (designProjectViewer.getAdapter(ICommonDesignerProject.class)!=null)))
                    return true;
                else
                    return false;
            }

            protected void run(ICommonDesignerProject project) {
                LWPDOnePageDialog dlg = new LWPDOnePageDialog("com.ibm.designer.domino.navigator.wizard.NewWebServiceProviderWizard",new StructuredSelection(new Object[]{designerProject, metaCat}),getShell());
                dlg.open();
            }
            public IMetaModelCategory getMetaModel() {
                return metaCat;
            }
        };
        return cp;		
    }	

    /**
     * Builds the open-in-client action, always enabled, which previews the selected elements
     * through a new NotesPreviewAction.
     */
    public static DesignerNavigatorAction openInClientAction()
    {
        DesignerNavigatorAction openIcAction = new DesignerNavigatorAction(OPENINCLIENT, ResourceHandler.getString("NavigatorActionFactory.OpenInClient"), false) {
            protected void runWithSelection(DDViewer viewer, ICommonDesignerProject project, Object element[]) {
                try{
                    if (DominoResourcesPlugin.getDefault().getDispatcherService() != null) {
                        NotesPreviewAction action = new NotesPreviewAction();
                        // selectionChanged is called before run so the preview action has its
                        // target; all selected elements are passed, and run gets null.
                        action.selectionChanged(new StructuredSelection(element));
                        action.run(null);
                    }
                }catch(Exception e){
                    // Any exception, including one from the preview, is logged; nothing happens
                    // without a dispatcher service.
                    ResourcesLoggerUtil.logExceptionError(clazz, "openInClientaction", e); //$NON-NLS-1$ 
                }
            }

            protected boolean updateSelection(IStructuredSelection selection) {
                return true;
            }	
            protected void run(ICommonDesignerProject project) {    
            }   
        };
        return openIcAction;        
    }

    /**
     * Builds the new composite application action; both entry points give the wizard the project
     * and the category id string.
     */
    public static DesignerNavigatorAction createNewCompAppAction() {
        String title = ResourceHandler.getString("NavigatorActionFactory.CompositeApplication"); //$NON-NLS-1$
        IMetaModelCategory metaCat = MetaModelRegistry.getInstance().lookupCategory("metamodel.compositeapplications");
        ImageDescriptor id = NavigatorPlugin.getImageDescriptor("navigatorIcons/CompApps.png"); //$NON-NLS-1$
        DesignerNavigatorAction cp=new DesignerNavigatorAction(NEW_COMPAPP, id, title, false, true) {
            protected void runWithSelection(DDViewer viewer, ICommonDesignerProject project, Object element[]) {
                // A string follows the project here, while getMetaModel returns the category
                // object.
                LWPDOnePageDialog dlg = new LWPDOnePageDialog("com.ibm.designer.domino.navigator.wizard.NewCompAppWizard",new StructuredSelection(new Object[] {project, "metamodel.compositeapplications"}),getShell());
                dlg.open(); 
            }

            protected boolean updateSelection(IStructuredSelection selection) {

                boolean ret = super.updateSelection(selection);
                if (ret && (designProjectViewer==null || (designProjectViewer.getAdapter(ICommonDesignerProject.class)!=null)))
                    return true;
                else
                    return false;
            }
            protected void run(ICommonDesignerProject project) {
                LWPDOnePageDialog dlg = new LWPDOnePageDialog("com.ibm.designer.domino.navigator.wizard.NewCompAppWizard",new StructuredSelection(new Object[]{project, "metamodel.compositeapplications"}),getShell());
                dlg.open(); 
            }
            public IMetaModelCategory getMetaModel() {
                return metaCat;
            }
        };
        return cp;		
    }

    /**
     * Builds the new frameset action; updateSelection is declared first here but follows the same
     * rule as the form action.
     */
    public static DesignerNavigatorAction createNewFramesetAction() {
        String title = ResourceHandler.getString("NavigatorActionFactory.Frameset.1"); //$NON-NLS-1$
        IMetaModelCategory metaCat = MetaModelRegistry.getInstance().lookupCategory("metamodel.framesets");
        ImageDescriptor id = NavigatorPlugin.getImageDescriptor("navigatorIcons/fset.png"); //$NON-NLS-1$
        DesignerNavigatorAction cp=new DesignerNavigatorAction(NEW_FRAMESET, id, title, true, true) {

            protected boolean updateSelection(IStructuredSelection selection) {
                boolean ret = super.updateSelection(selection);
                if (ret && (designProjectViewer==null || (designProjectViewer.getAdapter(ICommonDesignerProject.class)!=null)))
                    return true;
                else
                    return false;
            }

            protected void runWithSelection(DDViewer viewer, ICommonDesignerProject project, Object element[]) {
                IStructuredSelection selection;
                // Project plus element[0], so at least one selected element is needed.
                selection = new StructuredSelection(new Object[]{project, element[0]});
                LWPDOnePageDialog dlg = new LWPDOnePageDialog("com.ibm.designer.domino.navigator.wizard.NewFramesetWizard",selection,getShell());                 
                dlg.open();
            }

            public void run(ICommonDesignerProject project) {
                // Direct entry gives the frameset wizard just the project.
                LWPDOnePageDialog dlg = new LWPDOnePageDialog("com.ibm.designer.domino.navigator.wizard.NewFramesetWizard",new StructuredSelection(new Object[]{project}),getShell());
                dlg.open(); 
            }
            public IMetaModelCategory getMetaModel() {
                return metaCat;
            }
        };
        return cp;
    }

    /**
     * Builds the new widget action; both entry points pass the project and the widget category id
     * string to the widget wizard.
     */
    public static DesignerNavigatorAction createNewWidgetAction() {
        String title = ResourceHandler.getString("NavigatorActionFactory.Component"); //$NON-NLS-1$
        IMetaModelCategory metaCat = MetaModelRegistry.getInstance().lookupCategory("metamodel.iwidgets");
        ImageDescriptor id = NavigatorPlugin.getImageDescriptor("design/widget.png"); //$NON-NLS-1$
        DesignerNavigatorAction cp=new DesignerNavigatorAction(NEW_IWIDGET, id, title, false, true) {

            protected void runWithSelection(DDViewer viewer, ICommonDesignerProject project, Object element[]) {
                // The id string, not a selected element, is the second entry.
                LWPDOnePageDialog dlg = new LWPDOnePageDialog("com.ibm.designer.domino.iwidgets.wizard.NewIWidgetWizard",new StructuredSelection(new Object[]{project,"metamodel.iwidgets"}),getShell());
                dlg.open();
            }

            protected boolean updateSelection(IStructuredSelection selection) {
                boolean ret = super.updateSelection(selection);
                if (ret && (designProjectViewer==null || (designProjectViewer.getAdapter(ICommonDesignerProject.class)!=null)))
                    return true;
                else
                    return false;
            }

            protected void run(ICommonDesignerProject project) {
                LWPDOnePageDialog dlg = new LWPDOnePageDialog("com.ibm.designer.domino.iwidgets.wizard.NewIWidgetWizard",new StructuredSelection(new Object[]{project,"metamodel.iwidgets"}),getShell());
                dlg.open();
            }
            public IMetaModelCategory getMetaModel() {
                return metaCat;
            }
        };
        return cp;
    }

    /**
     * Builds the new JAR action, which returns null when no javajar category is registered, so
     * callers receive null rather than an action.
     */
    public static DesignerNavigatorAction createNewJavaJarAction() {
        IMetaModelCategory metaCat = MetaModelRegistry.getInstance().lookupCategory("metamodel.javajar"); 
        if( metaCat == null )
            return null;
        // The category is cast to IMetaModelDescriptor to reach its design-time controller, which
        // is captured and creates the element directly with a null second argument; no wizard is
        // opened from here.
        final IDesignTimeModelController dtmc = ((IMetaModelDescriptor)metaCat).getDesignTimeModelController();
        ImageDescriptor id = NavigatorPlugin.getImageDescriptor("design/jarelement.png"); //$NON-NLS-1$

        DesignerNavigatorAction cp=new DesignerNavigatorAction(NEW_JAVAJAR, id, ResourceHandler.getString("NavigatorActionFactory.Jar"), false, true) {

            protected void runWithSelection(DDViewer viewer, ICommonDesignerProject project, Object element[]) {
                dtmc.createDesignElement(project,null);   
            }

            protected boolean updateSelection(IStructuredSelection selection) { 
                boolean ret = super.updateSelection(selection);
                if (ret && (designProjectViewer==null || (designProjectViewer.getAdapter(ICommonDesignerProject.class)!=null)))
                    return true;
                else
                    return false;
            }

            protected void run(ICommonDesignerProject project) {

                dtmc.createDesignElement(project,null);   
            }
            public IMetaModelCategory getMetaModel() {
                return metaCat;
            }

        };
        return cp;
    }

    /**
     * Builds the new Java class action; it asks the javafile category's controller to create an
     * element with JAVA_CLASS_ARG.
     */
    public static DesignerNavigatorAction createNewJavaClassAction() {
        String action = NEW_JAVAFILE;
        IMetaModelCategory metaCat = MetaModelRegistry.getInstance().lookupCategory("metamodel.javafile");
        // The category must be an IMetaModelDescriptor for this cast to succeed.
        final IDesignTimeModelController dtmc = ((IMetaModelDescriptor)metaCat).getDesignTimeModelController();
        ImageDescriptor id = NavigatorPlugin.getImageDescriptor("design/java_class.png");
        DesignerNavigatorAction cp=new DesignerNavigatorAction(action, id, ResourceHandler.getString("NavigatorActionFactory.JavaClass"), false, true) {

            protected void runWithSelection(DDViewer viewer, ICommonDesignerProject project, Object element[]) {
                // The project and the class argument are the only inputs; the selected elements
                // are not passed.
                dtmc.createDesignElement(project,JAVA_CLASS_ARG);   
            }

            protected boolean updateSelection(IStructuredSelection selection) {
                boolean ret = super.updateSelection(selection);
                if (ret && (designProjectViewer==null || (designProjectViewer.getAdapter(ICommonDesignerProject.class)!=null)))
                    return true;
                else
                    return false;
            }

            protected void run(ICommonDesignerProject project) {
                dtmc.createDesignElement(project,JAVA_CLASS_ARG);   
            }
            public IMetaModelCategory getMetaModel() {
                return metaCat;
            }
        };
        return cp;
    }

    /**
     * Builds the new Java interface action: same category and controller as the class action,
     * differing in the JAVA_INTERFACE_ARG it passes.
     */
    public static DesignerNavigatorAction createNewJavaInterfaceAction() {
        String action = NEW_JAVAINTERFACE;
        IMetaModelCategory metaCat = MetaModelRegistry.getInstance().lookupCategory("metamodel.javafile");
        final IDesignTimeModelController dtmc = ((IMetaModelDescriptor)metaCat).getDesignTimeModelController();
        ImageDescriptor id = NavigatorPlugin.getImageDescriptor("design/java_interface.png");
        DesignerNavigatorAction cp=new DesignerNavigatorAction(action, id, ResourceHandler.getString("NavigatorActionFactory.JavaInterface"), false, true) {

            protected void runWithSelection(DDViewer viewer, ICommonDesignerProject project, Object element[]) {
                // Only the argument string separates this from the class and enum actions.
                dtmc.createDesignElement(project,JAVA_INTERFACE_ARG);   
            }

            protected boolean updateSelection(IStructuredSelection selection) {
                boolean ret = super.updateSelection(selection);
                if (ret && (designProjectViewer==null || (designProjectViewer.getAdapter(ICommonDesignerProject.class)!=null)))
                    return true;
                else
                    return false;
            }

            protected void run(ICommonDesignerProject project) {
                dtmc.createDesignElement(project,JAVA_INTERFACE_ARG);   
            }
            public IMetaModelCategory getMetaModel() {
                return metaCat;
            }
        };
        return cp;
    }

    /**
     * Builds the new Java enum action, passing JAVA_ENUM_ARG to the same javafile controller.
     */
    public static DesignerNavigatorAction createNewJavaEnumAction() {
        String action = NEW_JAVAENUM;
        IMetaModelCategory metaCat = MetaModelRegistry.getInstance().lookupCategory("metamodel.javafile");
        final IDesignTimeModelController dtmc = ((IMetaModelDescriptor)metaCat).getDesignTimeModelController();
        ImageDescriptor id = NavigatorPlugin.getImageDescriptor("design/java_enum.png");
        DesignerNavigatorAction cp=new DesignerNavigatorAction(action, id, ResourceHandler.getString("NavigatorActionFactory.JavaEnumerator"), false, true) {

            protected void runWithSelection(DDViewer viewer, ICommonDesignerProject project, Object element[]) {
                // Creation goes through the controller with the project and the enum argument.
                dtmc.createDesignElement(project,JAVA_ENUM_ARG);   
            }

            protected boolean updateSelection(IStructuredSelection selection) {
                boolean ret = super.updateSelection(selection);
                if (ret && (designProjectViewer==null || (designProjectViewer.getAdapter(ICommonDesignerProject.class)!=null)))
                    return true;
                else
                    return false;
            }

            protected void run(ICommonDesignerProject project) {
                dtmc.createDesignElement(project,JAVA_ENUM_ARG);   
            }
            public IMetaModelCategory getMetaModel() {
                return metaCat;
            }
        };
        return cp;
    }

    /**
     * Builds a creation action for any category supplied by the caller; icon, title and id all
     * come from the controller's design element extension description. Example: a file extension
     * abc gives the id NavigatorActionFactory.new.abc.
     */
    public static DesignerNavigatorAction createNewCustomFileAction(IMetaModelCategory category) {
        IMetaModelCategory finalMetaCat = category;        
        // category must be an IMetaModelDescriptor, or this cast throws ClassCastException before
        // any action is built.
        final IDesignTimeModelController dtmc = ((IMetaModelDescriptor)category).getDesignTimeModelController();
        IDesignElementExtensionDesc desEltExtClass = dtmc.getDesEltExtClass(); 
        // The icon is the extension description's large icon, resolved through that description.
        ImageDescriptor id = desEltExtClass.getImageDescriptor(desEltExtClass.getLargeIcon());
        String action = "NavigatorActionFactory.new."+desEltExtClass.getFileExtension();        
        DesignerNavigatorAction cp=new DesignerNavigatorAction(action, id, desEltExtClass.getElementNameWithAccelerator(), false, true) {

            protected void runWithSelection(DDViewer viewer, ICommonDesignerProject project, Object element[]) {
                // Creates through the captured controller with a null second argument; the
                // selected elements are not used.
                dtmc.createDesignElement(project,null);   
            }

            protected boolean updateSelection(IStructuredSelection selection) {
                boolean ret = super.updateSelection(selection);
                if (ret && (designProjectViewer==null || (designProjectViewer.getAdapter(ICommonDesignerProject.class)!=null)))
                    return true;
                else
                    return false;
            }

            protected void run(ICommonDesignerProject project) {
                dtmc.createDesignElement(project,null); 
            }
            public IMetaModelCategory getMetaModel() {
                return finalMetaCat;
            }
        };
        return cp;
    }



    /**
     * Gets invoked when user selects an active project and/or a design component contained within.. This action closes the application.
     * The above mentioned project will have to be closed within a domino notes' context.
     * 
     * @return An action which closes a active application.
     * 
     */
    public static DesignerNavigatorAction createCloseApplicationAction() {

        DesignerNavigatorAction cp=new DesignerNavigatorAction("close.application", (ImageDescriptor)null, ResourceHandler.getString("NavigatorActionFactory.CloseApplication"),true, true) {

            // Saves or discards this project's dirty editors through the standard close prompt,
            // then closes the project; cancelling any prompt stops before the project is closed.
            protected void runWithSelection(DDViewer viewer, ICommonDesignerProject project, Object element[]) 
            {
                // A null project does nothing.
                if ( project != null )
                {
                    IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
                    // Only dirty editors are visited; clean editors are not touched by this loop.
                    IEditorPart[] dirtyEditors = page.getDirtyEditors();

                    IProject prj = project.getProject();
                    for (IEditorPart editor : dirtyEditors) 
                    {
                        IEditorInput input = editor.getEditorInput();

                        // Dirty editors which have associated IResources - check whether the associated resource is a part of the project
                        if ( input != null ) 
                        {
                            // Editors backed by a workspace file are judged by that file's
                            // project: those of other projects are skipped, those of this project
                            // go on to the close prompt.
                            IFile file = input.getAdapter(IFile.class);
                            if ( file != null )
                            {
                                if ( !prj.equals(file.getProject()) )
                                    continue ; // The associated resource is not part of the project that we are trying to close. So skip saving the editor
                            }
                            // Dirty editors which do not have associated IResource but were open from the same URL, should also be part
                            // of the prompt
                            else if ( editor instanceof NotesEditorPart )
                            {
                                NotesEditorPart notesEditor = (NotesEditorPart)editor;
                                String url = notesEditor.getContext().getUrlWithPath();

                                try
                                {
                                    // A Notes editor without a file is skipped when its URL is
                                    // empty or does not start with the application's Notes URL; an
                                    // editor whose URL begins with the application URL followed by
                                    // a path is prompted.
                                    String appUrl = ((IDominoDesignerProject)project).getNotesURL();
                                    if ( StringUtil.isEmpty(url) || !url.startsWith(appUrl) )
                                        continue;
                                }
                                catch ( NsfException e )
                                {
                                    // If the application URL cannot be read, the error is logged
                                    // and the editor is still activated and prompted, so a failed
                                    // lookup leads to more prompts, not fewer.
                                    if ( DesignerLoggerAdapter.NAVIGATOR_LOG.isErrorEnabled() )
                                        DesignerLoggerAdapter.NAVIGATOR_LOG.errorp( this, "runWithSelection", e, ResourceHandler.getLoggingString("err.NavigatorActionFactory.Failedtocloseprojectapplication0"), new Object[]{prj.getName()});                                    
                                }
                                // Select the Notes page before saving it.
                                notesEditor.getNotesControl().activate();
                            }
                        }

                        // An editor with null input, or with neither a file nor a Notes editor
                        // type, reaches this call whatever its project. closeEditor with true
                        // prompts to save; false means cancelled, and returning leaves the project
                        // open and the remaining editors untouched.
                        if ( !page.closeEditor(editor, true) )
                            return; // User cancelled the close operation.
                    }

                    // Close the project.
                    try
                    {
                        // Closing runs synchronously; a CoreException is logged with the project
                        // name and the user is not told.
                        prj.close(new NullProgressMonitor());
                    }
                    catch ( CoreException e )
                    {
                        if ( DesignerLoggerAdapter.NAVIGATOR_LOG.isErrorEnabled() )
                            DesignerLoggerAdapter.NAVIGATOR_LOG.errorp( this, "runWithSelection", e, ResourceHandler.getLoggingString("err.NavigatorActionFactory.Failedtocloseprojectapplication0"), new Object[]{prj.getName()});
                    }
                }
            }

            // Decides on the first IDominoDesignerProject in the selection and ignores later ones.
            // Example: [closed project A, open project B] gives false because A is checked first;
            // a selection with no such project also gives false.
            public boolean isValidSelection(IStructuredSelection selection)
            {
                Object[] elements = selection.toArray();

                for ( Object el : elements )
                {
                    if ( el instanceof IDominoDesignerProject )
                    {
                        IDominoDesignerProject project = (IDominoDesignerProject)el;
                        IProject prj = project.getProject();

                        // The project must be both accessible and open for the action to apply.
                        return ( project.isProjectAccessible() && prj.isOpen() );
                    }
                }
               
                return false;
            }

            /**
             * Delegates to runWithSelection with the given project.
             */
            protected void run(ICommonDesignerProject project) {
                // runWithSelection reads only the project, so null for the viewer and the elements
                // is enough here.
                runWithSelection(null, project, null);
            }
        };
        return cp;
    }

}
