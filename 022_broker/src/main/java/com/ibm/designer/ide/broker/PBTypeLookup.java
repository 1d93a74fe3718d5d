/*
 * Supplies a lookup of property broker type choices as labels with matching codes. Built-in
 * standard types come first, then the Notes-specific types in Domino mode outside the types page,
 * then type names read from a broker info model. Each rebuild fills the types array with labels
 * and calls notifyLookupChanged so bound controls refresh. EMF notifications trigger rebuilds when
 * the lookup is built from a broker info; project change events trigger them once addNotify has
 * registered the listener when it is built from a project, and removeNotify undoes both. Indexes
 * passed to getCode and getLabel are positions in that rebuilt array.
 */
package com.ibm.designer.ide.broker;

import com.ibm.commons.iloader.node.lookups.api.AbstractLookup;
import com.ibm.commons.util.StringUtil;
import com.ibm.designer.prj.resources.commons.CommonProjectSynchronizer;
import com.ibm.designer.prj.resources.commons.DesignerProjectAdapter;
import com.ibm.designer.prj.resources.commons.ICommonDesignerProject;
import com.ibm.designer.prj.resources.commons.ICommonDesignerProjectChangeListener;
import com.ibm.designer.wk.ide.resources.model.IPBType;
import com.ibm.designer.wk.ide.resources.model.IPropertyBrokerInfo;

import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.emf.common.notify.Adapter;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.Notifier;

public class PBTypeLookup extends AbstractLookup implements Adapter {
	
	/**
	 * Labels shown to the user, in index order; stays null until a rebuild finds broker info, and
	 * a rebuild without broker info keeps the previous contents.
	 */
	private String[] types;
	//whether it is in domino designer
	private boolean isDominoDesigner = false;
	
	/**
	 * Set only by the project constructor; its broker properties are read on every rebuild, and it
	 * is the condition for registering the project listener.
	 */
	private ICommonDesignerProject designerProject = null;
	/**
	 * Set only by the broker info constructor, and then used instead of designerProject as the
	 * source of types.
	 */
	private IPropertyBrokerInfo pbinfo = null;
	/**
	 * Notifier recorded through setTarget when this adapter is attached to an EMF object.
	 */
	private Notifier target = null;
	
	// NLS_ENCODING=UTF-8
    // NLS_MESSAGEFORMAT_NONE
	private String[] stdTypeLabels  = {ResourceHandler.getString("PBTypeLookup.String"), 
			ResourceHandler.getString("PBTypeLookup.Integer"), //$NON-NLS-1$
			ResourceHandler.getString("PBTypeLookup.Double"),  //$NON-NLS-1$
			ResourceHandler.getString("PBTypeLookup.Boolean"),  //$NON-NLS-1$
			ResourceHandler.getString("PBTypeLookup.Date"),  //$NON-NLS-1$
			ResourceHandler.getString("PBTypeLookup.Time"),  //$NON-NLS-1$
			ResourceHandler.getString("PBTypeLookup.DateTime") }; //$NON-NLS-1$
	
	/**
	 * Codes matching stdTypeLabels by index; both constructors replace this array, and the
	 * non-Domino branch prefixes every code after the first with namespaceURIInitials, so "xsd:"
	 * yields "xsd:integer".
	 */
	private  String[] stdTypeCodes = {"String", "xsd:integer", "xsd:double", "xsd:boolean", "xsd:date", "xsd:time", "xsd:dateTime"}; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$
	
	/**
	 * Notes-specific labels, listed only in Domino mode outside the types page; notesTypeCodes
	 * matches them by index.
	 */
	private String[] notesTypeLabels  = {ResourceHandler.getString("PBTypeLookup.EmailAddress"),        //$NON-NLS-1$
			ResourceHandler.getString("PBTypeLookup.DistinguishedName"), //$NON-NLS-1$
			ResourceHandler.getString("PBTypeLookup.URL"),  //$NON-NLS-1$
			ResourceHandler.getString("PBTypeLookup.MailTo") }; //$NON-NLS-1$
	
	private  String[] notesTypeCodes = {"idt:emailAddress822", "idt:distinguishedName", "idt:url", "idt:mailTo"};  //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
	
