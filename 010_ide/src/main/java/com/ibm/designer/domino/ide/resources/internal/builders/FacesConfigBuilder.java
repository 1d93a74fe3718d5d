/*
 * Regenerates WEB-INF/faces-config.xml from AppProperties/xspdesign.properties. shouldTrigger
 * reacts only to deltas for that properties file in a project with WebContent/WEB-INF.
 * generateDescriptor repeats the folder check before handing off to the base class.
 * FacesConfigGenerator gets the faces-config root from the DOM document and reads the properties.
 * When localisation is switched on, it writes default-locale and supported-locale elements under
 * application/locale-config. Problems with the document, the properties file or the XML are logged
 * as warnings instead of being thrown, and generation then stops.
 */
package com.ibm.designer.domino.ide.resources.internal.builders;

import com.ibm.commons.util.StringUtil;
import com.ibm.commons.util.io.StreamUtil;
import com.ibm.commons.xml.XMLException;
import com.ibm.designer.domino.constants.log.DesignerLoggerAdapter;
import com.ibm.designer.domino.ide.resources.ResourceHandler;
import com.ibm.designer.domino.product.ProductUtil;
import com.ibm.designer.ide.generators.AbstractDescriptorBuilder;
import com.ibm.designer.ide.generators.AbstractDescriptorException;
import com.ibm.designer.ide.generators.IDescriptorGenerator;
import com.ibm.designer.ide.generators.XMLDescriptorGenerator;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * This is an incremental builder that updates the faces-config.xml file for XPages applications. It
 * is called as the result of changes to the "AppProperties/xspdesign.properties" file.
 */
public class FacesConfigBuilder extends AbstractDescriptorBuilder {
    /**
     * Keys read from xspdesign.properties; locale output needs LOCALIZE_FILES set to exactly "1".
     */
    public static final String LOCALIZE_FILES = "xsp.localize"; //$NON-NLS-1$
    public static final String STOP_LOCALIZE_FILES = "xsp.stoplocalize"; //$NON-NLS-1$
    public static final String DEFAULT_LOCALE = "xsp.defaultLocale"; //$NON-NLS-1$
    public static final String SUPPORTED_LOCALES = "xsp.supportedLocales"; //$NON-NLS-1$
    public static final String SOURCE_LOCALE = "xsp.sourceLocale"; //$NON-NLS-1$

    /**
     * PROPS_PATH locates the file inside the project, while PROPS_FILENAME and the path suffix
     * together pick it out of a resource delta.
     */
    private static final String PROPS_PATH = "AppProperties/xspdesign.properties"; //$NON-NLS-1$
    private static final String PROPS_FILENAME = "xspdesign.properties"; //$NON-NLS-1$

    // AbstractDescriptorBuilder overrides
    @Override
    protected boolean shouldTrigger(IResourceDelta delta) {
        // Ignore if there's no content folder, or if the project doesn't exist
        if (delta == null || !getCommonProject().exists()
            || !getCommonProject().getFolder("WebContent/WEB-INF").exists()) { //$NON-NLS-1$
            return false;
        }
        
        // Start by verifying that the resource really is the properties file
        IResource res = delta.getResource();
        // All three tests must pass. "AppProperties/xspdesign.properties" triggers the build,
        // "Other/xspdesign.properties" fails the suffix test, and "xspdesign.properties.bak" fails
        // the name test.
        if (!(res instanceof IFile)
            || !StringUtil.equals(res.getName(), PROPS_FILENAME)
            || !((IFile) res).getProjectRelativePath().toString().endsWith(PROPS_PATH)) {
            return false;
        }
        
        return true;
    }

    @Override
    protected void generateDescriptor(IDescriptorGenerator generator, IProgressMonitor monitor)
            throws AbstractDescriptorException {

        // Ignore if there's no content folder, or if the project doesn't exist
        if (!getCommonProject().exists() || !getCommonProject().getFolder("WebContent/WEB-INF").exists()) { //$NON-NLS-1$
            return;
        }
        super.generateDescriptor(generator, monitor);
    }

    protected IDescriptorGenerator createDescriptorGenerator(IProject project) {
        // The descriptor path is project-relative and matches the WEB-INF folder tested above.
        return new FacesConfigGenerator(project, "WebContent/WEB-INF/faces-config.xml", "BUILDER"); //$NON-NLS-1$ //$NON-NLS-2$
    }

    // ***************************************************************************
    // * Embedded generator classes specific to the faces-config.xml.
    // ***************************************************************************

    /**
     * 
     * Faces Config generator for XPages application design files.
     * 
     *
     */
    private static class FacesConfigGenerator extends XMLDescriptorGenerator {

        /**
         * Created lazily by getLocaleConfigElement so that every locale child shares one
         * application/locale-config pair.
         */
        private Element localeConfigElement;
        private Element applicationElement;

        public FacesConfigGenerator(IProject project, String descriptorPath, String adapter) {
            super(project, descriptorPath, adapter);
        }

        protected void doGenerateDescriptor(Object data, IProgressMonitor monitor)
                throws AbstractDescriptorException {
            // The descriptor data must be a DOM Document; otherwise no root is found and
            // generation stops here.
            Element contents = createEmptyContents(data);
            if (contents == null) {
                return;
            }
            
            // Pre-load the information from the properties we care about
            Properties props = readXspDesignProperties();
            // Without a readable properties file, nothing further is added to the document.
            if (props == null) {
                return;
            }
            
            try {
                doGenerateDescriptor(contents, props, monitor);
            } catch(XMLException xe) {
                if( DesignerLoggerAdapter.EFS_LOG.isWarnEnabled() ) {
                    DesignerLoggerAdapter.EFS_LOG.warnp( this, "doGenerateDescriptor", xe, //$NON-NLS-1$
                        ResourceHandler.getLoggingString("warn.FacesConfigBuilder.Problemgeneratingfacesconfigxmlfo"), //$NON-NLS-1$
                        new Object[] { getEclipseProject().getName() } );
                }
            }
        }

