/*
 * Wraps a bootstrap-layer response adapter so it can be passed to code that expects a standard
 * HttpServletResponse. Every call is forwarded to the delegate. When SERVLET_WRAPPER trace
 * debugging is on, a trace line is also written with the arguments and, for queries, the value
 * returned. The class keeps no response state of its own, so every header, status, buffer and
 * stream operation lands on the delegate. The trace check is repeated in each method, so switching
 * tracing on or off takes effect on the next call.
 */
package com.ibm.designer.runtime.domino.adapter.servlet;

import com.ibm.designer.runtime.domino.adapter.ComponentModule;
import com.ibm.domino.xsp.adapter.AdapterLogger;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Locale;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletResponse;

public class LCDAdapterHttpServletResponse implements HttpServletResponse {

	private ComponentModule module;
	/**
	 * The adapter that actually holds the response; each interface method forwards to its method
	 * of the same name with the same arguments.
	 */
	private com.ibm.designer.runtime.domino.bootstrap.adapter.HttpServletResponseAdapter delegate;
	
	public LCDAdapterHttpServletResponse(ComponentModule module, com.ibm.designer.runtime.domino.bootstrap.adapter.HttpServletResponseAdapter delegate) {
		this.module = module;
		this.delegate = delegate;
	}
	
	/**
	 * Gives callers the wrapped adapter directly; calls made on it bypass the trace logging done
	 * here.
	 */
	public com.ibm.designer.runtime.domino.bootstrap.adapter.HttpServletResponseAdapter getDelegate() {
		return this.delegate;
	}
	
	/**
	 * As in the other add methods, the delegate runs before the trace line, so the trace records
	 * only calls that returned normally; if the delegate throws, nothing is logged. The else
	 * branch is the same call without logging.
	 */
	@Override
	public void addCookie(Cookie cookie) {
		if(AdapterLogger.SERVLET_WRAPPER.isTraceDebugEnabled()) {
			delegate.addCookie(cookie);
			AdapterLogger.SERVLET_WRAPPER.traceDebug("HttpServletResponse.addCookie({0})", cookie); //$NON-NLS-1$
		} else {
			delegate.addCookie(cookie);
		}
	}

	@Override
	public void addDateHeader(String name, long date) {
		if(AdapterLogger.SERVLET_WRAPPER.isTraceDebugEnabled()) {
			delegate.addDateHeader(name,date);
			AdapterLogger.SERVLET_WRAPPER.traceDebug("HttpServletResponse.addDateHeader({0},{1})", name, date); //$NON-NLS-1$
		} else {
			delegate.addDateHeader(name,date);
		}
	}

	@Override
	public void addHeader(String name, String value) {
		if(AdapterLogger.SERVLET_WRAPPER.isTraceDebugEnabled()) {
			delegate.addHeader(name,value);
			AdapterLogger.SERVLET_WRAPPER.traceDebug("HttpServletResponse.addHeader({0},{1})", name, value); //$NON-NLS-1$
		} else {
			delegate.addHeader(name,value);
		}
	}

	@Override
	public void addIntHeader(String name, int value) {
		if(AdapterLogger.SERVLET_WRAPPER.isTraceDebugEnabled()) {
			delegate.addIntHeader(name,value);
			AdapterLogger.SERVLET_WRAPPER.traceDebug("HttpServletResponse.addIntHeader({0},{1})", name, value); //$NON-NLS-1$
		} else {
			delegate.addIntHeader(name,value);
		}
	}

	/**
	 * Query methods keep the delegate's result in a local only when tracing, so it can be logged
	 * and then returned unchanged; e.g. containsHeader("ETag") answering true logs ETag and true.
	 */
	@Override
	public boolean containsHeader(String name) {
		if(AdapterLogger.SERVLET_WRAPPER.isTraceDebugEnabled()) {
			boolean result = delegate.containsHeader(name);
			AdapterLogger.SERVLET_WRAPPER.traceDebug("HttpServletResponse.containsHeader({0}), ={1})", name, result); //$NON-NLS-1$
			return result;
		} else {
			return delegate.containsHeader(name);
		}
	}

