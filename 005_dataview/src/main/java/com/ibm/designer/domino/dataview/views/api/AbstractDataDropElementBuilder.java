/*
 * Builds XSP page markup (labels, input fields, tables, a messages area and a submit button) from
 * the schema-tree nodes of a data drop, and wraps the result in an editor command.
 * createDropCommand is the UI entry point. It stores the data node, may open the control picker
 * for per-node choices, then either binds the target element's value attribute or builds a control
 * tree via createContainerAndChildren. That method recurses through createChildren into
 * createFieldElement and createElementLabel. createDropElements runs the same build without a
 * dialog or command. Every create helper depends on _doc, and field creation on _dataNode, so both
 * must be set first; the dialog settings decide whether messages and a submit button are appended.
 */
package com.ibm.designer.domino.dataview.views.api;

import com.ibm.commons.swt.controls.CTreeCombo;
import com.ibm.commons.util.StringUtil;
import com.ibm.commons.xsd.SchemaTreeContent;
import com.ibm.commons.xsd.xml.XmlDefinition;
import com.ibm.commons.xsdutil.xsd.XSDConcreteComponentWrapper;
import com.ibm.commons.xsdutil.xsd.schema.XSDSchemaSet;
import com.ibm.designer.domino.dataview.AppendToTableCommand;
import com.ibm.designer.domino.dataview.DDEDataViewPlugin;
import com.ibm.designer.domino.dataview.ModifyNodeCommand;
import com.ibm.designer.domino.dataview.ResourceHandler;
import com.ibm.designer.domino.dataview.views.DesignerDataDropAction;
import com.ibm.designer.domino.dataview.views.ModifyNodeAttributeCommand;
import com.ibm.designer.domino.dataview.views.dlg.ControlPickerDialog;
import com.ibm.designer.domino.dataview.views.dlg.DataPaletteControlLabels;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.scripting.api.IScriptData;
import com.ibm.designer.domino.xsp.commands.XFacesPaletteDropCommand;
import com.ibm.designer.domino.xsp.data.XSPDataUtil;
import com.ibm.designer.domino.xsp.utils.FormModelUtil;
import com.ibm.etools.xve.command.XVECommand;
import com.ibm.xsp.registry.FacesSharableRegistry;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Display;
import org.eclipse.xsd.XSDComponent;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Subclasses supply modifyNodes, a last pass over the built elements, and getSerializer, which
 * turns schema nodes into the binding string written on each field.
 */
public abstract class AbstractDataDropElementBuilder {
   /**
    * Namespace of every control built here (labels, tables, rows, cells, messages, buttons,
    * default fields); read once when the class loads.
    */
   protected static String XSP_URI  = FormModelUtil.getNamespaceUri();
   
   /**
    * Set from the picker dialog settings in initDialogSettings; when true,
    * appendSubmitButtonAndMessages adds an error messages control to the container.
    */
   protected boolean          _appendMessage = false;
   /**
    * Set from the picker dialog settings in initDialogSettings; when true,
    * appendSubmitButtonAndMessages adds a Submit button after any messages control.
    */
   protected boolean          _appendSubmit  = false;
   /**
    * Set by createDropCommand, createDropElements or setDataNode. createFieldElement and
    * getDefaultFieldTagName read its published object without a null check, so it must be set
    * before any field is built.
    */
   protected IDesignerDataNode       _dataNode       = null;
   /**
    * Document that owns every created element; create helpers return null and getPrefix returns
    * null while it is unset.
    */
   protected Document         _doc           = null;
   /**
    * Only stored and returned by the accessors here; the build path reads the published object
    * from _dataNode instead.
    */
   private IScriptData.PublishedObject _publishedObj = null;
   /**
    * Whether the user asked to keep the submit and messages choices; when false,
    * initDialogSettings clears them after reading them.
    */
   protected boolean          _savePrefs     = false;
   protected IDialogSettings  _settings      = null;
   
   // #############################################################################
   // #### Constructors
   // #############################################################################
   
   /**
    * Default constructor
    */
   public AbstractDataDropElementBuilder() {
      // Reads the stored choices up front, so the submit and messages flags are set before any
      // build starts.
      this.initDialogSettings();
   }
   
   // #############################################################################
   // #### Abstract Methods
   // #############################################################################
   
   /**
    * This method should be called in order to modify the node of the drop command.
    * @param doc The XAC Document object which can be used to create elements and add attributes.
    * @param element The selected element to drop the element onto.
    * @param nodes The nodes that require modification
    * @param hotDataNode The hot data node that will be referenced where necessary during modification
    * @return the nodes that could have been modified for the drop command
    */
   public abstract Element[]  modifyNodes              ( Document doc, Element element, Element[] nodes, IDesignerDataNode hotDataNode );
   /**
    * Returns the pathSerializer to be used.
    */
   public abstract CTreeCombo.IPathSerializer getSerializer(IDesignerDataNode dataNode);
   
   // #############################################################################
   // #### Implementation
   // #############################################################################

   protected void appendSubmitButtonAndMessages(Element container) {
      // Does nothing without a document and container; messages are appended before the button, so
      // in a table the messages row comes above the Submit row.
      if( (_doc != null) && (container != null) ) {
         if( _appendMessage == false && _appendSubmit == false ) {
            return;
         } else {
            if( _appendMessage ) {
               this.createMessagesControl(container);
            }
            if( _appendSubmit ) {
               this.createSubmitControl(container);
            }
         }
      }
   }
   
   /**
    * Line break in the given namespace, placed after each label and field pair when the target is
    * not a table.
    */
   protected Element createBR(String nsURI) {
      if( _doc != null ) {
         // getPrefix already ends with a colon, so a document prefix p gives the qualified name
         // p:br.
         String qName = this.getPrefix(nsURI) + "br";
         return _doc.createElementNS(nsURI, qName);
      }
      return null;
   }
   
