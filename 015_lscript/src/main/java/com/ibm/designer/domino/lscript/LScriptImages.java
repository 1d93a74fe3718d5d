/*
 * Turns bundle-relative icon paths into SWT images cached in the plugin's ImageRegistry, each
 * created on first request. It also builds overlay-decorated variants, such as the error marker,
 * through DecorationOverlayIcon. Each variant is cached under a key made from the base, the
 * overlay path and the quadrant, so every combination is built once. The path constants are the
 * ids callers pass to getImage and decorateImage. Images held by the registry are owned and
 * disposed by it, except the uncached image from decorateImage with cache false, which the caller
 * owns.
 */
package com.ibm.designer.domino.lscript;

import com.ibm.commons.util.StringUtil;

import java.net.URL;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.jface.viewers.DecorationOverlayIcon;
import org.eclipse.jface.viewers.IDecoration;
import org.eclipse.swt.graphics.Image;

public class LScriptImages {

	public static final String CLASS_IMAGE = "icons/innerclass_default_obj.gif"; //$NON-NLS-1$
	public static final String PUBLIC_CLASS_IMAGE = "icons/class_obj.gif"; //$NON-NLS-1$
	public static final String PRIVATE_CLASS_IMAGE  = "icons/innerclass_private_obj.gif"; //$NON-NLS-1$
	public static final String DEFAULT_TYPE_CLASS_IMAGE = "icons/classfo_default_obj.gif"; //$NON-NLS-1$
	public static final String PRIVATE_TYPE_CLASS_IMAGE = "icons/classfo_private_obj.gif"; //$NON-NLS-1$
	public static final String PUBLIC_TYPE_CLASS_IMAGE = "icons/classfo_obj.gif"; //$NON-NLS-1$
	public static final String CONSTRUCTOR_IMAGE = "icons/compare_method.gif"; //$NON-NLS-1$
	public static final String DEFAULT_METHOD_IMAGE = "icons/methdef_obj.gif"; //$NON-NLS-1$
	public static final String PUBLIC_METHOD_IMAGE = "icons/methpub_obj.gif"; //$NON-NLS-1$
	public static final String PRIVATE_METHOD_IMAGE  = "icons/methpri_obj.gif"; //$NON-NLS-1$
	public static final String DEFAULT_MEMBER_IMAGE = "icons/field_default_obj.gif"; //$NON-NLS-1$
	public static final String PUBLIC_MEMBER_IMAGE = "icons/field_public_obj.gif"; //$NON-NLS-1$
	public static final String PRIVATE_MEMBER_IMAGE = "icons/field_private_obj.gif";  //$NON-NLS-1$
	public static final String CONST_MEMBER_IMAGE = "icons/field_protected_obj.gif"; //$NON-NLS-1$ 
	public static final String SCRIPT_IMAGE = "icons/scripts.gif"; //$NON-NLS-1$
	public static final String ERROR_OBJ_IMAGE = "icons/error_obj.gif"; //$NON-NLS-1$
	public static final String ERROR_OBJ_16_IMAGE = "icons/error_obj_16.gif"; //$NON-NLS-1$
	
	// The following images follow the Designer style for imagery
	public static final String CLASS_ICON = "icons/class.png"; //$NON-NLS-1$
	public static final String SUB_ICON = "icons/subroutine.png"; //$NON-NLS-1$
	public static final String FUNCTION_ICON = "icons/function.png"; //$NON-NLS-1$
	public static final String TYPE_ICON = "icons/type.png"; //$NON-NLS-1$
	public static final String PROPERTY_ICON = "icons/property.png"; //$NON-NLS-1$
	public static final String VARIABLE_ICON = "icons/variable.png"; //$NON-NLS-1$
	public static final String MODIFIER_CONST_DECORATOR = "icons/constant.png"; //$NON-NLS-1$
	public static final String MODIFIER_STATIC_DECORATOR = "icons/static.png"; //$NON-NLS-1$
	public static final String UNKNOWN_IMAGE = "icons/unknown.png"; //$NON-NLS-1$
	public static final String NOTES_BACKEND_ICON = "icons/NotesBackend.png"; //$NON-NLS-1$
	public static final String DATA_TYPE_ICON = "icons/datatype.png"; //$NON-NLS-1$
	public static final String LS_SCRIPT_CHILD_ICON = "icons/scriptsChild.png"; //$NON-NLS-1$
	public static final String LS_SCRIPT_CHILD_EMPTY_ICON = "icons/scriptsChildempty.png"; //$NON-NLS-1$
	public static final String EVENT_ICON = "icons/event.png"; //$NON-NLS-1$
	public static final String EVENT_EMPTY_ICON = "icons/event_empty.png"; //$NON-NLS-1$
	public static final String METHOD_ICON = "icons/methods.png"; //$NON-NLS-1$
	public static final String EVENT_FORMULA_ICON = "icons/formula_event.png"; //$NON-NLS-1$
	public static final String EVENT_FORMULA_EMPTY_ICON = "icons/formula_event_empty.png"; //$NON-NLS-1$
	
	
	public static final String PRIVATE_ICON = "icons/private.png"; //$NON-NLS-1$
	
	
	/**
	 * The registry belongs to the ScriptEditorPlugin shared instance, so these methods rely on the
	 * plugin having been constructed.
	 */
	static ImageRegistry getImageRegistry(){
		return ScriptEditorPlugin.getDefault().getImageRegistry();
	}

