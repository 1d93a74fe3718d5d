/*
 * Validates an XML namespace by parsing it as a java.net.URI and requiring its ASCII form to equal
 * the input. Empty, unparseable or non-ASCII values add a message to the context and return false.
 * A single shared instance is exposed.
 */
package com.ibm.designer.ide.broker;

import com.ibm.commons.iloader.node.validators.IValidator;
import com.ibm.commons.iloader.node.validators.support.Message;
import com.ibm.commons.iloader.node.validators.support.Messages;
import com.ibm.commons.util.StringUtil;

import java.net.URI;
import java.net.URISyntaxException;

/**
 * Validator that validates a given xmlnamespace according to 
 * the rules specified which are turned into a URI
 * and checks them against the RFC2396
 */
public class XMLNamespaceValidator implements IValidator {
    public static final XMLNamespaceValidator instance = new XMLNamespaceValidator();

    /**
     * Accepts any value while it is still being entered.
     */
    public boolean isBeingValid(String value) {
        return true;
    }

    public boolean isValid(String value, Messages context) {
        if( StringUtil.isEmpty(value) ) {
            context.add( new Message( 2, ResourceHandler.getString("XMLNamespaceValidator.Namespacecannotbeempty") ) );
            return false;
        }
        
        try {
            URI uri = new URI( value );
            // toASCIIString percent-encodes non-ASCII characters, so such input no longer matches
            // and fails; a parse error also falls through to the illegal-characters message.
            if( StringUtil.equals( value , uri.toASCIIString() ) ) {
                return true;
            }
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }

        context.add( new Message( 2, ResourceHandler.getString("XMLNamespaceValidator.Thenamespacecontainsillegalcharac") ) );
        
        return false;
    }
}
