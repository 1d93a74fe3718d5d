/*
 * Builds a ScriptLibEditor on a proxy file input, adapts it to the debugger's source part input,
 * and checks that a source location maps to the file's name with its line unchanged.
 */
package com.ibm.designer.domino.design.js;

import static org.junit.Assert.assertEquals;

import com.ibm.designer.domino.debugger.IDebugSourcePart;
import com.ibm.designer.domino.debugger.IDebugSourcePartEditorInput;

import java.lang.reflect.Proxy;

import org.eclipse.core.resources.IFile;
import org.eclipse.ui.IFileEditorInput;
import org.junit.Test;

/**
 * 007: the debugger's source part of a script library editor; a breakpoint line maps to the
 * library's file name as source id.
 */
public class ScriptLibDebugSourceTest {

	@Test
	public void breakpointLineMapsToTheLibraryFile() {
		final IFile file = proxy(IFile.class, "Lib.jss");
		final IFileEditorInput input = (IFileEditorInput) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { IFileEditorInput.class }, (p, m, a) -> m.getName().equals("getFile") ? file : null);
		// The anonymous subclass sets the input from an instance initializer instead of opening
		// the editor in a workbench.
		ScriptLibEditor editor = new ScriptLibEditor() {
			{
				setInput(input);
			}
		};
		IDebugSourcePart part = ((IDebugSourcePartEditorInput) editor.getAdapter(IDebugSourcePartEditorInput.class)).getPart();
		IDebugSourcePart.SourceLoc loc = part.getSourceReferenceID(12, 40);
		assertEquals("Lib.jss", loc.id);
		assertEquals(12, loc.line);
	}

	/**
	 * Every method of the proxy except getName returns null, so only the name reaches the code
	 * under test.
	 */
	private static <T> T proxy(Class<T> type, final String name) {
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type },
				(p, m, a) -> m.getName().equals("getName") ? name : null));
	}
}
