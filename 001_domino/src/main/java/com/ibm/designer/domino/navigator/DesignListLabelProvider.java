/*
 * Supplies the text, icon, font and tooltip for one column of a design-element tree, with the
 * column descriptor it is built with choosing what the column shows. For each refreshed cell the
 * viewer calls update. Update takes the text from the class definition's string attribute named by
 * the descriptor's text attribute. It picks an icon from element properties by the descriptor's
 * icon attribute name, and returns a bold font for expandable elements. Tooltips arrive separately
 * through getToolTipText and branch on the same icon attribute names as the images. Properties are
 * strings, mostly flags tested against "Y", and an absent property reads as null.
 */
package com.ibm.designer.domino.navigator;

import com.ibm.commons.iloader.node.IClassDef;
import com.ibm.commons.iloader.node.IMember;
import com.ibm.commons.iloader.node.NodeException;
import com.ibm.commons.iloader.node.loaders.GenericLoader;
import com.ibm.commons.swt.util.EditorGDIRegistryUtil;
import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.designtable.IDesignColumnDescriptor;
import com.ibm.designer.domino.designtable.IDesignTableAttributes;
import com.ibm.designer.domino.ide.resources.INsfDesignElementPropIds;
import com.ibm.designer.domino.ide.resources.project.DesignElement;
import com.ibm.designer.prj.resources.commons.IDesignElement;
import com.ibm.designer.prj.resources.commons.IExpandableDesignElement;

import org.eclipse.core.runtime.Assert;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.CellLabelProvider;
import org.eclipse.jface.viewers.IFontProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Image;

/**
 * One instance serves one column, and that same instance answers text, image, font and tooltip for
 * every row of the column.
 */
public class DesignListLabelProvider extends CellLabelProvider implements IFontProvider, INsfDesignElementPropIds,IDesignTableAttributes {
	TreeViewerColumn colViewer;
	/**
	 * Resolves the text attribute by name and supplies the loader that reads its value from an
	 * element. getColumnText dereferences it without a check, so it must be non-null.
	 */
	IClassDef classDef;
	/**
	 * May be null. Every method then falls back to the column name "dummy", which matches no icon
	 * or tooltip branch, so both come out null.
	 */
	IDesignColumnDescriptor colDescr;
	
	/**
	 * Created on the first expandable element seen by getFont and reused for every later call.
	 */
	Font boldFont=null;
	public DesignListLabelProvider(TreeViewerColumn colViewer,IClassDef classDef,IDesignColumnDescriptor colDescr) {
		this.colViewer=colViewer;
		this.classDef=classDef;
		this.colDescr=colDescr;
	}

