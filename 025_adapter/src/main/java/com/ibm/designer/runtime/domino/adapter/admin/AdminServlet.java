/*
 * Renders a small HTML admin page with links for three commands, followed by the output of the
 * command named by the raw query string. service writes the page frame and hands the query string
 * to executeCommand, which matches it to one exec method. Each exec method writes an HTML fragment
 * into the same writer. The data shown comes from the BootstrapEnvironment and LCDEnvironment
 * singletons. Any failure is printed and turned into a 500 error if the response is not yet
 * committed, and the writer is closed in every case.
 */
package com.ibm.designer.runtime.domino.adapter.admin;

import com.ibm.commons.util.HtmlCommonsUtil;
import com.ibm.designer.runtime.domino.adapter.ComponentModule;
import com.ibm.designer.runtime.domino.adapter.LCDEnvironment;
import com.ibm.designer.runtime.domino.adapter.ResourceHandler;
import com.ibm.designer.runtime.domino.bootstrap.BootstrapEnvironment;
import com.ibm.designer.runtime.domino.bootstrap.LCDRequestHandler;
import com.ibm.designer.runtime.domino.bootstrap.util.StringUtil;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Iterator;

import javax.servlet.Servlet;
import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * This servlets serves as the Admin entry point
 * 
 */
public class AdminServlet implements Servlet {
    
    /**
     * Set by init and returned by getServletConfig; it stays null until init runs.
     */
    private ServletConfig servletConfig;
    
    public void init(ServletConfig servletConfig) throws ServletException {
        this.servletConfig = servletConfig;
    }
    
    public void destroy() {
    }
    
    public ServletConfig getServletConfig() {
        return servletConfig;
    }
    
    public String getServletInfo() {
        return null;
    }
    
    public void service(ServletRequest servletRequest, ServletResponse servletResponse) throws ServletException, IOException {
        // These casts sit outside the try, so a non-HTTP request fails with a ClassCastException
        // before any output.
        HttpServletRequest req = (HttpServletRequest)servletRequest;
        HttpServletResponse resp = (HttpServletResponse)servletResponse;
        
        // The content type and encoding are set before getWriter, so the writer is created with
        // UTF-8.
        resp.setContentType("text/html");
        resp.setCharacterEncoding("UTF-8"); //$NON-NLS-1$

        PrintWriter out = resp.getWriter();
        try {
            out.println("<html>"); //$NON-NLS-1$
            out.println("<body>"); //$NON-NLS-1$
            out.println(StringUtil.format(ResourceHandler.getString("AdminServlet.0DominoAdministrationServlet"),"<b>Domino XPages</b>")+"<br/>"); //$NON-NLS-1$ //$NON-NLS-2$
            // The link targets are fixed here and do not depend on the path of the incoming
            // request.
            String servletPath = "/servlet/xsp/.admin";
            out.println( "<a href=\""+servletPath+"?showConfig\">"+ResourceHandler.getString("AdminServlet.ShowConfig")+"</a> ");
            out.println( "<a href=\""+servletPath+"?reset\">"+ResourceHandler.getString("AdminServlet.Reset")+"</a> ");
            out.println( "<a href=\""+servletPath+"?listmodules\">"+ResourceHandler.getString("AdminServlet.ListModules")+"</a> ");
            
            // Check the optional command
            String command = req.getQueryString();
            // The whole query string is the command. "?reset" yields "reset", but "?reset&x=1"
            // yields "reset&x=1", which matches nothing and lands in the invalid-command branch.
            if(command!=null && command.length()>0) {
                out.println("<p>"); //$NON-NLS-1$
                executeCommand(command,out);
                out.println("</p>"); //$NON-NLS-1$
            }
            
            out.println("</body>"); //$NON-NLS-1$
            out.println("</html>"); //$NON-NLS-1$
        } catch(Throwable ex) {
            ex.printStackTrace();
            // Once part of the page has been flushed, the status can no longer change, so the
            // partial page is left as it is.
            if(!resp.isCommitted()) {
                resp.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
            }
        } finally {
            // Closing here ends the response on both the success path and the error path.
            out.close();
        }
    }

