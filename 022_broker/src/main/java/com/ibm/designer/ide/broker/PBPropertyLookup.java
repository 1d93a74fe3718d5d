/*
 * Provides combo-box choices from the names of a broker info's properties, with each name used as
 * both code and label. The names are cached in an array that is rebuilt, with listeners told of
 * the change, whenever a property name is set or the properties list gains or loses an entry. The
 * constructor registers the lookup as an adapter on the broker info; removeNotify detaches it from
 * the info and from each property.
 */
package com.ibm.designer.ide.broker;

import com.ibm.commons.iloader.node.lookups.api.AbstractLookup;
import com.ibm.designer.wk.ide.resources.model.IPBProperty;
import com.ibm.designer.wk.ide.resources.model.IPropertyBrokerInfo;

import org.eclipse.emf.common.notify.Adapter;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.Notifier;

public class PBPropertyLookup extends AbstractLookup implements Adapter{

	/**
	 * Null until the first update; with no broker info it stays null and size reports 0.
	 */
	private String[] props = null;
	private IPropertyBrokerInfo pbInfo = null;
	
	public PBPropertyLookup( IPropertyBrokerInfo pbInfo ){
		this.pbInfo = pbInfo;
		if (this.pbInfo != null) {
        	updateProperties();
			this.pbInfo.eAdapters().add(this);
		}
	}
	
	/**
	 * Copies the names in list order, so row i matches property i. Listeners are notified even
	 * when there is no broker info.
	 */
	private void updateProperties(){
		IPBProperty p = null;
		if( null != pbInfo ){
			props = new String[ pbInfo.getProperties().size() ];
			for( int i=0; i<pbInfo.getProperties().size(); i++ ){
				p = (IPBProperty)pbInfo.getProperties().get(i);
        		props[i] = p.getName();
			}
		}
		notifyLookupChanged();
	}
	/*
	 * @see AbstractLookup#getCode(int)
	 */
	public String getCode(int row) {
		return (null != props) ? props[row] : null;
	}

	/*
	 * @see AbstractLookup#getLabel(int)
	 */
	public String getLabel(int row) {
		return (null != props) ? props[row] : null;
	}

	/*
	 * @see AbstractLookup#size()
	 */
	public int size() {
		return ( (null != props) ? props.length : 0 );
	}
	

	public Notifier getTarget() {
		return null;
	}

	public boolean isAdapterForType(Object type) {
		return false;
	}

	/**
	 * Rebuilds the whole array for either kind of change rather than patching one entry.
	 */
	public void notifyChanged(Notification notification) {
        int type = notification.getEventType();
        if (type == Notification.SET) {
            // feature 0 of a property: its name
            if (notification.getFeatureID(IPBProperty.class) == 0) {
            	updateProperties();
            }
        } else if (type == Notification.ADD || type == Notification.REMOVE) {
            // feature 0 of the broker info: its properties
            if (notification.getFeatureID(IPropertyBrokerInfo.class) == 0) {
            	updateProperties();
            }
        }
	}

	/**
	 * Returns no target, and setting one has no effect.
	 */
	public void setTarget(Notifier newTarget) {
		//Do nothing
	}
	

	/**
	 * Removes this lookup from the adapters of the broker info and of each of its properties,
	 * checking each list for null and for membership first.
	 */
	protected void removeNotify() {
		if( null != pbInfo ){
            if (pbInfo.eAdapters() != null) {
            	if (pbInfo.eAdapters().contains(this)) {
                	pbInfo.eAdapters().remove(this);
                }
            }
            IPBProperty pc = null;
    		if( null != pbInfo.getProperties() ){
	            for (int i=0; i<pbInfo.getProperties().size(); i++) {
	                pc = (IPBProperty)pbInfo.getProperties().get(i);
	                if (pc.eAdapters() != null) {
	                	if (pc.eAdapters().contains(this)) {
	                    	pc.eAdapters().remove(this);
	                    }
	                }
	            }
    		}			
		}
	}



}
