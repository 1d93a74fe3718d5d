/*
 * Builds the Basic property page for file design elements by stacking whole pages in a StackLayout
 * on the container. createControls shows an invisible placeholder first. Each updateContents call
 * builds a fresh composite and shows it in place of the previous top page in three cases: the
 * model has no properties, the meta-model ID changed, or the multi-select state changed. Otherwise
 * it throws the new composite away and only refreshes the character set lookup. A single selection
 * gets name, alias and comment fields plus options, and a multi-selection gets checkbox groups
 * only. Picking a character set writes it straight to the workspace file's charset.
 */
package com.ibm.designer.domino.ui.panel.element;

import com.ibm.commons.iloader.node.lookups.api.ILookup;
import com.ibm.commons.iloader.node.lookups.api.LookupListener;
import com.ibm.commons.iloader.node.validators.IValidator;
import com.ibm.commons.iloader.node.validators.support.Message;
import com.ibm.commons.iloader.node.validators.support.Messages;
import com.ibm.commons.swt.data.controls.DCCheckBox;
import com.ibm.commons.swt.data.controls.DCComboBox;
import com.ibm.commons.swt.data.controls.DCText;
import com.ibm.commons.swt.util.UIUtils;
import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.ide.resources.jni.NotesDesignElement;
import com.ibm.designer.domino.ide.resources.properties.FileBasicProperties;
import com.ibm.designer.domino.ide.resources.properties.NoPropMarkerModel;
import com.ibm.designer.domino.ui.commons.ResourceHandler;
import com.ibm.designer.domino.ui.dialog.DesignElementUtil;
import com.ibm.designer.prj.resources.commons.IMetaModelDescriptor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;

public class FileBasicPanel extends AbstractDesElePropPanel {
	/**
	 * Created only by createCharacterSet, inside the options group, so updateCharSet may run only
	 * after a single-selection page with options has been built.
	 */
	private DCComboBox charSet;
	private Group options;
	/**
	 * Together with lastMultiSelect, this records which page is on top; comparing both against the
	 * current model decides whether updateContents rebuilds.
	 */
	private String lastMetaModelId;
	private Composite container;
	private StackLayout layout;
	
	private boolean lastMultiSelect;
	private boolean currMultiSelect;
	
	private static final String READONLY ="readOnly";
	
	private static final String REPLACE = ResourceHandler.getString("FileBasicPanel.Replace");
	/**
	 * Meta-model IDs that get the extra read-only web options group when several elements are
	 * selected.
	 */
	private ArrayList<String> fileBasedIdsWebOption = new ArrayList<String>(Arrays.asList("metamodel.files", "metamodel.stylesheets"));
	
	/**
	 * Reports a name as invalid whenever DesignElementUtil.validateFileElement returns a non-null
	 * string, and uses that string as the error text.
	 */
	private class NameValidator implements IValidator {
    	/**
    	 * Drops every message, so that isBeingValid can test a name without reporting anything.
    	 */
    	Messages unusedMessages = new Messages() {
    		@Override
    		public void add(Message message) {
    			// no-op
    		}

    		public void add(int type, String msg) {
    			// no-op
    		}
    	};
    	
    	public boolean isBeingValid(String newName) {
    		return isValid(newName, unusedMessages);
    	}

    	@Override
    	public boolean isValid(String newName,	Messages messages) {
    		// Assumes the panel model is a FileBasicProperties, which holds whenever the name
    		// field exists because getMetaModel returns non-null only for that type.
    		NotesDesignElement delem = ((FileBasicProperties) getModel()).getNotesDesignElement();
        	
        	String result =  DesignElementUtil.validateFileElement(newName, delem.getMetaModelCategory().getID(), delem.getResource().getFullPath(),newName,false,null);
    		if (result !=null)
    		{
    			// A result string is added as a message of type 2 and the name is rejected.
    			messages.add(new Message(2, result));
    			return false;
    		}
    	
    		return true;
    	}
    };
	
	public FileBasicPanel(Composite parent, int style) {
		super(parent, style);
		setBackground(getDefaultBackgroundColor());
		UIUtils.setInfoHelp(this, "com.ibm.designer.domino.ui.doc.designerFilesBasicPanel");
	}

