// Stand-in for the server host's response handle: the answer to a request of the JDK HTTP server.
package com.ibm.designer.runtime.domino.bootstrap;

import com.ibm.designer.runtime.domino.bootstrap.adapter.HttpServletResponseAdapter;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.Cookie;

/**
 * The body is buffered until the end of the request or flushBuffer(), so status and headers can
 * be set until then.
 */
public class ExchangeResponse implements HttpServletResponseAdapter {

    private final HttpExchange exchange;
    private final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    private int status = 200;
    private String contentType;
    private String characterEncoding;
    private Locale locale;
    private boolean committed;
    private ServletOutputStream outputStream;
    private PrintWriter writer;

    public ExchangeResponse(HttpExchange exchange) {
        this.exchange = exchange;
    }

    private OutputStream target() {
        return committed ? exchange.getResponseBody() : buffer;
    }

    private void commit(long length) throws IOException {
        if (!committed) {
            if (contentType != null) {
                String ct = contentType;
                if (characterEncoding != null && !ct.toLowerCase(Locale.ROOT).contains("charset=")) { //$NON-NLS-1$
                    ct += ";charset=" + characterEncoding; //$NON-NLS-1$
                }
                exchange.getResponseHeaders().set("Content-Type", ct); //$NON-NLS-1$
            }
            committed = true;
            exchange.sendResponseHeaders(status, length);
        }
    }

    /** Sends what is left and ends the exchange. */
    void finish() throws IOException {
        try {
            if (writer != null) {
                writer.flush();
            }
            if (!committed) {
                byte[] body = buffer.toByteArray();
                boolean head = "HEAD".equalsIgnoreCase(exchange.getRequestMethod()); //$NON-NLS-1$
                commit(body.length == 0 || head ? -1 : body.length);
                if (!head) {
                    exchange.getResponseBody().write(body);
                }
            }
        } finally {
            exchange.close();
        }
    }

