package com.ibm.designer.ide.broker.builders;

import com.ibm.commons.util.StringUtil;
import com.ibm.commons.xml.XMLException;
import com.ibm.designer.ide.broker.BrokerLogger;
import com.ibm.designer.ide.broker.PBTypeLookup;
import com.ibm.designer.ide.broker.WSDLHandler;
import com.ibm.designer.ide.broker.WSDLUtil;
import com.ibm.designer.ide.generators.AbstractDescriptorException;
import com.ibm.designer.ide.generators.XMLDescriptorGenerator;
import com.ibm.designer.prj.resources.commons.ICommonDesignerProject;
import com.ibm.designer.wk.ide.resources.model.IActionParamModel;
import com.ibm.designer.wk.ide.resources.model.IPBAction;
import com.ibm.designer.wk.ide.resources.model.IPBLocaleInfo;
import com.ibm.designer.wk.ide.resources.model.IPBNamespace;
import com.ibm.designer.wk.ide.resources.model.IPBProperty;
import com.ibm.designer.wk.ide.resources.model.IPBType;
import com.ibm.designer.wk.ide.resources.model.IPropertyBrokerInfo;
import com.ibm.designer.wk.ide.resources.model.ModelFactory;
import com.ibm.icu.util.ULocale;
import com.ibm.workplace.designer.emfutil.EMFUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.ui.part.FileEditorInput;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class BrokerWSDLGenerator extends XMLDescriptorGenerator implements IPropertyBrokerConstants {
	
	//the EMF object
	IPropertyBrokerInfo pbInfo = null;

	
	/*
	 * A master list of parameter names. This is so that the correct parameters can use the displayParam attribute
	 */
	private ArrayList paramNames = new ArrayList();
	
	
	/**
	 * Creates a generator for the project's property broker WSDL
	 * 
	 * @param project
	 * @param componentType
	 */
	public BrokerWSDLGenerator(ICommonDesignerProject project, String componentType) {
		// The default descriptor path is relative to the project.
		super(project.getProject(), "WebContent/WEB-INF/propertyBroker.wsdl", componentType);
	}
	
	/**
	 * Creates a generator for the given file and EMF object
	 * 
	 * @param project
	 * @param file
	 * @param componentType
	 */
	public BrokerWSDLGenerator(IProject project, IFile file, IPropertyBrokerInfo pbInfo, String componentType) {
		super(project, file.getProjectRelativePath().toOSString(), componentType);
		this.pbInfo = pbInfo;
	}
	
	/*
	 * Prepare the EMF object if required, then call the generation of the WSDL
	 * (non-Javadoc)
	 * @see com.ibm.designer.ide.generators.XMLDescriptorGenerator#doGenerateDescriptor(java.lang.Object, org.eclipse.core.runtime.IProgressMonitor)
	 */
	protected void doGenerateDescriptor(Object content, IProgressMonitor monitor) throws AbstractDescriptorException {
		
		//Get the Project
		IProject p = getEclipseProject();
		
		// The model source is tried in order: the .componentBrokerInfo.xmi file, then the
		// descriptor itself. A .wsdl file is parsed by WSDLHandler; any other extension is loaded
		// as an EMF resource, and its first root object is used.
		if(pbInfo==null){
			//see if the model is in the emf wsdl (.componentBrokerInfo.xmi)
			IFile fl = p.getFile(".componentBrokerInfo.xmi");
			if(fl==null || !fl.exists()){
				fl = p.getFile(getDescriptorName());
			}
			//if it doesn't exist, we make it.
			if(fl!=null && fl.exists()){
				if(fl.getFileExtension().equalsIgnoreCase("wsdl")){
					pbInfo = new WSDLHandler().WSDLToEMF(new FileEditorInput(fl));
				}else{
					pbInfo = (IPropertyBrokerInfo) EMFUtil.loadResource(fl).getContents().get(0);
				}
			}
			// With no readable source, an empty model still yields a WSDL skeleton with
			// definitions, types, portType and binding.
			if(pbInfo==null){
				//create a new model with nothing in it
				pbInfo= ModelFactory.eINSTANCE.createIPropertyBrokerInfo();
			}
			
		}
		
		if(pbInfo!=null){
			// The list is reset for each generation, so names from an earlier run do not affect
			// the ".output" suffix.
			this.paramNames.clear();
			String projectName = p.getName();
			
			//generate the wsdl from the emf object
			genWSDLContent(projectName, content, pbInfo);
		}
	}

	@Override
	protected void doBeforeUpdating(Object content) {

		//Get the XML document
		Document docu = (Document)content;
		
		try {
			//Check to see if the root file (<definitions>) already exists
			Element definitions = findOrCreateElement(docu, "/definitions", "definitions");
			
			//If it exists, then we need to blank the file
			if(definitions!=null){
				// The old root is detached so regeneration starts from an empty document.
				// Otherwise the elements appended by genWSDLContent would sit beside those from
				// the previous run.
				docu.removeChild(definitions);
			}
			
		} catch (XMLException e) {
			e.printStackTrace();
		}
	}

	
	/*
	 * Uses the EMF objects to create the resultant WSDL
	 */
	public void genWSDLContent(String projectName, Object content, IPropertyBrokerInfo info) throws AbstractDescriptorException {
		Document docu = (Document)content;
		
		try {
			String serviceName = null;
			
			String descriptorName = null;
			
			//the targetnamespace is taken from the namespace in the emf object
			String targetNamespace = info.getNamespace();
			// With no namespace in the model, one is built from the descriptor name cut at its
			// first period. For example, "broker.wsdl" gives service "broker" and namespace
			// ".../c2a/broker".
			if(StringUtil.isEmpty(targetNamespace)){
				descriptorName = getDescriptorName();

				//remove the file extension
				int lastPeriod = descriptorName.indexOf(".");
				if(lastPeriod>-1)
					serviceName = descriptorName.substring(0,lastPeriod);
				else
					serviceName = descriptorName;
				targetNamespace = "http://www.ibm.com/wps/c2a/" + serviceName; 
			}else{
				String[] tokens = targetNamespace.replaceAll("\\\\","/").split("/");
				serviceName = tokens[tokens.length-1];
			}
			
			//Create a root element
			Element definitions = findOrCreateElement(docu, "/definitions", "definitions");
			
			//Set the name, targetNamespace, xmlns, xmlns:portlet, xmlns:soap, xmlns:tns, xmlns:xsi, xmlns:xsd
			definitions.setAttribute("name", serviceName);
			definitions.setAttribute("targetNamespace", targetNamespace);		
			definitions.setAttribute("xmlns", "http://schemas.xmlsoap.org/wsdl/");
			definitions.setAttribute("xmlns:portlet", "http://www.ibm.com/wps/c2a");
			definitions.setAttribute("xmlns:soap", "http://schemas.xmlsoap.org/wsdl/soap/");
			definitions.setAttribute("xmlns:tns", targetNamespace);
			definitions.setAttribute("xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance");
			definitions.setAttribute("xmlns:xsd", "http://www.w3.org/2001/XMLSchema");
			// The idt prefix is declared only in Domino Designer. This matches the datatype schema
			// added by addNotesTypes and the "idt:" prefix from prefixForNS.
			if(WSDLUtil.isDominoDesigner()) definitions.setAttribute("xmlns:idt", "http://www.ibm.com/xmlns/prod/datatype");
			
			// Only namespaces with a non-empty prefix get an xmlns declaration.
			addOtherNamespaces(info, definitions);
			
			//Create the main types element
			Element types = addElementToElement(definitions,"types");
			// typeNSs holds one schema element per namespace. Index 0 is always the local schema,
			// so later namespace searches start at 1.
			Element rootNS = null;
			
			ArrayList typeNSs = new ArrayList();
				
			//This is the type creation node
			rootNS = addElementToElement(types,"xsd:schema");
			typeNSs.add(rootNS);
			
			//set the targetnamespace
			rootNS.setAttribute("targetNamespace", targetNamespace);
			
			if(WSDLUtil.isDominoDesigner()) addNotesTypes(types);
			
			//Create the types
			if(pbInfo!=null){
				//we're going to go through the types and add them to the proper schemas.
				Element schema = null;
				for(int i=0;i<pbInfo.getTypes().size();i++){
					IPBType currentType = (IPBType)pbInfo.getTypes().get(i);
					//check if it's in a new namespace, if so, create it
					schema = null;
					// A type with a null or empty namespace, or one equal to the target namespace
					// ignoring case, goes into the local schema. Any other namespace reuses or
					// creates a schema keyed by its targetNamespace.
					if(currentType.getNamespace()==null || currentType.getNamespace().length()==0 || currentType.getNamespace().equalsIgnoreCase(targetNamespace)){
						//it's the local namespace
						schema = rootNS;
					}else{
						for(int j=1;j<typeNSs.size();j++){
							Element ns = (Element)typeNSs.get(j);
							if(ns.getAttribute("targetNamespace").equalsIgnoreCase(currentType.getNamespace())){
								schema = ns;
								break;
							}
						}
						//if it's not found, we need to create another namespace
						if(schema==null){
							schema = addElementToElement(types,"xsd:schema");
							schema.setAttribute("targetNamespace", currentType.getNamespace());
							typeNSs.add(schema);
						}
					}
					
					//check if it has a complextype, or simple type
					if(currentType.getChildTypes()==null || currentType.getChildTypes().size()==0){
						//it's a simple type
						String value = currentType.getType();
						String typeSpecific = "xsd:string";
						// Only the exact spelling "String" is mapped here; other spellings go
						// through typeSpecForType. A type not chosen yet is written as a string.
						if(value!=null && !value.equals("String")){
							typeSpecific = typeSpecForType(pbInfo, value);
						}else
							typeSpecific = "xsd:string";
						addSimpleType(schema, currentType.getName(), typeSpecific);
					}else{
						//it's a complex type
						Element complexType = addElementToElement(schema,"xsd:complexType");
						complexType.setAttribute("name", currentType.getName());
						// xsd:all leaves the child elements unordered, and each may occur at most
						// once.
						Element container = addElementToElement(complexType,"xsd:all");
						//now, add the children elements to the container
						int innerCt = currentType.getChildTypes().size();
						IPBType innerType = null;
						Element innerElement = null;
						for(int j=0;j<innerCt;j++){
							innerType =(IPBType)currentType.getChildTypes().get(j);
							innerElement = addElementToElement(container,"xsd:element");
							innerElement.setAttribute("name", innerType.getName());
							if("String".equals(innerType.getType())) //eg where "String" is the type for a child type...
								innerElement.setAttribute("type", "xsd:string");
							else
								innerElement.setAttribute("type", getTypeOfType(innerType));
						}
					}
				}
			}
			
			
			//grab any extra type requirements
			EList actions = this.pbInfo.getActions();
			IPBAction act = null;
			EList params;
			IActionParamModel currentParam;
			String name;
			String type;
			String typeSpecific;
			// Only the first input parameter of each action is examined. A property is created for
			// it when none exists, so that its message is written below and handleEMFParams can
			// find it. This pass must run before the message loop and before processEMFAction.
			for(int i=0;i<actions.size();i++){
				act = (IPBAction)actions.get(i);
				params = act.getInputParams();
				if(params.size()>0){
					//need to check the type in the type list to possibly add it in.
					currentParam = (IActionParamModel)params.get(0);
					name = currentParam.getName();
					type = currentParam.getType();
					if(name!=null && type!=null){
						typeSpecific = type;
						boolean modifyProp = false;
						if(type.indexOf(':')==-1){
							//it's an unqualified type name
							modifyProp = true;
							if(type.equals("String"))
								typeSpecific = "xsd:string";
							else{
								//look up the type code
								PBTypeLookup pbTL = new PBTypeLookup(info, WSDLUtil.isDominoDesigner(), "xsd:", false);
								typeSpecific = pbTL.getCode(type);
								
								if(typeSpecific == null){
									//we need to do stuff with the complex type
									IPBType actualType = getActualTypeFromName(type);
									//it's a simple type
									if(actualType==null || actualType.getChildTypes()==null || actualType.getChildTypes().size()==0){
										if(type.equals("String"))
											typeSpecific = "xsd:string";
										else
											typeSpecific = typeSpecForType(pbInfo, type);
									}else{
										// A complex type is stored under its own name, as the type lookup codes it.
										typeSpecific = type;
									}
								}
							}
						}
						IPBProperty thisProp = propForPartName(name);
						if(thisProp==null){
							//we need to add a new message.
							thisProp = ModelFactory.eINSTANCE.createIPBProperty();
							thisProp.setName(name);
							thisProp.setType(typeSpecific);
							thisProp.setNamespace(info.getNamespace());
							IPBLocaleInfo li = ModelFactory.eINSTANCE.createIPBLocaleInfo();
							li.setLanguage(ULocale.getDefault().getName());
							thisProp.getLocaleInfo().add(li);
							pbInfo.getProperties().add(thisProp);
						}else{
							//we need to update the type.
							if(!StringUtil.equals(thisProp.getType(), typeSpecific) && modifyProp){
								//only update it if the type was looked up and has changed
								thisProp.setType(typeSpecific);
							}
						}
					}
				}
			}
			
			//add the message name / property
			if(pbInfo!=null){
				Element message = null;
				Element part = null;
				IPBProperty currentProperty = null;
				for(int i=0;i<pbInfo.getProperties().size();i++){
					currentProperty = (IPBProperty)pbInfo.getProperties().get(i);
					//create a message
					message = addElementToElement(definitions,"message");
					message.setAttribute("name", currentProperty.getName());
					//add an element
					part = addElementToElement(message,"part");
					part.setAttribute("name",currentProperty.getName());
					type = currentProperty.getType();
					if(type!=null){
						// The property's stored type is resolved again here. A name that matches a
						// model type gains its prefix; anything else is written as stored.
						part.setAttribute("type", typeSpecForType(pbInfo, type));
					}
				}
			}
			
			Element portType = addElementToElement(definitions,"portType");
			portType.setAttribute("name", serviceName + "_Service");
			
			Element binding = addElementToElement(definitions,"binding");
			binding.setAttribute("name", serviceName + "binding");
			// The binding type must stay equal to the portType name with "tns:" before it.
			binding.setAttribute("type", "tns:" + serviceName + "_Service");
			addElementToElement(binding,"portlet:binding");
			
			if(pbInfo!=null&&pbInfo.getActions().size()>0){
				for(int i=0;i<pbInfo.getActions().size();i++){
					this.processEMFAction(portType, binding, (IPBAction)pbInfo.getActions().get(i));
				}
			}
						
			if(pbInfo!=null){
				IPBProperty property = null;
				for(int i=0;i<pbInfo.getProperties().size();i++){
					property = (IPBProperty)pbInfo.getProperties().get(i);
					//Check to make sure that a default action hasn't been written to the file
					if(!this.defActionDefined(pbInfo, property)){
						if(property.isAllowProgrammaticPublish()){
							this.createDummyAction(property, portType, binding);
						}
					}
				}
			}
		}catch (XMLException e) {
			throw new AbstractDescriptorException(e,"XML error while generating descriptor {0}",getDescriptorName()); //$NON-NLS-1$
		}
	}
	
	
	private void addNotesTypes(Element types){
		Element xsd__types = addElementToElement(types,"xsd:schema");
		
		//set the targetnamespace
		String ns = "http://www.ibm.com/xmlns/prod/datatype";
		xsd__types.setAttribute("targetNamespace",ns);
		
		addSimpleType(xsd__types, "emailAddress822", "xsd:string");
		addSimpleType(xsd__types, "distinguishedName", "xsd:string");
		addSimpleType(xsd__types, "mailTo", "xsd:string");
		addSimpleType(xsd__types, "url", "xsd:anyURI");
	}
	
	private void addSimpleType(Element schema,String name,String type){
		Element simpleType = addElementToElement(schema,"xsd:simpleType");
		simpleType.setAttribute("name", name);
		Element restriction = addElementToElement(simpleType,"xsd:restriction");
		restriction.setAttribute("base", type);
	}
	
	/**
	 * Given an IPBType, this method returns the namespace in the wsdl format for that type. Returns a string
	 * such as tns:type, or idt:etc 
	 * @param type
	 * @return
	 */
	private String getTypeOfType(IPBType type){
		//  <xsd:element name="basicTypeChild" type="xsd:string"/>
		String typeStringName = type.getType();
		
		//In some cases, the type is just an IBM Type, thus, we need to pull out the "real" type from the types list
		IPBType realType = getActualTypeFromName(type.getType());
		
		if(realType!=null){
			String realTypesNS = realType.getNamespace();
			//find the types ns
			EObject parent = realType.eContainer();
			// The namespace is inherited from the nearest enclosing type or model when the type's
			// own namespace is empty. The walk stops at the first container that is neither.
			while(StringUtil.isEmpty(realTypesNS) && (parent instanceof IPBType || parent instanceof IPropertyBrokerInfo)){
				if(parent instanceof IPBType){
					realTypesNS = ((IPBType)parent).getNamespace();
					parent = ((IPBType)parent).eContainer();
				}else if (parent instanceof IPropertyBrokerInfo){
					realTypesNS = ((IPropertyBrokerInfo)parent).getNamespace();
					parent = ((IPropertyBrokerInfo)parent).eContainer();
				}
			}
			// A type in the model's namespace gets "tns:". For another namespace, the first
			// typeNamespaces entry with that name and a non-empty prefix is used. With no match
			// the bare name is returned, as it is when the type is not found at all.
			if(StringUtil.equals(this.pbInfo.getNamespace(), realTypesNS)){
				//it's the same namespace, so easy to do.
				typeStringName = "tns:" + typeStringName;
			}else{
				//search the namespace list for one that matches and take the prefix
				if(pbInfo.getTypeNamespaces()!=null && pbInfo.getTypeNamespaces().size()>0){
					for(int i=0;i<pbInfo.getTypeNamespaces().size();i++){
						if(StringUtil.equals(((IPBNamespace)pbInfo.getTypeNamespaces().get(i)).getName(),realTypesNS)){
							if(StringUtil.isNotEmpty(((IPBNamespace)pbInfo.getTypeNamespaces().get(i)).getPrefix())){
								typeStringName = ((IPBNamespace)pbInfo.getTypeNamespaces().get(i)).getPrefix() + ":" + typeStringName;
								break;
							}
						}
					}
				}
			}
		}
		
		return typeStringName;
	}
	
	/**
	 * Given the string name of a type, this will locate the type in the EMF object 
	 * @param typeName
	 * @return
	 */
	private IPBType getActualTypeFromName(String typeName){
		// The search is depth-first. Each top-level name is checked before its descendants, and
		// the first match wins, even when the same name occurs deeper elsewhere.
		List types = this.pbInfo.getTypes();
		IPBType realType = null;
		if(types!=null){
			//Search through the types list for the one that matches the current type's name.
			for(Iterator it=types.iterator();it.hasNext();){
				realType=(IPBType)it.next();
				if(StringUtil.equals(realType.getName(), typeName)) return realType;
				
				//it might be one of the children
				if(realType.getChildTypes()!=null){
					IPBType childType = recurseForElement(realType, typeName);
					if(childType!=null) return childType;
				}
			}
		}
		return null;
	}
	
	/**
	 * Recurses through the emf object to find the element that relates to the given name.
	 * @param currentType
	 * @param typeName
	 * @return
	 */
	private IPBType recurseForElement(IPBType currentType, String typeName){
		List children = currentType.getChildTypes();
		IPBType childElement = null;
		if(children!=null&&children.size()>0){
			for(Iterator it=children.iterator();it.hasNext();){
				childElement = (IPBType)it.next();
				if(StringUtil.equals(childElement.getName(),typeName))
					return childElement;
				IPBType inner = recurseForElement(childElement,typeName);
				if(inner!=null)return inner;
			}
		}
		return null;
	}
	
	private String prefixForNS(IPropertyBrokerInfo pbInfo, String namespace){
		String prefix = null;
		// The result is null for a null namespace, a model without a namespace, or the model's own
		// namespace ignoring case. The datatype namespace starts as "idt:", but a matching
		// typeNamespaces entry with a non-empty prefix replaces it, and the last such match wins.
		// Returned prefixes end in ":".
		if(namespace!=null && pbInfo.getNamespace()!=null && !namespace.equalsIgnoreCase(pbInfo.getNamespace())){
			if(namespace.equals("http://www.ibm.com/xmlns/prod/datatype"))
				prefix = "idt:";
			String newPrefix;
			IPBNamespace ns;
			for(int i=0;i<pbInfo.getTypeNamespaces().size();i++){
				ns = (IPBNamespace)pbInfo.getTypeNamespaces().get(i);
				if(ns.getName().equals(namespace)){
					newPrefix = ns.getPrefix();
					if(StringUtil.isNotEmpty(newPrefix)){
						newPrefix = newPrefix + ":";
						prefix = newPrefix;
					}
				}
			}
		}
		return prefix;
	}
	
	private void addOtherNamespaces(IPropertyBrokerInfo pbInfo, Element definitions){
		IPBNamespace ns;
		int ctOther= pbInfo.getTypeNamespaces().size();
		if(ctOther>0){
			for(int i=0;i<ctOther;i++){
				ns = (IPBNamespace)pbInfo.getTypeNamespaces().get(i);
				if(ns.getPrefix()!=null && ns.getPrefix().length()>0){
					definitions.setAttribute("xmlns:" + ns.getPrefix(), ns.getName());
				}
			}
		}
	}
	
	/*
	 * Checks the actions in the EMF object for a default action of the property
	 */
	private boolean defActionDefined(IPropertyBrokerInfo pbInfo, IPBProperty property){
		boolean shouldCreate = false;
		EList actions = pbInfo.getActions();
		IPBAction brokerAction = null;
		// The default action name is DEFAULT_ACTION_PREFIX plus the property name, compared
		// ignoring case. A match with zero or several outputs counts as not defined.
		String partName = WSDLHandler.DEFAULT_ACTION_PREFIX + property.getName();
		
		for(int j=0;j<actions.size();j++){
			brokerAction = (IPBAction)actions.get(j);
			if(brokerAction.getName().equalsIgnoreCase(partName)){
				//There is a default action, but we need to check to make sure that
				//it has a message.
				if(brokerAction.getOutputParams().size()==1){
					return true;
				}
			}
		}
		return shouldCreate;
	}
	
	/*
	 * Creates the portType operation and the binding operation for an action in the EMF object
	 */
	private void processEMFAction(Element portType, Element binding, IPBAction action){
		if(action==null) return;
		Element operation2 = addElementToElement(portType,"operation");
		
		String actName = action.getName();
		
		operation2.setAttribute("name", actName);
		
		//adding the binding section
		Element operation = addElementToElement(binding,"operation");
		operation.setAttribute("name", actName);
		Element actionElem = addElementToElement(operation,"portlet:action");
		actionElem.setAttribute("name", actName);
		
		//now set the PLT properties.
		if(action!=null){
			String prop = "true";
			if(!action.isInitiallyActive()){
				prop = "false";
			}
			actionElem.setAttribute("activeOnStartup", prop);
			
			prop = "true";
			if(!action.isActiveIfMultiple()){
				prop = "false";
			}
			actionElem.setAttribute("selectOnMultipleMatch", prop);
			
			actionElem.setAttribute("type", "standard");
			
			//caption and description used for default action (WSDL:binding:operation:action)
			String caption = action.getCaption();
			if(caption != null){
				actionElem.setAttribute("caption", caption);
			}
			
			String description = action.getDescription();
			if(description != null){
				actionElem.setAttribute("description", description);
			}
			
			
			//now for the params
			handleEMFParams(action, true, operation2, operation);
			handleEMFParams(action, false, operation2, operation);
				
			if(action!=null){
				//for the constant param stuff
				EList constantParamList = action.getConstantParams();
				// The constant-params element is added only when the action has constant
				// parameters. The type field of each one is written as its value.
				if(constantParamList.size()>0){
					Element constantparams = addElementToElement(actionElem,"portlet:constant-params");
					IActionParamModel pm = null;
					Element paramElem;
					String aName;
					String cName;
					for(int i=0;i<constantParamList.size();i++){
						pm = (IActionParamModel) constantParamList.get(i);
						paramElem = this.addElementToElement(constantparams,"portlet:constant-param");
						aName = pm.getName();
						cName = pm.getType();
						if(aName!=null)
							paramElem.setAttribute("name",aName);
						if(cName!=null)
							paramElem.setAttribute("value", cName);
					}
				}
			}
		}
	}
	
	
	private void createDummyAction(IPBProperty property, Element portType, Element binding){
		//add a dummy action.
		Element dOperation = addElementToElement(portType,"operation");
		String pName = property.getName();
		String pPartName = WSDLHandler.DEFAULT_ACTION_PREFIX + pName;
		dOperation.setAttribute("name", pPartName);
		
		//adding the binding section
		Element operation = addElementToElement(binding,"operation");
		operation.setAttribute("name", pPartName);
		Element action = addElementToElement(operation,"portlet:action");
		action.setAttribute("name", pPartName);
		action.setAttribute("activeOnStartup", "true");
		action.setAttribute("selectOnMultipleMatch", "true");
		action.setAttribute("type", "standard");
		
		//now for the output
		Element oOutput = addElementToElement(dOperation,"output");
		Element iOutput = addElementToElement(operation,"output");
		Element btOutput = addElementToElement(iOutput,"portlet:param");
		// The output references the message written for the property, because messages are named
		// after properties.
		oOutput.setAttribute("message", "tns:" + pName);
		if(pName!=null){
			btOutput.setAttribute("partname", pName);
			
			// When the property name already appears in paramNames, ".output" is appended, so
			// "price" becomes "price.output".
			if(!this.paramNames.contains(pName)){
				//no conflict
				btOutput.setAttribute("name", pName);
			}else{
				btOutput.setAttribute("name", pName + ".output");
			}
			// Complex property types are declared as maps in the binding parameter.
			if(isComplexType(pName)){
				btOutput.setAttribute("class", "java.util.HashMap");
			}
		}
		btOutput.setAttribute("caption",property.getTitle());
		btOutput.setAttribute("description",property.getDescription());
		
		btOutput.setAttribute("boundTo", "request-attribute");
		
	}
	
	//Adds the input or output params of an action to the portType and binding operations
	private void handleEMFParams(IPBAction action, boolean isInput, Element dOperation, Element operation){
		Element bput = null;
		IActionParamModel pm = null;
		Element oIput;
		Element btIput = null;
		String partName;
		
		//Set whether we're handling the input or output params
		EList params = null;
		if(isInput){
			partName = "input";
			params = action.getInputParams();
		}else{
			partName = "output";
			params = action.getOutputParams();
		}
		
		// The binding gets a single input or output container, and only when there are parameters.
		// The portType gets one element per written parameter.
		if(params.size()>0)
			bput = addElementToElement(operation,partName);
		IPBProperty property;
		String title;
		String description;
		for(int i=0;i<params.size();i++){
			pm = (IActionParamModel) params.get(i);
			
			//only params that have a property are written
			String formalName = pm.getName();
			property = propForPartName(formalName);
			// Parameters whose name matches no property are skipped in both portType and binding.
			if(property!=null){
				String actualName = pm.getParamName();
				// paramName, when set, is the name shown in the binding. partname always stays the
				// property name, which matches the message name.
				if(actualName==null)actualName = formalName;
				title = property.getTitle();
				description = property.getDescription();
				if(actualName!=null){
					oIput = addElementToElement(dOperation,partName);
					btIput = addElementToElement(bput,"portlet:param");
					oIput.setAttribute("message", "tns:" + formalName);
					if(actualName!=null){
						btIput.setAttribute("name", actualName);
						if(this.isComplexType(formalName)){
							btIput.setAttribute("class", "java.util.HashMap");
						}
					}
					btIput.setAttribute("partname", formalName);
					if(title!=null)btIput.setAttribute("caption",title);
					btIput.setAttribute("boundTo","request-attribute");
					if(description!=null)btIput.setAttribute("description", description);
				}
			}
			
		}
	}

	/*
	 * Given the partname, return the EMF object for the property
	 */
	private IPBProperty propForPartName(String name){
		for(int k=0;k<pbInfo.getProperties().size();k++){
			IPBProperty property = (IPBProperty) pbInfo.getProperties().get(k);
			if(property.getName().equals(name)){
				//the property name is the part name
				return property;
			}
		}
		return null;
	}
	
	/*
	 * Given the partname, determine if the type is a complextype. 
	 */
	private boolean isComplexType(String partName){
		IPBProperty aProp;
		String prop;
		IPBType pbType;
		if(this.pbInfo!=null){
			//Loop through the properties / messages and find the proper one
			for(int i=0;i<this.pbInfo.getProperties().size();i++){
				aProp = (IPBProperty)pbInfo.getProperties().get(i);
				// Only top-level types are matched, and names must match exactly. A property or
				// type that is not found counts as not complex.
				if(aProp.getName().equals(partName)){
					prop = aProp.getType();
					//loop through the types, trying to find the one that matches the property
					for(int j=0;j<this.pbInfo.getTypes().size();j++){
						pbType = (IPBType)pbInfo.getTypes().get(j);
						if(pbType.getName().equals(prop)){
							//then this is the type.  Now, we need to figure out if it's a complex type or not
							return isTypeComplex(pbType);
						}
					}
				}
			}
		}
		return false;
	}
	
	/*
	 * Given a PBtype, determine if the type is a complextype. 
	 */
	private boolean isTypeComplex(IPBType aType){
		boolean isComplex = false;
		
		//a type with child types is a complex type
		if(aType.getChildTypes()!=null && aType.getChildTypes().size()!=0){
			isComplex = true;
		}
		return isComplex;
	}
	
	/*
	 * Given a name of a type, determine what the tns:<type> should be
	 */
	private String typeSpecForType(IPropertyBrokerInfo pbInfo, String propName){
		IPBType type = null;
		
		//find it
		for(int i=0;i<pbInfo.getTypes().size();i++){
			type = (IPBType)pbInfo.getTypes().get(i);
			//if it is in the list of types, it's a "Complex" type, so we need to return the tns:propname
			if(propName.equals(type.getName())){
				// An explicit prefix gets a colon added if it lacks one, so "a" with type
				// "Address" gives "a:Address". A missing or empty prefix falls back to "tns:".
				String prefix = type.getNSPrefix();
				if(prefix==null)
					prefix = prefixForNS(pbInfo, type.getNamespace());
				else if(prefix.length()>0 && !prefix.endsWith(":"))
					prefix = prefix + ":";
				
				if(StringUtil.isEmpty(prefix))prefix = "tns:";
				
				return prefix + type.getName();
			}
		}
		
		//otherwise, it's not a complextype, so we return the property's type
		if(propName.equalsIgnoreCase("string"))
			return "xsd:string";
		else
			return propName;
	}
	
	/**
	 * Loads the contents of a file as String.
	 */
	
	public String getFileContents(IFile file) {
		Reader reader = null;
		if (file != null) {
			// if the file object refers to an existing file
			if (file.exists()) {
				try {
					// The file is read as UTF-8. read returns -1 at end of stream, which ends the
					// loop.
					reader = new BufferedReader(new InputStreamReader(file.getContents(true),"UTF-8"));
					StringBuffer sb = new StringBuffer(2048);
					char[] readBuffer = new char[2048];
					int n = reader.read(readBuffer);
					while (n > 0) {
						sb.append(readBuffer, 0, n);
						n = reader.read(readBuffer);
					}
					return sb.toString();
				} catch (IOException e) {
					if (BrokerLogger.get().isTraceDebugEnabled()) {
						BrokerLogger.get().traceDebugp(this, "getFileContents", e.getMessage(), new Object[0]); //$NON-NLS-1$
					}
				} catch (CoreException e) {
					if (BrokerLogger.get().isTraceDebugEnabled()) {
						BrokerLogger.get().traceDebugp(this,"getFileContents", e.getMessage(), new Object[0]); //$NON-NLS-1$
					}
				} finally {
					try {
						if (reader != null)
							reader.close();
					} catch (IOException e) {
						//nothing to do here if this exception occurs
					}
				}
			}
		}
		return null;
	}

	@Override
	protected boolean shouldDelete(Object content) {
		//Get the XML document
		if(content instanceof Document) {
			Document docu = (Document)content;
		
			try {
				//Check to see if the root file (<definitions>) already exists
				Element definition = findElement(docu, "/definitions");
				
				//If it does not exist, we will delete the file
				if(definition==null){
					// A document without a definitions root marks the descriptor file for
					// deletion.
					return true;
				}
				
			} catch (XMLException e) {
				e.printStackTrace();
			}
		}
		
		return false;
	}
	
	@Override
	protected String getProductName(){
		return "";
	}
}
