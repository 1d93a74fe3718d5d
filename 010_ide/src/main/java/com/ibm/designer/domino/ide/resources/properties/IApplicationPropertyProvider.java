package com.ibm.designer.domino.ide.resources.properties;

/**
 * <code>IApplicationPropertyProvider</code> is the interface 
 * that provides all the properties for a Domino application design element.
 * 
 */
public interface IApplicationPropertyProvider {

	/**
	 * Provides <code>ApplicationBasicProperties</code> for the element
	 * 
	 * @return basic properties concrete object for the application
	 */
	ApplicationBasicProperties getBasicProperties();
	
	/**
	 * Provides <code>ApplicationInfoProperties</code> for the element
	 * 
	 * @return Info properties concrete object for the application
	 */
	ApplicationInfoProperties getInfoProperties();
	
	/**
	 * Provides <code>ApplicationPrintProperties</code> for the element
	 * 
	 * @return print properties concrete object for the application
	 */
	ApplicationPrintProperties getPrintProperties();
	
	/**
	 * Provides <code>ApplicationIndexProperties</code> for the element
	 * 
	 * @return index properties concrete object for the application
	 */
	ApplicationIndexProperties getIndexProperties();
}
