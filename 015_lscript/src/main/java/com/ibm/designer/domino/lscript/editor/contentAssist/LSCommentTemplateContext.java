/*
 * Supplies the values a LotusScript comment template fills in: the database title and name, the
 * design element's name and kind, the member's name, kind and return type, and the current date,
 * time and year. Each constructor fills the same three fields (design element, designer project
 * and a TypeInfo for the member), and every getter reads only those fields, returning null when
 * the piece it needs is missing. getMemberReturnType does the most work. It builds a small script
 * from the module's Options section, the member's declaration and a closing statement, has an LS
 * API session syntax-check it, and reads the proc's data type from the result. It also writes a
 * default declaration back into the shared TypeInfo.
 */
package com.ibm.designer.domino.lscript.editor.contentAssist;

import com.ibm.designer.domino.constants.log.DesignerLoggerAdapter;
import com.ibm.designer.domino.ide.resources.DominoResourcesPlugin;
import com.ibm.designer.domino.ide.resources.jni.NotesDBScript;
import com.ibm.designer.domino.ide.resources.jni.NotesDesignElement;
import com.ibm.designer.domino.ide.resources.jni.NotesLotusScriptAgent;
import com.ibm.designer.domino.ide.resources.jni.NotesScriptLib;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.lscript.ResourceHandler;
import com.ibm.designer.domino.lscript.editor.LSEditorHost;
import com.ibm.designer.domino.lscript.editor.textManager.Constants;
import com.ibm.designer.domino.lscript.ipc.CheckSyntaxResults;
import com.ibm.designer.domino.lscript.ipc.ILSApiSession;
import com.ibm.designer.domino.lscript.ipc.LSApiSessionManager;
import com.ibm.designer.domino.lscript.model.ILSElement;
import com.ibm.designer.domino.lscript.model.ILSModule;
import com.ibm.designer.domino.lscript.model.LSModelManager;
import com.ibm.designer.domino.lscript.model.impl.AbstractLSElement;
import com.ibm.designer.domino.lscript.parser.LSQuickParser;
import com.ibm.designer.domino.lscript.parser.TypeInfo;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

public class LSCommentTemplateContext
{
    protected NotesDesignElement _designElement;
    protected IDominoDesignerProject _designerProject;
    protected TypeInfo _memberInfo; 
    
    /**
     * designElement must not be null, because its designer project is read here.
     */
    public LSCommentTemplateContext(NotesDesignElement designElement, TypeInfo memberInfo)
    {
    	_designElement = designElement;
    	_designerProject = _designElement.getDesignerProject();
    	_memberInfo = memberInfo;
    }
    
    public LSCommentTemplateContext(LSEditorHost editorHost, String memberName, 
    									Constants.SectionType sectionType)
    {
		// A null host, or a host that gives no design element, leaves both element and project
		// null, and getMemberReturnType then returns null.
		_designElement = (editorHost == null ? null : (NotesDesignElement)editorHost.getAdapter(NotesDesignElement.class));
		_designerProject = (_designElement == null ? null : _designElement.getDesignerProject());
		
		// Only the name and section type are set, so type and declaration keep their TypeInfo
		// defaults.
		_memberInfo = new TypeInfo();
		_memberInfo.name = memberName;
		_memberInfo.sectionType = sectionType;
    }

    public LSCommentTemplateContext(IDominoDesignerProject designerProject, String memberName, String memberType)
    {
    	this(designerProject, null, memberName, memberType);
    }
    
    /**
     * memberType sets both the type text and, through setSectionType, the section type.
     * designElement may be null, as the three-argument form passes, and then getDesignElementType
     * and getMemberReturnType both return null.
     */
    public LSCommentTemplateContext(IDominoDesignerProject designerProject, NotesDesignElement designElement, String memberName, String memberType)
    {
    	_designerProject = designerProject;
    	_memberInfo = new TypeInfo();
    	_memberInfo.name = memberName;
    	_memberInfo.type = memberType;
    	_memberInfo.setSectionType(memberType);
    	_designElement = designElement;
    }
    
