// Stand-in for the client host's web-service design tool: WSDL to Java for web-service providers and consumers (over wsdl4j).
package lotus.domino.ws;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.wsdl.Binding;
import javax.wsdl.BindingInput;
import javax.wsdl.BindingOperation;
import javax.wsdl.BindingOutput;
import javax.wsdl.Definition;
import javax.wsdl.Input;
import javax.wsdl.Message;
import javax.wsdl.Operation;
import javax.wsdl.Output;
import javax.wsdl.Part;
import javax.wsdl.Port;
import javax.wsdl.PortType;
import javax.wsdl.Service;
import javax.wsdl.WSDLException;
import javax.wsdl.extensions.ExtensionRegistry;
import javax.wsdl.extensions.soap.SOAPAddress;
import javax.wsdl.extensions.soap.SOAPBinding;
import javax.wsdl.extensions.soap.SOAPBody;
import javax.wsdl.extensions.soap.SOAPOperation;
import javax.wsdl.factory.WSDLFactory;
import javax.wsdl.xml.WSDLReader;
import javax.xml.namespace.QName;

import lotus.domino.ws.jcall.Params;

/**
 * Runs a web-service design operation ("eOperation"):
 * <ul>
 * <li>importfromwsdl (sWorkDir, sWSDLPath, sEncodedDesign): reads the WSDL; writes into the work
 * directory the Java interface of its port type and an implementation class, the WSDL as
 * lotus_domino_ws_WSDL, lotus_domino_ws_WebService.properties, lotus_domino_ws_server-config.wsdd
 * and %%webserviceresource%%.jar holding those three; answers sEncodedDesign with the binding
 * flags (W wrapped, D document, L rpc/literal; V valid), port type, service, port and class
 * names, and sImportFiles (the Java files written).</li>
 * <li>generate_apidigest_j (sWorkDir, sClassPath, sEncodedDesign): loads the implementation class
 * from the class path and writes its WSDL (rpc style) as lotus_domino_ws_WSDL into
 * %%webserviceresource%%.jar in the work directory; eStatus "exception" when the class cannot be
 * loaded.</li>
 * </ul>
 * eStatus is "success", or "error" with sStatusText.
 * The encoded design is "1,0,flags,portType,service,port,portTypeClass,jarPath".
 */
public class ProDesUtilDis {

    private static final String XSD = "http://www.w3.org/2001/XMLSchema"; //$NON-NLS-1$
    private static final String SOAP = "http://schemas.xmlsoap.org/wsdl/soap/"; //$NON-NLS-1$
    private static final String WSDL_ENTRY = "lotus_domino_ws_WSDL"; //$NON-NLS-1$
    private static final String PROPS_ENTRY = "lotus_domino_ws_WebService.properties"; //$NON-NLS-1$
    private static final String WSDD_ENTRY = "lotus_domino_ws_server-config.wsdd"; //$NON-NLS-1$
    private static final String JAR = "%%webserviceresource%%.jar"; //$NON-NLS-1$

