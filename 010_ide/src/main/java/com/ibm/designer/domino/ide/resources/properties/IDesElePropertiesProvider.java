package com.ibm.designer.domino.ide.resources.properties;

/**
 * <code>IDesElePropertiesProvider</code> is the interface that provides 
 * the most commonly seen properties for a Domino design element.
 * 
 */
public interface IDesElePropertiesProvider {

	/**
	 * Provides <code>DesEleInfoProperties</code> for the element
	 * 
	 * @return info properties concrete object for the element
	 */
	DesEleInfoProperties getInfoProperties();
	
	/**
	 * Provides <code>DesEleDesignProperties</code> for the element
	 * 
	 * @return design properties concrete object for the element
	 */
	DesEleDesignProperties getDesignProperties();
	
	/**
	 * Provides <code>DesEleIdProperties</code> for the element
	 * 
	 * @return Id properties concrete object for the element
	 */
	DesEleIdProperties getIdProperties();
	
	/**
	 * Provides <code>DesEleFieldsProperties</code> for the element
	 * 
	 * @return fields properties concrete object for the element
	 */
	DesEleFieldsProperties getFieldsProperties();
	
}
