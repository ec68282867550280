package com.sun.portal.search.soif;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * One SOIF record: a schema name, a URL and attribute values, attribute names matched ignoring
 * case. As text:
 * <pre>
 * &#64;SCHEMA { URL
 * Attribute{N}:&lt;TAB&gt;value
 * }
 * </pre>
 * where N is the value's length in bytes.
 */
public class SOIF {

    /** Carried by the message of every error in parsing SOIF text. */
    public static final String INVALIDSOIF = "Invalid SOIF";

    private String schemaName;
    private String url;
    private TreeMap values = new TreeMap(String.CASE_INSENSITIVE_ORDER);

    public SOIF(String schemaName, String url) {
        this.schemaName = schemaName;
        this.url = url;
    }

    public String getURL() {
        return url;
    }

    public void setURL(String url) {
        this.url = url;
    }

    public String getValue(String name) {
        return (String) values.get(name);
    }

    /**
     * Sets the attribute's value; null removes the attribute.
     */
    public void replace(String name, String value) {
        if (value == null) {
            values.remove(name);
        } else {
            values.put(name, value);
        }
    }

    public byte[] toByteArray() throws IOException {
        return toByteArray("UTF-8");
    }

    byte[] toByteArray(String encoding) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(("@" + schemaName + " { " + url + "\n").getBytes(encoding));
        for (Iterator it = values.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry e = (Map.Entry) it.next();
            byte[] value = ((String) e.getValue()).getBytes(encoding);
            out.write((e.getKey() + "{" + value.length + "}:\t").getBytes(encoding));
            out.write(value);
            out.write('\n');
        }
        out.write("}\n\n".getBytes(encoding));
        return out.toByteArray();
    }
}
