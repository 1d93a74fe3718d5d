/*
 * Manages CSS style sheet design elements in the navigator. actionSelected checks the action ID
 * against each stylesheet action in turn: open, create through a wizard dialog, import, replace,
 * export, open externally or sign. It then passes every action on to the superclass. getAdapter
 * supplies a design-table descriptor, whose columns depend on project settings, and a shared data
 * loader. openDesignElement opens an element in a CSS source editor and, when that succeeds,
 * attaches a help context to the editor's text widget.
 */
package com.ibm.designer.domino.navigator.designtimemodelcontroller;

import com.ibm.commons.iloader.node.ILoader;
import com.ibm.commons.swt.data.dialog.LWPDOnePageDialog;
import com.ibm.commons.swt.util.UIUtils;
import com.ibm.designer.domino.constants.CommandConstants;
import com.ibm.designer.domino.designtable.IDesignColumnDescriptor;
import com.ibm.designer.domino.designtable.IDesignTableDescriptor;
import com.ibm.designer.domino.designtable.NCommonDesignTableDescriptor;
import com.ibm.designer.domino.designtable.NDesignTableDataLoader;
import com.ibm.designer.domino.ide.resources.NsfException;
import com.ibm.designer.domino.ide.resources.ipc.DesignElementIPC;
import com.ibm.designer.domino.ide.resources.project.DominoDesignerProject;
import com.ibm.designer.domino.navigator.NavigatorPlugin;
import com.ibm.designer.domino.navigator.util.NavigatorUtil;
import com.ibm.designer.domino.ui.dialog.DesignElementUtil;
import com.ibm.designer.prj.resources.commons.ICommonDesignerProject;
import com.ibm.designer.prj.resources.commons.IDesignElement;
import com.ibm.designer.prj.resources.commons.IDesignTimeModelController;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.text.source.SourceViewer;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.wst.sse.ui.StructuredTextEditor;

public class DesignTimeModelStyleSheets extends DesignTimeModelFiles {

	public DesignTimeModelStyleSheets() {
		super();
	}

	public void actionSelected(Shell shell, IDesignTimeModelController.IActionDescriptor actionDescriptor,
			ICommonDesignerProject designerProject, IDesignElement[] designElements) {
		// The "open", "replace", "export", "openwithext" and sign IDs are compared
		// case-sensitively, while "new" and "import" ignore case. A null element array skips the
		// element-based branches, and the boolean results of each per-element open are discarded.
		if (actionDescriptor.getID().equals("stylesheet.open") && designElements != null) {
			for (int i = 0; i < designElements.length; i++) {
				openDesignElement(designerProject, designElements[i]);
			}
		}
		if ("stylesheet.new".equalsIgnoreCase(actionDescriptor.getID())) {
			// The wizard receives a two-entry selection: the project first, then this controller's
			// meta-model descriptor.
			StructuredSelection selection = new StructuredSelection(new Object[] { designerProject, getMetaModelDescriptor() });
			// The anonymous dialog subclass only adds the window icon, and it does so after the
			// default shell setup has run.
			new LWPDOnePageDialog("com.ibm.designer.domino.navigator.wizard.NewStyleSheetWizard", selection, shell) {
				protected void configureShell(Shell shell) {
					super.configureShell(shell);
					shell.setImage(NavigatorPlugin.getImage("designer16.gif"));
				}
			}.open();
		}
		if ("stylesheet.import".equalsIgnoreCase(actionDescriptor.getID())) {
			// Import and export cast the project to DominoDesignerProject without checking its
			// type. Concatenating the command constant with an empty string turns it into the
			// String the command handler takes.
			try {
				((DominoDesignerProject) designerProject).getDesignElementCommandHandler().executeNewFileCommand(CommandConstants.DB_CMD_CREATE_STYLESHEET
						+ "");
				((DominoDesignerProject) designerProject).runRefreshJob(getMetaModelDescriptor(), null);
		
			} catch (NsfException e) {
				// If the create command throws, the refresh job on the previous line never runs
				// and the error is only printed.
				e.printStackTrace();
			}
		}
		
		// Replace refreshes each selected element separately, in array order.
		if (actionDescriptor.getID().equals("stylesheet.replace") && designElements != null) {
			for (int i = 0; i < designElements.length; i++) {
				refreshDesignElement(designerProject, designElements[i]);
			}
		}
		if (actionDescriptor.getID().equals("stylesheet.export") && designElements != null) {
			// Export hands the whole selection to a single call, together with the project's view
			// descriptor, rather than looping over the elements.
			DesignElementIPC.exportDesignElement(((DominoDesignerProject) designerProject).getViewDesc(),
					CommandConstants.RESOURCE_CMD_EXPORT, designElements);
		}
		if (actionDescriptor.getID().equals("stylesheet.openwithext") && designElements != null) {
			for (int i = 0; i < designElements.length; i++) {
				openWithDesignElement(designerProject, designElements[i]);
			}
		}
		if (actionDescriptor.getID().equals("deselt.sign") && designElements != null) {
			DesignElementUtil.signElements(designElements);
		}
		// Unlike the branches above, this call runs for every action ID, including ones already
		// handled here, so the parent also sees each action.
		super.actionSelected(shell, actionDescriptor, designerProject, designElements);
	}

