/*
 * Reads a WSDL document with WSDL4J and turns it into a property broker model built from
 * ModelFactory objects, or into an XSD schema set. Import following is turned off, so only the
 * named document is parsed. A nested locator supplies its content, either from workspace file
 * contents or from a VFS file. The full conversion runs in a fixed order: namespaces, then types
 * from embedded schemas, then properties from binding extension elements and message parts, then
 * actions from the first binding's operations, then publish flags. The handler fields
 * _isWiringWsdl, _xsdPrefix and dummyList carry state from one step to the next.
 */
package com.ibm.designer.ide.broker;

import com.ibm.commons.util.StringUtil;
import com.ibm.commons.util.TDiag;
import com.ibm.commons.vfs.VFS;
import com.ibm.commons.vfs.VFSException;
import com.ibm.commons.vfs.VFSFactory;
import com.ibm.commons.vfs.VFSFile;
import com.ibm.commons.xsdutil.xsd.schema.XSDSchemaSet;
import com.ibm.designer.wk.ide.resources.model.IActionParamModel;
import com.ibm.designer.wk.ide.resources.model.IPBAction;
import com.ibm.designer.wk.ide.resources.model.IPBNamespace;
import com.ibm.designer.wk.ide.resources.model.IPBProperty;
import com.ibm.designer.wk.ide.resources.model.IPBType;
import com.ibm.designer.wk.ide.resources.model.IPropertyBrokerInfo;
import com.ibm.designer.wk.ide.resources.model.ModelFactory;
import com.ibm.wsdl.extensions.schema.SchemaImpl;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.wsdl.Binding;
import javax.wsdl.BindingInput;
import javax.wsdl.BindingOperation;
import javax.wsdl.BindingOutput;
import javax.wsdl.Definition;
import javax.wsdl.Message;
import javax.wsdl.Part;
import javax.wsdl.Types;
import javax.wsdl.WSDLException;
import javax.wsdl.extensions.UnknownExtensibilityElement;
import javax.wsdl.factory.WSDLFactory;
import javax.wsdl.xml.WSDLLocator;
import javax.wsdl.xml.WSDLReader;
import javax.xml.namespace.QName;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.ui.part.FileEditorInput;
import org.eclipse.xsd.XSDFactory;
import org.eclipse.xsd.XSDSchema;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

@SuppressWarnings("unchecked")
public class WSDLHandler {	
	/**
	 * Created once in init and reused by every conversion. Both stay null if
	 * WSDLFactory.newInstance throws.
	 */
	WSDLFactory wsdlFactory = null;
	WSDLReader wsdlReader = null;
	/**
	 * Starts true. addTypes clears it for a types extension that is not an embedded schema, and
	 * addActions clears it for an operation extension that is not an UnknownExtensibilityElement.
	 * Nothing sets it back to true, so it reflects every conversion run on this instance.
	 */
	private boolean _isWiringWsdl = true;
	
	/**
	 * setPropPublishProp strips this many characters from dummy action names to find the matching
	 * property: "publish_total" becomes "total".
	 */
	public static String DEFAULT_ACTION_PREFIX = "publish_";
	
	/**
	 * Attribute names read from binding and operation extension elements. PARTNAME, NAME and
	 * CAPTION are tried in that order when keying properties.
	 */
	public static String NAME = "name";
	public static String CAPTION = "caption";
	public static String PARTNAME = "partname";
	public static String DESCRIPTION = "description";

	/**
	 * Names of operations that isDummyAction accepts. addActions fills it and setPropPublishProp
	 * reads it, so actions must be added before publish flags are set.
	 */
	private ArrayList dummyList = null;

	/**
	 * Replaced by findXsdPrefix with whatever prefix the document binds to the XML Schema
	 * namespace, plus a colon, for example "xs:".
	 */
	private String _xsdPrefix = "xsd:";
	
	/**
	 * Serves the base document straight from the workspace file's contents. Every import request
	 * gets a null input source, and only its location is recorded.
	 */
	public class ResourceWSDLLocator implements WSDLLocator {
		private IFile wsdlFile = null;
		private String lastImpLoc = null;
		/**
		 * Holds the last opened stream so that close() can release it after the reader finishes.
		 */
		private InputStream _is = null;

		public ResourceWSDLLocator(IFile wsdlFile) {
			super();
			this.wsdlFile = wsdlFile;
		}

		/**
		 * Only the file's name is returned, not its full path.
		 */
		public String getBaseURI() {
			return wsdlFile.getName();
		}

		public InputSource getImportInputSource(String parentLocation,
				String importLocation) {
			this.lastImpLoc = importLocation;
			return null;
		}

		public String getLatestImportURI() {
			return lastImpLoc;
		}

		public InputSource getBaseInputSource() {
			return getInputSource();
		}

