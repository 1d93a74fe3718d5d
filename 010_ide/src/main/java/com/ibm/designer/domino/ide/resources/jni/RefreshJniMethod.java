/*
 * Rebuilds the design-time file system's virtual resources from a database's design collection, as
 * a BaseNotesMethod whose execute picks either a full refresh or a one-category refresh. A full
 * refresh first reprocesses the database properties, script, about, using and icon notes and the
 * validation prefs. It then walks the collection's entries and hands each one to the first listed
 * category that claims it, falling back to icon and special-file handling. A category refresh
 * handles five single-note categories directly and otherwise walks the same collection, adding
 * only the entries that category claims. Both paths request the database first and release it in a
 * finally block.
 */
package com.ibm.designer.domino.ide.resources.jni;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.ide.resources.ResourceHandler;
import com.ibm.designer.domino.ide.resources.util.BaseNotesMethod;
import com.ibm.designer.domino.ide.resources.util.ResourcesLoggerUtil;
import com.ibm.designer.domino.napi.NotesCollection;
import com.ibm.designer.domino.napi.NotesCollectionEntry;
import com.ibm.designer.domino.napi.NotesDatabase;
import com.ibm.designer.domino.napi.util.NotesIterator;
import com.ibm.designer.prj.resources.commons.IMetaModelCategory;

import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;

public class RefreshJniMethod extends BaseNotesMethod {
		/**
		 * Class name passed to the logger with each per-entry error.
		 */
		String clazz = "RefreshJniMethod"; //$NON-NLS-1$
		DesigntimeFileSystem dtfs= null;
		/**
		 * Set only by the single-category constructor; when it is null, execute runs refreshAll
		 * instead.
		 */
		IMetaModelCategory refreshCat = null;
		IPath refreshPath = null;
		IProgressMonitor monitor = null;
		/**
		 * Categories tried in order by refreshAll; set only by the list constructor.
		 */
		List<IMetaModelCategory> catlist = null;
		
		/**
		 * Full-refresh form: refreshCat stays null, so execute calls refreshAll.
		 */
		public RefreshJniMethod(DesigntimeFileSystem dt_fs, IPath refreshPath, List<IMetaModelCategory> array, IProgressMonitor pm) {
			super(refreshPath);
			this.dtfs = dt_fs;
			this.catlist = array;
			this.monitor = pm;
		}
		
		/**
		 * Single-category form: catlist stays null, and refreshCat never reads it.
		 */
		public RefreshJniMethod(DesigntimeFileSystem dt_fs, IPath refreshPath, IMetaModelCategory refreshCat, IProgressMonitor pm) {
			super(refreshPath);
			this.dtfs = dt_fs;
			this.refreshCat = refreshCat;
			this.monitor = pm;
		}

		@Override
		public void execute() throws Exception {
			if (refreshCat == null) 
				refreshAll();
			else 
				refreshCat();
		}
		
		private void refreshAll() throws Exception {
			try {
				// Starts a task of 10 units named for the project's database; the outer finally
				// reports 4 of them as worked.
				monitor.beginTask(StringUtil.format(ResourceHandler.getString("RefreshJniMethod.Refreshingapplication0"), new Object[] {dtfs.project.getDatabaseName()}), 10); //$NON-NLS-1$
				// The handle is held until releaseNotesDatabase in the outer finally, which runs
				// even when a step below throws.
				NotesDatabase ndb = requestNotesDatabase();
				dtfs.processDbProperties(ndb, true);
				dtfs.processDbScriptNote(ndb, true);
				dtfs.processAboutDocNote(ndb, true);
				dtfs.processUsingDocNote(ndb, true);
				dtfs.processIconNote(ndb, true);
				dtfs.createValidationPrefs(ndb);
				// Iterate through all design elements and install them				
				NotesCollection coll = ndb.openCollection(-65504,
						0);
				// Left null if readEntries throws, so the finally block only recycles the iterator
				// when one was created.
				NotesIterator entries = null;
				try {
					int mask = 32775;
					entries = coll.readEntries(mask, 0, 32);
					while (entries.hasNext()) {
						// Tracks whether any step claimed this entry, so the icon and special-file
						// fallbacks run only for unclaimed entries.
						boolean isHandled = false;
						NotesCollectionEntry entry = (NotesCollectionEntry) entries.next();
						try {
							NotesEntryValue ev = new NotesEntryValue(entry);
							DesigntimeFileSystem.NVirtualResource resource = new DesigntimeFileSystem.NVirtualResource(ev);
							monitor.setTaskName(StringUtil.format(ResourceHandler.getString("RefreshJniMethod.Refreshingdesignelementsinapplica"), //$NON-NLS-1$
									new Object[] {
										dtfs.project.getDatabaseName()
									}));
							Iterator<IMetaModelCategory> catIter=catlist.iterator();
							while (catIter.hasNext()) {
								IMetaModelCategory cat = catIter.next();
								String tmpCatID = cat.getID();
								// These four categories are skipped even when they would claim the
								// entry, so in a full refresh such an entry reaches the fallbacks
								// below unless a later category claims it.
								if (StringUtil.equals("metamodel.sharedactions", tmpCatID) //$NON-NLS-1$
										|| StringUtil.equals("metamodel.views", tmpCatID) //$NON-NLS-1$
										|| StringUtil.equals("metamodel.agents", tmpCatID) //$NON-NLS-1$
										|| StringUtil.equals("metamodel.folders", tmpCatID)) { //$NON-NLS-1$
									continue;
								} else {
									// The first claiming category wins and the break stops later
									// ones from adding the entry again; for example, an entry
									// claimed by metamodel.javafile goes only to
									// addJavaClassResource.
									if (dtfs.doesBelongTo(cat, ev)) {
										isHandled = true;
										if (cat.getID().equals("metamodel.customcontrols") //$NON-NLS-1$
												|| cat.getID().equals("metamodel.xpages")) //$NON-NLS-1$
											dtfs.addXspAndXspCCResource(ndb, ev, resource, cat);
										else if (cat.getID().equals("metamodel.javafile")) //$NON-NLS-1$
											dtfs.addJavaClassResource(ndb, ev, resource, cat);
										else if (cat.getID().equals("metamodel.javajar")) //$NON-NLS-1$
											dtfs.addJavaJarResources(ndb, ev, resource, cat);
										else
											dtfs.addResource(ev, resource, cat);
										break;
									}
								}
							}
							// The icon check runs only for entries that no category claimed.
							if (!isHandled && dtfs.isNewIconNote(ev)) {
								isHandled = true;
								dtfs.processPrettyIconNote(ndb, ev, true);
							}
							// some resource may not be recognised as not handled at all.
							// This will take care of such resources. 
							if (!isHandled) { 
								dtfs.processSpecialFiles(ev, resource);
							}
						} catch (Exception ee) {
							// A failure on one entry is logged and the loop moves on to the next
							// entry; unlike refreshCat, the result is left unset.
							ResourcesLoggerUtil.logExceptionError(clazz, "refresh", ee); //$NON-NLS-1$
						}finally {
							// Recycled whether handling succeeded or threw.
							entry.recycle();
						}
					}// end of while
					
				} finally {
					if (entries != null) {
						entries.recycle();
					}
					coll.recycle();
				}
				// Runs after the collection is recycled, and only when the obsolete list holds
				// something.
				if (dtfs.obsoleteFiles.size() > 0) {
					// Clean Up the obsolete files
					dtfs.deleteObsoleteClassFiles(ndb);
				}
				if (dtfs.XSPConfigFixup != null) {
					// move the XSP configs inside the custom controls
					dtfs.moveXSPConfigInsideXSPCC(ndb);
				}
			} finally {
				// The database is released before progress is reported, even when an exception is
				// propagating.
				releaseNotesDatabase();
				monitor.worked(4);
			}
		}
		
