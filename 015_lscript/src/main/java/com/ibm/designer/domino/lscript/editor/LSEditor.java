package com.ibm.designer.domino.lscript.editor;

import com.ibm.commons.log.LogMgr;
import com.ibm.commons.script.IHostWorkbenchPartProvider;
import com.ibm.designer.domino.constants.log.DesignerLoggerAdapter;
import com.ibm.designer.domino.ide.resources.DominoResourcesPlugin;
import com.ibm.designer.domino.ide.resources.ipc.IPCHelper;
import com.ibm.designer.domino.ide.resources.jni.NotesAgents;
import com.ibm.designer.domino.ide.resources.project.DominoDesignerProject;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.ipc.exception.IPCException;
import com.ibm.designer.domino.lscript.ResourceHandler;
import com.ibm.designer.domino.lscript.ScriptEditorPlugin;
import com.ibm.designer.domino.lscript.editor.document.ScriptObjectDocument.PartitionTypes;
import com.ibm.designer.domino.lscript.editor.textManager.ITextManager;
import com.ibm.designer.domino.lscript.editor.textManager.LSObjectOutline;
import com.ibm.designer.domino.lscript.editor.textManager.ScriptObjectNode;
import com.ibm.designer.domino.lscript.editor.textManager.TextManagerEvent;
import com.ibm.designer.domino.lscript.ipc.ILSApiSession;
import com.ibm.designer.domino.lscript.parser.LLP;
import com.ibm.designer.domino.lscript.utils.Util;
import com.ibm.designer.prj.resources.commons.DesignerProjectException;
import com.ibm.rcp.internal.util.BundleManager;
import com.ibm.workplace.notes.ipc.xml.util.XMLText;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URL;
import java.text.Collator;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.ITypedRegion;
import org.eclipse.ui.IFileEditorInput;
import org.osgi.framework.BundleException;

/**
 * This class is used to provide any missing dependencies we could have 
 * in the LotusScript Editor.
 *
 */
public class LSEditor {    
    /**
     * Fixed for the life of this object; only Text can be swapped later, through setTextManager.
     */
    public final LotusScriptEditorPart EditorPart;
    public final UIManager UI;
    
    /**
     * Replaced by setTextManager, so callers should read it each time rather than keep a copy.
     */
    public ITextManager Text;
    private static final String WEB_CONTAINER = "com.ibm.pvc.webcontainer"; //$NON-NLS-1$
    
    /**
     * The UI and text managers are taken from the editor part once, at construction.
     */
    public LSEditor(LotusScriptEditorPart editorPart){
        EditorPart = editorPart;
        this.UI = EditorPart.getUIManager();
        this.Text = EditorPart.getTextManager();
    
    }
    
    public void setTextManager(ITextManager textManager) {
        this.Text = textManager;
    }
    
    /**
     * by default calls getCaller(2). 
     * @return
     */
    public static String getCaller() {
        // Offset 2 means stack[3] is returned. That frame is the caller of the method that called
        // getCaller(), not the direct caller.
        return getCaller(2);
    }

    /**
     * returns 'getClassName+"("+getLineNumber+")"'
     * @param  offsetHint       Start a the method offseet number from this point.
     * 
     * @return
     */
    public static String getCaller(int offsetHint) {
        // stack[0] is getCaller(int) itself. With offsetHint 0, stack[1] is the method that called
        // getCaller(int). A hint deeper than the stack throws ArrayIndexOutOfBoundsException.
        StackTraceElement[] stack = new Throwable().fillInStackTrace().getStackTrace();
        String caller = stack[offsetHint+1].getClassName(); //+1 is to offcount the caller of this method.
        String lineNumber = "" + stack[offsetHint+1].getLineNumber();
        caller = caller + "(" + lineNumber + ")";
        return caller;
    }

    /**
     * get the LotusScript editor log.
     * @param caller
     * @return
     */
    public static LogMgr getLog(Class caller)
    {
        return DesignerLoggerAdapter.LS_EDITOR_LOG;
    }

    public static LogMgr getLog()
    {
        return DesignerLoggerAdapter.LS_EDITOR_LOG;
    }

    /**
     * getPackage() can be null when no package information is defined. The name is then cut at its
     * last dot, and a class with no dot gives an empty name.
     */
    public static String getPackageName(Class clazz) {
        Package p = clazz.getPackage();
        if (p == null){
            String name = clazz.getName();
            int i = name.lastIndexOf('.');
            if (i > 0)
                return name.substring(0,i);
            return "";
        }
        return p.getName();
    }