	/**
	 * The hidden placeholder gives the StackLayout a top control before any model arrives; the
	 * first real page built by updateContents disposes it.
	 */
	protected void createControls(Composite parent) {
		container = parent;
		container.setBackground(getDefaultBackgroundColor());
		layout = new StackLayout();
		
		Composite dummy = new Composite(container, SWT.NONE);
		dummy.setBackground(getDefaultBackgroundColor());
		dummy.setLayout(new FillLayout());
		Button b = new Button(dummy,SWT.NONE);
		b.setVisible(false);
		dummy.setVisible(false);
		layout.topControl = dummy;
		container.setLayout(layout);
	}

	/**
	 * all the layout getting created based on the given model.
	 */
	public void updateContents() {
		
		if (getModel() == null) return;
		
		// A new page is built on every call and then either shown or disposed, depending on the
		// branch taken below.
		Composite c  = new Composite(container, SWT.NONE);
		c.setBackground(getDefaultBackgroundColor());
		GridLayout gl = createChildLayout(2);
		gl.makeColumnsEqualWidth = true;
		c.setLayout( gl ); 
		
		//Handle special case of no props for this element
		if (getModel() instanceof NoPropMarkerModel) {
			// Cleared so that the next element with properties always gets a rebuilt page, even if
			// it has the same type as the element shown before.
			lastMetaModelId=null;
			setCurrentParent(c);
        	createDefaultLabel(ResourceHandler.getString("FileBasicPanel.Therearenopropertiesavailablefort"));
        	
		} else {
		
			IMetaModelDescriptor metaModel = getMetaModel();
			if (metaModel == null) {
				// Without a meta-model there is nothing to lay out, so the unused page is dropped
				// and the current top page stays.
				c.dispose();
				return;
			}
			String metaModelId = metaModel.getID();
			
			currMultiSelect = isMultiSelect();
	        
			// Rebuild only when the element type or the selection mode differs from the shown
			// page; for example, moving from one stylesheet to another keeps the page, while
			// selecting two stylesheets flips currMultiSelect and rebuilds.
			if(!StringUtil.equals(lastMetaModelId, metaModelId)
					|| lastMultiSelect != currMultiSelect)
			{
				lastMetaModelId = metaModelId;
		        lastMultiSelect = currMultiSelect;
		        
		        if (isMultiSelect()) {
		        	//2 groups for multiselect
		        	if (supportsOptions()) {
			            // add a group around options
			        	options = new Group(c,SWT.NONE);
			        	options.setText(ResourceHandler.getString("FileBasicPanel.Options"));
			        	options.setBackground(getDefaultBackgroundColor());
			        	setCurrentParent(options);
			        	options.setLayoutData( createGroupBoxGridData() );
			        	options.setLayout( createGroupBoxLayout(1) );
			        	createDCCheckBox("needsRefresh","1","0",REPLACE,createControlGDFillRight(1)).setBackground(getDefaultBackgroundColor());
		        	}
		        	// Only files and stylesheets get the read-only checkbox in multi-select mode.
		        	if (fileBasedIdsWebOption.contains(getMetaModel().getID())) {
		        		Group webOptions = new Group(c,SWT.NONE);
			        	webOptions.setBackground(getDefaultBackgroundColor());
			        	setCurrentParent(webOptions);
			        	webOptions.setLayoutData( createGroupBoxGridData() );
			        	webOptions.setLayout( createGroupBoxLayout(1) );
			            // add a group around web options
			            webOptions.setText(ResourceHandler.getString("FileWebPropsPanel.WebProperties"));
			            setCurrentParent(webOptions);
			            DCCheckBox dcreadOnly = createDCCheckBox(READONLY,"1","0"," "+ResourceHandler.getString("FileWebPropsPanel.ReadOnly"),createControlGDFillRight(1));
			            dcreadOnly.setBackground(getDefaultBackgroundColor());
		        	}
		        } else {
		            
		            //Add basic group
		            Group basic = new Group(c, SWT.NONE);
		            basic.setBackground(getDefaultBackgroundColor());
		            setCurrentParent(basic);
		            basic.setLayoutData( createGroupBoxGridData() );
		            basic.setLayout( createGroupBoxLayout(2) );
		            basic.setText(ResourceHandler.getString("FileBasicPanel.BasicProperties"));
		            
		            setCurrentParent(basic);
		            
		            //Name
		            	createDefaultLabel(ResourceHandler.getString("FileBasicPanel.Name"));
		            final DCText name = createDCText("fileName", createControlGDWidth(1), SWT.BORDER); //$NON-NLS-1$
		            name.updateModelOnModify(false);
		            name.setValidator(new NameValidator());
		            //Alias
		            //Do not want to show the alias for javajars
		            
		            if(!metaModelId.equals("metamodel.javajar"))
		            {
		            	createDefaultLabel(ResourceHandler.getString("FileBasicPanel.Alias"));
		            	final DCText alias = createDCText("fileAlias", createControlGDWidth(1), SWT.BORDER); //$NON-NLS-1$
		            	alias.updateModelOnModify(false);
		            }
		            //Comment
		            
		            createDefaultLabel(ResourceHandler.getString("FileBasicPanel.Comment"));
		            DCText comment = createDCText("fileComment", createControlGDWidth(1), SWT.BORDER); //$NON-NLS-1$
		            // Caps the comment at 255 characters.
		            comment.setTextLimit(255); 
		            comment.updateModelOnModify(false);
		            
		            if (supportsOptions()) {
			            //Add a group around Options
			            options = new Group(c,SWT.NONE);
			            options.setText(ResourceHandler.getString("FileBasicPanel.Options"));
			            options.setBackground(getDefaultBackgroundColor());
			            setCurrentParent(options);
			            options.setLayoutData( createGroupBoxGridData() );
			            options.setLayout( createGroupBoxLayout(2) );
			            
			            
			            DCCheckBox needsRefresh = createDCCheckBox("needsRefresh", "1", "0", REPLACE, createControlGDNoWidth(1)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			            needsRefresh.setBackground(getDefaultBackgroundColor());
			            // The empty label fills the second column of the two-column options grid,
			            // so the character set label and combo start on a new row.
			            Label l2 = new Label(options,SWT.NONE);
			            l2.setLayoutData(createControlGDNoWidth(1));
			            l2.setText(""); //$NON-NLS-1$
			            l2.setBackground(getDefaultBackgroundColor());
			            
			            // createCharacterSet must run first because updateCharSet sets the lookup
			            // on the combo it creates.
			            if (getModel() instanceof FileBasicProperties && supportsCharSet()) {
				            createCharacterSet();
				            updateCharSet();
				        }
		            }
		        }
		        
			} else {
				// same element type: keep the current page and only refresh the character set choices
				if (supportsCharSet() && !currMultiSelect) {
					updateCharSet();
				}
				c.dispose();
				return;
			}
		}
		
		// Order matters: the old top page is disposed, updateData runs, and only then is the new
		// page made the top control, laid out and sized for scrolling.
		getParent().layout( true, true );
		if(layout.topControl != null && !layout.topControl.isDisposed()) {
			layout.topControl.dispose();
		}
		updateData();
		layout.topControl = c;
		container.layout(true);
		layout();
		installScrolledCompositeListeners();
		layoutScrolledComposite();
	}
	
	/**
	 * layouts the artifact panel in case the parent is a scrolled composite
	 */
	protected void layoutScrolledComposite() {
		// Walks up the parent chain to the nearest ScrolledComposite and resets its minimum size
		// from its content, so the scrollbars fit the newly stacked page.
		Composite parent = this.getParent();
		ScrolledComposite scrolledcomposite = null;
		while (parent != null && scrolledcomposite == null) {
			if (parent instanceof ScrolledComposite) {
				scrolledcomposite = (ScrolledComposite) parent;
			} else {
				parent = parent.getParent();
			}
		}
		if (scrolledcomposite != null) {
			Control control = scrolledcomposite.getContent();
			scrolledcomposite.setMinSize(control.computeSize(SWT.DEFAULT, SWT.DEFAULT, true));
			scrolledcomposite.setContent(control);
    	}
	}
	
	/**
	 * Disposes a page left from a previous element when the new model has no properties;
	 * updateContents then builds the replacement label page.
	 */
	public void setModel(Object model) {
		super.setModel(model);
		//if a page has already been created for an element without properties, dispose of it
		if(model instanceof NoPropMarkerModel && layout.topControl != null && !layout.topControl.isDisposed()) {
			layout.topControl.dispose();
		}
	}
	
	/**
	 * Replaces the combo lookup with one that takes labels and size from the static label list and
	 * codes from this model's code list by the same index, so entry i pairs label i with code i.
	 */
	private void updateCharSet() {
		final FileBasicProperties props = (FileBasicProperties) getModel();
		charSet.setLookup(new ILookup() {
			public void addLookupListener(LookupListener listener) {
				// no-op
			}

			public String getCode(int index) {
				return props.getCharSetCodes().get(index);
			}

			public Image getImage(int index) {
				return null;
			}

			public String getLabel(int index) {
				return FileBasicProperties.getCharSetLabels().get(index);
			}

			public String getLabelFromCode(String code) {
				// Reverse lookup from code to label is not supported and always yields null.
				return null;
			}

			public void removeLookupListener(LookupListener listener) {
				// no-op
			}

			public int size() {
				return FileBasicProperties.getCharSetLabels().size();
			}
		});
	}

	/**
	 * Adds the character set label and a read-only combo bound to the fileCharSet attribute,
	 * taking the two columns of the options group.
	 */
	protected void createCharacterSet() {
		Label l2 = new Label(options,SWT.NONE);
		l2.setLayoutData(createControlGDFill(1));
		l2.setBackground(getDefaultBackgroundColor());
		l2.setText(ResourceHandler.getString("FileBasicPanel.Characterset")); //$NON-NLS-1$
		
		charSet = new DCComboBox(options,SWT.READ_ONLY);
		charSet.setAttributeName("fileCharSet");
		GridData gd = createControlGDFill(1);
		gd.grabExcessHorizontalSpace = true;
		charSet.setLayoutData(gd);
		charSet.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e)
			{
				// Maps the selected combo index to an Eclipse charset name and sets it on the
				// resource only when it is an IFile and the name differs from its current charset,
				// ignoring case; a CoreException is printed and the charset stays as it was.
				NotesDesignElement de = getNotesDesignElement();
				FileBasicProperties props = (FileBasicProperties)getModel();
				IResource res = de.getResource();
				if (res instanceof IFile) {
					IFile file = (IFile)res;
					try {
						String currCharset = file.getCharset();
						String selCharset = props.getEclipseCharsetName(charSet.getSelectionIndex());
						if (!StringUtil.equalsIgnoreCase(currCharset, selCharset)) {
							file.setCharset(selCharset,null);
						}
					} catch (CoreException ce) {
						ce.printStackTrace();
					}
				}
			}
			
		});

	}
	
	/**
	 * Text fields get a fixed 600 pixel width hint in high contrast mode, otherwise the panel's
	 * big width hint.
	 */
	protected GridData createControlGDWidth(int colSpan) {
		GridData gd = createControlGDNoWidth( colSpan );  	
		gd.widthHint = isHighContrastMode() ? 600 : getControlBigWidthHint();
		return gd;
	}
	

	/**
	 * Character set is offered for every type except composite application types and Java jars.
	 */
	private boolean supportsCharSet() {
		boolean supports = true;
		if (isCompApp()){
			supports = false;
		}else if (getMetaModel().getID().equals("metamodel.javajar")){
			supports = false;
		}
		return supports;
	}
	/**
	 * Java jars are the only type without the Options group.
	 */
	private boolean supportsOptions()
	{
		boolean supports = true;
		if (getMetaModel().getID().equals("metamodel.javajar"))
		{
			supports = false;
		}
		return supports;
	}
	/**
	 * Returns false when there is no meta-model, so a missing element counts as not being a
	 * composite application.
	 */
	private boolean isCompApp()
	{
		IMetaModelDescriptor imd = getMetaModel();
		List<String> compIds = Arrays.asList("metamodel.wiringproperties","metamodel.compositeapplications");
		if (imd != null && compIds.contains(imd.getID()))
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	
	/**
	 * Returns null both when the model is not a FileBasicProperties and when that model has no
	 * design element; updateContents treats either case as nothing to build.
	 */
	protected IMetaModelDescriptor getMetaModel() {
		if (getModel() instanceof FileBasicProperties) {
			NotesDesignElement de = ((FileBasicProperties) getModel()).getNotesDesignElement();
			return de != null ? de.getMetaModel() : null;
		} else {
			//no model created yet
			return null;
		}
	}
	private NotesDesignElement getNotesDesignElement()
	{
		if (getModel() instanceof FileBasicProperties) {
			return ((FileBasicProperties) getModel()).getNotesDesignElement();  
		}
		return null;
	}
	/**
	 * Anything other than a FileBasicProperties model counts as a single selection.
	 */
	private boolean isMultiSelect()
	{
		if (getModel() instanceof FileBasicProperties) {
			return ((FileBasicProperties) getModel()).multiSelect;
		} 
		return false;
	}
}
