/*
 * Exposes each class of a design element as a hidden web-content file whose bytes live inside the
 * parent element's note. The parent note's "$ClassIndexItem" lists design-time paths. A path's
 * position n in that list selects the items "$ClassData" + n and "$ClassSize" + n. fetchContent
 * and saveContent both open the parent note inside a BaseNotesMethod run by the project's Notes
 * monitor, and both need the parent to have a non-zero note id. Saving can also write a pending
 * designer version to the note. When that version changes, the parent file is touched instead of
 * sending a notified save.
 */
package com.ibm.designer.domino.ide.resources.jni;

import com.ibm.commons.util.StringUtil;
import com.ibm.commons.util.io.ByteStreamCache;
import com.ibm.designer.domino.constants.log.DesignerLoggerAdapter;
import com.ibm.designer.domino.ide.resources.NsfException;
import com.ibm.designer.domino.ide.resources.ResourceHandler;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.ide.resources.util.BaseNotesMethod;
import com.ibm.designer.domino.ide.resources.util.NsfUtil;
import com.ibm.designer.domino.napi.NotesAPIException;
import com.ibm.designer.domino.napi.NotesItem;
import com.ibm.designer.domino.napi.NotesNote;
import com.ibm.designer.domino.napi.NotesNoteItem;
import com.ibm.designer.domino.napi.design.FileAccess;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;

public class NotesXspClass extends NotesHiddenFile  {
	
	
	/**
	 * The element whose note holds the class data. Its note id, its "Version" transient property,
	 * its resource and its existence drive every operation here.
	 */
	NotesDesignElement parentElement = null;
	/**
	 * Class name passed to the logger.
	 */
	String clazz = "NotesXspClass";
	
	public static final String CLASS_INDEX_ITEM = "$ClassIndexItem";
	public static final String CLASS_SIZE_ITEM_PREFIX = "$ClassSize";
	public static final String CLASS_DATA_ITEM_PREFIX = "$ClassData";

	
	
	/**
	 * Cached result of getDesignTimeFilePath. This path is the key searched for in the index item.
	 */
	String designTimePath = null;
	public NotesXspClass(IPath path, IDominoDesignerProject project, NotesDesignElement elem) {
		super(project, "metamodel.webcontent", path);
		parentElement = elem;
	}
	

	/**
	 * Computed once, relative to the project's web content folder, then reused.
	 */
	public String getDesignTimeFilePath() {
		if (designTimePath == null) {
			designTimePath = NsfUtil.makeRelative(NsfUtil.toEfsPath(project.getWebContentFolder().getLocationURI()), path).toString();
		}
		return designTimePath;
	}
	
	protected String getDesignerVersion() {
		return null;
	}
   
	public synchronized String getNotesUriStr() 	throws NsfException			{		return null;	}
	   
	
	/**
	 * Reports success without touching the note or removing anything.
	 */
	public synchronized boolean delete() throws NsfException {
		return true;	
	}
	

