package com.ibm.designer.domino.lscript.editor.textManager;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.constants.log.DesignerLoggerAdapter;
import com.ibm.designer.domino.lscript.ResourceHandler;
import com.ibm.designer.domino.lscript.editor.document.ScriptObjectDocumentPartitioner;
import com.ibm.designer.domino.lscript.editor.views.outline.ScriptEditorOutlineNode;
import com.ibm.designer.domino.lscript.ipc.SymbolScope;
import com.ibm.designer.domino.lscript.parser.LLP;
import com.ibm.designer.domino.lscript.parser.TypeInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IDocumentPartitioner;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.Position;

/**
 * Builds the outline for one LotusScript section or a whole document. Classes and types are root
 * nodes that hold their methods and member variables as children. A run of comment or blank lines
 * is remembered and attached to the next node created.
 */
public class LSObjectOutline implements Constants {

	private static boolean _debug = false; 

	private String _title;
	private ScriptObjectNode _section;
	private ArrayList<ScriptEditorOutlineNode> _outlineNodes;
	private HashMap<String, ScriptEditorOutlineNode> _outlineNodesMap;
	/**
	 * -1 means no comment run is pending. Otherwise it is the offset of the first comment or blank
	 * line in the current run, waiting for the next node.
	 */
	private int iStartCommentOffset = -1;

	
	public LSObjectOutline(IDocument doc) {
		init(doc, null, null);
	}

	public LSObjectOutline(ScriptObjectNode section) {
		init(section.getDocument(), section, null);
	}
	
	public LSObjectOutline(ScriptObjectNode section, Position pos) {
		init(section.getDocument(), section, pos);
	}
	
	private void init(IDocument document, ScriptObjectNode section, Position pos) {
		// A non-LotusScript section gets no outline. Its section, nodes and title all stay null.
		if (section != null && !section.isLotusScript()) {
			return;
		}

		// Done before parsing because parseScript asks the partitioner for multi-line comment
		// partitions.
		reconnectPartitioner(document); 
		
		_section = section;
		// The category has to exist before parseScript calls addPosition with it, or that call
		// fails.
		document.addPositionCategory("__outline_position_category");
		parseScript(document, pos);
		// The title is taken from the first root node whose section type equals the section's
		// type.
		ScriptEditorOutlineNode match = getMatchNode();
		if (match != null) {
			_title = match.toString();
		} else {
			_title = null;
		}
	}

    private void reconnectPartitioner(IDocument doc) {
    	//Make sure we have a document partitioner
		if (doc.getDocumentPartitioner() == null) {	
			doc.setDocumentPartitioner(new ScriptObjectDocumentPartitioner());
		}

		IDocumentPartitioner parter = doc.getDocumentPartitioner();
		if (parter instanceof ScriptObjectDocumentPartitioner) {
			ScriptObjectDocumentPartitioner sodp = (ScriptObjectDocumentPartitioner) doc.getDocumentPartitioner();
			// Disconnecting and then reconnecting makes the partitioner rebuild its partitions
			// from the current text.
			synchronized(doc) {
				if (sodp.isConnected()) { //Make sure we are disconnected first
					sodp.disconnect();
				}				
				sodp.connect(doc);
			}
		}
    }
	
	private ScriptEditorOutlineNode getMatchNode() {
		if (_outlineNodes != null && _section != null) {
			for (Iterator iter = _outlineNodes.iterator(); iter.hasNext();) {
				ScriptEditorOutlineNode node = (ScriptEditorOutlineNode) iter.next();
				if (node.getSectionType() == _section.getSectionType()) {
					return node;
				}
			}
		}
		return null;
	}
	
	/**
	 * Get the script object section that this outline was created for.  It may be null.
	 * @return script object
	 */
	public ScriptObjectNode getSection() {
		return _section;
	}

	/**
	 * Get the title for this outline.
	 * @return title 
	 */
	public String getTitle() {
		return _title;
	}
	
