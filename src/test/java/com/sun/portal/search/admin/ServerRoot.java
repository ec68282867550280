/*
 * Each construction builds a new temporary root holding copies of the sample taxonomy and filter
 * rules, a search.conf naming that taxonomy plus any extra lines, and a link to the launcher
 * script. It then points SearchConfig and CSConfig at this root. The static CSConfig and CSDebug
 * values left by an earlier root in the same JVM are reset, so tests build a ServerRoot before
 * making any model or page. session and show share one servlet context, so every session of a root
 * is handled on it.
 */
package com.sun.portal.search.admin;

import com.sun.portal.search.util.SearchConfig;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockServletContext;

/**
 * A copy of the sample server root in a new folder, started as the web application starts, and
 * browser sessions on it.
 */
class ServerRoot {
    final File root;
    final File taxonomy;
    final MockServletContext context = new MockServletContext();

    ServerRoot(String conf) throws Exception {
        root = Files.createTempDirectory("root").toFile();
        File config = new File(root, "config");
        config.mkdir();
        taxonomy = new File(config, "taxonomy.rdm");
        // Relative source paths resolve against the working directory, so the tests must run from
        // the project folder.
        Files.copy(Paths.get("sample/config/taxonomy.rdm"), taxonomy.toPath());
        Files.copy(Paths.get("sample/config/filterrules.conf"), new File(config, "filterrules.conf").toPath());
        Files.write(new File(config, "search.conf").toPath(),
            ("taxonomy-description=" + taxonomy + "\n" + conf).getBytes());
        // A link, not a copy, so tests that rewrite the launcher delete the link first and leave
        // the shared script intact.
        Files.createSymbolicLink(new File(root, "run-cs-cli").toPath(), Paths.get("stubs/run-cs-cli").toAbsolutePath());
        SearchConfig.init(config + "/search.conf");
        // Clears the taxonomy modification time remembered from a root made earlier in the same
        // JVM.
        CSConfig.taxFileLastModified = -1L;
        CSDebug.out = null;
        CSConfig.init(root.getPath());
    }

    MockHttpSession session() {
        return new MockHttpSession(context);
    }

    String show(MockHttpSession session, String request) throws Exception {
        return PageExample.handle(context, session, request);
    }

    interface Run {
        void run() throws Exception;
    }

    /** What r prints. */
    static String out(Run r) throws Exception {
        // Swaps System.out for a buffer while r runs. The finally restores the old stream even
        // when r throws, and then nothing is returned.
        PrintStream old = System.out;
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        System.setOut(new PrintStream(b));
        try {
            r.run();
        } finally {
            System.setOut(old);
        }
        return b.toString();
    }
}