   /**
    * Picks an id no element in the document or in queuedElems already uses. The sanitized hint is
    * used as is if it is free; otherwise a counter from 1 upward is appended. Example: hint "name"
    * with "name" and "name1" taken tries name1, then sets name2. An empty hint goes straight to
    * the counter. elem and queuedElems must be non-null.
    */
   protected void ensureUniqueElementId(Element elem, Element[] queuedElems, String nameHint) {
      // Sanitizing first makes the collision check and the stored id use the same, valid spelling.
      nameHint = parseInvalidChars(nameHint);
      List<String> ids = new ArrayList<String>();
      
      if( _doc != null ) {
         String[] docIds = FormModelUtil.getIds(_doc, null);
         for (int i = 0; i < docIds.length; i++) {
            ids.add(docIds[i]);
         }
      }
      // Queued elements are not in the document yet, so their ids are added here to avoid clashes
      // within the same batch.
      for (int i = 0; i < queuedElems.length; i++) {
         String[] idMap = FormModelUtil.getIds(queuedElems[i], null);
         for (int j = 0; j < idMap.length; j++) {
            ids.add(idMap[j]);
         }
      }
      
      String baseId = nameHint;
      
      // The bare hint wins only when it is non-empty and unused; any collision falls through to
      // the counter loop.
      if( (StringUtil.isNotEmpty(baseId)) && (!ids.contains(baseId)) ) {
         elem.setAttribute("id", baseId);
         return;
      }
      
      // Append a counter until the id is not yet taken
      int suffix = 1;
      String currId = baseId + suffix;
      while (ids.contains(currId)) {
         suffix++;
         currId = baseId + suffix;
      }
      elem.setAttribute("id", currId);
   }
   
   /**
    * Builds the elements for one schema node, to be appended under element. A node with children
    * becomes a container holding its recursively built children. A leaf becomes a label and field
    * pair. A table target gets rows, any other target gets label, field and line break. Returns
    * null when the picker deselected the leaf, so callers must skip null results.
    */
   protected Element[] createChildren(Element element, SchemaTreeContent.Node node, Map<SchemaTreeContent.Node, NodeInfoStore> elementInfoMap, boolean first) {
      ArrayList<Element> elements = new ArrayList<Element>();
      // Only the first sibling of a group gets first set, so an extended or restricted parent item
      // gets its own field and label once, ahead of its children; ids are hinted from this child's
      // display name.
      if( (node != null) && (first == true) ) {
         SchemaTreeContent.Node parent = node.getParent();
         if(parent instanceof SchemaTreeContent.ItemNode)
         {
            XSDConcreteComponentWrapper wrapper = ((SchemaTreeContent.ItemNode)parent).getItem(0);
            if( (wrapper != null) && (wrapper.hasRestrictionOrExtension()) ) {
               // element is dereferenced without a null check here, so callers passing first as
               // true must supply a target element.
               if( "table".equals(element.getLocalName()) ) {
                  Element ele = this.createFieldElement(null, parent);
                  // The queued list is still empty at this point, so only ids already in the
                  // document are avoided.
                  this.ensureUniqueElementId(ele, elements.toArray(new Element[elements.size()]), node.getDisplayName());
                  String id = ele.getAttribute("id");
                  Element label = this.createElementLabel(parent, null);
                  this.ensureUniqueElementId(label, elements.toArray(new Element[elements.size()]), node.getDisplayName()+"_Label");
                  // The label's for attribute links to the field only when the field actually got
                  // an id.
                  if( !StringUtil.isEmpty(id) ) {
                     label.setAttribute("for", id);
                  }
                  
                  // A table target gets one row holding a label cell and a field cell, matching
                  // the two-column layout used for leaves.
                  Element tr = this.createTR(AbstractDataDropElementBuilder.XSP_URI);
                  Element tdLabel = this.createTD(AbstractDataDropElementBuilder.XSP_URI);
                  tdLabel.appendChild(label);
                  tr.appendChild(tdLabel);
                  Element tdField = this.createTD(AbstractDataDropElementBuilder.XSP_URI);
                  tdField.appendChild(ele);
                  tr.appendChild(tdField);
                  elements.add(tr);
               } else {
                  Element ele = this.createFieldElement(null, parent);
                  Element label = this.createElementLabel(parent, null);
                  this.ensureUniqueElementId(ele, elements.toArray(new Element[elements.size()]), node.getDisplayName());
                  this.ensureUniqueElementId(label, elements.toArray(new Element[elements.size()]), node.getDisplayName()+"_Label");
                  if( (ele != null ) && (label != null) ) {
                     String id = ele.getAttribute("id");
                     if( !StringUtil.isEmpty(id) ) {
                        label.setAttribute("for", id);
                     }
                  }
                  elements.add( label );
                  elements.add( ele );
                  elements.add( this.createBR(AbstractDataDropElementBuilder.XSP_URI) );
               }
            }
         }
      }
      
      // A node with children always yields exactly one container element and returns here; the
      // leaf code below only runs for childless nodes.
      if( this.hasFirstLayerChildren(node) ) {
         // If the node has children then we will do a container
         Element container = null;
         SchemaTreeContent.Node[] children = this.getFirstLayerChildren(node);
         NodeInfoStore info = null;
         // The map is consulted only when non-empty; a null map means the picker was not used, so
         // defaults apply.
         if( (elementInfoMap != null) && 
             (elementInfoMap.size() > 0 ) ) {
            info =  elementInfoMap.get(node);
         }
         
         // A selected picker entry supplies the container's tag; its children are built into it,
         // and only the first child is passed childFirst true.
         if( (info != null) && (info.isSelected()) ) {
            String tagName = info.getTagName();
            String currName = null;
            String currUri  = null;
            String currPre  = null;
            int lastIdx = -1;
            if( tagName != null ) {
               lastIdx = tagName.lastIndexOf(":");
               currUri = tagName.substring(0, lastIdx);
               currPre = this.getPrefix(currUri);
               currName = tagName.substring(lastIdx+1);
               container = this.createElement(currUri, currPre+currName);
               boolean childFirst = true;
               for (int i = 0; i < this.getFirstLayerChildrenCount(node); i++) {
                  Element[] children2 = this.createChildren(container, children[i], elementInfoMap, childFirst);
                  childFirst = false;
                  // Deselected children return null and add nothing to the container.
                  if (children2 != null) {
                     for (int j = 0; j < children2.length; j++) {
                        container.appendChild(children2[j]);
                     }
                  }
               }
            }
            if( this.hasFirstLayerChildren(node) ) {
               if (element != null) {
                  // Dropping onto a table wraps the container in a row whose single cell spans
                  // both columns, so it sits in the label and field grid.
                  if ("table".equals(element.getLocalName())) {
                     Node temp = container;
                     
                     container = this.createTR(AbstractDataDropElementBuilder.XSP_URI);
                     Element td = this.createTD(AbstractDataDropElementBuilder.XSP_URI);
                     td.setAttribute("colspan", "2");
                     td.appendChild(temp);
                     container.appendChild(td);
                  }
               }
            }
            elements.add( container );
            return elements.toArray(new Element[0]);
         } else {
            // With no picker entry, or an unselected one, the node becomes a row with a two-column
            // cell holding a nested table.
            container = this.createTR(AbstractDataDropElementBuilder.XSP_URI);
            Element td = this.createTD(AbstractDataDropElementBuilder.XSP_URI);
            td.setAttribute("colspan", "2");
            Element table = this.createTable(AbstractDataDropElementBuilder.XSP_URI);
            boolean childFirst = true;
            for (int i = 0; i < this.getFirstLayerChildrenCount(node); i++) {
               // The nested table is passed as the target so each child comes back as table rows,
               // not flat label, field and break triples.
               Element[] children2 = this.createChildren(table, children[i], elementInfoMap, childFirst);
               childFirst = false;
               if( children2 != null ) {
                  for (int j = 0; j < children2.length; j++) {
                     table.appendChild(children2[j]);
                  }
               }
            }
            
            td.appendChild(table);
            container.appendChild(td);
            elements.add(container);
            return elements.toArray(new Element[0]);
         }
      }
      Element label = null;
      Element field = null;
      NodeInfoStore info = null;
      if( (elementInfoMap != null) && 
          (elementInfoMap.size() > 0 ) ) {
         info =  elementInfoMap.get(node);
      }
      
      // An unselected picker entry drops the leaf entirely: null, not an empty array.
      if( info != null ) {
         if( !info.isSelected() ) {
            return null;
         }
         
         // The picker's node name becomes the label text in place of the derived display name.
         label = this.createElementLabel(node, info.getNodeName() );
         this.ensureUniqueElementId(label, elements.toArray(new Element[elements.size()]), node.getDisplayName()+"_Label");
         
         String tagName = info.getTagName();
         String currName = null;
         String currUri  = null;
         String currPre  = null;
         int lastIdx     = -1;
         // A field is built only when the picker entry has a tag name; otherwise the leaf gets a
         // label and no field.
         if( tagName != null ) {
            lastIdx = tagName.lastIndexOf(":");
            currUri = tagName.substring(0, lastIdx);
            currPre = this.getPrefix(currUri);
            currName = tagName.substring(lastIdx+1);
            // createFieldElement re-reads the tag, namespace and binding attribute from info
            // itself.
            field   = this.createFieldElement(info, node);
            this.ensureUniqueElementId(field, elements.toArray(new Element[elements.size()]), node.getDisplayName());
         }
         
         if( (field != null ) && (label != null) ) {
            String id = field.getAttribute("id");
            if( !StringUtil.isEmpty(id) ) {
               label.setAttribute("for", id);
            }
         }
      } else {
         // Without a picker entry both label and field use defaults; the field's id is chosen
         // first, so the label's for attribute can point at it.
         label = this.createElementLabel(node, null);
         field = this.createFieldElement(null, node);
         this.ensureUniqueElementId(field, elements.toArray(new Element[elements.size()]), node.getDisplayName());
         this.ensureUniqueElementId(label, elements.toArray(new Element[elements.size()]), node.getDisplayName()+"_Label");
         if( (field != null ) && (label != null) ) {
            String id = field.getAttribute("id");
            if( !StringUtil.isEmpty(id) ) {
               label.setAttribute("for", id);
            }
         }
      }
      
      // A table target turns the leaf into a row with label and field cells; anything else gets
      // the flat triple ending in a line break.
      if( (element != null) && ("table".equals(element.getLocalName()))) {
         Element tr = this.createTR(AbstractDataDropElementBuilder.XSP_URI);
         Element tdLabel = this.createTD(AbstractDataDropElementBuilder.XSP_URI);
         tr.appendChild(tdLabel);
         Element tdField = this.createTD(AbstractDataDropElementBuilder.XSP_URI);
         tr.appendChild(tdField);
         tdLabel.appendChild(label);
         tdField.appendChild(field);
         elements.add(tr);
         return elements.toArray(new Element[0]);
      } else {
         elements.add( label );
         elements.add( field );
         elements.add( this.createBR(XSP_URI) );
         return elements.toArray(new Element[0]);
      }
   }
   
