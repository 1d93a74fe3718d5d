/*
 * Reads five raw identifier strings of one design element and cuts them into display parts. Each
 * parser skips the first two characters and splits on ":", "-" or "SN". An unset raw value gives
 * "".
 */
package com.ibm.designer.domino.ide.resources.properties;

import com.ibm.designer.domino.ide.resources.NsfException;
import com.ibm.designer.domino.ide.resources.jni.NotesDesignElement;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;

import java.util.Map;

/**
 * Id properties
 *
 */
public class DesEleIdProperties extends AbstractDesEleProperties  {
	
	private String infoOid1;
	private String infoOid2;
	private String dbidNoteid;
	private String oid1;
	private String oid2;
	
	public String getDbidNoteid() {
		return dbidNoteid;
	}


	public String getInfoOid1() {
		return infoOid1;
	}


	public String getInfoOid2() {
		return infoOid2;
	}
	
	/**
	 * Returns "" when the element cannot produce its URI.
	 */
	public String getNotesURL() {
		try {
			return nEle[0].getNotesUriStr();
		} catch (NsfException e) {
			e.printStackTrace();
		}
		return "";
	}
	
	
	/**
	 * Drops the first two characters of oid2.
	 */
	public String getNoteID() {
		if(null != oid2)
			return oid2.substring(2);
		return "";
	}


	/**
	 * Each of infoOid1 and oid1 loses its first two characters and its first ":", and the two
	 * results are joined. For example, "XXab:cd" and "YYef:gh" give "abcdefgh". Both must contain
	 * ":" at index 2 or later.
	 */
	public String getUnid() {
		if(null != oid1 && null != infoOid1) {
			int sep = infoOid1.indexOf(":");
			String info = infoOid1.substring(2, sep) + infoOid1.substring(sep + 1);
			sep = oid1.indexOf(":");
			String oid = oid1.substring(2, sep) + oid1.substring(sep + 1);
			return info + oid;
		}
		return "";
	}

	/**
	 * Takes infoOid2 from index 2 to the first ":" plus the text after it up to the first "-". For
	 * example, "XXab:cd-SN7" gives "abcd". This requires ":" to come before "-".
	 */
	public String getSequenceTime() {
		if(null != infoOid2) {
			int sepSequenceNumber = infoOid2.indexOf("-");
			int sepSequenceTime = infoOid2.indexOf(":");
			return infoOid2.substring(2, sepSequenceTime) + infoOid2.substring(sepSequenceTime + 1, sepSequenceNumber);
		}
		return "";
	}


	/**
	 * Returns everything after the first "SN", so "XXab:cd-SN7" gives "7".
	 */
	public String getSequenceNumber() {
		if(null != infoOid2) {
			int sep = infoOid2.indexOf("SN");
			return infoOid2.substring(sep + 2);			
		}
		return "";
	}

	/**
	 * Same cut as in getUnid, applied to dbidNoteid alone: "XXab:cd" gives "ab" + "cd".
	 */
	public String getDbID() {
		if(null != dbidNoteid) {
			int sep = dbidNoteid.indexOf(":");
			String info = dbidNoteid.substring(2, sep) + dbidNoteid.substring(sep + 1);
			return info;
		}
		return "";
	}


	public String getOid1() {
		return oid1;
	}


	public String getOid2() {
		return oid2;
	}


	protected void fillProperties(Map<String, ?> map) {
		if(map != null) {
			infoOid1 = (String)map.get("15");
			infoOid2 = (String)map.get("16");
			dbidNoteid = (String)map.get("50");
			oid1 = (String)map.get("49");
			oid2 = (String)map.get("51");
		}		
	}

	DesEleIdProperties(IDominoDesignerProject desPrj, NotesDesignElement nEle) {
		super(desPrj, nEle);
	}

	@Override
	protected String[] getPropertyIds() {
		return new String[] {
				"15",
				"16",
				"50",
				"49",
				"51"
		};
	}

}
