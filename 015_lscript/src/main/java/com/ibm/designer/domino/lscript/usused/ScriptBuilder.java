package com.ibm.designer.domino.lscript.usused;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.lscript.ScriptErrorModel;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.views.markers.MarkerViewUtil;

/**
 * Creates problem markers for script compile errors and shows them
 * in the markers view.
 */
class ScriptBuilder {

	public static final String MARKER_ID = "com.ibm.designer.domino.script.scriptproblem";
		
	public ScriptBuilder() {
	}
	
	/**
	 * markerLine is 1-based, and an empty source or a line out of range gives 0. With surrounding
	 * whitespace the end is markerPos plus the trimmed length; for example, "  x = 1" with start
	 * 10 gives 15. Otherwise it is markerPos plus the full line length.
	 */
	private int getSourceEnd(String scriptsource, int markerLine, int markerPos) {
		if (scriptsource == null || scriptsource.length() == 0) return 0;
		// Splitting on "\n" leaves a trailing '\r' on CRLF lines, and that '\r' counts as
		// whitespace in the trim comparison.
		String [] lines = scriptsource.split("\n");
		
		String line="";
		if (lines != null && markerLine > 0 && lines.length >= markerLine) {
			line = lines[markerLine -1 ];
		}
			int lineEnd = markerPos;
			if (StringUtil.isNotEmpty(line) ) {
				String trimmed = StringUtil.trim(line);
				if (!StringUtil.equals(trimmed, line)) {
					// whitespace exists
					return lineEnd + trimmed.length();
				}
				lineEnd += line.length();
				return  lineEnd;
			}
			return 0;
	}
	
	/**
	 * lineStart is the offset of the markerLine'th line in the source. Leading whitespace is then
	 * stepped over up to the first letter or digit.
	 */
	private int getSourceStart(String scriptsource, int markerLine) {
		if (scriptsource == null || scriptsource.length() == 0) return 0;
		String [] lines = scriptsource.split("\n");
		
		String line="";
		if (lines != null && markerLine > 0 && lines.length >= markerLine) {
			line = lines[markerLine -1 ];
		}
			
			if (StringUtil.isNotEmpty(line) ) {
				int lineStart = 0;
				for (int i = 0; i < markerLine - 1; i++) lineStart += lines[i].length() + 1;
				
				String trimmed = StringUtil.trim(line);
				if (!StringUtil.equals(trimmed, line)) {
					// whitespace exists, skip it up to the first letter or digit
					int pos = 0;
					// Each leading character other than CR or LF moves the start one place; for
					// example, "\t\tx" found at 20 gives 22. A line made only of whitespace is
					// advanced by its whole length.
					while (pos < line.length()) {
						if (Character.isLetterOrDigit(line.charAt(pos))) {
							return lineStart;
						}
						
						if (!(line.charAt(pos) == '\r') && 
								!(line.charAt(pos) == '\n'))
						lineStart++;
						
						pos++;
					} 
						
				}
				return  lineStart;
			}
			return 0;
	}

	private static class ShowMarkerView implements Runnable {
		
		private IWorkbench workbench;
		private IMarker marker;
		
		public ShowMarkerView(IWorkbench workbench, IMarker marker) {
			this.workbench = workbench;
			this.marker = marker;
		}
		
		public void run() {
			// Make sure there is a Workbench page that can show the marker
			IWorkbenchWindow window = this.workbench.getActiveWorkbenchWindow();
			// With no active window, this falls back to the first open window. With no window at
			// all, nothing is shown.
			if(window == null) {
					IWorkbenchWindow[] windows = this.workbench.getWorkbenchWindows();
					if(windows != null && windows.length > 0)
						window = windows[0];
					else
						return;
			}
			IWorkbenchPage page = window.getActivePage();
			if(page != null){
				// Show the marker in the markers view
				MarkerViewUtil.showMarker(page, this.marker, true);
			}
		}
	}
	
	/**
	 * A null errorLine (a reply without a Line) gives line 0 and the range 0 to 0. Any other
	 * errorLine must parse as an integer, or a NumberFormatException is thrown after the marker
	 * already carries its message and severity.
	 */
	public void activateMarkers(IFile releatedFile, ScriptErrorModel errorInfo, IWorkbench workbench, String scriptsource ) throws CoreException {
		
		String errorLine = errorInfo.getErrorLine();
		IMarker marker = ScriptMarkerManager.createScriptMarker( releatedFile, "com.ibm.designer.domino.lscript.scriptproblem" );
		marker.setAttribute(IMarker.MESSAGE, errorInfo.getMessage());
		marker.setAttribute(IMarker.PRIORITY, IMarker.PRIORITY_HIGH);
		marker.setAttribute(IMarker.SEVERITY, IMarker.SEVERITY_ERROR);
		int line = errorLine == null ? 0 : (new Integer(errorLine)).intValue();
		marker.setAttribute(IMarker.LINE_NUMBER, line);
		int start  = getSourceStart(scriptsource, line);
		marker.setAttribute(IMarker.CHAR_START, start );
		marker.setAttribute(IMarker.CHAR_END, getSourceEnd(scriptsource, line, start ));
  	}
	 
	/**
	* Shows the given marker in the markers view.
	* @param workbench
	* @param marker
	*/
	protected void showMarkerView(IWorkbench workbench, IMarker marker) {
		// Uses the current thread's display when there is one, and the default display otherwise.
		// syncExec blocks until the view has been updated.
		Display display = Display.getCurrent();
		if(display == null) display = Display.getDefault();
		ShowMarkerView runnable = new ShowMarkerView(workbench, marker);
		display.syncExec(runnable);
	}
	


}
