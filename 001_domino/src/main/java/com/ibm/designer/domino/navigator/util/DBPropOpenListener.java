/*
 * Reacts to IPC messages whose byte payload is XML. When the root holds a DB_OBJID_INFOBOX_CMD
 * child, the project of the last UI selection is looked up on the SWT display thread. That
 * project's application properties are then opened, or an error dialog is shown if the project is
 * not accessible. One shared instance is handed out by getInstance.
 */
package com.ibm.designer.domino.navigator.util;

import com.ibm.commons.swt.dialog.LWPDMessageDialog;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.navigator.ResourceHandler;
import com.ibm.designer.domino.navigator.actions.ApplicationActionUtil;
import com.ibm.designer.domino.product.ProductUtil;
import com.ibm.designer.domino.ui.commons.DesignerUIResource;
import com.ibm.designer.prj.resources.commons.DesignerProjectAdapter;
import com.ibm.workplace.notes.ipc.listener.IpcEvent;
import com.ibm.workplace.notes.ipc.listener.IpcListener;
import com.ibm.workplace.notes.ipc.xml.util.XMLTextBuilder;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import org.eclipse.swt.widgets.Display;
import org.xml.sax.SAXException;

/**
 * IpcListener listens for the events sent by IPC.
 */
public class DBPropOpenListener extends DesignerProjectAdapter implements IpcListener {

	/**
	 * Created lazily on the first getInstance call, which is synchronized so concurrent callers
	 * get the same object.
	 */
	private static DBPropOpenListener instance;

	private DBPropOpenListener() {
	}

	public static synchronized DBPropOpenListener getInstance() {
		if (instance == null) {
			instance = new DBPropOpenListener();
		}
		return instance;
	}

	public void handleEvent(IpcEvent e) {
		// Payloads of any other type are ignored.
		if (e.data instanceof byte[]) {
			try {
				XMLTextBuilder xml = new XMLTextBuilder(new ByteArrayInputStream((byte[]) e.data), false);
				// Only the presence of the child is tested; its content is not read.
				if (xml.getXMLText().getChild("DB_OBJID_INFOBOX_CMD") != null) {
					// Queues the UI work on the display thread, where SWT dialogs and editors must
					// be opened; handleEvent returns without waiting for it.
					Display.getDefault().asyncExec(new Runnable() {
						public void run() {
							// The selection is read when the runnable runs, not when the event
							// arrived.
							IDominoDesignerProject project = DesignerUIResource.getLastSelection().getProject();
							if (!project.isProjectAccessible() ) {
								LWPDMessageDialog.openError(null, ProductUtil.getProductName(), ResourceHandler.getString("DBPropOpenListener.AnapplicationmustbeopenintheAppli"));
							}
							else {
								ApplicationActionUtil.ApplicationOpenAppProps(project);
							}
						}
					});
				}
			} catch (SAXException e1) {				
				// Parse and read failures are printed and the event is dropped.
				e1.printStackTrace();
			} catch (IOException e1) {				
				e1.printStackTrace();
			} catch (ParserConfigurationException e1) {				
				e1.printStackTrace();
			}
		}
	}
}