		private void refreshCat()  throws Exception{
			try {
				NotesDatabase ndb = requestNotesDatabase();
				// These five categories are processed without opening the design collection.
				if (refreshCat.getID().equals("metamodel.applicationproperties")) { //$NON-NLS-1$
					dtfs.processDbProperties(ndb, true);
				} else if (refreshCat.getID().equals(
						"metamodel.icon")) { //$NON-NLS-1$
					dtfs.processIconNote(ndb, true);
				} else if (refreshCat.getID().equals(
						"metamodel.databasescript")) { //$NON-NLS-1$
					dtfs.processDbScriptNote(ndb, true);
				} else if (refreshCat.getID().equals(
						"metamodel.aboutdocument")) { //$NON-NLS-1$
					dtfs.processAboutDocNote(ndb, true);
				} else if (refreshCat.getID().equals(
						"metamodel.usingdocument")) { //$NON-NLS-1$
					dtfs.processUsingDocNote(ndb, true);
				} else {

					NotesCollection coll = ndb.openCollection(-65504,
							0);
					NotesIterator entries = null;
					try {
						int mask = 32775;

						entries = coll.readEntries(mask, 0, 32);
						while (entries.hasNext()) {
							NotesCollectionEntry entry = (NotesCollectionEntry) entries
									.next();
							try {
								NotesEntryValue ev = new NotesEntryValue(entry);
								
								// Only entries claimed by refreshCat get a resource built and
								// added.
								boolean doesBelong = dtfs.doesBelongTo(refreshCat, ev);
								if (doesBelong) {
									DesigntimeFileSystem.NVirtualResource resource = new DesigntimeFileSystem.NVirtualResource(ev);
									if (refreshCat.getID().equals("metamodel.customcontrols") //$NON-NLS-1$
											|| refreshCat.getID().equals("metamodel.xpages")) { //$NON-NLS-1$
										dtfs.addXspAndXspCCResource(ndb, ev,resource, refreshCat);
									}
									else if (refreshCat.getID().equals("metamodel.javafile")){ //$NON-NLS-1$
										dtfs.addJavaClassResource(ndb,ev,resource, refreshCat);
									}
									else if (refreshCat.getID().equals("metamodel.javajar")){ //$NON-NLS-1$
										dtfs.addJavaJarResources(ndb,ev,resource, refreshCat);
									}
									else {
										dtfs.addResource(ev,resource, refreshCat);
									}       
				
								}
							}catch (Exception ee) {
								ResourcesLoggerUtil.logExceptionError(clazz, "refresh", ee); //$NON-NLS-1$
								// Marks the whole refresh as failed; the loop still continues with
								// the next entry.
								setResult(Boolean.FALSE);
							} finally {
								entry.recycle();
							}
						}
						
					} finally {
						if (entries != null) {
							entries.recycle();
						}
						coll.recycle();
					}
				}
			} finally {
				releaseNotesDatabase();
				// Only an unset result becomes TRUE. For example, if no entry failed, the result
				// is null and becomes TRUE; if one entry failed, FALSE is kept.
				if (getResult() == null) {
					setResult(Boolean.TRUE);
				}
				
			}
		}

	}
