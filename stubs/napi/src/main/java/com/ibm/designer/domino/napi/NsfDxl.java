// Stand-in for the client host's DXL codec: reads and writes notes in the raw note form of DXL.
package com.ibm.designer.domino.napi;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.Writer;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.ibm.designer.domino.napi.NsfFile.Attachment;
import com.ibm.designer.domino.napi.NsfFile.Item;
import com.ibm.designer.domino.napi.NsfFile.Note;

/**
 * A note is written as
 *
 * <pre>
 * &lt;note class='form'&gt;
 *  &lt;noteinfo noteid='10a' unid='32 hex' sequence='1'&gt;
 *   &lt;created&gt;&lt;datetime&gt;20240101T120000,00+00&lt;/datetime&gt;&lt;/created&gt;
 *   &lt;modified&gt;&lt;datetime&gt;...&lt;/datetime&gt;&lt;/modified&gt;&lt;/noteinfo&gt;
 *  &lt;item name='$TITLE'&gt;&lt;text&gt;..&lt;/text&gt;&lt;/item&gt;            (textlist/text, number, numberlist/number,
 *  &lt;item name='$FileData'&gt;&lt;rawitemdata type='1'&gt;base64&lt;/rawitemdata&gt;&lt;/item&gt;   datetime, datetimelist/datetime)
 *  &lt;item name='$FILE'&gt;&lt;object&gt;&lt;file name='a.jar'&gt;&lt;filedata&gt;base64&lt;/filedata&gt;&lt;/file&gt;&lt;/object&gt;&lt;/item&gt;
 * &lt;/note&gt;
 * </pre>
 */
public final class NsfDxl {

