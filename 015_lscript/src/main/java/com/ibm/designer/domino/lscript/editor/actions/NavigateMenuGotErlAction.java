/*
 * Menu action that moves the caret to the source line matching a one-based #Erl line number typed
 * by the user. From Declarations or a class section, it first makes sure the editor is saved and
 * refreshes the root node's preload declaration data, then asks for a number. The number is
 * validated against both the preload declaration length and the document line count, and converted
 * to zero-based. It is then mapped either to a line of the Declarations section or to a line
 * inside the class whose preload range contains it. Other sections use the standard Go to Line
 * action, and the full-script view is refused with a message.
 */
package com.ibm.designer.domino.lscript.editor.actions;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.constants.log.DesignerLoggerAdapter;
import com.ibm.designer.domino.lscript.ResourceHandler;
import com.ibm.designer.domino.lscript.editor.textManager.Constants;
import com.ibm.designer.domino.lscript.editor.textManager.RootScriptObjectNode;
import com.ibm.designer.domino.lscript.editor.textManager.ScriptObjectNode;
import com.ibm.designer.domino.lscript.editor.textManager.TextManagerEvent;
import com.ibm.designer.domino.lscript.editor.views.outline.ScriptEditorOutlineNode;

import java.util.ResourceBundle;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.Position;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.texteditor.GotoLineAction;

/**
 * Action class used to drive goto Erl functionality
 * 
 * This class will display the dialog in which the user can 
 * enter #Erl line numbers.  The line numbers are then used 
 * to find the appropriate outline node (via a preload array).  
 */ 

public class NavigateMenuGotErlAction extends LSEditorMenuAction {
	
	/**
	 * Holds the most recent dialog; each displayDialog call replaces it.
	 */
	private  NavigateMenuGotErlAction.ErlInputDialog dialog = null;
    private  String errorMessage = null;
    
    /**
     * Adds no behaviour to InputDialog; it only types the dialog field.
     */
    private class ErlInputDialog extends InputDialog{
		public ErlInputDialog( Shell parentShell, String dialogTitle,
								String dialogMessage, String initialValue, 
								IInputValidator validator ){
	        super( parentShell, dialogTitle, dialogMessage, initialValue, validator );	        		
        }
    }
    
    /**
     * Live validator for the dialog. Blank text yields an empty string without calling doValidate;
     * other text yields doValidate's result, which is null when the number is valid.
     */
    private class numberValidator implements IInputValidator{	
		public String isValid( String newText ){
	        String msg = "";
	        if(StringUtil.isNotEmpty( newText ))
	        {
	        	msg = doValidate( newText );
	        }
	        return msg;
        }
    }
    
	public NavigateMenuGotErlAction(){
        setId("#GotoErl");
        setActionDefinitionId("com.ibm.designer.domino.lscript.navigatemenu.goto.erl");                        
        setText( ResourceHandler.getString("NavigateMenuGotErlAction.GotoErlLine") ); //$NON-NLS-1$
        setToolTipText( ResourceHandler.getString("NavigateMenuGotErlAction.GoestoErllinenumber") ); //$NON-NLS-1$        
	}

	public void run()
	{		
		errorMessage = null;//no error
		String title = ResourceHandler.getString("NavigateMenuGotErlAction.ErlLine"); //$NON-NLS-1$
		int line = 1;//view is one based, (callback to model is zero based).  
		// With no active LotusScript editor or no shell, the action does nothing.
		if(_editor == null)
		{
			return;
		}
		
		Shell shell = _editor.EditorPart.getSite().getShell();
		if(shell == null)
		{
			return;
		}
		
		// If the editor has unsaved changes, the user is asked whether to save. Declining aborts
		// the action; agreeing saves before continuing.
		boolean proceedWithGoto = this.checkDirty(shell, title);
		if(!proceedWithGoto)
		{//user declined to save.
			return;
		}
		ScriptObjectNode currentSection = _editor.Text.getCurrentSection();
		if(currentSection.isFullScript())
		{
			//goto doesn't work if full script is shown
			MessageDialog.openInformation( shell, 
	                                 title, 
	                                 ResourceHandler.getString("NavigateMenuGotErlAction.GotoErldoesntworkinFullScriptPlea"));               //$NON-NLS-1$
			return;
		}
		
		boolean isDeclareSection = currentSection.isDeclarations();
		boolean isClassSection = currentSection.isClass();
		// Only Declarations and class sections use the #Erl mapping. Any other section gets the
		// standard Go to Line dialog, built from the Eclipse text editor message bundle with the
		// Editor.GotoLine. key prefix.
		if(isDeclareSection || isClassSection){
			this.doGotErl( shell, title );	
		}else{
			
	        ResourceBundle resources = ResourceBundle.getBundle("org.eclipse.ui.texteditor.ConstructedEditorMessages");            
	        
	        if( resources != null ) {
	            GotoLineAction action = new GotoLineAction( resources, "Editor.GotoLine.", _editor.EditorPart );
	            if ( action != null )
	                action.run();
	        }			
		}
	}	
	