   /**
    * Date/time field: an inputText with a dateTimeHelper child element; needs _doc set.
    */
   protected Element createDateTime(String nsURI) {
      Element element = this._doc.createElementNS(nsURI, "" + this.getPrefix(nsURI) + "inputText");
      Element dtElement = this._doc.createElementNS(nsURI, "" + this.getPrefix(nsURI) + "dateTimeHelper");
      if( (element != null) && (dtElement != null) ) {
         element.appendChild(dtElement);
      }
      return element;
   }
   
   /**
    * Top-level build over the dropped nodes. Starts with an XSP table as the current container,
    * and a selected picker entry with a different tag replaces it. Every built node is appended
    * into the current container. The list returned holds each container once, newest first.
    * Returns null when there is no drop data.
    */
   protected Element[] createContainerAndChildren(SchemaTreeContent.Node[] children, Map<SchemaTreeContent.Node, NodeInfoStore> elementInfoMap) {
      if(children != null) {
         // Re-reads the dialog settings here rather than relying on the constructor's read, so the
         // submit and messages flags match the settings at build time.
         this.initDialogSettings();
         Element container = this.createTable(AbstractDataDropElementBuilder.XSP_URI);
         ArrayList<Element> elements = new ArrayList<Element>();
         ArrayList<SchemaTreeContent.Node> processedChildren = new ArrayList<SchemaTreeContent.Node>();
         
         for (int i = 0; i < children.length; i++) {
            // A node built as the child of an earlier drop node is marked processed, so it is not
            // built again when it also appears at the top level.
            if( !processedChildren.contains( children[i] ) ) {
               if( this.hasFirstLayerChildren( children[i] ) ) {
                  NodeInfoStore info = null;
                  if( (elementInfoMap != null) && 
                      (elementInfoMap.size() > 0 ) ) {
                     info =  elementInfoMap.get(children[i]);
                  }
                  if( info != null ) {
                     // An unselected entry skips the node without marking it processed, and no
                     // container is added for it.
                     if( !info.isSelected() ) {
                        continue;
                     }
                     
                     String tagName = info.getTagName();
                     String currName = null;
                     String currUri  = null;
                     int lastIdx     = -1;
                     if( tagName != null ) {
                        lastIdx = tagName.lastIndexOf(":");
                        currUri = tagName.substring(0, lastIdx);
                        currName = getPrefix(currUri) + tagName.substring(lastIdx+1);
                        // A matching tag reuses the current container. It always sits at index 0,
                        // so it is removed there and re-added below, keeping one list entry.
                        if( StringUtil.equals(currUri, container.getNamespaceURI()) && 
                            StringUtil.equals(currName, container.getTagName()) ) {
                           if( (elements.size() - 1) >= 0 ) {
                              elements.remove(0);
                           }
                        } else {
                           // A different tag starts a new container; earlier containers stay in
                           // the list behind it. currName already carries the prefix.
                           container = this.createElement(currUri, currName);
                        }
                     }
                     
                  }
                  
                  SchemaTreeContent.Node[] children2 = this.getFirstLayerChildren(children[i]);
                  if( (children2 != null) && (children2.length > 0) ) {
                     // inUse stays true until a child yields elements, so only that child may emit
                     // the parent's own field. Example: if the first child is deselected and
                     // returns null, the second child gets first as true.
                     boolean inUse = true;
                     for (int j = 0; j < children2.length; j++) {
                        int k = -1;
                        Element[] children3 = null;
                        if( !processedChildren.contains(children2[j]) ) {
                           children3 = this.createChildren(container, children2[j], elementInfoMap, inUse);
                           if( (children3 != null) && (children3.length > 0) ) {
                              inUse = false;
                              for (k = 0; k < children3.length; k++) {
                                 container.appendChild(children3[k]);
                              }
                           }
                           processedChildren.add(children2[j]);
                        }
                     }
                     // The messages and submit controls are added only when the last top-level
                     // node is built in this pass, putting them at the end of the final container.
                     if( i == (children.length-1) ) {
                        this.appendSubmitButtonAndMessages(container);
                     }
                  }
               } else {
                  // Childless top-level nodes are passed first as false, so no parent field is
                  // emitted for them.
                  Element[] children2 = this.createChildren(container, children[i], elementInfoMap, false);
                  if( (children2 != null) && (children2.length > 0) ) {
                     for (int j = 0; j < children2.length; j++) {
                        container.appendChild(children2[j]);
                     }
                     if( i == (children.length - 1) ) {
                        this.appendSubmitButtonAndMessages(container);
                     }
                  }
               }
               
               // Moves the current container to the front. Example: node A builds into the default
               // table, then node B has a selected entry with another tag; the list ends as B's
               // container, then the table.
               if( elements.contains(container) ) {
                  elements.remove(container);
               }
               elements.add(0, container);
               processedChildren.add(children[i]);
            }
            
         }      
         return elements.toArray(new Element[0]);
      } else {
         // No drop data: no elements; createDropCommand treats this as nothing to drop.
         return null;
      }
   }
   
