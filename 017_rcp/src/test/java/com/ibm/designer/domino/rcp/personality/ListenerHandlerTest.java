package com.ibm.designer.domino.rcp.personality;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * The window advisor's extensions are told after the window opens; one that fails is
 * dropped from the list, the others keep being told.
 */
public class ListenerHandlerTest {

	static class Extension implements WindowAdvisorExtension {
		int opened;
		final boolean fails;

		Extension(boolean fails) {
			this.fails = fails;
		}

		public void postWindowOpen() {
			opened++;
			if (fails) {
				throw new IllegalStateException("broken extension"); //$NON-NLS-1$
			}
		}

		public void postWindowClose() {
		}
	}

	@Test
	public void failingExtensionIsDroppedOthersStayNotified() {
		List<WindowAdvisorExtension> extensions = new ArrayList<WindowAdvisorExtension>();
		ListenerHandler<WindowAdvisorExtension> handler = new ListenerHandler<WindowAdvisorExtension>(extensions) {
			void notify(WindowAdvisorExtension t) {
				t.postWindowOpen();
			}
		};
		Extension good = new Extension(false);
		Extension bad = new Extension(true);
		// added after the handler was made, as the advisor does in postWindowCreate
		extensions.add(bad);
		extensions.add(good);

		handler.notifyListeners();
		handler.notifyListeners();

		assertEquals(1, bad.opened);
		assertEquals(2, good.opened);
		assertEquals(1, extensions.size());
	}
}
