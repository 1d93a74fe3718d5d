// Stand-in for the XPages component (iWidget) model library: a payload type definition, possibly holding nested definitions.
package com.ibm.xsp.mum;

import java.util.ArrayList;
import java.util.List;

public class WidgetPayloadDef {

    private String name;
    private int dataType;
    private String defaultValue;
    private String description;
    private List<WidgetPayloadDef> payloadDefs = new ArrayList<WidgetPayloadDef>();

    public WidgetPayloadDef() {
    }

    public WidgetPayloadDef(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** 0 string, 1 number, 2 boolean, 3 JSON. */
    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public List<WidgetPayloadDef> getPayloadDefs() {
        return payloadDefs;
    }
}