		/**
		 * Each call opens a fresh stream and overwrites _is. Any failure is logged and yields null
		 * rather than an exception.
		 */
		private InputSource getInputSource() {
			if (wsdlFile != null) {
				try {					
					_is = wsdlFile.getContents();
					return new InputSource(_is);					
				} catch (Exception e) {
					TDiag.exception(e);
					return null;
				}
			}
			return null;
		}

		/**
		 * Closes only the most recently opened stream. A close failure is printed and then
		 * ignored.
		 */
		public void close() {
			if( _is != null ) {
				try {					
					_is.close();
				} catch (IOException e) {					
					e.printStackTrace();
				}
			}			
		}

	}


	/**
	 * Reads the base document from a VFS file and resolves each import against the directory of
	 * the importing document, within the same VFS.
	 */
	public class VFSFileWSDLLocator implements WSDLLocator {
		private VFSFile baseVfsFile;
		private VFSFile lastImpVfsFile;
		private InputStream _is = null;
		
		public VFSFileWSDLLocator(VFSFile file) {
			// Assert.isNotNull throws an Eclipse assertion failure for a null file, so the locator
			// never holds a null base file.
			this.baseVfsFile = this.lastImpVfsFile = null;
			Assert.isNotNull(file, ResourceHandler.getString("WSDLHandler.TheWSDLfilecouldnotbereadordoesno"));
			this.baseVfsFile = file;
		}

		public InputSource getBaseInputSource() {
			return getInputSource(this.baseVfsFile);
		}

		private InputSource getInputSource(VFSFile file) {
			if (file != null) {
				try {
					// Each base or import read replaces _is, so close() releases only the stream
					// opened last.
					_is = file.getBufferedInputStream();
					return new InputSource(_is);
				} catch (Exception e) {
					TDiag.exception(e);
					return null;
				}
			}
			
			return null;
		}

		/**
		 * The parent location is first resolved to a file in the base file's VFS. The import
		 * location is then looked up relative to that file's directory, so a relative import such
		 * as "types.xsd" is found beside the importing document.
		 */
		public InputSource getImportInputSource(String parentLocation, String importLocation) {
			VFSFile vfsFile = this.baseVfsFile.getVFS().getFile(parentLocation);
			this.lastImpVfsFile = this.baseVfsFile.getVFS().getFile(vfsFile.getDirectoryPath(), importLocation);
			return getInputSource(this.lastImpVfsFile);
		}

		public String getBaseURI() {
			return this.baseVfsFile.getSystemFileName();
		}

		public String getLatestImportURI() {
			return this.lastImpVfsFile.getPath();
		}

		public void close() {
			if(_is != null) {
				try {
					_is.close();
				} catch (IOException e) {
					e.printStackTrace(); 
				}
			}
		}

	}
	
	public WSDLHandler() {
		init();
	}

	/**
	 * If factory creation throws, the error is printed and the reader is never created. Disabling
	 * javax.wsdl.importDocuments keeps the reader from fetching imported WSDL documents.
	 */
	private void init() {
		try {
			wsdlFactory = WSDLFactory.newInstance();
			dummyList = new ArrayList();	
		} catch (WSDLException e) {
			e.printStackTrace();
		}
		if(wsdlFactory == null) return;
		wsdlReader = wsdlFactory.newWSDLReader();
		wsdlReader.setFeature("javax.wsdl.importDocuments", false); //$NON-NLS-1$
	}

