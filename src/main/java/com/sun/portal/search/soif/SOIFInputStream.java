/*
 * Parses the text that SOIF.toByteArray writes. readSOIF skips blank lines to reach the '@' header
 * and takes the schema and URL from either side of its first '{'. It then reads attributes until a
 * '}' appears where an attribute name would start. Each attribute header runs up to a tab and
 * gives a byte count, and that many raw bytes form the value, decoded with the stream's encoding.
 * Values may therefore hold newlines.
 */
package com.sun.portal.search.soif;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

/**
 * Reads SOIF records from a file, one at a time.
 */
public class SOIFInputStream {
    private DataInputStream in;
    private String encoding;

    public SOIFInputStream(String file) throws FileNotFoundException, UnsupportedEncodingException {
        this(file, "UTF-8");
    }

    /**
     * Encoding the empty string first makes an unknown encoding fail with
     * UnsupportedEncodingException before the file is opened.
     */
    public SOIFInputStream(String file, String encoding)
        throws FileNotFoundException, UnsupportedEncodingException {
        "".getBytes(encoding);
        in = new DataInputStream(new BufferedInputStream(new FileInputStream(file)));
        this.encoding = encoding;
    }

    /**
     * Returns the next record, or null at the end of the stream.
     */
    public SOIF readSOIF() throws IOException, SOIFException {
        String line;
        do {
            line = readTo('\n');
            if (line == null) {
                return null;
            }
        } while (line.trim().length() == 0);
        int brace = line.indexOf('{');
        // The header must start with '@' and contain '{'; for example, '@CLASSIFICATION {
        // Sports:Golf' gives schema CLASSIFICATION and URL Sports:Golf.
        if (!line.startsWith("@") || brace < 0) {
            throw new SOIFException(SOIF.INVALIDSOIF + ": " + line);
        }
        SOIF soif = new SOIF(line.substring(1, brace).trim(), line.substring(brace + 1).trim());
        for (;;) {
            int c = in.read();
            if (c == '}') {
                // Drops the rest of the closing line so that the next call starts on a fresh line.
                readTo('\n');
                return soif;
            }
            if (c == -1) {
                throw new SOIFException(SOIF.INVALIDSOIF + ": no end to " + soif.getURL());
            }
            // Line ends between attributes are skipped, including the newline left after each
            // value.
            if (c == '\n' || c == '\r') {
                continue;
            }
            // Attribute{N}:<TAB> then N bytes of value
            String head = (char) c + readTo('\t');
            int open = head.indexOf('{');
            int length = -1;
            try {
                // Parses the number between the '{' and the trailing '}:'; for 'Parent-Id{11}:'
                // open is 9 and the number is 11. Anything else there leaves length at -1, which
                // fails the check below.
                length = Integer.parseInt(head.substring(open + 1, head.length() - 2));
            } catch (Exception e) {
            }
            if (open < 1 || length < 0 || !head.endsWith("}:")) {
                throw new SOIFException(SOIF.INVALIDSOIF + ": " + head);
            }
            byte[] value = new byte[length];
            // readFully reads exactly length bytes, so a value may hold tabs, newlines or '}'; a
            // stream that ends early throws EOFException.
            in.readFully(value);
            soif.replace(head.substring(0, open), new String(value, encoding));
        }
    }

    public void close() throws IOException {
        in.close();
    }

    // The text up to the stop byte, which is dropped; null at the end of the stream.
    private String readTo(int stop) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != stop) {
            if (c == -1) {
                // At the end of the stream, text already read is still returned, so a last line
                // without a newline is not lost.
                return b.size() == 0 ? null : b.toString(encoding);
            }
            b.write(c);
        }
        return b.toString(encoding);
    }
}
