package com.ibm.designer.domino.ide.resources.jni;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.ide.resources.ResourceHandler;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.WorkspaceJob;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.content.IContentDescription;
import org.eclipse.core.runtime.content.IContentType;

public class NotesResourceFile extends NotesFile {
	public NotesResourceFile(IDominoDesignerProject project, IPath path) {
		super(project, "metamodel.files", path); //$NON-NLS-1$
	}

	public NotesResourceFile(IDominoDesignerProject project, String metaModel, IPath path) {
		super(project, metaModel, path);
	}

	/**
	 * Only content types that are kinds of the platform text type get charset handling.
	 */
	private static final IContentType TEXT_CONTENT_TYPE = Platform.getContentTypeManager().getContentType("org.eclipse.core.runtime.text");

	@Override
	public void resourceCreated() {
		super.resourceCreated();

		// Charset handling is skipped until the project is initialized.
		if (!project.isProjectInitialized()) {
			return;
		}

		IResource resource = getResource();
		if (resource instanceof IFile) {
			boolean isText = false;
			final IFile file = (IFile) resource;
			final String mimeCharset;

			try {
				IContentDescription desc = file.getContentDescription();
				// A failed content lookup leaves isText false, so no charset is touched.
				isText = desc != null && desc.getContentType() != null && desc.getContentType().isKindOf(TEXT_CONTENT_TYPE);
			} catch (CoreException e) {
				e.printStackTrace();
			}

			if (isText) {//Only text types maintain charset - bytes are bytes
				mimeCharset = getStringItemProperty("$MimeCharSet"); //$NON-NLS-1$
				// Empty text files default to UTF-8 unless $MimeCharSet is already set.
				if (getSize() == 0) {
					// Empty file, it's a new set it to UTF-8 by default unless modified by user
					if (StringUtil.isEmpty(mimeCharset)) {
						setStringItemProperty("$MimeCharSet", "UTF-8"); //$NON-NLS-1$ //$NON-NLS-2$
					}

					//We have to wait until project becomes available before we can change encoding
					WorkspaceJob project_wsj = new WorkspaceJob(ResourceHandler.getString("NotesResourceFile.Settingfileencoding")) {//$NON-NLS-1$

								@Override
								public IStatus runInWorkspace(IProgressMonitor monitor) throws CoreException {
									String mimeEncoding = StringUtil.isEmpty(mimeCharset) ? "UTF-8" : mimeCharset; //$NON-NLS-1$
									file.setCharset(mimeEncoding, monitor);
									return Status.OK_STATUS;
								}
							};
					// The project rule serializes the charset change with other project changes.
					// The job is a system job.
					project_wsj.setRule(file.getProject());
					project_wsj.setSystem(true);
					project_wsj.schedule();
				}
				else {
					// For existing content, a missing $MimeCharSet is taken from the Eclipse
					// charset unless that is Cp1252. A stored one is applied to the file instead.
					String eclipseCharset = null;
					try {
						eclipseCharset = file.getCharset();
					} catch (CoreException e) {
						e.printStackTrace();
					}

					// If the Eclipse charset can't be read, nothing changes.
					if (eclipseCharset != null) {
						if (mimeCharset == null) {
							// Only set the configured charset on an existing version, if it is not Cp1252
							if (!StringUtil.equals(eclipseCharset, "Cp1252")) {
								setStringItemProperty("$MimeCharSet", eclipseCharset); //$NON-NLS-1$
							}

						}
						else {
							// We have to wait until project becomes available before we can change encoding 
							WorkspaceJob project_wsj = new WorkspaceJob(ResourceHandler.getString("NotesResourceFile.Settingfileencoding.1")) {//$NON-NLS-1$

										@Override
										public IStatus runInWorkspace(IProgressMonitor monitor) throws CoreException {
											file.setCharset(mimeCharset, monitor);
											return Status.OK_STATUS;
										}
									};
							project_wsj.setRule(file.getProject());
							project_wsj.setSystem(true);
							project_wsj.schedule();
						}
					}
				}
			}
		}
	}
}
