/*
 * Loads the project's WEB-INF xsp.properties into one in-memory Properties object, or builds a
 * starter set of values when the file does not exist yet, and offers string getters and setters
 * for single keys. Most setters remove a key when given the value its getter reports for an absent
 * key, so the file keeps only overrides. Changes stay in memory until save(), which writes them
 * through the descriptor handler into a byte cache. Closing that cache's stream writes the
 * workspace file and refreshes the project's faces registry references. Dependency helpers keep
 * the comma-separated xsp.library.depends list.
 */
package com.ibm.designer.domino.ide.resources.dbproperties;

import com.ibm.commons.util.StringUtil;
import com.ibm.commons.util.io.ByteStreamCache;
import com.ibm.designer.domino.constants.log.DesignerLoggerAdapter;
import com.ibm.designer.domino.ide.resources.DominoResourcesPlugin;
import com.ibm.designer.domino.ide.resources.ResourceHandler;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.ide.generators.AbstractDescriptorException;
import com.ibm.designer.ide.generators.PropertiesDescriptorGenerator;
import com.ibm.xsp.application.XspPropertyConstants;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.QualifiedName;

public class XSPProperties implements XspPropertyConstants{
	/**
	 * Set once by the constructor from loadProps, which returns null when parsing fails; every
	 * accessor reads through it.
	 */
	private Properties ourProps = null; 
	/**
	 * Passing this value to a matching setter removes the key, and the getter then returns it
	 * again.
	 */
	public static final String SERVER_DEFVAL = "";
	public static final String APP_DEFVAL = "";
	public static final String XSP_PROPS_PATH = "WebContent/WEB-INF/xsp.properties";
	final XspPropertiesHandler handler;
	/**
	 * Created by the first save() and reused by later ones, which clear it first.
	 */
	private ByteStreamCache cache = null;
	
	public static final String OUR_XSP_AGGREGATE_RESOURCES = "xsp.resources.aggregate";
	/**
	 * Reported by getAggregateResources when the key is absent, while starter content for a
	 * project without the file gets DEFNEWVAL instead.
	 */
	public static final String OUR_XSP_AGGREGATE_RESOURCE_DEFVAL = "false";
	public static final String OUR_XSP_AGGREGATE_RESOURCE_DEFNEWVAL = "true";
	
	public static final String OUR_XSP_HTML_DOCTYPE = "xsp.html.doctype";
	
	// qualified names for the initial and final dependency lists
	public static final QualifiedName XSP_DEPENDENCIES_PROP_INIT = new QualifiedName("xsp.library.depends",".init");
	public static final QualifiedName XSP_DEPENDENCIES_PROP_FINAL = new QualifiedName("xsp.library.depends",".final");
	
	/**
	 * Uses the generator's load and save for the xsp.properties path only; doGenerateDescriptor is
	 * empty, so it never produces content of its own.
	 */
	class XspPropertiesHandler extends PropertiesDescriptorGenerator{
		
		public XspPropertiesHandler(IProject project){
			super(project, XSP_PROPS_PATH, null);
		}

		@Override
		protected void doGenerateDescriptor(Object source, IProgressMonitor monitor) throws AbstractDescriptorException {}
		
		/**
		 * Returns the parsed Properties, or logs and returns null if doLoadContent throws
		 * AbstractDescriptorException.
		 */
		public Properties loadProps(InputStream in){
			try{
				return (Properties)doLoadContent(in);
			}catch(AbstractDescriptorException e){
				if(DesignerLoggerAdapter.DB_PROPS_LOG.isErrorEnabled()){
					DesignerLoggerAdapter.DB_PROPS_LOG.errorp(this, "loadProps", e, ResourceHandler.getLoggingString("err.XSPProperties.Failedtoloadxspproperties"),new Object[]{});
				}
			}
			return null;
		}
	}
	
	/**
	 * If getContents throws CoreException, the error is logged and in stays null but is still
	 * handed to loadProps.
	 */
	public XSPProperties(IDominoDesignerProject ide){
		InputStream in = null;
		handler = new XspPropertiesHandler(ide.getProject());
		IFile file = ide.getProject().getFile(XSP_PROPS_PATH);
		// A missing file gets starter values in memory only; nothing is written to disk until
		// save() runs.
		if(!file.exists())	in = getDefaultContent();
		else{
			try{
				in = file.getContents();
			}catch(CoreException e){
				if(DesignerLoggerAdapter.DB_PROPS_LOG.isErrorEnabled()){
					DesignerLoggerAdapter.DB_PROPS_LOG.errorp(this, "Constructor", ResourceHandler.getLoggingString("err.XSPProperties.Failedtoreadthecontentsofxspprope"), new Object[]{ide.getDatabaseName()});
				}
			}
		}
		ourProps = handler.loadProps(in);	
	}
	
