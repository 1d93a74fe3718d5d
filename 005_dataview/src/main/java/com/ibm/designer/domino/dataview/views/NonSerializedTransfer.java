/*
 * Passes a Java object between a drag and a drop inside one running process without serializing
 * it. javaToNative keeps the object in the shared singleton and writes only the current time in
 * milliseconds as the native bytes. nativeToJava hands the object back only when those bytes match
 * the kept time. For XSP editor targets, isSupportedType decides whether the held data-palette
 * node may be dropped there, checking binding rules, an enclosing viewPanel and the objects
 * published at the target.
 */
package com.ibm.designer.domino.dataview.views;

import com.ibm.commons.swt.util.ComputedValueUtils;
import com.ibm.commons.util.StringUtil;
import com.ibm.commons.xml.DOMUtil;
import com.ibm.designer.domino.constants.log.DesignerLoggerAdapter;
import com.ibm.designer.domino.dataview.ResourceHandler;
import com.ibm.designer.domino.dataview.views.api.IDesignerDataNode;
import com.ibm.designer.domino.ide.resources.extensions.DesignerProject;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.scripting.api.published.DesignerPublishedObject;
import com.ibm.designer.domino.scripting.api.published.PublishedUtil;
import com.ibm.designer.domino.xsp.editor.XSPTransferData;
import com.ibm.designer.domino.xsp.utils.FormModelUtil;
import com.ibm.designer.prj.resources.commons.DesignerProjectException;
import com.ibm.xsp.registry.FacesSharableRegistry;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.swt.dnd.ByteArrayTransfer;
import org.eclipse.swt.dnd.TransferData;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class NonSerializedTransfer extends ByteArrayTransfer {

	/**
	 * Created by getInstance on first use; every caller then shares it, and with it the same held
	 * object and time stamp.
	 */
	protected static NonSerializedTransfer _instance;

	protected static final String TYPE_NAME = "domino-designer-local-transfer-format";
	/**
	 * Registered once when the class loads; the returned id ties the type name to this transfer's
	 * native format.
	 */
	protected static final int TYPE_ID = registerType(TYPE_NAME);

	/**
	 * Object of the most recent drag, handed back by reference instead of being rebuilt from
	 * bytes.
	 */
	protected Object _object;
	/**
	 * Time of the last javaToNative call, used as a token to tell this drag's native data apart
	 * from other data.
	 */
	protected long _startTime;

	protected NonSerializedTransfer() {

	}

	@Override
	protected int[] getTypeIds() {
		return new int[] { TYPE_ID };
	}

	@Override
	public String[] getTypeNames() {
		return new String[] { TYPE_NAME };
	}

	public static NonSerializedTransfer getInstance() {
		if (_instance == null) {
			_instance = new NonSerializedTransfer();
		}
		return _instance;
	}

	/**
	 * Non-XSP transfer data of this transfer's native type, or an empty slot, is accepted. Otherwise only an
	 * IDesignerDataNode is accepted, and only if its "--NODE--" element is one of the objects
	 * published at the drop target.
	 */
	public boolean isSupportedType(TransferData transferData) {
		if (!(transferData instanceof XSPTransferData)) {
			return super.isSupportedType(transferData);
		}
		XSPTransferData xspTransferData = (XSPTransferData) transferData;
		Node destinationNode = xspTransferData.getObject();
		if (_object == null) {
			return true;
		}
		if (_object instanceof IDesignerDataNode) {
			IDesignerDataNode node = (IDesignerDataNode) _object;
			com.ibm.designer.domino.scripting.api.IScriptData.PublishedObject publishedObject = node
					.getPublishedObject();

			// Element the dragged node was published from; it is matched against the target's
			// published objects further down.
			Element rootNode = (Element) publishedObject.getProperty("--NODE--");

			// For a target that is not an element, such as a text node, its parent element is
			// checked instead.
			Node targetNode = destinationNode;
			if (!(destinationNode instanceof Element)) {
				targetNode = destinationNode.getParentNode();
			}
			
			// Reject multi-item drop data on a target that allows a binding
			if (targetNode instanceof Element){
				final IDominoDesignerProject prj = xspTransferData.getDesignerProject();
				if (prj != null){
					FacesSharableRegistry registry = prj.getFacesRegistry();
					if (registry != null && FormModelUtil.isBindAllowed(registry, (Element)targetNode)){
						if (node.getDropData() != null && node.getDropData().length > 1){
							return false;
						}
					}
				}
			}

			
			//find the enclosing viewPanel, if any
			Node nodeOrParentIsViewPanel = targetNode;
			// Walks from the target up through its ancestors and stops at the first viewPanel in
			// the core namespace; reaching the Document or null means no viewPanel encloses the
			// target.
			while (nodeOrParentIsViewPanel != null && !(nodeOrParentIsViewPanel instanceof Document)){
				final String ns = nodeOrParentIsViewPanel.getNamespaceURI();
				if (StringUtil.equals(nodeOrParentIsViewPanel.getLocalName(), "viewPanel") && StringUtil.equals(ns,"http://www.ibm.com/xsp/core")){
					break;
				}
					
				nodeOrParentIsViewPanel = nodeOrParentIsViewPanel.getParentNode();
			}
			if (nodeOrParentIsViewPanel != null && !(nodeOrParentIsViewPanel instanceof Document)){
				final String value = DOMUtil.getAttributeValue((Element)nodeOrParentIsViewPanel, "value");
				if (ComputedValueUtils.isStringComputed(value)){
					// For a value of "#{view1}" (8 characters) this takes substring(2, 7) =
					// "view1", which must equal the dragged object's name or the drop is refused.
					final String s = value.substring(2,value.length()-1); // strips "#{" at the beginning and "}" at the end
					if (!StringUtil.equals(s,publishedObject.getName())){
						return false;
					}
				}
			}

			Map<String, com.ibm.designer.domino.scripting.api.IScriptData.PublishedObject> publishedObjs = new HashMap<String, com.ibm.designer.domino.scripting.api.IScriptData.PublishedObject>();
			try {
				// If reading fails, the error is only logged at debug level and the map keeps what
				// was collected so far, so the loop below can match only those entries.
				PublishedUtil.getAllPublishedObjects(publishedObjs, targetNode, (DesignerProject) xspTransferData.getDesignerProject());
			} catch (DesignerProjectException e) {

				if (DesignerLoggerAdapter.DATA_PALETTE_LOG.isTraceDebugEnabled()) {
					DesignerLoggerAdapter.DATA_PALETTE_LOG.traceDebugp(
							NonSerializedTransfer.class,
							ResourceHandler
									.getLoggingString("err.NonSerializedTransfer.isSupportedType"),
							ResourceHandler
									.getLoggingString("err.NonSerializedTransfer.FailedtoreadDataPalettePublishedO"),
							new Object[] { e });
				}
			}
			for (Iterator<com.ibm.designer.domino.scripting.api.IScriptData.PublishedObject> iter = publishedObjs
					.values().iterator(); iter.hasNext();) {
				com.ibm.designer.domino.scripting.api.IScriptData.PublishedObject obj = iter
						.next();
				if (obj instanceof DesignerPublishedObject) {
					DesignerPublishedObject desObj = (DesignerPublishedObject) obj;
					Element publishedNode = (Element) desObj.getNode();
					// A match needs the very element the dragged node came from to be published at
					// the target; a null rootNode never matches.
					if (rootNode != null && rootNode.equals(publishedNode)) {
						return true;
					}
				}
			}
			return false;
		}
		// Any held object that is not a data node is refused on XSP targets.
		return false;
	}

	@Override
	public void javaToNative(Object object, TransferData transferData) {
		_startTime = System.currentTimeMillis();
		_object = object;
		// With null transfer data the object and stamp are still recorded, so a later nativeToJava
		// that reads empty bytes returns it.
		if (transferData != null) {
			super.javaToNative(String.valueOf(_startTime).getBytes(), transferData);
		}
	}

	@Override
	public Object nativeToJava(TransferData transferData) {
		byte[] bytes = (byte[])super.nativeToJava(transferData);
		// With no native bytes there is no stamp to compare, so the held object is returned
		// directly.
		if (null == bytes || bytes.length == 0) return _object;
		long longVal = Long.valueOf(new String(bytes));  
		// For example, bytes "12345" parse to 12345; the object comes back only if _startTime is
		// also 12345, otherwise null, so native data from another drag yields nothing.
		return (_startTime==longVal) ? _object : null;
	
	}

	/**
	 * Replaces the held object but keeps the time stamp, so native data written earlier still
	 * matches.
	 */
	public void setLocalObject(Object obj) {
		_object = obj;
	}

}