	/**
	 * In Domino mode, true leaves out both the Notes types and all broker types, so only the
	 * standard types remain.
	 */
	private boolean bIsTypesPage = false;

	/**
	 * Rebuilds the list when the project this lookup was built for changes; events for other
	 * projects are ignored.
	 */
	private ICommonDesignerProjectChangeListener projectChangeListener = new DesignerProjectAdapter() {
		public void designerProjectChanged(ICommonDesignerProject project) {
			if (project != designerProject) {
				return;
			}
			PBTypeLookup.this.updateTypes();
		}
	};
	
	/**
	 * In Domino mode only four standard types are offered, and only dateTime takes the namespace
	 * prefix; project changes are not followed until addNotify runs.
	 */
	public PBTypeLookup(ICommonDesignerProject project, boolean isDominoDesigner, String namespaceURIInitials) {
		designerProject = project;
		this.isDominoDesigner = isDominoDesigner;
		if (isDominoDesigner) {
			stdTypeLabels  = new String[]{ResourceHandler.getString("PBTypeLookup.String.1"), 
					ResourceHandler.getString("PBTypeLookup.Date.1"), 
					ResourceHandler.getString("PBTypeLookup.Time.1"), 
					ResourceHandler.getString("PBTypeLookup.DateTime.1") }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			stdTypeCodes = new String[]{"String", "xsd:date", "xsd:time", namespaceURIInitials+"dateTime"}; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		} else {
			stdTypeCodes = new String[]{"String", namespaceURIInitials+"integer", namespaceURIInitials+"double", namespaceURIInitials+"boolean", namespaceURIInitials+"date", namespaceURIInitials+"time", namespaceURIInitials+"dateTime"}; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$
		}
		updateTypes();
	}
	
	/**
	 * Attaches itself as an EMF adapter to info before the first rebuild, so later type list
	 * changes trigger updateTypes; info must not be null. bIsTypesPage is assigned before
	 * updateTypes because it decides which groups are listed.
	 */
	public PBTypeLookup(IPropertyBrokerInfo info, boolean isDominoDesigner, String namespaceURIInitials, boolean bIsTypesPage) {
		this.isDominoDesigner = isDominoDesigner;
		pbinfo = info;
		pbinfo.eAdapters().add(this);
		if (isDominoDesigner) {
			stdTypeLabels  = new String[]{ResourceHandler.getString("PBTypeLookup.String.2"), 
					ResourceHandler.getString("PBTypeLookup.Date.2"), 
					ResourceHandler.getString("PBTypeLookup.Time.2"),  
					ResourceHandler.getString("PBTypeLookup.DateTime.2") }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			stdTypeCodes = new String[]{"String", "xsd:date", "xsd:time", namespaceURIInitials+"dateTime"}; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		}
		else {
			stdTypeCodes = new String[]{"String", namespaceURIInitials+"integer", namespaceURIInitials+"double", namespaceURIInitials+"boolean", namespaceURIInitials+"date", namespaceURIInitials+"time", namespaceURIInitials+"dateTime"}; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$
		}
		this.bIsTypesPage = bIsTypesPage;
		updateTypes();
	}
	
	/**
	 * Only additions or removals in the type list and changes to a type's name cause a rebuild;
	 * all other events are ignored.
	 */
	public void notifyChanged(Notification msg) {
		switch (msg.getEventType()) {
			case Notification.ADD:
			case Notification.REMOVE:
				// feature 1 of the broker info is its type list
				if (msg.getFeatureID(IPropertyBrokerInfo.class) == 1){
					updateTypes();
				}
				break;
				
			case Notification.SET:
				// feature 0 of a type is its name
				if (msg.getFeatureID(IPBType.class) == 0) {
					updateTypes();
				}
				
				break;
		}
	}
	
	public Notifier getTarget() {
		return this.target;
	}
	
	public void setTarget(Notifier target) {
		this.target = target;
	}
	
	/**
	 * Returning false means EMF lookups of adapters by type never select this one.
	 */
	public boolean isAdapterForType(Object type) {
		return false;
	}
	
