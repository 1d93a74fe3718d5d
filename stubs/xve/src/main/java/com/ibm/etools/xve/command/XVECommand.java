// Stand-in for the XML visual editor's command base: a GEF command that changes the page's DOM.
package com.ibm.etools.xve.command;

import org.eclipse.gef.commands.Command;

/**
 * A command whose work is done by doExecute; executing it again redoes the same work.
 */
public abstract class XVECommand extends Command {

	public XVECommand() {
		super();
	}

	public XVECommand(String label) {
		super(label);
	}

	@Override
	public void execute() {
		doExecute();
	}

	@Override
	public void redo() {
		doExecute();
	}

	/** The DOM changes are recorded nowhere, so they cannot be taken back. */
	@Override
	public boolean canUndo() {
		return false;
	}

	protected abstract void doExecute();
}
