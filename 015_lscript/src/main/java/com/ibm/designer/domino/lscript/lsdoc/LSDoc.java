/*
 * Holds an id and delegates HTML generation to an optional ILSDocGenerator; generateHtml returns
 * null until setLSDocGenerator supplies one.
 */
package com.ibm.designer.domino.lscript.lsdoc;

public class LSDoc {
	private ILSDocGenerator lsDocGenerator = null;
	
	private String id;
	
	public LSDoc() {
	}
	
	public void setId(String id){		
		this.id = id;
	}
	
	public String generateHtml(String name) {
		String str = null;
		if (lsDocGenerator != null) {
			str = lsDocGenerator.generateHtml(name);
		}
		return str;
	}

	public void setLSDocGenerator(ILSDocGenerator lsdocgen) {
		this.lsDocGenerator = lsdocgen;
	}
	
	public String getId(){
		return this.id;
	}
}
