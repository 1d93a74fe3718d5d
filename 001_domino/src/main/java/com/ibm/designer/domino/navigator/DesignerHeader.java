/*
 * Draws the clickable header row for one designer project in the navigator and handles its
 * keyboard navigation. The header paints itself: a gradient background, a twistie in a child
 * composite, the application icon, and the title and file path. The icon can carry an error or
 * warning overlay taken from the project's problem markers. Enter or Space toggles the parent
 * bookmark, and the arrow keys move selection and focus into the design trees. As a job-change
 * listener, the header sets `_state` to loading or loaded when the job starts or ends, then
 * schedules a `RedrawHeaderJob` so the repaint happens on the UI thread.
 */
package com.ibm.designer.domino.navigator;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.ide.font.DesignerFontUtil;
import com.ibm.designer.domino.ide.resources.DominoResourcesPlugin;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.navigator.internal.DesignerNavigatorPrefListener;
import com.ibm.designer.domino.navigator.util.NavigatorLoggerUtil;
import com.ibm.designer.domino.preferences.DominoPreferenceManager;
import com.ibm.designer.domino.preferences.IDominoPreferenceListener;
import com.ibm.designer.prj.resources.commons.ICommonDesignerProject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.IJobChangeListener;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.DecorationOverlayIcon;
import org.eclipse.jface.viewers.IDecoration;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.accessibility.ACC;
import org.eclipse.swt.accessibility.AccessibleControlAdapter;
import org.eclipse.swt.accessibility.AccessibleControlEvent;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.progress.UIJob;

/**
 * Canvas laid out with a one-column GridLayout whose only child is the twistie composite;
 * everything else is drawn by paintHeader.
 */