    private static String formatDate(long date) {
        SimpleDateFormat f = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US); //$NON-NLS-1$
        f.setTimeZone(TimeZone.getTimeZone("GMT")); //$NON-NLS-1$
        return f.format(new Date(date));
    }

    public void addCookie(Cookie cookie) {
        StringBuilder b = new StringBuilder(cookie.getName()).append('=').append(cookie.getValue() != null ? cookie.getValue() : ""); //$NON-NLS-1$
        if (cookie.getPath() != null) {
            b.append("; Path=").append(cookie.getPath()); //$NON-NLS-1$
        }
        if (cookie.getDomain() != null) {
            b.append("; Domain=").append(cookie.getDomain()); //$NON-NLS-1$
        }
        if (cookie.getMaxAge() >= 0) {
            b.append("; Max-Age=").append(cookie.getMaxAge()); //$NON-NLS-1$
        }
        if (cookie.getSecure()) {
            b.append("; Secure"); //$NON-NLS-1$
        }
        addHeader("Set-Cookie", b.toString()); //$NON-NLS-1$
    }

    public void addDateHeader(String name, long date) {
        addHeader(name, formatDate(date));
    }

    public void addHeader(String name, String value) {
        if (!committed) {
            exchange.getResponseHeaders().add(name, value);
        }
    }

    public void addIntHeader(String name, int value) {
        addHeader(name, Integer.toString(value));
    }

    public boolean containsHeader(String name) {
        return exchange.getResponseHeaders().containsKey(name);
    }

    public String encodeRedirectUrl(String url) {
        return url;
    }

    public String encodeRedirectURL(String url) {
        return url;
    }

    /**
     * Both URL encoders return the URL unchanged, so no session id is ever added, unlike a servlet
     * container, which may add one when the client does not take cookies.
     */
    public String encodeUrl(String url) {
        return url;
    }

    public String encodeURL(String url) {
        return url;
    }

    public void flushBuffer() throws IOException {
        if (writer != null) {
            writer.flush();
        }
        if (!committed) {
            commit(0);
            exchange.getResponseBody().write(buffer.toByteArray());
            buffer.reset();
        }
        exchange.getResponseBody().flush();
    }

    public int getBufferSize() {
        return Math.max(8192, buffer.size());
    }

    /**
     * The size is ignored and the buffer grows without bound until flushBuffer() or the end of the
     * request, unlike a servlet container, which commits the response once its buffer fills.
     */
    public void setBufferSize(int size) {
        if (committed || buffer.size() > 0) {
            throw new IllegalStateException();
        }
    }

    public String getCharacterEncoding() {
        return characterEncoding != null ? characterEncoding : "ISO-8859-1"; //$NON-NLS-1$
    }

    public void setCharacterEncoding(String charset) {
        if (!committed && writer == null) {
            this.characterEncoding = charset;
        }
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String type) {
        if (committed) {
            return;
        }
        if (type != null) {
            int pos = type.toLowerCase(Locale.ROOT).indexOf("charset="); //$NON-NLS-1$
            if (pos >= 0) {
                setCharacterEncoding(type.substring(pos + 8).split(";")[0].trim()); //$NON-NLS-1$
            }
        }
        this.contentType = type;
    }

    public void setContentLength(int length) {
        // the length is computed when the body is sent
    }

    public Locale getLocale() {
        return locale != null ? locale : Locale.getDefault();
    }

    public void setLocale(Locale locale) {
        if (!committed && locale != null) {
            this.locale = locale;
            exchange.getResponseHeaders().set("Content-Language", locale.toLanguageTag()); //$NON-NLS-1$
        }
    }

    public ServletOutputStream getOutputStream() throws IOException {
        if (writer != null) {
            throw new IllegalStateException("getWriter() has already been called"); //$NON-NLS-1$
        }
        if (outputStream == null) {
            outputStream = new ServletOutputStream() {
                public void write(int b) throws IOException {
                    target().write(b);
                }
                public void write(byte[] b, int off, int len) throws IOException {
                    target().write(b, off, len);
                }
                public void close() throws IOException {
                    // the host ends the exchange
                }
            };
        }
        return outputStream;
    }

    public PrintWriter getWriter() throws IOException {
        if (outputStream != null) {
            throw new IllegalStateException("getOutputStream() has already been called"); //$NON-NLS-1$
        }
        if (writer == null) {
            OutputStream os = new OutputStream() {
                public void write(int b) throws IOException {
                    target().write(b);
                }
                public void write(byte[] b, int off, int len) throws IOException {
                    target().write(b, off, len);
                }
            };
            writer = new PrintWriter(new OutputStreamWriter(os, getCharacterEncoding()));
        }
        return writer;
    }

    public boolean isCommitted() {
        return committed;
    }

    public void reset() {
        if (committed) {
            throw new IllegalStateException();
        }
        status = 200;
        contentType = null;
        exchange.getResponseHeaders().clear();
        buffer.reset();
    }

    public void resetBuffer() {
        if (committed) {
            throw new IllegalStateException();
        }
        buffer.reset();
    }

    /**
     * Unlike the Servlet API, this leaves the response uncommitted: status and headers can still
     * change, and later writes through a new getWriter() or getOutputStream() go into the buffer
     * after the error page.
     */
    public void sendError(int code, String message) throws IOException {
        if (committed) {
            throw new IllegalStateException();
        }
        status = code;
        if (writer != null) {
            writer.flush(); // what the page wrote so far is dropped with the buffer
        }
        buffer.reset();
        contentType = "text/html"; //$NON-NLS-1$
        characterEncoding = "UTF-8"; //$NON-NLS-1$
        String text = message != null ? message.replace("&", "&amp;").replace("<", "&lt;") : ""; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
        buffer.write(("<html><body><h1>Error " + code + "</h1><pre>" + text + "</pre></body></html>").getBytes(StandardCharsets.UTF_8)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        writer = null;
        outputStream = null;
    }

    public void sendError(int code) throws IOException {
        sendError(code, null);
    }

    /**
     * The response stays uncommitted and the location is sent exactly as given, whereas the
     * Servlet API commits the response on a redirect and turns a relative location into an
     * absolute URL.
     */
    public void sendRedirect(String location) throws IOException {
        if (committed) {
            throw new IllegalStateException();
        }
        buffer.reset();
        status = 302;
        exchange.getResponseHeaders().set("Location", location); //$NON-NLS-1$
    }

    public void setDateHeader(String name, long date) {
        setHeader(name, formatDate(date));
    }

    public void setHeader(String name, String value) {
        if (!committed) {
            exchange.getResponseHeaders().set(name, value);
        }
    }

    public void setIntHeader(String name, int value) {
        setHeader(name, Integer.toString(value));
    }

    public void setStatus(int sc, String message) {
        setStatus(sc);
    }

    public void setStatus(int sc) {
        if (!committed) {
            status = sc;
        }
    }
}
