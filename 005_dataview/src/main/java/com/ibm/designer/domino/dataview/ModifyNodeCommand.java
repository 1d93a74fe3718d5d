/*
 * Sets one attribute on an element, removes its core this.converter and this.validators children,
 * then puts in any replacement child elements and reformats the node. doExecute does nothing when
 * the node is null or the attribute name is null or empty. For a node that is not an Element, only
 * the reformat runs.
 */
package com.ibm.designer.domino.dataview;

import com.ibm.designer.domino.dataview.views.IModifyNodeCommand;
import com.ibm.designer.domino.xsp.utils.FormModelUtil;
import com.ibm.etools.xve.command.XVECommand;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ModifyNodeCommand extends XVECommand implements IModifyNodeCommand {

    private String _newVal = null;
    private String _attrName = null;
    private Node _nodeToModify = null;
    private Element[] _childrenToReplace = null;
    
    public ModifyNodeCommand( Node nodeToModify, String attrName, String newAttrVal )
    {
        _nodeToModify = nodeToModify;
        _attrName = attrName;
        _newVal = newAttrVal;
    }
    
    /**
     * In doExecute, replacement children are matched to existing direct children by namespace and
     * local name.
     */
    public ModifyNodeCommand( Element nodeToModify, String attrName, String newValue, Element[] replacementChildren )
    {
        this( nodeToModify, attrName, newValue );
        _childrenToReplace = replacementChildren;
    }

    @Override
    protected void doExecute() {
        if( _nodeToModify == null || _attrName == null || _attrName.length() < 1 )
        {
            return;
        }
        
        if(_nodeToModify instanceof Element)
        {
            ((Element)_nodeToModify).setAttribute( _attrName, _newVal );
            // remove the existing converter and validators children
            NodeList nl = ((Element)_nodeToModify).getChildNodes();
            if(nl != null && nl.getLength() > 0) {
                // Converter and validator children are removed before replacements are placed, so
                // a replacement of either kind is appended rather than swapped in.
                for(int idx=0;idx<nl.getLength();idx++) {
                    Node child = nl.item( idx );
                    if(FormModelUtil.isTag( child, "this.converter", "http://www.ibm.com/xsp/core") ||
                       FormModelUtil.isTag( child, "this.validators", "http://www.ibm.com/xsp/core"))
                    {
                        ((Element)_nodeToModify).removeChild( child );
                        // the live list closes up, so the next child is now at idx
                        idx--;
                    }
                }
            }
            
            if( _childrenToReplace != null && _childrenToReplace.length > 0)
            {
                for(int idx=0;idx<_childrenToReplace.length;idx++)
                {
                    Element childElement = _childrenToReplace[idx];
                    if(childElement != null)
                    {
                        // getElementsByTagNameNS searches all descendants, so the loop below keeps
                        // only direct children of the node.
                        NodeList existingList = ((Element)_nodeToModify).getElementsByTagNameNS( childElement.getNamespaceURI(), childElement.getLocalName() );
                        // Only the first existing child element with that namespace and local name is
                        // replaced; any further ones stay.
                        Node existing = null;
                        for(int i=0; existingList != null && i<existingList.getLength() && existing == null; i++)
                        {
                            if(existingList.item( i ).getParentNode() == _nodeToModify)
                            {
                                existing = existingList.item( i );
                            }
                        }
                        if(existing != null)
                        {
                            ((Element)_nodeToModify).replaceChild( childElement, existing );
                        }
                        else
                        {
                            // A replacement with no matching direct child goes at the end of the
                            // child list.
                            _nodeToModify.appendChild( childElement );
                        }
                    }
                }
            }
        }
        
        // Reformatting runs after all children are in place.
        FormModelUtil.formatNode(_nodeToModify, null);
    }
}
