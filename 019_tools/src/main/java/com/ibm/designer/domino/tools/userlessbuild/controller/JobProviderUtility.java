package com.ibm.designer.domino.tools.userlessbuild.controller;

import com.ibm.designer.domino.tools.userlessbuild.HeadlessLoggerAdapter;

import java.lang.reflect.Constructor;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.jobs.Job;

//creates Jobs from commands, using the registered Job providers
public class JobProviderUtility
{
    static Logger logger = HeadlessLoggerAdapter.logger;
 
    /*
     * parses comma separated arguments such as <commandName>,arg[0],arg[1] ...
     * converts those to Cmd objects
     * # or ; commands are flagged as unenabled.
     */
    public static Cmd parseCommand(String input)
    {
        String[] args = input.split(",");
        int i = 0;
        boolean enabled = true;
        if (args.length == 0)
        {
            args = new String[1];
            args[0] = input;
        }
        
        //check for non-enabled command
        if (args[0].startsWith("#") || args[0].startsWith(";"))
        {
            enabled = false;
            //if args.length=1, name will be empty
            args[0] = args[0].substring(1);
        }

        String name = args[i++];
        Cmd returnval = new Cmd(name,enabled);

        for (; i < args.length; i++)
            returnval.args.add(args[i]);

        return returnval;
    }

    /* 
     * creates java Job objects from Command Line arguments 
     * calls private methods for discovery of the classes, etc
     */
    public static Job createJob(Cmd cmd)
    {
        Job job = null;
        if (!cmd.enabled)
        {
            return job;
        }
        
        Class<?> javaclazz = getClassForCommand( cmd );
        
        if (javaclazz != null)
        {
            // create constructor
            Class<?>[] constructorArgsClasses = new Class<?>[cmd.args.size()];
            for (int idx=0; idx < cmd.args.size(); idx++)
                 constructorArgsClasses[idx] = String.class;
    
            Constructor<?> ctor;
            try
            {
                ctor = javaclazz.getConstructor(constructorArgsClasses);
                //convert args to Object [] 
                Object [] objs = new Object[cmd.args.size()];
                for (int idx=0; idx < objs.length; idx++)
                    objs[idx] = cmd.args.get(idx);
                
                job = (Job)ctor.newInstance(objs);
            } 
            catch (NoSuchMethodException e)
            {
                logger.log(Level.SEVERE,"unable to find constructor with appropriate number of String args: "+ cmd.name+ ":"+cmd.args.size(),e );
            }
            catch (Exception e)
            {
                logger.log(Level.SEVERE,"unable to find construct with String args: "+cmd.name+ ":"+cmd.args.size(),e );
            }
        }
        else
        {
            logger.severe("unable to find constructor for: " + cmd);
        }
        return job;
    }
    
    private static Class<?> getClassForCommand( Cmd cmd )
    {
        List<JobProvider> providers = JobProviderFactory.instance().getProviders();
        Class<?> returnval = null;
        for (JobProvider jp : providers)
        {
            Class<?> tempclass = jp.getJobClass( cmd );
            if (tempclass != null)
            {
                // if multiple providers match, the class provided by
                // the last one in the list is used
                returnval = tempclass;
            }
        }
        return returnval;
    }
}
