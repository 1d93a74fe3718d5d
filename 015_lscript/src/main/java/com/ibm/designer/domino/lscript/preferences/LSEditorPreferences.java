/*
 * Single shared holder of LotusScript editor display settings and boolean option lookups. Each
 * syntax-colour TextAttribute has a normal and a preview slot, and previewMode chooses which slot
 * setters write and getters read, and which symbolic font name is used in the JFace font registry.
 * loadFonts turns a font code into these attributes and a registered font, then tells the
 * registered Listeners. The instance listens to the "com.ibm.designer.domino.lscript" instance
 * preference node: a font change reloads the normal slots, and a content-assist delay change is
 * forwarded to listeners. The remaining getters read the editor preference store and return their
 * own default when a key is absent.
 */
package com.ibm.designer.domino.lscript.preferences;

import com.ibm.commons.swt.util.ColorUtil;
import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.lscript.editor.LSEditor;

import org.eclipse.core.runtime.ListenerList;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.IEclipsePreferences.IPreferenceChangeListener;
import org.eclipse.core.runtime.preferences.IEclipsePreferences.PreferenceChangeEvent;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.text.TextAttribute;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.widgets.Display;

public class LSEditorPreferences implements IPreferenceChangeListener, PreferenceConstants {
	
	/**
	 * Callback for editors. fontPreviewChanged or fontChanged is chosen by previewMode at the
	 * moment of firing.
	 */
	public static interface Listener {
		public void fontPreviewChanged();
		public void fontChanged();
		public void contentAssistDelayChanged(int delay);
	}
	
	/**
	 * Created lazily by the first getInstance call.
	 */
	private static LSEditorPreferences singleton = null;
	
	/**
	 * When true, attribute setters and getters and the font name use the preview slots, so
	 * previewing never overwrites the editor's active settings.
	 */
	private boolean previewMode = false;
	
	private TextAttribute normalText = null, normalTextPreview = null;
	private TextAttribute keyword = null, keywordPreview = null;
	
	private TextAttribute comment = null, commentPreview  = null;
	private TextAttribute directive = null, directivePreview = null;
	private TextAttribute constants = null, constantsPreview = null;
	private TextAttribute identifier = null, identifierPreview = null;
	private TextAttribute formulaText = null, formulaTextPreview = null;
	/**
	 * ListenerList ignores a listener that is already registered, so adding the same listener
	 * twice has no extra effect.
	 */
	private ListenerList listeners = new ListenerList();
	
	/**
	 * loadFonts runs through syncExec on the display thread, which is needed to create SWT
	 * colours, and the caller blocks until it finishes. previewMode is still false at that point,
	 * so the normal slots are filled.
	 */
	private LSEditorPreferences() {
		final IPreferenceStore store = LSEditor.getPreferenceStore();
		
		 if(Display.getDefault() != null) {
			 Display.getDefault().syncExec(new Runnable() {
				 public void run() {
						loadFonts(store.getString("com.ibm.designer.domino.scripting.lscript.editor.textfont")); //$NON-NLS-1$

				 }
			 });
			 
		 }
		
		IEclipsePreferences prefs = new InstanceScope().getNode("com.ibm.designer.domino.lscript"); //$NON-NLS-1$
		if(prefs != null) {
			prefs.addPreferenceChangeListener(this);
		}
		
	}
	
	public static LSEditorPreferences getInstance() {
		if(singleton == null) {
			singleton = new LSEditorPreferences();
		}
		return singleton;
	}
	
	@Override
	public void preferenceChange(PreferenceChangeEvent event) {
		if("com.ibm.designer.domino.scripting.lscript.editor.textfont".equals(event.getKey())) { //$NON-NLS-1$
			if(!safeEquals(event.getNewValue(), event.getOldValue())) {
				if(event.getNewValue() instanceof String) {
					boolean wasPreviewMode = previewMode;
					try {
						this.previewMode = false;
						loadFonts((String)event.getNewValue());
					} finally {
						previewMode = wasPreviewMode;
					}
				}
			}
		} else if("lsee.contentAssistDelay".equals(event.getKey())) { //$NON-NLS-1$
			// notify the editor immediately to change its content assist auto activation delay.
			fireContentAssistAutoactivation(getContentAssistAutoActivationDelay());
		}
	}
	
	/**
	 * Until loadFonts runs in this mode, the preview getters return null.
	 */
	public void startPreviewMode() {
		this.previewMode = true;
	}
	
	public void endPreviewMode() {
		this.previewMode = false;
	}
	
	public TextAttribute getNormalText() {
		return previewMode ? normalTextPreview : normalText;
	}
	private void setNormalText(TextAttribute normalText) {
		if(previewMode) {
			this.normalTextPreview = normalText;
		} else {
			this.normalText = normalText;
		}
	}
	
	public TextAttribute getKeyword() {
		return previewMode ? keywordPreview : keyword;
	}
	
