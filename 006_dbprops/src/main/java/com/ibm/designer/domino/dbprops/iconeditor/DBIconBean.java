/*
 * Reads and writes the icon properties of a database over an IPC channel. initialize() sends a
 * GetDatabaseSelection request built from the project's view descriptor. If the reply carries a
 * pCDatabaseSelection handle, that handle seeds an NsfPropertyProvider, which is then used for
 * every getProperty and setProperty call. getIconProperties loads DBIconProperties once, and save
 * translates the bean loader's changed names into property IDs. release, also called from
 * finalize, sends FreeDatabaseSelection to give the handle back. Until initialize has produced a
 * provider, reads return an empty map and saves do nothing.
 */
package com.ibm.designer.domino.dbprops.iconeditor;

import com.ibm.designer.domino.dbprops.editor.DBPropBeanLoader;
import com.ibm.designer.domino.ide.resources.DominoResourcesPlugin;
import com.ibm.designer.domino.ide.resources.ipc.NsfPropertyProvider;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.ipc.AbstractIPCHandler;
import com.ibm.designer.domino.ipc.IPCResponse;
import com.ibm.designer.domino.ipc.exception.IPCException;
import com.ibm.workplace.notes.ipc.xml.util.XMLElement;
import com.ibm.workplace.notes.ipc.xml.util.XMLText;
import com.ibm.workplace.notes.ipc.xml.util.XMLTextBuilder;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class DBIconBean
{
    /**
     * Supplies the view descriptor that identifies the database in the selection request.
     */
    private IDominoDesignerProject desProject;

    /**
     * Filled lazily by getIconProperties; save also relies on it for the name-to-ID tables, so it
     * must be loaded before save runs.
     */
    private DBIconProperties iconProps;

    /**
     * Handle returned by GetDatabaseSelection; while it is non-null a selection is held and
     * release will send it back as selectableObjectPtr.
     */
    private String pCDatabaseSelection;

    /**
     * Stays null until initialize obtains a selection handle; every property read and write checks
     * it first.
     */
    private NsfPropertyProvider ipcHandler;
	/**
	 * Source of the changed-property map that save sends.
	 */
	private DBPropBeanLoader dbLoader;

    public DBIconBean(IDominoDesignerProject desProject, DBPropBeanLoader dbLoader)
    {
        this.desProject = desProject;
		this.dbLoader = dbLoader;
    }

    /**
     * Does nothing unless isNotesInited reports true, and in the shown code it always returns
     * null; the editor would treat a non-null result as error text.
     */
    public String initialize()
    {

        if (DominoResourcesPlugin.getDefault().isNotesInited())
        {
            try
            {
                AbstractIPCHandler handler = new AbstractIPCHandler()
                {

                    // The handle is stored in the field instead of being returned; any parsing
                    // exception, such as a reply without a GetDatabaseSelection child, is printed
                    // and leaves the field unchanged.
                    protected Object processXmlResponse(IPCResponse pResponse) throws IPCException
                    {
                        try {
	                        XMLTextBuilder xtb = new XMLTextBuilder(pResponse.getResponse(), null, false);
	                        XMLText xt = xtb.getXMLText();
	                        if (xt != null)
	                        {
	                            XMLElement elem = xt.getChild("GetDatabaseSelection");
	                            pCDatabaseSelection = (String) elem.getAttrMap().get("pCDatabaseSelection");
	                        }
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
                        return null;
                    }

                    protected String createXmlRequest()
                    {
                        Object document = null;
                        Object root = null;
                        XMLText xt = new XMLText("request");
                        XMLElement propReq = xt.addChild("nsfPropertyhandler");
                        propReq.addAttr("pViewDesc", desProject.getViewDesc());
                        propReq.addAttr("actionState", "GetDatabaseSelection");
                        return xt.toString();
                    }
                };
                handler.performIPCSendUIOperation();
                // Read right after the send because processXmlResponse writes the handle into the
                // field and returns null.
                if (pCDatabaseSelection != null)
                {
                    ipcHandler = new NsfPropertyProvider(pCDatabaseSelection);
                }
            }
            catch (IPCException exc)
            {
                exc.printStackTrace();
            }
        }
        return null;
    }

    public NsfPropertyProvider getPropIPCHandler()
    {
        return ipcHandler;
    }

    /**
     * Synchronized and a no-op when no handle is held; the handle is cleared inside
     * processXmlResponse, not after the send.
     */
    public synchronized void release()
    {
        if (pCDatabaseSelection != null)
        {
            try
            {
                AbstractIPCHandler handler = new AbstractIPCHandler()
                {

                    protected Object processXmlResponse(IPCResponse pResponse) throws IPCException
                    {
                        pCDatabaseSelection = null;
                        return null;
                    }

                    protected String createXmlRequest()
                    {
                        Object document = null;
                        Object root = null;
                        XMLText xt = new XMLText("request");
                        XMLElement propReq = xt.addChild("nsfPropertyhandler");
                        propReq.addAttr("selectableObjectPtr", pCDatabaseSelection);
                        propReq.addAttr("actionState", "FreeDatabaseSelection");
                        return xt.toString();
                    }
                };
                handler.performIPCSendUIOperation();
            }
            catch (IPCException exc)
            {
                exc.printStackTrace();
            }
        }
    }

    /**
     * Frees a selection still held when the bean is collected.
     */
    protected void finalize() throws Throwable
    {
        release();
    }

    /**
     * Returns a new empty map when there is no provider or the send throws IPCException, so the
     * caller's fillProperties still receives a map.
     */
    private Map<String, String> getPropertiesMap(String[] propIDs)
    {
        if (ipcHandler != null)
        {
            try
            {
                ipcHandler.setPropertyIds(propIDs);
                ipcHandler.setAction("getProperty");
                return (HashMap< String, String>) ipcHandler.performIPCSendUIOperation();

            }
            catch (IPCException e)
            {
				e.printStackTrace();
            }
        }
        return new HashMap<String, String>();
    }

    /**
     * The IPC read happens only on the first call; later calls return the cached object without
     * reloading.
     */
    public DBIconProperties getIconProperties()
    {
        if (iconProps == null)
        {
            iconProps = new DBIconProperties();
            String[] ids = iconProps.getPropertyIds();
            Map<String, String> map = getPropertiesMap(ids);
            iconProps.fillProperties(map);
        }
        return iconProps;
    }

    /**
     * Returns early when nothing changed or no provider exists. Otherwise it builds parallel
     * arrays in the map's iteration order; for example, {allowIconReplace=1} becomes props
     * [DB_PROP_ICON_ALLOW_REPLACE] and propVals ["1"].
     */
    public void save()
    {
        Map<String, String> changedSet = dbLoader.getChangedSet();
        int count = changedSet.size();
        if (count == 0 || ipcHandler == null)
        {
            return;
        }
        String[] props = new String[count];
        String[] propVals = new String[count];
        int i = 0;
        Iterator<Map.Entry<String, String>> itr = changedSet.entrySet().iterator();
        while (itr.hasNext())
        {
            Map.Entry<String, String> element = itr.next();

            // A name missing from propNames maps to a null ID.
            props[i] = idForPropName(element.getKey());
            propVals[i] = element.getValue();
            i++;
        }
        // IDs, action and values are all set on the provider before the single send, with equal
        // indexes pairing each ID with its value.
        ipcHandler.setPropertyIds(props);
        ipcHandler.setAction("setProperty");
        ipcHandler.setPropertyValues(propVals);
        try
        {
            ipcHandler.performIPCSendUIOperation();
        }
        catch (IPCException e)
        {
			e.printStackTrace();
        }
    }

    private String idForPropName(String propName)
    {
        return getPropID(propName, iconProps.getPropNames(), iconProps.getPropertyIds());

    }

    /**
     * Returns the entry of values at the position of propName in names, or null.
     */
    public String getPropID(String propName, String[] names, String[] values)
    {
        int len = names.length;
        // Linear scan in which the first equal name wins; values must have an entry at that index,
        // and an unknown name yields null.
        for (int i = 0; i < len; i++)
        {
            if (names[i].equals(propName))
            {
                return values[i];
            }
        }
        return null;
    }

}
