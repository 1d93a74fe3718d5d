/*
 * Holds a named role with two independent string lists, one of sub roles and one of super roles,
 * each managed by a mirrored set of methods. A list is created only on the first add or insert,
 * and removals drop it back to null once it is empty, so a null field means there are no entries.
 * Count, index lookup and iterator methods check for null. Positional get, set and remove do not
 * check, so they throw NullPointerException when the list is absent.
 */
package com.ibm.designer.runtime.directory.ex;

import com.ibm.commons.util.TStringVector;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

@SuppressWarnings({"rawtypes"})
public class DirectoryUserRole implements Serializable {
    private String ivName;
    // Null until the first sub role is added or inserted, and reset to null whenever removals
    // leave it empty.
    private TStringVector vcSubRoles;
    private TStringVector vcSuperRoles;

    public String getName() {
        return this.ivName;
    }

    public void setName(String name) {
        this.ivName = name;
    }

    // Returns the field itself, so this is null when there are no sub roles rather than an empty
    // list.
    public List getSubRoles() {
        return this.vcSubRoles;
    }
    // Callers must handle a null iterator, which is what they get when the role has no sub roles.
    public Iterator getSubRolesIterator() {
        return this.vcSubRoles!=null ? this.vcSubRoles.iterator() : null;
    }

    public int getSubRoleCount() {
        return this.vcSubRoles!=null ? this.vcSubRoles.size() : 0;
    }

    // Has no null check, so calling it on a role with no sub roles throws NullPointerException.
    public String getSubRole(int ivIndex) {
        return this.vcSubRoles.elementAt(ivIndex);
    }

    // Returns -1 both when the list is absent and when the name is not in it.
    public int indexOfSubRole(String ivSubRole) {
        if (this.vcSubRoles != null) {
            return this.vcSubRoles.indexOf(ivSubRole);
        }
        return -1;
    }

    // Has no null guard. It reports true whenever it returns, and throws when no sub-role list
    // exists yet.
    public boolean setSubRoleAt(String ivSubRole, int ivIndex) {
        this.vcSubRoles.setElementAt(ivSubRole, ivIndex);

        return true;
    }

    // Creates the vector on demand, so the first add turns a null list into a one-element list.
    public boolean addSubRole(String ivSubRole) {
        if (this.vcSubRoles == null) {
            this.vcSubRoles = new TStringVector(true);
        }

        this.vcSubRoles.addElement(ivSubRole);

        return true;
    }

    // Creates the vector on demand in the same way as addSubRole before inserting at the given
    // position.
    public boolean insertSubRoleAt(String ivSubRole, int ivIndex) {
        if (this.vcSubRoles == null) {
            this.vcSubRoles = new TStringVector(true);
        }

        this.vcSubRoles.insertElementAt(ivSubRole, ivIndex);

        return true;
    }

    // Returns false only when there is no list, and true even if the name was not found. For
    // example, removing "a" from ["a"] leaves size 0, so the field becomes null and
    // getSubRoleCount returns 0.
    public boolean removeSubRole(String ivSubRole) {
        if (this.vcSubRoles == null) {
            return false;
        }

        this.vcSubRoles.removeElement(ivSubRole);

        if (this.vcSubRoles.size() == 0) {
            this.vcSubRoles = null;
        }
        return true;
    }

    // Unlike removeSubRole, this has no null guard, so it throws NullPointerException when there
    // are no sub roles.
    public boolean removeSubRoleAt(int ivIndex) {
        this.vcSubRoles.removeElementAt(ivIndex);

        if (this.vcSubRoles.size() == 0) {
            this.vcSubRoles = null;
        }
        return true;
    }

    // Always returns true. The vector is cleared before the field is dropped, so a list obtained
    // earlier from getSubRoles is emptied as well.
    public boolean removeAllSubRoles() {
        if (this.vcSubRoles == null) {
            return true;
        }

        this.vcSubRoles.removeAllElements();
        this.vcSubRoles = null;
        return true;
    }

    // The super-role methods below mirror the sub-role ones, with the same on-demand creation, the
    // same reset to null and the same unguarded positional calls.
    public List getSuperRoles() {
        return this.vcSuperRoles;
    }

    public Iterator getSuperRolesIterator() {
        return this.vcSuperRoles!=null ? this.vcSuperRoles.iterator() : null;
    }

    public int getSuperRoleCount() {
        return this.vcSuperRoles!=null ? this.vcSuperRoles.size() : 0;
    }

    // Throws NullPointerException when there are no super roles.
    public String getSuperRole(int ivIndex) {
        return this.vcSuperRoles.elementAt(ivIndex);
    }

    public int indexOfSuperRole(String ivSuperRole) {
        if (this.vcSuperRoles != null) {
            return this.vcSuperRoles.indexOf(ivSuperRole);
        }
        return -1;
    }

    public boolean setSuperRoleAt(String ivSuperRole, int ivIndex) {
        this.vcSuperRoles.setElementAt(ivSuperRole, ivIndex);

        return true;
    }

    public boolean addSuperRole(String ivSuperRole) {
        if (this.vcSuperRoles == null) {
            this.vcSuperRoles = new TStringVector(true);
        }

        this.vcSuperRoles.addElement(ivSuperRole);

        return true;
    }

    public boolean insertSuperRoleAt(String ivSuperRole, int ivIndex) {
        if (this.vcSuperRoles == null) {
            this.vcSuperRoles = new TStringVector(true);
        }

        this.vcSuperRoles.insertElementAt(ivSuperRole, ivIndex);

        return true;
    }

    // Returns false only when there is no list, and resets the field to null once the list is
    // emptied.
    public boolean removeSuperRole(String ivSuperRole) {
        if (this.vcSuperRoles == null) {
            return false;
        }

        this.vcSuperRoles.removeElement(ivSuperRole);

        if (this.vcSuperRoles.size() == 0) {
            this.vcSuperRoles = null;
        }
        return true;
    }

    // Has no null guard, unlike removeSuperRole.
    public boolean removeSuperRoleAt(int ivIndex) {
        this.vcSuperRoles.removeElementAt(ivIndex);

        if (this.vcSuperRoles.size() == 0) {
            this.vcSuperRoles = null;
        }
        return true;
    }

    public boolean removeAllSuperRoles() {
        if (this.vcSuperRoles == null) {
            return true;
        }

        this.vcSuperRoles.removeAllElements();
        this.vcSuperRoles = null;
        return true;
    }
}
