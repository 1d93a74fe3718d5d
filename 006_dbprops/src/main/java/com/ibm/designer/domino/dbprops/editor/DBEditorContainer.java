/*
 * Builds the database properties editor as a panel holding one folder of five tabbed pages
 * (basics, launch, design, XPages, advanced), all sharing one FormToolkit and a back reference to
 * this container. Pages reach the editor's property bean through this container. The list getters
 * walk from getDBPropObject() to its design, launch or XSP properties and return null at the first
 * missing link, and the locale methods forward edits to the XSP properties. initProject has each
 * page load its values and then empties the bean loader's changed set. Disposing the panel
 * disposes the toolkit and releases the property bean.
 */
package com.ibm.designer.domino.dbprops.editor;

import com.ibm.commons.swt.data.controls.DCPanel;
import com.ibm.designer.domino.dbprops.ResourceHandler;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.widgets.FormToolkit;

public class DBEditorContainer extends DCPanel {

	/**
	 * The page fields are assigned in createCTabFolder, which the constructor reaches through
	 * initialize, so initProject can dereference all five once construction is done.
	 */
	private CTabFolder cTabFolder = null;
	private FormToolkit toolkit = null;
	private DBPropEditor ourEditor = null;
	private DBBasicPage page1 = null;
	private DBLaunchPage page2 = null;
	private DBDesignPage page3 = null;
	private DBXSPPage page4 = null;
	private DBAdvancedPage page5 = null;
	
	/**
	 * initialize runs before the dispose listener is added, so the toolkit and pages exist by the
	 * end of construction. On disposal the toolkit is disposed and nulled, then the editor's
	 * property bean is released; the listener calls release() with no null check on
	 * getDBPropObject().
	 */
	public DBEditorContainer(Composite parent, DBPropEditor editor) {
		super(parent, SWT.NONE);	
		ourEditor = editor;
		initialize();	
		addDisposeListener( new DisposeListener() {

			public void widgetDisposed(DisposeEvent e) {
				if( null != toolkit){
					toolkit.dispose();
					toolkit = null;
				}
				ourEditor.getDBPropObject().release();
			}
		} );
	}
	
	/**
	 * Pages load in tab order. The changed set is cleared only after all five have run, so the
	 * editor starts from an empty set once loading is done.
	 */
	public void initProject(){
		page1.initProject();
		page2.initProject();
		page3.initProject();
		page4.initProject();
		page5.initProject();
		if (!getEditor().getBeanLoader().getChangedSet().isEmpty()) {
			getEditor().getBeanLoader().getChangedSet().clear();
		}
	}

