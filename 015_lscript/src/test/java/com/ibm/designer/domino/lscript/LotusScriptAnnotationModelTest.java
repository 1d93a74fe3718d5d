/*
 * Feeds problems to the annotation model through a marker collector session and checks the
 * temporary annotations that result. It then checks that an empty second session clears them. The
 * second test calls the builder's private marker activation reflectively with an error that has no
 * line. It then reads back the range attributes set on the marker. Files and markers are dynamic
 * proxies that answer false for boolean methods and null for every other method.
 */
package com.ibm.designer.domino.lscript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ibm.commons.script.editor.DesignMarkersCollectorSession;
import com.ibm.commons.script.editor.IDesignMarkersCollector;
import com.ibm.designer.domino.lscript.editor.annotation.LotusScriptAnnotationModel;
import com.ibm.designer.domino.lscript.editor.annotation.RelocateSectionDesignWarning;
import com.ibm.designer.domino.lscript.editor.quickfix.IQuickFixMarkerModel;
import com.ibm.designer.domino.lscript.editor.textManager.LSObjectOutline;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.Position;
import org.eclipse.jface.text.source.Annotation;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.IWorkbench;
import org.junit.Test;

/**
 * The problems a syntax check reports reach the editor as annotations of its annotation model;
 * each check replaces those of the one before.
 */
public class LotusScriptAnnotationModelTest {

	private static IFile file() {
		// A boolean result must not be null, because unboxing null for a primitive return type
		// throws a NullPointerException in the caller.
		return (IFile) Proxy.newProxyInstance(IFile.class.getClassLoader(), new Class<?>[] { IFile.class }, new InvocationHandler() {
			public Object invoke(Object proxy, Method method, Object[] args) {
				return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
			}
		});
	}

	/**
	 * The marker spans 3 characters from the given offset and has no image; each call to
	 * getPosition returns a new Position.
	 */
	private static IDesignMarkersCollector.IDesignMarkerModel error(final String text, final int offset) {
		return new IDesignMarkersCollector.IDesignMarkerModel() {
			public String getText() {
				return text;
			}

			public Position getPosition() {
				return new Position(offset, 3);
			}

			public Image getImage() {
				return null;
			}
		};
	}

	@Test
	public void eachCheckReplacesTheProblemsOfTheLastOne() {
		// Offset 19 is the start of "x = ": "Sub Helper\n" is 11 characters and "End Sub\n" adds
		// 8.
		Document doc = new Document("Sub Helper\nEnd Sub\nx = \n"); //$NON-NLS-1$
		LotusScriptAnnotationModel model = new LotusScriptAnnotationModel(file());

		DesignMarkersCollectorSession session = model.startMarkerCollectorSession();
		IDesignMarkersCollector.IDesignMarkerModel syntaxError = error("Unexpected: end of line", 19); //$NON-NLS-1$
		session.reportMarker(syntaxError);
		// The warning is built on the first node of the outline of this document.
		RelocateSectionDesignWarning warning = new RelocateSectionDesignWarning(doc, null, new LSObjectOutline(doc).getNodes()[0]);
		session.reportMarker(warning);
		model.endMarkerCollectorSession(session);

		// Annotations are in report order: the syntax error first, then the warning.
		List<Annotation> annotations = model.getTemporaryAnnotations();
		assertEquals(2, annotations.size());
		assertEquals(LotusScriptAnnotationModel.ERROR_TYPE, annotations.get(0).getType());
		assertEquals("Unexpected: end of line", annotations.get(0).getText()); //$NON-NLS-1$
		assertEquals(new Position(19, 3), model.getPosition(annotations.get(0)));
		// the warning offers its quick fixes: the annotation hands on the marker behind it
		assertEquals(LotusScriptAnnotationModel.WARNING_TYPE, annotations.get(1).getType());
		// The annotation adapts to the very warning object reported, which is how its quick fixes
		// are reached.
		assertSame(warning, ((IAdaptable) annotations.get(1)).getAdapter(IDesignMarkersCollector.IDesignMarkerModel.class));
		assertTrue(((IQuickFixMarkerModel) warning).computeQuickAssisProposals().length > 0);

		// A second session that reports nothing leaves no annotations, so ending a session
		// replaces the previous problems instead of adding to them.
		session = model.startMarkerCollectorSession();
		model.endMarkerCollectorSession(session);
		assertTrue(model.getTemporaryAnnotations().isEmpty());
		assertTrue(!model.getAnnotationIterator().hasNext());
	}

	@Test
	public void aCompileErrorWithoutALineStillGetsItsRange() throws Exception {
		final Map<Object, Object> attributes = new HashMap<Object, Object>();
		// setAttribute calls are recorded into the map, so the test can read the character range
		// the builder set.
		final IMarker marker = (IMarker) Proxy.newProxyInstance(IMarker.class.getClassLoader(), new Class<?>[] { IMarker.class },
				(proxy, method, args) -> {
					if (method.getName().equals("setAttribute")) { //$NON-NLS-1$
						attributes.put(args[0], args[1]);
					}
					return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
				});
		// createMarker hands back the recording marker; every other file method gives the default
		// answer.
		IFile file = (IFile) Proxy.newProxyInstance(IFile.class.getClassLoader(), new Class<?>[] { IFile.class },
				(proxy, method, args) -> method.getName().equals("createMarker") ? marker //$NON-NLS-1$
						: method.getReturnType() == boolean.class ? Boolean.FALSE : null);
		// The class and its private constructor and method are reached by name and made
		// accessible.
		Class<?> c = Class.forName("com.ibm.designer.domino.lscript.usused.ScriptBuilder"); //$NON-NLS-1$
		Constructor<?> create = c.getDeclaredConstructor();
		create.setAccessible(true);
		Method activate = c.getDeclaredMethod("activateMarkers", IFile.class, ScriptErrorModel.class, IWorkbench.class, String.class); //$NON-NLS-1$
		activate.setAccessible(true);
		// The error carries no line (null), over the script text "x = \n".
		activate.invoke(create.newInstance(), file, new ScriptErrorModel("Unexpected: end of line", null), null, "x = \n"); //$NON-NLS-1$ //$NON-NLS-2$
		// The expected 0 is boxed as an Integer, so the builder must set the attribute as an
		// Integer for equality to hold; both range ends are 0.
		assertEquals(0, attributes.get(IMarker.CHAR_START));
		assertEquals(0, attributes.get(IMarker.CHAR_END));
	}
}