	/**
	 * The older Url spellings and the newer URL spellings are forwarded separately, each to the
	 * delegate's matching method, rather than one calling the other, so the delegate decides how
	 * each behaves.
	 */
	@Override
	public String encodeRedirectUrl(String url) {
		if(AdapterLogger.SERVLET_WRAPPER.isTraceDebugEnabled()) {
			String result = delegate.encodeRedirectUrl(url);
			AdapterLogger.SERVLET_WRAPPER.traceDebug("HttpServletResponse.encodeRedirectUrl({0}), ={1})", url, result); //$NON-NLS-1$
			return result;
		} else {
			return delegate.encodeRedirectUrl(url);
		}
	}

	@Override
	public String encodeRedirectURL(String url) {
		if(AdapterLogger.SERVLET_WRAPPER.isTraceDebugEnabled()) {
			String result = delegate.encodeRedirectURL(url);
			AdapterLogger.SERVLET_WRAPPER.traceDebug("HttpServletResponse.encodeRedirectURL({0}), ={1})", url, result); //$NON-NLS-1$
			return result;
		} else {
			return delegate.encodeRedirectURL(url);
		}
	}

	@Override
	public String encodeUrl(String url) {
		if(AdapterLogger.SERVLET_WRAPPER.isTraceDebugEnabled()) {
			String result = delegate.encodeUrl(url);
			AdapterLogger.SERVLET_WRAPPER.traceDebug("HttpServletResponse.encodeUrl({0}), ={1})", url, result); //$NON-NLS-1$
			return result;
		} else {
			return delegate.encodeUrl(url);
		}
	}

	@Override
	public String encodeURL(String url) {
		if(AdapterLogger.SERVLET_WRAPPER.isTraceDebugEnabled()) {
			String result = delegate.encodeURL(url);
			AdapterLogger.SERVLET_WRAPPER.traceDebug("HttpServletResponse.encodeURL({0}), ={1})", url, result); //$NON-NLS-1$
			return result;
		} else {
			return delegate.encodeURL(url);
		}
	}

	/**
	 * An IOException from the delegate propagates unchanged; with tracing on, the trace line is
	 * written only after a successful flush.
	 */
	@Override
	public void flushBuffer() throws IOException {
		if(AdapterLogger.SERVLET_WRAPPER.isTraceDebugEnabled()) {
			delegate.flushBuffer();
			AdapterLogger.SERVLET_WRAPPER.traceDebug("HttpServletResponse.flushBuffer()"); //$NON-NLS-1$
		} else {
			delegate.flushBuffer();
		}
	}

	@Override
	public int getBufferSize() {
		if(AdapterLogger.SERVLET_WRAPPER.isTraceDebugEnabled()) {
			int result = delegate.getBufferSize();
			AdapterLogger.SERVLET_WRAPPER.traceDebug("HttpServletResponse.getBufferSize(), ={0})", result); //$NON-NLS-1$
			return result;
		} else {
			return delegate.getBufferSize();
		}
	}

	@Override
	public String getCharacterEncoding() {
		if(AdapterLogger.SERVLET_WRAPPER.isTraceDebugEnabled()) {
			String result = delegate.getCharacterEncoding();
			AdapterLogger.SERVLET_WRAPPER.traceDebug("HttpServletResponse.getCharacterEncoding(), ={0})", result); //$NON-NLS-1$
			return result;
		} else {
			return delegate.getCharacterEncoding();
		}
	}

	@Override
	public String getContentType() {
		if(AdapterLogger.SERVLET_WRAPPER.isTraceDebugEnabled()) {
			String result = delegate.getContentType();
			AdapterLogger.SERVLET_WRAPPER.traceDebug("HttpServletResponse.getContentType(), ={0})", result); //$NON-NLS-1$
			return result;
		} else {
			return delegate.getContentType();
		}
	}

