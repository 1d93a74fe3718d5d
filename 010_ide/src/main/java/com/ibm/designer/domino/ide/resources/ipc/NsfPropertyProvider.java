/*
 * Builds IPC requests that read or set named properties of a selectable object, and turns the XML
 * reply into a map from property name to value. A caller sets the action, an optional param, the
 * property ids and, for "setProperty", the matching values; createXmlRequest then serializes them,
 * and processXmlResponse fills the map. Plain properties map to decoded strings. Properties sent
 * as option lists map to OptionsList objects, which are sorted by label only when setSorted(true)
 * was called before the response is processed. The selectable object comes from the explicit
 * string when it is non-empty, otherwise from the properties model.
 */
package com.ibm.designer.domino.ide.resources.ipc;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.constants.DeskPropConstants;
import com.ibm.designer.domino.ide.resources.properties.INsfPropertiesModel;
import com.ibm.designer.domino.ipc.AbstractIPCHandler;
import com.ibm.designer.domino.ipc.IPCResponse;
import com.ibm.designer.domino.ipc.exception.IPCException;
import com.ibm.workplace.notes.ipc.xml.util.XMLElement;
import com.ibm.workplace.notes.ipc.xml.util.XMLText;
import com.ibm.workplace.notes.ipc.xml.util.XMLTextBuilder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class NsfPropertyProvider extends AbstractIPCHandler implements DeskPropConstants {
    /**
     * Defaults to "getProperty"; only the exact value "setProperty" makes createXmlRequest write
     * values, and any other action sends property names alone.
     */
    private String action = "getProperty";
    private String param;

    /**
     * Three parallel lists in which position k of each describes the same option: its display
     * label, its item index and its selected flag. Code that reorders one list must reorder the
     * others the same way.
     */
    public class OptionsList {
        public ArrayList<String> labels = new ArrayList();
        public ArrayList<String> indices = new ArrayList();
        public ArrayList<String> selections = new ArrayList();

        public OptionsList() {
        }

        /**
         * Exchange sort by label, case-insensitive, O(n²). For each i it scans j downward from the
         * end and swaps whenever label i sorts after label j, so i ends with the smallest
         * remaining label. Example: [b, A, c] at i=0 compares with c (no swap) and then with A
         * (swap), giving [A, b, c]. indices must be at least as long as labels.
         */
        public void sort() {
            int length = labels.size();

            for (int i = 0; i < (length-1); i++)
                {
                for (int j = (length-1); j > i; j--)
                    {
                    // Re-read on every j because an earlier swap in this loop may already have
                    // replaced the label at i.
                    String strLabel = labels.get(i);
                    if (strLabel.compareToIgnoreCase(labels.get(j)) > 0)
                        {
                        // swap labels
                        labels.set(i, labels.get(j));
                        labels.set(j, strLabel);
                        // swap indices array
                        String strIndex = indices.get(i);
                        indices.set(i, indices.get(j));
                        indices.set(j, strIndex);
                        // swap selections array, if it is filled
                        if (j < selections.size()) {
                            String strSelection = selections.get(i);
                            selections.set(i, selections.get(j));
                            selections.set(j, strSelection);
                        }
                        }
                    }
                }
        }
    }

    /**
     * Parallel arrays: propertyValues[i] is the value for propertyIds[i], and it is read only for
     * "setProperty". A missing or short values array yields value="" for the ids it does not
     * cover.
     */
    String[] propertyIds = null;
    Object[] propertyValues = null;

    INsfPropertiesModel nsfPropModel;

    /**
     * Takes priority over the model's selectable object whenever it is non-empty; see
     * getPCSelectableObject.
     */
    String pCSelectableObject;

    /**
     * Read inside processXmlResponse, so it must be set before the response arrives to affect
     * option order.
     */
    boolean _sorted;

    public NsfPropertyProvider(INsfPropertiesModel pm) {
        this.nsfPropModel = pm;
    }

    public NsfPropertyProvider(String pCSelectableObject) {
        this.pCSelectableObject = pCSelectableObject;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getParam() {
        return param;
    }

    public void setParam(String param) {
        this.param = param;
    }

    /**
     * Produces <request><nsfPropertyhandler actionState=…><property> with one propertyDetails
     * child per id. selectableObjectPtr and param are added only when present, and a null
     * propertyIds leaves the property element empty.
     */
    protected String createXmlRequest() {
        XMLText xmldoc = new XMLText("request");

        XMLElement handler = xmldoc.addChild("nsfPropertyhandler");
        String pCSelectableObject = getPCSelectableObject();
        if( StringUtil.isNotEmpty( pCSelectableObject ) ){
            handler.addAttr("selectableObjectPtr", pCSelectableObject);
        }
        handler.addAttr("actionState", getAction());
        if(param != null) {
            handler.addAttr("param", param);
        }

        XMLElement prop = handler.addChild("property");

        for(int i=0; propertyIds!= null && i<propertyIds.length; i++){
            XMLElement propType = prop.addChild("propertyDetails");
            propType.addAttr("name", propertyIds[i]);

            if(StringUtil.equals(getAction(), "setProperty")) {
                if(propertyValues!= null && propertyValues.length> i ){
                    // Writes one values child per index. labels and selections must be at least as
                    // long as indices, or get(j) throws.
                    if(propertyValues[i] instanceof OptionsList) {
                        OptionsList opl = (OptionsList) propertyValues[i];
                        for(int j=0; j<opl.indices.size(); j++) {
                            XMLElement ov = propType.addChild("values");
                            ov.addAttr("valueItem", opl.indices.get(j));
                            ov.addAttr("valueStr", opl.labels.get(j));
                            ov.addAttr("isSelected", opl.selections.get(j));
                        }
                    }
                    // Anything that is not a String, including an OptionsList that already wrote
                    // values children, gets value="".
                    if(propertyValues[i] instanceof String) {
                        propType.addAttr("value", (String)propertyValues[i]);
                    }
                    else
                        propType.addAttr("value", "");
                }
                else
                    propType.addAttr("value", "");
            }
        }

        return xmldoc.toString();
    }

    /**
     * An empty or null explicit object falls back to the model. This returns null when there is no
     * model either, and createXmlRequest then omits the attribute.
     */
    private String getPCSelectableObject(){
        if( StringUtil.isEmpty( pCSelectableObject) ) {
            return nsfPropModel != null ? nsfPropModel.getSelectableObject(): null;
        }
        return pCSelectableObject;
    }

    public void setSorted(boolean val) {
        _sorted = val;
    }

    public boolean isSorted(){
       return _sorted;
    }

    /**
     * Returns a HashMap with the keys pViewDesc and selectableObjectPtr (null when the attribute
     * is absent), plus one entry per property. Parse failures are printed and not rethrown, so the
     * caller receives whatever was collected, possibly an empty map.
     */
    protected Object processXmlResponse(IPCResponse ipcResponse) throws IPCException {
        XMLText xml = null;
        HashMap<String, Object> propertyMap = new HashMap();
        try {
            xml = new XMLTextBuilder( ipcResponse.getResponse(), "UTF-8", false ).getXMLText();

            if(xml != null){
                XMLElement ap = xml.getChild("ApplicationProperties");
                if(ap != null) {
                    HashMap<?,?> apAttr = ap.getAttrMap();
                    propertyMap.put("pViewDesc", (String)apAttr.get("pViewDesc"));
                    propertyMap.put("selectableObjectPtr", (String)apAttr.get("selectableObjectPtr"));
                    XMLElement prop = ap.getChild("property");
                    if(prop != null) {
                        Iterator children = prop.getChildren();
                        while(children.hasNext()) {
                            XMLElement xmlRec= (XMLElement) children.next();
                            HashMap<?,?> attr = xmlRec.getAttrMap();
                            String value = (String) attr.get("value");
                            // A value attribute marks a plain property, which is decoded by
                            // getASCIIfromXML. Without one, the child elements are read as
                            // options.
                            if( null != value ) {
                                value = IPCResponse.getASCIIfromXML( value );
                                propertyMap.put((String)attr.get("name"), value);
                            }
                            else{
                                // properties without a value carry a list of options
                                String propName = (String)attr.get("name");
                                OptionsList opl = new OptionsList();
                                Iterator oc = xmlRec.getChildren();
                                if(oc != null) {
                                    while(oc.hasNext()) {
                                        XMLElement ocRec= (XMLElement) oc.next();
                                        HashMap<?,?> ocAttr = ocRec.getAttrMap();
                                        opl.indices.add((String)ocAttr.get("valueItem"));
                                        opl.labels.add(IPCResponse.getASCIIfromXML( (String)ocAttr.get("valueStr") ) );
                                        opl.selections.add((String)ocAttr.get("isSelected"));
                                    }

                                    // Sorting happens before the list is stored, so the map only
                                    // ever holds the final order.
                                    if (_sorted)
                                        opl.sort();
                                        // Stored only when the record reports a non-null child
                                        // iterator, including an empty one. With a null iterator
                                        // the property is left out of the map.
                                        propertyMap.put(propName, opl);
                                }
                            }
                        }
                    }
                }
            }
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        }

        return propertyMap;
    }

    public void setPropertyIds(String[] propertyIds) {
        this.propertyIds = propertyIds;
    }

    public void setPropertyValues(Object[] propertyValues) {
        this.propertyValues = propertyValues;
    }
}