	private void setKeyword(TextAttribute keyword) {
		if(previewMode) {
			this.keywordPreview = keyword;
		} else {
			this.keyword = keyword;
		}
	}
	
	public TextAttribute getComment() {
		return previewMode ? commentPreview : comment;
	}
	
	private void setComment(TextAttribute comment) {
		if(previewMode) {
			this.commentPreview = comment;
		} else {
			this.comment = comment;
		}
	}
	
	/**
	 * Multi-line comment attributes, paired like the other preview and normal slots above.
	 */
	private TextAttribute multiLineCommentPreview, multiLineComment;
	
	public TextAttribute getMultiLineComment() {
		return previewMode ? multiLineCommentPreview : multiLineComment;
	}
	
	private void setMultiLineComment(TextAttribute comment) {
		if(previewMode) {
			this.multiLineCommentPreview = comment;
		} else {
			this.multiLineComment = comment;
		}
	}
	
	public TextAttribute getDirective() {
		return previewMode ? directivePreview : directive;
	}
	
	private void setDirective(TextAttribute directive) {
		if(previewMode) {
			this.directivePreview = directive;
		} else {
			this.directive = directive;
		}
	}
	
	public TextAttribute getConstants() {
		return previewMode ? constantsPreview : constants;
	}
	
	private void setConstants(TextAttribute constants) {
		if(previewMode) {
			this.constantsPreview = constants;
		} else {
			this.constants = constants;
		}
	}
	
	public TextAttribute getIdentifier() {
		return previewMode ? identifierPreview : identifier;
	}
	
	private void setIdentifier(TextAttribute identifier) {
		if(previewMode) {
			this.identifierPreview = identifier;
		} else {
			this.identifier = identifier;
		}
	}
	
	public TextAttribute getFormulaText() {
		return previewMode ? formulaTextPreview : formulaText;
	}
	
	private void setFormulaText(TextAttribute formulaText) {
		if(previewMode) {
			this.formulaTextPreview = formulaText;
		} else {
			this.formulaText = formulaText;
		}
	}
	
	
	/**
	 * FontColorSettings parses fontCode. Each token category becomes a TextAttribute with its
	 * foreground colour, no background and its style, written to the slots for the current mode.
	 * The font is then stored in the registry under the mode's symbolic name, and listeners are
	 * notified last so they see the finished state.
	 */
	public void loadFonts(final String fontCode) {
		FontColorSettings settings = new FontColorSettings(fontCode);
		FontData fd = settings.getFontData();
		this.setNormalText(new TextAttribute(
				getColor(settings.getColorValue("normalText")),null,settings.getStyleValue("normalText"))); //$NON-NLS-1$ //$NON-NLS-2$
		this.setKeyword(new TextAttribute(
				getColor(settings.getColorValue("keywords")),null,settings.getStyleValue("keywords"))); //$NON-NLS-1$ //$NON-NLS-2$
		this.setComment(new TextAttribute(
				getColor(settings.getColorValue("comments")),null,settings.getStyleValue("comments"))); //$NON-NLS-1$ //$NON-NLS-2$
		this.setMultiLineComment(new TextAttribute(
				getColor(settings.getColorValue("multilineComments")),null,settings.getStyleValue("multilineComments"))); //$NON-NLS-1$ //$NON-NLS-2$
		this.setDirective(new TextAttribute(
				getColor(settings.getColorValue("directives")),null,settings.getStyleValue("directives"))); //$NON-NLS-1$ //$NON-NLS-2$
		this.setConstants(new TextAttribute(
				getColor(settings.getColorValue("constants")),null,settings.getStyleValue("constants"))); //$NON-NLS-1$ //$NON-NLS-2$
		this.setIdentifier(new TextAttribute(
				getColor(settings.getColorValue("identifiers")),null,settings.getStyleValue("identifiers"))); //$NON-NLS-1$ //$NON-NLS-2$
		this.setFormulaText(new TextAttribute(
				getColor(settings.getColorValue("formulaText")),null,settings.getStyleValue("formulaText"))); //$NON-NLS-1$ //$NON-NLS-2$
		
		JFaceResources.getFontRegistry().put(getSymbolicFontName(), 
				new FontData[] { fd });
		fireSyntaxColorChangeEvent();
	}
	
	private void fireSyntaxColorChangeEvent() {
		// getListeners returns an array copy, so a listener may add or remove listeners during
		// this loop without disturbing it.
		Object[] listeners1 = listeners.getListeners();
		for(Object l : listeners1) {
			if(previewMode) {
				((Listener)l).fontPreviewChanged();
			} else {
				((Listener)l).fontChanged();
			}
		}
	}
	
	private void fireContentAssistAutoactivation(int delay) {
		Object[] listeners1 = listeners.getListeners();
		for(Object l : listeners1) {
			((Listener)l).contentAssistDelayChanged(delay);
		}
	}
	