	// The parameter is a String (pathname) to the file containing the WSDL
	public IPropertyBrokerInfo WSDLToEMF(String file) {
		
		Definition definition = null;
		IPropertyBrokerInfo ret = null;
		Definition def = null;
		IPath wsdlPath = new Path(file);
		if(wsdlPath == null || wsdlPath.isEmpty()) return null;
		
		VFSFileWSDLLocator locator = null;
		
		try {
			VFS vfs = VFSFactory.getFileSystem(wsdlPath.removeLastSegments(1).toOSString());
			if(wsdlPath.segmentCount() > 0){
				VFSFile vfsFile = vfs.getFile(wsdlPath.lastSegment());
				locator = new VFSFileWSDLLocator(vfsFile);
			}
		} catch (VFSException e1) {
			e1.printStackTrace();
			return null;
		}
		
		try {
			def = wsdlReader.readWSDL(locator);
		} catch (WSDLException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (locator != null) {
				locator.close();
			}
		}
		
		definition = def;
		
		if(definition != null) {
			// Updates _xsdPrefix for getXsdPrefix. addTypes works out its own prefix locally.
			findXsdPrefix(definition);
			ret = ModelFactory.eINSTANCE.createIPropertyBrokerInfo();
			addTypes(ret, definition);
		}
		return ret;
	}

	
	/**
	 * Loads the document the same way as WSDLToEMF(String), then wraps each embedded schema
	 * element in an XSDSchema. It returns a set built around the first schema whose set reports
	 * non-null types, or null if there is no types section or no schema qualifies.
	 */
	public XSDSchemaSet getWsdlTypes(String file) {
		
		Definition definition = null;
		Definition def = null;
		IPath wsdlPath = new Path(file);
		if(wsdlPath == null || wsdlPath.isEmpty()) return null;

		VFSFileWSDLLocator locator = null;
		
		try {
			VFS vfs = VFSFactory.getFileSystem(wsdlPath.removeLastSegments(1).toOSString());
			if(wsdlPath.segmentCount() > 0){
				VFSFile vfsFile = vfs.getFile(wsdlPath.lastSegment());
				locator = new VFSFileWSDLLocator(vfsFile);
			}
		} catch (VFSException e1) {
			e1.printStackTrace();
			return null;
		}
		
		try {
			def = wsdlReader.readWSDL(locator);
		} catch (WSDLException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (locator != null) {
				locator.close();
			}
		}
		
		definition = def;
		
		if(definition != null) {
			Types types = definition.getTypes();
			if(types == null) return null;
			List extElements = types.getExtensibilityElements();
			for (int i = 0; i < extElements.size(); i++) {
				if(!(extElements.get(i) instanceof SchemaImpl)) {
					continue;
				}
				Element csdSchemaElement = ((SchemaImpl)extElements.get(i)).getElement();
				XSDSchema xsdSchema = XSDFactory.eINSTANCE.createXSDSchema();
				xsdSchema.setElement(csdSchemaElement);
				// The update calls make the EMF schema model reflect the attached DOM element
				// before the schema set reads its types.
				xsdSchema.updateElement();
				xsdSchema.updateDocument();
				xsdSchema.update();
				XSDSchemaSet schemaSet = new XSDSchemaSet();
				schemaSet.addRootSchema(xsdSchema);
				if(schemaSet.getTypes() != null) {
					return schemaSet;
				}
			}
		}
		return null;
	}
	
	/**
	 * Full conversion. In Domino Designer the workspace file's contents are read directly;
	 * otherwise the file's filesystem location is opened through VFS. The call order below
	 * matters. The namespace is set first because shouldAddTypeNS and addTypes compare against it.
	 * Properties come before actions because propForPartName searches them. Actions come before
	 * setPropPublishProp because they fill dummyList.
	 */
	public IPropertyBrokerInfo WSDLToEMF(FileEditorInput Eval) {

		Definition definition = null;
		Definition def = null;
		IPropertyBrokerInfo ret = null;
		WSDLLocator locator = null;
		
		if(Activator.getDefault().isDominoDesigner()) {
			IFile file = Eval.getFile();
			locator = new ResourceWSDLLocator(file);
		} else {
			IFile file = Eval.getFile();
			IPath wsdlPath = file.getLocation();
			// An empty location leaves the locator null.
			if(!wsdlPath.isEmpty()) {
				IPath path = (IPath)wsdlPath.clone();
				VFSFile f = null;
				try {
					if(path.segmentCount() > 0){
						VFS vfs = VFSFactory.getFileSystem(path.removeLastSegments(1).toOSString());
						f = vfs.getFile(path.lastSegment());
					}
				} catch (VFSException e1) {
					e1.printStackTrace();
					return null;
				}
				locator = new VFSFileWSDLLocator(f);
			}
		}
		
		try {
			def = wsdlReader.readWSDL(locator);
		} catch (WSDLException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (locator != null) {
				locator.close();
			}
		}
		
		definition = def;
		
		findXsdPrefix(definition);
		
		ret = ModelFactory.eINSTANCE.createIPropertyBrokerInfo();
		// Must be set before namespaces and types are added, because both filter against this
		// target namespace.
		ret.setNamespace(definition.getTargetNamespace());
		addTypeNamespaces(ret,definition);
		addTypes(ret, definition);
		addProperties(ret, definition);
		addActions(ret, definition);
		setPropPublishProp(ret);
		
		return ret;
	}
	
	/**
	 * Each prefix-to-namespace declaration on the definition is offered to shouldAddTypeNS, and
	 * the ones accepted become IPBNamespace entries.
	 */
	private void addTypeNamespaces (IPropertyBrokerInfo info, Definition definition) {
		Map theMap = definition.getNamespaces();
		if(theMap != null) {
			for (Iterator iterator = theMap.entrySet().iterator(); iterator.hasNext();) {
				Map.Entry pairs = (Map.Entry)iterator.next();
				String prefix = (String)pairs.getKey();
				String nsName = (String)pairs.getValue();
				if(shouldAddTypeNS(info, prefix, nsName)) {
					IPBNamespace ns = ModelFactory.eINSTANCE.createIPBNamespace();
					ns.setName(nsName);
					ns.setPrefix(prefix);
					info.getTypeNamespaces().add(ns);
				}
			}
		}
	}
	