    public synchronized InputStream fetchContent(int bodyLength, final IProgressMonitor monitor) throws NsfException{
    	final ByteStreamCache bCache = new ByteStreamCache();
		BaseNotesMethod method = new BaseNotesMethod(project.getProjectEfsPath(), false) {
			@SuppressWarnings("synthetic-access")
			public void execute() throws Exception {
				int noteid = parentElement.getNoteId();
				
				NotesNote note = null;
				try {
					note = requestNotesDatabase().openNote(noteid, 0);
					// A missing index item gives null, and the returned stream stays empty.
					List<String> items = note.getItemAsTextList(CLASS_INDEX_ITEM);
					if (items != null) {
						// Works on a copy so an entry can be removed and written back when its
						// data item cannot be read.
						ArrayList<String> itemsCopy = new ArrayList<String>(items);
						// For example, if the index reads ["x/A.class", "x/B.class"] and this path
						// is "x/B.class", index is 1 and the bytes come from "$ClassData1".
						int index = itemsCopy.indexOf(getDesignTimeFilePath());
						if (index != -1) {
							try {
								OutputStream os = bCache.getOutputStream();
								FileAccess.readNestedFileContent(note, CLASS_DATA_ITEM_PREFIX + index, os);
								DesigntimeFileSystem.NResource virtualNr = getNsfResource();
								// When the resource is virtual, its size is set to the number of
								// bytes just read.
								if(virtualNr instanceof DesigntimeFileSystem.NVirtualResource){
									((DesigntimeFileSystem.NVirtualResource)virtualNr).setSize(bCache.getLength());
								}
							} catch(NotesAPIException e) {
								// No class item found, so drop its entry from the index item
								itemsCopy.remove(getDesignTimeFilePath());
								// Writes the shortened list back to the index item of the open
								// note.
								note.setItemAsTextList(CLASS_INDEX_ITEM, itemsCopy);
							}
						}

					}
				} finally {
					// The note is recycled and the database released even when reading fails.
					if (note != null) {
						try {
							note.recycle();
						} catch (NotesAPIException e) {
							e.printStackTrace();
						}
					}
					releaseNotesDatabase();
				}
			}
		};
		// A zero note id means the parent has no note, so only a warning is logged and the stream
		// of an empty cache is returned.
		if (parentElement.getNoteId() != 0) {
			try {
				project.getNotesMonitor().callNotesMethod(method);
			} catch (Exception e) {
				// Failures are logged, not thrown, and the caller still gets whatever the cache
				// holds.
				DesignerLoggerAdapter.EFS_LOG.errorp(clazz, "fetchContent", e, ResourceHandler.getLoggingString("err.NotesXspClass.Errorreadingcontentsof0"), getDesignTimeFilePath());
			}
		} else {
			DesignerLoggerAdapter.EFS_LOG.warnp(clazz, "fetchContent", ResourceHandler.getLoggingString("warn.NotesXspClass.Unabletoreadcontentsof0as1doesnot"), getDesignTimeFilePath(), parentElement.getName());
		}
		return bCache.getInputStream();
	}
	
