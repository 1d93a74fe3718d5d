/*
 * Marker base type for import wizards; it adds nothing to the new-element wizard.
 */
package com.ibm.designer.domino.ui.dialog;

public abstract class  AbstractImportDesignElementWizard extends AbstractNewDesignElementWizard {
}
