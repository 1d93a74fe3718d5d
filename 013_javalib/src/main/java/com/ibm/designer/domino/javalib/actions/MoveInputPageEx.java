/*
 * Builds the destination-choice page of a Java move refactoring wizard, with every setting read
 * from and written back to the given JavaMoveProcessor. createControl selects the processor's
 * common parent of the moved elements and validates it as the destination. It then builds a label
 * and a tree rooted at the top folder below the project, followed by optional reference and
 * qualified-name checkboxes. Each later tree selection is passed to verifyDestination. Each
 * checkbox change passes through updateUIStatus, which keeps the processor flags and the wizard's
 * forced-preview setting in step with which checkboxes are enabled and ticked.
 */
package com.ibm.designer.domino.javalib.actions;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IPackageFragment;
import org.eclipse.jdt.core.IPackageFragmentRoot;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.internal.core.PackageFragment;
import org.eclipse.jdt.internal.core.PackageFragmentRoot;
import org.eclipse.jdt.internal.corext.refactoring.reorg.ICreateTargetQuery;
import org.eclipse.jdt.internal.corext.refactoring.reorg.IReorgDestination;
import org.eclipse.jdt.internal.corext.refactoring.reorg.JavaMoveProcessor;
import org.eclipse.jdt.internal.corext.refactoring.reorg.ReorgDestinationFactory;
import org.eclipse.jdt.internal.corext.util.Messages;
import org.eclipse.jdt.internal.ui.JavaPlugin;
import org.eclipse.jdt.internal.ui.refactoring.QualifiedNameComponent;
import org.eclipse.jdt.internal.ui.refactoring.RefactoringMessages;
import org.eclipse.jdt.internal.ui.refactoring.reorg.DestinationContentProvider;
import org.eclipse.jdt.internal.ui.refactoring.reorg.ReorgMessages;
import org.eclipse.jdt.internal.ui.viewsupport.BasicElementLabels;
import org.eclipse.jdt.ui.JavaElementComparator;
import org.eclipse.jdt.ui.JavaElementLabelProvider;
import org.eclipse.jdt.ui.JavaElementLabels;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.ltk.core.refactoring.RefactoringStatus;
import org.eclipse.ltk.ui.refactoring.RefactoringWizard;
import org.eclipse.ltk.ui.refactoring.UserInputWizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

@SuppressWarnings("restriction")
class MoveInputPageEx extends UserInputWizardPage {

	public static final String PAGE_NAME= "MoveInputPage"; //$NON-NLS-1$
	/**
	 * Created in createControl after the first verifyDestination call; the traverse listener reads
	 * it only when a key event arrives.
	 */
	public TreeViewer fViewer;
	public JavaMoveProcessor fMoveProcessor;
	/**
	 * Set as a side effect of getInput to the container directly below the project, or to the
	 * project itself.
	 */
	public IContainer originalFolder;
	public ICreateTargetQuery fCreateTargetQuery;
	public Button fReferenceCheckbox, fQualifiedNameCheckbox;
	public QualifiedNameComponent fQualifiedNameComponent;
	/**
	 * Last selection passed to verifyDestination; it is left unchanged when setDestination throws.
	 */
	public Object fDestination;

	/** Key used in the refactoring dialog settings */
	public static final String UPDATE_QUALIFIED_NAMES= "moveWizard.updateQualifiedNames"; //$NON-NLS-1$
	/**
	 * Flags combined by bitwise OR and passed to JavaElementLabels.getElementLabel when the label
	 * names a single moved Java element.
	 */
	public static final long LABEL_FLAGS= JavaElementLabels.ALL_DEFAULT
        | 0x40L
        | 2L
        | 0x8000L;

	public MoveInputPageEx(JavaMoveProcessor moveProcessor) {
		super(PAGE_NAME);
		fMoveProcessor = moveProcessor;
	}

