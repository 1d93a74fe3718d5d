/*
 * Represents one declaration in a script section's outline, such as a class, sub, function,
 * property or variable, with its text position and type information. Nodes form a tree through
 * addChild and setParent. A node without its own LSObjectOutline reaches the outline, the section
 * and the root by walking up its parents. A node can compute its icon, find the child under an
 * offset, translate its position, and delete its own declaration text from the section.
 */
package com.ibm.designer.domino.lscript.editor.views.outline;

import com.ibm.designer.domino.constants.log.DesignerLoggerAdapter;
import com.ibm.designer.domino.lscript.LScriptImages;
import com.ibm.designer.domino.lscript.editor.document.ScriptObjectDocument;
import com.ibm.designer.domino.lscript.editor.textManager.Constants;
import com.ibm.designer.domino.lscript.editor.textManager.Constants.SectionType;
import com.ibm.designer.domino.lscript.editor.textManager.LSObjectOutline;
import com.ibm.designer.domino.lscript.editor.textManager.RootScriptObjectNode;
import com.ibm.designer.domino.lscript.editor.textManager.ScriptObjectNode;
import com.ibm.designer.domino.lscript.editor.textManager.ScriptObjectPosition;
import com.ibm.designer.domino.lscript.editor.textManager.TextManagerEvent;
import com.ibm.designer.domino.lscript.editor.textManager.TextManagerUtils;
import com.ibm.designer.domino.lscript.parser.TypeInfo;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.FindReplaceDocumentAdapter;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.Position;
import org.eclipse.jface.viewers.IDecoration;
import org.eclipse.swt.graphics.Image;

/**
 * This should be a lightweight object which doesn't hold on to much memory
 */
public class ScriptEditorOutlineNode {
    private final static boolean _debug = false;

    private String displayName;
    private Position position;
    /**
     * -1 means no leading comment; otherwise it is the offset where the comment block before the
     * declaration starts, used to widen the real position.
     */
    private int commentsStartOffset = -1;
    private TypeInfo typeInfo; 
    /**
     * Created lazily by addChild or parseScript; null means no children have been added or parsed
     * yet.
     */
    private List<ScriptEditorOutlineNode> children;
    private ScriptEditorOutlineNode parent;
    /**
     * Set on nodes attached directly to an outline; other nodes find the outline through their
     * parents.
     */
    private LSObjectOutline parentOutline ;
    private boolean bIsComplete;
    
    public ScriptEditorOutlineNode(Position position, TypeInfo typeInfo) {
        this.position = position;
        this.typeInfo = typeInfo;
        this.parent = null;
    }
    
    public TypeInfo getTypeInfo() {
        return typeInfo;
    }
    
    /**
     * Walks up the parent chain to the first node that has an outline and returns that outline's
     * section, or null if none has one.
     */
    public ScriptObjectNode getScriptObjectNode() {
        if (parentOutline != null) {
            return parentOutline.getSection();
        } else if (parent != null) {
			return parent.getScriptObjectNode();
		} else {
			return null;
		}
    }
    
    /**
     * Detects whether another outline entry of the section shares this node's Position object,
     * compared by identity, as when one statement declares several items. Entries before
     * activeNode are checked until it is found; after it, only the first outline node decides.
     * Example: with entries [A, B, C] where B and C share one Position, asking for B: A differs, B
     * sets the flag, C matches, so the result is true.
     */
    private boolean hasOtherNodes (ScriptEditorOutlineNode activeNode){
		ScriptObjectNode scriptObject = activeNode.getScriptObjectNode();
		Object[] rootsObject = scriptObject.getOutlineChildren();
		boolean flag = false;
		for(Object currA: rootsObject){
			if(!flag && (activeNode == currA)){
				flag = true;
				continue;
			} else if(!flag && (currA instanceof ScriptEditorOutlineNode)
					&& (activeNode.getPosition(false) == ((ScriptEditorOutlineNode) currA).getPosition(false))){
				return true;
			} else if(flag
					&& ((currA instanceof ScriptEditorOutlineNode))){
				if(activeNode.getPosition(false) == ((ScriptEditorOutlineNode) currA)
						.getPosition(false)){
					return true;
				} else {
					return false;
				}
					
			}
		}
		
		return false;
	}
    
