/*
 * Supplies the JobProvider objects registered under the job provider extension point, reading them
 * through the inherited registry reader. When the registry gives none it falls back to one
 * DefaultJobProvider, so the returned list is never empty. One lazily created instance is shared
 * by all callers.
 */
package com.ibm.designer.domino.tools.userlessbuild.controller;

import com.ibm.designer.domino.tools.userlessbuild.HeadlessLoggerAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.logging.Logger;

//Job Provider, reads the registry extension for Jobs
public class JobProviderFactory extends ProviderFactory<JobProvider>
{
    Logger logger = HeadlessLoggerAdapter.logger;
    Map<String, JobProvider> providers = new TreeMap<String, JobProvider>();

    private static JobProviderFactory instance;
    
    private JobProviderFactory()
    {
        // The parent constructor reads the registry for this point at once, so providers are
        // loaded when instance() first runs.
        super("com.ibm.designer.domino.tools.jobprovider");
    }
    
    public static JobProviderFactory instance()
    {
        if (instance == null)
        {
            instance = new JobProviderFactory();
        }
        return instance;
    }
 
    public List<JobProvider> getProviders()
    {
        List<JobProvider> pvlist = super.getProviders();
        if (pvlist == null || pvlist.isEmpty())
        {
            logger.finer("No JobProvider Extensions found, using default");
            pvlist = new ArrayList<JobProvider>();
            pvlist.add( new DefaultJobProvider());
        }
        return pvlist;
    }
}
