/*
 * Stores and reads a custom control's configuration data as a hidden design file, whose bytes live
 * in the "$ConfigData" item and whose size is kept in "$ConfigSize". The content is located
 * through the owning NotesXSPCC's design-time path, not this element's own path. Reads and writes
 * each run inside a BaseNotesMethod passed to the project's Notes monitor. Each releases the Notes
 * database in a finally block after requesting it. Reads gather bytes in a ByteStreamCache and
 * return them as a stream, and save failures surface as NsfException.
 */
package com.ibm.designer.domino.ide.resources.jni;

import com.ibm.commons.util.StringUtil;
import com.ibm.commons.util.io.ByteStreamCache;
import com.ibm.designer.domino.constants.log.DesignerLoggerAdapter;
import com.ibm.designer.domino.ide.resources.NsfException;
import com.ibm.designer.domino.ide.resources.ResourceHandler;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.ide.resources.util.BaseNotesMethod;

import java.io.InputStream;
import java.io.OutputStream;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;

public class NotesXSPConfig extends NotesHiddenFile  {
	
	
	/**
	 * The owning custom control. Content lookups and the file flag both dereference it, so it must
	 * be non-null before either is used.
	 */
	private NotesXSPCC ourCC = null;
	
	public NotesXSPConfig(IDominoDesignerProject project, IPath path, NotesXSPCC cc)  {
		super(project, "metamodel.customcontrols", path);
		ourCC = cc;
	}
	/**
	 * The content is addressed by the custom control's design-time path.
	 */
	private String getContentFileName()   {
		return ourCC.getDesignTimeFilePath();
	}
	protected String getDesignerVersion() {
		return null;
	}
	   
	

	protected String getFileFlag() {
		// Prefixes the control's own flag with "~C". For a control flag "X" the result is "~CX".
		return "" + '~' + 'C' + ourCC.getFileFlag();
	}
	
    public synchronized InputStream fetchContent(int bodyLength, final IProgressMonitor monitor) throws NsfException{
    	// The Notes method writes its bytes here, and they are read back after callNotesMethod
    	// returns. That is why the cache is final and shared with the anonymous class.
    	final ByteStreamCache bCache = new ByteStreamCache();
		BaseNotesMethod method = new BaseNotesMethod(project.getProjectEfsPath()) {
			@SuppressWarnings("synthetic-access")
			public void execute() throws Exception {
				DesigntimeFileSystem fs = project.getNotesFileSystem(false, monitor);
				String fileName = getContentFileName();

				// When no such file exists, nothing is written, and the caller gets the stream of
				// a cache that received no bytes instead of null.
				if (fs.exists(fileName, metaModel)) {
					try {
						OutputStream os = bCache.getOutputStream();
						fs.getNestedFileContent(requestNotesDatabase(), fileName, os, "$ConfigData");
					} finally {
						releaseNotesDatabase();
					}
				}
			}
		};
		try {
			project.getNotesMonitor().callNotesMethod(method);
		} catch(Exception e) {
			if(DesignerLoggerAdapter.EFS_LOG.isInfoEnabled()) {
				DesignerLoggerAdapter.EFS_LOG.info(StringUtil.format(ResourceHandler.getString("NotesXSPConfig.Item0wasnotfoundfor1"), "$ConfigData", getResourceName()));
			}
			return null;
		}
		return bCache.getInputStream();
	}
	
    public synchronized void saveContent(int bodyLength, final byte[] byteImage, final IProgressMonitor monitor) throws NsfException{
    	
		BaseNotesMethod method = new BaseNotesMethod(project.getProjectEfsPath()) {
			@SuppressWarnings("synthetic-access")
			public void execute() throws Exception {
				DesigntimeFileSystem fs = project.getNotesFileSystem(false, monitor);
				String fileName = getContentFileName();
				// The write is keyed by the control's path, but it is also given this element's
				// own design-time path.
				String localFileName = getDesignTimeFilePath();
				try {
					fs.writeNestedFileContent(requestNotesDatabase(), fileName, localFileName, byteImage, "$ConfigData", "$ConfigSize", true, false);
				} finally {
					releaseNotesDatabase();
				}

			}
		};
		try {
			project.getNotesMonitor().callNotesMethod(method);
		} catch (Exception e) {
			// Unlike fetchContent, save failures propagate to the caller, wrapped with the
			// original message and cause.
			throw new NsfException(e.getMessage(), e);
		}

    }

	public boolean needsMetadataOnExport() 			{		return false;	}
	public synchronized String getNotesUriStr() throws NsfException 			{		return null;	}
	
}
