package com.ibm.designer.domino.preferences;

import com.ibm.commons.util.FastStringBuffer;
import com.ibm.commons.util.StringUtil;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.preference.IPreferenceStore;

/**
 * This class provides a simple framework for creating access to ordered
 * collections of data in the preference store.
 * 
 * Each member of the ordered list of maps is identified by an id that is a
 * string value. The order of the ids is defined by the ordered list of maps.
 * The id's are represented as a single ordered list of ids in a single
 * property. This object manages retrieval and storage of attributes in the
 * bean's getter and setter functions. It stores and retrieves the values from
 * the preference store using id and attribute name to uniquely identify the
 * attribute.
 * 
 * Subclasses should have constructor that matches the constructor defined in
 * this class and getter's and setter's for each attribute the bean wants to
 * manage. The properties "id" and "attribute" are reserved and cannot be used
 * for any attribute in the bean.
 * 
 * A setter should call set and getter should call get. These functions provide
 * the access to the preference store.
 * 
 * The set and get functions operate on the in memory representation of the
 * preference store. in ordered to persist the values to disk. The
 * IPreferenceStore save() method must be called.
 * 
 * Use the method getId() if you want to store or retrieve attributes other than
 * the ones you are using getter's and setter's for.
 * 
 * An example of how to get your beans into the preference store follows...
 * 
 * IPreferenceStore store = getPreferenceStore(); List<MyPreferenceBean>
 * beans=PreferenceBean.getPreferenceBeans(store,MyPreferenceBean.class); if
 * (beans==null ||beans.size()==0 ) { MyPreferenceBean bean=new
 * MyPreferenceBean(store); bean.setAttribute1("the value"); }
 * 
 * It is possible to recode the order of bean ids or delete a bean by operating
 * on the id property of the preference store. This should be done
 * infrequently.
 * 
 * It is assume that the bean names are unique. The names are encoded before
 * storing them on disk. Special characters in the names can be escaped using
 * the escape character ('\\').
 */

@SuppressWarnings("nls")
public abstract class PreferenceBean {
	/**
	 * Subclasses must expose a public (IPreferenceStore, String) constructor. Every reflective
	 * lookup below depends on it and yields null without it.
	 */
	private static final Class<?>[] CONSTRUCTOR_PARAM_TYPES = { IPreferenceStore.class, String.class };
	private static final String SET_PREFIX = "set";
	private static final String ATTRIBUTE = "Attribute";
	private static final char DELIM = ':';
	private static final char ESCAPER = "\\".charAt(0);

