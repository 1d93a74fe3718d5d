// Stand-in for the descriptor generator library (com.ibm.designer.ide.generators).
package com.ibm.designer.ide.generators;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

import org.eclipse.core.resources.IProject;

/**
 * A generator whose descriptor is a Java properties file; the content is a {@link Properties}.
 */
public abstract class PropertiesDescriptorGenerator extends AbstractDescriptorGenerator {

	public PropertiesDescriptorGenerator(IProject project, String descriptorPath, String componentType) {
		super(project, descriptorPath, componentType);
	}

	protected Object doLoadContent(InputStream in) throws AbstractDescriptorException {
		Properties props = new Properties();
		if (in != null) {
			try {
				props.load(in);
			} catch (IOException e) {
				throw new AbstractDescriptorException(e, "Cannot read the properties {0}", getDescriptorName()); //$NON-NLS-1$
			}
		}
		return props;
	}

	protected byte[] doSaveContent(Object content) throws AbstractDescriptorException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		saveProperties(out, (Properties) content, null);
		return out.toByteArray();
	}

	/**
	 * Writes the properties to the stream, with the comment line when it is not null.
	 */
	public void saveProperties(OutputStream out, Properties props, String comments) throws AbstractDescriptorException {
		try {
			props.store(out, comments);
			out.flush();
		} catch (IOException e) {
			throw new AbstractDescriptorException(e, "Cannot write the properties {0}", getDescriptorName()); //$NON-NLS-1$
		}
	}
}
