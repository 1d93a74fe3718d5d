package com.ibm.designer.domino.lscript.utils;

import com.ibm.commons.util.TextUtil;
import com.ibm.designer.domino.ide.resources.proxies.Utils;
import com.ibm.designer.domino.ide.resources.util.NsfUtil;
import com.ibm.designer.domino.lscript.editor.textManager.TextManagerUtils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Array;
import java.util.HashMap;

import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;

/**
 * Holds some general utility methods used for LotusScript support.
 *
 */
public final class Util {
	
	public final static Utils proxyUtils = new Utils();
	public final static TextUtil textUtils = new TextUtil();
	public final static TextManagerUtils textManagerUtils = new TextManagerUtils();
	public final static NsfUtil NSFUtils = new NsfUtil();
	
	
	public static<KeyType, ValueType> HashMap<KeyType, ValueType> createMap(final KeyType keys[], final ValueType values[]) {
		// Checked only when assertions are enabled. Otherwise fewer values than keys throws
		// ArrayIndexOutOfBoundsException and extra values are ignored.
		assert(keys != null);
		assert(values != null);
		assert(keys.length == values.length);
		
		HashMap<KeyType, ValueType> hashmap = new HashMap<KeyType, ValueType>(keys.length);
		
		for (int i=0; i<keys.length; i++) {
			// For duplicate keys the later value wins.
			hashmap.put(keys[i], values[i]);
		}
		return hashmap;
	}
	
	/**
	 * Utility to merge one arrays into another
	 * 
	 * @param one First array to merge.
	 * @param two The other array to append to the first one.
	 * @return A new array containing the content of both <code>one</code> and <code>two</code>.
	 */
	public static<ElementType> ElementType[] mergeArrays(final ElementType[] one, final ElementType[] two) {
		// keep the component type of the first array so the result can be used as ElementType[]
		Object[] merged = (Object[]) Array.newInstance(one.getClass().getComponentType(), one.length + two.length);
		
		// Elements of two that do not fit one's component type throw ArrayStoreException. For
		// example, an Integer in two with a String[] one.
		System.arraycopy(one, 0, merged, 0, one.length);
		System.arraycopy(two, 0, merged, one.length, two.length);
		
		return (ElementType[]) merged;
	}
	
	/**
	 * Slightly alters the specified font to match the style asked. The operation is not a destructive.<br>
	 * 
	 * @param font The font to change.
	 * @param style The new style to apply to the font. (bold, italic, etc.)
	 * @return The new font with the style specified.
	 */
	public static Font tweakFont(final Font font, final int style) {
		// Only the first FontData is used. The returned Font is a new resource the caller must
		// dispose.
		FontData fontData = font.getFontData()[0];
		fontData.setStyle(style);
		
		Font tweakedFont = new Font(font.getDevice(), fontData);

		return tweakedFont;
	}
	
	/**
	 * Joins an array of string together using a separator.<br>
	 * For example:<br>
	 * 
	 * <pre>
	 * Util.join(new String[] { &quot;Apple&quot;, &quot;Boo&quot;, &quot;Foo&quot;, &quot;Orange&quot; }, &quot;,&quot;);
	 * </pre>
	 * 
	 * returns&quot;Apple,Boo,Foo,Orange&quot;
	 * 
	 * @param strings The string array to join.
	 * @param separator The separator that will be used to join all the strings.
	 * @return A String joining all the elements with the separator specified.
	 */
	public static String join(String[] strings, String separator) {
		StringBuffer stringBuf = new StringBuffer();
		// An empty array gives "". Null elements are appended as "null".
		for (int i=0; i < strings.length; i++) {
			if (i>0) stringBuf.append(separator);
			stringBuf.append(strings[i]);
		}
		
		return stringBuf.toString();
	}	
	
	public static String getEnv(String variable) {
		return System.getenv(variable);
	}
	
	public static String safeLowerCase(String string) {
		// Lower-cases with the default locale.
		return string == null ? null : string.toLowerCase();
	}
	
	
	/**
	 * Takes an array of bytes and turns it into a string.
	 * @param bytes
	 * @return A string decoded from UTF-8 or null if the bytes could not be decoded.
	 */
	public static String UTF8BytesToString(byte[] bytes) {
		try {
			
			ByteArrayInputStream bis = new ByteArrayInputStream(bytes);
			// Malformed UTF-8 is replaced rather than rejected, so null results only from an
			// exception such as null bytes.
			BufferedReader reader  = new BufferedReader(new InputStreamReader(bis, "UTF-8"));
			StringBuilder resultBuilder = new StringBuilder();
			
			int len = 0;
			char[] temp = new char[4096];
			while ((len = reader.read(temp)) != -1){				
				resultBuilder.append(new String(temp, 0, len));
			}
			return resultBuilder.toString();
		} catch (Exception e) {
			// do nothing..
		}
		return null;
	}
	
	public static String getNotesIniVariable(String var){
		// With no default, an unset variable yields null.
		return NsfUtil.getNotesIniVariable(var, null);
	}
	
	public static String getNotesIniVariable(String var, String def){
		return NsfUtil.getNotesIniVariable(var, def);
	}
	
	
	
}
