/*
 * Rewrites an existing view column element in place. Its columnName attribute takes the new
 * binding, and every viewColumnHeader descendant in the XSP core namespace takes the new title.
 * Existing converter and validator elements are then removed, the supplied replacements are
 * appended, and the column is formatted. All inputs are captured by the constructor and applied
 * only when doExecute runs.
 */
package com.ibm.designer.domino.dataview.views.internal.contributors;

import com.ibm.designer.domino.dataview.views.IModifyNodeCommand;
import com.ibm.designer.domino.xsp.utils.FormModelUtil;
import com.ibm.etools.xve.command.XVECommand;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ModifyViewColumnCommand extends XVECommand implements IModifyNodeCommand {
	private String newColumnBinding;
	private String newColTitle;
	private Element targetColumn;
	private Element[] newConverterAndValidator;

	public ModifyViewColumnCommand(Element targetColumn, String newColumnBinding,
			String newColTitle, Element[] newConverterAndValidator) {
		super();
		this.targetColumn = targetColumn;
		this.newColumnBinding = newColumnBinding;
		this.newColTitle = newColTitle;
		this.newConverterAndValidator = newConverterAndValidator;

	}

	@Override
	protected void doExecute() {
		if(targetColumn!=null){
		targetColumn.setAttribute("columnName",newColumnBinding);
		//xsp:viewColumnHeader value="StatusGroupSelected"
		NodeList nodeList=targetColumn.getElementsByTagNameNS("http://www.ibm.com/xsp/core", "viewColumnHeader");
		if ( nodeList != null ) {
			for ( int i = 0; i < nodeList.getLength(); i++ ) {
				Element attrElement=(Element)nodeList.item(i);
				attrElement.setAttribute("value",newColTitle);
			}
				
		}
			
		//removing convertor and validator
		NodeList converterG=targetColumn.getElementsByTagNameNS("http://www.ibm.com/xsp/core", "this.converter");
		if ( converterG!= null ) {
			// Iterates from the end because getElementsByTagNameNS returns a live list that
			// shrinks as matches are removed. A forward loop would skip every other element.
			for ( int i = converterG.getLength() - 1; i >= 0; i-- ) {				
				targetColumn.removeChild(converterG.item(i));
			}				
		}
		
		
		NodeList validatorG=targetColumn.getElementsByTagNameNS("http://www.ibm.com/xsp/core", "this.validators");
		if ( validatorG!= null ) {
			for ( int i = validatorG.getLength() - 1; i >= 0; i-- ) {				
				targetColumn.removeChild(validatorG.item(i));
			}				
		}

		
		}
		
		// Null entries in the replacement array are skipped. Each element is appended after the
		// column's remaining children, so the new converter and validators end up last.
		if(targetColumn!=null && newConverterAndValidator!=null && newConverterAndValidator.length>0){
		for (  Element el:newConverterAndValidator) {
			if(el!=null){
			 targetColumn.appendChild(el);
			}
		}
		}
		// formatNode is called once, after all attribute, removal and append steps.
		FormModelUtil.formatNode(targetColumn, null);
	}

}
