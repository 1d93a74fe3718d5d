/*
 * Models one LS element (name, data type, arguments, container and owner module) read from an XML
 * attribute map, and renders it as content-assist text and as HTML documentation. Each display
 * name is resolved lazily and stored in an override field, so only the first call does any lookup.
 * Resolution tries built-in keywords and back-end classes, then an optional ResolvedNamesCache,
 * then a module lookup, and falls back to simple case fixing. getLSDoc saves the API session,
 * rewrites argument types through that session, and wraps developer comments plus the subclass
 * hook formatLSDocContents in HTML.
 */
package com.ibm.designer.domino.lscript.model.impl;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.constants.log.DesignerLoggerAdapter;
import com.ibm.designer.domino.ipc.exception.IPCException;
import com.ibm.designer.domino.lscript.LScriptImages;
import com.ibm.designer.domino.lscript.ScriptEditorPlugin;
import com.ibm.designer.domino.lscript.editor.autoEdit.LSAutoCaseStrategy;
import com.ibm.designer.domino.lscript.ipc.ILSApiSession;
import com.ibm.designer.domino.lscript.ipc.LSApiSession;
import com.ibm.designer.domino.lscript.ipc.SymbolScope;
import com.ibm.designer.domino.lscript.lsdoc.LSBackEndDocGenerator;
import com.ibm.designer.domino.lscript.lsdoc.LSDocManager;
import com.ibm.designer.domino.lscript.model.ILSElement;
import com.ibm.designer.domino.lscript.model.ILSModule;
import com.ibm.designer.domino.lscript.model.LSModelManager;
import com.ibm.designer.prj.resources.commons.DesignerProjectException;
import com.ibm.workplace.notes.ipc.xml.util.XMLElement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.text.Region;
import org.eclipse.jface.text.contentassist.ICompletionProposalExtension6;
import org.eclipse.jface.text.contentassist.IContextInformation;
import org.eclipse.jface.viewers.IDecoration;
import org.eclipse.jface.viewers.StyledString;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;

/**
 * AbstractLSElement implements ILSElement and defines most its functionality as common
 *  used by derived classes.
 */
public abstract class AbstractLSElement implements ILSElement, ICompletionProposalExtension6
{
    /**
     * fixDataTypes puts this marker in front of an argument type that the session has resolved.
     * getArgumentString then strips it, using the length below, instead of re-casing the type, so
     * a resolved name keeps its exact case.
     */
    private static final String NO_NEED_FIXING_PREFIX = "*&^%NoNeeedFixing"; //$NON-NLS-1$
    private static final int NO_NEED_FIXING_PREFIX_LEN = NO_NEED_FIXING_PREFIX.length();
    
    /**
     * Created on first use by getLSModelManager from the module's designer project. It stays null
     * while module is null.
     */
    private LSModelManager lsModelManager;
    
    private ILSModule module;
    
    /**
     * Raw attributes such as "name", "dataType", "public" and "ownerModule". When the map is null,
     * every attribute read returns null.
     */
    protected Map<String,String> attrMap;
    
    /**
     * Each entry is {name, dataType, optional}, where optional is stored as "true" or "false". A
     * null list means no parentheses at all, unless displayEmptyArguments says otherwise. An empty
     * list prints "()".
     */
    protected List<String[]> arguments;
    protected ILSElement containerElement;
    /**
     * Without a scope, getName skips all lookups and only title-cases the raw name.
     */
    private SymbolScope symbolScope;
    private String scopeClass;
    
    /**
     * These fields are filled on first use and then reused, so changes to attrMap, scope or module
     * made after the first read are not seen. A null value means the field has not been computed
     * yet.
     */
    private String overrideName, overrideOwnerModuleName;
    private String overrideDataType;
    private String overrideContainerName;
    
    /**
     * Set by setScope. When non-empty, it replaces symbolScope.classOrTypeName for name resolution
     * and drives getContainerName.
     */
    private String containerClassOrTypeName;
    private String containerMethodName;
    /**
     * Only getLSDoc assigns this, so the current-module shortcut in getOwnerLSModule can only
     * apply after getLSDoc has run.
     */
    private ILSApiSession lsApiSession; //this is saved here for use by getOwnerLSModule
    /**
     * Set only by setOverrideBackendClass. When true, getOwnerModule returns null, and
     * getBackEndLSDoc can find docs for an LSVar by its name.
     */
    private boolean bIsDominoBackendElement = false;    
    
    /**
     * Offsets inside the replacement string, from just after "(" through the closing ")".
     * getPosAfterReplaceLSKeywordAndLSProc uses it to place the cursor.
     */
    protected Region contextualInformationRegion;    
    // Reducing lookups by ResolvedNamesCache 
    private ResolvedNamesCache resolvedNames;       
    
    
    /**
     * Leaves attrMap null, so getName returns "" unless a subclass sets the map or calls
     * setOverrideName.
     */
    AbstractLSElement(){}
    