    public IDominoDesignerProject getDesignerProject()
    {
    	return _designerProject;
    }
    
    public String getDatabaseTitle()
    {
        return (_designerProject == null ? null : _designerProject.getDatabaseTitle());
    }

    public String getDatabaseName()
    {
        return (_designerProject == null ? null : _designerProject.getDatabaseName());
    }
    
    public NotesDesignElement getDesignElement()
    {
    	return _designElement;
    }
    
    public String getDesignElementName()
    {
    	return (_designElement == null ? null : _designElement.getName());
    }
    
    public String getDesignElementType()    
    {
    	if(_designElement == null)
    		return null;
    	
    	// The three known element classes map to fixed English labels, and any other element gets
    	// a localized fallback string.
    	if(_designElement instanceof NotesScriptLib) {
    		return "Library";
    	} else if(_designElement instanceof NotesLotusScriptAgent) {
    		return "Agent";
    	} else if(_designElement instanceof NotesDBScript) {
    		return "Database Script";
    	}
    	
    	return ResourceHandler.getString("LSCommentTemplateContext.UnknownDesignElementType");
    }
    
    public TypeInfo getMemberInfo() 
    {
    	return _memberInfo;
    }
    
    public String getMemberName()
    {
        // Library sections have no member name of their own, so null is returned for them.
        return (_memberInfo == null || _memberInfo.sectionType == Constants.SectionType.LIBRARY ? null : _memberInfo.name);
    }

    public String getMemberParameters()
    {
        return (_memberInfo == null ? null : null);
    }

    public String getMemberReturnType()
    {
    	// get the data type to return
        if( _memberInfo == null || _memberInfo.sectionType == null ||
        	_memberInfo.sectionType == Constants.SectionType.LIBRARY ||
        	_designElement == null)
        { // bail out then
        	return null;
        }
        
        // Class and type sections return the stored type directly, with no syntax check.
        if(_memberInfo.sectionType.isClassOrType()) {
        	return _memberInfo.type;
        }
        
        // The default is the section type's text, a space, then the name. It is stored in the
        // shared TypeInfo, so later calls reuse it.
        if(_memberInfo.declaration == null) {
        	_memberInfo.declaration = _memberInfo.sectionType.toString() + " " + _memberInfo.name;
        }
        
    	// The closing statement is compared case-insensitively against the trimmed declaration's
    	// end. If it is already there, it is emptied so it is not appended twice.
    	String closeStatement = LSQuickParser.getClosingStatementForSectionType(_memberInfo.sectionType);
    	if(closeStatement != null) {
    		if(_memberInfo.declaration.toLowerCase().trim().endsWith(closeStatement.toLowerCase())) {
    			closeStatement = "";
    		}    		
    	}
    	
        try {
        	// create an api session and check the syntax for the specific sub
			ILSApiSession lsApiSession = LSApiSessionManager.getInstance().createLSApiSession(_designElement);
	    	LSModelManager lsModelManager = LSModelManager.getInstance(_designerProject);
			ILSModule lsModule = lsModelManager.getLSModule(DominoResourcesPlugin.getDesignElement(_designElement));
			// Without a module or a session no syntax check is possible, so there is no return
			// type.
			if(lsModule == null || lsApiSession == null) {
				return null;
			}
			String optionsSection = lsModule.getSectionContents(Constants.SectionType.OPTIONS);
			// The module's Options section goes first so the declaration is checked under the same
			// options as the real module.
			String lsScript = optionsSection+"\n"+_memberInfo.declaration+"\n"+closeStatement;
		    CheckSyntaxResults checkSyntaxResults = lsApiSession.checkSyntax(lsScript, false, _memberInfo.name);	
		    
			// if the check syntax fails for sub New, retry with the name replaced by new2
		    if(checkSyntaxResults.hasErrors() && _memberInfo.name.equalsIgnoreCase("new") && _memberInfo.sectionType == Constants.SectionType.SUB) {
		    	// This lower-cases the whole script and renames the first "new" found anywhere in
		    	// it to "new2". The proc symbol is still looked up under the original name.
		    	lsScript = lsScript.toLowerCase().replaceFirst("new","new2");
			    checkSyntaxResults = lsApiSession.checkSyntax(lsScript, false, _memberInfo.name);
		    }
		    
			// if the check syntax fails, try to check the syntax of the script with no parameters
		    if(checkSyntaxResults.hasErrors()) {
			    // removeParams turns "Function F(a As Integer) As String" into "Function F As
			    // String", so a bad parameter list no longer blocks reading the return type.
			    lsScript = optionsSection+"\n"+removeParams(_memberInfo.declaration)+"\n"+closeStatement;
			    checkSyntaxResults = lsApiSession.checkSyntax(lsScript, false, _memberInfo.name);
		    } 
		    
		    // return the data type of the existing proc
		    ILSElement lsElement = checkSyntaxResults.getProcSymbol(_memberInfo.name);		    
		    // When no proc symbol is found, or it is not an AbstractLSElement, control falls
		    // through to the stored type at the end.
		    if(lsElement instanceof AbstractLSElement) {
		    	return ((AbstractLSElement)lsElement).getDataType();
		    }
        } catch(Exception e) {
    		// Any failure during session creation or the syntax check is logged and gives null,
    		// not the stored type.
    		if(DesignerLoggerAdapter.LS_EDITOR_LOG.isErrorEnabled())
    		    DesignerLoggerAdapter.LS_EDITOR_LOG.error(e, "Error while calling getMemberReturnType");
    		return null;
        }
    	
        return _memberInfo.type;
    }
    