	/**
	 * Releases nothing, and the cached bold font is not disposed here.
	 */
	public void dispose() {
		
	}
	/**
	 * Returns the tooltip for the given design element in this column.
	 */
    private String getColumnToolTip(Object obj) {
		// The element must be a DesignElement, or Assert.isTrue throws AssertionFailedException
		// before any property is read.
		Assert.isTrue(obj instanceof DesignElement);
		IDesignElement desEl = (IDesignElement) obj;
        String colValue = ""; 
		// Fallback name that matches no branch below, so a column without a descriptor gets a null
		// tooltip.
		String columnName = "dummy";
		if(colDescr != null){
			columnName = colDescr.getIconAttributeName();
		}

		// The checks run in a fixed precedence and the first hit wins: hidden (with its private
		// variants), then default form, folder or view, then the private states, then
		// needs-refresh, then query view. For example, an element that is hidden and also the
		// default form reports only the hidden text.
		if(columnName.equalsIgnoreCase("DEFAULT")){
			String hidden = desEl.getProperty("hidden");
			// The hidden flag only counts for meta-models that support it, so data connections and
			// web service consumers ignore it.
			if(hidden != null && supportsHiddenProp(desEl.getMetaModelID()) 
					&& hidden.equalsIgnoreCase("Y")){
				if(StringUtil.equals(desEl.getProperty("private"),"Y")){
					return ResourceHandler.getString("DesignListLabelProvider.Private.1");
				}else if (StringUtil.equals(desEl.getProperty("privFirst"),"Y")){
					return ResourceHandler.getString("DesignListLabelProvider.Sharedprivateonfirstuse");
				}else if (StringUtil.equals(desEl.getProperty("desktopPrivate"),"Y")){
					return ResourceHandler.getString("DesignListLabelProvider.Sharedprivateonfirstuse");
				}
				return ResourceHandler.getString("DesignListLabelProvider.Hidden");
			}
			String defaultProp = desEl.getProperty("defaultForm");
			if(defaultProp != null && defaultProp.equalsIgnoreCase("true")){

				// The default label depends on the meta-model. Forms and folders have their own
				// text, and any other meta-model is reported as the default view.
				if(desEl.getMetaModelID().equalsIgnoreCase("metamodel.forms")){
					return ResourceHandler.getString("DesignListLabelProvider.Default");
				}else if(desEl.getMetaModelID().equalsIgnoreCase("metamodel.folders")){	
					return ResourceHandler.getString("DesignListLabelProvider.DefaultFolder");
				}else{
					return ResourceHandler.getString("DesignListLabelProvider.DefaultView");
				}			
			}

			String privateProp = desEl.getProperty("private");
			// A private flag of "Y" outranks both shared-private-on-first-use flags. For example,
			// private=Y with desktopPrivate=Y reports the private text.
			if(StringUtil.equals(desEl.getProperty("desktopPrivate"),"Y") && !StringUtil.equals(privateProp,"Y")){
				return ResourceHandler.getString("DesignListLabelProvider.Sharedprivateonfirstuse");
			}else if(StringUtil.equals(desEl.getProperty("privFirst"),"Y") && !StringUtil.equals(privateProp,"Y")){
				return ResourceHandler.getString("DesignListLabelProvider.Sharedprivateonfirstuse");
			}else if(StringUtil.equals(privateProp,"Y")){
				return ResourceHandler.getString("DesignListLabelProvider.Private.1");
			}

			// Reached only when no hidden, default or private case returned first.
			String replaced = desEl.getProperty("needsRefresh");
			if(StringUtil.equals(replaced,"Y")){
				return ResourceHandler.getString("DesignListLabelProvider.Replace");
			}

			String queryView = desEl.getProperty("queryView");
			if(queryView != null && queryView.equalsIgnoreCase("Y")){
				return ResourceHandler.getString("DesignListLabelProvider.Queryview");
			}

		}else if(columnName.equalsIgnoreCase("LOCK")){
			// Lock states are ranked: locked by others, then by the current user, then
			// provisional, then a plain design lock. Only the first "Y" in that order is reported.
			String designLock = desEl.getProperty("designLock");
			String lockedByOthers = desEl.getProperty("lockedByOthers");
			String lockedByMe = desEl.getProperty("lockedByMe");
			String iffyLockedByMe = desEl.getProperty("iffyLockedByMe");
			
			if(lockedByOthers != null && lockedByOthers.equalsIgnoreCase("Y")){
				return ResourceHandler.getString("DesignListLabelProvider.Lockedbyothers");
			}else if(lockedByMe != null && lockedByMe.equalsIgnoreCase("Y")){
				return ResourceHandler.getString("DesignListLabelProvider.Lockedbyyou");
			}else if(iffyLockedByMe != null && iffyLockedByMe.equalsIgnoreCase("Y")){
				return ResourceHandler.getString("DesignListLabelProvider.Provisionallylocked");
			}else if(designLock != null && designLock.equalsIgnoreCase("Y")){
				return ResourceHandler.getString("DesignListLabelProvider.Locked");
			}       
		}else if(columnName.equalsIgnoreCase("NO_REFRESH")){
			String noRefresh = desEl.getProperty("noRefresh");
			if (noRefresh != null && noRefresh.equalsIgnoreCase("Y")) {           
				return ResourceHandler.getString("DesignListLabelProvider.NoRefresh");
			}
		}else if(columnName.equalsIgnoreCase("INHERITS_DESIGN")){
			// Any non-null inherited value shows the marker, but the value itself is not put into
			// the text.
			String inheritedFrom = desEl.getProperty("inherited");
			if (inheritedFrom != null) {           
				return ResourceHandler.getString("DesignListLabelProvider.Inhertisdesign");
			}
		}else if(columnName.equalsIgnoreCase("HIDE_NOTE")){
			String hideFromNotes = desEl.getProperty("hideNotes");
			if (hideFromNotes == null) {           
				return ResourceHandler.getString("DesignListLabelProvider.HidefromNotesR46orlater");
			}
		}else if(columnName.equalsIgnoreCase("HIDE_WEB")){
			String hideFromWeb = desEl.getProperty("hideWeb");
			if (hideFromWeb == null) {            
				return ResourceHandler.getString("DesignListLabelProvider.HidefromWebBrowsers");
			}
		}else if(columnName.equalsIgnoreCase("PRIVATE")){
			// Any non-null private value shows the marker, whereas the DEFAULT column requires
			// exactly "Y".
			String private_Id = desEl.getProperty("private");
			if (private_Id != null) {           
				return ResourceHandler.getString("DesignListLabelProvider.Private");
			}
		}else if(columnName.equalsIgnoreCase("TRIGGER")){
			// Maps the agent type to its trigger description. A missing or unrecognised type
			// returns nothing here and falls through to the later checks, which end in null.
			String triggerProp = desEl.getProperty("agentType");
			if(triggerProp != null ){
				if(triggerProp.equalsIgnoreCase("hidden")){
					colValue = ResourceHandler.getString("DesignListLabelProvider.Hidden.1");
					return colValue;
				}else if(triggerProp.equalsIgnoreCase("scheduled")){
					colValue = ResourceHandler.getString("DesignListLabelProvider.Scheduled");
					return colValue;
				}else if(triggerProp.equalsIgnoreCase("menu")){
					colValue = ResourceHandler.getString("DesignListLabelProvider.Menu");
					return colValue;
				}else if(triggerProp.equalsIgnoreCase("newmail")){
					colValue = ResourceHandler.getString("DesignListLabelProvider.Beforenewmailarrives");
					return colValue;
				}else if(triggerProp.equalsIgnoreCase("aftermail")){
					colValue = ResourceHandler.getString("DesignListLabelProvider.Afternewmailhasarrived");
					return colValue;
				}else if(triggerProp.equalsIgnoreCase("docupdate")){
					colValue = ResourceHandler.getString("DesignListLabelProvider.Afterdocumentsarecreatedormodifie");
					return colValue;
				}else if (triggerProp.equalsIgnoreCase("serverstart")){
					colValue = ResourceHandler.getString("DesignListLabelProvider.Whenserverstarts");
					return colValue;
				}else if (triggerProp.equalsIgnoreCase("pasted")){
					colValue = ResourceHandler.getString("DesignListLabelProvider.pasted");
					return colValue;
				}
			}       
		}
		// This is a new if-chain rather than an else-if. A column name equals at most one of the
		// tested constants, so only one chain can produce a result.
		if(columnName.equalsIgnoreCase("ACTION_ICON")){
			String iconType = desEl.getProperty("iconType");
			if(iconType != null) {
				if(iconType.equalsIgnoreCase("1")){
					return ResourceHandler.getString("DesignListLabelProvider.Notesicon");
				}
				else if(iconType.equalsIgnoreCase("2")) {
					return ResourceHandler.getString("DesignListLabelProvider.Customicon");
				}
			}
		}else if(columnName.equalsIgnoreCase("SHOW_ACTIONBAR")){
            String showInActionBar = desEl.getProperty("ShowInBar");
            if(showInActionBar != null && showInActionBar.equalsIgnoreCase("Y")){
                return ResourceHandler.getString("DesignListLabelProvider.ShowinActionBar");
            }
        }else if(columnName.equalsIgnoreCase("SHOW_MENU")){
            String showInMenu = desEl.getProperty("ShowInMenu");
            if(showInMenu != null && showInMenu.equalsIgnoreCase("Y")){
                return ResourceHandler.getString("DesignListLabelProvider.ShowinMenuBar");
            }
        }
		// Only trigger-driven agent types get an enabled state, so menu, hidden or pasted agents
		// end in null. Enabled and activated must both be present. Then Y/Y gives the enabled
		// text, N/Y the Release6 text and Y/N the Release5 text. Any other pair, such as N/N, or a
		// missing value gives the disabled text.
		if(columnName.equalsIgnoreCase("ENABLE_DISABLE")){
			String agentType = desEl.getProperty("agentType");
			if((agentType != null && agentType.equalsIgnoreCase("scheduled"))
					|| StringUtil.equalsIgnoreCase(agentType, "newmail")
					|| StringUtil.equalsIgnoreCase(agentType, "aftermail")
					|| StringUtil.equalsIgnoreCase(agentType, "docupdate")
					|| StringUtil.equalsIgnoreCase(agentType, "serverstart")){
				String enabled = desEl.getProperty("enabled");
				String activated = desEl.getProperty("activated");
				if(enabled != null && activated != null){
					if(enabled.equalsIgnoreCase("Y")
							&& activated.equalsIgnoreCase("Y")){
						return ResourceHandler.getString("DesignListLabelProvider.Enabled.1");
					}else if(enabled.equalsIgnoreCase("N")
							&& activated.equalsIgnoreCase("Y")){
						return ResourceHandler.getString("DesignListLabelProvider.EnabledinRelease6andlaterclients");
					}else if(enabled.equalsIgnoreCase("Y")
							&& activated.equalsIgnoreCase("N")){
						return ResourceHandler.getString("DesignListLabelProvider.EnabledinRelease5clientsdisabledi");
					}else{
						return ResourceHandler.getString("DesignListLabelProvider.Disabled.1");
					}                   
				}else{
					return ResourceHandler.getString("DesignListLabelProvider.Disabled.1");
				}
			}
		}
		
		// Read-only outranks any DAV state. Otherwise "2" selects the successfully-created text,
		// "3", "5" or "6" the created-but-not-populated text, and "1" the not-yet-created text.
		// Any other non-null value selects the error text, and a missing state yields null.
		if(columnName.equalsIgnoreCase("DAV_STATE")){
			if(StringUtil.equals("Y", desEl.getProperty("readOnly"))){
				return "Read Only";
			}
			String davState = desEl.getProperty("DAVState");
			if(davState != null){
				if(davState.equals("2")){
					colValue=ResourceHandler.getString("DesignListLabelProvider.DAVhasbeensuccessfullycreatedandp");
					return colValue;
				}else if(davState.equals("3") || davState.equals("5") || davState.equals("6")){
					colValue=ResourceHandler.getString("DesignListLabelProvider.NewDAVcreatedbutnotyetpopulatedin");
					return colValue;
				}else if(davState.equals("1")){
					colValue=ResourceHandler.getString("DesignListLabelProvider.NewDAVnotyetcreatedorpopulatedinD");
					return colValue;
				}else{
					colValue=ResourceHandler.getString("DesignListLabelProvider.ThereisanerrorinDAV");
					return colValue;
				}
			}
		}
		// Reached when the column name is unknown or no property case matched, so the cell shows
		// no tooltip.
		return null;
    }
	/**
	 * Chooses an image through the same column-name branches as the tooltip, loading it from the
	 * plugin by path. The choice is collected in result and returned at the end, except for the
	 * read-only DAV case, which returns at once. Any IDesignElement is accepted.
	 */
	public Image getColumnImage(Object element) {
		Assert.isTrue(element instanceof IDesignElement);
		IDesignElement desEl = (IDesignElement) element;
		Image result = null;
		String columnName = "dummy";
		if(colDescr != null){
			columnName = colDescr.getIconAttributeName();
		}
		if(columnName.equalsIgnoreCase("ENABLE_DISABLE")){
			String agentType = desEl.getProperty("agentType");
			// Uses the same trigger types and enabled/activated pairs as the tooltip. Y/Y gives
			// the checkmark, N/Y the r6 checkmark and Y/N the r5 checkmark, and anything else,
			// including a missing value, gives the disable image.
			if((agentType != null && agentType.equalsIgnoreCase("scheduled"))
					|| StringUtil.equalsIgnoreCase(agentType, "newmail")
					|| StringUtil.equalsIgnoreCase(agentType, "aftermail")
					|| StringUtil.equalsIgnoreCase(agentType, "docupdate")
					|| StringUtil.equalsIgnoreCase(agentType, "serverstart")){
				String enabled = desEl.getProperty("enabled");
				String activated = desEl.getProperty("activated");
				if(enabled != null && activated != null){
					if(enabled.equalsIgnoreCase("Y")
							&& activated.equalsIgnoreCase("Y")){
						result= NavigatorPlugin.getImage("design/Checkmark.png");
					}else if(enabled.equalsIgnoreCase("N")
							&& activated.equalsIgnoreCase("Y")){
						result= NavigatorPlugin.getImage("design/r6checkmark.png");
					}else if(enabled.equalsIgnoreCase("Y")
							&& activated.equalsIgnoreCase("N")){
						result= NavigatorPlugin.getImage("design/r5checkmark.png");
					}else{
						result=NavigatorPlugin.getImage("design/Disable.png");
					}
				}else{
					result=NavigatorPlugin.getImage("design/Disable.png");
				}
			}
			
		}else if(columnName.equalsIgnoreCase("DAV_STATE")){
			if(StringUtil.equals("Y", desEl.getProperty("readOnly"))){
				return NavigatorPlugin.getImage("design/read_Only_column.png");
			}			
			String davState = desEl.getProperty("DAVState");
			if(davState != null){
				if(davState.equals("2")){
					result= NavigatorPlugin.getImage("design/successfully_created_column.png");
				}else if(davState.equals("3") || davState.equals("5") || davState.equals("6")){
					result= NavigatorPlugin.getImage("design/createdbutempty_column.png");
				}else if(davState.equals("1")){
					result= NavigatorPlugin.getImage("design/created_column.png");
				}else{
					result=NavigatorPlugin.getImage("design/error_column.png");
				}
			}
		}else if(columnName.equalsIgnoreCase("DEFAULT")){
			// Here the order differs from the tooltip's. A default element with no privFirst
			// property at all gets the default icon before the hidden flag is looked at. An
			// element that has privFirst with any value falls through to the hidden and private
			// checks. For example, hidden=Y with defaultForm=true and no privFirst shows the
			// default icon, while its tooltip reads hidden.
			String defaultProp = desEl.getProperty("defaultForm");
			String privFirst = desEl.getProperty("privFirst");
			//Default designs of forms without pvtfirst	
			if(defaultProp != null && defaultProp.equalsIgnoreCase("true") && privFirst == null){
				result= NavigatorPlugin.getImage("design/defaultdeselt.png");		
			}else{
				String hidden = desEl.getProperty("hidden");
				if(hidden != null && supportsHiddenProp(desEl.getMetaModelID()) 
						&& hidden.equalsIgnoreCase("Y")){
					if(StringUtil.equals("Y", desEl.getProperty("private"))){
						result=NavigatorPlugin.getImage("design/private.gif"); 
					}else if(StringUtil.equals("Y", desEl.getProperty("desktopPrivate"))){
						result=NavigatorPlugin.getImage("design/privfrst.png");   
					}else if(StringUtil.equals("Y", desEl.getProperty("privFirst"))){
						result=NavigatorPlugin.getImage("design/privfrst.png");   
					}else{
						result=NavigatorPlugin.getImage("design/HiddenDesElements.png"); 
					}                   
				}else if(StringUtil.equals("Y", desEl.getProperty("private"))){
					result=NavigatorPlugin.getImage("design/private.gif");             
				}else if(StringUtil.equals("Y", desEl.getProperty("desktopPrivate"))){
					result=NavigatorPlugin.getImage("design/privfrst.png");                       
				}else if(StringUtil.equals("Y", desEl.getProperty("privFirst"))){
					result=NavigatorPlugin.getImage("design/privfrst.png");   
				}else{
					String replaced = desEl.getProperty("needsRefresh");
					if(StringUtil.equals(replaced,"Y")){
						result= NavigatorPlugin.getImage("actbar/replace.png");
					}else{
						String queryView = desEl.getProperty("queryView");
						if(queryView != null && queryView.equalsIgnoreCase("Y")){
							result= NavigatorPlugin.getImage("navigatorIcons/relational.png");
						}
					}
					
				}
			}
		}else if(columnName.equalsIgnoreCase("LOCK")){
			String designLock = desEl.getProperty("designLock");
			String lockedByOthers = desEl.getProperty("lockedByOthers");
			String lockedByMe = desEl.getProperty("lockedByMe");
			String iffyLockedByMe = desEl.getProperty("iffyLockedByMe");
			
			// Same ranking as the tooltip. A lock by the current user and a plain design lock
			// share one image and differ only in their tooltip.
			if(lockedByOthers != null && lockedByOthers.equalsIgnoreCase("Y")){
				result = NavigatorPlugin.getImage("design/LockedByOther.png");
			}else if(lockedByMe != null && lockedByMe.equalsIgnoreCase("Y")){
				result = NavigatorPlugin.getImage("design/Lock.png");
			}else if(iffyLockedByMe != null && iffyLockedByMe.equalsIgnoreCase("Y")){
				result = NavigatorPlugin.getImage("design/LockedProv.png");
			}else if(designLock != null && designLock.equalsIgnoreCase("Y")){
				result = NavigatorPlugin.getImage("design/Lock.png");
			}
		}else if(columnName.equalsIgnoreCase("NO_REFRESH")){
			// Flag-style columns show the shared yes image or leave result null.
			String noRefresh = desEl.getProperty("noRefresh");
			if (noRefresh != null && noRefresh.equalsIgnoreCase("Y")) {           
				result = NavigatorPlugin.getImage("design/yes.gif");
			}
		}else if(columnName.equalsIgnoreCase("INHERITS_DESIGN")){
			String inheritedFrom = desEl.getProperty("inherited");
			if (inheritedFrom != null) {           
				result = NavigatorPlugin.getImage("design/yes.gif");
			}
		}else if(columnName.equalsIgnoreCase("HIDE_NOTE")){
			String hideFromNotes = desEl.getProperty("hideNotes");
			if (hideFromNotes == null) {           
				result = NavigatorPlugin.getImage("design/yes.gif");
			}
		}else if(columnName.equalsIgnoreCase("HIDE_WEB")){
			String hideFromWeb = desEl.getProperty("hideWeb");
			if (hideFromWeb == null) {           
				result = NavigatorPlugin.getImage("design/yes.gif");
			}
		}else if(columnName.equalsIgnoreCase("PRIVATE")){
			String private_Id = desEl.getProperty("private");
			if (private_Id != null) {           
				result = NavigatorPlugin.getImage("design/yes.gif");
			}
		}else if(columnName.equalsIgnoreCase("TRIGGER")){
			// The hidden agent type shows the manual image. An unrecognised or missing type leaves
			// result null.
			String triggerProp = desEl.getProperty("agentType");
			if(triggerProp != null ){
				if(triggerProp.equalsIgnoreCase("hidden")){
					result= NavigatorPlugin.getImage("design/manual.png");
				}else if(triggerProp.equalsIgnoreCase("scheduled")){
					result= NavigatorPlugin.getImage("design/schedule.png");
				}else if(triggerProp.equalsIgnoreCase("menu")){
					result= NavigatorPlugin.getImage("design/actionsmenu-sm.png");
				}else if(triggerProp.equalsIgnoreCase("newmail")){
					result= NavigatorPlugin.getImage("design/beforemail.png");
				}else if(triggerProp.equalsIgnoreCase("aftermail")){
					result= NavigatorPlugin.getImage("design/aftermail.png");
				}else if(triggerProp.equalsIgnoreCase("docupdate")){
					result= NavigatorPlugin.getImage("design/doccreated.png");
				}else if (triggerProp.equalsIgnoreCase("pasted")){
					result= NavigatorPlugin.getImage("design/pasted.png");
				}else if (triggerProp.equalsIgnoreCase("serverstart")){
					result= NavigatorPlugin.getImage("design/serverstarts.png");
				}
			}
		}
		// Separate chain for action columns; iconType "1" and "2" pick the two action images, and
		// any other value keeps null.
		if(columnName.equalsIgnoreCase("ACTION_ICON")){
			String iconType = desEl.getProperty("iconType");
			if(iconType != null) {
				if(iconType.equalsIgnoreCase("1")){
					result=NavigatorPlugin.getImage("design/dominoDS.gif");
				}else if(iconType.equalsIgnoreCase("2")) {
					result=NavigatorPlugin.getImage("design/customActionIcon.gif");
				}
			}
		}else if(columnName.equalsIgnoreCase("SHOW_ACTIONBAR")){
            String showInActionBar = desEl.getProperty("ShowInBar");
            if(showInActionBar != null && showInActionBar.equalsIgnoreCase("Y")){
                result=NavigatorPlugin.getImage("design/yes.gif");
            }
        }else if(columnName.equalsIgnoreCase("SHOW_MENU")){
            String showInMenu = desEl.getProperty("ShowInMenu");
            if(showInMenu != null && showInMenu.equalsIgnoreCase("Y")){
                result=NavigatorPlugin.getImage("design/yes.gif");
            }
        }
		// Null when nothing matched, which leaves the cell without an image.
		return result;
	}
    /**
     * Every meta-model supports the hidden flag except data connections and web service consumers,
     * compared ignoring case. metaModelId must be non-null, or equalsIgnoreCase throws.
     */
    private boolean supportsHiddenProp(String metaModelId) {
        boolean supported = true;
        if(metaModelId.equalsIgnoreCase("metamodel.dataconnections")
                || metaModelId.equalsIgnoreCase("metamodel.webserviceconsumers")){
            supported = false;
        }
        return supported;
	}
	/**
	 * Uses the descriptor's text attribute name, not the icon attribute name used elsewhere. It
	 * looks the name up in the class definition and reads the value through the definition's
	 * loader. Only string attributes yield text: a null member or any other member kind leaves
	 * null. A NodeException is printed and also yields null.
	 */
	public String getColumnText(Object element) {
		String text=null;
		String columnName = "dummy";
		if(colDescr != null){
			columnName = colDescr.getTextAttributeName();
		}
		IMember member = classDef.getMember(columnName);
		if(member instanceof GenericLoader.StringAttribute){
			try {
				text=classDef.getLoader().getValue(element, (GenericLoader.StringAttribute)member);
			} catch (NodeException e) {
				e.printStackTrace();
			}
		}		
		return text;
	}
	
	
	/**
	 * Listeners are not stored, so this provider never notifies anyone of label changes.
	 */
	@Override
	public void addListener(ILabelProviderListener listener) {
	}



