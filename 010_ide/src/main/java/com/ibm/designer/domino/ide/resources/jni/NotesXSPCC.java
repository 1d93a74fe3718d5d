/*
 * XSP custom control page bound to "metamodel.customcontrols", which may own a companion
 * NotesXSPConfig. The constructor adds an "xsp" extension to a bare path and derives the config
 * path from it. saveContent saves the page first, and then, only if setAssociatedInputStream was
 * called earlier, drains that stream into the config element. delete removes both, and the result
 * is false if either delete fails.
 */
package com.ibm.designer.domino.ide.resources.jni;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.ide.resources.NsfException;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.napi.NotesAPIException;
import com.ibm.designer.domino.napi.NotesNote;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * XSP Custom Control design element, with its attached xsp-config file.
 *
 */

public class NotesXSPCC extends NotesXSPPage implements IMultiFileDesignElement
{
    /**
     * Companion xsp-config element. It is null unless the constructor's path ends in "xsp" or has no extension.
     */
    private final NotesXSPConfig    _attachedXSPConfigFile;
    
    /**
     * Source of the config content, consumed and closed by saveContent.
     */
    private InputStream             _associatedInputStream  = null;
    /**
     * Records that setAssociatedInputStream was called, so that even a null stream leads to the
     * config being saved with empty content.
     */
    private boolean                 _streamSet              = false;
    
    public NotesXSPCC(IDominoDesignerProject project, IPath path)
    {
        // A path without an extension, such as "foo", is handed to the page as "foo.xsp". A path
        // with any extension is kept as it is.
        super(project, "metamodel.customcontrols", //$NON-NLS-1$
                (StringUtil.isEmpty(path.getFileExtension())) ? path.addFileExtension("xsp"): path); //$NON-NLS-1$
            
        // Tests the path as passed in, not the extended one. A bare "foo" also gets an
        // attached config.
        if (StringUtil.isEmpty(path.getFileExtension()) || StringUtil.equals("xsp", path.getFileExtension())) { //$NON-NLS-1$
            // For example "foo" and "foo.xsp" both lead to "foo.xsp-config". A path such as
            // "foo.properties" gets no config.
            IPath configFilePath;
            if (StringUtil.isEmpty(path.getFileExtension())) {
                configFilePath = path.addFileExtension("xsp-config"); //$NON-NLS-1$
            } else {
                configFilePath = path.removeFileExtension().addFileExtension("xsp-config"); //$NON-NLS-1$
            }
            
            _attachedXSPConfigFile = new NotesXSPConfig(project, configFilePath, this);
        } else {
            _attachedXSPConfigFile = null;
        }
    }
    
    @Override
    protected String getFileFlag() {
        // The base flag is "gC~4;". A path ending in "properties" in any case gets "gC~4;2".
        String flag = new StringBuilder().append('g')
        .append('C').append('~').append('4').append(';').toString();
        
        // properties files get an additional '2' flag
        String extension = path.getFileExtension();
        if (extension != null && extension.equalsIgnoreCase("properties")) { //$NON-NLS-1$
            flag = new StringBuilder().append(flag).append('2').toString();
        }
        
        return flag;
    }

    @Override
    protected boolean initialize(NotesNote note) throws NotesAPIException {
        // The note's class and flags are set from the same string that getFileFlag returns.
        note.initClassAndFlags(getFileFlag(), 4);

        return true;
    }

    public NotesDesignElement[] getAssociatedDesignElements() {
        // The array always has one entry, which is null when no config was attached.
        return new NotesDesignElement[] { _attachedXSPConfigFile };
    }

    public void setAssociatedInputStream(InputStream is) {
        _streamSet = true;
        _associatedInputStream = is;
    }

    public synchronized void saveContent(int flags, byte[] content, IProgressMonitor monitor) throws NsfException {
        super.saveContent(flags, content, monitor);

        // The config is touched only when one is attached and a stream was set. The page is saved
        // first in every case.
        if (_attachedXSPConfigFile != null && _streamSet) {
            try {
                byte[] configContent = new byte[0];

                if (_associatedInputStream != null) {
                    ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                    byte[] chunk = new byte[4096];
                    int count;
                    // Reads the whole stream in 4096-byte chunks until read returns -1.
                    while ((count = _associatedInputStream.read(chunk)) != -1) {
                        buffer.write(chunk, 0, count);
                    }
                    configContent = buffer.toByteArray();
                }
                
                // The config is saved with flags 0 and with the drained bytes, or with an empty
                // array when the stream was null.
                _attachedXSPConfigFile.saveContent(0, configContent, monitor);

            } catch (IOException ioe) {
                // A read failure is printed and the config is not saved. The stream is still
                // closed below.
                ioe.printStackTrace();
            } finally {
                // close the input stream if you have a valid reference
                if (_associatedInputStream != null) {
                    try {
                        _associatedInputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
    

    @Override
    public synchronized boolean delete() throws NsfException {
        boolean success = super.delete();
        if (_attachedXSPConfigFile != null) {
            // The config is deleted even when the page delete failed. A failure on either side
            // makes the result false.
            boolean success2 = _attachedXSPConfigFile.delete();
            if (!success2)
                success = success2;
        }
        return success;
    }
    

	@Override
	protected String getDesignerVersion() {
		// A null designer version is reported for custom controls.
		return null;
	}
}
