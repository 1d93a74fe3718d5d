/*
 * Signals that a Notes database could not be opened; NotesDbManager throws it when opening returns
 * no database. Each constructor only passes its arguments to the matching NotesAPIException
 * constructor, so catching NotesAPIException also catches this type.
 */
package com.ibm.designer.domino.ide.resources.util;

import com.ibm.designer.domino.napi.NotesAPIException;

public class NotesDbNotFoundException extends NotesAPIException {
	public NotesDbNotFoundException(int iNotesResult, String sFunction,
			String sAPIFunction, int iNotesError) {
		super(iNotesResult, sFunction, sAPIFunction, iNotesError);
	}

	/**
	 * NotesDbManager uses this message-only form, with formatted text naming the database and
	 * server.
	 */
	public NotesDbNotFoundException(String sMessage) {
		super(sMessage);
	}

	public NotesDbNotFoundException(Exception nested, String sMessage) {
		super(nested, sMessage);
	}

	public NotesDbNotFoundException(Exception nested, String sMessage,
			Object p1) {
		super(nested, sMessage, p1);
	}

	public NotesDbNotFoundException(Exception nested, String sMessage,
			Object p1, Object p2) {
		super(nested, sMessage, p1, p2);
	}

	public NotesDbNotFoundException(Exception nested, String sMessage,
			Object p1, Object p2, Object p3) {
		super(nested, sMessage, p1, p2, p3);
	}

	public NotesDbNotFoundException(Exception nested, String sMessage,
			Object p1, Object p2, Object p3, Object p4) {
		super(nested, sMessage, p1, p2, p3, p4);
	}

	public NotesDbNotFoundException(Exception nested, String sMessage,
			Object p1, Object p2, Object p3, Object p4, Object p5) {
		super(nested, sMessage, p1, p2, p3, p4, p5);
	}
}
