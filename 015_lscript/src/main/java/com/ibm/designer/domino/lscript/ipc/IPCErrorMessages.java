package com.ibm.designer.domino.lscript.ipc;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.ipc.exception.IPCException;
import com.ibm.workplace.notes.ipc.xml.util.XMLText;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.templates.Template;
import org.eclipse.jface.text.templates.TemplateBuffer;
import org.eclipse.jface.text.templates.TemplateContext;
import org.eclipse.jface.text.templates.TemplateContextType;
import org.eclipse.jface.text.templates.TemplateException;
import org.eclipse.jface.text.templates.TemplateTranslator;
import org.eclipse.jface.text.templates.TemplateVariable;

/**
 * Turns error codes from IPC responses into messages from the IPCErrors bundle that sits in this
 * package.
 */
public class IPCErrorMessages {

	/**
	 * Loaded on the first getString. If the bundle is missing it stays null, every lookup retries
	 * the load, and keys are returned in their fallback form.
	 */
	private static ResourceBundle IPCErrorsResourceBundle;
	
	// <res error="LSEDIT_ERROR_DOWNLEVEL_DATABASE">...</res> or
	// <res error="LSERR_GENERIC_ERROR" statusmsg="some error"/>
	private static final String ERROR_RESP_ATTR = "error";
	
	// <res error="SHELL_ERROR_ALREADY_OPEN" statusmsg="{0} is already open, cannot be dragged to another Window" statusmsg_param="File:somefile.txt"/>
	private static final String ERROR_PARAM_ATTR = "statusmsg_param";
	
	private static final String ERROR_STATUS_MESSAGE = "statusmsg";
	
	/**
	 * Resolves each ${key} template variable through getString. This is how resource keys embedded
	 * in a message get replaced.
	 */
	private static final TemplateContextType tcType = new TemplateContextType(){
		@Override
		public void resolve(TemplateVariable variable, TemplateContext context) {
			String value = IPCErrorMessages.getString(variable.getName());
			variable.setValue(value);
			variable.setResolved(true);
		}
		
	};
	/**
	 * Exists only to be passed to resolve. It is never evaluated itself, so canEvaluate is false
	 * and evaluate returns null.
	 */
	private static final TemplateContext tcContext = new TemplateContext(tcType){
		@Override
		public boolean canEvaluate(Template template) {
			return false;
		}

		@Override
		public TemplateBuffer evaluate(Template template) throws BadLocationException, TemplateException {
			return null;
		}
	};
	/**
	 * @param key
	 * @return the resourced String for the key in the bundle
	 */
	public static String getString(String key) {
		if(IPCErrorsResourceBundle == null){
			IPCErrorsResourceBundle = getResourceBundle("IPCErrors");
		}
		return getResourceBundleString(IPCErrorsResourceBundle, key);
	}
	/**
	 * @param bundleName
	 * @return the resource bundle of the given name.
	 */
	private static ResourceBundle getResourceBundle (String bundleName) {
        ResourceBundle resourceBundle = null;
        try {
            resourceBundle = ResourceBundle.getBundle(buildResourcePath(bundleName));
        } catch (MissingResourceException e) {
            //do nothing
        }
        return resourceBundle;
    }
	
	/** 
	 * @param bundleName
	 * @return The full path to the resource bundle of the given name.
	 * This assumes that this is in the same package as the calling object.
	 */
	private static String buildResourcePath (String bundleName) {
		Class<IPCErrorMessages> clx = IPCErrorMessages.class;
        String PACKAGE_NAME = clx.getName();
        // Keeps the trailing dot. "com.ibm.designer.domino.lscript.ipc.IPCErrorMessages" plus
        // "IPCErrors" gives "com.ibm.designer.domino.lscript.ipc.IPCErrors".
        PACKAGE_NAME = PACKAGE_NAME.substring(0, PACKAGE_NAME.lastIndexOf('.')+1);
        return PACKAGE_NAME + bundleName;
	}
	
	/**
	 * @param bundle
	 * @param key
	 * @return  the resourced String for the key in the bundle; numeric keys
	 *         without an entry are returned enclosed in '!'
	 */
	private static String getResourceBundleString(ResourceBundle bundle, String key) {
		if (bundle != null) {
			try {
				return bundle.getString(key);
			} catch (MissingResourceException e) {
				// try numbers
			}
		}

		// Fallback when there is no entry. "LSERR_X" comes back as "LSERR_X" and "42" as "!42!".
		// "0" stays "0", because zero is treated like a non-number.
		int num = 0;
		try {
			num = Integer.parseInt(key);
		} catch (NumberFormatException e) {
			// no number
		}
		if (num == 0) {
			return key;
		} else {
			return '!' + key + '!';
		}
	}

	
	/**
	 * @param doc xml document for the response
	 * @return IPCException with error Message like "The selected file does not exist in the database", "Permission Denied"
	 */
	public static IPCException getIPCException(XMLText doc){
		// No error attribute, or an empty one, means the response is not an error.
		String errorCode = (String) doc.getAttrMap().get(ERROR_RESP_ATTR);
		if(StringUtil.isEmpty(errorCode)){
			return null;
		}
		
		String translatedMsg = getString(errorCode);
		// The fallback text always contains the code itself, so finding the code in the text means
		// there is no bundle entry. A bundle message that quotes its own code also takes this
		// path.
		if(translatedMsg != null && translatedMsg.indexOf(errorCode) != -1){ // mean we don't have resourced key for the errorcode
			// check if there is a statusmsg_attribute is present in the response or not
			String genericErrorMsg = (String) doc.getAttrMap().get(ERROR_STATUS_MESSAGE);
			if(StringUtil.isNotEmpty(genericErrorMsg)){ // If there exists a attribute for generic error message
				translatedMsg = genericErrorMsg;
			}
		}
		
		// Only one parameter is supported. It fills {0} in the message.
		String param = (String) doc.getAttrMap().get(ERROR_PARAM_ATTR);
		if(param != null){
			translatedMsg =StringUtil.format(translatedMsg, new Object[]{param});
		}
		
		IPCException ipcException = new IPCException(translatedMsg, errorCode);
		return ipcException;
	}
	
	/**
	 * @param message the message to scan for resourced keys
	 * @return a message with embedded resource keys resolved.
	 */
	public static String resolveResourcedStrings(String message){
		if(message == null){
			return null;
		}
		
		// If translation or resolution fails for any reason, the message is returned unchanged.
		try {
			TemplateTranslator tt = new TemplateTranslator();
			TemplateBuffer tb = tt.translate(message);
			
			tcType.resolve(tb, tcContext);
			return tb.getString();
		} catch (Exception e) {
			
		} 
		return message;//Exception Occurred just return the original
	}

}