	/**
	 * Builds five starter keys, stores them into a byte cache and returns the cache's input
	 * stream, or null if store throws IOException.
	 */
	public InputStream getDefaultContent(){
		Properties props = new Properties();
		props.put("xsp.persistence.mode", "file");
		props.put("xsp.ajax.renderwholetree", "false");
		props.put(OUR_XSP_AGGREGATE_RESOURCES, OUR_XSP_AGGREGATE_RESOURCE_DEFNEWVAL);
		props.put("xsp.client.script.radioCheckbox.ie.onchange.trigger", "early-onclick");
		props.put("xsp.csrf.protection", "true");
		
		ByteStreamCache cache = new ByteStreamCache();
		try {
			props.store(cache.getOutputStream(), "");
		} catch (IOException e) {
			return null;
		}
		return cache.getInputStream();
	}
	public String getErrorPage(){
		return ourProps.getProperty("xsp.error.page", "");
	}
	public void setErrorPage(String val){
		if(StringUtil.equals(SERVER_DEFVAL, val))
			ourProps.remove("xsp.error.page");
		else
			ourProps.setProperty("xsp.error.page", val);
	}
	public String getDefaultErrorPage(){
		return ourProps.getProperty("xsp.error.page.default", "false");
	}
	/**
	 * The flag is kept in the file only when it is not "false", matching the getter's default.
	 */
	public void setDefaultErrorPage(String val){
		if(StringUtil.equals(val, "false"))
			ourProps.remove("xsp.error.page.default");
		else
			ourProps.setProperty("xsp.error.page.default", val);
	}
	public String getAppTimeout(){
		return ourProps.getProperty("xsp.application.timeout", "");
	}
	public void setAppTimeout(String val){
		if(StringUtil.equals(val, APP_DEFVAL))
			ourProps.remove("xsp.application.timeout");
		else
			ourProps.setProperty("xsp.application.timeout", val);
	}
	public String getSessionTimeout(){
		return ourProps.getProperty("xsp.session.timeout", SERVER_DEFVAL);
	}
	public void setSessionTimeout(String val){
		if(StringUtil.equals(val, SERVER_DEFVAL))
			ourProps.remove("xsp.session.timeout");
		else
			ourProps.setProperty("xsp.session.timeout", val);
	}
	public String getUploadMax(){
		return ourProps.getProperty("xsp.upload.maximumsize",SERVER_DEFVAL );
	}
	public void setUploadMax(String val){
		if(StringUtil.equals(SERVER_DEFVAL, val))
			ourProps.remove("xsp.upload.maximumsize");
		else	
			ourProps.setProperty("xsp.upload.maximumsize", val);
	}
	/**
	 * Unlike most getters this has no default, so it returns null when the key is absent.
	 */
	public String getUploadDir(){
		return ourProps.getProperty("xsp.upload.directory");
	}
	/**
	 * Always stores, never removes; val must not be null, since Properties rejects null values.
	 */
	public void setUploadDir(String val){
		ourProps.setProperty("xsp.upload.directory", val);
	}
	public String getPageEncoding(){
		return ourProps.getProperty("xsp.html.page.encoding", SERVER_DEFVAL);
	}
	public void setPageEncoding(String val){
		if(StringUtil.equals(val, SERVER_DEFVAL))
			ourProps.remove("xsp.html.page.encoding");
		else	
			ourProps.setProperty("xsp.html.page.encoding", val);
	}
	public String getPageCompress(){
		return ourProps.getProperty("xsp.compress.mode", SERVER_DEFVAL);
	}
	public void setPageCompress(String val){
		if(StringUtil.equals(val, SERVER_DEFVAL))
			ourProps.remove("xsp.compress.mode");
		else	
			ourProps.setProperty("xsp.compress.mode", val);
	}
	public String getClientValidate(){
		return ourProps.getProperty("xsp.client.validation", SERVER_DEFVAL);
	}
	public void setClientValidate(String val){
		if(StringUtil.equals(val, SERVER_DEFVAL))
			ourProps.remove("xsp.client.validation");
		else	
			ourProps.setProperty("xsp.client.validation", val);
	}
	public String getJSCache(){
		// With no key the getter reports "400", and setting "400" removes the key, so the file
		// records only other sizes.
		return ourProps.getProperty("ibm.jscript.cachesize", "400");
	}
	public void setJSCache(String val){
		if(StringUtil.equals("400", val))
			ourProps.remove("ibm.jscript.cachesize");
		else	
			ourProps.setProperty("ibm.jscript.cachesize", val);
	}
	public String getTimeZone(){
		return ourProps.getProperty("xsp.user.timezone",SERVER_DEFVAL );
	}
	public void setTimeZone(String val){
		if(StringUtil.equals(SERVER_DEFVAL, val))
			ourProps.remove("xsp.user.timezone");
		else	
			ourProps.setProperty("xsp.user.timezone", val);
	}
	public String getTheme(){
		return ourProps.getProperty("xsp.theme",SERVER_DEFVAL );
	}
	public void setTheme(String val){
		if(StringUtil.equals(SERVER_DEFVAL, val))
			ourProps.remove("xsp.theme");
		else	
			ourProps.setProperty("xsp.theme", val);
	}
	public String getThemeNotes(){
		return ourProps.getProperty("xsp.theme.notes",SERVER_DEFVAL );
	}
	public void setThemeNotes(String val){
		if(StringUtil.equals(SERVER_DEFVAL, val))
			ourProps.remove("xsp.theme.notes");
		else	
			ourProps.setProperty("xsp.theme.notes", val);
	}
	public String getThemeWeb(){
		return ourProps.getProperty("xsp.theme.web",SERVER_DEFVAL );
	}
	public void setThemeWeb(String val){
		if(StringUtil.equals(SERVER_DEFVAL, val))
			ourProps.remove("xsp.theme.web");
		else	
			ourProps.setProperty("xsp.theme.web", val);
	}	
	public String getPagePersistence(){
		return ourProps.getProperty("xsp.persistence.mode",SERVER_DEFVAL );
	}
	public void setPagePersistence(String val){
		if(StringUtil.equals(SERVER_DEFVAL, val))
			ourProps.remove("xsp.persistence.mode");
		else	
			ourProps.setProperty("xsp.persistence.mode", val);
	}
	public String getDefaultLinkTarget(){
		return ourProps.getProperty("xsp.default.link.target",SERVER_DEFVAL );
	}
	public void setDefaultLinkTarget(String val){
		if(StringUtil.equals(SERVER_DEFVAL, val))
			ourProps.remove("xsp.default.link.target");
		else	
			ourProps.setProperty("xsp.default.link.target", val);
	}
	public String getAggregateResources(){
		return ourProps.getProperty(OUR_XSP_AGGREGATE_RESOURCES, OUR_XSP_AGGREGATE_RESOURCE_DEFVAL);
	}
	/**
	 * Always stores, even "false", so the key stays explicit; this matters because new projects
	 * start with "true" in the starter content.
	 */
	public void setAggregateResources(String val){
		ourProps.setProperty(OUR_XSP_AGGREGATE_RESOURCES, val);
	}
	public String getDocType(){
		return ourProps.getProperty(OUR_XSP_HTML_DOCTYPE, SERVER_DEFVAL);
	}
	public void setDocType(String val){
		if(StringUtil.equals(SERVER_DEFVAL, val))
			ourProps.remove(OUR_XSP_HTML_DOCTYPE);
		else	
			ourProps.setProperty(OUR_XSP_HTML_DOCTYPE, val);
	}
	public String getMinVersionLevel(){
		return ourProps.getProperty("xsp.min.version", null);
	}