	/**
     * Parses the document into outline nodes. If a position is given, only the lines
     * covered by it are parsed and the first line is treated as a method header whose
     * arguments become nodes.
     * @param document the text document we are parsing on
     * @param position the optional range to parse
	 */
	protected void parseScript(IDocument document, Position position) {
		trace("LSObjectOutline.parseScript() " + document.get() + "\n\n");
		
		if(document.getLength() == 0)
			return;
		
		// A range that reaches past the end of the document yields no nodes at all.
		if(position != null && position.getOffset() + position.getLength() > document.getLength()) {				
			return;
		}
		
		ScriptEditorOutlineNode classOrMethod = null; 
		ScriptEditorOutlineNode class_node = null;
		int firstLine;
		int numLines;
		
		try {
			firstLine = (position == null) ? 0 : document.getLineOfOffset(position.getOffset());
			// With a range, the loop stops before the line that holds the range's end offset, so
			// that line is never parsed.
			numLines = (position == null) ? document.getNumberOfLines() : document.getLineOfOffset(position.getOffset() + position.getLength());
			for (int i= firstLine; i < numLines; i++) {
				IRegion line= TextManagerUtils.computeLSLineInformation(document, i);
				// One logical line can span several document lines. Setting i to the last of them
				// makes the loop continue after the whole statement.
				int last = document.getLineOfOffset(line.getOffset() + line.getLength());
								
				/**
				 * we only do this when we are at first line.
				 */
				if(position != null && i == firstLine) {
					// In a ranged parse, the first line is the method header and only produces
					// argument nodes.
					parseMethodArguments(document, position, line); 
					i = last; 
					continue; 
				}
				i = last;
				
				// Lines inside a multi-line comment partition extend the pending comment run.
				if (TextManagerUtils.isMultiLineCommentPartition(document.getPartition(line.getOffset()))) {
					markAsComment(line.getOffset()); 
					continue; 
				}
				
				String lineContents = LLP.prepareLineForLLP(document, line, false);
				
				/** 
				 * to parse the multipline comments, we have to do it by
				 * partitions. here is one possible start of a multiline comment.
				 */
				if (LLP.isMultiLineCommentStart(lineContents)) {
					markAsComment(line.getOffset()); 
					continue; 
				}
				
				if (StringUtil.isEmpty(lineContents.trim()) || LLP.isSingleLineComment(lineContents)) {
					markAsComment(line.getOffset()); 
					continue;
				} else if (LLP.endClass(lineContents)) {
					if (class_node != null) {
						Position pos = class_node.getPosition(false);
						
						int base = pos.getOffset();
						int end = document.getLineOffset(i);
						// The class span runs from the class header to the end of its closing
						// line. Example: header at 100, closing line at 400 with 9 characters
						// gives length 309.
						int length = end + lineContents.length() - base;
						class_node.getPosition(false).setLength(length);
						class_node.setComplete(true);
						// End Class also closes any method still open inside the class.
						classOrMethod = class_node = null; // null out
						iStartCommentOffset = -1; 
					}
				} else if (LLP.endMethod(lineContents)) {
						if (classOrMethod != null) {
							Position pos = classOrMethod.getPosition(false);
							// The method's span is replaced so it covers the header through the
							// end of the closing line.
							pos = new Position(pos.getOffset(), line.getOffset() + line.getLength() - pos.getOffset());
							classOrMethod.setPosition(pos);
							classOrMethod.setComplete(true);
							iStartCommentOffset = -1; 
						}
						classOrMethod = null; 
				} else {
					TypeInfo outlineTypeInfo = LLP.resolveNodeName(lineContents);
					Position pos = new Position(line.getOffset(), line.getLength());
					
					/**
					 * If we gained more TypeInfo information about the current
					 * node via resolveNode and if it'll show up on the outline view,
					 * pass the data to the new outline node.
					 */
					if (isNoOutlineNode(outlineTypeInfo)) {
						ScriptEditorOutlineNode temp = new ScriptEditorOutlineNode(pos, outlineTypeInfo);
						temp.setNodeTypeInfo(outlineTypeInfo.nodeTypeInfo);
						add(temp);
					} else {
							
						if(outlineTypeInfo != null) {
							// Type info with no section type is treated as no type info from here
							// on.
							if(outlineTypeInfo.sectionType == null) {
								outlineTypeInfo = null; 
							}
						}
						
						if (class_node != null) {
							if (LLP.startMethod(outlineTypeInfo)) {
								document.addPosition("__outline_position_category", pos);
								if(LLP.isConstructor(lineContents)) {
									// Flags are OR'ed into the modifier: constructor, private,
									// public.
									outlineTypeInfo.modifier |= MODIFIER_CONSTRUCTOR;
								} else if(LLP.isPrivate(lineContents)) {
									outlineTypeInfo.modifier |= MODIFIER_PRIVATE;
								} else if(LLP.isPublic(lineContents)) {
									outlineTypeInfo.modifier |= MODIFIER_PUBLIC;
								}
								classOrMethod= new ScriptEditorOutlineNode(pos, outlineTypeInfo);
								if (outlineTypeInfo.sectionType == SectionType.PROPGET) {
									classOrMethod.setDisplayName(classOrMethod.getName() + ResourceHandler.getString("LSObjectOutline.Get")); //$NON-NLS-1$
								} else if (outlineTypeInfo.sectionType == SectionType.PROPSET) {
									classOrMethod.setDisplayName(classOrMethod.getName() + ResourceHandler.getString("LSObjectOutline.Set")); //$NON-NLS-1$
								}
								class_node.addChild(classOrMethod);
								
								/** scraps offset info if needed*/
								if(iStartCommentOffset >= 0) {
									classOrMethod.setCommentsStartPosition(iStartCommentOffset); 
									iStartCommentOffset = -1; 
								}
							} else if (classOrMethod == null) {
								TypeInfo[] sections = LLP.resolveVariablesExt(lineContents, true);									
								if (sections != null && sections.length > 0) {
									addVariables(sections, pos, class_node);
								}
							}
						} else if (outlineTypeInfo != null && LLP.startClass(lineContents)) {							
							document.addPosition("__outline_position_category", pos);
							// A Type's modifier is overwritten rather than OR'ed.
							if(LLP.isType(lineContents)) {
								outlineTypeInfo.sectionType= SectionType.TYPE;
								if(LLP.isPrivate(lineContents)) {
									outlineTypeInfo.modifier = MODIFIER_PRIVATE;
								} else if(LLP.isPublic(lineContents)) {
									outlineTypeInfo.modifier = MODIFIER_PUBLIC;
								}					
							} else {
								if(LLP.isPrivate(lineContents)) {
									outlineTypeInfo.sectionType = SectionType.CLASS;
									outlineTypeInfo.modifier = MODIFIER_PRIVATE; 
								} else if(LLP.isPublic(lineContents)) {
									outlineTypeInfo.sectionType = SectionType.CLASS;
									outlineTypeInfo.modifier = MODIFIER_PUBLIC; 
								} else {
									outlineTypeInfo.sectionType = SectionType.CLASS;								
								}
							}
							class_node = new ScriptEditorOutlineNode(pos, outlineTypeInfo);
							add(class_node);
						} else if (LLP.isDeclare(lineContents)) {
							String funcName = LLP.resolveDeclareName(lineContents); 
							TypeInfo outlineHelperTypeInfo = new TypeInfo();
							outlineHelperTypeInfo.name = funcName;
							outlineHelperTypeInfo.sectionType = SectionType.PLAIN;
							// Declare lines become root-level PLAIN nodes with MODIFIER_DECLARE.
							outlineHelperTypeInfo.modifier = MODIFIER_DECLARE;
							ScriptEditorOutlineNode temp = new ScriptEditorOutlineNode(pos, outlineHelperTypeInfo);
							add(temp); 
						} else {
							/**
							 * if we are parsing a method, then that line will be its own method node
							 */
							if (LLP.startMethod(outlineTypeInfo)) {
								document.addPosition("__outline_position_category", pos);
								if(LLP.isPrivate(lineContents)) {
									outlineTypeInfo.modifier |= MODIFIER_PRIVATE;
								} else if(LLP.isPublic(lineContents)) {
									outlineTypeInfo.modifier |= MODIFIER_PUBLIC;
								}
								classOrMethod = new ScriptEditorOutlineNode(pos, outlineTypeInfo);
								add(classOrMethod); 
							} else if (classOrMethod == null) {
								// Root-level variables are read from the line with its literal
								// contents removed.
								String cLessline = LLP.prepareLineForLLPRemoveLitteralContents(document, line, false);
								TypeInfo[] sections = LLP.resolveVariablesExt(cLessline, false);
								if (sections != null && sections.length > 0) {
									addVariables(sections, pos, class_node);
								}
							}
							// A comment run not used by a node on this line is dropped, so
							// comments attach only to the node right after them.
							iStartCommentOffset = -1;
						}
					}
				}
			}
			// The last root node is stretched to the end of the last parsed line.
			if(_outlineNodes != null && !_outlineNodes.isEmpty()) {
				ScriptEditorOutlineNode last = _outlineNodes.get(_outlineNodes.size()-1);
				IRegion lastLine = TextManagerUtils.computeLSLineInformation(document, numLines -1);
				Position lastNodePos = last.getPosition(false);
				lastNodePos.setLength(lastLine.getOffset() + lastLine.getLength() - lastNodePos.getOffset());
			}

		} catch(Exception e) {
			if (DesignerLoggerAdapter.LS_EDITOR_LOG.isErrorEnabled()) {
				DesignerLoggerAdapter.LS_EDITOR_LOG.errorp(LSObjectOutline.class, "parseScript", e, "Error thrown when calling parseScript.", new Object[0]);
			}
		}
		
		// Every root node gets this outline as its owner, even after a failure.
		for(ScriptEditorOutlineNode node : getNodes()) {
			node.setOutline(this); 
		}		
	}

	
	/**
	 * Only the first offset of a run is kept; later comment lines do not move it.
	 */
	private void markAsComment(int offset) {
		if(iStartCommentOffset < 0) {
			iStartCommentOffset = offset; 
		} 
	}

