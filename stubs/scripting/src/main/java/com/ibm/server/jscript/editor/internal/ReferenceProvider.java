// Stand-in for the maker's server JavaScript editor: content and labels of the reference tab's library combo.
package com.ibm.server.jscript.editor.internal;

public class ReferenceProvider extends com.ibm.jscript.editor.internal.ReferenceProvider {
}
