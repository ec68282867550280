package com.sun.portal.search.admin.util;

import com.sun.portal.search.admin.CSDebug;
import com.sun.portal.search.util.SearchConfig;

import java.io.File;

/**
 * Maintenance of the search server's databases.
 */
public class DBUtil {

    /**
     * Reindexes the categories of the taxonomy file through the server's command launcher.
     * @return true when that succeeded
     */
    public static boolean indexCategories(String serverRoot) {
        String cmd[] = { serverRoot + File.separator + "run-cs-cli", "indexcat",
            SearchConfig.getValue("taxonomy-description") };
        try {
            Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
            CSDebug.logln("DBUtil.indexCategories(): " + new String(p.getInputStream().readAllBytes()));
            return p.waitFor() == 0;
        } catch (Exception e) {
            CSDebug.logln("DBUtil.indexCategories() exception e=" + e.getMessage());
            return false;
        }
    }
}
