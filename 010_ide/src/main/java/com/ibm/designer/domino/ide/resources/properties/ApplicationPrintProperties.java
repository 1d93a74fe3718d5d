/*
 * Holds a project's print settings for header and footer, and mirrors each change to the NSF
 * through NsfPropertyProvider IPC calls. Header and footer share one set of property ids (text,
 * font, size, style flags), and a separate radio-group property selects which of the two those ids
 * address. The isHeader flag picks which id list getPropertyIds returns. Loading runs in order:
 * fetch the font option lists, select header and read its values, then select footer and read
 * again. Every header or footer setter writes the selection before the value, so the value lands
 * on the right section.
 */
package com.ibm.designer.domino.ide.resources.properties;

import com.ibm.designer.domino.ide.resources.DominoResourcesPlugin;
import com.ibm.designer.domino.ide.resources.ipc.NsfPropertyProvider;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.ipc.exception.IPCException;
import com.ibm.designer.prj.resources.commons.CommonProjectSynchronizer;

import java.util.HashMap;
import java.util.Map;

public class ApplicationPrintProperties extends AbstractApplicationProperties{

	
	/**
	 * Once loaded, printFirst and the header and footer style flags below hold "0" or "1", as
	 * normalized by getBooleanString. The text, font and direction fields keep the raw value,
	 * which is null when the map has no entry for it.
	 */
	private String printFirst;
	private String printDirection;
	private String headerText;
	private String footerText;
	
	private String headerBold;
	private String headerItalic;
	private String headerStrike;
	private String headerUline;
	private String headerSub;
	private String headerSuper;
	
	private String footerBold;
	private String footerItalic;
	private String footerStrike;
	private String footerUline;
	private String footerSub;
	private String footerSuper;
	
	private String headerFontType;
	private String headerFontSize;
	
	private String footerFontType;
	private String footerFontSize;
	
	/**
	 * Chooses the id list getPropertyIds returns. makeHeaderActive, makeFooterActive and setHeader
	 * change it, but the header and footer setters leave it alone.
	 */
	private boolean isHeader = false;

	/**
	 * Values written to the radio-group property to select header or footer; getBooleanString also
	 * reuses them as its false and true strings.
	 */
	private static final String HEADER_ACTIVE = "0";
	private static final String FOOTER_ACTIVE = "1";

	/**
	 * Ids of the option lists that initialize fetches once to fill fontTypeMap and fontSizeMap.
	 */
	private static final String[] optionsIds = {
		DB_PROP_PRT_FONTDDOWN_OPTIONS,
		DB_PROP_PRT_SIZEEDROP_OPTIONS,
	};
	
	/**
	 * Both lists stay null until fillOptions runs, and are set to null when the options request
	 * fails or returns no entry for their id.
	 */
	public NsfPropertyProvider.OptionsList fontTypeMap;
	public NsfPropertyProvider.OptionsList fontSizeMap;

	/**
	 * Does nothing while Notes is not initialized. Options are fetched before properties. Header
	 * is made active before fillProperties because that method reads header values first and then
	 * switches to footer itself, so on return the stored selection and isHeader are both left on
	 * footer.
	 */
	public void initialize() {
		if(DominoResourcesPlugin.getDefault().isNotesInited()) {
			fillOptions(getOptionsMap(getOptionsIds()));
			makeHeaderActive();
			fillProperties(getPropertiesMap());
			CommonProjectSynchronizer.addCommonDesignerProjectChangeListener(getListener()); 
		}
	}
	
	/**
	 * Keeps the local flag and the stored selection in step; the save uses notify=true with no
	 * rebuild.
	 */
	private void makeHeaderActive() {
		isHeader = true;
		saveProperty(DB_PROP_PRT_HFRADIOGROUP, HEADER_ACTIVE);
	}
	
	private void makeFooterActive() {
		isHeader = false;
		saveProperty(DB_PROP_PRT_HFRADIOGROUP, FOOTER_ACTIVE);
	}

	/**
	 * Same load sequence as initialize, but without refetching options or adding a listener; it
	 * also ends with footer selected.
	 */
	public synchronized void reloadProperties() {
		makeHeaderActive();
		fillProperties(getPropertiesMap());
	}
	
	public ApplicationPrintProperties(IDominoDesignerProject prj) {
		super(prj);
	}

	/**
	 * Changes only the local flag that getPropertyIds reads; the stored selection is not written.
	 */
	public void setHeader(boolean val) {
		this.isHeader = val;
	}