    /**
     * The map passed in becomes the attribute source; the attributes of kid are not read. Only the
     * direct children of kid are scanned, and a later "scope" child overwrites the class taken
     * from an earlier one. With no scope child, scopeClass stays null.
     */
    AbstractLSElement(XMLElement kid, Map<String,String> map){
        this.attrMap = map;
        Iterator<XMLElement> it = kid.getChildren();
        while (it.hasNext()) {
            XMLElement child = it.next();
            if ("scope".equalsIgnoreCase(child.getName())) { //$NON-NLS-1$
                scopeClass = this.getAttribute(child.getAttrMap(), "class", false); //$NON-NLS-1$
            }
        }         
    }
    
    /**
     * Defers up the chain of AbstractLSElement containers, so the outermost such container
     * decides. An element's own flag counts only when it has no AbstractLSElement container.
     */
    public boolean isDominoBackEndElement(){
    	// take into account that a container element can be overriden
    	// as back end
    	if ((containerElement instanceof AbstractLSElement)){
    		return ((AbstractLSElement)containerElement).isDominoBackEndElement();
    	}else{
        return bIsDominoBackendElement; 
    	}
    }
    
    public void setModule(ILSModule module){
    	this.module = module;
    }
    
    public ILSModule getModule(){
    	return module;
    }
    
    /**
     * Name resolution in getName only happens when a scope is set. Because getName keeps its
     * result, set the scope before the first getName call.
     */
    public void setSymbolScope(SymbolScope scope){
    	this.symbolScope = scope;
    }
    
    public String getScopeClass(){
        return scopeClass;
    }
    
    @Override
    public boolean isPublicMember(){
        // Parsed as a Boolean, so only "true" in any letter case gives true. A missing or other
        // value gives false.
        String isPublic = getAttribute("public", false); //$NON-NLS-1$
        return isPublic==null?false : (new Boolean(isPublic).booleanValue());
    }

    /**
     * With fix set, the value is title-cased by fixCase. A null map or a missing key gives null,
     * and fixCase passes null through unchanged.
     */
    protected String getAttribute(Map<String,String> aMap,String name, boolean fix){
        String value = aMap==null ? null : aMap.get(name);
        if(fix) value = fixCase(value);
        return value;
    }    
    
    protected String getAttribute(String name, boolean fix){
    	return getAttribute(this.attrMap, name, fix);
    }    
    
    @Override
    public String getName() {
    	return getName(true);
    }	
    
    /**
     * Lookup order: keyword and back-end class (top-level scope only), then the shared cache, then
     * the owner module's locateNode, then title case. With bDoResolve false, the module lookup is
     * skipped, and a plain title-case result is returned without being stored, so a later
     * resolving call can still try the lookup.
     */
    @Override
    public String getName(boolean bDoResolve) {   	
    //In LS, the name case must be TITLE case.
        if(this.overrideName==null){
            String currName = this.attrMap==null ? null : this.attrMap.get("name"); //$NON-NLS-1$
            if(currName==null)              
                this.overrideName = ""; //$NON-NLS-1$
            else if(this.symbolScope!=null) {
            	// Keyword and back-end class lookup is tried only when the scope has neither a
            	// class/type name nor a method name. Otherwise resolution goes straight to the
            	// cache and the module.
            	if(StringUtil.isEmpty(symbolScope.classOrTypeName) && StringUtil.isEmpty(symbolScope.methodName)){
            		// Dont try our parent. Resolve in the function context!
                	ILSElement elem = getBackendOrBuiltInLSElement(currName);
                	if (elem != null){
                		overrideName = elem.getName();
                	}
            	}
            	// A cache hit can be null when a name was recorded as unresolved, and then
            	// overrideName stays null.
            	if (this.overrideName == null && resolvedNames != null){
            		this.overrideName = resolvedNames.getResolvedName(currName);
            	}
                if(this.overrideName == null && bDoResolve){
                	// A private copy of the scope is built so that the container class from
                	// setScope can stand in for the scope's class without changing the shared
                	// symbolScope.
                	SymbolScope tScope = new SymbolScope();
                	tScope.classOrTypeName = 
                		StringUtil.isEmpty(this.containerClassOrTypeName) ? this.symbolScope.classOrTypeName :this.containerClassOrTypeName; // treat the container as the current scope if one is specified, otherwise treat us from the current context
                	tScope.methodName = this.symbolScope.methodName;
                	tScope.isDataType = this.symbolScope.isDataType;                	                	
    	            // The module named by the owner-module attribute is preferred. The module set
    	            // through setModule is the fallback.
    	            ILSModule ownerModule = getOwnerLSModule();
    	            if (ownerModule == null){
    	            	ownerModule = this.module;
    	            }
	            	if (ownerModule != null){
	             	  // Network resolve 
	            	  if (!(resolvedNames != null && resolvedNames.containsName(currName))){
	            		this.overrideName = ownerModule.locateNode(tScope, currName);
	            		if (resolvedNames != null){
	            			// The result is stored even when it is null, which marks the name as
	            			// unresolved for later callers that share the cache.
	            			resolvedNames.putResolvedName(currName, this.overrideName);
	            		}
	            	  }	
					}
                }
            }
            // Fallback when nothing resolved. For example, "myCLASS" becomes "Myclass".
            if( this.overrideName==null){
            	if(!bDoResolve){
            		return fixCase(currName);
            	}
                this.overrideName = fixCase(currName);                
            }
        }
        
        return this.overrideName;
    }

