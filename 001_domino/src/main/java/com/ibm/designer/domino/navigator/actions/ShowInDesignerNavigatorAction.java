/*
 * A checkable action that links the designer navigator to the active editor. The constructor loads
 * the saved on/off setting and registers a part listener on the designer window's active page.
 * selectionChanged records that page's active editor as the part to follow, and the inner listener
 * forgets it when it closes. run saves the toggle and switches navigator linking to match. When
 * linking is on, run builds a ShowInContext from the recorded part and asks the navigator to show
 * it. setDesignerViewer supplies the navigator, and until it is called run can only save the
 * preference.
 */
package com.ibm.designer.domino.navigator.actions;

import com.ibm.designer.domino.ide.resources.DominoResourcesPlugin;
import com.ibm.designer.domino.navigator.DDNavigator;
import com.ibm.designer.domino.navigator.DDViewer;
import com.ibm.designer.domino.navigator.NavigatorPlugin;
import com.ibm.designer.domino.navigator.ResourceHandler;
import com.ibm.designer.domino.preferences.DominoPreferenceManager;
import com.ibm.workplace.noteswc.NotesViewContext;
import com.ibm.workplace.noteswc.editors.NotesEditorPart;
import com.ibm.workplace.noteswc.util.NoteswcPluginUtil;

import org.eclipse.core.resources.IResource;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IPartListener;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.part.IShowInSource;
import org.eclipse.ui.part.ShowInContext;