    public static IPreferenceStore getPreferenceStore(){
        return ScriptEditorPlugin.getDefault().getPreferenceStore();
    }

    public static IPreferenceStore getPreferenceStoreForDDE(){
        return DominoResourcesPlugin.getDefault().getPreferenceStore();
    }

    public ILSApiSession getLSApiSession()
    {   //should be overriden by subclasses
        return null;
    }

    /**
     * creates a TextManagerEvent and sends it through the given text manager.
     * @param mgr
     * @param name
     * @param source
     * @param param
     */
    public static void BroadcastTextManagerEvent(ITextManager mgr, String name, ScriptObjectNode source, Object param)
    {
        TextManagerEvent evt = new TextManagerEvent(name, source, param);
        mgr.sendEvent(evt);
    }

    /**
     * This is the widget's own delimiter, which can differ from getSystemLineSeparator().
     */
    public String getLineDelimiter() {
        return this.EditorPart.getStyledTextWidget().getLineDelimiter();
    }
    
    public static String getSystemLineSeparator(){
        return System.getProperty("line.separator");
    }
    
    public static String getEnv(String key) {
        return Util.getEnv(key);
    }
    
    public static String getPluginID() {
        return "com.ibm.designer.domino.lscript";
    }

    public static ScriptEditorPlugin getPlugin() {
        return ScriptEditorPlugin.getDefault();
    }

    /**
     * returns the file extension of the editor input.
     * @return
     */
    public String getFileType(){
        IFileEditorInput fileInput = (IFileEditorInput)EditorPart.getEditorInput();
        IFile file = fileInput.getFile();
        String ext = file.getFileExtension();
        return ext;
    }
    public String getFileName(){
        return EditorPart.getEditorInput().getName();
    }

    public String getFilePath() {
        IFileEditorInput fileInput = (IFileEditorInput)EditorPart.getEditorInput();
        return fileInput.getFile().getFullPath().toString();
    }
    
    /**
     * true for 'lsa' files, or whenever DEBUG_FORCE_AGENT_GROUP_VISIBLE is set.
     * @return
     */
    public boolean isAnAgent(){
    	// compareToIgnoreCase means "LSA" and "Lsa" also count as agents.
    	boolean isAnAgent = getFileType().compareToIgnoreCase("lsa")==0;
    	
    	// Any value of the variable, even an empty one, forces true whatever the extension.
    	if( LSEditor.getEnv("DEBUG_FORCE_AGENT_GROUP_VISIBLE")!=null){
    		isAnAgent = true;
    	}
        return isAnAgent;
    }
    
    /**
     * static
     * @param model
     * @return
     */
    public static boolean isAnAgentModel(Object model){
    	boolean isAnAgent = model instanceof NotesAgents;

        return isAnAgent;
    }

    /**
     * @param filepath
     * @return
     * @throws Exception if there is a problem reading the file.
     */
    public String readTextFileContents(String filepath) throws Exception
    {
        // Every line gets the system separator appended, including the last. Mixed \n, \r\n and \r
        // endings therefore come back uniform, with a trailing separator even if the file had
        // none. FileReader uses the platform default charset.
        StringBuffer buf = new StringBuffer();
        BufferedReader bufReader = null;
        File v_objFile = null;
        String line = null;
        String strLineSeparator = getSystemLineSeparator();
        
        try {
            v_objFile = new File(filepath);
            bufReader = new BufferedReader(new FileReader(v_objFile));
            while((line = bufReader.readLine()) != null){
                buf.append(line).append(strLineSeparator);
            }
        } catch(Exception e){
            throw e;
        } finally{
            // A failure on close is only logged; the caller still gets the text already read.
            try{if (bufReader != null) bufReader.close();}catch(IOException ioe){
                if (DesignerLoggerAdapter.LS_EDITOR_LOG.isErrorEnabled()) {
                	DesignerLoggerAdapter.LS_EDITOR_LOG.errorp(LSEditor.class, "readTextFileContents", ioe, ResourceHandler
        		            .getString("LSEditor.ErrorthrownwhencallingreadTextFil"));
                }
            }
        }
        return buf.toString();
    }       