   /**
    * This factory method will return a drop command for the children of the provided node.
    * Children of the provided element will be fetched from the selection mediator of the
    * drop action.
    * @param element The DOM element to make the drop command from.
    * @return The XVECommand relating to the drop operation
    */
   public XVECommand createDropCommand(Element element, DesignerDataDropAction dropAction, boolean doPicker) {
      // Without a drop action there is no data node or document, so no command is built.
      if(dropAction == null) {
         return null;
      }

      // We need to store this control's hot data node as it is required for
      // building the commands.
      this._dataNode = dropAction.getDataNode();
      // Check for the datapicker
      Map<SchemaTreeContent.Node, NodeInfoStore> infoMap = null;
      // With the picker, Cancel aborts the drop and OK yields the per-node choices; without it
      // infoMap stays null and every node uses defaults.
      if( doPicker ) {
         // Display.getCurrent() is null off the UI thread, so this path has to run on it.
         ControlPickerDialog dlg = new ControlPickerDialog(Display.getCurrent().getActiveShell(), this._dataNode, false);
         if( dlg.open() == Window.OK ) {
            infoMap = dlg.getEditedValuesMap();
         } else {
            return null;
         }
      }
      // Both the bind and build paths need the mediator's document; without one, the method falls
      // through to return null.
      Document doc = dropAction.getDocumentFromMediator( dropAction.getSelectionMediator() );
      
      if(doc != null) {
         SchemaTreeContent.Node[] children = this._dataNode.getDropData();
         
         // Cache this for later ref.
         this._doc = doc;

         // Either bind the target element directly or build a tree of controls.
         if( shouldBind(element, dropAction) ) {
            // shouldBind returns false for more than one drop node, so this binding covers at most
            // one node.
            String value = getSerializer(_dataNode).getValue(children);
            Element[] nodes = null;
            IScriptData.PublishedObject pubObj = this._dataNode.getPublishedObject();
            // With an XML definition on the published object, schema-derived child nodes are
            // generated for the target and applied alongside the value change. The first drop node
            // is cast to ItemNode, so it must be one.
            if( (children != null) && (children.length > 0) && (pubObj != null) ) {
               XmlDefinition xmlDocument = (XmlDefinition)pubObj.getProperty("xmldocument");
               if( xmlDocument != null ) {
                  XSDSchemaSet schemaSet = xmlDocument.getSchemaSet();
                  SchemaTreeContent.Node node = children[0];
                  XSDConcreteComponentWrapper wrapper = ((SchemaTreeContent.ItemNode)node).getItem(0);
                  if(wrapper != null) {
                     XSDComponent component = ((SchemaTreeContent.ItemNode)node).getItem(0).getComponent();
                     nodes = XSPDataUtil.generateNodesBasedOnXsdComponent(this._doc, component, schemaSet, element);
                     return new ModifyNodeCommand(element, "value", value, nodes );
                  }
               } 
            }
            // Without schema data only the target's value attribute changes.
            return new ModifyNodeAttributeCommand(element, "value", value );
         }

         // Not bindable: build a fresh control tree from the drop nodes and the picker choices.
         Element[] nodes = this.createContainerAndChildren(children, infoMap);
         
         IDominoDesignerProject designerProject = dropAction.getDesignerProject();
         // Ids are checked against the project's faces registry for each top-level node; with no
         // project this step is skipped.
         if( (designerProject != null) && (nodes != null) ) {
            for (int i = 0; i < nodes.length; i++) {
               FormModelUtil.ensureUniqueIds(_doc, nodes[i], designerProject.getFacesRegistry());
            }
         }
         // The subclass hook may replace the nodes; a null return keeps what was built.
         Element[] modNodes = this.modifyNodes(_doc, element, nodes, this._dataNode);
         if( modNodes != null ) {
            nodes = modNodes;
         }
         // A single XSP table dropped onto an XSP table, row or cell becomes an append into that
         // table. Any other result, or any other target, goes through the palette drop command.
         if( (nodes != null) && (nodes.length > 0) ) {
            // If we have just dropped a table then we should check if we are dropping into a
            // table control.
            if( 
                    ( nodes.length == 1 ) && // If only one element created
                    ( StringUtil.equals("http://www.ibm.com/xsp/core", nodes[0].getNamespaceURI()) ) && // In the XSP namespace
                    ( StringUtil.equals("table", nodes[0].getLocalName()) ) // and is an XSP table element.
              ) 
            {
               boolean ok = false;
               // A null target leaves ok false, so the palette command is used.
               if( element != null ) {
                  if( "table".equals( element.getLocalName() ) && "http://www.ibm.com/xsp/core".equals( element.getNamespaceURI() )) {
                     ok = true;
                  } else if( "td".equals( element.getLocalName() ) && "http://www.ibm.com/xsp/core".equals( element.getNamespaceURI() )) {
                     ok = true;
                  } else if( "tr".equals( element.getLocalName() ) && "http://www.ibm.com/xsp/core".equals( element.getNamespaceURI() )) {
                     ok = true;
                  }
               }
               if( ok ) {
                  return new AppendToTableCommand(nodes, dropAction.getSelectionMediator());
               }
            }
            return new XFacesPaletteDropCommand(nodes, dropAction.getSelectionMediator(), dropAction.getGraphicalViewer());
         }
      }
      // Reached when there is no document, or when the build and modifyNodes left no elements.
      return null;
   }
   