	private void doGotErl( Shell shell, String title )
	{
		// A null result covers success, cancel and empty input; any other string is shown as a
		// warning.
		String errMessage = displayDialog( shell, title, null );
        if( errMessage != null )
        {//bad input value.
        	MessageDialog.openWarning(shell, title, errMessage);
        }
	}
	
	private String displayDialog( Shell shell, String title, String msg )
	{
		int returnCode = -1;
		String errorMessage = null;
		int offset = -1;
		
		// Preload declaration info is refreshed before the dialog opens, so the validator and
		// goToLine both read current line counts.
		this.uploadPreloadDeclareInfo();
		this.dialog = new NavigateMenuGotErlAction.ErlInputDialog(
								shell,
								title,
								ResourceHandler.getString("NavigateMenuGotErlAction.Forclassesthelinenumbersreportedb"),     //$NON-NLS-1$
								null,//initial input value
								new NavigateMenuGotErlAction.numberValidator());

		this.dialog.open();//blocking.
		returnCode = dialog.getReturnCode();
		// Cancel and empty input both return null, so doGotErl shows no warning.
		if( returnCode == Dialog.CANCEL )
		{
			return errorMessage;
		}
		

		String lineNoStr = dialog.getValue();
        if(lineNoStr.length() == 0)
        {
            return errorMessage;
        }
        
        // The final value is checked again before use. For example, '12' passes when the limits
        // allow it and becomes target 11.
        errorMessage = doValidate( lineNoStr );
        if(errorMessage == null){
        	int target = Integer.parseInt( lineNoStr );
        	--target;//convert to zero based (model/view mismatch)
			errorMessage = goToLine(target);//may be found or not found.
        }
        
		return errorMessage;
	}
	
    private boolean checkDirty(Shell shell, String title){
    	
    	boolean isDirty = _editor.EditorPart.isDirty();
    	boolean proceed = true;
    	if(isDirty){
    		String question = ResourceHandler.getString("NavigateMenuGotErlAction.ThedocumenthasbeenmodifiedErlvalu");
    		proceed = MessageDialog.openQuestion(shell, title, question);
    		if(proceed){//user wishes to save.
    			_editor.EditorPart.doSave(new NullProgressMonitor());
    		}
    	}
    	return proceed;
    }
	
	/**
	 * 
	 * @param lineText is one based.  It is converted to zero based before callback to model.
	 * @return an error message, or null if the line number is valid
	 */
	private String doValidate( String lineText ){
		// The number must lie in 1..min(numDecLines, max). With 40 preload declaration lines and
		// 120 document lines, '0' and '41' are out of range, '40' is valid, and 'abc' gives the
		// not-a-number message.
		String errorMessage = null;
		int max = _editor.Text.getRootScriptObjectNode().getDocument().getNumberOfLines();
		int numDecLines = _editor.Text.getRootScriptObjectNode().getPreLoadDeclarationLength();		
		int offsetIntoPreload = -1;
		try
		{
			offsetIntoPreload  = Integer.parseInt( lineText );
			if(offsetIntoPreload < 1 || offsetIntoPreload > numDecLines  || offsetIntoPreload > max ){
				errorMessage = ResourceHandler.getString("NavigateMenuGotErlAction.LinenumberOutofrange"); //$NON-NLS-1$
			}
		}
		catch(Exception e)
		{
			// Only a parse failure gets a message here; any other exception leaves the result
			// null.
			if(e instanceof NumberFormatException)
			{
				errorMessage = ResourceHandler.getString("NavigateMenuGotErlAction.Notanumber"); //$NON-NLS-1$
			}
			offsetIntoPreload = -1;				
		}
		
		return errorMessage;
	}
	
	private void uploadPreloadDeclareInfo(){
		// Asks the root node to update its #Erl declaration info, which validation and goToLine
		// read afterwards.
		_editor.Text.getRootScriptObjectNode().updateErlDeclarationInfo();	
	}
	
