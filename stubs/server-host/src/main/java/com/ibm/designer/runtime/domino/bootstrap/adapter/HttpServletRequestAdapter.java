// Stand-in for the server host's request handle passed to the adapter.
package com.ibm.designer.runtime.domino.bootstrap.adapter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.Principal;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Map;

import javax.servlet.ServletInputStream;
import javax.servlet.http.Cookie;

public interface HttpServletRequestAdapter {
    String getAuthType();
    String getCharacterEncoding();
    void setCharacterEncoding(String env) throws UnsupportedEncodingException;
    int getContentLength();
    String getContentType();
    String getConversationId();
    Cookie[] getCookies();
    long getDateHeader(String name);
    int getIntHeader(String name);
    String getHeader(String name);
    Enumeration getHeaderNames();
    Enumeration getHeaders(String name);
    ServletInputStream getInputStream() throws IOException;
    BufferedReader getReader() throws IOException;
    String getLocalAddr();
    String getLocalName();
    int getLocalPort();
    Locale getLocale();
    Enumeration getLocales();
    String getMethod();
    String getParameter(String name);
    Map getParameterMap();
    Enumeration getParameterNames();
    String[] getParameterValues(String name);
    String getPathTranslated();
    String getProtocol();
    String getQueryString();
    String getRemoteAddr();
    String getRemoteHost();
    int getRemotePort();
    String getRemoteUser();
    String getRequestedSessionId();
    String getRequestURI();
    StringBuffer getRequestURL();
    String getScheme();
    String getServerName();
    int getServerPort();
    Principal getUserPrincipal();
    boolean isRequestedSessionIdFromCookie();
    boolean isRequestedSessionIdFromUrl();
    boolean isRequestedSessionIdFromURL();
    boolean isRequestedSessionIdValid();
    boolean isSecure();
    boolean isUserInRole(String role);
}