	/**
	 * we treat arguments as their own variables
	 * @param document
	 * @param pos
	 * @param line
	 * @throws BadLocationException
	 */
	private void parseMethodArguments(IDocument document, Position pos, IRegion line) throws BadLocationException {		
		String lineContents = LLP.prepareLineForLLP(document, line, true);
		
		TypeInfo info = LLP.resolveNodeName(lineContents);
		if(info == null) {
			return; 
		}
		
		if(info.sectionType == SectionType.SUB || info.sectionType == SectionType.FUNCTION || info.sectionType == SectionType.PROPGET || info.sectionType == SectionType.PROPSET) {
			//only methods have arguments
		} else {
			return; 
		}
		
		// base starts at -1. The first '(' jumps it to 1, so it returns to 0 only when the
		// outermost ')' closes. Example: "Function F(a, b) As Integer" collects "a, b" and stops
		// at the space after ')'. Nested parentheses are dropped but their contents are kept.
		int base = -1;
		
		int length = lineContents.length();
		StringBuilder args = new StringBuilder(length);
		for(int i = 0; i < length; i++) {
			char current = lineContents.charAt(i);
			if(current == '(') {
				base++; 
				if(base == 0) {
					base = 1; 
				}
			} else if(current == ')') {
				base--;
			} else {
				if(base > 0) {
					args.append(current); 
				} else if(base == 0) {
					break; 
				}
			}
		}
		
		if(args.length() > 0) {
			// Argument nodes share the range position and get nodeTypeInfo 3. lookupNode accepts
			// that value inside methods.
			TypeInfo[] sections = LLP.resolveVariablesExt(args.toString(), true);
			if(sections != null) {
				for(TypeInfo section: sections) {
					section.sectionType = SectionType.PLAIN; 
					section.nodeTypeInfo = NODE_TYPE_INFO_ARGUMENT;
					ScriptEditorOutlineNode temp = new ScriptEditorOutlineNode(pos, section);
					if(StringUtil.isNotEmpty(section.type)) {
						temp.setDisplayName(temp.getName() + " : " + section.type);	 //$NON-NLS-1$
					}
					add(temp); 
				}
			}
		}

	}

