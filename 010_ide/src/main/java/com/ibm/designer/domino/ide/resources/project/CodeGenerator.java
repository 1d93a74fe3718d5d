/*
 * Produces Java source text in memory and returns it as a UTF-8 byte stream, ready to be written
 * as a file. Each generator prints lines into a PrintWriter over a StringWriter and then encodes
 * the whole buffer in one step. The plugin generator writes a comment banner first, then inserts
 * the given package, class name and plugin id into fixed text. If UTF-8 is reported as
 * unsupported, the stack trace is printed and an empty stream is returned instead.
 */
package com.ibm.designer.domino.ide.resources.project;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;

public class CodeGenerator {
	
    /**
     * Generates the source of a plugin class extending AbstractUIPlugin.
     * @param packageName package of the generated class
     * @param pluginClassName name of the generated class
     * @param nsfName plugin id used to look up image descriptors
     * @return the UTF-8 encoded source, or an empty stream on failure
     */
    public static InputStream genPluginClassCodeInputStream(String packageName, String pluginClassName, String nsfName) {
    	
        try {
            StringWriter stringWriter = new StringWriter();
            // PrintWriter adds no buffer of its own over a Writer, so the printed text is in
            // stringWriter's buffer without a flush. PrintWriter also never throws IOException,
            // which leaves getBytes as the only checked failure.
            PrintWriter out = new PrintWriter(stringWriter);
            
            printCodeHeader(out);
            // The names are inserted exactly as given. For example, packageName a.b gives the line
            // "package a.b;", so callers must pass valid Java names.
            out.println(new StringBuilder("package ").append(packageName).append(";").toString());
            out.println();
            
            out.println("import org.eclipse.ui.plugin.*;");
            out.println("import org.eclipse.jface.resource.ImageDescriptor;");
            out.println("import org.osgi.framework.BundleContext;");
            out.println();
            out.println("/**");
            out.println(" * Plugin class used by this project");
            out.println(" */");
            // pluginClassName is reused for the class declaration, the static field type, the
            // constructor and getDefault. As a public class it also has to match the generated
            // file's name.
            out.println(new StringBuilder("public class ").append(pluginClassName).append(" extends AbstractUIPlugin {").toString());
            out.println();
            
            out.println("\t//The shared instance." );
            out.println(new StringBuilder("\tprivate static ").append(pluginClassName).append(" plugin;").toString());
            out.println("\t");
            out.println("\t/**" );
            out.println("\t * The constructor." );
            out.println("\t */" );
            out.println(new StringBuilder("\tpublic ").append(pluginClassName).append("() {").toString());
            // The generated constructor stores the instance in the static field. getDefault
            // returns that field, and stop sets it back to null.
            out.println("\t\tplugin = this;");
            out.println("\t}");
            out.println();
            out.println("\t/**");
            out.println("\t * This method is called upon plug-in activation");
            out.println("\t */");
            out.println("\tpublic void start(BundleContext context) throws Exception {");
            out.println("\t\tsuper.start(context);");
    		out.println("\t}");
    		out.println();
    		out.println("\t/**");
    		out.println("\t * This method is called when the plug-in is stopped");
    		out.println("\t */");
            out.println("\tpublic void stop(BundleContext context) throws Exception {");
    		out.println("\t\tsuper.stop(context);");
    		out.println("\t\tplugin = null;");
    		out.println("\t}");
    		out.println();
    		out.println("\t/**");
    		out.println("\t * Returns the shared instance.");
    		out.println("\t */");
    		out.println(new StringBuilder("\tpublic static ").append(pluginClassName).append(" getDefault() {").toString());
            out.println("\t\treturn plugin;");
    		out.println("\t}");
    		out.println();
    		out.println("\t/**");
    		out.println("\t * Returns an image descriptor for the image file at the given");
    		out.println("\t * plug-in relative path.");
            out.println("\t *");
            out.println("\t * @param path the path");
            out.println("\t * @return the image descriptor");
            out.println("\t */"); //$NON-NLS-1$
            out.println("\tpublic static ImageDescriptor getImageDescriptor(String path) {");//$NON-NLS-1$
            // nsfName is placed between double quotes as written, so it has to be text that forms
            // a valid Java string literal, such as a plain plugin id.
            out.println(new StringBuilder("\t\treturn AbstractUIPlugin.imageDescriptorFromPlugin(\"").append(nsfName).append("\", path);").toString());
            out.println("\t}");			
        	out.println("}");
            // Every Java platform must support UTF-8, so in practice the method returns here. The
            // catch exists only because getBytes declares the checked exception.
            return new ByteArrayInputStream(stringWriter.getBuffer().toString().getBytes("UTF-8"));  //$NON-NLS-1$
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Reached only after the catch. Callers still get a readable stream, which yields zero
        // bytes.
        return new ByteArrayInputStream("".getBytes());//$NON-NLS-1$
    }
    
    
    /**
     * This method generates the source of a Dummy class.
     * @return the UTF-8 encoded source, or an empty stream on failure
     */
    public static InputStream genDummyClassCodeInputStream() {
    	
        try {
            StringWriter stringWriter = new StringWriter();
            PrintWriter out = new PrintWriter(stringWriter);
            
            out.println("/**");
            out.println(" * Dummy class");
            out.println(" */");
            // The generated class has no package line, so it belongs to the default package.
            // Because it is public, its file has to be named Dummy.java.
            out.println("public class Dummy {}");
            return new ByteArrayInputStream(stringWriter.getBuffer().toString().getBytes("UTF-8"));  //$NON-NLS-1$
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return new ByteArrayInputStream("".getBytes());//$NON-NLS-1$
    }

    
    /**
     * Writes the comment banner placed at the top of generated code.
     */
     private static void printCodeHeader(PrintWriter out) {
        // The banner is a block comment, so it can sit before the package line without affecting
        // compilation. The empty line after it separates the banner from the package declaration.
        out.println("/*");//$NON-NLS-1$
        out.println("*=====================================================");//$NON-NLS-1$
        out.println(new StringBuilder("* ").append("Plugin class generated by DominoDesigner").toString());
        out.println("*=====================================================");//$NON-NLS-1$
        out.println("*/");//$NON-NLS-1$
        out.println();
    }
}
