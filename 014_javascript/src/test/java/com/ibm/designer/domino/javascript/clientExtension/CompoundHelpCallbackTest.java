/*
 * Tests how CompoundHelpCallback joins the globals of the callbacks added to it. Indexes run
 * across the callbacks in the order they were added, a null callback adds nothing, and removing a
 * callback shifts the later indexes down. Globals is a stub whose alias array can be replaced
 * after it has joined.
 */
package com.ibm.designer.domino.javascript.clientExtension;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

import com.ibm.jscript.types.Descriptor;
import com.ibm.jscript.types.FBSType;

public class CompoundHelpCallbackTest {

	/** A callback whose globals can change after it was added. */
	static class Globals extends AbstractHelpCallBack {
		String[] aliases;
		FBSType[] types;

		Globals(String... aliases) {
			this.aliases = aliases;
			this.types = new FBSType[aliases.length];
			for (int i = 0; i < aliases.length; i++) {
				types[i] = new FBSType("T" + i, new Descriptor.Member[0]);
			}
		}

		public int getGlobalCount() {
			return aliases.length;
		}

		public String getGlobalAlias(int index) {
			return aliases[index];
		}

		public FBSType getGlobalObjectClass(int index) {
			return types[index];
		}
	}

	@Test
	public void mergesGlobalsOfAllCallbacksInOrder() {
		// The second alias is null, and the compound reports it as an empty string at index 1.
		Globals first = new Globals("session", null);
		Globals second = new Globals("database", "context", "view");
		CompoundHelpCallback compound = new CompoundHelpCallback();
		compound.add(first);
		// A null entry adds no globals, so the count is 2 + 3 = 5.
		compound.add(null);
		compound.add(second);

		assertEquals(5, compound.getGlobalCount());
		assertEquals("session", compound.getGlobalAlias(0));
		assertEquals("", compound.getGlobalAlias(1));
		assertEquals("database", compound.getGlobalAlias(2));
		// Index 4 is the third global of second: first takes 0 and 1, then database is 2, context
		// 3 and view 4.
		assertSame(second.types[2], compound.getGlobalObjectClass(4));

		compound.remove(first);
		assertEquals(3, compound.getGlobalCount());
		assertEquals("database", compound.getGlobalAlias(0));

		compound.removeAll();
		assertEquals(0, compound.getGlobalCount());
		assertEquals(0, compound.getAllImports().length);
	}

	@Test
	public void changesInsideACallbackShowOnlyAfterTheListChanges() {
		Globals g = new Globals("a");
		CompoundHelpCallback compound = new CompoundHelpCallback();
		compound.add(g);
		assertEquals("a", compound.getGlobalAlias(0));

		// Replacing the array inside a callback does not reach the compound, which still answers
		// "a".
		g.aliases = new String[] { "b" };
		assertEquals("a", compound.getGlobalAlias(0));

		// Adding any callback, even one with no globals, makes the compound read "b".
		compound.add(new Globals());
		assertEquals("b", compound.getGlobalAlias(0));
	}
}
