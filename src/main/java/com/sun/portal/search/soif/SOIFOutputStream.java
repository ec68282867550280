/*
 * Writes each record in the form SOIF.toByteArray gives it in the chosen encoding, through a
 * buffer, so flush or close is needed for the bytes to reach the file.
 */
package com.sun.portal.search.soif;

import java.io.BufferedOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

/**
 * Writes SOIF records to a file.
 */
public class SOIFOutputStream {
    private OutputStream out;
    private String encoding;

    /**
     * Encodes the empty string first, so an unsupported encoding fails before the file is created
     * or truncated.
     */
    public SOIFOutputStream(String file, String encoding)
        throws FileNotFoundException, UnsupportedEncodingException {
        "".getBytes(encoding);
        out = new BufferedOutputStream(new FileOutputStream(file));
        this.encoding = encoding;
    }

    public void write(SOIF soif) throws IOException {
        out.write(soif.toByteArray(encoding));
    }

    public void flush() throws IOException {
        out.flush();
    }

    public void close() throws IOException {
        out.close();
    }
}
