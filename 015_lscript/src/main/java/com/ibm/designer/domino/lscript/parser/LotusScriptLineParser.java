/*
 * Declares no members of its own, so all of its behavior comes from LLP under this name.
 */
package com.ibm.designer.domino.lscript.parser;

public class LotusScriptLineParser extends LLP {
        
}
