// Stand-in for the maker's data-binding library: a loader whose classes and attributes are written in code.
package com.ibm.commons.iloader.node.loaders;

import com.ibm.commons.iloader.node.DataChangeNotifier;
import com.ibm.commons.iloader.node.IAttribute;
import com.ibm.commons.iloader.node.IClassDef;
import com.ibm.commons.iloader.node.ILoader;
import com.ibm.commons.iloader.node.IMember;
import com.ibm.commons.iloader.node.NodeException;

import java.util.ArrayList;
import java.util.List;

public class GenericLoader extends AbstractLoader {

    private final List<ClassDef> classDefs = new ArrayList<ClassDef>();

    public GenericLoader(String id) {
        super(id);
    }

    protected void addClassDef(ClassDef classDef) {
        classDefs.add(classDef);
    }

    /** The first class definition whose Java class the object is an instance of. */
    public IClassDef getClassOf(Object object) {
        if (object == null) {
            return null;
        }
        for (ClassDef cd : classDefs) {
            if (cd.javaClass != null && cd.javaClass.isInstance(object)) {
                return cd;
            }
        }
        return null;
    }

    public String getValue(Object object, IAttribute attribute) throws NodeException {
        return ((Attribute) attribute).getString(object);
    }

    public void setValue(Object object, IAttribute attribute, String value, DataChangeNotifier notifier) throws NodeException {
        ((Attribute) attribute).setString(object, value, notifier);
        if (notifier != null) {
            notifier.notifyValueChanged(object, attribute);
        }
    }

    public static class ClassDef implements IClassDef {
        private final ILoader loader;
        private final String name;
        private final Class<?> javaClass;
        private final List<IMember> members = new ArrayList<IMember>();

        public ClassDef(ILoader loader, String name, Class<?> javaClass) {
            this.loader = loader;
            this.name = name;
            this.javaClass = javaClass;
        }

        public String getName() {
            return name;
        }

        public Class<?> getJavaClass() {
            return javaClass;
        }

        public ILoader getLoader() {
            return loader;
        }

        public void addMember(IMember member) {
            members.add(member);
        }

        public int getMemberCount() {
            return members.size();
        }

        public IMember getMember(int index) {
            return members.get(index);
        }

        public IMember getMember(String name) {
            for (IMember m : members) {
                if (m.getName().equals(name)) {
                    return m;
                }
            }
            return null;
        }
    }

    /** An attribute read and written as text by getString/setString; it adds itself to its class definition. */
    public abstract static class Attribute implements IAttribute {
        private final ClassDef classDef;
        private final String name;
        private final int type;

        protected Attribute(ClassDef classDef, String name, int type) {
            this.classDef = classDef;
            this.name = name;
            this.type = type;
            classDef.addMember(this);
        }

        public String getName() {
            return name;
        }

        public IClassDef getClassDef() {
            return classDef;
        }

        public int getType() {
            return type;
        }

        public boolean isReadOnly() {
            return false;
        }

        protected abstract String getString(Object object) throws NodeException;

        protected void setString(Object object, String value, DataChangeNotifier notifier) throws NodeException {
            throw new NodeException(name + " can't be written"); //$NON-NLS-1$
        }
    }

    public static class StringAttribute extends Attribute {
        public StringAttribute(ClassDef classDef, String name) {
            super(classDef, name, IMember.TYPE_STRING);
        }

        protected String getString(Object object) throws NodeException {
            return null;
        }
    }
}
