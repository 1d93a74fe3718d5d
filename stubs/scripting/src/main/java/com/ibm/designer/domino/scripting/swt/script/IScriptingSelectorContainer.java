// Stand-in for the maker's scripting framework: holds the side tabs of a script editor.
package com.ibm.designer.domino.scripting.swt.script;

public interface IScriptingSelectorContainer {

    /** Adds a tab for the engine, built by the creator. */
    public IScriptingSelector addScriptingSelector(String engineId, IScriptingSelector.ControlCreator creator);

    /** The compositor that builds the script editor for the controller, or null to let the controller choose. */
    public IScriptingPaneUICompositor createScriptingPaneUICompositor(IScriptingPaneUIController controller);
}
