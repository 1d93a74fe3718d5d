/*
 * Provides one lazily created ProviderFactory for CmdProvider instances, identified to the
 * superclass by the cmdprovider id string. CommandLineJobManager.process calls getProviders on it
 * and runs each provider's commands.
 */
package com.ibm.designer.domino.tools.userlessbuild.controller;

import com.ibm.designer.domino.tools.userlessbuild.HeadlessLoggerAdapter;

import java.util.Map;
import java.util.TreeMap;
import java.util.logging.Logger;

/**
 * Loads lists of commands for processing.
 * 
 *
 */
public class CmdProviderFactory extends ProviderFactory<CmdProvider> {

	private CmdProviderFactory() {
		super("com.ibm.designer.domino.tools.cmdprovider"); //$NON-NLS-1$
	}
	
	private static CmdProviderFactory instance;
	
	/**
	 * The first call creates the factory, and every later call returns that same object.
	 */
	public static CmdProviderFactory instance(){
		if( instance==null ){
			instance = new CmdProviderFactory();
		}
		return instance;
	}
	
	
	Logger logger = HeadlessLoggerAdapter.logger;

	Map<String, CmdProvider> providers = new TreeMap<String,CmdProvider>();
	
}
