// Stand-in for the maker's scripting framework: the script of an event or a library, with its language (engine) and side.
package com.ibm.designer.domino.scripting.model;

import com.ibm.designer.domino.scripting.IScriptContent;

public interface IScriptingUnit extends IScriptContent {

    public String getScriptEngineId();

    public void setScriptEngineId(String engineId);

    public String getScriptText();

    public void setScriptText(String text);

    /** True for a script that runs on the server, false for one that runs in the browser or client. */
    public boolean isServerEvent();

    public void setServerEvent(boolean isServerEvent);

    /** The engine ids the unit accepts, or null for any. */
    public String[] acceptedLanguages();

    public boolean isModeFixed();

    public void setModeFixed(boolean mode);
}
