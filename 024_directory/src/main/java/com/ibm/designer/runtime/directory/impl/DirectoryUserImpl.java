/*
 * Directory user that starts as the anonymous user and becomes a named one when setName receives
 * any other name; setName keeps the anonymous flag, name and full name consistent. Groups, roles,
 * functional roles, attributes, org units and local properties live in lists created on first
 * access. Per-unit lookups merge the user's global roles with the matching local property, and a
 * local hierarchical role overrides the global one. writeExternal and readExternal share a fixed
 * field order, and equality and hashing go by name alone.
 */
package com.ibm.designer.runtime.directory.impl;

import com.ibm.commons.util.StringUtil;
import com.ibm.commons.util.TDiag;
import com.ibm.designer.runtime.directory.DirectoryAttribute;
import com.ibm.designer.runtime.directory.DirectoryStringAttribute;
import com.ibm.designer.runtime.directory.DirectoryUser;
import com.ibm.designer.runtime.directory.ex.DirectoryUserEx;
import com.ibm.designer.runtime.directory.ex.DirectoryUserLocalProperty;
import com.ibm.designer.runtime.directory.ex.DirectoryUserOrgUnit;
import com.ibm.designer.runtime.directory.ex.DirectoryUserRole;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * ODA Directory User.
 */
public class DirectoryUserImpl
 implements DirectoryUserEx
{
 // ====================================================================
 //
 // Constants
 //
 // ====================================================================

 public static final String ANONYMOUS_NAME = "anonymous";
 public static final String ANONYMOUS_FULLNAME = "Anonymous";

 // ====================================================================
 //
 // Runtime Fields
 //
 // ====================================================================

 private boolean anonymous = true;    
    
 protected String   fullName;
 protected List     functionalRoles;
 protected List     groups;
 protected String   hierarchicalRole;
 protected String   mail;
 /**
  * Starts at the anonymous name to match the anonymous flag's initial true and the full name set
  * in the constructor; setName is the only code here that changes the flag.
  */
 protected String   name              = ANONYMOUS_NAME;
 protected String   organizationContext;
 protected List     roles;
 protected List     attributes;
 protected List     localProperties;
 protected List     orgUnits;
 /**
  * Kept only through setMemberID and getMemberID; writeExternal does not include it, so a user
  * built by readExternal leaves it null.
  */
 private String ivMemberID;

 // ====================================================================
 //
 // Implementation Methods
 //
 // ====================================================================

 /**
  * Constructor.
  */
 public DirectoryUserImpl()
   {
    super();

    // A new user therefore reports "Anonymous" as its full name; setName clears that default when
    // a real name is given.
    this.fullName = ANONYMOUS_FULLNAME;
   }

 // ====================================================================
 //
 // DirectoryUser Interface Methods
 //
 // ====================================================================

 public String getFullName()
   {
    return this.fullName;
   }

 public void setFullName (String newFullName)
   {
    this.fullName = newFullName;
   }

 public List getFunctionalRoles()
   {
    if (this.functionalRoles == null)
      {
       this.functionalRoles = new ArrayList();
      }
    return this.functionalRoles;
   }

 public List getGroups()
   {
    if (this.groups == null)
      {
       this.groups = new ArrayList();
      }
    return this.groups;
   }

 public String getHierarchicalRole()
   {
    return this.hierarchicalRole;
   }

 public void setHierarchicalRole (String newRole)
   {
    this.hierarchicalRole = newRole;
   }

 public String getMail()
   {
    return this.mail;
   }

 public void setMail (String newMail)
   {
    this.mail = newMail;
   }

 public String getName()
   {
    return this.name;
   }

 /**
  * Call this before setFullName, because an anonymous name overwrites the full name with
  * "Anonymous".
  */
 public void setName (String newName)
   {
    this.name = newName;
    // Example: setName("ANONYMOUS") stores the canonical "anonymous", resets the full name to
    // "Anonymous" and sets the flag. setName("jdoe") clears the flag and, if the full name is
    // still "Anonymous", sets it to null so the default does not stay on a real user. A null name
    // also counts as non-anonymous.
    if (this.name != null && this.name.equalsIgnoreCase(ANONYMOUS_NAME) )
      {
       this.anonymous = true;
       this.name      = ANONYMOUS_NAME;
       this.fullName  = ANONYMOUS_FULLNAME;      
      }
    else
      {
       this.anonymous = false;
       if ( StringUtil.equals( this.fullName, ANONYMOUS_FULLNAME ))
         {
          this.fullName = null;
         }
      }
   }

 public String getOrganizationContext()
   {
    return this.organizationContext;
   }

 public void setOrganizationContext (String newOrgContext)
   {
    this.organizationContext = newOrgContext;
   }

 public List getRoles()
   {
    if (this.roles == null)
      {
       this.roles = new ArrayList();
      }
    return this.roles;
   }

 // ====================================================================
 //
 // User Interface Methods
 //
 // ====================================================================

 public List getAttributes()
   {
    if (this.attributes == null)
      {
       this.attributes = new ArrayList();
      }
    return this.attributes;
   }

 public List getLocalProperties()
   {
    if (this.localProperties == null)
      {
       this.localProperties = new ArrayList();
      }
    return this.localProperties;
   }

 public List getOrgUnits()
   {
    if (this.orgUnits == null)
      {
       this.orgUnits = new ArrayList();
      }
    return this.orgUnits;
   }

 public String toString()
   {
    StringBuilder b = new StringBuilder();
    b.append(" (fullName: ");
    b.append(this.fullName);
    b.append(", name: ");
    b.append(this.name);
    b.append(", mail: ");
    b.append(this.mail);
    b.append(", groups: ");
    b.append(this.groups);
    b.append(", roles: ");
    b.append(this.roles);
    b.append(')');
    return b.toString();
   }

 /**
  * Writes a readable tree of the user to the TDiag trace. A section heading appears only when its
  * list or role is non-empty, and entries are numbered from 0 in list order. Each local property
  * is listed by unit with its own roles nested below. The getters it calls create any list that
  * does not exist yet.
  */
 public void dump()
   {
    TDiag.trace("User={0} ({1})",
                new Object[] {
                              getName(),
                              getFullName()
                             }
               );

    if (getGroups().size() > 0)
      {
       TDiag.trace("  Groups",
                   new Object[0]
                  );
       for (int i = 0; i < getGroups().size(); i++)
         {
          TDiag.trace("    #{0}={1}",
                      new Object[] {
                                    StringUtil.toString(i),
                                    getGroups().get(i)
                                   }
                     );
         }
      }

    if (getRoles().size() > 0)
      {
       TDiag.trace("  Roles",
                   new Object[0]
                  );
       for (int i = 0; i < getRoles().size(); i++)
         {
          TDiag.trace("    #{0}={1}",
                      new Object[] {
                                    StringUtil.toString(i),
                                    getRoles().get(i)
                                   }
                     );
         }
      }

    if (! StringUtil.isEmpty(getHierarchicalRole()))
      {
       TDiag.trace("  Hierarchical role",
                   new Object[0]
                  );
       TDiag.trace("    #{0}={1}",
                   new Object[] {
                                 StringUtil.toString(0),
                                 getHierarchicalRole()
                                }
                  );
      }

    if (getFunctionalRoles().size() > 0)
      {
       TDiag.trace("  Functional roles",
                   new Object[0]
                  );
       for (int i = 0; i < getFunctionalRoles().size(); i++)
         {
          TDiag.trace("    #{0}={1}",
                      new Object[] {
                                    StringUtil.toString(i),
                                    getFunctionalRoles().get(i)
                                   }
                     );
         }
      }

    if (getOrgUnits().size() > 0)
      {
       TDiag.trace("  Organization units",
                   new Object[0]
                  );
       for (int i = 0; i < getOrgUnits().size(); i++)
         {
          TDiag.trace("    #{0}={1}",
                      new Object[] {
                                    StringUtil.toString(i),
                                    getOrgUnits().get(i)
                                   }
                     );
         }
      }

    if (getLocalProperties().size() > 0)
      {
       TDiag.trace("  Local roles",
                   new Object[0]
                  );
       for (int i = 0; i < getLocalProperties().size(); i++)
         {
          // Entries are cast here, so the local property list must hold DirectoryUserLocalProperty
          // objects or dump throws ClassCastException.
          DirectoryUserLocalProperty prop =
            (DirectoryUserLocalProperty)getLocalProperties().get(i);

          TDiag.trace("    Organization unit='{0}'",
                      new Object[] {
                                    prop.getOrgUnit()
                                   }
                     );

          if (! StringUtil.isEmpty(prop.getHierarchicalRole()))
            {
             TDiag.trace("      Hierarchical role",
                         new Object[0]
                        );
             TDiag.trace("        #{0}={1}",
                         new Object[] {
                                       StringUtil.toString(0),
                                       prop.getHierarchicalRole()
                                      }
                        );
            }

          if (prop.getFunctionalRoles().size() > 0)
            {
             TDiag.trace("      Functional roles",
                         new Object[0]
                        );
             for (int j = 0; j < prop.getFunctionalRoles().size(); j++)
               {
                TDiag.trace("        #{0}={1}",
                            new Object[] {
                                          StringUtil.toString(j),
                                          prop.getFunctionalRoles().get(j)
                                         }
                           );
               }
            }
         }
      }
   }

 // Static Methods
 // ==============

 public final static String getUserName(DirectoryUser user) {
     // A null user, or one whose name is null or empty, is reported as "anonymous".
     return (user == null || StringUtil.isEmpty(user.getName())) ? ANONYMOUS_NAME : user.getName();
 }
 
 /**
  * Names are compared case-sensitively, and a null user stands for the name "anonymous", so a null
  * user equals any user named exactly "anonymous".
  */
 public static boolean equals(DirectoryUser x, DirectoryUser y){
     String a = (x!=null) ? x.getName() : ANONYMOUS_NAME;
     String b = (y!=null) ? y.getName() : ANONYMOUS_NAME;
     return a.equals(b);
 }

 // ====================================================================
 //
 // Externalizable Interface Methods
 //
 // ====================================================================

 public boolean isAnonymous()
 {
     return anonymous;
 }

 /**
  * Write out the data.
  */
 public void writeExternal (ObjectOutput out)
                     throws IOException
   {
    // Order: name, full name, mail, groups, roles, attributes, organization context, hierarchical
    // role, org units, functional roles, local properties. Each list is written as a count
    // followed by its items. readExternal reads in exactly this order, so a change must be made in
    // both. Groups and roles are cast to String and written as UTF; the other lists go through
    // writeObject.
    int i;

    writeUTF(out, getName());
    writeUTF(out, getFullName());
    writeUTF(out, getMail());
    out.writeInt(getGroups().size());
    for (i = 0; i < getGroups().size(); i++)
      {
       writeUTF(out, (String)getGroups().get(i));
      }
    out.writeInt(getRoles().size());
    for (i = 0; i < getRoles().size(); i++)
      {
       writeUTF(out, (String)getRoles().get(i));
      }

    out.writeInt(getAttributes().size());
    for (i = 0; i < getAttributes().size(); i++)
      {
       out.writeObject(getAttributes().get(i));
      }
    writeUTF(out, getOrganizationContext());
    writeUTF(out, getHierarchicalRole());
    out.writeInt(getOrgUnits().size());
    for (i = 0; i < getOrgUnits().size(); i++)
      {
       out.writeObject(getOrgUnits().get(i));
      }
    out.writeInt(getFunctionalRoles().size());
    for (i = 0; i < getFunctionalRoles().size(); i++)
      {
       out.writeObject(getFunctionalRoles().get(i));
      }
    out.writeInt(getLocalProperties().size());
    for (i = 0; i < getLocalProperties().size(); i++)
      {
       out.writeObject(getLocalProperties().get(i));
      }
   }

 /**
  * writeUTF does not accept null, so null becomes an empty string. After reading, such fields hold
  * empty strings rather than null, and an empty name makes the user non-anonymous.
  */
 private void writeUTF(ObjectOutput out, String s)
    throws IOException
 {
        out.writeUTF((s!=null)?s:"");
 }

 /**
  * Read in the data.
  */
 public void readExternal (ObjectInput in)
                    throws IOException, ClassNotFoundException
   {
    int i;

    // The anonymous flag is never written and is recomputed here by setName. setName may set the
    // full name to "Anonymous", and the next line then overwrites it with the stored full name.
    setName(in.readUTF());
    setFullName(in.readUTF());
    setMail(in.readUTF());
    // Items are appended to the lists, so a freshly constructed user ends up with exactly the
    // written contents.
    i = in.readInt();
    for (int j = 0; j < i; j++)
      {
       getGroups().add(in.readUTF());
      }
    i = in.readInt();
    for (int j = 0; j < i; j++)
      {
       getRoles().add(in.readUTF());
      }
    i = in.readInt();
    for (int j = 0; j < i; j++)
      {
       getAttributes().add((DirectoryAttribute)in.readObject());
      }
    setOrganizationContext(in.readUTF());
    setHierarchicalRole(in.readUTF());
    i = in.readInt();
    for (int j = 0; j < i; j++)
      {
       getOrgUnits().add((DirectoryUserOrgUnit)in.readObject());
      }
    i = in.readInt();
    for (int j = 0; j < i; j++)
      {
       getFunctionalRoles().add((DirectoryUserRole)in.readObject());
      }
    i = in.readInt();
    for (int j = 0; j < i; j++)
      {
       getLocalProperties().add((DirectoryUserLocalProperty)in.readObject());
      }
   }

 /**
  * Removes only the first property whose unit matches ou case-insensitively, as found by
  * getLocalPropertyByOu; when nothing matches, the list is left unchanged.
  */
 public void removeLocalPropertyByOu( String ou )
 {
    DirectoryUserLocalProperty up = getLocalPropertyByOu( ou );
   if ( up != null )
      {
    getLocalProperties().remove( up );
       }
 }

 /**
  * Matches any DirectoryUser implementation by name, case-sensitively; hashCode uses the same
  * name, 0 when null, so equal users hash alike.
  */
 public boolean equals( Object obj )
 {
    if ( obj instanceof DirectoryUser )
      {
       return StringUtil.equals( getName(), ((DirectoryUser) obj).getName() );
      }
    return false;
 }

 public int hashCode()
 {
    return ( getName() != null ) ? getName().hashCode() : 0;
 }

 /**
  * Compares each property's unit with equalsIgnoreCase, so every stored property needs a non-null
  * unit; a null ou matches nothing and gives false.
  */
 public boolean hasLocalPropertyForOu( String ou )
 {
    if ( getLocalProperties().size() == 0 )
      {
       return false;
      }
    for ( int i = 0; i < getLocalProperties().size(); i++ )
      {
        DirectoryUserLocalProperty oUserProp = (DirectoryUserLocalProperty)getLocalProperties().get( i );                
    if ( oUserProp.getOrgUnit().equalsIgnoreCase( ou ) )
      {
       return true;
      }
      }
    return false;
 }

 public DirectoryUserLocalProperty getLocalPropertyByOu( String ou )
 {
    if ( getLocalProperties().size() == 0 || StringUtil.isEmpty( ou ) )
      {
       return null;
      }
    for ( int i = 0; i < getLocalProperties().size(); i++ )
      {
        DirectoryUserLocalProperty oUserProp = (DirectoryUserLocalProperty)getLocalProperties().get( i );
    if ( oUserProp.getOrgUnit().equalsIgnoreCase( ou ) )
      {
       return oUserProp;
      }
      }
    return null;
 }

 /**
  * Builds the list from the global functional roles first, then adds the roles of the local
  * property for ou, skipping any role already present by equals. Example: global [A, B] and local
  * [B, C] give [A, B, C]. An empty result returns null, not an empty array.
  */
 public DirectoryUserRole[] getRolesByOu( String ou )
 {
    Vector vRoles = new Vector();
    for ( int i = 0; i < getFunctionalRoles().size(); i++ )
      {               
    if ( !vRoles.contains( getFunctionalRoles().get( i ) ) )
      {
        vRoles.add( getFunctionalRoles().get( i ) );
      }
      }
    DirectoryUserLocalProperty oProp = getLocalPropertyByOu( ou );
    if ( oProp != null )
      {
       for ( int i = 0; i < oProp.getFunctionalRoles().size(); i++ )
      {
             if ( !vRoles.contains( oProp.getFunctionalRoles().get( i ) ) )
           {
          vRoles.add( oProp.getFunctionalRoles().get( i ) );
         }
       }
      }
    if ( vRoles.size() == 0 )
      {
       return null;
      }
    DirectoryUserRole[] roles = new DirectoryUserRole[vRoles.size()];
    vRoles.toArray( roles );
    return roles;
 }

 /**
  * Example: global role "Editor" and a local property for ou holding "Reader" gives "Reader"; with
  * no matching property, or an empty local role, it gives "Editor".
  */
 public String getHierarchicalRoleByOu( String ou )
 {
    DirectoryUserLocalProperty oProp = null;
    String sHierarchicalRole = getHierarchicalRole();
    oProp = getLocalPropertyByOu( ou );
    if ( oProp != null && !StringUtil.isEmpty( oProp.getHierarchicalRole() ) )
      // Return a Per-Organization-Unit
      {
       sHierarchicalRole = oProp.getHierarchicalRole();
      }
    return sHierarchicalRole;
 }

 /**
  * Stops at the first attribute whose name matches case-insensitively. Only a
  * DirectoryStringAttribute yields a value, its first one; for DirectoryStringAttributeImpl that
  * is null when it holds no values. A non-string match, such as a binary attribute, or no match
  * returns null.
  */
 public String getAttributeValue( String name )
 {

    DirectoryAttribute attr = null;
    boolean match = false;

       	Iterator iter = getAttributes().iterator();
       
        if(iter == null)
	    return null;

        while(match == false && iter.hasNext()){
	    attr = (DirectoryAttribute)iter.next();
	    if(attr.getName().equalsIgnoreCase(name)){
	        match = true;
            }
       	}
	
   if ( match )
       {
	if( attr instanceof DirectoryStringAttribute ){
	    return attr.getStringValue(0);
	}else{
	    return null;
	}
       }
    else {
        return null;
       }
 }

 /**
  * Copies every value of the first matching string attribute into a new array sized by
  * getValueCount. For DirectoryStringAttributeImpl, a null values array therefore gives an empty
  * array, not null. Non-string or missing attributes give null.
  */
 public String[] getAttributeValues( String name )
 {
    DirectoryAttribute attr = null;
    boolean match = false;

  	Iterator iter = getAttributes().iterator();
   
    if(iter == null)
    	return null;

    while(match == false && iter.hasNext()){
    	attr = (DirectoryAttribute)iter.next();
    	if(attr.getName().equalsIgnoreCase(name)){
    	    match = true;
    	}
     }
    
   if ( match )
       {
	if( attr instanceof DirectoryStringAttribute ){
    	String[] values = new String[attr.getValueCount()];
    	for(int i = 0; i<values.length; i++){
    	    values[i] = attr.getStringValue(i);
    	}
    	return values;
	}else{
	    return null;
    	}
       }
    else {
        return null;
       }
 }

 /**
  * Distinguished name and common name are aliases for name and full name, so setDistinguishedName
  * goes through setName and can switch the anonymous state.
  */
 public String getDistinguishedName() {		
    return getName();
 }
 
 public void setDistinguishedName( String name ){
	setName( name );
 }	
 
public String getCommonName() {		
    return getFullName();
 }
 
 public void setCommonName( String name ){
	setFullName( name );
 }	
 
 public String getMemberID(){
	 return ivMemberID;
 }
 
 public void setMemberID( String id ){
	 ivMemberID = id;
 }	 
 
}