public class DesignerHeader extends Canvas implements INavigationKeyHandler, INavColorConstants,
	    IJobChangeListener {

	/**
	 * Title text drawn by the last paint, or the loading string; null until the first paint with a
	 * designer project.
	 */
	private String _dbName					= null;
	/**
	 * NSF path drawn by the last paint, or its loading substitute.
	 */
	private String _dbFilePath				= null; 
	private DDViewer designerProjectViewer= null;
	/**
	 * Twistie images are loaded lazily by the twistie paint listener the first time each state is
	 * drawn.
	 */
	private Image twistieExpanded			= null;
	private Image twistieCollapsed		= null;
	/**
	 * Created by getDBIcon from the project's icon data; this header owns it and disposes it in
	 * resetIcon and on dispose.
	 */
	private Image appImage				= null;
	/**
	 * Plugin-supplied fallback icon, also the base of the first overlay images; it is never
	 * disposed here.
	 */
	private Image defAppImage  				= null;
	/**
	 * Icon with an error overlay; built on defAppImage at construction and rebuilt on appImage
	 * once that exists.
	 */
	private Image componentErrorImage 		= null;
	private Image componentWarningImage 	= null;
	/**
	 * Pixel x offset of the twistie inside its 20-pixel-wide composite.
	 */
	private static final int TWISTIEX				= 7;
	private IEditorInput editorInput 		= null;
	private boolean bIsExpanded			= false;
	private Composite image				; //This is expand/collapse icon
	/**
	 * Written only by setSelected and read only by getSelected; painting asks the viewer through
	 * isSelected() instead.
	 */
	private boolean isSelected 			= false;
	private Font lineFont 					= null;
	private Font serverFont 				= null;
	//cached system font height, 0 until it is first computed
	private int systemFontHeight 			= 0;
	public static final int STATE_INITIAL = 0;
	public static final int STATE_LOADING = 1;
	public static final int STATE_LOADED 	= 2;
	/**
	 * Written only by the job callbacks; while it is STATE_LOADING, paintHeader shows the loading
	 * string instead of the title.
	 */
	private int _state						= STATE_INITIAL;
	/**
	 * Registered in the constructor and unregistered in dispose.
	 */
	private IDominoPreferenceListener prefListener = null;
	
	/**
	 * Repaints the header on the UI thread and writes a performance trace line; each state change
	 * schedules a fresh instance.
	 */
	private class RedrawHeaderJob extends UIJob  {
		/**
		 * The state is captured at creation, so the logged message reflects the state when the job
		 * was scheduled even if `_state` has changed since.
		 */
		private int _hdrState = -1; 
		public RedrawHeaderJob(int state) {
		    super(ResourceHandler.getString("DesignerHeader.Updatingapplicationname")); //$NON-NLS-1$
		    setPriority(Job.SHORT);
		    setUser(false);
		    setSystem(false);
		    _hdrState = state;
		}
		public IStatus runInUIThread(IProgressMonitor monitor) {
		    // The job can run after the widget is gone, and redrawing a disposed widget would
		    // raise an SWTException.
		    if (!isDisposed()) {
		    		redraw();
		    		String message = ""; //$NON-NLS-1$
		    		// Any state other than loading, including the initial state, logs the
		    		// finished-opening message.
		    		if (_hdrState == STATE_LOADING){
		    			message = ResourceHandler.getString("DesignerHeader.Startingtoopenapplication0at1"); //$NON-NLS-1$
		    		}else{
		    			message = ResourceHandler.getString("DesignerHeader.Application0finishedopeningat1"); //$NON-NLS-1$
		    		}
		    		// Logs the title cached by the last paint plus a millisecond timestamp.
		    		NavigatorLoggerUtil.perfTrace(DesignerHeader.class.getName(), "runInUIThread", //$NON-NLS-1$
		    				message,
		    				getDbName(), 
		    				time());
		    }
		    return Status.OK_STATUS;
		}
}

	/**
	 * The preference listener is added first, then the layout, overlay icons, twistie, fonts,
	 * accessibility, paint and dispose listeners are set up.
	 */
	public DesignerHeader(final DDViewer designerProjectViewer, IEditorInput editorInput, Composite parent, int style) {
		super(parent, style);
		prefListener = new DesignerNavigatorPrefListener(this);
		DominoPreferenceManager.getInstance().addPreferenceListener(prefListener);
		
		this.designerProjectViewer = designerProjectViewer;
		this.editorInput = editorInput;
		GridLayout layout = new GridLayout();
		layout.horizontalSpacing = 0;
		layout.verticalSpacing = 0;
		// A 2-pixel top and bottom margin with no spacing or side margins keeps the twistie flush
		// with the left edge.
		layout.marginHeight = 2;
		layout.marginWidth = 0;
		
		this.setLayout(layout);
		
		defAppImage = NavigatorPlugin.getImage("navigatorIcons/Database_App.png"); //$NON-NLS-1$
		
		// Domino image overlay
		try {
			ImageDescriptor imageDescription = NavigatorPlugin.getImageDescriptor("navigatorIcons/error_overlay.gif"); //$NON-NLS-1$
			// Overlays sit in the bottom-left corner; if building them fails, both stay null and
			// the exception is logged.
			componentErrorImage =  new DecorationOverlayIcon(defAppImage, imageDescription, IDecoration.BOTTOM_LEFT).createImage();
			ImageDescriptor imageDescriptionWarning = NavigatorPlugin.getImageDescriptor("navigatorIcons/warning_overlay.gif"); //$NON-NLS-1$
			componentWarningImage =  new DecorationOverlayIcon(defAppImage, imageDescriptionWarning, IDecoration.BOTTOM_LEFT).createImage();
		} catch (Exception e) {
			NavigatorLoggerUtil.logExceptionError(DesignerHeader.class.getSimpleName(), "DesignerHeader()", e); //$NON-NLS-1$
		}
		
		
		// NO_FOCUS keeps keyboard focus on the header itself; isOnTwistie hit-tests against this
		// composite's bounds.
		image = new Composite(this, SWT.NO_FOCUS);
		GridData gdata = new GridData(GridData.GRAB_VERTICAL | GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.VERTICAL_ALIGN_FILL);
		gdata.widthHint = 20;
		image.setLayoutData(gdata);
		image.addPaintListener(new PaintListener() {
			public void paintControl(PaintEvent pe) {
				GC gc = pe.gc;
				Point size = image.getSize();
				setupBGGradientColors(gc);
				// Filling with the same gradient as the header makes the twistie area blend into
				// the row.
				gc.fillGradientRectangle(0, 0, size.x, size.y, true);
				// The tooltip names the action a click would take, so an expanded header offers
				// collapse.
				if (isExpanded()) {
					image.setToolTipText(ResourceHandler
							.getString("DesignerProjectHeader.DesignerProjectHeader.twistie.collapse")); //$NON-NLS-1$
					if (twistieExpanded == null) {
						twistieExpanded = NavigatorPlugin.getImage("Twistie_expand.gif"); //$NON-NLS-1$
					}
					// Centres the image vertically; for a 30-pixel-high area and a 9-pixel image,
					// y = (30 - 9) / 2 = 10.
					gc.drawImage(twistieExpanded, TWISTIEX, (size.y - twistieExpanded
							.getBounds().height) / 2);
				} else {
					image.setToolTipText(ResourceHandler
							.getString("DesignerProjectHeader.DesignerProjectHeader.twistie.expand")); //$NON-NLS-1$
					// A right-to-left default orientation picks the mirrored image; because the
					// image is cached, orientation is only checked on the first load.
					if (Window.getDefaultOrientation() == SWT.LEFT_TO_RIGHT
							|| Window.getDefaultOrientation() == SWT.NONE) {
						if (twistieCollapsed == null) {
							twistieCollapsed = NavigatorPlugin.getImage("Twistie_collapse.gif"); //$NON-NLS-1$
						}
						gc.drawImage(twistieCollapsed, TWISTIEX, (size.y - twistieCollapsed
								.getBounds().height) / 2);
					} else {
						if (twistieCollapsed == null) {
							twistieCollapsed = NavigatorPlugin.getImage("Twistie_collapse_rtl.gif"); //$NON-NLS-1$
						}
						gc.drawImage(twistieCollapsed, TWISTIEX,
								(size.y - twistieCollapsed.getBounds().height) / 2);
					}
				}
			}
		});
		// In high contrast the header keeps its default font and uses the list background;
		// otherwise it gets the bold line font.
		if(isHighContrast()) {
			this.setBackground(this.getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
		}else {
			this.setFont(getLineFont());
			this.setBackground(this.getDisplay().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND)); 
		}
		
		addAccessibleListener();
		
		this.addPaintListener(new PaintListener() {
			public void paintControl(PaintEvent pe) {
				paintHeader(pe.gc);
			}
		});
		
		// Releases the images this header created; the default icon and twistie images come from
		// the plugin and are left alone.
		this.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				if (lineFont != null && !lineFont.isDisposed()) {
					lineFont = null;
				}
				if (serverFont != null && !serverFont.isDisposed()) {
					serverFont = null;
				}
				if (componentErrorImage != null) { 
					componentErrorImage.dispose();
				}
				if (componentWarningImage != null) {
					componentWarningImage.dispose();
				}
				if (appImage != null) { 
					appImage.dispose();
				}
				// Routes through the overridden dispose, which unregisters the preference
				// listener.
				DesignerHeader.this.dispose();
			}
		});
	}

	/*
	 * Paint method draws a header
	 */
	private void paintHeader(GC gc) {
		// A repaint request can arrive after disposal.
		if (isDisposed()) {
			return;
		}
		Rectangle bounds = getClientArea();

		// Paint the background..
		setupBGGradientColors(gc);
		gc.fillGradientRectangle(0, 0, bounds.width, bounds.height, true);

		// A selected header gets one top line; an unselected expanded header gets two bottom lines
		// (at height-2 and height-1); a collapsed one gets a single bottom line.
		if (isSelected()) {
			// if selected!
			gc.setForeground(getTopLineColor());
			gc.drawLine(bounds.x, 
						bounds.y, 
						bounds.x + bounds.width,
						bounds.y);
		}
		if (!isSelected()) {
			if (isExpanded()) {
				gc.setForeground(getFirstBottomLineColor());
				gc.drawLine(bounds.x, 
							bounds.y + bounds.height - 2, 
							bounds.x + bounds.width,
							bounds.y + bounds.height - 2);
				gc.setForeground(getSecondBottomLineColor());
				gc.drawLine(bounds.x, 
							bounds.y + bounds.height - 1, 
							bounds.x + bounds.width,
							bounds.y + bounds.height - 1);
				
			} else {
				gc.setForeground(getTopLineColor());
				gc.drawLine(bounds.x, 
							bounds.y + bounds.height - 1, 
							bounds.x + bounds.width,
							bounds.y + bounds.height - 1);
 			}
		}

		// Paint the text
		gc.setForeground(getTextColor());
		
		if (isFocusControl()) {
			gc.setBackground(this.getDisplay().getSystemColor(SWT.COLOR_LIST_SELECTION));
		} 
		
		//get icon sizes for adjustment
		int iconWidth = 0;
		int iconHeight = 0;
		int xiconShift = 0;
		int yiconShift = 0;
		int x = 0;
		
		// Icons are centred in a 32x32 slot: a 16x16 icon gets shifts of (32 - 16) / 2 = 8. With
		// the 20-pixel twistie, text starts at x = 20 + 2 + 34 = 56.
		iconWidth = getDBIcon().getBounds().width;
		iconHeight = getDBIcon().getBounds().height;
		//calculate a horizontal start position for the text
		x = image.getBounds().width + 2 + 34;
		//calculate a vertical start position for an icon
		if (iconHeight < 32){
			yiconShift = (32 - iconHeight)/2; 
		}
		if (iconWidth < 32){
			xiconShift = (32 - iconWidth)/2;
		}
		// The icon is drawn only for this input type; any other input gets text but no icon.
		if (editorInput instanceof WCDesignEditorInput) {
			IProject prj =  ((WCDesignEditorInput)editorInput).getDesignerProject().getProject();

			
			// Problem overlays appear only when this navigator preference is on; it defaults to
			// false.
			boolean showIndicators = DominoPreferenceManager.getInstance().getBooleanValue(
					"domino.prefs.nav.show.indicators", //$NON-NLS-1$
					false);
			
			if (prj != null && prj.isOpen() && showIndicators) {
				try {
					// Collects PROBLEM markers and their subtypes from the whole project tree.
					IMarker[] problemComponents = prj.findMarkers(IMarker.PROBLEM, true, IResource.DEPTH_INFINITE);
					boolean foundError = false;
					boolean foundWarning = false;

					if (problemComponents != null && problemComponents.length > 0) { 

						for (int i = 0; i < problemComponents.length; i++) {
							IMarker marker = problemComponents[i];
							IResource resource = marker.getResource();
	
							// Markers on deleted or missing resources are ignored.
							if (resource == null || !resource.exists()) {
								continue;
							}
							// Only markers on design elements, or on files with the `wjss` or
							// `java` extension, affect the header.
							if (DominoResourcesPlugin.getDesignElement(resource) != null
									||  StringUtil.equals("wjss", resource.getLocation().getFileExtension()) //$NON-NLS-1$
									||  StringUtil.equals("java",resource.getLocation().getFileExtension())) { //$NON-NLS-1$
								
								// A marker without the attribute counts as 0. The first error ends
								// the scan, and once a warning is found it stays set.
								foundError = IMarker.SEVERITY_ERROR == marker.getAttribute(IMarker.SEVERITY, 0);
								// Once a warning is seen, it stays set for the rest of the scan.
								if (foundWarning == false) {
									foundWarning = IMarker.SEVERITY_WARNING == marker.getAttribute(IMarker.SEVERITY, 0);
								}
								if (foundError == true) {
									break;
								}
							}
						}
					}
					// An error beats a warning, and a warning beats the plain icon; all three are
					// drawn at the same spot, just right of the twistie.
					if (foundError) {				
						gc.drawImage(componentErrorImage, image.getBounds().width + 1 + xiconShift, 2 + yiconShift);
					} else if (foundWarning) {
						gc.drawImage(componentWarningImage, image.getBounds().width + 1 + xiconShift, 2 + yiconShift);
					} else {
						gc.drawImage(getDBIcon(), image.getBounds().width + 1 + xiconShift, 2 + yiconShift);
					}
				} catch (CoreException e) {
				} catch(SWTException e){
					// An SWTException, such as one from drawing a disposed overlay image, is
					// logged and the icon is skipped for this paint.
					NavigatorLoggerUtil.logExceptionError(DesignerHeader.class.getSimpleName(), "paintHeader", e); //$NON-NLS-1$
				}
			} else {
				// With indicators off, or with the project null or closed, the plain icon is
				// drawn.
				gc.drawImage(getDBIcon(), image.getBounds().width + 1 + xiconShift, 2 + yiconShift);
			}
		}
		ICommonDesignerProject designerProject = ((WCDesignEditorInput)editorInput).getDesignerProject();
		ResourceHandler.getString("DesignerHeader.local"); //$NON-NLS-1$
		String dbName = ""; //$NON-NLS-1$
		if (designerProject != null) {
			// While the job is loading, the loading string replaces the title; an empty title is
			// drawn as empty text.
			if (_state != STATE_LOADING) { 
				dbName 	= ((IDominoDesignerProject) designerProject).getDatabaseTitle();
				if (StringUtil.isEmpty(dbName)) {
					dbName = ""; //$NON-NLS-1$
				}
			}else{	
				dbName =  ResourceHandler.getString("DesignerHeader.Loading"); //$NON-NLS-1$
			}
			// Text is drawn transparently at y = 3 over the gradient; storing the drawn text lets
			// isStillLoading and the perf trace see what the user sees.
			gc.drawString(dbName + " ", x, 3, true); //$NON-NLS-1$
			_dbName = dbName;
			// The path uses the smaller server font, and the old font is restored so the next
			// paint starts from the header font.
			Font oldFont= gc.getFont();
			gc.setFont(getServerFont());
			String dbFilePath = ((IDominoDesignerProject) designerProject).getNsfPath();
			// A null NSF path shows a loading placeholder instead.
			if (dbFilePath == null) {
				dbFilePath  =  ResourceHandler.getString("DesignerHeader.Loading.1"); //$NON-NLS-1$
			}
			// The path sits at y = 21 by default; in a header taller than 36 pixels it goes below
			// the title, e.g. a system font height of 10 gives 3 + 10 + 5 = 18.
			int curYShift = 21;
			if (bounds.height > 36 ) {
				if (systemFontHeight == 0 ) {
					//make sure you do not make extra calls for os font
					systemFontHeight = getSystemFontHeight();
				}
				curYShift = 3 + systemFontHeight + 5;
			}
			gc.drawString(dbFilePath + " ", x, curYShift, true); //$NON-NLS-1$
			_dbFilePath = dbFilePath;
			gc.setFont(oldFont);
		}
	}

	/**
	 * Returns the project icon, building it from the project's icon data on first use or after
	 * resetIcon, and otherwise falls back to defAppImage. Building it also rebuilds both overlays
	 * on the new icon, so markers are shown over the project's own image.
	 */
	private Image getDBIcon() {
		if(appImage == null || appImage.isDisposed()) {
			if (editorInput instanceof WCDesignEditorInput) {
				IDominoDesignerProject designerProject = (IDominoDesignerProject)((WCDesignEditorInput)editorInput).getDesignerProject();
				if((designerProject.getDBIcon()) != null) {
					appImage = new Image(this.getDisplay(), designerProject.getDBIcon());
					if (appImage != null) {
						// The old overlays are kept until the new ones exist, then disposed, so
						// the fields never point at disposed images.
						Image eImage = componentErrorImage;
						Image wImage = componentWarningImage;
						ImageDescriptor imageDescription = NavigatorPlugin.getImageDescriptor("navigatorIcons/error_overlay.gif"); //$NON-NLS-1$
						componentErrorImage =  new DecorationOverlayIcon(appImage, imageDescription, IDecoration.BOTTOM_LEFT).createImage();
						ImageDescriptor imageDescriptionWarning = NavigatorPlugin.getImageDescriptor("navigatorIcons/warning_overlay.gif"); //$NON-NLS-1$
						componentWarningImage =  new DecorationOverlayIcon(appImage, imageDescriptionWarning, IDecoration.BOTTOM_LEFT).createImage();
						if (eImage != null && !eImage.isDisposed()) {
							eImage.dispose();
						}
						if (wImage != null && !wImage.isDisposed()) {
							wImage.dispose();
						}
					}
					return appImage;
				}
			}
			return defAppImage;
		} else {
			return appImage;
		}
	}
	
	/**
	 * Disposes the project icon so the next paint calls getDBIcon, which builds it again from
	 * current project data, overlays included.
	 */
	public void resetIcon() {
		if (appImage != null) {
			appImage.dispose();
			appImage = null;
		}
	}

	/*
	 * Checks whether high contrast is in use, which is true if every component of the widget background is 0 or 255
	 */
	public boolean isHighContrast() {
		Color before = this.getDisplay().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND);

		int beforeRed = before.getRed(), beforeGreen = before.getGreen(), beforeBlue = before.getBlue();
		// Any channel strictly between 0 and 255 means normal contrast: (240,240,240) returns
		// false, while (0,0,0), (255,255,255) or (255,255,0) return true.
		if((beforeRed!=0 && beforeRed!=255) || (beforeGreen!=0 && beforeGreen!=255) || (beforeBlue!=0 && beforeBlue!=255)) {
			return false;
		}
		return true;
	}
	
	/*
	 * Setup the colors for the background
	 */
	private void setupBGGradientColors(GC gc) {
		
		// In high contrast the foreground equals the background, so the gradient fill becomes a
		// flat colour; otherwise the viewer's navigator colours give a two-tone gradient.
		if (isSelected()) {
			//if the background is selected
			if(isHighContrast()) {
				gc.setBackground(this.getDisplay().getSystemColor(SWT.COLOR_WIDGET_FOREGROUND));
				gc.setForeground(this.getDisplay().getSystemColor(SWT.COLOR_WIDGET_FOREGROUND));
			} else {
				gc.setBackground(designerProjectViewer.getNavColor("headSelBG")); //$NON-NLS-1$
				gc.setForeground(designerProjectViewer.getNavColor("headSelFG")); //$NON-NLS-1$
			}
		} else {
			//if the background is not selected
			if(isHighContrast()) {
				gc.setBackground(this.getDisplay().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
				gc.setForeground(this.getDisplay().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
			} else {
				gc.setBackground(designerProjectViewer.getNavColor("headBG")); //$NON-NLS-1$
				gc.setForeground(designerProjectViewer.getNavColor("headFG")); //$NON-NLS-1$
			}
		}
	}

	/**
	 * Created once from the system face and reused across paints; the reference is cleared on
	 * dispose.
	 */
	private Font getLineFont() {
		if (lineFont == null) {
			lineFont = DesignerFontUtil.getBoldFontByFaceName(getSystemFontName(), 8, 3);
		}
		return lineFont;
	}

	private Font getServerFont() {
		if (serverFont == null) {
			serverFont = DesignerFontUtil.getFontByFaceName(getSystemFontName(), 7, 5);
		}
		return serverFont;
	}

	/**
	 * Uses the height of the first FontData of the system font, falling back to 8 when it reports
	 * 0; Display.getCurrent() requires the UI thread.
	 */
	private int getSystemFontHeight() {
		int res;;
		res =Display.getCurrent().getSystemFont().getFontData()[0].getHeight();
		if (res == 0) {
			return 8;
		} else {
			return res;
		}
	}

	/**
	 * Falls back to a fixed face name when the display reports no system font.
	 */
	private String getSystemFontName() {

		Font systemFont = Display.getCurrent().getSystemFont();
		if (systemFont == null){ 
			return "tahoma"; //$NON-NLS-1$
		} else { 
			return systemFont.getFontData()[0].getName();
		}
	}

	/*
	 * Get the color to be used for the text
	 */
	private Color getTextColor() {

		// In high contrast a selected header is filled with the widget foreground colour, so its
		// text uses the widget background colour to stay readable.
		if(isHighContrast()) {
			if (isSelected())
				return this.getDisplay().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND);
			else
				return this.getDisplay().getSystemColor(SWT.COLOR_WIDGET_FOREGROUND);
		} else {
			if (isSelected())
				return this.getDisplay().getSystemColor(SWT.COLOR_WHITE);
			else
				return this.getDisplay().getSystemColor(SWT.COLOR_BLACK);
		}
	}

	/*
	 * Get the color to be used for the top line
	 */
	private Color getTopLineColor() {
		// High contrast uses the system border colour for every separator line; otherwise the
		// colour depends on selection.
		if(isHighContrast()) {
			return this.getDisplay().getSystemColor(SWT.COLOR_WIDGET_BORDER);
		} else {
			if (isSelected())
				return designerProjectViewer.getNavColor("headSelTL"); //$NON-NLS-1$
			else
				return designerProjectViewer.getNavColor("headTL"); //$NON-NLS-1$
		}
	}

	/*
	 * Get the color to be used for the bottom line above
	 */
	private Color getFirstBottomLineColor() {
		// Upper of the two separator lines under an expanded, unselected header.
		if(isHighContrast()) {
			return this.getDisplay().getSystemColor(SWT.COLOR_WIDGET_BORDER);
		} else {
			return designerProjectViewer.getNavColor("headBL1"); //$NON-NLS-1$
		}
	}
	
	/**
	 * Lower of the two separator lines under an expanded, unselected header.
	 */
	private Color getSecondBottomLineColor() {
		if(isHighContrast()) {
			return this.getDisplay().getSystemColor(SWT.COLOR_WIDGET_BORDER);
		} else {
			return designerProjectViewer.getNavColor("headBL2"); //$NON-NLS-1$
		}
	}

	/*
	 * Adds the accessible listener.
	 */
	private void addAccessibleListener() {
		// Screen readers see the header as a label whose value is the editor input name, with
		// selected and expanded or collapsed states.
		getAccessible().addAccessibleControlListener(new AccessibleControlAdapter() {
			public void getRole(AccessibleControlEvent e) {
				e.detail = ACC.ROLE_LABEL;
			}

			public void getState(AccessibleControlEvent e) {

				e.detail = ACC.STATE_NORMAL;
				if (DesignerHeader.this.isSelected())
					e.detail |= ACC.STATE_SELECTED;

				// Exactly one of expanded or collapsed is always reported.
				e.detail |= (DesignerHeader.this.bIsExpanded) ? ACC.STATE_EXPANDED : ACC.STATE_COLLAPSED;
			}

			public void getValue(AccessibleControlEvent e) {
				e.result = editorInput.getName();
			}
		});
	}

	public Composite getImageControl() {
		return image;
	}

	/**
	 * Selection is decided by identity: the header is selected when the viewer's selection holds
	 * the same project object that editorInput adapts to.
	 */
	protected boolean isSelected() {

		Iterator iterator = designerProjectViewer.getSelectedDesignerProjects().iterator();
		while (iterator.hasNext()) {
			ICommonDesignerProject designerProject = (ICommonDesignerProject) iterator.next();
			if (designerProject == editorInput.getAdapter(ICommonDesignerProject.class))
				return true;
		}

		return false;
	}

	public boolean isExpanded() {
		return bIsExpanded;
	}

	/**
	 * The height is fixed at 30 pixels, and the width hint, including SWT.DEFAULT, is passed
	 * through unchanged.
	 */
	public Point computeSize(int wHint, int hHint) {
		return new Point(wHint, 30);
	}

	public void dispose() {
		if(prefListener != null){
			DominoPreferenceManager.getInstance().removePreferenceListener(prefListener);
		}
		super.dispose();
	}

	/**
	 * Only stores the flag; callers must redraw for the twistie and lines to change.
	 */
	public void setExpanded(boolean b) {
		bIsExpanded = b;
	}
	/**
	 * Returns true only for Enter or Space, which toggle the parent ComponentBookmark; the
	 * getParent() casts require the header to sit directly inside one. Arrow keys move selection
	 * and focus into a design tree and return false.
	 */
	public boolean keyPressed(KeyEvent e, IDominoDesignerProject dp) {
		if (e.keyCode == SWT.CR || e.keyCode == SWT.SPACE) {
			setExpanded(((ComponentBookmark) getParent()).toggleExpanded());
			redraw();
			return true;
		} else if (e.keyCode == SWT.ARROW_DOWN || e.keyCode == SWT.ARROW_UP) {
			ComponentBookmark cb =  null;
			if (designerProjectViewer != null) {
				if (e.keyCode == SWT.ARROW_DOWN) {
					// Down arrow moves into this header's own tree, selecting the project and its
					// first top-level item.
					ComponentBookmark currentCB = (ComponentBookmark) getParent();
					if (currentCB != null) {
							if (((ComponentBookmark) getParent()).getDesignTreeViewer() != null) {
								TreeItem fItem = null;
								if (currentCB.getDesignTree().getItems().length > 0) {
									fItem = currentCB.getDesignTree().getItems()[0];
								}
								if (fItem != null) {
									StructuredSelection strucSelection = new StructuredSelection(currentCB.getDesignerProject());
									designerProjectViewer.setSelection(strucSelection);
									designerProjectViewer.updateDesignerProjectSelection(strucSelection);
									designerProjectViewer.reveal(currentCB.getDesignerProject(), fItem);									
								}
								currentCB.getDesignTree().setFocus();	
								currentCB.redrawAllChildren();
								final TreeItem fItem1 = fItem;
								// Runs later on the UI thread, after this key event finishes, to
								// select the first item in the tree that just received focus.
								Display.getCurrent().asyncExec(new Runnable() {
									public void run() {
										if (fItem1 == null) {
											return;
										}
										StructuredSelection strucSelection1 = new StructuredSelection(fItem1.getData());
										currentCB.getDesignTreeViewer().setSelection(strucSelection1);
										currentCB.setSelection(strucSelection1);
									}
								});	
								return false;
							} else if (dp != null) {			
								cb = designerProjectViewer.findComponentBookmark(dp);
							}
					} 
				} else if (dp != null){
						// Up arrow goes to dp's bookmark and selects the last visible row of its
						// tree.
						cb = designerProjectViewer.findComponentBookmark(dp);
						if (cb != null ) {
							if ( cb.getDesignTreeViewer() != null) {
								cb.getDesignTree().setFocus();	
								TreeItem fItem = null;
								//select the last item, descending into up to two expanded levels
								if (cb.getDesignTree().getItems().length > 0) {
									// Descends at most two expanded levels: if the last top item
									// is expanded with 3 children, the third child is taken, then
									// its own last child if it is expanded too.
									fItem = cb.getDesignTree().getItems()[cb.getDesignTree().getItems().length - 1];
									if (fItem != null) {
										if (fItem.getItemCount() > 0){
											if (cb.getDesignTreeViewer().getExpandedState(fItem.getData())){
												fItem = fItem.getItem(fItem.getItemCount() - 1);
												if (fItem != null) {
													if (fItem.getItemCount() > 0){
														if (cb.getDesignTreeViewer().getExpandedState(fItem.getData())){
															fItem = fItem.getItem(fItem.getItemCount() - 1);
														}		
													}	
												}
											}
										}	
									}
								}
								
								if (fItem != null) 	{		
									StructuredSelection strucSelection = new StructuredSelection(cb.getDesignerProject());
									designerProjectViewer.setSelection(strucSelection);
									designerProjectViewer.updateDesignerProjectSelection(strucSelection);
									StructuredSelection strucSelection1 = new StructuredSelection(fItem.getData());
									cb.getDesignTreeViewer().setSelection(strucSelection1);
									cb.setSelection(strucSelection1);
									//make tree visible
									designerProjectViewer.reveal(dp, fItem);
								}
								cb.redrawAllChildren();
								return false;							
							}
						}
					}
				// Reached when no tree took the selection; selects dp without activating it and
				// moves focus to its header.
				if (dp != null) {
					//Ok setting selection without making current one active
					StructuredSelection strucSelection = new StructuredSelection(dp);
					designerProjectViewer.updateDesignerProjectSelection(strucSelection);
					designerProjectViewer.setSelection(strucSelection);
					//switch to new component bookmark 
					if (cb != null) {
						cb.getHeader().setFocus();	
						designerProjectViewer.reveal(dp);
						cb.redrawAllChildren();
					}
					
				}	
			}
		}
		return false;
	}
	
	/**
	 * The twistie's bounds are relative to this header, so the point must be in header
	 * coordinates.
	 */
	public boolean isOnTwistie(Point pt) {
		if (image.getBounds().contains(pt)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * The real focus change runs synchronously on the default display, so it can be called from
	 * any thread; it returns true whether or not focus was taken.
	 */
	public boolean setFocus() {
		if (Display.getDefault() != null) {
			Display.getDefault().syncExec(new Runnable() {
				public void run() {
					if (!DesignerHeader.super.isDisposed()) {
						DesignerHeader.super.setFocus();
					}
				}
			});
		}
		return true;
	}
	/**
	 * Holds the last painted title, or the loading string, and is null before the first paint.
	 */
	public String getDbName() {
		return _dbName;
	}
	public void setDbName(String dbName) {
		this._dbName = dbName;
	}
	
	public String getDbFilePath() {
		return _dbFilePath;
	}
	public void setDbFilePath(String dbFilePath) {
		this._dbFilePath = dbFilePath;
	}
	/**
	 * Only stores the flag; painting and accessibility use isSelected(), which queries the viewer.
	 */
	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
	public boolean getSelected() {
		return isSelected;
	}
	
	/**
	 * Runs when the job this header listens to starts, marking the header as loading and queuing a
	 * UI-thread repaint.
	 */
	public void aboutToRun(IJobChangeEvent event) {
		_state = STATE_LOADING;
		RedrawHeaderJob job = new RedrawHeaderJob(_state);
		job.schedule();
	}

	/**
	 * When the job finishes, the header shows the real title on its next repaint.
	 */
	public void done(IJobChangeEvent event) {
		_state = STATE_LOADED;
		RedrawHeaderJob job1 = new RedrawHeaderJob(_state);
		job1.schedule();
	}
	
	/**
	 * Other job lifecycle events do not change the header.
	 */
	public void running(IJobChangeEvent event) {}
	
	public void scheduled(IJobChangeEvent event) {}
	
	public void sleeping(IJobChangeEvent event) {}

	public void awake(IJobChangeEvent event) {}
	/**
	 * Builds a new formatter on each call; "SS" prints milliseconds with at least two digits, e.g.
	 * 14:03:07-452.
	 */
	private static String time() {
		Date today = new Date();
		SimpleDateFormat formatter = new SimpleDateFormat();
		formatter.applyLocalizedPattern("HH:mm:ss-SS"); //$NON-NLS-1$
		String retval = formatter.format(today);
		return retval;
	}
	
	public String getLoadingString() {
		return ResourceHandler.getString("DesignerHeader.Loading"); //$NON-NLS-1$
	}
	
	/**
	 * Also true before the first paint, when _dbName is null, and for a project whose title is
	 * empty.
	 */
	public boolean isStillLoading(){
		if (StringUtil.isEmpty(_dbName) || StringUtil.equals(_dbName, getLoadingString())) { 
			return true;
		} else {
			return false;
		}
	}
	/**
	 * One of STATE_INITIAL, STATE_LOADING or STATE_LOADED.
	 */
	public int getHeaderState() {
		return _state;
	}
	/**
	 * Keeps this header's size but reports the parent's origin as its position, e.g. a parent at
	 * (0,120) gives (0,120,width,30).
	 */
	@Override
	public Rectangle getBounds() {
		Rectangle rc = super.getBounds();
		if (rc !=null && getParent() != null) {
			Rectangle parentRC = getParent().getBounds();
			rc.x = parentRC.x;
			rc.y= parentRC.y;
		}
		return rc;
	}
}
