/*
 * Declares boolean-returning callbacks for changed xsp-config files, xsp-config properties files
 * and class files, each given the file and two int change codes.
 */
package com.ibm.designer.domino.ide.resources.project;

import org.eclipse.core.resources.IFile;

public interface IFacesRegistryMaintainer {
    public boolean changedXspConfigFile(IFile file, int changeTypeAdd, int changeKindAdded);
    public boolean changedXspConfigProperties(IFile file, int changeTypeAdd, int kind);
    public boolean changedClassFile(IFile file, int changeTypeAdd, int changeKindAdded);
}