	/**
	 * Sends the ids with a getProperty action on the calling thread. With no IPC handler, or on an
	 * IPCException, it returns an empty map, so later lookups yield null.
	 */
	private Map<String, ?> getOptionsMap(String[] ids) {
		NsfPropertyProvider iph = getIpcHandler();
		if (iph != null) {
			try {
				iph.setPropertyIds(ids);
				iph.setAction("getProperty"); //$NON-NLS-1$
				return (HashMap) iph.performIPCSendOperationInSameThread();
			} 
			catch (IPCException e) {
				e.printStackTrace();
			}
		}
		return new HashMap();
	}
	
	protected void fillOptions(Map<String, ?> map) {
		fontTypeMap = (NsfPropertyProvider.OptionsList) map.get(DB_PROP_PRT_FONTDDOWN_OPTIONS);
		fontSizeMap = (NsfPropertyProvider.OptionsList) map.get(DB_PROP_PRT_SIZEEDROP_OPTIONS);
	}
	
	public NsfPropertyProvider.OptionsList getFontTypeMap() {
		return this.fontTypeMap;
	}

	public NsfPropertyProvider.OptionsList getFontSizeMap() {
		return this.fontSizeMap;
	}
	
	/**
	 * The footer list omits the first-page and reading-order ids, which are read only in the
	 * header pass.
	 */
	protected String[] getPropertyIds() {
		if(isHeader) {
			return new String[]{
				DB_PROP_PRT_FIRSTPAGE,
				DB_PROP_PRT_READING_ORDER,
				DB_PROP_PRT_HEADEREDIT,
				DB_PROP_PRT_FONTDDOWN,
				DB_PROP_PRT_SIZEEDROP,
				DB_PROP_HF_BOLD,
				DB_PROP_HF_ITALIC,
				DB_PROP_HF_STRIKETHRU,
				DB_PROP_HF_SUBSCRIPT,
				DB_PROP_HF_SUPERSCRIPT,
				DB_PROP_HF_UNDERLINE,
			};
		} else {
			return new String[]{
					DB_PROP_PRT_HEADEREDIT,
					DB_PROP_PRT_FONTDDOWN,
					DB_PROP_PRT_SIZEEDROP,
					DB_PROP_HF_BOLD,
					DB_PROP_HF_ITALIC,
					DB_PROP_HF_STRIKETHRU,
					DB_PROP_HF_SUBSCRIPT,
					DB_PROP_HF_SUPERSCRIPT,
					DB_PROP_HF_UNDERLINE,
				};
		}
	}
		
	/**
	 * A null map skips both header and footer loading. Otherwise the shared ids are read as header
	 * values. The selection is then switched to footer and a second map is fetched, because the
	 * same ids now return footer values.
	 */
	protected void fillProperties(Map<String, String> map) {
		if (map != null) {
			printFirst = getBooleanString(map.get(DB_PROP_PRT_FIRSTPAGE));
			printDirection = map.get(DB_PROP_PRT_READING_ORDER);
			
			headerFontSize = map.get(DB_PROP_PRT_SIZEEDROP);
			headerFontType = map.get(DB_PROP_PRT_FONTDDOWN);
			headerText = map.get(DB_PROP_PRT_HEADEREDIT);
			
			headerBold = getBooleanString(map.get(DB_PROP_HF_BOLD));
			headerItalic = getBooleanString(map.get(DB_PROP_HF_ITALIC));
			headerStrike = getBooleanString(map.get(DB_PROP_HF_STRIKETHRU));
			headerSub = getBooleanString(map.get(DB_PROP_HF_SUBSCRIPT));
			headerSuper = getBooleanString(map.get(DB_PROP_HF_SUPERSCRIPT));
			headerUline = getBooleanString(map.get(DB_PROP_HF_UNDERLINE));

			// the footer values are read after switching the header/footer selection
			makeFooterActive();
			fillFooterProperties(getPropertiesMap());
		}
	}

	private void fillFooterProperties(Map<String, String> map) {
		if (map != null) {
			footerText = map.get(DB_PROP_PRT_HEADEREDIT);
			footerFontSize = map.get(DB_PROP_PRT_SIZEEDROP);
			footerFontType = map.get(DB_PROP_PRT_FONTDDOWN);
			
			footerBold = getBooleanString(map.get(DB_PROP_HF_BOLD));
			footerItalic = getBooleanString(map.get(DB_PROP_HF_ITALIC));
			footerStrike = getBooleanString(map.get(DB_PROP_HF_STRIKETHRU));
			footerSub = getBooleanString(map.get(DB_PROP_HF_SUBSCRIPT));
			footerSuper = getBooleanString(map.get(DB_PROP_HF_SUPERSCRIPT));
			footerUline = getBooleanString(map.get(DB_PROP_HF_UNDERLINE));
		}
	}
	