	public Object getAdapter(Class adapter) {
		if (adapter == IDesignTableDescriptor.class) {
			return new NCommonDesignTableDescriptor() {

				// The columns come out in a fixed order, with the lock column only when design
				// locking is allowed and the language column only when the project is
				// multilingual. For example, a project with locking but without multiple languages
				// gets 11 of the possible 12 columns.
				public IDesignColumnDescriptor[] getColumnDescriptors() {
					ArrayList descriptors = new ArrayList();
					descriptors.add(defaultCol);
					descriptors.add(aliasCol);
					descriptors.add(modifiedDateCol);
					descriptors.add(modifiedByCol);
					descriptors.add(sizeCol);
					if (desProject.isDesignLockingAllowed())
						descriptors.add(lockCol);
					descriptors.add(norefreshCol);
					descriptors.add(inheritsdesignCol);
					descriptors.add(hideNoteCol);
					descriptors.add(hideWebCol);
					if (desProject.isMultiLingual())
						descriptors.add(languageCol);
					descriptors.add(commentCol);
					return (IDesignColumnDescriptor[]) descriptors.toArray(new IDesignColumnDescriptor[descriptors.size()]);
				}
			};
		}
		if (adapter == ILoader.class) {
			// The loader is the shared singleton instance, not a new object per request.
			return NDesignTableDataLoader.getInstance();
		}
		return super.getAdapter(adapter);
	}

	public ImageDescriptor getImageDescriptor(IDesignElement designElement) {
		// The superclass icon is used only when no image is found at this plugin path.
		ImageDescriptor stylesheetImagedescriptor = NavigatorPlugin.getImageDescriptor("navigatorIcons/styleSheetChild.png");
		if (stylesheetImagedescriptor != null)
			return stylesheetImagedescriptor;
		else
			return super.getImageDescriptor(designElement);
	}

	protected String[] getSupportedFileExtensions() {
		// Only the "css" extension is reported.
		return new String[] { "css" };
	}

	public boolean supportsAlias() {
		return true;
	}

	public InputStream getDefaultContent() {
		// The default content of a new style sheet is one space, encoded with the platform default
		// charset.
		String content = new String(" ");
		return new ByteArrayInputStream(content.getBytes());
	}
	public boolean openDesignElement(ICommonDesignerProject designerProject, IDesignElement designElement) {
		// When doTemplateWarning returns false, the method returns true without opening anything,
		// so callers treat the request as handled.
		if (!NavigatorUtil.doTemplateWarning(designerProject, designElement))
			return true;
			
		IWorkbenchPage page = NavigatorPlugin.getDefault().getWorkbench().getActiveWorkbenchWindow().getActivePage();
		Image titleImage = NavigatorPlugin.getImage("exportNotes.gif");
		try {
			// The editor ID passed here selects the CSS source editor for the element.
			boolean res= DesignElementUtil.openDesignElement(designerProject, designElement,
					page, titleImage, "org.eclipse.wst.css.core.csssource.source");
			
			// The help context is set only when the editor active after opening is a
			// StructuredTextEditor whose viewer is a SourceViewer backed by a StyledText. The help
			// ID goes on that widget's parent composite.
			if (res && page!=null) {
				IEditorPart part = page.getActiveEditor();
				if (part instanceof StructuredTextEditor) {
					Object tv = ((StructuredTextEditor) part).getTextViewer();
					if (tv != null && tv instanceof SourceViewer) {
						Control tc =  ((SourceViewer)tv).getControl();
						if (tc!=null && tc instanceof StyledText) {
							StyledText st=(StyledText)tc;
							UIUtils.setInfoHelp(st.getParent(), "com.ibm.designer.domino.ui.doc.designerStyles");
						}
					}
				}
			
			}
			return res;
		} catch (PartInitException e) {
			// A PartInitException is printed and then falls through to return false.
			e.printStackTrace();
		}
       return false;
	}

	protected String getOpenResourceType()
	{
		return "openStyleSheet";
	}

}
