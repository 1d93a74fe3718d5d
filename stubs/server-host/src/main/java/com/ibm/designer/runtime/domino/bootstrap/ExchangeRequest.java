// Stand-in for the server host's request handle: an HTTP request received by the JDK HTTP server.
package com.ibm.designer.runtime.domino.bootstrap;

import com.ibm.designer.runtime.domino.bootstrap.adapter.HttpServletRequestAdapter;
import com.sun.net.httpserver.HttpExchange;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.Principal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import javax.servlet.ServletInputStream;
import javax.servlet.http.Cookie;

/**
 * The user is the name of a Basic authorization header, else "Anonymous". The session id comes
 * from the SessionID cookie. Parameters are read from the query string and, for a form post, the
 * body.
 */
public class ExchangeRequest implements HttpServletRequestAdapter {

    private final HttpExchange exchange;
    private String characterEncoding;
    private Map<String, String[]> parameters;
    private ServletInputStream inputStream;
    private final String user;

    public ExchangeRequest(HttpExchange exchange) {
        this.exchange = exchange;
        this.user = readUser();
    }

    /**
     * The name before the first colon of a Basic header becomes the user and the password is never
     * checked, unlike a servlet container, which reports a remote user only after authenticating
     * it.
     */
    private String readUser() {
        String auth = getHeader("Authorization"); //$NON-NLS-1$
        if (auth != null && auth.regionMatches(true, 0, "Basic ", 0, 6)) { //$NON-NLS-1$
            String decoded = new String(Base64.getDecoder().decode(auth.substring(6).trim()), StandardCharsets.UTF_8);
            int pos = decoded.indexOf(':');
            return pos >= 0 ? decoded.substring(0, pos) : decoded;
        }
        return null;
    }

    public String getAuthType() {
        return user != null ? "BASIC" : null; //$NON-NLS-1$
    }

    public String getCharacterEncoding() {
        if (characterEncoding == null) {
            String ct = getContentType();
            int pos = ct != null ? ct.toLowerCase(Locale.ROOT).indexOf("charset=") : -1; //$NON-NLS-1$
            if (pos >= 0) {
                characterEncoding = ct.substring(pos + 8).split(";")[0].trim().replace("\"", ""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            }
        }
        return characterEncoding;
    }

    public void setCharacterEncoding(String env) throws UnsupportedEncodingException {
        "".getBytes(env); //$NON-NLS-1$ checks that the charset exists
        this.characterEncoding = env;
    }

    public int getContentLength() {
        return getIntHeader("Content-Length"); //$NON-NLS-1$
    }

    public String getContentType() {
        return getHeader("Content-Type"); //$NON-NLS-1$
    }

    public String getConversationId() {
        return getParameter("__xspconvid"); //$NON-NLS-1$
    }

    public Cookie[] getCookies() {
        List<Cookie> cookies = new ArrayList<Cookie>();
        List<String> headers = exchange.getRequestHeaders().get("Cookie"); //$NON-NLS-1$
        if (headers != null) {
            for (String h : headers) {
                for (String part : h.split(";")) { //$NON-NLS-1$
                    int eq = part.indexOf('=');
                    if (eq > 0) {
                        cookies.add(new Cookie(part.substring(0, eq).trim(), part.substring(eq + 1).trim()));
                    }
                }
            }
        }
        return cookies.isEmpty() ? null : cookies.toArray(new Cookie[cookies.size()]);
    }

    public long getDateHeader(String name) {
        String value = getHeader(name);
        if (value == null) {
            return -1;
        }
        SimpleDateFormat f = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US); //$NON-NLS-1$
        f.setTimeZone(TimeZone.getTimeZone("GMT")); //$NON-NLS-1$
        try {
            return f.parse(value).getTime();
        } catch (java.text.ParseException ex) {
            throw new IllegalArgumentException(value);
        }
    }

    public int getIntHeader(String name) {
        String value = getHeader(name);
        return value != null ? Integer.parseInt(value.trim()) : -1;
    }

    public String getHeader(String name) {
        return exchange.getRequestHeaders().getFirst(name);
    }

    public Enumeration getHeaderNames() {
        return Collections.enumeration(exchange.getRequestHeaders().keySet());
    }

    public Enumeration getHeaders(String name) {
        List<String> values = exchange.getRequestHeaders().get(name);
        return Collections.enumeration(values != null ? values : Collections.<String>emptyList());
    }

    public ServletInputStream getInputStream() throws IOException {
        if (inputStream == null) {
            final InputStream in = exchange.getRequestBody();
            inputStream = new ServletInputStream() {
                public int read() throws IOException {
                    return in.read();
                }
                public int read(byte[] b, int off, int len) throws IOException {
                    return in.read(b, off, len);
                }
            };
        }
        return inputStream;
    }

    public BufferedReader getReader() throws IOException {
        String enc = getCharacterEncoding();
        return new BufferedReader(new InputStreamReader(getInputStream(), enc != null ? enc : "ISO-8859-1")); //$NON-NLS-1$
    }

    public String getLocalAddr() {
        return exchange.getLocalAddress().getAddress().getHostAddress();
    }

    public String getLocalName() {
        return exchange.getLocalAddress().getHostName();
    }

    public int getLocalPort() {
        return exchange.getLocalAddress().getPort();
    }

    public Locale getLocale() {
        return (Locale) getLocales().nextElement();
    }

