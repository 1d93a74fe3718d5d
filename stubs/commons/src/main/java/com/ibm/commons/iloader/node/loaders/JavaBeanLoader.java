// Stand-in for the maker's data-binding library: a loader over the bean properties of any Java object.
package com.ibm.commons.iloader.node.loaders;

import com.ibm.commons.iloader.node.DataChangeNotifier;
import com.ibm.commons.iloader.node.IAttribute;
import com.ibm.commons.iloader.node.IClassDef;
import com.ibm.commons.iloader.node.ILoader;
import com.ibm.commons.iloader.node.IMember;
import com.ibm.commons.iloader.node.NodeException;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JavaBeanLoader extends AbstractLoader {

    private final Map<Class<?>, BeanClassDef> classes = new HashMap<Class<?>, BeanClassDef>();

    public JavaBeanLoader(String id) {
        super(id);
    }

    /** A property is seen when it has a getter and isn't getClass(). */
    protected boolean acceptProperty(Class clazz, PropertyDescriptor descriptor) {
        return descriptor != null && descriptor.getReadMethod() != null && !"class".equals(descriptor.getName()); //$NON-NLS-1$
    }

    public synchronized IClassDef getClassOf(Object object) throws NodeException {
        if (object == null) {
            return null;
        }
        Class<?> c = object instanceof Class ? (Class<?>) object : object.getClass();
        BeanClassDef cd = classes.get(c);
        if (cd == null) {
            try {
                BeanInfo info = Introspector.getBeanInfo(c);
                cd = new BeanClassDef(this, c);
                for (PropertyDescriptor pd : info.getPropertyDescriptors()) {
                    if (acceptProperty(c, pd)) {
                        cd.members.add(new BeanAttribute(cd, pd));
                    }
                }
            } catch (IntrospectionException e) {
                throw new NodeException(e, "Can't read the properties of " + c.getName()); //$NON-NLS-1$
            }
            classes.put(c, cd);
        }
        return cd;
    }

    public String getValue(Object object, IAttribute attribute) throws NodeException {
        Method m = ((BeanAttribute) attribute).descriptor.getReadMethod();
        try {
            m.setAccessible(true);
            return toString(m.invoke(object));
        } catch (IllegalAccessException e) {
            throw new NodeException(e, "Can't read " + attribute.getName()); //$NON-NLS-1$
        } catch (InvocationTargetException e) {
            throw new NodeException(e.getCause(), "Can't read " + attribute.getName()); //$NON-NLS-1$
        }
    }

    public void setValue(Object object, IAttribute attribute, String value, DataChangeNotifier changeNotifier) throws NodeException {
        PropertyDescriptor pd = ((BeanAttribute) attribute).descriptor;
        Method m = pd.getWriteMethod();
        if (m == null) {
            throw new NodeException(attribute.getName() + " can't be written"); //$NON-NLS-1$
        }
        try {
            m.setAccessible(true);
            m.invoke(object, fromString(value, pd.getPropertyType()));
        } catch (IllegalArgumentException e) {
            throw new NodeException(e, "Bad value for " + attribute.getName() + ": " + value); //$NON-NLS-1$ //$NON-NLS-2$
        } catch (IllegalAccessException e) {
            throw new NodeException(e, "Can't write " + attribute.getName()); //$NON-NLS-1$
        } catch (InvocationTargetException e) {
            throw new NodeException(e.getCause(), "Can't write " + attribute.getName()); //$NON-NLS-1$
        }
        if (changeNotifier != null) {
            changeNotifier.notifyValueChanged(object, attribute);
        }
    }

    static class BeanClassDef implements IClassDef {
        final ILoader loader;
        final Class<?> javaClass;
        final List<IMember> members = new ArrayList<IMember>();

        BeanClassDef(ILoader loader, Class<?> javaClass) {
            this.loader = loader;
            this.javaClass = javaClass;
        }

        public String getName() {
            return javaClass.getName();
        }

        public ILoader getLoader() {
            return loader;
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

    static class BeanAttribute implements IAttribute {
        final BeanClassDef classDef;
        final PropertyDescriptor descriptor;

        BeanAttribute(BeanClassDef classDef, PropertyDescriptor descriptor) {
            this.classDef = classDef;
            this.descriptor = descriptor;
        }

        public String getName() {
            return descriptor.getName();
        }

        public IClassDef getClassDef() {
            return classDef;
        }

        public int getType() {
            return typeOf(descriptor.getPropertyType());
        }

        public boolean isReadOnly() {
            return descriptor.getWriteMethod() == null;
        }

        @Override
        public String toString() {
            return getName();
        }
    }
}
