package com.ibm.designer.domino.lscript.editor.contentAssist;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.constants.log.DesignerLoggerAdapter;
import com.ibm.designer.domino.lscript.editor.LSEditor;
import com.ibm.designer.domino.lscript.editor.help.LSHoverHelpServlet;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.jface.text.AbstractInformationControl;
import org.eclipse.jface.text.IDelayedInputChangeProvider;
import org.eclipse.jface.text.IInformationControlCreator;
import org.eclipse.jface.text.IInformationControlExtension2;
import org.eclipse.jface.text.IInputChangedListener;
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;

public class LSBrowserInformationControl extends AbstractInformationControl implements IInformationControlExtension2, IDelayedInputChangeProvider {
    private Browser browser;
    private LSDocInformationControlCreator informationControlPresenter;
    private String url;
    /**
     * Null until isBrowserAvailable first runs; it then caches the probe result for every
     * instance, so the probe runs once per class load.
     */
    private static Boolean browserAvailable = null;

    /**
     * Number of servlet pages kept: once the counter reaches this, each new name clears the page
     * made this many names earlier.
     */
    private static int _maxHoverHelpFileHistoryLength = 20;
    private static final String _hoverHelpFileNamePrefix = "hoverhelpinfo";
    private static final String _hoverHelpFileNameExtension = ".html";
    /**
     * Shared counter for page names; it only grows, so a name is not handed out twice.
     */
    private static int _hoverHelpFileNamePostfix = 0;

    public static boolean _wantFileBasedURLs = false;

    static {
        // Any non-empty value of the environment variable switches getUrl to temporary files
        // instead of the servlet; the choice is fixed once, when the class loads.
        _wantFileBasedURLs = !StringUtil.isEmpty(LSEditor.getEnv("LSEE_ENABLE_FILE_BASED_HOVER_HELP")) ? true : false;
    }

    public LSBrowserInformationControl(Shell parent, boolean isResizeable) {
        super(parent, isResizeable);
        // AbstractInformationControl expects subclass constructors to call create(), which builds
        // the shell and then calls createContent, so browser is set only after this call.
        create();
    }

    public LSBrowserInformationControl(Shell parent, String statusFieldText) {
        super(parent, statusFieldText);
        create();
    }

    public LSBrowserInformationControl(Shell parent, ToolBarManager toolBarManager) {
        super(parent, toolBarManager);
        create();
    }

    public String getUrl() {
        // When the current input was HTML text rather than an address, each call takes a fresh
        // page name, stores a new copy of the text and returns a new URL.
        if (StringUtil.isEmpty(url)) {
            return writeToHTML(getBrowserText());
        }
        return url;
    }

    public static boolean isBrowserAvailable(Composite parent) {
        if (browserAvailable == null) {
            try {
                // Constructing a Browser throws when no native browser can be embedded; the probe
                // is disposed at once, and any Throwable counts as unavailable.
                Browser browser = new Browser(parent, SWT.NONE);
                browser.dispose();
                browserAvailable = new Boolean(true);
            } catch (Throwable e) {
                browserAvailable = new Boolean(false);
            }
        }
        return browserAvailable.booleanValue();
    }

    public void setInput(Object input) {
        if (input instanceof String) {
            String text = (String) input;
            if (text.startsWith("http://")) {
                url = text;
                browser.setUrl(text);
            } else {
                // Clearing url makes getUrl publish the rendered text instead of returning an
                // address.
                url = null;
                boolean isRTL = StringUtil.indexOfIgnoreCase(text, "<div dir=\"rtl\"") >= 0;
                if (isRTL) {
                    // The first body in a lower- or upper-case opening is rewritten, for example
                    // <html><body>x becomes <html><body dir="rtl">x; text without either opening
                    // is wrapped in a new document.
                    if (text.startsWith("<html><body")) {
                        text = StringUtil.replaceFirst(text, "body", "body dir=\"rtl\"");
                    } else if (text.startsWith("<HTML><BODY")) {
                        text = StringUtil.replaceFirst(text, "BODY", "body dir=\"rtl\"");
                    } else {
                        text = "<html><body dir=\"rtl\">" + text + "</body></html>";
                    }
                }
                browser.setText(text);
            }
        }
    }

    public String getBrowserText() {
        String str = "";
        // Reads the flag cached by isBrowserAvailable; when no browser could be created it returns
        // an empty string.
        if (browserAvailable) {
            str = browser.getText();
        }
        return str;
    }

