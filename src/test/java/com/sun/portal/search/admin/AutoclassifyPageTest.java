/*
 * Drives the Autoclassify page in one session. The first view shows the defaults, and a submit
 * writes the three fields to search.conf and shows them. A reset discards an unsubmitted change. A
 * submit against a second root, using the same session, shows the submitted value rather than the
 * value in that root's file.
 */
package com.sun.portal.search.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;

public class AutoclassifyPageTest {

    @Test
    public void showsDefaultsThenSubmitsAndResets() throws Exception {
        ServerRoot r = new ServerRoot("");
        MockHttpSession s = r.session();
        String root = r.root.getPath();
        assertEquals("Autoclassify (/ps/searchadmin/Autoclassify.jsp)\n  cachesize: 10000\n  dbpath: " + root
            + "/tmp/RDStore.db\n  logpath: " + root + "/logs/autoclassify.log\n  RunButton: Run\n"
            + "  SubmitButton: Submit\n  ResetButton: Reset\n", r.show(s, "Autoclassify"));
        String shown = r.show(s, "Autoclassify?logpath=/l.log&dbpath=/d.db&cachesize=50&SubmitButton=");
        assertTrue(shown.contains("message: Your changes have been submitted.\n  cachesize: 50\n  dbpath: /d.db\n  logpath: /l.log\n"));
        String conf = new String(Files.readAllBytes(new File(r.root, "config/search.conf").toPath()));
        // Expects the three keys to be appended at the end of the file in this order: log path,
        // database path, then cache size.
        assertTrue(conf.endsWith("autoclass-logfilepath=/l.log\nautoclass-dbfilepath=/d.db\nautoclass-rdsinmemory=50\n"));
        shown = r.show(s, "Autoclassify?cachesize=7&ResetButton=");
        // The cache size of 7 was never submitted, so after the reset the page shows the stored 50
        // again.
        assertTrue(shown.contains("message: Your changes have been discarded.\n  cachesize: 50\n"));
        // The second root's search.conf sets the cache size to 99, yet the submitted 7 is what the
        // page shows.
        shown = new ServerRoot("autoclass-rdsinmemory=99\n").show(r.session(), "Autoclassify?cachesize=7&SubmitButton=");
        assertTrue(shown.contains("cachesize: 7\n"));
    }
}