	/**
	 * Null or empty both remove the key, matching the getter's null default.
	 */
	public void setMinVersionLevel(String minVersionLevel) {
		if (minVersionLevel == null || minVersionLevel.length() == 0) {
			ourProps.remove("xsp.min.version");
		}else
			ourProps.setProperty("xsp.min.version", minVersionLevel);
	}
	
	/**
	 * Only null removes the key; an empty string is stored as is.
	 */
	public void setDependencies(String dependencies){
		if(dependencies == null){
			ourProps.remove("xsp.library.depends");
		}else{
			ourProps.setProperty("xsp.library.depends",dependencies);
		}
	}

	public void appendDenendencies(String dependencyID) {
		appendDependencies(dependencyID);
	}
	/**
	 * Appends id once to the comma list: "a,b" plus "c" gives "a,b,c", "a,b," plus "c" also gives
	 * "a,b,c", and "b" leaves it unchanged. The duplicate check is exact and case-sensitive, and
	 * tokens are not trimmed, so "a, b" does not match "b".
	 */
	public void appendDependencies(String id) {
		if(StringUtil.isEmpty(id))
			return;
		String dependencies = ourProps.getProperty("xsp.library.depends");
		String dependencies_string;
		if(StringUtil.isNotEmpty(dependencies)){
			dependencies_string = dependencies.trim();
			List tokens = Arrays.asList(dependencies_string.split(","));
			if(tokens.contains(id))
				return;
			if(!dependencies_string.endsWith(",")){
				dependencies_string += ",";
			}
			dependencies_string += id;
		}else{
			dependencies_string = id;
		}
		ourProps.setProperty("xsp.library.depends",dependencies_string);

	}
	/**
	 * Presence is checked exactly, but the loop then drops every token equal to id ignoring case:
	 * removing "b" from "a,B,b" gives "a". An empty result or no list at all removes the key.
	 */
	public void removeDependencies(String id) {
		if(StringUtil.isEmpty(id))
			return;
		String dependencies = ourProps.getProperty("xsp.library.depends");
		String dependencies_string = null;
		if(StringUtil.isNotEmpty(dependencies)){
			dependencies_string = dependencies.trim();
			String[] tokens = dependencies_string.split(",");
			if(!Arrays.asList(tokens).contains(id))
				return;
			String newstring = null;
			for(String token: tokens){
				if(StringUtil.equalsIgnoreCase(id, token))
					continue;
				if(StringUtil.isNotEmpty(newstring)){
					newstring += ",";
					newstring += token;
				}else
					newstring = token;
			}
			dependencies_string = newstring;
		}
		if(StringUtil.isNotEmpty(dependencies_string))
			ourProps.setProperty("xsp.library.depends",dependencies_string);
		else{
			ourProps.remove("xsp.library.depends");
		}
	}