	/**
	 * Adds variables as children of the given class node, or at the root level if there is none.
	 */
	private void addVariables(TypeInfo[] sections, Position pos, ScriptEditorOutlineNode class_node) {
		for (TypeInfo section : sections) {
			section.sectionType = SectionType.PLAIN;
			ScriptEditorOutlineNode temp = new ScriptEditorOutlineNode(pos, section);
			if(StringUtil.isNotEmpty(section.type)) {
				temp.setDisplayName(temp.getName() + (section.arrayListSuffix == null ? "" : section.arrayListSuffix) + " : " + section.type ); //$NON-NLS-1$ //$NON-NLS-2$
			}
			if (class_node == null) {
				add(temp);
			} else {
				// Inside a class every variable on the line gets the same comment start. The run
				// is cleared once after the loop.
				if(iStartCommentOffset >= 0) {
					temp.setCommentsStartPosition(iStartCommentOffset); 
				}	
				class_node.addChild(temp); 
			}
		}
		iStartCommentOffset = -1; 
	}
		
	/**
	 * Determines whether given the outlineTypeInfo that it should be filtered out of the outline at all.
	 * The main purpose of the outline is to display function and class nodes.  In order to work
	 * within the validator, we need to parse more information.  Thus it is necessary to filter redundant
	 * or diminutive node data from the outline view.
	 * 
	 * @param outlineTypeInfo data type (may be null)
	 * @return whether or not to remove this node from the outline view
	 */
	private boolean isNoOutlineNode(TypeInfo outlineTypeInfo) {
		// True only for non-null info with no section type and a positive nodeTypeInfo.
		return !(outlineTypeInfo == null || outlineTypeInfo.sectionType != null || outlineTypeInfo.nodeTypeInfo <= 0);	
	}	

