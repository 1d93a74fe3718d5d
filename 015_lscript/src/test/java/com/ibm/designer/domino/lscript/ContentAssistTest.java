/*
 * Checks two parts of content assist. Constructing the completion processor schedules the job that
 * gathers the classes it offers. Applying a type proposal rewrites the word already typed in the
 * type's own case.
 */
package com.ibm.designer.domino.lscript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.designer.domino.lscript.editor.contentAssist.LSElementCompletionProposal;
import com.ibm.designer.domino.lscript.editor.contentAssist.ScriptCompletionProcessor;
import com.ibm.designer.domino.lscript.model.impl.LSType;
import com.ibm.workplace.notes.ipc.xml.util.XMLElement;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.IJobChangeListener;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.contentassist.ContentAssistant;
import org.junit.Test;

/**
 * The editor's content assist starts fetching the back-end and OLE classes it offers.
 */
public class ContentAssistTest {

	@Test
	public void assistStartsCollectingTheBackEndClasses() {
		final List<String> scheduled = new ArrayList<String>();
		// Records the name of each job scheduled while the listener is registered; removing it in
		// finally keeps it from seeing jobs of later tests.
		IJobChangeListener listener = new JobChangeAdapter() {
			public void scheduled(IJobChangeEvent event) {
				scheduled.add(event.getJob().getName());
			}
		};
		Job.getJobManager().addJobChangeListener(listener);
		try {
			new ScriptCompletionProcessor(new ContentAssistant(), null);
		} finally {
			Job.getJobManager().removeJobChangeListener(listener);
		}
		// The recorded names serve as the failure message, so a failure shows which jobs were
		// scheduled instead.
		assertTrue(scheduled.toString(), scheduled.contains("Retrieve content assist classes")); //$NON-NLS-1$
	}

	@Test
	public void aProposalReplacesTheWordAlreadyWrittenInAnotherCase() {
		XMLElement type = new XMLElement("type"); //$NON-NLS-1$
		type.addAttr("name", "Customer"); //$NON-NLS-1$ //$NON-NLS-2$
		// "cu" typed before the rest of the word, at the end of the text
		Document doc = new Document("Dim c As customer"); //$NON-NLS-1$
		// Offset 9 is where "customer" starts ("Dim c As " is 9 characters); the expected text
		// shows the whole lower-case word replaced by "Customer", not only the two given
		// characters.
		new LSElementCompletionProposal(null, new LSType(type, type.getAttrMap()), 9, 2).apply(doc);
		assertEquals("Dim c As Customer", doc.get()); //$NON-NLS-1$
	}
}
