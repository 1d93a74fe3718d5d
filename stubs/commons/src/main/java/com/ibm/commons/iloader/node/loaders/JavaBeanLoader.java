// Stand-in for the maker's data-binding library: a loader over the bean properties of any Java object.
package com.ibm.commons.iloader.node.loaders;

import com.ibm.commons.iloader.node.DataChangeNotifier;
import com.ibm.commons.iloader.node.IAttribute;
import com.ibm.commons.iloader.node.IClassDef;
import com.ibm.commons.iloader.node.ICollectionMember;
import com.ibm.commons.iloader.node.IObjectCollection;
import com.ibm.commons.iloader.node.ILoader;
import com.ibm.commons.iloader.node.IMember;
import com.ibm.commons.iloader.node.NodeException;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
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
                        Class<?> item = listItemClass(pd);
                        cd.members.add(item != null ? new BeanListMember(cd, pd, item) : new BeanAttribute(cd, pd));
                    }
                }
            } catch (IntrospectionException e) {
                throw new NodeException(e, "Can't read the properties of " + c.getName()); //$NON-NLS-1$
            }
            classes.put(c, cd);
        }
        return cd;
    }

    /** The class of the items of a List<Item> property; null for any other property. */
    private static Class<?> listItemClass(PropertyDescriptor pd) {
        if (!List.class.isAssignableFrom(pd.getPropertyType())) {
            return null;
        }
        Type t = pd.getReadMethod().getGenericReturnType();
        if (t instanceof ParameterizedType) {
            Type a = ((ParameterizedType) t).getActualTypeArguments()[0];
            if (a instanceof Class) {
                return (Class<?>) a;
            }
        }
        return null;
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

    /** A List property: its items are the rows of a child data node. */
    class BeanListMember implements ICollectionMember {
        final BeanClassDef classDef;
        final PropertyDescriptor descriptor;
        final Class<?> itemClass;

        BeanListMember(BeanClassDef classDef, PropertyDescriptor descriptor, Class<?> itemClass) {
            this.classDef = classDef;
            this.descriptor = descriptor;
            this.itemClass = itemClass;
        }

        public String getName() {
            return descriptor.getName();
        }

        public IClassDef getClassDef() {
            return classDef;
        }

        public int getType() {
            return TYPE_OBJECT;
        }

        public boolean isReadOnly() {
            return false;
        }

        public IClassDef getItemClassDef() throws NodeException {
            return getClassOf(itemClass);
        }

        @SuppressWarnings("unchecked")
        public IObjectCollection getCollection(final Object object) throws NodeException {
            final List<Object> list;
            try {
                list = (List<Object>) descriptor.getReadMethod().invoke(object);
            } catch (Exception e) {
                throw new NodeException(e, "Can't read " + getName()); //$NON-NLS-1$
            }
            final IMember member = this;
            return new IObjectCollection() {
                public int size() {
                    return list != null ? list.size() : 0;
                }

                public Object get(int index) {
                    return index >= 0 && index < size() ? list.get(index) : null;
                }

                public Object getParentObject() {
                    return object;
                }

                public boolean add(int index, Object value, DataChangeNotifier notifier) {
                    if (list == null) {
                        return false;
                    }
                    int i = index < 0 || index > list.size() ? list.size() : index;
                    list.add(i, value);
                    if (notifier != null) {
                        notifier.notify(value, DataChangeNotifier.OBJECT_ADDED, member, i);
                    }
                    return true;
                }

                public boolean set(int index, Object value, DataChangeNotifier notifier) {
                    list.set(index, value);
                    if (notifier != null) {
                        notifier.notifyValueChanged(value, member);
                    }
                    return true;
                }

                public boolean remove(int index, DataChangeNotifier notifier) {
                    Object old = list.remove(index);
                    if (notifier != null) {
                        notifier.notify(old, DataChangeNotifier.OBJECT_REMOVED, member, index);
                    }
                    return true;
                }

                public boolean removeAll(DataChangeNotifier notifier) {
                    while (size() > 0) {
                        remove(list.size() - 1, notifier);
                    }
                    return true;
                }
            };
        }
    }
}