	/**
	 * Indexes below the standard code count are standard types: 0 to 6 outside Domino mode, 0 to 3
	 * inside it.
	 */
	public boolean isStandardType(int itemIndex) {
		if (itemIndex < stdTypeCodes.length) {
			return true;
		}
		return false;
	}
	
	/**
	 * Subtracts the standard code count from the index and compares the result with the total
	 * label count; types must already be built.
	 */
	public boolean isComponentType(int itemIndex) {
		if ((itemIndex-stdTypeCodes.length) < types.length) {
			return true;
		}
		return false;
	}
	
	/**
	 * True only when neither test above holds.
	 */
	public boolean isImportedType(int itemIndex) {
		if (!isStandardType(itemIndex) && !isComponentType(itemIndex)) {
			return true;
		}
		return false;
	}
	
	/**
	 * With a type to exclude, lists the standard labels plus every broker type not equal to it,
	 * with no Notes types, child types or namespace matching, and replaces types only outside
	 * Domino mode. A null argument falls back to the full updateTypes.
	 */
	public void updateTypesExcluding(IPBType excludeType) {
		if (excludeType != null) {
			IPropertyBrokerInfo brokerInfo = pbinfo;
			ArrayList items =  new java.util.ArrayList();
			if (brokerInfo == null) {
				if (designerProject != null) {
					brokerInfo = designerProject.getBrokerProperties();
				}
			}
			
			if (brokerInfo != null) {
				int len = stdTypeLabels.length;
				for (int i = 0; i < len; i++) {
					items.add(stdTypeLabels[i]);
				}
				IPBType type = null;
				if (!isDominoDesigner) {
					for (int i = 0; i < brokerInfo.getTypes().size(); i++) {
						type = (IPBType) brokerInfo.getTypes().get(i);
						if (!excludeType.equals(type)) {
							if (!isDominoDesigner) {
								items.add(type.getName());
							} else {
								if (type != null) {
									if ((type.getChildTypes() == null) || (type.getChildTypes().size() == 0)) {
										items.add(type.getName());
									}
								}
							}
						}
					}
					
					if (items != null && items.size() > 0) {
						types = (String[]) items.toArray(new String[0]);
					}
				}
			}
			// Listeners are notified even when no broker info was found and types was left
			// unchanged.
			notifyLookupChanged();
		} else {
			updateTypes();
		}
	}
	
	public void updateTypes() {
		updateTypes(null);
	}
		
	/**
	 * Maps a displayed label back to its code by searching the standard labels first, then the
	 * Notes labels; returns null for a label found in neither.
	 */
	public String getCode(String label) {
       	for(int i=0; i<stdTypeLabels.length; i++) {
       		if (stdTypeLabels[i].equals(label)) {
       			return stdTypeCodes[i];
       		}
       	}
       	for(int i=0; i<notesTypeLabels.length; i++) {
       		if (notesTypeLabels[i].equals(label)) {
       			return notesTypeCodes[i];
       		}
       	}
       	return null;
    }
	
	/**
	 * The order of the steps fixes the index layout: standard labels, then Notes labels, then each
	 * broker type followed by its first child type, with excludeType and its container filtered
	 * out by addTypesToList. For example, outside Domino mode a single type Address gives 7
	 * standard labels, with Address at index 7.
	 */
	public void updateTypes(IPBType excludeType) {
		IPropertyBrokerInfo brokerInfo  = pbinfo;
		ArrayList items =  new java.util.ArrayList();
		// The broker info given at construction takes precedence; otherwise the project's current
		// broker properties are fetched on each rebuild.
		if (brokerInfo == null) {
			if (designerProject != null) {
				brokerInfo = designerProject.getBrokerProperties();
			}
		}
		
		if (brokerInfo != null) {
			int len = stdTypeLabels.length;
			for (int i = 0; i < len; i++) {
				items.add(stdTypeLabels[i]);
			}
			if (isDominoDesigner && !bIsTypesPage) {
				len = notesTypeLabels.length;
				for (int i = 0; i < len; i++) {
					items.add(notesTypeLabels[i]);
				}
			}
			
			
			IPBType type = null;
			
			// Broker types are skipped only in Domino mode on the types page.
			if (!isDominoDesigner || !bIsTypesPage) {
				//filter out complex types if domino designer
				for (int i = 0; i < brokerInfo.getTypes().size(); i++) {
					type = (IPBType) brokerInfo.getTypes().get(i);
					addTypesToList(excludeType, type, items);
					if (type != null && type.getChildTypes() != null && !type.getChildTypes().isEmpty()) {
						// only the first child type is added
						Iterator iter = (type.getChildTypes()).iterator();
						if (iter.hasNext()) {
							IPBType childType = (IPBType) iter.next();
							addTypesToList(excludeType, childType, items);
						}
					}
				}
			}
			
			if (items != null && items.size() > 0) {
				types = (String[]) items.toArray(new String[0]);
			}
		}
		notifyLookupChanged();
	}
	