	/**
	 * On the first request for a path, a descriptor is created from the bundle and stored under
	 * that path. It is then read back, so the registry itself creates and keeps the Image.
	 */
	public static Image getImage(String id){
		Image image =  getImageRegistry().get(id);
		if (image==null){
			getImageRegistry().put(id, createImageDescriptor(id));
			image = getImageRegistry().get(id);
		}
		return image;
	}
	
	/**
	 * The cache key is the descriptor's toString, so descriptors with equal strings share one
	 * registry entry. A null descriptor yields null.
	 */
	public static Image getImage(ImageDescriptor imageDescriptor) {
		if (imageDescriptor==null){
			return null;
		}
		String key = imageDescriptor.toString();
		Image image =  getImageRegistry().get(key);
		if (image==null){
			getImageRegistry().put(key, imageDescriptor);
			image = getImageRegistry().get(key);
		}
		return image;
	}
	
	/**
	 * FileLocator.find looks the path up in this plugin's bundle. If it is not found, the URL is
	 * null and the method returns null.
	 */
	private static ImageDescriptor createImageDescriptor(String id){
		ImageDescriptor result = null;
		URL url = FileLocator.find(ScriptEditorPlugin.getDefault().getBundle(), new Path(id), null );
        if (url!=null){
        	result = ImageDescriptor.createFromURL(url);
		}
		return result;
	}
	
	/**
	 * An empty overlay returns the plain base image. Otherwise the key joins all three values, for
	 * example "icons/class.png#icons/static.png#3" for IDecoration.BOTTOM_RIGHT, so each overlay
	 * and corner gets its own entry.
	 */
	public static Image decorateImage(String imageID, String iconCodeToApply, int quadrant){
		if (StringUtil.isEmpty(iconCodeToApply)){
			return getImage(imageID);
		}
		
		String key = imageID + "#" + iconCodeToApply + "#" + quadrant; //$NON-NLS-1$ //$NON-NLS-2$  //$NON-NLS-3$
		Image image = getImageRegistry().get(key);
		if(image != null) {
			return image;
		}
		Image originalImage = getImage(imageID);
		ImageDescriptor overlay = createImageDescriptor(iconCodeToApply); 
		// DecorationOverlayIcon draws the overlay onto the base image in the given quadrant.
		// Registering it lets the registry create and own the resulting Image.
		DecorationOverlayIcon icon = new DecorationOverlayIcon(originalImage, overlay, quadrant);
		getImageRegistry().put(key, icon);
		return getImageRegistry().get(key);
	}

	/**
	 * This overload always caches the result in the registry.
	 */
	public static Image decorateImage(Image original, String iconCodeToApply, int quadrant){
		return decorateImage(original, iconCodeToApply, quadrant, true);
	}
	
	public static Image decorateImage(Image original, String iconCodeToApply, int quadrant, boolean cache){
		if (StringUtil.isEmpty(iconCodeToApply)){
			return original;
		}
		// An Image carries no path, so its hashCode stands in for the base part of the key. The
		// cached entry is therefore tied to that hash rather than to a file.
		String key = original.hashCode() + "#" + iconCodeToApply + "#" + quadrant; //$NON-NLS-1$ //$NON-NLS-2$  //$NON-NLS-3$
		Image image = getImageRegistry().get(key);
		if(image != null) {
			return image;
		}
		ImageDescriptor overlay = createImageDescriptor(iconCodeToApply); 
		DecorationOverlayIcon icon = new DecorationOverlayIcon(original, overlay, quadrant);
		// With cache false, a new Image is created outside the registry and must be disposed by
		// the caller.
		if (cache) {
			getImageRegistry().put(key, icon);
			return getImageRegistry().get(key);
		}
		else {
			return icon.createImage();
		}
	}

	/**
	 * Because it uses the same key scheme, calling this with cache true returns the same decorated
	 * instance each time for a given image.
	 */
	public static Image decorateImageWithError(Image original, boolean cache) {
		// The error overlay goes onto the bottom-right corner of the image
		return decorateImage(original, ERROR_OBJ_IMAGE, IDecoration.BOTTOM_RIGHT, cache);
	}
}