	/**
	 * The toolkit is created only when absent, so a second call reuses it, but every call builds a
	 * new tab folder and five new pages. The toolkit must exist before createCTabFolder, which
	 * hands it to each page.
	 */
	public void initialize() {	
		FillLayout fillLayout = new FillLayout();
		setLayout(fillLayout);	
		
		if ( toolkit == null){
			toolkit = new FormToolkit( getDisplay());
			toolkit.setBackground(getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
			toolkit.setBorderStyle(getBorderWidth());		
		}
		createCTabFolder();	
	}

	/**
	 * This getter and the five after it return null when the property bean, its design properties
	 * or the requested list is missing; otherwise they return the list object the design
	 * properties give back.
	 */
	public List<String> getDefLangLabels() {	
		DBPropBean dbPropObject = ourEditor.getDBPropObject();
		
		if (dbPropObject != null) {
			if (dbPropObject.getDesignProperties() != null) {
				if (dbPropObject.getDesignProperties().getLanguageLabels() != null) {
					return dbPropObject.getDesignProperties().getLanguageLabels();
				}
			}
		}
		return null;
	}
	
	public List<String> getDefLangCodes() {	
		DBPropBean dbPropObject = ourEditor.getDBPropObject();
		
		if (dbPropObject != null) {
			if (dbPropObject.getDesignProperties() != null) {
				if (dbPropObject.getDesignProperties().getLanguageCodes() != null) {
					return dbPropObject.getDesignProperties().getLanguageCodes();
				}
			}
		}
		return null;
	}
	
	public List<String> getRegionLabels() {	
		DBPropBean dbPropObject = ourEditor.getDBPropObject();
		
		if (dbPropObject != null) {
			if (dbPropObject.getDesignProperties() != null) {
				if (dbPropObject.getDesignProperties().getRegionLabels() != null) {
					return dbPropObject.getDesignProperties().getRegionLabels();
				}
			}
		}
		return null;
	}
	
	public List<String> getRegionCodes() {	
		DBPropBean dbPropObject = ourEditor.getDBPropObject();
		
		if (dbPropObject != null) {
			if (dbPropObject.getDesignProperties() != null) {
				if (dbPropObject.getDesignProperties().getRegionCodes() != null) {
					return dbPropObject.getDesignProperties().getRegionCodes();
				}
			}
		}
		return null;
	}
	
	public List<String> getDefSortLabels() {	
		DBPropBean dbPropObject = ourEditor.getDBPropObject();
		
		if (dbPropObject != null) {
			if (dbPropObject.getDesignProperties() != null) {
				if (dbPropObject.getDesignProperties().getTextSortOrderLabels() != null) {
					return dbPropObject.getDesignProperties().getTextSortOrderLabels();
				}
			}
		}
		return null;
	}
	
	public List<String> getDefSortCodes() {	
		DBPropBean dbPropObject = ourEditor.getDBPropObject();
		
		if (dbPropObject != null) {
			if (dbPropObject.getDesignProperties() != null) {
				if (dbPropObject.getDesignProperties().getTextSortOrderCodes() != null) {
					return dbPropObject.getDesignProperties().getTextSortOrderCodes();
				}
			}
		}
		return null;
	}
	
	/**
	 * Unlike the getters above, these two check only the bean and its launch properties and pass
	 * on whatever getCAPageLabels or getCAPageCodes returns, null included.
	 */
	public List<String> getCAPageLabels() {	
		DBPropBean dbPropObject = ourEditor.getDBPropObject();
		
		if (dbPropObject != null && dbPropObject.getLaunchProperties() != null) {			
				return dbPropObject.getLaunchProperties().getCAPageLabels();		
		}
		return null;
	}
	
	public List<String> getCAPageCodes() {	
		DBPropBean dbPropObject = ourEditor.getDBPropObject();
		
		if (dbPropObject != null && dbPropObject.getLaunchProperties() != null) {			
				return dbPropObject.getLaunchProperties().getCAPageCodes();		
		}
		return null;
	}
	
	/**
	 * The launch option lists are read through their public indices and labels fields after a null
	 * check on the list object.
	 */
	public List<String> getNotesFSetCodes() {	
		DBPropBean dbPropObject = ourEditor.getDBPropObject();
		
		if (dbPropObject != null) {
			DBLaunchProperties ldbp = dbPropObject.getLaunchProperties();
			if (ldbp != null) {
				if (ldbp.getNotesFSets() != null) {
					return ldbp.getNotesFSets().indices;
				}
			}			
		}
		return null;
	}
	
	public List<String> getNotesFSetLabels() {	
		DBPropBean dbPropObject = ourEditor.getDBPropObject();
		
		if (dbPropObject != null) {
			DBLaunchProperties ldbp = dbPropObject.getLaunchProperties();
			if (ldbp != null) {
				if (ldbp.getNotesFSets() != null) {
					return ldbp.getNotesFSets().labels;
				}
			}			
		}
		return null;
	}
	
	public List<String> getWebFSetCodes() {	
		DBPropBean dbPropObject = ourEditor.getDBPropObject();
		
		if (dbPropObject != null) {
			DBLaunchProperties ldbp = dbPropObject.getLaunchProperties();
			if (ldbp != null) {
				if (ldbp.getNotesFSets() != null) {
					return ldbp.getNotesFSets().indices;
				}
			}			
		}
		return null;
	}
	
	public List<String> getWebFSetLabels() {	
		DBPropBean dbPropObject = ourEditor.getDBPropObject();
		
		if (dbPropObject != null) {
			DBLaunchProperties ldbp = dbPropObject.getLaunchProperties();
			if (ldbp != null) {
				if (ldbp.getNotesFSets() != null) {
					return ldbp.getNotesFSets().labels;
				}	
			}			
		}
		return null;
	}	
	
	/**
	 * The CA name codes and labels come from the launch properties' getCAMap() list, with the same
	 * null checks, returning null at the first missing link.
	 */
	public List<String> getCANameCodes() {	
		DBPropBean dbPropObject = ourEditor.getDBPropObject();
		
		if (dbPropObject != null) {
			DBLaunchProperties ldbp = dbPropObject.getLaunchProperties();
			if (ldbp != null) {
				if (ldbp.getCAMap() != null) {
					return ldbp.getCAMap().indices;
				}	
			}			
		}			
		
		return null;
	}
	
	public List<String> getCANameLabels() {	
		DBPropBean dbPropObject = ourEditor.getDBPropObject();
		
		if (dbPropObject != null) {
			DBLaunchProperties ldbp = dbPropObject.getLaunchProperties();
			if (ldbp != null) {
				if (ldbp.getCAMap() != null) {
					return ldbp.getCAMap().labels;
				}	
			}			
		}			
		
		return null;
	}
	
	/**
	 * Returns null unless the bean, its XSP properties and getSupportedLocales() are all non-null;
	 * only then does it return getSupportedLocalesList().
	 */
	public List<String> getSupportedLocales() {
		DBPropBean dbPropObject = ourEditor.getDBPropObject();
		
		if (dbPropObject != null) {
			if (dbPropObject.getXspdProperties() != null) {
				if (dbPropObject.getXspdProperties().getSupportedLocales() != null) {
					return dbPropObject.getXspdProperties().getSupportedLocalesList();
				}
			}
		}
		return null;		
	}
	
	/**
	 * Returns false when there is no bean or no XSP properties, so a missing bean reads as
	 * localization being off.
	 */
	public boolean isLocalizeFiles() {
		DBPropBean dbPropObject = ourEditor.getDBPropObject();
		
		if (dbPropObject != null) {
			if (dbPropObject.getXspdProperties() != null) {
				return dbPropObject.getXspdProperties().isLocalizeFilesEnabled();
			}
		}
		return false;
	}
	
	/**
	 * Both locale edits do nothing when the bean or its XSP properties is absent, and the caller
	 * gets no sign that the change was dropped.
	 */
	public void addSupportedLocales(List<String> supportedLocales){
		DBPropBean dbPropObject = ourEditor.getDBPropObject();
			
		if (dbPropObject != null) {
			if (dbPropObject.getXspdProperties() != null) {
				dbPropObject.getXspdProperties().addSupportedLocales(supportedLocales);
			}			
		}
	}	
	
	public void removeSupportedLocale(String locale){
		DBPropBean dbPropObject = ourEditor.getDBPropObject();
		
		if (dbPropObject != null) {
			if (dbPropObject.getXspdProperties() != null) {
				dbPropObject.getXspdProperties().removeSupportedLocale(locale);
			}			
		}
	}
	
	/**
	 * Pages are created with the folder as parent before any tab item exists, and each CTabItem
	 * then binds one page. Creation order fixes tab order, so index 0, selected at the end, is
	 * Basics. SWT.BOTTOM places the tabs below the pages.
	 */
	private  void createCTabFolder() {
		cTabFolder = new CTabFolder(this, SWT.BOTTOM);
		
		page1 = new DBBasicPage(cTabFolder, toolkit,this);
		page2 = new DBLaunchPage(cTabFolder, toolkit,this);
		page3 = new DBDesignPage(cTabFolder, toolkit,this);
		page4 = new DBXSPPage(cTabFolder, toolkit,this);
		page5 = new DBAdvancedPage(cTabFolder, toolkit,this);
		
		CTabItem cTabItem = new CTabItem(cTabFolder, SWT.NULL);
		cTabItem.setText(ResourceHandler.getString("DBEditorContainer.Basics"));
		cTabItem.setControl(page1);
		
		cTabItem = new CTabItem(cTabFolder, SWT.NULL);
		cTabItem.setText(ResourceHandler.getString("DBEditorContainer.Launch"));
		cTabItem.setControl(page2);
		
		cTabItem = new CTabItem(cTabFolder, SWT.NULL);
		cTabItem.setText(ResourceHandler.getString("DBEditorContainer.Design"));
		cTabItem.setControl(page3);
		
		cTabItem = new CTabItem(cTabFolder, SWT.NULL);
		cTabItem.setText(ResourceHandler.getString("DBEditorContainer.XPages"));
		cTabItem.setControl(page4);
		
		cTabItem = new CTabItem(cTabFolder, SWT.NULL);
		cTabItem.setText(ResourceHandler.getString("DBEditorContainer.Advanced"));
		cTabItem.setControl(page5);
		
		cTabFolder.setSelection(0);
	}
	
	public DBPropEditor getEditor(){
	
		return ourEditor;
	}
	
	/**
	 * Of the five pages, only page1 and page4 have getters here.
	 */
	public DBBasicPage  getBasicPage(){
		return page1;
	}
	
	public DBXSPPage getXSPPage(){
		return page4;
	}
	
	/**
	 * Delegates to the editor, so pages can ask through the container whether the database is a
	 * template.
	 */
	public boolean isDBTemplate() {
		return ourEditor.isDBTemplate();
	}
}
