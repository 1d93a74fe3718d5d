package com.ibm.designer.domino.automation;

/**
 * This is a lightweight implementation of StringBuffer, optimized for appending
 * strings at the end of the buffer.
 */
public class JavaStringBuffer {
    /**
     * The value is used for character storage.
     */
    private char value[];

    /**
     * The count is the number of characters in the buffer.
     */
    private int count;

    /**
     * Constructs a string buffer with no characters in it and an initial
     * capacity of 256 characters.
     */
    public JavaStringBuffer() {
        value = new char[256];
    }

    /**
     * Returns the length (character count) of this string buffer.
     * 
     * @return the length of the sequence of characters currently represented
     *         by this object
     */
    public final int length() {
        return count;
    }

    private static final int DELTA = 256;

    /**
     * Grows the storage so that it holds at least the given capacity. The
     * storage always grows by at least DELTA characters.
     * 
     * @param minimumCapacity the new capacity.
     */
    private final void expandCapacity(int minimumCapacity) {
      // Doubles the old length plus one, or jumps straight to the requested size if that is
      // larger. For example, 256 becomes 514, or 1000 if 1000 characters are needed.
      int newCapacity = Math.max((value.length + 1) * 2, minimumCapacity);
      // Keeps every growth step at least DELTA characters, so small buffers do not reallocate on
      // each append.
      if ((newCapacity - value.length) < DELTA) {
          newCapacity = value.length + DELTA;
      }
      char newValue[] = new char[newCapacity];
      // Copies only the first count characters, because the rest of the old array holds no
      // content.
      System.arraycopy(value, 0, newValue, 0, count);
      value = newValue;
    }

    /**
     * The character at the specified index of this string buffer is 
     * returned. 
     * The index argument must be greater than or equal to 
     * <code>0</code>,  and less than the length of this string buffer. 
     * 
     * @param      index   the index of the desired character.
     * @return     the character at the specified index of this string buffer.
     * @exception  IndexOutOfBoundsException  if an invalid index 
     *               is specified.
     * @see        #length()
     */
    public final char charAt(int index) {
        return value[index];
    }

    /**
     * Characters are copied from this string buffer into the 
     * destination character array <code>dst</code>. The first character to
     * be copied is at index <code>srcBegin</code>; 
     * the last character to be copied is at index <code>srcEnd-1.</code>
     * (This is awkward because characters are copied only if 
     * <code>srcBegin &lt;&nbsp;srcEnd</code>). The total number of characters
     * to be copied is <code>srcEnd-srcBegin</code>. The 
     * characters are copied into the subarray of <code>dst</code> 
     * starting at index <code>dstBegin</code><code>and ending
     * at index:</code><p><blockquote><pre>
     *     dstBegin + (srcEnd-srcBegin) - 1
     * </pre></blockquote>
     * 
     * @param      srcBegin   start copying at this offset.
     * @param      srcEnd     stop copying at this offset.
     * @param      dst        the array to copy the data into.
     * @param      dstBegin   offset into <code>dst</code>.
     * @exception  NullPointerException if <code>dst</code> is 
     *               <code>null</code>.
     * @exception  IndexOutOfBoundsException  if 
     *               <code>srcBegin</code> is negative, 
     *  <li>if <code>dstBegin</code> is negative,
     *  <li>if <code>srcBegin</code> is greater than 
     *      <code>this.length()</code>,
     *  <li>or <code>srcBegin &gt;  srcEnd</code>
     *  <li>or <code>srcEnd &gt;  this.length()</code>,
     *  <li>or <code>dstBegin+srcEnd-srcBegin &gt;  dst.length</code>
     */
    public final void getChars(int srcBegin, int srcEnd, char dst[], 
	int dstBegin) {
	if (srcBegin < srcEnd) {
	    System.arraycopy(value, srcBegin, dst, dstBegin, srcEnd - srcBegin);
	}
    }