	/**
	 * Normalizes a flag: null or "0" gives "0", and any other value gives "1"; for example "1" and
	 * "yes" both give "1".
	 */
	protected String getBooleanString(String val) {
		if(val == null || val.equals(HEADER_ACTIVE)) 
			return HEADER_ACTIVE;
		else 
			return FOOTER_ACTIVE;
	}

	protected boolean saveProperty(String propertyID, String propertyValue) {
		return saveProperty(propertyID, propertyValue, true);
	}

	protected boolean saveProperty(String propertyID, String propertyValue, boolean notify) {
		return saveProperty(propertyID, propertyValue, notify, false);
	}
	
	/**
	 * Writes one id/value pair with a setProperty action on the calling thread, then runs the
	 * project refresh job only if forceRebuild is true. Returns false only on an IPCException;
	 * with no IPC handler nothing is sent, yet true is returned.
	 */
	protected boolean saveProperty(String propertyID, String propertyValue, boolean notify, boolean forceRebuild) {
		NsfPropertyProvider iph = getIpcHandler();
		if (iph != null) {
			try {
				iph.setPropertyIds(new String[]{ propertyID });
				iph.setPropertyValues(new String[]{ propertyValue });
				iph.setAction("setProperty"); //$NON-NLS-1$
				iph.performIPCSendOperationInSameThread();
				if(forceRebuild)
					getDominoDesignerProject().runRefreshJob();
				
			} catch (IPCException e) {
				e.printStackTrace();
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Broadcasts a properties-changed event for this project through CommonProjectSynchronizer.
	 */
	protected void notifyPropertyChange() {
		CommonProjectSynchronizer.notifyProjectPropertiesChanged(getDominoDesignerProject());
	}
	
	public String getPrintFirst() {
		return printFirst;
	}
	/**
	 * Saves at once with notify=true; the first-page id needs no radio-group selection.
	 */
	public void setPrintFirst(String printFirst) {
		this.printFirst = printFirst;
		saveProperty(DB_PROP_PRT_FIRSTPAGE, printFirst);
	}
	
	public String getPrintDirection() {
		return printDirection;
	}
	public void setPrintDirection(String printDirection) {
		this.printDirection = printDirection;
	}
	
	public String getHeaderText() {
		return headerText;
	}
	
	/**
	 * Selects header first, with notify=false, because DB_PROP_PRT_HEADEREDIT also carries the
	 * footer text. Saving the text before the selection would write it to whichever section was
	 * selected last, which after a load is footer.
	 */
	public void setHeaderText(String headerText) {
		saveProperty(DB_PROP_PRT_HFRADIOGROUP, HEADER_ACTIVE, false);
		this.headerText = headerText;
		saveProperty(DB_PROP_PRT_HEADEREDIT, headerText);
	}
	public String getFooterText() {
		return footerText;
	}
	/**
	 * Same pattern as setHeaderText with footer selected, so the shared edit id stores the footer
	 * text.
	 */
	public void setFooterText(String footerText) {
		saveProperty(DB_PROP_PRT_HFRADIOGROUP, FOOTER_ACTIVE, false);
		this.footerText = footerText;
		saveProperty(DB_PROP_PRT_HEADEREDIT, footerText);
	}

	public String getHeaderBold() {
		return headerBold;
	}

	/**
	 * Every header style and font setter follows this order: select header without notify, update
	 * the field, then save the value with notify.
	 */
	public void setHeaderBold(String bold) {
		saveProperty(DB_PROP_PRT_HFRADIOGROUP, HEADER_ACTIVE, false);
		this.headerBold = bold;
		saveProperty(DB_PROP_HF_BOLD, headerBold);
	}

	public String getHeaderItalic() {
		return headerItalic;
	}

	public void setHeaderItalic(String italic) {
		saveProperty(DB_PROP_PRT_HFRADIOGROUP, HEADER_ACTIVE, false);
		this.headerItalic = italic;
		saveProperty(DB_PROP_HF_ITALIC, headerItalic);
	}

	public String getHeaderStrike() {
		return headerStrike;
	}

	public void setHeaderStrike(String strike) {
		saveProperty(DB_PROP_PRT_HFRADIOGROUP, HEADER_ACTIVE, false);
		this.headerStrike = strike;
		saveProperty(DB_PROP_HF_STRIKETHRU, headerStrike);
	}

	public String getHeaderUline() {
		return headerUline;
	}

	public void setHeaderUline(String uline) {
		saveProperty(DB_PROP_PRT_HFRADIOGROUP, HEADER_ACTIVE, false);
		this.headerUline = uline;
		saveProperty(DB_PROP_HF_UNDERLINE, headerUline);
	}

	
	public String getFooterBold() {
		return footerBold;
	}

	/**
	 * The footer counterparts write the footer selection first; their style ids are the same ones
	 * the header setters use.
	 */
	public void setFooterBold(String bold) {
		saveProperty(DB_PROP_PRT_HFRADIOGROUP, FOOTER_ACTIVE, false);
		this.footerBold = bold;
		saveProperty(DB_PROP_HF_BOLD, footerBold);
	}

	public String getFooterItalic() {
		return footerItalic;
	}

	public void setFooterItalic(String italic) {
		saveProperty(DB_PROP_PRT_HFRADIOGROUP, FOOTER_ACTIVE, false);
		this.footerItalic = italic;
		saveProperty(DB_PROP_HF_ITALIC, footerItalic);
	}

	public String getFooterStrike() {
		return footerStrike;
	}

	public void setFooterStrike(String strike) {
		saveProperty(DB_PROP_PRT_HFRADIOGROUP, FOOTER_ACTIVE, false);
		this.footerStrike = strike;
		saveProperty(DB_PROP_HF_STRIKETHRU, footerStrike);
	}

	public String getFooterUline() {
		return footerUline;
	}

	public void setFooterUline(String uline) {
		saveProperty(DB_PROP_PRT_HFRADIOGROUP, FOOTER_ACTIVE, false);
		this.footerUline = uline;
		saveProperty(DB_PROP_HF_UNDERLINE, footerUline);
	}
	
	public String[] getOptionsIds() {
		return optionsIds;
	}
	public String getHeaderFontType() {
		return headerFontType;
	}
	/**
	 * Font type and size use the shared dropdown ids, so the header selection must precede the
	 * save here too.
	 */
	public void setHeaderFontType(String headerFontType) {
		saveProperty(DB_PROP_PRT_HFRADIOGROUP, HEADER_ACTIVE, false);
		this.headerFontType = headerFontType;
		saveProperty(DB_PROP_PRT_FONTDDOWN, headerFontType);
	}
	public String getHeaderFontSize() {
		return headerFontSize;
	}
	public void setHeaderFontSize(String headerFontSize) {
		saveProperty(DB_PROP_PRT_HFRADIOGROUP, HEADER_ACTIVE, false);
		this.headerFontSize = headerFontSize;
		saveProperty(DB_PROP_PRT_SIZEEDROP, headerFontSize);
	}
	public String getFooterFontType() {
		return footerFontType;
	}
	/**
	 * Writes the footer font under the same id as the header font, relying on the footer selection
	 * sent just before.
	 */
	public void setFooterFontType(String footerFontType) {
		saveProperty(DB_PROP_PRT_HFRADIOGROUP, FOOTER_ACTIVE, false);
		this.footerFontType = footerFontType;
		saveProperty(DB_PROP_PRT_FONTDDOWN, footerFontType);
	}
	public String getFooterFontSize() {
		return footerFontSize;
	}
	public void setFooterFontSize(String footerFontSize) {
		saveProperty(DB_PROP_PRT_HFRADIOGROUP, FOOTER_ACTIVE, false);
		this.footerFontSize = footerFontSize;
		saveProperty(DB_PROP_PRT_SIZEEDROP, footerFontSize);
	}

	public String getHeaderSub() {
		return headerSub;
	}

	public void setHeaderSub(String sub) {
		saveProperty(DB_PROP_PRT_HFRADIOGROUP, HEADER_ACTIVE, false);
		this.headerSub = sub;
		saveProperty(DB_PROP_HF_SUBSCRIPT, headerSub);
	}

	public String getHeaderSuper() {
		return headerSuper;
	}

	/**
	 * Header superscript flag, saved under the shared superscript id after header is selected.
	 */
	public void setHeaderSuper(String superb) {
		saveProperty(DB_PROP_PRT_HFRADIOGROUP, HEADER_ACTIVE, false);
		this.headerSuper = superb;
		saveProperty(DB_PROP_HF_SUPERSCRIPT, headerSuper);
	}

	public String getFooterSub() {
		return footerSub;
	}

	public void setFooterSub(String sub) {
		saveProperty(DB_PROP_PRT_HFRADIOGROUP, FOOTER_ACTIVE, false);
		this.footerSub = sub;
		saveProperty(DB_PROP_HF_SUBSCRIPT, footerSub);
	}

	public String getFooterSuper() {
		return footerSuper;
	}

	/**
	 * Like the other footer setters, this leaves isHeader unchanged, so getPropertyIds still
	 * reflects the last load or setHeader call.
	 */
	public void setFooterSuper(String supers) {
		saveProperty(DB_PROP_PRT_HFRADIOGROUP, FOOTER_ACTIVE, false);
		this.footerSuper = supers;
		saveProperty(DB_PROP_HF_SUPERSCRIPT, footerSuper);
	}
}