public class ShowInDesignerNavigatorAction
	extends Action
	implements ISelectionListener {

	/**
	 * Applied to this action in the constructor with setId.
	 */
	public static String SHOW_IN_ACTION_ID =
		"com.ibm.workplace.designer.ide.navigator.showin.navigator"; //$NON-NLS-1$
	/**
	 * Captured once, in the constructor; when it is null no part listener is added, and
	 * selectionChanged keeps _activePart null, so run always stops before revealing anything.
	 */
	private IWorkbenchPage _page = null;
	/**
	 * Null until setDesignerViewer gets a non-null viewer; every navigator call in run and
	 * setDesignerViewer is skipped while it is null.
	 */
	private DDViewer _viewer = null;
	/**
	 * The active editor of _page as seen at the last selection change; cleared when that part
	 * closes, and read by run through getSourcePart.
	 */
	private IWorkbenchPart _activePart = null;
	private IPartListener _partListener = new PartListener();

	/**
	 * Reacts only to closing parts; every other callback is empty.
	 */
	private class PartListener implements IPartListener {

		/* (non-Javadoc)
		 * @see org.eclipse.ui.IPartListener#partActivated(org.eclipse.ui.IWorkbenchPart)
		 */
		public void partActivated(IWorkbenchPart part) {
		}

		/* (non-Javadoc)
		 * @see org.eclipse.ui.IPartListener#partBroughtToTop(org.eclipse.ui.IWorkbenchPart)
		 */
		public void partBroughtToTop(IWorkbenchPart part) {
		}

		/* (non-Javadoc)
		 * @see org.eclipse.ui.IPartListener#partClosed(org.eclipse.ui.IWorkbenchPart)
		 */
		public void partClosed(IWorkbenchPart part) {
			// Forget a closed editor so that a later run does not build a context from it.
			if (part != null
				&& part.equals(ShowInDesignerNavigatorAction.this._activePart)) {
				ShowInDesignerNavigatorAction.this._activePart = null;
			}

			// Once the navigator view closes, the listener takes itself off the page, and after
			// that closed editors are no longer cleared from _activePart.
			if (part instanceof DDNavigator) {
				if (_page != null)
					_page.removePartListener(this);
			}
		}

		/* (non-Javadoc)
		 * @see org.eclipse.ui.IPartListener#partDeactivated(org.eclipse.ui.IWorkbenchPart)
		 */
		public void partDeactivated(IWorkbenchPart part) {
		}

		/* (non-Javadoc)
		 * @see org.eclipse.ui.IPartListener#partOpened(org.eclipse.ui.IWorkbenchPart)
		 */
		public void partOpened(IWorkbenchPart part) {
		}

	}

	/**
	 * Constructor for ShowInDesignerNavigatorAction.
	 */
	protected ShowInDesignerNavigatorAction() {
		super(
			ResourceHandler.getString(
				"ShowInDesignerNavigatorAction.ShowInNavigator"));
		setId(SHOW_IN_ACTION_ID);
		// Starts unchecked, but the stored preference read below sets the real state.
		setChecked(false);
		setImageDescriptor(
			NavigatorPlugin.getImageDescriptor("showSelected.gif"));
		setDescription(
			ResourceHandler.getString(
				"ShowInDesignerNavigatorAction.Showthecurrenlyopendesignelementi"));
		setToolTipText(
			ResourceHandler.getString(
				"ShowInDesignerNavigatorAction.SynchronizeNavigatorwithEditortab"));

		// get the last setting the user used
		boolean flag = DominoPreferenceManager.getInstance().getBooleanValue(
				"domino.prefs.keys.nav.sync.with.editor",
				false);
		// When the key has never been stored, the toggle stays off because of the default false.
		setChecked(flag);

		// The page is looked up only here, so a page activated later is not tracked.
		_page = NoteswcPluginUtil.getDesignerWindow().getActivePage();
		if (_page != null)
			_page.addPartListener(_partListener);
	}

	/**
	 * @see org.eclipse.jface.action.IAction#run()
	 */
	public void run() {
		// Read before the preference is written; null when no editor has been recorded.
		IWorkbenchPart part = getSourcePart();

		// update the preferences
		boolean flag = isChecked();

		// store the on/off sync setting
		DominoPreferenceManager.getInstance().setValue(
			"domino.prefs.keys.nav.sync.with.editor",
			String.valueOf(flag));

		// Linking is updated before the early returns, so turning the toggle off still disables
		// linking in the navigator.
		if (_viewer != null)
			_viewer.getDesignerNavigator().enableLinking(flag);

		// With the toggle off there is nothing to reveal.
		if (!flag)
			return;

		if (part == null)
			return;

		ShowInContext context = getContext(part);
		if (context == null)
			return;

		if (context.getInput() == null)
			return;

		if (_viewer != null) {

			ISelection selection = null;
			IEditorPart editor = null;

			// Only an editor part contributes an editor and its current site selection; for any
			// other part both reach show as null.
			if (part instanceof IEditorPart) {
				editor = (IEditorPart) part;
				if (editor.getSite() != null
					&& editor.getSite().getSelectionProvider() != null)
					selection =
						editor
							.getSite()
							.getSelectionProvider()
							.getSelection();
			}

			_viewer.getDesignerNavigator().show(context, editor, selection);
		}

	}

	/**
	 * Retrieves the part from the previous selections
	 */
	private IWorkbenchPart getSourcePart() {
		// Returns the recorded part as is, null included.
		if (_activePart != null)
			return _activePart;
		else
			return null;
	}

	/**
	 * Converts the <code>IWorkbenchPart</code> provded in to a context
	 * @param part
	 * @return a context or null if one cannot be generated
	 */
	private ShowInContext getContext(final IWorkbenchPart part) {
		// A part that yields a show-in source, directly or through an adapter, is handled only by
		// that source; if its context is null the method returns null without trying the editor
		// branch.
		final IShowInSource source = getShowInSource(part);

		if (source != null) {
			final ShowInContext show = source.getShowInContext();
			if (show != null)
				return show;

		} else if (part instanceof IEditorPart) {

			final IEditorPart editor = (IEditorPart) part;

			// Defaults to the editor's own input; the Notes branch below may replace it.
			Object input = editor.getEditorInput();
			final ISelectionProvider provider =
				part.getSite().getSelectionProvider();
			ISelection selection =
				provider == null ? null : provider.getSelection();

			// For Notes editors the URL with path and the design type are used to find the
			// matching workspace resource; when one is found it becomes the context input,
			// otherwise the editor input is kept.
			if (part instanceof NotesEditorPart) {

				//	See if we can get the matching IResource
				NotesViewContext ctx = ((NotesEditorPart) part).getContext();
				if (ctx != null) {
					IResource res =
						DominoResourcesPlugin.getResource(
							ctx.getUrlWithPath(),
							ctx.getDesignType());
					if (res != null)
						input = res;
				}

			}

			return new ShowInContext(input, selection);

		}

		return null;
	}

	/**
	 * Converts an IWorkbenchPart to a IShowInsource, if necesssary a wrapper
	 * is created
	 * @param part
	 * @return either a IShowInSource instance or null
	 */
	private IShowInSource getShowInSource(final IWorkbenchPart part) {

		// Lookup order: the part itself, then its IShowInSource adapter, then a wrapper built from
		// an IEditorInput adapter; null when none of these applies.
		if (part instanceof IShowInSource) {
			return (IShowInSource) part;
		} else {

			Object o = part.getAdapter(IShowInSource.class);
			if (o instanceof IShowInSource)
				return (IShowInSource) o;

			// special case for views
			o = part.getAdapter(IEditorInput.class);
			if (o instanceof IEditorInput) {

				// check for a selection as well
				final IEditorInput input = (IEditorInput) o;
				// The selection is optional: without an ISelection adapter the wrapper builds
				// contexts with a null selection.
				o = part.getAdapter(ISelection.class);
				if (o instanceof ISelection) {
					final ISelection sel = (ISelection) o;
					// The input and selection are captured when the adapter is built, so every
					// context from this wrapper reflects them as of that moment.
					return new IShowInSource() {
						public ShowInContext getShowInContext() {
							return new ShowInContext(input, sel);
						}
					};
				} else {
					return new IShowInSource() {
						public ShowInContext getShowInContext() {
							return new ShowInContext(input, null);
						}
					};

				}

			}
			return null;
		}
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.ISelectionListener#selectionChanged(org.eclipse.ui.IWorkbenchPart, org.eclipse.jface.viewers.ISelection)
	 */
	public void selectionChanged(
		IWorkbenchPart part,
		ISelection selection) {

		// The selection argument is ignored: the page's active editor is recorded, not the part
		// that raised the event. Without an active editor the previous part is kept, and a null
		// part changes nothing.
		if (part != null) {
			if (_page != null) {
				if (_page.getActiveEditor() != null)
					_activePart = _page.getActiveEditor();
			} else
				_activePart = null;
		}
	}

	/**
	 * A null viewer keeps the existing one, but the current checked state is still pushed to
	 * whatever viewer is held, so linking always matches the toggle after this call.
	 */
	public void setDesignerViewer(DDViewer viewer) {
		if (viewer != null)
			_viewer = viewer;

		if (_viewer != null)
			_viewer.getDesignerNavigator().enableLinking(isChecked());
	}

}
