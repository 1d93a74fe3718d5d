// Stand-in for the client host's IPC XML parser: builds an XMLText tree from XML text.
package com.ibm.workplace.notes.ipc.xml.util;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XMLTextBuilder {
    private XMLText root;

    public XMLTextBuilder(String xml, String encoding, boolean validate) throws SAXException, IOException, ParserConfigurationException {
        if (xml == null || xml.trim().length() == 0) {
            return;
        }
        parse(new InputSource(new StringReader(xml.trim())), validate);
    }

    public XMLTextBuilder(InputStream xml, boolean validate) throws SAXException, IOException, ParserConfigurationException {
        this(xml, null, validate);
    }

    public XMLTextBuilder(byte[] xml, String encoding, boolean validate) throws SAXException, IOException, ParserConfigurationException {
        this(xml == null ? null : new ByteArrayInputStream(xml), encoding, validate);
    }

    public XMLTextBuilder(InputStream xml, String encoding, boolean validate) throws SAXException, IOException, ParserConfigurationException {
        if (xml == null) {
            return;
        }
        InputSource src = new InputSource(xml);
        if (encoding != null) {
            src.setEncoding(encoding);
        }
        parse(src, validate);
    }

    private void parse(InputSource src, boolean validate) throws SAXException, IOException, ParserConfigurationException {
        SAXParserFactory f = SAXParserFactory.newInstance();
        f.setValidating(validate);
        SAXParser p = f.newSAXParser();
        p.parse(src, new DefaultHandler() {
            private XMLElement current;

            public void startElement(String uri, String localName, String qName, Attributes atts) {
                XMLElement e;
                if (current == null) {
                    e = root = new XMLText(qName);
                } else {
                    e = current.addChild(qName);
                }
                for (int i = 0; i < atts.getLength(); i++) {
                    e.addAttr(atts.getQName(i), atts.getValue(i));
                }
                current = e;
            }

            public void endElement(String uri, String localName, String qName) {
                current = current.getParent();
            }

            public void characters(char[] ch, int start, int length) {
                if (current != null) {
                    current.addText(new String(ch, start, length));
                }
            }
        });
    }

    /** The parsed document, or null when there was no text to parse. */
    public XMLText getXMLText() {
        return root;
    }
}