    public String[] readTextFileLines(String filepath) throws Exception
    {
        String strLineSeparator = getSystemLineSeparator();
        // The separator is used as a regex; "\n" and "\r\n" hold no metacharacters. split drops
        // trailing empty strings, so the appended final separator adds no empty element. An empty
        // file still yields one empty element.
        return readTextFileContents( filepath ).split(strLineSeparator);
    }
    public void writeTextFileContents(String filepath,String content) throws Exception
    {
        BufferedWriter bufWriter = null;
        File v_objFile = null;
        
        try{
            v_objFile = new File(filepath);
            // Create file
            bufWriter = new BufferedWriter(new FileWriter(v_objFile));
            //Write text to file
            bufWriter.write(content);
            bufWriter.close();
        } 
        catch(Exception e){
            throw e;
        }
        finally{
            // close() flushes the buffer; it is first called in the try block, so a failure there
            // reaches the caller. Here it only releases the writer after an earlier error, and a
            // failure at this point is logged, not rethrown.
            try{if (bufWriter != null) bufWriter.close();} catch(IOException ioe){
                if (DesignerLoggerAdapter.LS_EDITOR_LOG.isErrorEnabled()) {
                	DesignerLoggerAdapter.LS_EDITOR_LOG.errorp(LSEditor.class, "writeTextFileContents", ioe, ResourceHandler
        		            .getString("LSEditor.ErrorthrownwhencallingwriteTextFi"));
                }
            }
        }
    }

    
    /**
     * a collection of static methods to allow object reuse in this package.
     *
     */
    public static class Parsing {
    
        /**
         * return a new instance of the LotusScript parser.
         * @return
         */
        public static LLP getLLP(){
            // A fresh parser on every call; instances are never shared.
            return new LLP();
        }
        
    
        /**
         * creates a new instance of LSObjectOutline class.
         * @param doc
         * @return
         */
        public static LSObjectOutline getObjectOutline(IDocument doc){
            LSObjectOutline keepMeHere = new LSObjectOutline(doc);
            return keepMeHere;
        }
    }
    

    public IDominoDesignerProject getProject(){
        // The editor part must adapt to LSScriptingForm, and that form must adapt to
        // IDominoDesignerProject.
        LSScriptingForm form = (LSScriptingForm) EditorPart.getAdapter(LSScriptingForm.class);
        return (IDominoDesignerProject) form.getAdapter(IDominoDesignerProject.class);
    }
    
    /**
     * 
     * @param getClass
     * @param name
     * @return
     */
    public String getDesignElementItem(String getClass, String name) {
        assert false; // not implemented
        DominoDesignerProject _prj = (DominoDesignerProject)getProject();
        try {
            _prj.getDesignElements("metamodel.scriptlibraries",name, true, null);
        } catch (DesignerProjectException e) {
            if (DesignerLoggerAdapter.LS_EDITOR_LOG.isErrorEnabled()) {
            	DesignerLoggerAdapter.LS_EDITOR_LOG.errorp(LSEditor.class, "getDesignElementItem", e, ResourceHandler
    		            .getString("LSEditor.ErrorthrownwhencallinggetDesignEl"));
            }
        }
        return "";
    }
/**
 * sort a list of String objects using Collator class.
 * @param strings
 */
public static void sortStrings(List<String> strings) {
	
    Collator collator = Collator.getInstance(getLocale());
    // IDENTICAL strength keeps strings that differ only in case or accents from comparing equal,
    // so their order is fixed. The list is sorted in place and must be modifiable.
    collator.setStrength(Collator.IDENTICAL);
    Collections.sort(strings, collator);
}    

   public static Locale getLocale() {
	   return Locale.getDefault();
   }

