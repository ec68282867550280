/*
 * Checks that the autoclassify schedule page writes one crontab entry running the launcher,
 * replaces that entry on each later submit, and keeps other jobs. Reset is expected to show the
 * stored values. The running user's real crontab is saved before each test, replaced by one
 * unrelated job and restored afterwards, so the test needs the crontab command and changes the
 * user's table while it runs.
 */
package com.sun.portal.search.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;

public class SchedulePageTest {
    String saved;

    static String crontab(String input) throws Exception {
        // With null input, "-l" lists the current table. Otherwise "-" installs a new table read
        // from standard input.
        Process p = new ProcessBuilder("crontab", input == null ? "-l" : "-").start();
        if (input != null) {
            p.getOutputStream().write(input.getBytes());
        }
        // Closing standard input ends the table crontab reads. It is closed for "-l" too.
        p.getOutputStream().close();
        String out = new String(p.getInputStream().readAllBytes());
        // A nonzero exit, such as a user with no crontab, gives "". Restoring then installs an
        // empty table.
        return p.waitFor() == 0 ? out : "";
    }

    @Before
    public void save() throws Exception {
        saved = crontab(null);
        // A known unrelated job, so the tests can check the page keeps it.
        crontab("0 1 * * * other job\n");
    }

    @After
    public void restore() throws Exception {
        crontab(saved);
    }

    @Test
    public void submitWritesOneCrontabLineAndResetShowsIt() throws Exception {
        ServerRoot r = new ServerRoot("");
        MockHttpSession s = r.session();
        // The entry the page is expected to write: the launcher under this root with the
        // autoclassify command and a search URL.
        String cmd = r.root + "/run-cs-cli autoclassify -s http://localhost:80/ps/search";
        assertTrue(r.show(s, "AutoclassifySchedule").endsWith(
            "  SubmitButton: Submit\n  ResetButton: Reset\n  StartAutoclassify:\n    Minute: \n    Hour: \n    Days: \n"));
        assertTrue(r.show(s, "AutoclassifySchedule?Minute=30&Hour=2&Days=1-5&SubmitButton=").contains(
            "message: Your changes have been submitted.\n"));
        assertEquals("0 1 * * * other job\n30 2 * * 1-5 " + cmd + "\n", crontab(null));
        r.show(s, "AutoclassifySchedule?Minute=15&Hour=4&Days=*&SubmitButton=");
        // The second submit replaces the page's own line instead of adding another.
        assertEquals("0 1 * * * other job\n15 4 * * * " + cmd + "\n", crontab(null));
        // Reset ignores the submitted Minute=9 and shows the schedule stored by the last submit.
        assertTrue(r.show(s, "AutoclassifySchedule?Minute=9&ResetButton=").endsWith(
            "message: Your changes have been discarded.\n  SubmitButton: Submit\n  ResetButton: Reset\n"
            + "  StartAutoclassify:\n    Minute: 15\n    Hour: 4\n    Days: *\n"));
    }
}
