package com.ibm.designer.domino.ui.panel.element;

import com.ibm.commons.iloader.node.lookups.api.ILookup;
import com.ibm.commons.iloader.node.lookups.api.LookupListener;
import com.ibm.commons.swt.data.controls.DCCheckbox;
import com.ibm.commons.swt.data.controls.DCComboBox;
import com.ibm.commons.swt.data.controls.DCText;
import com.ibm.commons.swt.util.UIUtils;
import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.ide.resources.DominoResourcesPlugin;
import com.ibm.designer.domino.ide.resources.jni.NotesDesignElement;
import com.ibm.designer.domino.ide.resources.metamodel.IMetaModelConstants;
import com.ibm.designer.domino.ide.resources.metamodel.MetaModelRegistry;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.ide.resources.properties.AbstractDesEleProperties;
import com.ibm.designer.domino.ide.resources.properties.DesEleDesignProperties;
import com.ibm.designer.domino.ide.resources.properties.NoPropMarkerModel;
import com.ibm.designer.domino.ide.resources.util.NsfUtil;
import com.ibm.designer.domino.ui.commons.ResourceHandler;
import com.ibm.designer.prj.resources.commons.CommonProjectSynchronizer;
import com.ibm.designer.prj.resources.commons.DesignerProjectAdapter;
import com.ibm.designer.prj.resources.commons.ICommonDesignerProject;
import com.ibm.designer.prj.resources.commons.IDesignElement;
import com.ibm.designer.prj.resources.commons.IMetaModelDescriptor;

import java.util.Arrays;
import java.util.List;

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
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * Properties panel showing the design settings of a design element.
 */

public class DesEleDesignPanel extends AbstractDesElePropPanel implements IMetaModelConstants {
    // holds the stack layout; the real content is put in the topControl position
    private Composite container;

    // stacklayout
    private StackLayout layout;

    private boolean multiLingualFlag = false;
    private Group languageRegion;

    // widget controls
    private String lastMetaModelId;
    private boolean lastisML;
    private IDominoDesignerProject lastDesPrj;
    private DCComboBox regionCombo;
    private DCComboBox sortOrder;
    private DCText createdText;
    private DCCheckbox prohibitRefresh;
    private DCCheckbox unicodeCheck;
    private DCCheckbox webButton = null;
    private DCCheckbox notesButton = null;
    private Label notesLabel;
    private Label webLabel;

    private boolean lastMultiSelect; // indicates when updateContents
    // the mulitiselect setting is
    // changed
    private boolean currMultiSelect;

    // Listens for property changes of design elements in the project
    DesignerProjectAdapter listener = new DesignerProjectAdapter() {
        @Override
        public void designElementPropertyChanged(ICommonDesignerProject prj, IDesignElement element, String propKey) { 
			      // Only the prohibit-refresh property is handled. Other property keys are
			      // ignored.
			      boolean isPropRefresh = StringUtil.equals(propKey, "setprohibitrefresh");

            if (isPropRefresh) {
                NotesDesignElement desEl = DominoResourcesPlugin.getNotesDesignElement(element);
                if (desEl != null && (DesEleDesignPanel.this.getModel() instanceof DesEleDesignProperties)
                        && desEl.equals(((DesEleDesignProperties) DesEleDesignPanel.this.getModel()).getNotesDesignElement())) {
                    DesEleDesignProperties designProps = desEl.getPropertyProvider().getDesignProperties();
                    // The cached design properties are dropped and read again, so the panel shows
                    // the stored value rather than a stale copy.
                    designProps.release();  // release current cached properties
                    designProps.reloadProperties();  // reload the properties back into our cache
                    // redirect our model to use the properties cache
                    DesEleDesignPanel.this.setModel(designProps);
                    DesEleDesignPanel.this.reapplyModel();  // and the syncUP
                }
            }
        }
    };

    /**
     * Constructor for DesEleDesignPanel.
     * 
     * @param parent
     * @param style
     */
    public DesEleDesignPanel(Composite parent, int style) {
        super(parent, style);

        // set the default background
        this.setBackground(getDefaultBackgroundColor());

        // Info folder help ID
        UIUtils.setInfoHelp(this, "com.ibm.designer.domino.ui.doc.designerDesignPanel");

        // listen for project notifications
        CommonProjectSynchronizer.addCommonDesignerProjectChangeListener(listener);

    }

