/*
 * Checks each validator's result and, on failure, the first message it adds, compared with the
 * bundle text rather than the literal wording.
 */
package com.ibm.designer.domino.iwidgets.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.commons.iloader.node.validators.support.Messages;
import com.ibm.designer.domino.iwidgets.ResourceHandler;

import org.junit.Test;

/** The checks of the basics panel's URL and e-mail fields. */
public class ValidatorsTest {

	@Test
	public void urlMustParseAndHoldNoSpaces() {
		// The true flag makes an empty URL acceptable; the no-argument validator below rejects it
		// with its own message.
		URLValidator optional = new URLValidator(true);
		assertTrue(optional.isValid("", new Messages()));
		assertTrue(optional.isValid("http://example.com/widget", new Messages()));

		Messages m = new Messages();
		assertFalse(optional.isValid("example.com", m)); // no protocol
		assertEquals(ResourceHandler.getString("UriValidator.InvalidURI"), m.getFirstText());

		m = new Messages();
		// This URL has a protocol, so it fails only on the space, with the space message rather
		// than the invalid URI one.
		assertFalse(optional.isValid("http://example.com/my widget", m));
		assertEquals(ResourceHandler.getString("WidgetBasicsPanel.AURLcannotcontainspaces"), m.getFirstText());

		m = new Messages();
		assertFalse(new URLValidator().isValid("", m));
		assertEquals(ResourceHandler.getString("WidgetBasicsPanel.TheURLcannotbeempty"), m.getFirstText());
	}

	@Test
	public void emailNeedsAnAt() {
		EmailValidator v = new EmailValidator();
		// An empty address passes; a non-empty one fails only when it has no '@'.
		assertTrue(v.isValid("", new Messages()));
		assertTrue(v.isValid("jane@example.com", new Messages()));
		Messages m = new Messages();
		assertFalse(v.isValid("jane.example.com", m));
		assertEquals(ResourceHandler.getString("WidgetBasicsPanel.EnteravalidEmailaddress"), m.getFirstText());
	}
}
