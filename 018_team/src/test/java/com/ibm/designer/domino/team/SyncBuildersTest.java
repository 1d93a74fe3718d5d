package com.ibm.designer.domino.team;

import static org.junit.Assert.assertNotNull;

import org.eclipse.core.runtime.Platform;
import org.junit.Test;

import com.ibm.designer.domino.team.builder.NsfToPhysicalSynBuilder;
import com.ibm.designer.domino.team.builder.PhysicalToNsfSynBuilder;
import com.ibm.designer.testing.ExtensionRegistryFixture;

/**
 * The build commands that an association adds name builders
 * that the workspace finds (it looks each one up by its full extension id).
 */
public class SyncBuildersTest {

	@Test
	public void theSyncBuildersAreRegisteredUnderTheIdsTheAssociationAdds() throws Exception {
		ExtensionRegistryFixture.install();
		assertNotNull(Platform.getExtensionRegistry().getExtension("org.eclipse.core.resources", "builders", NsfToPhysicalSynBuilder.SYNC_BUILDER));
		assertNotNull(Platform.getExtensionRegistry().getExtension("org.eclipse.core.resources", "builders", PhysicalToNsfSynBuilder.SYNC_BUILDER));
	}
}
