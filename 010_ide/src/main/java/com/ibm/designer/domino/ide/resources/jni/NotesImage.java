/*
 * Represents an image resource design element stored under the images category with file flag "i".
 * New images reach the database through saveContent, which imports the bytes and registers a file
 * resource when the element doesn't exist yet, and otherwise defers to the inherited save.
 * fetchMetadata filters the inherited metadata XML by removing gif, jpg and png elements before
 * returning it, and getImage decodes the stored bytes into SWT image data. The sync, metadata and
 * save methods are synchronized on the instance and wrap the inherited ones.
 */
package com.ibm.designer.domino.ide.resources.jni;

import com.ibm.designer.domino.constants.CommandConstants;
import com.ibm.designer.domino.ide.resources.NsfException;
import com.ibm.designer.domino.ide.resources.NsfResourceManager;
import com.ibm.designer.domino.ide.resources.project.DominoDesignerProject;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.ide.resources.properties.ImagePropertyProvider;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.graphics.ImageData;
import org.w3c.dom.Document;

public class NotesImage extends NotesFile {

	public NotesImage(IDominoDesignerProject project, IPath notesPath) {
		super(project, "metamodel.images", notesPath); //$NON-NLS-1$
	}

	@Override
	protected String getFileFlag() {
		return "i";  //$NON-NLS-1$
	}

	/**
	 * Empty body, so creation is allowed for images without any check.
	 */
	@Override
	protected void assertCreateSupported() throws NsfException {

	}

	@Override
	protected int createNewInternal(IProgressMonitor monitor, String dxlContent, String  pHint, byte[] content) throws NsfException {
		// Creation goes through the project's command handler with the create-image-resource
		// command ID passed as a string; the DXL content, hint and bytes are not used here, and
		// the handler's return code is passed back.
		return ((DominoDesignerProject)project).getDesignElementCommandHandler().executeNewFileCommand(CommandConstants.DB_CMD_CREATE_IMAGERESOURCE + ""); //$NON-NLS-1$
	}

	@Override
	protected boolean needsEfsRefreshOnCreate() {
		return true;
	}

	public synchronized void saveSyncContent(int itemCount, byte[] content, IProgressMonitor monitor) throws NsfException {
		super.saveSyncContent(itemCount, content, monitor);
	}

	public synchronized InputStream fetchSyncContent(int itemCount, IProgressMonitor monitor) throws NsfException {
		return super.fetchSyncContent(itemCount, monitor);
	}

	public synchronized InputStream fetchMetadata(int itemCount, IProgressMonitor monitor) throws NsfException {
		// Don't want to store gif, png,etc image data in file system.
		InputStream fis= super.fetchMetadata(itemCount, monitor);
		// Stays null if parsing or serialising fails, so callers can receive null instead of a
		// stream.
		InputStream cleanIS=null;
		try {
			DocumentBuilderFactory dbfac = DocumentBuilderFactory.newInstance();
			dbfac.setValidating(false);
			// Namespace handling, validation, DTD grammar and external DTD loading, and external
			// general and parameter entities are all switched off, so the parser reads only the
			// metadata stream itself.
			dbfac.setFeature("http://xml.org/sax/features/namespaces", false); //$NON-NLS-1$
			dbfac.setFeature("http://xml.org/sax/features/validation", false); //$NON-NLS-1$
			dbfac.setFeature("http://apache.org/xml/features/nonvalidating/load-dtd-grammar", false); //$NON-NLS-1$
			dbfac.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false); //$NON-NLS-1$
			dbfac.setFeature("http://xml.org/sax/features/external-general-entities", false); //$NON-NLS-1$
			dbfac.setFeature("http://xml.org/sax/features/external-parameter-entities", false); //$NON-NLS-1$

			DocumentBuilder db = dbfac.newDocumentBuilder();
			Document doc = db.parse(fis);

			// Each gif, jpg and png element is removed so embedded image data doesn't end up in
			// the metadata written to the file system.
			removeNodes(doc.getElementsByTagName("gif")); //$NON-NLS-1$
			removeNodes(doc.getElementsByTagName("jpg")); //$NON-NLS-1$
			removeNodes(doc.getElementsByTagName("png")); //$NON-NLS-1$

            Transformer transformer = TransformerFactory.newInstance().newTransformer();

			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			StreamResult result = new StreamResult(baos);
			transformer.transform(new DOMSource(doc), result);
			// The cleaned document is serialised fully into memory and handed back as a fresh
			// stream.
			cleanIS= new ByteArrayInputStream(baos.toByteArray());
		} catch (Exception e){
			e.printStackTrace();
		}
		return cleanIS;
	}

	public synchronized void saveContent(final int itemCount,final byte[] bs, final IProgressMonitor monitor) throws NsfException {
		Runnable r = new Runnable() {
			public void run() {
				try {
					// Only used for an element that doesn't exist yet: the bytes are imported
					// under the path's last segment, and a non-zero result is passed to
					// createFileResource under that same name before the metadata is refreshed;
					// zero skips both steps.
					int nd = NsfResourceManager.getNsfResourceManager().importImage(project, path.lastSegment(), bs);
					if ( nd != 0 ){
						getDesignFileSystem(monitor).createFileResource(path.lastSegment(), path.lastSegment(), nd, getMetaModelCategory());
						refreshMetadata();
					}
				} catch (NsfException e) {
					// Runnable.run can't throw checked exceptions, so the NsfException is wrapped
					// here and unwrapped again by the caller below.
					throw new RuntimeException(e);
				}
			}
		};

		if (!exists()) {
			try {
				r.run();
			} catch (Exception e) {
				// An NsfException wrapped by the runnable is rethrown as is; any other exception
				// becomes a new NsfException with the original as its cause.
				Throwable cause = e.getCause();
				if (cause instanceof NsfException)
					throw (NsfException) cause;

				throw new NsfException(e.getLocalizedMessage(), e);
			}
		} else {
			super.saveContent(itemCount, bs, monitor);
		}
	}

	public ImageData getImage() {
		try {
			// Reads item 0 with no progress monitor; an NsfException while reading or an
			// SWTException while decoding the bytes prints a trace and leads to a null return.
			InputStream is = fetchContent(0, null);
			return new ImageData(is);
		} catch(NsfException e) {
			e.printStackTrace();
		} catch(SWTException e) {
			e.printStackTrace();
		}
		return null;
	}



	public ImagePropertyProvider getPropertyProvider() {
		return new ImagePropertyProvider(project, this);
	}

	@Override
	public boolean needsMetadataOnExport() {
		return true;
	}
}
