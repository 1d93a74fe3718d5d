package com.ibm.designer.runtime.directory.ex;

import com.ibm.commons.util.profiler.Profiler;
import com.ibm.commons.util.profiler.ProfilerAggregator;
import com.ibm.commons.util.profiler.ProfilerType;
import com.ibm.designer.runtime.directory.DirectoryEntry;
import com.ibm.designer.runtime.directory.DirectoryException;
import com.ibm.designer.runtime.directory.DirectoryServer;
import com.ibm.designer.runtime.directory.DirectoryStringAttribute;
import com.ibm.designer.runtime.directory.DirectoryUser;
import com.ibm.designer.runtime.directory.EmfDirectoryFactory;
import com.ibm.designer.runtime.directory.ResourceHandler;

import java.util.Map;

/**
 * Base for directory servers. authenticate and getAuthenticatedUser are final so that profiling
 * wraps every call, and subclasses supply the work in _authenticate and _getAuthenticatedUser.
 */
@SuppressWarnings({"rawtypes"})
public abstract class AbstractDirectory implements DirectoryServer {
    private static final ProfilerType profilerAuthenticate          = new ProfilerType("Directory Authenticate");
    private static final ProfilerType profilerGetAuthenticatedUser  = new ProfilerType("Directory GetAuthenticatedUser");
    
     // Each instance gets its own schema object from the extended factory, separate from the
     // static schema in DirectoryServerEx.
     protected LDAPSchema                    schema                = DirectoryFactoryEx.eINSTANCE.createLDAPSchema();

    /**
     * Constructor
     * @param properties map of properties
     */
    protected AbstractDirectory(Map properties) {
    }

    /**
     * If people tag is registered
     */
	public PeopleTagData getPeopletagData(String portalUserId) {
		// The default is no people tag data, so callers must handle a null result unless a
		// subclass overrides this.
		return null;
	}

    /**
     * For plugins only @exclude
     * @see com.ibm.designer.runtime.directory.DirectoryServer#authenticate(java.lang.String, java.lang.String)
     */
    public final DirectoryUser authenticate(String uid, String password) throws DirectoryException {
        // With profiling off, the call goes straight through and nothing is timed. Both paths call
        // _authenticate exactly once.
        if(Profiler.isEnabled()) {
            ProfilerAggregator pa = Profiler.startProfileBlock(profilerAuthenticate, getDirectoryName());
            long t = Profiler.getCurrentTime();
            // The finally block closes the profile block even when _authenticate throws, so no
            // block is left open.
            try {
                return _authenticate(uid, password);
            } finally {    
                Profiler.endProfileBlock(pa, t);
            }
        }
        return _authenticate(uid, password);
    }

    /** 
     * Underlying authenticate
     * @exclude internal only
     */
    protected abstract DirectoryUser _authenticate(String uid, String password) throws DirectoryException;

    /**
     * For plugins only @exclude
     * @see com.ibm.designer.runtime.directory.DirectoryServer#getAuthenticatedUser(java.lang.String)
     */
    public final DirectoryUser getAuthenticatedUser(String uid) throws DirectoryException {
        // The same profiling pattern as authenticate: time the call only when enabled, and always
        // end the block in finally.
        if(Profiler.isEnabled()) {
            ProfilerAggregator pa = Profiler.startProfileBlock(profilerGetAuthenticatedUser, getDirectoryName());
            long t = Profiler.getCurrentTime();
            try {
                return _getAuthenticatedUser(uid);
            } finally {    
                Profiler.endProfileBlock(pa, t);
            }
        }
        return _getAuthenticatedUser(uid);
    }
    
    /** 
     * Underlying getAuthenticatedUser
     * @exclude internal only
     */
    protected abstract DirectoryUser _getAuthenticatedUser(String uid) throws DirectoryException;

    /**
     * Create a directory user
     */
    public DirectoryUser createUser() {
        return EmfDirectoryFactory.eINSTANCE.createDirectoryUser();
    }

    /**
     * Create an directory entry
     */
    protected DirectoryEntry createEntry() {
        return EmfDirectoryFactory.eINSTANCE.createDirectoryEntry();
    }

    /**
     * Create an directory entry
     * @param dn DN
     */
    protected DirectoryEntry createEntry(String dn) {
        // This is the same as createEntry() but with the DN already set. A null dn is passed
        // through unchanged.
        DirectoryEntry entry = EmfDirectoryFactory.eINSTANCE.createDirectoryEntry();
        entry.setDn(dn);
        return entry;
    }
    
    /**
     * Create an directory attribute
     */
    protected DirectoryStringAttribute createAttribute() {
        return EmfDirectoryFactory.eINSTANCE.createDirectoryStringAttribute();
    }

    /**
     * Create an directory attribute
     * @param name attribute name
     */
    protected DirectoryStringAttribute createAttribute(String name) {
        DirectoryStringAttribute attr = EmfDirectoryFactory.eINSTANCE.createDirectoryStringAttribute();
        attr.setName(name);
        return attr;
    }
    
    /**
     * Create an directory attribute
     * @param name attribute name
     * @param v attribute value
     */
    protected DirectoryStringAttribute createAttribute(String name, String v) {
        DirectoryStringAttribute attr = EmfDirectoryFactory.eINSTANCE.createDirectoryStringAttribute();
        attr.setName(name);
        // The single value is wrapped in a one-element array. A null v gives {null}, not an empty
        // array.
        attr.setValues(new String[]{v});
        return attr;
    }

    /**
     * Create an directory attribute
     * @param name attribute name
     * @param vs string array of attribute values
     */
    protected DirectoryStringAttribute createAttribute(String name, String[] vs) {
        DirectoryStringAttribute attr = EmfDirectoryFactory.eINSTANCE.createDirectoryStringAttribute();
        attr.setName(name);
        attr.setValues(vs);
        return attr;
    }

    /**
     * Create an exception showing that the function is not implemented 
     * @return an runtime exception
     */
    protected RuntimeException notImplemented() {
        // The exception is returned, not thrown, so callers must write "throw notImplemented()".
        return new RuntimeException(ResourceHandler.getString("AbstractDirectory.Functionnotimplemented"));
    }
}
