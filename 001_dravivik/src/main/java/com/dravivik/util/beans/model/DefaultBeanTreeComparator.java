/*
 * Picks a Comparator for a BeanContext in a bean tree. The root bean gets the root comparator;
 * otherwise definitions registered per class are looked up along the context's class and, when
 * enabled, its superclasses, and failing that the lookup climbs to the parent context. A
 * definition either holds a fixed comparator or defers to the parent context.
 */
package com.dravivik.util.beans.model;

import java.beans.beancontext.BeanContext;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

public class DefaultBeanTreeComparator implements BeanTreeComparator {
	public class ClassComparatorDefinition {
		private Comparator comparator;
		private boolean useParentContext;

		public ClassComparatorDefinition() {
			comparator = null;
			useParentContext = true;
		}

		public ClassComparatorDefinition(Comparator comparator) {
			this.comparator = comparator;
			useParentContext = false;
		}

		public Comparator getComparator(BeanTreeModel model, BeanContext context) {
			// A deferring definition resolves through the outer comparator with the parent
			// context, ending at the root comparator when there is no parent.
			if (useParentContext) {
				BeanContext parentContext = context.getBeanContext();
				return (parentContext == null ? getRootComparator() : DefaultBeanTreeComparator.this.getComparator(model, parentContext));
			} else {
				return comparator;
			}
		}

	}

	private Comparator rootComparator;
	private Map classComparators;
	private boolean useSuperClasses;

	public DefaultBeanTreeComparator() {
		super();
		classComparators = new HashMap();
		useSuperClasses = true;
	}

	public void addClassComparatorDefinition(Class type, ClassComparatorDefinition def) {
		classComparators.put(type, def);
	}

	public void getClassComparatorClasses(Collection dstClasses) {
		dstClasses.addAll(classComparators.keySet());
	}

	public ClassComparatorDefinition getClassComparatorDefinition(Class clazz) {
		return (ClassComparatorDefinition) classComparators.get(clazz);
	}

	public Comparator getComparator(BeanTreeModel model, BeanContext bc) {
		// is it the root bean?
		if (bc == model.getRootBean()) {
			return rootComparator;
		}

		// ok, determine comparator
		for (Class clazz = bc.getClass(); clazz != null; clazz = clazz.getSuperclass()) {
			ClassComparatorDefinition def = getClassComparatorDefinition(clazz);
			if (def != null) {
				return def.getComparator(model, bc);
			}

			if (!useSuperClasses) {
				break;
			}
		}

		// ok, try parent
		BeanContext parent = bc.getBeanContext();
		return (parent == null ? rootComparator : getComparator(model, parent));
	}

	public Comparator getRootComparator() {
		return rootComparator;
	}

	public boolean isUseSuperClasses() {
		return useSuperClasses;
	}

	public void removeClassComparatorDefinition(Class type) {
		classComparators.remove(type);
	}

	public void removeClassComparatorDefinition(Class type, ClassComparatorDefinition def) {
		// Removes only when the registered definition is this same instance, so a newer
		// registration for the type survives.
		if (getClassComparatorDefinition(type) == def) {
			classComparators.remove(type);
		}
	}

	public void setRootComparator(Comparator newRootComparator) {
		rootComparator = newRootComparator;
	}

	public void setUseSuperClasses(boolean newUseSuperClasses) {
		useSuperClasses = newUseSuperClasses;
	}

}
