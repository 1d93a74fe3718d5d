/*
 * Exposes one shared instance, eINSTANCE, backed by DirectoryFactoryImpl, that creates binary and
 * string attributes, entries and users.
 */
package com.ibm.designer.runtime.directory;

import com.ibm.designer.runtime.directory.impl.DirectoryFactoryImpl;

public interface EmfDirectoryFactory 
{
	public static EmfDirectoryFactory eINSTANCE = new DirectoryFactoryImpl();

	DirectoryBinaryAttribute createDirectoryBinaryAttribute();
	DirectoryEntry createDirectoryEntry();
	DirectoryStringAttribute createDirectoryStringAttribute();
	DirectoryUser createDirectoryUser();
}