	@Override
	public boolean isLabelProperty(Object element, String property) {
		// Returning true means a change to any property of an element causes its label to be
		// refreshed.
		return true;
	}



	@Override
	public void removeListener(ILabelProviderListener listener) {
	}

	public Font getFont(Object element){
		
		// Expandable elements render in bold. Others return null, so the viewer keeps its default
		// font.
		if(element instanceof IExpandableDesignElement){
			if(boldFont==null){
				// The bold font is built from the first FontData of the JFace default font with
				// its style set to bold. It is fetched through EditorGDIRegistryUtil under the
				// design editor key and cached in boldFont.
				FontData fD = JFaceResources.getDefaultFontDescriptor().getFontData()[0];
				fD.setStyle(SWT.BOLD);
				boldFont=EditorGDIRegistryUtil.getFont("com.ibm.designer.domino.ui.editors.designEditor", fD);
			}
			return boldFont;
		}
		return null;	
	}

	@Override
	public void update(ViewerCell cell) {
		// Sets text, image and font in one pass for each refreshed cell. Tooltips are not set
		// here; the viewer asks for them through getToolTipText.
		Object element = cell.getElement();
		cell.setText(getColumnText(element));
		cell.setImage(getColumnImage(element));		     
		cell.setFont(getFont(element));

	}

	public String getToolTipText(Object element) {
		// Delegates to the tooltip chain, so the element must be a DesignElement, as asserted
		// there.
		return getColumnToolTip(element);
	}
}