        // Find or create the faces-config root element
        private Element createEmptyContents(Object data) {
            Element contents = null;
            XMLException cause = null;
            if (data instanceof Document) {
                try {
                    contents = findOrCreateElement((Document) data, "/faces-config", "faces-config"); //$NON-NLS-1$ //$NON-NLS-2$
                } catch (XMLException se) {
                    cause = se;
                }
            }
            
            // Null comes back when data is not a Document or the lookup threw; in the first case
            // the logged cause is null.
            if (contents != null) {
                return contents;
            }
            
            if( DesignerLoggerAdapter.EFS_LOG.isWarnEnabled() ) {
                DesignerLoggerAdapter.EFS_LOG.warnp( this, "createEmptyContents", cause, //$NON-NLS-1$
                    ResourceHandler.getLoggingString("warn.FacesConfigBuilder.Couldnotcreateemptyfacesconfigxml"), //$NON-NLS-1$
                    new Object[0] );
            }
            return null;
        }

        // Load the xspdesign.properties file
        private Properties readXspDesignProperties() {
            IProject project = getEclipseProject();
            IFile xspProps = null;
            if (project != null) {
                xspProps = project.getFile(PROPS_PATH);
            }
            // A null project or a missing file yields null, which stops generation in the caller.
            if (xspProps == null
                || !xspProps.exists()) {
                return null;
            }
            
            Properties props = new Properties();
            InputStream propsIs = null;
            
            try {
                propsIs = xspProps.getContents();
                // Properties.load on a stream reads the file as ISO-8859-1 key/value lines.
                props.load(propsIs);
                return props;
            } catch (CoreException ce) {
                if( DesignerLoggerAdapter.EFS_LOG.isWarnEnabled() ) {
                    DesignerLoggerAdapter.EFS_LOG.warnp( this, "readXspDesignProperties", ce, //$NON-NLS-1$
                        ResourceHandler.getLoggingString("warn.FacesConfigBuilder.Problemreadingfile0intheproject1"), //$NON-NLS-1$
                        new Object[] { PROPS_PATH, project.getName() } );
                }
            } catch (IOException ioe) {
                if( DesignerLoggerAdapter.EFS_LOG.isWarnEnabled() ) {
                    DesignerLoggerAdapter.EFS_LOG.warnp( this, "readXspDesignProperties", ioe, //$NON-NLS-1$
                        ResourceHandler.getLoggingString("warn.FacesConfigBuilder.Problemreadingfile0intheproject1"), //$NON-NLS-1$
                        new Object[] { PROPS_PATH, project.getName() } );
                }
            } finally {
                // Runs on success and on both failure paths, so the contents stream is closed
                // before returning.
                StreamUtil.close(propsIs);
            }
            return null;
        }
        
        private void doGenerateDescriptor(Element contents, Properties props, IProgressMonitor monitor) throws XMLException {
            // The true call is made before the generated elements and the matching false call
            // after them, so the locale elements sit between the two.
            addAutoGenComment(contents, true);
            
            if (isLocalizeFiles(props)) {
                // Falls back to the source locale. With xsp.defaultLocale empty and
                // xsp.sourceLocale=en, the result is default-locale "en".
                String defaultLocale = props.getProperty(DEFAULT_LOCALE);
                if (StringUtil.isEmpty(defaultLocale)) {
                    defaultLocale = props.getProperty(SOURCE_LOCALE);
                }
                if (!StringUtil.isEmpty(defaultLocale)) {
                    addElementToElement(getLocaleConfigElement(contents), "default-locale", defaultLocale); //$NON-NLS-1$
                }
                String supportedLocales = props.getProperty(SUPPORTED_LOCALES);
                if (!StringUtil.isEmpty(supportedLocales)) {
                    // Split on commas without trimming, so "en, de" yields "en" and " de", each
                    // written as its own supported-locale element.
                    String[] locales = supportedLocales.split(","); //$NON-NLS-1$
                    for (int i = 0; i < locales.length; i++) {
                        String locale = locales[i];
                        addElementToElement(getLocaleConfigElement(contents), "supported-locale", locale); //$NON-NLS-1$
                    }
                }
            }
            
            addAutoGenComment(contents, false);
        }
        
        private boolean isLocalizeFiles(Properties props) {
            // Only the exact string "1" enables localisation; "true" or "yes" leaves it off.
            return "1".equals(props.get(LOCALIZE_FILES)); //$NON-NLS-1$
        }

        /**
         * Returns the locale-config element, creating it (and its application parent) on first use.
         */
        private Element getLocaleConfigElement(Element contents) {
            // On the first call this creates application and then locale-config under contents;
            // later calls reuse the cached element.
            if(localeConfigElement == null) {
                if(applicationElement == null) {
                    applicationElement = addElementToElement(contents, "application"); //$NON-NLS-1$
                }
                localeConfigElement = addElementToElement(applicationElement, "locale-config"); //$NON-NLS-1$
            }
            return localeConfigElement;
        }

        @Override
        protected String getProductName() {
            return ProductUtil.getProductName();
        }
      
    }

}
