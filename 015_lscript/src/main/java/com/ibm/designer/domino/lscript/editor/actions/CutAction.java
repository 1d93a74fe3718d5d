/*
 * Cut menu action; run does nothing beyond the inherited implementation.
 */
package com.ibm.designer.domino.lscript.editor.actions;

public class CutAction extends LSEditorMenuAction
{
    public void run()
    {
        super.run();
    }
}
