// Stand-in for the broker's EMF model library (com.ibm.designer.wk.ide.resources.model).
package com.ibm.designer.wk.ide.resources.model.impl;

import com.ibm.designer.wk.ide.resources.model.IActionParamModel;
import com.ibm.designer.wk.ide.resources.model.IPBAction;
import com.ibm.designer.wk.ide.resources.model.IPBLocaleInfo;
import com.ibm.designer.wk.ide.resources.model.IPBNamespace;
import com.ibm.designer.wk.ide.resources.model.IPBProperty;
import com.ibm.designer.wk.ide.resources.model.IPBType;
import com.ibm.designer.wk.ide.resources.model.IPropertyBrokerInfo;
import com.ibm.designer.wk.ide.resources.model.ModelPackage;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EClassifier;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EcoreFactory;
import org.eclipse.emf.ecore.EcorePackage;
import org.eclipse.emf.ecore.impl.EPackageImpl;

/**
 * Builds the model's classes at first use and registers the package under its namespace URI.
 * The features of each class are added in the order of its interface's getters, which fixes
 * their ids.
 */
public class ModelPackageImpl extends EPackageImpl implements ModelPackage {

	public static final int IPROPERTY_BROKER_INFO = 0;
	public static final int IPB_TYPE = 1;
	public static final int IPB_PROPERTY = 2;
	public static final int IPB_ACTION = 3;
	public static final int IACTION_PARAM_MODEL = 4;
	public static final int IPB_NAMESPACE = 5;
	public static final int IPB_LOCALE_INFO = 6;

	private static ModelPackageImpl instance;

	private EClass brokerInfo, type, property, action, param, namespace, localeInfo;

	public static synchronized ModelPackageImpl get() {
		if (instance == null) {
			Object registered = EPackage.Registry.INSTANCE.get(eNS_URI);
			if (registered instanceof ModelPackageImpl) {
				instance = (ModelPackageImpl) registered;
			} else {
				ModelPackageImpl p = new ModelPackageImpl();
				instance = p;
				p.build();
				EPackage.Registry.INSTANCE.put(eNS_URI, p);
			}
		}
		return instance;
	}

	private ModelPackageImpl() {
		super(eNS_URI, new ModelFactoryImpl());
		setName(eNAME);
		setNsURI(eNS_URI);
		setNsPrefix(eNS_PREFIX);
	}

	private void build() {
		brokerInfo = newClass("IPropertyBrokerInfo", IPropertyBrokerInfo.class); //$NON-NLS-1$
		type = newClass("IPBType", IPBType.class); //$NON-NLS-1$
		property = newClass("IPBProperty", IPBProperty.class); //$NON-NLS-1$
		action = newClass("IPBAction", IPBAction.class); //$NON-NLS-1$
		param = newClass("IActionParamModel", IActionParamModel.class); //$NON-NLS-1$
		namespace = newClass("IPBNamespace", IPBNamespace.class); //$NON-NLS-1$
		localeInfo = newClass("IPBLocaleInfo", IPBLocaleInfo.class); //$NON-NLS-1$

		many(brokerInfo, "properties", property); //$NON-NLS-1$
		many(brokerInfo, "types", type); //$NON-NLS-1$
		many(brokerInfo, "actions", action); //$NON-NLS-1$
		many(brokerInfo, "typeNamespaces", namespace); //$NON-NLS-1$
		text(brokerInfo, "namespace"); //$NON-NLS-1$

		text(type, "name"); //$NON-NLS-1$
		text(type, "type"); //$NON-NLS-1$
		text(type, "namespace"); //$NON-NLS-1$
		text(type, "NSPrefix"); //$NON-NLS-1$
		many(type, "childTypes", type); //$NON-NLS-1$

		text(property, "name"); //$NON-NLS-1$
		text(property, "type"); //$NON-NLS-1$
		text(property, "namespace"); //$NON-NLS-1$
		text(property, "title"); //$NON-NLS-1$
		text(property, "description"); //$NON-NLS-1$
		flag(property, "allowProgrammaticPublish"); //$NON-NLS-1$
		many(property, "localeInfo", localeInfo); //$NON-NLS-1$

		text(action, "name"); //$NON-NLS-1$
		text(action, "caption"); //$NON-NLS-1$
		text(action, "description"); //$NON-NLS-1$
		flag(action, "initiallyActive"); //$NON-NLS-1$
		flag(action, "activeIfMultiple"); //$NON-NLS-1$
		many(action, "inputParams", param); //$NON-NLS-1$
		many(action, "outputParams", param); //$NON-NLS-1$
		many(action, "constantParams", param); //$NON-NLS-1$

		text(param, "name"); //$NON-NLS-1$
		text(param, "type"); //$NON-NLS-1$
		text(param, "paramName"); //$NON-NLS-1$

		text(namespace, "name"); //$NON-NLS-1$
		text(namespace, "prefix"); //$NON-NLS-1$

		text(localeInfo, "language"); //$NON-NLS-1$
		freeze();
	}

	private EClass newClass(String name, Class<?> instanceClass) {
		EClass c = EcoreFactory.eINSTANCE.createEClass();
		c.setName(name);
		c.setInstanceClass(instanceClass);
		getEClassifiers().add(c);
		return c;
	}

	private void text(EClass owner, String name) {
		attribute(owner, name, EcorePackage.Literals.ESTRING);
	}

	private void flag(EClass owner, String name) {
		attribute(owner, name, EcorePackage.Literals.EBOOLEAN);
	}

	private void attribute(EClass owner, String name, EClassifier dataType) {
		EAttribute a = EcoreFactory.eINSTANCE.createEAttribute();
		a.setName(name);
		a.setEType(dataType);
		owner.getEStructuralFeatures().add(a);
	}

	private void many(EClass owner, String name, EClass target) {
		EReference r = EcoreFactory.eINSTANCE.createEReference();
		r.setName(name);
		r.setEType(target);
		r.setContainment(true);
		r.setUpperBound(EReference.UNBOUNDED_MULTIPLICITY);
		owner.getEStructuralFeatures().add(r);
	}

	public EClass getIPropertyBrokerInfo() { return brokerInfo; }
	public EClass getIPBType() { return type; }
	public EClass getIPBProperty() { return property; }
	public EClass getIPBAction() { return action; }
	public EClass getIActionParamModel() { return param; }
	public EClass getIPBNamespace() { return namespace; }
	public EClass getIPBLocaleInfo() { return localeInfo; }
}
