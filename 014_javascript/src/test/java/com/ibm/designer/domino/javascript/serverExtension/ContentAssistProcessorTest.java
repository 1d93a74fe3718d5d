/*
 * Exercises server-script content assist through ContentAssistProcessor, wired as an outer
 * processor that delegates to an inner one holding a ServerGlobalObjectHelpCallback.
 * sessionCallback publishes a session object of type NotesSession with three methods, plus two
 * @-functions under a "Global Functions" prototype. The tests check member proposals after a dot
 * and how applying one edits the document and places the cursor. They also check case-blind
 * ordering, that @-functions appear only after an @ is typed, methods of the default implicit
 * objects, and that nothing is proposed inside a string or a comment.
 */
package com.ibm.designer.domino.javascript.serverExtension;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.jface.text.contentassist.IContentAssistProcessor;
import org.junit.Test;

import com.ibm.designer.domino.scripting.api.IScriptData;
import com.ibm.designer.domino.scripting.data.AbstractScriptData;
import com.ibm.designer.runtime.DesignerRuntime;
import com.ibm.jscript.types.Descriptor;
import com.ibm.jscript.types.FBSDefaultObject;
import com.ibm.jscript.types.FBSType;

/** Content assist of the server script editor, as ServerScriptingEditor.init wires it. */
public class ContentAssistProcessorTest {

	/**
	 * Only the "jstype" property is answered; any other property name gives null.
	 */
	private static IScriptData.PublishedObject published(final String name, final Object jstype) {
		return new IScriptData.PublishedObject() {
			public String getName() {
				return name;
			}

			public Object getProperty(String prop) {
				return "jstype".equals(prop) ? jstype : null;
			}
		};
	}

	private static ServerGlobalObjectHelpCallback sessionCallback() {
		// The last Member argument is the parameter text shown in the proposal, so getDatabase
		// displays as getDatabase(server, path) and the other two with empty parentheses.
		FBSType session = new FBSType("NotesSession", new Descriptor.Member[] {
				new Descriptor.Member("getDatabase", Descriptor.Member.METHOD, false, false, "server, path"),
				new Descriptor.Member("getUserName", Descriptor.Member.METHOD, false, false, ""),
				new Descriptor.Member("isOnServer", Descriptor.Member.METHOD, false, false, "") });
		ServerGlobalObjectHelpCallback cb = new ServerGlobalObjectHelpCallback();
		cb.addGlobalObject(published("session", session));
		FBSDefaultObject functions = new FBSDefaultObject(DesignerRuntime.getJSContext());
		functions.put("@DbName", new Descriptor.Member("@DbName", Descriptor.Member.METHOD, false, false, ""));
		functions.put("@Today", new Descriptor.Member("@Today", Descriptor.Member.METHOD, false, false, ""));
		// The two @-functions reach the callback only through this prototype map, under the group
		// name "Global Functions".
		cb.addGlobalPrototypes(Collections.singletonMap("Global Functions", functions));
		return cb;
	}

	/** The editor installs a processor that has no callback and hands it the one that has. */
	private static ContentAssistProcessor installed() {
		ContentAssistProcessor inner = new ContentAssistProcessor();
		// Only the inner processor is marked as working on server events and given the callback.
		inner.isServerEvent(true);
		inner.setHelpCallBack(sessionCallback());
		ContentAssistProcessor outer = new ContentAssistProcessor();
		// The outer processor gets no callback of its own, so the tests expect its proposals to
		// come from the inner processor.
		outer.callUseDefault(false);
		outer.callsetContentAssisProcessors(new IContentAssistProcessor[] { inner });
		return outer;
	}

	private static List<String> displays(ICompletionProposal[] proposals) {
		List<String> list = new ArrayList<String>();
		for (ICompletionProposal p : proposals) {
			list.add(p.getDisplayString());
		}
		return list;
	}

	@Test
	public void proposesMembersOfPublishedObjectAndAppliesThem() {
		String code = "var db = session.getD";
		// The cursor is at the end of the text, offset 21, right after the prefix "getD".
		ICompletionProposal[] proposals = installed().computeCompletionProposals(code, code.length(), -1);
		assertEquals(Collections.singletonList("getDatabase(server, path)"), displays(proposals));

		IDocument doc = new Document(code);
		proposals[0].apply(doc);
		assertEquals("var db = session.getDatabase()", doc.get());
		// Applying the proposal replaces "getD" with "getDatabase()" and puts the cursor after the
		// opening parenthesis: 21 - 4 + 12 = 29.
		assertEquals(code.length() - 4 + "getDatabase(".length(), proposals[0].getSelection(doc).x);
	}

	@Test
	public void proposalsAreSortedWithoutCaseAndAtFunctionsNeedAnAt() {
		ContentAssistProcessor p = installed();
		String code = "session.";
		// All three members come back, ordered without regard to case, so getDatabase is first and
		// isOnServer last.
		List<String> members = displays(p.computeCompletionProposals(code, code.length(), -1));
		assertEquals(3, members.size());
		assertEquals("getDatabase(server, path)", members.get(0));
		assertEquals("isOnServer()", members.get(2));

		// With nothing typed at offset 4, the globals include session but no @-function. Only the
		// prefix "@D" at offset 6 brings up @DbName, and not @Today.
		List<String> globals = displays(p.computeCompletionProposals("x = ", 4, -1));
		assertTrue(globals.contains("session"));
		for (String s : globals) {
			assertTrue(s, !s.startsWith("@"));
		}
		assertEquals(Collections.singletonList("@DbName()"), displays(p.computeCompletionProposals("x = @D", 6, -1)));
	}

	@Test
	public void implicitObjectsProposeTheMethodsOfTheirJavaClass() {
		ServerGlobalObjectHelpCallback cb = new ServerGlobalObjectHelpCallback();
		// An empty anonymous AbstractScriptData supplies its default published objects, among them
		// database, whose proposals are expected to include Java methods such as getTitle() and
		// getView(String).
		for (IScriptData.PublishedObject o : new AbstractScriptData() {
		}.getPublishedObjects().values()) {
			cb.addGlobalObject(o);
		}
		ContentAssistProcessor p = new ContentAssistProcessor();
		// There is no outer processor and no isServerEvent call; the callback goes straight to
		// this processor.
		p.setHelpCallBack(cb);
		List<String> members = displays(p.computeCompletionProposals("database.", 9, -1));
		assertTrue(members.toString(), members.contains("getTitle()") && members.contains("getView(String)"));
	}

	@Test
	public void nothingToCompleteInsideStringOrComment() {
		ContentAssistProcessor p = installed();
		// Offset 20 is the end of the text, inside an unclosed string literal; offset 14 is the
		// end of a line comment. Both cases give null rather than an empty array.
		assertNull(p.computeCompletionProposals("var s = 'session.get", 20, -1));
		assertNull(p.computeCompletionProposals("// session.get", 14, -1));
	}
}