    private static final String[][] TYPES = { { "string", "String" }, { "int", "int" }, { "long", "long" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
            { "short", "short" }, { "boolean", "boolean" }, { "double", "double" }, { "float", "float" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$
            { "byte", "byte" }, { "dateTime", "java.util.Calendar" }, { "date", "java.util.Date" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
            { "decimal", "java.math.BigDecimal" }, { "integer", "java.math.BigInteger" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
            { "base64Binary", "byte[]" } }; //$NON-NLS-1$ //$NON-NLS-2$

    public Params dispatch(Params in) {
        String op = in.get("eOperation"); //$NON-NLS-1$
        try {
            if ("importfromwsdl".equalsIgnoreCase(op)) { //$NON-NLS-1$
                return importFromWsdl(in);
            } else if ("generate_apidigest_j".equalsIgnoreCase(op)) { //$NON-NLS-1$
                return generateApiDigest(in);
            }
            return status("error", "Unknown operation " + op); //$NON-NLS-1$ //$NON-NLS-2$
        } catch (WSDLException e) {
            return status("error", e.getMessage()); //$NON-NLS-1$
        } catch (IOException e) {
            return status("error", e.toString()); //$NON-NLS-1$
        }
    }

    private static Params status(String status, String text) {
        Params p = new Params();
        p.put("eStatus", status); //$NON-NLS-1$
        p.put("sStatusText", text); //$NON-NLS-1$
        return p;
    }

    private static String[] design(String encoded) {
        String[] d = new String[8];
        Arrays.fill(d, ""); //$NON-NLS-1$
        if (encoded != null) {
            String[] parts = encoded.split(",", -1); //$NON-NLS-1$
            System.arraycopy(parts, 0, d, 0, Math.min(parts.length, d.length));
        }
        if (d[0].length() == 0) {
            d[0] = "1"; //$NON-NLS-1$
        }
        if (d[1].length() == 0) {
            d[1] = "0"; //$NON-NLS-1$
        }
        return d;
    }

    private static String join(String[] d) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < d.length; i++) {
            if (i > 0) {
                sb.append(',');
            }
            sb.append(d[i]);
        }
        return sb.toString();
    }

    private static String withoutFlags(String flags, String remove) {
        StringBuilder sb = new StringBuilder();
        for (char c : flags.toCharArray()) {
            if (remove.indexOf(c) == -1) {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    // ------------------------------------------------------------------ WSDL -> Java

    private Params importFromWsdl(Params in) throws WSDLException, IOException {
        String wsdlPath = in.get("sWSDLPath"); //$NON-NLS-1$
        if (wsdlPath == null || !new File(wsdlPath).isFile()) {
            return status("error", "WSDL file not found: " + wsdlPath); //$NON-NLS-1$ //$NON-NLS-2$
        }
        File workDir = new File(in.get("sWorkDir")); //$NON-NLS-1$
        workDir.mkdirs();
        WSDLReader reader = WSDLFactory.newInstance().newWSDLReader();
        reader.setFeature("javax.wsdl.verbose", false); //$NON-NLS-1$
        Definition def = reader.readWSDL(new File(wsdlPath).getAbsolutePath());

        Service service = first(def.getAllServices().values());
        Port port = service == null ? null : first(service.getPorts().values());
        Binding binding = port != null ? port.getBinding() : first(def.getAllBindings().values());
        PortType portType = binding != null ? binding.getPortType() : first(def.getAllPortTypes().values());
        if (portType == null || portType.getQName() == null) {
            return status("error", "The WSDL defines no port type"); //$NON-NLS-1$ //$NON-NLS-2$
        }

        String style = "document"; //$NON-NLS-1$
        String use = "literal"; //$NON-NLS-1$
        if (binding != null) {
            for (Object e : binding.getExtensibilityElements()) {
                if (e instanceof SOAPBinding && ((SOAPBinding) e).getStyle() != null) {
                    style = ((SOAPBinding) e).getStyle();
                }
            }
            for (Object o : binding.getBindingOperations()) {
                BindingInput bi = ((BindingOperation) o).getBindingInput();
                if (bi != null) {
                    for (Object e : bi.getExtensibilityElements()) {
                        if (e instanceof SOAPBody && ((SOAPBody) e).getUse() != null) {
                            use = ((SOAPBody) e).getUse();
                        }
                    }
                }
            }
        }
        List<Operation> ops = operations(portType);
        boolean wrapped = "document".equals(style) && "literal".equals(use) && !ops.isEmpty(); //$NON-NLS-1$ //$NON-NLS-2$
        for (Operation op : ops) {
            List<Part> parts = parts(op.getInput() == null ? null : op.getInput().getMessage());
            if (parts.size() != 1 || parts.get(0).getElementName() == null
                    || !parts.get(0).getElementName().getLocalPart().equals(op.getName())) {
                wrapped = false;
            }
        }

        String[] d = design(in.get("sEncodedDesign")); //$NON-NLS-1$
        String flags = withoutFlags(d[2], "DWLVC"); //$NON-NLS-1$
        flags += wrapped ? "W" : "document".equals(style) ? "D" : "literal".equals(use) ? "L" : ""; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
        flags += "V"; //$NON-NLS-1$
        String typeName = javaName(portType.getQName().getLocalPart(), true);
        String implName = typeName + "Impl"; //$NON-NLS-1$
        d[2] = flags;
        d[3] = portType.getQName().getLocalPart();
        d[4] = service == null ? d[3] + "Service" : service.getQName().getLocalPart(); //$NON-NLS-1$
        d[5] = port == null ? d[3] : port.getName();
        d[6] = implName;

        // the Java interface and its implementation
        StringBuilder itf = new StringBuilder();
        StringBuilder impl = new StringBuilder();
        itf.append("import lotus.domino.*;\r\n\r\npublic interface ").append(typeName).append(" {\r\n"); //$NON-NLS-1$ //$NON-NLS-2$
        impl.append("import lotus.domino.*;\r\n\r\npublic class ").append(implName).append(" implements ").append(typeName) //$NON-NLS-1$ //$NON-NLS-2$
                .append(" {\r\n"); //$NON-NLS-1$
        for (Operation op : ops) {
            List<Part> outParts = parts(op.getOutput() == null ? null : op.getOutput().getMessage());
            String ret = outParts.isEmpty() ? "void" : javaType(outParts.get(0)); //$NON-NLS-1$
            StringBuilder sig = new StringBuilder();
            sig.append("public ").append(ret).append(' ').append(javaName(op.getName(), false)).append('('); //$NON-NLS-1$
            int n = 0;
            for (Part p : parts(op.getInput() == null ? null : op.getInput().getMessage())) {
                if (n++ > 0) {
                    sig.append(", "); //$NON-NLS-1$
                }
                sig.append(javaType(p)).append(' ').append(javaName(p.getName(), false));
            }
            sig.append(')');
            itf.append("    ").append(sig).append(";\r\n"); //$NON-NLS-1$ //$NON-NLS-2$
            impl.append("    ").append(sig).append(" {\r\n"); //$NON-NLS-1$ //$NON-NLS-2$
            if (!"void".equals(ret)) { //$NON-NLS-1$
                impl.append("        return ").append(defaultValue(ret)).append(";\r\n"); //$NON-NLS-1$ //$NON-NLS-2$
            }
            impl.append("    }\r\n"); //$NON-NLS-1$
        }
        itf.append("}\r\n"); //$NON-NLS-1$
        impl.append("}\r\n"); //$NON-NLS-1$
        write(new File(workDir, typeName + ".java"), itf.toString().getBytes(StandardCharsets.UTF_8)); //$NON-NLS-1$
        write(new File(workDir, implName + ".java"), impl.toString().getBytes(StandardCharsets.UTF_8)); //$NON-NLS-1$

        // the WSDL and the service descriptors, loose and in the resource jar
        Map<String, byte[]> entries = new LinkedHashMap<String, byte[]>();
        entries.put(WSDL_ENTRY, Files.readAllBytes(new File(wsdlPath).toPath()));
        entries.put(PROPS_ENTRY, properties(d).getBytes(StandardCharsets.ISO_8859_1));
        entries.put(WSDD_ENTRY, wsdd(d).getBytes(StandardCharsets.UTF_8));
        for (Map.Entry<String, byte[]> e : entries.entrySet()) {
            write(new File(workDir, e.getKey()), e.getValue());
        }
        writeJar(new File(workDir, JAR), entries);

        Params out = status("success", ""); //$NON-NLS-1$ //$NON-NLS-2$
        out.put("sEncodedDesign", join(d)); //$NON-NLS-1$
        out.put("sImportFiles", typeName + ".java," + implName + ".java"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        return out;
    }

    private static <T> T first(Collection<?> c) {
        @SuppressWarnings("unchecked")
        T t = c == null || c.isEmpty() ? null : (T) c.iterator().next();
        return t;
    }

    private static List<Operation> operations(PortType pt) {
        List<Operation> l = new ArrayList<Operation>();
        for (Object o : pt.getOperations()) {
            if (!((Operation) o).isUndefined()) {
                l.add((Operation) o);
            }
        }
        return l;
    }

    private static List<Part> parts(Message m) {
        List<Part> l = new ArrayList<Part>();
        if (m != null) {
            for (Object o : m.getOrderedParts(null)) {
                l.add((Part) o);
            }
        }
        return l;
    }

    private static String javaType(Part p) {
        QName t = p.getTypeName();
        if (t != null && XSD.equals(t.getNamespaceURI())) {
            for (String[] m : TYPES) {
                if (m[0].equals(t.getLocalPart())) {
                    return m[1];
                }
            }
        }
        return "String"; //$NON-NLS-1$
    }

    private static String defaultValue(String type) {
        if ("boolean".equals(type)) { //$NON-NLS-1$
            return "false"; //$NON-NLS-1$
        }
        if (Arrays.asList("int", "long", "short", "double", "float", "byte").contains(type)) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
            return "0"; //$NON-NLS-1$
        }
        return "null"; //$NON-NLS-1$
    }

    private static final List<String> KEYWORDS = Arrays.asList("abstract", "boolean", "break", "byte", "case", "catch", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
            "char", "class", "const", "continue", "default", "do", "double", "else", "enum", "extends", "final", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$ //$NON-NLS-10$ //$NON-NLS-11$
            "finally", "float", "for", "goto", "if", "implements", "import", "instanceof", "int", "interface", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$ //$NON-NLS-10$
            "long", "native", "new", "package", "private", "protected", "public", "return", "short", "static", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$ //$NON-NLS-10$
            "strictfp", "super", "switch", "synchronized", "this", "throw", "throws", "transient", "try", "void", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$ //$NON-NLS-10$
            "volatile", "while", "true", "false", "null"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$

    private static String javaName(String s, boolean type) {
        StringBuilder sb = new StringBuilder();
        for (char c : (s == null ? "" : s).toCharArray()) { //$NON-NLS-1$
            sb.append(Character.isJavaIdentifierPart(c) ? c : '_');
        }
        if (sb.length() == 0 || !Character.isJavaIdentifierStart(sb.charAt(0))) {
            sb.insert(0, '_');
        }
        if (type) {
            sb.setCharAt(0, Character.toUpperCase(sb.charAt(0)));
        }
        String n = sb.toString();
        return KEYWORDS.contains(n) ? n + "_" : n; //$NON-NLS-1$
    }

    private static String properties(String[] d) {
        return "PortTypeName=" + d[3] + "\nServiceElementName=" + d[4] + "\nServicePortName=" + d[5] //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                + "\nPortTypeClass=" + d[6] + "\nFlags=" + d[2] + "\n"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    }

    private static String wsdd(String[] d) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" //$NON-NLS-1$
                + "<deployment xmlns=\"http://xml.apache.org/axis/wsdd/\" xmlns:java=\"http://xml.apache.org/axis/wsdd/providers/java\">\n" //$NON-NLS-1$
                + " <service name=\"" + d[5] + "\" provider=\"java:RPC\">\n" //$NON-NLS-1$ //$NON-NLS-2$
                + "  <parameter name=\"className\" value=\"" + d[6] + "\"/>\n" //$NON-NLS-1$ //$NON-NLS-2$
                + "  <parameter name=\"allowedMethods\" value=\"*\"/>\n" //$NON-NLS-1$
                + " </service>\n</deployment>\n"; //$NON-NLS-1$
    }

    private static void write(File f, byte[] data) throws IOException {
        try (OutputStream os = new FileOutputStream(f)) {
            os.write(data);
        }
    }

    /** Writes the entries into the jar, keeping its other entries when it exists. */
    private static void writeJar(File jar, Map<String, byte[]> entries) throws IOException {
        Map<String, byte[]> all = new LinkedHashMap<String, byte[]>();
        if (jar.isFile()) {
            try (ZipInputStream zin = new ZipInputStream(new FileInputStream(jar))) {
                for (ZipEntry e = zin.getNextEntry(); e != null; e = zin.getNextEntry()) {
                    if (!e.isDirectory()) {
                        all.put(e.getName(), readAll(zin));
                    }
                }
            }
        }
        all.putAll(entries);
        try (ZipOutputStream zout = new ZipOutputStream(new FileOutputStream(jar))) {
            for (Map.Entry<String, byte[]> e : all.entrySet()) {
                zout.putNextEntry(new ZipEntry(e.getKey()));
                zout.write(e.getValue());
                zout.closeEntry();
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0;) {
            bos.write(buf, 0, n);
        }
        return bos.toByteArray();
    }

    // ------------------------------------------------------------------ Java -> WSDL

    private Params generateApiDigest(Params in) throws WSDLException, IOException {
        String[] d = design(in.get("sEncodedDesign")); //$NON-NLS-1$
        File workDir = new File(in.get("sWorkDir")); //$NON-NLS-1$
        workDir.mkdirs();
        Class<?> c;
        List<URL> urls = new ArrayList<URL>();
        String cp = in.get("sClassPath"); //$NON-NLS-1$
        for (String entry : (cp == null ? "" : cp).split(File.pathSeparator)) { //$NON-NLS-1$
            if (entry.length() > 0) {
                urls.add(new File(entry).toURI().toURL());
            }
        }
        try (URLClassLoader loader = new URLClassLoader(urls.toArray(new URL[urls.size()]), ProDesUtilDis.class.getClassLoader())) {
            c = Class.forName(d[6], false, loader);
            List<Method> methods = new ArrayList<Method>();
            for (Method m : c.getDeclaredMethods()) {
                if (Modifier.isPublic(m.getModifiers()) && !Modifier.isStatic(m.getModifiers())) {
                    methods.add(m);
                }
            }
            Collections.sort(methods, new Comparator<Method>() {
                public int compare(Method a, Method b) {
                    return a.getName().compareTo(b.getName());
                }
            });
            String portTypeName = d[3].length() > 0 ? d[3] : c.getSimpleName();
            if (d[3].length() == 0) {
                d[3] = portTypeName;
            }
            if (d[4].length() == 0) {
                d[4] = portTypeName + "Service"; //$NON-NLS-1$
            }
            if (d[5].length() == 0) {
                d[5] = portTypeName;
            }
            byte[] wsdl = digest(d, methods);
            Map<String, byte[]> entries = new LinkedHashMap<String, byte[]>();
            entries.put(WSDL_ENTRY, wsdl);
            entries.put(PROPS_ENTRY, properties(d).getBytes(StandardCharsets.ISO_8859_1));
            entries.put(WSDD_ENTRY, wsdd(d).getBytes(StandardCharsets.UTF_8));
            writeJar(new File(workDir, JAR), entries);
        } catch (ClassNotFoundException | LinkageError e) {
            return status("exception", "Cannot load " + d[6] + ": " + e); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        }
        d[2] = withoutFlags(d[2], "VC") + "V"; //$NON-NLS-1$ //$NON-NLS-2$
        Params out = status("success", ""); //$NON-NLS-1$ //$NON-NLS-2$
        out.put("sEncodedDesign", join(d)); //$NON-NLS-1$
        return out;
    }

    private static QName xsdType(Class<?> t) {
        String n = "string"; //$NON-NLS-1$
        for (String[] m : TYPES) {
            if (m[1].equals(t.getName()) || m[1].equals(t.getSimpleName()) || (t == byte[].class && m[1].equals("byte[]"))) { //$NON-NLS-1$
                n = m[0];
            }
        }
        return new QName(XSD, n);
    }

    private static byte[] digest(String[] d, List<Method> methods) throws WSDLException {
        String ns = "urn:DefaultNamespace"; //$NON-NLS-1$
        boolean literal = d[2].indexOf('L') != -1 || d[2].indexOf('D') != -1 || d[2].indexOf('W') != -1;
        WSDLFactory f = WSDLFactory.newInstance();
        ExtensionRegistry reg = f.newPopulatedExtensionRegistry();
        Definition def = f.newDefinition();
        def.setExtensionRegistry(reg);
        def.setQName(new QName(ns, d[4]));
        def.setTargetNamespace(ns);
        def.addNamespace("impl", ns); //$NON-NLS-1$
        def.addNamespace("xsd", XSD); //$NON-NLS-1$
        def.addNamespace("wsdlsoap", SOAP); //$NON-NLS-1$
        def.addNamespace("wsdl", "http://schemas.xmlsoap.org/wsdl/"); //$NON-NLS-1$ //$NON-NLS-2$

        PortType pt = def.createPortType();
        pt.setQName(new QName(ns, d[3]));
        pt.setUndefined(false);
        Binding b = def.createBinding();
        b.setQName(new QName(ns, d[5] + "SoapBinding")); //$NON-NLS-1$
        b.setPortType(pt);
        b.setUndefined(false);
        SOAPBinding sb = (SOAPBinding) reg.createExtension(Binding.class, new QName(SOAP, "binding")); //$NON-NLS-1$
        sb.setStyle("rpc"); //$NON-NLS-1$
        sb.setTransportURI("http://schemas.xmlsoap.org/soap/http"); //$NON-NLS-1$
        b.addExtensibilityElement(sb);

        for (Method m : methods) {
            String name = m.getName();
            Message req = def.createMessage();
            req.setQName(new QName(ns, name + "Request")); //$NON-NLS-1$
            req.setUndefined(false);
            Class<?>[] params = m.getParameterTypes();
            for (int i = 0; i < params.length; i++) {
                Part p = def.createPart();
                p.setName("arg" + i); //$NON-NLS-1$
                p.setTypeName(xsdType(params[i]));
                req.addPart(p);
            }
            def.addMessage(req);
            Message resp = def.createMessage();
            resp.setQName(new QName(ns, name + "Response")); //$NON-NLS-1$
            resp.setUndefined(false);
            if (m.getReturnType() != void.class) {
                Part p = def.createPart();
                p.setName(name + "Return"); //$NON-NLS-1$
                p.setTypeName(xsdType(m.getReturnType()));
                resp.addPart(p);
            }
            def.addMessage(resp);

            Operation op = def.createOperation();
            op.setName(name);
            op.setUndefined(false);
            Input input = def.createInput();
            input.setName(name + "Request"); //$NON-NLS-1$
            input.setMessage(req);
            op.setInput(input);
            Output output = def.createOutput();
            output.setName(name + "Response"); //$NON-NLS-1$
            output.setMessage(resp);
            op.setOutput(output);
            pt.addOperation(op);

            BindingOperation bo = def.createBindingOperation();
            bo.setName(name);
            bo.setOperation(op);
            SOAPOperation so = (SOAPOperation) reg.createExtension(BindingOperation.class, new QName(SOAP, "operation")); //$NON-NLS-1$
            so.setSoapActionURI(""); //$NON-NLS-1$
            bo.addExtensibilityElement(so);
            BindingInput bi = def.createBindingInput();
            bi.setName(name + "Request"); //$NON-NLS-1$
            bi.addExtensibilityElement(body(reg, BindingInput.class, ns, literal));
            bo.setBindingInput(bi);
            BindingOutput bout = def.createBindingOutput();
            bout.setName(name + "Response"); //$NON-NLS-1$
            bout.addExtensibilityElement(body(reg, BindingOutput.class, ns, literal));
            bo.setBindingOutput(bout);
            b.addBindingOperation(bo);
        }
        def.addPortType(pt);
        def.addBinding(b);

        Service svc = def.createService();
        svc.setQName(new QName(ns, d[4]));
        Port port = def.createPort();
        port.setName(d[5]);
        port.setBinding(b);
        SOAPAddress addr = (SOAPAddress) reg.createExtension(Port.class, new QName(SOAP, "address")); //$NON-NLS-1$
        addr.setLocationURI("http://localhost/"); //$NON-NLS-1$
        port.addExtensibilityElement(addr);
        svc.addPort(port);
        def.addService(svc);

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        f.newWSDLWriter().writeWSDL(def, bos);
        return bos.toByteArray();
    }

    private static SOAPBody body(ExtensionRegistry reg, Class<?> parent, String ns, boolean literal) throws WSDLException {
        SOAPBody body = (SOAPBody) reg.createExtension(parent, new QName(SOAP, "body")); //$NON-NLS-1$
        body.setNamespaceURI(ns);
        body.setUse(literal ? "literal" : "encoded"); //$NON-NLS-1$ //$NON-NLS-2$
        if (!literal) {
            body.setEncodingStyles(Collections.singletonList("http://schemas.xmlsoap.org/soap/encoding/")); //$NON-NLS-1$
        }
        return body;
    }
}