    /**
     * Creates only an empty topControl; the real contents are built in updateContents once the model is known.
     */
    @Override
    protected void createControls(Composite parent) {
        this.container = parent;
        this.container.setBackground(getDefaultBackgroundColor());
        layout = new StackLayout();

        // Placeholder top control, so the StackLayout has something to show and updateContents has
        // an old top control to dispose on its first run.
        Composite blank = new Composite(container, SWT.NONE);
        blank.setBackground(getDefaultBackgroundColor());
        blank.setLayout(new FillLayout());

        final Button noPropertiesButton = new Button(blank, SWT.NONE);
        noPropertiesButton.setVisible(false);

        blank.setVisible(false); // currently no contents
        layout.topControl = blank;
        container.setLayout(layout);
    }

    /**
     * Builds a new panel for the current model, or updates the existing one if the metamodel, project and selection mode are unchanged.
     */
    @Override
    public void updateContents() {
        if (getModel() == null)
            return;

        Composite topControl = new Composite(container, SWT.NONE);
        topControl.setBackground(getDefaultBackgroundColor());
        GridLayout gl = createChildLayout(2);
        topControl.setLayout(gl);

        if (getModel() instanceof NoPropMarkerModel) { // no properties available

            // Clearing the remembered id means the next real model never matches it, so the
            // following updateContents always rebuilds instead of refreshing controls that belong
            // to the disposed panel.
            lastMetaModelId = null; // forget the last metamodel

            setCurrentParent(topControl);
            createDefaultLabel(ResourceHandler.getString("DesEleDesignPanel.Therearenopropertiesavailablefort")); //$NON-NLS-1$
        } else { // have properties
            // set up when change metamodels, underlying desproj changes or multiselect change

            IMetaModelDescriptor md = getMetaModel(); // error checked in getMetaModel
            if (md == null) {// Returning out in case metamodel is not valid
                topControl.dispose();
                return; // explicitly check for a null metamodel
            }
            String mmId = md.getID(); // get id of this particular form
            Boolean bVal = ((DesEleDesignProperties) getModel()).desPrj.isMultiLingual();// Check if project is for multi lingual
            currMultiSelect = isMultiSelect();// Check if Unique select or multi select is true and update lastMultiSelect with
            // value of currMultiSelect
            IDominoDesignerProject currDesPrj = ((DesEleDesignProperties) getModel()).desPrj;

            // lastDesPrj stays null until the first rebuild. The metamodel test comes first so
            // that on the first call, with lastMetaModelId still null and a non-null mmId, the ||
            // short-circuits before lastDesPrj.equals is reached. Any change in metamodel,
            // project, multilingual state or selection mode rebuilds the whole panel. Otherwise
            // the existing widgets are only refreshed.
            if (!(StringUtil.equals(lastMetaModelId, mmId)) || !(lastDesPrj.equals(currDesPrj)) || (lastisML != bVal) || lastMultiSelect != currMultiSelect) {// Comparing Metamodels, if not
                                                                                                                                                               // equal enter the block
                lastMetaModelId = mmId; // remember it
                lastMultiSelect = currMultiSelect;
                lastDesPrj = currDesPrj;
                lastisML = bVal;

                // design source
                Group group = new Group(topControl, SWT.NONE);
                group.setText(ResourceHandler.getString("DesEleDesignPanel.DesignSource")); //$NON-NLS-1$
                group.setBackground(getDefaultBackgroundColor());
                setCurrentParent(group);

                group.setLayoutData(createFillGD1(1, 2));
                group.setLayout(createGroupBoxLayout(1));
                setCurrentParent(group);

                if (!isAction() && !isSpecialNote()) {
                    // Inherit from design template
                    createDefaultLabel(ResourceHandler.getString("DesEleDesignPanel.Inheritfromthedesigntemplate"), createControlGDFillRight(1)); //$NON-NLS-1$
                    createdText = createDCText("inheritedTemplate", createControlGDFillRight(1), SWT.BORDER); // this gets model
                                                                                                                    // from panel
                    createdText.updateModelOnModify(false);
                }
                // Create checkboxes
                Composite sectionBox = new Composite(group, SWT.NONE);
                sectionBox.setLayoutData(createGroupBoxGridData());
                sectionBox.setLayout(createNoMarginGridLayout(2));
                sectionBox.setBackground(getDefaultBackgroundColor());
                setCurrentParent(sectionBox);

                // Prohibit design refresh or replace to modify
                prohibitRefresh = createDCCheckBox("prohibitRefresh", "1", "0", "", createControlGDNoWidth(1)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
                prohibitRefresh.setBackground(getDefaultBackgroundColor());
                prohibitRefresh.addSelectionListener(new SelectionAdapter() {
                    @Override
                    public void widgetSelected(SelectionEvent e) {
                        super.widgetSelected(e);
                        if (!(isAction()) && !isSpecialNote()) {
                            updateInheritedTemplateText();
                        }
                    }
                });
                createDefaultLabel(ResourceHandler.getString("DesEleDesignPanel.Prohibitdesignrefreshorreplacetom"), createControlGDNoWidth(1)); //$NON-NLS-1$

                if (!isAction() && !isSpecialNote()) {
                    updateInheritedTemplateText();

                    createDCCheckBox("propogateProhibit", "1", "0", "", createControlGDNoWidth(1)) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
                            .setBackground(getDefaultBackgroundColor());
                    createDefaultLabel(ResourceHandler.getString("DesEleDesignPanel.Propogatethisprohibitionofdesignc"), createControlGDNoWidth(1)); //$NON-NLS-1$

                    // Type A and type B elements do not get the hideR4 checkbox.
                    if (!(isTypeA()) && !(isTypeB())) { // deal with it differently for
                                                                                            // types A (images,subforms,etc) & B
                                                                                            // (javafiles, dataconnections,
                                                                                            // wiringproperties,etc)
                        createDCCheckBox("hideR4", "1", "0", "", createControlGDNoWidth(1)) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
                                .setBackground(getDefaultBackgroundColor());
                        createDefaultLabel(ResourceHandler.getString("DesEleDesignPanel.Donotshowthisdesignelementinmenus"), createControlGDNoWidth(1)); //$NON-NLS-1$
                    } // if !(isTypeA()) && !(isTypeB())

                    setCurrentParent(group);
                    boolean canSetHideProp = false;
                    MetaModelRegistry mmr = MetaModelRegistry.getInstance();
                    // Contributed metamodels show the hide-from group only if their extension
                    // class says it supports hiding from Notes and the web.
                    if (mmr.hasContributedMMs() && mmr.isMMContributed(getMetaModel().getID())) {

                        canSetHideProp = getMetaModel().getDesignTimeModelController().getDesEltExtClass().supportsHideNotesWeb();
                    }

                    // Type B elements get the hide group only when canSetHideProp allows it. All
                    // other types always get it.
                    if (!(isTypeB()) || canSetHideProp) {

                        createDefaultLabel(ResourceHandler.getString("DesEleDesignPanel.Hidedesignelementfrom"), createControlGDFillRight(1)); //$NON-NLS-1$

                        Composite inCompositeHide = new Composite(group, SWT.NONE);
                        inCompositeHide.setLayoutData(createGroupBoxGridData());
                        inCompositeHide.setLayout(createNoMarginGridLayout(2));
                        inCompositeHide.setBackground(getDefaultBackgroundColor());
                        setCurrentParent(inCompositeHide);

                        webButton = createDCCheckBox("hideFromWeb", "1", "0", "", createControlGDNoWidth(1));
                        webButton.setBackground(getDefaultBackgroundColor());
                        webLabel = createDefaultLabel(ResourceHandler.getString("DesEleDesignPanel.Webbrowsers"), createControlGDNoWidth(1));

                        notesButton = createDCCheckBox("hideFromNotes", "1", "0", "", createControlGDNoWidth(1));
                        notesButton.setBackground(getDefaultBackgroundColor());
                        notesLabel = createDefaultLabel(
                                ResourceHandler.getString("DesEleDesignPanel.NotesR46orlaterclients"), createControlGDNoWidth(1)); //$NON-NLS-1$
                        updateCheckBoxes();
                    } // if (!isTypeB())
                } // if !isAction() && !isSpecialNote()

                if (!isSpecialNote()) {
                    // This call refreshes multiLingualFlag, which isDesEltMultiLingual reads. It
                    // must run before those checks. The refresh branch below never calls it, but
                    // it does not need to, because a change in the project's multilingual state
                    // forces a rebuild through lastisML.
                    isMultiLingual(); // refresh multiLingualFlag

                    // In multi-select mode shared actions get no language region. In single-select
                    // mode they do, if the element is multilingual capable.
                    if (isMultiSelect()) {
                        // background: if going from single to multiselect, widget would be
                        // disposed,
                        // but if going from single to single that is already multilingual, the
                        // dispose does nothing (still exists), just updates values
                        if (isDesEltMultiLingual() && !isAction()) {
                            createLanguageRegion(topControl);
                        }
                    } else {

                        if (isDesEltMultiLingual()) {
                            createLanguageRegion(topControl);
                        } // if
                    } // if unique select is true
                } // if special note

                // Are we in a view or folder?
                if (isViewOrFolder() && !isMultiSelect()) {
                    createTextSortOrder(topControl);
                }

                // Are we an agent? Then we have a signature
                if (isAgent() && !isMultiSelect()) {
                    Group signatureBox = new Group(topControl, SWT.NONE);
                    signatureBox.setLayoutData(createGroupBoxGridData());
                    signatureBox.setLayout(createGroupBoxLayout(2));
                    signatureBox.setBackground(getDefaultBackgroundColor());
                    signatureBox.setText(ResourceHandler.getString("DesEleDesignPanel.Signature")); //$NON-NLS-1$
                    setCurrentParent(signatureBox);
                    // Signer
                    createDefaultLabel(ResourceHandler.getString("DesEleDesignPanel.Signer")); // $NLS-DesignPanel - Signer$
                    createDCText("signer", createControlGDWidth(1), SWT.READ_ONLY); // this gets model
                } else {
                    // Placeholder that takes the grid cell the signature group would otherwise
                    // fill.
                    Composite blank = new Composite(topControl, SWT.NONE);// Blank space after language region
                    blank.setBackground(getDefaultBackgroundColor());
                    blank.setLayoutData(createGroupBoxGridData());
                }
            } else { // same metamodel, project and selection mode: only refresh the existing controls
                if (!isAction() && !isSpecialNote()) {
                    updateInheritedTemplateText();
                }
                if (isMultiSelect()) {
                    if (isDesEltMultiLingual() && !isSpecialNote() && !isAction()) {
                        updateRegionList();
                    }
                } else if (isDesEltMultiLingual()) {
                    updateRegionList();
                }
                if (isViewOrFolder() && !isMultiSelect()) {
                    updateTextSortOrder();
                }
                updateCheckBoxes();
                topControl.dispose(); // the existing panel stays; the unused new composite is not kept
                return;
            } // if mmId !=

        } // if have properties;

        // The old panel is disposed only after the new one has been fully built. It may already be
        // disposed because setModel drops it when a NoPropMarkerModel arrives, so the isDisposed
        // check stops a second dispose.
        if (layout.topControl != null && !layout.topControl.isDisposed()) { // get rid of the old one (if already disposed,
                                                                                   // because user changed flags, don't do this)
            layout.topControl.dispose();
        } // if old topControl

        // Data binding runs after the new DC controls exist, so values are pushed into the fresh
        // widgets before they become visible.
        updateData(); // sync up with current selection

        // The new panel becomes the visible top control. layout(true) then flushes cached sizes so
        // the stack lays it out from scratch.
        layout.topControl = topControl;

        container.layout(true);

        layout();
        installScrolledCompositeListeners();
        // Runs last because the scrolled area's minimum size must be measured from the new content
        // after layout.
        layoutScrolledComposite();

    }

    /**
     * boolean value to check if current design element is multilingual capable
     * 
     * @return
     */
    private boolean isDesEltMultiLingual() {
        // The element is multilingual only when the cached project flag is set and the metamodel
        // id is multilingual capable.
        String mmId = getMetaModel().getID();
        if (multiLingualFlag && NsfUtil.isDesignElementMultiLingualCapable(mmId)) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void setModel(Object model) {
        super.setModel(model);
        // only NoPropMarkerModels need to check if this is null; if not null it will be a real model containing everything
        if (model instanceof NoPropMarkerModel) // this is a marker class
            if (layout.topControl != null && !layout.topControl.isDisposed()) // get rid of the old one (if already disposed, because
                                                                                // user changed flags, don't do this)
                layout.topControl.dispose();
    }

    protected void layoutScrolledComposite() {
        Control c;
        ScrolledComposite sc = null;
        Composite p = getParent();
        // Walks up to the nearest ScrolledComposite ancestor. If there is none, nothing is
        // resized.
        while (p != null && sc == null) {
            if (p instanceof ScrolledComposite) {
                sc = (ScrolledComposite) p;
                break;
            }

            p = p.getParent();
        }
        if (sc != null) {
            // trickery to get a height properly
            c = sc.getContent();
            // Passing true as the changed flag makes computeSize ignore cached sizes. Setting the
            // same content again makes the scrolled composite apply the new minimum size.
            sc.setMinSize(c.computeSize(SWT.DEFAULT, SWT.DEFAULT, true));
            sc.setContent(c);
        }

    }

    private void updateInheritedTemplateText() {
        // createdText is created only for elements that are neither shared actions nor special
        // notes.
        if (createdText == null)
            return; // can be null if on panel where this text doesn't appear
        // "1" and "0" are the on and off values given to the prohibitRefresh checkbox. While it is
        // on, the inherited template text is disabled.
        if (StringUtil.equals(this.prohibitRefresh.getValue(), "1")) {
            createdText.setEnabled(false);
        } else {
            createdText.setEnabled(true);
        }
    }

    private void updateCheckBoxes() {
        // notesButton exists only when the hide group was built. The dispose check covers a panel
        // torn down by a rebuild.
        if (notesButton == null || notesButton.isDisposed())
            return; // can be disposed or null if on panel where this text doesn't appear

        String toolTip = ResourceHandler.getString("DesEleDesignPanel.WARNINGThelastsharedvieworfolderc");
        final DesEleDesignProperties model = (DesEleDesignProperties) getModel();
        boolean canSetHideFromNotes = model.canSetHideFromNotes();

        boolean lastViewOrFolder = isLastViewOrFolder();
        boolean currViewOrFolder = isViewOrFolder();
        boolean isChecked = notesButton.getSelection();

        // Hide-from-Notes is disabled only for a view or folder that is not yet hidden and is
        // either the last one (fewer than 2) or cannot be hidden according to the model. An
        // already checked box stays enabled so it can still be cleared. For example, with a count
        // of 1 and the box unchecked it is disabled and gets the warning tooltip. With a count of
        // 3 and canSetHideFromNotes true it is enabled.
        if (currViewOrFolder && !isChecked && (lastViewOrFolder || !canSetHideFromNotes)) { // this is the last
            // (Hide From Notes disabled because this is either the last
            // default shared view or
            // folder with storeHideNotesInNif
            if (notesButton != null) {
                notesButton.setEnabled(false);
            }

            if (notesLabel != null) {
                notesLabel.setToolTipText(toolTip);
            }
        } else {
            notesButton.setEnabled(true);
            notesLabel.setToolTipText("");
        }
    }

    /**
     * create the text sorting group
     * 
     * @param curr
     */
    private void createTextSortOrder(Composite curr) {
        Group group = new Group(curr, SWT.NONE);
        group.setBackground(getDefaultBackgroundColor());
        group.setLayoutData(createGroupBoxGridData());
        group.setLayout(createGroupBoxLayout(2));
        group.setText(ResourceHandler.getString("DesEleDesignPanel.TextSorting")); //$NON-NLS-1$
        setCurrentParent(group);

        // Create Panel
        createDefaultLabel(ResourceHandler.getString("DesEleDesignPanel.TextSortOrder"), createControlGDFillRight(1)); //$NON-NLS-1$
        // Display Lookup text
        sortOrder = new DCComboBox(group, SWT.READ_ONLY);
        sortOrder.setAttributeName("sortOrder");
        GridData gd = createControlGDFillRight(1);
        gd.grabExcessHorizontalSpace = true;
        sortOrder.setLayoutData(gd);

        // Create the Unicode checkbox
        Composite inComposite = new Composite(group, SWT.NONE);
        inComposite.setLayoutData(createGroupBoxGridData());
        inComposite.setLayout(createNoMarginGridLayout(2));
        inComposite.setBackground(getDefaultBackgroundColor());
        setCurrentParent(inComposite);

        unicodeCheck = createDCCheckBox("isUnicode", "1", "0", "", createControlGDFillRight(1));
        unicodeCheck.setBackground(getDefaultBackgroundColor());
        unicodeCheck.setText(ResourceHandler.getString("DesEleDesignPanel.Unicodestandardsorting")); //$NON-NLS-1$

        // The lookup and checkbox state are set once before the listener is attached. After that
        // each sort-order selection re-evaluates the Unicode checkbox.
        updateTextSortOrder();

        sortOrder.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                super.widgetSelected(e);
                updateTextSortOrder();
            }
        });
    }

    /**
     * Create the Language Region Group
     */
    private void createLanguageRegion(Composite curr) {

        languageRegion = new Group(curr, SWT.NONE);
        languageRegion.setBackground(getDefaultBackgroundColor());
        languageRegion.setLayoutData(createGroupBoxGridData());
        languageRegion.setLayout(createGroupBoxLayout(2));
        languageRegion.setText(ResourceHandler.getString("DesEleDesignPanel.MultilingualSettings")); //$NON-NLS-1$
        setCurrentParent(languageRegion);

        createDefaultLabel(ResourceHandler.getString("DesEleDesignPanel.Language"), createControlGDFillRight(1));
        // create the section to display, select, multiselect options
        GridData comboData = createFillGD(1, 1);
        DCComboBox lang = new DCComboBox(languageRegion, SWT.READ_ONLY);
        lang.setLayoutData(comboData);

        final DesEleDesignProperties props = (DesEleDesignProperties) getModel();

        // The lookup reads the props lists on every call, so it reflects their content at query
        // time. Codes and labels are read from separate lists by the same index, so both lists
        // must have the same length and order.
        lang.setLookup(new ILookup() {
            @Override
            public void addLookupListener(LookupListener listener) {
            }

            @Override
            public String getCode(int index) {
                return props.getLanguageCodes().get(index);
            }

            @Override
            public Image getImage(int index) {
                return null;
            }

            @Override
            public String getLabel(int index) {
                return props.getLanguageLabels().get(index);
            }

            @Override
            public String getLabelFromCode(String code) {
                return null;
            }

            @Override
            public int size() {
                return props.getLanguageLabels().size();
            }

            @Override
            public void removeLookupListener(LookupListener listener) {
            }
        });

        lang.setAttributeName("language");

        createDefaultLabel(ResourceHandler.getString("DesEleDesignPanel.Region"), createControlGDFillRight(1));
        regionCombo = new DCComboBox(languageRegion, SWT.READ_ONLY);
        regionCombo.setAttributeName("region");
        regionCombo.setLayoutData(createFillGD(1, 1));
        // regionCombo must be assigned before this call. Otherwise updateRegionList returns
        // without setting a lookup.
        updateRegionList();
        // Changing the language rebuilds the region lookup for the new selection.
        lang.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                super.widgetSelected(e);
                // Selection in language changed
                updateRegionList();
            }
        });
    }

    /**
     * update the region list based on the currently selected language
     */
    protected void updateRegionList() {
        final DesEleDesignProperties props = (DesEleDesignProperties) getModel();
        // regionCombo is created only in createLanguageRegion, so panels without a language region
        // return here.
        if (regionCombo == null)
            return;

        // The region combo is enabled only when the language variation map has 2 or more indices.
        // With one index it shows but cannot be changed. With a null or empty map it stays
        // disabled.
        if (props.languageVariationMap != null && props.languageVariationMap.indices != null && !props.languageVariationMap.indices.isEmpty()) {
            if (props.languageVariationMap.indices.size() == 1) {
                regionCombo.setEnabled(false);
            } else {
                regionCombo.setEnabled(true);
            }

            regionCombo.setLookup(new ILookup() {
                @Override
                public void addLookupListener(LookupListener listener) {
                }

                @Override
                public String getCode(int index) {
                    return props.getRegionCodes().get(index);
                }

                @Override
                public Image getImage(int index) {
                    return null;
                }

                @Override
                public String getLabel(int index) {
                    return props.getRegionLabels().get(index);
                }

                @Override
                public String getLabelFromCode(String code) {
                    return null;
                }

                @Override
                public int size() {
                    // No region codes means an empty list. Otherwise the count comes from the
                    // labels list, which getCode indexes in parallel.
                    if (props.getRegionCodes() == null)
                        return 0;
                    return props.getRegionLabels().size();
                }

                @Override
                public void removeLookupListener(LookupListener listener) {
                }

            });
        } else {
            regionCombo.setEnabled(false);
        }

    }

    /**
     * update the sort order list based on the currently selected elements
     */
    protected void updateTextSortOrder() {
        // sortOrder and unicodeCheck are created together in createTextSortOrder, so this null
        // check also keeps unicodeCheck from being used before it exists.
        if (sortOrder == null)
            return;

        final DesEleDesignProperties props = (DesEleDesignProperties) getModel();

        sortOrder.setLookup(new ILookup() {

            @Override
            public void addLookupListener(LookupListener listener) {

            }

            @Override
            public String getCode(int index) {
                return props.getTextSortOrderCodes().get(index);
            }

            @Override
            public Image getImage(int index) {
                return null;
            }

            @Override
            public String getLabel(int index) {
                return props.getTextSortOrderLabels().get(index);
            }

            @Override
            public String getLabelFromCode(String code) {
                return null;
            }

            @Override
            public int size() {
                return props.getTextSortOrderLabels().size();
            }

            @Override
            public void removeLookupListener(LookupListener listener) {
            }

        });
        // Apply Unicode checkbox functionality
        if (StringUtil.equals(props.collationIndex, "0") || StringUtil.equals(props.collationIndex, "1")) {
            unicodeCheck.setEnabled(false);
        } else {
            unicodeCheck.setEnabled(true);
        }
    }

    /**
     * extract the metamodel from the design properties metamodel
     *  
     */
    protected IMetaModelDescriptor getMetaModel() {
        // Returns null for any other model type or when no NotesDesignElement is attached. The
        // callers that call getID directly rely on the model being design properties at that
        // point.
        if (getModel() instanceof DesEleDesignProperties) {
            NotesDesignElement nde = ((DesEleDesignProperties) getModel()).getNotesDesignElement();
            if (nde != null) {
                return nde.getMetaModel();
            }

        }
        return null;
    }

    protected GridData createControlGDWidth(int span) {
        GridData gd = createControlGDNoWidth(span);
        // In high contrast mode the width is fixed at 600. Otherwise the standard large width hint
        // is used.
        gd.widthHint = isHighContrastMode() ? 600 : getControlBigWidthHint(); // high contrast support
        return gd;
    }

    // Left offset to give space for checkboxes
    protected GridLayout createLeftMarginGridLayout(int columns) {
        GridLayout stdLayout = new GridLayout(columns, false);
        stdLayout.marginHeight = 0;
        stdLayout.marginWidth = 0;
        // Indents 24 pixels to line up with the checkbox text. All other margins and spacing are
        // zero.
        stdLayout.marginLeft = 24; // add indent
        stdLayout.horizontalSpacing = 0;
        stdLayout.verticalSpacing = 0;

        return stdLayout;
    }

    protected GridData createFillGD(int horizontalSpan, int verticalSpan) {
        // Fills and grabs space in both directions.
        GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true, horizontalSpan, verticalSpan);

        gd.minimumHeight = -1;
        gd.minimumWidth = -1;
        return gd;
    }

    protected GridData createFillGD1(int horizontalSpan, int verticalSpan) {
        // Fills horizontally and sits at the top of its cell. It grabs extra vertical space but
        // not horizontal space.
        GridData gd = new GridData(SWT.FILL, SWT.BEGINNING, false, true, horizontalSpan, verticalSpan);
        gd.minimumHeight = -1;
        gd.minimumWidth = -1;
        return gd;
    }

    // override so group box only fills necessary height, not vertical space after
    @Override
    protected GridData createGroupBoxGridData() {
        // Grabs no extra space in either direction, so the group stays as tall as its contents.
        GridData gridData = new GridData(SWT.FILL, SWT.BEGINNING, false, false);
        gridData.minimumWidth = -1;
        return gridData;
    }

    // per FS, different attributes (and ordering) depending on design element. define constants for that list
    private boolean isTypeA() {
        IMetaModelDescriptor md = getMetaModel();
        List<String> metaModelIdList = Arrays.asList(new String[] { "metamodel.framesets", "metamodel.pages", "metamodel.outlines",
                "metamodel.subforms", "metamodel.images", "metamodel.files", "metamodel.stylesheets" });

        if ((md != null) && (metaModelIdList.contains(md.getID()))) {
            return true;
        }

        return false;
    }

    // per FS, different attributes (and ordering) depending on design element. define constants for that list
    private boolean isTypeB() {
        IMetaModelDescriptor md = getMetaModel();
        MetaModelRegistry mmr = MetaModelRegistry.getInstance();

        List<String> metaModelIdList = Arrays.asList(new String[] { "metamodel.webserviceproviders", "metamodel.scriptlibraries",
                "metamodel.fields", "metamodel.dataconnections", "metamodel.wiringproperties",
                "metamodel.compositeapplications", "metamodel.webserviceconsumers", "metamodel.db2accessviews",
                "metamodel.xpages", "metamodel.customcontrols", "metamodel.themes", "metamodel.javafile",
                "metamodel.javajar" });

        // first see if null; if yes, then can't possibly be in metaModelIdList
        if (md == null)
            return false;

        if (metaModelIdList.contains(md.getID()))
            return true;

        // contributed metamodels
        if (mmr.hasContributedMMs() && mmr.isMMContributed(md.getID())) {
            return true;
        }

        return false;
    }

    // Check if the current design is a view or a folder, so we can add the additional text sort order info
    private boolean isViewOrFolder() {
        IMetaModelDescriptor md = getMetaModel();
        List<String> metaModelIdList = Arrays.asList(new String[] { "metamodel.views", "metamodel.folders" });

        // first see if null; if yes, then can't possibly be in metaModelIdList
        if (md == null)
            return false;

        if (metaModelIdList.contains(md.getID()))
            return true;

        return false;
    }

    private boolean isLastViewOrFolder() {
        boolean isLastShared = false;
        DesEleDesignProperties designEleProp = (DesEleDesignProperties) getModel();
        // True for a count of 0 or 1.
        if (designEleProp.getViewFolderCount() < 2) {
            isLastShared = true;
        }

        return isLastShared;
    }

    private boolean isAgent() {
        IMetaModelDescriptor md = getMetaModel();
        List<String> metaModelIdList = Arrays.asList(new String[] { "metamodel.agents" });

        if ((md != null) && (metaModelIdList.contains(md.getID()))) {
            return true;
        }

        return false;
    }

    private boolean isAction() {
        IMetaModelDescriptor md = getMetaModel();
        List<String> metaModelIdList = Arrays.asList(new String[] { "metamodel.sharedactions" });

        if ((md != null) && (metaModelIdList.contains(md.getID()))) {
            return true;
        }

        return false;
    }

    private boolean isSpecialNote() {
        IMetaModelDescriptor md = getMetaModel();

        List<String> metaModelIdList = Arrays.asList(new String[] { "metamodel.aboutdocument", "metamodel.usingdocument",
                "metamodel.databasescript", "metamodel.icon" });

        if ((md != null) && (metaModelIdList.contains(md.getID()))) {
            return true;
        }

        return false;
    }

    /**
     * Reads whether the project is multilingual and caches it in multiLingualFlag.
     * 
     * @return boolean
     */
    private boolean isMultiLingual() {
        // Updates multiLingualFlag only for design properties. For other models the flag keeps its
        // previous value.
        if (getModel() instanceof DesEleDesignProperties) {
            multiLingualFlag = ((DesEleDesignProperties) getModel()).desPrj.isMultiLingual();
            return multiLingualFlag;
        }

        return false;
    }

    /**
     * This is for multiselection of items.
     * 
     * @return boolean
     */
    private boolean isMultiSelect() {
        // For models other than design properties, this counts as a single selection.
        if (getModel() instanceof DesEleDesignProperties) {
            return ((DesEleDesignProperties) getModel()).multiSelect;
        }

        return false;
    }

    /**
     * this supports and tests running the design panel in standalone mode
     * 
     *  
     */
    public static void main(String[] args) {
        Display display = new Display();

        Shell shell = new Shell(display);
        shell.setLayout(new FillLayout());
        shell.setText(StringUtil.format("Design Doc Design Panel - Test Application")); //$NON-NLS-1$
        shell.open();

        // Redraw stays off while the panel is built, so the shell paints once with the finished
        // layout.
        shell.setRedraw(false);
        DesEleDesignPanel panel = new DesEleDesignPanel(shell, SWT.NONE);
        panel.createContents();
        shell.layout();
        shell.setRedraw(true);

        // Standard SWT event loop. It runs until the shell is closed, then the display is
        // released.
        while (!shell.isDisposed()) {
            if (!display.readAndDispatch()) {
                display.sleep();
            }
        }

        display.dispose();
    }

    @Override
    public synchronized void dispose() {
        // remove the project listener
        CommonProjectSynchronizer.removeCommonDesignerProjectChangeListener(listener);

        super.dispose();

    }
}
