// Stand-in for the client host's IPC SAX reader: a SAX handler that parses the XML it was given with itself.
package com.ibm.workplace.notes.ipc.xml.parser;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

public abstract class SAXReader extends DefaultHandler {
    private final InputStream input;

    public SAXReader(String xml) throws ParserException {
        if (xml == null) {
            throw new ParserException("No XML to parse");
        }
        this.input = new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8));
    }

    public SAXReader(InputStream xmlStream) throws ParserException {
        if (xmlStream == null) {
            throw new ParserException("No XML to parse");
        }
        this.input = xmlStream;
    }

    /** Parses the XML, calling this handler's callbacks. */
    public void Parse() throws ParserException {
        try {
            SAXParserFactory.newInstance().newSAXParser().parse(new InputSource(input), this);
        } catch (Exception e) {
            throw new ParserException(e.getMessage(), e);
        }
    }

    /** The object the subclass built while parsing. */
    public abstract Object getResultObject();
}
