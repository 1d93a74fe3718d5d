/*
 * Implementers receive a DominoPreferenceChangeEvent through preferenceChanged when notified of a
 * preference change.
 */
package com.ibm.designer.domino.preferences;

public interface IDominoPreferenceListener {
	public void preferenceChanged(final com.ibm.designer.domino.preferences.DominoPreferenceChangeEvent event);
}
