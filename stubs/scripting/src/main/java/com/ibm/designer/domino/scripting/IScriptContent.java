// Stand-in for the maker's scripting framework: a script value made of named parts ("text", "language", ...).
package com.ibm.designer.domino.scripting;

public interface IScriptContent {

    public String getPart(String partName);

    public void setPart(String partName, String text);

    /** The whole expression the content stands for. */
    public String getExpression();
}
