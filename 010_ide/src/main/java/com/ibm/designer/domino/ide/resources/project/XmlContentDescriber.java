/*
 * Content describer that reports every stream and reader as VALID without reading it, so any file
 * bound to it is accepted as this content type. getSupportedOptions returns null, so no describer
 * options are offered.
 */
package com.ibm.designer.domino.ide.resources.project;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

import org.eclipse.core.runtime.QualifiedName;
import org.eclipse.core.runtime.content.IContentDescription;
import org.eclipse.core.runtime.content.ITextContentDescriber;

public class XmlContentDescriber implements ITextContentDescriber {

    public XmlContentDescriber() {
        super();
    }

    public int describe(InputStream input, IContentDescription description) throws IOException {
        // Any stream or reader is reported as valid.
        return VALID;
    }

    public QualifiedName[] getSupportedOptions() {
        return null;
    }

    public int describe(Reader input, IContentDescription description)  throws IOException {
        return VALID;
    }

}