	/**
	 * A declaration is rejected if it names the target namespace, has an empty prefix, uses one of
	 * the listed reserved prefixes, or names a URI already added. If prefixes "a" and "b" both map
	 * to the same URI, only whichever the map yields first is kept.
	 */
	private boolean shouldAddTypeNS (IPropertyBrokerInfo info, String prefix, String nsName) {
		boolean shouldAdd = true;
		
		if (nsName.equals(info.getNamespace())) {
			shouldAdd = false;
		}else if (prefix == null || prefix.length() == 0) {			
			shouldAdd = false;
		} else if (prefix.equals("soap") || prefix.equals("xsi") || prefix.equals("xsd") || prefix.equals("idt") || prefix.equals("portlet")) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ 			
			shouldAdd = false;
		}
				
		if (shouldAdd) {		
			for (int i = 0; i < info.getTypeNamespaces().size(); i++) {			
				if (((IPBNamespace)info.getTypeNamespaces().get(i)).getName().equals(nsName)) {					
					shouldAdd = false;
					break;
				}
			}
		}		
					
		return shouldAdd;
	}
	
	/**
	 * Every property is first reset to false. It is then set to true if any dummy action name,
	 * minus the prefix, equals the property name. For example, dummy "publish_total" marks
	 * property "total".
	 */
	private void setPropPublishProp(IPropertyBrokerInfo info) {
		if(info.getProperties() == null) return;
		for(int i = 0; i < info.getProperties().size(); i++) {
			IPBProperty theProp = (IPBProperty)info.getProperties().get(i);
			String theName = theProp.getName();
			theProp.setAllowProgrammaticPublish(false);
			for(int j = 0; j < dummyList.size(); j++) {
				String actionName = (String)dummyList.get(j);
				String compStr = actionName.substring(DEFAULT_ACTION_PREFIX.length());
				if(compStr.equals(theName)) {
					theProp.setAllowProgrammaticPublish(true);
					break;
				}
			}
		}
	}
	
	/**
	 * Tags are matched with getElementsByTagName on qualified names, so only schema elements
	 * written with the document's own XML Schema prefix are found. These searches reach all
	 * descendants, not just top-level declarations.
	 */
	private void addTypes(IPropertyBrokerInfo info, Definition definition) {
		Types types = definition.getTypes();
		if(types == null) return;
		
		String xsdPrefix = "xsd:"; //$NON-NLS-1$
		Map theMap = definition.getNamespaces();
		if(theMap != null) {
			for (Iterator iterator = theMap.entrySet().iterator(); iterator.hasNext();) {
				Map.Entry pairs = (Map.Entry)iterator.next();
				if("http://www.w3.org/2001/XMLSchema".equals(pairs.getValue())) { //$NON-NLS-1$
					xsdPrefix = (String)pairs.getKey() + ":"; //$NON-NLS-1$
					break;
				}
			}
		}
		
		List extElements = types.getExtensibilityElements();
		for (int i = 0; i < extElements.size(); i++) {
			if(!(extElements.get(i) instanceof com.ibm.wsdl.extensions.schema.SchemaImpl)) {
				_isWiringWsdl = false;
				continue;
			}
			Element element = ((SchemaImpl)extElements.get(i)).getElement();
			
			NodeList simpleTypes = element.getElementsByTagName(xsdPrefix + "simpleType"); //$NON-NLS-1$
			for(int j = 0; j < simpleTypes.getLength(); j++) {
				Element simpleType = (Element)simpleTypes.item(j);
				String simpleTypeName = simpleType.getAttribute("name"); //$NON-NLS-1$
				NodeList restrictions = simpleType.getElementsByTagName(xsdPrefix + "restriction"); //$NON-NLS-1$
				// Only simple types with exactly one restriction descendant are modelled; the rest
				// are skipped.
				if(restrictions.getLength() != 1) continue;
				
				String nsName = nsForTypeElement(simpleType);
				
				// Simple types declared in the IBM datatype namespace are left out of the model.
				if("http://www.ibm.com/xmlns/prod/datatype".equals(nsName)) {
					continue;
				}
				String baseType = ((Element)restrictions.item(0)).getAttribute("base"); //$NON-NLS-1$
				if(baseType.equalsIgnoreCase(xsdPrefix + "string")) { //$NON-NLS-1$
					baseType = "String"; //$NON-NLS-1$
				}
				
				// Base types outside the schema prefix and idt lose their prefix: "tns:Amount" becomes
				// "Amount", while "xsd:int" (or "xs:int" where xs is the schema prefix) is kept. An xsd
				// string base has already been turned into "String" above.
				if(!baseType.startsWith(xsdPrefix) && !baseType.startsWith("idt")) { //$NON-NLS-1$
					int prefixIndex = baseType.indexOf(":"); //$NON-NLS-1$
					if(prefixIndex != -1) {
						prefixIndex++;
						baseType = baseType.substring(prefixIndex);
					}
				}
				IPBType type = ModelFactory.eINSTANCE.createIPBType();
				type.setName(simpleTypeName);
				type.setType(baseType);
				
				// Namespace and prefix are recorded only when the schema's target namespace
				// differs from the model's namespace. WSDLToEMF(String) never sets that namespace,
				// so there any non-null schema namespace is recorded.
				if(nsName != null && !nsName.equals(info.getNamespace())) {
					type.setNamespace(nsName);
					type.setNSPrefix(definition.getPrefix(nsName));
				}
				
				info.getTypes().add(type);
			}
			
			// Every complex type is modelled. Children come only from a single xsd:all group, and
			// child types keep their prefix except that xsd string becomes "String".
			NodeList complexTypes = element.getElementsByTagName(xsdPrefix + "complexType"); //$NON-NLS-1$
			for(int j = 0; j < complexTypes.getLength(); j++) {
				Element complexType = (Element)complexTypes.item(j);
				String complexTypeName = complexType.getAttribute("name"); //$NON-NLS-1$				
				IPBType type = ModelFactory.eINSTANCE.createIPBType();
				type.setName(complexTypeName);				
				String nsName = nsForTypeElement(complexType);
				
				// Set unconditionally here, unlike for simple types, so it may be null or equal to
				// the model namespace.
				type.setNamespace(nsName);				
				NodeList alls = complexType.getElementsByTagName(xsdPrefix + "all"); //$NON-NLS-1$
				if(alls.getLength() == 1) {
					NodeList elements = ((Element)alls.item(0)).getElementsByTagName(xsdPrefix + "element");			 //$NON-NLS-1$
					
					for(int k = 0; k < elements.getLength();k++) {
						Element elt = (Element)elements.item(k);
						IPBType childType = ModelFactory.eINSTANCE.createIPBType();
						childType.setName(elt.getAttribute(NAME));
						
						String theType = elt.getAttribute("type"); //$NON-NLS-1$
						if(theType.equalsIgnoreCase(xsdPrefix + "string")) { //$NON-NLS-1$
							theType = "String"; //$NON-NLS-1$
						}
						childType.setType(theType);
						type.getChildTypes().add(childType);
						
					}
				}
				info.getTypes().add(type);			
			}
		}
	}
	
	/**
	 * Returns the targetNamespace attribute only when the type's direct parent is an XML Schema
	 * schema element, matched by local name and namespace URI. Nested or anonymous types get null.
	 * A schema without the attribute gives the empty string.
	 */
	private String nsForTypeElement(Element theElement) {
		String nsName = null;
		Node parentNode = theElement.getParentNode();
		if(parentNode instanceof Element) {
			Element parentElement = (Element)parentNode;
			if(StringUtil.equals(parentElement.getLocalName(),"schema")) { //$NON-NLS-1$
				if(StringUtil.equals(parentElement.getNamespaceURI(),"http://www.w3.org/2001/XMLSchema")) { //$NON-NLS-1$
					nsName = parentElement.getAttribute("targetNamespace"); //$NON-NLS-1$
				}
			}
		}
		return nsName;
	}
	
	/**
	 * Runs in three phases. First, unknown extension elements on every binding's operation inputs
	 * and outputs are collected, keyed by partname, else name, else caption. Next, one property is
	 * created per key. Finally, message parts with a matching partname type those properties, and
	 * unmatched parts become extra properties.
	 */
	private void addProperties(IPropertyBrokerInfo info, Definition definition) {
				
		Map bindingsMap = new HashMap();
		
		{
			// iter over bindings
			Map bindings = definition.getBindings();
			if(bindings == null) return;
			for (Iterator iterator = bindings.entrySet().iterator(); iterator.hasNext();) {
				Binding binding = null;
				Map.Entry pairs = (Map.Entry)iterator.next();
				if(pairs != null) {
					binding = (Binding)pairs.getValue();
				}
				
				if(binding != null) {
					// iter over binding operations.
					List bindingOperations = binding.getBindingOperations();
					for (Iterator bindingOperationsItr = bindingOperations.iterator(); bindingOperationsItr.hasNext();) {
						BindingOperation bindingOperation = (BindingOperation) bindingOperationsItr.next();
						BindingInput bindingInput = bindingOperation.getBindingInput();
						if(bindingInput != null) {
							// iter over binding input extensibility elements.
							List bindingInputExtensibilityElements = bindingInput.getExtensibilityElements();
							if(bindingInputExtensibilityElements != null) {
								for (Iterator bindingInputExtensibilityElementsItr = bindingInputExtensibilityElements.iterator(); bindingInputExtensibilityElementsItr.hasNext();) {
									Object extensibilityElement = bindingInputExtensibilityElementsItr.next();
									if(extensibilityElement instanceof UnknownExtensibilityElement) {
										UnknownExtensibilityElement unknownExtensibilityElement = (UnknownExtensibilityElement)extensibilityElement;
										Element element = unknownExtensibilityElement.getElement();
										String key = element.getAttribute(PARTNAME);
										if(StringUtil.isEmpty(key)) {
											key = element.getAttribute(NAME);
											if(StringUtil.isEmpty(key)) {
												key = element.getAttribute(CAPTION);
											}
										}
										// Keys are unique, so a later element with the same key
										// replaces the earlier one and yields a single property.
										if(StringUtil.isNotEmpty(key)) {
											bindingsMap.put(key, extensibilityElement);
										}
									}
								}
							}
						}
						BindingOutput bindingOutput = bindingOperation.getBindingOutput();
						if(bindingOutput != null) {
							// iter over binding output extensibility elements.
							List bindingOutputExtensibilityElements = bindingOutput.getExtensibilityElements();
							if(bindingOutputExtensibilityElements != null) {
								for (Iterator bindingOutputExtensibilityElementsItr = bindingOutputExtensibilityElements.iterator(); bindingOutputExtensibilityElementsItr.hasNext();) {
									Object extensibilityElement = bindingOutputExtensibilityElementsItr.next();
									if(extensibilityElement instanceof UnknownExtensibilityElement) {
										UnknownExtensibilityElement unknownExtensibilityElement = (UnknownExtensibilityElement)extensibilityElement;
										Element element = unknownExtensibilityElement.getElement();
										String key = element.getAttribute(PARTNAME);
										if(StringUtil.isEmpty(key)) {
											key = element.getAttribute(NAME);
											if(StringUtil.isEmpty(key)) {
												key = element.getAttribute(CAPTION);
											}
										}
										if(StringUtil.isNotEmpty(key)) {
											bindingsMap.put(key, extensibilityElement);
										}
									}
								}
							}
						}
					}
				}
			}
		}
		
		Map bMap2 = new HashMap();
		// iterate over bindingsMap and create IPBProperties
		Set bindings = bindingsMap.entrySet();
		for (Iterator iterator = bindings.iterator(); iterator.hasNext();) {
			boolean foundDescription = false;
			IPBProperty prop = ModelFactory.eINSTANCE.createIPBProperty();
			Map.Entry bindingElement = (Map.Entry) iterator.next();
			String theKey = (String)bindingElement.getKey();
			Object extensibilityElement = bindingElement.getValue();
			Element element = ((UnknownExtensibilityElement)extensibilityElement).getElement();
			String description = null;
			if(StringUtil.isNotEmpty(theKey)) {
				prop.setName(theKey);
				foundDescription = true;
			}
			String partname = element.getAttribute(PARTNAME);
			if(StringUtil.isNotEmpty(partname)) {
				// Indexes the property by partname so the message-part pass below can give it a
				// type.
				bMap2.put(partname, prop);
				if(!foundDescription) prop.setName(partname);
				
			}
			description = element.getAttribute(DESCRIPTION);
			if(StringUtil.isNotEmpty(description)) {
				prop.setDescription(description);				
			}
			
			// The caption attribute becomes the property's title.
			description = element.getAttribute(CAPTION);
			if(StringUtil.isNotEmpty(description)) {
				prop.setTitle(description);
				if(!foundDescription) prop.setName(description);
			}
			
			String attrNS = element.getNamespaceURI();
			prop.setNamespace(attrNS);
			info.getProperties().add(prop);
		}
				
		Map theMap = definition.getMessages();
		ArrayList unresolvedLocalParts = new ArrayList();
		if(theMap != null) {
			for (Iterator iterator = theMap.entrySet().iterator(); iterator.hasNext();) {
				Map.Entry pairs = (Map.Entry)iterator.next();
				Message msg = (Message)pairs.getValue();
				Map theParts = msg.getParts();
				if(theParts == null) continue;
				for (Iterator iter2 = theParts.entrySet().iterator(); iter2.hasNext();) {
					Map.Entry p2 = (Map.Entry)iter2.next();
					String partName			= (String) p2.getKey();
					Part part				= (Part) p2.getValue();
					QName theType			= part.getTypeName();
					if (theType != null) {
						String theLocalPart = theType.getLocalPart();
						// Type names are normalized. XML Schema string becomes "String", other XML
						// Schema types get "xsd:" whatever prefix the document uses, IBM datatype
						// types get "idt:", and all others keep only the local part. For example,
						// xs:int becomes "xsd:int".
						if ("http://www.w3.org/2001/XMLSchema".equals(theType.getNamespaceURI())){ //$NON-NLS-1$
							if ("string".equalsIgnoreCase(theLocalPart)){ //$NON-NLS-1$
								theLocalPart = new String( Character.toUpperCase(theLocalPart.charAt(0))+ theLocalPart.substring(1));
							}else{
								theLocalPart = "xsd:".concat(theLocalPart); //$NON-NLS-1$
							}
						}
						if(theType.getNamespaceURI().equals("http://www.ibm.com/xmlns/prod/datatype")) { //$NON-NLS-1$
							theLocalPart = "idt:".concat(theLocalPart); //$NON-NLS-1$
						}
						if (bMap2.containsKey(partName)) {
							((IPBProperty)bMap2.get(partName)).setType(theLocalPart);
							// The entry is removed after its first match. A part with the same
							// name in a second message therefore lands in the unresolved list and
							// becomes a separate property.
							bMap2.remove(partName);
						} else {
							// parts not matched to a binding element become properties of their own below
							if (!StringUtil.isEmpty(partName)) {
								unresolvedLocalParts.add(part);
							}
						}
					}
				}
			}
		}
		// Each unmatched part becomes a property named after the part and typed with the same
		// normalization as above.
		if (!unresolvedLocalParts.isEmpty()) {
			for (int i = 0; i < unresolvedLocalParts.size(); i++) {
				IPBProperty theProp = ModelFactory.eINSTANCE.createIPBProperty();
				Part part = (Part)unresolvedLocalParts.get(i);
				String theName = part.getName();
				if(StringUtil.isNotEmpty(theName)) theProp.setName(theName);
				QName partQN = part.getTypeName();
				String theType = partQN.getLocalPart();
				if ("http://www.w3.org/2001/XMLSchema".equals(partQN.getNamespaceURI())){ //$NON-NLS-1$
					if ("string".equalsIgnoreCase(theType)){ //$NON-NLS-1$
						theType = new String( Character.toUpperCase(theType.charAt(0))+ theType.substring(1));
					}else{
						theType = "xsd:".concat(theType); //$NON-NLS-1$
					}
				}
				if(partQN.getNamespaceURI().equals("http://www.ibm.com/xmlns/prod/datatype")) { //$NON-NLS-1$
					theType = "idt:".concat(theType); //$NON-NLS-1$
				}
				theProp.setType(theType);
				info.getProperties().add(theProp);
			}
		}
	}
	
	/**
	 * An operation counts as a dummy publish operation when its name starts with the prefix, its
	 * input is absent or has no extensions, and its output has exactly one extension. For example,
	 * "publish_total" with an empty input and one output element qualifies.
	 */
	private boolean isDummyAction(BindingOperation bindingOperation) {
		boolean retval = false;
		
		if(bindingOperation.getName().startsWith(DEFAULT_ACTION_PREFIX)) {
			BindingInput bindingInput = bindingOperation.getBindingInput();
			if(bindingInput != null && bindingInput.getExtensibilityElements().size() > 0) {
			} else {
				BindingOutput bindingOutput = bindingOperation.getBindingOutput();
				if(bindingOutput != null) {
					List bindingOutputExtensions = bindingOutput.getExtensibilityElements();
					if(bindingOutputExtensions != null) {
						if(bindingOutputExtensions.size() == 1) {
							retval = true;
						}
					}
				}
			}
		}
		return retval;
	}
	
	/**
	 * Only the first binding that the bindings map yields is read. Each non-dummy operation
	 * becomes an action, added to the model before its fields are filled from any portlet:action
	 * extension elements. Several such elements overwrite the scalar fields and add to the
	 * constant parameters.
	 */
	private void addActions(IPropertyBrokerInfo info, Definition definition) {

		Binding binding	= null;
		
		Map bindings = definition.getBindings();
		if(bindings.size() == 0) return;
		
		if (bindings != null) {
			Iterator keys = bindings.keySet().iterator();
			if (keys.hasNext()) {
				QName qname = (QName)keys.next();
				binding = (Binding)bindings.get(qname);
			}
		}		
		
		List bindingOperations = binding.getBindingOperations();			
		
		for (int i = 0; i < bindingOperations.size(); i++) {
			BindingOperation bindingOperation = (BindingOperation)bindingOperations.get(i);
			if(isDummyAction(bindingOperation)) {
				dummyList.add(bindingOperation.getName());
				continue;
			}
			IPBAction action = ModelFactory.eINSTANCE.createIPBAction();
			info.getActions().add(action);

			List extensionList = bindingOperation.getExtensibilityElements();
			for(int j = 0; j < extensionList.size(); j++) {
				if(!(extensionList.get(j) instanceof UnknownExtensibilityElement)) {
					_isWiringWsdl = false;
					continue;
				}
				Element element = ((UnknownExtensibilityElement)extensionList.get(j)).getElement();
				// The node name is compared including its prefix, ignoring case, so an action
				// element written with a different prefix is skipped.
				if(!element.getNodeName().equalsIgnoreCase("portlet:action")) continue; //$NON-NLS-1$
				
				// Any value other than "true", ignoring case, gives false. A missing attribute
				// reads as the empty string.
				if(element.getAttribute("activeOnStartup").equalsIgnoreCase("true")) { //$NON-NLS-1$ //$NON-NLS-2$
					action.setInitiallyActive(true);
				} else {
					action.setInitiallyActive(false);
				}
				
				if(element.getAttribute("selectOnMultipleMatch").equalsIgnoreCase("true")) { //$NON-NLS-1$ //$NON-NLS-2$
					action.setActiveIfMultiple(true);
				} else {
					action.setActiveIfMultiple(false);
				}

				action.setName(element.getAttribute(NAME));
				action.setCaption(element.getAttribute(CAPTION));
				action.setDescription(element.getAttribute(DESCRIPTION));
				
				// Only the first constant-params group is read. Each parameter's value attribute
				// is stored as its type.
				NodeList cparams = element.getElementsByTagName("portlet:constant-params"); //$NON-NLS-1$				
				if(cparams.getLength() > 0) {
					NodeList pparams = ((Element)cparams.item(0)).getElementsByTagName("portlet:constant-param"); //$NON-NLS-1$
					for(int k=0; k < pparams.getLength(); k++) {
						IActionParamModel constantparam = ModelFactory.eINSTANCE.createIActionParamModel();
						Element pparams_k = (Element)pparams.item(k);
						String theName = pparams_k.getAttribute(NAME);
						if(theName != null) {
							constantparam.setName(theName);
							constantparam.setType(pparams_k.getAttribute("value")); //$NON-NLS-1$
						}
						action.getConstantParams().add(constantparam);
					}
				}								
			}
			BindingInput bi = bindingOperation.getBindingInput();
			if(bi != null) {
				List extensibilityElements = bi.getExtensibilityElements();
				for (int j = 0; j < extensibilityElements.size(); j++) {
					IActionParamModel actionParam = parmFromElt(extensibilityElements, j);
					if(actionParam != null) {
						// Input parameters take their type from the property whose name equals
						// their partname. Output parameters are left untyped.
						IPBProperty prop = propForPartName(actionParam.getName(), info);
						if(prop != null) {
							actionParam.setType(prop.getType());
						}
						action.getInputParams().add(actionParam);
					}
				}
			}
			BindingOutput bo = bindingOperation.getBindingOutput();
			if(bo != null) {
				List extensibilityElements = bo.getExtensibilityElements();
				for (int j = 0; j < extensibilityElements.size(); j++) {
					IActionParamModel actionParam = parmFromElt(extensibilityElements, j);
					if(actionParam != null) {
						action.getOutputParams().add(actionParam);
					}
				}
			}

		}
	}

	/**
	 * Returns the first property whose name equals partName exactly, or null if none does.
	 */
	private IPBProperty propForPartName(String partName, IPropertyBrokerInfo info) {
		IPBProperty property = null;
		
		for(int i = 0; i < info.getProperties().size(); i++) {
			IPBProperty prop = (IPBProperty)info.getProperties().get(i);
			if(prop.getName().equals(partName)) {
				property = prop;
				break;
			}
		}
		return property;
	}
	
	/**
	 * Returns null for anything that is not an UnknownExtensibilityElement, and callers skip
	 * those. A separate parameter name is kept only when it differs from the partname ignoring
	 * case, so name "Total" with partname "total" records none.
	 */
	private IActionParamModel parmFromElt(List extensibilityElements, int i) {
		if(!(extensibilityElements.get(i) instanceof UnknownExtensibilityElement)) {
			return null;
		}
		
		Element bparam_i = ((UnknownExtensibilityElement)extensibilityElements.get(i)).getElement();
		String partName = bparam_i.getAttribute("partname"); //$NON-NLS-1$
		String paramName = bparam_i.getAttribute(NAME);
		IActionParamModel actionParam	= ModelFactory.eINSTANCE.createIActionParamModel();
		if(StringUtil.isNotEmpty(paramName)) {
			if(!paramName.equalsIgnoreCase(partName)) {
				actionParam.setParamName(paramName);
			}
		}
		if(StringUtil.isNotEmpty(partName))
			actionParam.setName(partName);
		return actionParam;
	}
	
	/**
	 * Meaningful only after a conversion has run on this instance.
	 */
	public boolean isWiringWsdl() {
		return _isWiringWsdl;
	}
	
	/**
	 * Uses the first map entry bound to the XML Schema namespace. If there is none, the previous
	 * prefix is kept.
	 */
	private void findXsdPrefix(Definition definition) {
		if(definition == null) return;
		Map theMap = definition.getNamespaces();
		if(theMap != null && theMap.size() > 0) {
			for (Iterator iterator = theMap.entrySet().iterator(); iterator.hasNext();) {
				Map.Entry pairs = (Map.Entry)iterator.next();
				if(StringUtil.equals((String)pairs.getValue(),"http://www.w3.org/2001/XMLSchema")) { //$NON-NLS-1$
					_xsdPrefix = (String)pairs.getKey() + ":"; //$NON-NLS-1$
					break;
				}

			}
		}
	}

	
	public String getXsdPrefix() {
		return _xsdPrefix;
	}	
}
