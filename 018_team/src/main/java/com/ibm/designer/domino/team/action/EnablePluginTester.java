package com.ibm.designer.domino.team.action;

import com.ibm.designer.domino.team.util.SyncUtil;

import org.eclipse.core.expressions.PropertyTester;

/**
  * Class to make sure that the plug-in is enabled by the user
  */
public class EnablePluginTester extends PropertyTester  {

	public boolean test(Object receiver, String property, Object[] args,
			Object expectedValue) {

		// Receiver, property, arguments and expected value are ignored. Only the global
		// source-control setting decides.
		if (!SyncUtil.isSourceControlEnabled()) {
			return false;
		}

		return true;
	}

}
