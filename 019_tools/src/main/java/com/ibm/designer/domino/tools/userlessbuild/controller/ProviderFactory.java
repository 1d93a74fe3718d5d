/*
 * Generic reader that turns registry extensions of a given point into provider instances of type
 * T. The constructor starts the registry read. readElement handles each configuration element: for
 * a provider element it instantiates the class attribute and stores the result in a sorted map
 * under its id. getProviders returns the stored providers in id order.
 */
package com.ibm.designer.domino.tools.userlessbuild.controller;

import com.ibm.commons.swt.util.registry.PluginRegistryReader;
import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.tools.userlessbuild.HeadlessLoggerAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.TreeMap;
import java.util.logging.Logger;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;

//Job Provider, reads the registry extension for Jobs
public class ProviderFactory<T> extends PluginRegistryReader
{
    Logger logger = HeadlessLoggerAdapter.logger;
    /**
     * Keyed by extension id, so getProviders yields providers sorted by id, and a later element
     * with a duplicate id overwrites the earlier one.
     */
    Map<String, T> providers = new TreeMap<String, T>();

    protected ProviderFactory(String extensionPt)
    {
        super();
        this.readPluginRegistry(extensionPt);
    }
    
    public List<T> getProviders()
    {
        // A fresh list is built on each call, so callers can change it without touching the map.
        List<T> pvlist = new ArrayList<T>();
        Set<Entry<String, T>> s = providers.entrySet();
        for (Entry<String, T> e : s)
             pvlist.add( e.getValue() );  
        return pvlist;
    }
 
    // read / init the class
    @SuppressWarnings("unchecked")
    protected void readElement(IConfigurationElement element)
    {
        // Only elements named provider are read; null elements and elements with other names are
        // ignored.
        if (element != null && StringUtil.equals("provider", element.getName()))
        {
            T provider=null; 

            try
            {
                provider = (T) element.createExecutableExtension("class");
            }
            catch (CoreException e)
            {
                logger.severe( "Error reading registry for provider: " + e.toString()) ;
            }
            // A failed creation leaves provider null, so that element is skipped after the error
            // is logged.
            if (provider != null)
            {
                /*
                 *   the id is used as the key, a duplicate id replaces the existing provider
                 */
                try
                {
                    String id = element.getAttribute("id");
                    logger.finer("reading registry, found: " + id );
                    T oldprovider = providers.get(id);
                    if (oldprovider != null)
                    {  
                        //purely informational 
                        logger.warning("replacing existing provider with duplicate key:"+id);
                    }
                    providers.put(id, provider);
                }
                catch (ClassCastException e)
                {
                    logger.severe("registry error, wrong type for extension: " + e.toString() );
                }
            }
        }
    }
}
