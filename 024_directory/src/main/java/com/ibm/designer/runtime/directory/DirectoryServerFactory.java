/*
 * Chooses a directory implementation from a configuration map's "Driver" entry by comparing it
 * with the driver names of the DirectoryProvider services found through ExtensionManager. Each of
 * the two methods refreshes the shared static provider list from that extension point, passing the
 * previous list back in, before it walks the list.
 */
package com.ibm.designer.runtime.directory;

import com.ibm.commons.extension.ExtensionManager;
import com.ibm.commons.util.StringUtil;
import com.ibm.designer.runtime.directory.extensions.DirectoryProvider;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DirectoryServerFactory {
	/**
	 * Shared by both methods and replaced with the result of findServices on every call.
	 */
	private static List<Object> directoryProviders; 

	public static DirectoryServer createDirectory(Map configuratoin) throws DirectoryException { 
		// The value is cast to String, so a non-String "Driver" value raises ClassCastException
		// before the emptiness check runs.
		String driver = (String)configuratoin.get("Driver");
		if( StringUtil.isEmpty(driver) ) {
			throw new DirectoryException( null, ResourceHandler.getString("DirectoryFactory.Directorydrivercannotbeempty") );	
	    }
		// Providers are checked in list order, and the first whose name equals the driver wins.
		// For example, with Driver="Empty", EmptyDirectoryProvider matches and the whole map goes
		// to a new EmptyDirectoryServer.
		directoryProviders = ExtensionManager.findServices( directoryProviders, DirectoryServerFactory.class, "com.ibm.designer.runtime.directory.extensions.DirectoryProvider" );
		Iterator iter = directoryProviders.iterator(); 
		while( iter.hasNext() ) {
	        DirectoryProvider provider = (DirectoryProvider)iter.next();
	        if( StringUtil.equals(driver, provider.getDriverName() ) ) {
	        	return provider.createDirectory(configuratoin) ; 
	        }
		}
		// No provider matched; the unknown driver name becomes the message argument.
		throw new DirectoryException( null, ResourceHandler.getString("DirectoryFactory.Cannotinstanciateadirectoryserver"), driver );
	}
	
	/**
	 * Returns the names in provider order, keeping duplicates. An empty list gives a zero-length
	 * array.
	 */
	public static String [] getRegisteredDrivers() throws DirectoryException { 
		List<String> drivers = new ArrayList<String>();
		directoryProviders = ExtensionManager.findServices( directoryProviders, DirectoryServerFactory.class, "com.ibm.designer.runtime.directory.extensions.DirectoryProvider" );
		Iterator iter = directoryProviders.iterator(); 
		while( iter.hasNext() ) {
	        DirectoryProvider provider = (DirectoryProvider)iter.next();
	        drivers.add(provider.getDriverName()) ;
		}
		return drivers.toArray(new String[0]); 
	}
	
}
