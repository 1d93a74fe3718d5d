/*
 * Collects script model elements into five buckets by kind: variables, properties, procedures,
 * classes and everything else. Each element is stored under a key made from its runtime class and
 * its lower-cased name. getChildren returns the buckets in that fixed order, each sorted by name.
 * removeLSElement and setContainerElement act across all five buckets.
 */
package com.ibm.designer.domino.lscript.model;

import com.ibm.designer.domino.lscript.model.impl.LSClass;
import com.ibm.designer.domino.lscript.model.impl.LSProc;
import com.ibm.designer.domino.lscript.model.impl.LSProperty;
import com.ibm.designer.domino.lscript.model.impl.LSVar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class GroupLSElements {
	/**
	 * Each map is keyed by the string that addLSElement returns, so equal keys within a bucket
	 * replace each other.
	 */
	private HashMap<String, ILSElement> lsVarsMap = new HashMap<String,ILSElement>();
	private HashMap<String, ILSElement> lsPropertiesMap = new HashMap<String,ILSElement>();
	private HashMap<String,ILSElement> lsProcMap = new HashMap<String,ILSElement>();
	private HashMap<String, ILSElement> lsClassMap = new HashMap<String, ILSElement>();
	private HashMap<String,ILSElement> lsOtherMap = new HashMap<String,ILSElement>();
	
	/**
	 * Orders null elements first and then elements with null names, and compares the remaining
	 * names without regard to case.
	 */
	private static Comparator<ILSElement> comparator = new Comparator<ILSElement>() {

		@Override
		public int compare(final ILSElement element1, final ILSElement element2) {
			if (element1 == element2) {
				return 0;
			}
			
			if (element1 == null) {
				return -1;
			}
			
			if (element2 == null) {
				return 1;
			}
			
			final String name1 = element1.getName(false);
			final String name2 = element2.getName(false);
			
			if (name1 == null) {
				return -1;
			}
			
			if (name2 == null) {
				return 1;
			}
			
			return name1.compareToIgnoreCase(name2);
		}
		
	};
	
	public GroupLSElements() {
		super();
	}

	
	/**
	 * Produces a new list on each call; sorting happens on copies, so the maps are not reordered.
	 */
	public List<ILSElement> getChildren(){
		List<ILSElement> lsElements = new ArrayList<ILSElement>();
		
		ArrayList<ILSElement> arrayList = new ArrayList<ILSElement>(lsVarsMap.values());
		Collections.sort(arrayList, comparator);
		lsElements.addAll(arrayList);
		
		ArrayList<ILSElement> lsProperties = new ArrayList<ILSElement>(lsPropertiesMap.values());
		Collections.sort(lsProperties, comparator);
		lsElements.addAll(lsProperties);
		
		ArrayList<ILSElement> lsFunctions = new ArrayList<ILSElement>(lsProcMap.values());
		Collections.sort(lsFunctions, comparator);
		lsElements.addAll(lsFunctions);
		
		ArrayList<ILSElement> lsClasses = new ArrayList<ILSElement>(lsClassMap.values());
		Collections.sort(lsClasses, comparator);
		lsElements.addAll(lsClasses);
		
		ArrayList<ILSElement> lsMisc = new ArrayList<ILSElement>(lsOtherMap.values());
		Collections.sort(lsMisc, comparator);
		lsElements.addAll(lsMisc);
		
		
		return lsElements;
	}
	
	public String addLSElement(ILSElement lsElement){
		HashMap<String, ILSElement> map= null;
		
		// The first matching test wins, so an element that matches several kinds goes into the
		// earliest bucket.
		if(lsElement instanceof LSVar) 
			map = lsVarsMap;
		else if(lsElement instanceof LSProperty)
			map = lsPropertiesMap;
		else if(lsElement instanceof LSProc)
			map = lsProcMap;
		else if(lsElement instanceof LSClass)
			map = lsClassMap;
		else
			map = lsOtherMap;
		
		String key = lsElement.getName(false);
		if(key==null) key="";
		// For example, an LSVar named "Count" gets its fully qualified class name followed by
		// "count"; a null name adds nothing after the class name.
		key = lsElement.getClass().getName() + key.toLowerCase();
		
		map.put(key, lsElement);
		return key;
	}
	
	/**
	 * Points every element in every bucket at the same container.
	 */
	public void setContainerElement(ILSElement element){
		for(ILSElement lsElement : lsVarsMap.values() ){
			lsElement.setContainerElement(element);
		}
		for(ILSElement lsElement : lsPropertiesMap.values() ){
			lsElement.setContainerElement(element);
		}
		for(ILSElement lsElement : lsProcMap.values() ){
			lsElement.setContainerElement(element);
		}
		for(ILSElement lsElement : lsClassMap.values() ){
			lsElement.setContainerElement(element);
		}
		for(ILSElement lsElement : lsOtherMap.values() ){
			lsElement.setContainerElement(element);
		}
	}
	
	/**
	 * Expects a key returned by addLSElement; an unknown key leaves all maps unchanged.
	 */
	public void removeLSElement(String signature){
		//Remove the key from the first map that holds it
		if(lsVarsMap.remove(signature)!=null)return;
		if(lsPropertiesMap.remove(signature)!=null)return;
		if(lsProcMap.remove(signature)!=null)return;
		if(lsClassMap.remove(signature)!=null)return;
		if(lsOtherMap.remove(signature)!=null)return;
	}
}
