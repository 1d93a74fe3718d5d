/*
 * Shows the properties of image design elements in a panel whose content is rebuilt and swapped,
 * not edited in place. createControls installs a StackLayout with a hidden placeholder. Each
 * updateContents call builds a fresh composite: a multi-selection view with only the replace and
 * read-only checkboxes, or a single-selection view with name, alias, comment, a preview, tile
 * counts and three flags. The new composite replaces and disposes the previous top control. The
 * preview is then filled from the model's NotesImage, bound data is refreshed, and the nearest
 * ScrolledComposite ancestor gets a new minimum size.
 */
package com.ibm.designer.domino.ui.panel.element;

import com.ibm.commons.swt.data.controls.DCCheckbox;
import com.ibm.commons.swt.data.controls.DCText;
import com.ibm.commons.swt.util.UIUtils;
import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.ide.resources.jni.NotesImage;
import com.ibm.designer.domino.ide.resources.properties.ImageBasicProperties;
import com.ibm.designer.domino.ide.resources.util.ResourcesLoggerUtil;
import com.ibm.designer.domino.ui.commons.ResourceHandler;
import com.ibm.designer.domino.ui.controls.image.ImagePreviewer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;

public class ImageBasicPanel extends AbstractDesElePropPanel {
	/**
	 * Created only by the single-selection view and disposed with its composite when the view is
	 * rebuilt, so it can be null or disposed; updateImage checks both before using it.
	 */
	protected ImagePreviewer _previewer;
	private Composite container;
	/**
	 * Layout of container, whose topControl is the composite now shown; updateContents declares a
	 * local variable with the same name, so there the field is reached through this.layout.
	 */
	private StackLayout layout;
	private boolean lastMultiSelect;
	private boolean currMultiSelect;

	public ImageBasicPanel(Composite parent, int style) {
		super(parent, style);
		setBackground(getDefaultBackgroundColor());
		UIUtils.setInfoHelp(this, "com.ibm.designer.domino.ui.doc.designerImagesBasicPanel"); //$NON-NLS-1$
	}

	@Override
	protected void createControls(Composite parent) {
		container = parent;
		container.setBackground(getDefaultBackgroundColor());
		// use the StackLayout for the container
		layout = new StackLayout();
		// The placeholder holds an invisible button and is itself hidden, so the stack shows
		// nothing until updateContents supplies the first real composite, which then disposes the
		// placeholder like any earlier top control.
		Composite emptyComp = new Composite(container, SWT.NONE);
		emptyComp.setBackground(getDefaultBackgroundColor());
		emptyComp.setLayout(new FillLayout());
		Button btn = new Button(emptyComp, SWT.NONE);
		btn.setVisible(false);
		emptyComp.setVisible(false);
		layout.topControl = emptyComp;
		container.setLayout(layout);

	}

