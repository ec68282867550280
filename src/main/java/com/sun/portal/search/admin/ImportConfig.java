/*
 * Loads a properties file into a new Properties object and puts it in the static config only after
 * the load succeeds, so a failed open or read leaves the earlier values in place.
 */
package com.sun.portal.search.admin;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The import agents' configuration, import.conf.
 */
public class ImportConfig {
    static Properties config = null;

    public static void init(String file) throws IOException {
        Properties p = new Properties();
        InputStream in = new FileInputStream(file);
        try {
            p.load(in);
        } finally {
            in.close();
        }
        config = p;
    }
}
