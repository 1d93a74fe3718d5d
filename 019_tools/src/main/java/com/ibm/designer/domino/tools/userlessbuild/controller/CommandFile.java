/*
 * Supplies commands read line by line from the file named by the com.ibm.designer.cmd.file system
 * property. The path is captured once at construction, and getCommands reads the file through
 * readCommands. Each line goes to JobProviderUtility.parseCommand, and lines for which it returns
 * null are dropped.
 */
package com.ibm.designer.domino.tools.userlessbuild.controller;

import com.ibm.designer.domino.tools.userlessbuild.HeadlessLoggerAdapter;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

/**
 * Grab commands from a file defined by the com.ibm.designer.cmd.file system property.  It should
 * contain one command per line.
 * 
 *
 */
public class CommandFile implements CmdProvider {

	
	
	final String path;
	static final Logger logger = HeadlessLoggerAdapter.logger;
	
	
	public CommandFile() {
		// This is read only here, so changing the property after construction has no effect on
		// this instance.
		path = System.getProperty("com.ibm.designer.cmd.file");//$NON-NLS-1$
	}

	@Override
	public List<Cmd> getCommands() {
		List<Cmd> cmds = new ArrayList<Cmd>();
		
		List<String> lines = this.readCommands();
		
		for (String sc : lines) {
			Cmd c = JobProviderUtility.parseCommand(sc);
			if( c!=null )
				cmds.add(c);
		}
		
		return cmds;
	}
	

	/**
	 * Reads the command file.
	 * 
	 * @return list of command lines
	 */
	List<String> readCommands(){
		List<String> cmds = new ArrayList<String>();
		// A missing property or a missing file gives an empty list, so this provider then
		// contributes no commands.
		if( path==null ){
			logger.warning("no path specified for command file");//$NON-NLS-1$
			return cmds;
		}
		
		File f = new File(path);
		if( !f.exists() ){
			logger.severe("unable to find command file: "+path);//$NON-NLS-1$
			return cmds;
		}
		
		DataInputStream in = null;
		try{
			FileInputStream fis = new FileInputStream(f);
			
		    // Get the object of DataInputStream
		    in = new DataInputStream(fis);
		    InputStreamReader myInputStreamReader = new InputStreamReader(in);
		    BufferedReader myReader = new BufferedReader(myInputStreamReader);
		    
		    String line;
	    	while ((line = myReader.readLine()) != null) {
		        // Lines are trimmed, so "  clean  " becomes "clean", and lines holding only
		        // whitespace become empty and are skipped.
		        line = line.trim();
				if( line.length() > 0 ){
					cmds.add(line);
				}
	    	}
		} catch (Exception e) {
			// On a read error, the lines gathered before the failure are still returned.
			logger.severe("error reading command file: "+e.toString());//$NON-NLS-1$
		} finally {
			// Closing the outer stream also closes the wrapped file stream.
			if( in!=null ){
				try{
				  in.close();
				} catch (Exception e) {
					logger.severe("error closing command file: "+e.toString());//$NON-NLS-1$
				}
			}
		}

		return cmds;
	
	}
}