	@Override
	public void updateContents() {
		// Without a model nothing is built and the current top control stays on screen.
		if (getModel() == null) {
			return;
		}
		Composite imagePropComposite = new Composite(container, SWT.NONE);
		imagePropComposite.setBackground(getDefaultBackgroundColor());
		GridLayout layout = createChildLayout(2);
		layout.makeColumnsEqualWidth = true;
		imagePropComposite.setLayout(layout);		
		// With several images selected only two options are offered; REFRESH is the same
		// needsRefresh property the single-selection view binds, so both views edit one value.
		if (isMultiSelect()) {
			Group optionGroup = new Group(imagePropComposite, SWT.NONE);
			optionGroup.setText(ResourceHandler.getString("FileBasicPanel.Options")); //$NON-NLS-1$
			optionGroup.setBackground(getDefaultBackgroundColor());
			setCurrentParent(optionGroup);
			optionGroup.setLayoutData(createGroupBoxGridData());
			optionGroup.setLayout(createGroupBoxLayout(1));
			// Bound to the REFRESH property with "1" and "0" as the checked and unchecked values.
			DCCheckbox replaceChk = createDCCheckBox(REFRESH, "1", "0",
					ResourceHandler.getString("ImageBasicPanel.Replace"),
					createControlGDFillRight(1));
			replaceChk.setBackground(getDefaultBackgroundColor());
			Group webPropGroup = new Group(imagePropComposite, SWT.NONE);
			webPropGroup.setBackground(getDefaultBackgroundColor());
			setCurrentParent(webPropGroup);
			webPropGroup.setLayoutData(createGroupBoxGridData());
			webPropGroup.setLayout(createGroupBoxLayout(1));
			webPropGroup.setText(ResourceHandler.getString("ImageBasicPanel.WebProperties"));//$NON-NLS-1$
			setCurrentParent(webPropGroup);
			DCCheckbox dcReadOnly = createDCCheckBox(READONLY, "1", "0",
					ResourceHandler.getString("ImageBasicPanel.ReadOnly"),
					createControlGDFillRight(1));
			dcReadOnly.setBackground(getDefaultBackgroundColor());
		} else {
			imagePropComposite.setBackground(getDefaultBackgroundColor());
			// Replaces the equal-width layout set above, so the single-selection grid uses
			// createChildLayout(2) without makeColumnsEqualWidth.
			imagePropComposite.setLayout(createChildLayout(2));
			setCurrentParent(imagePropComposite);
			// The two-column grid fills in creation order: basic properties at row 1 column 1, the
			// preview spanning two rows via createFillGD(1, 2) in column 2, so the advanced group
			// lands at row 2 column 1.
			Group basicPropGroup = new Group(imagePropComposite, SWT.NONE);
			basicPropGroup.setBackground(getDefaultBackgroundColor());
			setCurrentParent(basicPropGroup);
			basicPropGroup.setLayoutData(createGroupBoxGridData());
			basicPropGroup.setLayout(createGroupBoxLayout(2, 2, 7));

			setCurrentParent(basicPropGroup);
			basicPropGroup.setText(ResourceHandler.getString("ImageBasicPanel.BasicProperties"));//$NON-NLS-1$
			createDefaultLabel(ResourceHandler.getString("ImageBasicPanel.Name"));//$NON-NLS-1$
			DCText dcName = createDCText("name", createControlGDWidth(1), // $NLS-ImageBasicPanel.NAME-1$
			SWT.BORDER);
			dcName.updateModelOnModify(false);

			createDefaultLabel(ResourceHandler.getString("ImageBasicPanel.Alias"));//$NON-NLS-1$
			DCText dcAliases = createDCText("alias", createControlGDWidth(1), // $NLS-ImageBasicPanel.ALIASES-1$
			SWT.BORDER);
			dcAliases.updateModelOnModify(false);

			createDefaultLabel(ResourceHandler.getString("ImageBasicPanel.Comment"));//$NON-NLS-1$
			DCText dcComment = createDCText("comment", createControlGDWidth(1),// $NLS-ImageBasicPanel.COMMENT-1$
					SWT.BORDER);
			dcComment.updateModelOnModify(false);
			// Caps the comment at 255 characters.
			dcComment.setTextLimit(255);
			Group previewGroup = new Group(imagePropComposite, SWT.NONE);
			previewGroup.setText(ResourceHandler.getString("ImageBasicPanel.ImagePreview"));//$NON-NLS-1$
			previewGroup.setBackground(getDefaultBackgroundColor());
			setCurrentParent(previewGroup);
			previewGroup.setLayoutData(createFillGD(1, 2));
			previewGroup.setLayout(createGroupBoxLayout(1, 2, 7));
			_previewer = new ImagePreviewer(previewGroup, 1, GridData.FILL_BOTH);
			_previewer.setShowLabel(false);
			// The preview area is sized from the previewer's bounds at creation, before the new
			// composite has been laid out.
			Rectangle r = _previewer.getBounds();
			_previewer.createGroupArea(r.width, r.height);
			_previewer.setBackground(getDefaultBackgroundColor());

			Group advancedGroup = new Group(imagePropComposite, 768);
			advancedGroup.setText(ResourceHandler.getString("ImageBasicPanel.Advanced"));//$NON-NLS-1$
			advancedGroup.setBackground(getDefaultBackgroundColor());
			setCurrentParent(advancedGroup);
			advancedGroup.setLayoutData(createGroupBoxGridData());
			advancedGroup.setLayout(createGroupBoxLayout(2, 2));

			createDefaultLabel(ResourceHandler.getString("ImageBasicPanel.Imageacross"), // $NON-NLS-2$
					createControlGDNoWidthNoHIndent(1));
			DCText dcImageAcross = createDCText("imageAcross",
					createControlGDNoWidth(1), SWT.BORDER);
			dcImageAcross.updateModelOnModify(false);
			dcImageAcross.setCols(3);

			createDefaultLabel(ResourceHandler.getString("ImageBasicPanel.ImagesDown"), // $NON-NLS-2$
					createControlGDNoWidthNoHIndent(1));
			DCText dcImageDown = createDCText("imageDown",
					createControlGDNoWidth(1), SWT.BORDER);
			dcImageDown.updateModelOnModify(false);
			dcImageDown.setCols(3);
			

			// A composite to have 3 check boxes on multiple lines
			Composite checkComp = new Composite(advancedGroup, SWT.NONE);
			checkComp.setBackground(getDefaultBackgroundColor());
			setCurrentParent(checkComp);
			checkComp.setLayout(createNoMarginGridLayout(2));
			checkComp.setLayoutData(createControlGDNoWidth(2));
						
			// Each checkbox has an empty label and is followed by a separate label, so the
			// two-column no-margin grid puts one checkbox and its text on each row.
			DCCheckbox dcColorizeGrays = createDCCheckBox("colorizeGrays", "1",
					"0", "", createControlGDNoWidth(1));
			dcColorizeGrays.setBackground(getDefaultBackgroundColor());
			createDefaultLabel(ResourceHandler.getString("ImageBasicPanel.Colorizegrays"), // $NON-NLS-2$
					createControlGDNoWidth(1));
			DCCheckbox dcWebCompatible = createDCCheckBox("webCompatible",
					"1", "0", "", createControlGDNoWidth(1));//$NON-NLS-1$
			dcWebCompatible.setBackground(getDefaultBackgroundColor());
			createDefaultLabel(ResourceHandler.getString("ImageBasicPanel.WebCompatible"), // $NON-NLS-2$
					createControlGDNoWidth(1));
			DCCheckbox replaceChk = createDCCheckBox("needsRefresh", "1", "0",
					"", createControlGDNoWidth(1));
			replaceChk.setBackground(getDefaultBackgroundColor());
			createDefaultLabel(ResourceHandler.getString("ImageBasicPanel.Replace"), createControlGDNoWidth(1));//$NON-NLS-1$
		}

		this.getParent().layout(true, true);
		// Disposes the previous composite or the initial placeholder before the preview is filled;
		// if that was a single-selection view, the old _previewer goes with it.
		if (this.layout.topControl != null && !this.layout.topControl.isDisposed()) {
			this.layout.topControl.dispose();
		}
		// A RuntimeException from updateImage propagates out of here, so updateData is skipped and
		// no new top control is set.
		this.updateImage();
		updateData();
		// The new composite becomes the visible stack entry only after its data is loaded; the
		// container and the panel are then laid out again.
		this.layout.topControl = imagePropComposite;
		container.layout(true);
		this.layout();
		
		installScrolledCompositeListeners();
		layoutScrolledComposite();
	}

