// Stand-in for the XPages editor's control icons (its images are not part of this project): one blank small icon per control.
package com.ibm.designer.domino.xsp.util;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.graphics.Device;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

import com.ibm.designer.domino.xsp.api.util.XPagesKey;

public class XSPIconRegistry {

	private static final XSPIconRegistry INSTANCE = new XSPIconRegistry();

	private final Map<String, Image> images = new HashMap<String, Image>();

	public static XSPIconRegistry getInstance() {
		return INSTANCE;
	}

	/**
	 * The 16x16 icon of the control, made once per control and state and kept for the session.
	 * @param disabled the greyed form
	 * @param device where the image is made; null for the current display
	 */
	public synchronized Image getSmallIcon(XPagesKey key, boolean disabled, Device device) {
		String k = key + (disabled ? "#disabled" : ""); //$NON-NLS-1$ //$NON-NLS-2$
		Image img = images.get(k);
		if (img == null || img.isDisposed()) {
			Device d = device != null ? device : Display.getCurrent();
			if (d == null) {
				return null;
			}
			img = new Image(d, 16, 16);
			images.put(k, img);
		}
		return img;
	}
}