	/**
	 * Finds the module object for the owner module name. It first uses the session's current
	 * module if its name matches, ignoring case, and then asks the model manager. It returns null
	 * when there is no owner name or no match, and when the model manager throws
	 * DesignerProjectException, which is swallowed.
	 */
	private ILSModule getOwnerLSModule() {
		String ownerModule = getOwnerModule();
		if(StringUtil.isEmpty(ownerModule)) {
			return null;
		}
		
		// check to see if the current module matches
		if (lsApiSession instanceof LSApiSession) {
			ILSModule currModule = ((LSApiSession) lsApiSession).getLSModule();
			if (currModule != null && ownerModule.equalsIgnoreCase(currModule.getName())) {
				return currModule;
			}
		}

		// try to get one from the model manager if it exists
		if (getLSModelManager() != null) {
			try {
				return getLSModelManager().getLSModule(ownerModule);
			} catch (DesignerProjectException e) {
			}
		}
		
		return null;
	}

    /**
     * The raw type is title-cased first, so all lookups see a form such as "Mytype". A missing
     * type, "Empty" or "Void" becomes "", which display code reads as no "As" clause. Lookups only
     * run when both module and symbolScope are set, and the module is given a fresh, empty
     * SymbolScope rather than the element's own scope.
     */
    public String getDataType() {
        if(this.overrideDataType==null) {
            String dataType = getAttribute("dataType", true); //$NON-NLS-1$
            if( dataType==null || dataType.equalsIgnoreCase("Empty") //$NON-NLS-1$
                    || dataType.equalsIgnoreCase("Void")){ //$NON-NLS-1$
                this.overrideDataType = ""; //$NON-NLS-1$
            }else if( this.module!=null && this.symbolScope !=null){
            	// Dont try our parent. Resolve in the function context!
            	ILSElement elem = getBackendOrBuiltInLSElement(dataType);
            	if (elem != null){
            		overrideDataType = elem.getName();
            	}
            	if (overrideDataType == null && resolvedNames != null){
            		overrideDataType = resolvedNames.getResolvedName(dataType);
            	}
                // Same cache rule as in getName: a name already in the cache, even with a null
                // result, is not looked up in the module again.
                if(this.overrideDataType==null && !(resolvedNames != null && resolvedNames.containsName(dataType))) {
                    SymbolScope tScope = new SymbolScope();
                    this.overrideDataType = this.module.locateNode(tScope, dataType);
                    if (resolvedNames != null){
                    	resolvedNames.putResolvedName(dataType, this.overrideDataType);
                    }
                }                
            }        
            // Reached when nothing resolved, or when no lookup ran because module or scope was
            // null.
            if( this.overrideDataType==null ) 
                this.overrideDataType = LSAutoCaseStrategy.autoCase(dataType);                       
        }
        
        return this.overrideDataType;
    }
    
    /**
     * A keyword type takes precedence over a back-end class with the same name.
     */
    private ILSElement getBackendOrBuiltInLSElement(String name){
    	ILSElement elem = LSModelManager.getLSKeywordTypeInfo(name);
    	if (elem == null){
    		elem = LSModelManager.getBackEndClassElement(null, name);
    	}
    	return elem;
    }
    
    // Fix cases
    protected String fixCase(String in){
        // Uppercases only the first character and lowercases the rest, so "getItemValue" becomes
        // "Getitemvalue". Null and "" are returned unchanged.
        if(StringUtil.isEmpty(in)) return in;	
        StringBuilder buf = new StringBuilder();
        buf.append(Character.toUpperCase(in.charAt(0)));
        buf.append(in.substring(1).toLowerCase());
        return buf.toString();        
    }
    
    @Override
  	public String getAdditionalProposalInfo(ILSApiSession lsApiSession) {
    	// return the doc only if the data was generated at Domino backend
    	if ((containerElement instanceof LSClass)){
    		// For members of an LSClass, the back-end doc fetched with a true flag wins. Otherwise
    		// getLSDoc runs, and it tries the back-end doc again with false before building its
    		// own HTML.
    		String lsdoc = LSDocManager.getInstance().getBackEndLSDoc((LSClass)containerElement, this, true);
    		if (lsdoc != null){
    			return lsdoc;
    		}
    	}
    	// return the details computed from project lsx
    	return getLSDoc(lsApiSession);
  	}    
    
