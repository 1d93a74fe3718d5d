// Stand-in for the EMF utility library (com.ibm.workplace.designer.emfutil).
package com.ibm.workplace.designer.emfutil;

import com.ibm.commons.iloader.node.DataChangeNotifier;
import com.ibm.commons.iloader.node.IAttribute;
import com.ibm.commons.iloader.node.IClassDef;
import com.ibm.commons.iloader.node.ICollectionMember;
import com.ibm.commons.iloader.node.ILoader;
import com.ibm.commons.iloader.node.IMember;
import com.ibm.commons.iloader.node.IObjectCollection;
import com.ibm.commons.iloader.node.NodeException;
import com.ibm.commons.iloader.node.loaders.AbstractLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EStructuralFeature;

/**
 * Data-binding loader over the objects of an EMF package: each class's single-valued attributes
 * are read and written as text, and its many-valued references are lists of rows.
 */
public class EMFLoader extends AbstractLoader {

	private final EPackage ePackage;
	private final Map<EClass, EClassDef> classes = new HashMap<EClass, EClassDef>();

	public EMFLoader(EPackage ePackage, String nsURI) {
		super(nsURI);
		this.ePackage = ePackage;
		if (EPackage.Registry.INSTANCE.get(nsURI) == null) {
			EPackage.Registry.INSTANCE.put(nsURI, ePackage);
		}
	}

	public EPackage getEPackage() {
		return ePackage;
	}

	public IClassDef getClassOf(Object object) throws NodeException {
		if (object instanceof EObject) {
			return getClassDef(((EObject) object).eClass());
		}
		if (object instanceof EClass) {
			return getClassDef((EClass) object);
		}
		return null;
	}

	synchronized EClassDef getClassDef(EClass eClass) {
		EClassDef cd = classes.get(eClass);
		if (cd == null) {
			cd = new EClassDef(eClass);
			classes.put(eClass, cd);
			for (EStructuralFeature f : eClass.getEAllStructuralFeatures()) {
				if (f.isMany()) {
					if (f instanceof EReference) {
						cd.members.add(new EListMember(cd, (EReference) f));
					}
				} else if (f instanceof EAttribute) {
					cd.members.add(new EAttributeMember(cd, (EAttribute) f));
				}
			}
		}
		return cd;
	}

	public String getValue(Object object, IAttribute attribute) throws NodeException {
		return toString(((EObject) object).eGet(((EAttributeMember) attribute).feature));
	}

	public void setValue(Object object, IAttribute attribute, String value, DataChangeNotifier notifier) throws NodeException {
		EAttribute f = ((EAttributeMember) attribute).feature;
		try {
			((EObject) object).eSet(f, fromString(value, f.getEAttributeType().getInstanceClass()));
		} catch (IllegalArgumentException e) {
			throw new NodeException(e, "Bad value for " + f.getName() + ": " + value); //$NON-NLS-1$ //$NON-NLS-2$
		}
		if (notifier != null) {
			notifier.notifyValueChanged(object, attribute);
		}
	}

	class EClassDef implements IClassDef {
		final EClass eClass;
		final List<IMember> members = new ArrayList<IMember>();

		EClassDef(EClass eClass) {
			this.eClass = eClass;
		}

		public String getName() {
			return eClass.getName();
		}

		public ILoader getLoader() {
			return EMFLoader.this;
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

	static class EAttributeMember implements IAttribute {
		final EClassDef classDef;
		final EAttribute feature;

		EAttributeMember(EClassDef classDef, EAttribute feature) {
			this.classDef = classDef;
			this.feature = feature;
		}

		public String getName() {
			return feature.getName();
		}

		public IClassDef getClassDef() {
			return classDef;
		}

		public int getType() {
			return typeOf(feature.getEAttributeType().getInstanceClass());
		}

		public boolean isReadOnly() {
			return !feature.isChangeable();
		}
	}

	class EListMember implements ICollectionMember {
		final EClassDef classDef;
		final EReference feature;

		EListMember(EClassDef classDef, EReference feature) {
			this.classDef = classDef;
			this.feature = feature;
		}

		public String getName() {
			return feature.getName();
		}

		public IClassDef getClassDef() {
			return classDef;
		}

		public int getType() {
			return TYPE_OBJECT;
		}

		public boolean isReadOnly() {
			return !feature.isChangeable();
		}

		public IClassDef getItemClassDef() {
			return EMFLoader.this.getClassDef(feature.getEReferenceType());
		}

		@SuppressWarnings("unchecked")
		public IObjectCollection getCollection(final Object object) {
			final EList<Object> list = (EList<Object>) ((EObject) object).eGet(feature);
			final IMember member = this;
			return new IObjectCollection() {
				public int size() {
					return list.size();
				}

				public Object get(int index) {
					return index >= 0 && index < list.size() ? list.get(index) : null;
				}

				public Object getParentObject() {
					return object;
				}

				public boolean add(int index, Object value, DataChangeNotifier notifier) {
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
					while (!list.isEmpty()) {
						remove(list.size() - 1, notifier);
					}
					return true;
				}
			};
		}
	}
}
