/*
 * Records the status and headers that a render sets while discarding every byte written. The
 * output stream and each writer from getWriter end in a sink whose write methods do nothing.
 * Status starts at 200 and is changed by setStatus, sendError and sendRedirect. Headers go into a
 * map with one value per name. The response never reports itself committed, so reset and the
 * buffer calls are accepted at any point of the render.
 */
package com.ibm.designer.runtime.domino.adapter.preload;

import com.ibm.designer.runtime.domino.bootstrap.adapter.HttpServletResponseAdapter;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.Cookie;

/**
 * The response of a preload request: the page is rendered and its output dropped.
 */
public class PreloadResponse implements HttpServletResponseAdapter {

    private int status = 200;
    private String contentType;
    private String characterEncoding = "UTF-8"; //$NON-NLS-1$
    private Locale locale = Locale.getDefault();
    /**
     * containsHeader answers from this map. addHeader overwrites like setHeader, and cookies are
     * never put into it.
     */
    private Map<String,String> headers = new HashMap<String,String>();
    /**
     * Shared by getOutputStream and every writer. Both the single-byte and the array write are
     * overridden, so nothing is kept or buffered.
     */
    private ServletOutputStream out = new ServletOutputStream() {
        public void write(int b) {
        }
        public void write(byte[] b, int off, int len) {
        }
    };

    public void addCookie(Cookie cookie) { }
    public void addDateHeader(String name, long date) { headers.put(name, Long.toString(date)); }
    public void addHeader(String name, String value) { headers.put(name, value); }
    public void addIntHeader(String name, int value) { headers.put(name, Integer.toString(value)); }
    public boolean containsHeader(String name) { return headers.containsKey(name); }
    public String encodeRedirectUrl(String url) { return url; }
    public String encodeRedirectURL(String url) { return url; }
    public String encodeUrl(String url) { return url; }
    public String encodeURL(String url) { return url; }
    public void flushBuffer() throws IOException { }
    public int getBufferSize() { return 0; }
    public void setBufferSize(int size) { }
    public String getCharacterEncoding() { return characterEncoding; }
    public void setCharacterEncoding(String charset) { characterEncoding = charset; }
    public String getContentType() { return contentType; }
    public void setContentType(String type) { contentType = type; }
    public void setContentLength(int length) { }
    public Locale getLocale() { return locale; }
    public void setLocale(Locale locale) { this.locale = locale; }
    public ServletOutputStream getOutputStream() throws IOException { return out; }
    /**
     * Builds a new writer on each call, using the encoding current at that moment. An unsupported
     * charset name makes the OutputStreamWriter constructor throw UnsupportedEncodingException.
     */
    public PrintWriter getWriter() throws IOException { return new PrintWriter(new OutputStreamWriter(out, characterEncoding)); }
    public boolean isCommitted() { return false; }
    /**
     * Restores status 200 and clears the headers. Content type, encoding and locale stay as they
     * were last set.
     */
    public void reset() { status = 200; headers.clear(); }
    public void resetBuffer() { }
    public void sendError(int code, String message) throws IOException { status = code; }
    public void sendError(int code) throws IOException { status = code; }
    /**
     * The location is stored exactly as given, without being turned into an absolute URL, and the
     * status becomes 302.
     */
    public void sendRedirect(String location) throws IOException { status = 302; headers.put("Location", location); } //$NON-NLS-1$
    public void setDateHeader(String name, long date) { addDateHeader(name, date); }
    public void setHeader(String name, String value) { headers.put(name, value); }
    public void setIntHeader(String name, int value) { addIntHeader(name, value); }
    public void setStatus(int sc, String message) { status = sc; }
    public void setStatus(int sc) { status = sc; }
}