	/**
	 * Maps a zero-based preload line to a section and a line start, sends a selectObject event to
	 * switch the editor to that section, and selects that offset. It returns null on success or
	 * when there is no preload document, and otherwise returns a message.
	 */
	private String goToLine( int target ){
	   int errorMarkerOffset = -1;
       String errMsg = null;
       RootScriptObjectNode rootScriptObjectNode = _editor.Text.getRootScriptObjectNode();
       IDocument preloadDoc = rootScriptObjectNode.getPreloadDocument();
       ScriptEditorOutlineNode [] rootObj = rootScriptObjectNode.getPreloadDeclaration();
       
	   if(preloadDoc != null){
	   try{
		   	   int rootNodeLen = rootObj.length;
		   	   // With no preload declaration nodes, nothing moves and null is returned.
		   	   if(rootNodeLen > 0){
		   		   ScriptEditorOutlineNode afternoon = rootObj[0];
		   		   Position rootPos = afternoon.getPosition(true);//true ==> declare
		   		   int rootOffset = rootPos.getOffset();		  
		   		   // The preload line where the first declaration node starts marks the end of the
		   		   // Declarations part.
		   		   int rootLine = preloadDoc.getLineOfOffset(rootOffset);	
		   		   Position position = null;
		   		   
		   		   ScriptEditorOutlineNode processingNode = null;
		   		   // lines before the first class belong to the declarations section
		   		   ScriptObjectNode globalNode = rootScriptObjectNode.getSection(Constants.SectionType.DECLARATIONS);
		   		   if(globalNode != null && target >= 0  && target < rootLine && target < globalNode.getDocument().getNumberOfLines()){
		   			   IRegion lineInfo = globalNode.getDocument().getLineInformation(target); 	   
		   			   _editor.Text.sendEvent(new TextManagerEvent( "selectObject", globalNode, null )); //$NON-NLS-1$	           		
		   			   _editor.EditorPart.selectAndReveal( lineInfo.getOffset(), 0 );
		   			   return errMsg;
		   		   }
			   		
		   		   for(int i = 0; i < rootNodeLen; i++){			   			   
		   			   processingNode = rootObj[i];
		   			   position = processingNode.getPosition(true);
		   			   
		   			   int startLine = preloadDoc.getLineOfOffset(position.getOffset());
		   			   int endLine = preloadDoc.getLineOfOffset(position.getOffset() + position.getLength());
		   			  //Check is target within the range of lines for this class?
		   			   if(target >= startLine && target <= endLine){
		   				   String sectionTitle = processingNode.getName();
		   				   ScriptObjectNode node = rootScriptObjectNode.getSection(sectionTitle);		   				   
		   				   int lineInSection = target - startLine;
		   				   if(node != null && lineInSection >= 0){
		   					   int onDocLines = node.getDocument().getNumberOfLines();
		   					   // A line beyond the end of the section's document gives the
		   					   // exceeds-lines message instead of a selection.
		   					   if(lineInSection >= onDocLines){
				   				   return ResourceHandler.getString("NavigateMenuGotErlAction.Linenumberexceedsthelinesinthecla"); //$NON-NLS-1$				   				   
		   					   }
		   					   errorMarkerOffset = node.getDocument().getLineInformation(lineInSection).getOffset();
		   					   if(errorMarkerOffset >=0){
		   						   _editor.Text.sendEvent(new TextManagerEvent( "selectObject", node, null )); //$NON-NLS-1$	           		
		   						   _editor.EditorPart.selectAndReveal( errorMarkerOffset, 0 );
		   						   return errMsg;
		   					   }
		   				   }
		   			   }
		   		   }	   		   
		   		   // The target was neither before the first node nor inside any node's range.
		   		   return ResourceHandler.getString("NavigateMenuGotErlAction.TheErllinewasnotfoundThelibraryma"); //$NON-NLS-1$
		   	   }
		   	   return errMsg;
	   	} catch (Exception npe ){
	           if( DesignerLoggerAdapter.LS_EDITOR_LOG.isErrorEnabled() ){
	               DesignerLoggerAdapter.LS_EDITOR_LOG.errorp( NavigateMenuGotErlAction.class, 
	                           "goToLine", 
	                           npe, 
	                           "Error thrown when calling NavigateMenuGotErlAction.goToLine" );
	           }       
	           return errMsg;
	   }
	   }

	return errMsg;
	}

}