    private String writeToHTML(String text) {
        String name = getNextAvailableHoverHelpFileName();
        String fileUrl = "";
        String hoverHelpUrl = "";
        try {
            // Both results start empty, so when writing fails the error is logged and an empty
            // string is returned.
            if (_wantFileBasedURLs) {
                fileUrl = writeContentsToFile(name, text);
            } else {
                hoverHelpUrl = writeContentsToHoverHelpServlet(name, text);
            }
        } catch (Exception e) {
            if (DesignerLoggerAdapter.LS_EDITOR_LOG.isErrorEnabled()) {
                DesignerLoggerAdapter.LS_EDITOR_LOG.errorp(LSBrowserInformationControl.class, "writeToHTML", e, "Error thrown when calling writeToHTML.");
            }
        }
        return _wantFileBasedURLs ? fileUrl : hoverHelpUrl;
    }

    private String writeContentsToFile(String hoverHelpFileName, String contents) throws Exception {
        // The page name is split at its dot, so hoverhelpinfo3.html gives prefix hoverhelpinfo3
        // and suffix .html; createTempFile adds its own characters between them, so the file name
        // differs from the page name.
        File file = File.createTempFile(hoverHelpFileName.split("\\.")[0], //$NON-NLS-1$
                "." + hoverHelpFileName.split("\\.")[1]); //$NON-NLS-1$
        // The file is removed when the JVM exits, not when the popup closes.
        file.deleteOnExit();
        FileOutputStream fos = new FileOutputStream(file);
        // Java's Unicode charset writes UTF-16 with a byte-order mark.
        Writer out = new BufferedWriter(new OutputStreamWriter(fos, "Unicode")); //$NON-NLS-1$
        out.write(contents);
        out.close();
        return file.toURL().toString();
    }

    protected String writeContentsToHoverHelpServlet(String hoverHelpFileName, String contents) {
        // The URL is LSEditor's hover help base with the page name appended, and the content is
        // registered under that same name.
        String fileUrl = LSEditor.getHoverHelpURL() + hoverHelpFileName;
        LSHoverHelpServlet.setContent(hoverHelpFileName, contents);
        return fileUrl;
    }

    public IInformationControlCreator getInformationPresenterControlCreator() {
        if (informationControlPresenter == null) {
            // Created on first request and kept, so getBounds can later read the size it saved.
            informationControlPresenter = new LSDocInformationControlCreator(null);
        }
        return informationControlPresenter;
    }

    public void setDelayedInputChangeListener(IInputChangedListener inputChangeListener) {
    }

    protected void createContent(Composite parent) {
        this.browser = new Browser(parent, SWT.NONE);
        Display display = getShell().getDisplay();
        this.browser.setForeground(display.getSystemColor(SWT.COLOR_INFO_FOREGROUND));
        this.browser.setBackground(display.getSystemColor(SWT.COLOR_INFO_BACKGROUND));
        this.browser.addKeyListener(new KeyListener() {
            public void keyPressed(KeyEvent event) {
                // Escape closes the popup by disposing its shell.
                if (event.character == SWT.ESC) {
                    getShell().dispose();
                }
            }

            public void keyReleased(KeyEvent e) {
            }
        });
        // An empty menu replaces the browser's own context menu.
        this.browser.setMenu(new Menu(getShell(), SWT.NONE));
    }

    public boolean hasContents() {
        return true;
    }

    public boolean restoresSize() {
        return true;
    }

    public Rectangle getBounds() {
        Rectangle bounds = super.getBounds();
        // Only width and height come from the saved bounds; the position stays the one the
        // superclass reports.
        if (informationControlPresenter != null && informationControlPresenter.getSavedBounds() != null) {
            bounds.height = informationControlPresenter.getSavedBounds().height;
            bounds.width = informationControlPresenter.getSavedBounds().width;
        }
        return bounds;
    }

    /**
     * Returns the name of a new hover help html page which does not exist in the current history list.
     */
    protected String getNextAvailableHoverHelpFileName() {
        // For example, with a counter of 25 and a history of 20 this clears hoverhelpinfo5.html by
        // setting its servlet content to null and returns hoverhelpinfo25.html; below 20 nothing
        // is cleared, and temporary files are not touched here.
        int fileRemoveIndex = _hoverHelpFileNamePostfix - _maxHoverHelpFileHistoryLength;
        if (fileRemoveIndex >= 0) {
            LSHoverHelpServlet.setContent(LSBrowserInformationControl._hoverHelpFileNamePrefix + fileRemoveIndex + LSBrowserInformationControl._hoverHelpFileNameExtension, null);
        }
        String fileName = LSBrowserInformationControl._hoverHelpFileNamePrefix + _hoverHelpFileNamePostfix + LSBrowserInformationControl._hoverHelpFileNameExtension;
        _hoverHelpFileNamePostfix++;
        return fileName;
    }
}
