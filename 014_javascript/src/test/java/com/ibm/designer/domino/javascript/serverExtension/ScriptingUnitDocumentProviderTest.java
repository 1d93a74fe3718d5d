/*
 * Tests ScriptingUnitDocumentProvider for server script held by a host object. Controller adapts
 * to a scripting unit, a saveable part and an annotation model provider, and records the script
 * text and how many saves it received. Each test builds an editor input over the same Controller
 * that the provider uses. The tests check that one document is reused per input, that saving goes
 * through the host's doSave, including after a disconnect and reconnect, and that dispose stops
 * change notices so the next createDocument reads the script text again.
 */
package com.ibm.designer.domino.javascript.serverExtension;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.text.DocumentEvent;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IDocumentExtension3;
import org.eclipse.jface.text.IDocumentListener;
import org.eclipse.jface.text.source.IAnnotationModel;
import org.eclipse.ui.ISaveablePart;
import org.junit.Test;

import com.ibm.commons.script.internal.ScriptingUnitEditorInput;
import com.ibm.designer.domino.scripting.model.IScriptingUnit;
import com.ibm.server.jscript.editor.IServerAnnotationModelProvider;

/** The document of a server script that lives in a design element, as the server script editor gets it. */
public class ScriptingUnitDocumentProviderTest {

	/**
	 * The same object serves as the provider's host and as the input's element; the test reads
	 * text and saves to see what the provider did.
	 */
	static class Controller implements IAdaptable {
		String text = "var a = 1; // note";
		int saves;

		/**
		 * The proxy answers getScriptText and setScriptText from the text field and returns null
		 * for every other method.
		 */
		final IScriptingUnit unit = (IScriptingUnit) java.lang.reflect.Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { IScriptingUnit.class }, (proxy, method, args) -> {
					if ("getScriptText".equals(method.getName())) {
						return text;
					}
					if ("setScriptText".equals(method.getName())) {
						text = (String) args[0];
					}
					return null;
				});

		final ISaveablePart saveable = (ISaveablePart) java.lang.reflect.Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { ISaveablePart.class }, (proxy, method, args) -> {
					if ("doSave".equals(method.getName())) {
						saves++;
					}
					// isDirty answers false; every other method, doSave included, returns null.
					return "isDirty".equals(method.getName()) ? Boolean.FALSE : null;
				});

		final IServerAnnotationModelProvider annotations = new IServerAnnotationModelProvider() {
			public IAnnotationModel createAnnotationModel(Object element) {
				return null;
			}
		};

		@SuppressWarnings("unchecked")
		public <T> T getAdapter(Class<T> adapter) {
			if (adapter == IScriptingUnit.class) {
				return (T) unit;
			}
			if (adapter == ISaveablePart.class) {
				return (T) saveable;
			}
			if (adapter == IServerAnnotationModelProvider.class) {
				return (T) annotations;
			}
			// Any other adapter type gives null.
			return null;
		}
	}

	@Test
	public void givesOneJavaScriptDocumentPerInputAndSavesThroughTheHost() throws Exception {
		Controller controller = new Controller();
		ScriptingUnitDocumentProvider provider = new ScriptingUnitDocumentProvider(controller);
		ScriptingUnitEditorInput input = new ScriptingUnitEditorInput(controller);
		provider.connect(input);

		IDocument doc = provider.getDocument(input);
		assertEquals("var a = 1; // note", doc.get());
		// On a connected input, createDocument returns the same instance that getDocument gave.
		assertSame(doc, provider.createDocument(input));
		// The document must carry a partitioner under the "___java_partitioning" category.
		assertNotNull(((IDocumentExtension3) doc).getDocumentPartitioner("___java_partitioning"));

		// Replaces "1" at offset 8 with "2", giving "var a = 2; // note".
		doc.replace(8, 1, "2");
		provider.saveDocument((IProgressMonitor) null, input, doc, true);
		// The save reaches the host's doSave exactly once.
		assertEquals(1, controller.saves);
		// the document was made from the script's text, so saving leaves writing it to the host
		assertEquals("var a = 1; // note", controller.text);
	}

	@Test
	public void saveAfterTheEditorIsOpenedAgainStillSavesThroughTheHost() throws Exception {
		Controller controller = new Controller();
		ScriptingUnitDocumentProvider provider = new ScriptingUnitDocumentProvider(controller);
		ScriptingUnitEditorInput input = new ScriptingUnitEditorInput(controller);
		provider.connect(input);
		// After a disconnect and a new connect on the same input, the save must still reach
		// doSave, once.
		provider.disconnect(input);
		provider.connect(input);

		provider.saveDocument((IProgressMonitor) null, input, provider.getDocument(input), true);
		assertEquals(1, controller.saves);
	}

	@Test
	public void disposeDetachesListenersAndRebuildsTheDocument() throws Exception {
		Controller controller = new Controller();
		ScriptingUnitDocumentProvider provider = new ScriptingUnitDocumentProvider(controller);
		ScriptingUnitEditorInput input = new ScriptingUnitEditorInput(controller);
		// This document is made without connect; it is the one dispose is expected to detach from.
		IDocument doc = provider.createDocument(input);
		final int[] changes = new int[1];
		doc.addDocumentListener(new IDocumentListener() {
			public void documentAboutToBeChanged(DocumentEvent event) {
			}

			public void documentChanged(DocumentEvent event) {
				changes[0]++;
			}
		});
		// Each set fires documentChanged once on the test's listener.
		doc.set("x");
		assertEquals(1, changes[0]);

		provider.dispose();
		doc.set("y");
		// After dispose, the change is no longer counted, so the count stays at 1.
		assertEquals(1, changes[0]);
		controller.text = "z";
		// The new script text shows, so the document was built again from getScriptText instead of
		// the old one being returned.
		assertEquals("z", provider.createDocument(input).get());
	}
}