    private static final String[] CLASS_NAMES = { "document", "info", "form", "view", "icon", "design", "acl", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$
            "helpindex", "help", "filter", "field", "replformula", "private" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$

    private NsfDxl() {
    }

    public static String className(int noteClass) {
        for (int i = 0; i < CLASS_NAMES.length; i++) {
            if ((noteClass & 0x7FFF) == (1 << i)) {
                return CLASS_NAMES[i];
            }
        }
        return "document"; //$NON-NLS-1$
    }

    public static int classOf(String name) {
        for (int i = 0; i < CLASS_NAMES.length; i++) {
            if (CLASS_NAMES[i].equals(name)) {
                return 1 << i;
            }
        }
        return NotesConstants.NOTE_CLASS_DOCUMENT;
    }

    public static Element parse(byte[] xml) throws NotesAPIException {
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setNamespaceAware(false);
            f.setValidating(false);
            f.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false); //$NON-NLS-1$
            DocumentBuilder b = f.newDocumentBuilder();
            return b.parse(new ByteArrayInputStream(xml)).getDocumentElement();
        } catch (Exception e) {
            throw new NotesAPIException(4522, "DXL parse error: " + e.getMessage()); //$NON-NLS-1$
        }
    }

    public static List<Element> children(Element parent, String tag) {
        List<Element> l = new ArrayList<Element>();
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && (tag == null || tag.equals(((Element) n).getTagName()))) {
                l.add((Element) n);
            }
        }
        return l;
    }

    private static Element child(Element parent, String tag) {
        List<Element> l = children(parent, tag);
        return l.isEmpty() ? null : l.get(0);
    }

    // ------------------------------------------------------------------ reading

    public static Note readNote(Element e) throws NotesAPIException {
        Note n = new Note();
        n.noteClass = classOf(e.getAttribute("class")); //$NON-NLS-1$
        Element info = child(e, "noteinfo"); //$NON-NLS-1$
        if (info != null) {
            String id = info.getAttribute("noteid"); //$NON-NLS-1$
            try {
                n.noteId = id.length() == 0 ? 0 : Integer.parseInt(id, 16);
            } catch (NumberFormatException ex) {
                n.noteId = 0;
            }
            n.unid = info.getAttribute("unid"); //$NON-NLS-1$
            try {
                n.sequence = Integer.parseInt(info.getAttribute("sequence")); //$NON-NLS-1$
            } catch (NumberFormatException ex) {
                n.sequence = 0;
            }
            n.created = readDate(child(info, "created")); //$NON-NLS-1$
            n.modified = readDate(child(info, "modified")); //$NON-NLS-1$
        }
        if (n.unid == null || n.unid.length() == 0) {
            n.unid = NsfFile.newId(32);
        }
        for (Element ie : children(e, "item")) { //$NON-NLS-1$
            Item item = readItem(ie);
            if (item != null) {
                n.items.add(item);
            }
        }
        return n;
    }

    private static long readDate(Element holder) throws NotesAPIException {
        if (holder == null) {
            return 0;
        }
        Element dt = child(holder, "datetime"); //$NON-NLS-1$
        return dt == null ? 0 : parseDate(dt.getTextContent());
    }

    private static Item readItem(Element ie) throws NotesAPIException {
        String name = ie.getAttribute("name"); //$NON-NLS-1$
        Element v = child(ie, null);
        if (v == null) {
            return new Item(name, NotesItem.TYPE_TEXT, ""); //$NON-NLS-1$
        }
        String tag = v.getTagName();
        if ("text".equals(tag)) { //$NON-NLS-1$
            return new Item(name, NotesItem.TYPE_TEXT, v.getTextContent());
        } else if ("textlist".equals(tag)) { //$NON-NLS-1$
            List<String> l = new ArrayList<String>();
            for (Element t : children(v, "text")) { //$NON-NLS-1$
                l.add(t.getTextContent());
            }
            return new Item(name, NotesItem.TYPE_TEXT_LIST, l);
        } else if ("number".equals(tag)) { //$NON-NLS-1$
            return new Item(name, NotesItem.TYPE_NUMBER, parseNumber(v.getTextContent()));
        } else if ("numberlist".equals(tag)) { //$NON-NLS-1$
            List<Double> l = new ArrayList<Double>();
            for (Element t : children(v, "number")) { //$NON-NLS-1$
                l.add(parseNumber(t.getTextContent()));
            }
            return new Item(name, NotesItem.TYPE_NUMBER_RANGE, l);
        } else if ("datetime".equals(tag)) { //$NON-NLS-1$
            return new Item(name, NotesItem.TYPE_TIME, Long.valueOf(parseDate(v.getTextContent())));
        } else if ("datetimelist".equals(tag)) { //$NON-NLS-1$
            List<Long> l = new ArrayList<Long>();
            for (Element t : children(v, "datetime")) { //$NON-NLS-1$
                l.add(Long.valueOf(parseDate(t.getTextContent())));
            }
            return new Item(name, NotesItem.TYPE_TIME_RANGE, l);
        } else if ("rawitemdata".equals(tag)) { //$NON-NLS-1$
            return new Item(name, NotesItem.TYPE_COMPOSITE, decode(v.getTextContent()));
        } else if ("object".equals(tag)) { //$NON-NLS-1$
            Element file = child(v, "file"); //$NON-NLS-1$
            if (file != null) {
                Element data = child(file, "filedata"); //$NON-NLS-1$
                return new Item(name, NotesItem.TYPE_OBJECT, new Attachment(file.getAttribute("name"), //$NON-NLS-1$
                        data == null ? new byte[0] : decode(data.getTextContent())));
            }
        }
        // an item form this store does not model is kept as its text
        return new Item(name, NotesItem.TYPE_TEXT, v.getTextContent());
    }

    private static Double parseNumber(String s) throws NotesAPIException {
        try {
            return Double.valueOf(s.trim());
        } catch (NumberFormatException e) {
            throw new NotesAPIException(4522, "DXL: not a number: " + s); //$NON-NLS-1$
        }
    }

    private static byte[] decode(String s) throws NotesAPIException {
        try {
            return Base64.getMimeDecoder().decode(s.trim());
        } catch (IllegalArgumentException e) {
            throw new NotesAPIException(4522, "DXL: bad base64 data"); //$NON-NLS-1$
        }
    }

    private static SimpleDateFormat dateFormat() {
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd'T'HHmmss"); //$NON-NLS-1$
        f.setTimeZone(TimeZone.getTimeZone("UTC")); //$NON-NLS-1$
        return f;
    }

    /** Reads 20240101T120000,00+00 (hundredths and zone hours optional). */
    public static long parseDate(String s) throws NotesAPIException {
        s = s.trim();
        if (s.length() < 15) {
            throw new NotesAPIException(4522, "DXL: bad date " + s); //$NON-NLS-1$
        }
        try {
            long t = dateFormat().parse(s.substring(0, 15)).getTime();
            String rest = s.substring(15);
            if (rest.startsWith(",") && rest.length() >= 3) { //$NON-NLS-1$
                t += Integer.parseInt(rest.substring(1, 3)) * 10L;
                rest = rest.substring(3);
            }
            if (rest.length() >= 3 && (rest.charAt(0) == '+' || rest.charAt(0) == '-')) {
                int h = Integer.parseInt(rest.substring(1, 3));
                t -= (rest.charAt(0) == '+' ? 1 : -1) * h * 3600000L;
            }
            return t;
        } catch (ParseException | NumberFormatException e) {
            throw new NotesAPIException(4522, "DXL: bad date " + s); //$NON-NLS-1$
        }
    }

    public static String formatDate(long millis) {
        String cs = String.valueOf(100 + (millis % 1000) / 10).substring(1);
        return dateFormat().format(new Date(millis)) + "," + cs + "+00"; //$NON-NLS-1$ //$NON-NLS-2$
    }

    // ------------------------------------------------------------------ writing

    public static void attr(Writer w, String name, String value) throws IOException {
        w.write(' ');
        w.write(name);
        w.write("='"); //$NON-NLS-1$
        w.write(escape(value == null ? "" : value)); //$NON-NLS-1$
        w.write('\'');
    }

    public static String escape(String s) {
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
            case '&': sb.append("&amp;"); break; //$NON-NLS-1$
            case '<': sb.append("&lt;"); break; //$NON-NLS-1$
            case '>': sb.append("&gt;"); break; //$NON-NLS-1$
            case '\'': sb.append("&apos;"); break; //$NON-NLS-1$
            case '"': sb.append("&quot;"); break; //$NON-NLS-1$
            case '\r': sb.append("&#xd;"); break; //$NON-NLS-1$
            default:
                if (c < 0x20 && c != '\n' && c != '\t') {
                    sb.append(' '); // not representable in XML 1.0
                } else {
                    sb.append(c);
                }
            }
        }
        return sb.toString();
    }

    /** Writes the note; items whose names are in omit (compared ignoring case) are left out. */
    public static void writeNote(Writer w, Note n, Collection<String> omit) throws IOException {
        w.write("<note"); //$NON-NLS-1$
        attr(w, "class", className(n.noteClass)); //$NON-NLS-1$
        w.write(">\n<noteinfo"); //$NON-NLS-1$
        attr(w, "noteid", Integer.toHexString(n.noteId)); //$NON-NLS-1$
        attr(w, "unid", n.unid); //$NON-NLS-1$
        attr(w, "sequence", String.valueOf(n.sequence)); //$NON-NLS-1$
        w.write(">"); //$NON-NLS-1$
        if (n.created != 0) {
            w.write("<created><datetime>" + formatDate(n.created) + "</datetime></created>"); //$NON-NLS-1$ //$NON-NLS-2$
        }
        if (n.modified != 0) {
            w.write("<modified><datetime>" + formatDate(n.modified) + "</datetime></modified>"); //$NON-NLS-1$ //$NON-NLS-2$
        }
        w.write("</noteinfo>\n"); //$NON-NLS-1$
        for (Item i : n.items) {
            if (omit != null && containsIgnoreCase(omit, i.name)) {
                continue;
            }
            writeItem(w, i);
        }
        w.write("</note>\n"); //$NON-NLS-1$
    }

    private static boolean containsIgnoreCase(Collection<String> c, String s) {
        for (String x : c) {
            if (x != null && x.equalsIgnoreCase(s)) {
                return true;
            }
        }
        return false;
    }

    private static void writeItem(Writer w, Item i) throws IOException {
        w.write("<item"); //$NON-NLS-1$
        attr(w, "name", i.name); //$NON-NLS-1$
        w.write(">"); //$NON-NLS-1$
        Object v = i.value;
        if (v instanceof byte[]) {
            w.write("<rawitemdata type='" + Integer.toHexString(i.type) + "'>"); //$NON-NLS-1$ //$NON-NLS-2$
            w.write(Base64.getMimeEncoder().encodeToString((byte[]) v));
            w.write("</rawitemdata>"); //$NON-NLS-1$
        } else if (v instanceof Attachment) {
            Attachment a = (Attachment) v;
            w.write("<object><file"); //$NON-NLS-1$
            attr(w, "name", a.name); //$NON-NLS-1$
            w.write("><filedata>"); //$NON-NLS-1$
            w.write(Base64.getMimeEncoder().encodeToString(a.data));
            w.write("</filedata></file></object>"); //$NON-NLS-1$
        } else if (v instanceof List) {
            List<?> l = (List<?>) v;
            Object first = l.isEmpty() ? "" : l.get(0); //$NON-NLS-1$
            String tag = first instanceof Double ? "number" : first instanceof Long ? "datetime" : "text"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            w.write("<" + tag + "list>"); //$NON-NLS-1$ //$NON-NLS-2$
            for (Object o : l) {
                writeValue(w, tag, o);
            }
            w.write("</" + tag + "list>"); //$NON-NLS-1$ //$NON-NLS-2$
        } else {
            String tag = v instanceof Double ? "number" : v instanceof Long ? "datetime" : "text"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            writeValue(w, tag, v);
        }
        w.write("</item>\n"); //$NON-NLS-1$
    }

    private static void writeValue(Writer w, String tag, Object o) throws IOException {
        String s;
        if (o instanceof Long) {
            s = formatDate(((Long) o).longValue());
        } else if (o instanceof Double) {
            double d = ((Double) o).doubleValue();
            s = d == Math.rint(d) && !Double.isInfinite(d) ? String.valueOf((long) d) : String.valueOf(d);
        } else {
            s = o == null ? "" : o.toString(); //$NON-NLS-1$
        }
        w.write("<" + tag + ">" + escape(s) + "</" + tag + ">"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
    }
}