   /**
    * This will create a collection of elements configured for the specified data node and document.
    */
   public Element[] createDropElements(Document document, IDesignerDataNode dataNode, Map<SchemaTreeContent.Node, NodeInfoStore> infoMap  ) {
      // Non-UI variant of the build path. There is no picker, no bind check and no command; ids
      // are checked with a null registry, and modifyNodes gets a null target element. Returns null
      // when document or data node is missing.
      Element[] nodes = null;
      
      if( (document != null) && (dataNode != null) ) {

         this._dataNode = dataNode;
         SchemaTreeContent.Node[] children = this._dataNode.getDropData();
         
         // Cache this for later ref.
         this._doc = document;

         // Both _doc and _dataNode were just set, as every create helper and createFieldElement
         // require.
         nodes = this.createContainerAndChildren(children, infoMap);
         
         for (int i = 0; (nodes != null) && (i < nodes.length); i++) {
            FormModelUtil.ensureUniqueIds(_doc, nodes[i], null);
         }
         
         Element[] modNodes = this.modifyNodes(_doc, null, nodes, this._dataNode);
         if( modNodes != null ) {
            nodes = modNodes;
         }
      }

      return nodes;
   }
   
   protected Element createElement(String qName) {
      Element elem = null;
      if( (_doc != null) && (qName != null) ) {
         if(qName.lastIndexOf(":") != -1) {
            int lastIndex = qName.lastIndexOf(":");
            String nsURI = qName.substring(0, lastIndex);
            String elemName = qName.substring(lastIndex+1);
            elem = _doc.createElementNS(nsURI, elemName);
         } else {
            elem = _doc.createElement(qName);
         }
      }
      return elem;
   }
   
   /**
    * Unlike the one-argument form, qName is used as given, so callers add the prefix themselves.
    */
   protected Element createElement(String nsURI, String qName) {
      if(_doc != null) {
         return _doc.createElementNS(nsURI, qName);
      } else {
         return null;
      }
   }
   
   /**
    * If any argument is empty, a plain element is created. Otherwise a name equal to the document
    * prefix plus dateTimeHelper becomes createDateTime's inputText with a helper child. Example:
    * with prefix p:, "p:dateTimeHelper" takes that path. typeName only gates the check.
    */
   protected Element createElement(String nsURI, String name, String typeName) {
      if( (!StringUtil.isNotEmpty(typeName)) || (!StringUtil.isNotEmpty(name)) || (!StringUtil.isNotEmpty(nsURI)) ) {
         return this.createElement(nsURI, name);
      }
      String prefix = this.getPrefix(nsURI);
      if( StringUtil.isNotEmpty(prefix) ) {
         if(StringUtil.equals(name, prefix + "dateTimeHelper")) {
            return this.createDateTime(nsURI);
         }
      }
      return this.createElement(nsURI, name);
   }
   
   /**
    * Label text is the given value. With a null value it is the node's proper-cased display name
    * followed by a colon, or a resource string when the display name is null, so node must be
    * non-null in that case.
    */
   protected Element createElementLabel(SchemaTreeContent.Node node, String value) {
      Element label = null;
      String qName = getPrefix(XSP_URI) + "label";
       label = this.createElement(XSP_URI,  qName);
       
      if( value != null ) {
         label.setAttribute("value", value);
      } else {
         label.setAttribute("value", (node.getDisplayName() != null ? StringUtil.format("{0}:", new Object[]{StringUtil.getProperCaseString( node.getDisplayName() )}) : ResourceHandler.getString("AbstractDataDropElementBuilder.Label")));
      }
      
      return label;
   }
   