    /**
     * Removes every parenthesized part, parentheses included. The level starts at -1, so only
     * characters at a negative level are copied. For "Sub S(a, b(1))" the levels run 0, 1, 0, -1,
     * which leaves "Sub S".
     */
    private String removeParams(String declaration) 
    {
    	if(declaration == null) 
    		return null;
    	
    	StringBuilder buff = new StringBuilder();
    	int nestedLevel = -1;
    	
    	for(int ix=0; ix<declaration.length(); ix++) {
    		char currentChar = declaration.charAt(ix);
    		if(currentChar == '(') {
    			nestedLevel++; 
    		} else if(currentChar == ')') {
    			nestedLevel--;
    		} else if(nestedLevel < 0) {
    			buff.append(currentChar);
    		}
    	}
    	return buff.toString();
    }
    
    public String getMemberType()
    {
        // Library sections and members with no section type have no member kind.
        if(_memberInfo == null || _memberInfo.sectionType == null || _memberInfo.sectionType == Constants.SectionType.LIBRARY)
            return null;
        
        // Property get and property set sections get two-word labels. Every other section type is
        // title-cased from its text.
        if(_memberInfo.sectionType == Constants.SectionType.PROPGET) {
        	return "Property Get";
        } else if(_memberInfo.sectionType == Constants.SectionType.PROPSET) {
        	return "Property Set";
        }
        
        return toSimpleTitleCase(_memberInfo.sectionType.toString());
    }
    
    public String getDate()
    {
    	Date date = new Date();
    	// Formatted in the default locale's default date style, at the moment of the call.
    	DateFormat format = DateFormat.getDateInstance();
    	return format.format(date);
    }
    
    public String getTime()
    {
    	Date date = new Date();
    	DateFormat format = DateFormat.getTimeInstance();
    	return format.format(date);
    }
    
    public String getYear()
    {
    	// The year comes from the default time zone and is returned as a decimal string.
    	Calendar calendar = Calendar.getInstance();
    	return calendar.get(Calendar.YEAR)+"";
    }

    /**
     * Lower-cases the text, then upper-cases the first character and every character that follows
     * a space, so "PROPERTY SET" becomes "Property Set". A null value throws.
     */
    protected String toSimpleTitleCase(String value)
    {
    	StringBuilder sb = new StringBuilder(value.toLowerCase());
    	for(int i=0; i<sb.length(); i++) {
    		if(i == 0 || sb.charAt(i-1) == ' ') {
    			// make the first char of each word upper case
    			sb.replace(i,i+1,sb.substring(i,i+1).toUpperCase());
    		}
    	}
    	return sb.toString();
    }
}
