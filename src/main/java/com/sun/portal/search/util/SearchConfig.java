package com.sun.portal.search.util;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Properties;

/**
 * The search server's configuration, search.conf: one key=value a line.
 */
public class SearchConfig {
    private static SearchConfig searchConfig = null;
    private Properties values = new Properties();

    /**
     * Reads the file and makes it the configuration in use.
     */
    public static void init(String file) throws IOException {
        SearchConfig conf = new SearchConfig();
        Reader in = Files.newBufferedReader(Paths.get(file));
        try {
            conf.values.load(in);
        } finally {
            in.close();
        }
        searchConfig = conf;
    }

    /** Null before init. */
    public static SearchConfig getSearchConfig() {
        return searchConfig;
    }

    /** Null when the key is unset or before init. */
    public static String getValue(String key) {
        return searchConfig == null ? null : searchConfig.values.getProperty(key);
    }
}
