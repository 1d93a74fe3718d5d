package com.ibm.designer.runtime.domino.adapter.preload;

import com.ibm.designer.runtime.domino.bootstrap.adapter.HttpServletRequestAdapter;
import com.ibm.designer.runtime.domino.bootstrap.util.EmptyEnumeration;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.security.Principal;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import javax.servlet.ServletInputStream;
import javax.servlet.http.Cookie;

/**
 * A local anonymous GET request made by the preloader to render a page.
 */
public class PreloadRequest implements HttpServletRequestAdapter {

    private String queryString;
    private String contextPath;
    private String path;
    /**
     * Names keep the order in which they first appear. A repeated name gets one more array slot
     * per occurrence, so "a=1&a=2" maps a to ["1","2"].
     */
    private Map<String,String[]> parameters = new LinkedHashMap<String,String[]>();
    private String characterEncoding;

    public PreloadRequest(String queryString, String contextPath, String path) {
        this.queryString = queryString;
        this.contextPath = contextPath;
        this.path = path;
        // A null or empty query leaves the map empty, and getQueryString then returns null.
        if(queryString!=null && queryString.length()>0) {
            // The query is split on every '&'. An empty segment, as in "a=1&&b=2", becomes a
            // parameter with an empty name and an empty value.
            for(String pair : queryString.split("&")) { //$NON-NLS-1$
                // Only the first '=' separates the name from the value, so "k=a=b" gives k the
                // value "a=b". A pair without '=', such as "flag", gets the empty string as its
                // value.
                int eq = pair.indexOf('=');
                try {
                    // A malformed escape such as "%zz" makes URLDecoder throw
                    // IllegalArgumentException, which is not caught here and leaves the
                    // constructor.
                    String name = URLDecoder.decode(eq>=0 ? pair.substring(0,eq) : pair, "UTF-8"); //$NON-NLS-1$
                    String value = eq>=0 ? URLDecoder.decode(pair.substring(eq+1), "UTF-8") : ""; //$NON-NLS-1$ //$NON-NLS-2$
                    String[] old = parameters.get(name);
                    // The old array is copied into one that is a slot longer, and the new value
                    // goes last. An array already in the map is replaced, not changed.
                    String[] values = new String[old!=null ? old.length+1 : 1];
                    if(old!=null) System.arraycopy(old, 0, values, 0, old.length);
                    values[values.length-1] = value;
                    parameters.put(name, values);
                } catch(UnsupportedEncodingException ex) {
                }
            }
        }
    }

    public String getAuthType() { return null; }
    public String getCharacterEncoding() { return characterEncoding; }
    /**
     * The encoding is only stored. Parameters were already decoded as UTF-8 in the constructor and
     * are not decoded again.
     */
    public void setCharacterEncoding(String env) throws UnsupportedEncodingException { characterEncoding = env; }
    public int getContentLength() { return 0; }
    public String getContentType() { return null; }
    public String getConversationId() { return null; }
    public Cookie[] getCookies() { return null; }
    /**
     * The -1 and null returns are the servlet API's answers for an absent header, matching the
     * empty header enumerations below.
     */
    public long getDateHeader(String name) { return -1; }
    public int getIntHeader(String name) { return -1; }
    public String getHeader(String name) { return null; }
    public Enumeration getHeaderNames() { return new EmptyEnumeration(); }
    public Enumeration getHeaders(String name) { return new EmptyEnumeration(); }
    /**
     * A new stream on each call; its first read reports end of stream, so the request has no body.
     */
    public ServletInputStream getInputStream() throws IOException {
        return new ServletInputStream() {
            public int read() { return -1; }
        };
    }
    public BufferedReader getReader() throws IOException {
        return new BufferedReader(new InputStreamReader(new ByteArrayInputStream(new byte[0])));
    }
    public String getLocalAddr() { return "127.0.0.1"; } //$NON-NLS-1$
    public String getLocalName() { return "localhost"; } //$NON-NLS-1$
    public int getLocalPort() { return 0; }
    public Locale getLocale() { return Locale.getDefault(); }
    public Enumeration getLocales() { return Collections.enumeration(Collections.singleton(Locale.getDefault())); }
    public String getMethod() { return "GET"; } //$NON-NLS-1$
    public String getParameter(String name) {
        String[] v = parameters.get(name);
        // For a repeated name this is the value that appeared first in the query.
        return v!=null ? v[0] : null;
    }
    public Map getParameterMap() { return Collections.unmodifiableMap(parameters); }
    public Enumeration getParameterNames() { return Collections.enumeration(parameters.keySet()); }
    public String[] getParameterValues(String name) { return parameters.get(name); }
    public String getPathTranslated() { return null; }
    public String getProtocol() { return "HTTP/1.1"; } //$NON-NLS-1$
    /**
     * An empty query is reported as null, the servlet API's value for a request without a query
     * string.
     */
    public String getQueryString() { return queryString!=null && queryString.length()>0 ? queryString : null; }
    public String getRemoteAddr() { return "127.0.0.1"; } //$NON-NLS-1$
    public String getRemoteHost() { return "localhost"; } //$NON-NLS-1$
    public int getRemotePort() { return 0; }
    public String getRemoteUser() { return null; }
    public String getRequestedSessionId() { return null; }
    /**
     * The two parts are joined as given, so "/app" and "/page.xsp" give "/app/page.xsp".
     */
    public String getRequestURI() { return contextPath+path; }
    public StringBuffer getRequestURL() { return new StringBuffer("http://localhost").append(getRequestURI()); } //$NON-NLS-1$
    public String getScheme() { return "http"; } //$NON-NLS-1$
    public String getServerName() { return "localhost"; } //$NON-NLS-1$
    public int getServerPort() { return 80; }
    /**
     * Returns a new principal on each call, always named Anonymous. The test NSF service records
     * this name for each rendered page.
     */
    public Principal getUserPrincipal() {
        return new Principal() {
            public String getName() { return "Anonymous"; } //$NON-NLS-1$
        };
    }
    public boolean isRequestedSessionIdFromCookie() { return false; }
    public boolean isRequestedSessionIdFromUrl() { return false; }
    public boolean isRequestedSessionIdFromURL() { return false; }
    public boolean isRequestedSessionIdValid() { return false; }
    public boolean isSecure() { return false; }
    public boolean isUserInRole(String role) { return false; }
}
