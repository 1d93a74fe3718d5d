/*
 * Maps a script keyword to the location of its help page inside a bundled documentation archive.
 * The first lookup loads a keyword properties file and indexes the archive's entry names into two
 * static caches that all instances share. Each keyword is first checked against the properties,
 * which can give a direct reference or an alias. Then a fixed list of file-name patterns is tried
 * against the indexed entries. generateHtml resolves the resulting reference to a URL and returns
 * it as a string.
 */
package com.ibm.designer.domino.lscript.lsdoc;

import com.ibm.commons.util.StringUtil;
import com.ibm.commons.util.io.StreamUtil;
import com.ibm.designer.domino.constants.log.DesignerLoggerAdapter;
import com.ibm.designer.domino.lscript.ScriptEditorPlugin;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class LSKeywordDocGenerator extends AbstractHelpBaseDocGenerator {

    private static final String LSAZ_PREFIX = "doc/lsaz_"; //$NON-NLS-1$
    private static final String LSKW_PREFIX = "doc/lskw_"; //$NON-NLS-1$

    /**
     * Stays null until the first lookup; after that it also stores keyword-to-entry results found
     * by earlier lookups.
     */
    private static Properties helpIndexMap = null;
    /**
     * Maps lower-cased archive entry names to their original spelling, so lookups ignore case but
     * the stored name keeps the archive's case.
     */
    private static HashMap<String, String> helpEntries = new HashMap<String, String>();

    @Override
    public String generateHtml(final String docId) {                
        final String help = this.getHelpRef(docId.toLowerCase());
        if (help != null) {
            // The result is the URL text rather than page content, and it is null when no entry
            // matches or the reference cannot be resolved.
            final URL fileUrl = resolveHelpUrl(help);
            if (fileUrl != null) {
                return fileUrl.toString();
            }
        }
        
        return null;
    }
    
    private String getHelpRef(String keyword) {
    	if (StringUtil.isEmpty(keyword)) {
            return null;
        }
        
        // Both caches load only once; if reading fails, the errors are logged and the empty or
        // partly filled caches remain for every later call.
        if (helpIndexMap == null) {
            helpIndexMap = new Properties();

            final URL propsUrl = ScriptEditorPlugin.getDefault().getBundle().getEntry("lsdoc/lskeywords.properties"); //$NON-NLS-1$
            if (propsUrl != null) {
                InputStream propsIs = null;
                
                try {
                    propsIs = propsUrl.openStream();
                    helpIndexMap.load(propsIs);
                } catch (IOException ioe) {
                    if(DesignerLoggerAdapter.LS_EDITOR_LOG.isErrorEnabled()) {
                    	DesignerLoggerAdapter.LS_EDITOR_LOG.errorp(LSKeywordDocGenerator.class, "getHelpRef", ioe, "Error thrown when calling getHelpRef.");	//$NON-NLS-1$ //$NON-NLS-2$
                    }
                } finally {
					StreamUtil.close(propsIs);
                }
            }
            
            try {
            	final URL docZipUrl = getDocEntry("doc.zip"); //$NON-NLS-1$
            	
            	if (docZipUrl != null) {
                	ZipInputStream zis = null;

                	try {
            			zis = new ZipInputStream( docZipUrl.openStream() );

            			ZipEntry entry = null;

            			while ((entry = zis.getNextEntry()) != null) {
            				String lowerCaseName = entry.getName().toLowerCase();
            				// Only entries under the two documentation prefixes are indexed; the
            				// rest of the archive is ignored.
            				if (lowerCaseName.startsWith(LSAZ_PREFIX) || lowerCaseName.startsWith(LSKW_PREFIX)) {
            					helpEntries.put(lowerCaseName, entry.getName());        					
            				}
            			} 
            		} finally {
            		    StreamUtil.close(zis);
            		}
            	}
            } catch(Throwable t) {
            	if(DesignerLoggerAdapter.LS_EDITOR_LOG.isErrorEnabled()) {
                	DesignerLoggerAdapter.LS_EDITOR_LOG.errorp(LSKeywordDocGenerator.class, "getHelpRef", t, "Error thrown when calling getHelpRef.");	//$NON-NLS-1$ //$NON-NLS-2$
                }
            }            
        }
        
        String index = keyword;
        
        // A value starting with "DOC/" is returned as is; any other value replaces the keyword for
        // the file-name probes below.
        if (helpIndexMap.containsKey(keyword)) {
            final String value = helpIndexMap.getProperty(keyword);
            if (value.startsWith("DOC/")) { //$NON-NLS-1$
              	return value;
            } else {
                keyword = value;
            }
        }
        
        // For the keyword "print" the probes are "doc/lsaz_print_function.html", then
        // "_statement", then "_function_and_statement", and finally "doc/lskw_print_keyword.html";
        // the first match wins.
        String help = getLSHelpEntry(LSAZ_PREFIX + keyword + "_function.html"); //$NON-NLS-1$
        if (help == null) {
           	help = getLSHelpEntry(LSAZ_PREFIX + keyword + "_statement.html"); //$NON-NLS-1$
        }
        if (help == null) {
           	help = getLSHelpEntry(LSAZ_PREFIX + keyword + "_function_and_statement.html"); //$NON-NLS-1$
        }
        if (help == null) {
            help = getLSHelpEntry(LSKW_PREFIX + keyword + "_keyword.html"); //$NON-NLS-1$
        }
        
        if (help != null) {
        	// return this file for future calls
        	helpIndexMap.put(index, help);
        } else {
        	// we can't find a doc file, return null
        	return null;
        }

        return help;
    }

    private String getLSHelpEntry( String prefix ) {
    	String help = helpEntries.get(prefix);
    	return help;
    }
    
}