   /**
    * Gives each document line followed by a line of one marker per character: '.' text, 'C'
    * single-line comment, 'M' multi-line comment, 'L' literal. Other partition types add no
    * marker. For "a\r\nb" the output is "000: a", then "     ...", then "001: b", then "     .".
    */
   public static String dumpPartitionInfo(final IDocument doc) {
       final int docLength = doc.getLength();
       StringBuilder sb = new StringBuilder(docLength);
       
       try {
           final char endOfLineChar = '\r';
           for ( int offset = 0; offset < docLength; ++offset ) {
               char ch = doc.getChar( offset );
               final String partType = doc.getPartition( offset ).getType();
               if ( partType.equals( PartitionTypes.LS_TEXT ) ) {
                   sb.append( "." );
               } else if ( partType.equals( PartitionTypes.LS_SINGLE_LINE_COMMENT ) ) {
                   sb.append( "C" );
               } else if ( partType.equals( PartitionTypes.LS_MULTI_LINE_COMMENT ) ) {
                   sb.append( "M" );
               } else if ( partType.equals( PartitionTypes.LS_LITTERAL_TEXT ) ) {
                   sb.append( "L" );
               }
               // A '\r' after each '\n' marker splits the marker string into one chunk per text
               // line. A chunk also includes the markers of the line's own delimiter characters.
               if ( ch == '\n' ) {
                   sb.append( endOfLineChar );
               }
              
           }
       } catch ( BadLocationException e ) {
           if (DesignerLoggerAdapter.LS_EDITOR_LOG.isErrorEnabled()) {
           	DesignerLoggerAdapter.LS_EDITOR_LOG.errorp(LSEditor.class, "dumpPartitionInfo", e, ResourceHandler
	            .getString("LSEditor.ErrorthrownwhencallingdumpPartiti"));
           }
       }
       
       String[] partitions = sb.toString().split("\r");
       // Text lines are split on "\r\n" only.
       String[] lines = doc.get().split( "\r\n" );
       sb = new StringBuilder(docLength*2);
       for ( int i = 0; i < lines.length; ++i ) {
           // "%1$03d: " is five characters wide, matching the five spaces before the marker line.
           String lineNumber = String.format( "%1$03d: ", i);
           sb.append( lineNumber+lines[i]+"\n");
           sb.append( "     "+partitions[i]+"\n" );
       }
       
       return sb.toString();
   }
   
   /**
    * 
    * @param region
    * @return
    */
   public static boolean isCommentOrLiteralPartition(ITypedRegion region){
      String typeStr = region.getType();
      return typeStr.equals(PartitionTypes.LS_MULTI_LINE_COMMENT) ||
      typeStr.equals(PartitionTypes.LS_SINGLE_LINE_COMMENT) ||
      typeStr.equals(PartitionTypes.LS_LITTERAL_TEXT);
   }
   
   /**
    * 
    * @param doc
    * @param offset
    * @return
    */
   public static boolean isCommentOrLiteralOffset(IDocument doc, int offset) throws Exception{
      // getPartition throws BadLocationException for an offset outside the document.
      ITypedRegion region = doc.getPartition(offset);
      return isCommentOrLiteralPartition(region);
   }
   
   
   /**
    * Log an informational message
    * @param owner that owns the Logger
    * @param methodName method that sends the message
    * @param t Throwable (Exception)  to log
    * @param message message object to log
    */
   public static void info(Object owner, String methodName, Exception t, String message)
   {
       if ( DesignerLoggerAdapter.LS_EDITOR_LOG.isInfoEnabled() )
       {
           // owner may be a Class or an instance; either way the message is logged under a Class,
           // so owner must not be null.
           Class clazz = (owner instanceof Class) ? (Class) owner : owner.getClass();
           DesignerLoggerAdapter.LS_EDITOR_LOG.infop(clazz, methodName, t , message);
       }
   }


   /**
    * Log an event message
    * @param owner that owns the Logger
    * @param methodName method that sends the message
    * @param t Throwable (Exception)  to log
    * @param message message object to log
    */
   public static void traceEvent(Object owner, String methodName, Exception t, String message)
   {
       if ( DesignerLoggerAdapter.LS_EDITOR_LOG.isTraceEventEnabled() )
       {
           Class clazz = (owner instanceof Class) ? (Class) owner : owner.getClass();
           DesignerLoggerAdapter.LS_EDITOR_LOG.traceEventp(clazz, methodName, t , message);
       }
   }


   /**
    * Log a debugging message
    * @param owner that owns the Logger
    * @param methodName method that sends the message
    * @param t Throwable (Exception)  to log
    * @param message message object to log
    */
   public static void traceDebug(Object owner, String methodName, Exception t, String message)
   {
       if ( DesignerLoggerAdapter.LS_EDITOR_LOG.isTraceDebugEnabled() )
       {
           Class clazz = (owner instanceof Class) ? (Class) owner : owner.getClass();
           DesignerLoggerAdapter.LS_EDITOR_LOG.traceDebugp(clazz, methodName, t , message);
       }
   }