	public void createControl(Composite parent) {
		getJavaMoveProcessor().hasDestinationSet();
		fCreateTargetQuery= getJavaMoveProcessor().getCreateTargetQuery();
		initializeDialogUnits(parent);

		Composite composite= new Composite(parent, SWT.NONE);
		setControl(composite);
		composite.setLayout(new GridLayout());
		Object initiallySelectedElement= getInitiallySelectedElement();
		// Runs before the checkboxes exist, so updateUIStatus finds both checkbox fields null at
		// this point and skips them.
		verifyDestination(initiallySelectedElement, true);

		addLabel(composite);
		fViewer= createViewer(composite);
		
		// Showing the initial element as selected; the listener is added only afterwards, so this
		// call does not trigger a second verifyDestination.
		fViewer.setSelection(new StructuredSelection(initiallySelectedElement),true);
		fViewer.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				viewerSelectionChanged(event);
			}
		});
		Dialog.applyDialogFont(composite);

		fViewer.getTree().setFocus();
		
		// This is the same composite given to setControl above, so the checkboxes are laid out
		// below the label and tree.
		Composite superComposite= (Composite)super.getControl();
		addUpdateReferenceComponent(superComposite);
		// The qualified-name component is indented by this margin plus the checkbox width, which
		// is added in addUpdateQualifiedNameComponent.
		int indent= ((GridLayout)superComposite.getLayout()).marginWidth;
		addUpdateQualifiedNameComponent(superComposite, indent);
		
		setControl(superComposite);
		Dialog.applyDialogFont(superComposite);
	}

	public TreeViewer getTreeViewer() {
		return fViewer;
	}
    
	public void addUpdateQualifiedNameComponent(Composite composite, int indent) {
		final JavaMoveProcessor processor= getJavaMoveProcessor();
		// When either check fails, no checkbox is created and fQualifiedNameCheckbox stays null,
		// which updateUIStatus checks for.
		if (!processor.canEnableQualifiedNameUpdating() || !processor.canUpdateQualifiedNames())
			return;

		fQualifiedNameCheckbox= new Button(composite, SWT.CHECK);
        // Adds the checkbox's preferred width so the component below lines up with the checkbox
        // text rather than the box.
        indent+= fQualifiedNameCheckbox.computeSize(SWT.DEFAULT, SWT.DEFAULT).x;
		fQualifiedNameCheckbox.setText(RefactoringMessages.RenameInputWizardPage_update_qualified_names);
		fQualifiedNameCheckbox.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		fQualifiedNameCheckbox.setSelection(processor.getUpdateQualifiedNames());

		fQualifiedNameComponent= new QualifiedNameComponent(composite, SWT.NONE, processor, getRefactoringSettings());
		fQualifiedNameComponent.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		GridData gd= (GridData)fQualifiedNameComponent.getLayoutData();
		gd.horizontalAlignment= GridData.FILL;
        gd.horizontalIndent= indent;

		// Update enablement of text field once check box value changes.
		updateQualifiedNameUpdating(processor, processor.getUpdateQualifiedNames());
		fQualifiedNameCheckbox.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				boolean state= ((Button)e.widget).getSelection();
				updateQualifiedNameUpdating(processor, state);
			}
		});
		
		
		IDialogSettings dialogSettings= getRefactoringSettings();
		boolean selected= dialogSettings.getBoolean(UPDATE_QUALIFIED_NAMES);
		fQualifiedNameCheckbox.setSelection(selected);
		updateQualifiedNameUpdating(processor, fQualifiedNameCheckbox.getSelection());
	}
	
	/**
	 * Enables the component and stores the flag, then lets updateUIStatus decide whether the
	 * wizard must force a preview.
	 */
	public void updateQualifiedNameUpdating(final JavaMoveProcessor processor, boolean updateQualifiedNames) {
		fQualifiedNameComponent.setEnabled(updateQualifiedNames);
		processor.setUpdateQualifiedNames(updateQualifiedNames);
		updateUIStatus();
    }

    public void addUpdateReferenceComponent(Composite composite) {
		final JavaMoveProcessor processor= getJavaMoveProcessor();
		if (! processor.canUpdateReferences())
			return;

		fReferenceCheckbox= new Button(composite, SWT.CHECK);
		fReferenceCheckbox.setText(ReorgMessages.JdtMoveAction_update_references);
		fReferenceCheckbox.setSelection(processor.getUpdateReferences());
		fReferenceCheckbox.setEnabled(canUpdateReferences());
		fReferenceCheckbox.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				boolean update= ((Button)e.widget).getSelection();
				processor.setUpdateReferences(update);
				updateUIStatus();
			}
		});			
	}

	/**
	 * Resets the forced preview to off and turns it back on only when qualified-name updating is
	 * both enablable and on.
	 */
	public void updateUIStatus() {
	    RefactoringWizard wizard= getRefactoringWizard();
	    wizard.setForcePreviewReview(false);

	    JavaMoveProcessor processor= getJavaMoveProcessor();
		if (fReferenceCheckbox != null) {
			fReferenceCheckbox.setEnabled(canUpdateReferences());
			// A disabled checkbox always writes false to the processor, even when it is still
			// ticked.
			processor.setUpdateReferences(fReferenceCheckbox.getEnabled() && fReferenceCheckbox.getSelection());
		}
		if (fQualifiedNameCheckbox!= null) {
			boolean canEnable= processor.canEnableQualifiedNameUpdating();
			fQualifiedNameCheckbox.setEnabled(canEnable);
            if (canEnable) {
				fQualifiedNameComponent.setEnabled(processor.getUpdateQualifiedNames());
				if (processor.getUpdateQualifiedNames()) {
                    wizard.setForcePreviewReview(true);
                }
            }
            else
            	fQualifiedNameComponent.setEnabled(false);
			// Same rule as for references: updating stays on only when the box is both enabled and
			// selected.
			processor.setUpdateQualifiedNames(fQualifiedNameCheckbox.getEnabled() && fQualifiedNameCheckbox.getSelection());
		}
	}

	public boolean canUpdateReferences() {
		return getJavaMoveProcessor().canUpdateReferences();
	}
	
	
	/**
	 * Starts from the common parent of the moved elements and climbs to the folder directly under
	 * the project. For example, /P/src/com/x becomes /P/src. A folder whose name below the project
	 * contains "src" is shown as a Java element; any other folder is shown as a plain resource.
	 */
	public Object getInput() {
		IResource res = null;
		Object obj = getInitiallySelectedElement();
		
		if ( obj instanceof IPackageFragmentRoot )
			res = ((PackageFragmentRoot)getInitiallySelectedElement()).getResource();
		else if ( obj instanceof IPackageFragment)
			res = ((PackageFragment)obj).getResource();
		else if ( obj instanceof IJavaElement)
			res = ((IJavaElement)obj).getResource();
		else if ( obj instanceof IContainer)
			res = (IResource)obj;
		
		// Each branch above yields a resource that is cast to IContainer here.
		originalFolder = (IContainer)res;
		
		// Stops at the project itself or at a container whose parent is the project.
		while(!(originalFolder instanceof IProject) && !(originalFolder.getParent() instanceof IProject)) {
			originalFolder = originalFolder.getParent();
		}
		
		// The test is a substring match on the whole project-relative path, so for example "mysrc"
		// also matches.
		if ( originalFolder.getProjectRelativePath().toString().contains("src") ) {
			return JavaCore.create(originalFolder);
		} else {
			return originalFolder;
		}
	}

	public TreeViewer createViewer(Composite parent) {
		// SWT.SINGLE means a selection holds at most one element, which is what
		// viewerSelectionChanged reads.
		TreeViewer result= new TreeViewer(parent, SWT.SINGLE | SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL);
		GridData gd= new GridData(GridData.FILL_BOTH);
		// Size hints are in character units, converted with the dialog font set up by
		// initializeDialogUnits in createControl.
		gd.widthHint= convertWidthInCharsToPixels(40);
		gd.heightHint= convertHeightInCharsToPixels(15);
		result.getTree().setLayoutData(gd);

		result.setLabelProvider(new JavaElementLabelProvider(JavaElementLabelProvider.SHOW_SMALL_ICONS));
		result.setContentProvider(new DestinationContentProvider(getJavaMoveProcessor()));
		result.setComparator(new JavaElementComparator());
		// Calling getInput here also sets originalFolder.
		Object input = getInput();
		result.setInput(input);
		return result;
	}

	public Control addLabel(Composite parent) {
		Composite composite= new Composite(parent, SWT.NONE);
		GridLayout gl= new GridLayout(2, false);
		gl.marginWidth= 0;
		gl.marginHeight= 0;
		composite.setLayout(gl);
		composite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		// Only the first label gets the traverse listener, so its mnemonic moves focus into the
		// tree.
		Control label1= addLabel1(composite);
		
		// Add traverse listener for tree
		TraverseListener listener= new TraverseListener() {
			public void keyTraversed(TraverseEvent e) {
				// Setting detail to TRAVERSE_NONE cancels the default mnemonic traversal, and
				// focus goes to the tree instead.
				if (e.detail == SWT.TRAVERSE_MNEMONIC) {
					if (e.doit) {
						e.detail= SWT.TRAVERSE_NONE;
						getTreeViewer().getTree().setFocus();
					}
				}
			}
		};
		label1.addTraverseListener(listener);
		
		return composite;
	}

	public Control addLabel1(Composite parent) {
		Label label= new Label(parent, SWT.WRAP);
		int resourcesNumber= getResources().length;
		int javaElementsNumber= getJavaElements().length;
		
		String message;
		// The single-item message is used only for exactly one item. For example, 2 resources and
		// 3 Java elements give the multi message with "5", and 0 plus 0 gives the multi message
		// with "0".
		if (resourcesNumber == 0 && javaElementsNumber == 1)
			message= Messages.format(ReorgMessages.ReorgUserInputPage_choose_destination_single, JavaElementLabels.getElementLabel(getJavaElements()[0], LABEL_FLAGS));
		else if (resourcesNumber == 1 && javaElementsNumber == 0)
			message= Messages.format(ReorgMessages.ReorgUserInputPage_choose_destination_single, BasicElementLabels.getResourceName(getResources()[0]));
		else
			message= Messages.format(ReorgMessages.ReorgUserInputPage_choose_destination_multi, String.valueOf(resourcesNumber + javaElementsNumber));

		label.setText(message);
		GridData gd= new GridData(SWT.FILL, SWT.END, true, false);
		gd.widthHint= convertWidthInCharsToPixels(50);
		label.setLayoutData(gd);

		return label;
	}
    
	public IJavaElement[] getJavaElements() {
		return getJavaMoveProcessor().getJavaElements();
	}

	public void viewerSelectionChanged(SelectionChangedEvent event) {
		ISelection selection= event.getSelection();
		// Any selection that is not structured is ignored, and the current destination is kept.
		if (! (selection instanceof IStructuredSelection))
			return;
		Object target= ((IStructuredSelection)selection).getFirstElement();
		verifyDestination(target, false);
	}

	/**
	 * The destination is built from the selected object, sent to the processor, and the returned
	 * status decides whether the page is complete.
	 */
	public void verifyDestination(Object selection, boolean initial) {
		try {
			IReorgDestination dest= ReorgDestinationFactory.createDestination(selection);
			RefactoringStatus status= getJavaMoveProcessor().setDestination(dest);
			// Runs after setDestination, because whether references and qualified names can be
			// updated may depend on the destination just set.
			updateUIStatus();
			fDestination= selection;
			// On first display only the boolean result of isOK is used, so the page shows no
			// status message yet. Later selections pass the full status, so its message and
			// severity are reflected on the page.
			if (initial)
				setPageComplete(status.isOK());
			else
				setPageComplete(status);
		} catch (JavaModelException e) {
			// When a destination cannot be created or set, the error is logged and the page is
			// marked incomplete.
			JavaPlugin.log(e);
			setPageComplete(false);
		}
	}

	protected Object getInitiallySelectedElement() {
		return getJavaMoveProcessor().getCommonParentForInputElements();
	}

	protected IResource[] getResources() {
		return getJavaMoveProcessor().getResources();
	}

	private JavaMoveProcessor getJavaMoveProcessor() {
		return fMoveProcessor;
	}
}
