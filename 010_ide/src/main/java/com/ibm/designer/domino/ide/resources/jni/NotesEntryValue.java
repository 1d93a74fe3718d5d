/*
 * Holds one design-element collection entry's values, read once when the object is built. Title,
 * aliases, comment, author, date, size, IDs, flags, language, file names and writer items are read
 * from the entry. The refresh and inheritance markers are derived from the flags and $Class, and a
 * display path is built from the title plus an extension chosen from the flags and note class.
 */
package com.ibm.designer.domino.ide.resources.jni;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.ide.resources.util.NsfUtil;
import com.ibm.designer.domino.napi.NotesAPIException;
import com.ibm.designer.domino.napi.NotesCollectionEntry;
import com.ibm.designer.domino.napi.NotesConstants;
import com.ibm.designer.domino.napi.util.JavaUtils;

/**
 * C struct-like java class whose sole purpose is to
 * cache entry values.
 */
class NotesEntryValue implements NotesConstants {
	
	String title;
	String alias;
	String allAlias;
	String comment;
	String updatedBy;
	String path;
	String fileName;
	String testFlag;
	String testExtFlag;
	String language;
	String unId;

	long date;
	long size;
	
	int noteId;
	int testClass;
	
	boolean noRefresh;
	boolean isInherited;

	/**
	 * The source entry is kept so callers can read further items after construction.
	 */
	NotesCollectionEntry entry;
	
	String itemWriters;
	String itemPWriters;
	
	/**
	 * Constructor.
	 * @param entry
	 */
	public NotesEntryValue(NotesCollectionEntry entry) throws NotesAPIException {
		this.entry = entry;
		String strTitle = entry.getItemValueAsString("$TITLE");
		// title holds only the parsed title part, while alias keeps the first alias and allAlias
		// keeps all aliases from the same $TITLE value.
		this.title = EFSUtil.safeReadTitle(NsfUtil.parseTitle(strTitle));
		this.alias = NsfUtil.parseFirstAlias(strTitle);
		this.allAlias = NsfUtil.parseAllAlias(strTitle);
		this.comment = EFSUtil.safeReadComment(entry);
		this.updatedBy = EFSUtil.safeReadUpdatedBy(entry);
		this.date = EFSUtil.safeReadLastModifiedDate(entry);
		this.size = EFSUtil.safeReadSize(entry);
		this.noteId = entry.getNoteID();
		this.unId = entry.getNoteUNID();
		this.testFlag = entry.getItemValueAsString("$Flags");
		this.testExtFlag = entry.getItemValueAsString("$FlagsExt");
		this.testClass = entry.getNoteClass();
		this.language = EFSUtil.safeReadLanguage(entry);
		this.fileName = EFSUtil.safeReadString(entry, "$FileNames");
		
		if(!StringUtil.isEmpty(this.testFlag)) {
			// noRefresh stays false when $Flags is empty; otherwise it is true exactly when the
			// flags contain 'P'.
			noRefresh = (this.testFlag.indexOf('P') != -1);
		}
		
		String strClass = EFSUtil.safeReadString(entry, "$Class");
		this.itemWriters = entry.getItemValueAsString("$Writers"); 
		this.itemPWriters = entry.getItemValueAsString("$PWriters"); 
			        		
		// Any non-empty $Class value marks the entry as inherited.
		this.isInherited = !StringUtil.isEmpty(strClass);

		this.path = this.title;

		// A leading slash is dropped, so a title "/Main" gives the path "Main".
		if(JavaUtils.startsWith(this.path, '/'))
			this.path = this.path.substring(1);

		if(this.path != null) {				
			String ext = NsfUtil.getExtensionFor(
				this.testFlag,  this.testClass, this.testExtFlag );
			// An empty title becomes "(untitled)" before the extension is added.
			if(StringUtil.isEmpty(this.path)) {				
				this.path = "(untitled)";
			}
			// The extension is appended only if the path does not already end with it: with
			// ".xsp", "Main" becomes "Main.xsp", while "Main.xsp" stays unchanged.
			if(!StringUtil.isEmpty(ext) && !this.path.endsWith(ext)) {
				// append the design element extension
				this.path = this.path+ext;
			}
		}
	}
}
