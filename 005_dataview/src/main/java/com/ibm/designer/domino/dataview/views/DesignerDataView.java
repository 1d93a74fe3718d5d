/*
 * Outline-based view that shows a DesignerDataViewPage for each XFacesMultiPageEditor and a
 * message page for everything else. When a page is created, the preference controlling the data
 * dialog is read and applied to that page. A preference listener then pushes later changes of that
 * setting to the current page. The contributing part is the active XPages editor when there is
 * one. Property sheet and attribute view context adapters are taken from the active editor.
 */
package com.ibm.designer.domino.dataview.views;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.dataview.ResourceHandler;
import com.ibm.designer.domino.preferences.DominoPreferenceChangeEvent;
import com.ibm.designer.domino.preferences.DominoPreferenceManager;
import com.ibm.designer.domino.preferences.IDominoPreferenceEventConstants;
import com.ibm.designer.domino.preferences.IDominoPreferenceListener;
import com.ibm.designer.domino.xsp.editor.XFacesMultiPageEditor;
import com.ibm.designer.ide.xsp.components.api.listeners.IXPageUpdateListener;
import com.ibm.etools.attrview.AVEditorContextProvider;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.IPage;
import org.eclipse.ui.part.MessagePage;
import org.eclipse.ui.part.PageBook;
import org.eclipse.ui.part.PageBookView;
import org.eclipse.ui.views.contentoutline.ContentOutline;
import org.eclipse.ui.views.properties.IPropertySheetPage;

    /**
     * A Data Palette for drag and drop of datasource bindings
     */
	public class DesignerDataView extends ContentOutline
			implements  ISelectionChangedListener, IXPageUpdateListener {

		/**
		 * Public identifier of this view.
		 */
		public static final String DATAVIEW_ID = "com.ibm.designer.domino.dataview";
		
		/**
		 * Reacts only to the data palette dialog enablement event. An empty new value means false;
		 * otherwise StringUtil.isTrueValue decides. The result is applied only to the current
		 * page.
		 */
		private IDominoPreferenceListener preferenceListener = new IDominoPreferenceListener() {
			public void preferenceChanged(DominoPreferenceChangeEvent event) {
				if ((event != null) && (event.getType() == IDominoPreferenceEventConstants.EVENT_DATA_PALETTE_DLG_ENABLEMENT)) {
					String newValue = (String) event.getProperty(IDominoPreferenceEventConstants.NEW_VALUE);
					boolean showDialog =  StringUtil.isEmpty(newValue)?false : StringUtil.isTrueValue(newValue);
					enableDialog(showDialog);
				}

			} // end of preferenceChanged

		};
		
		@Override
		protected IPage createDefaultPage(PageBook book) {
			// The default page shown when no XPages editor is active is given a "no schema"
			// message. The page book is laid out to fill both directions across two columns.
			MessagePage page = (MessagePage) super.createDefaultPage(book);
			page.setMessage(ResourceHandler.getString("DesignerDataView.NoSchemaFound")); //$NON-NLS-1$
			GridData emptyGridPlaceholder = new GridData();
			emptyGridPlaceholder.grabExcessHorizontalSpace = true;
			emptyGridPlaceholder.grabExcessVerticalSpace = true;
			emptyGridPlaceholder.horizontalAlignment = GridData.FILL;
			emptyGridPlaceholder.verticalAlignment = GridData.FILL;
			emptyGridPlaceholder.horizontalSpan = 2;
			book.setLayoutData(emptyGridPlaceholder);
			book.setBackground(book.getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
			setTitleToolTip(StringUtil.format(ResourceHandler.getString("DesignerDataView.Datapalette.1"))); //$NON-NLS-1$
 			return page;
		}
		
		private boolean updatingCombo = false;

		/**
		 * Only a current page of type DesignerDataViewPage is updated; any other page ignores the
		 * call.
		 */
		public void enableDialog(boolean enable) {
			IPage currentPage = getCurrentPage();
			if (currentPage instanceof DesignerDataViewPage) {
				DesignerDataViewPage dataPage = (DesignerDataViewPage) currentPage;
				dataPage.setDialogEnabled(enable);
			}
		}
		
		@Override
		public void dispose() {
			// Removes the listener that doCreatePage registers.
			DominoPreferenceManager.getInstance().removePreferenceListener(preferenceListener);
			super.dispose();
		}

		@Override
		protected PageRec doCreatePage(IWorkbenchPart part) {
			// Parts other than XFacesMultiPageEditor get no page, so the view shows its default
			// message page for them.
			if(!(part instanceof XFacesMultiPageEditor ))
				return null;
			PageRec result = null;
			DesignerDataViewPage dataPage = new DesignerDataViewPage((IEditorPart) part);
			// Setup data dialog
			String doDialog = DominoPreferenceManager.getInstance().getValue("domino.prefs.keys.data.palette.show.dlg", false);
			// The stored value is parsed with Boolean.valueOf, so only "true" in any letter case
			// enables the dialog. An empty value gives false.
			boolean showDialog = StringUtil.isEmpty(doDialog) ? false : Boolean.valueOf(doDialog).booleanValue();
			dataPage.setDialogEnabled(showDialog);
			DominoPreferenceManager.getInstance().addPreferenceListener(preferenceListener);
			
			if (result != null && dataPage.getControl() != null && !dataPage.getControl().isDisposed()) {
				result.page = dataPage;
				result.part = part;
			} else {
				// The page is initialised and its control created in the page book before it is
				// wrapped in a PageRec.
				initPage(dataPage);
				dataPage.createControl(getPageBook());
				if (result == null) {
					result = new PageRec(part, dataPage);
				} else {
					result.page = dataPage;
					result.part = part;
				}
			}
			return result;
		}
		
		@Override 
		protected boolean isImportant(IWorkbenchPart part) {
			// Any editor activation counts as important to this view, so it follows editor
			// switches. Activations of views are ignored.
			if (part instanceof IEditorPart) {
				return true;
			} else {
				return false;
			}
		}

		private IEditorPart tryToFindActiveEditor() {
			// see if we can get an active editor
		    try {
		    	// Any exception from walking the workbench window and page, for instance when
		    	// there is no active window, makes this return null. Editors that are not
		    	// XFacesMultiPageEditor also give null.
		    	IEditorPart part = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor();
				if(part != null && part instanceof XFacesMultiPageEditor){
					return part;
				}else{
					return null;
				}
			} catch (Exception e) {
		    	return null;
		    }
		}

		@Override
		protected IWorkbenchPart getCurrentContributingPart() {
			// Falls back to the superclass's choice when no XPages editor is active.
			IEditorPart part = tryToFindActiveEditor();
		    if(part != null) {
		    	return part;
		    } else {
		    	return super.getCurrentContributingPart();
		    }
		}

		@Override
		public Object getAdapter(Class clazz) {
			// These two adapter types are taken from the active editor when it supplies them;
			// otherwise the superclass answers.
			if (IPropertySheetPage.class == clazz || AVEditorContextProvider.class == clazz) {
				IWorkbenchPart part = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor();
				if (part != null) {
					Object value = part.getAdapter(clazz);
					if (value != null) {
						return value;
					}
				}
			}
			return super.getAdapter(clazz);
		}

		/**
		 * Casts the current page to DesignerDataViewPage and forwards the update type to it.
		 */
		public void xpageUpdated(int updateType) {
			DesignerDataViewPage page = (DesignerDataViewPage)this.getCurrentPage();
			page.xpageUpdated( updateType );
		}
	}
