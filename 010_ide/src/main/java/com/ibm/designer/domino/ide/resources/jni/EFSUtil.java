/*
 * Static helpers that read design element attributes from collection entries, notes and
 * IDesignElement properties, turning failures into sentinel values such as -1, null or false
 * instead of exceptions. Others normalize slash-separated paths and fill a map with folder entries
 * for each ancestor of a path.
 */
package com.ibm.designer.domino.ide.resources.jni;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.ide.resources.util.NsfUtil;
import com.ibm.designer.domino.ide.resources.util.ResourcesLoggerUtil;
import com.ibm.designer.domino.napi.NotesAPIException;
import com.ibm.designer.domino.napi.NotesCollectionEntry;
import com.ibm.designer.domino.napi.NotesNote;
import com.ibm.designer.domino.napi.NotesNoteItem;
import com.ibm.designer.domino.napi.util.JavaUtils;
import com.ibm.designer.prj.resources.commons.IDesignElement;

import java.util.List;
import java.util.Map;

public class EFSUtil {
	/**
	 * The empty string denotes the root; getParentPath returns null for it, which ends the folder
	 * recursion in addFolder.
	 */
	public static final String ROOT_PATH = "";
	
	/**
	 * The size text is parsed as a float and truncated, so "1234.9" yields 1234; a missing item or
	 * an API error gives -1.
	 */
	public static long safeReadSize(NotesCollectionEntry entry) {
        try {
            String item = entry.getItemValueAsString("$FileSize");
            if (StringUtil.isEmpty(item)) return -1;
            return safeReadFloat(item);
        }
        catch (NotesAPIException e) {
            return -1;
        }
    }
	public static long safeReadSize(IDesignElement element) {
        try {
            String item = element.getProperty("fileSize");
            if (StringUtil.isEmpty(item)) return -1;
            return safeReadFloat(item);
        } 
        catch (Exception e) {
            return -1;
        }
    }
	/**
	 * Returns -1 for a missing property or for any exception raised while parsing the Notes date.
	 */
	public static long safeReadLastModifiedDate(IDesignElement element) {
        try {
            String item = element.getProperty("ModifiedSeconds");
            if (StringUtil.isEmpty(item)) return -1;
            return NsfUtil.parseNotesDate(item);
        } catch (Exception e) {
            return -1;
        }
	}
	/**
	 * Returns the text before the last slash, so "a/b/c" gives "a/b" and "a" gives the root; the
	 * root itself has no parent and yields null.
	 */
	public static String getParentPath(String path) {
		if (StringUtil.equals(path, ROOT_PATH)) {
			return null;
		}
		int lastSlash = path.lastIndexOf('/');
		if (lastSlash>=0) {
			return path.substring(0,lastSlash);
		} else {
			return ROOT_PATH;
		}
	} 
	
	/**
	 * Adds an NFolder for the path, then recurses upward until it reaches a path already in the
	 * map or null; for "a/b" on an empty map it adds "a/b", "a" and the root "". A null path adds
	 * nothing.
	 */
	public static void addFolder(Map<String,DesigntimeFileSystem.NResource> m, String path) {
		if (path!=null && !m.containsKey(path)) {
			m.put(path, new DesigntimeFileSystem.NFolder(path, path, -1L));
			addFolder(m, getParentPath(path));
		}
	}
	
	public static String safeReadTitle(String title) {
    	if (StringUtil.isEmpty(title))
    		return "(untitled)";
    	else
    		return title;
	}
	
	/**
	 * Removes at most one leading and one trailing slash: "/a/b/" becomes "a/b", but "//a" becomes
	 * "/a".
	 */
	public static String normalizePath(String path) {
		// strip first and last '/'
		if (JavaUtils.startsWith(path, '/')) {
			path = path.substring(1);
		}
		if (JavaUtils.endsWith(path, '/')) {
			path = path.substring(0,path.length()-1);
		}
		return path;
		
	}
	/**
	 * Parses through Float and truncates toward zero, so "2.99" gives 2 and "-0.5" gives 0; empty
	 * or unparsable text yields -1.
	 */
	public static long safeReadFloat(String item) {
        if (!StringUtil.isEmpty(item)) {
            try {
                return Float.valueOf(Float.parseFloat(item)).longValue();
            }
            catch (NumberFormatException e) {
                return -1;
            }
        }
        return -1;
    }
    public static String safeReadString(NotesCollectionEntry entry, String item) {
        try {
            return entry.getItemValueAsString(item);
        }
        catch (Exception e) {
            return null;
        }
    }
    public static boolean safeIsItemPresent(NotesNote note, String itemName) {
        try {
        	return note.isItemPresent(itemName);
        }
        catch (NotesAPIException e) {
            return false;
        }    	
    }
    public static NotesNoteItem safeGetItem(NotesNote note, String itemName) {
        try {
        	return note.getItem(itemName);
        }
        catch (NotesAPIException e) {
            return null;
        }
    }

	public static String safeReadUpdatedBy(NotesCollectionEntry entry) {
        try {
            return entry.getItemValueAsString("$UpdatedBy");
        }
        catch (Exception e) {
        	System.out.println(e.getMessage());
            return null;
        }
    }
	public static String safeReadLanguage(NotesCollectionEntry entry) {
        try {
            return entry.getItemValueAsString("$LANGUAGE");
        }
        catch (Exception e) {
            return null;
        }
    }
    public static String safeReadComment(NotesCollectionEntry entry) {
        try {
            return entry.getItemValueAsString("$Comment");
        } catch (NotesAPIException e) {
            return null;
        }
    }
    
	public static long safeReadLastModifiedDate(NotesCollectionEntry entry) {
        try {
            String item = entry.getItemValueAsString("$Modified");
            if (StringUtil.isEmpty(item)) return -1;
            return NsfUtil.parseNotesDate(item);
        } catch (NotesAPIException e) {
            return -1;
        }
	}
	/**
	 * Converts the note's modification time from seconds to milliseconds, so 1000 seconds becomes
	 * 1000000; an API failure is logged as a warning and gives -1.
	 */
	public static long readLastModifiedDate(NotesNote note) {
		try {
			return note.getModifiedDateTimeSeconds()*1000l;
		} catch (NotesAPIException e) {
			ResourcesLoggerUtil.logExceptionWarning(EFSUtil.class.getName(), "readLastModifiedDate", e);
			return -1;
		}
	}
	/**
	 * Returns the first value of the item's text list, or null when the list is null or empty or
	 * the read throws.
	 */
	public static String safeReadStringItem(NotesNote note, String item) {
        try {
            List<String> itemValue = note.getItemAsTextList(item);
            if (itemValue != null && itemValue.size() > 0) {
            	return itemValue.get(0);
            }
        }
        catch (NotesAPIException e) {
        }
        return null;
	}
}
