// Stand-in for the server host's XPages NSF service (its XPages runtime is not rebuilt): the members the preloader calls.
package com.ibm.domino.xsp.module.nsf;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.napi.NotesAPIException;
import com.ibm.designer.domino.napi.NotesConstants;
import com.ibm.designer.domino.napi.NotesDatabase;
import com.ibm.designer.domino.napi.NotesNote;
import com.ibm.designer.domino.napi.NotesSession;
import com.ibm.designer.domino.napi.design.FileAccess;
import com.ibm.designer.runtime.domino.adapter.ComponentModule;
import com.ibm.designer.runtime.domino.adapter.HttpService;
import com.ibm.designer.runtime.domino.adapter.LCDEnvironment;
import com.ibm.designer.runtime.domino.bootstrap.adapter.HttpServletRequestAdapter;
import com.ibm.designer.runtime.domino.bootstrap.adapter.HttpServletResponseAdapter;
import com.ibm.designer.runtime.domino.bootstrap.adapter.HttpSessionAdapter;

import java.io.IOException;
import java.util.List;
import java.util.logging.Logger;

/**
 * NSF modules are databases of the data folder (NSF store). A request /db.nsf/page.xsp answers the
 * XPage's source (the file data of the form note titled page.xsp); nothing is rendered.
 */
public class NSFService extends HttpService {

    private static final Logger LOG = Logger.getLogger(NSFService.class.getName());

    public NSFService(LCDEnvironment environment) {
        super(environment);
    }

    /** The class loader of the XPages web application: here the host's library class loader. */
    public ClassLoader getServiceClassLoader() {
        return getEnvironment().getBootstrapEnvironment().getLibClassLoader();
    }

    /** Opens the database of the module, which must exist. */
    public void preloadModule(String moduleName) throws NotesAPIException {
        NotesDatabase db = open(moduleName);
        try {
            LOG.info("NSF module " + moduleName + " loaded: " + db.getTitle()); //$NON-NLS-1$ //$NON-NLS-2$
        } finally {
            db.recycle();
        }
    }

    public void getModules(List<ComponentModule> moduleList) {
    }

    public boolean doService(String contextPath, String path, HttpSessionAdapter session,
            HttpServletRequestAdapter request, HttpServletResponseAdapter response) throws IOException {
        int pos = StringUtil.indexOfIgnoreCase(path, ".nsf/"); //$NON-NLS-1$
        if (pos < 0) {
            return false;
        }
        String moduleName = path.substring(path.startsWith("/") ? 1 : 0, pos + 4); //$NON-NLS-1$
        if (!NotesSession.resolve(moduleName).isFile()) {
            return false;
        }
        try {
            NotesDatabase db = open(moduleName);
            try {
                int noteId = db.findDesignNote(path.substring(pos + 5), NotesConstants.NOTE_CLASS_FORM);
                if (noteId == 0) {
                    return false;
                }
                NotesNote note = db.openNote(noteId, 0);
                response.setContentType("text/xml"); //$NON-NLS-1$
                FileAccess.readFileContent(note, response.getOutputStream());
                return true;
            } finally {
                db.recycle();
            }
        } catch (NotesAPIException ex) {
            throw new IOException(ex);
        }
    }

    private static NotesDatabase open(String moduleName) throws NotesAPIException {
        NotesDatabase db = new NotesSession().getDatabase("", moduleName); //$NON-NLS-1$
        db.open();
        return db;
    }
}
