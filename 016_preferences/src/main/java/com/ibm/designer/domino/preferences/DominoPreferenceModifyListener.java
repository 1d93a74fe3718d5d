/*
 * Hooks into preference import through PreferenceModifyListener. preApply hands the node to the
 * superclass and returns its result unchanged.
 */
package com.ibm.designer.domino.preferences;

import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.PreferenceModifyListener;

public class DominoPreferenceModifyListener extends PreferenceModifyListener
		implements IDominoPreferenceEventConstants, IDominoPreferenceKeyConstants {

	@Override
	public IEclipsePreferences preApply(IEclipsePreferences node) {
        
		return super.preApply(node);
	}

	
}