    public Enumeration getLocales() {
        List<Locale> locales = new ArrayList<Locale>();
        String accept = getHeader("Accept-Language"); //$NON-NLS-1$
        if (accept != null) {
            for (Locale.LanguageRange r : Locale.LanguageRange.parse(accept)) {
                if (!r.getRange().equals("*")) { //$NON-NLS-1$
                    locales.add(Locale.forLanguageTag(r.getRange()));
                }
            }
        }
        if (locales.isEmpty()) {
            locales.add(Locale.getDefault());
        }
        return Collections.enumeration(locales);
    }

    public String getMethod() {
        return exchange.getRequestMethod();
    }

    public String getParameter(String name) {
        String[] values = getParameters().get(name);
        return values != null && values.length > 0 ? values[0] : null;
    }

    public Map getParameterMap() {
        return Collections.unmodifiableMap(getParameters());
    }

    public Enumeration getParameterNames() {
        return Collections.enumeration(getParameters().keySet());
    }

    public String[] getParameterValues(String name) {
        return getParameters().get(name);
    }

    private Map<String, String[]> getParameters() {
        if (parameters == null) {
            parameters = new LinkedHashMap<String, String[]>();
            String enc = getCharacterEncoding() != null ? getCharacterEncoding() : "UTF-8"; //$NON-NLS-1$
            parse(exchange.getRequestURI().getRawQuery(), enc);
            String ct = getContentType();
            if ("POST".equalsIgnoreCase(getMethod()) && ct != null && ct.toLowerCase(Locale.ROOT).startsWith("application/x-www-form-urlencoded")) { //$NON-NLS-1$ //$NON-NLS-2$
                try {
                    parse(new String(getInputStream().readAllBytes(), "ISO-8859-1"), enc); //$NON-NLS-1$
                    inputStream = null;
                    exchange.setStreams(new ByteArrayInputStream(new byte[0]), null);
                } catch (IOException ex) {
                    throw new IllegalStateException(ex);
                }
            }
        }
        return parameters;
    }

    private void parse(String query, String enc) {
        if (query == null || query.length() == 0) {
            return;
        }
        for (String pair : query.split("&")) { //$NON-NLS-1$
            if (pair.length() == 0) {
                continue;
            }
            int eq = pair.indexOf('=');
            try {
                String name = URLDecoder.decode(eq >= 0 ? pair.substring(0, eq) : pair, enc);
                String value = eq >= 0 ? URLDecoder.decode(pair.substring(eq + 1), enc) : ""; //$NON-NLS-1$
                String[] old = parameters.get(name);
                String[] values = old == null ? new String[1] : java.util.Arrays.copyOf(old, old.length + 1);
                values[values.length - 1] = value;
                parameters.put(name, values);
            } catch (UnsupportedEncodingException | IllegalArgumentException ex) {
                // a malformed pair is skipped
            }
        }
    }

    public String getPathTranslated() {
        return null;
    }

    public String getProtocol() {
        return exchange.getProtocol();
    }

    public String getQueryString() {
        return exchange.getRequestURI().getRawQuery();
    }

    public String getRemoteAddr() {
        return exchange.getRemoteAddress().getAddress().getHostAddress();
    }

    public String getRemoteHost() {
        return exchange.getRemoteAddress().getHostString();
    }

    public int getRemotePort() {
        return exchange.getRemoteAddress().getPort();
    }

    public String getRemoteUser() {
        return user;
    }

    public String getRequestedSessionId() {
        Cookie[] cookies = getCookies();
        if (cookies != null) {
            for (Cookie c : cookies) {
                if (c.getName().equals(ServerHost.SESSION_COOKIE)) {
                    return c.getValue();
                }
            }
        }
        return null;
    }

    public String getRequestURI() {
        return exchange.getRequestURI().getRawPath();
    }

    public StringBuffer getRequestURL() {
        StringBuffer b = new StringBuffer();
        b.append(getScheme()).append("://").append(getServerName()).append(':').append(getServerPort()); //$NON-NLS-1$
        b.append(getRequestURI());
        return b;
    }

    public String getScheme() {
        return "http"; //$NON-NLS-1$
    }

    public String getServerName() {
        String host = getHeader("Host"); //$NON-NLS-1$
        if (host != null) {
            int pos = host.lastIndexOf(':');
            return pos > 0 && host.indexOf(']') < pos ? host.substring(0, pos) : host;
        }
        return getLocalName();
    }

    public int getServerPort() {
        return getLocalPort();
    }

    public Principal getUserPrincipal() {
        final String name = user != null ? user : "Anonymous"; //$NON-NLS-1$
        return new Principal() {
            public String getName() {
                return name;
            }
        };
    }

    public boolean isRequestedSessionIdFromCookie() {
        return getRequestedSessionId() != null;
    }

    /**
     * Session ids are read only from the SessionID cookie, so a session id rewritten into the URL
     * is never detected, unlike a servlet container that supports URL rewriting.
     */
    public boolean isRequestedSessionIdFromUrl() {
        return false;
    }

    public boolean isRequestedSessionIdFromURL() {
        return false;
    }

    /**
     * True whenever a SessionID cookie arrives, with no check that such a session exists, unlike
     * the Servlet API, where it is true only for the id of a current, valid session.
     */
    public boolean isRequestedSessionIdValid() {
        return getRequestedSessionId() != null;
    }

    public boolean isSecure() {
        return false;
    }

    /**
     * Always false in this stub, whatever the user and role, unlike a servlet container, which
     * checks the user's roles.
     */
    public boolean isUserInRole(String role) {
        return false;
    }
}
