/*
 * Asks the designer over IPC to create a new design element and returns the new note's ID.
 * executeNewFileCommand stores its arguments in fields and sends the request in the calling
 * thread. createXmlRequest reads those fields to build the request, and processXmlResponse writes
 * the reported note ID back into noteId, which executeNewFileCommand then returns. Since one
 * instance keeps per-call state in fields, a single instance should not run overlapping commands.
 */
package com.ibm.designer.domino.ide.resources.ipc;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.constants.CommandConstants;
import com.ibm.designer.domino.ide.resources.NsfException;
import com.ibm.designer.domino.ide.resources.ResourceHandler;
import com.ibm.designer.domino.ipc.AbstractIPCHandler;
import com.ibm.designer.domino.ipc.IPCResponse;
import com.ibm.designer.domino.ipc.exception.IPCException;
import com.ibm.workplace.notes.ipc.xml.util.XMLElement;
import com.ibm.workplace.notes.ipc.xml.util.XMLText;
import com.ibm.workplace.notes.ipc.xml.util.XMLTextBuilder;

import java.util.HashMap;

/**
 * This class is used to create new File based on type maintaining old design
 * console code
 * 
 */
public class DesignElementCommandHandler extends AbstractIPCHandler {

	/**
	 * Element type as a decimal integer string; createXmlRequest fails with NumberFormatException
	 * for any other text.
	 */
	private String type;

	/**
	 * Sent as elementName; the shortest overload passes an empty string.
	 */
	private String elementName;

	/**
	 * Added to the request only when non-empty; the shorter overloads pass null.
	 */
	private String elementComment;

	/**
	 * Set once in the constructor and sent with every command.
	 */
	private String pDesignSubprogram;

	/**
	 * Reset to 0 before each command. It stays 0 when a reply has no newElement or no
	 * parsable notesid.
	 */
	private int noteId;

	public DesignElementCommandHandler(String subProgram) {
		this.pDesignSubprogram = subProgram;
	}

	public int executeNewFileCommand(String type) throws NsfException {
		return executeNewFileCommand(type, "");
	}

	public int executeNewFileCommand(String type, String elementName)
			throws NsfException {
		return executeNewFileCommand(type, elementName, null);
	}

	public int executeNewFileCommand(String type, String elementName,
			String comment) throws NsfException {
		this.type = type;
		this.elementName = elementName;
		this.elementComment = comment;
		// Cleared so a failed or empty reply returns 0 rather than the previous command's ID.
		this.noteId = 0;
		try {
			performIPCSendOperationInSameThread();
		} catch (IPCException e) {
			throw new NsfException(ResourceHandler.getString("DesignElementCommandHandler.ExceptionencounteredduringIPCoper"), e);
		}
		return noteId;
	}

	@Override
	protected String createXmlRequest() {
		Object appProximity = null;
		XMLElement elementNode = null;
		XMLText xmlRequest = new XMLText("request");
		elementNode = xmlRequest.addChild("designElementList");

		elementNode.addAttr("pDesignSubprogram", pDesignSubprogram);
		elementNode.addAttr("actionState", "New");
		// Frameset commands inside the FRAMDES_2FRAME_STYLE1 to FRAMDES_4FRAME_STYLE4 range are
		// sent as the single frameset-template command, with the style given as the type minus 12.
		int typeInt = Integer.parseInt(type);
		if (typeInt >= CommandConstants.FRAMDES_2FRAME_STYLE1
				&& (Integer.parseInt(type) <= CommandConstants.FRAMDES_4FRAME_STYLE4)) {
			String style = StringUtil.toString(typeInt - 12);
			elementNode.addAttr("elementType", Integer.valueOf(CommandConstants.DB_CMD_CREATE_FRAMESETTEMPLATE).toString());
			elementNode.addAttr("framesetStyle", style);
		} else
			elementNode.addAttr("elementType", "" + type);

		elementNode.addAttr("elementName", elementName);
		if (StringUtil.isNotEmpty(elementComment))
			elementNode.addAttr("elementComment", elementComment);

		return xmlRequest.toString();
	}

	/**
	 * Always returns null; its result is the side effect on noteId. The reply is parsed with no
	 * named encoding, and any exception is printed and ignored.
	 */
	@Override
	protected Object processXmlResponse(IPCResponse response)
			throws IPCException {

		try {
			XMLText xmlResponse = new XMLTextBuilder(response.getResponse(),
					null, false).getXMLText();
			if (xmlResponse != null) {
				XMLElement newFileNode = xmlResponse.getChild("newElement");
				if (newFileNode != null) {
					HashMap propsMap = newFileNode.getAttrMap();
					String notesId = (String) propsMap.get(
							"notesid");
					try {
						// notesid is read in base 16, so "20FA" gives 8442. A missing or non-hex
						// value throws NumberFormatException, and noteId stays 0.
						noteId = Integer.parseInt(notesId, 16);
					} catch (NumberFormatException e) {
						// Not is an error condition
					}
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

}
