package com.ibm.designer.domino.ide.resources.metamodel;

import com.ibm.designer.prj.resources.commons.IMetaModelCategory;

import java.util.List;
import java.util.ListIterator;

public class MetamodelSorter {
	
	/**
	 * Moves each node whose path equals another node's ID, ignoring case, so it sits directly
	 * after that node. This is a single pass. The list is rewritten in place, so callers keep the
	 * same list object.
	 */
	public static void sort(List l) {
		IMetaModelCategory[] m = (IMetaModelCategory[]) l.toArray(new IMetaModelCategory[0]);
		for (int i=0; i<m.length; i++) { // chk to see if a lefter node depends on a righter node
			if (m[i].getPath() == null) continue; // nothing to do
			boolean b = false;
			for (int j=i+1; j<m.length; j++) {
				if (m[i].getPath().equalsIgnoreCase(m[j].getID())) {
					translate(m, i, j);
					b = true;
					break;
				}
			}
			if (!b && i>0) { // chk to see if a righter node depends on a lefter node
				for (int j=i-1; j>=0; j--) {
					if (m[i].getPath().equalsIgnoreCase( m[j].getID())) {
						translate(m, i, j+1);
						break;
					}
				}
			}
		}
		ListIterator li = l.listIterator();
		for (int i=0; i<m.length; i++) {
			li.next();
			li.set(m[i]);
		}
	}
	
	/**
	 * Moves one element to toPos by adjacent swaps, keeping the relative order of the others.
	 */
	private static void translate(Object[] src, int fromPos, int toPos) {
		if (fromPos == toPos) return;
		else if (fromPos < toPos) { // now shift items between frompos and topos by left
			for (int i=fromPos; i<toPos; i++) {
				swap(src, i, i+1);
			}
		} else { // shift items between frompos and topos by right
			for (int i=fromPos; i>toPos; i--) {
				swap(src, i, i-1);
			}
		}
	}
	
	private static void swap(Object[] src, int p1, int p2) {
		Object tmp = src[p1];
		src[p1] = src[p2];
		src[p2] = tmp;
	}
}