    public void executeCommand(String command, PrintWriter out) throws ServletException, IOException {        
        
        // Matching ignores case, so "SHOWCONFIG" and "showconfig" both run execShowConfig.
        if(command.equalsIgnoreCase("showConfig")) { //$NON-NLS-1$
            execShowConfig(command,out);
        } else 
        if(command.equalsIgnoreCase("reset")) { //$NON-NLS-1$
            execReset(command,out);
        } else 
        if(command.equalsIgnoreCase("listmodules")) { //$NON-NLS-1$
            execListModules(command,out);
        } else {
            // The unknown command is escaped with toXhtml before being placed in the page, so
            // query text shows as text rather than markup.
            out.println(""+StringUtil.format(ResourceHandler.getString("AdminServlet.Invalidcommand0"),HtmlCommonsUtil.toXhtml(command))+""); //$NON-NLS-1$ //$NON-NLS-2$
        }
    }
    
    public void execShowConfig(String command, PrintWriter out) throws ServletException, IOException {        
        out.println("<pre>"); //$NON-NLS-1$
        // Both directories are read from the bootstrap singleton on each call.
        out.println("NotesProgram: "+BootstrapEnvironment.getInstance().getNotesProgramDir()); //$NON-NLS-1$
        out.println("NotesData: "+BootstrapEnvironment.getInstance().getNotesDataDir()); //$NON-NLS-1$
        out.println("</pre>"); //$NON-NLS-1$
    }

    public void execReset(String command, PrintWriter out) throws ServletException, IOException {        
        out.println("<pre>"); //$NON-NLS-1$
        // Writes only the localized confirmation text inside a pre block.
        out.println(""+ResourceHandler.getString("AdminServlet.XPagesEnvironmenthasbeenreset")+""); //$NON-NLS-1$ //$NON-NLS-2$
        out.println("</pre>"); //$NON-NLS-1$
    }

    public void execListModules(String command, PrintWriter out) throws ServletException, IOException {        
        out.println("<br/>"+ResourceHandler.getString("AdminServlet.Listofavailablemodules")+"<br/>"); //$NON-NLS-1$ //$NON-NLS-2$
        
    	// Each active module in the environment singleton becomes one list item showing its module
    	// name.
    	LCDEnvironment env = LCDEnvironment.getInstance();
    	out.println("<ul>"); //$NON-NLS-1$
    	Iterator<ComponentModule> it = env.getActiveModules().iterator();
    	while(it.hasNext()) {
    		ComponentModule module = it.next();
    		out.println("<li>"); //$NON-NLS-1$
    		out.println(module.getModuleName());
    		out.println("</li>"); //$NON-NLS-1$
    	}
    	out.println("</ul>"); //$NON-NLS-1$
    }

    /**
     * Numbers the loaded module names from zero, for example "    #0:name". If the bootstrap has
     * no request handler, it prints a localized message instead.
     */
    public void execListLoadedModules(String command, PrintWriter out) throws ServletException, IOException {        
        out.println("<pre>"); //$NON-NLS-1$
        LCDRequestHandler rh = BootstrapEnvironment.getInstance().getLCDRequestHandler();
        if(rh!=null) {
            out.println(ResourceHandler.getString("AdminServlet.Loadedmodules")); //$NON-NLS-1$
            String[] n = rh.getLoadedModuleNames();
            for(int i=0; i<n.length; i++) {
                out.println("    #"+i+":"+n[i]); //$NON-NLS-1$ //$NON-NLS-2$
            }
        } else {
            out.println(ResourceHandler.getString("AdminServlet.Environmentisnotproperlyinitializ")); //$NON-NLS-1$
        }
        out.println("</pre>"); //$NON-NLS-1$
    }


}