    @Override
  	public IContextInformation getContextInformation() {
  		return null;
  	}    
    
    /**
     * Get the Html doc string for this LS elements
     * @param lsApiSession the API session
     * @return The Html doc string
     */
    @Override
    public String getLSDoc(ILSApiSession lsApiSession) {    	    	
    	// Saved so that name resolution during formatting can match the session's current module
    	// in getOwnerLSModule.
    	this.lsApiSession = lsApiSession;
    	String backEndDoc = getBackEndLSDoc();
    	if (backEndDoc != null){
    		return backEndDoc;
    	}
        String ltrStr = "ltr"; //$NON-NLS-1$
        // Any default orientation other than left-to-right or none gives "rtl". The chosen value
        // fills every {0} placeholder at the end.
        if (Window.getDefaultOrientation() != SWT.LEFT_TO_RIGHT && Window.getDefaultOrientation() != SWT.NONE) {
            ltrStr = "rtl";                //$NON-NLS-1$
        }
       // method parameters still need to case fixing
        fixDataTypes(this, lsApiSession, new HashMap<String,String>());

        // Reduce the gap between paragraphs
        String style = "<style type=\"text/css\">p{}p.small {margin-top: .1 em;  margin-bottom: .1 em}</style>"; //$NON-NLS-1$
        // The {0} in the paragraph and div tags is filled in by the final StringUtil.format call.
        String begPara = "<p dir=\"{0}\" class=\"small\">"; //$NON-NLS-1$
        String endPara = "</p>"; //$NON-NLS-1$

        // By this point fixDataTypes has given this element a fresh ResolvedNamesCache and marked
        // the resolved argument types, so the display strings below reuse those results.
        StringBuilder sb = new StringBuilder();
        sb.append(style + "<div dir=\"{0}\" style=\"font-family:sans-serif;font-size:0.8em\">"  ); //$NON-NLS-1$
        // Get the development comments
        String definedText = getDevComments(lsApiSession);
        // Each newline in the comments closes one paragraph and opens the next, so "a\nb" becomes
        // two small paragraphs.
        if (null != definedText && StringUtil.isNotEmpty(definedText)) {
        	sb.append("<div dir=\"{0}\" style=\"font-family:sans-serif; color:green;font-size:0.85em\">"  ); //$NON-NLS-1$
        	sb.append( begPara);
        	sb.append(definedText.replaceAll("\n", endPara + begPara)); //$NON-NLS-1$
        	sb.append("</div><hr size=\"1\"/>"); //$NON-NLS-1$
        }  
        sb.append("<div>"); //$NON-NLS-1$        
        // Subclasses override formatLSDocContents. The default appends the HTML form of
        // getDisplayString.
        formatLSDocContents(sb, lsApiSession);   
        sb.append("</div>"); //$NON-NLS-1$
        sb.append("</div>"); //$NON-NLS-1$
		return StringUtil.format(sb.toString(),
			new Object[] { ltrStr });						
    }
    
    /**
     * Format the doc into a string buffer. Sub-classes should override.
     * @param sb the buffer
     */
    protected void formatLSDocContents(StringBuilder sb, ILSApiSession session){
		sb.append(getDisplayString(true));    	    	
    }
    
    /**
     * A module supplies its own comments. Any other element finds its module by owner-module name,
     * preferring the session's current module when the names match, and otherwise asking the model
     * manager for the session's project. It returns null when there is no owner module, no session
     * or no module. A DesignerProjectException is logged and also gives null.
     */
    protected String getDevComments(ILSApiSession lsApiSession){
        ILSModule originatingModule = null;
        if (this instanceof ILSModule) {
            originatingModule = (ILSModule)this;
        }
        try {
            if (originatingModule == null) {
                String moduleUNID = getOwnerModule();
                if (moduleUNID == null) {
                    return null;
                }
                if (lsApiSession == null) {
                    return null;
                }
                // check to see if the current module matches
                if (lsApiSession instanceof LSApiSession) {
                    originatingModule = ((LSApiSession)lsApiSession).getLSModule();
                    // A current module with another name is dropped, so the model manager lookup
                    // below runs instead.
                    if (originatingModule == null || !moduleUNID.equalsIgnoreCase(originatingModule.getName())) {
                        originatingModule = null;
                    }
                }
                if (originatingModule == null) {
                    LSModelManager modelMgr = LSModelManager.getInstance(lsApiSession.getDominoDesignerProject());                   
                    originatingModule = modelMgr.getLSModule(moduleUNID);                                  
                }
            }
            if (originatingModule == null) {
                return null;
            }
            return originatingModule.getSectionComments(this);
        }
        catch (DesignerProjectException e) {
            if (DesignerLoggerAdapter.LS_EDITOR_LOG.isErrorEnabled()) {
                DesignerLoggerAdapter.LS_EDITOR_LOG.errorp(AbstractLSElement.class, "getDevComments",e, "Error thrown when calling getDevComments.", new Object[0]);
            }                                               
        }  
        return null;      
    }

