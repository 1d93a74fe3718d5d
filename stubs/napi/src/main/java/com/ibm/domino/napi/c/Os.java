// Stand-in for the native API's OS functions: notes.ini settings read from a file, program start.
package com.ibm.domino.napi.c;

import com.ibm.domino.napi.NException;
import com.ibm.domino.napi.c.ref.StringRef;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.BufferedReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The settings file is the system property designer.notes.ini, else notes.ini in the data
 * folder (system property designer.data.dir, default ${user.home}/designer-data). Lines are
 * name=value, names are matched ignoring case; the file is read again when it changes.
 */
public class Os {

    private static Map<String, String> settings = new HashMap<String, String>();
    private static File settingsFile;
    private static long settingsStamp = -1;

    public static File getNotesIniFile() {
        String ini = System.getProperty("designer.notes.ini"); //$NON-NLS-1$
        if (ini != null) {
            return new File(ini);
        }
        String data = System.getProperty("designer.data.dir", System.getProperty("user.home") + File.separator + "designer-data"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        return new File(data, "notes.ini"); //$NON-NLS-1$
    }

    /** Returns the value of a notes.ini setting, null when it is not set. */
    public static synchronized String OSGetEnvironmentString(String name) throws NException {
        File f = getNotesIniFile();
        if (!f.equals(settingsFile) || f.lastModified() != settingsStamp) {
            Map<String, String> map = new HashMap<String, String>();
            if (f.isFile()) {
                try (BufferedReader r = new BufferedReader(new InputStreamReader(new FileInputStream(f), StandardCharsets.UTF_8))) {
                    for (String line; (line = r.readLine()) != null;) {
                        int eq = line.indexOf('=');
                        if (eq > 0 && !line.startsWith("[") && !line.startsWith(";")) { //$NON-NLS-1$ //$NON-NLS-2$
                            map.put(line.substring(0, eq).trim().toLowerCase(Locale.ROOT), line.substring(eq + 1).trim());
                        }
                    }
                } catch (IOException ex) {
                    throw new NException("Cannot read " + f, ex); //$NON-NLS-1$
                }
            }
            settings = map;
            settingsFile = f;
            settingsStamp = f.lastModified();
        }
        return settings.get(name.toLowerCase(Locale.ROOT));
    }

    /** Starts a program with an argument line (arguments split at blanks, quotes group them). */
    public static void OSLoadProgram(StringRef program, StringRef workingDir, StringRef arguments) throws NException {
        List<String> cmd = new ArrayList<String>();
        cmd.add(program.get());
        String args = arguments != null && arguments.get() != null ? arguments.get() : ""; //$NON-NLS-1$
        StringBuilder arg = null;
        boolean quoted = false;
        for (char c : args.toCharArray()) {
            if (c == '"') {
                quoted = !quoted;
                if (arg == null) {
                    arg = new StringBuilder();
                }
            } else if (Character.isWhitespace(c) && !quoted) {
                if (arg != null) {
                    cmd.add(arg.toString());
                    arg = null;
                }
            } else {
                if (arg == null) {
                    arg = new StringBuilder();
                }
                arg.append(c);
            }
        }
        if (arg != null) {
            cmd.add(arg.toString());
        }
        ProcessBuilder pb = new ProcessBuilder(cmd).inheritIO();
        if (workingDir != null && workingDir.get() != null && workingDir.get().length() > 0) {
            pb.directory(new File(workingDir.get()));
        }
        try {
            pb.start();
        } catch (IOException ex) {
            throw new NException("Cannot start " + program.get(), ex); //$NON-NLS-1$
        }
    }
}