	/**
	 * Walks up from the parent to the nearest ScrolledComposite and does nothing if there is none.
	 * The content's preferred size, computed with cached sizes flushed, becomes the minimum size,
	 * so scroll bars appear once the rebuilt panel no longer fits.
	 */
	protected void layoutScrolledComposite() {		
		Composite parent = getParent();
		ScrolledComposite scrolledComposite = null;
		while (parent != null && scrolledComposite == null) {
			if (parent instanceof ScrolledComposite) {
				scrolledComposite = (ScrolledComposite)parent;
			}
			else {
				parent = parent.getParent();
			}
		}
		
		if (scrolledComposite != null) {
			Control c = scrolledComposite.getContent();
			Point computedSize = c.computeSize(SWT.DEFAULT, SWT.DEFAULT, true);
			scrolledComposite.setMinSize(computedSize);
			scrolledComposite.setContent(c);
		}	
	}

	private void updateImage() {
		// Returns silently if there is no model, if the multi-selection view never created a
		// previewer, or if the previewer was disposed with an earlier composite.
		if (getModel() == null || ((_previewer == null)||(_previewer.isDisposed()))) {
			return;
		}
		// The cast assumes the model is ImageBasicProperties; any other model type throws
		// ClassCastException.
		ImageBasicProperties imageProp = (ImageBasicProperties) getModel();		
		NotesImage notesImage = (NotesImage) imageProp.getNotesDesignElement();
		if (notesImage != null) {
			ImageData fImageData;
			try {
				fImageData = notesImage.getImage();
				// The image is fitted to the previewer's current bounds.
				Rectangle r = _previewer.getBounds();
				_previewer.updateContents(imageProp.getDesignerProject(),
						fImageData, r.width, r.height);
			} catch (RuntimeException re) {
				// The failure is logged and traced with the image's resource name, then rethrown
				// to the caller.
				ResourcesLoggerUtil.logExceptionError("ImageBasicPanel",
						"updateImage", re);
				ResourcesLoggerUtil.traceEvent("ImageBasicPanel", "updateImage",
								StringUtil
										.format(ResourceHandler
												.getLoggingString("err.ImageBasicPanel.ErrorgettingimagedatafromNotesIma"), //$NON-NLS-1$
												notesImage.getResourceName()));
				throw re;
			}
		} else {
			// A missing design element is only traced, leaving the preview empty.
			ResourcesLoggerUtil.traceEvent("ImageBasicPanel", "updateImage",
							StringUtil
									.format(ResourceHandler
											.getLoggingString("err.ImageBasicPanel.NotesImagenotfound")//$NON-NLS-1$
											));
		}
	}