   /**
    * Builds one input control bound to node. Defaults are getDefaultFieldTagName's tag in the XSP
    * namespace, bound through "value"; a picker entry can override tag, namespace and binding
    * attribute. The node's first schema item type picks default converters. The serializer value
    * of node is written to the binding attribute last.
    */
   protected Element createFieldElement(NodeInfoStore info, SchemaTreeContent.Node node) {
      String tagName = this.getDefaultFieldTagName( node );
      String attrToBind = this.getDefaultFieldAttrToBindName();
      String nsURI = XSP_URI;
      String type = null;
      boolean ok  = true;
      
      // Only the first item's type is used; non-item nodes and empty items leave type null, so no
      // converter is added.
      if( node instanceof SchemaTreeContent.ItemNode) {
         if( ((SchemaTreeContent.ItemNode)node).getItemCount() > 0 ) {
            type = ((SchemaTreeContent.ItemNode)node).getItem(0).getType();
         }
      }
      if( info != null ) {
         tagName = info.getTagName();
         // The override applies only to a namespaced tag. A tag without a colon is used as the
         // qualified name in the XSP namespace, and the default binding attribute is kept.
         if( tagName != null ) {
            int lastIdx = tagName.lastIndexOf(":");
            if( lastIdx != -1 ) {
               nsURI = tagName.substring(0, lastIdx);
               tagName = getPrefix(nsURI) + tagName.substring(lastIdx+1);
               attrToBind = info.getAttrToBindTo();
            }
         }
      }
      
      // type only lets createElement swap a dateTimeHelper name for createDateTime's composite
      // element.
      Element element = this.createElement(nsURI, tagName, type);
      
      if( ok ) {
         Element[] children = null;
         // _dataNode is dereferenced here, so it must be set before fields are built.
         IScriptData.PublishedObject pubObj = this._dataNode.getPublishedObject();
         if( (pubObj != null) && (node instanceof SchemaTreeContent.ItemNode) ) {
            XmlDefinition xmlDocument = (XmlDefinition)pubObj.getProperty("xmldocument");
            if( xmlDocument != null ) {
               XSDSchemaSet schemaSet = xmlDocument.getSchemaSet();
               SchemaTreeContent.Node node1 = node;
               if(node1 instanceof SchemaTreeContent.ItemNode ) {
                  XSDConcreteComponentWrapper wrapper = ((SchemaTreeContent.ItemNode)node1).getItem(0);
                  if(wrapper != null) {
                     XSDComponent component = ((SchemaTreeContent.ItemNode)node1).getItem(0).getComponent();
                     // Children generated from the node's XSD component for the new element; any
                     // non-null ones are appended below.
                     children = XSPDataUtil.generateNodesBasedOnXsdComponent(this._doc, component, schemaSet, element);
                  }
               }
            } 
         }
         
         boolean foundkidsToAdd = false;
         if( children != null ) {
            if( element != null ) {
               for (int i = 0; i < children.length; i++) {
                  if( children[i] != null ) {
                     element.appendChild(children[i]);
                     foundkidsToAdd = true;
                  }
               }
            }
         }
         // Default converters are added only when the schema produced no children. dateTime gets
         // convertDateTime, decimal gets convertNumber, and every other type gets none.
         if( !foundkidsToAdd ) {
            if(!StringUtil.isEmpty(type) && StringUtil.equals(type, "dateTime") ) {
               this.addDefaultConvertersToDateTime(nsURI, element);
            } else if(!StringUtil.isEmpty(type) && StringUtil.equals(type, "decimal") ) {
               this.addDefaultNumberConvertor(nsURI, element);
            }
         }
      } else {
         if(!StringUtil.isEmpty(type) && StringUtil.equals(type, "dateTime") ) {
            this.addDefaultConvertersToDateTime(nsURI, element);
         } else if(!StringUtil.isEmpty(type) && StringUtil.equals(type, "decimal") ) {
            this.addDefaultNumberConvertor(nsURI, element);
         }
      }
      
      // Binding value for this single node from the subclass serializer, written on the chosen
      // attribute.
      String value = getSerializer(_dataNode).getValue(node);
      element.setAttribute(attrToBind, value);
      
      
      return element;
   }

   /**
    * Wraps a convertDateTime element in a this.converter property element and appends it to the
    * field; nsURI decides both names' namespace and prefix.
    */
   private void addDefaultConvertersToDateTime(String nsURI, Element element) {
      /**
       * <xp:this.converter>
       *    <xp:convertDateTime />
       * </xp:this.converter>
       */
      Element convertElement = this._doc.createElementNS(nsURI, "" + this.getPrefix(nsURI) + "convertDateTime");
      Element converterElement = this._doc.createElementNS(nsURI, "" + this.getPrefix(nsURI) + "this.converter");
      if( (convertElement != null) && (converterElement != null) ) {
         converterElement.appendChild(convertElement);
         element.appendChild(converterElement);
      }
   }
   
   /**
    * Same this.converter wrapping as the date/time case, but with convertNumber for decimal
    * fields.
    */
   private void addDefaultNumberConvertor(String nsURI, Element element) {
      /**
       * <xp:this.converter>
       *    <xp:convertNumber/>
       * </xp:this.converter>
       */
      Element convertElement = this._doc.createElementNS(nsURI, "" + this.getPrefix(nsURI) + "convertNumber");
      Element converterElement = this._doc.createElementNS(nsURI, "" + this.getPrefix(nsURI) + "this.converter");
      if( (convertElement != null) && (converterElement != null) ) {
         converterElement.appendChild(convertElement);
         element.appendChild(converterElement);
      }
   }
   
   
   
   /**
    * Adds a red, table-layout messages control. In a table it goes in a row whose first cell is
    * empty, so it lines up under the field column; otherwise the control is appended directly.
    * Does nothing unless _appendMessage is set.
    */
   protected void createMessagesControl(Element container) {
      boolean isTable = "table".equals( container.getLocalName() ) ? true : false;
      Element tr      = this.createTR(AbstractDataDropElementBuilder.XSP_URI);
      Element td      = this.createTD(AbstractDataDropElementBuilder.XSP_URI);
      Element elem   = null;
      
      if( _appendMessage ) {
         tr.appendChild(td);
         td = this.createTD(AbstractDataDropElementBuilder.XSP_URI);
         elem = this.createElement(XSP_URI, getPrefix(XSP_URI)+"messages");
         elem.setAttribute("layout", "table");
         elem.setAttribute("style", "color:red");
         td.appendChild(elem);
         tr.appendChild(td);
         // Only a table container takes the row; any other container gets the bare messages
         // element.
         if( isTable ) {
            container.appendChild(tr);
         } else {
            container.appendChild(elem);
         }
         tr = this.createTR(AbstractDataDropElementBuilder.XSP_URI);
         td  =  this.createTD(AbstractDataDropElementBuilder.XSP_URI);
      }
   }
   
