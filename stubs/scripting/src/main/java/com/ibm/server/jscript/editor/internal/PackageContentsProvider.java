// Stand-in for the maker's server JavaScript editor: content and labels of the reference tab's tree.
package com.ibm.server.jscript.editor.internal;

import com.ibm.jscript.JSContext;

public class PackageContentsProvider extends com.ibm.jscript.editor.internal.PackageContentsProvider {

    public PackageContentsProvider(JSContext context) {
        super(context);
    }
}
