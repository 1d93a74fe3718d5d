/*
 * Serves hover-help text over HTTP from a static map shared by every instance and thread.
 * setContent registers or removes text under a key. doGet strips the hover-help prefix from the
 * request path to form that key, and writeContentResponse returns the stored text. Map reads and
 * writes synchronize on the map, because requests and registrations run on different threads.
 */
package com.ibm.designer.domino.lscript.editor.help;

import com.ibm.designer.domino.constants.log.DesignerLoggerAdapter;

import java.io.IOException;
import java.util.HashMap;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Servlet serving registered hover help content.
 */
public class LSHoverHelpServlet extends HttpServlet {
	
	public static final String LS_EDITOR_CONTEXT = "/LotusScript/Editor";
	public static final String HOVER_HELP_CONTEXT = "/LotusScript/Editor/HoverHelp";


	private static final long serialVersionUID = -8562568891819529416L;
	
	//content registered using setContent(String url, String contentsOfHoverHelp)
	//is returned when the url below the hover help context is requested
	//
	//eg http://127.0.0.1/LotusScript/Editor/HoverHelp/LotusScript.MyThing.doStuff
	protected static HashMap<String, String> _content = new HashMap<String, String>(10);
	protected static HashMap<String, byte[]> _resources = new HashMap<String, byte[]>(10);	

	
	public LSHoverHelpServlet() {
		super();
	}


	@Override
	protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		String reqUrl = req.getRequestURI();
		if (reqUrl.startsWith(HOVER_HELP_CONTEXT)) {
			// Adding 1 skips the slash after the prefix, so "/LotusScript/Editor/HoverHelp/a.b"
			// looks up the key "a.b". Other paths get no body.
			writeContentResponse(reqUrl.substring(HOVER_HELP_CONTEXT.length() + 1), resp);
		}
	}
	
	protected void writeContentResponse(String content, HttpServletResponse resp) throws IOException
	{
		String str;
		synchronized (_content) {
			str = _content.get(content);
		}
		// An unregistered key writes nothing, leaving the response empty.
		if (str != null){
			// Java's "Unicode" charset is UTF-16 with a byte order mark, and the response names
			// the same encoding so the bytes decode correctly.
			byte[] b = str.getBytes("Unicode");
			resp.setCharacterEncoding("Unicode");
			ServletOutputStream out = resp.getOutputStream();
			out.write(b);
			out.close();
		}
	}
	
	static public void setContent(String url, String content) {
		if (url == null) {
			if (DesignerLoggerAdapter.LS_EDITOR_LOG.isErrorEnabled()) {
				DesignerLoggerAdapter.LS_EDITOR_LOG.errorp(LSHoverHelpServlet.class, "setContent",  //$NON-NLS-1$ 	
					"NULL path passed into LS help server setContent() call.", new Object[0]);
			}
			return;
		}
		// A null content removes any text registered for the url, so a key can be cleared with
		// this same call.
		if (content == null)
		{
			//if the string we want to put there is null, just
			//remove the url and content 
			synchronized (_content) {
				_content.remove(url);
			}
			return;
		}
		
		synchronized (_content) {
			_content.put(url, content);
		}
	}
}
