// Stand-in for the XPages component (iWidget) model library: a parameter of the component, edited in its edit mode.
package com.ibm.xsp.mum;

import java.util.ArrayList;
import java.util.List;

public class WidgetParameter {

    private String name;
    private int dataType;
    private String controlType;
    private String prompt;
    private String defValue;
    private List<WidgetParameterValues> paramValues = new ArrayList<WidgetParameterValues>();

    public WidgetParameter() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** 0 string, 1 number, 2 boolean. */
    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    /** "edit", "combo", "boolean" or "hidden". */
    public String getControlType() {
        return controlType;
    }

    public void setControlType(String controlType) {
        this.controlType = controlType;
    }

    public String getPrompt() {
        return prompt;
    }

    public void setPrompt(String prompt) {
        this.prompt = prompt;
    }

    public String getDefValue() {
        return defValue;
    }

    public void setDefValue(String defValue) {
        this.defValue = defValue;
    }

    /** The choices of a combo parameter. */
    public List<WidgetParameterValues> getParamValues() {
        return paramValues;
    }
}
