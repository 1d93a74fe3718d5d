/*
 * Carries an event type string, a data payload and a flag for whether the operation goes into
 * history. It is attached either to a script object node or to an outline node, depending on the
 * constructor used. Only the script object node can be replaced after construction.
 */
package com.ibm.designer.domino.lscript.editor.textManager;

import com.ibm.designer.domino.lscript.editor.views.outline.ScriptEditorOutlineNode;

public class TextManagerEvent {

  private ScriptObjectNode scriptObjectNode;
  private ScriptEditorOutlineNode seOutlineNode;
  private Object data;
  private String type;
  /**
   * Defaults to true; only the four-argument constructors can set it to false.
   */
  private boolean bAddToHistory = true;
  /**
   * Starts false and is read and written directly by callers.
   */
  public boolean bProcessed;

  public TextManagerEvent(String type, ScriptObjectNode scriptObjectNode, Object data) {
    this(type, scriptObjectNode, data, true);
  }
  
  public TextManagerEvent(String type, ScriptObjectNode scriptObjectNode, Object data, boolean bAddToHistory) {
    this.data = data;
    this.type = type;
    this.bAddToHistory = bAddToHistory;
    this.scriptObjectNode = scriptObjectNode;
  }
  
  /**
   * Leaves scriptObjectNode null until setScriptObjectNode is called, while the other constructors
   * leave seOutlineNode null.
   */
  public TextManagerEvent(String type, ScriptEditorOutlineNode seOutlineNode, Object data, boolean bAddToHistory) {
    this.data = data;
    this.type = type;
    this.bAddToHistory = bAddToHistory;
    this.seOutlineNode = seOutlineNode;
  }
  
  /**
   * @return Returns the data.
   */
  public Object getData() {
    return data;
  }
  /**
   * @return Returns the type.
   */
  public String getType() {
    return type;
  }
  /**
   * @return Returns the scriptObjectNode.
   */
  public ScriptObjectNode getScriptObjectNode() {
    return scriptObjectNode;
  }
  /**
   * @return Returns the seOutlineNode.
   */
  public ScriptEditorOutlineNode getScriptEditorOutlinetNode() {
    return seOutlineNode;
  }
  /**
   * @param scriptObjectNode The scriptObjectNode to set.
   */
  public void setScriptObjectNode(ScriptObjectNode scriptObjectNode) {
    this.scriptObjectNode = scriptObjectNode;
  }
  public boolean addOperationToHistory() {
    return bAddToHistory;
  }

}