   /**
    * Log an error message
    * @param owner that owns the Logger
    * @param methodName method that sends the message
    * @param t Throwable (Exception)  to log
    * @param message message object to log
    */
   public static void error(Object owner, String methodName, Exception t, String message)
   {
       if ( DesignerLoggerAdapter.LS_EDITOR_LOG.isErrorEnabled() )
       {
           Class clazz = (owner instanceof Class) ? (Class) owner : owner.getClass();
           DesignerLoggerAdapter.LS_EDITOR_LOG.errorp(clazz, methodName, t, message);
       }
   }
   
   public static String getNotesUserName(){
       try{
           String userName = LSEditor.getNotesUserNameCanonical();
           if(userName != null){
               // Removes the attribute prefixes but keeps the separators, e.g. "CN=A
               // B/OU=X/O=Y/C=Z" becomes "A B/X/Y/Z".
               userName = userName.replaceAll("CN=","");
               userName = userName.replaceAll("OU=","");
               userName = userName.replaceAll("O=","");
               userName = userName.replaceAll("C=","");
           }
           return userName;
       }catch(Exception e){
           // Any failure gives null, the same as no user name.
           return null;
       }
   }

   public static String getNotesUserNameCanonical(){
       // An array lets the anonymous processor store results that this method reads after the
       // call.
       final String ret[] = new String[2];
       ret[0]=null;
       ret[1]=null;
       try{
       IPCHelper.XMLResponseProcessor xmlResponseProcessor =
           new IPCHelper.XMLResponseProcessor(){
            public void processXmlReponse(XMLText response) throws IPCException {
               HashMap map = response.getAttrMap();
               if(map != null){
                   ret[0] = (String) map.get("UserName");
                   ret[1] = (String) map.get("error");
               }
            }
           };

           // Any exception is swallowed; ret[0] is then still null.
           IPCHelper.sendIPCMessage(IPCHelper.createXMLRequest("scriptContent",
                   new String[][] {{"actionState", "GetNotesUserName"}}, null), null, xmlResponseProcessor);
       }catch(Exception e){
       }
       
       // Only a response processed before sendIPCMessage returns is seen here.
       return ret[0];
   }
   
   /**
    * Accepts either the host itself or anything that adapts to an IHostWorkbenchPartProvider that
    * is an LSEditorHost.
    */
   public static void setDirtyFlag(IAdaptable adaptable,final boolean newValue){
       LSEditorHost fEditorHost = null;
       if (adaptable instanceof LSEditorHost){
         fEditorHost = (LSEditorHost) adaptable;
       }else{
         IHostWorkbenchPartProvider provider = 
         adaptable.getAdapter(IHostWorkbenchPartProvider.class);
         if(provider instanceof LSEditorHost){
           fEditorHost = (LSEditorHost)provider;
         }
       }
       if (fEditorHost!=null){
         // A final copy is needed for the anonymous Runnable to capture.
         final LSEditorHost fEditorHost1 =  fEditorHost;
         // syncExec runs makeDirty on the display thread and blocks the caller until it has
         // finished.
         fEditorHost.getSite().getShell().getDisplay().syncExec(new Runnable(){
                       @Override
                        public void run() {
                         fEditorHost1.makeDirty(newValue);  
                       }           
                     });
       }else{
           if (DesignerLoggerAdapter.LS_EDITOR_LOG.isErrorEnabled()) {
           	DesignerLoggerAdapter.LS_EDITOR_LOG.error(
	            "Unable to set dirty flag because could not find the editor host " );
           }         
       }
   }

   public static String getHelpPort() {
       return "";
   }
   
   public static URL resolveHelpUrl(String originalHelpUrl) {
	       return null;
   }
   
   /**
    * startWebContainer
    * @throws BundleException 
    */
   
   private static void startWebContainer() throws BundleException{
	       BundleManager.start( WEB_CONTAINER );
   }

   /**
    * getHoverHelpURL
    * 
    * @return the LS editor hoverhelp URL
    */
   static public String getHoverHelpURL() {
       return getPluginURL() + "HoverHelp/"; //$NON-NLS-1$
   }

   /**
    * getIconURL
    * 
    * @return the LS editor icon URL
    */
   static public String getIconURL() {
       return getPluginURL() + "icons/"; //$NON-NLS-1$
   }
   /**
    * getPluginURL
    * 
    * @return the LS editor web container URL
    */
   public static String getPluginURL() {
       return "http://localhost:" +getHelpPort()+ "/LotusScript/Editor/"; //$NON-NLS-1$ //$NON-NLS-2$
   }
   
}