	/**
	 * Return whether or not nodes exist.
	 */
	public boolean hasNodes() {
		return _outlineNodes != null && !_outlineNodes.isEmpty();
	}
	
	/**
	 * Returns all nodes.
	 * @return
	 */
	public ScriptEditorOutlineNode[] getNodes() {
		if (_outlineNodes == null) {
			return new ScriptEditorOutlineNode[0];
		} else {
			return _outlineNodes.toArray(new ScriptEditorOutlineNode[0]);
		}
	}

	public ScriptEditorOutlineNode getNode(String name) {
		for(ScriptEditorOutlineNode node : getNodes() ) {
			// Matching ignores case and only looks at root nodes.
			if(node.getName().equalsIgnoreCase(name)) {
				return node; 
			}
		}		
		return null;
	}
	
	/**
	 * Returns the first root node.
	 * @return first root node
	 */
	public ScriptEditorOutlineNode getFirstRootNode() {
		return hasNodes() ? _outlineNodes.get(0) : null;		
	}
	
	/**
	 * Returns the children of the first root node.
	 * @return
	 */
	public ScriptEditorOutlineNode[] getFirstNodesChildren() {
		return hasNodes() ? _outlineNodes.get(0).getChildren() : new ScriptEditorOutlineNode[0];		
	}
	
	/**
	 * Returns true if there is only one root node defined at the parent level
	 * @return if root node exists
	 */
	public boolean hasRootNode() {
		// True only for exactly one root node; zero or several give false.
		return _outlineNodes != null && _outlineNodes.size() == 1;
	}
	
	/**
	 * Adds a node.
	 * @param temp
	 */
	public void add(ScriptEditorOutlineNode temp) {
		if ( _outlineNodes == null ) {
			_outlineNodes = new ArrayList<ScriptEditorOutlineNode>();
			_outlineNodesMap = new HashMap<String, ScriptEditorOutlineNode>();
		}
		
		// A pending comment run belongs to the node being added, then it is cleared.
		if(iStartCommentOffset >= 0) {
			temp.setCommentsStartPosition(iStartCommentOffset); 
			iStartCommentOffset = -1; 
		}	
		
		_outlineNodes.add( temp );	
		
		//Lookup map for these nodes
		if(StringUtil.isNotEmpty(temp.getName())) {
			// Keys are lowercased. A later node with the same name replaces the earlier one in the
			// map but not in the list. Nodes with empty names are never in the map.
			_outlineNodesMap.put(temp.getName().toLowerCase(), temp); 
		}
	}
	
