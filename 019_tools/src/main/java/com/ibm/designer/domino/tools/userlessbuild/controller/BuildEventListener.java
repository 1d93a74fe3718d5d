/*
 * Turns workspace build events into start and completion signals on the StateMonitor armed for the
 * built project. start registers for PRE_BUILD and POST_BUILD events only, and stop unregisters
 * this listener. For each event it finds the resource and keys it as ("build", project name). It
 * then asks CommandLineJobManager for the monitor under that key and marks it started or complete;
 * if no monitor is armed, nothing changes.
 */
package com.ibm.designer.domino.tools.userlessbuild.controller;

import com.ibm.commons.util.StringUtil;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.ResourcesPlugin;

class BuildEventListener implements IResourceChangeListener {
	static Logger joblogger= Logger.getLogger("com.ibm.designer.headless.BuildEventListener");
	static{
	    // With the level at FINEST, the detail branch below runs unless the level is changed
	    // elsewhere.
	    joblogger.setLevel(Level.FINEST);
	}
	@Override
	public void resourceChanged(IResourceChangeEvent event) {
		if( joblogger.isLoggable(Level.FINEST) ){
			String s = "???";
			switch (event.getType()) {
			case IResourceChangeEvent.POST_BUILD:
				s = "+++ POST_BUILD";
				break;
			case IResourceChangeEvent.PRE_BUILD:
				s = "PRE_BUILD";
				break;
			}

			// The placeholders are numbered out of order: {1} takes the build kind, {2} the source
			// and {3} the resource.
			String msg = StringUtil.format("build event {0} r:{3} [s:{2} k:{1}]",//$NON-NLS-1$
					s, event.getBuildKind(), event.getSource(), event.getResource() );
			joblogger.finest(msg);
		}
		
		IResource r = event.getResource();
		// Some events carry no resource, so the source is used when it is one; if neither is a
		// resource, the event is ignored.
		if( r==null && event.getSource() instanceof IResource ){
			r = (IResource)event.getSource();
		}
		
		if( r==null ){
			return;
		}
		
		// This literal must match the type used in the key passed to CommandLineJobManager.arm, or
		// getMonitor returns null.
		String t = "build";//$NON-NLS-1$
		String p = r.getProject().getName();
		
		StateMonitor.Key k = new StateMonitor.Key(t, p);
		CommandLineJobManager clj = CommandLineJobManager.instance();
		StateMonitor monitor = clj.getMonitor(k);
		
		switch (event.getType()) {
		case IResourceChangeEvent.POST_BUILD:
			if( monitor!=null ){
				joblogger.fine("++ BUILD COMPLETE: "+monitor);//$NON-NLS-1$
				monitor.setComplete();
			}
			break;
		case IResourceChangeEvent.PRE_BUILD:
			if( monitor!=null ){
				monitor.setStart();
			}
			break;
		}
	}

	public void start(){
		ResourcesPlugin.getWorkspace().addResourceChangeListener(this,
				IResourceChangeEvent.POST_BUILD | IResourceChangeEvent.PRE_BUILD);
	}
	
	public void stop(){
		ResourcesPlugin.getWorkspace().removeResourceChangeListener(this);
	}
}
