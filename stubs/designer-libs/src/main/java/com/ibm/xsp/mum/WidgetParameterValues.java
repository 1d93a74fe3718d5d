// Stand-in for the XPages component (iWidget) model library: one choice of a combo parameter.
package com.ibm.xsp.mum;

public class WidgetParameterValues {

    private String comboValue;
    private String comboLabel;
    private boolean defaultVal;

    public WidgetParameterValues() {
    }

    public String getComboValue() {
        return comboValue;
    }

    public void setComboValue(String comboValue) {
        this.comboValue = comboValue;
    }

    public String getComboLabel() {
        return comboLabel;
    }

    public void setComboLabel(String comboLabel) {
        this.comboLabel = comboLabel;
    }

    public boolean isDefaultVal() {
        return defaultVal;
    }

    public void setDefaultVal(boolean defaultVal) {
        this.defaultVal = defaultVal;
    }
}
