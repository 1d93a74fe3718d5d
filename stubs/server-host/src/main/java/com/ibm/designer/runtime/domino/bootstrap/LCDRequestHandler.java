// Stand-in for the server host's request handler contract: what the HTTP task calls on the adapter.
package com.ibm.designer.runtime.domino.bootstrap;

import com.ibm.designer.runtime.domino.bootstrap.adapter.HttpServletRequestAdapter;
import com.ibm.designer.runtime.domino.bootstrap.adapter.HttpServletResponseAdapter;
import com.ibm.designer.runtime.domino.bootstrap.adapter.HttpSessionAdapter;

import java.io.IOException;

import javax.servlet.ServletException;

/**
 * Receives the requests of the host. doService returns false when no service handled the path.
 */
public interface LCDRequestHandler {

    boolean doService(String contextPath, String path, HttpSessionAdapter session,
            HttpServletRequestAdapter request, HttpServletResponseAdapter response)
            throws ServletException, IOException;

    void checkTimeout(long now);

    Object tellCommand(String command);

    void destroyService();

    String[] getLoadedModuleNames();
}
