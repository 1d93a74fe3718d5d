package com.ibm.designer.domino.debugger;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.debug.core.model.IBreakpoint;

/**
 * Represents a script associated to a resource, element etc
 * 
 *
 */
public abstract class IDebugSourcePart {
	
	/**
	 * Represents a line/source [part] location for a script. Part info is transient
	 * and is used to designate custom things that need to be checked in {@link IDebugSourcePart#doSetAttributes(org.eclipse.debug.core.model.IBreakpoint, SourceLoc)}
	 * 
	 * 
	 */
	public static class SourceLoc {
		
		/**
		 * the source id location
		 */
		public final String id;
		
		/**
		 * the line number
		 */
		public final int line;
		
		/**
		 * used to transmit custom info.<br>
		 * e.g. function declaration breakpoint names for the SSJS debugger
		 */
		public Map<String,Object> properties = new HashMap<String,Object>();
		
		/**
		 * Constructor
		 * @param id
		 * @param line
		 */
		public SourceLoc(final String id, final int line) {
			// Id and line are final and unchecked (null or negative are accepted as given); only
			// the properties map can change after construction.
			this.id = id;
			this.line = line;
		}
	}
	
	/**
	 * @return the id of this part. Must be unique within the source (IDebugSource) it belongs to
	 */
	public abstract String getId();
	
	/**
	 * @return the display name of the part
	 */
	public abstract String getName();
	
	/**
	 * @return the underlying source code of the part
	 */
	public abstract String getCode();
	
	/**
	 * @param lineNo
	 * @param charEnd
	 * @return the source location of this part at the given line
	 */
	public SourceLoc getSourceReferenceID(int lineNo, int charEnd) {
		// The default ignores charEnd, so every character range on a line gives the same location,
		// e.g. (12, 40) yields getId() and line 12 with empty properties.
		return new SourceLoc(getId(), lineNo);
	}
	
	/**
	 * @param breakpoint to set attributes on
	 * @param loc the source location <br>
	 * implementations set attributes via breakpoint.setAttribute()<br>
	 * 
	 */
	public abstract void doSetAttributes(IBreakpoint breakpoint, SourceLoc loc);

}
