/*
 * Tests FilterSimulator's filter simulation, site probe and host lookups against a local HTTP
 * server that is started once for the whole class. The server answers "/" with a 200 "hello" body,
 * "/same" with a 302 back to "/", and any other path with a 302 to a host that cannot resolve.
 * Every response carries a fixed Server header. Each test builds a fresh ServerRoot first, so the
 * config files and launcher under a temporary root are in place before the simulator reads them.
 * assertThrows is also used by other test classes to check an exception's exact message.
 */
package com.sun.portal.search.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class FilterSimulatorTest {
    /**
     * Shared by all tests: start creates it before the first test and stop shuts it down after the
     * last.
     */
    static HttpServer server;
    /**
     * Scheme, host and the port chosen at start; tests append paths to it.
     */
    static String base;
    FilterSimulator sim = new FilterSimulator();

    @BeforeClass
    public static void start() throws Exception {
        // Port 0 lets the OS pick a free port. A backlog of 0 means the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            // Added to every response; the probe test expects it back as the "Server type".
            ex.getResponseHeaders().add("Server", "TestServer/1.0");
            if (path.equals("/")) {
                // The declared length 5 is exactly the byte count of "hello".
                ex.sendResponseHeaders(200, 5);
                ex.getResponseBody().write("hello".getBytes());
            } else {
                // "/same" redirects to a relative path on this host. Every other path redirects to
                // a .invalid name, a reserved top-level domain that never resolves, so the target
                // is both off-host and unreachable.
                ex.getResponseHeaders().add("Location", path.equals("/same") ? "/" : "http://other.invalid/");
                // A length of -1 sends no body with the redirect.
                ex.sendResponseHeaders(302, -1);
            }
            // Closing ends the exchange, so the client sees the response complete.
            ex.close();
        });
        server.start();
        // The real port is known only after binding, so it is read back from the server's address.
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @AfterClass
    public static void stop() {
        server.stop(0);
    }

    @Test
    public void mainRunsSimulatorAndProbe() throws Exception {
        ServerRoot r = new ServerRoot("");
        // out captures everything main prints. The first assertion expects the root path argument
        // to come back as a rejected row marked "Malformed URL", next to the accepted base URL.
        String page = ServerRoot.out(() -> FilterSimulator.main(new String[] { r.root.getPath(), base + "/" }));
        assertTrue(page.contains("Simulator Result is:<hr><table>\n \n<tr><td><font color=red>Rejected</font></td>\n<td>"
            + r.root + "</td></tr>\n<tr><td><font color=brown>Warning</font></td>\n<td>Malformed URL</td></tr>"));
        assertTrue(page.contains("<td>" + base + "/</td></tr>\n<tr><td><font color=green>Accepted</font></td>\n"
            + "<td>Valid host name</td></tr>\n<tr><td><font color=green>Accepted</font></td>\n<td>No redirection</td>"));
        assertTrue(page.contains("Site Prob Result is:"));
        assertTrue(page.contains("Server type:&nbsp;TestServer/1.0<br>"));
    }

    @Test
    public void simulatorRowsFollowRulesHostAndRedirect() throws Exception {
        ServerRoot r = new ServerRoot("");
        // Overwrites the copied sample rules, so a.gif matches the reject line and the other URLs
        // fall to "accept *".
        Files.write(new File(r.root, "config/filterrules.conf").toPath(), "reject *.gif\naccept *\n".getBytes());
        // The four URLs cover, in order, a rule rejection, a same-host redirect, a redirect to
        // another host and an unresolvable host.
        String rows = sim.runSimulator(true, r.root.getPath(),
            new String[] { base + "/a.gif", base + "/same", base + "/moved", "http://nosuch.invalid/" }, true, true);
        // indexOf from 5 skips the "<tr>" at index 0 and finds where the second row starts, so the
        // substring is exactly the first row, the rejected a.gif.
        assertEquals("<tr><td><font color=red>Rejected</font></td>\n<td>" + base + "/a.gif</td></tr>\n", rows.substring(0, rows.indexOf("<tr>", 5)));
        assertTrue(rows.contains("<font color=brown>Warning</font></td>\n<td>Redirected on the same host; check the rules for&nbsp;127.0.0.1"));
        assertTrue(rows.contains("<font color=red>Rejected</font></td>\n<td>Redirected to&nbsp;<a target=_blank href = \"http://other.invalid/\">"));
        // The unresolvable host is checked last, so its "Invalid host" and "Cannot connect" rows
        // end the output.
        assertTrue(rows.endsWith("<td>http://nosuch.invalid/</td></tr>\n<tr><td><font color=red>Rejected</font></td>\n"
            + "<td>Invalid host:&nbsp;nosuch.invalid</td></tr>\n<tr><td><font color=brown>Warning</font></td>\n<td>Cannot connect to</td></tr>\n"));
    }

    @Test
    public void probeReportsDnsRedirectServerAndVirtualHost() throws Exception {
        ServerRoot r = new ServerRoot("");
        // Probing "/" from the local server is expected to report the host as valid and canonical,
        // with no redirect and no virtual host.
        String probe = sim.runProb(true, r.root.getPath(), true, base + "/");
        assertTrue(probe.contains("<b>127.0.0.1</b>&nbsp;is a valid host name."));
        assertTrue(probe.contains("<b>127.0.0.1</b>&nbsp;is a canonical name."));
        assertTrue(probe.contains("No redirection at"));
        assertTrue(probe.contains("No virtual host at"));
        // "/moved" gets the 302 to the unresolvable host, so the probe is expected to suggest a
        // site for the redirect target.
        probe = sim.runProb(true, r.root.getPath(), false, base + "/moved");
        assertTrue(probe.contains("is redirected to&nbsp;<a target=_blank href = \"http://other.invalid/\">"));
        assertTrue(probe.contains("Add a site for the redirection target"));
        assertTrue(sim.runProb(true, r.root.getPath(), false, "http://nosuch.invalid/")
            .endsWith("<b>nosuch.invalid</b>:&nbsp;host not found."));
        // A string with no scheme reduces the whole probe result to the single malformed-URL
        // warning.
        assertEquals("<font color=brown>Warning</font> Malformed URL", sim.runProb(true, r.root.getPath(), false, "nourl"));
    }

    @Test
    public void hostAndDomainLookups() throws Exception {
        ServerRoot r = new ServerRoot("");
        assertEquals("localhost", sim.getHostByName(r.root.getPath(), "localhost"));
        assertThrows("Host name not found", () -> sim.getHostByName(r.root.getPath(), "nosuch.invalid"));
        assertThrows("The name is a host name, not a domain", () -> sim.getDomainByName(r.root.getPath(), "localhost"));
    }

    @Test
    public void shortToolLinesWwwAliasesAndDefaultPort() throws Exception {
        ServerRoot r = new ServerRoot("");
        // The launcher is a symbolic link to a script that every ServerRoot shares. Files.write
        // would follow the link and overwrite that script, so the link is deleted first and a
        // plain file is written in its place.
        File cli = new File(r.root, "run-cs-cli");
        cli.delete();
        // A launcher whose filter tool ends with an empty line, and whose example.test is an alias of www.example.test
        Files.write(cli.toPath(), ("#!/bin/sh\ncase $1 in\nfrsim) printf 'Accepted: https://example.test/\\n\\n' ;;\n"
            + "hostinfo) printf '0\\nwww.example.test\\n4\\n2\\n127.0.0.1\\nALIASES\\nexample.test\\n' ;;\n"
            + "ufetch) echo \"$*\" ;;\nesac\n").getBytes());
        // A newly written file has no execute permission, so it is set before the simulator runs
        // the launcher.
        cli.setExecutable(true);
        String rows = sim.runSimulator(true, r.root.getPath(), new String[] { "https://example.test/" }, true, false);
        assertTrue(rows.contains("<font color=brown>Warning</font></td>\n<td></td></tr>\n"));
        assertTrue(rows.endsWith("<font color=green>Accepted</font></td>\n<td>Alias of www.example.test allowed by smart host</td></tr>\n"));
        // The probe is expected to link to the canonical www host, with the https default port 443
        // written out.
        assertTrue(sim.runProb(true, r.root.getPath(), false, "https://example.test/")
            .contains("<a target=_blank href = \"https://www.example.test:443/\">"));
    }

    /**
     * Runs r and requires it to throw an Exception whose message equals the given one. If r
     * returns normally, fail() throws an AssertionError. That is an Error, not an Exception, so
     * the catch below does not swallow it and the test fails.
     */
    static void assertThrows(String message, ServerRoot.Run r) {
        try {
            r.run();
            fail();
        } catch (Exception e) {
            assertEquals(message, e.getMessage());
        }
    }
}
