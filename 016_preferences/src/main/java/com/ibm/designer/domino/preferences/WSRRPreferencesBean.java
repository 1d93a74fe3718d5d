/*
 * Keeps one server connection entry (alias, address, port, user name, password and a default flag)
 * as string attributes of a PreferenceBean backed by a JFace IPreferenceStore. Getters read
 * attributes by fixed keys. Setters write them through StringUtil.getNonNullString. The password
 * is encrypted with StringUtil before storage unless it is already encrypted, and is decrypted on
 * read when stored encrypted. The default flag is stored as the text "true" or "false".
 */
package com.ibm.designer.domino.preferences;

import com.ibm.commons.util.StringUtil;

import org.eclipse.jface.preference.IPreferenceStore;

public class WSRRPreferencesBean extends PreferenceBean {
    private static final String SERVER_DEFAULT="serverdefault"; //$NON-NLS-1$
    private static final String SERVER_USER="username"; //$NON-NLS-1$
    private static final String SERVER_PW="password"; //$NON-NLS-1$
    private static final String SERVER_PORT="serverport"; //$NON-NLS-1$
    private static final String SERVER_IP="serverip"; //$NON-NLS-1$
    private static final String SERVER_ALIAS="serveralias"; //$NON-NLS-1$
    
    public WSRRPreferencesBean(IPreferenceStore pref) {
        super(pref);
    }
    public WSRRPreferencesBean(IPreferenceStore pref,String id) {
        super(pref,id);
    }
    
    /**
     * Delegates to PreferenceBean, checking name against the serveralias attribute of entries
     * stored for this class.
     */
    public static boolean isUniqueName(IPreferenceStore store,String name) {
        return PreferenceBean.isUniqueAttributeValue(store, WSRRPreferencesBean.class, WSRRPreferencesBean.SERVER_ALIAS, name);
    }
    /**
     * Only the exact text "true" counts as default; a missing or other value yields false.
     */
    public boolean getIsDefault() {
        String val=getAttribute(SERVER_DEFAULT);
        return Boolean.TRUE.toString().equals(val);
    }
    /**
     * Empty or unencrypted stored values are returned unchanged; only encrypted ones are
     * decrypted.
     */
    public String getPassword() {
        String val = getAttribute(SERVER_PW);
        if(StringUtil.isNotEmpty(val) && StringUtil.isEncrypted(val)) {
            val = StringUtil.decrypt(val);
        }
        return val;
    }
    public String getPortNumber() {
        return getAttribute(SERVER_PORT);
    }
    public String getServerAlias() {
        return getAttribute(SERVER_ALIAS);
    }
    public String getServerIP() {
        return getAttribute(SERVER_IP);
    }
    public String getUsername() {
        return getAttribute(SERVER_USER);
    }
    public void setIsDefault(boolean b) {
        // String.valueOf gives "true" or "false", the same text getIsDefault compares against.
        setAttribute(SERVER_DEFAULT,StringUtil.getNonNullString(String.valueOf(b)));
    }
    public void setPassword(String s) {
        // A value already in encrypted form is stored as given rather than encrypted a second
        // time.
        if(!StringUtil.isEncrypted(s)) {
            s = StringUtil.encrypt(s);
        }
        setAttribute(SERVER_PW,StringUtil.getNonNullString(s));
        
    }
    public void setPortNumber(String s) {
        setAttribute(SERVER_PORT,StringUtil.getNonNullString(s));
    }
    public void setServerAlias(String s) {
        setAttribute(SERVER_ALIAS,StringUtil.getNonNullString(s));
    }
    public void setServerIP(String s) {
        setAttribute(SERVER_IP,StringUtil.getNonNullString(s));
    }
    public void setUsername(String s) {
        setAttribute(SERVER_USER,StringUtil.getNonNullString(s));
    }

}
