// Stand-in for the server host's response handle passed to the adapter.
package com.ibm.designer.runtime.domino.bootstrap.adapter;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Locale;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.Cookie;

public interface HttpServletResponseAdapter {
    void addCookie(Cookie cookie);
    void addDateHeader(String name, long date);
    void addHeader(String name, String value);
    void addIntHeader(String name, int value);
    boolean containsHeader(String name);
    String encodeRedirectUrl(String url);
    String encodeRedirectURL(String url);
    String encodeUrl(String url);
    String encodeURL(String url);
    void flushBuffer() throws IOException;
    int getBufferSize();
    void setBufferSize(int size);
    String getCharacterEncoding();
    void setCharacterEncoding(String charset);
    String getContentType();
    void setContentType(String type);
    void setContentLength(int length);
    Locale getLocale();
    void setLocale(Locale locale);
    ServletOutputStream getOutputStream() throws IOException;
    PrintWriter getWriter() throws IOException;
    boolean isCommitted();
    void reset();
    void resetBuffer();
    void sendError(int code, String message) throws IOException;
    void sendError(int code) throws IOException;
    void sendRedirect(String location) throws IOException;
    void setDateHeader(String name, long date);
    void setHeader(String name, String value);
    void setIntHeader(String name, int value);
    void setStatus(int sc, String message);
    void setStatus(int sc);
}
