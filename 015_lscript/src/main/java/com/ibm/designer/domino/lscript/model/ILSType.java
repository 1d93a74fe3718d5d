/*
 * A type element whose kind is one of six categories. Each category is paired with an int code
 * from 0 to 5, and getType(int) maps the code back by linear search. Any other code returns null.
 */
package com.ibm.designer.domino.lscript.model;

public interface ILSType extends ILSElement {

	Type getType();
	
    enum Type {

    	LANG_KEYWORD(0), PRIMITIVE(1), CLASS(2), SUB(3), FUNCTION(4), TYPE(5);
    	
    	private int type;
    	
    	private Type(final int type) {
    		this.type = type;
    	}
    	
    	public static final Type getType(final int type) {
    		for (Type t : Type.values()) {
    			if (t.type == type) {
    				return t;
    			}
    		}
    		
    		return null;
    	}
    }
}
