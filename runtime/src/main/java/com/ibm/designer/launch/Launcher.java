package com.ibm.designer.launch;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import org.eclipse.core.runtime.adaptor.EclipseStarter;

/**
 * Starts the client program: writes {@code configuration/config.ini} listing every bundle in
 * {@code plugins/} (beside this jar), wraps the libraries whose jars are no bundles, and runs
 * Equinox through {@link EclipseStarter#run(String[], Runnable)}. The arguments go to Eclipse
 * ({@code -data <workspace>} etc.); the store's data directory is the system property
 * {@code designer.data.dir}.
 */
public class Launcher {

	static final String APPLICATION = "com.ibm.rcp.platform.application"; //$NON-NLS-1$

	/** Bundles started early (start level 2) and bundles started at the default level. */
	static final Map<String, String> START = new HashMap<String, String>();
	static {
		START.put("org.eclipse.equinox.common", "@2:start"); //$NON-NLS-1$ //$NON-NLS-2$
		START.put("org.apache.felix.scr", "@2:start"); //$NON-NLS-1$ //$NON-NLS-2$
		START.put("org.eclipse.equinox.event", "@2:start"); //$NON-NLS-1$ //$NON-NLS-2$
		START.put("org.eclipse.core.runtime", "@start"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/** Symbolic names for wrapped library jars, by the jar's artifact name. */
	static final Map<String, String> WRAP_NAMES = new HashMap<String, String>();
	static {
		WRAP_NAMES.put("batik-css", "org.apache.batik.css"); //$NON-NLS-1$ //$NON-NLS-2$
		WRAP_NAMES.put("xercesImpl", "org.apache.xerces"); //$NON-NLS-1$ //$NON-NLS-2$
		WRAP_NAMES.put("wsdl4j", "javax.wsdl"); //$NON-NLS-1$ //$NON-NLS-2$
		WRAP_NAMES.put("serializer", "org.apache.xml.serializer"); //$NON-NLS-1$ //$NON-NLS-2$
		WRAP_NAMES.put("servlet-api", "javax.servlet"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/** Bundles whose own manifest does not resolve here (imports of optional libraries): re-wrapped. */
	static final Set<String> REWRAP = new HashSet<String>(Arrays.asList("org.apache.commons.jxpath")); //$NON-NLS-1$

	/** Never installed: the framework itself and another OS's fragment. */
	static final Set<String> SKIP = new HashSet<String>(Arrays.asList(
			"org.eclipse.osgi", "org.eclipse.jdt.launching.macosx")); //$NON-NLS-1$ //$NON-NLS-2$

	public static void main(String[] args) throws Exception {
		File home = new File(System.getProperty("designer.home", //$NON-NLS-1$
				new File(Launcher.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getParent()));
		File plugins = new File(home, "plugins"); //$NON-NLS-1$
		File configuration = new File(home, "configuration"); //$NON-NLS-1$
		writeConfigIni(plugins, new File(home, "wrapped"), configuration); //$NON-NLS-1$

		List<String> eclipseArgs = new ArrayList<String>(Arrays.asList(args));
		if (!eclipseArgs.contains("-data")) { //$NON-NLS-1$
			eclipseArgs.add("-data"); //$NON-NLS-1$
			eclipseArgs.add(System.getProperty("user.home") + File.separator + "designer-workspace"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		Map<String, String> props = new HashMap<String, String>();
		props.put("osgi.install.area", home.toURI().toString()); //$NON-NLS-1$
		props.put("osgi.configuration.area", configuration.toURI().toString()); //$NON-NLS-1$
		EclipseStarter.setInitialProperties(props);
		Object result = EclipseStarter.run(eclipseArgs.toArray(new String[0]), null);
		System.exit(result instanceof Integer ? ((Integer) result).intValue() : 0);
	}

	static void writeConfigIni(File plugins, File wrapped, File configuration) throws IOException {
		// (a link whose target is gone is no file: left out)
		File[] jars = plugins.listFiles((dir, name) -> name.endsWith(".jar") && new File(dir, name).isFile()); //$NON-NLS-1$
		if (jars == null || jars.length == 0) {
			throw new IOException("No bundles in " + plugins); //$NON-NLS-1$
		}
		Arrays.sort(jars);
		Set<String> systemPackages = systemPackages(jars);
		Map<String, String> bundles = new LinkedHashMap<String, String>();
		File framework = null;
		// the bundle cache is cleared only for a new build: another start from this build keeps using it
		long lastStart = new File(configuration, "config.ini").lastModified(); //$NON-NLS-1$
		boolean built = false;
		for (File jar : jars) {
			built |= jar.lastModified() > lastStart;
			Manifest mf;
			try (JarFile jf = new JarFile(jar)) {
				mf = jf.getManifest();
			}
			Attributes main = mf == null ? new Attributes() : mf.getMainAttributes();
			String bsn = symbolicName(main.getValue("Bundle-SymbolicName")); //$NON-NLS-1$
			File bundle = jar;
			if (bsn == null || REWRAP.contains(bsn)) {
				String[] nameVersion = nameAndVersion(jar.getName());
				if (bsn == null) {
					bsn = WRAP_NAMES.containsKey(nameVersion[0]) ? WRAP_NAMES.get(nameVersion[0]) : nameVersion[0];
				}
				bundle = wrap(jar, bsn, nameVersion[1], wrapped, systemPackages);
				if (bundle == null) {
					continue;
				}
			} else if (SKIP.contains(bsn) || providedBySystem(main.getValue("Export-Package"), systemPackages)) { //$NON-NLS-1$
				framework = "org.eclipse.osgi".equals(bsn) ? jar : framework; //$NON-NLS-1$
				continue;
			}
			String start = main.getValue("Fragment-Host") == null && START.containsKey(bsn) ? START.get(bsn) : ""; //$NON-NLS-1$ //$NON-NLS-2$
			bundles.put(bsn + " " + bundle.getName(), "reference:file:" + bundle.getAbsolutePath().replace('\\', '/') + start); //$NON-NLS-1$ //$NON-NLS-2$
		}
		configuration.mkdirs();
		try (Writer w = new OutputStreamWriter(new FileOutputStream(new File(configuration, "config.ini")), StandardCharsets.UTF_8)) { //$NON-NLS-1$
			w.write("# written by the launcher at each start from the jars in " + plugins + "\n"); //$NON-NLS-1$ //$NON-NLS-2$
			w.write("eclipse.application=" + APPLICATION + "\n"); //$NON-NLS-1$ //$NON-NLS-2$
			w.write("osgi.bundles.defaultStartLevel=4\n"); //$NON-NLS-1$
			w.write(built ? "osgi.clean=true\n" : ""); //$NON-NLS-1$ //$NON-NLS-2$
			w.write("eclipse.ignoreApp=false\n"); //$NON-NLS-1$
			// the update configurator (019's update command) installs no bundles of its own
			w.write("org.eclipse.update.reconcile=false\n"); //$NON-NLS-1$
			if (framework != null) {
				// the framework the program runs on, as the target platform of plug-in projects reads it
				w.write("osgi.framework=file:" + framework.getAbsolutePath() + "\n"); //$NON-NLS-1$ //$NON-NLS-2$
			}
			w.write("osgi.bundles=" + String.join(",\\\n  ", bundles.values()) + "\n"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
	}

	/** The packages of the running JDK and those the framework's system bundle exports. */
	static Set<String> systemPackages(File[] jars) throws IOException {
		Set<String> packages = new HashSet<String>();
		for (Module module : ModuleLayer.boot().modules()) {
			packages.addAll(module.getPackages());
		}
		for (File jar : jars) {
			try (JarFile jf = new JarFile(jar)) {
				Manifest mf = jf.getManifest();
				if (mf != null && "org.eclipse.osgi".equals(symbolicName(mf.getMainAttributes().getValue("Bundle-SymbolicName")))) { //$NON-NLS-1$ //$NON-NLS-2$
					packages.addAll(packageNames(mf.getMainAttributes().getValue("Export-Package"))); //$NON-NLS-1$
				}
			}
		}
		return packages;
	}

	/** An API jar whose every package the framework already exports is left out (two exports of org.osgi.framework break the wiring). */
	static boolean providedBySystem(String exportPackage, Set<String> systemPackages) {
		List<String> exported = packageNames(exportPackage);
		return !exported.isEmpty() && systemPackages.containsAll(exported);
	}

	static String symbolicName(String header) {
		if (header == null) {
			return null;
		}
		int semi = header.indexOf(';');
		return (semi < 0 ? header : header.substring(0, semi)).trim();
	}

	/** Package names of a manifest header such as Export-Package (clauses split at commas outside quotes). */
	static List<String> packageNames(String header) {
		List<String> names = new ArrayList<String>();
		if (header == null) {
			return names;
		}
		boolean quoted = false;
		StringBuilder clause = new StringBuilder();
		for (char c : (header + ",").toCharArray()) { //$NON-NLS-1$
			if (c == '"') {
				quoted = !quoted;
			}
			if (c == ',' && !quoted) {
				for (String part : clause.toString().split(";")) { //$NON-NLS-1$
					if (part.indexOf('=') < 0 && part.trim().length() > 0) {
						names.add(part.trim());
					}
				}
				clause.setLength(0);
			} else {
				clause.append(c);
			}
		}
		return names;
	}

	/** "batik-css-1.17.jar" gives { "batik-css", "1.17.0" }; qualifiers become the fourth part. */
	static String[] nameAndVersion(String fileName) {
		String base = fileName.substring(0, fileName.length() - 4);
		int dash = -1;
		for (int i = base.length() - 2; i >= 0; i--) {
			if (base.charAt(i) == '-' && Character.isDigit(base.charAt(i + 1))) {
				dash = i;
				break;
			}
		}
		if (dash < 0) {
			return new String[] { base, "0.0.0" }; //$NON-NLS-1$
		}
		String[] parts = base.substring(dash + 1).split("[.\\-_]"); //$NON-NLS-1$
		String[] v = { "0", "0", "0" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		StringBuilder qualifier = new StringBuilder();
		int n = 0;
		for (String p : parts) {
			if (n < 3 && p.matches("\\d+")) { //$NON-NLS-1$
				v[n++] = String.valueOf(Integer.parseInt(p));
			} else {
				n = 3;
				qualifier.append(qualifier.length() > 0 ? "_" : "").append(p.replaceAll("[^A-Za-z0-9_\\-]", "")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			}
		}
		String version = v[0] + "." + v[1] + "." + v[2] + (qualifier.length() > 0 ? "." + qualifier : ""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		return new String[] { base.substring(0, dash), version };
	}

	/**
	 * A copy of the library jar with a bundle manifest: it exports its own packages (not those of the
	 * JDK) at the jar's version and imports whatever it needs at run time. Null for a jar with no
	 * package of its own.
	 */
	static File wrap(File jar, String bsn, String version, File wrapped, Set<String> systemPackages) throws IOException {
		File out = new File(wrapped, bsn + "_" + version + ".jar"); //$NON-NLS-1$ //$NON-NLS-2$
		if (out.isFile() && out.lastModified() >= jar.lastModified()) {
			return out;
		}
		Set<String> packages = new TreeSet<String>();
		try (JarFile jf = new JarFile(jar)) {
			for (Enumeration<JarEntry> e = jf.entries(); e.hasMoreElements();) {
				String name = e.nextElement().getName();
				int slash = name.lastIndexOf('/');
				if (name.endsWith(".class") && slash > 0 && !name.startsWith("META-INF/")) { //$NON-NLS-1$ //$NON-NLS-2$
					String pkg = name.substring(0, slash).replace('/', '.');
					if (!systemPackages.contains(pkg)) {
						packages.add(pkg);
					}
				}
			}
			if (packages.isEmpty()) {
				return null;
			}
			Manifest mf = new Manifest();
			Attributes a = mf.getMainAttributes();
			a.put(Attributes.Name.MANIFEST_VERSION, "1.0"); //$NON-NLS-1$
			a.putValue("Bundle-ManifestVersion", "2"); //$NON-NLS-1$ //$NON-NLS-2$
			a.putValue("Bundle-SymbolicName", bsn); //$NON-NLS-1$
			a.putValue("Bundle-Version", version); //$NON-NLS-1$
			a.putValue("Bundle-Name", bsn + " (wrapped " + jar.getName() + ")"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			List<String> exports = new ArrayList<String>();
			for (String p : packages) {
				exports.add(p + ";version=\"" + version + "\""); //$NON-NLS-1$ //$NON-NLS-2$
			}
			a.putValue("Export-Package", String.join(",", exports)); //$NON-NLS-1$ //$NON-NLS-2$
			a.putValue("DynamicImport-Package", "*"); //$NON-NLS-1$ //$NON-NLS-2$
			wrapped.mkdirs();
			File tmp = new File(wrapped, out.getName() + ".tmp"); //$NON-NLS-1$
			try (OutputStream os = new FileOutputStream(tmp); JarOutputStream jos = new JarOutputStream(os, mf)) {
				for (JarEntry entry : Collections.list(jf.entries())) {
					String name = entry.getName();
					if (name.equalsIgnoreCase("META-INF/MANIFEST.MF") || name.matches("(?i)META-INF/[^/]+\\.(SF|RSA|DSA|EC)")) { //$NON-NLS-1$ //$NON-NLS-2$
						continue;
					}
					jos.putNextEntry(new JarEntry(name));
					if (!entry.isDirectory()) {
						try (InputStream in = jf.getInputStream(entry)) {
							in.transferTo(jos);
						}
					}
					jos.closeEntry();
				}
			}
			Files.move(tmp.toPath(), out.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		}
		return out;
	}
}