	protected String getBackEndLSDoc() {
		if ((containerElement instanceof LSClass)) {
			// The false flag asks for the same class-and-member doc as getAdditionalProposalInfo's
			// true-flag call, in whatever form that flag selects.
			String backEndDocStr = LSDocManager.getInstance().getBackEndLSDoc((LSClass) containerElement, this, false);
			if (backEndDocStr != null) {
				return backEndDocStr;
			}
			// var has bIsDominoBackendElement set if it is a local from through the
			// backend. LSDoc, those are registered using the name as key to
			// the cache.
		} else if ((this instanceof LSVar) && bIsDominoBackendElement) {
			// Means back end but not containerised through class, eg delete
			// document from stuff created by new()
			String backEndDocStr = LSDocManager.getInstance().getLSDoc("lsBackEnd", "contextId=" + LSBackEndDocGenerator.getContextId(getName().toLowerCase(), null, LSBackEndDocGenerator.CTX_CONSTANT, 0)); //$NON-NLS-1$ //$NON-NLS-2$
			if (backEndDocStr != null) {
				return backEndDocStr;
			}
		}
		return null;
	}
    
    /**
     * Affects getOwnerModule and getBackEndLSDoc directly. It affects isDominoBackEndElement only
     * when there is no AbstractLSElement container.
     */
    public void setOverrideBackendClass(boolean bDominoBackendElement){
        this.bIsDominoBackendElement = bDominoBackendElement;        
    }
    
    /**
     * Subclasses return true to get "()" even when arguments is null.
     */
    public boolean displayEmptyArguments(){
    	return false;
    }
    
	@Override
	public StyledString getStyledDisplayString() {
        // Plain form, without HTML tags, used in the content-assist list.
        return getDisplayString(false);        
    }    
	
    /**
     * Builds a 16x16 img tag pointing at the plugin URL for getImagePath, for use at the start of
     * LSDoc.
     */
    protected String getHTMLImageTag(){
        String path =getImagePath();
        String iconURL = ScriptEditorPlugin.getImageURL(path);               
        StringBuilder tmp = new StringBuilder();
        tmp.append("<img border=\"0\" src=\""); //$NON-NLS-1$
        tmp.append(iconURL);
        tmp.append("\""); //$NON-NLS-1$
        tmp.append(" width=\"16\" height=\"16\" align=\"middle\"/>"); //$NON-NLS-1$
    	return tmp.toString();
    }
    
    /**
     * @param forDoc true when called for LSDoc, false for content assist
     * @return the StyledString for display
     */
    public StyledString getDisplayString(boolean forDoc) {
    	// can't do unresolved look ups for backend objects
    	boolean bDoResolve = true;
    	// Members of a back-end container call getName without resolution, so they get a cached or
    	// keyword/back-end name, or else title case, but no module lookup.
    	if (this.containerElement instanceof AbstractLSElement){
    		bDoResolve = !((AbstractLSElement)this.containerElement).isDominoBackEndElement();
    	}
    	
        // With forDoc, the name is preceded by the icon and shown in bold, and the qualifiers are
        // wrapped in gray font tags. For content assist, the qualifiers use QUALIFIER_STYLER
        // instead. Example: name "calc" with argument {"x","integer","false"} starts as "Calc(X As
        // Integer)".
        String image = forDoc ? getHTMLImageTag() + "<b>" : ""; //$NON-NLS-1$ //$NON-NLS-2$
        StyledString displayString = new StyledString(image+ getName(bDoResolve) + (forDoc?"</b>":"")); //$NON-NLS-1$ //$NON-NLS-2$       
        String fgColStr = forDoc ? "<font color=\"gray\" face=\"sans-serif\">" : ""; //$NON-NLS-1$ //$NON-NLS-2$

        String argumentStr = getArgumentString();        
        displayString.append(argumentStr);   
        
        // LSClass elements get no "As" clause.
        if (!isClassOrType()) { // only show if not a class since they don't have types
            String resStr = getDataType();
            if (StringUtil.isNotEmpty(resStr))
                displayString.append(" As " + resStr); //$NON-NLS-1$
        }

        String property = getContainerName();
        if (StringUtil.isNotEmpty(property)) { 
        	displayString.append(fgColStr + " - " + property + (forDoc?"</font>":""), StyledString.QUALIFIER_STYLER); //$NON-NLS-1$ //$NON-NLS-2$
        }
        
        property = getOwnerModule();
        // The owner module is shown only when its name starts with a letter.
        if( StringUtil.isNotEmpty(property) && Character.isLetter(property.charAt(0)) ) {
        	displayString.append(fgColStr + " - " + property + (forDoc?"</font>":""), StyledString.QUALIFIER_STYLER); //$NON-NLS-1$ //$NON-NLS-2$
        }
        
        return displayString;
    }