   /**
    * Adds a Submit button with an onclick handler. In a table it goes in a row whose empty first
    * cell keeps it in the field column; otherwise the button is appended directly.
    */
   protected void createSubmitControl(Element container) {
      boolean isTable = "table".equals( container.getLocalName() ) ? true : false;
      Element tr      = this.createTR(AbstractDataDropElementBuilder.XSP_URI);
      Element td      = this.createTD(AbstractDataDropElementBuilder.XSP_URI);
      Element elem   = null;
      
      
      tr.appendChild(td);
      td = this.createTD(AbstractDataDropElementBuilder.XSP_URI);
      
      elem = this.createElement(XSP_URI, getPrefix(XSP_URI)+"button");
      elem.setAttribute("value", "Submit");
      // The handler submits on click with a complete refresh, runs non-immediate, and sets save to
      // true.
      Element eventHandlerElement = _doc.createElementNS(XSP_URI, getPrefix(XSP_URI)+"eventHandler");
      eventHandlerElement.setAttribute("event", "onclick");
      eventHandlerElement.setAttribute("submit", Boolean.TRUE.toString());
      eventHandlerElement.setAttribute("refreshMode", "complete");
      eventHandlerElement.setAttribute("immediate", Boolean.FALSE.toString());
      eventHandlerElement.setAttribute("save", "true");
      elem.appendChild(eventHandlerElement);
      td.appendChild(elem);
      tr.appendChild(td);
      
      if( isTable ) {
         container.appendChild(tr);
      } else {
         container.appendChild(elem);
      }
   }
   
   /**
    * Null without a document; createContainerAndChildren and createChildren use this for the outer
    * and nested tables.
    */
   protected Element createTable(String nsURI) {
      if( _doc != null ) {
         String qName = getPrefix(nsURI) + "table";
         return _doc.createElementNS(nsURI, qName);
      }
      return null;
   }
   
   /**
    * Null without a document; label, field, messages and button cells all come from here.
    */
   protected Element createTD(String nsURI) {
      if( _doc != null ) {
         String qName = getPrefix(nsURI) + "td";
         return _doc.createElementNS(nsURI, qName);
      }
      return null;
   }
   
   /**
    * Null without a document; used for label and field rows, wrapped containers, and the messages
    * and Submit rows.
    */
   protected Element createTR(String nsURI) {
      if( _doc != null ) {
         String qName = getPrefix(nsURI) + "tr";
         return _doc.createElementNS(nsURI, qName);
      }
      return null;
   }
   
   /**
    * The node stored by the last createDropCommand, createDropElements or setDataNode call.
    */
   public IDesignerDataNode getDataNode() {
      return this._dataNode;
   }
   
   /**
    * This returns the default field binding Attribute.
    * @return "value"
    */
   protected String getDefaultFieldAttrToBindName() {
      // createFieldElement uses this unless a namespaced picker entry supplies its own attribute.
      return "value";
   }
   
   /**
    * With an XML definition, the type mapping from getTagNameForType picks inputRichText for rich
    * text and dateTimeHelper for date/time. createElement later expands dateTimeHelper into
    * inputText with a helper. Everything else, including a null node or no definition, gets
    * inputText. Requires _dataNode to be set.
    */
   protected String getDefaultFieldTagName(SchemaTreeContent.Node node) {
      if(node != null) {
         IScriptData.PublishedObject pubObj = this._dataNode.getPublishedObject();
         if( (pubObj != null) && (node instanceof SchemaTreeContent.ItemNode) ) {
            XmlDefinition xmlDocument = (XmlDefinition)pubObj.getProperty("xmldocument");
            if(xmlDocument != null) {
               // We have an XML document
               String tagName = getTagNameForType(node);
               if( StringUtil.equals(DataPaletteControlLabels.RICH_TEXT_NAME, tagName) ) {
                  return getPrefix(XSP_URI)+"inputRichText";
               } else if( StringUtil.equals(DataPaletteControlLabels.DATE_TIME_NAME, tagName) ) {
                  return getPrefix(XSP_URI)+"dateTimeHelper";
               }
            }
         }
      }
      
      return getPrefix(XSP_URI)+"inputText";
   }
   
   /**
    * Null-safe: a null node yields null rather than throwing.
    */
   protected SchemaTreeContent.Node[] getFirstLayerChildren(SchemaTreeContent.Node node) {
      if( node == null ) {
         return null;
      }
      return node.getChildren();
   }
   
   /**
    * Null-safe: a null node counts as having no children, so loops over it do nothing.
    */
   protected int getFirstLayerChildrenCount(SchemaTreeContent.Node node) {
      if(node == null) {
         return 0;
      }
      return node.getChildCount();
   }
   
   /**
    * Returns the document's prefix for nsURI with a trailing colon, ready to put before a local
    * name; every prefixed name built here goes through this.
    */
   protected String getPrefix(String nsURI) {
      if( _doc != null ) {
         return FormModelUtil.getNamespacePrefix(_doc, nsURI) + ":";
      } else {
         return null;
      }
   }
   
   /**
    * Returns only what setPublishedObject stored; unrelated to the published object of _dataNode.
    */
   public IScriptData.PublishedObject getPublishedObject () {
      return this._publishedObj;
   }
   
   /**
    * True only for a non-null node with at least one child; this decides container versus leaf
    * handling.
    */
   protected boolean hasFirstLayerChildren(SchemaTreeContent.Node node) {
      if( node == null ) {
         return false;
      } else {
         if( node.getChildCount() > 0 ) {
            return true;
         }
         return false;
      }
   }
   
   /**
    * True when any direct child has children of its own; null nodes and childless nodes give
    * false.
    */
   protected boolean hasGrandChildren(SchemaTreeContent.Node node) {
      if( node == null ) {
         return false;
      }
      
      SchemaTreeContent.Node[] children = this.getFirstLayerChildren(node);
      if( (children != null) && (children.length > 0) ) {
         for (int i = 0; i < children.length; i++) {
            SchemaTreeContent.Node currNode = children[i];
            if( currNode != null ) {
               if(this.hasFirstLayerChildren(currNode)) {
                  return true;
               }
            }
         }
      } else {
         return false;
      }
      
      return false;
   }
   
