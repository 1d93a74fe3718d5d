// Stand-in for the maker's data-binding library: a list of code/label pairs shown by lookup controls.
package com.ibm.commons.iloader.node.lookups.api;

import org.eclipse.swt.graphics.Image;

public interface ILookup {
    int size();
    String getCode(int index);
    String getLabel(int index);
    Image getImage(int index);
    String getLabelFromCode(String code);
    void addLookupListener(LookupListener listener);
    void removeLookupListener(LookupListener listener);
}
