package com.ibm.designer.domino.lscript.usused;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.ide.resources.ipc.LSContext;

/**
 * Helper class that uses the source line text to determine the last referenced member and its context.
 * 
 */
public class LSSourceInfo {
	
	private LSContext.LSMemberExpression expression = null;
	private String _source = null;

	public LSSourceInfo(String source){
		this._source = source;
	}
	
	public LSContext.LSMemberExpression getMemberExpression(){
		return expression;
	}
	
	/**
	 * Returns the member expression before a cursor offset
	 */
	public LSContext.LSMemberExpression getMemberExpressionBeforeCursor(int cursorOffset, boolean openOnly ){
		// An offset of -1 gives null. Any other offset returns an expression, which has empty text
		// and context when the source is empty, when the offset is at or past its end, or when no
		// '.' precedes the cursor on its line.
		if (cursorOffset != -1){
			String text = "";
			String context = "";
			
			if (StringUtil.isNotEmpty(_source) && cursorOffset < _source.length() ){
				// find the start of the line the cursor is on
                String before = _source.substring(0, cursorOffset);
                int lastR = 0;
                
                String [] lineSeparator = StringUtil.getLineSeparators();
                if (StringUtil.isNotEmpty(lineSeparator)){
                	for (int i = 0; i<lineSeparator.length; i++){
                		// lastR is the start of the last separator found, so lineBefore still
                		// begins with that separator. When none is found, lineBefore starts at 0.
                		lastR = Math.max( lastR, before.lastIndexOf(lineSeparator[i]) );
					}
                }
                
              String lineBefore = before.substring(lastR);
              int lastOperator = lineBefore.lastIndexOf(".");
              if (lastOperator != -1) {
            	  // text is what follows the last dot, and context runs from after the last
            	  // whitespace. For example, " doc.Get" gives text "Get" and context "doc.Get".
            	  text = lineBefore.substring( lastOperator + 1 );
            	  int lastSpace = findLastSpace(lineBefore);
            	  if (lastSpace + 1 < cursorOffset)
        	  		  context = lineBefore.substring( lastSpace + 1 );
				  else 
            		  text = lineBefore;
              }
			}
				return  new LSContext.LSMemberExpression(context, text, false, 
						"NOTESACL"); 
		}
		return null;			
	}
	
	/**
	 * Finds the last whitespace
	 * @param line
	 * @return index of the last whitespace character, or -1 if there is none
	 */
	private int findLastSpace(String line){
		int pos = -1;
		if (StringUtil.isNotEmpty(line)){
			for (int i = 0; i<line.length(); i++){
           		if (Character.isWhitespace( line.charAt(i) ))
           				pos = i; 
           	}
		}
		return pos;
	}
}
