/*
 * Offers the names of the broker info's type namespaces as a lookup whose code and label are the
 * same string, in model order. The array is filled by the constructor and again only when
 * updateNamespaces is called, which also notifies lookup listeners; nothing watches the model for
 * changes.
 */
package com.ibm.designer.ide.broker;

import com.ibm.commons.iloader.node.lookups.api.AbstractLookup;
import com.ibm.designer.wk.ide.resources.model.IPBNamespace;
import com.ibm.designer.wk.ide.resources.model.IPropertyBrokerInfo;

public class PBTypeNSLookup extends AbstractLookup {
	
	private String[] ns;
	
	private IPropertyBrokerInfo pbInfo = null;
	
	public PBTypeNSLookup(IPropertyBrokerInfo brokerInfo) {
		pbInfo = brokerInfo;
		updateNamespaces();
	}
	
	public void updateNamespaces() {
		ns = new String[pbInfo.getTypeNamespaces().size()];
		IPBNamespace namespace = null;
		for (int i = 0; i < pbInfo.getTypeNamespaces().size(); i++) {
			namespace = (IPBNamespace) pbInfo.getTypeNamespaces().get(i);
			ns[i] = namespace.getName();
		}
		
		notifyLookupChanged();
	}
	
    public int size(){
    	return ns.length;
    }

    public String getCode(int i) {
        return ns[i];
    }

	public String getLabel(int i) {
		return ns[i];
	}

}
