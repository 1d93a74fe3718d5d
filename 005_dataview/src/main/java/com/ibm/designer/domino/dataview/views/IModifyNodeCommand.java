package com.ibm.designer.domino.dataview.views;

/**
 * Marker for data palette drop commands that modify an existing node.
 * The drop action skips the listener suspension and drop proxy handling
 * for commands of this type.
 *
 */
public interface IModifyNodeCommand {

}