    /**
     * Removes the declaration from its section's text; activeNode must reach an outline. If the
     * declaration shares its statement with others, only its name and a comma are cut and false is
     * returned. Otherwise the whole real range, leading comments included, is replaced with
     * nothing and the section's replace result is returned.
     */
    public boolean  deleteScriptEditorOutlineNode(ScriptEditorOutlineNode activeNode){
    	Position pos = null ;
    	assert(activeNode != null);
    	pos = activeNode.getPosition(true);
    		
    	ScriptObjectNode scriptObjectNode = activeNode.getOutline().getSection();
    	//check for multi node with same position having same declareCCall
    	if(hasOtherNodes(activeNode)){
    		deleteNodeForMultiNodePos(activeNode, scriptObjectNode);
    		return false;
    	} else {
    		return scriptObjectNode.replace(pos.getOffset(), pos.getLength(), "", false);
    	}
    }
    
    /**
     * Edits a copy of the shared statement's text in a scratch Document, then writes the whole
     * copy back over the statement range. Three regex searches run in turn, forward from the start
     * and ignoring case: a name between commas becomes one comma, else the name with a trailing
     * comma is removed, else the name with a leading comma is removed. Example with 'a, b, c':
     * deleting b gives 'a, c', deleting a gives ' b, c', deleting c gives 'a, b'.
     */
    private void deleteNodeForMultiNodePos(ScriptEditorOutlineNode activeNode,
			ScriptObjectNode scriptObjectNode) {
		Position pos = activeNode.getPosition(false);
		IDocument iDoc = activeNode.getScriptObjectNode().getDocument();
		try {
			String strDoc = iDoc.get(pos.getOffset(), pos.getLength());
			IDocument doc = new Document(strDoc);
			FindReplaceDocumentAdapter finderForDoc = new FindReplaceDocumentAdapter(doc);
			IRegion region = null;
			boolean regexMatch = true;
			
			//find and replace comma after the declareCCall
			String pattern = "(,\\s*)+?" + activeNode.getName() + "(\\s*,)+?"; 
			region = finderForDoc.find(0, pattern, true, false, false, regexMatch);
			// Requires text after the match; a match that reaches the end of the statement falls
			// through to the next patterns.
			if(region != null && (region.getOffset() + region.getLength() < doc.getLength())){ 
				doc.replace(region.getOffset(), region.getLength(), ",");
			} else {
				//find and replace comma following the declareCCall
				pattern = activeNode.getName() +"(\\s*,)+?"; 
				if((region = finderForDoc.find(0, pattern, true, false, false, regexMatch)) != null 
						&& (region.getOffset() < pos.getOffset() + pos.getLength())){
					doc.replace(region.getOffset(), region.getLength(), "");
				} else {
					//find and replace the declareCCall with the preceding comma
					pattern = "(,\\s*)+?" + activeNode.getName();
					if((region = finderForDoc.find(0, pattern, true, false, false, regexMatch)) != null
							&& (region.getOffset() < pos.getOffset() + pos.getLength())){ 
						doc.replace(region.getOffset(), region.getLength(), "");					
					}
				}
			}
			// The statement range is replaced even when no pattern matched, in which case the text
			// is written back unchanged.
			scriptObjectNode.replace(pos.getOffset(), pos.getLength(), doc.get(), false);
			
		} catch (BadLocationException e) {
			if (DesignerLoggerAdapter.LS_EDITOR_LOG.isErrorEnabled()) {
				DesignerLoggerAdapter.LS_EDITOR_LOG.errorp(ScriptEditorOutlineNode.class,
						"getPosForMultiNodePos", e, "Error thrown when calling getPosForMultiNodePos.", new Object[0]);
			}
			return;
		}
	}

	/**
	 * Does nothing when the node cannot reach a section or the section has no root; otherwise the
	 * root dispatches the event.
	 */
	public void sendEvent(TextManagerEvent event) {
        ScriptObjectNode node = getScriptObjectNode();
        if (node == null) return;
        RootScriptObjectNode root = node.getRoot();
        if (root == null) return;
        root.sendEvent(event);
    }

    public void setCommentsStartPosition(int offset) {
        this.commentsStartOffset = offset;
    }