	@Override
	public Locale getLocale() {
		if(AdapterLogger.SERVLET_WRAPPER.isTraceDebugEnabled()) {
			Locale result = delegate.getLocale();
			AdapterLogger.SERVLET_WRAPPER.traceDebug("HttpServletResponse.getLocale(), ={0})", result); //$NON-NLS-1$
			return result;
		} else {
			return delegate.getLocale();
		}
	}

	
	/**
	 * From here on, the trace line comes before the delegate call, so an attempted call is logged
	 * even if the delegate then throws. The stream returned is the delegate's own, not wrapped, so
	 * bytes written to it are not traced.
	 */
	@Override
	public ServletOutputStream getOutputStream() throws IOException {
		if(AdapterLogger.SERVLET_WRAPPER.isTraceDebugEnabled()) {
			AdapterLogger.SERVLET_WRAPPER.traceDebug("HttpServletResponse.getOutputStream()"); //$NON-NLS-1$
		}
		return delegate.getOutputStream();
	}

	
	/**
	 * Like getOutputStream, this hands back the delegate's writer directly; any rule on mixing
	 * writer and stream use is left to the delegate.
	 */
	@Override
	public PrintWriter getWriter() throws IOException {
		if(AdapterLogger.SERVLET_WRAPPER.isTraceDebugEnabled()) {
			AdapterLogger.SERVLET_WRAPPER.traceDebug("HttpServletResponse.getWriter()"); //$NON-NLS-1$
		}
		return delegate.getWriter();
	}

	
	@Override
	public boolean isCommitted() {
		if(AdapterLogger.SERVLET_WRAPPER.isTraceDebugEnabled()) {
			boolean result = delegate.isCommitted();
			AdapterLogger.SERVLET_WRAPPER.traceDebug("HttpServletResponse.isCommitted(), ={0})", result); //$NON-NLS-1$
			return result;
		} else {
			return delegate.isCommitted();
		}
	}

	
	/**
	 * Only the call itself is traced; what reset clears, and how it behaves once the response is
	 * committed, is up to the delegate.
	 */
	@Override
	public void reset() {
		if(AdapterLogger.SERVLET_WRAPPER.isTraceDebugEnabled()) {
			AdapterLogger.SERVLET_WRAPPER.traceDebug("HttpServletResponse.reset()"); //$NON-NLS-1$
		}
		delegate.reset();
	}

	
	@Override
	public void resetBuffer() {
		if(AdapterLogger.SERVLET_WRAPPER.isTraceDebugEnabled()) {
			AdapterLogger.SERVLET_WRAPPER.traceDebug("HttpServletResponse.resetBuffer()"); //$NON-NLS-1$
		}
		delegate.resetBuffer();
	}

	
	/**
	 * The trace shows code and message before the delegate sends the error; e.g. sendError(404,
	 * "Not found") logs 404 and Not found.
	 */
	@Override
	public void sendError(int errorCode, String message) throws IOException {
		if(AdapterLogger.SERVLET_WRAPPER.isTraceDebugEnabled()) {
			AdapterLogger.SERVLET_WRAPPER.traceDebug("HttpServletResponse.sendError({0},{1})", errorCode, message); //$NON-NLS-1$
		}
		delegate.sendError(errorCode, message);
	}

	
	@Override
	public void sendError(int errorCode) throws IOException {
		if(AdapterLogger.SERVLET_WRAPPER.isTraceDebugEnabled()) {
			AdapterLogger.SERVLET_WRAPPER.traceDebug("HttpServletResponse.sendError({0})", errorCode); //$NON-NLS-1$
		}
		delegate.sendError(errorCode);
	}

	
	/**
	 * The location is logged exactly as passed in, before any resolution or encoding the delegate
	 * may apply.
	 */
	@Override
	public void sendRedirect(String location) throws IOException {
		if(AdapterLogger.SERVLET_WRAPPER.isTraceDebugEnabled()) {
			AdapterLogger.SERVLET_WRAPPER.traceDebug("HttpServletResponse.sendRedirect({0})", location); //$NON-NLS-1$
		}
		delegate.sendRedirect(location);
	}

	
	/**
	 * The requested size is forwarded unchanged; any check on it belongs to the delegate.
	 */
	@Override
	public void setBufferSize(int bufferSize) {
		if(AdapterLogger.SERVLET_WRAPPER.isTraceDebugEnabled()) {
			AdapterLogger.SERVLET_WRAPPER.traceDebug("HttpServletResponse.setBufferSize({0})", bufferSize); //$NON-NLS-1$
		}
		delegate.setBufferSize(bufferSize);
	}

	
	/**
	 * A null or unknown charset is forwarded as given; this class does no validation.
	 */
	@Override
	public void setCharacterEncoding(String charset) {
		if(AdapterLogger.SERVLET_WRAPPER.isTraceDebugEnabled()) {
			AdapterLogger.SERVLET_WRAPPER.traceDebug("HttpServletResponse.setCharacterEncoding({0})", charset); //$NON-NLS-1$
		}
		delegate.setCharacterEncoding(charset);
	}

	
	@Override
	public void setContentLength(int length) {
		if(AdapterLogger.SERVLET_WRAPPER.isTraceDebugEnabled()) {
			AdapterLogger.SERVLET_WRAPPER.traceDebug("HttpServletResponse.setContentLength({0})", length); //$NON-NLS-1$
		}
		delegate.setContentLength(length);
	}

	
	@Override
	public void setContentType(String type) {
		if(AdapterLogger.SERVLET_WRAPPER.isTraceDebugEnabled()) {
			AdapterLogger.SERVLET_WRAPPER.traceDebug("HttpServletResponse.setContentType({0})", type); //$NON-NLS-1$
		}
		delegate.setContentType(type);
	}

	
	@Override
	public void setDateHeader(String name, long date) {
		if(AdapterLogger.SERVLET_WRAPPER.isTraceDebugEnabled()) {
			AdapterLogger.SERVLET_WRAPPER.traceDebug("HttpServletResponse.setDateHeader({0},{1})", name, date); //$NON-NLS-1$
		}
		delegate.setDateHeader(name, date);
	}

	
	@Override
	public void setHeader(String name, String value) {
		if(AdapterLogger.SERVLET_WRAPPER.isTraceDebugEnabled()) {
			AdapterLogger.SERVLET_WRAPPER.traceDebug("HttpServletResponse.setHeader({0},{1})", name, value); //$NON-NLS-1$
		}
		delegate.setHeader(name, value);
	}

	
	@Override
	public void setIntHeader(String name, int value) {
		if(AdapterLogger.SERVLET_WRAPPER.isTraceDebugEnabled()) {
			AdapterLogger.SERVLET_WRAPPER.traceDebug("HttpServletResponse.setIntHeader({0},{1})", name, value); //$NON-NLS-1$
		}
		delegate.setIntHeader(name, value);
	}

	
	@Override
	public void setLocale(Locale locale) {
		if(AdapterLogger.SERVLET_WRAPPER.isTraceDebugEnabled()) {
			AdapterLogger.SERVLET_WRAPPER.traceDebug("HttpServletResponse.setLocale({0})", locale); //$NON-NLS-1$
		}
		delegate.setLocale(locale);
	}

	
	/**
	 * Unlike the other setters, this one calls the delegate first and traces afterwards, so a
	 * delegate exception suppresses the trace line for this call.
	 */
	@Override
	public void setStatus(int sc, String ms) {
		delegate.setStatus(sc, ms);
		if(AdapterLogger.SERVLET_WRAPPER.isTraceDebugEnabled()) {
			AdapterLogger.SERVLET_WRAPPER.traceDebug("HttpServletResponse.setStatus({0},{1})", sc, ms); //$NON-NLS-1$
		}
	}

	
	/**
	 * Logs before delegating, like the other setters.
	 */
	@Override
	public void setStatus(int sc) {
		if(AdapterLogger.SERVLET_WRAPPER.isTraceDebugEnabled()) {
			AdapterLogger.SERVLET_WRAPPER.traceDebug("HttpServletResponse.setStatus({0})", sc); //$NON-NLS-1$
		}
		delegate.setStatus(sc);
	}
}
