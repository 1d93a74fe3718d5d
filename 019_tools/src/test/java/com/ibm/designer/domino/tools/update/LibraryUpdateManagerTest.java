package com.ibm.designer.domino.tools.update;

import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * An update command line is split into arguments on spaces, a quoted part staying one
 * argument.
 */
public class LibraryUpdateManagerTest {

	@Test
	public void aQuotedPartStaysOneArgumentAndTheRestIsSplit() throws Exception {
		Method split = LibraryUpdateManager.class.getDeclaredMethod("convertToArgArray", String.class);
		split.setAccessible(true);
		List<?> args = Arrays.asList((Object[]) split.invoke(LibraryUpdateManager.instance(),
				"-command install -from \"file:/tmp/my site/\" -featureId f"));
		assertTrue(args.toString(), args.containsAll(Arrays.asList("-command", "install", "-from", "file:/tmp/my site/", "-featureId", "f")));
	}
}
