package com.ibm.designer.domino.javascript.clientExtension;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Proxy;

import org.eclipse.core.resources.IFile;
import org.eclipse.ui.IFileEditorInput;
import org.junit.Test;

/** The document of a client script file, as the client script editor gets it. */
public class ScriptingUnitDocumentProviderTest {

	@Test
	public void readsTheFileTextWithTheFileCharset() throws Exception {
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < 1027; i++) {
			text.append('a');
		}
		// the two bytes of the accented letter lie on both sides of byte 1028
		text.append("\u00e9x");
		final byte[] bytes = text.toString().getBytes("UTF-8");
		final IFile file = (IFile) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { IFile.class },
				(proxy, method, args) -> {
					if ("getContents".equals(method.getName())) {
						return new ByteArrayInputStream(bytes);
					}
					return "getCharset".equals(method.getName()) ? "UTF-8" : null;
				});
		IFileEditorInput input = (IFileEditorInput) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { IFileEditorInput.class }, (proxy, method, args) -> "getFile".equals(method.getName()) ? file : null);

		assertEquals(text.toString(), new ScriptingUnitDocumentProvider(null).createDocument(input).get());
	}
}
