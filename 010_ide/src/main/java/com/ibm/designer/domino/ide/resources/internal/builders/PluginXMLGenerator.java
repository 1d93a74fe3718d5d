/*
 * Builds the plugin.xml DOM for a designer project. It adds the eclipse processing instruction if
 * needed and fills the plugin element with an id derived from the project. It then writes a
 * requires block of import elements from REQ_PLUGINS, the library default plug-ins and the
 * xsp.properties dependencies. It also offers id helpers (getPluginId, generateId, makeWebId) and
 * extension-building helpers for subclasses. REQ_PLUGINS and getPluginId are also read by
 * PluginXMLBuilder when it writes the manifest.
 */
package com.ibm.designer.domino.ide.resources.internal.builders;

import com.ibm.commons.util.StringUtil;
import com.ibm.commons.xml.DOMUtil;
import com.ibm.commons.xml.XMLException;
import com.ibm.designer.domino.ide.resources.dbproperties.XSPProperties;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.product.ProductUtil;
import com.ibm.designer.ide.generators.AbstractDescriptorException;
import com.ibm.designer.ide.generators.XMLDescriptorGenerator;
import com.ibm.designer.prj.resources.commons.ICommonDesignerProject;
import com.ibm.xsp.library.LibraryServiceLoader;
import com.ibm.xsp.library.LibraryWrapper;

import java.util.ArrayList;

import org.eclipse.core.runtime.IProgressMonitor;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.ProcessingInstruction;

public class PluginXMLGenerator extends XMLDescriptorGenerator {
	
	/**
	 * Data of the <?eclipse ...?> processing instruction that marks the plugin.xml format.
	 */
	private static final String ECLIPSE_30_PI_DATA = "version=\"3.0\"";
	protected static final String VIEW_CAT_ID = "com.ibm.workplace.designer.view.category";

	private static final String GENERIC_PLUGIN_CLASS = "plugin.Activator";
	/**
	 * Cast to IDominoDesignerProject wherever an id or properties are needed, so other project
	 * types fail with ClassCastException there.
	 */
	private ICommonDesignerProject project = null; 
	
	public PluginXMLGenerator(ICommonDesignerProject proj, String debug) {
		// The base generator targets /plugin.xml in the project; the debug string is passed
		// through.
		super(proj.getProject(),"/plugin.xml",debug);
		this.project = proj;
	}

