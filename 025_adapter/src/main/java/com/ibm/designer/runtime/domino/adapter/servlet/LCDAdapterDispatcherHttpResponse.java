/*
 * Wraps a response for the target of a dispatch. When include is true, every setter for status,
 * headers, cookies, content type, length, encoding and locale is dropped. When it is false, each
 * of these calls passes to the wrapped response. The output stream, the writer, sendError and
 * sendRedirect are inherited and reach the wrapped response in both modes.
 */
package com.ibm.designer.runtime.domino.adapter.servlet;

import java.util.Locale;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpServletResponseWrapper;

/**
 * The response passed to the target of an include or a forward. For an include the status and
 * the headers stay those of the including servlet: the target only writes the body.
 */
public class LCDAdapterDispatcherHttpResponse extends HttpServletResponseWrapper {

    /**
     * Fixed at construction for the life of the wrapper.
     */
    private boolean include;

    public LCDAdapterDispatcherHttpResponse(HttpServletResponse response, boolean include) {
        super(response);
        this.include = include;
    }

    public void addCookie(Cookie cookie) {
        if(!include) super.addCookie(cookie);
    }
    public void addDateHeader(String name, long date) {
        if(!include) super.addDateHeader(name, date);
    }
    public void addHeader(String name, String value) {
        if(!include) super.addHeader(name, value);
    }
    public void addIntHeader(String name, int value) {
        if(!include) super.addIntHeader(name, value);
    }
    public void setDateHeader(String name, long date) {
        if(!include) super.setDateHeader(name, date);
    }
    public void setHeader(String name, String value) {
        if(!include) super.setHeader(name, value);
    }
    public void setIntHeader(String name, int value) {
        if(!include) super.setIntHeader(name, value);
    }
    /**
     * The test servlet's /inc path sets status 500 inside an include, yet the reply is still 200,
     * because of this check.
     */
    public void setStatus(int sc) {
        if(!include) super.setStatus(sc);
    }
    public void setStatus(int sc, String message) {
        if(!include) super.setStatus(sc, message);
    }
    public void setContentType(String type) {
        if(!include) super.setContentType(type);
    }
    public void setContentLength(int length) {
        if(!include) super.setContentLength(length);
    }
    public void setCharacterEncoding(String charset) {
        if(!include) super.setCharacterEncoding(charset);
    }
    public void setLocale(Locale locale) {
        if(!include) super.setLocale(locale);
    }
}