    /**
     * The character at the specified index of this string buffer is set
     * to <code>ch</code>. The index argument must be 
     * greater than or equal to <code>0</code>, and less than the length of this
     * string buffer. 
     * 
     * @param      index   the index of the character to modify.
     * @param      ch      the new character.
     * @exception  IndexOutOfBoundsException  if an invalid index 
     *               is specified.
     * @see        #length()
     */
    public final void setCharAt(int index, char ch) {
        value[index] = ch;
    }

    /**
     * Appends the string to this string buffer.
     * <p>
     * The characters of the <code>String</code> argument are appended, in
     * order, to the contents of this string buffer, increasing the
     * length of this string buffer by the length of the argument.
     *
     * @param   str   a string.
     * @return  this string buffer.
     */
    public final JavaStringBuffer append(String str) {
        // A null string appends the four characters "null", the same text addArg writes for a null
        // value.
        if (str == null) str = String.valueOf(str);
        int len = str.length();
        int newcount = count + len;
        // Grows only when the new text would not fit, so most appends just copy into spare
        // capacity.
        if (newcount > value.length)
            expandCapacity(newcount);
        // Copies into the array at the current end, before count moves, so the characters land
        // right after the existing ones.
        str.getChars(0, len, value, count);
        count = newcount;
        return this;
    }

    /**
     * Appends the string representation of the <code>char</code> argument to 
     * this string buffer.
     * <p>
     * The argument is appended to the contents of this string buffer.
     * The length of this string buffer increases by <code>1</code>.
     *
     * @param   c   a <code>char</code>.
     * @return  this string buffer.
     */
    public final JavaStringBuffer append(char c) {
        int newcount = count + 1;
        if (newcount > value.length)
            expandCapacity(newcount);
        value[count++] = c;
        return this;
    }
    
    /**
     * Converts to a string representing the data in this string buffer.
     * A new <code>String</code> object is allocated and initialized to 
     * contain the character sequence currently represented by this 
     * string buffer. The result is a string whose value is a copy of the
     * character sequence in this string buffer.
     *
     * @return  the contents of the string buffer, as a string.
     */
    public String toString() {
	// Uses only the first count characters, so spare capacity never shows up in the result.
	return new String(value, 0, count);
    }
    
    /**
     * Repeats the specified string multiple times
     * 
     * @param s the string to repeat
     * @param count the number of times to repeat it
     */
    public final void repeat(String s, int count) {
        // count here is the parameter, which hides the field. A zero or negative count appends
        // nothing.
        for (int i = 0; i < count; i++) {
            append(s);
        }
    }
    
