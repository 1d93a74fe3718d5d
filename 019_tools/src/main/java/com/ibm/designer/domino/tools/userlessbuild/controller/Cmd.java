/*
 * Holds one command: its name, whether it runs, and an argument list that callers fill after
 * construction. It is serializable, along with its nested list, because CommandLineJobManager
 * writes the remaining commands to its state file.
 */
package com.ibm.designer.domino.tools.userlessbuild.controller;

import com.ibm.commons.util.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Job command and parameters. 
 * 
 *
 */
public class Cmd  implements Serializable {
	/**
	 * A fixed id lets state files written earlier still deserialize while the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = -3581351806182361815L;
	
	public static class CArgs  extends ArrayList<String>{
		private static final long serialVersionUID = 1L;
	}
	
	public final String name;
	public final boolean enabled;
	
	public final CArgs args = new CArgs();
	
	public Cmd(String name, boolean enabled) {
		this.name = name;
		this.enabled = enabled;
	}
	
	public String toString(){
		// Disabled commands print as comments, showing only their name.
		if( enabled ){
			String s = StringUtil.format("Command {0}({1}), args:<{2}>", name, enabled, args);
			return s;
		} else {
			return StringUtil.format("COMMENT [{0}]", name); //$NON-NLS-1$
		}
	}
}