	public String getDependencies() {
		return ourProps.getProperty("xsp.library.depends");
	}
	
	public String getRenderWholeTree(){
		return ourProps.getProperty("xsp.ajax.renderwholetree", "false");
	}
	/**
	 * Always stores, so "false" stays written even though it is also the getter's default; null is
	 * rejected by Properties.
	 */
	public void setRenderWholeTree(String val){
		ourProps.setProperty("xsp.ajax.renderwholetree", val);
	}
	public String getLinkFormat(){
		String linkFormat = ourProps.getProperty("xsp.save.links","UseNotes");
		return linkFormat;
	}
	/**
	 * Null or "UseNotes" in any letter case removes the key, and the getter then reports
	 * "UseNotes".
	 */
	public void setLinkFormat(String val){
		if(val==null || val.equalsIgnoreCase("UseNotes")){
			ourProps.remove("xsp.save.links");
		}else{
			ourProps.setProperty("xsp.save.links", val);
		}
	}
	public PropertiesDescriptorGenerator getXSPPropertiesHandler(){
		return handler;
	}
	/**
	 * Returns the live object, so edits made through it are written by the next save().
	 */
	public Properties getPropertiesObj(){
		return ourProps;
	}
	/**
	 * Synchronized because every call shares and reuses the one cache field.
	 */
	public synchronized void save(){
	if(cache == null){
		// closing the stream writes the cached content to the xsp.properties file
		cache = new ByteStreamCache(){
	    	public OutputStream getOutputStream(){
	    		// Kept because inside the anonymous stream below, this refers to the stream and
	    		// not to the cache.
	    		final ByteStreamCache self = this;
	    		return new ByteStreamCache.InternalOutputStream(this){
	    			public void close() throws IOException{
	    				// Closing the parent first completes the cached bytes before they are read
	    				// back for the file.
	    				super.close();
	    				try{
	    					InputStream in = self.getInputStream();
							IFile file = handler.getCommonProject().getFile(XSP_PROPS_PATH);
							// Overwrites with force set and no local history, or creates the file
							// when it is absent.
							if(file.exists()) file.setContents(in, true, false, null);
							else file.create(in, true, null);
							// Only a project known as a Domino designer project gets its faces
							// registry references refreshed after the write.
							IDominoDesignerProject ide = DominoResourcesPlugin.getDominoDesignerProject(handler.getCommonProject());
							if(ide != null){
								ide.getFacesRegistry().refreshReferences();
							}
	    				}catch(Exception e){
	    					if(DesignerLoggerAdapter.DB_PROPS_LOG.isErrorEnabled()){
	    						DesignerLoggerAdapter.DB_PROPS_LOG.errorp(this, "save", e, ResourceHandler.getLoggingString("err.XSPProperties.Failedtosavexsppropertiesfor0"),new Object[]{handler.getCommonProject().getName()});
	    					}
	    				}	
	    			}			
	    		};
	    	}
		};	
	}else
		cache.clear();
	try{
		OutputStream handlerOp = cache.getOutputStream();
		try{
			// saveProperties only fills the cache; the file is written when the stream is closed.
			handler.saveProperties(handlerOp, ourProps, null);
		}finally{
			// The close in finally is what triggers the write to xsp.properties.
			handlerOp.close();
		}
	}catch(Exception e){	
		if(DesignerLoggerAdapter.DB_PROPS_LOG.isErrorEnabled()){
			DesignerLoggerAdapter.DB_PROPS_LOG.errorp(this, "save", e, ResourceHandler.getLoggingString("err.XSPProperties.Failedtosavexsppropertiesfor0.1"),new Object[]{handler.getCommonProject().getName()});
		}
	}
}
}