    /**
     * With a module and a container class name, the name resolves like getDataType: keyword or
     * back-end class, then cache, then module, then autoCase. Without a module, the container
     * element's name is used. The result can stay null, and then it is recomputed on each call;
     * display code treats null as no container.
     */
    public String getContainerName() {
        if(this.overrideContainerName==null) {
            if( this.module!=null && StringUtil.isNotEmpty(this.containerClassOrTypeName) ) {
            	ILSElement elem = getBackendOrBuiltInLSElement(containerClassOrTypeName);
            	if (elem != null){
            		overrideContainerName = elem.getName();
            	}
            	if (overrideContainerName == null && resolvedNames != null){
            		overrideContainerName = resolvedNames.getResolvedName(containerClassOrTypeName);
            	}
                if(this.overrideContainerName==null && !(resolvedNames != null && resolvedNames.containsName(containerClassOrTypeName))) {
                    SymbolScope tScope = new SymbolScope();
                    this.overrideContainerName = this.module.locateNode(tScope, this.containerClassOrTypeName);
                    if (resolvedNames != null){
                    	resolvedNames.putResolvedName(this.containerClassOrTypeName, this.overrideContainerName);
                    }
                }
            }else if(this.containerElement!=null){
                this.overrideContainerName = this.containerElement.getName();
            }
            if (this.overrideContainerName==null && StringUtil.isNotEmpty(this.containerClassOrTypeName)){
            	this.overrideContainerName = LSAutoCaseStrategy.autoCase(this.containerClassOrTypeName);
            }
        }
        
        return this.overrideContainerName;
    }     
 
    private boolean isClassOrType() {            
        return this instanceof LSClass;
    }

    //LSDoc is sent directly to the UI (Dominopedia/DDE Doc Mgr doesn't own the LSX info)
    // so all names (data types/module names/etc.) need to be fixed
    protected void fixDataTypes(AbstractLSElement lsElem,ILSApiSession apiSessionEx,HashMap<String,String> newFixedNames) {
        // Only an IPCException from the session is caught, and it silently skips the remaining
        // fixes.
        try {
        	// To speed up resolution of names within a single call
            ResolvedNamesCache cache = new ResolvedNamesCache();
            // The same fresh cache goes on both elements and stays after the call. Results cached
            // by an earlier call are therefore lost, but the override fields already keep the
            // names they produced.
            this.setResolvedNameCache(cache);
            lsElem.setResolvedNameCache(cache);
            
            //Fix datatype
            getFixedDataType(apiSessionEx, newFixedNames, lsElem.getDataType());

            //Fix class
            getFixedDataType(apiSessionEx, newFixedNames, lsElem.getContainerName());

            //Fix arguments
            if (lsElem.arguments != null) {
                String[] argArray;
                String newDataTypeName;
                List lsArgList = lsElem.arguments;
                String argDataTypeName;
                for (int i = 0; i < lsArgList.size(); i++) {
                    argArray = (String[])lsArgList.get(i);
                    argDataTypeName = argArray[1];
                    newDataTypeName = getFixedDataType(apiSessionEx, newFixedNames, argDataTypeName);
                    if (newDataTypeName != null) {
                        // The stored argument array is rewritten in place, so the marked type
                        // stays on the element after this call. Unresolved types stay raw and are
                        // title-cased later by getArgumentString.
                        argArray[1] = NO_NEED_FIXING_PREFIX+newDataTypeName;
                        lsArgList.set(i, argArray);
                    }
                }                   
            }
        }catch(IPCException x){
            //ignore
        }        
    }

    //
    //return the real data type name.  So "object" returns "Object" 
    //
    private String getFixedDataType(ILSApiSession apiSessionEx,HashMap<String,String> newFixedNames, String dataTypeName) throws IPCException {
        // Checks newFixedNames by lower-case name first. On a miss it asks the session with a
        // data-type scope and stores the returned name under its own lower case. Example: "object"
        // resolves to "Object", so a later "OBJECT" is answered from the map. Misses are not
        // stored, so they are asked again.
        if (dataTypeName == null) {
            return null;
        }
        String lowerCaseDataTypeName = dataTypeName.toLowerCase();
        String newDataTypeName = newFixedNames.get(lowerCaseDataTypeName);
        if (newDataTypeName == null) {
            SymbolScope scope = new SymbolScope();                      
            scope.isDataType = true;
            ILSElement fixedDataType = apiSessionEx.getSymbolInfo(scope, 8, lowerCaseDataTypeName);
            if (fixedDataType != null) {
                newDataTypeName = fixedDataType.getName();
            }
            if (newDataTypeName != null) {
                newFixedNames.put(newDataTypeName.toLowerCase(), newDataTypeName);
            }                                               
        }
        return newDataTypeName;
    }

