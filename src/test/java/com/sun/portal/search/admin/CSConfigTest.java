/*
 * Checks CSConfig against a fresh server root. main prints each category as label[id], with four
 * &nbsp; for each level below the first. The name and label lists are rebuilt once the taxonomy
 * file's modification time moves forward. A missing taxonomy file gives an empty taxonomy with id
 * Search and no name list. The debug log follows admin-debug once the configuration is read again.
 */
package com.sun.portal.search.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;

import org.junit.Test;

public class CSConfigTest {

    @Test
    public void mainListsCategoriesIndentedByLevel() throws Exception {
        ServerRoot r = new ServerRoot("");
        String listed = ServerRoot.out(() -> CSConfig.main(new String[] { r.root.getPath() }));
        assertEquals("Science[Science]\n&nbsp;&nbsp;&nbsp;&nbsp;Physics[Science:Physics]\nSports[Sports]\n"
            + "&nbsp;&nbsp;&nbsp;&nbsp;Golf[Sports:Golf]\n&nbsp;&nbsp;&nbsp;&nbsp;Tennis[Sports:Tennis]\n", listed);
    }

    @Test
    public void listsReloadWhenTaxonomyFileIsNewer() throws Exception {
        ServerRoot r = new ServerRoot("");
        assertEquals(5, CSConfig.getTaxonomyNameList().length);
        Files.write(r.taxonomy.toPath(), "@CLASSIFICATION { Sports:Golf:Clubs\nParent-Id{11}:\tSports:Golf\n}\n"
            .getBytes(), StandardOpenOption.APPEND);
        // Moves the file's time two seconds ahead so that the file reads as newer than when the
        // lists were built.
        r.taxonomy.setLastModified(r.taxonomy.lastModified() + 2000);
        // Depth first, the new leaf comes after Sports:Golf and before Sports:Tennis, so it takes
        // index 4; being two levels below the first, its label has eight &nbsp;.
        assertEquals("Sports:Golf:Clubs", CSConfig.getTaxonomyNameList()[4]);
        assertEquals("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;Clubs", CSConfig.getTaxonomyLabelList()[4]);
    }

    @Test
    public void missingTaxonomyGivesEmptySearchTaxonomy() throws Exception {
        ServerRoot r = new ServerRoot("");
        r.taxonomy.delete();
        assertEquals("Search", CSConfig.getTaxonomy().getId());
        assertNull(CSConfig.getTaxonomyNameList());
        assertEquals("", ServerRoot.out(() -> CSConfig.main(new String[] { r.root.getPath() })));
    }

    @Test
    public void debugLogFollowsAdminDebug() throws Exception {
        ServerRoot r = new ServerRoot("admin-debug=true\n");
        File log = new File(r.root, "debug.log");
        CSDebug.logln("first");
        long size = log.length();
        assertTrue(size > 0);
        Files.write(new File(r.root, "config/search.conf").toPath(), "admin-debug=false\n".getBytes());
        com.sun.portal.search.util.SearchConfig.init(r.root + "/config/search.conf");
        // After search.conf turns admin-debug off and SearchConfig is reloaded, initConfig runs
        // before the second log call, and the test expects debug.log to keep its size.
        CSConfig.initConfig();
        CSDebug.logln("second");
        assertEquals(size, log.length());
    }
}