   /**
    * Reads the control picker dialog settings and, unless the user chose to save
    * them, clears the stored submit and messages choices.
    */
   protected void initDialogSettings() {
      // The picker's section in the plugin dialog settings; when it is absent, the current flag
      // values are left unchanged.
      this._settings = DDEDataViewPlugin.getDefault().getDialogSettings().getSection("com.ibm.designer.domino.dataview.control.picker.dialog");
      if( this._settings != null ) {
         // IDialogSettings.getBoolean reads a missing key as false, so unset choices turn messages
         // and submit off.
         this._savePrefs = this._settings.getBoolean("com.ibm.designer.domino.dataview.control.picker.dialog.save");
         this._appendSubmit = this._settings.getBoolean("com.ibm.designer.domino.dataview.control.picker.dialog.submit");
         // The messages choice is stored under the section's own name as its key.
         this._appendMessage = this._settings.getBoolean("com.ibm.designer.domino.dataview.control.picker.dialog");
      }
      
      // Unless saving was chosen, the choices are cleared after being read, so they apply to one
      // build. Example: submit on, save off gives a button now, and a later read sees submit as
      // false.
      if( ( this._settings != null ) && ( !this._savePrefs ) ) {
         this._settings.put("com.ibm.designer.domino.dataview.control.picker.dialog.submit", (String)null);
         this._settings.put("com.ibm.designer.domino.dataview.control.picker.dialog", (String)null);
      }
   }
   
   /**
    * @param dataNode the two way hot data node to set on the data drop element builder.
    */
   public void setDataNode ( IDesignerDataNode dataNode ) {
      // Lets callers supply the node before createFieldElement or getDefaultFieldTagName run
      // outside the drop entry points.
      this._dataNode = dataNode;
   }
   
   /**
    * Stored for getPublishedObject only; the build path does not read this field.
    */
   public void setPublishedObject ( IScriptData.PublishedObject pubObj ) {
      this._publishedObj = pubObj;
   }

   /**
    * This method will check if we should just bind or display an entire tree of default xsp controls.
    * @param targetElement DOM element the dropped controls were placed on
    * @param dropAction A DataDropAction object
    * @return true if we should just bind the data and false if we should build a tree of controls.
    */
   public boolean shouldBind(Node targetElement, DesignerDataDropAction dropAction) {
      // proj is dereferenced below without a check, so the drop action must supply a designer
      // project unless the drop has several nodes.
      IDominoDesignerProject proj = dropAction.getDesignerProject();
      IDesignerDataNode dataNode = dropAction.getDataNode();
      
      // A drop of several nodes always builds controls, since one element cannot take a single
      // binding for all of them.
      if( (dataNode != null) && (dataNode.getDropData() != null) && (dataNode.getDropData().length > 1) ) {
         return false;
      }
      FacesSharableRegistry registry = proj.getFacesRegistry();
      Node currNode = targetElement;
      if(!(currNode instanceof Element)) {
         // Climbs from a non-element target, such as a text node, to its nearest element ancestor;
         // with none, binding is refused.
         while( (currNode != null) && (!(currNode instanceof Element)) ) {
            currNode = currNode.getParentNode();
         }
         if( currNode == null ) {
            return false;
         }
      }
         
      
      // The faces registry decides whether that element can take a value binding.
      boolean isOk = FormModelUtil.isBindAllowed(registry, (Element)currNode);
      
      return isOk;
   }
   
   /**
    * This will scan the provided string value and change the characters that would otherwise be invalid
    * to a string that shouldn't cause the document to not load in a Designer preview but also shouldn't cause
    * compile errors when used at runtime (web app should still fail but not XAV).
    */
   public String parseInvalidChars(String value) {
      // Turns a display name into an id-friendly string. The first kept character must be a letter
      // (lowercased) or an underscore, and other characters become "_" and capitalize the next
      // kept one. Example: "First Name" gives "first_Name". A leading non-letter is replaced, not
      // kept: "1abc" gives "_abc". Null or empty input gives "".
      String newValue = "";
      if( StringUtil.isNotEmpty(value) ) {
         StringBuffer originalValue = new StringBuffer();
         boolean needUpper = false;
         int h = 48;
         for (int i = 0; i < value.length(); i++) {
            char currChar = value.charAt(i);
            if( originalValue.length() == 0 ) {
               // The first character this is a name and must be an underscore or a letter
               if( !(Character.isLetter(currChar) || (currChar == '_')) ) {
                  needUpper = false;
                  originalValue.append("_");
               } else {
                  originalValue.append( Character.toLowerCase(currChar) );
                  // A leading underscore also capitalizes the next character: "_id" gives "_Id".
                  if(!Character.isLetter(currChar)) {
                     needUpper = true;
                  } else {
                     needUpper = false;
                  }
               }
            } else {
               if( originalValue.length() == 0 ) {
                  needUpper = true;
               } else {
                  // Letters, digits, underscore and hyphen are kept; after a replaced character
                  // the next kept one is uppercased, then capitalizing stops.
                  if(Character.isLetterOrDigit(currChar) || (currChar == '_') || (currChar == '-')) {
                     if( needUpper ) {
                        originalValue.append( Character.toUpperCase(currChar) );
                     } else {
                        originalValue.append( currChar );
                     }
                     needUpper = false;
                  } else {
                     originalValue.append( "_" );
                     needUpper = true;
                  }
               }
            }
         }
         newValue = originalValue.toString();
      }
      return newValue;
   }
   
   /**
    * Maps a node's first schema item type to a palette label: richText gives rich text; dateTime,
    * date and time give date/time. Any other type, a non-item node, an item node with no items, or
    * a null node gives the edit box.
    */
   public static String getTagNameForType(SchemaTreeContent.Node node) {
      String tagName = DataPaletteControlLabels.EDIT_BOX_NAME;
      if(node != null) {
         if(node instanceof SchemaTreeContent.ItemNode) {
            SchemaTreeContent.ItemNode itemNode = (SchemaTreeContent.ItemNode)node;
            if(itemNode.getItemCount() > 0) {
               String typeName = itemNode.getItem(0).getType();
               if(StringUtil.equals("richText", typeName)) {
                  tagName = DataPaletteControlLabels.RICH_TEXT_NAME;
               } else if(StringUtil.equals("dateTime", typeName)) {
                  tagName = DataPaletteControlLabels.DATE_TIME_NAME;
               } else if(StringUtil.equals("date", typeName)) {
                  tagName = DataPaletteControlLabels.DATE_TIME_NAME;
               } else if(StringUtil.equals("time", typeName)) {
                  tagName = DataPaletteControlLabels.DATE_TIME_NAME;
               } else {
                  tagName = DataPaletteControlLabels.EDIT_BOX_NAME;
               }
            }
         } else {
            tagName = DataPaletteControlLabels.EDIT_BOX_NAME;
         }
      }
      return tagName;
   }
   
}