	/**
	 * Returns null if reflection fails. Constructing the bean also appends its id to the stored
	 * list when it is not already there.
	 */
	public static PreferenceBean getPreferenceBean(IPreferenceStore store, Class<? extends PreferenceBean> clazz, String id) {
		PreferenceBean pb = null;
		try {
			Constructor<? extends PreferenceBean> c = clazz.getConstructor(CONSTRUCTOR_PARAM_TYPES);
			pb = c.newInstance(new Object[] { store, id });
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		return pb;
	}

	public static String[] getPreferenceBeanIds(IPreferenceStore store, Class<? extends PreferenceBean> clazz) {
		// The ordered id list is stored under the subclass's fully qualified class name.
		return getPreferenceBeanIds(store.getString(clazz.getName()));
	}

	/*
	 * This function builds a list of unencoded beanids.
	 */
	static String[] getPreferenceBeanIds(String ids) {
		List<String> ideList = new ArrayList<String>();
		//FastStringBuffer is used because it is designed for this purpose.
		FastStringBuffer id = new FastStringBuffer(ids.length());
		for (int i = 0; i < ids.length(); i++) {
			char c = ids.charAt(i);
			if (c == DELIM) {
				ideList.add(id.toString());
				id.clear();
			} else {
				//if the character is the escape character then 
				//look ahead at the next character to determine if it was escaped
				if (c == ESCAPER) {
					// Skips the escape character; at the end of the string the lone backslash is
					// appended as is.
					i++;
					if (i < ids.length()) {
						c = ids.charAt(i);
						if (c != DELIM && c != ESCAPER) {
							id.append(ESCAPER);
						}
					}
				}
				id.append(c);
			}
		}
		//whatever remains after the last delim is the last id
		if (id.length() > 0) {
			ideList.add(id.toString());
		}
		return ideList.toArray(new String[ideList.size()]);
	}

	/**
	 * Returns null, not an empty list, when no ids are stored or reflection fails. Ids already
	 * listed are not reordered by construction.
	 */
	public static List<PreferenceBean> getPreferenceBeans(IPreferenceStore store, Class<? extends PreferenceBean> clazz) {
		String[] ids = getPreferenceBeanIds(store, clazz);
		List<PreferenceBean> pbs = null;
		try {
			if (ids != null && ids.length > 0) {
				pbs = new ArrayList<PreferenceBean>(ids.length);
				Constructor<? extends PreferenceBean> c = clazz.getConstructor(CONSTRUCTOR_PARAM_TYPES);
				Object args[] = new Object[] { store, null };
				for (int i = 0; i < ids.length; i++) {
					args[1] = ids[i];
					pbs.add(c.newInstance(args));
				}
			}
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		return pbs;
	}

	public static boolean isUniqueAttributeValue(IPreferenceStore store, Class<? extends PreferenceBean> clazz, String attribute, String value) {
		List<PreferenceBean> pbs = getPreferenceBeans(store, clazz);
		boolean isUnique = true;
		if (pbs != null) {
			Iterator<PreferenceBean> itr = pbs.iterator();
			while (itr.hasNext()) {
				if (StringUtil.equals(value, itr.next().getAttribute(attribute))) {
					isUnique = false;
					break;
				}
			}
		}
		return isUnique;
	}

	public static boolean isUniqueBeanId(IPreferenceStore store, Class<? extends PreferenceBean> clazz, String id) {
		String[] ids = getPreferenceBeanIds(store, clazz);
		// Compares against decoded ids, so pass the raw id, not its encoded form.
		return !StringUtil.contains(ids, id);
	}

	//very primitive unit tests
	public static void main(String args[]) {
		test("ids", new String[] { "ids" });
		test("id1:id2", new String[] { "id1", "id2" });
		test("id2\\id3:id4", new String[] { "id2\\id3", "id4" });
		test("\\:one\\:two\\::\\:three\\:", new String[] { ":one:two:", ":three:" });
		test("id1\\::\\\\\\:id2", new String[] { "id1:", "\\:id2" });
		test("id1\\::\\:id2", new String[] { "id1:", ":id2" });
	}

	private static void test(String test, String[] results) {
		String[] ids = getPreferenceBeanIds(test);
		boolean printed = false;
		if (ids.length == results.length) {
			for (int i = 0; i < ids.length; i++) {
				if (!ids[i].equals(results[i])) {
					if (!printed) {
						System.out.println();
						System.out.println("For Test: " + test);
						printed = true;
					}
					System.out.println("Expected at index:" + i + ":" + results[i] + "instead got:" + ids[i]);
				}
			}
		} else {
			System.out.println();
			System.out.println("For Test:" + test);
			System.out.println("Expected length of:" + results.length + " got length of:" + ids.length);
			System.out.println("Expected:");
			for (int i = 0; i < results.length; i++) {
				System.out.println(results[i]);
			}
			System.out.println("Got:");
			for (int i = 0; i < ids.length; i++) {
				System.out.println(ids[i]);
			}
		}
	}

	private IPreferenceStore store;
	private String id;
	private String encodedId;

	public PreferenceBean(IPreferenceStore store) {
		this(store, null);
	}

	/**
	 * With a null id a numeric one is generated. initBean(-1) appends the id to the end of the
	 * list.
	 */
	public PreferenceBean(IPreferenceStore store, String id) {
		this.store = store;
		if (id == null) {
			this.id = generateUniqueId();
			encodedId = encode(this.id);
		} else {
			this.id = id;
			encodedId = encode(id);
		}
		initBean(-1);
	}

	protected void clearAttribute(String attribute) {
		String key = getPrefKey(attribute);
		store.setToDefault(key);
	}

	/*
	 * deletes this bean. This function can decrease the performance of the
	 * preference store. It should be used infrequently. Returns the former
	 * position of this bean in the list of ids.
	 */
	public int delete() {

		String[] ids = getPreferenceBeanIds(store, getClass());
		StringBuffer newIds = new StringBuffer();
		int index = 0;
		if (ids != null) {
			for (int i = 0; i < ids.length; i++) {
				String otherId = ids[i];
				if (!StringUtil.equals(otherId, id)) {
					if (newIds.length() > 0) {
						newIds.append(DELIM);
					}
					newIds.append(encode(ids[i]));
				} else {
					index = i;
				}
			}
		}
		//todo decide to preserve empty list?
		if (newIds.length() > 0) {
			store.setValue(getClass().getName(), newIds.toString());
		} else {
			store.setToDefault(getClass().getName());
		}

		Method methods[] = getClass().getMethods();
		for (int i = 0; i < methods.length; i++) {
			Method m = methods[i];
			if (m.getName().startsWith(SET_PREFIX)) {
				String name = m.getName().substring(SET_PREFIX.length());
				if (!name.equals(ATTRIBUTE)) {
					clearAttribute(name);
				}
			}
		}
		return index;
	}

	/**
	 * Capacity is doubled because every character may gain an escape; "a:b" becomes "a\:b".
	 */
	private String encode(String id) {
		FastStringBuffer fsb = new FastStringBuffer(id.length() * 2);
		for (int i = 0; i < id.length(); i++) {
			char c = id.charAt(i);
			if (c == DELIM || c == ESCAPER) {
				fsb.append(ESCAPER);
			}
			fsb.append(c);
		}
		return fsb.toString();
	}

	@Override
	public boolean equals(Object o) {
		boolean equals = false;
		if (o != null) {
			Class<? extends Object> clazz = o.getClass();
			if (clazz.equals(this.getClass())) {
				String otherId = ((PreferenceBean) o).getId();
				equals = StringUtil.equals(otherId, id);
			}
		}
		return equals;
	}

	/**
	 * Starts from the last listed id when it parses as an int, otherwise from 0, then increments
	 * past taken values. With ids "3" and "7" it starts at 7, which is taken, and returns "8".
	 */
	private String generateUniqueId() {
		//todo re-implement this function
		String[] previousIds = getPreferenceBeanIds(store, getClass());
		int id = 0;
		if (previousIds != null && previousIds.length >= 1) {
			String lastId = previousIds[previousIds.length - 1];
			try {
				id = Integer.parseInt(lastId);
			} catch (NumberFormatException e) {
				id = 0;
			}
		}
		while (StringUtil.contains(previousIds, Integer.toString(id))) {
			id++;
		}
		return Integer.toString(id);
	}

	protected String getAttribute(String attribute) {
		String key = getPrefKey(attribute);
		return store.getString(key);
	}

	protected String getId() {
		return id;
	}

	/**
	 * The key is "<class>:<encodedId>:<attribute>", e.g. "com.x.MyBean:0:name". The id is encoded
	 * so a ':' inside it cannot shift the attribute part.
	 */
	private String getPrefKey(String attribute) {
		Class<? extends PreferenceBean> clazz = getClass();
		FastStringBuffer key = new FastStringBuffer();
		key.append(clazz.getName());
		key.append(DELIM);
		key.append(encodedId);
		key.append(DELIM);
		key.append(attribute);
		return key.toString();
	}

	@Override
	public int hashCode() {
		return id.hashCode();
	}

	/**
	 * Runs only when the id is not yet listed. index inserts before that position, and -1 or out
	 * of range appends. With "a:b" and index 1 the list becomes "a:x:b".
	 */
	private void initBean(int index) {
		String ids = store.getString(getClass().getName());
		String[] parsedIds = getPreferenceBeanIds(ids);
		if (isUniqueBeanId(store, getClass(), id)) {
			FastStringBuffer newIds = new FastStringBuffer();
			if (parsedIds.length > 0) {
				for (int i = 0; i < parsedIds.length; i++) {
					if (i == index) {
						newIds.append(encodedId);
						newIds.append(DELIM);
					}
					newIds.append(encode(parsedIds[i]));
					if (i + 1 < parsedIds.length) {
						newIds.append(DELIM);
					}
				}
				if (index >= parsedIds.length || index < 0) {
					newIds.append(DELIM);
					//set an order value
					newIds.append(encodedId);
				}
			} else {
				newIds.append(encodedId);
			}
			store.setValue(getClass().getName(), newIds.toString());
		}
	}

	protected void setAttribute(String attribute, String value) {
		// A new id value removes the bean and clears its setter-named attributes under the old id.
		// It then reinserts the bean at its former position before the id attribute is written
		// under the new key.
		if (StringUtil.equals(getIdAttribute(), attribute)) {
			if (!StringUtil.equals(value, id)) {
				int i = delete();
				id = value;
				encodedId = encode(id);
				initBean(i);
			}
		}
		String key = getPrefKey(attribute);
		store.setValue(key, value);
	}

	/* if this function is overloaded then the id can be changed by the attribute setter.
	 */
	protected String getIdAttribute() {
		// null means no attribute renames the bean.
		return null;
	}
}