	/**
	 * marginHeight is zeroed, so the vertical margins come only from marginTop and the fixed
	 * marginBottom of 5; for example, (2, 2, 7) gives a top margin of 2, a bottom margin of 5 and
	 * 7 pixels between rows.
	 */
	protected GridLayout createGroupBoxLayout(int numCols,
			int marginTop,
			int verticalSpacing) {
		GridLayout groupLayout = new GridLayout(numCols, false);
		groupLayout.verticalSpacing = verticalSpacing;
		groupLayout.marginTop = marginTop;
		groupLayout.marginBottom = 5;
		groupLayout.marginHeight = 0;
		return groupLayout;
	}

	/**
	 * For example, (2, 2) gives two columns 2 pixels apart with 7 pixels between rows, leaving the
	 * margins at GridLayout defaults.
	 */
	protected GridLayout createGroupBoxLayout(int numColumns,
			int horizontalSpacing) {
		GridLayout gl = new GridLayout(numColumns, false);
		gl.horizontalSpacing = horizontalSpacing;
		gl.verticalSpacing = 7;
		return gl;
	}

	/**
	 * Starts from createControlGDNoWidth and sets the width hint to 600 in high-contrast mode,
	 * otherwise to the base class's big width hint.
	 */
	protected GridData createControlGDWidth(int span) {
		GridData gd = createControlGDNoWidth(span);
		gd.widthHint = isHighContrastMode() ? 600 : getControlBigWidthHint();
		return gd;
	}

	/**
	 * Returns the span GridData from createSpanGD unchanged.
	 */
	protected GridData createControlGDNoWidthNoHIndent(int span) {
		GridData gd = createSpanGD(span);
		return gd;
	}
	
	protected GridData createFillGD(int spanH, int spanV) {
		// Fills and grabs extra space in both directions; both minimums are set to -1, the value
		// of SWT.DEFAULT.
		GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true, spanH, spanV);
		gd.minimumHeight = -1;
		gd.minimumWidth = -1;
		return gd;
	}
	private boolean isMultiSelect() {
		// Any model other than ImageBasicProperties counts as a single selection.
		if (getModel() instanceof ImageBasicProperties) {
			return ((ImageBasicProperties) getModel()).multiSelect;
		}
		return false;
		
	}
	private static final String READONLY = "readOnly"; //$NON-NLS-1$
	private static final String REFRESH = "needsRefresh"; //$NON-NLS-1$
	
}
