/*
 * Holds pending edits to search.conf in an insertion-ordered map, and getStringValue prefers a
 * pending edit over the loaded SearchConfig value. store() merges the edits into the file's lines,
 * writes the file, clears the map and then reloads SearchConfig so that later reads come from the
 * file.
 */
package com.sun.portal.search.admin.model;

import com.iplanet.jato.model.ModelControlException;
import com.sun.portal.search.admin.CSConfig;
import com.sun.portal.search.admin.CSDebug;
import com.sun.portal.search.util.SearchConfig;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

/**
 * The values of search.conf under the server root. Values set are kept until store() writes them
 * back to the file, each in place of its key's line, and reloads the search configuration.
 */
public class SearchModelImpl implements SearchModel {

    private String confFile;
    /**
     * Maps each pending key to its value; the LinkedHashMap keeps keys that are new to the file in
     * the order they were first set, and store appends them in that order.
     */
    private LinkedHashMap changed = new LinkedHashMap();

    public SearchModelImpl(HttpServletRequest request, String bundle) {
        confFile = CSConfig.getServerRoot() + File.separator + "config" + File.separator + "search.conf";
    }

    public String getStringValue(String key) {
        String value = (String) changed.get(key);
        return value != null ? value : SearchConfig.getValue(key);
    }

    public void setStringValue(String key, String value) {
        changed.put(key, value);
    }

    public void store() throws ModelControlException {
        try {
            Path path = Paths.get(confFile);
            List lines = Files.readAllLines(path);
            for (int i = 0; i < lines.size(); i++) {
                String line = (String) lines.get(i);
                int eq = line.indexOf('=');
                // A line with no '=' after its first character, such as a blank line, gets a null
                // key and stays unchanged unless an edit was set under null.
                String key = eq > 0 ? line.substring(0, eq).trim() : null;
                if (changed.containsKey(key)) {
                    // remove takes the edit out so that the append loop adds only keys the file
                    // lacks. For example, an edit a=1 over the line 'a = 0' writes 'a=1' and drops
                    // the spaces, and a second line with the same key keeps its old value.
                    lines.set(i, key + "=" + changed.remove(key));
                }
            }
            for (Iterator it = changed.keySet().iterator(); it.hasNext(); ) {
                String key = (String) it.next();
                lines.add(key + "=" + changed.get(key));
            }
            // The edits are cleared only after the file is written, so a failed read or write
            // leaves them pending for a later store.
            Files.write(path, lines);
            changed.clear();
            SearchConfig.init(confFile);
        } catch (IOException e) {
            CSDebug.logln("SearchModelImpl.store() exception e=" + e.getMessage());
            throw new ModelControlException("Cannot store " + confFile + ": " + e.getMessage());
        }
    }
}
