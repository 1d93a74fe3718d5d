/*
 * Builds the script-editing pane of a scripting UI. It picks a JavaScript engine ID, asks the
 * engine registry for that engine, and creates the engine's editor part in a container that fills
 * the parent. If the engine cannot create its editor, a read-only text area showing the formatted
 * error takes its place. The editor part, the controller and the content and data references live
 * in fields that dispose clears. dispose also runs when the parent composite is disposed.
 */
package com.ibm.designer.domino.design.js;

import com.ibm.commons.swt.SWTUtils;
import com.ibm.commons.swt.util.UIUtils;
import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.design.ResourceHandler;
import com.ibm.designer.domino.scripting.IScriptContent;
import com.ibm.designer.domino.scripting.IScriptingEditorPart;
import com.ibm.designer.domino.scripting.ScriptEngineRegistry;
import com.ibm.designer.domino.scripting.api.IScriptData;
import com.ibm.designer.domino.scripting.internal.ScriptEngineElement;
import com.ibm.designer.domino.scripting.swt.script.IScriptingPaneUICompositor;
import com.ibm.designer.domino.scripting.swt.script.IScriptingPaneUIController;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IFileEditorInput;

public class JSScriptingCompositor implements IScriptingPaneUICompositor {
	
	private IScriptingEditorPart    scriptEditor;
	private Composite               scriptEditorContainer;
	private IScriptingPaneUIController   uiController;
	protected IScriptContent            _content;
	protected IScriptData				_data;
	
	/**
	 * The controller may be null; a controller is then looked for among the parent composites when
	 * the editor is created.
	 */
	public JSScriptingCompositor(IScriptingPaneUIController uiController) {
		super();
		this.uiController = uiController;
	}

	public void createScriptingPaneControl(Composite parent, ModifyListener modifyListener, String[] events) {
		// Registered before anything else so cleanup still runs when the engine is missing or
		// editor creation fails.
		parent.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				dispose();
			}
		});
		parent.setLayout(new GridLayout());
		
		ScriptEngineElement scriptEngineElement = ScriptEngineRegistry.getInstance().findEngine(getSelectedEngineId());
		// No engine is registered for the ID, so the pane is left empty with only its grid layout.
		if(scriptEngineElement == null) return;
		
		try {
			scriptEditor = (IScriptingEditorPart) scriptEngineElement.createExecutableExtension("scriptingEditor"); //$NON-NLS-1$
			
			scriptEditorContainer = new Composite(parent, SWT.NONE);
			scriptEditorContainer.setLayout(new FillLayout());
			scriptEditorContainer.setLayoutData(new GridData(GridData.FILL_BOTH));
			SWTUtils.setBackgroundColor(parent);
			// The controller passed here may be null if neither the constructor nor any ancestor
			// supplied one.
			scriptEditor.createEditorControl(scriptEditorContainer, getScriptingPaneUIController(parent));
			scriptEditor.addModifyListener(modifyListener);
			UIUtils.setInfoHelp(parent, "com.ibm.designer.domino.ui.doc.designerScriptLibraries"); //$NON-NLS-1$
		} catch (CoreException ce) {
			StringBuffer sb = new StringBuffer();
			// The message is built from a resource key filled with the engine ID and the exception
			// text.
			sb.append(StringUtil.format(ResourceHandler.getString("JSScriptingCompositor.ErrorInstantiatingpluggablescript"),scriptEngineElement.getEngineId(), ce.getMessage())); //$NON-NLS-1$
			Text text = new Text(parent, SWT.BORDER | SWT.V_SCROLL | SWT.WRAP | SWT.READ_ONLY | SWT.MULTI);
			text.setLayoutData(new GridData(GridData.FILL_BOTH));
			text.setText(sb.toString());
		}
	}
	
	/**
	 * Prefers the constructor's controller. Otherwise it walks up from parent and returns the
	 * first composite implementing the interface, or null at the top.
	 */
	private IScriptingPaneUIController getScriptingPaneUIController(Composite parent) {
		if(uiController != null) return uiController;
		
		Composite p = parent;
		while(p != null) {
			if(p instanceof IScriptingPaneUIController) {
				return (IScriptingPaneUIController) p;
			}
			p = p.getParent();
		}
		return null;
	}

	/**
	 * The client engine is chosen only for a ScriptLibEditor whose file has the js extension. Any
	 * other extension, or any other controller type, gets the other engine ID. The cast assumes
	 * the editor's input is file-based.
	 */
	private String getSelectedEngineId() {
		if (uiController instanceof ScriptLibEditor) {
			if ("js".equals(((IFileEditorInput) ((ScriptLibEditor) uiController).getEditorInput()).getFile().getFileExtension())) { //$NON-NLS-1$
				return "com.ibm.designer.domino.scripting.javascript_client"; //$NON-NLS-1$
			} else {
				return "com.ibm.designer.domino.scripting.javascript"; //$NON-NLS-1$
			}
		} else {
			return "com.ibm.designer.domino.scripting.javascript"; //$NON-NLS-1$
		}
	}
	
	public IScriptingEditorPart getScriptingEditorPart() {
		return scriptEditor;
	}

	/**
	 * Kept in protected fields for subclasses; dispose clears them.
	 */
	public void setScriptContentData(IScriptContent content, IScriptData data) {
		_content = content;
		_data = data;
	}

	/**
	 * Nulling the editor means a second call, for example from the parent's dispose listener after
	 * an explicit call, does not dispose it again.
	 */
	public void dispose() {
		if(scriptEditor != null) {
			scriptEditor.dispose();
			scriptEditor = null;
		}
		uiController = null;
		_content = null;
		_data = null;
	}

}