    public boolean hasArguments() {
        // False for both a null and an empty list. getArgumentString, by contrast, still prints
        // "()" for an empty list.
        return !(this.arguments == null || this.arguments.isEmpty());
    }
    
    /**
     * Arguments with a null name, or named like the element itself (ignoring case), are skipped.
     * Optional ones are wrapped in brackets. Example: {"x","integer","false"} and
     * {"y",null,"true"} give "(X As Integer [, Y])".
     */
    protected String getArgumentString() {
        StringBuilder sb = new StringBuilder();
        // Show brackets when there are arguments or empty ones are wanted
        if(this.arguments !=null || displayEmptyArguments() ){
            sb.append("("); //$NON-NLS-1$
            boolean first = true;
            if(this.arguments !=null){
                for (Iterator<String[]> itr = this.arguments.iterator(); itr.hasNext();) {
                	String[] argument = itr.next();
                	// Only "true", ignoring case, counts as optional. A null value gives false.
                	Boolean optionalArgBool =  new Boolean(argument[2]);
                	boolean optional = optionalArgBool.booleanValue();
                	// argument must have a name.
                	if (argument[0] != null && !argument[0].equalsIgnoreCase(this.getName(false))) {
                		if (optional){
                			sb.append(" ["); //$NON-NLS-1$
                		}                		
                		sb.append((first ? "" : ", ") + fixCase(argument[0]));                		                		
                		first = false;
                		if (argument[1]!=null) {
                			String dataType = argument[1];
                			// Don't fix defined data types
                			if (dataType.startsWith(NO_NEED_FIXING_PREFIX)) {
                				dataType = dataType.substring(NO_NEED_FIXING_PREFIX_LEN);
                			}
                			else {
                				dataType = fixCase(argument[1]);
                			}
                			sb.append(" As " + dataType); //$NON-NLS-1$                                                                          
                		}
                		if (optional){
                			sb.append("]"); //$NON-NLS-1$
                		}
                	}
                }            
            }
            sb.append(")"); //$NON-NLS-1$
        }
        return sb.toString();
    }

    @Override
    public String getDisplayString() {
        return this.getDisplayString(false).getString();
    }

    @Override
    public String getReplacementString() {
        // Resolving form of the name. getPosAfterReplaceLSKeywordAndLSProc calls this when the
        // region is not set yet.
        return this.getName();      
    }  

    // ownerModule can be overriden by container
    @Override
    public String getOwnerModule(){        
        // Back-end elements, and elements whose container has no owner module, return null. Note
        // that getDisplayString and getDevComments treat null differently from "".
        if ((containerElement != null && containerElement.getOwnerModule() == null) || bIsDominoBackendElement){
            return null;
        }        
        // For an LSClass container that has an ADT class info DLL name, the container's owner
        // module is used and re-read on every call.
        if ((containerElement instanceof LSClass) && (((LSClass)containerElement).getADTClassInfoDllName() != null)){
    		overrideOwnerModuleName = containerElement.getOwnerModule();	    	
    	}
        if(overrideOwnerModuleName == null){
        	// Without an ownerModule attribute, the result is "" and stays stored.
        	String tmpModuleName = getAttribute("ownerModule", false); //$NON-NLS-1$
        	
            if( tmpModuleName!=null ) {
                // make sure element's module name does not end with "GTR#@!DSA)(KCVWQ@#"
                String auxModuleName = "GTR#@!DSA)(KCVWQ@#"; //$NON-NLS-1$
                // The suffix is removed only when present. Other names are used as they are.
                if(!tmpModuleName.endsWith(auxModuleName)){
                    auxModuleName = ""; //$NON-NLS-1$
                }
                if(auxModuleName.length()>0)
                    tmpModuleName = tmpModuleName.substring(0, tmpModuleName.length()-auxModuleName.length());
                // owner module dependencies have to come from current model manager
                if (getLSModelManager() != null){
		            try{
                        ILSModule m = getLSModelManager().getLSModule(tmpModuleName);
                        if (m != null){                            
                            overrideOwnerModuleName = m.getName();
                        }	                                
                    }catch(DesignerProjectException x){
                        //ignore                    
                    }
            	}
                if(overrideOwnerModuleName == null)
                    overrideOwnerModuleName =  fixCase(tmpModuleName);                
            }else{
                overrideOwnerModuleName = ""; //$NON-NLS-1$
            }
        }
        return overrideOwnerModuleName;
    }
    
	@Override
	public Image getImage() {
		String imagePath = this.getImagePath();
        if(imagePath==null) return null;
        // Public members get the plain icon. Others get the private overlay in the bottom-right
        // corner. Without an image path there is no image.
        return LScriptImages.decorateImage(imagePath, this.isPublicMember()?null:"icons/private.png", IDecoration.BOTTOM_RIGHT); //$NON-NLS-1$
	}    
    
