// Stand-in for the XPages component (iWidget) model library: an event the component publishes or receives.
package com.ibm.xsp.mum;

public class WidgetPublishedEvent {

    private String name;
    private String payloadDefName;
    private boolean inEvent;
    private boolean outEvent;

    public WidgetPublishedEvent() {
    }

    public WidgetPublishedEvent(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** The payload type: a built-in type code or the name of one of the widget's payload definitions. */
    public String getPayloadDefName() {
        return payloadDefName;
    }

    public void setPayloadDefName(String payloadDefName) {
        this.payloadDefName = payloadDefName;
    }

    public boolean isInEvent() {
        return inEvent;
    }

    public void setInEvent(boolean inEvent) {
        this.inEvent = inEvent;
    }

    public boolean isOutEvent() {
        return outEvent;
    }

    public void setOutEvent(boolean outEvent) {
        this.outEvent = outEvent;
    }
}