	/**
	 * The input must be a DOM Document. The root is found or created rather than added, so
	 * regeneration updates it in place. Exceptions are printed, not rethrown.
	 */
	protected void doGenerateDescriptor(Object inputObject, IProgressMonitor monitor)
			throws AbstractDescriptorException {
		Document doc = (Document) inputObject;
		try {
			
			// The processing instruction is added only when none exists, so repeated builds do not
			// stack copies.
			if (DOMUtil.createXPath("/processing-instruction('eclipse')").eval(doc, null).isEmpty()) {
				ProcessingInstruction pi = doc.createProcessingInstruction("eclipse", ECLIPSE_30_PI_DATA);
				doc.appendChild(pi);
			}
			
			
			Element pluginElement = findOrCreateElement(doc, "/plugin", "plugin");
			pluginElement.setAttribute("id", getPluginId((IDominoDesignerProject)project));
			pluginElement.setAttribute("name", ProductUtil.getProductShortName());
			pluginElement.setAttribute("version", "1.0.0");
			pluginElement.setAttribute("provider", "TODO");
			pluginElement.setAttribute("class",GENERIC_PLUGIN_CLASS);
			
			generateRequiredPlugins(pluginElement);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	protected void generateExtra(IDominoDesignerProject project, Element pluginElement) throws XMLException {
		// Nothing by default
	}

	private Element generateRequiredPlugins(Element pluginElement) throws XMLException {
		Element elem = findOrCreateElement(pluginElement, "requires", "requires");
		// addAutoGenComment is called with true before the imports and with false after them.
		addAutoGenComment(elem, true);

		doGenerateRequiredPlugin(elem);
		
		addAutoGenComment(elem, false);
		return elem;
	}

	/**
	 * The second column decides the kind of import: an empty value gives a required import and
	 * "true" an optional one.
	 */
	protected static final String[][] REQ_PLUGINS = {
		{ "org.eclipse.ui","" },
		{ "org.eclipse.core.runtime","" },
		
		{ "com.ibm.commons","true" },
		{ "com.ibm.commons.xml","true" },
		{ "com.ibm.commons.vfs","true" },
		{ "com.ibm.jscript","true" },
	
		{ "com.ibm.designer.runtime.directory","true" },
		{ "com.ibm.designer.runtime","true" },
	
		{ "com.ibm.xsp.core","true" },
		{ "com.ibm.xsp.extsn","true" },
		{ "com.ibm.xsp.designer","true" },
		{ "com.ibm.xsp.domino","true" },
		{ "com.ibm.notes.java.api","true" },
	};
	
	/**
	 * The plugins list blocks duplicate imports. The first occurrence wins, so a REQ_PLUGINS entry
	 * keeps its flag even when it is also a library default or a dependency.
	 */
	protected void doGenerateRequiredPlugin(Element e) {
		// The base required plugins
		ArrayList<String> plugins = new ArrayList<String>(REQ_PLUGINS.length);
		for(int i=0; i<REQ_PLUGINS.length; i++) {
			String p = REQ_PLUGINS[i][0];
			addPluginReference(e,p,StringUtil.isNotEmpty((REQ_PLUGINS[i][1])));
			plugins.add(p);
		}
		
		// Add all the default plugins for the library
		for(String s : LibraryServiceLoader.getDefaultPluginIds()) {
			if(!plugins.contains(s)) {
				addPluginReference(e,s,true);
				plugins.add(s);
			}
		}
		
		// The xsp properties library dependencies
		String deps = new XSPProperties((IDominoDesignerProject)project).getDependencies();
		if(deps!=null) {
			String[] depa = deps.split(",");
			for(String d : depa) {
				LibraryWrapper lw = LibraryServiceLoader.getLibrary(d);
				if(lw!=null) {
					String p = lw.getPluginId(); // Actual plugin compile dependency
					if(!plugins.contains(p)) {
						addPluginReference(e,p,true);
						plugins.add(p);
					}
				}
			}
		}
	}
	
	
	/**
	 * Empty names add nothing; the optional attribute is written only when it is true.
	 */
	private void addPluginReference(Element plugins, String pluginName, boolean optional) {
		if (StringUtil.isNotEmpty(pluginName)) {
			Element pluginElement = addElementToElement(plugins, "import");
			pluginElement.setAttribute("plugin", pluginName);
			if (optional) {
				pluginElement.setAttribute("optional", "true");
			}
		}
	}
	
	protected void addParam(Element parent, String name, String value) {
		Element parameter = addElementToElement(parent, "parameter");
		parameter.setAttribute("name", name);
		parameter.setAttribute("value", value);
	}
	
	protected Element addExtensionElement(Element root) {
		Element element =addElementToElement(root, "extension");
		return element;
	}

	// Plugin id built from the first EFS path segment and the database name
	protected static String getPluginId(IDominoDesignerProject jp) {
		String ids= jp.getProjectEfsPath().segment(0);
		String databaseName = jp.getDatabaseName();
		ids = ids + "_" + databaseName;
		return encodeIdName(ids);
	}
	
	/**
	 * Only ASCII letters, digits and '_' pass through unchanged. A '.' becomes '_', and any other
	 * character, including a non-ASCII letter, becomes its hex code with no padding.
	 */
	private static String encodeIdName(String name){
		StringBuffer encodedName = new StringBuffer();
		if(name==null) return null;
		char[] chars = name.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			char c = chars[i];
			if(isValidChar(c) || isValidDigit(c) || c=='_') {
				encodedName.append(c);
			}else{
				// Dots become underscores, other characters their hex code
				if (c == '.'){
					encodedName.append("_");
				}else{
					encodedName.append(Integer.toHexString(c));
				}
			}
		}
		return encodedName.toString();
	}
	private static boolean isValidChar(char c){
		if((c>='a' && c<='z')  || (c>='A' && c<='Z')){
			return true;
		}
		return false;
	}
	private static boolean isValidDigit(char c){
		if(c>='0' && c<='9'){
			return true;
		}
		return false;
	}
	protected String getGenericPreferencePageClass() {
		return "com.ibm.xsp.rcp.preferences.GenericPreferencePage";
	}	
	/**
	 * addExtension creates an extension element with the point and an optional id, then hands it
	 * to the subclass's createContents to fill. The static nested class calls addElementToElement
	 * directly, so that method is a static helper of the base class.
	 */
	public static abstract class ExCreator {
		public ExCreator(){
		}
		
		public void addExtension(Element parent, String point){
			addExtension(parent,null,point);
		}
	
		public void addExtension(Element parent, String id, String point){
			Element el=addElementToElement(parent, "extension");
			if(id!=null) el.setAttribute("id", id);
			el.setAttribute("point",point);
			createContents(el);
		}
		protected abstract void createContents(Element el);
	}
	
	/**
	 * For the id "srv_a20b_nsf" and the suffix "application" the result is
	 * "srv_a20b_nsf.application"; a null suffix returns the bare id.
	 */
	protected String generateId(String suffix){
		String id= getPluginId((IDominoDesignerProject)project);
		if (suffix!=null) {
			id += "." + suffix;
		}
		return id;
	}
	
	protected String makeWebId(String idBase){
		return idBase + "." + "web";
	}
	protected void generateWctAppExtension(Element el) throws XMLException {
		// Added only when no extension with this point exists, so reruns do not duplicate it.
		if(findElement(el, "extension[point='com.ibm.eswe.workbench.WctApplication']") == null){
			Element ext=addExtensionElement(el);
			ext.setAttribute("id",generateId("application"));
			ext.setAttribute("point","com.ibm.eswe.workbench.WctApplication");
	
			Element eli=addElementToElement(ext,"Application");
			eli.setAttribute("DisplayName", getPluginId((IDominoDesignerProject)project));
			// The perspective id is the generated "perspective" id plus ".web", for example
			// "srv_a20b_nsf.perspective.web".
			eli.setAttribute("PerspectiveId", makeWebId(generateId("perspective")));
		}
	}
	
	protected void generateIStartupExtension(Element el)throws XMLException{
		if(findElement(el, "extension[point='org.eclipse.ui.startup']") == null){
			Element ext = addExtensionElement(el);
			ext.setAttribute("point","org.eclipse.ui.startup");
			Element eli = addElementToElement(ext, "startup");
			// Packs the class name, ':', and then the plug-in id twice and the perspective id,
			// separated by spaces: "com.ibm.xsp.rcp.GenericPluginEarlyStartup:srv_a20b_nsf
			// srv_a20b_nsf srv_a20b_nsf.perspective.web".
			String className = "com.ibm.xsp.rcp.GenericPluginEarlyStartup" + ":" + getPluginId((IDominoDesignerProject)project) + " "+getPluginId((IDominoDesignerProject)project)+" "+makeWebId(generateId("perspective"));
			eli.setAttribute("class", className);
		}
	}
	protected String getWebAppContextRoot(){
		return getPluginId((IDominoDesignerProject)project);
	}	
	protected String getProductName() {
		return null;
	}
}
