/*
 * Tracks whether the core side is in full administrator access mode and caches the answer in one
 * volatile flag that three paths update. A lazily created singleton registers itself with
 * CommonProjectSynchronizer, so handleLoginPostSwitchId runs after an ID switch and schedules a
 * job that re-queries NsfUtil. IPC events carrying an XML byte payload can also set the flag
 * directly. isFullAdminModeEnabled only reads the cached value and never queries.
 */
package com.ibm.designer.domino.ide.resources.util;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.ide.resources.ResourceHandler;
import com.ibm.designer.prj.resources.commons.CommonProjectSynchronizer;
import com.ibm.designer.prj.resources.commons.DesignerProjectAdapter;
import com.ibm.workplace.notes.ipc.listener.IpcEvent;
import com.ibm.workplace.notes.ipc.listener.IpcListener;
import com.ibm.workplace.notes.ipc.xml.util.XMLElement;
import com.ibm.workplace.notes.ipc.xml.util.XMLTextBuilder;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.Workbench;
import org.xml.sax.SAXException;

public class FullAdminModeListener extends DesignerProjectAdapter implements IpcListener {
	
	/**
	 * Written from the scheduled job and from IPC event handling; volatile makes each write
	 * visible to readers on other threads without locking.
	 */
	private volatile boolean fullAdminModeEnabled = false;
	private static FullAdminModeListener instance = null;
	
	private FullAdminModeListener() {}
	
	/**
	 * Synchronized so that racing first calls create and register only one listener.
	 */
	public synchronized static FullAdminModeListener getInstance() {
		if(instance == null) {
			instance = new FullAdminModeListener();
			CommonProjectSynchronizer.addCommonDesignerProjectChangeListener(instance);
		}
		return instance;
	}
	
	public boolean isFullAdminModeEnabled() {
		return fullAdminModeEnabled;
	}
	
	public boolean checkFullAdminMode() {
		// On the display thread while the workbench is still starting, the core is not queried and
		// the last cached value is returned. Calls from other threads, such as the job below,
		// always query, because Display.getCurrent() is null there.
		if(!((Display.getCurrent() != null && ((Workbench) PlatformUI.getWorkbench()).isStarting()))) {
			fullAdminModeEnabled = NsfUtil.isCoreSideInFullAdminMode();
		}
		return fullAdminModeEnabled;
	}
	public void handleEvent(IpcEvent event) {
		if(event.data instanceof byte[]) {
			try {
				XMLTextBuilder textBuilder = new XMLTextBuilder(new ByteArrayInputStream( (byte[]) event.data), false);
				XMLElement rootElement = textBuilder.getXMLText();
				XMLElement fullAdminElement = rootElement.getChild("IsFullAccessAdminMode"); //$NON-NLS-1$
				// A payload without the IsFullAccessAdminMode child leaves the flag unchanged.
				// When the child is present, only an enabled value equal to "true" sets the flag,
				// and any other value clears it. Parse failures are printed and the flag is kept.
				if(fullAdminElement != null) {
					fullAdminModeEnabled = StringUtil.equals(fullAdminElement.getAttrMap().get("enabled"), "true");
				}
			} catch (SAXException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (ParserConfigurationException e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public void handleLoginPostSwitchId() {
		// The check runs in a background job, so the startup guard in checkFullAdminMode does not
		// apply and the core is always queried after an ID switch.
		Job job = new Job(ResourceHandler.getString("FullAdminModeListener.CheckingforFullAdminAccessmode")) { 
            @Override
                  protected IStatus run(IProgressMonitor monitor) {
            	checkFullAdminMode();
                  return Status.OK_STATUS;
            }
		};
		job.schedule();
	}
}