    public synchronized void saveContent(int bodyLength, final byte[] byteImage, final IProgressMonitor monitor) throws NsfException{
    	// When the resource exists and the project is ignoring its initial delta, only the virtual
    	// size is updated from byteImage. Nothing is written to the note in that case.
    	if (exists() && project.isIgnoreInitialDelta()) {
			DesigntimeFileSystem.NResource virtualNr = getNsfResource();
			if(byteImage != null && virtualNr instanceof DesigntimeFileSystem.NVirtualResource){
				((DesigntimeFileSystem.NVirtualResource)virtualNr).setSize(byteImage.length);
			}
		} else {
			if (parentElement.getNoteId() != 0) {
				// This one-slot array lets the Notes method hand back the parent file, which is
				// touched after callNotesMethod returns.
				final IFile[] xspToTouch = new IFile[] {null};
				BaseNotesMethod method = new BaseNotesMethod(project.getProjectEfsPath(), false) {
					@SuppressWarnings("synthetic-access")
					public void execute() throws Exception {
						int noteid = parentElement.getNoteId();
						NotesNote note = null;
						NotesItem citem = null;
						boolean desVerChanged = false;
						DesigntimeFileSystem fs = project.getNotesFileSystem(false, monitor);
						try {
							note = requestNotesDatabase().openNote(noteid, 0);
							// safeGetItem returns null for a missing item, so a note without an
							// index starts from an empty list.
							citem = safeGetItem(note, CLASS_INDEX_ITEM);
							// before saving we need to manually handle the designer version
							NotesNoteItem desVerItem = safeGetItem(note, "$DesignerVersion");
							// The old version is read before anything changes so it can be
							// compared with the new one.
							String oldDesVer = null;
							if (desVerItem != null) {
								oldDesVer = desVerItem.getValueAsString();
								desVerItem.recycle();
							}
							List<String> items = new ArrayList<String>();
							if (citem != null) {
								items.addAll(note.getItemAsTextList(CLASS_INDEX_ITEM));
							}
							if (parentElement != null) {
								// here the Version is a transient property - if it is not null then we want to save
								// it to the note
								String newdVer = parentElement.getTransientProp("Version");
								// The old item is deleted before the text is set. desVerChanged
								// becomes true when the new value differs from the old one,
								// including when the note had no version before.
								if (newdVer != null) {
									note.deleteItemIgnoreMissing("$DesignerVersion");
									note.setItemText("$DesignerVersion", newdVer);
									// we are done with this transient property, so clear it to cleanup and
									// setup the conditions for the next save
									parentElement.clearTransientProp("Version");
									desVerChanged = StringUtil.equals(newdVer, oldDesVer) ? false : true;
								}
							}
							int index = items.indexOf(getDesignTimeFilePath());
							if (index != -1) {
								String cname = CLASS_DATA_ITEM_PREFIX + index;
								String sname = CLASS_SIZE_ITEM_PREFIX + index;
								// Notification stays on unless a silent build is running.
								boolean shd = !isSilentBuild();
								// A changed designer version turns notification off. Instead, the
								// parent's virtual resource is stamped with the current time and
								// the parent file is recorded so it can be touched later.
								if (desVerChanged) {
									// if the DesignerVersion changed then the parent file gets touched
									// instead of a notified save
									shd = false;
									IResource parentFile = parentElement.getResource();
									if (parentFile instanceof IFile) {
										xspToTouch[0] = (IFile) parentFile;
										DesigntimeFileSystem.NResource virtualNr = parentElement.getNsfResource();
										if(virtualNr != null){
											virtualNr.setLastmod(System.currentTimeMillis());
										}
									}
								}
									// Overwrites the existing slot for this path, which keeps its
									// position in the index.
									fs.writeNestedFileContent(note, (DesigntimeFileSystem.NVirtualResource) parentElement.getNsfResource(), metaModel, getDesignTimeFilePath(), byteImage, cname, sname, parentElement
											.getMetaModelID(), shd);
							
								
							} else {
								// A new path is appended, so its index equals the former list
								// size. For example, in a two-entry list it takes slot 2, which
								// means "$ClassData2" and "$ClassSize2".
								items.add(getDesignTimeFilePath());
								note.setItemAsTextList(CLASS_INDEX_ITEM, items);
								index = items.indexOf(getDesignTimeFilePath());
								String cname = CLASS_DATA_ITEM_PREFIX + index;
								String sname = CLASS_SIZE_ITEM_PREFIX + index;
								boolean shd = !isSilentBuild();
								
									fs.writeNestedFileContent(note, (DesigntimeFileSystem.NVirtualResource) parentElement.getNsfResource(), metaModel, getDesignTimeFilePath(), byteImage, cname, sname, parentElement
											.getMetaModelID(), shd);

								// write the updated index item to the note
								note.update();
							}
						} finally {
							// The item and note are recycled and the database released whatever
							// the outcome.
							try {
								if (citem != null) {
									citem.recycle();
								}
								if (note != null) {
									note.recycle();
								}
							} catch (NotesAPIException e) {
								e.printStackTrace();
							}
							releaseNotesDatabase();
						}
					}
				};
				try {
					project.getNotesMonitor().callNotesMethod(method);
					// The parent is touched and refreshed outside the Notes method, after that
					// method has finished.
					if (xspToTouch[0] != null) {
						xspToTouch[0].touch(monitor);
						xspToTouch[0].refreshLocal(IResource.DEPTH_ONE, null);
					}
				} catch (Exception e) {
					// Save errors are logged, not thrown, so callers see no exception.
					DesignerLoggerAdapter.EFS_LOG.errorp(clazz, "saveContent", e, ResourceHandler.getLoggingString("err.NotesXspClass.Errorsavingcontentsfor0"), getDesignTimeFilePath());
				}
			} else {
				// Without a parent note, the save is skipped with a warning.
				DesignerLoggerAdapter.EFS_LOG.warnp(clazz, "saveContent", ResourceHandler.getLoggingString("warn.NotesXspClass.Unabletosave0as1doesnotexist"), getDesignTimeFilePath(), parentElement.getName());
			}
		}
	
    }
    
	private boolean isSilentBuild() {
		// Any non-empty value of the system property ibm.domino.dobuild counts as a silent build,
		// which turns off save notification.
		String w = System.getProperty("ibm.domino.dobuild");
		if (w != null && w.length() > 0) {
			return true;
		}
		return false;
	}
	
	/**
	 * Turns the exception for a missing item into null so callers can test for the item's absence.
	 */
	private NotesNoteItem safeGetItem(NotesNote note, String name) {
		try {
			return note.getItem(name);
		} catch (NotesAPIException ex) {
			// expected when an item does not exist
			return null;
		}
	}
	
	public synchronized boolean exists() {
		// Returns true only when the base resource exists and the parent element is set and exists
		// too.
		return super.exists() && parentElement != null && parentElement.exists();
	}
}