	/**
	 * Prints out the title to string.
	 */
	public String toString() {
		return getTitle();
	}

	/////////////////////////////////////////////////////////////////////////////////////////////
	//Internal/////////////////////////////
	/////////////////////////////////////////////////////

	private void trace(String msg) {
		if (_debug && DesignerLoggerAdapter.LS_EDITOR_LOG.isTraceDebugEnabled()) {
			DesignerLoggerAdapter.LS_EDITOR_LOG.traceDebugp(LSObjectOutline.class, "trace", msg, new Object[0]);
		}
	}	

	
	/**
	 * Lookup order: in a class section, the scope's method inside the first root node, then the
	 * first root node itself. In declarations, the children of the scope's class or type. Then the
	 * children of a root-level method with the scope's method name, and finally a root-level node
	 * by name. A name equal to the scope's method name returns the method node itself.
	 */
	public ScriptEditorOutlineNode locateNode(SymbolScope scope, String name) {
		if(_outlineNodesMap == null || StringUtil.isEmpty(name)) {
			return null; 		
		}		
		ScriptEditorOutlineNode node = null;
		if(scope != null) {
			if(_section != null && _section.getSectionType() == SectionType.CLASS) { 
				ScriptEditorOutlineNode first = getFirstRootNode();
				ScriptEditorOutlineNode parent = lookupNode(first, scope.methodName);				
				if(parent != null) {
					if(StringUtil.compareToIgnoreCase(scope.methodName, name) == 0) {
						return parent; 
					}					
					node = lookupNode(parent, name);
				}
				if(node == null) {
					node = lookupNode(getFirstRootNode(), name);	
				}
			} else if(_section != null && SectionType.DECLARATIONS == _section.getSectionType() && StringUtil.isNotEmpty(scope.classOrTypeName)) {
				ScriptEditorOutlineNode parent = _outlineNodesMap.get(scope.classOrTypeName.toLowerCase());
				if(parent != null) {
					node = lookupNode(parent, name); 
				}
			}
			if(node == null && StringUtil.isNotEmpty(scope.methodName)) {
				ScriptEditorOutlineNode parent = _outlineNodesMap.get(scope.methodName.toLowerCase());							
				if(StringUtil.compareToIgnoreCase(scope.methodName, name) == 0) {
					return parent; 
				}
				node = lookupNode(parent, name);
			}
		}
		if(node == null && StringUtil.isNotEmpty(name)) {
			node = _outlineNodesMap.get(name.toLowerCase()); 
		}
		return node;
	}

	private ScriptEditorOutlineNode lookupNode(ScriptEditorOutlineNode outlineParent, String name) {
		if(outlineParent == null || StringUtil.isEmpty(name)) {
			return null; 
		}
		
		if(outlineParent.getSectionType() == SectionType.SUB || outlineParent.getSectionType() == SectionType.FUNCTION  
		   || outlineParent.getSectionType() == SectionType.PROPGET || outlineParent.getSectionType() == SectionType.PROPSET )
		{
			// Method nodes parse their own body before their children are searched.
			outlineParent.parseScript();
		}
		
		for(ScriptEditorOutlineNode node : outlineParent.getChildren()) {
			if(name.equalsIgnoreCase(node.getName())) {
				boolean acceptable = true;
				if(getSection() != null && getSection().getSectionType() != null && getSection().getSectionType().isMethod() && node.getTypeInfo() != null) {
					//inside methods, plain nodes are only accepted when they are declares or arguments
					if(node.getTypeInfo().sectionType == SectionType.PLAIN && node.getTypeInfo().modifier != 16 && node.getTypeInfo().nodeTypeInfo != 3) {
						acceptable = false; 
					}
				}
				
				if(acceptable) {
					return node; 
				}
			}
		}
		return null;
	}

}
