/*
 * Holds one entry of an application listing: a title, a file name and one of four type codes for a
 * database, template, folder or OS folder.
 */
package com.ibm.designer.domino.application.dialogs.open;

public class OADApplicationRowInfo {
	private String _title;
	private String _filename;
	private int _type;
	
	public static final int DB_TYPE = 0;
	public static final int TEMPLATE_TYPE = 1;
	public static final int FOLDER_TYPE = 2;
	public static final int OS_FOLDER_TYPE = 3;
	
	public OADApplicationRowInfo(String title, String filename, int type) {
		_title = title;
		_filename = filename;
		_type = type;
	}
	
	public String getTitle() {
		return _title;
	}
	
	public String getFilename() {
		return _filename;
	}
	
	public String getFilenamePathTrimmed(String current_server_path, String current_server_name) {
		String filename = getFilename();
		String pathToDisplay = filename;
		// Skips the server name plus two separator characters in the server path, then skips that
		// remainder plus one separator in the file name. For example, path "Srv!!apps" with name
		// "Srv" gives start 5 and "apps", so "apps\mail.nsf" is shown as "mail.nsf".
		int start_posn = current_server_path.indexOf(current_server_name) + current_server_name.length() + 2;
		
		if (start_posn >= 0 && start_posn < current_server_path.length()) {
			String sub_remote_path = current_server_path.substring(start_posn);
			int posn_2 = filename.indexOf(sub_remote_path) + sub_remote_path.length() + 1;
			if (posn_2 >= 0 && posn_2 < filename.length()) {
				pathToDisplay = filename.substring(posn_2);
			}
		}
		return pathToDisplay;
	}
	
	public int getType() {
		return _type;
	}
}
