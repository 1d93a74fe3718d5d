package com.ibm.designer.domino.lscript.editor.annotation;

import com.ibm.commons.script.editor.DesignMarkersCollectorSession;
import com.ibm.commons.script.editor.IDesignMarkersCollector;
import com.ibm.designer.domino.lscript.editor.quickfix.IQuickFixMarkerModel;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.Position;
import org.eclipse.jface.text.source.Annotation;
import org.eclipse.ui.texteditor.ResourceMarkerAnnotationModel;

/**
 * The annotation model of a LotusScript editor: the resource markers of the file, plus the
 * problems of the last syntax check as temporary annotations. Each check (a collector session)
 * replaces the temporary annotations of the previous one.
 */
public class LotusScriptAnnotationModel extends ResourceMarkerAnnotationModel implements IDesignMarkersCollector {

	public static final String ERROR_TYPE = "org.eclipse.ui.workbench.texteditor.error"; //$NON-NLS-1$
	public static final String WARNING_TYPE = "org.eclipse.ui.workbench.texteditor.warning"; //$NON-NLS-1$

	private final List<Annotation> temporaryAnnotations = new ArrayList<Annotation>();

	/** An annotation that answers the problem it shows. */
	public static class DesignMarkerAnnotation extends Annotation implements IAdaptable {
		private final IDesignMarkersCollector.IDesignMarkerModel model;

		public DesignMarkerAnnotation(IDesignMarkersCollector.IDesignMarkerModel model) {
			super(model instanceof IQuickFixMarkerModel ? WARNING_TYPE : ERROR_TYPE, false, model.getText());
			this.model = model;
		}

		@SuppressWarnings("rawtypes")
		public Object getAdapter(Class adapter) {
			if (adapter.isInstance(model)) {
				return model;
			}
			return null;
		}
	}

	public LotusScriptAnnotationModel(IFile file) {
		super(file);
	}

	public DesignMarkersCollectorSession startMarkerCollectorSession() {
		return new DesignMarkersCollectorSession();
	}

	public void endMarkerCollectorSession(DesignMarkersCollectorSession session) {
		synchronized (getLockObject()) {
			for (Annotation a : temporaryAnnotations) {
				removeAnnotation(a, false);
			}
			temporaryAnnotations.clear();
			for (IDesignMarkersCollector.IDesignMarkerModel m : session.getMarkers()) {
				Position p = m.getPosition();
				Annotation a = new DesignMarkerAnnotation(m);
				try {
					addAnnotation(a, p == null ? new Position(0, 0) : p, false);
					temporaryAnnotations.add(a);
				} catch (BadLocationException e) {
					// A problem outside the document is not shown.
				}
			}
		}
		fireModelChanged();
	}

	/** The annotations of the last check. */
	public List<Annotation> getTemporaryAnnotations() {
		synchronized (getLockObject()) {
			return new ArrayList<Annotation>(temporaryAnnotations);
		}
	}
}
