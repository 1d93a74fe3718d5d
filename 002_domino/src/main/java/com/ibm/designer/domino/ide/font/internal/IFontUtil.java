/*
 * Contract for font providers: three lookups by face name alone and three that also take a height
 * and a compareValue threshold, in plain, bold and italic style. A null result is possible, since
 * MacFontUtil returns null from all six.
 */
package com.ibm.designer.domino.ide.font.internal;

import org.eclipse.swt.graphics.Font;

/**
 * Interface class for font utilities
 *
 */
public interface IFontUtil {
	public Font getFontByFaceName(String faceName);
	public Font getBoldFontByFaceName(String faceName);
	public Font getItalicFontByFaceName(String faceName);

	public Font getFontByFaceName(String faceName, int height, int compareValue);
	public Font getBoldFontByFaceName(String faceName, int height, int compareValue);
	public Font getItalicFontByFaceName(String faceName, int height, int compareValue);
}