	public void addListener(Listener listener) {
		listeners.add(listener);
	}
	
	public void removeListener(Listener listener) {
		listeners.remove(listener);
	}
	
	/**
	 * An empty or null value gives a null colour, which TextAttribute treats as the default
	 * foreground.
	 */
	private Color getColor(String value) {
		if(StringUtil.isEmpty(value)) {
			return null;
		}
		return ColorUtil.createColor(value);
	}
	
	/**
	 * Two nulls compare equal; a single null never does.
	 */
	private boolean safeEquals(Object src, Object dst) {
		if(src == dst)
			return true;
		if(src == null || dst == null)
			return false;
		return src.equals(dst);
	}
	
	/**
	 * The contains check lets this method supply its own default (true) when the store has neither
	 * a value nor a default for the key.
	 */
	public boolean promptSaveWithErrors() {
		IPreferenceStore store = LSEditor.getPreferenceStore();
		if(!store.contains("lsee.promptSaveWithErrors")) { //$NON-NLS-1$
			return true; //the default value if preference not set
		} else {
			return store.getBoolean("lsee.promptSaveWithErrors"); //$NON-NLS-1$
		}
	}
	
	public boolean includeOptionDeclare() {
		IPreferenceStore store = LSEditor.getPreferenceStore();
		if(!store.contains("lsee.includeOptionDeclare")) { //$NON-NLS-1$
			return false; //the default value if preference not set
		} else {
			return store.getBoolean("lsee.includeOptionDeclare"); //$NON-NLS-1$
		}
	}
	
	public boolean isTextHoverEnabled() {
		IPreferenceStore store = LSEditor.getPreferenceStore();
		if(!store.contains("lsee.showHoverHelpForKeywords")) { //$NON-NLS-1$
			return true;
		} else {
			return store.getBoolean("lsee.showHoverHelpForKeywords"); //$NON-NLS-1$
		}
	}
	
	public boolean removeObjOnSavingWithErrors() {
		IPreferenceStore store = LSEditor.getPreferenceStore();
		if(!store.contains("lsee.removeObjWhenSavingWithErrors")) { //$NON-NLS-1$
			return false;
		} else {
			return store.getBoolean("lsee.removeObjWhenSavingWithErrors"); //$NON-NLS-1$
		}
	}
	
	/**
	 * Defaults to true when the key is absent, matching the default used by the preference page.
	 */
	public boolean isAutoRecompilationEnabled() {
		IPreferenceStore store = LSEditor.getPreferenceStore();
		if(!store.contains("lsee.enable.autoRecompilation")) { //$NON-NLS-1$
			return true;
		} else {
			return store.getBoolean("lsee.enable.autoRecompilation"); //$NON-NLS-1$
		}
	}
	
	/**
	 * Always false while auto recompilation is off, regardless of the stored flag; this mirrors
	 * the page disabling that checkbox.
	 */
	public boolean saveOnRecompilation() {
		if(!isAutoRecompilationEnabled()) {
			return false;
		}
		IPreferenceStore store = LSEditor.getPreferenceStore();
		if(!store.contains("lsee.saveOnRecompilation")) { //$NON-NLS-1$
			return false;
		} else {
			return store.getBoolean("lsee.saveOnRecompilation"); //$NON-NLS-1$
		}
	}
	
	/**
	 * 200 milliseconds when the store has no value or default for the key.
	 */
	public int getContentAssistAutoActivationDelay() {
		int delay = 200;
		IPreferenceStore store = LSEditor.getPreferenceStore();
		if(store.contains("lsee.contentAssistDelay")) { //$NON-NLS-1$
			delay = store.getInt("lsee.contentAssistDelay"); //$NON-NLS-1$
		}
		return delay;
	}
	
	/**
	 * A separate preview name keeps a previewed font from replacing the one registered for open
	 * editors.
	 */
	public String getSymbolicFontName() {
		if(previewMode) {
			return "com.ibm.designer.domino.scripting.lscript.editor.textfont.preview"; //$NON-NLS-1$
		}
		return "com.ibm.designer.domino.scripting.lscript.editor.textfont"; //$NON-NLS-1$
	}
	
	/**
	 * FontRegistry.get returns its default font when nothing is registered under the name, for
	 * example in preview mode before any preview load.
	 */
	public Font getTextFont() {
		return JFaceResources.getFontRegistry().get(getSymbolicFontName());
	}
	
	/**
	 * Defaults to true when the key is absent.
	 */
	public boolean isAutoIndentEnabled() {
        IPreferenceStore store = LSEditor.getPreferenceStore();
        if(!store.contains("lsee.enableAutoIndent")) { //$NON-NLS-1$
            return true;
        } else {
            return store.getBoolean("lsee.enableAutoIndent"); //$NON-NLS-1$
        }
	}
}