    /**
     * Returns 0 before the first rebuild that found broker info.
     */
    public int size(){
    	return types == null ? 0 : types.length;
    }
    
    /**
     * Skips type when it equals excludeType or shares its namespace and name, or when it equals or
     * matches by namespace and name the IPBType that contains excludeType. Because && binds
     * tighter than ||, namespace and name are tested as a pair. In Domino mode only types without
     * child types are added.
     */
    private void addTypesToList(IPBType excludeType, IPBType type,
			ArrayList items) {
    	if (excludeType != null && type!=null) { 
			if (excludeType.equals(type) ||
					 StringUtil.equals(excludeType.getNamespace(),type.getNamespace()) &&
					 StringUtil.equals(excludeType.getName(),type.getName()) ) {
				return;
			} else if ((excludeType.eContainer() instanceof IPBType) &&
					 (((IPBType)excludeType.eContainer()).equals(type) ||
					 StringUtil.equals(((IPBType)excludeType.eContainer()).getNamespace(),type.getNamespace()) &&
					 StringUtil.equals(((IPBType)excludeType.eContainer()).getName(),type.getName()))) {
				return;
			}
		}
		
		if (!isDominoDesigner) {
			items.add(type.getName());
		} else {
			if (type != null) {
				if ((type.getChildTypes() == null) || (type.getChildTypes().size() == 0)) {
					items.add(type.getName());
				}
			}
		}
	}

    /**
     * Resolves i in the same order updateTypes lays out the labels. An index past the list gives
     * an empty string; then come the standard codes, then the Notes codes when they were listed,
     * and broker types use their displayed name as code. For example, in Domino mode outside the
     * types page, index 5 is 4 standard types plus 1, which gives idt:distinguishedName.
     */
    public String getCode(int i) {
    	if (i >= types.length) {
            return ""; //$NON-NLS-1$
        } else if (i < stdTypeCodes.length) {
            return stdTypeCodes[i];
        } else if (isDominoDesigner && !bIsTypesPage && (i < (stdTypeCodes.length + notesTypeCodes.length))) {
        	return notesTypeCodes[i-stdTypeCodes.length];
        } else {
        	return types[i];
        }
    }

	/**
	 * i must be below size().
	 */
	public String getLabel(int i) {
		return types[i];
	}

	/**
	 * Registers the project listener only for lookups built from a project; lookups built from a
	 * broker info rely on the EMF adapter instead.
	 */
	protected void addNotify() {
		if (designerProject != null) {
        	CommonProjectSynchronizer.addCommonDesignerProjectChangeListener(projectChangeListener);
        }
	}

	/**
	 * Detaches from project events, from the broker info and from each of its types, so the lookup
	 * stops rebuilding.
	 */
	protected void removeNotify() {
		if (designerProject != null) {
        	CommonProjectSynchronizer.removeCommonDesignerProjectChangeListener(projectChangeListener);
		}
		
		if (pbinfo != null) {
			pbinfo.eAdapters().remove(this);
			if (pbinfo.getTypes() != null) {
				for (int i = 0; i < pbinfo.getTypes().size(); i++) {
					IPBType type = (IPBType) pbinfo.getTypes().get(i);
					if (type.eAdapters() != null) {
						if (type.eAdapters().contains(this)) {
							type.eAdapters().remove(this);
						}
					}
				}
			}
		}
	}

}
