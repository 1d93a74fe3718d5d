/*
 * Creates the popup control that shows LotusScript documentation. When a browser widget is
 * available, it builds an LSBrowserInformationControl. With status text, that control has a status
 * line. Without status text, it has a toolbar whose action opens the shown URL in Eclipse help,
 * and it saves its size when hidden. Without a browser it falls back to a
 * DefaultInformationControl. The last browser control created is kept in currentInformationControl
 * so the toolbar action can read its URL.
 */
package com.ibm.designer.domino.lscript.editor.contentAssist;

import com.ibm.commons.swt.util.EclipseUtils;
import com.ibm.designer.domino.lscript.LScriptImages;
import com.ibm.designer.domino.lscript.ResourceHandler;
import com.ibm.designer.domino.lscript.ScriptEditorPlugin;

import java.lang.reflect.Method;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.text.DefaultInformationControl;
import org.eclipse.jface.text.IInformationControl;
import org.eclipse.jface.text.IInformationControlCreator;
import org.eclipse.jface.text.IInformationControlCreatorExtension;
import org.eclipse.jface.text.IInformationControlExtension3;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.help.IWorkbenchHelpSystem;

public class LSDocInformationControlCreator implements IInformationControlCreator, IInformationControlCreatorExtension, IInformationControlExtension3 
{
	private String statusText;
	
	private IInformationControl currentInformationControl;

	protected Rectangle savedBounds;

	public LSDocInformationControlCreator(String statusText) 
	{
		super();
		this.statusText = statusText;
	}

	/**
	 * Any creator of this class may replace another, and any existing browser control may be
	 * reused.
	 */
	public boolean canReplace(IInformationControlCreator creator) 
	{
		return creator instanceof LSDocInformationControlCreator;
	}

	public boolean canReuse(IInformationControl control) 
	{
		return control instanceof LSBrowserInformationControl;
	}

	/**
	 * Trim and bounds are not supplied, and neither location nor size is restored through this
	 * interface. The last hidden size is exposed through getSavedBounds instead.
	 */
	public Rectangle computeTrim() 
	{
		return null;
	}

	public Rectangle getBounds() 
	{
		return null;
	}

	public boolean restoresLocation() 
	{
		return false;
	}

	public boolean restoresSize() 
	{
		return false;
	}

	public Rectangle getSavedBounds() 
	{
		return savedBounds;
	}
	
	public IInformationControl createInformationControl(final Shell parent) 
	{
		if (LSBrowserInformationControl.isBrowserAvailable(parent)) {
			
			if(statusText != null) {
				
				currentInformationControl = new LSBrowserInformationControl(parent, statusText);
				
			} else {
				
				currentInformationControl = new LSBrowserInformationControl(parent, getToolbarManager()) {
					public void setVisible(boolean visible) {
						// On hiding, the bounds are kept in savedBounds and their height and width
						// are written to the hover size dialog settings.
						if(!visible) {
							Rectangle bounds = getBounds();
							LSDocInformationControlCreator.this.savedBounds = bounds;

				            ScriptEditorPlugin.getHoverSizeDialogSettings().put("size.height", bounds.height);
				            ScriptEditorPlugin.getHoverSizeDialogSettings().put("size.width", bounds.width);
				             
						}
						super.setVisible(visible);
					}
				};
				
			}
			
		} else {
			// The fallback control is returned directly and is not recorded in
			// currentInformationControl.
			return new DefaultInformationControl(parent, statusText);
		}
		
		return currentInformationControl;
	}

	private ToolBarManager getToolbarManager() 
	{
		ToolBarManager tbm = new ToolBarManager();

		IAction action = new Action(ResourceHandler.getString("LSDocInformationControlCreator.ShowinHelpWindow")) {  //$NON-NLS-1$
			public void run() {		
				// The action reads the URL from whichever browser control this creator made last.
				if(currentInformationControl instanceof LSBrowserInformationControl) {
					String url = ((LSBrowserInformationControl)currentInformationControl).getUrl();
					if(url != null) {
						try {
							IWorkbenchHelpSystem helpSystem = PlatformUI.getWorkbench().getHelpSystem();
							// The help view's showHelp(String) method is called by reflection. If
							// the view cannot be shown, the help system displays the resource. Any
							// failure is only printed.
							IViewPart view = EclipseUtils.getWorkbenchPage().showView("org.eclipse.help.ui.HelpView", null, IWorkbenchPage.VIEW_VISIBLE);
							if(view != null) {
								Class<?> viewClass = view.getClass();
								Method showHelpMethod = viewClass.getMethod("showHelp", String.class);
								showHelpMethod.invoke(view, url);
							} else {
								helpSystem.displayHelpResource(url);
							}
						} catch(Throwable e) {
							e.printStackTrace();
						}
					}
				}
			}
		};
		
		action.setImageDescriptor(ImageDescriptor.createFromImage(LScriptImages.getImage("icons/dynamic_help.png")));
		tbm.add(action);

		return tbm;
	}
	
}