    /**
     * Appends a formatted string to the end of this buffer. This method
     * appends a string which is formatted using numbered "{0}" placeholders.
     * If a placeholder is not followed by a number, it is output as is.
     * 
     * @param format the format string
     * @param values the values to append
     * @return this buffer
     */
    public final JavaStringBuffer appendFormat(String format, Object... values) {
        // A null format appends nothing. Each pass copies literal text up to the next '{', then
        // tries to read a placeholder there.
        if (format != null) {
            int pos = 0;
            int length = format.length();
            int open = 0;
            boolean opentag = false;
            for (;;) {
                do {
                    // After a '{' that did not form a placeholder, the search starts one past it.
                    // The copy still starts at pos, so that '{' is written literally.
                    if (opentag) {
                        open++;
                    }
                    opentag = false;
                    open = format.indexOf('{', open);
                    // With no '{' left, the rest of the format is copied as literal text and the
                    // loop ends.
                    if (open < 0) {
                        open = length;
                    }
                } while (false);
                
                if (open > pos) {
                    int newcount = count + (open-pos);
                    if (newcount > value.length)
                        expandCapacity(newcount);
                    format.getChars(pos, open, value, count);
                    count = newcount;
                    pos = open;
                }
                if (pos >= length) break;
                
                // A placeholder needs at least three characters from the '{': a digit, then a
                // digit or '}'.
                if (pos < length-2) {
                    char c1 = format.charAt(pos+1);
                    if (Character.isDigit(c1)) {
                        char c2 = format.charAt(pos+2);
                        if (Character.isDigit(c2)) {
                            // The two-digit form "{dd}" needs a fourth character for the '}'.
                            if (pos < length-3) {
                                if (format.charAt(pos+3) == '}') {
                                    // Two digits give indexes 0 to 99. For example, "{12}" selects
                                    // values[12].
                                    if (addArg(values, ((c1-'0')*10) + (c2-'0'))) {
                                        // An index past the end of values leaves the placeholder
                                        // text in the output unchanged.
                                        append(format.substring(pos, pos+4)); // invalid index
                                    }
                                    pos += 4;
                                    open = pos;
                                } else {
                                    opentag = true; // invalid closing
                                }
                                continue;
                            }
                            opentag = true; // invalid second digit
                            continue;
                        } else if (c2 =='}'){
                            // For example, "a{0}b" with the value "x" gives "axb".
                            if (addArg(values, c1-'0')) {
                                append(format.substring(pos, pos+3)); // invalid index
                            }
                            pos += 3;
                            open = pos;
                        } else {
                            opentag = true; // invalid closing
                        }
                        continue;
                    }
                    opentag = true; // invalid first number
                    continue;
                }
                opentag = true; // invalid open tag length
            }
        }        
        return this;
    }
    
    private final boolean addArg(Object[] values, int index) {
        // Returns true when there is no such value, so the caller writes the placeholder
        // literally. A null value is written as "null".
        if (index >= values.length) return true;
        if (values[index] != null) {
            append(values[index].toString());
        } else {
            append("null");
        }
        return false;
    }
    
	public JavaStringBuffer appendJavaString(final String s, final boolean doQuote) {
		if(doQuote) append('"');
		final int max_i=s.length();
		for(int i=0; i<max_i; i++) {
			char ch=s.charAt(i);
			switch(ch) {
				case'\t':
					append("\\t");
					break;
				case'\n':
					append("\\n");
					break;
				case'\f':
					append("\\f");
					break;
				case'\r':
					append("\\r");
					break;
				case'\"':
					append("\\\"");
					break;
				case'\'':
					append("\\\'");
					break;
				case'\\':
					append("\\\\");
					break;
				case'\b':
					append("\\b");
					break;
				default:
					if(ch>=' ' && ch<=0x7e)
						append(ch);
					else {
						append("\\u");
						append(toUnsignedHex(ch,4));
					}
					break;
			}
		}
		if(doQuote) append('"');
		return this;
	}	
	/**
	 * Writes val as unsigned hex from the highest nibble down, dropping leading zeros. At least
	 * minNibbles digits are written, and zero still gives "0".
	 */
	private static final String toUnsignedHex(final int val,int minNibbles) {
		final JavaStringBuffer result=new JavaStringBuffer();
		for(int i=7; i>=0; i--) {
			int b=(val>>>(i*4))&15;
			// i==0 ensures the last digit is always written, even when the value is zero and
			// minNibbles is 0.
			if(result.length()>0 || b!=0 || i<minNibbles || i==0)
				result.append(hexChar(b));
		}
		// A value that needs more than minNibbles digits is rejected. For example, 0x12345 with 4
		// throws. A minNibbles of 0 sets no limit.
		if(minNibbles>0 && result.length()>minNibbles) {
			throw new NumberFormatException();
		} else {
			return result.toString();
		}
	}	
	private static final char hexChar(final int b) {
		// 0 to 9 map to '0' to '9', and 10 to 15 map to uppercase 'A' to 'F'.
		return (char)(b>=10?b-10+'A':b+'0');
	}	
	
	/**
	 * A null format returns an empty string.
	 */
	public static String format(String format, Object... values) {
		final JavaStringBuffer result = new JavaStringBuffer();
		result.appendFormat(format, values);
		return result.toString();
	}
}