    protected abstract String getImagePath();
    
    public void addArgument(String name, String dataType)
    {
        // Adds the argument as not optional.
        this.addArgument(name, dataType, false);
    }
    
    // Arguments are stored as {name, dataType, optional} string arrays
    public void addArgument(String name, String dataType, boolean isOptional) {        
        // The first call creates the list, so the element switches from no parentheses to showing
        // its arguments.
        if( this.arguments==null )
            this.arguments = new ArrayList<String[]>();
        Boolean optionalArgBool = new Boolean(isOptional);
        this.arguments.add(new String[]{name,dataType,optionalArgBool.toString()});
    }
    
    @Override
    public void setContainerElement(ILSElement container) {
        this.containerElement = container;
    }
    
    @Override
	public ILSElement getContainerElement(){
    	return this.containerElement;
    }
    
    @Override
    public int getCursorPositionAfterReplacement(int offset) {
        // The cursor is placed right at the given offset; no extra position is added.
        return offset;
        // just put the cursor after what was inserted
    }

    /**
     * Both values feed getContainerSymbolScope. The class name also feeds getName and
     * getContainerName, so set it before their first call, since their results are kept.
     */
    public void setScope(String className, String methodName){
        containerClassOrTypeName = className;
        containerMethodName = methodName;
    }
    
    public SymbolScope getContainerSymbolScope(){
        // Returns null when neither a class/type nor a method was set.
        if (StringUtil.isEmpty(containerClassOrTypeName) && StringUtil.isEmpty(containerMethodName))
            return null;

        SymbolScope scope = new SymbolScope();
        scope.classOrTypeName = containerClassOrTypeName;
        scope.methodName = containerMethodName;
        return scope;
    }
    
    public void setOverrideName(String name){
        // A preset name makes getName return it directly, with no resolution.
        this.overrideName = name;
    }
    
    public LSModelManager getLSModelManager(){
    	// Stays null until a module is set. After that it is created once and kept.
    	if (this.lsModelManager == null) {
    		if (module != null){
    			this.lsModelManager = LSModelManager.getInstance(module.getDesignElement().getDesignerProject());
    		}
    	} 
    	return this.lsModelManager;    	
    }
    
    // Cache used locally by LSElement while it is being constructed.
    public void setResolvedNameCache(ResolvedNamesCache resolvedNames){
		// This cache is shared by all elements that are given it. Passing null turns off cache
		// reads and writes in the name lookups.
		this.resolvedNames = resolvedNames;		
	}    
    
    public ResolvedNamesCache getResolvedNameCache(){
		return this.resolvedNames;		
	}
    
    /**
     * Builds the insert text: the name, resolved unless the element is back-end, followed by
     * argument names only, with no types. Only a first argument named like the element is skipped.
     * Example: "send" with arguments "send" and "to" gives "Send(To)", and the region starts at 5
     * with length 3.
     */
    public String getReplacementStringLSKeywordAndLSProc(){
        StringBuilder sb;
        sb= new StringBuilder(getName(!this.isDominoBackEndElement()));
        if(this.arguments !=null || displayEmptyArguments()){
            sb.append("("); //$NON-NLS-1$
            int startOffset = sb.length();
            boolean first = true;
            if(this.arguments !=null){
                String[] argument;
                for (int i = 0; i < this.arguments.size(); i++) {
                	argument = this.arguments.get(i);
                	if(argument[0] != null) {                				
                		// skip the owner object
                		if ((i == 0) && (argument[0].equalsIgnoreCase(this.getName(false))) ){
                			continue;
                		}
                		sb.append((first ? "" : ", ") + fixCase(argument[0])); //$NON-NLS-1$ //$NON-NLS-2$
                		first = false;                                                                          
                	}
                }                
            }
            sb.append(")"); //$NON-NLS-1$
            // The offset is relative to the start of the replacement string and covers the
            // argument text plus ")".
            contextualInformationRegion = new Region(startOffset, sb.length()-startOffset);
        }
        return sb.toString();
    }
    
    /**
     * Returns the offset just after "(" when there are arguments, and otherwise defaultOffset.
     * Only getReplacementStringLSKeywordAndLSProc sets the region; calling getReplacementString
     * here sets it only if that method leads to it. For "Send(To)", the result is 5.
     */
    public int getPosAfterReplaceLSKeywordAndLSProc(int defaultOffset){
    	// Make sure the region for positioning is set
    	if (contextualInformationRegion == null){
    		getReplacementString();
    	}
    	// position just before the ending ")" if there are any args
        if(contextualInformationRegion != null && hasArguments()){
            return contextualInformationRegion.getOffset();
        }
        return defaultOffset;
    }
   

}
