/*
 * Collects the attributes of a "designelements" element from an XML IPC message as a SAX handler,
 * then exposes them through typed getters. startElement copies the attribute strings into fields.
 * The getters turn them into values on each call: numbers fall back to 0 or false when blank or
 * not numeric, and the server is reported as "Local" unless IsRemote is set. Getters only mean
 * something after a document has been parsed, and fields whose attribute was absent stay null.
 */
package com.ibm.designer.domino.ide.resources.ipc;

import com.ibm.commons.util.StringUtil;
import com.ibm.workplace.notes.ipc.xml.parser.ParserException;
import com.ibm.workplace.notes.ipc.xml.parser.SAXReader;

import java.io.InputStream;
import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class DesignElementXmlParser extends SAXReader {
    private  ArrayList _nodesRefresh;
    private String _database;
    private String _server;
    private String _dbtitle;
    private String _replicaID;
    private String _refreshNotification;
    private String _messageId;
    
    private static final String DESIGNELEMENTS="designelements";
    private static final String DATABASE="database";
    private static final String SERVER="server";
    private static final String REPLICAID="replicaID";
    private static final String DBTITLE="dbtitle";
    private static final String NOTIFYREFRESH="NeedTBRefresh";
    private static final String MESSAGEID="messageId";
    private static final String DSUB_RELEASEID="releaseDSub";
    private static final String ISREMOTE="IsRemote";    
    
    private String _dwDesignFlags;
    private String _noteId;
    private String _dwViewFlags;
    private String _bCreateAgent;
    private String _dSubRelease;
    private String _isRemote;
    private boolean _isReplaceDesign;
    private boolean _isDesignHidden;
    
    public DesignElementXmlParser(String xml)throws ParserException {
        super(xml);
    }
    
    public DesignElementXmlParser(InputStream xmlStream)throws ParserException {
        super(xmlStream);
    }

    public Object getResultObject(){
        return _nodesRefresh;
    }
    
    public String getDatabase(){
        return _database;
    }
    
    /**
     * The stored server name is used only when isDatabaseRemote is true, so server="srv" with
     * IsRemote="y" gives "srv". Without IsRemote the result is "Local", even if a server attribute
     * was sent.
     */
    public String getServer(){
    	if (isDatabaseRemote())
    		return _server;
    	return "Local";
    }
    
    public String getReplicaID(){
        return _replicaID;
    }
    
    public String getDatabaseTitle(){
        return _dbtitle;
    }
    
    public ArrayList  getNodesRefresh(){
    	return _nodesRefresh;
    }


    /**
     * A fresh empty list is created per document, so a parser that is reused does not keep entries
     * from an earlier parse.
     */
    public void startDocument() {
        // reset the state of the object
    	_nodesRefresh = null;
    	_nodesRefresh = new ArrayList();
    }

    public void endDocument() {        
    }
    
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        // The tag name is matched ignoring case, and every other element is ignored. If several
        // designelements elements appear, each one overwrites all fields, so the last one wins.
        // SAX Attributes.getValue returns null for an absent attribute, and that null is stored as
        // is.
        if (qName.equalsIgnoreCase(DESIGNELEMENTS)) {
        	
        	_database = attributes.getValue(DATABASE);
        	_server = attributes.getValue(SERVER);
        	_dbtitle = attributes.getValue(DBTITLE);
        	_replicaID = attributes.getValue(REPLICAID);
        	_refreshNotification = attributes.getValue(NOTIFYREFRESH);
        	_messageId = attributes.getValue(MESSAGEID);  
        	_isRemote = attributes.getValue(ISREMOTE);
        	// These two flags are true only for the exact value "Y". Unlike IsRemote, the check is
        	// case-sensitive, so "y" gives false.
        	_isReplaceDesign = StringUtil.equals(attributes.getValue("isReplaceDesign"), "Y");
        	_isDesignHidden = StringUtil.equals(attributes.getValue("isDesignHidden"), "Y");
        	_dwDesignFlags = attributes.getValue("dwDesignFlags");
        	_noteId = attributes.getValue("viewNoteId");
        	_dwViewFlags = attributes.getValue("dwViewFlags");
        	_bCreateAgent = attributes.getValue("bCreateAgent");
        	_dSubRelease = attributes.getValue(DSUB_RELEASEID);
            
        }
    }
    
    public void endElement(String uri, String localName, String qName) throws SAXException {
    }
    
    public void characters(char[] ch, int start, int length) {
    }
    
    
    /**
     * whether the notification of refresh is in place or not
     */
     public String getRefreshNotification(){
    	// An absent NeedTBRefresh attribute is reported as an empty string instead of null.
    	return (_refreshNotification==null)?"":_refreshNotification;
    }

    public String getMessageId(){
    	return _messageId;
    }
    
    /**
     * get design release id
     */
    public String getDSubReleaseID(){
    	return _dSubRelease;
    }
    
    /**
     * The string is parsed on every call. Null or empty gives 0, "abc" is caught as
     * NumberFormatException and gives 0, and "12" gives 12. getNoteId and getViewFlags follow the
     * same rule.
     */
    public int getDesignFlags() {
    	try {
	  		if (!StringUtil.isNotEmpty(_dwDesignFlags))
	  			return 0; 	
	  		return Integer.parseInt(_dwDesignFlags);
    	} catch (NumberFormatException ex) {
    		return 0;
    	}
  	}
	
	  public int getNoteId() {
		try {
	  		if (!StringUtil.isNotEmpty(_noteId))
	  			return 0; 	
	  		return	Integer.parseInt(_noteId);
		} catch (NumberFormatException ex) {
			return 0;
		}
		  }  	
	  
	  public int getViewFlags() {
		  try {
		  		if (!StringUtil.isNotEmpty(_dwViewFlags))
		  			return 0; 	
		  		return	Integer.parseInt(_dwViewFlags);
		  } catch (NumberFormatException ex) {
			  return 0;
		  }
	  }  	  
	  
	  /**
	   * Any non-zero integer counts as true, so "1" and "-1" give true. "0", blank or non-numeric
	   * text such as "yes" gives false.
	   */
	  public boolean isCreateAgent() {
		try {
	  		if (!StringUtil.isNotEmpty(_bCreateAgent))
	  			return false; 	
	  		return	Integer.parseInt(_bCreateAgent) != 0;  	
		} catch (NumberFormatException ex) {
			return false;
		}
	  }  
	  
	  /**
	   * IsRemote is compared ignoring case, so "Y" and "y" both mark the database as remote, and
	   * null or any other value means local.
	   */
	  public boolean isDatabaseRemote(){
		  if (_isRemote != null && StringUtil.equalsIgnoreCase(_isRemote, "Y")){
			  return true;
		  }
		  return false;
	  }
	  
	  public boolean isReplaceDesign() {
	  	return _isReplaceDesign;
	  }
	  
	  public boolean isDesignHidden() {
		  return _isDesignHidden;
	  }	  

}
