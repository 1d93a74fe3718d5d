/*
 * Adds no actions; it uses the inherited default contributor behaviour.
 */
package com.ibm.designer.ide.broker;

import org.eclipse.ui.part.EditorActionBarContributor;

public class ComponentBrokerEditorContributor extends EditorActionBarContributor {

}
