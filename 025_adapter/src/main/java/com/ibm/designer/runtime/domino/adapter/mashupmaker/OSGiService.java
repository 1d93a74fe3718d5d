package com.ibm.designer.runtime.domino.adapter.mashupmaker;

import com.ibm.designer.runtime.domino.adapter.LCDEnvironment;

import java.io.File;

/**
 * A {@link FileService} serving one {@link OSGiModule}: a web application folder whose requests
 * all go to one servlet class, under the path /moduleName.
 */
public class OSGiService extends FileService {

    public OSGiService(LCDEnvironment environment, String moduleName, String servletClass, File webApp) {
        super(environment);
        OSGiModule module = new OSGiModule(environment, this, moduleName, servletClass, moduleName, webApp);
        initModule(module, moduleName);
    }
}
