/*
 * Base for preference initializers. At construction it gives each subclass the shared
 * DominoPreferenceManager singleton in prefMgr.
 */
package com.ibm.designer.domino.preferences;

import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;

public abstract class AbstractDominoPreferenceInitializer
	extends AbstractPreferenceInitializer implements IDominoPreferenceKeyConstants{
	
	protected DominoPreferenceManager prefMgr; 
	
	public AbstractDominoPreferenceInitializer(){
		prefMgr= DominoPreferenceManager.getInstance();
	}
	
}