    public int getCommentsStartPosition() {
        return this.commentsStartOffset;
    }
    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }
    
    public String getDisplayName() {
        if (displayName == null) {
            return getName();
        } else {
            return displayName;
        }
    }
    
    public String toString() {
        return getName();
    }
    
    /**
     * Builds the icon from the section type, with a bottom-right visibility overlay: the private
     * icon, none for public members, otherwise the text manager's default. Constant and static
     * overlays go top-right. Section types not listed here get no image, and so no static overlay.
     */
    public Image getImage() {
        Image image = null;
        String visibilityImgPath = null;
        if (isPrivate()) {
            visibilityImgPath = "icons/private.png";
        } else if (isPublic()) {
            // public members get no visibility overlay
        } else {
            visibilityImgPath = TextManagerUtils.getDefaultVisibilityIconPath(getOutline().getSection().getTextManager());
        }
        
        if (typeInfo.sectionType == SectionType.CLASS) {
            image = LScriptImages.decorateImage("icons/class.png", visibilityImgPath, IDecoration.BOTTOM_RIGHT); //$NON-NLS-1$
        } else if (typeInfo.sectionType  == SectionType.SUB) {
            image = LScriptImages.decorateImage("icons/subroutine.png", visibilityImgPath, IDecoration.BOTTOM_RIGHT); //$NON-NLS-1$
        } else if (typeInfo.sectionType  == SectionType.FUNCTION) {
            image = LScriptImages.decorateImage("icons/function.png", visibilityImgPath, IDecoration.BOTTOM_RIGHT); //$NON-NLS-1$
        } else if (typeInfo.sectionType  == SectionType.TYPE) {
            image = LScriptImages.decorateImage("icons/type.png", visibilityImgPath, IDecoration.BOTTOM_RIGHT); //$NON-NLS-1$
        } else if (typeInfo.sectionType  == SectionType.PROPGET || typeInfo.sectionType  == SectionType.PROPSET) {
            image = LScriptImages.decorateImage("icons/property.png", visibilityImgPath, IDecoration.BOTTOM_RIGHT); //$NON-NLS-1$
        } else if (typeInfo.sectionType  == SectionType.PLAIN) {
            image = LScriptImages.decorateImage("icons/variable.png", visibilityImgPath, IDecoration.BOTTOM_RIGHT); //$NON-NLS-1$
            // MODIFIER_CONST adds the constant overlay, and only for plain variables. MODIFIER_STATIC below
            // adds the static overlay to any icon.
            if ((typeInfo.modifier & Constants.MODIFIER_CONST) != 0){
                image = LScriptImages.decorateImage(image, "icons/constant.png", IDecoration.TOP_RIGHT); //$NON-NLS-1$
            }
        } 
        if (image != null) {
            if ((typeInfo.modifier & Constants.MODIFIER_STATIC) != 0){
                image = LScriptImages.decorateImage(image, "icons/static.png", IDecoration.TOP_RIGHT); //$NON-NLS-1$
            }
        }
        return image;
    }
    private boolean isPrivate(){
    	// True only when every bit of MODIFIER_PRIVATE is set in the modifier.
    	if((typeInfo.modifier & Constants.MODIFIER_PRIVATE) == Constants.MODIFIER_PRIVATE){
    		return true;
    	}
    	return false;
    }
    
    private boolean isPublic(){
    	if((typeInfo.modifier & Constants.MODIFIER_PUBLIC) == Constants.MODIFIER_PUBLIC){
    		return true;
    	}
    	return false;
    }
    public boolean isDeclareCCallMethod(){
    	if((typeInfo.modifier & Constants.MODIFIER_DECLARE) == Constants.MODIFIER_DECLARE){
    		return true;
    	}
    	return false;
    }
    
    /**
     * Should only be used for navigation and position calculations.
     */
    public Position getPosition(boolean realPosition) {
        // The real position starts at the leading comment when one precedes the declaration.
        // Example: a declaration at offset 40 with length 10 and comments from 25 gives offset 25,
        // length 25. A comment offset at or after the declaration is ignored.
        if (!realPosition || commentsStartOffset < 0 || commentsStartOffset >= position.getOffset()) {
            return position;
        } else {
            return new Position(commentsStartOffset, (position.getOffset() - commentsStartOffset) + position.getLength());
        }
    }
    
    /**
     * Gives a position which is relative to the source of the whole script
     */
    public Position getFullScriptPosition(ScriptObjectDocument doc, boolean realPosition) {
        // The document's script object node is cast to the root node. If no section is reachable,
        // or the translation throws, the untranslated position is returned as is.
        Position p = getPosition(realPosition);
        ScriptObjectNode scriptNode = getScriptObjectNode();
        try {
        	if(scriptNode != null){
	            RootScriptObjectNode root = (RootScriptObjectNode)doc.getScriptObjectNode();
	            p = root.translatePositionToFullScript(scriptNode, p);
            }
        } catch (Exception e) {
        }
        return p;
    }    

    public void setPosition(Position position) {
		this.position = position;
	}
    
    /**
     * Makes this node the child's parent, so the child can reach the outline and section through
     * it.
     */
    public void addChild(ScriptEditorOutlineNode element) {
		if (children == null) {
			children = new ArrayList<ScriptEditorOutlineNode>();
		}
		element.setParent(this);
		children.add(element);
	}
	
    public ScriptEditorOutlineNode[] getChildren() {
		// Returns a new array on each call, so changes to it do not affect the node's children.
		return (children==null ? new ScriptEditorOutlineNode[0] : children.toArray(new ScriptEditorOutlineNode[0]));
	}
	
    public void setParent(ScriptEditorOutlineNode element) {
		parent = element;
	}
	
    public ScriptEditorOutlineNode getParent() {
		return parent;
	}
	
    public boolean isClassFunctionSub() {
		if (typeInfo.sectionType == SectionType.CLASS 
				|| typeInfo.sectionType == SectionType.TYPE 
				|| typeInfo.sectionType == SectionType.SUB 
				|| typeInfo.sectionType == SectionType.FUNCTION)
			return true;
		else
			return false;
	}
    
    public SectionType getSectionType() {
        if( typeInfo != null )
            return typeInfo.sectionType;
        else
            return null;
    }

    protected void trace(String string) {
        if (_debug) {
            if (DesignerLoggerAdapter.LS_EDITOR_LOG.isTraceDebugEnabled()) {
                DesignerLoggerAdapter.LS_EDITOR_LOG.traceDebugp(ScriptEditorOutlineNode.class, "trace", string, new Object[0]);
            }
        }
    }

    public String getName() {
        return typeInfo.name;
    }

	public LSObjectOutline getOutline() {
		if (parentOutline != null) {
			return parentOutline;
		}
		if (getParent() != null) {
			return getParent().getOutline();
		}
		return null;
	}
	
	public void setOutline(LSObjectOutline parentOutline) {
		this.parentOutline = parentOutline;
	}

	public void parseScript() {
		// Builds the children by outlining the text in this node's own range of its section. Later
		// calls return early while children and an outline both exist.
		if ((children != null) && (getOutline() != null)) {
			return;
		}

		LSObjectOutline outline = new LSObjectOutline(getOutline().getSection(), this.getPosition(false));
		children = new ArrayList<ScriptEditorOutlineNode>();
		for (ScriptEditorOutlineNode node : outline.getNodes()) {
			children.add(node);
		}
	}

	public int getNodeTypeInfo() {
		return typeInfo.nodeTypeInfo;
	}
	
	public void setNodeTypeInfo(int typeInfo) {
		this.typeInfo.nodeTypeInfo = typeInfo;
	}

	/**
	 * Only methods, classes and types report the stored flag, which starts false; all other nodes
	 * count as complete.
	 */
	public boolean isComplete() {
		//return true for those that are not full sections.
		if (getSectionType() != null 
				&& (getSectionType().isMethod() || getSectionType().isClassOrType())) {
			return bIsComplete;
		} 
		return true;
	}
	

	public void setComplete(boolean b) {
		bIsComplete = b;
	}


	/**
	 * Checks direct children only, in list order, against their real positions including leading
	 * comments. The first child containing the offset wins, and null comes back when none contains
	 * it or there are no children.
	 */
	public ScriptEditorOutlineNode locateNodeInOffset(int offset) {
		if (children != null) {
			for (ScriptEditorOutlineNode child : children) {				
				if (TextManagerUtils.isOffsetInPosition(offset, child.getPosition(true))) {
					return child;
				}
			}
		}
		return null;
	}

	/**
	 * Translates the position so it is relative to the given node 
	 */
	public void translatePositionToNode(ScriptObjectNode node, int startOffset) {
		// Shifts the position and any comment start by startOffset and rebinds the position to
		// node as a ScriptObjectPosition; a comment start of -1 stays -1. Example: offset 12 with
		// startOffset 100 becomes 112.
		if (position != null) {
			this.setPosition(new ScriptObjectPosition(position.getOffset() + startOffset, position.getLength(), node));
		}
		if (this.commentsStartOffset >= 0) {
			this.commentsStartOffset += startOffset;
		}
	}

}
