/*
 * Seven string keys for property sheet buttons, the DLG_ ones naming dialogs and the CMD_ ones
 * naming commands; as compile-time constants their values are copied into any code that reads
 * them, so that code needs recompiling after a change.
 */
package com.ibm.designer.domino.constants;

public interface PropertyButtonCommandIds {

	// Property Sheet Buttons
	static final String DLG_USER_DETAIL = "userDetailDialog";
	static final String DLG_REPL_SETTINGS = "replSettingsDialog";
	static final String DLG_REPL_HISTORY = "replHistoryDialog";
	static final String DLG_ARCHIVE_SETTINGS = "archiveSettingsDialog";
	static final String DLG_ENCRYPTION_SETTINGS = "encryptionSettingsDialog";
	static final String CMD_COMPACT = "compact";
	static final String CMD_PERCENT_USED = "diskSpacePercentUsed";

}
