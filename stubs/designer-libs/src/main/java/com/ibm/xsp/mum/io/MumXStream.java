// Stand-in for the XPages component (iWidget) model library: reads and writes a Widget as XML (.component files).
package com.ibm.xsp.mum.io;

import com.ibm.xsp.mum.Widget;

import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * The XML form of the model: each object is an element, its plain properties (text, numbers,
 * flags) are attributes when set, and each item of a list property is a child element named after
 * that property. The root element is "widget".
 */
public class MumXStream {

    public static final String ROOT = "widget"; //$NON-NLS-1$

    private static final MumXStream instance = new MumXStream();

    public static MumXStream get() {
        return instance;
    }

    public void save(OutputStream out, Widget widget) throws IOException {
        try {
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            doc.appendChild(write(doc, ROOT, widget));
            Transformer t = TransformerFactory.newInstance().newTransformer();
            t.setOutputProperty(OutputKeys.INDENT, "yes"); //$NON-NLS-1$
            t.setOutputProperty(OutputKeys.ENCODING, "UTF-8"); //$NON-NLS-1$
            t.transform(new DOMSource(doc), new StreamResult(out));
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException("Can't write the component: " + e.getMessage(), e); //$NON-NLS-1$
        }
    }

    public Widget load(InputStream in) throws IOException {
        Element root;
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setExpandEntityReferences(false);
            root = f.newDocumentBuilder().parse(in).getDocumentElement();
        } catch (Exception e) {
            throw new IOException("Can't read the component: " + e.getMessage(), e); //$NON-NLS-1$
        }
        if (!ROOT.equals(root.getNodeName())) {
            throw new IOException("Not a component: the root element is " + root.getNodeName()); //$NON-NLS-1$
        }
        Widget w = new Widget();
        read(root, w);
        return w;
    }

    private Element write(Document doc, String name, Object bean) throws Exception {
        Element e = doc.createElement(name);
        for (PropertyDescriptor pd : Introspector.getBeanInfo(bean.getClass(), Object.class).getPropertyDescriptors()) {
            if (pd.getReadMethod() == null) {
                continue;
            }
            Object value = pd.getReadMethod().invoke(bean);
            if (value instanceof List) {
                for (Object item : (List<?>) value) {
                    e.appendChild(write(doc, pd.getName(), item));
                }
            } else if (value != null && pd.getWriteMethod() != null) {
                e.setAttribute(pd.getName(), value.toString());
            }
        }
        return e;
    }

    @SuppressWarnings("unchecked")
    private void read(Element e, Object bean) throws IOException {
        try {
            PropertyDescriptor[] pds = Introspector.getBeanInfo(bean.getClass(), Object.class).getPropertyDescriptors();
            NamedNodeMap attrs = e.getAttributes();
            for (int i = 0; i < attrs.getLength(); i++) {
                PropertyDescriptor pd = find(pds, attrs.item(i).getNodeName());
                if (pd != null && pd.getWriteMethod() != null) {
                    pd.getWriteMethod().invoke(bean, convert(attrs.item(i).getNodeValue(), pd.getPropertyType()));
                }
            }
            for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n.getNodeType() != Node.ELEMENT_NODE) {
                    continue;
                }
                PropertyDescriptor pd = find(pds, n.getNodeName());
                if (pd == null || !List.class.isAssignableFrom(pd.getPropertyType())) {
                    continue; // an element this model doesn't know
                }
                Type t = pd.getReadMethod().getGenericReturnType();
                Class<?> itemClass = (Class<?>) ((ParameterizedType) t).getActualTypeArguments()[0];
                Object item = itemClass.getConstructor().newInstance();
                read((Element) n, item);
                ((List<Object>) pd.getReadMethod().invoke(bean)).add(item);
            }
        } catch (IOException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new IOException("Can't read the component: " + ex.getMessage(), ex); //$NON-NLS-1$
        }
    }

    private static PropertyDescriptor find(PropertyDescriptor[] pds, String name) {
        for (PropertyDescriptor pd : pds) {
            if (pd.getName().equals(name)) {
                return pd;
            }
        }
        return null;
    }

    private static Object convert(String value, Class<?> type) {
        if (type == boolean.class || type == Boolean.class) {
            return Boolean.valueOf(value);
        }
        if (type == int.class || type == Integer.class) {
            return Integer.valueOf(value.trim());
        }
        return value;
    }
}
