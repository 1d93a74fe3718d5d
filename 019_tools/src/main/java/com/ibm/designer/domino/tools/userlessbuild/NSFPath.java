/*
 * Identifies a database by server and path, along with the workspace resource it maps to;
 * compareTo orders by server then path, and equals compares the same two fields ignoring case and
 * leaves the resource out.
 */
package com.ibm.designer.domino.tools.userlessbuild;

import com.ibm.commons.util.StringUtil;

import org.eclipse.core.resources.IResource;

public class NSFPath implements Comparable<NSFPath> {
	public final String server;
	public final String path;
	public final IResource resource;
	public NSFPath(String server, String path, IResource resource) {
		this.server = server;
		this.path = path;
		this.resource = resource;
	}
	@Override
	public int compareTo(NSFPath o) {
		int cmp = StringUtil.compareTo(server, o.server);
		// The path decides the order only when the servers compare equal.
		if( cmp == 0 ) {
			cmp = StringUtil.compareTo(path, o.path);
		}
		return cmp;
	}
	@Override
		public boolean equals( Object o ) {
	    	if( !(o instanceof NSFPath) ) {
	    		return false;
	    	}
	    	NSFPath p = (NSFPath)o;
	    	boolean b = StringUtil.equalsIgnoreCase(server, p.server);
	    	if( b ) {
	    		b = StringUtil.equalsIgnoreCase(path, p.path);
	    	}
        return b;
    }
}
